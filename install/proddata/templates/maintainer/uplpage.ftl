<#-- Page of an upload app (MRCTPLFILE primary template, output s.html): a FreeMarker page that the app renders
     with PageMaker at run time (page, rowsWithError), so its own directives are kept as they are (noparse);
     the form posts a file with its load options, and the counts and rows in error of the last load follow.
     Model: appdata. -->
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
<form method="post" enctype="multipart/form-data" action="${appl.dictionary}.${appl.pgm_name?trim}s">
<p><label>File (CSV or Excel) <input type="file" name="file"></label></p>
<p><label>Rows whose key is there already <select name="load_action"><option value="0">are in error</option><option value="1">are skipped</option><option value="2">are changed</option></select></label></p>
<p><label>CSV columns separated by <select name="csvdelimiter"><option value="1">comma</option><option value="0">tab</option></select></label>
<label><input type="checkbox" name="topLineIsHead" value="1" checked> first line holds the column names</label></p>
<p><input type="submit" value="Load"></p>
</form>
<table>
<tr><#list appdata.fields as f><th>${(f.desc!f.name)?trim?html}</th></#list></tr>
<#noparse><#list rowsWithError as row><tr><#list row as value><td>${value!}</td></#list></tr></#list></#noparse>
</table>
</body>
</html>
