/*
 * Serves one web page that lists and maintains rows of the single table set up in setAppAttr,
 * keyed by QTYPE, RETRN and SEQNO. Each GET or POST first reloads configuration when needed. It
 * then builds a list Page and a maintenance Page and, by the list page's work_with value, runs
 * MyRetrieval, MyMaintainer or both; when both run, the maintainer's data tree is embedded in the
 * list page. Rows travel as RecordBean objects: the _o properties hold stored values and the plain
 * properties hold display values. Calcs and the four userMethod hooks fill the description columns
 * through I09228ExtObj. The servlet's own fields, such as firstimeload, reloaded and forPreview,
 * live on the one servlet instance, so every request it serves shares them.
 */
package GARTANIA;

import GARTANIA.extobj.I09228ExtObj;
import GARTANIA.extobj.M09228Obj;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.data.SelectionCriteria;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.RelationCode;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.ActionMode;
import com.dalvalix.common.CalcUtil;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.freemarker.PageMaker;
import com.dalvalix.macro.EmptyTransform;
import com.dalvalix.servlet.Maintainer;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.servlet.MrcWebApp;
import com.dalvalix.servlet.Retrieval;
import com.dalvalix.sql.AppField;
import com.dalvalix.sql.MrcConnection;
import com.dalvalix.util.MrcDataFormator;
import com.dalvalix.util.MrcMethod;
import com.jaldelor.http.Constants;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN97G;
import mrc.dictionary.FENNELINField;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet entry point. The underscore-prefixed configuration fields, firstimeload and the SQL
 * settings are inherited from MrcWebApp and are filled by appInit and setAppAttr.
 */
public class M09228s extends MrcWebApp {

	private Logger log = LogManager.getLogger(M09228s.class);
	/**
	 * appInit sets this to true only when it reloaded configuration during the current request.
	 * While it is true, a page whose preview value is 0 is rendered with preview argument 2.
	 */
	private boolean reloaded;
	/**
	 * True while configuration comes from the design file path because the request carried a
	 * nonzero preview parameter. The next request then reloads even without parameters, which
	 * restores the normal configuration.
	 */
	private boolean forPreview;
	/**
	 * When true, getInitAppFields adds BLEFT and BRIGHT at positions 14 and 15, and
	 * setFieldToRecord copies them into the bean.
	 */
	private boolean enableGroupingSelection = true;
	/**
	 * When true, SELECTTYPE and DEFAULTVAL are added at positions 16 and 17 and copied by
	 * setFieldToRecord.
	 */
	private boolean enableParmCalc = true;

	@Override
	public void init() throws ServletException {
		super.init();
		// Makes the first request load configuration in appInit. It also makes doGet redirect
		// maintenance input on that request back to the list servlet instead of processing it.
		firstimeload = true;
	}
	
	/**
	 * Reloads configuration on the first request, when init is nonzero, when preview is nonzero,
	 * or when the previous load was a preview. Example: after the first load, a request with
	 * preview=1 loads from the design path; the next plain request sees wasPreview true and
	 * reloads the normal files with forPreview false.
	 */
	void appInit(HttpServletRequest request, HttpServletResponse response){
		// Saved before the reset, so that a plain request following a preview still reloads.
		boolean wasPreview = forPreview;
		forPreview = false;
		reloaded = false;
		if(!firstimeload && MrcMethod.getParamValue(request, "init", 0) == 0){
			if(MrcMethod.getParamValue(request, "preview", 0) != 0)
				forPreview = true;
			else{
				// A request after the first load that carries neither a nonzero init nor a nonzero
				// preview parameter returns here and keeps the existing configuration, unless that
				// came from design.
				if(!wasPreview) return;
			}
		}
		reloaded = true;
		
		log.info("initialize... ");
		// _apptype 9 is the value that Calcs.setConstantCalcs compares against.
		_apptype = 9;
		_appName = "M09228";
		_appNumber = 9228;
		_library = "GARTANIA";
		// The library and application name joined with an underscore, for example GARTANIA_M09228.
		_prefix  = _library + "_" + _appName;
		_context = getServletContext();
		// The classes folder under WEB-INF holds mrc_servlet_config.xml and, outside preview, the
		// application's own p.xml file.
		_realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
		String _appPath = _realPath;
		
		// In preview only the application file moves to the design path; the servlet config is
		// still read from WEB-INF classes.
		if(forPreview) _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
		_appConfig = 
			getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", 
							 true, _appPath, _appName + "p.xml", true);
		// Must run after getConfiguration, because getInitAppFields reads dbtype and rightalign
		// from _appConfig.
		setAppAttr();
		initialization(_appConfig, false, false);
		
		log.info("initialization of " + _appName + " completed.");
	}
	
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		
		// Runs on every request, but it may return without reloading, in which case the
		// configuration from earlier requests is kept.
		appInit(request, response);

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// A failed configuration load ends the request with HTTP 500 before any page object is
		// built.
		if (_appConfig.errorMsg != null) {
			response
					.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// The list side uses app_type 11 and the maintenance side app_type 10. Each Page gets its
		// own AppField list from getInitAppFields.
		Page retPage = new Page(this, request, response, 11);
		retPage.getActionBySession1(request, firstimeload);
		retPage.setProperties(request, response);
		setSystemValues(retPage.request, retPage.myAppFields);
	
		// When tryToLogin returns true, the request ends here and no page is built.
		if (retPage.tryToLogin(request, response, retPage))
			return;

		MyRetrieval ret = new MyRetrieval();

		// An ajax dropdown request is answered by the list flow alone, unless ajaxStopped was set
		// while the page was prepared.
		if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN
				&& retPage.ajaxStopped == false) {
			// Passing null means no maintainer tree or messages are merged into the reply.
			ret.doRetireval(retPage, null);
			return;
		}

		// ---------------------------- Maintainer ---------------------------

		Page mntPage = new Page(this, request, response, 10);
		mntPage.getActionBySession(request, firstimeload);
		mntPage.setProperties(request, response);
		MyMaintainer mnt = new MyMaintainer();

		// work_with picks the flow. 0 shows the maintenance page only. 1 runs maintenance and then
		// the list in one page. 2 shows the list unless maintenance input is present. 3 shows the
		// list only.
		if (retPage.work_with == 0) {

			// Maintenance-only mode renders its own skeleton, the application name with an m.html
			// suffix.
			mntPage.pageName1 = _appName + "m.html";
			mnt.doMaintainer(mntPage, true);

		} else if (retPage.work_with == 1) {

			// Action 55 or any action mode means the request carries maintenance input. On the
			// first request after load, such a request is redirected to the list servlet instead
			// of being processed.
			if (mntPage.action == 55
					|| mntPage.action_mode != null) {
				if (firstimeload) {
					MrcMethod.redirectTo(response, _library + "."
							+ _appName + "s", null, null);
					return;
				}
				// Action 9 is not 0, so retResetNew skips reading filter input, and doRetHTML
				// skips saving list values to the session.
				retPage.action = 9;
				retPage.setRefreshProperties();
			}

			// With makepage false, the maintainer fills its data tree, and doHTML does not send it
			// because work_with is 1. The list then embeds that tree under the maintainer key.
			mnt.doMaintainer(mntPage, false);
			// The list runs second so it can take over the maintainer's tree and share one message
			// object with it.
			ret.doRetireval(retPage, mntPage);

		} else if (retPage.work_with == 2) {

			if (mntPage.action != 55 &&
				mntPage.action_mode == null) {
				ret.doRetireval(retPage, mntPage);
			} else {
				if (firstimeload) {
					MrcMethod.redirectTo(response, _library + "."
							+ _appName + "s", null, null);
					return;
				}	
				// With action 55, makepage is false, so no page is built unless a message appears.
				// On success with debug below 2, init_Query_Update redirects to the list with
				// refresh=1 instead.
				mnt.doMaintainer(mntPage, (mntPage.action != 55));		
			}

		} else if (retPage.work_with == 3) {

			ret.doRetireval(retPage, null);
		}

		// Cleared only when a request reaches this point; a request that returns early leaves it
		// set.
		if (firstimeload)
			firstimeload = false;
	}

	/**
	 * Runs the list side: validates filters, queries through Retrieval and renders the list page,
	 * embedding the maintainer's tree when a maintenance page is passed.
	 */
	class MyRetrieval {

		public MyRetrieval() {

		}

		void doRetireval(Page retPage, Page mntPage) {

			// retResetNew returns true on error, so the query runs only when input passed its
			// checks and appSec returned OK.
			if (retResetNew(retPage) == false)
				init_Query(retPage);
			else {
				// When no runtime message exists, the message is taken from the field edit errors.
				// The loop keeps the last one, so with errors on FIELD and then VALUE3 the page
				// shows the VALUE3 description and its error.
				if(retPage.errMsg.getRuntimemsg().length() == 0) {
					for (int i = 0; i < retPage.myAppFields.size(); i++) {
						AppField fld = (AppField) retPage.myAppFields.get(i);
						if (fld.editError != null && fld.editError.length() > 0) {
							retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
						}
					}	
				}
			}	
			doRetHTML(retPage, mntPage);
		}

		/**
		 * Returns true when the page must show an error instead of querying. Only action 0, a
		 * fresh filter submit, reads user input and rebuilds records1 and filterRecord1; any other
		 * action keeps what the page already holds.
		 */
		boolean retResetNew(Page myPage) {
			myPage.inputOK = true;
			myPage.gotoQuery = true;
			if (myPage.action == 0) {
				myPage.get_SetUserInputValues1(0);
				myPage.records1 = (List) myPage.setFieldToRecord(
						myPage.myAppFields, 1);
				myPage.filterRecord1 = (List) myPage.setFilterToRecord(
						myPage.myAppFields, 1);
				// Smartlink checks run first, and the form edits run only if they pass, so a
				// failing smartlink hides later edit errors.
				myPage.inputOK = _formEditor.checkSmartlink(
						myPage.myAppFields, myPage.errMsg);
				
				if (myPage.inputOK)
					myPage.inputOK = _formEditor.check(myPage.myAppFields,
							myPage.errMsg);
			}

			// appSec is checked for every action. Any text other than OK becomes the runtime
			// message and blocks the query.
			String appSec = appSec(myPage.request);

			if (!appSec.equals("OK")) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}
			return (!(myPage.inputOK));
		}

		/**
		 * Runs the query and turns the result rows into beans. setRecordsToDisplay then copies
		 * stored values into display properties, except on the ajax and unauthorized paths, which
		 * return early.
		 */
		void init_Query(Page myPage) {

			Retrieval rtrvl = new Retrieval(myPage);
			try {

				// gotoQuery false leaves no records, sets every access ability to 2 and reports
				// that viewing is not authorized.
				if (!myPage.gotoQuery)	{
					myPage.records = null;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view",
							"Not authorized to view this page");
					return;
				}
				
				if (myPage.action == 0)
					rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2); // for null input
				
				myPage.prepareToStartRetrieval(rtrvl);
				
				String dataTable[][] = null;
				// process returns 6 for an ajax answer, 4 when rows were read and 5 when none
				// were. Any other code leaves records as they were.
				int result = rtrvl.process();

				switch (result) {

				case 6:
					// answered through the ajax channel, nothing to display
					MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
					return;

				case 4:

					dataTable = rtrvl.getRecords();
										
					// createRecord fills only the stored _o values. Calcs then sets the label
					// columns, and userMethod1 passes each row through getDesc.
					myPage.records = myPage.createRecord(dataTable);

					myPage.calcs = new Calcs(myPage);
					// All zeros means: set constants, set per-row labels, then copy every row into
					// the app fields with mode 0.
					myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
					userMethod1(myPage, myPage.records);

					break;

				case 5:

					myPage.records = null;
					break;
				}

			} catch (Exception e) {
				// Errors are printed and recorded on errMsg. The page is still rendered afterwards
				// with whatever records were set before the failure.
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
						"Retrieval in init_Query", e);
			} finally {
				// Runs on every path, including the early returns inside the try.
				rtrvl.destroy();
				rtrvl = null;
			}
			myPage.setRecordsToDisplay(myPage.records);
		}

		/**
		 * Builds the data tree for the list template and sends the page; an ajax dropdown request
		 * gets only an ajax reply, and nothing else happens. When a maintenance page is given, its
		 * messages are merged and its tree is added under the maintainer key.
		 */
		void doRetHTML(Page myPage, Page mntPage) {
			
			if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
				if (!myPage.ajaxStopped) 
					MrcMethod.sendBackToAjax(myPage, null, 1);
				return;
			}
			myPage.setButtonView();

			myPage.message = myPage.errMsg.getRuntimemsg();
			// A null or empty result becomes a fresh empty list, so the row loop and size call
			// below never see null.
			if (myPage.records == null || myPage.records.size() == 0)
				myPage.records = new ArrayList();

			// A new tree is built on each call, so no values carry over from an earlier render.
			myPage.pageDataTree = new HashMap();

			// The application number and query type come from the request and select which global
			// selections are read. The connection opened here is released after the edits below.
			GARTANIABaseServlet gartania = new GARTANIABaseServlet();
			int retrn = gartania.getAppNumber(myPage.request, 0);
			String qtype = gartania.getAppQtype(myPage.request);
			
			String fieldDct = FENNELINField.getFieldDCT(qtype);
			
			String dctfld = gartania.getQualifiedTable(fieldDct, myPage.request);
			
			String dct97g = gartania.getQualifiedTable("FENNELIN97G", myPage.request);
			
			Connection conn = gartania.getConn(myPage.request, " ");
			// The list is stored under globalSelections even when it is null or empty; only a
			// non-empty list is edited.
			List<SelectionCriteria> globalSelections = FENNELIN97G.globalSelections(dctfld, dct97g, retrn, qtype, conn, true);
		
			if (globalSelections != null && globalSelections.size() > 0) {
				
				String qli = GARTANIABaseServlet.getUserLibFileQualifier(myPage.request);
				List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
				
				// One opening bracket is removed from the first criterion and one closing bracket
				// from the last. A first bleft of ( becomes empty and (( becomes (; a last bright
				// of ) becomes empty and )) becomes ). A list with a single criterion has both of
				// its sides trimmed.
				SelectionCriteria s0 = globalSelections.get(0);
				SelectionCriteria s1 = globalSelections.get(globalSelections.size() - 1);
				String bl = s0.bleft;
				if (bl != null && bl.equals("(")) 
					s0.bleft = "";
				else {
					if (bl != null && bl.startsWith("((")) {
						s0.bleft = bl.substring(1);
					}
				}
				String br = s1.bright;
				if (br != null && br.equals(")")) 
					s1.bright = "";
				else {
					if (br != null && br.endsWith("))")) {
						s1.bright = br.substring(0, br.length() - 1);
					}
				}
					
				// Each criterion is rewritten for display: FLDDS comes from the field dictionary
				// when FIELD is found there, ANDOR becomes a word, RELTN becomes relation text,
				// and VALUE3 is made readable.
				for (SelectionCriteria ss : globalSelections) {
					FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(ss.FIELD, dct02s);
					if (dct02 != null) 
						ss.FLDDS = dct02.FLDDS;
					
					// Any ANDOR other than A, including null or blank, shows as or.
					String ao = Objects.equals(ss.ANDOR, "A") ? "and" : "or";
					ss.ANDOR = ao;
					
					ss.RELTN = RelationCode.relationText(ss.RELTN);
					
					// VALUE3 must not be null here, since trim is called on it. A value such as
					// &FLD that names another field is shown as that field's description when the
					// field is found. A value starting with *ADVRECSEC: loses that prefix.
					String value3 = ss.VALUE3.trim();
					if (value3.startsWith("&") && value3.length() > 1) {
						String fldv = value3.substring(1);
						FENNELIN02 d2 = FENNELIN02.recordByFIELDFromList(fldv, dct02s);
						if (d2 != null) ss.VALUE3 = d2.FLDDS;
					}
					else if (value3.startsWith("*ADVRECSEC:")) {
						ss.VALUE3 = StringUtils.replace(ss.VALUE3, "*ADVRECSEC:", "");
					}	
				}
			}
			// Released whether or not any criteria were found.
			gartania.disconnect(conn, myPage.request);

			myPage.pageDataTree.put("globalSelections", globalSelections);
		
			ConditionalNav nav = new ConditionalNav();
			nav.setNavobj(myPage.pageDataTree, myPage.request, 4, null);
			Visitor visitor = getVisitor(myPage.request);
			// A visitor without a login user gets an empty user name rather than null.
			visitor.setUser((visitor.getLoginUser() == null) ? "" : visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());
			int rows = myPage.records.size();

			// get(0) requires filterRecord1 and records1 to hold at least one bean each. The
			// search and link beans are left unformatted, while table rows are formatted.
			RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
			searchBean.setOption(myPage, false);
			RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
			slinkBean.setOption(myPage, false);

			List RecordBeanList = new ArrayList();
			// With three rows, row0 is the first row and row is the third; with none, row is the
			// link bean set below.
			for (int i = 0; i < rows; i++) {
				RecordBean tableBean = (RecordBean) myPage.records
						.get(i);
				tableBean.setOption(myPage, true);
				RecordBeanList.add(tableBean);
				if (i == 0)
					myPage.pageDataTree.put("row0", tableBean);
				if (i == rows - 1)
					myPage.pageDataTree.put("row", tableBean); // for slink
			}

			myPage.pageDataTree.put("search", searchBean);
			myPage.pageDataTree.put("link", slinkBean); // for slink
			if (rows == 0)
				myPage.pageDataTree.put("row", slinkBean); // for slink

			myPage.pageDataTree.put("table_rows", RecordBeanList);

			myPage.pageDataTree.put("page", myPage);

			// The maintainer's debug and caught messages are moved onto the list's MrcMsg. The
			// maintenance page then points at that same object, so both pages render one set of
			// messages.
			if(mntPage != null){
				myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
				myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
				mntPage.errMsg = myPage.errMsg;
				myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
			}
			
			PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
			
			String userSkeleton = _skeleton;
			if(myPage.pageName != null && myPage.pageName.trim().length() > 0)
				userSkeleton = myPage.pageName;
			
			StringWriter writer = new StringWriter();
			String path = getServletContext().getRealPath("");
			
			// The last argument is 2 when configuration was reloaded in this request and the
			// page's preview is 0; otherwise the page's own preview value is passed. Example: a
			// reload with preview 0 gives 2, and preview 1 stays 1.
			pageMaker.makePage(myPage, myPage.pageDataTree, 
					_library, userSkeleton, this.getClass(), writer, path, (reloaded && myPage.preview == 0)?2:myPage.preview);
			
			try {
				StringBuffer htmlstrbuf = writer.getBuffer();
				Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				// cleanup runs even when sending the page fails.
				cleanup(myPage.request, myPage.response, "M");
			}

			// Action 9, the list refresh after maintenance, leaves the list values saved in the
			// session untouched.
			if (myPage.action != 9) {
				myPage.putValuesToSession1();
			}
		}

	}

	/**
	 * Handles single-record maintenance through Maintainer, then builds the maintenance data tree
	 * and, when makepage allows, renders it.
	 */
	class MyMaintainer {

		/**
		 * Set by each doMaintainer call; doHTML also forces it to true whenever a runtime message
		 * exists.
		 */
		private boolean makepage;

		public MyMaintainer() {

		}

		/**
		 * Chooses the action, validates with resetNew and runs init_Query_Update only when
		 * resetNew found no error. Then, unless a redirect was sent, it renders through doHTML.
		 * max_rows 1 makes getBlankRecords create a single bean.
		 */
		void doMaintainer(Page myPage, boolean makepage) {
			this.makepage = makepage;

			boolean hasErrMsg = false;
			myPage.max_rows = 1;
			try {
				
				// With no action mode, the pressed button decides, with default 0. A mode whose
				// second character is _, or a smartlink request, gets action 0. Otherwise action 3
				// is kept, and any other action comes from the button with default 55.
				if(myPage.action_mode == null) {
					myPage.action = ActionButton.getAction(myPage.request, 0);

					} 
				else if(myPage.action_mode.charAt(1) == '_' || 
					   myPage.isSLink == 1) 
						myPage.action = 0;

				 
				else {
					if(myPage.action != 3)
						myPage.action = ActionButton.getAction(myPage.request, 55);
				}

				// One-step mode carries out a whole mode in one request. It applies when the mode
				// has no _ as its second character and the action is not 3.
				if (myPage.one_step && myPage.action_mode != null && 
					myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
					char mode = myPage.action_mode.charAt(0);
					
					// An add mode becomes AUR with action 55 and is processed at once.
					if (mode == 'A' || mode == 'a') {
						myPage.action_mode = "AUR";
						myPage.action = 55;
						hasErrMsg = resetNew(myPage);
						if (!hasErrMsg) {
							init_Query_Update(myPage);
						}
					}
					else { //change VK(A/C/U) to A/C/U with UR
						// Other modes first read the record with the VK form of the mode and
						// action 0. Only when a record was found, seen as records no longer being
						// the input list records1, is the UR form processed with action 55.
						// Example: mode C runs CVK, then CUR.
						myPage.action_mode = mode + "VK";
						myPage.action = 0;
						hasErrMsg = resetNew(myPage);
						if (!hasErrMsg) {
							init_Query_Update(myPage);
							if (myPage.records != null && myPage.records != myPage.records1) {
								myPage.action_mode = mode + "UR";
								myPage.action = 55;
								hasErrMsg = resetNew(myPage);
								if (!hasErrMsg) {
									init_Query_Update(myPage);
								}
							}
						}
						
					}
				}
				else {
					hasErrMsg = resetNew(myPage);
					if (!hasErrMsg)
						init_Query_Update(myPage);
				}
			} catch (Exception e) {
				e.printStackTrace();
				hasErrMsg = true;
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
						"Maintainer in doMaintainer", e);

			} finally {
				// A redirect has already answered the request, so nothing is rendered after it.
				if (!myPage.redirected) {
					if (hasErrMsg) {
						// On error the input record is shown again, carrying each field's edit
						// error. The generic message is added only when no other runtime message
						// was set.
						myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
						myPage.records = myPage.records1;
						if (myPage.errMsg.getRuntimemsg().length() == 0)
							myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
					}
					try {
						doHTML(myPage);
					} catch (Exception e1) {
						e1.printStackTrace();
						MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
								"Maintainer in doHTML", e1);
					}
				}
			}

		}

		/**
		 * Reads input into records1 and validates it according to the mode; returns true to stop
		 * processing. Validation runs only for action 0 or for actions above 3.
		 */
		boolean resetNew(Page myPage) {

			myPage.prepareToStartMaintainer();

			int counter = myPage.get_SetUserInputValues();
			myPage.records1 = (List) myPage.setFieldToRecord(myPage.myAppFields,
					1);
			myPage.inputOK = true;
			myPage.gotoQuery = true;

			if (myPage.action == 0
					|| myPage.action > 3) {
				// A mode switch checks keys and then non-keys, except in an add mode. With no mode
				// and no switch, nothing is checked.
				if (myPage.action_mode == null || myPage.switch_mode) {
					if (myPage.switch_mode &&
						myPage.action_mode.startsWith("A") == false) {
						myPage.inputOK = validityCheck(myPage, true);
						if (myPage.inputOK) {
							myPage.inputOK = validityCheck(myPage, false);
						}	
					}
				} else if (myPage.action_mode.startsWith("A")) {
					// Add modes are checked only for AUR. The single & evaluates both checks, so
					// key errors and non-key errors are all recorded.
					if (myPage.action_mode.startsWith("AUR")) {
						myPage.inputOK = validityCheck(myPage, true)
								& validityCheck(myPage, false);
					}
				} else if (myPage.action_mode.endsWith("VK") ||
						   myPage.action_mode.startsWith("D") ) {
					// VK and D modes check key fields only.
					myPage.inputOK = validityCheck(myPage, true);
				} else {
					// Remaining modes, such as UR, check non-key fields, and only when counter is
					// positive.
					if(myPage.inputOK && counter > 0 && 
					   myPage.action_mode.endsWith("UR")) {		
						myPage.inputOK = validityCheck(myPage, false);
					}	

				}
			}

			String appSec = appSec(myPage.request);

			if (!appSec.equals("OK")) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}

			// A false result from checkAccessibility also stops processing.
			return (!(myPage.checkAccessibility()));
		}

		/**
		 * Either shows the initialized input record or runs Maintainer and handles its result
		 * code, then stores the records to show. setRecordsToDisplay runs last, except after a
		 * redirect.
		 */
		void init_Query_Update(Page myPage) {
			Maintainer mt = new Maintainer(myPage);
			try {

				if (!myPage.gotoQuery) { // not authorized
					myPage.records = myPage.records1;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view",
							"Not authorized to view this page");
				} else if ((myPage.action_mode == null || myPage.action == 3 ||
					(!myPage._queryto_update && myPage.switch_mode))) {
					
					// No mode, action 3, or a mode switch without _queryto_update shows the input
					// record, reinitialized for the current mode.
					myPage.records = myPage.getInitializedRecords(mt, myPage.records1,
							false);
				} else {
					// In two-step mode, AVK only shows the input record; every other mode, and any
					// mode in one-step, runs Maintainer.
					if (myPage.one_step || myPage.action_mode.startsWith("AVK") == false) {
						mt.setFieldDBWorkValue(myPage.myAppFields);
						myPage.records = (List) myPage.setFieldToRecord(myPage.myAppFields,
								2);
						if (myPage.action > 3) {
						}
						String dataTable[][] = null;
						int result = mt.process();
						
						myPage.sqlStatement = mt.stmtStr.clone();
						// Records are rebuilt from the app field values again once process has
						// run.
						myPage.records = (List) myPage.setFieldToRecord(
								myPage.myAppFields,
								2);

						// As handled here: 0 is success, 1, 2 and 5 keep the input record (1 also
						// switches to VK), 3 retries as a read, and 4 shows the rows read.
						switch (result) {

						case 0:
							// Action 6 passes the keys of the rebuilt record to userMethod4 before
							// any redirect.
							if (myPage.action == 6) {
								userMethod4(myPage, myPage.records);
							}
							// tryToRedirect receives the first letter of the mode; when it
							// redirects, nothing more may be written.
							if(mt.tryToRedirect(myPage.action_mode.charAt(0))) {
								myPage.redirected = true; 
								return;
							}

							myPage.actionmode.setAction_Modes(myPage.action, "VK");	
							//retrieve again
							if (myPage.work_with == 2 && myPage.debug < 2) {
								String url = _library + "." + _appName
										+ "s?refresh=1";
									MrcMethod.redirectTo(myPage.response, url
											.trim(), null, null);
									return;
							}
							
							dataTable = mt.getRecords();
							
							// Passing null makes getInitializedRecords build blank records. Since
							// Maintainer reports success here, the mode falls back to the default
							// mode.
							myPage.records = myPage.getInitializedRecords(
									mt, null, false);
							break;

						case 1:
							myPage.actionmode.setAction_Modes(myPage.action, "VK");	
							myPage.records = myPage.records1;
							break;

						case 2:
							myPage.records = myPage.records1;
							break;

						case 3:
							// Code 3 retries as a read with action 0. If that read returns 4, the
							// case falls through to show the rows; otherwise records stay as
							// rebuilt above.
							mt.action = 0;
							myPage.action = 0;
							if (mt.process() != 4)
								break;
							// query again succeeded, continue as a retrieval
						case 4:
							dataTable = mt.getRecords();
							myPage.records = myPage.createRecord(dataTable);
							myPage.calcs = new Calcs(myPage);
							myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
							userMethod1(myPage, myPage.records);
							// Modes starting with CPY also run userMethod2 on the rows read.
							if (myPage.action_mode.startsWith("CPY"))
								userMethod2(myPage, myPage.records);
							userMethod3(myPage, myPage.records);
							break;

						case 5:
							myPage.records = myPage.records1;
							break;
						}
					}
					else
						myPage.records = myPage.getInitializedRecords(mt, myPage.records1,
								false);
				}

			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,
						"Maintainer in init_Query_Update", e);
				// After an exception, list mode 2 with debug below 2 redirects to refresh the list
				// instead of showing the error.
				if (myPage.work_with == 2 && myPage.debug < 2) {
					String url = _library + "." + _appName
							+ "s?refresh=1";
					MrcMethod.redirectTo(myPage.response, url
							.trim(), null, null);
					
					return;
				}
			} finally {
				mt.destroy();
				mt = null;
			}

			myPage.setRecordsToDisplay(myPage.records);

		}

		/**
		 * Key checks or non-key checks run first; upload checks run only when those pass, with the
		 * same keyOnly flag.
		 */
		boolean validityCheck(Page myPage, boolean keyOnly) {

			boolean inputOK = true;
			if (keyOnly) {
				inputOK = _formEditor.checkKeys(myPage.myAppFields,
						myPage.errMsg);
			} else {
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields,
						myPage.errMsg);

			}
			if (inputOK)
				inputOK = _formEditor.checkUpload(myPage, keyOnly);

			return inputOK;

		}

		/**
		 * Builds the maintenance data tree and renders it when makepage is true. Session values
		 * are saved afterwards for action 0 and actions above 3.
		 */
		void doHTML(Page myPage) {
			myPage.message = myPage.errMsg.getRuntimemsg();
			if (myPage.message != null && myPage.message.length() > 0)
				makepage = true;

			// With no record to show, the mode moves to the VK form of its update action and the
			// input record is shown instead.
			if (myPage.records == null || myPage.records.size() == 0) {
			    myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");	
				myPage.records = myPage.records1;
			}

			myPage.pageDataTree = new HashMap();
			myPage.pageDataTree.put("dateFields", myPage.dateFields);
			
			ConditionalNav nav = new ConditionalNav();
			nav.setNavobj(myPage.pageDataTree, myPage.request, 4, null);
			Visitor visitor = getVisitor(myPage.request);
			visitor.setUser((visitor.getLoginUser() == null) ? "" : visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());
			int rows = myPage.records.size();
			// An empty list still yields a blank bean with index 0 carrying the current mode.
			RecordBean outputrcdbean  = (rows > 0) ? (RecordBean) myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
			// Values are formatted only when there is no runtime error, so rejected input appears
			// as it was typed.
			outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
			myPage.pageDataTree.put("row", outputrcdbean);
			myPage.pageDataTree.put("page", myPage);
			
			String hide = "hide";
			String select = "";
			// user-priv is read per work library. When it holds non-blank text, the select options
			// come from M09228Obj and hide becomes empty. This path needs keyappnumber001 in the
			// session as an integer string; otherwise parseInt throws NumberFormatException, which
			// doMaintainer catches.
			String up=(String) myPage.session.getAttribute("user-priv" + myPage.getWorkLib());
			if(up!=null && up.trim().length()>0){
				GARTANIABaseServlet serv=new GARTANIABaseServlet();
				String qli = Application.getUserLibFileQualifier(myPage.request);
				String num=(String) myPage.session.getAttribute("keyappnumber001");
				int retrn=Integer.parseInt(num);
				String qtype=(String) myPage.session.getAttribute("keyqtype001");
				
				Connection conn = serv.getConn(myPage.request, " ");
				select = M09228Obj.privOptions(qli, up, conn, myPage.getWorkLib(), retrn, qtype);
				serv.disconnect(conn, myPage.request);

				if(!up.equals("")){
					hide = "";
				}
			}
			myPage.pageDataTree.put("user_priv_hide", hide);
			myPage.pageDataTree.put("user_priv_select", select);

		    // The fiscal month property is loaded from the runtime properties under the mpower
		    // root on every call.
		    String mPowerLoc0 = Utils.mpowerRoot(getServletContext());
		    AppRuntimePropertiesMrcjava.setup(mPowerLoc0);
		    String fiscalMonth = AppRuntimePropertiesMrcjava.getProperty("fiscal_month");
		    myPage.pageDataTree.put("fiscal_month", fiscalMonth);

			if (makepage) {
				PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
				
				String userSkeleton = _skeleton;
				if(myPage.pageName1 != null && myPage.pageName1.trim().length() > 0)
				    userSkeleton = myPage.pageName1;
				
				StringWriter writer = new StringWriter();
				String path = getServletContext().getRealPath("");
				
				String msg = pageMaker.makePage(myPage.pageDataTree, 
						_library, userSkeleton, this.getClass(), writer, path, (reloaded && myPage.preview == 0)?2:myPage.preview);
						
				try {
					// A template message with no output ends the request with HTTP 500.
					if(msg !=null && writer.toString().length() == 0){
						myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
						"Application failed for reason: " + msg);
						return;
					}
					
					StringBuffer htmlstrbuf = writer.getBuffer();
					// work_with 1 renders but never sends here; the list page uses the tree
					// instead.
					if(myPage.work_with !=1)
						Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					cleanup(myPage.request, myPage.response, "M");
				}

			}

			// Actions 1 to 3 do not save page values to the session; action 0 and actions above 3
			// do.
			if (myPage.action < 1 || myPage.action > 3) {
				myPage.putValuesToSession();
			}
		}

	}
	
	/**
	 * Fills the output-only columns CALCULA001 to CALCULA005 of each row and copies the rows back
	 * into the page's app fields.
	 */
	class Calcs {
		Page myPage;
		boolean sqlcal_isCalc;
		boolean constcalsdone;
		CalcUtil util = new CalcUtil();

		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		String CALCULA004 = "";
		String CALCULA005 = "";
		
		public Calcs(Page myPage) {
			this.myPage = myPage;
			// sqlcal_isCalc is true for the maintenance page type 10 and for type 5.
			if (myPage.app_type == 10 ||
			    myPage.app_type == 5)
				sqlcal_isCalc = true;
		}

		void initCalcs() {
		}

		/**
		 * A zero flag runs its step: f1 for constants, f2 for per-row values. f3 is the mode
		 * passed to setRecordToAppField. All callers here pass zeros.
		 */
		void doCalcs(List rcd, int f1, int f2, int f3) {
			if(f1 == 0)
				setConstantCalcs();
			if(f2 == 0)
				setCalcsToRecord(rcd);
			
			myPage.setRecordToAppField(rcd, f3);
		}

		void setConstantCalcs() {
			String calcValStr = "";

			// Runs at most once per Calcs instance; a new Calcs starts with the flag cleared.
			if(constcalsdone) return; //only once
			constcalsdone = true;

			// no page-level constant calculations in this application
			if ((_apptype != 5 || myPage.action_mode == null || myPage.action == 0) &&
			    (_apptype != 9 || myPage.action != 9 &&
			                      (myPage.action_mode == null ||
			                       myPage.action != 0 && myPage.action != 7 && myPage.action != 8)))
				calcValStr = null;	
		}

		/**
		 * Every row gets the same fixed label text, escaped with htmlChar. userMethod1 afterwards
		 * passes these values to getDesc and stores whatever it returns.
		 */
		void setCalcsToRecord(List records) {
			
			List rcdList = null;
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				RecordBean row = (RecordBean) iter.next();
				rcdList = new ArrayList();
				rcdList.add(row);
				CALCULA001 = "FLDDESC";
				CALCULA001 = util.htmlChar(CALCULA001);
				row.setCALCULA001_o(CALCULA001);
				CALCULA002 = "VALDESC";
				CALCULA002 = util.htmlChar(CALCULA002);
				row.setCALCULA002_o(CALCULA002);
				CALCULA003 = "And";
				CALCULA003 = util.htmlChar(CALCULA003);
				row.setCALCULA003_o(CALCULA003);
				CALCULA004 = "appdesc";
				CALCULA004 = util.htmlChar(CALCULA004);
				row.setCALCULA004_o(CALCULA004);
				CALCULA005 = "relation";
				CALCULA005 = util.htmlChar(CALCULA005);
				row.setCALCULA005_o(CALCULA005);
			}

		}

		void setCalcsFromRecord(List records) {
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				RecordBean bean = (RecordBean) iter.next();
				// do nothing for now
			}
		}

	}

	/**
	 * This maps a single table, GARTANIA.FENNELIN97 with alias T01, with no joins, no logicals and no
	 * fixed where clause; index 0 of sqlFiles is the main file.
	 */
	void setAppAttr() {
		
		String sqlFile = "GARTANIA.FENNELIN97 T01";
		boolean hasJoinFile = false;
		String sqlJoinFile[] = null;
		String sqlJoins[] = null;
		String  sqlJoinType = null;
		
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];
		
		String[][] sqlWhere = null;
        
		sqlFiles = new ArrayList();
        sqlFiles.add(0, sqlFile);
		
		if (sqlJoinFile != null) {
			for (int i = 0; i < sqlJoinFile.length; i++) 
				sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
        
		super.sqlJoinType = sqlJoinType;
		super.sqlJoins = sqlJoins;
	 	super.sqlWhere = sqlWhere;
	 	super.logicals = logicals;
		super.logicalFields = logicalFields;
	 	theAppFields = getInitAppFields(_apptype);
	}
	
	void setSystemValues(HttpServletRequest req, List appfields){
		CalcUtil calc = new CalcUtil();
		String val = "";
	}
	
	/**
	 * Builds the field definitions in column order; the position argument, 0 to 17, matches the
	 * column index createRecord reads. QTYPE, RETRN and SEQNO are keys 1 to 3, ascending. The
	 * calculated fields at positions 9 to 13 have third argument 0 and type O.
	 */
	List getInitAppFields(int app_type){
		List<AppField> appflds = new ArrayList();
		AppField fld = null;
		// _appConfig must already be loaded, since dbtype and rightalign are read from it.
		int dbType = _appConfig.dbtype;
		
		fld = new AppField(dbType, app_type, 1, 0, "QTYPE", "QTYPE", "Query type: I/R/G/S/M", "",
			   						"", 1, 1, "  ", "B", "", " ", " ", "", false,
									"", "", false, datetime, _appConfig.rightalign);
		fld.setKey(1, "ASC", null, null);
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 1, 1, "RETRN", "RETRN", "Retrieval #", "",
			   						"####", 5, 5, "00", "B", "", " ", " ", "", true,
									"", "", false, datetime, _appConfig.rightalign);
		fld.setKey(2, "ASC", null, null);
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 1, 2, "SEQNO", "SEQNO", "Sequence Number", "",
			   						"####", 3, 3, "00", "B", "", " ", " ", "", true,
									"", "", false, datetime, _appConfig.rightalign);
		fld.setKey(3, "ASC", null, null);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 3, "PROFL", "PROFL", "Profile", "",
			   						"", 10, 10, "  ", "B", "", " ", " ", "", false,
									"", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 1, 4, "FIELD", "FIELD", "Field", "",
			   						"", 50, 50, "  ", "B", "", " ", " ", "", false,
									"", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 1, 5, "RELTN", "RELTN", "Relationship", "",
			   						"", 2, 2, "  ", "B", "", " ", " ", "", false,
									"", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 1, 6, "VALUE3", "VALUE3", "VALUE3", "",
			   						"", 999, 999, "  ", "B", "", " ", " ", "", false,
									"", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 1, 7, "ANDOR", "ANDOR", "ANDOR", "",
			   						"", 1, 1, "  ", "B", "", " ", " ", "", false,
									"", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 1, 8, "DELIMIT", "DELIMIT", "DELIMIT", "",
			   						"", 1, 1, "  ", "B", "", " ", " ", "", false,
									"", "", false, datetime, _appConfig.rightalign);
		
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 0, 9, "CALCULA001", "CALCULA001", "FLDDESC", "",
			   						"", 30, 30, "  ", "O", "", " ", " ", "", true,
									"", "", false, datetime, _appConfig.rightalign);
		fld.setCalc(false, false, true, "Regular Calc", 
		            "exp", "N");
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 0, 10, "CALCULA002", "CALCULA002", "VALDESC", "",
			   						"", 30, 30, "  ", "O", "", " ", " ", "", true,
									"", "", false, datetime, _appConfig.rightalign);
		fld.setCalc(false, false, true, "Regular Calc", 
		            "exp", "N");
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 0, 11, "CALCULA003", "CALCULA003", 
							"ANDOR", "", "", 3, 3, "  ", "O",
							"", " ", " ", "", true,
							"", "", false, datetime, _appConfig.rightalign);
		fld.setCalc(false, false, true, "Regular Calc", 
		            "exp", "N");
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 0, 12, "CALCULA004", "CALCULA004", 
				"APP DESC", "", "", 30, 30, "  ", "O",
				"", " ", " ", "", true,
				"", "", false, datetime, _appConfig.rightalign);
		fld.setCalc(false, false, true, "Regular Calc", 
		            "exp", "N");
		appflds.add(fld);
		
		fld = new AppField(dbType, app_type, 0, 13, "CALCULA005", "CALCULA005", 
				"Relation", "", "", 50, 50, "  ", "O",
				"", " ", " ", "", true,
				"", "", false, datetime, _appConfig.rightalign);
		fld.setCalc(false, false, true, "Regular Calc", 
		            "exp", "N");
		appflds.add(fld);
		
		// With this flag off, positions 14 and 15 are absent, and the later fields still keep
		// positions 16 and 17.
		if (enableGroupingSelection) {
			fld = new AppField(dbType, app_type, 1, 14, "BLEFT", "BLEFT", "BLEFT", "",
								"", 50, 50, "  ", "O", "", " ", " ", "", false,
								"", "", false, datetime, _appConfig.rightalign); 
			appflds.add(fld);
	
			fld = new AppField(dbType, app_type, 1, 15, "BRIGHT", "BRIGHT", "BRIGHT", "",
								"", 50, 50, "  ", "O", "", " ", " ", "", false,
								"", "", false, datetime, _appConfig.rightalign); 
			appflds.add(fld);		
		}
		
		if (enableParmCalc) {
			fld = new AppField(dbType, app_type, 1, 16, "SELECTTYPE", "SELECTTYPE", "SELECTTYPE", "",
				"", 1, 1, "  ", "B", "", " ", " ", "", false,
				"", "", false, datetime, _appConfig.rightalign); 
			appflds.add(fld);

			fld = new AppField(dbType, app_type, 1, 17, "DEFAULTVAL", "DEFAULTVAL", "DEFAULTVAL", "",
				"", 200, 200, "  ", "B", "", " ", " ", "", false,
				"", "", false, datetime, _appConfig.rightalign); 
			appflds.add(fld);
		}
		
		// Logical fields are appended after the fixed ones.
		addLogicals(appflds);
		
		return appflds;
	}
	

  /**
   * Holds one row for templates and is its own BeanInfo through getPropertyDescriptors. For each
   * table column, rls_ and val_ hold a filter relation and value, the plain name the display
   * value, msg the edit error and _o the stored value. Setters turn null into empty text. Plain
   * and val_ getters format through getFormatedValue, which needs setOption to have been called
   * first.
   */
  public static class RecordBean extends SimpleBeanInfo implements Cloneable {

	/**
	 * Zero-based row number; getRcdindex1 returns it one-based.
	 */
	private int rcdindex;
	private String actionMode;

	private String rls_QTYPE;
	private String val_QTYPE;
	private String QTYPE;
	private String msgQTYPE;
	private String QTYPE_o;

	private String rls_RETRN;
	private String val_RETRN;
	private String RETRN;
	private String msgRETRN;
	private String RETRN_o;

	private String rls_SEQNO;
	private String val_SEQNO;
	private String SEQNO;
	private String msgSEQNO;
	private String SEQNO_o;

	private String rls_PROFL;
	private String val_PROFL;
	private String PROFL;
	private String msgPROFL;
	private String PROFL_o;

	private String rls_FIELD;
	private String val_FIELD;
	private String FIELD;
	private String msgFIELD;
	private String FIELD_o;
	
	private String rls_RELTN;
	private String val_RELTN;
	private String RELTN;
	private String msgRELTN;
	private String RELTN_o;
	
	private String rls_VALUE3;
	private String val_VALUE3;
	private String VALUE3;
	private String msgVALUE3;
	private String VALUE3_o;
	
	private String rls_ANDOR;
	private String val_ANDOR;
	private String ANDOR;
	private String msgANDOR;
	private String ANDOR_o;

	private String rls_DELIMIT;
	private String val_DELIMIT;
	private String DELIMIT;
	private String msgDELIMIT;
	private String DELIMIT_o;

	private String rls_CALCULA001;
	private String val_CALCULA001;
	private String CALCULA001;
	private String msgCALCULA001;
	private String CALCULA001_o;
	
	private String rls_CALCULA002;
	private String val_CALCULA002;
	private String CALCULA002;
	private String msgCALCULA002;
	private String CALCULA002_o;
	
	private String rls_CALCULA003;
	private String val_CALCULA003;
	private String CALCULA003;
	private String msgCALCULA003;
	private String CALCULA003_o;
	
	private String rls_CALCULA004;
	private String val_CALCULA004;
	private String CALCULA004;
	private String msgCALCULA004;
	private String CALCULA004_o;
	
	private String rls_CALCULA005;
	private String val_CALCULA005;
	private String CALCULA005;
	private String msgCALCULA005;
	private String CALCULA005_o;

	private String BLEFT_o;
	private String BLEFT;
	
	private String BRIGHT_o;
	private String BRIGHT;

	private String SELECTTYPE_o;
	private String SELECTTYPE;
	
	private String DEFAULTVAL_o;
	private String DEFAULTVAL;

	
	/**
	 * Set by setOption; getFormatedValue reads the app field list through it.
	 */
	Page myPage;
	/**
	 * When false, the getters return values unformatted.
	 */
	boolean doformat;
	
	public RecordBean() {
	}

	public RecordBean(int rcdindex, String actionMode) {
		this.rcdindex = rcdindex;
		this.actionMode = actionMode;
	}

	public void setRcdindex(int i) {
		this.rcdindex = i;
	}

	public int getRcdindex() {
		return rcdindex;
	}
	
	public int getRcdindex1() {
		return rcdindex + 1;
	}

	public void setActionMode(String s) {
		this.actionMode = s;
	}
	
	public String getActionMode() {
		return actionMode;
	}

	public String getRls_QTYPE() {
		return rls_QTYPE;
	}

	public void setRls_QTYPE(String str) {
		rls_QTYPE = (str == null)? "": str;
	}

	public String getVal_QTYPE() {
		return getFormatedValue("QTYPE", val_QTYPE, true);
	}

	public void setVal_QTYPE(String str) {
		val_QTYPE = beanGet(str);
	}

	public String getQTYPE() {
		return getFormatedValue("QTYPE", QTYPE, false);
	}

	public void setQTYPE(String str) {
		QTYPE = beanGet(str);
	}

	public String getMsgQTYPE() {
		return beanGet(msgQTYPE);
	}

	public void setMsgQTYPE(String str) {
		msgQTYPE = beanGet(str);
	}

	public String getQTYPE_o() {
		return beanGet(QTYPE_o);
	}

	public void setQTYPE_o(String str) {
		QTYPE_o = beanGet(str);
	}

	public String getRls_RETRN() {
		return rls_RETRN;
	}

	public void setRls_RETRN(String str) {
		rls_RETRN = (str == null)? "": str;
	}

	public String getVal_RETRN() {
		return getFormatedValue("RETRN", val_RETRN, true);
	}

	public void setVal_RETRN(String str) {
		val_RETRN = beanGet(str);
	}

	public String getRETRN() {
		return getFormatedValue("RETRN", RETRN, false);
	}

	public void setRETRN(String str) {
		RETRN = beanGet(str);
	}

	public String getMsgRETRN() {
		return beanGet(msgRETRN);
	}

	public void setMsgRETRN(String str) {
		msgRETRN = beanGet(str);
	}

	public String getRETRN_o() {
		// A blank or null stored RETRN reads as 0, so setRecordsToDisplay shows 0 for it.
		return (RETRN_o == null || RETRN_o.trim().length() == 0)? "0": RETRN_o;
	}

	public Double getRETRN_o(int i) {
		// Parses the stored value; text that is not a number makes the Double constructor throw
		// NumberFormatException. The int argument only selects this overload.
		return new Double(getRETRN_o());
	}

	public void setRETRN_o(String str) {
		RETRN_o = beanGet(str);
	}

	public String getRls_SEQNO() {
		return rls_SEQNO;
	}

	public void setRls_SEQNO(String str) {
		rls_SEQNO = (str == null)? "": str;
	}

	public String getVal_SEQNO() {
		return getFormatedValue("SEQNO", val_SEQNO, true);
	}

	public void setVal_SEQNO(String str) {
		val_SEQNO = beanGet(str);
	}

	public String getSEQNO() {
		return getFormatedValue("SEQNO", SEQNO, false);
	}

	public void setSEQNO(String str) {
		SEQNO = beanGet(str);
	}

	public String getMsgSEQNO() {
		return beanGet(msgSEQNO);
	}

	public void setMsgSEQNO(String str) {
		msgSEQNO = beanGet(str);
	}

	public String getSEQNO_o() {
		// Like RETRN_o, a blank or null stored value reads as 0.
		return (SEQNO_o == null || SEQNO_o.trim().length() == 0)? "0": SEQNO_o;
	}

	public Double getSEQNO_o(int i) {
		return new Double(getSEQNO_o());
	}

	public void setSEQNO_o(String str) {
		SEQNO_o = beanGet(str);
	}

	public String getRls_PROFL() {
		return rls_PROFL;
	}

	public void setRls_PROFL(String str) {
		rls_PROFL = (str == null)? "": str;
	}

	public String getVal_PROFL() {
		return getFormatedValue("PROFL", val_PROFL, true);
	}

	public void setVal_PROFL(String str) {
		val_PROFL = beanGet(str);
	}

	public String getPROFL() {
		return getFormatedValue("PROFL", PROFL, false);
	}

	public void setPROFL(String str) {
		PROFL = beanGet(str);
	}

	public String getMsgPROFL() {
		return beanGet(msgPROFL);
	}

	public void setMsgPROFL(String str) {
		msgPROFL = beanGet(str);
	}

	public String getPROFL_o() {
		return beanGet(PROFL_o);
	}

	public void setPROFL_o(String str) {
		PROFL_o = beanGet(str);
	}

	public String getRls_FIELD() {
		return rls_FIELD;
	}

	public void setRls_FIELD(String str) {
		rls_FIELD = (str == null)? "": str;
	}

	public String getVal_FIELD() {
		return getFormatedValue("FIELD", val_FIELD, true);
	}

	public void setVal_FIELD(String str) {
		val_FIELD = beanGet(str);
	}

	public String getFIELD() {
		return getFormatedValue("FIELD", FIELD, false);
	}

	public void setFIELD(String str) {
		FIELD = beanGet(str);
	}

	public String getMsgFIELD() {
		return beanGet(msgFIELD);
	}

	public void setMsgFIELD(String str) {
		msgFIELD = beanGet(str);
	}

	public String getFIELD_o() {
		return beanGet(FIELD_o);
	}

	public void setFIELD_o(String str) {
		FIELD_o = beanGet(str);
	}
	
	public String getRls_RELTN() {
		return rls_RELTN;
	}

	public void setRls_RELTN(String str) {
		rls_RELTN = (str == null)? "": str;
	}

	public String getVal_RELTN() {
		return getFormatedValue("RELTN", val_RELTN, true);
	}

	public void setVal_RELTN(String str) {
		val_RELTN = beanGet(str);
	}

	public String getRELTN() {
		return getFormatedValue("RELTN", RELTN, false);
	}

	public void setRELTN(String str) {
		RELTN = beanGet(str);
	}

	public String getMsgRELTN() {
		return beanGet(msgRELTN);
	}

	public void setMsgRELTN(String str) {
		msgRELTN = beanGet(str);
	}

	public String getRELTN_o() {
		return beanGet(RELTN_o);
	}

	public void setRELTN_o(String str) {
		RELTN_o = beanGet(str);
	}
	
	public String getRls_VALUE3() {
		return rls_VALUE3;
	}

	public void setRls_VALUE3(String str) {
		rls_VALUE3 = (str == null)? "": str;
	}

	public String getVal_VALUE3() {
		return getFormatedValue("VALUE3", val_VALUE3, true);
	}

	public void setVal_VALUE3(String str) {
		val_VALUE3 = beanGet(str);
	}

	public String getVALUE3() {
		return getFormatedValue("VALUE3", VALUE3, false);
	}

	public void setVALUE3(String str) {
		VALUE3 = beanGet(str);
	}

	public String getMsgVALUE3() {
		return beanGet(msgVALUE3);
	}

	public void setMsgVALUE3(String str) {
		msgVALUE3 = beanGet(str);
	}

	public String getVALUE3_o() {
		return beanGet(VALUE3_o);
	}

	public void setVALUE3_o(String str) {
		VALUE3_o = beanGet(str);
	}
	
	public String getRls_ANDOR() {
		return rls_ANDOR;
	}

	public void setRls_ANDOR(String str) {
		rls_ANDOR = (str == null)? "": str;
	}

	public String getVal_ANDOR() {
		return getFormatedValue("ANDOR", val_ANDOR, true);
	}

	public void setVal_ANDOR(String str) {
		val_ANDOR = beanGet(str);
	}

	public String getANDOR() {
		return getFormatedValue("ANDOR", ANDOR, false);
	}

	public void setANDOR(String str) {
		ANDOR = beanGet(str);
	}

	public String getMsgANDOR() {
		return beanGet(msgANDOR);
	}

	public void setMsgANDOR(String str) {
		msgANDOR = beanGet(str);
	}

	public String getANDOR_o() {
		return beanGet(ANDOR_o);
	}

	public void setANDOR_o(String str) {
		ANDOR_o = beanGet(str);
	}

	public String getRls_DELIMIT() {
		return rls_DELIMIT;
	}

	public void setRls_DELIMIT(String str) {
		rls_DELIMIT = (str == null)? "": str;
	}

	public String getVal_DELIMIT() {
		return getFormatedValue("DELIMIT", val_DELIMIT, true);
	}

	public void setVal_DELIMIT(String str) {
		val_DELIMIT = beanGet(str);
	}

	public String getDELIMIT() {
		return getFormatedValue("DELIMIT", DELIMIT, false);
	}

	public void setDELIMIT(String str) {
		DELIMIT = beanGet(str);
	}

	public String getMsgDELIMIT() {
		return beanGet(msgDELIMIT);
	}

	public void setMsgDELIMIT(String str) {
		msgDELIMIT = beanGet(str);
	}

	public String getDELIMIT_o() {
		return beanGet(DELIMIT_o);
	}

	public void setDELIMIT_o(String str) {
		DELIMIT_o = beanGet(str);
	}
	
	public String getRls_CALCULA001() {
		return rls_CALCULA001;
	}

	public void setRls_CALCULA001(String str) {
		rls_CALCULA001 = (str == null)? "": str;
	}

	public String getVal_CALCULA001() {
		return getFormatedValue("CALCULA001", val_CALCULA001, true);
	}

	public void setVal_CALCULA001(String str) {
		val_CALCULA001 = beanGet(str);
	}

	public String getCALCULA001() {
		return getFormatedValue("CALCULA001", CALCULA001, false);
	}

	public void setCALCULA001(String str) {
		CALCULA001 = beanGet(str);
	}
	
	public String getMsgCALCULA001() {
		return beanGet(msgCALCULA001);
	}

	public void setMsgCALCULA001(String str) {
		msgCALCULA001 = beanGet(str);
	}
	
	public String getCALCULA001_o() {
		return beanGet(CALCULA001_o);
	}

	public void setCALCULA001_o(String str) {
		CALCULA001_o = beanGet(str);
	}
	
	public String getRls_CALCULA002() {
		return rls_CALCULA002;
	}

	public void setRls_CALCULA002(String str) {
		rls_CALCULA002 = (str == null)? "": str;
	}

	public String getVal_CALCULA002() {
		return getFormatedValue("CALCULA002", val_CALCULA002, true);
	}

	public void setVal_CALCULA002(String str) {
		val_CALCULA002 = beanGet(str);
	}

	public String getCALCULA002() {
		return getFormatedValue("CALCULA002", CALCULA002, false);
	}

	public void setCALCULA002(String str) {
		CALCULA002 = beanGet(str);
	}
	
	public String getMsgCALCULA002() {
		return beanGet(msgCALCULA002);
	}

	public void setMsgCALCULA002(String str) {
		msgCALCULA002 = beanGet(str);
	}
	
	public String getCALCULA002_o() {
		return beanGet(CALCULA002_o);
	}

	public void setCALCULA002_o(String str) {
		CALCULA002_o = beanGet(str);
	}
	
	public String getRls_CALCULA003() {
		return rls_CALCULA003;
	}

	public void setRls_CALCULA003(String str) {
		rls_CALCULA003 = (str == null)? "": str;
	}

	public String getVal_CALCULA003() {
		return getFormatedValue("CALCULA003", val_CALCULA003, true);
	}

	public void setVal_CALCULA003(String str) {
		val_CALCULA003 = beanGet(str);
	}

	public String getCALCULA003() {
		return getFormatedValue("CALCULA003", CALCULA003, false);
	}
	public void setCALCULA003(String str) {
		CALCULA003 = beanGet(str);
	}
	
	public String getMsgCALCULA003() {
		return beanGet(msgCALCULA003);
	}

	public void setMsgCALCULA003(String str) {
		msgCALCULA003 = beanGet(str);
	}
	
	public String getCALCULA003_o() {
		return beanGet(CALCULA003_o);
	}

	public void setCALCULA003_o(String str) {
		CALCULA003_o = beanGet(str);
	}
	
	
	public String getRls_CALCULA004() {
		return rls_CALCULA004;
	}

	public void setRls_CALCULA004(String str) {
		rls_CALCULA004 = (str == null)? "": str;
	}

	public String getVal_CALCULA004() {
		return getFormatedValue("CALCULA004", val_CALCULA004, true);
	}

	public void setVal_CALCULA004(String str) {
		val_CALCULA004 = beanGet(str);
	}

	public String getCALCULA004() { 
		return getFormatedValue("CALCULA004", CALCULA004, false);
	}

	public void setCALCULA004(String str) { 
		CALCULA004 = beanGet(str);
	}

	public String getMsgCALCULA004() {
		return beanGet(msgCALCULA004);
	}

	public void setMsgCALCULA004(String str) {
		msgCALCULA004 = beanGet(str);
	}
	
	public String getCALCULA004_o() {
		return beanGet(CALCULA004_o);
	}

	public void setCALCULA004_o(String str) {
		CALCULA004_o = beanGet(str);
	}
	
	public String getRls_CALCULA005() {
		return rls_CALCULA005;
	}

	public void setRls_CALCULA005(String str) {
		rls_CALCULA005 = (str == null)? "": str;
	}

	public String getVal_CALCULA005() {
		return getFormatedValue("CALCULA005", val_CALCULA005, true);
	}

	public void setVal_CALCULA005(String str) {
		val_CALCULA005 = beanGet(str);
	}

	public String getCALCULA005() { 
		return getFormatedValue("CALCULA005", CALCULA005, false);
	}

	public void setCALCULA005(String str) { 
		CALCULA005 = beanGet(str);
	}

	public String getMsgCALCULA005() {
		return beanGet(msgCALCULA005);
	}

	public void setMsgCALCULA005(String str) {
		msgCALCULA005 = beanGet(str);
	}
	
	public String getCALCULA005_o() {
		return beanGet(CALCULA005_o);
	}

	public void setCALCULA005_o(String str) {
		CALCULA005_o = beanGet(str);
	}
	
	public String getBLEFT() {
		String str = getFormatedValue("BLEFT", BLEFT, false);
		// Every ( is wrapped in a span with classes sl and sp; for example, (( becomes two such
		// spans.
		str = StringUtils.replace(str, "(", "<span class=\"sl sp\">(</span>");
		return str;
	}

	public void setBLEFT(String str) { 
		BLEFT = beanGet(str);
	}
	
	public String getBLEFT_o() {
		return beanGet(BLEFT_o);
	}

	public void setBLEFT_o(String str) {
		BLEFT_o = beanGet(str);
	}

	public String getBRIGHT() {
		String str = getFormatedValue("BRIGHT", BRIGHT, false);
		// Every ) is wrapped in a span with classes sr and sp.
		str = StringUtils.replace(str, ")", "<span class=\"sr sp\">)</span>");
		return str;
	}

	public void setBRIGHT(String str) { 
		BRIGHT = beanGet(str);
	}
	
	public String getBRIGHT_o() {
		return beanGet(BRIGHT_o);
	}

	public void setBRIGHT_o(String str) {
		BRIGHT_o = beanGet(str);
	}

	public String getSELECTTYPE() {
		return getFormatedValue("SELECTTYPE", SELECTTYPE, false);
	}

	public void setSELECTTYPE(String str) { 
		SELECTTYPE = beanGet(str);
	}
	
	public String getSELECTTYPE_o() {
		return beanGet(SELECTTYPE_o);
	}

	public void setSELECTTYPE_o(String str) {
		SELECTTYPE_o = beanGet(str);
	}

	public String getDEFAULTVAL() {
		return getFormatedValue("DEFAULTVAL", DEFAULTVAL, false);
	}

	public void setDEFAULTVAL(String str) { 
		DEFAULTVAL = beanGet(str);
	}
	
	public String getDEFAULTVAL_o() {
		return beanGet(DEFAULTVAL_o);
	}

	public void setDEFAULTVAL_o(String str) {
		DEFAULTVAL_o = beanGet(str);
	}

	/**
	 * Maps null to empty text; other values pass through unchanged.
	 */
	String beanGet(String str) {
		return (str == null)? "": str;
	}

	/**
	 * Names every property explicitly. rcdindex1 reads getRcdindex1 but writes through
	 * setRcdindex, so setting it to 3 stores 3, which then reads back as 4. BLEFT, BRIGHT,
	 * SELECTTYPE and DEFAULTVAL have only plain and _o properties.
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			PropertyDescriptor[] pd = { 
					new PropertyDescriptor("rcdindex",	getClass(),"getRcdindex","setRcdindex" ),
					new PropertyDescriptor("rcdindex1",	getClass(),"getRcdindex1", "setRcdindex" ),
					new PropertyDescriptor("actionMode",getClass(),"getActionMode","setActionMode"),
					
					new PropertyDescriptor("rls_QTYPE",getClass(),"getRls_QTYPE","setRls_QTYPE"),			
					new PropertyDescriptor("val_QTYPE",getClass(),"getVal_QTYPE","setVal_QTYPE"),			
					new PropertyDescriptor("QTYPE",	getClass(),"getQTYPE", "setQTYPE" ),			
					new PropertyDescriptor("QTYPE_o",getClass(),"getQTYPE_o","setQTYPE_o"),			
					new PropertyDescriptor("msgQTYPE",	getClass(), "getMsgQTYPE", "setMsgQTYPE"),
					
					new PropertyDescriptor("rls_RETRN",getClass(),"getRls_RETRN","setRls_RETRN"),			
					new PropertyDescriptor("val_RETRN",getClass(),"getVal_RETRN","setVal_RETRN"),			
					new PropertyDescriptor("RETRN",	getClass(),"getRETRN", "setRETRN" ),			
					new PropertyDescriptor("RETRN_o",getClass(),"getRETRN_o","setRETRN_o"),			
					new PropertyDescriptor("msgRETRN",	getClass(), "getMsgRETRN", "setMsgRETRN"),
					
					new PropertyDescriptor("rls_SEQNO",getClass(),"getRls_SEQNO","setRls_SEQNO"),			
					new PropertyDescriptor("val_SEQNO",getClass(),"getVal_SEQNO","setVal_SEQNO"),			
					new PropertyDescriptor("SEQNO",	getClass(),"getSEQNO", "setSEQNO" ),			
					new PropertyDescriptor("SEQNO_o",getClass(),"getSEQNO_o","setSEQNO_o"),			
					new PropertyDescriptor("msgSEQNO",	getClass(), "getMsgSEQNO", "setMsgSEQNO"),

					new PropertyDescriptor("rls_PROFL",getClass(),"getRls_PROFL","setRls_PROFL"),			
					new PropertyDescriptor("val_PROFL",getClass(),"getVal_PROFL","setVal_PROFL"),			
					new PropertyDescriptor("PROFL",	getClass(),"getPROFL", "setPROFL" ),			
					new PropertyDescriptor("PROFL_o",getClass(),"getPROFL_o","setPROFL_o"),			
					new PropertyDescriptor("msgPROFL",	getClass(), "getMsgPROFL", "setMsgPROFL"),
					
					new PropertyDescriptor("rls_FIELD",getClass(),"getRls_FIELD","setRls_FIELD"),			
					new PropertyDescriptor("val_FIELD",getClass(),"getVal_FIELD","setVal_FIELD"),			
					new PropertyDescriptor("FIELD",	getClass(),"getFIELD", "setFIELD" ),			
					new PropertyDescriptor("FIELD_o",getClass(),"getFIELD_o","setFIELD_o"),			
					new PropertyDescriptor("msgFIELD",	getClass(), "getMsgFIELD", "setMsgFIELD"),
					
					new PropertyDescriptor("rls_RELTN",getClass(),"getRls_RELTN","setRls_RELTN"),			
					new PropertyDescriptor("val_RELTN",getClass(),"getVal_RELTN","setVal_RELTN"),			
					new PropertyDescriptor("RELTN",	getClass(),"getRELTN", "setRELTN" ),			
					new PropertyDescriptor("RELTN_o",getClass(),"getRELTN_o","setRELTN_o"),			
					new PropertyDescriptor("msgRELTN",	getClass(), "getMsgRELTN", "setMsgRELTN"),
					
					new PropertyDescriptor("rls_VALUE3",getClass(),"getRls_VALUE3","setRls_VALUE3"),			
					new PropertyDescriptor("val_VALUE3",getClass(),"getVal_VALUE3","setVal_VALUE3"),			
					new PropertyDescriptor("VALUE3",	getClass(),"getVALUE3", "setVALUE3" ),			
					new PropertyDescriptor("VALUE3_o",getClass(),"getVALUE3_o","setVALUE3_o"),			
					new PropertyDescriptor("msgVALUE3",	getClass(), "getMsgVALUE3", "setMsgVALUE3"),
					
					new PropertyDescriptor("rls_ANDOR",getClass(),"getRls_ANDOR","setRls_ANDOR"),			
					new PropertyDescriptor("val_ANDOR",getClass(),"getVal_ANDOR","setVal_ANDOR"),			
					new PropertyDescriptor("ANDOR",	getClass(),"getANDOR", "setANDOR" ),			
					new PropertyDescriptor("ANDOR_o",getClass(),"getANDOR_o","setANDOR_o"),			
					new PropertyDescriptor("msgANDOR",	getClass(), "getMsgANDOR", "setMsgANDOR"),

					new PropertyDescriptor("rls_DELIMIT",getClass(),"getRls_DELIMIT","setRls_DELIMIT"),			
					new PropertyDescriptor("val_DELIMIT",getClass(),"getVal_DELIMIT","setVal_DELIMIT"),			
					new PropertyDescriptor("DELIMIT",	getClass(),"getDELIMIT", "setDELIMIT" ),			
					new PropertyDescriptor("DELIMIT_o",getClass(),"getDELIMIT_o","setDELIMIT_o"),			
					new PropertyDescriptor("msgDELIMIT",	getClass(), "getMsgDELIMIT", "setMsgDELIMIT"),

					new PropertyDescriptor("rls_CALCULA001",getClass(),"getRls_CALCULA001","setRls_CALCULA001"),			
					new PropertyDescriptor("val_CALCULA001",getClass(),"getVal_CALCULA001","setVal_CALCULA001"),			
					new PropertyDescriptor("CALCULA001",getClass(),"getCALCULA001","setCALCULA001"),			
					new PropertyDescriptor("CALCULA001_o",getClass(),"getCALCULA001_o","setCALCULA001_o"),			
					new PropertyDescriptor("msgCALCULA001",	getClass(), "getMsgCALCULA001", "setMsgCALCULA001"),

					new PropertyDescriptor("rls_CALCULA002",getClass(),"getRls_CALCULA002","setRls_CALCULA002"),			
					new PropertyDescriptor("val_CALCULA002",getClass(),"getVal_CALCULA002","setVal_CALCULA002"),			
					new PropertyDescriptor("CALCULA002",getClass(),"getCALCULA002","setCALCULA002"),			
					new PropertyDescriptor("CALCULA002_o",getClass(),"getCALCULA002_o","setCALCULA002_o"),			
					new PropertyDescriptor("msgCALCULA002",	getClass(), "getMsgCALCULA002", "setMsgCALCULA002"),

					new PropertyDescriptor("rls_CALCULA003",getClass(),"getRls_CALCULA003","setRls_CALCULA003"),			
					new PropertyDescriptor("val_CALCULA003",getClass(),"getVal_CALCULA003","setVal_CALCULA003"),			
					new PropertyDescriptor("CALCULA003",getClass(),"getCALCULA003","setCALCULA003"),			
					new PropertyDescriptor("CALCULA003_o",getClass(),"getCALCULA003_o","setCALCULA003_o"),			
					new PropertyDescriptor("msgCALCULA003",	getClass(), "getMsgCALCULA003", "setMsgCALCULA003"),

					new PropertyDescriptor("rls_CALCULA004",getClass(),"getRls_CALCULA004","setRls_CALCULA004"),			
					new PropertyDescriptor("val_CALCULA004",getClass(),"getVal_CALCULA004","setVal_CALCULA004"),			
					new PropertyDescriptor("CALCULA004",getClass(),"getCALCULA004","setCALCULA004"),			
					new PropertyDescriptor("CALCULA004_o",getClass(),"getCALCULA004_o","setCALCULA004_o"),			
					new PropertyDescriptor("msgCALCULA004",	getClass(), "getMsgCALCULA004", "setMsgCALCULA004"),

					new PropertyDescriptor("rls_CALCULA005",getClass(),"getRls_CALCULA005","setRls_CALCULA005"),			
					new PropertyDescriptor("val_CALCULA005",getClass(),"getVal_CALCULA005","setVal_CALCULA005"),			
					new PropertyDescriptor("CALCULA005",getClass(),"getCALCULA005","setCALCULA005"),			
					new PropertyDescriptor("CALCULA005_o",getClass(),"getCALCULA005_o","setCALCULA005_o"),			
					new PropertyDescriptor("msgCALCULA005",	getClass(), "getMsgCALCULA005", "setMsgCALCULA005"),
					
					new PropertyDescriptor("BLEFT",	getClass(), "getBLEFT", "setBLEFT"),
					new PropertyDescriptor("BLEFT_o", getClass(), "getBLEFT_o", "setBLEFT_o"),
					
					new PropertyDescriptor("BRIGHT", getClass(), "getBRIGHT", "setBRIGHT"),
					new PropertyDescriptor("BRIGHT_o", getClass(), "getBRIGHT_o", "setBRIGHT_o"),

					new PropertyDescriptor("SELECTTYPE", getClass(), "getSELECTTYPE", "setSELECTTYPE"),
					new PropertyDescriptor("SELECTTYPE_o", getClass(), "getSELECTTYPE_o", "setSELECTTYPE_o"),
							
					new PropertyDescriptor("DEFAULTVAL", getClass(), "getDEFAULTVAL", "setDEFAULTVAL"),
					new PropertyDescriptor("DEFAULTVAL_o", getClass(), "getDEFAULTVAL_o", "setDEFAULTVAL_o")
		};
			return pd;
		} catch (IntrospectionException e) {
			// A descriptor whose method names do not match a method fails here on every call.
			throw new Error(e.toString());
		}
	}

	/**
	 * Must be called before any formatted getter. doformat true runs MrcDataFormator on the plain
	 * and val_ values.
	 */
	void setOption(Page myPage, boolean doformat) {
		this.myPage = myPage;
		this.doformat = doformat;
	}

	/**
	 * Returns *NULL in any letter case unchanged, so *null stays *null. Otherwise, when doformat
	 * is set, it returns the value formatted by the field named fldname.
	 */
	String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
		AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
		
		if (valstr != null && valstr.toUpperCase().equals("*NULL"))
			return valstr;
		
		valstr = (doformat)? MrcDataFormator.format(valstr, fld): valstr;
		
		return valstr;
	}
	
	public Object clone() {
		try {
			// Shallow copy: the clone shares myPage and all String values with the original.
			return (RecordBean) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}

	//DB field, user input value and error message are put into the record for display
	public class Page extends MrcPage {

		/**
		 * getInitializedRecords replaces this with a new Calcs when input records are given, and
		 * the query paths build their own before calling doCalcs.
		 */
		Calcs calcs;
		
		/**
		 * Builds a page for the given app_type, 11 for the list or 10 for maintenance. It gets a
		 * fresh field list, an MrcMsg over the configured messages, an ActionMode tied to this
		 * page and a Calcs. Calcs comes last because its constructor reads app_type.
		 */
		public Page(M09228s app, HttpServletRequest request, HttpServletResponse response, int app_type) { 
			this.app = app;
			this.request = request;
			this.response = response;
			session = request.getSession();
			userName = app.getVisitor(request).getLoginUser();
			appName = app._appName;
			errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
			calcs = null;
			this.app_type = app_type; 
			myAppFields = appFields();
			actionmode = new ActionMode(this);
			calcs = new Calcs(this);
		}

		public List appFields() {
			return getInitAppFields(app_type);
		}
		
		
		/**
		 * Set by userMethod3 from its fifth value; doHTML puts it into the tree as dateFields.
		 */
		String dateFields = "";
		
		/**
		 * Creates num empty beans numbered from 0, each carrying the current action mode.
		 */
		List getBlankRecords(int num) {
			List<RecordBean> rcdls = new ArrayList();
			for (int i = 0; i < num; i++) {
				rcdls.add(new RecordBean(i, action_mode));
			}
			return rcdls;
		}
		
		/**
		 * Resets the mode to the default when Maintainer succeeded or no mode exists; otherwise it
		 * moves to the VK form of the update action. It remembers the first letter of the mode.
		 * With rcd null, max_rows blank beans are made. Then calcs run, userMethod1 runs,
		 * userMethod2 runs only for an A mode, and userMethod3 runs. Example: a successful add
		 * with a default mode starting with A runs userMethod2 on the blank beans.
		 */
		List getInitializedRecords(Maintainer mt, List rcd, boolean forInput){
			char initMode = 'A';
			if(mt.successful)
				action_mode = null;
				
			if (action_mode == null) {
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);

			} else {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");	
				initMode = action_mode.charAt(0);
			}
			
			action_mode = actionmode.action_mode;
			
			if(rcd == null)
				records = getBlankRecords(max_rows);
			else
				records = rcd;			
			
			// Given records get a fresh Calcs, so its one-time constant step can run again; blank
			// records reuse the existing Calcs.
			if(rcd == null)
				calcs.doCalcs(records, 0, 0, 0);
			else {
				calcs = new Calcs(this);
				calcs.doCalcs(records, 0, 0, 0);
			}
			
		  	userMethod1(this, records);
		  	if (initMode == 'A') 
		  		userMethod2(this, records);
		  	userMethod3(this, records);

			// Only blank records are copied back into the app fields, with mode 0.
			if (rcd == null)
				setRecordToAppField(records, 0);
			
			return records;
		}

		/**
		 * Maps columns 0 to 8 of each row to the stored values; columns 9 to 13 are not read.
		 * Columns 14 and 15 are read only when a row has more than 15 columns, and 16 and 17 only
		 * when it has more than 17. Example: a 16-column row sets BLEFT and BRIGHT but leaves
		 * SELECTTYPE and DEFAULTVAL unset.
		 */
		public List createRecord(String[][] dataTable) {
			
			List rcd = new ArrayList();
			for (int i = 0; i < dataTable.length; i++) {
				RecordBean rcdbean = new RecordBean(i, action_mode);
				rcdbean.setQTYPE_o(dataTable[i][0]);
				rcdbean.setRETRN_o(dataTable[i][1]);
				rcdbean.setSEQNO_o(dataTable[i][2]);
				rcdbean.setPROFL_o(dataTable[i][3]);
				rcdbean.setFIELD_o(dataTable[i][4]);
				rcdbean.setRELTN_o(dataTable[i][5]);
				rcdbean.setVALUE3_o(dataTable[i][6]);
				rcdbean.setANDOR_o(dataTable[i][7]);
				rcdbean.setDELIMIT_o(dataTable[i][8]);
				int len = dataTable[i].length;
				if (len > 15) {
					rcdbean.setBLEFT_o(dataTable[i][14]);
					rcdbean.setBRIGHT_o(dataTable[i][15]);
				}
				if (len > 17) {
					rcdbean.setSELECTTYPE_o(dataTable[i][16]);
					rcdbean.setDEFAULTVAL_o(dataTable[i][17]);
				}
				rcd.add(rcdbean);
			}

	        return rcd;
		}

		public void setDropdown(List fields) {
			
		}

		/**
		 * Copies each bean's stored values into the app fields with mode tovalue. Every row writes
		 * to the same fields, so with several rows the last row's values remain. A null list does
		 * nothing.
		 */
		void setRecordToAppField(List rcds, int tovalue) {
			if (rcds == null)
				return;
			int size = rcds.size();
			for (int i = 0; i < size; i++) {
				RecordBean rcdbean = (RecordBean) rcds.get(i);
				MrcMethod.setAppFieldValue(myAppFields, "QTYPE",
					rcdbean.QTYPE_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "RETRN",
					rcdbean.RETRN_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "SEQNO",
					rcdbean.SEQNO_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "PROFL",
					rcdbean.PROFL_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "FIELD",
					rcdbean.FIELD_o, tovalue);

				MrcMethod.setAppFieldValue(myAppFields, "RELTN",
						rcdbean.RELTN_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "VALUE3",
						rcdbean.VALUE3_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "ANDOR",
						rcdbean.ANDOR_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "DELIMIT",
						rcdbean.DELIMIT_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA001",
						rcdbean.CALCULA001_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA002",
						rcdbean.CALCULA002_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA003",
						rcdbean.CALCULA003_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA004",
						rcdbean.CALCULA004_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA005",
						rcdbean.CALCULA005_o, tovalue);
	
				MrcMethod.setAppFieldValue(myAppFields, "BLEFT", rcdbean.BLEFT_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "BRIGHT", rcdbean.BRIGHT_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "SELECTTYPE", rcdbean.SELECTTYPE_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "DEFAULTVAL", rcdbean.DEFAULTVAL_o, tovalue);
			} 
		}

		/**
		 * Builds a one-bean list from the app field values at fromvalue, setting both display and
		 * stored properties. RETRN and SEQNO store the form returned by getNumericString; every
		 * other stored value equals the display value.
		 */
		List<RecordBean> setFieldToRecord(List fields, int fromvalue) {
			
			RecordBean rcdbean = new RecordBean(0, action_mode);
			rcdbean.setQTYPE(MrcMethod.getAppFieldValue(fields, "QTYPE",
					fromvalue));
			rcdbean.setQTYPE_o(rcdbean.QTYPE);
			rcdbean.setRETRN(MrcMethod.getAppFieldValue(fields, "RETRN",
					fromvalue));
			rcdbean.setRETRN_o(MrcMethod.getNumericString(fields, "RETRN",
					rcdbean.RETRN, ""));
			rcdbean.setSEQNO(MrcMethod.getAppFieldValue(fields, "SEQNO",
					fromvalue));
			rcdbean.setSEQNO_o(MrcMethod.getNumericString(fields, "SEQNO",
					rcdbean.SEQNO, ""));
			rcdbean.setPROFL(MrcMethod.getAppFieldValue(fields, "PROFL",
					fromvalue));
			rcdbean.setPROFL_o(rcdbean.PROFL);
			rcdbean.setFIELD(MrcMethod.getAppFieldValue(fields, "FIELD",
					fromvalue));
			rcdbean.setFIELD_o(rcdbean.FIELD);

	
			rcdbean.setRELTN(MrcMethod.getAppFieldValue(fields, "RELTN",
					fromvalue));
			rcdbean.setRELTN_o(rcdbean.RELTN);
			rcdbean.setVALUE3(MrcMethod.getAppFieldValue(fields, "VALUE3",
					fromvalue));
			rcdbean.setVALUE3_o(rcdbean.VALUE3);
			rcdbean.setANDOR(MrcMethod.getAppFieldValue(fields, "ANDOR",
					fromvalue));
			rcdbean.setANDOR_o(rcdbean.ANDOR);
			rcdbean.setDELIMIT(MrcMethod.getAppFieldValue(fields, "DELIMIT",
					fromvalue));
			rcdbean.setDELIMIT_o(rcdbean.DELIMIT);
			
			rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields, "CALCULA001",
					fromvalue));
			rcdbean.setCALCULA001_o(rcdbean.CALCULA001);
			
			rcdbean.setCALCULA002(MrcMethod.getAppFieldValue(fields, "CALCULA002",
					fromvalue));
			rcdbean.setCALCULA002_o(rcdbean.CALCULA002);
			
			rcdbean.setCALCULA003(MrcMethod.getAppFieldValue(fields, "CALCULA003",
					fromvalue));
			rcdbean.setCALCULA003_o(rcdbean.CALCULA003);
			
			rcdbean.setCALCULA004(MrcMethod.getAppFieldValue(fields, "CALCULA004",
					fromvalue));
			rcdbean.setCALCULA004_o(rcdbean.CALCULA004);
			
			rcdbean.setCALCULA005(MrcMethod.getAppFieldValue(fields, "CALCULA005",
					fromvalue));
			rcdbean.setCALCULA005_o(rcdbean.CALCULA005);

			if (enableGroupingSelection) {
				rcdbean.setBLEFT(MrcMethod.getAppFieldValue(fields, "BLEFT", fromvalue));
				rcdbean.setBLEFT_o(rcdbean.BLEFT);
				rcdbean.setBRIGHT(MrcMethod.getAppFieldValue(fields, "BRIGHT", fromvalue));
				rcdbean.setBRIGHT_o(rcdbean.BRIGHT);				
			}
			
			if (enableParmCalc) {
				rcdbean.setSELECTTYPE(MrcMethod.getAppFieldValue(fields, "SELECTTYPE", fromvalue));
				rcdbean.setSELECTTYPE_o(rcdbean.SELECTTYPE);
				rcdbean.setDEFAULTVAL(MrcMethod.getAppFieldValue(fields, "DEFAULTVAL", fromvalue));
				rcdbean.setDEFAULTVAL_o(rcdbean.DEFAULTVAL);
			}
			
			List<RecordBean> rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}

		/**
		 * Builds the one-bean search record. For each of the nine table fields, mode 2 of the
		 * field value goes to rls_, and mode 1 goes to val_ and to the display and stored
		 * properties. Calculated and bracket fields stay unset.
		 */
		List<RecordBean> setFilterToRecord(List fields, int fromvalue) {
			RecordBean rcdbean = new RecordBean(0, null);

			rcdbean.setRls_QTYPE(MrcMethod.getAppFieldValue(fields, "QTYPE",
					fromvalue, 2));
			rcdbean.setVal_QTYPE(MrcMethod.getAppFieldValue(fields, "QTYPE",
					fromvalue, 1));
			rcdbean.setQTYPE(rcdbean.val_QTYPE);
			rcdbean.setQTYPE_o(rcdbean.val_QTYPE);
			rcdbean.setRls_RETRN(MrcMethod.getAppFieldValue(fields, "RETRN",
					fromvalue, 2));
			rcdbean.setVal_RETRN(MrcMethod.getAppFieldValue(fields, "RETRN",
					fromvalue, 1));
			rcdbean.setRETRN(rcdbean.val_RETRN);
			rcdbean.setRETRN_o(MrcMethod.getNumericString(fields, "RETRN",
					rcdbean.val_RETRN, ""));
			rcdbean.setRls_SEQNO(MrcMethod.getAppFieldValue(fields, "SEQNO",
					fromvalue, 2));
			rcdbean.setVal_SEQNO(MrcMethod.getAppFieldValue(fields, "SEQNO",
					fromvalue, 1));
			rcdbean.setSEQNO(rcdbean.val_SEQNO);
			rcdbean.setSEQNO_o(MrcMethod.getNumericString(fields, "SEQNO",
					rcdbean.val_SEQNO, ""));
			rcdbean.setRls_PROFL(MrcMethod.getAppFieldValue(fields, "PROFL",
					fromvalue, 2));
			rcdbean.setVal_PROFL(MrcMethod.getAppFieldValue(fields, "PROFL",
					fromvalue, 1));
			rcdbean.setPROFL(rcdbean.val_PROFL);
			rcdbean.setPROFL_o(rcdbean.val_PROFL);
			rcdbean.setRls_FIELD(MrcMethod.getAppFieldValue(fields, "FIELD",
					fromvalue, 2));
			rcdbean.setVal_FIELD(MrcMethod.getAppFieldValue(fields, "FIELD",
					fromvalue, 1));
			rcdbean.setFIELD(rcdbean.val_FIELD);
			rcdbean.setFIELD_o(rcdbean.val_FIELD);
			
			rcdbean.setRls_RELTN(MrcMethod.getAppFieldValue(fields, "RELTN",
					fromvalue, 2));
			rcdbean.setVal_RELTN(MrcMethod.getAppFieldValue(fields, "RELTN",
					fromvalue, 1));
			rcdbean.setRELTN(rcdbean.val_RELTN);
			rcdbean.setRELTN_o(rcdbean.val_RELTN);
			
			rcdbean.setRls_VALUE3(MrcMethod.getAppFieldValue(fields, "VALUE3",
					fromvalue, 2));
			rcdbean.setVal_VALUE3(MrcMethod.getAppFieldValue(fields, "VALUE3",
					fromvalue, 1));
			rcdbean.setVALUE3(rcdbean.val_VALUE3);
			rcdbean.setVALUE3_o(rcdbean.val_VALUE3);
			
			rcdbean.setRls_ANDOR(MrcMethod.getAppFieldValue(fields, "ANDOR",
					fromvalue, 2));
			rcdbean.setVal_ANDOR(MrcMethod.getAppFieldValue(fields, "ANDOR",
					fromvalue, 1));
			rcdbean.setANDOR(rcdbean.val_ANDOR);
			rcdbean.setANDOR_o(rcdbean.val_ANDOR);
			
			rcdbean.setRls_DELIMIT(MrcMethod.getAppFieldValue(fields, "DELIMIT",
					fromvalue, 2));
			rcdbean.setVal_DELIMIT(MrcMethod.getAppFieldValue(fields, "DELIMIT",
					fromvalue, 1));
			rcdbean.setDELIMIT(rcdbean.val_DELIMIT);
			rcdbean.setDELIMIT_o(rcdbean.val_DELIMIT);

			List<RecordBean> rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}

		/**
		 * Copies the edit errors of the nine table fields and the five calculated fields into the
		 * bean's msg properties.
		 */
		void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
			
			rcdbean.setMsgQTYPE(MrcMethod.getFieldByName(myAppFields, "QTYPE").editError);
			rcdbean.setMsgRETRN(MrcMethod.getFieldByName(myAppFields, "RETRN").editError);
			rcdbean.setMsgSEQNO(MrcMethod.getFieldByName(myAppFields, "SEQNO").editError);
			rcdbean.setMsgPROFL(MrcMethod.getFieldByName(myAppFields, "PROFL").editError);
			rcdbean.setMsgFIELD(MrcMethod.getFieldByName(myAppFields, "FIELD").editError);

			
			rcdbean.setMsgRELTN(MrcMethod.getFieldByName(myAppFields, "RELTN").editError);
			rcdbean.setMsgVALUE3(MrcMethod.getFieldByName(myAppFields, "VALUE3").editError);
			rcdbean.setMsgANDOR(MrcMethod.getFieldByName(myAppFields, "ANDOR").editError);
			rcdbean.setMsgDELIMIT(MrcMethod.getFieldByName(myAppFields, "DELIMIT").editError);
			rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields, "CALCULA001").editError);
			rcdbean.setMsgCALCULA002(MrcMethod.getFieldByName(myAppFields, "CALCULA002").editError);
			rcdbean.setMsgCALCULA003(MrcMethod.getFieldByName(myAppFields, "CALCULA003").editError);
			rcdbean.setMsgCALCULA004(MrcMethod.getFieldByName(myAppFields, "CALCULA004").editError);
			rcdbean.setMsgCALCULA005(MrcMethod.getFieldByName(myAppFields, "CALCULA005").editError);
		}
		
		/**
		 * Copies each stored value into its display property. A blank RETRN or SEQNO then displays
		 * as 0, because their _o getters return 0 for blank. A null list does nothing.
		 */
		void setRecordsToDisplay(List records) {
			
			if (records == null) return;
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				RecordBean rcdbean = (RecordBean) iter.next();
				rcdbean.setQTYPE(rcdbean.getQTYPE_o());
				rcdbean.setRETRN(rcdbean.getRETRN_o());
				rcdbean.setSEQNO(rcdbean.getSEQNO_o());
				rcdbean.setPROFL(rcdbean.getPROFL_o());
				rcdbean.setFIELD(rcdbean.getFIELD_o());

				rcdbean.setRELTN(rcdbean.getRELTN_o());
				rcdbean.setVALUE3(rcdbean.getVALUE3_o());
				rcdbean.setANDOR(rcdbean.getANDOR_o());
				rcdbean.setDELIMIT(rcdbean.getDELIMIT_o());
				rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());
				rcdbean.setCALCULA002(rcdbean.getCALCULA002_o());
				rcdbean.setCALCULA003(rcdbean.getCALCULA003_o());
				rcdbean.setCALCULA004(rcdbean.getCALCULA004_o());
				rcdbean.setCALCULA005(rcdbean.getCALCULA005_o());
				
				rcdbean.setBLEFT(rcdbean.getBLEFT_o());
				rcdbean.setBRIGHT(rcdbean.getBRIGHT_o());
				rcdbean.setSELECTTYPE(rcdbean.getSELECTTYPE_o());
				rcdbean.setDEFAULTVAL(rcdbean.getDEFAULTVAL_o());
			}
		}
	}	
	
	// User Methods

    private boolean userMethod1(Page myPage, List rcdList){
		return userMethod1(myPage, rcdList, 0, null);
	}
	/**
	 * For each row, fills thirteen values from the stored properties, passes them to getDesc over
	 * a new connection and writes the array back, even after getDesc throws. Index map: 0 QTYPE, 1
	 * RETRN, 2 FIELD, 3 VALUE3, 4 ANDOR, 5 to 7 CALCULA001 to 003, 8 SEQNO, 9 DELIMIT, 10
	 * CALCULA004, 11 RELTN, 12 CALCULA005. Always returns true, and a null list does nothing.
	 */
	private boolean userMethod1(Page myPage, List rcdList, int ifunc, String sfunc) {
		
		boolean result = true;
		if (rcdList == null)
			return result;
		
		String	[] pName1 = new String [13];
		String	[] pName  = new String [13];
		String	[] pValue = new String [13];
	      
		I09228ExtObj extobj1 = new I09228ExtObj(); 

		
	    Iterator iter = rcdList.iterator();
		while (iter.hasNext()) {
			RecordBean rcdbean = (RecordBean) iter.next();
			pName1[0] = "QTYPE";
			pName [0] = "QTYPE";
			pValue[0] = "" + rcdbean.getQTYPE_o();
			
			pName1[1] = "RETRN";
			pName [1] = "RETRN";
			pValue[1] = "" + rcdbean.getRETRN_o();

			pName1[2] = "FIELD";
			pName [2] = "FIELD";
			pValue[2] = "" + rcdbean.getFIELD_o();
			
			pName1[3] = "VALUE3";
			pName [3] = "VALUE"; 
			pValue[3] = "" + rcdbean.getVALUE3_o();
			
			pName1[4] = "ANDOR";
			pName[4] = "ANDOR";
			pValue[4] = "" + rcdbean.getANDOR_o();
			
			pName1[5] = "CALCULA001";
			pName[5] = "DESC";
			pValue[5] = "" + rcdbean.getCALCULA001_o();
			
			pName1[6] = "CALCULA002";
			pName[6] = "SVAL";
			pValue[6] = "" + rcdbean.getCALCULA002_o();
			
			pName1[7] = "CALCULA003";
			pName[7] = "ANDORD";
			pValue[7] = "" + rcdbean.getCALCULA003_o();
			
			pName1[8] = "SEQNO";
			pName[8] = "seqno";
			pValue[8] = "" + rcdbean.getSEQNO_o();
			
			pName1[9] = "DELIMIT";
			pName[9] = "DELIMIT";
			pValue[9] = "" + rcdbean.getDELIMIT_o();
			
			pName1[10] = "CALCULA004";
			pName[10] = "APPDESC";
			pValue[10] = "" + rcdbean.getCALCULA004_o();
			
			pName1[11] = "RELTN";
			pName[11] = "RELTN";
			pValue[11] = "" + rcdbean.getRELTN_o();
			
			pName1[12] = "CALCULA005";
			pName[12] = "RELDESC";
			pValue[12] = "" + rcdbean.getCALCULA005_o();
			
			// Each row opens its own connection, which is closed in finally whether or not getDesc
			// throws.
			Connection objconn = MrcConnection.getConnection(myPage.dsName);
			try {

				extobj1.getDesc(myPage.getDbType(), myPage.getWorkLib(), 
						       myPage.getRequest(), myPage.getDataSourceName(), objconn, pValue );

			}catch (Exception e) {
			     e.printStackTrace();
			}finally{
			     myPage.colseConnection(objconn,0);
			}		
			
			// The write-back must follow the same index map as the filling above, or values land
			// in the wrong columns.
			rcdbean.setQTYPE_o   (pValue[0]);
			rcdbean.setRETRN_o   (pValue[1]);
			rcdbean.setFIELD_o   (pValue[2]);
			rcdbean.setVALUE3_o  (pValue[3]);
			rcdbean.setANDOR_o   (pValue[4]);
			rcdbean.setCALCULA001_o(pValue[5]);
			rcdbean.setCALCULA002_o(pValue[6]);
			rcdbean.setCALCULA003_o(pValue[7]);
			rcdbean.setSEQNO_o   (pValue[8]);
			rcdbean.setDELIMIT_o (pValue[9]);
			rcdbean.setCALCULA004_o(pValue[10]);
			rcdbean.setRELTN_o   (pValue[11]);
			rcdbean.setCALCULA005_o(pValue[12]);
			
		}
		
		return result;
	}
	
	private boolean userMethod2(Page myPage, List rcdList){
		return userMethod2(myPage, rcdList, 0, null);
	}
	/**
	 * Passes QTYPE, RETRN and SEQNO of each row to getSEQNO and stores the three values back. It
	 * runs for add modes in getInitializedRecords and for CPY results in init_Query_Update.
	 */
	private boolean userMethod2(Page myPage, List rcdList, int ifunc, String sfunc) {
	 
		boolean result = true;
		if (rcdList == null)
			return result;
		
		String	[] pName1 = new String [3];
		String	[] pName  = new String [3];
		String	[] pValue = new String [3];
	      
		I09228ExtObj extobj2 = new I09228ExtObj(); 
		
	    Iterator iter = rcdList.iterator();
		while (iter.hasNext()) {
			RecordBean rcdbean = (RecordBean) iter.next();
			pName1[0] = "QTYPE";
			pName [0] = "qtype";
			pValue[0] = "" + rcdbean.getQTYPE_o();
			
			pName1[1] = "RETRN";
			pName [1] = "retrn";
			pValue[1] = "" + rcdbean.getRETRN_o();
			
			pName1[2] = "SEQNO";
			pName[2] = "SEQNO";
			pValue[2] = "" + rcdbean.getSEQNO_o();
			
			
			Connection objconn = MrcConnection.getConnection(myPage.dsName);
			try {
	
				extobj2.getSEQNO( myPage.getDbType(), myPage.getWorkLib(), 
						       myPage.getRequest(), myPage.getDataSourceName(), objconn, pValue );
	
			}catch (Exception e) {
			     e.printStackTrace();
			}finally{
			     myPage.colseConnection(objconn,0);
			}		
			
			rcdbean.setQTYPE_o   (pValue[0]);
			rcdbean.setRETRN_o   (pValue[1]);
			rcdbean.setSEQNO_o   (pValue[2]);
			
		}
		
		return result;
	}	

	
	private boolean userMethod3(Page myPage, List rcdList){
		return userMethod3(myPage, rcdList, 0, null);
	}
	/**
	 * Passes QTYPE, RETRN and FIELD to getFieldList. Slot 3 is then stored as PROFL and slot 4 as
	 * the page's dateFields. With two rows, dateFields ends with the value left after the second
	 * call.
	 */
	private boolean userMethod3(Page myPage, List rcdList, int ifunc, String sfunc) {
			 
		boolean result = true;
		if (rcdList == null)
			return result;
		
		String	[] pName1 = new String [4];
		String	[] pName  = new String [4];
		// Five slots though only three are filled before the call, because slots 3 and 4 are read
		// back afterwards.
		String	[] pValue = new String [5];
	      
		I09228ExtObj extobj3 = new I09228ExtObj(); 
		
	    Iterator iter = rcdList.iterator();
		while (iter.hasNext()) {
			RecordBean rcdbean = (RecordBean) iter.next();
			pName1[0] = "QTYPE";
			pName [0] = "qtype";
			pValue[0] = "" + rcdbean.getQTYPE_o();
			
			pName1[1] = "RETRN";
			pName [1] = "retrn";
			pValue[1] = "" + rcdbean.getRETRN_o();
			
			pName1[2] = "FIELD";
			pName[2] = "FIELD";
			pValue[2] = "" + rcdbean.getFIELD_o();		
	
	
			Connection objconn = MrcConnection.getConnection(myPage.dsName);
			try {
	
				extobj3.getFieldList( myPage.getDbType(), myPage.getWorkLib(), 
						       myPage.getRequest(), myPage.getDataSourceName(), objconn, pValue );
	
			}catch (Exception e) {
			     e.printStackTrace();
			}finally{
			     myPage.colseConnection(objconn,0);
			}		
			
			rcdbean.setQTYPE_o   (pValue[0]);
			rcdbean.setRETRN_o   (pValue[1]);
			rcdbean.setFIELD_o   (pValue[2]);
			rcdbean.setPROFL_o   (pValue[3]);
			myPage.dateFields = pValue[4];
			
		}
		return result;
	}	

	
	private boolean userMethod4(Page myPage, List rcdList){
		return userMethod4(myPage, rcdList, 0, null);
	}
	/**
	 * Passes QTYPE, RETRN, FIELD and SEQNO of each row to deleteSelection and stores the four
	 * values back. init_Query_Update calls it when Maintainer succeeds with action 6.
	 */
	private boolean userMethod4(Page myPage, List rcdList, int ifunc, String sfunc) {
		
		boolean result = true;
		if (rcdList == null)
			return result;
		
		String	[] pName1 = new String [4];
		String	[] pName  = new String [4];
		String	[] pValue = new String [4];
	      
		I09228ExtObj extobj4 = new I09228ExtObj(); 

		
	    Iterator iter = rcdList.iterator();
		while (iter.hasNext()) {
			RecordBean rcdbean = (RecordBean) iter.next();
			pName1[0] = "QTYPE";
			pName [0] = "QTYPE";
			pValue[0] = "" + rcdbean.getQTYPE_o();
			
			pName1[1] = "RETRN";
			pName [1] = "RETRN";
			pValue[1] = "" + rcdbean.getRETRN_o();

			pName1[2] = "FIELD";
			pName [2] = "FIELD";
			pValue[2] = "" + rcdbean.getFIELD_o();
			
			pName1[3] = "SEQNO";
			pName [3] = "SEQNO"; 
			pValue[3] = "" + rcdbean.getSEQNO_o();
			
			Connection objconn = MrcConnection.getConnection(myPage.dsName);
			try {

				extobj4.deleteSelection(myPage.getDbType(), myPage.getWorkLib(), 
						       myPage.getRequest(), myPage.getDataSourceName(), objconn, pValue );

			}catch (Exception e) {
			     e.printStackTrace();
			}finally{
			     myPage.colseConnection(objconn,0);
			}		
			
			rcdbean.setQTYPE_o   (pValue[0]);
			rcdbean.setRETRN_o   (pValue[1]);
			rcdbean.setFIELD_o   (pValue[2]);
			rcdbean.setSEQNO_o   (pValue[3]);
		}
		
		return result;
	}

}
