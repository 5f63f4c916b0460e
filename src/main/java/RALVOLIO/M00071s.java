/*
 * Serves one web application that lists and maintains rows of RALVOLIO.JOBLIST, left-joined to
 * RALVOLIO.DISTRIBUTE on DISTID, and answers both GET and POST through doGet. Each request builds
 * a retrieval Page and a maintainer Page, each with its own copy of the 25 field definitions from
 * getInitAppFields, and work_with decides whether the MyRetrieval path, the MyMaintainer path or
 * both run. Rows travel as RecordBean objects: createRecord turns query rows into beans,
 * setFieldToRecord turns user input into one bean, Calcs derives three text columns, and
 * setRecordsToDisplay prepares display values before a template renders the page tree.
 * Configuration, SQL file names and field lists live in servlet instance fields that appInit
 * refreshes on first load, on an init or preview parameter, or after a preview request.
 */
package RALVOLIO;

import com.jaldelor.http.Visitor;
import com.jaldelor.messaging.OutputDistributionObj;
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

public class M00071s extends MrcWebApp
{
	/**
	 * Log4j logger for this servlet class; appInit logs the start and end of each reload, and
	 * doGet logs every request that gets past getRequests.
	 */
	private Logger log = LogManager.getLogger(M00071s.class);
	/**
	 * Set to false at the start of every appInit call and to true only when that call reloads the
	 * configuration. Both page writers pass 2 as the preview argument to makePage when this is
	 * true and the page's own preview value is 0, so the first page after a reload is rendered
	 * that way.
	 */
	private boolean reloaded;
	/**
	 * True only while the current appInit run was triggered by a nonzero preview parameter; the
	 * application description is then read from the design file path instead of WEB-INF/classes.
	 * appInit remembers the old value first, so the request after a preview reloads the normal
	 * configuration. Like reloaded, this is a servlet instance field, shared by every request the
	 * instance handles.
	 */
	private boolean forPreview;

	/**
	 * Marks the servlet as freshly loaded so the first doGet call rebuilds the configuration in
	 * appInit. Only a request that runs to the end of doGet clears the flag, so requests that
	 * return early leave it set.
	 */
	@Override
	public void init() throws ServletException 
	{
		 super.init();
		 firstimeload = true;
	}
	
	/**
	 * Decides whether the configuration must be rebuilt and, if so, rebuilds it. A reload happens
	 * when firstimeload is set, when the init parameter is nonzero, when the preview parameter is
	 * nonzero (which also sets forPreview), or when the previous call ran in preview mode. Any
	 * other request returns at once and keeps the current _appConfig. For example, a request with
	 * preview=1 followed by a plain request reloads twice, the second time from the normal path.
	 */
	void appInit(HttpServletRequest request, HttpServletResponse response)
	{
		
		boolean wasPreview = forPreview;
		forPreview = false;
		reloaded = false;
		if (firstimeload || MrcMethod.getParamValue(request, "init", 0) != 0) {
			;
		}
		else {
			if (MrcMethod.getParamValue(request, "preview", 0) != 0) 
				forPreview = true;
			else if (reloaded || wasPreview)
				;
			else
				return;
		}

		// The list is created anew on each reload, so entries from an earlier configuration do not
		// accumulate.
		_objectLocations = new ArrayList<String>();
		_objectLocations.add("*AFTERACT");
		
		reloaded = true;
		log.info("initialize... ");
		_apptype = 9;
		_appName = "M00071";
		_appNumber = 71;
		_library = "RALVOLIO";
		// For example, the prefix here is "RALVOLIO_M00071".
		_prefix = _library + "_" + _appName;
	  	_context = getServletContext();
			
		// _realPath is WEB-INF/classes inside the web application, joined with _sep. The same
		// directory is the application path unless preview mode replaces it on the next lines.
		_realPath = _context.getRealPath(_sep + "WEB-INF" + _sep + "classes");
		String _appPath = _realPath;
		if (forPreview) {
			_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
		}
		
	    // Loads the shared file mrc_servlet_config.xml from _realPath and the application file
	    // made from _appName plus p.xml, here M00071p.xml, from _appPath. doGet checks
	    // _appConfig.errorMsg afterwards and answers HTTP 500 when it is set.
	    _appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);

		// setAppAttr fills sqlFiles, the join settings and theAppFields on the inherited fields
		// from the new configuration before initialization is called with it.
		setAppAttr();
		initialization(_appConfig, false, false);
		
		log.info("initialization of " + _appName + " completed.");
	}

	/**
	 * POST requests take exactly the same path as GET, so form submits and plain links share one
	 * dispatcher.
	 */
	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
	{
		doGet(req, res);
	}

	/**
	 * Handles one request in a fixed order: refresh the configuration, let getRequests consume the
	 * request, reject a failed configuration with HTTP 500, restore the retrieval page state, try
	 * a login, then dispatch on work_with. Retrieval uses a Page of type 11 and maintenance a Page
	 * of type 10. An ajax retrieval request (requestType 1) is answered before the maintainer Page
	 * is built.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		
		appInit(request, response);
		
		// A non-null result ends the request here, with no page output from this class.
		String msg0 = getRequests(request, response);
		if (msg0 != null) return;

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// A configuration that failed to load stops every request with HTTP 500 and the stored
		// reason, before any page or database object is created.
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		
		Page retPage = new Page(this, request, response, 11);
		retPage.context = getServletContext();
		// A value of 1 ends the request before page properties are applied or a login is tried.
		int escape = retPage.getActionBySession1(request, firstimeload);
		if (escape == 1) return;
		
		retPage.setProperties(request, response);
		setSystemValues(retPage.request, retPage.myAppFields);	
		// When tryToLogin returns true the request stops before any retrieval or maintenance runs.
		if (retPage.tryToLogin(request, response, retPage)) return;

		MyRetrieval ret = new MyRetrieval();	
	
		// Ajax retrieval requests are answered by the retrieval path alone; doRetHTML sends the
		// data back to the caller instead of rendering a page. When ajaxStopped is set the request
		// goes on to the normal dispatch below.
		if (retPage.requestType == 1 && retPage.ajaxStopped == false) {
			ret.doRetireval(retPage, null);
			return;
		}		
		
		// A second Page of type 10 holds the form state; both pages come from the same request but
		// keep separate field lists and message holders until doRetHTML joins the messages.
		Page mntPage = new Page(this, request, response,10);
		mntPage.getActionBySession(request, firstimeload);		
		mntPage.setProperties(request, response);
		
		MyMaintainer mnt = new MyMaintainer();
	
		// work_with 0 shows only the form, rendered from the template named from _appName plus
		// m.html, here M00071m.html, with makepage forced true.
		if (retPage.work_with == 0) {
			mntPage.pageName1 = _appName + "m.html";
			mnt.doMaintainer(mntPage, true);
			 
		} else if (retPage.work_with == 1) {
			
			// Action 55 or a set action_mode means the form is being processed. On the first
			// request after loading, the browser is sent to RALVOLIO.M00071s instead. Otherwise
			// the retrieval page is switched to action 9 and refreshed so the list is read again
			// after the change; action 9 also keeps doRetHTML from saving retrieval values to the
			// session.
			if( mntPage.action == 55 || mntPage.action_mode != null) {
				if (firstimeload) {
					MrcMethod.redirectTo(response, _library + "." + _appName +  "s", null, null);
					return;
				}
				retPage.action = 9;
				retPage.setRefreshProperties();
			}
			// Under work_with 1 doHTML never sends its page itself, so the maintainer runs first
			// and leaves its tree on mntPage; doRetireval then nests that tree under the
			// maintainer key and sends one combined page.
			mnt.doMaintainer(mntPage, false);
			ret.doRetireval(retPage, mntPage);
			
		} else if (retPage.work_with == 2) {
	
			// work_with 2 shows the list or the form, never both: without a form action the list
			// is shown. With one, the form builds its own page unless the action is 55. In that
			// case makepage starts false, and the page is sent only if a runtime message switches
			// makepage on, or init_Query_Update redirects to the list with refresh=1.
			if (mntPage.action != 55 && mntPage.action_mode == null) {
				ret.doRetireval(retPage, mntPage);
			} else {
				if (firstimeload) {
					MrcMethod.redirectTo(response, _library + "." + _appName +  "s", null, null);
					return;
				}
				mnt.doMaintainer(mntPage, mntPage.action==55? false : true);
			}
			
		} else if (retPage.work_with == 3) {
			// work_with 3 is a list-only screen; no form tree is attached.
			ret.doRetireval(retPage, null);
		}
	
		// Only a request that reaches this point clears the first-load flag, so the first-load
		// redirects above repeat until a normal request completes.
		if (firstimeload) firstimeload = false;
	}

	/**
	 * Handles the list side: checks filter input, runs the Retrieval query, and renders the list
	 * page or answers an ajax call. It keeps no state of its own; everything lives on the Page
	 * passed in.
	 */
	class MyRetrieval
	{
		public MyRetrieval() {}
	
		/**
		 * Runs the query only when retResetNew reports no problem. On a problem, and only when no
		 * runtime message is set yet, setRuntimemsg is called with description: error for each
		 * field that has an edit error. The page is rendered in both cases, so a bad filter still
		 * produces the list page with its message.
		 */
		void doRetireval(Page retPage, Page mntPage)
		{
			if (retResetNew(retPage) == false)
				init_Query(retPage);
			else if (retPage.errMsg.getRuntimemsg().length() == 0) {
				for (int i=0; i<retPage.myAppFields.size(); i++) 
				{
					AppField fld = (AppField) retPage.myAppFields.get(i);
					if (fld.editError != null && fld.editError.length() > 0)
						retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
				}
			}
			doRetHTML(retPage, mntPage);
		}
		
		/**
		 * Returns true when the query must not run. For action 0 it reads the request into the
		 * field list, rebuilds records1 and filterRecord1 from it, and runs the smartlink check,
		 * then the form check only if that passed. For any action, a security answer other than OK
		 * becomes the runtime message and forces true. doRetHTML reads the first bean of
		 * filterRecord1 and records1, so both must already exist when the action is not 0.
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
					myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
			}

			// appSec runs even when the input checks failed; an answer other than OK replaces the
			// message and makes the method report failure regardless of inputOK.
			String appSec =  appSec(myPage.request);
			if (!appSec.equals("OK"))
			{
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}
			
			return !myPage.inputOK;
		}
				
		/**
		 * Fills myPage.records from a Retrieval object and releases that object in finally, also
		 * after the ajax return. Exceptions from the query are caught and stored as a caught
		 * message on errMsg, and the page is still rendered afterwards with whatever records it
		 * holds.
		 */
		void init_Query(Page myPage)
		{
			Retrieval rtrvl = new Retrieval(myPage);
			try
			{
				// With gotoQuery false the page shows no rows, is marked unauthorized, and gets 2
				// for all five access values before the message is set.
				if (!myPage.gotoQuery)
				{
					myPage.records = null;
					myPage.authorized = false;
					myPage.setAccessAbility(2,2,2,2,2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}
				else {
	
					// Only action 0, where retResetNew has just read the filter input, copies the
					// entered values into the database work values with selector 2.
					if (myPage.action == 0) 
						rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
	
	
					myPage.prepareToStartRetrieval(rtrvl);
	
					String[][] dataTable = null;
					int result = rtrvl.process();
	
					// Only the three result values listed are handled; any other value leaves
					// records as it was before the query.
					switch (result) {
					case 5:
						myPage.records = null;						
						break;
	
					case 6:
						// the response goes back to the ajax caller; nothing to display here
						MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
						// Returning here skips setRecordsToDisplay, but the finally block still
						// destroys rtrvl.
						return;
	
					case 4:
						//set records from retrieval
						dataTable = rtrvl.getRecords();
						myPage.records = myPage.createRecord(dataTable);
						// A new Calcs is made for the fetched rows so its once-per-instance
						// constant step runs again. doCalcs then fills the derived columns of
						// every row and copies the rows into the field list, where the last row's
						// values remain.
						myPage.calcs = new Calcs(myPage);
						myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
						break;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
			}
			finally
			{
				rtrvl.destroy();
				rtrvl = null;
			}
			// Copies each stored value into its display property; blank numeric columns show as 0
			// because their stored getters report blank as 0. Null records are skipped here, and
			// doRetHTML later replaces them with an empty list.
			myPage.setRecordsToDisplay(myPage.records);
	
		}
		
		/**
		 * Builds the template data tree for the list and sends the rendered HTML. The tree gets
		 * visitor, toblank, search (the filter bean), link (the input bean), row0 (first row), row
		 * (last row, or the input bean when there are no rows), table_rows, page, myView and
		 * view_select_list, plus maintainer when the form page is combined with the list.
		 */
		void doRetHTML(Page myPage, Page mntPage)
		{
		
			// Ajax retrieval gets no HTML: the data goes back to the caller in mode 1 unless
			// ajaxStopped is set, and nothing is saved to the session.
			if (myPage.requestType == 1) {
				if (myPage.ajaxStopped == false) 
					MrcMethod.sendBackToAjax(myPage, null, 1);
				return;
			}		
			myPage.setButtonView();
			
			myPage.message = myPage.errMsg.getRuntimemsg();
			if (myPage.records == null || myPage.records.size()==0)
				myPage.records = new ArrayList();
			myPage.pageDataTree = new HashMap();
	        Visitor visitor = getVisitor(myPage.request);
	        // A missing login user is stored as an empty string, so templates can print the user
	        // without a null check.
	        visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
	        myPage.pageDataTree.put("visitor", visitor); 
	        myPage.pageDataTree.put("toblank", new EmptyTransform());
			
			int rows = myPage.records.size();
	       	// The filter and input beans are left unformatted (doformat false) so form fields show
	       	// the text as typed, while table rows below are formatted. setOption must run before
	       	// any property getter, because getFormatedValue looks up the field through the bean's
	       	// myPage.
	       	RecordBean searchBean = (RecordBean) myPage.filterRecord1.get(0);
	       	searchBean.setOption(myPage, false);
	       	RecordBean slinkBean = (RecordBean) myPage.records1.get(0);
	       	slinkBean.setOption(myPage, false);
	        
	       	List RecordBeanList = new ArrayList();
	        // One pass fills table_rows and picks the boundary rows: with three rows, row0 is the
	        // bean at index 0 and row the bean at index 2; with one row both keys hold the same
	        // bean.
	        for (int i=0; i<rows; i++)
			{
				RecordBean tableBean = (RecordBean) myPage.records.get(i);
				tableBean.setOption(myPage, true); 
				RecordBeanList.add(tableBean);
				if (i == 0)
					myPage.pageDataTree.put("row0", tableBean);
				if (i == rows -1)
					myPage.pageDataTree.put("row", tableBean);
			}
	
	        myPage.pageDataTree.put("search", searchBean);
	        myPage.pageDataTree.put("link", slinkBean);
	        // With no rows the row key falls back to the input bean, so templates that read row
	        // still find the entered values.
	        if (rows == 0)	        	
	        	myPage.pageDataTree.put("row", slinkBean);
			
			myPage.pageDataTree.put("table_rows", RecordBeanList);
			myPage.pageDataTree.put("page", myPage);
	
			myPage.pageDataTree.put("myView", myPage.session.getAttribute("currentview"));
			myPage.pageDataTree.put("view_select_list", myPage.myView.viewSelectList);
			// The retrieval message takes over the form's debug and caught texts, then the
			// maintainer page is pointed at the same MrcMsg object, so both halves of the combined
			// page show one set of messages. The form tree that doHTML built is nested under the
			// maintainer key.
			if (mntPage != null) {
				myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
				myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
				mntPage.errMsg = myPage.errMsg;

				myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
			}
	
			PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
			// The template is the application skeleton unless the page names a non-blank template
			// of its own.
			String userSkeleton = _skeleton;        
	        if (myPage.pageName != null && myPage.pageName.trim().length() > 0)
	        	userSkeleton = myPage.pageName;
	
			StringWriter writer = new StringWriter();
			String path = getServletContext().getRealPath("");
			// Preview argument: 2 when the configuration was just reloaded and the page asks for
			// preview 0, otherwise the page's own preview value. For example, reloaded true with
			// preview 0 gives 2, while reloaded true with preview 1 gives 1.
			pageMaker.makePage (myPage,  myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);
	
			// The page is rendered into a StringWriter first and handed to sendPage as one string.
			// An IOException while sending is only printed, and cleanup runs in every case.
			try	{
				StringBuffer htmlstrbuf = writer.getBuffer(); 
				Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			finally {
				cleanup(myPage.request, myPage.response, "M");
			}
	
			// Action 9, set by doGet for the refresh after a form change, does not save retrieval
			// values to the session; every other action does.
			if (myPage.action != 9)
				myPage.putValuesToSession1();
		}
 	
	}

	/**
	 * Handles the single-record form: works out the action, validates input for the current mode,
	 * runs the Maintainer update or read, and renders or hands over the form page. makepage is the
	 * only state; it is set at the start of each doMaintainer call, and doHTML switches it on when
	 * there is a message.
	 */
	class MyMaintainer
	{
		private boolean makepage;
		
		public MyMaintainer() {}

		/**
		 * Maintains one record (max_rows 1). In one_step mode, with a mode whose second character
		 * is not an underscore and an action other than 3, one request runs several passes. Mode
		 * letter A becomes AUR with action 55. Any other letter first reads as letter plus VK with
		 * action 0, then updates as letter plus UR with action 55. For a mode starting with U this
		 * gives UVK, then UUR.
		 */
		void doMaintainer(Page myPage, boolean makepage)
		{
	
			this.makepage = makepage;
			boolean hasErrMsg = false;
			myPage.max_rows = 1;
	
			try	{
				// The action comes from the submitted button: default 0 when there is no mode,
				// forced to 0 when the mode's second character is an underscore or isSLink is 1,
				// kept when it is already 3, and default 55 otherwise.
				if (myPage.action_mode == null)
					myPage.action = ActionButton.getAction(myPage.request, 0);
				else if (myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1)
					myPage.action = 0;
				else if (myPage.action == 3)
					;
				else
					myPage.action = ActionButton.getAction(myPage.request, 55);
	
				if( myPage.one_step != true || myPage.action_mode == null || 
					myPage.action_mode.charAt(1) == '_' || myPage.action == 3) {
					
					hasErrMsg = resetNew(myPage);
					if (!hasErrMsg) init_Query_Update(myPage);
				
				} else {
	
					char mode = myPage.action_mode.charAt(0);
					if (mode == 'A' || mode == 'a')  {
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
							// The fallback branches of init_Query_Update set records to the same
							// list object as records1, so this reference test skips the updating
							// pass after those branches.
							if (myPage.records != null && myPage.records != myPage.records1) {
								myPage.action_mode = mode + "UR";
								myPage.action = 55;
								hasErrMsg = resetNew(myPage);
								if (!hasErrMsg) init_Query_Update(myPage);
							}
						}
					}
				}
			}
			catch (Exception e)	{
				e.printStackTrace();
				hasErrMsg = true;
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
			}
			finally	{
				// Unless a redirect was sent, the form is rendered here, even after an exception.
				// On an error, the first input bean receives each field's edit message, the form
				// falls back to the entered values, and Invalid Input Found is added when no
				// runtime message is set yet.
				if (myPage.redirected != true) {
					if (hasErrMsg) {
						myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));	
						myPage.records = myPage.records1;
						if (myPage.errMsg.getRuntimemsg().length() == 0)
							myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
					}
					try	{
						doHTML(myPage);
					}
					catch (Exception e)	{
						e.printStackTrace();
						MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
					}
				}
			}
		}
	
		/**
		 * Prepares the maintainer, reads request values into the field list, and rebuilds records1
		 * as the input bean used to show errors, then validates according to the mode. The
		 * validation result is left in inputOK. The return value is true only when the security
		 * answer is not OK or checkAccessibility returns false. Actions 1 to 3 skip validation.
		 */
		boolean resetNew(Page myPage) {
			myPage.prepareToStartMaintainer();
		
			int counter = myPage.get_SetUserInputValues();
	
			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);	// for display error
			myPage.inputOK = true;
			myPage.gotoQuery = true;
			// For action 0 or above 3: with switch_mode and a mode not starting with A, keys are
			// checked, then non-keys. AUR checks both. UUR and DUR check keys, then non-keys. Any
			// other mode ending in UR checks non-keys only, and only when the request gave at
			// least one value (counter above 0). Other A modes and modes not ending in UR are not
			// validated.
			if (myPage.action == 0 || myPage.action > 3) {
				if (myPage.action_mode == null || myPage.switch_mode) {
					if (myPage.switch_mode && !myPage.action_mode.startsWith("A")) {
						myPage.inputOK = validityCheck(myPage, true);
						if (myPage.inputOK)
							myPage.inputOK = validityCheck(myPage, false);
					}
					
				}
				else if (myPage.action_mode.startsWith("A")) {
					if (myPage.action_mode.startsWith("AUR")) {
						// The single & makes both checks run, so key and non-key fields all get
						// their edit errors even when the key check already failed.
						myPage.inputOK = (validityCheck(myPage, true) & validityCheck(myPage, false));
					}
				} else  {
					if 	(myPage.action_mode.endsWith("UUR") ||
						myPage.action_mode.endsWith("DUR"))	{
						// Non-key fields are checked only when all keys passed, so a bad key shows
						// only key errors.
						myPage.inputOK = validityCheck(myPage, true);
						if (myPage.inputOK)
							myPage.inputOK = validityCheck(myPage, false);
					}
					else {
						if (myPage.inputOK && counter > 0) {
							if (myPage.action_mode.endsWith("UR"))
								myPage.inputOK = validityCheck(myPage, false);
						}
					}
				}
			}
	
			String appSec =  appSec(myPage.request);
			if (!appSec.equals("OK"))
			{
				myPage.errMsg.setRuntimemsg(appSec);
				return true;
			}
	
			return !myPage.checkAccessibility();
		}
	
		/**
		 * Turns the validated request into records for the form, either by preparing input records
		 * or by running the Maintainer. The Maintainer is destroyed in finally on every path, and
		 * setRecordsToDisplay is skipped whenever the method returns early for a redirect.
		 */
		void init_Query_Update(Page myPage) {
		
			Maintainer mt = new Maintainer(myPage);
		
			try {
				if (myPage.gotoQuery)	{
					
					// No database work is done for a plain open (no mode), for action 3, for a
					// mode switch with _queryto_update false, or for a two-step AVK request. These
					// only pass records1, the entered values, through getInitializedRecords.
					if ( myPage.action_mode == null || 
						 myPage.action == 3 ||
						 (myPage._queryto_update == false && myPage.switch_mode)) {
						
							
						myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
	
					} else 	{
						
						if (myPage.one_step != true &&
							myPage.action_mode.startsWith("AVK")) {
								myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
						} else {
					
							// Otherwise the field values go to the Maintainer's work values, and
							// records is rebuilt from the fields both before and after process
							// runs.
							mt.setFieldDBWorkValue(myPage.myAppFields);
							myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
	
							if (myPage.action > 3) {
							}
	
							String[][] dataTable = null;
							int result = mt.process();
							// The statement text is cloned onto the page because mt is destroyed
							// in the finally block below.
							myPage.sqlStatement = mt.stmtStr.clone();
	
							myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
							// Results 2 and 5 keep the entered values; 1 does the same and also
							// switches the modes to VK. 0 runs userMethod1, then redirects or
							// prepares a blank form. 4 loads the returned rows. 3 runs process
							// again with action 0 and loads rows if that call returns 4.
							switch (result) {
								
							case 2:
								myPage.records = myPage.records1;
								break;
	
							case 1:
								myPage.actionmode.setAction_Modes(myPage.action, "VK");
								myPage.records = myPage.records1;
								break;
								
							case 0:
								// When the Maintainer redirects for this mode, userMethod1 still
								// runs on the records, and redirected stops doMaintainer from
								// rendering the form.
								if (mt.tryToRedirect(myPage.action_mode.charAt(0))) {
									userMethod1(myPage, myPage.records);
									myPage.redirected = true;
									return;
								}
								myPage.actionmode.setAction_Modes(myPage.action, "VK");
								
								userMethod1(myPage, myPage.records);
								// Under work_with 2 the list is shown again by redirecting to
								// RALVOLIO.M00071s?refresh=1, unless debug is 2 or more, in which
								// case the form page is built below.
								if (myPage.work_with == 2 && myPage.debug < 2) {
									String url = _library+"."+_appName+"s?refresh=1";
									MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
									return;
								}
	
								dataTable = mt.getRecords();
								// Passing null makes getInitializedRecords create new blank
								// records; if mt.successful is set, action_mode is also cleared so
								// the form returns to the default mode.
								myPage.records = myPage.getInitializedRecords(mt, null, false);
								break;
		
							case 4:
								dataTable = mt.getRecords();
								myPage.records = myPage.createRecord(dataTable);
								// In CPY mode setAutoSequence is called with forCopy true, which
								// gives the copied row a new APPID even though it already has one.
								if (myPage.action_mode.equals("CPY")) {
									boolean forCopy = true;
									myPage.setAutoSequence(mt, myPage.records, forCopy);
								}
								myPage.calcs = new Calcs(myPage);
								myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
						
								break;
							case 5:
								myPage.records = myPage.records1;
								break;
								
							case 3:
								// The page keeps action 0 after the retry, which also makes doHTML
								// save the form values to the session.
								mt.action = 0;
								myPage.action = 0;
	
								if (mt.process() == 4) {
									dataTable = mt.getRecords();
									myPage.records = myPage.createRecord(dataTable);
									if (myPage.action_mode.equals("CPY")) {
										boolean forCopy = true;
										myPage.setAutoSequence(mt, myPage.records, forCopy);
									}
									myPage.calcs = new Calcs(myPage);
									myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
								}
								break;
							}
						}
					}
				} else {
					// Without gotoQuery the form shows the entered values, marked unauthorized,
					// with all five access values set to 2.
					myPage.records = myPage.records1;
					myPage.authorized = false;
					myPage.setAccessAbility(2,2,2,2,2);
					myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				}
			} 
			catch (Exception e){
				e.printStackTrace();
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
				// After a failure under work_with 2 the user is redirected to the list just as
				// after result 0, unless debug is 2 or more; the message stored just above then
				// does not reach this form.
				if (myPage.work_with == 2 && myPage.debug < 2) {
					String url = _library+"."+_appName+"s?refresh=1";
					MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
					return;
				}
	
			}
			finally {
				mt.destroy();
				mt = null;
			}
	
			myPage.setRecordsToDisplay(myPage.records);
		}
	
		/**
		 * Runs either the key-field or the non-key-field edits of the form editor, then the upload
		 * check for the same group, but only if those edits passed. errMsg is passed in to receive
		 * the messages.
		 */
		boolean validityCheck(Page myPage, boolean keyOnly) 
		{
			boolean inputOK = true;
			if (keyOnly)
				inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
			else 
				inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
	
			if (inputOK)
				inputOK = _formEditor.checkUpload(myPage, keyOnly);
	
			return inputOK;
		}
	
		/**
		 * Builds the form's data tree and sends the page when makepage is set; any runtime message
		 * switches makepage on so errors are always shown. The tree stays on the page even when
		 * nothing is sent, which is how doRetHTML can nest it.
		 */
		void doHTML(Page myPage) 
		{
			myPage.message = myPage.errMsg.getRuntimemsg();
			if (myPage.message != null && myPage.message.length() > 0)
				makepage = true;
			
			// With no records the modes move to the update action of the current mode with VK, and
			// the form falls back to the entered values in records1.
			if (myPage.records == null || myPage.records.size()==0) {
				myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
				myPage.records = myPage.records1;
			}
	
			myPage.pageDataTree = new HashMap();
	        Visitor visitor = getVisitor(myPage.request);
	        visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
	        myPage.pageDataTree.put("visitor", visitor); 
	        myPage.pageDataTree.put("toblank", new EmptyTransform());
	
			int rows = myPage.records.size();
				
			// A new empty bean is used only when records1 is empty as well. Formatting is off when
			// a runtime error exists, so the user sees exactly the text that failed.
			RecordBean outputrcdbean = rows > 0 ? (RecordBean) myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
			outputrcdbean.setOption(myPage, myPage.errMsg.hasRuntimeErr ? false : true);	
			
			myPage.pageDataTree.put("row", outputrcdbean);
			myPage.pageDataTree.put("page", myPage);
			myPage.pageDataTree.put("view_select_list", "");
	
			if (makepage) {
				PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
				String userSkeleton = _skeleton;        
		        if (myPage.pageName1 != null && myPage.pageName1.trim().length() > 0)
		        	userSkeleton = myPage.pageName1;
	
				StringWriter writer = new StringWriter();
				String path = getServletContext().getRealPath("");

				// A non-null message with nothing written answers HTTP 500 with that message; if
				// anything was written, the output is handled as usual.
				String msg = pageMaker.makePage (myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, reloaded && myPage.preview == 0 ? 2 : myPage.preview);
	
				try	{
					if (msg != null && writer.toString().length() == 0) {
						myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
						return;
					}
					StringBuffer htmlstrbuf = writer.getBuffer(); 
					// Under work_with 1 nothing is sent here; the retrieval page sends the
					// combined page instead.
					if (myPage.work_with != 1)
						Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
				}
				catch (IOException e) {
					e.printStackTrace();
				}
				finally {
					cleanup(myPage.request, myPage.response, "M");
				}
	
			}
			// Actions 1 to 3 leave the session untouched; action 0 and anything above 3, such as
			// 55, save the form values.
			if (myPage.action < 1 || myPage.action > 3)
				myPage.putValuesToSession();
		}
	
	}

	void setSystemValues(HttpServletRequest req, List appfields)
	{
		CalcUtil util = new CalcUtil(); 
		String val = ""; 
	}

	/**
	 * Holds one row for the templates. Each column has five String properties: rls_ and val_
	 * filled from the filter, the plain display value, msg for the edit error, and the _o value
	 * used for storage and calculations. Setters turn null into an empty string. The getters of
	 * the plain and val_ values go through getFormatedValue, so setOption must be called before
	 * they are read.
	 */
	public static class RecordBean extends SimpleBeanInfo implements Cloneable
	{
		/**
		 * Zero-based position of the row in its list, given by the constructor from the building
		 * loop's index.
		 */
		private int rcdindex;
		private String actionMode;

		private String rls_APPID;
		private String val_APPID;
		private String APPID;
		private String msgAPPID;
		private String APPID_o;
		private String rls_DICTIONARY;
		private String val_DICTIONARY;
		private String DICTIONARY;
		private String msgDICTIONARY;
		private String DICTIONARY_o;
		private String rls_APPTYPE;
		private String val_APPTYPE;
		private String APPTYPE;
		private String msgAPPTYPE;
		private String APPTYPE_o;
		private String rls_APP;
		private String val_APP;
		private String APP;
		private String msgAPP;
		private String APP_o;
		private String rls_EXTRAPARMS;
		private String val_EXTRAPARMS;
		private String EXTRAPARMS;
		private String msgEXTRAPARMS;
		private String EXTRAPARMS_o;
		private String rls_DISTAPP;
		private String val_DISTAPP;
		private String DISTAPP;
		private String msgDISTAPP;
		private String DISTAPP_o;
		private String rls_ADDLEMAIL;
		private String val_ADDLEMAIL;
		private String ADDLEMAIL;
		private String msgADDLEMAIL;
		private String ADDLEMAIL_o;
		private String rls_MSGTYPE;
		private String val_MSGTYPE;
		private String MSGTYPE;
		private String msgMSGTYPE;
		private String MSGTYPE_o;
		private String rls_ISATTACHMENT;
		private String val_ISATTACHMENT;
		private String ISATTACHMENT;
		private String msgISATTACHMENT;
		private String ISATTACHMENT_o;
		private String rls_SEQNO;
		private String val_SEQNO;
		private String SEQNO;
		private String msgSEQNO;
		private String SEQNO_o;
		private String rls_PEREMAIL;
		private String val_PEREMAIL;
		private String PEREMAIL;
		private String msgPEREMAIL;
		private String PEREMAIL_o;
		private String rls_DISTID;
		private String val_DISTID;
		private String DISTID;
		private String msgDISTID;
		private String DISTID_o;
		private String rls_FILENAME;
		private String val_FILENAME;
		private String FILENAME;
		private String msgFILENAME;
		private String FILENAME_o;
		private String rls_SENDER;
		private String val_SENDER;
		private String SENDER;
		private String msgSENDER;
		private String SENDER_o;
		private String rls_DISTGROUP;
		private String val_DISTGROUP;
		private String DISTGROUP;
		private String msgDISTGROUP;
		private String DISTGROUP_o;
		private String rls_SUBJECT;
		private String val_SUBJECT;
		private String SUBJECT;
		private String msgSUBJECT;
		private String SUBJECT_o;
		private String rls_MESSAGE;
		private String val_MESSAGE;
		private String MESSAGE;
		private String msgMESSAGE;
		private String MESSAGE_o;
		private String rls_DISTAPPPARM;
		private String val_DISTAPPPARM;
		private String DISTAPPPARM;
		private String msgDISTAPPPARM;
		private String DISTAPPPARM_o;
		private String rls_OUTFMT;
		private String val_OUTFMT;
		private String OUTFMT;
		private String msgOUTFMT;
		private String OUTFMT_o;
		private String rls_DISTNAME;
		private String val_DISTNAME;
		private String DISTNAME;
		private String msgDISTNAME;
		private String DISTNAME_o;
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
		private String rls_MAPEVTKEYS;
		private String val_MAPEVTKEYS;
		private String MAPEVTKEYS;
		private String msgMAPEVTKEYS;
		private String MAPEVTKEYS_o;
		private String rls_CALCULA003;
		private String val_CALCULA003;
		private String CALCULA003;
		private String msgCALCULA003;
		private String CALCULA003_o;
		private String rls_MSGSRC;
		private String val_MSGSRC;
		private String MSGSRC;
		private String msgMSGSRC;
		private String MSGSRC_o;

		/**
		 * Set by setOption. getFormatedValue needs myPage to find the field definition by name,
		 * and doformat decides whether the value is formatted.
		 */
		Page myPage; 
		boolean doformat;
	
		public RecordBean() {
		}

		public RecordBean(int rcdindex, String actionMode)
		{
			this.rcdindex = rcdindex;
			this.actionMode = actionMode;
	
		}
	
		public void setRcdindex(int index) { rcdindex = index; }	
		public int getRcdindex() { return rcdindex; }		
		/**
		 * One-based row number for display; index 0 gives 1.
		 */
		public int getRcdindex1() { return rcdindex + 1; }		
		public void setActionMode(String str) { actionMode = str; }	
		public String getActionMode() { return actionMode; }		

		public String getRls_APPID() { return rls_APPID; }
		public void setRls_APPID(String str) { rls_APPID = str == null ? "" : str; }
		public String getVal_APPID() { return getFormatedValue("APPID", val_APPID, true); }
		public void setVal_APPID(String str) { val_APPID = beanGet(str); }
		public String getAPPID() { return getFormatedValue("APPID", APPID, false);}
		public void setAPPID(String str) { APPID = beanGet(str); }
		public String getMsgAPPID() { return beanGet(msgAPPID); }
		public void setMsgAPPID(String str) { msgAPPID = beanGet(str); }
		/**
		 * Numeric columns report a blank or null stored value as the string 0, so setAutoSequence,
		 * setDefaultToAdd and the Calcs comparisons never see an empty string.
		 */
		public String getAPPID_o() {return APPID_o != null && APPID_o.trim().length() != 0 ? APPID_o : "0";} 
		/**
		 * The int overload parses the stored value with the Double constructor, which throws
		 * NumberFormatException for text that is not a number; the argument only selects this
		 * overload.
		 */
		public Double getAPPID_o(int flag) { return new Double(getAPPID_o()); }
		public void setAPPID_o(String str) { APPID_o = beanGet(str); }

		public String getRls_DICTIONARY() { return rls_DICTIONARY; }
		public void setRls_DICTIONARY(String str) { rls_DICTIONARY = str == null ? "" : str; }
		public String getVal_DICTIONARY() { return getFormatedValue("DICTIONARY", val_DICTIONARY, true); }
		public void setVal_DICTIONARY(String str) { val_DICTIONARY = beanGet(str); }
		public String getDICTIONARY() { return getFormatedValue("DICTIONARY", DICTIONARY, false);}
		public void setDICTIONARY(String str) { DICTIONARY = beanGet(str); }
		public String getMsgDICTIONARY() { return beanGet(msgDICTIONARY); }
		public void setMsgDICTIONARY(String str) { msgDICTIONARY = beanGet(str); }
		/**
		 * Text columns return the stored value as it is, with null read as an empty string.
		 */
		public String getDICTIONARY_o() { return beanGet(DICTIONARY_o); }
		public void setDICTIONARY_o(String str) { DICTIONARY_o = beanGet(str); }

		public String getRls_APPTYPE() { return rls_APPTYPE; }
		public void setRls_APPTYPE(String str) { rls_APPTYPE = str == null ? "" : str; }
		public String getVal_APPTYPE() { return getFormatedValue("APPTYPE", val_APPTYPE, true); }
		public void setVal_APPTYPE(String str) { val_APPTYPE = beanGet(str); }
		public String getAPPTYPE() { return getFormatedValue("APPTYPE", APPTYPE, false);}
		public void setAPPTYPE(String str) { APPTYPE = beanGet(str); }
		public String getMsgAPPTYPE() { return beanGet(msgAPPTYPE); }
		public void setMsgAPPTYPE(String str) { msgAPPTYPE = beanGet(str); }
		public String getAPPTYPE_o() { return beanGet(APPTYPE_o); }
		public void setAPPTYPE_o(String str) { APPTYPE_o = beanGet(str); }

		public String getRls_APP() { return rls_APP; }
		public void setRls_APP(String str) { rls_APP = str == null ? "" : str; }
		public String getVal_APP() { return getFormatedValue("APP", val_APP, true); }
		public void setVal_APP(String str) { val_APP = beanGet(str); }
		public String getAPP() { return getFormatedValue("APP", APP, false);}
		public void setAPP(String str) { APP = beanGet(str); }
		public String getMsgAPP() { return beanGet(msgAPP); }
		public void setMsgAPP(String str) { msgAPP = beanGet(str); }
		public String getAPP_o() { return beanGet(APP_o); }
		public void setAPP_o(String str) { APP_o = beanGet(str); }

		public String getRls_EXTRAPARMS() { return rls_EXTRAPARMS; }
		public void setRls_EXTRAPARMS(String str) { rls_EXTRAPARMS = str == null ? "" : str; }
		public String getVal_EXTRAPARMS() { return getFormatedValue("EXTRAPARMS", val_EXTRAPARMS, true); }
		public void setVal_EXTRAPARMS(String str) { val_EXTRAPARMS = beanGet(str); }
		public String getEXTRAPARMS() { return getFormatedValue("EXTRAPARMS", EXTRAPARMS, false);}
		public void setEXTRAPARMS(String str) { EXTRAPARMS = beanGet(str); }
		public String getMsgEXTRAPARMS() { return beanGet(msgEXTRAPARMS); }
		public void setMsgEXTRAPARMS(String str) { msgEXTRAPARMS = beanGet(str); }
		public String getEXTRAPARMS_o() { return beanGet(EXTRAPARMS_o); }
		public void setEXTRAPARMS_o(String str) { EXTRAPARMS_o = beanGet(str); }

		public String getRls_DISTAPP() { return rls_DISTAPP; }
		public void setRls_DISTAPP(String str) { rls_DISTAPP = str == null ? "" : str; }
		public String getVal_DISTAPP() { return getFormatedValue("DISTAPP", val_DISTAPP, true); }
		public void setVal_DISTAPP(String str) { val_DISTAPP = beanGet(str); }
		public String getDISTAPP() { return getFormatedValue("DISTAPP", DISTAPP, false);}
		public void setDISTAPP(String str) { DISTAPP = beanGet(str); }
		public String getMsgDISTAPP() { return beanGet(msgDISTAPP); }
		public void setMsgDISTAPP(String str) { msgDISTAPP = beanGet(str); }
		public String getDISTAPP_o() { return beanGet(DISTAPP_o); }
		public void setDISTAPP_o(String str) { DISTAPP_o = beanGet(str); }

		public String getRls_ADDLEMAIL() { return rls_ADDLEMAIL; }
		public void setRls_ADDLEMAIL(String str) { rls_ADDLEMAIL = str == null ? "" : str; }
		public String getVal_ADDLEMAIL() { return getFormatedValue("ADDLEMAIL", val_ADDLEMAIL, true); }
		public void setVal_ADDLEMAIL(String str) { val_ADDLEMAIL = beanGet(str); }
		public String getADDLEMAIL() { return getFormatedValue("ADDLEMAIL", ADDLEMAIL, false);}
		public void setADDLEMAIL(String str) { ADDLEMAIL = beanGet(str); }
		public String getMsgADDLEMAIL() { return beanGet(msgADDLEMAIL); }
		public void setMsgADDLEMAIL(String str) { msgADDLEMAIL = beanGet(str); }
		public String getADDLEMAIL_o() { return beanGet(ADDLEMAIL_o); }
		public void setADDLEMAIL_o(String str) { ADDLEMAIL_o = beanGet(str); }

		public String getRls_MSGTYPE() { return rls_MSGTYPE; }
		public void setRls_MSGTYPE(String str) { rls_MSGTYPE = str == null ? "" : str; }
		public String getVal_MSGTYPE() { return getFormatedValue("MSGTYPE", val_MSGTYPE, true); }
		public void setVal_MSGTYPE(String str) { val_MSGTYPE = beanGet(str); }
		public String getMSGTYPE() { return getFormatedValue("MSGTYPE", MSGTYPE, false);}
		public void setMSGTYPE(String str) { MSGTYPE = beanGet(str); }
		public String getMsgMSGTYPE() { return beanGet(msgMSGTYPE); }
		public void setMsgMSGTYPE(String str) { msgMSGTYPE = beanGet(str); }
		public String getMSGTYPE_o() {return MSGTYPE_o != null && MSGTYPE_o.trim().length() != 0 ? MSGTYPE_o : "0";} 
		public Double getMSGTYPE_o(int flag) { return new Double(getMSGTYPE_o()); }
		public void setMSGTYPE_o(String str) { MSGTYPE_o = beanGet(str); }

		public String getRls_ISATTACHMENT() { return rls_ISATTACHMENT; }
		public void setRls_ISATTACHMENT(String str) { rls_ISATTACHMENT = str == null ? "" : str; }
		public String getVal_ISATTACHMENT() { return getFormatedValue("ISATTACHMENT", val_ISATTACHMENT, true); }
		public void setVal_ISATTACHMENT(String str) { val_ISATTACHMENT = beanGet(str); }
		public String getISATTACHMENT() { return getFormatedValue("ISATTACHMENT", ISATTACHMENT, false);}
		public void setISATTACHMENT(String str) { ISATTACHMENT = beanGet(str); }
		public String getMsgISATTACHMENT() { return beanGet(msgISATTACHMENT); }
		public void setMsgISATTACHMENT(String str) { msgISATTACHMENT = beanGet(str); }
		public String getISATTACHMENT_o() {return ISATTACHMENT_o != null && ISATTACHMENT_o.trim().length() != 0 ? ISATTACHMENT_o : "0";} 
		public Double getISATTACHMENT_o(int flag) { return new Double(getISATTACHMENT_o()); }
		public void setISATTACHMENT_o(String str) { ISATTACHMENT_o = beanGet(str); }

		public String getRls_SEQNO() { return rls_SEQNO; }
		public void setRls_SEQNO(String str) { rls_SEQNO = str == null ? "" : str; }
		public String getVal_SEQNO() { return getFormatedValue("SEQNO", val_SEQNO, true); }
		public void setVal_SEQNO(String str) { val_SEQNO = beanGet(str); }
		public String getSEQNO() { return getFormatedValue("SEQNO", SEQNO, false);}
		public void setSEQNO(String str) { SEQNO = beanGet(str); }
		public String getMsgSEQNO() { return beanGet(msgSEQNO); }
		public void setMsgSEQNO(String str) { msgSEQNO = beanGet(str); }
		public String getSEQNO_o() {return SEQNO_o != null && SEQNO_o.trim().length() != 0 ? SEQNO_o : "0";} 
		public Double getSEQNO_o(int flag) { return new Double(getSEQNO_o()); }
		public void setSEQNO_o(String str) { SEQNO_o = beanGet(str); }

		public String getRls_PEREMAIL() { return rls_PEREMAIL; }
		public void setRls_PEREMAIL(String str) { rls_PEREMAIL = str == null ? "" : str; }
		public String getVal_PEREMAIL() { return getFormatedValue("PEREMAIL", val_PEREMAIL, true); }
		public void setVal_PEREMAIL(String str) { val_PEREMAIL = beanGet(str); }
		public String getPEREMAIL() { return getFormatedValue("PEREMAIL", PEREMAIL, false);}
		public void setPEREMAIL(String str) { PEREMAIL = beanGet(str); }
		public String getMsgPEREMAIL() { return beanGet(msgPEREMAIL); }
		public void setMsgPEREMAIL(String str) { msgPEREMAIL = beanGet(str); }
		public String getPEREMAIL_o() {return PEREMAIL_o != null && PEREMAIL_o.trim().length() != 0 ? PEREMAIL_o : "0";} 
		public Double getPEREMAIL_o(int flag) { return new Double(getPEREMAIL_o()); }
		public void setPEREMAIL_o(String str) { PEREMAIL_o = beanGet(str); }

		public String getRls_DISTID() { return rls_DISTID; }
		public void setRls_DISTID(String str) { rls_DISTID = str == null ? "" : str; }
		public String getVal_DISTID() { return getFormatedValue("DISTID", val_DISTID, true); }
		public void setVal_DISTID(String str) { val_DISTID = beanGet(str); }
		public String getDISTID() { return getFormatedValue("DISTID", DISTID, false);}
		public void setDISTID(String str) { DISTID = beanGet(str); }
		public String getMsgDISTID() { return beanGet(msgDISTID); }
		public void setMsgDISTID(String str) { msgDISTID = beanGet(str); }
		public String getDISTID_o() {return DISTID_o != null && DISTID_o.trim().length() != 0 ? DISTID_o : "0";} 
		public Double getDISTID_o(int flag) { return new Double(getDISTID_o()); }
		public void setDISTID_o(String str) { DISTID_o = beanGet(str); }

		public String getRls_FILENAME() { return rls_FILENAME; }
		public void setRls_FILENAME(String str) { rls_FILENAME = str == null ? "" : str; }
		public String getVal_FILENAME() { return getFormatedValue("FILENAME", val_FILENAME, true); }
		public void setVal_FILENAME(String str) { val_FILENAME = beanGet(str); }
		public String getFILENAME() { return getFormatedValue("FILENAME", FILENAME, false);}
		public void setFILENAME(String str) { FILENAME = beanGet(str); }
		public String getMsgFILENAME() { return beanGet(msgFILENAME); }
		public void setMsgFILENAME(String str) { msgFILENAME = beanGet(str); }
		public String getFILENAME_o() { return beanGet(FILENAME_o); }
		public void setFILENAME_o(String str) { FILENAME_o = beanGet(str); }

		public String getRls_SENDER() { return rls_SENDER; }
		public void setRls_SENDER(String str) { rls_SENDER = str == null ? "" : str; }
		public String getVal_SENDER() { return getFormatedValue("SENDER", val_SENDER, true); }
		public void setVal_SENDER(String str) { val_SENDER = beanGet(str); }
		public String getSENDER() { return getFormatedValue("SENDER", SENDER, false);}
		public void setSENDER(String str) { SENDER = beanGet(str); }
		public String getMsgSENDER() { return beanGet(msgSENDER); }
		public void setMsgSENDER(String str) { msgSENDER = beanGet(str); }
		public String getSENDER_o() { return beanGet(SENDER_o); }
		public void setSENDER_o(String str) { SENDER_o = beanGet(str); }

		public String getRls_DISTGROUP() { return rls_DISTGROUP; }
		public void setRls_DISTGROUP(String str) { rls_DISTGROUP = str == null ? "" : str; }
		public String getVal_DISTGROUP() { return getFormatedValue("DISTGROUP", val_DISTGROUP, true); }
		public void setVal_DISTGROUP(String str) { val_DISTGROUP = beanGet(str); }
		public String getDISTGROUP() { return getFormatedValue("DISTGROUP", DISTGROUP, false);}
		public void setDISTGROUP(String str) { DISTGROUP = beanGet(str); }
		public String getMsgDISTGROUP() { return beanGet(msgDISTGROUP); }
		public void setMsgDISTGROUP(String str) { msgDISTGROUP = beanGet(str); }
		public String getDISTGROUP_o() { return beanGet(DISTGROUP_o); }
		public void setDISTGROUP_o(String str) { DISTGROUP_o = beanGet(str); }

		public String getRls_SUBJECT() { return rls_SUBJECT; }
		public void setRls_SUBJECT(String str) { rls_SUBJECT = str == null ? "" : str; }
		public String getVal_SUBJECT() { return getFormatedValue("SUBJECT", val_SUBJECT, true); }
		public void setVal_SUBJECT(String str) { val_SUBJECT = beanGet(str); }
		public String getSUBJECT() { return getFormatedValue("SUBJECT", SUBJECT, false);}
		public void setSUBJECT(String str) { SUBJECT = beanGet(str); }
		public String getMsgSUBJECT() { return beanGet(msgSUBJECT); }
		public void setMsgSUBJECT(String str) { msgSUBJECT = beanGet(str); }
		public String getSUBJECT_o() { return beanGet(SUBJECT_o); }
		public void setSUBJECT_o(String str) { SUBJECT_o = beanGet(str); }

		public String getRls_MESSAGE() { return rls_MESSAGE; }
		public void setRls_MESSAGE(String str) { rls_MESSAGE = str == null ? "" : str; }
		public String getVal_MESSAGE() { return getFormatedValue("MESSAGE", val_MESSAGE, true); }
		public void setVal_MESSAGE(String str) { val_MESSAGE = beanGet(str); }
		public String getMESSAGE() { return getFormatedValue("MESSAGE", MESSAGE, false);}
		public void setMESSAGE(String str) { MESSAGE = beanGet(str); }
		public String getMsgMESSAGE() { return beanGet(msgMESSAGE); }
		public void setMsgMESSAGE(String str) { msgMESSAGE = beanGet(str); }
		public String getMESSAGE_o() { return beanGet(MESSAGE_o); }
		public void setMESSAGE_o(String str) { MESSAGE_o = beanGet(str); }

		public String getRls_DISTAPPPARM() { return rls_DISTAPPPARM; }
		public void setRls_DISTAPPPARM(String str) { rls_DISTAPPPARM = str == null ? "" : str; }
		public String getVal_DISTAPPPARM() { return getFormatedValue("DISTAPPPARM", val_DISTAPPPARM, true); }
		public void setVal_DISTAPPPARM(String str) { val_DISTAPPPARM = beanGet(str); }
		public String getDISTAPPPARM() { return getFormatedValue("DISTAPPPARM", DISTAPPPARM, false);}
		public void setDISTAPPPARM(String str) { DISTAPPPARM = beanGet(str); }
		public String getMsgDISTAPPPARM() { return beanGet(msgDISTAPPPARM); }
		public void setMsgDISTAPPPARM(String str) { msgDISTAPPPARM = beanGet(str); }
		public String getDISTAPPPARM_o() { return beanGet(DISTAPPPARM_o); }
		public void setDISTAPPPARM_o(String str) { DISTAPPPARM_o = beanGet(str); }

		public String getRls_OUTFMT() { return rls_OUTFMT; }
		public void setRls_OUTFMT(String str) { rls_OUTFMT = str == null ? "" : str; }
		public String getVal_OUTFMT() { return getFormatedValue("OUTFMT", val_OUTFMT, true); }
		public void setVal_OUTFMT(String str) { val_OUTFMT = beanGet(str); }
		public String getOUTFMT() { return getFormatedValue("OUTFMT", OUTFMT, false);}
		public void setOUTFMT(String str) { OUTFMT = beanGet(str); }
		public String getMsgOUTFMT() { return beanGet(msgOUTFMT); }
		public void setMsgOUTFMT(String str) { msgOUTFMT = beanGet(str); }
		public String getOUTFMT_o() {return OUTFMT_o != null && OUTFMT_o.trim().length() != 0 ? OUTFMT_o : "0";} 
		public Double getOUTFMT_o(int flag) { return new Double(getOUTFMT_o()); }
		public void setOUTFMT_o(String str) { OUTFMT_o = beanGet(str); }

		public String getRls_DISTNAME() { return rls_DISTNAME; }
		public void setRls_DISTNAME(String str) { rls_DISTNAME = str == null ? "" : str; }
		public String getVal_DISTNAME() { return getFormatedValue("DISTNAME", val_DISTNAME, true); }
		public void setVal_DISTNAME(String str) { val_DISTNAME = beanGet(str); }
		public String getDISTNAME() { return getFormatedValue("DISTNAME", DISTNAME, false);}
		public void setDISTNAME(String str) { DISTNAME = beanGet(str); }
		public String getMsgDISTNAME() { return beanGet(msgDISTNAME); }
		public void setMsgDISTNAME(String str) { msgDISTNAME = beanGet(str); }
		public String getDISTNAME_o() { return beanGet(DISTNAME_o); }
		public void setDISTNAME_o(String str) { DISTNAME_o = beanGet(str); }

		public String getRls_CALCULA001() { return rls_CALCULA001; }
		public void setRls_CALCULA001(String str) { rls_CALCULA001 = str == null ? "" : str; }
		public String getVal_CALCULA001() { return getFormatedValue("CALCULA001", val_CALCULA001, true); }
		public void setVal_CALCULA001(String str) { val_CALCULA001 = beanGet(str); }
		public String getCALCULA001() { return getFormatedValue("CALCULA001", CALCULA001, false);}
		public void setCALCULA001(String str) { CALCULA001 = beanGet(str); }
		public String getMsgCALCULA001() { return beanGet(msgCALCULA001); }
		public void setMsgCALCULA001(String str) { msgCALCULA001 = beanGet(str); }
		public String getCALCULA001_o() { return beanGet(CALCULA001_o); }
		public void setCALCULA001_o(String str) { CALCULA001_o = beanGet(str); }

		public String getRls_CALCULA002() { return rls_CALCULA002; }
		public void setRls_CALCULA002(String str) { rls_CALCULA002 = str == null ? "" : str; }
		public String getVal_CALCULA002() { return getFormatedValue("CALCULA002", val_CALCULA002, true); }
		public void setVal_CALCULA002(String str) { val_CALCULA002 = beanGet(str); }
		public String getCALCULA002() { return getFormatedValue("CALCULA002", CALCULA002, false);}
		public void setCALCULA002(String str) { CALCULA002 = beanGet(str); }
		public String getMsgCALCULA002() { return beanGet(msgCALCULA002); }
		public void setMsgCALCULA002(String str) { msgCALCULA002 = beanGet(str); }
		public String getCALCULA002_o() { return beanGet(CALCULA002_o); }
		public void setCALCULA002_o(String str) { CALCULA002_o = beanGet(str); }

		public String getRls_MAPEVTKEYS() { return rls_MAPEVTKEYS; }
		public void setRls_MAPEVTKEYS(String str) { rls_MAPEVTKEYS = str == null ? "" : str; }
		public String getVal_MAPEVTKEYS() { return getFormatedValue("MAPEVTKEYS", val_MAPEVTKEYS, true); }
		public void setVal_MAPEVTKEYS(String str) { val_MAPEVTKEYS = beanGet(str); }
		public String getMAPEVTKEYS() { return getFormatedValue("MAPEVTKEYS", MAPEVTKEYS, false);}
		public void setMAPEVTKEYS(String str) { MAPEVTKEYS = beanGet(str); }
		public String getMsgMAPEVTKEYS() { return beanGet(msgMAPEVTKEYS); }
		public void setMsgMAPEVTKEYS(String str) { msgMAPEVTKEYS = beanGet(str); }
		public String getMAPEVTKEYS_o() {return MAPEVTKEYS_o != null && MAPEVTKEYS_o.trim().length() != 0 ? MAPEVTKEYS_o : "0";} 
		public Double getMAPEVTKEYS_o(int flag) { return new Double(getMAPEVTKEYS_o()); }
		public void setMAPEVTKEYS_o(String str) { MAPEVTKEYS_o = beanGet(str); }

		public String getRls_CALCULA003() { return rls_CALCULA003; }
		public void setRls_CALCULA003(String str) { rls_CALCULA003 = str == null ? "" : str; }
		public String getVal_CALCULA003() { return getFormatedValue("CALCULA003", val_CALCULA003, true); }
		public void setVal_CALCULA003(String str) { val_CALCULA003 = beanGet(str); }
		public String getCALCULA003() { return getFormatedValue("CALCULA003", CALCULA003, false);}
		public void setCALCULA003(String str) { CALCULA003 = beanGet(str); }
		public String getMsgCALCULA003() { return beanGet(msgCALCULA003); }
		public void setMsgCALCULA003(String str) { msgCALCULA003 = beanGet(str); }
		public String getCALCULA003_o() { return beanGet(CALCULA003_o); }
		public void setCALCULA003_o(String str) { CALCULA003_o = beanGet(str); }

		public String getRls_MSGSRC() { return rls_MSGSRC; }
		public void setRls_MSGSRC(String str) { rls_MSGSRC = str == null ? "" : str; }
		public String getVal_MSGSRC() { return getFormatedValue("MSGSRC", val_MSGSRC, true); }
		public void setVal_MSGSRC(String str) { val_MSGSRC = beanGet(str); }
		public String getMSGSRC() { return getFormatedValue("MSGSRC", MSGSRC, false);}
		public void setMSGSRC(String str) { MSGSRC = beanGet(str); }
		public String getMsgMSGSRC() { return beanGet(msgMSGSRC); }
		public void setMsgMSGSRC(String str) { msgMSGSRC = beanGet(str); }
		public String getMSGSRC_o() {return MSGSRC_o != null && MSGSRC_o.trim().length() != 0 ? MSGSRC_o : "0";} 
		public Double getMSGSRC_o(int flag) { return new Double(getMSGSRC_o()); }
		public void setMSGSRC_o(String str) { MSGSRC_o = beanGet(str); }
		
		/**
		 * Null guard used by the setters and msg getters; an empty string stands for absent data
		 * throughout the bean.
		 */
		String beanGet(String str) {
			return str == null ? "" : str;
		}
	
	    /**
	     * Publishes the bean properties with explicit getter and setter names, so each template
	     * name maps to exactly the named methods. rcdindex1 uses setRcdindex as its setter, so
	     * writing rcdindex1 stores the value unchanged in rcdindex, without subtracting 1.
	     */
	    @Override
	    public PropertyDescriptor[] getPropertyDescriptors() 
	    {
	        try 
	        {
	            PropertyDescriptor[] pd = new PropertyDescriptor[] 
	            {
		            new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),
		            new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),
		            new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),
		
					new PropertyDescriptor("rls_APPID", getClass(), "getRls_APPID", "setRls_APPID"),
					new PropertyDescriptor("val_APPID", getClass(), "getVal_APPID", "setVal_APPID"),
					new PropertyDescriptor("APPID", getClass(), "getAPPID", "setAPPID"),
					new PropertyDescriptor("APPID_o", getClass(), "getAPPID_o", "setAPPID_o"),
					new PropertyDescriptor("msgAPPID", getClass(), "getMsgAPPID", "setMsgAPPID"),
					
					new PropertyDescriptor("rls_DICTIONARY", getClass(), "getRls_DICTIONARY", "setRls_DICTIONARY"),
					new PropertyDescriptor("val_DICTIONARY", getClass(), "getVal_DICTIONARY", "setVal_DICTIONARY"),
					new PropertyDescriptor("DICTIONARY", getClass(), "getDICTIONARY", "setDICTIONARY"),
					new PropertyDescriptor("DICTIONARY_o", getClass(), "getDICTIONARY_o", "setDICTIONARY_o"),
					new PropertyDescriptor("msgDICTIONARY", getClass(), "getMsgDICTIONARY", "setMsgDICTIONARY"),
					
					new PropertyDescriptor("rls_APPTYPE", getClass(), "getRls_APPTYPE", "setRls_APPTYPE"),
					new PropertyDescriptor("val_APPTYPE", getClass(), "getVal_APPTYPE", "setVal_APPTYPE"),
					new PropertyDescriptor("APPTYPE", getClass(), "getAPPTYPE", "setAPPTYPE"),
					new PropertyDescriptor("APPTYPE_o", getClass(), "getAPPTYPE_o", "setAPPTYPE_o"),
					new PropertyDescriptor("msgAPPTYPE", getClass(), "getMsgAPPTYPE", "setMsgAPPTYPE"),
					
					new PropertyDescriptor("rls_APP", getClass(), "getRls_APP", "setRls_APP"),
					new PropertyDescriptor("val_APP", getClass(), "getVal_APP", "setVal_APP"),
					new PropertyDescriptor("APP", getClass(), "getAPP", "setAPP"),
					new PropertyDescriptor("APP_o", getClass(), "getAPP_o", "setAPP_o"),
					new PropertyDescriptor("msgAPP", getClass(), "getMsgAPP", "setMsgAPP"),
					
					new PropertyDescriptor("rls_EXTRAPARMS", getClass(), "getRls_EXTRAPARMS", "setRls_EXTRAPARMS"),
					new PropertyDescriptor("val_EXTRAPARMS", getClass(), "getVal_EXTRAPARMS", "setVal_EXTRAPARMS"),
					new PropertyDescriptor("EXTRAPARMS", getClass(), "getEXTRAPARMS", "setEXTRAPARMS"),
					new PropertyDescriptor("EXTRAPARMS_o", getClass(), "getEXTRAPARMS_o", "setEXTRAPARMS_o"),
					new PropertyDescriptor("msgEXTRAPARMS", getClass(), "getMsgEXTRAPARMS", "setMsgEXTRAPARMS"),
					
					new PropertyDescriptor("rls_DISTAPP", getClass(), "getRls_DISTAPP", "setRls_DISTAPP"),
					new PropertyDescriptor("val_DISTAPP", getClass(), "getVal_DISTAPP", "setVal_DISTAPP"),
					new PropertyDescriptor("DISTAPP", getClass(), "getDISTAPP", "setDISTAPP"),
					new PropertyDescriptor("DISTAPP_o", getClass(), "getDISTAPP_o", "setDISTAPP_o"),
					new PropertyDescriptor("msgDISTAPP", getClass(), "getMsgDISTAPP", "setMsgDISTAPP"),
					
					new PropertyDescriptor("rls_ADDLEMAIL", getClass(), "getRls_ADDLEMAIL", "setRls_ADDLEMAIL"),
					new PropertyDescriptor("val_ADDLEMAIL", getClass(), "getVal_ADDLEMAIL", "setVal_ADDLEMAIL"),
					new PropertyDescriptor("ADDLEMAIL", getClass(), "getADDLEMAIL", "setADDLEMAIL"),
					new PropertyDescriptor("ADDLEMAIL_o", getClass(), "getADDLEMAIL_o", "setADDLEMAIL_o"),
					new PropertyDescriptor("msgADDLEMAIL", getClass(), "getMsgADDLEMAIL", "setMsgADDLEMAIL"),
					
					new PropertyDescriptor("rls_MSGTYPE", getClass(), "getRls_MSGTYPE", "setRls_MSGTYPE"),
					new PropertyDescriptor("val_MSGTYPE", getClass(), "getVal_MSGTYPE", "setVal_MSGTYPE"),
					new PropertyDescriptor("MSGTYPE", getClass(), "getMSGTYPE", "setMSGTYPE"),
					new PropertyDescriptor("MSGTYPE_o", getClass(), "getMSGTYPE_o", "setMSGTYPE_o"),
					new PropertyDescriptor("msgMSGTYPE", getClass(), "getMsgMSGTYPE", "setMsgMSGTYPE"),
					
					new PropertyDescriptor("rls_ISATTACHMENT", getClass(), "getRls_ISATTACHMENT", "setRls_ISATTACHMENT"),
					new PropertyDescriptor("val_ISATTACHMENT", getClass(), "getVal_ISATTACHMENT", "setVal_ISATTACHMENT"),
					new PropertyDescriptor("ISATTACHMENT", getClass(), "getISATTACHMENT", "setISATTACHMENT"),
					new PropertyDescriptor("ISATTACHMENT_o", getClass(), "getISATTACHMENT_o", "setISATTACHMENT_o"),
					new PropertyDescriptor("msgISATTACHMENT", getClass(), "getMsgISATTACHMENT", "setMsgISATTACHMENT"),
					
					new PropertyDescriptor("rls_SEQNO", getClass(), "getRls_SEQNO", "setRls_SEQNO"),
					new PropertyDescriptor("val_SEQNO", getClass(), "getVal_SEQNO", "setVal_SEQNO"),
					new PropertyDescriptor("SEQNO", getClass(), "getSEQNO", "setSEQNO"),
					new PropertyDescriptor("SEQNO_o", getClass(), "getSEQNO_o", "setSEQNO_o"),
					new PropertyDescriptor("msgSEQNO", getClass(), "getMsgSEQNO", "setMsgSEQNO"),
					
					new PropertyDescriptor("rls_PEREMAIL", getClass(), "getRls_PEREMAIL", "setRls_PEREMAIL"),
					new PropertyDescriptor("val_PEREMAIL", getClass(), "getVal_PEREMAIL", "setVal_PEREMAIL"),
					new PropertyDescriptor("PEREMAIL", getClass(), "getPEREMAIL", "setPEREMAIL"),
					new PropertyDescriptor("PEREMAIL_o", getClass(), "getPEREMAIL_o", "setPEREMAIL_o"),
					new PropertyDescriptor("msgPEREMAIL", getClass(), "getMsgPEREMAIL", "setMsgPEREMAIL"),
					
					new PropertyDescriptor("rls_DISTID", getClass(), "getRls_DISTID", "setRls_DISTID"),
					new PropertyDescriptor("val_DISTID", getClass(), "getVal_DISTID", "setVal_DISTID"),
					new PropertyDescriptor("DISTID", getClass(), "getDISTID", "setDISTID"),
					new PropertyDescriptor("DISTID_o", getClass(), "getDISTID_o", "setDISTID_o"),
					new PropertyDescriptor("msgDISTID", getClass(), "getMsgDISTID", "setMsgDISTID"),
					
					new PropertyDescriptor("rls_FILENAME", getClass(), "getRls_FILENAME", "setRls_FILENAME"),
					new PropertyDescriptor("val_FILENAME", getClass(), "getVal_FILENAME", "setVal_FILENAME"),
					new PropertyDescriptor("FILENAME", getClass(), "getFILENAME", "setFILENAME"),
					new PropertyDescriptor("FILENAME_o", getClass(), "getFILENAME_o", "setFILENAME_o"),
					new PropertyDescriptor("msgFILENAME", getClass(), "getMsgFILENAME", "setMsgFILENAME"),
					
					new PropertyDescriptor("rls_SENDER", getClass(), "getRls_SENDER", "setRls_SENDER"),
					new PropertyDescriptor("val_SENDER", getClass(), "getVal_SENDER", "setVal_SENDER"),
					new PropertyDescriptor("SENDER", getClass(), "getSENDER", "setSENDER"),
					new PropertyDescriptor("SENDER_o", getClass(), "getSENDER_o", "setSENDER_o"),
					new PropertyDescriptor("msgSENDER", getClass(), "getMsgSENDER", "setMsgSENDER"),
					
					new PropertyDescriptor("rls_DISTGROUP", getClass(), "getRls_DISTGROUP", "setRls_DISTGROUP"),
					new PropertyDescriptor("val_DISTGROUP", getClass(), "getVal_DISTGROUP", "setVal_DISTGROUP"),
					new PropertyDescriptor("DISTGROUP", getClass(), "getDISTGROUP", "setDISTGROUP"),
					new PropertyDescriptor("DISTGROUP_o", getClass(), "getDISTGROUP_o", "setDISTGROUP_o"),
					new PropertyDescriptor("msgDISTGROUP", getClass(), "getMsgDISTGROUP", "setMsgDISTGROUP"),
					
					new PropertyDescriptor("rls_SUBJECT", getClass(), "getRls_SUBJECT", "setRls_SUBJECT"),
					new PropertyDescriptor("val_SUBJECT", getClass(), "getVal_SUBJECT", "setVal_SUBJECT"),
					new PropertyDescriptor("SUBJECT", getClass(), "getSUBJECT", "setSUBJECT"),
					new PropertyDescriptor("SUBJECT_o", getClass(), "getSUBJECT_o", "setSUBJECT_o"),
					new PropertyDescriptor("msgSUBJECT", getClass(), "getMsgSUBJECT", "setMsgSUBJECT"),
					
					new PropertyDescriptor("rls_MESSAGE", getClass(), "getRls_MESSAGE", "setRls_MESSAGE"),
					new PropertyDescriptor("val_MESSAGE", getClass(), "getVal_MESSAGE", "setVal_MESSAGE"),
					new PropertyDescriptor("MESSAGE", getClass(), "getMESSAGE", "setMESSAGE"),
					new PropertyDescriptor("MESSAGE_o", getClass(), "getMESSAGE_o", "setMESSAGE_o"),
					new PropertyDescriptor("msgMESSAGE", getClass(), "getMsgMESSAGE", "setMsgMESSAGE"),
					
					new PropertyDescriptor("rls_DISTAPPPARM", getClass(), "getRls_DISTAPPPARM", "setRls_DISTAPPPARM"),
					new PropertyDescriptor("val_DISTAPPPARM", getClass(), "getVal_DISTAPPPARM", "setVal_DISTAPPPARM"),
					new PropertyDescriptor("DISTAPPPARM", getClass(), "getDISTAPPPARM", "setDISTAPPPARM"),
					new PropertyDescriptor("DISTAPPPARM_o", getClass(), "getDISTAPPPARM_o", "setDISTAPPPARM_o"),
					new PropertyDescriptor("msgDISTAPPPARM", getClass(), "getMsgDISTAPPPARM", "setMsgDISTAPPPARM"),
					
					new PropertyDescriptor("rls_OUTFMT", getClass(), "getRls_OUTFMT", "setRls_OUTFMT"),
					new PropertyDescriptor("val_OUTFMT", getClass(), "getVal_OUTFMT", "setVal_OUTFMT"),
					new PropertyDescriptor("OUTFMT", getClass(), "getOUTFMT", "setOUTFMT"),
					new PropertyDescriptor("OUTFMT_o", getClass(), "getOUTFMT_o", "setOUTFMT_o"),
					new PropertyDescriptor("msgOUTFMT", getClass(), "getMsgOUTFMT", "setMsgOUTFMT"),
					
					new PropertyDescriptor("rls_DISTNAME", getClass(), "getRls_DISTNAME", "setRls_DISTNAME"),
					new PropertyDescriptor("val_DISTNAME", getClass(), "getVal_DISTNAME", "setVal_DISTNAME"),
					new PropertyDescriptor("DISTNAME", getClass(), "getDISTNAME", "setDISTNAME"),
					new PropertyDescriptor("DISTNAME_o", getClass(), "getDISTNAME_o", "setDISTNAME_o"),
					new PropertyDescriptor("msgDISTNAME", getClass(), "getMsgDISTNAME", "setMsgDISTNAME"),
					
					new PropertyDescriptor("rls_CALCULA001", getClass(), "getRls_CALCULA001", "setRls_CALCULA001"),
					new PropertyDescriptor("val_CALCULA001", getClass(), "getVal_CALCULA001", "setVal_CALCULA001"),
					new PropertyDescriptor("CALCULA001", getClass(), "getCALCULA001", "setCALCULA001"),
					new PropertyDescriptor("CALCULA001_o", getClass(), "getCALCULA001_o", "setCALCULA001_o"),
					new PropertyDescriptor("msgCALCULA001", getClass(), "getMsgCALCULA001", "setMsgCALCULA001"),
					
					new PropertyDescriptor("rls_CALCULA002", getClass(), "getRls_CALCULA002", "setRls_CALCULA002"),
					new PropertyDescriptor("val_CALCULA002", getClass(), "getVal_CALCULA002", "setVal_CALCULA002"),
					new PropertyDescriptor("CALCULA002", getClass(), "getCALCULA002", "setCALCULA002"),
					new PropertyDescriptor("CALCULA002_o", getClass(), "getCALCULA002_o", "setCALCULA002_o"),
					new PropertyDescriptor("msgCALCULA002", getClass(), "getMsgCALCULA002", "setMsgCALCULA002"),
					
					new PropertyDescriptor("rls_MAPEVTKEYS", getClass(), "getRls_MAPEVTKEYS", "setRls_MAPEVTKEYS"),
					new PropertyDescriptor("val_MAPEVTKEYS", getClass(), "getVal_MAPEVTKEYS", "setVal_MAPEVTKEYS"),
					new PropertyDescriptor("MAPEVTKEYS", getClass(), "getMAPEVTKEYS", "setMAPEVTKEYS"),
					new PropertyDescriptor("MAPEVTKEYS_o", getClass(), "getMAPEVTKEYS_o", "setMAPEVTKEYS_o"),
					new PropertyDescriptor("msgMAPEVTKEYS", getClass(), "getMsgMAPEVTKEYS", "setMsgMAPEVTKEYS"),
					
					new PropertyDescriptor("rls_CALCULA003", getClass(), "getRls_CALCULA003", "setRls_CALCULA003"),
					new PropertyDescriptor("val_CALCULA003", getClass(), "getVal_CALCULA003", "setVal_CALCULA003"),
					new PropertyDescriptor("CALCULA003", getClass(), "getCALCULA003", "setCALCULA003"),
					new PropertyDescriptor("CALCULA003_o", getClass(), "getCALCULA003_o", "setCALCULA003_o"),
					new PropertyDescriptor("msgCALCULA003", getClass(), "getMsgCALCULA003", "setMsgCALCULA003"),
					
					new PropertyDescriptor("rls_MSGSRC", getClass(), "getRls_MSGSRC", "setRls_MSGSRC"),
					new PropertyDescriptor("val_MSGSRC", getClass(), "getVal_MSGSRC", "setVal_MSGSRC"),
					new PropertyDescriptor("MSGSRC", getClass(), "getMSGSRC", "setMSGSRC"),
					new PropertyDescriptor("MSGSRC_o", getClass(), "getMSGSRC_o", "setMSGSRC_o"),
					new PropertyDescriptor("msgMSGSRC", getClass(), "getMsgMSGSRC", "setMsgMSGSRC")
					
				};
	
	            return pd;
	        } catch(IntrospectionException e) {
	            // IntrospectionException, raised for example when a named method does not exist,
	            // becomes an Error the first time the descriptors are requested.
	            throw new Error(e.toString());
	        }
	    }


	    /**
	     * doRetHTML passes false for the filter and input beans and true for table rows; doHTML
	     * passes false whenever a runtime error exists.
	     */
	    void setOption(Page myPage, boolean doformat) {
	    	this.myPage = myPage;
	    	this.doformat = doformat;
	    }
	
		/**
		 * Looks up the field by name in the page's field list on each call; with doformat true the
		 * value goes through MrcDataFormator with that field's definition, otherwise it is
		 * returned unchanged.
		 */
		String getFormatedValue(String fldname, String valstr, boolean isfiltervalue) {
			
		    AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr;
			return valstr;
		}
	
	    /**
	     * Object.clone makes a shallow copy: the new bean shares the String values and the myPage
	     * reference. Because the class implements Cloneable, the catch branch is not reached for
	     * it.
	     */
	    @Override
	    public Object clone() {
	        try {
	            return super.clone();
	        } catch(CloneNotSupportedException e) {
	            throw new InternalError(e.toString());
	        }
	    }

	}

	/**
	 * Holds the state of one side of the screen for a single request. It extends MrcPage and adds
	 * the conversions between RecordBean lists and this table's field list. doGet builds it with
	 * app_type 11 for the list and 10 for the form.
	 */
	public class Page extends MrcPage
	{
		Calcs calcs = null;
		
		/**
		 * Binds the page to this servlet and request, gets the session (creating one if needed),
		 * and builds a message holder from the configured messages. Each Page gets its own new
		 * field list from getInitAppFields, so field values are not shared between pages. Calcs is
		 * created last because its constructor reads app_type.
		 */
		public Page(M00071s app, HttpServletRequest request, HttpServletResponse response, int app_type)
		{
			this.app = app;
			this.request = request;
			this.response = response;
			session = request.getSession();
			userName = app.getVisitor(request).getLoginUser(); 
			appName = app._appName;
			errMsg = new MrcMsg(app._library,  app._appName, app._appConfig.messages, app._appConfig.dbtype);
			this.app_type = app_type;
			myAppFields = appFields();
			actionmode = new ActionMode(this);
			calcs = new Calcs(this);
		}
		
		public List appFields()
		{
			return getInitAppFields(app_type);
		}

		/**
		 * Creates num empty beans numbered 0 to num-1 with the current action_mode; the form asks
		 * for max_rows, which doMaintainer sets to 1.
		 */
		List getBlankRecords(int num)
		{
			List rcdls = new ArrayList();
			for (int i=0; i<num; i++)
			 rcdls.add(new RecordBean(i, action_mode));
			return rcdls;
		}
	
		/**
		 * Prepares records for an input form. A successful Maintainer resets the mode to the
		 * default, and the first letter of the resulting mode decides whether add defaults and an
		 * automatic APPID are applied. With rcd null, max_rows blank beans are built, calculated
		 * with the page's current Calcs and copied into the fields. With rcd given, that same list
		 * is returned, recalculated with a fresh Calcs.
		 */
		List getInitializedRecords(Maintainer mt, List rcd, boolean forInput)
		{
			char initMode = 'A';
		
			if (mt.successful)
				action_mode = null;
		
			if (action_mode == null)
			{
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			} else {
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
				initMode = action_mode.charAt(0);
			}
			// action_mode is read back from ActionMode so the page carries the mode that
			// setDefaultAction_Modes or setAction_Modes chose.
			action_mode = actionmode.action_mode;
			
	 		if (rcd == null)
				records = getBlankRecords(max_rows); 
			else 
				records = rcd;
	
			
			// Only a mode starting with A gets defaults and a key. For example, a blank record in
			// add mode receives field defaults for MSGTYPE, ISATTACHMENT, PEREMAIL, OUTFMT,
			// MAPEVTKEYS and MSGSRC, plus a new APPID.
			if (initMode == 'A')
				setDefaultToAdd(mt, records);
	
			if (initMode == 'A') {
				boolean forCopy = false;
				setAutoSequence(mt, records, forCopy);
			}
	
			
			if (rcd != null)
				records = rcd;
	
			if (rcd == null)	
				calcs.doCalcs(records, 0, 0, 0);
			else {
				calcs = new Calcs(this);
				calcs.doCalcs(records, 0, 0, 0);
			}
	
			if (rcd == null)	
				setRecordToAppField(records, 0);
	
			return records;
		}
	
		/**
		 * Draws a new APPID from mt.getAutoSeq for each bean being copied, or whose APPID is zero.
		 * Because getAPPID_o reports blank as 0, a blank key always gets a sequence number, while
		 * a key of 17 is kept unless forCopy is true. A stored APPID that Integer.parseInt cannot
		 * read throws NumberFormatException out of this method.
		 */
		void setAutoSequence(Maintainer mt, List rcd, boolean forCopy) 
		{
			AppField fld = null;
			String valstr = "";
			String seqstr = "0";
	
			boolean advLvlSec = false;
			for (int i=0; i<rcd.size(); i++)
			{
				RecordBean rcdbn = (RecordBean) rcd.get(i);
				
				List keys = new ArrayList();
	
				// field #1 ( APPID )
				fld = (AppField) myAppFields.get(0);
				valstr = rcdbn.getAPPID_o();
				if (forCopy || valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0) 
				{
					seqstr = mt.getAutoSeq(fld, keys, true);
					rcdbn.setAPPID_o(seqstr);
				}
	
				keys.add((AppField) myAppFields.get(0));
	
			}
		}
	
		
		/**
		 * Fills add defaults for six numeric option fields, found at fixed positions 7, 8, 10, 18,
		 * 22 and 24 of myAppFields, which must match the order in getInitAppFields. A value is
		 * replaced only when it is 0 or blank, so a chosen 1 survives while a blank takes the
		 * field's defaultValue.
		 */
		void setDefaultToAdd(Maintainer mt, List rcd)
		{
			AppField fld = null;
			String valstr = "";
			for (int i=0; i<rcd.size(); i++)
			{
				RecordBean rcdbn = (RecordBean) rcd.get(i);	
	
				// field #8 ( MSGTYPE )
				fld = (AppField) myAppFields.get(7);
				valstr = rcdbn.getMSGTYPE_o();
				if (valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0) 
					 rcdbn.setMSGTYPE_o(fld.defaultValue);
				
				// field #9 ( ISATTACHMENT )
				fld = (AppField) myAppFields.get(8);
				valstr = rcdbn.getISATTACHMENT_o();
				if (valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0) 
					 rcdbn.setISATTACHMENT_o(fld.defaultValue);
				
				// field #11 ( PEREMAIL )
				fld = (AppField) myAppFields.get(10);
				valstr = rcdbn.getPEREMAIL_o();
				if (valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0) 
					 rcdbn.setPEREMAIL_o(fld.defaultValue);
				
				// field #19 ( OUTFMT )
				fld = (AppField) myAppFields.get(18);
				valstr = rcdbn.getOUTFMT_o();
				if (valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0) 
					 rcdbn.setOUTFMT_o(fld.defaultValue);
				
				// field #23 ( MAPEVTKEYS )
				fld = (AppField) myAppFields.get(22);
				valstr = rcdbn.getMAPEVTKEYS_o();
				if (valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0) 
					 rcdbn.setMAPEVTKEYS_o(fld.defaultValue);
				
				// field #25 ( MSGSRC )
				fld = (AppField) myAppFields.get(24);
				valstr = rcdbn.getMSGSRC_o();
				if (valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0) 
					 rcdbn.setMSGSRC_o(fld.defaultValue);
				
			}
		}
		
		/**
		 * Turns query rows into beans, reading column k of each row for the field at position k in
		 * getInitAppFields. Columns 20, 21 and 23 belong to the calculated fields and are skipped;
		 * Calcs fills them later. Each row needs at least 25 entries, since row[24] holds MSGSRC;
		 * row[18], for example, holds OUTFMT.
		 */
		public List createRecord(String[][] dataTable)
		{
			List rcd = new ArrayList();
			for (int i=0; i<dataTable.length; i++)
			{
				RecordBean rcdbean = new RecordBean(i, action_mode);
				
	
				// field #1 ( APPID )
				rcdbean.setAPPID_o(dataTable[i][0]);
				// field #2 ( DICTIONARY )
				rcdbean.setDICTIONARY_o(dataTable[i][1]);
				// field #3 ( APPTYPE )
				rcdbean.setAPPTYPE_o(dataTable[i][2]);
				// field #4 ( APP )
				rcdbean.setAPP_o(dataTable[i][3]);
				// field #5 ( EXTRAPARMS )
				rcdbean.setEXTRAPARMS_o(dataTable[i][4]);
				// field #6 ( DISTAPP )
				rcdbean.setDISTAPP_o(dataTable[i][5]);
				// field #7 ( ADDLEMAIL )
				rcdbean.setADDLEMAIL_o(dataTable[i][6]);
				// field #8 ( MSGTYPE )
				rcdbean.setMSGTYPE_o(dataTable[i][7]);
				// field #9 ( ISATTACHMENT )
				rcdbean.setISATTACHMENT_o(dataTable[i][8]);
				// field #10 ( SEQNO )
				rcdbean.setSEQNO_o(dataTable[i][9]);
				// field #11 ( PEREMAIL )
				rcdbean.setPEREMAIL_o(dataTable[i][10]);
				// field #12 ( DISTID )
				rcdbean.setDISTID_o(dataTable[i][11]);
				// field #13 ( FILENAME )
				rcdbean.setFILENAME_o(dataTable[i][12]);
				// field #14 ( SENDER )
				rcdbean.setSENDER_o(dataTable[i][13]);
				// field #15 ( DISTGROUP )
				rcdbean.setDISTGROUP_o(dataTable[i][14]);
				// field #16 ( SUBJECT )
				rcdbean.setSUBJECT_o(dataTable[i][15]);
				// field #17 ( MESSAGE )
				rcdbean.setMESSAGE_o(dataTable[i][16]);
				// field #18 ( DISTAPPPARM )
				rcdbean.setDISTAPPPARM_o(dataTable[i][17]);
				// field #19 ( OUTFMT )
				rcdbean.setOUTFMT_o(dataTable[i][18]);
				// field #20 ( DISTNAME )
				rcdbean.setDISTNAME_o(dataTable[i][19]);
	
				// field #23 ( MAPEVTKEYS )
				rcdbean.setMAPEVTKEYS_o(dataTable[i][22]);
				// field #25 ( MSGSRC )
				rcdbean.setMSGSRC_o(dataTable[i][24]);
	
				rcd.add(rcdbean);
			}
			return rcd;
		}
	
	
		/**
		 * Copies each bean's stored values into the field list under selector tovalue. Every row
		 * writes the same fields, so with several rows the fields end up holding the last row's
		 * values. The stored fields are read directly rather than through the getters, so a blank
		 * numeric value stays blank instead of becoming 0. A null list is ignored.
		 */
		void setRecordToAppField(List rcds, int tovalue)
		{
			if (rcds == null) return;
			
			int size = rcds.size();
			for (int i=0; i<size; i++)
			{
				RecordBean rcdbean = (RecordBean) rcds.get(i);
	
				// field #1 ( APPID )
				MrcMethod.setAppFieldValue(myAppFields, "APPID", rcdbean.APPID_o, tovalue);
				
				// field #2 ( DICTIONARY )
				MrcMethod.setAppFieldValue(myAppFields, "DICTIONARY", rcdbean.DICTIONARY_o, tovalue);
				
				// field #3 ( APPTYPE )
				MrcMethod.setAppFieldValue(myAppFields, "APPTYPE", rcdbean.APPTYPE_o, tovalue);
				
				// field #4 ( APP )
				MrcMethod.setAppFieldValue(myAppFields, "APP", rcdbean.APP_o, tovalue);
				
				// field #5 ( EXTRAPARMS )
				MrcMethod.setAppFieldValue(myAppFields, "EXTRAPARMS", rcdbean.EXTRAPARMS_o, tovalue);
				
				// field #6 ( DISTAPP )
				MrcMethod.setAppFieldValue(myAppFields, "DISTAPP", rcdbean.DISTAPP_o, tovalue);
				
				// field #7 ( ADDLEMAIL )
				MrcMethod.setAppFieldValue(myAppFields, "ADDLEMAIL", rcdbean.ADDLEMAIL_o, tovalue);
				
				// field #8 ( MSGTYPE )
				MrcMethod.setAppFieldValue(myAppFields, "MSGTYPE", rcdbean.MSGTYPE_o, tovalue);
				
				// field #9 ( ISATTACHMENT )
				MrcMethod.setAppFieldValue(myAppFields, "ISATTACHMENT", rcdbean.ISATTACHMENT_o, tovalue);
				
				// field #10 ( SEQNO )
				MrcMethod.setAppFieldValue(myAppFields, "SEQNO", rcdbean.SEQNO_o, tovalue);
				
				// field #11 ( PEREMAIL )
				MrcMethod.setAppFieldValue(myAppFields, "PEREMAIL", rcdbean.PEREMAIL_o, tovalue);
				
				// field #12 ( DISTID )
				MrcMethod.setAppFieldValue(myAppFields, "DISTID", rcdbean.DISTID_o, tovalue);
				
				// field #13 ( FILENAME )
				MrcMethod.setAppFieldValue(myAppFields, "FILENAME", rcdbean.FILENAME_o, tovalue);
				
				// field #14 ( SENDER )
				MrcMethod.setAppFieldValue(myAppFields, "SENDER", rcdbean.SENDER_o, tovalue);
				
				// field #15 ( DISTGROUP )
				MrcMethod.setAppFieldValue(myAppFields, "DISTGROUP", rcdbean.DISTGROUP_o, tovalue);
				
				// field #16 ( SUBJECT )
				MrcMethod.setAppFieldValue(myAppFields, "SUBJECT", rcdbean.SUBJECT_o, tovalue);
				
				// field #17 ( MESSAGE )
				MrcMethod.setAppFieldValue(myAppFields, "MESSAGE", rcdbean.MESSAGE_o, tovalue);
				
				// field #18 ( DISTAPPPARM )
				MrcMethod.setAppFieldValue(myAppFields, "DISTAPPPARM", rcdbean.DISTAPPPARM_o, tovalue);
				
				// field #19 ( OUTFMT )
				MrcMethod.setAppFieldValue(myAppFields, "OUTFMT", rcdbean.OUTFMT_o, tovalue);
				
				// field #20 ( DISTNAME )
				MrcMethod.setAppFieldValue(myAppFields, "DISTNAME", rcdbean.DISTNAME_o, tovalue);
				
				// field #21 ( CALCULA001 )
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA001", rcdbean.CALCULA001_o, tovalue);
				
				// field #22 ( CALCULA002 )
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA002", rcdbean.CALCULA002_o, tovalue);
	
				// field #23 ( MAPEVTKEYS )
				MrcMethod.setAppFieldValue(myAppFields, "MAPEVTKEYS", rcdbean.MAPEVTKEYS_o, tovalue);
				
				// field #24 ( CALCULA003 )
				MrcMethod.setAppFieldValue(myAppFields, "CALCULA003", rcdbean.CALCULA003_o, tovalue);
	
				// field #25 ( MSGSRC )
				MrcMethod.setAppFieldValue(myAppFields, "MSGSRC", rcdbean.MSGSRC_o, tovalue);
	
			}
		}
	
	
		/**
		 * Builds a one-bean list from the field list's values under selector fromvalue; this is
		 * how entered values become records1. Numeric columns pass through getNumericString for
		 * their stored value, while text columns copy the display value unchanged.
		 */
		List setFieldToRecord(List fields, int fromvalue)
		{
			
	    	RecordBean rcdbean = new RecordBean(0, action_mode);
	
			// field #1 ( APPID )
			rcdbean.setAPPID(MrcMethod.getAppFieldValue(fields, "APPID", fromvalue));
			rcdbean.setAPPID_o(MrcMethod.getNumericString(fields, "APPID", rcdbean.APPID, ""));
			
			// field #2 ( DICTIONARY )
			rcdbean.setDICTIONARY(MrcMethod.getAppFieldValue(fields, "DICTIONARY", fromvalue));
			rcdbean.setDICTIONARY_o(rcdbean.DICTIONARY);
			
			// field #3 ( APPTYPE )
			rcdbean.setAPPTYPE(MrcMethod.getAppFieldValue(fields, "APPTYPE", fromvalue));
			rcdbean.setAPPTYPE_o(rcdbean.APPTYPE);
			
			// field #4 ( APP )
			rcdbean.setAPP(MrcMethod.getAppFieldValue(fields, "APP", fromvalue));
			rcdbean.setAPP_o(rcdbean.APP);
			
			// field #5 ( EXTRAPARMS )
			rcdbean.setEXTRAPARMS(MrcMethod.getAppFieldValue(fields, "EXTRAPARMS", fromvalue));
			rcdbean.setEXTRAPARMS_o(rcdbean.EXTRAPARMS);
			
			// field #6 ( DISTAPP )
			rcdbean.setDISTAPP(MrcMethod.getAppFieldValue(fields, "DISTAPP", fromvalue));
			rcdbean.setDISTAPP_o(rcdbean.DISTAPP);
			
			// field #7 ( ADDLEMAIL )
			rcdbean.setADDLEMAIL(MrcMethod.getAppFieldValue(fields, "ADDLEMAIL", fromvalue));
			rcdbean.setADDLEMAIL_o(rcdbean.ADDLEMAIL);
			
			// field #8 ( MSGTYPE )
			rcdbean.setMSGTYPE(MrcMethod.getAppFieldValue(fields, "MSGTYPE", fromvalue));
			rcdbean.setMSGTYPE_o(MrcMethod.getNumericString(fields, "MSGTYPE", rcdbean.MSGTYPE, ""));
			
			// field #9 ( ISATTACHMENT )
			rcdbean.setISATTACHMENT(MrcMethod.getAppFieldValue(fields, "ISATTACHMENT", fromvalue));
			rcdbean.setISATTACHMENT_o(MrcMethod.getNumericString(fields, "ISATTACHMENT", rcdbean.ISATTACHMENT, ""));
			
			// field #10 ( SEQNO )
			rcdbean.setSEQNO(MrcMethod.getAppFieldValue(fields, "SEQNO", fromvalue));
			rcdbean.setSEQNO_o(MrcMethod.getNumericString(fields, "SEQNO", rcdbean.SEQNO, ""));
			
			// field #11 ( PEREMAIL )
			rcdbean.setPEREMAIL(MrcMethod.getAppFieldValue(fields, "PEREMAIL", fromvalue));
			rcdbean.setPEREMAIL_o(MrcMethod.getNumericString(fields, "PEREMAIL", rcdbean.PEREMAIL, ""));
			
			// field #12 ( DISTID )
			rcdbean.setDISTID(MrcMethod.getAppFieldValue(fields, "DISTID", fromvalue));
			rcdbean.setDISTID_o(MrcMethod.getNumericString(fields, "DISTID", rcdbean.DISTID, ""));
			
			// field #13 ( FILENAME )
			rcdbean.setFILENAME(MrcMethod.getAppFieldValue(fields, "FILENAME", fromvalue));
			rcdbean.setFILENAME_o(rcdbean.FILENAME);
			
			// field #14 ( SENDER )
			rcdbean.setSENDER(MrcMethod.getAppFieldValue(fields, "SENDER", fromvalue));
			rcdbean.setSENDER_o(rcdbean.SENDER);
			
			// field #15 ( DISTGROUP )
			rcdbean.setDISTGROUP(MrcMethod.getAppFieldValue(fields, "DISTGROUP", fromvalue));
			rcdbean.setDISTGROUP_o(rcdbean.DISTGROUP);
			
			// field #16 ( SUBJECT )
			rcdbean.setSUBJECT(MrcMethod.getAppFieldValue(fields, "SUBJECT", fromvalue));
			rcdbean.setSUBJECT_o(rcdbean.SUBJECT);
			
			// field #17 ( MESSAGE )
			rcdbean.setMESSAGE(MrcMethod.getAppFieldValue(fields, "MESSAGE", fromvalue));
			rcdbean.setMESSAGE_o(rcdbean.MESSAGE);
			
			// field #18 ( DISTAPPPARM )
			rcdbean.setDISTAPPPARM(MrcMethod.getAppFieldValue(fields, "DISTAPPPARM", fromvalue));
			rcdbean.setDISTAPPPARM_o(rcdbean.DISTAPPPARM);
			
			// field #19 ( OUTFMT )
			rcdbean.setOUTFMT(MrcMethod.getAppFieldValue(fields, "OUTFMT", fromvalue));
			rcdbean.setOUTFMT_o(MrcMethod.getNumericString(fields, "OUTFMT", rcdbean.OUTFMT, ""));
			
			// field #20 ( DISTNAME )
			rcdbean.setDISTNAME(MrcMethod.getAppFieldValue(fields, "DISTNAME", fromvalue));
			rcdbean.setDISTNAME_o(rcdbean.DISTNAME);
			
			// field #21 ( CALCULA001 )
			rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields, "CALCULA001", fromvalue));
			rcdbean.setCALCULA001_o(rcdbean.CALCULA001);
			
			// field #22 ( CALCULA002 )
			rcdbean.setCALCULA002(MrcMethod.getAppFieldValue(fields, "CALCULA002", fromvalue));
			rcdbean.setCALCULA002_o(rcdbean.CALCULA002);
	
			// field #23 ( MAPEVTKEYS )
			rcdbean.setMAPEVTKEYS(MrcMethod.getAppFieldValue(fields, "MAPEVTKEYS", fromvalue));
			rcdbean.setMAPEVTKEYS_o(MrcMethod.getNumericString(fields, "MAPEVTKEYS", rcdbean.MAPEVTKEYS, ""));
			
			// field #24 ( CALCULA003 )
			rcdbean.setCALCULA003(MrcMethod.getAppFieldValue(fields, "CALCULA003", fromvalue));
			rcdbean.setCALCULA003_o(rcdbean.CALCULA003);
	
			// field #25 ( MSGSRC )
			rcdbean.setMSGSRC(MrcMethod.getAppFieldValue(fields, "MSGSRC", fromvalue));
			rcdbean.setMSGSRC_o(MrcMethod.getNumericString(fields, "MSGSRC", rcdbean.MSGSRC, ""));
	
	
			List rcd = new ArrayList();
			rcd.add(rcdbean);
			
	 		return rcd;
		}
	
		public void setDropdown(List fields) {}
	

		/**
		 * Builds the one-bean filter list. Selector 2 gives each field's rls_ value and selector 1
		 * its val_ value, and the val_ value also becomes the display and stored value, through
		 * getNumericString for numeric columns. The three calculated columns get no filter entry.
		 */
		List setFilterToRecord(List fields, int fromvalue)
		{
			RecordBean rcdbean = new RecordBean(0, null);
	
			// field #1 ( APPID )
			rcdbean.setRls_APPID(MrcMethod.getAppFieldValue(fields, "APPID", fromvalue, 2));
			rcdbean.setVal_APPID(MrcMethod.getAppFieldValue(fields, "APPID", fromvalue, 1));
			rcdbean.setAPPID(rcdbean.val_APPID);
			rcdbean.setAPPID_o(MrcMethod.getNumericString(fields, "APPID", rcdbean.val_APPID, ""));
			
			// field #2 ( DICTIONARY )
			rcdbean.setRls_DICTIONARY(MrcMethod.getAppFieldValue(fields, "DICTIONARY", fromvalue, 2));
			rcdbean.setVal_DICTIONARY(MrcMethod.getAppFieldValue(fields, "DICTIONARY", fromvalue, 1));
			rcdbean.setDICTIONARY(rcdbean.val_DICTIONARY);
			rcdbean.setDICTIONARY_o(rcdbean.val_DICTIONARY);
			
			// field #3 ( APPTYPE )
			rcdbean.setRls_APPTYPE(MrcMethod.getAppFieldValue(fields, "APPTYPE", fromvalue, 2));
			rcdbean.setVal_APPTYPE(MrcMethod.getAppFieldValue(fields, "APPTYPE", fromvalue, 1));
			rcdbean.setAPPTYPE(rcdbean.val_APPTYPE);
			rcdbean.setAPPTYPE_o(rcdbean.val_APPTYPE);
			
			// field #4 ( APP )
			rcdbean.setRls_APP(MrcMethod.getAppFieldValue(fields, "APP", fromvalue, 2));
			rcdbean.setVal_APP(MrcMethod.getAppFieldValue(fields, "APP", fromvalue, 1));
			rcdbean.setAPP(rcdbean.val_APP);
			rcdbean.setAPP_o(rcdbean.val_APP);
			
			// field #5 ( EXTRAPARMS )
			rcdbean.setRls_EXTRAPARMS(MrcMethod.getAppFieldValue(fields, "EXTRAPARMS", fromvalue, 2));
			rcdbean.setVal_EXTRAPARMS(MrcMethod.getAppFieldValue(fields, "EXTRAPARMS", fromvalue, 1));
			rcdbean.setEXTRAPARMS(rcdbean.val_EXTRAPARMS);
			rcdbean.setEXTRAPARMS_o(rcdbean.val_EXTRAPARMS);
			
			// field #6 ( DISTAPP )
			rcdbean.setRls_DISTAPP(MrcMethod.getAppFieldValue(fields, "DISTAPP", fromvalue, 2));
			rcdbean.setVal_DISTAPP(MrcMethod.getAppFieldValue(fields, "DISTAPP", fromvalue, 1));
			rcdbean.setDISTAPP(rcdbean.val_DISTAPP);
			rcdbean.setDISTAPP_o(rcdbean.val_DISTAPP);
			
			// field #7 ( ADDLEMAIL )
			rcdbean.setRls_ADDLEMAIL(MrcMethod.getAppFieldValue(fields, "ADDLEMAIL", fromvalue, 2));
			rcdbean.setVal_ADDLEMAIL(MrcMethod.getAppFieldValue(fields, "ADDLEMAIL", fromvalue, 1));
			rcdbean.setADDLEMAIL(rcdbean.val_ADDLEMAIL);
			rcdbean.setADDLEMAIL_o(rcdbean.val_ADDLEMAIL);
			
			// field #8 ( MSGTYPE )
			rcdbean.setRls_MSGTYPE(MrcMethod.getAppFieldValue(fields, "MSGTYPE", fromvalue, 2));
			rcdbean.setVal_MSGTYPE(MrcMethod.getAppFieldValue(fields, "MSGTYPE", fromvalue, 1));
			rcdbean.setMSGTYPE(rcdbean.val_MSGTYPE);
			rcdbean.setMSGTYPE_o(MrcMethod.getNumericString(fields, "MSGTYPE", rcdbean.val_MSGTYPE, ""));
			
			// field #9 ( ISATTACHMENT )
			rcdbean.setRls_ISATTACHMENT(MrcMethod.getAppFieldValue(fields, "ISATTACHMENT", fromvalue, 2));
			rcdbean.setVal_ISATTACHMENT(MrcMethod.getAppFieldValue(fields, "ISATTACHMENT", fromvalue, 1));
			rcdbean.setISATTACHMENT(rcdbean.val_ISATTACHMENT);
			rcdbean.setISATTACHMENT_o(MrcMethod.getNumericString(fields, "ISATTACHMENT", rcdbean.val_ISATTACHMENT, ""));
			
			// field #10 ( SEQNO )
			rcdbean.setRls_SEQNO(MrcMethod.getAppFieldValue(fields, "SEQNO", fromvalue, 2));
			rcdbean.setVal_SEQNO(MrcMethod.getAppFieldValue(fields, "SEQNO", fromvalue, 1));
			rcdbean.setSEQNO(rcdbean.val_SEQNO);
			rcdbean.setSEQNO_o(MrcMethod.getNumericString(fields, "SEQNO", rcdbean.val_SEQNO, ""));
			
			// field #11 ( PEREMAIL )
			rcdbean.setRls_PEREMAIL(MrcMethod.getAppFieldValue(fields, "PEREMAIL", fromvalue, 2));
			rcdbean.setVal_PEREMAIL(MrcMethod.getAppFieldValue(fields, "PEREMAIL", fromvalue, 1));
			rcdbean.setPEREMAIL(rcdbean.val_PEREMAIL);
			rcdbean.setPEREMAIL_o(MrcMethod.getNumericString(fields, "PEREMAIL", rcdbean.val_PEREMAIL, ""));
			
			// field #12 ( DISTID )
			rcdbean.setRls_DISTID(MrcMethod.getAppFieldValue(fields, "DISTID", fromvalue, 2));
			rcdbean.setVal_DISTID(MrcMethod.getAppFieldValue(fields, "DISTID", fromvalue, 1));
			rcdbean.setDISTID(rcdbean.val_DISTID);
			rcdbean.setDISTID_o(MrcMethod.getNumericString(fields, "DISTID", rcdbean.val_DISTID, ""));
			
			// field #13 ( FILENAME )
			rcdbean.setRls_FILENAME(MrcMethod.getAppFieldValue(fields, "FILENAME", fromvalue, 2));
			rcdbean.setVal_FILENAME(MrcMethod.getAppFieldValue(fields, "FILENAME", fromvalue, 1));
			rcdbean.setFILENAME(rcdbean.val_FILENAME);
			rcdbean.setFILENAME_o(rcdbean.val_FILENAME);
			
			// field #14 ( SENDER )
			rcdbean.setRls_SENDER(MrcMethod.getAppFieldValue(fields, "SENDER", fromvalue, 2));
			rcdbean.setVal_SENDER(MrcMethod.getAppFieldValue(fields, "SENDER", fromvalue, 1));
			rcdbean.setSENDER(rcdbean.val_SENDER);
			rcdbean.setSENDER_o(rcdbean.val_SENDER);
			
			// field #15 ( DISTGROUP )
			rcdbean.setRls_DISTGROUP(MrcMethod.getAppFieldValue(fields, "DISTGROUP", fromvalue, 2));
			rcdbean.setVal_DISTGROUP(MrcMethod.getAppFieldValue(fields, "DISTGROUP", fromvalue, 1));
			rcdbean.setDISTGROUP(rcdbean.val_DISTGROUP);
			rcdbean.setDISTGROUP_o(rcdbean.val_DISTGROUP);
			
			// field #16 ( SUBJECT )
			rcdbean.setRls_SUBJECT(MrcMethod.getAppFieldValue(fields, "SUBJECT", fromvalue, 2));
			rcdbean.setVal_SUBJECT(MrcMethod.getAppFieldValue(fields, "SUBJECT", fromvalue, 1));
			rcdbean.setSUBJECT(rcdbean.val_SUBJECT);
			rcdbean.setSUBJECT_o(rcdbean.val_SUBJECT);
			
			// field #17 ( MESSAGE )
			rcdbean.setRls_MESSAGE(MrcMethod.getAppFieldValue(fields, "MESSAGE", fromvalue, 2));
			rcdbean.setVal_MESSAGE(MrcMethod.getAppFieldValue(fields, "MESSAGE", fromvalue, 1));
			rcdbean.setMESSAGE(rcdbean.val_MESSAGE);
			rcdbean.setMESSAGE_o(rcdbean.val_MESSAGE);
			
			// field #18 ( DISTAPPPARM )
			rcdbean.setRls_DISTAPPPARM(MrcMethod.getAppFieldValue(fields, "DISTAPPPARM", fromvalue, 2));
			rcdbean.setVal_DISTAPPPARM(MrcMethod.getAppFieldValue(fields, "DISTAPPPARM", fromvalue, 1));
			rcdbean.setDISTAPPPARM(rcdbean.val_DISTAPPPARM);
			rcdbean.setDISTAPPPARM_o(rcdbean.val_DISTAPPPARM);
			
			// field #19 ( OUTFMT )
			rcdbean.setRls_OUTFMT(MrcMethod.getAppFieldValue(fields, "OUTFMT", fromvalue, 2));
			rcdbean.setVal_OUTFMT(MrcMethod.getAppFieldValue(fields, "OUTFMT", fromvalue, 1));
			rcdbean.setOUTFMT(rcdbean.val_OUTFMT);
			rcdbean.setOUTFMT_o(MrcMethod.getNumericString(fields, "OUTFMT", rcdbean.val_OUTFMT, ""));
			
			// field #20 ( DISTNAME )
			rcdbean.setRls_DISTNAME(MrcMethod.getAppFieldValue(fields, "DISTNAME", fromvalue, 2));
			rcdbean.setVal_DISTNAME(MrcMethod.getAppFieldValue(fields, "DISTNAME", fromvalue, 1));
			rcdbean.setDISTNAME(rcdbean.val_DISTNAME);
			rcdbean.setDISTNAME_o(rcdbean.val_DISTNAME);
			
			// field #23 ( MAPEVTKEYS )
			rcdbean.setRls_MAPEVTKEYS(MrcMethod.getAppFieldValue(fields, "MAPEVTKEYS", fromvalue, 2));
			rcdbean.setVal_MAPEVTKEYS(MrcMethod.getAppFieldValue(fields, "MAPEVTKEYS", fromvalue, 1));
			rcdbean.setMAPEVTKEYS(rcdbean.val_MAPEVTKEYS);
			rcdbean.setMAPEVTKEYS_o(MrcMethod.getNumericString(fields, "MAPEVTKEYS", rcdbean.val_MAPEVTKEYS, ""));
			
			// field #25 ( MSGSRC )
			rcdbean.setRls_MSGSRC(MrcMethod.getAppFieldValue(fields, "MSGSRC", fromvalue, 2));
			rcdbean.setVal_MSGSRC(MrcMethod.getAppFieldValue(fields, "MSGSRC", fromvalue, 1));
			rcdbean.setMSGSRC(rcdbean.val_MSGSRC);
			rcdbean.setMSGSRC_o(MrcMethod.getNumericString(fields, "MSGSRC", rcdbean.val_MSGSRC, ""));
	
			
			List rcd = new ArrayList();
			rcd.add(rcdbean);
			
	 		return rcd;
			
		}
	
		/**
		 * Copies every field's editError from this page's field list into the matching msg
		 * property of the bean, with null becoming an empty string, so the form can show each
		 * message next to its field.
		 */
		void setUserInputErrMsg(Page myPage, RecordBean rcdbean)
		{
			rcdbean.setMsgAPPID(MrcMethod.getFieldByName(myAppFields, "APPID").editError);
			rcdbean.setMsgDICTIONARY(MrcMethod.getFieldByName(myAppFields, "DICTIONARY").editError);
			rcdbean.setMsgAPPTYPE(MrcMethod.getFieldByName(myAppFields, "APPTYPE").editError);
			rcdbean.setMsgAPP(MrcMethod.getFieldByName(myAppFields, "APP").editError);
			rcdbean.setMsgEXTRAPARMS(MrcMethod.getFieldByName(myAppFields, "EXTRAPARMS").editError);
			rcdbean.setMsgDISTAPP(MrcMethod.getFieldByName(myAppFields, "DISTAPP").editError);
			rcdbean.setMsgADDLEMAIL(MrcMethod.getFieldByName(myAppFields, "ADDLEMAIL").editError);
			rcdbean.setMsgMSGTYPE(MrcMethod.getFieldByName(myAppFields, "MSGTYPE").editError);
			rcdbean.setMsgISATTACHMENT(MrcMethod.getFieldByName(myAppFields, "ISATTACHMENT").editError);
			rcdbean.setMsgSEQNO(MrcMethod.getFieldByName(myAppFields, "SEQNO").editError);
			rcdbean.setMsgPEREMAIL(MrcMethod.getFieldByName(myAppFields, "PEREMAIL").editError);
			rcdbean.setMsgDISTID(MrcMethod.getFieldByName(myAppFields, "DISTID").editError);
			rcdbean.setMsgFILENAME(MrcMethod.getFieldByName(myAppFields, "FILENAME").editError);
			rcdbean.setMsgSENDER(MrcMethod.getFieldByName(myAppFields, "SENDER").editError);
			rcdbean.setMsgDISTGROUP(MrcMethod.getFieldByName(myAppFields, "DISTGROUP").editError);
			rcdbean.setMsgSUBJECT(MrcMethod.getFieldByName(myAppFields, "SUBJECT").editError);
			rcdbean.setMsgMESSAGE(MrcMethod.getFieldByName(myAppFields, "MESSAGE").editError);
			rcdbean.setMsgDISTAPPPARM(MrcMethod.getFieldByName(myAppFields, "DISTAPPPARM").editError);
			rcdbean.setMsgOUTFMT(MrcMethod.getFieldByName(myAppFields, "OUTFMT").editError);
			rcdbean.setMsgDISTNAME(MrcMethod.getFieldByName(myAppFields, "DISTNAME").editError);
			rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields, "CALCULA001").editError);
			rcdbean.setMsgCALCULA002(MrcMethod.getFieldByName(myAppFields, "CALCULA002").editError);
			rcdbean.setMsgMAPEVTKEYS(MrcMethod.getFieldByName(myAppFields, "MAPEVTKEYS").editError);
			rcdbean.setMsgCALCULA003(MrcMethod.getFieldByName(myAppFields, "CALCULA003").editError);
			rcdbean.setMsgMSGSRC(MrcMethod.getFieldByName(myAppFields, "MSGSRC").editError);
	
		}
		

		/**
		 * Copies every stored value to its display property through the getters, so numeric blanks
		 * show as 0 and text nulls as empty strings. A change to stored values, such as one made
		 * by Calcs, shows only if this runs after it.
		 */
		void setRecordsToDisplay(List records)
		{
			if (records == null) return;
			Iterator iter = records.iterator();
			while(iter.hasNext())
			{
				RecordBean rcdbean = (RecordBean) iter.next();
	
				rcdbean.setAPPID(rcdbean.getAPPID_o());
				rcdbean.setDICTIONARY(rcdbean.getDICTIONARY_o());
				rcdbean.setAPPTYPE(rcdbean.getAPPTYPE_o());
				rcdbean.setAPP(rcdbean.getAPP_o());
				rcdbean.setEXTRAPARMS(rcdbean.getEXTRAPARMS_o());
				rcdbean.setDISTAPP(rcdbean.getDISTAPP_o());
				rcdbean.setADDLEMAIL(rcdbean.getADDLEMAIL_o());
				rcdbean.setMSGTYPE(rcdbean.getMSGTYPE_o());
				rcdbean.setISATTACHMENT(rcdbean.getISATTACHMENT_o());
				rcdbean.setSEQNO(rcdbean.getSEQNO_o());
				rcdbean.setPEREMAIL(rcdbean.getPEREMAIL_o());
				rcdbean.setDISTID(rcdbean.getDISTID_o());
				rcdbean.setFILENAME(rcdbean.getFILENAME_o());
				rcdbean.setSENDER(rcdbean.getSENDER_o());
				rcdbean.setDISTGROUP(rcdbean.getDISTGROUP_o());
				rcdbean.setSUBJECT(rcdbean.getSUBJECT_o());
				rcdbean.setMESSAGE(rcdbean.getMESSAGE_o());
				rcdbean.setDISTAPPPARM(rcdbean.getDISTAPPPARM_o());
				rcdbean.setOUTFMT(rcdbean.getOUTFMT_o());
				rcdbean.setDISTNAME(rcdbean.getDISTNAME_o());
				rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());
				rcdbean.setCALCULA002(rcdbean.getCALCULA002_o());
				rcdbean.setMAPEVTKEYS(rcdbean.getMAPEVTKEYS_o());
				rcdbean.setCALCULA003(rcdbean.getCALCULA003_o());
				rcdbean.setMSGSRC(rcdbean.getMSGSRC_o());
			}
		}
	}	

	/**
	 * Derives the three text columns of each row. One instance belongs to a Page, and
	 * constcalsdone lets the constant step run only once per instance, which is why the query
	 * paths create a new Calcs before calculating freshly loaded rows.
	 */
	class Calcs
	{
		Page myPage;
		boolean sqlcal_isCalc;
		boolean constcalsdone;
		CalcUtil util = new CalcUtil();

		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";

		/**
		 * Pages of type 10 or 5 get sqlcal_isCalc; the list page of type 11 does not.
		 */
		public Calcs(Page myPage)
		{
			this.myPage = myPage;
			if (myPage.app_type == 10 || myPage.app_type == 5)
				sqlcal_isCalc = true;
		}
		
		void initCalcs()
		{
		}
		
		/**
		 * A zero f1 runs the constant step and a zero f2 fills the per-row columns; then all rows
		 * are copied into the field list with selector f3. Every call in this class passes 0, 0,
		 * 0.
		 */
		void doCalcs(List rcd, int f1, int f2, int f3)
		{
	
			if (f1 == 0)
				setConstantCalcs();
	
			if (f2 == 0)
				setCalcsToRecord(rcd);
	
			myPage.setRecordToAppField(rcd, f3);
		}

		void setConstantCalcs()
		{
			String calcValStr = "";

			// Once set, the flag makes later doCalcs calls on the same instance skip this step.
			if (constcalsdone)
				return;
			constcalsdone = true;
	
			if ( (_apptype != 5 || myPage.action_mode == null || myPage.action == 0) &&
				 (_apptype != 9 || myPage.action != 9 &&
					(myPage.action_mode == null || myPage.action == 0 && myPage.action != 7 && myPage.action != 8))) {
				Object o = null;
			}
		}	
	
		/**
		 * Writes CALCULA001 from MSGTYPE (0 gives EMAIL, 1 gives SMS, any other value an empty
		 * string) and CALCULA002 from OUTFMT (0 HTML, 1 Print Optimized HTML, 11 PDF, 12 CSV, 13
		 * Excel, 14 Text), each passed through util.htmlChar. CALCULA003 gets util.htmlChar of an
		 * empty string. A blank MSGTYPE reads as 0 and so gives EMAIL; an OUTFMT of 12 gives CSV.
		 */
		void setCalcsToRecord(List records)
		{
			List rcdList = null;
			Iterator iter = records.iterator();
			while(iter.hasNext())
			{
				RecordBean row = (RecordBean) iter.next();
				rcdList = new ArrayList();
				rcdList.add(row);
	
				// field #21 ( CALCULA001 )
				CALCULA001 = "";
				// util.comp compares the string from getMSGTYPE_o, which is 0 for a blank, with
				// the number using EQ.
				if( util.comp(row.getMSGTYPE_o(), "EQ", 0.0) )
					CALCULA001 = "EMAIL";
				else if( util.comp(row.getMSGTYPE_o(), "EQ", 1.0) )
					CALCULA001 = "SMS";
				
				CALCULA001 = util.htmlChar(CALCULA001);
				row.setCALCULA001_o(CALCULA001);
				
				// field #22 ( CALCULA002 )
				if( util.comp(row.getOUTFMT_o(), "EQ", 0.0) )
					CALCULA002 = "HTML";
				else if( util.comp(row.getOUTFMT_o(), "EQ", 1.0) )
					CALCULA002 = "Print Optimized HTML";
				else if( util.comp(row.getOUTFMT_o(), "EQ", 11.0) )
					CALCULA002 = "PDF";
				else if( util.comp(row.getOUTFMT_o(), "EQ", 12.0) )
					CALCULA002 = "CSV";
				else if( util.comp(row.getOUTFMT_o(), "EQ", 13.0) )
					CALCULA002 = "Excel";
				else if( util.comp(row.getOUTFMT_o(), "EQ", 14.0) )
					CALCULA002 = "Text";
				
				CALCULA002 = util.htmlChar(CALCULA002);
				row.setCALCULA002_o(CALCULA002);
				
				// field #24 ( CALCULA003 )
				CALCULA003 = "";
				
				CALCULA003 = util.htmlChar(CALCULA003);
				row.setCALCULA003_o(CALCULA003);
				
			}		
		}
		
		void setCalcsFromRecord(List records)
		{
			Iterator iter = records.iterator();
			while(iter.hasNext())
			{
				RecordBean bean = (RecordBean) iter.next();
			}
		}

	}
			

	/**
	 * Sets the SQL shape: JOBLIST as T01 at index 0 of sqlFiles, each join file after it
	 * (DISTRIBUTE as T02 at index 1), a left outer join on T01.DISTID=T02.DISTID, no where clauses
	 * and no logicals. It ends by building theAppFields for _apptype, which appInit sets to 9
	 * beforehand.
	 */
	void setAppAttr()
	{
		String sqlFile = "RALVOLIO.JOBLIST T01";
		boolean hasJoinFile = true;
		String sqlJoinType = " left outer join"; 			
		String[] sqlJoinFile = {"RALVOLIO.DISTRIBUTE T02"};

		String[] sqlJoins = {"T01.DISTID=T02.DISTID "};
		
		String[] logicals = new String[0];
		String[] logicalFields = new String[0];
		String[][] sqlWhere = null;

		sqlFiles = new ArrayList();
		sqlFiles.add(0, sqlFile);
		if (sqlJoinFile != null)  
			for (int i=0; i<sqlJoinFile.length; i++)
				sqlFiles.add((i+1), sqlJoinFile[i]);

		super.sqlJoinType = sqlJoinType;

		super.sqlJoins = sqlJoins;
		super.sqlWhere = sqlWhere;
		super.logicals = logicals;
		super.logicalFields = logicalFields;
		
		theAppFields = getInitAppFields(_apptype);
		
	}

	/**
	 * Builds the 25 field definitions in a fixed order. The fourth constructor argument, 0 to 24,
	 * equals the list position used by setDefaultToAdd and the column index used by createRecord,
	 * so adding or moving a field means updating all three together. APPID is the only key,
	 * ascending. DISTNAME alone has 2 as the third argument, and the three CALCULA fields alone
	 * have 0, each marked with setCalc.
	 */
	List getInitAppFields(int app_type)
	{
		List appflds = new ArrayList();
		AppField fld = null;

		// The database type is read from _appConfig, so this must run after getConfiguration;
		// appInit and the Page constructor both call it only after that.
		int dbType = _appConfig.dbtype;
		
	   fld = new AppField(dbType, app_type, 1, 0, "APPID", "APPID", "APPID *AUTOSEQ", "", "####", 6, 6, "00", "B", "", "", "", "", true, "", "", false, datetime, _appConfig.rightalign);
	   fld.setKey(1, "ASC", null, null);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 1, "DICTIONARY", "DICTIONARY", "Dictionary", "", "", 50, 50, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 2, "APPTYPE", "APPTYPE", "Application Type", "", "", 1, 1, "  ", "B", "", "", "", "", false, "LS", "I R S", true, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 3, "APP", "APP", "APP", "", "", 50, 50, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 4, "EXTRAPARMS", "EXTRAPARMS", "Extra Parameters", "", "", 200, 200, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 5, "DISTAPP", "DISTAPP", "DISTAPP", "", "", 100, 100, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 6, "ADDLEMAIL", "ADDLEMAIL", "ADDLEMAIL", "", "", 250, 250, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   // MSGTYPE offers 0 to 8, but Calcs names only 0 and 1; other values leave CALCULA001 empty.
	   fld = new AppField(dbType, app_type, 1, 7, "MSGTYPE", "MSGTYPE", "MSGTYPE", "", "-#,##0;#,##0", 2, 2, "00", "B", "", "", "", "0", true, "RD", "0 1 2 3 4 5 6 7 8", true, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 8, "ISATTACHMENT", "ISATTACHMENT", "ISATTACHMENT", "", "-#,##0;#,##0", 1, 1, "00", "B", "", "", "", "0", true, "RD", "0 1", true, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 9, "SEQNO", "SEQNO", "SEQNO", "", "-#,##0;#,##0", 6, 6, "00", "B", "", "", "", "", true, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 10, "PEREMAIL", "PEREMAIL", "PEREMAIL", "", "-#,##0;#,##0", 1, 1, "00", "B", "", "", "", "0", true, "RD", "0 1", true, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 11, "DISTID", "DISTID", "DISTID", "", "####", 6, 6, "00", "B", "", "", "", "", true, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 12, "FILENAME", "FILENAME", "Filename", "", "", 100, 100, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 13, "SENDER", "SENDER", "Sender", "", "", 100, 100, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 14, "DISTGROUP", "DISTGROUP", "Distribution Group Name", "", "", 100, 100, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 15, "SUBJECT", "SUBJECT", "Email Subject", "", "", 100, 100, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 16, "MESSAGE", "MESSAGE", "MESSAGE", "", "", 200, 200, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 17, "DISTAPPPARM", "DISTAPPPARM", "Map Email List Parms", "", "", 200, 200, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   // The OUTFMT option values 0 1 11 12 13 14 are exactly the values Calcs turns into names
	   // for CALCULA002.
	   fld = new AppField(dbType, app_type, 1, 18, "OUTFMT", "OUTFMT", "OutputFormat", "", "#,##0;#,##0-", 2, 2, "00", "B", "", "", "", "0", true, "LS", "0 1 11 12 13 14", true, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 2, 19, "DISTNAME", "DISTNAME", "DISTNAME", "", "", 50, 50, "  ", "B", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 0, 20, "CALCULA001", "CALCULA001", "Message Type Text", "", "", 50, 50, "  ", "O", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   fld.setCalc(false, false, false, "Regular Calc", "exp", "N");
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 0, 21, "CALCULA002", "CALCULA002", "Output Format", "", "", 50, 50, "  ", "O", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   fld.setCalc(false, false, false, "Regular Calc", "exp", "N");
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 22, "MAPEVTKEYS", "MAPEVTKEYS", "Map Event Keys", "", "-#,##0;#,##0", 1, 1, "00", "B", "", "", "", "0", true, "RD", "0 1", true, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 0, 23, "CALCULA003", "CALCULA003", "DUMMY", "", "", 100, 100, "  ", "O", "", "", "", "", false, "", "", false, datetime, _appConfig.rightalign);
	   fld.setCalc(false, false, false, "Regular Calc", "exp", "N");
	   appflds.add(fld);

	   fld = new AppField(dbType, app_type, 1, 24, "MSGSRC", "MSGSRC", "Message Source", "", "#,##0;#,##0-", 1, 1, "00", "B", "", "", "", "0", true, "RD", "0 1", true, datetime, _appConfig.rightalign);
	   appflds.add(fld);

	
		// addLogicals runs after all fields exist; setAppAttr sets logicals and logicalFields to
		// empty arrays.
		addLogicals(appflds);
		
		return appflds;
	}

/**
 * Shortcut that runs the full userMethod1 with ifunc 0 and sfunc null; init_Query_Update calls it
 * after a process result of 0.
 */
private boolean userMethod1(Page myPage, List rcdList) {

	return userMethod1(myPage, rcdList, 0, null);

}

/**
 * For each bean, replaces the stored CALCULA003 value with what Utils.getPValue returns for the
 * field CALCULA003 and the current value. A null list returns true at once, and the method returns
 * true on every path.
 */
private boolean userMethod1(Page myPage, List rcdList, int ifunc, String sfunc) {

	boolean result = true;
	if (rcdList == null) return result;

	String pName1[] = new String[1];
	String pName[] = new String[1];
	String pValue[] = new String[1];
	OutputDistributionObj od = new OutputDistributionObj();

	Iterator iter = rcdList.iterator();
	while (iter.hasNext()) {
		RecordBean rcdbean = (RecordBean) iter.next();

		pName1[0] = "CALCULA003";
		pName[0] = "SERVER";
		pValue[0] = Utils.getPValue(myPage.myAppFields, "CALCULA003", ""+rcdbean.getCALCULA003_o());
		
		rcdbean.setCALCULA003_o(pValue[0]);
	}

	return result;
}


}
