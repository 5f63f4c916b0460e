/*
 * Builds a SQL expression for a derived field from a comma-separated definition, in the dialect of
 * the given dbtype. A first token of "0" selects the substring form
 * "0,[NAME]t,start,length,resultType"; anything else selects the concatenation form "1,[A]t +
 * [B]t,resultType". Each "[NAME]t" is split by getName and getType, prefixed with the alias from
 * Txx and quoted with the platform's delimiters. It is then wrapped in the conversions that
 * platform needs. A definition with fewer than three tokens yields "".
 */
package com.jaldelor.sqlstmt;

import java.util.StringTokenizer;
import mrc.common.Platform;

/**
 *  Object: To return a SQL expression - to form a logical field
 *
 */
public class LogicalExpression 
	implements ILogicalExpression {
	
	@Override
	public String logicalExpr(int filen, String logicalString, int dbtype) {
		String expr = "";
		String [] tk = getTokens(logicalString, ",");
		if (tk.length > 2) {
			if (tk[0].trim().equals("0")) {
				// substr function
				// 0,[name],1,2,0
				String name = tk[1].trim();
				if (name != null) {
					int ftype = getType(name);
					name = getName(name);
					name = Txx(filen) + quoteFld(name, dbtype);
					int startPos = Integer.parseInt(tk[2].trim());
					int length = Integer.parseInt(tk[3].trim());
					int ltype = Integer.parseInt(tk[4].trim());
					expr = getSubStrExpr(name, ftype, startPos, length, ltype, dbtype);
				}
			} else {
				// The result type is the third token here; 0 asks for a numeric cast of the
				// finished expression in most dialects.
				int ltype = Integer.parseInt(tk[2].trim());
				// concat function
				// 1,[FF1]0 + [FF2]0,1
				if (dbtype == Platform.POSTGRESQL) { // PostgreSQL
					expr = concatPostgresql(tk[1].trim(), filen, ltype);
				} else if (dbtype == Platform.PROGRESS) { // Progress
					expr = concatProgress(tk[1].trim(), filen, ltype);
				} else {
					expr = getConcatExpr(tk[1].trim(), filen, ltype, dbtype);
				}
				
			}
		}
		return expr;
	}
	
	/**
	 * StringTokenizer drops empty tokens, so "a,,b" gives two values and a trailing separator adds
	 * nothing.
	 */
	private String [] getTokens(String list, String sep) {
		String [] values = null;
		int count;
		
		StringTokenizer stk = new StringTokenizer(list, sep);
		count = stk.countTokens();
		values = new String[count];
		for (int i=0;i<count;i++) {
			values[i] = stk.nextToken();
		}
		return values;
	}
	
	private String getName(String name) {
		// Assumes the token starts with "[": "[ORDNUM]1" gives "ORDNUM", and a token with no "]"
		// after its first character gives null.
		int pos = name.indexOf("]");
		if (pos > 0) {
			name = name.substring(1, pos);
		} else {
			name = null;
		}
		return name;
	}
	
	private int getType(String name) {
		// The digits after "]" are the field type: "[ORDNUM]1" gives 1, "[CUSNO]" gives 0, and
		// non-digit text there throws NumberFormatException.
		int pos = name.indexOf("]");
		if (pos > 0) {
			name = name.substring(pos+1);
			if (name.length() > 0) {
				pos = Integer.parseInt(name);
			} else {
				pos = 0;
			}
		} else {
			pos = 0;
		}
		return pos;
	}
	
	private String getSubStrExpr(String name, int ftype, int startPos, int length, int ltype, int dbtype) {
		String expr = "";
		
		// Field type 1 is used as-is; other types are first turned into character data where the
		// dialect needs it, e.g. on the DB2_OS400 platforms type 0 becomes DIGITS(name) before
		// SUBSTRING(...,1,3).
		switch (dbtype) {
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
			if (ftype != 1) {
				name = "DIGITS(" + name + ")";
			}
			expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
			if (ltype == 0) {
				expr = "CAST(" + expr + " AS NUMERIC)";
			}
			break;
			
		case Platform.MS_ACCESS:
			expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
			break;
			
		case Platform.MS_SQL_SERVER:
			if (ftype != 1) {
				name = "CAST(" + name + " AS CHARACTER)";
			}
			expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
			if (ltype == 0) {
				expr = "CAST(" + expr + " AS NUMERIC)";
			}
			break;
			
		case Platform.ORACLE_THIN:
			expr += "SUBSTR(" + name + "," + startPos + "," + length + ")";
			break;
			
		case Platform.DB2_WINDOWS_NET:
		case Platform.PROGRESS:
			// Type 0 goes through BIGINT before CHAR; other non-character types go straight to
			// CHAR.
			if (ftype == 0) { // Long
				name = "CHAR(BIGINT(" + name + "))"; 
			} else if (ftype != 1) {
				name = "CHAR(" + name + ")"; 
			}
			expr += "SUBSTR(" + name + "," + startPos + "," + length + ")";
			break;
			
		case Platform.MYSQL:
			if (ftype != 1) {
				name = "CAST(" + name + " AS CHAR)";
			}
			expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
			break;
			
		case Platform.POSTGRESQL:
			expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
			break;
				
		case Platform.ADVANTAGE:
			expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
			break;
				
		default:
			expr += "SUBSTRING(" + name + "," + startPos + "," + length + ")";
			break;
		}
		
		return expr;
	}
	
	/**
	 * Converts each "+"-separated field to a character form for the dialect, right-trimming type 1
	 * fields. It returns null unless at least two fields were read, so a single-field
	 * concatenation gives null from logicalExpr.
	 */
	private String getConcatExpr(String namelist, int filen, int ltype, int dbtype) {
		String expr = null;
		int num, ftype, count;
		
		// Progress
		// CONCAT(T00.TITLE, RTRIM(CHAR(BIGINT(T00.T1_MRCSOLG)),ACCNAME
		String [] tk = getTokens(namelist, "+");
		num  = tk.length;
		if (num > 0) {
			count = 0; 
			for (int i=0;i < num; i++) {
				String name = tk[i].trim();
				if (name != null) {
					ftype = getType(name);
					name  = getName(name);
					name  = Txx(filen) + quoteFld(name, dbtype);
					
					if (ftype != 1) {
						switch (dbtype) {
						case Platform.DB2_OS400_LOCAL_ACCESS: 
						case Platform.DB2_OS400_CLIENT_ACCESS:
							if (ftype == 0) { // Long
								tk[i] = "DIGITS(" + name + ")";
							} else {
								tk[i] = name;
							}
							break;
							
						// Progress: CONCAT(T00.bal_field,ACCNAME
						// Progress: RTRIM(CHAR(str_field))
						// Progress: RTRIM(CHAR(BIGINT(bal_field)),ACCNAME
						case Platform.DB2_WINDOWS_NET: 
						case Platform.PROGRESS:
							
							if (ftype == 0) { // Long
								tk[i] = "RTRIM(CHAR(BIGINT(" + name + ")))";
							} else {
								tk[i] = "RTRIM(CHAR(" + name + "))";
							}
							break;
						case Platform.MS_SQL_SERVER: 
							tk[i] = "RTRIM(CAST(" + name + " AS CHAR))";
							break;
						default:
							tk[i] = name;
							break;
						}
					} else {
						tk[i] = "RTRIM(" + name + ")";
					}
					count++;
				} else {
					tk[i] = null;
				}
			}
			// trim never returns null, so every token is counted and count equals num here.
			if (count > 1) {
				// the number of fields > 1
				// ------------------------
				expr = getFinalConcatExpr(tk, num, ltype, dbtype);
			}
		}
		return expr;
	}
	
	/**
	 * Runs only with at least two fields present, so cutting the trailing separator always leaves
	 * text.
	 */
	private String getFinalConcatExpr(String []tk, int num, int ltype, int dbtype) {
		String expr = "";
		
		switch (dbtype) {
		case Platform.DB2_OS400_LOCAL_ACCESS: 
		case Platform.DB2_OS400_CLIENT_ACCESS:
			for (int i=0;i<num;i++) {
				if (tk[i] != null) {
					expr += tk[i] + " CONCAT ";
				}
			}
			// Removes the final " CONCAT ", which is 8 characters long: "T03.A CONCAT T03.B CONCAT
			// " becomes "(T03.A CONCAT T03.B)".
			expr = expr.substring(0, expr.length()-8);
			expr = "(" + expr + ")";
			if (ltype == 0) {
				expr = "BIGINT(" + expr + ")";
			}
			break;
			
		case Platform.MS_SQL_SERVER: 
			for (int i=0;i<num;i++) {
				if (tk[i] != null) {
					expr += "RTRIM(" + tk[i] + ")+"; 
				}
			}
			// Each field is right-trimmed again and joined with "+", and the last "+" is dropped
			// before the optional BIGINT cast.
			expr = expr.substring(0, expr.length()-1);
			if (ltype == 0) {
				expr = "CAST(" + expr + " AS BIGINT)";
			} else {
				expr = "(" + expr + ")";
			}
			break;
			
		case Platform.DB2_WINDOWS_NET: 
		default:
			for (int i=0;i<num;i++) {
				if (tk[i] != null) {
					expr += tk[i] + ",";
				}
			}
			expr = expr.substring(0, expr.length()-1);
			expr = "CONCAT(" + expr + ")";
			if (ltype == 0) {
				// The numeric cast depends on platform: BIGINT for DB2_WINDOWS_NET, PROGRESS and
				// MS_ACCESS, UNSIGNED for MYSQL, NUMERIC otherwise.
				if (dbtype == Platform.DB2_WINDOWS_NET || dbtype == Platform.PROGRESS || dbtype == Platform.MS_ACCESS) {
					expr = "BIGINT(" + expr + ")";
				} else if (dbtype == Platform.MYSQL) {
					expr = "CAST(" + expr + " AS UNSIGNED)";
				} else {
					expr = "CAST(" + expr + " AS NUMERIC)";
				}
			}
			break;
		}
		return expr;
	}
		
	private String Txx(int filen) {
		// The alias always has at least two digits: file 3 gives "T03." and file 12 gives "T12.".
		String txx = (filen < 10)? "T0" + filen : "T" + filen;
		return txx + ".";
	}
	
	private String quoteFld(String name, int dbtype) {
		return leftChar(dbtype) + name + rightChar(dbtype);
	}
	
	private String leftChar(int dbtype) {
		// Delimiter.delimiters supplies the opening quote at index 0 and the closing one at index
		// 1; each call looks them up again.
		String [] deli = Delimiter.delimiters(dbtype);
		return deli[0];
	}
	
	private String rightChar(int dbtype) {
		String [] deli = Delimiter.delimiters(dbtype);
		return deli[1];
	}
	
	/**
	 * Reads the result type from the last character alone: "1, [A]0 + [B]0, 0" gives 0, and any
	 * other final character gives 1.
	 */
	public static int datatype(String logicalString) {
		int ltype = 0;
		if (logicalString.endsWith("0")) {
			ltype = 0;
		} else {
			ltype = 1;
		}

        return ltype;
	}
		
	/**
	 * Joins fields with || after a leading '', so "[A]0 + [B]1" in file 1 gives "('' || T01.A ||
	 * T01.B)". Names are neither quoted nor typed here, and a single field gives "".
	 */
	public String concatPostgresql(String namelist, int filen, int ltype) {
		// expr = '' || T00.title
		// expr = expr || T00.title1
		
		String expr = null;
		String [] tk = getTokens(namelist, "+");
		int num  = tk.length;
		if (num > 0) {
			expr = "";
			int count = 0; 
			for (int i=0;i < num; i++) {
				String name = tk[i].trim();
				if (name != null) {
					name  = getName(name);
					name  = Txx(filen) + name;
					tk[i] = name;
					count++;
				} else {
					tk[i] = null;
				}
			}
			if (count > 1) {
				String conc = "'' || ";
				for (int i=0;i<num;i++) {
					if (tk[i] != null) {
						expr += conc + tk[i];
						conc = " || ";
					}
				}
				expr = "(" + expr + ")";
			}
		}
		return expr;
	}
	
	private String concatProgress(String namelist, int filen, int ltype) {
		String expr = "";
		String [] tk = getTokens(namelist, "+");
		int num  = tk.length;
		if (num > 0) {
			int ftype;
			int count = 0; 
			for (int i=0;i < num; i++) {
				String name = tk[i].trim();
				if (name != null) {
					ftype = getType(name);
					name  = getName(name);
					// Delimiters come from dbtype 9 whatever platform the caller named; type 0
					// fields are wrapped in TO_CHAR.
					name  = Txx(filen) + quoteFld(name, 9);
					if (ftype == 0) { // Long
						tk[i] = "TO_CHAR(" + name + ")";
					} else {
						tk[i] = name;
					}
				} else {
					tk[i] = null;
				}
			}
			// Unlike getConcatExpr, a single field is still returned, as CONCAT of that one field.
			for (int i=0;i<num;i++) {
				if (tk[i] != null) {
					expr += tk[i] + ",";
				}
			}
			expr = expr.substring(0, expr.length()-1);
			expr = "CONCAT(" + expr + ")";
			
		}
		return expr;
	}
	
	/**
	 * Prints sample expressions for both forms under several dbtype values.
	 */
	public static void main(String []args) {
		
		LogicalExpression ex = new LogicalExpression();
		
		String lg = "0, [ORDNUM]1, 1, 3,1";
		String expr = ex.logicalExpr(1, lg, 1);
		System.out.println("0, [ORDNUM]1, 1, 3,1 = " + expr);
		
		lg = "1, [ORDNUM]0 + [LSTPC]0, 0";
		expr = ex.logicalExpr(3, lg, 1);
		System.out.println("1, [ORDNUM]0 + [LSTPC]0, 0 = " + expr);
		
		lg = "0, [CUSNO]0, 1, 3, 1";
		expr = ex.logicalExpr(3, lg, 1);
		System.out.println(lg + "\n" + expr);
		
		lg = "1, [CUSNO] + [CMPNO],0";
		expr = ex.logicalExpr(3, lg, 1);
		System.out.println(lg + "\n" + expr);
		
		lg = "1, [CUSNO]0 + [CNAME]1, 1";
		expr = ex.logicalExpr(3, lg, 1);
		System.out.println(lg + "\n" + expr);	
		
		lg = "1, [ff1]1 + [ff2]0, 1";
		expr = ex.logicalExpr(1, lg, 8);
		System.out.println(lg + "\n" + expr);
		
		lg = "1, [CUSNO]0 + [CNAME]1, 1";
		expr = ex.logicalExpr(1, lg, 9);
		System.out.println(lg + "\n" + expr);	
		
	}

}
