<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.AppDetailReport, the details of a maintainer (QTYPE, RETRN, in the session under
  // AppDetailReport-key): its settings, files, sequence, selections and calculations, each on its screen.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.AppDetailReport.Field fld = (GARTANIA.AppDetailReport.Field) session.getAttribute("AppDetailReport-key");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
  String app = "QTYPE=" + java.net.URLEncoder.encode(fld.QTYPE, "UTF-8") + "&amp;RETRN=" + java.net.URLEncoder.encode(fld.RETRN, "UTF-8");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Details of the maintainer</title>
</head>
<body>
<h1>Details of the maintainer</h1>
<p><%= StringEscapeUtils.escapeHtml(fld.QTYPE) %> <%= StringEscapeUtils.escapeHtml(fld.RETRN) %></p>
<ul>
  <li><a href="<%= s %>GARTANIA.MRC900<%= "I".equals(fld.QTYPE) ? "" : StringEscapeUtils.escapeHtml(fld.QTYPE) %>?<%= app %>">Settings</a></li>
  <li><a href="<%= s %>GARTANIA.MRC920?<%= app %>">Files</a></li>
  <li><a href="<%= s %>GARTANIA.MRC922?<%= app %>">Sequence</a></li>
  <li><a href="<%= s %>GARTANIA.I09229s?<%= app %>">Selections</a></li>
  <li><a href="<%= s %>GARTANIA.MRC924?<%= app %>">Calculations</a></li>
</ul>
</body>
</html>
