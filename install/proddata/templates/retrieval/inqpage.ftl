<#-- Page of a retrieval (MRCTPLFILE primary template, output s.html): a FreeMarker page that the app renders
     with PageMaker at run time (table_rows, page, row0, row), so its own directives are kept as they are
     (noparse). Model: appdata (appl, fields). -->
<#assign appl = appdata.appl>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<form method="post" action="${appl.dictionary}.${appl.pgm_name?trim}s">
<#noparse><#if page.message?has_content><p class="message">${page.message}</p></#if></#noparse>
<table class="mrc-table">
<thead>
<tr>
<#list appdata.fields as f>
<th>${(f.desc!f.name)?trim?html}</th>
</#list>
</tr>
</thead>
<tbody>
<#noparse><#list table_rows as row></#noparse>
<tr>
<#list appdata.fields as f>
<td>${"$"}{row.${f.name_en}}</td>
</#list>
</tr>
<#noparse></#list></#noparse>
</tbody>
</table>
</form>
</body>
</html>
