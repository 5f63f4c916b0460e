/*
 * Serves a maintenance page for one table, RALVOLIO.DICTIONARY, whose only field, DICTIONARY, is
 * also its key. Each GET or POST runs appInit, which reconfigures only when needed, then builds a
 * request-scoped Page and chooses an action and an action mode from the session and the request.
 * It then runs resetNew, which reads and validates input and checks security and access, followed
 * by init_Query_Update, which drives a Maintainer and turns its result code into records. Last,
 * doHTML renders a template with those records. Page.records1 echoes the user's input, while
 * Page.records is what is displayed, and RecordBean carries each row's shown value, original value
 * and edit message.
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

public class M00041s extends MrcWebApp {

	private Logger log  = LogManager.getLogger(M00041s.class);
	/**
	 * Set true whenever appInit reconfigures; doHTML then passes preview mode 2 to the page maker
	 * unless the page asks for its own preview.
	 */
	private boolean reloaded;
	/**
	 * Set only when a later request carries a nonzero preview parameter; appInit then reads the
	 * design file path instead of WEB-INF/classes.
	 */
	private boolean forPreview;
	
	public void init() throws ServletException {
		super.init();
		// Makes the first request run full configuration in appInit; doGet clears it once that
		// request finishes.
		firstimeload = true;
	}

	void appInit(HttpServletRequest request, HttpServletResponse response) {
		forPreview = false;
		reloaded = false;
		// After the first load, reconfiguration happens only for a nonzero init or preview
		// parameter; otherwise the else-if returns, since both flags were cleared just above.
		if(firstimeload==false && MrcMethod.getParamValue(request,"init",0)==0) {
			if(MrcMethod.getParamValue(request,"preview",0)!=0) {
				forPreview = true;
			}
			else if(reloaded!=true && forPreview!=true) return;
		}
		_objectLocations = new ArrayList();
		reloaded = true;
		log.info("initialize... ");
		_apptype=5;
		_appName="M00041";
		_appNumber=41;
		_library="RALVOLIO";
		// Yields "RALVOLIO_M00041".
		_prefix=_library+"_"+_appName;
		_context=getServletContext();
		String _appPath = _realPath = _context.getRealPath(_sep+"WEB-INF"+_sep+"classes"); 
		if(forPreview) {
			_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""),null);
		} 
		// Reads mrc_servlet_config.xml from WEB-INF/classes and M00041p.xml from _appPath, which
		// for preview is the design path.
		_appConfig = getConfiguration(_apptype,_realPath,"mrc_servlet_config.xml",true,_appPath,_appName+"p.xml",true);
		// Must follow getConfiguration, because getInitAppFields (called through setAppAttr) reads
		// _appConfig.dbtype.
		setAppAttr();
		initialization(_appConfig,false,false);
		log.info("initialization of "+_appName+" completed.");
	}

  public void doPost(HttpServletRequest req, HttpServletResponse res)
          throws ServletException, IOException {

        doGet(req, res);
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response )
			throws ServletException, IOException {
		appInit(request, response);
		// A non-null message means getRequests has already answered this request.
		String requestMsg = getRequests(request, response);
		if(requestMsg != null ) { return; }

		log.info("=====> "+_library+"/"+_appName+" starts...");
		if(_appConfig.errorMsg != null) {
			// A configuration failure stops every request with a 500 until a reload succeeds.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		Page myPage = new Page(this, request, response, this._apptype);
		// Session action, then properties, then login; a true result from tryToLogin means a login
		// response was already sent.
		myPage.getActionBySession(request,firstimeload);
		myPage.setProperties(request,response);
		if(myPage.tryToLogin(request,response,myPage)) return;
		boolean hasErrMsg = false;
		try{
			// Without a mode the action comes from the request, defaulting to 0. A mode whose
			// second character is '_', or a short link, forces action 0. Otherwise the action is
			// read with default 55, unless it is already 3.
			if(myPage.action_mode==null) { myPage.action=ActionButton.getAction(request,0); }
			else if(myPage.action_mode.charAt(1)=='_'||myPage.isSLink==1) { myPage.action=0; }
			else {
				if(myPage.action!=3) myPage.action=ActionButton.getAction(request,55);
			}
			// Single pass when one_step is off, there is no mode, the mode is a '_' mode or the
			// action is 3; the else branch runs one-step processing.
			if(!myPage.one_step||myPage.action_mode==null||myPage.action_mode.charAt(1)=='_'||myPage.action==3) {
				hasErrMsg = resetNew(myPage);
				if(!hasErrMsg) init_Query_Update(myPage);
			} else {
				char mode = myPage.action_mode.charAt(0);
				// One-step add runs a single AUR pass with action 55.
				if(mode == 'A' || mode == 'a') {
					myPage.action_mode="AUR";
					myPage.action = 55;
					hasErrMsg=resetNew(myPage);
					if(!hasErrMsg) init_Query_Update(myPage);
				} else {
					// Other one-step modes first read by key: mode 'U' becomes "UVK" with action
					// 0. If that returns records other than the input echo, a second pass runs as
					// "UUR" with action 55.
					myPage.action_mode=mode+"VK";
					myPage.action=0;
					hasErrMsg=resetNew(myPage);
					if(!hasErrMsg) {
						init_Query_Update(myPage);
						if(myPage.records != null && myPage.records != myPage.records1) {
							myPage.action_mode=mode+"UR";
							myPage.action = 55;
							hasErrMsg=resetNew(myPage);
							if(!hasErrMsg) init_Query_Update(myPage);
						}
					}
				}
			} // one_step
		} catch(Exception e) {
			e.printStackTrace();
			hasErrMsg = true;
			MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"In doGet",e);
		} finally {
			// When the Maintainer redirected, nothing is rendered here.
			if(myPage.redirected) {
			} else {
				if(hasErrMsg) {
					myPage.setUserInputErrMsg(myPage);
					// A generic localized message is added only when nothing more specific was
					// recorded.
					if(myPage.errMsg.getRuntimemsg().length()==0) myPage.setLocaleMsg("invalid-input-found","Invalid Input Found.");
				}
				try{
					doHTML(myPage);
				} catch(Exception e) {
					e.printStackTrace();
					MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"In doHTML",e);
				}	
			}
		}
		// Later requests now skip reconfiguration unless init or preview is given.
		if(firstimeload==true) {
			firstimeload=false;
		}
	} // doGet()

	/**
	 * Returns true when the request must stop with an error. Input is copied into field slot 1 and
	 * echoed in records1. Actions 1 to 3 skip validation. Otherwise validation depends on the
	 * mode: a switch out of a non-add mode checks keys and then non-keys, AUR checks both, ...VK
	 * checks keys, and ...UR checks non-keys only when counter is positive. The result follows the
	 * security check and then checkAccessibility.
	 */
	boolean resetNew(Page myPage) {
		myPage.prepareToStartMaintainer();
		int counter = myPage.get_SetUserInputValues();
		myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
		myPage.inputOK=true;
		myPage.gotoQuery=true;
		if(myPage.action==0 || myPage.action>3) {
			if(myPage.action_mode==null||myPage.switch_mode) {
				if(myPage.switch_mode&&myPage.action_mode.startsWith("A")==false) {
					myPage.inputOK = validityCheck(myPage,true);
					if(myPage.inputOK) myPage.inputOK = validityCheck(myPage,false);
				}
			} else if(myPage.action_mode.startsWith("A")) {
				if(myPage.action_mode.startsWith("AUR")) {
					// The single & runs both checks, so key and non-key errors are both recorded.
					myPage.inputOK = validityCheck(myPage,true)&validityCheck(myPage,false);
				}
			} else if(myPage.action_mode.endsWith("VK")) {
				myPage.inputOK = validityCheck(myPage,true);
			} else if(myPage.inputOK && counter>0 && myPage.action_mode.endsWith("UR")) {
				myPage.inputOK = validityCheck(myPage,false);
			}
		}
		String appSec = appSec(myPage.request);
		if(appSec.equals("OK")==false) { 
			// Any security answer other than "OK" becomes the runtime message.
			myPage.errMsg.setRuntimemsg(appSec);
			return true; 
		}
		else return (!myPage.checkAccessibility());
	}

	/**
	 * Fills myPage.records. The query branch needs a mode, an action other than 3, and either
	 * _queryto_update or no mode switch; otherwise it prepares initialized records. When gotoQuery
	 * is false, the echo is shown read-only with a not-authorized message.
	 */
	void init_Query_Update(Page myPage) {
		Maintainer mt = new Maintainer(myPage);
		try{
			if(myPage.gotoQuery==true) {
				if(myPage.action_mode!=null && myPage.action!=3 && (myPage._queryto_update==true || myPage.switch_mode==false)) {
					if(myPage.gotoQuery==true) {
						// A multi-step add in VK mode only prepares input records and never calls
						// the Maintainer.
						if(myPage.one_step==false&&myPage.action_mode.startsWith("AVK")) {
							myPage.records=myPage.getInitializedRecords(mt,myPage.records1,false);
						} else {
							// Copies the field work values into the Maintainer before process, so
							// it acts on the validated input.
							mt.setFieldDBWorkValue(myPage.myAppFields);
							myPage.records=myPage.setFieldToRecord(myPage.myAppFields,2);
							if(myPage.action>3) {
							} 
							String amode=myPage.action_mode;
							if(myPage.action==0&&!amode.startsWith("UVK")&&!amode.startsWith("VVK")&&amode.startsWith("DVK")) {
							}
							String[][] dataTable=null;
							int result = mt.process();
							myPage.sqlStatement = mt.stmtStr.clone();
							// Records taken from slot 2 remain the result for any code not handled
							// below.
							myPage.records=myPage.setFieldToRecord(myPage.myAppFields,2);
							switch(result){
								case 0: 
									// On code 0 a redirect ends the work; otherwise the mode
									// switches to VK and records are rebuilt blank.
									if(mt.tryToRedirect(myPage.action_mode.charAt(0))) {
										myPage.redirected = true;
										return;
									}
									myPage.actionmode.setAction_Modes(myPage.action,"VK");
									dataTable = mt.getRecords();
									myPage.records=myPage.getInitializedRecords(mt,null,false);
									break;
								case 1:
									myPage.actionmode.setAction_Modes(myPage.action,"VK");
									// Codes 1, 2 and 5 show the input echo again; only code 1 also
									// switches to VK.
									myPage.records = myPage.records1;
									break;
								case 2: 
									myPage.records = myPage.records1;
									break;
								case 3:
									// Code 3 reruns process as action 0, and rows are shown only
									// when that rerun returns 4.
									mt.action=0;
									myPage.action=0;
									if(mt.process()==4) {
										dataTable = mt.getRecords();
										myPage.records=myPage.createRecord(dataTable);
									}
									break;
								case 4:
									// Code 4 builds one RecordBean per returned row.
									dataTable = mt.getRecords();
									myPage.records=myPage.createRecord(dataTable);
									break;
								case 5:
									myPage.records = myPage.records1;
									break;
								default:
							} //switch
						} //one_step
					} // go2Query
				} else {
					myPage.records=myPage.getInitializedRecords(mt,myPage.records1,false);
				}
			} else {
				myPage.records=myPage.records1; 
				myPage.authorized=false;
				myPage.setAccessAbility(2,2,2,2,2);
				myPage.setLocaleMsg("not-authorized-view","Not authorized to view this page.");
			}
		} catch(Exception e) {
			e.printStackTrace();
			MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"In init_Query_Update",e);
		} finally {
			// Runs on every path, including the redirect return.
			mt.destroy();
			mt = null;
		}
		// Copies each original value into the shown value; this is skipped after a redirect.
		myPage.setRecordsToDisplay(myPage.records);
	} //End Query_Update

	boolean validityCheck(Page myPage,boolean keyOnly) {
		boolean inputOK=true;
		if(keyOnly) inputOK = _formEditor.checkKeys(myPage.myAppFields,myPage.errMsg);
		else inputOK = _formEditor.checkNonKeys(myPage.myAppFields,myPage.errMsg);
		if(inputOK) {
			// Uploads are checked only when the field checks passed.
			inputOK = _formEditor.checkUpload(myPage,keyOnly);
		}
	  	return inputOK;
	}

	void doHTML(Page myPage) { 
		myPage.message=myPage.errMsg.getRuntimemsg();
		// With nothing to show, the page falls back to the input echo in VK mode.
		if(myPage.records == null || myPage.records.size() == 0) {
			myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode),"VK");
			myPage.records=myPage.records1;
		}
		Map pageDataMap = new HashMap();
		Visitor visitor = this.getVisitor(myPage.request);
		String uname = visitor.getLoginUser(); 
		// A visitor with no login gets an empty user name rather than null.
		visitor.setUser(uname==null ? "" : uname);
		pageDataMap.put("visitor", visitor);
		pageDataMap.put("toblank", new EmptyTransform());

		pageDataMap.put("view_select_list","");

		int rows = myPage.records.size();
		// The template always receives a row, a blank bean at index 0 when there are no records.
		RecordBean outputrcdbean = rows>0?(RecordBean)myPage.records.get(0):new RecordBean(0, myPage.action_mode);
		// Formatting is on only when no runtime error exists, so rejected input appears as typed.
		outputrcdbean.setOption(myPage,!myPage.errMsg.hasRuntimeErr);
		pageDataMap.put("row", outputrcdbean);

		pageDataMap.put("page",myPage);
		PageMaker pageMaker = new PageMaker(myPage,pageDataMap);
	  
		String userSkeleton = _skeleton;
		// A non-blank pageName replaces the default skeleton.
		if(myPage.pageName != null && myPage.pageName.trim().length()>0) userSkeleton = myPage.pageName;
		StringWriter writer = new StringWriter();

		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap,_library,userSkeleton,this.getClass(),writer,path,(reloaded&&myPage.preview==0)?2:myPage.preview);
		try{
			// An error is sent only when the maker reports a message and wrote nothing.
			if(msg != null && writer.toString().length()==0) {
				myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
				return;
			}
			StringBuffer htmlstrbuf = writer.getBuffer();
			Utils.sendPage(htmlstrbuf.toString(),myPage.request,myPage.response,this.getServletContext(),myPage.debug);
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs even when sending fails.
			cleanup(myPage.request,myPage.response,"M");
		}
	  	// Actions outside 1 to 3 save page values to the session for the next request.
	  	if(myPage.action < 1 || myPage.action > 3) { myPage.putValuesToSession(); }
	}

	/**
	 * One displayed row. The setters turn null into "", so the three strings are never null.
	 */
	public static class RecordBean extends SimpleBeanInfo implements Cloneable{
		private int rcdindex;
		private String actionMode;

		private String DICTIONARY="";
		private String msgDICTIONARY="";
		private String DICTIONARY_o="";

		Page myPage; 
		boolean doformat;

		public RecordBean() {
		}

		public RecordBean(int rcdindex, String actionMode) {
			this.rcdindex = rcdindex;
			this.actionMode = actionMode;
		}

		public void setRcdindex(int i) {this.rcdindex = i; }
		public int getRcdindex() {return this.rcdindex; }
		/**
		 * Gives a 1-based row number for templates; index 0 shows as 1.
		 */
		public int getRcdindex1() {return this.rcdindex + 1; }
		public void setActionMode(String s) {this.actionMode = s; }
		public String getActionMode() {return this.actionMode; } 

		/**
		 * setOption must be called first, because formatting looks up the field through myPage.
		 */
		public String getDICTIONARY() { return getFormatedValue("DICTIONARY",this.DICTIONARY); }
		public void setDICTIONARY(String str) { this.DICTIONARY = (str==null)?"":str; }
		public String getMsgDICTIONARY() { return this.msgDICTIONARY; }
		public void setMsgDICTIONARY(String str) { this.msgDICTIONARY = (str==null)?"":str; }
		public String getDICTIONARY_o() { return this.DICTIONARY_o; }
		public void setDICTIONARY_o(String str) { this.DICTIONARY_o = (str==null)?"":str; }

		public PropertyDescriptor[] getPropertyDescriptors(){
			try {
				// rcdindex1 is read-only in effect, sharing setRcdindex with rcdindex.
				PropertyDescriptor[] pd = {
					new PropertyDescriptor("rcdindex", this.getClass(), "getRcdindex", "setRcdindex"),
					new PropertyDescriptor("rcdindex1", this.getClass(), "getRcdindex1", "setRcdindex"),
					new PropertyDescriptor("actionMode", this.getClass(), "getActionMode", "setActionMode"),
					new PropertyDescriptor("DICTIONARY", this.getClass(), "getDICTIONARY", "setDICTIONARY"),
					new PropertyDescriptor("DICTIONARY_o", this.getClass(), "getDICTIONARY_o", "setDICTIONARY_o"),
					new PropertyDescriptor("msgDICTIONARY", this.getClass(), "getMsgDICTIONARY", "setMsgDICTIONARY")			
				};
				return pd;
			} catch(IntrospectionException e) { e.printStackTrace(); throw new Error(e.toString()); } //never happen
		}

		void setOption(Page myPage, boolean doformat) {
			this.myPage = myPage;
			this.doformat = doformat;
		}

		String getFormatedValue(String fldname, String valstr) {
			AppField fld = MrcMethod.getFieldByName(myPage.myAppFields, fldname);
			valstr = this.doformat?MrcDataFormator.format(valstr,fld):valstr;
			return valstr;
		}
		
		 public Object clone()  {
			 try {
				// Object.clone gives a shallow copy, so a clone shares myPage.
				return (RecordBean)super.clone();
			}catch(CloneNotSupportedException e) {
				throw new InternalError(e.toString());
			}
		 }
	}

	public class Page extends MrcPage {

		/**
		 * Builds per-request state: session, login user, a message holder from the app
		 * configuration, a fresh field list and an ActionMode.
		 */
		public Page(M00041s app, HttpServletRequest request, HttpServletResponse response, int app_type) {
			this.app = app;
			this.request = request;
			this.response = response;
			session = request.getSession();
	
			userName = app.getVisitor(request).getLoginUser();
			appName = app._appName;
			errMsg = new MrcMsg(app._library,app._appName,app._appConfig.messages, app._appConfig.dbtype);
			this.app_type = app_type;
			myAppFields=appFields();
			actionmode = new ActionMode(this);
		}

		public List appFields() {
			return M00041s.this.getInitAppFields();
		}

		List getBlankRecords(int num) {
			List rcdls = new ArrayList();
			for(int i=0;i<num;i++) {
				rcdls.add(new RecordBean(i,action_mode));
			}
			return rcdls;
		}

		/**
		 * Without a mode it uses default_mode; otherwise it uses the VK form of the update action.
		 * A null rcd gives max_rows blank beans, whose empty originals are written to field slot
		 * 0.
		 */
		List getInitializedRecords(Maintainer mt,List rcd, boolean forInput) {
			char initMode='A';
			if(action_mode==null) {
				actionmode.setDefaultAction_Modes(default_mode);
				initMode = default_mode.charAt(0);
			} else 	{
				actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK");
				initMode = action_mode.charAt(0);
			}
			action_mode = actionmode.action_mode;
			if(rcd == null) {
				records = getBlankRecords(max_rows);
			} else records = rcd;
			if(rcd != null) records = rcd;
			if(rcd==null) setRecordToAppField(records,0);
			return records;
		}

		public List createRecord(String[][] dataTable) {
			List rcd = new ArrayList();
			// An empty table gives an empty list. Column 0 becomes the original value, and the
			// shown value is filled later by setRecordsToDisplay.
			for(int i=0; i<dataTable.length; i++) {
				RecordBean rcdbean = new RecordBean(i,action_mode);
				rcdbean.setDICTIONARY_o(dataTable[i][0]);
				rcd.add(rcdbean);
			}
			return rcd;
		}

		void setRecordToAppField(List rcds,int tovalue){
			if(rcds==null) return;
			int size=rcds.size();
			// Every bean writes to the same field, so the last bean's value remains.
			for(int i=0;i<size;i++){
				RecordBean rcdbean = (RecordBean)rcds.get(i);
				MrcMethod.setAppFieldValue(myAppFields,"DICTIONARY",rcdbean.DICTIONARY_o,tovalue);
			}
		}

		List setFieldToRecord(List fields, int fromvalue) {
			// Produces exactly one bean, whose shown and original values both come from the slot;
			// resetNew uses slot 1 and init_Query_Update uses slot 2.
			RecordBean rcdbean = new RecordBean(0,action_mode);
			rcdbean.setDICTIONARY(MrcMethod.getAppFieldValue(fields,"DICTIONARY",fromvalue));
			rcdbean.setDICTIONARY_o(rcdbean.DICTIONARY);
			List rcd = new ArrayList();
			rcd.add(rcdbean);
			return rcd;
		}

		void setUserInputErrMsg(Page myPage) { 
			// Relies on records1, which always holds one bean after resetNew, and shows the
			// DICTIONARY field's edit error beside it.
			RecordBean rcdbean1 = (RecordBean)myPage.records1.get(0);
			rcdbean1.setMsgDICTIONARY(MrcMethod.getFieldByName(myAppFields,"DICTIONARY").editError);
			myPage.records = myPage.records1;
		}

		void setRecordsToDisplay(List records) {
			if(records==null) return;
			Iterator iter = records.iterator();
			while(iter.hasNext()) {
				RecordBean rcdbean = (RecordBean)iter.next();
				rcdbean.setDICTIONARY(rcdbean.getDICTIONARY_o());
			}
		}

	} //End Page

//===================Define frame =========================================

	void setAppAttr() {
		// One table with alias T01 and no join; hasJoinFile is false, so the join loop never runs.
		String sqlFile = "RALVOLIO.DICTIONARY T01";
		boolean hasJoinFile = false;
		String[] sqlJoinFile = null;
		String[] sqlJoins = null;
		String sqlJoinType = null;
		String [] logicals = new String [] {};
		String [] logicalFields = new String [] {};
		String [][] sqlWhere = null;
		sqlFiles= new ArrayList();
		sqlFiles.add(0,sqlFile);
		if(hasJoinFile) {
			for(int i=0;i<sqlJoinFile.length;i++) {
				sqlFiles.add(i+1,sqlJoinFile[i]);
			}
		}
		super.sqlJoinType=sqlJoinType;
		super.sqlJoins = sqlJoins;
		super.sqlWhere = sqlWhere;
		super.logicals = logicals;
		super.logicalFields = logicalFields;
		// Built after the SQL settings, from the configuration loaded in appInit.
		theAppFields = getInitAppFields();
	}

//=============================Frame to define fields==================================

	List getInitAppFields() {
		List appflds = new ArrayList();
		AppField fld = null;
		int dbType=_appConfig.dbtype;
//Start : Single Fields
		fld=new AppField(dbType,_apptype,1,0,"DICTIONARY","DICTIONARY","DICTIONARY",	
				"","",50,50,"  ","B","","","","",false,"","",false,datetime,_appConfig.rightalign);
		// DICTIONARY is key number 1, sorted ascending, and is the only field every RecordBean
		// property maps to.
		fld.setKey(1,"ASC",null,null); appflds.add(fld);
 		// The logicals set in setAppAttr are empty arrays.
 		addLogicals(appflds); 
		return appflds;
	}

} //End MrcWebApp
