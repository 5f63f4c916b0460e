/*
 * Infers a relational model from a JSON document. The document is parsed, optionally narrowed with
 * a JsonPath expression, and walked recursively. Objects and arrays become tables, primitives
 * become columns of the enclosing table, and every child table is linked to its parent by a pair
 * of join columns and a Join. The model and the table counter are instance state reset by each
 * parse call, so calls on one instance must not overlap.
 */
package com.jaldelor.webservice.adv;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.spi.json.GsonJsonProvider;
import com.jaldelor.appmodel.JFieldWebService;
import com.jaldelor.webservice.adv.WebServiceModel.Column;
import com.jaldelor.webservice.adv.WebServiceModel.Join;
import com.jaldelor.webservice.adv.WebServiceModel.Table;

import java.util.ArrayList;
import java.util.List;

/** Parser of JSON into a webservice model */
public class WebServiceJsonParser {
    /**
     * Example: index 3 and name "items" give "T003items"; the root name "$" becomes "T001root".
     */
    private static final String SCHEMA_TABLE_NAME_FORMAT="T%03d%s";
    private WebServiceModel model;
    /**
     * Counts tables made in the current parse; it numbers them from 1.
     */
    private int tableObjectIndex;


    public WebServiceModel parse(String jsonContent) throws IllegalArgumentException  {
        // "$" selects the whole document.
        return parse(jsonContent, "$");
    }

    public WebServiceModel parse(String jsonContent, String jsonPathRoot) throws IllegalArgumentException {
        model = new WebServiceModel();
        tableObjectIndex=0;

        try{
            Configuration conf =
                 Configuration.builder()
                        .jsonProvider(new GsonJsonProvider() )
                        .build();
            // Malformed JSON, a bad path and a non-JSON result all end here and are rethrown below
            // as IllegalArgumentException.
            JsonElement obj = JsonPath.using(conf).parse(jsonContent).read(jsonPathRoot);
            process(null, jsonPathRoot, obj, false);
        }
        catch(Exception e) {
            System.out.print("Exception is "+e);
            throw new IllegalArgumentException("Unable to parse",e);
        }
        return model;
    }


    private void process(Table parent, String name, JsonElement element, boolean isArrayElement)  {
        // do not create a table if there is no element
        if( element==null )
            return;
        // handle json objects
        if( element.isJsonObject() ) {
            JsonObject object = element.getAsJsonObject();
            // skip empty objects
            if(object.keySet().size()==0)
                return;
            // Objects that are array elements add no table; their fields become columns of the
            // array's table.
            Table t= parent;

            // handle a standalone object
            if( !isArrayElement ) {
                t = createAndConfigureTable(parent, name, Table.Type.OBJECT );
                createTableObjectsAndJoinColumns(parent, t);
            }

            // iterate over fields
            for( String key: object.keySet() ) {
                JsonElement e = object.get(key);
                process(t, key, e, false);
            }
        }
        // handle arrays
        else if( element.isJsonArray() ){
            JsonArray array = element.getAsJsonArray();
            // do not make an array with no elements
            if(array.size()==0)
                return;
            Table t=parent;

            // an array directly inside an array element adds a dimension to the enclosing array table
            if( !"$".equals(name) && (parent==null || parent.getType()== Table.Type.ARRAY) && isArrayElement) {
                if( parent!= null )
                    t.setDimension(t.getDimension()+1 ) ;
            } else {
                // create a table for the array
                t= createAndConfigureTable( parent, name, Table.Type.ARRAY );
                createTableObjectsAndJoinColumns(parent, t);
            }
            //recurse on first element in array
            JsonElement firstElement = array.get(0);
            t.setPrimitiveArray( firstElement.isJsonPrimitive() );

            process(t, name + "_ArrayElement", firstElement, true);
        }
        // primitives become columns of the parent table
        else if( element.isJsonPrimitive() ) {
            // A primitive selected as the root has no parent table; the resulting exception
            // surfaces from parse as IllegalArgumentException.
            Column column= createAndConfigureColumn(parent, name, element);
            List<Column> columns= model.getTableColumns().get(parent.getName());
            columns.add(column);
        }
    }


    private Table createAndConfigureTable(Table parent, String name, Table.Type type) {
        // Incremented before formatting, so the first table is T001.
        tableObjectIndex++;
        String tableName= String.format(SCHEMA_TABLE_NAME_FORMAT, tableObjectIndex,
                ("$".equals(name)?"root":name) );
        Table t= new Table();
        t.setName(tableName);
        t.setType(type);
        t.setParent(parent);
        t.setInclusion(Table.Inclusion.INCLUDE);

        // determine json path based on (parent + name) or just (name) if no parent is defined
        if( parent!=null && parent.getType()== Table.Type.ARRAY) {
            // Example: parent path "$.items" of type ARRAY and name "address" give
            // "$.items[*].address".
            t.setJsonName(parent.getJsonName() +"[*]." + name);
        } else {
            // A root table keeps the path root itself, such as "$", and a child of an object
            // appends ".name".
            String jsonName = (parent == null ? name : parent.getJsonName() + "." + name);
            t.setJsonName(jsonName);
        }
        return t;
    }


    private void createTableObjectsAndJoinColumns(Table parent, Table table) {
        // Registered with an empty column list before recursion, because process adds columns by
        // looking up the table name.
        model.getTableList().add(table);
        model.getTableColumns().put(table.getName(), new ArrayList<Column>());

        // no parent means this is a root table
        if(parent==null)
            return;
        List<Column> parentColumns= model.getTableColumns().get(parent.getName());
        if( parentColumns!=null ) {
            // Example: parent T001root and child T002items give "joinToChildT002items" on T001root
            // and "joinToParentT001root" on T002items, joined from the parent column to the child
            // column.
            Column c1 = new Column();
            String name1 = "joinToChild" + table.getName();
            c1.setName(name1);
            c1.setType(WebServiceModel.Column.Type.JOIN_TO_CHILD);
            c1.setTableName(parent.getName());
            c1.setInclusion(WebServiceModel.Column.Inclusion.INCLUDE);
            c1.setField(new JFieldWebService(name1, 10, "0", "", name1, ""));
            parentColumns.add(c1);

            Column c2 = new Column();
            String name2 = "joinToParent" + parent.getName();
            c2.setName(name2);
            c2.setType(WebServiceModel.Column.Type.JOIN_TO_PARENT);
            c2.setTableName(table.getName());
            c2.setInclusion(WebServiceModel.Column.Inclusion.INCLUDE);
            c2.setField(new JFieldWebService(name2, 10, "0", "", name2, ""));
            model.getTableColumns().get(table.getName()).add(c2);

            Join j = new Join();
            j.setFromColumn(c1);
            j.setToColumn(c2);
            model.getJoinList().add(j);
        }

    }


    /** builds a column for a primitive, either a single value or the element of an array of primitives,
     * with type specific length and decimals
     */
    private Column createAndConfigureColumn(Table parent, String name, JsonElement element) {
        JsonPrimitive p = element.getAsJsonPrimitive();
        Column.Type type;
        String jFieldType="";
        // Defaults apply to strings and booleans; numbers get length 15 with decimals "06".
        int length=9999;
        String decimals="";
        String formatPattern="";
        if (p.isNumber()) {
            type = Column.Type.DOUBLE;
            length=15;
            decimals="06";
        }
        else if (p.isBoolean()) {
            type = Column.Type.BOOLEAN;
        }
        else {
            type = Column.Type.STRING;
        }
        Column col = new Column();

        // we prefix column names with four character short tablename string
        col.setName(parent.getName().substring(0, 4).toLowerCase() +name);

        // Keeps the original JSON key, since the column name carries the table prefix.
        col.setSerializedName(name);
        col.setType(type);
        col.setTableName(parent.getName());
        col.setInclusion(Column.Inclusion.INCLUDE);

        JFieldWebService jField= new JFieldWebService(name, length,decimals, jFieldType, name, formatPattern );
        col.setField(jField);
        return col;
    }


}
