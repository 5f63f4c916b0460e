<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCUDFFLD (jointable y), a function field of a prejoined table (the form in the session under
  // req-keyudf-field): the function (UDFFLD), description, length, decimals, date format and edit code; its name
  // is fixed; Accept (btn_accept) adds or changes it.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCUDFFLD.Field fld = (GARTANIA.MRCUDFFLD.Field) session.getAttribute("req-keyudf-field");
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
  <input type="hidden" name="FUNC" value="<%= StringEscapeUtils.escapeHtml(fld.func == null ? "" : String.valueOf(fld.func)) %>">
  <input type="hidden" name="RECRD" value="<%= StringEscapeUtils.escapeHtml(fld.RECRD_o == null ? "" : String.valueOf(fld.RECRD_o)) %>">
  <input type="hidden" name="FLDTYPE" value="udf">
  <input type="hidden" name="jointable" value="<%= StringEscapeUtils.escapeHtml(fld.FLDCH3 == null ? "" : String.valueOf(fld.FLDCH3)) %>">
  <table class="form">
    <tr><th>Field</th><td><input name="FIELD" value="<%= StringEscapeUtils.escapeHtml(fld.FIELD == null ? "" : String.valueOf(fld.FIELD)) %>" readonly></td></tr>
    <tr><th>Function</th><td><select name="UDFFLD"><%= fld.udflist == null ? "" : fld.udflist %></select> <%= StringEscapeUtils.escapeHtml(fld.udfAttr == null ? "" : String.valueOf(fld.udfAttr)) %></td></tr>
    <tr><th>Description</th><td><input name="FLDDS" value="<%= StringEscapeUtils.escapeHtml(fld.FLDDS == null ? "" : String.valueOf(fld.FLDDS)) %>"></td></tr>
    <tr><th>Length</th><td><input name="FLDLN" value="<%= StringEscapeUtils.escapeHtml(fld.FLDLN == null ? "" : String.valueOf(fld.FLDLN)) %>"> (function: <%= StringEscapeUtils.escapeHtml(fld.udfrln == null ? "" : String.valueOf(fld.udfrln)) %>)</td></tr>
    <tr><th>Decimals</th><td><input name="FLDDC" value="<%= StringEscapeUtils.escapeHtml(fld.FLDDC == null ? "" : String.valueOf(fld.FLDDC)) %>"> (function: <%= StringEscapeUtils.escapeHtml(fld.udfrdc == null ? "" : String.valueOf(fld.udfrdc)) %>)</td></tr>
    <tr><th>Date format</th><td><input name="FLDDT" value="<%= StringEscapeUtils.escapeHtml(fld.FLDDT == null ? "" : String.valueOf(fld.FLDDT)) %>"></td></tr>
    <tr><th>Edit code</th><td><select name="EDTCD"><%= fld.EDTCDdsp == null ? "" : fld.EDTCDdsp %></select></td></tr>
  </table>
  <button type="submit" name="btn_accept" value="Accept">Accept</button>
</form>
</body>
</html>
