<#-- Settings of a calendar (MRCTPLFILE properties template, output p.xml), read at run time by ConfigStore:
     the app's template properties (MRCDCTPROP) over the dictionary's defaults; max_rows bounds the rows of
     the weeks shown. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
    <max_rows pdesc="max_rows" value="${template_property("max_rows", "500")}"></max_rows>
  </Program_Options>
  <Others tabDescription="Others">
  </Others>
</app_config>
