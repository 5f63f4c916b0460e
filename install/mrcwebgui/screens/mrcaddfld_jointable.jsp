<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKFLD (FUNC A, jointable y), add a field to a prejoined table of the dictionary (the form in
  // the session under req-key-field): its name, order and kind (FLDTYPE), and why it could not be added (error).
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCWRKFLD.Field fld = (GARTANIA.MRCWRKFLD.Field) session.getAttribute("req-key-field");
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
<form method="post" action="<%= s %>GARTANIA.MRCWRKFLD">
  <input type="hidden" name="FUNC" value="A">
  <input type="hidden" name="RECRD" value="<%= fld.RECRD %>">
  <input type="hidden" name="filelib" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.filelib, "")) %>">
  <input type="hidden" name="jointable" value="y">
  <table class="form">
    <tr><th>Field</th><td><input name="FIELD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %>"></td></tr>
    <tr><th>Order</th><td><input name="FLDRSQ" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDRSQ, "")) %>"></td></tr>
    <tr><th>Kind</th><td><select name="FLDTYPE"><option value="db">Database field</option><option value="expr">Calculation</option><option value="concat">Joined fields</option><option value="substring">Part of a field</option><option value="udf">User-defined function</option></select></td></tr>
  </table>
  <button type="submit">Next</button>
</form>
</body>
</html>
