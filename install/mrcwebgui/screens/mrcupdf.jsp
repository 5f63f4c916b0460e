<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKF (FUNC U), change a table of the dictionary (RECRD, FILNM): its schema (library: options in
  // libs), order (FILRSQ) and description (FILDS); Accept (setonly) stores it, or says why not (error).
  String s = request.getContextPath() + "/servlet/";
  Object alias = request.getAttribute("libAlias"), error = request.getAttribute("error");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Change a table</title>
</head>
<body>
<h1>Change a table</h1>
<p class="error"><%= error == null ? "" : error %></p>
<form method="post" action="<%= s %>GARTANIA.MRCWRKF">
  <input type="hidden" name="FUNC" value="U">
  <input type="hidden" name="table" value="<%= request.getAttribute("RECRD") == null ? "" : request.getAttribute("RECRD") %>">
  <table class="form">
    <tr><th>Table</th><td><%= request.getAttribute("RECRD") == null ? "" : request.getAttribute("RECRD") %> <%= request.getAttribute("FILNM") == null ? "" : request.getAttribute("FILNM") %></td></tr>
    <tr><th><%= StringEscapeUtils.escapeHtml(String.valueOf(alias)) %></th><td><select name="library"><%= request.getAttribute("libs") == null ? "" : request.getAttribute("libs") %></select></td></tr>
    <tr><th>Order</th><td><input name="FILRSQ" value="<%= request.getAttribute("FILRSQ") == null ? "" : request.getAttribute("FILRSQ") %>"></td></tr>
    <tr><th>Description</th><td><input name="FILDS" value="<%= request.getAttribute("FILDS") == null ? "" : request.getAttribute("FILDS") %>"></td></tr>
  </table>
  <button type="submit" name="setonly" value="Y">Accept</button>
</form>
</body>
</html>
