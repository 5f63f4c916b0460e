/*
 * Serves one web application over HTTP, with a list view that queries the file MRCAPPLLIB.MRCOBJ01
 * and a one-record maintenance view for the same seventeen fields. Each GET or POST reloads
 * configuration when needed, builds a retrieval Page and usually a maintenance Page, and routes
 * them through MyRetrieval and MyMaintainer according to the retrieval page's work_with value.
 * Page moves values between its AppField list and RecordBean objects, which FreeMarker-style
 * templates read through bean properties. Calcs fills the four derived CALCULA fields from OBJTYP,
 * and the userMethod helpers hand stored values to external objects and copy their results back.
 * The servlet fields reloaded, forPreview and the inherited firstimeload belong to the single
 * servlet instance, so every request sees and changes them.
 */
package GARTANIA;

import GARTANIA.extobj.I44000;
import GARTANIA.oth.ConditionalNav;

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
import com.jaldelor.http.Constants;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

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

public class M70041s extends MrcWebApp {
	private Logger log = LogManager.getLogger(M70041s.class);
	/**
	 * True once appInit has rebuilt the configuration during the current call. When a page's own
	 * preview value is 0, it makes both page builders pass preview mode 2 to PageMaker. It is
	 * reset to false at the start of every appInit.
	 */
	private boolean reloaded;
	/**
	 * Set only when a request after the first one carries a nonzero "preview" parameter. It makes
	 * appInit load the p.xml file from the design file path instead of WEB-INF/classes.
	 */
	private boolean forPreview;
		
	/**
	 * Marks the instance as freshly loaded. The first request then always runs the full appInit,
	 * and doGet redirects instead of acting on a pending maintenance action.
	 */
	@Override
	public void init() throws ServletException {
		super.init();
		firstimeload = true; 
	}
	
	/**
	 * Decides per request whether to rebuild configuration. Traced: on the first request
	 * firstimeload is true, so it reloads. Later, init=0 and preview=0 returns at once, because
	 * both flags were just reset to false. init=0 and preview=1 reloads with forPreview set. Any
	 * nonzero init reloads from WEB-INF/classes.
	 */
	void appInit(HttpServletRequest request,HttpServletResponse response) {

    	forPreview = false;
    	reloaded = false;
    	
    	if ( !firstimeload) {
    		if ( MrcMethod.getParamValue(request,"init",0) == 0 ) {
    			if ( MrcMethod.getParamValue(request,"preview",0) != 0 ){    				
    				forPreview = true;
    			} else if (!reloaded && !forPreview) {
    				return;
    			}
    		}    		    		
    	} 
    	
    	// Everything below rebuilds the application state, so the page builders can see that this
    	// request reloaded it.
    	reloaded = true;
		log.info("initialize... ");
		_apptype = 9;
		_appName = "M70041";
		_appNumber = 70041;
		_library = "GARTANIA";
		// The prefix joins library and application name, giving GARTANIA_M70041.
		_prefix = _library + "_" + _appName; 
		_context = getServletContext();
		// Both the application path and _realPath start as WEB-INF/classes under the context root.
		// In preview only the application path moves, so the servlet-wide config file is still
		// read from classes.
		String _appPath = _realPath = _context.getRealPath("/WEB-INF"+_sep+"classes");
		if ( forPreview ) {
			_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
		}
		// Reads mrc_servlet_config.xml from _realPath and M70041p.xml from _appPath. A problem is
		// reported through _appConfig.errorMsg, which doGet checks before it does any work.
		_appConfig = getConfiguration(_apptype, _realPath,
				"mrc_servlet_config.xml",
				 true,_appPath, _appName + "p.xml", true); 
		
		// setAppAttr fills sqlFiles, the join and where settings and theAppFields before
		// initialization runs with the new configuration.
		setAppAttr();
		initialization(_appConfig,false,false);
		
		log.info("initialization of " + _appName + " completed.");
    }


	/**
	 * POST goes through exactly the same path as GET, so form submissions and links share one
	 * dispatcher.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}

	/**
	 * Runs init, request pre-processing, login, then a dispatch on retPage.work_with that decides
	 * which of the retrieval and maintenance pages are built and which one writes the response.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		appInit(request,response);
		// A non-null result from getRequests ends the request here, before any page object is
		// created.
		String msg0 = getRequests(request,response);
		
		if ( msg0 != null ) return;

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// A configuration that failed to load answers every request with HTTP 500 and the stored
		// reason, until a later appInit replaces _appConfig.
		if ( _appConfig.errorMsg != null ) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+ _appConfig.errorMsg);
			return;				
		}
		
	    // The retrieval page is built with app_type 11. Its action state is read from the session
	    // and request first, because tryToLogin and the ajax test below depend on it.
	    Page retPage = new Page( this,request, response,11);
        retPage.getActionBySession1(request, firstimeload);
		retPage.setProperties(request, response);
        setSystemValues(retPage.request,retPage.myAppFields);
		if ( retPage.tryToLogin(request, response, retPage) ) {
			return;
		}   
	    
		MyRetrieval ret = new MyRetrieval();
				
	    // An ajax dropdown request is answered by the retrieval side alone. The maintenance page
	    // is never constructed for it.
	    if ( retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) {
	    	ret.doRetireval(retPage, null);
	        return;
	    }
	    
	    // The maintenance page uses app_type 10, which makes its Calcs set sqlcal_isCalc. Its
	    // action state is read independently of the retrieval page.
	    Page mntPage = new Page( this,request, response,10);
	    mntPage.getActionBySession(request, firstimeload);
		mntPage.setProperties(request, response);
		MyMaintainer mnt = new MyMaintainer();
		


		// With work_with 0 only the maintenance page is produced. makepage is true, so doHTML
		// renders M70041m.html and sends it.
		if ( retPage.work_with == 0 ) {// make Maintain page
			mntPage.pageName1 = _appName + "m.html"; 
	    	mnt.doMaintainer(mntPage, true);
	    } else if ( retPage.work_with == 1 ) {
	    	if ( mntPage.action == 55 || mntPage.action_mode != null ) {
	    		if ( firstimeload ) {
	    			MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
	    			return;
	    		} else {
	    			retPage.action = 9; //go back to Retriveal page
	    			retPage.setRefreshProperties();
	    		}	    		
	    	}
	    	mnt.doMaintainer(mntPage,false);
            ret.doRetireval(retPage, mntPage);
	    } else if ( retPage.work_with == 2 ) {
	    	if ( mntPage.action == 55 || mntPage.action_mode != null ) {
	    		if ( firstimeload ) {
	    			MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
	    			return;
	    		} else {
	                mnt.doMaintainer(mntPage, (mntPage.action != 55));	    			
	    		}
	    	} else {
                ret.doRetireval(retPage,mntPage);
	    	}
		} else if (retPage.work_with == 3 ) {
			ret.doRetireval(retPage,null);
		}
		// Cleared after the first full request. Because it is an instance field, every later
		// request from any user skips the first-load redirects.
		if ( firstimeload ) firstimeload = false;
	}
	
    
    /**
     * Holds no state. doRetireval chains retResetNew, init_Query and doRetHTML for one Page.
     */
    class MyRetrieval {
    	public MyRetrieval() {     	
    	}
    	
		/**
		 * The query runs only when retResetNew reports no problem. Otherwise, if no runtime
		 * message exists yet, field edit errors are turned into one. Each failing field overwrites
		 * the previous message, so with errors on OBJNAM and OBJPRM the user sees "Number of
		 * parameters: " followed by its error.
		 */
		void doRetireval(Page retPage,Page mntPage) {
			if ( !retResetNew(retPage) ) {			
				init_Query(retPage);
			} else if ( retPage.errMsg.getRuntimemsg().length() == 0 ) {
				for ( int i=0; i<retPage.myAppFields.size(); i++) {
					AppField fld = (AppField) retPage.myAppFields.get(i);
	                if ( fld.editError != null && fld.editError.length() > 0 ) {
	    				retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
	                }
				}
			}
			
			doRetHTML(retPage,mntPage);
		}
	
	
		/**
		 * Returns true when the query must be skipped. Only action 0 reads fresh user input: it
		 * builds records1 (the echo record) and filterRecord1 (the search record), then runs the
		 * smartlink check and, if that passes, the form check. Any other action leaves inputOK
		 * true, and only the appSec result can stop the query.
		 */
		boolean retResetNew(Page myPage) {
			myPage.inputOK = true;
			myPage.gotoQuery = true;
		
			if ( myPage.action == 0 ) {
				// Copies the submitted search values into the AppFields; the record builders just
				// below read from those fields.
				myPage.get_SetUserInputValues1(0);
				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1);
				myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields,1);
				myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
				if ( myPage.inputOK) {
					myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);				
				}
			}
			
			String appSec = appSec(myPage.request);
			if ( !appSec.equals("OK") ) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true; //don't gotoQuery
			}
			
			// A failed input check blocks the query but does not set a message itself. doRetireval
			// derives one from the field edit errors.
			return !myPage.inputOK;
		}
	
		
		/**
		 * Runs the list query through a Retrieval bound to this page and turns its result code
		 * into RecordBeans. The Retrieval is destroyed in finally whatever happens, including the
		 * ajax return.
		 */
		void init_Query(Page myPage) {
	        Retrieval rtrvl = new Retrieval(myPage);
	        
	        String[][] dataTable = null;
	    	int result;
			try{
	    		// When gotoQuery is false the page is marked unauthorized, all five access flags
	    		// get 2, and a "not-authorized-view" message is shown with no rows.
	    		if (!myPage.gotoQuery ) {
	    			myPage.records = null;
	    			myPage.authorized = false;
	    			myPage.setAccessAbility(2, 2, 2, 2, 2);
		            myPage.errMsg.setRuntimemsg("not-authorized-view",
		                    "Not authorized to view this page");	    			
	    		} else {
                    // For a fresh search (action 0) the field values are copied into their
                    // database working values in mode 2 before the query is prepared; other
                    // actions reuse what is already there.
                    if ( myPage.action == 0) {
                       rtrvl.setFieldDBWorkValue(myPage.myAppFields,2);
                    }
	                    	    		
		    		myPage.prepareToStartRetrieval(rtrvl);
		    		
                	result = rtrvl.process();
                	// Result 4 builds beans from the string table, runs the calculations and then
                	// userMethod1 on every row. Result 5 clears the rows. Result 6 answers the
                	// ajax call and returns early, skipping setRecordsToDisplay. Any other code
                	// leaves records as they were.
                	switch (result) {                
                    case 4: 
                    	dataTable = rtrvl.getRecords();
                    	myPage.records = myPage.createRecord(dataTable);
                    	myPage.calcs = new Calcs(myPage);
     	                myPage.calcs.doCalcs(myPage.records,0,0,0);
               	        userMethod1(myPage, myPage.records);
                        break;
                    case 5: 
                    	myPage.records = null;
                    	break;
                    case 6: 
                    	MrcMethod.sendBackToAjax(myPage,rtrvl.getAjaxSet(),0);
                    	return;
                     }
	    		}
	    	} catch(Exception e) {
	    		e.printStackTrace();
	    		MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);		    		
	    	} finally {
	    		rtrvl.destroy();
	        	rtrvl = null;	    			        
	    	}
	        
	    	// Copies each stored _o value into the matching display property, so the template
	    	// shows the values the query returned.
	    	myPage.setRecordsToDisplay(myPage.records);
		}
	
	    /**
	     * Builds the template data tree for the list and sends the rendered HTML. For an ajax
	     * dropdown it only sends the ajax reply, and only if ajax was not stopped.
	     */
	    void doRetHTML(Page myPage,Page mntPage) {
	    	if ( myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN ) {
	    		if ( !myPage.ajaxStopped )
	    		   MrcMethod.sendBackToAjax(myPage,null,1);
	    		return;
	    	}
	    	
	    	myPage.setButtonView();
	        myPage.message = myPage.errMsg.getRuntimemsg();
	 
	        // Guarantees a non-null list, so the row count below and the template loop work on an
	        // empty result.
	        if ( myPage.records == null || myPage.records.size() == 0 )
	        	myPage.records = new ArrayList<RecordBean>();
	        
	        myPage.pageDataTree = new HashMap<String, Object>();
	        ConditionalNav navObj = new ConditionalNav();
	        navObj.setNavobj(myPage.pageDataTree,myPage.request,2,null);
	        myPage.pageDataTree.put("dbtype", myPage.getDbType());
	        Visitor visitor= getVisitor(myPage.request);
	        visitor.setUser( (visitor.getLoginUser() == null) ? "" : visitor.getLoginUser() );
	        myPage.pageDataTree.put("visitor", visitor);
		    myPage.pageDataTree.put("toblank", new EmptyTransform());
		    // Row beans are told to format their getters, while the search and link beans below
		    // are not. Formatting goes through MrcDataFormator, keyed by each field's AppField.
		    int rows = myPage.records.size();
		    // Element 0 of filterRecord1 and records1 is read unconditionally, so both lists must
		    // be set by the time this runs. For action 0, retResetNew sets them.
		    RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
		    searchBean.setOption(myPage, false);
		    RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
		    slinkBean.setOption(myPage, false);
		    List RecordBeanList = new ArrayList();
			for (int i = 0; i < rows; i++) {
				RecordBean tableBean = (RecordBean) myPage.records.get(i);	
				tableBean.setOption(myPage, true);							
				RecordBeanList.add(tableBean);
				// With three rows, row0 is the bean at index 0 and row is the bean at index 2.
				// With one row both keys point to the same bean.
				if ( i==0 ) myPage.pageDataTree.put("row0", tableBean);
				if ( i==rows-1 ) myPage.pageDataTree.put("row", tableBean);
			}
			myPage.pageDataTree.put("search", searchBean);
			myPage.pageDataTree.put("link", slinkBean);
			// With no rows, "row" falls back to the link bean, so the template still has a row
			// object to draw its empty form from.
			if ( rows == 0 ) myPage.pageDataTree.put("row", slinkBean);//for template row
			myPage.pageDataTree.put("table_rows",RecordBeanList);
			myPage.pageDataTree.put("page", myPage);
		    // The maintainer's debug and caught messages are merged into the list page's MrcMsg.
		    // The maintainer is then switched to that same object, so the output shows one message
		    // set. The maintainer's data tree is whatever its doHTML built, if doHTML ran in this
		    // request.
		    if ( mntPage != null ) {
		    	myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
		    	myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
		    	mntPage.errMsg = myPage.errMsg;
			    myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);		    	
		    }
		    PageMaker pageMaker = new PageMaker(myPage,mntPage,myPage.pageDataTree);
		    // A non-blank pageName overrides the configured skeleton template for this request.
		    String userSkeleton = _skeleton;
		    if( myPage.pageName != null && myPage.pageName.trim().length() > 0) {
		       userSkeleton = myPage.pageName;
		    }
		    StringWriter writer = new StringWriter();	
		    String path = getServletContext().getRealPath("");
		    // Preview argument: reloaded with page preview 0 gives 2; not reloaded with preview 1
		    // gives 1; reloaded with preview 1 still gives 1, because the page's own nonzero value
		    // wins.
		    pageMaker.makePage(myPage,myPage.pageDataTree, _library, userSkeleton, this.getClass(), 
	    		      writer,path,(reloaded && myPage.preview==0)?2:myPage.preview);
	    	
	    	// A send failure is only printed. cleanup with "M" runs in finally, whether or not
	    	// sending succeeded.
	    	try {	    		
		    	StringBuffer htmlstrbuf = writer.getBuffer();   	
		    	Utils.sendPage(htmlstrbuf.toString(), 
		    			myPage.request, myPage.response,  
		    			getServletContext(),
	                    myPage.debug);
		    } catch (IOException e) { 		    	
		    	e.printStackTrace();	
	        } finally {
	            cleanup(myPage.request, myPage.response, "M");	        
	        }
			
	    	// Action 9 is what doGet sets when coming back from a maintenance action, so that pass
	    	// does not overwrite the session values of the list.
	    	if ( myPage.action!=9 ) myPage.putValuesToSession1();

	    }	
    }
    
    /**
     * makepage decides whether doHTML renders and sends its own page. doMaintainer sets it for
     * each call, and doHTML forces it true when a message exists.
     */
    class MyMaintainer {
    	private boolean makepage;
    	
    	public MyMaintainer(){     	
    	}
    	
		/**
		 * Works on exactly one record. It resolves the action from the request and the current
		 * action_mode, runs resetNew and then init_Query_Update once, or twice in one-step mode,
		 * and always renders unless a redirect was issued.
		 */
		void doMaintainer(Page myPage, boolean makepage) {
			this.makepage = makepage;
			boolean hasErrMsg = false;

			myPage.max_rows = 1;
		try {	
			
			// With no pending mode the button action defaults to 0. A mode whose second character
			// is '_', or a smartlink page, forces action 0. Otherwise the request's action is
			// used, defaulting to 55, unless the action is already 3.
			if ( myPage.action_mode == null ) {
		        myPage.action = ActionButton.getAction(myPage.request, 0);
			} else {
				if ( myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1 ) {
					myPage.action = 0;
				} else if ( myPage.action != 3 ) {    				
				    myPage.action = ActionButton.getAction(myPage.request, 55);
				}
			}    			
			
			// One-step mode goes straight to the update stage. Traced for mode 'C': action_mode
			// "CVK" with action 0 loads the record. If that produced real records, it becomes
			// "CUR" with action 55, and validation and the update run in the same request. Modes
			// 'A' or 'a' go directly to "AUR".
			if ( myPage.one_step && myPage.action_mode != null &&
					myPage.action_mode.charAt(1) != '_' && myPage.action != 3 ) 
			{
				char mode = myPage.action_mode.charAt(0);
				switch (mode) {
			    case 'A':
			    case 'a':
			    	myPage.action_mode ="AUR";
			        myPage.action = 55;
			        hasErrMsg = resetNew(myPage);
			        if ( !hasErrMsg)  {
				        init_Query_Update(myPage);
			        }
			        break;				   
			     default:
			    	myPage.action_mode = mode + "VK";
			        myPage.action = 0;
			        hasErrMsg = resetNew(myPage);
			        if ( !hasErrMsg)  {
				        init_Query_Update(myPage);
				        // The identity test tells a real load from a fallback. init_Query_Update
				        // puts records1 itself back into records for results 1, 2 and 5, so only a
				        // freshly loaded list passes.
				        if (myPage.records != null && myPage.records != myPage.records1) {
				           myPage.action_mode = mode + "UR";
				           myPage.action = 55;
					       hasErrMsg = resetNew(myPage);
					       if ( !hasErrMsg)  {
					          init_Query_Update(myPage);
					       }   
				        }
			        }
				}	
			} else {
			    hasErrMsg = resetNew(myPage);	    	
		    	if ( !hasErrMsg) {
		    		init_Query_Update(myPage);
		    	}
			}
		 } catch (Exception e) {
		    e.printStackTrace();
		    hasErrMsg = true;
		    MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
		} finally {
			// After a redirect nothing more is written to the response. Otherwise the edit errors
			// are copied onto records1's bean, the echo record becomes the displayed record, and
			// "Invalid Input Found" is used only when no more specific message exists.
			if ( !myPage.redirected ) {
			    if ( hasErrMsg ) {
			    	myPage.setUserInputErrMsg(myPage,(RecordBean)myPage.records1.get(0));
				    myPage.records = myPage.records1;
				    if ( myPage.errMsg.getRuntimemsg().length() == 0 )
	                    myPage.errMsg.setRuntimemsg("invalid-input-found",
				              "Invalid Input Found");
			    }
			    try {    	
			    	doHTML(myPage);
			    } catch(Exception e1) {
                    e1.printStackTrace(); 
                    MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e1);
			    }
			}
		 }		
		}

		
		/**
		 * Prepares the page, reads the submitted values into the fields, and rebuilds records1
		 * from them. It validates according to the mode and returns true when the update stage
		 * must be skipped. inputOK is not returned directly: the result comes from appSec and
		 * checkAccessibility.
		 */
		boolean resetNew(Page myPage) {
     	   myPage.prepareToStartMaintainer();
    	
    	   int counter = myPage.get_SetUserInputValues();
	   
		   myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1);
		 
		   myPage.inputOK = true;
		   myPage.gotoQuery = true;
	   
		   // Validation runs only for action 0 or actions above 3. Actions 1 to 3 go to the
		   // security and access checks without field checks.
		   if (myPage.action == 0 || myPage.action > 3) {
		      if ( myPage.action_mode != null && !myPage.switch_mode ) {   		  		 
			      if ( myPage.action_mode.startsWith("A") ) {
			    	  if ( myPage.action_mode.startsWith("AUR") ) {
			        	 // The non-short-circuit & runs both checks even when keys fail, so key
			        	 // and non-key fields all get their edit errors in one pass.
			        	 myPage.inputOK  = validityCheck(myPage,true) & validityCheck(myPage,false); 			   
			          }
			      } else if ( myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D") ) {
			        	myPage.inputOK  = validityCheck(myPage,true);
			      } else if ( myPage.inputOK && counter>0 && myPage.action_mode.endsWith("UR"))  {
				       myPage.inputOK  = validityCheck(myPage,false);			   
			      } 
                  
			   } else if ( myPage.switch_mode && !myPage.action_mode.startsWith("A") ) {			   
				  myPage.inputOK  = validityCheck(myPage,true); 
				  if ( myPage.inputOK ) myPage.inputOK  = validityCheck(myPage,false);			   
			   }
	       }
		
		   String appSec = appSec(myPage.request);
		   if ( !appSec.equals("OK") ) {
			   myPage.errMsg.setRuntimemsg(appSec);
 			   return true; //don't gotoQuery
		   }
		   
		   return !myPage.checkAccessibility();
		}
	
	
		/**
		 * Turns the current mode and action into either freshly initialized records or a
		 * Maintainer database call, then maps the call's result code onto records, modes or a
		 * redirect. The Maintainer is destroyed in finally on every path, including early returns.
		 */
		void init_Query_Update(Page myPage) {

			Maintainer mt = new Maintainer(myPage);
			try{
				if (myPage.gotoQuery ) {
					// No pending mode, action 3, or a mode switch without _queryto_update only
					// initializes records from the echo record. The same happens for an AVK mode
					// outside one-step, so no database call is made in these cases.
					if ( myPage.action_mode == null || myPage.action == 3  || (!myPage._queryto_update && myPage.switch_mode) ) {	                		
				       myPage.records = myPage.getInitializedRecords(mt, myPage.records1,false);			    				
				    } else if ( !myPage.one_step && myPage.action_mode.startsWith("AVK") ) {
							myPage.records = myPage.getInitializedRecords(mt, myPage.records1,false);
				    } else {
						String[][] dataTable = null;  
						int result;
	                	
						// The database call works from the AppFields. Their values are first moved
						// into working values, and records gets a snapshot built from slot 2.
						mt.setFieldDBWorkValue(myPage.myAppFields);    	                	
		                myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);
	
		                // For actions above 3 the snapshot goes back into the fields, so that
		                // changes made by userMethod4 (action 4, the OBJRSQ duplicate check) are
		                // in the working values process() uses.
		                if ( myPage.action > 3 ) {  		                	
			                if ( myPage.action == 4 ) userMethod4(myPage, myPage.records);
		                	myPage.setRecordToAppField(myPage.records,0);
			                mt.setFieldDBWorkValue(myPage.myAppFields);    	                	
		                }		
	
		                result = mt.process();
		                // Keeps a copy of the executed statement on the page. The records are then
		                // rebuilt from the fields, because process() may have changed them.
		                myPage.sqlStatement = mt.stmtStr.clone();
		                myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);
		                
	                	// Results 2 and 5 show the echo record. Result 1 also sets the modes back
	                	// to VK. Result 3 retries as action 0 and falls into the loading branch
	                	// only when that retry returns 4. Any code without a case keeps the
	                	// rebuilt records.
	                	switch (result) {
		                case 2:
		                    myPage.records = myPage.records1;
		                    break;
		                case 5:
		                	myPage.records = myPage.records1;
		                	break;
		                case 1:
		                    myPage.actionmode.setAction_Modes(myPage.action, "VK");
		                    myPage.records = myPage.records1;
		                    break;
		                // On result 0, action 6 first runs userMethod2 (deleteObjParms) on the
		                // records. A redirect chosen by the first mode character then ends
		                // processing with redirected set, which stops doMaintainer from rendering.
		                case 0:
		                	if ( myPage.action == 6 ) userMethod2(myPage, myPage.records);			                             
		                    
		                	if ( mt.tryToRedirect(myPage.action_mode.charAt(0)) ) {
				                myPage.redirected = true;
				                return;        	
				            } else {
				            	myPage.actionmode.setAction_Modes(myPage.action, "VK");
				            
					            // With work_with 2 and debug below 2, a completed action sends the
					            // browser to M70041s?refresh=1 instead of showing the maintenance
					            // page again.
					            if ( myPage.work_with==2 && myPage.debug <2 ) {
									String url = _library + "." + _appName + "s?refresh=1";				             		
									MrcMethod.redirectTo(myPage.response,url.trim(),null,null);
									return;

								}
					            dataTable = mt.getRecords(); 
					            // With no source list, getInitializedRecords builds blank records.
					            // If the Maintainer reports success it also drops action_mode, so
					            // the page returns to the default modes.
					            myPage.records = myPage.getInitializedRecords(mt,null,false);
		                	}		
		                	break;
		                case 3:
		                	mt.action = 0;
		                	myPage.action = 0;
		                	if ( mt.process() != 4 ) break;
		                	// falls through to load the records
		                case 4:
		                	dataTable = mt.getRecords();
		                	myPage.records = myPage.createRecord(dataTable);
		                	myPage.calcs = new Calcs(myPage);
		                	myPage.calcs.doCalcs(myPage.records,0,0,0);
		                	userMethod1(myPage, myPage.records);
		                	break;
		                 default:
		                 	  break;
		                }    
					}
				} else {	                	
					myPage.records = myPage.records1;
					myPage.authorized = false;
		            myPage.setAccessAbility(2, 2, 2, 2, 2);
		            myPage.errMsg.setRuntimemsg("not-authorized-view",
		                    "Not authorized to view this page");
	            }
	    	} catch(Exception e) {
	    		e.printStackTrace();
	            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
	            	            
	    		if ( myPage.work_with==2 && myPage.debug <2 ) {
					String url = _library + "." + _appName + "s?refresh=1";				             		
					MrcMethod.redirectTo(myPage.response,url.trim(),null,null);
					return;
				}
	    	} finally {
	    		mt.destroy();
	    		mt = null;
	    	}
	    	
	    	// Display properties are refreshed from the stored values for whichever list records
	    	// ended up holding.
	    	myPage.setRecordsToDisplay(myPage.records);
		}
	
		/**
		 * Checks either only key fields or only non-key fields through _formEditor, writing errors
		 * into errMsg. Uploads are checked only when that check passed, with the same key flag.
		 */
		boolean validityCheck(Page myPage,boolean keyOnly) {
			
			boolean inputOK = true;

			if ( keyOnly ) {			
			    inputOK  = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
			} else {
			    inputOK  = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
			}			   
		    
            if ( inputOK ) {
			    inputOK = _formEditor.checkUpload(myPage,keyOnly);                		
            }	
            return inputOK;		
		}
		
		/**
		 * Builds the maintenance data tree and renders it when makepage is set. It always
		 * refreshes the session values unless the action is 1, 2 or 3.
		 */
		void doHTML(Page myPage) {
			
	        myPage.message = myPage.errMsg.getRuntimemsg();   
	        
	        // Any runtime message forces rendering, so errors are shown even when doGet asked for
	        // no page.
	        if ( myPage.message != null && myPage.message.length() > 0 ) makepage = true;
	        
	        // An empty result sets the modes from the update action with VK and shows the echo
	        // record, so the form still has a bean to bind.
	        if ( myPage.records == null || myPage.records.size() == 0 ) {        	
	        	myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode),"VK");
	            myPage.records = myPage.records1;
	        }  
	        
	        myPage.pageDataTree = new HashMap<String, Object>();
	        ConditionalNav navObj = new ConditionalNav();
	        navObj.setNavobj(myPage.pageDataTree,myPage.request,2,null);
	        Visitor visitor= getVisitor(myPage.request);
	        visitor.setUser( (visitor.getLoginUser() == null) ? "" : visitor.getLoginUser() );
	        myPage.pageDataTree.put("dbtype", visitor.getDbtypeLicensed());
			myPage.pageDataTree.put("hide", "");
			// The "hide" key is "hide" only when the licensed database type equals 13; otherwise
			// it is an empty string.
			if ( visitor.getDbtypeLicensed()==13 ) myPage.pageDataTree.put("hide", "hide");
            
	        myPage.pageDataTree.put("visitor", visitor);
		    myPage.pageDataTree.put("toblank", new EmptyTransform());		    
		    int rows = myPage.records.size(); 
		    RecordBean outputrcdbean;  
		    if ( rows > 0 )
                 outputrcdbean = (RecordBean)myPage.records.get(0);
		    else
			     outputrcdbean = new RecordBean(0, myPage.action_mode); 
		    // The displayed bean formats its values only when there is no runtime error. After a
		    // failed input the user's raw text is shown unformatted.
		    if ( !myPage.errMsg.hasRuntimeErr ) 
		    	outputrcdbean.setOption(myPage, true); 
		    else
		    	outputrcdbean.setOption(myPage, false);
		    myPage.pageDataTree.put("row", outputrcdbean);
			myPage.pageDataTree.put("page", myPage); 
			HttpSession session = myPage.request.getSession();
		    // The session must hold the Boolean "db-shares-gartania". A missing value fails here on
		    // unboxing.
		    boolean isGartania = (Boolean) session.getAttribute("db-shares-gartania");
		    String objLength = "200";
		    // The object length handed to the template is "10" when the session flag is true, and
		    // "200" otherwise.
		    if ( isGartania ) objLength = "10";  
		    myPage.pageDataTree.put("objlength", objLength);

		    // This render path uses pageName1, which doGet sets to M70041m.html for work_with 0,
		    // and falls back to the configured skeleton.
		    if ( makepage ) {
			    PageMaker pageMaker = new PageMaker(myPage,myPage.pageDataTree);
			    String userSkeleton = _skeleton;
			    if( myPage.pageName1 != null && myPage.pageName1.trim().length() > 0) {
			       userSkeleton = myPage.pageName1;
			    }
			    StringWriter writer = new StringWriter();
			    String path = getServletContext().getRealPath("");
			    String msg = pageMaker.makePage(myPage.pageDataTree, _library , userSkeleton,this.getClass(), 
			    		      writer,path,(reloaded && myPage.preview==0)?2:myPage.preview);		    	
			    try {
			    	// A PageMaker message with empty output becomes an HTTP 500. A message that
			    	// comes with output is ignored, and the output is sent.
			    	if ( msg != null && writer.toString().length() == 0 ) {
						myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+ msg);
						return;			    		
			    	}
			    	StringBuffer htmlstrbuf = writer.getBuffer();
			    	// With work_with 1 nothing is sent here, because the list page embeds this
			    	// data tree and writes the one response.
			    	if ( myPage.work_with != 1 ) {
                        Utils.sendPage(htmlstrbuf.toString(), 
                			myPage.request, myPage.response,  
                			getServletContext(),
                            myPage.debug);
			    	}
			    } catch (IOException e) { 
			    	e.printStackTrace();
		        } finally {
		              cleanup(myPage.request, myPage.response, "M");
		        }
		    }
			
		    // Actions 1 to 3 leave the saved session values alone.
		    if ( myPage.action<1 || myPage.action>3 ) myPage.putValuesToSession();
		    
		}
    }
	
    
	void setSystemValues(HttpServletRequest req, List appfields) {
	    CalcUtil util = new CalcUtil();
	    String val = "";		
	}
	
	
	 /**
	  * Per-row holder for seventeen fields: thirteen file columns OBJNAM to OBJCLP and four
	  * derived CALCULA001 to CALCULA004. Each has a filter relation (rls_), a filter value (val_),
	  * a display value, an edit-error message (msg) and a stored value (_o). Templates reach them
	  * through the explicit property descriptors below. Formatted getters need setOption first,
	  * because getFormatedValue reads myPage.
	  */
	 public static class RecordBean 
	         extends SimpleBeanInfo
	         implements Cloneable 
         {

    	/**
    	 * Zero-based position of the row in its list; actionMode is the page mode at the time the
    	 * bean was created.
    	 */
    	private int rcdindex;
    	private String actionMode;
			 
		/**
		 * For every field, the rls_ and val_ pair is filled only by setFilterToRecord, the plain
		 * value is what templates display, msg comes from setUserInputErrMsg, and _o is the value
		 * loaded or entered.
		 */
		private String rls_OBJNAM;
		private String val_OBJNAM;
	    private String OBJNAM;
	    private String msgOBJNAM;
		private String OBJNAM_o;
		
		private String rls_OBJRSQ;
		private String val_OBJRSQ;
	    private String OBJRSQ;
	    private String msgOBJRSQ;
		private String OBJRSQ_o;
		
		private String rls_OBJDSC;
		private String val_OBJDSC;
	    private String OBJDSC;
	    private String msgOBJDSC;
		private String OBJDSC_o;
		
		private String rls_OBJPGM;
		private String val_OBJPGM;
	    private String OBJPGM;
	    private String msgOBJPGM;
		private String OBJPGM_o;
		
		private String rls_OBJLIB;
		private String val_OBJLIB;
	    private String OBJLIB;
	    private String msgOBJLIB;
		private String OBJLIB_o;
		
		private String rls_OBJPRM;
		private String val_OBJPRM;
	    private String OBJPRM;
	    private String msgOBJPRM;
		private String OBJPRM_o;
		
		private String rls_OBJWAV;
		private String val_OBJWAV;
	    private String OBJWAV;
	    private String msgOBJWAV;
		private String OBJWAV_o;
		
		private String rls_OBJMOD;
		private String val_OBJMOD;
	    private String OBJMOD;
	    private String msgOBJMOD;
		private String OBJMOD_o;
		
		private String rls_OBJSRV;
		private String val_OBJSRV;
	    private String OBJSRV;
	    private String msgOBJSRV;
		private String OBJSRV_o;
		
		private String rls_OBJTYP;
		private String val_OBJTYP;
	    private String OBJTYP;
	    private String msgOBJTYP;
		private String OBJTYP_o;
		
		private String rls_OBJCLS;
		private String val_OBJCLS;
	    private String OBJCLS;
	    private String msgOBJCLS;
		private String OBJCLS_o;
		
		private String rls_OBJMTD;
		private String val_OBJMTD;
	    private String OBJMTD;
	    private String msgOBJMTD;
		private String OBJMTD_o;
		
		private String rls_OBJCLP;
		private String val_OBJCLP;
	    private String OBJCLP;
	    private String msgOBJCLP;
		private String OBJCLP_o;
		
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

	    // page and formatting flag, set by setOption
        Page myPage;
        boolean doformat;
		
    public RecordBean() {		
    }
        
	/**
	 * Used with the row position and the page's action_mode whenever beans are created for a list
	 * or an echo.
	 */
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
	
	/**
	 * One-based row number for display: index 0 gives 1. The rcdindex1 descriptor pairs it with
	 * setRcdindex, so writing rcdindex1 stores the value as given, not minus one.
	 */
	public int getRcdindex1() {
		return rcdindex + 1;
	}

	public void setActionMode(String s) { actionMode = s; }
    
	public String getActionMode() { return actionMode;}


    /**
     * The rls_ getter returns the raw field, which stays null until its setter runs. The setter
     * turns null into "".
     */
    public String getRls_OBJNAM ()  {
       	return rls_OBJNAM; 
    }
    
    public void setRls_OBJNAM (String str) {
    	rls_OBJNAM = (str == null) ? "" : str;
    }
    
    /**
     * Filter values go through the same formatter as display values when the bean has formatting
     * on.
     */
    public String getVal_OBJNAM ()  {
       	return getFormatedValue("OBJNAM",val_OBJNAM,true); 
    }
    
    public void setVal_OBJNAM (String str) {
    	val_OBJNAM = beanGet(str);
    }

    public String getOBJNAM ()  {
       	return getFormatedValue("OBJNAM",OBJNAM,false); 
    }
    
    public void setOBJNAM (String str) {
    	OBJNAM = beanGet(str);
    }
    
    /**
     * Message and stored-value getters never return null; beanGet maps null to "".
     */
    public String getMsgOBJNAM() {
    	return beanGet(msgOBJNAM);
	}

	public void setMsgOBJNAM(String str) {
		msgOBJNAM = beanGet(str);
	}
	
	public String getOBJNAM_o () {
    	return beanGet(OBJNAM_o);
    }
    
    public void setOBJNAM_o(String str) {
    	OBJNAM_o = beanGet(str);
    }

    
    public String getRls_OBJRSQ ()  {
       	return rls_OBJRSQ; 
    }
    
    public void setRls_OBJRSQ (String str) {
    	rls_OBJRSQ = (str == null) ? "" : str;
    }
    
    public String getVal_OBJRSQ ()  {
       	return getFormatedValue("OBJRSQ",val_OBJRSQ,true); 
    }
    
    public void setVal_OBJRSQ (String str) {
    	val_OBJRSQ = beanGet(str);
    }

    public String getOBJRSQ ()  {
       	return getFormatedValue("OBJRSQ",OBJRSQ,false); 
    }
    
    public void setOBJRSQ (String str) {
    	OBJRSQ = beanGet(str);
    }
    
    public String getMsgOBJRSQ() {
    	return beanGet(msgOBJRSQ);
	}

	public void setMsgOBJRSQ(String str) {
		msgOBJRSQ = beanGet(str);
	}
	
	/**
	 * A blank or missing stored sequence reads as "0", so "  " becomes "0". The int overload
	 * parses that text as a Double; its flag is not used, and text that is not a number throws
	 * NumberFormatException.
	 */
	public String getOBJRSQ_o () {
    	return (OBJRSQ_o == null || OBJRSQ_o.trim().length()==0) ? "0" : OBJRSQ_o;
    }
    
    public Double getOBJRSQ_o (int flag) {
    	return new Double(getOBJRSQ_o());
    }
    
    public void setOBJRSQ_o(String str) {
    	OBJRSQ_o = beanGet(str);
    }

    
    public String getRls_OBJDSC ()  {
       	return rls_OBJDSC; 
    }
    
    public void setRls_OBJDSC (String str) {
    	rls_OBJDSC = (str == null) ? "" : str;
    }
    
    public String getVal_OBJDSC ()  {
       	return getFormatedValue("OBJDSC",val_OBJDSC,true); 
    }
    
    public void setVal_OBJDSC (String str) {
    	val_OBJDSC = beanGet(str);
    }

    public String getOBJDSC ()  {
       	return getFormatedValue("OBJDSC",OBJDSC,false); 
    }
    
    public void setOBJDSC (String str) {
    	OBJDSC = beanGet(str);
    }
    
    public String getMsgOBJDSC() {
    	return beanGet(msgOBJDSC);
	}

	public void setMsgOBJDSC(String str) {
		msgOBJDSC = beanGet(str);
	}
	
	public String getOBJDSC_o () {
    	return beanGet(OBJDSC_o);
    }
    
    public void setOBJDSC_o(String str) {
    	OBJDSC_o = beanGet(str);
    }

    
    public String getRls_OBJPGM ()  {
       	return rls_OBJPGM; 
    }
    
    public void setRls_OBJPGM (String str) {
    	rls_OBJPGM = (str == null) ? "" : str;
    }
    
    public String getVal_OBJPGM ()  {
       	return getFormatedValue("OBJPGM",val_OBJPGM,true); 
    }
    
    public void setVal_OBJPGM (String str) {
    	val_OBJPGM = beanGet(str);
    }

    public String getOBJPGM ()  {
       	return getFormatedValue("OBJPGM",OBJPGM,false); 
    }
    
    public void setOBJPGM (String str) {
    	OBJPGM = beanGet(str);
    }
    
    public String getMsgOBJPGM() {
    	return beanGet(msgOBJPGM);
	}

	public void setMsgOBJPGM(String str) {
		msgOBJPGM = beanGet(str);
	}
	
	public String getOBJPGM_o () {
    	return beanGet(OBJPGM_o);
    }
    
    public void setOBJPGM_o(String str) {
    	OBJPGM_o = beanGet(str);
    }

    
    public String getRls_OBJLIB ()  {
       	return rls_OBJLIB; 
    }
    
    public void setRls_OBJLIB (String str) {
    	rls_OBJLIB = (str == null) ? "" : str;
    }
    
    public String getVal_OBJLIB ()  {
       	return getFormatedValue("OBJLIB",val_OBJLIB,true); 
    }
    
    public void setVal_OBJLIB (String str) {
    	val_OBJLIB = beanGet(str);
    }

    public String getOBJLIB ()  {
       	return getFormatedValue("OBJLIB",OBJLIB,false); 
    }
    
    public void setOBJLIB (String str) {
    	OBJLIB = beanGet(str);
    }
    
    public String getMsgOBJLIB() {
    	return beanGet(msgOBJLIB);
	}

	public void setMsgOBJLIB(String str) {
		msgOBJLIB = beanGet(str);
	}
	
	public String getOBJLIB_o () {
    	return beanGet(OBJLIB_o);
    }
    
    public void setOBJLIB_o(String str) {
    	OBJLIB_o = beanGet(str);
    }

    
    public String getRls_OBJPRM ()  {
       	return rls_OBJPRM; 
    }
    
    public void setRls_OBJPRM (String str) {
    	rls_OBJPRM = (str == null) ? "" : str;
    }
    
    public String getVal_OBJPRM ()  {
       	return getFormatedValue("OBJPRM",val_OBJPRM,true); 
    }
    
    public void setVal_OBJPRM (String str) {
    	val_OBJPRM = beanGet(str);
    }

    public String getOBJPRM ()  {
       	return getFormatedValue("OBJPRM",OBJPRM,false); 
    }
    
    public void setOBJPRM (String str) {
    	OBJPRM = beanGet(str);
    }
    
    public String getMsgOBJPRM() {
    	return beanGet(msgOBJPRM);
	}

	public void setMsgOBJPRM(String str) {
		msgOBJPRM = beanGet(str);
	}
	
	/**
	 * Same rule as OBJRSQ: blank becomes "0". setRecordsToDisplay therefore shows 0 for an empty
	 * parameter count.
	 */
	public String getOBJPRM_o () {
    	return (OBJPRM_o == null || OBJPRM_o.trim().length()==0) ? "0" : OBJPRM_o;
    }
    
    public Double getOBJPRM_o (int flag) {
    	return new Double(getOBJPRM_o());
    }
    
    public void setOBJPRM_o(String str) {
    	OBJPRM_o = beanGet(str);
    }

    
    public String getRls_OBJWAV ()  {
       	return rls_OBJWAV; 
    }
    
    public void setRls_OBJWAV (String str) {
    	rls_OBJWAV = (str == null) ? "" : str;
    }
    
    public String getVal_OBJWAV ()  {
       	return getFormatedValue("OBJWAV",val_OBJWAV,true); 
    }
    
    public void setVal_OBJWAV (String str) {
    	val_OBJWAV = beanGet(str);
    }

    public String getOBJWAV ()  {
       	return getFormatedValue("OBJWAV",OBJWAV,false); 
    }
    
    public void setOBJWAV (String str) {
    	OBJWAV = beanGet(str);
    }
    
    public String getMsgOBJWAV() {
    	return beanGet(msgOBJWAV);
	}

	public void setMsgOBJWAV(String str) {
		msgOBJWAV = beanGet(str);
	}
	
	public String getOBJWAV_o () {
    	return beanGet(OBJWAV_o);
    }
    
    public void setOBJWAV_o(String str) {
    	OBJWAV_o = beanGet(str);
    }

    
    public String getRls_OBJMOD ()  {
       	return rls_OBJMOD; 
    }
    
    public void setRls_OBJMOD (String str) {
    	rls_OBJMOD = (str == null) ? "" : str;
    }
    
    public String getVal_OBJMOD ()  {
       	return getFormatedValue("OBJMOD",val_OBJMOD,true); 
    }
    
    public void setVal_OBJMOD (String str) {
    	val_OBJMOD = beanGet(str);
    }

    public String getOBJMOD ()  {
       	return getFormatedValue("OBJMOD",OBJMOD,false); 
    }
    
    public void setOBJMOD (String str) {
    	OBJMOD = beanGet(str);
    }
    
    public String getMsgOBJMOD() {
    	return beanGet(msgOBJMOD);
	}

	public void setMsgOBJMOD(String str) {
		msgOBJMOD = beanGet(str);
	}
	
	public String getOBJMOD_o () {
    	return beanGet(OBJMOD_o);
    }
    
    public void setOBJMOD_o(String str) {
    	OBJMOD_o = beanGet(str);
    }

    
    public String getRls_OBJSRV ()  {
       	return rls_OBJSRV; 
    }
    
    public void setRls_OBJSRV (String str) {
    	rls_OBJSRV = (str == null) ? "" : str;
    }
    
    public String getVal_OBJSRV ()  {
       	return getFormatedValue("OBJSRV",val_OBJSRV,true); 
    }
    
    public void setVal_OBJSRV (String str) {
    	val_OBJSRV = beanGet(str);
    }

    public String getOBJSRV ()  {
       	return getFormatedValue("OBJSRV",OBJSRV,false); 
    }
    
    public void setOBJSRV (String str) {
    	OBJSRV = beanGet(str);
    }
    
    public String getMsgOBJSRV() {
    	return beanGet(msgOBJSRV);
	}

	public void setMsgOBJSRV(String str) {
		msgOBJSRV = beanGet(str);
	}
	
	public String getOBJSRV_o () {
    	return beanGet(OBJSRV_o);
    }
    
    public void setOBJSRV_o(String str) {
    	OBJSRV_o = beanGet(str);
    }

    
    public String getRls_OBJTYP ()  {
       	return rls_OBJTYP; 
    }
    
    public void setRls_OBJTYP (String str) {
    	rls_OBJTYP = (str == null) ? "" : str;
    }
    
    public String getVal_OBJTYP ()  {
       	return getFormatedValue("OBJTYP",val_OBJTYP,true); 
    }
    
    public void setVal_OBJTYP (String str) {
    	val_OBJTYP = beanGet(str);
    }

    public String getOBJTYP ()  {
       	return getFormatedValue("OBJTYP",OBJTYP,false); 
    }
    
    public void setOBJTYP (String str) {
    	OBJTYP = beanGet(str);
    }
    
    public String getMsgOBJTYP() {
    	return beanGet(msgOBJTYP);
	}

	public void setMsgOBJTYP(String str) {
		msgOBJTYP = beanGet(str);
	}
	
	public String getOBJTYP_o () {
    	return beanGet(OBJTYP_o);
    }
    
    public void setOBJTYP_o(String str) {
    	OBJTYP_o = beanGet(str);
    }

    
    public String getRls_OBJCLS ()  {
       	return rls_OBJCLS; 
    }
    
    public void setRls_OBJCLS (String str) {
    	rls_OBJCLS = (str == null) ? "" : str;
    }
    
    public String getVal_OBJCLS ()  {
       	return getFormatedValue("OBJCLS",val_OBJCLS,true); 
    }
    
    public void setVal_OBJCLS (String str) {
    	val_OBJCLS = beanGet(str);
    }

    public String getOBJCLS ()  {
       	return getFormatedValue("OBJCLS",OBJCLS,false); 
    }
    
    public void setOBJCLS (String str) {
    	OBJCLS = beanGet(str);
    }
    
    public String getMsgOBJCLS() {
    	return beanGet(msgOBJCLS);
	}

	public void setMsgOBJCLS(String str) {
		msgOBJCLS = beanGet(str);
	}
	
	public String getOBJCLS_o () {
    	return beanGet(OBJCLS_o);
    }
    
    public void setOBJCLS_o(String str) {
    	OBJCLS_o = beanGet(str);
    }

    
    public String getRls_OBJMTD ()  {
       	return rls_OBJMTD; 
    }
    
    public void setRls_OBJMTD (String str) {
    	rls_OBJMTD = (str == null) ? "" : str;
    }
    
    public String getVal_OBJMTD ()  {
       	return getFormatedValue("OBJMTD",val_OBJMTD,true); 
    }
    
    public void setVal_OBJMTD (String str) {
    	val_OBJMTD = beanGet(str);
    }

    public String getOBJMTD ()  {
       	return getFormatedValue("OBJMTD",OBJMTD,false); 
    }
    
    public void setOBJMTD (String str) {
    	OBJMTD = beanGet(str);
    }
    
    public String getMsgOBJMTD() {
    	return beanGet(msgOBJMTD);
	}

	public void setMsgOBJMTD(String str) {
		msgOBJMTD = beanGet(str);
	}
	
	public String getOBJMTD_o () {
    	return beanGet(OBJMTD_o);
    }
    
    public void setOBJMTD_o(String str) {
    	OBJMTD_o = beanGet(str);
    }

    
    public String getRls_OBJCLP ()  {
       	return rls_OBJCLP; 
    }
    
    public void setRls_OBJCLP (String str) {
    	rls_OBJCLP = (str == null) ? "" : str;
    }
    
    public String getVal_OBJCLP ()  {
       	return getFormatedValue("OBJCLP",val_OBJCLP,true); 
    }
    
    public void setVal_OBJCLP (String str) {
    	val_OBJCLP = beanGet(str);
    }

    public String getOBJCLP ()  {
       	return getFormatedValue("OBJCLP",OBJCLP,false); 
    }
    
    public void setOBJCLP (String str) {
    	OBJCLP = beanGet(str);
    }
    
    public String getMsgOBJCLP() {
    	return beanGet(msgOBJCLP);
	}

	public void setMsgOBJCLP(String str) {
		msgOBJCLP = beanGet(str);
	}
	
	public String getOBJCLP_o () {
    	return beanGet(OBJCLP_o);
    }
    
    public void setOBJCLP_o(String str) {
    	OBJCLP_o = beanGet(str);
    }

    
    public String getRls_CALCULA001 ()  {
       	return rls_CALCULA001; 
    }
    
    public void setRls_CALCULA001 (String str) {
    	rls_CALCULA001 = (str == null) ? "" : str;
    }
    
    public String getVal_CALCULA001 ()  {
       	return getFormatedValue("CALCULA001",val_CALCULA001,true); 
    }
    
    public void setVal_CALCULA001 (String str) {
    	val_CALCULA001 = beanGet(str);
    }

    public String getCALCULA001 ()  {
       	return getFormatedValue("CALCULA001",CALCULA001,false); 
    }
    
    public void setCALCULA001 (String str) {
    	CALCULA001 = beanGet(str);
    }
    
    public String getMsgCALCULA001() {
    	return beanGet(msgCALCULA001);
	}

	public void setMsgCALCULA001(String str) {
		msgCALCULA001 = beanGet(str);
	}
	
	public String getCALCULA001_o () {
    	return beanGet(CALCULA001_o);
    }
    
    public void setCALCULA001_o(String str) {
    	CALCULA001_o = beanGet(str);
    }

    
    public String getRls_CALCULA002 ()  {
       	return rls_CALCULA002; 
    }
    
    public void setRls_CALCULA002 (String str) {
    	rls_CALCULA002 = (str == null) ? "" : str;
    }
    
    public String getVal_CALCULA002 ()  {
       	return getFormatedValue("CALCULA002",val_CALCULA002,true); 
    }
    
    public void setVal_CALCULA002 (String str) {
    	val_CALCULA002 = beanGet(str);
    }

    public String getCALCULA002 ()  {
       	return getFormatedValue("CALCULA002",CALCULA002,false); 
    }
    
    public void setCALCULA002 (String str) {
    	CALCULA002 = beanGet(str);
    }
    
    public String getMsgCALCULA002() {
    	return beanGet(msgCALCULA002);
	}

	public void setMsgCALCULA002(String str) {
		msgCALCULA002 = beanGet(str);
	}
	
	public String getCALCULA002_o () {
    	return beanGet(CALCULA002_o);
    }
    
    public void setCALCULA002_o(String str) {
    	CALCULA002_o = beanGet(str);
    }

    
    public String getRls_CALCULA003 ()  {
       	return rls_CALCULA003; 
    }
    
    public void setRls_CALCULA003 (String str) {
    	rls_CALCULA003 = (str == null) ? "" : str;
    }
    
    public String getVal_CALCULA003 ()  {
       	return getFormatedValue("CALCULA003",val_CALCULA003,true); 
    }
    
    public void setVal_CALCULA003 (String str) {
    	val_CALCULA003 = beanGet(str);
    }

    public String getCALCULA003 ()  {
       	return getFormatedValue("CALCULA003",CALCULA003,false); 
    }
    
    public void setCALCULA003 (String str) {
    	CALCULA003 = beanGet(str);
    }
    
    public String getMsgCALCULA003() {
    	return beanGet(msgCALCULA003);
	}

	public void setMsgCALCULA003(String str) {
		msgCALCULA003 = beanGet(str);
	}
	
	public String getCALCULA003_o () {
    	return beanGet(CALCULA003_o);
    }
    
    public void setCALCULA003_o(String str) {
    	CALCULA003_o = beanGet(str);
    }

    
    public String getRls_CALCULA004 ()  {
       	return rls_CALCULA004; 
    }
    
    public void setRls_CALCULA004 (String str) {
    	rls_CALCULA004 = (str == null) ? "" : str;
    }
    
    public String getVal_CALCULA004 ()  {
       	return getFormatedValue("CALCULA004",val_CALCULA004,true); 
    }
    
    public void setVal_CALCULA004 (String str) {
    	val_CALCULA004 = beanGet(str);
    }

    public String getCALCULA004 ()  {
       	return getFormatedValue("CALCULA004",CALCULA004,false); 
    }
    
    public void setCALCULA004 (String str) {
    	CALCULA004 = beanGet(str);
    }
    
    public String getMsgCALCULA004() {
    	return beanGet(msgCALCULA004);
	}

	public void setMsgCALCULA004(String str) {
		msgCALCULA004 = beanGet(str);
	}
	
	public String getCALCULA004_o () {
    	return beanGet(CALCULA004_o);
    }
    
    public void setCALCULA004_o(String str) {
    	CALCULA004_o = beanGet(str);
    }

	
	/**
	 * Null-to-empty conversion used by most setters and getters, so templates never receive null
	 * from those properties.
	 */
	String beanGet(String str) {
		return (str == null) ? "" : str;
	}
    
    /* use SimpleBeanInfo to set customized property names. */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	PropertyDescriptor[] pd = {
	
	   new PropertyDescriptor("rcdindex", 
			   getClass(), "getRcdindex", "setRcdindex"),
	   new PropertyDescriptor("rcdindex1", 
			   getClass(), "getRcdindex1", "setRcdindex"),
	   new PropertyDescriptor("actionMode", 
			   getClass(), "getActionMode", "setActionMode"),	
			   
	   new PropertyDescriptor("rls_OBJNAM", 
			   getClass(), "getRls_OBJNAM", "setRls_OBJNAM"),
	   new PropertyDescriptor("val_OBJNAM", 
			   getClass(), "getVal_OBJNAM", "setVal_OBJNAM"),	   
		   new PropertyDescriptor("OBJNAM", 
				   getClass(), "getOBJNAM", "setOBJNAM"),
		   new PropertyDescriptor("OBJNAM_o", 
				   getClass(), "getOBJNAM_o", "setOBJNAM_o"),
		   new PropertyDescriptor("msgOBJNAM", 
				getClass(), "getMsgOBJNAM", "setMsgOBJNAM"),
			   
	   new PropertyDescriptor("rls_OBJRSQ", 
			   getClass(), "getRls_OBJRSQ", "setRls_OBJRSQ"),
	   new PropertyDescriptor("val_OBJRSQ", 
			   getClass(), "getVal_OBJRSQ", "setVal_OBJRSQ"),	   
		   new PropertyDescriptor("OBJRSQ", 
				   getClass(), "getOBJRSQ", "setOBJRSQ"),
		   new PropertyDescriptor("OBJRSQ_o", 
				   getClass(), "getOBJRSQ_o", "setOBJRSQ_o"),
		   new PropertyDescriptor("msgOBJRSQ", 
				getClass(), "getMsgOBJRSQ", "setMsgOBJRSQ"),
			   
	   new PropertyDescriptor("rls_OBJDSC", 
			   getClass(), "getRls_OBJDSC", "setRls_OBJDSC"),
	   new PropertyDescriptor("val_OBJDSC", 
			   getClass(), "getVal_OBJDSC", "setVal_OBJDSC"),	   
		   new PropertyDescriptor("OBJDSC", 
				   getClass(), "getOBJDSC", "setOBJDSC"),
		   new PropertyDescriptor("OBJDSC_o", 
				   getClass(), "getOBJDSC_o", "setOBJDSC_o"),
		   new PropertyDescriptor("msgOBJDSC", 
				getClass(), "getMsgOBJDSC", "setMsgOBJDSC"),
			   
	   new PropertyDescriptor("rls_OBJPGM", 
			   getClass(), "getRls_OBJPGM", "setRls_OBJPGM"),
	   new PropertyDescriptor("val_OBJPGM", 
			   getClass(), "getVal_OBJPGM", "setVal_OBJPGM"),	   
		   new PropertyDescriptor("OBJPGM", 
				   getClass(), "getOBJPGM", "setOBJPGM"),
		   new PropertyDescriptor("OBJPGM_o", 
				   getClass(), "getOBJPGM_o", "setOBJPGM_o"),
		   new PropertyDescriptor("msgOBJPGM", 
				getClass(), "getMsgOBJPGM", "setMsgOBJPGM"),
			   
	   new PropertyDescriptor("rls_OBJLIB", 
			   getClass(), "getRls_OBJLIB", "setRls_OBJLIB"),
	   new PropertyDescriptor("val_OBJLIB", 
			   getClass(), "getVal_OBJLIB", "setVal_OBJLIB"),	   
		   new PropertyDescriptor("OBJLIB", 
				   getClass(), "getOBJLIB", "setOBJLIB"),
		   new PropertyDescriptor("OBJLIB_o", 
				   getClass(), "getOBJLIB_o", "setOBJLIB_o"),
		   new PropertyDescriptor("msgOBJLIB", 
				getClass(), "getMsgOBJLIB", "setMsgOBJLIB"),
			   
	   new PropertyDescriptor("rls_OBJPRM", 
			   getClass(), "getRls_OBJPRM", "setRls_OBJPRM"),
	   new PropertyDescriptor("val_OBJPRM", 
			   getClass(), "getVal_OBJPRM", "setVal_OBJPRM"),	   
		   new PropertyDescriptor("OBJPRM", 
				   getClass(), "getOBJPRM", "setOBJPRM"),
		   new PropertyDescriptor("OBJPRM_o", 
				   getClass(), "getOBJPRM_o", "setOBJPRM_o"),
		   new PropertyDescriptor("msgOBJPRM", 
				getClass(), "getMsgOBJPRM", "setMsgOBJPRM"),
			   
	   new PropertyDescriptor("rls_OBJWAV", 
			   getClass(), "getRls_OBJWAV", "setRls_OBJWAV"),
	   new PropertyDescriptor("val_OBJWAV", 
			   getClass(), "getVal_OBJWAV", "setVal_OBJWAV"),	   
		   new PropertyDescriptor("OBJWAV", 
				   getClass(), "getOBJWAV", "setOBJWAV"),
		   new PropertyDescriptor("OBJWAV_o", 
				   getClass(), "getOBJWAV_o", "setOBJWAV_o"),
		   new PropertyDescriptor("msgOBJWAV", 
				getClass(), "getMsgOBJWAV", "setMsgOBJWAV"),
			   
	   new PropertyDescriptor("rls_OBJMOD", 
			   getClass(), "getRls_OBJMOD", "setRls_OBJMOD"),
	   new PropertyDescriptor("val_OBJMOD", 
			   getClass(), "getVal_OBJMOD", "setVal_OBJMOD"),	   
		   new PropertyDescriptor("OBJMOD", 
				   getClass(), "getOBJMOD", "setOBJMOD"),
		   new PropertyDescriptor("OBJMOD_o", 
				   getClass(), "getOBJMOD_o", "setOBJMOD_o"),
		   new PropertyDescriptor("msgOBJMOD", 
				getClass(), "getMsgOBJMOD", "setMsgOBJMOD"),
			   
	   new PropertyDescriptor("rls_OBJSRV", 
			   getClass(), "getRls_OBJSRV", "setRls_OBJSRV"),
	   new PropertyDescriptor("val_OBJSRV", 
			   getClass(), "getVal_OBJSRV", "setVal_OBJSRV"),	   
		   new PropertyDescriptor("OBJSRV", 
				   getClass(), "getOBJSRV", "setOBJSRV"),
		   new PropertyDescriptor("OBJSRV_o", 
				   getClass(), "getOBJSRV_o", "setOBJSRV_o"),
		   new PropertyDescriptor("msgOBJSRV", 
				getClass(), "getMsgOBJSRV", "setMsgOBJSRV"),
			   
	   new PropertyDescriptor("rls_OBJTYP", 
			   getClass(), "getRls_OBJTYP", "setRls_OBJTYP"),
	   new PropertyDescriptor("val_OBJTYP", 
			   getClass(), "getVal_OBJTYP", "setVal_OBJTYP"),	   
		   new PropertyDescriptor("OBJTYP", 
				   getClass(), "getOBJTYP", "setOBJTYP"),
		   new PropertyDescriptor("OBJTYP_o", 
				   getClass(), "getOBJTYP_o", "setOBJTYP_o"),
		   new PropertyDescriptor("msgOBJTYP", 
				getClass(), "getMsgOBJTYP", "setMsgOBJTYP"),
			   
	   new PropertyDescriptor("rls_OBJCLS", 
			   getClass(), "getRls_OBJCLS", "setRls_OBJCLS"),
	   new PropertyDescriptor("val_OBJCLS", 
			   getClass(), "getVal_OBJCLS", "setVal_OBJCLS"),	   
		   new PropertyDescriptor("OBJCLS", 
				   getClass(), "getOBJCLS", "setOBJCLS"),
		   new PropertyDescriptor("OBJCLS_o", 
				   getClass(), "getOBJCLS_o", "setOBJCLS_o"),
		   new PropertyDescriptor("msgOBJCLS", 
				getClass(), "getMsgOBJCLS", "setMsgOBJCLS"),
			   
	   new PropertyDescriptor("rls_OBJMTD", 
			   getClass(), "getRls_OBJMTD", "setRls_OBJMTD"),
	   new PropertyDescriptor("val_OBJMTD", 
			   getClass(), "getVal_OBJMTD", "setVal_OBJMTD"),	   
		   new PropertyDescriptor("OBJMTD", 
				   getClass(), "getOBJMTD", "setOBJMTD"),
		   new PropertyDescriptor("OBJMTD_o", 
				   getClass(), "getOBJMTD_o", "setOBJMTD_o"),
		   new PropertyDescriptor("msgOBJMTD", 
				getClass(), "getMsgOBJMTD", "setMsgOBJMTD"),
			   
	   new PropertyDescriptor("rls_OBJCLP", 
			   getClass(), "getRls_OBJCLP", "setRls_OBJCLP"),
	   new PropertyDescriptor("val_OBJCLP", 
			   getClass(), "getVal_OBJCLP", "setVal_OBJCLP"),	   
		   new PropertyDescriptor("OBJCLP", 
				   getClass(), "getOBJCLP", "setOBJCLP"),
		   new PropertyDescriptor("OBJCLP_o", 
				   getClass(), "getOBJCLP_o", "setOBJCLP_o"),
		   new PropertyDescriptor("msgOBJCLP", 
				getClass(), "getMsgOBJCLP", "setMsgOBJCLP"),
			   
	   new PropertyDescriptor("rls_CALCULA001", 
			   getClass(), "getRls_CALCULA001", "setRls_CALCULA001"),
	   new PropertyDescriptor("val_CALCULA001", 
			   getClass(), "getVal_CALCULA001", "setVal_CALCULA001"),	   
		   new PropertyDescriptor("CALCULA001", 
				   getClass(), "getCALCULA001", "setCALCULA001"),
		   new PropertyDescriptor("CALCULA001_o", 
				   getClass(), "getCALCULA001_o", "setCALCULA001_o"),
		   new PropertyDescriptor("msgCALCULA001", 
				getClass(), "getMsgCALCULA001", "setMsgCALCULA001"),
			   
	   new PropertyDescriptor("rls_CALCULA002", 
			   getClass(), "getRls_CALCULA002", "setRls_CALCULA002"),
	   new PropertyDescriptor("val_CALCULA002", 
			   getClass(), "getVal_CALCULA002", "setVal_CALCULA002"),	   
		   new PropertyDescriptor("CALCULA002", 
				   getClass(), "getCALCULA002", "setCALCULA002"),
		   new PropertyDescriptor("CALCULA002_o", 
				   getClass(), "getCALCULA002_o", "setCALCULA002_o"),
		   new PropertyDescriptor("msgCALCULA002", 
				getClass(), "getMsgCALCULA002", "setMsgCALCULA002"),
			   
	   new PropertyDescriptor("rls_CALCULA003", 
			   getClass(), "getRls_CALCULA003", "setRls_CALCULA003"),
	   new PropertyDescriptor("val_CALCULA003", 
			   getClass(), "getVal_CALCULA003", "setVal_CALCULA003"),	   
		   new PropertyDescriptor("CALCULA003", 
				   getClass(), "getCALCULA003", "setCALCULA003"),
		   new PropertyDescriptor("CALCULA003_o", 
				   getClass(), "getCALCULA003_o", "setCALCULA003_o"),
		   new PropertyDescriptor("msgCALCULA003", 
				getClass(), "getMsgCALCULA003", "setMsgCALCULA003"),
			   
	   new PropertyDescriptor("rls_CALCULA004", 
			   getClass(), "getRls_CALCULA004", "setRls_CALCULA004"),
	   new PropertyDescriptor("val_CALCULA004", 
			   getClass(), "getVal_CALCULA004", "setVal_CALCULA004"),	   
		   new PropertyDescriptor("CALCULA004", 
				   getClass(), "getCALCULA004", "setCALCULA004"),
		   new PropertyDescriptor("CALCULA004_o", 
				   getClass(), "getCALCULA004_o", "setCALCULA004_o"),
		   new PropertyDescriptor("msgCALCULA004", 
				getClass(), "getMsgCALCULA004", "setMsgCALCULA004")

	};
	return pd;
	 } catch(IntrospectionException e) {
	  throw new Error(e.toString());
	}
	}
    
    /**
     * Must be called before any display or filter getter; doRetHTML and doHTML call it for every
     * bean they place in the tree.
     */
    void setOption(Page myPage,boolean doformat) {
       this.myPage = myPage;
	   this.doformat = doformat;
	}
	
	/**
	 * Finds the AppField of the same name in the page's field list and formats through
	 * MrcDataFormator only when doformat is on. Otherwise the stored text is returned unchanged.
	 */
	String getFormatedValue(String fldname, String valstr,boolean isfiltervalue) {
			AppField fld = 
				MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr; 
			
			return valstr;
	    }

    @Override
    public Object clone() {
    	try {
    		return (RecordBean) super.clone();
    	} catch(CloneNotSupportedException e) {
    		throw new InternalError(e.toString());
    	}
    }  

	} //class RecordBean
	
	/**
	 * State for one request and one view. It holds its own AppField list, action and mode data,
	 * records and calculation helper, and the retrieval and maintenance pages of a request are
	 * separate instances.
	 */
	public class Page 
	        extends MrcPage 
	    {	
	        Calcs calcs = null;
        	    
        /**
         * Each page gets a fresh AppField list from getInitAppFields and a new MrcMsg, built from
         * the current configuration's messages and database type.
         */
        public Page(M70041s app,HttpServletRequest request,
						HttpServletResponse response, int app_type) {
			this.app = app;	    
	   	    this.request = request;				
	        this.response = response;	
	        
			session = request.getSession();
			userName = app.getVisitor(request).getLoginUser();
			appName = app._appName;
			errMsg = new MrcMsg(app._library,app._appName,
					app._appConfig.messages, app._appConfig.dbtype);
		    this.app_type = app_type;
		    myAppFields = appFields();
		    actionmode = new ActionMode(this);
            calcs = new Calcs(this);
        }
        
	    public List appFields() { 
	        return getInitAppFields(app_type); 
	    }
	    
		/**
		 * Creates num empty beans numbered 0 to num-1. With max_rows 1, as the maintainer sets,
		 * this is one blank bean.
		 */
		List getBlankRecords(int num)
		{
		  List rcdls = new ArrayList();
		  
		  for ( int i=0; i<num; i++ ) 
		     rcdls.add(new RecordBean(i, action_mode));
		  
	      return rcdls;
		}
		
		
		/**
		 * Sets the modes (defaults when the Maintainer succeeded or no mode is pending, otherwise
		 * the update mode with VK), then uses rcd or blank rows. It runs the calculations,
		 * userMethod1 and userMethod3 (the next sequence for OBJRSQ), and returns the list, which
		 * also becomes the page's records.
		 */
		List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {	                    				
			char initMode = 'A';
			if ( mt.successful ) action_mode = null; 
			if ( action_mode == null ) {
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);				
			} else {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK");
				initMode = action_mode.charAt(0);
			}
			
			action_mode = actionmode.action_mode;
			
			if (rcd == null) {				
				records = getBlankRecords(max_rows);			
		    }	else {
		    	records = rcd;
		    }
		    
		    if (rcd != null) records = rcd;
		    
		    // For blank rows the existing Calcs object is reused; for a given list a new Calcs is
		    // created first.
		    if ( rcd == null ) { 
		       calcs.doCalcs(records,0,0,0);
		    } else {
		       this.calcs = new Calcs(this);
	    	   calcs.doCalcs(records,0,0,0);
	        }
		    
			userMethod1(this, records);
			userMethod3(this, records);
			
		    // Only blank rows are written back into the fields after the user methods, so the new
		    // sequence reaches the AppFields. doCalcs had written them once before.
		    if ( rcd== null ) setRecordToAppField(records,0); //store calculated values
			
		    return records;
		}
	 
		
        /**
         * Column positions are fixed: 0 OBJNAM, 1 OBJRSQ, 2 OBJDSC and so on to 12 OBJCLP, the
         * same order as the fields in getInitAppFields. Each row needs at least 13 columns. Only
         * stored values are set here; the CALCULA values come from Calcs afterwards.
         */
        public List createRecord(String[][] dataTable) {
		   List rcd = new ArrayList();  
		   
		   for ( int i=0; i<dataTable.length; i++ )
		   {
			  RecordBean rcdbean = new RecordBean(i, action_mode);
			  
			  rcdbean.setOBJNAM_o(dataTable[i][0]);
			  rcdbean.setOBJRSQ_o(dataTable[i][1]);
			  rcdbean.setOBJDSC_o(dataTable[i][2]);
			  rcdbean.setOBJPGM_o(dataTable[i][3]);
			  rcdbean.setOBJLIB_o(dataTable[i][4]);
			  rcdbean.setOBJPRM_o(dataTable[i][5]);
			  rcdbean.setOBJWAV_o(dataTable[i][6]);
			  rcdbean.setOBJMOD_o(dataTable[i][7]);
			  rcdbean.setOBJSRV_o(dataTable[i][8]);
			  rcdbean.setOBJTYP_o(dataTable[i][9]);
			  rcdbean.setOBJCLS_o(dataTable[i][10]);
			  rcdbean.setOBJMTD_o(dataTable[i][11]);
			  rcdbean.setOBJCLP_o(dataTable[i][12]);
				 
			  rcd.add(rcdbean);
		   }
		
		   return rcd;
		}
		
		
		/**
		 * Writes each bean's stored values into the named AppFields, in the slot chosen by
		 * tovalue. With several beans, each overwrites the previous one, so the fields end up
		 * holding the last bean. A null list does nothing.
		 */
		void setRecordToAppField(List rcds, int tovalue) {
			if (rcds == null) return;
			
			int size = rcds.size();
			for (int i=0; i<size; i++) {
				RecordBean rcdbean = (RecordBean)rcds.get(i);
	            
			    MrcMethod.setAppFieldValue(myAppFields,"OBJNAM",
			                    		rcdbean.OBJNAM_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJRSQ",
	                    		rcdbean.OBJRSQ_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJDSC",
	                    		rcdbean.OBJDSC_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJPGM",
	                    		rcdbean.OBJPGM_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJLIB",
	                    		rcdbean.OBJLIB_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJPRM",
	                    		rcdbean.OBJPRM_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJWAV",
	                    		rcdbean.OBJWAV_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJMOD",
	                    		rcdbean.OBJMOD_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJSRV",
	                    		rcdbean.OBJSRV_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJTYP",
	                    		rcdbean.OBJTYP_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJCLS",
	                    		rcdbean.OBJCLS_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJMTD",
	                    		rcdbean.OBJMTD_o,tovalue );				   
			    
			    MrcMethod.setAppFieldValue(myAppFields,"OBJCLP",
	                    		rcdbean.OBJCLP_o,tovalue );				   
			    
		        MrcMethod.setAppFieldValue(myAppFields,"CALCULA001",
                		rcdbean.CALCULA001_o,tovalue );				   
			    
		        MrcMethod.setAppFieldValue(myAppFields,"CALCULA002",
                		rcdbean.CALCULA002_o,tovalue );				   
			    
		        MrcMethod.setAppFieldValue(myAppFields,"CALCULA003",
                		rcdbean.CALCULA003_o,tovalue );				   
			    
		        MrcMethod.setAppFieldValue(myAppFields,"CALCULA004",
                		rcdbean.CALCULA004_o,tovalue );				   
			}		
	    } 
	    
		/**
		 * Always returns a one-element list. The display value comes from the field slot, and the
		 * stored value copies it. For OBJRSQ and OBJPRM the stored value goes through
		 * getNumericString instead.
		 */
		List setFieldToRecord(List fields,int fromvalue) {

			RecordBean rcdbean = new RecordBean(0, action_mode);
				
			rcdbean.setOBJNAM(MrcMethod.getAppFieldValue(fields,"OBJNAM",fromvalue));
			rcdbean.setOBJNAM_o(rcdbean.OBJNAM);

			rcdbean.setOBJRSQ(MrcMethod.getAppFieldValue(fields,"OBJRSQ",fromvalue));
			rcdbean.setOBJRSQ_o(MrcMethod.getNumericString(fields, "OBJRSQ", rcdbean.OBJRSQ, ""));

			rcdbean.setOBJDSC(MrcMethod.getAppFieldValue(fields,"OBJDSC",fromvalue));
			rcdbean.setOBJDSC_o(rcdbean.OBJDSC);

			rcdbean.setOBJPGM(MrcMethod.getAppFieldValue(fields,"OBJPGM",fromvalue));
			rcdbean.setOBJPGM_o(rcdbean.OBJPGM);

			rcdbean.setOBJLIB(MrcMethod.getAppFieldValue(fields,"OBJLIB",fromvalue));
			rcdbean.setOBJLIB_o(rcdbean.OBJLIB);

			rcdbean.setOBJPRM(MrcMethod.getAppFieldValue(fields,"OBJPRM",fromvalue));
			rcdbean.setOBJPRM_o(MrcMethod.getNumericString(fields, "OBJPRM", rcdbean.OBJPRM, ""));

			rcdbean.setOBJWAV(MrcMethod.getAppFieldValue(fields,"OBJWAV",fromvalue));
			rcdbean.setOBJWAV_o(rcdbean.OBJWAV);

			rcdbean.setOBJMOD(MrcMethod.getAppFieldValue(fields,"OBJMOD",fromvalue));
			rcdbean.setOBJMOD_o(rcdbean.OBJMOD);

			rcdbean.setOBJSRV(MrcMethod.getAppFieldValue(fields,"OBJSRV",fromvalue));
			rcdbean.setOBJSRV_o(rcdbean.OBJSRV);

			rcdbean.setOBJTYP(MrcMethod.getAppFieldValue(fields,"OBJTYP",fromvalue));
			rcdbean.setOBJTYP_o(rcdbean.OBJTYP);

			rcdbean.setOBJCLS(MrcMethod.getAppFieldValue(fields,"OBJCLS",fromvalue));
			rcdbean.setOBJCLS_o(rcdbean.OBJCLS);

			rcdbean.setOBJMTD(MrcMethod.getAppFieldValue(fields,"OBJMTD",fromvalue));
			rcdbean.setOBJMTD_o(rcdbean.OBJMTD);

			rcdbean.setOBJCLP(MrcMethod.getAppFieldValue(fields,"OBJCLP",fromvalue));
			rcdbean.setOBJCLP_o(rcdbean.OBJCLP);

			rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields,"CALCULA001",fromvalue));
			rcdbean.setCALCULA001_o(rcdbean.CALCULA001);

			rcdbean.setCALCULA002(MrcMethod.getAppFieldValue(fields,"CALCULA002",fromvalue));
			rcdbean.setCALCULA002_o(rcdbean.CALCULA002);

			rcdbean.setCALCULA003(MrcMethod.getAppFieldValue(fields,"CALCULA003",fromvalue));
			rcdbean.setCALCULA003_o(rcdbean.CALCULA003);

			rcdbean.setCALCULA004(MrcMethod.getAppFieldValue(fields,"CALCULA004",fromvalue));
			rcdbean.setCALCULA004_o(rcdbean.CALCULA004);
			
			List rcd = new ArrayList();			
			rcd.add(rcdbean);
			
			return rcd;
		}
		
		public void setDropdown(List fields) {
		}
		
	    /**
	     * Builds the single search bean: slot 2 of each field gives rls_, slot 1 gives val_, and
	     * both display and stored values copy val_. The CALCULA fields are not part of the filter,
	     * and actionMode stays null.
	     */
	    List setFilterToRecord(List fields,int fromvalue) {

		RecordBean rcdbean = new RecordBean(0, null);
		
		rcdbean.setRls_OBJNAM(MrcMethod.getAppFieldValue(fields,"OBJNAM",fromvalue,2));
		rcdbean.setVal_OBJNAM(MrcMethod.getAppFieldValue(fields,"OBJNAM",fromvalue,1));

		rcdbean.setOBJNAM(rcdbean.val_OBJNAM);
		rcdbean.setOBJNAM_o(rcdbean.val_OBJNAM);

		rcdbean.setRls_OBJRSQ(MrcMethod.getAppFieldValue(fields,"OBJRSQ",fromvalue,2));
		rcdbean.setVal_OBJRSQ(MrcMethod.getAppFieldValue(fields,"OBJRSQ",fromvalue,1));

		rcdbean.setOBJRSQ(rcdbean.val_OBJRSQ);
		rcdbean.setOBJRSQ_o(MrcMethod.getNumericString(fields, "OBJRSQ", rcdbean.val_OBJRSQ, ""));

		rcdbean.setRls_OBJDSC(MrcMethod.getAppFieldValue(fields,"OBJDSC",fromvalue,2));
		rcdbean.setVal_OBJDSC(MrcMethod.getAppFieldValue(fields,"OBJDSC",fromvalue,1));

		rcdbean.setOBJDSC(rcdbean.val_OBJDSC);
		rcdbean.setOBJDSC_o(rcdbean.val_OBJDSC);

		rcdbean.setRls_OBJPGM(MrcMethod.getAppFieldValue(fields,"OBJPGM",fromvalue,2));
		rcdbean.setVal_OBJPGM(MrcMethod.getAppFieldValue(fields,"OBJPGM",fromvalue,1));

		rcdbean.setOBJPGM(rcdbean.val_OBJPGM);
		rcdbean.setOBJPGM_o(rcdbean.val_OBJPGM);

		rcdbean.setRls_OBJLIB(MrcMethod.getAppFieldValue(fields,"OBJLIB",fromvalue,2));
		rcdbean.setVal_OBJLIB(MrcMethod.getAppFieldValue(fields,"OBJLIB",fromvalue,1));

		rcdbean.setOBJLIB(rcdbean.val_OBJLIB);
		rcdbean.setOBJLIB_o(rcdbean.val_OBJLIB);

		rcdbean.setRls_OBJPRM(MrcMethod.getAppFieldValue(fields,"OBJPRM",fromvalue,2));
		rcdbean.setVal_OBJPRM(MrcMethod.getAppFieldValue(fields,"OBJPRM",fromvalue,1));

		rcdbean.setOBJPRM(rcdbean.val_OBJPRM);
		rcdbean.setOBJPRM_o(MrcMethod.getNumericString(fields, "OBJPRM", rcdbean.val_OBJPRM, ""));

		rcdbean.setRls_OBJWAV(MrcMethod.getAppFieldValue(fields,"OBJWAV",fromvalue,2));
		rcdbean.setVal_OBJWAV(MrcMethod.getAppFieldValue(fields,"OBJWAV",fromvalue,1));

		rcdbean.setOBJWAV(rcdbean.val_OBJWAV);
		rcdbean.setOBJWAV_o(rcdbean.val_OBJWAV);

		rcdbean.setRls_OBJMOD(MrcMethod.getAppFieldValue(fields,"OBJMOD",fromvalue,2));
		rcdbean.setVal_OBJMOD(MrcMethod.getAppFieldValue(fields,"OBJMOD",fromvalue,1));

		rcdbean.setOBJMOD(rcdbean.val_OBJMOD);
		rcdbean.setOBJMOD_o(rcdbean.val_OBJMOD);

		rcdbean.setRls_OBJSRV(MrcMethod.getAppFieldValue(fields,"OBJSRV",fromvalue,2));
		rcdbean.setVal_OBJSRV(MrcMethod.getAppFieldValue(fields,"OBJSRV",fromvalue,1));

		rcdbean.setOBJSRV(rcdbean.val_OBJSRV);
		rcdbean.setOBJSRV_o(rcdbean.val_OBJSRV);

		rcdbean.setRls_OBJTYP(MrcMethod.getAppFieldValue(fields,"OBJTYP",fromvalue,2));
		rcdbean.setVal_OBJTYP(MrcMethod.getAppFieldValue(fields,"OBJTYP",fromvalue,1));

		rcdbean.setOBJTYP(rcdbean.val_OBJTYP);
		rcdbean.setOBJTYP_o(rcdbean.val_OBJTYP);

		rcdbean.setRls_OBJCLS(MrcMethod.getAppFieldValue(fields,"OBJCLS",fromvalue,2));
		rcdbean.setVal_OBJCLS(MrcMethod.getAppFieldValue(fields,"OBJCLS",fromvalue,1));

		rcdbean.setOBJCLS(rcdbean.val_OBJCLS);
		rcdbean.setOBJCLS_o(rcdbean.val_OBJCLS);

		rcdbean.setRls_OBJMTD(MrcMethod.getAppFieldValue(fields,"OBJMTD",fromvalue,2));
		rcdbean.setVal_OBJMTD(MrcMethod.getAppFieldValue(fields,"OBJMTD",fromvalue,1));

		rcdbean.setOBJMTD(rcdbean.val_OBJMTD);
		rcdbean.setOBJMTD_o(rcdbean.val_OBJMTD);

		rcdbean.setRls_OBJCLP(MrcMethod.getAppFieldValue(fields,"OBJCLP",fromvalue,2));
		rcdbean.setVal_OBJCLP(MrcMethod.getAppFieldValue(fields,"OBJCLP",fromvalue,1));

		rcdbean.setOBJCLP(rcdbean.val_OBJCLP);
		rcdbean.setOBJCLP_o(rcdbean.val_OBJCLP);

			 
		List rcd = new ArrayList();			
		rcd.add(rcdbean);
			
		return rcd;
	}
		
		/**
		 * Copies every field's current editError onto the given bean, where the msg getters expose
		 * it to the template. Each of the seventeen names must exist in myAppFields, because the
		 * lookup result is used directly.
		 */
		void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
			rcdbean.setMsgOBJNAM(MrcMethod.getFieldByName(myAppFields, "OBJNAM").editError);
			rcdbean.setMsgOBJRSQ(MrcMethod.getFieldByName(myAppFields, "OBJRSQ").editError);
			rcdbean.setMsgOBJDSC(MrcMethod.getFieldByName(myAppFields, "OBJDSC").editError);
			rcdbean.setMsgOBJPGM(MrcMethod.getFieldByName(myAppFields, "OBJPGM").editError);
			rcdbean.setMsgOBJLIB(MrcMethod.getFieldByName(myAppFields, "OBJLIB").editError);
			rcdbean.setMsgOBJPRM(MrcMethod.getFieldByName(myAppFields, "OBJPRM").editError);
			rcdbean.setMsgOBJWAV(MrcMethod.getFieldByName(myAppFields, "OBJWAV").editError);
			rcdbean.setMsgOBJMOD(MrcMethod.getFieldByName(myAppFields, "OBJMOD").editError);
			rcdbean.setMsgOBJSRV(MrcMethod.getFieldByName(myAppFields, "OBJSRV").editError);
			rcdbean.setMsgOBJTYP(MrcMethod.getFieldByName(myAppFields, "OBJTYP").editError);
			rcdbean.setMsgOBJCLS(MrcMethod.getFieldByName(myAppFields, "OBJCLS").editError);
			rcdbean.setMsgOBJMTD(MrcMethod.getFieldByName(myAppFields, "OBJMTD").editError);
			rcdbean.setMsgOBJCLP(MrcMethod.getFieldByName(myAppFields, "OBJCLP").editError);
			rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields, "CALCULA001").editError);
			rcdbean.setMsgCALCULA002(MrcMethod.getFieldByName(myAppFields, "CALCULA002").editError);
			rcdbean.setMsgCALCULA003(MrcMethod.getFieldByName(myAppFields, "CALCULA003").editError);
			rcdbean.setMsgCALCULA004(MrcMethod.getFieldByName(myAppFields, "CALCULA004").editError);
			
		}
		
		/**
		 * Makes what is shown equal to what is stored for every bean. Numeric defaults apply here:
		 * a blank OBJRSQ_o is displayed as "0".
		 */
		void setRecordsToDisplay(List records) {
		   if ( records == null ) return;
           Iterator iter = records.iterator();
	    	while ( iter.hasNext() ) {
	    	   RecordBean rcdbean = (RecordBean) iter.next();
       
			rcdbean.setOBJNAM(rcdbean.getOBJNAM_o());
			rcdbean.setOBJRSQ(rcdbean.getOBJRSQ_o());
			rcdbean.setOBJDSC(rcdbean.getOBJDSC_o());
			rcdbean.setOBJPGM(rcdbean.getOBJPGM_o());
			rcdbean.setOBJLIB(rcdbean.getOBJLIB_o());
			rcdbean.setOBJPRM(rcdbean.getOBJPRM_o());
			rcdbean.setOBJWAV(rcdbean.getOBJWAV_o());
			rcdbean.setOBJMOD(rcdbean.getOBJMOD_o());
			rcdbean.setOBJSRV(rcdbean.getOBJSRV_o());
			rcdbean.setOBJTYP(rcdbean.getOBJTYP_o());
			rcdbean.setOBJCLS(rcdbean.getOBJCLS_o());
			rcdbean.setOBJMTD(rcdbean.getOBJMTD_o());
			rcdbean.setOBJCLP(rcdbean.getOBJCLP_o());
			rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());
			rcdbean.setCALCULA002(rcdbean.getCALCULA002_o());
			rcdbean.setCALCULA003(rcdbean.getCALCULA003_o());
			rcdbean.setCALCULA004(rcdbean.getCALCULA004_o());
           
	    	}
        }
	}
	
	
	/**
	 * Derives the four CALCULA values for each row and writes rows back into the page's fields.
	 * Instances are per Page; getInitializedRecords may replace one with a fresh instance.
	 */
	class Calcs 
	   {
		  Page myPage;	  
		  boolean sqlcal_isCalc;
	      boolean constcalsdone;
	      CalcUtil util = new CalcUtil();		
		  String CALCULA001="";
		  String CALCULA002="";
		  String CALCULA003="";
		  String CALCULA004="";
	    	      
	      /**
	       * sqlcal_isCalc is set only for app_type 10 or 5, which makes it true for the
	       * maintenance page and false for the retrieval page built in doGet.
	       */
	      public Calcs(Page myPage) {
	    	  this.myPage = myPage;
	    	  if ( myPage.app_type==10
	    			  || myPage.app_type==5) sqlcal_isCalc = true;
	      }
	      
	      void initCalcs() {
		  }
	      
	      /**
	       * All callers here pass 0, 0, 0, so constant and per-row calculations both run, and the
	       * rows are then stored into the field slot 0.
	       */
	      void doCalcs(List rcd, int f1, int f2, int f3) {
    	  if ( f1 == 0 )  setConstantCalcs();
	      if ( f2 == 0 ) setCalcsToRecord(rcd); 
	      myPage.setRecordToAppField(rcd,f3);
		  }
		  
		  void setConstantCalcs() {
			String calcValStr = "";
		      
	    	// Runs at most once for each Calcs instance.
	    	if ( constcalsdone ) return;
	    	constcalsdone = true;
	    	
	    	if ( (_apptype != 5 || myPage.action_mode == null || myPage.action == 0)
	    	       && (_apptype != 9
	    	           || myPage.action != 9
	    	              && (myPage.action_mode == null 
	    	                 || (myPage.action == 0 && myPage.action != 7 && myPage.action != 8))) )
	    	{
	    	    Object o = null;
		    }
		  }
		  
		  /**
		   * Per row: CALCULA001 is the constant "AAA", which userMethod1 later hands to I44000
		   * together with OBJWAV. CALCULA002 is a label chosen from OBJTYP, compared with
		   * util.comp. Every value is passed through util.htmlChar before it is stored.
		   */
		  void setCalcsToRecord(List records) {
			  List rcdList=null;
			  Iterator iter = records.iterator();
			  while( iter.hasNext() ) {
				  RecordBean row = (RecordBean) iter.next();
				  rcdList = new ArrayList();
				  rcdList.add(row);

				  CALCULA001="AAA";


				  CALCULA001=util.htmlChar(CALCULA001);
				  row.setCALCULA001_o(CALCULA001);
				  // OBJTYP "M" gives "JAVA METHOD", "U" gives "URL REDIRECT", "S" gives "SQL", and
				  // any other value, including blank, gives "RPG/CL/COBOL".
				  if ( util.comp(row.getOBJTYP_o() , "EQ" , "M" ) ) {
					  CALCULA002="JAVA METHOD";
				  } else if(  util.comp(row.getOBJTYP_o() , "EQ" , "U" ) ) {
					  CALCULA002="URL REDIRECT";
				  } else if(  util.comp(row.getOBJTYP_o() , "EQ" , "S" ) ) {
					  CALCULA002="SQL";
				  } else {
					  CALCULA002="RPG/CL/COBOL";
				  }


				  CALCULA002=util.htmlChar(CALCULA002);
				  row.setCALCULA002_o(CALCULA002);
				  // CALCULA003 and CALCULA004 are the pair "<!--" and "-->" when OBJTYP is M, U or
				  // S, and empty strings otherwise. Traced: OBJTYP "S" gives "<!--" and "-->",
				  // while "R" gives "" and "".
				  if ( util.comp(row.getOBJTYP_o() , "NE" , "M" ) && util.comp(row.getOBJTYP_o() , "NE" , "U" ) && util.comp(row.getOBJTYP_o() , "NE" , "S" ) ) {
					  CALCULA003="";
				  } else {
					  CALCULA003="<!--";
				  }


				  CALCULA003=util.htmlChar(CALCULA003);
				  row.setCALCULA003_o(CALCULA003);
				  if ( util.comp(row.getOBJTYP_o() , "NE" , "M" ) && util.comp(row.getOBJTYP_o() , "NE" , "U" ) && util.comp(row.getOBJTYP_o() , "NE" , "S" ) ) {
					  CALCULA004="";
				  } else {
					  CALCULA004="-->";
				  }


				  CALCULA004=util.htmlChar(CALCULA004);
				  row.setCALCULA004_o(CALCULA004);
				  
			  }
		      
		  }
		  
		  void setCalcsFromRecord(List records) {
			  Iterator iter = records.iterator();
			  while( iter.hasNext() ) {
				  RecordBean bean = (RecordBean) iter.next();
			  }
		      
		  }
	}


	  /**
	   * Sets the query source to the single file MRCAPPLLIB.MRCOBJ01 with the alias T01. There are
	   * no joins or where clauses and the logical lists are empty. It then builds the
	   * servlet-level theAppFields.
	   */
	  void setAppAttr() {
		    String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";
		    boolean hasJoinFile = false;
		    String[] sqlJoinFile = null;
		    String[] sqlJoins = null;
		    String sqlJoinType = null;
		    String[] logicals = {};
		    String[] logicalFields = {};
		    String[][] sqlWhere = null;
		    
		    sqlFiles = new ArrayList<String>();
		    sqlFiles.add(0, sqlFile);
		    // Join files would follow the main file at positions 1 and up; with sqlJoinFile null
		    // the list holds only the main file.
		    if ( sqlJoinFile != null ) {
		    	for ( int i=0; i< sqlJoinFile.length; i++ )
			        sqlFiles.add(i+1, sqlJoinFile[i]);		    	
		    }
		    super.sqlJoinType = sqlJoinType;
		    super.sqlJoins = sqlJoins;
		    super.sqlWhere = sqlWhere;
		    super.logicals = logicals;
		    super.logicalFields = logicalFields;
		    theAppFields = getInitAppFields(_apptype);
	}
	
	/**
	 * Builds the seventeen AppFields in a fixed order: thirteen column fields, then the four
	 * calculated fields. It appends logical fields last. The fourth constructor argument numbers
	 * them 0 to 16 in the same order createRecord reads its columns.
	 */
	List getInitAppFields(int app_type)
	{
		List appflds = new ArrayList();
		int dbType = _appConfig.dbtype;
		
		AppField fld = null;
		
		
		//1. Key Fields
		
		fld = new AppField(dbType,app_type,1,0,"OBJNAM",
							"OBJNAM", "Object name",
							"",
							"",200,
							200,
	                      "  ",
						   "B", "",
	                      " "," ",
	                      "",
	                      true,
	                      "", 
	                      "",
	                      false,
	                      datetime,_appConfig.rightalign);
		// OBJNAM is the only field given key settings, with ascending order.
		fld.setKey(1,"ASC",null,null);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,1,"OBJRSQ",
				"OBJRSQ", "Resequence number",
				"",
				"####",5,
				5,
                "00",
			   "B", "",
                " "," ",
                "",
                true,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,2,"OBJDSC",
				"OBJDSC", "Object description",
				"",
				"",30,
				30,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,3,"OBJPGM",
				"OBJPGM", "Program name",
				"",
				"",200,
				200,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,4,"OBJLIB",
				"OBJLIB", "Program library",
				"",
				"",200,
				200,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,5,"OBJPRM",
				"OBJPRM", "Number of parameters",
				"",
				"####",3,
				3,
                "00",
			   "B", "",
                " "," ",
                "",
                true,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,6,"OBJWAV",
				"OBJWAV", "Object where available",
				"",
				"",1,
				1,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,7,"OBJMOD",
				"OBJMOD", "Module name",
				"",
				"",10,
				10,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,8,"OBJSRV",
				"OBJSRV", "Service Pgm name",
				"",
				"",10,
				10,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,9,"OBJTYP",
				"OBJTYP", "Object Type",
				"",
				"",1,
				1,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,10,"OBJCLS",
				"OBJCLS", "Class name",
				"",
				"",60,
				60,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,11,"OBJMTD",
				"OBJMTD", "Method name",
				"",
				"",60,
				60,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,1,12,"OBJCLP",
				"OBJCLP", "Classpath name",
				"",
				"",60,
				60,
                "  ",
			   "B", "",
                " "," ",
                "",
                false,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		appflds.add(fld);
		
		// The CALCULA fields differ from the column fields in the third argument (0 instead of 1)
		// and the "O" type argument, and each is configured through setCalc.
		fld = new AppField(dbType,app_type,0,13,"CALCULA001",
				"CALCULA001", "Available",
				"",
				"",10,
				10,
                "  ",
			   "O", "",
                " "," ",
                "",
                true,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		fld.setCalc(false,false,true,"Regular Calc","","N");
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,0,14,"CALCULA002",
				"CALCULA002", "Type",
				"",
				"",25,
				25,
                "  ",
			   "O", "",
                " "," ",
                "",
                true,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		fld.setCalc(false,false,true,"Regular Calc","exp","N");
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,0,15,"CALCULA003",
				"CALCULA003", "Stored Procedure",
				"",
				"",10,
				10,
                "  ",
			   "O", "",
                " "," ",
                "",
                true,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		fld.setCalc(false,false,true,"Regular Calc","exp","N");
		appflds.add(fld);
		
		fld = new AppField(dbType,app_type,0,16,"CALCULA004",
				"CALCULA004", "Stored Procedure",
				"",
				"",10,
				10,
                "  ",
			   "O", "",
                " "," ",
                "",
                true,
                "", 
                "",
                false,
                datetime,_appConfig.rightalign);
		fld.setCalc(false,false,true,"Regular Calc","exp","N");
		appflds.add(fld);
		
		// Logical fields come after the seventeen, so positional code that expects the seventeen
		// first still finds them there.
		addLogicals(appflds);
		return appflds;
	}
	
	/**
	 * Convenience overload passing ifunc 0 and sfunc null; this overload and the other userMethod
	 * overloads return true in every case.
	 */
	private boolean userMethod1(Page myPage, List rcdList) 
	{ return userMethod1(myPage, rcdList, 0, null);	}
	
	/**
	 * For each row, the stored OBJWAV and CALCULA001 values pass through Utils.getPValue into a
	 * two-slot array. I44000.edit may change the array, and its results become the new stored
	 * values. The same array is reused for every row. A null list returns true at once.
	 */
	private boolean userMethod1(Page myPage,
			List rcdList, int ifunc, String sfunc) 
	{
	      boolean result = true;
	      if ( rcdList==null ) return result;
	      String[] pName1 = new String[2];
	      String[] pName = new String[2];
	      String[] pValue = new String[2];

	I44000 extobj1 = new I44000();
	
	  Iterator iter = rcdList.iterator();		  
	  
	  while( iter.hasNext() ) {
		  RecordBean rcdbean = (RecordBean) iter.next();
		  
	      pName1[0]="OBJWAV";
	      pName[0]="INPUT";
	      pValue[0]=Utils.getPValue(myPage.myAppFields, "OBJWAV",""+rcdbean.getOBJWAV_o());
          
	      pName1[1]="CALCULA001";
	      pName[1]="DESC";
	      pValue[1]=Utils.getPValue(myPage.myAppFields, "CALCULA001",""+rcdbean.getCALCULA001_o());
	
	extobj1.edit(pValue,null);
    
	rcdbean.setOBJWAV_o(pValue[0]);
	rcdbean.setCALCULA001_o(pValue[1]);

	  }
	
	  return result;
	}

	private boolean userMethod2(Page myPage, List rcdList) 
	{ return userMethod2(myPage, rcdList, 0, null);	}
	
	/**
	 * For each row, the stored OBJNAM goes to DLTOBJ.deleteObjParms with the current request, and
	 * the value in the array afterwards is stored back. It is called only for action 6 after a
	 * result of 0.
	 */
	private boolean userMethod2(Page myPage,
			List rcdList, int ifunc, String sfunc) 
	{
	      boolean result = true;
	      if ( rcdList==null ) return result;
	      String[] pName1 = new String[1];
	      String[] pName = new String[1];
	      String[] pValue = new String[1];

	DLTOBJ extobj2 = new DLTOBJ();
	
	  Iterator iter = rcdList.iterator();		  
	  
	  while( iter.hasNext() ) {
		  RecordBean rcdbean = (RecordBean) iter.next();
		  
	      pName1[0]="OBJNAM";
	      pName[0]="OBJNAM";
	      pValue[0]=Utils.getPValue(myPage.myAppFields, "OBJNAM",""+rcdbean.getOBJNAM_o());

	extobj2.deleteObjParms(myPage.getRequest(), pValue);
    
	rcdbean.setOBJNAM_o(pValue[0]);

	  }
	
	  return result;
	}


	private boolean userMethod3(Page myPage, List rcdList) 
	{ return userMethod3(myPage, rcdList, 0, null);	}
	
	/**
	 * For each row, the stored OBJRSQ goes to ExtObj2.nextSeq with the request, and the returned
	 * value replaces it. getInitializedRecords runs this after userMethod1 on every initialized
	 * list.
	 */
	private boolean userMethod3(Page myPage,
			List rcdList, int ifunc, String sfunc) 
	{
	      boolean result = true;
	      if ( rcdList==null ) return result;
	      String[] pName1 = new String[1];
	      String[] pName = new String[1];
	      String[] pValue = new String[1];
	
	ExtObj2 extobj3 = new ExtObj2();
	
	  Iterator iter = rcdList.iterator();		  
	  
	  while( iter.hasNext() ) {
		  RecordBean rcdbean = (RecordBean) iter.next();
		  
	      pName1[0]="OBJRSQ";
	      pName[0]="OBJSEQ";
	      pValue[0]=Utils.getPValue(myPage.myAppFields, "OBJRSQ",""+rcdbean.getOBJRSQ_o());

	extobj3.nextSeq(myPage.getRequest(), pValue);
    
	rcdbean.setOBJRSQ_o(pValue[0]);

	  }
	
	  return result;
	}


	private boolean userMethod4(Page myPage, List rcdList) 
	{ return userMethod4(myPage, rcdList, 0, null);	}
	
	/**
	 * For each row, the stored OBJRSQ goes to ExtObj2.checkDupObjNumber, and whatever it leaves in
	 * the array replaces the stored value. It is called for action 4 before the Maintainer
	 * process, so a changed value is what gets written.
	 */
	private boolean userMethod4(Page myPage,
			List rcdList, int ifunc, String sfunc) 
	{
	      boolean result = true;
	      if ( rcdList==null ) return result;
	      String[] pName1 = new String[1];
	      String[] pName = new String[1];
	      String[] pValue = new String[1];
	
	ExtObj2 extobj4 = new ExtObj2();
	
	  Iterator iter = rcdList.iterator();		  
	  
	  while( iter.hasNext() ) {
		  RecordBean rcdbean = (RecordBean) iter.next();
		  
	      pName1[0]="OBJRSQ";
	      pName[0]="SEQNO";
	      pValue[0]=Utils.getPValue(myPage.myAppFields, "OBJRSQ",""+rcdbean.getOBJRSQ_o());

	extobj4.checkDupObjNumber(myPage.getRequest(), pValue);
    
	rcdbean.setOBJRSQ_o(pValue[0]);

	  }
	
	  return result;
	}

}
