/*
 * Builds the field list shown for one application, a QTYPE and RETRN pair, and writes the fields a
 * user checks into that application's field dictionary. getSelectedFieldsTable joins a record's
 * fields with their descriptions and numbers the checkboxes in display order. getSelectedFields
 * turns posted F_CK_ parameters back into field names sorted by that number.
 * getSelectedFieldsForSummary and addFieldsToFile look each name up in FENNELIN02, building
 * summary entries or inserting new rows. Constructor values pick the tables and rows, though
 * addFieldsToFile takes QTYPE from the request.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELINField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class to handle the fields (columns) of a file.
 */
public class SelectedFieldsTable extends GARTANIABase {
    private Logger log = LogManager.getLogger(getClass());
    private String qtype;
    private int retrn;
    
    SelectedFieldsTable(String qtype, int retrn) {
         // RETRN is written into the SQL text as a number by the methods below.
         this.qtype = qtype; 
         this.retrn = retrn;
    } 


    /**
     * Return an iterator of all the fields in the file with a checkbox in front of each field.
     * 
     * @param request - needs the file name (RECRD)
     * @param conn - a database connection
     */
    Iterator getSelectedFieldsTable(HttpServletRequest request, Connection conn) {
         // A null argument raises NullPointerException with a message before any query runs.
         if(request == null) throw new NullPointerException("request object is null!");
         if(conn == null)    throw new NullPointerException("connection object is null!");

         Vector table = new Vector();

		 String recrd = request.getParameter("RECRD");
		 
		 com.jaldelor.globaljoin.SelectedFieldsTable sft = 
		       new com.jaldelor.globaljoin.SelectedFieldsTable(qtype, retrn);
		       
         Iterator<SelectedField> viewFields = sft.getSelectedFieldsTable(request, conn);

         // A non-null iterator from the com.jaldelor.globaljoin variant is returned as is; only a
         // null falls through to the dictionary queries here.
         if (viewFields != null) return viewFields;
		 
         String dctFld = getFieldsDCT(qtype);
         dctFld = getQualifiedTable(dctFld, request);
         
         String dctJoin = getJoinDCT(qtype);
         dctJoin = getQualifiedTable(dctJoin, request);
		 
		 String btn = request.getParameter("btn_search");
         String conditions = "";
         // When btn_search is present, conditions built by AdvancedSearch from MRC920D.names are
         // appended after A.RECRD=?, joined with AND.
         if(btn != null) {
			String[] names = MRC920D.names;
			int[] types = { 1, 1 };
			AdvancedSearch mrcServlet = new AdvancedSearch();
			conditions = mrcServlet.getConditions(request, names, types, "AND");
         }

         String sqlDCT03, sqlJoin;
         String sqlFld;
         
         String dct01 = getQualifiedTable("FENNELIN01", request);
         String dct02 = getQualifiedTable("FENNELIN02", request);
         String dct03 = getQualifiedTable("FENNELIN03", request);
         
         // Joins the record's field list (FENNELIN03) with its file description (FENNELIN01) and
         // field attributes (FENNELIN02), in field order within the record; columns 3 to 8 are
         // read below.
         sqlDCT03 = "SELECT A.RECRD, A.FLDRSQ,A.FIELD,B.FLDDS,B.FLDLN,B.FLDDC,B.FLDPK,C.FILDS  " +
             " FROM " + dct03 + " A JOIN " + dct01 + " C  ON A.RECRD=C.RECRD " +
             " JOIN "+ dct02 + " B ON A.FIELD=B.FIELD " +
             " WHERE A.RECRD=?" + conditions + 
             " ORDER BY A.RECRD, A.FLDRSQ";
             
         // Fields already in this application; the checkbox decision below tests membership in
         // this list.
         sqlFld  = "SELECT RECRD, RETRN, FIELD FROM " + dctFld + " WHERE RETRN=" + retrn;
         sqlJoin = "SELECT RETRN, FIELD FROM " + dctJoin + " WHERE RETRN=" + retrn;
         
         String qli = Application.getUserLibFileQualifier(request);
		 List dct11s = FENNELIN11.allRecords(qli, conn);

         try{
             Vector<String> appFields = new Vector();
             Vector<String> joinFields = new Vector();

             Statement stmt = conn.createStatement();
             ResultSet rs = stmt.executeQuery(sqlFld);
             while (rs.next()) {
                appFields.add(rs.getString(3).trim());
             }
             rs.close();
             
             rs = stmt.executeQuery(sqlJoin);
             while (rs.next()) {
                joinFields.add(rs.getString(2).trim());
             }
             rs.close();

             int cnt = 0;
		     String checkbox = ""; 
			 SelectedField srow = null;

             PreparedStatement dct03Stmt = conn.prepareStatement(sqlDCT03);
             dct03Stmt.setString(1, recrd);
             rs = dct03Stmt.executeQuery();
			 while(rs.next()) {
		        String field1 = rs.getString(3).trim();
		        // isSynonym turns true when any FENNELIN11 synonym of the field already belongs to
		        // the application.
		        List<String> syns = FENNELIN11.synonyms(field1, dct11s);
                boolean isSynonym = false;
                for(String syn : syns) {
                    if (appFields.contains(syn)) {
                        isSynonym = true;
                        break;
                    }
                }
                
                boolean fldInJon = false;
		        // Fields stored in the session under this key for the application's added joins
		        // get no checkbox.
		        String joinkey2 = MRC920Cbz.SES_KEY_ADDJOINS + qtype + retrn + "2";
			    HttpSession ses = request.getSession();
				List<String> joinFields2 = (List<String>)ses.getAttribute(joinkey2);
				if (joinFields2 != null && joinFields2.contains(field1.trim())) fldInJon = true;


		        String sum = Util.getRequestParam(request, "summary", "");
			 	String fieldName = "F_CK_" + field1.trim();

				// Join fields, and fields already in the application when summary=Y, show a blank.
				// Other application fields get a checkbox after an empty span, the rest a plain
				// checkbox. cnt grows only when a checkbox is written, so values run 1, 2, 3 in
				// display order without gaps.
				if (fldInJon)
				    checkbox = "&nbsp;";
			 	else if (appFields.contains(field1)) {
			            if (sum.equals("Y")) checkbox = "&nbsp;"; 
			            else {
			                cnt++;
			                String cntp = getCounter(cnt);
							checkbox = "<span></span><input type=\"checkbox\" name=\""+fieldName+"\" VALUE=\""+cntp+"\" >";
			            }
			      } else {
			            cnt++;
                        String cntp = getCounter(cnt);
						checkbox = "<input type=\"checkbox\" name=\""+fieldName+"\" VALUE=\""+cntp+"\" >";
			      }
                  
                  srow = new SelectedField();
				  srow.FIELD = rs.getString(3);
		          srow.FLDDS = rs.getString(4);
		          srow.FLDLN = rs.getInt(5);
		          srow.FLDDC = rs.getString(6);
		          srow.PACKD = rs.getString(7);
		          srow.FILNM = rs.getString(8);

			 	  srow.checkBox = checkbox;

			 	  table.add(srow);

			 }

        } catch(SQLException sqle){
           // The rows built before the failure are still returned.
           log.error(sqle.getMessage(), sqle);
		   System.err.println("SQL stmt = " + sqlDCT03);
        }

		 return table.iterator();
     }

	 /**
	  * Convert form parameters in request into a HashMap of SummaryFields keyed by field name.
	  * The request object contains a bunch of parameters. The fields with a paramter 
	  * names like "F_CK.+" in request are selected fields (columns) in the file.
	  */
     HashMap<String, SummaryFields> getSelectedFieldsForSummary(HttpServletRequest request, Connection conn) {
         // Each selected field becomes a SummaryFields keyed by its trimmed name, with order set
         // to its place in the sorted selection; a repeated name keeps its last entry.
         String[] fv = getSelectedFields(request);
         if(fv.length == 0);
		
         String recrd = request.getParameter("RECRD");
		 
		 HashMap<String, SummaryFields> sfArray = new HashMap();
		 
         String sqlDCT;
         try {
            Statement stmt = conn.createStatement();

                String dct41 = getQualifiedTable("FENNELIN41", request);
                String dct42 = getQualifiedTable("FENNELIN42", request);
                sqlDCT = "SELECT MAX(SEQNO) FROM " + dct42 + " WHERE RETRN=" + retrn;
                ResultSet rs = stmt.executeQuery(sqlDCT);
                // MAX over no matching rows is SQL NULL, which getInt reads as 0, so an
                // application without rows starts from 0.
                int seq15 = 0;
                if (rs.next()) {
                   seq15 = rs.getInt(1);
                }
                rs.close();
                
                sqlDCT = "SELECT MAX(SEQNO) FROM " + dct41 + " WHERE RETRN=" + retrn;
                rs = stmt.executeQuery(sqlDCT);
                int seq16 = 0;
                if (rs.next()) {
                   seq16 = rs.getInt(1);
                }
                rs.close();
                
                // The base SEQNO is the larger maximum of FENNELIN42 and FENNELIN41; every entry
                // gets this same SEQNO and the FENNELIN42 maximum SCRSQ, not incremented.
                int seqno = Math.max(seq15, seq16);
                
                sqlDCT = "SELECT MAX(SCRSQ) FROM " + dct42 + " WHERE RETRN=" + retrn;
                rs = stmt.executeQuery(sqlDCT);
                int scrsq = 0;
                if (rs.next()) {
                   scrsq = rs.getInt(1);
                }
                rs.close();

                for (int i=0;i<fv.length;i++) {
			        SummaryFields sf = new SummaryFields();

			        sf.order = i;
					sf.RETRN = retrn;
					sf.RECRD = recrd;
					sf.FIELD = fv[i];
			        sf.FDNAME = fv[i];
					sf.SEQNO = seqno;
		            sf.SCRSQ = scrsq;
					
					String dct02 = getQualifiedTable("FENNELIN02", request);
					String sql = "SELECT FIELD, FLDLN, FLDDC, FLDPK, FLDDS FROM " + dct02 + " WHERE FIELD=?";
		            PreparedStatement fieldStmt = conn.prepareStatement(sql);
		            fieldStmt.setString(1, fv[i]);
		            rs = fieldStmt.executeQuery();
		            if(rs.next()) {
                        sf.LENGTH = rs.getInt(2);
                        sf.LENGTHp  = "" + sf.LENGTH;
                        String dec = rs.getString(3);
                        // A blank FLDDC marks the field alphanumeric with 0 decimals; a one-digit
                        // value is padded, e.g. "2" becomes "02" and parses to 2. Fields missing
                        // from FENNELIN02 keep a new SummaryFields' defaults.
                        if(dec.trim().length() == 0) {
                           sf.alpha = true;
                           sf.DECIMA = 0;
                           sf.DECIMAp = "";
                        } else {
                           dec = (dec.trim().length() == 1)? "0" + dec.trim() : dec;
                           sf.DECIMA = Integer.parseInt(dec);
                           sf.DECIMAp = "" + sf.DECIMA;
                        }
                        sf.DECIMAp = "" + sf.DECIMA;
				        sf.PACKD = rs.getString(4);
						sf.PTEXT = rs.getString(5).trim();
		            }
                    fieldStmt.close();
                    sfArray.put(fv[i].trim(), sf);
                }

         } catch(SQLException sqle) {
            log.error(sqle.getMessage(), sqle);
         }

		 return sfArray;

     }
     
	 /**
	  * Convert form parameters in request into an array of FIELD names.
	  * The request object contains a bunch of parameters. The fields with a paramter 
	  * names like "F_CK.+" in request are selected fields (columns) in the file.
	  * 
	  * @param request
	  * @return an array of field names (which are selected)
	  */
	 String[] getSelectedFields(HttpServletRequest request) {
	     Vector fields = new Vector();
         int pos = 0;
	     Enumeration pNames = request.getParameterNames();
	     while(pNames.hasMoreElements()) {
	       String pName = (String)pNames.nextElement();
		   // Each entry is the checkbox value followed by the parameter name minus its first five
		   // characters, e.g. F_CK_CUSNO checked with value "0001" gives "0001CUSNO"; the name
		   // must start with F_CK_.
		   if(pName.indexOf("F_CK_") >= 0) {
			   String val = request.getParameter(pName);              
		       fields.add(val + pName.substring(5));
		   }
	     }
		 int sz = fields.size();
         String[] s  = new String[sz];
         String[] st = new String[sz];
         // The sort is textual, so counters order numerically only at equal width: "0002NAME" and
         // "0001CUSNO" end up as {"CUSNO", "NAME"}.
         for (int i=0;i<sz;i++) s[i] = (String)fields.elementAt(i);
         // entries start with the checkbox counter value: sort by it, then drop its first four characters
         Arrays.sort(s);
         for (int i=0;i<s.length;i++) st[i] = s[i].substring(4);
         return st;
	 }
    	
    /*
     *  method to add the fields to report
     */
    public String addFieldsToFile(HttpServletRequest request, Connection conn) {
   
        // Returns "nofld" when no field is chosen, an error text when a SQL call fails, and an
        // empty string otherwise. With FUNC=AF only the FIELD parameter is added instead of the
        // checked fields.
        String returnMsg = "";

	    String[] fv  = getFields(request);

	    String func = request.getParameter("FUNC");
		
	    if(func != null && func.equals("AF")) {  // add a single field to report file
            fv = new String[1];
	        fv[0] = request.getParameter("FIELD");
	    }



		if (fv.length == 0) return "nofld";

        String recrd = request.getParameter("RECRD");
        // QTYPE comes from the request here and picks the field dictionary and INSERT layout;
        // RETRN is the constructor's.
        String qtype = request.getParameter("QTYPE");
	    String filenp = request.getParameter("FILEN");
	    String JTABLE = Util.getRequestParam(request, "JTABLE", "");

        String membr = ""; 
        String rptdc = "";
        String speco = "";
        String grpdc = "";
        int filen=0;
        int rptln=0;
        int seqno=0;
        int scrsq=0;             

        String fieldDct = getFieldsDCT(qtype);
        fieldDct = getQualifiedTable(fieldDct, request);
        
        String sqlDCT;
        String	flddva ="";
        
        try {
            Statement stmt = conn.createStatement();

            // get member name of 1st record
            sqlDCT = "SELECT RECRD, RETRN, MEMBR, FILE# FROM  " + fieldDct + 
		        " WHERE RECRD=? AND RETRN=" + retrn;
			sqlDCT = this.checkPound(sqlDCT, request);
            PreparedStatement recrdStmt = conn.prepareStatement(sqlDCT);
            recrdStmt.setString(1, recrd);
            ResultSet rs = recrdStmt.executeQuery();
			
		    String filepnd = this.checkPound("FILE#", request);

            // If the record already has fields in this application, its MEMBR and FILE# are
            // reused, with a positive FILEN parameter overriding the file number. Otherwise MEMBR
            // is "*ALL" and the file number is one past the application's largest, e.g. 3 gives 4
            // and none gives 1.
            if(rs.next()) {    // populated report.
                membr = rs.getString("MEMBR");
				filen = rs.getInt("FILE#");
				
				int filenpass = 0;
				// A missing or non-numeric FILEN leaves filenpass at 0, so the stored number is
				// kept.
				try{ filenpass = Integer.parseInt(filenp); } catch(Exception e) { }
				if (filenpass > 0) filen = filenpass;
            } else {  // report fields not yet saved to file.
                 membr = "*ALL";
				 filen = 0;
				 sqlDCT = "SELECT MAX(" + filepnd + ") FROM " + fieldDct + 
		              " WHERE RETRN=" + retrn;
		         rs = stmt.executeQuery(sqlDCT);
		         if(rs.next()) {
		            filen = rs.getInt(1);
		         }
				 filen++;
            }
            rs.close();

			// A non-empty JTABLE parameter replaces the member name.
			if (!JTABLE.equals("")) membr = JTABLE;


            sqlDCT = "SELECT MAX(SEQNO) FROM " + fieldDct + " WHERE RETRN=" + retrn;
            rs = stmt.executeQuery(sqlDCT);
            int seq15 = 0;
            if (rs.next()) {
               seq15 = rs.getInt(1);
            }
            rs.close();
            
            int seq16 = 0;
                
            seqno = Math.max(seq15, seq16);
            
            sqlDCT = "SELECT MAX(SCRSQ) FROM " + fieldDct + " WHERE RETRN=" + retrn;
            rs = stmt.executeQuery(sqlDCT);
            if (rs.next()) {
               scrsq = rs.getInt(1);
            }
            rs.close();

            int scrsqc = 0;
            String dct96 = getQualifiedTable("FENNELIN96", request);
            sqlDCT = "SELECT MAX(SCRSQ) FROM " + dct96 + 
                     " WHERE RETRN=" + retrn + " AND QTYPE=?";
            PreparedStatement qtypeStmt = conn.prepareStatement(sqlDCT);
            qtypeStmt.setString(1, qtype);
            rs = qtypeStmt.executeQuery();
            if (rs.next()) {
               scrsqc = rs.getInt(1);
            }
            rs.close();
            // Screen sequences continue after the larger maximum of the field dictionary and the
            // FENNELIN96 rows of this QTYPE.
            scrsq = Math.max(scrsq, scrsqc);

            String fldecc = "";
            String fldecv = "";
            for(int i = 0; i < fv.length; i++) {
		        String fName = fv[i].trim();
		        
		        String dct02 = getQualifiedTable("FENNELIN02", request);
			    sqlDCT = "SELECT FIELD,FLDLN,FLDDC, FLDECC,FLDECV,FLDDVA FROM " + dct02 +
	                 " WHERE FIELD=?";

		        PreparedStatement fieldStmt = conn.prepareStatement(sqlDCT);
		        fieldStmt.setString(1, fName);
		        rs = fieldStmt.executeQuery();
	            if(rs.next()) {
			        rptln = rs.getInt(2);
                    rptdc = rs.getString(3);
                    fldecc = rs.getString(4);
                    fldecv = rs.getString(5);
                    flddva = rs.getString(6);
	            }
	            rs.close();
                
                String qli = getUserLibFileQualifier(request);
                
                // When createAlias returns a name, a FENNELIN02 record for it is copied from the
                // original field if absent, and the alias is inserted instead of the field name.
                String alias = FENNELINField.createAlias(qli, qtype, retrn, fName, conn);
                if (alias != null) {
                    boolean aliasInDCT02 = FENNELIN02.recordExist(qli, alias, conn);
                    if (!aliasInDCT02) {
                        FENNELIN02 dct02f = FENNELIN02.recordByFIELDFromDB(qli, fName, conn);
                        dct02f.FIELD = alias;
                        FENNELIN02.addRecord(qli, dct02f, conn);
                    }
                    fName = alias;
                }
	            speco = "Y";
				grpdc = " ";
				seqno = seqno + 1;
				// Each added field takes the next SEQNO and a SCRSQ 10 higher, e.g. from 5 and 40
				// the first gets 6 and 50, the second 7 and 60.
				scrsq += 10;

                sqlDCT =  "INSERT INTO " + fieldDct + " VALUES(' ',"+retrn+","+seqno+",";
                List<String> params = Arrays.asList();
		        if(qtype.equals("I")) {
					if (rptdc != null && rptdc.trim().length() == 0 )
						grpdc = "D";
					else
						grpdc = "G";
			        sqlDCT = sqlDCT + "?,?,?,?,?,"+rptln+",?,"+filen+","+scrsq+")"; 
			        params = Arrays.asList(recrd, fName, membr, speco, grpdc, rptdc);
		        } else if (qtype.equals("R")) {
			        sqlDCT = sqlDCT + "?,?,?,?,"+rptln+",?,"+filen+","+scrsq+")";  
			        params = Arrays.asList(recrd, fName, membr, speco, rptdc);
	            } else if (qtype.equals("S")) {
			        sqlDCT = sqlDCT + "?,?,?,?,?,"+rptln+",?,"+filen+","+scrsq+")";   
			        params = Arrays.asList(recrd, fName, membr, speco, grpdc, rptdc);
				} else if (qtype.equals("M")) {
			 		// Logical fields per FENNELIN02 get type "O", others "B"; lowcs is "Y" only
			 		// when FLDDC is null or blank.
			 		String otype = "B";
				 	FENNELIN02 dct2 = FENNELIN02.recordByFIELDFromDB(qli, fName, conn);
                    if(dct2 != null && dct2.isLogical()) {
				        otype = "O";  
		            }
					String lowcs = "Y";
					if (rptdc != null && rptdc.trim().length() > 0) lowcs = "N";

					sqlDCT = sqlDCT + filen + 
						",?,?,?,?,?,?,?,' ',"+ scrsq +",' ',?)";
					params = Arrays.asList(recrd, membr, fName, fldecc, fldecv, lowcs, otype, flddva);
				}
				PreparedStatement insStmt = conn.prepareStatement(sqlDCT);
				// The list values bind in order as strings to the placeholders; the numbers are
				// already part of the SQL text.
				for (int p = 0; p < params.size(); p++) insStmt.setString(p + 1, params.get(p));
				insStmt.executeUpdate();
				insStmt.close();
            }
		    rs.close();
        } catch (SQLException sqle) {
		 	log.error(sqle.getMessage(), sqle);
		    returnMsg = "SQL error in addFieldsToFile().";
        }

        return returnMsg;
    }

 
	/**
	 * Get selected columns (from the output table) during interactive query.
	 */
	public String[] getFields(HttpServletRequest request) {

 		// get fields from request.

		String[] flds = getSelectedFields(request);
		
		// Returns the checked field names in checkbox order, as getSelectedFields builds them.
		return flds;
	 }

}
