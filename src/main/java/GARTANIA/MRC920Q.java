/*
 * Creates a new application definition through one servlet whose request parameters pick the work
 * to do. FUNC=AJAX checks whether the requested number already exists; program=tpl returns a
 * template panel; program=add validates the form, creates the application and then either
 * redirects to GARTANIA.MRC920A or returns JSON. A copy also rebuilds the new application's model
 * from the source's JSON specification. doHTML renders the entry form from the MRC920Q.html
 * resource by substituting placeholders. Session attributes written in doGet are read back later
 * by doJson and by the navigation key.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;
import GARTANIA.oth.TemplateList;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.Util;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.workflow.ApplicationMetadata;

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
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.dictionary.FENNELIN88;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDFT;
import mrc.dictionary.MRCPRDCT;

public class MRC920Q extends GARTANIABaseServlet {

    /**
     * Public, non-final static names for session attributes holding the application type and
     * number.
     */
    public static String KEY_SES_APPTYP = "key-ses-apptype";
    public static String KEY_SES_APPNUM = "key-ses-appnum";

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String program = request.getParameter("program");
        String retrnp = request.getParameter("RETRN");
        retrnp = retrnp == null ? "" : retrnp.trim();
        String qtype = request.getParameter("QTYPE");
        String fromqtype = request.getParameter("fromqtype");
        String numberToCopy = request.getParameter("OCPYNUM");
        String fromLib = Util.getRequestParam(request, "fromLib", "");
        
        // The copy source type falls back to the target type, so fromqtype "G" with QTYPE "I"
        // copies a G application, while an empty fromqtype copies from type I.
        String qtypeToCopy = fromqtype != null && !fromqtype.isEmpty() ? fromqtype: qtype;
        HttpSession ses = request.getSession();

        // These session values must be set before the add branch, because doJson reads
        // keyappnumber001 and keyqtype001 back when it answers a "copy" result, and the add branch
        // reads the number back to build the navigation key.
        String appDesc = request.getParameter("RETDS");
        ses.setAttribute("keyappdesc001", appDesc);
        ses.setAttribute("keyappnumber001", retrnp);
        ses.setAttribute("keyqtype001", qtype);
        // The session must already hold an Application under SES_KEY_APPLICATION; its user library
        // is the default target and the default copy source.
        String schema = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        String cpytolib = getRequestParam(request, "CPYTOLIB", "N");
        
        String errors = null;
        String func = request.getParameter("FUNC");

        int retrn = 0;
        // A missing or non-numeric RETRN leaves the number at 0.
        try { retrn = Integer.parseInt(retrnp); } catch (Exception e) {}

        // called asynchronously to determine whether the application exists
        if (func != null && func.equals("AJAX")) {
            String msg = null;
            String qli = Application.getUserLibFileQualifier(request);
            String tolib = "";
            String msgend = ".";
            
            Connection conn = getConn(request, " ");
            getRequestParam(request, "CPYNUM", 0);
            // When copying to another library, the existence check moves to TOLIB and the message
            // names that library, for example " in LIBX.".
            if (cpytolib.equals("Y")) {
            	tolib = getRequestParam(request, "TOLIB", "N");
            	msgend = " in " + tolib + ".";
            	qli = Application.qualifiedLIB(tolib, request);
            }
            // The lookup runs only when TOLIB consists of letters, digits, '_', '$', '#' or '@';
            // any other value makes exists false, so no message is sent.
            boolean exists = (!cpytolib.equals("Y") || tolib.matches("[A-Za-z0-9_$#@]+"))
                    && MRCDCTHEAD.appExists(qli, qtype, retrn, conn);
            disconnect(conn, request);

            if (exists)
                msg = "Application " + retrn + " already exists " + msgend;

            // A null message produces a success response, which the caller reads as "number is
            // free".
            doJson(request, response, msg);
            return;
        }

        if (program != null && program.equals("tpl")) {
            String qli = Application.getAPPLLIBFileQualifier(request);
            Connection conn = getConn(request, " ");
            // Inquiry type "I" also offers group ("G") templates; other types pass null.
            String qtype_g = qtype.equals("I") ? "G" : null;
            String html = MRCTPLSEL.tplPanel (qli, qtype, qtype_g, conn);
            sendAjaxText (request, response, html);
            disconnect(conn, request);
            return;
        }

        // When the servlet is called with the 'add' program it processes the input.
        if (program != null && program.equals("add")) {
            // try to get the application specifications for the chosen application number and qtype
        	ApplicationMetadata specsAppToCopy = 
					convertJsonToDB (qtypeToCopy, Integer.parseInt(numberToCopy), fromLib.isEmpty() ? schema : fromLib, getServletContext(), request);
            MRC920Qbz bz = new MRC920Qbz();
            Connection conn = getConn(request, " ");
            String toLib = schema;
            // A normal add validates with checkInput; a copy to another library uses
            // checkInputCopyLib and takes its target from TOLIB.
            if (!cpytolib.equals("Y")) {
            	errors = bz.checkInput(request, conn);
            } else {
            	errors = bz.checkInputCopyLib(request, conn);
            	toLib = getRequestParam(request, "TOLIB", "N");
            }
            disconnect(conn, request);
            if (errors != null) {
                doJson(request, response, errors);
                return;
            }
            // A second connection is opened for the insert because the validation connection was
            // already released.
            conn = getConn(request, " ");
            errors = bz.addApp(request, conn);
            disconnect(conn, request);
            
            // "copy" is a success marker from addApp meaning the new application was created as a
            // copy; any other non-null text is an error and stops here.
            if (errors != null && !errors.equals("copy")) {
                doJson(request, response, errors);
                return;
            }
            // For a copy to another library the audit record names the session schema, while the
            // model is saved into toLib.
            if (cpytolib.equals("Y")) {
            	MetaUtil.writeAuditRecord(request, qtype, retrn, schema, "CREATE");
            	finishJsonCopy(specsAppToCopy, request, qtype, retrn, toLib);
            	doJson(request, response, errors);
            	return;
            }
            if (errors != null && errors.equals("copy")) {
            	finishJsonCopy(specsAppToCopy, request, qtype, retrn, toLib);
            	MetaUtil.writeAuditRecord(request, qtype, retrn, schema, "CREATE");
            	doJson(request, response, errors);
            	return;
            }
            // The key combines schema, type and number, e.g. schema LIB1, type R, number 42 gives
            // "keynav001_LIB1_R_42".
            String appNum = (String)ses.getAttribute("keyappnumber001");    
            String appKey = "keynav001_" + schema + "_" + qtype  + "_" + appNum;
            createConditionalNavigation(appKey, ses);    
            
            // Earlier branches already returned for every non-null result, so this redirect is the
            // normal end of a new, non-copied application.
            if (errors == null) {
                String targetPgm = "GARTANIA.MRC920A?QTYPE=" + qtype + "&RETRN=" + retrnp;
                String url = response.encodeRedirectURL(targetPgm);
                response.sendRedirect(url);                
                return;
            }
        } else {
        	// Any request without a recognised program gets a success JSON with empty data, since
        	// errors is still null here.
        	doJson(request, response, errors);
        }
    }
    
    /**
     * Loads the metadata of the just-created application from lib, overwrites its model parts with
     * those of the source, and saves it; the new application must already exist, so this runs only
     * after addApp succeeded.
     */
    public void finishJsonCopy(ApplicationMetadata appSpecs, HttpServletRequest request, String qtype, int retrn, String lib) {
    	
    	String datasource = MetaUtil.dsFromAppContext(request);
    	ServletContext context = getServletContext();
    	String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot, context);
		ApplicationMetadata newCopiedAppSpecs = modelUtil.checkLegacyApplication(retrn, qtype, lib, datasource);
		AppModel model = newCopiedAppSpecs.getAppModel();
		model.setFields(appSpecs.getAppModel().getFields());
		model.setCalculations(appSpecs.getAppModel().getCalculations());
		model.setReportDesigner(appSpecs.getAppModel().getReportDesigner());
		model.setOriginalSQL(appSpecs.getAppModel().getOriginalSQL());
		model.setDiffSQL(appSpecs.getAppModel().getDiffSQL());
		model.setCharts(appSpecs.getAppModel().getCharts());
		model.setJoinTypes(appSpecs.getAppModel().getJoinTypes());
		String copyhtml = request.getParameter("CPYHTML");
		// Condition groups are copied only when the form sent CPYHTML=Y.
		if (copyhtml != null && copyhtml.equals("Y")) {
			
			model.setConditionGroups(appSpecs.getAppModel().getConditionGroups());
		}
		// carry the filter ids of the old application over to the new filters
		List<JFilter> oldFilters = appSpecs.getAppModel().getFilters();
		// Filters are paired by position, so the new model must hold at least as many filters as
		// the source; each matched new filter keeps its own content but takes the source filter's
		// id.
		for(int i = 0; i < oldFilters.size(); i++) {
			String id = oldFilters.get(i).getId();
			JFilter newFilter = model.getFilters().get(i);
			if(newFilter != null) {
				newFilter.setId(id);
			}
		}
		
		String webServiceName = appSpecs.getAppModel().getWebServiceName();
		// Tables, schema model and the advanced flag travel together with the web service name,
		// and only when the source has a non-empty name.
		if(webServiceName != null && !webServiceName.isEmpty()) {
			model.setWebServiceName(webServiceName);
			model.setTables(appSpecs.getAppModel().getTables());
			model.setAdvancedWebService(appSpecs.getAppModel().isAdvancedWebService());
			model.setSchemaModel(appSpecs.getAppModel().getSchemaModel());
		}
		
		modelUtil.saveModel(newCopiedAppSpecs, lib, qtype, false, 0, true);
    }
    
	//This method write response
    public void doJson(HttpServletRequest request, HttpServletResponse response, String errors) {
		// Three outcomes: "copy" (after trimming) gives success with one map of qtype and retrn
		// taken from the session, null gives success with empty data, and any other text gives an
		// error carrying that text.
		ResponseJson jResponse;
		List<Object> data = new ArrayList<Object>();
		if(errors != null && errors.trim().equals("copy")) {
			String retrn = (String)request.getSession().getAttribute("keyappnumber001");
			String qtype = (String)request.getSession().getAttribute("keyqtype001");
			Map<String, String> dataMap = new HashMap<>();
			dataMap.put("qtype", qtype);	
			dataMap.put("retrn", retrn);	
			data.add(dataMap);
			jResponse = new ResponseJson("success", "", data);
		}else if(errors == null) {
			jResponse = new ResponseJson("success", "", data);
		} else {
			jResponse = new ResponseJson("error", errors, data);
		}
		// The body is one line of Gson-serialised ResponseJson sent as "text/json".
		response.setContentType("text/json");
		
		Gson gson = new Gson();
		String json = gson.toJson(jResponse);
		PrintWriter writer;
		try {
			writer = response.getWriter();
			writer.println(json);
		} catch (IOException e) {
			
			// A failure to get the writer is only printed; the client receives no body.
			e.printStackTrace();
		}
		
	}
    
    //Convert json file to db
    public ApplicationMetadata convertJsonToDB(String qtype, int retrn, String curLib, ServletContext context, HttpServletRequest request) {

		// The file name is type plus a zero-padded number plus "s.json", e.g. type R and number 42
		// give "R00042s.json"; numbers above 99999 keep all their digits.
		String jsonFileName = qtype + String.format("%05d", retrn) + "s.json";
		String embedDs = MetaUtil.dsFromAppContext(request);
		
		return MrcDataJsonUtil2.convertJSONToDB(jsonFileName, curLib, context, embedDs);
	   }
    
    /**
     * Stores a fresh ConditionalNav, set up for a new application and tied to the session's
     * "user_rights" object, under appKey so later pages can look it up by that key.
     */
    public void createConditionalNavigation(String appKey, HttpSession session) {
        ConditionalNav navObj = new ConditionalNav();
        //create the new application
        navObj.setNewAppSettings();
        
        //get the logged user 
        UserSessionPrivileges userPrivileges = (UserSessionPrivileges) session.getAttribute("user_rights");        
        //set the logged user
        navObj.setUserPrivileges(userPrivileges);
        
        session.setAttribute(appKey, navObj);
    }
    

    /**
     * Streams the MRC920Q.html template in four phases: lines up to BEGIN_PAGET go straight out,
     * lines up to BEGIN_FILL_TABLE are kept as the page header, lines through END_FILL_TABLE are
     * kept as the form row, and the rest is streamed after both are filled in.
     */
    public void doHTML(HttpServletRequest request, HttpServletResponse response, String errors) throws IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();
        String qtype = request.getParameter("QTYPE");
        String fromQtype = getRequestParam(request, "fromqtype", "");

        boolean isTableStart = false;
        boolean isTableEnd = false;
        boolean isPaget = false;
        String output = "";
        String row1 = "";
        String row = "";
        String userfile_path = "";

        // A relative resource name resolves against this class's package, so the template is
        // looked up as GARTANIA/MRC920Q.html on the classpath.
        InputStream is = this.getClass().getResourceAsStream("MRC920Q.html");
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuffer paget = new StringBuffer();
        
        ConditionalNav navObj = new ConditionalNav();

        while (br.ready() && !isPaget) {
            output = br.readLine();
            // indexOf greater than zero means a marker at the very start of a line is not
            // recognised; the userfile_path value must appear before any user_file line that uses
            // it.
            if (output.indexOf("userfile_path") > 0 )  {
                userfile_path = getStringValue("userfile_path", output, "s");
                userfile_path = cutSpaces (userfile_path);
                continue;
            } else if(output.indexOf("user_file") > 0 ) {
                insertUserFile("user_file", output, out, userfile_path, qtype);
                continue;
            } else if (output.indexOf("BEGIN_PAGET") >= 0) {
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
            paget = paget.append(output + "\n");
        }
        while (br.ready() && !isTableEnd && isTableStart) {
            // Each line is trimmed and appended, and the END_FILL_TABLE line itself is kept in
            // row1.
            row1 += br.readLine().trim() + "\n";
            if (row1.lastIndexOf("END_FILL_TABLE") >= 0) {
                isTableEnd = true;
            }
        }
        String copyDesc = request.getParameter("COPYDESC");
        String copyNum  = request.getParameter("COPYNUM");

        String retds = (copyDesc != null)? copyDesc : "";
        String cpnum = (copyNum != null)? copyNum : "";

        // Get the appropriate next appl number for display
        MRC920Qbz bz = new MRC920Qbz();
        Connection conn = getConn(request, " ");
        int appnum = bz.getAppNum(request, conn);
        // The template cell is always filled with a non-breaking space.
        String tpl = "&nbsp;";
        int csappn = 0;
        String curLib = getFenneLin(request);
        // Without COPYNUM the default template application number comes from the MRCDFT record;
        // style version 3 reads key SYS2 instead of SYS, and versions above 3 leave csappn at 0.
        if (copyNum == null) {
        	String mrckey = "SYS";
        	int styleVersion = TemplateList.tplStyleVersion(curLib);
        	if(styleVersion == 3) {
        		mrckey = "SYS2";
        	}
            String qli = Application.getAPPLLIBFileQualifier(request);
            MRCDFT mrcdft = MRCDFT.getFennelin(qli, conn, mrckey);
            if(styleVersion <= 3) {
	            if (qtype.equals("I"))
	                csappn = mrcdft.CSAPPN_RET;
	            else if (qtype.equals("G"))
	                csappn= mrcdft.CSAPPN_GRP;
	            else if (qtype.equals("R"))
	                csappn = mrcdft.CSAPPN_RPT;
	            else if (qtype.equals("S"))
	                csappn = mrcdft.CSAPPN_SUM;
	            else if (qtype.equals("M"))
	                csappn = mrcdft.CSAPPN_MNT;
            }
        }

        String qli = Application.getAPPLLIBFileQualifier(request);
        boolean createDX = false;
        String dx = getRequestParam (request, "dataset", "");
        // With dataset=y a positive number from FENNELIN88 replaces csappn, and the text template
        // list is blanked below.
        if (dx.equals("y")) {
            int appn = FENNELIN88.csappn(qli, "INQJAV-ANA", conn);
            if (appn > 0) {
                csappn = appn;
                createDX = true;
            }
        }

        String loginUser = getUserFromSession(request);
        List dcts = MRCPRDCT.userLibs(qli, loginUser, conn);
        String libList = MRCPRDCT.libSelect(dcts,  curLib);

        String datasource = MRC001Base.getMetadataDatasource(request);
		int dbtype = DbTypes.dbType(datasource);

        TemplateList tpls = new TemplateList(dbtype);
        ServletContext context = getServletContext();
        String realPath = context.getRealPath("");

        String sep = File.separator;
        String imgDir = realPath + sep + "image" + sep + "templates" + sep;
        String tplList = tpls.getTemplateList(conn, qli, qtype, imgDir, csappn, curLib);
        String tplTextList = tpls.getTemplateTextList(conn, qli, qtype, imgDir, csappn, curLib);
        if (createDX) {
            tplTextList = "";
        }

        disconnect(conn, request);

        // Only numbers up to five digits are shown; 100000 or more leaves the field empty.
        String retrnp = appnum > 99999? "": "" + appnum;
        boolean isYAPPPRM = true;
        boolean isYOWNUSE = false;

        String msgfl0 = (String) request.getAttribute("MSGFL0");
        String msglb0 = (String) request.getAttribute("MSGLB0");

        String pubchk = " checked ";
        String prichk = " ";
        // After a failed submit the form is refilled from the submitted values; public stays
        // checked only when pub_pri is "Y", otherwise private is checked.
        if (errors != null) {
            MRC920Qbz.FormInput fi = bz.getFormInput(request);

            retrnp      = "" + fi.retrnp;
            retds       = fi.retds;
            cpnum       = "" + fi.cpynump;
            isYAPPPRM   = fi.appprm.equals("Y");
            isYOWNUSE   = fi.ownuse.equals("Y");
            msgfl0      = fi.msgfl;
            msglb0      = fi.msglb;
            if (fi.pub_pri == null || !fi.pub_pri.equals("Y")) {
                pubchk = " ";
                prichk = "  checked ";
            }
        }

        row = row1;

        row = varReplace(row, "F_V_MR_LIBLST", libList);
        row = varReplace(row, "F_V_MR_RETRN", escapeHtml(retrnp));
        // The description is placed twice: HTML-escaped for the field and URL-encoded for links.
        String urlretds = URLEncoder.encode(retds, "UTF-8");
        row = varReplace(row, "F_V_MR_RETDS", escapeHtml(retds));
        row = varReplace(row, "F_V_MR_URLRETDS", urlretds);
        row = varReplace(row, "F_V_MR_CPNUM", escapeHtml(cpnum));

        // Only type R leaves the field editable; FO_DISABLE below is set the opposite way.
        if (!qtype.equals("R"))
            row = varReplace (row, "F_DISABLE", "readonly=readonly");
        else
            row = varReplace (row, "F_DISABLE", "");

        row = varReplace(row, "F_V_MR_TPL", tpl);
        row = varReplace(row, "F_PUBCHK", pubchk);
        row = varReplace(row, "F_PRICHK", prichk);

        String inp1 = getRadio ("APPPRM", "Y", "Yes", isYAPPPRM);
        String inp2 = getRadio ("APPPRM", "N", "No", !isYAPPPRM);
        // Type S shows no APPPRM choice.
        if (qtype.equals("S")) row = varReplace(row, "F_V_MR_APPPRM", "&nbsp;");
        else row = varReplace(row, "F_V_MR_APPPRM", inp1 + "\n" + inp2);

        inp1 = getRadio ("OWNUSE", "Y", "Yes", isYOWNUSE);
        inp2 = getRadio ("OWNUSE", "N", "No", !isYOWNUSE);
        row = varReplace (row, "F_V_MR_OWNUSE", inp1 + "\n" + inp2);

        // Message file and library travel as hidden inputs only for type M; other types get a
        // blank.
        if (qtype.equals("M")) {
            String msgfl = "<INPUT type=\"hidden\"  name=\"MSGFL\" value=\"" + escapeHtml(msgfl0) + "\">";
            String msglb = "<INPUT  type=\"hidden\"  name=\"MSGLB\" value=\"" + escapeHtml(msglb0) + "\">";

            row = varReplace(row, "F_V_MR_MSGFL", msgfl);
            row = varReplace(row, "F_V_MR_MSGLB", msglb);
        } else {
            row = varReplace(row, "F_V_MR_MSGFL", " ");
            row = varReplace(row, "F_V_MR_MSGLB", " ");
        }
        String copyLink = "";
        if (qtype.equals("R"))
            copyLink = "<a href=\"javascript:openwin('GARTANIA.I01000s?pageName=I01000sq.html');\">Copy Retrieval </a>";
        row = varReplace(row, "F_COPYLINK", copyLink);

        row = varReplace(row, "F_V_TPLLIST", tplList);
        row = varReplace(row, "F_V_TPLTEXTLIST", tplTextList);
        row = varReplace(row, "F_QTYPE", escapeHtml(qtype));
        // replace variables in paget section
        String pt = varReplace(paget.toString(), "F_PGM", "add");
        // The header text is passed through ConditionalNav with mode 1 before the remaining
        // placeholders are replaced.
        pt = navObj.setNavobj(null, request,  1, pt);

        String itor = request.getParameter("itor");
        if (itor != null && itor.equals("y")) {
            itor = "Y";
        } else {
            itor = "";
        }
        pt = varReplace(pt, "F_COPYRET", itor);
        pt = varReplace(pt.toString(), "F_QTYPE", escapeHtml(qtype));
        // A single space stands in when there are no errors.
        pt = varReplace(pt, "F_Errors", (errors == null)?" ":errors);

        pt = varReplace(pt, "F_CSAPPT", escapeHtml(qtype));
        pt = varReplace(pt, "F_CSAPPN", "" + csappn);

        String user = getUserFromSession(request);
        String dct = getFenneLin(request);

        pt = varReplace(pt, "mrc_USER", user);
        pt = varReplace(pt, "mrc_DCT", dct);

        pt = varReplace(pt, "F_V_MR_RETRN", escapeHtml(retrnp));
        pt = varReplace(pt, "F_V_MR_CPNUM", escapeHtml(cpnum));

        if (!qtype.equals("R"))
            pt = varReplace(pt, "FO_DISABLE", "");
        else
            pt = varReplace(pt, "FO_DISABLE",  "disabled=disabled");

        String pgm = listPgm(qtype);
        pt = varReplace(pt.toString(), "F_cancelToPGM", pgm);
        pt = varReplace(pt, "f_fromqtype", escapeHtml(fromQtype));
        pt = varReplace(pt, "F_DATASET", escapeHtml(dx));

        // The header must be written before the form row because the template splits them in that
        // order.
        out.println(pt);
        out.println(row);

        // write the rest to the out stream
        while (br.ready()) {
            output = br.readLine();
            output = navObj.setNavobj(null, request,  1, output);
            if(output.indexOf("user_file") > 0 ) {
                insertUserFile("user_file", output, out, userfile_path);
            } else {
                out.println(output);
            }
        }

        br.close();
        is.close();
    }

    String listPgm (String qtype) {
        String pgm = "GARTANIA.M01000s";
        if (qtype.equals("R")) pgm = "GARTANIA.M02000s";
        else if (qtype.equals("S")) pgm = "GARTANIA.M04000s";
        else if (qtype.equals("M")) pgm = "GARTANIA.M05000s";

        return pgm;
    }

    /**
     * Builds one radio input, e.g. ("OWNUSE", "Y", "Yes", true) gives <input type="radio" checked
     * name="OWNUSE" value="Y" >Yes.
     */
    private String getRadio (String fld, String val, String txt, boolean check) {
        String chk = " ";
        if (check) chk = "checked";

        return "<input type=\"radio\" " + chk + " name=\"" + fld + "\" value=\"" + val + "\" >" + txt;
    }

    /**
     * Replaces the five characters & < > " ' with entities, e.g. a<"b" becomes a&lt;&quot;b&quot;;
     * null is returned as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) return null;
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

    /**
     * POST takes the same path as GET, so either method reaches every branch.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }


}
