<%@ include file="header.jspf" %>
<h2>Deploy a package</h2>
<c:if test="${deployed}"><p>Deployed <c:out value="${deployPath}"/>.</p></c:if>
<c:if test="${not empty errorMessage}"><p class="error"><c:out value="${errorMessage}"/></p></c:if>
<form method="post" action="deployPackage" enctype="multipart/form-data"><input type="file" name="file"> <button>Deploy</button></form>
</body></html>
