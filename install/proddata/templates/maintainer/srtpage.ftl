<#-- Page of a sortable grid maintainer (MRCTPLFILE primary template, output s.html): a FreeMarker page that the
     app renders with PageMaker at run time (table_rows, page), so its own directives are kept as they are
     (noparse); the rows' fields go back in the order the rows stand in the form (btn_mnt), and Up moves a
     row above the one before it. Model: appdata. -->
<#assign appl = appdata.appl>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse><#if page.message?has_content><p class="message">${page.message}</p></#if></#noparse>
<form method="post" action="${appl.dictionary}.${appl.pgm_name?trim}s">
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
<td>${"$"}{row.fldValue("${f.name}")!}<input type="hidden" name="${f.name}" value="${"$"}{row.fldValue("${f.name}")!}"></td>
</#list>
<td><button type="button" onclick="var r = this.closest('tr'); if (r.previousElementSibling) r.parentNode.insertBefore(r, r.previousElementSibling);">Up</button></td>
</tr>
<#noparse></#list></#noparse>
</tbody>
</table>
<p><input type="submit" name="btn_mnt" value="Save"></p>
</form>
</body>
</html>
