<#-- Settings of a summary (MRCTPLFILE properties template, output p.xml), read at run time by AppConfig: the
     dictionary's settings (mrc_servlet_config.xml) serve it. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Program_Options tabDescription="Program Options">
  </Program_Options>
</app_config>
