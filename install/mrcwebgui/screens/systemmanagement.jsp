<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 102) and GARTANIA.Training, the builder's system management: developer
  // profiles, dictionaries, the training library; the message left in the session (dctmsg).
  String s = request.getContextPath() + "/servlet/";
  Object msg = session.getAttribute("dctmsg");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>System management</title>
</head>
<body>
<h1>System management</h1>
<p class="error"><%= msg == null ? "" : StringEscapeUtils.escapeHtml(msg.toString()) %></p>
<ul>
  <li><a href="<%= s %>GARTANIA.M40000s?work_with=2">Developer profiles</a></li>
  <li><a href="<%= s %>GARTANIA.InquiryServlet">Dictionaries of the developers</a></li>
  <li><a href="<%= s %>GARTANIA.Training">Training library</a></li>
  <li><a href="<%= s %>GARTANIA.UpdateDcts">Apply update</a></li>
</ul>
</body>
</html>
