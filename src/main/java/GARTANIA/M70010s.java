package GARTANIA;

import GARTANIA.extobj.M70010ExtObj;
import GARTANIA.oth.ConditionalNav;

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

	private boolean reloaded;
	private boolean forPreview;

	//////////////////////////////////////////////////////////////////////
	// don't modify code above except methods
	//////////////////////////////////////////////////////////////////////

	@Override
	public void init() throws ServletException {
	    super.init();
	    firstimeload = true;
	}

	void appInit(HttpServletRequest request, HttpServletResponse response) {
	    forPreview = false;
	    reloaded = false;
	    // Full initialization runs on the first load, when the request has init != 0, or when
	    // preview != 0. Every other request returns here and keeps the configuration already
	    // loaded.
	    if (!firstimeload && MrcMethod.getParamValue(request, "init", 0) == 0) {
	        if (MrcMethod.getParamValue(request, "preview", 0) != 0) {
	            forPreview = true;
	        }
	        else if (!reloaded && !forPreview) {
	            return;
	        }
	    }
	    // reloaded stays true only for a request that re-initialized. It then makes makePage
	    // receive 2 as the preview argument when the page itself is not a preview.
	    reloaded = true;

	    // initialization
	    log.info("initialize... ");
		_apptype = 9;
		_appName = "M70010";
		_appNumber = 70010;
	    _library = "GARTANIA";
		_prefix = _library + "_" + _appName;

		_context = getServletContext();
		String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
		// In preview the app XML is read from the design path, while the servlet config still
		// comes from WEB-INF/classes.
		if (forPreview) _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
		_appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);

		setAppAttr();

		initialization(_appConfig, false, false);
		log.info("initialization of " + _appName + " completed.");
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException
	{
	    doGet(req, res);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException
	{
		appInit(request, response);
		log.info("=====> " + _library + "/" + _appName + " starts...");

	    // check critical error
	    if (_appConfig.errorMsg != null) {
	        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " +
	                _appConfig.errorMsg);
	        return;
	    }

	    // retrieval
	    Page retPage = new Page(this, request, response, 11);
	    retPage.getActionBySession1(request, firstimeload);
	    retPage.setProperties(request, response);

		setSystemValues(retPage.request, retPage.myAppFields);

	    if (retPage.tryToLogin(request, response, retPage)) return;
	    MyRetrieval ret = new MyRetrieval();
	    // An ajax request (type 1) is answered by the retrieval alone; the maintainer page is
	    // never built.
	    if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) { // ajax request
	        ret.doRetireval(retPage, null);
	        return;
	    }

		// maintainer object
	    Page mntPage = new Page(this, request, response, 10);
	    mntPage.getActionBySession(request, firstimeload);
	    mntPage.setProperties(request, response);
		MyMaintainer mnt = new MyMaintainer();

		// join start
		if (retPage.work_with == 0) {
			// single maintainer
		    mntPage.pageName1 = _appName+"m.html";
			mnt.doMaintainer(mntPage, true);
		}
		else if (retPage.work_with == 1) {
            // A maintainer action (55) or any action mode means a record was just maintained. On
            // the very first load the user is redirected to the list servlet instead. Otherwise
            // the retrieval is refreshed with action 9, which also keeps doRetHTML from saving its
            // values to the session.
            if (mntPage.action == 55 || mntPage.action_mode != null) {
                if (firstimeload) {
                    MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
                    return;
                }
                retPage.action = 9;
                retPage.setRefreshProperties();
            }
			// retrieval + maintainer object
			mnt.doMaintainer(mntPage, false);
			ret.doRetireval(retPage, mntPage);
		}
		else if (retPage.work_with == 2) {
			// retrieval with embedded maintainer
			if (mntPage.action != 55 && mntPage.action_mode == null) ret.doRetireval(retPage, mntPage);
            else {
                if (firstimeload) {
                    MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
                    return;
                }
				// Action 55 renders through the caller's flow without a page of its own unless
				// doHTML finds a message; any other action builds the maintainer page.
				mnt.doMaintainer(mntPage, (mntPage.action != 55));
            }
		}
		else if (retPage.work_with == 3) {
			// retrieval object
			ret.doRetireval(retPage, null);
		}

		// Early returns (config error, login, ajax, redirect) leave firstimeload set, so the next
		// request is still treated as the first.
		if (firstimeload) {
			firstimeload = false;
		}
	}

	class MyRetrieval {
		public MyRetrieval() {}

		void doRetireval(Page retPage, Page mntPage) {
		    if (!retResetNew(retPage)) init_Query(retPage);
			else if (retPage.errMsg.getRuntimemsg().length() == 0) {
				// Only when no runtime message is set yet. Each field with an edit error
				// overwrites the message, so the last such field in list order is the one shown.
				for (int i = 0; i < retPage.myAppFields.size(); ++i) {
					AppField fld = (AppField)retPage.myAppFields.get(i);
					if (fld.editError != null && fld.editError.length() > 0) {
						retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
					}
				}
			}
			doRetHTML(retPage, mntPage);
		}

		boolean retResetNew(Page myPage) {
			myPage.inputOK = true;
			myPage.gotoQuery = true;

			if (myPage.action == 0) { // userinput exists
				myPage.get_SetUserInputValues1(0);
				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
				myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
				// The full field check runs only after the smart-link check passes, so messages
				// come from one check at a time.
				myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
				if (myPage.inputOK) myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
			}

			String appSec = appSec(myPage.request);
			if (!appSec.equals("OK")) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}

			return !myPage.inputOK;
		}

		void init_Query(Page myPage) {
			Retrieval rtrvl =
				new Retrieval(myPage);

		    try {

				if (myPage.gotoQuery) {

					if (myPage.action == 0) {
						rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
					}

					String[][] dataTable = null;
					String lib = myPage.visitor.getSessionLib();
					int dbtype  = myPage.visitor.getDbtype();
					String dbo = "";
					if (dbtype == Platform.MS_SQL_SERVER)
						dbo = ".dbo";
					// Lists only records whose RECRD is not a JNNAME in MRCJNGFLDS. With dbtype 3
					// the table becomes lib + ".dbo.MRCJNGFLDS"; otherwise it is lib +
					// ".MRCJNGFLDS".
					myPage.where0 = "RECRD NOT IN (SELECT DISTINCT JNNAME FROM "+lib+dbo+".MRCJNGFLDS)";
					myPage.prepareToStartRetrieval(rtrvl);
					int result = rtrvl.process();

					switch (result) {
						case 4:
							dataTable = rtrvl.getRecords();
							myPage.records = myPage.createRecord(dataTable);
							myPage.calcs = new Calcs(myPage);
							myPage.calcs.doCalcs(myPage.records,0, 0, 0);
							// call the user method
							userMethod2(myPage,myPage.records);
							break;

						case 5:
							myPage.records = null;
							break;

						case 6:
						    // The ajax result is sent here and setRecordsToDisplay is skipped; the
						    // finally block still destroys the retrieval.
						    MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
						    return;

						default:
							break;
					}
		    	}
				else {
					myPage.records = null;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}

		    }
		    catch(Exception e) {
		      	e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query",  e);
		    }
		    finally {
		        rtrvl.destroy();
		        rtrvl = null;
		    }

		    // finish
		    myPage.setRecordsToDisplay(myPage.records);
		}

		void doRetHTML(Page myPage, Page mntPage) {
            if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
                if (!myPage.ajaxStopped)
                    MrcMethod.sendBackToAjax(myPage, null, 1);
                return;
            }

			// set action buttons
			myPage.setButtonView();

			// user messages
			myPage.message = myPage.errMsg.getRuntimemsg();

			// check error
			if (myPage.records == null || myPage.records.size() == 0)
				myPage.records = new ArrayList();

			// set values for form
			myPage.pageDataTree = new HashMap();

			Visitor visitor = getVisitor(myPage.request);
			visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);

			myPage.pageDataTree.put("toblank", new EmptyTransform());
			// hide database fields for the licensed database type
			myPage.pageDataTree.put("hide", "");
			// The session must hold this attribute; if it is missing, unboxing fails. Value 13
			// sets "hide" for the template.
			int dbtypeLic =  (Integer)myPage.session.getAttribute("db-type-of-session_licensed");
			if (dbtypeLic == 13) {
				myPage.pageDataTree.put("hide", "hide");
			}

			int rows = myPage.records.size();
			// Both filterRecord1 and records1 must already hold one bean at this point; they
			// become "search" and "link".
			RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
			searchBean.setOption(myPage, false);
			RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
			slinkBean.setOption(myPage, false);
			List RecordBeanList = new ArrayList();
			for (int i = 0; i < rows; ++i) {
			    RecordBean tableBean = (RecordBean) myPage.records.get(i);
				tableBean.setOption(myPage, true);
			    RecordBeanList.add(tableBean);
			    // "row0" is the first row and "row" is the last. With no rows, "row" falls back to
			    // the link bean further down.
			    if (i == 0) myPage.pageDataTree.put("row0", tableBean);
			    if (i == rows - 1) myPage.pageDataTree.put("row", tableBean);
			}
			myPage.pageDataTree.put("search", searchBean);
			myPage.pageDataTree.put("link", slinkBean);
			if (rows == 0) {
			    myPage.pageDataTree.put("row",slinkBean);
			}

			myPage.pageDataTree.put("table_rows", RecordBeanList);

		    // nav object
		    ConditionalNav navObj = new ConditionalNav();
		    navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);

		    HttpSession session = myPage.request.getSession();
		    UserSessionPrivileges rights = (UserSessionPrivileges) session
			    .getAttribute("user_rights");
		    myPage.pageDataTree.put("rights", rights);
			myPage.pageDataTree.put("page", myPage);

		    // The retrieval takes the maintainer's debug and caught messages. The maintainer page
		    // then shares the retrieval's MrcMsg, so both render the same messages.
		    if (mntPage != null) {
		        myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
		        myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
		        mntPage.errMsg = myPage.errMsg;
                myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
		    }

		    // make http page
		    PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
			String userSkeleton = _skeleton;
			if (myPage.pageName != null && myPage.pageName.trim().length() > 0) userSkeleton = myPage.pageName;

			StringWriter writer = new StringWriter();

			String path = getServletContext().getRealPath("");
			pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);

	   		// print out the page
			try {
				StringBuffer htmlstrbuf = writer.getBuffer();
				Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response,
							getServletContext(), myPage.debug);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				cleanup(myPage.request, myPage.response, "M");
			}

			// save values to session
			if (myPage.action != 9)
				myPage.putValuesToSession1();
		}
	}

	class MyMaintainer {
		private boolean makepage;

		public MyMaintainer() {}

		void doMaintainer(Page myPage, boolean makepage) {
			this.makepage = makepage;

		    boolean hasErrMsg = false;
		    // working files
		    myPage.max_rows = 1;

			try {
				// action key
				if (myPage.action_mode == null) myPage.action = ActionButton.getAction(myPage.request, 0);
				else {
					// A second character of '_' or a smart link forces action 0. Otherwise the
					// request action is read with 55 as its default, and an action of 3 is kept.
					if (myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1) {
						myPage.action = 0;
					}
					else {
						if (myPage.action != 3)
							myPage.action = ActionButton.getAction(myPage.request, 55);
					}
				}

				// One-step mode does in one request what would otherwise take two. An add mode
				// ('A' or 'a') goes straight to "AUR" with action 55. Any other mode first loads
				// the key as mode + "VK" with action 0, then, if a record was found, updates it as
				// mode + "UR" with action 55. For a mode starting with 'D' the sequence is "DVK"
				// then "DUR".
				if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
					char mode = myPage.action_mode.charAt(0);
					if (mode == 'A' || mode == 'a') {
						myPage.action_mode = "AUR";
						myPage.action = 55;
						hasErrMsg = resetNew(myPage);
						if (!hasErrMsg) init_Query_Update(myPage);
					}
					else {
						myPage.action_mode = mode + "VK";
						myPage.action = 0;
						hasErrMsg = resetNew(myPage);
						if (!hasErrMsg) {
							init_Query_Update(myPage);
							if (myPage.records != null && myPage.records != myPage.records1) {
								myPage.action_mode = mode + "UR";
								myPage.action = 55;
								hasErrMsg = resetNew(myPage);
								if (!hasErrMsg) init_Query_Update(myPage);
							}
						}
					}
				}
				else {
					hasErrMsg = resetNew(myPage);
					if (!hasErrMsg) init_Query_Update(myPage);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				hasErrMsg = true;
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer",  e);
			}
			finally {
				// The finally block runs on every path. A redirect skips rendering. On an error,
				// the user's input record (records1) is shown again with per-field messages, and a
				// generic message is added when none is set.
				if (!myPage.redirected) {
					if (hasErrMsg) {
					    myPage.setUserInputErrMsg(myPage, (RecordBean)myPage.records1.get(0));
						myPage.records = myPage.records1;
						if (myPage.errMsg.getRuntimemsg().length() == 0) {
							myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
						}
					}

					try {
					    doHTML(myPage);
					}
					catch(Exception e) {
						e.printStackTrace();
						MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML",  e);
					}
				}
			}
		}

		boolean resetNew(Page myPage) {
			myPage.prepareToStartMaintainer();

	        int counter = myPage.get_SetUserInputValues();
			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);

			myPage.inputOK = true;
			myPage.gotoQuery = true;

			// Validation applies to action 0 and to actions above 3. Actions 1 to 3 skip field
			// checks.
			if (myPage.action == 0 || myPage.action > 3) {
				if (myPage.action_mode != null && !myPage.switch_mode) {
					if (myPage.action_mode.startsWith("A")) { // add
						if (myPage.action_mode.startsWith("AUR")) {
							// check both primary key and non-key fields
							myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);
						}
					}
					else {
						if (myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D")) {
							// keyField
							myPage.inputOK = validityCheck(myPage, true);
						}
						else if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) {
							// nonKeyField --- only if myPage.inputOK == true for the check of keyField
							myPage.inputOK = validityCheck(myPage, false);
						}
					}
				}
				else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
					// check both primary key and non-key fields
					myPage.inputOK = validityCheck(myPage, true);
					if (myPage.inputOK) myPage.inputOK = validityCheck(myPage, false);
				}
			}

			String appSec = appSec(myPage.request);
			if (!appSec.equals("OK")) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}

			// The return value reflects only appSec and checkAccessibility; inputOK is left on the
			// page for later steps to read.
			return !myPage.checkAccessibility();
		}

		void init_Query_Update(Page myPage) {
			Maintainer mt = new Maintainer(myPage);

		    try {
				if (myPage.gotoQuery) {
					// A fresh record is built when there is no mode, for action 3, or when the
					// mode was switched without _queryto_update. Outside one-step mode, "AVK" also
					// starts from a blank record.
					if (myPage.action_mode == null || myPage.action == 3 || (!myPage._queryto_update && myPage.switch_mode)) {
						myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
					}
					else {
						if (!myPage.one_step && myPage.action_mode.startsWith("AVK")) {
							myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
						}
						else {
							mt.setFieldDBWorkValue(myPage.myAppFields);
							myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
							if (myPage.action > 3) {
							}
							String[][] dataTable = null;

							int result = mt.process();

							// The statements are cloned from mt so they stay readable after
							// mt.destroy() runs in finally.
							myPage.sqlStatement = mt.stmtStr.clone();
							myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
							switch (result) {
								case 0:
									// call the user method
									if (myPage.action == 6)
									   userMethod1(myPage,myPage.records);
									if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
										myPage.redirected = true;
										return;
									}
									myPage.actionmode.setAction_Modes(myPage.action, "VK");
									// In embedded mode (work_with 2) a successful change returns
									// to the list with refresh=1, unless debug is 2 or more.
									if (myPage.work_with == 2 && myPage.debug < 2)  {
										String url = _library + "." + _appName + "s" + "?refresh=1";
										MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
								  			return;
									}
									dataTable = mt.getRecords();
									myPage.records = myPage.getInitializedRecords(mt, null, false);
									break;

								case 1:
									// Result 1 switches to key-view mode and shows the user's
									// input again.
									myPage.actionmode.setAction_Modes(myPage.action, "VK");
									myPage.records = myPage.records1;
									break;

								case 2:
									myPage.records = myPage.records1;
									break;

								case 3:
									mt.action = 0;
									myPage.action = 0;
									if (mt.process() != 4)
										break;
								case 4:
									dataTable = mt.getRecords();
									myPage.records = myPage.createRecord(dataTable);
									// One more check of Core Table functionality
									RecordBean row = (RecordBean)myPage.records.get(0);
									String coreTable = row.getCORETBL_o();
									if (coreTable.equals("Y")) {
									 	HttpSession session = myPage.request.getSession();
										UserSessionPrivileges priv = (UserSessionPrivileges) session.getAttribute("user_rights");
	            				 		String allowedCoreTables = priv.property("CORETBL");
	            				 		if (!allowedCoreTables.equals("Y")) {
											String url = _library + "." + _appName + "s" + "?refresh=1";
											MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
											return;
	            				 		}
									}
									myPage.calcs = new Calcs(myPage);
									myPage.calcs.doCalcs(myPage.records,0, 0, 0);
									// call the user method
									userMethod2(myPage,myPage.records);
									break;

								case 5:
									myPage.records = myPage.records1;
									break;
								default:
							}
					  	}
					}
		    	}
				else {
					myPage.records = myPage.records1;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}
		    }
		    catch(Exception e) {
		      	e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
				// After an exception the embedded mode also returns to the list, so the error is
				// logged but not shown on the page.
				if (myPage.work_with == 2 && myPage.debug < 2)  {
					String url = _library + "." + _appName + "s" + "?refresh=1";
					MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
			  			return;
				}
			}
			finally {
				mt.destroy();
				mt = null;
			}

			// finish
			myPage.setRecordsToDisplay(myPage.records);
		}

		boolean validityCheck(Page myPage, boolean keyOnly) {
			boolean inputOK = true;

			if (keyOnly) {
				inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
			}
			else {
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
			}

			if (inputOK) {
				// Uploads are checked only after the field checks pass.
				inputOK = _formEditor.checkUpload(myPage, keyOnly);
			}

			return inputOK;
		}

		void doHTML(Page myPage) {
			// msg
			myPage.message = myPage.errMsg.getRuntimemsg();
			// A runtime message forces the page to be built even when the caller passed makepage
			// false.
			if (myPage.message != null && myPage.message.length() > 0) {
				makepage = true;
			}

			// With nothing to show, the input record is displayed and the mode moves to the update
			// action's "VK" mode.
			if (myPage.records == null || myPage.records.size() == 0) {
				myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
				myPage.records = myPage.records1;
			}

			// set values for form
			myPage.pageDataTree = new HashMap();
			// hide database fields for the licensed database type

			myPage.pageDataTree.put("hide", "");
			int dbtypeLic =  (Integer)myPage.session.getAttribute("db-type-of-session_licensed");
			
			if (dbtypeLic == 13) {
				myPage.pageDataTree.put("hide", "hide");
			}

			Visitor visitor = getVisitor(myPage.request);
			 	visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);


			myPage.pageDataTree.put("toblank", new EmptyTransform());
			int rows = myPage.records.size();

			RecordBean outputrcdbean = rows > 0 ? (RecordBean) myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
			// Values are formatted only when there is no runtime error, so rejected input is shown
			// exactly as typed.
			outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
			myPage.pageDataTree.put("row", outputrcdbean);


		    // nav object
		    ConditionalNav navObj = new ConditionalNav();
		    navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);

			myPage.pageDataTree.put("page", myPage);

			if (makepage) {
				// make http page
			    PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
				String userSkeleton = _skeleton;
				if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0) userSkeleton = myPage.pageName1;

				StringWriter writer = new StringWriter();

				String path = getServletContext().getRealPath("");
				String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);

	    		// print out the page
				try {
					// An empty page together with a message from makePage is answered with HTTP
					// 500.
					if (msg != null && writer.toString().length() == 0) {
						myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
						return;
					}

					StringBuffer htmlstrbuf = writer.getBuffer();
					// For work_with 1 the page is not sent here; the retrieval page carries it
					// under "maintainer".
					if (myPage.work_with != 1 ) {
						Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response,
									 getServletContext(), myPage.debug);
					}
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				finally {
					cleanup(myPage.request, myPage.response, "M");
				}
			}

			// Session values are saved for action 0 and for actions above 3, never for 1 to 3.
			if (myPage.action < 1 || myPage.action > 3)
				myPage.putValuesToSession();

		}

	}

	//////////////////////////////////////////////////////////////////////
	// You can modify code below
	//////////////////////////////////////////////////////////////////////

	void setSystemValues(HttpServletRequest req, List appfields) {
		CalcUtil util = new CalcUtil();
		String val = "";
	}

	/////////////////////////////////////////////////////////////////
	// Record Bean
	/////////////////////////////////////////////////////////////////

    public static class RecordBean extends SimpleBeanInfo implements Cloneable {
        // necessary fields
        private int rcdindex;
        private String actionMode;

       //RECRD
       private String rls_RECRD;
       private String val_RECRD;
       private String RECRD;
       private String msgRECRD;
       private String RECRD_o;
       //FILRSQ
       private String rls_FILRSQ;
       private String val_FILRSQ;
       private String FILRSQ;
       private String msgFILRSQ;
       private String FILRSQ_o;
       //FILNB
       private String rls_FILNB;
       private String val_FILNB;
       private String FILNB;
       private String msgFILNB;
       private String FILNB_o;
       //FILNM
       private String rls_FILNM;
       private String val_FILNM;
       private String FILNM;
       private String msgFILNM;
       private String FILNM_o;
       //LIBRA
       private String rls_LIBRA;
       private String val_LIBRA;
       private String LIBRA;
       private String msgLIBRA;
       private String LIBRA_o;
       //FILDS
       private String rls_FILDS;
       private String val_FILDS;
       private String FILDS;
       private String msgFILDS;
       private String FILDS_o;
       //CALCULA001
       private String rls_CALCULA001;
       private String val_CALCULA001;
       private String CALCULA001;
       private String msgCALCULA001;
       private String CALCULA001_o;
       // CORETBL
       private String rls_CORETBL;
       private String val_CORETBL;
       private String CORETBL;
       private String msgCORETBL;
       private String CORETBL_o;

        // for data formating
        Page myPage;
        boolean doformat;

        // Constructors
        public RecordBean()
		{}

		public RecordBean(int rcdindex, String actionMode)
		{	this.rcdindex = rcdindex;
			this.actionMode = actionMode;
		}

		/////////////////////////////////////////////////////////////////////
		/////////////////////////////////////////////////////////////////////

		//  properties of rcdindex
		public void setRcdindex(int index)
		{	this.rcdindex = index;
		}

		public int getRcdindex()
		{	return this.rcdindex;
		}

		/**
		 * One-based index for display: row 0 gives 1. Writing rcdindex1 goes through setRcdindex
		 * and stores the value unchanged.
		 */
		public int getRcdindex1()
		{	return this.rcdindex + 1;
		}

		//  properties of actionMode
		public void setActionMode(String mode)
		{	this.actionMode = mode;
		}

		public String getActionMode()
		{	return this.actionMode;
		}


		//  properties of RECRD
		public String getRls_RECRD() {
			return  rls_RECRD;
		}
		/**
		 * rls_ values are never formatted; null is stored as "".
		 */
		public void setRls_RECRD(String value) {
			this.rls_RECRD = value == null ? "" : value;
		}

		public String getVal_RECRD() {
			return  getFormatedValue("RECRD", val_RECRD, true);
		}
		public void setVal_RECRD(String value) {
			this.val_RECRD = beanGet(value);
		}

		public String getRECRD() {
			return getFormatedValue("RECRD", RECRD, false);
		}
		public void setRECRD(String value) {
			this.RECRD = beanGet(value);
		}

		public String getMsgRECRD() {
			return  beanGet(msgRECRD);
		}
		public void setMsgRECRD(String value) {
			this.msgRECRD = beanGet(value);
		}

		public String getRECRD_o() {
			return  beanGet(RECRD_o);
		}
		public void setRECRD_o(String value) {
			this.RECRD_o = beanGet(value);
		}

		//  properties of FILRSQ
		public String getRls_FILRSQ() {
			return  rls_FILRSQ;
		}
		public void setRls_FILRSQ(String value) {
			this.rls_FILRSQ = value == null ? "" : value;
		}

		public String getVal_FILRSQ() {
			return  getFormatedValue("FILRSQ", val_FILRSQ, true);
		}
		public void setVal_FILRSQ(String value) {
			this.val_FILRSQ = beanGet(value);
		}

		public String getFILRSQ() {
			return getFormatedValue("FILRSQ", FILRSQ, false);
		}
		public void setFILRSQ(String value) {
			this.FILRSQ = beanGet(value);
		}

		public String getMsgFILRSQ() {
			return  beanGet(msgFILRSQ);
		}
		public void setMsgFILRSQ(String value) {
			this.msgFILRSQ = beanGet(value);
		}

		/**
		 * Blank becomes "0" so the numeric overload below can parse it. For example, "" gives 0.0
		 * and "12" gives 12.0; non-numeric text throws NumberFormatException.
		 */
		public String getFILRSQ_o() {
			return FILRSQ_o == null || FILRSQ_o.trim().length() == 0 ? "0" : FILRSQ_o;
		}

 		/**
 		 * The int argument only selects this overload and is not read.
 		 */
 		public Double getFILRSQ_o(int flag) {
 		  return new Double(getFILRSQ_o());
 	    }

		public void setFILRSQ_o(String value) {
			this.FILRSQ_o = beanGet(value);
		}

		//  properties of FILNB
		public String getRls_FILNB() {
			return  rls_FILNB;
		}
		public void setRls_FILNB(String value) {
			this.rls_FILNB = value == null ? "" : value;
		}

		public String getVal_FILNB() {
			return  getFormatedValue("FILNB", val_FILNB, true);
		}
		public void setVal_FILNB(String value) {
			this.val_FILNB = beanGet(value);
		}

		public String getFILNB() {
			return getFormatedValue("FILNB", FILNB, false);
		}
		public void setFILNB(String value) {
			this.FILNB = beanGet(value);
		}

		public String getMsgFILNB() {
			return  beanGet(msgFILNB);
		}
		public void setMsgFILNB(String value) {
			this.msgFILNB = beanGet(value);
		}

		public String getFILNB_o() {
			return FILNB_o == null || FILNB_o.trim().length() == 0 ? "0" : FILNB_o;
		}

 		public Double getFILNB_o(int flag) {
 		  return new Double(getFILNB_o());
 	    }

		public void setFILNB_o(String value) {
			this.FILNB_o = beanGet(value);
		}

		//  properties of FILNM
		public String getRls_FILNM() {
			return  rls_FILNM;
		}
		public void setRls_FILNM(String value) {
			this.rls_FILNM = value == null ? "" : value;
		}

		public String getVal_FILNM() {
			return  getFormatedValue("FILNM", val_FILNM, true);
		}
		public void setVal_FILNM(String value) {
			this.val_FILNM = beanGet(value);
		}

		public String getFILNM() {
			return getFormatedValue("FILNM", FILNM, false);
		}
		public void setFILNM(String value) {
			this.FILNM = beanGet(value);
		}

		public String getMsgFILNM() {
			return  beanGet(msgFILNM);
		}
		public void setMsgFILNM(String value) {
			this.msgFILNM = beanGet(value);
		}

		public String getFILNM_o() {
			return  beanGet(FILNM_o);
		}
		public void setFILNM_o(String value) {
			this.FILNM_o = beanGet(value);
		}

		//  properties of LIBRA
		public String getRls_LIBRA() {
			return  rls_LIBRA;
		}
		public void setRls_LIBRA(String value) {
			this.rls_LIBRA = value == null ? "" : value;
		}

		public String getVal_LIBRA() {
			return  getFormatedValue("LIBRA", val_LIBRA, true);
		}
		public void setVal_LIBRA(String value) {
			this.val_LIBRA = beanGet(value);
		}

		public String getLIBRA() {
			return getFormatedValue("LIBRA", LIBRA, false);
		}
		public void setLIBRA(String value) {
			this.LIBRA = beanGet(value);
		}

		public String getMsgLIBRA() {
			return  beanGet(msgLIBRA);
		}
		public void setMsgLIBRA(String value) {
			this.msgLIBRA = beanGet(value);
		}

		public String getLIBRA_o() {
			return  beanGet(LIBRA_o);
		}
		public void setLIBRA_o(String value) {
			this.LIBRA_o = beanGet(value);
		}

		//  properties of FILDS
		public String getRls_FILDS() {
			return  rls_FILDS;
		}
		public void setRls_FILDS(String value) {
			this.rls_FILDS = value == null ? "" : value;
		}

		public String getVal_FILDS() {
			return  getFormatedValue("FILDS", val_FILDS, true);
		}
		public void setVal_FILDS(String value) {
			this.val_FILDS = beanGet(value);
		}

		public String getFILDS() {
			return getFormatedValue("FILDS", FILDS, false);
		}
		public void setFILDS(String value) {
			this.FILDS = beanGet(value);
		}

		public String getMsgFILDS() {
			return  beanGet(msgFILDS);
		}
		public void setMsgFILDS(String value) {
			this.msgFILDS = beanGet(value);
		}

		public String getFILDS_o() {
			return  beanGet(FILDS_o);
		}
		public void setFILDS_o(String value) {
			this.FILDS_o = beanGet(value);
		}

		//  properties of CALCULA001
		public String getRls_CALCULA001() {
			return  rls_CALCULA001;
		}
		public void setRls_CALCULA001(String value) {
			this.rls_CALCULA001 = value == null ? "" : value;
		}

		public String getVal_CALCULA001() {
			return  getFormatedValue("CALCULA001", val_CALCULA001, true);
		}
		public void setVal_CALCULA001(String value) {
			this.val_CALCULA001 = beanGet(value);
		}

		public String getCALCULA001() {
			return getFormatedValue("CALCULA001", CALCULA001, false);
		}
		public void setCALCULA001(String value) {
			this.CALCULA001 = beanGet(value);
		}

		public String getMsgCALCULA001() {
			return  beanGet(msgCALCULA001);
		}
		public void setMsgCALCULA001(String value) {
			this.msgCALCULA001 = beanGet(value);
		}

		public String getCALCULA001_o() {
			return  beanGet(CALCULA001_o);
		}
		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = beanGet(value);
		}

		// properties of CORETBL
		public String getRls_CORETBL() {
			 return  rls_CORETBL;
		}
		public void setRls_CORETBL(String value) {
			 this.rls_CORETBL = value == null ? "" : value;
	   	}

		public String getVal_CORETBL() {
			 return  getFormatedValue("CORETBL", val_CORETBL, true);
		}
		public void setVal_CORETBL(String value) {
			 this.val_CORETBL = beanGet(value);
	 	}

		public String getCORETBL() {
			 return getFormatedValue("CORETBL", CORETBL, false);
	   	}
		public void setCORETBL(String value) {
			 this.CORETBL = beanGet(value);
	  	}

		public String getMsgCORETBL() {
			 return  beanGet(msgCORETBL);
			}
		public void setMsgCORETBL(String value) {
			 this.msgCORETBL = beanGet(value);
		}
		public String getCORETBL_o() {
			 return  beanGet(CORETBL_o);
		}
		public void setCORETBL_o(String value) {
			 this.CORETBL_o = beanGet(value);
		}
	/////////////////////////////////////////////////////////////

        String beanGet(String value)
        {	return value == null ? "" : value;
        }

        /**
         * Lists the bean properties the templates use. A getter or setter renamed without updating
         * this array fails with an Error here.
         */
        @Override
        public PropertyDescriptor[] getPropertyDescriptors()
        {   try {
				// Property types
				PropertyDescriptor pd[] = {
			   //rcdindex
			   new PropertyDescriptor("rcdindex", getClass(), "getRcdindex",
									  "setRcdindex"),
											 //rcdindex1
			   new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1",
			   						  "setRcdindex"),
									 //actionMode
			   new PropertyDescriptor("actionMode", getClass(), "getActionMode",
									  "setActionMode"),
			   //RECRD
			   new PropertyDescriptor("rls_RECRD", getClass(),
									  "getRls_RECRD", "setRls_RECRD"),
			   new PropertyDescriptor("val_RECRD", getClass(),
									  "getVal_RECRD", "setVal_RECRD"),
			   new PropertyDescriptor("RECRD", getClass(), "getRECRD",
									  "setRECRD"),
			   new PropertyDescriptor("RECRD_o", getClass(), "getRECRD_o",
									  "setRECRD_o"),
			   new PropertyDescriptor("msgRECRD", getClass(), "getMsgRECRD",
									  "setMsgRECRD"),
			   //FILRSQ
			   new PropertyDescriptor("rls_FILRSQ", getClass(),
									  "getRls_FILRSQ", "setRls_FILRSQ"),
			   new PropertyDescriptor("val_FILRSQ", getClass(),
									  "getVal_FILRSQ", "setVal_FILRSQ"),
			   new PropertyDescriptor("FILRSQ", getClass(), "getFILRSQ",
									  "setFILRSQ"),
			   new PropertyDescriptor("FILRSQ_o", getClass(), "getFILRSQ_o",
									  "setFILRSQ_o"),
			   new PropertyDescriptor("msgFILRSQ", getClass(),
									  "getMsgFILRSQ", "setMsgFILRSQ"),
			   //FILNB
			   new PropertyDescriptor("rls_FILNB", getClass(),
									  "getRls_FILNB", "setRls_FILNB"),
			   new PropertyDescriptor("val_FILNB", getClass(),
									  "getVal_FILNB", "setVal_FILNB"),
			   new PropertyDescriptor("FILNB", getClass(), "getFILNB",
									  "setFILNB"),
			   new PropertyDescriptor("FILNB_o", getClass(), "getFILNB_o",
									  "setFILNB_o"),
			   new PropertyDescriptor("msgFILNB", getClass(), "getMsgFILNB",
									  "setMsgFILNB"),
			   //FILNM
			   new PropertyDescriptor("rls_FILNM", getClass(),
									  "getRls_FILNM", "setRls_FILNM"),
			   new PropertyDescriptor("val_FILNM", getClass(),
									  "getVal_FILNM", "setVal_FILNM"),
			   new PropertyDescriptor("FILNM", getClass(), "getFILNM",
									  "setFILNM"),
			   new PropertyDescriptor("FILNM_o", getClass(), "getFILNM_o",
									  "setFILNM_o"),
			   new PropertyDescriptor("msgFILNM", getClass(), "getMsgFILNM",
									  "setMsgFILNM"),
			   //LIBRA
			   new PropertyDescriptor("rls_LIBRA", getClass(),
									  "getRls_LIBRA", "setRls_LIBRA"),
			   new PropertyDescriptor("val_LIBRA", getClass(),
									  "getVal_LIBRA", "setVal_LIBRA"),
			   new PropertyDescriptor("LIBRA", getClass(), "getLIBRA",
									  "setLIBRA"),
			   new PropertyDescriptor("LIBRA_o", getClass(), "getLIBRA_o",
									  "setLIBRA_o"),
			   new PropertyDescriptor("msgLIBRA", getClass(), "getMsgLIBRA",
									  "setMsgLIBRA"),
			   //FILDS
			   new PropertyDescriptor("rls_FILDS", getClass(),
									  "getRls_FILDS", "setRls_FILDS"),
			   new PropertyDescriptor("val_FILDS", getClass(),
									  "getVal_FILDS", "setVal_FILDS"),
			   new PropertyDescriptor("FILDS", getClass(), "getFILDS",
									  "setFILDS"),
			   new PropertyDescriptor("FILDS_o", getClass(), "getFILDS_o",
									  "setFILDS_o"),
			   new PropertyDescriptor("msgFILDS", getClass(), "getMsgFILDS",
									  "setMsgFILDS"),
			   //CALCULA001
			   new PropertyDescriptor("rls_CALCULA001", getClass(),
									  "getRls_CALCULA001", "setRls_CALCULA001"),
			   new PropertyDescriptor("val_CALCULA001", getClass(),
									  "getVal_CALCULA001", "setVal_CALCULA001"),
			   new PropertyDescriptor("CALCULA001", getClass(), "getCALCULA001",
									  "setCALCULA001"),
			   new PropertyDescriptor("CALCULA001_o", getClass(), "getCALCULA001_o",
									  "setCALCULA001_o"),
			   new PropertyDescriptor("msgCALCULA001", getClass(), "getMsgCALCULA001",
									  "setMsgCALCULA001"),
			   // CORETBL
			   new PropertyDescriptor("rls_CORETBL", getClass(),
									  "getRls_CORETBL", "setRls_CORETBL"),
			   new PropertyDescriptor("val_CORETBL", getClass(),
			  					  "getVal_CORETBL", "setVal_CORETBL"),
			   new PropertyDescriptor("CORETBL", getClass(), "getCORETBL",
									   "setCORETBL"),
			   new PropertyDescriptor("CORETBL_o", getClass(), "getCORETBL_o",
			  					   "setCORETBL_o"),
			   new PropertyDescriptor("msgCORETBL", getClass(), "getMsgCORETBL",
			  					   "setMsgCORETBL")
			   };
             return pd;
			} catch(IntrospectionException e) {
				throw new Error(e.toString());
			}
        }

        /**
         * Must be called before any formatted getter; getFormatedValue reads myPage.myAppFields.
         */
        void setOption(Page myPage, boolean doformat)
        {
            this.myPage = myPage;
            this.doformat = doformat;
        }

		/**
		 * With doformat false the stored string is returned unchanged.
		 */
		String getFormatedValue(String fldname, String valstr, boolean isfiltervalue)
		{
		    AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
	    	valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
			return valstr;
		}

	    /**
	     * The copy is shallow: it shares myPage with the original.
	     */
	    @Override
	    public Object clone()
			{	try {
					return (RecordBean) super.clone();
				}
				catch(CloneNotSupportedException e) {
					throw new InternalError(e.toString());
				}
			}
    }


    //////////////////////////////////////////////////////////
    // My Page class
	//////////////////////////////////////////////////////////

	public class Page extends MrcPage {
	    Calcs calcs = null;

		/**
		 * app_type 11 builds the retrieval page and 10 the maintainer page; Calcs treats 10 (and
		 * 5) as SQL-calculated.
		 */
		public Page(M70010s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
			this.app = app;
			this.request = request;
			this.response = response;
			this.session = request.getSession();

			userName = app.getVisitor(request).getLoginUser();
			appName = app._appName;

			errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);

			this.app_type = app_type;
			myAppFields = appFields();
			this.actionmode = new ActionMode(this);
			calcs = new Calcs(this);
		}

			public List appFields() {
			return getInitAppFields(app_type);
		}

		List getBlankRecords(int num) {
			List rcdls = new ArrayList();
			for (int i = 0; i < num; ++i) {
				rcdls.add(new RecordBean(i, action_mode));
			}
			return rcdls;
		}

		List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
		    char initMode = 'A';

			// After a successful maintenance the mode is cleared so the default mode applies
			// again.
			if (mt.successful) action_mode = null;
			if (action_mode == null) {
			    actionmode.setDefaultAction_Modes(default_mode);
			    initMode  = default_mode.charAt(0);
			}
			else {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
			    initMode  = action_mode.charAt(0);
			}
			action_mode = actionmode.action_mode;

			// Without a record list, max_rows blank beans are created; given a list, it is used as
			// is.
			if (rcd == null) records = getBlankRecords(max_rows);
			else records = rcd;

			if (rcd != null) records = rcd;
			if (rcd == null) {
			    calcs.doCalcs(records, 0, 0, 0);
			}
			else {
			    // A new Calcs resets constcalsdone, so constant calculations run again for the
			    // given records.
			    calcs = new Calcs(this);
			    calcs.doCalcs(records, 0, 0, 0);
			}
			
			// call the user method
			userMethod2(this,records);
		
			if (rcd == null) setRecordToAppField(records, 0);
			return records;
		}

		/**
		 * Column order follows getInitAppFields. Index 6 (CALCULA001) is skipped because Calcs and
		 * userMethod2 fill it. Each row needs at least 8 columns.
		 */
		public List createRecord(String[][] dataTable) {
			List rcd = new ArrayList();
			for (int i = 0; i < dataTable.length; ++i) {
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
		 * Every record writes into the same field list, so with several records the last one wins.
		 */
		void setRecordToAppField(List rcds, int tovalue) {
			if (rcds == null) return;

			RecordBean rcdbean;

			int size = rcds.size();
			for (int i = 0; i < size; ++i) {
				rcdbean = (RecordBean) rcds.get(i);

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

		List setFieldToRecord(List fields, int fromvalue) {
			RecordBean rcdbean = new RecordBean(0, action_mode);

			rcdbean.setRECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue));
			rcdbean.setRECRD_o(rcdbean.RECRD);
			rcdbean.setFILRSQ(MrcMethod.getAppFieldValue(fields, "FILRSQ", fromvalue));
			// Numeric fields keep a numeric string in their _o value; text fields copy the raw
			// input.
			rcdbean.setFILRSQ_o(MrcMethod.getNumericString(fields, "FILRSQ", rcdbean.FILRSQ, ""));
			rcdbean.setFILNB(MrcMethod.getAppFieldValue(fields, "FILNB", fromvalue));
			rcdbean.setFILNB_o(MrcMethod.getNumericString(fields, "FILNB", rcdbean.FILNB, ""));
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
		 * Filter bean: rls_ takes the relation part (flag 2) and val_ takes the value (flag 1).
		 * The display and _o values then mirror val_.
		 */
		List setFilterToRecord(List fields, int fromvalue) {
			RecordBean rcdbean = new RecordBean(0, null);

			rcdbean.setRls_RECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue, 2));
			rcdbean.setVal_RECRD(MrcMethod.getAppFieldValue(fields, "RECRD", fromvalue, 1));
			rcdbean.setRECRD(rcdbean.val_RECRD);
			rcdbean.setRECRD_o(rcdbean.val_RECRD);
			rcdbean.setRls_FILRSQ(MrcMethod.getAppFieldValue(fields, "FILRSQ", fromvalue, 2));
			rcdbean.setVal_FILRSQ(MrcMethod.getAppFieldValue(fields, "FILRSQ", fromvalue, 1));
			rcdbean.setFILRSQ(rcdbean.val_FILRSQ);
			rcdbean.setFILRSQ_o(MrcMethod.getNumericString(fields, "FILRSQ", rcdbean.val_FILRSQ, ""));
			rcdbean.setRls_FILNB(MrcMethod.getAppFieldValue(fields, "FILNB", fromvalue, 2));
			rcdbean.setVal_FILNB(MrcMethod.getAppFieldValue(fields, "FILNB", fromvalue, 1));
			rcdbean.setFILNB(rcdbean.val_FILNB);
			rcdbean.setFILNB_o(MrcMethod.getNumericString(fields, "FILNB", rcdbean.val_FILNB, ""));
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

		void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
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
		 * Copies each _o value into the display value. A blank FILRSQ or FILNB shows as "0"
		 * through its getter.
		 */
		void setRecordsToDisplay(List records) {
			if (records == null) return;

			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				RecordBean rcdbean = (RecordBean) iter.next();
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

	//////////////////////////////////////////////////////////
	// Calculations
	//////////////////////////////////////////////////////////
	class Calcs {
		Page myPage;
		boolean sqlcal_isCalc;
		boolean constcalsdone;
		CalcUtil util = new CalcUtil();

			//calculation fields
			String CALCULA001 = "";

		public Calcs(Page myPage) {
			this.myPage= myPage;

			if (myPage.app_type == 10 || myPage.app_type == 5) {
				sqlcal_isCalc = true;
			}
		}

		void initCalcs() {
		}

		void doCalcs(List rcd, int f1, int f2, int f3) {
			if (f1 == 0) setConstantCalcs();
			if (f2 == 0) setCalcsToRecord(rcd);
			myPage.setRecordToAppField(rcd, f3);
		}

		/**
		 * constcalsdone makes this run once per Calcs instance, however many times doCalcs is
		 * called.
		 */
		void setConstantCalcs() {
			String calcValStr = "";

			// most important: to avoid repeating while using arrayrcdbean
			if (constcalsdone) return;
			constcalsdone = true;

			if ((_apptype == 5 && myPage.action_mode != null && myPage.action != 0) ||
				(_apptype == 9 && (myPage.action == 9 || (myPage.action_mode != null && (myPage.action == 0 || myPage.action == 7 || myPage.action == 8))))) {
				List rcd = null;
			}
			else {
				Object o = null;
			}

		}

			/**
			 * Resets CALCULA001_o on every row before userMethod2 sets the hide/show value.
			 */
			void setCalcsToRecord(List records) {
				List rcdList = null;

				// from disk to web page
				Iterator iter = records.iterator();
				while (iter.hasNext()) {
					RecordBean row = (RecordBean) iter.next();

					rcdList = new ArrayList();
					rcdList.add(row);

	// CALCULA001
	CALCULA001 = "";

	CALCULA001 = util.htmlChar(CALCULA001);
	row.setCALCULA001_o(CALCULA001);
				}
			}

			void setCalcsFromRecord(List records) {
				// from web page to disk
				Iterator iter = records.iterator();
				while (iter.hasNext()) {
					RecordBean bean = (RecordBean) iter.next();
				}
			}
	}

	void setAppAttr() {
		//SQL-Field
		String sqlFile = "GARTANIA.FENNELIN01 T01";
		boolean hasJoinFile = false;
		String [] sqlJoinFile = null;
		String [] sqlJoins = null;
		String sqlJoinType = null;
		String [] logicals = new String[]{};
		String [] logicalFields = new String[]{};
		String [][] sqlWhere = null;

		// The base file is at index 0 and join files follow from index 1.
		sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);

		if (sqlJoinFile != null) {
			for (int i = 0; i < sqlJoinFile.length; ++i) {
				sqlFiles.add(i + 1, sqlJoinFile[i]);
			}
		}

		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
		theAppFields = getInitAppFields(_apptype);
	}

	List getInitAppFields(int app_type) {
		List appflds = new ArrayList();
		AppField fld = null;
		int dbType = _appConfig.dbtype;

		// add fields, required information has filled in
		fld = new AppField(dbType, app_type, 1, 0, "RECRD", "RECRD", "Record Format", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		fld.setKey(1, "ASC", null, null);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 1, "FILRSQ", "FILRSQ", "File number resequence", "", "####", 5, 5, "00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 2, "FILNB", "FILNB", "File Number", "", "####", 5, 5, "00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 3, "FILNM", "FILNM", "File Name", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 4, "LIBRA", "LIBRA", "Library", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 5, "FILDS", "FILDS", "File Description", "", "", 30, 30, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		// CALCULA001 is a calculated "hide/show" field and is not stored with the others.
		fld = new AppField(dbType, app_type, 0, 6, "CALCULA001", "CALCULA001", "hide/show", "", "", 10, 10, "  ", "O", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
		fld.setCalc(false, false, true, "Regular Calc", "exp", "N");
		appflds.add(fld);

		fld = new AppField(dbType, app_type, 1, 7, "CORETBL", "CORETBL", "Core Table", "", "", 1, 1, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);

		addLogicals(appflds);

		return appflds;
	}
	
	/*
	 * Sets the hide/show value of each record through the extension object.
	 */
	
	private boolean userMethod2(Page myPage, List rcdList) {
		return userMethod2(myPage, rcdList, 0, null);
	}
	
	/**
	 * The parameter arrays are reused for every row, and both entries are refilled before each
	 * call. The extension object may change paramValues, and whatever the arrays hold afterward is
	 * written back to the row, even after an exception.
	 */
	private boolean userMethod2(Page myPage, List rcdList, int ifunc, String sfunc) {
		boolean result = true;
		if (rcdList == null) return result;
		String[] fieldNames = new String[2];
		String[] paramNames = new String[2];
		String[] paramValues = new String[2];

		M70010ExtObj extObj = new M70010ExtObj(); 
	
		Iterator iter = rcdList.iterator();
		while (iter.hasNext()) {
			RecordBean rcdbean = (RecordBean) iter.next();
			
			// set parameters
			fieldNames[0] = "RECRD";
		    paramNames[0] = "TABLENAME";
		    paramValues[0] = "" + rcdbean.getRECRD_o();
			fieldNames[1] = "CALCULA001";
		    paramNames[1] = "HIDESHOW";
		    paramValues[1] = "" + rcdbean.getCALCULA001_o();
		    
		    // One connection per row, always closed in finally.
		    Connection objconn = MrcConnection.getConnection(myPage.dsName);
		    
		    try {
		    	extObj.getShowHide(myPage.getDbType(), myPage.getWorkLib(), myPage.getRequest(), 
		    					   myPage.getDataSourceName(), objconn, paramValues); 
		    }
		    catch (Exception e) {
		       	e.printStackTrace();
		    }
		    finally {
		      	myPage.colseConnection(objconn, 0);
		    }
		    
		    rcdbean.setRECRD_o(paramValues[0]);
		    rcdbean.setCALCULA001_o(paramValues[1]);

		}
		return result;
	}
	
	/*
	 * Deletes the table of each deleted record.
	 */
	
	private boolean userMethod1(Page myPage, List rcdList) {
		return userMethod1(myPage, rcdList, 0, null);
	}
	
	/**
	 * Calls deleteTable once per record, using that record's RECRD as the table name.
	 */
	private boolean userMethod1(Page myPage, List rcdList, int ifunc, String sfunc) {
		boolean result = true;
		if (rcdList == null) return result;
		String[] fieldNames = new String[1];
		String[] paramNames = new String[1];
		String[] paramValues = new String[1];

		MRCWRKF wrkFile = new MRCWRKF();
	
		Iterator iter = rcdList.iterator();
		while (iter.hasNext()) {
			RecordBean rcdbean = (RecordBean) iter.next();
			
			// set parameters
			fieldNames[0] = "RECRD";
		    paramNames[0] = "TABLE";
		    paramValues[0] = "" + rcdbean.getRECRD_o();
		    
		    wrkFile.deleteTable(myPage.getRequest(), paramValues);
		    
		    rcdbean.setRECRD_o(paramValues[0]);
			
		}
		return result;
	}	

}
