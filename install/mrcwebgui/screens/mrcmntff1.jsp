<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCMNTFF, the attributes of a field being added to a table of the dictionary (the field in the
  // session under MNTFF-ses-key-field); Accept (FUNC A1) adds it, or says why not (error).
  String s = request.getContextPath() + "/servlet/";
  mrc.dictionary.FENNELIN02 fld = (mrc.dictionary.FENNELIN02) session.getAttribute("MNTFF-ses-key-field");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Field attributes</title>
</head>
<body>
<h1>Field attributes</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<p>Field <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %>, dictionary <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.lib, "")) %></p>
<form method="post" action="<%= s %>GARTANIA.MRCMNTFF">
  <input type="hidden" name="FUNC" value="A1">
  <input type="hidden" name="FIELD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %>">
  <input type="hidden" name="FLDC0" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC0, "")) %>">
  <table class="form">
    <tr><th>Description</th><td><input name="FLDDS" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDS, "")) %>"></td></tr>
    <tr><th>Short description</th><td><input name="FLDSD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDSD, "")) %>"></td></tr>
    <tr><th>Length</th><td><input name="FLDLN" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDLN, "")) %>"></td></tr>
    <tr><th>Decimals</th><td><input name="FLDDC" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDC, "")) %>"></td></tr>
    <tr><th>Edit code</th><td><input name="EDTCD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.EDTCD, "")) %>"></td></tr>
    <tr><th>Validation</th><td><input name="FLDECC" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDECC, "")) %>"></td></tr>
    <tr><th>Flags</th><td><input name="FLDCH1" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDCH1, "")) %>" size="2"> <input name="FLDCH2" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDCH2, "")) %>" size="2"> <input name="FLDCH3" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDCH3, "")) %>" size="2"></td></tr>
    <tr><th>Joined fields</th><td><input name="FLDC1" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC1, "")) %>" size="10"> <input name="FLDC2" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC2, "")) %>" size="10"> <input name="FLDC3" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC3, "")) %>" size="10"> <input name="FLDC4" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC4, "")) %>" size="10"> <input name="FLDC5" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC5, "")) %>" size="10"> <input name="FLDC6" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC6, "")) %>" size="10"> <input name="FLDC7" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC7, "")) %>" size="10"> <input name="FLDC8" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC8, "")) %>" size="10"> <input name="FLDC9" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC9, "")) %>" size="10"></td></tr>
    <tr><th>Part of a field</th><td><input name="SSTFLD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.SSTFLD, "")) %>"> from <input name="SSTSTR" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.SSTSTR, "")) %>" size="3"> for <input name="SSTLEN" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.SSTLEN, "")) %>" size="3"></td></tr>
  </table>
  <button type="submit">Accept</button>
</form>
</body>
</html>
