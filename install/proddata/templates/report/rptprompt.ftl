<#-- Prompt page of a report (output s.html): a FreeMarker page that the report renders at run time before it runs
     (ReportServlet, run=0): the values of its run-time selections (R001...), the levels to show and the output
     format; its own directives are kept as they are (noparse). Model: appdata (appl, selections, keys). -->
<#assign appl = appdata.appl>
<!DOCTYPE html>
<!-- ${appl.dictionary}.${appl.pgm_name?trim}s (ReportServlet, run=0) renders this page: the prompt values, the levels
     and the output format of the report it runs on submit (run=1). -->
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse><#if page.message?has_content><p class="message">${page.message}</p></#if></#noparse>
<form method="post" action="${appl.dictionary}.${appl.pgm_name?trim}s">
<input type="hidden" name="run" value="1">
<table>
<#list appdata.selections as s>
<#assign r = "R" + (s?counter < 10)?then("00", "0") + s?counter>
<tr><td><label for="${r}">${(s.flddesc!s.field)?trim?html} ${(s.reldesc!"")?html}</label></td>
<td><input id="${r}" name="${r}" value="${"$"}{((selection[${s?counter}].value)!"")?html}"></td>
<td>${"$"}{((selection[${s?counter}].error)!"")?html}</td></tr>
</#list>
<tr><td><label><input type="checkbox" name="D_DETAIL" value="1"<#if (appl.sumdet!"")?trim != "S"> checked</#if>> Detail rows</label></td></tr>
<#list appdata.keys?sort_by("seqno") as k>
<tr><td><label><input type="checkbox" name="S_${k.name_fi}" value="1"<#if (k.subTotal!"")?trim == "Y"> checked</#if>> Totals by ${(appdata.fields?filter(f -> f.name == k.name)?first.desc)?trim?html}</label></td></tr>
</#list>
<tr><td><label><input type="checkbox" name="G_TOTAL" value="1" checked> Grand total</label></td></tr>
<tr><td><select name="outfmt">
<option value="0">HTML</option>
<option value="11">PDF</option>
<option value="13">Excel</option>
<option value="12">CSV</option>
<option value="23">JSON</option>
</select></td></tr>
</table>
<button type="submit">Run</button>
</form>
</body>
</html>
