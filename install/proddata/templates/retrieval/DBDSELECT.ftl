<#-- app.events.retrieval.OutputSelections (lib, name): a dashboard's selection dialog, written to NAME_d.html of
     the library in the run time from the selections of LIB/mrc_dashboards.txt (selections, location: SELLOC).
     What it writes is a template in its turn: mrc.Dashboard shows the part between the dialog markers in the
     dashboard page (DashboardSelections), each filter's input (R001, R002 ...) with the value of the request. -->
<!--Begin_Selection_Dialog-->
<form method="get" action="mrc.Dashboard" class="selections ${location!""}">
<#noparse>
<input type="hidden" name="lib" value="${(dashboard.library!"")?html}">
<input type="hidden" name="name" value="${dashboardName?html}">
</#noparse>
<#list selections as s><#if s.filter??>
<p><label>${(s.filter.name!s.field!"")?html} <input name="${s.filter.inputId}" value="${r'${(dashboard.selections['}${s?index}${r'].filter.value!"")?html}'}"></label></p>
</#if></#list>
<button type="submit">Apply</button>
</form>
<!--End_Selection_Dialog-->
