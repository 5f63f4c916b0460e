/*
 * Serves one web screen that lists rows from a three-table left outer join and lets the user work
 * on a single row, rendering each page from a template through PageMaker. Each GET or POST first
 * reloads the configuration when asked. It then builds a list Page (type 11) and, unless the
 * request ends early at login or as an AJAX dropdown, a maintenance Page (type 10). The list
 * page's work_with value picks whether MyMaintainer, MyRetrieval or both run, and in which order.
 * Both pages carry rows as RecordBean lists whose _o members hold stored values that
 * setRecordsToDisplay copies into the display members before rendering.
 */
package GARTANIA;

import com.jaldelor.http.Visitor;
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
 * The servlet and its inner classes read the inherited members (_appConfig, _formEditor,
 * _skeleton, firstimeload) that appInit fills; one servlet instance serves every request, so these
 * members and the two flags below are shared between requests.
 */
public class M70031s extends MrcWebApp
{
   private Logger log = LogManager.getLogger(M70031s.class);
   /**
    * Set in appInit; when true, rendering passes preview level 2 to PageMaker unless the page
    * already has a non-zero preview value.
    */
   private  boolean reloaded;
   /**
    * True only while a request with a non-zero preview parameter reloads the configuration; it
    * makes the page configuration come from the design-file path instead of WEB-INF/classes.
    */
   private boolean forPreview;

	public void init() throws ServletException 
	{
		super.init();
		// Setting the flag makes the first request load the configuration in appInit, and makes
		// doGet redirect any pending maintenance action on that request instead of running it.
		firstimeload = true;
	}

	void appInit(HttpServletRequest request, HttpServletResponse response) 
	{
	   forPreview=false;
	   reloaded=false;
	   // The configuration is rebuilt on the first request after init, when the init parameter is
	   // non-zero, or when the preview parameter is non-zero; for any other request the method
	   // returns here and the configuration loaded earlier stays in use.
	   if (!firstimeload && MrcMethod.getParamValue(request, "init", 0)==0)
	   {
	      if(MrcMethod.getParamValue(request, "preview", 0)!=0)
	      {
	    	  forPreview=true;
	      }
	      else if(!reloaded && !forPreview)
	    	  return;
	   }
	    reloaded=true;
      log.info("initialize... ");
      // _apptype 9 selects the field set that setAppAttr builds for the servlet as a whole; the
      // pages built in doGet use their own app_type of 10 or 11.
      _apptype = 9;
      _appName = "M70031";
      _appNumber=70031;
      _library = "GARTANIA";
      _prefix = _library + '_' + _appName;
      _context = getServletContext();
      // _realPath and the default page-configuration path both point at WEB-INF/classes; a preview
      // replaces only the second, so mrc_servlet_config.xml is still read from classes.
      String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes"); 
      if(forPreview)
      {
    	  _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
      }
	  
      // doGet answers with a 500 error while _appConfig.errorMsg is non-null, so the steps that
      // follow a failed load never serve a page.
      _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);
      // setAppAttr reads _appConfig.dbtype through getInitAppFields, so it has to follow
      // getConfiguration.
      setAppAttr();
      initialization(_appConfig, false,false);
      log.info("initialization of " + _appName + " completed.");
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
	{
		doGet(req, res);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		appInit(request, response);
		log.info("=====> " + _library + "/" + _appName + " starts...");

		if (_appConfig.errorMsg != null) 
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		// The list page is built first because its login check, request type and work_with value
		// decide the course of the whole request.
		Page retPage = new Page(this, request, response, 11);
 		retPage.getActionBySession1(request, firstimeload);
		retPage.setProperties(request, response);

		// A true result ends the request here, before the maintenance page is built.
		if (retPage.tryToLogin(request, response, retPage))
		{
			return;
		}

    MyRetrieval ret = new MyRetrieval();
		// An AJAX dropdown request needs only retrieval: doRetireval sends the AJAX reply and no
		// maintenance page is built. Once ajaxStopped is set, such requests go on to the routing
		// below.
		if (retPage.requestType==Constants.REQ_IS_AJAX_DROPDOWN&&!retPage.ajaxStopped)
		{
		  ret.doRetireval(retPage, null);
			return;
		}

		Page mntPage = new Page(this, request, response, 10);
 		mntPage.getActionBySession(request, firstimeload);
		mntPage.setProperties(request, response);

		MyMaintainer mnt = new MyMaintainer();
		// work_with picks the flow: 0 renders only the maintenance page M70031m.html; 1 runs
		// maintenance and then renders the list with the maintenance data nested under maintainer;
		// 2 runs either a pending maintenance action or the list; 3 renders only the list. Any
		// other value runs neither.
		if (retPage.work_with==0)
		{
			mntPage.pageName1 = _appName+"m.html";
			  mnt.doMaintainer(mntPage, true);
		}
		else if(retPage.work_with==1)
		{
		  // A pending maintenance action (action 55 or any action_mode) sets the list page to
		  // action 9, which keeps doRetHTML from saving the list state to the session, and
		  // refreshes its properties before the list is rebuilt.
		  if (mntPage.action==55||mntPage.action_mode!=null)
		  {
		  	// A pending action on the very first request is not carried out; the browser is sent
		  	// back to the list servlet "GARTANIA.M70031s" instead.
		  	if (firstimeload)
		  	{
		  		MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
		  		return;
		  	}
		    retPage.action = 9;
		    retPage.setRefreshProperties();
		  }
		  mnt.doMaintainer(mntPage, false);
		  ret.doRetireval(retPage, mntPage);
		}
		else if(retPage.work_with==2)
		{
			if (mntPage.action==55||mntPage.action_mode!=null)
			{
				if (firstimeload)
				{
					MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
					return;
				}
				// Here the maintenance page is answered on its own; it is built when the action is
				// not 55, and with action 55 only when doHTML finds a runtime message.
				mnt.doMaintainer(mntPage, mntPage.action!=55);
			}
			else
				ret.doRetireval(retPage, mntPage);
		}
		else if(retPage.work_with==3)
		{
			  ret.doRetireval(retPage, null);
		}
		// The flag is cleared only on a request that reaches this point; requests that returned
		// earlier (configuration error, login, AJAX dropdown or redirect) leave it set for the
		// next request.
		if (firstimeload) 
		{
			firstimeload = false;
		}
	}

	/**
	 * Runs the list side: validation of the search input, the query through Retrieval and the
	 * rendering of the list page, all against the Page passed in.
	 */
	class MyRetrieval
	{
		public MyRetrieval()
		{
		}

		void doRetireval(Page retPage, Page mntPage)
		{
			// A true result from retResetNew means failed input or a failed security check, so the
			// query is skipped; if no runtime message is set yet, each field with an edit error
			// passes its message to setRuntimemsg, in field order.
			if (!retResetNew(retPage))
			{
				init_Query(retPage);
			}
			else if (retPage.errMsg.getRuntimemsg().length() == 0)
			{
				for (int i = 0; i < retPage.myAppFields.size(); i++)
				{
					AppField fld = (AppField) retPage.myAppFields.get(i);
					if (fld.editError != null && fld.editError.length() > 0) 
					{
						retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
					}
				}
			}
			doRetHTML(retPage, mntPage);
		}

	    /**
	     * Input is read and checked only for action 0: records1 and filterRecord1 are rebuilt from
	     * slot 1 of the app fields, and the general check runs only after the smart-link check
	     * passes. For other actions inputOK stays true. When appSec does not return "OK" its text
	     * becomes the runtime message and true is returned.
	     */
	    boolean retResetNew(Page myPage)
	    {
	        myPage.inputOK = true;
	        myPage.gotoQuery = true;
	        if (myPage.action == 0) 
	        {
	          myPage.get_SetUserInputValues1(0);
	          myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
	          myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
	          myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
	          if (myPage.inputOK) 
	          {
	            myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
	          }
	        }
			    String appSec = appSec(myPage.request);
					if (!appSec.equals("OK"))
					{
						myPage.errMsg.setRuntimemsg(appSec);
						return true;
					}
	        return (!myPage.inputOK);
	    }

	    void init_Query(Page myPage)
	    {
	        Retrieval rtrvl = new Retrieval(myPage);
	        // Every break catchExit jumps past the return below to setRecordsToDisplay; only the
	        // AJAX case, whose break leaves just the switch, reaches that return and skips it. The
	        // finally block releases the Retrieval on every path.
	        catchExit:
	        {
	            try 
	            {
	            	String[][] dataTable = null;
	            	
	                if (!myPage.gotoQuery) 
	                { // Not authorized to view
	                	myPage.records = null;
			                myPage.authorized = false;
			                myPage.setAccessAbility(2, 2, 2, 2, 2);
			          			myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
	                    break catchExit;
	                }
					
			            // For a new search (action 0) the fields' database work values are set
			            // with argument 2 before the query is prepared.
			            if (myPage.action == 0) 
			            {
			            	rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
			            }

			            myPage.prepareToStartRetrieval(rtrvl);
				          int result = rtrvl.process(); 
			            // process() results: 4 gives rows, turned into RecordBeans by
			            // createRecord; 5 clears the list; 6 answers an AJAX call with the AJAX
			            // set; any other result leaves records as they were.
			            switch (result) 
			            {
						        case 4:
		            		       dataTable = rtrvl.getRecords();
		            		       myPage.records = myPage.createRecord(dataTable);
		            		       break catchExit;
						        case 5:
						        	  myPage.records = null;
			            		    break catchExit;
						        case 6:
						        {
			            		    MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
			            		    break;
						        }
						        default:
						            break catchExit;
				            }
	            } 
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	                MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
	                break catchExit;
	            } 
	            finally 
	            {
	                rtrvl.destroy();
	                rtrvl = null;
	            }
	            return;
	        }
	        myPage.setRecordsToDisplay(myPage.records);
	    }

	    void doRetHTML(Page myPage, Page mntPage)
	    {
	    	if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) 
	      {
	      	if (!myPage.ajaxStopped)
	      		MrcMethod.sendBackToAjax(myPage, null, 1);
	        return;
	      }
          myPage.setButtonView();

          myPage.message = myPage.errMsg.getRuntimemsg();

          // An empty list is still handed to the template, so rows is 0 below and row falls back
          // to the link bean.
          if (myPage.records == null || myPage.records.size() == 0) {
        	  myPage.records = new ArrayList();
            }

          // The template data tree holds visitor, toblank, search (the filter bean), link (the
          // records1 bean), row0 and row (first and last list rows), table_rows, page and, when a
          // maintenance page exists, maintainer.
          myPage.pageDataTree = new HashMap();
          Visitor visitor = getVisitor(myPage.request);
    			 visitor.setUser((visitor.getLoginUser()==null)?"":visitor.getLoginUser());
          myPage.pageDataTree.put("visitor", visitor);
          myPage.pageDataTree.put("toblank", new EmptyTransform());

        	 int rows = myPage.records.size();
           // filterRecord1 and records1 must each hold at least one bean here or get(0) throws;
           // these two beans are rendered unformatted, while list rows are formatted.
           RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
           searchBean.setOption(myPage, false);
           
           RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
           slinkBean.setOption(myPage, false);
           
           List RecordBeanList = new ArrayList();
              
	  	     // Example: with three rows, row0 is the bean at index 0 and row the bean at index 2;
	  	     // with one row both keys name the same bean.
	  	     for (int i=0; i<rows; i++)
	  	     {
	  		         RecordBean tableBean = (RecordBean)myPage.records.get(i);
	  		         tableBean.setOption(myPage, true);
	  		         RecordBeanList.add(tableBean);
	  		         if (i == 0) {
	  		            myPage.pageDataTree.put("row0", tableBean);
	  		          }
	  		          if (i == (rows-1)) {
	  		            myPage.pageDataTree.put("row", tableBean);
	  		          }
	  	    }

    	    myPage.pageDataTree.put("search", searchBean);
	    		myPage.pageDataTree.put("link", slinkBean);

    	    if (rows == 0)
    	    		myPage.pageDataTree.put("row", slinkBean);
    	    
    	    myPage.pageDataTree.put("table_rows", RecordBeanList);
          myPage.pageDataTree.put("page", myPage);

          // The list page takes over the maintenance page's debug and caught messages, then both
          // pages share one MrcMsg, and the maintenance data tree is nested under maintainer so
          // one template can show both.
          if (mntPage != null)
          {
						  myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
						  myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
						  mntPage.errMsg = myPage.errMsg;
	          myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
          }  

          PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
          String userSkeleton = _skeleton;
     	    if (myPage.pageName != null && myPage.pageName.trim().length() > 0)
    	    	userSkeleton = myPage.pageName;

    	    StringWriter writer = new StringWriter();
    	    String path =getServletContext().getRealPath("");
					// The last argument is 2 when the configuration was reloaded on this request
					// and the page's preview is 0, otherwise the page's own preview value; for
					// example, reloaded with preview 1 passes 1.
					pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, reloaded && myPage.preview==0 ? 2:myPage.preview);
					try {
						  StringBuffer htmlstrbuf = writer.getBuffer();
					    Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
        	} catch (IOException e) 
        	{
 	          e.printStackTrace();
        	} 
        	  finally
        	{
        	  // cleanup runs whether or not sending the page succeeded.
        	  cleanup(myPage.request, myPage.response, "M");
  	      }

  	      // Action 9 marks a list rebuilt after a pending maintenance action; its state is not
  	      // written to the session.
  	      if (myPage.action != 9)
        	  myPage.putValuesToSession1();
	    }

	}
	/**
	 * Handles one row at a time (max_rows is set to 1): it settles the action from the request and
	 * action_mode, validates through resetNew, runs the Maintainer in init_Query_Update and
	 * renders in doHTML. makepage is per-call state that doHTML may switch on.
	 */
	class MyMaintainer
	{
	    private boolean makepage;

			public MyMaintainer()
	    {
	    }

	    void doMaintainer(Page myPage, boolean makepage)
	    {
	    	 this.makepage = makepage; 
	       boolean hasErrMsg = false;

	       myPage.max_rows = 1;
	       try 
	       {  
				  // Without an action_mode the action comes from the request with default 0. When
				  // the second character of action_mode is not '_' and the page is not a smart
				  // link, the request action with default 55 is taken unless the action is already
				  // 3; otherwise the action is reset to 0.
				  if (myPage.action_mode == null) 
				  {
					myPage.action = ActionButton.getAction(myPage.request, 0);
				  } 
				  else if (myPage.action_mode.charAt(1) != '_'&&myPage.isSLink!=1 ) 
				  {
					   if (myPage.action!=3)
				  	     myPage.action = ActionButton.getAction(myPage.request, 55);
				  } 
				  else 
				  {
					  myPage.action = 0;
				  }

			    // In one-step mode a mode letter A or a becomes AUR with action 55 in one pass.
			    // Any other mode letter m first runs as mVK with action 0; if that yields a list
			    // other than records1, it runs again as mUR with action 55, validating before each
			    // pass. Example: mode X runs XVK, then XUR.
			    if ( myPage.one_step && (myPage.action_mode != null && myPage.action_mode.charAt(1) != '_'&&myPage.action!=3 )) 
			    {
				    char mode = myPage.action_mode.charAt(0);
					  if (mode == 'A' || mode == 'a') {
								myPage.action_mode = "AUR";
								myPage.action = 55;
								hasErrMsg = resetNew(myPage);
								if(!hasErrMsg)
		            	init_Query_Update(myPage);
							}
						else 
						{
							 myPage.action_mode = mode + "VK";
						     myPage.action = 0;
	            	 hasErrMsg = resetNew(myPage);
		             if(!hasErrMsg)
		             {
		            	 init_Query_Update(myPage);
				         if(myPage.records != null && myPage.records != myPage.records1)
					     {
							 myPage.action_mode = mode + "UR";
							 myPage.action = 55;
							 hasErrMsg = resetNew(myPage);
						     if(!hasErrMsg)
						    	 init_Query_Update(myPage);
						}
			        }
					}
			    } 
				else 
				{
				      hasErrMsg = resetNew(myPage);
					  if (!hasErrMsg)
					  {
						  init_Query_Update(myPage);
					  }
				}
	      } 
	      catch (Exception e)  
	      {
	        // Any exception is treated as an input error, so the user is shown records1 with
	        // messages instead of a partial result.
	        e.printStackTrace();
	        hasErrMsg = true;
					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
	      } 
			  finally
			  {
			    // After a redirect by the Maintainer nothing more is written. Otherwise failed
			    // validation shows the user's own input (records1) with each field's edit error
			    // and, when no other message was set, the generic Invalid Input Found message.
			    if (!myPage.redirected)
			    {
			  	    if (hasErrMsg)
				      {
					      myPage.setUserInputErrMsg(myPage, (RecordBean)myPage.records1.get(0));
				          myPage.records = myPage.records1;
				          if (myPage.errMsg.getRuntimemsg().length()==0)
				    	     myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
		    		  }
					    try 
					    {
					        doHTML(myPage);
					    } catch (Exception e) 
              {
		            e.printStackTrace();
					        MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
		          }
			    }
			 }
	    }
	    /**
	     * Reads the input into the fields and records1, then picks checks from action_mode: AUR
	     * checks keys and non-keys with the non-short-circuit &, so both run and both record field
	     * errors; modes ending VK or starting D check keys only; other UR modes check non-keys
	     * only when input was counted. With switch_mode set and a mode not starting A, keys then
	     * non-keys are checked. Actions 1 to 3 skip all checks. The result comes from appSec and
	     * checkAccessibility.
	     */
	    boolean resetNew(Page myPage)
	    {
	        myPage.prepareToStartMaintainer();
	        int counter = myPage.get_SetUserInputValues();
	        myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
	        myPage.inputOK = true;
	        myPage.gotoQuery = true;
	        if (myPage.action == 0 || myPage.action > 3) 
	        {
	        	if (myPage.action_mode != null && !myPage.switch_mode) 
	        	{
	        		if (myPage.action_mode.startsWith("A"))
	        		{
	        			if (myPage.action_mode.startsWith("AUR"))
	    			 		myPage.inputOK = 
	    			 			validityCheck(myPage,true)
	    				      &validityCheck(myPage,false);
	        		}
	        		else if(myPage.action_mode.endsWith("VK")||myPage.action_mode.startsWith("D"))
	        			    myPage.inputOK = validityCheck(myPage,true);
	        		else
	        		{
	        			if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) 
	    				        myPage.inputOK = validityCheck(myPage,false);
	        		}
				} 
				else if(myPage.switch_mode&&!myPage.action_mode.startsWith("A"))
				{
					myPage.inputOK = validityCheck(myPage,true);
				    if (myPage.inputOK) 
		                myPage.inputOK = validityCheck(myPage,false);
				}
	        }

			    String appSec = appSec(myPage.request);
					if (!appSec.equals("OK"))
					{
						myPage.errMsg.setRuntimemsg(appSec);
						return true;
					}
					return (!myPage.checkAccessibility());
	    }

	    void init_Query_Update(Page myPage)
	    {
	        Maintainer mt = new Maintainer(myPage);
			try
			{
				if (myPage.gotoQuery) 
		        {
		            // The Maintainer runs only when action_mode is set, the action is not 3, and
		            // under switch_mode only when _queryto_update is set; otherwise the rows come
		            // from getInitializedRecords using the user's records1.
		            if (myPage.action_mode != null && myPage.action!=3 &&(myPage._queryto_update||!myPage.switch_mode))
		            {
	            	    if (!myPage.one_step && myPage.action_mode.startsWith("AVK")) 
	            		       /* It's 2 steps. Retrieve first */
		                   myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
	            	    else 
	            	    {
	                       mt.setFieldDBWorkValue(myPage.myAppFields);

	                       myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);

	                       if (myPage.action > 3)
		            	   {
		                  }
		                   String[][] dataTable = null; 
		                   int result = mt.process();
		                   myPage.sqlStatement = mt.stmtStr.clone();

		                   // Records are built again from slot 2 after process, so the page shows
		                   // the fields' slot-2 values as they stand once processing ends.
		                   myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);

		                   switch (result) 
	    		           {
	                        // Result 0: the Maintainer may redirect, marking the page redirected;
	                        // in flow 2 with debug below 2 the browser is sent back to the list
	                        // with refresh=1; otherwise fresh records come from
	                        // getInitializedRecords.
	                        case 0:
	                           if (mt.tryToRedirect(myPage.action_mode.charAt(0)))
	                           {
	                        	  myPage.redirected = true;
	                        	  return;
	                           }
	                           myPage.actionmode.setAction_Modes(myPage.action, "VK");
	                           if (myPage.work_with==2&&myPage.debug<2)
							   {
		                    	     String url =_library+"."+_appName+"s";
									 url += "?refresh=1";
									 MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
									 return;
							   }
	                           dataTable = mt.getRecords();
						       myPage.records = myPage.getInitializedRecords(mt, null, false);
	                           break;
	                        // Results 1, 2 and 5 show the user's records1; result 1 also switches
	                        // the modes to VK.
	                        case 1:
	            	            myPage.actionmode.setAction_Modes(myPage.action, "VK");
	            	            myPage.records = myPage.records1;
	                            break;
	                        case 2: 
	            	            myPage.records = myPage.records1;
	                            break;
	            	        // Result 3 retries the Maintainer as action 0; when that second
	            	        // process() returns 4, control falls into case 4 and the rows are
	            	        // built from its result.
	            	        case 3:
	            	        	mt.action = 0;
	            	            myPage.action = 0;
	            	        	if (mt.process()!=4)
	                            break;
	                        case 4:
						        dataTable = mt.getRecords();
		            		    myPage.records = myPage.createRecord(dataTable);
	                            break;
	                        case 5:
	            	            myPage.records = myPage.records1;
	                            break;
	                        default:
	                            break;
	                    }
					}
				}
				else
				{
					myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
				}
	        }
			else
			{
				// When gotoQuery is false the user's input stays on screen, every access ability
				// is set to 2 and the not-authorized message is shown.
				myPage.records = myPage.records1;
      			myPage.authorized = false;
      			myPage.setAccessAbility(2, 2, 2, 2, 2);
      			myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
			}
			} catch (Exception e) 
	        {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
	        } 
			finally 
			{
		        mt.destroy();
		        mt = null;
			}
			// Reached on every path except the early returns for a redirect; each record's _o
			// values are copied into its display members.
			myPage.setRecordsToDisplay(myPage.records);
	    }
	    
	    /**
	     * keyOnly selects checkKeys or checkNonKeys; the upload check runs for the same set only
	     * when that first check passed.
	     */
	    boolean validityCheck(Page myPage,boolean keyOnly)
	    {
	    	boolean inputOK=true;
	    	
	    	if (keyOnly)
		    	inputOK=_formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
		    else
		 	    inputOK=_formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);

		    if (inputOK)
		    {
	            inputOK=_formEditor.checkUpload(myPage,keyOnly);
		    }
	    	return inputOK;
	    }

	    
		void doHTML(Page  myPage)
	    {
				RecordBean outputrcdbean = null;
				myPage.message = myPage.errMsg.getRuntimemsg();
				// Any runtime message forces the page to be built, even when the caller passed
				// makepage false.
				if (myPage.message!=null&&myPage.message.length()>0)
				    makepage=true;

				// With no records the modes fall back to the VK form of the update action and the
				// user's records1 are shown.
				if (myPage.records == null || myPage.records.size() == 0)
				{
					myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
					myPage.records = myPage.records1;
				}

				myPage.pageDataTree = new HashMap();
				Visitor visitor = getVisitor(myPage.request);
				visitor.setUser((visitor.getLoginUser()==null)?"":visitor.getLoginUser());
				myPage.pageDataTree.put("visitor", visitor);
				myPage.pageDataTree.put("toblank", new EmptyTransform());

				int rows = myPage.records.size();
			    // Only the first record is rendered; an empty list gets a blank bean with index 0.
			    // Formatting is on unless a runtime error is flagged, so faulty input is shown as
			    // typed.
			    outputrcdbean = (rows>0)?(RecordBean) myPage.records.get(0):new RecordBean(0,myPage.action_mode);
				outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
				myPage.pageDataTree.put("row", outputrcdbean);
				myPage.pageDataTree.put("page", myPage);

				if (makepage)
	            {
               PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
               String userSkeleton = _skeleton;
	     	   if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0)
	    	    	userSkeleton = myPage.pageName1;

	    	       StringWriter writer = new StringWriter();
	    	       String path =getServletContext().getRealPath("");
				   String msg=pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, getClass(), writer,path,reloaded &&myPage.preview==0 ? 2:myPage.preview);
				  try {
					     // An empty page together with a message from makePage is answered with a
					     // 500 error instead of a blank page.
					     if (msg!=null&&writer.toString().length()==0)
					     {
						 	   myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
							   return;
					     }

					      StringBuffer htmlstrbuf = writer.getBuffer();
	                      // With work_with 1 the page is built but not sent; doRetHTML later nests
	                      // this page's data tree in the list page.
	                      if (myPage.work_with!=1)
	                      {
					        Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
	                      }
		        	} catch (IOException e) 
	                {
	 	                  e.printStackTrace();
		        	} 
		        	finally
	        	    {
	  	            	cleanup(myPage.request, myPage.response, "M");
	        	    }
	           }

	           // Session values are saved for actions below 1 or above 3, not for actions 1 to 3.
	           if (myPage.action < 1 || myPage.action > 3) 
	           {
					myPage.putValuesToSession();
	           }
		}
	}
    /*  ========== RecordBean   =======
     *  Define record set to be used in Web page
     */
  	 public static class RecordBean extends SimpleBeanInfo implements Cloneable
	{
		/**
		 * Each of the four columns FIELD, FIELD1, RECRD and LIBRA has five members: rls_ and val_
		 * hold the search values that setFilterToRecord reads with fourth argument 2 and 1, the
		 * plain member the displayed value, msg the field's edit error, and _o the stored value
		 * that setRecordsToDisplay copies back into the plain member.
		 */
		private int rcdindex;
		private String actionMode;
		private String rls_FIELD;
		private String val_FIELD;
		private String FIELD;
		private String msgFIELD;
		private String FIELD_o;
		private String rls_FIELD1;
		private String val_FIELD1;
		private String FIELD1;
		private String msgFIELD1;
		private String FIELD1_o;
		private String rls_RECRD;
		private String val_RECRD;
		private String RECRD;
		private String msgRECRD;
		private String RECRD_o;
		private String rls_LIBRA;
		private String val_LIBRA;
		private String LIBRA;
		private String msgLIBRA;
		private String LIBRA_o;


		/**
		 * Set by setOption and read by getFormatedValue, so each bean must go through setOption
		 * before any val_ or plain getter is called, as doRetHTML and doHTML do.
		 */
		Page myPage;
		boolean doformat;

		public RecordBean()
		{
		}

		public RecordBean(int rcdindex, String actionMode)
		{
			this.rcdindex = rcdindex;
			this.actionMode = actionMode;
		}

    	public void  setRcdindex(int  i)
		{
			rcdindex = i;
		}

		public int getRcdindex() 
		{
			return rcdindex;
		}
    	/**
    	 * One-based index for templates: rcdindex 0 gives 1.
    	 */
    	public int getRcdindex1 () 
		{
			return rcdindex + 1;
		}
    	
    	public void  setActionMode(String  s)
		{
			actionMode = s ;
		}

    	public String  getActionMode()
		{
			return actionMode;
		}
		
    	public String  getRls_FIELD() 
    	{
			return this.rls_FIELD;
		}
		
		/**
		 * Unlike the other setters, null becomes the empty string here directly, and the getter
		 * returns the stored value without formatting.
		 */
		public void setRls_FIELD(String str)
		{
			rls_FIELD = (str == null)?"":str;
		}
		
    	/**
    	 * val_ and plain getters go through getFormatedValue; msg and _o getters only map null to
    	 * the empty string.
    	 */
    	public String  getVal_FIELD()
		{
			return  getFormatedValue("FIELD", val_FIELD, true);
		}

		public void setVal_FIELD(String str)
		{
			val_FIELD = beanGet(str);
		}
    	public String  getFIELD() 
		{
			return getFormatedValue("FIELD", FIELD, false);
		}

		public void setFIELD(String str)
		{
			FIELD = beanGet(str);
		}
    	public String  getMsgFIELD()
		{
			return  beanGet(msgFIELD);
		}

		/** Sets the error message on this field. */
		public void setMsgFIELD(String str)
		{
			msgFIELD = beanGet(str);
		}

    	public String  getFIELD_o()
		{
			return beanGet(FIELD_o);
		}

		public void setFIELD_o(String str)
		{
			FIELD_o = beanGet(str);
		}
    	public String  getRls_FIELD1() 
    	{
			return this.rls_FIELD1;
		}
		
		public void setRls_FIELD1(String str)
		{
			rls_FIELD1 = (str == null)?"":str;
		}
		
    	public String  getVal_FIELD1()
		{
			return  getFormatedValue("FIELD1", val_FIELD1, true);
		}

		public void setVal_FIELD1(String str)
		{
			val_FIELD1 = beanGet(str);
		}
    	public String  getFIELD1() 
		{
			return getFormatedValue("FIELD1", FIELD1, false);
		}

		public void setFIELD1(String str)
		{
			FIELD1 = beanGet(str);
		}
    	public String  getMsgFIELD1()
		{
			return  beanGet(msgFIELD1);
		}

		/** Sets the error message on this field. */
		public void setMsgFIELD1(String str)
		{
			msgFIELD1 = beanGet(str);
		}

    	public String  getFIELD1_o()
		{
			return beanGet(FIELD1_o);
		}

		public void setFIELD1_o(String str)
		{
			FIELD1_o = beanGet(str);
		}
    	public String  getRls_RECRD() 
    	{
			return this.rls_RECRD;
		}
		
		public void setRls_RECRD(String str)
		{
			rls_RECRD = (str == null)?"":str;
		}
		
    	public String  getVal_RECRD()
		{
			return  getFormatedValue("RECRD", val_RECRD, true);
		}

		public void setVal_RECRD(String str)
		{
			val_RECRD = beanGet(str);
		}
    	public String  getRECRD() 
		{
			return getFormatedValue("RECRD", RECRD, false);
		}

		public void setRECRD(String str)
		{
			RECRD = beanGet(str);
		}
    	public String  getMsgRECRD()
		{
			return  beanGet(msgRECRD);
		}

		/** Sets the error message on this field. */
		public void setMsgRECRD(String str)
		{
			msgRECRD = beanGet(str);
		}

    	public String  getRECRD_o()
		{
			return beanGet(RECRD_o);
		}

		public void setRECRD_o(String str)
		{
			RECRD_o = beanGet(str);
		}
    	public String  getRls_LIBRA() 
    	{
			return this.rls_LIBRA;
		}
		
		public void setRls_LIBRA(String str)
		{
			rls_LIBRA = (str == null)?"":str;
		}
		
    	public String  getVal_LIBRA()
		{
			return  getFormatedValue("LIBRA", val_LIBRA, true);
		}

		public void setVal_LIBRA(String str)
		{
			val_LIBRA = beanGet(str);
		}
    	public String  getLIBRA() 
		{
			return getFormatedValue("LIBRA", LIBRA, false);
		}

		public void setLIBRA(String str)
		{
			LIBRA = beanGet(str);
		}
    	public String  getMsgLIBRA()
		{
			return  beanGet(msgLIBRA);
		}

		/** Sets the error message on this field. */
		public void setMsgLIBRA(String str)
		{
			msgLIBRA = beanGet(str);
		}

    	public String  getLIBRA_o()
		{
			return beanGet(LIBRA_o);
		}

		public void setLIBRA_o(String str)
		{
			LIBRA_o = beanGet(str);
		}
		
        /**
         * Maps null to the empty string for every setter and getter that uses it.
         */
        String beanGet(String str)
        {
			return (str==null)?"":str;
		}

	    /**
	     * Exposes 19 properties: rcdindex, rcdindex1, actionMode and, for each of the four
	     * columns, rls_, val_, plain and msg; the _o members are not listed. rcdindex1 reads
	     * through getRcdindex1 but writes through setRcdindex. An IntrospectionException, raised
	     * when a named method does not exist, is rethrown as an Error.
	     */
	    public PropertyDescriptor [] getPropertyDescriptors() 
	    {                                                                           
			try 
			{                                                                   
				PropertyDescriptor [] pd = {
                        new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),                         
                        new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),                         
                        new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),                         
                        new PropertyDescriptor("rls_FIELD", getClass(), "getRls_FIELD", "setRls_FIELD"),    
                        new PropertyDescriptor("val_FIELD", getClass(), "getVal_FIELD", "setVal_FIELD"),    
      	    	        new PropertyDescriptor("FIELD", getClass(), "getFIELD", "setFIELD"),                  
      	    	        new PropertyDescriptor("msgFIELD", getClass(), "getMsgFIELD", "setMsgFIELD"),          
                        new PropertyDescriptor("rls_FIELD1", getClass(), "getRls_FIELD1", "setRls_FIELD1"),    
                        new PropertyDescriptor("val_FIELD1", getClass(), "getVal_FIELD1", "setVal_FIELD1"),    
      	    	        new PropertyDescriptor("FIELD1", getClass(), "getFIELD1", "setFIELD1"),                  
      	    	        new PropertyDescriptor("msgFIELD1", getClass(), "getMsgFIELD1", "setMsgFIELD1"),          
                        new PropertyDescriptor("rls_RECRD", getClass(), "getRls_RECRD", "setRls_RECRD"),    
                        new PropertyDescriptor("val_RECRD", getClass(), "getVal_RECRD", "setVal_RECRD"),    
      	    	        new PropertyDescriptor("RECRD", getClass(), "getRECRD", "setRECRD"),                  
      	    	        new PropertyDescriptor("msgRECRD", getClass(), "getMsgRECRD", "setMsgRECRD"),          
                        new PropertyDescriptor("rls_LIBRA", getClass(), "getRls_LIBRA", "setRls_LIBRA"),    
                        new PropertyDescriptor("val_LIBRA", getClass(), "getVal_LIBRA", "setVal_LIBRA"),    
      	    	        new PropertyDescriptor("LIBRA", getClass(), "getLIBRA", "setLIBRA"),                  
      	    	        new PropertyDescriptor("msgLIBRA", getClass(), "getMsgLIBRA", "setMsgLIBRA")
				};                                                  
				return pd;                                                      
			}                                                                   
			catch (IntrospectionException e) 
			{                                        
				throw new Error(e.toString());                                  
			}                                                                   
		}

	    void setOption(Page myPage, boolean doformat) {
	        this.myPage = myPage;
	        this.doformat = doformat;
	    }

		/**
		 * Looks up the app field by name and, when doformat is on, formats the value with
		 * MrcDataFormator; otherwise the raw value is returned.
		 */
		String getFormatedValue(String fldname, String valstr, boolean isfiltervalue)
		{
			AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			
			valstr = (doformat)?MrcDataFormator.format(valstr, fld):valstr;

			return valstr;
		}

        /**
         * Object.clone gives a shallow copy: the new bean shares the same String values and Page
         * reference.
         */
        public Object clone() 
        {
            try 
            {
                return (RecordBean)super.clone();
            } 
            catch(CloneNotSupportedException e) 
            {
                throw new InternalError(e.toString());
            }
        }
	}

    public class Page extends MrcPage
    {
        /**
         * doGet passes app_type 11 for the list page and 10 for the maintenance page; it selects
         * the field list from getInitAppFields. getSession creates a session when none exists, and
         * each page gets its own MrcMsg built from the loaded configuration's messages.
         */
        public Page(M70031s app, HttpServletRequest request, HttpServletResponse response, int app_type) 
        {
            this.app = app;
            this.request = request;
            this.response = response;
            this.session = request.getSession();
            this.userName = app.getVisitor(request).getLoginUser();
            this.appName = app._appName;
            this.errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
            this.app_type = app_type; 
            this.myAppFields = appFields();
            this.actionmode = new ActionMode(this);
        }

        /** Returns the app fields for this page's type
         */
        public List  appFields()
        {
        	return getInitAppFields(app_type);
        }

        List  getBlankRecords(int num) 
        {
            List rcdls = new ArrayList();
            for (int i=0; i<num; i++) 
            {
                    // Blank beans carry only their index and the current action_mode.
                    rcdls.add(new RecordBean(i, this.action_mode)); 
            }
            return rcdls;
        }

        List  getInitializedRecords(Maintainer mt, List rcd, boolean forInput)
        {
            // A successful Maintainer clears action_mode so the default modes apply; otherwise the
            // modes switch to the VK form of the update action. A given rcd becomes the records;
            // when rcd is null, max_rows blank beans are made and written into the app fields with
            // setRecordToAppField and argument 0.
            char initMode = 'A';
            if (mt.successful)
   	           action_mode = null;
            if (action_mode == null) 
            {
                actionmode.setDefaultAction_Modes(default_mode);
                initMode = default_mode.charAt(0);
            }     
	        else 
            {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
                initMode = action_mode.charAt(0);
            }

            action_mode = actionmode.action_mode;

    		if (rcd == null) 
    		{
    		    records = getBlankRecords(max_rows);
            } 
            else 
            {
                records = rcd;
            }
    		if (rcd!= null)
    			records = rcd;

            if (rcd == null) 
            {
                setRecordToAppField(records, 0);
            }

		    return records;
        }
        public List  createRecord(String[][] dataTable) 
        {
           // Columns 0 to 3 of each row fill FIELD_o, FIELD1_o, RECRD_o and LIBRA_o in that order,
           // so each row needs at least four columns or indexing throws; display members stay
           // empty until setRecordsToDisplay copies the _o values over.
           List rcd = new ArrayList();
           for (int i = 0; i < dataTable.length; i++)
           {
               RecordBean rcdbean = new RecordBean(i, action_mode);
       	       rcdbean.setFIELD_o(dataTable[i][0]);
       	       rcdbean.setFIELD1_o(dataTable[i][1]);
       	       rcdbean.setRECRD_o(dataTable[i][2]);
       	       rcdbean.setLIBRA_o(dataTable[i][3]);
        	   rcd.add(rcdbean);
           }

           return rcd;
        }

        void setRecordToAppField(List rcds, int tovalue) 
        {
        	if (rcds == null) 
        	{
                return;
        	}
            // Writes each bean's _o values into the app fields at slot tovalue; a null list
            // changes nothing.
            int size= rcds.size();
            for (int i=0; i<size; i++) 
            {
                RecordBean rcdbean = (RecordBean)rcds.get(i);
				MrcMethod.setAppFieldValue(myAppFields, "FIELD", rcdbean.FIELD_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "FIELD1", rcdbean.FIELD1_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "RECRD", rcdbean.RECRD_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "LIBRA", rcdbean.LIBRA_o, tovalue);
    		} 
        }

        List  setFieldToRecord(List fields, int fromvalue) 
        {
            // Builds a one-bean list whose display and _o members both take the fields' values
            // from slot fromvalue; resetNew uses slot 1 for user input and init_Query_Update slot
            // 2.
            RecordBean rcdbean = new RecordBean(0, this.action_mode);
            rcdbean.setFIELD(MrcMethod.getAppFieldValue(fields, "FIELD", fromvalue));
			rcdbean.setFIELD_o(rcdbean.FIELD);
            rcdbean.setFIELD1(MrcMethod.getAppFieldValue(fields, "FIELD1", fromvalue));
			rcdbean.setFIELD1_o(rcdbean.FIELD1);
            rcdbean.setRECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue));
			rcdbean.setRECRD_o(rcdbean.RECRD);
            rcdbean.setLIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue));
			rcdbean.setLIBRA_o(rcdbean.LIBRA);
            List rcd = new ArrayList();
            rcd.add(rcdbean);
            return rcd;
        }

        public void setDropdown(List fields){ }

        List  setFilterToRecord(List fields, int fromvalue) 
        {
            // Builds the one-bean search record: rls_ comes from option 2 and val_ from option 1,
            // and both the display and _o members copy val_, so setRecordsToDisplay leaves the
            // entered value in place.
            RecordBean rcdbean = new RecordBean(0, null);
            rcdbean.setRls_FIELD(MrcMethod.getAppFieldValue(fields, "FIELD", fromvalue, 2));
            rcdbean.setVal_FIELD(MrcMethod.getAppFieldValue(fields, "FIELD", fromvalue, 1));
			rcdbean.setFIELD(rcdbean.val_FIELD);
			rcdbean.setFIELD_o(rcdbean.val_FIELD);
            rcdbean.setRls_FIELD1(MrcMethod.getAppFieldValue(fields, "FIELD1", fromvalue, 2));
            rcdbean.setVal_FIELD1(MrcMethod.getAppFieldValue(fields, "FIELD1", fromvalue, 1));
			rcdbean.setFIELD1(rcdbean.val_FIELD1);
			rcdbean.setFIELD1_o(rcdbean.val_FIELD1);
            rcdbean.setRls_RECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue, 2));
            rcdbean.setVal_RECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue, 1));
			rcdbean.setRECRD(rcdbean.val_RECRD);
			rcdbean.setRECRD_o(rcdbean.val_RECRD);
            rcdbean.setRls_LIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue, 2));
            rcdbean.setVal_LIBRA(MrcMethod.getAppFieldValue(fields, "LIBRA", fromvalue, 1));
			rcdbean.setLIBRA(rcdbean.val_LIBRA);
			rcdbean.setLIBRA_o(rcdbean.val_LIBRA);
            List rcd = new ArrayList();
            rcd.add(rcdbean);
            return rcd;
        }

        void setUserInputErrMsg(Page myPage, RecordBean rcdbean)
        {
	      // Copies each field's editError into the bean's msg member; doMaintainer calls it with
	      // records1's bean before showing the user's input.
	      rcdbean.setMsgFIELD(MrcMethod.getFieldByName(this.myAppFields, "FIELD").editError);
	      rcdbean.setMsgFIELD1(MrcMethod.getFieldByName(this.myAppFields, "FIELD1").editError);
	      rcdbean.setMsgRECRD(MrcMethod.getFieldByName(this.myAppFields, "RECRD").editError);
	      rcdbean.setMsgLIBRA(MrcMethod.getFieldByName(this.myAppFields, "LIBRA").editError);
        } 

         void setRecordsToDisplay(List records) 
         {
        	if (records == null) 
        	{
                return;
        	}
        	// Display members are overwritten from _o on every record.
        	Iterator iter = records.iterator();
            while (iter.hasNext()) 
            {
                    RecordBean rcdbean = (RecordBean)iter.next();
                    /* restore the display values from the backup members */
                    rcdbean.setFIELD(rcdbean.getFIELD_o());
                    rcdbean.setFIELD1(rcdbean.getFIELD1_o());
                    rcdbean.setRECRD(rcdbean.getRECRD_o());
                    rcdbean.setLIBRA(rcdbean.getLIBRA_o());
            }
        }
	}

   void setAppAttr()
   {
			// Describes the query: FENNELIN11 as T01, left outer joined to FENNELIN03 as T02 on
			// FIELD and to FENNELIN01 as T03 on T02.RECRD. sqlFiles keeps the base file at index 0
			// and the join files from index 1, in the same order as sqlJoins.
			String sqlFile = "GARTANIA.FENNELIN11 T01";
			boolean hasJoinFile = true;
			String sqlJoinType = " left outer join";
			String[] sqlJoinFile = {
					"GARTANIA.FENNELIN03 T02",
					"GARTANIA.FENNELIN01 T03"
			};
			String[] sqlJoins = {
				"T01.FIELD=T02.FIELD ",
				"T02.RECRD=T03.RECRD "
			};

		  // No logical files and no where clause are set for this query.
		  String[] logicals = {};
		  String[] logicalFields = {};
		  
		    String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
	                      	sqlFiles.add(0, sqlFile);
	        if (sqlJoinFile != null) 
            {
		            for (int i = 0; i < sqlJoinFile.length; i++) 
		            {
		                sqlFiles.add(i + 1, sqlJoinFile[i]);
		            }
          	}

                      	super.sqlJoinType = sqlJoinType;
                      	super.sqlJoins = sqlJoins;
                      	super.sqlWhere = sqlWhere;
                      	super.logicals = logicals;
                      	super.logicalFields = logicalFields;
		    theAppFields = getInitAppFields(_apptype);
    }

	List getInitAppFields(int app_type)
	{
        // Builds the four fields in the column order that createRecord reads (FIELD, FIELD1,
        // RECRD, LIBRA); FIELD is the only key, ascending. dbtype comes from _appConfig, so the
        // configuration must be loaded first, and addLogicals appends any further entries after
        // these four.
        List appflds = new ArrayList();
        AppField fld = null;
		int dbType=_appConfig.dbtype;

        fld = new 
				AppField(dbType,app_type,1,0,"FIELD","FIELD","Field","","",50,50,"  ","B",""," "," ","",false,"","",false,
				        datetime,_appConfig.rightalign);
					fld.setKey(1,"ASC",null,null);
        appflds.add(fld);
        
        fld = new 
				AppField(dbType,app_type,1,1,"FIELD1","FIELD1","FIELD 1","","",50,50,"  ","B",""," "," ","",false,"","",false,
				        datetime,_appConfig.rightalign);
        appflds.add(fld);
        
        fld = new 
				AppField(dbType,app_type,2,2,"RECRD","RECRD","Record Format","","",50,50,"  ","B",""," "," ","",false,"","",false,
				        datetime,_appConfig.rightalign);
        appflds.add(fld);
        
        fld = new 
				AppField(dbType,app_type,3,3,"LIBRA","LIBRA","Library","","",50,50,"  ","B",""," "," ","",false,"","",false,
				        datetime,_appConfig.rightalign);
        appflds.add(fld);
	   
        addLogicals(appflds);
		return appflds;
	}
}
