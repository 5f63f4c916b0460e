/*
 * Lets a user reorder the fields of one definition, chosen by the application's qtype and the
 * RETRN number, by writing new SCRSQ values. Without program=add, doHTML splits the MRCOrder5.html
 * template at its markers, loads the definition's fields through PreFormat.getFmtTable and emits
 * one row per field with its length, display, edit and default columns, using column headers that
 * vary with qtype. On program=add, sequenceFile parses the posted comma-separated N0_lst list into
 * MRCOrderRow entries, splits them into regular and calculated fields, and saves them to a
 * per-qtype table and to FENNELIN96 respectively. After saving, the browser goes to the list
 * program from getTargetPgm, filtered on the same RETRN.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * MRCOrder5
 * Reorders the fields of a definition (inquiry, report, insert or update)
 * by their screen sequence.
 */
public class MRCOrder5 extends GARTANIABaseServlet {

  boolean debug = true;

    /**
     * Only program=add saves; anything else renders the form. The redirect passes RETRN as
     * val_RETRN with rls_RETRN=EQ, so the target opens on the definition just edited.
     */
    public void doGet( HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String program = request.getParameter("program");
        if( program != null ) {
            if( program.equals("add") ) {
                String qtype = getAppQtype(request);
                String retrnp = request.getParameter("RETRN");
                String pgm = getTargetPgm(request);
                String url = pgm + "?rls_RETRN=EQ&val_RETRN=" + retrnp;
                // make the changes to the sequences
                boolean ok = sequenceFile(request, qtype);

                url = response.encodeRedirectURL(url);
                response.sendRedirect(url);
                return;

            }
        }

        doHTML(request, response);

    }

    /**
     * The template is consumed in four ordered passes over one reader: header lines are echoed
     * until BEGIN_PAGET, the form top is buffered until BEGIN_FILL_TABLE, the row template is
     * collected until END_FILL_TABLE, then the rest is echoed after the rows. Each pass also stops
     * once ready() reports nothing buffered.
     */
    void doHTML(HttpServletRequest request, HttpServletResponse response) throws IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        String userfile_path = "";
        String qtype = getAppQtype(request);
        boolean isTableStart = false;
        boolean isTableEnd = false;
        boolean isPaget = false;
        String output = "";
        String row1 = "";
        String row = "";
        // get the template
        InputStream is = this.getClass().getResourceAsStream("MRCOrder5.html");
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuffer paget = new StringBuffer();
        StringBuffer allrows = new StringBuffer();


        // go through the template until the paget marker is found
        while(br.ready()) {
            if( isPaget ) break;
            output = br.readLine();

            if (output.indexOf("user_file") > 0){
                // Here insertUserFile also receives qtype, unlike the call in the final pass.
                insertUserFile("user_file", output, out, userfile_path, qtype);
                continue;
            }
            else{
                if (output.indexOf("BEGIN_PAGET") >= 0) {
                    isPaget = true;
                    continue;
                }
                out.println(output);
            }
        }

        // put the paget contains from the template in its own buffer
        while(br.ready()) {
            if( isPaget == false ) break;
            if( isTableStart ) break;
            output = br.readLine();
            if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
                isTableStart = true;
                isPaget = false;
                continue;
            }
            paget  = paget.append(output+"\n");
        }

        // put the table contains from the template in its own buffer
        while(br.ready()) {
            if( isTableEnd ) break;
            if( isTableStart == false ) break;
            output = br.readLine().trim();
            if (output.lastIndexOf("END_FILL_TABLE") >= 0) {
                isTableEnd = true;
                continue;
            }
            // Trimmed row-template lines are concatenated into a single string that is copied once
            // per field.
            row1 = row1 + output;
        }

        // get the user name if retrieved, and put it in the right spot
        String loginUser = "";

        String retrnp = request.getParameter("RETRN");

        String desc = getAppDescription(request);

        int retrn = 0;
        if( retrnp != null ) {
            // A non-numeric RETRN makes parseInt throw NumberFormatException; with no RETRN, retrn
            // stays 0.
            retrn = Integer.parseInt(retrnp);
        }

        // make a connection and use it to get fmt Info (sequence data), then
        // disconnect
        Connection conn = getConn(request," ");
        // PreFormat is given an empty user name, the qtype and the definition number; the returned
        // TreeMap is walked in its key order.
        PreFormat fmt = new PreFormat(loginUser, qtype, retrn, request);
        TreeMap map = fmt.getFmtTable(conn);
        disconnect(conn, request);

        // go through the vector of fmt field entries and build up the table
        // of options
        Iterator it = map.values().iterator();
        PreFormatFields pff;
        // panelSize counts every map entry, including those skipped for qtype X.
        int panelSize = map.size();

        // value of the current entry
        String val = "";
        // sequence no.
        int startNum = 1;
        int cnt = 1;

        while(it.hasNext()) {
            pff = (PreFormatFields)it.next();

            // for x, get the starting seq no instead
            if( qtype.equalsIgnoreCase("X")) {
                // For qtype X no rows are emitted: each entry only overwrites startNum, so it ends
                // as the SCRSQ of the last entry, or stays 1 when the map is empty.
                startNum = pff.SCRSQ;
                continue;
            }
            String usecode = (pff.isCalc)?"C":pff.use;
            // The option value packs qtype, use code (C for calculated fields), the RETRN from
            // make5digit, SEQNO, a dash and the field name; with qtype I, a calculated field AMT
            // with SEQNO 5, and make5digit yielding 00012, it is IC000125-AMT. MRCOrderRow reads
            // retrn from characters 2 to 6, so that part must be five characters long.
            val = qtype + usecode + make5digit(retrnp) + pff.SEQNO+"-"+pff.FIELD.trim();
            row = row1;
            // this takes the line of html presented, and
            // replaces the value with the current value
            row = varReplace(row, "F_value", val);
            // format the columns: scrsq, use flag, len, dsp, gph, edt, def
            // varreplace it in.

            row = varReplace(row, "F_SEQNO", ""+pff.SCRSQ);

            //control flag,
            String use = " &nbsp; ";
            // Only use codes C and L get a label; any other code shows a non-breaking space.
            if (pff.use.equals("C"))use="Calc";
            else if (pff.use.equals("L"))use="Sel";
            row = varReplace(row, "F_COL1", use);

            String gph = "";
            //group
            if( qtype.equals("I") || qtype.equals("G")) {
                gph = "<td width=\"6%\" align=\"center\">"+pff.GRPDC+"</td>";
            }

            //edit
            String edt = "&nbsp;";
            // A null edit code is shown as a non-breaking space so the cell is not empty.
            if( pff.EDTCD != null ) {
                edt = pff.EDTCD;
            }

            String len = length(pff);
            row = varReplace(row, "F_LEN", len);
            row = varReplace(row, "F_DSP", pff.SPECO);
            row = varReplace(row, "F_GPH", gph);
            row = varReplace(row, "F_EDT", edt);
            row = varReplace(row, "F_DEF", pff.OUSRDF);

            String fld = "<b>"+pff.FIELD+"</b> - "+pff.FLDDS;
            // same thing here, only put in text
            row = varReplace(row, "F_text", fld);
            //define the styles
            String cls = "one";
            // Row classes alternate one, two, one, starting from the first emitted row.
            if( (cnt%2) == 0 ) cls = "two";
            cnt++;
            row = varReplace(row, "F_CLASS", cls);
            // concatenate this row to the growing set of all rows
            allrows.append(row+"\n");
        }

        // pt contains the old paget and its new contents
        String pt = varReplace(paget.toString(), "F_size", ""+panelSize);
        // check navigation variables
        ConditionalNav nav = new ConditionalNav();
        // The navigation object rewrites the form top here and each trailing template line later.
        pt = nav.setNavobj(null, request, 4, pt);
        pt = varReplace(pt, "F_program", "add");
        pt = varReplace(pt, "F_pgm", getTargetPgm(request));

        String hgph = "";
        if(qtype.equals("I") ||qtype.equals("G")){hgph="<th width=\"6%\">Gph</th>";}
        pt = varReplace(pt, "F_HGPH", hgph);

        String hdsp = "";
        if(qtype.equals("I") ||qtype.equals("G")){hdsp="dsp";}
        else if(qtype.equals("R")){hdsp="Print";}
        else if(qtype.equals("S")){hdsp="Write";}
        else if(qtype.equals("M")){hdsp="Type";}
        pt = varReplace(pt, "F_HDSP", hdsp);


        pt = varReplace(pt, "F_QTYPE", qtype);
        pt = varReplace(pt, "F_RETRN", retrnp);
        // F_VDESC receives the full description, while F_DESC receives the result of
        // MrcUtil.desc30.
        pt = varReplace(pt, "F_VDESC", desc);
        String desc30  = MrcUtil.desc30(desc);
        pt = varReplace(pt, "F_DESC", desc30);
        // sequenceFile reads a STRNUM parameter as its starting sequence number.
        pt = varReplace(pt, "F_STRNUM", "" + startNum);

        // put in user and dct for this place.  since these values
        // are hidden fields, set them in the hidden elements
        String user = getUserFromSession(request);
        String dct  = getFenneLin(request);

        pt = varReplace(pt, "mrc_USER", user);
        pt = varReplace(pt, "mrc_DCT", dct);
        //now output the paget
        out.println(pt);
        //now do all the rows
        out.println( allrows );

        // write the rest of the template to the outputstream
        while(br.ready()) {
            output = br.readLine();
            output = nav.setNavobj(null, request, 4, output);
            if (output.indexOf("user_file") > 0){
                insertUserFile("user_file", output, out, userfile_path);
                continue;
            }
            else{
                out.println(output);
            }
        }
        is.close();
        br.close();
    }

    /**
     * Builds the length column from FLDLN, appending a dot and FLDDC when FLDDC is non-blank, with
     * one leading zero removed: FLDLN 9 with FLDDC 02 gives 9.2, with FLDDC 10 gives 9.10, and
     * with a null or blank FLDDC gives 9.
     */
    private String length(PreFormatFields pff) {
        String length = "" + pff.FLDLN;
        if( pff.FLDDC != null && pff.FLDDC.trim().length() != 0 ) {
            String dc = pff.FLDDC.trim();
            if( dc.startsWith("0") ) dc = dc.substring(1);
            length = length + "." + dc;
        }
        return length;
    }

    /**
     * this has to parse the string inc which has the ordering of things
     * then do updates to the proper screen control file
     **/
    boolean sequenceFile(HttpServletRequest request, String qtype) {

        // Returns false if either batch of updates throws; the second batch runs only when the
        // first succeeded.
        boolean ok = true;
        // get the sequencing (ordering) data
        String s = request.getParameter("N0_lst");

        // starting seq number
        int strnum = 10;
        // STRNUM replaces the default of 10 when present and non-empty; a non-numeric value throws
        // NumberFormatException.
        String strnump = request.getParameter("STRNUM");
        if( strnump != null && strnump.length() > 0 )
            strnum = Integer.parseInt(strnump);

        // create a stringtokenizer to go through this data
        StringTokenizer token = new StringTokenizer( s, "," );

        Vector vfield = new Vector();
        Vector vcalc = new Vector();

        // intermediate var
        String tk = "";
        // next position to record
        int seq = strnum;
        while( token.hasMoreTokens() ) {
            // get the next token from the stringtokenizer
            tk = token.nextToken();
            // seq is increased before use, so the first token gets strnum plus 10; with strnum 10
            // the entries get 20, 30, 40. Regular and calculated fields share this counter, so
            // their numbers interleave in the posted order.
            seq += 10;
            // The second character is the use code written by doHTML, so C sends the entry to
            // FENNELIN96 and any other code to the qtype's own table.
            if( tk.charAt(1) == 'C' ) {//calced field
                vcalc.add( new MRCOrderRow(tk, seq) );
            }
            else {
                vfield.add( new MRCOrderRow(tk, seq) );
            }
        }

        // current row of ordering data
        MRCOrderRow row = null;

        Connection conn = getConn(request," ");
        String sql  = "";
        String dct  = "";
        if( qtype.equalsIgnoreCase("I")) {
            dct  = getQualifiedTable("FENNELIN15", request);
        }
        else if( qtype.equalsIgnoreCase("R")) {
            dct  = getQualifiedTable("FENNELIN25", request);
        }
        else if( qtype.equalsIgnoreCase("S")) {
            dct  = getQualifiedTable("FENNELIN42", request);
        }
        else if( qtype.equalsIgnoreCase("M")) {
            dct  = getQualifiedTable("FENNELIN52", request);
        }

        // Rows are matched by RETRN and SEQNO and only SCRSQ changes; the token's field name is
        // not used in the update.
        sql = "UPDATE " + dct + " SET SCRSQ=? WHERE RETRN=? AND SEQNO=?";
        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            //now walk through the fields by regular, then by calced
            Iterator it = vfield.iterator();
            while(it.hasNext()) {
                row = (MRCOrderRow)it.next();
                ps.setInt(1, row.scrsq);
                ps.setInt(2, row.retrn);
                ps.setInt(3, row.seqno);
                ps.executeUpdate();
            }
            ps.close();
        }
        catch(SQLException se) {
            System.err.println("Error in sequenceFile(): "+se);
            ok = false;
        }
        if( !ok ) return ok;
        String dct96 = getQualifiedTable("FENNELIN96", request);
        // Calculated fields of every qtype are kept in FENNELIN96, so QTYPE is part of the match.
        sql = "UPDATE " + dct96 + " SET SCRSQ=? WHERE RETRN=? AND SEQNO=? " +
                "AND QTYPE=?";

        try {
            PreparedStatement ps = conn.prepareStatement(sql);
            Iterator it = vcalc.iterator();
            while(it.hasNext()) {
                row = (MRCOrderRow)it.next();
                ps.setInt(1, row.scrsq);
                ps.setInt(2, row.retrn);
                ps.setInt(3, row.seqno);
                ps.setString(4, qtype);
                ps.executeUpdate();
            }
            ps.close();
        }
        catch(SQLException se) {
            System.err.println("Error in sequenceFile(): "+se);
            ok = false;
        }

        this.disconnect(conn, request);
        return ok;
    }


    /**
     * get the page to view when add is done
     * @param request the current request
     * @return the target program
     */
    public String getTargetPgm(HttpServletRequest request) {
        // Maps qtype I, R, S or M, in either case, to the list program shown after saving; any
        // other qtype yields an empty string.
        String qtype = getAppQtype(request);
        String pgm = "";
        if( qtype.equalsIgnoreCase("I"))  {
            pgm = "GARTANIA.M00101s";
        }
        if( qtype.equalsIgnoreCase("R"))  {
            pgm = "GARTANIA.M00102s";
        }
        if( qtype.equalsIgnoreCase("S")) {
            pgm = "GARTANIA.M00104s";
        }
        if( qtype.equalsIgnoreCase("M")) {
            pgm = "GARTANIA.M00105s";
        }
        return pgm;
    }

    public void doPost( HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet( request, response );
    }

    /**
     * Holds one posted entry: retrn and seqno identify the stored field, and scrsq is its new
     * screen sequence.
     */
    class MRCOrderRow{
        int retrn, seqno, scrsq;
        String fld;
        /**
         * For the token IC000125-AMT, characters 2 to 6 give retrn 12, characters 7 up to the
         * first dash give seqno 5, and the text after the dash gives fld AMT. Without a dash after
         * the first character, fld stays null and seqno stays 0.
         */
        MRCOrderRow(String tk, int seq){
            // token is <qtype><use>retrn(5 digits)seqno-fldname
            //parse out the retrn, field and seqno
            int pos = tk.indexOf("-");
            if( pos > 0 ) {
                fld = tk.substring( pos+1 );
                seqno = Integer.parseInt( tk.substring( 7, pos ).trim() );
            }
            retrn = Integer.parseInt( tk.substring(2, 7) );

            scrsq   = seq;
        }
    }
}
