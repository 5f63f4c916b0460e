/*
 * Serves a maintenance page for rows of LORBEVAN.SASSFILES, which hold a file id, name,
 * description, content, library, version and audit columns. It also routes several side editors
 * chosen by the mode request parameter. doGet sends help, js, ftl-map, html, json, dashboard,
 * header_footer, java, xml and sass-files requests to helper classes and returns. Any other mode
 * falls into the grid flow, which builds a PageAttrGrid and runs the inherited doMaintainer and
 * doRetrieval. Page holds search criteria and field definitions, and Mapper turns each result row
 * into a Field. The protected hooks adjust Sass content, version and record-level security around
 * add, update and delete.
 */
package LORBEVAN;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.Auditing;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class mrcEdit extends MaintainerServlet {
    private static final long serialVersionUID = 1L;
    /**
     * One logger per servlet instance, named after the runtime class rather than a fixed name.
     */
    private Logger log = LogManager.getLogger(getClass());


    /**
     * Dispatches on the mode parameter. Each side-editor branch either returns or leaves a
     * non-null err behind. Every mode that matches no branch, for example sass (which the redirect
     * below uses), continues into the grid flow. applyRequestsToAppfields must run before anything
     * reads attr.fieldsMnt, because the Page.appFields call inside it is what fills that list.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // The Page constructor calls setFiles, so the SASSFILES table is already selected before
        // any request values are applied.
        Page attr = new Page();
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        String action = Util.getRequestParam(request, "action_mode", null);
        String editMode = Util.getRequestParam(request, "mode", null);
        String err = null;
        // A non-null result from the inherited getRequests ends the request here; this method
        // writes nothing further to the response.
        String msg = getRequests(request, response, attr);
        if (msg != null) {
        	return;
        }
        // Take shortcut for some calls
        if (editMode == null) {
        	// Without a mode nothing is rendered: the error is only logged and the response is
        	// left empty.
        	err = "Nothing to do, exiting...";
        	log.error(err);
        	return;
        }
        if(editMode.equalsIgnoreCase("help")) {
            // help renders the editor template with a data map holding only mode (from the type
            // parameter, default sass), the user and the user's library.
            loadAppWithoutData(request, response, getHelpForEditor(request));
            return;
        } else if (editMode.equalsIgnoreCase("js")) {
            JSUtil js = new JSUtil();
            // A missing action_mode becomes an empty string so the equalsIgnoreCase checks cannot
            // throw. For js and ftl-map, added, updated and deleted all mean save, and any other
            // value renders the editor.
            action = (action == null) ? "" : action; 
            if( action.equalsIgnoreCase("added") ||
                action.equalsIgnoreCase("updated") ||
                action.equalsIgnoreCase("deleted")) {
                js.saveFileToServer(request, response);
                return;
            } else {
                // Whatever loadAppWithoutData returns, the request ends here, while the html, json
                // and later branches pass a render error on to handleErrs.
                loadAppWithoutData(request, response, js.getDataForEditor(request));
                return;
            }
        } else if (editMode.equalsIgnoreCase("ftl-map")) {
            FTLMapUtil ftl = new FTLMapUtil();
            action = (action == null) ? "" : action; 
            if( action.equalsIgnoreCase("added") ||
                action.equalsIgnoreCase("updated") ||
                action.equalsIgnoreCase("deleted")) {
                ftl.saveFileToServer(request, response);
                return;
            } else {
                loadAppWithoutData(request, response, ftl.getDataForEditor(request));
                return;
            }
        } else if (editMode.equalsIgnoreCase("html")) {
            HTMLUtil html = new HTMLUtil();
            action = (action == null) ? "" : action; 
            // For html, json and header_footer only updated goes to previewOrSave; added or
            // deleted fall through to rendering the editor.
            if(action.equalsIgnoreCase("updated")) {
                html.previewOrSave(request, response);
                return;
            } else {
                // A non-null err skips the return and reaches handleErrs below, which only logs
                // it.
                err = loadAppWithoutData(request, response, html.getDataForEditor(request));
                if(err == null) {
                    return; // processing done
                }
            }
        } else if (editMode.equalsIgnoreCase("json")) {
            JSONUtil json = new JSONUtil();
            action = (action == null) ? "" : action; 
            if(action.equalsIgnoreCase("updated")) {
                json.previewOrSave(request, response);
                return;
            } else {
                err = loadAppWithoutData(request, response, json.getDataForEditor(request));
                if(err == null) {
                    return; // processing done
                }
            }
        } else if (editMode.equalsIgnoreCase("dashboard")) {
            HTMLUtil html = new HTMLUtil("dashboard");
            action = (action == null) ? "" : action; 
            if(action.equalsIgnoreCase("updated")) {
                // The dashboard branch saves with saveFileToServer rather than previewOrSave, and
                // renders through getDataForDashboardEditor.
                html.saveFileToServer(request, response);
                return;
            } else {
                err = loadAppWithoutData(request, response, html.getDataForDashboardEditor(request));
                if(err == null) {
                    return; // processing done
                }
            }
        } else if (editMode.equalsIgnoreCase("header_footer")) {
            HTMLUtil html = new HTMLUtil("header_footer");
            action = (action == null) ? "" : action; 
            if(action.equalsIgnoreCase("updated")) {
                html.previewOrSave(request, response);
                return;
            } else {
                err = loadAppWithoutData(request, response, html.getDataForHeadFootEditor(request));
                if(err == null) {
                    return; // processing done
                }
            }
        } else if (editMode.equalsIgnoreCase("java")) {
            JavaUtil javaUtil = new JavaUtil();
            action = (action == null) ? "" : action; 
            if(action.equalsIgnoreCase("updated")) {
                javaUtil.saveFileToServer(request, response);
                // After the save an audit entry of type JAVA is written. Its qtype and app number
                // come from the session attributes keyqtype001 and keyappnumber001. parseInt
                // throws NumberFormatException if the number attribute is missing or not numeric,
                // which happens after the file has already been saved.
                Object extraData = "Manual Java compiled";
        	    String appSchema = Application.getAPPLLIB(request);
        	    HttpSession ses = request.getSession();
        	    String userName = (String) ses.getAttribute("MRCUSER");
        	    String userLib = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        	    String qtype = (String) ses.getAttribute("keyqtype001");
        	    int retrn = Integer.parseInt((String) ses.getAttribute("keyappnumber001"));
        	    GARTANIABaseServlet serv = new GARTANIABaseServlet();
        	    // A new GARTANIABaseServlet is created only to open a connection for the audit
        	    // call; disconnect hands it back once auditAppChange returns.
        	    Connection conn = serv.getConn(request," ");
        	    Auditing.auditAppChange(conn, qtype, retrn, "JAVA", extraData, userName, userLib, appSchema);
                serv.disconnect(conn, request);
                return;
            } else {
                err = loadAppWithoutData(request, response, javaUtil.getDataForEditor(request));
                if(err == null) {
                    return; // processing done
                }
            }
        } else if (editMode.equalsIgnoreCase("xml")) {
            XMLUtil xml = new XMLUtil();
            action = (action == null) ? "" : action; 
            if(action.equalsIgnoreCase("updated")) {
                xml.saveFileToServer(request, response);
                // The XML branch audits in the same way, but uses the file-qualifier form of the
                // library and takes qtype and number from the file parameter instead of the
                // session.
                Object extraData = "App property file saved in mPainter";
        	    String appSchema = Application.getAPPLLIBFileQualifier(request);
        	    HttpSession ses = request.getSession();
        	    String userName = (String) ses.getAttribute("MRCUSER");
        	    String userLib = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        	    String fil = Util.getRequestParam(request, "file", "");
        	    // The file parameter must have at least six characters: a one-character qtype
        	    // followed by a five-digit number. A value such as X00012 gives qtype X and retrn
        	    // 12. The empty default throws StringIndexOutOfBoundsException.
        	    String qtype = fil.substring(0,1);
        	    int retrn = Integer.parseInt(fil.substring(1,6));
        	    GARTANIABaseServlet serv = new GARTANIABaseServlet();
        	    Connection conn = serv.getConn(request," ");
        	    Auditing.auditAppChange(conn, qtype, retrn, "XML", extraData, userName, userLib, appSchema);
                serv.disconnect(conn, request);
                return;
            } else {
                err = loadAppWithoutData(request, response, xml.getDataForEditor(request));
                if(err == null) {
                    return; // processing done
                }
            }
        } else if (editMode.equalsIgnoreCase("sass-files")) {
            SassUtil sass = new SassUtil();
            String file = MUtil.getRequestParam(request, "file", null);
            // sass-files streams the named file. A non-null message from sendFileResponse is
            // logged by handleErrs.
            err = sass.sendFileResponse(request, response, file);
            if(err == null) {
                return; // processing done
            }
        }
        // err is non-null here only when the html, json, dashboard, header_footer, java or xml
        // editor render failed, or when sass-files could not send its file.
        if(err != null) {
            handleErrs(request, response, err);
            return;
        }
        SassUtil sass = new SassUtil();
        String view = MUtil.getRequestParam(request, "view", "");
        // FILEID defaults to -2 when absent, so a request with no FILEID still enters the grid
        // flow. Only FILEID 0 together with a blank action_mode and a blank view skips it.
        int file = MUtil.getRequestParam(request, "FILEID", -2);
        int origFile = file;
    	if((action != null && action.trim().length()!=0) || view.trim().length()!=0 || file!=0) {
    		// For any non-blank action not starting with A and no usable FILEID, the default file
    		// is looked up. A result still below zero is only logged, and processing goes on with
    		// that negative id.
    		if(action != null && action.trim().length() > 0 && !action.toUpperCase().startsWith("A") && file < 0) {
                file = sass.getDefaultFile(request);
                if(file < 0) {
                    HttpSession ses = request.getSession();
                    String currUser = (String) ses.getAttribute("MRCUSER");
                    String dict = (String) ses.getAttribute(currUser);
                    log.error("No files found in " + dict + " (FILEID is " + file + "), display error...");
                }
                // The redirect happens only when FILEID was missing or negative and a different
                // default was found. For example, origFile -2, default 7 and action U send the
                // browser to _library._appName?mode=sass&action_mode=U&FILEID=7. Mode is forced to
                // sass, which matches no branch above and so lands back in this flow.
                if(origFile < 0 && origFile != file) {
                    String url = _library
						+ "." + _appName
						+ "?mode=sass&action_mode=" + action
                        + "&FILEID=" + file;
                    response.sendRedirect(url);
                    log.info("Redirected to file " + file);
		    		return;
                }
    		}
            // FILECONT, save and FILENAME carry the editor's unsaved content, its save flag and
            // the target file name.
            String scss = Util.getRequestParam(request, "FILECONT", null);     
            String save = Util.getRequestParam(request, "save", "N");
            String fileName = Util.getRequestParam(request, "FILENAME", "");
            // Submitted FILECONT is compiled for every request that is not an add, including
            // requests with no action_mode at all.
            if(scss != null && (action == null || !action.toUpperCase().startsWith("A"))) {
                sass.compileSass(request, response, fileName, scss);
            }
            // With content, a non-add action and save other than Y, the compile above is the whole
            // response. With save=Y processing continues into the grid flow, where afterAction
            // reads the same save flag.
            if(scss != null && action != null && !action.toUpperCase().startsWith("A") && !save.equalsIgnoreCase("Y")) {
                return;
            }
            log.info("=====> " + _library+"/"+_appName+" starts...");
            Field blankField = new Field();
            // refresh=1 redisplays state kept in the session by checkRefreshList. If none is
            // found, the normal build below runs instead.
            int refresh = Util.getRequestParam(request,"refresh",0);
            if ( 1 == refresh) {
            	// re-get data from session then show it from array
                PageAttrGrid refreshAttr = checkRefreshList(request,response);
                if(refreshAttr != null) {
                	doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankField);
                	return;
                }
            }
            HttpSession session = request.getSession();
            setSavedSearchOptOut(session);
            // The grid state is built from this request's Page. initMnt runs before the
            // maintenance field list and the data list are attached.
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(new Field());
            initMnt(request,attrmnt);
            // attr.fieldsMnt was filled by the appFields call inside applyRequestsToAppfields;
            // without that call it would still be null here.
            attrmnt.setAppfieldsMnt(attr.fieldsMnt);
            attrmnt.setAppfieldsData(appfields);
            // Load request values
            MUtil.getRequests(request, attrmnt);
            // datasync=1 hands everything to doDataSync and returns before cleanup.
            int datasync = Util.getRequestParam(request,"datasync",0);
            if ( 1 == datasync) {
            	doDataSync(request,response,attrmnt,appfields,blankField);
            	return;
            }
            // work_with chooses the sequence. 0 runs only doMaintainer, and 1 runs doMaintainer
            // then doRetrieval. Any other value runs doRetrieval when there is no action_mode and
            // doMaintainer when there is.
            int workWith = attrmnt.getWork_with();
            if(workWith == 0) { // work only with grid
                doMaintainer(request, response, attrmnt, appfields, blankField);
            }else 
            if (action == null && workWith != 1) {
                doRetrieval(request, response, attrmnt, appfields, blankField);
            } else 
            if (action == null && workWith == 1) {
                doMaintainer(request, response, attrmnt, appfields, blankField);
                doRetrieval(request, response, attrmnt, appfields, blankField);
            } else 
            if (action != null && workWith == 1) {
                // With an action and work_with 1, both steps run on the session copy from
                // checkRefreshList, updated with the current request values. If the session holds
                // no copy, neither step runs.
                PageAttrGrid refreshAttr = checkRefreshList(request,response);
            	if(refreshAttr != null) {
                	// apply most recent request parm values
                    initMnt(request,refreshAttr);
                    // Load request values
                    MUtil.getRequests(request, refreshAttr);
                    doMaintainer(request, response, refreshAttr, appfields, blankField);
                    doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankField);
                }
            } else {
                doMaintainer(request, response, attrmnt, appfields, blankField);                
            }
            // cleanup is reached only on the work_with paths, never after the refresh, datasync or
            // redirect returns.
            cleanup(request, response);
            log.info("  -----> " + _library+"/"+_appName+" ends.");
            return;
        }
        // Reached only when action_mode and view are blank and FILEID is exactly 0.
        log.error("Nothing to do, exiting...");
    }

    private void handleErrs(HttpServletRequest request, HttpServletResponse response, String err) {
        // Errors are only logged; the response is left untouched, so the browser gets no message
        // from here.
        log.error(err);
    }

    private Map<String,Object> getHelpForEditor(HttpServletRequest request) {
        Map<String,Object> page = new HashMap<String, Object>();
        HttpSession sess = request.getSession();
        String currUser = (String) sess.getAttribute("MRCUSER");
        // The library is read from a session attribute whose name is the user name held in
        // MRCUSER; the same two-step lookup appears throughout this class.
        String lib = (String)sess.getAttribute(currUser);
        String type = Util.getRequestParam(request, "type", "sass"); 
        page.put("mode", type);
        page.put("user", currUser);
        page.put("lib", lib);
        return page;
    }

    private String loadAppWithoutData(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
        // Renders the template into a StringWriter first, so a makePage error, which comes back as
        // a string, sends nothing. On success the page is sent and null is returned, and an
        // IOException becomes the returned error. The caller's dataMap gains session, visitor and
        // themeVersion entries as a side effect.
        HttpSession session = request.getSession();
        PageMaker pageMaker = new PageMaker();
        String currUser = (String) session.getAttribute("MRCUSER");
        String lib = (String)session.getAttribute(currUser);
        String pageName = Util.getRequestParam(request, "pageName", null); 
        // initApplicationAttributes sets _library and _skeleton, which makePage needs below. A
        // pageName request parameter replaces the skeleton.
        initApplicationAttributes();
        dataMap.put("session", request.getSession());
        dataMap.put("visitor", getVisitor(request));
        dataMap.put("themeVersion", SassUtil.getTemplateStyleVersion(getServletContext(), lib));
        String userSkeleton = (pageName == null) ? _skeleton : pageName;
        String path = getServletContext().getRealPath("");
        String err;
        try (StringWriter writer = new StringWriter()) {
            err = pageMaker.makePage(dataMap, _library, userSkeleton, getClass(), 
                    writer, path, 0);
            
            if (err == null) { // no error, continue with sending of page
                Utils.sendPage(writer.toString(), request, response, getServletContext(), 0);
            }
        } catch (IOException ex) {
            err = ex.getMessage();
            log.error("Failed to send page", ex);
        }
        return err;
    }

	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException,
			IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException,
			IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

    protected String skeletonMnt(PageAttrGrid attr) {
        // The maintenance template shares the application name, so it is mrcEdit.html once
        // initApplicationAttributes has run.
        return _appName + ".html";
    }

    protected void doSTRADVSCH(HttpServletRequest request,
            List<AppField> appfields) {
        
    }

    protected void editFormApp(HttpServletRequest request,
            HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
            String inputs) {
        // Marks the form in error when SassUtil rejects the row's content for the current mode. A
        // SQLException during the check also counts as a form error rather than propagating.
        SassUtil sass = new SassUtil();
        String dftMode = actionMode(attrmnt);
        try {
            attrmnt.hasFormError = !sass.isValidStyleSheet(request, row, dftMode);
        } catch (SQLException ex) {
            log.error("Failed to validates Sass contents", ex);
            attrmnt.hasFormError = true;
        }
    }

    protected void editFormAppAdd(HttpServletRequest request,
            HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
            String inputs) {
        
    }

    protected void editFormAppUpd(HttpServletRequest request,
            HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
            String inputs) {
        
    }

    protected void editFormAppDel(HttpServletRequest request,
            HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
            String inputs) {
        
    }

    /*
     * Cleans the file contents of an existing record and remembers
     * the record's library for the page.
     */
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        // Works on the first record only; an empty record list throws IndexOutOfBoundsException.
        SassUtil sass = new SassUtil();
        List<FieldMnt> records = attrmnt.getRecords();
        FieldMnt row = records.get(0);
        String dftMode = actionMode(attrmnt);
        String fileContents = row.fldValue("FILECONT");
        String fileLib = row.fldValue("FILEDD");
        // Add mode leaves FILECONT as entered, because beforeAction replaces it with
        // getNewStylesheet output.
        if (!dftMode.equalsIgnoreCase("A") && fileContents != null) {
        	row.setValue("FILECONT", sass.cleanFile(fileContents));
        }
        // setVariables reads this request attribute back to build the preview URL.
        request.setAttribute("fileLib", fileLib);
    }

    /*
     * Replies false if the form needs to be redisplayed (attrmnt.hasFormError is set)
     * Replies true if processing is successful
     */
    protected
    boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    	// The steps run in this order: record-level security, defaults for add and update, a fresh
    	// stylesheet for add, a move check for update, then line-ending normalization and a
    	// version bump for everything except delete. A security or defaults failure sets
    	// hasFormError and returns false before the later steps run.
    	SassUtil sass = new SassUtil();
        List<FieldMnt> records = attrmnt.getRecords();
    	FieldMnt row = records.get(0);
    	String dftMode = actionMode(attrmnt);
    	String scss = null;
        // FILEDDOLD carries the library as it was before the edit; its presence on an update
        // triggers checkIfMoved.
        String oldDict = request.getParameter("FILEDDOLD");
        // The boolean result is not used. A denial shows up only as hasFormError and a message on
        // FILEDD.
        checkRecordLevelSecurity(attrmnt, records, request, response);
        if (attrmnt.hasFormError) {
        	return false;
        }
        if ( dftMode.equalsIgnoreCase("A")
		  || dftMode.equalsIgnoreCase("U")) {
            	try {
                    sass.updateDefault(request, row, dftMode);
                } catch (Exception ex) {
                    log.error("Failed to update defaults", ex);
                    attrmnt.hasFormError = true;
                    return false;
                }
        	}
        if(dftMode.equalsIgnoreCase("A")) {
            // For an add, the submitted content and library are turned into a new stylesheet,
            // which the normalization below then processes too.
            scss = sass.getNewStylesheet(request, row.fldValue("FILECONT"), row.fldValue("FILEDD"));
		    row.setValue("FILECONT", scss);
        }
        if (dftMode.equalsIgnoreCase("U") && oldDict != null) {
        	sass.checkIfMoved(request, row);
        }
        // Runs on add and update alike, so the version is incremented every time content is
        // stored. It runs after normalizeEOL, so the stored text has uniform line endings.
        if (!dftMode.equals("D") && row.fldValue("FILECONT") != null) {
		    scss = SassUtil.normalizeEOL(row.fldValue("FILECONT"));
		    row.setValue("FILECONT", scss);
            sass.incrementVersion(row);
        }
        return true;
    }

    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        // With save=Y the first record's file is written out by saveFileToServer. Otherwise
        // checkFormRedirect decides the response; this is the same save flag doGet reads to decide
        // whether to stop after compiling.
        SassUtil sass = new SassUtil();
        List<FieldMnt> records = attrmnt.getRecords();
        String dftMode = actionMode(attrmnt);
        String save = Util.getRequestParam(request, "save", "N");
        if (save.equalsIgnoreCase("Y")) {
            sass.saveFileToServer(request, records.get(0), dftMode);
        } else {
        	MUtil.checkFormRedirect(response, attrmnt);
        }
    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
            List<AppField> appfields) {
        
    }
 
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
            List<AppField> appfields) {
        
    }
   
    protected void doADVRECSEC(HttpServletRequest request,
            HttpServletResponse response, SqlStatement sqlstmt,
            PageAttrGrid attrmnt) {
        // Asks LORBEVAN.I00050s (request type 2, datatype 1) for the current user's row condition
        // and wraps it into the statement on column FILEDD. initApplicationAttributes lists
        // *ADVRECSEC in _objectLocations, the same name as this hook.
        List<AppField> appfields = attrmnt.getAppfields();
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
       	String url = "LORBEVAN.I00050s"; 
    	int dataType = 1;
    	String securityCol = "FILEDD";
    	// Get row level security condition to be applied
    	url = url + "?reqtype=2&mrcuser="+ getVisitor(request).getLoginUser()+"&datatype="+dataType;
    	// The condition text comes back from importForUrl and is handed to ChangeForAdvLvlSec as
    	// it is; this method does not inspect it.
    	String condition = Utils.importForUrl(request, response, url);
        sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition, securityCol));
     }   

    @Override
    protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap) {
    	// Reads only the first entry of table_rows, so at least one row must be present or get(0)
    	// throws.
    	SassUtil sass = new SassUtil();
        HttpSession ses = request.getSession();
        ServletContext context = getServletContext();
        @SuppressWarnings("unchecked")
        List<FieldMnt> records =  (List<FieldMnt>)dataMap.get("table_rows");
        FieldMnt record = records.get(0);
        String currUser = (String)ses.getAttribute("MRCUSER");
        String lib = (String)ses.getAttribute(currUser);
        String fileLib = (String)request.getAttribute("fileLib");
        String action = Util.getRequestParam(request, "action_mode", null);
        // Setting current style sheet and library 
        String cssFile = (record.fldValue("FILENAME").trim().length()>0) ? record.fldValue("FILENAME")+".css" : "ERROR";
        String fileName = "SassPreview.html"; 
        String device = "pc"; 
        // fileLib comes from the request attribute set by initAction, and the preview is always
        // requested for the pc device type.
        String previewApp = "/mrcjava/servlet/mrc.mrcEditPreview?lib="+fileLib+"&file="+fileName+"&devicetype="+device;
        int cssVersion = SassUtil.getCssVersion(lib);
        int templateVersion = SassUtil.getTemplateStyleVersion(context, lib);
        // The preview link is offered only for template versions above 1 with the preview file
        // present; in every other case previewApp is X.
        if(templateVersion > 1) {
            Boolean previewFound = sass.checkForPreview(context, fileLib, fileName);
        	dataMap.put("previewApp", previewFound ? previewApp : "X");
        } else {
        	dataMap.put("previewApp", "X");
        }
        // Bootstrap version dependencies
        String bsVersionFile = mrcEditUtil.getServletProp(lib, "global_stylesheet");
        // The bootstrap version follows the template version, except that one specific
        // global_stylesheet name forces 4. For example, template version 3 with that sheet gives
        // 4.
        int adjustedBootstrapVersion = templateVersion;
        if (bsVersionFile!=null && bsVersionFile.equals("mpowerappsv2.css")) {
            adjustedBootstrapVersion = 4;
        } 
        dataMap.put("currentDict", lib);
        dataMap.put("fileDD", lib);
        dataMap.put("file", cssFile);
        dataMap.put("currentDictVer", cssVersion);
    	dataMap.put("themeVersion", templateVersion);
    	dataMap.put("mPowerStylesheets", sass.getMPowerStylesheets(context, null, adjustedBootstrapVersion));
        dataMap.put("mode", Util.getRequestParam(request, "mode", null));
        dataMap.put("devices", sass.getDeviceSupport(context, lib));
        dataMap.put("defaults", SassUtil.getCSSDefaults(lib));
        dataMap.put("editorTheme", SassUtil.getConfigProp(context, lib, "General_Settings.editor_theme[@value]", "vs-dark"));
    	// Templates to start from are loaded only for actions starting with A.
    	if(action != null && action.toUpperCase().startsWith("A")) {
    		dataMap.put("cssTemplates", sass.getCssTemplates(getServletContext(), lib));
    	}
        // The base class runs last, after this method's entries are already in dataMap.
        super.setVariables(request, response, dataMap);
    }

    @Override
    protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql,
			Map<String, Object> pageDataMap) throws IOException,
			ServletException {
        // Adds the library, its CSS version, mode, device setting (default 5) and CSS defaults. It
        // then lets the base class render when mobiledata is 0 or absent, and writes JSON for any
        // other value.
        HttpSession ses = request.getSession();
        String currUser = (String)ses.getAttribute("MRCUSER");
        String lib = (String)ses.getAttribute(currUser);
        String prop = "Mobile_Options.devices_to_support[@value]";
        int cssVersion = SassUtil.getCssVersion(lib);
        pageDataMap.put("currentDict", lib);
        pageDataMap.put("currentDictVer", cssVersion);
        pageDataMap.put("mode", Util.getRequestParam(request, "mode", null));
        pageDataMap.put("devices", SassUtil.getConfigProp(getServletContext(), lib, prop, "5"));
        pageDataMap.put("defaults", SassUtil.getCSSDefaults(lib));
        int dodata = Util.getRequestParam(request,"mobiledata",0); // 1=do data (JSON), do base otherwise
        if ( dodata == 0 ) {
        	super.outputRet(request,response,attrmnt,appfields,sqlstmtCopy,dspsql,pageDataMap);
        	return;
        }
        // dodata==1
        @SuppressWarnings("unchecked")
        List<FieldMnt> rows =  (List<FieldMnt>)pageDataMap.get("table_rows");
        // The JSON holds all rows, an empty page object, a fixed menu servlet name, the model from
        // getMobileModel, and row, which is the first row or an empty string when there are none.
        Map<String,Object> mymap = new HashMap<String,Object>();
        MobileModel mm = getMobileModel();
        Object obj = new Object();
        mymap.put("table_rows", rows);
        mymap.put("page", obj);
        
        mymap.put("mobile_menuurl", "LORBEVAN.mrcMenu" );
        mymap.put("model",mm);
        if ( !rows.isEmpty()) {
            mymap.put("row", rows.get(0));
        }else {
        	mymap.put("row", "");
        }
        // Gson serializes the whole map in one call. The writer is closed afterwards, so nothing
        // more can be written to this response.
        Gson gson = new Gson();
   		 String json = gson.toJson(mymap);
   		 response.setContentType("text/json");
   		 PrintWriter writer = response.getWriter();
   		 writer.print( json );
   		 writer.flush();
   		 writer.close();
	}
	
    public MobileModel getMobileModel() {
    	
    	MobileModel mm = new MobileModel();
    	// fields and fieldTypes are parallel arrays: position i of one describes position i of the
    	// other, so both must change together. Their order also matches the eleven columns read by
    	// Mapper.
    	String[] fields= { "FILEID", "FILENAME", "FILEDESC", "FILEDEF", "FILEVERS", "FILECONT", "FILEDD", "FILEUSERCT", "FILEDATECT", "FILEUSERMD", "FILEDATEMD" };
		String[] fieldTypes= {  "NUMERIC", "TEXT", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "DATE", "TEXT", "DATE" };
		String[] keys= {  "FILEID" };
		String[] sort= {  "FILEID ASC" };
		// autoseq is passed as the string true, not as a boolean.
		String autoseq = "true";
		mm.setModel("LORBEVAN_mrcEdit");
		mm.setFields(fields);
		mm.setFieldTypes( fieldTypes) ;
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq( autoseq);
	  	
    	return mm;
    }
 
    public void initApplicationAttributes() {
    	// Sets the identity values the rest of the class uses, and the session keys derived from
    	// them. sessionKeyForGridStmt becomes grid_sqlstmtLORBEVANmrcEdit, and seskeyAttr is
    	// ConstMnt.SES_RECORDS_PRX followed by attrLORBEVANmrcEdit. _query maps each result row
    	// through Mapper.
    	_appName = "mrcEdit";
    	_appNumber = 40;
    	_library = "LORBEVAN";
    	_tplDescr = "Display and Maintain Rows";
    	_query = new DbQuery(new Mapper());
    	_skeleton = _appName+".html";
        seskeyAttr = ConstMnt.SES_RECORDS_PRX +"attr"+ _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt"+ _library + _appName;
        _objectLocations = new ArrayList<String>();
        _objectLocations.add("*ADVRECSEC"); 
    }

    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        // Builds fresh field definitions and copies each rls_/val_ search pair from the request
        // into attr, blank when absent, and from there into the fields. Finally it sets each
        // field's value from the parameter of the same name, or null when absent.
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.setRls_FILEID(getRequestParam(req, "rls_FILEID", ""));
        attr.setVal_FILEID(getRequestParam(req, "val_FILEID", ""));
        attr.setRls_FILENAME(getRequestParam(req, "rls_FILENAME", ""));
        attr.setVal_FILENAME(getRequestParam(req, "val_FILENAME", ""));
        attr.setRls_FILEDESC(getRequestParam(req, "rls_FILEDESC", ""));
        attr.setVal_FILEDESC(getRequestParam(req, "val_FILEDESC", ""));
        attr.setRls_FILEDEF(getRequestParam(req, "rls_FILEDEF", ""));
        attr.setVal_FILEDEF(getRequestParam(req, "val_FILEDEF", ""));
        attr.setRls_FILEVERS(getRequestParam(req, "rls_FILEVERS", ""));
        attr.setVal_FILEVERS(getRequestParam(req, "val_FILEVERS", ""));
        attr.setRls_FILECONT(getRequestParam(req, "rls_FILECONT", ""));
        attr.setVal_FILECONT(getRequestParam(req, "val_FILECONT", ""));
        attr.setRls_FILEDD(getRequestParam(req, "rls_FILEDD", ""));
        attr.setVal_FILEDD(getRequestParam(req, "val_FILEDD", ""));
        attr.setRls_FILEUSERCT(getRequestParam(req, "rls_FILEUSERCT", ""));
        attr.setVal_FILEUSERCT(getRequestParam(req, "val_FILEUSERCT", ""));
        attr.setRls_FILEDATECT(getRequestParam(req, "rls_FILEDATECT", ""));
        attr.setVal_FILEDATECT(getRequestParam(req, "val_FILEDATECT", ""));
        attr.setRls_FILEUSERMD(getRequestParam(req, "rls_FILEUSERMD", ""));
        attr.setVal_FILEUSERMD(getRequestParam(req, "val_FILEUSERMD", ""));
        attr.setRls_FILEDATEMD(getRequestParam(req, "rls_FILEDATEMD", ""));
        attr.setVal_FILEDATEMD(getRequestParam(req, "val_FILEDATEMD", ""));
        // Must come after the setters above, since it reads the rls_ and val_ values just stored.
        attr.setAdvSearchValues(appfields);
        Iterator<AppField> iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }

    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        
    }

    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        // System-value handling is delegated entirely to CalcSystemValue, which works against the
        // given statement.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        // Turns each row's raw _o values into right-trimmed display strings, using the formats
        // held in appfields. Every row must be a Field, or the cast throws ClassCastException.
        FormatNumber fmt = new NumberFormat();
        Iterator<FieldMnt> iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setFILEID(MntUtil.trimRight(fmt.format(row.getFILEID_o(), "FILEID", appfields)));
            row.setFILENAME(MntUtil.trimRight(fmt.format(row.getFILENAME_o(), "FILENAME", appfields)));
            row.setFILEDESC(MntUtil.trimRight(fmt.format(row.getFILEDESC_o(), "FILEDESC", appfields)));
            row.setFILEDEF(MntUtil.trimRight(fmt.format(row.getFILEDEF_o(), "FILEDEF", appfields)));
            row.setFILEVERS(MntUtil.trimRight(fmt.format(row.getFILEVERS_o(), "FILEVERS", appfields)));
            row.setFILECONT(MntUtil.trimRight(fmt.format(row.getFILECONT_o(), "FILECONT", appfields)));
            row.setFILEDD(MntUtil.trimRight(fmt.format(row.getFILEDD_o(), "FILEDD", appfields)));
            row.setFILEUSERCT(MntUtil.trimRight(fmt.format(row.getFILEUSERCT_o(), "FILEUSERCT", appfields)));
            row.setFILEDATECT(MntUtil.trimRight(fmt.format(row.getFILEDATECT_o(), "FILEDATECT", appfields)));
            row.setFILEUSERMD(MntUtil.trimRight(fmt.format(row.getFILEUSERMD_o(), "FILEUSERMD", appfields)));
            row.setFILEDATEMD(MntUtil.trimRight(fmt.format(row.getFILEDATEMD_o(), "FILEDATEMD", appfields)));
        }
    }

    String fieldValue(String name, Field row) {
        // Returns a row's display value by field name. An unknown name is logged and yields an
        // empty string, whereas Field.fldValue yields Not found.
        if (name.equals("FILEID")) {
            return row.getFILEID();
        }
        if (name.equals("FILENAME")) {
            return row.getFILENAME();
        }
        if (name.equals("FILEDESC")) {
            return row.getFILEDESC();
        }
        if (name.equals("FILEDEF")) {
            return row.getFILEDEF();
        }
        if (name.equals("FILEVERS")) {
            return row.getFILEVERS();
        }
        if (name.equals("FILECONT")) {
            return row.getFILECONT();
        }
        if (name.equals("FILEDD")) {
            return row.getFILEDD();
        }
        if (name.equals("FILEUSERCT")) {
            return row.getFILEUSERCT();
        }
        if (name.equals("FILEDATECT")) {
            return row.getFILEDATECT();
        }
        if (name.equals("FILEUSERMD")) {
            return row.getFILEUSERMD();
        }
        if (name.equals("FILEDATEMD")) {
            return row.getFILEDATEMD();
        }
        log.info("Field " + name + " not found in retrieval, returning blank...");
        return "";
    }

    class Mapper extends ResultMapper {
        private static final long serialVersionUID = -361601603147717935L;
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
          	row.setFILEID_o(mntutil.checkNull(rs.getBigDecimal(1)));
        	row.setFILENAME_o(mntutil.checkNull(rs.getString(2)));
        	row.setFILEDESC_o(mntutil.checkNull(rs.getString(3)));
        	row.setFILEDEF_o(mntutil.checkNull(rs.getString(4)));
        	row.setFILEVERS_o(mntutil.checkNull(rs.getBigDecimal(5)));
        	row.setFILECONT_o(mntutil.checkNull(rs.getString(6)));
        	row.setFILEDD_o(mntutil.checkNull(rs.getString(7)));
        	row.setFILEUSERCT_o(mntutil.checkNull(rs.getString(8)));
        	// Dates are stored as returned, without checkNull, so FILEDATECT_o and FILEDATEMD_o
        	// can be null.
        	row.setFILEDATECT_o(rs.getDate(9));
        	row.setFILEUSERMD_o(mntutil.checkNull(rs.getString(10)));
        	row.setFILEDATEMD_o(rs.getDate(11));
            return row;
        }
    }

    /**
     * Holds one row: for each column a display string, a message string and a raw typed _o value.
     * Display and message values start empty, numbers start at zero and dates start null.
     */
    public static class Field extends FieldMnt implements Cloneable {
        private static final long serialVersionUID = -3367630746647832807L;
        /**
         * FILEID and FILEVERS are the numeric columns, so only their _o values are BigDecimal.
         */
        private String FILEID = "";
    	private String msgFILEID = "";
    	private BigDecimal FILEID_o = new BigDecimal(0);
        
        private String FILENAME = "";
    	private String msgFILENAME = "";
    	private String FILENAME_o = "";
        
        private String FILEDESC = "";
    	private String msgFILEDESC = "";
    	private String FILEDESC_o = "";
        
        private String FILEDEF = "";
    	private String msgFILEDEF = "";
    	private String FILEDEF_o = "";
        
        private String FILEVERS = "";
    	private String msgFILEVERS = "";
    	private BigDecimal FILEVERS_o = new BigDecimal(0);
        
        private String FILECONT = "";
    	private String msgFILECONT = "";
    	private String FILECONT_o = "";
        
        private String FILEDD = "";
    	private String msgFILEDD = "";
    	private String FILEDD_o = "";
        
        private String FILEUSERCT = "";
    	private String msgFILEUSERCT = "";
    	private String FILEUSERCT_o = "";
        
        private String FILEDATECT = "";
    	private String msgFILEDATECT = "";
        private Date FILEDATECT_o;
        
        private String FILEUSERMD = "";
    	private String msgFILEUSERMD = "";
    	private String FILEUSERMD_o = "";
        
        private String FILEDATEMD = "";
    	private String msgFILEDATEMD = "";
        private Date FILEDATEMD_o;
        

        public String getFILEID () {
        	return FILEID ;
        }

        public void setFILEID (String value) {
            FILEID = value;
        }

        public String getMsgFILEID() {
        	return msgFILEID;
        }

        public void setMsgFILEID(String value) {
            msgFILEID = value;
        }

        public BigDecimal getFILEID_o() {
        	return FILEID_o;
        }

        public void setFILEID_o(BigDecimal value) {
            FILEID_o = value;
        }
        public String getFILENAME () {
        	return FILENAME ;
        }

        public void setFILENAME (String value) {
            FILENAME = value;
        }

        public String getMsgFILENAME() {
        	return msgFILENAME;
        }

        public void setMsgFILENAME(String value) {
            msgFILENAME = value;
        }

        public String getFILENAME_o() {
        	return FILENAME_o;
        }

        public void setFILENAME_o(String value) {
            FILENAME_o = value;
        }
        public String getFILEDESC () {
        	return FILEDESC ;
        }

        public void setFILEDESC (String value) {
            FILEDESC = value;
        }

        public String getMsgFILEDESC() {
        	return msgFILEDESC;
        }

        public void setMsgFILEDESC(String value) {
            msgFILEDESC = value;
        }

        public String getFILEDESC_o() {
        	return FILEDESC_o;
        }

        public void setFILEDESC_o(String value) {
            FILEDESC_o = value;
        }
        public String getFILEDEF () {
        	return FILEDEF ;
        }

        public void setFILEDEF (String value) {
            FILEDEF = value;
        }

        public String getMsgFILEDEF() {
        	return msgFILEDEF;
        }

        public void setMsgFILEDEF(String value) {
            msgFILEDEF = value;
        }

        public String getFILEDEF_o() {
        	return FILEDEF_o;
        }

        public void setFILEDEF_o(String value) {
            FILEDEF_o = value;
        }
        public String getFILEVERS () {
        	return FILEVERS ;
        }

        public void setFILEVERS (String value) {
            FILEVERS = value;
        }

        public String getMsgFILEVERS() {
        	return msgFILEVERS;
        }

        public void setMsgFILEVERS(String value) {
            msgFILEVERS = value;
        }

        public BigDecimal getFILEVERS_o() {
        	return FILEVERS_o;
        }

        public void setFILEVERS_o(BigDecimal value) {
            FILEVERS_o = value;
        }
        public String getFILECONT () {
        	return FILECONT ;
        }

        public void setFILECONT (String value) {
            FILECONT = value;
        }

        public String getMsgFILECONT() {
        	return msgFILECONT;
        }

        public void setMsgFILECONT(String value) {
            msgFILECONT = value;
        }

        public String getFILECONT_o() {
        	return FILECONT_o;
        }

        public void setFILECONT_o(String value) {
            FILECONT_o = value;
        }
        public String getFILEDD () {
        	return FILEDD ;
        }

        public void setFILEDD (String value) {
            FILEDD = value;
        }

        public String getMsgFILEDD() {
        	return msgFILEDD;
        }

        public void setMsgFILEDD(String value) {
            msgFILEDD = value;
        }

        public String getFILEDD_o() {
        	return FILEDD_o;
        }

        public void setFILEDD_o(String value) {
            FILEDD_o = value;
        }
        public String getFILEUSERCT () {
        	return FILEUSERCT ;
        }

        public void setFILEUSERCT (String value) {
            FILEUSERCT = value;
        }

        public String getMsgFILEUSERCT() {
        	return msgFILEUSERCT;
        }

        public void setMsgFILEUSERCT(String value) {
            msgFILEUSERCT = value;
        }

        public String getFILEUSERCT_o() {
        	return FILEUSERCT_o;
        }

        public void setFILEUSERCT_o(String value) {
            FILEUSERCT_o = value;
        }
        public String getFILEDATECT () {
        	return FILEDATECT ;
        }

        public void setFILEDATECT (String value) {
            FILEDATECT = value;
        }

        public String getMsgFILEDATECT() {
        	return msgFILEDATECT;
        }

        public void setMsgFILEDATECT(String value) {
            msgFILEDATECT = value;
        }

        public Date getFILEDATECT_o() {
        	return FILEDATECT_o;
        }

        public void setFILEDATECT_o(Date value) {
            FILEDATECT_o = value;
        }
        public String getFILEUSERMD () {
        	return FILEUSERMD ;
        }

        public void setFILEUSERMD (String value) {
            FILEUSERMD = value;
        }

        public String getMsgFILEUSERMD() {
        	return msgFILEUSERMD;
        }

        public void setMsgFILEUSERMD(String value) {
            msgFILEUSERMD = value;
        }

        public String getFILEUSERMD_o() {
        	return FILEUSERMD_o;
        }

        public void setFILEUSERMD_o(String value) {
            FILEUSERMD_o = value;
        }
        public String getFILEDATEMD () {
        	return FILEDATEMD ;
        }

        public void setFILEDATEMD (String value) {
            FILEDATEMD = value;
        }

        public String getMsgFILEDATEMD() {
        	return msgFILEDATEMD;
        }

        public void setMsgFILEDATEMD(String value) {
            msgFILEDATEMD = value;
        }

        public Date getFILEDATEMD_o() {
        	return FILEDATEMD_o;
        }

        public void setFILEDATEMD_o(Date value) {
            FILEDATEMD_o = value;
        }
        
        @Override
        public void setValue (String mrcFldName, String value) {
            if(mrcFldName.equals("FILEID")) {
                FILEID = value;
            }
            if(mrcFldName.equals("FILENAME")) {
                FILENAME = value;
            }
            if(mrcFldName.equals("FILEDESC")) {
                FILEDESC = value;
            }
            if(mrcFldName.equals("FILEDEF")) {
                FILEDEF = value;
            }
            if(mrcFldName.equals("FILEVERS")) {
                FILEVERS = value;
            }
            if(mrcFldName.equals("FILECONT")) {
                FILECONT = value;
            }
            if(mrcFldName.equals("FILEDD")) {
                FILEDD = value;
            }
            if(mrcFldName.equals("FILEUSERCT")) {
                FILEUSERCT = value;
            }
            if(mrcFldName.equals("FILEDATECT")) {
                FILEDATECT = value;
            }
            if(mrcFldName.equals("FILEUSERMD")) {
                FILEUSERMD = value;
            }
            if(mrcFldName.equals("FILEDATEMD")) {
                FILEDATEMD = value;
            }
        }

        @Override
        public void setValue_o (String mrcFldName, String value) {
            if(mrcFldName.equals("FILEID")) {
                FILEID_o = MUtil.stringToNumber(value);
            }
            if(mrcFldName.equals("FILENAME")) {
                FILENAME_o = value;
            }
            if(mrcFldName.equals("FILEDESC")) {
                FILEDESC_o = value;
            }
            if(mrcFldName.equals("FILEDEF")) {
                FILEDEF_o = value;
            }
            if(mrcFldName.equals("FILEVERS")) {
                FILEVERS_o = MUtil.stringToNumber(value);
            }
            if(mrcFldName.equals("FILECONT")) {
                FILECONT_o = value;
            }
            if(mrcFldName.equals("FILEDD")) {
                FILEDD_o = value;
            }
            if(mrcFldName.equals("FILEUSERCT")) {
                FILEUSERCT_o = value;
            }
            if(mrcFldName.equals("FILEDATECT")) {
                FILEDATECT_o = MUtil.stringToDate(value,"yyyy-MM-dd",""); //$NON-NLS-1$
            }
            if(mrcFldName.equals("FILEUSERMD")) {
                FILEUSERMD_o = value;
            }
            if(mrcFldName.equals("FILEDATEMD")) {
                FILEDATEMD_o = MUtil.stringToDate(value,"yyyy-MM-dd",""); //$NON-NLS-1$
            }
        }

        @Override
        public String fldValue (String mrcFldName) {
        	String value = "Not found";
            if(mrcFldName.equals("FILEID")) {
                value = FILEID;
                return value;
            }
            if(mrcFldName.equals("FILENAME")) {
                value = FILENAME;
                return value;
            }
            if(mrcFldName.equals("FILEDESC")) {
                value = FILEDESC;
                return value;
            }
            if(mrcFldName.equals("FILEDEF")) {
                value = FILEDEF;
                return value;
            }
            if(mrcFldName.equals("FILEVERS")) {
                value = FILEVERS;
                return value;
            }
            if(mrcFldName.equals("FILECONT")) {
                value = FILECONT;
                return value;
            }
            if(mrcFldName.equals("FILEDD")) {
                value = FILEDD;
                return value;
            }
            if(mrcFldName.equals("FILEUSERCT")) {
                value = FILEUSERCT;
                return value;
            }
            if(mrcFldName.equals("FILEDATECT")) {
                value = FILEDATECT;
                return value;
            }
            if(mrcFldName.equals("FILEUSERMD")) {
                value = FILEUSERMD;
                return value;
            }
            if(mrcFldName.equals("FILEDATEMD")) {
                value = FILEDATEMD;
                return value;
            }
            return value;
        }

        @Override
        public String fldValue0 (String mrcFldName) {
            String value = "Not found";
            if(mrcFldName.equals("FILEID")) {
            	value = ""+FILEID_o;
                return value;
            }
            if(mrcFldName.equals("FILENAME")) {
            	value = ""+FILENAME_o;
                return value;
            }
            if(mrcFldName.equals("FILEDESC")) {
            	value = ""+FILEDESC_o;
                return value;
            }
            if(mrcFldName.equals("FILEDEF")) {
            	value = ""+FILEDEF_o;
                return value;
            }
            if(mrcFldName.equals("FILEVERS")) {
            	value = ""+FILEVERS_o;
                return value;
            }
            if(mrcFldName.equals("FILECONT")) {
            	value = ""+FILECONT_o;
                return value;
            }
            if(mrcFldName.equals("FILEDD")) {
            	value = ""+FILEDD_o;
                return value;
            }
            if(mrcFldName.equals("FILEUSERCT")) {
            	value = ""+FILEUSERCT_o;
                return value;
            }
            if(mrcFldName.equals("FILEDATECT")) {
            	value = ""+FILEDATECT_o;
                return value;
            }
            if(mrcFldName.equals("FILEUSERMD")) {
            	value = ""+FILEUSERMD_o;
                return value;
            }
            if(mrcFldName.equals("FILEDATEMD")) {
            	value = ""+FILEDATEMD_o;
                return value;
            }
            return value;
        }

        @Override
        public void setMsg (String mrcFldName, String value) {
            if(mrcFldName.equals("FILEID")) {
                msgFILEID = value;
            }
            if(mrcFldName.equals("FILENAME")) {
                msgFILENAME = value;
            }
            if(mrcFldName.equals("FILEDESC")) {
                msgFILEDESC = value;
            }
            if(mrcFldName.equals("FILEDEF")) {
                msgFILEDEF = value;
            }
            if(mrcFldName.equals("FILEVERS")) {
                msgFILEVERS = value;
            }
            if(mrcFldName.equals("FILECONT")) {
                msgFILECONT = value;
            }
            if(mrcFldName.equals("FILEDD")) {
                msgFILEDD = value;
            }
            if(mrcFldName.equals("FILEUSERCT")) {
                msgFILEUSERCT = value;
            }
            if(mrcFldName.equals("FILEDATECT")) {
                msgFILEDATECT = value;
            }
            if(mrcFldName.equals("FILEUSERMD")) {
                msgFILEUSERMD = value;
            }
            if(mrcFldName.equals("FILEDATEMD")) {
                msgFILEDATEMD = value;
            }
        }
    }

    /**
     * Per-request page attributes: a search relation (rls_) and a search value (val_) for each
     * column, plus the maintenance field list that appFields fills.
     */
    public class Page extends PageAttr {
        private static final long serialVersionUID = 6045374570260722172L;

        private String rls_FILEID = "";
        private String val_FILEID = "";
        private String rls_FILENAME = "";
        private String val_FILENAME = "";
        private String rls_FILEDESC = "";
        private String val_FILEDESC = "";
        private String rls_FILEDEF = "";
        private String val_FILEDEF = "";
        private String rls_FILEVERS = "";
        private String val_FILEVERS = "";
        private String rls_FILECONT = "";
        private String val_FILECONT = "";
        private String rls_FILEDD = "";
        private String val_FILEDD = "";
        private String rls_FILEUSERCT = "";
        private String val_FILEUSERCT = "";
        private String rls_FILEDATECT = "";
        private String val_FILEDATECT = "";
        private String rls_FILEUSERMD = "";
        private String val_FILEUSERMD = "";
        private String rls_FILEDATEMD = "";
        private String val_FILEDATEMD = "";
        /**
         * Filled by appFields and read by doGet through attr.fieldsMnt; it stays null until
         * appFields runs.
         */
        private List<AppFieldMnt> fieldsMnt;

        public Page () {
    		setFiles();
        }

        public void setAdvSearchValues (List<AppField> fields) {
            // Copies each stored relation and value pair onto the field of the same name, in
            // column order.
            setSearchValue(fields, "FILEID", rls_FILEID, val_FILEID);        	
            setSearchValue(fields, "FILENAME", rls_FILENAME, val_FILENAME);        	
            setSearchValue(fields, "FILEDESC", rls_FILEDESC, val_FILEDESC);        	
            setSearchValue(fields, "FILEDEF", rls_FILEDEF, val_FILEDEF);        	
            setSearchValue(fields, "FILEVERS", rls_FILEVERS, val_FILEVERS);        	
            setSearchValue(fields, "FILECONT", rls_FILECONT, val_FILECONT);        	
            setSearchValue(fields, "FILEDD", rls_FILEDD, val_FILEDD);        	
            setSearchValue(fields, "FILEUSERCT", rls_FILEUSERCT, val_FILEUSERCT);        	
            setSearchValue(fields, "FILEDATECT", rls_FILEDATECT, val_FILEDATECT);        	
            setSearchValue(fields, "FILEUSERMD", rls_FILEUSERMD, val_FILEUSERMD);        	
            setSearchValue(fields, "FILEDATEMD", rls_FILEDATEMD, val_FILEDATEMD);        	
        }

        public String getRls_FILEID () {
        	return rls_FILEID;
        }

        public void setRls_FILEID (String rls) {
        	rls_FILEID = rls;
        }

        public String getVal_FILEID () {
        	return val_FILEID;
        }

        public void setVal_FILEID (String val) {
        	val_FILEID = val;
        }
        public String getRls_FILENAME () {
        	return rls_FILENAME;
        }

        public void setRls_FILENAME (String rls) {
        	rls_FILENAME = rls;
        }

        public String getVal_FILENAME () {
        	return val_FILENAME;
        }

        public void setVal_FILENAME (String val) {
        	val_FILENAME = val;
        }
        public String getRls_FILEDESC () {
        	return rls_FILEDESC;
        }

        public void setRls_FILEDESC (String rls) {
        	rls_FILEDESC = rls;
        }

        public String getVal_FILEDESC () {
        	return val_FILEDESC;
        }

        public void setVal_FILEDESC (String val) {
        	val_FILEDESC = val;
        }
        public String getRls_FILEDEF () {
        	return rls_FILEDEF;
        }

        public void setRls_FILEDEF (String rls) {
        	rls_FILEDEF = rls;
        }

        public String getVal_FILEDEF () {
        	return val_FILEDEF;
        }

        public void setVal_FILEDEF (String val) {
        	val_FILEDEF = val;
        }
        public String getRls_FILEVERS () {
        	return rls_FILEVERS;
        }

        public void setRls_FILEVERS (String rls) {
        	rls_FILEVERS = rls;
        }

        public String getVal_FILEVERS () {
        	return val_FILEVERS;
        }

        public void setVal_FILEVERS (String val) {
        	val_FILEVERS = val;
        }
        public String getRls_FILECONT () {
        	return rls_FILECONT;
        }

        public void setRls_FILECONT (String rls) {
        	rls_FILECONT = rls;
        }

        public String getVal_FILECONT () {
        	return val_FILECONT;
        }

        public void setVal_FILECONT (String val) {
        	val_FILECONT = val;
        }
        public String getRls_FILEDD () {
        	return rls_FILEDD;
        }

        public void setRls_FILEDD (String rls) {
        	rls_FILEDD = rls;
        }

        public String getVal_FILEDD () {
        	return val_FILEDD;
        }

        public void setVal_FILEDD (String val) {
        	val_FILEDD = val;
        }
        public String getRls_FILEUSERCT () {
        	return rls_FILEUSERCT;
        }

        public void setRls_FILEUSERCT (String rls) {
        	rls_FILEUSERCT = rls;
        }

        public String getVal_FILEUSERCT () {
        	return val_FILEUSERCT;
        }

        public void setVal_FILEUSERCT (String val) {
        	val_FILEUSERCT = val;
        }
        public String getRls_FILEDATECT () {
        	return rls_FILEDATECT;
        }

        public void setRls_FILEDATECT (String rls) {
        	rls_FILEDATECT = rls;
        }

        public String getVal_FILEDATECT () {
        	return val_FILEDATECT;
        }

        public void setVal_FILEDATECT (String val) {
        	val_FILEDATECT = val;
        }
        public String getRls_FILEUSERMD () {
        	return rls_FILEUSERMD;
        }

        public void setRls_FILEUSERMD (String rls) {
        	rls_FILEUSERMD = rls;
        }

        public String getVal_FILEUSERMD () {
        	return val_FILEUSERMD;
        }

        public void setVal_FILEUSERMD (String val) {
        	val_FILEUSERMD = val;
        }
        public String getRls_FILEDATEMD () {
        	return rls_FILEDATEMD;
        }

        public void setRls_FILEDATEMD (String rls) {
        	rls_FILEDATEMD = rls;
        }

        public String getVal_FILEDATEMD () {
        	return val_FILEDATEMD;
        }

        public void setVal_FILEDATEMD (String val) {
        	val_FILEDATEMD = val;
        }
        
        /**
         * Builds one AppField and its AppFieldMnt per column, in the same column order used by
         * Mapper and getMobileModel, and replaces fieldsMnt on every call. FILEID is the only key,
         * at position 1 and ascending. The audit columns carry the *ADDUSER, *ADDDATE, *CHGUSER
         * and *CHGDATE markers in their descriptor text.
         */
        public List<AppField> appFields() {
            AppField fld = null; 
    	    AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
	    	fieldsMnt = new ArrayList<AppFieldMnt>();

    		// FILEID's descriptor text includes *AUTOSEQ, in line with the autoseq value in
    		// getMobileModel.
    		fld = new AppField("FILEID", 10, "00", "B", " ", " ", 1, "", "FILEID *AUTOSEQ", "###0"); 
    		fldMnt = new AppFieldMnt(fld); 
            fld.setKey(1, "ASC", null, null);
    		fldMnt.setMntAttr("", true, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILENAME", 99, "  ", "B", " ", " ", 1, "", "FILENAME", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", false, "NE", "*BLANK", true, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILEDESC", 999, "  ", "B", " ", " ", 1, "", "FILEDESC", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", false, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILEDEF", 1, "  ", "B", " ", " ", 1, "", "FILEDEF", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", true, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILEVERS", 9, "02", "B", " ", " ", 1, "", "FILEVERS", "#,###.00;#,###.00-"); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("0.01", true, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILECONT", 31444, "  ", "B", " ", " ", 1, "", "FILECONT", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", false, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILEDD", 50, "  ", "B", " ", " ", 1, "", "FILEDD", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", false, "NE", "*BLANK", true, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILEUSERCT", 50, "  ", "B", " ", " ", 1, "", "FILEUSERCT *ADDUSER", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", false, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		// Both date columns are given the yyyy-MM-dd pattern, the same one setValue_o parses
    		// with.
    		fld = new AppField("FILEDATECT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "FILEDATECT *ADDDATE", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", false, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILEUSERMD", 50, "  ", "B", " ", " ", 1, "", "FILEUSERMD *CHGUSER", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", false, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    		fld = new AppField("FILEDATEMD", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "FILEDATEMD *CHGDATE", ""); 
    		fldMnt = new AppFieldMnt(fld); 
    		fldMnt.setMntAttr("", false, "", "", false, false);
    		fields.add(fld); 
    		fieldsMnt.add(fldMnt);
    
            addLogicals(fields);
            
            return fields;
        }

        void setFiles() {
        	String[] sqlJoins;
			String sqlWhere[][]; 
			String sqlJoinType;
			String[] logicals;
			String[] logicalFields;
			
			// Selects the single table LORBEVAN.SASSFILES with alias T01, with no joins, no extra
			// where clauses and no logical files.
			String sqlFile = "LORBEVAN.SASSFILES T01";
			sqlJoins = null;
			sqlJoinType = null;
			
			logicals = new String[0]; 
			logicalFields = new String[0];
			sqlWhere = null;

			sqlFiles = new ArrayList<String>();
	        sqlFiles.add(0,sqlFile);
			this.sqlJoinType = sqlJoinType;
   			// When a grid configuration exists with matching_records equal to 1, the join type
   			// becomes inner join, even though this page has no joins to use it.
   			if((_appConfigGrid!=null) && (_appConfigGrid.matching_records==1)) {
   				this.sqlJoinType = " inner join";
   			}
            this.sqlJoins = sqlJoins;
        	this.sqlWhere = sqlWhere;
   			this.logicals = logicals;
			this.logicalFields = logicalFields;
        }
 
    }
 
	private boolean checkRecordLevelSecurity(PageAttrGrid attrmnt,List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
    	// For every record, asks LORBEVAN.I00050s (request type 9) for the user's condition and
    	// checks the record's FILEDD value against it with CheckRecLvlSec. A denied record sets
    	// hasFormError and puts a message on FILEDD chosen by default_mode: U gives
    	// not-authorized-to-update, D gives not-authorized-to-delete, and anything else gives
    	// not-authorized-to-add. The method always returns true, so callers learn the outcome only
    	// from hasFormError. A null list is skipped.
    	boolean result = true;
		if(records == null) {
			return result;
		}
		Field field;
		String user;
		String[] securityFieldName = new String[1];
		String[] fieldName = new String[1];
		String[] fieldValue = new String[1];
		AppField fld;
        int n = records.size();
		for(int i = 0; i<n; i++) {
			// Every record must be a Field; the cast throws ClassCastException otherwise.
			field = (Field)records.get(i);
			{
			 	securityFieldName[0] = "FILEDD";
				fieldName[0] = "FILEDD";
				fieldValue[0] = "" + field.fldValue("FILEDD");
				user = this.getVisitor(request).getLoginUser();
				// A missing login user, or one containing the text NOT followed by a space, is
				// sent as the text null.
				user = (user!=null) && (user.indexOf("NOT ")<0) ? user : "null";
				String urlStr = "LORBEVAN.I00050s";
				// The base URL has no question mark, so the first parameter is joined with one,
				// giving LORBEVAN.I00050s?reqtype=9&mrcuser=...&datatype=....
				char urlparm = ( urlStr.indexOf('?')>0) ? '&' : '?';
				urlStr = urlStr + urlparm + "reqtype=9";
			   	// FILEDD must be present in attrmnt's field list. Its datatype is both sent in the
			   	// URL and used for the comparison.
			   	fld = AppField.appFieldFromList(securityFieldName[0],attrmnt.getAppfields());
				urlStr = urlStr + "&mrcuser=" + user + "&datatype=" + fld.datatype;
			   	
				String condStr = Utils.importForUrl(request, response, urlStr);
				boolean ok = CheckRecLvlSec.check(condStr,fieldValue[0],fld.datatype);
				if(!ok) {
	           		attrmnt.hasFormError = true;
	           		// The message key follows the configured default_mode rather than the
	           		// actionMode used by the other hooks.
	           		String dftMode = attrmnt.appConfigMnt.default_mode;
	           		String msgkey = "not-authorized-to-add";
	           		if( dftMode.equals("U")) {
	               		msgkey = "not-authorized-to-update";
	           		} else
	               	if (dftMode.equals("D")) {
	               		msgkey = "not-authorized-to-delete";
	           		}
	           		String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
	           		field.setMsg(securityFieldName[0], msg);
				}
			}
		} 
		return result;
	}
	
}
