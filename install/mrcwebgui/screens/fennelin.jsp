<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRC002 (option 81), the dictionary's screens: its tables and fields, their edit codes, synonyms,
  // functions and validation lists, global calculations and joins, creating and importing tables; the message
  // left in the session (dctmsg) and, where they apply, the internet users (VLDL) and apply-update (UPDTYPE) rows.
  String s = request.getContextPath() + "/servlet/";
  Object msg = session.getAttribute("dctmsg");
  Object vldl = session.getAttribute("VLDL"), upd = session.getAttribute("UPDTYPE");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Dictionary</title>
</head>
<body>
<h1>Dictionary</h1>
<p class="error"><%= msg == null ? "" : StringEscapeUtils.escapeHtml(msg.toString()) %></p>
<table class="menu">
  <tr><td></td><td><a href="<%= s %>GARTANIA.MRC920A">Tables</a></td></tr>
  <tr><td></td><td><a href="<%= s %>GARTANIA.M70038s">Tables of the database</a></td></tr>
  <tr><td></td><td><a href="<%= s %>GARTANIA.DCTFLDs">Fields</a></td></tr>
  <tr><td></td><td><a href="<%= s %>GARTANIA.MRCWRKSYN">Synonyms</a></td></tr>
  <tr><td></td><td><a href="<%= s %>GARTANIA.M41000s">Edit codes</a></td></tr>
  <tr><td></td><td><a href="<%= s %>GARTANIA.MRCUDFFLD">User-defined functions</a></td></tr>
  <tr><td></td><td><a href="<%= s %>GARTANIA.MRCVLDL">Validation lists</a></td></tr>
  <tr><td></td><td><a href="<%= s %>GARTANIA.CreateTableLegacy">Create a table</a></td></tr>
  <tr><td></td><td><a href="<%= s %>GARTANIA.CreateTableExcel2">Create a table from Excel</a></td></tr>
  <tr><td></td><td><a href="<%= s %>com.jaldelor.globaljoin.CreateJoinTable">Create a prejoined table</a></td></tr>
  <%= vldl == null ? "" : vldl %>
  <%= upd == null ? "" : upd %>
</table>
</body>
</html>
