<%@ include file="header.jspf" %>
<h2>Instance filters</h2>
<form method="post" action="filters.htm">
Filter <select name="selectedFilter"><c:forEach var="f" items="${form.filters}">
<option value="${f.id}" ${f.id == form.selectedFilter ? 'selected' : ''}><c:out value="${empty f.name ? '(unsaved)' : f.name}"/></option></c:forEach></select>
<button name="action" value="selectFilter">Select</button> <button name="action" value="delete">Delete</button></form>
<form method="post" action="filters.htm"><input type="hidden" name="selectedFilter" value="${form.selectedFilter}">
<h3>Processes</h3>
<label><input type="checkbox" name="anyProcessChecked" value="true" ${form.anyProcessChecked ? 'checked' : ''}> any process</label><br>
<c:forEach var="p" items="${form.processes}"><c:if test="${not p.package}">
<label><input type="checkbox" name="processNames" value="<c:out value='${p.pid}'/>" ${p.selected ? 'checked' : ''}> <c:out value="${p.name}"/> (<c:out value="${p.pid}"/>)</label><br></c:if></c:forEach>
<h3>States</h3>
<label><input type="checkbox" name="anyStateChecked" value="true" ${form.anyStateChecked ? 'checked' : ''}> any state</label><br>
<c:forEach var="s" items="${form.states}"><label><input type="checkbox" name="stateID" value="${s.id}" ${s.selected ? 'checked' : ''}> <c:out value="${s.name}"/></label> </c:forEach>
<h3>Time (yyyy-MM-dd HH:mm:ss, or relative such as 3d 4h)</h3>
Created after <input name="createdAfter" value="<c:out value='${form.createdAfter}'/>"> before <input name="createdBefore" value="<c:out value='${form.createdBefore}'/>"><br>
Last active after <input name="lastActiveAfter" value="<c:out value='${form.lastActiveAfter}'/>"> before <input name="lastActiveBefore" value="<c:out value='${form.lastActiveBefore}'/>">
<h3>Properties</h3>
<c:forEach var="prop" items="${form.properties}"><input name="propertyNames" value="<c:out value='${prop.name}'/>">=<input name="propertyValues" value="<c:out value='${prop.value}'/>"><br></c:forEach>
<input name="propertyNames">=<input name="propertyValues">
<p>Save as <input name="saveName" value="<c:out value='${form.saveName}'/>"> (empty: apply without saving) <button name="action" value="save">Save and show instances</button></p>
</form>
</body></html>
