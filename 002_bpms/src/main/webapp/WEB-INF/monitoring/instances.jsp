<%@ include file="header.jspf" %>
<h2>Instances</h2>
<form method="post" action="instances.htm"><input type="hidden" name="action" value="filterChange">
Filter <select name="currentFilter"><c:forEach var="f" items="${filters}">
<option value="${f.id}" ${f.id == command.currentFilter ? 'selected' : ''}><c:out value="${empty f.name ? '(unsaved)' : f.name}"/></option></c:forEach></select>
<button>Apply</button> <a href="filters.htm">Edit filters</a></form>
<form method="post" action="instances.htm"><input type="hidden" name="action" value="find">
Properties: <c:forEach var="prop" items="${properties}"><input name="propertyName" value="<c:out value='${prop.name}'/>" size="10">=<input name="propertyValue" value="<c:out value='${prop.value}'/>" size="10"> </c:forEach>
<input name="propertyName" size="10">=<input name="propertyValue" size="10"> <button>Find</button></form>
<c:if test="${not empty isInvocable}"><c:url var="u" value="invocation.htm"><c:param name="pid" value="${isInvocable}"/><c:param name="instantiate" value="false"/></c:url>
<p>Invoke <a href="${u}">instance ${isInvocable}</a></p></c:if>
<form method="post" action="instances.htm">
<div class="toolbar"><button name="action" value="suspend">Suspend</button> <button name="action" value="resume">Resume</button>
<button name="action" value="terminate">Terminate</button> <button name="action" value="terminateRecursive">Terminate with children</button>
<button name="action" value="delete">Delete</button> <button name="action" value="invoke">Invoke</button></div>
<table>
<tr><th></th>
<c:forEach var="col" items="${['name:Process', 'status:State', 'started:Started', 'last-active:Last active']}">
<c:set var="key" value="${col.split(':')[0]}"/><c:url var="u" value="instances.htm"><c:param name="sortBy" value="${key}"/><c:param name="orderBy" value="${sortBy == key && orderBy == 'asc' ? 'desc' : 'asc'}"/></c:url>
<th><a href="${u}">${col.split(':')[1]}</a>${sortBy == key ? (orderBy == 'asc' ? ' &#9650;' : ' &#9660;') : ''}</th></c:forEach>
<th>Id</th><th>Failures</th><c:forEach var="prop" items="${properties}"><th><c:out value="${prop.name}"/></th></c:forEach></tr>
<c:forEach var="i" items="${instances}">
<tr><td><input type="checkbox" name="selectedID" value="${i.iid}"></td><td><c:out value="${i.processName}"/></td><td class="status">${i.state}</td>
<td><fmt:formatDate value="${i.started}" pattern="yyyy-MM-dd HH:mm:ss"/></td><td><fmt:formatDate value="${i.lastActive}" pattern="yyyy-MM-dd HH:mm:ss"/></td>
<td><a href="instanceDetails.htm?iid=${i.iid}">${i.iid}</a></td><td>${i.failures}</td>
<c:forEach var="prop" items="${properties}"><c:set target="${i}" property="currentProperty" value="${prop.name}"/><td><c:out value="${i.currentPropertyValue}"/></td></c:forEach></tr>
</c:forEach>
</table>
</form>
<p class="pager">${pager.tableSize} instances. Page:
<c:forEach var="n" begin="${pager.firstVisiblePageIndex}" end="${pager.lastVisiblePageIndex}">
<c:choose><c:when test="${n == pager.currentPage}"><b>${n}</b></c:when><c:otherwise><a href="instances.htm?instances_currentPage=${n}">${n}</a></c:otherwise></c:choose></c:forEach>
&nbsp; Per page: <c:forEach var="size" items="${[10, 25, 50]}"><a href="instances.htm?instances_pageSize=${size}&amp;instances_currentPage=1">${size}</a> </c:forEach></p>
</body></html>
