/*
 * Servlet that shows the saved selection rows of a prejoin table as an orderable, groupable list,
 * and saves the order the page posts back. A plain request renders the page. getSeq reads the
 * rows, stores a copy in the session and feeds doHTML, which fills an HTML template around one row
 * template per row. A post with program=add calls sequenceFile, which parses the posted row tokens
 * and rebuilds the stored rows. It needs the session copy from an earlier render to recover each
 * row's field name, then redirects.
 */
package com.jaldelor.globaljoin;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.GARTANIAUtil;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.globalcalc.FENNELIN96G;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97;
import mrc.dictionary.FENNELIN97G;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCOrder4 extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * Session key for the row list saved by getSeq. With the suffix "-tim" it also holds the time
	 * of the last save.
	 */
	private static final String SES_DCT97LIST = "MRCOrder4-dct97";

	/**
	 * With program=add, the posted order is saved before redirecting. The target is the M09229
	 * list filtered to this table, or this page again when saveonly is "y".
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException,
			IOException
    {

    	String program = request.getParameter("program");
		String jtable = request.getParameter("JTABLE");

    	if (program != null && program.equals("add"))
    	{
    		String jtablee = GARTANIAUtil.encodeForUrl(jtable);
    		String pgm = "prejoinM09229?slnk=1&rls_PROFL=EQ&val_PROFL=" + jtablee;

           	sequenceFile(request, jtable);

    		String saveonly = request.getParameter("saveonly");

    		if (saveonly != null && saveonly.equals("y")) {
				pgm = "prejoinMRCOrder4?JTABLE=" + jtablee;
			}

    		String url = pgm;

    		try {
				// The redirect follows a 300 ms pause. An interrupt only prints its stack trace,
				// and the redirect still goes ahead.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			url = response.encodeRedirectURL(url);
			response.sendRedirect(url);

    		return;
    	}

    	doHTML(request, response);
	}

    /**
     * Reads the template in three stages before any rows are built. First, lines are copied out up
     * to the BEGIN_PAGET marker. Next, the page header is gathered until BEGIN_FILL_TABLE. Then
     * the single-row template is gathered until END_FILL_TABLE. The rest of the template is copied
     * after the rows.
     */
    void doHTML(HttpServletRequest request, HttpServletResponse response)
    	throws IOException
    {
        response.setContentType("text/html");

        PrintWriter out = response.getWriter();
        String userfile_path = "";
        boolean isTableStart = false;
        boolean isTableEnd   = false;
        boolean isPaget      = false;
        String  output       = "";

        String row1		 = "";
        String row 		 = "";

        // read html source
        InputStream is = getClass().getResourceAsStream("MRCOrder4.html");
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        // add html up to first TABLE design part
        StringBuffer paget = new StringBuffer();
        StringBuffer allrows = new StringBuffer();

        while (br.ready() && (! isPaget))
        {
            output = br.readLine();

        	// A match at position 0 is not counted here, so such a line is printed as-is.
        	if (output.indexOf("user_file") > 0)
            {
                this.insertUserFile("user_file", output, out, userfile_path, "I");
            }
            else if (output.indexOf("BEGIN_PAGET") >= 0)
            {
                isPaget = true;
            }
            else
            {
            	out.println(output);
			}

        }

        while (br.ready() && (isPaget) && (! isTableStart))
        {
            output = br.readLine();

            if (output.indexOf("BEGIN_FILL_TABLE") >= 0)
            {
                isTableStart = true;
                isPaget      = false;
            }
            else
            {
              	paget = paget.append(output + "\n");
          	}

        }

        // read in the html block that constructs 1 query arg field row
        // ===============================================================
        while (br.ready() && (! isTableEnd) && (isTableStart))
        {
            // Row template lines are trimmed and joined without line breaks, so placeholders that
            // span lines end up adjacent.
            output = br.readLine().trim();

            if (output.lastIndexOf("END_FILL_TABLE") >= 0)
            {
                isTableEnd = true;
            }
            else
            {
            	row1 = row1 + output;
            }

        }

        // construct application detail fields
        String desc = getAppDescription(request);

     	String jtable = request.getParameter("JTABLE");
     	String jtableh = StringEscapeUtils.escapeHtml(jtable);

     	Connection conn = getConn(request, " ");
     	// getSeq also replaces the session row list, which a later save depends on.
     	List<MRCOrderRow> seqs     = getSeq(request, conn);
     	disconnect(conn, request);

     	Iterator<MRCOrderRow> it = seqs.iterator();
     	MRCOrderRow or = null;

        int panelSize = seqs.size();
        String val = "";
        String txt = "";
        int startNum = 0;

        int cnt = 1;
        int groups = 0;

	  	while (it.hasNext())
	  	{
	  		or = it.next();

	  		String seqp = "" + or.seqno;

	  		// Pads to three digits: 5 gives "005" and 42 gives "042". The parser reads exactly
	  		// three digits, so the layout stays fixed for sequence numbers below 1000.
	  		if (or.seqno < 10) {
				seqp = "00" + or.seqno;
			}
	  		else if (or.seqno < 100) {
				seqp = "0" + or.seqno;
			}

	  		// Value layout: table, "___", one and/or letter, three-digit sequence number,
	  		// two-letter relation, one delimiter character, then the value. It matches the fixed
	  		// offsets MRCOrderRow(String, int) reads back from N0_lst tokens.
	  		val = jtableh + "___" + or.andor + seqp + or.rel + or.deli + or.value3;

	  		String ao = or.andor.equals("A")?" &nbsp; <b>AND</b>":" &nbsp; <b>OR</b>";
	  		String inpLeft = "";
	  		String inpRight = "";

	  		// getSeq always sets bleft to a string, so rows read from the table always get the
	  		// And/Or select and group inputs. The plain AND/OR text is used only when bleft is
	  		// null.
	  		if (or.getBleft() != null) {
	  			groups++;
	  			ao = "\n &nbsp; <select id=\"SIID\" style=\"width:65px\"><option value=\"A\" selected>And</option><option value=\"O\">Or</option></select>";

	  			if (! or.andor.equals("A")) {
					ao = "\n &nbsp; <select id=\"SIID\" style=\"width:65px\"><option value=\"A\">And</option><option value=\"O\" selected>Or</option></select>";
				}

	  			// Every id and name gets the padded sequence number, for example SI005, L005 and
	  			// R005, so each row's controls stay distinct.
	  			ao = StringUtils.replace(ao, "SIID", "SI" + seqp);
	  			inpLeft =
	  			"\n <span class=\"aplus\">" +
	  			"\n  <i title=\"Click to add a group boundary\" class=\"icon-plus  icon-large addbk\" id=\"AID\"></i>" +
	  			"\n  <i title=\"Click to remove a group boundary\" class=\"icon-minus icon-large rmvbk\" id=\"XID\"></i>" +
	  			"\n</span>" +
	  			"\n <span id=\"LDLID\" class=\"dspleft\"></span>";

	  			inpLeft += "\n   <input type=\"hidden\" id=\"LID\" name=\"LNAME\" value=\"LVALUE\" style=\"width:30px\" title=\"Grouping selections using (\" class=\"group inpgroupl\"> &nbsp; ";
	  			inpLeft = StringUtils.replace(inpLeft, "LNAME", "L" + seqp);
	  			inpLeft = StringUtils.replace(inpLeft, "LID", "LI" + seqp);
	  			inpLeft = StringUtils.replace(inpLeft, "AID", "AI" + seqp);
	  			inpLeft = StringUtils.replace(inpLeft, "XID", "XI" + seqp);
	  			inpLeft = StringUtils.replace(inpLeft, "LVALUE", or.getBleft());

	   			inpRight = "\n <input type=\"hidden\" id=\"RID\" name=\"RNAME\" value=\"RVALUE\" style=\"width:30px\" title=\"Grouping selections using )\" class=\"group inpgroupr\"> &nbsp; ";
	   			inpRight += "\n <span id=\"RDRID\" class=\"dspright\"></span> ";
	   			inpRight += "\n <span class=\"aplus\"> " +
	  	  			"\n  <i title=\"Click to add a group boundary\" class=\"icon-plus icon-large addbk2\" id=\"VID\"></i>" +
	  	  			"\n  <i title=\"Click to remove a group boundary\" class=\"icon-minus icon-large rmvbk2\" id=\"YID\"></i>" +
	  	  			"\n </span>";

	   			inpRight = StringUtils.replace(inpRight, "RNAME", "R" + seqp);
	   			inpRight = StringUtils.replace(inpRight, "RID", "RI" + seqp);
	   			inpRight = StringUtils.replace(inpRight, "VID", "VI" + seqp);
	   			inpRight = StringUtils.replace(inpRight, "YID", "YI" + seqp);
	   			inpRight = StringUtils.replace(inpRight, "RVALUE", or.getBright());
	  		}

	  		txt = inpLeft;
	  		String reldesc = GARTANIAUtil.relationText(or.rel);
	  		txt += "\n <span class=\"select1\"> " +
	  				"\n   <b>" + StringEscapeUtils.escapeHtml(or.fld.trim()) + "</b> " +
	  				"- " + StringEscapeUtils.escapeHtml(or.fldds.trim()) +
	  				" &nbsp; <b>" + reldesc + "</b> &nbsp; " + StringEscapeUtils.escapeHtml(or.value3) + "&nbsp; \n " +
	  				"</span> ";

	  		txt += inpRight;

           	txt += ao + "\n";

	  		row = row1;
	  		String hideme = "";

	  		// Rows with relation "R1" get the "hideme" class in the row template.
	  		if (or.rel.equals("R1")) {
				hideme = "hideme";
			}

	  		row = varReplace(row, "F_hideme", hideme);
	  		row = varReplace(row, "F_id", "I" + seqp);
	  		row = varReplace(row, "F_value", val.trim());
	  		row = varReplace(row, "F_text", txt);
	  		row = varReplace(row, "F_SEQNO", "" + or.seqno);

	  		row = varReplace(row, "F_DATA_SEL", or.getSelectType());
	  		row = varReplace(row, "F_DATA_DFT", or.getDefaultVal());

	  		String cls = "one";
	  		// Rows alternate classes: the first row is "one", the second "two", and so on.
	  		if (cnt % 2 == 0 )
    		{
    			cls = "two";
    		}

	  		cnt++;

	  		String cls2 = cls;
	  		row = varReplace(row, "F_CLASS", cls2);
	  		allrows.append(row + "\n");
	  	}

        ConditionalNav nav = new ConditionalNav();

        // F_size receives the row count.
        String pt = varReplace(paget.toString(), "F_size", "" + panelSize);
        pt = nav.setNavobj(null, request, 4, pt);

        pt = varReplace(pt, "F_program", "add");

        pt = varReplace(pt, "F_pgm", "FFFFFF");
        pt = varReplace(pt, "F_QTYPE", "QQQQQQTYPE");
        pt = varReplace(pt, "F_RETRN", "RETRNPPPPPPPPPPPP");
        pt = varReplace(pt, "F_VDESC", desc);

        // F_VDESC gets the full description and F_DESC the result of desc30.
        desc = MrcUtil.desc30(desc);
        pt = varReplace(pt, "F_DESC", desc);
        pt = varReplace(pt, "F_STRNUM", "" + startNum);

        String jtablee = GARTANIAUtil.encodeForUrl(jtable);
        pt = varReplace(pt, "F_UJTABLE", jtablee);
        pt = varReplace(pt, "F_JTABLE", jtableh);

        String user = getUserFromSession(request);
        String dct = getFenneLin(request);

        pt = varReplace(pt, "mrc_USER", user);
        pt = varReplace(pt, "mrc_DCT", dct);

        // print page till table part starts

        out.println(pt);

        // print table part, row of fields
        out.println(allrows);

        // print remaining part of the page

        while (br.ready())
        {
            // Each remaining line goes through setNavobj. User-file lines go through the
            // four-argument insertUserFile, and other lines get F_UJTABLE filled.
            output = br.readLine();
            output = nav.setNavobj(null, request, 4, output);

            if (output.indexOf("user_file") > 0)
    		{
        		this.insertUserFile("user_file", output, out, userfile_path);
    		}
            else
            {
            	output = varReplace(output, "F_UJTABLE", jtablee);
            	out.println(output);
        	}

        }

        // close input streams
        is.close();
        br.close();

    }

    /**
     * Rebuilds the table's stored rows from the comma-separated N0_lst tokens. A token's position
     * gives its new sequence number, from 1 upward. The row list saved in the session by getSeq
     * must exist and hold every old sequence number posted.
     */
    boolean sequenceFile(HttpServletRequest request, String jtable) {
        boolean ok = true;

        long tim0 = System.currentTimeMillis();
        log.info("MRCOrder4.sequenceFile() accessed at: " + tim0);

        Long last = (Long) request.getSession().getAttribute(SES_DCT97LIST + "-tim");
        // A second call in the same session within 200 ms of the last one returns without saving.
        if (last != null && tim0 - last < 200) {
			return ok;
		}

        request.getSession().setAttribute(SES_DCT97LIST + "-tim", tim0);

        String s = request.getParameter("N0_lst");

        int strnum = 0;

        StringTokenizer token = new StringTokenizer(s, ",");
        Vector<MRCOrderRow> vfield = new Vector<MRCOrderRow>();

        String tk = "";
        int seq = strnum;

        while (token.hasMoreTokens()) {
            tk = token.nextToken();
            seq++;

            vfield.add(new MRCOrderRow(tk, seq));
        }

        // update dct97: seqno, ao
        MRCOrderRow row = null;

        HttpSession ses = request.getSession();
		@SuppressWarnings("unchecked")
		List<FENNELIN97> olddct97 = (ArrayList<FENNELIN97>) ses.getAttribute(SES_DCT97LIST);

		List<FENNELIN97> dct97s = new ArrayList<FENNELIN97>();

        for (Iterator<?> it = vfield.iterator(); it.hasNext();)
        {
            row = (MRCOrderRow) it.next();
            // The field name is not in the posted token, so it is taken from the session row with
            // the token's old sequence number.
            FENNELIN97 old97 = FENNELIN97.recordBySEQNOFromList(row.oldSeqno, olddct97);

            // and/or, bleft, bright, select type and default come from the value markers. The
            // and/or letter at the token's fixed position is not used.
            FENNELIN97 dct = new FENNELIN97(0,
            		"",
            		old97.FIELD,
            		row.and_or,
            		" ",
            		row.oldrel,
            		row.seqno,
            		row.oldvalue3,
            		row.oldDeli);

            dct.PROFL = jtable;

            dct.setBleft(row.getBleft());
            dct.setBright(row.getBright());

            dct.setSelectType(row.selectType);
            dct.setDefaultVal(row.defaultVal);

        	dct97s.add(dct);
        }

        String qli = getUserLibFileQualifier(request);
     	Connection conn = getConn(request, " ");

        try
        {
    		// All rows for the table are deleted and then the new list is inserted. A failure
    		// prints its trace, still returns true, and the connection is released in finally.
    		FENNELIN97G.deleteTable(qli, jtable, conn);
    		FENNELIN97G.insert(qli, dct97s, jtable, conn);
        }
        catch (SQLException e)
        {
        	e.printStackTrace();

        	return ok;
		}
        finally
        {
         	disconnect(conn, request);
        }

        return ok;
    }

    public String getTargetPgm(HttpServletRequest request) {
        return "";
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        doGet(request, response);
    }

    /**
     * Reads the table's rows ordered by SEQNO into display rows. The same data is kept as
     * FENNELIN97 records, and that list is stored in the session for sequenceFile. An SQL error is
     * logged and returns whatever rows were read so far.
     */
    Vector<MRCOrderRow> getSeq(HttpServletRequest request, Connection conn) 	{
    	String jtable = request.getParameter("JTABLE");
    	String dct97 = getQualifiedTable("FENNELIN97G", request);
    	String sql = "SELECT * FROM " + dct97 + " WHERE   PROFL=? ORDER BY SEQNO";
    	Vector<MRCOrderRow> vec = new Vector<MRCOrderRow>();
    	MRCOrderRow row = null;

    	List<FENNELIN97> dct97s = new ArrayList<FENNELIN97>();

		try {
			PreparedStatement   stmt = conn.prepareStatement(sql);
			stmt.setString(1, jtable);

    		ResultSet rs = stmt.executeQuery();

    		while (rs.next()) {
    			int seq = rs.getInt("SEQNO");
    			String fld = rs.getString("FIELD");
    			String rel = rs.getString("RELTN");
    			String v3 = rs.getString("VALUE3");
    			String andor = rs.getString("ANDOR");
    			String deli = rs.getString("DELIMIT");

    			// One dictionary lookup runs per row, on the same connection.
    			String ds = fieldDesc(request, conn, fld, jtable);
    			row = new MRCOrderRow(seq, fld, ds, rel, v3, andor, deli);
    			vec.add(row);

    			FENNELIN97 dct970 = new FENNELIN97(0, "", fld, andor, " ", rel, seq, v3, deli);
    			dct970.PROFL = jtable;
                dct97s.add(dct970);

                // bleft bright
         		String left = rs.getString("BLEFT");
                String right  = rs.getString("BRIGHT");

             	left  = left == null ? "" : left.trim();
             	right = right == null ? "" : right.trim();

      	 		row.setBleft(left);
      	 		row.setBright(right);

      	 		dct970.setBleft(left);
      	 		dct970.setBright(right);

              	// SELECT TYPE
              	row.selectType = "";
              	row.defaultVal = "";

              	// Columns 12 and 13 are read by position as select type and default value, so they
              	// depend on the table's column order.
              	String selectType = rs.getString(12);
              	String dftval     = rs.getString(13);

               	selectType = selectType == null ? "" : selectType;
               	dftval = dftval == null ? "" : dftval;

              	row.selectType = selectType;
              	row.defaultVal = dftval;
    		}
    	} catch (SQLException e) {
            log.error("sql=" + sql, e);
        }

		HttpSession ses = request.getSession();
		ses.setAttribute(SES_DCT97LIST, dct97s);

    	return vec;
    }

    /**
     * The field's description comes from FENNELIN02 first, then from the table's calculation
     * record in FENNELIN96G. If neither holds the field, the result is "Desc not found".
     */
    String fieldDesc(HttpServletRequest request, Connection conn, String fldName, String jtable) {
    	String desc = "Desc not found";
    	String qli = getUserLibFileQualifier(request);

    	FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, fldName, conn);

    	if (dct02 != null) {
			desc = dct02.FLDDS;

			return desc;
		}


    	FENNELIN96 dct96 = FENNELIN96G.record(qli, jtable, fldName, conn);

    	if (dct96 != null) {
			desc = dct96.FLDDS;
		}

    	return desc;
    }

    /**
     * A single selection row. One constructor parses a posted token, filling the old* fields and
     * the marker fields; the other holds a row read from the database.
     */
    class MRCOrderRow {
    	int retrn;
    	int seqno;

    	int scrsq;
    	String fld;
    	String fldds;
    	String rel;
    	String value3;
    	String andor;
    	int oldSeqno;
    	String oldrel;
    	String oldvalue3;
    	String oldandor;
     	String deli;
    	String oldDeli;

    	String jtable;

    	private String bleft;
    	private String bright;
    	private String and_or;

    	private String selectType;
    	private String defaultVal;

    	/**
    	 * Example token "T1___A005EQ Xv_LEFT_(_RIGHT_)_ANDOR_O_SEL_s_DFT_d". With pos 2, the old
    	 * sequence number is 5, the relation "EQ", the delimiter " ", and the value "Xv". The
    	 * markers then give bleft "(", bright ")", and/or "O", select "s" and default "d".
    	 */
    	MRCOrderRow(String tk, int seq)  {
    		int pos = tk.indexOf("___");

    		this.jtable = tk.substring(0, pos);
    		// Offset pos+3 holds the and/or letter, which is skipped. Three digits follow at pos+4
    		// to pos+6.
    		oldSeqno = Integer.parseInt(tk.substring(pos + 4, pos + 7));
    		oldrel = tk.substring(pos + 7, pos + 9);
    		oldDeli = tk.substring(pos + 9, pos + 10);

    		oldvalue3 = tk.substring(pos + 10).trim();

    		// parse oldvalue3
    		String val = oldvalue3;

    		int po1 = val.indexOf("_LEFT_");
    		int po2 = val.indexOf("_RIGHT_");
    		int po3 = val.indexOf("_ANDOR_");

    		// select type
    		int po4 = val.indexOf("_SEL_");
    		int po5 = val.indexOf("_DFT_");

    		// Markers are parsed only when both _LEFT_ and _RIGHT_ occur after position 0.
    		// Otherwise the marker fields stay null and the whole text is the value. _ANDOR_,
    		// _SEL_ and _DFT_ must then follow in that order, or substring throws.
    		if (po1 > 0 && po2 > 0) {
    			oldvalue3 = val.substring(0, po1);

        		String lt = val.substring(po1 + 6, po2);
        		bleft = lt;

        		String rt = val.substring(po2 + 7, po3);
        		bright = rt;

        		String ao = val.substring(po3 + 7, po4);
        		and_or = ao;

        		// select type
        		String sel = val.substring(po4 + 5, po5);
        		selectType = sel;

        		String dft = val.substring(po5 + 5);
         		defaultVal = dft;
    		}

    		this.seqno = seq;
    	}

    	MRCOrderRow(int seqno, String fld, String fldds, String rel, String value3, String andor, String deli) {
    		this.seqno = seqno;
    		this.fld = fld;
    		this.fldds = fldds;
    		this.rel = rel;
    		this.value3 = value3;
    		this.andor = andor;

    		// A null or empty delimiter is stored as a single space, keeping the one-character
    		// slot in the posted value layout.
    		deli = (deli != null && !deli.equals("")) ? deli : " ";
    		this.deli = deli;
    	}

    	public String getBleft() {
			return bleft;
		}

    	public void setBleft(String bleft) {
			this.bleft = bleft;
		}

    	public String getBright() 	{
			return bright;
		}

		public void setBright(String bright) {
			this.bright = bright;
		}

		public String getSelectType() {
			return selectType;
		}

		public void setSelectType(String selectType) {
			this.selectType = selectType;
		}

		public String getDefaultVal() {
			return defaultVal;
		}

		public void setDefaultVal(String defaultVal) {
			this.defaultVal = defaultVal;
		}


    }
}
