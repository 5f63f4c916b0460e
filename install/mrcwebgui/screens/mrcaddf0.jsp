<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKF (FUNC R), register a table of the database in the dictionary by its name: the schema
  // (library, fixed when displayOnly) and the table; Register (setonly N) adds it, or says why not (error).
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
    <tr><th><%= StringEscapeUtils.escapeHtml(String.valueOf(alias)) %></th><td><input name="library" value="<%= request.getAttribute("library") == null ? "" : request.getAttribute("library") %>" <%= request.getAttribute("displayOnly") == null ? "" : request.getAttribute("displayOnly") %>></td></tr>
    <tr><th>Table</th><td><input name="table" value="<%= request.getAttribute("table") == null ? "" : request.getAttribute("table") %>"></td></tr>
  </table>
  <button type="submit" name="setonly" value="N">Register</button>
</form>
</body>
</html>
