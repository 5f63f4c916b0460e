<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCWRKSYN, the synonyms of a dictionary field (the form in the session under req-key-fieldsyn):
  // the field (FIELD) with its length and decimals, the fields it may be a synonym of (fldList, size of them) and
  // why it could not be added (error); Add (FUNC A) makes FIELD1 its synonym.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCWRKSYN.Field fld = (GARTANIA.MRCWRKSYN.Field) session.getAttribute("req-key-fieldsyn");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Synonyms</title>
</head>
<body>
<h1>Synonyms</h1>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<form method="post" action="<%= s %>GARTANIA.MRCWRKSYN">
  <input type="hidden" name="FUNC" value="A">
  <input type="hidden" name="FIELD" value="<%= StringEscapeUtils.escapeHtml(fld.FIELD) %>">
  <table class="form">
    <tr><th>Field</th><td><%= StringEscapeUtils.escapeHtml(fld.FIELD) %> (<%= fld.FLDLN %><%= fld.FLDDC == null || fld.FLDDC.trim().isEmpty() ? "" : "," + fld.FLDDC %>)</td></tr>
    <tr><th>Synonym of</th><td><select name="FIELD1" size="<%= Math.max(fld.size, 1) %>"><%= fld.fldList == null ? "" : fld.fldList %></select></td></tr>
  </table>
  <button type="submit">Add</button>
</form>
</body>
</html>
