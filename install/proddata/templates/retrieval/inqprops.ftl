<#-- Settings of a retrieval (MRCTPLFILE properties template, output p.xml), read at run time by AppConfig:
     the app's template properties (MRCDCTPROP) over the dictionary's defaults. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options>
    <max_rows pdesc="max_rows" value="${template_property("max_rows", "10")}"></max_rows>
  </Program_Options>
</app_config>
