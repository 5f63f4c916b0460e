<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCCRTMNTF on an IBM i system, define a new file for the dictionary (the file in the session under
  // MNTFses-key-field): its description, name and library; Next (FUNC A) goes on to its fields, or says why not.
  String s = request.getContextPath() + "/servlet/";
  mrc.dictionary.FENNELIN01 fld = (mrc.dictionary.FENNELIN01) session.getAttribute("MNTFses-key-field");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>New file</title>
</head>
<body>
<h1>New file</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<p>Dictionary <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.lib, "")) %></p>
<form method="post" action="<%= s %>GARTANIA.MRCCRTMNTF">
  <input type="hidden" name="FUNC" value="A">
  <table class="form">
    <tr><th>Description</th><td><input name="FILDS" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FILDS, "")) %>"></td></tr>
    <tr><th>Table</th><td><input name="FILNM" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FILNM, "")) %>"></td></tr>
    <tr><th>Library</th><td><input name="LIBRA" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.LIBRA, "")) %>"></td></tr>
  </table>
  <button type="submit">Next</button>
</form>
</body>
</html>
