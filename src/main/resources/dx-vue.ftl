<!DOCTYPE html>
<#-- mrc.AnalyticsServlet with vue=1, the Data Explorer of a library (WEB-INF/classes/LIB/dx-vue.ftl, else this
     one): as dx.ftl, its requests to com.jaldelor.analytic.App with vue=1 (the saved designs of
     dxsaveddesigns-vue). -->
<#assign title = headerText?has_content?then(headerText, "Data Explorer")>
<html>
<head><meta charset="utf-8"><title>${title?html}</title></head>
<body>
<h1>${title?html}</h1>
<p class="user">${usr?html} (${lib?html})</p>
<#if menuURL?has_content><p><a href="${menuURL?html}">Menu</a></p></#if>
<form method="get" action="App">
  <input type="hidden" name="lib" value="${lib?html}">
  <input type="hidden" name="vue" value="1">
  <label>Saved design <input name="load" value="${load?html}"></label>
  <button type="submit">Load</button>
</form>
<p><a href="${helpURL?html}">Help</a></p>
</body>
</html>
