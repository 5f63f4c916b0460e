<#-- Settings of a report (MRCTPLFILE properties template, output p.xml), read at run time by AppConfig: the app's
     template properties (MRCDCTPROP) over the dictionary's defaults. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
    <max_web_records pdesc="max_web_records" value="${template_property("max_web_records", "10000")}"></max_web_records>
  </Program_Options>
  <Others tabDescription="Others">
  </Others>
</app_config>
