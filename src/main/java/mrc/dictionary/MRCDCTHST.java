/*
 * Keeps a per-user history of used apps in a table whose name the caller passes in, and each
 * instance also holds one history row for display. writeHistoryRecord works out the next HID,
 * deletes the user's row for the same query type and app number, inserts a fresh row, and then
 * reloads the session copy through GARTANIABaseServlet. deleteHistoryRecord removes rows by query
 * type and app number and refreshes the session in the same way. Both methods log SQL and other
 * exceptions and never rethrow them, so callers cannot tell whether a write took effect.
 */
package mrc.dictionary;

import GARTANIA.GARTANIABaseServlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Each instance carries one history row (query type code, app number, description, user profile),
 * and getqType turns the code into a display label.
 */
public class MRCDCTHST implements Serializable {
    private static final long serialVersionUID = 1L;
    private static Logger log = LogManager.getLogger(MRCDCTHST.class);
    
    public String qType;
    public int appNum;
    public String description;
    public String userProfile;
    
    /**
     * dct is put straight into the SQL text as the table name. The insert fills five columns by
     * position in the order HID, QTYPE, RETRN, description, user, so the table's column order must
     * match.
     */
    public static void writeHistoryRecord(String qtype, int retrn, Connection conn, String username, String dct, String desc,
            HttpSession session, HttpServletRequest request) {

        // The next HID is MAX(HID)+1. On an empty table MAX returns SQL NULL, getInt gives 0, and
        // the first row gets HID 1; with a current maximum of 41 the new row gets 42.
        int maxID = 0;
        
        String sql = "SELECT MAX(HID) FROM " + dct;
        
        // delete existing entry (if any)
        String sql2 = "DELETE FROM " + dct + " WHERE USERPRF = ? and QTYPE = ? and RETRN = " + retrn;

        PreparedStatement stmt = null, stmt2 = null, stmt3 = null;
        ResultSet rs = null;
        GARTANIABaseServlet base = new GARTANIABaseServlet();
        try {
        	stmt = conn.prepareStatement(sql);
        	rs = stmt.executeQuery();

			if (rs.next()) {
                maxID = rs.getInt(1);
            }
			maxID++;

            //delete old entry (if any)
            log.info("Removing old history for " + qtype + retrn + "...");
            // The delete runs before the insert, so writing the same user, query type and app
            // again replaces the earlier row instead of adding a second one.
            stmt2 = conn.prepareStatement(sql2);
            // String.valueOf on a null String binds the text "null" rather than SQL NULL, so a
            // null username matches or stores the literal word.
            stmt2.setString(1, String.valueOf(username));
            stmt2.setString(2, String.valueOf(qtype));
            stmt2.executeUpdate();
            
            //re-add new entry
            log.info("Old history remove, logging new history entry for " + qtype + retrn + "...");
            String sql3 = "INSERT INTO " + dct + " VALUES (?, ?, ?, ?, ?)";
            stmt3 = conn.prepareStatement(sql3);
            stmt3.setInt(1, maxID);
            stmt3.setString(2, String.valueOf(qtype));
            stmt3.setInt(3, retrn);
            stmt3.setString(4, String.valueOf(desc));
            stmt3.setString(5, String.valueOf(username));
            stmt3.executeUpdate();
            log.info("History logged for " + qtype + retrn + "!");
            
            //update session
            log.info("Updating history in session...");
            // The session copy is rebuilt only when both session and request are present. It reads
            // through the same connection, so it sees the rows just written.
            if (session == null || request == null) {
            } else {
                base.setUserAppHistoryInSession(conn, session, request);
            }
        } catch (Exception e) {
        	log.error("Failed to log history for " + qtype + retrn, e);
        } finally {
        	// Each statement and the result set are closed independently, and close failures are
        	// swallowed so one failed close does not skip the others.
        	if (stmt != null) {
        		try {
        			stmt.close();
        		} catch (Exception e) {}
        	}
        	if (stmt2 != null) {
        		try {
        			stmt2.close();
        		} catch (Exception e) {}
        	}
        	if (stmt3 != null) {
        		try {
        			stmt3.close();
        		} catch (Exception e) {}
        	}
        	if (rs != null) {
        		try {
        			rs.close();
        		} catch (Exception e) {}
        	}
        }
        
    }
    
    /**
     * retrn is a String here and is bound as a parameter. The filter has no user column, so it
     * removes matching rows for every user. Only session is checked before the refresh, so a null
     * request is passed on as is.
     */
    public static void deleteHistoryRecord(String qtype, String retrn, Connection conn, String username, String dct,
            HttpSession session, HttpServletRequest request) {
        String sql = "DELETE FROM " + dct + " WHERE QTYPE = ? and RETRN = ?";
        PreparedStatement stmt = null;
        GARTANIABaseServlet base = new GARTANIABaseServlet();
        try {
        	log.info("Deleting history for " + qtype + retrn + "...");
        	stmt = conn.prepareStatement(sql);
        	stmt.setString(1, String.valueOf(qtype));
        	stmt.setString(2, retrn);
			stmt.executeUpdate();
			
			log.info("Delete history for "+qtype+retrn+" successful!");
	        log.info("Updating history in session...");
	        if (session == null) {
	        } else {
	            base.setUserAppHistoryInSession(conn, session, request);
	        }
		} catch (Exception e) {
			log.error("Failed to delete history for "+qtype+retrn, e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {}
			}
		}
        
    }
    
    /**
     * Maps the stored code to a label: "I" gives Retrieval, "R" Report, "S" Summary, "M"
     * Maintainer, and any other code is returned unchanged. A null qType throws
     * NullPointerException.
     */
    public String getqType() {
        if (qType.equals("I")) {
            return "Retrieval";
        } else if (qType.equals("R")) {
            return "Report";
        } else if (qType.equals("S")) {
            return "Summary";
        } else if (qType.equals("M")) {
            return "Maintainer";
        } else {
            return qType;
        }
    }
    /**
     * Returns the raw code for callers that need it unmapped, because getqType replaces known
     * codes with labels.
     */
    public String getOriginalQtype() {
        return qType;
    }
    public void setqType(String qType) {
        this.qType = qType;
    }

    public int getAppNum() {
        return appNum;
    }
    public void setAppNum(int appNum) {
        this.appNum = appNum;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getUserProfile() {
      return userProfile;
  }
  public void setUserProfile(String userProfile) {
      this.userProfile = userProfile;
  }
}
