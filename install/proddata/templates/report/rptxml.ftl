<#-- Data page of a report (output .xml): a FreeMarker page that the report renders at run time for its XML output
     (the part before csv) and its CSV outputs (the part inside csv); its own directives are kept as they are
     (noparse). Model: appdata (appl, fields). -->
<#assign appl = appdata.appl>
<?xml version="1.0" encoding="UTF-8"?>
<dataroot_r${appl.pgm_name?trim}>
<#noparse><#list report as section>
<#list section.delailRows as row></#noparse>
<row><#list appdata.fields as f><${f.name_en}>${"$"}{row.${f.name_htm}?xml}</${f.name_en}></#list></row>
<#noparse></#list>
<#list section.subtotals?reverse as subtotal>
<#if subtotal.dsp == 1></#noparse>
<total><#list appdata.fields as f><${f.name_en}>${"$"}{subtotal.${f.name_htm}?xml}</${f.name_en}></#list></total>
<#noparse></#if>
</#list>
</#list></#noparse>
</dataroot_r${appl.pgm_name?trim}>
<csv><#noparse><#if withhead == "1"></#noparse><#list appdata.fields as f>"${(f.desc!f.name)?trim?replace('"', '""')}"<#sep>,</#list>
<#noparse></#if><#list report as section>
<#list section.delailRows as row></#noparse>
<#list appdata.fields as f>"${"$"}{row.${f.name_htm}?replace('"', '""')}"<#sep>,</#list>
<#noparse></#list>
<#list section.subtotals?reverse as subtotal>
<#if subtotal.dsp == 1></#noparse>
<#list appdata.fields as f>"${"$"}{subtotal.${f.name_htm}?replace('"', '""')}"<#sep>,</#list>
<#noparse></#if>
</#list>
</#list></#noparse></csv>
