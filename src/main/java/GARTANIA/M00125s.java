/*
 * Serves one grid maintenance page over a base table joined with two others, driven by doGet. A
 * request first has its parameters copied into a Page and its field definitions. It then passes a
 * user-view and security check and, when a maintenance button was posted, has its edited rows
 * applied through mntAction, which deletes before it updates. Next, the SQL statement kept in the
 * session is rebuilt or reused, and Mapper turns query rows into Field objects. Each row is
 * calculated, reshaped by ExtObjPreformat and formatted, and output renders it through PageMaker.
 * The PageAttrGrid that output rendered is stored in the session under seskeyAttr, and the next
 * maintenance post reads it back as the baseline for its comparison, so each GET must finish
 * before a matching post can be handled.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridMaintainer;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Grid servlet whose identity, session keys and row mapper are set in initApplicationAttributes;
 * everything else is reached from doGet.
 */
public class M00125s extends GridMaintainer
{
   // for logging
   private Logger log = LogManager.getLogger(this.getClass());
   /**
    * Shared helper used by mntAction for audit values and redirects, by every Field display getter
    * through strValue and by Mapper through checkNull; Field and Mapper are inner classes, so they
    * reach it through the enclosing servlet instance.
    */
   private MntUtil mntutil=new MntUtil();

   //============================
   //  doGet()
   // ===========================
   public void doGet(HttpServletRequest request, HttpServletResponse response)
   throws ServletException, IOException
   {
     // set initial values
      log.info("=====> "+_library+"/"+_appName+" starts...");
      // The Page constructor runs setFiles, which reads _appConfigGrid.matching_records from this
      // servlet, so the grid configuration must already be loaded when a request arrives.
      Page attr=new Page();
      // Builds fresh field definitions for this request and copies the Advanced Search rule/value
      // pairs and the plain field values from the request into them.
      List appfields=applyRequestsToAppfields(request, response, attr);

      //========add request validation code in this area==========
      String msg0=getRequests(request, response, attr);
      // A non-null result from getRequests ends the request at this point, before any view,
      // security or query work.
      if (msg0 != null) return;


      HttpSession session = request.getSession();
      ServletContext context=getServletContext();
      // The view is keyed by library, app name and an "s" suffix, which gives "GARTANIA.M00125s"
      // for this page.
      UserDefinedView myView=new UserDefinedView(request, response, context,
                      _library+"."+_appName+"s",getVisitor(request).getLoginUser() );
      int redirected=myView.runUserDefinedView(session);
      // A non-zero result from runUserDefinedView means the view took over the response, so
      // nothing more is written here.
      if(redirected != 0) return;


      //===========================================================
      // this is for F4 Add/Update/Delete. 
      // and appage is returned when form error is found
      // affect varoables in attr here, so put here before "if(attr.requestType != 'S')"
      //=============================================

      //==========================================================
      String appSec=appSec(request, _library, _appName);
      // Only the presence of btn_mnt starts grid maintenance; its value is not checked here.
      String mntAction=Util.getRequestParam(request, "btn_mnt", null);
      // Maintenance runs only when appSec returned exactly "OK" and the request is not a
      // string-type request, so unauthorized users and ajax calls never reach the delete and
      // update steps.
      if (mntAction != null && appSec.equals("OK") && !Constants.stringRequest(attr.requestType)) {
          PageAttrGrid attrmnt=mntAction(request, response);
          // When mntAction found a form error it has already rendered the page with the user's
          // input, so returning here keeps a second page from being written to the same response.
          if (attrmnt.hasFormError) return;
      }

      //==================================
      //      prepare for request types
      //===================================
      if (session.isNew()) attr.isFirstTime=true;

      // set initial values when init parameter is set to 1
      if (attr.init == 1 ) {
          PageMaker.reset();                         // to reload build-in html objects
          loadAppConfig(null,null);    // reload configuration file
      }

      // check to reload objects based on requestType
      checkReload(attr, request);

      // if cannot load configuration
      if (_appConfig.errorMsg != null) {
          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
          return;
      }

      // Ajax dropdown requests return with nothing when the configuration lists no ajax items, and
      // other non-dropdown string requests are answered by doStringRequest; dropdown requests fall
      // through to the normal grid flow.
      if (Constants.stringRequest(attr.requestType)) {
          if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
              return;
          if (!Constants.dropdownRequest(attr.requestType)) {
              doStringRequest(request, response, attr, appfields);
              return;
          }
      }

      // override setting from import
      String isImport=getRequestParam(request, "isimport", null);
      // An import forces the first-time path and clears userAction, so the stored statement is
      // rebuilt from the initial SQL.
      if (isImport != null && isImport.equals("y") ) {
          attr.userAction = 0;
          attr.isFirstTime=true;
      }

      boolean authorized=true;
      // Any appSec value other than "OK" is treated as the denial message shown to the user;
      // authorized=false later keeps the query from running, so the page renders with no rows.
      if (!appSec.equals("OK")) {
          authorized=false;
          attr.setMessage(appSec);
          setImageButtons(attr, 1, 1, 1, 1);
      }

      //===========================
      // process submit requests
      //===========================
      boolean hasError=false;
      SqlStatement sqlstmt=null;
      SqlStatement sqlstmtCopy=null;
      // The builder is chosen by the configured database type and is used for URL, post and
      // order-by changes below.
      SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);

      // First entry from Advanced Search or a URL: sqlstmtCopy is the same object as sqlstmt, so
      // the URL changes made by changeForUrl are also in the statement saved to the session.
      if (attr.isFirstTime) {                    // Enter from Advanced Search or url
         sqlstmt=getInitSql(attr);
         sqlstmtCopy=sqlstmt;
         sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
         session.setAttribute(_sessionKeyForStmt, sqlstmt);
         AppField firstKey=AppField.firstKey(appfields);
         // The initial sort column is the first key field; in appFields RETRN carries key position
         // 1.
         attr.setSort_column(firstKey.name);
      } else {
         // Later requests need the statement saved by an earlier first-time request, because it is
         // cloned straight away.
         sqlstmt=(SqlStatement)session.getAttribute(_sessionKeyForStmt);
         // Working on a clone keeps the posted search changes out of the session copy unless the
         // code below stores the clone explicitly.
         sqlstmtCopy=(SqlStatement)sqlstmt.clone();
         String ajaxFld=null;
         sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
// if change AdvSearch, we will want to re-initialize sql when sqlstmtCopy.hasInput is false
//       set when form open and not opening Return Table when sqlstmt is null
//   When use hide advance search when open, if storedForOrderby is true, may not Advance Search etc.
         if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null &&
              (!sqlstmtCopy.storedForOrderby || getAction(request,99)==0)) {
           // The posted form added no search input, there is no link value and no external SQL, so
           // the stored statement is replaced by a fresh initial one and saved in its place.
           sqlstmtCopy=getInitSql(attr);
           if (getAction(request,99)==0) {}
           session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }

         // check validates the posted field values; on an error the first failing field's message
         // and description are shown, and hasError later skips the query.
         hasError=_formEditor.check(appfields);
         if (hasError) {
             AppField fld=AppField.errorField(appfields);
             attr.setMessage(msgContent(fld.editError, fld.desc));
             setImageButtons(attr, 1, 1, 1, 1);
         }
      }
      // reordering in Grid order input should be added befor back 
      if (attr.reorder != null && attr.reorder.equals("Y")) {
          // changeOrderby rewrites the order-by clause of the working copy and returns the sort
          // direction to show, which becomes the page's sort type.
          String lastSortType=sqlbuilder.changeOrderby(appfields, sqlstmtCopy,  attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
          attr.setSort_column(attr.getCur_sort_col());
          attr.setSort_type(lastSortType);
          // Saving the reordered copy makes the new order stick for the following requests.
          session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

      // run query
      setSystemValues(request, appfields, sqlstmtCopy);
      setSelectedForAdvSearch(appfields, attr);
      setGreyNames(appfields, attr);
      List records=new ArrayList();
      // Starts as the stored statement's SQL text for the debug display and is replaced by the
      // executed SQL when the query runs.
      String dspsql=sqlstmt.sqlstmt;
      if(!hasError && authorized) {
        // Secure by
        CheckSecureBy(request,  sqlstmtCopy, attr);
        QueryObj queryobj=new QueryObj();
        // suppressData can skip the query on startup according to suppressDataOnStartup; the page
        // then shows no rows and asks the user to make a selection.
        boolean suppressData=Utils.suppressData(request, _appConfig.suppressDataOnStartup);
        if (!suppressData) {
          runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
          records=queryobj.getListResult();
          dspsql=queryobj.getSql().sqlstmt;
        } else {
          setImageButtons(attr,1,1,1,1);
        }
        // The working statement is stored under the grid key whether or not the query ran.
        session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);

        String runError=queryobj.getError();
        // A query error message takes priority; otherwise an empty result gives
        // "record-does-not-exist" after a real query or "please-make-selection" when the data was
        // suppressed.
        if (runError !=null && runError.trim().length() > 0)
             attr.setMessage(msgContent(queryobj.getError(),null));
        else if (records.size() == 0) {
           if (!suppressData)
              attr.setMessage(msgContent("record-does-not-exist",null));
           else
              attr.setMessage(msgContent("please-make-selection",null));

        }
      }

      // Wraps the page attributes with the rows, blank add rows and saved copies that later serve
      // as the baseline for changes.
      PageAttrGrid attrmnt=pageAttrGrid(request, response, attr, records);
      attrmnt.setView_select_list(myView.viewSelectList);

      // Calculation
      doCalculation(request, records, appfields);
      userMethod1(records, request, appfields); // user added code
      formatResult(records, appfields);  // format data for numeric fields
      setReturnData(records,  attr);  // set data to return to parent application
      Map pageDataMap=setDataForPage(records, request, response);
      int rows=records.size();
      // row0 is the first record and row is the last; with no records both are empty Field
      // objects, so the template still finds the keys.
      Field f0= rows > 0 ? (Field)records.get(0) : new Field();
      Field fl= rows > 0 ? (Field)records.get(rows-1) : new Field();
      pageDataMap.put("row0", f0);
      pageDataMap.put("row", fl);
      pageDataMap.put("page", attr);

      // make the page
      output(request, response, attrmnt, records, dspsql);

      // save records
      // this is not efficient coding, just for the convenience of matching deleted/update records
      // must save original records here, cannot save copied records in output(). it is too late
      saveRecords(request, records, attrmnt);
      //  log
      log.info("  -----> "+_library+"/"+_appName+" ends.");
   }

   // build the page and send it
   void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List records, String dspsql)
        throws IOException
   {
      // Called from doGet after the query and from mntAction with the user's form rows and an
      // empty SQL string.
      PageAttr  attr=attrmnt.getAttr();   
      // setVariables adds request-level values to the map, and the row, page and helper entries
      // are put after it so they take precedence.
      Map pageDataMap=setDataForPage(records, request, response);
      setVariables(request, response, pageDataMap);
      int rows=records.size();
      Field f0= rows > 0 ? (Field)records.get(0) : new Field();
      Field fl= rows > 0 ? (Field)records.get(rows-1) : new Field();
      pageDataMap.put("row0", f0);
      pageDataMap.put("row", fl);   // must be overwrite "row", in setVariables(), hasn't this value
      pageDataMap.put("page" , attr);
      
      // When attrmnt is null, a new PageAttrGrid wraps the page attributes so that "pagemnt" and
      // DisableInput always get an object.
      attrmnt=(attrmnt==null) ? new PageAttrGrid(attr) : attrmnt;
      pageDataMap.put("pagemnt" , attrmnt);
      // Template helpers: Checked and Selected give checkbox and option state, and DisableInput is
      // built from attrmnt so input state follows the grid attributes.
      pageDataMap.put("checked", new Checked(true));
      pageDataMap.put("checkeddft", new Checked(true));
      pageDataMap.put("selected", new Selected());
      pageDataMap.put("selecteddft", new Selected());
      DisableInput disableinp=new DisableInput(attrmnt);
      pageDataMap.put("disabled", disableinp);
      pageDataMap.put("view_select_list", attrmnt.getView_select_list());
      ConditionalNav nav = new ConditionalNav();
      // The navigation object is set on the map with mode 2 and no extra value, and it is set
      // again below when a user-chosen skeleton is used.
      nav.setNavobj(pageDataMap, request, 2, null);
      setDebugData(dspsql, attr, request);


      PageMaker pageMaker=new PageMaker();

      // get user defined skeleton
      String userSkeleton=_skeleton;     // default skeleton
      // A non-blank page name from the request replaces the default skeleton; whitespace-only
      // names keep the default.
      if (attr.getPageName() !=null && attr.getPageName().trim().length() > 0) {
         userSkeleton=attr.getPageName();
         nav.setNavobj(pageDataMap, request, 2, null);

      }
      // The page is rendered into memory first, so a failed render can still be turned into an
      // error status before anything is sent.
      StringWriter writer=new StringWriter();
      String path=this.getServletContext().getRealPath("");
      String msg=pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

      // An error counts only when makePage returned a message and produced no output; a message
      // with partial output still sends that output.
      if (msg != null && writer.toString().length() == 0) {
          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
          return;
      }

      // Sends the rendered page, using the page's debug flag.
      Utils.sendPage(writer.toString(), request, response, this.getServletContext(), attr.getDebug());

      // cleanup runs only after a page has been sent.
      cleanup(request, response);
   }

   // save records for matching ids in edit list
   protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {
     HttpSession ses=request.getSession();
     ses.setAttribute(seskeyAttr,  attrmnt);   // use seskeyAttr not _sessionKeyForRcds
   }
   /**
    * Builds a new list of cloned Field objects in the same order, so edits to the copies leave the
    * originals alone; every element must be a Field, and an empty list gives an empty list.
    */
   protected List copyRecords(List records) {
       List saveRecords=new ArrayList();
       int n=records.size();
       for(int i=0;i < n; i++) {
           Field fld=(Field)records.get(i);
           saveRecords.add(fld.clone());
       }
       return saveRecords;

   }

   /**
    * Assembles the maintenance wrapper: mntAction later compares the query rows, the blank add
    * rows and the saved copies made here.
    */
   protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr, List records)
     throws IOException 
   {
      PageAttrGrid attrmnt=new PageAttrGrid(attr);

      initMnt(request,  attrmnt);
      attrmnt.setRecords(records);
      // attr.fieldsMnt is the list built by the most recent appFields call, so its definitions
      // match the appfields used for this request.
      attrmnt.setAppfieldsMnt(attr.fieldsMnt);

      // set records for form
      for(int i=0; i < attrmnt.appConfigMnt.rows_for_add;i++) {
          attrmnt.getRecordsAdd().add(new Field());
      }
      // Runs after the blank add rows exist, so it works on the full add list.
      attrmnt.setDefaultValue();

      // set save records for check
      List recordsSave=copyRecords(records);
      attrmnt.setRecordsSave(recordsSave);

      return attrmnt;
   }

   /**
    * Applies a posted grid edit using the PageAttrGrid stored by saveRecords on the previous GET;
    * after every step that can fail, a form error renders the form rows and returns early, and
    * doGet then stops.
    */
   protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response)
      throws IOException 
   {
       HttpSession session = request.getSession();
       // Requires a prior GET in this session, because the attributes are read from seskeyAttr and
       // used without a null check.
       PageAttrGrid attrmnt=(PageAttrGrid)session.getAttribute(seskeyAttr);

       // set values for edit
       List dbRecords=attrmnt.getRecords();
       // The request values go onto copies, so getRecords keeps the database values for finding
       // changed and deleted rows.
       List formRecords=copyRecords(dbRecords);
       attrmnt.setRecordsForm(formRecords);
       getRequestsMnt(request, attrmnt);

       GridFormEditor formEdit=new GridFormEditor(FormEditor.instance());
       // Validates the edited rows and sets hasFormError when any field fails.
       formEdit.editRecords(attrmnt);

       if (attrmnt.hasFormError) {
            output(request, response, attrmnt, formRecords, "");
            return attrmnt;
        }

       if (attrmnt.hasFormError) {
          output(request, response, attrmnt, formRecords, "");
          return attrmnt;
       }

       // Audit values are set before the change lists are built and before any database work.
       mntutil.setAuditValue(request, attrmnt);
       GridProcess gridproc=new GridProcess();
       // The delete and change lists are taken before checkRecordChanged, so they come from the
       // form as submitted.
       List dltRecprds=attrmnt.deleteRecords();
       List updRecprds=attrmnt.changedRecords();

       // checkRecordChanged may set a form error, which stops everything before any delete runs.
       checkRecordChanged(request, attrmnt);

       if (attrmnt.hasFormError) {
          output(request, response, attrmnt, formRecords, "");
          return attrmnt;
       }

       // Deletes are always attempted before updates, and a delete error skips the update stage
       // completely.
       gridproc.doDelete(request, dltRecprds, attrmnt);

       if (attrmnt.hasFormError) {
          output(request, response, attrmnt, formRecords, "");
          return attrmnt;
       }
       MUtil.checkMessaging(request, attrmnt, getVisitor(request),"delete", getServletContext());
       MUtil.checkCallApp(request, attrmnt, "delete");
       // Runs the external step for each deleted record after the delete messaging and app calls.
       userMethod5(attrmnt, dltRecprds, request, response);
       // skip_update set to anything but 0 skips the update and its messaging, so only deletes
       // take effect.
       if (attrmnt.appConfigMnt.skip_update == 0) {
          gridproc.doUpdate(request, updRecprds, attrmnt);
          if (attrmnt.hasFormError) {
             output(request, response, attrmnt, formRecords, "");
             return attrmnt;
          }
          MUtil.checkMessaging(request, attrmnt, getVisitor(request), "update", getServletContext());
          MUtil.checkCallApp(request, attrmnt, "update");
       }

      // redirect when all done
      mntutil.checkFormRedirect(response, "all_redir", attrmnt);
      mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
      mntutil.checkFormRedirect(response, "dlt_redir", attrmnt);

      return attrmnt;
   }

   /**
    * Sets the app identity and the keys used for the session: seskeyAttr becomes SES_RECORDS_PRX +
    * "attrGARTANIAM00125" and the grid statement key becomes "grid_sqlstmtGARTANIAM00125".
    */
   public void initApplicationAttributes() {
      _appName="M00125";
      _appNumber=125;
      _library="GARTANIA";
      // Queries return rows built by this servlet's Mapper, so result columns arrive by position
      // as Field objects.
      _query=new DbQuery(new Mapper());
      seskeyAttr=ConstMnt.SES_RECORDS_PRX + "attr" +_library+_appName;
      sessionKeyForGridStmt="grid_sqlstmt"+_library+_appName;
      // Lists the object locations *CALCOBJ and *AFTERDLT for this app.
      _objectLocations=new ArrayList();
      _objectLocations.add("*CALCOBJ");
      _objectLocations.add("*AFTERDLT");
   }

   List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,Page attr) {

      // appFields builds new definitions and a new fieldsMnt list on every call, so no field state
      // carries over between requests.
      List appfields=attr.appFields();
      setFieldsAttr(req, attr, appfields);

      // Set values for Advance Search and set advSearchTitle="Y"(if search values are submitted) in attr
      attr.setRls_RETRN(getRequestParam(req, "rls_RETRN",""));
      attr.setVal_RETRN(getRequestParam(req, "val_RETRN",""));
      attr.setRls_SCRSQ(getRequestParam(req, "rls_SCRSQ",""));
      attr.setVal_SCRSQ(getRequestParam(req, "val_SCRSQ",""));
      attr.setRls_PROFL(getRequestParam(req, "rls_PROFL",""));
      attr.setVal_PROFL(getRequestParam(req, "val_PROFL",""));
      attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO",""));
      attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO",""));
      attr.setRls_RECRD(getRequestParam(req, "rls_RECRD",""));
      attr.setVal_RECRD(getRequestParam(req, "val_RECRD",""));
      attr.setRls_MEMBR(getRequestParam(req, "rls_MEMBR",""));
      attr.setVal_MEMBR(getRequestParam(req, "val_MEMBR",""));
      attr.setRls_FIELD(getRequestParam(req, "rls_FIELD",""));
      attr.setVal_FIELD(getRequestParam(req, "val_FIELD",""));
      attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS",""));
      attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS",""));
      attr.setRls_RELTN(getRequestParam(req, "rls_RELTN",""));
      attr.setVal_RELTN(getRequestParam(req, "val_RELTN",""));
      attr.setRls_VALUE(getRequestParam(req, "rls_VALUE",""));
      attr.setVal_VALUE(getRequestParam(req, "val_VALUE",""));
      attr.setRls_OTYPE(getRequestParam(req, "rls_OTYPE",""));
      attr.setVal_OTYPE(getRequestParam(req, "val_OTYPE",""));
      attr.setRls_DFTVAL(getRequestParam(req, "rls_DFTVAL",""));
      attr.setVal_DFTVAL(getRequestParam(req, "val_DFTVAL",""));
      attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN",""));
      attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN",""));
      attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC",""));
      attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC",""));
      attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD",""));
      attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD",""));
      attr.setRls_LOWCS(getRequestParam(req, "rls_LOWCS",""));
      attr.setVal_LOWCS(getRequestParam(req, "val_LOWCS",""));
      attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE",""));
      attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE",""));
      attr.setRls_OEDTCD(getRequestParam(req, "rls_OEDTCD",""));
      attr.setVal_OEDTCD(getRequestParam(req, "val_OEDTCD",""));
      attr.setRls_OUSRDF(getRequestParam(req, "rls_OUSRDF",""));
      attr.setVal_OUSRDF(getRequestParam(req, "val_OUSRDF",""));
      attr.setRls_OFLDDS(getRequestParam(req, "rls_OFLDDS",""));
      attr.setVal_OFLDDS(getRequestParam(req, "val_OFLDDS",""));
      attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001",""));
      attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001",""));
      attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002",""));
      attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002",""));
      attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003",""));
      attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003",""));
      attr.setRls_CALCULA004(getRequestParam(req, "rls_CALCULA004",""));
      attr.setVal_CALCULA004(getRequestParam(req, "val_CALCULA004",""));
      attr.setRls_CALCULA005(getRequestParam(req, "rls_CALCULA005",""));
      attr.setVal_CALCULA005(getRequestParam(req, "val_CALCULA005",""));
      attr.setRls_CALCULA006(getRequestParam(req, "rls_CALCULA006",""));
      attr.setVal_CALCULA006(getRequestParam(req, "val_CALCULA006",""));

      // Must follow the setters above, because it reads the rule and value fields that they just
      // filled.
      attr.setAdvSearchValues(appfields);  // set advSearchTitle="Y" if there is values 

      // Set formated user input values of search fields 
      Iterator iter=appfields.iterator();
      // Every field's value is replaced by the request parameter of the same name, and an absent
      // parameter sets it to null.
      while (iter.hasNext()) {
         AppField fld=(AppField)iter.next();
         fld.value=getRequestParam(req, fld.name, null);
      }

      return appfields;
   }
   //====================================================================

   //===============================================================================
   // Method/Usage:: doCalculation() 
   // Notes:: Calculation fields on a page or in subfile
   //===============================================================================
   void doCalculation(HttpServletRequest req, List rows, List appfields)
   {
      CalcUtil util=new CalcUtil();
      String workFld="";
      String CALCULA001="";
      String CALCULA002="";
      String CALCULA003="";
      String CALCULA004="";
      String CALCULA005="";
      String CALCULA006="";
      Iterator iter = rows.iterator();
      while(iter.hasNext()) {
         Field row=(Field)iter.next();
         // For the first row these calls store htmlChar of the empty strings; on later rows they
         // carry the previous row's results.
         row.setCALCULA001_o(util.htmlChar(CALCULA001));   
         row.setCALCULA002_o(util.htmlChar(CALCULA002));   
         row.setCALCULA003_o(util.htmlChar(CALCULA003));   
         row.setCALCULA004_o(util.htmlChar(CALCULA004));   
         row.setCALCULA005_o(util.htmlChar(CALCULA005));   
         row.setCALCULA006_o(util.htmlChar(CALCULA006));   

         // calculation of fields
CALCULA001 = "M" ;
         row.setCALCULA001_o(util.htmlChar(CALCULA001));   
CALCULA002 = "";
         row.setCALCULA002_o(util.htmlChar(CALCULA002));   
CALCULA003 = "";
         row.setCALCULA003_o(util.htmlChar(CALCULA003));   
CALCULA004 = "";
         row.setCALCULA004_o(util.htmlChar(CALCULA004));   
CALCULA005 = "";
         row.setCALCULA005_o(util.htmlChar(CALCULA005));   
CALCULA006 = "";
         row.setCALCULA006_o(util.htmlChar(CALCULA006));   
         
         
         // end calculation of fields
      }
   }

   //=========================================
   // setSystemValues().  
   //=========================================
   void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
   {
      CalcUtil util=new CalcUtil();
      String val="";

      // set + , - 
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   }
   //====================================================================

   //============================
   // formatResult()
   //============================
   protected void formatResult(List rows, List appfields)
   {
      // Formats each row's original value into its display string, using the field name to find
      // that field's definition in appfields.
      IFormatNumber fmt=new NumberFormat();

      Iterator iter=rows.iterator();
      while (iter.hasNext()) {
          Field row=(Field)iter.next();
          // Numeric columns such as RETRN pass a BigDecimal and text columns such as PROFL pass a
          // String; all 26 columns are covered, calculated ones included.
          row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields) );
          row.setSCRSQ(fmt.format(row.getSCRSQ_o(), "SCRSQ", appfields) );
          row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields) );
          row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields) );
          row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields) );
          row.setMEMBR(fmt.format(row.getMEMBR_o(), "MEMBR", appfields) );
          row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields) );
          row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields) );
          row.setRELTN(fmt.format(row.getRELTN_o(), "RELTN", appfields) );
          row.setVALUE(fmt.format(row.getVALUE_o(), "VALUE", appfields) );
          row.setOTYPE(fmt.format(row.getOTYPE_o(), "OTYPE", appfields) );
          row.setDFTVAL(fmt.format(row.getDFTVAL_o(), "DFTVAL", appfields) );
          row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields) );
          row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields) );
          row.setEDTCD(fmt.format(row.getEDTCD_o(), "EDTCD", appfields) );
          row.setLOWCS(fmt.format(row.getLOWCS_o(), "LOWCS", appfields) );
          row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields) );
          row.setOEDTCD(fmt.format(row.getOEDTCD_o(), "OEDTCD", appfields) );
          row.setOUSRDF(fmt.format(row.getOUSRDF_o(), "OUSRDF", appfields) );
          row.setOFLDDS(fmt.format(row.getOFLDDS_o(), "OFLDDS", appfields) );
          row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields) );
          row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields) );
          row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields) );
          row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields) );
          row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields) );
          row.setCALCULA006(fmt.format(row.getCALCULA006_o(), "CALCULA006", appfields) );

      }
   }

   //======================================================================
   // setReturnData().  to set return data for returning to the application
   //======================================================================
   void setReturnData(List rows, PageAttr attr)
   {
      // Skips the work unless the page was opened to return data to a parent application.
      if (!attr.returnData.needReturnData()) return;

      // The same ReturnDataField objects are reused for every row, so each row's snapshot must be
      // taken before the next row overwrites their values.
      List returnFlds=attr.returnData.getReturnData();
      Iterator iter=rows.iterator();
      while (iter.hasNext()) {
         Field row=(Field)iter.next();

         int n=returnFlds.size();
         for(int i=0; i < n; i++) {
            ReturnDataField rdf=(ReturnDataField)returnFlds.get(i);
            // Values come from fieldValue, which reads the formatted display strings, so this must
            // run after formatResult.
            rdf.setValue(fieldValue(rdf.getSafieldName(), row));
         }
         // Stores this row's snapshot of all return values as the row's rtndata string, replacing
         // the default "[]".
         row.setRtndata(attr.returnData.arrayData());

      }
   }

   /**
    * Maps a field name to the row's formatted display value; an unknown name is logged and gives
    * an empty string, unlike Field.fldValue, which returns "Not found".
    */
   String fieldValue(String name, Field row) {
      if (name.equals("RETRN")) return row.getRETRN();
      if (name.equals("SCRSQ")) return row.getSCRSQ();
      if (name.equals("PROFL")) return row.getPROFL();
      if (name.equals("SEQNO")) return row.getSEQNO();
      if (name.equals("RECRD")) return row.getRECRD();
      if (name.equals("MEMBR")) return row.getMEMBR();
      if (name.equals("FIELD")) return row.getFIELD();
      if (name.equals("FLDDS")) return row.getFLDDS();
      if (name.equals("RELTN")) return row.getRELTN();
      if (name.equals("VALUE")) return row.getVALUE();
      if (name.equals("OTYPE")) return row.getOTYPE();
      if (name.equals("DFTVAL")) return row.getDFTVAL();
      if (name.equals("FLDLN")) return row.getFLDLN();
      if (name.equals("FLDDC")) return row.getFLDDC();
      if (name.equals("EDTCD")) return row.getEDTCD();
      if (name.equals("LOWCS")) return row.getLOWCS();
      if (name.equals("QTYPE")) return row.getQTYPE();
      if (name.equals("OEDTCD")) return row.getOEDTCD();
      if (name.equals("OUSRDF")) return row.getOUSRDF();
      if (name.equals("OFLDDS")) return row.getOFLDDS();
      if (name.equals("CALCULA001")) return row.getCALCULA001();
      if (name.equals("CALCULA002")) return row.getCALCULA002();
      if (name.equals("CALCULA003")) return row.getCALCULA003();
      if (name.equals("CALCULA004")) return row.getCALCULA004();
      if (name.equals("CALCULA005")) return row.getCALCULA005();
      if (name.equals("CALCULA006")) return row.getCALCULA006();
      log.info("no such fld: "+name+" in retrieval. return blank.");
      return "";
   }

   //===============================================================================
   // Method/Usage::  dropdownColumn() 
   // Notes::         what fields to set in droplist
   //===============================================================================
   List dropdownColumn(List rows, List appfields) {
      List cols=new ArrayList();
      Iterator iter=rows.iterator();

      // ajax random column
      while(iter.hasNext()) {
          String[] arr=new String[2];
          Field row=(Field)iter.next();

          if (arr[0]  != null && arr[1] != null) {   // js_droplist is not the first time
             cols.add(arr);
          } else if (arr[0] == null && arr[1] != null) {
             arr[0]=arr[1];
             cols.add(arr);
          } else if (arr[1] == null && arr[0] != null) {
             arr[1]=arr[0];
             cols.add(arr);
          } else {
             arr[0]=row.getRETRN();
             arr[1]=row.getSCRSQ();
             cols.add(arr);
          }
      }
      return cols;
   }


   /**
    * Runs the per-row external step on every row, after doCalculation and before formatResult.
    */
   private void userMethod1(List rows, HttpServletRequest req, List appfields) {
        IFormatNumber fmt=new NumberFormat();

        Iterator iter = rows.iterator();
        while(iter.hasNext()) {
              Field row=(Field)iter.next();
              userMethod1C(row, req, appfields);
        }
  }

  /**
   * Packs the row's original values into fixed array positions, lets ExtObjPreformat.fieldType
   * change them in place, and reads back the same positions; the indexes are the contract with
   * fieldType, so moving one breaks the mapping.
   */
  private void userMethod1C(Field row, HttpServletRequest req, List appfields ) {
   IFormatNumber fmt=new NumberFormat();
   String[] pValue=new String[22] ;
   // String concatenation turns BigDecimal values into text, for example a RETRN_o of 12 becomes
   // "12"; slots 14, 15 and 19 to 21 are not filled and stay null.
   pValue[0]=""+row.getCALCULA002_o();
   pValue[1]=""+row.getCALCULA003_o();
   pValue[2]=""+row.getCALCULA004_o();
   pValue[3]=""+row.getCALCULA001_o();
   pValue[4]=""+row.getRETRN_o();
   pValue[5]=""+row.getRECRD_o();
   pValue[6]=""+row.getFIELD_o();
   pValue[7]=""+row.getOTYPE_o();
   pValue[8]=""+row.getFLDLN_o();
   pValue[9]=""+row.getFLDDC_o();
   pValue[10]=""+row.getEDTCD_o();
   pValue[11]=""+row.getOUSRDF_o();
   pValue[12]=""+row.getCALCULA005_o();
   pValue[13]=""+row.getLOWCS_o();
   pValue[16]=""+row.getCALCULA006_o();
   pValue[17]=""+row.getSCRSQ_o();
   pValue[18]=""+row.getFLDDS_o();

   ExtObjPreformat extobj1=new ExtObjPreformat();
   extobj1.fieldType(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);

   row.setCALCULA002_o(pValue[0]);   
   row.setCALCULA003_o(pValue[1]);   
   row.setCALCULA004_o(pValue[2]);   
   row.setCALCULA001_o(pValue[3]);   
   // Numeric columns are converted back with Utils.getBigDecimal, because fieldType returns every
   // value as a String.
   row.setRETRN_o(Utils.getBigDecimal(pValue[4]));   
   row.setRECRD_o(pValue[5]);
   row.setFIELD_o(pValue[6]);
   row.setOTYPE_o(pValue[7]);
   row.setFLDLN_o(Utils.getBigDecimal(pValue[8]));   
   row.setFLDDC_o(pValue[9]);
   row.setEDTCD_o(pValue[10]);
   row.setOUSRDF_o(pValue[11]);
   row.setCALCULA005_o(pValue[12]);   
   row.setLOWCS_o(pValue[13]);
   row.setCALCULA006_o(pValue[16]);   
   row.setSCRSQ_o(Utils.getBigDecimal(pValue[17]));   
   row.setFLDDS_o(pValue[18]);

  }

     //===============================================================================
     // Method/Usage:: userMethod5()
     // Notes:: User exit for deleted records
     //===============================================================================
     private boolean userMethod5(PageAttrGrid myPage, List rcdList, HttpServletRequest request, HttpServletResponse response) {
     boolean result=true;
     if (rcdList == null)
         return result;
     String pName1[]=new String[4];
     String pName[]=new String[4];
     String pValue[]=new String[4];
     ExtObjPreformat3 extobj5=new ExtObjPreformat3();
     String selectStr="";
     int n=rcdList.size();
     for(int i=0; i < n; i++) {
       Field rcdbean=(Field)rcdList.get(i);
       pName1[0]="CALCULA001";
       pName[0]="QTYPE";
       // fldValue returns the display string, and concatenation turns a null into the text "null".
       pValue[0]=""+rcdbean.fldValue("CALCULA001");
       pName1[1]="RETRN";
       pName[1]="RETRN";
       pValue[1]=""+rcdbean.fldValue("RETRN");
       pName1[2]="RECRD";
       pName[2]="RECRD";
       pValue[2]=""+rcdbean.fldValue("RECRD");
       pName1[3]="FIELD";
       pName[3]="FIELD";
       pValue[3]=""+rcdbean.fldValue("FIELD");
       // Only pValue is passed to update; the write-back below uses the same four positions.
       extobj5.update(_appConfig.dbtype, _appConfig.workLib, _appConfig.sessionDataSource, pValue);
       rcdbean.setValue("CALCULA001",pValue[0]);
       rcdbean.setValue("RETRN",pValue[1]);
       rcdbean.setValue("RECRD",pValue[2]);
       rcdbean.setValue("FIELD",pValue[3]);
     }
   return result;
   }


   //=========================================================
   //     class Mapper
   //=========================================================
   class Mapper extends ResultMapper {
     @Override
     public Object mapRow(ResultSet rs, int index) throws SQLException {
      Field row=new Field();

      // Columns 1 to 20 go to the _o fields in the order of the field definitions; the calculated
      // fields are not read here and keep their empty defaults.
      row.setRETRN_o( mntutil.checkNull(rs.getBigDecimal(1)) );
      row.setSCRSQ_o( mntutil.checkNull(rs.getBigDecimal(2)) );
      row.setPROFL_o( mntutil.checkNull(rs.getString(3)) );
      row.setSEQNO_o( mntutil.checkNull(rs.getBigDecimal(4)) );
      row.setRECRD_o( mntutil.checkNull(rs.getString(5)) );
      row.setMEMBR_o( mntutil.checkNull(rs.getString(6)) );
      row.setFIELD_o( mntutil.checkNull(rs.getString(7)) );
      row.setFLDDS_o( mntutil.checkNull(rs.getString(8)) );
      row.setRELTN_o( mntutil.checkNull(rs.getString(9)) );
      row.setVALUE_o( mntutil.checkNull(rs.getString(10)) );
      row.setOTYPE_o( mntutil.checkNull(rs.getString(11)) );
      row.setDFTVAL_o( mntutil.checkNull(rs.getString(12)) );
      row.setFLDLN_o( mntutil.checkNull(rs.getBigDecimal(13)) );
      row.setFLDDC_o( mntutil.checkNull(rs.getString(14)) );
      row.setEDTCD_o( mntutil.checkNull(rs.getString(15)) );
      row.setLOWCS_o( mntutil.checkNull(rs.getString(16)) );
      row.setQTYPE_o( mntutil.checkNull(rs.getString(17)) );
      row.setOEDTCD_o( mntutil.checkNull(rs.getString(18)) );
      row.setOUSRDF_o( mntutil.checkNull(rs.getString(19)) );
      row.setOFLDDS_o( mntutil.checkNull(rs.getString(20)) );

      return row;
     }
   }

   //=========================================================
   //     class Field
   //=========================================================
   public class Field extends FieldMnt implements Cloneable {

      private String RETRN="";
      private String msgRETRN="";
      /**
       * Numeric columns (RETRN, SCRSQ, SEQNO, FLDLN) keep their original as BigDecimal, starting
       * at zero, and all others keep a String starting empty.
       */
      private BigDecimal RETRN_o = new BigDecimal(0);
      private String SCRSQ="";
      private String msgSCRSQ="";
      private BigDecimal SCRSQ_o = new BigDecimal(0);
      private String PROFL="";
      private String msgPROFL="";
      private String PROFL_o = "";
      private String SEQNO="";
      private String msgSEQNO="";
      private BigDecimal SEQNO_o = new BigDecimal(0);
      private String RECRD="";
      private String msgRECRD="";
      private String RECRD_o = "";
      private String MEMBR="";
      private String msgMEMBR="";
      private String MEMBR_o = "";
      private String FIELD="";
      private String msgFIELD="";
      private String FIELD_o = "";
      private String FLDDS="";
      private String msgFLDDS="";
      private String FLDDS_o = "";
      private String RELTN="";
      private String msgRELTN="";
      private String RELTN_o = "";
      private String VALUE="";
      private String msgVALUE="";
      private String VALUE_o = "";
      private String OTYPE="";
      private String msgOTYPE="";
      private String OTYPE_o = "";
      private String DFTVAL="";
      private String msgDFTVAL="";
      private String DFTVAL_o = "";
      private String FLDLN="";
      private String msgFLDLN="";
      private BigDecimal FLDLN_o = new BigDecimal(0);
      private String FLDDC="";
      private String msgFLDDC="";
      private String FLDDC_o = "";
      private String EDTCD="";
      private String msgEDTCD="";
      private String EDTCD_o = "";
      private String LOWCS="";
      private String msgLOWCS="";
      private String LOWCS_o = "";
      private String QTYPE="";
      private String msgQTYPE="";
      private String QTYPE_o = "";
      private String OEDTCD="";
      private String msgOEDTCD="";
      private String OEDTCD_o = "";
      private String OUSRDF="";
      private String msgOUSRDF="";
      private String OUSRDF_o = "";
      private String OFLDDS="";
      private String msgOFLDDS="";
      private String OFLDDS_o = "";
      private String CALCULA001="";
      private String msgCALCULA001="";
      private String CALCULA001_o="";
      private String CALCULA002="";
      private String msgCALCULA002="";
      private String CALCULA002_o="";
      private String CALCULA003="";
      private String msgCALCULA003="";
      private String CALCULA003_o="";
      private String CALCULA004="";
      private String msgCALCULA004="";
      private String CALCULA004_o="";
      private String CALCULA005="";
      private String msgCALCULA005="";
      private String CALCULA005_o="";
      private String CALCULA006="";
      private String msgCALCULA006="";
      private String CALCULA006_o="";
      /**
       * Holds the row's return-data snapshot, set by setReturnData; "[]" stays when no return data
       * is needed.
       */
      private String rtndata="[]";

      /**
       * The display getter goes through strValue, while fldValue below returns the raw field.
       */
      public String getRETRN() { return mntutil.strValue(RETRN); }
      public void setRETRN(String value) { this.RETRN=value; }

      public String getMsgRETRN() { return msgRETRN; }
      public void setMsgRETRN(String value) { this.msgRETRN=value; }

      public BigDecimal getRETRN_o() { return RETRN_o; }
      public void setRETRN_o(BigDecimal value) { RETRN_o=value; }


      public String getSCRSQ() { return mntutil.strValue(SCRSQ); }
      public void setSCRSQ(String value) { this.SCRSQ=value; }

      public String getMsgSCRSQ() { return msgSCRSQ; }
      public void setMsgSCRSQ(String value) { this.msgSCRSQ=value; }

      public BigDecimal getSCRSQ_o() { return SCRSQ_o; }
      public void setSCRSQ_o(BigDecimal value) { SCRSQ_o=value; }


      public String getPROFL() { return mntutil.strValue(PROFL); }
      public void setPROFL(String value) { this.PROFL=value; }

      public String getMsgPROFL() { return msgPROFL; }
      public void setMsgPROFL(String value) { this.msgPROFL=value; }

      public String getPROFL_o() { return PROFL_o; }
      public void setPROFL_o(String value) { PROFL_o=value; }


      public String getSEQNO() { return mntutil.strValue(SEQNO); }
      public void setSEQNO(String value) { this.SEQNO=value; }

      public String getMsgSEQNO() { return msgSEQNO; }
      public void setMsgSEQNO(String value) { this.msgSEQNO=value; }

      public BigDecimal getSEQNO_o() { return SEQNO_o; }
      public void setSEQNO_o(BigDecimal value) { SEQNO_o=value; }


      public String getRECRD() { return mntutil.strValue(RECRD); }
      public void setRECRD(String value) { this.RECRD=value; }

      public String getMsgRECRD() { return msgRECRD; }
      public void setMsgRECRD(String value) { this.msgRECRD=value; }

      public String getRECRD_o() { return RECRD_o; }
      public void setRECRD_o(String value) { RECRD_o=value; }


      public String getMEMBR() { return mntutil.strValue(MEMBR); }
      public void setMEMBR(String value) { this.MEMBR=value; }

      public String getMsgMEMBR() { return msgMEMBR; }
      public void setMsgMEMBR(String value) { this.msgMEMBR=value; }

      public String getMEMBR_o() { return MEMBR_o; }
      public void setMEMBR_o(String value) { MEMBR_o=value; }


      public String getFIELD() { return mntutil.strValue(FIELD); }
      public void setFIELD(String value) { this.FIELD=value; }

      public String getMsgFIELD() { return msgFIELD; }
      public void setMsgFIELD(String value) { this.msgFIELD=value; }

      public String getFIELD_o() { return FIELD_o; }
      public void setFIELD_o(String value) { FIELD_o=value; }


      public String getFLDDS() { return mntutil.strValue(FLDDS); }
      public void setFLDDS(String value) { this.FLDDS=value; }

      public String getMsgFLDDS() { return msgFLDDS; }
      public void setMsgFLDDS(String value) { this.msgFLDDS=value; }

      public String getFLDDS_o() { return FLDDS_o; }
      public void setFLDDS_o(String value) { FLDDS_o=value; }


      public String getRELTN() { return mntutil.strValue(RELTN); }
      public void setRELTN(String value) { this.RELTN=value; }

      public String getMsgRELTN() { return msgRELTN; }
      public void setMsgRELTN(String value) { this.msgRELTN=value; }

      public String getRELTN_o() { return RELTN_o; }
      public void setRELTN_o(String value) { RELTN_o=value; }


      public String getVALUE() { return mntutil.strValue(VALUE); }
      public void setVALUE(String value) { this.VALUE=value; }

      public String getMsgVALUE() { return msgVALUE; }
      public void setMsgVALUE(String value) { this.msgVALUE=value; }

      public String getVALUE_o() { return VALUE_o; }
      public void setVALUE_o(String value) { VALUE_o=value; }


      public String getOTYPE() { return mntutil.strValue(OTYPE); }
      public void setOTYPE(String value) { this.OTYPE=value; }

      public String getMsgOTYPE() { return msgOTYPE; }
      public void setMsgOTYPE(String value) { this.msgOTYPE=value; }

      public String getOTYPE_o() { return OTYPE_o; }
      public void setOTYPE_o(String value) { OTYPE_o=value; }


      public String getDFTVAL() { return mntutil.strValue(DFTVAL); }
      public void setDFTVAL(String value) { this.DFTVAL=value; }

      public String getMsgDFTVAL() { return msgDFTVAL; }
      public void setMsgDFTVAL(String value) { this.msgDFTVAL=value; }

      public String getDFTVAL_o() { return DFTVAL_o; }
      public void setDFTVAL_o(String value) { DFTVAL_o=value; }


      public String getFLDLN() { return mntutil.strValue(FLDLN); }
      public void setFLDLN(String value) { this.FLDLN=value; }

      public String getMsgFLDLN() { return msgFLDLN; }
      public void setMsgFLDLN(String value) { this.msgFLDLN=value; }

      public BigDecimal getFLDLN_o() { return FLDLN_o; }
      public void setFLDLN_o(BigDecimal value) { FLDLN_o=value; }


      public String getFLDDC() { return mntutil.strValue(FLDDC); }
      public void setFLDDC(String value) { this.FLDDC=value; }

      public String getMsgFLDDC() { return msgFLDDC; }
      public void setMsgFLDDC(String value) { this.msgFLDDC=value; }

      public String getFLDDC_o() { return FLDDC_o; }
      public void setFLDDC_o(String value) { FLDDC_o=value; }


      public String getEDTCD() { return mntutil.strValue(EDTCD); }
      public void setEDTCD(String value) { this.EDTCD=value; }

      public String getMsgEDTCD() { return msgEDTCD; }
      public void setMsgEDTCD(String value) { this.msgEDTCD=value; }

      public String getEDTCD_o() { return EDTCD_o; }
      public void setEDTCD_o(String value) { EDTCD_o=value; }


      public String getLOWCS() { return mntutil.strValue(LOWCS); }
      public void setLOWCS(String value) { this.LOWCS=value; }

      public String getMsgLOWCS() { return msgLOWCS; }
      public void setMsgLOWCS(String value) { this.msgLOWCS=value; }

      public String getLOWCS_o() { return LOWCS_o; }
      public void setLOWCS_o(String value) { LOWCS_o=value; }


      public String getQTYPE() { return mntutil.strValue(QTYPE); }
      public void setQTYPE(String value) { this.QTYPE=value; }

      public String getMsgQTYPE() { return msgQTYPE; }
      public void setMsgQTYPE(String value) { this.msgQTYPE=value; }

      public String getQTYPE_o() { return QTYPE_o; }
      public void setQTYPE_o(String value) { QTYPE_o=value; }


      public String getOEDTCD() { return mntutil.strValue(OEDTCD); }
      public void setOEDTCD(String value) { this.OEDTCD=value; }

      public String getMsgOEDTCD() { return msgOEDTCD; }
      public void setMsgOEDTCD(String value) { this.msgOEDTCD=value; }

      public String getOEDTCD_o() { return OEDTCD_o; }
      public void setOEDTCD_o(String value) { OEDTCD_o=value; }


      public String getOUSRDF() { return mntutil.strValue(OUSRDF); }
      public void setOUSRDF(String value) { this.OUSRDF=value; }

      public String getMsgOUSRDF() { return msgOUSRDF; }
      public void setMsgOUSRDF(String value) { this.msgOUSRDF=value; }

      public String getOUSRDF_o() { return OUSRDF_o; }
      public void setOUSRDF_o(String value) { OUSRDF_o=value; }


      public String getOFLDDS() { return mntutil.strValue(OFLDDS); }
      public void setOFLDDS(String value) { this.OFLDDS=value; }

      public String getMsgOFLDDS() { return msgOFLDDS; }
      public void setMsgOFLDDS(String value) { this.msgOFLDDS=value; }

      public String getOFLDDS_o() { return OFLDDS_o; }
      public void setOFLDDS_o(String value) { OFLDDS_o=value; }


      public String getCALCULA001() { return mntutil.strValue(CALCULA001); }
      public void setCALCULA001(String value) { this.CALCULA001=value; }
      public String getMsgCALCULA001() { return msgCALCULA001; }
      public void setMsgCALCULA001(String value) { this.msgCALCULA001=value; }
      public String getCALCULA001_o() { return CALCULA001_o; }
      public void setCALCULA001_o(String value) { CALCULA001_o=value; }

      public String getCALCULA002() { return mntutil.strValue(CALCULA002); }
      public void setCALCULA002(String value) { this.CALCULA002=value; }
      public String getMsgCALCULA002() { return msgCALCULA002; }
      public void setMsgCALCULA002(String value) { this.msgCALCULA002=value; }
      public String getCALCULA002_o() { return CALCULA002_o; }
      public void setCALCULA002_o(String value) { CALCULA002_o=value; }

      public String getCALCULA003() { return mntutil.strValue(CALCULA003); }
      public void setCALCULA003(String value) { this.CALCULA003=value; }
      public String getMsgCALCULA003() { return msgCALCULA003; }
      public void setMsgCALCULA003(String value) { this.msgCALCULA003=value; }
      public String getCALCULA003_o() { return CALCULA003_o; }
      public void setCALCULA003_o(String value) { CALCULA003_o=value; }

      public String getCALCULA004() { return mntutil.strValue(CALCULA004); }
      public void setCALCULA004(String value) { this.CALCULA004=value; }
      public String getMsgCALCULA004() { return msgCALCULA004; }
      public void setMsgCALCULA004(String value) { this.msgCALCULA004=value; }
      public String getCALCULA004_o() { return CALCULA004_o; }
      public void setCALCULA004_o(String value) { CALCULA004_o=value; }

      public String getCALCULA005() { return mntutil.strValue(CALCULA005); }
      public void setCALCULA005(String value) { this.CALCULA005=value; }
      public String getMsgCALCULA005() { return msgCALCULA005; }
      public void setMsgCALCULA005(String value) { this.msgCALCULA005=value; }
      public String getCALCULA005_o() { return CALCULA005_o; }
      public void setCALCULA005_o(String value) { CALCULA005_o=value; }

      public String getCALCULA006() { return mntutil.strValue(CALCULA006); }
      public void setCALCULA006(String value) { this.CALCULA006=value; }
      public String getMsgCALCULA006() { return msgCALCULA006; }
      public void setMsgCALCULA006(String value) { this.msgCALCULA006=value; }
      public String getCALCULA006_o() { return CALCULA006_o; }
      public void setCALCULA006_o(String value) { CALCULA006_o=value; }


      // set value as string
      @Override
      public void setValue(String name, String value) {
         // Sets the display string of the named column; an unknown name changes nothing, and the
         // _o originals are never touched.
         if (name.equals("RETRN")) RETRN= value;
         if (name.equals("SCRSQ")) SCRSQ= value;
         if (name.equals("PROFL")) PROFL= value;
         if (name.equals("SEQNO")) SEQNO= value;
         if (name.equals("RECRD")) RECRD= value;
         if (name.equals("MEMBR")) MEMBR= value;
         if (name.equals("FIELD")) FIELD= value;
         if (name.equals("FLDDS")) FLDDS= value;
         if (name.equals("RELTN")) RELTN= value;
         if (name.equals("VALUE")) VALUE= value;
         if (name.equals("OTYPE")) OTYPE= value;
         if (name.equals("DFTVAL")) DFTVAL= value;
         if (name.equals("FLDLN")) FLDLN= value;
         if (name.equals("FLDDC")) FLDDC= value;
         if (name.equals("EDTCD")) EDTCD= value;
         if (name.equals("LOWCS")) LOWCS= value;
         if (name.equals("QTYPE")) QTYPE= value;
         if (name.equals("OEDTCD")) OEDTCD= value;
         if (name.equals("OUSRDF")) OUSRDF= value;
         if (name.equals("OFLDDS")) OFLDDS= value;
         if (name.equals("CALCULA001")) CALCULA001= value;
         if (name.equals("CALCULA002")) CALCULA002= value;
         if (name.equals("CALCULA003")) CALCULA003= value;
         if (name.equals("CALCULA004")) CALCULA004= value;
         if (name.equals("CALCULA005")) CALCULA005= value;
         if (name.equals("CALCULA006")) CALCULA006= value;

      }

      // return value as string
      @Override
      public String fldValue(String name) {
         // Returns the raw display string of the named column, without strValue; an unknown name
         // gives "Not found".
         if (name.equals("RETRN")) return RETRN;
         if (name.equals("SCRSQ")) return SCRSQ;
         if (name.equals("PROFL")) return PROFL;
         if (name.equals("SEQNO")) return SEQNO;
         if (name.equals("RECRD")) return RECRD;
         if (name.equals("MEMBR")) return MEMBR;
         if (name.equals("FIELD")) return FIELD;
         if (name.equals("FLDDS")) return FLDDS;
         if (name.equals("RELTN")) return RELTN;
         if (name.equals("VALUE")) return VALUE;
         if (name.equals("OTYPE")) return OTYPE;
         if (name.equals("DFTVAL")) return DFTVAL;
         if (name.equals("FLDLN")) return FLDLN;
         if (name.equals("FLDDC")) return FLDDC;
         if (name.equals("EDTCD")) return EDTCD;
         if (name.equals("LOWCS")) return LOWCS;
         if (name.equals("QTYPE")) return QTYPE;
         if (name.equals("OEDTCD")) return OEDTCD;
         if (name.equals("OUSRDF")) return OUSRDF;
         if (name.equals("OFLDDS")) return OFLDDS;
         if (name.equals("CALCULA001")) return CALCULA001;
         if (name.equals("CALCULA002")) return CALCULA002;
         if (name.equals("CALCULA003")) return CALCULA003;
         if (name.equals("CALCULA004")) return CALCULA004;
         if (name.equals("CALCULA005")) return CALCULA005;
         if (name.equals("CALCULA006")) return CALCULA006;
         return "Not found";
      }

      // return original value return of database as string
      @Override
      public String fldValue0(String name) {
         // Returns the database original as text through concatenation, so a BigDecimal of 5 gives
         // "5"; an unknown name keeps "Not found".
         String value="Not found";
         if (name.equals("RETRN")) value=""+RETRN_o;
         if (name.equals("SCRSQ")) value=""+SCRSQ_o;
         if (name.equals("PROFL")) value=""+PROFL_o;
         if (name.equals("SEQNO")) value=""+SEQNO_o;
         if (name.equals("RECRD")) value=""+RECRD_o;
         if (name.equals("MEMBR")) value=""+MEMBR_o;
         if (name.equals("FIELD")) value=""+FIELD_o;
         if (name.equals("FLDDS")) value=""+FLDDS_o;
         if (name.equals("RELTN")) value=""+RELTN_o;
         if (name.equals("VALUE")) value=""+VALUE_o;
         if (name.equals("OTYPE")) value=""+OTYPE_o;
         if (name.equals("DFTVAL")) value=""+DFTVAL_o;
         if (name.equals("FLDLN")) value=""+FLDLN_o;
         if (name.equals("FLDDC")) value=""+FLDDC_o;
         if (name.equals("EDTCD")) value=""+EDTCD_o;
         if (name.equals("LOWCS")) value=""+LOWCS_o;
         if (name.equals("QTYPE")) value=""+QTYPE_o;
         if (name.equals("OEDTCD")) value=""+OEDTCD_o;
         if (name.equals("OUSRDF")) value=""+OUSRDF_o;
         if (name.equals("OFLDDS")) value=""+OFLDDS_o;
         if (name.equals("CALCULA001")) value=""+CALCULA001_o;
         if (name.equals("CALCULA002")) value=""+CALCULA002_o;
         if (name.equals("CALCULA003")) value=""+CALCULA003_o;
         if (name.equals("CALCULA004")) value=""+CALCULA004_o;
         if (name.equals("CALCULA005")) value=""+CALCULA005_o;
         if (name.equals("CALCULA006")) value=""+CALCULA006_o;

         return value;
      }

      @Override
      public void setMsg(String name, String value) {
          // Sets the message of the named column; unknown names are ignored.
          if (name.equals("RETRN")) this.msgRETRN=value;
          if (name.equals("SCRSQ")) this.msgSCRSQ=value;
          if (name.equals("PROFL")) this.msgPROFL=value;
          if (name.equals("SEQNO")) this.msgSEQNO=value;
          if (name.equals("RECRD")) this.msgRECRD=value;
          if (name.equals("MEMBR")) this.msgMEMBR=value;
          if (name.equals("FIELD")) this.msgFIELD=value;
          if (name.equals("FLDDS")) this.msgFLDDS=value;
          if (name.equals("RELTN")) this.msgRELTN=value;
          if (name.equals("VALUE")) this.msgVALUE=value;
          if (name.equals("OTYPE")) this.msgOTYPE=value;
          if (name.equals("DFTVAL")) this.msgDFTVAL=value;
          if (name.equals("FLDLN")) this.msgFLDLN=value;
          if (name.equals("FLDDC")) this.msgFLDDC=value;
          if (name.equals("EDTCD")) this.msgEDTCD=value;
          if (name.equals("LOWCS")) this.msgLOWCS=value;
          if (name.equals("QTYPE")) this.msgQTYPE=value;
          if (name.equals("OEDTCD")) this.msgOEDTCD=value;
          if (name.equals("OUSRDF")) this.msgOUSRDF=value;
          if (name.equals("OFLDDS")) this.msgOFLDDS=value;
          if (name.equals("CALCULA001")) this.msgCALCULA001=value;
          if (name.equals("CALCULA002")) this.msgCALCULA002=value;
          if (name.equals("CALCULA003")) this.msgCALCULA003=value;
          if (name.equals("CALCULA004")) this.msgCALCULA004=value;
          if (name.equals("CALCULA005")) this.msgCALCULA005=value;
          if (name.equals("CALCULA006")) this.msgCALCULA006=value;

     }
   @Override
   public Object clone() {
        try {
          // Used by copyRecords to make the baseline and form copies; the checked exception is
          // rethrown as InternalError.
          return (Field)super.clone();
        }
        catch( CloneNotSupportedException e ) {
          throw new InternalError(e.toString());
        }
   }

   /**
    * Read by the template for each row's return data.
    */
   public String getRtndata() { return rtndata;}
   public void setRtndata(String rtndata) {this.rtndata=rtndata; }

   }

   //=========================================================
   //     class Page
   //=========================================================
   public class Page extends PageAttr {

      private String rls_RETRN="";
      private String val_RETRN="";

      private String rls_SCRSQ="";
      private String val_SCRSQ="";

      private String rls_PROFL="";
      private String val_PROFL="";

      private String rls_SEQNO="";
      private String val_SEQNO="";

      private String rls_RECRD="";
      private String val_RECRD="";

      private String rls_MEMBR="";
      private String val_MEMBR="";

      private String rls_FIELD="";
      private String val_FIELD="";

      private String rls_FLDDS="";
      private String val_FLDDS="";

      private String rls_RELTN="";
      private String val_RELTN="";

      private String rls_VALUE="";
      private String val_VALUE="";

      private String rls_OTYPE="";
      private String val_OTYPE="";

      private String rls_DFTVAL="";
      private String val_DFTVAL="";

      private String rls_FLDLN="";
      private String val_FLDLN="";

      private String rls_FLDDC="";
      private String val_FLDDC="";

      private String rls_EDTCD="";
      private String val_EDTCD="";

      private String rls_LOWCS="";
      private String val_LOWCS="";

      private String rls_QTYPE="";
      private String val_QTYPE="";

      private String rls_OEDTCD="";
      private String val_OEDTCD="";

      private String rls_OUSRDF="";
      private String val_OUSRDF="";

      private String rls_OFLDDS="";
      private String val_OFLDDS="";

      private String rls_CALCULA001="";
      private String val_CALCULA001="";

      private String rls_CALCULA002="";
      private String val_CALCULA002="";

      private String rls_CALCULA003="";
      private String val_CALCULA003="";

      private String rls_CALCULA004="";
      private String val_CALCULA004="";

      private String rls_CALCULA005="";
      private String val_CALCULA005="";

      private String rls_CALCULA006="";
      private String val_CALCULA006="";


      /**
       * Filled by appFields in the same order as the returned field list and handed to
       * PageAttrGrid in pageAttrGrid.
       */
      private List fieldsMnt;  

      public Page() {
          // The table, join and where settings are set at construction, so every Page is ready for
          // SQL building.
          setFiles();
      }

      public void setAdvSearchValues(List fields) {
         // build prompt values to be displayed in Advanced Search popup
         setSearchValue(fields,  "RETRN", rls_RETRN, val_RETRN);
         setSearchValue(fields,  "SCRSQ", rls_SCRSQ, val_SCRSQ);
         setSearchValue(fields,  "PROFL", rls_PROFL, val_PROFL);
         setSearchValue(fields,  "SEQNO", rls_SEQNO, val_SEQNO);
         setSearchValue(fields,  "RECRD", rls_RECRD, val_RECRD);
         setSearchValue(fields,  "MEMBR", rls_MEMBR, val_MEMBR);
         setSearchValue(fields,  "FIELD", rls_FIELD, val_FIELD);
         setSearchValue(fields,  "FLDDS", rls_FLDDS, val_FLDDS);
         setSearchValue(fields,  "RELTN", rls_RELTN, val_RELTN);
         setSearchValue(fields,  "VALUE", rls_VALUE, val_VALUE);
         setSearchValue(fields,  "OTYPE", rls_OTYPE, val_OTYPE);
         setSearchValue(fields,  "DFTVAL", rls_DFTVAL, val_DFTVAL);
         setSearchValue(fields,  "FLDLN", rls_FLDLN, val_FLDLN);
         setSearchValue(fields,  "FLDDC", rls_FLDDC, val_FLDDC);
         setSearchValue(fields,  "EDTCD", rls_EDTCD, val_EDTCD);
         setSearchValue(fields,  "LOWCS", rls_LOWCS, val_LOWCS);
         setSearchValue(fields,  "QTYPE", rls_QTYPE, val_QTYPE);
         setSearchValue(fields,  "OEDTCD", rls_OEDTCD, val_OEDTCD);
         setSearchValue(fields,  "OUSRDF", rls_OUSRDF, val_OUSRDF);
         setSearchValue(fields,  "OFLDDS", rls_OFLDDS, val_OFLDDS);
         setSearchValue(fields,  "CALCULA001", rls_CALCULA001, val_CALCULA001);
         setSearchValue(fields,  "CALCULA002", rls_CALCULA002, val_CALCULA002);
         setSearchValue(fields,  "CALCULA003", rls_CALCULA003, val_CALCULA003);
         setSearchValue(fields,  "CALCULA004", rls_CALCULA004, val_CALCULA004);
         setSearchValue(fields,  "CALCULA005", rls_CALCULA005, val_CALCULA005);
         setSearchValue(fields,  "CALCULA006", rls_CALCULA006, val_CALCULA006);
     }

     // get/set methods for Advanced Search values
      public String getRls_RETRN() { return rls_RETRN; }
      public void setRls_RETRN(String rls) { this.rls_RETRN=rls; }

      public String getVal_RETRN() { return val_RETRN; }
      public void setVal_RETRN(String val) { this.val_RETRN=val; }

      public String getRls_SCRSQ() { return rls_SCRSQ; }
      public void setRls_SCRSQ(String rls) { this.rls_SCRSQ=rls; }

      public String getVal_SCRSQ() { return val_SCRSQ; }
      public void setVal_SCRSQ(String val) { this.val_SCRSQ=val; }

      public String getRls_PROFL() { return rls_PROFL; }
      public void setRls_PROFL(String rls) { this.rls_PROFL=rls; }

      public String getVal_PROFL() { return val_PROFL; }
      public void setVal_PROFL(String val) { this.val_PROFL=val; }

      public String getRls_SEQNO() { return rls_SEQNO; }
      public void setRls_SEQNO(String rls) { this.rls_SEQNO=rls; }

      public String getVal_SEQNO() { return val_SEQNO; }
      public void setVal_SEQNO(String val) { this.val_SEQNO=val; }

      public String getRls_RECRD() { return rls_RECRD; }
      public void setRls_RECRD(String rls) { this.rls_RECRD=rls; }

      public String getVal_RECRD() { return val_RECRD; }
      public void setVal_RECRD(String val) { this.val_RECRD=val; }

      public String getRls_MEMBR() { return rls_MEMBR; }
      public void setRls_MEMBR(String rls) { this.rls_MEMBR=rls; }

      public String getVal_MEMBR() { return val_MEMBR; }
      public void setVal_MEMBR(String val) { this.val_MEMBR=val; }

      public String getRls_FIELD() { return rls_FIELD; }
      public void setRls_FIELD(String rls) { this.rls_FIELD=rls; }

      public String getVal_FIELD() { return val_FIELD; }
      public void setVal_FIELD(String val) { this.val_FIELD=val; }

      public String getRls_FLDDS() { return rls_FLDDS; }
      public void setRls_FLDDS(String rls) { this.rls_FLDDS=rls; }

      public String getVal_FLDDS() { return val_FLDDS; }
      public void setVal_FLDDS(String val) { this.val_FLDDS=val; }

      public String getRls_RELTN() { return rls_RELTN; }
      public void setRls_RELTN(String rls) { this.rls_RELTN=rls; }

      public String getVal_RELTN() { return val_RELTN; }
      public void setVal_RELTN(String val) { this.val_RELTN=val; }

      public String getRls_VALUE() { return rls_VALUE; }
      public void setRls_VALUE(String rls) { this.rls_VALUE=rls; }

      public String getVal_VALUE() { return val_VALUE; }
      public void setVal_VALUE(String val) { this.val_VALUE=val; }

      public String getRls_OTYPE() { return rls_OTYPE; }
      public void setRls_OTYPE(String rls) { this.rls_OTYPE=rls; }

      public String getVal_OTYPE() { return val_OTYPE; }
      public void setVal_OTYPE(String val) { this.val_OTYPE=val; }

      public String getRls_DFTVAL() { return rls_DFTVAL; }
      public void setRls_DFTVAL(String rls) { this.rls_DFTVAL=rls; }

      public String getVal_DFTVAL() { return val_DFTVAL; }
      public void setVal_DFTVAL(String val) { this.val_DFTVAL=val; }

      public String getRls_FLDLN() { return rls_FLDLN; }
      public void setRls_FLDLN(String rls) { this.rls_FLDLN=rls; }

      public String getVal_FLDLN() { return val_FLDLN; }
      public void setVal_FLDLN(String val) { this.val_FLDLN=val; }

      public String getRls_FLDDC() { return rls_FLDDC; }
      public void setRls_FLDDC(String rls) { this.rls_FLDDC=rls; }

      public String getVal_FLDDC() { return val_FLDDC; }
      public void setVal_FLDDC(String val) { this.val_FLDDC=val; }

      public String getRls_EDTCD() { return rls_EDTCD; }
      public void setRls_EDTCD(String rls) { this.rls_EDTCD=rls; }

      public String getVal_EDTCD() { return val_EDTCD; }
      public void setVal_EDTCD(String val) { this.val_EDTCD=val; }

      public String getRls_LOWCS() { return rls_LOWCS; }
      public void setRls_LOWCS(String rls) { this.rls_LOWCS=rls; }

      public String getVal_LOWCS() { return val_LOWCS; }
      public void setVal_LOWCS(String val) { this.val_LOWCS=val; }

      public String getRls_QTYPE() { return rls_QTYPE; }
      public void setRls_QTYPE(String rls) { this.rls_QTYPE=rls; }

      public String getVal_QTYPE() { return val_QTYPE; }
      public void setVal_QTYPE(String val) { this.val_QTYPE=val; }

      public String getRls_OEDTCD() { return rls_OEDTCD; }
      public void setRls_OEDTCD(String rls) { this.rls_OEDTCD=rls; }

      public String getVal_OEDTCD() { return val_OEDTCD; }
      public void setVal_OEDTCD(String val) { this.val_OEDTCD=val; }

      public String getRls_OUSRDF() { return rls_OUSRDF; }
      public void setRls_OUSRDF(String rls) { this.rls_OUSRDF=rls; }

      public String getVal_OUSRDF() { return val_OUSRDF; }
      public void setVal_OUSRDF(String val) { this.val_OUSRDF=val; }

      public String getRls_OFLDDS() { return rls_OFLDDS; }
      public void setRls_OFLDDS(String rls) { this.rls_OFLDDS=rls; }

      public String getVal_OFLDDS() { return val_OFLDDS; }
      public void setVal_OFLDDS(String val) { this.val_OFLDDS=val; }

      public String getRls_CALCULA001() { return rls_CALCULA001; }
      public void setRls_CALCULA001(String rls) { this.rls_CALCULA001=rls; }

      public String getVal_CALCULA001() { return val_CALCULA001; }
      public void setVal_CALCULA001(String val) { this.val_CALCULA001=val; }

      public String getRls_CALCULA002() { return rls_CALCULA002; }
      public void setRls_CALCULA002(String rls) { this.rls_CALCULA002=rls; }

      public String getVal_CALCULA002() { return val_CALCULA002; }
      public void setVal_CALCULA002(String val) { this.val_CALCULA002=val; }

      public String getRls_CALCULA003() { return rls_CALCULA003; }
      public void setRls_CALCULA003(String rls) { this.rls_CALCULA003=rls; }

      public String getVal_CALCULA003() { return val_CALCULA003; }
      public void setVal_CALCULA003(String val) { this.val_CALCULA003=val; }

      public String getRls_CALCULA004() { return rls_CALCULA004; }
      public void setRls_CALCULA004(String rls) { this.rls_CALCULA004=rls; }

      public String getVal_CALCULA004() { return val_CALCULA004; }
      public void setVal_CALCULA004(String val) { this.val_CALCULA004=val; }

      public String getRls_CALCULA005() { return rls_CALCULA005; }
      public void setRls_CALCULA005(String rls) { this.rls_CALCULA005=rls; }

      public String getVal_CALCULA005() { return val_CALCULA005; }
      public void setVal_CALCULA005(String val) { this.val_CALCULA005=val; }

      public String getRls_CALCULA006() { return rls_CALCULA006; }
      public void setRls_CALCULA006(String rls) { this.rls_CALCULA006=rls; }

      public String getVal_CALCULA006() { return val_CALCULA006; }
      public void setVal_CALCULA006(String val) { this.val_CALCULA006=val; }


      /**
       * Builds the field definitions and their maintenance wrappers in parallel lists of the same
       * order, so position i of both lists refers to the same column.
       */
      public List appFields() {
       AppField fld=null;
       AppFieldMnt fldMnt=null;
       List fields=new ArrayList();
       fieldsMnt=new ArrayList();

      // RETRN and SCRSQ are the only fields given key positions, 1 and 2, both ascending.
      fld=new AppField("RETRN", 5,"00","B"," "," ",1,"", "Retrieval #", "####");
      fldMnt=new AppFieldMnt(fld);
      fld.setKey(1, "ASC", null, null);
      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("SCRSQ", 5,"00","B"," "," ",1,"", "Retrieval sequence nubmer", "####");
      fldMnt=new AppFieldMnt(fld);
      fld.setKey(2, "ASC", null, null);
      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("PROFL", 10,"  ","N"," "," ",1,"", "Profile", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("SEQNO", 3,"00","N"," "," ",1,"", "Sequence Number", "####");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("RECRD", 50,"  ","O"," "," ",1,"", "Table", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("MEMBR", 10,"  ","N"," "," ",1,"", "Member name or *ALL", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("FIELD", 50,"  ","O"," "," ",1,"", "Field", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("FLDDS", 30,"  ","B"," "," ",2,"", "Description", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("RELTN", 2,"  ","B"," "," ",1,"", "Relationship", "");
      fldMnt=new AppFieldMnt(fld);
      // RELTN gets a "LS" setting with the choices EQ NE GE GT LE LT LS NS RG NR NG RD CK, and the
      // fifth argument set to true, as with OTYPE, LOWCS and OUSRDF.
      fldMnt.setMntAttr("", false, "LS", "EQ NE GE GT LE LT LS NS RG NR NG RD CK", true, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("VALUE", 50,"  ","B"," "," ",1,"", "Edit checking value", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("OTYPE", 1,"  ","B"," "," ",1,"", "Type", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "LS", "O N B", true, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("DFTVAL", 30,"  ","B"," "," ",1,"", "Default value on Add", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("FLDLN", 10,"00","O"," "," ",2,"", "Size", "####");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", true, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("FLDDC", 2,"  ","O"," "," ",2,"", "Dec", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("EDTCD", 1,"  ","B"," "," ",2,"", "Edit Code", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("LOWCS", 1,"  ","N"," "," ",1,"", "Lower Case", "");
      fldMnt=new AppFieldMnt(fld);
      // LOWCS uses "RD" with the choices Y and N, while the other fields with choices use "LS".
      fldMnt.setMntAttr("", false, "RD", "Y N", true, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("QTYPE", 1,"  ","N"," "," ",3,"", "Query type: I/R/G/S/M", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("OEDTCD", 1,"  ","N"," "," ",3,"", "Edit code", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("OUSRDF", 1,"  ","B"," "," ",3,"", "User Def", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "LS", "A  C  D  I K  U", true, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("OFLDDS", 30,"  ","N"," "," ",3,"", "Field description", "");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      //Calculation fields
      fld=new AppField("CALCULA001", 1,"  ","N"," "," ", 0,"", "qtype", "");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("CALCULA002", 10,"  ","O"," "," ", 0,"", "Seq", "");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("CALCULA003", 10,"  ","O"," "," ", 0,"", "Join", "");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("CALCULA004", 10,"  ","O"," "," ", 0,"", "Sel", "");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("CALCULA005", 10,"  ","N"," "," ", 0,"", "Allow Delete", "");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);

      fld=new AppField("CALCULA006", 30,"  ","O"," "," ", 0,"", "App Desc", "");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("", false, "", "", false, false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);


// Logical Files and fields specified in logicalFields []

       addLogicals(fields);

      return fields;
   }

   // set logical files,  related Files(in join logicals) and where predicate
   void setFiles() {
      String sqlFile ="GARTANIA.FENNELIN52 T01";
      boolean hasJoinFile=true;
      String sqlJoinType=" left outer join";
      String sqlJoinFile[]=new String[] {
            "GARTANIA.FENNELIN02 T02",	 
            "GARTANIA.FENNELIN99 T03"	 
         };
      String sqlJoins[]= new String [] {
            "T01.FIELD=T02.FIELD ",	 
            "T01.RETRN=T03.RETRN AND T01.FIELD=T03.FIELD "	 
         };
       
      String logicals[]=new String [] { } ;

      // these fields must match field names in logicals
      String logicalFields[]=new String [] { } ;

      String sqlWhere[][] =null;

      // Index 0 is the base table and indexes 1 to n are the joined tables in order, for example
      // T02 at 1 and T03 at 2.
      sqlFiles=new ArrayList();
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) {
         for(int i=0; i < sqlJoinFile.length;i++)
               sqlFiles.add(i+1,sqlJoinFile[i]);
      }
      this.sqlJoinType=sqlJoinType;
      // matching_records of 1 switches every join to an inner join, so base rows without matches
      // are dropped; any other value keeps the left outer joins.
      if (M00125s.this._appConfigGrid.matching_records==1)  
          this.sqlJoinType=" inner join";
      this.sqlJoins=sqlJoins;
      // A null where array means setFiles adds no fixed where predicate.
      this.sqlWhere=sqlWhere;
      this.logicals=logicals;
      this.logicalFields=logicalFields;   
     }
   }
}
