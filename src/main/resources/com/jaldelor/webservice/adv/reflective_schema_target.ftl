<#--
  The Calcite schema class of an advanced web service app (CalciteReflectiveSchemaTargetRenderer, for AppData):
  class ${classname}, built from the service's JSON answer, holds a public array per table of the WebServiceModel
  "model", whose rows have a public field per column; Calcite's ReflectiveSchema serves the arrays as the tables
  of the app's SQL (sql.ftl). A row's joinToChild column holds its number, and the rows of its child tables hold
  that number in their joinToParent column. Names with characters Java doesn't take are encoded as
  com.jaldelor.util.Utils.encodeFieldName encodes field names, other such characters become "_".
-->
<#function javaName name>
  <#return name?replace("#", "P_")?replace("@", "A_")?replace(" ", "S_")?replace("/", "L_")?replace("$", "D_")?replace("&", "M_")?replace("-", "Q_")?replace(">", "G_")?replace("[^A-Za-z0-9_]", "_", "r")>
</#function>
<#function javaType column>
  <#switch column.type?string>
    <#case "DOUBLE"><#return "Double">
    <#case "BOOLEAN"><#return "Boolean">
    <#case "JOIN"><#case "JOIN_TO_CHILD"><#case "JOIN_TO_PARENT"><#return "Integer">
    <#default><#return "String">
  </#switch>
</#function>
    public static class ${classname} {
<#list model.tableList as t>
        public ${javaName(t.name)}[] ${javaName(t.name)};
</#list>
<#list model.tableList as t>
        private final java.util.List<${javaName(t.name)}> rows${javaName(t.name)} = new java.util.ArrayList<>();
</#list>

        /** The tables of the answer: root is the JSON of the service's answer. */
        public ${classname}(String root) {
            com.google.gson.JsonElement json = com.google.gson.JsonParser.parseString(root);
<#assign rootPath = model.tableList[0].jsonName>
<#if rootPath != "$">
<#list rootPath?remove_beginning("$.")?split(".") as key>
            json = member(json, "${key?j_string}");
</#list>
</#if>
            add${javaName(model.tableList[0].name)}(json, null);
<#list model.tableList as t>
            ${javaName(t.name)} = rows${javaName(t.name)}.toArray(new ${javaName(t.name)}[0]);
</#list>
        }
<#list model.tableList as t>
<#assign columns = model.tableColumns[t.name]>

        /** ${t.jsonName} */
        public static class ${javaName(t.name)} {
<#list columns as c>
            public ${javaType(c)} ${javaName(c.name)};
</#list>
        }

        private void add${javaName(t.name)}(com.google.gson.JsonElement e, Integer parent) {
            if (e == null || e.isJsonNull()) return;
<#if t.type == "ARRAY">
            if (e.isJsonArray()) {
                for (com.google.gson.JsonElement item : e.getAsJsonArray()) add${javaName(t.name)}(item, parent);
                return;
            }
</#if>
            ${javaName(t.name)} row = new ${javaName(t.name)}();
            rows${javaName(t.name)}.add(row);
            Integer id = rows${javaName(t.name)}.size();
<#list columns as c>
<#switch c.type?string>
<#case "JOIN_TO_PARENT">
            row.${javaName(c.name)} = parent;
<#break>
<#case "JOIN_TO_CHILD">
<#case "JOIN">
            row.${javaName(c.name)} = id;
<#break>
<#default>
<#assign value = t.primitiveArray?then("e", "member(e, \"" + c.serializedName?j_string + "\")")>
            row.${javaName(c.name)} = ${javaType(c)?uncap_first}Of(${value});
</#switch>
</#list>
<#list model.tableList?filter(child -> child.parent?? && child.parent.name == t.name) as child>
            add${javaName(child.name)}(member(e, "${child.name[4..]?j_string}"), id);
</#list>
        }
</#list>

        private static com.google.gson.JsonElement member(com.google.gson.JsonElement e, String key) {
            return e != null && e.isJsonObject() ? e.getAsJsonObject().get(key) : null;
        }

        private static String stringOf(com.google.gson.JsonElement e) {
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        private static Double doubleOf(com.google.gson.JsonElement e) {
            return e == null || !e.isJsonPrimitive() ? null : e.getAsDouble();
        }

        private static Boolean booleanOf(com.google.gson.JsonElement e) {
            return e == null || !e.isJsonPrimitive() ? null : e.getAsBoolean();
        }
    }
