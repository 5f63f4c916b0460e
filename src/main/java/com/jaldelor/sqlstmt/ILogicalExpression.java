/*
 * Declares logicalExpr, which maps a database type, expression text and flag to a string.
 */
package com.jaldelor.sqlstmt;

public interface ILogicalExpression {
  public abstract String logicalExpr(int dbtype, String expr, int flag);
}
