/*
 * Serves one web page that lists rows from the GARTANIA.MRCOBJ03 table, left-outer-joined to
 * GARTANIA.MRCOBJ01 on OBJNAM, and edits one row at a time, rendering both through FreeMarker
 * templates. Each GET or POST loads configuration when needed in appInit, then builds a retrieval
 * Page (type 11) and a maintenance Page (type 10), and dispatches on the retrieval page's
 * work_with value to MyRetrieval, MyMaintainer or both. The Page methods move values between the
 * AppField list and lists of RecordBean, which carry eleven columns in several forms (filter,
 * display, original, message) for the templates. The flags firstimeload, reloaded and forPreview
 * live on the servlet instance, so every request sees and changes them. appInit must run before
 * anything reads _appConfig, because the Page constructor and getInitAppFields both depend on it.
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

public class M70060s extends MrcWebApp {

	/**
	 * Log4j logger for this servlet; appInit and doGet write their progress lines to it at info
	 * level.
	 */
	private Logger log = LogManager.getLogger(M70060s.class);
	/**
	 * Set true only when appInit actually reloads configuration during the current call. makePage
	 * then receives preview mode 2 when this is true and the page's preview is 0.
	 */
	private boolean reloaded;
	/**
	 * True when a request after the first load carries a nonzero "preview" parameter. It makes
	 * appInit read the application XML from the design file path instead of WEB-INF/classes.
	 */
	private boolean forPreview;

	@Override
	public void init() throws ServletException {
		// Setting firstimeload after super.init guarantees that the first doGet loads
		// configuration and that maintenance requests on that first call are redirected.
		super.init();
		firstimeload = true;
	}
	
	/**
	 * Reloads configuration only on the first load, when the "init" parameter is nonzero, or when
	 * "preview" is nonzero. Otherwise it returns early and keeps the configuration already held by
	 * the servlet. Both flags are cleared at the start of each call, so their values always
	 * describe the current request only.
	 */
	void appInit(HttpServletRequest request, HttpServletResponse response) {
		forPreview = false;
		reloaded = false;
		// Example: on a later request with neither init nor preview set, forPreview stays false,
		// and the else branch sees reloaded and forPreview both false and returns.
		if (!firstimeload && MrcMethod.getParamValue(request, "init", 0)==0) {
			// already loaded
			if (MrcMethod.getParamValue(request, "preview", 0)!=0)
				forPreview = true;
			else if (!reloaded && !forPreview)
				return;
		}
		reloaded = true;
		log.info("initialize... ");

		// Application type 9 is passed to getConfiguration here and to getInitAppFields through
		// setAppAttr. Pages instead build their own field lists with type 10 or 11.
		_apptype = 9;
		
		_appName = "M70060";

		_appNumber = 70060;
		_library = "GARTANIA";
		// For example, "GARTANIA" and "M70060" give "GARTANIA_M70060".
		_prefix = _library + "_" + _appName;
		_context = getServletContext();
		// _realPath and the default _appPath both point at WEB-INF/classes. A preview request
		// replaces only _appPath.
		String _appPath = _realPath = _context.getRealPath("/WEB-INF"+_sep+"classes");
		if (forPreview) {
			_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""),null);
		}
			// Reads "mrc_servlet_config.xml" from _realPath and "M70060p.xml" from _appPath.
			// setAppAttr must follow this line because getInitAppFields reads _appConfig.dbtype
			// and _appConfig.rightalign.
			_appConfig = getConfiguration(_apptype,_realPath, "mrc_servlet_config.xml",true,_appPath,_appName+"p.xml",true);
			setAppAttr();
			initialization(_appConfig,false,false);
		log.info("initialization of " + _appName + " completed.");
	}
	 
	/**
	 * POST is handled exactly like GET, so form submissions and links take the same dispatch path.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
			doGet(req, res);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

			// appInit must run first: the Page constructors below read _appConfig for messages and
			// the database type.
			appInit(request, response);

			log.info("=====> " + _library + "/"+_appName+" starts...");
			// A configuration error ends the request with HTTP 500 and the error text, before any
			// Page is built.
			if (_appConfig.errorMsg != null) {
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
					return;
			}			
			
			// retrieval page
			Page retPage = new Page(this, request, response, 11);
			// The retrieval page uses the "1"-suffixed session and input methods. The maintenance
			// page uses the plain ones, so the two pages keep separate state.
			retPage.getActionBySession1(request,firstimeload);
			retPage.setProperties(request,response);
			// tryToLogin returns true when it has already answered the request itself, so nothing
			// more may be written.
			if (retPage.tryToLogin(request,response,retPage))
				return;
			MyRetrieval ret = new MyRetrieval();			
			// An AJAX dropdown request that was not stopped is answered by the retrieval side
			// alone. The request returns before the maintenance page is created.
			if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) {
				ret.doRetireval(retPage,null);
				return;
			}

			// maintenance page
			Page mntPage = new Page(this, request, response, 10);
			mntPage.getActionBySession(request,firstimeload);
			mntPage.setProperties(request,response);
			MyMaintainer mnt = new MyMaintainer();

			// work_with selects the layout. For 0, only the maintenance page is shown, using the
			// template M70060m.html, and makepage is forced true so it renders itself.
			if (retPage.work_with == 0) {
				mntPage.pageName1 = _appName + "m.html";
				mnt.doMaintainer(mntPage,true);
			}
			else if (retPage.work_with == 1) {
				
				// Action 55 or a set action_mode marks a maintenance request. On the very first
				// load it is redirected to "GARTANIA.M70060s" instead of being processed. Action 9
				// makes doRetHTML skip putValuesToSession1.
				if (mntPage.action==55 || mntPage.action_mode != null) {
					if (firstimeload) {
						MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
						return;
					}
					retPage.action = 9;
					retPage.setRefreshProperties();
				}
					
				// Maintenance runs before retrieval so that its pageDataTree and messages exist
				// when doRetHTML nests them under "maintainer". For work_with 1, doHTML skips
				// sending, so the list page is the only output.
				mnt.doMaintainer(mntPage,false);
				ret.doRetireval(retPage,mntPage);
			}
			else if (retPage.work_with == 2) {
				
				if (mntPage.action != 55 && mntPage.action_mode == null) {
					ret.doRetireval(retPage,mntPage);
				}
				else {
					if (firstimeload) {
						MrcMethod.redirectTo(response, _library+"."+_appName+"s", null, null);
						return;
					}
					// makepage is false for action 55, so that result is rendered only if doHTML
					// finds a message or the update redirects the browser.
					mnt.doMaintainer(mntPage,mntPage.action!=55);
				}
			}
			else if (retPage.work_with == 3) {
				// For work_with 3, only the list is produced and no maintenance data is built.
				ret.doRetireval(retPage,null);
			}
			
			// Cleared only when the request reaches this point. Early returns (configuration
			// error, login, AJAX, redirects) leave firstimeload true for the next request.
			if (firstimeload)
				firstimeload = false;
	}
	
	class MyRetrieval {

  		public MyRetrieval() {
  				super();
  		}

  		void doRetireval(Page retPage,Page mntPage) {
  			
  				// retResetNew returns true when the query must be skipped. In that case, and only
  				// when no runtime message is set yet, the field edit errors become the message.
  				// The page is always rendered afterwards.
  				if(!retResetNew(retPage)) {
  						init_Query(retPage);
  				}
  				else if (retPage.errMsg.getRuntimemsg().length() == 0) {
  						// case of invalid format : update field error message here
  						for (int i = 0; i < retPage.myAppFields.size(); i++) {
  								// Each field with an edit error overwrites the message, so the
  								// last one wins. Example: if OBJNAM and OBJLEN both fail, the
  								// message reads "Object parameter length: " followed by OBJLEN's
  								// error.
  								AppField fld = (AppField) retPage.myAppFields.get(i);
  								if (fld.editError != null && fld.editError.length() > 0)
  									retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
  						}
  				}
  				doRetHTML(retPage,mntPage);
  		}

  		/**
  		 * The flags are reset to true first, so only the checks below can turn input off. For a
  		 * non-zero action, nothing is read or checked and only the security test can stop the
  		 * query.
  		 */
  		boolean retResetNew(Page myPage) {
  				
  				myPage.inputOK = true;
  				myPage.gotoQuery = true;
  				if (myPage.action == 0) {
  					// Action 0 reads the filter inputs and builds records1 and filterRecord1 from
  					// value set 1. doRetHTML later reads index 0 of both lists.
  					myPage.get_SetUserInputValues1(0); 					
  					myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1);
  					myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields,1);
  					// The smart-link check runs first, and the general field check runs only if it
  					// passes, so only the first failing stage adds its errors.
  					myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
  					if (myPage.inputOK)
  						myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
  				}
  				// Any answer other than "OK" from appSec becomes the runtime message and blocks
  				// the query, whatever the input checks found.
  				String appSec = appSec(myPage.request);
  				if (!appSec.equals("OK")) {
  					myPage.errMsg.setRuntimemsg(appSec);	
  					return true; // not go to init_query
  				}		

  				return !myPage.inputOK;
  		}

  		/**
  		 * Runs the list query with a Retrieval bound to the page, then copies original values into
  		 * the display fields. When gotoQuery is false, it clears the records and records the
  		 * not-authorized message instead.
  		 */
  		void init_Query(Page myPage) {
  				Retrieval rtrvl = new Retrieval(myPage);
  				try {
  						if (!myPage.gotoQuery) {
  								myPage.records = null;
  								myPage.authorized = false;
  								myPage.setAccessAbility(2, 2, 2, 2, 2);
  								myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
  								return;
  						}

  						if (myPage.action == 0) {
  							// Only a fresh filter request (action 0) pushes the field values into
  							// the retrieval's working values with mode 2. Other actions keep
  							// whatever prepareToStartRetrieval sets.
  							rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
  						}
  						myPage.prepareToStartRetrieval(rtrvl);

  						String[][] dataTable = null;
  						// The result selects the outcome. 4 builds beans from the returned rows. 5
  						// clears the records, which doRetHTML turns into an empty list. 6 answers
  						// an AJAX call and returns before setRecordsToDisplay. Any other value
  						// leaves records untouched.
  						int result = rtrvl.process();
  						switch (result) {
  								case 4 :
  										dataTable = rtrvl.getRecords();  
  										myPage.records = myPage.createRecord(dataTable);
  										break;
  								case 5 :
  										myPage.records = null;
  										break;
  								case 6 : {
  									MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
  									return;
  								}
  								default :
  										break;
  						}
  				}
  				catch (Exception e) {
  					// On an exception, the message is stored and the method returns, so
  					// setRecordsToDisplay is skipped. The finally block still destroys the
  					// retrieval.
  					e.printStackTrace();
  					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,"Retrieval in init_Query",e);
  					return;
  				}
  				finally {
  						rtrvl.destroy();
  				  rtrvl = null;
  				}
  				// Copies each bean's _o value into its display field; for example, a blank
  				// OBJLEN_o shows as "0".
  				myPage.setRecordsToDisplay(myPage.records);
  		}

  		void doRetHTML(Page myPage,Page mntPage) {
				
				// The AJAX dropdown path sends no HTML. It replies with mode 1 unless the AJAX
				// call was stopped.
				if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
					if (!myPage.ajaxStopped)
						MrcMethod.sendBackToAjax(myPage, null, 1);
					return;
				}
				
				// this part is for request from non-ajax call
				myPage.setButtonView();
				// The runtime message is read here, so anything set after this line does not reach
				// the template's page.message.
				myPage.message = myPage.errMsg.getRuntimemsg();
				// Replacing a null or empty result with a fresh list lets size() below work and
				// gives templates an empty table_rows.
				if (myPage.records == null || myPage.records.size() == 0) {
  					myPage.records = new ArrayList();
  				}

  				// for object-driven-freemarker
  				myPage.pageDataTree = new HashMap();
  				
  				// add visitor information
  				Visitor visitor = getVisitor(myPage.request);
  					// The visitor's user is the login user, or "" when nobody is logged in, so
  					// templates never get null.
  					visitor.setUser((visitor.getLoginUser() == null ? "" : visitor.getLoginUser()));
  				myPage.pageDataTree.put("visitor", visitor);
  					
  				// special macro for output Toblank
  				myPage.pageDataTree.put("toblank", new EmptyTransform());
				
  	  		int rows = myPage.records.size();
  				
  	  		// Index 0 of filterRecord1 and records1 is read without a size check, so both lists
  	  		// must already hold a bean. The filter and link beans are left unformatted (doformat
  	  		// false).
  	  		RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
  	  		searchBean.setOption(myPage, false);
  	  		
  	  		RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
  	  		slinkBean.setOption(myPage, false);

  	  		List RecordBeanList = new ArrayList();
  	  		// Table rows are formatted for display. The first bean is also exposed as "row0" and
  	  		// the last as "row". For example, with 3 rows, "row0" is row 0 and "row" is row 2.
  	  		for (int i=0;i < rows;i ++) {
						RecordBean tableBean = (RecordBean)myPage.records.get(i);
						tableBean.setOption(myPage, true);
						RecordBeanList.add(tableBean);
						if (i==0)
							myPage.pageDataTree.put("row0", tableBean);
						if (i==rows-1)
							myPage.pageDataTree.put("row", tableBean);
			}
  				
					myPage.pageDataTree.put("search", searchBean);
					myPage.pageDataTree.put("link", slinkBean);
					// With no rows, "row" falls back to the link bean so templates that use it
					// still find a bean.
					if (rows==0)
						myPage.pageDataTree.put("row", slinkBean);
					myPage.pageDataTree.put("table_rows", RecordBeanList);
					myPage.pageDataTree.put("page",myPage);

  				// The retrieval page takes over the maintenance page's debug and caught messages,
  				// then both pages share one MrcMsg. The maintenance data tree is nested under
  				// "maintainer", so doMaintainer must have run first.
  				if (mntPage != null) {
  					myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
  					myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
  					mntPage.errMsg = myPage.errMsg;
  					myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
  				}
					
					// pass to template layer
      		PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);         		

      		// The page's own pageName, when not blank, replaces the configured skeleton template.
      		String userSkeleton = _skeleton;
      		if (myPage.pageName != null && myPage.pageName.trim().length()>0)
      			userSkeleton = myPage.pageName;
      		
      		StringWriter writer = new StringWriter();

      		String path = getServletContext().getRealPath("");
    				
      		// The last argument is the preview mode. Example: reloaded true with preview 0 gives
      		// 2, and reloaded false with preview 1 gives 1.
      		pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview==0 ? 2 : myPage.preview);
    				
					// A send failure is only printed. cleanup with "M" runs whether or not sending
					// succeeded.
					try {
						StringBuffer htmlstrbuf = writer.getBuffer(); 
						Utils.sendPage(htmlstrbuf.toString(),myPage.request,myPage.response,getServletContext(),myPage.debug);
					}
					catch (IOException e) {
 						e.printStackTrace();
  				}
  				finally {
  					cleanup(myPage.request,myPage.response, "M");
  				}
				
  				if (myPage.action != 9)
  					myPage.putValuesToSession1();
  		}
	}

	class MyMaintainer {

  		/**
  		 * Decides whether doHTML renders and sends a page. It is set on each doMaintainer call,
  		 * and doHTML forces it true when there is a message.
  		 */
  		private boolean makepage;
  		
  		public MyMaintainer() {
  				super();
  		}

  		void doMaintainer(Page myPage,boolean makepage) {  		
  			this.makepage = makepage;
  			
  				boolean hasErrMsg = false;
  				// A single-record form: getBlankRecords uses max_rows, so exactly one blank bean
  				// is created.
  				myPage.max_rows = 1;
  			
  				try {
  					// Action choice. With no action_mode, the request's button is used with
  					// default 0. A mode whose second character is '_', or a smart-link page,
  					// forces 0. Otherwise, unless the action is 3, the button is used with default
  					// 55.
  					if (myPage.action_mode == null) {
  							myPage.action = ActionButton.getAction(myPage.request, 0);
  					}
  					else if (myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1)
  						myPage.action = 0;
  					else {
  						if (myPage.action != 3)
  							myPage.action = ActionButton.getAction(myPage.request, 55);
  					}
  	  			// One-step mode turns one submission into the full sequence. An 'A' or 'a' mode
  	  			// runs a single "AUR" pass with action 55. Any other first letter first reads the
  	  			// key with mode+"VK" and action 0, then updates with mode+"UR". Example: 'D' gives
  	  			// "DVK", then "DUR".
  	  			if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1)!='_' && myPage.action!=3) {
  						char mode = myPage.action_mode.charAt(0);
  	  			  if (mode == 'A' || mode == 'a') {
  	  					myPage.action_mode = "AUR";
  	  					myPage.action = 55;
  	  					hasErrMsg = resetNew(myPage);
  	  					if (!hasErrMsg) {
  	  							init_Query_Update(myPage);
  	  					}
  	  			  }
  	  			  else {
  	  			  	// The mode letter is kept while the suffix changes, so the later update pass
  	  			  	// still refers to the same operation letter.
  	  			  	myPage.action_mode = mode + "VK";
  	  					myPage.action = 0;
  	  					hasErrMsg = resetNew(myPage);
  	  					if (!hasErrMsg) {
  	  							init_Query_Update(myPage);
  	  							// The reference check relies on the failure paths of
  	  							// init_Query_Update setting records to records1 itself. Only a key
  	  							// read that produced other records goes on to the update pass.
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
  						if (!hasErrMsg) {
  								init_Query_Update(myPage);
  						}
  	  			}
  				}
  				catch (Exception e) {
  					// Any exception counts as an input error, so the form is redisplayed with the
  					// user's values and a message.
  					e.printStackTrace();
  					hasErrMsg = true;
  					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,"Maintainer in doMaintainer",e);
  				}
  				finally {
  					// When tryToRedirect took over the response, no HTML is written.
  					if (!myPage.redirected) {
  						if (hasErrMsg) {
  							// On error, each field's edit error is copied into the records1 bean,
  							// and that bean is shown so the user sees their own input. The generic
  							// "Invalid Input Found" message is used only when nothing more
  							// specific was set.
  							myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
  							myPage.records = myPage.records1;  
  							if (myPage.errMsg.getRuntimemsg().length() == 0)
  								myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");  								
  						}
  	    		   	// Rendering failures are caught separately, so they are recorded in the
  	    		   	// message object instead of escaping doMaintainer.
  	    		   	try {
  	    		   		doHTML(myPage);
  	    		   	}
  	    		   	catch (Exception e) {
  	    		   		e.printStackTrace();
  	    		   		MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,"Maintainer in doHTML",e);
  	    		   	}
  					}
  			  }
  		}

  		/**
  		 * Returns true when the update must be skipped. It reads the input, rebuilds records1 from
  		 * value set 1, validates according to the mode, then applies the security and access
  		 * checks.
  		 */
  		boolean resetNew(Page myPage) {
  				
  				myPage.prepareToStartMaintainer();
					// The returned counter is non-zero when input was read. For "UR" modes it
					// gates the non-key check below, so a submission with a zero count skips
					// validation.
					int counter = myPage.get_SetUserInputValues();

  				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,1);
  				
  				myPage.inputOK = true;
  				myPage.gotoQuery = true;
  				
  				// check input is valid
  				if (myPage.action == 0 || myPage.action > 3) { 
  					if (myPage.action_mode != null && !myPage.switch_mode) {
	  					if (myPage.action_mode.startsWith("A")) {
	  						if (myPage.action_mode.startsWith("AUR")) {
	  							// The single & makes both checks run even when the key check
	  							// fails, so key and non-key fields all receive their error
	  							// messages.
	  							myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);
	  						}
	  					}
	  					else if (myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D")) {
	  						// Key reads ("VK" modes) and any mode starting with "D" validate only
	  						// the key fields.
	  						myPage.inputOK = validityCheck(myPage, true);
	  					}
	  					else if (myPage.inputOK && counter>0) {
	  						// check changed fields only
	  						if (myPage.action_mode.endsWith("UR"))
	  							myPage.inputOK = validityCheck(myPage, false);
	  					}
  					}
  					else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
  						// In a mode switch outside add mode, the keys are checked first and the
  						// other fields only if the keys pass.
  						myPage.inputOK = validityCheck(myPage, true);
						if (myPage.inputOK)
							myPage.inputOK = validityCheck(myPage, false);
  					}
  				} 

  				// security 
  				String appSec = appSec(myPage.request);
  				// A security answer other than "OK" becomes the runtime message and stops the
  				// update, just as in retResetNew.
  				if (!appSec.equals("OK")) {
  					myPage.errMsg.setRuntimemsg(appSec);	
  					return true; // not go to init_query
  				}		

  				// Returns true when checkAccessibility fails, which skips init_Query_Update.
  				return !myPage.checkAccessibility();
  		}

  		void init_Query_Update(Page myPage) {
  			
  				// Builds a Maintainer for the page and picks the records to show. On a blocked
  				// query, or a new or re-initialised form, no database call is made; otherwise
  				// process() runs and its result decides what is shown.
  				Maintainer mt = new Maintainer(myPage);
  				try {
  						if (myPage.gotoQuery) {
  								// && binds tighter than ||, so this reads: no mode, or action 3,
  								// or (a mode switch while _queryto_update is false). Each of these
  								// gets initialised records without calling process().
  								if (myPage.action_mode == null || myPage.action == 3 || !myPage._queryto_update && myPage.switch_mode) {
  									myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
  								}
  								else {
  									// Outside one-step mode, an "AVK" request also gets an
  									// initialised blank form instead of a database call.
  									if (myPage.one_step || !myPage.action_mode.startsWith("AVK")) {
  										// Field values are pushed into the Maintainer's working
  										// values, and a snapshot bean is built from value set 2
  										// before processing.
  										mt.setFieldDBWorkValue(myPage.myAppFields);
  										myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);
  										if (myPage.action > 3) {}
  										
  										String[][] dataTable = null;
  										int result = mt.process();
  										// The generated SQL text is kept on the page, and the bean
  										// is rebuilt after process() because processing can change
  										// the field values.
  										myPage.sqlStatement = mt.stmtStr.clone();
  										myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);
  										// Results 1, 2 and 5 keep the user's records1. 1 also
  										// drops the mode back to VK. 3 re-reads with action 0 and
  										// shows the rows only if that read returns 4. 4 shows the
  										// returned rows.
  										switch (result) {
  												case 0 :
  														// Result 0 is success. tryToRedirect may end the
  														// request here. Otherwise the mode drops back to VK
  														// and, for work_with 2 outside debug 2 and up, the
  														// browser is sent to "GARTANIA.M70060s?refresh=1".
  														if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
	  													 	myPage.redirected = true;
	  													 	return;
	  												 	}
  														// After a successful update, the mode returns to VK
  														// for the same action.
  														myPage.actionmode.setAction_Modes(myPage.action, "VK");
  											  		  // For work_with 2, outside debug levels 2 and up,
  											  		  // the browser is redirected instead of given a page.
  											  		  // The records are not set on this path.
  											  		  if (myPage.work_with == 2 && (myPage.debug < 2)) { 
  											  			  String url  = _library+"."+_appName+"s?refresh=1";
  											  			  MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
  											  			  return;
  											  		  }
  											  			else {
  											  		  	// dataTable is fetched but not shown.
  											  		  	// getInitializedRecords with a null list gives a
  											  		  	// blank form, and its values are pushed back into
  											  		  	// the fields.
  											  		  	dataTable = mt.getRecords();
  											  		  	myPage.records =  myPage.getInitializedRecords(mt, null, false);
  											  		}
  														break;
  												case 1 :
  														myPage.actionmode.setAction_Modes(myPage.action, "VK");
  														myPage.records = myPage.records1;
  														break;
  												case 2 :
  														myPage.records = myPage.records1;
  														break;
  												// Result 3 reruns the Maintainer as a read. Both the
  												// Maintainer's and the page's action become 0, so
  												// later steps treat it as a read.
  												case 3 :
  														mt.action = 0;
  														myPage.action = 0;
  														result = mt.process();
  														if (result == 4) {
  															dataTable = mt.getRecords();
  															myPage.records = myPage.createRecord(dataTable);
  														}
  														break;
  								  	case 4 :
  								  		dataTable = mt.getRecords();
  													myPage.records = myPage.createRecord(dataTable);
  													break;
  												case 5 :
  														myPage.records = myPage.records1;
  														break;
  												default :
  										}    							
  								}
  									else {
  										// The multi-step "AVK" case: the form starts from the
  										// user's records1 without touching the database.
  										myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);  								
  									}
  							}
  							}
  								else {
  										// not authorized 
  										myPage.records = myPage.records1;
  										// When gotoQuery is false, the form still shows the input
  										// bean, but the page is marked unauthorized and the
  										// not-authorized message is set.
  										myPage.authorized = false;
  										myPage.setAccessAbility(2, 2, 2, 2, 2);
  										myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");  										
  								}

  						}
  				catch (Exception e) {
  					// Exceptions are only recorded here. doMaintainer does not see them, so
  					// hasErrMsg stays false.
  					e.printStackTrace();
  					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg,"Maintainer in init_Query_Update",e);
  				}
  				finally {
  						// The Maintainer is destroyed even after an exception or an early redirect
  						// return.
  						mt.destroy();
  				  mt = null;
  				}
  				// Display fields are refreshed from the _o values on every normal exit, including
  				// results that kept records1.
  				myPage.setRecordsToDisplay(myPage.records);
  		}

  		/**
  		 * Checks either key fields or non-key fields, then upload fields of the same kind. The
  		 * upload check runs only if the general check passed.
  		 */
  		boolean validityCheck(Page myPage, boolean keyOnly) {
  				boolean inputOK = true;
  				// 1. general validity check
  				if (keyOnly) 
  					inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
  				else
  					inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
  				// 2. upload file check
  				if (inputOK)
  					inputOK = _formEditor.checkUpload(myPage, keyOnly); 

  				return inputOK;
  		}
  		
  		void doHTML(Page myPage) {
  			  			
  				// The runtime message read here decides below whether the page must be rendered.
  				myPage.message = myPage.errMsg.getRuntimemsg();

  				// Any message forces rendering, even when the caller passed makepage false; for
  				// example, an action-55 request in work_with 2 that fails.
  				if (myPage.message != null && myPage.message.length() > 0)
  					makepage = true;
  				
  				// An empty result switches to the VK form of the update action and shows the input
  				// bean, so the form is never empty.
  				if (myPage.records == null || myPage.records.size() == 0) {
  					myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
  					myPage.records = myPage.records1;
  				}

  				// for object-driven-freemarker
  				myPage.pageDataTree = new HashMap();
  				
  				// add visitor information
  				Visitor visitor = getVisitor(myPage.request);
  					visitor.setUser((visitor.getLoginUser() == null ? "" : visitor.getLoginUser()));
  				myPage.pageDataTree.put("visitor", visitor);
  					
  				// special macro for output Toblank
  				myPage.pageDataTree.put("toblank", new EmptyTransform());
				
  	  		int rows = myPage.records.size();  				

  	  		// With no records, a new bean with index 0 and the current mode stands in for the row.
  	  		RecordBean outputrcdbean = rows > 0 ?
				  		(RecordBean)myPage.records.get(0) :
						  new RecordBean(0,myPage.action_mode);
  	  			
  				// Values are formatted only when there is no runtime error, so invalid input is
  				// shown as typed.
  				outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);

  	  		    myPage.pageDataTree.put("row", outputrcdbean);
  					myPage.pageDataTree.put("page",myPage);

  				if (makepage) {
			  					// pass to template layer
      				PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);         		
      				// pageName1 (set to M70060m.html for work_with 0) replaces the skeleton when
      				// not blank.
      				String userSkeleton = _skeleton;
      				if (myPage.pageName1 != null && myPage.pageName1.trim().length()>0)
      					userSkeleton = myPage.pageName1;
    		    			
      				StringWriter writer = new StringWriter();      		
      				String path = getServletContext().getRealPath("");

      				// makePage returns a message when it could not produce the page. This overload
      				// takes no retrieval page.
      				String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview==0 ? 2 : myPage.preview);
		    				
			   			try 
		    			{ 		
		    					// if no user skelton found, send errmsg which is generated by pageMaker
		    					if (msg!= null && writer.toString().length() == 0) {
		    						// An empty page together with a message from makePage becomes
		    						// an HTTP 500 error carrying that message.
		    						myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
		    						return;		    							
		    					}
		    					
      					StringBuffer htmlstrbuf = writer.getBuffer(); 
						  // For work_with 1, nothing is sent here. The retrieval page embeds this
						  // data tree and sends the combined output.
						  if (myPage.work_with != 1)
		    				Utils.sendPage(htmlstrbuf.toString(),myPage.request,myPage.response,getServletContext(),myPage.debug);
	    				}
		    			catch (IOException e) {
							  e.printStackTrace();
						  }   
		    			finally {
		    				// cleanup with "M" runs after the send attempt, whether sending
		    				// succeeded or failed, including for work_with 1 where nothing was
		    				// sent.
		    				cleanup(myPage.request,myPage.response, "M");
		    			}
  				}

  				// Session values are saved only for actions outside 1 to 3, so actions 1 to 3
  				// leave the stored session state as it was.
  				if (myPage.action < 1 || myPage.action > 3)
  					myPage.putValuesToSession();
  		}	
	  		
  }

  /**
   * One row of the eleven columns for templates. Each column has a filter value pair (rls_ and
   * val_), a display value, a message and an original value (_o). clone gives a shallow copy
   * through Object.clone.
   */
  public static class RecordBean extends SimpleBeanInfo implements Cloneable {

  		/**
  		 * Zero-based position of the bean in its list. getRcdindex1 exposes the same position
  		 * counted from one.
  		 */
  		private int rcdindex;
  		private String actionMode;
  		private String rls_OBJNAM;
		private String val_OBJNAM;
		private String OBJNAM;
		private String msgOBJNAM;
		private String OBJNAM_o;
  		private String rls_OBJPRQ;
		private String val_OBJPRQ;
		private String OBJPRQ;
		private String msgOBJPRQ;
		private String OBJPRQ_o;
  		private String rls_OBJPNM;
		private String val_OBJPNM;
		private String OBJPNM;
		private String msgOBJPNM;
		private String OBJPNM_o;
  		private String rls_OBJPDS;
		private String val_OBJPDS;
		private String OBJPDS;
		private String msgOBJPDS;
		private String OBJPDS_o;
  		private String rls_OBJLEN;
		private String val_OBJLEN;
		private String OBJLEN;
		private String msgOBJLEN;
		private String OBJLEN_o;
  		private String rls_OBJDEC;
		private String val_OBJDEC;
		private String OBJDEC;
		private String msgOBJDEC;
		private String OBJDEC_o;
  		private String rls_OBJDSC;
		private String val_OBJDSC;
		private String OBJDSC;
		private String msgOBJDSC;
		private String OBJDSC_o;
  		private String rls_OBJPRM;
		private String val_OBJPRM;
		private String OBJPRM;
		private String msgOBJPRM;
		private String OBJPRM_o;
  		private String rls_OBJREQ;
		private String val_OBJREQ;
		private String OBJREQ;
		private String msgOBJREQ;
		private String OBJREQ_o;
  		private String rls_OBJDFT;
		private String val_OBJDFT;
		private String OBJDFT;
		private String msgOBJDFT;
		private String OBJDFT_o;
  		private String rls_OBJRSQ;
		private String val_OBJRSQ;
		private String OBJRSQ;
		private String msgOBJRSQ;
		private String OBJRSQ_o;
  	
  	/**
  	 * Set by setOption. The val_ and display getters call getFormatedValue, which reads
  	 * myPage.myAppFields, so setOption must run before those getters.
  	 */
  	Page myPage; 
  	/**
  	 * When false, getFormatedValue returns stored values unchanged. doRetHTML and doHTML choose it
  	 * per bean.
  	 */
  	boolean doformat; 
  	
  	public RecordBean() {
  		super();
  	}

  	public RecordBean(int rcdindex,String actionMode) {
  		super();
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
  	 * One-based index for templates; for example, rcdindex 0 gives 1.
  	 */
  	public int getRcdindex1() {
  		return rcdindex+1;
  	}
  	
  	public void setActionMode(String s) {
  		this.actionMode = s;
  	}
  	
  	public String getActionMode() {
  		return this.actionMode;
  	}
  	
  	public String getRls_OBJNAM() {
		  		return rls_OBJNAM;
		  	}
		  	
		public void setRls_OBJNAM(String s) {		  		
		  		// Null becomes "" on set, but the getter returns the field as is, so it is null
		  		// only if the setter never ran.
		  		this.rls_OBJNAM = (s==null ? "" : s);
		  	}

		public String getVal_OBJNAM() {
		  		// Filter value, passed through formatting according to doformat.
		  		return getFormatedValue("OBJNAM",this.val_OBJNAM,true);
		} 
		
		public void setVal_OBJNAM(String s) {
		  		this.val_OBJNAM = beanGet(s);
		}

		public String getOBJNAM() {
		  		// Display value, formatted when doformat is true.
		  		return getFormatedValue("OBJNAM",this.OBJNAM,false);
		} 
		
		public void setOBJNAM(String s) {
		  		this.OBJNAM = beanGet(s);
		}

		public String getMsgOBJNAM() {
		  		// Null-safe message; setUserInputErrMsg fills it from the field's edit error.
		  		return beanGet(this.msgOBJNAM);
		} 
		
		public void setMsgOBJNAM(String s) {
		  		this.msgOBJNAM = beanGet(s);
		} 

  		public String getOBJNAM_o() {
  		  	// Original text value, returned without formatting; null becomes "".
  		  	return beanGet(this.OBJNAM_o);
  		}
  		
  		public void setOBJNAM_o(String s) {
  		 	this.OBJNAM_o = beanGet(s);
  		}

  	public String getRls_OBJPRQ() {
		  		return rls_OBJPRQ;
		  	}
		  	
		public void setRls_OBJPRQ(String s) {		  		
		  		this.rls_OBJPRQ = (s==null ? "" : s);
		  	}

		public String getVal_OBJPRQ() {
		  		return getFormatedValue("OBJPRQ",this.val_OBJPRQ,true);
		} 
		
		public void setVal_OBJPRQ(String s) {
		  		this.val_OBJPRQ = beanGet(s);
		}

		public String getOBJPRQ() {
		  		return getFormatedValue("OBJPRQ",this.OBJPRQ,false);
		} 
		
		public void setOBJPRQ(String s) {
		  		this.OBJPRQ = beanGet(s);
		}

		public String getMsgOBJPRQ() {
		  		return beanGet(this.msgOBJPRQ);
		} 
		
		public void setMsgOBJPRQ(String s) {
		  		this.msgOBJPRQ = beanGet(s);
		} 

		  public String getOBJPRQ_o() {
        	// For the numeric columns (OBJPRQ, OBJLEN, OBJPRM, OBJRSQ), a null or blank original
        	// reads as "0"; for example, "   " gives "0".
        	return (OBJPRQ_o == null || OBJPRQ_o.trim().length() == 0) ? "0" : OBJPRQ_o;
        } 
        public Double getOBJPRQ_o(int i) {
        	// Parses the string getter into a Double, so "12" gives 12.0. The int argument only
        	// distinguishes the overload, and a non-numeric value throws NumberFormatException.
        	return new Double(getOBJPRQ_o());
        }
		  public void setOBJPRQ_o(String s) {
				this.OBJPRQ_o = beanGet(s);
		  }

  	public String getRls_OBJPNM() {
		  		return rls_OBJPNM;
		  	}
		  	
		public void setRls_OBJPNM(String s) {		  		
		  		this.rls_OBJPNM = (s==null ? "" : s);
		  	}

		public String getVal_OBJPNM() {
		  		return getFormatedValue("OBJPNM",this.val_OBJPNM,true);
		} 
		
		public void setVal_OBJPNM(String s) {
		  		this.val_OBJPNM = beanGet(s);
		}

		public String getOBJPNM() {
		  		return getFormatedValue("OBJPNM",this.OBJPNM,false);
		} 
		
		public void setOBJPNM(String s) {
		  		this.OBJPNM = beanGet(s);
		}

		public String getMsgOBJPNM() {
		  		return beanGet(this.msgOBJPNM);
		} 
		
		public void setMsgOBJPNM(String s) {
		  		this.msgOBJPNM = beanGet(s);
		} 

  		public String getOBJPNM_o() {
  		  	return beanGet(this.OBJPNM_o);
  		}
  		
  		public void setOBJPNM_o(String s) {
  		 	this.OBJPNM_o = beanGet(s);
  		}

  	public String getRls_OBJPDS() {
		  		return rls_OBJPDS;
		  	}
		  	
		public void setRls_OBJPDS(String s) {		  		
		  		this.rls_OBJPDS = (s==null ? "" : s);
		  	}

		public String getVal_OBJPDS() {
		  		return getFormatedValue("OBJPDS",this.val_OBJPDS,true);
		} 
		
		public void setVal_OBJPDS(String s) {
		  		this.val_OBJPDS = beanGet(s);
		}

		public String getOBJPDS() {
		  		return getFormatedValue("OBJPDS",this.OBJPDS,false);
		} 
		
		public void setOBJPDS(String s) {
		  		this.OBJPDS = beanGet(s);
		}

		public String getMsgOBJPDS() {
		  		return beanGet(this.msgOBJPDS);
		} 
		
		public void setMsgOBJPDS(String s) {
		  		this.msgOBJPDS = beanGet(s);
		} 

  		public String getOBJPDS_o() {
  		  	return beanGet(this.OBJPDS_o);
  		}
  		
  		public void setOBJPDS_o(String s) {
  		 	this.OBJPDS_o = beanGet(s);
  		}

  	public String getRls_OBJLEN() {
		  		return rls_OBJLEN;
		  	}
		  	
		public void setRls_OBJLEN(String s) {		  		
		  		this.rls_OBJLEN = (s==null ? "" : s);
		  	}

		public String getVal_OBJLEN() {
		  		return getFormatedValue("OBJLEN",this.val_OBJLEN,true);
		} 
		
		public void setVal_OBJLEN(String s) {
		  		this.val_OBJLEN = beanGet(s);
		}

		public String getOBJLEN() {
		  		return getFormatedValue("OBJLEN",this.OBJLEN,false);
		} 
		
		public void setOBJLEN(String s) {
		  		this.OBJLEN = beanGet(s);
		}

		public String getMsgOBJLEN() {
		  		return beanGet(this.msgOBJLEN);
		} 
		
		public void setMsgOBJLEN(String s) {
		  		this.msgOBJLEN = beanGet(s);
		} 

		  public String getOBJLEN_o() {
        	// Same rule as OBJPRQ_o: a null or blank length reads as "0".
        	return (OBJLEN_o == null || OBJLEN_o.trim().length() == 0) ? "0" : OBJLEN_o;
        } 
        public Double getOBJLEN_o(int i) {
        	return new Double(getOBJLEN_o());
        }
		  public void setOBJLEN_o(String s) {
				this.OBJLEN_o = beanGet(s);
		  }

  	public String getRls_OBJDEC() {
		  		return rls_OBJDEC;
		  	}
		  	
		public void setRls_OBJDEC(String s) {		  		
		  		this.rls_OBJDEC = (s==null ? "" : s);
		  	}

		public String getVal_OBJDEC() {
		  		return getFormatedValue("OBJDEC",this.val_OBJDEC,true);
		} 
		
		public void setVal_OBJDEC(String s) {
		  		this.val_OBJDEC = beanGet(s);
		}

		public String getOBJDEC() {
		  		return getFormatedValue("OBJDEC",this.OBJDEC,false);
		} 
		
		public void setOBJDEC(String s) {
		  		this.OBJDEC = beanGet(s);
		}

		public String getMsgOBJDEC() {
		  		return beanGet(this.msgOBJDEC);
		} 
		
		public void setMsgOBJDEC(String s) {
		  		this.msgOBJDEC = beanGet(s);
		} 

  		public String getOBJDEC_o() {
  		  	return beanGet(this.OBJDEC_o);
  		}
  		
  		public void setOBJDEC_o(String s) {
  		 	this.OBJDEC_o = beanGet(s);
  		}

  	public String getRls_OBJDSC() {
		  		return rls_OBJDSC;
		  	}
		  	
		public void setRls_OBJDSC(String s) {		  		
		  		this.rls_OBJDSC = (s==null ? "" : s);
		  	}

		public String getVal_OBJDSC() {
		  		return getFormatedValue("OBJDSC",this.val_OBJDSC,true);
		} 
		
		public void setVal_OBJDSC(String s) {
		  		this.val_OBJDSC = beanGet(s);
		}

		public String getOBJDSC() {
		  		return getFormatedValue("OBJDSC",this.OBJDSC,false);
		} 
		
		public void setOBJDSC(String s) {
		  		this.OBJDSC = beanGet(s);
		}

		public String getMsgOBJDSC() {
		  		return beanGet(this.msgOBJDSC);
		} 
		
		public void setMsgOBJDSC(String s) {
		  		this.msgOBJDSC = beanGet(s);
		} 

  		public String getOBJDSC_o() {
  		  	return beanGet(this.OBJDSC_o);
  		}
  		
  		public void setOBJDSC_o(String s) {
  		 	this.OBJDSC_o = beanGet(s);
  		}

  	public String getRls_OBJPRM() {
		  		return rls_OBJPRM;
		  	}
		  	
		public void setRls_OBJPRM(String s) {		  		
		  		this.rls_OBJPRM = (s==null ? "" : s);
		  	}

		public String getVal_OBJPRM() {
		  		return getFormatedValue("OBJPRM",this.val_OBJPRM,true);
		} 
		
		public void setVal_OBJPRM(String s) {
		  		this.val_OBJPRM = beanGet(s);
		}

		public String getOBJPRM() {
		  		return getFormatedValue("OBJPRM",this.OBJPRM,false);
		} 
		
		public void setOBJPRM(String s) {
		  		this.OBJPRM = beanGet(s);
		}

		public String getMsgOBJPRM() {
		  		return beanGet(this.msgOBJPRM);
		} 
		
		public void setMsgOBJPRM(String s) {
		  		this.msgOBJPRM = beanGet(s);
		} 

		  public String getOBJPRM_o() {
        	// Same rule as OBJPRQ_o: a null or blank parameter count reads as "0".
        	return (OBJPRM_o == null || OBJPRM_o.trim().length() == 0) ? "0" : OBJPRM_o;
        } 
        public Double getOBJPRM_o(int i) {
        	return new Double(getOBJPRM_o());
        }
		  public void setOBJPRM_o(String s) {
				this.OBJPRM_o = beanGet(s);
		  }

  	public String getRls_OBJREQ() {
		  		return rls_OBJREQ;
		  	}
		  	
		public void setRls_OBJREQ(String s) {		  		
		  		this.rls_OBJREQ = (s==null ? "" : s);
		  	}

		public String getVal_OBJREQ() {
		  		return getFormatedValue("OBJREQ",this.val_OBJREQ,true);
		} 
		
		public void setVal_OBJREQ(String s) {
		  		this.val_OBJREQ = beanGet(s);
		}

		public String getOBJREQ() {
		  		return getFormatedValue("OBJREQ",this.OBJREQ,false);
		} 
		
		public void setOBJREQ(String s) {
		  		this.OBJREQ = beanGet(s);
		}

		public String getMsgOBJREQ() {
		  		return beanGet(this.msgOBJREQ);
		} 
		
		public void setMsgOBJREQ(String s) {
		  		this.msgOBJREQ = beanGet(s);
		} 

  		public String getOBJREQ_o() {
  		  	return beanGet(this.OBJREQ_o);
  		}
  		
  		public void setOBJREQ_o(String s) {
  		 	this.OBJREQ_o = beanGet(s);
  		}

  	public String getRls_OBJDFT() {
		  		return rls_OBJDFT;
		  	}
		  	
		public void setRls_OBJDFT(String s) {		  		
		  		this.rls_OBJDFT = (s==null ? "" : s);
		  	}

		public String getVal_OBJDFT() {
		  		return getFormatedValue("OBJDFT",this.val_OBJDFT,true);
		} 
		
		public void setVal_OBJDFT(String s) {
		  		this.val_OBJDFT = beanGet(s);
		}

		public String getOBJDFT() {
		  		return getFormatedValue("OBJDFT",this.OBJDFT,false);
		} 
		
		public void setOBJDFT(String s) {
		  		this.OBJDFT = beanGet(s);
		}

		public String getMsgOBJDFT() {
		  		return beanGet(this.msgOBJDFT);
		} 
		
		public void setMsgOBJDFT(String s) {
		  		this.msgOBJDFT = beanGet(s);
		} 

  		public String getOBJDFT_o() {
  		  	return beanGet(this.OBJDFT_o);
  		}
  		
  		public void setOBJDFT_o(String s) {
  		 	this.OBJDFT_o = beanGet(s);
  		}

  	public String getRls_OBJRSQ() {
		  		return rls_OBJRSQ;
		  	}
		  	
		public void setRls_OBJRSQ(String s) {		  		
		  		this.rls_OBJRSQ = (s==null ? "" : s);
		  	}

		public String getVal_OBJRSQ() {
		  		return getFormatedValue("OBJRSQ",this.val_OBJRSQ,true);
		} 
		
		public void setVal_OBJRSQ(String s) {
		  		this.val_OBJRSQ = beanGet(s);
		}

		public String getOBJRSQ() {
		  		return getFormatedValue("OBJRSQ",this.OBJRSQ,false);
		} 
		
		public void setOBJRSQ(String s) {
		  		this.OBJRSQ = beanGet(s);
		}

		public String getMsgOBJRSQ() {
		  		return beanGet(this.msgOBJRSQ);
		} 
		
		public void setMsgOBJRSQ(String s) {
		  		this.msgOBJRSQ = beanGet(s);
		} 

		  public String getOBJRSQ_o() {
        	// Same rule as OBJPRQ_o: a null or blank resequence number reads as "0".
        	return (OBJRSQ_o == null || OBJRSQ_o.trim().length() == 0) ? "0" : OBJRSQ_o;
        } 
        public Double getOBJRSQ_o(int i) {
        	return new Double(getOBJRSQ_o());
        }
		  public void setOBJRSQ_o(String s) {
				this.OBJRSQ_o = beanGet(s);
		  }

    String beanGet(String s) {
    	// Turns null into "", so most stored strings are never null once set.
    	return s == null ? "" : s;
    }
    
  	// all fields to be used in the layout
  	@Override
  	public PropertyDescriptor[] getPropertyDescriptors() {
  		
  		// The array lists 47 properties: rcdindex, rcdindex1 (which uses setRcdindex as its
  		// setter), actionMode, and for each column its rls_, val_, display and msg forms. The _o
  		// accessors are not among them.
  		try {
  			PropertyDescriptor pd[] = 
            {           
          	new PropertyDescriptor("rcdindex",this.getClass(),"getRcdindex","setRcdindex"),
          	new PropertyDescriptor("rcdindex1",this.getClass(),"getRcdindex1","setRcdindex"),
          	new PropertyDescriptor("actionMode",this.getClass(),"getActionMode","setActionMode"),
  			  	new PropertyDescriptor("rls_OBJNAM",this.getClass(),"getRls_OBJNAM","setRls_OBJNAM"),
 					  	new PropertyDescriptor("val_OBJNAM",this.getClass(),"getVal_OBJNAM","setVal_OBJNAM"),
 					  	new PropertyDescriptor("OBJNAM",this.getClass(),"getOBJNAM","setOBJNAM"),
 					  	new PropertyDescriptor("msgOBJNAM",this.getClass(),"getMsgOBJNAM","setMsgOBJNAM"), 
  			  	new PropertyDescriptor("rls_OBJPRQ",this.getClass(),"getRls_OBJPRQ","setRls_OBJPRQ"),
 					  	new PropertyDescriptor("val_OBJPRQ",this.getClass(),"getVal_OBJPRQ","setVal_OBJPRQ"),
 					  	new PropertyDescriptor("OBJPRQ",this.getClass(),"getOBJPRQ","setOBJPRQ"),
 					  	new PropertyDescriptor("msgOBJPRQ",this.getClass(),"getMsgOBJPRQ","setMsgOBJPRQ"), 
  			  	new PropertyDescriptor("rls_OBJPNM",this.getClass(),"getRls_OBJPNM","setRls_OBJPNM"),
 					  	new PropertyDescriptor("val_OBJPNM",this.getClass(),"getVal_OBJPNM","setVal_OBJPNM"),
 					  	new PropertyDescriptor("OBJPNM",this.getClass(),"getOBJPNM","setOBJPNM"),
 					  	new PropertyDescriptor("msgOBJPNM",this.getClass(),"getMsgOBJPNM","setMsgOBJPNM"), 
  			  	new PropertyDescriptor("rls_OBJPDS",this.getClass(),"getRls_OBJPDS","setRls_OBJPDS"),
 					  	new PropertyDescriptor("val_OBJPDS",this.getClass(),"getVal_OBJPDS","setVal_OBJPDS"),
 					  	new PropertyDescriptor("OBJPDS",this.getClass(),"getOBJPDS","setOBJPDS"),
 					  	new PropertyDescriptor("msgOBJPDS",this.getClass(),"getMsgOBJPDS","setMsgOBJPDS"), 
  			  	new PropertyDescriptor("rls_OBJLEN",this.getClass(),"getRls_OBJLEN","setRls_OBJLEN"),
 					  	new PropertyDescriptor("val_OBJLEN",this.getClass(),"getVal_OBJLEN","setVal_OBJLEN"),
 					  	new PropertyDescriptor("OBJLEN",this.getClass(),"getOBJLEN","setOBJLEN"),
 					  	new PropertyDescriptor("msgOBJLEN",this.getClass(),"getMsgOBJLEN","setMsgOBJLEN"), 
  			  	new PropertyDescriptor("rls_OBJDEC",this.getClass(),"getRls_OBJDEC","setRls_OBJDEC"),
 					  	new PropertyDescriptor("val_OBJDEC",this.getClass(),"getVal_OBJDEC","setVal_OBJDEC"),
 					  	new PropertyDescriptor("OBJDEC",this.getClass(),"getOBJDEC","setOBJDEC"),
 					  	new PropertyDescriptor("msgOBJDEC",this.getClass(),"getMsgOBJDEC","setMsgOBJDEC"), 
  			  	new PropertyDescriptor("rls_OBJDSC",this.getClass(),"getRls_OBJDSC","setRls_OBJDSC"),
 					  	new PropertyDescriptor("val_OBJDSC",this.getClass(),"getVal_OBJDSC","setVal_OBJDSC"),
 					  	new PropertyDescriptor("OBJDSC",this.getClass(),"getOBJDSC","setOBJDSC"),
 					  	new PropertyDescriptor("msgOBJDSC",this.getClass(),"getMsgOBJDSC","setMsgOBJDSC"), 
  			  	new PropertyDescriptor("rls_OBJPRM",this.getClass(),"getRls_OBJPRM","setRls_OBJPRM"),
 					  	new PropertyDescriptor("val_OBJPRM",this.getClass(),"getVal_OBJPRM","setVal_OBJPRM"),
 					  	new PropertyDescriptor("OBJPRM",this.getClass(),"getOBJPRM","setOBJPRM"),
 					  	new PropertyDescriptor("msgOBJPRM",this.getClass(),"getMsgOBJPRM","setMsgOBJPRM"), 
  			  	new PropertyDescriptor("rls_OBJREQ",this.getClass(),"getRls_OBJREQ","setRls_OBJREQ"),
 					  	new PropertyDescriptor("val_OBJREQ",this.getClass(),"getVal_OBJREQ","setVal_OBJREQ"),
 					  	new PropertyDescriptor("OBJREQ",this.getClass(),"getOBJREQ","setOBJREQ"),
 					  	new PropertyDescriptor("msgOBJREQ",this.getClass(),"getMsgOBJREQ","setMsgOBJREQ"), 
  			  	new PropertyDescriptor("rls_OBJDFT",this.getClass(),"getRls_OBJDFT","setRls_OBJDFT"),
 					  	new PropertyDescriptor("val_OBJDFT",this.getClass(),"getVal_OBJDFT","setVal_OBJDFT"),
 					  	new PropertyDescriptor("OBJDFT",this.getClass(),"getOBJDFT","setOBJDFT"),
 					  	new PropertyDescriptor("msgOBJDFT",this.getClass(),"getMsgOBJDFT","setMsgOBJDFT"), 
  			  	new PropertyDescriptor("rls_OBJRSQ",this.getClass(),"getRls_OBJRSQ","setRls_OBJRSQ"),
 					  	new PropertyDescriptor("val_OBJRSQ",this.getClass(),"getVal_OBJRSQ","setVal_OBJRSQ"),
 					  	new PropertyDescriptor("OBJRSQ",this.getClass(),"getOBJRSQ","setOBJRSQ"),
 					  	new PropertyDescriptor("msgOBJRSQ",this.getClass(),"getMsgOBJRSQ","setMsgOBJRSQ"), 
            };
          	return pd;
  		}
  		catch (IntrospectionException e) {
  			// A bad accessor name raises an IntrospectionException, which is turned into an Error.
  			throw new Error(e.toString());
  		}
  	}
  		
  		void setOption(Page myPage,boolean doformat) {
  			this.myPage = myPage;
  			this.doformat = doformat;
  		}
  		
    	String getFormatedValue(String fldname,String valstr,boolean isfiltervalue) {
    	  	// The field is found by name in the page's field list, so the name passed in must
    	  	// match an AppField name.
    	  	AppField fld = MrcMethod.getFieldByName(myPage.myAppFields,fldname);
    	  	// The isfiltervalue flag does not change the result. Only doformat decides whether the
    	  	// value is formatted.
    	  	valstr = doformat ? MrcDataFormator.format(valstr,fld) : valstr;
    	  	return valstr;
    	 }

    	@Override
    	public Object clone() {
    		try {
    			// A shallow copy: the copy shares myPage with the original.
    			return (RecordBean) super.clone();
    		}
    		catch (CloneNotSupportedException e) {
    			throw new InternalError(e.toString());
    		}
    	}
    				
  }


  /**
   * Page state for one request: request, response, session, messages and a field list that each
   * Page builds for itself. It also converts between those fields and RecordBean lists.
   */
  public class Page extends MrcPage {

  	public Page(M70060s app,HttpServletRequest request,HttpServletResponse response,int app_type) {
  		this.app = app;
  		this.request = request;
  		this.response = response;
  		// getSession() creates a session if none exists, so every page request has one.
  		this.session = request.getSession();
  		this.userName = app.getVisitor(request).getLoginUser();
  		appName = app._appName;
  		// Messages are built from the loaded configuration, so appInit must have set _appConfig
  		// before any Page is created.
  		this.errMsg = new MrcMsg(app._library,app._appName,app._appConfig.messages,app._appConfig.dbtype);
  		this.app_type = app_type;
  		// Each Page gets a new field list built for its own type (10 or 11), so input read by one
  		// page does not change the other's fields.
  		this.myAppFields = appFields();
  		this.actionmode = new ActionMode(this);
  	}
    
  	public List appFields() {
  		return getInitAppFields(app_type);
  	}
 
  	/**
  	 * Creates num beans with indices 0 to num-1, all carrying the current action_mode. Zero gives
  	 * an empty list.
  	 */
  	List getBlankRecords(int num) {
 			List rcdls = new ArrayList();
 			for (int i=0;i<num;i++)
 				rcdls.add(new RecordBean(i,action_mode));
 			return rcdls;
 	}

  	/**
  	 * Chooses the form's mode and records. After a successful Maintainer, or with no mode, the
  	 * default mode is used; otherwise the update action's VK mode. It returns rcd unchanged, or
  	 * blank records whose values are pushed into the fields.
  	 */
  	List getInitializedRecords(Maintainer mt,List rcd,boolean forInput) {

 		char initMode = 'A';
      		
 		// A successful Maintainer discards the current mode, so the form starts over in the
 		// default mode.
 		if (mt.successful)
 			this.action_mode = null;
 		
 		// for successful action or first-time loading
 		if (action_mode == null) {
 			actionmode.setDefaultAction_Modes(default_mode);
  		initMode = default_mode.charAt(0);
 		}
 		else {
 			actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK");
 			initMode = action_mode.charAt(0);
 		}
 		
 		// The mode computed by ActionMode is copied back, so the beans created below carry it.
 		action_mode = actionmode.action_mode;
 		
 		if (rcd == null) 
 			records = getBlankRecords(max_rows);
 		else
 			records = rcd;
    		
 		if (rcd != null) 
 			records = rcd;
 			 			
 		// Only blank records are pushed into the fields, with target 0, to reset the form values.
 		if (rcd == null)
 			setRecordToAppField(records,0);
			
 		return records;
  }
    
  /**
   * Builds one bean per row. Columns 0 to 10 go to the originals in the same order as the field
   * positions in getInitAppFields, so each row needs at least 11 columns. An empty table gives an
   * empty list.
   */
  public List createRecord(String[][] dataTable) {
    	
    		List rcd = new ArrayList();
    		for (int i=0;i < dataTable.length; i++) {
    				RecordBean rcdbean = new RecordBean(i,action_mode);
						rcdbean.setOBJNAM_o(dataTable[i][0]);
						rcdbean.setOBJPRQ_o(dataTable[i][1]);
						rcdbean.setOBJPNM_o(dataTable[i][2]);
						rcdbean.setOBJPDS_o(dataTable[i][3]);
						rcdbean.setOBJLEN_o(dataTable[i][4]);
						rcdbean.setOBJDEC_o(dataTable[i][5]);
						rcdbean.setOBJDSC_o(dataTable[i][6]);
						rcdbean.setOBJPRM_o(dataTable[i][7]);
						rcdbean.setOBJREQ_o(dataTable[i][8]);
						rcdbean.setOBJDFT_o(dataTable[i][9]);
						rcdbean.setOBJRSQ_o(dataTable[i][10]);
    				rcd.add(rcdbean);
    		}
    		return rcd;
  }

  // for initialize maintainer
  void setRecordToAppField(List rcds,int tovalue) {
    	// A null list is ignored. With several beans, each one overwrites the fields, so the last
    	// bean's values remain.
    	if (rcds == null)
    		return;
    	int size = rcds.size();
     	for (int i=0;i < size; i++) {
        	    RecordBean rcdbean = (RecordBean) rcds.get(i);
                MrcMethod.setAppFieldValue(myAppFields, "OBJNAM", rcdbean.OBJNAM_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJPRQ", rcdbean.OBJPRQ_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJPNM", rcdbean.OBJPNM_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJPDS", rcdbean.OBJPDS_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJLEN", rcdbean.OBJLEN_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJDEC", rcdbean.OBJDEC_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJDSC", rcdbean.OBJDSC_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJPRM", rcdbean.OBJPRM_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJREQ", rcdbean.OBJREQ_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJDFT", rcdbean.OBJDFT_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "OBJRSQ", rcdbean.OBJRSQ_o,tovalue);
        }
  }

  /**
   * Builds a single bean from the chosen value set. Text columns copy the value into _o. Numeric
   * columns store getNumericString's result there instead, with "" as the fallback.
   */
  List setFieldToRecord(List fields,int fromvalue) {
  		RecordBean rcdbean = new RecordBean(0,action_mode);
	rcdbean.setOBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue));
	rcdbean.setOBJNAM_o(rcdbean.OBJNAM);
	rcdbean.setOBJPRQ(MrcMethod.getAppFieldValue(fields, "OBJPRQ", fromvalue));
	rcdbean.setOBJPRQ_o(MrcMethod.getNumericString(fields,"OBJPRQ",rcdbean.OBJPRQ,""));
	rcdbean.setOBJPNM(MrcMethod.getAppFieldValue(fields, "OBJPNM", fromvalue));
	rcdbean.setOBJPNM_o(rcdbean.OBJPNM);
	rcdbean.setOBJPDS(MrcMethod.getAppFieldValue(fields, "OBJPDS", fromvalue));
	rcdbean.setOBJPDS_o(rcdbean.OBJPDS);
	rcdbean.setOBJLEN(MrcMethod.getAppFieldValue(fields, "OBJLEN", fromvalue));
	rcdbean.setOBJLEN_o(MrcMethod.getNumericString(fields,"OBJLEN",rcdbean.OBJLEN,""));
	rcdbean.setOBJDEC(MrcMethod.getAppFieldValue(fields, "OBJDEC", fromvalue));
	rcdbean.setOBJDEC_o(rcdbean.OBJDEC);
	rcdbean.setOBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue));
	rcdbean.setOBJDSC_o(rcdbean.OBJDSC);
	rcdbean.setOBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue));
	rcdbean.setOBJPRM_o(MrcMethod.getNumericString(fields,"OBJPRM",rcdbean.OBJPRM,""));
	rcdbean.setOBJREQ(MrcMethod.getAppFieldValue(fields, "OBJREQ", fromvalue));
	rcdbean.setOBJREQ_o(rcdbean.OBJREQ);
	rcdbean.setOBJDFT(MrcMethod.getAppFieldValue(fields, "OBJDFT", fromvalue));
	rcdbean.setOBJDFT_o(rcdbean.OBJDFT);
	rcdbean.setOBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue));
	rcdbean.setOBJRSQ_o(MrcMethod.getNumericString(fields,"OBJRSQ",rcdbean.OBJRSQ,""));
    		List rcd = new ArrayList();
    		rcd.add(rcdbean);
  			return rcd;
  }
  
	public void setDropdown(List fields) {
	}
	
  /**
   * Builds the single filter bean. Value selector 2 fills rls_ and selector 1 fills val_. The
   * display and _o forms copy val_, with numeric columns passed through getNumericString.
   */
  List setFilterToRecord(List fields,int fromvalue) {
  		RecordBean rcdbean = new RecordBean(0,null);
	rcdbean.setRls_OBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue, 2));
	rcdbean.setVal_OBJNAM(MrcMethod.getAppFieldValue(fields, "OBJNAM", fromvalue, 1));
	rcdbean.setOBJNAM(rcdbean.val_OBJNAM);
	rcdbean.setOBJNAM_o(rcdbean.val_OBJNAM);
	rcdbean.setRls_OBJPRQ(MrcMethod.getAppFieldValue(fields, "OBJPRQ", fromvalue, 2));
	rcdbean.setVal_OBJPRQ(MrcMethod.getAppFieldValue(fields, "OBJPRQ", fromvalue, 1));
	rcdbean.setOBJPRQ(rcdbean.val_OBJPRQ);
	rcdbean.setOBJPRQ_o(MrcMethod.getNumericString(fields,"OBJPRQ",rcdbean.val_OBJPRQ,""));
	rcdbean.setRls_OBJPNM(MrcMethod.getAppFieldValue(fields, "OBJPNM", fromvalue, 2));
	rcdbean.setVal_OBJPNM(MrcMethod.getAppFieldValue(fields, "OBJPNM", fromvalue, 1));
	rcdbean.setOBJPNM(rcdbean.val_OBJPNM);
	rcdbean.setOBJPNM_o(rcdbean.val_OBJPNM);
	rcdbean.setRls_OBJPDS(MrcMethod.getAppFieldValue(fields, "OBJPDS", fromvalue, 2));
	rcdbean.setVal_OBJPDS(MrcMethod.getAppFieldValue(fields, "OBJPDS", fromvalue, 1));
	rcdbean.setOBJPDS(rcdbean.val_OBJPDS);
	rcdbean.setOBJPDS_o(rcdbean.val_OBJPDS);
	rcdbean.setRls_OBJLEN(MrcMethod.getAppFieldValue(fields, "OBJLEN", fromvalue, 2));
	rcdbean.setVal_OBJLEN(MrcMethod.getAppFieldValue(fields, "OBJLEN", fromvalue, 1));
	rcdbean.setOBJLEN(rcdbean.val_OBJLEN);
	rcdbean.setOBJLEN_o(MrcMethod.getNumericString(fields,"OBJLEN",rcdbean.val_OBJLEN,""));
	rcdbean.setRls_OBJDEC(MrcMethod.getAppFieldValue(fields, "OBJDEC", fromvalue, 2));
	rcdbean.setVal_OBJDEC(MrcMethod.getAppFieldValue(fields, "OBJDEC", fromvalue, 1));
	rcdbean.setOBJDEC(rcdbean.val_OBJDEC);
	rcdbean.setOBJDEC_o(rcdbean.val_OBJDEC);
	rcdbean.setRls_OBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue, 2));
	rcdbean.setVal_OBJDSC(MrcMethod.getAppFieldValue(fields, "OBJDSC", fromvalue, 1));
	rcdbean.setOBJDSC(rcdbean.val_OBJDSC);
	rcdbean.setOBJDSC_o(rcdbean.val_OBJDSC);
	rcdbean.setRls_OBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue, 2));
	rcdbean.setVal_OBJPRM(MrcMethod.getAppFieldValue(fields, "OBJPRM", fromvalue, 1));
	rcdbean.setOBJPRM(rcdbean.val_OBJPRM);
	rcdbean.setOBJPRM_o(MrcMethod.getNumericString(fields,"OBJPRM",rcdbean.val_OBJPRM,""));
	rcdbean.setRls_OBJREQ(MrcMethod.getAppFieldValue(fields, "OBJREQ", fromvalue, 2));
	rcdbean.setVal_OBJREQ(MrcMethod.getAppFieldValue(fields, "OBJREQ", fromvalue, 1));
	rcdbean.setOBJREQ(rcdbean.val_OBJREQ);
	rcdbean.setOBJREQ_o(rcdbean.val_OBJREQ);
	rcdbean.setRls_OBJDFT(MrcMethod.getAppFieldValue(fields, "OBJDFT", fromvalue, 2));
	rcdbean.setVal_OBJDFT(MrcMethod.getAppFieldValue(fields, "OBJDFT", fromvalue, 1));
	rcdbean.setOBJDFT(rcdbean.val_OBJDFT);
	rcdbean.setOBJDFT_o(rcdbean.val_OBJDFT);
	rcdbean.setRls_OBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue, 2));
	rcdbean.setVal_OBJRSQ(MrcMethod.getAppFieldValue(fields, "OBJRSQ", fromvalue, 1));
	rcdbean.setOBJRSQ(rcdbean.val_OBJRSQ);
	rcdbean.setOBJRSQ_o(MrcMethod.getNumericString(fields,"OBJRSQ",rcdbean.val_OBJRSQ,""));
    	List rcd = new ArrayList();
    	rcd.add(rcdbean);
  		return rcd;
  }

  /**
   * Copies each field's edit error into the bean's message property. All eleven names must exist
   * in myAppFields, because each lookup's result is dereferenced.
   */
  void setUserInputErrMsg(Page myPage,RecordBean rcdbean) {	 
		rcdbean.setMsgOBJNAM(MrcMethod.getFieldByName(myAppFields,"OBJNAM").editError);
		rcdbean.setMsgOBJPRQ(MrcMethod.getFieldByName(myAppFields,"OBJPRQ").editError);
		rcdbean.setMsgOBJPNM(MrcMethod.getFieldByName(myAppFields,"OBJPNM").editError);
		rcdbean.setMsgOBJPDS(MrcMethod.getFieldByName(myAppFields,"OBJPDS").editError);
		rcdbean.setMsgOBJLEN(MrcMethod.getFieldByName(myAppFields,"OBJLEN").editError);
		rcdbean.setMsgOBJDEC(MrcMethod.getFieldByName(myAppFields,"OBJDEC").editError);
		rcdbean.setMsgOBJDSC(MrcMethod.getFieldByName(myAppFields,"OBJDSC").editError);
		rcdbean.setMsgOBJPRM(MrcMethod.getFieldByName(myAppFields,"OBJPRM").editError);
		rcdbean.setMsgOBJREQ(MrcMethod.getFieldByName(myAppFields,"OBJREQ").editError);
		rcdbean.setMsgOBJDFT(MrcMethod.getFieldByName(myAppFields,"OBJDFT").editError);
		rcdbean.setMsgOBJRSQ(MrcMethod.getFieldByName(myAppFields,"OBJRSQ").editError);
  }

	/**
	 * A null list is ignored. For each bean, the display values are replaced by the _o getters, so
	 * blank numeric originals appear as "0".
	 */
	void setRecordsToDisplay(List records) {
			if (records == null) return;
			Iterator iter = records.iterator();	
  	 	while (iter.hasNext()) {
					RecordBean rcdbean = (RecordBean)iter.next();                        
					rcdbean.setOBJNAM(rcdbean.getOBJNAM_o());
					rcdbean.setOBJPRQ(rcdbean.getOBJPRQ_o());
					rcdbean.setOBJPNM(rcdbean.getOBJPNM_o());
					rcdbean.setOBJPDS(rcdbean.getOBJPDS_o());
					rcdbean.setOBJLEN(rcdbean.getOBJLEN_o());
					rcdbean.setOBJDEC(rcdbean.getOBJDEC_o());
					rcdbean.setOBJDSC(rcdbean.getOBJDSC_o());
					rcdbean.setOBJPRM(rcdbean.getOBJPRM_o());
					rcdbean.setOBJREQ(rcdbean.getOBJREQ_o());
					rcdbean.setOBJDFT(rcdbean.getOBJDFT_o());
					rcdbean.setOBJRSQ(rcdbean.getOBJRSQ_o());
			}
	}
  }
  
	// define data files
 	void setAppAttr() {
// Declares the main table T01 and one left outer join to T02 on OBJNAM. No logicals and no fixed
// where-clause are used.
String sqlFile = "GARTANIA.MRCOBJ03 T01";
boolean hasJoinFile = true;
String sqlJoinType = " left outer join";
String [] sqlJoinFile = {"GARTANIA.MRCOBJ01 T02"};
String [] sqlJoins = {"T01.OBJNAM=T02.OBJNAM "};
        	String [] logicals = new String[0];
        	String [] logicalFields = new String [0];
        	String [][] sqlWhere = null;        		
		// The main table is stored at index 0 and the join tables follow from index 1 in the order
		// they are declared.
		sqlFiles = new ArrayList();
		sqlFiles.add(0,sqlFile);
 		if (sqlJoinFile != null)
			for (int i=0;i < sqlJoinFile.length;i ++)
				sqlFiles.add(i+1,sqlJoinFile[i]);		
		super.sqlJoinType = sqlJoinType;
		super.sqlJoins = sqlJoins;
		super.sqlWhere = sqlWhere;
		super.logicals = logicals;
		super.logicalFields = logicalFields;
		// This field list uses application type 9, unlike the per-page lists built by the Page
		// constructor.
		theAppFields = getInitAppFields(_apptype);
	}

  /**
   * Builds the eleven column definitions in a fixed order and then appends the logical fields. The
   * fourth argument runs from 0 to 10 and matches the column order createRecord expects.
   */
  List getInitAppFields(int app_type) {
  	
		List appflds = new ArrayList();
                AppField fld = null;
                // Every field takes the configured database type, so _appConfig must already be
                // loaded.
                int dbType = _appConfig.dbtype;

            fld = new AppField(dbType,app_type, 1, 0,
              "OBJNAM", "OBJNAM", "Object name",
              "", "",
              10, 10,
              "  ", "N",
              "", " ", " ",
              "", false,"","",false,datetime,_appConfig.rightalign);
              // OBJNAM is key 1 in ascending order. Together with OBJPRQ as key 2, these are the
              // fields that key-only validation concerns.
              fld.setKey(1, "ASC", null,null);
              appflds.add(fld);

            // One of four numeric columns with the "####" edit and "00" arguments. Their _o
            // getters fall back to "0" and their Double overloads parse them.
            fld = new AppField(dbType,app_type, 1, 1,
              "OBJPRQ", "OBJPRQ", "Parameter resequence number",
              "", "####",
              5, 5,
              "00", "B",
              "", " ", " ",
              "", true,"","",false,datetime,_appConfig.rightalign);
              fld.setKey(2, "ASC", null,null);
              appflds.add(fld);

            fld = new AppField(dbType,app_type, 1, 2,
              "OBJPNM", "OBJPNM", "Object parameter name",
              "", "",
              10, 10,
              "  ", "B",
              "", " ", " ",
              "", false,"","",false,datetime,_appConfig.rightalign);
              appflds.add(fld);

            fld = new AppField(dbType,app_type, 1, 3,
              "OBJPDS", "OBJPDS", "Object parameter descr.",
              "", "",
              50, 50,
              "  ", "B",
              "", " ", " ",
              "", false,"","",false,datetime,_appConfig.rightalign);
              appflds.add(fld);

            fld = new AppField(dbType,app_type, 1, 4,
              "OBJLEN", "OBJLEN", "Object parameter length",
              "", "####",
              3, 3,
              "00", "B",
              "", " ", " ",
              "", true,"","",false,datetime,_appConfig.rightalign);
              appflds.add(fld);

            fld = new AppField(dbType,app_type, 1, 5,
              "OBJDEC", "OBJDEC", "Object parameter decimals",
              "", "",
              2, 2,
              "  ", "B",
              "", " ", " ",
              "", false,"","",false,datetime,_appConfig.rightalign);
              appflds.add(fld);

            // OBJDSC, OBJPRM and OBJRSQ pass 2 as the third argument where the other columns pass
            // 1.
            fld = new AppField(dbType,app_type, 2, 6,
              "OBJDSC", "OBJDSC", "Object description",
              "", "",
              30, 30,
              "  ", "N",
              "", " ", " ",
              "", false,"","",false,datetime,_appConfig.rightalign);
              appflds.add(fld);

            fld = new AppField(dbType,app_type, 2, 7,
              "OBJPRM", "OBJPRM", "Number of parameters",
              "", "####",
              3, 3,
              "00", "N",
              "", " ", " ",
              "", true,"","",false,datetime,_appConfig.rightalign);
              appflds.add(fld);

            // The only column built with "LS" and "Y N" arguments and true as the later boolean.
            fld = new AppField(dbType,app_type, 1, 8,
              "OBJREQ", "OBJREQ", "Selected field required",
              "", "",
              1, 1,
              "  ", "B",
              "", " ", " ",
              "", false,"LS","Y N",true,datetime,_appConfig.rightalign);
              appflds.add(fld);

            fld = new AppField(dbType,app_type, 1, 9,
              "OBJDFT", "OBJDFT", "Default parameter value",
              "", "",
              30, 30,
              "  ", "B",
              "", " ", " ",
              "", false,"","",false,datetime,_appConfig.rightalign);
              appflds.add(fld);

            fld = new AppField(dbType,app_type, 2, 10,
              "OBJRSQ", "OBJRSQ", "Resequence number",
              "", "####",
              5, 5,
              "00", "B",
              "", " ", " ",
              "", true,"","",false,datetime,_appConfig.rightalign);
              appflds.add(fld);

	// Logical fields are appended after the eleven columns, so positions 0 to 10 keep the column
	// order.
	addLogicals(appflds); 
	  
	return appflds;
}
}
