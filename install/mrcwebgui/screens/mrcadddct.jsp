<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCCRTDCT (USRPRF), give a developer (usrprf) a dictionary (library): the dictionaries they have
  // (libs) and those they could have (libs3, rows ready to show), and why it could not be given (error); FUNC appl
  // creates the builder's own schema instead.
  String s = request.getContextPath() + "/servlet/";
  Object alias = request.getAttribute("libAlias"), error = request.getAttribute("error"), libval = request.getAttribute("libval");
  Object usrprf = request.getAttribute("usrprf"), libs = request.getAttribute("libs"), libs3 = request.getAttribute("libs3");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Dictionaries of a developer</title>
</head>
<body>
<h1>Dictionaries of a developer</h1>
<p class="error"><%= error == null ? "" : StringEscapeUtils.escapeHtml(error.toString()) %></p>
<p>Developer <%= StringEscapeUtils.escapeHtml(String.valueOf(usrprf)) %></p>
<table class="result"><%= libs == null ? "" : libs %></table>
<table class="result"><%= libs3 == null ? "" : libs3 %></table>
<form method="post" action="<%= s %>GARTANIA.MRCCRTDCT">
  <input type="hidden" name="USRPRF" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(usrprf)) %>">
  <input name="library">
  <button type="submit">Give</button>
</form>
</body>
</html>
