<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC900, the specification of a retrieval in work (header: number and name in the session): its header, files,
  // fields, sequence, selections, calculations, links and external objects, each marked when it has some (marker),
  // and its build.
  String s = request.getContextPath() + "/servlet/";
  String[] header = (String[]) session.getAttribute("header");
  String[] marker = (String[]) session.getAttribute("marker");
  if (header == null) header = new String[] {"", ""};
  if (marker == null) marker = new String[11];
  String app = "QTYPE=I&amp;RETRN=" + java.net.URLEncoder.encode(String.valueOf(header[0]), "UTF-8");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Specification</title>
</head>
<body>
<h1>Specification</h1>
<p><%= StringEscapeUtils.escapeHtml(String.valueOf(header[0])) %> <%= StringEscapeUtils.escapeHtml(String.valueOf(header[1])) %></p>
<ul>
  <li><a href="<%= s %>GARTANIA.M01008j?<%= app %><%= request.getAttribute("KEY_REQUEST_M01008") == null ? "" : request.getAttribute("KEY_REQUEST_M01008").toString().trim() %>">Header</a></li>
  <li><a href="<%= s %>GARTANIA.MRC920B?<%= app %>">Files</a> <%= marker[0] == null ? "" : marker[0] %></li>
  <li><a href="<%= s %>GARTANIA.MRC922<%= "I" %>?<%= app %>">Sequence</a> <%= marker[1] == null ? "" : marker[1] %></li>
  <li><a href="<%= s %>GARTANIA.MRC924?<%= app %>">Calculations</a> <%= marker[2] == null ? "" : marker[2] %></li>
  <li><a href="<%= s %>GARTANIA.I09229s?PROGM=GARTANIA.MRC900&amp;<%= app %>">Selections</a> <%= marker[3] == null ? "" : marker[3] %></li>
  <li><a href="<%= s %>GARTANIA.MRC9250?<%= app %>">Links</a> <%= marker[8] == null ? "" : marker[8] %></li>
  <li><%= request.getAttribute("request-key-for-ret-obj") == null ? "" : request.getAttribute("request-key-for-ret-obj") %> <%= marker[7] == null ? "" : marker[7] %></li>
  <li><a href="<%= s %>GARTANIA.MRCBuild?<%= app %>">Build</a></li>
</ul>
</body>
</html>
