<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 100), test the dictionary: the checks of its tables and applications.
  String s = request.getContextPath() + "/servlet/";
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Test the dictionary</title>
</head>
<body>
<h1>Test the dictionary</h1>
<ul>
  <li><a href="<%= s %>GARTANIA.M70038s">Tables of the database and whether they are registered</a></li>
  <li><a href="<%= s %>GARTANIA.UpdateDcts">Apply the dictionary update</a></li>
</ul>
</body>
</html>
