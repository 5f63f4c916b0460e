/*
 * Static helpers that read a deserialized report request (JsonRequest) and turn it into what the
 * report runtime uses: the selected model and its class name, ordered field lists, sort keys on
 * AppField entries, where-clause rows, runtime filter sequences and query strings for drill-down,
 * pivot, IRT and totals runs. Many methods change their inputs in place rather than returning
 * copies. The resequence methods reset and reassign AppField keys, selectedFields moves column
 * dimensions into the available list, the filter methods clear hide4compare flags, and
 * setPeriodFields replaces the model's field list. Multi-value filter values are joined two ways:
 * fldValue joins with %20 for URLs and fldValueRet joins with spaces for where rows.
 * saveDesignInfo and setError round-trip stored JSON through the Gson built by gsonobj.
 */
package com.jaldelor.analytic;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.analytic.req.Available;
import com.jaldelor.analytic.req.Column;
import com.jaldelor.analytic.req.Dimensions;
import com.jaldelor.analytic.req.Drilldown;
import com.jaldelor.analytic.req.Field;
import com.jaldelor.analytic.req.Filter;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.analytic.req.Model;
import com.jaldelor.analytic.req.Properties;
import com.jaldelor.analytic.req.Row;
import com.jaldelor.analytic.req.Saved;
import com.jaldelor.analytic.req.Sort;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.CalculationField;
import com.jaldelor.appmodel.JField;
import com.jaldelor.db.DataStoreService;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.util.MRC934dx;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SerializationUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * All members are static, so there is nothing to construct; the shared state is the logger, the
 * Gson reference and the relation lookup list.
 */
public class ReqUtil {

    private static Logger log = LogManager.getLogger(ReqUtil.class);

    /**
     * gsonobj returns this when it is set; while it is null, each call builds a new
     * pretty-printing Gson.
     */
    private static Gson gson;

    public static String       SELECT_MODEL = "select-model";

    public static String       SELECT_SAVE = "save";

    /**
     * Name of the request parameter that apptype and appType read into the first slot of their
     * result.
     */
    public static String          DATA_MODEL_TYPE = "data-model-type";

    public static String          ACTION_DASHBOARD = "dashboards";

    public static String secAction(JsonRequest req)
    {
        return req.getSecAction();
    }

    /**
     * Returns the first model flagged selected, so if several are flagged the earliest in the list
     * wins; returns null when the list is null, empty or has no selected entry.
     */
    public static Model selectedModel(JsonRequest req)
    {
        List<Model> models = req.getModels();
        if(models == null || models.size() == 0)
            return null;
        Model model = null;
        for(Model mo : models) {
            if(mo.getSelected()) {
                model = mo;
                break;
            }
        }
        return model;
    }

/**
 * Defaults to 0 when the request has no properties; the shown code compares the result with 2, 3
 * and 4, and selectedFields treats 3 as JSON output.
 */
public static int renderAs(JsonRequest req)
{
    Properties properties = req.getProperties();
    if(properties == null)
        return 0;
    return properties.getRenderAs();
}

    /**
     * Falls back to 10 when properties are absent, the same default maxRows uses.
     */
    public static int pageNum(JsonRequest req)
    {
        Properties properties = req.getProperties();
        if(properties == null)
            return 10;
        return properties.getPage();
    }

    public static int maxRows(JsonRequest req)
    {
        Properties properties = req.getProperties();
        if(properties == null)
            return 10;
        return properties.getMaxrows();
    }

    /**
     * Reads the row total from the "totalRecords" entry of the first data map, not from
     * properties; properties are only checked for null, and 0 is returned when they are missing,
     * when the data list is empty or when the entry is absent.
     */
    public static int totalRows(JsonRequest req)
    {
        Properties properties = req.getProperties();
        if(properties == null)
            return 0;
        int tot = 0;
        List<Map<String, Object>> data = req.getData();
        if(data.size() > 0) {
            Map<String, Object> map = data.get(0);
            Object totp = map.get("totalRecords");
            // A blank string is treated like a missing value, so the total stays 0.
            if(totp == null || totp.equals(""))
                ;
            else {
                // Parsing through double accepts decimal text before truncating, e.g. "125.0"
                // gives 125 and "12.9" gives 12.
                double dd = Double.parseDouble("" + totp);
                tot = (int)dd;
            }
        }
        return tot;
    }

    /**
     * Returns the "confirm" entry of the first data map cast to String, or an empty string when
     * there is no data or no such entry.
     */
    public static String confirmValue(JsonRequest req)
    {
        String val = "";
        List<Map<String, Object>> data = req.getData();
        if(data.size() > 0) {
            Map<String, Object> map = data.get(0);
            Object conf = map.get("confirm");
            if(conf != null)
                val = (String)conf;
        }
        return val;
    }

/**
 * Builds the class name from the selected model id: id 12 gives "12s", which is left-padded with
 * zeros to six characters as "00012s", and then "I00012s". Ids of five or more digits get no
 * padding. There must be a selected model, because its id is read directly.
 */
public static String appClass(JsonRequest req) {

    int render = renderAs(req);
    Model selectedModel = selectedModel(req);
    int appnum = selectedModel.getId();
    String name = appnum+"s";
    name = StringUtils.leftPad(name, 6, "0");
    // Every branch sets the same prefix, so the render mode does not change the resulting name.
    String prifx = "I"; // Standard Java File
    if(render == 2)
        prifx = "I";// Insights Standard Java File
    else if(render == 3)
        prifx = "I";  // JSon
    name = prifx + name;
    return name;
}
    /**
     * Same naming rule as appClass but with a "D" prefix, e.g. id 7 gives "00007s" and then
     * "D00007s".
     */
    public static String jsonDXAppClass(JsonRequest req) {

        renderAs(req);
        Model selectedModel = selectedModel(req);
        int appnum = selectedModel.getId();
        String name = appnum+"s";
        name = StringUtils.leftPad(name, 6, "0");
        String prifx = "D";
        name = prifx + name;
        return name;
    }


    /**
     * Callers share these settings for both parsing and writing, so any JSON they write comes out
     * pretty-printed.
     */
    public static Gson gsonobj()
    {
        if(gson != null)
            return gson;

        GsonBuilder builder = new GsonBuilder();
        builder.setPrettyPrinting();
        return builder.create();
    }

    /**
     * Applies each request field's display format to its matching AppField, clears every matched
     * field's sort key, and gives key 1 (ascending) to the first selected field only. When the
     * request has no fields the AppFields are left untouched.
     */
    public static void resequenceRetrieval(JsonRequest req, List<AppField> appfields) {
        List<Field> fields = req.getFields();
        if(fields == null || fields.size() == 0)
            return;
        int seq = 1; // do not assume one is missing
        for(int i = 0; i < fields.size(); i++) {
            Field fldinp = fields.get(i);
            String name = fldinp.getField();
            String aOrD = "ASC";
            AppField fld = AppField.appFieldFromList(name, appfields);
            if(fld != null) {
                fld.pattern = fldinp.getFormat();
                // Clearing before assigning stops a key from an earlier run from surviving on
                // fields that are no longer first.
                fld.key = null; // new sort sequence
                boolean select = fldinp.getSelected();
                if(select) {
                    // Because seq moves past 1 after the first assignment, later selected fields
                    // keep a null key; only one sort key is ever produced here.
                    if(seq == 1) {
                        fld.setKey(seq, aOrD, null, null);
                        fld.key.setSqlExpr(null);
                        seq++;
                    }
                }
            }
        }
    }

    /**
     * Returns the selected request fields with the row-dimension fields first, in row order. Row
     * fields that were not selected are pulled from the full list, marked selected and placed
     * ahead of the rest. Any remaining selected fields follow in their original order.
     */
    public static List<Field> selectedFields(JsonRequest req) {
        List<Field> selectedFields = new ArrayList<Field>();
        List<Field> fields = req.getFields();
        if(fields == null)
            return selectedFields;
        for(int i = 0; i < fields.size(); i++) {
            Field fldinp = fields.get(i);
            if(fldinp.getSelected())
                selectedFields.add(fldinp);
        }
        // re order based on dim fields
        List<Field> fieldsReseq = new ArrayList<Field>();
        List<Field> dimFields = new ArrayList<Field>();
        Dimensions ds = req.getDimensions();
        // Render mode 4 skips the dimension reordering; when dimensions exist, properties must
        // also be present, since they are read here without a null check.
        if(ds != null && req.getProperties().getRenderAs() != 4) {
            for(Row dim : ds.getRows()) {
                String name = dim.getField();
                Field fldSelected = fieldFromList(name, selectedFields);
                // A row dimension that is not yet selected is taken from the full field list and
                // switched to selected, which also changes that Field in the request.
                if(fldSelected == null) {
                    Field fldAdd = fieldFromList(name, fields);
                    fldAdd.setSelected(true);
                    dimFields.add(fldAdd);
                }
                if(fldSelected != null)
                    fieldsReseq.add(fldSelected);
            }
        }
        // The unselected row fields are placed in front of the selected ones before the merge
        // below.
        if(dimFields.size() > 0) {
            dimFields.addAll(selectedFields);
            selectedFields = dimFields;
        }
        // contains keeps row fields already placed from being added twice, so each field appears
        // once and rows stay first.
        for(Field fld : selectedFields) {
            if(!fieldsReseq.contains(fld))
                fieldsReseq.add(fld);
        }
        selectedFields = fieldsReseq;
        // For any mode other than JSON, every column dimension is copied into the available list
        // and the column list is cleared; this changes the request, so later calls on it see no
        // columns.
        if(ds != null && req.getProperties().getRenderAs() != 3) {
            // not json
            List<Available> availables = ds.getAvailable();
            List<Column> columns = ds.getColumns();
            for(Column dim : columns) {
                availables.add(dim.columnFrom(dim));
            }
            columns.clear();
        }
        return selectedFields;
    }

    /**
     * Exact, case-sensitive match on the field name; returns the first match or null.
     */
    private static Field fieldFromList(String name, List<Field> fields) {
        for(Field fld : fields) {
            if(name.equals(fld.getField()))
                return fld;
        }
        return null;
    }

    /**
     * Copies display formats onto the matching AppFields, clears keys for available dimensions,
     * and then numbers rows followed by columns as consecutive sort keys using each dimension's
     * own sort type. The request must carry dimensions, since they are read without a null check.
     */
    public static void resequenceReport(JsonRequest req, List<AppField> appfields) {
        List<Field> fields = req.getFields();
        if(fields != null) {
            for(int i = 0; i < fields.size(); i++) {
                Field fldinp = fields.get(i);
                String name = fldinp.getField();
                AppField fld = AppField.appFieldFromList(name, appfields);
                if(fld != null)
                    fld.pattern = fldinp.getFormat();
            }
        }
        int seq = 1; // do not assume one is missing
        Dimensions ds = req.getDimensions();
        for(Available dim : ds.getAvailable()) {
            String name = dim.getField();
            AppField fld = AppField.appFieldFromList(name, appfields);
            if(fld != null)
                fld.key = null;
        }
        // Rows are numbered before columns: rows [A, B] and column [C] give keys A=1, B=2, C=3.
        // Names with no matching AppField are skipped without using up a number.
        for(Row dim : ds.getRows()) {
            String name = dim.getField();
            AppField fld = AppField.appFieldFromList(name, appfields);
            if(fld == null)
                continue;
            fld.setKey(seq, dim.getSortType(), null, null);
            fld.key.setSqlExpr(null);
            seq++;
        }
        for(Column dim : ds.getColumns()) {
            String name = dim.getField();
            AppField fld = AppField.appFieldFromList(name, appfields);
            if(fld == null)
                continue;
            fld.setKey(seq, dim.getSortType(), null, null);
            fld.key.setSqlExpr(null);
            seq++;
        }
    }

    /**
     * Returns row names followed by column names; when both are empty, only the first available
     * dimension is used, so a result like an empty list appears only when nothing is available
     * either.
     */
    public static List<String> keyNames(JsonRequest req)
    {
        List<String> names = new ArrayList<String>();
        Dimensions ds = req.getDimensions();
        if(ds == null)
            return names;
        for(Row dim : ds.getRows()) {
            String name = dim.getField();
            names.add(name);
        }
        for(Column dim : ds.getColumns()) {
            String name = dim.getField();
            names.add(name);
        }
        if(names.size() == 0 && ds.getAvailable().size() > 0) {
            Available dim = ds.getAvailable().get(0);
            String name = dim.getField();
            names.add(name);
        }
        return names;
    }

    // relations that take several values
    static String [] multiRls = {"LS", "NS", "RG", "NR", "CA", "CO"};
    /**
     * Lookup used by fldValue and fldValueRet to decide whether to join all values or take just
     * the first one.
     */
    static List<String> multiList = Arrays.asList(multiRls);

    /**
     * Builds a query string with a relation and a value parameter per filter, e.g. filter A EQ [5]
     * and filter B LS [x, y] give "?rls_A=EQ&val_A=5&rls_B=LS&val_B=x y". Filters without values
     * are skipped, and the result is empty when none remain.
     */
    public static String filterRet(JsonRequest req){
        List<Filter> filters = req.getFilters();
        if(filters == null || filters.size() == 0)
            return "";
        String url = "";
        String amp = ""; // no ? URL

        for(int i = 0; i < filters.size(); i++) {
            Filter fl = filters.get(i);
            String name = fl.getField();
            String rls = fl.getRelation();
            String val = "";
            List<String> vals = fl.getValue();
            if(vals != null && vals.size() != 0) {
                val = fldValueRet(rls, vals);
                // The "?" is added only once, before the first pair, and the separator becomes "&"
                // only after a pair has been written.
                if(url.equals(""))
                    url += "?";
                String cel = String.format("rls_%s=%s&val_%s=%s", name, rls, name, val);
                url += amp + cel;
                amp = "&";
            }
        }
        return url;
    }

    /**
     * Builds where-clause rows from the request filters and appends them after the rows passed in.
     * Each row holds eight slots: the qualified column, the relation, the value, AND/OR, a blank,
     * an opening paren, a closing paren and the compare spec. The old rows and the new rows are
     * each wrapped in their own pair of parentheses.
     */
    public static String [][] addFilterSelection(JsonRequest jreq, List<AppField> appfields, String [][] sqlWhere0) {
        List<Filter> filters = jreq.getFilters();
        // With no filters, only the hide4compare flags are cleared (the hidden flags are left as
        // they are) and the input array is returned unchanged.
        if (filters == null || filters.size() == 0) {
            List<Field> fields = jreq.getFields();
            if (fields != null) {
                for (int i = 0; i < fields.size(); i++) {
                    Field fld = fields.get(i);
                    Boolean hide4 = fld.getHide4compare();
                    if (hide4 != null && hide4)
                        fld.setHide4compare(false);
                }
            }
            return sqlWhere0;
        }
        // Filtering a copy keeps removeIf from shrinking the request's own filter list; filters
        // with null or empty values take no row.
        filters = new ArrayList<Filter>(filters);
        filters.removeIf(f -> f.getValue() == null || f.getValue().isEmpty());
        String[][] sqlWhere = new String[filters.size()][8];
        for (int i = 0; i < filters.size(); i++) {
            // Parentheses go only on the first and last new rows; a single filter gets both,
            // giving "(" and ")" on the same row.
            String firstFilterStart = i == 0 ? "(" : " ";
            String lastFilterEnd    = i == (filters.size()-1) ? ")" : "" ;
            Filter fl = filters.get(i);
            String name = fl.getField();
            String rls = fl.getRelation();
            String compare = "";
            String cmpOn = fl.getCompareOn();
            // The compare spec is "compareOn:start:end" and is left empty when no compare column
            // is given.
            if(cmpOn != null && cmpOn.trim().length() > 0) {
                compare = cmpOn + ":" + fl.getCompareStart() + ":"+ fl.getCompareEnd();
            }
            String val = "";
            List<String> vals = fl.getValue();
            val = fldValueRet(rls, vals);
            String valType = fl.getValueType();
            if (valType == null)
                valType = "";

            // A value of type "column" is prefixed with "&", which marks it as a column reference
            // that should not be turned into a parameter.
            if(Objects.equals(valType.toLowerCase(), "column"))
                val = "&" + val; // do not parametize based on need
            // Every filter field must match an AppField, since its file number is read directly;
            // an alias replaces the filter's field name with the alias's original name.
            AppField fld = AppField.appFieldFromList(name, appfields);
            int filen = fld.fileNumber;
            String alias = fld.getAlias();
            if (alias != null)
                name = AppField.originalName(alias);
            // The table alias is zero-padded to two digits: file 3 gives "T03" and file 12 gives
            // "T12".
            String Txx = filen < 10 ? "T0" + filen : "T" + filen;
            sqlWhere[i][0] = Txx + "." + name;
            sqlWhere[i][1] = rls;
            sqlWhere[i][2] = val;  // if it is column prefix with & - no param then
            sqlWhere[i][3] = fl.getAndor().toUpperCase();
            sqlWhere[i][4] = " ";
            sqlWhere[i][5] = firstFilterStart;
            sqlWhere[i][6] = lastFilterEnd;
            sqlWhere[i][7] = compare;
        }
        // now add orignal filters
        List<String[]> list = new ArrayList<String[]>();
        // The original rows get "(" added to slot 5 of the first row and ")" added to slot 6 of
        // the last row. This changes the arrays inside sqlWhere0 directly, so calling this twice
        // with the same input would add the parentheses twice.
        if(sqlWhere0 != null) {
            int count = 0;
            for (String[] str : sqlWhere0) {
                String firstFilterStart = count == 0 ? "(" : " ";
                String lastFilterEnd    = count == sqlWhere0.length-1 ? ")" : "" ;
                str[5] = str[5] + firstFilterStart;
                str[6] = str[6] + lastFilterEnd;
                list.add(str);
                count++;
            }

        }
        // The new filter rows always come after the original rows.
        for(String [] str : sqlWhere) {
            list.add(str);
        }
        String[][] strs = list.toArray(new String[0][0]);
        // When filters exist, fields flagged hide4compare are also made visible, which the
        // no-filter branch above does not do.
        List<Field> fields = jreq.getFields();
        if (fields != null) {
            for (int i = 0; i < fields.size(); i++) {
                Field fld = fields.get(i);
                Boolean hide4 = fld.getHide4compare();
                if (hide4 != null && hide4) {
                    fld.setHide4compare(false);
                    fld.setHidden(false);
                }
            }
        }
        return strs;
    }

    /**
     * Builds "&name=value" pairs to append to an existing query string, e.g. filter REGION EQ
     * [East] gives "&REGION=East"; names and values are not URL-encoded here.
     */
    public static String filterReport(JsonRequest req){
        List<Filter> filters = req.getFilters();
        if(filters == null || filters.size() == 0)
            return "";
        String url = "";
        String amp = "&";

        for(int i = 0; i < filters.size(); i++) {
            Filter fl = filters.get(i);
            String name = fl.getField();
            String rls = fl.getRelation();
            String val = "";
            List<String> vals = fl.getValue();
            if(vals != null && vals.size() != 0) {
                val = fldValue(rls, vals);
                String cel = String.format("%s=%s", name, val);
                url += amp + cel;
            }
        }
        return url;
    }

    /**
     * For multi-value relations the values are joined with "%20", e.g. LS [a, b] gives "a%20b";
     * for any other relation only the first value is used.
     */
    private static String fldValue(String rls, List<String> vals) {
        String val="";
        if(multiList.contains(rls)) {
            String p20 = "";
            for (String st : vals) {
                val += p20 + st;
                p20 = "%20";
            }
            val = val.trim();
        }
        else {
            val = vals.get(0);
        }
        return val;
    }

    /**
     * Joins with a leading space and then trims, e.g. [a, b] gives " a b" and then "a b"; the trim
     * also removes spaces at the outer ends of the first and last values.
     */
    private static String fldValueRet(String rls, List<String> vals) {
        String val="";
        if(multiList.contains(rls)) {
            String p20 = " ";
            for (String st : vals) {
                val += p20 + st;
            }
            val = val.trim();
        }
        else {
            val = vals.get(0);
        }
        return val;
    }


    /**
     * Adds a current-period ("_C") and a prior-period ("_P") copy for every type-2 field that is
     * not a key, each carrying a single period calculation, and then replaces the model's field
     * list. Field order is kept, with each field's copies placed right after it.
     */
    public static void setPeriodFields(AppModel model,  JsonRequest jreq) {
       String [] ary = {"_C", "_P"};
       List<JField> newFields = new ArrayList<>();
       List<JField> origFields = model.getAllFields();
       boolean hasPeriodFields = hasPeriodFields(origFields);
       // A model that already has period calculations is returned unchanged, so repeated calls do
       // not add a second set of copies.
       if(hasPeriodFields)
           return;
       String filterTXX = getFilterTXX(model, jreq);
       for(JField field: origFields) {
           // Fields whose names start with "CALCULA" are dropped from the new list, yet they can
           // still get period copies in the block below.
           if (!field.getName().startsWith("CALCULA"))
               newFields.add(field);

           if (field.getType() == 2) {
                boolean fieldIskey = model.fieldIsKey(field.getName());
                if(!fieldIskey) {
                    for (String periodType : ary) {
                        // The copy is a deep clone made through serialization, so renaming it and
                        // setting its calculations leaves the original field untouched; JField
                        // must therefore be Serializable.
                        JField newField = (JField)SerializationUtils.clone(field);
                        CalculationField calc = createPeriodField(periodType, field, newField, filterTXX);
                        List<CalculationField> calcs = new ArrayList<>();
                        calcs.add(calc);
                        newField.setCalculations(calcs);
                        newFields.add(newField);
                    }
                }
           }
       }
       model.setFields(newFields);
    }

    /**
     * Returns the table alias of the first filter that has a compare column, formatted like "T07"
     * or "T12"; when no filter qualifies it returns "T01". That filter's field must be found in
     * the model, since its file number is read directly.
     */
    public static String getFilterTXX(AppModel model, JsonRequest jreq) {
        List<Filter> filters = jreq.getFilters();
        if(filters == null || filters.size() == 0)
            return "T01"; // no filter - random
        for(int i = 0; i < filters.size(); i++){
            Filter filter = filters.get(i);
            String fldName = filter.getField();
            String compareOn = filter.getCompareOn();
            if(compareOn == null || compareOn.trim().equals(""))
               ; // just move on
            else {
                JField jField = JField.appFieldFromList(fldName, model.getAllFields());
                int fileNum = jField.getFileNumber();
                return fileNum > 9 ? "T"+fileNum : "T0"+fileNum;
            }
        }
        return "T01"; // not needed - but just in case
    }

    /**
     * Returns if there are already period fields attached to the model. If there are we do
     * not need to add period fields.
     * @param fields
     *
     * @return
     */
    public static boolean hasPeriodFields(List<JField> fields){
        for(JField field: fields) {
            List<CalculationField> calcs = field.getCalculations();
            if(calcs != null) {
                CalculationField calc = calcs.get(0);
                if(calc.getType().equals("period"))
                    return true;
            }
        }
        return false;
    }

    /**
     * Renames newField with the period suffix and returns a period calculation whose condition is
     * "CURRENT PERIOD" for "_C" and "PRIOR PERIOD" otherwise.
     */
    public static CalculationField createPeriodField(String type, JField origField, JField newField, String filterTXX) {
       newField.setName(newField.getName() + type);
       CalculationField calc = new CalculationField();
       calc.setType("period");

       // fields from filter file plus ,,then current/Pior, file(T), alias name, expression, sequence
       String Txx = origField.getFileNumber() < 10 ? "T0"+origField.getFileNumber() : "T"+origField.getFileNumber();
       // Uses the original name when one is set and the current name otherwise.
       String origName = origField.getOrigName() == null ? origField.getName() : origField.getOrigName();
       // Everything from "__X" onward is cut off, e.g. "AMT__X2" becomes "AMT".
       if(origName.contains("__X"))
           origName = origName.substring(0, origName.indexOf("__X"));
       String qualifiedField = Txx + ".[" + origName + "]";
       // A field that is already a calculation is referenced by its own name rather than by a
       // table-qualified column.
       if(origField.getName().startsWith("CALCULA"))
           qualifiedField = origField.getName(); // calculation from previous fields
       // Example: file 3, column SALES, filter table T01 gives
       // "T03.[SALES],,T01.[PERIOD-DATE],,0,,0".
       String expression = qualifiedField + ",," + filterTXX + ".[PERIOD-DATE],,0,,0";
       String condition = type.equals("_C") ? "CURRENT PERIOD" : "PRIOR PERIOD";
       calc.setCondition(condition);
       calc.setExpression(expression);
       return calc;
    }

    /**
     * Builds seven-slot where rows whose value slot is the parameter marker "?", leaving the
     * actual values to be bound elsewhere. Unlike addFilterSelection, there are no parentheses,
     * empty filters are not removed and AND/OR is not uppercased. With no filters it clears
     * hide4compare flags and returns null.
     */
    public static String []  [] filterToArray(JsonRequest req, List<AppField> appfields) {
    List<Filter> filters = req.getFilters();
    if(filters == null || filters.size() == 0) {
        List<Field> fields = req.getFields();
        if(fields != null) {
            for(int i = 0; i < fields.size(); i++) {
                Field fld = fields.get(i);
                Boolean hide4 = fld.getHide4compare();
                if(hide4 != null && hide4)
                    fld.setHide4compare(false);
            }
        }
        return null;
    }
    String [][] sqlWhere = new String [filters.size()] [7];
    for(int i = 0; i < filters.size(); i++) {
        Filter fl = filters.get(i);
        String name = fl.getField();
        AppField fld = AppField.appFieldFromList(name, appfields);
        int filen = fld.fileNumber;
        String alias = fld.getAlias();
        if(alias != null)
            name = AppField.originalName(alias); // strip other part
        String Txx = filen < 10 ? "T0"+filen : "T"+filen;
        sqlWhere[i][0] = Txx+"."+name;
        sqlWhere[i][1] = fl.getRelation();
        sqlWhere[i][2] = "?";
        sqlWhere[i][3] = fl.getAndor();
        sqlWhere[i][4] = " ";
        sqlWhere[i][5] = ""; // in case it is left blank
        sqlWhere[i][6] = "";
    }
    return sqlWhere;
    }

    /**
     * Applies display formats to the AppFields and returns one RuntimeSequence per filter holding
     * its field, relation, value and AND/OR. The list is empty when there are no filters.
     */
    public static List<RuntimeSequence> runtimeSeqs(JsonRequest req, List<AppField> appfields){
        List<Field> fields = req.getFields();
        if(fields != null) {
            for(int i = 0; i < fields.size(); i++) {
                Field fldinp = fields.get(i);
                String name = fldinp.getField();
                AppField fld = AppField.appFieldFromList(name, appfields);
                if(fld != null)
                    fld.pattern = fldinp.getFormat();
            }
        }
        List<RuntimeSequence> runtimeSeqquences = new ArrayList<RuntimeSequence>();
        List<Filter> filters = req.getFilters();
        if(filters == null || filters.size() == 0) {
            return runtimeSeqquences;
        }
        // The null placeholder at index 0 makes list positions match the 1-based sequence numbers,
        // so get(seq) returns that sequence.
        runtimeSeqquences.add(null);
        for(int i = 0; i < filters.size(); i++) {
            int seq = i+1;
            RuntimeSequence rseq = new RuntimeSequence();
            rseq.setSeq(seq);  // 1 based
            Filter fl = filters.get(i);
            String rls = fl.getRelation();
            List<String> vals = fl.getValue();
            rseq.setFldname(fl.getField());
            rseq.rel_ = rls;
            String valx = fldValue(rls, vals);
            // fldValue joins with "%20", and those joins are turned back into spaces here, so [a,
            // b] becomes "a b".
            valx = StringUtils.replace(valx, "%20", " ");
            rseq.val_ = valx;
            rseq.andOr = fl.getAndor();
            runtimeSeqquences.add(rseq);
        }
        return runtimeSeqquences;
    }


    /**
     * Returns null without properties or without a drill level; otherwise it starts with
     * "?run=1&outfmt=21&level=" and the level. Drill properties and dimensions must be present,
     * since both are read directly.
     */
    public static String drillDownUrl(JsonRequest req){
        Properties properties = req.getProperties();
        if(properties == null)
            return null;
        Drilldown drill = properties.getDrilldown();
        String lvl = drill.getLevel();
        if(lvl == null)
            return null;
        List<String> drillKeys = drill.getDrillKeys();
        List<String> selectedDims = new ArrayList<String>();
        Dimensions ds = req.getDimensions();
        for(Row dim : ds.getRows()) {
            String fld = dim.getField();
            selectedDims.add(fld);
        }
        String url = "?run=1&outfmt=21&level="+lvl;
        int ii = 0;
        // Drill keys are matched to row dimensions by position, and extra keys are dropped: rows
        // [A, B] with keys [x] give "&A=x"; these values are not URL-encoded.
        for(String key : drillKeys) {
            if(ii < selectedDims.size()) {
                String fld = selectedDims.get(ii);
                String val = key;
                url += "&"+fld+"="+val;
                ii++;
            }
        }
        int seq = 0;
        // Then every row dimension is listed in order, e.g. "&R1=A&R2=B".
        for(Row dim : ds.getRows()) {
            String fld = dim.getField();
            seq++;
            url += "&R"+seq+"="+fld;
        }
        return url;
    }

    /**
     * Fills the template's placeholders with the dimension query, the level and the URL-encoded
     * drill keys, e.g. level 2 with key East gives "&&DRILL1=East&DRILLLEVEL=2&DRILLPARMS=East".
     * Because the keys are encoded, a "$" inside a value becomes %24 and cannot be taken for a
     * placeholder by a later replace.
     */
    public static String drillDownUrlPivot(JsonRequest req) {
        Properties properties = req.getProperties();
        if (properties == null)
            return null;
        Drilldown drill = properties.getDrilldown();
        String url = "?run=1&outfmt=0&isinit=0$DIMVAL&is_first_time=2&usesview=N&sortenabled=0";
        url += "&GTYPE=1&reqtype=22&$DRILL&DRILLLEVEL=$LVL$PARMS&pivot=y";
try {
    String lvl = drill.getLevel();
    if (lvl == null)
        return null;
    List<String> drillKeys0 = drill.getDrillKeys();
    List<String> drillKeys = drillKeys0;
    // Dimension values
    String dimVal = dimensionAndValue(req);
    url = StringUtils.replace(url, "$DIMVAL", dimVal);
    url = StringUtils.replace(url, "$LVL", lvl);
    String drillLvl = "";
    String parms = "";
    int seqLvl = 0;
    for (String key: drillKeys) {
        String val = key;
        seqLvl++;
        drillLvl += "&DRILL" + seqLvl + "=" + URLEncoder.encode(val, "UTF-8");
        parms += "&DRILLPARMS=" + URLEncoder.encode(val, "UTF-8");
    }
    url = StringUtils.replace(url, "$DRILL", drillLvl);
    url = StringUtils.replace(url, "$PARMS", parms);
}
catch (UnsupportedEncodingException e) {
    // The JVM always supports UTF-8, so this catch is not expected to run; if it did, the partly
    // filled URL would be returned.
    e.printStackTrace();
}
        return url;
    }


    /**
     * Puts the dimension and value query into the initial pivot template; when dimensionAndValue
     * reports an error, that error JSON is returned in place of a URL, so callers must tell the
     * two apart.
     */
    public static String urlPivot(JsonRequest req) {
        Properties properties = req.getProperties();
        if (properties == null)
            return null;

        String url = "?onepage_data=1&&graphTypeOptions=1&sort_typ=1&reorder=N&debug=0&preview=0&run=1&outfmt=0&isinit=1";
        url += "$DIMVAL&is_first_time=Y&usesview=N&sortenabled=0&GTYPE=1&pivot=y&is_IRT=Y";
        String dimVal = dimensionAndValue(req);
        if(dimVal.contains("\"error\":"))
            return dimVal;
        url = StringUtils.replace(url, "$DIMVAL", dimVal);

        return url;
    }

    /**
     * Unlike the other builders, the result has no leading "?". Mode 2 is used when detail is 1
     * and mode 1 otherwise, followed by the row dimensions from dimensionAndValueIRT.
     */
    public static String urlIRT(JsonRequest req){
        Properties properties = req.getProperties();
        if(properties == null)
            return null;
        String url = "onepage_data=1&reorder=N&debug=0&preview=0&run=1&outfmt=0&isinit=1";
        url += "&mode_select=$MODE_SELECT&is_IRT=Y&is_search=N&row_dimensions=null%3Bnull%3Bnull%3Bnull&$DIMVAL";
        String ms = "1";
        int detail = properties.getDetail(); // if not show detail
        if(detail == 1)
            ms = "2";
        url = StringUtils.replace(url, "$MODE_SELECT", ms);
        String dimVal = dimensionAndValueIRT(req);
         url = StringUtils.replace(url, "$DIMVAL", dimVal);
        return url;
    }

    /**
     * Produces "&R1..&C1..&V1=" with encoded names, e.g. row genre, no columns and value fields
     * amount and qty give "&R1=genre&V1=amount%3Aqty". When there are no rows, the first available
     * dimension becomes R1.
     */
    private static String dimensionAndValue(JsonRequest req) {
        // V1 &R1=CLASSES:genre&R2=CLASSES:year&R3=PHCODES1:CODES&V1=SHOWS:amount   &&GTYPE=1&pivot=y";
        String url = "$ROWDIM$COLDIM$VALUE_FIELDS";
        String rowDim = "";
        String colDim = "";
        int seqRow = 0;
        int seqCol = 0;
        Dimensions ds = req.getDimensions();
        try {
        for(Row dim : ds.getRows()) {
            String fld = dim.getField();
            seqRow++;
            rowDim += "&R"+ seqRow+"="+ URLEncoder.encode(fld, "UTF-8");
        }
        for(Column dim : ds.getColumns()) {
            String fld = dim.getField();
            seqCol++;
            colDim += "&C"+ seqCol+"="+ URLEncoder.encode(fld, "UTF-8");
        }
        if(rowDim.equals("") && ds.getAvailable().size() > 0) {
            Available dim = ds.getAvailable().get(0);
            rowDim += "&R1=" + URLEncoder.encode(dim.getField(), "UTF-8");
        }

        url = StringUtils.replace(url, "$ROWDIM", rowDim);
        url = StringUtils.replace(url, "$COLDIM", colDim);
        String vfields = "";
        // removeCompares runs before valueFields so the value fields are worked out from the
        // request as it stands after that call.
        DxReportCompare.removeCompares(req); // in drill down in case it fits
        List<Field> fields = valueFields(req);
        String vfld = "";
        String colm = "";
        for(int i = 0; i < fields.size(); i++) {
            Field fldinp = fields.get(i);
            String name = fldinp.getField();
            vfld += colm + name;
            colm = ":";
        }
        vfields +=  "&V1=" + URLEncoder.encode(vfld, "UTF-8");
        url = StringUtils.replace(url, "$VALUE_FIELDS", vfields);
        // When no value field is found, the whole result is replaced by an error JSON string,
        // which urlPivot checks for.
        if(fields.size() == 0) {
            url = "{\"error\":\"No value field found\"}";
        }
      }
              catch( UnsupportedEncodingException e) {
            e.printStackTrace();
         }
       return url;
    }

    /**
     * Tries valueFields2 with its flags off, then with ignoreHidden, then with both flags, and
     * returns the first list that is not empty. The last resort is the first numeric field that is
     * not a dimension. The result can be empty.
     */
    public static List<Field> valueFields(JsonRequest req) {
        List<Field> vfields = valueFields2(req, false, false);
        if(vfields.size() > 0)
            return vfields;
        vfields = valueFields2(req, true, false);
        if(vfields.size() > 0)
            return vfields;
        vfields = valueFields2(req, true, true);
        if(vfields.size() > 0)
            return vfields;
        List<Field> fields = req.getFields();
        for(int i = 0; i < fields.size(); i++) {
            Field fld = fields.get(i);
            if(fld != null) {
                if(!Objects.equals(fld.getType(), "numeric"))
                    continue;
                boolean isNotDim = isNotDim(req, fld.getField());
                boolean isDim = !isNotDim;
                if(!isDim) {
                    vfields.add(fld);
                    return vfields;
                }
            }
        }
        return vfields;
    }

    /**
     * A field is included when isValueField accepts it or when it has a non-empty expression,
     * whatever its type or selection; expression must therefore be non-null for every field.
     */
    private static List<Field> valueFields2(JsonRequest req, boolean ignoreHidden, boolean ignoreSelect) {
        List<Field> vfields = new ArrayList<Field>();
        List<Field> fields = req.getFields();
        for(int i = 0; i < fields.size(); i++) {
            Field fld = fields.get(i);
            if(fld != null) {
                if (isValueField(fld, req, ignoreHidden, ignoreSelect) || !fld.getExpression().isEmpty())
                    vfields.add(fld);
            }
        }
        return vfields;

    }

    /**
     * A value field is numeric, selected and not hidden, and does not appear in any dimension
     * list. The two flags force the selected and hidden values to true before the test.
     */
    private static boolean isValueField(Field fld, JsonRequest req, boolean ignoreHidden, boolean ignoreSelect) {
        boolean isNum = fld.getType().equals("numeric");
        if(!isNum)
            return false;
        // if pivot selection only occurs if it is in value area - change to value area only ?
        boolean selected = fld.getSelected();
        if(ignoreSelect)
            selected = true;
        boolean hidden = fld.getHidden();
        if(ignoreHidden)
            hidden = true;
        boolean isNotDim = isNotDim(req, fld.getField());
        return isNum & selected & !hidden & isNotDim;
    }

    /**
     * Returns false when the name appears among the rows, the columns or the available dimensions;
     * dimensions must be present.
     */
    private static boolean isNotDim(JsonRequest req, String fld) {
        Dimensions ds = req.getDimensions();
        for(Row dim : ds.getRows()) {
            if(Objects.equals(dim.getField(), fld))
                return false;
        }
        for(Column dim : ds.getColumns()) {
            if(Objects.equals(dim.getField(), fld))
                return false;
        }
        for(Available dim : ds.getAvailable()) {
            if(Objects.equals(dim.getField(), fld))
                return false;
        }
        return true;
    }

    /**
     * Lists only the row dimensions as encoded "&R1=...&R2=..." and ignores columns and the
     * available fallback; the result is empty when there are no rows.
     */
    private static String dimensionAndValueIRT(JsonRequest req){
       //   url = onepage_data=1&reorder=N&debug=0&preview=0&run=1&outfmt=0&isinit=1&mode_select=1&is_IRT=Y&is_search=N&row_dimensions=null%3Bnull%3Bnull%3Bnull&R1=APP011S:GENRE&R2=APP011S:CALL_LETTERS$&R3=APP011S:TIME_PERIOD
         String url = "$ROWDIM";
        String rowDim = "";
        int seqRow = 0;
        Dimensions ds = req.getDimensions();
        for(Row dim : ds.getRows()) {
            String fld = dim.getField();
            seqRow++;
            try {
                rowDim += "&R"+ seqRow+"="+ URLEncoder.encode(fld, "UTF-8");
            }
            catch( UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
          url = StringUtils.replace(url, "$ROWDIM", rowDim);
        return url;
    }

    /**
     * Example: rows A and B with detail and grand total on give
     * "?S_A=1&S_B=1&D_DETAIL=1&G_TOTAL=1&run=1". Without dimensions or rows the result is just
     * "?run=1", and properties must be present whenever there are rows.
     */
    public static String reportTotals(JsonRequest req){
        String url = "";
        Dimensions ds = req.getDimensions();
        if(ds == null || ds.getRows().size() == 0 )
            return "?run=1";
        for(Row dim : ds.getRows()) {
            String name = dim.getField();
            String qamp = url.equals("") ? "?" : "&";
            try {
                url += qamp + "S_" + URLEncoder.encode(name, "UTF-8") + "=1";
            }
            catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Properties properties = req.getProperties();
        int detail = properties.getDetail(); // if not show detail
        if(detail == 1){
            String qamp = url.equals("") ? "?" : "&";
            url += qamp + "D_DETAIL=1";
        }
        int grandTotal = properties.getGrandTotal();
        if(grandTotal == 1){
            String qamp = url.equals("") ? "?" : "&";
            url += qamp + "G_TOTAL=1";
        }
        url += "&run=1";
        return url;
    }

    /**
     * Returns the first sort flagged ad hoc, or null when the list is null, empty or has no such
     * entry.
     */
    public static Sort sortColumn(JsonRequest req, List<AppField> appfields){
        List<Sort> sorts = req.getSort();
        if(sorts == null)
            return null;
        if(sorts.size() == 0)
            return null;
        Sort sort0 = null;
        for(int i = 0; i < sorts.size(); i++ ) {
            Sort sort = sorts.get(i);
            if(sort.getAdHoc()) {
                sort0 = sort;
                break;
            }
        }
        return sort0;
    }

    /**
     * Returns {"", ""} when appdata has fewer than three entries. Otherwise a non-null message
     * from MRC934dx.appinfo becomes the first element; when there is none, or the "env" parameter
     * is "dev", the data-model-type parameter is used. The second element always stays empty.
     */
    public static String [] apptype(HttpServletRequest request, HttpServletResponse response,  String [] appdata) {
      String environment = Util.getRequestParam(request, "env", "");
       String [] type = {"", ""};
       if(appdata == null || appdata.length < 3)
            return type;
        MRC934dx dx = new MRC934dx();
        String ms = null;
       if (!environment.equals("dev"))
             ms = dx.appinfo(appdata, request);
       if(ms != null) {
            type[0] = ms;
            return type;
        }
        type[0] = Util.getRequestParam(request, DATA_MODEL_TYPE, "");
        return type;
    }

    public static String [] appType(HttpServletRequest request, HttpServletResponse response,  String [] appdata) {
        String [] type = {"", ""};
        type[0] = Util.getRequestParam(request, DATA_MODEL_TYPE, "");
        if(appdata != null && appdata.length >= 4)
            ;
        return type;
    }

    /**
     * Parses the JSON, replaces the "error" value in the first data map that already has one, and
     * writes the request back out pretty-printed; when no map has an error entry, only the
     * formatting changes.
     */
    public static String setError(String json, String errMsg) {
        JsonRequest jsonReq = gsonobj().fromJson(json, JsonRequest.class);
        List<Map<String, Object>> data = jsonReq.getData();
        for(Map<String, Object> map : data) {
            Object emap = map.get("error");
            if(emap != null) {
                map.put("error", errMsg);
                break;
            }
        }
        return ReqUtil.gsonobj().toJson(jsonReq);
    }

    /**
     * Unlike keyNames, every available dimension is also included, after the rows and columns.
     */
    public static List<String> dimNames(JsonRequest req){
        List<String> names = new ArrayList<String>();
        Dimensions ds = req.getDimensions();
        if(ds == null)
            return names;
        for(Row dim : ds.getRows()) {
            String name = dim.getField();
            names.add(name);
        }
        for(Column dim : ds.getColumns()) {
            String name = dim.getField();
            names.add(name);
        }
        for(Available dim : ds.getAvailable()) {
            String name = dim.getField();
            names.add(name);
        }
        return names;
    }

    /**
     * Loads a saved design from the data store, updates the name, description and visibility flags
     * of its first Saved entry, writes it back under the same id, and sends a status/message JSON
     * reply. The "vue" parameter set to 1 selects the alternative store name.
     */
    public static void saveDesignInfo(String saveName, String saveDescription, String saveId,
                                      String lib, HttpServletRequest request, HttpServletResponse response) {
           String responseStr = "{\"status\":\"${status}\",\"message\":\"${message}\"}";
           String status = "success";
           String message = "";
           String pub = Util.getRequestParam(request, "public", "y");
           String isPublic = Util.getRequestParam(request, "isPublic", "false");
           int isVue = Util.getRequestParam(request, "vue", 0);

           String storeName = App.mrcStoreName(lib);
           if(isVue == 1)
               storeName = App.mrcStoreNameVue(lib);

           Gson gson = gsonobj();
           DataStoreService js = new DataStoreService();

           String result = js.get(saveId, storeName);
           // A missing design is detected by this text appearing in the store's reply; no update
           // is attempted in that case.
           if (result.contains("Data not found")) {
               status = "error";
               message = "Unable to retrieve design info for update";
           }
           else { // strip array []
               // The store returns an array, so leading "[" and trailing "]" characters are
               // stripped in order to parse a single JsonRequest.
               result = StringUtils.stripStart(result, "[");
               result = StringUtils.stripEnd(result, "]");
               try {
                    JsonRequest jReq = gsonobj().fromJson(result, JsonRequest.class);
                    Saved saved = jReq.getSaved().get(0);
                    saved.setDescription(saveDescription);
                    saved.setName(saveName);
                    saved.setIsMine(pub.equals("y"));
                    saved.setIsPublic(isPublic.equals("true"));
                   String jsonStr = gson.toJson(jReq);
                    // save it
                    js.postData(saveId, storeName, jsonStr);
               }
               catch(Exception e) {
                   // Any failure in parsing, updating or posting is reported as an error reply.
                   status = "error";
                   message = "An error occurred while saving design info";
               }
           }
           // The message is inserted as-is, so any quotes in it are not escaped in the reply JSON.
           responseStr = StringUtils.replace(responseStr, "${message}", message);
           responseStr = StringUtils.replace(responseStr, "${status}", status);
           ResUtil.sendJson(response, responseStr);
    }

    /**
     * Fields with an expression keep their own aggregate; every other field takes its AppField's
     * aggregate function, or "max" when no AppField matches.
     */
    public static void setAggregates(JsonRequest jreq, List<AppField>  appfields) { // assign original aggregates to the fields
        List<Field> jflds = jreq.getFields();
        for(Field fld : jflds) {
            if (!fld.getExpression().isEmpty())
                continue;
            AppField appField = AppField.appFieldFromList(fld.getField(), appfields);
            if(appField != null)
                fld.setAggregate(appField.getAggregateFunction());
            else
                fld.setAggregate("max"); // whatever - shouldnt happen
        }
    }



    /**
     * Reads a request JSON from a local file and logs its class name and selected model name.
     */
    public static void main(String[] args) {
       String ssf = "C:\\m-power_distribution\\m-power\\mrcjava\\WEB-INF\\classes\\MRCJAVA4\\req1.txt";
       try {
           String json = FileUtils.readFileToString(new File(ssf));
           JsonRequest req = gsonobj().fromJson(json, JsonRequest.class);
           log.info(appClass(req));
           log.info(selectedModel(req).getName());
       }
       catch(IOException e) {
           e.printStackTrace();
       }
    }
}
