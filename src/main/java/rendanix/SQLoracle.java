package rendanix;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SQLoracle extends AbstractSQL0 {
     public SQLoracle() {}

     private static String sqlLiteral(String value, int type)
     {
        if(type <= 0) {
           try {
              new BigDecimal(value.trim());
              return value;
           } catch(NumberFormatException e) {
              // not a plain number, written as a quoted literal below
           }
        }
        return "'" + value.replace("'", "''") + "'";
     }

     /**
	 * 基于selectedFields[]的Select SQL、fieldConditions[]的条件和主键名keyFieldName[]、sortType来生成SQL
	 * @param DBType - int ,数据库类型
	 * @param selectedFields[] - String , 被Select的字段名
	 * @param dataType[] - int , 数据类别
	 * @param tableName - String ,
	 * @param fieldConditions[] - String , 字段条件
	 * @param keyFieldName[]      - String , 关键字名
	 * @param keyConditions       - String[], 主键值
	 * @param sortType            - String[],
	 * @param table_names
	 * @param table_index         - int
	 * @return String
	 */
    @Override
    public String getSqlStatement2(int DBType, String[] selectedFields,int[] dataType,
                String tableName,
                String[] fieldConditions,String[] keyFieldName,
                String[] keyConditions,String[] sortType,
                String table_names,int table_index)
    {
           int i = 0;
           String select="SELECT";
           String result=select;                         // 基于selectedFields[]生成的Select SQL语句
           //基于 selectedFields字段名组选择Select语句子句
           for(i = 0;i < selectedFields.length;i ++)
           {
               if (selectedFields[i] == null) {
                break;
            }
            if(i > 0) result += ",";
               result += " "+selectedFields[i];
           }
           String alias = this.getTableAlias("T",table_index);
           result += ", " + alias + ".ROWID  FROM "+tableName.trim() + " ";
           boolean bNewWhere = true;
           if(fieldConditions != null)
           {
              String result1 = "";
              for(i = 0;i < fieldConditions.length;i ++)
              {
                  if(fieldConditions[i] != null && fieldConditions[i].trim().length() > 0)
                     result1 += fieldConditions[i].trim()+" ";
              }
              if(result1.length() > 0) {
                 bNewWhere = false;
                 //将所有定义在条件数组中的字句连接到where子句后的条件表达式里 如 WHERE (SYSCODE<100 AND SYSCODE>10)
                 result += "WHERE (" + result1 + ") ";
              }
           }
          int size = 0;
          for (i = 0; i < keyFieldName.length; i++)
             if (keyFieldName[i] != null) {
                size++;
            }
           String[] tempkeyFieldName = new String[size];
           String[] tempsortType = null;
           if(sortType == null) {
              tempsortType = new String[size];
              for(i = 0;i < tempkeyFieldName.length;i ++){tempsortType[i] = "";}
           }
           for(i=0;i<tempkeyFieldName.length;i++) { tempkeyFieldName[i] = keyFieldName[i]; }
           return getNewSqlStatement(DBType,bNewWhere,result,keyConditions,tempkeyFieldName,sortType);
    }

     /**
      * Add functionality
      * @param driverType - int
      * @param lName - String, Library name
      * @param tName - String
      * @param fName[] - String
      * @param fValue[] - String
      * @param dType[] - int
      * @return String
      */
     @Override
     public String getAddSqlStatement(int driverType,
                          String lName,String tName,
                          String[] fName,
                          String[] fValue,int[] dType)
     {
          String sql = "INSERT INTO ";
          sql += lName + "." + tName + "(";
          for(int i = 0;i < fName.length;i ++) {
              sql += fName[i] + ", ";
          }
          sql = sql.substring(0,sql.length() - 2) + ")  ";
          sql += "VALUES(";
          for(int i = 0;i < fValue.length;i ++)
          {
            if(fValue[i].trim().length() == 0) {
               if(dType[i] == 0) fValue[i] ="0";
               else fValue[i] =" ";
            }
            sql += sqlLiteral(fValue[i],dType[i]) + ", ";
          }
          sql = sql.substring(0,sql.length()-2) + ")  ";
          return sql;
     }

     /**
      * Update records steadily !
      * @param driverType - int
      * @param lName - String
      * @param tName - String
      * @param fName[] - String
      * @param fValue[] - String
      * @param dType[] - int
      * @param dKey[] - boolean
      * @param rs - ResultSet
      * @param positioned - boolean
      * @return String - SQL statement
      */
     @Override
     public String getUpdateSqlStatement(int driverType,
                              String lName,String tName,
                              String[] fName,
                              String[] fValue,int[] dType,boolean[] dKey,
                              ResultSet rs,boolean positioned)
     {
        String cursorName = "";
        try {
            cursorName = rs.getString("ROWID");
        }
        catch(SQLException e) {
           System.err.println(getClass().getName()+":getUpdateSqlStatement(): ");
           e.printStackTrace();
        }
        String sql = "UPDATE ";
        sql += lName + ".";
        sql += tName + " SET ";
        int i,count=0;
        for(i = 0;i < fName.length;i ++)
        {
            if(dKey[i] == false) {
               count ++;
               if(fValue[i].trim().length() == 0 && dType[i] == 0) fValue[i] ="0";
               sql += fName[i] + "=" + sqlLiteral(fValue[i],dType[i]) + ", ";
            }
        }
        if(count == 0) return null;
        sql = sql.substring(0,sql.length()-2);
        if(positioned) sql += " WHERE ROWID='" + cursorName + "'";
        else {
           String where = "";
           for(i = 0;i < fName.length;i ++)
           {
               if(dKey[i] == true) {
                  if(fValue[i].trim().length() == 0) {
                    if(dType[i] == 0) fValue[i] ="0";
                    else if(dType[i] == 1) fValue[i] =" ";
                  }
                  where += fName[i] + "=" + sqlLiteral(fValue[i],dType[i]) + " AND ";
               }
          }
          if(where.length() == 0) return null;
          if(where.length() > 0) {
              where = where.substring(0,where.length()-4);
              sql += " WHERE " + where;
          }
        }
        return sql;
     }

     /**
      * Delete a record steadily !
      * @param driverType - int
      * @param lName - String
      * @param tName - String
      * @param fName[] - String
      * @param fValue[] - String
      * @param dType[] - int
      * @param dKey[] - boolean
      * @param rs - ResultSet
      * @param positioned - boolean
      * @return String - SQL statement
      */
     @Override
     public String getDeleteSqlStatement(int driverType,
                              String lName,String tName,
                              String[] fName,
                              String[] fValue,int[] dType,boolean[] dKey,
                              ResultSet rs,boolean positioned)
     {
        String cursorName = "";
        try {
          cursorName = rs.getString("ROWID");
        }catch(SQLException e) {
           System.err.println(getClass().getName()+": getDeleteSqlStatement(): ");
           e.printStackTrace();
        }
        String sql = "DELETE FROM ";
        sql += lName + ".";
        sql += tName;
        if(positioned) {
           sql += " WHERE ROWID='" + cursorName + "'";
        }
        else {
           String where = "";
           for(int i = 0;i < fName.length;i ++)
           {
               if(dKey[i] == true) {
                  if(fValue[i].trim().length() == 0) {
                     if(dType[i] == 0) fValue[i] ="0";
                     else if(dType[i] == 1) fValue[i] =" ";
                  }
                  where += fName[i] + "=" + sqlLiteral(fValue[i],dType[i]) + " AND ";
               }
           }
           if(where.length() == 0) return null;
           if(where.length() > 0) {
              where = where.substring(0,where.length()-4);
              sql += " WHERE " + where;
           }
        }
        return sql;
     }

     /**
      * @param DBType - int , 数据库类型 - DBType ,and can be ORACLE ,and so on
      * @param connection - Connection
      * @param fName[] - field name in the form of TABLE.COLUMN
      * @param libName[] - == "lib1","lib2"  data set name
      * @param fTable[] - == "table1","table2" The one table name
      * @param whereCondition - String[], SQL where子句
      * @param keyFieldName - String[], 关键字名
      * @param sortType - String[] => "ASC","DESC"
      * @param isCalculation - boolean[]
      * @param dbName - String
      * @param Whereclause - String
      * @param table_names - String
      * @return String - SQL alatement
      */
     @Override
     public String getSqlStatement(int DBType,Connection connection,String[]
        fName,String[] libName,String[] fTable,String[] whereCondition,
        String[] keyFieldName,String[] sortType,boolean[] isCalculation,String dbName,
        String Whereclause,String table_names)
     {
           int i = 0;
           String select = "SELECT",from = "FROM";
           String newsqlStatement="";                    // 基于selectedFields[]生成的Select SQL语句
           newsqlStatement += select;
           //基于 selectedFields字段名组选择Select语句子句
           for(i = 0;i < fName.length;i ++)
           {
                 if(isCalculation[i] == false) {
                    if(!newsqlStatement.equals(select)) newsqlStatement += ",";
                    newsqlStatement += " " + fName[i].trim();
                 }
           }
           newsqlStatement += " " + from;
           for(i = 0; i < libName.length; i++)
           {
              if(i > 0) newsqlStatement += ",";
              newsqlStatement += " " + libName[i].trim() + "." + fTable[i].trim();
           }
           return getNewSqlStatement(DBType,true,newsqlStatement,
                 whereCondition,keyFieldName,sortType);
     }

     /**
      * @param DBType - int , 数据库类型 - DBType ,and can be ORACLE ,and so on
      * @param selectedFields - String[],
      * If isCalculation[] == true, then it is in the form of selectedFields[]
      * If  isCalculation[] == false,then it is in the form of TABLE.FIELD e.g. boo.code
      * The ith value of selectedFields[] is '*' when TABLE_INDEX = i
      * @param dataType - int[],数据类别
      * @param isCalculation - boolean[], see above
      * @param primaryTable - String,
      * @param isJoined - boolean
      * @param joinedTables - String[], joined tables
      * @param joinType - String , "LEFT OUTER JOIN","INNER JOIN"
      * @param joinConditions - String[], join conditions  eg.TABLE0.P_A_S_ID=TABLE1.P_A_S_ID
      * @param fieldConditions - String[],  字段条件
      * @param keyFieldName  - String[] , 关键字名
      * @param keyConditions - String[], 主键值
      * @param sortType - String[],
      * @param table_names - String, table names
      * @return String - SQL statement
      */
     @Override
     public String getSqlStatement1(int DBType, String[] selectedFields,int[] dataType,
                boolean[] isCalculation,
                String primaryTable,boolean isJoined,
                String[] joinedTables,String joinType,String[] joinConditions,
                String[] fieldConditions,String[] keyFieldName,
                String[] keyConditions,String[] sortType,String table_names) {
           int i = 0;
           String select="SELECT";
           String result=select;                         // 基于selectedFields[]生成的Select SQL语句
           //基于 selectedFields字段名组选择Select语句子句
           for(i = 0;i < selectedFields.length;i ++)
           {
               if(i > 0) result += ",";
               result += " "+selectedFields[i];
           }
           result +=" FROM " + primaryTable.trim() + " ";
           //让被连接的表格连接到主表
           if(isJoined) {
              for(i = 0;i < joinedTables.length;i ++) {
                  String join = joinConditions[i].trim();
                  String p = "=";
                  String[] ons = join.split(p);
                  if(ons.length == 2) {
                    join = "trim(" + ons[0] + ")=trim(" + ons[1] + ")";
                  }
                  result += joinType.trim() + " "+joinedTables[i].trim() + " " +
                  "ON " + join + " ";
              }
           }
           boolean bNewWhere = true;
           if(fieldConditions != null)
           {
             String result1 = "";
             for(i = 0;i < fieldConditions.length;i ++)
             {
                 if (fieldConditions[i] == null) {
                    continue;
                }
                if (fieldConditions[i].length() > 0) {
                    result1 += fieldConditions[i].trim() + " ";
                    bNewWhere = false;
                }
             }
              result1 = result1.trim();
              if(result1.endsWith("AND")) {
                 result1 = result1.substring(0,result1.length()-4);
              }
              if(result1.endsWith("OR")) {
                 result1 = result1.substring(0,result1.length()-3);
              }
              if(bNewWhere == false) {
                 //将所有定义在条件数组中的字句连接到where子句后的条件表达式里 如 WHERE (SYSCODE<100 AND SYSCODE>10)
                result += "WHERE (" + result1 + ") ";
              }
           }
           return getNewSqlStatement(DBType,bNewWhere,result,keyConditions,keyFieldName,sortType);
     }

    /**
     * get  a new sql stataemnt
     * @param DBType - int , 数据库类型 - DBType ,and can be ORACLE ,and so on
     * @param bNewWhere - boolean , 新where标志
     * @param newsqlStatement - String
     * @param condition - String[]
     * @param keyFieldName - String[]
     * @param sortType - String[]
     * @return String - new sql statement
     */
    String getNewSqlStatement(int DBType, boolean bNewWhere, String newsqlStatement,
                              String[] condition, String[] keyFieldName, String[] sortType)
    {
           String where = "WHERE";
           String orderby = "ORDER BY";
           int i = 0;
           String wherePhase="";                       // 基于condition生成的where子句
           if(condition != null) {
              String joined = "";
              for(i = 0;i < condition.length;i ++)
              {
                if (condition[i] == null || condition[i].length() <= 0) {
                    continue;
                }
                if(joined.length() > 0) joined += " AND";
                joined += " " + condition[i].trim();
              }
              if(joined.length() > 0) {
                 if(bNewWhere == true) wherePhase += " " + where;
                 else wherePhase += " AND";
                 wherePhase += joined;
              }
           }
           newsqlStatement += wherePhase;
           if(keyFieldName != null && keyFieldName.length > 0)
           {
              newsqlStatement += " " + orderby;
              String[] orderbyPhase1 = new String[keyFieldName.length]; //ORDER BY子句取在where子句中出现的字段
              String[] orderbyPhase2 = new String[keyFieldName.length]; //ORDER BY子句取未在where子句中出现的字段
              //formulate order by phase
              if(wherePhase.length() > 0) //当where子句有条件时
              {
                  int kk=0,ll=0;
                  for(i = 0;i < keyFieldName.length;i ++)
                  {
                      String sort = (sortType == null) ? "" : " " + sortType[i];
                      if(wherePhase.indexOf(keyFieldName[i].trim()) >= 0)
                         orderbyPhase1[kk++] = " " + keyFieldName[i].trim() + sort;
                      else orderbyPhase2[ll++] = " " + keyFieldName[i].trim() + sort;
                  }
                  for(i = 0;i < kk;i ++) {
                      if(i > 0) newsqlStatement += ",";
                      newsqlStatement += orderbyPhase1[i];
                  }
                  if(kk > 0 && ll > 0) newsqlStatement += ",";
                  for(i = 0;i < ll;i ++) {
                      if(i > 0) newsqlStatement += ",";
                      newsqlStatement += orderbyPhase2[i];
                  }
             }
             else
             {
                  String sort;
                  for(i = 0;i < keyFieldName.length -1;i ++) {
                      sort = (sortType == null) ? "" : " " + sortType[i];
                      newsqlStatement +=   " " + keyFieldName[i].trim() + sort + ",";
                  }
                  sort = (sortType == null) ? "" : " " + sortType[i];
                  newsqlStatement +=   " " + keyFieldName[i].trim() + sort;
             }
           }
           return newsqlStatement;
    }

    /**
     * @param bNewWhere - boolean , 新where标志
     * @param newsqlStatement - String
     * @param condition - String[]
     * @param keyFieldName - String[]
     * @param sortType - String[]
     * @return String - new sql statement
     */
    String getNewSqlStatement(boolean bNewWhere, String newsqlStatement,
                              String[] condition, String[] keyFieldName, String[] sortType)
    {
        return getNewSqlStatement(0,bNewWhere,newsqlStatement,condition,
               keyFieldName,sortType);
    }

}
