<#-- Settings of an AI assistant (MRCTPLFILE properties template, output p.xml), read at run time by AppConfigGrid;
     the assistant's own settings (model, memory, tools) are the AI properties of the app's <APP>s.json. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
    <max_rows pdesc="max_rows" value="1"></max_rows>
  </Program_Options>
  <Others tabDescription="Others">
  </Others>
</app_config>
