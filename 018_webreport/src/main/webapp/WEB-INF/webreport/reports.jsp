<%@ page contentType="text/html; charset=UTF-8" import="java.util.List, org.apache.commons.lang.StringEscapeUtils, com.selnoto.bpms.webreport.ReportsController.ReportBean" %>
<%-- 018_webreport: the report list (model "reports": ReportsController.ReportBean) --%>
<html>
<head><title>Reports</title></head>
<body>
<h1>Reports</h1>
<p><a href="reports.htm">All</a> | <a href="reports.htm?filter=ACTIVE_ONLY">Active</a> | <a href="reports.htm?filter=RETIRED_ONLY">Retired</a></p>
<table>
  <tr><th>Assembly</th><th>Version</th><th>Component</th><th>Report</th><th>Description</th><th>Id</th></tr>
<% for (Object o : (List<?>) request.getAttribute("reports")) { ReportBean r = (ReportBean) o; %>
  <tr>
    <td rowspan="<%= r.getSpan() %>"><%= StringEscapeUtils.escapeHtml(r.getAssembly()) %></td>
    <td><%= r.getAssemblyVersion() %></td>
    <td><%= StringEscapeUtils.escapeHtml(r.getComponent()) %></td>
    <td><%= StringEscapeUtils.escapeHtml(r.getDisplayName()) %></td>
    <td><%= StringEscapeUtils.escapeHtml(r.getDescription()) %></td>
    <td><%= StringEscapeUtils.escapeHtml(r.getReportId()) %></td>
  </tr>
<% } %>
</table>
</body>
</html>
