/*
 * Builds the field table for one report definition: getFmtTable loads the override records, the
 * sequence, selection and join field lists and the synonym records, then reads the joined field
 * rows and the calculated-field rows into PreFormatFields keyed by screen sequence. Each row gets
 * a use code and a delete lock, and getRow and getRowClac read the shared lists, the override
 * array and pstmt1, so getFmtTable must set these up first, in its order. The report type code
 * decides which tables are read and which columns each row takes.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELIN95;
import mrc.dictionary.FENNELIN99;

public class PreFormat extends GARTANIABase { 
  /**
   * At most one of these four flags is true, for qtype I, R, S or M; all are false for any other
   * code.
   */
  private boolean isRET;
  private boolean isRPT;
  private boolean isSUM;
  private boolean isMNT;
  private String  qtype;
  private int     retrn;
  private String  profl;
  /**
   * Holds the most recent SQL text; getSEQ, getSelection, getJOIN and getFmtTable overwrite it, so
   * the error print in getFmtTable shows the last query built.
   */
  private String  sql;
  private Statement         stmt;
  /**
   * Prepared once per getFmtTable call with the report type bound; checkObjMapping binds only the
   * field name on each use.
   */
  private PreparedStatement pstmt1;
  private ResultSet         rs82;
  /**
   * Field names from the sequence, selection and join tables; getRow and getRowClac test
   * membership in them.
   */
  private Vector SEQ;
  private Vector SEL;
  private Vector JOIN;
 
  /**
   * Synonym records that isJoinField searches.
   */
  private List dct11s;
  
  private HttpServletRequest req; 

  /**
   * Override records for this report, loaded by setDCT99 and searched by name for every row.
   */
  private FENNELIN99[]     dct99data ;
  /**
   * Collects the calc STRING of each calc row read by getRowClac so getFmtTable can scan them for
   * &FIELD references.
   */
  private StringBuffer   calcConcat;
  
  //----------------------------------------------------------------------
  //Constructor
  //----------------------------------------------------------------------
  PreFormat(String profl, String qtype, int retrn,  HttpServletRequest req) {
	         // qtype must not be null, because it is compared with equals below; a null profile
	         // becomes an empty string.
	         this.qtype = qtype;
	         this.retrn = retrn;
	         if (profl==null) profl="";
	         this.profl = profl; 
	         this.req = req;
	          
	         isRET = qtype.equals("I");
	         isRPT = qtype.equals("R");
	         isSUM = qtype.equals("S");
	         isMNT = qtype.equals("M");
	          
    }
  
	//-------------------------------------------------------------------------------------
	// Get a table of PreFormatField classes from populated form table 
	//-------------------------------------------------------------------------------------
	public TreeMap getFmtTable(Connection conn) {
		  
		   // A TreeMap keyed by SCRSQ keeps the rows in screen order; a second row with the same
		   // SCRSQ replaces the first, so a calc row, added later, replaces a field row with the
		   // same number.
		   TreeMap         map = new TreeMap();
      
		try {
			   
			    // Overrides must be loaded before any row is built, since getRow and getRowClac
			    // look them up.
			    setDCT99(retrn, qtype, conn);
			    
			    String dct82 = Application.getQualifiedTable("FENNELIN82", req);
	  	        // Parameter 2, the field name, is left unbound here; checkObjMapping fills it per
	  	        // field.
	  	        String sqlp1="SELECT OOPMAP FROM "+dct82+
	  	                     " WHERE OOPTYP=?"+
	  	                     " AND OOPNUM="+retrn+
	                           " AND OOPMAP=?";
	  	     
	  	        pstmt1 = conn.prepareStatement(sqlp1);		
	  	        pstmt1.setString(1, qtype);
	              
	  	        // stmt must exist before the three lists are read: getSEQ and getSelection take
	  	        // its connection and getJOIN runs on it.
	  	        stmt = conn.createStatement();
				
				 SEQ = getSEQ(); 
				 SEL = getSelection(); 
				JOIN = getJOIN();  
			    
			    String qli = Application.getUserLibFileQualifier(req);
			    // Loaded before any row is read because isJoinField, called from getRow, searches
			    // it for synonyms.
			    dct11s     = FENNELIN11.allRecords(qli,conn);
			      
				PreFormatFields row = null;
				sql = getSQL();
				 
				ResultSet rs = stmt.executeQuery(sql);
			    
				while (rs.next()) {
					row = getRow(rs);
					map.put(new Integer(row.SCRSQ), row);
				 }
				 
				 
				 qli = Application.getUserLibFileQualifier(req);
				 List cfldList = FENNELIN95.getCFLDList(qli, retrn, qtype, conn);
				  
			     String dct96 = Application.getQualifiedTable("FENNELIN96", req);
				 sql =   "SELECT * FROM "+dct96+
						 " WHERE   RETRN="+retrn+
						 " AND QTYPE=?";
				    
				 PreparedStatement calcStmt = conn.prepareStatement(sql);
				 calcStmt.setString(1, qtype);
				 rs = calcStmt.executeQuery();
				 
				 // Reset before the calc rows so it holds only this report's calc strings.
				 calcConcat = new StringBuffer();
				 while (rs.next()) {
					    row = getRowClac(rs) ;
						map.put(new Integer(row.SCRSQ), row);
				 }
				 calcStmt.close();
				 
				 // A field named as "&FIELD" in any calc STRING, or listed in FENNELIN95, is locked
				 // against deletion. For example, a calc string "&QTY*&PRICE" locks QTY and PRICE.
				 String calcConcats = calcConcat.toString();
				 Iterator it = map.values().iterator();
				 while (it.hasNext()) {
					   PreFormatFields fmtFld = (PreFormatFields) it.next();
					   String fld = "&"+fmtFld.FIELD.trim();
					   if ( calcConcats.indexOf(fld)>=0)  {
						     fmtFld.allowDelete=false;
					   } else {
						   // Fields listed for calc fields in FENNELIN95 cannot be deleted either
						   if (cfldList.contains(fmtFld.FIELD.trim()) ) {
							   fmtFld.allowDelete=false;
						   } 
					   }
				 }
				 
				 
				 stmt.close();  
				 pstmt1.close(); 
		        
		  } catch (SQLException sqle) {
	 	        // On SQL failure the map still holds the rows added before the error and is
	 	        // returned as it stands.
	 	        System.err.println("sql="+sql);
                System.err.println("SQL error in getFmtTable"+sqle);   
                sqle.printStackTrace();
           }
		return map;
	}
	
  
	
	// True if the field, or one of its synonyms, is used in a join
	boolean isJoinField(String fld) { 
		// Checks the trimmed name first, then each synonym from dct11s; the first hit ends the
		// search.
		boolean isJoin = false;
	  
		if (JOIN.contains(fld.trim())) {
			  isJoin = true;
			  return isJoin;
	     }
		List synonyms = FENNELIN11.synonyms(fld.trim(), dct11s) ;
		int n =  synonyms.size(); 
		for (int i=0; i< n; i++) {
			String sym = (String) synonyms.get(i) ;
			if (JOIN.contains(sym)) {
				  isJoin = true;
				  break;
		     }
		}
		return isJoin;
	}
	
 
	
	//----------------------------------------------------------------
	// get row for Preformat file/table representatio 
	//----------------------------------------------------------------
	public PreFormatFields getRow(ResultSet rs) throws SQLException {
		
		// Reads one row of the joined field query; SEQ, SEL, JOIN, pstmt1 and the override array
		// must already be set by getFmtTable.
		PreFormatFields row = new PreFormatFields();
		row.FIELD      = rs.getString("FIELD");
	 
        row.RECRD      = rs.getString("RECRD");
		row.SCRSQ      = rs.getInt("SCRSQ");
		row.SEQNO      = rs.getInt("SEQNO");
		
	    row.use        = " " ; 
	    row.allowDelete =true;
	    
	    // Precedence of use is sequence, then selection, then join. A field in none of them is
	    // deletable only if FENNELIN82 has no object mapping for it.
	    if (SEQ.contains(row.FIELD)) { 
	            row.use        = "S" ;
	            row.allowDelete =false;
		} else if (SEL.contains(row.FIELD)) {
	            row.use        = "L" ;
	            row.allowDelete =false;
       } else { 
    	        if (isJoinField(row.FIELD))  { 
	                   row.use        = "J" ;
	                   row.allowDelete =false;	
    	        }	            
           else { 
    	          // Runs one FENNELIN82 query for each field that has no other use.
    	          row.allowDelete =checkObjMapping(row.FIELD);
    	          
    	        } 
       } 
	   
	  
		row.FLDLN      = rs.getInt("FLDLN");
        String dc      = rs.getString("FLDDC");
        
		// A decimal code of '0', with or without surrounding blanks, becomes '00'; any other value
		// is kept untrimmed, e.g. ' 2' stays ' 2'.
		row.FLDDC      = dc.trim().equals("0")?"00":dc ;  
		
		if (isRET) { 
		    row.RPTLN      = rs.getString("RPTLN");
		    row.RPTDC      = rs.getString("RPTDC");
		    if (row.RPTDC==null) row.RPTDC = "";
		    row.GRPDC      = rs.getString("GRPDC");
		    // Any SPECO other than exactly 'N' becomes 'Y', so a blank or 'n' reads as 'Y'.
		    row.SPECO      = rs.getString("SPECO").equals("N")?"N":"Y";
	     }
	    
	    if (isRPT) { 
	    	    row.RPTLN      = rs.getString("RPTLN");
			    row.RPTDC      = rs.getString("RPTDC");
			    row.SPECO      = rs.getString("SPECO").equals("N")?"N":"Y";
		}
	    
		if (isSUM) { 
			    // Summary rows hold report length and decimals in LENGTH and DECIMA rather than
			    // RPTLN and RPTDC.
			    row.RPTLN      = rs.getString("LENGTH");
			    row.RPTDC      = rs.getString("DECIMA");
			    row.SPECO      = rs.getString("SPECO").equals("N")?"N":"Y";
	 
			    row.FLDSUM     = rs.getString("FLDSUM");
			    row.FLDSUM     = (row.FLDSUM==null)?"":row.FLDSUM;
	 	  
			    row.FDNAME     = rs.getString("FDNAME");
			    row.PCKED      = rs.getString("PCKED");
 		    	row.FTEXT      = rs.getString("FTEXT");
 		    	
 		    	// Summary rows take their description from FTEXT, because the FENNELIN99 override
 		    	// below leaves FLDDS alone for them.
 		    	row.FLDDS      = rs.getString("FTEXT");
 		    	
 		    	// A blank decimal code also blanks the report decimals, e.g. FLDDC '  ' gives
 		    	// RPTDC ''.
 		    	if (row.FLDDC!=null && row.FLDDC.trim().length()==0)  {
				     row.RPTDC = "";
				}	
		 }
		
		if (isMNT) {
			   row.RELTN       = rs.getString("RELTN");
			   row.VALUE       = rs.getString("VALUE");
			   row.LOWCS       = rs.getString("LOWCS");
			   
			   // OTYPE B maps to U and O to D; any other value passes through unchanged.
			   String speco    = rs.getString("OTYPE");
			   row.SPECO       = speco;
			   
			   if (speco.equals("B")) row.SPECO = "U";
			   if (speco.equals("O")) row.SPECO = "D";
		}
		
		 
		
		// Looked up by the trimmed name because setDCT99 trims the stored names.
		FENNELIN99 dct99 = getDCT99DataByName(row.FIELD.trim());
		
		// An FENNELIN99 override takes precedence over the row's own edit code and descriptions.
		// Without one, OUSRDF is a single blank.
		if (dct99!=null) { 
		        row.OUSRDF       = dct99.OUSRDF;         
				if (! isSUM) { 
			           row.EDTCD      = dct99.OEDTCD;
				       row.FLDDS      = dct99.OFLDDS;
				       row.FLDSD      = dct99.OSHTDS;
				}
		} else { 
		        row.OUSRDF         = " ";
				if (! isSUM) {
				       row.EDTCD      = rs.getString("EDTCD");
				       row.FLDDS      = rs.getString("FLDDS");
				       row.FLDSD      = rs.getString("FLDSD");
				 }
	    }
		
		
		return row;
	}
	
    /**
     * Builds a calc-field row; calc rows are not deletable, and their use is S when the calc also
     * appears in the sequence list, otherwise C.
     */
    public PreFormatFields getRowClac(ResultSet rs) throws SQLException {
		
		PreFormatFields row = new PreFormatFields();
		row.isCalc = true;
		
		row.FIELD      = rs.getString("CALC");
		row.RPTLN      = rs.getString("FLDLN");
		// FLDLN is parsed from the length text, e.g. '9' gives 9; Integer.parseInt throws
		// NumberFormatException for blanks or non-digits.
		row.FLDLN      = Integer.parseInt(row.RPTLN);
		row.RPTDC      = rs.getString("FLDDC");
		
		String STRING = rs.getString("STRING");
		 
		if (STRING!=null) { 
	    	 // Appended without a separator for the &FIELD scan in getFmtTable; a null STRING adds
	    	 // nothing.
	    	 calcConcat.append(STRING.trim()); 
		}
		row.FLDDC       = row.RPTDC; 		
		row.LOWCS       = "N";
		row.SCRSQ       = rs.getInt("SCRSQ");
		row.SEQNO       = rs.getInt("SEQNO");
		row.SPECO       = rs.getString("SPECO").equals("N")?"N":"Y";
		row.use         = "C" ;
		if (SEQ.contains(row.FIELD)) { 
	          row.use = "S" ;
		}
		row.allowDelete =false;
		
		if (isRET) { 
			 // For type I, the group code is read from the FLDSUM column.
			 row.GRPDC      = rs.getString("FLDSUM");
		} 
		
	    if (isSUM) {
	    	     row.FLDSUM      = rs.getString("FLDSUM");
			     row.FDNAME      = " ";
			     row.PCKED       = rs.getString("PCKED");
		}
	    if (isMNT) {
	    	    // For maintenance, any SPECO but 'N' becomes 'D' rather than 'Y'.
	    	    row.SPECO       = rs.getString("SPECO").equals("N")?"N":"D";
		}
	
	  
		FENNELIN99 dct99 = getDCT99DataByName(row.FIELD.trim());
		
		if (dct99!=null) { 
			row.OUSRDF      = dct99.OUSRDF;
		    row.EDTCD      = dct99.OEDTCD;
		    row.FLDDS      = dct99.OFLDDS;
		    row.FLDSD      = dct99.OSHTDS;
		} else { 
				row.EDTCD      = rs.getString("EDTCD");
				row.OUSRDF    = " "; 
			    row.FLDDS      = rs.getString("FLDDS");
			    // With no override, the short description copies the long one.
			    row.FLDSD      = row.FLDDS;
		}
		return row;
	}
    
    //------------------------------------------------------------------------------
    // Get sequence file for report 
    //------------------------------------------------------------------------------
    public Vector getSEQ() throws SQLException {
	    // Collects column 4 of each sequence row for this report and type; values are not trimmed,
	    // so contains matches only exact text.
	    Vector v = new Vector ();
		
	    String dct98 = Application.getQualifiedTable("FENNELIN98", req);
	    sql =          "SELECT * FROM "+dct98+
	                    " WHERE  RETRN="+retrn+
	                    " AND QTYPE=?";
	    
	    // Uses stmt's connection, so stmt must be created before this runs.
	    PreparedStatement ps = stmt.getConnection().prepareStatement(sql);
	    ps.setString(1, qtype);
	    ResultSet rs = ps.executeQuery();
	    while (rs.next()) {
	    	v.add(rs.getString(4));
	    }
	    ps.close();
	    
	    return v ;  
    }
    
    //------------------------------------------------------------------------------
    // Get selection  file for report 
    //------------------------------------------------------------------------------
    public Vector getSelection() throws SQLException {
    	    Vector v = new Vector ();
    		
    	    String dct97 = Application.getQualifiedTable("FENNELIN97", req); 
    	    sql =          "SELECT * FROM "+dct97+
    	                    " WHERE  RETRN="+retrn+
    	                    " AND QTYPE=?";
    	    
    	    PreparedStatement ps = stmt.getConnection().prepareStatement(sql);
    	    ps.setString(1, qtype);
    	    ResultSet rs = ps.executeQuery();
    	    String wrk01 = "";
    	    while (rs.next()) {
    	    	v.add(rs.getString(4));
    	    	// A column 6 value of the form '&NAME' names another field, and NAME is added too;
    	    	// e.g. '&PRICE' adds 'PRICE'.
    	    	wrk01 = rs.getString(6);
    	    	if (wrk01.charAt(0)=='&') {
    	    		v.add(wrk01.substring(1));
    	    	}
    	    
    	    }
    	    ps.close();
    	    
    	    return v ;  
    }
    
    /**
     * The join table is chosen by report type; rows are filtered by RETRN only, with no type
     * condition, and column 3 is trimmed before it is added.
     */
    public Vector getJOIN() throws SQLException {
	    Vector v = new Vector ();
    	
        String joinFile = "";
		if ( isRET) {
			    joinFile = " FENNELIN16 ";
		}
		 
		if ( isRPT)   {
			    joinFile = " FENNELIN23 ";
		}	
	 
		if ( isSUM)   {
			    joinFile = " FENNELIN41 ";
		}	
    
	    if ( isMNT)   {
		        joinFile = " FENNELIN51 ";
	    }	
	    
	    joinFile  = Application.getQualifiedTable(joinFile, req);
 
	    
	    sql = 
	    "SELECT PROFL,RETRN,FIELD FROM "+joinFile+ " WHERE  RETRN="+retrn;
		
		ResultSet rs = stmt.executeQuery(sql);
		while (rs.next()) {
			  v.add(rs.getString(3).trim());
		}
	    return v;
    }
    
    /**
     * Returns true when no mapping row exists for the trimmed field name; pstmt1 must already have
     * qtype bound as parameter 1.
     */
    public boolean  checkObjMapping(String field) throws SQLException {
          boolean allowDelete =true;
    	  pstmt1.setString(2,field.trim());
    	  // Re-executing pstmt1 closes the previous rs82. Any FENNELIN82 row mapping this field
    	  // blocks deletion.
    	  rs82=pstmt1.executeQuery();
    	  if (rs82.next()) {
    		  allowDelete=false;
    	  }
    	  
    	  return allowDelete;
    }
    
    
    /**
     * Builds, but does not run, the row query for the type's table joined to FENNELIN02; retrn is
     * written into the text as a number.
     */
    public String getSQL()   {
	    
	    String sql ="";
	    String dct = "";
  	    
  	    String dct02 = Application.getQualifiedTable("FENNELIN02", req);
  	    
	    if ( isRET) {
	    	    dct = Application.getQualifiedTable("FENNELIN15", req);
		}
	 
	    if ( isRPT)   {
	    	    dct = Application.getQualifiedTable("FENNELIN25", req);
	    }	

		if ( isSUM)   {
		    	dct = Application.getQualifiedTable("FENNELIN42", req);
		}	
	
		if ( isMNT)   {
			dct = Application.getQualifiedTable("FENNELIN52", req);
		}
		// This is an inner join, so fields absent from FENNELIN02 never appear in the table.
		sql =           "SELECT * FROM "+dct+" A join "+dct02+" B on A.FIELD=B.FIELD";
		sql = sql+     " WHERE A.RETRN ="+retrn;
		 
	    return sql;
    }
    
    /**
     * Case-insensitive; an unknown code, or the blank use code, gives a single blank.
     */
    public String getUseDesc(String use) { 
    	String desc = " " ; 
    	if (use.equalsIgnoreCase("C")) desc="Calc";
    	if (use.equalsIgnoreCase("L")) desc="Sel";
    	if (use.equalsIgnoreCase("S")) desc="Seq";
    	if (use.equalsIgnoreCase("J")) desc="Join";
    	return desc;
    }
    
	//----------------------------------------------------------------------
	// Find the loaded FENNELIN99 override record for a field
	//----------------------------------------------------------------------
	public FENNELIN99  getDCT99DataByName(String fieldName) {
		   // Linear scan returning the first exact, case-sensitive match; null when none matches,
		   // including when a failed load left an empty array.
		   FENNELIN99 dct99data = null;
		   for (int i=0; i<this.dct99data.length; i++) {
			   	   dct99data = this.dct99data[i];
			   	   if (dct99data.FIELD.equals(fieldName)) {
			   		   return this.dct99data[i];
			   	   }
		   }
           return null;
	}
	
	//------------------------------------------------------------------
	// Load the FENNELIN99 records for this report
	public void setDCT99(int retrn, String qtype, Connection conn) {
	         Vector vector=new Vector();	//create a vector for data
	         StringBuffer sb = new StringBuffer(); //create string buffer to create SQL
	         
	         try {
	                String dct1   = Application.getQualifiedTable("FENNELIN99", req);
	        	    sb.append("SELECT * FROM "+dct1+" WHERE ");
	                sb.append(" QTYPE=?");
	                sb.append(" AND RETRN="+retrn); 
	                
	                FENNELIN99 dct99Data = null;
	                
	                PreparedStatement stmt = conn.prepareStatement(sb.toString());
	                stmt.setString(1, qtype);
	                 
	                ResultSet rs = stmt.executeQuery();
	                while (rs.next()) 
	                {
	                    dct99Data = new FENNELIN99();
	                    // Reads columns 3 to 10 by position; the field name is trimmed so lookups
	                    // by trimmed names match.
	                    dct99Data.FIELD    = ridNull(rs.getString(3)).trim();
	                    dct99Data.OEDTCD   = ridNull(rs.getString(4));
	                    dct99Data.OUSRDF   = ridNull(rs.getString(5));
	                    dct99Data.OFLDDS   = ridNull(rs.getString(6));
	                    dct99Data.OSHTDS   = ridNull(rs.getString(7));
	                    dct99Data.OCOLH1   = ridNull(rs.getString(8));
	                    dct99Data.OCOLH2   = ridNull(rs.getString(9));
	                    dct99Data.OCOLH3   = ridNull(rs.getString(10));
                        vector.add(dct99Data);
	                }
	          
	                rs.close();
	                stmt.close();
	          }
	          catch(SQLException e) {
	        	  prt("Error querying FENNELIN99: ", e, true);
	          }
	          
	          // If the query failed, the array holds whatever rows were read before the error,
	          // possibly none, so lookups return null.
	          dct99data = (FENNELIN99[])vector.toArray(new FENNELIN99[0]);
	          prt("Loaded "+dct99data.length+" FENNELIN99 records. ", true);
	}
}
