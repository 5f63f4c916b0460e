/*
 * Keeps a per-session promotion cart in the PROMCART table, where each row names a project, app,
 * dictionary, file id and type code under a session id. Rows are added through insertList, which
 * consults exist so an entry already in the session is not added twice; they are read back with
 * recordsInSession and cleared with delete. SQLExceptions are logged rather than thrown.
 */
package VELNEVIK.promote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PROMCART extends PromTableBase{
    public int PROJID;
    public String SSNID;
    public int APPID;
    public String DICTIONARY;
    public String FILEID;
    public String PROMTYPE;
    
    private static Logger log = LogManager.getLogger(PROMCART.class);

    /**
     * Returns the session's rows. Column 2 is not read because SSNID is set from ssid. Dictionary
     * and file id are trimmed, so a single-space FILEID comes back empty, while PROMTYPE is kept
     * untrimmed. On MS SQL Server, .dbo. replaces the dotSlash separator.
     */
    public static List<PROMCART> recordsInSession(Connection conn, String ssid, int dbtype){
        List<PROMCART> list = new ArrayList();
        
        try {
            String dotslash = dotSlash(dbtype);
            if(dbtype == Platform.MS_SQL_SERVER){
                dotslash = ".dbo.";
            }
            String sql = "SELECT * FROM VELNEVIK"+dotslash+"PROMCART WHERE SSNID=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, ssid);
            
            ResultSet rs = stmt.executeQuery();

            while(rs.next()){
                PROMCART dct = new PROMCART(); 
                dct.PROJID = rs.getInt(1);
                dct.APPID = rs.getInt(3);
                dct.SSNID = ssid;
                dct.DICTIONARY = checkNull(rs.getString(4)).trim();
                dct.FILEID = checkNull(rs.getString(5)).trim();
                dct.PROMTYPE = checkNull(rs.getString(6));
                list.add(dct);
            }         
            rs.close();
            stmt.close();        
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(),sqle);
        }
        
        return list;
    }
    
    
    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public static String checkNull(String str){
        if(str == null){
            return "";
        }
        else{
            return str;
        }
    }
    
    
    
    /**
     * Removes all rows for the session; returns null on success or the SQLException message on
     * failure.
     */
    public static String delete(Connection conn, String ssid, int dbtype){
        String msg = null;
        
        try {
            String dotslash = dotSlash(dbtype);
            if(dbtype == Platform.MS_SQL_SERVER){
                dotslash = ".dbo.";
            }
            String sql = "DELETE FROM VELNEVIK"+dotslash+"PROMCART WHERE SSNID=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, ssid);
            int aa = stmt.executeUpdate();
            log.info(aa + " records deleted by " + sql);
            stmt.close();
        } catch (SQLException sqle) {
            msg = sqle.getMessage();
            log.error(sqle.getMessage(),sqle);
        }
        return msg;
    }
    

    /**
     * Binds six columns by position, taking the session id from ssid rather than each row's SSNID.
     * Each row is checked with exist before the insert, so rows already in the cart and repeats
     * within the list are skipped; an empty list inserts nothing.
     */
    public static void insertList(List<PROMCART> list,Connection conn, String ssid, int dbtype){        
        String dotslash = dotSlash(dbtype);
        
        String sql = "INSERT INTO VELNEVIK "+dotslash+"PROMCART VALUES(?,?,?,?,?,?)";
        int aa = 0;
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            
            for(PROMCART head : list){
                
                if(exist(head,conn,ssid, dbtype)){
                    continue;
                }
                pstmt.setInt(1,head.PROJID); 
                pstmt.setString(2,ssid);
                pstmt.setInt(3,head.APPID);
                pstmt.setString(4,head.DICTIONARY);
                pstmt.setString(5,head.FILEID);
                pstmt.setString(6,head.PROMTYPE);
                
                pstmt.executeUpdate();
                aa ++;
            }
            log.info(aa + " records inserted into PROMCART.");
            pstmt.close();
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(), sqle);
        }        
    }
    
    
    
    /**
     * True when a row with the same project, app id, dictionary, file id and session exists.
     * PROMTYPE is not compared, and a failed query returns false, so insertList then attempts the
     * insert.
     */
    public static boolean exist(PROMCART head, Connection conn, String ssid, int dbtype){
        boolean exist = false;
        String dotslash = dotSlash(dbtype);
        String sql = "Select * FROM VELNEVIK "+dotslash+"PROMCART  WHERE PROJID="+head.PROJID;
        
        sql += " AND APPID="+head.APPID+" AND DICTIONARY=? AND FILEID=";
        sql += "? AND SSNID=?";
        
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, head.DICTIONARY);
            stmt.setString(2, head.FILEID);
            stmt.setString(3, ssid);
            ResultSet rs = stmt.executeQuery();
            if(rs.next()){
                exist = true;
            }
            rs.close();
            stmt.close();            
        } catch (SQLException sqle){
            log.error(sqle.getMessage(), sqle);
        }
        return exist;
    }
}
