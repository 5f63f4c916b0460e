/*
 * Serves the page for adding join conditions between one file of a join definition and the fields
 * of the files before it. A GET or POST with program=add stores the submitted field pairs through
 * updateRow and, on a null result, redirects to the join list. Otherwise doHTML streams an HTML
 * template from the classpath. It fills the section between BEGIN_PAGET and BEGIN_FILL_TABLE with
 * field and join lists read from the database. Each of doHTML and updateRow opens its own
 * connection and releases it before returning.
 */
package com.jaldelor.globaljoin;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

public class MRC920C1 extends MRC920C {

	private static final long serialVersionUID = 1L;

	public MRC920C1() {
		super();
	}  
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse 
			response) throws ServletException, IOException  {
		
		String program = request.getParameter("program");	
		
	  String jtable = getRequestParam(request,"jtable", "");
		String RECRD = getRequestParam(request, "RECRD", "");
		String msg = " ";
		// Only program=add writes anything. Any other or missing value shows the form with a blank
		// error text.
		if (program != null) {
			if (program.equals("add")) {
				msg = updateRow(request);
				if (msg == null) {
					// The redirect filters the join list on JNNAME equal to the join name, so the
					// user returns to the joins of this definition.
					String url = "prejoinM70024?&slnk=1"
							+ "&rls_JNNAME=EQ&val_JNNAME=" + jtable;
					response.sendRedirect(response.encodeRedirectURL(url));
					return;
				}
			}
		}
		
		doHTML(request, response, msg);
	}
	
	@Override
	void doHTML(HttpServletRequest request, HttpServletResponse response,
			 String errorMsg) throws IOException  {
		
		String jtable = getRequestParam(request,"jtable", "");
		String recrd = getRequestParam(request, "RECRD", "");
		String filenp = request.getParameter("FILEN");
		// FILEN is required here: a missing or non-numeric value makes parseInt throw before any
		// output is written.
		int filen = Integer.parseInt(filenp);
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		boolean isTableStart = false, isTableEnd = false, isPaget = false;
		String output = "";
		String userfile_path = "";
		StringBuffer paget = new StringBuffer();
		InputStream is = this.getClass().getResourceAsStream("MRC920C1A.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		// The first pass copies the template header. Because the tests use indexOf > 0,
		// userfile_path and user_file are recognised only when not at the very start of a line.
		// The path taken from a userfile_path line is used for later user_file lines.
		while (br.ready() && !isPaget) {
			output = br.readLine();
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
			} else if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path, "xxxx");
			} else if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
			} else {
				out.println(output);
			}
		}
		// Lines between BEGIN_PAGET and BEGIN_FILL_TABLE become the body template in paget. The
		// marker lines themselves are never printed.
		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;	
			} else {
			  paget = paget.append(output + "\n");
			}
		}
		
		
		// The template rows up to END_FILL_TABLE are skipped. allrows stays empty, so nothing is
		// printed in their place.
		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();
			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
			}
		}
			
		StringBuffer allrows = new StringBuffer();
		// All reads share one connection, which is released before the lists are filtered, so the
		// steps below work only in memory.
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		List<MRCJNGFLDS> jfields = MRCJNGFLDS.records(qli, jtable, conn);
		List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
		List<FENNELIN03> dct03s = FENNELIN03.
				recordsByRECRD(qli, recrd, conn);
		List<FENNELIN11> synonymList = FENNELIN11.allRecords(qli, conn);
	  List<MRCJNGTBLS> joins = MRCJNGTBLS.
				records(qli, jtable, filen, conn);
		disconnect(conn, request);

		
		String from_recrd = "";
		// Maps each record name to its file number. If several join fields share a record, the
		// last one wins. getJoined uses this map to label each join side.
		Hashtable<String, Integer> recrdFilen = new Hashtable<String, Integer>();
		for (MRCJNGFLDS fld : jfields) {
			recrdFilen.put(fld.RECRD, fld.FILEN);
		}
		
		List<MRCJNGFLDS> appfields0 = new ArrayList<MRCJNGFLDS>();
		List<MRCJNGFLDS> appfields01 = new ArrayList<MRCJNGFLDS>();
		List<FENNELIN03> dct03s0 = new ArrayList<FENNELIN03>();
		List<FENNELIN03> dct03s01 = new ArrayList<FENNELIN03>();
		
		// Angezeigte Felder
		for (MRCJNGFLDS fld : jfields) {
			// Only files numbered below the current one can be join sources; with FILEN 3, fields
			// of files 1 and 2 remain. Fields already used as a join source are dropped too.
			if (fld.FILEN >= filen) {
				continue;
			}
			boolean isJoin = MRCJNGTBLS.isFromJoin(fld, joins);
			if (!isJoin) {
				appfields0.add(fld);
			}
		}
		
		// mit gleichem Namen
		for (MRCJNGFLDS fld : appfields0) {
			FENNELIN03 d03 = FENNELIN03.
				fieldFromList(fld.FIELD, dct03s);
			if (d03 != null) {
				appfields01.add(fld);
				dct03s01.add(d03);
			}
		}
		
		// gleichen Synonym
		for (MRCJNGFLDS fld : appfields0) {
			// A field is added once per matching synonym, and again after a name match, so
			// appfields01 can hold duplicates.
			List<FENNELIN11> syns = FENNELIN11.synonyms2(fld.FIELD, synonymList);
			for (FENNELIN11 dct11 : syns) {
				FENNELIN03 d03 = FENNELIN03.
						fieldFromList(dct11.FIELD1, dct03s);
				if (d03 != null) {
					appfields01.add(fld);
				}
			}
			
		}
		
		
		// DataDictionary-Felder
		
		for (FENNELIN03 fld : dct03s) {
			// Dictionary fields of the current record that are already a join target are removed
			// from the choices.
			boolean isJoin = MRCJNGTBLS.isToJoin(fld.FIELD, joins);
			if (!isJoin) {
				dct03s0.add(fld);
			}
		}
		
		// mit gleichem Synonym
		for (FENNELIN03 dct03 : dct03s0) { 
			List<FENNELIN11> syns = FENNELIN11.synonyms2(dct03.FIELD, synonymList);
			String syno = FENNELIN11.synonymFromList(dct03.FIELD, syns);
			for (FENNELIN11 dct11 : syns) {
				MRCJNGFLDS d0 = MRCJNGFLDS.
						recordByFieldFromList(dct11.FIELD1, jfields);
				if (d0 != null) {
					dct03s01.add(dct03);
				}
			}
			if (syno != null) {
				dct03s.add(dct03);
			}

		}
		
		// When only matching fields are requested, each side shrinks to fields that match the
		// other side by name or synonym. Otherwise all unjoined fields are offered.
		boolean matchFieldOnly = matchFieldOnly(request);
		if (matchFieldOnly) {
			jfields = appfields01;
			dct03s = dct03s01;
		} else {
			jfields = appfields0;
			dct03s = dct03s0;
		}

		
		String fromFields = getFromFields(jfields, dct02s);		 
		String toFields = getToFields(dct03s, dct02s, filen-1);		 
		
		String fromJoins = getJoined(joins, dct02s, "from", recrdFilen);
		String toJoins = getJoined(joins, dct02s, "to", recrdFilen);
		String removeIcon = removeIcons(joins.size());
		
		// Placeholders are replaced one after another, and recrd and jtable are HTML-escaped.
		// F_PGM is set to add so that the submitted form takes the update path in doGet.
		String pt = varReplace(paget.toString(), "F_RETRN", "999999");
		ConditionalNav nav = new ConditionalNav();
		pt = nav.setNavobj(null, request, 4, pt);
		pt = varReplace(pt, "F_RECRD", encodeHtmlText(recrd));
		pt = varReplace(pt, "FROM_RECRD", from_recrd);
		pt = varReplace(pt, "F_JTABLE", encodeHtmlText(jtable));
	  pt = varReplace(pt, "F_PGM", "add");
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
		pt = varReplace(pt, "F_Errors", errorMsg);
		pt = varReplace(pt, "F_FROMFIELDS", fromFields);
		pt = varReplace(pt, "F_TOFIELDS", toFields);
		pt = varReplace(pt, "F_FROMJOINS", fromJoins);
		pt = varReplace(pt, "F_TOJOINS", toJoins);
		pt = varReplace(pt, "F_FILEN", "" + filen);
		pt = varReplace(pt, "F_REMOVE", removeIcon);
		out.println(pt);
		out.println(allrows.toString());
		
		// Template lines after END_FILL_TABLE are copied, and user_file lines are again expanded
		// with the captured path.
		while (br.ready()) {
			output = br.readLine();
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
			} else {
			  out.println(output);
			}
		}
		br.close();
		is.close();
	}
	
	/**
	 * Escapes the five HTML-significant characters, so a&b becomes a&amp;b. A null value yields an
	 * empty string.
	 */
	private static String encodeHtmlText(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds one fromToString fragment per join, in join order. It uses the TO side when fromTo is
	 * "to" and the FROM side for any other value. The file number is null when recrdFilen lacks
	 * that record.
	 */
	String getJoined(List<MRCJNGTBLS> joins, List<FENNELIN02> dct02s, 
			            String fromTo, Hashtable<String, Integer> recrdFilen) {
		StringBuffer list = new StringBuffer();
		for (MRCJNGTBLS join : joins) {
			String fromField = join.FROMFIELD;
			String recrd = join.FROMRECRD;
			Integer fromfile = recrdFilen.get(join.FROMRECRD);
			if (fromTo.equals("to")) {
				fromfile = recrdFilen.get(join.TORECRD);
				fromField = join.TOFIELD;
				recrd = join.TORECRD;
			}
			FENNELIN02 dct02 = FENNELIN02.
					recordByFIELDFromList(fromField, dct02s);
			String str = fromToString(dct02, fromfile, recrd);
			list.append(str);
		}
		return list.toString();
	}
	
	// Ersetzt die Joins dieser Datei durch die Feldpaare aus jsonstr
	String updateRow(HttpServletRequest request) {
		
		// msg stays null on every path here, so doGet redirects after each add.
		String msg = null;
		String jsonstr = getRequestParam(request,"jsonstr", null);
		if (jsonstr.equals("")) {
			return null;
		}
		String jtable = getRequestParam(request,"jtable", "");
		String recrd = getRequestParam(request,"RECRD", "");
		String fromrecrd = getRequestParam(request,"FROMRECRD", "");
		int fileno = getRequestParam(request,"FILEN", 0);
		JoinJson json = json(jsonstr);
		List<MRCJNGTBLS> records = new ArrayList<MRCJNGTBLS>();
	  List<String> froms = json.from;
		List<String> tos = json.to;
		
		// An empty jsonstr or an empty from list returns before a connection is opened, leaving
		// the stored joins untouched.
		if (froms.size() == 0) {
			return null;
		}
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		
		int seqno = 1;
		// from and to are parallel lists, and entry i of each forms one pair. A from entry is read
		// by position: characters 1 and 2 give the file number and the field name starts at index
		// 4. For example, F02.CUSTNO gives file 2 and CUSTNO, and the file number is then resolved
		// to its record name.
		for (int i = 0; i < froms.size(); i++) {
			MRCJNGTBLS n2 = new MRCJNGTBLS();
			n2.JNNAME = jtable;
			// SEQNO holds the file number being edited, the same key that delete4Update uses
			// below.
			n2.SEQNO = fileno;
			String qfld = froms.get(i);
			String name = qfld.substring(4);
			String filenp = qfld.substring(1, 3);
			int filen = Integer.parseInt(filenp);
			n2.FROMRECRD = MRCJNGFLDS.recordName(qli, jtable, filen, conn);
			n2.FROMFIELD = name;
			// Only the field name of a to entry is used, since its record is always the current
			// RECRD.
			qfld = tos.get(i);
			name = qfld.substring(4);
			n2.TORECRD = recrd;
			n2.TOFIELD = name;
			records.add(n2);
		}
		// Deleting before inserting makes the submitted pairs replace, rather than add to, the
		// joins of this file.
		MRCJNGTBLS.delete4Update(qli, jtable, fileno, conn);
		MRCJNGTBLS.insertList4Update(qli, records, conn);
		
		disconnect(conn, request);
		return msg;
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse 
			response) throws ServletException, IOException  {
		// A POST is handled exactly like a GET.
		doGet(request, response);
	}

}
