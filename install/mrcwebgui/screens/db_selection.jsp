<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="GARTANIA.MRC001, org.apache.commons.lang.StringEscapeUtils" %><%
  // The builder's sign-on form: GARTANIA.MRC001 (pgmSource db_selection) takes the database (DATABASE), user
  // and password; its database's sign-on servlet (MRC001MYSQL and the others) comes back here with the
  // reason it refused (the form in the session under ses_key_mrc001_dbs: title, error, user, dbs).
  MRC001.Field fld = (MRC001.Field) session.getAttribute("ses_key_mrc001_dbs");
  if (fld == null) fld = new MRC001.Field();
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title><%= StringEscapeUtils.escapeHtml(fld.title) %></title>
</head>
<body>
<h1><%= StringEscapeUtils.escapeHtml(fld.title) %></h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<form method="post" action="<%= request.getContextPath() %>/servlet/GARTANIA.MRC001">
  <input type="hidden" name="pgmSource" value="db_selection">
  <table class="form">
    <tr><th>Database</th><td><select name="DATABASE"><%= fld.dbs == null ? "" : fld.dbs %></select></td></tr>
    <tr><th>User</th><td><input name="MRCUSER" value="<%= StringEscapeUtils.escapeHtml(fld.user) %>"></td></tr>
    <tr><th>Password</th><td><input type="password" name="MRCPSWD"></td></tr>
  </table>
  <button type="submit">Sign on</button>
</form>
</body>
</html>
