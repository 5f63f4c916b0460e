<#-- List page of a maintainer (MRCTPLFILE primary template, output s.html): a FreeMarker page that the app
     renders with PageMaker at run time (table_rows, page), so its own directives are kept as they are
     (noparse); each row links to the form (<APP>m.html) to change, copy or delete it. Model: appdata. -->
<#assign appl = appdata.appl>
<#assign url = appl.dictionary + "." + appl.pgm_name?trim + "s">
<#assign keyparms><#list appdata.fields?filter(f -> f.isKey!false) as k>&amp;${k.name}=${"$"}{(row.fldValue("${k.name}")!)?url('UTF-8')}</#list></#assign>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse><#if page.message?has_content><p class="message">${page.message}</p></#if></#noparse>
<p><a href="${url}?action_mode=add">Add</a></p>
<table>
<thead>
<tr>
<#list appdata.fields as f>
<th>${(f.desc!f.name)?trim?html}</th>
</#list>
<th></th>
</tr>
</thead>
<tbody>
<#noparse><#list table_rows as row></#noparse>
<tr>
<#list appdata.fields as f>
<td>${"$"}{row.fldValue("${f.name}")!}</td>
</#list>
<td><a href="${url}?action_mode=update${keyparms}">Change</a> <a href="${url}?action_mode=copy${keyparms}">Copy</a> <a href="${url}?action_mode=delete${keyparms}">Delete</a></td>
</tr>
<#noparse></#list></#noparse>
</tbody>
</table>
</body>
</html>
