<#--
  The table part of an advanced web service app's SQL (CalciteReflectiveSchemaSqlRenderer, for AppData: the
  statements of the servlet's setFiles that SQLParts2.printSql writes for a database app). Its tables are the
  included tables of the WebServiceModel "model", in the Calcite schema WebServiceSchema that the app builds from
  the service's answer (reflective_schema_target.ftl), aliased T01, T02, ... in list order; each child table is
  joined to its parent on their join columns. Names as reflective_schema_target.ftl gives them.
-->
<#function javaName name>
  <#return name?replace("#", "P_")?replace("@", "A_")?replace(" ", "S_")?replace("/", "L_")?replace("$", "D_")?replace("&", "M_")?replace("-", "Q_")?replace(">", "G_")?replace("[^A-Za-z0-9_]", "_", "r")>
</#function>
<#assign tables = model.tableList?filter(t -> t.inclusion == "INCLUDE")>
<#assign aliases = {}>
<#list tables as t><#assign aliases = aliases + {t.name: "T" + (t?counter < 10)?then("0", "") + t?counter}></#list>
<#assign joins = model.joinList?filter(j -> aliases[j.fromColumn.tableName]?? && aliases[j.toColumn.tableName]??)>
String sqlFile = "WebServiceSchema.${javaName(tables[0].name)} ${aliases[tables[0].name]}";
<#if tables?size == 1>
boolean hasJoinFile = false;
String[] sqlJoinFile = null;
String[] sqlJoins = null;
String[] sqlJoinTypes = null;
String sqlJoinType = null;
<#else>
boolean hasJoinFile = true;
String sqlJoinType = " left outer join";
String[] sqlJoinFile = {
<#list tables[1..] as t>
    "WebServiceSchema.${javaName(t.name)} ${aliases[t.name]}",
</#list>
   };
String[] sqlJoins = {
<#list joins as j>
    "${aliases[j.fromColumn.tableName]}.${javaName(j.fromColumn.name)}=${aliases[j.toColumn.tableName]}.${javaName(j.toColumn.name)} ",
</#list>
  };
String[] sqlJoinTypes = {
<#list joins as j>
    " left outer join "<#sep>,</#sep>
</#list>
  };
</#if>
String[] logicals = {};
String[] logicalFields = { };
String[][] sqlWhere = null;
