<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCCRTDCT, create a dictionary: its name (library), made as a schema (or database: libAlias) with
  // the dictionary's tables; the name entered (libval) and why it could not be made (error).
  String s = request.getContextPath() + "/servlet/";
  Object alias = request.getAttribute("libAlias"), error = request.getAttribute("error"), libval = request.getAttribute("libval");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Create a dictionary</title>
</head>
<body>
<h1>Create a dictionary</h1>
<p class="error"><%= error == null ? "" : StringEscapeUtils.escapeHtml(error.toString()) %></p>
<form method="post" action="<%= s %>GARTANIA.MRCCRTDCT">
  <table class="form">
    <tr><th><%= StringEscapeUtils.escapeHtml(String.valueOf(alias)) %></th><td><input name="library" value="<%= StringEscapeUtils.escapeHtml(libval == null ? "" : libval.toString()) %>"></td></tr>
  </table>
  <button type="submit">Create</button>
</form>
</body>
</html>
