<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 88), the files of the dictionary's run time, the classic list, each opened in the page
  // designer through GARTANIA.MRC002Paint (option): its style, sign-on and password pages, its data sources
  // and settings.
  String s = request.getContextPath() + "/servlet/";
  String lib = (String) session.getAttribute("keymrcdct");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Page files</title>
</head>
<body>
<h1>Page files</h1>
<ul>
  <li><a href="<%= s %>GARTANIA.MRC002Paint?option=css">Style</a></li>
  <li><a href="<%= s %>GARTANIA.MRC002Paint?option=signon">Sign-on page</a></li>
  <li><a href="<%= s %>GARTANIA.MRC002Paint?option=pswd">Password page</a></li>
  <li><a href="<%= s %>GARTANIA.MRC002Paint?option=spring">Data sources</a></li>
  <li><a href="<%= s %>GARTANIA.MRC002Paint?option=mpowerconfig">Settings</a></li>
</ul>
<p>Dictionary <%= StringEscapeUtils.escapeHtml(String.valueOf(lib)) %></p>
</body>
</html>
