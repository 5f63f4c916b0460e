/*
 * Declares the page attributes that subclasses must supply, such as app fields, SQL files, joins
 * and where arrays, plus two lookups for logical fields. The lookups treat logicals() and
 * logicalFields() as parallel arrays: the logical field name at index i is computed by the
 * expression at index i.
 */
package com.jaldelor.model;

import java.util.List;

public abstract class AbsPageAttr {

    public abstract List<AppField> appFields();
    public abstract List sqlFiles();
    public abstract String[] sqlJoins();
    public abstract String[][] sqlWhereArrary();
    public abstract String[][] sqlWhereArrary(boolean detail);
    public abstract String sqlJoinType();
    public abstract String[] sqlJoinTypes();
    public abstract boolean isCaseSensitive();

    public abstract String[] logicals();
    public abstract String[] logicalFields();
    public abstract boolean includeKey(int fieldIndex) ;
    public abstract boolean includeKeyInGroupBy(int fieldIndex);
    public abstract int getRemoveQuotesSql() ;
    public abstract String getSessionDataSource();

    /**
     * Matching trims and lowercases the given name but only lowercases each entry, so " Total "
     * matches "total" while an entry with its own spaces never matches; a null name throws.
     */
    public boolean isLogical(String name) {
        boolean isLogical = false;
        String[] logicals = logicals();
        if (logicals == null || logicals.length==0) return false;

        for (int i=0; i < logicals.length; i++) {
            if (name.trim().toLowerCase().equals(logicals[i].toLowerCase())) {
                isLogical = true;
                break;
            }
        }
        return isLogical;
    }

    public String logicalExpr(String fieldName) {
        String expr = null;
        String[] logicals = logicals();
        if (logicals == null || logicals.length==0) return expr;
        String[] exprs = logicalFields();
        for (int i=0; i < logicals.length; i++) {
            if (fieldName.trim().toLowerCase().equals(logicals[i].toLowerCase())) {
                // Assumes logicalFields() is at least as long as logicals(); e.g. names {a, b}
                // with expressions {x+1, y*2} give "y*2" for "B".
                expr = exprs[i];
                break;
            }
        }
        return expr;
    }

    public PageAttrRpt reportAttr() {
        return null;
    }

    public  List<AppField> getAppfields() {
        return null;
    }

}
