/*
 * Serves the M44001 screen over table MRCAPPLLIB.MRCUDF01. doGet reloads configuration through
 * appInit when needed, builds a retrieval Page (type 11) and a maintainer Page (type 10), and by
 * retPage.work_with runs MyMaintainer for single-record add, change, view or delete, MyRetrieval
 * for the filtered list, or both. Each path puts RecordBean objects into a map, renders it with
 * PageMaker and sends it with Utils.sendPage. Page moves values between the AppField list and
 * RecordBeans, and Calcs fills the constant CALCULA001. The fields reloaded and forPreview, and
 * the inherited firstimeload, are held on the servlet instance and carry across requests.
 */
package GARTANIA;

import GARTANIA.extobj.M44001OBJ;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Visitor;
import com.jaldelor.util.Utils;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.ActionMode;
import com.dalvalix.common.CalcUtil;
import com.dalvalix.common.ICalcUtil;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M44001s extends MrcWebApp {

	private Logger log = LogManager.getLogger(M44001s.class);
	/**
	 * Set to true only by appInit when configuration was loaded during this request. doRetHTML and
	 * doHTML read it to pass render mode 2 to PageMaker when the page has preview 0.
	 */
	private boolean reloaded;
	/**
	 * True when the request carries a nonzero "preview" parameter. appInit then loads the
	 * application XML from the design file path instead of WEB-INF/classes.
	 */
	private boolean forPreview;

	/**
	 * the init method of the servlet
	 */
	@Override
	public void init() throws ServletException {
		// Setting firstimeload makes the first request load configuration fully in appInit,
		// whatever parameters it carries.
		super.init();
		// firstimeload is a global variable of the app
		firstimeload = true;
	}

	/**
	 * appInit method initialize application attributes
	 *
	 * @return void
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */
	void appInit(HttpServletRequest request, HttpServletResponse response) {
		// Both flags are cleared on every request. So at the else-if below both are always false,
		// and that branch always returns.
		forPreview = false;
		reloaded = false;
		// After the first load, configuration is reloaded only when "init" is nonzero or "preview"
		// is nonzero. For example, a request with neither parameter returns at once and keeps the
		// earlier _appConfig, while "init=1" falls through and reloads it.
		if (firstimeload == false) {
			if (MrcMethod.getParamValue(request, "init", 0) == 0) {
				if (MrcMethod.getParamValue(request, "preview", 0) != 0) {
					forPreview = true;
				} else if (reloaded == false && forPreview == false) {
					return;
				}
			}
		}
		reloaded = true;
		log.info("initialize... ");

		// 9 is the servlet-level type: Calcs.setConstantCalcs tests _apptype, and setAppAttr
		// passes it to getInitAppFields.
		_apptype = 9;
		_appName = "M44001";
		_appNumber = 44001;
		_library = "GARTANIA";
		// Gives "GARTANIA_M44001", which is used as a session key prefix. Calcs stores the
		// constant under "GARTANIA_M44001CALCULA001".
		_prefix = _library + "_" + _appName;
		_context = getServletContext();
		// Both the local _appPath and the inherited _realPath start as the real path of
		// WEB-INF/classes. Only _appPath is replaced for preview.
		String _appPath = _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes");

		if (forPreview) {
			_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
		}

		// Reads mrc_servlet_config.xml from _realPath and "M44001p.xml" from _appPath. This must
		// come before setAppAttr, because getInitAppFields reads _appConfig.dbtype and
		// _appConfig.rightalign.
		_appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath,
				_appName + "p.xml", true);
		setAppAttr();
		initialization(_appConfig, false, false);
		log.info("initialization of " + _appName + " completed.");
	}

	/**
	 * the doPost method of the servlet <br>
	 * calls doGet method
	 *
	 * @return void
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// POST and GET share one code path, so form posts and links are handled alike.
		doGet(req, res);
	}

	/**
	 * the doGet method of the servlet
	 *
	 * @return void
	 * @param request
	 *            HttpServletRequest
	 * @param response
	 *            HttpServletResponse
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// appInit must run first: the Page constructor reads _appConfig and the error check below
		// depends on it.
		appInit(request, response);

		log.info("=====> " + _library + "/" + _appName + " starts...");
		// A configuration error ends the request with HTTP 500, before any Page is built or any
		// session value is touched.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Application failed for reason: " + _appConfig.errorMsg);
			return;
		} // get action code back from the html page
		// The retrieval page is built with app_type 11 and restores its state through the "1"
		// variants of the session methods. doRetHTML later saves it with putValuesToSession1.
		Page retPage = new Page(this, request, response, 11);
		retPage.getActionBySession1(request, firstimeload);
		retPage.setProperties(request, response);

		// When tryToLogin returns true it has already answered the response, so nothing more may
		// be written.
		if (retPage.tryToLogin(request, response, retPage)) return;

		MyRetrieval ret = new MyRetrieval();

		// An AJAX dropdown request runs only the retrieval side, with no maintainer page.
		// doRetIeval sends the answer back and no HTML page is made.
		if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && retPage.ajaxStopped == false) {
			ret.doRetireval(retPage, null);
			return;
		}
		// The maintainer page uses app_type 10, for which the Calcs constructor sets
		// sqlcal_isCalc.
		Page mntPage = new Page(this, request, response, 10);
		mntPage.getActionBySession(request, firstimeload);
		mntPage.setProperties(request, response);

		MyMaintainer mnt = new MyMaintainer();
		// work_with 0 shows only the maintainer, rendered from the template M44001m.html. makepage
		// is true so doHTML sends the page itself.
		if (retPage.work_with == 0) {

			mntPage.pageName1 = _appName + "m.html";
			mnt.doMaintainer(mntPage, true);

		} else if (retPage.work_with == 1) {

			// A pending maintainer action (55 or any action mode) on the very first load is not
			// carried out. The browser is sent to "GARTANIA.M44001s" without parameters instead.
			if (mntPage.action == 55 || mntPage.action_mode != null) {
				if (firstimeload == false) {
					// change add mode to initializing existing record action mode
					retPage.action = 9;
					retPage.setRefreshProperties();
				} else {
					MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
					return;
				}
			}
			// The maintainer runs first with makepage false so its data tree exists. doRetHTML
			// then nests that tree under "maintainer" and sends the only page.
			mnt.doMaintainer(mntPage, false);
			ret.doRetireval(retPage, mntPage);

		} else if (retPage.work_with == 2) {

			// work_with 2 runs the maintainer only when an action is pending. The maintainer page
			// is made for any action other than 55, and doHTML also makes it whenever a runtime
			// message is set.
			if (mntPage.action == 55 || mntPage.action_mode != null) {
				if (firstimeload == false) {
					mnt.doMaintainer(mntPage, mntPage.action != 55);
				} else {
					MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
					return;
				} // when firstimeload, page will be redirected
			} else {
				// With no pending maintainer action, only the list is shown. mntPage is passed so
				// its messages are merged into the list page.
				ret.doRetireval(retPage, mntPage);
			}

		} else if (retPage.work_with == 3) {

			// work_with 3 is list-only.
			ret.doRetireval(retPage, null);

		}
		// Cleared only when a request reaches the end. The early returns (configuration error,
		// login, AJAX, redirect) leave firstimeload set for the next request.
		firstimeload = false;
	}

	/**
	 * Carries no state of its own. It uses the servlet's _formEditor, appSec and _skeleton, and
	 * works only through the Page passed in.
	 */
	class MyRetrieval {

		public MyRetrieval() {
		}

		/**
		 * When retResetNew reports no error, the query runs. Otherwise, if no runtime message is
		 * set yet, each field with a nonempty editError is passed to setRuntimemsg as
		 * "description: error", in field order. The HTML is built in both cases.
		 */
		void doRetireval(Page retPage, Page mntPage) {
			if (retResetNew(retPage) == false) {
				init_Query(retPage);
			} else {
				if (retPage.errMsg.getRuntimemsg().length() == 0) {
					for (int i = 0; i < retPage.myAppFields.size(); i++) {
						AppField fld = (AppField) retPage.myAppFields.get(i);
						if (fld.editError != null && fld.editError.length() > 0) {
							retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
						}
					}
				}
			}
			doRetHTML(retPage, mntPage);
		}

		/**
		 * resetNew reset AppField values do validity check
		 *
		 * @return boolean return true if any error found, otherwise return false
		 * @param myPage
		 *            Page the current Page object
		 */
		boolean retResetNew(Page myPage) {
			// get user input from HTML, save them to appField class and check validity
			myPage.inputOK = true;
			// init_Query reads gotoQuery to choose between running the query and the
			// not-authorized branch.
			myPage.gotoQuery = true;
			// retrieval access control
			if (myPage.action == 0) {
				// Only action 0 reads new input from the request. Other actions keep the records
				// and filter restored from the session and skip field validation, so inputOK stays
				// true.
				myPage.get_SetUserInputValues1(0);
				// records1 becomes a one-record list from value set 1, and filterRecord1 holds the
				// relation and value of each filter. doRetHTML reads element 0 of both lists as
				// the "link" and "search" beans.
				myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
				myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
				// The full field check runs only when the smart-link check passes, so one failure
				// does not pile its messages on top of the other.
				myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
				if (myPage.inputOK) {
					myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
				}
			}
			// Access control runs for every action. Any result other than "OK" is used as the
			// message text and counts as an error, even if the input was valid.
			String appSec = appSec(myPage.request);
			if (appSec.equals("OK") == false) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}
			return myPage.inputOK == false;
		}

		void init_Query(Page myPage) {
			Retrieval rtrvl = new Retrieval(myPage);
			try {
				if (myPage.gotoQuery) {
					if (myPage.action == 0) {
						// For a fresh search (action 0), the retrieval's work values come from
						// value set 2 of the fields before the query is prepared.
						rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
					}
					myPage.prepareToStartRetrieval(rtrvl);
					String[][] dataTable = null;
					// Result codes handled: 5 gives no records, 4 builds RecordBeans from the
					// returned table and applies the calculations, and 6 answers an AJAX request.
					// Any other code leaves records unchanged.
					int result = rtrvl.process();
					switch (result) {
					case 5:
						myPage.records = null;
						break;
					case 4:
						dataTable = rtrvl.getRecords();
						myPage.records = myPage.createRecord(dataTable);
						myPage.calcs = new Calcs(myPage);
						myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
						break;
					case 6:
						// ajax request answered, nothing to display
						MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
						// This return skips setRecordsToDisplay, but the finally block still calls
						// destroy.
						return;
					default:
					}
				} else {
					// The not-authorized branch clears the records and passes 2 for each of the
					// five access settings before setting the message.
					myPage.records = null;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}

			} catch (Exception e) {
				e.printStackTrace();
				// The exception is recorded in errMsg and the page is still rendered with whatever
				// records exist.
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);

			} finally {
				// destroy runs on every path, including the AJAX return and exceptions.
				rtrvl.destroy();
				rtrvl = null;
			}
			// Copies each record's _o values into its display fields. A null list is ignored.
			myPage.setRecordsToDisplay(myPage.records);
		}

		void doRetHTML(Page myPage, Page mntPage) {
			// For an AJAX dropdown no HTML is built. A reply with a null set and flag 1 is sent
			// unless ajaxStopped is set.
			if (myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN) {
				if (!myPage.ajaxStopped) {
					MrcMethod.sendBackToAjax(myPage, null, 1);
				}
				return;
			}
			myPage.setButtonView();
			myPage.message = myPage.errMsg.getRuntimemsg();
			/*
			 * to handle the case records is null,
			 * using an empty list of records.
			 */
			if (myPage.records == null || myPage.records.size() == 0) {
				// An empty list replaces null so that the row loop below and the template always
				// see a list. A zero-row page then uses the link bean as "row".
				myPage.records = new ArrayList();
			}

			myPage.pageDataTree = new HashMap();
			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);
			Visitor visitor = getVisitor(myPage.request);
			// The visitor's user is set to "" when nobody is logged in, so the template never
			// reads a null user.
			visitor.setUser((visitor.getLoginUser() == null) ? "" : visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());

			int rows = myPage.records.size();
			// The search and link beans get doformat false, so their getters return raw input.
			// Table rows get true and are formatted through MrcDataFormator.
			RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
			searchBean.setOption(myPage, false);
			RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
			slinkBean.setOption(myPage, false);
			List RecordBeanList = new ArrayList();
			// "row0" is the first row and "row" the last. For example, with 3 rows "row0" is index
			// 0 and "row" is index 2. With one row both keys hold the same bean.
			for (int i = 0; i < rows; i++) {
				RecordBean tableBean = (RecordBean) myPage.records.get(i);
				tableBean.setOption(myPage, true);
				RecordBeanList.add(tableBean);
				if (i == 0) myPage.pageDataTree.put("row0", tableBean);
				if (i == rows - 1) myPage.pageDataTree.put("row", tableBean);
			}
			myPage.pageDataTree.put("search", searchBean);
			myPage.pageDataTree.put("link", slinkBean);
			if (rows == 0) myPage.pageDataTree.put("row", slinkBean);
			myPage.pageDataTree.put("table_rows", RecordBeanList);
			myPage.pageDataTree.put("page", myPage);
			// When a maintainer page exists, the list takes its debug and caught messages. The
			// maintainer then shares the list's MrcMsg object, and its data tree is nested under
			// "maintainer", so one page shows both.
			if (mntPage != null) {
				myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
				myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
				mntPage.errMsg = myPage.errMsg;
				myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
			}

			PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
			// A nonblank pageName overrides the default skeleton template.
			String userSkeleton = _skeleton;
			if (myPage.pageName != null && myPage.pageName.trim().length() > 0) {
				userSkeleton = myPage.pageName;
			}
			StringWriter writer = new StringWriter();
			String path = M44001s.this.getServletContext().getRealPath("");
			// The last argument is 2 when configuration was reloaded in this request and preview
			// is 0; otherwise it is the page's preview value. For example, reloaded with preview 0
			// gives 2, not reloaded with preview 0 gives 0, and preview 1 gives 1.
			pageMaker.makePage(myPage, myPage.pageDataTree, M44001s.this._library, userSkeleton, getClass(),
					writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);
			// write out the html page
			try {
				StringBuffer htmlstrbuf = writer.getBuffer();

				// An IOException while sending is only printed. The finally block still calls
				// cleanup.
				Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response,
						getServletContext(), myPage.debug);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				M44001s.this.cleanup(myPage.request, myPage.response, "M");
			}
			// A refresh (action 9) keeps the earlier session values instead of overwriting them
			// with this request's.
			if (myPage.action != 9)
				myPage.putValuesToSession1();
		}

	}

	class MyMaintainer {
		/**
		 * Set on each doMaintainer call. doHTML may force it to true when there is a runtime
		 * message.
		 */
		private boolean makepage;
		public MyMaintainer() {
		}

		void doMaintainer(Page myPage, boolean makepage) {
			this.makepage = makepage;
			boolean hasErrMsg = false;
			// The maintainer always handles a single record, so getBlankRecords gives one blank
			// bean.
			myPage.max_rows = 1;
			try {
				// Without an action mode, the button action defaults to 0. A mode whose second
				// character is not '_', on a page that is not a smart link, reads the button again
				// with default 55 unless the action is already 3. For example, "CUR" yields 55,
				// while "C_" sets 0. A mode shorter than two characters throws, and the catch
				// below records it.
				if (myPage.action_mode == null) {
					myPage.action = ActionButton.getAction(myPage.request, 0);
				} else {
					if (myPage.action_mode.charAt(1) != '_' && myPage.isSLink != 1) {
						if (myPage.action != 3) {
							myPage.action = ActionButton.getAction(myPage.request, 55);
						}
					} else {
						myPage.action = 0;
					}
				}

				// one_step does the whole operation in one request. An add ('A' or 'a') becomes
				// "AUR", action 55: validate, then write. Any other mode first views by key (mode
				// + "VK", action 0). If that query replaced the input list, it switches to mode +
				// "UR", action 55, and runs again. For example, 'C' gives "CVK" and then "CUR".
				if (myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_'
						&& myPage.action != 3) {
					char mode = myPage.action_mode.charAt(0);
					if (mode == 'A' || mode == 'a') {
						myPage.action_mode = "AUR";
						myPage.action = 55;
						hasErrMsg = resetNew(myPage);
						if (hasErrMsg == false) {
							init_Query_Update(myPage);
						}
					} else {
						// mode is a char, so char + "VK" is string concatenation. For example, 'D'
						// gives "DVK".
						myPage.action_mode = mode + "VK";
						myPage.action = 0;
						hasErrMsg = resetNew(myPage);
						if (hasErrMsg == false) {
							init_Query_Update(myPage);
							// Results 1, 2 and 5 in init_Query_Update set records back to
							// records1. Only a real query result passes this test and leads on to
							// the update step.
							if (myPage.records != null && myPage.records != myPage.records1) {
								myPage.action_mode = mode + "UR";
								myPage.action = 55;
								hasErrMsg = resetNew(myPage);
								if (hasErrMsg == false) {
									init_Query_Update(myPage);
								}
							}
						}
					}
				} else {
					hasErrMsg = resetNew(myPage);
					if (hasErrMsg == false) {
						init_Query_Update(myPage);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any exception counts as an input error, so the input record is shown again with
				// a message.
				hasErrMsg = true;
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
			} finally {
				// When tryToRedirect has answered the response, nothing more is rendered.
				if (!myPage.redirected) {
					if (hasErrMsg) {
						// Each field's edit error is copied onto the input bean, and the input is
						// shown back. The generic "Invalid Input Found" is added only when no
						// other runtime message exists.
						myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
						myPage.records = myPage.records1;
						if (myPage.errMsg.getRuntimemsg().length() == 0) {
							myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
						}
					}
					try {
						// doHTML has its own try, so a rendering failure is recorded in errMsg
						// instead of leaving doMaintainer.
						doHTML(myPage);
					} catch (Exception e) {
						e.printStackTrace();
						MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
					}
				}
			}
		}

		/**
		 * resetNew reset AppField values do validity check
		 *
		 * @return boolean return true if any error found, otherwise return false
		 * @param myPage
		 *            Page the current Page object
		 */
		boolean resetNew(Page myPage) {
			// Principle:
			// delete: validate keys
			// add: validate keys, non-keys
			// update: depends on update all or change keys
			myPage.prepareToStartMaintainer();
			// The returned value is used below only as a greater-than-zero condition. When it is
			// zero, the non-key check for an "UR" mode is skipped.
			int counter = myPage.get_SetUserInputValues();
			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
			myPage.inputOK = true;
			myPage.gotoQuery = true;
			// Field validation happens only for action 0 or actions above 3 (such as 55). Actions
			// 1 to 3 go straight to access control.
			if (myPage.action == 0 || myPage.action > 3) {
				if (myPage.action_mode != null && (myPage.switch_mode == false)) {
					if (myPage.action_mode.startsWith("A")) {
						if (myPage.action_mode.startsWith("AUR")) {
							// The non-short-circuit & runs both checks, so key and non-key errors
							// are collected together. Add modes other than "AUR" are not checked
							// here.
							myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);
						}
					} else {
						// For example, "CVK" and "DVK" check keys only, "CUR" checks non-keys
						// only, and "DUR" checks keys because it starts with "D".
						if (myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D")) {
							myPage.inputOK = validityCheck(myPage, true);
						} else if (myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) {
							myPage.inputOK = validityCheck(myPage, false);
						}
					}
				} else if (myPage.switch_mode) {
					if (myPage.action_mode.startsWith("A") == false) {
						myPage.inputOK = validityCheck(myPage, true);
						if (myPage.inputOK) {
							myPage.inputOK = validityCheck(myPage, false);
						}
					}
				}
			}
			// maintainer access control
			String appSec = appSec(myPage.request);
			if (!appSec.equals("OK")) {
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			} else {
				// After security passes, the result is the inverse of checkAccessibility, so a
				// page without access for the action reports an error.
				return !myPage.checkAccessibility();
			}
		}

		void init_Query_Update(Page myPage) {
			Maintainer mt = new Maintainer(myPage);
			try {
				if (myPage.gotoQuery) {
					// The page is initialized without touching the database when there is no
					// action mode, the action is 3, or switch mode is on without query-to-update.
					// The input list records1 becomes the initialized records.
					if (myPage.action_mode == null || myPage.action == 3
							|| (myPage._queryto_update == false && myPage.switch_mode)) {
						// when enter also represent press an "OK" button and follow an action mode
						// case 1: add, f_action_mode --> AUR, initialize add
						// case 2: chg, ch_action_mode--> CUR, initialize update
						// case 3: dlt, cl_action_mode--> DVK, initialize delete view
						// case 4: add, only press enter --> do not initialize
						// or just pressing enter without enter any key fields
						myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
					} else if (myPage.one_step == false && myPage.action_mode.startsWith("AVK")) {
						// do not query but goto view mode when press enter from add mode
						myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
					} else {
						// The main path: work values come from the fields, records are rebuilt
						// from value set 2, and the Maintainer runs the action.
						mt.setFieldDBWorkValue(myPage.myAppFields);
						myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
						if (myPage.action > 3) {
						}
						String[][] dataTable = null;
						int result = mt.process();
						// The SQL text of the action is kept on the page after the Maintainer is
						// destroyed.
						myPage.sqlStatement = mt.stmtStr.clone();
						switch (result) {
						case 0:
							// After a successful action 6, userMethod1 passes UDFNAM of each
							// record through M44001OBJ.run.
							if (myPage.action == 6) {
								userMethod1(myPage, myPage.records);
							}

							// The first letter of the mode is passed to tryToRedirect. When it
							// redirects, the page is flagged so doMaintainer renders nothing.
							if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
								myPage.redirected = true;
								return;
							}

							myPage.actionmode.setAction_Modes(myPage.action, "VK");
							// With work_with 2 and debug below 2, a successful update sends the
							// browser to "GARTANIA.M44001s?refresh=1" (library GARTANIA, app M44001) so
							// the list reloads, instead of building the maintainer page.
							if (myPage.work_with == 2 && myPage.debug < 2) {
								String url = _library + "." + _appName + "s?refresh=1";
								MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
								return;
							}
							// After success the page gets a freshly initialized record:
							// getInitializedRecords with null builds max_rows blank beans.
							dataTable = mt.getRecords();
							myPage.records = myPage.getInitializedRecords(mt, null, false);
							break;
						case 1:
							// Result 1 switches to view-by-key and shows the input again. Results
							// 2 and 5 show the input without changing the mode.
							myPage.actionmode.setAction_Modes(myPage.action, "VK");
							myPage.records = myPage.records1;
							break;
						case 2:
							myPage.records = myPage.records1;
							break;
						case 3:
							// query again with the default action
							mt.action = 0;
							myPage.action = 0;
							if (mt.process() != 4) {
								break;
							}
							// falls through to show the queried records
						case 4:
							// Builds one RecordBean per returned row and applies the constant
							// calculation to each.
							dataTable = mt.getRecords();
							myPage.records = myPage.createRecord(dataTable);
							myPage.calcs = new Calcs(myPage);
							myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
							break;
						case 5:
							myPage.records = myPage.records1;
							break;
						default:
							break;
						}
					}
				} else {
					// The not-authorized branch keeps the input record, passes 2 for each of the
					// five access settings and sets the message.
					myPage.records = myPage.records1;
					myPage.authorized = false;
					myPage.setAccessAbility(2, 2, 2, 2, 2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}

			} catch (Exception e) {
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);

			} finally {
				// destroy runs on every path, including the two early returns above. Those returns
				// skip setRecordsToDisplay.
				mt.destroy();
				mt = null;
			}
			myPage.setRecordsToDisplay(myPage.records);
		}

		boolean validityCheck(Page myPage, boolean keyOnly) {
			boolean inputOK = true;
			if (keyOnly) {
				// keyOnly picks either the key fields or the non-key fields. The upload check runs
				// only if those fields pass, with the same keyOnly flag.
				inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
			} else {
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
			}
			if (inputOK) { // check attachedFiles
				inputOK = (_formEditor.checkUpload(myPage, keyOnly));
			}
			return inputOK;
		}

		void doHTML(Page myPage) {
			myPage.message = myPage.errMsg.getRuntimemsg();
			// A runtime message forces the page to be made. In work_with 1 the page is still not
			// sent, because the list page carries it.
			if (myPage.message != null && myPage.message.length() > 0) {
				this.makepage = true;
			}
			// With no records, the mode becomes the view-by-key form of its update action, and the
			// input record is shown.
			if (myPage.records == null || myPage.records.size() == 0) {
				myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
				myPage.records = myPage.records1;
			}

			myPage.pageDataTree = new HashMap();
			ConditionalNav navObj = new ConditionalNav();
			navObj.setNavobj(myPage.pageDataTree, myPage.request, 2, null);
			Visitor visitor = getVisitor(myPage.request);
			visitor.setUser((visitor.getLoginUser() == null) ? "" : visitor.getLoginUser());
			myPage.pageDataTree.put("visitor", visitor);
			myPage.pageDataTree.put("toblank", new EmptyTransform());
			int rows = myPage.records.size();
			RecordBean outputrcdbean;
			// The first record is shown, or a new blank bean with the current mode. Formatting is
			// switched off when errMsg has a runtime error, so invalid input is shown as typed.
			outputrcdbean = rows > 0 ? (RecordBean) myPage.records.get(0)
					: new RecordBean(0, myPage.action_mode);
			outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
			myPage.pageDataTree.put("row", outputrcdbean);

			myPage.pageDataTree.put("page", myPage);
			if (makepage) {
				PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
				String userSkeleton = _skeleton;
				// doGet sets pageName1 to "M44001m.html" for work_with 0. Otherwise the default
				// skeleton applies unless pageName1 was set from elsewhere.
				if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0) {
					userSkeleton = myPage.pageName1;
				}
				StringWriter writer = new StringWriter();
				String path = M44001s.this.getServletContext().getRealPath("");
				String msg = pageMaker.makePage(myPage.pageDataTree, M44001s.this._library, userSkeleton, getClass(),
						writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);
				// write out the html page
				try {
					// An empty output together with a message from makePage means the template
					// failed. The response becomes HTTP 500 with that message.
					if (msg != null && (writer.toString().length() == 0)) {
						myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
								"Application failed for reason: " + msg);
						return;
					}
					StringBuffer htmlstrbuf = writer.getBuffer();
					// In work_with 1 the built page is not sent. Only the tree in
					// myPage.pageDataTree is used, by doRetHTML.
					if (myPage.work_with != 1) {
						Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response,
								getServletContext(), myPage.debug);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					M44001s.this.cleanup(myPage.request, myPage.response, "M");
				}
			}
			// Key values are saved to the session for action 0 and actions above 3, such as 55,
			// but not for actions 1 to 3.
			if (myPage.action < 1 || myPage.action > 3)
				myPage.putValuesToSession(); // keep key values in SESSION
		}
	}// Maintainer

	/**
	 * One bean per record, with five strings per field: rls_ and val_ hold the filter relation and
	 * value (filled by setFilterToRecord), the plain name is the display value, msg is the edit
	 * error, and _o is the stored value. Setters turn null into "". UDFRSQ and UDFRLN are numeric:
	 * their _o getters return "0" for blank values.
	 */
	public static class RecordBean extends SimpleBeanInfo
			implements java.lang.Cloneable {
		/**
		 * Zero-based position in its list, as given by createRecord and getBlankRecords.
		 */
		private int rcdindex;
		// this is for action buttons
		private String actionMode;

		// table/PF fields and maintainer input/output fields
		private String rls_UDFRSQ;
		private String val_UDFRSQ;
		private String UDFRSQ;
		private String msgUDFRSQ;
		private String UDFRSQ_o;
		private String rls_UDFNAM;
		private String val_UDFNAM;
		private String UDFNAM;
		private String msgUDFNAM;
		private String UDFNAM_o;
		private String rls_UDFDSC;
		private String val_UDFDSC;
		private String UDFDSC;
		private String msgUDFDSC;
		private String UDFDSC_o;
		private String rls_UDFRLN;
		private String val_UDFRLN;
		private String UDFRLN;
		private String msgUDFRLN;
		private String UDFRLN_o;
		private String rls_UDFRDC;
		private String val_UDFRDC;
		private String UDFRDC;
		private String msgUDFRDC;
		private String UDFRDC_o;
		private String rls_UDFPGM;
		private String val_UDFPGM;
		private String UDFPGM;
		private String msgUDFPGM;
		private String UDFPGM_o;
		private String rls_UDFLIB;
		private String val_UDFLIB;
		private String UDFLIB;
		private String msgUDFLIB;
		private String UDFLIB_o;
		private String rls_UDFTYP;
		private String val_UDFTYP;
		private String UDFTYP;
		private String msgUDFTYP;
		private String UDFTYP_o;
		private String rls_UDFCLS;
		private String val_UDFCLS;
		private String UDFCLS;
		private String msgUDFCLS;
		private String UDFCLS_o;
		private String rls_UDFMTD;
		private String val_UDFMTD;
		private String UDFMTD;
		private String msgUDFMTD;
		private String UDFMTD_o;
		private String rls_UDFMOD;
		private String val_UDFMOD;
		private String UDFMOD;
		private String msgUDFMOD;
		private String UDFMOD_o;
		private String rls_UDFCLP;
		private String val_UDFCLP;
		private String UDFCLP;
		private String msgUDFCLP;
		private String UDFCLP_o;
		private String rls_CALCULA001;
		private String val_CALCULA001;
		private String CALCULA001;
		private String msgCALCULA001;
		private String CALCULA001_o;
		private String rls_UDFRTP;
		private String val_UDFRTP;
		private String UDFRTP;
		private String msgUDFRTP;
		private String UDFRTP_o;

		/**
		 * Both are set by setOption. Every formatted getter dereferences myPage, so setOption must
		 * be called before a val_ or plain getter is used.
		 */
		Page myPage;
		boolean doformat;

		/**
		 * Constructor
		 *
		 */
		public RecordBean() {
		}

		/**
		 * Constructor
		 *
		 * @param rcdindex
		 *            int, the numeric number of the record
		 * @param actionMode
		 *            String, the action_mode of the record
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

		public int getRcdindex1() {
			// One-based row number for display. For example, index 2 shows as 3.
			return (rcdindex + 1);
		}

		/**
		 * set Action Mode
		 *
		 * @param s
		 *            the action mode string
		 * @return void
		 */
		public void setActionMode(String s) {
			actionMode = s;
		}

		/**
		 * get Action Mode
		 *
		 * @return String
		 */
		public String getActionMode() {
			return actionMode;
		}

		public String getRls_UDFRSQ() {
			return rls_UDFRSQ;
		}

		public void setRls_UDFRSQ(String str) {
			// Unlike the other getters, the rls_ getter returns the field as stored, which is null
			// until a setter has run.
			rls_UDFRSQ = str == null ? "" : str;
		}

		public String getVal_UDFRSQ() {
			// The filter value goes through the same formatting as the display value, so a filter
			// bean with doformat false returns it unchanged.
			return getFormatedValue("UDFRSQ", val_UDFRSQ, true);
		}

		public void setVal_UDFRSQ(String str) {
			val_UDFRSQ = beanGet(str);
		}

		public String getUDFRSQ() {
			return getFormatedValue("UDFRSQ", UDFRSQ, false);
		}

		public void setUDFRSQ(String str) {
			UDFRSQ = beanGet(str);
		}

		public String getMsgUDFRSQ() {
			return beanGet(msgUDFRSQ);
		}

		public void setMsgUDFRSQ(String str) {
			msgUDFRSQ = beanGet(str);
		}

		public String getUDFRSQ_o() {
			// A blank stored value reads as "0". For example, "  " becomes "0", so
			// setRecordsToDisplay shows 0 for an empty sequence.
			return (UDFRSQ_o == null || UDFRSQ_o.trim().length() == 0) ? "0" : UDFRSQ_o;
		}

		// numeric value of the field
		public Double getUDFRSQ_o(int flag) {
			// Parses the string from getUDFRSQ_o. A non-numeric value throws NumberFormatException
			// from the Double constructor.
			return new Double(getUDFRSQ_o());
		}

		public void setUDFRSQ_o(String str) {
			UDFRSQ_o = beanGet(str);
		}

		public String getRls_UDFNAM() {
			return rls_UDFNAM;
		}

		public void setRls_UDFNAM(String str) {
			rls_UDFNAM = str == null ? "" : str;
		}

		public String getVal_UDFNAM() {
			return getFormatedValue("UDFNAM", val_UDFNAM, true);
		}

		public void setVal_UDFNAM(String str) {
			val_UDFNAM = beanGet(str);
		}

		public String getUDFNAM() {
			return getFormatedValue("UDFNAM", UDFNAM, false);
		}

		public void setUDFNAM(String str) {
			UDFNAM = beanGet(str);
		}

		public String getMsgUDFNAM() {
			return beanGet(msgUDFNAM);
		}

		public void setMsgUDFNAM(String str) {
			msgUDFNAM = beanGet(str);
		}

		public String getUDFNAM_o() {
			// Text fields return "" instead of "0" when the stored value is null.
			return beanGet(UDFNAM_o);
		}

		public void setUDFNAM_o(String str) {
			UDFNAM_o = beanGet(str);
		}

		public String getRls_UDFDSC() {
			return rls_UDFDSC;
		}

		public void setRls_UDFDSC(String str) {
			rls_UDFDSC = str == null ? "" : str;
		}

		public String getVal_UDFDSC() {
			return getFormatedValue("UDFDSC", val_UDFDSC, true);
		}

		public void setVal_UDFDSC(String str) {
			val_UDFDSC = beanGet(str);
		}

		public String getUDFDSC() {
			return getFormatedValue("UDFDSC", UDFDSC, false);
		}

		public void setUDFDSC(String str) {
			UDFDSC = beanGet(str);
		}

		public String getMsgUDFDSC() {
			return beanGet(msgUDFDSC);
		}

		public void setMsgUDFDSC(String str) {
			msgUDFDSC = beanGet(str);
		}

		public String getUDFDSC_o() {
			return beanGet(UDFDSC_o);
		}

		public void setUDFDSC_o(String str) {
			UDFDSC_o = beanGet(str);
		}

		public String getRls_UDFRLN() {
			return rls_UDFRLN;
		}

		public void setRls_UDFRLN(String str) {
			rls_UDFRLN = str == null ? "" : str;
		}

		public String getVal_UDFRLN() {
			return getFormatedValue("UDFRLN", val_UDFRLN, true);
		}

		public void setVal_UDFRLN(String str) {
			val_UDFRLN = beanGet(str);
		}

		public String getUDFRLN() {
			return getFormatedValue("UDFRLN", UDFRLN, false);
		}

		public void setUDFRLN(String str) {
			UDFRLN = beanGet(str);
		}

		public String getMsgUDFRLN() {
			return beanGet(msgUDFRLN);
		}

		public void setMsgUDFRLN(String str) {
			msgUDFRLN = beanGet(str);
		}

		public String getUDFRLN_o() {
			// The same blank-to-"0" rule as UDFRSQ applies to this numeric field.
			return (UDFRLN_o == null || UDFRLN_o.trim().length() == 0) ? "0" : UDFRLN_o;
		}

		// numeric value of the field
		public Double getUDFRLN_o(int flag) {
			return new Double(getUDFRLN_o());
		}

		public void setUDFRLN_o(String str) {
			UDFRLN_o = beanGet(str);
		}

		public String getRls_UDFRDC() {
			return rls_UDFRDC;
		}

		public void setRls_UDFRDC(String str) {
			rls_UDFRDC = str == null ? "" : str;
		}

		public String getVal_UDFRDC() {
			return getFormatedValue("UDFRDC", val_UDFRDC, true);
		}

		public void setVal_UDFRDC(String str) {
			val_UDFRDC = beanGet(str);
		}

		public String getUDFRDC() {
			return getFormatedValue("UDFRDC", UDFRDC, false);
		}

		public void setUDFRDC(String str) {
			UDFRDC = beanGet(str);
		}

		public String getMsgUDFRDC() {
			return beanGet(msgUDFRDC);
		}

		public void setMsgUDFRDC(String str) {
			msgUDFRDC = beanGet(str);
		}

		public String getUDFRDC_o() {
			return beanGet(UDFRDC_o);
		}

		public void setUDFRDC_o(String str) {
			UDFRDC_o = beanGet(str);
		}

		public String getRls_UDFPGM() {
			return rls_UDFPGM;
		}

		public void setRls_UDFPGM(String str) {
			rls_UDFPGM = str == null ? "" : str;
		}

		public String getVal_UDFPGM() {
			return getFormatedValue("UDFPGM", val_UDFPGM, true);
		}

		public void setVal_UDFPGM(String str) {
			val_UDFPGM = beanGet(str);
		}

		public String getUDFPGM() {
			return getFormatedValue("UDFPGM", UDFPGM, false);
		}

		public void setUDFPGM(String str) {
			UDFPGM = beanGet(str);
		}

		public String getMsgUDFPGM() {
			return beanGet(msgUDFPGM);
		}

		public void setMsgUDFPGM(String str) {
			msgUDFPGM = beanGet(str);
		}

		public String getUDFPGM_o() {
			return beanGet(UDFPGM_o);
		}

		public void setUDFPGM_o(String str) {
			UDFPGM_o = beanGet(str);
		}

		public String getRls_UDFLIB() {
			return rls_UDFLIB;
		}

		public void setRls_UDFLIB(String str) {
			rls_UDFLIB = str == null ? "" : str;
		}

		public String getVal_UDFLIB() {
			return getFormatedValue("UDFLIB", val_UDFLIB, true);
		}

		public void setVal_UDFLIB(String str) {
			val_UDFLIB = beanGet(str);
		}

		public String getUDFLIB() {
			return getFormatedValue("UDFLIB", UDFLIB, false);
		}

		public void setUDFLIB(String str) {
			UDFLIB = beanGet(str);
		}

		public String getMsgUDFLIB() {
			return beanGet(msgUDFLIB);
		}

		public void setMsgUDFLIB(String str) {
			msgUDFLIB = beanGet(str);
		}

		public String getUDFLIB_o() {
			return beanGet(UDFLIB_o);
		}

		public void setUDFLIB_o(String str) {
			UDFLIB_o = beanGet(str);
		}

		public String getRls_UDFTYP() {
			return rls_UDFTYP;
		}

		public void setRls_UDFTYP(String str) {
			rls_UDFTYP = str == null ? "" : str;
		}

		public String getVal_UDFTYP() {
			return getFormatedValue("UDFTYP", val_UDFTYP, true);
		}

		public void setVal_UDFTYP(String str) {
			val_UDFTYP = beanGet(str);
		}

		public String getUDFTYP() {
			return getFormatedValue("UDFTYP", UDFTYP, false);
		}

		public void setUDFTYP(String str) {
			UDFTYP = beanGet(str);
		}

		public String getMsgUDFTYP() {
			return beanGet(msgUDFTYP);
		}

		public void setMsgUDFTYP(String str) {
			msgUDFTYP = beanGet(str);
		}

		public String getUDFTYP_o() {
			return beanGet(UDFTYP_o);
		}

		public void setUDFTYP_o(String str) {
			UDFTYP_o = beanGet(str);
		}

		public String getRls_UDFCLS() {
			return rls_UDFCLS;
		}

		public void setRls_UDFCLS(String str) {
			rls_UDFCLS = str == null ? "" : str;
		}

		public String getVal_UDFCLS() {
			return getFormatedValue("UDFCLS", val_UDFCLS, true);
		}

		public void setVal_UDFCLS(String str) {
			val_UDFCLS = beanGet(str);
		}

		public String getUDFCLS() {
			return getFormatedValue("UDFCLS", UDFCLS, false);
		}

		public void setUDFCLS(String str) {
			UDFCLS = beanGet(str);
		}

		public String getMsgUDFCLS() {
			return beanGet(msgUDFCLS);
		}

		public void setMsgUDFCLS(String str) {
			msgUDFCLS = beanGet(str);
		}

		public String getUDFCLS_o() {
			return beanGet(UDFCLS_o);
		}

		public void setUDFCLS_o(String str) {
			UDFCLS_o = beanGet(str);
		}

		public String getRls_UDFMTD() {
			return rls_UDFMTD;
		}

		public void setRls_UDFMTD(String str) {
			rls_UDFMTD = str == null ? "" : str;
		}

		public String getVal_UDFMTD() {
			return getFormatedValue("UDFMTD", val_UDFMTD, true);
		}

		public void setVal_UDFMTD(String str) {
			val_UDFMTD = beanGet(str);
		}

		public String getUDFMTD() {
			return getFormatedValue("UDFMTD", UDFMTD, false);
		}

		public void setUDFMTD(String str) {
			UDFMTD = beanGet(str);
		}

		public String getMsgUDFMTD() {
			return beanGet(msgUDFMTD);
		}

		public void setMsgUDFMTD(String str) {
			msgUDFMTD = beanGet(str);
		}

		public String getUDFMTD_o() {
			return beanGet(UDFMTD_o);
		}

		public void setUDFMTD_o(String str) {
			UDFMTD_o = beanGet(str);
		}

		public String getRls_UDFMOD() {
			return rls_UDFMOD;
		}

		public void setRls_UDFMOD(String str) {
			rls_UDFMOD = str == null ? "" : str;
		}

		public String getVal_UDFMOD() {
			return getFormatedValue("UDFMOD", val_UDFMOD, true);
		}

		public void setVal_UDFMOD(String str) {
			val_UDFMOD = beanGet(str);
		}

		public String getUDFMOD() {
			return getFormatedValue("UDFMOD", UDFMOD, false);
		}

		public void setUDFMOD(String str) {
			UDFMOD = beanGet(str);
		}

		public String getMsgUDFMOD() {
			return beanGet(msgUDFMOD);
		}

		public void setMsgUDFMOD(String str) {
			msgUDFMOD = beanGet(str);
		}

		public String getUDFMOD_o() {
			return beanGet(UDFMOD_o);
		}

		public void setUDFMOD_o(String str) {
			UDFMOD_o = beanGet(str);
		}

		public String getRls_UDFCLP() {
			return rls_UDFCLP;
		}

		public void setRls_UDFCLP(String str) {
			rls_UDFCLP = str == null ? "" : str;
		}

		public String getVal_UDFCLP() {
			return getFormatedValue("UDFCLP", val_UDFCLP, true);
		}

		public void setVal_UDFCLP(String str) {
			val_UDFCLP = beanGet(str);
		}

		public String getUDFCLP() {
			return getFormatedValue("UDFCLP", UDFCLP, false);
		}

		public void setUDFCLP(String str) {
			UDFCLP = beanGet(str);
		}

		public String getMsgUDFCLP() {
			return beanGet(msgUDFCLP);
		}

		public void setMsgUDFCLP(String str) {
			msgUDFCLP = beanGet(str);
		}

		public String getUDFCLP_o() {
			return beanGet(UDFCLP_o);
		}

		public void setUDFCLP_o(String str) {
			UDFCLP_o = beanGet(str);
		}

		public String getRls_CALCULA001() {
			return rls_CALCULA001;
		}

		public void setRls_CALCULA001(String str) {
			rls_CALCULA001 = str == null ? "" : str;
		}

		public String getVal_CALCULA001() {
			return getFormatedValue("CALCULA001", val_CALCULA001, true);
		}

		public void setVal_CALCULA001(String str) {
			val_CALCULA001 = beanGet(str);
		}

		public String getCALCULA001() {
			return getFormatedValue("CALCULA001", CALCULA001, false);
		}

		public void setCALCULA001(String str) {
			CALCULA001 = beanGet(str);
		}

		public String getMsgCALCULA001() {
			return beanGet(msgCALCULA001);
		}

		public void setMsgCALCULA001(String str) {
			msgCALCULA001 = beanGet(str);
		}

		public String getCALCULA001_o() {
			// CALCULA001_o is never read from the database. Calcs.setCalcsToRecord fills it on
			// each row.
			return beanGet(CALCULA001_o);
		}

		public void setCALCULA001_o(String str) {
			CALCULA001_o = beanGet(str);
		}

		public String getRls_UDFRTP() {
			return rls_UDFRTP;
		}

		public void setRls_UDFRTP(String str) {
			rls_UDFRTP = str == null ? "" : str;
		}

		public String getVal_UDFRTP() {
			return getFormatedValue("UDFRTP", val_UDFRTP, true);
		}

		public void setVal_UDFRTP(String str) {
			val_UDFRTP = beanGet(str);
		}

		public String getUDFRTP() {
			return getFormatedValue("UDFRTP", UDFRTP, false);
		}

		public void setUDFRTP(String str) {
			UDFRTP = beanGet(str);
		}

		public String getMsgUDFRTP() {
			return beanGet(msgUDFRTP);
		}

		public void setMsgUDFRTP(String str) {
			msgUDFRTP = beanGet(str);
		}

		public String getUDFRTP_o() {
			// createRecord takes this value from column 13, after the unread calculated column 12.
			return beanGet(UDFRTP_o);
		}

		public void setUDFRTP_o(String str) {
			UDFRTP_o = beanGet(str);
		}

		String beanGet(String str) {
			// Shared null guard: every setter and the msg getters pass through it, so templates
			// get "" instead of null.
			return str == null ? "" : str;
		}

		/**
		 * gets the PropertyDescriptor of the RecordBean class
		 *
		 * @return an array of PropertyDescriptors, one for each property
		 */
		@Override
		public PropertyDescriptor[] getPropertyDescriptors() {
			try {
				// Lists rcdindex, rcdindex1 (read through getRcdindex1 and written through
				// setRcdindex), actionMode, and the rls_, val_, plain and msg properties of each
				// field. The _o values are not in this array.
				PropertyDescriptor[] pd = {
						new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),
						new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),
						new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),
						new PropertyDescriptor("rls_UDFRSQ", getClass(), "getRls_UDFRSQ", "setRls_UDFRSQ"),
						new PropertyDescriptor("val_UDFRSQ", getClass(), "getVal_UDFRSQ", "setVal_UDFRSQ"),
						new PropertyDescriptor("UDFRSQ", getClass(), "getUDFRSQ", "setUDFRSQ"),
						new PropertyDescriptor("msgUDFRSQ", getClass(), "getMsgUDFRSQ", "setMsgUDFRSQ"),
						new PropertyDescriptor("rls_UDFNAM", getClass(), "getRls_UDFNAM", "setRls_UDFNAM"),
						new PropertyDescriptor("val_UDFNAM", getClass(), "getVal_UDFNAM", "setVal_UDFNAM"),
						new PropertyDescriptor("UDFNAM", getClass(), "getUDFNAM", "setUDFNAM"),
						new PropertyDescriptor("msgUDFNAM", getClass(), "getMsgUDFNAM", "setMsgUDFNAM"),
						new PropertyDescriptor("rls_UDFDSC", getClass(), "getRls_UDFDSC", "setRls_UDFDSC"),
						new PropertyDescriptor("val_UDFDSC", getClass(), "getVal_UDFDSC", "setVal_UDFDSC"),
						new PropertyDescriptor("UDFDSC", getClass(), "getUDFDSC", "setUDFDSC"),
						new PropertyDescriptor("msgUDFDSC", getClass(), "getMsgUDFDSC", "setMsgUDFDSC"),
						new PropertyDescriptor("rls_UDFRLN", getClass(), "getRls_UDFRLN", "setRls_UDFRLN"),
						new PropertyDescriptor("val_UDFRLN", getClass(), "getVal_UDFRLN", "setVal_UDFRLN"),
						new PropertyDescriptor("UDFRLN", getClass(), "getUDFRLN", "setUDFRLN"),
						new PropertyDescriptor("msgUDFRLN", getClass(), "getMsgUDFRLN", "setMsgUDFRLN"),
						new PropertyDescriptor("rls_UDFRDC", getClass(), "getRls_UDFRDC", "setRls_UDFRDC"),
						new PropertyDescriptor("val_UDFRDC", getClass(), "getVal_UDFRDC", "setVal_UDFRDC"),
						new PropertyDescriptor("UDFRDC", getClass(), "getUDFRDC", "setUDFRDC"),
						new PropertyDescriptor("msgUDFRDC", getClass(), "getMsgUDFRDC", "setMsgUDFRDC"),
						new PropertyDescriptor("rls_UDFPGM", getClass(), "getRls_UDFPGM", "setRls_UDFPGM"),
						new PropertyDescriptor("val_UDFPGM", getClass(), "getVal_UDFPGM", "setVal_UDFPGM"),
						new PropertyDescriptor("UDFPGM", getClass(), "getUDFPGM", "setUDFPGM"),
						new PropertyDescriptor("msgUDFPGM", getClass(), "getMsgUDFPGM", "setMsgUDFPGM"),
						new PropertyDescriptor("rls_UDFLIB", getClass(), "getRls_UDFLIB", "setRls_UDFLIB"),
						new PropertyDescriptor("val_UDFLIB", getClass(), "getVal_UDFLIB", "setVal_UDFLIB"),
						new PropertyDescriptor("UDFLIB", getClass(), "getUDFLIB", "setUDFLIB"),
						new PropertyDescriptor("msgUDFLIB", getClass(), "getMsgUDFLIB", "setMsgUDFLIB"),
						new PropertyDescriptor("rls_UDFTYP", getClass(), "getRls_UDFTYP", "setRls_UDFTYP"),
						new PropertyDescriptor("val_UDFTYP", getClass(), "getVal_UDFTYP", "setVal_UDFTYP"),
						new PropertyDescriptor("UDFTYP", getClass(), "getUDFTYP", "setUDFTYP"),
						new PropertyDescriptor("msgUDFTYP", getClass(), "getMsgUDFTYP", "setMsgUDFTYP"),
						new PropertyDescriptor("rls_UDFCLS", getClass(), "getRls_UDFCLS", "setRls_UDFCLS"),
						new PropertyDescriptor("val_UDFCLS", getClass(), "getVal_UDFCLS", "setVal_UDFCLS"),
						new PropertyDescriptor("UDFCLS", getClass(), "getUDFCLS", "setUDFCLS"),
						new PropertyDescriptor("msgUDFCLS", getClass(), "getMsgUDFCLS", "setMsgUDFCLS"),
						new PropertyDescriptor("rls_UDFMTD", getClass(), "getRls_UDFMTD", "setRls_UDFMTD"),
						new PropertyDescriptor("val_UDFMTD", getClass(), "getVal_UDFMTD", "setVal_UDFMTD"),
						new PropertyDescriptor("UDFMTD", getClass(), "getUDFMTD", "setUDFMTD"),
						new PropertyDescriptor("msgUDFMTD", getClass(), "getMsgUDFMTD", "setMsgUDFMTD"),
						new PropertyDescriptor("rls_UDFMOD", getClass(), "getRls_UDFMOD", "setRls_UDFMOD"),
						new PropertyDescriptor("val_UDFMOD", getClass(), "getVal_UDFMOD", "setVal_UDFMOD"),
						new PropertyDescriptor("UDFMOD", getClass(), "getUDFMOD", "setUDFMOD"),
						new PropertyDescriptor("msgUDFMOD", getClass(), "getMsgUDFMOD", "setMsgUDFMOD"),
						new PropertyDescriptor("rls_UDFCLP", getClass(), "getRls_UDFCLP", "setRls_UDFCLP"),
						new PropertyDescriptor("val_UDFCLP", getClass(), "getVal_UDFCLP", "setVal_UDFCLP"),
						new PropertyDescriptor("UDFCLP", getClass(), "getUDFCLP", "setUDFCLP"),
						new PropertyDescriptor("msgUDFCLP", getClass(), "getMsgUDFCLP", "setMsgUDFCLP"),
						new PropertyDescriptor("rls_CALCULA001", getClass(), "getRls_CALCULA001", "setRls_CALCULA001"),
						new PropertyDescriptor("val_CALCULA001", getClass(), "getVal_CALCULA001", "setVal_CALCULA001"),
						new PropertyDescriptor("CALCULA001", getClass(), "getCALCULA001", "setCALCULA001"),
						new PropertyDescriptor("msgCALCULA001", getClass(), "getMsgCALCULA001", "setMsgCALCULA001"),
						new PropertyDescriptor("rls_UDFRTP", getClass(), "getRls_UDFRTP", "setRls_UDFRTP"),
						new PropertyDescriptor("val_UDFRTP", getClass(), "getVal_UDFRTP", "setVal_UDFRTP"),
						new PropertyDescriptor("UDFRTP", getClass(), "getUDFRTP", "setUDFRTP"),
						new PropertyDescriptor("msgUDFRTP", getClass(), "getMsgUDFRTP", "setMsgUDFRTP"), };
				return pd;
			} catch (IntrospectionException e) {
				// A descriptor naming a method that does not exist raises IntrospectionException,
				// which is turned into an Error.
				throw new Error(e.toString());
			}
		}

		/**
		 * set Option for the bean to decide whether format is needed
		 * during writing
		 *
		 * @param myPage
		 *            the current Page object
		 * @param doformat
		 *            boolean, if true, then doformat
		 */
		void setOption(Page myPage, boolean doformat) {
			this.myPage = myPage;
			this.doformat = doformat;
		}

		/**
		 * returns formated output for display
		 *
		 * @param fldname
		 *            String
		 * @param valstr
		 *            String
		 * @param isfiltervalue
		 *            boolean
		 */
		String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
			// The field is looked up by name on each call. Its format settings are applied only
			// when doformat was set.
			AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			valstr = (doformat ? MrcDataFormator.format(valstr, fld) : valstr);
			return valstr;
		}

		/**
		 * returns a shallow copy of this record
		 *
		 */
		@Override
		public Object clone() {
			try {
				// The copy is shallow: strings and the myPage reference are shared with the
				// original.
				return (RecordBean) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new InternalError(e.toString());
			}
		}// clone()

	}// RecordBean

	public class Page extends MrcPage {
		Calcs calcs = null;

		/**
		 * The order matters. errMsg needs app._appConfig, so appInit must have run. The ActionMode
		 * and Calcs objects receive this, and Calcs reads app_type, so both are created after it
		 * is set.
		 */
		public Page(M44001s app, HttpServletRequest request, HttpServletResponse response,
				int app_type) {
			this.app = app;
			this.request = request;
			this.response = response;
			session = request.getSession();
			userName = app.getVisitor(request).getLoginUser();
			appName = app._appName;
			errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
			this.app_type = app_type;
			// Each Page gets its own AppField list from getInitAppFields, so the retrieval and
			// maintainer pages never share field values.
			myAppFields = appFields();
			actionmode = new ActionMode(this);
			calcs = new Calcs(this);
		}// Page

		public List appFields() {
			return M44001s.this.getInitAppFields(app_type);
		} // AppFields

		/**
		 * Builds num beans indexed 0 to num-1 that carry the current action mode. A num of 0 gives
		 * an empty list.
		 */
		List getBlankRecords(int num) {
			List rcdls = new ArrayList();
			for (int i = 0; i < num; i++) {
				rcdls.add(new RecordBean(i, action_mode));
			}
			return rcdls;
		}

		/**
		 * getInitializedRecords returns initialized fields in the INITIALIZED mode
		 *
		 * @param mt
		 *            Maintainer
		 * @param rcd
		 *            List of records
		 * @param forInput
		 *            boolean
		 */
		List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
			// After a successful Maintainer run, the mode is cleared so the default mode applies.
			// Otherwise the mode becomes the view-by-key form of its update action. initMode is
			// the first letter of the mode in effect before the change. For example, "CUR" gives
			// 'C'.
			char initMode = 'A';
			if (mt.successful)
				action_mode = null;
			if (action_mode == null) {
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			} else {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
				initMode = action_mode.charAt(0);
			}
			action_mode = actionmode.action_mode;
			if (rcd == null) {
				// When no records are given, max_rows blank beans are created. The maintainer sets
				// max_rows to 1.
				records = getBlankRecords(max_rows);
			} else {
				records = rcd;
			}
			if (rcd != null)
				records = rcd;

			// Given records get a new Calcs, so the constant is read again. Blank records reuse
			// the page's Calcs, whose constant is read only once.
			if (rcd == null) {
				calcs.doCalcs(records, 0, 0, 0);
			} else {
				calcs = new Calcs(this);
				calcs.doCalcs(records, 0, 0, 0);
			}

			// Only an add initialization calls userMethod2, which fills UDFRSQ through
			// M44001OBJ.autoseq.
			if (initMode == 'A') {
				userMethod2(this, records);
			}
			if (rcd == null)
				setRecordToAppField(records, 0);
			return records;
		}

		/**
		 * Each row of dataTable must have at least 14 entries. Columns 0 to 11 go into the _o
		 * fields in order, column 13 goes to UDFRTP, and column 12 is left for the calculation. A
		 * shorter row throws ArrayIndexOutOfBoundsException.
		 */
		public List createRecord(String[][] dataTable) {
			List rcd = new ArrayList();
			for (int i = 0; i < dataTable.length; i++) {
				RecordBean rcdbean = new RecordBean(i, action_mode);
				rcdbean.setUDFRSQ_o(dataTable[i][0]);
				rcdbean.setUDFNAM_o(dataTable[i][1]);
				rcdbean.setUDFDSC_o(dataTable[i][2]);
				rcdbean.setUDFRLN_o(dataTable[i][3]);
				rcdbean.setUDFRDC_o(dataTable[i][4]);
				rcdbean.setUDFPGM_o(dataTable[i][5]);
				rcdbean.setUDFLIB_o(dataTable[i][6]);
				rcdbean.setUDFTYP_o(dataTable[i][7]);
				rcdbean.setUDFCLS_o(dataTable[i][8]);
				rcdbean.setUDFMTD_o(dataTable[i][9]);
				rcdbean.setUDFMOD_o(dataTable[i][10]);
				rcdbean.setUDFCLP_o(dataTable[i][11]);
				rcdbean.setUDFRTP_o(dataTable[i][13]);

				rcd.add(rcdbean);
			}
			return rcd;
		}

		/**
		 * setRecordToAppField copies the record values to the list of AppFields
		 *
		 * @param rcds
		 *            List of records
		 * @param tovalue
		 *            int, value to update
		 */
		void setRecordToAppField(List rcds, int tovalue) {
			// Each record writes into the same AppFields, so after the loop they hold the last
			// record's values. For example, with 3 records the fields end with the third record's
			// values.
			if (rcds == null)
				return;
			int size = rcds.size();
			for (int i = 0; i < size; i++) {
				RecordBean rcdbean = (RecordBean) rcds.get(i);
				MrcMethod.setAppFieldValue(myAppFields, "UDFRSQ", rcdbean.UDFRSQ_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFNAM", rcdbean.UDFNAM_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFDSC", rcdbean.UDFDSC_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFRLN", rcdbean.UDFRLN_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFRDC", rcdbean.UDFRDC_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFPGM", rcdbean.UDFPGM_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFLIB", rcdbean.UDFLIB_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFTYP", rcdbean.UDFTYP_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFCLS", rcdbean.UDFCLS_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFMTD", rcdbean.UDFMTD_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFMOD", rcdbean.UDFMOD_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFCLP", rcdbean.UDFCLP_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA001", rcdbean.CALCULA001_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "UDFRTP", rcdbean.UDFRTP_o, tovalue);
			}
		}

		/**
		 * Builds one bean from value set fromvalue. For the numeric fields UDFRSQ and UDFRLN, the
		 * _o value goes through getNumericString. For the others, _o is a copy of the display
		 * value.
		 */
		List setFieldToRecord(List fields, int fromvalue) {
			RecordBean rcdbean = new RecordBean(0, action_mode);
			rcdbean.setUDFRSQ(MrcMethod.getAppFieldValue(fields, "UDFRSQ", fromvalue));
			rcdbean.setUDFRSQ_o(MrcMethod.getNumericString(fields, "UDFRSQ", rcdbean.UDFRSQ, ""));
			rcdbean.setUDFNAM(MrcMethod.getAppFieldValue(fields, "UDFNAM", fromvalue));
			rcdbean.setUDFNAM_o(rcdbean.UDFNAM);
			rcdbean.setUDFDSC(MrcMethod.getAppFieldValue(fields, "UDFDSC", fromvalue));
			rcdbean.setUDFDSC_o(rcdbean.UDFDSC);
			rcdbean.setUDFRLN(MrcMethod.getAppFieldValue(fields, "UDFRLN", fromvalue));
			rcdbean.setUDFRLN_o(MrcMethod.getNumericString(fields, "UDFRLN", rcdbean.UDFRLN, ""));
			rcdbean.setUDFRDC(MrcMethod.getAppFieldValue(fields, "UDFRDC", fromvalue));
			rcdbean.setUDFRDC_o(rcdbean.UDFRDC);
			rcdbean.setUDFPGM(MrcMethod.getAppFieldValue(fields, "UDFPGM", fromvalue));
			rcdbean.setUDFPGM_o(rcdbean.UDFPGM);
			rcdbean.setUDFLIB(MrcMethod.getAppFieldValue(fields, "UDFLIB", fromvalue));
			rcdbean.setUDFLIB_o(rcdbean.UDFLIB);
			rcdbean.setUDFTYP(MrcMethod.getAppFieldValue(fields, "UDFTYP", fromvalue));
			rcdbean.setUDFTYP_o(rcdbean.UDFTYP);
			rcdbean.setUDFCLS(MrcMethod.getAppFieldValue(fields, "UDFCLS", fromvalue));
			rcdbean.setUDFCLS_o(rcdbean.UDFCLS);
			rcdbean.setUDFMTD(MrcMethod.getAppFieldValue(fields, "UDFMTD", fromvalue));
			rcdbean.setUDFMTD_o(rcdbean.UDFMTD);
			rcdbean.setUDFMOD(MrcMethod.getAppFieldValue(fields, "UDFMOD", fromvalue));
			rcdbean.setUDFMOD_o(rcdbean.UDFMOD);
			rcdbean.setUDFCLP(MrcMethod.getAppFieldValue(fields, "UDFCLP", fromvalue));
			rcdbean.setUDFCLP_o(rcdbean.UDFCLP);
			rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields, "CALCULA001", fromvalue));
			rcdbean.setCALCULA001_o(rcdbean.CALCULA001);
			rcdbean.setUDFRTP(MrcMethod.getAppFieldValue(fields, "UDFRTP", fromvalue));
			rcdbean.setUDFRTP_o(rcdbean.UDFRTP);
			List rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}

		public void setDropdown(List fields) {
		}

		/**
		 * setFilterToRecord copies fields to the filter record
		 *
		 * @return the record including filtering criteria values
		 * @param fields
		 *            List of AppField
		 * @param fromvalue
		 *            int value method code
		 */
		List setFilterToRecord(List fields, int fromvalue) {
			// The filter bean has no action mode and no CALCULA001. Value kind 2 gives each
			// field's relation and kind 1 its value, which is copied into the display and _o
			// fields.
			RecordBean rcdbean = new RecordBean(0, null);
			rcdbean.setRls_UDFRSQ(MrcMethod.getAppFieldValue(fields, "UDFRSQ", fromvalue, 2));
			rcdbean.setVal_UDFRSQ(MrcMethod.getAppFieldValue(fields, "UDFRSQ", fromvalue, 1));
			rcdbean.setUDFRSQ(rcdbean.val_UDFRSQ);
			rcdbean.setUDFRSQ_o(MrcMethod.getNumericString(fields, "UDFRSQ", rcdbean.val_UDFRSQ, ""));
			rcdbean.setRls_UDFNAM(MrcMethod.getAppFieldValue(fields, "UDFNAM", fromvalue, 2));
			rcdbean.setVal_UDFNAM(MrcMethod.getAppFieldValue(fields, "UDFNAM", fromvalue, 1));
			rcdbean.setUDFNAM(rcdbean.val_UDFNAM);
			rcdbean.setUDFNAM_o(rcdbean.val_UDFNAM);
			rcdbean.setRls_UDFDSC(MrcMethod.getAppFieldValue(fields, "UDFDSC", fromvalue, 2));
			rcdbean.setVal_UDFDSC(MrcMethod.getAppFieldValue(fields, "UDFDSC", fromvalue, 1));
			rcdbean.setUDFDSC(rcdbean.val_UDFDSC);
			rcdbean.setUDFDSC_o(rcdbean.val_UDFDSC);
			rcdbean.setRls_UDFRLN(MrcMethod.getAppFieldValue(fields, "UDFRLN", fromvalue, 2));
			rcdbean.setVal_UDFRLN(MrcMethod.getAppFieldValue(fields, "UDFRLN", fromvalue, 1));
			rcdbean.setUDFRLN(rcdbean.val_UDFRLN);
			rcdbean.setUDFRLN_o(MrcMethod.getNumericString(fields, "UDFRLN", rcdbean.val_UDFRLN, ""));
			rcdbean.setRls_UDFRDC(MrcMethod.getAppFieldValue(fields, "UDFRDC", fromvalue, 2));
			rcdbean.setVal_UDFRDC(MrcMethod.getAppFieldValue(fields, "UDFRDC", fromvalue, 1));
			rcdbean.setUDFRDC(rcdbean.val_UDFRDC);
			rcdbean.setUDFRDC_o(rcdbean.val_UDFRDC);
			rcdbean.setRls_UDFPGM(MrcMethod.getAppFieldValue(fields, "UDFPGM", fromvalue, 2));
			rcdbean.setVal_UDFPGM(MrcMethod.getAppFieldValue(fields, "UDFPGM", fromvalue, 1));
			rcdbean.setUDFPGM(rcdbean.val_UDFPGM);
			rcdbean.setUDFPGM_o(rcdbean.val_UDFPGM);
			rcdbean.setRls_UDFLIB(MrcMethod.getAppFieldValue(fields, "UDFLIB", fromvalue, 2));
			rcdbean.setVal_UDFLIB(MrcMethod.getAppFieldValue(fields, "UDFLIB", fromvalue, 1));
			rcdbean.setUDFLIB(rcdbean.val_UDFLIB);
			rcdbean.setUDFLIB_o(rcdbean.val_UDFLIB);
			rcdbean.setRls_UDFTYP(MrcMethod.getAppFieldValue(fields, "UDFTYP", fromvalue, 2));
			rcdbean.setVal_UDFTYP(MrcMethod.getAppFieldValue(fields, "UDFTYP", fromvalue, 1));
			rcdbean.setUDFTYP(rcdbean.val_UDFTYP);
			rcdbean.setUDFTYP_o(rcdbean.val_UDFTYP);
			rcdbean.setRls_UDFCLS(MrcMethod.getAppFieldValue(fields, "UDFCLS", fromvalue, 2));
			rcdbean.setVal_UDFCLS(MrcMethod.getAppFieldValue(fields, "UDFCLS", fromvalue, 1));
			rcdbean.setUDFCLS(rcdbean.val_UDFCLS);
			rcdbean.setUDFCLS_o(rcdbean.val_UDFCLS);
			rcdbean.setRls_UDFMTD(MrcMethod.getAppFieldValue(fields, "UDFMTD", fromvalue, 2));
			rcdbean.setVal_UDFMTD(MrcMethod.getAppFieldValue(fields, "UDFMTD", fromvalue, 1));
			rcdbean.setUDFMTD(rcdbean.val_UDFMTD);
			rcdbean.setUDFMTD_o(rcdbean.val_UDFMTD);
			rcdbean.setRls_UDFMOD(MrcMethod.getAppFieldValue(fields, "UDFMOD", fromvalue, 2));
			rcdbean.setVal_UDFMOD(MrcMethod.getAppFieldValue(fields, "UDFMOD", fromvalue, 1));
			rcdbean.setUDFMOD(rcdbean.val_UDFMOD);
			rcdbean.setUDFMOD_o(rcdbean.val_UDFMOD);
			rcdbean.setRls_UDFCLP(MrcMethod.getAppFieldValue(fields, "UDFCLP", fromvalue, 2));
			rcdbean.setVal_UDFCLP(MrcMethod.getAppFieldValue(fields, "UDFCLP", fromvalue, 1));
			rcdbean.setUDFCLP(rcdbean.val_UDFCLP);
			rcdbean.setUDFCLP_o(rcdbean.val_UDFCLP);
			rcdbean.setRls_UDFRTP(MrcMethod.getAppFieldValue(fields, "UDFRTP", fromvalue, 2));
			rcdbean.setVal_UDFRTP(MrcMethod.getAppFieldValue(fields, "UDFRTP", fromvalue, 1));
			rcdbean.setUDFRTP(rcdbean.val_UDFRTP);
			rcdbean.setUDFRTP_o(rcdbean.val_UDFRTP);
			List rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}

		/**
		 * Copies every field's editError into the matching msg property. Null errors become ""
		 * through the setters.
		 */
		void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
			rcdbean.setMsgUDFRSQ(MrcMethod.getFieldByName(myAppFields, "UDFRSQ").editError);
			rcdbean.setMsgUDFNAM(MrcMethod.getFieldByName(myAppFields, "UDFNAM").editError);
			rcdbean.setMsgUDFDSC(MrcMethod.getFieldByName(myAppFields, "UDFDSC").editError);
			rcdbean.setMsgUDFRLN(MrcMethod.getFieldByName(myAppFields, "UDFRLN").editError);
			rcdbean.setMsgUDFRDC(MrcMethod.getFieldByName(myAppFields, "UDFRDC").editError);
			rcdbean.setMsgUDFPGM(MrcMethod.getFieldByName(myAppFields, "UDFPGM").editError);
			rcdbean.setMsgUDFLIB(MrcMethod.getFieldByName(myAppFields, "UDFLIB").editError);
			rcdbean.setMsgUDFTYP(MrcMethod.getFieldByName(myAppFields, "UDFTYP").editError);
			rcdbean.setMsgUDFCLS(MrcMethod.getFieldByName(myAppFields, "UDFCLS").editError);
			rcdbean.setMsgUDFMTD(MrcMethod.getFieldByName(myAppFields, "UDFMTD").editError);
			rcdbean.setMsgUDFMOD(MrcMethod.getFieldByName(myAppFields, "UDFMOD").editError);
			rcdbean.setMsgUDFCLP(MrcMethod.getFieldByName(myAppFields, "UDFCLP").editError);
			rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields, "CALCULA001").editError);
			rcdbean.setMsgUDFRTP(MrcMethod.getFieldByName(myAppFields, "UDFRTP").editError);
		}

		/**
		 * setRecordsToDisplay copies values from _o (original) database value to display
		 * variable
		 *
		 * @param records
		 *            List of records to set to display
		 */
		void setRecordsToDisplay(List records) {
			// Called after each query so that the display fields show the stored values. For
			// example, a blank UDFRLN_o is displayed as "0".
			if (records == null)
				return;
			RecordBean rcdbean;
			Iterator iter = records.iterator();
			while (iter.hasNext()) {
				rcdbean = (RecordBean) iter.next();
				rcdbean.setUDFRSQ(rcdbean.getUDFRSQ_o());
				rcdbean.setUDFNAM(rcdbean.getUDFNAM_o());
				rcdbean.setUDFDSC(rcdbean.getUDFDSC_o());
				rcdbean.setUDFRLN(rcdbean.getUDFRLN_o());
				rcdbean.setUDFRDC(rcdbean.getUDFRDC_o());
				rcdbean.setUDFPGM(rcdbean.getUDFPGM_o());
				rcdbean.setUDFLIB(rcdbean.getUDFLIB_o());
				rcdbean.setUDFTYP(rcdbean.getUDFTYP_o());
				rcdbean.setUDFCLS(rcdbean.getUDFCLS_o());
				rcdbean.setUDFMTD(rcdbean.getUDFMTD_o());
				rcdbean.setUDFMOD(rcdbean.getUDFMOD_o());
				rcdbean.setUDFCLP(rcdbean.getUDFCLP_o());
				rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());
				rcdbean.setUDFRTP(rcdbean.getUDFRTP_o());

			}
		}

	}// Page

	/**
	 * calculated fields of the application.
	 */
	class Calcs {
		Page myPage;
		/**
		 * True for the maintainer page (type 10) or type 5, never for the retrieval page (type
		 * 11).
		 */
		boolean sqlcal_isCalc;
		/**
		 * Ensures the constant is taken from the request or session once per Calcs instance.
		 * getInitializedRecords builds a new instance to force a fresh read.
		 */
		boolean constcalsdone;

		ICalcUtil util = new CalcUtil();

		// program generated values ...
		String CALCULA001 = "";

		public Calcs(Page myPage) {
			this.myPage = myPage;
			if (myPage.app_type == 10 || myPage.app_type == 5) {
				sqlcal_isCalc = true;
			}

		}

		void initCalcs() {
		}

		/**
		 * A flag value of 0 enables each step. f3 is the value index passed to
		 * setRecordToAppField. Every call shown passes 0, 0, 0.
		 */
		void doCalcs(List rcd, int f1, int f2, int f3) {
			if (f1 == 0)
				setConstantCalcs();
			if (f2 == 0)
				setCalcsToRecord(rcd);
			myPage.setRecordToAppField(rcd, f3);
		}

		void setConstantCalcs() {
			String calcValStr = "";
			if (constcalsdone)
				return;
			constcalsdone = true;

			// _apptype is the servlet's value (9), not the page's app_type. For type 9 the
			// constant is taken back from the session on a refresh (action 9), or when an action
			// mode is present with action 0, 7 or 8. Otherwise it is read from the request
			// parameter CALCULA001, defaulting to "", and stored in the session under
			// "GARTANIA_M44001CALCULA001".
			if ((_apptype == 5 && myPage.action_mode != null && myPage.action != 0)
					|| (_apptype == 9 && (myPage.action == 9 ||
							(myPage.action_mode != null && (myPage.action == 0
									|| myPage.action == 7
									|| myPage.action == 8))))) {
				// The session value is cast to String. If it comes back null, setCalcsToRecord's
				// "" + concatenation turns it into the text "null".
				CALCULA001 = (String) MrcMethod.getValueFromSession(myPage.session,
						_prefix + "CALCULA001");
			} else {

				// constant calculation
				AppField fld = null;
				// The request value is also saved in the session, so a later refresh or view
				// action can read it back.
				calcValStr = CALCULA001 = MrcMethod.getParamValue(myPage.request, "CALCULA001", "");
				MrcMethod.putValueToSession(myPage.session, _prefix + "CALCULA001", calcValStr);

			}
		}

		void setCalcsToRecord(List records) {
			RecordBean row;
			List rcdList = null;
			Iterator iter = records.iterator();
			// The converted text stays in the field between rows, so each pass converts the
			// previous pass's output before storing it as the row's CALCULA001_o.
			while (iter.hasNext()) {
				row = (RecordBean) iter.next();
				rcdList = new ArrayList();
				rcdList.add(row);
				// client side calculation

				CALCULA001 = "" + CALCULA001;

				CALCULA001 = util.htmlChar(CALCULA001);

				row.setCALCULA001_o(CALCULA001);

			}
		}

		void setCalcsFromRecord(List records) {
			Iterator iter = records.iterator();
			RecordBean bean;
			while (iter.hasNext()) {
				bean = (RecordBean) iter.next();
			}
		}
	}

	/**
	 * set application specific attributes, including sql and xSql attributes.
	 *
	 * @return void
	 */
	void setAppAttr() {
		// T01 is the alias of the primary table. With no join files, sqlFiles holds this single
		// entry, and the join loop is skipped.
		String sqlFile = "MRCAPPLLIB.MRCUDF01 T01";
		boolean hasJoinFile = false;
		String[] sqlJoinFile = null;
		String sqlJoinType = null;
		String[] sqlJoins = null; // contains all sql joins
		String[][] sqlWhere = null;
		String[] logicals = new String[] {};
		String[] logicalFields = new String[] {};

		// append physical file name(s) to sqlFiles
		// the first member of the list is the primary db file
		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null) {
			for (int i = 0; i < sqlJoinFile.length; i++) {
				sqlFiles.add(i + 1, sqlJoinFile[i]);
			}
		}

		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;

		// The servlet-level field list is built with type 9. Each Page builds its own list with
		// its own type.
		theAppFields = getInitAppFields(_apptype);
	}

	/**
	 * initializes list of application fields
	 */
	List getInitAppFields(int app_type) {

		// Builds 14 fields whose positions (fourth argument) 0 to 13 match the dataTable columns
		// used by createRecord. UDFRSQ is the only key, in ascending order. The check codes and
		// values, such as "LS" with the UDFTYP list, are passed to AppField as given.
		List appflds = new ArrayList();
		AppField fld = null;
		int dbType = _appConfig.dbtype;

		fld = new AppField(dbType, app_type, 1, 0, "UDFRSQ", "UDFRSQ", "SEQ", "", "####",
				5, 5, "00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
		fld.setKey(1, "ASC", null, null);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 1, "UDFNAM", "UDFNAM", "Name", "", "",
				50, 50, "  ", "B", "", " ", " ", "", false, "NE", "*blanks", true, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 2, "UDFDSC", "UDFDSC", "Description", "", "",
				50, 50, "  ", "B", "", " ", " ", "", false, "NE", "*BLANKS", true, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 3, "UDFRLN", "UDFRLN", "UDF Return Length", "",
				"####", 10, 10, "00", "B", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 4, "UDFRDC", "UDFRDC", "UDF Return Decimal", "",
				"", 2, 2, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 5, "UDFPGM", "UDFPGM", "UDF/Program Name", "",
				"", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 6, "UDFLIB", "UDFLIB",
				"UDF/Program Schema/Library", "", "", 50, 50, "  ", "B", "", " ", " ", "", false,
				"", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 7, "UDFTYP", "UDFTYP", "UDF Type", "", "", 10,
				10, "  ", "B", "", " ", " ", "", false, "LS", "SQL RPG RPGLE CL C COBOL JAVA", true,
				datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 8, "UDFCLS", "UDFCLS", "UDF Class (for Java UDF)", "", "", 50,
				50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 9, "UDFMTD", "UDFMTD",
				"UDF Method (for Java UDF)", "", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false,
				datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 10, "UDFMOD", "UDFMOD", "UDFMOD", "", "", 10,
				10, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 11, "UDFCLP", "UDFCLP", "UDFCLP", "", "", 200,
				200, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		// CALCULA001 at position 12 is the only field given setCalc. It differs from the others in
		// the third argument (0) and the "O" code.
		fld = new AppField(dbType, app_type, 0, 12, "CALCULA001", "CALCULA001", "MSG *CONST",
				"", "", 99, 99, "  ", "O", "", " ", " ", "", true, "", "", false, datetime, _appConfig.rightalign);
		fld.setCalc(false, false, true, "Regular Calc");
		appflds.add(fld);
		fld = new AppField(dbType, app_type, 1, 13, "UDFRTP", "UDFRTP", "UDFRTP", "", "", 1, 1,
				"  ", "B", "", " ", " ", "", false, "LS", "L T Z", true, datetime, _appConfig.rightalign);
		appflds.add(fld);

		return appflds;
	}

	/**
	 * userMethod1 is prepared for user defined function during maintainer.
	 *
	 * @param myPage
	 *            Page
	 * @param rcdList
	 *            List
	 */
	private boolean userMethod1(Page myPage, List rcdList) {
		// Delegates with ifunc 0 and sfunc null.
		return userMethod1(myPage, rcdList, 0, null);
	}

	/**
	 * userMethod1 is prepared for user defined function during maintainer.
	 *
	 * @param myPage
	 *            Page
	 * @param rcdList
	 *            List
	 * @param ifunc
	 *            int, to specify the other user defined function
	 * @param sfunc
	 *            String, to specify the other user defined function
	 */
	private boolean userMethod1(Page myPage, List rcdList, int ifunc, String sfunc) {
		// For each record, UDFNAM_o is passed in a one-element array to M44001OBJ.run on a fresh
		// connection from dsName, and the array's value is written back. An exception is only
		// printed, and the connection is closed in every case. The result is always true.
		boolean result = true;
		if (rcdList == null)
			return result;
		String[] pName1 = new String[1]; // array of string
		String[] pName = new String[1]; // array of string
		String[] pValue = new String[1];
		M44001OBJ extobj1 = new M44001OBJ();

		RecordBean rcdbean;
		Iterator iter = rcdList.iterator();
		while (iter.hasNext()) {
			rcdbean = (RecordBean) iter.next();
			pName1[0] = "UDFNAM";
			pName[0] = "UDFNAM";
			pValue[0] = "" + rcdbean.getUDFNAM_o(); // current value
			Connection objconn = MrcConnection.getConnection(myPage.dsName);
			try {
				extobj1.run(pValue, objconn, myPage.getDbType());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				myPage.colseConnection(objconn, 0);
			}
			rcdbean.setUDFNAM_o(pValue[0]); // write back the returned value
		}
		return result;
	}

	/**
	 * userMethod2 is prepared for user defined function during maintainer.
	 * <br>
	 * The userMethod2 will do the initialization action and populate some
	 * fields with user logic.
	 *
	 * @param myPage
	 *            Page
	 * @param rcdList
	 *            List
	 */
	private boolean userMethod2(Page myPage, List rcdList) {
		// Delegates with ifunc 0 and sfunc null.
		return userMethod2(myPage, rcdList, 0, null);
	}

	/**
	 * userMethod2 is prepared for user defined function during maintainer.
	 * <br>
	 * The userMethod2 will do the initialization action and populate some
	 * fields with user logic.
	 *
	 * @param myPage
	 *            Page
	 * @param rcdList
	 *            List
	 * @param ifunc
	 *            int, to specify the other user defined function
	 * @param sfunc
	 *            String, to specify the other user defined function
	 */
	private boolean userMethod2(Page myPage, List rcdList, int ifunc, String sfunc) {
		// For each record, UDFRSQ_o is passed to M44001OBJ.autoseq, and whatever it leaves in the
		// array is written back. A blank sequence is sent as "0" because of the getter. The
		// connection is closed even when autoseq throws.
		boolean result = true;
		if (rcdList == null)
			return result;
		String[] pName1 = new String[1]; // array of string
		String[] pName = new String[1]; // array of string
		String[] pValue = new String[1];
		M44001OBJ extobj2 = new M44001OBJ();

		RecordBean rcdbean;
		Iterator iter = rcdList.iterator();
		while (iter.hasNext()) {
			rcdbean = (RecordBean) iter.next();
			pName1[0] = "UDFRSQ";
			pName[0] = "AUTOSQ";
			pValue[0] = "" + rcdbean.getUDFRSQ_o(); // current value
			Connection objconn = MrcConnection.getConnection(myPage.dsName);
			try {
				extobj2.autoseq(pValue, objconn, myPage.getDbType());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				myPage.colseConnection(objconn, 0);
			}
			rcdbean.setUDFRSQ_o(pValue[0]); // write back the returned value
		}
		return result;
	}

}
