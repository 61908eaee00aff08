<%@ include file="header.jspf" %>
<h2>Start <c:out value="${pid}"/></h2>
<form method="post" action="invocation.htm"><input type="hidden" name="action" value="invoke"><input type="hidden" name="pid" value="<c:out value='${pid}'/>"><input type="hidden" name="instantiate" value="<c:out value='${param.instantiate}'/>">
<c:forEach var="op" items="${operations}"><label><input type="radio" name="selectedID" value="<c:out value='${op.name}'/>"> <c:out value="${op.name}"/> (<c:out value="${op.portType}"/>)</label><br></c:forEach>
<button>Invoke</button></form>
</body></html>
