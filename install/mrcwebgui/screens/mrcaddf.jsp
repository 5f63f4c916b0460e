<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKF, register a table of the database in the dictionary: the schema (library: options in libs,
  // choosing one lists its tables, files) and the table (table); Register (setonly N) adds it to the dictionary
  // with its fields, or says why not (error).
  String s = request.getContextPath() + "/servlet/";
  Object alias = request.getAttribute("libAlias"), error = request.getAttribute("error");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Register a table</title>
</head>
<body>
<h1>Register a table</h1>
<p class="error"><%= error == null ? "" : error %></p>
<form method="post" action="<%= s %>GARTANIA.MRCWRKF">
  <table class="form">
    <tr><th><%= StringEscapeUtils.escapeHtml(String.valueOf(alias)) %></th><td><select name="library" onchange="this.form.submit()"><%= request.getAttribute("libs") == null ? "" : request.getAttribute("libs") %></select></td></tr>
    <tr><th>Table</th><td><select name="table"><%= request.getAttribute("files") == null ? "" : request.getAttribute("files") %></select></td></tr>
  </table>
  <button type="submit" name="setonly" value="N">Register</button>
</form>
</body>
</html>
