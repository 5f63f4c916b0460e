<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 104), the data models of the dictionary (ses-user-historydx, as
  // MRCDATAMOD.stringDisplay lays them out).
  Object models = session.getAttribute("ses-user-historydx");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Data models</title>
</head>
<body>
<h1>Data models</h1>
<%= models == null ? "" : models %>
</body>
</html>
