<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 87), the builder's plug-ins: the external objects and the programs a dictionary's
  // applications can call.
  String s = request.getContextPath() + "/servlet/";
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Plug-ins</title>
</head>
<body>
<h1>Plug-ins</h1>
<ul>
  <li><a href="<%= s %>GARTANIA.M70140s">External objects</a></li>
  <li><a href="<%= s %>GARTANIA.M70150s">Logic processes</a></li>
  <li><a href="<%= s %>GARTANIA.MRCUDFFLD">User-defined functions</a></li>
</ul>
</body>
</html>
