<#-- Page of a grid maintainer (MRCTPLFILE primary template, output s.html): a FreeMarker page that the app
     renders with PageMaker at run time (table_rows, page), so its own directives are kept as they are
     (noparse); one form holds the rows of the page, each field named <FIELD>_row<n>, a deleterow box per row,
     and posts them all at once (btn_mnt). Model: appdata. -->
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
<th>Delete</th>
</tr>
</thead>
<tbody>
<#noparse><#list table_rows as row></#noparse>
<tr>
<#list appdata.fields as f>
<#if f.isKey!false>
<td>${"$"}{row.fldValue("${f.name}")!}</td>
<#else>
<td><input name="${f.name}_row${"$"}{row?index}" value="${"$"}{row.fldValue("${f.name}")!}" maxlength="${f.length?c}"></td>
</#if>
</#list>
<td><input type="checkbox" name="deleterow" value="${"$"}{row?index}"></td>
</tr>
<#noparse></#list></#noparse>
</tbody>
</table>
<p><input type="submit" name="btn_mnt" value="Save"></p>
</form>
</body>
</html>
