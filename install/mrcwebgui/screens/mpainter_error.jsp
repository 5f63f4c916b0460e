<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // com.fenmevo.MrcPainterUtil, what stopped the page designer: its title (errorTitle) and message (errorMsg),
  // and whether reloading may help (showReloadButton).
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Page designer</title>
</head>
<body>
<h1>Page designer</h1>
<h2><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("errorTitle"))) %></h2>
<p class="error"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("errorMsg"))) %></p>
<% if (Boolean.TRUE.equals(request.getAttribute("showReloadButton"))) { %>
<p><a href="javascript:location.reload()">Reload</a></p>
<% } %>
</body>
</html>
