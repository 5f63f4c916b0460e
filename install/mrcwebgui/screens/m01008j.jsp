<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.M01008j, the header of the retrieval in work (the form in the session under ses1008-key-field): its
  // name, profile, program and group names, retrieval or group retrieval (RADIORG) with its template type (TYPRET,
  // TYPGRP), default values (JDFTVL), the templates to pick from (tpllist, tpl-text-list) and the errors of its
  // checks; Accept (FUNC A) stores it.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.M01008j.Field fld = (GARTANIA.M01008j.Field) session.getAttribute("ses1008-key-field");
  Object texts = session.getAttribute("tpl-text-list");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Retrieval header</title>
</head>
<body>
<h1>Retrieval header</h1>
<p><%= fld.retrnp %> <%= StringEscapeUtils.escapeHtml(String.valueOf(fld.desc)) %></p>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<form method="post" action="<%= s %>GARTANIA.M01008j">
  <input type="hidden" name="FUNC" value="A">
  <table class="form">
    <tr><th>Name</th><td><input name="RETDS" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(fld.retds)) %>"></td></tr>
    <tr><th>Profile</th><td><input name="PROFL" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(fld.profl)) %>"></td></tr>
    <tr><th>Program</th><td><input name="RPTNAM" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(fld.rptnam)) %>"></td></tr>
    <tr><th>Group program</th><td><input name="GRPNAM" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(fld.grpnam)) %>"></td></tr>
    <tr><th>Kind</th><td><label><input type="radio" name="RADIORG" value="RET" <%= fld.sel_ret %>> Retrieval</label> <label><input type="radio" name="RADIORG" value="GRP" <%= fld.sel_grp %>> Group retrieval</label></td></tr>
    <tr><th>Retrieval template</th><td><input name="TYPRET" value="<%= fld.csat_r %>"></td></tr>
    <tr><th>Group template</th><td><input name="TYPGRP" value="<%= fld.csat_g %>"></td></tr>
    <tr><th>Default values</th><td><label><input type="radio" name="JDFTVL" value="Y" <%= fld.jdftvl_y %>> Yes</label> <label><input type="radio" name="JDFTVL" value="N" <%= fld.jdftvl_n %>> No</label></td></tr>
  </table>
  <%= fld.tpllist == null ? "" : fld.tpllist %>
  <%= texts == null ? "" : texts %>
  <button type="submit">Accept</button>
</form>
</body>
</html>
