/*
 * Serves one list-and-maintain application over the single key field DICTIONARY of table
 * RALVOLIO.DICTIONARY T01. Each GET or POST runs appInit, which may rebuild the configuration, and
 * then builds a retrieval Page (type 11) that restores the action from the session, takes request
 * values and tries a login; AJAX requests are answered by retrieval alone. Otherwise a maintainer
 * Page (type 10) is built, and work_with chooses the path: 0 runs the maintainer only, 1 runs the
 * maintainer and then the retrieval with the maintainer's data tree embedded, 2 runs one of the
 * two, and 3 runs the retrieval only. MyRetrieval and MyMaintainer check input and access, run
 * Retrieval or Maintainer processing, turn rows into RecordBean lists, render a template into a
 * StringWriter and send it. The servlet-level fields firstimeload, reloaded and forPreview are
 * shared by every request this servlet instance serves.
 */
package RALVOLIO;

import com.jaldelor.http.Visitor;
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
import com.dalvalix.util.MrcDataFormator;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00042s extends MrcWebApp
{
	private Logger log = LogManager.getLogger(M00042s.class);


/**
 * Cleared at the start of each appInit and set true only when that call rebuilds the
 * configuration; both renderers then pass mode 2 to makePage unless the page has a nonzero preview
 * value.
 */
private boolean reloaded;
/**
 * True only for a request whose preview parameter is nonzero; it makes appInit read the
 * application XML from the design file path instead of WEB-INF/classes.
 */
private boolean forPreview;

/**
 * Setting firstimeload makes the first request run the full appInit; doGet clears it only when a
 * request reaches its last line without returning early.
 */
public void init() throws ServletException	{
	super.init();
	firstimeload = true;
} 
 

/**
 * Decides whether to rebuild the configuration. On the first load it always rebuilds. On later
 * loads a nonzero init parameter rebuilds, and init=0 with a nonzero preview parameter rebuilds in
 * preview mode. Because both flags were cleared just above, a later request with init=0 and
 * preview=0 returns without rebuilding. Example: a later request carrying init=0 and preview=1
 * sets forPreview, and the config folder then comes from getDesignFilePath.
 */
void appInit(HttpServletRequest request, HttpServletResponse response) { 	

	forPreview = false;
	reloaded = false;	

	if (! firstimeload ) {
		// A nonzero init value skips the preview test and goes straight to a full reload.
		int forReload = MrcMethod.getParamValue(request, "init", 0);	
		if ( forReload == 0 ) {
			int forPreviewer = MrcMethod.getParamValue(request, "preview", 0);	
			if ( forPreviewer != 0 ) {
				forPreview = true; 
			}
			else
				if ( ! reloaded && ! forPreview ) { 							
					return;
				}
		} 
		
	} 
	
	// Each rebuild starts a new _objectLocations list, so entries from an earlier load are not
	// kept.
	_objectLocations = new ArrayList<String>();
	reloaded = true;
	
	log.info("initialize... ");

	// _apptype 9 is what setAppAttr passes to getInitAppFields; the Page objects use 10 and 11
	// instead.
	_apptype =					9;			
	_appName =      			"M00042"; 
	_appNumber =        		42;	

	_library =      			"RALVOLIO";
	// With these values the prefix is "RALVOLIO_M00042".
	_prefix =    				_library +"_"+ _appName;
 					
//	initialize servlet and appConfig
	_context =  				getServletContext();
	// The shared servlet config is read from WEB-INF/classes, and the application file
	// "M00042p.xml" is read from _configFolderPath, which is the same folder unless preview mode
	// switched it.
	_realPath = 				_context.getRealPath(_sep +"WEB-INF"+ _sep +"classes"); 
	String _configFolderPath = _realPath;	
	if ( forPreview )	
		_configFolderPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
	_appConfig = getConfiguration( 	_apptype, 
														_realPath, 
														"mrc_servlet_config.xml",
														true,
														_configFolderPath,
														_appName +"p.xml",
														true);   		
	// setAppAttr builds theAppFields through getInitAppFields, which reads _appConfig.dbtype, so
	// it has to run after getConfiguration and before initialization.
	setAppAttr();
	initialization(_appConfig, false, false);	
	log.info("initialization of "+ _appName +" completed.");													

}


public void doPost(HttpServletRequest req, HttpServletResponse res) 
throws ServletException, IOException
{
	// POST and GET share one path, so form posts and links are handled the same way.
	doGet(req, res);
} 


//routine to respond the session variables reading, system level error etc. 
//Servlet always has the job to get the session values set up. 
public void doGet(HttpServletRequest request, HttpServletResponse response) 
throws ServletException, IOException
{	
//	set appInitization
	appInit(request, response);

//	set generic requests.
	String msg0 = getRequests(request, response);	
	// A non-null result from getRequests means the generic request handling has already answered,
	// so nothing more is written.
	if (msg0 != null) {
		return;	
	}
	log.info("=====> "+ _library +"/"+ _appName +" starts...");
					
	// A configuration load failure is reported as HTTP 500 carrying the stored reason, before any
	// Page is built, because Page's constructor reads _appConfig.
	if ( _appConfig.errorMsg != null ) {
		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+ _appConfig.errorMsg); 
		return;
	}
	
//	set Retrieval generic Page(beans) and get variable from session cookies.
		Page retPage = new Page(this, request, response, 11);

		// The servlet context is set on the retrieval page only; the maintainer page below does
		// not get it here.
		retPage.context = getServletContext();
		
		// A result of 1 means the session step has already answered the request.
		int escape = retPage.getActionBySession1(request, firstimeload);
		if (escape == 1) { 
			return;
		}
		
//	set value of input(request) to page objects.
		retPage.setProperties(request, response);

//  set system level values at middle tire
		setSystemValues(retPage.request, retPage.myAppFields);
		
// try to login if it is not yet logged in
	if ( retPage.tryToLogin(request, response, retPage) ) {
			// A true result from tryToLogin means the login step has produced the response.
			return;
		}

			MyRetrieval ret = new MyRetrieval(); // local class object		
			// requestType 1 is the AJAX case that doRetHTML answers without HTML; it is served by
			// retrieval alone, with no maintainer page, unless ajaxStopped is set.
			if ( retPage.requestType == 1 && ! retPage.ajaxStopped ) {
				ret.doRetireval(retPage, null);
				return;
			}			

//		set up the page for maintainer.
			Page mntPage = new Page(this, request, response, 10);
			// Unlike the retrieval page, the maintainer page uses getActionBySession and ignores
			// its result, so it has no early return at this point.
			mntPage.getActionBySession(request, firstimeload);		
			mntPage.setProperties(request, response);
			MyMaintainer mnt = new MyMaintainer();
		// Mode 0 renders only the maintainer, with its own template name "M00042m.html" and
		// makepage true so the page is always produced.
		if (retPage.work_with == 0) {  		// make Maintainer page
				mntPage.pageName1 = _appName +"m.html";
				mnt.doMaintainer(mntPage, true);
		}
		else if (retPage.work_with == 1) { // W/R mode
				// Action 55 or a non-null action mode means a maintenance step is pending. On the
				// first load the request is redirected to "RALVOLIO.M00042s" instead, and this
				// return also skips the firstimeload reset at the end.
				if (mntPage.action == 55 || mntPage.action_mode != null) {
					if ( firstimeload ) {
						MrcMethod.redirectTo(response, _library +"."+ _appName +"s", null, null);	
						return;
					}
//	treated like a refresh action
					retPage.action = 9;
					retPage.setRefreshProperties();
				}	

				// With makepage false, doHTML renders only when there is a message, and in mode 1
				// it never sends the page; its data tree is embedded under "maintainer" by
				// doRetHTML below.
				mnt.doMaintainer(mntPage, false);

				ret.doRetireval(retPage, mntPage);
		}
		else if (retPage.work_with == 2) { // select mode

				if (mntPage.action == 55 || mntPage.action_mode != null) {
					if ( firstimeload ) {
						MrcMethod.redirectTo(response, _library +"."+ _appName +"s", null, null);	
						return;
					}
					// In select mode only one page is produced: the maintainer renders itself
					// except on action 55, and the list is shown only when no maintenance step is
					// pending.
					mnt.doMaintainer(mntPage, ( mntPage.action != 55 ) ); 
				}
				else		
				ret.doRetireval(retPage, mntPage);
				
	  }	else
	  		if ( retPage.work_with == 3 ) {
				// Mode 3 shows the list with no maintainer data tree.
				ret.doRetireval(retPage, null);
				}
				
		// Reached only when no branch above returned, so a request that returned early leaves
		// firstimeload set for the next request.
		if ( firstimeload ) { firstimeload = false; }
	} 
	



	/**
	 * Inner class, so it reads the servlet's _formEditor, _skeleton, _library and reloaded fields
	 * directly.
	 */
	class MyRetrieval
	{ 	

		public MyRetrieval() { } 
		
		
		/**
		 * retResetNew returns true on an error. On false the query runs. On true with no runtime
		 * message yet, each field with a non-empty editError is passed to setRuntimemsg as "desc:
		 * error". doRetHTML runs in both cases, so an error page is still rendered or sent.
		 */
		void doRetireval(Page retPage, Page mntPage) { 

			if ( ! retResetNew(retPage) ) {
				init_Query(retPage);
			}
			else if ( retPage.errMsg.getRuntimemsg().length() == 0 ) {   	// input errors 
				AppField fld;
				for (int i=0; i < retPage.myAppFields.size(); i++) {
					fld = (AppField) retPage.myAppFields.get(i);
					if (fld.editError != null && fld.editError.length() > 0) {
						retPage.errMsg.setRuntimemsg(fld.desc +": "+ fld.editError);
					}
				}
			}

//			SC: return error or records
			doRetHTML(retPage, mntPage);
		}
		
		
//		check smartlink, criteria and other restiction. set call init_Query
		boolean retResetNew(Page myPage) {
			
			// Both flags start true; only the checks below can clear inputOK, and gotoQuery is not
			// changed in this method.
			myPage.inputOK = true;
			myPage.gotoQuery = true;
 			
			// Only action 0 reads the user input and rebuilds records1 and filterRecord1. On other
			// actions both keep whatever the page already holds, and doRetHTML still reads element
			// 0 of each.
			if ( myPage.action == 0 ) {
				myPage.get_SetUserInputValues1(0);

//				key fields
				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
				myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);

				// The field check runs only when the smart link check passes, so at most one set
				// of errors comes from these two steps.
				myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);

				if (myPage.inputOK) {
					myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
				}
			} 			

// 			check access authority
			String appSec = appSec(myPage.request);
			// Any security result other than "OK" becomes the runtime message and counts as an
			// error whatever the input checks said; otherwise the result is the inverse of
			// inputOK.
			if ( ! appSec.equals("OK") ) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}
			else {
				return ! myPage.inputOK;
 			}	
		
		}
		
		
//		return dataSet and/or set errmsg
		void init_Query(Page myPage) {
			
			// A new Retrieval per call; the finally block destroys it on every exit, including the
			// AJAX return and exceptions.
			Retrieval rtrvl =  new Retrieval(myPage); 
			
			try {
				if ( myPage.gotoQuery ) {
					
					if ( myPage.action == 0 ) {
						// Field values are copied to their database work values only for action 0,
						// the same case in which retResetNew read fresh input.
						rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
					}	
					
					
					myPage.prepareToStartRetrieval(rtrvl);

					String[][] cdt = null;

					int result;
					result = rtrvl.process();
					// 4 turns the returned rows into RecordBeans, 5 clears the records, and 6
					// sends the AJAX set and returns before setRecordsToDisplay. Any other result
					// leaves records as they were.
					switch (result) {
						case 4:
							cdt = rtrvl.getRecords();
	
		//					set beans and return records	
							myPage.records = myPage.createRecord(cdt);
							break;
		
						case 5:
						    myPage.records = null;
							break;

						case 6:				
//							AJAX reply, records are not displayed
							MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
							return;
					}
					
				}
				else {
					// Reached only when gotoQuery is false: no records, every access flag set to
					// 2, and a not-authorized message.
					myPage.records = null;
					myPage.authorized = false;  
					myPage.setAccessAbility(2,2,2,2,2);
					myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");			
				}	  

			} catch (Exception e) {
			    // On an exception the records keep their earlier value, and the error is recorded
			    // in errMsg for the page instead of being rethrown.
			    e.printStackTrace();
		 		MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
			}	
			finally {
				rtrvl.destroy();
				rtrvl = null;
			}
			
			// For each bean this copies DICTIONARY_o into DICTIONARY, so the shown value is the
			// stored original; a null list is skipped.
			myPage.setRecordsToDisplay(myPage.records);

		} // init_Query()


//	  	set up output data and display it.
		void doRetHTML(Page myPage, Page mntPage) {
		 
//			 AJAX reply
			if ( myPage.requestType == 1) {
						// AJAX requests get no HTML; when ajaxStopped is set nothing is sent from
						// here at all.
						if ( ! myPage.ajaxStopped ) {
		 					MrcMethod.sendBackToAjax(myPage, null, 1 );
 					}
				return;	
			}			

		myPage.setButtonView();
		
		myPage.message = myPage.errMsg.getRuntimemsg();
		 
//	  create data model object.
		int rows = 0;	

            // A null or empty list becomes an empty list, so "table_rows" is never null and the
            // loop below runs zero times.
            if ( myPage.records != null && myPage.records.size() != 0 ) {
				rows = myPage.records.size();		
	        } else {
		    	myPage.records = new ArrayList(); 
	        }

	        myPage.pageDataTree = new HashMap();
	        
            Visitor visitor = getVisitor( myPage.request );		
            // A visitor without a login user gets "" as user, so the template does not receive a
            // null user.
            visitor.setUser( ( visitor.getLoginUser() == null ? "" : visitor.getLoginUser() ) );
            myPage.pageDataTree.put( "visitor", visitor );
            myPage.pageDataTree.put( "toblank", new EmptyTransform() );

			  // The search and link beans get doformat false, so their getters return raw values;
			  // table rows get doformat true and are formatted through MrcDataFormator.
			  RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
			  searchBean.setOption(myPage, false);
			  RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
			  slinkBean.setOption(myPage, false);

			  List RecordBeanList = new ArrayList();  

			  // "row0" is the first bean and "row" the last; with 3 rows they are indexes 0 and 2,
			  // and with 1 row both name the same bean.
			  for( int i = 0; i < rows; i++ ) {
			  	RecordBean tableBean = (RecordBean) myPage.records.get(i);
	 	        tableBean.setOption(myPage, true);

			  	RecordBeanList.add(tableBean);
			  	
			  	if( i == 0 ) {
		            myPage.pageDataTree.put( "row0", tableBean );
		        }

			  	if( i == rows - 1 ) {
		            myPage.pageDataTree.put( "row", tableBean );
		        }

		      }

		      myPage.pageDataTree.put( "search", searchBean );
			  myPage.pageDataTree.put( "link", slinkBean );

			  if( rows == 0 ) {

				// With no rows, "row" falls back to the link bean, so the template always finds a
				// "row" entry.
				myPage.pageDataTree.put( "row", slinkBean );
			  }

		      myPage.pageDataTree.put( "table_rows", RecordBeanList );

	        myPage.pageDataTree.put( "page", myPage );
	        myPage.pageDataTree.put( "myView", myPage.session.getAttribute("currentview") );
	        myPage.pageDataTree.put( "view_select_list", myPage.myView.viewSelectList  );
	        // In W/R mode the maintainer's debug and caught messages move into this page's MrcMsg,
	        // then the maintainer page is pointed at that same MrcMsg object, and its data tree is
	        // nested under "maintainer".
	        if ( mntPage != null ) {
	        	myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
	        	myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
	        	mntPage.errMsg = myPage.errMsg;
	        	myPage.pageDataTree.put( "maintainer", mntPage.pageDataTree );
	        }
	        
	        PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);	
	        String userSkeleton = _skeleton;
	        // A non-blank pageName replaces the default _skeleton template.
	        if ( myPage.pageName != null && myPage.pageName.trim().length() > 0 )
	        	userSkeleton = myPage.pageName;
	        	
	        StringWriter writer = new StringWriter();	        
	        String  path = M00042s.this.getServletContext().getRealPath("");
	        // The last argument is 2 when this request rebuilt the configuration and the page's
	        // preview value is 0; otherwise it is that preview value.
	        pageMaker.makePage( myPage, myPage.pageDataTree, _library, 
	            userSkeleton, 
	            getClass(), writer, path, ( reloaded && myPage.preview == 0 ) ? 2:myPage.preview );

		// A failed send is only printed; cleanup with "M" runs in finally whether or not the send
		// succeeded.
		try {
			StringBuffer htmlstrbuf = writer.getBuffer();
			Utils.sendPage( htmlstrbuf.toString(), myPage.request, myPage.response,  M00042s.this.getServletContext(), myPage.debug);
		} catch (IOException e) {
						e.printStackTrace();
		} finally {
			M00042s.this.cleanup( myPage.request, myPage.response, "M");
		}

// not saved on refresh.
			if ( myPage.action != 9 ) {
				// Session values are saved for every action except the refresh action 9.
				myPage.putValuesToSession1();
			}
			
		}

	} // MyRetrieval


//	control/maintain 
	class MyMaintainer
	{ 
		
		/**
		 * Copied from the caller on each doMaintainer call; doHTML forces it true when there is a
		 * message, so errors are rendered even in W/R mode.
		 */
		private boolean makepage;
		
		public MyMaintainer() { }

		
		/**
		 * Handles one record (max_rows 1). With no action mode, the action comes from the request
		 * button. Apply-only modes and smart links restart at 0. Other modes keep action 3 or else
		 * read the button with 55 as the second argument. Errors from the checks or an exception
		 * set hasErrMsg, and the finally block renders unless a redirect was sent.
		 */
		void doMaintainer(Page myPage, boolean makepage) { 

			this.makepage = makepage;
			boolean hasErrMsg = false;
			
			myPage.max_rows = 1; 
			try {

//			set the action
			if ( myPage.action_mode == null ) {
				myPage.action = ActionButton.getAction(myPage.request, 0); 
			} else { 
//	apply-only modes (second char '_') and smart links start from action 0
				if ( myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1) {
					myPage.action = 0; }
				else {
					if (myPage.action != 3) { 
					myPage.action = ActionButton.getAction(myPage.request, 55); }
				}
			}
			

		// one_step runs a multi-step maintenance in one request. Mode letter A or a goes straight
		// to "AUR" with action 55. Any other letter, for example C, first runs "CVK" with action 0
		// to load the record; if that gives records other than records1, it runs "CUR" with action
		// 55.
		if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
			char mode = myPage.action_mode.charAt(0);
			if (mode == 'A' || mode == 'a') {
				myPage.action_mode = "AUR";
				myPage.action = 55;
				hasErrMsg = resetNew(myPage);
				if ( ! hasErrMsg ) {
					init_Query_Update(myPage);
				}
			} else {
				myPage.action_mode = mode +"VK";
				myPage.action = 0;
				hasErrMsg = resetNew(myPage);
				if ( ! hasErrMsg ) {
					init_Query_Update(myPage);
					// records equal to records1 means the load only echoed the input, as
					// init_Query_Update does on non-fetch results, so the update step is skipped.
					if ( myPage.records != null && myPage.records != myPage.records1 ) {
						myPage.action_mode  = mode +"UR";
						myPage.action = 55;
						hasErrMsg = resetNew(myPage);
						if ( ! hasErrMsg ) {			
							init_Query_Update(myPage);
						}
					}
				}
			} 
		}  
		else {

			// Without one_step, a single check and process pass runs with the action and mode set
			// above.
			hasErrMsg = resetNew(myPage);		
			if (! hasErrMsg ) {
				init_Query_Update(myPage);
				
			}
		}
		
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception is treated like an input error, so the finally block shows the user
			// input again.
			hasErrMsg = true;
		    
	 		MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
	 		
		} 
		
		finally {	

			// After a redirect the response is already committed, so nothing is rendered.
			if ( ! myPage.redirected ) {
//	on errors, show the user input with its error messages
			if ( hasErrMsg ) {
				// On errors the page shows the user's own input (records1) with the field's
				// editError copied into msgDICTIONARY, plus a generic message if no runtime
				// message was set.
				myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
				myPage.records = myPage.records1;
				if ( myPage.errMsg.getRuntimemsg().length() == 0 ) {
					myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
				}
			}

		// Rendering errors are caught on their own, so a template failure is recorded in errMsg
		// and not rethrown from the finally block.
		try {
				doHTML(myPage);
			} catch (Exception e) {
					e.printStackTrace();
		 		MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
		 		
			}	

		}
			
		}
			
	}

//		check smartlink, criteria and other restiction. set call init_Query_Update
		boolean resetNew(Page myPage) {
				
			// Reads the user input, counting the supplied values, and rebuilds records1 from field
			// value 1. Input checks run only for action 0 or above 3. The return value comes from
			// the security check and checkAccessibility only; inputOK set here is left on the page
			// and is not part of the result.
			myPage.prepareToStartMaintainer(); 	
			int counter = myPage.get_SetUserInputValues();

			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);

			myPage.inputOK = true;
			myPage.gotoQuery = true; 
			
			if ( myPage.action == 0 || myPage.action > 3 ) {
 			
					if ( myPage.action_mode == null || myPage.switch_mode ) {

						// With switch_mode set, keys and then non-keys are checked, except for
						// modes starting with A.
						if ( myPage.switch_mode && ! myPage.action_mode.startsWith("A") ) { 
							myPage.inputOK = validityCheck(myPage, true);
				
							if (myPage.inputOK) {
								myPage.inputOK = validityCheck(myPage, false);
							}
						}
					} else {
						if ( myPage.action_mode.startsWith("A") ) {
							if ( myPage.action_mode.startsWith("AUR") ) {
									// The non-short-circuit & runs both checks, so key and non-key
									// errors are collected together.
									myPage.inputOK = 
										validityCheck(myPage, true)
										& validityCheck(myPage, false);
							}
						}
						else {
//							check key fields and upload file
							if ( myPage.action_mode.endsWith("UUR") || myPage.action_mode.endsWith("DUR")) {
								// Modes ending in UUR or DUR check the keys first and the other
								// fields only if the keys pass.
								myPage.inputOK = validityCheck(myPage, true);
								if (myPage.inputOK) {
									myPage.inputOK = validityCheck(myPage, false);
								}
							} else {
								// Other update modes check only non-key fields, and only when the
								// user supplied at least one value.
								if (myPage.inputOK && counter > 0 
				                     && (
                                       myPage.action_mode.endsWith("UR")
                                       ) ) {
									myPage.inputOK = validityCheck(myPage, false);
								}
							}
						}
					} 
			} 	

// 			check access authority
			String appSec = appSec(myPage.request);
			if ( ! appSec.equals("OK") ) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}
			else {
				return ! myPage.checkAccessibility() ;
 			}
		
		}

		
//		return dataSet and/or set errmsg
		void init_Query_Update(Page myPage) {
			
			// One Maintainer per call; the finally block destroys it even after a redirect return.
			Maintainer mt =  new Maintainer(myPage); 
			try {
				if ( myPage.gotoQuery ) {

				// Processing needs a mode, an action other than 3, and either _queryto_update or
				// no mode switch; otherwise the records are initialized from records1 without a
				// database call.
				if ( myPage.action_mode != null && myPage.action != 3
					&& ( myPage._queryto_update || ! myPage.switch_mode ) ) {
					// Outside one_step, an "AVK" mode only prepares an input record and does not
					// call process.
					if ( ! myPage.one_step && myPage.action_mode.startsWith("AVK") ) {
					myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
					} else {
					mt.setFieldDBWorkValue(myPage.myAppFields);
					myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);

						String[][] dataTable = null;
						int result = mt.process();			
						myPage.sqlStatement = mt.stmtStr.clone();
						// Rebuilt from field value 2 after process, so the record reflects any
						// field values changed during processing.
						myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
							
						// 0 is success: it may redirect by the mode letter, otherwise sets the
						// mode to VK. In select mode with debug below 2 it sends the browser to
						// "RALVOLIO.M00042s?refresh=1". In all other cases it starts a blank
						// record. 1, 2 and 5 show the input again, 1 also resetting to VK. 3
						// fetches again with action 0. 4 shows the fetched rows.
						switch (result) {
							case 0:
								if ( mt.tryToRedirect(myPage.action_mode.charAt(0)) ) {
									myPage.redirected = true;
									return;
								}
								
								myPage.actionmode.setAction_Modes(
									myPage.action, 
									 "VK");
								
								if (  myPage.work_with == 2 && myPage.debug < 2 ) {
									String url = _library +"."+ _appName +"s?refresh=1";
									MrcMethod.redirectTo(myPage.response, url.trim(), null, null);	
						 		 	return;
								}
								
								dataTable = mt.getRecords();
								// Passing null makes getInitializedRecords build max_rows blank
								// beans and write them back to the fields.
								myPage.records = myPage.getInitializedRecords(mt, null, false);	//false->update appfield
								
								break;

							case 1:
								myPage.actionmode.setAction_Modes(
									myPage.action, 
									 "VK");
						    	myPage.records = myPage.records1;
								break;

							case 2:
								myPage.records = myPage.records1;
								break;

							case 3:
			//  		request to get the new data from database 															    
								mt.action = 0;
								myPage.action = 0;
								
								// Only a result of 4 from the second call replaces the records;
								// otherwise the value set from field value 2 stays.
								if ( mt.process() == 4 ) {
									dataTable = mt.getRecords();
									myPage.records = myPage.createRecord(dataTable);
								}
								break;

							case 4:
								dataTable = mt.getRecords();
//								bring records of datatable to page's records
								myPage.records = myPage.createRecord(dataTable);	
								break;

							case 5:
							    myPage.records = myPage.records1;
								break;
				  			}
					}
				} else {
					myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
				}
					
				} else {
					// gotoQuery false: the input record is shown, marked not authorized, with
					// every access flag at 2.
					myPage.records = myPage.records1;
					myPage.authorized = false;  
					myPage.setAccessAbility(2,2,2,2,2);
					myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");			
				}	  

			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
		 		
		 		// In select mode with debug below 2, an error also sends the browser back to the
		 		// refreshed list.
		 		if (  myPage.work_with == 2 && myPage.debug < 2 ) {
					String url = _library +"."+ _appName +"s?refresh=1";
					MrcMethod.redirectTo(myPage.response, url.trim(), null, null);	
		 		 	return;
				}
				
			} finally {
				mt.destroy();
				mt = null;
			}
			
			myPage.setRecordsToDisplay(myPage.records);

		}
		
		
		/**
		 * Checks key or non-key fields, then uploads with the same keyOnly flag, but only if the
		 * field check passed; errors go to errMsg.
		 */
		boolean validityCheck(Page myPage, boolean keyOnly) {
			boolean inputOK = true;

			if ( keyOnly )
				inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
			else
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
			
				if ( inputOK ) {			
					inputOK = _formEditor.checkUpload(myPage, keyOnly );
				}
			
			
			return inputOK;
		}
		
		
// 		use freemarker
		void doHTML(Page myPage) {
			// Any runtime message forces the page to be built even when the caller passed makepage
			// false.
			myPage.message = myPage.errMsg.getRuntimemsg();

			if ( myPage.message != null && myPage.message.length() > 0 ) makepage = true;
	 
//	  create data model object.
		if ( myPage.records == null || myPage.records.size() == 0  ) {
			// With nothing to show, the mode becomes the update action with "VK", and the input
			// records are shown.
			myPage.actionmode.setAction_Modes(
				myPage.actionmode.getUpdateAction(myPage.action_mode)
				    , "VK");
			myPage.records = myPage.records1;
		}
		myPage.pageDataTree = new HashMap();

        Visitor visitor = getVisitor(myPage.request);
        visitor.setUser((visitor.getLoginUser() == null ? "" : visitor.getLoginUser()));
        myPage.pageDataTree.put("visitor", visitor);
        myPage.pageDataTree.put("toblank", new EmptyTransform());
			

			int rows = myPage.records.size();
		    // If records1 is also empty, a new bean with index 0 and the current mode is used, so
		    // "row" is never missing.
		    RecordBean outputrcdbean = ( rows > 0 ) ? 
			  (RecordBean) myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
			  
			// Values are formatted only when there is no runtime error, so input that failed a
			// check is shown as the user typed it.
			outputrcdbean.setOption(myPage, ! myPage.errMsg.hasRuntimeErr);

			myPage.pageDataTree.put( "row", outputrcdbean );
		
        myPage.pageDataTree.put("page", myPage);
        myPage.pageDataTree.put("view_select_list", ""  );
     
	    if (makepage) {
	    
	        PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);	
	        String userSkeleton = _skeleton;
	        if ( myPage.pageName1 != null && myPage.pageName1.trim().length() > 0 )
	        	userSkeleton = myPage.pageName1;
	        	
	        StringWriter writer = new StringWriter();
	        
	        String  path = M00042s.this.getServletContext().getRealPath("");
	        // This makePage variant returns a message; a message together with empty output is
	        // reported as HTTP 500.
	        String msg = pageMaker.makePage( myPage.pageDataTree, _library,
	            userSkeleton, 
	            getClass(), 
	            writer, path, ( reloaded && myPage.preview == 0 ) ?2:myPage.preview);

			try {

				if (msg != null && writer.toString().length() == 0) {
					myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+ msg); 
					return;
				} else {

					StringBuffer htmlstrbuf = writer.getBuffer();
//			in W/R mode the page is not sent from here
					if (myPage.work_with != 1) {
						Utils.sendPage( htmlstrbuf.toString(), myPage.request, myPage.response,  M00042s.this.getServletContext(), myPage.debug);
					}
				} 
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// cleanup runs even when the page was built but not sent in W/R mode.
				M00042s.this.cleanup( myPage.request, myPage.response, "M" );
			}

		}

// only saved for actions outside 1..3.
		if ( myPage.action < 1 || myPage.action > 3 ) {
			myPage.putValuesToSession();
		}

		}

	} //MyMaintainer
	
	void setSystemValues(HttpServletRequest req, List appfields)	{
		
	    CalcUtil mycal = new CalcUtil();
		String val = "";
		
		return;
	}
	
	
	
	/**
	 * Bean for one row with the DICTIONARY value in several forms: the shown value, the original
	 * (_o), the filter value and operator, and an error message. Setters turn null into "", via
	 * beanGet or, for the operator, the same test written inline. getPropertyDescriptors lists the
	 * properties explicitly, and rcdindex1 reads as the 1-based index (0 gives 1) but writes
	 * through setRcdindex. setOption must run before getDICTIONARY or getVal_DICTIONARY, because
	 * getFormatedValue reads myPage.myAppFields.
	 */
	public static class RecordBean extends SimpleBeanInfo implements Cloneable {
	
		private int rcdindex;
		private String actionMode;	
		private String rls_DICTIONARY;
	 	private String val_DICTIONARY;
	 	private String DICTIONARY;
		private String msgDICTIONARY;
		/**
		 * Holds the stored value: setRecordsToDisplay copies it into DICTIONARY, and
		 * setRecordToAppField writes it into the field list.
		 */
		private String DICTIONARY_o;

		Page myPage;
		boolean doformat;
	
	    public RecordBean() {	}
	
	    public RecordBean(int rcdindex, String actionMode) {
			this.rcdindex = rcdindex;
			this.actionMode = actionMode;
		}
	
		public void setRcdindex(int i) {
			rcdindex = i;
		}
	
		public int getRcdindex() {
			return rcdindex;
		} 
		
	  public int getRcdindex1() {
	  		return rcdindex+1;
	  } 
	
		public void setActionMode(String s) {
			actionMode = s;
		}
	
		public String getActionMode() {
			return actionMode;
		}
	
		public String getRls_DICTIONARY() {
			return rls_DICTIONARY;
		}
	
		public void setRls_DICTIONARY(String str) {
			rls_DICTIONARY = (str == null) ? "" : str;
		}
	
		public String getVal_DICTIONARY() {
			return getFormatedValue("DICTIONARY", val_DICTIONARY, true);
		}
	
		public void setVal_DICTIONARY(String str) {
			val_DICTIONARY = beanGet(str);
		}

		public String getDICTIONARY() {
			return getFormatedValue("DICTIONARY", DICTIONARY, false);
		}
	
		public void setDICTIONARY(String str) {
			DICTIONARY = beanGet(str);
		}
	
		public String getMsgDICTIONARY() {
			return beanGet(msgDICTIONARY);
		}
	
		public void setMsgDICTIONARY(String str) {
			msgDICTIONARY = beanGet(str);
		}
	
		public String getDICTIONARY_o() {
			return beanGet(DICTIONARY_o);
		}
	
		public void setDICTIONARY_o(String str) {
			DICTIONARY_o = beanGet(str);
		}
		
		String beanGet(String str) {
			return (str == null) ? "" : str;
		}		
	
	    public PropertyDescriptor[] getPropertyDescriptors() {
	        try {
	
				PropertyDescriptor[] pd = {
	            new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),
	            new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),
				new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),
	            new PropertyDescriptor("rls_DICTIONARY", getClass(), "getRls_DICTIONARY", "setRls_DICTIONARY"),
	            new PropertyDescriptor("val_DICTIONARY", getClass(), "getVal_DICTIONARY", "setVal_DICTIONARY"),
				new PropertyDescriptor("DICTIONARY", getClass(), "getDICTIONARY", "setDICTIONARY"),
				new PropertyDescriptor("DICTIONARY_o", getClass(), "getDICTIONARY_o", "setDICTIONARY_o"),
				new PropertyDescriptor("msgDICTIONARY", getClass(), "getMsgDICTIONARY", "setMsgDICTIONARY")};
				return pd;
	
	        } catch (IntrospectionException e) {
	            // An IntrospectionException here can only come from the fixed names above, so it
	            // is raised as an Error.
	            throw new Error(e.toString());
	        }
	    }

		void setOption(Page myPage, boolean doformat) {
			this.myPage = myPage;
			this.doformat = doformat;
		}

		String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
			AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			valstr = ( doformat ) ? MrcDataFormator.format(valstr, fld) : valstr;
			return valstr;
		}
		
	    /**
	     * Object.clone is shallow, so a clone shares myPage and the same String values.
	     */
	    public Object clone() {
	        try { 
	            return (RecordBean)super.clone();
	        } catch(CloneNotSupportedException e) {
	            throw new InternalError(e.toString());
	        }
	    }
	
	}

	
	/**
	 * Request-scoped page state. The constructor reads app._appConfig and the visitor's login
	 * user, so appInit must already have loaded the configuration. app_type is passed to
	 * getInitAppFields, so each page gets its own new AppField list.
	 */
	public class Page extends MrcPage
	{
	    
	    public Page(M00042s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
	    	this.app = app;
	        this.request = request;
	        this.response = response;
	        session = request.getSession();
	        userName = app.getVisitor(request).getLoginUser();
	        appName = app._appName;
	        this.errMsg = new MrcMsg(app._library, app._appName, 
	            app._appConfig.messages, app._appConfig.dbtype);
	        this.app_type = app_type;
	        myAppFields = appFields();
	        actionmode = new ActionMode(this);
	    }
		
		public List appFields()	{
			return M00042s.this.getInitAppFields(app_type);
		}

		/**
		 * Returns num beans indexed 0 to num-1, each carrying the current action_mode.
		 */
		List getBlankRecords(int num) {
			List rcdls = new ArrayList();
			for (int i=0; i < num; i++) {
				rcdls.add(new RecordBean(i, action_mode));
			}
			return rcdls;
		}	

	    /**
	     * After a successful maintenance step the mode is cleared, so the default modes apply;
	     * otherwise the update action is set with "VK". action_mode is then taken from actionmode.
	     * A null rcd gives max_rows blank beans, whose DICTIONARY_o is written to the fields with
	     * tovalue 0; a non-null rcd is returned as given.
	     */
	    List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {

			if (mt.successful) {
			action_mode = null;
			}

			char initMode = 'A';
			if ( action_mode == null ) {    
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			} else {
				actionmode.setAction_Modes(
					actionmode.getUpdateAction(action_mode)
				  , "VK");
				initMode = action_mode.charAt(0);
			}
			
			action_mode = actionmode.action_mode;
			
			if (rcd == null) {
				records = getBlankRecords(max_rows);
			} else {
				records = rcd;
			}
	
			if ( rcd != null ) {
				records = rcd;
			}
			
			if (rcd == null) {
				setRecordToAppField(records, 0);
			}
			

		return records;	
	        
	    }

		/**
		 * One bean per row, taking column 0 as DICTIONARY_o, with the row position as index; for
		 * example rows {"A"},{"B"} give beans 0 and 1 holding "A" and "B". An empty table gives an
		 * empty list.
		 */
		public List createRecord(String[][] dataTable) {
		    List rcd = new ArrayList();
	
		//      next parts get the data from the database
		    for( int i = 0; i < dataTable.length; i++ ) {
		        RecordBean rcdbean = new RecordBean(i, action_mode);
		        rcdbean.setDICTIONARY_o(dataTable[i][0]);
		        rcd.add(rcdbean);
		    }
		    return rcd;
		}


        void setRecordToAppField(List rcds, int tovalue) {

        	if ( rcds == null ) return;
        	
	    	int size = rcds.size();
        	
        	for ( int i = 0; i < size; i++ ) {
        		RecordBean rcdbean = (RecordBean) rcds.get(i);
		        // Every bean writes to the same DICTIONARY field, so with several beans the last
		        // one's value remains; with max_rows 1 there is a single write.
		        MrcMethod.setAppFieldValue(myAppFields, "DICTIONARY", rcdbean.DICTIONARY_o, tovalue);
			}
		
        }

        // set up a record from the field values
		List setFieldToRecord(List fields, int fromvalue) {

			// A single bean from field value fromvalue, with DICTIONARY_o set to the same value,
			// so the shown and original values start equal.
			RecordBean rcdbean = new RecordBean(0, action_mode);
			
			rcdbean.setDICTIONARY(MrcMethod.getAppFieldValue(fields, "DICTIONARY", fromvalue));

			rcdbean.setDICTIONARY_o(rcdbean.DICTIONARY);
			
			List rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}
 		
			public void setDropdown(List fields)	{
				

		}
		
	// Create filter RecordBeans
		List setFilterToRecord(List fields, int fromvalue) { 
			// The filter bean takes its operator from selector 2 and its value from selector 1 of
			// the field, and mirrors the value into DICTIONARY and DICTIONARY_o; its action mode
			// stays null.
			RecordBean rcdbean = new RecordBean(0, null);
			rcdbean.setRls_DICTIONARY(MrcMethod.getAppFieldValue(fields, "DICTIONARY", fromvalue, 2));
			rcdbean.setVal_DICTIONARY(MrcMethod.getAppFieldValue(fields, "DICTIONARY", fromvalue, 1));
			rcdbean.setDICTIONARY(rcdbean.val_DICTIONARY);
			
			rcdbean.setDICTIONARY_o(rcdbean.val_DICTIONARY);
			
			List rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd; 
		}

		void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
		
			// Copies the field's current editError into the bean so the template can show it next
			// to the input.
			rcdbean.setMsgDICTIONARY(MrcMethod.getFieldByName(myAppFields, "DICTIONARY").editError);
		}
		
		void setRecordsToDisplay(List records) {
			// A null list leaves nothing to update.
			if ( records == null ) return;
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				RecordBean rcdbean = (RecordBean) iter.next();
				rcdbean.setDICTIONARY(rcdbean.getDICTIONARY_o());
			}
		}
		
	
	}
	

	/**
	 * Describes the SQL source: sqlFiles holds the main table at index 0 followed by any join
	 * files, and with sqlJoinFile null only the main table is added. The join, where and logical
	 * settings are stored in the inherited fields, and theAppFields is built for _apptype.
	 */
	void setAppAttr() {
  		String sqlFile = "RALVOLIO.DICTIONARY T01";
   		boolean hasJoinFile = false; 
 		String[] sqlJoinFile = null;
 		String[] sqlJoins = null;
 		String sqlJoinType = null;
 		String[] logicals = new String[]{};
 		String[] logicalFields = new String[]{};
	    String[][] sqlWhere = null; 

	    sqlFiles = new ArrayList();
	    sqlFiles.add(0, sqlFile);
 	    if ( sqlJoinFile != null ) {
	    	for (int i=0; i< sqlJoinFile.length; i++) {
		    	sqlFiles.add(i+1, sqlJoinFile[i]);
	    	}
 	    }
	
		super.sqlJoinType = sqlJoinType;
		super.sqlJoins = sqlJoins;
      	super.sqlWhere = sqlWhere;
      	super.logicals = logicals;
      	super.logicalFields = logicalFields;
 		theAppFields = getInitAppFields(_apptype);
 
   }
   
   
	/**
	 * Builds the field list: a single DICTIONARY field marked as key 1 in ascending order, then
	 * addLogicals appends entries for the logicals set in setAppAttr. _appConfig must be loaded,
	 * since dbtype is read from it.
	 */
	List getInitAppFields(int app_type) {
	  
		List appflds = new ArrayList();
		AppField fld = null;
	  int dbType = _appConfig.dbtype;
	  
		fld = new AppField(	dbType,
						app_type, 
						1,
						0,
						"DICTIONARY",				
						"DICTIONARY",
						"DICTIONARY",
						"",
						"",
						50, 50, "  ", "B", "", "", "", "", false, "", "", false, datetime,
						_appConfig.rightalign);
						
	 	fld.setKey(1, "ASC", null, null); 
		appflds.add(fld);
		addLogicals(appflds);
	 	return appflds;			
	}

	
}
