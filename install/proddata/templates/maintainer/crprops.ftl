<#-- Settings of a content retriever (MRCTPLFILE properties template, output p.xml), read at run time by AppConfigGrid;
     its own settings (store, embedding model) are the AI properties of the app's <APP>s.json. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
    <max_rows pdesc="max_rows" value="1"></max_rows>
  </Program_Options>
  <Others tabDescription="Others">
  </Others>
</app_config>
