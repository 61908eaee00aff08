<%@ include file="header.jspf" %>
<h2>Tools</h2>
<form method="post" action="tools.htm"><button name="action" value="deleteAll">Delete all instances</button>
<button name="action" value="viewInstances">View all instances</button></form>
<p><a href="log4jConfig.htm">Logging</a> | <a href="downloadLogFile.htm">Log files</a> | <a href="downloadConfigFile.htm">Configuration files</a> |
<a href="addMarkerAtLog.htm">Log marker</a> | <a href="clearCache">Clear the task service cache</a></p>
</body></html>
