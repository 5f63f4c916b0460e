/*
 * Mirrors one row of the MRCAUDIT table, keyed by LIB, QTYPE and APPNUM. The row records who
 * created and deleted an application, who last changed its HTML, Java or XML form or compiled it,
 * and what the last action was. An instance is built from key values, from a ResultSet row, or
 * from a connection; with a connection it loads the row and inserts one stamped with the current
 * time if none matched. Each update method writes the current time and user into one column pair
 * plus the last-action columns, matched on the key. Those methods leave this object's fields
 * unchanged, so updateRecord is needed to reload them.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import mrc.common.AuditDetail;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCAUDIT extends FENNELINBase {

    private static Logger log = LogManager.getLogger(MRCAUDIT.class);
    
    private static final String TABLE = "MRCAUDIT";
    
    /**
     * These are the values stored in LSTACT; the update methods below write CREATE, HTML, JAVA,
     * XML, COMPILE and WORKFLOW.
     */
    public final static String CREATE = "CREATE";
    public final static String DELETE = "DELETE";
    public final static String HTML = "HTML";
    public final static String JAVA = "JAVA";
    public final static String XML = "XML";
    public final static String COMPILE = "COMPILE";
    public final static String WORKFLOW = "WORKFLOW";
    /**
     * LIB, QTYPE and APPNUM form the key that every SQL statement here matches on. APPNUM is
     * unboxed by setInt, so a null APPNUM throws NullPointerException on any database call.
     */
    private String LIB;
    private String QTYPE;
    private Integer APPNUM;

    /**
     * In each date/user pair below, the date is read from a row only when its paired user column
     * is non-null.
     */
    private Timestamp APPCRTDT;
    private String  APPCRTUSR;

    private Timestamp APPDLTDT;
    private String  APPDLTUSR;

    private Timestamp LSTHTMLDT;
    private String  LSTHTMLUSR;

    private Timestamp LSTJAVADT;
    private String  LSTJAVAUSR;

    private Timestamp LSTXMLDT;
    private String  LSTXMLUSR;

    private Timestamp LSTCMPLDT;
    private String  LSTCMPLUSR;

    /**
     * LSTACT holds one of the action constants, and LSTACTDT and LSTACTUSR record when and by whom
     * it was set.
     */
    private String LSTACT;
    private Timestamp LSTACTDT;
    private String  LSTACTUSR;
    
    /**
     * Filled only through its setter: it is never loaded from the table and is left out of equals,
     * hashCode and toString.
     */
    private String origAPPCRTUSR;

    /**
     * Starts false and is written only by loadResultSetForApp, so after a load that throws it
     * keeps its earlier value.
     */
    private boolean foundRow; // whether the last load found a matching row
    
    public MRCAUDIT() {
    }

    /**
     * Copies every column value without touching the database; origAPPCRTUSR and foundRow keep
     * their defaults.
     */
    public MRCAUDIT(String lib, String qtype, Integer appNum, Timestamp dateCreated,
			String userCreated, Timestamp dateDeleted, String userDeleted,
			Timestamp dateHTMLChanged, String userHTMLChanged,
			Timestamp dateJavaChanged, String userJavaChanged,
			Timestamp dateXMLChanged, String userXMLChanged,
			Timestamp dateCompiled, String userCompiled, 
			String lastAction, Timestamp dateOfLastAction,
			String userOfLastAction) {
		super();
		this.LIB = lib;
		this.QTYPE = qtype;
		this.APPNUM = appNum;
		this.APPCRTDT = dateCreated;
		this.APPCRTUSR = userCreated;
		this.APPDLTDT = dateDeleted;
		this.APPDLTUSR = userDeleted;
		this.LSTHTMLDT = dateHTMLChanged;
		this.LSTHTMLUSR = userHTMLChanged;
		this.LSTJAVADT = dateJavaChanged;
		this.LSTJAVAUSR = userJavaChanged;
		this.LSTXMLDT = dateXMLChanged;
		this.LSTXMLUSR = userXMLChanged;
		this.LSTCMPLDT = dateCompiled;
		this.LSTCMPLUSR = userCompiled;
		this.LSTACT = lastAction;
		this.LSTACTDT = dateOfLastAction;
		this.LSTACTUSR = userOfLastAction;
	}

    /**
     * Sets only the key, and every other field stays null until it is loaded or set.
     */
    public MRCAUDIT(String lib, String qtype, Integer appNum) throws SQLException {
        this.LIB = lib;
        this.QTYPE = qtype;
        this.APPNUM = appNum;
    }

    
    /**
     * Once this returns, the row for the key exists in the table, unless the insert failed; that
     * failure is only logged.
     */
    public MRCAUDIT(Connection conn, String schema,String lib, String qtype, Integer appNum) throws 
        SQLException {
        this.LIB = lib;
        this.QTYPE = qtype;
        this.APPNUM = appNum;
        createOrLoadAuditRecord(conn, schema);
    }

    /**
     * Reads the key from the row the caller has already positioned on. getInt returns 0 for SQL
     * NULL, so APPNUM is never null after this.
     */
    public MRCAUDIT(ResultSet rs) throws SQLException {
        LIB = rs.getString("LIB");
        QTYPE = rs.getString("QTYPE");
        APPNUM = rs.getInt("APPNUM");
        setupValuesFromResultSet(rs);
    }

    /**
     * A failed load is logged and swallowed, and foundRow then keeps its prior value, which is
     * false on a new object, so an insert is attempted. createAuditRecord also catches its own
     * SQLException, so neither step's SQLException leaves this method.
     */
    private void createOrLoadAuditRecord(Connection conn, String schema) throws
        SQLException {
     	try {
    		ResultSet rs = loadResultSetForApp(conn, schema);
            //
            // Close the result set returned by the load operation.
    		//
    		if (rs != null) {
                rs.close();
            }
    	} catch (SQLException ex) {
    		log.error("Failed to load audit record for " + getAppDescription(), ex);
    	}

        // Inserts only when the load matched no row, which keeps a second row from being added for
        // the same key.
        if (foundRow == false) {
            createAuditRecord(conn, schema);
        }
    }


    public void updateRecord(Connection conn, String schema) throws SQLException {
        // the load copies the row into this object; the result set it returns is closed with its statement
        loadResultSetForApp(conn, schema);
    }
    
    /**
     * Binds the three key fields and, on a match, copies the first matching row's columns into
     * this object; any further matching rows are ignored. The schema is prepended as given, so
     * "MYLIB." yields "select * from MYLIB.MRCAUDIT where ...".
     */
    public ResultSet loadResultSetForApp(Connection conn, String schema) throws
            SQLException {
        String sql = "select * from " + schema + "MRCAUDIT where " +
            "LIB = ? and QTYPE = ? and APPNUM = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, LIB);
            stmt.setString(2, QTYPE);
            stmt.setInt(3, APPNUM);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                setupValuesFromResultSet(rs);
                foundRow = true;
            } else {
                foundRow = false;
            }
            return rs;
        }
    }


    /**
     * When a user column is null, its date field keeps whatever value it held before this call.
     * The key fields are not read here.
     */
    private void setupValuesFromResultSet(ResultSet rs) throws SQLException {
        APPCRTUSR = rs.getString("APPCRTUSR");
        if (APPCRTUSR != null) {
            APPCRTDT = rs.getTimestamp("APPCRTDT");
        }
        APPDLTUSR = rs.getString("APPDLTUSR");
        if (APPDLTUSR != null) {
            APPDLTDT = rs.getTimestamp("APPDLTDT");
        }
        LSTHTMLUSR = rs.getString("LSTHTMLUSR");
        if (LSTHTMLUSR != null) {
            LSTHTMLDT = rs.getTimestamp("LSTHTMLDT");
        }
        LSTJAVAUSR = rs.getString("LSTJAVAUSR");
        if (LSTJAVAUSR != null) {
            LSTJAVADT = rs.getTimestamp("LSTJAVADT");
        }
        LSTXMLUSR = rs.getString("LSTXMLUSR");
        if (LSTXMLUSR != null) {
            LSTXMLDT = rs.getTimestamp("LSTXMLDT");
        }
        LSTCMPLUSR = rs.getString("LSTCMPLUSR");
        if (LSTCMPLUSR != null) {
            LSTCMPLDT = rs.getTimestamp("LSTCMPLDT");
        }
        // LSTACT is read whether or not LSTACTUSR is null, unlike the dates.
        LSTACT = rs.getString("LSTACT");
        LSTACTUSR = rs.getString("LSTACTUSR");
        if (LSTACTUSR != null) {
            LSTACTDT = rs.getTimestamp("LSTACTDT");
        }
    }


    /**
     * Writes only the key and APPCRTDT. Because APPCRTUSR stays unwritten, a later load of this
     * row skips APPCRTDT until updateAppCreate sets both columns.
     */
    private void createAuditRecord(Connection conn, String schema) {
        String sql = "insert into " + schema + "MRCAUDIT (LIB, QTYPE, APPNUM, APPCRTDT) values (?, ?, ?,?)";
        java.util.Date currentDate = new java.util.Date();
        // Converts the current time in milliseconds to a SQL Timestamp for the creation date.
        Timestamp currentSQLDate = new Timestamp(currentDate.getTime());
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, LIB);
            stmt.setString(2, QTYPE);
            stmt.setInt(3, APPNUM);
            stmt.setTimestamp(4, currentSQLDate);
            int ct = stmt.executeUpdate();
            // A zero-row insert becomes an SQLException, which the catch below logs and does not
            // rethrow.
            if (ct == 0) {
                throw new SQLException("Insert statement (" + sql +
                        ") inserted 0 rows");
            }
        } catch (SQLException ex) {
        	log.error("Failed to create audit record for " + getAppDescription(), ex);
        }
    }


    /**
     * Sets APPCRTDT and LSTACTDT to the same instant, stores userName in APPCRTUSR and LSTACTUSR,
     * and sets LSTACT to CREATE. If no row matches the key, for example one never created or
     * already deleted, it throws SQLException.
     */
    public void updateAppCreate(Connection conn, String schema, String userName) throws
            SQLException {
        String sql =
            "update " + schema + "MRCAUDIT set APPCRTDT = ?, APPCRTUSR = ?, " +
            "LSTACT = ?, LSTACTDT = ?, LSTACTUSR = ? " +
            "where LIB = ? and QTYPE = ? and APPNUM = ?";
        java.util.Date currentDate = new java.util.Date();
        // One Timestamp is used for both date columns, so the two are always equal after this
        // update.
        Timestamp currentSQLDate = new Timestamp(currentDate.getTime());
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setTimestamp(1, currentSQLDate);
            stmt.setString(2, userName);
            stmt.setString(3, CREATE);
            stmt.setTimestamp(4, currentSQLDate);
            stmt.setString(5, userName);
            stmt.setString(6, LIB);
            stmt.setString(7, QTYPE);
            stmt.setInt(8, APPNUM);
            int ct = stmt.executeUpdate();
            // Turns a silent no-match into an exception so callers learn that the row is missing.
            if (ct == 0) {
                throw new SQLException("Updating audit record for " +
                        getAppDescription() +
                        " updated 0 rows");
            }
        }
    }

    /**
     * Removes the row for the key. The affected count is not checked, so deleting a missing row
     * raises no error.
     */
    public void updateAppDelete(Connection conn, String schema, String userName) throws
            SQLException {
        String sql =
            "delete from " + schema + "MRCAUDIT " +
            "where LIB = ? and QTYPE = ? and APPNUM = ?";
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setString(1, LIB);
            stmt.setString(2, QTYPE);
            stmt.setInt(3, APPNUM);
            stmt.executeUpdate();
        }
    }

    /**
     * Works like updateAppCreate but writes LSTHTMLDT and LSTHTMLUSR and records the action HTML;
     * it throws if no row matches.
     */
    public void updateLastHTMLChange(Connection conn, String schema, String userName) throws
            SQLException {
        String sql =
            "update " + schema + "MRCAUDIT set LSTHTMLDT = ?, LSTHTMLUSR = ?, " +
            "LSTACT = ?, LSTACTDT = ?, LSTACTUSR = ? " +
            "where LIB = ? and QTYPE = ? and APPNUM = ?";
        java.util.Date currentDate = new java.util.Date();
        Timestamp currentSQLDate = new Timestamp(currentDate.getTime());
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setTimestamp(1, currentSQLDate);
            stmt.setString(2, userName);
            stmt.setString(3, HTML);
            stmt.setTimestamp(4, currentSQLDate);
            stmt.setString(5, userName);
            stmt.setString(6, LIB);
            stmt.setString(7, QTYPE);
            stmt.setInt(8, APPNUM);
            int ct = stmt.executeUpdate();
            if (ct == 0) {
                throw new SQLException("Updating audit record for " +
                        getAppDescription() +
                        " updated 0 rows");
            }
        }

    }

    /**
     * Writes LSTJAVADT and LSTJAVAUSR with the same instant used for LSTACTDT and records the
     * action JAVA; it throws if no row matches.
     */
    public void updateLastJavaChange(Connection conn, String schema, String userName) throws
            SQLException {
        String sql =
            "update " + schema + "MRCAUDIT set LSTJAVADT = ?, LSTJAVAUSR = ?, " +
            "LSTACT = ?, LSTACTDT = ?, LSTACTUSR = ? " +
            "where LIB = ? and QTYPE = ? and APPNUM = ?";
        java.util.Date currentDate = new java.util.Date();
        Timestamp currentSQLDate = new Timestamp(currentDate.getTime());
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setTimestamp(1, currentSQLDate);
            stmt.setString(2, userName);
            stmt.setString(3, JAVA);
            stmt.setTimestamp(4, currentSQLDate);
            stmt.setString(5, userName);
            stmt.setString(6, LIB);
            stmt.setString(7, QTYPE);
            stmt.setInt(8, APPNUM);
            int ct = stmt.executeUpdate();
            if (ct == 0) {
                throw new SQLException("Updating audit record for " +
                        getAppDescription() +
                        " updated 0 rows");
            }
        }
    }

    /**
     * Writes LSTXMLDT and LSTXMLUSR with the same instant used for LSTACTDT and records the action
     * XML; it throws if no row matches.
     */
    public void updateLastXMLChange(Connection conn, String schema, String userName) throws
            SQLException {
        String sql =
            "update " + schema + "MRCAUDIT set LSTXMLDT = ?, LSTXMLUSR = ?, " +
            "LSTACT = ?, LSTACTDT = ?, LSTACTUSR = ? " +
            "where LIB = ? and QTYPE = ? and APPNUM = ?";
        java.util.Date currentDate = new java.util.Date();
        Timestamp currentSQLDate = new Timestamp(currentDate.getTime());
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setTimestamp(1, currentSQLDate);
            stmt.setString(2, userName);
            stmt.setString(3, XML);
            stmt.setTimestamp(4, currentSQLDate);
            stmt.setString(5, userName);
            stmt.setString(6, LIB);
            stmt.setString(7, QTYPE);
            stmt.setInt(8, APPNUM);
            int ct = stmt.executeUpdate();
            if (ct == 0) {
                throw new SQLException("Updating audit record for " +
                        getAppDescription() +
                        " updated 0 rows");
            }
        }

    }

    /**
     * Writes LSTCMPLDT and LSTCMPLUSR with the same instant used for LSTACTDT and records the
     * action COMPILE; it throws if no row matches.
     */
    public void updateLastCompile(Connection conn, String schema, String userName) throws
            SQLException {
        String sql =
            "update " + schema + "MRCAUDIT set LSTCMPLDT = ?, LSTCMPLUSR = ?, " +
            "LSTACT = ?, LSTACTDT = ?, LSTACTUSR = ? " +
            "where LIB = ? and QTYPE = ? and APPNUM = ?";
        java.util.Date currentDate = new java.util.Date();
        Timestamp currentSQLDate = new Timestamp(currentDate.getTime());
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            stmt.setTimestamp(1, currentSQLDate);
            stmt.setString(2, userName);
            stmt.setString(3, COMPILE);
            stmt.setTimestamp(4, currentSQLDate);
            stmt.setString(5, userName);
            stmt.setString(6, LIB);
            stmt.setString(7, QTYPE);
            stmt.setInt(8, APPNUM);
            int ct = stmt.executeUpdate();
            if (ct == 0) {
                throw new SQLException("Updating audit record for " +
                        getAppDescription() +
                        " updated 0 rows");
            }
        }

    }

    /**
     * Updates only the three last-action columns, with action WORKFLOW, and leaves every per-type
     * date and user column as it was.
     */
    public void updateLastOther(Connection conn, String schema, String userName) throws
            SQLException {
        String sql =
            "update " + schema + "MRCAUDIT set LSTACT = ?, " +
            "LSTACTDT = ?, LSTACTUSR = ? " +
            "where LIB = ? and QTYPE = ? and APPNUM = ?";
        java.util.Date currentDate = new java.util.Date();
        Timestamp currentSQLDate = new Timestamp(currentDate.getTime());
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // The parameter order differs from the other updates: the action comes first because
            // no per-type columns precede it.
            stmt.setString(1, WORKFLOW);
            stmt.setTimestamp(2, currentSQLDate);
            stmt.setString(3, userName);
            stmt.setString(4, LIB);
            stmt.setString(5, QTYPE);
            stmt.setInt(6, APPNUM);
            int ct = stmt.executeUpdate();
            if (ct == 0) {
                throw new SQLException("Updating audit record for " +
                        getAppDescription() +
                        " updated 0 rows");
            }
        }

    }

    /**
     * Joins LIB and getApp with a dot; LIB "MYLIB", QTYPE "AB" and APPNUM 42 give
     * "MYLIB.AB00042s". Error messages throughout this class use this text.
     */
    public String getAppDescription() {
        return LIB + "." + getApp();
    }

    public String getApp() {
        // %05d pads with zeros to at least five digits, so APPNUM 42 becomes "00042" and 123456
        // prints in full as "123456"; a trailing "s" is then appended.
        return QTYPE + String.format("%05d", APPNUM) + "s";
    }

    // LIB fields

    public String getLIB() {
        return LIB;
    }

    public void setLIB(String lIB) {
        LIB = lIB;
    }

    // QTYPE fields

    public String getQTYPE() {
        return QTYPE;
    }

    public void setQTYPE(String qTYPE) {
        QTYPE = qTYPE;
    }

    // APPNUM fields

    public Integer getAPPNUM() {
        return APPNUM;
    }

    public void setAPPNUM(Integer aPPNUM) {
        APPNUM = aPPNUM;
    }

    // APPCRTDT fields

    public String getAPPCRTDTp() {
        // The methods ending in "p" return display text: an empty string for a null date,
        // otherwise the date formatted by date2String.
        return date2String(APPCRTDT);
    }
    
    
    // APPDLTDT fields

    public String getAPPDLTDTp() {
        return date2String(APPDLTDT);
    }

    // LSTHTMLDT fields

    public String getLSTHTMLDTp() {
        return date2String(LSTHTMLDT);
    }

    // LSTJAVADT fields

    public String getLSTJAVADTp() {
        return date2String(LSTJAVADT);
    }

    // LSTXMLDT fields

    public String getLSTXMLDTp() {
        return date2String(LSTXMLDT);
    }

    // LSTCMPLDT fields

    public String getLSTCMPLDTp() {
        return date2String(LSTCMPLDT);
    }

    // LSTACTDT fields

    public String getLSTACTDTp() {
        return date2String(LSTACTDT);
    }


    /**
     * Maps null to an empty string so that display getters never return null; other values are
     * formatted by AuditDetail.DATE_FMT_FULL.
     */
    String date2String(Timestamp datetime){
    	if (datetime == null){
    		return "";
    	}else{
    		return AuditDetail.DATE_FMT_FULL.format(datetime);
    	}
    }


    public String toString() {
        // Lists the same eighteen column fields that equals compares, leaving out origAPPCRTUSR
        // and foundRow.
        return new ToStringBuilder(this).append("LIB", LIB)
            .append("QTYPE", QTYPE).append("APPNUM", APPNUM)
            .append("APPCRTDT", APPCRTDT)
            .append("APPCRTUSR", APPCRTUSR).append("APPDLTDT", APPDLTDT)
            .append("APPDLTUSR", APPDLTUSR).append("LSTHTMLDT", LSTHTMLDT)
            .append("LSTHTMLUSR", LSTHTMLUSR).append("LSTJAVADT", LSTJAVADT)
            .append("LSTJAVAUSR", LSTJAVAUSR).append("LSTXMLDT", LSTXMLDT)
            .append("LSTXMLUSR", LSTXMLUSR).append("LSTCMPLDT", LSTCMPLDT)
            .append("LSTCMPLUSR", LSTCMPLUSR).append("LSTACT", LSTACT)
            .append("LSTACTDT", LSTACTDT).append("LSTACTUSR", LSTACTUSR)
            .toString();
    }

    public int hashCode() {
        // Hashes the same eighteen fields, in the same order, that equals compares, which keeps
        // the two methods consistent; origAPPCRTUSR and foundRow are excluded.
        return new HashCodeBuilder().append(LIB).append(QTYPE).append(APPNUM)
            .append(APPCRTDT).append(APPCRTUSR).append(APPDLTDT)
            .append(APPDLTUSR).append(LSTHTMLDT).append(LSTHTMLUSR)
            .append(LSTJAVADT).append(LSTJAVAUSR).append(LSTXMLDT)
            .append(LSTXMLUSR).append(LSTCMPLDT).append(LSTCMPLUSR)
            .append(LSTACT).append(LSTACTDT).append(LSTACTUSR).toHashCode();
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MRCAUDIT))
            return false;
        MRCAUDIT rhs = (MRCAUDIT)other;
        // Compares the raw fields, so an object with a null user field is not equal to one holding
        // an empty string, even though both getters return "".
        return new EqualsBuilder().append(LIB, rhs.LIB)
            .append(QTYPE, rhs.QTYPE).append(APPNUM, rhs.APPNUM)
            .append(APPCRTDT, rhs.APPCRTDT)
            .append(APPCRTUSR, rhs.APPCRTUSR).append(APPDLTDT, rhs.APPDLTDT)
            .append(APPDLTUSR, rhs.APPDLTUSR).append(LSTHTMLDT, rhs.LSTHTMLDT)
            .append(LSTHTMLUSR, rhs.LSTHTMLUSR).append(LSTJAVADT,
                                                       rhs.LSTJAVADT)
            .append(LSTJAVAUSR, rhs.LSTJAVAUSR).append(LSTXMLDT, rhs.LSTXMLDT)
            .append(LSTXMLUSR, rhs.LSTXMLUSR).append(LSTCMPLDT, rhs.LSTCMPLDT)
            .append(LSTCMPLUSR, rhs.LSTCMPLUSR).append(LSTACT, rhs.LSTACT)
            .append(LSTACTDT, rhs.LSTACTDT).append(LSTACTUSR, rhs.LSTACTUSR)
            .isEquals();
    }

    public Timestamp getAPPCRTDT() {
        // Returns the raw value, which may be null, unlike getAPPCRTDTp, which returns an empty
        // string.
        return APPCRTDT;
    }

    public void setAPPCRTDT(Timestamp aPPCRTDT) {
        APPCRTDT = aPPCRTDT;
    }

    public String getAPPCRTUSR() {
        // Returns an empty string for null, so callers never receive null; the other user getters
        // below follow the same rule.
        return APPCRTUSR == null ? "" : "" + APPCRTUSR;
    }

    public void setAPPCRTUSR(String aPPCRTUSR) {
        APPCRTUSR = aPPCRTUSR;
    }

    public Timestamp getAPPDLTDT() {
        return APPDLTDT;
    }

    public void setAPPDLTDT(Timestamp aPPDLTDT) {
        APPDLTDT = aPPDLTDT;
    }

    public String getAPPDLTUSR() {
        return APPDLTUSR == null ? "" : "" + APPDLTUSR;
    }

    public void setAPPDLTUSR(String aPPDLTUSR) {
        APPDLTUSR = aPPDLTUSR;
    }

    public Timestamp getLSTHTMLDT() {
        return LSTHTMLDT;
    }

    public void setLSTHTMLDT(Timestamp lSTHTMLDT) {
        LSTHTMLDT = lSTHTMLDT;
    }

    public String getLSTHTMLUSR() {
        return LSTHTMLUSR == null ? "" : "" + LSTHTMLUSR;
    }

    public void setLSTHTMLUSR(String lSTHTMLUSR) {
        LSTHTMLUSR = lSTHTMLUSR;
    }

    public Timestamp getLSTJAVADT() {
        return LSTJAVADT;
    }

    public void setLSTJAVADT(Timestamp lSTJAVADT) {
        LSTJAVADT = lSTJAVADT;
    }

    public String getLSTJAVAUSR() {
        return LSTJAVAUSR == null ? "" : "" + LSTJAVAUSR;
    }

    public void setLSTJAVAUSR(String lSTJAVAUSR) {
        LSTJAVAUSR = lSTJAVAUSR;
    }

    public Timestamp getLSTXMLDT() {
        return LSTXMLDT;
    }

    public void setLSTXMLDT(Timestamp lSTXMLDT) {
        LSTXMLDT = lSTXMLDT;
    }

    public String getLSTXMLUSR() {
        return LSTXMLUSR == null ? "" : LSTXMLUSR;
    }

    public void setLSTXMLUSR(String lSTXMLUSR) {
        LSTXMLUSR = lSTXMLUSR;
    }

    public Timestamp getLSTCMPLDT() {
        return LSTCMPLDT;
    }

    public void setLSTCMPLDT(Timestamp lSTCMPLDT) {
        LSTCMPLDT = lSTCMPLDT;
    }

    public String getLSTCMPLUSR() {
        return LSTCMPLUSR == null ? "" : LSTCMPLUSR;
    }

    public void setLSTCMPLUSR(String lSTCMPLUSR) {
        LSTCMPLUSR = lSTCMPLUSR;
    }

    public String getLSTACT() {
        // Returns an empty string both when no row was loaded and when the loaded LSTACT column
        // was null.
        return LSTACT == null ? "" : LSTACT;
    }

    public void setLSTACT(String lSTACT) {
        LSTACT = lSTACT;
    }

    public Timestamp getLSTACTDT() {
        return LSTACTDT;
    }

    public void setLSTACTDT(Timestamp lSTACTDT) {
        LSTACTDT = lSTACTDT;
    }

    public String getLSTACTUSR() {
        return LSTACTUSR == null ? "" : LSTACTUSR;
    }

    public void setLSTACTUSR(String lSTACTUSR) {
        LSTACTUSR = lSTACTUSR;
    }


	
	public String getOrigAPPCRTUSR() {
		// Returns null when never set, unlike the column user getters, which substitute an empty
		// string.
		return origAPPCRTUSR;
	}
	public void setOrigAPPCRTUSR(String origAPPCRTUSR) {
		this.origAPPCRTUSR = origAPPCRTUSR;
	}

}
