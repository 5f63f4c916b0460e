<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCEncrypt, the SHA-256 hash of a password (pwd) for a settings file (encrypted_password).
  String s = request.getContextPath() + "/servlet/";
  Object hash = session.getAttribute("encrypted_password");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Encrypt a password</title>
</head>
<body>
<h1>Encrypt a password</h1>
<form method="post" action="<%= s %>GARTANIA.MRCEncrypt">
  <input type="password" name="pwd">
  <button type="submit">Encrypt</button>
</form>
<p><%= hash == null ? "" : StringEscapeUtils.escapeHtml(hash.toString()) %></p>
</body>
</html>
