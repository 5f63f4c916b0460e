<#-- Parts that the maintainer, grid, sortable and calendar servlet templates share (included, not a file
     of its own): the request values of the fields, and the nested Mapper, Field and Page of the app, as
     the builder's generated apps have them; a calendar's (calendar=true) read the day of each row (the
     column JIANHUA2 that CalendarServlet.addCalendarSql adds) and its Page is a CalendarPageAttr, whose
     first field is the date of the calendar. Model: appdata (appl, fields). -->
<#-- Java type of a field's column value: dates, numbers (no blank decimals), else text -->
<#function jtype f><#if f.trueDate><#return "Date"><#elseif f.datatype == 0><#return "BigDecimal"><#else><#return "String"></#if></#function>

<#macro requestsToAppfields>
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
<#list appdata.fields as f>
        attr.setRls_${f.name_en}(getRequestParam(req, "rls_${f.name}", ""));
        attr.setVal_${f.name_en}(getRequestParam(req, "val_${f.name}", ""));
</#list>
        attr.setAdvSearchValues(appfields);
        for (AppField fld : appfields) {
            fld.value = getRequestParam(req, fld.realName(), null);
        }
        return appfields;
    }
</#macro>

<#-- formatResult: the text of each field of the rows, as its edit pattern formats the column value -->
<#macro formatResult rowsType fieldsType=rowsType>
    protected void formatResult(${rowsType} rows, ${fieldsType} appfields) {
        FormatNumber fmt = new NumberFormat();
        for (Object rowm : rows) {
            Field row = (Field) rowm;
<#list appdata.fields as f>
            row.set${f.name_en}(MntUtil.trimRight(fmt.format(row.get${f.name_en}_o(), "${f.name}", appfields)));
</#list>
        }
    }
</#macro>

<#macro mapperFieldPage calendar=false>
    /** Maps each result row to a Field, columns in the order of the select list. */
    static class Mapper extends ${calendar?then("MrcRowMapper", "ResultMapper")} {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
<#list appdata.fields as f>
  <#if jtype(f) == "String">
            row.set${f.name_en}_o(checkNull(rs.getString(${f?counter})));
  <#elseif jtype(f) == "Date">
            row.set${f.name_en}_o(rs.getDate(${f?counter}));
  <#else>
            row.set${f.name_en}_o(checkNull(rs.getBigDecimal(${f?counter})));
  </#if>
</#list>
<#if calendar>
            row.JIANHUA2_o = checkNull(rs.getBigDecimal(rs.findColumn("JIANHUA2")));
</#if>
            return row;
        }

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }

        String checkNull(String s) {
            return s == null ? "" : s;
        }
    }

    /** One row: the _o members hold the column values, the plain members their text on the page. */
    public static class Field extends FieldMnt implements Cloneable {
        private static final long serialVersionUID = 1L;
<#list appdata.fields as f>
        private String ${f.name_fi} = "";
        private String msg${f.name_fi} = "";
  <#if jtype(f) == "String">
        private String ${f.name_fi}_o = "";
  <#elseif jtype(f) == "Date">
        private Date ${f.name_fi}_o = null;
  <#else>
        private BigDecimal ${f.name_fi}_o = new BigDecimal(0);
  </#if>
</#list>
        private String rtndata = "[]";
<#if calendar>
        /** The day of the row's date as yyyymmdd. */
        BigDecimal JIANHUA2_o = new BigDecimal(0);

        int day() {
            return JIANHUA2_o.intValue();
        }
</#if>

<#list appdata.fields as f>
  <#assign t = jtype(f)>
        public String get${f.name_en}() { return ${f.name_fi}; }
        public void set${f.name_en}(String value) { ${f.name_fi} = value; }
        public String getMsg${f.name_en}() { return msg${f.name_fi}; }
        public void setMsg${f.name_en}(String value) { msg${f.name_fi} = value; }
        public ${t} get${f.name_en}_o() { return ${f.name_fi}_o; }
        public void set${f.name_en}_o(${t} value) { ${f.name_fi}_o = value; }
</#list>
        public String getRtndata() { return rtndata; }
        public void setRtndata(String rtndata) { this.rtndata = rtndata; }

        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getFieldValue(String name) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) return String.valueOf(${f.name_fi}_o);
</#list>
            return null;
        }

        @Override
        public void setValue(String name, String value) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) ${f.name_fi} = value;
</#list>
        }

        @Override
        public void setValue_o(String name, String value) {
<#list appdata.fields as f>
  <#if jtype(f) == "String">
            if (name.equals("${f.name}")) ${f.name_fi}_o = value;
  <#elseif jtype(f) == "Date">
            if (name.equals("${f.name}")) ${f.name_fi}_o = MUtil.stringToDate(value);
  <#else>
            if (name.equals("${f.name}")) ${f.name_fi}_o = MUtil.stringToNumber(value);
  </#if>
</#list>
        }

        @Override
        public String fldValue(String name) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) return ${f.name_fi};
</#list>
            return "Not found";
        }

        @Override
        public String fldValue0(String name) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) return "" + ${f.name_fi}_o;
</#list>
            return "Not found";
        }

        @Override
        public void setMsg(String name, String value) {
<#list appdata.fields as f>
            if (name.equals("${f.name}")) msg${f.name_fi} = value;
</#list>
        }
    }

    /** The app's fields and files, with the advanced-search relation and value of each field. */
<#if calendar>
    public class Page extends CalendarPageAttr {
<#else>
    public static class Page extends PageAttr {
        private static final long serialVersionUID = 1L;
</#if>
        List<AppFieldMnt> fieldsMnt;
<#list appdata.fields as f>
        private String rls_${f.name_fi} = "";
        private String val_${f.name_fi} = "";
</#list>

        public Page() {
            setFiles();
<#if calendar>
            fieldsDef = appFields();
        }

        public List getAppFields() {
            return fieldsDef;
        }

        public String getSessionDataSource() {
            return null;
</#if>
        }

        public void setAdvSearchValues(List<AppField> fields) {
<#list appdata.fields as f>
            setSearchValue(fields, "${f.name}", rls_${f.name_fi}, val_${f.name_fi});
</#list>
        }
<#list appdata.fields as f>
        public void setRls_${f.name_en}(String rls) { rls_${f.name_fi} = rls; }
        public String getRls_${f.name_en}() { return rls_${f.name_fi}; }
        public void setVal_${f.name_en}(String val) { val_${f.name_fi} = val; }
        public String getVal_${f.name_en}() { return val_${f.name_fi}; }
</#list>

        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();
<#list appdata.fields as f>
            fld = new AppField("${f.name}", ${f.length?c}, "${f.decimal!"  "}", "${f.otype!"B"}", "${f.type!" "}", "${f.datefmt!" "}", ${f.fileNumber?c}, "${f.userDef!""}", "${(f.desc!"")?trim?j_string}", "${(f.pattern!"")?j_string}");
            fldMnt = new AppFieldMnt(fld);
  <#if f.isKey!false>
            fld.setKey(${f.kseqno?c}, "${(f.kaord!"A")?starts_with("D")?then("DESC", "ASC")}", null, null);
  </#if>
            fldMnt.setMntAttr("${(f.defaultValue!"")?j_string}", ${((f.upcase!"")?trim == "Y")?c}, "${(f.relation!"")?trim}", "${(f.conditionValue!"")?j_string}", ${(f.checkValid!false)?c}, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
</#list>
            addLogicals(fields);
            return fields;
        }

        void setFiles() {
${appl.sqls}
            sqlFiles = new ArrayList<String>();
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i + 1, sqlJoinFile[i]);
                }
            }
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
</#macro>
