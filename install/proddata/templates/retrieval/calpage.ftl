<#-- Page of a calendar (MRCTPLFILE primary template, output s.html): a FreeMarker page that the app renders
     with PageMaker at run time (weeks, page, year, month), so its own directives are kept as they are
     (noparse); a row of the table per week, each day with the app's fields of its rows. Model: appdata. -->
<#assign appl = appdata.appl>
<#assign url = appl.dictionary + "." + appl.pgm_name?trim + "s">
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>${appl.description?trim?html}</title>
</head>
<body>
<h1>${appl.description?trim?html}</h1>
<#noparse>
<#if page.message?has_content><p class="message">${page.message}</p></#if>
<p><a href="</#noparse>${url}<#noparse>?year=${(month == 1)?then(year - 1, year)?c}&amp;month=${(month == 1)?then(12, month - 1)?c}">Previous</a>
${year?c}-${month?c}
<a href="</#noparse>${url}<#noparse>?year=${(month == 12)?then(year + 1, year)?c}&amp;month=${(month == 12)?then(1, month + 1)?c}">Next</a></p>
<table>
<tr><th>Sun</th><th>Mon</th><th>Tue</th><th>Wed</th><th>Thu</th><th>Fri</th><th>Sat</th></tr>
<#list weeks as week>
<tr>
<#list week as day>
<td><#if day.isSelectedMonth><b>${day.daynum}</b><#else>${day.daynum}</#if>
<#list day.event as row>
</#noparse>
<br><#list appdata.fields as f>${"$"}{row.fldValue("${f.name}")!}<#sep> </#list>
<#noparse>
</#list>
</td>
</#list>
</tr>
</#list>
</table>
</#noparse>
</body>
</html>
