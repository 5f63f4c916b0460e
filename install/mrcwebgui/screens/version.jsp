<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 83), the version of the builder (currentVersion) and of its database (embedded),
  // and whether updates are applied at sign-on (auto-apply-update).
  Object version = session.getAttribute("currentVersion"), db = session.getAttribute("embedded"), auto = session.getAttribute("auto-apply-update");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Version</title>
</head>
<body>
<h1>Version</h1>
<table class="form">
  <tr><th>Version</th><td><%= StringEscapeUtils.escapeHtml(String.valueOf(version)) %></td></tr>
  <tr><th>Database</th><td><%= StringEscapeUtils.escapeHtml(String.valueOf(db)) %></td></tr>
  <tr><th>Apply updates at sign-on</th><td><%= "1".equals(auto) ? "Yes" : "No" %></td></tr>
</table>
</body>
</html>
