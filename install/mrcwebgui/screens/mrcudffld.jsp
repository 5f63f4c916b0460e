<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCUDFFLD, a field of a dictionary table that is the result of a user-defined function (the form
  // in the session under req-keyudf-field): the function (UDFFLD, from its list), description, length, decimals,
  // date format and edit code; Accept (btn_accept) adds (FUNC A2) or changes (U2) it, or says why not (error).
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCUDFFLD.Field fld = (GARTANIA.MRCUDFFLD.Field) session.getAttribute("req-keyudf-field");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Function field</title>
</head>
<body>
<h1>Function field</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<form method="post" action="<%= s %>GARTANIA.MRCUDFFLD">
  <input type="hidden" name="FUNC" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.func, "")) %>">
  <input type="hidden" name="RECRD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.RECRD_o, "")) %>">
  <input type="hidden" name="FLDTYPE" value="udf">
  <input type="hidden" name="jointable" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDCH3, "")) %>">
  <table class="form">
    <tr><th>Field</th><td><input name="FIELD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %>"></td></tr>
    <tr><th>Function</th><td><select name="UDFFLD"><%= fld.udflist == null ? "" : fld.udflist %></select> <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.udfAttr, "")) %></td></tr>
    <tr><th>Description</th><td><input name="FLDDS" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDS, "")) %>"></td></tr>
    <tr><th>Length</th><td><input name="FLDLN" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDLN, "")) %>"> (function: <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.udfrln, "")) %>)</td></tr>
    <tr><th>Decimals</th><td><input name="FLDDC" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDC, "")) %>"> (function: <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.udfrdc, "")) %>)</td></tr>
    <tr><th>Date format</th><td><input name="FLDDT" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDT, "")) %>"></td></tr>
    <tr><th>Edit code</th><td><select name="EDTCD"><%= fld.EDTCDdsp == null ? "" : fld.EDTCDdsp %></select></td></tr>
  </table>
  <button type="submit" name="btn_accept" value="Accept">Accept</button>
</form>
</body>
</html>
