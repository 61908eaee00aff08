<%@ include file="header.jspf" %>
<h2>Files</h2>
<form method="get" action="downloadFile"><input type="hidden" name="fileType" value="${empty param.fileType ? (requestScope['javax.servlet.forward.request_uri'].endsWith('downloadConfigFile.htm') ? 'config' : 'log') : param.fileType}">
<c:forEach var="f" items="${fileList}"><label><input type="checkbox" name="file" value="<c:out value='${f.value}'/>"> <c:out value="${f.key}"/></label><br></c:forEach>
<input type="hidden" name="filePath"><button onclick="var s=[];for(var b of document.getElementsByName('file'))if(b.checked)s.push(b.value);this.form.filePath.value=s.join(':');">Download (zip)</button></form>
</body></html>
