<%@ include file="header.jspf" %>
<h2>Process <c:out value="${process.name}"/></h2>
<c:if test="${not empty isStartable}"><c:url var="u" value="invocation.htm"><c:param name="pid" value="${isStartable}"/><c:param name="instantiate" value="true"/></c:url>
<p>Start <a href="${u}"><c:out value="${isStartable}"/></a></p></c:if>
<form method="post" action="processDetails.htm"><input type="hidden" name="pid" value="<c:out value='${pid}'/>">
<div class="toolbar"><button name="action" value="start">Start</button>
<c:choose><c:when test="${isRetirable}"><button name="action" value="retire">Retire</button></c:when>
<c:otherwise><button name="action" value="activate">Activate</button></c:otherwise></c:choose>
<button name="action" value="viewInstances">Instances</button> <button name="action" value="undeploy">Undeploy package</button></div>
</form>
<p><c:url var="tab" value="processDetails.htm"><c:param name="pid" value="${pid}"/></c:url>
<a class="${tab_info}" href="${tab}&amp;activeTab=tab1">Information</a> |
<a class="${tab_diagram}" href="${tab}&amp;activeTab=tab2">Diagram</a> |
<a class="${tab_resources}" href="${tab}&amp;activeTab=tab3">Resources</a></p>
<div class="${div_info}"><table>
<tr><th>Process id</th><td><c:out value="${process.pid}"/></td></tr>
<tr><th>Name</th><td><c:out value="${process.name}"/></td></tr>
<tr><th>Namespace</th><td><c:out value="${process.namespace}"/></td></tr>
<tr><th>Status</th><td class="status"><c:out value="${process.lifeCycle}"/></td></tr>
<tr><th>Package</th><td><c:out value="${process.packageName}"/></td></tr>
<c:forEach var="prop" items="${process.properties}"><tr><th><c:out value="${prop.name}"/></th><td><c:out value="${prop.value}"/></td></tr></c:forEach>
</table></div>
<div class="${div_diagram}"><c:choose>
<c:when test="${diagramAvailable}"><c:url var="u" value="images"><c:param name="pid" value="${pid}"/><c:param name="type" value="svg"/></c:url><img src="${u}" width="${diagramWidth}" height="${diagramHeight}" alt="diagram"></c:when>
<c:otherwise><p>No diagram.</p></c:otherwise></c:choose></div>
<div class="${div_resources}"><table><tr><th>Document</th><th>Type</th></tr>
<c:forEach var="doc" items="${process.resources}"><tr><td><c:url var="u" value="resources"><c:param name="pid" value="${pid}"/><c:param name="id" value="${doc.source}"/></c:url><a href="${u}"><c:out value="${doc.name}"/></a></td><td><c:out value="${doc.type}"/></td></tr></c:forEach>
</table><p><c:url var="u" value="allResources"><c:param name="id" value="${pid}"/></c:url><a href="${u}">All documents (zip)</a></p></div>
</body></html>
