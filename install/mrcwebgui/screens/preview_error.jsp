<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%
  // The page the builder's previews (GARTANIA.PREVIEW... and the report servlets' previews, through
  // /webapp/mrc/screens/preview_error.jsp) send the browser to when an application can not be previewed: why
  // (error_type: error, inmemory, missing_required).
  String type = request.getParameter("error_type");
%><!DOCTYPE html>
<html>
<head>
<meta charset="utf-8">
<title>Preview</title>
</head>
<body>
<h1>Preview</h1>
<% if ("inmemory".equals(type)) { %>
<p class="error">This application runs in memory and can not be previewed; build it and run it.</p>
<% } else if ("missing_required".equals(type)) { %>
<p class="error">The application misses what it needs to be previewed; complete its specification first.</p>
<% } else { %>
<p class="error">The application could not be previewed; build it to see why.</p>
<% } %>
</body>
</html>
