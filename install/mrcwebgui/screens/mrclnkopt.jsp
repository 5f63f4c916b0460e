<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCLNKOPT, how a linked application (SEQNO) of the application in work opens (the link in the session
  // under DCTLNK-ses-key-field): the field it opens from (VALUE), in a new window or not, and the window's place and
  // size; Accept (FUNC U) stores them.
  String s = request.getContextPath() + "/servlet/";
  mrc.dictionary.MRCDCTLNK fld = (mrc.dictionary.MRCDCTLNK) session.getAttribute("DCTLNK-ses-key-field");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Link options</title>
</head>
<body>
<h1>Link options</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<p><%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.qtype, "")) %> <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.retrn, "")) %> <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.appdesc, "")) %>, link <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.SEQNO, "")) %></p>
<form method="post" action="<%= s %>GARTANIA.MRCLNKOPT">
  <input type="hidden" name="FUNC" value="U">
  <table class="form">
    <tr><th>Field</th><td><input name="VALUE" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %>"></td></tr>
    <tr><th>New window</th><td><label><input type="radio" name="NEWWIN" value="Y" <%= "Y".equals(fld.NEWWIN) ? "checked" : "" %>> Yes</label> <label><input type="radio" name="NEWWIN" value="N" <%= "Y".equals(fld.NEWWIN) ? "" : "checked" %>> No</label></td></tr>
    <tr><th>Top</th><td><input name="TOP" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.TOP, "")) %>"></td></tr>
    <tr><th>Left</th><td><input name="LEFT" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.LEFT, "")) %>"></td></tr>
    <tr><th>Height</th><td><input name="HEIGHT" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.HEIGHT, "")) %>"></td></tr>
    <tr><th>Width</th><td><input name="WIDTH" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.WIDTH, "")) %>"></td></tr>
  </table>
  <button type="submit">Accept</button>
</form>
</body>
</html>
