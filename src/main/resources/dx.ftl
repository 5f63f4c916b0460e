<!DOCTYPE html>
<#-- mrc.AnalyticsServlet, the Data Explorer of a library (WEB-INF/classes/dx.ftl): its header (DX_header_text,
     menu_url and DX_help_url of mrc-runtime.properties), the signed-on user, and the request to
     com.jaldelor.analytic.App (url App) that loads a saved design (load: its id) or, with load empty, what
     there is to explore. -->
<#assign title = headerText?has_content?then(headerText, "Data Explorer")>
<html>
<head><meta charset="utf-8"><title>${title?html}</title></head>
<body>
<h1>${title?html}</h1>
<p class="user">${usr?html} (${lib?html})</p>
<#if menuURL?has_content><p><a href="${menuURL?html}">Menu</a></p></#if>
<form method="get" action="App">
  <input type="hidden" name="lib" value="${lib?html}">
  <label>Saved design <input name="load" value="${load?html}"></label>
  <button type="submit">Load</button>
</form>
<p><a href="${helpURL?html}">Help</a></p>
</body>
</html>
