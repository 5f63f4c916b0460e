/*
 * Adapts SqlBuilder's output to SQL Server under type code 3, with delimiters from Delimiter
 * blanked when quote removal is 1. Three helpers put dbo into dotted names, each with its own test
 * for when a name needs none.
 */
package com.jaldelor.sqlstmt;

import org.springframework.util.StringUtils;

public class SqlMSSqlServer extends SqlBuilder {

	private String deliL;
    private String deliR;
    
	private static int dbtype = 3;
    public SqlMSSqlServer() {
    	String[] deli = Delimiter.delimiters(dbtype);
    	deliL = deli[0];
    	deliR = deli[1];
    }
    
    /**
     * 给字段名加上"dbo."
     */
    String insertDBO(String onField) {
    	// Only text with a parenthesis is changed, and dbo goes after its first dot: "SUM(db.col)"
    	// becomes "SUM(db.dbo.col)".
    	if (onField.indexOf("(") < 0) return onField;
    	int pos = onField.indexOf(".");
    	if (pos < 0) return onField;
    	return onField.substring(0, pos) + ".dbo." + onField.substring(pos + 1);
    }
    
    /**
     * 表名加"dbo."
     */
    String insertDBOInTable(String qtable) {
    	if (qtable.indexOf(".") < 0) return qtable;
    	int pos = qtable.indexOf(".");
    	if (pos < 0) return qtable;
    	// A ".dbo." found after the first character means the owner is already there.
    	if (qtable.indexOf(".dbo.") > 0) return qtable;
    	// 判断全路径的情况,有两个圆点,第一个是数据库名后的数据库定义名,第二个是数据库名后面的dbo
    	if (StringUtils.countOccurrencesOf(qtable, ".") == 2) {
    		return qtable;
    	}
    	// With a single dot, "sales.orders" becomes "sales.dbo.orders".
    	return qtable.substring(0, pos) + ".dbo." + qtable.substring(pos + 1);
    }
    
/**
 * 给带别名(T0/T1/T2)的表名加上所有者dbo.并包上界定符
 * 
 * @param name
 *            表名或者视图名字串
 * @return 处理后的表名或者视图名字串
 */
  public String quoteFile(String name) {
	  int dotCount = StringUtils.countOccurrencesOf(name, ".");
	  // 链接服务器的情况,从 "]." 之后开始查找圆点
	  int linkedServerEndBracketPos = name.indexOf("].");
	  // The search skips past a bracketed linked-server part only when "]." appears after the
	  // first character and the name holds more than two dots.
	  int start = linkedServerEndBracketPos > 0 && dotCount > 2 ? linkedServerEndBracketPos + 2 : 0;
	  int pos = name.indexOf(".", start);
	  String dbo = "dbo.";
	  int pos2 = name.indexOf(".", pos + 1);
	  // 有两个圆点时已包含所有者,不需要再加dbo
	  if (pos2 > 0) dbo = ""; 
	  
	  // A match at index 0 counts as no alias; T0 is tried first, then T1, then T2. Unless both a
	  // dot and an alias are found, the name comes back unchanged.
	  int pos1 = name.indexOf(" T0");
	  if (pos1 < 1) {
		  pos1 = name.indexOf(" T1");
		  if (pos1 < 1) pos1 = name.indexOf(" T2");
	  }
	  if (pos > 0 && pos1 > 0) {
		  // For example, "srv.db.sch.tab T0" splits into four parts and becomes
		  // "[srv].[db].[sch].[tab] T0".
		  if (name.split("\\.").length > 3) {
			  // 未加方括号的部分包上方括号,已加方括号的部分保持不变
			  String p = name.split(" ")[0];
			  String p1 = name.split(" ").length > 1 ? name.split(" ")[1] : "";
			  String[] parts = p.split("\\.");
		        StringBuilder transformed = new StringBuilder();
		        for (String part : parts) {
		            if (!part.contains("[")) {
		                transformed.append("[").append(part).append("].");
		            } else {
		                transformed.append(part).append(".");
		            }
		        }
		        // 去除最后一个多余的点
		        if (transformed.length() > 0) {
		            transformed.deleteCharAt(transformed.length() - 1);
		        }
		        if (!p1.isEmpty()) {
		        	transformed.append(" ").append(p1);
		        }
		        name = transformed.toString();
		  } else {
			  // 取得库文件名和文件名
			  String lib = name.substring(0, pos);
			  // For "sales.orders T0", pos is 5 and pos2 is -1, giving sales.dbo. plus
			  // quoteFld("orders") plus " T0"; with a second dot, as in "db.sch.tab T1", dbo is
			  // dropped and only "tab" goes through quoteFld.
			  String filename = dbo + ((pos2 >= 0) ? name.substring(pos + 1, pos2 + 1) : "") 
				        + quoteFld(name.substring( ((pos2 >= 0) ? pos2 : pos) + 1, pos1));
			  name = lib + "." + filename + name.substring(pos1);
		  }
	  }
	  
	  return name;
  }
  
    String dbObj() {
	    return "dbo.";
    }
	
    public int dbType( ) {
        return dbtype;
    }

    protected String leftChar( ) {
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliL;
    }

    protected String rightChar( ) {
    	if (getRemoveQuotesSql() == 1) return ("");
        return deliR;
    }

    public String toString( ) {
        return "MS SQL Server sql statement builder";
    }

	public String dateToString(String datefld) {
		// 日期转换成YYYYMMDD格式字符串
		return "CONVERT(varchar, " + datefld + ", 112)";
	}
}
