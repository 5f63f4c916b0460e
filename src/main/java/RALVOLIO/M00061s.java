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

/**
 * Servlet for table RALVOLIO.EMAILDIST that serves a retrieval (list) page and a maintainer
 * (single-record) page. doGet picks which of them run from the retrieval page's work_with value.
 */
public class M00061s extends MrcWebApp {

	private Logger log = LogManager.getLogger(M00061s.class);
	private boolean reloaded;
	private boolean forPreview;
	
	public void init() throws ServletException {
	    super.init();
	    firstimeload=true;
	}

	void appInit(HttpServletRequest request, HttpServletResponse response){
		
		boolean wasPreview = forPreview;
		forPreview = false;
		reloaded = false;
		// Configuration is rebuilt only on first load, when the "init" parameter is nonzero, or
		// when the "preview" parameter is nonzero. Every other request returns here and keeps the
		// configuration already loaded.
		if (firstimeload || MrcMethod.getParamValue(request,"init",0)!=0){
			// exposed for reload to properties file in classpath
		}else {
			if (MrcMethod.getParamValue(request,"preview",0)!=0){ // for preview
				forPreview = true;
			}else {
			  if (reloaded || wasPreview ){
				 // continue to reload.
			  }else {
				 return ;
			  }
			}
		}
		// The location list is reset before a reload so entries from an earlier load do not
		// remain.
		_objectLocations = new ArrayList <String>();
		reloaded = true;
		
		log.info("initialize... ");
		
		_apptype=9;            //**** may be changed for differnt app ***
		_appName="M00061";     //**** may be changed for differnt app ****
		_appNumber=61;         //**** may be changed for differnt app ****
		_library="RALVOLIO"; //**** may be changed for differnt app ****
		// For example "RALVOLIO" + "_" + "M00061" gives "RALVOLIO_M00061".
		_prefix = _library + "_" + _appName;
		
        _context = getServletContext();
		
		// Both paths start at WEB-INF/classes. Only _appPath is replaced for preview, so the
		// servlet config is still read from the classes directory.
		String _appPath = _realPath = _context.getRealPath(_sep+"WEB-INF"+_sep+"classes");
		
		if (forPreview){
			_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""),null);
		}
		_appConfig = getConfiguration(_apptype,_realPath,"mrc_servlet_config.xml", true,
				                                    _appPath, _appName+"p.xml",true);
		// This must follow getConfiguration, because getInitAppFields reads _appConfig.dbtype.
		setAppAttr();
		initialization(_appConfig,false,false);
		
		log.info("initialization of "+_appName + " completed.");
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res)	throws ServletException, IOException {
		// POST is handled exactly like GET.
		doGet(req,res);
	}
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
	    appInit(request,response);
		// A non-null result means the request was already answered, so nothing else may write to
		// the response.
		String msg0 = getRequests(request,response);
		if (msg0!=null)
			return;
		log.info("=====> " + _library + "/" + _appName+" starts...");
		if(_appConfig.errorMsg!=null){
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		Page retPage = new Page(this, request, response, 11); // retrieval page
		retPage.context = getServletContext();
		// A result of 1 means the request is dropped without output.
		int escape = retPage.getActionBySession1(request,firstimeload); // get action value from key field at beginning
		if (escape == 1) return; // exits if even any session exist (previous click)
		retPage.setProperties(request,response); 
	    setSystemValues(retPage.request,retPage.myAppFields);
	    // When this returns true, the login step has taken over the response.
	    if (retPage.tryToLogin(request, response, retPage)) return;
	    MyRetrieval ret = new MyRetrieval();
	    // An AJAX init request is answered by the retrieval alone, and no maintainer page is
	    // built.
	    if (retPage.requestType == 1 && !retPage.ajaxStopped){ // INIT request
	    	ret.doRetireval(retPage,null);
	    	return;
	    }
		Page mntPage = new Page(this, request, response, 10); // maintainer page
		mntPage.getActionBySession(request,firstimeload); // get action-mode/precondition from page field which handles bsPage problem
		mntPage.setProperties(request,response);
		MyMaintainer mnt = new MyMaintainer();
		// work_with 0 runs the maintainer only, as page "M00061m.html". 1 runs the maintainer and
		// then the retrieval, which embeds it. 2 runs one of the two. 3 runs the retrieval only.
		if (retPage.work_with == 0){ // not work with retrieval
			mntPage.pageName1 = _appName + "m.html";
			mnt.doMaintainer(mntPage,true);
		}else if (retPage.work_with == 1){ // work_with maintainer first
			if (mntPage.action == 55 || mntPage.action_mode != null){ // from maintainer (addnew,edit,view,delete)
				// A maintainer action arriving before any full load is redirected to the list
				// servlet, for example "RALVOLIO.M00061s".
				if (firstimeload){
					MrcMethod.redirectTo(response, _library + "." + _appName+"s", null, null);
					return;
				}
				   retPage.action=9; // enforces to query for records from table because it is new or edit request
				   retPage.setRefreshProperties();
			}
			// The maintainer runs first with makepage false so its pageDataTree exists when
			// doRetHTML puts it under "maintainer". Reversing the order would leave that entry
			// empty.
			mnt.doMaintainer(mntPage,false);
			ret.doRetireval(retPage, mntPage);
		}else if (retPage.work_with == 2){
			if (mntPage.action == 55 || mntPage.action_mode != null){
				if (firstimeload){
					MrcMethod.redirectTo(response, _library + "." + _appName+"s", null, null);
					return;
				}
				// Action 55 passes makepage false. Any other maintainer action renders its own
				// page.
				mnt.doMaintainer(mntPage,mntPage.action!=55 ); // self defined false for updated-sucess or error
			}else{
				ret.doRetireval(retPage,mntPage); // this is the case for self defined with execute filter
			}
		}else if (retPage.work_with == 3){
			ret.doRetireval(retPage, null);
		}

		// This is reached only after a full pass, so every early return above leaves firstimeload
		// true.
		if (firstimeload) firstimeload = false; // no longer first time load
	} // end of doGet
	
	class MyRetrieval{
		
		public MyRetrieval() {
		}
		
	    void doRetireval(Page retPage, Page mntPage){
		    	// When retResetNew reports an error the query is skipped. Each field with an edit
		    	// error overwrites the message, so the last such field in field order is the one
		    	// shown.
		    	if (!retResetNew(retPage)){ // ************* key processing or dummy processing
					init_Query(retPage);
				}else {  // for record haven't been created.
					if (retPage.errMsg.getRuntimemsg().length() == 0 ){
						for(int i=0; i<retPage.myAppFields.size();i++){
							AppField fld = (AppField) retPage.myAppFields.get(i);
						    if (fld.editError != null && fld.editError.length() > 0 ){
						    	retPage.errMsg.setRuntimemsg( fld.desc + ": " + fld.editError);
						    }
						}
					}
				}
	    	doRetHTML(retPage,mntPage);
	    	
	    }
	    
	    boolean retResetNew(Page myPage){

		    // The flag starts true so that requests with an action other than 0, which skip input
		    // checks, still reach the query.
		    myPage.inputOK = true; // to avoid errors in the dummy case
		    myPage.gotoQuery = true;
		    // Only action 0 reads user input and rebuilds records1 and filterRecord1. doRetHTML
		    // reads element 0 of both lists, so for other actions they must already be set on the
		    // page.
		    if (myPage.action == 0){
		    	myPage.get_SetUserInputValues1(0);
		    	myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1); // save sLink and filter values for restore use
//-------------------- filter -------------------------
		    	myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields,1);
		    	// The general check runs only if the smart-link check passes, so messages come
		    	// from the first failing check only.
		    	myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields,myPage.errMsg);
		    	if (myPage.inputOK)
		    	   myPage.inputOK = _formEditor.check(myPage.myAppFields,myPage.errMsg); // check user input
		    }
		    // Any result other than "OK" becomes the page message and blocks the query, even when
		    // the input was valid.
		    String appSec = appSec(myPage.request);
		    if (!appSec.equals("OK")){
		    	myPage.errMsg.setRuntimemsg(appSec);
		    	return true;
		    }

			return !myPage.inputOK;
		}
	    
	 void init_Query(Page myPage){
		 
		 Retrieval rtrvl = new Retrieval(myPage); // Model for retrieval
		 try{
			 if (myPage.gotoQuery){   //authorized and valid key
				 if (myPage.action==0) 
					 rtrvl.setFieldDBWorkValue(myPage.myAppFields,2); // set userinput values to AppField first time
				 myPage.prepareToStartRetrieval(rtrvl); // attributes for assign values from filter procedure (define in Page)
				 String[][] dataTable = null;
				 int result;
				 result = rtrvl.process();
				 // Result 4 builds records from the returned rows. Result 6 has already sent the
				 // AJAX reply. Result 5 means no rows. Any other value leaves records as they
				 // were.
				 switch (result){
				 case 4 :
					 dataTable = rtrvl.getRecords();
					 myPage.records = myPage.createRecord(dataTable);
					 break;
				 case 6 :
					 // The return still runs the finally block, so rtrvl is destroyed.
					 // setRecordsToDisplay is skipped.
					 MrcMethod.sendBackToAjax(myPage,rtrvl.getAjaxSet(),0); // not visible to rtrvl any more, ends here
					 return;
				 case 5:
				 	 myPage.records = null; // "Not a record to display" will be shown in page
				 	 break;
				 }
			 }else{
			 	myPage.records = null;
			 	myPage.authorized = false;
			 	myPage.setAccessAbility(2,2,2,2,2);
			 	myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
			 }
		 }catch (Exception e){
			 e.printStackTrace();
			 MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Retrieval in init_Query",e);
		 }finally{
			 rtrvl.destroy();
			 rtrvl = null;
		 }
		 myPage.setRecordsToDisplay(myPage.records);
		 
	 }

	 void doRetHTML(Page myPage, Page mntPage){
		 // AJAX requests get only the AJAX reply, or nothing when ajaxStopped is set, and never
		 // HTML.
		 if (myPage.requestType == 1){ 
			 if (!myPage.ajaxStopped)
				 MrcMethod.sendBackToAjax(myPage, null, 1); 
			 return;
		 }// myPage is Page for Retrieval
		 
		 myPage.setButtonView(); // set Maintainer buttons to view
		 myPage.message = myPage.errMsg.getRuntimemsg(); // from inside error
		 // The template always receives a list, possibly empty, and never null.
		 if (myPage.records == null || myPage.records.size() == 0)
			 myPage.records = new ArrayList() ; // to avoid unordered list problems
		 // for HTML mapping to records
		 myPage.pageDataTree = new HashMap();
		 
		 //----------- common objects -----------------
		 Visitor visitor = getVisitor(myPage.request);
		 // A missing login user is stored as "" so templates never see null.
		 visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
		 myPage.pageDataTree.put("visitor",visitor);
		 myPage.pageDataTree.put("toblank",new EmptyTransform());
		 //--------------------------------------------
		 
		 int rows = myPage.records.size();
		 // The search and link beans are built with formatting off. Only table rows, set to true
		 // below, pass through MrcDataFormator.
		 RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
		 searchBean.setOption(myPage,false);
		 RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
		 slinkBean.setOption(myPage,false);
		 List RecordBeanList = new ArrayList();
		 for(int i=0; i<rows; i++){
			 RecordBean tableBean = (RecordBean)myPage.records.get(i);
			 tableBean.setOption(myPage,true);
			 RecordBeanList.add(tableBean);
			 // With one row, "row0" and "row" are the same bean. With zero rows, "row" falls back
			 // to the link bean further down.
			 if (i == 0 )
				myPage.pageDataTree.put("row0",tableBean); // row0 is for first row
			 if (i == rows-1 )
				 myPage.pageDataTree.put("row",tableBean); // row is for last row
		 }
		 myPage.pageDataTree.put("search",searchBean); // for starup information			 
		 myPage.pageDataTree.put("link",slinkBean); // for starup information
		 if (rows == 0) 
			 myPage.pageDataTree.put("row",slinkBean); // row will be used to test any logic
		 myPage.pageDataTree.put("table_rows",RecordBeanList);
		 myPage.pageDataTree.put("page",myPage);
		 myPage.pageDataTree.put("myView", myPage.session.getAttribute("currentview"));
		 myPage.pageDataTree.put("view_select_list", myPage.myView.viewSelectList);
		 
		 // The maintainer's debug and caught messages are copied in first. The maintainer then
		 // shares this errMsg object, so both parts render the same messages.
		 if (mntPage != null){ // Maintainer part also shown in page
			 myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
			 myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
			 mntPage.errMsg = myPage.errMsg;
			 myPage.pageDataTree.put("maintainer",mntPage.pageDataTree);
		 }

		 PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);

		 String userSkeleton = _skeleton;
		 if (myPage.pageName!= null && myPage.pageName.trim().length()> 0)
			 userSkeleton = myPage.pageName;
		 StringWriter writer = new StringWriter();
		 String path = getServletContext().getRealPath("");
		 // The last argument is 2 when the app was reloaded and preview is 0, otherwise the page's
		 // preview value. For example reloaded with preview 0 gives 2, and reloaded with preview 1
		 // gives 1.
		 pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, getClass(), writer,path, reloaded?(myPage.preview==0?2:myPage.preview):myPage.preview);
		 try { 
			 StringBuffer htmlstrbuf = writer.getBuffer();

			 Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(),myPage.debug);
		 }catch (IOException e){
			 e.printStackTrace();
		 }finally{
			 // cleanup runs even when sending the page fails.
			 cleanup(myPage.request,myPage.response, "M");
		 }
		 // Action 9, the forced requery set in doGet, does not store values to the session.
		 if (myPage.action != 9)
	 	     myPage.putValuesToSession1(); // different with it in the maintainer (put a set of values to session)
	 }

	} // end of class MyRetrieval
	
	class MyMaintainer {
		private boolean makepage;
		
		public MyMaintainer() {
		}
		
		void doMaintainer(Page myPage, boolean makepage){
			
			this.makepage = makepage;
			boolean hasErrMsg = false; // for exception handling
			
			// The maintainer always works on a single record.
			myPage.max_rows = 1; // for grid mode

			try{
				// With no action mode the action is read with default 0. A mode whose second
				// character is '_', or an sLink request, gets action 0. Otherwise the action is
				// read with default 55, unless it is already 3.
				if (myPage.action_mode == null){
					myPage.action = ActionButton.getAction(myPage.request,0); // to make the case for faked maintainer case for work_with
				}else if (myPage.action_mode.charAt(1) == '_' || myPage.isSLink==1){
					myPage.action = 0; // for message and mail
				} else {
					if (myPage.action != 3){ // for shortcut case
					  myPage.action = ActionButton.getAction(myPage.request,55);	
					}
				}
				
				// gate routine for immeidate action
				if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_'
						&& myPage.action != 3){ // shortcut case goes through the two-step routine
  					    // One-step path. Mode 'A' or 'a' becomes "AUR" with action 55 and goes
  					    // straight to insert. Any other mode first looks up the key as "<mode>VK"
  					    // with action 0, and only if a record is found runs again as "<mode>UR"
  					    // with action 55. For example 'D' runs "DVK" and then "DUR".
  					    char mode = myPage.action_mode.charAt(0);
					    if (mode == 'A'|| mode == 'a'){ // add/copy new
					    	myPage.action_mode = "AUR";
					    	myPage.action = 55;
							hasErrMsg = resetNew(myPage);
							if (!hasErrMsg)
								init_Query_Update(myPage);
					    }else{
					    	myPage.action_mode = mode+"VK"; 
					    	myPage.action = 0;
					    	hasErrMsg = resetNew(myPage); // check key value
					    	if (!hasErrMsg) {
					    		init_Query_Update(myPage);
					    		// Records that are empty or fell back to records1 mean the key was not
					    		// found, so no update is attempted.
					    		if (myPage.records != null && myPage.records != myPage.records1 && myPage.records.size() > 0){ // if key value exists
					    			myPage.action_mode = mode+"UR";
									myPage.action = 55;
									hasErrMsg = resetNew(myPage);
									if (!hasErrMsg)
									   init_Query_Update(myPage);	
					    		}
					    	}
							
					    }
				}else{
				// gate routine for two-step through xxxM.html (addnew, edit, view, delete)
				hasErrMsg = resetNew(myPage); // check key value if mode!=null
				if (!hasErrMsg) {
					init_Query_Update(myPage);
				}
				}

			}catch (Exception e){
				 e.printStackTrace();
				 hasErrMsg = true;
				 MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in doMaintainer",e);
			}finally{
				// After a redirect the response is already used, so no HTML is written. On error
				// the page shows records1, the user's input, with per-field messages. A generic
				// message is used only if no other was set.
				if (!myPage.redirected){
				   if (hasErrMsg){
					   myPage.setUserInputErrMsg(myPage,(RecordBean) myPage.records1.get(0));
					   myPage.records = myPage.records1; //bring problem record with user input values to page
				       if (myPage.errMsg.getRuntimemsg().length() == 0)
					       myPage.errMsg.setRuntimemsg("invalid-input-found","Invalid Input Found");
				   }	
			       try{
			    	  doHTML(myPage);
			       }catch (Exception e){  	  
				   	  e.printStackTrace();
				   	  MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in doHTML",e);
				   }	
				}
			}
		} // end of doMaintainer
		
		boolean resetNew(Page myPage){
			// records1 is captured before validation so that failing input can be shown back with
			// its values.
			myPage.prepareToStartMaintainer(); // remove checked records from DBP
			int counter = myPage.get_SetUserInputValues();// set userinput values to AppField
			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1); // save sLink values for restore use
			myPage.inputOK = true; // for invalid input test
			myPage.gotoQuery = true;
			// Validation runs only for action 0 or above 3. "AUR" uses a non-short-circuit & so
			// keys and non-keys are both checked and all field messages are collected. Modes
			// ending "UUR" or "DUR" check non-keys only after keys pass. Other modes ending "UR"
			// check non-keys only when some input was read (counter > 0).
			if (myPage.action == 0 || myPage.action > 3){
				if (myPage.action_mode != null && !myPage.switch_mode){
				   if (myPage.action_mode.startsWith("A")){
					   if (myPage.action_mode.startsWith("AUR")){ // not have key fields for add_new
					       myPage.inputOK = validityCheck(myPage,true) & validityCheck(myPage,false);
					   }
				   }else if (myPage.action_mode.endsWith("UUR") || myPage.action_mode.endsWith("DUR")){
					   myPage.inputOK = validityCheck(myPage,true);
					   if (myPage.inputOK)
						       myPage.inputOK = validityCheck(myPage,false);
				   }else{
					   if (myPage.inputOK && counter > 0){ // ((not V) and V) is for SQL-relatd procedure do not need server-side validate.
					       if (myPage.action_mode.endsWith( "UR")){ 
					           myPage.inputOK = validityCheck(myPage,false); // for self-define actions, client-side is not defined when counter=0
					       }
					   }
				   }
				
				}else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")){// for maintain-loader switching form to maintainer without addnew
					   myPage.inputOK = validityCheck(myPage,true);
					   if (myPage.inputOK)
						       myPage.inputOK = validityCheck(myPage,false);
				}
			}
		    String appSec = appSec(myPage.request);
		    if (!appSec.equals("OK")){
		    	myPage.errMsg.setRuntimemsg(appSec);
		    	return true;
		    }
			
			// Returns true, meaning an error, when the accessibility check fails, even if the
			// input was valid.
			return !myPage.checkAccessibility(); // not add this part in Class Page because it will slow in speed
		}
		
		void init_Query_Update(Page myPage){
			Maintainer mt = new Maintainer(myPage);
			String[][] dataTable = null;
			int result;
			try{
				if (myPage.gotoQuery) {  // when action_mode stops from wrong key at resetNew
					// The database is touched only with an action mode set, an action other than
					// 3, and either _queryto_update or not switch mode. Otherwise initialized
					// records are shown instead.
					if (myPage.action_mode!=null && myPage.action != 3 && (myPage._queryto_update || !myPage.switch_mode)){ 
						   // In two-step use, "AVK" only prepares blank records for entry and runs
						   // no SQL.
						   if (myPage.one_step || !myPage.action_mode.startsWith("AVK")){ // for one_step, goes to updating directly
					           mt.setFieldDBWorkValue(myPage.myAppFields); // set value under action state
							      myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2); // set userinput values to records for later display
							   if (myPage.action > 3){
							   }
							   result = mt.process();// doing update, insert, delete...
							   myPage.sqlStatement = mt.stmtStr.clone();
							   myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2); // for error message use
							   // 0 means done, which may redirect. 1, 2 and 5 show records1 with
							   // the user's input. 3 re-reads as action 0. 4 shows the returned
							   // rows.
							   switch (result) {
								   case 0: // update done, not redirect
									   // A successful redirect returns at once. The finally block
									   // still destroys mt.
									   if (mt.tryToRedirect(myPage.action_mode.charAt(0))){ // try to redirect doesn't work means no ready for close
										   myPage.redirected = true;
										   return;
									   }
									   myPage.actionmode.setAction_Modes(myPage.action,"VK");
									   // Under work_with 2 with debug below 2, the list is
									   // reloaded through "RALVOLIO.M00061s?refresh=1" instead
									   // of showing the record.
									   if (myPage.work_with==2 && myPage.debug<2){
										    String url = _library + "." + _appName + "s?refresh=1"; // forced to refresh
											MrcMethod.redirectTo(myPage.response,url.trim(),null,null);
											return;
									   }else{
										    dataTable = mt.getRecords();
											 myPage.records = myPage.getInitializedRecords(mt,null,false);
									   }
									   break;
								   case 1:
									   myPage.actionmode.setAction_Modes(myPage.action,"VK"); // one-step change for action_mode
									   myPage.records = myPage.records1; // for bring problem with user input
									   break;
								   case 2:
									   myPage.records = myPage.records1; // bring problem records with user input values to page
									   break;
								   case 3:
									   mt.action = 0;
									   myPage.action = 0;
									   // The re-read replaces records only when it yields result
									   // 4. Otherwise the records set before the switch remain.
									   result = mt.process();
									   if (result == 4){
										   dataTable = mt.getRecords();
										   myPage.records = myPage.createRecord(dataTable);
									   }
									   break;
								   case 4:
									   dataTable = mt.getRecords();
									   myPage.records = myPage.createRecord(dataTable);
									   // for self_defined update will goes to redirect or AJAX.
									   break;
								   case 5:
									   myPage.records = myPage.records1; // back to filter records
									   break;
							   }
					    }else{
					    	myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false); // goto updating part for one-step short_cut
					    }
					}else{ // for add_new mode or loader partial mode
						myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false); //records1 for problem records and user input values to page
					}
				}else{ // for authorization problem
       				myPage.records = myPage.records1 ; // for not redirect
				   	myPage.authorized = false;
				   	myPage.setAccessAbility(2,2,2,2,2);
				   	myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
				}
			}catch (Exception e){
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in init_Query_Update",e);
				// Under work_with 2 with debug below 2, errors also end in a redirect to the
				// refreshed list, and no maintainer page is shown.
				if (myPage.work_with==2 && myPage.debug<2){
					String url = _library + "." + _appName + "s?refresh=1"; // errors were catched, error message is passed through session
					MrcMethod.redirectTo(myPage.response,url.trim(),null,null);
					return; 
				}
   			}finally{
   				mt.destroy();
   				mt = null;
   			}
			myPage.setRecordsToDisplay(myPage.records); //set Updated records to display
		}
		
		boolean validityCheck(Page myPage, boolean keyOnly){
			boolean inputOK = true;
		    if (keyOnly)
		    	inputOK = _formEditor.checkKeys(myPage.myAppFields,myPage.errMsg);
		    else
			   inputOK = _formEditor.checkNonKeys(myPage.myAppFields,myPage.errMsg);
		    
		    // The upload check runs only after the field checks pass.
		    if (inputOK){ // no upload-files for update or copy if no value in file fields
			   inputOK = _formEditor.checkUpload(myPage, keyOnly);
			}
		    return inputOK;
		}
		
		void doHTML(Page myPage){
			 myPage.message = myPage.errMsg.getRuntimemsg(); // init error or self defined error
			 // Any runtime message forces rendering, even when the caller passed makepage false.
			 if (myPage.message != null && myPage.message.length() > 0) // for redirection
					makepage = true;
			 // With no records, the mode reverts to the "VK" form of its update action and the
			 // page shows records1.
			 if (myPage.records == null || myPage.records.size() == 0){ // normal case for one row
				 myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode),"VK");
				 myPage.records = myPage.records1; // for restore filter value and clean user input
			}
			 // for maintainer records to save submitted values  
			 myPage.pageDataTree = new HashMap();
			 
			 Visitor visitor = getVisitor(myPage.request);
			 visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
			 myPage.pageDataTree.put("visitor",visitor);
			 myPage.pageDataTree.put("toblank",new EmptyTransform());
			 int rows = myPage.records.size();
			 // With zero rows a blank bean is used, so the template always has "row".
			 RecordBean outputrcdbean =  rows > 0 ? (RecordBean)myPage.records.get(0) :
				                      new RecordBean(0,myPage.action_mode);
			 // Formatting is turned off when there is a runtime error, so the user's raw input is
			 // shown back.
			 outputrcdbean.setOption(myPage,!myPage.errMsg.hasRuntimeErr);
			 myPage.pageDataTree.put("row",outputrcdbean);
			 myPage.pageDataTree.put("page",myPage); // for user-defined name
			 myPage.pageDataTree.put("view_select_list", ""); // for empty word
			 
			 if (makepage){
				 PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
				 String userSkeleton = _skeleton;
				 if (myPage.pageName1!= null && myPage.pageName1.trim().length()> 0)
					 userSkeleton = myPage.pageName1;
				 StringWriter writer = new StringWriter();
				 
				 String path = getServletContext().getRealPath("");
				 String msg = pageMaker.makePage(myPage.pageDataTree,_library,userSkeleton,getClass(),writer,path, reloaded?(myPage.preview==0?2:myPage.preview):myPage.preview);
				 
				 try {  
					 // Only a template message together with empty output becomes a 500. A message
					 // with partial output is still sent.
					 if (msg!=null && writer.toString().length() == 0){
						 myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
						 return;
					 }else{
						 StringBuffer htmlstrbuf = writer.getBuffer();
				 
						 // Under work_with 1 the HTML is not sent. The retrieval page embeds this
						 // pageDataTree instead.
						 if (myPage.work_with != 1){ // work_with retrieval not send back to page
				 
						     Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(),myPage.debug);
						 }
					}
			 	 }catch (IOException e){  	  
					 e.printStackTrace();
				 }finally{
					 cleanup(myPage.request,myPage.response,"M");
				 }
			 } // end of if (makepage)

	 	     // Session values are stored only when the action is outside 1..3.
	 	     if (myPage.action < 1 || myPage.action > 3){ // when showing pages
	 	    	
				myPage.putValuesToSession(); // for Maintainer
	 	     }
		}

    } // end of class MyMaintainer




	void setSystemValues(HttpServletRequest req, List appfields){
		CalcUtil calc = new CalcUtil();
		String val = "";
	} 
    
	/**
	 * One bean per row. Each column has a filter pair (rls_, val_), a display value, an edit
	 * message and an _o value. The _o value is copied into the display value by
	 * setRecordsToDisplay.
	 */
	public static class RecordBean extends SimpleBeanInfo implements Cloneable {
       private int rcdindex;
	   private String actionMode;

	   private	String	rls_EMAIL		; 
	   private	String	val_EMAIL		;
	   private	String	EMAIL			;
	   private	String	msgEMAIL		;
	   private	String	EMAIL_o			;
	   private	String	rls_EMAILGROUP		; 
	   private	String	val_EMAILGROUP		;
	   private	String	EMAILGROUP		;
	   private	String	msgEMAILGROUP		;
	   private	String	EMAILGROUP_o			;
	   private	String	rls_CUSNO		; 
	   private	String	val_CUSNO		;
	   private	String	CUSNO		;
	   private	String	msgCUSNO		;
	   private	String	CUSNO_o			;
	   
	   Page myPage; // option setting values 
	   boolean doformat;
	   
	  public RecordBean(){		 
  }

	   public RecordBean(int rcdindex, String actionMode){
		  this.rcdindex = rcdindex;
	      this.actionMode = actionMode;   
	   }
	
	   public void setRcdindex(int i){
		   rcdindex = i;
	   }
	   public int getRcdindex(){
		   return rcdindex;  // should be modified also for compressed grid to discontinuing index
	   }
	   public int getRcdindex1(){
		   return rcdindex + 1;  // even/odd checking starts from 1
	   }
	   
	   public void setActionMode(String s){
		   actionMode = s;
	   }

	   public String getActionMode(){ 
		   return actionMode; // may will be used for simple loader-maintainer
	   }
	   public String getRls_EMAIL(){
	     return rls_EMAIL;   
	   } 
	   public void setRls_EMAIL(String str){
	     // rls_ setters turn null into "". Their getters return the field as stored, so null if it
	     // was never set.
	     rls_EMAIL = (str == null) ? "" : str;  
	   }
	   public String getVal_EMAIL(){
		 return getFormatedValue("EMAIL", val_EMAIL,true);
	   }
	   public void setVal_EMAIL(String str){
		 val_EMAIL = beanGet(str);  
	   }
       
	   public String getEMAIL(){
		 return getFormatedValue("EMAIL", EMAIL,false); 
	   }
	   public void setEMAIL(String str){
		 EMAIL = beanGet(str);  
	   }
       
	   public String getMsgEMAIL(){
		 return beanGet(msgEMAIL);	 
	   }
	   public void setMsgEMAIL(String str){
		 msgEMAIL = beanGet(str);  
	   }
	   
	   public String getEMAIL_o(){
		 return beanGet(EMAIL_o);	 
	   }
	   public void setEMAIL_o(String str){
		 EMAIL_o = beanGet(str);  
	   }   
	   public String getRls_EMAILGROUP(){
	     return rls_EMAILGROUP;   
	   } 
	   public void setRls_EMAILGROUP(String str){
	     rls_EMAILGROUP = (str == null) ? "" : str;  
	   }
	   public String getVal_EMAILGROUP(){
		 return getFormatedValue("EMAILGROUP", val_EMAILGROUP,true);
	   }
	   public void setVal_EMAILGROUP(String str){
		 val_EMAILGROUP = beanGet(str);  
	   }
       
	   public String getEMAILGROUP(){
		 return getFormatedValue("EMAILGROUP", EMAILGROUP,false); 
	   }
	   public void setEMAILGROUP(String str){
		 EMAILGROUP = beanGet(str);  
	   }
       
	   public String getMsgEMAILGROUP(){
		 return beanGet(msgEMAILGROUP);	 
	   }
	   public void setMsgEMAILGROUP(String str){
		 msgEMAILGROUP = beanGet(str);  
	   }
	   
	   public String getEMAILGROUP_o(){
		 return beanGet(EMAILGROUP_o);	 
	   }
	   public void setEMAILGROUP_o(String str){
		 EMAILGROUP_o = beanGet(str);  
	   }
	    
	   public String getRls_CUSNO(){
	     return rls_CUSNO;   
	   } 
	   public void setRls_CUSNO(String str){
	     rls_CUSNO = (str == null) ? "" : str;  
	   }
	   public String getVal_CUSNO(){
		 return getFormatedValue("CUSNO", val_CUSNO,true);
	   }
	   public void setVal_CUSNO(String str){
		 val_CUSNO = beanGet(str);  
	   }
       
	   public String getCUSNO(){
		 return getFormatedValue("CUSNO", CUSNO,false); 
	   }
	   public void setCUSNO(String str){
		 CUSNO = beanGet(str);  
	   }
       
	   public String getMsgCUSNO(){
		 return beanGet(msgCUSNO);	 
	   }
	   public void setMsgCUSNO(String str){
		 msgCUSNO = beanGet(str);  
	   }
	   
	   public String getCUSNO_o(){
	       // A blank CUSNO_o reads as "0", so the Double overload below parses "0" instead of
	       // failing on an empty string.
	       return (CUSNO_o==null || CUSNO_o.trim().length() == 0)? "0" : CUSNO_o;
	   }  
	   public Double getCUSNO_o(int i){
		   return new Double(getCUSNO_o());
	   }
	   public void setCUSNO_o(String str){
		 CUSNO_o = beanGet(str);  
	   }
	   //------- end of getter/setter  ---------------------	 	 	 
       
	   String beanGet(String str){
		 return (str == null)?"":str;	 
	   }

	   /**
	    * These descriptors define the property names the templates can use. "rcdindex1" shares the
	    * rcdindex setter.
	    */
	   public PropertyDescriptor[] getPropertyDescriptors(){
		   	try{
		   		PropertyDescriptor [] pd =   { 
		   				new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),
		   				new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),
		   				new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),
		   				new PropertyDescriptor("rls_EMAIL", getClass(), "getRls_EMAIL", "setRls_EMAIL"),    
		   				new PropertyDescriptor("val_EMAIL", getClass(), "getVal_EMAIL", "setVal_EMAIL"),    
		   				new PropertyDescriptor("EMAIL", getClass(), "getEMAIL", "setEMAIL"),    
		   				new PropertyDescriptor("EMAIL_o", getClass(), "getEMAIL_o", "setEMAIL_o"),    
		   				new PropertyDescriptor("msgEMAIL", getClass(), "getMsgEMAIL", "setMsgEMAIL"),    
		   				new PropertyDescriptor("rls_EMAILGROUP", getClass(), "getRls_EMAILGROUP", "setRls_EMAILGROUP"),    
		   				new PropertyDescriptor("val_EMAILGROUP", getClass(), "getVal_EMAILGROUP", "setVal_EMAILGROUP"),    
		   				new PropertyDescriptor("EMAILGROUP", getClass(), "getEMAILGROUP", "setEMAILGROUP"),    
		   				new PropertyDescriptor("EMAILGROUP_o", getClass(), "getEMAILGROUP_o", "setEMAILGROUP_o"),    
		   				new PropertyDescriptor("msgEMAILGROUP", getClass(), "getMsgEMAILGROUP", "setMsgEMAILGROUP"),    
		   				new PropertyDescriptor("rls_CUSNO", getClass(), "getRls_CUSNO", "setRls_CUSNO"),    
		   				new PropertyDescriptor("val_CUSNO", getClass(), "getVal_CUSNO", "setVal_CUSNO"),    
		   				new PropertyDescriptor("CUSNO", getClass(), "getCUSNO", "setCUSNO"),    
		   				new PropertyDescriptor("CUSNO_o", getClass(), "getCUSNO_o", "setCUSNO_o"),    
		   				new PropertyDescriptor("msgCUSNO", getClass(), "getMsgCUSNO", "setMsgCUSNO"),
		   				};
		   		return pd;
		   	} catch(IntrospectionException e){
			     throw new Error(e.toString());
			}
	   }
       
	   void setOption(Page myPage, boolean doformat){
		   this.myPage = myPage;
		   this.doformat = doformat;
	   }
       /**
        * setOption must run before any formatted getter, because myPage is read here.
        */
       String getFormatedValue(String fldname, String valstr, boolean isfiltervalue){
		   
		   AppField fld = MrcMethod.getFieldByName(myPage.myAppFields,fldname);
		   valstr = (doformat?MrcDataFormator.format(valstr,fld):valstr);
		   return valstr;
	   }

	   public Object clone(){
		  try{
			// This is a shallow copy, so the clone shares the same Page.
			return (RecordBean) super.clone();
		  }catch (CloneNotSupportedException e){
			throw new InternalError(e.toString());
		  }
	   }

    } // end of RecordBean

	public class Page extends MrcPage {

    public Page(M00061s app, HttpServletRequest request, HttpServletResponse response,int app_type){
		super();
		this.app = app;
		this.request = request;
		this.response = response;
		this.session = request.getSession();
		this.userName = app.getVisitor(request).getLoginUser();
		this.appName = app._appName;
		this.errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages,app._appConfig.dbtype);
		this.app_type = app_type;
		this.myAppFields = appFields();
		this.actionmode = new ActionMode(this);
    }
    

	 public List appFields(){
		 return getInitAppFields(app_type);
	 }

	 List getBlankRecords(int num){ // for insert mode
       List rcdls = new ArrayList();
	   for(int i=0; i<num; i++){
		  rcdls.add(new RecordBean(i,action_mode));
	   }
	   return rcdls;
	 }

	 /**
	  * After a successful maintain, action_mode is cleared so the default mode applies. Without
	  * rcd, max_rows blank beans are built and their values are pushed into the app fields.
	  */
	 List getInitializedRecords(Maintainer mt, List rcd, boolean forInput){
		 char initMode='A';
		 if (mt.successful)
			 action_mode = null; // reset maintain-loader mode to in-mode
		 if (action_mode == null){
			 actionmode.setDefaultAction_Modes(default_mode);
		     initMode = default_mode.charAt(0); // VK for initial maintainer, now no initial maintainer action mode
		 }else{
			 actionmode.setAction_Modes( actionmode.getUpdateAction(action_mode),"VK");
			 initMode = action_mode.charAt(0);
		 }
		 action_mode = actionmode.action_mode;
		 if (rcd == null){ // blank records for submit with error
			records = getBlankRecords(max_rows);
		 }else{
		 	records = rcd; 
		 }

	     if (rcd != null) records = rcd;    
			 // follows original action-mode but user-change redirected else action mode changed (to avoid changed action_mode)
		 if (rcd == null){
			setRecordToAppField(records,0);
		 }
		 return records;
	 }
	 
	 /**
	  * Columns 0, 1 and 2 are read as EMAIL, EMAILGROUP and CUSNO, so the query must return them
	  * in that order. An empty table gives an empty list.
	  */
	 public List createRecord(String[][] dataTable){
		 List rcd = new ArrayList(); // this statement is for clear maintain formating
 		 for(int i=0; i<dataTable.length; i++){
			 RecordBean rcdbean = new RecordBean(i,action_mode); 				
			 rcdbean.setEMAIL_o(dataTable[i][0]);
		                      				
			 rcdbean.setEMAILGROUP_o(dataTable[i][1]);
		                      				
			 rcdbean.setCUSNO_o(dataTable[i][2]);
		                      				
			 rcd.add(rcdbean);
		 }
		 return rcd;
	 }
    
     /**
      * Every record writes to the same fields, so with several records the last one wins.
      */
     void setRecordToAppField(List rcds, int tovalue){ // dummy has no record, cannot come here
       if (rcds == null) return;
	   int size = rcds.size();
       for(int i=0; i < size ; i++){
		 RecordBean rcdbean = (RecordBean) rcds.get(i);
		 
		 MrcMethod.setAppFieldValue(myAppFields,"EMAIL",rcdbean.EMAIL_o, tovalue); 
		 MrcMethod.setAppFieldValue(myAppFields,"EMAILGROUP",rcdbean.EMAILGROUP_o, tovalue); 
		 MrcMethod.setAppFieldValue(myAppFields,"CUSNO",rcdbean.CUSNO_o, tovalue); 
		 
       }
     }

	 List setFieldToRecord(List fields, int fromvalue){ // default from value, come back from input page or from query
        
		 RecordBean rcdbean = new RecordBean(0, action_mode);
		 rcdbean.setEMAIL(MrcMethod.getAppFieldValue(fields,"EMAIL",fromvalue));
		 rcdbean.setEMAIL_o(rcdbean.EMAIL);
		 rcdbean.setEMAILGROUP(MrcMethod.getAppFieldValue(fields,"EMAILGROUP",fromvalue));
		 rcdbean.setEMAILGROUP_o(rcdbean.EMAILGROUP);
		 rcdbean.setCUSNO(MrcMethod.getAppFieldValue(fields,"CUSNO",fromvalue));
		 // CUSNO_o goes through getNumericString, unlike the two text columns.
		 rcdbean.setCUSNO_o(MrcMethod.getNumericString(fields,"CUSNO", rcdbean.CUSNO, ""));
		 
		 List rcd = new ArrayList(); // this statement is for clear maintain formating
		 rcd.add(rcdbean);
		 return rcd;
        }
    public void setDropdown(List fields){
		
    }
   List setFilterToRecord(List fields, int fromvalue){ // for retrieval under new loading
        
		 RecordBean rcdbean = new RecordBean(0, null);
		 rcdbean.setRls_EMAIL(MrcMethod.getAppFieldValue(fields,"EMAIL",fromvalue,2));
		 rcdbean.setVal_EMAIL(MrcMethod.getAppFieldValue(fields,"EMAIL",fromvalue,1));
         rcdbean.setEMAIL(rcdbean.val_EMAIL);
		 rcdbean.setEMAIL_o(rcdbean.val_EMAIL);
		 rcdbean.setRls_EMAILGROUP(MrcMethod.getAppFieldValue(fields,"EMAILGROUP",fromvalue,2));
		 rcdbean.setVal_EMAILGROUP(MrcMethod.getAppFieldValue(fields,"EMAILGROUP",fromvalue,1));
         rcdbean.setEMAILGROUP(rcdbean.val_EMAILGROUP);
		 rcdbean.setEMAILGROUP_o(rcdbean.val_EMAILGROUP);
		 rcdbean.setRls_CUSNO(MrcMethod.getAppFieldValue(fields,"CUSNO",fromvalue,2));
		 rcdbean.setVal_CUSNO(MrcMethod.getAppFieldValue(fields,"CUSNO",fromvalue,1));
         rcdbean.setCUSNO(rcdbean.val_CUSNO);
		 rcdbean.setCUSNO_o(MrcMethod.getNumericString(fields,"CUSNO", rcdbean.val_CUSNO, ""));
		 
         List rcd = new ArrayList(); // this statement is for clear maintain formating
		 rcd.add(rcdbean);
		 return rcd;
        }

     /**
      * Each of the three names must match a field in myAppFields. The result of getFieldByName is
      * used without a null check.
      */
     void setUserInputErrMsg(Page myPage,RecordBean rcdbean){
		    
		    rcdbean.setMsgEMAIL(MrcMethod.getFieldByName(myAppFields,"EMAIL").editError);
		    rcdbean.setMsgEMAILGROUP(MrcMethod.getFieldByName(myAppFields,"EMAILGROUP").editError);
		    rcdbean.setMsgCUSNO(MrcMethod.getFieldByName(myAppFields,"CUSNO").editError);
		        
     }

	 /**
	  * The display values are overwritten from the _o values. A blank CUSNO becomes "0".
	  */
	 void setRecordsToDisplay(List records){
        if (records == null) return;
		 Iterator iter = records.iterator();
		 while (iter.hasNext()){
			RecordBean rcdbean = (RecordBean) iter.next();
			rcdbean.setEMAIL(rcdbean.getEMAIL_o());
			rcdbean.setEMAILGROUP(rcdbean.getEMAILGROUP_o());
			rcdbean.setCUSNO(rcdbean.getCUSNO_o());
		 }
	 }

    }  // end Class Page


	void setAppAttr(){
	    
	    //**** may be changed for different app  ****
		String sqlFile = "RALVOLIO.EMAILDIST T01";
		boolean hasJoinFile = false;
		String [] sqlJoinFile =   null  ;
		String [] sqlJoins =   null  ;
		String sqlJoinType =   null  ;
		//**** may be changed for different app ****
	    String [] logicals =   new String []	{};
		String [] logicalFields =   new String []	{};
		//**** normally no change ****
		String [][] sqlWhere = null;
		
		sqlFiles = new ArrayList();
		// The main table is always index 0, and join tables, when present, follow from index 1.
		sqlFiles.add(0,sqlFile);		
		if (sqlJoinFile != null)
		   for(int i=0; i<sqlJoinFile.length; i++){
		     sqlFiles.add(i+1,sqlJoinFile[i]);
		   }
		
		super.sqlJoinType = sqlJoinType;
		super.sqlJoins = sqlJoins;
		super.sqlWhere = sqlWhere;
		super.logicals = logicals;
		super.logicalFields = logicalFields;

		theAppFields = getInitAppFields(_apptype);
	} 
	
	//**** may be changed for different app ****
	List getInitAppFields(int app_type){
		List appflds = new ArrayList();
		AppField fld = null;
		int dbType = _appConfig.dbtype;

		fld = new AppField(dbType, app_type, 1, 0, "EMAIL", "EMAIL", "EMAIL",
						"", "", 200,200, "  ", "B", "","","", "", false, "", "",false,datetime,_appConfig.rightalign);
		// EMAIL is the only field made a key here, sorted ascending.
		fld.setKey(1,"ASC",null,null);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 1, "EMAILGROUP", "EMAILGROUP", "EMAILGROUP",
						"", "", 100,100, "  ", "B", "","","", "", false, "", "",false,datetime,_appConfig.rightalign);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 2, "CUSNO", "CUSNO", "CUSNO",
						"", "####", 6,6, "00", "B", "","","", "", true, "", "",false,datetime,_appConfig.rightalign);
		appflds.add(fld);

		// Logical fields are appended after the three column fields.
		addLogicals(appflds);
		
		return appflds;
	}

}
