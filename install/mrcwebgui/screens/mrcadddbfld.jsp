<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKFLD (FUNC DB), the dictionary fields that could be added to a table of the database (the form
  // in the session under req-key-field): a row each with its add link (FUNC ADB, the rows come ready in radio2), the
  // message of the last try (FLDC0) with its confirming link (FLDC1), or why none can be added (error).
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCWRKFLD.Field fld = (GARTANIA.MRCWRKFLD.Field) session.getAttribute("req-key-field");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Add fields to the table</title>
</head>
<body>
<h1>Add fields to the table</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<p><%= fld.FLDC0 == null ? "" : fld.FLDC0 %> <% if (fld.FLDC1 != null && fld.FLDC1.startsWith("GARTANIA.")) { %><a href="<%= s %><%= StringEscapeUtils.escapeHtml(fld.FLDC1) %>">Add it</a><% } %></p>
<p>Table <%= StringEscapeUtils.escapeHtml(java.net.URLDecoder.decode(fld.RECRD, "UTF-8")) %> in <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.filelib, "")) %></p>
<table class="result">
  <tr><th></th><th>Field</th><th>Description</th><th>Length</th><th>Decimals</th></tr>
  <%= fld.radio2 == null ? "" : fld.radio2 %>
</table>
</body>
</html>
