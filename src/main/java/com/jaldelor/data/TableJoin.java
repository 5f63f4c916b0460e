/*
 * Holds one join between two tables, named by unique name, with the field pairs linking them;
 * SelectedTables appends to this list through getJoins when the same pair is joined again.
 */
package com.jaldelor.data;

import java.util.List;

public class TableJoin {

    private String table1;
    private String table2;

    /**
     * Each entry is a two-element array: from field, then to field.
     */
    private List<String[]> joins;

    public TableJoin(String table1, String table2, List<String[]> joins){

        setTable1(table1);
        setTable2(table2);
        setJoins(joins);

    }

    public String getTable1() {

        return table1;

    }

    public String getTable2() {

        return table2;

    }

    public List<String[]> getJoins(){

        return joins;

    }

    public void setTable1(String table1) {
        this.table1 = table1;
    }

    public void setTable2(String table2) {
        this.table2 = table2;
    }

    public void setJoins(List<String[]> joins) {
        this.joins = joins;
    }

} // end class
