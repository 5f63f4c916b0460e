<#-- Form page of a maintainer (MRCTPLFILE page template, output m.html): a FreeMarker page that the app
     renders with PageMaker at run time (row, page), as its preview does (GARTANIA.PREVIEWMNT, from the m_ page
     HTMLGenerator writes), so its own directives are kept as they are (noparse);
     it posts the row back to the app in the action mode the app hands it, with one_step 1 for
     the saving step (AUR, URD, DDR) that MUtil.checkAllowMode refuses without it. Model: appdata. -->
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
<input type="hidden" name="action_mode" value="${"$"}{page.action_mode}">
<#noparse><input type="hidden" name="one_step" value="${["AUR", "URD", "DDR"]?seq_contains(page.action_mode!)?then(1, 0)}"></#noparse>
<#list appdata.fields as f>
<p><label>${(f.desc!f.name)?trim?html} <input name="${f.name}" value="${"$"}{row.fldValue("${f.name}")!}" maxlength="${f.length?c}"></label></p>
</#list>
<p><input type="submit" value="OK"></p>
</form>
<p><a href="${appl.dictionary}.${appl.pgm_name?trim}s">List</a></p>
</body>
</html>
