package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.http.Util;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTJOIN2;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class MRC920C extends GARTANIABaseServlet {

	private static final long serialVersionUID = 1L;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		String program = request.getParameter("program");
		String retrnp = request.getParameter("RETRN");
		// RETRN must be numeric; a missing or non-numeric value throws NumberFormatException.
		int retrn = Integer.parseInt(retrnp);
		String recrdp = request.getParameter("RECRD");
		String qtype = request.getParameter("QTYPE");
		String sametable = Util.getRequestParam(request, "sametable", "");

		String errorMsg = " ";

		if (program != null) {
			if (program.equals("add")) {
				String msg = null;
				msg = addRow(request);
				// addRow returns null on every path, including an empty jsonstr, so an "add"
				// request always redirects.
				if (msg == null) {
					HttpSession ses = request.getSession();
					int dbtype = (Integer) ses.getAttribute("db-type-of-session");
					String qli = Application.getUserLibFileQualifier(request);
					Connection conn1 = getConn(request, " ");
					int maxFilen = FENNELINField.maxFileNumber(qli, qtype, retrn, dbtype, recrdp, conn1);
					disconnect(conn1, request);

					// The next file number is one past the highest one already stored.
					int filenum = maxFilen + 1;
					String url = "GARTANIA.I00091s?CALCULA002=" + retrn + "&CALCULA001=" + qtype + "&RECRD=" + GARTANIAUtil.encodeForUrl(recrdp) + "&slnk=1&CALCULA005=" + filenum;
					// QTYPE "S" continues to MRC920D instead of the calculation page.
					if (qtype.equals("S")) {
						url = "GARTANIA.MRC920D?RETRN=" + retrnp + "&QTYPE=" + qtype + "&sametable="+sametable+"&RECRD=" + GARTANIAUtil.encodeForUrl(recrdp);
					}
					response.sendRedirect(response.encodeRedirectURL(url));
					return;
				}
				errorMsg = msg;
			}
		}

		doHTML(request, response, errorMsg);
	}


	void doHTML(HttpServletRequest request, HttpServletResponse response, String errorMsg) throws IOException {
		String retrnp = request.getParameter("RETRN");
		String recrd = request.getParameter("RECRD");
		String qtype = request.getParameter("QTYPE");
		String sametable = Util.getRequestParam(request, "sametable", "");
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

		// Lines before BEGIN_PAGET are written straight out. A userfile_path line must come before
		// any user_file line for its path to be used. indexOf > 0 means a marker at column 0 is
		// not recognised.
		while (br.ready() && !isPaget) {
			output = br.readLine();
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
			} else if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path, qtype);
			} else if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
			} else {
				out.println(output);
			}
		}
		
		// Lines between BEGIN_PAGET and BEGIN_FILL_TABLE are buffered so the F_ placeholders can
		// be substituted in one pass.
		while (br.ready() && isPaget && !isTableStart) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
			}else{
				paget = paget.append(output+"\n");
			}
		}

		// Lines between BEGIN_FILL_TABLE and END_FILL_TABLE are read and discarded.
		while (br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();
			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
			}
		}

		StringBuffer allrows = new StringBuffer();

		String desc = getAppDescription(request);
		desc = MrcUtil.desc30(desc);
		String qli = Application.getUserLibFileQualifier(request);
		int dbtype = this.getDbtype(request);
		Connection conn = this.getConn(request, " ");
		List<FENNELINField> appfields = FENNELINField.appFieldsFull(qli, qtype, retrn, conn, "SEQNO", dbtype);
		List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
		List<FENNELIN03> dct03s = FENNELIN03.recordsByRECRD(qli, recrd, conn);

		boolean matchFieldOnly = matchFieldOnly(request);

		int maxFilen = FENNELINField.maxFilen(appfields);
		StringBuffer fromsb = new StringBuffer();
		StringBuffer tosb = new StringBuffer();
		List<FENNELINField> appfields2 = new ArrayList<FENNELINField>();
		List<FENNELINField> appfieldsUsed = new ArrayList<FENNELINField>();
		List<FENNELIN03> dct03s2 = new ArrayList<FENNELIN03>();
		List<FENNELIN03> dct03sUsed = new ArrayList<FENNELIN03>();
		List<FENNELIN11> synonymList = FENNELIN11.allRecords(qli, conn);

		int numJoins = matchFields(appfields, appfields2, appfieldsUsed, dct03s, dct03s2, dct03sUsed, dct02s, synonymList, fromsb, tosb, maxFilen);

		// With matchFieldOnly, only join candidates are listed. Otherwise every field is listed
		// except those already joined, so no field shows twice.
		if (matchFieldOnly) {
			appfields = appfields2;
			dct03s = dct03s2;
		} else {
			List<FENNELINField> appfields3 = new ArrayList<FENNELINField>();
			for (FENNELINField fld : appfields) {
				if (FENNELINField.recordFromList(fld.FIELD, appfieldsUsed) == null) {
					appfields3.add(fld);
				}
			}

			List<FENNELIN03> dct03s3 = new ArrayList<FENNELIN03>();
			for (FENNELIN03 fld : dct03s) {
				if (FENNELIN03.fieldFromList(fld.FIELD, dct03sUsed) == null) {
					dct03s3.add(fld);
				}
			}
			appfields = appfields3;
			dct03s = dct03s3;
		}

		// The connection is only needed for the dictionary reads; everything below works on the
		// loaded lists.
		this.disconnect(conn, request);

		String fromFields = this.getFromFields(appfields, dct02s);
		String toFields = this.getToFields(dct03s, dct02s, maxFilen);
		String removeIcon = removeIcons(numJoins);

		HttpSession session = request.getSession();
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		// Must match the key the ConditionalNav was stored under; a missing entry leaves navObj
		// null and setNavobj below fails.
		String appKey = "keynav001_" + schema +"_" + qtype + "_" + retrnp;
		ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);

		String pt = varReplace(paget.toString(), "F_RETRN", retrn + "");
		pt = varReplace(pt, "F_QTYPE", StringEscapeUtils.escapeHtml(qtype));
		pt = varReplace(pt, "F_RECRD", StringEscapeUtils.escapeHtml(recrd));
		pt = varReplace(pt, "F_PGM", "add");
		String user	= getUserFromSession(request);
		pt = varReplace(pt, "mrc_USER", user);
		String dct	= getFenneLin(request);
		pt = varReplace(pt, "mrc_DCT", dct);
		pt = varReplace(pt, "F_DESC", desc);
		pt = varReplace(pt, "F_Errors", errorMsg);
		pt = varReplace(pt, "F_FROMFIELDS", fromFields);
		pt = varReplace(pt, "F_TOFIELDS", toFields);
		pt = varReplace(pt, "F_FROMJOINS", fromsb.toString());
		pt = varReplace(pt, "F_TOJOINS", tosb.toString());
		pt = varReplace(pt, "F_REMOVE", removeIcon);
		pt = varReplace(pt, "F_SAMETABLE", StringEscapeUtils.escapeHtml(sametable));

		pt = replaceNavSubstitutions(pt, navObj);
		pt = navObj.setNavobj(null, request, 2, pt);
		out.println(pt);

		out.println(allrows.toString());

		while (br.ready()) {
			output = br.readLine();
			output = navObj.setNavobj(null, request, 2, output);
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
			} else {
				out.println(output);
			}
		}
		br.close();
		is.close();
	}

	boolean matchFieldOnly(HttpServletRequest request) {
		ServletContext context = getServletContext();
		MpowerConfig mconf = new MpowerConfig();
		String sep = File.separator;

		String dct = getFenneLin(request);
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
		String propName = "Application_Options.allow_all_join_fields[@value]";
		String propName_old = "Default_Properties.allow_all_join_fields[@value]";
		int allowAllFields = mconf.intProperty(mpowerConf, dct, propName, -1);
		// The Default_Properties name is read only when the Application_Options one is absent or
		// set to -1; the default is 0, which allows matched fields only.
		if (allowAllFields == -1) {
			allowAllFields = mconf.intProperty(mpowerConf, dct, propName_old, 0);
		}
		return allowAllFields == 0;
	}
	
	/**
	 * Create list of fields from the from table.
	 */
	String getFromFields(List<FENNELINField> appfields, List<FENNELIN02> dct02s) {
		StringBuffer list = new StringBuffer();
		String str0 = "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"froms from-fld FLDTP\" title=\"FLDDS\">RECRD.NAME xATTR</p>\n";
		for (FENNELINField fld : appfields) {
			// Every listed field needs a FENNELIN02 record; it is dereferenced without a null check.
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
			// A blank FLDDC marks an alphanumeric field ("a"); anything else marks it numeric
			// ("n").
			String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
			String typ = dc.equals("a") ? "alpha" : "number";
			// Pads to two digits ("T05", "T12") because addRow reads the file number from exactly
			// positions 1-2; a file number of 100 or more would not round-trip.
			String txx = fld.FILEn < 10 ? "T0" + fld.FILEn : "T" + fld.FILEn;
			String str = StringUtils.replace(str0, "RECRD", fld.RECRD);
			str = StringUtils.replace(str, "NAME", fld.FIELD);
			str = StringUtils.replace(str, "FLDDS", dct02.FLDDS);
			str = StringUtils.replace(str, "TXX", txx);
			str = StringUtils.replace(str, "FLDDC", dc);
			str = StringUtils.replace(str, "FLDTP", typ);
			str = StringUtils.replace(str, "xATTR", attrStr(dct02));
			list.append(str);
		}
		return list.toString();
	}

	String getToFields(List<FENNELIN03> dct03s, List<FENNELIN02> dct02s, int maxFilen) {
		StringBuffer list = new StringBuffer();
		String str0 = "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"tos to-fld FLDTP\" title=\"FLDDS\">RECRD.NAME xATTR</p>\n";
		for (FENNELIN03 fld : dct03s) {
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
			String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
			String typ = dc.equals("a") ? "alpha" : "number";
			// Every to-field is shown under the file being added, one past the current maximum.
			int newFilenum = maxFilen + 1;
			String txx = newFilenum < 10 ? "T0" + newFilenum : "T" + newFilenum;
			String str = StringUtils.replace(str0, "RECRD", fld.RECRD);
			str = StringUtils.replace(str, "NAME", fld.FIELD);
			str = StringUtils.replace(str, "FLDDS", dct02.FLDDS);
			str = StringUtils.replace(str, "TXX", txx);
			str = StringUtils.replace(str, "FLDDC", dc);
			str = StringUtils.replace(str, "FLDTP", typ);
			str = StringUtils.replace(str, "xATTR", attrStr(dct02));
			list.append(str);
		}

		return list.toString();
	}

	String removeIcons(int num) {
		String str = "";
		String st0 = "<p id=\"$ID\" class=\"remove-join\" title=\"Remove a join\"><i class=\"icon-remove-sign icon-large\"></i></p>";
		// Ids run remove0 to remove(num-1); num 0 gives an empty string.
		for (int i = 0; i < num; i++) {
			String str0 = StringUtils.replace(st0, "$ID", "remove" + i);
			str += str0;
		}
		return str;
	}

	String attrStr(FENNELIN02 dct02) {
		// For example FLDLN 7 and FLDDC 2 give " (7,2)"; a blank FLDDC gives " (7)".
		String attr = " (" + dct02.FLDLN + "," + dct02.FLDDC + ")";
		if (dct02.FLDDC.trim().length() == 0) {
			attr = " (" + dct02.FLDLN + ")";
		}
		return attr;
	}
	
	
	
	/**
	 * If a from-table field appears in an application field, then create a 'join' candidate.
	 * If a from-table field matches a synonym of an application field, then create a join.
	 */
	int matchFields(List<FENNELINField> appfields,
	 		List<FENNELINField> appfields2,
	 		List<FENNELINField> appfieldsUsed,
	 		List<FENNELIN03> dct03s,
	 		List<FENNELIN03> dct03s2,
	 		List<FENNELIN03> dct03sUsed, 
			List<FENNELIN02> dct02s,
			List<FENNELIN11> synonymList, 
			StringBuffer fromsb, 
			StringBuffer tosb, 
			int maxFilen) {
		int numJoins = 0;

		// Application fields already joined; checked before every synonym join so one application
		// field is never joined twice.
		List<String> likes = new ArrayList<String>();
		/*
		 * From table fields that match application fields.
		 */
		for(FENNELIN03 dct03 : dct03s) {
			String fld = dct03.FIELD;
			FENNELINField mfld = FENNELINField.recordFromList(fld, appfields);
			if (mfld != null) {
				FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld, dct02s);
				fromsb.append(fromToString(dct02, mfld.FILEn, mfld.RECRD));
				tosb.append(fromToString(dct02, maxFilen + 1, dct03.RECRD));
				appfieldsUsed.add(mfld);
				dct03sUsed.add(dct03);
				likes.add(fld);
				numJoins++;
			}
		}
				
		for(FENNELIN03 dct03 : dct03s) {
			String toFldName = dct03.FIELD;
			FENNELINField alias = FENNELINField.aliasFromList(toFldName, appfields);
			if (alias != null)
				appfields2.add(alias);
		}

		/*
		 * From table fields that match synonyms of application fields.
		 */
		for (FENNELIN03 dct03 : dct03s) {
			String toFldName = dct03.FIELD;
			FENNELINField toFld = FENNELINField.recordFromList(toFldName, appfields);
			List<FENNELIN11> syns = FENNELIN11.synonyms2(toFldName, synonymList);
			List<FENNELIN11> matched = FENNELIN11.synonymsFromList(appfields, syns);
			String syno = null;
			// Only the first matched synonym can become a join; the others, from index 1, are only
			// offered as candidates in appfields2.
			if (matched.size() > 0)
				syno = matched.get(0).FIELD1;
			// already have the field on the from table.
			if (toFld != null) {
				for (FENNELIN11 syno11 : matched) {
					String synoi = syno11.FIELD1;
					if (synoi != null) {
						FENNELINField afld = FENNELINField.recordFromList(synoi, appfields);
						if (afld != null && !likes.contains(afld.FIELD)) {
							appfields2.add(afld);
						}
					}
				}
				continue;
			}

			// If uses a synonym, then add join
			if (syno != null) {
				toFld = FENNELINField.recordFromList(syno, appfields);
				if (toFld != null && !likes.contains(syno)) {
					FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(syno, dct02s);
					String str = fromToString(dct02, toFld.FILEn, toFld.RECRD);
					fromsb.append(str);
					appfieldsUsed.add(toFld);
					likes.add(syno);
					// Every join appends exactly one entry to fromsb and one to tosb, so numJoins
					// equals the number of pairs and the number of remove icons.
					numJoins++;

					FENNELIN02 dct02t = FENNELIN02.recordByFIELDFromList(toFldName, dct02s);
					String strt = fromToString(dct02t, maxFilen + 1, dct03.RECRD);
					tosb.append(strt);
					dct03sUsed.add(dct03);
				} else if (toFld != null) {
					// The synonym's application field is already joined, so this to-field stays
					// selectable instead.
					dct03s2.add(dct03);
				}
				for (int i = 1; i < matched.size(); i++) {
					String syno1 = matched.get(i).FIELD1;
					FENNELINField afld = FENNELINField.recordFromList(syno1, appfields);
					if (afld != null && !likes.contains(afld.FIELD)) {
						appfields2.add(afld);
					}
				}
			}
		}
		
		return numJoins;
	}

	String fromToString(FENNELIN02 dct02, int filen, String recrd) {
		// TITLE occurs twice, and StringUtils.replace substitutes every occurrence.
		String str0 = "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"froms from-fld FLDTP\" title=\"TITLE\">RECRD.NAME xATTR TITLE</p>\n";
		String fromField = dct02.FIELD.trim();
		String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
		String typ = dc.equals("a") ? "alpha" : "number";
		String txx = filen < 10 ? "T0" + filen : "T" + filen;
		String str = StringUtils.replace(str0, "NAME", fromField);
		str = StringUtils.replace(str, "TXX", txx);
		str = StringUtils.replace(str, "FLDDC", dc);
		str = StringUtils.replace(str, "FLDTP", typ);
		str = StringUtils.replace(str, "xATTR", attrStr(dct02));
		str = StringUtils.replace(str, "TITLE", dct02.FLDDS);
		str = StringUtils.replace(str, "RECRD", recrd);
		return str;
	}


	String addRow(HttpServletRequest request) {
		String msg = null;
		String jsonstr = getRequestParam(request, "jsonstr", null);
		if (jsonstr == null || jsonstr.equals(""))
			return null;
		String retrnp = request.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");

		
		JoinJson json = json(jsonstr);
		List<MRCDCTJOIN2> records = new ArrayList<MRCDCTJOIN2>();
		List<String> froms = json.from;
		List<String> tos = json.to;
		int toFilen = 0;
		// No pairs means nothing is deleted or inserted.
		if (froms.size() == 0)
			return null;
		
		for(int i = 0; i < froms.size(); i++) {
			MRCDCTJOIN2 n2 = new MRCDCTJOIN2();
			n2.qtype = qtype; 
			n2.retrn = retrn;
			n2.SEQNO = i+1;
			String qfld = froms.get(i); // Txx<name>
			// Each entry has the form "Txx.NAME" from the data-from attribute: characters 1-2 are
			// the two-digit file number and the name starts after the separator at index 3, so
			// "T05.CUSNO" gives file 5 and field "CUSNO". Entries shorter than four characters
			// throw.
			String name = qfld.substring(4);
			String filenp = qfld.substring(1, 3);
			int filen = Integer.parseInt(filenp);
			n2.FROMFILE = filen;
			n2.FROMFIELD = name;
			// from and to are paired by index, so to must hold at least as many entries as from or
			// get(i) throws.
			qfld = tos.get(i); // Txx<name>
			name = qfld.substring(4);
			filenp = qfld.substring(1, 3);
			filen = Integer.parseInt(filenp);
			n2.TOFILE = filen;
			n2.TOFIELD = name;
			toFilen = filen;
			records.add(n2);
		}
		
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		// Existing joins for the to-file are deleted before the new list is inserted, so saving
		// replaces the set rather than adding to it. toFilen holds the last pair's to-file, which
		// is the same for every pair built by this page.
		MRCDCTJOIN2.deleteByApp(qli, retrn, qtype, toFilen, conn);
		MRCDCTJOIN2.insertList(qli, records, conn);
		
		disconnect(conn, request);
		
		return msg;
	}
	
	/**
	 * Gson uses the no-argument constructor, so a missing "from" or "to" key leaves an empty list
	 * rather than null.
	 */
	static class JoinJson {
		List<String> from = new ArrayList<String>();
		List<String> to = new ArrayList<String>();
	}
	
	static JoinJson json(String jsonstr) {
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		
		return gson.fromJson(jsonstr, JoinJson.class);
	}
	
	

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

}
