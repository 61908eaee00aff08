<%@ include file="header.jspf" %>
<h2>Instance ${iid} <small class="status"><c:out value="${state}"/></small></h2>
<c:if test="${not empty isInvocableInstance}"><c:url var="u" value="invocation.htm"><c:param name="pid" value="${isInvocableInstance}"/><c:param name="instantiate" value="false"/></c:url>
<p>Invoke <a href="${u}">instance ${isInvocableInstance}</a></p></c:if>
<c:if test="${not empty instance}">
<p>Process <c:out value="${instance.processName.localPart}"/> (<c:out value="${instance.pid}"/>), started <fmt:formatDate value="${instance.dtStarted.time}" pattern="yyyy-MM-dd HH:mm:ss"/>,
last active <fmt:formatDate value="${instance.dtLastActive.time}" pattern="yyyy-MM-dd HH:mm:ss"/></p>
<form method="post" action="instanceDetails.htm"><input type="hidden" name="iid" value="${iid}"><input type="hidden" name="activeTab" value="<c:out value='${activeTab}'/>">
<div class="toolbar">
<c:if test="${isSuspendable}"><button name="action" value="suspend">Suspend</button></c:if>
<c:if test="${isResumable}"><button name="action" value="resume">Resume</button></c:if>
<c:if test="${isTerminatable}"><button name="action" value="terminate">Terminate</button> <button name="action" value="terminateRecursive">Terminate with children</button></c:if>
<c:if test="${isDeletable}"><button name="action" value="delete">Delete</button></c:if>
<c:if test="${isInvocable}"><button name="action" value="invoke">Invoke</button></c:if></div></form>
<c:if test="${not empty faultInfo}"><p class="error">Fault <c:out value="${faultInfo.name}"/>: <c:out value="${faultInfo.explanation}"/> (line ${faultInfo.lineNumber}, activity ${faultInfo.aiid})</p></c:if>
<h3>Tasks</h3><table><tr><th>Activity</th><th>Name</th><th>Type</th><th>Status</th><th>Scope</th><th>Failure</th><th></th></tr>
<c:forEach var="t" items="${tasks}"><tr><td>${t.aid}</td><td><c:out value="${t.name}"/></td><td><c:out value="${t.type}"/></td><td>${t.status}</td><td>${t.scope}</td>
<td><c:out value="${t.failureInfo.reason}"/></td><td><c:if test="${not empty t.failureInfo}"><form method="post" action="instanceDetails.htm" style="display:inline">
<input type="hidden" name="action" value="recoverActivity"><input type="hidden" name="iid" value="${iid}"><input type="hidden" name="aiid" value="${t.aid}">
<c:forEach var="a" items="${t.failureInfo.actions}"><button name="recoverActivityAction" value="${a}">${a}</button></c:forEach></form></c:if></td></tr></c:forEach></table>
</c:if>
<c:url var="tab" value="instanceDetails.htm"><c:param name="iid" value="${iid}"/></c:url>
<p><a class="${tab_diagram}" href="${tab}&amp;activeTab=tab1">Diagram</a> | <a class="${tab_data}" href="${tab}&amp;activeTab=tab2">Data</a> |
<a class="${tab_events}" href="${tab}&amp;activeTab=tab3&amp;showEvents=true">Events</a></p>
<div class="${div_diagram}"><c:choose>
<c:when test="${diagramAvailable}"><c:url var="u" value="images"><c:param name="pid" value="${instance.pid}"/><c:param name="iid" value="${iid}"/><c:param name="type" value="svg"/></c:url>
<img src="${u}" width="${diagramWidth}" height="${diagramHeight}" alt="diagram"></c:when>
<c:otherwise><p>No diagram.</p></c:otherwise></c:choose></div>
<div class="${div_data}">
<bpms:tree id="scopes" rootNode="${scopeTree}" selectedId="${selectedScope}" callback="changeScope"/>
<form method="post" action="instanceDetails.htm"><input type="hidden" name="action" value="changeScope"><input type="hidden" name="iid" value="${iid}"><input type="hidden" name="activeTab" value="tab2">
Scope <select name="selectedScope"><option value="${scopeTree.id}"><c:out value="${scopeTree.title}"/></option><c:forEach var="s" items="${scopeTree.children}"><option value="${s.id}" ${s.id == selectedScope ? 'selected' : ''}><c:out value="${s.title}"/></option>
<c:forEach var="s2" items="${s.children}"><option value="${s2.id}" ${s2.id == selectedScope ? 'selected' : ''}>&nbsp;&nbsp;<c:out value="${s2.title}"/></option></c:forEach></c:forEach></select> <button>Show</button></form>
<h3>Variables</h3><table><tr><th>Name</th><th>Value</th></tr>
<c:forEach var="v" items="${variables}"><tr><td><c:out value="${v.name}"/></td><td><pre><c:out value="${v.value}"/></pre></td></tr></c:forEach></table>
<h3>Partner links</h3><table><tr><th>Link</th><th>Role</th></tr>
<c:forEach var="l" items="${partnerLinks}"><tr><td><c:out value="${l.partnerLink}"/></td><td><c:out value="${l.partnerRole}"/></td></tr></c:forEach></table>
<h3>Correlations</h3><table><tr><th>Set</th><th>Property</th><th>Value</th></tr>
<c:forEach var="cs" items="${correlations}"><c:forEach var="cp" items="${cs.properties}"><tr><td><c:out value="${cs.name}"/></td><td><c:out value="${cp.name}"/></td><td><c:out value="${cp.value}"/></td></tr></c:forEach></c:forEach></table>
</div>
<div class="${div_events}"><p>Events from <c:out value="${startTime}"/> to <c:out value="${endTime}"/></p><table><tr><th>Time</th><th>Event</th><th>Type</th><th>Activity</th><th>Detail</th></tr>
<c:forEach var="e" items="${events}"><tr><td><fmt:formatDate value="${e.timestamp}" pattern="yyyy-MM-dd HH:mm:ss.SSS"/></td><td><c:out value="${e.name}"/></td><td><c:out value="${e.eventType}"/></td>
<td><c:out value="${e.activityName}"/></td><td><c:out value="${e.detail}"/></td></tr></c:forEach></table>
<p>Page <fmt:formatNumber value="${pagingLength == 0 ? 0 : pagingStart / pagingLength + 1}" maxFractionDigits="0"/> of ${pageCount}.
<c:if test="${older}"><a href="${tab}&amp;activeTab=tab3&amp;showEvents=true&amp;action=timelineSubmit&amp;pagingStart=${olderTimeStart}">Earlier</a></c:if>
<c:if test="${later}"><a href="${tab}&amp;activeTab=tab3&amp;showEvents=true&amp;action=timelineSubmit&amp;pagingStart=${laterTimeStart}">Later</a></c:if></p>
<form method="post" action="instanceDetails.htm"><input type="hidden" name="action" value="timelineSetPageSize"><input type="hidden" name="iid" value="${iid}">
<input type="hidden" name="activeTab" value="tab3"><input type="hidden" name="showEvents" value="true">Events per page <input name="itemsCount" size="4" value="${pagingLength}"> <button>Set</button></form>
</div>
</body></html>
