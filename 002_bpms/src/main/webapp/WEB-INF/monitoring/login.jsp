<%@ include file="header.jspf" %>
<h2>Sign in</h2>
<form method="post" action="login">
<input type="hidden" name="redirect" value="processes.htm">
<p>User <input name="username"> Password <input type="password" name="password"> <button>Sign in</button></p>
</form>
</body></html>
