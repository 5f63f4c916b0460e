<#-- Settings of a summary (MRCTPLFILE properties template, output p.xml), read at run time by AppConfig: the
     dictionary's settings (mrc_servlet_config.xml) serve it; the tab Others takes the ones the app overrides. -->
<?xml version="1.0" encoding="UTF-8"?>
<app_config>
  <Others tabDescription="Others">
  </Others>
</app_config>
