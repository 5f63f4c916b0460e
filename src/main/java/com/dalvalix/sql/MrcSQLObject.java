/*
 * Hands out a dialect-specific statement builder for the page's configured database type.
 * getSQLStmtObject picks one of several shared static MrcSQLStmt instances by
 * myPage.app._appConfig.dbtype and creates it on first use. It then loads the page and three
 * caller objects into that instance with setVaraibles, and sets the type and identifier quote
 * characters with setDbAttr. Because the instances are static, every caller with the same database
 * type gets the same object. Its state is overwritten on each call, so a caller should finish
 * using it before the next call.
 */
package com.dalvalix.sql;

import com.dalvalix.servlet.MrcPage;

import java.io.IOException;

import mrc.common.Platform;

public class MrcSQLObject {
  	/**
  	 * obj is not assigned in this class; it is only returned from the error path.
  	 */
  	public static MrcSQLStmt obj;
  	public static MrcSQLStmt obj1;
  	public static MrcSQLStmt obj2;
  	public static MrcSQLStmt obj3;
  	public static MrcSQLStmt obj4;
  	public static MrcSQLStmt obj5;
  	public static MrcSQLStmt obj6;
  	public static MrcSQLStmt obj7;
  	public static MrcSQLStmt obj8;
  	public static MrcSQLStmt obj9;
  	public static MrcSQLStmt obj11;
  	public static MrcSQLStmt obj13;

    /**
     * Both delimiters default to double quotes. SQL Server switches to square brackets, MySQL to
     * backquotes, and PostgreSQL, Progress, Derby, Advantage and unrecognised types to empty
     * strings.
     */
    public static MrcSQLStmt getSQLStmtObject(MrcPage myPage, Object o1, Object o2, Object o3) {
        String delim1 = "\"";
        String delim2 = "\"";
        int dbtype = myPage.app._appConfig.dbtype;

        try {
           switch (dbtype) {
           case Platform.DB2_OS400_LOCAL_ACCESS:
           case Platform.DB2_OS400_CLIENT_ACCESS:  // DB2
               // Each database family has one lazily created instance, and setVaraibles always
               // runs before setDbAttr.
               if (obj1==null) obj1 = new MrcDB2AS400();

               obj1.setVaraibles(myPage,o1,o2,o3);

               obj1.setDbAttr(dbtype, delim1, delim2);

               return obj1;

           case Platform.MS_SQL_SERVER:  // SQL Server
               if (obj3==null) obj3 = new MrcSQLServer();
               obj3.setVaraibles(myPage,o1,o2,o3);
               delim1="[";
               delim2="]";

               obj3.setDbAttr(dbtype, delim1, delim2);

               return obj3;

           case Platform.ORACLE_THIN:  // Oracle
               if (obj4==null) obj4 = new MrcOracle();

               obj4.setVaraibles(myPage,o1,o2,o3);

               obj4.setDbAttr(dbtype, delim1, delim2);

               return obj4;

           case Platform.DB2_WINDOWS_NET:  // netPC DB2
               if (obj5==null) obj5 = new MrcNetPCDB2();
               obj5.setVaraibles(myPage,o1,o2,o3);

               obj5.setDbAttr(dbtype, delim1, delim2);

               return obj5;

           case Platform.MYSQL:  // MySQL
               if (obj7==null) obj7=new MrcMySql();
               obj7.setVaraibles(myPage,o1,o2,o3);
               delim1="`";
               delim2="`";

               obj7.setDbAttr(dbtype, delim1, delim2);

               return obj7;

           case Platform.POSTGRESQL:  // PostgreSQL
               if (obj8==null) obj8=new MrcPostgresql();
               obj8.setVaraibles(myPage,o1,o2,o3);
               delim1="";
               delim2="";

               obj8.setDbAttr(dbtype, delim1, delim2);

               return obj8;

           case Platform.PROGRESS:  // Progress
               if (obj9==null) obj9 = new MrcProgress();
               obj9.setVaraibles(myPage,o1,o2,o3);
               delim1="";
               delim2="";

               obj9.setDbAttr(dbtype, delim1, delim2);

               return obj9;

          case Platform.DERBY:  // Derby
               if (obj11==null) obj11 = new MrcDerby();
               obj11.setVaraibles(myPage,o1,o2,o3);
               delim1="";
               delim2="";

               obj11.setDbAttr(dbtype, delim1, delim2);

               return obj11;

           case Platform.ADVANTAGE:  // Advantage
               if (obj13==null) obj13 = new MrcAdvantage();
               obj13.setVaraibles(myPage,o1,o2,o3);
               delim1="";
               delim2="";

               obj13.setDbAttr(dbtype, delim1, delim2);

               return obj13;

           // An unrecognised dbtype reuses the PostgreSQL instance with the same empty delimiters.
           default:
               if (obj8==null) obj8=new MrcPostgresql();
               obj8.setVaraibles(myPage,o1,o2,o3);
               delim1="";
               delim2="";

               obj8.setDbAttr(dbtype, delim1, delim2);

               return obj8;
           }
         } catch (Exception e) {
            // An exception here, including one caused by a null page or a null app config, is
            // printed, and obj is returned instead of a dialect object.
            System.err.println("SQLObject Error:" + e);
            e.printStackTrace();
            return obj;
         }


    }

    /**
     * Calls the factory with a null page, which sends it down the exception path, then prints the
     * class name of what it returned.
     */
    public static void main(String[] args) throws IOException{
       MrcSQLStmt s4 = MrcSQLObject.getSQLStmtObject(null,null,null, null);
       System.out.println("objName=" + s4.getClass().getName());
    }

}
