<#-- Page of a summary (MRCTPLFILE primary template, output s.html): a FreeMarker page that the summary renders at run
     time (SummaryServlet): the values of its run-time selections (R001...) before it runs, and whether it wrote its
     summary file; its own directives are kept as they are (noparse). Model: appdata (appl, selections). -->
<#assign appl = appdata.appl>
<!DOCTYPE html>
<!-- ${appl.dictionary}.${appl.pgm_name?trim}s (SummaryServlet) renders this page: the prompt values of the summary it runs
     on submit (run=2), then whether it wrote ${(appl.sumflib!"")?trim}.${(appl.sumfile!"")?trim}. -->
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse><#if page.message?has_content><p class="message">${page.message}</p></#if></#noparse>
<#noparse><#if page.editok == "y"></#noparse><p class="message">${(appl.sumflib!"")?trim}.${(appl.sumfile!"")?trim} written.</p><#noparse></#if></#noparse>
<form method="post" action="${appl.dictionary}.${appl.pgm_name?trim}s">
<input type="hidden" name="run" value="2">
<table>
<#list appdata.selections as s>
<#assign r = "R" + (s?counter < 10)?then("00", "0") + s?counter>
<tr><td><label for="${r}">${(s.flddesc!s.field)?trim?html} ${(s.reldesc!"")?html}</label></td>
<td><input id="${r}" name="${r}" value="${"$"}{((selection[${s?counter}].value)!"")?html}"></td>
<td>${"$"}{((selection[${s?counter}].error)!"")?html}</td></tr>
</#list>
</table>
<button type="submit">Run</button>
</form>
</body>
</html>
