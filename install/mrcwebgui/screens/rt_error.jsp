<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCExceptionHandler, the run-time error a screen ended with: the request (pgm) and the error.
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Error</title>
</head>
<body>
<h1>Error</h1>
<p><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("pgm"))) %></p>
<p class="error"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("error"))) %></p>
</body>
</html>
