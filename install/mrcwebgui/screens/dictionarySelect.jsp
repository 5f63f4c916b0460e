<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC070a, pick the dictionary to work in: the developer's dictionaries (options in the session
  // under the user's name and lib); GARTANIA.MRC001 (pgmSource MRC007_jsp, MRC007_lib) makes it the one in work.
  String s = request.getContextPath() + "/servlet/";
  String user = (String) session.getAttribute("MRCUSER");
  Object options = session.getAttribute(user + "lib");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Dictionary</title>
</head>
<body>
<h1>Dictionary</h1>
<form method="post" action="<%= s %>GARTANIA.MRC001">
  <input type="hidden" name="pgmSource" value="MRC007_jsp">
  <select name="MRC007_lib"><%= options == null ? "" : options %></select>
  <button type="submit">Work in it</button>
</form>
</body>
</html>
