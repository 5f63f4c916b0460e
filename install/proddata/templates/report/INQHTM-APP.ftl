<#-- The app's specification (output <APP>_.xml in the specs folder): its number, files and fields. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_spec library="${appdata.appl.dictionary}" number="${appdata.appl.retrn?c}" name="${appdata.appl.pgm_name?trim}">
  <description>${appdata.appl.description?trim?xml}</description>
<#list appdata.fields as f>
  <field name="${f.name?xml}" length="${f.length?c}" file="${f.fileNumber?c}">${(f.desc!"")?trim?xml}</field>
</#list>
</app_spec>
