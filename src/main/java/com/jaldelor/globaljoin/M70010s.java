/*
 * Serves a web page that lists rows of GARTANIA.FENNELIN01 whose RECRD value appears as a JNNAME
 * in MRCJNGFLDS, and lets one row at a time be viewed or maintained, built on MrcWebApp. Each GET
 * or POST first reloads the configuration when needed, then builds a retrieval Page and a
 * maintainer Page. By the work_with setting it runs MyRetrieval, MyMaintainer or both, and the
 * combined run embeds the maintainer's data tree in the list page. Pages move values between
 * request parameters, the AppField list and RecordBean rows, while Calcs and userMethod2 fill the
 * hide/show column. The servlet fields firstimeload, reloaded and forPreview are shared by every
 * request.
 */
package com.jaldelor.globaljoin;

import GARTANIA.MRCWRKF;
import GARTANIA.extobj.M70010ExtObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Constants;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.UserSessionPrivileges;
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

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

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
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M70010s extends MrcWebApp {
	private Logger log = LogManager.getLogger(M70010s.class);

   /**
    * Set true when the current request reloaded the configuration; both render calls then pass
    * preview level 2 so the page design is reloaded as well.
    */
   private boolean reloaded;

	/**
	 * Also makes appInit read the p.xml definition from the design file path, and makes the
	 * request after a preview reload the normal configuration again.
	 */
	private boolean forPreview;  //Whether only for preview result

	public void init() throws ServletException {
		super.init();
		// firstimeload makes appInit load the configuration and makes doGet send maintenance
		// requests back to the list; doGet clears it at the end of a completed request.
		firstimeload = true;
	}

	void appInit(HttpServletRequest request, HttpServletResponse response) {

		// Remembers whether the previous request was a preview, so the next request reloads the
		// normal configuration instead of keeping the preview one.
		boolean wasPreview = forPreview;
		forPreview = false;
		reloaded = false;

		// After the first request, a reload happens only when the init or preview parameter is
		// non-zero or the previous request was a preview; since reloaded was cleared just above,
		// the inner test comes down to wasPreview. Example: init=0 and preview=0 after a normal
		// request returns at once and keeps the loaded configuration.
		if( !firstimeload && (MrcMethod.getParamValue(request,"init",0) == 0)) {
		     if( (MrcMethod.getParamValue(request,"preview",0) != 0)) {
			     forPreview = true;
		     }
		     else if (!reloaded && !wasPreview) return;
		}
		reloaded = true;

		log.info( "initialize... ");

		_apptype = 9;
		_appName = "M70010";
		 _appNumber = 70010;
		_library = "GARTANIA";
		_prefix = _library + "_" + _appName;
		this._context = getServletContext();
		String _appPath = this._realPath = _context.getRealPath("/WEB-INF"+this._sep+"classes");

		if (forPreview) {
			 // In preview the p.xml page definition is taken from the design file path under the
			 // web root instead of WEB-INF/classes.
			 _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
		}

		// Reads mrc_servlet_config.xml from the classes folder and M70010p.xml from _appPath; a
		// failure is left in _appConfig.errorMsg, which doGet turns into an HTTP 500 response.
		this._appConfig = getConfiguration(this._apptype,
														this._realPath,
														"mrc_servlet_config.xml",
														true,
														_appPath,
														_appName+"p.xml",
														true);
		// setAppAttr must follow getConfiguration because getInitAppFields reads dbtype and
		// rightalign from the fresh _appConfig.
		setAppAttr();
		initialization(this._appConfig,false, false);

		log.info("initialization of " +this._appName+ " completed." );
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
		 throws ServletException, IOException {
		// POST is handled exactly like GET.
		doGet(req, res);
	}

	/* Entry point - dispatches the request to retrieval and/or maintainer handling
	 *    depending on the work_with setting.
	 */

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		 throws ServletException, IOException	{

		appInit( request, response );

		log.info("=====> prejoin/" + _appName + " starts...");

     // A configuration error ends the request with HTTP 500 before any page is built.
     if (_appConfig.errorMsg != null) {
	      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
		   return;
	  }

		// The retrieval page uses app type 11 and the maintainer page below uses 10; the type is
		// passed to getInitAppFields for the field set and decides sqlcal_isCalc in Calcs.
		Page retPage = new Page(this, request, response, 11 );
		retPage.getActionBySession1( request, firstimeload );
		retPage.setProperties( request, response );

		setSystemValues(retPage.request, retPage.myAppFields );

		// When tryToLogin returns true it has taken over the response, so nothing more is written
		// and firstimeload stays as it was.
		if (retPage.tryToLogin( request, response, retPage)) return;

		MyRetrieval ret = new MyRetrieval();
		// AJAX dropdown requests are answered by the retrieval side alone, before any maintainer
		// page is created.
		if (retPage.requestType ==  Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) {
			ret.doRetireval( retPage, null );
			return;
		}

		Page mntPage = new Page( this, request, response, 10 );
		mntPage.getActionBySession( request, firstimeload );
		mntPage.setProperties( request, response );

		MyMaintainer mnt = new MyMaintainer();
		// work_with 0 shows only the maintainer, rendered with the template name _appName +
		// "m.html", that is M70010m.html.
		if (retPage.work_with == 0) {
			mntPage.pageName1 = _appName + "m.html";;
			mnt.doMaintainer( mntPage, true );
		}
		else if (retPage.work_with == 1) {			// work_with = 1 means using 1 ajax template for both retrieval and mainainer jobs
			// Action 55 or a present action mode marks a maintenance request; on the very first
			// request it is redirected to the plain list, otherwise the retrieval side is switched
			// to grid view (action 9) and refreshed.
			if( mntPage.action == 55 || mntPage.action_mode != null ) {
				if( firstimeload ) {
					MrcMethod.redirectTo(response, "prejoinM70010", null, null);
					return;
				}
				retPage.action = 9;  // go to retrieval in grid view
				retPage.setRefreshProperties();
			}
			// Order matters: the maintainer runs first without sending its own page, so its
			// pageDataTree and messages exist when doRetHTML embeds them under "maintainer" in the
			// single combined page.
			mnt.doMaintainer( mntPage, false );
			ret.doRetireval( retPage, mntPage);
		}
		else if (retPage.work_with == 2) {
			// work_with 2 shows the list for a plain request; a maintenance request shows only the
			// maintainer page, which is rendered unless action is 55, and then only if doHTML
			// finds a message.
			if( mntPage.action != 55 && mntPage.action_mode == null ) {
				ret.doRetireval( retPage, mntPage );
			}
			else {
				if( firstimeload ) {
					MrcMethod.redirectTo(response, "prejoinM70010", null, null);
					return;
				}
				mnt.doMaintainer( mntPage, ( mntPage.action != 55) );
			}
		}
		else if (retPage.work_with == 3) {
			// work_with 3 shows the list only; any other work_with value writes no output in this
			// method.
			ret.doRetireval( retPage, null );
		}
		// Reached only when no branch returned early, so a login, AJAX or redirect return leaves
		// firstimeload set for the next request.
		if( firstimeload ) firstimeload = false;
	}

	/**
	 * Runs the list half of the page: checks the filter input, queries rows and renders them
	 * together with the search and link beans.
	 */
	class MyRetrieval {

		public MyRetrieval() {
		}

		/**
		 * Queries only when retResetNew reports no problem; otherwise the query is skipped and, if
		 * no runtime message is set yet, the fields' edit errors become the message. The page is
		 * rendered in both cases.
		 */
		void doRetireval( Page retPage, Page mntPage ) {
			if( !retResetNew( retPage ) ) {
				init_Query( retPage );
			}
			else {
				if(retPage.errMsg.getRuntimemsg().length() == 0 ) {
					//collect edit errors of the fields after filter input values
					for( int i=0; i<retPage.myAppFields.size(); i++) {
						AppField fld = (AppField)retPage.myAppFields.get(i);
						if (fld.editError != null && fld.editError.length() > 0) {
						   retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
						}
					}
				}
			}
			doRetHTML( retPage, mntPage );
		}

		/**
		 * Returns true when the query must be skipped: the security check fails, or for action 0
		 * the smart-link or form check rejects the input. Only action 0 reads new filter values
		 * and rebuilds records1 and filterRecord1; other actions keep the ones already on the
		 * page.
		 */
		boolean retResetNew( Page myPage ) {
			myPage.inputOK = true;
			myPage.gotoQuery = true;
			if (myPage.action == 0) {
				myPage.get_SetUserInputValues1(0);
				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1);
				myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields,1);
				// The form check runs only when the smart-link check passed, so messages come from
				// the first check that fails.
				myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
				if (myPage.inputOK) myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
			}
			String appSec = appSec(myPage.request);
			// appSec returns the literal OK on success; any other text becomes the runtime message
			// and stops processing.
			if (!appSec.equals("OK")) {
				myPage.errMsg.setRuntimemsg( appSec );
				return true;   //not go further
			}
			return !myPage.inputOK;
		}

		void init_Query( Page myPage ) {
			Retrieval rtrvl = new Retrieval( myPage );
			try {
				// Without gotoQuery no rows are read, all access levels are set to 2 and a
				// not-authorized message is shown.
				if (!myPage.gotoQuery) {
					myPage.records = null;
					myPage.authorized = false;
					myPage.setAccessAbility(2,2,2,2,2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}
				else {
					//Set where0 filed
					if (myPage.action == 0) rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
					String schema = myPage.getVisitor().getSessionLib();
					HttpSession ses = myPage.request.getSession();
					// The session must hold the database type under db-type-of-session; a missing
					// value fails the unboxing on the next line and ends in the catch block with a
					// caught message.
					Integer sessionDbType = (Integer)ses.getAttribute("db-type-of-session");
					int dbtype = sessionDbType;
					String qschema = schema;
					// SQL Server names need the dbo owner between schema and table.
					if (dbtype == Platform.MS_SQL_SERVER) qschema = schema + ".dbo";
					// Restricts the list to rows whose RECRD is one of the JNNAME values in
					// MRCJNGFLDS of the session library. Example: schema LIB1 on SQL Server gives
					// RECRD IN (SELECT DISTINCT JNNAME FROM LIB1.dbo.MRCJNGFLDS).
					myPage.where0 = String.format("RECRD IN (SELECT DISTINCT JNNAME FROM %s.MRCJNGFLDS)", qschema);
					myPage.prepareToStartRetrieval( rtrvl );
					String dataTable[][] = null;
					int result = rtrvl.process();
					// Result 4 means rows were read, 5 means none, 6 means an AJAX reply; any
					// other result leaves records as they were.
					switch (result) {
						case 4:
							dataTable = rtrvl.getRecords();
							myPage.records = myPage.createRecord(dataTable);
							myPage.calcs = new Calcs(myPage);
							// doCalcs resets CALCULA001 on each row and copies the rows into the
							// app fields; userMethod2 then replaces CALCULA001 with the looked-up
							// hide/show value.
							myPage.calcs.doCalcs(myPage.records, 0, 0, 0);//calcs, get values from app fields
							userMethod2( myPage, myPage.records );
							break;
						case 5:
							myPage.records = null;
							break;
						case 6:
							// Returning here skips setRecordsToDisplay; the finally block still
							// destroys the Retrieval.
							MrcMethod.sendBackToAjax( myPage, rtrvl.getAjaxSet(), 0 ); //set all filter values to records1;
							return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
			}
			finally {
				// The Retrieval is destroyed on every path, including exceptions.
				rtrvl.destroy();
				rtrvl = null;
			}
			// Copies each row's _o values into its display values so the template shows the stored
			// values rather than leftover input.
			myPage.setRecordsToDisplay(myPage.records);
		}

		/**
		 * Builds the data tree for the list template and sends the HTML. It needs filterRecord1
		 * and records1 to hold at least one bean each and the session attribute
		 * db-type-of-session_licensed to be set.
		 */
		void doRetHTML( Page myPage, Page mntPage ) {
			if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
				if (!myPage.ajaxStopped) MrcMethod.sendBackToAjax( myPage, null, 1 ); //set all values to records1
				return;
			}
			myPage.setButtonView();
			myPage.message = myPage.errMsg.getRuntimemsg();
			// A missing or empty result becomes an empty list so the loop and the template both
			// see zero rows.
			if (myPage.records == null || myPage.records.size() == 0) myPage.records = new ArrayList();
			myPage.pageDataTree = new HashMap();
			Visitor visitor = getVisitor( myPage.request );
			visitor.setUser( visitor.getLoginUser() == null? "" : visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());
	      myPage.pageDataTree.put("hide","");
	      int dbtypeLic =
	            ( (Integer)myPage.session.getAttribute("db-type-of-session_licensed")).intValue();
	      // When the licensed database type is ADVANTAGE the template gets hide set to "hide"
	      // instead of an empty string.
	      if (dbtypeLic == Platform.ADVANTAGE) {
	      	  myPage.pageDataTree.put("hide","hide");
         }
			int rows = myPage.records.size();
			RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
					// Search and link beans are bound without formatting, table rows with it;
					// setOption must run before any getter because getters format through the
					// bound page.
					searchBean.setOption( myPage, false);
			RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
					slinkBean.setOption( myPage, false);
			List RecordBeanList = new ArrayList();
			for(int i=0; i<rows; i++) {
				RecordBean tableBean = (RecordBean)myPage.records.get(i);
					tableBean.setOption( myPage, true);
					RecordBeanList.add(tableBean);
					// row0 names the first row and row the last; with one row both name the same
					// bean, and with no rows row falls back to the link bean below.
					if (i==0) myPage.pageDataTree.put("row0", tableBean);
					if (i==rows-1) myPage.pageDataTree.put("row", tableBean);
			}

			myPage.pageDataTree.put("search", searchBean);
			myPage.pageDataTree.put("link", slinkBean);
			if (rows == 0)	 myPage.pageDataTree.put("row", slinkBean);
			myPage.pageDataTree.put("table_rows", RecordBeanList);

			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj( myPage.pageDataTree, myPage.request, 2, null );
			HttpSession session = myPage.request.getSession();
			UserSessionPrivileges rights = (UserSessionPrivileges)session.getAttribute("user_rights");
			myPage.pageDataTree.put("rights", rights);
			myPage.pageDataTree.put("page", myPage);
			// With a maintainer page, its debug and caught messages move into the retrieval
			// messages and both pages then share one MrcMsg, so the combined page shows one
			// message set.
			if( mntPage != null ) {
	  			myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
	  			myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
	  			mntPage.errMsg = myPage.errMsg;
				myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
			}
			PageMaker pageMaker = new PageMaker( myPage, mntPage,  myPage.pageDataTree );
			// A page name set on the page, an uploaded design, overrides the default skeleton.
			String userSkeleton = _skeleton;
			if(myPage.pageName != null &&
				myPage.pageName.trim().length() > 0) userSkeleton = myPage.pageName;  // User uploaded mode for both preview and test

			StringWriter writer = new StringWriter();
			String path = getServletContext().getRealPath("");  //Set images path for low level template
			// When this request reloaded the configuration and no preview level is set, level 2 is
			// passed so the design is reloaded too; otherwise the page's own preview value is
			// used.
			pageMaker.makePage(myPage,
									myPage.pageDataTree,_library, userSkeleton, this.getClass(), writer,
									 path,
									 (reloaded && myPage.preview == 0) ? 2 : myPage.preview);  //Reload design

	  		// An IOException while sending is only printed; cleanup runs in either case.
	  		try {
				StringBuffer htmlstrbuf = writer.getBuffer();
				Utils.sendPage( htmlstrbuf.toString(), myPage.request, myPage.response,
										getServletContext(), myPage.debug);
	  		}
	  		catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				cleanup(myPage.request, myPage.response, "M");
			}

			// Grid view (action 9) does not store page values in the session; all other actions
			// do, after the page has been sent.
			if (myPage.action != 9) myPage.putValuesToSession1();
		}
	}

	/**
	 * Runs the single-record half: derives the action, validates input, runs the Maintainer and
	 * renders the record form.
	 */
	class MyMaintainer {
		/**
		 * Whether doHTML builds a page; doHTML also turns it on whenever there is a runtime
		 * message.
		 */
		private boolean makepage;

		public MyMaintainer() {
		}

		void doMaintainer( Page myPage, boolean makepage ) {

			this.makepage = makepage;
			boolean hasErrMsg = false;
			// The maintainer works on exactly one record, which also sizes the blank records from
			// getInitializedRecords.
			myPage.max_rows = 1;
			try {
				// Without an action mode the request button decides, defaulting to 0. With a mode,
				// a second character of '_' or a smart-link request forces action 0, otherwise the
				// button decides with default 55 unless the action is already 3. The mode must be
				// at least two characters long.
				if( myPage.action_mode == null ) {
					myPage.action = ActionButton.getAction( myPage.request, 0 );
				}
				else { // has action mode from request
					if ( (myPage.action_mode.charAt(1)=='_') || (myPage.isSLink==1)) {
						myPage.action = 0;
					}
					else {
						if( myPage.action != 3 )
							myPage.action = ActionButton.getAction( myPage.request, 55);
					}
				}
				// Two-step path: validate once and process once. It is taken unless one_step is
				// set with a mode whose second character is not '_' and an action other than 3.
				if( !myPage.one_step || myPage.action_mode == null || myPage.action_mode.charAt(1)=='_' || myPage.action == 3) {
					hasErrMsg = resetNew(myPage);
					if( hasErrMsg != true ) {
						 init_Query_Update( myPage );
					}
				}
				else {
					// One-step path for non-add modes: first fetch the record with mode+"VK" and
					// action 0, then, if a record was found, update it with mode+"UR" and action
					// 55. Example: mode C becomes CVK, then CUR.
					char mode = myPage.action_mode.charAt(0);
					if( mode != 'A' && mode != 'a' ) {
						myPage.action_mode = mode+"VK";
						myPage.action = 0;
						hasErrMsg = resetNew(myPage);
						if( hasErrMsg != true ) {
							init_Query_Update( myPage );
							// records differing from records1 means the fetch produced a new list
							// instead of falling back to the input record, so there is something
							// to update.
							if( myPage.records != null && myPage.records != myPage.records1 ) {
								myPage.action_mode = mode+"UR";
								myPage.action = 55;
								hasErrMsg = resetNew(myPage);
								if( hasErrMsg != true ) {
								   init_Query_Update( myPage );
								}
							}
						}
					}
					else {
						// Add modes skip the fetch and go straight to AUR with action 55.
						myPage.action_mode = "AUR";
						myPage.action = 55;
						hasErrMsg = resetNew(myPage);
						if( hasErrMsg != true ) {
						   init_Query_Update( myPage );
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception counts as an input error, so the input record and a message are
				// shown.
				hasErrMsg = true;
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
			}
			finally {
				// After a redirect nothing more may be written. Otherwise an error puts the field
				// edit errors on the input record, shows it, and sets a default message when none
				// exists.
				if( !myPage.redirected ) {
					if (hasErrMsg) {
						myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
						myPage.records = myPage.records1;
						if (myPage.errMsg.getRuntimemsg().length() == 0) {
							myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
						}
					}

					try {
						// doHTML runs in the finally block so the form is rendered even after an
						// exception; its own failures only add a caught message.
						doHTML(myPage);
					} catch (Exception e) {
						e.printStackTrace();
						MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
					}
				}
			}
		}

		/**
		 * Reads request input into the fields, rebuilds records1 and chooses the validation by
		 * action mode. The validation outcome is left in inputOK; the return value is true only
		 * when the security check fails or checkAccessibility refuses.
		 */
		boolean resetNew(Page myPage) {

			 myPage.prepareToStartMaintainer();

			// counter is the value returned by get_SetUserInputValues; update validation for UR
			// modes runs only when it is above zero.
			int counter = myPage.get_SetUserInputValues();
			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
			myPage.inputOK = true;
			myPage.gotoQuery = true;

			//Check validity

			if( myPage.action == 0 || myPage.action > 3 ) {
				if( myPage.action_mode != null && !myPage.switch_mode) {
					if( myPage.action_mode.startsWith("A") ) {
						if( myPage.action_mode.startsWith("AUR") ) {
							// AUR checks keys and non-keys; the single & evaluates both checks, so
							// both sets of field errors are recorded. Other add modes, such as
							// AVK, are not checked.
							myPage.inputOK = validityCheck(myPage, true)&validityCheck(myPage, false);
						}
					}
					else if( myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D") ) {
						// Modes ending in VK or starting with D check key fields only.
						myPage.inputOK = validityCheck(myPage, true);
					}
					else if( myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR") ) {
						// Remaining modes ending in UR check non-key fields, and only when input
						// values were counted.
						myPage.inputOK = validityCheck(myPage, false);
					}
				}
				else {
					// With switch_mode set and a non-add mode, keys are checked and then non-keys,
					// the second only if the first passes.
					if( myPage.switch_mode && !myPage.action_mode.startsWith("A") ) {
						myPage.inputOK = validityCheck(myPage,true);
						if( myPage.inputOK ) myPage.inputOK = validityCheck(myPage,false);
					}
				}
			}
			String appSec = appSec(myPage.request);
			if (!appSec.equals("OK")) {
				myPage.errMsg.setRuntimemsg( appSec );
				return true;   //not go further
			}
			return !myPage.checkAccessibility();
		}

		/**
		 * Turns the validated input into the records to show, running the Maintainer only when a
		 * database read or write is due. Each branch sets records; the redirect returns skip
		 * setRecordsToDisplay at the end.
		 */
		void init_Query_Update( Page myPage ) {
			Maintainer mt = new Maintainer( myPage );
			try {
				if( myPage.gotoQuery ) {
					// No mode, action 3, or a mode switch without query-to-update shows
					// initialized records built from the input record, without a database call.
					if (myPage.action_mode == null || myPage.action == 3 || (!myPage._queryto_update && myPage.switch_mode)) {
						myPage.records = myPage.getInitializedRecords(mt, myPage.records1,false);
					}
					else if( !myPage.one_step && myPage.action_mode.startsWith("AVK") ) {
						myPage.records = myPage.getInitializedRecords( mt, myPage.records1,false);
					}
					else {
						mt.setFieldDBWorkValue(myPage.myAppFields);
						// Records are built from field selector 2 before and again after process,
						// so the second list reflects whatever process left in the fields.
						myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);
						if( myPage.action > 3 ) {
						}
						String dataTable[][] = null;
						int result = mt.process();
						myPage.sqlStatement = mt.stmtStr.clone();

						myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);
						// Result 0 ends in a redirect or a fresh blank form; 1 and 2 show the
						// input again, 1 also resetting to VK; 3 re-reads without updating; 4
						// shows the rows read; 5 shows the input.
						switch( result ) {
							case 0:
								// With action 6, userMethod1 also deletes the table named by each
								// record's RECRD value.
								if (myPage.action == 6) userMethod1(myPage, myPage.records);
								// tryToRedirect decides from the first mode character; once it
								// redirects no page may be sent, which the redirected flag tells
								// doMaintainer.
								if( mt.tryToRedirect(myPage.action_mode.charAt(0)) ) {
									myPage.redirected = true;
									return;
								}
								myPage.actionmode.setAction_Modes(myPage.action, "VK");
								// In work_with 2 at debug levels below 2, a finished action
								// returns to the list with refresh=1 instead of showing the form.
								if (myPage.work_with == 2 && myPage.debug < 2) {
									String url = "prejoinM70010?refresh=1";
									MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
									return;
								}
								dataTable = mt.getRecords();
								// Passing null gives max_rows blank records, here one;
								// getInitializedRecords also clears the mode when the Maintainer
								// reports success.
								myPage.records = myPage.getInitializedRecords( mt, null,false);
								break;
							case 1:
								myPage.actionmode.setAction_Modes(myPage.action, "VK");
								myPage.records = myPage.records1;
								break;
							case 2:
								myPage.records = myPage.records1;
								break;
							case 3:		//used without updating file
								// Result 3 repeats the process as a plain read with action 0; only
								// a result of 4 falls through into the case 4 code, any other
								// result stops at the break.
								mt.action = 0;
								myPage.action = 0;
								if( mt.process() != 4 )
									break;
							case 4:
								dataTable = mt.getRecords();
								myPage.records = myPage.createRecord(dataTable);
								// Case 4 expects at least one row; the first row's CORETBL_o
								// decides the core-table rule.
								RecordBean row = (RecordBean) myPage.records.get(0);
								String coreTable = row.getCORETBL_o();
								// A core table (Y) may be shown only when the user's rights
								// property CORETBL is also Y; otherwise the user is sent back to
								// the list.
								if (coreTable.equals("Y")) {
									HttpSession session = myPage.request.getSession();
									UserSessionPrivileges priv = (UserSessionPrivileges) session.getAttribute("user_rights");
									String allowedCoreTables = priv.property("CORETBL");

									if( !allowedCoreTables.equals("Y") ) {
										String url = "prejoinM70010?refresh=1";
										MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
										return;
									}
								}
								// A new Calcs lets the constant calcs run again for these rows;
								// userMethod2 then fills the hide/show value.
								myPage.calcs = new Calcs(myPage);
								myPage.calcs.doCalcs(myPage.records, 0, 0, 0);//calcs, get values from app fields
								userMethod2( myPage,myPage.records );
								break;
							case 5:
								myPage.records = myPage.records1;
								break;
						}
					}
				}
				else {
					// Without gotoQuery the input record is shown with all access levels set to 2
					// and a not-authorized message.
					myPage.records = myPage.records1;
					myPage.authorized = false;
					myPage.setAccessAbility(2,2,2,2,2);
					myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
				// On an exception in work_with 2 at debug levels below 2, the user is sent back to
				// the list instead of the form.
				if (myPage.work_with == 2 && myPage.debug < 2) {
					String url = "prejoinM70010?refresh=1";
					MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
					return;
				}
			}
			finally {
				// The Maintainer is destroyed on every path.
				mt.destroy();
				mt = null;
			}
			myPage.setRecordsToDisplay(myPage.records);
		}

		/**
		 * Checks key fields or non-key fields, then the uploads for the same group; the upload
		 * check runs only when the field check passed.
		 */
		boolean validityCheck( Page myPage,boolean keyOnly ) {
			boolean inputOK = true;
			if( keyOnly ) {
				inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
			}
			else {
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
			}
			if (inputOK) inputOK = _formEditor.checkUpload(myPage, keyOnly);
			return inputOK;
		}

		/**
		 * Builds the data tree for the single-record template and sends it when makepage is set.
		 * Any runtime message forces makepage, so errors are shown even when the caller asked for
		 * no page.
		 */
		void doHTML( Page myPage ) {
			myPage.message = myPage.errMsg.getRuntimemsg();
			if( myPage.message != null && myPage.message.length() > 0 ) makepage = true;
			// With nothing to show, the mode is reset to the update action in VK form and the
			// input record is shown.
			if( myPage.records == null || myPage.records.size() == 0 ) {
				myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
				myPage.records = myPage.records1;
			}
			myPage.pageDataTree = new HashMap();
	      myPage.pageDataTree.put("hide","");
	      int dbtypeLic =
        			( (Integer)myPage.session.getAttribute("db-type-of-session_licensed")).intValue();
        	 if (dbtypeLic == Platform.ADVANTAGE) {
        	 	myPage.pageDataTree.put("hide","hide");
            }

			Visitor visitor = getVisitor( myPage.request );
			visitor.setUser( visitor.getLoginUser() == null? "" : visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());
			// With no record a blank bean with index 0 is used. Values are formatted only when
			// there is no runtime error, so rejected input is shown as typed.
			RecordBean outputrcdbean = null;
			int rows = myPage.records.size();
			if( rows > 0)
					outputrcdbean = (RecordBean)myPage.records.get(0);
			else
					outputrcdbean = new RecordBean(0,myPage.action_mode);
			outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
			myPage.pageDataTree.put("row", outputrcdbean);

			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj( myPage.pageDataTree, myPage.request, 2, null );
			myPage.pageDataTree.put("page", myPage);

			if( makepage ) {
					PageMaker pageMaker = new PageMaker( myPage, myPage.pageDataTree );
					String userSkeleton = _skeleton;
					if(myPage.pageName1 != null &&
						myPage.pageName1.trim().length() > 0) userSkeleton = myPage.pageName1;  // User uploaded mode for both preview and test

					StringWriter writer = new StringWriter();
					String path = getServletContext().getRealPath("");  //Set images path for low level template
					// makePage returns a message on failure; a message together with empty output
					// becomes an HTTP 500 response.
					String msg = pageMaker.makePage(myPage.pageDataTree,_library,
																userSkeleton,
																this.getClass(),
																writer, path,
																(reloaded && myPage.preview == 0) ? 2 : myPage.preview);  //Reload design
		  			try {
						if (msg != null && writer.toString().length() == 0) {
							myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
					        return;
						}
						StringBuffer htmlstrbuf = writer.getBuffer();
						// In work_with 1 the page is built but not sent, because doRetHTML sends
						// the combined page.
						if( myPage.work_with != 1 )
		  				Utils.sendPage( htmlstrbuf.toString(), myPage.request, myPage.response,
		  									getServletContext(), myPage.debug);
		  			} catch (IOException e) {
						e.printStackTrace();
					}
					finally {
						cleanup(myPage.request, myPage.response, "M");
					}
			}
			// Actions 1 to 3 do not store page values in the session; every other action does.
			if( myPage.action < 1 || myPage.action > 3 )
				myPage.putValuesToSession();
		}
	}

	void setSystemValues( HttpServletRequest req, List appfields )
	{
		CalcUtil util = new CalcUtil();
		String val = "";
	}

	/**
	 * One row for the templates. Each field has five slots: the plain value, formatted on read;
	 * val_ and rls_ from the filter input; msg for its edit error; and _o for the stored value.
	 * Plain and val_ getters format through the Page bound by setOption, so setOption must run
	 * before them.
	 */
	public static class RecordBean extends SimpleBeanInfo implements Cloneable {
		private int rcdindex; 				// "hidden field"
		private String actionMode;			// "hidden field"
		private String rls_RECRD;
  		private String val_RECRD;
  		private String RECRD;
  		private String msgRECRD;
  		private String RECRD_o;
  		private String rls_FILRSQ;
  		private String val_FILRSQ;
  		private String FILRSQ;
  		private String msgFILRSQ;
  		private String FILRSQ_o;
  		private String rls_FILNB;
  		private String val_FILNB;
  		private String FILNB;
  		private String msgFILNB;
  		private String FILNB_o;
  		private String rls_FILNM;
  		private String val_FILNM;
  		private String FILNM;
  		private String msgFILNM;
  		private String FILNM_o;
  		private String rls_LIBRA;
  		private String val_LIBRA;
  		private String LIBRA;
  		private String msgLIBRA;
  		private String LIBRA_o;
  		private String rls_FILDS;
  		private String val_FILDS;
  		private String FILDS;
  		private String msgFILDS;
  		private String FILDS_o;
  		private String rls_CALCULA001;
  		private String val_CALCULA001;
  		private String CALCULA001;
  		private String msgCALCULA001;
  		private String CALCULA001_o;
  		private String rls_CORETBL;
  		private String val_CORETBL;
  		private String CORETBL;
  		private String msgCORETBL;
  		private String CORETBL_o;

  		Page myPage;
  		boolean doformat;

  		public RecordBean() {
		}
		public RecordBean(int rcdindex, String actionMode) {
			this.rcdindex = rcdindex;
			this.actionMode = actionMode;
		}

		//"hidden field"
		public void setRcdindex(int index) {
			this.rcdindex = index;
		}
		public int getRcdindex() {
			return this.rcdindex;
		}
		/**
		 * One-based index for templates. Example: rcdindex 0 gives 1.
		 */
		public int getRcdindex1() {
			return this.rcdindex + 1;
		}
		public void setActionMode(String value) {
			this.actionMode = value;
		}
		public String getActionMode() {
			return this.actionMode;
		}

		public String getRls_RECRD() { return rls_RECRD;	}
  		public void setRls_RECRD(String value) {
  			// rls_ setters store an empty string for null, but their getters return the field as
  			// is, so an rls_ value never set reads as null.
  			this.rls_RECRD = (value == null)?"":value;
		}

  		public String getVal_RECRD() { return getFormatedValue("RECRD", val_RECRD, true);	}
  		public void setVal_RECRD(String value) { val_RECRD = beanGet(value);	}

  		public String getRECRD() { return getFormatedValue("RECRD", RECRD, false);	}
	  	public void setRECRD(String value) {
			RECRD = beanGet(value);
		}
		public String getMsgRECRD() { return beanGet(msgRECRD);	}
		public void setMsgRECRD(String value) { msgRECRD = beanGet(value);  }
		public String getRECRD_o() { return beanGet(RECRD_o);	}
		public void setRECRD_o(String value) { RECRD_o = beanGet(value);  }
		public String getRls_FILRSQ() { return rls_FILRSQ;	}
  		public void setRls_FILRSQ(String value) {
  			this.rls_FILRSQ = (value == null)?"":value;
		}

  		public String getVal_FILRSQ() { return getFormatedValue("FILRSQ", val_FILRSQ, true);	}
  		public void setVal_FILRSQ(String value) { val_FILRSQ = beanGet(value);	}

  		public String getFILRSQ() { return getFormatedValue("FILRSQ", FILRSQ, false);	}
	  	public void setFILRSQ(String value) {
			FILRSQ = beanGet(value);
		}
		public String getMsgFILRSQ() { return beanGet(msgFILRSQ);	}
		public void setMsgFILRSQ(String value) { msgFILRSQ = beanGet(value);  }
		/**
		 * Numeric field: a missing or blank value reads as "0", so the Double overload parses 0.0;
		 * a non-numeric value makes the Double overload throw NumberFormatException.
		 */
		public String getFILRSQ_o() { return ((FILRSQ_o == null)||(FILRSQ_o.trim().length()==0))?"0":FILRSQ_o;	}
		public Double getFILRSQ_o(int flag) { return new Double(getFILRSQ_o());	}
		public void setFILRSQ_o(String value) { FILRSQ_o = beanGet(value);  }
		public String getRls_FILNB() { return rls_FILNB;	}
  		public void setRls_FILNB(String value) {
  			this.rls_FILNB = (value == null)?"":value;
		}

  		public String getVal_FILNB() { return getFormatedValue("FILNB", val_FILNB, true);	}
  		public void setVal_FILNB(String value) { val_FILNB = beanGet(value);	}

  		public String getFILNB() { return getFormatedValue("FILNB", FILNB, false);	}
	  	public void setFILNB(String value) {
			FILNB = beanGet(value);
		}
		public String getMsgFILNB() { return beanGet(msgFILNB);	}
		public void setMsgFILNB(String value) { msgFILNB = beanGet(value);  }
		/**
		 * Same blank-to-"0" rule and Double overload as FILRSQ_o.
		 */
		public String getFILNB_o() { return ((FILNB_o == null)||(FILNB_o.trim().length()==0))?"0":FILNB_o;	}
		public Double getFILNB_o(int flag) { return new Double(getFILNB_o());	}
		public void setFILNB_o(String value) { FILNB_o = beanGet(value);  }
		public String getRls_FILNM() { return rls_FILNM;	}
  		public void setRls_FILNM(String value) {
  			this.rls_FILNM = (value == null)?"":value;
		}

  		public String getVal_FILNM() { return getFormatedValue("FILNM", val_FILNM, true);	}
  		public void setVal_FILNM(String value) { val_FILNM = beanGet(value);	}

  		public String getFILNM() { return getFormatedValue("FILNM", FILNM, false);	}
	  	public void setFILNM(String value) {
			FILNM = beanGet(value);
		}
		public String getMsgFILNM() { return beanGet(msgFILNM);	}
		public void setMsgFILNM(String value) { msgFILNM = beanGet(value);  }
		public String getFILNM_o() { return beanGet(FILNM_o);	}
		public void setFILNM_o(String value) { FILNM_o = beanGet(value);  }
		public String getRls_LIBRA() { return rls_LIBRA;	}
  		public void setRls_LIBRA(String value) {
  			this.rls_LIBRA = (value == null)?"":value;
		}

  		public String getVal_LIBRA() { return getFormatedValue("LIBRA", val_LIBRA, true);	}
  		public void setVal_LIBRA(String value) { val_LIBRA = beanGet(value);	}

  		public String getLIBRA() { return getFormatedValue("LIBRA", LIBRA, false);	}
	  	public void setLIBRA(String value) {
			LIBRA = beanGet(value);
		}
		public String getMsgLIBRA() { return beanGet(msgLIBRA);	}
		public void setMsgLIBRA(String value) { msgLIBRA = beanGet(value);  }
		public String getLIBRA_o() { return beanGet(LIBRA_o);	}
		public void setLIBRA_o(String value) { LIBRA_o = beanGet(value);  }
		public String getRls_FILDS() { return rls_FILDS;	}
  		public void setRls_FILDS(String value) {
  			this.rls_FILDS = (value == null)?"":value;
		}

  		public String getVal_FILDS() { return getFormatedValue("FILDS", val_FILDS, true);	}
  		public void setVal_FILDS(String value) { val_FILDS = beanGet(value);	}

  		public String getFILDS() { return getFormatedValue("FILDS", FILDS, false);	}
	  	public void setFILDS(String value) {
			FILDS = beanGet(value);
		}
		public String getMsgFILDS() { return beanGet(msgFILDS);	}
		public void setMsgFILDS(String value) { msgFILDS = beanGet(value);  }
		public String getFILDS_o() { return beanGet(FILDS_o);	}
		public void setFILDS_o(String value) { FILDS_o = beanGet(value);  }
		public String getRls_CALCULA001() { return rls_CALCULA001;	}
  		public void setRls_CALCULA001(String value) {
  			this.rls_CALCULA001 = (value == null)?"":value;
		}

  		public String getVal_CALCULA001() { return getFormatedValue("CALCULA001", val_CALCULA001, true);	}
  		public void setVal_CALCULA001(String value) { val_CALCULA001 = beanGet(value);	}

  		public String getCALCULA001() {
  			return getFormatedValue("CALCULA001", CALCULA001, false);
		}
  		public void setCALCULA001(String value) {
			CALCULA001 = beanGet(value);
		}
		public String getMsgCALCULA001() { return beanGet(msgCALCULA001);	}
		public void setMsgCALCULA001(String value) { msgCALCULA001 = beanGet(value);  }
		public String getCALCULA001_o() { return beanGet(CALCULA001_o);	}
		public void setCALCULA001_o(String value) { CALCULA001_o = beanGet(value);  }
		public String getRls_CORETBL() { return rls_CORETBL;	}
  		public void setRls_CORETBL(String value) {
  			this.rls_CORETBL = (value == null)?"":value;
		}

  		public String getVal_CORETBL() { return getFormatedValue("CORETBL", val_CORETBL, true);	}
  		public void setVal_CORETBL(String value) { val_CORETBL = beanGet(value);	}

  		public String getCORETBL() {
  			return getFormatedValue("CORETBL", CORETBL, false);
		}
  		public void setCORETBL(String value) {
			CORETBL = beanGet(value);
		}
		public String getMsgCORETBL() { return beanGet(msgCORETBL);	}
		public void setMsgCORETBL(String value) { msgCORETBL = beanGet(value);  }
		public String getCORETBL_o() { return beanGet(CORETBL_o);	}
		public void setCORETBL_o(String value) { CORETBL_o = beanGet(value);  }

		/**
		 * Maps null to an empty string, so every msg and _o getter returns a non-null value.
		 */
		String beanGet(String value) {  return (value == null)?"":value;	}
		/**
		 * Lists each property with its getter and setter. rcdindex1 pairs getRcdindex1 with
		 * setRcdindex, so writing it sets the zero-based index. An accessor that cannot be found
		 * raises IntrospectionException, rethrown as Error.
		 */
		public PropertyDescriptor[] getPropertyDescriptors() {
			try {
				PropertyDescriptor pd[]  = {
		 			new PropertyDescriptor("rcdindex",this.getClass(),"getRcdindex","setRcdindex"),
		 			new PropertyDescriptor("rcdindex1",this.getClass(),"getRcdindex1","setRcdindex"),
		 			new PropertyDescriptor("actionMode",this.getClass(),"getActionMode","setActionMode"),
		  			new PropertyDescriptor("rls_RECRD",this.getClass(),"getRls_RECRD","setRls_RECRD"),
		  			new PropertyDescriptor("val_RECRD",this.getClass(),"getVal_RECRD","setVal_RECRD"),
		  			new PropertyDescriptor("RECRD",this.getClass(),"getRECRD","setRECRD"),
		  			new PropertyDescriptor("RECRD_o",this.getClass(),"getRECRD_o","setRECRD_o"),
		  			new PropertyDescriptor("msgRECRD",this.getClass(),"getMsgRECRD","setMsgRECRD"),
		  			new PropertyDescriptor("rls_FILRSQ",this.getClass(),"getRls_FILRSQ","setRls_FILRSQ"),
		  			new PropertyDescriptor("val_FILRSQ",this.getClass(),"getVal_FILRSQ","setVal_FILRSQ"),
		  			new PropertyDescriptor("FILRSQ",this.getClass(),"getFILRSQ","setFILRSQ"),
		  			new PropertyDescriptor("FILRSQ_o",this.getClass(),"getFILRSQ_o","setFILRSQ_o"),
		  			new PropertyDescriptor("msgFILRSQ",this.getClass(),"getMsgFILRSQ","setMsgFILRSQ"),
		  			new PropertyDescriptor("rls_FILNB",this.getClass(),"getRls_FILNB","setRls_FILNB"),
		  			new PropertyDescriptor("val_FILNB",this.getClass(),"getVal_FILNB","setVal_FILNB"),
		  			new PropertyDescriptor("FILNB",this.getClass(),"getFILNB","setFILNB"),
		  			new PropertyDescriptor("FILNB_o",this.getClass(),"getFILNB_o","setFILNB_o"),
		  			new PropertyDescriptor("msgFILNB",this.getClass(),"getMsgFILNB","setMsgFILNB"),
		  			new PropertyDescriptor("rls_FILNM",this.getClass(),"getRls_FILNM","setRls_FILNM"),
		  			new PropertyDescriptor("val_FILNM",this.getClass(),"getVal_FILNM","setVal_FILNM"),
		  			new PropertyDescriptor("FILNM",this.getClass(),"getFILNM","setFILNM"),
		  			new PropertyDescriptor("FILNM_o",this.getClass(),"getFILNM_o","setFILNM_o"),
		  			new PropertyDescriptor("msgFILNM",this.getClass(),"getMsgFILNM","setMsgFILNM"),
		  			new PropertyDescriptor("rls_LIBRA",this.getClass(),"getRls_LIBRA","setRls_LIBRA"),
		  			new PropertyDescriptor("val_LIBRA",this.getClass(),"getVal_LIBRA","setVal_LIBRA"),
		  			new PropertyDescriptor("LIBRA",this.getClass(),"getLIBRA","setLIBRA"),
		  			new PropertyDescriptor("LIBRA_o",this.getClass(),"getLIBRA_o","setLIBRA_o"),
		  			new PropertyDescriptor("msgLIBRA",this.getClass(),"getMsgLIBRA","setMsgLIBRA"),
		  			new PropertyDescriptor("rls_FILDS",this.getClass(),"getRls_FILDS","setRls_FILDS"),
		  			new PropertyDescriptor("val_FILDS",this.getClass(),"getVal_FILDS","setVal_FILDS"),
		  			new PropertyDescriptor("FILDS",this.getClass(),"getFILDS","setFILDS"),
		  			new PropertyDescriptor("FILDS_o",this.getClass(),"getFILDS_o","setFILDS_o"),
		  			new PropertyDescriptor("msgFILDS",this.getClass(),"getMsgFILDS","setMsgFILDS"),
		  			new PropertyDescriptor("rls_CALCULA001",this.getClass(),"getRls_CALCULA001","setRls_CALCULA001"),
		  			new PropertyDescriptor("val_CALCULA001",this.getClass(),"getVal_CALCULA001","setVal_CALCULA001"),
		  			new PropertyDescriptor("CALCULA001",this.getClass(),"getCALCULA001","setCALCULA001"),
		  			new PropertyDescriptor("CALCULA001_o",this.getClass(),"getCALCULA001_o","setCALCULA001_o"),
		  			new PropertyDescriptor("msgCALCULA001",this.getClass(),"getMsgCALCULA001","setMsgCALCULA001"),
		  			new PropertyDescriptor("rls_CORETBL",this.getClass(),"getRls_CORETBL","setRls_CORETBL"),
		  			new PropertyDescriptor("val_CORETBL",this.getClass(),"getVal_CORETBL","setVal_CORETBL"),
		  			new PropertyDescriptor("CORETBL",this.getClass(),"getCORETBL","setCORETBL"),
		  			new PropertyDescriptor("CORETBL_o",this.getClass(),"getCORETBL_o","setCORETBL_o"),
		  			new PropertyDescriptor("msgCORETBL",this.getClass(),"getMsgCORETBL","setMsgCORETBL"),
				};
				return pd;
			}
	 		catch(IntrospectionException e) {
				throw new Error(e.toString());
			}
		}

		/**
		 * Binds the page whose field list drives formatting; doformat chooses between formatted
		 * and stored output.
		 */
		void setOption( Page myPage, boolean doformat ) {
			this.myPage = myPage;
			this.doformat = doformat;
		}

  		/**
  		 * Looks up the named field in the bound page's field list and formats the value with it
  		 * when doformat is set; otherwise returns the stored value unchanged.
  		 */
  		String getFormatedValue( String fldname, String valstr, boolean isfiltervalue ) {
			AppField fld = MrcMethod.getFieldByName( myPage.myAppFields, fldname );
			valstr = doformat? MrcDataFormator.format(valstr, fld) : valstr;
			return valstr;
  		}

		/**
		 * Shallow copy: the clone shares the bound Page and the strings with the original.
		 */
		public Object clone() {
			try {
				return (RecordBean)super.clone();
			}
			catch (CloneNotSupportedException e){
				throw new InternalError(e.toString());
			}
		}
	}

	/**
	 * Per-request state for one half of the page (app_type 10 maintainer, 11 retrieval): request,
	 * session, messages, its own field list, and the conversions between fields and RecordBean
	 * rows.
	 */
	public class Page extends MrcPage{

		Calcs calcs = null;

	 	public Page ( M70010s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
		 	this.app = app;
			this.request = request;
	  		this.response = response;
	  		this.session = request.getSession();
	  		// getLoginUser may return null here; the render methods turn a null user into an empty
	  		// string.
	  		this.userName = app.getVisitor(request).getLoginUser();
	  		this.appName = app._appName;
	  		this.errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
	  		this.app_type = app_type;
	  		this.myAppFields = appFields();
	  		this.actionmode = new ActionMode( this );
	  		this.calcs = new Calcs( this );
	  	}

	 	public List appFields() {
		 	return M70010s.this.getInitAppFields( app_type );
	  	}

		/**
		 * Creates blank beans numbered 0 to num-1, each carrying the current action mode; num 0
		 * gives an empty list.
		 */
		List getBlankRecords( int num ) {
			List rcdls = new ArrayList();
			for( int i = 0; i < num; i++  ) {
		  		RecordBean rcdbean = new RecordBean(i, action_mode);
		  		rcdls.add(rcdbean);
		  	}
			return rcdls;
	  	}

	  	/**
	  	 * Resets the action mode, to the default after a successful Maintainer run and otherwise
	  	 * to the update action in VK form, then returns rcd or max_rows blank records when rcd is
	  	 * null. Blank records use the existing Calcs and are pushed into the fields; a given list
	  	 * gets a new Calcs.
	  	 */
	  	List getInitializedRecords( Maintainer mt, List rcd, boolean forInput ) {
			char initMode = 'A';
	  		// A successful Maintainer run discards the current mode so the default mode applies.
	  		if( mt.successful ) action_mode = null;
	  		if( action_mode == null ) {
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			}
			else {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK");
				initMode = action_mode.charAt(0);
			}
			action_mode = actionmode.action_mode;

			if( rcd == null ) {
				records = getBlankRecords(max_rows);
			}
			else records = rcd;
			if( rcd != null ) records = rcd;
			if( rcd == null )
			  calcs.doCalcs(records, 0, 0, 0);//calcs, get values from app fields
			else {
				calcs = new Calcs( this );
			  	calcs.doCalcs(records, 0, 0, 0);//calcs, get values from app fields
			}
			userMethod2( this, records );

			if( rcd == null ) {
			   setRecordToAppField( records, 0 );
			}

			return records ;
	  }

	 /**
	  * One bean per result row. Columns 0 to 5 feed RECRD to FILDS and column 7 feeds CORETBL;
	  * column 6, where CALCULA001 sits in the field order, is not read, because that value comes
	  * from the calcs and userMethod2.
	  */
	 public List createRecord(String dataTable[][]) {
		List rcd = new ArrayList();
		for (int i=0; i<dataTable.length; i++) {
			RecordBean rcdbean = new RecordBean(i, action_mode);
			rcdbean.setRECRD_o(dataTable[i][0]);
			rcdbean.setFILRSQ_o(dataTable[i][1]);
			rcdbean.setFILNB_o(dataTable[i][2]);
			rcdbean.setFILNM_o(dataTable[i][3]);
			rcdbean.setLIBRA_o(dataTable[i][4]);
			rcdbean.setFILDS_o(dataTable[i][5]);
			rcdbean.setCORETBL_o(dataTable[i][7]);
			rcd.add(rcdbean);
		 }
		 return rcd;
	 }



	 /**
	  * Writes each record's _o values into the fields under target tovalue. Every record writes
	  * the same fields, so after several records the fields hold the last one's values. Example:
	  * three rows leave row 2 in the fields.
	  */
	 void setRecordToAppField(List rcds, int tovalue) {
		 if( rcds == null ) return;
		 int size = rcds.size();
		 for( int i=0; i<size; i++ ) {
		   RecordBean rcdbean = (RecordBean)rcds.get(i);
		   MrcMethod.setAppFieldValue(myAppFields, "RECRD", rcdbean.RECRD_o, tovalue);
		   MrcMethod.setAppFieldValue(myAppFields, "FILRSQ", rcdbean.FILRSQ_o, tovalue);
		   MrcMethod.setAppFieldValue(myAppFields, "FILNB", rcdbean.FILNB_o, tovalue);
		   MrcMethod.setAppFieldValue(myAppFields, "FILNM", rcdbean.FILNM_o, tovalue);
		   MrcMethod.setAppFieldValue(myAppFields, "LIBRA", rcdbean.LIBRA_o, tovalue);
		   MrcMethod.setAppFieldValue(myAppFields, "FILDS", rcdbean.FILDS_o, tovalue);
		   MrcMethod.setAppFieldValue(myAppFields, "CALCULA001", rcdbean.CALCULA001_o, tovalue);
		   MrcMethod.setAppFieldValue(myAppFields, "CORETBL", rcdbean.CORETBL_o, tovalue);
		 }
	 }

  	 /**
  	  * Builds a one-bean list from the field values under selector fromvalue. Numeric fields
  	  * FILRSQ and FILNB get a numeric string in _o; the others copy the plain value.
  	  */
  	 List setFieldToRecord(List fields, int  fromvalue) {
  		RecordBean rcdbean = new RecordBean(0, action_mode);
		rcdbean.setRECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue));
		rcdbean.setRECRD_o(rcdbean.RECRD);

		rcdbean.setFILRSQ(MrcMethod.getAppFieldValue(fields, "FILRSQ", fromvalue));
		rcdbean.setFILRSQ_o(MrcMethod.getNumericString(fields, "FILRSQ",rcdbean.FILRSQ, ""));

		rcdbean.setFILNB(MrcMethod.getAppFieldValue(fields, "FILNB", fromvalue));
		rcdbean.setFILNB_o(MrcMethod.getNumericString(fields, "FILNB",rcdbean.FILNB, ""));

		rcdbean.setFILNM(MrcMethod.getAppFieldValue(fields, "FILNM", fromvalue));
		rcdbean.setFILNM_o(rcdbean.FILNM);

		rcdbean.setLIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue));
		rcdbean.setLIBRA_o(rcdbean.LIBRA);

		rcdbean.setFILDS(MrcMethod.getAppFieldValue(fields, "FILDS", fromvalue));
		rcdbean.setFILDS_o(rcdbean.FILDS);

		rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields, "CALCULA001", fromvalue));
		rcdbean.setCALCULA001_o(rcdbean.CALCULA001);
		rcdbean.setCORETBL(MrcMethod.getAppFieldValue(fields, "CORETBL", fromvalue));
		rcdbean.setCORETBL_o(rcdbean.CORETBL);
		List rcd = new ArrayList();
		rcd.add(rcdbean);
	return rcd;
  	 }

	 public void setDropdown(List fields) {
	 }

	/**
	 * Builds the filter bean: rls_ from selector 2, val_ from selector 1, and both the plain and
	 * the _o value from val_. Its action mode is null.
	 */
	List setFilterToRecord(List fields, int  fromvalue) {
		RecordBean rcdbean = new RecordBean(0, null);
		rcdbean.setRls_RECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue, 2));
		rcdbean.setVal_RECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue, 1));
		rcdbean.setRECRD(rcdbean.val_RECRD);
		rcdbean.setRECRD_o(rcdbean.val_RECRD);

		rcdbean.setRls_FILRSQ(MrcMethod.getAppFieldValue(fields, "FILRSQ", fromvalue, 2));
		rcdbean.setVal_FILRSQ(MrcMethod.getAppFieldValue(fields, "FILRSQ", fromvalue, 1));
		rcdbean.setFILRSQ(rcdbean.val_FILRSQ);
		rcdbean.setFILRSQ_o(MrcMethod.getNumericString(fields, "FILRSQ",rcdbean.val_FILRSQ, ""));

		rcdbean.setRls_FILNB(MrcMethod.getAppFieldValue(fields, "FILNB", fromvalue, 2));
		rcdbean.setVal_FILNB(MrcMethod.getAppFieldValue(fields, "FILNB", fromvalue, 1));
		rcdbean.setFILNB(rcdbean.val_FILNB);
		rcdbean.setFILNB_o(MrcMethod.getNumericString(fields, "FILNB",rcdbean.val_FILNB, ""));

		rcdbean.setRls_FILNM(MrcMethod.getAppFieldValue(fields, "FILNM", fromvalue, 2));
		rcdbean.setVal_FILNM(MrcMethod.getAppFieldValue(fields, "FILNM", fromvalue, 1));
		rcdbean.setFILNM(rcdbean.val_FILNM);
		rcdbean.setFILNM_o(rcdbean.val_FILNM);
		rcdbean.setRls_LIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue, 2));
		rcdbean.setVal_LIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue, 1));
		rcdbean.setLIBRA(rcdbean.val_LIBRA);
		rcdbean.setLIBRA_o(rcdbean.val_LIBRA);

		rcdbean.setRls_FILDS(MrcMethod.getAppFieldValue(fields, "FILDS", fromvalue, 2));
		rcdbean.setVal_FILDS(MrcMethod.getAppFieldValue(fields, "FILDS", fromvalue, 1));
		rcdbean.setFILDS(rcdbean.val_FILDS);
		rcdbean.setFILDS_o(rcdbean.val_FILDS);
		rcdbean.setRls_CORETBL(MrcMethod.getAppFieldValue(fields, "CORETBL", fromvalue, 2));
		rcdbean.setVal_CORETBL(MrcMethod.getAppFieldValue(fields, "CORETBL", fromvalue, 1));
		rcdbean.setCORETBL(rcdbean.val_CORETBL);
		rcdbean.setCORETBL_o(rcdbean.val_CORETBL);
		List rcd = new ArrayList();
		rcd.add(rcdbean);
		return rcd;
	}

		/**
		 * Copies each field's edit error onto the bean's msg slot; every field named here must
		 * exist in the field list.
		 */
		void setUserInputErrMsg( Page myPage, RecordBean rcdbean ) {
		  	rcdbean.setMsgRECRD(MrcMethod.getFieldByName(myAppFields, "RECRD").editError);
		  	rcdbean.setMsgFILRSQ(MrcMethod.getFieldByName(myAppFields, "FILRSQ").editError);
		  	rcdbean.setMsgFILNB(MrcMethod.getFieldByName(myAppFields, "FILNB").editError);
		  	rcdbean.setMsgFILNM(MrcMethod.getFieldByName(myAppFields, "FILNM").editError);
		  	rcdbean.setMsgLIBRA(MrcMethod.getFieldByName(myAppFields, "LIBRA").editError);
		  	rcdbean.setMsgFILDS(MrcMethod.getFieldByName(myAppFields, "FILDS").editError);
		  	rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields, "CALCULA001").editError);
		  	rcdbean.setMsgCORETBL(MrcMethod.getFieldByName(myAppFields, "CORETBL").editError);
		}

		/**
		 * Replaces each bean's display values with its _o values; for FILRSQ and FILNB a blank _o
		 * becomes "0". A null list is ignored.
		 */
		void setRecordsToDisplay( List records ) {
	  		if( records == null ) return;

			Iterator iter = records.iterator();
			while( iter.hasNext() ) {
			   RecordBean rcdbean = (RecordBean)iter.next();
			   rcdbean.setRECRD(rcdbean.getRECRD_o());
			   rcdbean.setFILRSQ(rcdbean.getFILRSQ_o());
			   rcdbean.setFILNB(rcdbean.getFILNB_o());
			   rcdbean.setFILNM(rcdbean.getFILNM_o());
			   rcdbean.setLIBRA(rcdbean.getLIBRA_o());
			   rcdbean.setFILDS(rcdbean.getFILDS_o());
			   rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());
			   rcdbean.setCORETBL(rcdbean.getCORETBL_o());
			}
	   }
	}

	/**
	 * Per-page calculation helper for the CALCULA001 column.
	 */
	class Calcs {
		Page myPage;
		boolean sqlcal_isCalc;
		boolean constcalsdone;
		CalcUtil util = new CalcUtil();

 		  String CALCULA001 = "";
 	  public Calcs( Page myPage ) {
		this.myPage = myPage;
		// Only maintainer pages (type 10) or type 5 pages set sqlcal_isCalc.
		if( myPage.app_type == 10 || myPage.app_type == 5 )  sqlcal_isCalc = true;
	  }

	  void initCalcs() {
	  }

	  /**
	   * f1 of 0 runs the constant calcs and f2 of 0 resets the calculated column on each record;
	   * in every case the records are then written into the fields under target f3.
	   */
	  void doCalcs( List rcd, int f1, int f2, int f3 ) {
		if( f1 == 0 ) setConstantCalcs();
		if( f2 == 0 ) {
			setCalcsToRecord( rcd );
		}
		myPage.setRecordToAppField( rcd, f3);
	  }

	  void setConstantCalcs() {
		  String calcValStr = "";
		  // Runs at most once per Calcs instance; creating a new Calcs allows it again.
		  if(constcalsdone) return;
		  constcalsdone = true;
		  if( ( _apptype != 5 || myPage.action_mode == null || myPage.action == 0) &&
	          ( _apptype != 9 || myPage.action != 9 &&
	          (  myPage.action_mode == null || myPage.action != 0 && myPage.action != 7 && myPage.action != 8) ) ) {
			Object o = null;
		}
	   }

	  void setCalcsToRecord( List records ) {
	      Iterator iter = records.iterator();
		  List rcdList = null;
		  while( iter.hasNext() ) {
			    RecordBean row = (RecordBean)iter.next();
			    rcdList = new ArrayList();
			    rcdList.add(row);
			    // Each row's CALCULA001_o is reset to the result of htmlChar on an empty string;
			    // userMethod2 fills the real value afterwards.
			    CALCULA001 = "";
			    CALCULA001 = util.htmlChar(CALCULA001);
			    row.setCALCULA001_o(CALCULA001);
		  }
	  }

	  void setCalcsFromRecord( List records ) {
	      Iterator iter = records.iterator();
	      while( iter.hasNext() ) {
		   RecordBean bean = (RecordBean)iter.next();

		  }
	  }
	}

	/**
	 * Registers the single SQL file with alias T01, with no joins, logicals or where clauses, and
	 * builds the app field list for the app type.
	 */
	void setAppAttr() {
	    String sqlFile = "GARTANIA.FENNELIN01 T01";  //Have to qualify library name
		boolean hasJoinFile = false;
		String sqlJoinFile[] = null;
		String sqlJoins[] = null;
		String sqlJoinType = null;
		String logicals[] = new String[0];
		String logicalFields[] = new String[0];
		String sqlWhere[][] = null;

		sqlFiles = new ArrayList();
	  	sqlFiles.add(0, sqlFile);
		if( sqlJoinFile != null ) {
			for( int i=0; i<sqlJoinFile.length; i++ )
				sqlFiles.add(i+1, sqlJoinFile[i]);
		}

		super.sqlJoinType = sqlJoinType;
		super.sqlJoins = sqlJoins;
		super.sqlWhere = sqlWhere;
		super.logicals = logicals;
		super.logicalFields = logicalFields;

	  theAppFields = getInitAppFields( _apptype );
	}

		/**
		 * Builds a new field list on each call, so each Page gets its own fields. RECRD is the
		 * ascending key, FILRSQ and FILNB carry the #### edit pattern, CALCULA001 is set up as a
		 * calc field, and CORETBL is one character long. Logicals are appended last.
		 */
		List getInitAppFields(int app_type) {
		List appflds = new ArrayList();

		AppField fld = null;

        // dbtype comes from _appConfig, so getConfiguration must have run before this is called.
        int dbType = _appConfig.dbtype;
		fld = new AppField(dbType, app_type, 1, 0, "RECRD", "RECRD", "Record Format","","",50,50,"  ","B","", " "," ","",false,"","",false,datetime,_appConfig.rightalign);
 fld.setKey( 1, "ASC", null, null );
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 1, "FILRSQ", "FILRSQ", "File number resequence","","####",5,5,"00","B","", " "," ","",true,"","",false,datetime,_appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 2, "FILNB", "FILNB", "File Number","","####",5,5,"00","B","", " "," ","",true,"","",false,datetime,_appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 3, "FILNM", "FILNM", "File Name","","",50,50,"  ","B","", " "," ","",false,"","",false,datetime,_appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 4, "LIBRA", "LIBRA", "Library","","",50,50,"  ","B","", " "," ","",false,"","",false,datetime,_appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 5, "FILDS", "FILDS", "File Description","","",30,30,"  ","B","", " "," ","",false,"","",false,datetime,_appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 0, 6, "CALCULA001", "CALCULA001", "hide/show","","",10,10,"  ","O","", " "," ","",true,"","",false,datetime,_appConfig.rightalign);
		fld.setCalc( false, false, true,"Regular Calc", "exp","N");
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 7, "CORETBL", "CORETBL", "Core Table","","",1,1,"  ","B","", " "," ","",false,"","",false,datetime,_appConfig.rightalign);
		appflds.add(fld);

		addLogicals( appflds );
		return appflds;
	}
// User codes come below.

	private boolean userMethod2( Page myPage, List rcdList ) {
		// Shortcut with function code 0 and no function string.
		return userMethod2( myPage, rcdList, 0, null );
	}

	//Looks up the hide/show value of each record's table and stores it in CALCULA001
  private boolean userMethod2( Page myPage, List rcdList, int ifunc, String sfunc) {
		// Returns true on every path, and a null list is skipped. pValue carries RECRD_o and
		// CALCULA001_o into getShowHide and is read back afterwards, so whatever getShowHide
		// stores in the array ends up on the record.
		boolean result = true;
		if( rcdList == null ) return result;
		String[] pName1 = new String[2];
		String[] pName = new String[2];
		String[] pValue = new String[2];
 		// One lookup object serves all records of the list.
 		M70010ExtObj showHideObj = new M70010ExtObj();

		Iterator iter = rcdList.iterator();
		while( iter.hasNext() )
		{
		    RecordBean rcdbean = (RecordBean)iter.next();
			 pName1[0] = "RECRD";
			 pName[0] = "TABLENAME";
			 pValue[0] = "" + rcdbean.getRECRD_o() ;

			 pName1[1] = "CALCULA001";
			 pName[1] = "HIDESHOW";
			 pValue[1] = "" + rcdbean.getCALCULA001_o();

			 // A connection is taken from the page's data source for each record and closed in
			 // finally, even when the lookup throws.
			 Connection objconn = MrcConnection.getConnection( myPage.dsName );
			 try {
			    showHideObj.getShowHide(myPage.getDbType(), myPage.getWorkLib(), myPage.getRequest(), myPage.getDataSourceName(), objconn, pValue);
			 } catch(Exception e) {
					     // A failed lookup is only printed, and the record keeps the values
					     // already in pValue.
					     e.printStackTrace();
			 } finally {
					myPage.colseConnection(objconn, 0);
			}
			 rcdbean.setRECRD_o(pValue[0]);
			 rcdbean.setCALCULA001_o(pValue[1]);
	  }
	  return result;
	}

//=============================================================================
//Deletes the table named by each record's RECRD value

	 private boolean userMethod1(Page myPage, List rcdList)
	 {
		// Shortcut with function code 0 and no function string.
		return userMethod1( myPage, rcdList, 0, null );
	 }


	 private boolean userMethod1( Page myPage, List rcdList, int ifunc, String sfunc)
	 {
		// Returns true on every path. For each record the RECRD_o value goes to deleteTable in a
		// one-element array, which is written back to the record afterwards. Called only from
		// init_Query_Update after result 0 with action 6; exceptions from deleteTable are not
		// caught here and reach that method's handler.
		boolean result = true;

		if( rcdList == null ) return result;
		String[] pName1 = new String[1];
		String[] pName = new String[1];
		String[] pValue = new String[1];

		MRCWRKF tableDeleter = new MRCWRKF();


		Iterator iter = rcdList.iterator();
		while( iter.hasNext() )
		{
			RecordBean rcdbean = (RecordBean)iter.next();

			pName1[0] = "RECRD";
			pName[0] = "TABLE";
			pValue[0] = "" + rcdbean.getRECRD_o() ;

		  tableDeleter.deleteTable(myPage.getRequest(), pValue);

			rcdbean.setRECRD_o(pValue[0]);

		} //end of while rcdList record loop

		return result;
	 }

}
