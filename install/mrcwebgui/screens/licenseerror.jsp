<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
  // The page GARTANIA.MRC001 (and MRC001v2, MRC001v3) forward to when the licence check fails; the
  // message is in the session under ses_key_mrc001_error.
  Object error = session.getAttribute("ses_key_mrc001_error");
  String msg = error == null ? "" : error.toString();
  msg = msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("&lt;br&gt;", "<br>");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>License Error</title>
</head>
<body>
<h1>License Error</h1>
<p><%= msg %></p>
</body>
</html>
