<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKFLD (FUNC U) and GARTANIA.MRCUDFFLD, change a field made of other fields (joined fields,
  // part of a field) of a table of the dictionary (the form in the session under req-key-field): its attributes
  // and what it is made of; Accept (FUNC U2) stores them, or says why not (error).
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCWRKFLD.Field fld = (GARTANIA.MRCWRKFLD.Field) session.getAttribute("req-key-field");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Change a field</title>
</head>
<body>
<h1>Change a field</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<form method="post" action="<%= s %>GARTANIA.MRCWRKFLD">
  <input type="hidden" name="FUNC" value="U2">
  <input type="hidden" name="FIELD" value="<%= StringEscapeUtils.escapeHtml(fld.FIELD == null ? "" : String.valueOf(fld.FIELD)) %>">
  <input type="hidden" name="RECRD" value="<%= fld.RECRD %>">
  <input type="hidden" name="filelib" value="<%= StringEscapeUtils.escapeHtml(fld.filelib == null ? "" : String.valueOf(fld.filelib)) %>">
  <table class="form">
    <tr><th>Field</th><td><%= StringEscapeUtils.escapeHtml(fld.FIELD == null ? "" : String.valueOf(fld.FIELD)) %> (<%= StringEscapeUtils.escapeHtml(fld.FLDLN == null ? "" : String.valueOf(fld.FLDLN)) %> <%= StringEscapeUtils.escapeHtml(fld.FLDDC == null ? "" : String.valueOf(fld.FLDDC)) %>)</td></tr>
    <tr><th>Description</th><td><input name="FLDDS" value="<%= StringEscapeUtils.escapeHtml(fld.FLDDS == null ? "" : String.valueOf(fld.FLDDS)) %>"></td></tr>
    <tr><th>Short description</th><td><input name="FLDSD" value="<%= StringEscapeUtils.escapeHtml(fld.FLDSD == null ? "" : String.valueOf(fld.FLDSD)) %>"></td></tr>
    <tr><th>Edit code</th><td><select name="EDTCD"><%= fld.EDTCDdsp == null ? "" : fld.EDTCDdsp %></select></td></tr>
    <tr><th>Date format</th><td><input name="FLDDT" value="<%= StringEscapeUtils.escapeHtml(fld.FLDDT == null ? "" : String.valueOf(fld.FLDDT)) %>"></td></tr>
    <tr><th>Default value</th><td><input name="FLDDVA" value="<%= StringEscapeUtils.escapeHtml(fld.FLDDVA == null ? "" : String.valueOf(fld.FLDDVA)) %>"></td></tr>
    <tr><th>Validation</th><td><select name="FLDECC"><%= fld.FLDECCdsp == null ? "" : fld.FLDECCdsp %></select> <input name="FLDECV" value="<%= StringEscapeUtils.escapeHtml(fld.FLDECV == null ? "" : String.valueOf(fld.FLDECV)) %>"></td></tr>
    <tr><th>Flags</th><td><input name="FLDCH1" value="<%= StringEscapeUtils.escapeHtml(fld.FLDCH1 == null ? "" : String.valueOf(fld.FLDCH1)) %>" size="2"> <input name="FLDCH2" value="<%= StringEscapeUtils.escapeHtml(fld.FLDCH2 == null ? "" : String.valueOf(fld.FLDCH2)) %>" size="2"> <input name="FLDCH3" value="<%= StringEscapeUtils.escapeHtml(fld.FLDCH3 == null ? "" : String.valueOf(fld.FLDCH3)) %>" size="2"></td></tr>
    <tr><th>Conversion class</th><td><input name="FLDCVTCLS" value="<%= StringEscapeUtils.escapeHtml(fld.FLDCVTCLS == null ? "" : String.valueOf(fld.FLDCVTCLS)) %>"></td></tr>
    <tr><th>Joined fields</th><td><label><input type="radio" name="radio2" value="checked" <%= StringEscapeUtils.escapeHtml(fld.radio2 == null ? "" : String.valueOf(fld.radio2)) %>> these fields, in order:</label>
      <input name="FLDC1" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC1 == null ? "" : String.valueOf(fld.FLDC1)) %>" size="10"> <input name="FLDC2" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC2 == null ? "" : String.valueOf(fld.FLDC2)) %>" size="10"> <input name="FLDC3" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC3 == null ? "" : String.valueOf(fld.FLDC3)) %>" size="10"> <input name="FLDC4" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC4 == null ? "" : String.valueOf(fld.FLDC4)) %>" size="10"> <input name="FLDC5" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC5 == null ? "" : String.valueOf(fld.FLDC5)) %>" size="10"> <input name="FLDC6" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC6 == null ? "" : String.valueOf(fld.FLDC6)) %>" size="10"> <input name="FLDC7" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC7 == null ? "" : String.valueOf(fld.FLDC7)) %>" size="10"> <input name="FLDC8" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC8 == null ? "" : String.valueOf(fld.FLDC8)) %>" size="10"> <input name="FLDC9" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC9 == null ? "" : String.valueOf(fld.FLDC9)) %>" size="10"> <input name="FLDC0" value="<%= StringEscapeUtils.escapeHtml(fld.FLDC0 == null ? "" : String.valueOf(fld.FLDC0)) %>" size="10"></td></tr>
    <tr><th>Part of a field</th><td><label><input type="radio" name="radio1" value="checked" <%= StringEscapeUtils.escapeHtml(fld.radio1 == null ? "" : String.valueOf(fld.radio1)) %>> field</label> <input name="SSTFLD" value="<%= StringEscapeUtils.escapeHtml(fld.SSTFLD == null ? "" : String.valueOf(fld.SSTFLD)) %>"> from <input name="SSTSTR" value="<%= StringEscapeUtils.escapeHtml(fld.SSTSTRp == null ? "" : String.valueOf(fld.SSTSTRp)) %>" size="3"> for <input name="SSTLEN" value="<%= StringEscapeUtils.escapeHtml(fld.SSTLENp == null ? "" : String.valueOf(fld.SSTLENp)) %>" size="3"></td></tr>
  </table>
  <button type="submit">Accept</button>
</form>
</body>
</html>
