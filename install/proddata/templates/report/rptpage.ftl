<#-- Report page (MRCTPLFILE primary template, output .html): a FreeMarker page that the report renders at run time
     (ReportServlet: head up to mrc_splash, body, foot from page.debugInfo; the HTML, PDF and Excel outputs) and
     its preview (PREVIEWRPT), so its own directives are kept as they are (noparse). Model: appdata (appl, fields). -->
<#assign appl = appdata.appl>
<!DOCTYPE html>
<!-- ${appl.dictionary}.${appl.pgm_name?trim}s (ReportServlet) renders this page: the report's sections, each with its
     detail rows and the totals it closes, deepest level first. -->
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse><#if page.message?has_content><p class="message">${page.message}</p></#if></#noparse>
<!--mrc_splash-->
<table class="report">
<thead>
<tr>
<#list appdata.fields as f>
<th>${(f.desc!f.name)?trim?html}</th>
</#list>
</tr>
</thead>
<tbody>
<#noparse><#list report as section>
<#list section.delailRows as row></#noparse>
<tr><#list appdata.fields as f><td>${"$"}{row.${f.name_htm}?html}</td></#list></tr>
<#noparse></#list>
<#list section.subtotals?reverse as subtotal>
<#if subtotal.dsp == 1></#noparse>
<tr class="total"><#list appdata.fields as f><td>${"$"}{subtotal.${f.name_htm}?html}</td></#list></tr>
<#noparse></#if>
</#list>
</#list></#noparse>
</tbody>
</table>
<!-- page.debugInfo -->
</body>
</html>
