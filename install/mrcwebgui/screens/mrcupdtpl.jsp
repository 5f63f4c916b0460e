<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCUPDTPL, the templates updated in the dictionary: a row each (TPLLIST, rows ready to show, or None).
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Templates updated</title>
</head>
<body>
<h1>Templates updated</h1>
<table class="result"><%= request.getAttribute("TPLLIST") == null ? "" : request.getAttribute("TPLLIST") %></table>
</body>
</html>
