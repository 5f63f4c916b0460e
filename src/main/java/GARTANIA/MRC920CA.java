/*
 * Serves the page on which the fields of a record are linked to fields the application already
 * uses, and saves the links the page posts back. doGet handles every request: when program is
 * "add" it lets addRow replace the stored join rows from a posted JSON list of field pairs. If
 * addRow returns no message, doGet redirects to the next step; otherwise it renders the page again
 * with the message through doHTML. doHTML streams the MRC920CA.html template and fills one marked
 * block with the field lists built by getFromFields and getToFields.
 */
package GARTANIA;

import GARTANIA.oth.Application;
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
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTJOIN2;

public class MRC920CA extends GARTANIABaseServlet {

	private static final long serialVersionUID = 1L;
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		String program = request.getParameter("program");
		String retrnp = request.getParameter("RETRN");
		// RETRN is parsed before anything else, so a missing or non-numeric value fails the
		// request with NumberFormatException.
		int retrn = Integer.parseInt(retrnp);
		String recrdp = request.getParameter("RECRD");
		String qtype = request.getParameter("QTYPE");
		
		String errorMsg = " ";
		
		if (program != null && program.equals("add")) {
			String msg = null;
			msg = addRow(request);
			// A null message covers both a successful save and an empty submission, and in both
			// cases the user moves on instead of seeing the form again.
			if (msg == null) {
				HttpSession ses = request.getSession();
				int dbtype = (Integer) ses.getAttribute(
									"db-type-of-session");
				String qli = Application.getUserLibFileQualifier(request);
				Connection conn1 = getConn(request, " ");
				int maxFilen = FENNELINField.maxFileNumber(qli, qtype, retrn,
												dbtype, recrdp, conn1);
				disconnect(conn1, request);
				// The next step receives the file number one past the highest already defined; for
				// example, a maxFilen of 3 sends CALCULA005=4.
				int filenum = maxFilen + 1;
				String url = "GARTANIA.I00091s?CALCULA002=" + retrn + "&CALCULA001="
					+ qtype + "&RECRD=" + GARTANIAUtil.encodeForUrl(recrdp) +
					"&slnk=1&CALCULA005=" + filenum;
				// For query type "S" the redirect goes to MRC920D instead, and the computed file
				// number is not passed on.
				if (qtype.equals("S")) {
					url = "GARTANIA.MRC920D?RETRN="+retrnp+"&QTYPE="+qtype+
							"&RECRD="+GARTANIAUtil.encodeForUrl(recrdp);
				}
				response.sendRedirect(response.encodeRedirectURL(url));
				return;
			} else {
				errorMsg = msg;
			}
		}
		
		doHTML(request, response, errorMsg);
		
	}
	
		/**
		 * Reads the template in three phases keyed on marker lines: it echoes the lines up to
		 * BEGIN_PAGET, holds the lines up to BEGIN_FILL_TABLE as the page block, and skips the
		 * lines up to END_FILL_TABLE. It then loads the dictionary data, substitutes the
		 * placeholders in the held block, and echoes the rest of the template with navigation
		 * substitution applied.
		 */
		void doHTML(HttpServletRequest request, HttpServletResponse response,
						  String errorMsg) throws java.io.IOException {
	
			String retrnp = request.getParameter("RETRN");
			String recrd = request.getParameter("RECRD");
			String qtype = request.getParameter("QTYPE");
	
			int retrn = Integer.parseInt(retrnp);
	
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
	
			boolean isTableStart = false;
			boolean isTableEnd = false;
			boolean isPaget = false;
			String output = "";
			String userfile_path = "";
	
			StringBuffer paget = new StringBuffer();
	
			InputStream is = this.getClass().getResourceAsStream("MRC920CA.html");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
	
			while ( br.ready() && !isPaget) {
				output = br.readLine();
				// The test is > 0, so a marker at column 0 is not recognised; a userfile_path line
				// must come before any user_file line, because insertUserFile receives only the
				// path captured so far.
				if ( output.indexOf("userfile_path" )>0 ) {
					userfile_path = getStringValue ("userfile_path", output,"s");
					userfile_path = cutSpaces(userfile_path);
				} else if (output.indexOf("user_file") > 0 ) {
					insertUserFile("user_file", output, out, userfile_path, qtype);
				} else if ( output.indexOf("BEGIN_PAGET") >= 0 ) {
					isPaget = true;
					continue;
				}
				else {
					out.println(output);
				}
			}
	
			// These lines are held back rather than printed, so that their placeholders can be
			// filled after the database data is loaded.
			while ( br.ready() && isPaget && !isTableStart) {
				output = br.readLine();
				if ( output.indexOf("BEGIN_FILL_TABLE") >= 0 ) {
					isTableStart = true;
					isPaget = false;
					continue;
				}
				else {
					paget = paget.append(output + "\n");
				}
			}
	
			// The sample rows up to END_FILL_TABLE are discarded, and allrows stays empty, so
			// nothing takes their place.
			while ( br.ready() && !isTableEnd && isTableStart) {
				output = br.readLine();
				if (output.indexOf("END_FILL_TABLE") >= 0 )
					isTableEnd = true;
			}
	
			StringBuffer allrows = new StringBuffer();
	
	
			String desc = getAppDescription(request);
			desc = MrcUtil.desc30(desc);
	
			String qli = Application.getUserLibFileQualifier(request);
			int dbtype = getDbtype(request);
			Connection conn = getConn(request, " ");
			List<FENNELINField> appfields = FENNELINField.appFieldsFull(qli, qtype, retrn, conn, "SEQNO", dbtype);
			List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
			List<FENNELIN03> dct03s = FENNELIN03.recordsByRECRD(qli, recrd, conn);
			disconnect(conn, request);
			// The highest file number among the application's fields sets the number that
			// getToFields assigns to the record's fields.
			int maxFilen = FENNELINField.maxFilen(appfields);
			String fromFields = getFromFields(appfields, dct02s);
			String toFields = getToFields(dct03s, dct02s, maxFilen);
			
			HttpSession session = request.getSession();
			String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			// The key combines the user library, query type and RETRN. The session must already
			// hold a ConditionalNav under this key, because navObj is dereferenced below without a
			// check.
			String appKey = "keynav001_"+schema+"_"+qtype+"_"+retrnp;
			ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
			
	
			String pt = varReplace(paget.toString(), "F_RETRN", "" + retrn);
			pt = varReplace(pt, "F_QTYPE", qtype);
			pt = varReplace(pt, "F_RECRD", recrd);
			pt = varReplace(pt, "F_PGM", "add");
			String user = getUserFromSession(request);
			String dct = getFenneLin(request);
			pt = varReplace(pt, "mrc_USER", user);
			pt = varReplace(pt, "mrc_DCT", dct);
			pt = varReplace(pt, "F_DESC", desc);
			// errorMsg defaults to a single space, so without an error the placeholder becomes
			// blank text instead of remaining visible.
			pt = varReplace(pt, "F_Errors", errorMsg);
			pt = varReplace(pt, "F_FROMFIELDS", fromFields);
			pt = varReplace(pt, "F_TOFIELDS", toFields);
			pt = replaceNavSubstitutions( pt, navObj );
			pt = navObj.setNavobj(null,request,2,pt);
			
			out.println(pt);
	
			out.println(allrows.toString());
			while (br.ready()) {
				output = br.readLine();
				output = navObj.setNavobj(null,request,2,output);
				if ( output.indexOf("user_file") > 0 )
					insertUserFile("user_file", output, out, userfile_path);
				else
					out.println(output);
			}
			br.close();
			is.close();
		}
	
		/**
		 * Builds one draggable paragraph per application field. An empty FLDDC in the field's
		 * FENNELIN02 entry marks it as alpha ("a"), and any other value marks it as number ("n").
		 * The dictionary entry must exist, because its FLDDC is read without a null check.
		 */
		String getFromFields(List<FENNELINField> appfields, List<FENNELIN02> dct02s) {
			StringBuffer list = new StringBuffer();
			
			String template = "<p data-flddc=\"FLDDC\" data-from=\"NAME\" " +
					"class=\"froms from-fld FLDTP\" " +
					"title=\"table: RECRD\">TXX.NAME</p>\n";
			for (FENNELINField fld : appfields ) {
				FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
				String dc = dct02.FLDDC.trim().length() == 0 ? "a" :"n";
				String typ = dc.equals("a") ? "alpha" : "number";
				// The file number is padded to two digits, for example FILEn 3 gives "T03" and
				// FILEn 12 gives "T12", which is the layout addRow later parses back.
				String txx = fld.FILEn < 10 ? "T0"+fld.FILEn : "T"+fld.FILEn;
				String str = org.apache.commons.lang.StringUtils.replace(template, "RECRD", fld.RECRD);
				str = org.apache.commons.lang.StringUtils.replace(str, "NAME", fld.FIELD);
				str = org.apache.commons.lang.StringUtils.replace(str, "TXX", txx);
				str = org.apache.commons.lang.StringUtils.replace(str, "FLDDC", dc);
				str = org.apache.commons.lang.StringUtils.replace(str, "FLDTP", typ);
				list.append(str);
			}
			return list.toString();
		}
		
		/**
		 * Builds the same kind of paragraph as getFromFields for every field of the record, using
		 * the "tos to-fld" classes, so the page can pair each one with an application field.
		 */
		String getToFields(List<FENNELIN03> dct03s, List<FENNELIN02> dct02s, int maxFilen) {
			StringBuffer list = new StringBuffer();
			
			String template = "<p data-flddc=\"FLDDC\" data-from=\"NAME\" " +
					"class=\"tos to-fld FLDTP\" " +
					"title=\"table: RECRD\">TXX.NAME</p>\n";
			for (FENNELIN03 fld : dct03s ) {
				FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
				String dc = dct02.FLDDC.trim().length() == 0 ? "a" :"n";
				String typ = dc.equals("a") ? "alpha" : "number";
				// Every record field gets the same new file number; for example, a maxFilen of 4
				// labels them all "T05".
				int toFilen = maxFilen+1;
				String txx = toFilen < 10 ? "T0"+toFilen : "T"+toFilen;
				String str = org.apache.commons.lang.StringUtils.replace(template, "RECRD", fld.RECRD);
				str = org.apache.commons.lang.StringUtils.replace(str, "NAME", fld.FIELD);
				str = org.apache.commons.lang.StringUtils.replace(str, "TXX", txx);
				str = org.apache.commons.lang.StringUtils.replace(str, "FLDDC", dc);
				str = org.apache.commons.lang.StringUtils.replace(str, "FLDTP", typ);
				list.append(str);
			}
			return list.toString();
		}
		
	
		/**
		 * Turns the posted pairs into MRCDCTJOIN2 rows numbered from 1 in posted order, then
		 * replaces the stored joins for the target file.
		 */
		String addRow(HttpServletRequest request) {
			String msg = null;
			String jsonstr = getRequestParam(request, "jsonstr", null);
	
			// An empty jsonstr means nothing was posted, so the stored joins stay unchanged.
			if (jsonstr.equals(""))
				return null;
			
			String retrnp = request.getParameter("RETRN");
			int retrn = Integer.parseInt(retrnp);
			String qtype = request.getParameter("QTYPE");
	
			JsonStr json = json(jsonstr);
			List<MRCDCTJOIN2> records = new ArrayList<MRCDCTJOIN2>();
			List<String> froms = json.from;
			List<String> tos = json.to;
			int toFilen = 0;
			// With no pairs there is no target file number, so nothing is deleted or inserted.
			if ( froms.size() == 0 )
				return null;
			
			// entries look like "Tnn.FIELD": file number in chars 1-2, field name from char 4
			for (int i = 0; i < froms.size(); i++) {
				MRCDCTJOIN2 join = new MRCDCTJOIN2();
				join.qtype = qtype;
				join.retrn = retrn;
				join.SEQNO = i + 1;
				
				String qfld = froms.get(i);
				// For example, "T03.CUSTNO" gives FROMFILE 3 and FROMFIELD "CUSTNO"; a shorter
				// entry makes substring throw.
				String name = qfld.substring(4);
				String filenp = qfld.substring(1,3);
				int filen = Integer.parseInt(filenp);
				join.FROMFILE = filen;
				join.FROMFIELD = name;
				
				// Pairs are matched by index, so to must have at least as many entries as from.
				qfld = tos.get(i);
				name = qfld.substring(4);
				filenp = qfld.substring(1,3);
				filen = Integer.parseInt(filenp);
				join.TOFILE = filen;
				join.TOFIELD = name;
				// Only the last pair's file number is kept; it selects which existing joins are
				// deleted.
				toFilen = filen;
				
				records.add(join);
			}
			
			String qli = Application.getUserLibFileQualifier(request);
			Connection conn = getConn( request, " " );
			// Deleting before inserting makes a resubmission replace the previous set of joins
			// instead of adding duplicates.
			MRCDCTJOIN2.deleteByApp( qli, retrn, qtype, toFilen, conn);
			MRCDCTJOIN2.insertList(qli, records, conn);
			disconnect( conn, request );
	
			return msg;
		}
		
		/**
		 * Gson fills from and to from the JSON keys of the same names, for example
		 * {"from":["T01.CUSTNO"],"to":["T03.CUSNO"]}.
		 */
		private class JsonStr {
			List<String> from = new ArrayList<String>();
			List<String> to = new ArrayList<String>();
		}
	
		static JsonStr json( String jsonstr )
		{	
			com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
			com.google.gson.Gson gson = builder.create();
			return gson.fromJson(jsonstr, JsonStr.class);
		}
		
		
		/**
		 * POST requests go through the same code as GET, so the "add" form can be submitted either
		 * way.
		 */
		public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
			doGet(request, response);
		}

}
