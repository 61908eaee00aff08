<%@ include file="header.jspf" %>
<h2>Processes</h2>
<p>Processes: ${summary.processesCount} (active ${summary.activeCount}, retired ${summary.retiredCount}).
Instances: ${summary.totalCount} (in progress ${summary.inProgressCount}, suspended ${summary.suspendedCount},
completed ${summary.completedCount}, terminated ${summary.terminatedCount}, failed ${summary.failedCount}, with failures ${summary.failureCount}).</p>
<c:if test="${not empty isStartable}"><c:url var="u" value="invocation.htm"><c:param name="pid" value="${isStartable}"/><c:param name="instantiate" value="true"/></c:url>
<p>Start <a href="${u}"><c:out value="${isStartable}"/></a></p></c:if>
<form method="post" action="processes.htm">
<div class="toolbar">
<button name="action" value="start">Start</button> <button name="action" value="activate">Activate</button>
<button name="action" value="retire">Retire</button> <button name="action" value="undeploy">Undeploy</button>
</div>
<table>
<tr><th></th><th>Name</th><th>Version</th><th>Status</th><th>In progress</th><th>Suspended</th><th>Completed</th><th>Terminated</th><th>Failed</th><th>With failures</th><th>Total</th></tr>
<c:forEach var="p" items="${processes}">
<c:choose><c:when test="${p.package}">
<tr class="package"><td><input type="checkbox" name="selectedPackages" value="<c:out value='${p.pid}'/>" ${p.selected ? 'checked' : ''}></td>
<td colspan="10"><c:out value="${p.name}"/> (package <c:out value="${p.pid}"/>)</td></tr>
</c:when><c:otherwise>
<tr><td><input type="checkbox" name="selectedID" value="<c:out value='${p.pid}'/>" ${p.selected ? 'checked' : ''}></td>
<td><c:url var="u" value="processDetails.htm"><c:param name="pid" value="${p.pid}"/></c:url><a href="${u}"><c:out value="${p.name}"/></a></td><td>${p.version}</td><td class="status"><c:out value="${p.status}"/></td>
<td>${p.inProgressCount}</td><td>${p.suspendedCount}</td><td>${p.completedCount}</td><td>${p.terminatedCount}</td><td>${p.failedCount}</td><td>${p.failureCount}</td><td>${p.totalCount}</td></tr>
</c:otherwise></c:choose>
</c:forEach>
</table>
</form>
<form method="post" action="processes.htm"><input type="hidden" name="action" value="filterInstances">
Instances of <select name="filterProcessName"><c:forEach var="p" items="${processes}"><c:if test="${not p.package}"><option value="<c:out value='${p.pid}'/>"><c:out value="${p.name}"/></option></c:if></c:forEach></select>
in state <select name="filterStatus"><option value="">any</option><option>Active</option><option>Suspended</option><option>Completed</option><option>Terminated</option><option>Failed</option><option>Failure</option></select>
<button>Show instances</button></form>
</body></html>
