/*
 * Provides LLM tools that look up applications and describe their fields, keys, report filters and
 * tables. getApplicationByName loads every application for the request's library and datasource,
 * then keeps the names that are close by Jaro-Winkler similarity, best match first.
 * getApplicationInformation loads an application's model through DataModelUtil and converts each
 * list of model objects into the simpler pojo types through the static mapTo and mapSingle
 * helpers.
 */
package com.jaldelor.ai.tools;

import com.jaldelor.ai.pojo.AppInfoInput;
import com.jaldelor.ai.pojo.Application;
import com.jaldelor.ai.pojo.Field;
import com.jaldelor.ai.pojo.Filter;
import com.jaldelor.ai.pojo.Key;
import com.jaldelor.ai.pojo.TableInfo;
import com.jaldelor.api.utils.ApplicationQueryService;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JTable;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import dev.langchain4j.agent.tool.P;
import dev.langchain4j.agent.tool.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.text.similarity.JaroWinklerSimilarity;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GlobalTools {

    private static final Logger log = LogManager.getLogger(GlobalTools.class);

    /**
     * Not exposed as a tool itself. Any query failure is printed and an empty list is returned, so
     * callers cannot tell an error from a library with no applications.
     */
    public List<Application> getApplicationList() {
        log.info("LLM Tool call: Get Application list");

        RequestData data = RequestDataHolder.get();
        String datasourceId = data.getDsFromAppContext();
        String lib = data.getLib();
        // An empty type array is passed to the query as is.
        String[] appTypes = {};

        ApplicationQueryService service = new ApplicationQueryService();

        List<Application> applications = new ArrayList<>();
        try {
            applications = service.queryApplications(lib, appTypes, datasourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return applications;
    }

    @Tool("Retrieves a list of m-power applications and their descriptions, names and numbers that closely match the name provided")
    public List<com.jaldelor.ai.pojo.Application> getApplicationByName(@P("String name of application") String name) {
        List<com.jaldelor.ai.pojo.Application> apps = getApplicationList();
        apps = findSimilarItems(name, apps, 0.8);
        return apps;
    }

    /**
     * Compares lowercase forms, keeps items scoring at least the threshold, and sorts by
     * descending score. Scores are recomputed inside the comparator, and a null query or item name
     * throws.
     */
    public List<com.jaldelor.ai.pojo.Application> findSimilarItems(String query, List<com.jaldelor.ai.pojo.Application> items, double threshold) {
        var similarity = new JaroWinklerSimilarity();

        // For example, the query "Orders" scores 1.0 against the name "orders", so it passes a
        // threshold of 0.8 and sorts ahead of any weaker match.
        return items.stream()
                .filter(item -> similarity.apply(query.toLowerCase(), item.getName().toLowerCase()) >= threshold)
                .sorted((a, b) -> Double.compare(
                        similarity.apply(query.toLowerCase(), b.getName().toLowerCase()),
                        similarity.apply(query.toLowerCase(), a.getName().toLowerCase())))
                .collect(Collectors.toList());
    }

    @Tool("Retrieve a list of fields, report filters (if applicable), and keys (dimensions) for an application. Pass in the application library, type, and number and returns back the same POJO with the fields, keys (dimensions), and filters populated. Use this tool to find field names based on natural language description provided by the user. Always pass all info to first argument as POJO")
    public AppInfoInput getApplicationInformation(
            @P("App Type (I,R,S,M,D)") String type,
            @P("App number (R00020s = 20)") int appNumber,
            @P("Library/Dictionary (MYLIB.R00020s = MYLIB)") String library) {
        log.info("LLM Tool call: Get Application field information: {}", appNumber);
        RequestData data = RequestDataHolder.get();

        // A null library falls back to the library of the current request.
        library = library == null ? data.getLib(): library;

        AppInfoInput appInfo = new AppInfoInput();
        DataModelUtil dataModelUtil = new DataModelUtil(CheckEmbedded.mPowerLoc, data.getServletContext());
        ApplicationMetadata metaData = dataModelUtil.getModel(appNumber,
                library, type);
        // When no model is found, an empty AppInfoInput is returned, with not even the number,
        // type or library set.
        if(metaData == null) return appInfo;

        AppModel model = metaData.getAppModel();
        appInfo.setAppNumber(Integer.toString(appNumber));
        appInfo.setAppType(type);
        appInfo.setLib(library);

        List<Field> newFields = mapToFields(model.getAllFields());
        appInfo.setFields(newFields);
        List<Key> newKeys = mapToKeys(model.getKeys());
        appInfo.setKeys(newKeys);
        List<Filter> newFilters = mapToFilters(model.getFilters());
        appInfo.setFilters(newFilters);
        List<TableInfo> newTables = mapToTables(model.getTables());
        appInfo.setTables(newTables);
        return appInfo;
    }


    /**
     * Produces one Field per JField, in the same order.
     */
    public static List<Field> mapToFields(List<JField> jFields) {
        List<Field> fields = new ArrayList<>();
        for(JField jField: jFields) {
            Field field = mapSingleField(jField);
            fields.add(field);
        }
        return fields;
    }

    public static List<TableInfo> mapToTables(List<JTable> jTables) {
        List<TableInfo> tables = new ArrayList<>();
        for(JTable jTable: jTables) {
            TableInfo table = mapSingleTable(jTable);
            tables.add(table);
        }
        return tables;
    }

    public static List<Key> mapToKeys(List<JKey> jKeys) {
        List<Key> keys = new ArrayList<>();
        for(JKey jKey: jKeys) {
            Key k = mapSingleKey(jKey);
            keys.add(k);
        }
        return keys;
    }

    /**
     * Keeps only filters whose value is "?" and numbers them in order among the kept ones only.
     * For values "?", "10", "?" the result is R001 and R002. A null value throws.
     */
    public static List<Filter> mapToFilters(List<JFilter> jFilters) {
        List<Filter> filters = new ArrayList<>();
        int idx = 1;
        for(JFilter jFilter: jFilters) {
            if(jFilter.getValue().equals("?")) {
                Filter f = mapSingleFilter(jFilter, idx);
                filters.add(f);
                idx++;
            }
        }
        return filters;
    }

    public static TableInfo mapSingleTable(JTable jTable) {
        TableInfo table = new TableInfo();
        table.setTableName(jTable.getName());
        table.setDescription(jTable.getDescription());
        table.setSchema(jTable.getSchema());
        table.setFileNumber(jTable.getFileNumber());
        return table;
    }

    public static Field mapSingleField(JField jField) {
        Field field = new Field();
        field.name = jField.getName();
        field.description = jField.getDescription();
        field.tableName = jField.getTableName();
        field.dateformat = jField.getDateformat();
        field.decimals = jField.getDecimals();
        field.length = jField.getLength();
        field.type = mapFieldType(jField.getJsonFieldType());
        return field;
    }

    public static Key mapSingleKey(JKey jkey) {
        Key key = new Key();
        key.name = jkey.getName();
        key.subtotal = jkey.getSubtotal();
        key.sort = jkey.getSort();
        key.sequence = jkey.getSequence();
        key.autoSequence = jkey.isAutoSequence();
        return key;
    }

    public static Filter mapSingleFilter(JFilter jfilter, int index) {
        Filter filter = new Filter();
        filter.field = jfilter.getField();
        filter.relation = jfilter.getRelation();
        // Zero-pads to three digits: index 7 gives "R007", and index 1000 gives "R1000".
        filter.filterName = String.format("R%03d", (index));
        return filter;
    }


    /**
     * Codes 1 to 5 map to named types, and any other code falls back to "alpha", the same as code
     * 1.
     */
    private static String mapFieldType(int jsonFieldType) {
        return switch (jsonFieldType) {
            case 1  -> "alpha";
            case 2 -> "number";
            case 3 -> "date";
            case 4 -> "time";
            case 5 -> "datetime";
            default -> "alpha";
        };
    }
}
