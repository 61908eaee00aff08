<%@ include file="header.jspf" %>
<h2>Error</h2>
<p>The request could not be completed.</p>
</body></html>
