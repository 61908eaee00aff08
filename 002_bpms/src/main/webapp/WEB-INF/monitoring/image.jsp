<%@ include file="header.jspf" %>
<c:url var="u" value="images"><c:param name="pid" value="${pid}"/><c:param name="iid" value="${iid}"/><c:param name="type" value="${empty imgType ? 'svg' : imgType}"/></c:url>
<img src="${u}" alt="diagram">
</body></html>
