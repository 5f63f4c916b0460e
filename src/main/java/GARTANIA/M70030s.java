/*
 * Serves one screen that searches and maintains rows of a three-table joined query, through a
 * single servlet reached by GET or POST. doGet first calls appInit, which reloads configuration on
 * the first request, on an init parameter or on a preview switch. It then builds a retrieval Page
 * (type 11) and a maintenance Page (type 10) and dispatches on work_with: 0 runs maintenance only,
 * 1 runs both, 2 runs one or the other by action, and 3 runs retrieval only. MyRetrieval and
 * MyMaintainer validate input, run a Retrieval or Maintainer, fill a pageDataTree and render it
 * with PageMaker. RecordBean carries one row of four fields, and Page converts between AppField
 * values and those beans. The flags firstimeload, reloaded and forPreview live on the servlet
 * instance, so every request shares them.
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

import java.beans.SimpleBeanInfo;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M70030s extends MrcWebApp
{
	private Logger log = LogManager.getLogger(M70030s.class);

	/**
	 * True only when this request's appInit reloaded configuration; both renderers then pass
	 * preview mode 2 to makePage if the page's own preview is 0.
	 */
	private boolean reloaded;
	/**
	 * Holds whether the last reload used the design-file path; it is kept so that the first
	 * non-preview request after a preview reloads the normal configuration once more.
	 */
	private boolean forPreview;

	public void init() throws ServletException
	{
		// Setting firstimeload here makes the first request after servlet start run the full
		// configuration load in appInit.
		super.init();
		firstimeload = true;
	}

	void appInit(HttpServletRequest request, HttpServletResponse response)
	{
		// The previous preview state is captured before resetting it, because the early-return
		// decision below depends on it.
		boolean wasPreview = forPreview;
		forPreview = false;
		reloaded = false;
		// On a routine request (not first load, init=0) the reload is skipped unless preview is
		// requested now or was active last time. Example: a preview=1 request reloads with design
		// files, and the next plain request sees wasPreview true and reloads normal config.
		if(!firstimeload && MrcMethod.getParamValue(request,"init", 0) == 0)
		{
			if(MrcMethod.getParamValue(request, "preview", 0) != 0) forPreview = true;
			else if(!wasPreview) return;
		}
		reloaded = true;
		log.info("initialize... ");
		_apptype = 9;
		_appName = "M70030";
		_appNumber = 70030;
		_library = "GARTANIA";
		// With the values above, _prefix becomes "GARTANIA_M70030".
		_prefix = _library +"_"+ _appName;
		_context = getServletContext();
		String _appPath = _realPath = _context.getRealPath("/WEB-INF"+ _sep +"classes");
		// Only in preview is the application XML read from the design-file location; the servlet
		// config XML still comes from _realPath.
		if(forPreview) _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""),null);
		
		_appConfig = getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName +"p.xml", true);
		// setAppAttr must run before initialization because it fills sqlFiles, the join settings
		// and theAppFields from the freshly loaded _appConfig.
		setAppAttr();
		initialization(_appConfig, false, false);
		log.info("initialization of "+ _appName +" completed.");
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		doGet(req, res);
	}

	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException,IOException
	{
		// Configuration must be current before anything reads _appConfig or _appName below.
		appInit(request, response);
		log.info("=====> "+ _library +"/"+ _appName +" starts...");

		// A configuration error stops the request with HTTP 500 carrying the message, before any
		// Page is built.
		if(_appConfig.errorMsg != null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+ _appConfig.errorMsg);
			return;
		}

		Page retPage = new Page(this, request, response, 11);
		retPage.getActionBySession1(request, firstimeload);
		retPage.setProperties(request, response);
		// A true result means the login step already produced the response, so nothing else may
		// write to it.
		if(retPage.tryToLogin(request, response, retPage))
		{
			return;
		}

		MyRetrieval ret = new MyRetrieval();
		// AJAX dropdown requests need only the retrieval side and return before a maintenance Page
		// is created.
		if(retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped)
		{
			ret.doRetireval(retPage, null);
			return;
		}

		Page mntPage = new Page(this, request, response, 10);
		mntPage.getActionBySession(request, firstimeload);
		mntPage.setProperties(request, response);
		MyMaintainer mnt = new MyMaintainer();

		if(retPage.work_with == 0)
		{
			mntPage.pageName1 = _appName +"m.html";
			mnt.doMaintainer(mntPage, true);
		} // work_with = 0, single mode; does not have retrieval
		else
		if(retPage.work_with == 1)
		{
			// An action of 55 or any action_mode marks the request as a maintenance submission
			// rather than a plain list view.
			if(mntPage.action == 55 || mntPage.action_mode != null)
			{
				if(firstimeload)
				{
					// Returning here skips the firstimeload reset at the end of doGet, so the
					// redirected request still runs as a first load.
					MrcMethod.redirectTo(response, _library +"."+ _appName +"s", null, null); // reset firstimeload and start again
					return;
				}
				// Action 9 makes retrieval refresh its list after the update; doRetHTML also skips
				// saving retrieval values to session for action 9.
				retPage.action = 9;
				retPage.setRefreshProperties();
			}

			// With makepage false and work_with 1, doHTML builds the maintainer data tree but
			// sends nothing; the retrieval page nests it under "maintainer" and sends the combined
			// page.
			mnt.doMaintainer(mntPage, false);
			ret.doRetireval(retPage, mntPage);
		}
		else
		if(retPage.work_with == 2)
		{
			if(mntPage.action == 55 || mntPage.action_mode != null)
			{
				if(firstimeload)
				{
					MrcMethod.redirectTo(response, _library +"."+ _appName +"s", null, null); // reset firstimeload and start again
					return;
				}
				// In this mode maintenance renders its own page, except for action 55, where it
				// renders only when a message forces it or a redirect takes over.
				mnt.doMaintainer(mntPage, mntPage.action != 55);
			}
			else
			{
				ret.doRetireval(retPage, mntPage);
			}
		}
		else
		if(retPage.work_with == 3)
		{
			ret.doRetireval(retPage, null);
		}
		// The flag is cleared only after a request completes a dispatch branch, so early returns
		// above leave it set.
		if(firstimeload)
		{
			firstimeload = false;
		}
	}

/**
 * Drives the list side: validates filter input, queries through Retrieval, and renders the list
 * page, optionally embedding the maintainer's data.
 */
class MyRetrieval
{
	public MyRetrieval()
	{
	}

	/**
	 * When retResetNew reports a problem, no query runs; if no runtime message was set yet, one is
	 * built from field edit errors so the page still explains the failure.
	 */
	void doRetireval(Page retPage, Page mntPage)
	{
		if(!retResetNew(retPage))
		{
			init_Query(retPage);
		}
		else
		if(retPage.errMsg.getRuntimemsg().length() == 0)
		{
			// Each matching field overwrites the message, so only the last field with an edit
			// error in myAppFields order is shown.
			for(int i=0; i<retPage.myAppFields.size(); i++)
			{
				AppField fld = (AppField)retPage.myAppFields.get(i);
				if(fld.editError != null && fld.editError.length() > 0)
				{
					retPage.errMsg.setRuntimemsg(fld.desc +": "+ fld.editError);
				}
			}
		}
		doRetHTML(retPage, mntPage);
	}
	
	/**
	 * Returns true when the query must not run: either input validation failed or the app security
	 * check returned anything other than "OK".
	 */
	boolean retResetNew(Page myPage)
	{
		myPage.inputOK = true;
		myPage.gotoQuery = true;
		// Only action 0 reads request input into the fields and refreshes records1 and
		// filterRecord1; other actions keep the values already on the page.
		if(myPage.action == 0)
		{
			myPage.get_SetUserInputValues1(0);
			myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
			myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
			// The smart-link check runs first and the general field check runs only if it passes,
			// so at most one set of errors is reported.
			myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
			if(myPage.inputOK) myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
		}

		// Any string other than "OK" from appSec is treated as the user-facing denial message.
		String appSec = appSec(myPage.request);
		if(!appSec.equals("OK"))
		{
			myPage.errMsg.setRuntimemsg(appSec);
			return true;
		}
		return !myPage.inputOK;
	}
	
	void init_Query(Page myPage)
	{
		Retrieval rtrvl = new Retrieval(myPage);

		try
		{
			// When querying is not allowed, records are cleared, all five access flags are set to
			// 2 and a not-authorized message is set, instead of running a query.
			if(!myPage.gotoQuery)
			{
				myPage.records = null;
				myPage.authorized = false;
				myPage.setAccessAbility(2, 2, 2, 2, 2);
				myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
				return;
			}

			// On a fresh filter submit the entered values are copied into database work value slot
			// 2 before the retrieval is prepared.
			if(myPage.action == 0) rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);

			myPage.prepareToStartRetrieval(rtrvl);
			String dataTable[][] = null;

			// Result 6 answers an AJAX request directly, 4 turns the returned rows into beans, 5
			// means no rows, and any other code leaves records unchanged.
			switch(rtrvl.process())
			{
				case 6:
					MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
					return;

				case 4:
					dataTable = rtrvl.getRecords();
					myPage.records = myPage.createRecord(dataTable);
					break;

				case 5:
					myPage.records = null;
					break;

				default:
				{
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
			// The finally block releases the Retrieval even when the AJAX case returns early; that
			// return also skips setRecordsToDisplay.
			rtrvl.destroy();
			rtrvl = null;
		}
		// Copies each bean's original values into its display values so the template shows what
		// was read from the database.
		myPage.setRecordsToDisplay(myPage.records);
	}

/**
 * Builds the template data tree for the list page: search bean, link bean, each row, first and
 * last row, and the page itself, then renders and sends it.
 */
void doRetHTML(Page myPage, Page mntPage)
{
	// For an AJAX dropdown only a short reply is sent, and only when the AJAX flow was not
	// stopped; no HTML page is built.
	if(myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN)
	{
		if(!myPage.ajaxStopped) MrcMethod.sendBackToAjax(myPage, null, 1);
		return;
	}

	myPage.setButtonView();
	myPage.message = myPage.errMsg.getRuntimemsg();
	// A null or empty result is replaced by an empty list so the row loop and "table_rows" always
	// have a list.
	if(myPage.records == null || myPage.records.size()==0) myPage.records = new ArrayList();

	myPage.pageDataTree = new HashMap();
	Visitor visitor = getVisitor(myPage.request);
	// A null login user is stored as an empty string so templates never see null.
	visitor.setUser(visitor.getLoginUser()==null ? "" : visitor.getLoginUser());
	myPage.pageDataTree.put("visitor", visitor);
	myPage.pageDataTree.put("toblank", new EmptyTransform());

	// get table rows
	int rows = myPage.records.size();
	// The search and link beans are set not to format, so filter and input values appear exactly
	// as entered; table rows below are formatted.
	RecordBean searchBean = ((RecordBean)myPage.filterRecord1.get(0));
	searchBean.setOption(myPage, false); // set option not to format the display
	RecordBean slinkBean = ((RecordBean)myPage.records1.get(0));
	slinkBean.setOption(myPage, false); // set option not to format the display

	List RecordBeanList = new ArrayList();

	// "row0" holds the first bean and "row" the last; with one row both point to the same bean.
	for(int i=0; i<rows; i++)
	{
		RecordBean tableBean = (RecordBean)myPage.records.get(i);
		tableBean.setOption(myPage, true); // set option to format the display

		RecordBeanList.add(tableBean);
		if(i==0) myPage.pageDataTree.put("row0", tableBean);
		if(i==rows-1) myPage.pageDataTree.put("row", tableBean); // or record1 if records == NULL
	}

	myPage.pageDataTree.put("search", searchBean);
	myPage.pageDataTree.put("link", slinkBean);
	// With no rows, "row" falls back to the link bean built from the input fields.
	if(rows==0) myPage.pageDataTree.put("row", slinkBean);
	myPage.pageDataTree.put("table_rows", RecordBeanList);
	myPage.pageDataTree.put("page", myPage);
	// The maintainer's debug and caught messages are merged into the retrieval message object,
	// which both pages then share, and the maintainer's whole data tree is nested under
	// "maintainer".
	if(mntPage != null)
	{
		myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
		myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
		mntPage.errMsg = myPage.errMsg;
		myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
	}

	// make page and send
	PageMaker pageMaker = new PageMaker(myPage, mntPage, myPage.pageDataTree);
	String userSkeleton = _skeleton;
	// A non-blank pageName overrides the configured skeleton template.
	if(myPage.pageName != null && myPage.pageName.trim().length() > 0) userSkeleton = myPage.pageName;
	
	StringWriter writer = new StringWriter();
	String path = getServletContext().getRealPath("");
	// The last argument is 2 when configuration was reloaded on this request and the page is not
	// in preview; otherwise it is the page's preview value.
	pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, 
			reloaded && myPage.preview==0 ? 2 : myPage.preview);
	
	try
	{
		StringBuffer htmlstrbuf = writer.getBuffer();
		Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
	}
	catch (IOException e)
	{
		e.printStackTrace();
	}
finally
{
	// cleanup runs whether or not sending succeeded.
	cleanup(myPage.request, myPage.response, "M");
}
	// Action 9 (the refresh set by doGet) leaves the stored session values untouched.
	if(myPage.action != 9) myPage.putValuesToSession1();
}
}

/**
 * Drives the single-record side: chooses the action, validates input, runs Maintainer for read or
 * update, and renders or prepares the record page.
 */
class MyMaintainer
{
	/**
	 * Set on each doMaintainer call; doHTML forces it true when a runtime message exists so errors
	 * are always shown.
	 */
	private boolean makepage;

	public MyMaintainer()
	{
	}

	void doMaintainer(Page myPage, boolean makepage)
	{
		this.makepage = makepage;
		boolean hasErrMsg = false;
		// Maintenance always works on one record at a time.
		myPage.max_rows = 1;
		try
		{
			// Without an action mode the action comes from the request buttons with default 0;
			// with a mode, a second character of '_' or a smart link forces a read (0), and
			// otherwise the default becomes 55 unless action is 3.
			if(myPage.action_mode == null) myPage.action = ActionButton.getAction(myPage.request, 0);
			else
			{
				if(myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1)
				{
					myPage.action = 0;
				}
				else if (myPage.action != 3) myPage.action = ActionButton.getAction(myPage.request, 55);
			}

			// Single pass unless the page is one_step with a real mode and not action 3. In
			// one-step mode, 'A' modes go straight to "AUR" with action 55; any other mode first
			// reads with mode+"VK" and action 0, and if a record was found runs mode+"UR" with
			// action 55. Example: mode 'C' runs "CVK" and then "CUR".
			if(!myPage.one_step || myPage.action_mode == null || myPage.action_mode.charAt(1) == '_' || myPage.action == 3)
			{
				hasErrMsg = resetNew(myPage);
				if(!hasErrMsg) init_Query_Update(myPage);
			}
			else
			{
				char mode = myPage.action_mode.charAt(0);
				if(mode == 'A' || mode == 'a')
				{
					myPage.action_mode = "AUR";
					myPage.action = 55;
					hasErrMsg = resetNew(myPage);
					if(!hasErrMsg) init_Query_Update(myPage);
				}
				else
				{
					myPage.action_mode = mode +"VK";
					myPage.action = 0;
					hasErrMsg = resetNew(myPage);
					if(!hasErrMsg)
					{
						init_Query_Update(myPage);
						// records differs from records1 only when the read produced new beans
						// rather than falling back to the input record.
						if(myPage.records != null && myPage.records != myPage.records1)
						{
							myPage.action_mode = mode +"UR";
							myPage.action = 55;
							hasErrMsg = resetNew(myPage);
							if(!hasErrMsg) init_Query_Update(myPage);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			hasErrMsg = true;
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);
		}
		finally
	 	{
			// After a redirect the response is already committed, so no error handling or page
			// output happens.
			if(!myPage.redirected)
			{
				// On failure the field edit errors go into the input record, that record is
				// redisplayed, and a generic message is added if none exists.
				if(hasErrMsg)
				{
					myPage.setUserInputErrMsg(myPage, (RecordBean)myPage.records1.get(0));
					myPage.records = myPage.records1;
					if(myPage.errMsg.getRuntimemsg().length()==0) myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
				}
				try
				{
					// Rendering errors are caught separately so they are recorded without reaching
					// the caller.
					doHTML(myPage);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);
				}
			}
		}
	}

	/**
	 * Loads request input into the fields and records1, then validates according to action and
	 * mode. It returns true when validation failed, app security denied access, or
	 * checkAccessibility returned false.
	 */
	boolean resetNew(Page myPage)
	{
		myPage.prepareToStartMaintainer();
		int counter = myPage.get_SetUserInputValues();
		myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
		myPage.inputOK = true;
		myPage.gotoQuery = true;
		// Actions 1 through 3 skip validation entirely.
		if(myPage.action != 0 && myPage.action <= 3) ; // do nothing
		else
		if(myPage.action_mode == null || myPage.switch_mode)
		{
			if(myPage.switch_mode)
			{
				// Switching mode validates keys and then non-keys, except for add modes starting
				// with "A".
				if(!myPage.action_mode.startsWith("A"))
				{
					myPage.inputOK = validityCheck(myPage, true);
					if(myPage.inputOK) myPage.inputOK = validityCheck(myPage, false);
				}
			}
		}
		else
		if(myPage.action_mode.startsWith("A"))
		{
			if(myPage.action_mode.startsWith("AUR"))
			{
				// The non-short-circuit & makes both checks run, so key and non-key errors are all
				// recorded in one pass.
				myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);
			}
		}
		else
		if(myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D"))
		{
			myPage.inputOK = validityCheck(myPage, true);
		}
		else
		if(myPage.inputOK && counter > 0)
		{
			if(myPage.action_mode.endsWith("UR"))
			{
				myPage.inputOK = validityCheck(myPage, false);
			}
		}

		String appSec = appSec(myPage.request);
		if(!appSec.equals("OK"))
		{
			myPage.errMsg.setRuntimemsg(appSec);
			return true;
		}
		return !myPage.checkAccessibility();
	}
	
	/**
	 * Picks the records for the maintenance page: initial or blank records for entry views, or the
	 * outcome of Maintainer.process for read and update actions; it also handles redirects after a
	 * successful update.
	 */
	void init_Query_Update(Page myPage)
	{
		Maintainer mt = new Maintainer(myPage);
		try
		{
			if(myPage.gotoQuery)
			{
				// No mode, action 3, or a mode switch that is not set to query before update all
				// show the input record initialised for the default or updated mode without
				// touching the database.
				if(myPage.action_mode == null || myPage.action==3 || (!myPage._queryto_update && myPage.switch_mode))
				{
					myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
				}
				else
				if(!myPage.one_step && myPage.action_mode.startsWith("AVK"))
				{
					myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
				}
				else
				{
					// Input values are copied to the Maintainer's work values and a bean is built
					// from slot 2 before the database action runs.
					mt.setFieldDBWorkValue(myPage.myAppFields);
					myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
					if(myPage.action > 3);

					String dataTable[][] = null;
					int result = mt.process();
					myPage.sqlStatement = mt.stmtStr.clone();
					myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
	
					switch(result)
					{
						// Success either lets Maintainer redirect, or in work_with 2 with debug
						// below 2 redirects to the list with refresh=1; otherwise blank records
						// are shown, and because mt.successful clears action_mode they use the
						// default mode.
						case 0:
							if(mt.tryToRedirect(myPage.action_mode.charAt(0)))
							{
								myPage.redirected = true;
								return;
							}
							myPage.actionmode.setAction_Modes(myPage.action, "VK");
							if(myPage.work_with == 2 && myPage.debug < 2) // use retrieval servlet to display
							{
								String url = _library +"."+ _appName +"s?refresh=1";
								MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
								return;
							}
							dataTable = mt.getRecords();
							myPage.records = myPage.getInitializedRecords(mt, null, false);
							break;

						// Codes 1, 2 and 5 redisplay the user's input record; only code 1 also
						// switches to view mode.
						case 1:
							myPage.actionmode.setAction_Modes(myPage.action, "VK");
							myPage.records = myPage.records1;
							break;

						case 2:
							myPage.records = myPage.records1;
							break;

						case 3:
						{
							// Code 3 runs a second process as a plain read (action 0) and replaces
							// records only if that read returns rows (code 4).
							mt.action = 0;
							myPage.action = 0;
							if (mt.process() == 4)
							{
								dataTable = mt.getRecords();
								myPage.records = myPage.createRecord(dataTable);
							}
							break;
						}
						case 4:
							dataTable = mt.getRecords();
							myPage.records = myPage.createRecord(dataTable);
							break;

						case 5:
							myPage.records = myPage.records1;
							break;
	
						default:
						{
							break;
						}
					}
				}
			}
			else
			{
				myPage.records = myPage.records1;
				myPage.authorized = false;
				myPage.setAccessAbility(2, 2, 2, 2, 2);
				myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
		}
		finally
		{
			// The Maintainer is released on every path, including the redirect returns above.
			mt.destroy();
			mt = null;
		}
		myPage.setRecordsToDisplay(myPage.records);
	}

	/**
	 * Returns false if the key or non-key field checks fail; the upload check runs only after
	 * those checks pass.
	 */
	boolean validityCheck(Page myPage, boolean keyOnly)
	{
		boolean inputOK = true;

		if(keyOnly) inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
		else inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
		if(inputOK) inputOK = _formEditor.checkUpload(myPage, keyOnly);
		return inputOK;
	}

	void doHTML(Page myPage)
	{
		myPage.message = myPage.errMsg.getRuntimemsg();
		if(myPage.message != null && myPage.message.length()>0)
		{
			makepage = true;
		}
		// With nothing to show, the input record is redisplayed and the modes are moved to the
		// update action with "VK".
		if(myPage.records == null || myPage.records.size()==0)
		{
			myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
			myPage.records = myPage.records1;
		}

		myPage.pageDataTree = new HashMap();
		Visitor visitor = getVisitor(myPage.request);
		visitor.setUser(visitor.getLoginUser()==null ? "" : visitor.getLoginUser());
		myPage.pageDataTree.put("visitor", visitor);
		myPage.pageDataTree.put("toblank", new EmptyTransform());

		int rows = myPage.records.size();
		// An empty record list yields a new blank bean with index 0 so the template always has a
		// "row".
		RecordBean outputrcdbean = rows>0 ? (RecordBean)myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
		// Formatting is turned off when a runtime error exists, so invalid input is shown back
		// exactly as typed.
		outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
		myPage.pageDataTree.put("row", outputrcdbean);
		myPage.pageDataTree.put("page", myPage);

		if(makepage)
		{
			PageMaker pageMaker = new PageMaker(myPage, myPage.pageDataTree);
			String userSkeleton = _skeleton;
			if(myPage.pageName1 != null && myPage.pageName1.trim().length() > 0) userSkeleton = myPage.pageName1;
			StringWriter writer = new StringWriter();
			String path = getServletContext().getRealPath("");
			String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, getClass(), writer, path, 
					reloaded && myPage.preview==0 ? 2 : myPage.preview);
			try
			{
				// A template failure that produced no output becomes an HTTP 500 with the
				// PageMaker message.
				if(msg != null && writer.toString().length() == 0)
				{
					myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+ msg);
					return;
				}
				StringBuffer htmlstrbuf = writer.getBuffer();
				// In work_with 1 the page is only built here; the retrieval side sends the
				// combined page.
				if(myPage.work_with != 1)
				{
					Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
				}
			}
			catch (IOException e) { e.printStackTrace(); }
		finally
		{
			cleanup(myPage.request, myPage.response, "M");
		}
		}
		// Actions 1 through 3 do not save values to session.
		if(myPage.action < 1 || myPage.action > 3) myPage.putValuesToSession();
	}

}

/**
 * Holds one row of four fields: FIELD, FIELD1, RECRD and LIBRA. Each field has a current value, an
 * _o original, a msg edit error, and rls_ and val_ filter parts. Getters of the current and val_
 * values dereference myPage, so setOption must be called before a template reads them.
 */
public static class RecordBean extends SimpleBeanInfo implements Cloneable
{

	/**
	 * Zero-based position of the bean in its record list.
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
	 * Set by setOption; used to look up AppFields for formatting and to decide whether to format.
	 */
	Page myPage;
	boolean doformat;

public RecordBean()
{
}

public RecordBean(int rcdindex, String actionmode)
{
	this.rcdindex = rcdindex;
	this.actionMode = actionmode;
}

public void setRcdindex(int i)
{
	rcdindex = i;
}
public int getRcdindex() { return rcdindex; }
/**
 * One-based index for display, e.g. rcdindex 0 gives 1.
 */
public int getRcdindex1() { return rcdindex+1; }

/* ActionMode */
public void setActionMode(String s) { actionMode = s; }
public String getActionMode() { return actionMode; }

/* Field rls_FIELD */
public String getRls_FIELD(){ return rls_FIELD; }
/**
 * rls_ setters store null as "", but the getter returns the field unchanged, so it is null until
 * set.
 */
public void setRls_FIELD(String str) { rls_FIELD = (str==null) ? "" : str; }
/**
 * val_ getters format through the same AppField as the current value, and only when doformat is
 * true.
 */
public String getVal_FIELD(){ return getFormatedValue("FIELD", val_FIELD, true); }
public void setVal_FIELD(String str) { val_FIELD = beanGet(str); }
public String getFIELD(){ return getFormatedValue("FIELD", FIELD, false); }
public void setFIELD(String str) { FIELD = beanGet(str); }
public String getMsgFIELD(){ return beanGet(msgFIELD); }
public void setMsgFIELD(String str) { msgFIELD = beanGet(str); }
public String getFIELD_o(){ return beanGet(FIELD_o); }
public void setFIELD_o(String str) { FIELD_o = beanGet(str); }

/* Field rls_FIELD1 */
public String getRls_FIELD1(){ return rls_FIELD1; }
public void setRls_FIELD1(String str) { rls_FIELD1 = (str==null) ? "" : str; }
public String getVal_FIELD1(){ return getFormatedValue("FIELD1", val_FIELD1, true); }
public void setVal_FIELD1(String str) { val_FIELD1 = beanGet(str); }
public String getFIELD1(){ return getFormatedValue("FIELD1", FIELD1, false); }
public void setFIELD1(String str) { FIELD1 = beanGet(str); }
public String getMsgFIELD1(){ return beanGet(msgFIELD1); }
public void setMsgFIELD1(String str) { msgFIELD1 = beanGet(str); }
public String getFIELD1_o(){ return beanGet(FIELD1_o); }
public void setFIELD1_o(String str) { FIELD1_o = beanGet(str); }

/* Field rls_RECRD */
public String getRls_RECRD(){ return rls_RECRD; }
public void setRls_RECRD(String str) { rls_RECRD = (str==null) ? "" : str; }
public String getVal_RECRD(){ return getFormatedValue("RECRD", val_RECRD, true); }
public void setVal_RECRD(String str) { val_RECRD = beanGet(str); }
public String getRECRD(){ return getFormatedValue("RECRD", RECRD, false); }
public void setRECRD(String str) { RECRD = beanGet(str); }
public String getMsgRECRD(){ return beanGet(msgRECRD); }
public void setMsgRECRD(String str) { msgRECRD = beanGet(str); }
public String getRECRD_o(){ return beanGet(RECRD_o); }
public void setRECRD_o(String str) { RECRD_o = beanGet(str); }

/* Field rls_LIBRA */
public String getRls_LIBRA(){ return rls_LIBRA; }
public void setRls_LIBRA(String str) { rls_LIBRA = (str==null) ? "" : str; }
public String getVal_LIBRA(){ return getFormatedValue("LIBRA", val_LIBRA, true); }
public void setVal_LIBRA(String str) { val_LIBRA = beanGet(str); }
public String getLIBRA(){ return getFormatedValue("LIBRA", LIBRA, false); }
public void setLIBRA(String str) { LIBRA = beanGet(str); }
public String getMsgLIBRA(){ return beanGet(msgLIBRA); }
public void setMsgLIBRA(String str) { msgLIBRA = beanGet(str); }
public String getLIBRA_o(){ return beanGet(LIBRA_o); }
public void setLIBRA_o(String str) { LIBRA_o = beanGet(str); }

// Utility methods
String beanGet(String str)
{
	return (str==null) ? "" : str;
}

/**
 * Exposes the properties templates may read; the _o fields are not listed, and rcdindex1 reuses
 * setRcdindex as its setter. Any IntrospectionException becomes an Error.
 */
public java.beans.PropertyDescriptor[] getPropertyDescriptors()
{
try
{
	java.beans.PropertyDescriptor[] pd = new java.beans.PropertyDescriptor[]
	{
		new java.beans.PropertyDescriptor("rcdindex", this.getClass(), "getRcdindex", "setRcdindex"),
		new java.beans.PropertyDescriptor("rcdindex1", this.getClass(), "getRcdindex1", "setRcdindex"),
		new java.beans.PropertyDescriptor("actionMode", this.getClass(), "getActionMode", "setActionMode"),
		new java.beans.PropertyDescriptor("rls_FIELD", this.getClass(), "getRls_FIELD", "setRls_FIELD"),
		new java.beans.PropertyDescriptor("val_FIELD", this.getClass(), "getVal_FIELD", "setVal_FIELD"),
		new java.beans.PropertyDescriptor("FIELD", this.getClass(), "getFIELD", "setFIELD"),
		new java.beans.PropertyDescriptor("msgFIELD", this.getClass(), "getMsgFIELD", "setMsgFIELD"),
		new java.beans.PropertyDescriptor("rls_FIELD1", this.getClass(), "getRls_FIELD1", "setRls_FIELD1"),
		new java.beans.PropertyDescriptor("val_FIELD1", this.getClass(), "getVal_FIELD1", "setVal_FIELD1"),
		new java.beans.PropertyDescriptor("FIELD1", this.getClass(), "getFIELD1", "setFIELD1"),
		new java.beans.PropertyDescriptor("msgFIELD1", this.getClass(), "getMsgFIELD1", "setMsgFIELD1"),
		new java.beans.PropertyDescriptor("rls_RECRD", this.getClass(), "getRls_RECRD", "setRls_RECRD"),
		new java.beans.PropertyDescriptor("val_RECRD", this.getClass(), "getVal_RECRD", "setVal_RECRD"),
		new java.beans.PropertyDescriptor("RECRD", this.getClass(), "getRECRD", "setRECRD"),
		new java.beans.PropertyDescriptor("msgRECRD", this.getClass(), "getMsgRECRD", "setMsgRECRD"),
		new java.beans.PropertyDescriptor("rls_LIBRA", this.getClass(), "getRls_LIBRA", "setRls_LIBRA"),
		new java.beans.PropertyDescriptor("val_LIBRA", this.getClass(), "getVal_LIBRA", "setVal_LIBRA"),
		new java.beans.PropertyDescriptor("LIBRA", this.getClass(), "getLIBRA", "setLIBRA"),
		new java.beans.PropertyDescriptor("msgLIBRA", this.getClass(), "getMsgLIBRA", "setMsgLIBRA"),
	};
	return pd;
}
catch(java.beans.IntrospectionException e)
{
	throw new Error(e.toString());
}
}

void setOption(Page myPage, boolean doformat)
{
	this.myPage = myPage;
	this.doformat = doformat;
}

String getFormatedValue(String fldname, String valstr, boolean isfiltervalue)
{
	// The AppField with the same name supplies the format; without doformat the value is returned
	// unchanged.
	AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
	valstr = doformat ? MrcDataFormator.format(valstr, fld) : valstr; // format value when is display mode, otherwise do not format
	return valstr;
}

public Object clone()
{
	try
	{
		// Object.clone is shallow, so the clone shares the myPage reference.
		return (RecordBean)super.clone();
	}
	catch(CloneNotSupportedException e)
	{
		throw new InternalError(e.toString()); // this should not happen
	}
}

}

/**
 * Per-request page state for one screen side. It builds its own AppField list from app_type and
 * converts between those fields and RecordBeans for input, filters, query results and display.
 */
public class Page extends MrcPage
{

/**
 * doGet passes 10 for maintenance and 11 for retrieval; each Page gets a fresh AppField list and
 * its own message object, built from the loaded configuration.
 */
public Page(M70030s app, HttpServletRequest request,HttpServletResponse response, int app_type)
{
	this.app = app;

	this.request = request;
	this.response = response;

	session = request.getSession();
	userName = app.getVisitor(request).getLoginUser();
	appName = app._appName;

	errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
	this.app_type = app_type;
	myAppFields = appFields();
	actionmode = new ActionMode(this);
}

public List appFields()
{
	return getInitAppFields(app_type);
} // build AppField dynamically

List getBlankRecords(int num)
{
	List rcdls = new ArrayList();
	for(int i=0; i<num; i++) rcdls.add(new RecordBean(i, action_mode));
	return rcdls;
}

/**
 * After a successful update action_mode is cleared so the default mode applies; otherwise the
 * update mode is set with "VK". Given rcd, those records are returned; with null, max_rows blank
 * beans are created and their values are pushed into field slot 0.
 */
List getInitializedRecords(Maintainer mt, List rcd, boolean forInput)
{
	char initMode = 'A';
	if(mt.successful) action_mode = null; // when update successfully, need to reset value
	if(action_mode == null)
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

	if(rcd==null) records = getBlankRecords(max_rows);
	else records = rcd;

	if(rcd!=null) records = rcd;

	if(rcd==null) setRecordToAppField(records, 0);

	return records;
}

/**
 * Columns 0 to 3 of each row map to FIELD, FIELD1, RECRD and LIBRA, so every row needs at least
 * four entries. Only the originals are set here; setRecordsToDisplay copies them into the display
 * values.
 */
public List createRecord(String[][] dataTable) // does all formating in presentation bean
{
	List rcd = new ArrayList();
	for(int i=0; i<dataTable.length; i++)
	{
		RecordBean rcdbean = new RecordBean(i, action_mode);
		rcdbean.setFIELD_o(dataTable[i][0]); // original
		rcdbean.setFIELD1_o(dataTable[i][1]); // original
		rcdbean.setRECRD_o(dataTable[i][2]); // original
		rcdbean.setLIBRA_o(dataTable[i][3]); // original
		rcd.add(rcdbean);
	}
	return rcd;
}

/**
 * Each bean writes the same four fields, so with several beans the last one's values remain.
 */
void setRecordToAppField(List rcds, int tovalue)
{
	if(rcds==null) return;

	int size = rcds.size();
	for(int i=0; i<size; i++)
	{
		RecordBean rcdbean = (RecordBean)rcds.get(i);
		MrcMethod.setAppFieldValue(myAppFields, "FIELD", rcdbean.FIELD_o, tovalue);
		MrcMethod.setAppFieldValue(myAppFields, "FIELD1", rcdbean.FIELD1_o, tovalue);
		MrcMethod.setAppFieldValue(myAppFields, "RECRD", rcdbean.RECRD_o, tovalue);
		MrcMethod.setAppFieldValue(myAppFields, "LIBRA", rcdbean.LIBRA_o, tovalue);

	}
}

/**
 * Builds a one-bean list from value slot fromvalue, with current and original set to the same
 * value.
 */
List setFieldToRecord(List fields, int fromvalue)
{
	RecordBean rcdbean = new RecordBean(0, action_mode);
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

public void setDropdown(List fields)
{
}

/**
 * Reads slot 2 of each field into rls_ and slot 1 into val_, then uses val_ as both current and
 * original value for the search bean.
 */
List setFilterToRecord(List fields, int fromvalue) // mainly for filtering
{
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
	// getFieldByName results are used directly, so all four fields must exist in myAppFields.
	rcdbean.setMsgFIELD(MrcMethod.getFieldByName(myAppFields, "FIELD").editError);
	rcdbean.setMsgFIELD1(MrcMethod.getFieldByName(myAppFields, "FIELD1").editError);
	rcdbean.setMsgRECRD(MrcMethod.getFieldByName(myAppFields, "RECRD").editError);
	rcdbean.setMsgLIBRA(MrcMethod.getFieldByName(myAppFields, "LIBRA").editError);
}

/**
 * Null lists are ignored; every bean's display values are reset to its originals.
 */
void setRecordsToDisplay(List records)
{
	if(records==null) return;

	Iterator iter = records.iterator();
	while(iter.hasNext())
	{
		RecordBean rcdbean = (RecordBean)iter.next();

		rcdbean.setFIELD(rcdbean.getFIELD_o());
		rcdbean.setFIELD1(rcdbean.getFIELD1_o());
		rcdbean.setRECRD(rcdbean.getRECRD_o());
		rcdbean.setLIBRA(rcdbean.getLIBRA_o());

	}
}

} // class page ends

/**
 * Sets the query source: base table T01 left outer joined to T02 on FIELD and T02 to T03 on RECRD.
 * sqlFiles holds the base table first, then the join tables in join order.
 */
void setAppAttr()
{
sqlFiles = new ArrayList();

// configure tables here
String   sqlFile = "GARTANIA.FENNELIN11 T01";

boolean  hasJoinFile = true;
String   sqlJoinType = " left outer join";
String[] sqlJoinFile = new String[] { "GARTANIA.FENNELIN03 T02", "GARTANIA.FENNELIN01 T03" };
String[] sqlJoins = new String[] { "T01.FIELD=T02.FIELD ", "T02.RECRD=T03.RECRD " };
String[][] sqlWhere = null;
String[] logicals = new String[] {  };
String[] logicalFields = new String[] {  };

sqlFiles.add(0, sqlFile);

if(sqlJoinFile != null)
{
	for(int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
}

super.sqlJoinType				     = sqlJoinType;
super.sqlJoins					     = sqlJoins;
super.sqlWhere					     = sqlWhere;
super.logicals					     = logicals;
super.logicalFields				  = logicalFields;

// theAppFields uses _apptype 9, unlike the per-page lists built with types 10 and 11.
theAppFields = getInitAppFields(_apptype);

} // end setAppAttr()

// define controls here
List getInitAppFields(int app_type)
{
// Defines the four fields in column order 0 to 3 with the same size and display settings; only
// FIELD is marked as a key, sorted ascending.
List appflds = new ArrayList();
AppField fld = null;
int dbType = _appConfig.dbtype;

fld = new AppField(dbType, app_type, 1, 0,
	"FIELD", "FIELD", "Field", 
	"", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
fld.setKey(1, "ASC", null, null);
appflds.add(fld);

fld = new AppField(dbType, app_type, 1, 1, // idx from 0
	"FIELD1", "FIELD1", "FIELD 1", 
	"", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
appflds.add(fld);

fld = new AppField(dbType, app_type, 2, 2, // idx from 0
	"RECRD", "RECRD", "Record Format", 
	"", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
appflds.add(fld);

fld = new AppField(dbType, app_type, 3, 3, // idx from 0
	"LIBRA", "LIBRA", "Library", 
	"", "", 50, 50, "  ", "B", "", " ", " ", "", false, "", "", false, datetime, _appConfig.rightalign);
appflds.add(fld);

// Logical fields are appended after the four columns; their lists set in setAppAttr are empty
// here.
addLogicals(appflds);
return appflds;
} // getInitAppFields()

}
