<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // The builder's main menu, where the sign-on (MRC001MYSQL and the other databases' sign-on servlets) and
  // GARTANIA.MRC002 land: the developer (MRCUSER) and dictionary (keymrcdct) signed on, the message MRC002
  // left (msg), and the menu's options, each through GARTANIA.MRC002 (option).
  String user = (String) session.getAttribute("MRCUSER");
  String dictionary = (String) session.getAttribute("keymrcdct");
  Object msg = session.getAttribute("msg");
  session.removeAttribute("msg");
  String menu = request.getContextPath() + "/servlet/GARTANIA.MRC002?option=";
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Main menu</title>
</head>
<body>
<h1>Main menu</h1>
<p>Signed on as <%= StringEscapeUtils.escapeHtml(user == null ? "" : user) %>, dictionary <%= StringEscapeUtils.escapeHtml(dictionary == null ? "" : dictionary) %></p>
<p class="error"><%= msg == null ? "" : StringEscapeUtils.escapeHtml(msg.toString()) %></p>
<h2>Applications</h2>
<ul>
  <li><a href="<%= menu %>01">Retrievals</a></li>
  <li><a href="<%= menu %>02">Reports</a></li>
  <li><a href="<%= menu %>04">Summaries</a></li>
  <li><a href="<%= menu %>05">Maintainers</a></li>
  <li><a href="<%= menu %>44">External objects</a></li>
</ul>
<h2>Dictionary</h2>
<ul>
  <li><a href="<%= menu %>81">Dictionary</a></li>
  <li><a href="<%= menu %>82">Defaults</a></li>
  <li><a href="<%= menu %>104">Data models</a></li>
  <li><a href="<%= menu %>103">User-defined views</a></li>
  <li><a href="<%= menu %>100">Test the dictionary</a></li>
</ul>
<h2>Run time</h2>
<ul>
  <li><a href="<%= menu %>85">Menu and security</a></li>
  <li><a href="<%= menu %>84">Page files</a></li>
  <li><a href="<%= menu %>88">Page files, classic</a></li>
</ul>
<h2>Administration</h2>
<ul>
  <li><a href="<%= request.getContextPath() %>/servlet/GARTANIA.M40000s?work_with=2">Developer profiles</a></li>
  <li><a href="<%= menu %>102">System management</a></li>
  <li><a href="<%= menu %>87">Plug-ins</a></li>
  <li><a href="<%= menu %>101">Custom code</a></li>
  <li><a href="<%= menu %>83">Version</a></li>
</ul>
</body>
</html>
