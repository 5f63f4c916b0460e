/*
 * Loads file records from the VELNEVIK MRCFILES table, either one row by FILEID or every row, and
 * can also build the same kind of record for a stylesheet from SassUtil file info instead of the
 * database. The database readers build the table name with dotSlash for the given dbtype and copy
 * columns 1 to 4 by position. A SQLException is logged, not thrown: the single lookup then returns
 * null and the full read returns the rows gathered so far.
 */
package VELNEVIK.promote;

import LORBEVAN.SassUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCFILES extends PromTableBase{
    /**
     * Filled from columns 1 to 4 in this order, so the table's column order must match.
     */
    public String FILEID;
    public String FILEPATH;
    public String FILEDESC;
    public String FILETYPE;
    
    private static Logger log = LogManager.getLogger(MRCFILES.class);
    

    /**
     * Returns the first row whose FILEID equals fileid, or null when none matches or the query
     * fails.
     */
    public static MRCFILES mrcfile(Connection conn, String fileid, int dbtype){
        MRCFILES dct = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String dotslash = dotSlash(dbtype);
        String sql = "SELECT * FROM VELNEVIK"+dotslash+"MRCFILES WHERE FILEID = ?";
        try {
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, fileid);
            rs = stmt.executeQuery();
            
            if(rs.next()){
                dct = new MRCFILES();
                dct.FILEID = checkNull(rs.getString(1));
                dct.FILEPATH = checkNull(rs.getString(2));
                dct.FILEDESC = checkNull(rs.getString(3));
                dct.FILETYPE = checkNull(rs.getString(4));
            }
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(),sqle);
        } finally {
            // Close failures are swallowed so they cannot replace the result already built.
            if (rs != null) try { rs.close(); } catch (Exception e) {}
            if (stmt != null) try { stmt.close(); } catch (Exception e) {}    
        }
        
        return dct;
    }

    /**
     * Returns null when SassUtil has no info for fileName in lib; otherwise the record always has
     * FILETYPE css and an id ending in .css.
     */
    public static MRCFILES mrcfile(HttpServletRequest request, String fileName, String lib){
        // Get the full path if we're using the SASS
        SassUtil sass = new SassUtil();
        Map<String, Object> file = sass.getFileInfo(request, lib, fileName, null);
        
        MRCFILES dct = new MRCFILES();
        
        // replace removes every occurrence of /mrcjava/, so a path such as /mrcjava/styles/
        // becomes styles/.
        String path = SassUtil.getPathOfFile(request.getServletContext(),lib, null, false).replace("/mrcjava/", "");

        if(file == null){
        	return null;
        }
        else {
            // A FILENAME of theme gives the FILEID theme.css.
            dct.FILEID = checkNull((String)file.get("FILENAME")) + ".css";
            dct.FILEPATH = checkNull(path);
            dct.FILEDESC = checkNull((String)file.get("FILEDESC"));
            dct.FILETYPE = "css";
        }
        
        return dct;
    }

    
    /**
     * Reads every row with no filter or ordering; an empty table gives an empty list, never null.
     */
    public static List<MRCFILES> allRecords(Connection conn, int dbtype){
        List<MRCFILES> list = new ArrayList();
        Statement stmt = null;
        ResultSet rs = null;
        String dotslash = dotSlash(dbtype);
        String sql = "SELECT * FROM VELNEVIK"+dotslash+"MRCFILES";
        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            
            while(rs.next()){
                MRCFILES dct = new MRCFILES();
                dct.FILEID = checkNull(rs.getString(1));
                dct.FILEPATH = checkNull(rs.getString(2));
                dct.FILEDESC = checkNull(rs.getString(3));
                dct.FILETYPE = checkNull(rs.getString(4));
                list.add(dct);
            }
        } catch (SQLException sqle) {
            log.error(sqle.getMessage(),sqle);
        } finally {
            if (rs != null) try { rs.close(); } catch (Exception e) {}
            if (stmt != null) try { stmt.close(); } catch (Exception e) {}    
        }
        
        return list;
    }



}
