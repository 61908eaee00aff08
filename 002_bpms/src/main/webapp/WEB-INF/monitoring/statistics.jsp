<%@ include file="header.jspf" %>
<h2>Statistics</h2>
<p>Collection is ${statisticsEnabled ? 'on' : 'off'}: <a href="statistics.htm?enabled=${statisticsEnabled ? 'disable' : 'enable'}">${statisticsEnabled ? 'switch off' : 'switch on'}</a></p>
<table><tr><th><a href="statistics.htm?sortBy=name&amp;orderBy=${orderBy == 'asc' ? 'desc' : 'asc'}">Name</a> ${sortByName}</th>
<th><a href="statistics.htm?sortBy=minTime&amp;orderBy=${orderBy == 'asc' ? 'desc' : 'asc'}">Min (ms)</a> ${sortByMinTime}</th>
<th><a href="statistics.htm?sortBy=maxTime&amp;orderBy=${orderBy == 'asc' ? 'desc' : 'asc'}">Max (ms)</a> ${sortByMaxTime}</th>
<th><a href="statistics.htm?sortBy=avgTime&amp;orderBy=${orderBy == 'asc' ? 'desc' : 'asc'}">Average (ms)</a> ${sortByAvgTime}</th><th>Total (ms)</th><th>Count by time</th></tr>
<c:forEach var="s" items="${stat}"><tr><td><c:out value="${s.name}"/></td><td>${s.minTime}</td><td>${s.maxTime}</td><td>${s.avgTime}</td><td>${s.totalTime}</td><td>${s.convertedDistribution}</td></tr></c:forEach></table>
</body></html>
