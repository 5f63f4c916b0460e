<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCVLDL, the internet users of a validation list of the IBM i system (vldlname as LIB/NAME):
  // List (FUNC L) shows its users, a row each (the rows come ready, tr, with their change and delete links);
  // Add (FUNC A) adds one; the form in the session under MRCVLDL-field.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCVLDL.Field fld = (GARTANIA.MRCVLDL.Field) session.getAttribute("MRCVLDL-field");
  if (fld == null) fld = new GARTANIA.MRCVLDL.Field();
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Internet users</title>
</head>
<body>
<h1>Internet users</h1>
<p class="error"><%= fld.error %></p>
<form method="post" action="<%= s %>GARTANIA.MRCVLDL">
  <input type="hidden" name="FUNC" value="L">
  <input name="vldlname" value="<%= StringEscapeUtils.escapeHtml(fld.vldlstring) %>">
  <button type="submit">List</button>
</form>
<table class="result" style="display: <%= "none".equals(fld.dsplist) ? "none" : "table" %>">
  <tr><th></th><th>User</th><th>Comment</th></tr>
  <%= fld.tr %>
</table>
<p><a href="<%= s %>GARTANIA.MRCVLDL?FUNC=A">Add a user</a></p>
</body>
</html>
