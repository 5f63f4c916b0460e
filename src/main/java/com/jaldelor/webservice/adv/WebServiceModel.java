/*
 * Describes a JSON response as tables, columns and joins so it can be rendered to SQL and to a
 * schema class. tableList keeps tables in creation order. tableColumns maps each table name to its
 * columns in insertion order, because a LinkedHashMap keeps that order. joinList links parent and
 * child tables through their join columns. Column and Join objects refer to one another directly,
 * so the same Column instance appears both in a table's list and in a Join. The whole graph is
 * Serializable so it can be stored with the endpoint and the app model.
 */
package com.jaldelor.webservice.adv;

import com.jaldelor.appmodel.JFieldWebService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Relational model of a JSON web service response, built by WebServiceJsonParser: JSON objects
 * and arrays become tables, primitives become their columns, and each child table is joined to
 * its parent through a pair of join columns. Kept with the service endpoint and the app model,
 * and rendered into SQL and a schema class by the WebServiceModelRenderers.
 */
public class WebServiceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Tables in the order the parser created them. */
    private List<Table> tableList = new ArrayList<Table>();
    /** Columns of each table, by table name. */
    private Map<String, List<Column>> tableColumns = new LinkedHashMap<String, List<Column>>();
    /**
     * One entry per parent-to-child link; each Join holds the two Column objects itself rather
     * than their names.
     */
    private List<Join> joinList = new ArrayList<Join>();

    public List<Table> getTableList() {
        return tableList;
    }

    public void setTableList(List<Table> tableList) {
        this.tableList = tableList;
    }

    public Map<String, List<Column>> getTableColumns() {
        return tableColumns;
    }

    public void setTableColumns(Map<String, List<Column>> tableColumns) {
        this.tableColumns = tableColumns;
    }

    public List<Join> getJoinList() {
        return joinList;
    }

    public void setJoinList(List<Join> joinList) {
        this.joinList = joinList;
    }

    /**
     * A JSON object or array of the response. dimension counts the nested array levels folded
     * into an array table; primitiveArray is set when its elements are primitives.
     */
    public static class Table implements Serializable {
        private static final long serialVersionUID = 1L;

        public enum Type { OBJECT, ARRAY }

        /**
         * Lets a table be kept in or left out of what is rendered; no default is set, so it is
         * null until the parser or a user sets it.
         */
        public enum Inclusion { INCLUDE, EXCLUDE }

        private String name;
        /** JSON path of the table, relative to the parse root, e.g. "$.items[*].tags". */
        private String jsonName;
        private Type type;
        private Inclusion inclusion;
        /**
         * Null until set; following parent links from any table leads back up to the table that
         * has no parent.
         */
        private Table parent;
        /**
         * Starts at 1 for a plain array; an array of arrays of strings folded into a single table
         * would have dimension 2.
         */
        private int dimension = 1;
        /**
         * When true, the table's rows are bare values rather than objects with keys.
         */
        private boolean primitiveArray;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getJsonName() {
            return jsonName;
        }

        public void setJsonName(String jsonName) {
            this.jsonName = jsonName;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public Inclusion getInclusion() {
            return inclusion;
        }

        public void setInclusion(Inclusion inclusion) {
            this.inclusion = inclusion;
        }

        public Table getParent() {
            return parent;
        }

        public void setParent(Table parent) {
            this.parent = parent;
        }

        public int getDimension() {
            return dimension;
        }

        public void setDimension(int dimension) {
            this.dimension = dimension;
        }

        public boolean isPrimitiveArray() {
            return primitiveArray;
        }

        public void setPrimitiveArray(boolean primitiveArray) {
            this.primitiveArray = primitiveArray;
        }
    }

    /**
     * A column of a table: a JSON primitive (serializedName is its JSON key) or one of the join
     * columns that link a child table to its parent. field is the app field generated for it.
     */
    public static class Column implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * STRING, DOUBLE, BOOLEAN and NULL come from the JSON primitive's kind; the JOIN types
         * mark the generated columns that tie a table to its parent or child and have no JSON key
         * of their own.
         */
        public enum Type { STRING, DOUBLE, BOOLEAN, NULL, JOIN, JOIN_TO_CHILD, JOIN_TO_PARENT }

        /**
         * Null until set, like Table.Inclusion, and chosen per column independently of its table.
         */
        public enum Inclusion { INCLUDE, EXCLUDE }

        private String name;
        /**
         * The JSON key the value is read from, which can differ from name when name is adjusted
         * for SQL or Java.
         */
        private String serializedName;
        /**
         * Name of the owning table, matching Table.getName and the key in tableColumns.
         */
        private String tableName;
        private Type type;
        private Inclusion inclusion;
        /**
         * Null until an app field has been generated for this column.
         */
        private JFieldWebService field;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSerializedName() {
            return serializedName;
        }

        public void setSerializedName(String serializedName) {
            this.serializedName = serializedName;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }

        public Type getType() {
            return type;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public Inclusion getInclusion() {
            return inclusion;
        }

        public void setInclusion(Inclusion inclusion) {
            this.inclusion = inclusion;
        }

        public JFieldWebService getField() {
            return field;
        }

        public void setField(JFieldWebService field) {
            this.field = field;
        }
    }

    /**
     * Links the joinToChild column of a parent table to the joinToParent column of its child.
     */
    public static class Join implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * The parent table's JOIN_TO_CHILD column.
         */
        private Column fromColumn;
        /**
         * The child table's JOIN_TO_PARENT column.
         */
        private Column toColumn;

        public Column getFromColumn() {
            return fromColumn;
        }

        public void setFromColumn(Column fromColumn) {
            this.fromColumn = fromColumn;
        }

        public Column getToColumn() {
            return toColumn;
        }

        public void setToColumn(Column toColumn) {
            this.toColumn = toColumn;
        }
    }
}
