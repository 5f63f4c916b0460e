<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCMNTFF (FUNC A03), add a field to a table of the dictionary (the field in the session under
  // MNTFF-ses-key-field, the table in FLDC0): its name; Next (FUNC A) goes on to its attributes, or says why not.
  String s = request.getContextPath() + "/servlet/";
  mrc.dictionary.FENNELIN02 fld = (mrc.dictionary.FENNELIN02) session.getAttribute("MNTFF-ses-key-field");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Add a field</title>
</head>
<body>
<h1>Add a field</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<p>Dictionary <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.lib, "")) %></p>
<form method="post" action="<%= s %>GARTANIA.MRCMNTFF">
  <input type="hidden" name="FUNC" value="A">
  <input type="hidden" name="RECRD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC0, "")) %>">
  <table class="form">
    <tr><th>Field</th><td><input name="FIELD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %>"></td></tr>
  </table>
  <button type="submit">Next</button>
</form>
</body>
</html>
