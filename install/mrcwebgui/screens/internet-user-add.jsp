<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCVLDL (FUNC A), add a user to the validation list in work: user, password and comment;
  // Add (FUNC A1) adds it, Cancel (FUNC C) goes back to the list.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCVLDL.Field fld = (GARTANIA.MRCVLDL.Field) session.getAttribute("MRCVLDL-field");
  if (fld == null) fld = new GARTANIA.MRCVLDL.Field();
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Add an internet user</title>
</head>
<body>
<h1>Add an internet user</h1>
<p>Validation list <%= StringEscapeUtils.escapeHtml(fld.vldlstring) %></p>
<form method="post" action="<%= s %>GARTANIA.MRCVLDL">
  <table class="form">
    <tr><th>User</th><td><input name="USER"></td></tr>
    <tr><th>Password</th><td><input type="password" name="PSWD"></td></tr>
    <tr><th>Comment</th><td><input name="COMM"></td></tr>
  </table>
  <button type="submit" name="FUNC" value="A1">Add</button>
  <button type="submit" name="FUNC" value="C">Cancel</button>
</form>
</body>
</html>
