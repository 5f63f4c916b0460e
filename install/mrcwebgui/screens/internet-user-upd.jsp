<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.MRCVLDL (FUNC U), change a user of the validation list in work (USER): password and comment;
  // Change (FUNC U1) changes it, Cancel (FUNC C) goes back to the list.
  String s = request.getContextPath() + "/servlet/";
  GARTANIA.MRCVLDL.Field fld = (GARTANIA.MRCVLDL.Field) session.getAttribute("MRCVLDL-field");
  if (fld == null) fld = new GARTANIA.MRCVLDL.Field();
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Change an internet user</title>
</head>
<body>
<h1>Change an internet user</h1>
<p>Validation list <%= StringEscapeUtils.escapeHtml(fld.vldlstring) %>, user <%= StringEscapeUtils.escapeHtml(fld.user) %></p>
<form method="post" action="<%= s %>GARTANIA.MRCVLDL">
  <table class="form">
    <tr><th>Password</th><td><input type="password" name="PSWD"></td></tr>
    <tr><th>Comment</th><td><input name="COMM" value="<%= StringEscapeUtils.escapeHtml(fld.comments) %>"></td></tr>
  </table>
  <button type="submit" name="FUNC" value="U1">Change</button>
  <button type="submit" name="FUNC" value="C">Cancel</button>
</form>
</body>
</html>
