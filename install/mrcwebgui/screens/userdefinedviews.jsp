<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 103), the user-defined views of the dictionary's applications, whose
  // tables MRC002 has just made sure exist.
  String s = request.getContextPath() + "/servlet/";
  Object lib = session.getAttribute("keymrcdct");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>User-defined views</title>
</head>
<body>
<h1>User-defined views</h1>
<p>The tables of the user-defined views are ready in <%= StringEscapeUtils.escapeHtml(String.valueOf(lib)) %>.</p>
</body>
</html>
