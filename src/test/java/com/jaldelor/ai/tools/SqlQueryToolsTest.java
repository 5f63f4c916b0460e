package com.jaldelor.ai.tools;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The SQL assistant's query check: read-only selects pass, also when column names merely contain a forbidden
 * word; statements that change data or write files, and a second statement after the select, do not.
 */
class SqlQueryToolsTest {

    @Test
    void aSelectOfColumnsNamedLikeForbiddenWordsIsValidButADeleteIsNot() {
        SqlQueryTools tools = new SqlQueryTools();

        assertTrue(tools.validateSqlQuery(
                "SELECT T01.ORDNO, T01.created_at, T01.updated_at, T01.is_deleted FROM ORDERS T01", "mysql").isValid());
        assertFalse(tools.validateSqlQuery("DELETE FROM ORDERS T01 WHERE T01.ORDNO = 5", "mysql").isValid());
    }

    @Test
    void aSelectThatWritesAFileOrRunsASecondStatementIsNotValid() {
        SqlQueryTools tools = new SqlQueryTools();

        assertTrue(tools.validateSqlQuery("SELECT T01.ORDNO FROM ORDERS T01;", "mysql").isValid());
        assertFalse(tools.validateSqlQuery(
                "SELECT T01.ORDNO FROM ORDERS T01 INTO OUTFILE '/tmp/orders.txt'", "mysql").isValid());
        assertFalse(tools.validateSqlQuery("SELECT T01.ORDNO FROM ORDERS T01; CALL PURGE_ORDERS()", "mysql").isValid());
    }
}
