/*
 * Reads and writes PROJECTAPP rows, each tying an application (dictionary, type, number,
 * description) to a project under a per-project APPID. Readers copy columns by position through
 * setData. insertApps numbers new rows from nextId and calls appExists first, so an app already in
 * the project is not added again. dictionaries lists the project's dictionaries, leaving out types
 * F and P. SQLExceptions are logged, not thrown, and each method returns whatever it had built by
 * then.
 */
package VELNEVIK.promote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mrc.common.Platform;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PROJECTAPP extends PromTableBase {
    public int PROJID;
    public int APPID;
    public String DICTIONARY;
    public String APPTYPE;
    public int APPNUM;
    public String APPDESC;
    public String PROMREQUS;
    public Date PROMREQDT;
    public Time PROMREQTM;
    
    private static Logger log = LogManager.getLogger(PROMCART.class);
    
    /**
     * Returns the app with this project and app id, or null when none exists or the query fails;
     * on MS SQL Server the schema separator is forced to .dbo. in place of the dotSlash value.
     */
    public static PROJECTAPP appById(Connection conn, int projid, int appid, int dbtype){
        PROJECTAPP app = null;
        try {
            Statement stmt = conn.createStatement();
            String dotslash = dotSlash(dbtype);
            if(dbtype == Platform.MS_SQL_SERVER){
                dotslash = ".dbo.";
            }
            String sql = "SELECT * FROM  VELNEVIK"+dotslash+"PROJECTAPP WHERE PROJID="+projid+" AND APPID="+appid;
            ResultSet rs = stmt.executeQuery(sql);
 
            if (rs.next()) {
                app = new PROJECTAPP();
                setData(rs, app);
            }            
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(),sqle);
        }        
        return app;
    }
    
    
    
    /**
     * Returns all apps of the project in result order, or an empty list when it has none.
     */
    public static List<PROJECTAPP> projectApps(Connection conn, int projid, int dbtype){
        List<PROJECTAPP> apps = new ArrayList();
        try {
            Statement stmt = conn.createStatement();
            String dotslash = dotSlash(dbtype);
            String sql = "SELECT * FROM  VELNEVIK"+dotslash+"PROJECTAPP WHERE PROJID="+projid;
            ResultSet rs = stmt.executeQuery(sql);
 
            while (rs.next()) {
                PROJECTAPP app = new PROJECTAPP();
                setData(rs, app);
                apps.add(app);
            }            
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(),sqle);
        }        
        return apps;
    }
    
    
    /**
     * Maps columns 1 to 8 by position. DICTIONARY, APPTYPE and APPDESC are trimmed, so those
     * columns must not be NULL; PROMREQUS is kept as read, and PROMREQDT is a java.sql.Date.
     */
    public static void setData(ResultSet rs, PROJECTAPP app)throws SQLException{
        app.PROJID = rs.getInt(1);
        app.APPID = rs.getInt(2);
        app.DICTIONARY = rs.getString(3).trim();
        app.APPTYPE = rs.getString(4).trim();
        app.APPNUM = rs.getInt(5);
        app.APPDESC = rs.getString(6).trim();
        app.PROMREQUS = rs.getString(7);
        app.PROMREQDT = rs.getDate(8);
        
    }
    
    
    /**
     * Inserts one app under the APPID nextAppid supplied by the caller, for example from nextId;
     * the six columns after APPDESC take their defaults. Always returns an empty string, even when
     * the insert fails.
     */
    public static String insertApp(Connection conn, PROJECTAPP app, int nextAppid, int dbtype){        
        String dotslash = dotSlash(dbtype);
        
        int appid = nextAppid;
        
        try {
            String sql = "INSERT INTO VELNEVIK "+dotslash+"PROJECTAPP VALUES(";
            sql += app.PROJID+",";
            sql += appid+",";
            sql += "?,";
            sql += "?,";
            sql += app.APPNUM+",";
            sql += "?,";
            sql += "DEFAULT,";
            sql += "DEFAULT,";
            sql += "DEFAULT,";
            sql += "DEFAULT,";
            sql += "DEFAULT,";
            sql += "DEFAULT)";
            
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, app.DICTIONARY);
            stmt.setString(2, app.APPTYPE);
            stmt.setString(3, app.APPDESC);
            int aa = stmt.executeUpdate();
            log.debug(aa + " record inserted.");
            
            stmt.close();
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(), sqle);
        }        
        return "";
    }
    
    
    public static String insertApps(Connection conn,List<MRCDCTHEAD> heads, int projid, String lib, int dbtype){        
        String dotslash = dotSlash(dbtype);
        
        String sql = "INSERT INTO VELNEVIK "+dotslash+"PROJECTAPP VALUES(?,?,?,?,?,?,DEFAULT,DEFAULT,DEFAULT,DEFAULT,DEFAULT,DEFAULT)";
        
        // Ids start one above the project's current maximum and rise only after a real insert, so
        // skipped apps use no number. With a maximum of 4 and three heads of which the second
        // exists, the other two get 5 and 6.
        int appid = nextId(conn,projid, dbtype);
        int aa = 0;
        
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            
            for(MRCDCTHEAD head : heads){
                PROJECTAPP app = new PROJECTAPP();
                
                app.PROJID = projid;
                app.DICTIONARY = lib;
                app.APPTYPE = head.qtype;
                app.APPNUM = head.retrn;
                
                // Each head is checked against the table before the insert, on the same
                // connection, so a head repeated in the list is also inserted only once.
                int existId = appExists(conn, app, dbtype);
                if(existId > 0){
                    continue;
                }
                
                pstmt.setInt(1,projid); 
                pstmt.setInt(2,appid);
                pstmt.setString(3,lib);
                pstmt.setString(4,head.qtype);
                pstmt.setInt(5,head.retrn);
                pstmt.setString(6,head.appdesc);
                
                // A SQLException here ends the loop; rows inserted before it are not undone by
                // this method.
                pstmt.executeUpdate();
                
                appid ++;
                aa ++;
            }
            log.info(aa + " records inserted into PROJECTAPP.");
            pstmt.close();
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(), sqle);
        }        
        return "";
    }
    
    
    
    /**
     * Returns MAX(appid)+1 for the project, for example 8 when the highest id is 7; with no rows
     * MAX is NULL, getInt yields 0, and the result is 1.
     */
    public static int nextId(Connection conn, int projid, int dbtype){
        String dotslash = dotSlash(dbtype);
        int next = 1;
        try {
            Statement stmt = conn.createStatement();
            String sql = "SELECT MAX(appid) FROM VELNEVIK"+dotslash+"PROJECTAPP WHERE PROJID="+projid;
            
            ResultSet rs = stmt.executeQuery(sql);
            
            if(rs.next()){
                next = rs.getInt(1);
                next++;
            }
            
            
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(), sqle);
        }        
        return next;        
    }
    
    
    
    
    /**
     * Returns the APPID of a row with the same project, dictionary, type and number, or 0 when
     * there is none; 0 works as the not-found value because nextId numbers from 1.
     */
    public static int appExists(Connection conn, PROJECTAPP app, int dbtype){
        String dotslash = dotSlash(dbtype);
        int projid = app.PROJID;
        String lib = app.DICTIONARY;
        String qtype = app.APPTYPE;
        int retrn = app.APPNUM;
        
        int appid = 0;
        
        String sql = "SELECT appid FROM VELNEVIK"+dotslash+"PROJECTAPP WHERE PROJID="+projid;
        sql += " AND DICTIONARY=? AND APPTYPE=? AND APPNUM="+retrn;
        
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, lib);
            stmt.setString(2, qtype);
            ResultSet rs = stmt.executeQuery();
            
            if(rs.next()){
                appid = rs.getInt(1);
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            log.error(sql, sqle);
        }        
        return appid;
   }    
    
    
    public static List<String> dictionaries(Connection conn, int projid, int dbtype){
        String dotslash = dotSlash(dbtype);
        List<String> dictionaries = new ArrayList();
            
        try {
            Statement stmt = conn.createStatement();
            // DISTINCT applies to the pair of DICTIONARY and APPTYPE, so a dictionary used by
            // several app types can appear more than once in the list.
            String sql = "SELECT distinct(DICTIONARY),APPTYPE FROM VELNEVIK"+dotslash+"PROJECTAPP WHERE PROJID="+projid;
            
            ResultSet rs = stmt.executeQuery(sql);
            
            while(rs.next()){
                String apptype = rs.getString(2);
                // Rows with APPTYPE F or P are left out; a NULL type is kept.
                if(apptype != null){
                    if(apptype.equals("F") || apptype.equals("P")){
                        continue;
                    }
                }
                dictionaries.add(rs.getString(1));
            }
            
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(), sqle);
        }        
        
        return dictionaries;
   }    
}
