<%@ include file="header.jspf" %>
<h2>Error</h2>
<p>The request could not be completed.</p>
<c:set var="failure" value="${requestScope['javax.servlet.error.exception']}"/>
<c:if test="${not empty failure}"><p class="error"><c:out value="${requestScope['javax.servlet.error.request_uri']}"/>: <c:out value="${failure.message}"/></p></c:if>
</body></html>
