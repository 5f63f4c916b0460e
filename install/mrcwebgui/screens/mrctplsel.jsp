<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCTPLSEL_copy, the template of the application in work (the application in the session under
  // TPLSEL-ses-key-field): the templates it can use (rows ready to show, workField1 and workField2, each with its
  // TPLSEL radio button); Accept (FUNC U) changes it and goes back to its specification (MRC900x).
  String s = request.getContextPath() + "/servlet/";
  mrc.dictionary.MRCDCTHEAD fld = (mrc.dictionary.MRCDCTHEAD) session.getAttribute("TPLSEL-ses-key-field");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Template</title>
</head>
<body>
<h1>Template</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<p><%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.qtype, "")) %> <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.retrn, "")) %> <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.appdesc, "")) %></p>
<form method="post" action="<%= s %>GARTANIA.MRCTPLSEL_copy">
  <input type="hidden" name="FUNC" value="U">
  <table class="result"><%= fld.workField1 == null ? "" : fld.workField1 %></table>
  <table class="result"><%= fld.workField2 == null ? "" : fld.workField2 %></table>
  <button type="submit">Accept</button>
</form>
<p><a href="<%= s %>GARTANIA.<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.MRC900x, "")) %>">Back</a></p>
</body>
</html>
