/*
 * Concrete query builder whose second constructor presets database type and row limit.
 */
package com.dalvalix.sql;

public class QueryStatement extends MrcSqlQuery {

    public QueryStatement() {
        super();
    }

    public QueryStatement(int dbtype, int fetchrows) {
        super();
        this.dbtype = dbtype;
        this.fetchrows=fetchrows;
    }
}
