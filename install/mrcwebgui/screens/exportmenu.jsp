<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.ExportMenu, export the run-time menu's tables of a dictionary (lib, tables) to the server's data
  // files; the result (successMessage, errorMessage).
  String s = request.getContextPath() + "/servlet/";
  Object ok = session.getAttribute("successMessage"), error = session.getAttribute("errorMessage");
  session.removeAttribute("successMessage");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Export the menu</title>
</head>
<body>
<h1>Export the menu</h1>
<p class="message"><%= ok == null ? "" : StringEscapeUtils.escapeHtml(ok.toString()) %></p>
<p class="error"><%= error == null ? "" : StringEscapeUtils.escapeHtml(error.toString()) %></p>
<form method="post" action="<%= s %>GARTANIA.ExportMenu">
  <input type="hidden" name="lib" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(session.getAttribute("keymrcdct"))) %>">
<% for (int i = 1; i <= 9; i++) { %>
  <label><input type="checkbox" name="tables" value="MRCSEC<%= i %>" checked> MRCSEC<%= i %></label>
<% } %>
  <button type="submit">Export</button>
</form>
</body>
</html>
