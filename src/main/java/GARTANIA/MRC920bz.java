/*
 * Checks a file's status through the OMRC530C procedure, and works out which records and files
 * hold the fields selected for a RETRN. getSeletedFile and getFileDef both read the field list of
 * the dictionary table that the request's query type picks. getFileDef also adds linked fields and
 * matches the result against every record-to-file pairing. Each method catches its own SQL errors
 * and returns what it has: an empty set, a null array, or the error text in place of a status
 * suffix.
 */
package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

class MRC920bz extends GARTANIABase
{
	
	
    /**
     * Returns "" unless the procedure sets its third parameter to "1" or "4"; a SQLException's
     * message is returned in place of a suffix, so a non-empty result does not by itself mean a
     * status code was set.
     */
    static String callMRC530C(Connection conn, String file,
	 String lib, 
	 String user, String member) throws SQLException
    {
	String err = "";
	long t1 = System.currentTimeMillis();

	try {
			// All five parameters are both set and registered as outputs, but only the third,
			// passed in as an empty string, is read back.
			CallableStatement cstmt = conn.prepareCall("CALL OMRC530C(?,?,?,?,?)");
	      	cstmt.registerOutParameter(1, java.sql.Types.CHAR);
			cstmt.registerOutParameter(2, java.sql.Types.CHAR);
		    cstmt.registerOutParameter(3, java.sql.Types.CHAR);
		    cstmt.registerOutParameter(4, java.sql.Types.CHAR);
		    cstmt.registerOutParameter(5, java.sql.Types.CHAR);

			cstmt.setString(1, file);
			cstmt.setString(2, lib);
			cstmt.setString(3, "");
			cstmt.setString(4, user);
			cstmt.setString(5, member);

			cstmt.execute();
 
														 // The status must be read before the statement is
														 // closed, since output values are unavailable
														 // afterwards.
														 String errCode=cstmt.getString(3);
			cstmt.close();
			if(errCode.equals("1")) {//it is protected
				err= " (Not authorized)";
			}
			else if(errCode.equals("4")) {
				err= " (No longer exists)";
			}
			 			
			}
		    catch (SQLException sqle) 
		    {
				System.err.println("error in MRC920bz:callMRC530C" + sqle);
				err=sqle.getMessage();
		
				sqle.printStackTrace();
		    }


	long t2 = System.currentTimeMillis();
		
	return err;
    }
    
    
    /**
     * Returns each distinct record name with trailing padding trimmed, so values that differ only
     * by padding collapse into one entry; the set is empty on error or when no rows match.
     */
    public Set<String> getSeletedFile(HttpServletRequest request, int retrn, Connection conn) {
    	Set<String> set= new HashSet<>();
    	
    	String qtype=request.getParameter("QTYPE");
		// A missing QTYPE falls back to the CALCULA002 parameter.
		if(qtype==null)
			qtype=request.getParameter("CALCULA002");
    	String pgm=getFieldsDCT(qtype);

    	pgm=getQualifiedTable(pgm,request);
    	//1.get all files that contains fields in my selected field
    	try {

		   	String sqla =" select distinct recrd from "+
			  	pgm +" where retrn ="+retrn ;
			Statement stmt = conn.createStatement();
			ResultSet rs=stmt.executeQuery(sqla);
			
			 while(rs.next())
			 {
				set.add(rs.getString(1).trim());
				
			 }
		} catch (SQLException e) {
		    	prt("SQL error in getSeletedFile():"+e.getMessage(), true);
		    	 e.printStackTrace();
		     
		} catch (Exception e1) {
		    	prt("SQL error in getSeletedFile():"+e1.getMessage(), true);
		    	e1.printStackTrace();
		    
		}
		
    	return set;
    }
    
    /**
     * Returns null if any query or step throws, because the result is assigned only after all
     * three queries and the filtering finish; unlike getSeletedFile it reads QTYPE alone.
     */
    public FileDef[] getFileDef(HttpServletRequest request, int retrn, Connection conn) {
    	
    	String qtype=request.getParameter("QTYPE");
		String retrnPara=request.getParameter("RETRN");
		
    	String pgm=getFieldsDCT(qtype);

    	
    	pgm=getQualifiedTable(pgm,request);
    	String dct03=getQualifiedTable("FENNELIN03",request);
    	String dct01=getQualifiedTable("FENNELIN01",request);
    	String dct11=getQualifiedTable("FENNELIN11",request);
    	
		String sql = "";
		
		// appFields gathers the RETRN's field names plus their FENNELIN11 links; allFields holds
		// every record/file pairing before filtering.
		ArrayList appFields = new ArrayList();
		//only these fields should be included
		ArrayList allFields=new ArrayList();
		FileDef[] mydefs = null;
		
		long start,end;
		
		start = System.currentTimeMillis();
		try {
		    	
		    	Statement stmt = conn.createStatement();
		    	
		   
		    	sql = "select retrn, field from "+pgm+" where retrn="+retrn;
		 
		    	ResultSet rs = stmt.executeQuery(sql);
		    	while(rs.next()) {
		    		appFields.add(rs.getString(2).trim());
		    	}
		    	
		    	end = System.currentTimeMillis();
		    	start = System.currentTimeMillis();
		    	
		    	// Adds the FIELD1 entries that FENNELIN11 links to the selected fields, so the
		    	// records holding them qualify too.
		    	sql = "SELECT X.FIELD1 FROM  "+dct11+" X join "
		    	+pgm 
		    	+" Y on X.FIELD=Y.FIELD WHERE RETRN="+retrn;
		    	
		    	
		    	rs = stmt.executeQuery(sql);
		    	while(rs.next()) {
		    		appFields.add(rs.getString(1).trim());
		    	}
		    	end = System.currentTimeMillis();
		    	start = System.currentTimeMillis();
		    	
		    	// This join has no filter, so every pairing is loaded and the RETRN's fields are
		    	// matched in Java below.
		    	sql = "SELECT  B.FILDS, B.FILNM, B.LIBRA, A.FIELD, A.RECRD, B.FILRSQ FROM "+
		    	dct03+" A join "+
		    	dct01 +
		    	" B on A.recrd=B.recrd";
		    	rs = stmt.executeQuery(sql);
		    	FileDef def = null;
		    	while(rs.next()) {
		    		def = new FileDef();
		    		def.FILDS = rs.getString(1);
		    		def.FILNM = rs.getString(2);
		    		def.LIBRA = rs.getString(3);
		    		// FIELD and RECRD are trimmed because they are compared against trimmed field
		    		// names and used as table keys.
		    		def.FIELD = rs.getString(4).trim();
		    		def.RECRD = rs.getString(5).trim();
		    		def.FILRSQ = rs.getInt(6);
		    		allFields.add(def);
		    		
		    	}
		    	end = System.currentTimeMillis();
		    	start = System.currentTimeMillis();
		    	rs.close();
	    		stmt.close();
		    	
		    	FileDef[] defs = (FileDef[])allFields.toArray(new FileDef[0]);
		    	
		    	// Keeps the first pairing per record whose field is in appFields; e.g. if record R
		    	// pairs with fields A then B and only B is selected, the B pairing is stored and
		    	// later ones for R are skipped.
		    	Hashtable table = new Hashtable(); 
		    	//use hashtable to store files (only store once for each file)
		    	for(int i=0;i<defs.length;i++) 
		    	{
		    		if(!table.containsKey(defs[i].RECRD) && appFields.contains(defs[i].FIELD)) 
		    		{
		    			table.put(defs[i].RECRD,defs[i]);
		    		}
		    	}
		    	
		    	Collection list = table.values();
		    
		    	 // Hashtable values come back in no set order, so the sort below fixes the order.
		    	 mydefs = (FileDef[])list.toArray(new FileDef[0]);
		    	
		    	Arrays.sort(mydefs, new DefComparator());
		    	
		    	
		    	end = System.currentTimeMillis();
		    	start = System.currentTimeMillis();
		} 
		catch (SQLException e) {
		    	prt("SQL error in getFileDef():"+e.getMessage(), true);
		    	 e.printStackTrace();
		    	
		} catch (Exception e1) {
		    	prt("error in getFileDef():"+e1.getMessage(), true);
		    	e1.printStackTrace();
		    
		}
		

	return mydefs;
		}

    /**
     * Orders FileDefs by ascending FILRSQ by subtracting the two values; e.g. 3 and 7 give -4, so
     * the 3 comes first.
     */
    private class DefComparator implements Comparator {
    	public int compare(Object o1, Object o2) {
    		int s1 = ((FileDef)o1).FILRSQ;
    		int s2 = ((FileDef)o2).FILRSQ;
    		
    		return s1-s2;
    	}
    }


    /**
     * Holds one row of the record-to-file join; toString yields "RECRD-FILDS".
     */
    static class FileDef
    {
		public String FILDS;
		public String FILNM;
		public String LIBRA;
		public String RECRD;
		public String FIELD;
		public int FILRSQ;
		public String toString() {
			return RECRD + "-" + FILDS;
		}
    }



}
