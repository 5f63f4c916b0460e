/*
 * Links the fields of an inquiry to a maintenance application through the FENNELIN dictionary
 * tables. getReturnFields builds the checkbox rows for inquiry fields that the maintenance
 * application also has, either under the same name or through a FENNELIN11 synonym, and stores the
 * synonym map in the session. On submit, getSelectedFields reads the ticked checkboxes back, and
 * addReturnFields replaces the FENNELIN94 link rows using that session map, so it depends on
 * getReturnFields having run earlier in the same session. addDCT93Record writes the FENNELIN93
 * relationship row, and addLinkFields rebuilds FENNELIN94 links from same-named fields in
 * FENNELIN52 and FENNELIN98.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELINField;

/**
 * Package private class for linking the fields of an inquiry to a maintenance application.
 */
final class MRC925bz extends GARTANIABase {

    /**
     * Session key for the Hashtable that maps an inquiry field to the maintenance field it matched
     * through a synonym; addReturnFields reads it with the same literal value.
     */
    public static final String SES_FLD_SYN = "ses-fld-syn";


    /**
     * Method gets records from FENNELIN11 and FENNELIN02 as Iterator.
     * Returns Iterator
     *
     * @param request  The servlet request associated with this event.
     * @param conn     database connection
     */

    final Iterator getReturnFields(HttpServletRequest request, Connection conn) {

        if (request == null) {
            throw new NullPointerException("request object is null!");
        }

        if (conn == null) {
            throw new NullPointerException("connection object is null!");
        }

        // The source application number comes from getAppNumber and the target inquiry number from
        // VB_005, each with one comma removed before parsing, so "1,234" becomes 1234.
        String sapplnp = getAppNumber(request);
        sapplnp = removeComma(sapplnp);
        final int sappln = Integer.parseInt(sapplnp);

        String tapplnp = request.getParameter("VB_005");
        tapplnp = removeComma(tapplnp);
        final int tappln = Integer.parseInt(tapplnp);

        final String qli = Application.getUserLibFileQualifier(request);

        final List dct11s = FENNELIN11.allRecords(qli,conn);
        final List dct02s = FENNELIN02.allRecords(qli,conn);

        final String sortField = "SEQNO";
        // Both field lists are sorted by SEQNO, so the rows come out in the inquiry's field order.
        final List fldMNT = FENNELINField.appFields(qli,"M",sappln,conn,sortField);
        final List fldINQ = FENNELINField.appFields(qli,"I",tappln,conn,sortField);

        final Hashtable fldSyn = new Hashtable();
        SelectedField srow = null;
        final java.util.Vector table = new java.util.Vector();

        int cnt = 0;
        final Iterator iter =  fldINQ.iterator();
        while (iter.hasNext()) {

            final String fldinq = (String)iter.next();
            boolean includeThisField = false;

            // A field is kept when the maintenance application has it directly, or else when its
            // first listed synonym that the maintenance application has is found; only synonym
            // matches are recorded in fldSyn.
            if (!fldMNT.contains(fldinq)) {

               final List synonyms = FENNELIN11.synonyms(fldinq, dct11s);

               for (Iterator it = synonyms.iterator(); it.hasNext();) {

                    String syn = (String)it.next();
                    if (fldMNT.contains(syn)) {
                        includeThisField = true;
                        fldSyn.put(fldinq, syn);
                        break;
                    }
                }
            } else {
                includeThisField = true;
            }


            // The same Hashtable is stored on every pass, so the session holds the complete map
            // once the loop ends; if the inquiry has no fields, the attribute is never set.
            request.getSession().setAttribute(SES_FLD_SYN, fldSyn);

            if (includeThisField) {
            		// Description, length and decimals of the kept field are copied from its
            		// FENNELIN02 record, looked up in the list loaded once above.
            		FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fldinq, dct02s);

                srow = new SelectedField();
                srow.FIELD = fldinq;
                srow.FLDDS = dct02.FLDDS;
                srow.FLDLN = dct02.FLDLN;
                srow.FLDDC = dct02.FLDDC;

                // The counter counts kept fields only, from 1, and getCounter's text becomes the
                // checkbox value that getSelectedFields later sorts on and strips.
                cnt++;
                final String cntp = getCounter(cnt);
                final String fieldName = "F_CK_" + fldinq;
                // The checkbox name is F_CK_ followed by the field name, which getSelectedFields
                // relies on to recover the field.
                srow.checkBox = "<input type=\"checkbox\" name=\"" + fieldName + "\""
                                + " VALUE=\"" + cntp + "\" >";
                table.add(srow);
            }
        }
        return table.iterator();

    }

    /**
     * getFileDesc() - To get the file (FENNELIN14) description for entered
     * enquiry number
     *
     * @param request  The servlet request associated with this event.
     * @param conn     database connection
     */
    final String getFileDesc(HttpServletRequest request, Connection conn) {

        if (request == null) {
            throw new NullPointerException("request object is null!");
        }

        if (conn == null) {
            throw new NullPointerException("connection object is null!");
        }

        // The description is looked up by the inquiry number from VB_005; when no row matches or
        // the query throws SQLException, the "record not found" text is returned instead.
        String retrnp = request.getParameter("VB_005");
        retrnp = removeComma(retrnp);
        final int tretrn = Integer.parseInt(retrnp);
        String desc = "record not found in FENNELIN14 for retrn=" + tretrn;
        String dct = getQualifiedTable("FENNELIN14", request);

        String sql = " select RETDS from " + dct + " WHERE RETRN=" + tretrn;
        try {

            final Statement stmt = conn.createStatement();
            final ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                desc = rs.getString(1);
            }
        } catch (SQLException sqle) {
            GARTANIAUtil.logerr(getClass().getName(), "SQL error in MRC925bz:getFileDesc():", sqle);
        }
        return desc;
    }


    // To get the selected/checked fields from the jsp
    String[] getSelectedFields(HttpServletRequest request) {

        // Each ticked checkbox becomes its value followed by the field name, for example value
        // "0003" with name "F_CK_CUSNO" gives "0003CUSNO"; substring(5) drops the five-character
        // F_CK_ prefix.
        final Vector fields = new Vector();
        int pos = 0;
        final Enumeration pNames = request.getParameterNames();

        while (pNames.hasMoreElements()) {

              String pName = (String)pNames.nextElement();

            // The match is on F_CK_ anywhere in the parameter name, but the prefix is cut as if it
            // stood at the start.
            if ( pName.indexOf("F_CK_") >= 0 ) {
                final String val = request.getParameter(pName);
                fields.add(val + pName.substring(5));
            }
        }
        final int sz = fields.size();
        final String[] s = new String[sz];
        final String[] st = new String[sz];
        for (int i = 0; i < sz; i++) {
            s[i] = (String)fields.elementAt(i);
        }
        // Sorting the combined strings orders the fields by their checkbox value as text, which is
        // why the value precedes the name.
        Arrays.sort(s);

        for (int i = 0; i < s.length; i++) {
            // The first four characters are dropped, so the counter prefix is expected to be
            // exactly four characters wide for the field name to come back intact.
            st[i] = s[i].substring(4);
        }
        return st;
    }

    // To save the selected fields into the DB table
    String addReturnFields(HttpServletRequest request, Connection conn) {

        String returnMsg = "";

        final String[] fv = getSelectedFields(request);
        // With nothing ticked, the method returns before the delete, so existing FENNELIN94 rows
        // for this pair stay as they are.
        if (fv.length == 0) {
            return returnMsg;
        }

        final HttpSession ses = request.getSession();
        // The application numbers come from the session model rather than the request, so this
        // needs a Model stored under SES_MODEL_KEY.
        final MRC925.Model model= (MRC925.Model)ses.getAttribute("SES_MODEL_KEY");

        final String dct94 = getQualifiedTable("FENNELIN94", request);

        final String sql = "INSERT INTO " +  dct94 + " VALUES('M',"
                      + model.sappln + ", 'I',"
                      + model.tappln + ", ?, ?, 'Y')";


        try {

            // All links for this maintenance/inquiry pair are deleted first, so the inserts below
            // replace the previous selection instead of adding to it.
            final String sqldel = "delete from " +  dct94
                            + "  where SATYPE='M' and TATYPE='I' and SAPPL# ="
                            + model.sappln + " and TAPPL# =" + model.tappln;

            String sqldelChecked = checkPound(sqldel, request);
            Statement stmt = conn.createStatement();
            stmt.executeUpdate(sqldelChecked);
            stmt.close();
            PreparedStatement pstmt = conn.prepareStatement(sql);

            // This is the synonym map stored by getReturnFields under SES_FLD_SYN.
            final Hashtable fldsyn = (Hashtable)ses.getAttribute("ses-fld-syn");

            for (int i = 0; i < fv.length; i++) {
            		String tafld = fv[i];
                // A field matched through a synonym is linked from that maintenance field, and any
                // other field is linked from the same name, for example CUSNO with synonym CUSTNO
                // gives source CUSTNO and target CUSNO.
                String safld = (String)fldsyn.get(tafld);
                safld = (safld == null) ? tafld : safld;
                pstmt.setString(1, safld);
                pstmt.setString(2, tafld);
                pstmt.executeUpdate();
            }
            pstmt.close();

        } catch (SQLException sqle) {
            GARTANIAUtil.logerr(getClass().getName(), "SQL error in MRC925bz:addFieldsToFile():", sqle);
            // On SQLException the delete may already have run, and the caller gets this message
            // instead of the empty string.
            returnMsg = "SQL error in addFieldsToFile().";
        }

        return returnMsg;
    }

    /**
     * addDCT93Record - to add record in FENNELIN93 table
     *
     * @return        error message, or an empty string on success
     */
    String addDCT93Record(HttpServletRequest request, Connection conn) {

        String returnMsg = "";
        String sql = "";
        final String satype = "M";
        String sapplnp = getAppNumber(request);
        sapplnp = removeComma(sapplnp);
        final int sappln = Integer.parseInt(sapplnp);
        final String tatype = request.getParameter("TATYPE");
        String tapplnp = request.getParameter("VB_005");
        tapplnp = removeComma(tapplnp);
        final int tappln = Integer.parseInt(tapplnp);
        final String taslnk = "N";
        String tarpc = "Y";
        final int tobsq = 0;

        // check if the relationship was created for a linked file enquiry ,
        // so set the RPC toggle to "N"

        String func = request.getParameter("FUNC");
        // FUNC "L" marks a relationship made for a linked file enquiry, which stores the RPC
        // toggle as "N".
        if (func != null && func.equals("L")) {
            tarpc = "N";
        }
        int seqno = 0;
        ResultSet rs = null;

        try {
            final Statement stmt = conn.createStatement();

            // get the max sequence# from DCT93 for this file
            final String dct93 = getQualifiedTable("FENNELIN93", request);
            sql = "SELECT MAX(SEQNO) FROM " +  dct93
                  + " WHERE SAPPL#=" + sappln
                  + " AND SATYPE='" + satype + "'";

            sql = checkPound(sql, request);


            rs = stmt.executeQuery(sql);

            // MAX over no rows yields SQL NULL, which getInt reads as 0, so the first relationship
            // for an application gets SEQNO 1; with a current maximum of 7 the new row gets 8.
            if (rs.next()) {
                seqno = rs.getInt(1);
            }
            seqno++;
            rs.close();

            String tadesc = "";
            String tapgm = "";

            final String dct14 = getQualifiedTable("FENNELIN14", request);
            final String dct50 = getQualifiedTable("FENNELIN50", request);

            // Type "I" takes its description and program name from FENNELIN14, any other type from
            // FENNELIN50.
            if (tatype.equals("I")) {
                sql = "SELECT RETRN, RETDS, RPTNAM FROM " +  dct14
                      + " WHERE RETRN=" + tappln;
            } else {
                sql = "SELECT RETRN, RETDS, PRGNAM FROM " +  dct50
                      + " WHERE RETRN=" + tappln;
            }

            // If no FENNELIN14 or FENNELIN50 row matches, the description and program name stay
            // empty strings.
            rs = stmt.executeQuery(sql);
            if (rs.next()) {
                tadesc = rs.getString(2);
                tapgm = rs.getString(3);
            }
            rs.close();

            final StringBuffer sb = new StringBuffer();

            sb.append("INSERT INTO " +  dct93 + " VALUES(");
            sb.append("?,?,?,?,?,?,?,?,?,?)");

            // values are bound so that request and description text cannot alter the statement
            final PreparedStatement pstmt = conn.prepareStatement(sb.toString());
            // The ten bound values follow the FENNELIN93 column order, since the INSERT names no
            // columns.
            pstmt.setString(1, satype);
            pstmt.setInt(2, sappln);
            pstmt.setInt(3, seqno);
            pstmt.setString(4, tatype);
            pstmt.setInt(5, tappln);
            pstmt.setString(6, tapgm);
            pstmt.setString(7, tadesc);
            pstmt.setString(8, taslnk);
            pstmt.setString(9, tarpc);
            pstmt.setInt(10, tobsq);
            pstmt.executeUpdate();
            pstmt.close();

        } catch (SQLException sqle) {
            // On SQLException the failing SQL is printed to standard error and the caller gets
            // this fixed message.
            returnMsg = "Error in calling ext obj.";
            System.err.println("SQL error in updateFile:" + sqle + "  sql=" + sql);
        }
        return returnMsg;
    }


      public String removeComma(String s) {
      	  String ss = s;
      	
      	  // Only the first comma is removed, for example "12,345" becomes "12345"; a null argument
      	  // throws NullPointerException at indexOf.
      	  final int pos = s.indexOf(",");
	      	if( pos >= 0 ) {
	      		  ss   = s.substring(0,pos) + s.substring(pos+1);
	      	}
	      
	      return ss;
      }

    /**
     * To add the linked fields into FENNELIN94
     */
    public void addLinkFields(HttpServletRequest request, Connection conn) {
    		
    		String sapplnp   = getAppNumber(request);
		sapplnp = removeComma(sapplnp);
		
        final int sappln = Integer.parseInt(sapplnp );
        
        final String tatype     = request.getParameter("TATYPE");
        
        String tapplnp = request.getParameter("VB_005");
        tapplnp = removeComma(tapplnp);
        final int tappln = Integer.parseInt(tapplnp);
        final String satype = "M";

        final String dct94 = getQualifiedTable("FENNELIN94", request);
        // Existing links for this source, target and target type are deleted first so the inserts
        // below replace them.
        String sql = "DELETE FROM " +  dct94 + " WHERE SATYPE='" + satype
                     + "' AND SAPPL#=" + sappln
                     + " AND TATYPE=?"
                     + " AND TAPPL#=" + tappln;

        String sqlChecked = checkPound(sql, request);

        try {
            Statement stmt = conn.createStatement();
            final PreparedStatement delStmt = conn.prepareStatement(sqlChecked);
            delStmt.setString(1, tatype);
            delStmt.executeUpdate();

            final Vector vec = new Vector();
            ResultSet rs;

            final String dct98 = getQualifiedTable("FENNELIN98", request);
            // Target field names are loaded once, in SEQNO order, and then scanned for each source
            // field.
            sql = "SELECT FIELD, SEQNO FROM " +  dct98
                  + " WHERE QTYPE=? AND RETRN=" + tappln
                  + " ORDER BY SEQNO";

            final PreparedStatement selStmt = conn.prepareStatement(sql);
            selStmt.setString(1, tatype);
            rs = selStmt.executeQuery();
            while (rs.next()) {
                vec.add(rs.getString(1));
            }

            final StringBuffer sb = new StringBuffer();
            sb.append("INSERT INTO " +  dct94 + " VALUES(");
            sb.append("'" + satype + "',");
            sb.append(sappln + ",");
            sb.append("?,");
            sb.append(tappln + ",");
            // The last column is always 'N' here, while addReturnFields writes 'Y' for the links
            // it creates.
            sb.append("?,?,'N')");
            PreparedStatement pstmt = conn.prepareStatement(sb.toString());
            pstmt.setString(1, tatype);

            final String dct52 = getQualifiedTable("FENNELIN52", request);
            // This reads the source application's fields from FENNELIN52, keyed by the source
            // application number.
            sql = "SELECT FIELD FROM " +  dct52 + " WHERE RETRN=" + sappln;
            rs = stmt.executeQuery(sql);

            // A link is written for each source field of FENNELIN52 that also appears among the
            // target fields; source and target field names are identical in every row inserted
            // here.
            while (rs.next()) {
                final String sfield = rs.getString(1);
                String tfield = "";
                for (int i = 0; i < vec.size(); i++) {
                    tfield = (String)vec.elementAt(i);
                    if (sfield.equals(tfield)) {
                        pstmt.setString(2, sfield);
                        pstmt.setString(3, tfield);
                        pstmt.executeUpdate();
                        break;
                    }
                }
            }
        } catch (SQLException sqle) {
            // Errors are only logged, and the method returns nothing, so the caller cannot tell a
            // failure from success and any delete that already ran is not reverted.
            GARTANIAUtil.logerr(getClass().getName(), "SQL error in MRC925bz:addLinkFields():", sqle);

        }
    }

}
