/*
 * Renders the page that lists an application's selection conditions in their saved order, and
 * saves a reordered list posted back from it. doHTML reads the conditions with getSeq, which also
 * stores them in the session as FENNELIN97 objects, and fills the MRCOrder4.html template with one
 * row per condition. When the form comes back with program=add, doGet calls sequenceFile. It
 * parses each posted row value with MRCOrderRow and takes each row's FIELD from that session list
 * by its old sequence number. It then deletes and reinserts all FENNELIN97 rows of the
 * application, so getSeq must have run in the same session before a save.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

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
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCOrder4 extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * Session key of the FENNELIN97 list written by getSeq and read by sequenceFile; the same key
	 * with "-tim" appended holds the time of the last accepted save.
	 */
	private final static String SES_DCT97LIST = "MRCOrder4-dct97";
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		String q = req.getParameter("program");
		// program=add marks a posted save; any other value just renders the page.
		if (q != null && q.equals("add")) {
			String qtype = req.getParameter("QTYPE");
			String retrnp = req.getParameter("RETRN");
			String pgm = "GARTANIA.M09228s";
			sequenceFile(req,qtype);
			String saveonly = req.getParameter("saveonly");
			// saveonly=y redirects back to this page instead of GARTANIA.M09228s; both targets
			// receive the same QTYPE and RETRN.
			if (saveonly != null && saveonly.equals("y")) {
				pgm = "GARTANIA.MRCOrder4"; 
			}
			String url = pgm+"?QTYPE="+qtype+"&RETRN="+retrnp;
			 // Pauses 300 ms after the database write and before sending the redirect.
			 try{
		            Thread.sleep(300);
		        }catch(InterruptedException e){
		            e.printStackTrace();
		        }
			 url = resp.encodeRedirectURL(url);
			 resp.sendRedirect(url);
			return; 
		} 
		doHTML(req,resp);
	}
	void doHTML(HttpServletRequest req, HttpServletResponse rs)
			throws IOException {
		// Streams the template in four passes over one reader: lines before BEGIN_PAGET are
		// printed at once, lines up to BEGIN_FILL_TABLE are buffered as the page header, trimmed
		// lines up to END_FILL_TABLE are joined into one row prototype, and the rest is printed
		// after the header and rows. The marker lines themselves are never printed.
		rs.setContentType("text/html");
		PrintWriter out = rs.getWriter();
		String userfile_path = "";
		String qtype = req.getParameter("QTYPE");
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String row1 = "";
		String row = "";
		
		InputStream is = this.getClass().getResourceAsStream("MRCOrder4.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
	    StringBuffer paget = new StringBuffer();//save parts of html source
	    StringBuffer allrows = new StringBuffer();
	    while (br.ready() && !isPaget) {
			output = br.readLine();

			//check to insert the userfile qualifier
			if (output.indexOf("user_file") > 0) {
				 insertUserFile("user_file",output,out,userfile_path, qtype);
				continue;
			}
            if (output.indexOf("BEGIN_PAGET") >= 0) {
            	isPaget = true;
            	continue;
            }
			out.println(output);
	    }
	    while (br.ready() && isPaget && !isTableStart) {
	    	  output = br.readLine();
  	  		  if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
  	  			  isTableStart = true;
  	  			  isPaget = false;
  	  			  continue;
  	  		}
  	  		paget = paget.append(output+"\n");
	    }
	    
	    //get row prototype <tr>
	    while (br.ready() && !isTableEnd && isTableStart) {
	    	   output = br.readLine().trim();
  	  		  if (output.lastIndexOf("END_FILL_TABLE") >= 0) {
  	  			  isTableEnd = true;
  	  			  continue;
  	  		}
  	  		row1 = row1+output;
	    }
		String retrnp = req.getParameter("RETRN");
		String desc = getAppDescription(req);
		Connection conn = getConn(req," ");
		// Reading the rows also refreshes the session list that a later save looks up; the
		// connection is released before any HTML is built.
		List seqs = (List)getSeq(req,conn);
		disconnect(conn,req);
		Iterator it = seqs.iterator();
		MRCOrderRow or = null;
		int panelSize =seqs.size();
		String oValue = "";
		String txt = "";
		int startNum= 0;
		int cnt = 1;
		int groups = 0; //number of groups
		while (it.hasNext()) {
			or = (MRCOrderRow) it.next();
			// Pads the sequence number to three digits, e.g. 7 becomes "007" and 42 becomes "042";
			// it forms the element ids and part of the posted value.
			String seqp = ""+or.seqno;
			if (or.seqno < 10) seqp = "00"+or.seqno;
			else
				if (or.seqno < 100) seqp = "0"+or.seqno;
			String oValue3 = or.value3.trim();
			// Packs the row so MRCOrderRow can parse it by position: QTYPE and "_" at 0–1, RETRN
			// at 2–6, ANDOR at 7, sequence at 8–10, relation at 11–12, delimiter at 13, value3
			// from 14. QTYPE "I", RETRN 42, "A", seqno 3, relation "EQ", delimiter " " and value
			// "32" give "I_00042A003EQ 32" when make5digit yields five characters.
			oValue = qtype+"_"+make5digit(retrnp)+or.andor+seqp+or.rel+or.deli+oValue3;
			String ao = or.andor.equals("A")?" &nbsp; <b>AND</b>":" &nbsp; <b>OR</b>";
			
			String inpLeft = "",inpRight= "";
			// getSeq sets BLEFT to an empty string when the column is null, so rows it builds
			// always take this branch.
			if (or.getBleft() != null) {//has left group
				groups ++;
				ao = 
				"\n "
				+"&nbsp; <select id=\"SIID\" "
				+ "style=\"width:65px\"><option value=\"A\" selected>And</option>"
			    + "<option value=\"O\">Or</option></select>";
                if (!or.andor.equals("A"))
					ao="\n "
						+"&nbsp; <select id=\"SIID\" "
						+ "style=\"width:65px\"><option value=\"A\">And</option>"
				     + "<option value=\"O\" selected>Or</option></select>";				
				ao = StringUtils.replace(ao, "SIID", "SI"+seqp);
				inpLeft = "\n "
					 +"<span class=\"aplus\">"
					 +"\n  <i title=\"Click to add a group boundary\" "
					 +"class=\"icon-plus  icon-large addbk\" id=\"AID\"></i>"
					 +"\n  <i title=\"Click to remove a group boundary\" "
					 +"class=\"icon-minus icon-large rmvbk\" id=\"XID\"></i>"
					 +"\n</span>"
					 + "\n <span id=\"LDLID\" class=\"dspleft\"></span>";
			    inpLeft = 
				   inpLeft
					+"\n   "
					+"<input type=\"hidden\" id=\"LID\" name=\"LNAME\" value=\"LVALUE\""
				+" style=\"width:30px\" title=\"Grouping selections using (\" class=\"group inpgroupl\"> &nbsp; ";
				inpLeft = StringUtils.replace(inpLeft, "LNAME", "L"+seqp);
				// Replacing "LID" also rewrites the span id "LDLID" to "LDLI" plus the sequence,
				// e.g. "LDLI003"; "LNAME" is replaced first. The escaped BLEFT text goes in last,
				// so no later replacement can alter it.
				inpLeft = StringUtils.replace(inpLeft, "LID", "LI"+seqp);
				inpLeft = StringUtils.replace(inpLeft, "AID", "AI"+seqp);
				inpLeft = StringUtils.replace(inpLeft, "XID", "XI"+seqp);
				inpLeft = StringUtils.replace(inpLeft, "LVALUE", StringEscapeUtils.escapeHtml(or.getBleft()));
				inpRight = 
					"\n <input type=\"hidden\" id=\"RID\" name=\"RNAME\" value=\"RVALUE\" "
		    			+ "style=\"width:30px\" title=\"Grouping selections using )\" class=\"group inpgroupr\"> &nbsp; ";
					inpRight = inpRight 
							+ "\n <span id=\"RDRID\" class=\"dspright\"></span> ";
					inpRight = inpRight
					+ "\n <span class=\"aplus\"> \n"
					+ "  <i title=\"Click to add a group boundary\" class=\"icon-plus icon-large addbk2\" id=\"VID\"></i>\n"
					+ "  <i title=\"Click to remove a group boundary\" class=\"icon-minus icon-large rmvbk2\" id=\"YID\"></i>\n"
					+ " </span>";
					inpRight = StringUtils.replace(inpRight, "RNAME", "R"+seqp);
					// Likewise "RID" turns "RDRID" into "RDRI" plus the sequence number; the
					// escaped BRIGHT text is inserted last.
					inpRight = StringUtils.replace(inpRight, "RID", "RI"+seqp);
					inpRight = StringUtils.replace(inpRight, "VID", "VI"+seqp);
					inpRight = StringUtils.replace(inpRight, "YID", "YI"+seqp);
					inpRight = StringUtils.replace(inpRight, "RVALUE", StringEscapeUtils.escapeHtml(or.getBright()));
			}
		     txt = inpLeft;
			 String reldesc = GARTANIAUtil.relationText(or.rel);
		     txt = txt + "\n <span class=\"select1\"> \n   <b>"+or.fld.trim()+"</b> - "+or.fldds.trim()
		          +" &nbsp; <b>"+reldesc+"</b> &nbsp; "+StringEscapeUtils.escapeHtml(or.value3)+"&nbsp; \n </span> "; 
			 txt = txt + inpRight;
			 txt = txt+ao+"\n";
			row = row1;
			String hideme = "";
			// Rows with relation "R1" get the hideme class.
			if (or.rel.equals("R1")) hideme = "hideme";
			row = varReplace(row,"F_hideme",hideme);
			row = varReplace(row,"F_id","I"+seqp);
			row = varReplace(row,"F_value",StringEscapeUtils.escapeHtml(oValue));
			row = varReplace(row,"F_text",txt);
			row = varReplace(row,"F_SEQNO",""+or.seqno);
			row = varReplace(row,"F_DATA_SEL",StringEscapeUtils.escapeHtml(or.getSelectType()));
			row = varReplace(row,"F_DATA_DFT",StringEscapeUtils.escapeHtml(or.getDefaultVal()));
			String cls = "one";
			// Rows alternate between classes "one" and "two", with the first row getting "one".
			if (cnt % 2 == 0) cls = "two";
			cnt ++;
			String cls2 = cls;
			row = varReplace(row,"F_CLASS",cls2);
			allrows.append(row+"\n");
			
		}
		
	    //process the Paget here
		ConditionalNav nav = new ConditionalNav();
		// F_size receives the number of condition rows.
		String pt = varReplace(paget.toString(), "F_size", ""+panelSize);
		// The header and every trailing template line pass through ConditionalNav.setNavobj with 4
		// before printing.
		pt = nav.setNavobj(null, req,4,pt);
		pt = varReplace(pt,"F_program","add");
		pt = varReplace(pt,"F_pgm",getTargetPgm(req));
		pt = varReplace(pt,"F_QTYPE",StringEscapeUtils.escapeHtml(qtype));
		pt = varReplace(pt,"F_RETRN",StringEscapeUtils.escapeHtml(retrnp));
		pt = varReplace(pt,"F_VDESC",desc);
		// F_VDESC gets the full description, F_DESC the result of MrcUtil.desc30.
		desc = MrcUtil.desc30(desc);
		pt = varReplace(pt,"F_DESC",desc);
		pt = varReplace(pt,"F_STRNUM",""+startNum);
		String user = getUserFromSession(req);
		String dct = getFenneLin(req);
		pt = varReplace(pt,"mrc_USER",user);
		pt = varReplace(pt,"mrc_DCT",dct);
		out.println(pt);
		out.println(allrows);
		while (br.ready()) {
			output = br.readLine();
			output = nav.setNavobj(null, req,4,output);
			if (output.indexOf("user_file") > 0) {
				 insertUserFile("user_file",output,out,userfile_path);
				continue;
			}
			out.println(output);
		}
		is.close();
		br.close();
	}
	boolean sequenceFile(HttpServletRequest req,String qtype) {
		// N0_lst is a comma-separated list of row values in their new order, and the n-th value
		// gets sequence number n, starting at 1. Always returns true. RETRN must parse as an
		// integer, and the session list from getSeq must hold every posted old sequence number.
		boolean ok = true;
		//ignore a repeated call arriving within 200 ms of the previous one
		long tim0 = System.currentTimeMillis();
		System.out.println("MRCOrder4.sequenceFile() accessed at: "+tim0);
		Long last = (Long) req.getSession().getAttribute(SES_DCT97LIST + "-tim");
		// Example: an accepted call at 1000 ms stores 1000; a second at 1150 ms is dropped because
		// 150 < 200, and dropped calls never update the stored time.
		if (last != null && tim0 - last < 200) return ok;
		req.getSession().setAttribute(SES_DCT97LIST + "-tim", tim0);
		String retrnp = null;
		String s = req.getParameter("N0_lst");
		int strnum = 0;
		StringTokenizer token = new StringTokenizer(s,",");
		Vector<MRCOrderRow> vfield = new Vector<MRCOrderRow>();
		String tk = "";
		int seq = strnum;
		while (token.hasMoreTokens()) {
			tk = token.nextToken();
			seq++;
			vfield.add(new MRCOrderRow(tk, seq));
		}
		MRCOrderRow row = null;
		 retrnp = req.getParameter("RETRN");//need to get retrn first
		int retrn = Integer.parseInt(retrnp);
		
		HttpSession ses = req.getSession();
		List<FENNELIN97> olddct97 =  (ArrayList)ses.getAttribute(SES_DCT97LIST);
		List<FENNELIN97> dct97s = new ArrayList<FENNELIN97>();
		Iterator<?> it = vfield.iterator();
		while (it.hasNext()) {
			row = (MRCOrderRow)it.next();
			// FIELD comes from the session copy matched by the old sequence number; relation,
			// value and delimiter come from the posted value, and AND/OR from its _ANDOR_ part.
			FENNELIN97 old97 = FENNELIN97.recordBySEQNOFromList(row.oldSeqno, olddct97);
		    FENNELIN97 dct = new FENNELIN97(retrn,qtype,
											old97.FIELD,row.and_or,
											" ",
											row.oldrel,
											row.seqno,
											row.oldvalue3,
											row.oldDeli);
		    dct.setBleft(row.getBleft());
		    dct.setBright(row.getBright());
		    dct.setSelectType(row.selectType);
		    dct.setDefaultVal(row.defaultVal);
		    dct97s.add(dct);
		}
		//write to database
		String qli = getUserLibFileQualifier(req);
		Connection conn= getConn(req," ");
		// All rows of this RETRN and QTYPE are deleted before inserting, so the posted list
		// replaces them entirely.
		FENNELIN97.deleteByApp(qli, retrn, qtype,conn);
		FENNELIN97.insertList(qli, dct97s, conn);
		disconnect(conn, req);
		return ok;
	}
	 public String getTargetPgm(HttpServletRequest req) {
		   // The result fills the F_pgm slot of the page header.
		   String qtype = req.getParameter("QTYPE");
		   String pgm = "";
		   if (qtype.equalsIgnoreCase("I")) pgm = "GARTANIA.I09229s?PROGM=GARTANIA.MRC900";
		   if (qtype.equalsIgnoreCase("R")) pgm = "GARTANIA.I09229s?PROGM=GARTANIA.MRC900R";
		   if (qtype.equalsIgnoreCase("S")) pgm = "GARTANIA.I09229s?PROGM=GARTANIA.MRC900S";
		   if (qtype.equalsIgnoreCase("M")) pgm = "GARTANIA.I09229s?PROGM=GARTANIA.MRC900M";
		   pgm = "GARTANIA.M09228s";
		   return pgm;
	  }
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req,resp);
	}
	
	
	
	Vector<MRCOrderRow> getSeq(HttpServletRequest req, Connection conn) {
		// Reads the FENNELIN97 rows for the RETRN and QTYPE parameters ordered by SEQNO, building
		// a display row with a field description for each. Matching FENNELIN97 objects go into the
		// session for sequenceFile. On SQLException the error is logged, and the rows read so far
		// are both returned and stored.
		String qtype = req.getParameter("QTYPE");
		String retrnp = req.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		String dct97 = this.getQualifiedTable("FENNELIN97", req);
		String sql = "SELECT * FROM "+dct97+" WHERE RETRN=? AND QTYPE=? ORDER BY SEQNO";
		Vector<MRCOrderRow> vec = new Vector<MRCOrderRow>();
		MRCOrderRow row = null;
		List<FENNELIN97> dct97s = new ArrayList<FENNELIN97>();
		 try{
			    PreparedStatement stmt = conn.prepareStatement(sql);
			    stmt.setInt(1, retrn);
			    stmt.setString(2, qtype);
				ResultSet rs = stmt.executeQuery();
				ResultSetMetaData rsmd= rs.getMetaData();
				int cols = rsmd.getColumnCount();
				
			   while (rs.next()) {
				   int seq = rs.getInt("SEQNO");
				   String fld = rs.getString("FIELD");
				   String rel = rs.getString("RELTN");
				   String v3 = rs.getString("VALUE3");
				   String andor = rs.getString("ANDOR");
				   String deli = rs.getString("DELIMIT");
	
				   String ds = fieldDesc(req,conn,fld,qtype, retrn);
				   row = new MRCOrderRow(seq,fld,ds,rel,v3,andor,deli);
				   vec.add(row);
				   //-- update the selection list to Dict97
				   FENNELIN97 dct97Item = new FENNELIN97(retrn,qtype,fld,andor," ",rel,seq,v3,deli);
				   dct97s.add(dct97Item);
				   //for the left/right fields....
				   String left = rs.getString("BLEFT");
				   String right = rs.getString("BRIGHT");
				   // A null BLEFT or BRIGHT becomes an empty string; other values are trimmed.
				   left = left == null?"":left.trim();
				   right = right == null?"":right.trim();
				   row.setBleft(left);
				   row.setBright(right);
				   dct97Item.setBleft(left);
				   dct97Item.setBright(right);
				   
				   	//add display type and default val;
				     row.selectType = "";
					 row.defaultVal = "";
				   // Tables with more than 12 columns give the select type and default value at
				   // positions 12 and 13, with nulls turned empty; otherwise both stay empty.
				   if (cols > 12) {
					   String selectType = rs.getString(12);    
					   String dftval = rs.getString(13);
					   selectType = selectType == null?"":selectType;
					   dftval = dftval == null?"":dftval;
					   row.selectType = selectType;
					   row.defaultVal = dftval;
				   }
			   }
		   }catch(SQLException e) {
			   log.error("sql="+sql,e);
		   }
		 HttpSession ses = req.getSession();
		 ses.setAttribute(SES_DCT97LIST, dct97s);
		 return vec;
	 }
	 String fieldDesc(HttpServletRequest req,Connection conn,
			 String fldName, String qtype, int retrn) {
		 	// Looks the description up in FENNELIN02 first, then in this application's FENNELIN96
		 	// entry, and returns "Desc not found" when neither has the field.
		 	String desc = "Desc not found";
			String qli = getUserLibFileQualifier(req);
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli,fldName, conn);
			if (dct02 != null) {
				desc = dct02.FLDDS;
				return desc;
			}
		    //else look in FENNELIN96
			FENNELIN96 dct96 = FENNELIN96.recordByName(qli,retrn, qtype, fldName, conn);
			desc = dct96!=null?dct96.FLDDS:desc;
			return desc;
	 }
	 /**
	  * One condition row, built either from a database row for display or from a posted value for
	  * a save, each path filling a different set of fields.
	  */
	 class MRCOrderRow {
		 int retrn;
		 int seqno;
		 int scrsq;
		 String fld;
		 String fldds;
		 String rel;// relation string
		 String value3;// value from requester, like "32"
		 String andor;
		 int oldSeqno;
		 String oldrel;
		 String oldvalue3;
		 String oldandor;
		 String deli;
		 String oldDeli;
		 private String bleft;
		 private String bright;
		 private String and_or;
		 private String selectType;
		 private String defaultVal; 
		 MRCOrderRow(String tk, int seq) {
			// Parses a posted value by position, e.g. "I_00042A003EQ 32" gives RETRN 42, old
			// AND/OR "A", old sequence 3, relation "EQ", delimiter " " and value "32". The new
			// sequence is the position passed by the caller.
			this.retrn = Integer.parseInt(tk.substring(2,7));
			oldandor = tk.substring(7,8);
			this.oldSeqno = Integer.parseInt(tk.substring(8,11));
			this.oldrel = tk.substring(11,13);
			this.oldDeli = tk.substring(13,14);
			this.oldvalue3 = tk.substring(14).trim();
			/************************************
			 * extract BLEFT, BRIGHT, and/or, select type and default value from value3
			 * the format is <value3>_LEFT_<bleft>_RIGHT_<bright>_ANDOR_<andor>_SEL_<sel>_DFT_<dft>
			 *********************************************/
			
			String val = this.oldvalue3;
			int po1 = val.indexOf("_LEFT_");
			int po2 = val.indexOf("_RIGHT_");
			int po3 = val.indexOf("_ANDOR_");
			int po4 = val.indexOf("_SEL_");
			int po5 = val.indexOf("_DFT_");
			// Once _LEFT_ and _RIGHT_ appear, _ANDOR_, _SEL_ and _DFT_ must follow in that order.
			// "32_LEFT_(_RIGHT__ANDOR_A_SEL_x_DFT_" gives value "32", BLEFT "(", BRIGHT "", AND/OR
			// "A", select type "x" and default "". Without the two markers, the group, AND/OR,
			// select-type and default fields stay null.
			if (po1 >= 0 && po2 > 0) {
				this.oldvalue3 = val.substring(0, po1);
				String lt = val.substring(po1+6, po2);
				this.bleft = lt;
				String rt = val.substring(po2+7, po3);
				this.bright = rt;
				String ao = val.substring(po3+7, po4);
				this.and_or = ao;
				String sel = val.substring(po4+5,po5);
			    this.selectType = sel;
				String dft = val.substring(po5+5);
				this.defaultVal = dft;
				
			}
			
			this.seqno = seq;
		 }
		 MRCOrderRow(int seqno,String fld,String fldds,
				 String rel, String value3,String andor,
				 String deli
		 ){
			 this.seqno = seqno;
			 this.fld = fld;
			 this.fldds = fldds;
			 this.rel = rel;
			 this.value3 = value3;
			 this.andor = andor;
			 // A null or empty delimiter becomes one space, so it keeps its one-character slot and
			 // value3 still starts at position 14.
			 deli = (deli == null || deli.equals(""))?" ":deli;
			 this.deli = deli;
		 }
		public String getBleft() {
			return bleft;
		}
		public void setBleft(String bleft) {
			this.bleft = bleft;
		}
		public String getBright() {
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
