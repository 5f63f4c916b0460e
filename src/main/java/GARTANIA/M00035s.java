/*
 * Serves one application through a list (retrieval) page and a single-record maintenance page, and
 * renders both with FreeMarker templates. doGet calls appInit, builds a retrieval Page (type 11)
 * and a maintenance Page (type 10), and then, depending on retPage.work_with, runs MyMaintainer,
 * MyRetrieval or both. Each path loads request inputs into Page.myAppFields and validates them. It
 * then runs the framework Retrieval or Maintainer, turns the returned string tables into
 * RecordBean lists through Page and Calcs, and puts them in a data tree for PageMaker. The servlet
 * fields firstimeload, reloaded and forPreview are shared across requests, and appInit sets them
 * again on each call.
 */
package GARTANIA;

import GARTANIA.extobj.M00035ExttObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.sqlstmt.CalcSystemValue;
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

/**
 *  M00035s<br>
 *  Retrieval and maintenance servlet of application M00035.
*/
public class M00035s
extends MrcWebApp
{

  private Logger log = LogManager.getLogger(M00035s.class);

  /**
   * True only when the latest appInit reread the configuration. The page makers then pass preview
   * level 2 unless the page carries its own preview value.
   */
  private boolean reloaded;
  /**
   * Stays set after a preview request, so the next plain request still rereads and brings back the
   * configuration from the normal class path.
   */
  private boolean forPreview;

/** servlet's initial. */
  @Override
  public void init()
    throws ServletException
  {
    super.init();
    // Makes the first doGet reread the configuration. doGet clears it only at its end, so every
    // early return (config error, login, Ajax, redirect) leaves it true for the next request.
    firstimeload = true;
  } //init

/** application initial. */
  void appInit(HttpServletRequest request,HttpServletResponse response)
  {
    // Captures the previous mode before the reset. For example, request 1 with preview=1 loads the
    // design file. Request 2 with no parameters sees wasPreview true and reloads the normal file.
    // Request 3 returns early and keeps that configuration.
    boolean wasPreview = forPreview;
    forPreview = false;
    reloaded = false;
    // Configuration is reread only on the first load or when the request carries a nonzero init or
    // preview parameter, or when the earlier one came from design. Otherwise the earlier
    // configuration is kept and reloaded stays false.
    if (!firstimeload && MrcMethod.getParamValue(request,"init",0)==0)
    {
      if (MrcMethod.getParamValue(request,"preview",0)!=0) forPreview=true;
      else if (!wasPreview) return;
    }
    // From here on, the whole application state is rebuilt, so the init parameter alone forces a
    // full reload even after the first call.
    reloaded = true;
    log.info("initialize... ");
    //------ initial app properties ------
    _apptype = 9;
    // These values feed the session key prefix, giving _prefix "GARTANIA_M00035", and the redirect
    // targets such as "GARTANIA.M00035s".
    _appName = "M00035";
    _appNumber = 35;
    _library = "GARTANIA";
    _prefix = _library+"_"+_appName;
    _context = getServletContext();
    //------ read configuration files ------
    String _appPath = _realPath = _context.getRealPath("/WEB-INF"+_sep+"classes");
    //for preview, read the configuration from the design file path
    if (forPreview) _appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""),null);
    // Reads mrc_servlet_config.xml from the class path and M00035p.xml from _appPath. doGet aborts
    // with a 500 when _appConfig.errorMsg is set afterwards.
    _appConfig =getConfiguration(_apptype,_realPath,"mrc_servlet_config.xml", true,_appPath,_appName+"p.xml",true);
    //------ set myapp attributes ------
    setAppAttr();
    //------ initialization ------
    boolean has_lov11 = false;
    // setAppAttr must run first, because initialization receives a configuration whose tables,
    // joins and theAppFields were set just above.
    initialization(_appConfig,has_lov11,false);
    log.info("initialization of "+_appName+" completed.");
  } //appInit

/** entry of this servlet's invocation(runtime). */
  public void doPost(HttpServletRequest req,HttpServletResponse res)
    throws ServletException,IOException
  {
    // POST and GET take the same path, so form posts and links share all logic below.
    doGet(req,res);
  } //doPost

/** entry of this servlet's invocation(runtime). */
  public void doGet(HttpServletRequest request,HttpServletResponse response)
    throws ServletException,IOException
  {
    //------ Initialization ------
    appInit(request,response);
    log.info("=====> "+_library+"/"+_appName+" starts...");
    //------ Check if there is error in initialization ------
    if(_appConfig.errorMsg!=null)
    {
      // Stops before any Page is built, because the Page constructor reads _appConfig.messages and
      // dbtype.
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
      return;
    }
    //------ Retrieval part ------
    Page retPage = new Page(this,request,response,11);
    retPage.getActionBySession1(request,firstimeload);//get action from page
    retPage.setProperties(request,response);
    //------ set system values from request ------
    setSystemValues(retPage.request,retPage.myAppFields);
    //------ check login ------
    if (retPage.tryToLogin(request,response,retPage)) return;
    //------run Retrieval ------
    MyRetrieval ret = new MyRetrieval();
    //----Ajax, go to initQuery----
    if (retPage.requestType==Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped)
    {
      // An Ajax dropdown request is answered by the retrieval alone, before any maintenance Page
      // exists.
      ret.doRetireval(retPage,null);return;
    }
    //------ Maintenance part ------
    Page mntPage = new Page(this,request,response,10);
    // The maintenance page reads its action through getActionBySession, while the list page uses
    // getActionBySession1, so each keeps its own session state.
    mntPage.getActionBySession(request,firstimeload);//get action from page
    mntPage.setProperties(request,response);
    //------run Maintenance ------
    MyMaintainer mnt = new MyMaintainer();
      //------- CASE: Maintenance only -------
      if (retPage.work_with == 0)
      {
        // Without a list page, the maintenance template M00035m.html is the skeleton, and makepage
        // true makes doHTML send it.
        mntPage.pageName1 = _appName+"m.html"; //no list page, use M page as skeleton
        mnt.doMaintainer(mntPage,true);
      }//--------- End of CASE: Maintenance only --------
      //------- CASE: work_with 1 -------
      else if (retPage.work_with == 1)
      {
        //refresh list page
        if (mntPage.action==55||mntPage.action_mode!=null)
        {
          // A maintenance request that arrives as the very first call after a load is not
          // processed. The browser is sent back to the bare servlet URL instead.
          if (firstimeload)
          {
            MrcMethod.redirectTo(response,_library+"."+_appName+"s",null,null);
            return;
          }
          else
          {
            // Action 9 tells the list to refresh. With it, setConstantCalcs skips reading the
            // request and doRetHTML does not save list values to the session.
            retPage.action=9;
            retPage.setRefreshProperties();
          }
        }
        // The maintainer runs first without sending a page. The retrieval then embeds
        // mntPage.pageDataTree under "maintainer" and sends one combined page.
        mnt.doMaintainer(mntPage,false);
        ret.doRetireval(retPage,mntPage);
      }//--------- End of CASE: work_with 1 -------
      //--------- CASE: work_with 2 --------
      else if (retPage.work_with == 2)
      {
        // In this mode a request shows either the maintenance page or the list, never both.
        if (mntPage.action==55 || mntPage.action_mode!=null)
        {
          if (firstimeload)
          {
            MrcMethod.redirectTo(response,_library+"."+_appName+"s",null,null);
            return;
          }
          // makepage is false only for action 55. In that case doHTML sends a page only if a
          // runtime message appears; otherwise init_Query_Update usually redirects to the
          // refreshed list.
          mnt.doMaintainer(mntPage,mntPage.action!=55);
        }
        else ret.doRetireval(retPage,mntPage);
      }//--------- End of CASE: work_with 2 --------
      //--------- CASE: work_with 3 --------
      else if (retPage.work_with == 3)
      {
        // List-only mode: no maintenance page takes part in rendering.
        ret.doRetireval(retPage,null);
      }//--------- End of CASE: work_with 3 --------
    //------ reset _firstimeload ------
    if (firstimeload) firstimeload=false;
  } //doGet

  /**---------------------------------------------------
  * class MyRetrieval
  */
  class MyRetrieval
  {

    public MyRetrieval(){} //MyRetrieval

    //--------------------
    // Method doRetireval
    //--------------------
    void doRetireval(Page retPage,Page mntPage)
    {
      //------ Filter and preset input reset ------
      if (!retResetNew(retPage))
      {//no input error & no authority error
        // The query runs only when input and security checks passed. Otherwise the page is still
        // rendered with its message.
        init_Query(retPage);
      }
      else if (retPage.errMsg.getRuntimemsg().length()==0)
      {
        // When checks failed but no runtime message was set, one is built from every field that
        // has an editError. For example, a FIELD error yields a message starting "Field: ".
        for (int i=0;i<retPage.myAppFields.size();i++)
        {
          AppField fld = (AppField)(retPage.myAppFields.get(i));
          if (fld.editError!=null && fld.editError.length()>0)
          {
            //set runtimemsg by field name
            retPage.errMsg.setRuntimemsg(fld.desc+": "+fld.editError);
          }
        }
      }
      //------ output HTML ------
      doRetHTML(retPage,mntPage);
    } //doRetireval

    //---------------------
    // method retResetNew
    //---------------------
    boolean retResetNew(Page myPage)
    {
      //----- Initialize myPage ------
      myPage.inputOK=true;
      // Nothing in retResetNew clears gotoQuery, so init_Query's not-authorized branch depends on
      // callers elsewhere.
      myPage.gotoQuery=true;//if true, retirval will go ahead
      //----- Get all values from user inputs into myAppFields ------
      if (myPage.action==0)
      {
        // Action 0 means new filter input. Only then are filters reread and checked; other actions
        // keep the previous filter state.
        myPage.get_SetUserInputValues1(0);  //get filter value from user inputs
        // records1 keeps the raw inputs as a one-bean list, which doRetHTML exposes as "link".
        myPage.records1=myPage.setFieldToRecord(myPage.myAppFields,1);//save a copy of the filter
        myPage.filterRecord1=myPage.setFilterToRecord(myPage.myAppFields,1);
        // Smart-link checks run first, and the general form check runs only when they pass, so
        // errors from the second check appear only after the first succeeds.
        myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields,myPage.errMsg);
        if(myPage.inputOK)
          myPage.inputOK = _formEditor.check(myPage.myAppFields,myPage.errMsg);
      }
      //------ Validation of AppSecurity
      String appSec = appSec(myPage.request);
      // appSec returns "OK" or a message text. Any other text becomes the runtime message and
      // blocks the query.
      if (!appSec.equals("OK"))
      {
        myPage.errMsg.setRuntimemsg(appSec);
        return true;
      }
      // Returns true when there is an error, which is the opposite of inputOK.
      return (!myPage.inputOK);
    } //retResetNew

    //------------------------------------
    // Method init_Query : get file rcds
    //------------------------------------
    void init_Query(Page myPage)
    {
      // The Retrieval is built from the page, and the finally block destroys it on every exit,
      // including the Ajax return.
      Retrieval rtrvl = new Retrieval(myPage);
      try
      {
        if (myPage.gotoQuery)
        {
          // Filter values move into the database work values only for new filter input. Later page
          // actions reuse whatever the Retrieval gets from the page.
          if (myPage.action==0)
            rtrvl.setFieldDBWorkValue(myPage.myAppFields,2);
          myPage.prepareToStartRetrieval(rtrvl); //get other setting ready, such as filters
          String[][] dataTable = null ;
          // Result 4 loads rows and 5 clears them. Result 6 answers Ajax. Results 0 to 3 and any
          // other value leave myPage.records as they were.
          int result = rtrvl.process();
          switch (result)
          {
            case 0: break;
            case 1: break;
            case 2: break;
            case 3: break;
            case 4: //finished loading with results
              dataTable = rtrvl.getRecords();
              myPage.records = myPage.createRecord(dataTable);
              // A fresh Calcs resets constcalsdone, so constant calculations are read again for
              // the newly created rows before they are pushed into the app fields.
              myPage.calcs = new Calcs(myPage);
              myPage.calcs.doCalcs(myPage.records,0,0,0);
              break;
            case 5: //finished loading but no result
              myPage.records = null;
              break;
            case 6:  //answer the Ajax request and stop here
              // Returning here skips setRecordsToDisplay. doRetHTML later finds ajaxStopped true
              // and writes nothing more, assuming sendBackToAjax set that flag.
              MrcMethod.sendBackToAjax(myPage,rtrvl.getAjaxSet(),0);
              return;
            default:
              break;
          }//--End of switch (result)
        }
        else
        {
          myPage.records=null;
          myPage.authorized=false;
          // All five access settings are set to the same value 2 on the no-authority path.
          myPage.setAccessAbility(2,2,2,2,2);
          myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Exceptions are turned into page messages rather than rethrown, so the list page is still
        // rendered.
        MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Retrieval in init_Query",e);
      }
      finally {rtrvl.destroy(); rtrvl = null;}
      // Copies each bean's _o values into its display values, so the templates show what was read.
      myPage.setRecordsToDisplay(myPage.records);
    } //init_Query

    //----------------------------------------------
    // Method doRetHTML : build and send back the page
    //----------------------------------------------
    void doRetHTML(Page myPage,Page mntPage)
    {
      //------ Output of Ajax request ------
      if (myPage.requestType==Constants.REQ_IS_AJAX_DROPDOWN)
      {
        // Ajax responses bypass the template entirely. Only a request that is not stopped gets the
        // final Ajax reply.
        if (!myPage.ajaxStopped) MrcMethod.sendBackToAjax(myPage,null,1);
        return;
      }
      //------ Output of other types of request ------
      //------get default buttons depently on authority & current status------
      myPage.setButtonView();
      //------ set message ------
      myPage.message = myPage.errMsg.getRuntimemsg();
      //------ set records to be displayed in html ------
      if(myPage.records==null || myPage.records.size()==0)
      {//no record found
        // An empty list keeps the rows loop and table_rows valid for the template.
        myPage.records = new ArrayList();
      }
      //------ Creat data tree for freemarker ------
      myPage.pageDataTree = new HashMap();
      Visitor visitor=getVisitor(myPage.request);
      // A visitor without a login gets an empty user name instead of null.
      visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
      myPage.pageDataTree.put("visitor",visitor);
      myPage.pageDataTree.put("toblank",new EmptyTransform());//transform null to empty string
      int rows = myPage.records.size();
      // Assumes filterRecord1 and records1 each hold at least one bean. retResetNew sets both
      // whenever the action is 0.
      RecordBean searchBean = (RecordBean)myPage.filterRecord1.get(0);
      // The filter and link beans show raw values, while table rows below are formatted by their
      // AppField.
      searchBean.setOption(myPage,false);//no format
      RecordBean slinkBean = (RecordBean)myPage.records1.get(0);
      slinkBean.setOption(myPage,false);//no format
      List RecordBeanList = new ArrayList();
      for (int i=0; i<rows; i++)
      {//for each record
        RecordBean tableBean = (RecordBean)myPage.records.get(i);
        tableBean.setOption(myPage,true);
        RecordBeanList.add(tableBean);
        // With 3 rows, row0 is index 0 and row is index 2. With one row, both point to the same
        // bean.
        if (i==0) myPage.pageDataTree.put("row0",tableBean);
        if (i==rows-1) myPage.pageDataTree.put("row",tableBean);
      }
      myPage.pageDataTree.put("search",searchBean);
      myPage.pageDataTree.put("link",slinkBean);
      // With no rows, "row" falls back to the input bean, so the template can still read field
      // values.
      if(rows==0) myPage.pageDataTree.put("row",slinkBean);
      myPage.pageDataTree.put("table_rows",RecordBeanList);
      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(myPage.pageDataTree,myPage.request,2,null);
      myPage.pageDataTree.put("page",myPage);
      if (mntPage!=null)
      {//set refresh properties
        // The maintenance debug and caught messages are copied in before the two pages start
        // sharing one MrcMsg, so errors from both sides reach one page.
        myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
        myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
        mntPage.errMsg = myPage.errMsg;
        myPage.pageDataTree.put("maintainer",mntPage.pageDataTree);
    }
      //------ Deal with Macro transformation and output ------
      PageMaker pageMaker = new PageMaker(myPage,mntPage,myPage.pageDataTree);
      String userSkeleton = _skeleton;
      // A page-specific template name, when not blank, overrides the configured skeleton.
      if (myPage.pageName!=null && myPage.pageName.trim().length()>0) userSkeleton = myPage.pageName;
      StringWriter writer = new StringWriter();
      String path = (getServletContext()).getRealPath("");
      // The preview argument is 2 when the configuration was just reloaded and the page has
      // preview 0. Otherwise it is the page's own value; for example, preview 1 stays 1.
      pageMaker.makePage(myPage,myPage.pageDataTree,_library,userSkeleton,getClass(),writer,path,reloaded&&myPage.preview==0?2:myPage.preview);
      try
      {//send out page as html stream
        StringBuffer htmlstrbuf = writer.getBuffer();
        // A failed write is only printed. The finally block still calls cleanup with "M" on every
        // path.
        Utils.sendPage(htmlstrbuf.toString(),myPage.request, myPage.response,getServletContext(),myPage.debug);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      finally
      {
        cleanup(myPage.request, myPage.response,"M");
      }//---End of try:Define html and send out page---
      // Refresh requests (action 9) do not overwrite the list values stored in the session.
      if(myPage.action!=9) myPage.putValuesToSession1();
    } //doRetHTML
  } //class MyRetrieval

  /**--------------------------------------------------------------<br>
  * class MyMaintainer
  */
  class MyMaintainer
  {
    /**
     * Set on each doMaintainer call. doHTML turns it on when a runtime message exists.
     */
    private boolean makepage;

    public MyMaintainer(){} //MyMaintainer

    //----------------------
    // method doMaintainer
    //----------------------
    void doMaintainer(Page myPage, boolean makepage)
    {
      this.makepage = makepage;
      boolean hasErrMsg = false;
      // One row per maintenance page, so getBlankRecords creates a single blank bean.
      myPage.max_rows=1;
      try
      {
        if (myPage.action_mode==null)
        {//no records selected, new or cancel
          // With no selection, the button pressed decides the action, defaulting to 0.
          myPage.action = ActionButton.getAction(myPage.request, 0);
        }
        else if (myPage.action_mode.charAt(1)=='_' || myPage.isSLink==1)
        {//user entry or smartLink
          // A mode whose second character is '_', or a smart link, always starts as action 0,
          // which triggers input validation in resetNew.
          myPage.action = 0;
        }
        else
        {//selection form list
          // For a record picked from the list, the button decides the action, defaulting to 55.
          // Action 3 is kept as is.
          if (myPage.action != 3) myPage.action = ActionButton.getAction(myPage.request, 55);
        }
        // The one-step paths below run only when one_step is set, a mode starting with a letter is
        // selected, and the action is not 3. Every other case takes a single validate-and-process
        // pass.
        if (!myPage.one_step || myPage.action_mode==null || myPage.action_mode.charAt(1)=='_' || myPage.action==3)
        {
          hasErrMsg = resetNew(myPage);
          if (!hasErrMsg) init_Query_Update(myPage);
        }
        else
        {
          char mode = myPage.action_mode.charAt(0);
          if (mode=='A' || mode=='a')
          {
            // A mode starting with 'A' or 'a' becomes "AUR" with action 55 and is processed in a
            // single pass.
            myPage.action_mode="AUR";
            myPage.action = 55;
            hasErrMsg = resetNew(myPage);
            if (!hasErrMsg) init_Query_Update(myPage);
          }
          else
          {
            // Any other mode letter first reads the record as mode+"VK" with action 0. For
            // example, a mode starting with 'C' becomes "CVK" and then "CUR".
            myPage.action_mode=mode+"VK";
            myPage.action = 0;
            hasErrMsg = resetNew(myPage);
            if (!hasErrMsg)
            {
              init_Query_Update(myPage);
              // init_Query_Update sets records back to the records1 object when nothing was read,
              // so comparing identity tells whether the read found a record before the update pass
              // runs.
              if (myPage.records != null && myPage.records != myPage.records1)
              {
                myPage.action_mode=mode+"UR";
                myPage.action = 55;
                hasErrMsg = resetNew(myPage);
                if (!hasErrMsg) init_Query_Update(myPage);
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Any exception is treated like an input error, so the user's input is shown again with a
        // message.
        hasErrMsg = true;
        MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in doMaintainer",e);
      }
      finally
      {
        // After tryToRedirect has answered, the response must not be written again.
        if(!myPage.redirected)
        {
          if (hasErrMsg){//user inputs during maintainer
            // Field edit errors are copied into the input bean, and that bean becomes the
            // displayed record, so the form shows what the user typed.
            myPage.setUserInputErrMsg(myPage,(RecordBean)myPage.records1.get(0));
            myPage.records=myPage.records1; //since retrieval will overwrite records,
            if (myPage.errMsg.getRuntimemsg().length()==0)
              myPage.errMsg.setRuntimemsg("invalid-input-found","Invalid Input Found");
          }
          // doHTML has its own catch because it runs inside finally, and an exception there would
          // otherwise replace the earlier one.
          try {doHTML(myPage);}
          catch (Exception e)
          {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in doHTML",e);
          }
        }
      }//end of finally
    } //doMaintainer

    //-------------------------------------------
    // method resetNew
    //  Return true if there is error message
    //  caused by input, pre-input, or security.
    //-------------------------------------------
    boolean resetNew(Page myPage)
    {
      //------Transform user input form myAppFields to records------
      myPage.prepareToStartMaintainer();
      //------To save effort, set field value to records first ------
      int counter = myPage.get_SetUserInputValues();
      // Keeps the user's input as a one-bean list. Many later paths fall back to it as the
      // displayed record.
      myPage.records1=myPage.setFieldToRecord(myPage.myAppFields,1); //save a copy of input values
      //------ check if any invalid inputs ------
      myPage.inputOK=true;
      myPage.gotoQuery=true;  //if inputs valid, goto update records!
      // Validation happens only for action 0 or actions above 3. Actions 1 to 3 skip straight to
      // the security check.
      if (myPage.action==0 || myPage.action>3)
      {
        if (myPage.action_mode!=null && !myPage.switch_mode)
        {
          // For modes starting with "A", only "AUR" is validated. The single & runs both key and
          // non-key checks, so errors on both kinds of field are recorded in one pass.
          if (myPage.action_mode.startsWith("A"))
          {
            if (myPage.action_mode.startsWith("AUR")) //user entry
              myPage.inputOK = validityCheck(myPage,true) & validityCheck(myPage,false); //careful about &
          }
          else if (myPage.action_mode.endsWith("VK")||myPage.action_mode.startsWith("D"))
          {
            // Display (VK) and D modes check only the key fields.
            myPage.inputOK = validityCheck(myPage,true);
          }
          else if (myPage.inputOK && counter>0 && myPage.action_mode.endsWith("UR"))
            myPage.inputOK = validityCheck(myPage,false);
        }
        else if (myPage.switch_mode && !myPage.action_mode.startsWith("A"))
        {//in change mode
          // In switch mode, non-key fields are checked only after the keys pass.
          myPage.inputOK = validityCheck(myPage,true);
          if (myPage.inputOK) myPage.inputOK = validityCheck(myPage,false);
        }
      }//End of if (myPage.action==0)
      //------Validation of AppSecurity
      String appSec = appSec(myPage.request);
      // An AppSecurity refusal replaces any other message and counts as an error.
      if (!appSec.equals("OK"))
      {
        myPage.errMsg.setRuntimemsg(appSec);
        return true;
      }
      // Returns true, meaning error, when the page's accessibility check fails.
      return (!myPage.checkAccessibility());
    } //resetNew

    //----------------------
    void init_Query_Update(Page myPage)
    {
      // The finally block destroys the Maintainer on every exit, including the returns inside the
      // switch.
      Maintainer mt = new Maintainer(myPage);
      //------ Retrieve records ------
      try
      {
        if (myPage.gotoQuery)
        {
          if (myPage.action_mode!=null && myPage.action!=3 &&
                (myPage._queryto_update || !myPage.switch_mode))
          {
            // In two-step processing, an "AVK" mode only prepares an empty add form without
            // touching the database.
            if (myPage.one_step || !myPage.action_mode.startsWith("AVK"))
            {
              mt.setFieldDBWorkValue(myPage.myAppFields);
              // Records are set from the inputs before process(), so if it throws, the error page
              // still shows values.
              myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2); //records prepare for error msg follow up
              if (myPage.action>3)
              {
              }
              //------ Get standard records ------
              String[][] dataTable = null;
              int result = mt.process();
              // Keeps a copy of the statement text in sqlStatement.
              myPage.sqlStatement = mt.stmtStr.clone();
              myPage.records = myPage.setFieldToRecord(myPage.myAppFields,2); //records prepare for error msg follow up
              switch (result)
              {
                case 0:
                  // Action 6 runs userMethod1 over the current records after a successful process.
                  if (myPage.action==6)
                    userMethod1(myPage,myPage.records);
                  // The redirect is chosen by the first mode letter. When it happens, the page
                  // must not be rendered.
                  if(mt.tryToRedirect(myPage.action_mode.charAt(0)))
                  {
                    myPage.redirected=true;
                    return;
                  }
                  myPage.actionmode.setAction_Modes(myPage.action,"VK");
                  // In list-with-popup mode, a success sends the browser to the list with
                  // refresh=1, unless debug is 2 or higher.
                  if (myPage.work_with==2 && myPage.debug<2)
                  {
                    String url = _library+"."+_appName+"s?refresh=1";
                    MrcMethod.redirectTo(myPage.response,url.trim(),null,null); //refresh list page
                    return;
                  }
                  dataTable = mt.getRecords();
                  // Passing null as records builds blank records. A successful Maintainer also
                  // clears action_mode, so the default mode is restored.
                  myPage.records = myPage.getInitializedRecords(mt,null,false);
                  break;
                case 1:
                  myPage.actionmode.setAction_Modes(myPage.action,"VK");
                  // Result 1 switches to display mode but keeps the user's input on screen.
                  myPage.records=myPage.records1;
                  break;
                case 2:
                  myPage.records=myPage.records1;
                  break;
                case 3:
                  mt.action=0; //reset maintainer action
                  myPage.action=0;
                  if(mt.process()!=4) break;
                  //falls through when the second process() returns 4
                case 4:
                  dataTable = mt.getRecords();
                  // Rows returned by the Maintainer get constant calculations and are pushed into
                  // the app fields through a fresh Calcs.
                  myPage.records = myPage.createRecord(dataTable);
                  myPage.calcs = new Calcs(myPage);
                  myPage.calcs.doCalcs(myPage.records,0,0,0);
                  break;
                case 5:
                  myPage.records=myPage.records1;
                  break;
                default:
                  break;
              }//end of switch(result)
            }
            else
            {
              myPage.records = myPage.getInitializedRecords(mt,myPage.records1,false);
            }
          }
          else
          {
            myPage.records=myPage.getInitializedRecords(mt,myPage.records1,false);
          }
        }
        else
        {//no authority
          myPage.records=myPage.records1;
          myPage.authorized=false;
          myPage.setAccessAbility(2,2,2,2,2);
          myPage.errMsg.setRuntimemsg("not-authorized-view","Not authorized to view this page");
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
        MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer in init_Query_Update",e);
        // On failure in work_with 2, the list is refreshed unless debugging. The return skips
        // setRecordsToDisplay, but finally still destroys mt.
        if(myPage.work_with==2 && myPage.debug<2)
        {
          String url = _library+"."+_appName+"s?refresh=1";
          MrcMethod.redirectTo(myPage.response,url.trim(),null,null); //refresh list page
          return;
        }
      }
      finally {mt.destroy();mt=null;}
      myPage.setRecordsToDisplay(myPage.records);
    } //init_Query_Update

    boolean validityCheck(Page myPage,boolean keyOnly)
    {
      boolean inputOK=true;
      // Key and non-key checks are kept separate so that callers can check keys alone, for example
      // in display mode.
      if (keyOnly)
      {//check keys if has any
        inputOK = _formEditor.checkKeys(myPage.myAppFields,myPage.errMsg);
      }
      else
      {//non-key fields
        inputOK = _formEditor.checkNonKeys(myPage.myAppFields,myPage.errMsg);
      }
      //last check: check upload files
      if(inputOK)
        inputOK = _formEditor.checkUpload(myPage,keyOnly);
      return inputOK;
    }

    //---------------------
    //  Method to asemble html page
    //----------------------
    void doHTML(Page myPage)
    {
      //------Check if there is an message ------
      myPage.message = myPage.errMsg.getRuntimemsg();
      // Any runtime message forces the page out even when the caller asked for no page, so errors
      // are never silently dropped.
      if (myPage.message!=null && myPage.message.length()>0) makepage=true;
      if(myPage.records==null||myPage.records.size()==0)
      {//no record found
        // With nothing to show, the mode moves to its update form with VK, and the user's input is
        // displayed instead.
        myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode),"VK");
        myPage.records=myPage.records1; //user input, no record found
      }
      //------Creat data tree for freemarker------
      myPage.pageDataTree = new HashMap();
      Visitor visitor=getVisitor(myPage.request);
      visitor.setUser(visitor.getLoginUser()==null?"":visitor.getLoginUser());
      myPage.pageDataTree.put("visitor",visitor);
      myPage.pageDataTree.put("toblank",new EmptyTransform());//transform null to empty string
      int rows = myPage.records.size();
      // records1 normally supplies a bean. The empty bean with index 0 covers an empty list.
      RecordBean outputrcdbean = rows>0? (RecordBean)myPage.records.get(0):new RecordBean(0,myPage.action_mode);//empty rcd
      // Formatting is turned off when there is a runtime error, so values appear exactly as
      // entered.
      outputrcdbean.setOption(myPage,myPage.errMsg.hasRuntimeErr?false:true);
      myPage.pageDataTree.put("row",outputrcdbean);
      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(myPage.pageDataTree,myPage.request,2,null);
      myPage.pageDataTree.put("page",myPage);
      if(makepage)
      {//Deal with Macro transformation and output
        PageMaker pageMaker = new PageMaker(myPage,myPage.pageDataTree);
        String userSkeleton = _skeleton;
        if (myPage.pageName1!=null && myPage.pageName1.trim().length()>0) userSkeleton = myPage.pageName1;
        StringWriter writer = new StringWriter();
        String path = (getServletContext()).getRealPath("");
        // The return value is an error text. Together with empty output, it produces a 500 instead
        // of a blank page.
        String msg = pageMaker.makePage(myPage.pageDataTree,_library,userSkeleton,getClass(),writer,path,reloaded&&myPage.preview==0?2:myPage.preview);
        try
        {
          if (msg!=null && writer.toString().length()==0) //error
          {
            myPage.response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
            return;
          }
          StringBuffer htmlstrbuf = writer.getBuffer();
          // In work_with 1 the maintainer page is not sent here. The retrieval sends the combined
          // page.
          if(myPage.work_with!=1)
           Utils.sendPage(htmlstrbuf.toString(),myPage.request,myPage.response,getServletContext(),myPage.debug);
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        finally
        {
          cleanup(myPage.request,myPage.response,"M");
        }
      }
      // Only actions outside 1 to 3 store the maintenance values in the session.
      if(myPage.action<1 || myPage.action>3)myPage.putValuesToSession();
    } //doHTML
  } //class MyMaintainer

  /**---------------------------------------------------------<br>
  * Method setSystemValues(set values from user input(filter) to myAppFields<br>
  * @param req             HttpServletRequest<br>
  * @param appfields       appfields<br>
  */
  void setSystemValues(HttpServletRequest req,List appfields)
  {
    com.dalvalix.common.CalcUtil util = new com.dalvalix.common.CalcUtil();
    String val = "";
    //------ Input System Fields ------
    val = Util.getRequestParam(req, "CALCULA001","");
    CalcSystemValue.setValueMnt(appfields,"CALCULA001",val);
    val = Util.getRequestParam(req, "CALCULA002","");
    CalcSystemValue.setValueMnt(appfields,"CALCULA002",val);
  } //setSystemValues

  //--------------------------------------------
  // class RecordBean(JavaBean with Indexed Properties)
  //--------------------------------------------
  public static class RecordBean extends SimpleBeanInfo implements Cloneable
  {
    private int rcdindex;
    private String actionMode;
    /**
     * Each of the six fields has five members: rls_ and val_ from the filter, the display value,
     * msg for its edit error, and _o for the value read or entered. setRecordsToDisplay copies _o
     * into the display value.
     */
    private String rls_FIELD;
    private String val_FIELD;
    private String FIELD; //values, after formatting
    private String msgFIELD; //message
    private String FIELD_o; //original values
    private String rls_FIELD1;
    private String val_FIELD1;
    private String FIELD1; //values, after formatting
    private String msgFIELD1; //message
    private String FIELD1_o; //original values
    private String rls_CALCULA001;
    private String val_CALCULA001;
    private String CALCULA001; //values, after formatting
    private String msgCALCULA001; //message
    private String CALCULA001_o; //original values
    private String rls_CALCULA002;
    private String val_CALCULA002;
    private String CALCULA002; //values, after formatting
    private String msgCALCULA002; //message
    private String CALCULA002_o; //original values
    private String rls_RECRD;
    private String val_RECRD;
    private String RECRD; //values, after formatting
    private String msgRECRD; //message
    private String RECRD_o; //original values
    private String rls_FILNM;
    private String val_FILNM;
    private String FILNM; //values, after formatting
    private String msgFILNM; //message
    private String FILNM_o; //original values
    /**
     * Both are set by setOption. Every formatted getter reads myPage.myAppFields, so setOption
     * must be called before the template reads val_ or display values.
     */
    Page myPage;
    boolean doformat;

    //------Constructor------
    public RecordBean(){}//RecordBean

    //------Constructor------
    public RecordBean(int rcdindex, String actionMode)
    {
      this.rcdindex = rcdindex;
      this.actionMode = actionMode;
    }//RecordBean

    //------ Non-Indexed Properties------
    public void setRcdindex(int index)
    {
      rcdindex = index;
    }//setRcdindex
    public int getRcdindex()
    {
      return rcdindex;
    }//getRcdindex
    //------ one-based row index ------
    public int getRcdindex1()
    {
      // Lets templates number rows from 1. For example, a bean with rcdindex 0 shows 1.
      return rcdindex+1;
    }//getRcdindex1

    //------ Non-Indexed Properties------
    public void setActionMode(String mode)
    {
      actionMode = mode;
    }//setActionMode
    public String getActionMode()
    {
      return actionMode;
    }//getActionMode

    //------ Indexed Properties ------
    public String getRls_FIELD(){return rls_FIELD;} //getRls_FIELD()
    /**
     * rls_ setters turn null into "", but their getters return the field unchanged, so an unset
     * value reads as null.
     */
    public void setRls_FIELD(String value) {rls_FIELD = value==null?"":value;}//setRls_FIELD()
    /**
     * Filter and display getters pass through getFormatedValue, while msg and _o getters only map
     * null to "".
     */
    public String getVal_FIELD() {return getFormatedValue("FIELD",val_FIELD,true);}
    public void setVal_FIELD(String value){val_FIELD=beanGet(value);}
    public String getFIELD() {return getFormatedValue("FIELD",FIELD,false);}
    public void setFIELD(String value) {FIELD=beanGet(value);}
    public String getMsgFIELD() {return (beanGet(msgFIELD));}//getMsgFIELD()
    public void setMsgFIELD(String value) {msgFIELD=beanGet(value);}//setMsgFIELD()
    public String getFIELD_o() {return (beanGet(FIELD_o));}//getFIELD_o()
    public void setFIELD_o(String value) {FIELD_o=beanGet(value);}//setFIELD_o()
    public String getRls_FIELD1(){return rls_FIELD1;} //getRls_FIELD1()
    public void setRls_FIELD1(String value) {rls_FIELD1 = value==null?"":value;}//setRls_FIELD1()
    public String getVal_FIELD1() {return getFormatedValue("FIELD1",val_FIELD1,true);}
    public void setVal_FIELD1(String value){val_FIELD1=beanGet(value);}
    public String getFIELD1() {return getFormatedValue("FIELD1",FIELD1,false);}
    public void setFIELD1(String value) {FIELD1=beanGet(value);}
    public String getMsgFIELD1() {return (beanGet(msgFIELD1));}//getMsgFIELD1()
    public void setMsgFIELD1(String value) {msgFIELD1=beanGet(value);}//setMsgFIELD1()
    public String getFIELD1_o() {return (beanGet(FIELD1_o));}//getFIELD1_o()
    public void setFIELD1_o(String value) {FIELD1_o=beanGet(value);}//setFIELD1_o()
    public String getRls_CALCULA001(){return rls_CALCULA001;} //getRls_CALCULA001()
    public void setRls_CALCULA001(String value) {rls_CALCULA001 = value==null?"":value;}//setRls_CALCULA001()
    public String getVal_CALCULA001() {return getFormatedValue("CALCULA001",val_CALCULA001,true);}
    public void setVal_CALCULA001(String value){val_CALCULA001=beanGet(value);}
    public String getCALCULA001() {return getFormatedValue("CALCULA001",CALCULA001,false);}
    public void setCALCULA001(String value) {CALCULA001=beanGet(value);}
    public String getMsgCALCULA001() {return (beanGet(msgCALCULA001));}//getMsgCALCULA001()
    public void setMsgCALCULA001(String value) {msgCALCULA001=beanGet(value);}//setMsgCALCULA001()
    public String getCALCULA001_o() {return (beanGet(CALCULA001_o));}//getCALCULA001_o()
    public void setCALCULA001_o(String value) {CALCULA001_o=beanGet(value);}//setCALCULA001_o()
    public String getRls_CALCULA002(){return rls_CALCULA002;} //getRls_CALCULA002()
    public void setRls_CALCULA002(String value) {rls_CALCULA002 = value==null?"":value;}//setRls_CALCULA002()
    public String getVal_CALCULA002() {return getFormatedValue("CALCULA002",val_CALCULA002,true);}
    public void setVal_CALCULA002(String value){val_CALCULA002=beanGet(value);}
    public String getCALCULA002() {return getFormatedValue("CALCULA002",CALCULA002,false);}
    public void setCALCULA002(String value) {CALCULA002=beanGet(value);}
    public String getMsgCALCULA002() {return (beanGet(msgCALCULA002));}//getMsgCALCULA002()
    public void setMsgCALCULA002(String value) {msgCALCULA002=beanGet(value);}//setMsgCALCULA002()
    public String getCALCULA002_o() {return (beanGet(CALCULA002_o));}//getCALCULA002_o()
    public void setCALCULA002_o(String value) {CALCULA002_o=beanGet(value);}//setCALCULA002_o()
    public String getRls_RECRD(){return rls_RECRD;} //getRls_RECRD()
    public void setRls_RECRD(String value) {rls_RECRD = value==null?"":value;}//setRls_RECRD()
    public String getVal_RECRD() {return getFormatedValue("RECRD",val_RECRD,true);}
    public void setVal_RECRD(String value){val_RECRD=beanGet(value);}
    public String getRECRD() {return getFormatedValue("RECRD",RECRD,false);}
    public void setRECRD(String value) {RECRD=beanGet(value);}
    public String getMsgRECRD() {return (beanGet(msgRECRD));}//getMsgRECRD()
    public void setMsgRECRD(String value) {msgRECRD=beanGet(value);}//setMsgRECRD()
    public String getRECRD_o() {return (beanGet(RECRD_o));}//getRECRD_o()
    public void setRECRD_o(String value) {RECRD_o=beanGet(value);}//setRECRD_o()
    public String getRls_FILNM(){return rls_FILNM;} //getRls_FILNM()
    public void setRls_FILNM(String value) {rls_FILNM = value==null?"":value;}//setRls_FILNM()
    public String getVal_FILNM() {return getFormatedValue("FILNM",val_FILNM,true);}
    public void setVal_FILNM(String value){val_FILNM=beanGet(value);}
    public String getFILNM() {return getFormatedValue("FILNM",FILNM,false);}
    public void setFILNM(String value) {FILNM=beanGet(value);}
    public String getMsgFILNM() {return (beanGet(msgFILNM));}//getMsgFILNM()
    public void setMsgFILNM(String value) {msgFILNM=beanGet(value);}//setMsgFILNM()
    public String getFILNM_o() {return (beanGet(FILNM_o));}//getFILNM_o()
    public void setFILNM_o(String value) {FILNM_o=beanGet(value);}//setFILNM_o()

    //------ General get String method ------
    String beanGet(String value)
    {
      // Turns null into "" so templates never receive null from these setters and getters.
      return value==null?"":value;
    } //beanGet

    //------ Final definition of all indexed properties ------
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
      try
      {
        // The template sees exactly these properties. rcdindex1 shares the setter setRcdindex, so
        // writing it sets the zero-based index.
        PropertyDescriptor[] pd = {//------New PropertyDescriptor-----
                                    new PropertyDescriptor("rcdindex",getClass(), "getRcdindex","setRcdindex")
                                   ,new PropertyDescriptor("rcdindex1",getClass(), "getRcdindex1","setRcdindex")
                                    //------New PropertyDescriptor-----
                                   ,new PropertyDescriptor("actionMode",getClass(), "getActionMode","setActionMode")
                                    //------ PropertyDescriptor for  FIELD-----
                                   ,new PropertyDescriptor("rls_FIELD",getClass(), "getRls_FIELD","setRls_FIELD")
                                   ,new PropertyDescriptor("val_FIELD",getClass(), "getVal_FIELD","setVal_FIELD")
                                   ,new PropertyDescriptor("FIELD",getClass(), "getFIELD","setFIELD")
                                   ,new PropertyDescriptor("FIELD_o",getClass(), "getFIELD_o","setFIELD_o")
                                   ,new PropertyDescriptor("msgFIELD",getClass(), "getMsgFIELD","setMsgFIELD")
                                    //------ PropertyDescriptor for  FIELD1-----
                                   ,new PropertyDescriptor("rls_FIELD1",getClass(), "getRls_FIELD1","setRls_FIELD1")
                                   ,new PropertyDescriptor("val_FIELD1",getClass(), "getVal_FIELD1","setVal_FIELD1")
                                   ,new PropertyDescriptor("FIELD1",getClass(), "getFIELD1","setFIELD1")
                                   ,new PropertyDescriptor("FIELD1_o",getClass(), "getFIELD1_o","setFIELD1_o")
                                   ,new PropertyDescriptor("msgFIELD1",getClass(), "getMsgFIELD1","setMsgFIELD1")
                                    //------ PropertyDescriptor for  Current Field-----
                                   ,new PropertyDescriptor("rls_CALCULA001",getClass(), "getRls_CALCULA001","setRls_CALCULA001")
                                   ,new PropertyDescriptor("val_CALCULA001",getClass(), "getVal_CALCULA001","setVal_CALCULA001")
                                   ,new PropertyDescriptor("CALCULA001",getClass(), "getCALCULA001","setCALCULA001")
                                   ,new PropertyDescriptor("CALCULA001_o",getClass(), "getCALCULA001_o","setCALCULA001_o")
                                   ,new PropertyDescriptor("msgCALCULA001",getClass(), "getMsgCALCULA001","setMsgCALCULA001")
                                    //------ PropertyDescriptor for  TABLE-----
                                   ,new PropertyDescriptor("rls_CALCULA002",getClass(), "getRls_CALCULA002","setRls_CALCULA002")
                                   ,new PropertyDescriptor("val_CALCULA002",getClass(), "getVal_CALCULA002","setVal_CALCULA002")
                                   ,new PropertyDescriptor("CALCULA002",getClass(), "getCALCULA002","setCALCULA002")
                                   ,new PropertyDescriptor("CALCULA002_o",getClass(), "getCALCULA002_o","setCALCULA002_o")
                                   ,new PropertyDescriptor("msgCALCULA002",getClass(), "getMsgCALCULA002","setMsgCALCULA002")
                                    //------ PropertyDescriptor for  Record Format-----
                                   ,new PropertyDescriptor("rls_RECRD",getClass(), "getRls_RECRD","setRls_RECRD")
                                   ,new PropertyDescriptor("val_RECRD",getClass(), "getVal_RECRD","setVal_RECRD")
                                   ,new PropertyDescriptor("RECRD",getClass(), "getRECRD","setRECRD")
                                   ,new PropertyDescriptor("RECRD_o",getClass(), "getRECRD_o","setRECRD_o")
                                   ,new PropertyDescriptor("msgRECRD",getClass(), "getMsgRECRD","setMsgRECRD")
                                    //------ PropertyDescriptor for  File Name-----
                                   ,new PropertyDescriptor("rls_FILNM",getClass(), "getRls_FILNM","setRls_FILNM")
                                   ,new PropertyDescriptor("val_FILNM",getClass(), "getVal_FILNM","setVal_FILNM")
                                   ,new PropertyDescriptor("FILNM",getClass(), "getFILNM","setFILNM")
                                   ,new PropertyDescriptor("FILNM_o",getClass(), "getFILNM_o","setFILNM_o")
                                   ,new PropertyDescriptor("msgFILNM",getClass(), "getMsgFILNM","setMsgFILNM")
                                  };
        return pd;
      } //End of try
      catch(IntrospectionException e)
      {
        // A descriptor naming a missing method fails here as an Error rather than a checked
        // exception.
        throw new Error(e.toString());
      }//IntrospectionException
    } //getPropertyDescriptors

    //-------------------------------------
    //set option of formating
    //-------------------------------------
    void setOption(Page myPage,boolean doformat)
    {
      this.myPage=myPage;
      this.doformat=doformat;
    }
    //-------------------------------------
    //format the value when formatting is on
    //-------------------------------------
    String getFormatedValue(String fldname,String valstr,boolean isfiltervalue)
    {
      // The field is looked up by name. The formatter receives that AppField only when doformat is
      // true.
      AppField fld = MrcMethod.getFieldByName(myPage.myAppFields,fldname);
      valstr = doformat?MrcDataFormator.format(valstr,fld):valstr;
      return valstr;
    }//End of getFormatedValue

    //-------------------------------------
    // Clone
    //-------------------------------------
    @Override
    public Object clone()
    {
      try
      {
        // Object.clone makes a shallow copy, so the copy shares the same myPage reference.
        return (RecordBean)super.clone();
      } //End of try
      catch(CloneNotSupportedException e)
      {
        throw new InternalError(e.toString());
      } //CloneNotSupportedException
    } //clone

  }//Class RecordBean

  /***************************************************
  * Class Page<br>
  ***************************************************/
  public class Page extends MrcPage
  {
    Calcs calcs=null;

    /**
     * Each request gets new field definitions, a new message holder and a new Calcs.
     * request.getSession() creates a session when none exists.
     */
    public Page(M00035s app, HttpServletRequest request, HttpServletResponse response,int app_type)
    {
      this.app=app;
      this.request=request;
      this.response=response;
      session = request.getSession();
      userName = app.getVisitor(request).getLoginUser();
      appName=app._appName;
      errMsg = new MrcMsg(app._library,app._appName,app._appConfig.messages,app._appConfig.dbtype);
      this.app_type=app_type;
      myAppFields = appFields(); //initialize myAppFields
      actionmode = new ActionMode(this);
      calcs = new Calcs(this);
    }//Page

    public List appFields()
    {
      return getInitAppFields(this.app_type);
    }//appFields

    //init the records
    List getBlankRecords(int num)
    {
      List rcdls = new ArrayList(); //Initialize records
      // Beans are numbered from 0 and take the page's current action mode.
      for(int i=0;i<num;i++) rcdls.add(new RecordBean(i,action_mode));
      return rcdls;
     } //getBlankRecords

    //init the records
      List getInitializedRecords(Maintainer mt,List rcd,boolean forInput)
      {
        char initMode = 'A';
        // A successful Maintainer clears the mode, so the page returns to its default mode.
        // Otherwise the mode moves to its update form with VK.
        if (mt.successful) action_mode = null;
        if (action_mode==null)
        {//from new or cancel
          actionmode.setDefaultAction_Modes(default_mode);
          initMode = default_mode.charAt(0);
        }
        else
        {
          actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode),"VK");
          initMode = action_mode.charAt(0);
        }
        action_mode = actionmode.action_mode;
        // Without given records, max_rows blank beans are created. doMaintainer sets max_rows to 1
        // before calling.
        if (rcd==null) records=getBlankRecords(max_rows);
        else records=rcd;
        if(rcd==null) calcs.doCalcs(records,0,0,0);
        else
        {
          // Given records get a new Calcs so that constants are read again. Blank records reuse
          // the existing one, which may have already read them.
          calcs = new Calcs(this);
          calcs.doCalcs(records,0,0,0);
        }
        // Blank records are pushed into the app fields once more after doCalcs.
        if (rcd==null) setRecordToAppField(records,0);
        return records;
      } //getInitializedRecords

    //----------------------
    // create records
    //----------------------
    public List createRecord(String[][] dataTable)
    {
      List rcd = new ArrayList();
      for (int i=0; i <dataTable.length; i++)
      {
        RecordBean rcdbean = new RecordBean(i,action_mode);
        // Columns 0, 1, 4 and 5 match the fourth AppField argument of FIELD, FIELD1, RECRD and
        // FILNM. Columns 2 and 3 are skipped because Calcs fills the calculated fields.
        rcdbean.setFIELD_o(dataTable[i][0]);
        rcdbean.setFIELD1_o(dataTable[i][1]);
        rcdbean.setRECRD_o(dataTable[i][4]);
        rcdbean.setFILNM_o(dataTable[i][5]);
        rcd.add(rcdbean);
      }
      return rcd;
    } //createRecord

    //----------------------------------------------------<br>
    // Method setRecordToAppField<br>
    //----------------------------------------------------<br>
    void setRecordToAppField(List rcds,int tovalue)
    {
      if(rcds==null) return;
      int size = rcds.size();
      // Every record writes to the same app fields, so the last record's values remain. For
      // example, with 3 records, the third one's values stay.
      for (int i=0;i<size;i++)
      {
        RecordBean rcdbean = (RecordBean) rcds.get(i);
          MrcMethod.setAppFieldValue(myAppFields,"FIELD",rcdbean.FIELD_o,tovalue);
          MrcMethod.setAppFieldValue(myAppFields,"FIELD1",rcdbean.FIELD1_o,tovalue);
          MrcMethod.setAppFieldValue(myAppFields,"CALCULA001",rcdbean.CALCULA001_o,tovalue);
          MrcMethod.setAppFieldValue(myAppFields,"CALCULA002",rcdbean.CALCULA002_o,tovalue);
          MrcMethod.setAppFieldValue(myAppFields,"RECRD",rcdbean.RECRD_o,tovalue);
          MrcMethod.setAppFieldValue(myAppFields,"FILNM",rcdbean.FILNM_o,tovalue);
      }
    } //setRecordToAppField

    //----------------------------------------------------<br>
    // Method setFieldToRecord : get user inputs into records
    //----------------------------------------------------<br>
    List setFieldToRecord(List fields,int fromvalue)
    {
      // Builds one bean whose display value and _o value both equal the app field's value at index
      // fromvalue.
      RecordBean rcdbean = new RecordBean(0,action_mode);//0 means the 0th row in sfl
      //------ Set Records ------
      rcdbean.setFIELD(MrcMethod.getAppFieldValue(fields,"FIELD",fromvalue));
      rcdbean.setFIELD_o(rcdbean.FIELD);
      rcdbean.setFIELD1(MrcMethod.getAppFieldValue(fields,"FIELD1",fromvalue));
      rcdbean.setFIELD1_o(rcdbean.FIELD1);
      rcdbean.setCALCULA001(MrcMethod.getAppFieldValue(fields,"CALCULA001",fromvalue));
      rcdbean.setCALCULA001_o(rcdbean.CALCULA001);
      rcdbean.setCALCULA002(MrcMethod.getAppFieldValue(fields,"CALCULA002",fromvalue));
      rcdbean.setCALCULA002_o(rcdbean.CALCULA002);
      rcdbean.setRECRD(MrcMethod.getAppFieldValue(fields,"RECRD",fromvalue));
      rcdbean.setRECRD_o(rcdbean.RECRD);
      rcdbean.setFILNM(MrcMethod.getAppFieldValue(fields,"FILNM",fromvalue));
      rcdbean.setFILNM_o(rcdbean.FILNM);
      //------Add a new record to the record list ------
      List rcd = new ArrayList();
      rcd.add(rcdbean);
      return rcd;
    } // setFieldToRecord

    public void setDropdown(List fields)
    {

    }

    //----------------------------------------------------<br>
    // Method setFilterToRecord : get filter inputs into records
    //----------------------------------------------------<br>
    List setFilterToRecord(List fields,int fromvalue)
    {
      RecordBean rcdbean = new RecordBean(0,null);//0 means the 0th row in sfl
      //------ Set Records ------
      rcdbean.setRls_FIELD(MrcMethod.getAppFieldValue(fields,"FIELD",fromvalue,2));
      rcdbean.setVal_FIELD(MrcMethod.getAppFieldValue(fields,"FIELD",fromvalue,1));
      rcdbean.setFIELD(rcdbean.val_FIELD);
      rcdbean.setFIELD_o(rcdbean.val_FIELD);
      rcdbean.setRls_FIELD1(MrcMethod.getAppFieldValue(fields,"FIELD1",fromvalue,2));
      rcdbean.setVal_FIELD1(MrcMethod.getAppFieldValue(fields,"FIELD1",fromvalue,1));
      rcdbean.setFIELD1(rcdbean.val_FIELD1);
      rcdbean.setFIELD1_o(rcdbean.val_FIELD1);
      rcdbean.setRls_RECRD(MrcMethod.getAppFieldValue(fields,"RECRD",fromvalue,2));
      rcdbean.setVal_RECRD(MrcMethod.getAppFieldValue(fields,"RECRD",fromvalue,1));
      rcdbean.setRECRD(rcdbean.val_RECRD);
      rcdbean.setRECRD_o(rcdbean.val_RECRD);
      rcdbean.setRls_FILNM(MrcMethod.getAppFieldValue(fields,"FILNM",fromvalue,2));
      rcdbean.setVal_FILNM(MrcMethod.getAppFieldValue(fields,"FILNM",fromvalue,1));
      rcdbean.setFILNM(rcdbean.val_FILNM);
      rcdbean.setFILNM_o(rcdbean.val_FILNM);
      //------ Add a new record to the record list ------
      List rcd = new ArrayList();
      rcd.add(rcdbean);
      return rcd;
    } // setFilterToRecord

    //----------------------------------------------------<br>
    // Method setUserInputErrMsg : copy field errors into the record
    //----------------------------------------------------<br>
    void setUserInputErrMsg(Page myPage,RecordBean rcdbean)
    {
      // Each named field must exist in myAppFields, or getFieldByName's result is dereferenced as
      // null.
      rcdbean.setMsgFIELD(MrcMethod.getFieldByName(myAppFields,"FIELD").editError);
      rcdbean.setMsgFIELD1(MrcMethod.getFieldByName(myAppFields,"FIELD1").editError);
      rcdbean.setMsgCALCULA001(MrcMethod.getFieldByName(myAppFields,"CALCULA001").editError);
      rcdbean.setMsgCALCULA002(MrcMethod.getFieldByName(myAppFields,"CALCULA002").editError);
      rcdbean.setMsgRECRD(MrcMethod.getFieldByName(myAppFields,"RECRD").editError);
      rcdbean.setMsgFILNM(MrcMethod.getFieldByName(myAppFields,"FILNM").editError);
    } // setUserInputErrMsg

    //----------------------------------------------------
    void setRecordsToDisplay(List records)
    {
      // A null list is ignored, which covers result 5 of the retrieval.
      if(records==null) return;
      Iterator iter = records.iterator();
      while (iter.hasNext())
      {
        RecordBean rcdbean = (RecordBean)iter.next();
        rcdbean.setFIELD(rcdbean.getFIELD_o());
        rcdbean.setFIELD1(rcdbean.getFIELD1_o());
        rcdbean.setCALCULA001(rcdbean.getCALCULA001_o());
        rcdbean.setCALCULA002(rcdbean.getCALCULA002_o());
        rcdbean.setRECRD(rcdbean.getRECRD_o());
        rcdbean.setFILNM(rcdbean.getFILNM_o());
      }//end of while
    }

  } //class Page

  //------------------------------------------------------
  // Class Calcs
  //  Calculated fields CALCULA001 and CALCULA002 are taken
  //  from the request and copied into each record.
  //------------------------------------------------------
  class Calcs
  {
    Page myPage;
    /**
     * True only for page types 10 and 5, so the retrieval page (type 11) gets false.
     */
    boolean sqlcal_isCalc;//sql calculation?
    /**
     * Makes setConstantCalcs do its work at most once per Calcs object.
     */
    boolean constcalsdone;
    CalcUtil util = new CalcUtil();
    /**
     * Stay "" unless setConstantCalcs reads the request, so skipped reads give every row empty
     * calculated values.
     */
    String CALCULA001= "";
    String CALCULA002= "";

    //------Constructor------
    public Calcs(Page myPage)
    {
      this.myPage=myPage;
      if(myPage.app_type==10||myPage.app_type==5) sqlcal_isCalc= true;
    }//Calcs

    //----------------------------------------------------------------------------
    // Method initCalcs
    //----------------------------------------------------------------------------
    void initCalcs()
    {
    }//initCalcs

    //----------------------------------------------------------------------------
    // Method doCalcs: Calculation sequence:
    //        1. setConstantCalcs()
    //        2. setCalcsToRecord()
    //        3. setRecordToAppField()
    //----------------------------------------------------------------------------
    void doCalcs(List rcd,int flag1, int flag2, int flag3)
    {
      // Each flag set to 0 enables its step. All callers here pass zeros, so every step runs.
      if(flag1==0)
      {
        setConstantCalcs();//Same values for all rows
      }
      if(flag2==0) setCalcsToRecord(rcd); //from Calcs to Record
      myPage.setRecordToAppField(rcd,flag3);//move to _appfields
    }//doCalcs

    //from request parameters to Calcs fields and session
    void setConstantCalcs()
    {
      String calcValStr = "";
      if(constcalsdone) return;
      constcalsdone = true;
      // With _apptype 9, the request is not read for action 9 (refresh), or when a mode is set and
      // the action is 0, 7 or 8.
      if((_apptype==5 && myPage.action_mode!=null && myPage.action!=0) ||
         (_apptype==9 && myPage.action==9) ||
         (_apptype==9 && myPage.action_mode!=null && (myPage.action==0||myPage.action==7||myPage.action==8))) return;
      AppField fld=null;
      // A missing parameter becomes "", and the value is also stored in the session under _prefix
      // plus the field name.
      calcValStr = CALCULA001 = MrcMethod.getParamValue(myPage.request,"CALCULA001","");
      MrcMethod.putValueToSession(myPage.session,_prefix+"CALCULA001",calcValStr);
      calcValStr = CALCULA002 = MrcMethod.getParamValue(myPage.request,"CALCULA002","");
      MrcMethod.putValueToSession(myPage.session,_prefix+"CALCULA002",calcValStr);
    }
    //----------------------------------------------------------------------------
    // Method setCalcsToRecord : setCalcsToRecord
    //----------------------------------------------------------------------------
    void setCalcsToRecord(List records)
    {
      RecordBean row;
      List rcdList=null;
      Iterator iter = records.iterator();
      while(iter.hasNext())
      {
        row = (RecordBean) iter.next();
        rcdList = new ArrayList();
        rcdList.add(row);
        CALCULA001 = CALCULA001+"";
        // The value is escaped with CalcUtil.htmlChar before it becomes each row's _o value. The
        // template shows the escaped text.
        CALCULA001 = util.htmlChar(CALCULA001);
        row.setCALCULA001_o( CALCULA001);
        CALCULA002 = CALCULA002+"";
        CALCULA002 = util.htmlChar(CALCULA002);
        row.setCALCULA002_o( CALCULA002);
      }//end of while row
    }//setCalcsToRecord

    //----------------------------------------------------------------------------
    // Method setCalcsFromRecord
    //----------------------------------------------------------------------------
    void setCalcsFromRecord(List records)
    {
      Iterator iter = records.iterator();
      while(iter.hasNext())
      {
        RecordBean bean = (RecordBean)iter.next();
      }
    }//setCalcsFromRecord
  }//Calcs

/**
 * setAppAttr: set sql files, joins, logicals and app fields.<br>
 */
void setAppAttr()
{
  // T01 is the main table. Its left outer joins reach T02 on FIELD and T03 through T02's RECRD.
  String sqlFile = "GARTANIA.FENNELIN11 T01";
  boolean hasJoinFile = true;
  String sqlJoinType = " left outer join";
  String[] sqlJoinFile = {"GARTANIA.FENNELIN03 T02","GARTANIA.FENNELIN01 T03"};
  String[] sqlJoins = {"T01.FIELD=T02.FIELD ","T02.RECRD=T03.RECRD "};
  String[] logicals = new String[0];
  String []logicalFields = new String[0];
  String[][] sqlWhere = null;
  //------ add join sql files ------
  sqlFiles = new ArrayList();
  sqlFiles.add(0, sqlFile);
  if(hasJoinFile)
  {
    if(sqlJoinFile!=null)
    {
      for(int i=0;i<sqlJoinFile.length;i++)
      {
        // The main table stays at index 0, and the join tables follow in the same order as
        // sqlJoins.
        sqlFiles.add(i+1, sqlJoinFile[i]);
      }
    }
  }
  //------ set sql fields ------
  super.sqlJoinType=sqlJoinType;
  super.sqlJoins=sqlJoins;
  super.sqlWhere=sqlWhere;
  super.logicals=logicals;
  super.logicalFields=logicalFields;
  // theAppFields is built with _apptype 9. Each Page builds its own list with its own page type.
  theAppFields = getInitAppFields(_apptype);
}//setAppAttr

  //--------------------------------------------
    //   Mehtod: return Initial AppFields
    //--------------------------------------------
    List getInitAppFields(int app_type)
    {
      List appflds = new ArrayList();
      AppField fld = null;
      int dbType = _appConfig.dbtype;
    // FIELD
    fld = new AppField(dbType,app_type,1,0,"FIELD","FIELD","Field","","",50,50,"  ","B",""," "," ","",false,"","",false,datetime,_appConfig.rightalign);
    // FIELD is the first key and FIELD1 the second, both ascending.
    fld.setKey(1,"ASC",null,null);//"FIELD" is key field
    appflds.add(fld);
    // FIELD1
    fld = new AppField(dbType,app_type,1,1,"FIELD1","FIELD1","FIELD 1","","",50,50,"  ","B",""," "," ","",false,"","",false,datetime,_appConfig.rightalign);
    fld.setKey(2,"ASC",null,null);//"FIELD1" is key field
    appflds.add(fld);
    // CALCULA001
    fld = new AppField(dbType,app_type,0,2,"CALCULA001","CALCULA001","Current Field","","",99,99,"  ","O",""," "," ","",true,"","",false,datetime,_appConfig.rightalign);
    // Both calculated fields get identical setCalc settings. Their values come from the request
    // through Calcs.
    fld.setCalc(false,false,true,"Regular Calc","cst","N");
    appflds.add(fld);
    // CALCULA002
    fld = new AppField(dbType,app_type,0,3,"CALCULA002","CALCULA002","TABLE","","",50,50,"  ","O",""," "," ","",true,"","",false,datetime,_appConfig.rightalign);
    fld.setCalc(false,false,true,"Regular Calc","cst","N");
    appflds.add(fld);
    // RECRD
    fld = new AppField(dbType,app_type,2,4,"RECRD","RECRD","Record Format","","",50,50,"  ","B",""," "," ","",false,"","",false,datetime,_appConfig.rightalign);
    appflds.add(fld);
    // FILNM
    fld = new AppField(dbType,app_type,3,5,"FILNM","FILNM","File Name","","",50,50,"  ","B",""," "," ","",false,"","",false,datetime,_appConfig.rightalign);
    appflds.add(fld);
    //add a list of logical fields
    addLogicals(appflds);
      return appflds;
    }//end of getInitAppFields

// userMethod1: delete synonyms for the keys of each record
  private boolean userMethod1(Page myPage, List rcdList){return userMethod1(myPage,rcdList,0,null);}

  private boolean userMethod1(Page myPage, List rcdList,int ifunc,String sfunc)
  {
    boolean result = true;
    // A null list counts as success.
    if (rcdList==null) return result;//success
    String[] pName1 = new String[2];
    String[] pName = new String[2];
    String[] pValue = new String[2];
    // One external object serves all records, while each record opens its own connection.
    M00035ExttObj extobj1 = new M00035ExttObj();
    RecordBean rcdbean ;
    Iterator iter = rcdList.iterator();
    while (iter.hasNext())
    {
      rcdbean= (RecordBean)iter.next();
      pName1[0] = "FIELD";
      pName[0] = "FIELD";
      // Both key values come from the _o members, which are never null because of beanGet.
      pValue[0] = rcdbean.getFIELD_o()+"";
    pName1[1] = "FIELD1";
    pName[1] = "FIELD1";
    pValue[1] = rcdbean.getFIELD1_o()+"";
      // The connection comes from the page's data source and is closed in finally whether the call
      // throws or not.
      Connection objconn = MrcConnection.getConnection(myPage.dsName);
      try
      {
        extobj1.deleteSynonym(myPage.getDbType(),myPage.getWorkLib(),myPage.getRequest(),
                                            myPage.getDataSourceName(),objconn,pValue);
      }
      catch(Exception e)
      {
        // Failures are only printed. result is never changed, so the method returns true on every
        // path.
        e.printStackTrace();
      }
      finally
      {
        myPage.colseConnection(objconn,0);
      }//end of finally
      //set values back to the record
      rcdbean.setFIELD_o(pValue[0]);
    rcdbean.setFIELD1_o(pValue[1]);
    }//End of while (iter.hasNext())
    return result;
  }
}
