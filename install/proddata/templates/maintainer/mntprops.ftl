<#-- Settings of a maintainer, grid or upload app (MRCTPLFILE properties template, output p.xml), read at
     run time by AppConfig: the app's template properties (MRCDCTPROP) over the dictionary's defaults;
     allow_add/update/delete 0 allows the action (an add checking first that the key is new), 2 refuses it. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
    <max_rows pdesc="max_rows" value="${template_property("max_rows", "10")}"></max_rows>
    <allow_add pdesc="allow_add" value="${template_property("allow_add", "0")}"></allow_add>
    <allow_update pdesc="allow_update" value="${template_property("allow_update", "0")}"></allow_update>
    <allow_delete pdesc="allow_delete" value="${template_property("allow_delete", "0")}"></allow_delete>
  </Program_Options>
  <Others tabDescription="Others">
  </Others>
</app_config>
