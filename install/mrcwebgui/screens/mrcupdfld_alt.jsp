<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKFLD, change a column of the database table behind a dictionary table (the form in the
  // session under req-key-field; its FUNC says which: DB24A the length, decimals, edit code and date format of a
  // database field, U24U the length and decimals, D24D dropping it); Accept does it, Cancel (CANCEL) does not.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCWRKFLD.Field fld = (GARTANIA.MRCWRKFLD.Field) session.getAttribute("req-key-field");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Change a column</title>
</head>
<body>
<h1>Change a column</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<form method="post" action="<%= s %>GARTANIA.MRCWRKFLD">
  <input type="hidden" name="FUNC" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.func, "")) %>">
  <input type="hidden" name="FIELD" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %>">
  <input type="hidden" name="RECRD" value="<%= fld.RECRD %>">
  <input type="hidden" name="filelib" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.filelib, "")) %>">
  <p>Field <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FIELD, "")) %> of <%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.filelib, "")) %></p>
<% if ("DB24A".equals(fld.func)) { %>
  <table class="form">
    <tr><th>Length</th><td><input name="FLDLN" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDLN, "")) %>"></td></tr>
    <tr><th>Decimals</th><td><input name="FLDDC" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDC, "")) %>"></td></tr>
    <tr><th>Edit code</th><td><input name="edit" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.EDTCD, "")) %>"></td></tr>
    <tr><th>Date format</th><td><select name="FLDDT"><%= fld.DatefmtOptions == null ? "" : fld.DatefmtOptions %></select></td></tr>
  </table>
<% } else if ("U24U".equals(fld.func)) { %>
  <table class="form">
    <tr><th>Length</th><td><input name="fldl" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDLN, "")) %>"></td></tr>
    <tr><th>Decimals</th><td><input name="flddc" value="<%= StringEscapeUtils.escapeHtml(java.util.Objects.toString(fld.FLDDC, "")) %>"></td></tr>
  </table>
<% } else { %>
  <p>Drop this column from the table?</p>
<% } %>
  <button type="submit" name="CANCEL" value="n">Accept</button>
  <button type="submit" name="CANCEL" value="y">Cancel</button>
</form>
</body>
</html>
