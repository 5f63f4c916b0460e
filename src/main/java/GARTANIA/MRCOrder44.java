/*
 * Lets a user reorder the rows of the MRCOBJ01 table and saves the new order into its OBJRSQ
 * column. A request without program=add renders a page: doHTML splits the MRCOrder44.html template
 * at its BEGIN_PAGET, BEGIN_FILL_TABLE and END_FILL_TABLE markers, reads every row through getSeq
 * sorted by OBJRSQ, and fills one copy of the row template per row. When the form posts back with
 * program=add, sequenceFile parses the comma-separated N0_lst list, numbers the entries in steps
 * of ten and updates OBJRSQ by OBJNAM. The browser is then redirected to the page named by
 * getTargetPgm, and doPost shares this dispatch through doGet.
 */
package GARTANIA;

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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Sequences (orders) the objects of MRCOBJ01.
 */
public class MRCOrder44 extends GARTANIABaseServlet {

	boolean debug = true;

	/**
	 * Dispatches on the program parameter: only the exact value add saves the posted order, and
	 * any other value or none renders the page.
	 */
	public void doGet( HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String program = request.getParameter("program");
		if( program != null ) {
			if( program.equals("add") ) {
				String qtype = request.getParameter("QTYPE");
				String retrn = request.getParameter("RETRN");
				String pgm = getTargetPgm(request);
				String url = pgm;
				// make the changes to the sequences
				boolean ok = sequenceFile(request, qtype);

				// encodeRedirectURL lets the container add session information to the target
				// before the redirect is sent.
				url = response.encodeRedirectURL(url);
				response.sendRedirect(url);
				return;

			}
		}

		doHTML(request, response);

	}

	// get the page to view when add is done
	public String getTargetPgm(HttpServletRequest request) {
		return "GARTANIA.I44000s";
	}

	/**
	 * Streams the page in four stages that must run in this order, because each loop resumes the
	 * same reader where the previous one stopped: header lines are echoed, the form top is
	 * buffered, the row template is collected, and the remainder is echoed after the filled-in
	 * rows. Each loop also ends as soon as ready() reports no buffered input.
	 */
	void doHTML(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		String userfile_path = "";
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String row1 = "";
		String row = "";
		// get the template
		InputStream is = this.getClass().getResourceAsStream("MRCOrder44.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuffer paget = new StringBuffer();
		StringBuffer allrows = new StringBuffer();

		// go through the template until the paget marker is found
		while(br.ready()) {
			if( isPaget ) break;
			output = br.readLine();

			// A line containing user_file after its first character is passed to insertUserFile
			// instead of being printed.
			if (output.indexOf("user_file") > 0){
				insertUserFile("user_file", output, out, userfile_path, "");
				continue;
			}
			else{
				// The marker line itself is never written to the response.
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
			// Form-top lines keep their line breaks; their placeholders are replaced once the rows
			// are built.
			paget  = paget.append(output+"\n");
		}
		// put the table contains from the template in its own buffer
		while(br.ready()) {
			if( isTableEnd ) break;
			if( isTableStart == false ) break;
			// read a line, and trim it
			output = br.readLine().trim();
			if (output.lastIndexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
				continue;
			}
			// Trimmed row-template lines are joined without separators, so a multi-line row
			// becomes one string in row1 that is copied for every table row.
			row1 = row1 + output;
		}

		// get the user name if retrieved, and put it in the right spot

		String loginUser = "";

		// process the params of the jsp (app) being called.  Here we set
		// some constants/values to data in params that we got from the element

		String retrnp = request.getParameter("RETRN");

		String desc = getAppDescription(request);

		int retrn = 0;
		if( retrnp != null ) {
			retrn = Integer.parseInt(retrnp);
		}

		// make a connection and use it to get fmt Info (sequence data)
		Connection conn= getConn(request," ");
		// The connection is closed right after getSeq, so everything below works only from the
		// returned Vector.
		Vector seqs = getSeq(request, conn);
		disconnect(conn, request);

		// go through the vector of fmt field entries and build up the table
		// of options
		Iterator it = seqs.iterator();
		MRCOrderRow orderRow = null;
		// Row count, written later into the F_size placeholder of the form top.
		int panelSize = seqs.size();

		// value of the current entry
		String val = "";
		// entry displayed in the fmt list
		String txt = "";
		// sequence no.
		int startNum = 0;
		int cnt = 1;

		while(it.hasNext()) {
			orderRow = (MRCOrderRow)it.next();
			// The option value is Q_99999 followed by the trimmed OBJNAM; MRCOrderRow's token
			// constructor reads it back, so Q_99999ABC gives retrn 99999 from characters 2 to 6
			// and fld ABC from character 7 on.
			val = "Q_99999" + orderRow.fld.trim();
			row = row1;
			String seqno = "" + orderRow.seqno;
			row = varReplace(row, "F_SEQNO", ""+seqno);
			txt = "<b>"+orderRow.fld+"</b> - "+orderRow.fldds;
			// this takes the line of html presented, and
			// replaces the value with the current value
			row = varReplace(row, "F_value", val);
			// same thing here, only put in text
			row = varReplace(row, "F_text", txt);
			//define the styles
			String cls = "one";
			// Row classes alternate starting with one: first row one, second two, third one.
			if( (cnt%2) == 0 ) cls = "two";
			cnt++;
			row = varReplace(row, "F_CLASS", cls);
			// concatenate this row to the growing set of all rows
			allrows.append(row+"\n");
		}
		// pt contains the old paget and its new contents
		String pt = varReplace(paget.toString(), "F_size", ""+panelSize);

		// set hidden fields
		pt = varReplace(pt, "F_program", "add");
		pt = varReplace(pt, "F_pgm", getTargetPgm(request));

		pt = varReplace(pt, "F_QTYPE", "Q");
		pt = varReplace(pt, "F_DESC", desc);
		// startNum is never changed from 0 here, and sequenceFile also starts from 0 without
		// reading any posted start number.
		pt = varReplace(pt, "F_STRNUM", "" + startNum);

		// put in user and dct for this place, hidden fields
		String user = getUserFromSession(request);
		String dct  = getFenneLin(request);

		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT",  dct );
		//now output the paget
		out.println(pt);
		//now do all the rows
		out.println( allrows );

		// write the rest of the template to the outputstream
		while(br.ready()) {
			// Everything after END_FILL_TABLE is echoed, again diverting user_file lines, this
			// time through the four-argument insertUserFile.
			output = br.readLine();
			if (output.indexOf("user_file") > 0){
				insertUserFile("user_file", output, out, userfile_path);
				continue;
			}
			else{
				out.println(output);
			}
		}
	}

	/**
	 * this has to parse the string inc which has the ordering of things
	 * then do updates to the proper screen control file
	 **/
	boolean sequenceFile(HttpServletRequest request, String qtype) {

		// Returns true unless an update throws; the finally block releases the connection on both
		// paths, including the early return from the catch.
		boolean ok = true;
		// get the sequencing (ordering) data
		String s = request.getParameter("N0_lst");

		// starting seq number
		int strnum = 0;

		// create a stringtokenizer to go through this data
		StringTokenizer token = new StringTokenizer( s, "," );

		Vector vfield = new Vector();

		// intermediate var
		String tk = "";
		// next position to record
		int seq = strnum;
		// Each token gets the next multiple of ten after strnum, so a list A,B,C yields sequences
		// 10, 20 and 30; an empty list performs no updates.
		while( token.hasMoreTokens() ) {
			// get the next token from the stringtokenizer
			tk = token.nextToken();
			seq += 10;
			vfield.add( new MRCOrderRow(tk, seq) );
		}

		// current row of ordering data
		MRCOrderRow row = null;

		Connection conn = getConn(request," ");
		String sql  = "";
		String dct  = getQualifiedTable("MRCOBJ01", request);
		// One prepared statement is reused for every row; a name matching no OBJNAM updates zero
		// rows, and an SQLException stops the loop so the rows after it keep their old sequence.
		sql = "UPDATE " + dct + " SET OBJRSQ=? WHERE OBJNAM=?";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			Iterator it = vfield.iterator();
			while(it.hasNext()) {
				row = (MRCOrderRow)it.next();
				ps.setInt(1, row.seqno);
				ps.setString(2, row.fld);
				ps.executeUpdate();
			}
			ps.close();
		}
		catch(SQLException se) {
			System.err.println("Error in MRCOrder44.sequenceFile(): "+se);
			se.printStackTrace();
			ok = false;
			return ok;
		} finally {
			this.disconnect(conn, request);
		}
		return ok;
	}

	public void doPost( HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet( request, response );
	}

	/**
	 * Carries one entry either parsed from a posted token or read from MRCOBJ01: the token form
	 * fills retrn, fld and seqno, the database form fills seqno, fld and fldds, and neither sets
	 * scrsq.
	 */
	class MRCOrderRow{
		int retrn, seqno, scrsq;
		String fld, fldds;
		MRCOrderRow(String tk, int seq){
			// token is <qtype><use>retrn(5 digits)fldname
			// get the retrn number first, then fldname
			retrn = Integer.parseInt( tk.substring( 2, 7) );
			fld = tk.substring(7).trim();
			seqno = seq;
		}
		MRCOrderRow(int seqno, String fld, String fldds){
			this.seqno = seqno;
			this.fld = fld;
			this.fldds = fldds;
		}
	}

	/**
	 * get sequencing values presently used.  if return, means ordering
	 * if not, just a want on a field
	 */
	Vector getSeq(HttpServletRequest request, Connection conn) {

		// Reads every row of the table with no filter, sorted by OBJRSQ so the list shows the
		// saved order; on an SQLException the rows read so far, possibly none, are returned.
		String dct = getQualifiedTable("MRCOBJ01", request);
		String sql = "SELECT OBJRSQ, OBJNAM, OBJDSC From " + dct + " ORDER BY OBJRSQ";
		Vector vec = new Vector();
		MRCOrderRow row = null;

		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				row = new MRCOrderRow( rs.getInt(1), rs.getString(2), rs.getString(3));
				vec.add(row);
			}
		}
		catch(SQLException e) {
			System.err.println("Error in MRCOrder44.getSeq(): "+e);
			e.printStackTrace();
		}
		return vec;
	}
}
