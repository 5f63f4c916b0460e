<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // GARTANIA.Training, the training library of sample tables and data: its name (library), create it
  // (generate 1), make it anew (regenerate 2) or only if it is not there (regenerate 3); the library found
  // (trainingLibName) and the message of the last step (dctmsg).
  String s = request.getContextPath() + "/servlet/";
  Object msg = session.getAttribute("dctmsg");
  Object lib = session.getAttribute("trainingLibName");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Training library</title>
</head>
<body>
<h1>Training library</h1>
<p class="error"><%= msg == null ? "" : StringEscapeUtils.escapeHtml(msg.toString()) %></p>
<form method="post" action="<%= s %>GARTANIA.Training">
  <table class="form">
    <tr><th>Library</th><td><input name="library" value="<%= StringEscapeUtils.escapeHtml(lib == null ? "MRCWORKLIB" : lib.toString()) %>"></td></tr>
  </table>
  <button type="submit" name="regenerate" value="3">Create</button>
  <button type="submit" name="regenerate" value="2">Create anew</button>
</form>
</body>
</html>
