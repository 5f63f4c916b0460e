<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.ExceptionHandler, the error a builder screen ended with: its status, servlet, exception and
  // message, and the stack (statusCode, servletName, exceptionName, exceptionType, exceptionMsg, exceptionStack).
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Error</title>
</head>
<body>
<h1>Error</h1>
<table class="form">
<% for (String name : new String[] {"statusCode", "servletName", "exceptionName", "exceptionType", "exceptionMsg"}) { %>
  <tr><th><%= name %></th><td><%= StringEscapeUtils.escapeHtml(String.valueOf(session.getAttribute(name))) %></td></tr>
<% } %>
</table>
<pre><%= StringEscapeUtils.escapeHtml(String.valueOf(session.getAttribute("exceptionStack"))) %></pre>
</body>
</html>
