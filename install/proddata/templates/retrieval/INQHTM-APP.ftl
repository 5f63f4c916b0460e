<#-- The app's specification (output <APP>_.xml in the specs folder; <APP>_tmp.xml when the builder's rebuild prompt,
     GARTANIA.MRC901, asks what changed since): its title, template, fields, keys, selections, calculations, external
     objects and links, as com.jaldelor.xmlfile.appspecs.Application reads them (AppSpecs, and the model diff,
     com.jaldelor.api.model.diff.AppModelDiffChecker, which renders this file from a saved model). -->
<?xml version="1.0" encoding="UTF-8"?>
<application>
  <title>${(appdata.appl.description!"")?trim?xml}</title>
  <program>${appdata.appl.pgm_name?trim}</program>
  <template>${(application.tplDesc!"")?trim?xml}</template>
  <jointype>${application.JDFTVLDesc}</jointype>
  <sumdet>${(application.SUMDET!"")?trim}</sumdet>
  <tploption>${(application.tplOptions!"")?xml}</tploption>
  <fields>
<#list appdata.fieldso?filter(f -> !(f.isCalc!false)) as f>
    <field><seq>${f?counter}</seq><name>${f.name?trim}</name><type>${(f.type!"")?trim}</type><length>${f.length?c}</length><decimal>${(f.decimal!"")?trim}</decimal><relation>${(f.relation!"")?trim?xml}</relation><description>${(f.desc!"")?trim?xml}</description><pattern>${(f.pattern!"")?xml}</pattern></field>
</#list>
  </fields>
  <keys>
<#list appdata.keys as k>
    <key><seq>${k?counter}</seq><field>${k.name?trim}</field><type>${(k.ascDesc!"")?trim}</type><subtotal>${(k.subTotal!"")?trim}</subtotal></key>
</#list>
  </keys>
  <selections>
<#list appdata.selectionsSpec as s>
    <selection><seq>${s?counter}</seq><field>${s.field?trim}</field><relationship>${(s.reltn!"")?trim}</relationship><value>${(s.value!"")?trim?xml}</value><andor>${(s.andor!"")?trim?cap_first}</andor><defaultVal>${(s.defaultVal!"")?xml}</defaultVal></selection>
</#list>
  </selections>
  <calculations>
<#list appdata.fieldso?filter(f -> f.isCalc!false) as f>
    <calculation><seq>${f?counter}</seq><name>${f.name?trim}</name><type>${(f.type!"")?trim}</type><length>${f.length?c}</length><decimal>${(f.decimal!"")?trim?has_content?then(f.decimal?trim?number?c, "0")}</decimal><description>${(f.desc!"")?trim?xml}</description><calcCases>
  <#list f.calcCases![] as c>
      <calcCase><condition>${(c.conditionsStringRaw!"")?xml}</condition><expression>${(c.rawExpr!"")?xml}</expression></calcCase>
  </#list>
    </calcCases></calculation>
</#list>
  </calculations>
  <extobjects>
<#list appdata.extobjs as o>
    <extobject><seq>${o?counter}</seq><name>${o.name?trim}</name><location>${(o.location!"")?trim}</location><description>${(o.desc!"")?trim?xml}</description><parameters>
  <#list o.objparms as p>
      <parameter><seq>${p?counter}</seq><map>${(p.map!"")?trim}</map></parameter>
  </#list>
    </parameters></extobject>
</#list>
  </extobjects>
  <links>
<#list appdata.links as l>
    <link><seq>${l?counter}</seq><linkto>${(l.tapgm!"")?trim}</linkto></link>
</#list>
  </links>
</application>
