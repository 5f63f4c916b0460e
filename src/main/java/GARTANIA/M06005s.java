/*
 * Serves one maintenance page for a single record whose eight fields map onto the table
 * "MRCAPPLLIB.MRCDFT T01". Each GET or POST first reloads configuration when needed in appInit,
 * then builds a per-request Page and works out the action from the action mode. resetNew captures
 * and validates input and runs the security checks, init_Query_Update runs a Maintainer and maps
 * its result code to the records to show, and doHTML renders them through a template. RecordBean
 * carries each field's value, its "_o" copy and its error message, and Page converts between those
 * beans and the AppField list. The reload flags and configuration are servlet instance fields, so
 * every request shares them.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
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
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The servlet M06005s
 */

public class M06005s extends MrcWebApp { 

	/**
	 * One logger per servlet instance, used only for the initialization messages.
	 */
	private Logger log = LogManager.getLogger(M06005s.class);

	/** The flag to indicate the application reloaded. */
	private boolean reloaded;
	/**  The flag to indicate app preview. */
	private boolean forPreview;
    /** Session key of the mpower_server value. */
    public static final String MPOWER_SERVER_SES_KEY = "mpower_server";

    
	/**
	 *  initializing when the application reloaded.
	 *
	 *	@exception ServletException
	 *
	 **/
	@Override
	public void init() throws ServletException {		
		// Setting the inherited first-load flag makes the first request after startup run the full
		// reload in appInit; doGet clears the flag once that request completes.
		super.init();
		firstimeload = true;
	}  
		
	/**
	 *  initializing when the application reloaded.
	 **/
	void appInit(HttpServletRequest request, HttpServletResponse response) {
		// Both flags start false on every call, so the later reads of reloaded in doGet and doHTML
		// reflect only this request's parameters.
		forPreview = false;
		reloaded = false;
		// A nonzero "init" parameter forces a reload even after the first load. The "preview"
		// parameter is only consulted when neither the first-load flag nor "init" applies.
		if (firstimeload || MrcMethod.getParamValue(request, "init", 0) != 0) {
			reloaded = true;
        } else if (MrcMethod.getParamValue(request, "preview", 0) != 0) {
			forPreview = true;
			reloaded = true;
        } else if (!reloaded && !forPreview) {
			// With no first load, no "init" and no "preview", the configuration from the earlier
			// reload stays in place and the method returns here.
			return;  // app not reloaded, preview not called.
        } else {
            reloaded = true;
        }
 
		log.info("initialize... ");
		// These identifiers must be set before getConfiguration and setAppAttr, which read
		// _apptype, _realPath and _appName.
		_apptype = 5;
		_appName = "M06005";
		_appNumber = 6005;
		_library = "GARTANIA";
		_prefix = _library + "_" + _appName;
        _context  = getServletContext();
		// Compiled classes live under WEB-INF/classes, and that path is also the default place to
		// look for the application's own configuration file.
		_realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
		String _appPath = _realPath; 

		// Only the application's "p.xml" file is read from the design path; the servlet
		// configuration still comes from _realPath.
		if (forPreview) {  // preview uses the design file path
			_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null); 
		}
		
		// _appConfig must be loaded before setAppAttr, because getInitAppFields reads
		// _appConfig.dbtype and _appConfig.rightalign.
		_appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);
		setAppAttr();
		// Initialization receives the freshly built configuration after the SQL attributes and
		// theAppFields have been set.
		initialization(_appConfig, false, false);

		log.info("initialization of " + _appName + " completed.");
	}
		
	/**
	 *	Default method for processing HTTP post requests.
	 *
	 *	@param req	HTTP request object
	 *	@param res	HTTP response object
	 *
	 *	@exception	IOException
	 *	@exception	ServletException
	 *
	 **/
	public void doPost(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {
		// POST and GET share one code path, so every action, whether it arrives as a form post or
		// a link, is handled by doGet.
		doGet(req,res);
	}

	/**
	 *	Default method for processing HTTP get requests.
	 *
	 *	@param request	HTTP request object
	 *	@param response	HTTP response object
	 *
	 *	@exception	IOException
	 *	@exception	ServletException
	 *
	 **/
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		// Runs on every request but reloads only under the conditions checked in appInit.
		appInit(request,response);  // each time when app called.

		// A non-null result from getRequests ends the request here, before any configuration check
		// or page work.
		String requestErr = getRequests(request,response);
		if (requestErr != null) return;
        log.info("=====> " + _library + "/" + _appName + " starts...");

		// A configuration that failed to load turns every request into a 500 response that carries
		// the stored reason.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		};
		
		// instances and variable declarations
		Page myPage = new Page(this,request,response,_apptype);
		// The Page must take its action and mode from the session before setProperties and the
		// login check run.
		myPage.getActionBySession(request, firstimeload);
		myPage.setProperties(request,response);
		
        // check sign on
        if (myPage.tryToLogin(request, response, myPage)) {
            // When tryToLogin reports that it handled the response, no further page processing or
            // rendering may happen.
            return;
        }
        
		boolean hasErrMsg = false;

		try {
			// A null action mode means no earlier mode was carried over, so the action is read
			// from the request with 0 as the second argument.
			if (myPage.action_mode == null) {         // first time
				myPage.action = ActionButton.getAction(request, 0);
			} else {
				// A second mode character of '_' or a side-link flag of 1 forces action 0, so the
				// mode is processed without reading any button.
				if (myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1) { // from side link
                    myPage.action = 0;
				} else {
					// Action 3 keeps its value, and init_Query_Update skips the Maintainer when it
					// sees action 3.
					if (myPage.action != 3) {         //  Skip other process only if "Cancel" is hit
						myPage.action = ActionButton.getAction(request, 55);
                    }
				}
			}
			// One-step mode chains the key pass and the update pass into a single request, unless
			// the request came from a side link or carries action 3.
			if (myPage.one_step && myPage.action_mode != null   //  for one step update
                && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
				char mode = myPage.action_mode.charAt(0);
				// An add in one-step mode goes straight to "AUR" with action 55, which makes
				// resetNew validate keys and non-keys together.
				if (mode == 'A' || mode == 'a') {
					myPage.action_mode = "AUR";
					myPage.action = 55;  // add and update
					hasErrMsg = resetNew(myPage);
					if (hasErrMsg == false) {
						init_Query_Update(myPage);
					}
				} else {
					// A char plus a String concatenates, so mode 'U' gives "UVK" here and "UUR"
					// below. The update pass runs only when the key pass left records non-null
					// and not the input record (records1).
					myPage.action_mode = mode + "VK";
					myPage.action = 0;  // verify keys
					hasErrMsg = resetNew(myPage);
					if (hasErrMsg == false) {
						init_Query_Update(myPage);
                        if (myPage.records != null && myPage.records != myPage.records1) {
							myPage.action_mode = mode + "UR";
							myPage.action = 55;  // verify keys and update
							hasErrMsg = resetNew(myPage);
							if (hasErrMsg == false) {
								init_Query_Update(myPage);
							}
						}
					}
				}
			} else {
				// In the normal path resetNew always runs before init_Query_Update, so records1
				// and the validation flags are ready when the query starts.
				hasErrMsg = resetNew(myPage);
				if (hasErrMsg == false) {
					init_Query_Update(myPage);
				}
			}
        } catch(Exception e) {
            // Any exception in the action or processing steps is treated like an input error, so
            // the page is still rendered with a message.
            e.printStackTrace();
		    hasErrMsg = true;
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In doGet", e);
		} finally {
			// After a redirect the response is already committed, so no error handling or HTML is
			// produced.
			if (myPage.redirected == false) {
		    	// On error the first record of records1 takes each field's editError, and that
		    	// record becomes the one displayed.
		    	if (hasErrMsg) {
			    	myPage.setUserInputErrMsg(myPage);
					// If no step left a runtime message, a generic "invalid-input-found" text is
					// used so the user still sees a reason.
					if (myPage.errMsg.getRuntimemsg().length() == 0) {
				    	myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
					}
		    	}
				try {
					doHTML(myPage);
				} catch (Exception e) {
					e.printStackTrace();
					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In doHTML", e);
				}
			}
		}
		// Reached only by requests that pass the config and login checks, so an early return
		// leaves the first-load flag set for the next request.
		if (firstimeload) firstimeload = false;
	}
	/**
	 * Returns true when the request must not go on to init_Query_Update. The validation outcome is
	 * left in myPage.inputOK rather than returned, so the return value reflects only the appSec
	 * and accessibility checks.
	 */
	boolean resetNew(Page myPage) {
		// Runs before input is read so the Maintainer step starts from a prepared page state.
		myPage.prepareToStartMaintainer();  // always
		// The counter from get_SetUserInputValues later gates update validation. records1 is a
		// one-record list built from value slot 1 of the fields, with each value copied into its
		// "_o" property as well.
		int counter = myPage.get_SetUserInputValues(); 	myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields,	1);
		// Both flags are reset here so that a failed check on an earlier request cannot carry
		// over.
		myPage.inputOK = true;
		myPage.gotoQuery = true;
				
		// Validation runs only for action 0 or an action above 3; actions 1 to 3 skip every field
		// check.
		if (myPage.action == 0 || myPage.action > 3) {
			if (myPage.action_mode != null && !myPage.switch_mode) {
				if (myPage.action_mode.startsWith("A")) {
					if ((myPage.action_mode.startsWith("AUR"))) { // validate the keys, and all other fields for add and update
						// The non-short-circuit & runs both checks even when the key check fails,
						// so key and non-key errors are collected in one pass.
						myPage.inputOK = validityCheck(myPage,true) & validityCheck(myPage,false); 
                    }
				} else if (myPage.action_mode.endsWith("VK")) {
					// Any "VK" mode other than add checks only the key fields.
					myPage.inputOK = validityCheck(myPage, true);
				} else if (myPage.inputOK && (counter > 0 && myPage.action_mode.endsWith("UR"))) {
					// An update pass validates non-key fields only when get_SetUserInputValues
					// reported at least one value (counter > 0).
					myPage.inputOK = validityCheck(myPage,false);
				}
			} else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
				// When switching modes outside add, keys are checked first and non-keys only if
				// the keys passed.
				myPage.inputOK = validityCheck(myPage,true);
				if (myPage.inputOK) {
					myPage.inputOK = validityCheck(myPage,false);
				}		
		  	}
	  	}
		// Any result other than the exact string "OK" is used as the runtime message, and the
		// request is treated as failed.
		String appSec = appSec(myPage.request);
		if (!appSec.equals("OK")) {
			myPage.errMsg.setRuntimemsg(appSec);
			return true;
		}
		// A page that fails checkAccessibility also counts as an error, so doGet skips
		// init_Query_Update and renders the message.
		return !(myPage.checkAccessibility()); 
	}

	/**
	 * Builds the Maintainer for this page, runs it when the mode calls for it, and maps its
	 * integer result to the records shown. The Maintainer is destroyed in every case, and the "_o"
	 * values are then copied into the displayed values.
	 */
	void init_Query_Update(Page myPage) {
		Maintainer mt = new Maintainer(myPage);
	
		try { 		
			// When gotoQuery is false the user may not view the page: the input record is
			// redisplayed and setAccessAbility is called with 2 for all five arguments.
			if (myPage.gotoQuery) {
				// The Maintainer runs only with a known mode, an action other than 3, and either
				// _queryto_update set or no mode switch; otherwise the input record is
				// reinitialized without touching the database.
				if ((myPage.action_mode != null && myPage.action != 3)
                  && (myPage._queryto_update || !myPage.switch_mode)) { 				
					if (myPage.gotoQuery) { 
						// Outside one-step mode, an "AVK" mode prepares the entry form from the
						// input record without running the Maintainer.
						if (!myPage.one_step && myPage.action_mode.startsWith("AVK")) {                          // ADD              
							myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false);
						} else {
							// Field work values must be set before process() runs; the records are
							// then rebuilt from value slot 2 of the fields.
							mt.setFieldDBWorkValue(myPage.myAppFields);
							myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);                                      
							if (myPage.action > 3) {
		    
                            } 
							String amode = myPage.action_mode; 
							if (myPage.action == 0 && !(amode.startsWith("UVK") || amode.startsWith("VVK"))
							 && amode.startsWith("DVK")) {
							}
			    			String[][] dataTable = null;
			    			// Result codes 0 to 5 are handled below, and any other value leaves
			    			// the records as they were rebuilt before the switch.
			    			int result = mt.process();
                            // The cloned statements stay on the page after the Maintainer is
                            // destroyed in the finally block.
                            myPage.sqlStatement = mt.stmtStr.clone();           // save sql statements
							// Rebuilt after process() so that key values changed by the Maintainer
							// reach the record.
							myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2);   //update key values             
							// Example: a result of 4 turns each row of getRecords() into a
							// RecordBean through createRecord, while results 1, 2 and 5 redisplay
							// the user's input record.
							switch (result) {        
                                case 0:
								    // A successful redirect returns before setRecordsToDisplay.
								    // The finally block still destroys the Maintainer, and doGet
								    // then skips rendering.
								    if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
									    myPage.redirected= true;
									    return;
								    }
								    // After result 0 the mode returns to its "VK" form, and
								    // max_rows blank records are prepared, which also clears value
								    // slot 0 of the fields.
								    myPage.actionmode.setAction_Modes(myPage.action,"VK");
								    dataTable = mt.getRecords(); 
								    myPage.records = myPage.getInitializedRecords(mt,null,false);
								    break;
                                // Result 1 also returns the mode to "VK", but unlike result 0 it
                                // keeps the user's input on screen.
                                case 1:     
						    	    myPage.actionmode.setAction_Modes(myPage.action,"VK");
								    myPage.records = myPage.records1;               
								    break;
                                // Result 2 keeps the current mode and redisplays the input record.
                                case 2:           
								    myPage.records = myPage.records1;                                
							    	break;
	                			case 3:
                                    // Both the Maintainer's action and the page's action are set
                                    // to 0 before running it again. Only a second result of 4
                                    // replaces the records; any other code keeps the records
                                    // rebuilt before the switch.
                                    mt.action = 0;                // convert to query
			    	                myPage.action = 0;
								    int rc = mt.process();
		                            if (rc == 4) {
                                        dataTable = mt.getRecords(); 
								        myPage.records = myPage.createRecord(dataTable);
		                            }
								    break;
								// Builds the records from the Maintainer's data table; each row
								// must hold the eight columns in the order that createRecord reads
								// them.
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
		    	} else {
					myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false);
		    	}	 
			} else {
				// The page is marked unauthorized and the runtime message explains why, while the
				// user's input stays visible.
				myPage.records = myPage.records1;
				myPage.authorized=false; 
				myPage.setAccessAbility(2, 2, 2, 2, 2); 
				myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
            }
		} catch(Exception e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In init_Query_Update", e);
		} finally {
        	// Runs after both the normal path and an exception.
        	mt.destroy();
        	mt = null;
        }
		// Also runs after an exception, so the page always shows the "_o" values of whatever
		// records were set last.
		myPage.setRecordsToDisplay(myPage.records);
	}
	
	/**
	 * Returns false as soon as the key or non-key field check fails; the upload check runs only
	 * after the field check passes and receives the same keyOnly flag.
	 */
	boolean validityCheck(Page myPage, boolean keyOnly) {
		boolean inputOK = true;
		if (keyOnly) {  // keys only
		  inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
		} else {  // other than keys
	      inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
		}
		if (inputOK) {
			inputOK = _formEditor.checkUpload(myPage, keyOnly); 
		}
		return inputOK;
	}
 	/**  
     *	Builds the HTML page and sends it to the client.
     *
     * @param myPage  the page of current session
     **/
	void doHTML(Page myPage) {
		// The runtime message is taken before rendering so the template reads it from the page.
		myPage.message = myPage.errMsg.getRuntimemsg();
		// An empty result falls back to query mode with the input record, so the template always
		// has a row to show.
		if (myPage.records == null || myPage.records.size() == 0) {
			myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode),"VK"); // restore to query mode
			myPage.records = myPage.records1; 
    	}
		
		Map pageDataMap = new HashMap();
		
		// Navigation data goes into the same map that the template receives; 4 and null are passed
		// to setNavobj as they stand.
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(pageDataMap, myPage.request, 4, null);
		
		Visitor visitor = getVisitor(myPage.request);
		// A visitor with no login user gets an empty user name instead of null.
		visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
		
		pageDataMap.put("visitor", visitor);
		pageDataMap.put("toblank", new EmptyTransform());
		int rows = myPage.records.size();
		// If records is still empty, a fresh bean with index 0 and the current mode takes the
		// place of the first row.
		RecordBean outputrcdbean = rows > 0 ? (RecordBean)myPage.records.get(0): new RecordBean(0, myPage.action_mode);
		
		// Values are formatted only when there is no runtime error, so input that failed
		// validation is redisplayed exactly as the user typed it.
		outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
		
		pageDataMap.put("row", outputrcdbean);
		pageDataMap.put("page", myPage);
		
		// The property named mpower_server is written to the session under the same name on every
		// render.
		String mpowerServer = ServerProperties.mrctoolProperty(MPOWER_SERVER_SES_KEY);
		myPage.session.setAttribute(MPOWER_SERVER_SES_KEY, mpowerServer);
		
        PageMaker pageMaker = new PageMaker(myPage, pageDataMap);
		
        // A non-blank pageName on the page overrides the default _skeleton template.
        String userSkeleton = _skeleton;
        if (myPage.pageName != null && myPage.pageName.trim().length() > 0) {
        	userSkeleton = myPage.pageName;
        }
		
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        // The last argument is 2 when this request reloaded the configuration and preview is 0;
        // otherwise it is the page's preview value. For example, reloaded with preview 0 gives 2,
        // not reloaded with preview 0 gives 0, and preview 1 gives 1.
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview == 0? 2 : myPage.preview    );
        try {
            // A 500 is sent only when makePage returned a message and produced no output; if it
            // wrote some output, that output is still sent.
            if (msg != null && writer.toString().length() == 0) {
                myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
                return;
            }
            // The whole rendered page is held in memory and sent in a single call.
            StringBuffer htmlstrbuf = writer.getBuffer();
            Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // cleanup runs whether the page was sent, the 500 was sent, or sending failed.
            cleanup(myPage.request, myPage.response, "M");
        }

        // Session values are stored only for actions below 1 or above 3. The early return after a
        // failed render skips this step.
        if (myPage.action < 1 || myPage.action > 3) {
		    myPage.putValuesToSession();
        }
	}

	/**
	 * RecordBean holds one record of the application for the page.
	 */
	public static class RecordBean extends SimpleBeanInfo implements Cloneable {
        /**
         * Zero-based position of the record; getRcdindex1 exposes the same position counted from
         * one.
         */
        private int rcdindex;
        private String actionMode;
        
        /**
         * Each field has three strings: the value shown, a msg value holding the field's edit
         * error, and an "_o" value set from the field value or from the database row.
         */
        private String MRCKEY="";
        private String msgMRCKEY = "";
        /**
         * setRecordsToDisplay copies these "_o" values into the displayed values before rendering.
         */
        private String MRCKEY_o="",RPDP10_o="",Y1A30_o="",Y1A35_o="",Y1A51_o="",Y1A66_o="",
				Y1A40_o="",Y2A99_o="";
        private String RPDP10="";
        private String msgRPDP10 = "";
        private String Y1A30="";
        private String msgY1A30 = "";
        private String Y1A35="";
        private String msgY1A35 = "";
        private String Y1A51="";
        private String msgY1A51 = "";
        private String Y1A66="";
        private String msgY1A66 = "";
        private String Y1A40="";
        private String msgY1A40 = "";
        private String Y2A99="";
        private String msgY2A99 = "";
        Page myPage;
        boolean doformat;
        
        /**
         * The no-argument constructor leaves rcdindex at 0 and actionMode null.
         */
        public RecordBean() { }

        /**
         * Every bean built by Page is created through this constructor, with the page's current
         * action mode.
         */
        public RecordBean(int rcdindex, String actionMode) {
            this.rcdindex = rcdindex;
            this.actionMode = actionMode;
        }
        
        public void setRcdindex(int index) {rcdindex = index;}
        public int getRcdindex() {return rcdindex;}
        /**
         * Gives the one-based position, for example 1 for the bean at index 0.
         */
        public int getRcdindex1() {return rcdindex + 1;}

        public void setActionMode(String mode) {actionMode = mode;}
        public String getActionMode() {return actionMode;}
        
        /**
         * Every value getter goes through getFormatedValue, so setOption must have been called on
         * the bean first.
         */
        public String getMRCKEY() { return getFormatedValue("MRCKEY", MRCKEY); }
		/**
		 * Every setter stores null as an empty string, so getters never return null.
		 */
		public void setMRCKEY(String value) { MRCKEY = value == null ? "" : value; }
		public String getMsgMRCKEY() { return msgMRCKEY; }
	    public void setMsgMRCKEY(String value) { msgMRCKEY = value == null ? "" : value; }
        public String getMRCKEY_o() { return MRCKEY_o; }
		public void setMRCKEY_o(String value) { MRCKEY_o = value == null ? "" : value; }

        public String getRPDP10() { return getFormatedValue("RPDP10", RPDP10); }
		public void setRPDP10(String value) { RPDP10 = value == null ? "" : value; }
		public String getMsgRPDP10() { return msgRPDP10; }
	    public void setMsgRPDP10(String value) { msgRPDP10 = value == null ? "" : value; }
        public String getRPDP10_o() { return RPDP10_o; }
		public void setRPDP10_o(String value) { RPDP10_o = value == null ? "" : value; }

        public String getY1A30() { return getFormatedValue("Y1A30", Y1A30); }
		public void setY1A30(String value) { Y1A30 = value == null ? "" : value; }
		public String getMsgY1A30() { return msgY1A30; }
	    public void setMsgY1A30(String value) { msgY1A30 = value == null ? "" : value; }
        public String getY1A30_o() { return Y1A30_o; }
		public void setY1A30_o(String value) { Y1A30_o = value == null ? "" : value; }

        public String getY1A35() { return getFormatedValue("Y1A35", Y1A35); }
		public void setY1A35(String value) { Y1A35 = value == null ? "" : value; }
		public String getMsgY1A35() { return msgY1A35; }
	    public void setMsgY1A35(String value) { msgY1A35 = value == null ? "" : value; }
        public String getY1A35_o() { return Y1A35_o; }
		public void setY1A35_o(String value) { Y1A35_o = value == null ? "" : value; }

        public String getY1A51() { return getFormatedValue("Y1A51", Y1A51); }
		public void setY1A51(String value) { Y1A51 = value == null ? "" : value; }
		public String getMsgY1A51() { return msgY1A51; }
	    public void setMsgY1A51(String value) { msgY1A51 = value == null ? "" : value; }
        public String getY1A51_o() { return Y1A51_o; }
		public void setY1A51_o(String value) { Y1A51_o = value == null ? "" : value; }

        public String getY1A66() { return getFormatedValue("Y1A66", Y1A66); }
		public void setY1A66(String value) { Y1A66 = value == null ? "" : value; }
		public String getMsgY1A66() { return msgY1A66; }
	    public void setMsgY1A66(String value) { msgY1A66 = value == null ? "" : value; }
        public String getY1A66_o() { return Y1A66_o; }
		public void setY1A66_o(String value) { Y1A66_o = value == null ? "" : value; }

        public String getY1A40() { return getFormatedValue("Y1A40", Y1A40); }
		public void setY1A40(String value) { Y1A40 = value == null ? "" : value; }
		public String getMsgY1A40() { return msgY1A40; }
	    public void setMsgY1A40(String value) { msgY1A40 = value == null ? "" : value; }
        public String getY1A40_o() { return Y1A40_o; }
		public void setY1A40_o(String value) { Y1A40_o = value == null ? "" : value; }

        public String getY2A99() { return getFormatedValue("Y2A99", Y2A99); }
		public void setY2A99(String value) { Y2A99 = value == null ? "" : value; }
		public String getMsgY2A99() { return msgY2A99; }
	    public void setMsgY2A99(String value) { msgY2A99 = value == null ? "" : value; }
        public String getY2A99_o() { return Y2A99_o; }
		public void setY2A99_o(String value) { Y2A99_o = value == null ? "" : value; }

             /**
         * Note that bean properties of RecordBean  are defined here.
         **/
        @Override
        public PropertyDescriptor[] getPropertyDescriptors() {
			// The descriptors are listed explicitly. rcdindex1 is read through getRcdindex1 and
			// written through setRcdindex.
			try {  
    			PropertyDescriptor pd[] = 
    			{ 
           new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),	 
           new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),	 
           new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),	 
           new PropertyDescriptor("MRCKEY", getClass(), "getMRCKEY", "setMRCKEY"), 
           new PropertyDescriptor("MRCKEY_o", getClass(), "getMRCKEY_o", "setMRCKEY_o"), 
           new PropertyDescriptor("msgMRCKEY", getClass(), "getMsgMRCKEY", "setMsgMRCKEY"), 
           new PropertyDescriptor("RPDP10", getClass(), "getRPDP10", "setRPDP10"), 
           new PropertyDescriptor("RPDP10_o", getClass(), "getRPDP10_o", "setRPDP10_o"), 
           new PropertyDescriptor("msgRPDP10", getClass(), "getMsgRPDP10", "setMsgRPDP10"), 
           new PropertyDescriptor("Y1A30", getClass(), "getY1A30", "setY1A30"), 
           new PropertyDescriptor("Y1A30_o", getClass(), "getY1A30_o", "setY1A30_o"), 
           new PropertyDescriptor("msgY1A30", getClass(), "getMsgY1A30", "setMsgY1A30"), 
           new PropertyDescriptor("Y1A35", getClass(), "getY1A35", "setY1A35"), 
           new PropertyDescriptor("Y1A35_o", getClass(), "getY1A35_o", "setY1A35_o"), 
           new PropertyDescriptor("msgY1A35", getClass(), "getMsgY1A35", "setMsgY1A35"), 
           new PropertyDescriptor("Y1A51", getClass(), "getY1A51", "setY1A51"), 
           new PropertyDescriptor("Y1A51_o", getClass(), "getY1A51_o", "setY1A51_o"), 
           new PropertyDescriptor("msgY1A51", getClass(), "getMsgY1A51", "setMsgY1A51"), 
           new PropertyDescriptor("Y1A66", getClass(), "getY1A66", "setY1A66"), 
           new PropertyDescriptor("Y1A66_o", getClass(), "getY1A66_o", "setY1A66_o"), 
           new PropertyDescriptor("msgY1A66", getClass(), "getMsgY1A66", "setMsgY1A66"), 
           new PropertyDescriptor("Y1A40", getClass(), "getY1A40", "setY1A40"), 
           new PropertyDescriptor("Y1A40_o", getClass(), "getY1A40_o", "setY1A40_o"), 
           new PropertyDescriptor("msgY1A40", getClass(), "getMsgY1A40", "setMsgY1A40"), 
           new PropertyDescriptor("Y2A99", getClass(), "getY2A99", "setY2A99"), 
           new PropertyDescriptor("Y2A99_o", getClass(), "getY2A99_o", "setY2A99_o"), 
           new PropertyDescriptor("msgY2A99", getClass(), "getMsgY2A99", "setMsgY2A99")  	
           
    			};
    			return pd;
    		} catch (IntrospectionException e) {
    			e.printStackTrace();
    			// An IntrospectionException becomes an Error, so a getter or setter name that does
    			// not match the descriptors fails at introspection time.
    			throw new Error(e.toString());
    		}
        }
	/**
	 * Binds the bean to the page whose field list drives formatting, and sets whether getters
	 * format their values.
	 */
	void setOption(Page myPage, boolean doformat) {	
		this.myPage = myPage;
		this.doformat = doformat;
	}
	/**
	 * Looks up the AppField by name in the page's field list and formats the value only when
	 * doformat is set; otherwise the raw string is returned.
	 */
	String getFormatedValue(String fldname,String valstr) {
		AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
		valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
		return valstr;	
	}
		
 /**
  *	Allow constructs like : <br>
  *	<blockquote> <code> RecordBean newInstance = (RecordBean) oldInstance.clone(); </code></blockquote>
  *
  *	@return	RecordBean
  *
  **/
    @Override
    public Object clone() {
        // Object.clone copies field by field, so the clone shares the same myPage reference.
        try {
            return (RecordBean) super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

        
}
	/**
	 * Per-request state of the servlet. As an inner class it reaches the servlet's field
	 * definitions through M06005s.this.
	 */
	public class Page extends MrcPage{
        /**
         * Each request gets its own Page, message object and field list, so field values set here
         * never leak into other requests.
         */
        public Page(M06005s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
            this.app = app;
            this.request = request;
            this.response = response;
            // getSession() with no argument creates a session if none exists yet.
            this.session = request.getSession();
            this.userName = app.getVisitor(request).getLoginUser();
            this.appName = app._appName;
            errMsg = new MrcMsg(app._library,app._appName,app._appConfig.messages,app._appConfig.dbtype); 
        
            this.app_type = app_type;
            // A fresh AppField list is built for each page, so values written into it belong to
            // this request only.
            myAppFields = appFields();
            // ActionMode is created last because it receives this page, whose fields are already
            // set.
            actionmode = new ActionMode(this); 	
        }
        
        public List appFields() {
    		return M06005s.this.getInitAppFields();
        }
        
        /**
         * Returns num beans with indexes 0 to num-1 and the current mode; num of 0 or less gives
         * an empty list.
         */
        List getBlankRecords(int num) {
            List rcdls = new ArrayList();
            for (int i =0; i<num; i++ ) {
                rcdls.add( new RecordBean(i, action_mode));
            }
            return rcdls;
        }
                          
		/**
		 * Sets the action modes and the records. With rcd null, max_rows blank beans become the
		 * records and their empty "_o" values are written into value slot 0 of the fields.
		 */
		List	getInitializedRecords(Maintainer mt,List rcd,boolean forInput) {
			char initMode = 'A';
			// With no mode yet, the default modes apply; otherwise the mode is reset to the "VK"
			// form of its update action.
			if (action_mode == null) {            		// first time loaded
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			} else {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK"); 
				initMode = action_mode.charAt(0);
			}
			
			// Copies the mode chosen by ActionMode back onto the page, so the beans created next
			// carry it.
			action_mode = actionmode.action_mode;	
			if (rcd == null) records = getBlankRecords(max_rows);
			else	records = rcd; 
			if (rcd != null) records = rcd;
			// setRecordToAppField loops over every record, so each field keeps the value of the
			// last one.
			if (rcd == null) setRecordToAppField(records,0);
			return records;
		}
		
		/**
		 * Builds one bean per table row with only the "_o" values set; an empty table gives an
		 * empty list.
		 */
		public  List createRecord(String[][] dataTable) {
			List rcd = new ArrayList();
			for (int i = 0; i < dataTable.length; i++) {			
				RecordBean rcdbean = new RecordBean(i,action_mode);			  
				// Column 0 feeds MRCKEY and column 7 feeds Y2A99, the same order as the column
				// positions given in getInitAppFields.
				rcdbean.setMRCKEY_o(dataTable[i][0]);
				rcdbean.setRPDP10_o(dataTable[i][1]);
				rcdbean.setY1A30_o(dataTable[i][2]);
				rcdbean.setY1A35_o(dataTable[i][3]);
				rcdbean.setY1A51_o(dataTable[i][4]);
				rcdbean.setY1A66_o(dataTable[i][5]);
				rcdbean.setY1A40_o(dataTable[i][6]);
				rcdbean.setY2A99_o(dataTable[i][7]);
				rcd.add(rcdbean);
			}
			return rcd; 
		}
		
		/**
		 * Writes the "_o" value of each record into the given value slot of each field; a null
		 * list is ignored.
		 */
		void	setRecordToAppField(List rcds,int tovalue) {
			if (rcds == null) return;
			int size = rcds.size();
		
			for (int i = 0; i < size; i++ ) { 
				RecordBean rcdbean   = (RecordBean)rcds.get(i);
				MrcMethod.setAppFieldValue(myAppFields,"MRCKEY",rcdbean.MRCKEY_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields,"RPDP10",rcdbean.RPDP10_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields,"Y1A30",rcdbean.Y1A30_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields,"Y1A35",rcdbean.Y1A35_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields,"Y1A51",rcdbean.Y1A51_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields,"Y1A66",rcdbean.Y1A66_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields,"Y1A40",rcdbean.Y1A40_o,tovalue);
				MrcMethod.setAppFieldValue(myAppFields,"Y2A99",rcdbean.Y2A99_o,tovalue);

			}
		}
		
		/**
		 * Always returns a one-element list whose bean holds each field's value from the given
		 * slot, in both the display and "_o" properties.
		 */
		List	setFieldToRecord(List fields,int fromvalue)	{
			RecordBean  rcdbean   = new RecordBean(0,action_mode);
			rcdbean.setMRCKEY(MrcMethod.getAppFieldValue(fields,"MRCKEY",fromvalue));
			rcdbean.setMRCKEY_o(rcdbean.MRCKEY);
			rcdbean.setRPDP10(MrcMethod.getAppFieldValue(fields,"RPDP10",fromvalue));
			rcdbean.setRPDP10_o(rcdbean.RPDP10);
			rcdbean.setY1A30(MrcMethod.getAppFieldValue(fields,"Y1A30",fromvalue));
			rcdbean.setY1A30_o(rcdbean.Y1A30);
			rcdbean.setY1A35(MrcMethod.getAppFieldValue(fields,"Y1A35",fromvalue));
			rcdbean.setY1A35_o(rcdbean.Y1A35);
			rcdbean.setY1A51(MrcMethod.getAppFieldValue(fields,"Y1A51",fromvalue));
			rcdbean.setY1A51_o(rcdbean.Y1A51);
			rcdbean.setY1A66(MrcMethod.getAppFieldValue(fields,"Y1A66",fromvalue));
			rcdbean.setY1A66_o(rcdbean.Y1A66);
			rcdbean.setY1A40(MrcMethod.getAppFieldValue(fields,"Y1A40",fromvalue));
			rcdbean.setY1A40_o(rcdbean.Y1A40);
			rcdbean.setY2A99(MrcMethod.getAppFieldValue(fields,"Y2A99",fromvalue));
			rcdbean.setY2A99_o(rcdbean.Y2A99);
			List rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}
		
		/**
		 * Requires records1 to hold at least one bean and every named field to exist in
		 * myAppFields; both hold after resetNew.
		 */
		void	setUserInputErrMsg(Page myPage) {
			RecordBean rcdbean = (RecordBean) myPage.records1.get(0);
			rcdbean.setMsgMRCKEY(	MrcMethod.getFieldByName(myAppFields, "MRCKEY").editError);
			rcdbean.setMsgRPDP10(	MrcMethod.getFieldByName(myAppFields, "RPDP10").editError);
			rcdbean.setMsgY1A30(	MrcMethod.getFieldByName(myAppFields, "Y1A30").editError);
			rcdbean.setMsgY1A35(	MrcMethod.getFieldByName(myAppFields, "Y1A35").editError);
			rcdbean.setMsgY1A51(	MrcMethod.getFieldByName(myAppFields, "Y1A51").editError);
			rcdbean.setMsgY1A66(	MrcMethod.getFieldByName(myAppFields, "Y1A66").editError);
			rcdbean.setMsgY1A40(	MrcMethod.getFieldByName(myAppFields, "Y1A40").editError);
			rcdbean.setMsgY2A99(	MrcMethod.getFieldByName(myAppFields, "Y2A99").editError);
			// The input record with its error messages becomes the displayed record.
			myPage.records = myPage.records1;
		} 

		/**
		 * Overwrites each bean's displayed value with its "_o" value, so what the template shows
		 * is always the "_o" copy.
		 */
		void setRecordsToDisplay(List records) {
			if (records == null) return;
			Iterator iter = records.iterator();
			while ( iter.hasNext()) {
				RecordBean rcdbean   = (RecordBean)iter.next();
				rcdbean.setMRCKEY( rcdbean.getMRCKEY_o());
				rcdbean.setRPDP10( rcdbean.getRPDP10_o());
				rcdbean.setY1A30( rcdbean.getY1A30_o());
				rcdbean.setY1A35( rcdbean.getY1A35_o());
				rcdbean.setY1A51( rcdbean.getY1A51_o());
				rcdbean.setY1A66( rcdbean.getY1A66_o());
				rcdbean.setY1A40( rcdbean.getY1A40_o());
				rcdbean.setY2A99( rcdbean.getY2A99_o());

			}
		}
	}   // end Page inner class
	/**
	 * Describes a single table with no joins, logicals or where clauses; because sqlJoinFile is
	 * null, sqlFiles holds only the main table.
	 */
	void setAppAttr()  {

		String sqlFile = "MRCAPPLLIB.MRCDFT T01";
		boolean hasJoinFile = false;
		String sqlJoinFile[] = null;
		String sqlJoins[] = null;	
		String sqlJoinType = null;
		String logicals[] = {};
		String logicalFields[] = {};
		String sqlWhere[][] = null;  
		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		// Join files, if any, would follow the main table in sqlFiles starting at index 1.
		if (sqlJoinFile != null)
			for (int i = 0; i < sqlJoinFile.length; i++)
				sqlFiles.add(i + 1, sqlJoinFile[i]);
    
		super.sqlJoinType = sqlJoinType; 
		super.sqlJoins = sqlJoins;
		super.sqlWhere = sqlWhere;
		super.logicals = logicals;
		super.logicalFields = logicalFields;
		// theAppFields depends on _appConfig, so this method must run after getConfiguration.
		theAppFields = getInitAppFields();				
	}
	

	/**
	 * Builds the eight field definitions in table column order, then appends the logical fields.
	 * _appConfig must already be loaded.
	 */
	List getInitAppFields() {   
		List appflds = new ArrayList();
		AppField fld = null;
    	int	dbType = _appConfig.dbtype;
    	
		// MRCKEY is the only field given a key, with sequence 1 in ascending order; it is 10
		// characters long.
		fld = new AppField(dbType, _apptype, 1,0,"MRCKEY","MRCKEY","Key Value","","",10,10,"  ","B","",         " ",         " ","",true,"","",false,datetime,_appConfig.rightalign);
			fld.setKey(1, "ASC", null, null);
			appflds.add(fld);
		// RPDP10 and Y2A99 are the only two fields built with a value list ("D S" and "Y N") and
		// the boolean before datetime set to true.
		fld = new AppField(dbType, _apptype, 1,1,"RPDP10","RPDP10","Summary or Detail Report","","",1,1,"  ","B","",         " ",         " ","",true,"RD","D S",true,datetime,_appConfig.rightalign);
			appflds.add(fld);
		fld = new AppField(dbType, _apptype, 1,2,"Y1A30","Y1A30","Web Retrieval Application Type","","",3,3,"  ","B","",         " ",         " ","",true,"","",false,datetime,_appConfig.rightalign);
			appflds.add(fld);
		fld = new AppField(dbType, _apptype, 1,3,"Y1A35","Y1A35","Web Graph Application Type","","",3,3,"  ","B","",         " ",         " ","",true,"","",false,datetime,_appConfig.rightalign);
			appflds.add(fld);
		fld = new AppField(dbType, _apptype, 1,4,"Y1A51","Y1A51","Web Report Application Type","","",3,3,"  ","B","",         " ",         " ","",true,"","",false,datetime,_appConfig.rightalign);
			appflds.add(fld);
		fld = new AppField(dbType, _apptype, 1,5,"Y1A66","Y1A66","Web Summary Application Type","","",3,3,"  ","B","",         " ",         " ","",true,"","",false,datetime,_appConfig.rightalign);
			appflds.add(fld);
		fld = new AppField(dbType, _apptype, 1,6,"Y1A40","Y1A40","Web Maintenance Applicat. Type","","",3,3,"  ","B","",         " ",         " ","",true,"","",false,datetime,_appConfig.rightalign);
			appflds.add(fld);
		fld = new AppField(dbType, _apptype, 1,7,"Y2A99","Y2A99","Select Only Matching Records","","",1,1,"  ","B","",         " ",         " ","",true,"RD","Y N",true,datetime,_appConfig.rightalign);
			appflds.add(fld);

		// addLogicals appends to the same list after the eight fields, so they keep their
		// positions 0 to 7.
		addLogicals(appflds);
		return appflds;
    }                                                    
}
