<#-- Settings of an upload app (MRCTPLFILE properties template, output p.xml), read at run time by AppConfig:
     the app's template properties (MRCDCTPROP) over the dictionary's defaults. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
    <max_rows_for_error pdesc="max_rows_for_error" value="${template_property("max_rows_for_error", "100")}"></max_rows_for_error>
  </Program_Options>
  <Others tabDescription="Others">
  </Others>
</app_config>
