/*
 * Reads and searches a field dictionary keyed by return number. Each query method maps a qtype
 * code to a table name through getFieldDCT, puts the caller's qualifier in front of it, and
 * selects rows for one RETRN value over a connection that the caller owns and keeps open. Results
 * come back as trimmed field names, counts, flags, or FENNELINField objects whose public columns
 * are only partly filled, depending on the loader. The list helpers then search loaded objects in
 * memory, matching names without regard to case and treating names that begin with a field name
 * plus "__X" as aliases of that field.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds one dictionary row as public fields. Each loader fills only the columns it selects, so the
 * rest keep their defaults of 0 or null.
 */
public class FENNELINField extends FENNELINBase
{
    public int      SEQNO;
    public String   RECRD;
    public String   FIELD;
    public int      SCRSQ;
    /**
     * Filled from the FILE# column, only by appFieldsFull and prejoinRecords; maxFilen scans it.
     */
    public int      FILEn;
    /**
     * RPTLN and RPTDC are filled only by fieldsInTable, and they are what toString prints.
     */
    public int      RPTLN;
    public String   RPTDC;

    private static Logger log    = LogManager.getLogger(FENNELINField.class);

    public FENNELINField()
    {

    }
    
    /**
     * Returns the trimmed FIELD values for one return in sortField order. sortField goes into
     * ORDER BY word for word, so it must be a column expression the database accepts as written.
     */
    public static List<String> appFields(String qualifier, String qtype, int retrn, Connection conn, String sortField)
    {
        String     fieldFile = getFieldDCT(qtype);
        List<String> fields = new ArrayList<String>();

        String     sql     = "";

        try
        {

            Statement stmt = conn.createStatement();
            sql = "SELECT RETRN, SEQNO, FIELD, SCRSQ FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + " ORDER BY " + sortField;
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                // Column 3 of the SELECT list is FIELD. RETRN, SEQNO and SCRSQ are fetched but
                // never read.
                fields.add(rs.getString(3).trim());
            }

            rs.close();
            stmt.close();

        } catch (SQLException sqle)
        {
            // Every query method handles SQLException the same way: it logs and then returns its
            // default or partly built result. Callers cannot tell a failure from an empty return.
            log.error(sqle.getMessage(), sqle);
        }
        return fields;
    }
    
    /**
     * Finds the highest SCRSQ for the return. With no rows, MAX yields SQL NULL, which getInt
     * reads as 0, so 0 stands for no fields as well as for a failed query.
     */
    public static int maxSCRSQ(String qualifier, String qtype, int retrn, Connection conn)
    {
        String     fieldFile = getFieldDCT(qtype);

        String     sql     = "";
        int        maxseq  = 0;
        
        try
        {
            Statement stmt = conn.createStatement();
            sql = "SELECT MAX(SCRSQ) FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn;
            ResultSet rs = stmt.executeQuery(sql);

            if (rs.next())
            {
                maxseq = rs.getInt(1);
            }

            rs.close();
            stmt.close();

        } catch (SQLException sqle)
        {
            log.error(sqle.getMessage(), sqle);
        }
        return maxseq;
    }
    
    /**
     * Same as appFields3 with dbtype 0, returned as a raw List.
     */
    public static List appFields2(String qualifier, String qtype, int retrn, Connection conn, String sortField, int filen)
    {
        return appFields3(qualifier, qtype, retrn, conn, sortField, filen,0);
    }
    
    /**
     * Like appFields, but it can narrow the list to one FILE# value. A filen of 0 or less drops
     * that filter, so every file of the return is listed. Unlike appFieldsFull, sortField is not
     * passed through checkPound here.
     */
    public static List<String> appFields3(String qualifier, String qtype, int retrn, Connection conn, String sortField, int filen, int dbtype)
    {
        String     fieldFile = getFieldDCT(qtype);
        List<String> fields = new ArrayList<String>();

        String     sql     = "";
        String     selectFile = "";
        String     filename = "FILE#";
        // The FILE# column name goes through quoteForPound with dbtype before it is used in SQL,
        // as in the other FILE# queries.
        filename = quoteForPound(filename,dbtype);
        
        // Example: retrn 7 and filen 2 give "WHERE RETRN=7 AND <quoted FILE#>=2 ORDER BY ...".
        // With filen 0, the WHERE clause tests RETRN only.
        if (filen > 0)
            selectFile = " AND " + filename + "=" + filen;
        
        try
        {

            Statement stmt = conn.createStatement();
            sql = "SELECT RETRN, SEQNO, FIELD, SCRSQ FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + 
                  selectFile + " ORDER BY " + sortField;
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                fields.add(rs.getString(3).trim());
            }

            rs.close();
            stmt.close();

        } catch (SQLException sqle)
        {
            log.error(sqle.getMessage(), sqle);
        }
        return fields;
    }
    
    /**
     * Loads whole rows for the return as objects with RECRD, FIELD, SEQNO, SCRSQ and FILEn set;
     * RPTLN and RPTDC stay unset. sortField goes through checkPound with dbtype because it may
     * name the FILE# column.
     */
    public static List<FENNELINField> appFieldsFull(String qualifier, String qtype, int retrn, Connection conn
            , String sortField, int dbtype)
    {
        String     fieldFile = getFieldDCT(qtype);
        List<FENNELINField> fields = new ArrayList<FENNELINField>();

        String     sql     = "";
        String     filenname = "FILE#";
        sortField = checkPound(sortField,dbtype);
        
        try
        {

            Statement stmt = conn.createStatement();
            sql = "SELECT *  FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + " ORDER BY " + sortField;
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                FENNELINField fld = new FENNELINField();
                // A null RECRD or FIELD makes trim throw NullPointerException. The SQLException
                // handler does not catch it, so it reaches the caller.
                fld.RECRD  = rs.getString("RECRD").trim();
                fld.FIELD  = rs.getString("FIELD").trim();
                fld.SEQNO  = rs.getInt   ("SEQNO");
                fld.SCRSQ  = rs.getInt   ("SCRSQ");
                // The column is read by its plain label "FILE#", while the SQL text uses the
                // checked sort field.
                fld.FILEn  = rs.getInt   (filenname);
                fields.add(fld);
            }

            rs.close();
            stmt.close();

        } catch (SQLException sqle)
        {
            log.error(sqle.getMessage(), sqle);
        }
        return fields;
    }

	/**
	 * Finds the largest FILEn in a list that is already loaded: FILEn values 1, 3, 2 give 3. An
	 * empty list gives 0, and negative values never exceed the starting 0.
	 */
	public static int maxFilen(List<FENNELINField> fields)
	{
		int num = 0;
		for (FENNELINField fld : fields)
		{
			num = Math.max(num, fld.FILEn);
		}
		return num;
	}
    
    /**
     * True once the return has at least one row; only the first row is examined.
     */
    public static boolean appHasFields(String qualifier, String qtype, int retrn, Connection conn)
    {
        String     fieldFile = getFieldDCT(qtype);

        String     sql     = "";
        boolean    hasFields = false;
        
        try
        {
            Statement stmt = conn.createStatement();
            sql = "SELECT RETRN  FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn;
            ResultSet rs = stmt.executeQuery(sql);
            
            if (rs.next())
                hasFields = true;
            
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error(sqle.getMessage(), sqle);
        }
        return hasFields;
    }
    
    /**
     * Returns the first record whose FIELD equals fld without regard to case, or null. Neither fld
     * nor any FIELD in the list may be null, or toUpperCase throws.
     */
    public static FENNELINField  recordFromList(String fld, List<FENNELINField> records)
    {
        FENNELINField  dct = null;
        
        Iterator<?> iter = records.iterator();
        while (iter.hasNext())
        {
            dct = (FENNELINField) iter.next();
            if (fld.toUpperCase().equals(dct.FIELD.toUpperCase()))
                break;
            
            // Reset so that running off the end of the list returns null rather than the last
            // record examined.
            dct = null;
        }
        
        return dct;
    }
    
    /**
     * Returns the first record whose FIELD, trimmed and upper-cased, starts with fld plus "__X".
     * For fld " cust " the prefix is "CUST__X", which matches "CUST__X1" but not "CUST" itself.
     * The match is a literal startsWith, so underscores count only as underscores.
     */
    public static FENNELINField aliasFromList(String fld, List<FENNELINField> records)
    {
        FENNELINField  field = null;
        
        Iterator<?> iter = records.iterator(); 
        while (iter.hasNext())
        {
            field = (FENNELINField)iter.next();
            String fldX = fld.toUpperCase().trim() + "__X";
            String fldApp = field.FIELD.toUpperCase().trim();
            if (fldApp.startsWith(fldX))
                return field;
        }
        
        return null;
        
    }
    
    /**
     * Uses the same prefix rule as aliasFromList but collects every match in list order. No match
     * gives an empty list.
     */
    public static List<FENNELINField> aliasFieldsFromList(String fld, List<FENNELINField> records)
    {
        List<FENNELINField>  fields = new ArrayList<FENNELINField>();
        
        Iterator<?> iter = records.iterator(); 
        while (iter.hasNext())
        {
            FENNELINField field = (FENNELINField)iter.next();
            String fldX = fld.toUpperCase().trim() + "__X";
            String fldApp = field.FIELD.toUpperCase().trim();
            if (fldApp.startsWith(fldX))
                fields.add(field);
        }
        
        return fields;
        
    }
    
    /**
     * True if the return has any row for the given RECRD. The record value is bound as parameter 1
     * rather than placed in the SQL text.
     */
    public static boolean joinExist(String qualifier, String qtype, int retrn, Connection conn, String record)
    {
        String     fieldFile = getFieldDCT(qtype);

        String     sql     = "";
        boolean    exists = false;
        
        try
        {
            sql = "SELECT RECRD FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + " AND RECRD=?";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, record);
            ResultSet rs = stmt.executeQuery();
            
            if (rs.next())
                exists = true;
            
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error("sql=" + sql, sqle);
        }
        return exists;
    }
    
    /**
     * True if the return has any row under FILE# number filen. Only existence is reported;
     * recrdName is the method that returns the name.
     */
    public static boolean joinExist2(String qualifier, String qtype, int retrn, Connection conn, int filen,int dbtype)
    {
        String     fieldFile = getFieldDCT(qtype);
        
        String     filename = "FILE#";
        filename = quoteForPound(filename,dbtype);
        
        String     sql     = "";
        boolean    exists = false;
        
        try
        {
            Statement stmt = conn.createStatement();
            sql = "SELECT RECRD FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + " AND " + filename + "=" + filen;
            ResultSet rs = stmt.executeQuery(sql);
            
            if (rs.next())
                exists = true;
            
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error("sql=" + sql, sqle);
        }
        return exists;
    }
    
    /**
     * Reports whether field, or an alias of it, appears in the return, optionally narrowed to one
     * file and one record. A null field returns false before any query runs. A filen of 0 or less
     * drops the file filter, and a null record drops the record filter.
     */
    public static boolean fieldInApp(String qualifier, String qtype, int retrn
            , String field, Connection conn,int dbtype, int filen,String record)
    {
        boolean yesIs = false;
        if (field == null)
            return false;
        
        String     fieldFile = getFieldDCT(qtype);
        String     sql     = "";
        String     filenn = FENNELINBase.quoteForPound("FILE#",dbtype);
        
        try
        {
            field = field.trim();
            // The LIKE pattern is field + "__X%". In SQL LIKE each underscore matches any single
            // character, so the pattern covers "CUST__X1" and also any name made of CUST, any two
            // characters, then X.
            sql = "SELECT FIELD FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + " AND (FIELD=? OR FIELD LIKE ?)";
            if (filen > 0)
                sql = sql + " AND "+filenn+"="+filen;
            
            // The RECRD placeholder is added last and FILE# is written as a literal, so the record
            // is always parameter 3. With field "AMT", filen 2 and record "ORD", the parameters
            // are "AMT", "AMT__X%", "ORD".
            if (record != null)
            {
            	sql = sql + " AND RECRD=?";
            }
            
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, field);
            stmt.setString(2, field + "__X%");
            if (record != null)
            {
            	stmt.setString(3, record);
            }
            
            ResultSet rs = stmt.executeQuery();
            
            if (rs.next())
                yesIs = true;
            
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error("sql=" + sql, sqle);
        }
        return yesIs;
    }
    
    /**
     * Returns null when neither field nor any of its aliases occurs in the return. Otherwise it
     * asks FENNELIN02.newAlias for a name, so the return is consulted only to decide whether an
     * alias is needed.
     */
    public static String createAlias(String qualifier, String qtype, int retrn, String field, Connection conn)
    {
        int occurrences = fieldOccurrences(qualifier, qtype, retrn, field, conn);
        
        if (occurrences == 0)
            return null;
        
        String  alias = FENNELIN02.newAlias(qualifier, field, 0,"", conn);
        
        return alias;
    }
    
    /**
     * Counts rows whose FIELD equals the trimmed field or matches its "__X" LIKE pattern. A field
     * present once with two aliases counts 3. field must not be null, since the trim runs before
     * the try.
     */
    public static int fieldOccurrences(String qualifier, String qtype, int retrn, String field, Connection conn)
    {
        int        occur = 0;
        
        String     fieldFile = getFieldDCT(qtype);

        String     sql     = "";
        String     fld = field.trim();
        
        try
        {
            sql = "SELECT COUNT(*) FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + " AND (FIELD=? OR FIELD LIKE ?)";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fld);
            stmt.setString(2, fld + "__X%");
            ResultSet rs = stmt.executeQuery();
            
            if (rs.next())
                occur = rs.getInt(1);
            
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error("sql=" + sql, sqle);
        }
        return occur;
    }
    
    /**
     * Returns the RECRD of file number 1 for the return. If several distinct values exist it takes
     * only the first, and it gives null when there is none or the query fails.
     */
    public static String primaryTable(String qualifier, String qtype, int retrn, Connection conn, int dbtype)
    {
        String     fieldFile = getFieldDCT(qtype);
        String     sql     = "";
        String     table = null;
        String     filename = "FILE#";
        filename = quoteForPound(filename,dbtype);
        String     andfile = " AND "+filename+"=1";
        
        try
        {
            Statement stmt = conn.createStatement();
            sql = "SELECT DISTINCT RECRD FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + andfile;
            ResultSet rs = stmt.executeQuery(sql);
                                
            if (rs.next())
                table = rs.getString(1).trim();
                        
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle) 
        {
            log.error("sql=" + sql, sqle);
        }
        return (table);
    }
    
    /**
     * Joins the return's fields (A) with FENNELIN02 (B) on FIELD, and with MRCUDF01 under the
     * qliapp prefix (C) on the UDF name, keeping rows where B.FLDUDFNAM is greater than ''. Each
     * row yields a pair: [0] is library.program and [1] is name-description. A UDF used by several
     * fields appears once per field.
     */
    public static List<String[]> UDFFields(String qualifier, String qliapp, String qtype, int retrn, Connection conn)
    {
        String     fieldFile = getFieldDCT(qtype);
        List<String[]> fields = new ArrayList<String[]>();

        String     sql     = "";

        try
        {
            Statement stmt = conn.createStatement();
            sql = "SELECT * FROM " + qualifier + fieldFile + " A INNER JOIN " 
                  + qualifier + "FENNELIN02 B ON A.FIELD=B.FIELD "
                  + " INNER JOIN " + qliapp + "MRCUDF01 C ON B.FLDUDFNAM=C.UDFNAM "
                  + " WHERE RETRN=" + retrn 
                  + " AND B.FLDUDFNAM>''";
            
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                String[]   strs = new String[2];
                String udfnam = rs.getString("UDFNAM");
                String udfdsc = rs.getString("UDFDSC");
                String udflib = rs.getString("UDFLIB");
                String udfpgm = rs.getString("UDFPGM");
                
                // Nulls become empty strings so the joined text never contains "null"; a null
                // description with name "U1" gives "U1-".
                udfnam = udfnam == null ? "" : udfnam.trim();
                udfdsc = udfdsc == null ? "" : udfdsc.trim();
                udflib = udflib == null ? "" : udflib.trim();
                udfpgm = udfpgm == null ? "" : udfpgm.trim();
                
                // Example: library "LIBA" and program "PGM1" give "LIBA.PGM1" in slot 0.
                strs[0] = udflib + "." + udfpgm;
                strs[1] = udfnam + "-" + udfdsc;
                
                fields.add(strs);
            }

            rs.close();
            stmt.close();

        } catch (SQLException sqle)
        {
            log.error(sqle.getMessage(), sqle);
        }
        return fields;
    }
    
    /**
     * Loads every row of the dictionary table for qtype, with no RETRN filter. It fills only
     * FIELD, RPTLN and RPTDC, the values toString prints. A null FIELD or RPTDC makes trim throw
     * outside the catch.
     */
    public static List<FENNELINField> fieldsInTable(String qualifier, Connection conn, String qtype, int dbtype)
    {
        String table = getFieldDCT(qtype);
        List<FENNELINField> fields = new ArrayList<FENNELINField>();
        
        String     sql     = "SELECT *  FROM " + qualifier + table ;
        
        try
        {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            
            while(rs.next())
            {
                FENNELINField fld = new FENNELINField();
                fld.FIELD = rs.getString("FIELD").trim();
                fld.RPTLN = rs.getInt   ("RPTLN");
                fld.RPTDC = rs.getString("RPTDC").trim();
                fields.add(fld);
                
            }
            
            rs.close();
            stmt.close();
            
        }
        catch (SQLException sqle)
        {
            log.error(sqle.getMessage(), sqle);
        }
        
        return fields;
    }
    
    /**
     * Finds the highest FILE# for the return. With no rows, the SQL NULL reads as 0.
     */
    public static int maxFileNumber(String qualifier, String qtype, int retrn, int dbtype, String record, Connection conn)
    {
        String     fieldFile = getFieldDCT(qtype);
        
        String     sql     = "";
        int        max = 0;
        String     filename = "FILE#";
        filename = quoteForPound(filename,dbtype);
        
        try
        {
            Statement stmt = conn.createStatement();
            
            sql = "SELECT MAX("+filename+") FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn ;
            ResultSet rs = stmt.executeQuery(sql);
            
            if (rs.next())
                max = rs.getInt(1);
            
            rs.close();
            stmt.close();
        }
        catch (SQLException sqle)
        {
            log.error(sql, sqle);
        }
        
        return max;
    }
    
    /**
     * Returns the RECRD of the first row found for file number filen, or null. The FILE# filter is
     * always applied, so filen 0 searches for file 0 rather than all files.
     */
    public static String recrdName(String qualifier, String qtype, int retrn, Connection conn, int filen, int dbtype)
    {
        String     recrd = null;
        String     fieldFile = getFieldDCT(qtype);
        
        String     sql     = "";
        String     selectFile = "";
        String     filename = "FILE#";
        filename = quoteForPound(filename,dbtype);
        selectFile = " AND " + filename + "=" + filen;

        try
        {
            Statement stmt = conn.createStatement();
            sql = "SELECT RECRD FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn + selectFile;
            ResultSet rs = stmt.executeQuery(sql);

            if (rs.next())
            {
                recrd = rs.getString(1).trim();
            }

            rs.close();
            stmt.close();

        } catch (SQLException sqle)
        {
            log.error(sqle.getMessage(), sqle);
        }
        return recrd;
    }
    
    /**
     * Returns each distinct RECRD of the return, trimmed, in whatever order the database gives.
     */
    public static List<String> distinctRecords(String qualifier, String qtype, int retrn, Connection conn)
    {
        List<String> recrds = new ArrayList<String>();
        String     fieldFile = getFieldDCT(qtype);
        
        String     sql     = "";

        try
        {
            Statement stmt = conn.createStatement();
            sql = "SELECT DISTINCT(RECRD) FROM " + qualifier + fieldFile + " WHERE RETRN=" + retrn;
            ResultSet rs = stmt.executeQuery(sql);

            while (rs.next())
            {
                recrds.add(rs.getString(1).trim());
            }

            rs.close();
            stmt.close();

        } catch (SQLException sqle)
        {
            log.error("sql=" + sql, sqle);
        }
        
        return recrds;

    }
    
    /**
     * Lists the distinct (RECRD, FILE#) pairs of the return from rows whose MEMBR is not '*ALL'.
     * Each pair becomes an object carrying only retrn, RECRD and FILEn.
     */
    public static List<FENNELINField> prejoinRecords(String qualifier, Connection conn, String qtype, int retrn, int dbtype)
    {
        String     table = getFieldDCT(qtype);
        List<FENNELINField> fields = new ArrayList<FENNELINField>();

        
        String filenp = "FILE#";
        filenp = quoteForPound(filenp,dbtype);
        String     sql     = "SELECT DISTINCT RECRD,"+filenp+" FROM " + qualifier + table;
        
        sql = sql + " WHERE RETRN=" + retrn + " AND MEMBR<>'*ALL'";
        
        try
        {
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            
            while(rs.next())
            {
                FENNELINField fld = new FENNELINField();
                // retrn comes from FENNELINBase and is set to the queried return, since the SELECT
                // does not fetch it.
                fld.retrn = retrn;
                fld.RECRD = rs.getString(1).trim();
                fld.FILEn  = rs.getInt(2);
                fields.add(fld);
                
            }
            
            rs.close();
            stmt.close();
            
        }
        catch (SQLException sqle)
        {
            log.error(sqle.getMessage(), sqle);
        }
        
        return fields;

    }
    
	/**
	 * Returns the distinct MEMBR values of the return other than '*ALL', trimmed, in database
	 * order.
	 */
	public static List<String> prejoinName(String qualifier, Connection conn, String qtype, int retrn, int dbtype)
	{
		String     table = getFieldDCT(qtype);
		List<String> fields = new ArrayList<String>();
		
		String     sql     = "SELECT DISTINCT MEMBR FROM " + qualifier + table;
		
		sql = sql + " WHERE RETRN=" + retrn + " AND MEMBR<>'*ALL'";
		
		try
		{
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			
			while(rs.next())
			{
				
				String membr = rs.getString(1).trim();
				fields.add(membr);
				
			}
			
			rs.close();
			stmt.close();
			
		}
		catch (SQLException sqle)
		{
			log.error(sqle.getMessage(), sqle);
		}
		
		return fields;
	
	}
	
	
    public static String   getFieldDCT(String qtype)
    {
        String dct = "";

        if (qtype.equals("I") || qtype.equals("G")) 
            dct = "FENNELIN15"; 
        else if (qtype.equals("R")) 
            dct = "FENNELIN25"; 
        else if (qtype.equals("S")) 
            dct = "FENNELIN42"; 
        else if (qtype.equals("M")) 
            dct = "FENNELIN52";
        
        return dct;
    }

    
    @Override
    public String toString()
    {

        // Prints the field name with its report length and description: FIELD "AMT", RPTLN 9 and
        // RPTDC "Amount" give "AMT (9,Amount)". Objects not loaded by fieldsInTable show 0 and
        // null here.
        String str = FIELD + " (" + RPTLN + "," + RPTDC + ")";
        
        return str;
    }
    
}
