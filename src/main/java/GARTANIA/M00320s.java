/*
 * Serves one web screen over table GARTANIA.MRCSEC3 with two key fields, USERROLE and OPTID, in
 * both list and single-record maintain forms. Each GET or POST first lets appInit reload
 * configuration when asked, then builds a retrieval Page (type 11) and a maintainer Page (type
 * 10). The retrieval page's work_with value picks whether MyMaintainer, MyRetrieval or both run.
 * Page converts between the AppField list and RecordBean rows, and each renderer fills a
 * FreeMarker data tree for PageMaker. The flags reloaded, forPreview and firstimeload live on the
 * servlet instance, so every request shares them.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.Embedded;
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
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00320s extends MrcWebApp {


	private Logger log = LogManager.getLogger(M00320s.class);

	/**
	 * Set to true whenever appInit reloads configuration; the renderers then pass preview mode 2
	 * to makePage when the page's own preview value is 0.
	 */
	private boolean reloaded = false;
	/**
	 * When true, appInit takes the app configuration from the design file path instead of
	 * WEB-INF/classes.
	 */
	private boolean forPreview = false;

	@Override
	public void init() throws ServletException {
		super.init();

		// Makes the first request run the full appInit and, in doGet, take the redirect branch for
		// work_with 1 and 2.
		firstimeload = true;		

	}



	/**
	 * Reloads configuration only on the first request, or when the request carries a nonzero
	 * "init" or "preview" parameter. Otherwise it returns at once, because both flags were cleared
	 * just above and the else-if test is then true. Example: ?init=1 reloads; a plain later
	 * request keeps the loaded config.
	 */
	void appInit(HttpServletRequest request, HttpServletResponse response) {

		forPreview = false;
		reloaded = false;

		if (!firstimeload && MrcMethod.getParamValue(request, "init", 0)==0) {
			if (MrcMethod.getParamValue(request, "preview", 0)!=0) {
				forPreview = true;
			} else if (!reloaded && !forPreview) {

				return;
			} 
		}
		// Marks this request as reloaded, which later turns a page preview of 0 into mode 2 for
		// makePage.
		reloaded = true;
	
		log.info("initialize... ");

		_apptype = 9; 
		_appName = "M00320"; 	
		_appNumber = 320;	
		_library="GARTANIA"; 
		// With the values above, _prefix becomes "GARTANIA_M00320".
		_prefix = _library + "_" + _appName;		
		
		_context = getServletContext();
		
		// _realPath and _appPath both start as the WEB-INF/classes folder; only a preview request
		// moves _appPath.
		String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");
		
		if (forPreview) {
			_appPath = MrcMethod.getDesignFilePath(this.getServletContext().getRealPath(""), null);
		} 
		
		// Gets the shared servlet config file name under _realPath and the app file "M00320p.xml"
		// under _appPath; a failure is reported through _appConfig.errorMsg, which doGet checks.
		_appConfig = this.getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);
		
	
		// Must follow getConfiguration because getInitAppFields, called from setAppAttr, reads
		// _appConfig.dbtype.
		setAppAttr();
		this.initialization(_appConfig, false, false);
		log.info("initialization of " + _appName + " completed.");
	}	
	

	//******************************************************************************
	/**
	Desc: Entry Point of the class
	Parameters:
		Servlet request
		Servlet response
	return void
	*/
	//******************************************************************************
	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, java.io.IOException {

		// POST and GET share one path, so either method accepts the same parameters.
		doGet(req, res);
	}
	//******************************************************************************

	//******************************************************************************
	/**
	Desc: Entry Point of the class
	Parameters:
		Servlet request
		Servlet response
	return void
	*/
	//******************************************************************************
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, java.io.IOException {


			appInit(request, response);	
			log.info("=====> " + _library + "/" + _appName + " starts...");

			// A configuration error stops the request with HTTP 500 before any Page is built.
			if (_appConfig.errorMsg != null) {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg );
				return;
			}
			// Retrieval page, app_type 11; its work_with value decides the dispatch below.
			Page retPage = new Page(this, request, response, 11);

			retPage.getActionBySession1(request, firstimeload);
			retPage.setProperties(request,  response);
			// When tryToLogin returns true, the response has already been handled and nothing else
			// may be written.
			if (retPage.tryToLogin(request, response, retPage)) {
				return;
			}

			MyRetrieval ret = new MyRetrieval();

			// AJAX dropdown requests are answered by the retrieval path alone, without building a
			// maintainer page.
			if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) {
				ret.doRetireval(retPage, null);
				return;
			}
	
			// Maintainer page, app_type 10, with its own field list and action state read from the
			// request and session.
			Page mntPage = new Page(this, request, response, 10);

			mntPage.getActionBySession(request, firstimeload);
			mntPage.setProperties(request, response);
			if (Embedded.isEmbedded()) {
				Visitor visitor = getVisitor(request);
				// retPage.app is this servlet, so this overwrites the shared _appConfig.dbtype for
				// later requests too.
				retPage.app._appConfig.dbtype = visitor.getDbtypeLicensed();
			}

			MyMaintainer mnt = new MyMaintainer();

			// work_with 0 runs only the maintainer, with page name M00320m.html and makepage true.
			if (retPage.work_with == 0) {
				mntPage.pageName1 = _appName + "m.html";
				mnt.doMaintainer(mntPage, true);				
			} else if (retPage.work_with == 1) {
				if (mntPage.action == 55 || mntPage.action_mode != null) {
					if (firstimeload) {
						MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
						return;
					}
					retPage.action = 9;
					retPage.setRefreshProperties();
				}
				// makepage is false here, so the maintainer's page tree is only handed to
				// doRetHTML under the "maintainer" key.
				mnt.doMaintainer(mntPage, false);				
				ret.doRetireval(retPage, mntPage);
			} else if (retPage.work_with == 2) {
				// work_with 2 shows either the maintainer or the list, never both; makepage is
				// true unless the action is 55.
				if (mntPage.action == 55 || mntPage.action_mode != null) {
					if (firstimeload) {
						MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
						return;
					}
					mnt.doMaintainer(mntPage, (mntPage.action != 55));				
				} else {
					ret.doRetireval(retPage, mntPage);
				}
			} else if (retPage.work_with == 3) {
					// work_with 3 is list only.
					ret.doRetireval(retPage, null);
			}
			if (firstimeload) {
				// Early returns above skip this, so the flag stays set until a request reaches the
				// end of doGet.
				firstimeload = false;
			}
		
	}
	//******************************************************************************
	//******************************************************************************
	/**
	Desc: Parent of all the retrieval related functions
	*/
	//******************************************************************************
	class MyRetrieval {
	
		public MyRetrieval() {
		}
		
		/**
		 * When retResetNew reports bad input and no runtime message is set yet, the loop stores
		 * "desc: editError" for each failing field, so the last one wins. Example: both fields
		 * fail, so the message starts "Menu Option ID: ". Otherwise the query runs. The page is
		 * rendered in both cases.
		 */
		void doRetireval(Page retPage, Page mntPage) {
			if (retResetNew(retPage)) {
				if (retPage.errMsg.getRuntimemsg().length() == 0) {
					for (int i=0; i<retPage.myAppFields.size(); i++) {
						AppField fld= (AppField) retPage.myAppFields.get(i);
						if (fld.editError != null && fld.editError.length() > 0) {
							retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError); 
						}
					}
				}
			} else {
				init_Query(retPage);
			}
			doRetHTML(retPage, mntPage);
		}//end of doRetireval

		/**
		 * Only action 0 reads and checks user input. It fills records1 and filterRecord1 from
		 * value slot 1, then runs the full check only if the smart-link check passed. Any other
		 * action leaves inputOK true, so the method returns false. The return is true when input
		 * failed.
		 */
		boolean retResetNew(Page myPage) {

			myPage.inputOK = true;
			myPage.gotoQuery = true;
	
			if ( 
				myPage.action == 0) {

					myPage.get_SetUserInputValues1(0);
					
					// doRetHTML reads element 0 of records1 and filterRecord1, so on actions other
					// than 0 they must already hold a record.
					myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
					myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
					myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
					
					if (myPage.inputOK) {
						myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
					}
			}
			return !myPage.inputOK;
		}//end of retResetNew

		/**
		 * Runs the retrieval and turns its result code into records. Code 4 builds beans from the
		 * data table, code 5 clears them, and code 6 sends the AJAX answer and returns early. The
		 * Retrieval is destroyed in finally in every case.
		 */
		void init_Query(Page myPage) {

			Retrieval rtrvl = new Retrieval(myPage);

			try {
				if (!myPage.gotoQuery) {
					myPage.records = null;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				} else {
					if (myPage.action == 0) {
						// Field work values come from slot 2 only for a fresh search (action 0);
						// other actions reuse what the fields already hold.
						rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
					}
					myPage.prepareToStartRetrieval(rtrvl);
					String dataTable[][] = null;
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
							// the AJAX answer is already sent
							MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
							// Returning here skips setRecordsToDisplay, since the AJAX answer has
							// already been written.
							return;
						default:
							break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
			} finally {
				rtrvl.destroy();
				rtrvl = null;
			}

			// Copies each bean's _o value into its display value; a null list is left alone.
			myPage.setRecordsToDisplay(myPage.records);

		}//end of init_Query
	
		void doRetHTML(Page myPage, Page mntPage) {
		
			// AJAX
			if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
				if (!myPage.ajaxStopped) {
					MrcMethod.sendBackToAjax(myPage, null, 1);
				}
				return;
			} 
	
			myPage.setButtonView();
			myPage.message = myPage.errMsg.getRuntimemsg();
			
			if (myPage.records == null || myPage.records.size() == 0)  {
				// An empty list stands in for null so the loop and "table_rows" always get a list.
				myPage.records = new ArrayList();
			}
					
			myPage.pageDataTree = new HashMap();		
			
			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null); 

			Visitor visitor = getVisitor(myPage.request);
		
			visitor.setUser((visitor.getLoginUser() == null)?"":visitor.getLoginUser());

			
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());
			
			// Example: with 3 records, "row0" is bean 0 and "row" is bean 2; with none, "row" is
			// set to the link bean further down.
			int rows = myPage.records.size();

			RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
			// Search and link beans are not formatted (doformat false); only table rows are
			// formatted below.
			searchBean.setOption(myPage, false);

			RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
			slinkBean.setOption(myPage, false);

			List RecordBeanList = new ArrayList();	
			for(int i=0; i<rows; i++) {
				// 0. get bean
				RecordBean tableBean = (RecordBean)myPage.records.get(i);
				// setOption must come before the template reads a value, because getFormatedValue
				// uses the bean's myPage.
				tableBean.setOption(myPage, true); 
				RecordBeanList.add(tableBean);

				if (i == 0) {
					myPage.pageDataTree.put("row0", tableBean);
				}

				if (i == rows - 1) {
					myPage.pageDataTree.put("row", tableBean);
				}
			}

			HttpSession session = myPage.request.getSession();
			Boolean isUpgradedMenuing = (Boolean) session.getAttribute("menu-version-2");
			String menuUpgraded = "false";
			// Objects.equals treats a missing (null) session attribute as false, so the template
			// always gets the string "true" or "false".
			if (Objects.equals(isUpgradedMenuing, true)) {
				menuUpgraded = "true";
			}

			myPage.pageDataTree.put("upgradedMenu", menuUpgraded);

			myPage.pageDataTree.put("search", searchBean);
			myPage.pageDataTree.put("link", slinkBean);
			if (rows == 0) {
				myPage.pageDataTree.put("row", slinkBean);
			}
			
			myPage.pageDataTree.put("table_rows", RecordBeanList); 
			myPage.pageDataTree.put("page", myPage);

			if (mntPage != null) {
				// copy error messages...
				myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
				myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
			
				mntPage.errMsg = myPage.errMsg;
				myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
			}

			PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);

				
			String userSkeleton = _skeleton;

			if (myPage.pageName != null && myPage.pageName.trim().length() > 0) {
				// A page name set on the page overrides the default _skeleton template.
				userSkeleton = myPage.pageName;
			}

			StringWriter writer = new StringWriter();
			String path = M00320s.this.getServletContext().getRealPath("");
			// Preview argument: if this request reloaded and the page's preview is 0 it is 2;
			// otherwise it is the page's preview value.
			pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, (reloaded && myPage.preview == 0)?2:myPage.preview); 

			try {		
				StringBuffer htmlstrbuf = writer.getBuffer();				
				Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
			} catch (IOException e) {
				e.printStackTrace();
			
			} finally {
				// cleanup runs even when sending the page failed.
				M00320s.this.cleanup(myPage.request, myPage.response, "M");
			}
			// A refresh (action 9) does not store values back into the session.
			if (myPage.action != 9) {
				myPage.putValuesToSession1();
			}
		}//end of doRetHTML
		
	}// end of MyRetrieval
	
	//******************************************************************************
	//******************************************************************************
	/**
	Desc: Parent of all the maintainer related functions
	*/
	//******************************************************************************
	class MyMaintainer {
		/** flag to indicate make the page or not */
		private boolean makepage;
		/**
		Desc: "Empty" constructor.  Does nothing
		*/
		public MyMaintainer() {
		}
		/**
		Desc: Process the display based on action and action mode,
				access abilities.
		Parameters: 
					Page object
		*/
		void doMaintainer(Page myPage, boolean makepage) {
		
			// Stored per call; doHTML may force it to true when there is a message to show.
			this.makepage = makepage;
			boolean hasErrMsg = false;	

			// initial settings...
			myPage.max_rows = 1;
		

				try {
					// first, check for action and action_mode
					if (myPage.action_mode == null) {
						// Without an action mode, the action comes from the pressed button,
						// defaulting to 0.
						myPage.action = ActionButton.getAction(myPage.request, 0); 

					} else if ((myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1)){
						// A second mode character '_' or a smart link forces view (action 0).
						myPage.action = 0; 
						
					} else if (myPage.action != 3) {
						// update mode
						myPage.action = ActionButton.getAction(myPage.request, 55);
					}

					// One-step handling: an add mode becomes "AUR" with action 55 in one pass.
					// Other modes first fetch with mode+"VK" and action 0, then update with
					// mode+"UR". Example: action_mode "CUR" runs "CVK", then "CUR".
					if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
						char mode = myPage.action_mode.charAt(0);
						if (mode == 'A' || mode == 'a') {
							myPage.action_mode = "AUR";
							myPage.action = 55;

							hasErrMsg = resetNew(myPage);
							if (!hasErrMsg) {
								//**	db get calling
								init_Query_Update(myPage);						
							}
						} else {
							myPage.action_mode = mode + "VK";
							myPage.action = 0;
							hasErrMsg = resetNew(myPage);
							if (!hasErrMsg) {
								//**	db get calling
								init_Query_Update(myPage);	
								// The reference test passes only when the fetch replaced records
								// with a new list; branches that fall back to records1 skip the
								// update pass.
								if (myPage.records != null && myPage.records != myPage.records1) {					
									myPage.action_mode = mode + "UR";
									myPage.action = 55;
									hasErrMsg = resetNew(myPage);
									if (!hasErrMsg) {
										//**	db get calling
										init_Query_Update(myPage);						
									}										
								}		
							}
						}
					} else {
						hasErrMsg = resetNew(myPage);
						if (!hasErrMsg) {
							//**	db get calling
							init_Query_Update(myPage);						
						}
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
					// Any exception is treated as an input error, so the user's own values are
					// shown again.
					hasErrMsg = true;
					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
				}
				finally {

					// After a redirect the response is committed, so neither error display nor
					// doHTML runs.
					if (!myPage.redirected) {						
						if (hasErrMsg) {
							
							// Field edit errors are copied onto the input bean, and that bean
							// becomes the displayed record.
							myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
							myPage.records = myPage.records1;

							// if there is any error in input
							if (myPage.errMsg.getRuntimemsg().length() == 0) {
								// A generic message is set only when no field set a runtime
								// message, so the page never shows an error state without text.
								myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found"); 
							}
						}	
							try {
								doHTML(myPage);
							} catch (Exception e) {
								e.printStackTrace();
								MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
							}				
					}					
				}		
		}//end of doMaintainer
		//****************************************************************************************
		/**
		Desc: for mode switch, reset the status from add, update, delete to add
		*/
		boolean resetNew(Page myPage) {
		
			myPage.prepareToStartMaintainer();
			int counter = myPage.get_SetUserInputValues();
			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
			myPage.inputOK = true;
			myPage.gotoQuery = true;
			
			// do validity check...
			if (myPage.action == 0 || myPage.action > 3) {
				if (myPage.action_mode != null && !myPage.switch_mode) {
					if (myPage.action_mode.startsWith("A")) {
						
						if (myPage.action_mode.startsWith("AUR")) {
							// The non-short-circuit & runs both checks, so key and non-key fields
							// all get their edit errors in one pass.
							myPage.inputOK =  validityCheck(myPage, true) & validityCheck(myPage, false);
						} 
					} else if (myPage.action_mode.endsWith("VK")) {
						myPage.inputOK = validityCheck(myPage, true);
						
					} else if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) {
						 myPage.inputOK = validityCheck(myPage, false);
					}				
				} else if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
					// In switch mode the non-key check runs only when the key check passed.
					myPage.inputOK = validityCheck(myPage, true);
					if (myPage.inputOK) {
						myPage.inputOK = validityCheck(myPage, false);
					}
				}
			}
			
			return !myPage.checkAccessibility();		
		}//end of resetNew		
		//******************************************************************************
		//******************************************************************************
		void init_Query_Update(Page myPage) {
			Maintainer mt = new Maintainer(myPage);
			try {
				if (myPage.gotoQuery) {
					if (myPage.action_mode == null || myPage.action == 3 || 
							(!myPage._queryto_update && myPage.switch_mode)) {
						myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);

					} else {
				
						if (myPage.one_step || !myPage.action_mode.startsWith("AVK")) {

							mt.setFieldDBWorkValue(myPage.myAppFields);
							myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
							if (myPage.action > 3) {
																
							}
							String dataTable[][] = null;
							int result = mt.process();						
							myPage.sqlStatement = mt.stmtStr.clone();

							switch (result) { 
								case 0:
									// Result 0 is success. It may redirect by mode letter, or, for
									// work_with 2 with debug below 2, redirect to the list with
									// refresh=1. Otherwise it resets to initialized blank records.
									if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
										myPage.redirected = true;
										return;
									}
									myPage.actionmode.setAction_Modes(myPage.action, "VK");
									if (myPage.work_with == 2 && myPage.debug < 2) {
										String url = _library + "." + _appName + "s?refresh=1";
										MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
										return;
									} else {
										dataTable = mt.getRecords();	
										myPage.records = myPage.getInitializedRecords(mt, null, false);	
									}
																												
								break;
								case 1:
									// Result 1 falls back to view-key mode and shows the user's
									// input.
									myPage.actionmode.setAction_Modes(myPage.action, "VK");
									myPage.records = myPage.records1;
									break;
								case 2:

									myPage.records = myPage.records1;	
									break;
								case 3:
									// Result 3 switches both the maintainer and the page to view
									// (action 0) and reprocesses; records are replaced only if
									// that second run returns 4.
									mt.action = 0;
									myPage.action = 0;
									//switch action mode to view mode
								
									if (mt.process() != 4) {
										break;
									}
									dataTable = mt.getRecords();
									myPage.records = myPage.createRecord(dataTable);	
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
						} else {
					
							myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
						}
							
					}
				} else {
					myPage.records = myPage.records1;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}
			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);

			} finally {
				// The Maintainer is destroyed even after an early return or an exception.
				mt.destroy();
				mt = null;
			}

			// Skipped after a redirect return, because it follows the finally block.
			myPage.setRecordsToDisplay(myPage.records);


		}//end of init_Query_Update
		//******************************************************************************
		//******************************************************************************
		boolean validityCheck(Page myPage, boolean keyOnly) {
			boolean inputOK = true;
			if (keyOnly) {		
				inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
			} else {	
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
			}
			return inputOK;
		}//end of validityCheck
		
		void doHTML(Page myPage) {
			
			myPage.message = myPage.errMsg.getRuntimemsg();	
			
			// for ajax-maintainer
			String msg0 = myPage.message;

			// AJAX maintainer reply: when there is a message and the page name contains "app", the
			// body is just "msg=" plus the text. Example: "msg=Invalid Input Found". It returns
			// without building a page or saving to the session.
			if (msg0.trim().length() > 0 && myPage.pageName1.contains("app")) {
				try {
					PrintWriter pw = myPage.response.getWriter();
					myPage.response.setContentType("text/html");
					String text = "msg=" + msg0;

					pw.println(text);
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
			if (myPage.message != null && myPage.message.length() > 0) {
				// A message forces page building even when the caller passed false, so the error
				// is rendered.
				makepage = true;				
			} 	
			
					
			if (myPage.records == null || myPage.records.size() == 0)  {
				// go back to original input
				myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
		
				myPage.records = myPage.records1;	
							
			}
				
				myPage.pageDataTree = new HashMap();		
			
				ConditionalNav navObj = new ConditionalNav();
				navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null); 
				
				

				Visitor visitor = getVisitor(myPage.request);
			
				visitor.setUser((visitor.getLoginUser() == null)?"":visitor.getLoginUser());

				
				myPage.pageDataTree.put("visitor", visitor);
				myPage.pageDataTree.put("toblank", new EmptyTransform());
			
				HttpSession session = myPage.request.getSession();
				Boolean isUpgradedMenuing = (Boolean) session.getAttribute("menu-version-2");

				String menuUpgraded = "false";
				if (Objects.equals(isUpgradedMenuing, true)) {
					menuUpgraded = "true";
				}

				myPage.pageDataTree.put("upgradedMenu", menuUpgraded);
				M00330s.setRoles(myPage.request, "M00320", myPage.pageDataTree, isUpgradedMenuing, visitor);
			
				int rows = myPage.records.size();

				// With zero rows, a blank bean (index 0, current mode) is used. Values are
				// formatted only when there is no runtime error, so bad input is shown as typed.
				RecordBean outputrcdbean = (rows > 0)?(RecordBean)myPage.records.get(0):new RecordBean(0, myPage.action_mode);
				outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
			
				myPage.pageDataTree.put("row", outputrcdbean);				
				myPage.pageDataTree.put("page", myPage);
				if (makepage) {
					
					PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
				
					String userSkeleton = _skeleton;

					if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0) {
						userSkeleton = myPage.pageName1;
					}

					StringWriter writer = new StringWriter();

					String path = M00320s.this.getServletContext().getRealPath("");
					String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, (reloaded && myPage.preview == 0)?2:myPage.preview); 


					try {
						// makePage's message is treated as fatal only when nothing was written,
						// and then answered with HTTP 500.
						if (msg != null && writer.toString().length() == 0) {
							myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg );
							return;
						}

						StringBuffer htmlstrbuf = writer.getBuffer();
						

				
					//	>> write html page
					
						if (myPage.work_with != 1) {
							Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
						}
					
					} catch (IOException e) {
						e.printStackTrace();
					
					}	
					finally
					{
						M00320s.this.cleanup(myPage.request, myPage.response, "M");
					}
				}
				// Values are kept in the session for actions 0 and above 3. Example: 0 or 55
				// saves, 2 does not.
				if (myPage.action < 1 || myPage.action > 3) {
					// keep values when except view mode
					myPage.putValuesToSession();	
				}
						
				
			
		}//end of doHtml
	}//end of MyMaintainer
	/**
	* bean for maintainer
	*/
	public static class RecordBean extends SimpleBeanInfo implements Cloneable {
		/** current array index */
		private int rcdindex;
		/** current action mode */
		private String actionMode;

		/**
		 * Per field there are five values: rls_ and val_ (filter slots 2 and 1), the display
		 * value, msg (edit error), and _o (stored or original value).
		 */
		private String rls_USERROLE;
		private String val_USERROLE;
		private String USERROLE;
		private String msgUSERROLE;
		private String USERROLE_o;
		private String rls_OPTID;
		private String val_OPTID;
		private String OPTID;
		private String msgOPTID;
		private String OPTID_o;

		Page myPage;
		boolean doformat;

		public RecordBean() {
		}

		/**
		 * rcdindex is the row's 0-based position; actionMode is copied from the page when the bean
		 * is made.
		 */
		public RecordBean(int rcdindex, String actionMode) {
			this.rcdindex = rcdindex;
			this.actionMode = actionMode;
		}
		//************************************************************************
		public void setRcdindex(int rcdindex) {
			this.rcdindex = rcdindex;
		}
		public int getRcdindex() {
			return this.rcdindex;
		}
		public int getRcdindex1() {
			// 1-based row number for display: index 0 gives 1.
			return this.rcdindex + 1;
		}
		public void setActionMode(String actionMode) {
			this.actionMode = actionMode;
		}
		public String getActionMode() {
			return this.actionMode;
		}		
		//************************************************************************
		public String getRls_USERROLE() { 
			return this.rls_USERROLE; 
		}
		public void setRls_USERROLE(String value) {
			// rls_ setters turn null into "", but their getters return the field raw, so a bean
			// never set still yields null.
			this.rls_USERROLE = (value == null)? "":value;
		}
		public String getVal_USERROLE() {
			// Value getters pass through getFormatedValue, which needs setOption to have been
			// called first.
			return getFormatedValue("USERROLE", this.val_USERROLE, true);
		}
		public void setVal_USERROLE(String value) {
			this.val_USERROLE = beanGet(value);
		}
		public String getUSERROLE() {
			return getFormatedValue("USERROLE", this.USERROLE, false);
		}
		public void setUSERROLE(String value) {
			this.USERROLE = beanGet(value);
		}
		public String getMsgUSERROLE() {
			return beanGet(this.msgUSERROLE);
		}
		public void setMsgUSERROLE(String value) {
			this.msgUSERROLE = beanGet(value);
		}
		public String getUSERROLE_o() {
			return beanGet(this.USERROLE_o);
		}
		public void setUSERROLE_o(String value) {
			this.USERROLE_o = beanGet(value);
		}
		public String getRls_OPTID() { 
			return this.rls_OPTID; 
		}
		public void setRls_OPTID(String value) {
			this.rls_OPTID = (value == null)? "":value;
		}
		public String getVal_OPTID() {
			return getFormatedValue("OPTID", this.val_OPTID, true);
		}
		public void setVal_OPTID(String value) {
			this.val_OPTID = beanGet(value);
		}
		public String getOPTID() {
			return getFormatedValue("OPTID", this.OPTID, false);
		}
		public void setOPTID(String value) {
			this.OPTID = beanGet(value);
		}
		public String getMsgOPTID() {
			return beanGet(this.msgOPTID);
		}
		public void setMsgOPTID(String value) {
			this.msgOPTID = beanGet(value);
		}
		public String getOPTID_o() {
			return beanGet(this.OPTID_o);
		}
		public void setOPTID_o(String value) {
			this.OPTID_o = beanGet(value);
		}
		
		String beanGet(String value) {
			// Every other setter and message getter uses this to turn null into "".
			return (value == null)? "":value;
		}		
		@Override
		public PropertyDescriptor[] getPropertyDescriptors() {
		
			try {

				// Describes the listed properties only; the _o values are not among them, and
				// rcdindex1 has no setter of its own, so it reuses setRcdindex.
				PropertyDescriptor[] pd = { 
	 					new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),	
	 					new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),	
						new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),

	
						new PropertyDescriptor("rls_USERROLE", getClass(), "getRls_USERROLE", "setRls_USERROLE"),
						new PropertyDescriptor("val_USERROLE", getClass(), "getVal_USERROLE", "setVal_USERROLE"),
						new PropertyDescriptor("USERROLE", getClass(), "getUSERROLE", "setUSERROLE"),
						new PropertyDescriptor("msgUSERROLE", getClass(), "getMsgUSERROLE", "setMsgUSERROLE"),	
						new PropertyDescriptor("rls_OPTID", getClass(), "getRls_OPTID", "setRls_OPTID"),
						new PropertyDescriptor("val_OPTID", getClass(), "getVal_OPTID", "setVal_OPTID"),
						new PropertyDescriptor("OPTID", getClass(), "getOPTID", "setOPTID"),
						new PropertyDescriptor("msgOPTID", getClass(), "getMsgOPTID", "setMsgOPTID"),	

	 				};
				return pd;
   			} catch(IntrospectionException e) {
      			// The descriptors are fixed, so an IntrospectionException is rethrown as an Error
      			// rather than handled.
      			throw new Error(e.toString());
			}
		}//end of getPropertyDescriptors
		
		void setOption(Page myPage, boolean doformat) {
			this.myPage = myPage;
			this.doformat = doformat;
		}
		
		String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
			// Looks up the field by name in the page's field list; formatting with that field
			// applies only when doformat is true.
			AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			
			valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
			
			return valstr;
		}
		/**
		Do not forget to add implementations of interface Cloneable to the derived classes if you want to clone them!
		*/
		@Override
		public Object clone() {
			try 
			{ 
				// Object.clone makes a shallow copy, so the copy shares the same myPage.
				return (RecordBean)super.clone(); 
			}
	    catch(CloneNotSupportedException e) {
				throw new InternalError(e.toString()); 
			}
		}		
	}//end of RecordBean

	

	/**
	* Page class 
	*/
	public class Page extends MrcPage {

		/**
		 * app_type is assigned before appFields() because that call reads it; each Page gets its
		 * own fresh field list and its own MrcMsg built from the config's messages and dbtype.
		 */
		public Page(M00320s app,  HttpServletRequest request, HttpServletResponse response, int app_type) {
			this.app = app;
			this.request = request;
			this.response = response;


			session = request.getSession();
			userName = app.getVisitor(request).getLoginUser(); 

			appName = app._appName;
			errMsg = new MrcMsg(app._library, app._appName,  app._appConfig.messages, app._appConfig.dbtype);	

			this.app_type = app_type;
			myAppFields = appFields();
			actionmode = new ActionMode(this);

		}
	
		public List appFields() {
			return M00320s.this.getInitAppFields(app_type);
		}


		/**
		 * Returns num beans with indexes 0..num-1, all with the current action_mode.
		 */
		List getBlankRecords(int num) {
			List rcdls = new ArrayList();
			for (int i=0; i<num; i++) {
				rcdls.add(new RecordBean(i, action_mode));
			}
			return rcdls;
		}
 
		/**
		 * A successful Maintainer clears action_mode, so the default mode is applied; otherwise
		 * the mode becomes the update action plus "VK". With no rcd, max_rows blank beans are made
		 * and pushed into field slot 0; otherwise rcd itself is returned.
		 */
		List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {

			char initMode = 'A';
			if (mt.successful) {
				action_mode = null;
			}
			if (action_mode == null) {
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			} 
			else {

				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
				initMode = action_mode.charAt(0);
			}
			action_mode = actionmode.action_mode;

			if (rcd == null) {
				records = getBlankRecords(max_rows);
			} else {
				records = rcd;
			}
			if (rcd != null) {
				records = rcd;
			}
			if (rcd == null) {
				setRecordToAppField(records, 0);

			} 

			return records;
		}
		//************************************************************************
		/** set query result */
		public List createRecord(String dataTable[][]) {
			List rcd = new ArrayList();
			for(int i=0; i<dataTable.length; i++) {
				RecordBean rcdbean =
					new RecordBean(i, action_mode);
				rcdbean.setUSERROLE_o(dataTable[i][0]);
				rcdbean.setOPTID_o(dataTable[i][1]);
		
				rcd.add(rcdbean);
			}
			return rcd;
		}//end of createRecord	
		
		/**
		 * Writes each bean's _o values into the fields' tovalue slot; with several beans, the last
		 * one's values remain.
		 */
		void setRecordToAppField(List rcds, int tovalue) {
			if (rcds == null) {
				return;
			}
			int size = rcds.size();
			for(int i=0; i<size; i++) {

				RecordBean rcdbean = (RecordBean)rcds.get(i);

				MrcMethod.setAppFieldValue(myAppFields, "USERROLE", rcdbean.USERROLE_o, tovalue);	
				MrcMethod.setAppFieldValue(myAppFields, "OPTID", rcdbean.OPTID_o, tovalue);	
			}
		}//setRecordToAppField		
		
		/**
		 * Always returns a one-bean list (index 0) whose display and _o values both come from the
		 * fields' fromvalue slot.
		 */
		List setFieldToRecord(List fields, int fromvalue) {
			RecordBean rcdbean = new RecordBean(0, action_mode);
			rcdbean.setUSERROLE(MrcMethod.getAppFieldValue(fields, "USERROLE", fromvalue));
			rcdbean.setUSERROLE_o(rcdbean.USERROLE);
			rcdbean.setOPTID(MrcMethod.getAppFieldValue(fields, "OPTID", fromvalue));
			rcdbean.setOPTID_o(rcdbean.OPTID);

			List rcd = new ArrayList();
			rcd.add(rcdbean);
			
			return rcd;
		}//end of setFieldToRecord
		public void setDropdown(List fields) {

		}		
	
		/**
		 * Returns one bean with no action mode. Filter slot 2 fills rls_ and slot 1 fills val_,
		 * and val_ is also copied into the display and _o values.
		 */
		List setFilterToRecord(List fields, int fromvalue) {
			RecordBean rcdbean = new RecordBean(0, null);
			rcdbean.setRls_USERROLE(MrcMethod.getAppFieldValue(fields, "USERROLE", fromvalue, 2));
			rcdbean.setVal_USERROLE(MrcMethod.getAppFieldValue(fields, "USERROLE", fromvalue, 1));
			rcdbean.setUSERROLE(rcdbean.val_USERROLE);
			rcdbean.setUSERROLE_o(rcdbean.val_USERROLE);
			rcdbean.setRls_OPTID(MrcMethod.getAppFieldValue(fields, "OPTID", fromvalue, 2));
			rcdbean.setVal_OPTID(MrcMethod.getAppFieldValue(fields, "OPTID", fromvalue, 1));
			rcdbean.setOPTID(rcdbean.val_OPTID);
			rcdbean.setOPTID_o(rcdbean.val_OPTID);

			List rcd = new ArrayList();
			rcd.add(rcdbean);
			
			return rcd;
		}//end of setFilterToRecord		
				
	
	
		/**
		* set user input error
		* @param myPage Page object
		* @param rcdbean RecordBean
		*/
		void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
			rcdbean.setMsgUSERROLE(MrcMethod.getFieldByName(this.myAppFields, "USERROLE").editError);				
			rcdbean.setMsgOPTID(MrcMethod.getFieldByName(this.myAppFields, "OPTID").editError);				
		}

	
		/**
		 * Makes the display values equal to the stored _o values for every bean; a null list is
		 * ignored.
		 */
		void setRecordsToDisplay(List records) {
			if (records == null) {
				return;
			}
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				RecordBean rcdbean = (RecordBean) iter.next();				
				rcdbean.setUSERROLE(rcdbean.getUSERROLE_o());	
				rcdbean.setOPTID(rcdbean.getOPTID_o());		

			}	
		}
	}//end of Page
	//**********************************************************
	
	
	//**********************************************************
	void setAppAttr() {
		
		// Single table with alias T01; sqlJoinFile is null, so sqlFiles holds only this entry.
		String sqlFile = "GARTANIA.MRCSEC3 T01";
	
		boolean hasJoinFile = false;

		String[] sqlJoinFile = null;	
		String[] sqlJoins = null;
		String sqlJoinType = null;
	
		String[] logicals = new String[]{}; 								
		String[]logicalFields = new String[]{}; 
		String[][]sqlWhere = null; 								
								
		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
	
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}
		super.sqlJoinType = sqlJoinType;	
		super.sqlJoins = sqlJoins;
		super.sqlWhere = sqlWhere;	
		super.logicals = logicals;
		super.logicalFields = logicalFields;	

	
		// Application-level field list built for _apptype 9, separate from each Page's own list.
		theAppFields = getInitAppFields(_apptype);
	

	
	}//end of setAppAttr
	
	/**
	 * Builds two key fields, USERROLE (key 1, ascending) and OPTID (key 2, ascending), each 50
	 * long. It reads _appConfig.dbtype, so configuration must already be loaded.
	 */
	List getInitAppFields(int app_type) {
		
		List appflds = new ArrayList(); 
		AppField fld = null;

		int dbType = _appConfig.dbtype;
	

	
		fld =  new AppField(dbType, app_type, 1, 0, "USERROLE", "USERROLE", "Role", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		fld.setKey(1, "ASC", null, null);
		appflds.add(fld); 


		fld =  new AppField(dbType, app_type, 1, 1, "OPTID", "OPTID", "Menu Option ID", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		fld.setKey(2, "ASC", null, null);
		appflds.add(fld); 


	
	
	
		return appflds;
	}//end of getInitAppFields	
}//end of M00320s class
