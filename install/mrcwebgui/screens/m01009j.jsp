<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.M01009j, the templates of the retrieval in work (the form in the session under req-key-fieldsyn): the
  // retrieval and group templates (TEMPL, TMPL2, TEMPLG, TMPL2G), where it runs (RADIO: 5250, web or both) and
  // the errors of its checks; Accept (FUNC A) stores them.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.M01009j.Field fld = (GARTANIA.M01009j.Field) session.getAttribute("req-key-fieldsyn");
  if (fld == null) { response.sendRedirect(request.getContextPath() + "/servlet/GARTANIA.MRC001?timeout=1"); return; }
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Retrieval templates</title>
</head>
<body>
<h1>Retrieval templates</h1>
<p><%= fld.retrnp %> <%= StringEscapeUtils.escapeHtml(String.valueOf(fld.desc)) %></p>
<p class="error"><%= fld.error == null ? "" : fld.error %></p>
<form method="post" action="<%= s %>GARTANIA.M01009j">
  <input type="hidden" name="FUNC" value="<%= fld.func %>">
  <table class="form">
    <tr><th>Template</th><td><input name="TEMPL" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(fld.tpl1)) %>"></td></tr>
    <tr><th>Second template</th><td><input name="TMPL2" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(fld.tpl2)) %>"></td></tr>
    <tr><th>Group template</th><td><input name="TEMPLG" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(fld.tpl3)) %>"></td></tr>
    <tr><th>Second group template</th><td><input name="TMPL2G" value="<%= StringEscapeUtils.escapeHtml(String.valueOf(fld.tpl4)) %>"></td></tr>
    <tr><th>Runs</th><td><label><input type="radio" name="RADIO" value="5250" <%= fld.sel_5250 %>> 5250</label> <label><input type="radio" name="RADIO" value="WEB" <%= fld.sel_web %>> Web</label> <label><input type="radio" name="RADIO" value="BOTH" <%= fld.sel_both %>> Both</label></td></tr>
  </table>
  <button type="submit">Accept</button>
</form>
</body>
</html>
