<%@ include file="header.jspf" %>
<h2>Tools</h2>
<bpms:template file="/WEB-INF/monitoring/templates/section.html"><bpms:param name="title" value="Instances"/><bpms:param name="text" value="Signed in as ${currentUser}"/></bpms:template>
<form method="post" action="tools.htm"><button name="action" value="deleteAll">Delete all instances</button>
<button name="action" value="viewInstances">View all instances</button></form>
<c:set var="logging" value="log4jConfig.htm|Logging"/><c:set var="logFiles" value="downloadLogFile.htm|Log files"/>
<c:set var="configFiles" value="downloadConfigFile.htm|Configuration files"/><c:set var="marker" value="addMarkerAtLog.htm|Log marker"/>
<c:set var="cache" value="clearCache|Clear the task service cache"/>
<bpms:collection var="links" scope="page"><bpms:item id="logging"/><bpms:item id="logFiles"/><bpms:item id="configFiles"/><bpms:item id="marker"/><bpms:item id="cache"/></bpms:collection>
<p><c:forEach var="l" items="${links}" varStatus="i"><c:if test="${i.index > 0}"> | </c:if><a href="${fn:substringBefore(l, '|')}">${fn:substringAfter(l, '|')}</a></c:forEach></p>
</body></html>
