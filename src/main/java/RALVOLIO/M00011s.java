/*
 * Serves a maintenance page for one table, RALVOLIO.DISTRIBUTE, with the columns DISTID, DISTNAME
 * and DISTDESC. doPost hands every request to doGet, which works through a fixed order of steps:
 * appInit rebuilds the configuration when needed, a Page is built and logged in, and an action is
 * chosen. After that, resetNew validates input and checks access, init_Query_Update runs a
 * Maintainer and picks the records from its result, and doHTML renders the first record through
 * PageMaker. Page moves values back and forth between the AppField list and RecordBean lists,
 * using numbered value slots. firstimeload, reloaded, forPreview and _appConfig are servlet
 * instance fields, so every request to this servlet shares them.
 */
package RALVOLIO;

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

public class M00011s extends MrcWebApp
{
	private Logger 				  log = LogManager.getLogger(M00011s.class);
	/**
	 * reloaded is true only when appInit rebuilt the configuration during the current request;
	 * doHTML reads it to choose the preview argument. forPreview records that the last build used
	 * the design file path, which forces a rebuild on the next request.
	 */
	private boolean						reloaded;
	private boolean						forPreview;

	/**
	 * Sets firstimeload so that the first request always builds the configuration and passes a
	 * first-load flag to getActionBySession.
	 */
	public void init() throws ServletException
	{
		super.init();
		firstimeload							= true;
	}

	void appInit(HttpServletRequest request, HttpServletResponse response)
	{
		// Both flags start false on every request, so the test further down returns unless the
		// configuration was last built for preview. Configuration is rebuilt only on the first
		// request, when "init" is nonzero, when "preview" is nonzero, or after a preview build.
		boolean wasPreview					= forPreview;
		forPreview								= false;
		reloaded									= false;
		if(! firstimeload && MrcMethod.getParamValue(request, "init", 0) == 0)
		{
			if(MrcMethod.getParamValue(request, "preview", 0) != 0)
				forPreview					= true;
			else
			{
				if(! reloaded && ! wasPreview)
					return;
			}
		}

		_objectLocations					= new ArrayList<>();
		reloaded									= true;
		log.info("initialize... ");
		_apptype									= 5;
		_appName									= "M00011";
		_appNumber								= 11;
		_library									= "RALVOLIO";
		_prefix										= _library + "_" + _appName;
		_context									= getServletContext();
		// The classes folder is kept in _realPath for the servlet config file, while _appPath may
		// be redirected to the design path below.
		String _appPath 					= _realPath = _context.getRealPath(_sep + "WEB-INF" + _sep + "classes");

		if(forPreview)
		{
			_appPath								= MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
		}

		// The servlet settings come from mrc_servlet_config.xml under _realPath and the page
		// settings from the app name plus "p.xml" under _appPath, so a preview build reads the
		// page file from the design location.
		_appConfig 								= getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);
		// This must follow getConfiguration because getInitAppFields, called from setAppAttr,
		// reads _appConfig.dbtype.
		setAppAttr();
		initialization(_appConfig, false, false);

		log.info("initialization of " + _appName + " completed.");
	}					

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		doGet(req, res);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) 
				throws ServletException, IOException 
	{
		appInit(request, response);

		// A non-null result from getRequests ends the request here, before any page is rendered.
		String requestMsg 			= getRequests(request, response);
		if(requestMsg != null)
			return;

		log.info("=====> " + _library + "/" + _appName + " starts...");

		if(_appConfig.errorMsg != null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
			             "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// The Page is per request; the next two calls load its action state from the session and
		// then the request properties, before any action is chosen.
		Page myPage							= new Page(this, request, response, _apptype);
		myPage.getActionBySession(request, firstimeload);
		myPage.setProperties(request, response);

		if(myPage.tryToLogin(request, response, myPage)) return;

		boolean						hasErrMsg				= false;
		try
		{
			// Picks the numeric action. With no mode, the button defaults to 0. A mode whose
			// second character is '_', or a short link, forces 0. Otherwise the button defaults to
			// 55, and an action of 3 is kept as it is.
			if(myPage.action_mode == null)
				myPage.action = ActionButton.getAction(request, 0);
			else if(myPage.action_mode.charAt(1) == '_' || myPage.isSLink == 1)
				myPage.action = 0;
			else if(myPage.action != 3)
				myPage.action				= ActionButton.getAction(request, 55);
			// One-step handling applies when a mode exists, is not an underscore mode and the
			// action is not 3. An add mode goes straight to "AUR" with action 55. Any other mode
			// first runs a view pass, for example "UVK" for mode 'U', and may then run an update
			// pass, "UUR".
			if(myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3)
			{
				char		mode				= myPage.action_mode.charAt(0);
				if(mode == 'A' || mode == 'a')
				{
					myPage.action_mode= "AUR";
					myPage.action	= 55;
					hasErrMsg				= resetNew(myPage);
					if(! hasErrMsg)
						init_Query_Update(myPage);
				}
				else
				{
					myPage.action_mode= mode + "VK";
					myPage.action							= 0;
					hasErrMsg				= resetNew(myPage);
					if(! hasErrMsg)
					{
						init_Query_Update(myPage);
						// This tests whether records is the same object as records1, not whether
						// they are equal. The update pass runs only when the view pass replaced
						// records with a new list, for example in cases 0 or 4 of
						// init_Query_Update. Cases 1, 2 and 5 reuse records1, so they skip it.
						if(myPage.records != null && myPage.records != myPage.records1)
						{
							myPage.action_mode		= mode + "UR";
							myPage.action					= 55;
							hasErrMsg				= resetNew(myPage);
							if(! hasErrMsg)
								init_Query_Update(myPage);
						}
					}
				}
			}
			else
			{
				hasErrMsg					= resetNew(myPage);
				if(! hasErrMsg)
					init_Query_Update(myPage);
			}
		}
    catch(Exception e)
    {
      e.printStackTrace();
			hasErrMsg					= true;
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In doGet", e);
    }
		finally
		{
			// A redirect from init_Query_Update means the response is already handled, so no page
			// is written.
			if(! myPage.redirected)
			{
				if(hasErrMsg)
				{
					myPage.setUserInputErrMsg(myPage);
					// Makes sure an error page always shows some message when no runtime message
					// was set.
					if(myPage.errMsg.getRuntimemsg().length() == 0)
						myPage.setLocaleMsg("invalid-input-found", "Invalid Input Found.");
				}
				try
				{
					doHTML(myPage);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In doHTML", e);
				}
			}
		}
		// The early returns in this method skip this line, so firstimeload stays true and the next
		// request rebuilds the configuration again.
		if(firstimeload) firstimeload = false;
	}

	/**
	 * Returns true only when the application security check fails, storing its text as the runtime
	 * message, or when checkAccessibility fails. The result of field validation is left in
	 * myPage.inputOK and does not change the return value. records1 is rebuilt from value slot 1,
	 * the user input, before any check runs.
	 */
	boolean resetNew(Page myPage)
	{
		myPage.prepareToStartMaintainer();

		int counter			= myPage.get_SetUserInputValues();
		myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
		myPage.inputOK	= true;
		myPage.gotoQuery= true;
		// Validation runs only for action 0 or actions above 3, such as 55; actions 1 to 3 skip
		// it.
		if(myPage.action == 0 || myPage.action > 3)
		{
			if(myPage.action_mode == null || myPage.switch_mode)
			{
				// On a mode switch into a non-add mode, keys are checked first, and non-key fields
				// are checked only if the keys pass.
				if(myPage.switch_mode && ! myPage.action_mode.startsWith("A"))
				{
					myPage.inputOK	= validityCheck(myPage, true);
					if(myPage.inputOK)
						myPage.inputOK= validityCheck(myPage, false);
				}
			}
			else if(myPage.action_mode.startsWith("A"))
			{
				if(myPage.action_mode.startsWith("AUR"))
				{
					myPage.inputOK= validityCheck(myPage, true);
					// The non-strict & makes both checks run even when the key check fails, so
					// non-key fields are checked as well.
					myPage.inputOK= myPage.inputOK & validityCheck(myPage, false);
				}
			}
			else if(myPage.action_mode.endsWith("VK"))
			{
				// View-key modes check only the key fields. Update modes ending in "UR" check
				// non-keys, and only when the user supplied at least one value (counter > 0).
				myPage.inputOK	= validityCheck(myPage, true);
			}
			else if(myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR"))
				myPage.inputOK	= validityCheck(myPage, false);
		}
		String	appSec= appSec(myPage.request);
		if(! appSec.equals("OK"))
		{
			myPage.errMsg.setRuntimemsg(appSec);
			return true;
		}
		return !myPage.checkAccessibility();
	}

	/**
	 * Runs one Maintainer, which is always destroyed in finally, and decides which record list is
	 * shown from the mode, the action and the return number of mt.process(). The final records are
	 * copied into their display fields, unless a redirect returns first.
	 */
	void init_Query_Update(Page myPage)
	{
		Maintainer mt								= new Maintainer(myPage);
		try
		{
			if(myPage.gotoQuery)
			{
				// Shows initialized records without processing when there is no mode, when the
				// action is 3, or when the mode is switching and _queryto_update is false.
				if((myPage.action_mode == null) || myPage.action == 3 || (! myPage._queryto_update && myPage.switch_mode))
					myPage.records		= myPage.getInitializedRecords(mt, myPage.records1, false);
				else
				{
				if(myPage.gotoQuery)
				{
					if((! myPage.one_step && myPage.action_mode.startsWith("AVK")))
						myPage.records= myPage.getInitializedRecords(mt, myPage.records1, false);
					else
					{
						// In add modes the key field gets a sequence number before the field
						// values are copied to database work values.
						if(myPage.action_mode.startsWith("A"))
							myPage.setAutoSequence(mt, null, true);
						mt.setFieldDBWorkValue(myPage.myAppFields);
						myPage.records= myPage.setFieldToRecord(myPage.myAppFields, 2);
						if(myPage.action > 3) {}

						String	amode			= myPage.action_mode;
						String[][]dataTable	= null;
						if(myPage.action == 0 && ! amode.startsWith("UVK") && ! amode.startsWith("VVK") && amode.startsWith("DVK"))
							;
						int			rn					= mt.process();						// rn -> Return Number of Process
						// The statement is cloned onto the page because mt is destroyed in the
						// finally block below.
						myPage.sqlStatement	= mt.stmtStr.clone();

						// The record is rebuilt from value slot 2 after process() has run. Cases
						// 1, 2 and 5 replace it with records1, and the default case keeps it.
						myPage.records= myPage.setFieldToRecord(myPage.myAppFields, 2);
						switch(rn)
						{
						// Return number 0 either redirects, which returns before the display copy
						// at the end, or switches to view mode and shows freshly initialized blank
						// records.
						case 0:
							if(mt.tryToRedirect(myPage.action_mode.charAt(0))) { myPage.redirected = true; return; }
							myPage.actionmode.setAction_Modes(myPage.action, "VK");
							dataTable			= mt.getRecords();
							myPage.records= myPage.getInitializedRecords(mt, null, false);
							break;
						case 1:
							myPage.actionmode.setAction_Modes(myPage.action, "VK");
							myPage.records= myPage.records1;
							break;
						case 2:
							myPage.records= myPage.records1;
							break;
						// Return number 3 resets both actions to 0 and processes again. If that
						// call returns 4, control falls through to case 4 and builds records from
						// the returned rows; otherwise the slot-2 record stays.
						case 3:
							mt.action		= 0;
							myPage.action = 0;
							if(mt.process() != 4)
								break;
						case 4:
							dataTable			= mt.getRecords();
							myPage.records= myPage.createRecord(dataTable);
							break;
						case 5:
							myPage.records= myPage.records1;
							break;
						default:
							break;
						}
					}
				}
				}
			}
			else
			{
				// Without gotoQuery the page shows the user's own record, marks itself
				// unauthorized and sets all five access flags to 2.
				myPage.records		= myPage.records1;
				myPage.authorized	= false;
				myPage.setAccessAbility(2, 2, 2, 2, 2);
				myPage.setLocaleMsg("not-authorized-view", "Not authorized to view this page.");
			}
		}
    catch(Exception e)
    {
      e.printStackTrace();
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "In init_Query_Update", e);
    }
		finally
		{
			mt.destroy(); mt = null;
		}
		myPage.setRecordsToDisplay(myPage.records);
	}

	/**
	 * The upload check runs only when the key or non-key check passed first, so an upload check
	 * alone can still turn true into false.
	 */
	boolean validityCheck(Page myPage, boolean keyOnly)
	{
		boolean inputOK				= true;
		if(keyOnly)
			inputOK							= _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
		else
			inputOK							= _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
		if(inputOK)
			inputOK						= _formEditor.checkUpload(myPage, keyOnly);

		return inputOK;
	}
		
	/**
	 * Only the first record is given to the template, as "row". Field formatting is applied only
	 * when no runtime error is recorded, so after an error the values are shown as entered.
	 */
	void doHTML(Page myPage)
	{
		myPage.message				= myPage.errMsg.getRuntimemsg();
		// An empty or missing result falls back to the user's record in the update view mode.
		// records1 always holds exactly one bean, so rows is at least 1 afterwards.
		if((myPage.records == null) || myPage.records.size() == 0)
		{
			myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
			myPage.records		= myPage.records1;
		}

		Map<String,Object>pageDataMap = new HashMap<String,Object>();
		Visitor visitor = getVisitor(myPage.request);
		visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
		pageDataMap.put("visitor", visitor);
		pageDataMap.put("toblank", new EmptyTransform());
		pageDataMap.put("view_select_list", "");
		int rows									= myPage.records.size();
		RecordBean outputrcdbean	= rows > 0 ? (RecordBean)myPage.records.get(0) : new RecordBean(0, myPage.action_mode);
		outputrcdbean.setOption(myPage, ! myPage.errMsg.hasRuntimeErr);
		pageDataMap.put("row", outputrcdbean);
		pageDataMap.put("page", myPage);

		PageMaker pageMaker				= new PageMaker(myPage, pageDataMap);

		String userSkeleton				= _skeleton;
		// A non-blank page name on the request overrides the configured skeleton template.
		if(myPage.pageName != null && myPage.pageName.trim().length() > 0)
			userSkeleton					= myPage.pageName;
		StringWriter writer 			= new StringWriter();
		String path								= getServletContext().getRealPath("");

		// Preview argument: a request that reloaded the configuration and has preview 0 passes 2.
		// Preview 0 without a reload passes 0, and any nonzero preview is passed as it is.
		String msg								= pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path,
																		(reloaded && myPage.preview == 0) ? 2 : myPage.preview);
		try
		{
			// The 500 error is sent only when makePage returned a message and wrote nothing.
			// Partial output is still sent to the client.
			if(msg != null && writer.toString().length() == 0)
			{
				myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				             "Application failed for reason: " + msg);
				return;
			}

			StringBuffer htmlstrbuf		= writer.getBuffer();
			Utils.sendPage(htmlstrbuf.toString(), myPage.request, myPage.response, getServletContext(), myPage.debug);
		}
    catch(IOException e)
    {
      e.printStackTrace();
    }
		finally
		{
			// cleanup runs even after the early return or an IOException. The session save below
			// is reached only after a normal send.
			cleanup(myPage.request, myPage.response, "M");
		}
		// Values are saved to the session only for actions outside 1 to 3, such as 0 or 55.
		if(myPage.action < 1 || myPage.action > 3)
			myPage.putValuesToSession();
	}

	/**
	 * One row of the page. Each column has three strings: the display value, a message holding the
	 * field's edit error, and an "_o" value holding the unformatted data. Setters store "" in
	 * place of null, so getters never return null.
	 */
	public static class RecordBean extends SimpleBeanInfo implements Cloneable
	{
		private int			rcdindex;
		private String	actionMode;

		private String	DISTID								= "";
		private String	msgDISTID							= "";
		private String	DISTID_o							= "";
		private String	DISTNAME							= "";
		private String	msgDISTNAME						= "";
		private String	DISTNAME_o						= "";
		private String	DISTDESC							= "";
		private String	msgDISTDESC						= "";
		private String	DISTDESC_o						= "";

		Page myPage;
		boolean	doformat;

		public RecordBean() {}
		public RecordBean(int rcdindex, String actionMode) 
		{ 
			this.rcdindex					= rcdindex;
			this.actionMode				= actionMode;
		}

		public void setRcdindex(int index) { rcdindex = index; }
		public int getRcdindex() { return rcdindex; }
		public int getRcdindex1() { return rcdindex + 1; }

		public void setActionMode(String mode) { actionMode = mode; }
		public String getActionMode() { return actionMode; }

		public String getDISTID() { return getFormatedValue("DISTID", DISTID); }
		public void setDISTID(String value) { DISTID = (value == null) ? "" : value; }
		public String getMsgDISTID() { return msgDISTID; }
		public void setMsgDISTID(String value) { msgDISTID = (value == null) ? "" : value; }
		/**
		 * A blank or all-space key reads as "0". For example, "" becomes "0", which
		 * setAutoSequence then treats as needing a new sequence number.
		 */
		public String getDISTID_o() { return (DISTID_o.trim().length() == 0) ? "0" : DISTID_o; }
		/**
		 * The int argument only selects this overload; the string getter's result is parsed as a
		 * Double, so a blank key gives 0.0.
		 */
		public Double getDISTID_o(int int_for_opt) {return new Double(getDISTID_o());}
		public void setDISTID_o(String value) { DISTID_o = (value == null) ? "" : value;	}
		public String getDISTNAME() { return getFormatedValue("DISTNAME", DISTNAME); }
		public void setDISTNAME(String value) { DISTNAME = (value == null) ? "" : value; }
		public String getMsgDISTNAME() { return msgDISTNAME; }
		public void setMsgDISTNAME(String value) { msgDISTNAME = (value == null) ? "" : value;	}
		public String getDISTNAME_o() { return DISTNAME_o; }
		public void setDISTNAME_o(String value) { DISTNAME_o = (value == null) ? "" : value; }
		public String getDISTDESC() { return getFormatedValue("DISTDESC", DISTDESC); }
		public void setDISTDESC(String value) { DISTDESC = (value == null) ? "" : value; }
		public String getMsgDISTDESC() { return msgDISTDESC; }
		public void setMsgDISTDESC(String value) { msgDISTDESC = (value == null) ? "" : value; }
		public String getDISTDESC_o() { return DISTDESC_o; }
		public void setDISTDESC_o(String value) { DISTDESC_o = (value == null) ? "" : value; }


		/**
		 * Gives template code explicit property names. "rcdindex1" exposes the 1-based index, so
		 * row 0 reads as 1, and shares setRcdindex as its writer. The checked
		 * IntrospectionException is rethrown as an Error because this override declares no
		 * exceptions.
		 */
		public PropertyDescriptor[] getPropertyDescriptors()
		{
			try
			{
				PropertyDescriptor[] pd		= {	new PropertyDescriptor("rcdindex", getClass(), "getRcdindex", "setRcdindex"),
																			new PropertyDescriptor("rcdindex1", getClass(), "getRcdindex1", "setRcdindex"),
																			new PropertyDescriptor("actionMode", getClass(), "getActionMode", "setActionMode"),
																			new PropertyDescriptor("DISTID", getClass(), "getDISTID", "setDISTID"),
																			new PropertyDescriptor("DISTID_o", getClass(), "getDISTID_o", "setDISTID_o"),
																			new PropertyDescriptor("msgDISTID", getClass(), "getMsgDISTID", "setMsgDISTID"),
																			new PropertyDescriptor("DISTNAME", getClass(), "getDISTNAME", "setDISTNAME"),
																			new PropertyDescriptor("DISTNAME_o", getClass(), "getDISTNAME_o", "setDISTNAME_o"),
																			new PropertyDescriptor("msgDISTNAME", getClass(), "getMsgDISTNAME", "setMsgDISTNAME"),
																			new PropertyDescriptor("DISTDESC", getClass(), "getDISTDESC", "setDISTDESC"),
																			new PropertyDescriptor("DISTDESC_o", getClass(), "getDISTDESC_o", "setDISTDESC_o"),
																			new PropertyDescriptor("msgDISTDESC", getClass(), "getMsgDISTDESC", "setMsgDISTDESC"),
																		};
				return pd;
			}
			catch(IntrospectionException e)
			{
				e.printStackTrace();
				throw new Error(e.toString());
			}
		}

		void setOption(Page myPage, boolean doformat)
		{
			this.myPage			= myPage;
			this.doformat	= doformat;
		}

		/**
		 * setOption must have been called first, because myPage is dereferenced here to find the
		 * field definition used for formatting.
		 */
		String getFormatedValue(String fldname, String valstr)
		{
			AppField fld		= MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			valstr					= doformat ? MrcDataFormator.format(valstr, fld) : valstr;

			return valstr;
		}

		/**
		 * The copy is shallow and shares myPage. Because the class is Cloneable, super.clone()
		 * does not throw, and the catch only satisfies the compiler.
		 */
		public Object clone() 
		{
			try
			{
				return (RecordBean)super.clone();
			}
			catch(CloneNotSupportedException e) { throw new InternalError(e.toString()); }
		}
	}

	/**
	 * Request-scoped state for one page, tied to this servlet instance. It converts between the
	 * AppField list and RecordBean lists: slot 0 receives record values, slot 1 is read as user
	 * input, and slot 2 is read after Maintainer processing.
	 */
	public class Page extends MrcPage
	{
		public Page(M00011s app, HttpServletRequest request, HttpServletResponse response, int app_type)
		{
			this.app							= app;
			this.request					= request;
			this.response					= response;
			this.session					= request.getSession();
			this.userName					= app.getVisitor(request).getLoginUser();
			this.appName					= app._appName;
			this.errMsg						= new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
			this.app_type					= app_type;
			// Each Page gets a new list from getInitAppFields, with newly built definitions for
			// the three columns.
			this.myAppFields			= appFields();
			this.actionmode				= new ActionMode(this);
		}

		public List appFields()
		{
			return M00011s.this.getInitAppFields();
		}

		/**
		 * Builds num beans with indexes 0 to num-1; a num of 0 or less gives an empty list.
		 */
		List getBlankRecords(int num)
		{
			List rcdls								= new ArrayList();
			for(int i = 0; i < num; i++)
				rcdls.add(new RecordBean(i, action_mode));
			return  rcdls;
		}

		/**
		 * With no mode, the default modes are applied and the first character of default_mode
		 * decides the initial mode. Otherwise the update action's view mode is set and the current
		 * mode's first character is used. Add mode ('A') assigns sequence numbers to the records.
		 */
		List getInitializedRecords(Maintainer mt, List rcd, boolean forInput)
		{
			char				initMode	= 'A';
			if(action_mode == null)
			{
				actionmode.setDefaultAction_Modes(default_mode);
				initMode					= default_mode.charAt(0);
			}
			else
			{
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
				initMode					= action_mode.charAt(0);
			}
			action_mode					= actionmode.action_mode;
			if(rcd == null)
				records						= getBlankRecords(max_rows);
			else
				records						= rcd;

			if(initMode == 'A')
				setAutoSequence(mt, records, false);

			if(rcd != null)
				records						= rcd;

			// Only newly made blank records are pushed into field slot 0; records passed in by the
			// caller are left out of the fields.
			if(rcd == null)
				setRecordToAppField(records, 0);
			return records;
		}

		/**
		 * The sequenced key is always myAppFields.get(0), which is DISTID because of the order in
		 * getInitAppFields. getAutoSeq is always called with an empty keys list.
		 */
		void setAutoSequence(Maintainer mt, List rcd, boolean tofield)
		{
			AppField fld;
			String valstr		= "";
			String seqstr   = "0";
			List keys				= new ArrayList();
			if(tofield)
			{
				// Field mode assigns a sequence only when value1 is empty, and writes it to both
				// value and value1.
				fld 					= (AppField)myAppFields.get(0);
				if(fld.value1 == null || fld.value1.length() == 0)
				{
					fld.value			= fld.value1 = mt.getAutoSeq(fld, keys, true);
				}
				keys.add((AppField)myAppFields.get(0));
			}
			else
			{
				for(int i = 0; i < rcd.size(); i++)
				{
					RecordBean rcdbn= (RecordBean)rcd.get(i);
					keys						= new ArrayList();

					fld 						= (AppField)myAppFields.get(0);
					valstr					= rcdbn.getDISTID_o();
					// getDISTID_o never returns empty, so a blank key arrives here as "0" and gets
					// a sequence. A value such as "12" is kept, and a non-numeric value makes
					// parseInt throw NumberFormatException.
					if(valstr == null || valstr.length() == 0 || Integer.parseInt(valstr) == 0)
					{
						seqstr			= mt.getAutoSeq(fld, keys, true);
						rcdbn.setDISTID_o(seqstr);
					}

					keys.add((AppField)myAppFields.get(0));
				}
			}
		}

		/**
		 * Each row needs at least three columns, read in the order DISTID, DISTNAME, DISTDESC into
		 * the "_o" values. The display values are filled in later by setRecordsToDisplay.
		 */
		public List createRecord(String[][] dataTable)
		{
			List rcd								= new ArrayList();
			for (int i = 0; i < dataTable.length; i++)
			{
				RecordBean rcdbean		= new RecordBean(i, action_mode);
				rcdbean.setDISTID_o(dataTable[i][0]);
				rcdbean.setDISTNAME_o(dataTable[i][1]);
				rcdbean.setDISTDESC_o(dataTable[i][2]);

				rcd.add(rcdbean);
			}
			return rcd;
		}

		/**
		 * Every bean writes into the same three fields, so with several records the last one's
		 * values remain; a null list is ignored.
		 */
		void setRecordToAppField(List rcds, int tovalue)
		{
			if(rcds == null) return;
			int size								= rcds.size();
			for(int i = 0; i < size; i++)
			{
				RecordBean rcdbean		= (RecordBean) rcds.get(i);
				MrcMethod.setAppFieldValue(myAppFields, "DISTID", rcdbean.DISTID_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "DISTNAME", rcdbean.DISTNAME_o, tovalue);
				MrcMethod.setAppFieldValue(myAppFields, "DISTDESC", rcdbean.DISTDESC_o, tovalue);
			}
		}

		/**
		 * Always returns a one-element list. The key's "_o" value goes through getNumericString,
		 * while name and description copy their display value.
		 */
		List setFieldToRecord(List fields, int fromvalue)
		{
			RecordBean rcdbean			= new RecordBean(0, action_mode);
			rcdbean.setDISTID(MrcMethod.getAppFieldValue(fields, "DISTID", fromvalue));
			rcdbean.setDISTID_o(MrcMethod.getNumericString(fields, "DISTID", rcdbean.DISTID, ""));
			rcdbean.setDISTNAME(MrcMethod.getAppFieldValue(fields, "DISTNAME", fromvalue));
			rcdbean.setDISTNAME_o(rcdbean.DISTNAME);
			rcdbean.setDISTDESC(MrcMethod.getAppFieldValue(fields, "DISTDESC", fromvalue));
			rcdbean.setDISTDESC_o(rcdbean.DISTDESC);
			List rcd								= new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}

		/**
		 * Copies each field's edit error onto the user's record and makes that record the one
		 * displayed.
		 */
		void setUserInputErrMsg(Page myPage)
		{
			RecordBean rcdbean				= (RecordBean) myPage.records1.get(0);
			rcdbean.setMsgDISTID((MrcMethod.getFieldByName(myAppFields, "DISTID")).editError);
			rcdbean.setMsgDISTNAME((MrcMethod.getFieldByName(myAppFields, "DISTNAME")).editError);
			rcdbean.setMsgDISTDESC((MrcMethod.getFieldByName(myAppFields, "DISTDESC")).editError);

			myPage.records					= myPage.records1;
		}

		/**
		 * Replaces each display value with its "_o" value, so a blank key shows as "0" before the
		 * getter formats it.
		 */
		void setRecordsToDisplay(List records)
		{
			if(records == null) return;
			RecordBean rcdbean;
			Iterator iter												= records.iterator();
			while(iter.hasNext())
			{
				rcdbean				= (RecordBean)iter.next();
				rcdbean.setDISTID(rcdbean.getDISTID_o());
				rcdbean.setDISTNAME(rcdbean.getDISTNAME_o());
				rcdbean.setDISTDESC(rcdbean.getDISTDESC_o());
			}
		}
	}

	/**
	 * Only one table is used, so sqlFiles holds just the main table at index 0; join files, if
	 * any, would follow from index 1. The join, where and logical settings are null or empty.
	 */
	void setAppAttr()
	{
		/*------- Set Parameters For SQL From Join ---------*/
		String  			sqlFile						= "RALVOLIO.DISTRIBUTE T01";
		boolean 			hasJoinFile				= false;

		String[] 			sqlJoinFile 			= null;

		String[] 			sqlJoins					= null;
		String   			sqlJoinType				= null;

		String[][] 		sqlWhere					= null;

		String[]			 logicals						= new String[0];
		String[]			 logicalFields			= new String[0];

		sqlFiles										= new ArrayList();
		sqlFiles.add(0,	sqlFile);
		if(sqlJoinFile != null)
			for(int i = 0; i < sqlJoinFile.length; i++)
				sqlFiles.add(i + 1,	sqlJoinFile[i]);

		super.sqlJoinType				= sqlJoinType;
		super.sqlJoins					= sqlJoins;
		super.sqlWhere					= sqlWhere;
		super.logicals					= logicals;
		super.logicalFields			= logicalFields;

		/*--------- Set Columns Defined Through Forms -------*/
		theAppFields								= getInitAppFields();
	}

	/**
	 * Builds the column definitions in a fixed order: DISTID at position 0 as the only key,
	 * ascending, then DISTNAME and DISTDESC. Other methods depend on this order when they take
	 * index 0 as the key. addLogicals appends to the list after the three columns.
	 */
	List getInitAppFields()
	{
		List appflds						= new ArrayList();
		AppField fld						= null;
		int dbType							= _appConfig.dbtype;
		fld 		= new AppField(dbType, _apptype, 1, 0, "DISTID", "DISTID", "ID *AUTOSEQ", "", "####", 6, 6, "00"
										, "B", "", "", "", "", true, "", "", false, datetime, _appConfig.rightalign);
		fld.setKey(1, "ASC", null, null);
		appflds.add(fld);
		fld 		= new AppField(dbType, _apptype, 1, 1, "DISTNAME", "DISTNAME", "Name", "", ""
										, 50, 50, "  ", "B", "", "", "", "", false, "NE"
										, "*BLANK", true, datetime, _appConfig.rightalign);
		appflds.add(fld);
		fld 		= new AppField(dbType, _apptype, 1, 2, "DISTDESC", "DISTDESC", "Description", "", ""
										, 200, 200, "  ", "B", "", "", "", "", false, ""
										, "", false, datetime, _appConfig.rightalign);
		appflds.add(fld);
		addLogicals(appflds);
		return appflds;
	}
}
