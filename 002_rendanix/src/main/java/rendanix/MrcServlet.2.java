package rendanix;
import jakarta.servlet.http.HttpServlet;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.StringTokenizer;

public abstract class MrcServlet extends HttpServlet {
	public PrintWriter pw;
	public String library;
	
	public boolean checkValidValues(String s1, String rl, String s2, int dataType) {
		boolean result = true;
		if (s1 == null) { return false; }
		if (s2 == null) { return false; }
		
		s1 = s1.trim();
		s2 = s2.trim();
		if (s1.length() == 0) s1 = " ";
		if (s2.length() == 0) s2 = " ";
		
		rl = rl.toUpperCase();		
		if (rl.equals("SW")) {
			if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) s2 = " ";
			return s1.startsWith(s2);
		} else if (rl.equals("CT")) {
			if (s1.indexOf(s2) >= 0) { return true; }
			return false;
		} else if (rl.equals("RD") || rl.equals("CH")){
			return true;
		} else if (dataType == 1) {
			if (rl.equals("LS") || rl.equals("RG") || rl.equals("NS") || rl.equals("NR")) {
				String[] val = (String[])null;
				int size = 0;
				if (s2 != null && s2.length() > 0) {
					val = getTokens(s2.trim()," ");
					size = val.length;
				}
				if (size < 2 || val == null) {
					return false;
				}
				
				for (int i = 0; i < size; i++) {
					if (val[i].toUpperCase().indexOf("*BLANK") >= 0) val[i] = " ";
				}
				
				if (s1.trim().length() == 0) s1 = " ";
				if (rl.equals("LS")) {
					rl = "EQ";
					result = false;
					for (int i = 0; i < size; i++) {
						if (getCompareResult(rl,s1.compareTo(val[i]),0.0)) {
							result = true;
							break;
						}
	        		} 
				} else if (rl.equals("RG")) {
					String d11 = rightTrim(val[0]);
					String d22 = rightTrim(val[1]);
					result = d11.compareTo(d22) <= 0;
					if (result && (!getCompareResult("GE",s1.compareTo(d11),0.0) || !getCompareResult("LE",s1.compareTo(d22),0.0))) {
						result = false;
					}
				} else if (rl.equals("NS")) {
					rl = "NE";
						for (int i = 0; i < size; i++) {
							if (getCompareResult("EQ",s1.compareTo(val[i]),0.0)) {
								result = false;
								break;
							}
						}
				} else if (rl.equals("NR")) {
					String d11 = rightTrim(val[0]);
					String d22 = rightTrim(val[1]);
					result = d11.compareTo(d22) <= 0;
					if (result) {
						if (getCompareResult("LT",s1.compareTo(d11),0.0) || getCompareResult("GT",s1.compareTo(d22),0.0)) {
						} else {
							result = false;
						}
					}
				}
			} else {
				if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) s2 = " ";
				return getCompareResult(rl,s1.compareTo(s2),0.0);
			}
		} else if (dataType == 0) {
			double d1=0.0d, d2=0.0d;
			if (s1.trim().length() > 0) {
				d1 = (new Double(s1.trim())).doubleValue();
			}
			if (rl.equals("LS") || rl.equals("RG") || rl.equals("NS") || rl.equals("NR")) {
				String[] values = getTokens(s2," ");
				int count = values.length;
				if (count < 2) { return false; }
				double[] dbv = new double[count];
				for (int i = 0; i < count; i++) {
					if (values[i].indexOf("*BLANK") < 0 && values[i].indexOf("*blank") < 0) {
						dbv[i] = (new Double(values[i])).doubleValue();
					} else {
						if (s1.trim().length() == 0) {
							d1 = 0.000011d;
							dbv[i] = d1;
						}
					}
				}
				
				if (rl.equals("RG")) {				
					if (d1 >= dbv[0] && d1 <= dbv[1]) return true;
					return false;
				} else if (rl.equals("NR")) {
					if (d1 < dbv[0] || d1 > dbv[1]) return true;
					return false;
				} else if (rl.equals("LS")) {
					for (int i = 0; i < count; i++) {
						if (d1 == dbv[i]) return true;
						else continue;
					}
					return false;
				} else if (rl.equals("NS")) {
					for (int i = 0; i < count; i++) {
						if (d1 == dbv[i]) return false;
					}
				}				
			} else {
				if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) {
					if (s1.trim().length() == 0) return false;
					return true;
				}
				if (s1.trim().length() == 0) {
					return false;
				}
				if (s2.trim().length() > 0) {
					d2 = (new Double(s2.trim())).doubleValue();
				}
				return getCompareResult(rl,d1,d2);
			}
		}
		return result;
	}
	
	public boolean comp(String s1, String rl, String s2) {
		return checkValidValues(s1,rl,s2,1);
	}
	
	public boolean comp(double d1, String rl, double d2) {
		return checkValidValues(""+d1, rl, ""+d2,0);
	}
	
	public boolean compx(String s1, String rl, String s2) {
		return checkValidValues(s1,rl,s2,1);
	}
	
	public boolean compx(double d1, String rl, String s2) {
		return checkValidValues(""+d1, rl, s2,0);
	}
	
	boolean getCompareResult(String rls, double value, double value1) {
		if (rls.equals("EQ")) {
			if (value == value1) return true;
			return false;
		} else if (rls.equals("GE")) {
			if (value >= value1) return true;
			return false;
		} else if (rls.equals("GT")) {
			if (value > value1) return true;
			return false;
		} else if (rls.equals("LE")) {
			if (value <= value1) return true;
			return false;
		} else if (rls.equals("LT")) {
			if (value < value1) return true;
			return false;
		} else if (rls.equals("NE")) {
			if (value != value1) return true;
			return false;
		} else if (rls.equals("NG")) {
			if (value <= value1) return true;
			return false;
		} else if (rls.equals("NL")) {
			if (value >= value1) return true;
			return false;
		} else {
			return false;
		}
	}
	
	public String[] getTokens(String list, String sep) {
		StringTokenizer stk = new StringTokenizer(list.trim(),sep);
		int count = stk.countTokens();
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = getBlank(stk.nextToken());
		}		
		return values;
	}

	public String getDelimiter(String strVal, String delims) {
		for (int i = 0; i < delims.length(); i++) {
			String cs = delims.charAt(i)+"";
			if (strVal.indexOf(cs) < 0) {
				delims = cs;
				break;
			}
		}
		return delims;
	}

	public String getBigDecimal(double val, int dec) {
		double half = (val >= 0) ? 0.5d : -0.5d;
		if (dec == 0) {
			val += half;
			return ""+new BigDecimal(val);
		}
		String result = "";
		val = (val * Math.pow(10,dec)) + half;
		BigDecimal bd = new BigDecimal(val);
		result = ""+bd.movePointLeft(dec);
		return result;
	}
	
	public String getCalcStr(String s) {
		if (s == null) return s;
		if (s.indexOf("_") < 0 && s.indexOf("*") < 0) { return s; }
		if (s.indexOf("AMP_") >= 0) { s = mrcReplace(s,"AMP_","&"); }
		if (s.indexOf("PCT_") >= 0) { s = mrcReplace(s,"PCT_","%"); }
		if (s.indexOf("CLN_") >= 0) { s = mrcReplace(s,"CLN_",":"); }
		if (s.indexOf("PLS_") >= 0) { s = mrcReplace(s,"PLS_","+"); }
		if (s.indexOf("SPC_") >= 0) { s = mrcReplace(s,"SPC_"," "); }
		if (s.indexOf("MLS_") >= 0) { s = mrcReplace(s,"MLS_","-"); }
		if (s.indexOf("LPR_") >= 0) { s = mrcReplace(s,"LPR_","("); }
		if (s.indexOf("RPR_") >= 0) { s = mrcReplace(s,"RPR_",")"); }
		if (s.indexOf("*BLANK") >= 0) { s = mrcReplace(s,"*BLANK"," "); }
		return s;		
	}

	public BufferedReader getBufferedReader(String filename) {
		return getBufferedReader(null,filename);
	}
	
	public BufferedReader getBufferedReader(String libname, String filename) {		
		library = libname; 
		ClassLoader cl = getClass().getClassLoader();
		BufferedReader br = getBufferedReader1(cl, filename);
		String filename1 = filename;
		if (br == null) {
			if (libname != null && libname.length() != 0) {
				if (filename.indexOf(".") < 0) {
					filename = filename+".html";
					br = getBufferedReader1(cl, filename);
					if (br == null && libname.length() > 0) {
						filename = libname+"/"+filename;
						br = getBufferedReader1(cl, filename);
					}
				} else {
					if (libname.length() > 0) {
						filename = libname+"/"+filename;
						br = getBufferedReader1(cl, filename);
					}
				}
			} else {
				if (filename.indexOf(".") < 0) {
					filename = filename+".html";
					br = getBufferedReader1(cl, filename);
				}
			}
		}
		if (br == null && pw != null) pw.println("File "+filename1+" not found.");
		return br;
	}
	
	public BufferedReader getBufferedReader1(ClassLoader cl, String filename) {
		InputStream in = getInputStream(cl, filename);
		BufferedReader br = null;
		if (in != null) br = new BufferedReader(new InputStreamReader(in));
		return br;
	}	
	
	public String rightTrim(String s) {
		String result = "";
		if (s != null) {
			for (int i = s.length()-1; i >= 0; i--) {
				char c = s.charAt(i);
				if (c != ' ') {
					result=s.substring(0,i+1);
					break;
				}
			}
		}
		return result;
	}
	
	public String getSqlStatement(int DBType, Connection connection, String[] fieldName, String[] libName, String[] tableName, String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation, String[] temp1, String[] temp2) {
		return getSqlStatement(DBType, connection, fieldName, libName, tableName, condition, keyFieldName, sortType, isCalculation, null, null, null);
	}
	
	public String getSqlStatement(int DBType, Connection connection, String[] fieldName, String[] libName, String[] tableName, String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation, String dbName, String table_names, String temp) {
		if (DBType == 2 && table_names != null && table_names.trim().length() != 0) {
			libName[0] = dbName;
			tableName[0] = table_names;
		}
		
		String select = "SELECT";
    	String from = "FROM";
    	String newsqlStatement = "";
    	int i = 0;
    	
    	newsqlStatement += select; 
    	for (i = 0; i < fieldName.length; i++) {
    		if (!isCalculation[i]) {
    			if (i > 0) newsqlStatement += ",";
    			newsqlStatement += " "+fieldName[i].trim();
    		}
    	}
    	newsqlStatement += " "+from;
    	
    	for (i = 0; i < libName.length; i++) {
    		if (i > 0) newsqlStatement += ",";
    		newsqlStatement += " "+libName[i].trim()+"."+tableName[i].trim();
    	}
    	
    	if (DBType == 2) newsqlStatement = mrcReplace(newsqlStatement,libName[0]+"."+tableName[0],tableName[0]);
    	return getNewSqlStatement(DBType,true,newsqlStatement, condition, keyFieldName, sortType);
	}
	
	String getNewSqlStatement(boolean needWhere, String newsqlStatement, String[] condition, String[] keyFieldName, String[] sortType) {
		return getNewSqlStatement(0,needWhere,newsqlStatement,condition,keyFieldName,sortType);
	}
	
	String getNewSqlStatement(int DBType, boolean needWhere, String newsqlStatement, String[] condition, String[] keyFieldName, String[] sortType) {
		String where = "WHERE";
    	String orderby = "ORDER BY";
    	int i = 0;
    	String wherePhase = "";
    	
    	if (condition != null && condition[0] != null && condition[0].length() > 0) {
    		if (needWhere) wherePhase += " "+where;
    		else wherePhase += " AND";
    		for (i = 0; i < condition.length; i++) {
    			if (condition[i] == null || condition[i].length() <= 0) continue;
    			if (i > 0) wherePhase += " AND";
    			wherePhase += " "+condition[i].trim();
    		}
    	}
    	newsqlStatement += wherePhase;
    	
    	if (keyFieldName != null) {
    		newsqlStatement += " "+orderby;

    		String sort="";
    		String[] orderbyPhase1 = new String[keyFieldName.length];
    		String[] orderbyPhase2 = new String[keyFieldName.length];
			int kk=0,ll=0;
			
    		if (wherePhase.length() > 0) {
    			for (i = 0; i < keyFieldName.length; i++) {
    				sort = " "+sortType[i];
					if (keyFieldName[i] == null) continue;
					orderbyPhase2[ll++]=" "+keyFieldName[i].trim()+sort;
				}
    			for (i = 0; i < kk; i++) {
    				if (i > 0) newsqlStatement += ",";
    				newsqlStatement += orderbyPhase1[i];
    			}
    			if (kk > 0 && ll > 0) newsqlStatement += ",";
    			for (i = 0; i < ll; i++) {
    				if (i > 0) newsqlStatement += ",";
    				newsqlStatement += orderbyPhase2[i];
    			}
    		} else {
	    		for (i = 0; i < keyFieldName.length; i++) {
	    			if (keyFieldName[i] == null) continue;
	    			newsqlStatement += " "+keyFieldName[i].trim()+" "+sortType[i]+",";
	    		}
	    		if (newsqlStatement.charAt(newsqlStatement.length()-1) == ',') newsqlStatement = newsqlStatement.substring(0,newsqlStatement.length()-1);
    		}
    	}
    	if (DBType != 2) newsqlStatement += " OPTIMIZE FOR  100 ROWS";
    	return newsqlStatement; 
	}
	
	public String getSqlStatement1(String[] selectedFields,int[] dataType, boolean[] isCalculation,String primaryTable,boolean isJoined,String[] joinedTables,String joinType,String[] joinConditions, String[] fieldConditions,String[] keyFieldName, String[] keyConditions,String[] sortType, String[] temp1) {
		return getSqlStatement1(0,selectedFields,dataType,isCalculation,primaryTable,isJoined,joinedTables,joinType,joinConditions,fieldConditions,keyFieldName,keyConditions,sortType,null);
	}
	
	public String getSqlStatement1(int DBType, String[] selectedFields,int[] dataType, boolean[] isCalculation,String primaryTable,boolean isJoined,String[] joinedTables,String joinType,String[] joinConditions, String[] fieldConditions,String[] keyFieldName, String[] keyConditions,String[] sortType, String table_names) {
		if (table_names != null && table_names.trim().length() != 0) {
			String[] tables = getTokens(table_names.trim(),",");
			primaryTable = tables[0]+" T01";
			for (int i = 1; i < tables.length; i++) {
				joinedTables[i-1] = tables[i]+" "+getTableAlias("T",i+1);
			}
		} else if (DBType == 2) {
			primaryTable = getSubstring(primaryTable,null,".");
			if (isJoined) {
				for (int i = 0; i < joinedTables.length; i++) {
					joinedTables[i] = getSubstring(joinedTables[i],null,".");
				}
			}
		}
		String result = "SELECT";
		for (int i = 0; i < selectedFields.length; i++) {
			if (i > 0) result += ",";
			result += " "+selectedFields[i];
		}
		result += " FROM "+primaryTable.trim()+" ";
		if (isJoined) {
			for (int i = 0; i < joinedTables.length; i++) {
				result += joinType.trim()+" "+joinedTables[i].trim()+" ON "+joinConditions[i].trim()+" ";
			}
		}
		
		boolean needWhere = true;
		// Join the non-empty field conditions into one WHERE clause, dropping a trailing AND/OR.
		if (fieldConditions != null) {
			String result1 = "";
			for (int i = 0; i < fieldConditions.length; i++ ) {
				if (fieldConditions[i] != null && fieldConditions[i].length() > 0) {
					result1 += fieldConditions[i].trim()+" ";
					needWhere = false;
				}
			}
			result1 = result1.trim();
			if (result1.endsWith("AND")) result1 = result1.substring(0,result1.length()-4);
			if (result1.endsWith("OR")) result1 = result1.substring(0,result1.length()-3);
			if (!needWhere) result += "WHERE ("+result1+") ";
		}
		return getNewSqlStatement(DBType, needWhere, result, keyConditions, keyFieldName, sortType);
	}
	
	public String[] getFieldConditions(String[][] sqlWhere,String[] selectedFields,int[] dataType,int[] length) {
		return getFieldConditions(sqlWhere,selectedFields,dataType,length,null);
	}
	
	public String[] getFieldConditions(String[][] sqlWhere,String[] selectedFields,int[] dataType,int[] length, boolean[] criteriaByField) {
		return getFieldConditions(sqlWhere,selectedFields,dataType,length,criteriaByField,false);
	}
	
}
