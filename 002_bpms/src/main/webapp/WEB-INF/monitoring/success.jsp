<%@ include file="header.jspf" %>
<p><c:out value="${successMessage}"/></p>
</body></html>
