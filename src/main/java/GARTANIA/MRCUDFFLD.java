/*
 * Handles a screen for adding or updating a dictionary field whose value comes from a user-defined
 * function (UDF), and maps each UDF parameter to an application field or a constant. doGet
 * branches on the FUNC request parameter: "U" and "A" open the form, "A2" without btn_accept
 * redisplays it, and "A2"/"U2" with btn_accept save the field and its parameter rows and then
 * redirect. fillField must run before mapOptionsAdd or mapOptionsUpdate, because it puts the UDF
 * list and the record's app fields into the session, and those methods and getFormInput read them
 * back. The Field bean is kept in the session between requests.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCUDF01;
import mrc.dictionary.MRCUDF03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCUDFFLD extends GARTANIABaseServlet {
	private Logger log = LogManager.getLogger(MRCUDFFLD.class); 
	MRCWRKFLDbz mrcWRKFLDbz = new MRCWRKFLDbz();
	
	public static final String LIB_ALIAS = "libAlias";
	/**
	 * Session key for the current Field bean.
	 */
	public static final String SES_KEY_FLD = "req-keyudf-field";
	/**
	 * Session key for the MRCUDF01 list loaded by fillField; getFormInput, both mapOptions methods
	 * and the save path find the chosen UDF in it by name.
	 */
	public static final String SES_KEY_UDFLIST = "ses-udf-list";
	/**
	 * Session key for the record's app fields with their attributes, used to build the parameter
	 * mapping drop-downs.
	 */
	public static final String SES_APPFIRLDS_ATTR = "ses-app-fields-with-attr";
	public static final String SES_KEY_FLDRSQ = "ses-key-field-fldrsq";

    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        //
        // io vars
        //
        HttpSession ses = req.getSession();
        Field fld = new Field();    	
    	// FUNC defaults to "", so the equals checks below cannot meet a null; an empty or unknown
    	// value falls through to the default add screen.
    	fld.func = getRequestParam(req,"FUNC",""); 
    	fld.FLDCH3 = getRequestParam(req, "jointable", "");

    	// A null here means the form was posted without the accept button, so it is redisplayed
    	// rather than saved.
    	String accept = getRequestParam(req,"btn_accept",null); 
    	String error = "";	
        
		//
		// update request: copy the work field from the session
		//        
    	if (fld.func != null && fld.func.equals("U")) {
			// Needs a MRCWRKFLD.Field already stored in the session under "req-key-field". The int
			// length is copied into the string FLDLNP for display, and RECRD_o keeps the record
			// name for database lookups.
			MRCWRKFLD.Field wrkfld = (MRCWRKFLD.Field) ses.getAttribute("req-key-field");
			fld.FIELD = wrkfld.FIELD;
			fld.RECRD = wrkfld.RECRD;
			fld.FLDDS = wrkfld.FLDDS;
			fld.FLDLNP = ""+wrkfld.FLDLN;
			fld.FLDDC = wrkfld.FLDDC;
			fld.FLDDT = wrkfld.FLDDT;
			fld.EDTCD = wrkfld.EDTCD;
			fld.RECRD_o = wrkfld.RECRD;
			fld.udfField = wrkfld.udfField;
			
			ses.setAttribute(SES_KEY_FLD, fld);
			// fillField runs while func is still "U", which makes it fill the UDF length, decimals
			// and type. It also stores the session lists that mapOptionsUpdate reads.
			fillField(req, fld);
			mapOptionsUpdate(req, fld);
			// The redisplayed form posts back as "U2", which the save branch accepts.
			fld.func = "U2";
			gotoPage("/screens/mrcudffld.jsp", req, res);
			return;					
		}		 
		//
		// `Add` request
		//
		if (fld.func.equals("A")) {
			// func is set to "A2" first so that getFormInput resolves the selected UDF and its
			// parameters from the list stored by the previous request; fillField then reloads that
			// list.
			fld.func = "A2";
			getFormInput(req, fld);
			fillField(req, fld);
			mapOptionsAdd(req, fld);
			ses.setAttribute(SES_KEY_FLD, fld);
			gotoPage("/screens/mrcudffld.jsp", req, res);
			return;					
		}
		// add screen submitted without accept: show it again
		if (accept == null && fld.func.equals("A2")) {
			// The bean is stored before it is filled; later changes still show in the session
			// because the same object is stored.
			ses.setAttribute(SES_KEY_FLD, fld);
			getFormInput(req, fld);
			fillField(req, fld);
			mapOptionsAdd(req, fld);
			gotoPage("/screens/mrcudffld.jsp", req, res);
			return;	
		}
		
		//
		// Add/Update UDF field
		//		
		if (accept != null && (fld.func.equals("A2") || fld.func.equals("U2"))) { 
			// Save path: reads the form, then builds a work field that MRCWRKFLDbz writes.
			getFormInput(req, fld);

			List udfs = (List) ses.getAttribute(SES_KEY_UDFLIST);	
			MRCUDF01 udf01 = MRCUDF01.udfByName(fld.udfField, udfs);
			String qli = this.getUserLibFileQualifier(req);
			Connection conn = this.getConn(req, "");
		
			//
			// Add DI to DCT02
			//
			MRCWRKFLD.Field wrkfld = new MRCWRKFLD.Field();
			// RECRD_o is used because getFormInput URL-encodes RECRD.
			wrkfld.RECRD = fld.RECRD_o;
			wrkfld.FIELD = fld.FIELD;
			wrkfld.FLDLN = fld.FLDLN;
			String dc = fld.FLDDC;
			// A one-character decimal count is zero-padded after trimming: "2" or " 2 " gives
			// "02", while "12" stays "12".
			wrkfld.FLDDC = (dc.trim().length()==1) ? "0"+dc.trim() : dc;
			wrkfld.FLDDS = fld.FLDDS;
			wrkfld.FLDDT = fld.FLDDT;
			wrkfld.EDTCD = fld.EDTCD;
			wrkfld.FLDUDFNAM = udf01.UDFNAM;
			wrkfld.FLDTP = udf01.UDFRTP;
			//
			// Add or Update DictionEntry
			//
			if (fld.func.equals("A2")) {
				// The join flag moves to the work field and is cleared on fld, so after an add the
				// redirect below always targets the file listing.
				wrkfld.isJoinTable = fld.FLDCH3;
				fld.FLDCH3="";   //reset for add case
				error = mrcWRKFLDbz.addTable02(req, conn, wrkfld);
				if (Objects.equals(wrkfld.isJoinTable, "y")) {
					try {
						// If the insert fails, the exception is only printed and the field record
						// already added is kept.
						MRCJNGFLDS.insertCalc(qli, wrkfld.RECRD, wrkfld.FIELD, 99, conn);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			} 
			//update
			if (fld.func.equals("U2")) {
				error = mrcWRKFLDbz.updateField(req, conn, wrkfld);
			}
			
			//
			// Add DCT02U
			//
			if (error == null || error.trim().length() == 0 ) {
				error = addDCT02U(req, udf01, fld, conn);	
			}
			disconnect(conn, req);
			//
			// goto the target file program
			//
			String url = "GARTANIA.M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD="+fld.RECRD;
			// Only an update that posted jointable=y goes to the join screen.
			if (Objects.equals(fld.FLDCH3, "y") ) {
				url = "prejoinM70023?slnk=1&rls_JNNAME=EQ&val_JNNAME="+fld.RECRD;
			}
			res.sendRedirect(res.encodeRedirectURL(url));
			return;
		}
		
		// Default path: any other FUNC, including "U2" without accept, opens a fresh add screen.
		fld.func = "A";
		getFormInput(req, fld);
		fillField(req, fld);
		ses.setAttribute(SES_KEY_FLD, fld);		
		String page = "/screens/mrcudffld.jsp";
		// A join table gets the view page instead of the edit form.
		if (Objects.equals(fld.FLDCH3, "y")) {	
			page = "/screens/mrcudffld_view.jsp";			
		} 
		
		gotoPage(page, req, res);

	}

	/**
	 * Save UDF record to file
	 * @param req
	 * @param udf01
	 * @param fld
	 * @param conn
	 * @return
	 */
	String addDCT02U(HttpServletRequest req, MRCUDF01 udf01, Field fld, Connection conn) {
		// msg is never reassigned, so this always returns null, which the caller reads as success.
		String msg = null;
		List<FENNELIN02U> dct02uRecords = new ArrayList<>();
		List udfparms = udf01.parms;
		int n = udfparms.size();
		for (int i=0; i< n; i++) {
			MRCUDF03 udf03 = (MRCUDF03) udfparms.get(i);
			FENNELIN02U dct02u = new FENNELIN02U();
			dct02u.FIELD = fld.FIELD;
			dct02u.UDFNAME = udf01.UDFNAM;
			// Sequence numbers run from 1 in the order of udf01.parms.
			dct02u.UDFPSEQ = i + 1;
			dct02u.UDFPARM = udf03.UDFPNM;
			// Map and value were set by setParmValue while the form was read; one of them is
			// blank.
			dct02u.UDFPMAP = udf03.map;
			dct02u.UDFPVAL = udf03.value;
			dct02uRecords.add(dct02u);
		}

		//Add udf records to file
		String qli = this.getUserLibFileQualifier(req);
		// Existing rows for the field are deleted before the insert, so an update replaces the
		// parameter set instead of appending to it. An empty parameter list just leaves no rows.
		FENNELIN02U.deleteRecordByKey(qli, fld.FIELD, conn);
		FENNELIN02U.addRecords(qli, dct02uRecords, conn);		
		
		return msg;
	}
	
	/**
	 * @param req
	 * @param fld
	 */
	void fillField(HttpServletRequest req, Field fld) {
			
    	HttpSession ses = req.getSession();
		// Clears any earlier error so that an error set by mapOptions shows only for this request.
		fld.error = "";
		String qli = this.getUserLibFileQualifier(req);
		Connection conn = getConn(req, "");
		//
		// find nextSeq
		//	
		fld.FLDRSQ = ""+FENNELIN03.nextSeq(qli, fld.RECRD_o, conn);
		//
		// udf names for drop-down list
		//
		List udfs = MRCUDF01.allRecords(qli, conn);		
		// An empty selection name means no option is preselected.
		fld.udflist = udfOptions(udfs, "");
		ses.setAttribute(SES_KEY_UDFLIST, udfs);		
		//
		// app fields for drop-down list
		//
		List appFields = FENNELIN03.fieldsWithAttr(qli, fld.RECRD_o, conn);
		// When the record has no FENNELIN03 fields, the join table field list is used instead.
		if (appFields.size() == 0) {
			appFields = MRCJNGFLDS.fieldsWithAttr(qli, fld.RECRD_o, conn);
		}
		
		ses.setAttribute(SES_APPFIRLDS_ATTR, appFields);	
		//
		// Edit code display
		//
		MRCEditCd mrcEditCd = new MRCEditCd(conn, req);		
		fld.EDTCDdsp = mrcEditCd.getCode(" ");	
		// The connection is closed before the update branch, which uses only the in-memory list.
		disconnect(conn, req);
		
		// Only the first update request ("U") fills these from the UDF; later requests get them
		// from getFormInput.
		if (fld.func.equals("U")) {
			MRCUDF01 udf01 = MRCUDF01.udfByName(fld.udfField, udfs);
			fld.udfrln = ""+udf01.UDFRLN;
			fld.udfrdc = udf01.UDFRDC;
			fld.udfType = udf01.UDFRTP;
		}
	}

    /**
     * get form input data
     * 
     * @param req
     */
    public void getFormInput(HttpServletRequest req, Field fld) { 

    	fld.RECRD = req.getParameter("RECRD");
    	// The raw record name stays in RECRD_o for keys and queries; RECRD holds the URL-encoded
    	// form.
    	fld.RECRD_o = fld.RECRD;
		fld.RECRD = GARTANIAUtil.encodeForUrl(fld.RECRD);
		fld.FIELD = req.getParameter("FIELD");
		
		fld.udfType = getRequestParam(req,"FLDTYPE",""); 
		fld.udfField = getRequestParam(req,"UDFFLD",""); 

		fld.FLDDS = getRequestParam(req,"FLDDS",""); 
    	// A missing length defaults to 0; date type and edit code default to a single blank.
    	fld.FLDLN = getRequestParam(req,"FLDLN",0); 
    	fld.FLDDC = getRequestParam(req,"FLDDC",""); 
    	fld.FLDDT = getRequestParam(req,"FLDDT"," ");
    	fld.EDTCD = getRequestParam(req,"EDTCD"," ");
	
		HttpSession ses = req.getSession();
		List udfs = (List) ses.getAttribute(SES_KEY_UDFLIST);		
		// On the first request no UDF list is in the session yet, so only the plain form values
		// are read.
		if (udfs == null)
			return;
		if (fld.func.equals("A2") || fld.func.equals("U2")) {
			MRCUDF01 udf01 = MRCUDF01.udfByName(fld.udfField, udfs);
			fld.udfrln = ""+udf01.UDFRLN;
			fld.udfrdc = udf01.UDFRDC;
			fld.udfType = udf01.UDFRTP;
			// For an add, length and decimals are taken from the UDF; an update keeps the values
			// already on the field.
			if (fld.func.equals("A2")) {
				fld.FLDLNP = ""+udf01.UDFRLN;
				fld.FLDDC = udf01.UDFRDC;					
			}
				
			List udfparms = udf01.parms;
			int n = udfparms.size();
			for (int i=0; i< n; i++) {
				MRCUDF03 udf03 = (MRCUDF03) udfparms.get(i);
				// Copies each parameter's submitted mapping into its MRCUDF03 object, which
				// addDCT02U later saves.
				setParmValue(req, udf01, udf03);
			}
			log.info("udf01: "+udf01);
		}
	}		

	/**
	 * @param req
	 * @param udf01
	 * @param udf03
	 */
	void setParmValue(HttpServletRequest req, MRCUDF01 udf01, MRCUDF03 udf03) {
		// Each parameter row posts a select and a textarea under the parameter's name. With two
		// values, v[0] is read as the select and v[1] as the textarea, the order in which the rows
		// are built. Select "CUSTNO" gives map CUSTNO and value " "; select "1" with text "ABC"
		// gives value ABC and map " ". A single value becomes the map if udf01.isParmName accepts
		// it, otherwise the value. Any other count leaves udf03 unchanged.
		String val = "";
		String parmname = udf03.UDFPNM;
		Enumeration enumeration = req.getParameterNames();

		while(enumeration.hasMoreElements()){  
			String name0 = (String)enumeration.nextElement();					
			if (parmname.equals(name0)) {
				String[] v = req.getParameterValues(name0);				
				if (v.length == 1) {					
					boolean isparm = udf01.isParmName(v[0]);
					udf03.value = v[0];
					udf03.map = " ";
					if (isparm) {
						udf03.value = " ";
						udf03.map = v[0];
					}
				} else 
				if (v.length == 2) {
					if (v[0].equals("1")) {
						udf03.value = v[1];
						udf03.map = " ";
					} else  {
						udf03.value = " ";
						udf03.map = v[0];
					}
				}
			}
		}
	}
	
	/**
	 * Create Options table
	 * 
	 * @param req
	 * @param fld
	 */
	void mapOptionsAdd(HttpServletRequest req, Field fld) {
		// "0" is the "Select UDF:" placeholder from udfOptions, so no table is built.
		if (fld.udfField.equals("0"))
			return;
		String qli = this.getUserLibFileQualifier(req);
		Connection conn = getConn(req, "");
		// All FENNELIN02 records are loaded so that fieldType can look up the type of each app
		// field.
		List dct02s = FENNELIN02.allRecords(qli, conn);
		disconnect(conn, req);
		
		HttpSession ses = req.getSession();
		List udfs = (List) ses.getAttribute(SES_KEY_UDFLIST);
		// Set by fillField, which must have run earlier in the same request or a previous one.
		List appFields = (List) ses.getAttribute(SES_APPFIRLDS_ATTR);
		
		MRCUDF01 udf01 = MRCUDF01.udfByName(fld.udfField, udfs);	
		if (udf01 == null) {
			fld.udfFieldList = "<select></select>";
			fld.error = "No UDF found."; 
			return;
		}
		fld.udfAttr = ""+udf01.UDFRLN;
		fld.udfType = udf01.UDFRTP;
		// Length 7 with decimals "2" shows "7,2"; type "L" always shows "Date".
		if (udf01.UDFRDC.trim().length() > 0 )
			fld.udfAttr += "," + udf01.UDFRDC;
		if (udf01.UDFRTP.equals("L"))
			fld.udfAttr = "Date";
		String tr = "";
		List udfparms = udf01.parms;		 
		boolean udfIsGood = true;
		int n = udfparms.size();
		for (int i=0; i< n; i++) { //through udf parms
			MRCUDF03 udf03 = (MRCUDF03) udfparms.get(i);
			String parm = udf03.UDFPNM;
			boolean hasMatchParm = false;
			String select = "";
			
			int m = appFields.size();
			for (int j=0; j < m; j++) { //through DCT03s
				FENNELIN03 dct03 = (FENNELIN03) appFields.get(j);	
				String f = dct03.FIELD.trim();
				String parmType = udf03.UDFDTP;
				// A parameter with a data type matches app fields of that type. An untyped one
				// matches when its length is at least the field's and the decimals are equal, so
				// parameter 10,2 accepts field 8,2 but not 12,2 or 8,0.
				if (parmType.trim().length() > 0) {	
					String fldType = FENNELIN03.fieldType(f, dct02s);
					if (parmType.equals(fldType)) {
						hasMatchParm = true;
						select += "<option value=\"" + escapeHtml(f) + "\">" + escapeHtml(f) + "</option>\n";
					}
				} else
				if (udf03.UDFLEN >= dct03.FLDLN && udf03.UDFDEC.equals(dct03.FLDDC)) {
					hasMatchParm = true;
					select += "<option value=\"" + escapeHtml(f) + "\">" + escapeHtml(f) + "</option>\n";
				}
				
			}
			//--------------------------------------------
			//const
			//--------------------------------------------
			String constOption = "<option value=\"1\">Map a constant</option>\n";	
			//--------------------------------------------
			// Td: attribute
			//--------------------------------------------
			String attr = ""+udf03.UDFLEN;
			if (udf03.UDFDEC.trim().length() > 0)
				attr += "," + udf03.UDFDEC;
			int size = (udf03.UDFLEN > 50) ? 30 : udf03.UDFLEN;
			int max = (udf03.UDFLEN);
			if (udf03.UDFDEC.trim().length() > 0)
				max+=2;
			//--------------------------------------------
			// default textarea
			//--------------------------------------------
			String parminp = "<textarea class=\"PARMINP\"  cols=\"40\" rows=\"1\" name=\""+escapeHtml(udf03.UDFPNM)+"\"></textarea>";
									
			// With matches, the constant option is added last and the textarea starts hidden; with
			// none, the textarea is shown so a constant can be typed. replaceFirst swaps the
			// PARMINP placeholder class.
			if (hasMatchParm) {
				select += constOption;
				select = "<select class=\"parmsel\" name=\""+escapeHtml(udf03.UDFPNM)+"\">"+select+"</select>\n"; 
				parminp = parminp.replaceFirst("PARMINP", "inp-hide");
			} else {
				parminp = parminp.replaceFirst("PARMINP", "inp-show");
				select = "<span>No matching field</span>";
				if (udfIsGood)
					udfIsGood = false;
			}
				
			tr += "<tr>\n<td class=SingleData>"+escapeHtml(udf03.UDFPDS)+"</td>\n"+
				  "<td class=SingleData >"+attr+"</td>\n"+
				  "<td>"+select+"</td>\n"+
				  "<td class=SingleData>"+parminp+"</td>\n"+
				  "</tr>\n";
		}
		fld.udfFieldList = tr;		
		
	}
	
	void mapOptionsUpdate(HttpServletRequest req, Field fld) {
		
		String qli = this.getUserLibFileQualifier(req);
		Connection conn = getConn(req, "");
		// Stored parameter rows for this field, used to preselect each parameter's current
		// mapping.
		List dct02us = FENNELIN02U.recordByFIELD(qli, fld.FIELD, conn);
		disconnect(conn, req);
		
		HttpSession ses = req.getSession();
		List udfs = (List) ses.getAttribute(SES_KEY_UDFLIST);
		List appFields = (List) ses.getAttribute(SES_APPFIRLDS_ATTR);
		
		MRCUDF01 udf01 = MRCUDF01.udfByName(fld.udfField, udfs);	
		if (udf01 == null) {
			fld.udfFieldList = "<select></select>";
			fld.error = "No UDF found."; 
			return;
		}
		fld.udfAttr = ""+udf01.UDFRLN;
		if (udf01.UDFRDC.trim().length() > 0 )
			fld.udfAttr += "," + udf01.UDFRDC;
		if (udf01.UDFRTP.equals("L"))
			fld.udfAttr = "Date";
		String tr = "";
		List udfparms = udf01.parms;		 
		boolean udfIsGood = true;
		int n = udfparms.size();
		for (int i=0; i< n; i++) { //through udf parms
			MRCUDF03 udf03 = (MRCUDF03) udfparms.get(i);
			String parm = udf03.UDFPNM;
			// Null when the parameter has no stored row.
			FENNELIN02U u2 = FENNELIN02U.recordFromList(parm, dct02us);
			boolean hasMatchParm = false;
			boolean mapToConst = false;
			String select = "";
			String mapConstSelected = "";
			String mapConstValue = "";
			
			int m = appFields.size();
			for (int j=0; j < m; j++) { //through DCT03s
				String selected = "";
				FENNELIN03 dct03 = (FENNELIN03) appFields.get(j);	
				String appFld = dct03.FIELD.trim();
				if (udf03.UDFLEN >= dct03.FLDLN && udf03.UDFDEC.equals(dct03.FLDDC)) {
					hasMatchParm = true;
					// A stored map equal to the app field selects that field. A blank map means
					// the parameter was mapped to a constant, which selects the constant option
					// and shows its value in the textarea. A parameter with no stored row selects nothing.
					if (u2 != null && u2.UDFPMAP.equals(appFld)) {
						selected = " SELECTED ";
					} else if (u2 != null && u2.UDFPMAP.trim().length() == 0) {
						mapToConst = true;
						mapConstSelected = " SELECTED ";
						mapConstValue = u2.UDFPVAL;
					}
					select += "<option" + selected + " value=\"" + escapeHtml(appFld) + "\">" + escapeHtml(appFld) + "</option>\n";
				}
				else {
					// A field that does not match still carries the stored constant into the
					// textarea.
					mapConstValue = u2 == null ? "" : u2.UDFPVAL;
				}
			}
			//--------------------------------------------
			//const
			//--------------------------------------------
			String constOption = "<option "+mapConstSelected+" value=\"1\">Map a constant</option>\n";	
			//--------------------------------------------
			// Td: attribute
			//--------------------------------------------
			String attr = ""+udf03.UDFLEN;
			if (udf03.UDFDEC.trim().length() > 0)
				attr += "," + udf03.UDFDEC;
			int size = (udf03.UDFLEN > 50) ? 30 : udf03.UDFLEN;
			int max = (udf03.UDFLEN);
			if (udf03.UDFDEC.trim().length() > 0)
				max+=2;
			//--------------------------------------------
			// default textarea
			//--------------------------------------------
			String parminp = "<textarea class=\"PARMINP\"  cols=\"40\" rows=\"1\" name=\""+escapeHtml(udf03.UDFPNM)+"\">"+escapeHtml(mapConstValue)+"</textarea>";
									
			if (hasMatchParm) {
				select += constOption;
				select = "<select class=\"parmsel\" name=\""+escapeHtml(udf03.UDFPNM)+"\">"+select+"</select>\n"; 
				// A parameter stored as a constant shows its textarea; one mapped to a field keeps
				// it hidden.
				if (mapToConst)
					parminp = parminp.replaceFirst("PARMINP", "inp-show");
				else
					parminp = parminp.replaceFirst("PARMINP", "inp-hide");
			} else {
				parminp = parminp.replaceFirst("PARMINP", "inp-show");
				select = "<span>No matching field</span>";
				if (udfIsGood)
					udfIsGood = false;
			}
				
			tr += "<tr>\n<td class=SingleData>"+escapeHtml(udf03.UDFPDS)+"</td>\n"+
				  "<td class=SingleData >"+attr+"</td>\n"+
				  "<td>"+select+"</td>\n"+
				  "<td class=SingleData>"+parminp+"</td>\n"+
				  "</tr>\n";
		}
		fld.udfFieldList = tr;
		
	}
	
	/**
	 * List of UDF fields for select options
	 * @param udfs
	 * @param selectedUdf
	 * @return
	 */
	String udfOptions(List udfs, String selectedUdf) {
		String opt = "<option value=0>Select UDF: </option>\n";
		// With no UDFs, the whole list is empty, placeholder included; otherwise the "0"
		// placeholder comes first.
		if (udfs.size()==0)
			return "";
		String selected = "";
		int n = udfs.size();
		for (int i=0; i< n; i++) {
			MRCUDF01 udf = (MRCUDF01) udfs.get(i);
			if (selectedUdf.equals(udf.UDFNAM))
				selected = " selected ";	
			opt += "<option value=\""+escapeHtml(udf.UDFNAM)+"\""+selected+">"+escapeHtml(udf.UDFDSC)+"</option>\n";				
		}
		return opt;		
	}

	/**
	 * Replaces the five HTML-special characters with entities; null returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
	
    private void gotoUpdateScreen
    ( HttpServletRequest req,
      HttpServletResponse res,
      Field fld)
        throws ServletException {

		HttpSession ses = req.getSession();
		ses.setAttribute(SES_KEY_FLD, fld);

    	// Puts the URL-encoded record name on the bean that the page will show.
    	fld.RECRD = GARTANIAUtil.encodeForUrl(fld.RECRD);
		//
		// Edit code display
		//
		int TYPCDE = 21;
		// Display text for the FLDECC code, looked up with type code 21.
		fld.FLDECCdsp = GARTANIAUtil.getRelOption(fld.FLDECC, (short) TYPCDE);	
		
		//
		// decode radio buttons
		//
		if ((fld.radio1 != null && fld.radio1.equals("checked"))
          || (fld.radio2 != null && fld.radio2.equals("checked"))) {	
      			gotoPage("/screens/mrcupdfldlogical.jsp", req, res); 	
		} else {
			gotoPage("/screens/mrcupdfld.jsp", req, res); 
		}
 
	 }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {

		// POST and GET share the same FUNC dispatch.
		doGet(req, res);
        
    }
    
    //
    // ----------------------------------------------------------------------
    // Field  class
    // ----------------------------------------------------------------------
    //
    public static class Field {
    	public String error;
    	public String func;
		public String isAS400 = "N";
        public String radio1 = "checked";
        public String radio2;
		public String RECRD;
	  	/**
	  	 * Record name before URL encoding, used for database keys and lookups.
	  	 */
	  	public String RECRD_o;
	  	public String FLDRSQ;
		public String FIELD;
		public int    FLDLN;
		/**
		 * String copy of the length for display, next to the int FLDLN.
		 */
		public String FLDLNP;
		public String FLDDC;	
		String FLDPK = "N";
		String FLDTP = "";
		public String FLDDS = "";
		public String FLDSD = "";
		public String EDTCD = "";
		public String EDTCDdsp = "";	
		public String FLDC1 = " ";
		/**
		 * Field initializers run in order, so FLDC2 through SSTFLD all start as " ".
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
		public int    SSTSTR = 0;
		public int    SSTLEN = 0;		
		String OPN01 = " ";
		String FLDECC = " ";		
		public String FLDECCdsp = " ";
		public String FLDECV = " ";
		public String FLDCH1 = " ";
		public String FLDCH2 = " ";
		/**
		 * Holds the jointable request flag; "y" picks the view page and the join redirect.
		 */
		public String FLDCH3 = " ";
		int    FLDLCH = 0;
		public String FLDDVA = " ";
		public String FLDDT = " ";
		
		public String filelib = "";
		public String udflist;	
		public String udfType;
		public String udfField;
		/**
		 * HTML table rows of parameter mappings, built by mapOptionsAdd or mapOptionsUpdate.
		 */
		public String udfFieldList = "";
		public String udfAttr = "";
		public String udfrln = "";
		public String udfrdc = "";
		public MRCUDF01 mrcudf01;
		
		public String isJoinTable = "";
		
		@Override
		public String toString() {
			// Shows the field as FIELD(length,decimals).
			return FIELD+"("+FLDLN+","+FLDDC+")";
		}
    }
    

}
