<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="GARTANIA.MRC001Convert, org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC001Convert, copy the embedded database's dictionary to a database server: the server
  // (DATABASE), its user and password, the dictionary (lib); the reason it refused (the form in the session under
  // ses_key_mrc001_dbs: title, error, user, dbs).
  MRC001Convert.Field fld = (MRC001Convert.Field) session.getAttribute("ses_key_mrc001_dbs");
  if (fld == null) fld = new MRC001Convert.Field();
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title><%= StringEscapeUtils.escapeHtml(fld.title) %></title>
</head>
<body>
<h1><%= StringEscapeUtils.escapeHtml(fld.title) %></h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<form method="post" action="<%= request.getContextPath() %>/servlet/GARTANIA.MRC001Convert">
  <input type="hidden" name="pgmSource" value="db_selection">
  <table class="form">
    <tr><th>Database</th><td><select name="DATABASE"><%= fld.dbs == null ? "" : fld.dbs %></select></td></tr>
    <tr><th>User</th><td><input name="MRCUSER" value="<%= StringEscapeUtils.escapeHtml(fld.user) %>"></td></tr>
    <tr><th>Password</th><td><input type="password" name="MRCPSWD"></td></tr>
    <tr><th>Dictionary</th><td><input name="lib"></td></tr>
  </table>
  <button type="submit">Convert</button>
</form>
</body>
</html>
