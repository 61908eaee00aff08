<%@ include file="header.jspf" %>
<h2>Add a marker to the log</h2>
<form method="get" action="addMarkerAtLog"><input name="comment" size="60"> <button>Add</button></form>
</body></html>
