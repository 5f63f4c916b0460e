<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (options 85 and 86), the run-time menu and security of the dictionary: whether
  // application security is on (app_sec y/n: option 86 with enable n or y turns it off or on) and whether the
  // dictionary signs its users on (dd_sec y/n: option 89 with enable).
  String s = request.getContextPath() + "/servlet/";
  String appSec = (String) session.getAttribute("app_sec"), ddSec = (String) session.getAttribute("dd_sec");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Menu and security</title>
</head>
<body>
<h1>Menu and security</h1>
<table class="form">
  <tr><th>Run-time menu</th><td><a href="/mrcjava/servlet/<%= StringEscapeUtils.escapeHtml(String.valueOf(session.getAttribute("keymrcdct"))) %>.mrcMenu">Open</a></td></tr>
  <tr><th>Application security</th><td><%= "y".equals(appSec) ? "On" : "Off" %> <a href="<%= s %>GARTANIA.MRC002?option=86&amp;enable=<%= "y".equals(appSec) ? "n" : "y" %>"><%= "y".equals(appSec) ? "Turn off" : "Turn on" %></a></td></tr>
  <tr><th>Sign-on</th><td><%= "y".equals(ddSec) ? "On" : "Off" %> <a href="<%= s %>GARTANIA.MRC002?option=89&amp;enable=<%= "y".equals(ddSec) ? "n" : "y" %>"><%= "y".equals(ddSec) ? "Turn off" : "Turn on" %></a></td></tr>
</table>
</body>
</html>
