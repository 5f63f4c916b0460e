<#-- Page of a retrieval (MRCTPLFILE primary template, output s.html): a FreeMarker page that the app renders
     with PageMaker at run time (table_rows, page, row0, row), so its own directives are kept as they are
     (noparse). Its form posts back to the app: a relation and value per field (rls_, val_) and Search
     (btn_search), Previous and Next (btn_prev, btn_next) with the page it shows (pageNum, total_rows), as
     RetrievalServlet.getAction and getRequests read them. A saved model's page (GenericProgram) reads the same
     references, ${row.X} and ${page.rls_X}, through the lookups PageMaker puts in their place. Model: appdata
     (appl, fields). -->
<#assign appl = appdata.appl>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse><#macro relation name chosen><select name="rls_${name}"><#list ["EQ", "NE", "GT", "GE", "LT", "LE", "CT"] as r><option<#if r == chosen> selected</#if>>${r}</option></#list></select></#macro></#noparse>
<form method="post" action="${appl.dictionary}.${appl.pgm_name?trim}s">
<#noparse><#if page.message?has_content><p class="message">${page.message}</p></#if></#noparse>
<table class="mrc-table">
<thead>
<tr>
<#list appdata.fields as f>
<th>${(f.desc!f.name)?trim?html}</th>
</#list>
</tr>
<tr>
<#list appdata.fields as f>
<td>${"<@"}relation "${f.name}" "${"$"}{page.rls_${f.name_en}}"/> <input name="val_${f.name}" value="${"$"}{page.val_${f.name_en}?html}"></td>
</#list>
</tr>
</thead>
<tbody>
<#noparse><#list table_rows as row></#noparse>
<tr>
<#list appdata.fields as f>
<td>${"$"}{row.${f.name_htm}}</td>
</#list>
</tr>
<#noparse></#list></#noparse>
</tbody>
</table>
<#noparse>
<input type="hidden" name="pageNum" value="${page.pageNum?c}">
<input type="hidden" name="total_rows" value="${page.total_rows?c}">
<input type="submit" name="btn_search" value="Search">
<input type="submit" name="btn_prev" value="Previous" ${page.disabledPrev!}>
<input type="submit" name="btn_next" value="Next" ${page.disabledNext!}>
<p>Page ${page.pageNum} of ${page.total_pages}</p>
</#noparse>
</form>
</body>
</html>
