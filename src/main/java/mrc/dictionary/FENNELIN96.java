/*
 * Loads, filters, copies, renumbers and deletes FENNELIN96 rows, with each query scoped by the
 * RETRN number and a bound QTYPE parameter. recordsByApp is the shared loader:
 * recordsWIthNoCondition, recordsWithSimpleCalcs and both SCRSQ shifts filter or walk its list, so
 * its column-position mapping decides what they see. copyCalc uses maxSeqs, FENNELINField.maxSCRSQ
 * and, for OOP rows, FENNELIN81 to choose new key values, then inserts copies into FENNELIN96 and
 * FENNELIN95. The caller owns the Connection, which is passed into every call and never closed
 * here.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mrc.calcparser.Calc;
import mrc.common.MrcUtilComm;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One row of the FENNELIN96 table, with public fields named after its columns. Every static method
 * puts the qualifier directly in front of the table name, so the qualifier must carry its own
 * separator or be empty. SQLExceptions are logged and not rethrown, so callers get empty, zero or
 * null results instead.
 */
public class FENNELIN96 extends FENNELINBase
{
    private static Logger log = LogManager.getLogger(FENNELIN96.class);
    // defined columns:
    public String PROFL;  // Profile or library
    public int RETRN;     // MRC return number (retrn)
    public int SEQNO;     // Sequence number
    public String CALC;   // Calc Field
    public String FLDDS;  // Field Description
    public String STRING; // String Calculation
    public String PFX;    // Prefix
    public String SPECO;  // Spec (generated).
    public int FLDLN;     // Field Length (Spec width)
    public String FLDDC;  // Field Decimals
    public String EDTCD;  // Edit Code
    public String QTYPE;  // Query qtype
    /**
     * Ordering value that bumpSCRSQ and bumpSCRSQ2 shift in steps of 10 and that copyCalc places
     * above the current maximum.
     */
    public int SCRSQ;
    public int OBSEQn; // OBSEQ number
	public int RESEQn; // RESEQ number
    public String CALCTP; // Calc type
    public String CALCDT;
    // End of columns
    
    /** Returns the FENNELIN96 records for a given application from FENNELIN96 table. */
    public static List<FENNELIN96> recordsByApp(String qualifier, int retrn, String qtype, Connection conn)
    {
        List<FENNELIN96> records = new ArrayList<>();
	FENNELIN96 dct = null;
	try
	{
            // RETRN is concatenated as an int literal, while QTYPE is bound as a parameter.
            String sql = "SELECT * FROM " + qualifier + "FENNELIN96 WHERE RETRN="+retrn+" AND QTYPE=?";
	    PreparedStatement stmt = conn.prepareStatement(sql);
	    stmt.setString(1, qtype);
	    ResultSet rs = stmt.executeQuery();
	    while (rs.next())
	    {
		dct = new FENNELIN96();
                // Columns are read by position, following the column order in copyCalc's INSERT.
                // Positions 1 (PROFL), 9 (SPECO), 12 (HLFADJ), 14 (FLDSUM) and 15 (PCKED) are
                // skipped, so a change to the table layout shifts every field.
                dct.RETRN = rs.getInt(2);
                dct.SEQNO = rs.getInt(3);
                // CALC is trimmed so that recordFromList's exact equals match works against names
                // without padding.
                dct.CALC = rs.getString(4).trim();
                dct.FLDDS = rs.getString(5);
                dct.STRING = rs.getString(6);
                dct.PFX = rs.getString(7);
                dct.EDTCD = rs.getString(8);
                dct.FLDLN = rs.getInt(10);
                dct.FLDDC = rs.getString(11);
                dct.QTYPE = rs.getString(13);
                dct.SCRSQ = rs.getInt(16);
                dct.OBSEQn = rs.getInt(17);
				dct.RESEQn = rs.getInt(18);
                dct.CALCTP = rs.getString(19);
                dct.CALCDT = rs.getString(20);
                
		records.add(dct);
	    }
	    rs.close();
	    stmt.close();
	}
	catch (SQLException sqle)
	{
	    // Rows mapped before the failure stay in the returned list, so a partial list can come
	    // back.
	    MrcUtilComm.log("FENNELIN96.recordsByApp(): ", sqle);
	}
        return records;
    }
    
    /** Returns the FENNELIN96 records for a given application and without
     * a condition in FENNELIN95. */
    public static List recordsWIthNoCondition(String qualifier, int retrn, String qtype, Connection conn)
    {
        List records = recordsByApp(qualifier, retrn, qtype, conn);
        // With no records, or no conditions in FENNELIN95, the full list is returned unfiltered, OOP
        // rows included.
        if ((records==null) || (records.size()==0))
            return records;

        // The SEQNO values are compared as strings through contains, so this list must hold String
        // entries.
        List seqnosIn95 = FENNELIN95.getUniqueSEQNOs(qualifier, retrn, qtype, conn);
        if ((seqnosIn95==null) || (seqnosIn95.size()==0))
            return records;

        List calcWithNoCondition = new ArrayList();
        Iterator iter = records.iterator();
        while (iter.hasNext())
        {
            FENNELIN96 dct96 = (FENNELIN96) iter.next();
            if (dct96.OBSEQn > 0)
                continue; // Skip OOP conditions
            
            // A row with SEQNO 40 is looked up as "40". It is kept only when FENNELIN95 has no
            // condition for that sequence.
            String seqnop = "" + dct96.SEQNO;
            if (!seqnosIn95.contains(seqnop))
                calcWithNoCondition.add(dct96);
        }
        return calcWithNoCondition;
    }

    /** Returns the FENNELIN96 records for a given application and with
     * a simple calc/string. */
    public static List recordsWithSimpleCalcs(String qualifier, int retrn, String qtype, Connection conn)
    {
        List records = recordsByApp(qualifier, retrn, qtype, conn);
        if ((records==null) || (records.size()==0))
            return records;

        List simpleCalcs = new ArrayList();
        Iterator iter = records.iterator();
        while (iter.hasNext())
        {
            FENNELIN96 dct96 = (FENNELIN96) iter.next();
            // One Calc is built per row, and isSimpleCalc alone decides whether the row is kept.
            // The query scope and connection are passed along to it.
            Calc calc = new Calc(dct96);
            if (calc.isSimpleCalc(qualifier, retrn, qtype, conn))
                simpleCalcs.add(dct96);
        }
        return simpleCalcs;
    }

    public static boolean fieldInApp(String qualifier, int retrn, String qtype, String field, Connection conn)
    {
        // Stays false both when no row matches and when the query fails, so callers cannot tell
        // the two cases apart.
        boolean used = false;
	try
	{
            String sql = "SELECT RETRN, CALC, QTYPE FROM " + qualifier + "FENNELIN96 " + 
                    "WHERE RETRN=" + retrn + " AND QTYPE=? " +
                    "AND CALC=?";
	    PreparedStatement stmt = conn.prepareStatement(sql);
	    stmt.setString(1, qtype);
	    stmt.setString(2, field);
            ResultSet rs = stmt.executeQuery();
            // Only the existence of a matching row matters, so the first row is enough.
            if (rs.next())
                used=true;
            
	    rs.close();
	    stmt.close();
	}
	catch (SQLException sqle)
	{
	    MrcUtilComm.log("FENNELIN96.recordsByApp(): ", sqle);
	}
        return used;
    }

    /** Returns the FENNELIN96 record for a given application and sequence number. */
    public static FENNELIN96 recordByKey(String qualifier, int retrn, String qtype, int seqno, Connection conn)
    {
        // Only the first matching row is mapped. Null comes back when nothing matches or when the
        // query fails.
        FENNELIN96 dct = null;
	String sql = "";
	try
	{
            sql = "SELECT * FROM " + qualifier + "FENNELIN96 WHERE RETRN="+retrn+" AND QTYPE=?" +
            	" AND SEQNO=" + seqno;
	    PreparedStatement stmt = conn.prepareStatement(sql);
	    stmt.setString(1, qtype);
	    ResultSet rs = stmt.executeQuery();
	    if (rs.next())
	    {
		dct = new FENNELIN96();
                dct.RETRN = rs.getInt(2);
                dct.SEQNO = rs.getInt(3);
                dct.CALC = rs.getString(4).trim();
                dct.FLDDS = rs.getString(5);
                dct.STRING = rs.getString(6);
                dct.PFX = rs.getString(7);
                dct.EDTCD = rs.getString(8);
                dct.FLDLN = rs.getInt(10);
                dct.FLDDC = rs.getString(11);
                dct.QTYPE = rs.getString(13);
                dct.SCRSQ = rs.getInt(16);
                dct.OBSEQn = rs.getInt(17);
				dct.RESEQn = rs.getInt(18);
                dct.CALCTP = rs.getString(19);
                dct.CALCDT = rs.getString(20);
	    }
	    rs.close();
	    stmt.close();
	}
	catch (SQLException sqle)
	{
	    // Only the SQL text is logged here, not the exception.
	    MrcUtilComm.log("FENNELIN96.recordByKey() sql=: " + sql);
	}
        return dct;
    }


    /** Returns the FENNELIN96 record for a given application and calc name. */
    public static FENNELIN96 recordByName(String qualifier, int retrn, String qtype, String calcName, Connection conn)
    {
	// Same positional mapping as recordsByApp. The calc name is bound as a parameter and only the
	// first match is returned.
	FENNELIN96 dct = null;
	String sql = "";
	try
	{
	    sql =
			"SELECT * FROM " + qualifier + "FENNELIN96 WHERE RETRN="+retrn+" AND QTYPE=?" +
					" AND CALC=?";
	    PreparedStatement stmt = conn.prepareStatement(sql);
	    stmt.setString(1, qtype);
	    stmt.setString(2, calcName);
	    ResultSet rs = stmt.executeQuery();
	    if (rs.next())
	    {
		dct = new FENNELIN96();
		dct.RETRN = rs.getInt(2);
		dct.SEQNO = rs.getInt(3);
		dct.CALC = rs.getString(4).trim();
		dct.FLDDS = rs.getString(5);
		dct.STRING = rs.getString(6);
		dct.PFX = rs.getString(7);
		dct.EDTCD = rs.getString(8);
		dct.FLDLN = rs.getInt(10);
		dct.FLDDC = rs.getString(11);
		dct.QTYPE = rs.getString(13);
		dct.SCRSQ = rs.getInt(16);
		dct.OBSEQn = rs.getInt(17);
		dct.RESEQn = rs.getInt(18);
		dct.CALCTP = rs.getString(19);
		dct.CALCDT = rs.getString(20);
	}
	rs.close();
	stmt.close();
	}
	catch (SQLException sqle)
	{
		log.error("sql="+sql, sqle);
	}
	return dct;
	}

    /** Deletes the FENNELIN96 record for a given application and sequence number. */
    public static int deleteRecordByKey(String qualifier, int retrn, String qtype, int seqno, Connection conn)
    {
	// Returns the number of rows removed, or 0 on error. FENNELIN95 condition rows with the same
	// SEQNO are left in place.
	int count = 0;
	try
	{
            String sql = "DELETE FROM " + qualifier + "FENNELIN96 WHERE RETRN="+retrn+
                " AND QTYPE=? AND SEQNO=" + seqno;
	    PreparedStatement stmt = conn.prepareStatement(sql);
	    stmt.setString(1, qtype);
            count = stmt.executeUpdate();
            
            System.out.println(" deleted " + count + " DCT96 records.");
	    stmt.close();
	}
	catch (SQLException sqle)
	{
	    MrcUtilComm.log("FENNELIN96.deleteRecordByKey(): ", sqle);
	}
        return count;
    }

    /** Updates the FENNELIN96 SPECO column for a given application and field, if it exists. */
    public static int updateSPECO(String qualifier, int retrn, String qtype, String field, String speco, Connection conn)
    {
	// Every row whose CALC equals the field is updated, so the count can exceed 1. The count is 0
	// when nothing matches or the update fails.
	int count = 0;
	String sql = "";
	try
	{
		sql = "UPDATE " + qualifier + "FENNELIN96 SET SPECO=? WHERE RETRN="+retrn+
						" AND QTYPE=? AND CALC=?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, speco);
		stmt.setString(2, qtype);
		stmt.setString(3, field);
		count = stmt.executeUpdate();
		stmt.close();
	}
	catch (SQLException sqle)
	{
		log.error("sql="+sql, sqle);
	}
		return count;
	}

/** return FENNELIN96 record for specified field in specified list of records; null, if not found */
public static FENNELIN96 recordFromList(String CALC, List records)
{
// Linear scan returning the first exact match. CALC must be non-null because equals is called on
// it.
FENNELIN96 dct = null;

Iterator iter = records.iterator();
while (iter.hasNext())
    {
    dct = (FENNELIN96)iter.next();
    if (CALC.equals(dct.CALC))
        break;
    // Resetting to null on each miss makes a scan with no match return null instead of the last
    // element.
    dct = null;
    }
return dct;
}

    /**
     * Opens room at baseSEQ: each row with SCRSQ at or above baseSEQ moves up by 10, then the row
     * named by calcName gets baseSEQ. For example, with rows at 10, 20 and 30, baseSEQ 20 and the
     * named row at 30, the rows end at 10, 30 and 20.
     */
    public static int bumpSCRSQ(String qualifier, int retrn, String qtype, int baseSEQ, String calcName, Connection conn)
    {
        // The list is read once before any update, so every new value comes from this snapshot.
        // calcName must name a row in it.
        List dct96s = recordsByApp(qualifier, retrn, qtype, conn);
        FENNELIN96 thisCalc = recordFromList(calcName, dct96s);
	String sql = "";
	int count = 0;
        int sq = 0;
	try
	{
            sql = "UPDATE " + qualifier + "FENNELIN96 SET SCRSQ=? WHERE RETRN="+retrn+
                    " AND QTYPE=? AND SEQNO=?";
	    PreparedStatement stmt = conn.prepareStatement(sql);
            Iterator iter = dct96s.iterator();
            while (iter.hasNext())
            {
                FENNELIN96 dct96 = (FENNELIN96) iter.next();
                if (dct96.SCRSQ < baseSEQ)
                    continue;
                
                // The named row is shifted here too when its SCRSQ is at or above baseSEQ, and the
                // final update then overwrites it.
                sq = dct96.SCRSQ + 10;
                
                stmt.setInt(1, sq);
                stmt.setString(2, qtype);
                stmt.setInt(3, dct96.SEQNO);
                count = stmt.executeUpdate();
                System.out.println("FENNELIN96.bumpSCRSQ()-Updated " + count + " DCT96 records.");
            }
            stmt.setInt(1, baseSEQ);
            stmt.setString(2, qtype);
            stmt.setInt(3, thisCalc.SEQNO);
            count = stmt.executeUpdate();
            System.out.println(" Updated " + count + " DCT96 records.");
            stmt.close();
	}
	catch (SQLException sqle)
	{
	    MrcUtilComm.log("sql=" + sql + "\n", sqle);
	}
        // Holds only the row count of the last executed update, not a total.
        return count;
    }

    /**
     * Shifts by 10 only the rows whose SCRSQ lies in the inclusive range from baseSEQ to maxSEQ,
     * and places no row afterwards. With rows at 10, 20, 30 and 40, baseSEQ 20 and maxSEQ 30, the
     * 20 and 30 rows become 30 and 40.
     */
    public static int bumpSCRSQ2(String qualifier, int retrn, String qtype, int baseSEQ, int maxSEQ, String calcName, Connection conn)
    {
        List dct96s = recordsByApp(qualifier, retrn, qtype, conn);
        FENNELIN96 thisCalc = recordFromList(calcName, dct96s);
	String sql = "";
	int count = 0;
        int sq = 0;
	try
	{
            sql = "UPDATE " + qualifier + "FENNELIN96 SET SCRSQ=? WHERE RETRN="+retrn+
                    " AND QTYPE=? AND SEQNO=?";
	    PreparedStatement stmt = conn.prepareStatement(sql);
            Iterator iter = dct96s.iterator();
            while (iter.hasNext())
            {
                FENNELIN96 dct96 = (FENNELIN96) iter.next();
                if ((dct96.SCRSQ < baseSEQ) || (dct96.SCRSQ > maxSEQ))
                    continue;
                
                sq = dct96.SCRSQ + 10;
                
                stmt.setInt(1, sq);
                stmt.setString(2, qtype);
                stmt.setInt(3, dct96.SEQNO);
                count = stmt.executeUpdate();
                System.out.println("FENNELIN96.bumpSCRSQ()-Updated " + count + " DCT96 records.");
            }
            stmt.close();
	}
	catch (SQLException sqle)
	{
	    MrcUtilComm.log("sql=" + sql + "\n", sqle);
	}
        return count;
    }

    /**
     * MAX over no matching rows gives SQL NULL, which getInt reads as 0. An empty scope or a
     * failed query therefore returns 0.
     */
    static public int maxSCRSQ(String qualifier, int retrn, String qtype, Connection conn)
    {
	MaxRecord seqs = new MaxRecord();
	String sql = "";
	int maxseq = 0;
	try
	{
	    sql = "SELECT MAX(SCRSQ) FROM " + qualifier + "FENNELIN96" + " WHERE RETRN="+retrn+" AND QTYPE=?";
	    PreparedStatement stmt = conn.prepareStatement(sql);
	    stmt.setString(1, qtype);
	    ResultSet rs = stmt.executeQuery();
	    if (rs.next()) maxseq = rs.getInt(1);
	    rs.close();
	    stmt.close();
	}
	catch (SQLException sqle)
	{
	    MrcUtilComm.log("FENNELIN96.maxSCRSQ(): sql=" + sql, sqle);
	}
	return maxseq;
    }

    /**
     * Returns the largest SEQNO, SCRSQ, RESEQ# and CALC in the RETRN/QTYPE scope. Without rows,
     * the numbers read 0 and calc1 is null.
     */
    static public MaxRecord maxSeqs(String qualifier, int retrn, String qtype, int seqno, Connection conn, int dbtype)
{
    MaxRecord seqs = new MaxRecord();
    String sql = "";
    try
    {
        // quoteForPound from the base class renders the RESEQ# column name for the given dbtype.
        String reseqp = quoteForPound("RESEQ#", dbtype);
        // MAX(CALC) is a string maximum. It yields the highest number only while names share one
        // zero-padded width; for example, "CALCULA010" sorts after "CALCULA009".
        sql = "SELECT MAX(SEQNO), MAX(SCRSQ), MAX(" + reseqp + "), MAX(CALC) FROM " + qualifier + "FENNELIN96" +
            " WHERE RETRN=" + retrn + " AND QTYPE=?";
        PreparedStatement stmt = conn.prepareStatement(sql);
        stmt.setString(1, qtype);
        ResultSet rs = stmt.executeQuery();
        if (rs.next())
        {
            seqs.seqno1 = rs.getInt(1);
            seqs.scrsq1 = rs.getInt(2);
            seqs.reseq1 = rs.getInt(3);
            seqs.calc1 = rs.getString(4);
        }
        rs.close();
        stmt.close();
    }
    catch (SQLException sqle)
    {
        MrcUtilComm.log("FENNELIN96.maxSeqs(): sql="+sql, sqle);
    }
    return seqs;
}


    static public void copyCalc(String qualifier, int retrn, String qtype, int seqno, String calc, Connection conn, int dbtype)
    {
        int obseqn = 0;
        // When the source row is missing, obseqn stays 0 and the INSERT's subselect finds no row,
        // so nothing is copied.
        FENNELIN96 dct96 = recordByKey(qualifier, retrn, qtype, seqno, conn);
        // Rows with an OOP sequence copy their FENNELIN81 record first, so the highest OOP sequence
        // read afterwards belongs to that copy. All other rows keep OBSEQ 0.
        if ((dct96!=null) && (dct96.OBSEQn>0))
        {
            FENNELIN81.copyRecord(qualifier, retrn, qtype, conn);
            // Get the max OOP sequence after the copy
            obseqn = FENNELIN81.getMaxOOPSEQ(qualifier, retrn, qtype, conn);
        }
        // Note the argument order here: qtype comes before retrn.
        int maxapp = FENNELINField.maxSCRSQ(qualifier, qtype, retrn, conn);
                
        MaxRecord seqs = maxSeqs(qualifier, retrn, qtype, seqno, conn, dbtype);
        // The new SEQNO and RESEQ# are each one above the current maximum in the scope.
        int seqno1 = seqs.seqno1 + 1;
        int scrsq1 = seqs.scrsq1;
        // Puts the copy 10 above the larger of the table's and FENNELINField's maximum SCRSQ. For
        // example, 120 and 150 give 160.
        scrsq1 = Math.max(scrsq1, maxapp) + 10;
        int reseq1 = seqs.reseq1 + 1;
        String calc1 = calc;
        if (calc1 == null)
        {
            // Without a given name, the digits after the seven-character "CALCULA" prefix of the
            // largest name are incremented. "CALCULA009" gives 9, then 10, which is padded to
            // "010" for "CALCULA010". Values over 99 are used unpadded. This needs a non-null
            // maximum name ending in digits.
            String cnump = seqs.calc1.substring(7);
            int calcnum = Integer.parseInt(cnump) + 1;
            String cn = calcnum > 9 ? "0" + calcnum : "00" + calcnum;
            cn = calcnum > 99 ? ""+calcnum : cn;
            calc1 = "CALCULA"+cn;
        }

        int count = 0;
        String sql = "";
        try
        {
            String qtable = qualifier + "FENNELIN96";
            // Every column is copied from the source row except SEQNO, CALC, SCRSQ, OBSEQ# and
            // RESEQ#, which take the values computed above.
            sql = "INSERT INTO " + qtable + " (PROFL,RETRN, SEQNO, CALC, FLDDS, STRING, PFX, EDTCD, "+
                "SPECO, FLDLN, FLDDC,  HLFADJ, QTYPE, FLDSUM, PCKED, SCRSQ, OBSEQ#, RESEQ#, CALCTP, CALCDT) "+
                "(SELECT PROFL,RETRN, "+seqno1+", ?, FLDDS, STRING, PFX, EDTCD, "+
                "SPECO, FLDLN, FLDDC, HLFADJ, QTYPE, FLDSUM, PCKED, "+scrsq1+","+obseqn+","+reseq1+", CALCTP, CALCDT "+
                "  FROM " + qtable + " WHERE RETRN="+retrn+" AND QTYPE=?"+
                " AND SEQNO=" + seqno + ")";
            // checkPound adapts the OBSEQ# and RESEQ# column names in the statement to the given
            // dbtype.
            sql = checkPound(sql, dbtype);
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, calc1);
            stmt.setString(2, qtype);
            count = stmt.executeUpdate();
            log.info(" Inserted " + count + " DCT96 records.");
            stmt.close();

            // Copies the FENNELIN95 condition rows of the source SEQNO under the new SEQNO, so the
            // copy keeps the same conditions.
            qtable = qualifier + "FENNELIN95";
            // OBSEQ2 is copied unchanged, so these condition rows do not take the new obseqn.
            sql = "INSERT INTO " + qtable + " (PROFL,RETRN, SEQNO, SEQ1, SEQ2, "+
                "CFLD, REL2, VALUE2, ANDOR2, STRG2, PFX2, QTYPE,  OBSEQ2) "+
                "(SELECT PROFL,RETRN, "+seqno1+", SEQ1, SEQ2, "+
                "CFLD, REL2, VALUE2, ANDOR2, STRG2, PFX2, "+
                "QTYPE, OBSEQ2 FROM " + qtable + 
                " WHERE RETRN="+retrn+" AND QTYPE=?"+
                " AND SEQNO=" + seqno + ")";
            // The two inserts run as separate statements with no commit or rollback here. Whether
            // the first insert survives a failure of the second depends on the connection's
            // auto-commit setting.
            sql = checkPound(sql, dbtype);
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            count = stmt.executeUpdate();
            log.info(" Inserted " + count + " DCT96 records.");
            
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error("sql="+sql, sqle);
        }
    }

    /**
     * Carries the four maxima from maxSeqs to copyCalc through package-visible fields.
     */
    public static class MaxRecord
    {
	int seqno1;
	int scrsq1;
        int reseq1;
        String calc1;
    }

    public int getSCRSQ()
    {
       return SCRSQ;
    }

    /** return String concatene all the CALC STRING found */
    public static String calcStringAll(String qualifier, int retrn, String qtype, Connection conn)
    {
        // Appends the STRING column of every row in the scope with no separator. No ORDER BY is
        // given, so the database decides the order. A null STRING appends the text "null".
        StringBuffer sb = new StringBuffer();
        String sql = "";
        try
        {
            String tname =  qualifier + "FENNELIN96";
            sql = "SELECT * FROM " + tname + " WHERE RETRN=" + retrn +
                    " AND QTYPE=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
            {
                sb.append(rs.getString("STRING"));
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error("sql="+sql, sqle);
        }
        return sb.toString();
    }

    /** return the CALC names found */
    public static List<String> calcNames(String qualifier, int retrn, String qtype, Connection conn)
    {
        // Names are returned as stored, without the trim the record loaders apply to CALC.
        List<String> names = new ArrayList<>();
        String sql = "";
        try
        {
            String tname =  qualifier + "FENNELIN96";
            sql = "SELECT * FROM " + tname + " WHERE RETRN=" + retrn +
                    " AND QTYPE=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs = stmt.executeQuery();
            while (rs.next())
            {
                names.add(rs.getString("CALC"));
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error("sql="+sql, sqle);
        }
        return names;
    }


    /**
     * Reads FLDDS from every row of the table, with no RETRN or QTYPE filter. Each value is
     * trimmed.
     */
    public static List<String> allDescriptions(String qli, Connection conn)
    {
        List<String> list = new ArrayList<>();
        // Kept outside the try so the catch block can log the SQL text.
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("SELECT FLDDS FROM "+qli+" FENNELIN96");
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sb.toString());
            while (rs.next())
            {
                String ds = rs.getString(1).trim();
                list.add(ds);
            }
            rs.close();
            stmt.close();
        }
        catch (SQLException e) {log.error("sql="+sb.toString(),e);}
        return list;
    }

    public String getCALC() {
        return CALC;
    }
}
