/*
 * Serves a web screen over table GARTANIA.MRCSEC4 that lists, filters and maintains rows keyed by
 * role, application type and application number. Each GET or POST first runs appInit, which may
 * reconfigure the servlet. It then builds a retrieval Page (type 11) and, unless the request is an
 * ajax dropdown or login handling has already answered it, a maintenance Page (type 10). The
 * retrieval page's work_with value picks the flow: maintenance only, list with embedded
 * maintenance, list that hands off to maintenance, or list only. MyRetrieval and MyMaintainer run
 * the query or update, keep the results as RecordBean lists on the Page, and render a template
 * from the page's pageDataTree map. Servlet fields such as firstimeload, reloaded and _appConfig
 * are shared by every request to this servlet instance.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.generator2.AppServletConfig;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.ActionMode;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.freemarker.PageMaker;
import com.dalvalix.macro.EmptyTransform;
import com.dalvalix.servlet.Maintainer;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.servlet.MrcWebApp;
import com.dalvalix.servlet.Retrieval;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcDataFormator;
import com.dalvalix.util.MrcMethod;
import com.jaldelor.http.Constants;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCSEC1;
import mrc.dictionary.MRCSEC5;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * firstimeload is not declared here, so it is inherited. It is written in init, read in appInit
 * and doGet, and cleared after the first full request.
 */
public class M00330s extends MrcWebApp {
	private static final long serialVersionUID = 1L;
private static Logger log = LogManager.getLogger(M00330s.class);
	/**
	 * Set to true once appInit has run its full configuration. When it is true and the request
	 * asks for no preview, templates are made with preview mode 2.
	 */
	private boolean reloaded;
	/**
	 * True only while a request with a nonzero preview parameter is reconfiguring; the
	 * configuration is then read from the design file path instead of WEB-INF/classes.
	 */
	private boolean forPreview;

	// The init() method for the servlet is special, but is only called once by
	// the server in it's
	// lifetime.

	@Override
	public void init() throws ServletException {

		// Setting firstimeload makes the first request run the full configuration in appInit and
		// be treated as a first load in doGet.
		super.init();
		firstimeload = true;

	} // init

	/**
	 * Reconfigures the servlet when needed and returns early otherwise. It sets the application
	 * identity, reads both configuration files, sets the table and fields, and hands the result to
	 * initialization.
	 */
	void appInit(HttpServletRequest request, HttpServletResponse response) {
		forPreview = false;
		reloaded = false;
		// Later requests skip reconfiguration unless they carry a nonzero init or preview
		// parameter. For example, ?init=1 reconfigures from WEB-INF/classes, ?preview=1
		// reconfigures from the design path, and a plain request returns below.
		if (!firstimeload && MrcMethod.getParamValue(request,"init",0) == 0) {
			if (MrcMethod.getParamValue(request,"preview",0) != 0) {
				forPreview = true;
			}
			else {
				if (reloaded || forPreview)
					;
				else {
					return;
				}
			}
		}
		reloaded = true;

		log.info("initialize... ");
		_apptype = 9;
		_appName = "M00330";
		_appNumber = 330;
		_library = "GARTANIA";
		_prefix = _library+"_"+_appName;
		_context = getServletContext();
		// Both paths start as WEB-INF/classes; preview replaces only the path used for the
		// per-application file.
		String _appPath = _realPath = _context.getRealPath("/WEB-INF"+_sep+"classes");
		if (forPreview) {
			_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""),null);
		}
		// Reads the common servlet config and this app's own M00330p.xml. doGet checks
		// _appConfig.errorMsg afterwards and answers 500 when it is set.
		_appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath,
				_appName + "p.xml", true);
		// setAppAttr fills in the table name and field list before initialization is given the
		// config.
		setAppAttr();
		initialization(_appConfig, false, false);

		log.info("initialization of " + _appName + " completed.");
	} // appInit

/**
 * POST requests take the same path as GET.
 */
public void doPost(HttpServletRequest req, HttpServletResponse res)
throws ServletException, IOException {
	doGet(req, res);
}
	/**
	 * Picks the flow from the retrieval page's work_with value. Both pages read their state back
	 * from the session before any work is done.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		appInit(request,response);
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// A configuration error stops every request with 500 until a later appInit clears it.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// The retrieval page is built first because it carries work_with, requestType and login
		// handling, which decide everything below.
		Page retPage = new Page(this,request,response,11);
		retPage.getActionBySession1(request,firstimeload);
		retPage.setProperties(request, response);
		// tryToLogin returns true when it has already answered the request, so nothing more is
		// written.
		if (retPage.tryToLogin(request, response, retPage)) return;

		MyRetrieval ret = new MyRetrieval();
		// Ajax dropdown requests are answered by the list side alone; the maintenance page is
		// never built for them.
		if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) {
		      ret.doRetireval(retPage, null);
	      return;
		}

		// The maintenance page has its own field list and its own session values, separate from
		// the list page.
		Page mntPage = new Page(this,request,response,10);
		mntPage.getActionBySession(request,firstimeload);
		mntPage.setProperties(request, response);
		// retPage.app is this servlet, so this writes the licensed dbtype into the shared
		// _appConfig used by later requests as well.
		if (Embedded.isEmbedded()) {
			Visitor visitor = getVisitor(request);
			// Set the "License" database to allow data access
			retPage.app._appConfig.dbtype = visitor.getDbtypeLicensed();
		}

		MyMaintainer mnt = new MyMaintainer();
		// work_with 0 shows only the maintenance page, rendered from the template M00330m.html.
		if (retPage.work_with == 0) {
			mntPage.pageName1 = _appName + "m.html";
			mnt.doMaintainer(mntPage, true);
		} else if (retPage.work_with == 1) {
			// Action 55 or any action mode means a maintenance step is under way.
			if (mntPage.action == 55 || mntPage.action_mode != null) {
				// The first request after load that carries a maintenance action is redirected to
				// this servlet's own URL, e.g. "GARTANIA.M00330s", so it starts from a clean list.
				if (firstimeload) {
					MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
					return;
				}
					// Action 9 marks the list as a refresh after maintenance, so doRetHTML does
					// not save the list values to the session.
					retPage.action = 9;
				retPage.setRefreshProperties();
			}
			// makepage is false here. The maintenance tree is still built, and doRetHTML nests it
			// under "maintainer" in the list page.
			mnt.doMaintainer(mntPage, false);
	        ret.doRetireval(retPage, mntPage);
		} else if (retPage.work_with == 2) {
			if (mntPage.action == 55 || mntPage.action_mode != null) {
				if (firstimeload) {
					MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
					return;
				}
				// Action 55 runs without its own page unless doHTML finds a message; any other
				// action renders the maintenance page directly.
				mnt.doMaintainer(mntPage, mntPage.action!=55);
			}
			else {
		        ret.doRetireval(retPage, mntPage);
			}
		} else if (retPage.work_with == 3) {
	        // work_with 3 is a plain list with no maintenance page passed along.
	        ret.doRetireval(retPage, null);
		}
		// Cleared only at the end of a full request. A redirect above returns first, so the next
		// request is still treated as a first load.
		if (firstimeload)
			firstimeload = false;
	}

	/**
	 * Handles the list side: checking filter input, running the query and rendering the page. It
	 * uses the servlet's shared _formEditor and _skeleton.
	 */
	class MyRetrieval {
		public MyRetrieval() {}

		/**
		 * Queries only when the filter input passed its checks. Otherwise it fills the message
		 * from field edit errors when no message exists yet, and renders in both cases.
		 */
		void doRetireval(Page retPage, Page mntPage) {
			if (!retResetNew(retPage))
				init_Query(retPage);
			else if (retPage.errMsg.getRuntimemsg().length() == 0) {
				// Each field error overwrites the message, so only the last one shows. With errors
				// on USERROLE and SECAPPNUM, the message becomes "Application Number: ...".
				for (int i = 0; i < retPage.myAppFields.size(); i++) {
					AppField fld = (AppField) retPage.myAppFields.get(i);
					if (fld.editError != null && fld.editError.length() > 0) {
						retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
					}
				}
			}
			doRetHTML(retPage, mntPage);
		}

		/**
		 * Returns true when the filter input is bad. Only action 0 reads and checks new input;
		 * every other action leaves inputOK true and returns false.
		 */
		boolean retResetNew(Page myPage) {
			myPage.inputOK = true;
			myPage.gotoQuery = true;

			// Action 0 reads fresh input into the fields. It then builds the smartlink record
			// (records1) and the search record (filterRecord1) that doRetHTML reads.
			if (myPage.action == 0) {
				myPage.get_SetUserInputValues1(0);
				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
				myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
				// check for smartlink
				myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
				// check data entered
				if (myPage.inputOK)
					myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
			}
			return !myPage.inputOK;
		} // retResetNew

		/**
		 * Reads the list rows through a Retrieval, leaves them in myPage.records, then copies each
		 * record's _o values into its display fields.
		 */
		void init_Query(Page myPage) {
			Retrieval rtrvl = new Retrieval(myPage);

			try {
				// gotoQuery is set true by retResetNew on each request; the else branch blanks the
				// rows and marks the page as not authorized.
				if (myPage.gotoQuery) {
					if (myPage.action == 0) {
						// smartlink choice made or no prior page to check
						// validity
						rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
					}

					// The retrieval must be prepared before process() is called.
					myPage.prepareToStartRetrieval(rtrvl);
					String[][] dataTable = null;
					// process() results used here: 4 means rows were read, 5 means none were
					// found, and 6 means the answer goes back over ajax. Any other value leaves
					// records as it was.
					int result = rtrvl.process();
					switch (result) {
					case 4:
						dataTable = rtrvl.getRecords();
						myPage.records = myPage.createRecord(dataTable);
						break;

					case 5:
						myPage.records = null;
						break;
					case 6:
						// This return skips setRecordsToDisplay, but the finally block still
						// destroys the Retrieval.
						MrcMethod.sendBackToAjax(myPage,rtrvl.getAjaxSet(),0);
						// answered through ajax, nothing to display
						return;
					}
				} else {
					myPage.records = null;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}
			} catch (Exception e) {
				// Errors are printed and stored as a caught message on the page, and the page is
				// still rendered afterwards.
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
			} finally {
				// The Retrieval is destroyed on every path, including the ajax return and any
				// exception.
				rtrvl.destroy();
				rtrvl = null;
			}

			// after read host data, initialize Page and check for error
			myPage.setRecordsToDisplay(myPage.records);
		} // init_Query

		/**
		 * Fills pageDataTree for the list template, merges in the maintenance page when one is
		 * given, renders and sends the HTML, then saves list values to the session unless the
		 * action is 9.
		 */
		void doRetHTML(Page myPage,Page mntPage) {
			// Ajax dropdown requests get only the ajax reply unless ajaxStopped is set; no HTML
			// page is made for them.
			if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
				if (!myPage.ajaxStopped)
					MrcMethod.sendBackToAjax(myPage,null,1);
				return;
			}
			// Button states and the message must be set before the page object is put into the
			// tree.
			myPage.setButtonView();
			myPage.message = myPage.errMsg.getRuntimemsg();

			// An empty list stands in for a null result, so the row loop and the size call below
			// always have a list.
			if (myPage.records == null || myPage.records.size() == 0) {
				myPage.records = new ArrayList<RecordBean>(); // no record
				// initialized
			}

			// A fresh map is made per request, and the template reads each value from it by key.
			myPage.pageDataTree = new HashMap<String, Object>();
			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj(myPage.pageDataTree,myPage.request,2,null);

			Visitor visitor = getVisitor(myPage.request);
		    visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
            myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());
            // Reads the application_security option from the work library's class folder, with "0"
            // as the default. A value of "1" gives "Secure only opted-in applications"; "0" or
            // anything else gives "Secure all applications".
            String apploc = ServerProperties.mpowerMrcjavaClasses+myPage.getWorkLib()+File.separator;
            AppServletConfig test = new AppServletConfig();
            String propnm = "Program_Options.application_security[@value]";
            String propval = test.propertyValue(apploc,propnm,"0");
            String stext = "Secure all applications";
            if (propval.equals("1")) {
            	stext = "Secure only opted-in applications";
            }
            myPage.pageDataTree.put("appsectype",stext);
// Display the page
			int rows = myPage.records.size();
			// filterRecord1 and records1 must each hold a record here, because get(0) throws on an
			// empty list.
			RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
			searchBean.setOption(myPage,false); // filter record never need format
			RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
			slinkBean.setOption(myPage,false); // smartlink record never need format

			// Determine is the record should be formatted.
			List<RecordBean> RecordBeanList = new ArrayList<RecordBean>();
			// row0 is the first record and row is the last. With 3 rows, row0 is index 0 and row
			// is index 2. Every record is set to be formatted.
			for (int i = 0; i < rows; i++) {
				RecordBean tableBean = (RecordBean) myPage.records.get(i);
				tableBean.setOption(myPage, true); // set if record format is needed 
				RecordBeanList.add(tableBean);
				if (i == 0)
					myPage.pageDataTree.put("row0", tableBean);
				if (i == rows - 1)
					myPage.pageDataTree.put("row", tableBean); // use this object for template use
			}

			myPage.pageDataTree.put("search", searchBean);
			myPage.pageDataTree.put("link", slinkBean);
			// With no rows, "row" falls back to the smartlink record, so the template always has
			// one.
			if (rows == 0)
				myPage.pageDataTree.put("row", slinkBean);
			myPage.pageDataTree.put("table_rows", RecordBeanList);
			myPage.pageDataTree.put("page", myPage); // set Page for Freemaker use
			//put the dependent page objects into pagetree
			if (mntPage != null) {
				// The maintainer's debug and caught messages are copied in first, and then both
				// pages share one MrcMsg. The template therefore sees a single message set.
				myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
				myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
				mntPage.errMsg = myPage.errMsg;
				myPage.pageDataTree.put("maintainer",mntPage.pageDataTree);
			}
 			PageMaker pageMaker = new PageMaker(myPage,mntPage,myPage.pageDataTree);
			// A non-blank pageName on the page overrides the servlet's default template.
			String userSkeleton = _skeleton;
			if (myPage.pageName != null && myPage.pageName.trim().length() > 0)
				userSkeleton = myPage.pageName;

			StringWriter writer = new StringWriter();
			String path = getServletContext().getRealPath("");

			// The preview argument is 2 when the app has been reconfigured and the request asks
			// for no preview; otherwise it is the request's own value. For example, reloaded with
			// preview 0 gives 2, and preview 1 gives 1.
			pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer,path,
					(reloaded && myPage.preview == 0?2:myPage.preview));

			try {
                StringBuffer htmlstrbuf = writer.getBuffer();
                Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response,getServletContext(),myPage.debug);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
					// cleanup runs whether or not sending succeeded; an IOException is only
					// printed.
					cleanup(myPage.request,myPage.response,"M");
			}
			if (myPage.action != 9) {
				myPage.putValuesToSession1();
			}
		}

	}

	/**
	 * Handles the maintenance side. It picks the action and mode, validates the input, runs the
	 * Maintainer, and builds the single-record page.
	 */
	class MyMaintainer {
		/**
		 * Set on each doMaintainer call. doHTML forces it to true when there is a message to show.
		 */
		private boolean makepage;

		public MyMaintainer() {}

		/**
		 * Resolves the action and mode, runs resetNew and then init_Query_Update, and always
		 * reaches doHTML unless a redirect has already answered the request.
		 */
		void doMaintainer(Page myPage, boolean makepage) {
			this.makepage = makepage;
			boolean hasErrMsg = false;
			// Maintenance works on one record; getBlankRecords builds this many blank records.
			myPage.max_rows = 1;
			try {
				// With no mode, the button action defaults to 0. Otherwise, unless the action is
				// 3, it defaults to 55.
				if (myPage.action_mode == null) {
					myPage.action = ActionButton.getAction(myPage.request,0);
				} else if (myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1) { // came from query
					myPage.action = 0;
				} else {
					if (myPage.action != 3)
						myPage.action = ActionButton.getAction(myPage.request,55);
				}
				// one_step runs read and update in one request. It applies only to a real mode
				// that did not come from the list and whose action is not 3.
				if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
					char mode = myPage.action_mode.charAt(0);
					// Add mode goes straight to the update step, with "AUR" and action 55.
					if (mode == 'A' || mode == 'a') {
						myPage.action_mode = "AUR";
						myPage.action = 55;
						hasErrMsg = resetNew(myPage);
						if (!hasErrMsg)
							init_Query_Update(myPage);
					} else {
						// Other modes read first and then update. For example, mode 'X' gives
						// "XVK" with action 0; only if a record is found does it switch to "XUR"
						// with action 55 and run the update.
						myPage.action_mode = ""+mode + "VK";
						myPage.action = 0;
						hasErrMsg = resetNew(myPage);
						if (!hasErrMsg) {
							init_Query_Update(myPage);
							if (myPage.records != null) {
								myPage.action_mode = "" + mode + "UR";
								myPage.action = 55;
								hasErrMsg = resetNew(myPage);
								if (!hasErrMsg)
									init_Query_Update(myPage);
							}
						}
					}
				} else {
					hasErrMsg = resetNew(myPage);
					if (!hasErrMsg)
						init_Query_Update(myPage);
				}
			} catch (Exception e) {
				// Any exception counts as an error and is stored as a caught message, so the input
				// form is shown again.
				e.printStackTrace();
				hasErrMsg = true;
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
			} finally {
				// When init_Query_Update has redirected, the response is already answered, so no
				// page is built.
				if (!myPage.redirected) {
					// On error, the input record is shown again with each field's edit error. The
					// generic message is set only when no message exists yet.
					if (hasErrMsg) {
						myPage.setUserInputErrMsg(myPage,(RecordBean)myPage.records1.get(0));
						myPage.records = myPage.records1;
						if (myPage.errMsg.getRuntimemsg().length() == 0) {
							myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
						}
					}
					try {
						// doHTML errors are caught here, so they are recorded instead of escaping
						// doMaintainer.
						doHTML(myPage);
					} catch (Exception e) {
						e.printStackTrace();
						MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
					}
				}
			}
		} // doMaintenance

		/**
		 * Reads the user input into records1 and validates it according to the action and mode,
		 * leaving the outcome in inputOK.
		 */
		boolean resetNew(Page myPage) {

			myPage.prepareToStartMaintainer();

				// counter comes from get_SetUserInputValues; the non-key check for "UR" modes runs
				// only when it is above zero.
				int counter = myPage.get_SetUserInputValues();
				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);

				myPage.inputOK = true;
				myPage.gotoQuery = true;

				// Validation runs only for action 0 or actions above 3; actions 1 to 3 skip it.
				if (myPage.action == 0 || myPage.action > 3) {
					if (myPage.action_mode == null || myPage.switch_mode) {
						// In the last step of one_step mode, every mode except add checks the keys
						// first and checks the records only if the keys pass.
						if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
							// for last step of one_step mode
							myPage.inputOK = validityCheck(myPage, true); // check
							// keys
							if (myPage.inputOK)
								myPage.inputOK = validityCheck(myPage, false); // check
							// records
						}
					} else if (myPage.action_mode.startsWith("A")) { // AUR, APS
						// The single & runs both checks, so key errors and non-key errors are all
						// collected. Other add modes are not checked.
						if (myPage.action_mode.startsWith("AUR"))
							myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false); // check
					} else {
						// View mode ("VK") checks only the keys.
						if (myPage.action_mode.endsWith("VK")) { // view mode
							myPage.inputOK = validityCheck(myPage, true); // check
							// keys
						} else {
							if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) {
								myPage.inputOK = validityCheck(myPage, false); // check
								// records
							}
						}
					} // if myPage.action_mode
			} // if switch_mode
			// The result is the negation of checkAccessibility(); the checks above only set
			// inputOK on the page.
			return !myPage.checkAccessibility();
		} // resetNew

		/**
		 * Runs the Maintainer for the current mode and action. It chooses which records to show
		 * from the result code, then copies their _o values into the display fields.
		 */
		void init_Query_Update(Page myPage) {
			Maintainer mt = new Maintainer(myPage);
			try {
				if (myPage.gotoQuery) {
					// for add page and record has error, don't access host
					if (myPage.action_mode != null && myPage.action != 3 && (myPage._queryto_update || !myPage.switch_mode)) {
						// Outside one_step, an "AVK" mode builds a blank form instead of calling
						// the maintainer.
						if (myPage.one_step || !myPage.action_mode.startsWith("AVK")) {
							mt.setFieldDBWorkValue(myPage.myAppFields);
							// action went to next step mode
							myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
							if (myPage.action > 3) {
							}

							String[][] dataTable = null;
							int result = mt.process();
							// The SQL statement text is copied onto the page before the result is
							// looked at.
							myPage.sqlStatement = mt.stmtStr.clone();
							switch (result) {
							case 0:
								// A successful change can redirect. In work_with 2, unless debug
								// is 2 or more, it returns to the list, e.g.
								// "GARTANIA.M00330s?refresh=1". The return skips setRecordsToDisplay,
								// but the finally block still destroys the maintainer.
								if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
									myPage.redirected = true;
									return;
								}
								// After a change that does not redirect, the mode moves to the VK
								// view of the same action.
								myPage.actionmode.setAction_Modes(myPage.action, "VK");
								if (myPage.work_with == 2 && myPage.debug < 2) {
									String url = _library+"."+_appName+"s?refresh=1";
									MrcMethod.redirectTo(myPage.response, url.trim(),null,null);
									return;
								}
								dataTable = mt.getRecords();
								// When mt.successful is set, getInitializedRecords returns to the
								// default modes and a blank record.
								myPage.records = myPage.getInitializedRecords(mt,null,false);
								break;

							case 1:
								// Result 1 switches to the VK view but shows the user's input
								// record.
								myPage.actionmode.setAction_Modes(myPage.action, "VK");
								myPage.records = myPage.records1;
								break;

							case 2:
								// keep data fields from resetting
								myPage.records = myPage.records1;
								break;

							case 3:
								// Result 3 reruns the maintainer as a plain read with action 0,
								// and shows the rows only when that read returns 4.
								mt.action = 0;
								myPage.action = 0;
								if (mt.process() == 4) {
									dataTable = mt.getRecords();
									myPage.records = myPage.createRecord(dataTable);
								}
								break;

							case 5:
								// Result 5 keeps the user's input on screen.
								myPage.records = myPage.records1;
								break;

							case 4:
								dataTable = mt.getRecords();
								myPage.records = myPage.createRecord(dataTable);
								break;
							}
						} else {
							// The blank add form keeps the user's input record rather than
							// building a new one.
							myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false);
						}
					} else { // Mode == null (valid mode keys)
						myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false);
					}
				} else {
					// Not authorized: the input record stays, every access is set to 2, and a
					// message is set.
					myPage.records = myPage.records1;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}
			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
			} finally {
				// The Maintainer is destroyed on every path, including both redirect returns.
				mt.destroy();
				mt = null;
			}
			// The redirect returns above skip this step.
			myPage.setRecordsToDisplay(myPage.records);
		} // init_Query_Update

		/**
		 * keyOnly picks between checking the key fields and the non-key fields. Errors are written
		 * to errMsg and to each field's editError.
		 */
		boolean validityCheck(Page myPage, boolean keyOnly) {
			boolean inputOK = true;
			if (keyOnly) {
				inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
			} else {
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
			}
			return inputOK;
		}

		/**
		 * Builds the maintenance tree and, when makepage is set, renders it. The page is sent
		 * unless work_with is 1. Session values are saved for actions other than 1 to 3.
		 */
		void doHTML(Page myPage) {
			myPage.message = myPage.errMsg.getRuntimemsg();
			// Any runtime message forces rendering, even when the caller passed makepage false.
			if (myPage.message != null && myPage.message.length() > 0)
				makepage = true;
			// With no records, the mode moves to the update action's VK view and the blank input
			// record is shown.
			if (myPage.records == null || myPage.records.size() == 0) {
				myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
				myPage.records = myPage.records1; // blank new record
			}
			myPage.pageDataTree = new HashMap<String, Object>();
			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj(myPage.pageDataTree,myPage.request,2,null);
			Visitor visitor = getVisitor(myPage.request);
		    visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
            myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());
            HttpSession session = myPage.request.getSession();
            // menu-version-2 chooses the role table read in setRoles and reaches the template as
            // the string "true" or "false". The value is unboxed, so the attribute must be set.
            Boolean isUpgradedMenuing = (Boolean)session.getAttribute("menu-version-2");
            String menuUpgraded = "false";
            if (isUpgradedMenuing) menuUpgraded = "true";
            myPage.pageDataTree.put("upgradedMenu", menuUpgraded);
            // setRoles puts the "roles" list into this page's tree.
            M00330s.setRoles(myPage.request, "M00330", myPage.pageDataTree, isUpgradedMenuing, visitor);
            int rows = myPage.records.size();
            // Falls back to a new empty record at index 0. Values are formatted only when there is
            // no runtime error, so bad input is shown as typed.
            RecordBean outputrcdbean = rows > 0? (RecordBean) myPage.records.get(0):
            	new RecordBean(0,myPage.action_mode);
            // determine if format of the output data is needed
            outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
            myPage.pageDataTree.put("row", outputrcdbean); // use this
            // object for
            // template use
            myPage.pageDataTree.put("page", myPage); // set Page for
            // Freemaker use

            if (makepage) {
				PageMaker pageMaker = new PageMaker(myPage,myPage.pageDataTree);
                String userSkeleton = _skeleton;
				// A non-blank pageName1 overrides the default template; work_with 0 sets it to
				// M00330m.html.
				if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0)
					userSkeleton = myPage.pageName1;

                StringWriter writer = new StringWriter();
    			String path = getServletContext().getRealPath("");

                String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this
                        .getClass(), writer,path,
    					(reloaded && myPage.preview == 0?2:myPage.preview));
				try {
					// 500 is sent only when makePage returned a message and wrote nothing; a
					// message with some output still sends the page.
					if (msg != null && writer.toString().length() == 0) {
						myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
						return;
					}

					StringBuffer htmlstrbuf = writer.getBuffer();
					// In work_with 1 the list page renders this tree under "maintainer", so no
					// separate page is sent.
					if (myPage.work_with != 1)
						Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(),myPage.debug);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					cleanup(myPage.request,myPage.response,"M");
				}
			} // if (makepage)
			// Session values are saved for action 0 and for actions above 3, not for actions 1 to
			// 3.
			if (myPage.action < 1 || myPage.action > 3) {
				myPage.putValuesToSession();
			}
		}
	}

    /**
     * Reads every role name from the licensed database into pageDataTree under "roles". The
     * connection is always released, and a SQL error leaves whatever list was there when it
     * occurred.
     */
    public static void setRoles(HttpServletRequest request, String screen, Map<String, Object> pageDataTree, boolean isUpgradedMenuing, Visitor visitor) {
        HttpSession session = request.getSession();
        Integer menuVersion = (Integer)session.getAttribute("menu-version");
        List <String> roles = new ArrayList<String>();

        GARTANIABaseServlet serv = new GARTANIABaseServlet();
        // This screen requires the "licensed" database
        int dbtypeLic = visitor.getDbtypeLicensed();
        // When not embedded, the visitor's normal dbtype replaces the licensed one.
        if (!Embedded.isEmbedded()) dbtypeLic = visitor.getDbtype();

        String schema = visitor.getSessionLib();
        String qliSec = schema+".";
        // dbtype 3 uses a three-part prefix. For example, schema "LIB" gives "LIB.dbo." instead of
        // "LIB.".
        if (dbtypeLic == 3) qliSec = schema+".dbo.";

        // The connection comes from GARTANIABaseServlet under the name "licensed-db" and is given
        // back in the finally block.
        Connection conn = serv.getSpringConn(request,"licensed-db");
		try {
        if (isUpgradedMenuing) {
            roles = MRCSEC5.allRoles(qliSec,conn);
        }
        else {
            roles = MRCSEC1.allRoles(qliSec,conn);
        }
		// The extra role applies only to screen "M00320"; this file passes "M00330", so it is not
		// added here. The && means menu-version is read only for that screen.
		if (screen.equals("M00320") && menuVersion.intValue() == 3) {
            roles.add("mrc-all"); // Add a role for Menu Editor
        }
		} catch (SQLException ex) {
			// On a SQLException the error is logged, and the roles list as it stood is still put
			// in the tree.
			log.error("",ex);
		} finally {
			serv.disconnectSpring(conn, request);
		}
        pageDataTree.put("roles", roles);
    }

	/**
	 * One row for the templates. For each column: rls_ and val_ hold the two filter values from
	 * setFilterToRecord, the plain field is the display value, and msg holds its edit error. The
	 * _o field holds the value createRecord loads from query rows and setRecordToAppField writes
	 * back into the fields. Getters for val_ and plain values go through getFormatedValue.
	 */
	public static class RecordBean extends SimpleBeanInfo implements Cloneable {

		/**
		 * Zero-based position in the list, exposed to templates also as the one-based rcdindex1.
		 */
		private int rcdindex;
		private String actionMode;
		private String rls_USERROLE;
		private String val_USERROLE; // What the user entered
		private String USERROLE;
		private String msgUSERROLE;
		private String USERROLE_o;
		private String rls_SECAPPTYP;
		private String val_SECAPPTYP; // What the user entered
		private String SECAPPTYP;
		private String msgSECAPPTYP;
		private String SECAPPTYP_o;
		private String rls_SECAPPNUM;
		private String val_SECAPPNUM; // What the user entered
		private String SECAPPNUM;
		private String msgSECAPPNUM;
		private String SECAPPNUM_o;

		/**
		 * Set by setOption. Every formatted getter needs it, because getFormatedValue reads this
		 * page's field list.
		 */
		Page myPage;
		boolean doformat;

		public RecordBean() {
		}

		public RecordBean(int rcdindex, String actionMode) {
			this.rcdindex = rcdindex;
			this.actionMode = actionMode;
		}

		public void setRcdindex(int index) {

			rcdindex = index;
		}

		public int getRcdindex() {

			return rcdindex;
		}
		/**
		 * One-based row number for display; index 0 gives 1.
		 */
		public int getRcdindex1() {

			return rcdindex+1;
		}

		public void setActionMode(String mode) {
			actionMode = mode;
		}

		public String getActionMode() {
			return actionMode;
		}

		public String getRls_USERROLE() {
			return rls_USERROLE;
		}
	
		public void setRls_USERROLE(String value) {
			// A null rls value is kept as "", as the other setters do through beanGet.
			rls_USERROLE = value == null ? "" : value;
		}
	
		public String getVal_USERROLE() {
			return getFormatedValue("USERROLE", val_USERROLE, true);
		}
	
		public void setVal_USERROLE(String value) {
			val_USERROLE = beanGet(value);
		}
	
		public String getUSERROLE() {
			return getFormatedValue("USERROLE", USERROLE, false);
		}
	
		public void setUSERROLE(String value) {
			USERROLE = beanGet(value);
		}
	
		public String getMsgUSERROLE() {

			return beanGet(msgUSERROLE);
		}

		public void setMsgUSERROLE(String value) {
			msgUSERROLE = beanGet(value);
		}
		public String getUSERROLE_o() {
			return beanGet(USERROLE_o);
		}

		public void setUSERROLE_o(String value) {
			USERROLE_o = beanGet(value);
		}

		public String getRls_SECAPPTYP() {
			return rls_SECAPPTYP;
		}
	
		public void setRls_SECAPPTYP(String value) {
			rls_SECAPPTYP = value == null ? "" : value;
		}
	
		public String getVal_SECAPPTYP() {
			return getFormatedValue("SECAPPTYP", val_SECAPPTYP, true);
		}
	
		public void setVal_SECAPPTYP(String value) {
			val_SECAPPTYP = beanGet(value);
		}
	
		public String getSECAPPTYP() {
			return getFormatedValue("SECAPPTYP", SECAPPTYP, false);
		}
	
		public void setSECAPPTYP(String value) {
			SECAPPTYP = beanGet(value);
		}
	
		public String getMsgSECAPPTYP() {

			return beanGet(msgSECAPPTYP);
		}

		public void setMsgSECAPPTYP(String value) {
			msgSECAPPTYP = beanGet(value);
		}
		public String getSECAPPTYP_o() {
			return beanGet(SECAPPTYP_o);
		}

		public void setSECAPPTYP_o(String value) {
			SECAPPTYP_o = beanGet(value);
		}

		public String getRls_SECAPPNUM() {
			return rls_SECAPPNUM;
		}
	
		public void setRls_SECAPPNUM(String value) {
			rls_SECAPPNUM = value == null ? "" : value;
		}
	
		public String getVal_SECAPPNUM() {
			return getFormatedValue("SECAPPNUM", val_SECAPPNUM, true);
		}
	
		public void setVal_SECAPPNUM(String value) {
			val_SECAPPNUM = beanGet(value);
		}
	
		public String getSECAPPNUM() {
			return getFormatedValue("SECAPPNUM", SECAPPNUM, false);
		}
	
		public void setSECAPPNUM(String value) {
			SECAPPNUM = beanGet(value);
		}
	
		public String getMsgSECAPPNUM() {

			return beanGet(msgSECAPPNUM);
		}

		public void setMsgSECAPPNUM(String value) {
			msgSECAPPNUM = beanGet(value);
		}
		public String getSECAPPNUM_o() {
			// A null or blank value becomes "0"; for example, "  " gives "0".
			return SECAPPNUM_o == null || SECAPPNUM_o.trim().length() == 0? "0": SECAPPNUM_o;
		}
		public java.lang.Double getSECAPPNUM_o(int flag) {
			// Parses the string above as a Double, so "00042" gives 42.0 and a blank gives 0.0.
			// Non-numeric text throws NumberFormatException, and the int argument only selects
			// this overload.
			return new Double(getSECAPPNUM_o());
		}

		public void setSECAPPNUM_o(String value) {
			SECAPPNUM_o = beanGet(value);
		}

		/**
		 * Turns null into "" so getters and templates never see null.
		 */
		String beanGet(String value) {
			return value == null ? "" : value;
		}

//		 Define property descriptors for RecordBean fields
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		// rcdindex1 pairs getRcdindex1 with setRcdindex, so writing it sets the zero-based index.
		// The _o properties are not in this list.
		PropertyDescriptor pd[] = null;

		try {
			pd = new PropertyDescriptor[] {
				    new PropertyDescriptor("rcdindex",
	             this.getClass(), "getRcdindex", "setRcdindex"),
					new PropertyDescriptor("rcdindex1",
				    this.getClass(), "getRcdindex1", "setRcdindex"),
				new PropertyDescriptor("actionMode", this.getClass(), "getActionMode","setActionMode"),
		
			new PropertyDescriptor("rls_USERROLE", this.getClass(), "getRls_USERROLE", "setRls_USERROLE"),
			new PropertyDescriptor("val_USERROLE", this.getClass(), "getVal_USERROLE", "setVal_USERROLE"),
			new PropertyDescriptor("USERROLE", this.getClass(), "getUSERROLE", "setUSERROLE"),
			new PropertyDescriptor("msgUSERROLE", this.getClass(), "getMsgUSERROLE", "setMsgUSERROLE"),
			new PropertyDescriptor("rls_SECAPPTYP", this.getClass(), "getRls_SECAPPTYP", "setRls_SECAPPTYP"),
			new PropertyDescriptor("val_SECAPPTYP", this.getClass(), "getVal_SECAPPTYP", "setVal_SECAPPTYP"),
			new PropertyDescriptor("SECAPPTYP", this.getClass(), "getSECAPPTYP", "setSECAPPTYP"),
			new PropertyDescriptor("msgSECAPPTYP", this.getClass(), "getMsgSECAPPTYP", "setMsgSECAPPTYP"),
			new PropertyDescriptor("rls_SECAPPNUM", this.getClass(), "getRls_SECAPPNUM", "setRls_SECAPPNUM"),
			new PropertyDescriptor("val_SECAPPNUM", this.getClass(), "getVal_SECAPPNUM", "setVal_SECAPPNUM"),
			new PropertyDescriptor("SECAPPNUM", this.getClass(), "getSECAPPNUM", "setSECAPPNUM"),
			new PropertyDescriptor("msgSECAPPNUM", this.getClass(), "getMsgSECAPPNUM", "setMsgSECAPPNUM"),
				};

			return pd;
		} catch (IntrospectionException e) {
			// A bad descriptor name fails fast as an Error rather than returning null.
			throw new Error(e.toString());
		}
	}

		/**
		 * Must be called before any formatted getter. The list page passes true only for table
		 * rows, and false for the search and smartlink records.
		 */
		void setOption(Page myPage, boolean doformat) {
			this.myPage = myPage;
			this.doformat = doformat;
		}

		@SuppressWarnings("unused")
		String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
			// Formatting uses the AppField with the same name from the page's field list; with
			// doformat false the value comes back unchanged.
			AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
			return valstr;
		}

		@Override
		public Object clone() {
			try {
				// The copy is shallow, so the clone shares the same myPage reference.
				return (RecordBean) super.clone();
			} catch (CloneNotSupportedException e) {
				// this should never happen since we're Cloneable but....
				throw new InternalError(e.toString());
			}
		}
	}

	/**
	 * Per-request page state. As an inner class it can call the servlet's getInitAppFields;
	 * app_type 10 is used for maintenance and 11 for the list.
	 */
	public class Page extends MrcPage {


		public Page(M00330s app,HttpServletRequest request,
				HttpServletResponse response,int app_type) {
			this.app = app;
			this.request = request;
			this.response = response;

			session = request.getSession();
			userName = app.getVisitor(request).getLoginUser();
			appName = app._appName;
			// Messages use the text and dbtype from the config loaded by appInit, so appInit must
			// have run first.
			errMsg = new MrcMsg(app._library,app._appName,app._appConfig.messages,app._appConfig.dbtype);
			this.app_type = app_type;
			// Each Page gets its own new field list, so input read on one page does not change the
			// other page's fields.
			myAppFields = appFields();
			actionmode = new ActionMode(this);
		}

		public List<AppField> appFields() {

			return M00330s.this.getInitAppFields(app_type);
		}

		/**
		 * Builds num records indexed 0 to num-1, each carrying the current action_mode.
		 */
		List<RecordBean> getBlankRecords(int num) { // blank records
			List<RecordBean> rcdls = new ArrayList<RecordBean>();
			for (int i = 0; i < num; i++) {
				rcdls.add(new RecordBean(i,action_mode));
			}
			return rcdls;
		}

		/**
		 * Resets the mode and returns the records to show. After a successful change it uses the
		 * default mode; otherwise it uses the VK view of the update action.
		 */
		List<RecordBean> getInitializedRecords(Maintainer mt ,List<RecordBean> rcd, boolean forInput) {
			char initMode = 'A';
			if (mt.successful) {
				action_mode = null;
			} 
			if (action_mode == null) {
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			} else {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
				initMode = action_mode.charAt(0);
			}
			action_mode = actionmode.action_mode;
			// A null rcd gives max_rows blank records, and their empty values are written into
			// field slot 0. A given list is used as it is, and the fields are left alone.
			if (rcd == null) {
				records = getBlankRecords(max_rows); // set up blank records
			} else {
				records = rcd;
			}
			if (rcd != null) {
				records = rcd;
			}
			if (rcd == null)	// Not initializing a previous query
				setRecordToAppField(records,0);
			return records;
		}

		/**
		 * Columns 0, 1 and 2 of each row map to USERROLE, SECAPPTYP and SECAPPNUM. For example,
		 * the row {"ADMIN","I","00012"} becomes the record at index i with those _o values.
		 */
		public List<RecordBean> createRecord(
				String[][] dataTable) {

			List<RecordBean> rcd = new ArrayList<RecordBean>();

			for (int i = 0; i < dataTable.length; i++) {
			    RecordBean rcdbean = new RecordBean(i,action_mode);
				rcdbean.setUSERROLE_o(dataTable[i][0]);
				rcdbean.setSECAPPTYP_o(dataTable[i][1]);
				rcdbean.setSECAPPNUM_o(dataTable[i][2]);
			 	rcd.add(rcdbean);
			}

			return rcd;
		} // createRecord


		/**
		 * The fields hold one value per slot, so with several records the last record's values
		 * remain.
		 */
		void setRecordToAppField(List<RecordBean> rcds,int tovalue) {
			if (rcds == null) return;

			int size = rcds.size();
			RecordBean rcdbean;
			for (int i = 0; i < size; i++) {
				rcdbean = rcds.get(i);
				MrcMethod.setAppFieldValue(myAppFields, "USERROLE", rcdbean.USERROLE_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "SECAPPTYP", rcdbean.SECAPPTYP_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "SECAPPNUM", rcdbean.SECAPPNUM_o, tovalue);
			}
		}

		/**
		 * Builds a one-record list from field slot fromvalue. Slot 1 holds user input, and slot 2
		 * the values prepared for the maintainer.
		 */
		List<RecordBean> setFieldToRecord(List<AppField> myAppFields,int fromvalue){
			RecordBean rcdbean = new RecordBean(0,action_mode);
			rcdbean.setUSERROLE(MrcMethod.getAppFieldValue(myAppFields, "USERROLE", fromvalue));
			rcdbean.setUSERROLE_o(rcdbean.USERROLE);
			rcdbean.setSECAPPTYP(MrcMethod.getAppFieldValue(myAppFields, "SECAPPTYP", fromvalue));
			rcdbean.setSECAPPTYP_o(rcdbean.SECAPPTYP);
			rcdbean.setSECAPPNUM(MrcMethod.getAppFieldValue(myAppFields, "SECAPPNUM", fromvalue));
			// SECAPPNUM_o goes through getNumericString with "" as its default, rather than
			// copying the raw text.
			rcdbean.setSECAPPNUM_o(MrcMethod.getNumericString(myAppFields,
				    "SECAPPNUM", rcdbean.SECAPPNUM, ""));
			List<RecordBean> rcd = new ArrayList<RecordBean>();
			rcd.add(rcdbean);
			return rcd;
		}

		public void setDropdown(List fields) {

		}

		//===========
		List<RecordBean> setFilterToRecord(List<AppField> myAppFields,int fromvalue){
			// Builds the single search record with no action mode. Selector 2 fills rls_ and
			// selector 1 fills val_; the val_ value is also copied into the plain and _o fields.
			RecordBean rcdbean = new RecordBean(0,null);

			rcdbean.setRls_USERROLE(MrcMethod.getAppFieldValue(myAppFields, "USERROLE", fromvalue,2));
			rcdbean.setVal_USERROLE(MrcMethod.getAppFieldValue(myAppFields, "USERROLE", fromvalue,1));
			rcdbean.setUSERROLE(rcdbean.val_USERROLE);
			rcdbean.setUSERROLE_o(rcdbean.val_USERROLE);
			rcdbean.setRls_SECAPPTYP(MrcMethod.getAppFieldValue(myAppFields, "SECAPPTYP", fromvalue,2));
			rcdbean.setVal_SECAPPTYP(MrcMethod.getAppFieldValue(myAppFields, "SECAPPTYP", fromvalue,1));
			rcdbean.setSECAPPTYP(rcdbean.val_SECAPPTYP);
			rcdbean.setSECAPPTYP_o(rcdbean.val_SECAPPTYP);
			rcdbean.setRls_SECAPPNUM(MrcMethod.getAppFieldValue(myAppFields, "SECAPPNUM", fromvalue,2));
			rcdbean.setVal_SECAPPNUM(MrcMethod.getAppFieldValue(myAppFields, "SECAPPNUM", fromvalue,1));
			rcdbean.setSECAPPNUM(rcdbean.val_SECAPPNUM);
			rcdbean.setSECAPPNUM_o(MrcMethod.getNumericString(myAppFields,
				    "SECAPPNUM", rcdbean.val_SECAPPNUM, ""));
			List<RecordBean> rcd = new ArrayList<RecordBean>();
			rcd.add(rcdbean);
			return rcd;
		}

		void setUserInputErrMsg(Page myPage,RecordBean rcdbean){
			// Each field's current editError is copied, and a null becomes "" through the setters.
			rcdbean.setMsgUSERROLE(MrcMethod.getFieldByName(myAppFields, "USERROLE").editError);
			rcdbean.setMsgSECAPPTYP(MrcMethod.getFieldByName(myAppFields, "SECAPPTYP").editError);
			rcdbean.setMsgSECAPPNUM(MrcMethod.getFieldByName(myAppFields, "SECAPPNUM").editError);
		}

		// set records to display
		void setRecordsToDisplay(List<RecordBean> records) {
			// Nothing to do for a null list; an empty list passes through unchanged.
			if (records == null) return;
			for (Iterator<RecordBean> iter = records.iterator();iter.hasNext();) {
				RecordBean rcdbean = iter.next();
				// The _o value becomes the display value; for SECAPPNUM a blank _o shows as "0".
				rcdbean.setUSERROLE(rcdbean.getUSERROLE_o());
				rcdbean.setSECAPPTYP(rcdbean.getSECAPPTYP_o());
				rcdbean.setSECAPPNUM(rcdbean.getSECAPPNUM_o());
			}
		} // setRecordsToDisplay

	}

	/**
	 * Points the servlet at table GARTANIA.MRCSEC4 with alias T01 and no joins, where clauses or
	 * logicals, then builds the servlet-level field list with _apptype.
	 */
	void setAppAttr() {
		String sqlFile = "GARTANIA.MRCSEC4 T01";
		String[] sqlJoins = null;
		String sqlJoinType = null;
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];

		String[][] sqlWhere = null;

		sqlFiles = new ArrayList<String>();
		sqlFiles.add(0, sqlFile);
		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;

		// init fields information
		theAppFields = getInitAppFields(_apptype);
	}

	/**
	 * Builds a new list of the three fields for the given app type, using the config's dbtype and
	 * right-align setting. _appConfig must already be loaded.
	 */
	List<AppField> getInitAppFields(int app_type) {
		List<AppField> appflds = new ArrayList<AppField>();
		AppField fld = null;
		int dbType = _appConfig.dbtype;
		// The fourth argument runs 0, 1, 2 in the same order as the columns createRecord reads.
		fld = new AppField(dbType,app_type,1,0,
      		"USERROLE", "USERROLE", "Role", "", "",
      		50,50, "  ",
      		"B",
            "", " ", " ", "", false, "",	"",	false,datetime,_appConfig.rightalign);
		// Keys 1 to 3, all ascending, make the three columns together the record key, in this
		// order.
		fld.setKey(1, "ASC", null, null);
		appflds.add(fld);

		// This is the only field given "LS", the "I R S M" value string, and a true flag in that
		// position.
		fld = new AppField(dbType,app_type,1,1,
      		"SECAPPTYP", "SECAPPTYP", "Application Type", "", "",
      		1,1, "  ",
      		"B",
            "", " ", " ", "", false, "LS",	"I R S M",	true,datetime,_appConfig.rightalign);
		fld.setKey(2, "ASC", null, null);
		appflds.add(fld);

		fld = new AppField(dbType,app_type,1,2,
      		"SECAPPNUM", "SECAPPNUM", "Application Number", "", "####",
      		5,5, "00",
      		"B",
            "", " ", " ", "", true,	"",	"",	false,datetime,_appConfig.rightalign);
		fld.setKey(3, "ASC", null, null);
		appflds.add(fld);

		return appflds;
	}
}
