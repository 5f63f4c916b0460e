<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 101), the custom code of the dictionary's applications: the files they add to
  // their run time (uploaded through GARTANIA.M70050s) and their external objects.
  String s = request.getContextPath() + "/servlet/";
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Custom code</title>
</head>
<body>
<h1>Custom code</h1>
<ul>
  <li><a href="<%= s %>GARTANIA.M70050s">Upload a file</a></li>
  <li><a href="<%= s %>GARTANIA.M70140s">External objects</a></li>
</ul>
</body>
</html>
