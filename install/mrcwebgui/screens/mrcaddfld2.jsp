<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKFLD (FUNC A2), the attributes of a field being added (the form in the session under
  // req-key-field): descriptions, edit code, date format, default, validation, flags and conversion class and,
  // for joined fields or part of a field, what it is made of; Accept adds it, or says why not (error).
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCWRKFLD.Field fld = (GARTANIA.MRCWRKFLD.Field) session.getAttribute("req-key-field");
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
<form method="post" action="<%= s %>GARTANIA.MRCWRKFLD">
  <input type="hidden" name="FUNC" value="A2">
  <input type="hidden" name="RECRD" value="<%= fld.RECRD %>">
  <input type="hidden" name="filelib" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.filelib, "")) %>">
  <table class="form">
    <tr><th>Field</th><td><%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %> (<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDLN, "")) %> <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDC, "")) %>)</td></tr>
    <tr><th>Description</th><td><input name="FLDDS" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDS, "")) %>"></td></tr>
    <tr><th>Short description</th><td><input name="FLDSD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDSD, "")) %>"></td></tr>
    <tr><th>Edit code</th><td><select name="EDTCD"><%= fld.EDTCDdsp == null ? "" : fld.EDTCDdsp %></select></td></tr>
    <tr><th>Date format</th><td><input name="FLDDT" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDT, "")) %>"></td></tr>
    <tr><th>Default value</th><td><input name="FLDDVA" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDVA, "")) %>"></td></tr>
    <tr><th>Validation</th><td><select name="FLDECC"><%= fld.FLDECCdsp == null ? "" : fld.FLDECCdsp %></select> <input name="FLDECV" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDECV, "")) %>"></td></tr>
    <tr><th>Flags</th><td><input name="FLDCH1" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDCH1, "")) %>" size="2"> <input name="FLDCH2" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDCH2, "")) %>" size="2"> <input name="FLDCH3" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDCH3, "")) %>" size="2"></td></tr>
    <tr><th>Conversion class</th><td><input name="FLDCVTCLS" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDCVTCLS, "")) %>"></td></tr>
    <tr><th>Joined fields</th><td><label><input type="radio" name="radio2" value="checked" <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.radio2, "")) %>> these fields, in order:</label>
      <input name="FLDC1" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC1, "")) %>" size="10"> <input name="FLDC2" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC2, "")) %>" size="10"> <input name="FLDC3" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC3, "")) %>" size="10"> <input name="FLDC4" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC4, "")) %>" size="10"> <input name="FLDC5" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC5, "")) %>" size="10"> <input name="FLDC6" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC6, "")) %>" size="10"> <input name="FLDC7" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC7, "")) %>" size="10"> <input name="FLDC8" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC8, "")) %>" size="10"> <input name="FLDC9" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC9, "")) %>" size="10"> <input name="FLDC0" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDC0, "")) %>" size="10"></td></tr>
    <tr><th>Part of a field</th><td><label><input type="radio" name="radio1" value="checked" <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.radio1, "")) %>> field</label> <input name="SSTFLD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.SSTFLD, "")) %>"> from <input name="SSTSTR" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.SSTSTRp, "")) %>" size="3"> for <input name="SSTLEN" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.SSTLENp, "")) %>" size="3"></td></tr>
  </table>
  <button type="submit">Accept</button>
</form>
</body>
</html>
