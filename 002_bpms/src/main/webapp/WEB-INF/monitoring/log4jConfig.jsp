<%@ include file="header.jspf" %>
<h2>Logging</h2>
<p><a href="downloadLogFile.htm">Log files</a> | <a href="downloadConfigFile.htm">Configuration files</a> | <a href="addMarkerAtLog.htm">Add a marker to the log</a></p>
</body></html>
