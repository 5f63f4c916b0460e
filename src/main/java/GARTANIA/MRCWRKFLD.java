/*
 * Handles the field-maintenance requests for a table's dictionary and physical columns, choosing
 * the action from the FUNC request parameter. doGet reads the request into a Field holder, then
 * each branch opens a connection, calls the dictionary helpers or mrcWRKFLDbz, closes the
 * connection and either forwards to a JSP, redirects, or answers with a JSON status. The Field is
 * kept in the session under REQ_KEY_FLD between steps, so the second step of each two-step flow (A
 * then A2, U then U2, DB24 then DB24A, D24 then D24D, U24 then U24U) relies on the first step
 * having stored it. Branches that change physical columns first update the dictionary, then use a
 * second connection from getConnAlt with AlterTable.
 */
package GARTANIA;

import GARTANIA.helper.AlterTable;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.generator2.DateFormat;
import com.jaldelor.globalcalc.MRC924bz;
import com.jaldelor.globalcalc.FENNELIN95G;
import com.jaldelor.globalcalc.FENNELIN96G;
import com.jaldelor.http.Util;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.SpringStoreExt;
import com.jaldelor.util.XmlElement;
import com.fennelin.TableIndexInfo;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN95;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.TableFields;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class MRCWRKFLD
extends GARTANIABaseServlet
{

	private static final long serialVersionUID = 1L;
	/**
	 * One instance is held by the servlet, so every request to this servlet uses the same object.
	 */
	MRCWRKFLDbz mrcWRKFLDbz = new MRCWRKFLDbz();
	public static final String LIB_ALIAS = "libAlias";
	public static final String REQ_KEY_FLD = "req-key-field";
	/**
	 * Holds the FLDRSQ request value across the DB24, D24, U24 and U flows so the follow-up step
	 * can read it from the session.
	 */
	public static final String SES_KEY_FLDRSQ = "ses-key-field-fldrsq";
	
	/**
	 * Filled by the DB branch with the offered fields; ADB with create_alias reads the list once
	 * and then clears it.
	 */
	static final String SES_KEY_AVAILABLE_FIELDS = "ses-key-available-fields";
	/**
	 * Set to "Y" by doGet under the condition shown there and copied into Field.isAS400 before the
	 * update screen is shown; being static, the value is shared by all requests.
	 */
	public static String isBED = "N";
	
	/**
	 * The branches are tested in a fixed order and each one returns, so a request with a null or
	 * unmatched FUNC falls through to the final block, which opens the add-field screen.
	 */
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		// Used only by the DB24A, D24D and U24U branches to add, drop or modify the physical
		// column.
		AlterTable alterTable = new AlterTable();
		HttpSession ses = req.getSession();
		Field fld = new Field();
		fld.func = req.getParameter("FUNC");
		fld.RECRD = req.getParameter("RECRD");
		// Keeps the raw table name, because later steps overwrite RECRD with its URL-encoded form;
		// A2 restores it from here before writing to the dictionary.
		fld.RECRD_o = fld.RECRD;
		fld.FIELD = req.getParameter("FIELD");
		fld.filelib= req.getParameter("filelib");
		// udfType steers the A branch: "expr" redirects to the calculation screen, "concat"
		// presets the radios, and "udf" redirects to MRCUDFFLD.
		fld.udfType= getRequestParam(req, "FLDTYPE", "");
		// joinTable and jointable read the same parameter; the A branches test the first and the U
		// branch tests the second, both against "y".
		String joinTable= getRequestParam(req, "jointable", "");
		// A non-empty jtable names a join table, which changes the delete steps and the redirect
		// target in the D branch and the loader in U.
		String jtable= getRequestParam(req, "jtable", "");
		String jointable= getRequestParam(req, "jointable", "");
		int dbtype = getDbtype(req);
		String filelib= getRequestParam(req, "filelib", getFenneLin(req));
		
		ServletContext context = getServletContext();
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String sep = File.separator;
		// Configuration folder below the product root, for example root + "/proddata/conf" on a
		// system that uses "/" as the separator.
		String loc = mpowerRoot + sep + "proddata" + sep + "conf";
		// Passing "" as the default code means no option is preselected in the markup stored in
		// fld.DatefmtOptions.
		String options = dateFmtOptions(loc, "");
		
		fld.DatefmtOptions = options;
		String error ="";
		if (!MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote) isBED="Y";
		String ds = null;
		String ses_list_key = "ses-field-list";
		// mssqlDS is set only when the trimmed property is exactly "true"; otherwise null is
		// passed to the TableFields calls.
		String azure_sql = MrcToolProperties.getToolProperty("azure_sql").trim();
		String mssqlDS = null;
		if (azure_sql.equals("true"))
			mssqlDS = CreateTable2.sessionDs(req);
		// DB lists dictionary fields through TableFields.getAvailableFields, keeps the list and
		// the query string in the session, renders them as rows with setTableRows and forwards to
		// mrcadddbfld.jsp.
		if (fld.func != null && fld.func.equals("DB"))
		{
			String qli = getUserLibFileQualifier(req);
			String lib = getRequestParam(req, "filelib", getFenneLin(req));
			
			Connection conn = getConn0(req, "");

			Connection connLic = null;
			int dbtypeLic = dbtype;
			// In embedded mode a second connection is taken from the session data source together
			// with the licensed database type; otherwise connLic stays null and dbtypeLic equals
			// dbtype.
			if(Embedded.isEmbedded() ) {
				ds = CreateTable2.sessionDs(req);
			    connLic = SpringStoreExt.instance().getConn(ds);
			    // The session must hold this attribute in embedded mode, or the unboxing cast
			    // throws a NullPointerException.
			    dbtypeLic = (int) ses.getAttribute("db-type-of-session_licensed");
			} 
			List<FENNELIN02> list = TableFields.getAvailableFields(qli, dbtype, dbtypeLic, conn, connLic, lib, fld.RECRD, mssqlDS);
		    ses.setAttribute(SES_KEY_AVAILABLE_FIELDS, list);
		    // The saved query string lets ADB rebuild the URL back to this list when it has to
		    // report a conflicting field definition.
		    ses.setAttribute(ses_list_key, req.getQueryString());
			
			// disconnect0 closes only in the power-user or remote case, mirroring the choice made
			// in getConn0; the licensed connection is released separately.
			disconnect0(conn, req);
			if(connLic != null)
				SpringStoreExt.instance().releaseConn(ds, connLic);
			
			fld.filelib = lib;
			setTableRows(list, fld);
			String msgx = getRequestParam(req, "msgx", null);
			fld.FLDC0 = "";
			// msgx is present only when ADB redirected back with a conflict; the link built here
			// repeats the ADB request with confirmadd=y so the attribute check is skipped the
			// second time.
			if(msgx != null) {
				fld.FLDC0 = messageMarkup(msgx);
				String fieldx = getRequestParam(req, "fieldx", "");
				fld.FLDC2 = getRequestParam(req, "newfldln", "");
				fld.FLDC3 = getRequestParam(req, "newflddc", "");
				// For example, table T1 and field F1 give
				// "GARTANIA.MRCWRKFLD?FUNC=ADB&RECRD=T1&FIELD=F1&filelib=...&confirmadd=y"
				// followed by the new length and decimals.
				fld.FLDC1 = "GARTANIA.MRCWRKFLD?FUNC=ADB&RECRD=" + fld.RECRD + "&FIELD=" + GARTANIAUtil.encodeForUrl(fieldx) + "&filelib=" + fld.filelib + "&confirmadd=y";
				fld.FLDC1 += "&newfldln=" + GARTANIAUtil.encodeForUrl(fld.FLDC2);
				fld.FLDC1 += "&newflddc=" + GARTANIAUtil.encodeForUrl(fld.FLDC3);
			} 
			ses.setAttribute(REQ_KEY_FLD, fld);
			fld.RECRD = GARTANIAUtil.encodeForUrl(fld.RECRD);
			gotoPage("/screens/mrcadddbfld.jsp", req, res);
			
			return;
		}
		
		// ADB adds an existing dictionary field to the table: it checks the submitted attributes,
		// optionally creates an alias, records the table-field link with addDCT03 and redirects to
		// the table's field list.
		if (fld.func != null && fld.func.equals("ADB"))
		{
			String qli = getUserLibFileQualifier(req);
			Connection conn = getConn0(req, "");
			
			/*the field definition attribute found to be different*/       
			String confirm = Util.getRequestParam(req, "confirmadd", "n");
			// Without confirmadd=y, recordDiffAttr is asked for a dictionary record whose length
			// or decimals differ from fldlnx and flddcx; a non-null result stops the add and sends
			// the user back with a message.
			if (confirm.equals("n")) {
				fld.FLDLN = Util.getRequestParam(req, "fldlnx", 0);
				fld.FLDDC = Util.getRequestParam(req, "flddcx", "");
				fld.udfType= getRequestParam(req, "FLDTYPE", "");
				FENNELIN02 existingField = FENNELIN02.recordDiffAttr(qli, fld.FIELD, fld.FLDLN, fld.FLDDC, conn);
				if (existingField != null)
				{
					List<FENNELIN01> tablesByField = FENNELIN03.tablesByField(qli, fld.FIELD, conn);
					// The connection is closed here because this path ends in a redirect and never
					// reaches the later disconnect.
					disconnect0(conn, req);
					String usedIn = "  ";
					for (FENNELIN01 dictRecord : tablesByField) {
						usedIn += dictRecord.LIBRA.trim() + "." + dictRecord.RECRD.trim() + ", ";
					}
					// stripEnd removes the trailing commas and spaces, so tables LIB1.T1 and
					// LIB2.T2 give "  LIB1.T1, LIB2.T2<br>".
					usedIn = StringUtils.stripEnd(usedIn, ", ") + "<br>";
					String existAttr = "(" + existingField.FLDLN + "," + existingField.FLDDC + ")";
					String msg = "Field definition <b>" + fld.FIELD + existAttr + "</b> already exists in this dictionary. Tables using this field: ";
					msg += usedIn;
					String qs = (String) ses.getAttribute(ses_list_key);
					String url = "GARTANIA.MRCWRKFLD?" + qs;
					// Everything from an earlier "&msgx" onward is cut off so repeated conflicts
					// do not pile up parameters; pos > 0 also skips a match at the very start.
					int pos = url.indexOf("&msgx");
					if (pos > 0)
						url = url.substring(0, pos);
					url += "&fieldx=" + GARTANIAUtil.encodeForUrl(fld.FIELD);
					url += "&msgx=" + GARTANIAUtil.encodeForUrl(msg);
					url += "&newfldln=" + fld.FLDLN;
					url += "&newflddc=" + GARTANIAUtil.encodeForUrl(fld.FLDDC);
					// The timestamp makes each redirect URL distinct.
					url += "&x=" + System.currentTimeMillis();

					res.sendRedirect(url);
					return;
				}
			}
		
			Connection connLic = null;
			int dbtypeLic = dbtype;
			if(Embedded.isEmbedded() ) {
				ds = CreateTable2.sessionDs(req);	
			    connLic = SpringStoreExt.instance().getConn(ds);
			    dbtypeLic = (int) ses.getAttribute("db-type-of-session_licensed");
			}
			
			String lib = getRequestParam(req, "filelib", getFenneLin(req));
			String fldname = fld.FIELD;
			
			// With create_alias=Y the table gets an alias carrying the new length and decimals: an
			// existing alias is reused, or a new one is made by copying the original field's
			// dictionary record under the alias name.
			String creatAlias = getRequestParam(req, "create_alias", "");
			if (creatAlias.equals("Y")) {
				int fldln = getRequestParam(req, "newfldln", 0);
				String flddc = getRequestParam(req, "newflddc", "  ");
				String alias = FENNELIN02.existingAlias(qli, fldname, fldln, flddc, conn);
				if (alias == null) {
					alias = FENNELIN02.newAlias(qli, fldname, fldln, flddc, conn);
					
					List<FENNELIN02> availables = (List<FENNELIN02>) ses.getAttribute(SES_KEY_AVAILABLE_FIELDS);
					// The session list is cleared after it is read, and the database is queried
					// when the list lookup returns null; dictField must be non-null at the next
					// step.
					ses.setAttribute(SES_KEY_AVAILABLE_FIELDS, null);
					FENNELIN02 dictField = FENNELIN02.recordByFIELDFromList(fldname, availables);	
					if (dictField == null)
						dictField = FENNELIN02.recordByFIELDFromDB(qli, fldname, conn);
					dictField.FIELD = alias;
					dictField.FLDLN = fldln;
					dictField.FLDDC = flddc;
					FENNELIN02.addRecord(qli, dictField, conn);
				}
				fldname = alias;
			} else
				TableFields.addField(qli, dbtype, dbtypeLic, conn, connLic, lib, fld, mssqlDS);

			// The link is always recorded with fldname, which is the alias when one was chosen
			// above.
			FENNELIN03.addDCT03(qli, fld.RECRD, fldname, conn);
			
			disconnect0(conn, req);
			if(connLic != null)
				SpringStoreExt.instance().releaseConn(ds, connLic);
			
			fld.RECRD = GARTANIAUtil.encodeForUrl( fld.RECRD);
			String url = "GARTANIA.M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD=" + fld.RECRD + "&filelib=" + lib;
			res.sendRedirect(res.encodeRedirectURL( url ));
			return;
		}

		// DB24 prepares the new-field form with length 10, the next sequence number and the edit
		// codes, and sets func to DB24A so the form posts back into that branch.
		if (fld.func != null && fld.func.equals("DB24"))
		{
			fld.func = "DB24A";
			fld.FIELD = "";
			fld.FLDLN = 10;
			fld.FLDDC = "";
			fld.error = "";
			// The result is discarded; filelib was already read at the top of doGet.
			getRequestParam(req, "filelib", getFenneLin(req));
			String qli = getUserLibFileQualifier(req);
			Connection conn = getConn0(req, "");
			fld.FLDRSQ = "" + FENNELIN03.nextSeq(qli, fld.RECRD, conn);
			MRCEditCd mrcEditCd = new MRCEditCd(conn, req);
			fld.EDTCDdsp = mrcEditCd.getCode(" ");
			disconnect0(conn, req);
			String fldrsq=getRequestParam(req, "FLDRSQ", "");
			ses.setAttribute(SES_KEY_FLDRSQ, fldrsq);
			ses.setAttribute(REQ_KEY_FLD, fld);
			fld.RECRD = GARTANIAUtil.encodeForUrl(fld.RECRD);
			// Builds the display options for FLDECC, which is still the Field default " " at this
			// point.
			fld.FLDECCdsp = GARTANIAUtil.getRelOption(fld.FLDECC, (short)21);
			fld.filelib = filelib;
			
			gotoPage("/screens/mrcupdfld_alt.jsp", req, res);
			return;
		}

		// DB24A answers the new-field form with JSON: edit=dct02 and edit=dct03 only check for
		// conflicts, while a plain submit with CANCEL=n writes the dictionary and adds the
		// physical column.
		if (fld.func != null && fld.func.equals("DB24A"))
		{
			String qli = getUserLibFileQualifier(req);
			getFormInput(req, fld);
			String edit = getRequestParam(req, "edit", "");
			Connection conn = getConn0(req, "");
            // On DB2 for OS400 the field name is upper-cased before any lookup or write.
            if(dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
            	fld.FIELD = fld.FIELD.toUpperCase();
            }
			fld.FLDLN = getRequestParam(req, "FLDLN", 0);
			String dc = getRequestParam(req, "FLDDC", "");
			// A one-character decimals value is padded with a leading zero, so "2" becomes "02"
			// while "" and "12" stay as they are.
			fld.FLDDC = (dc != null && dc.trim().length() == 1) ? "0" + dc : dc;
			
			if (edit.equals("dct02"))
			{
				FENNELIN02 dictField = FENNELIN02.recordByFIELDFromDB(qli, fld.FIELD, conn);
				String text = "";

				if (dictField != null) {
					// A conflict is reported when the length or trimmed decimals differ, e.g.
					// "(10)" when the stored decimals are blank or "(10,02)" otherwise.
					if (dictField.FLDLN != fld.FLDLN || !dictField.FLDDC.trim().equals(fld.FLDDC.trim()))
						text = "Field already exists in the dictionary with attributes (" + dictField.FLDLN + (dictField.FLDDC.trim().length() > 0 ? "," + dictField.FLDDC : "" ) + ")";						
				}
				disconnect(conn, req);
				String message = "";
				String status = "success";

				if (!text.equals("")) {
					message = text;
					status = "error";
				}
				ResponseJson jResponse = new ResponseJson(status, message, new ArrayList<>());
				sendJsonData(req, res, jResponse);
				return;
			}

			if (edit.equals("dct03"))
			{
				boolean exists = FENNELIN03.fieldUsedInFile(qli, fld.RECRD, fld.FIELD, conn);
				
				disconnect(conn, req);
				String text = "";

				if (exists) {
					text = "Field name is already used in this table.";
				}

				String message = "";
				String status = "success";

				if (!text.equals("")) {
					message = text;
					status = "error";
				}
				ResponseJson jResponse = new ResponseJson(status, message, new ArrayList<>());
				sendJsonData(req, res, jResponse);
				return;
			}
			fld.FLDDT = getRequestParam(req, "FLDDT", "");
			// FLDTP becomes "Z", "T", "L" or "" from the selected date format, as worked out in
			// getDateTimeType.
			fld.FLDTP = getDateTimeType(fld.FLDDT);
			String cancel = getRequestParam(req, "CANCEL", "");
			if (cancel.equals("n")) {
				// In embedded mode the licensed database type replaces dbtype, and for PostgreSQL
				// the field and table names are lower-cased before any dictionary write so they
				// match the created column.
				if (Embedded.isEmbedded()) {
					dbtype = (int) ses.getAttribute("db-type-of-session_licensed");
					
					if(dbtype == Platform.POSTGRESQL) { // table and field names in lowercase
						fld.FIELD = fld.FIELD.toLowerCase();
						fld.RECRD = fld.RECRD.toLowerCase();
					}
				}
				// When the field name already exists in the dictionary, addTable03 is called,
				// otherwise addTable02; an empty returned text is treated below as success.
				if(FENNELIN02.recordExist(qli, fld.FIELD, conn)) {
					error = mrcWRKFLDbz.addTable03(req, conn, fld);
				}else {
					error = mrcWRKFLDbz.addTable02(req, conn, fld);
				}
				// The physical column is added through a separate connection from getConnAlt,
				// using the same name, length, decimals and type.
				Connection connLic0 = getConnAlt(req);
				alterTable.addColumn(filelib, fld.RECRD, fld.FIELD, fld.FLDLN, fld.FLDDC, fld.FLDTP, connLic0, dbtype);
				disConnAlt(connLic0, req);
			}
			disconnect(conn, req);
			String message = "";
			String status = "success";
			if(error.equals(""))
			{
				
			}else
			{
				message = error;
				status = "error";
			}

			ResponseJson jResponse = new ResponseJson(status, message, new ArrayList<>());
			sendJsonData(req, res, jResponse);
			return;
		}

		// qli is computed once here for all the remaining branches.
		String qli = getUserLibFileQualifier(req);
		// D deletes a field: deleteACalc0 runs first, a join table also loses its calculation and
		// FENNELIN96G records, then deleteField runs and the user is sent to the table or join
		// list.
		if (fld.func != null && fld.func.equals("D"))
		{
			Connection conn = getConn(req, "");
			MRC924bz calcRecordManager = new MRC924bz();
			calcRecordManager.deleteACalc0(req, conn);
			if (!Objects.equals(jtable,"")) {
				// SQLException from the join cleanup is only printed, so deleteField still runs.
				try {
					MRCJNGFLDS.deleteCalc(qli, jtable, 99, fld.FIELD, conn);
					FENNELIN96G.deleteRecord(qli, jtable, fld.FIELD, conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
			mrcWRKFLDbz.deleteField(req, conn, fld);
			disconnect(conn, req);
	
			fld.RECRD = GARTANIAUtil.encodeForUrl( fld.RECRD);
			String lib = getRequestParam(req, "filelib", getFenneLin(req));
			String url = "GARTANIA.M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD=" + fld.RECRD + "&filelib=" + lib;
			if (!Objects.equals(jtable,"")) {
				String jtablee = GARTANIAUtil.encodeForUrl( jtable);
				url = "prejoinM70023?slnk=1&rls_JNNAME=EQ&val_JNNAME=" + jtablee;
			}
			res.sendRedirect(res.encodeRedirectURL(url));
			return;
		}
		// D24 loads the field and shows the alternate screen in delete mode, with func D24D for
		// the follow-up post.
		if (fld.func != null && fld.func.equals("D24"))
		{
			Connection conn = getConn(req, "");
			mrcWRKFLDbz.getDBField(req, conn, fld);
			disconnect(conn, req);
			fld.func = "D24D";
			String fldrsq=getRequestParam(req, "FLDRSQ", "");
			ses.setAttribute(SES_KEY_FLDRSQ, fldrsq);
			ses.setAttribute(REQ_KEY_FLD, fld);
			fld.RECRD = GARTANIAUtil.encodeForUrl(fld.RECRD);
			fld.filelib = filelib;
			gotoPage("/screens/mrcupdfld_alt.jsp", req, res);
			return;
		}
		// D24D with CANCEL=n removes the field from the dictionary, then drops indexes that
		// contain the column before dropping the column itself; it always answers success.
		if (fld.func != null && fld.func.equals("D24D"))
		{
			String cancel = getRequestParam(req, "CANCEL", "");
			if (cancel.equals("n")) {
				Connection conn = getConn(req, "");
				mrcWRKFLDbz.deleteField(req, conn, fld);
				disconnect(conn, req);
				
				int dbtype1 = dbtype;
				if (Embedded.isEmbedded()) 
					dbtype1 = (int) ses.getAttribute("db-type-of-session_licensed");
				Connection connLic = getConnAlt(req);
				dropIndexes(connLic, filelib, fld.RECRD, fld.FIELD, dbtype1);
				alterTable.deleteColumn(filelib, fld.RECRD, fld.FIELD, connLic, dbtype1);
				disConnAlt(connLic, req);
			}
			ResponseJson jResponse = new ResponseJson("success", "", new ArrayList<>());
			sendJsonData(req, res, jResponse);
			return;
		}

		// U loads the field, using the join loader when jtable is set, then routes by its kind: a
		// UDF name goes to MRCUDFFLD, a non-blank FLDCH1 goes to the calculation screens, and
		// anything else opens the update screen with func U2.
		if (fld.func != null && fld.func.equals("U"))
		{
			
			Connection conn = getConn(req, "");
			if(jtable.equals("")) {
				mrcWRKFLDbz.getDBField(req, conn, fld);
			}else {
				mrcWRKFLDbz.getDBFieldJoin(req, conn, fld);
			}
			disconnect(conn, req);

			// FLDUDFNAM defaults to " ", so only a real name passes the trimmed-length test.
			if (fld.FLDUDFNAM != null && fld.FLDUDFNAM.trim().length() > 0)
			{
				ses.setAttribute(REQ_KEY_FLD, fld);
				String url = "GARTANIA.MRCUDFFLD?FUNC=U&RECRD=" + fld.RECRD;
				if (Objects.equals(jointable, "y")) url += "&jointable=y";
				res.sendRedirect(res.encodeRedirectURL( url));
				return;
			}
			
			if (fld.FLDCH1 != null && fld.FLDCH1.trim().length() > 0)
			{
				String tablex = fld.RECRD.trim();
				String fieldx = fld.FIELD.trim();
				Connection conn1 = getConn(req, "");
				// SEQNO comes from the FENNELIN96 record for the table and field, which must
				// exist; globalMRC924A is chosen when FENNELIN95G returns records for that SEQNO,
				// else globalMRC924N with SEQ1=0.
				FENNELIN96 dictRecord96 = FENNELIN96G.recordByName(qli, tablex, fieldx, conn1);
				int seqno  = dictRecord96.SEQNO;
				List<FENNELIN95> dictRecords95 = FENNELIN95G.recordsBySeqNo(qli, tablex, conn1, seqno);
	
				disconnect(conn1, req);
				
				ses.setAttribute(REQ_KEY_FLD, fld);
	
				String tablee = GARTANIAUtil.encodeForUrl( tablex);
				String url = "globalMRC924N?FUNC=U&CALLER=MRCWRKFLD&table=" + tablee + "&SEQNO=" + seqno + "&SEQ1=0";
				if(dictRecords95.size()>0) {
					url = "globalMRC924A?FUNC=U&CALLER=MRCWRKFLD&table=" + tablee + "&SEQNO=" + seqno;
				}
				if (Objects.equals(jointable, "y")) url += "&jointable=y";
				res.sendRedirect(res.encodeRedirectURL( url));
				return;
			}
			fld.isAS400=isBED;
			fld.func = "U2";
			String fldrsq=getRequestParam(req, "FLDRSQ", "");
			ses.setAttribute(SES_KEY_FLDRSQ, fldrsq);
			gotoUpdateScreen(req, res, fld);
			return;
		}
		// U24 loads the field and shows the alternate screen in update mode, with func U24U for
		// the follow-up post.
		if (fld.func != null && fld.func.equals("U24"))
		{
			Connection conn = getConn(req, "");
			mrcWRKFLDbz.getDBField(req, conn, fld);
			disconnect(conn, req);
			fld.filelib = filelib;
			fld.func = "U24U";
			
			String fldrsq=getRequestParam(req, "FLDRSQ", "");
			ses.setAttribute(SES_KEY_FLDRSQ, fldrsq);
			ses.setAttribute(REQ_KEY_FLD, fld);
			fld.RECRD = GARTANIAUtil.encodeForUrl(fld.RECRD);
			gotoPage("/screens/mrcupdfld_alt.jsp", req, res);
			return;
		}

		// U24U with CANCEL=n drops indexes containing the column, updates the dictionary with the
		// new length fldl and decimals flddc, then modifies the physical column; it always answers
		// success.
		if (fld.func != null && fld.func.equals("U24U"))
		{
			fld.FLDLN = getRequestParam(req, "fldl", 0);
			fld.FLDDC = getRequestParam(req, "flddc", "");
			String fldrsq=(String)ses.getAttribute(SES_KEY_FLDRSQ);
			String url = "GARTANIA.M70024s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD=" + GARTANIAUtil.encodeForUrl(fld.RECRD).trim();
			String cancel = getRequestParam(req, "CANCEL", "");
			if (cancel.equals("n"))
			{
				Connection conn = getConn(req, "");
				// Indexes are dropped before the dictionary and column change, using the main
				// connection and session dbtype.
				dropIndexes(conn, filelib, fld.RECRD, fld.FIELD, dbtype);
				mrcWRKFLDbz.alterField(req, conn, fld);
				disconnect(conn, req);
				
				// The column change uses the licensed database type in embedded mode, matching the
				// connection from getConnAlt.
				int dbtype1 = dbtype;
				if (Embedded.isEmbedded()) 
					dbtype1 = (int) ses.getAttribute("db-type-of-session_licensed");
				Connection connLic = getConnAlt(req);
				alterTable.modifyColumn(filelib, fld.RECRD, fld.FIELD, fld.FLDLN, fld.FLDDC, "", connLic, dbtype1);
				disConnAlt(connLic, req);
				
			}
			ResponseJson jResponse = new ResponseJson("success", "", new ArrayList<>());
			sendJsonData(req, res, jResponse);
			return;
		}
		
		// U2 finishes an update: it takes the Field stored by U, overlays the form values,
		// validates with checkInput2, and either shows the update screen again with fld.error or
		// saves and redirects.
		if (fld.func != null && fld.func.equals("U2"))
		{
			Connection conn = getConn(req, "");
			// The session must hold the Field from the U step, or getFormInput fails on null.
			fld = (Field) ses.getAttribute(REQ_KEY_FLD);
			getFormInput(req, fld);

			mrcWRKFLDbz.checkInput2(req, conn, fld);
			if (fld.error.length() > 0)
			{
				disconnect(conn, req);
				fld.isAS400=isBED;
				gotoUpdateScreen(req, res, fld);
				return;
			}
			mrcWRKFLDbz.updateField(req, conn, fld);
			disconnect(conn, req);
			String fldrsq=(String)ses.getAttribute(SES_KEY_FLDRSQ);
			
			String url = "GARTANIA.M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD=" + GARTANIAUtil.encodeForUrl(fld.RECRD).trim();
			res.sendRedirect(res.encodeRedirectURL( url ));
			return;
		}
		
		// A is the first add step: checkInput validates the entry, errors reopen the add screen
		// (join variant when jointable=y), "expr" goes to the calculation screen, and other types
		// continue as A2.
		if (fld.func != null && fld.func.equals("A"))
		{
			Connection conn = getConn(req, "");
			fld.FLDRSQ = req.getParameter("FLDRSQ");
			mrcWRKFLDbz.checkInput(req, conn, fld);
			if (fld.error.length() > 0)
			{
				disconnect(conn, req);
				fld.func = "A";
				fld.RECRD = GARTANIAUtil.encodeForUrl( fld.RECRD);
				ses.setAttribute(REQ_KEY_FLD, fld);
				String screen = "mrcaddfld.jsp";
				if (Objects.equals(joinTable, "y"))
					screen = "mrcaddfld_jointable.jsp";
				gotoPage("/screens/" + screen, req, res);
				return;
			}
			else
			{
				if(fld.udfType.equals("expr"))
				{
					String tablex = GARTANIAUtil.encodeForUrl( fld.RECRD).trim();
					// The field name is URL-encoded, trimmed and upper-cased before it is handed
					// to the calculation screen.
					String fieldx = GARTANIAUtil.encodeForUrl( fld.FIELD).trim().toUpperCase();
					
					String url = "globalMRC924N?FUNC=A&CALLER=MRCWRKFLD&table=" + tablex + "&field=" + fieldx;
					res.sendRedirect(res.encodeRedirectURL( url));
					return;
				}				
			}

			fld.func = "A2";
			// For "concat", radio2 is checked and radio1 cleared, the choice gotoUpdateScreen
			// later uses to pick the logical screen.
			if(fld.udfType.equals("concat")) {
				fld.radio1="";
				fld.radio2="checked";
			}
			
			MRCEditCd mrcEditCd = new MRCEditCd(conn, req);
			fld.EDTCDdsp = mrcEditCd.getCode(" ");
			disconnect(conn, req);
			
			fld.RECRD = GARTANIAUtil.encodeForUrl( fld.RECRD);

			ses.setAttribute(REQ_KEY_FLD, fld);

			if(fld.udfType.equals("udf")) {
				String url = "GARTANIA.MRCUDFFLD?RECRD=" + fld.RECRD + "&FIELD=" + fld.FIELD + "&jointable=" + joinTable;				
				res.sendRedirect( url);
			}
			else
				gotoPage("/screens/mrcaddfld2.jsp", req, res);
			return;
		}		
		// A2 completes the add: it restores the Field saved by A, overlays the form, validates
		// with checkInput2, writes the field with addTable02 and redirects to the field list.
		if (fld.func != null && fld.func.equals("A2"))
		{
			Connection conn = getConn(req, "");
			fld = (Field) ses.getAttribute(REQ_KEY_FLD);
			getFormInput(req, fld);

			mrcWRKFLDbz.checkInput2(req, conn, fld);
			if (fld.error.length() > 0)
			{
				disconnect(conn, req);
				fld.func = "A2";
				ses.setAttribute(REQ_KEY_FLD, fld);
				gotoPage("/screens/mrcaddfld2.jsp", req, res);
				return;
			}
			// A stored RECRD in its URL-encoded form, so the raw name is restored before the
			// dictionary write.
			fld.RECRD = fld.RECRD_o; 
			error = mrcWRKFLDbz.addTable02(req, conn, fld);
			disconnect(conn, req);
			if (fld.error.length() > 0)
			{
				fld.func = "A2";
				ses.setAttribute(REQ_KEY_FLD, fld);
				gotoPage("/screens/mrcaddfld2.jsp", req, res);
				return;
			}
            String url = "GARTANIA.M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD=" + GARTANIAUtil.encodeForUrl(fld.RECRD);
			res.sendRedirect(res.encodeRedirectURL( url));
			return;
		}
		// Default path for a missing or unknown FUNC: fills the next sequence with getFLDRSQ and
		// shows the add screen with func A.
		Connection conn = getConn(req, "");
		mrcWRKFLDbz.getFLDRSQ(req, conn, fld);
		disconnect(conn, req);
		fld.func = "A";
		ses.setAttribute(REQ_KEY_FLD, fld);
		fld.RECRD = GARTANIAUtil.encodeForUrl(fld.RECRD);
		String screen = "mrcaddfld.jsp";
		if (Objects.equals(joinTable, "y"))
			screen = "mrcaddfld_jointable.jsp";
		gotoPage("/screens/" + screen, req, res);
		return;
	}
	
	
	/**
	 * Maps a date-format code to a column type by reading the pattern for that code from the
	 * configuration. Only one-character codes are typed; blank or longer codes give "".
	 * "yyyy-MM-dd HH:mm" gives "Z", "HH:mm:ss" gives "T", "dd/MM/yyyy" gives "L". Lower-case m
	 * counts as time and capital M as date, while h, s and d match either case. A one-character
	 * code with no pattern found, or a pattern with none of these letters, also gives "L".
	 */
	public String getDateTimeType(String code) {
		
		String sep = File.separator;
		
		String mpowerRoot = MetaUtil.mpowerRoot(getServletContext());
		String loc = mpowerRoot + sep + "proddata" + sep + "conf";
		
		DateFormat dateFmt = new DateFormat();
		dateFmt.createDateConfig(loc);
		String xpath = "//dateFormat";
		List<XmlElement> datelfmt = dateFmt.elementObject(loc, xpath);
		
		String dateFormatPattern="";
		String returnCode="";
		List<FENNELIN02> finalList = new ArrayList<>();
		
		
		for (XmlElement dateElement : datelfmt) {
			// The first element whose name equals the code supplies the pattern.
			if (code.equals(dateElement.getName())) {
				dateFormatPattern = dateElement.getValue();
				break;
			}
		}
		
		if (code.trim().length() == 1) {
			returnCode = "L"; // default date
		    if(!dateFormatPattern.isEmpty()) {
		    	boolean isTime = false;
		    	boolean isDate = false;
			    if(dateFormatPattern.contains("m") || dateFormatPattern.toLowerCase().contains("h") || dateFormatPattern.toLowerCase().contains("s") ) {
		        	isTime = true;
		        } 

		        if(dateFormatPattern.contains("M") || dateFormatPattern.toLowerCase().contains("d") || dateFormatPattern.contains("y") ) {
		        	isDate = true;
			    } 
		        
		        if(isTime && isDate) { // Date and Time
	        		return "Z";
	        	} else if(isTime) { // Just Time
		        	return "T";	        		
		        } else if(isDate) { // Just Date
		        	return "L";
		        }
		    }
		}
		return returnCode;
	}
	
	
	/**
	 * Runs only for MS SQL Server and DB2 on Windows; it reads the table's indexes, keeps those
	 * that include the column and drops them on the same connection.
	 */
	void dropIndexes(Connection conn, String filelib, String table, String columnName, int dbtype) {
		if(dbtype != Platform.MS_SQL_SERVER && dbtype != Platform.DB2_WINDOWS_NET) return;
		TableIndexInfo idxInfo = new TableIndexInfo();
		List<TableIndexInfo> indexesList = idxInfo.setIndexes(conn, filelib, table, dbtype);	
		List<TableIndexInfo> indexesList2 = idxInfo.indexesWithColumn(indexesList, columnName);
		idxInfo.dropIndexes(conn, indexesList2, dbtype);
	}	

	/**
	 * Stores the Field before RECRD is encoded and chooses the logical screen when either radio is
	 * "checked"; && binds tighter than ||, so each radio is tested on its own.
	 */
	private void gotoUpdateScreen(HttpServletRequest req, HttpServletResponse res, Field fld) throws ServletException
	{
		HttpSession ses = req.getSession();
		ses.setAttribute(REQ_KEY_FLD, fld);
		fld.RECRD = GARTANIAUtil.encodeForUrl( fld.RECRD);
		fld.FLDECCdsp=GARTANIAUtil.getRelOption(fld.FLDECC,(short)21);

    	
		// Field starts with radio1 "checked", so the logical screen is chosen unless the loaded or
		// submitted values clear both radios.
		if (fld.radio1!=null && fld.radio1.equals("checked") || fld.radio2!=null && fld.radio2.equals("checked"))
			gotoPage("/screens/mrcupdfldlogical.jsp", req, res);
		else gotoPage("/screens/mrcupdfld.jsp", req, res);
	}
	
	
	/**
	 * Builds the date-format select options with a blank first entry; an element named X with
	 * pattern yyyy-MM-dd becomes <option value="X" >yyyy-MM-dd</option>, and the one whose name
	 * equals dftCode gets " selected ".
	 */
	public  String dateFmtOptions(String loc, String dftCode) {
		String options =  "<option value=\"\"></option>\n";
		DateFormat dateFmt = new DateFormat();
		dateFmt.createDateConfig(loc);
		String xpath = "//dateFormat";
		List<XmlElement> dateFmtList = dateFmt.elementObject(loc, xpath);

		for (XmlElement ele : dateFmtList) {
			String selected = "";
			String code = ele.getName();
			if (code.equals(dftCode)) selected = " selected ";
			String pat = ele.getValue();
			options += "<option value=\"" + code + "\" " + selected + ">" + pat + "</option>\n";
		}
		return options;
	}

	
	/**
	 * Escapes the whole text, then turns back on only <b>, </b> and <br>, so "<b>F</b> <i>"
	 * becomes "<b>F</b> &lt;i&gt;".
	 */
	private static String messageMarkup(String text) {
		String escaped = StringEscapeUtils.escapeHtml(text);
		return escaped.replace("&lt;b&gt;", "<b>").replace("&lt;/b&gt;", "</b>").replace("&lt;br&gt;", "<br>");
	}

	/**
	 * Builds one HTML row per field, each with an ADB link that carries fldlnx and flddcx for the
	 * attribute check there; classes alternate starting with "one" because cls begins as "two".
	 * The rows go into fld.radio2, and an empty or null list sets fld.error and clears radio2.
	 */
	public void setTableRows( List<FENNELIN02> list, Field fld )
	{
		if (list == null || list.size() == 0)
		{
			fld.error="There is no field available for adding to this table.";
			fld.radio2="";
			return;
		}
		
		fld.error="";
		
		String s = "";
		String cls = "two";
		
		String recrd = GARTANIAUtil.encodeForUrl( fld.RECRD);
		
		Iterator<FENNELIN02> iter = list.iterator();
		while (iter.hasNext())
		{
			cls = cls.equals("one") ? "two" : "one";
			FENNELIN02 dictField = iter.next();
			s += "<tr ><td class=" + cls + "><a title=\"Add Field to Database\" class=\"AddIcon\" href=\"GARTANIA.MRCWRKFLD?FUNC=ADB&RECRD=" + recrd + "&FIELD=" + GARTANIAUtil.encodeForUrl(dictField.FIELD) + "&fldlnx=" + dictField.FLDLN + "&flddcx=" + dictField.FLDDC + "&filelib=" + fld.filelib + "\"><i class=\"icon-plus icon-large\"></i> </a></td>";
			s+="<td class="+cls+">"+dictField.FIELD+"</td>";
			s+="<td class="+cls+">"+dictField.FLDDS+"</td>";
			s+="<td class="+cls+" align=center>"+dictField.FLDLN+"</td>";
			s+="<td class="+cls+">"+dictField.FLDDC+"</td>";
			s+="</tr>\n";
		}
		fld.radio2=s;
	}
	

	/**
	 * Builds the same rows without the add link into fld.radio1; an empty or null list sets radio1
	 * to "n".
	 */
	public void setTableRowsDiff( List<FENNELIN02> list, Field fld ){
		if (list==null || list.size()==0) {
			fld.radio1="n";
			return;
		}
		fld.error="";
		String s="";
		String cls="two";
		Iterator iter = list.iterator();
		while (iter.hasNext())
		{
			cls=cls.equals("one") ? "two":"one";
			FENNELIN02 dictField = (FENNELIN02)iter.next();
			s+="<td class="+cls+">"+dictField.FIELD+"</td>";
			s+="<td class="+cls+">"+dictField.FLDDS+"</td>";
			s+="<td class="+cls+" align=center>"+dictField.FLDLN+"</td>";
			s+="<td class="+cls+">"+dictField.FLDDC+"</td>";
			s+="</tr>\n";
		}
		fld.radio1=s;
	}

	/**
	 * Overwrites the editable attributes from the form; FIELD, RECRD, FLDLN and FLDDC are left
	 * unchanged, radio1 and radio2 fall back to null and FLDDT to " ".
	 */
	public void getFormInput(HttpServletRequest req, Field fld)
	{
		fld.FLDDS = getRequestParam(req, "FLDDS", "");
		fld.FLDSD = getRequestParam(req, "FLDSD", "");
		fld.EDTCD = getRequestParam(req, "EDTCD", "");
		fld.FLDCH1 = getRequestParam(req, "FLDCH1", "");
		fld.FLDCH2 = getRequestParam(req, "FLDCH2", "");
		fld.FLDCH3 = getRequestParam(req, "FLDCH3", "");
		fld.SSTFLD = getRequestParam(req, "SSTFLD", "");
		fld.SSTSTRp = getRequestParam(req, "SSTSTR", "");
		fld.SSTLENp = getRequestParam(req, "SSTLEN", "");
		fld.FLDC1 = getRequestParam(req, "FLDC1", "");
		fld.FLDC2 = getRequestParam(req, "FLDC2", "");
		fld.FLDC3 = getRequestParam(req, "FLDC3", "");
		fld.FLDC4 = getRequestParam(req, "FLDC4", "");
		fld.FLDC5 = getRequestParam(req, "FLDC5", "");
		fld.FLDC6 = getRequestParam(req, "FLDC6", "");
		fld.FLDC7 = getRequestParam(req, "FLDC7", "");
		fld.FLDC8 = getRequestParam(req, "FLDC8", "");
		fld.FLDC9 = getRequestParam(req, "FLDC9", "");
		fld.FLDC0 = getRequestParam(req, "FLDC0", "");
		fld.FLDECC = getRequestParam(req, "FLDECC", "");
		fld.FLDECV = getRequestParam(req, "FLDECV", "");
		fld.FLDDVA = getRequestParam(req, "FLDDVA", "");
		fld.FLDDT = getRequestParam(req, "FLDDT", " ");
		fld.radio1 = getRequestParam(req, "radio1", null);
		fld.radio2 = getRequestParam(req, "radio2", null);
		fld.FLDCVTCLS = getRequestParam(req, "FLDCVTCLS", "");
	}



	/**
	 * Opens a connection for the session data source through MrcConnection; on SQLException the
	 * trace is printed and null is returned, which disConnAlt accepts.
	 */
	@Override
	public Connection getConnAlt( HttpServletRequest request ){
		Connection connLic = null;
		try {
			 String datasourceType = CreateTable2.sessionDs(request);
		        connLic = MrcConnection.getConnection(datasourceType);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return connLic;
	}
	
	@Override
	public void disConnAlt(Connection connLic, HttpServletRequest request ){

		if (connLic != null) {
			try {
				connLic.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the toolbox connection when the user is neither a power user nor running remotely, else
	 * the base class connection; disconnect0 applies the same test, so only base class connections
	 * are released there.
	 */
	public Connection getConn0( HttpServletRequest request, String RemoteUser )
	{
		Connection conn = null;
		if (!MrcUtilComm.isM_PowerUser && !MrcUtilComm.isBEDRunRemote)
			conn = MRCConnBox.getToolBoxConn(request);
		else
			conn = super.getConn(request, RemoteUser);
		return conn;
	}
	

	public void disconnect0( Connection conn, HttpServletRequest request )
	{
		if (MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote)
			super.disconnect(conn, request);
	}


	/**
	 * Posts are handled exactly like gets, so every FUNC works with either method.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		doGet(req, res);
	}
		

	/**
	 * Holder for one field's attributes and screen state, built from the request, kept in the
	 * session between steps and read by the JSP screens; blank strings default to " ", so
	 * emptiness checks trim first.
	 */
	public static class Field
	{
		public String error;
		public String func;
		public String isAS400="N";
		public String radio1="checked";
		public String radio2;

		public String RECRD;
		public String RECRD_o;
		public String FLDRSQ;
		public String FIELD; 
		public int FLDLN;
		public String FLDDC;
		/**
		 * FLDPK, FLDTP, OPN01, FLDECC and FLDLCH are package-private, so only classes in this
		 * package reach them directly.
		 */
		String FLDPK = "N";
		String FLDTP = "";
		public String FLDDS = "";
		public String FLDSD = "";
		public String EDTCD = "";
		public String EDTCDdsp = ""; // edit code and description for display
		public String FLDC1 = " ";
		/**
		 * Field initialisers run in order, so FLDC2 to FLDC0 and SSTFLD all start as FLDC1's " ".
		 */
		public String FLDC2 = FLDC1;
		public String FLDC3 = FLDC1;
		public String FLDC4 = FLDC1;
		public String FLDC5 = FLDC1;
		public String FLDC6 = FLDC1;
		public String FLDC7 = FLDC1;
		public String FLDC8 = FLDC1;
		public String FLDC9 = FLDC1;
		public String FLDC0 = FLDC1;
		public String SSTFLD = FLDC1;
		public String SSTSTRp = "";
		public String SSTLENp = "";
		public int SSTSTR = 0;
		public int SSTLEN = 0;
		String OPN01 = " ";
		String FLDECC = " ";
		public String FLDECCdsp = " ";
		public String FLDECV = " ";
		public String FLDCH1 = " ";
		public String FLDCH2 = " ";
		public String FLDCH3 = " ";
		int FLDLCH = 0;
		public String FLDDVA = " ";
		public String FLDDT = " ";
		public String FLDUDFNAM = " ";
		public String FLDCVTCLS;
		public String filelib = "";
		public String udflist;
		public String udfType;
		public String udfField;
		public String isJoinTable;
		/**
		 * Receives the option markup built in doGet; toString returns only this text.
		 */
		public String DatefmtOptions="not defined";

		@Override
		public String toString() {
			return  "" + DatefmtOptions;
		}
		
	}
	
}
