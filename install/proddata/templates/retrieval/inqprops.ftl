<#-- Settings of a retrieval (MRCTPLFILE properties template, output p.xml), read at run time by AppConfigRet:
     the app's template properties (MRCDCTPROP) over the dictionary's defaults. Each section carries the
     tabDescription the property editor lists it under. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
    <max_rows pdesc="max_rows" value="${template_property("max_rows", "10")}"></max_rows>
    <list_value pdesc="list_value" value="${template_property("list_value", "")}"></list_value>
    <list_description pdesc="list_description" value="${template_property("list_description", "")}"></list_description>
  </Program_Options>
  <Miscellaneous tabDescription="Miscellaneous">
    <remove_counter pdesc="remove_counter" value="${template_property("remove_counter", "1")}"></remove_counter>
  </Miscellaneous>
  <Others tabDescription="Others">
  </Others>
</app_config>
