/*
 * Lists and maintains rows of a joined table on top of MaintainerServlet, which receives
 * maintenance and retrieval unchanged. Each request builds a Page holding its rls_ and val_
 * strings and an AppField list with each column's request value, wraps both in grid state, and
 * dispatches on the refresh, datasync, work_with and action_mode parameters. Mapper turns result
 * rows into Field objects, and the hook named *CALCOBJ sends four raw values of each row to an
 * external preformat call; formatResult rebuilds display strings from raw values. Output is either
 * the base page or, with mobiledata set, a JSON document. Page.appFields, Mapper, formatResult,
 * Field and getMobileModel share one order of 37 columns.
 */
package com.jaldelor.globaljoin;

import GARTANIA.ExtObjPreformat;
import GARTANIA.oth.HelpSlider;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Program-specific subclass that fills in identity, column definitions, row mapping and output.
 * Page and Mapper are inner classes tied to a servlet instance. Field is a static nested class and
 * can be created on its own, as doGet does for the Field it passes to every call.
 */
public class M70023s extends MaintainerServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Instance logger named after the runtime class. The start and end lines of doGet and the
	 * per-row preformat messages all go through it.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Entry point for each request. The refresh and datasync paths return early, and all other
	 * paths end with cleanup.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// With the values set in initApplicationAttributes this logs GARTANIA/M70023 starts...,
		// which a reader can pair with the ends line at the bottom on the paths that reach it.
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// One Field instance is passed to every dispatch call in this request, so a change one
		// call makes to it is seen by the calls after it.
		Field field = new Field();
		// A missing refresh parameter gives the default 0, which skips the stored-state path
		// entirely.
		int refresh = MUtil.getRequestParam(request,"refresh",0);
		// With refresh=1 and stored page state, the grid is redisplayed from that state and the
		// method returns at once. That path skips cleanup and the end log line. Without stored
		// state the request falls through to the normal build below.
		if(refresh==1) {
		    PageAttrGrid refreshAttrmnt = checkRefreshList(request,response);
		    if(refreshAttrmnt!=null) {
		    	// No field list has been built from this request on this path, so the list saved
		    	// with the stored state is used. The Field created above is still the one passed.
		    	doRetrieval(request,response,refreshAttrmnt,refreshAttrmnt.getAppfieldsData(),field);
		    	return;
		    }
		}
		// A fresh Page per request. Its constructor fixes the join type from
		// _appConfigGrid.matching_records, so a change to that setting shows up in Pages built
		// after it.
		Page attr = new Page();
		// After this call the Page holds every rls_ and val_ string, and each AppField holds its
		// own request value, so getRequests and the grid state below see both.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// Runs after the Page has been filled, so attr arrives here with this request's values
		// already in place.
		String msg = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here, before the grid state is
		// built. This method writes nothing more.
		if ( msg != null ) return;
		// The file name comes from the val_JNNAME request parameter. For example, val_JNNAME=ABC
		// gives the filename ABC, and retrievalEnd later exposes it as jtable.
		attr.setFilename(attr.getVal_JNNAME());
		// The grid state keeps attr, and retrievalEnd later reads the filename back from it
		// through getAttr.
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// A new Field, with every value empty or zero, is given to the grid state as its blank
		// row.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		// attr.fieldsMnt is filled by appFields(), which ran inside applyRequestsToAppfields, so
		// this line must stay after that call. A Page that never ran appFields() would hand over
		// no list here.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// This is the same list object filled from the request. The refresh paths later get it
		// back through getAppfieldsData.
		attrmnt.setAppfieldsData(appfields);
		// Comes after both field lists are attached. The work_with value dispatched on below is
		// read from this grid state, not straight from the request.
		MUtil.getRequests(request, attrmnt);
		// Read with a default of 0, so without the parameter the request goes on to the work_with
		// dispatch.
		int datasync = Util.getRequestParam(request,"datasync",0);
		// With datasync=1 the fully built state goes to doDataSync. The method then returns
		// without cleanup or the end log line.
		if(datasync==1) {
			doDataSync(request,response,attrmnt,appfields,field);
			return;
		}

		// The null default marks a missing action, and a null value selects the no-action branches
		// below.
		String action = MUtil.getRequestParam(request, "action_mode", null);
		// Dispatch on work_with and action_mode. With work_with 0 the request only maintains.
		// Without an action, work_with 1 maintains and then retrieves, and any other value only
		// retrieves. With an action, work_with 1 reloads the page state kept by checkRefreshList,
		// and any other value only maintains.
		int workWith = attrmnt.getWork_with();
		// For example, work_with=0 with action_mode set still lands here. The action value plays
		// no part in choosing this branch.
		if(workWith==0) {
			doMaintainer(request, response, attrmnt, appfields, field);
		} else {
		// Example: work_with=2 with no action_mode reaches this branch, and the request only lists
		// rows.
		if(action==null&&workWith!=1) {
			doRetrieval(request, response, attrmnt, appfields, field);
		} else if(action==null
		&&workWith==1) {
			// Maintenance runs first and retrieval second, on the same grid state and field list.
			doMaintainer(request, response, attrmnt, appfields, field);
			// Receives the same attrmnt and Field as the maintenance call just before it, so
			// whatever that call left in them is where retrieval starts.
			doRetrieval(request,response,attrmnt,appfields,field);
		} else if(action!=null
		&&workWith==1) {
			// When checkRefreshList finds no stored page state, neither maintenance nor retrieval
			// runs for this request. Only the cleanup and end log below are reached.
			PageAttrGrid refreshedAttrmnt = checkRefreshList(request,response);
			if(refreshedAttrmnt!=null) {
				// The reloaded state gets initMnt and this request's values again, so the action
				// sees the current form input on top of the stored state.
				initMnt(request,refreshedAttrmnt);
			    MUtil.getRequests(request, refreshedAttrmnt);
			    // Maintenance on the reloaded state still gets the appfields built from this
			    // request, unlike the retrieval call after it.
			    doMaintainer(request, response, refreshedAttrmnt, appfields, field);
				// Retrieval here uses the field list stored with the reloaded state, not the
				// appfields list built from this request above.
				doRetrieval(request, response, refreshedAttrmnt, refreshedAttrmnt.getAppfieldsData(), field);
			}
		} else {
			// Reached when an action is present and work_with is neither 0 nor 1. For example,
			// work_with=2 with action_mode set only maintains.
			doMaintainer(request, response, attrmnt, appfields, field);
		}
		}
		// Reached only from the dispatch branches above. The returns for refresh, datasync and a
		// non-null message all leave before it.
		cleanup(request,response);
		// Logged only on the same paths that reach cleanup, so a start line without an end line
		// points to one of the early returns or to an exception.
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}



	/**
	 * Exposes the filename that doGet set from val_JNNAME as jtable.
	 */
	protected void retrievalEnd(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, Map<String,Object> pageDataMap) {
		// When attrmnt is reloaded state, the filename is the one stored by the request that first
		// built it, not this request's val_JNNAME.
		pageDataMap.put("jtable",attrmnt.getAttr().getFilename());
	}
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields,
			FieldMnt field) throws ServletException, IOException {
		// Adds nothing to the base retrieval. The list and Field it is given pass through
		// unchanged.
		super.doRetrieval(request,response,attrmnt,appfields,field);
	}


	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,List<AppField> appfields,
			FieldMnt field) throws ServletException, IOException {
		// Passes every argument straight to the base maintenance, including the grid state that
		// may be reloaded state on the action path.
		super.doMaintainer(request,response,attrmnt,appfields,field);
	}
	/**
	 * Maintenance template name built from _appName. With _appName M70023 this is M70023m.html.
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		// The grid state argument is not consulted, so every request gets the same template name.
		return _appName+"m.html";
	}
	/**
	 * Base class hooks with no extra behaviour for this program; the same holds for the editForm
	 * hooks below.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> fields) {
	}
	protected void editFormApp(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt,String inputs) {
	}
	protected void editFormAppAdd(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt,String inputs) {
	}
	protected void editFormAppUpd(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt,String inputs) {
	}
	protected void editFormAppDel(HttpServletRequest request,HttpServletResponse response,FieldMnt row,PageAttrGrid attrmnt,String inputs) {
	}
	/**
	 * initAction, beforeAction and afterAction all start with actionMode. Their getRecords calls
	 * discard the result.
	 */
	protected void initAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		attrmnt.getRecords();
	}
	/**
	 * Always returns true, so it never stops the action.
	 */
	protected boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		attrmnt.getRecords();
		boolean hasError=false;
		return !hasError;
	}
	protected void afterAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		attrmnt.getRecords();
		// Whether or not checkFormRedirect returns a URL, nothing further happens in this method.
		String url = MUtil.checkFormRedirect(response,attrmnt);
		if(url!=null) return;
	}
	/**
	 * Hook named for the *CALCOBJ location listed in initApplicationAttributes. Every current
	 * record passes through userMethod1.
	 */
	protected void doCALCOBJ(HttpServletRequest request,PageAttrGrid attrmnt,List<AppField> appfields) {
		// The Field objects in the list returned by getRecords are edited in place by userMethod1,
		// so they carry the preformatted raw values afterwards. Their display strings change only
		// when formatResult runs.
		userMethod1(attrmnt.getRecords(),request,appfields);
	}
	/**
	 * Empty hook, so reading a record adds no work for this program.
	 */
	protected void doREADRECRD(HttpServletRequest request,PageAttrGrid attrmnt,List<AppField> appfields) {
	}
	/**
	 * Empty hook. The SqlStatement passed in is left as it is.
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
								SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}
	/**
	 * Adds jtable and the help slider to the page data, then renders either the page or the JSON
	 * document.
	 */
	@Override
	protected void outputRet(HttpServletRequest request,
							 HttpServletResponse response,
							 PageAttrGrid attrmnt,
							 List<AppField> appfields,
							 SqlStatement sqlstmtCopy,
							 String dspsql,
							 Map<String,Object> pageDataMap) throws IOException, ServletException {
		String jses = "jsessionkey";
		// jtable is read straight from val_JNNAME and defaults to an empty string. It uses the
		// same key as retrievalEnd, so whichever of the two runs later sets the value the page
		// sees.
		String jtable = getRequestParam(request,"val_JNNAME","");
		if(jtable.equals("")) {
		}
		pageDataMap.put("jtable",jtable);
		// The help slider is built from the session each time output is produced.
		HelpSlider helpSlider = new HelpSlider(request.getSession());
		// Stored under InterfaceHelp for both output forms. Only the page rendering passes
		// pageDataMap on, because the JSON branch builds its own map.
		pageDataMap.put("InterfaceHelp",helpSlider);
		// mobiledata=0, the default, renders through the base class. Any other value writes the
		// rows as a JSON document instead.
		int dodata = Util.getRequestParam(request,"mobiledata",0);
		if(dodata==0) {
			// The base rendering gets pageDataMap with jtable and InterfaceHelp already added on
			// top of what retrieval stored.
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy,dspsql,pageDataMap);
		} else {
			// Relies on the base retrieval having stored a row list under table_rows. That same
			// list object goes into the JSON map.
			List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");
			// A new map for the JSON document, holding only the five keys put below. Nothing else
			// from pageDataMap reaches the client this way.
			Map<String,Object> mymap = new HashMap<String,Object>();
			Map<String,Object> fields = new HashMap<String,Object>();
			// A new model per output, built from the fixed arrays in getMobileModel.
			MobileModel mm = getMobileModel();
			Object obj = new Object();
			mymap.put("table_rows",rows);
			// Gson writes a plain Object as an empty JSON object, so page is always {}.
			mymap.put("page",obj);
			// A fixed text value, the same for every request and every row count.
			mymap.put("mobile_menuurl","GARTANIA.mrcMenu");
			// Gson writes the model by reflection over its members, nested inside the top-level
			// object under the key model.
			mymap.put("model",mm);
			// The row key holds the first row, or an empty string when no rows matched. JSON
			// clients therefore see either an object or "".
			if(rows.size()>0) mymap.put("row",rows.get(0));
			else mymap.put("row","");
			// With default settings Gson leaves out null members, so a null value in a row is
			// missing from that row's JSON object rather than written as null.
			Gson gson = new Gson();
			// mymap is a HashMap, so the order of the top-level keys in the text is not fixed.
			// Clients have to look keys up by name.
			String json = gson.toJson(mymap);
			// The response carries the single JSON document printed below and nothing else from
			// this method.
			response.setContentType("text/json");
			PrintWriter writer = response.getWriter();
			// Printed once with no flush here. The container sends the buffered text when the
			// response completes.
			writer.print(json);
		}
	}
	/**
	 * Describes this grid for the mobile client. fields and fieldTypes are parallel arrays of 37
	 * entries, and fieldTypes[i] is the type of fields[i]; for example, index 3 is JSEQ with
	 * NUMERIC. The NUMERIC entries are exactly the columns held as BigDecimal in Field and read
	 * with getBigDecimal in Mapper. Adding or moving a column means changing all of these
	 * together.
	 */
	public MobileModel getMobileModel() {
		// Built anew on every call, so no caller shares a model with another or changes one that
		// another holds.
		MobileModel mm = new MobileModel();
		String[] fields =  new String[]{
			"FILENO",	"SEQNO",	"JNNAME",	"JSEQ",	"RECRD",	"FIELD",	"FLDLN",	"FLDDC",	"FLDDS",	"FLDPK",	"FLDTP",	"FLDSD",	"EDTCD",	"FLDC1",	"FLDC2",	"FLDC3",	"FLDC4",	"FLDC5",	"FLDC6",	"FLDC7",	"FLDC8",	"FLDC9",	"FLDC0",	"SSTFLD",	"SSTSTR",	"SSTLEN",	"OPN01",	"FLDECC",	"FLDECV",	"FLDCH1",	"FLDCH2",	"FLDCH3",	"FLDLCH",	"FLDDVA",	"FLDDT",	"FLDUDFNAM",	"FLDCVTCLS"
		};
		// Worked check: index 24 is SSTSTR and index 25 is SSTLEN, both NUMERIC, matching Mapper
		// columns 25 and 26, which are read with getBigDecimal. Index 32 is FLDLCH, NUMERIC,
		// Mapper column 33. Every other index from 7 to 36 is TEXT.
		String[] fieldTypes =  new String[]{
			"NUMERIC",	"NUMERIC",	"TEXT",	"NUMERIC",	"TEXT",	"TEXT",	"NUMERIC",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"NUMERIC",	"NUMERIC",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"TEXT",	"NUMERIC",	"TEXT",	"TEXT",	"TEXT",	"TEXT"
		};
		// Keys and sort list the same two columns in the same order, FILENO then SEQNO, both
		// ascending.
		String[] keys =  new String[]{
			"FILENO",	"SEQNO"
		};
		String[] sort = new String[]{
			"FILENO ASC",	"SEQNO ASC"
		};
		// Passed as the text false, not as a boolean.
		String autoseq = "false";
		// The model name is the library, an underscore and this class name.
		mm.setModel("GARTANIA_M70023s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		return mm;
	}
	/**
	 * Sets the identity this servlet works under. Session keys include the library and program
	 * name. With the values below, the grid statement is kept under grid_sqlstmtMRCPSM70023 and
	 * the page state under ConstMnt.SES_RECORDS_PRX followed by attrMRCPSM70023. Programs with
	 * another name or library use different keys in the same session.
	 */
	public void initApplicationAttributes() {
		// This name feeds skeletonMnt, both session keys below and the library/name pair in the
		// doGet log lines.
		_appName="M70023";
		// Carries the same digits as the name. The two are set together here and have to change
		// together.
		_appNumber=70023;
		_library="GARTANIA";
		_tplDescr="Display and Maintain Rows"; 
		// Query results are turned into Field rows by the positional Mapper below.
		_query = new DbQuery(new Mapper());
		seskeyAttr=ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
        sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
		// A new list on each call, so calling this again leaves *CALCOBJ listed once rather than
		// twice.
		_objectLocations=new ArrayList<String>();
		// This is the location named in doCALCOBJ and in the log line of userMethod1C.
		_objectLocations.add("*CALCOBJ");
	}
    /**
     * Builds a fresh field list for this request and copies every rls_ and val_ parameter into the
     * page. A missing parameter becomes an empty string.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// appFields also replaces attr.fieldsMnt, which doGet hands to the grid state afterwards.
		List<AppField> appfields = attr.appFields();
		// Runs on the new list before any request value is copied into the Page or the fields.
		setFieldsAttr(req,attr,appfields);
        // Each parameter is stored as given, with no check here. For example, val_FILENO=abc is
        // kept as abc although FILENO is a numeric column.
        attr.setRls_FILENO(getRequestParam(req,"rls_FILENO",""));
        attr.setVal_FILENO(getRequestParam(req,"val_FILENO",""));
        attr.setRls_SEQNO(getRequestParam(req,"rls_SEQNO",""));
        attr.setVal_SEQNO(getRequestParam(req,"val_SEQNO",""));
        attr.setRls_JNNAME(getRequestParam(req,"rls_JNNAME",""));
        // This val_JNNAME value is the one doGet copies into the filename. outputRet reads the
        // same parameter again straight from the request.
        attr.setVal_JNNAME(getRequestParam(req,"val_JNNAME",""));
        attr.setRls_JSEQ(getRequestParam(req,"rls_JSEQ",""));
        attr.setVal_JSEQ(getRequestParam(req,"val_JSEQ",""));
        attr.setRls_RECRD(getRequestParam(req,"rls_RECRD",""));
        attr.setVal_RECRD(getRequestParam(req,"val_RECRD",""));
        attr.setRls_FIELD(getRequestParam(req,"rls_FIELD",""));
        attr.setVal_FIELD(getRequestParam(req,"val_FIELD",""));
        attr.setRls_FLDLN(getRequestParam(req,"rls_FLDLN",""));
        attr.setVal_FLDLN(getRequestParam(req,"val_FLDLN",""));
        attr.setRls_FLDDC(getRequestParam(req,"rls_FLDDC",""));
        attr.setVal_FLDDC(getRequestParam(req,"val_FLDDC",""));
        attr.setRls_FLDDS(getRequestParam(req,"rls_FLDDS",""));
        attr.setVal_FLDDS(getRequestParam(req,"val_FLDDS",""));
        attr.setRls_FLDPK(getRequestParam(req,"rls_FLDPK",""));
        attr.setVal_FLDPK(getRequestParam(req,"val_FLDPK",""));
        attr.setRls_FLDTP(getRequestParam(req,"rls_FLDTP",""));
        attr.setVal_FLDTP(getRequestParam(req,"val_FLDTP",""));
        attr.setRls_FLDSD(getRequestParam(req,"rls_FLDSD",""));
        attr.setVal_FLDSD(getRequestParam(req,"val_FLDSD",""));
        attr.setRls_EDTCD(getRequestParam(req,"rls_EDTCD",""));
        attr.setVal_EDTCD(getRequestParam(req,"val_EDTCD",""));
        attr.setRls_FLDC1(getRequestParam(req,"rls_FLDC1",""));
        attr.setVal_FLDC1(getRequestParam(req,"val_FLDC1",""));
        attr.setRls_FLDC2(getRequestParam(req,"rls_FLDC2",""));
        attr.setVal_FLDC2(getRequestParam(req,"val_FLDC2",""));
        attr.setRls_FLDC3(getRequestParam(req,"rls_FLDC3",""));
        attr.setVal_FLDC3(getRequestParam(req,"val_FLDC3",""));
        attr.setRls_FLDC4(getRequestParam(req,"rls_FLDC4",""));
        attr.setVal_FLDC4(getRequestParam(req,"val_FLDC4",""));
        attr.setRls_FLDC5(getRequestParam(req,"rls_FLDC5",""));
        attr.setVal_FLDC5(getRequestParam(req,"val_FLDC5",""));
        attr.setRls_FLDC6(getRequestParam(req,"rls_FLDC6",""));
        attr.setVal_FLDC6(getRequestParam(req,"val_FLDC6",""));
        attr.setRls_FLDC7(getRequestParam(req,"rls_FLDC7",""));
        attr.setVal_FLDC7(getRequestParam(req,"val_FLDC7",""));
        attr.setRls_FLDC8(getRequestParam(req,"rls_FLDC8",""));
        attr.setVal_FLDC8(getRequestParam(req,"val_FLDC8",""));
        attr.setRls_FLDC9(getRequestParam(req,"rls_FLDC9",""));
        attr.setVal_FLDC9(getRequestParam(req,"val_FLDC9",""));
        attr.setRls_FLDC0(getRequestParam(req,"rls_FLDC0",""));
        attr.setVal_FLDC0(getRequestParam(req,"val_FLDC0",""));
        attr.setRls_SSTFLD(getRequestParam(req,"rls_SSTFLD",""));
        attr.setVal_SSTFLD(getRequestParam(req,"val_SSTFLD",""));
        attr.setRls_SSTSTR(getRequestParam(req,"rls_SSTSTR",""));
        attr.setVal_SSTSTR(getRequestParam(req,"val_SSTSTR",""));
        // The SSTSTR and SSTLEN strings stay text in Page, although their raw values in Field are
        // BigDecimal.
        attr.setRls_SSTLEN(getRequestParam(req,"rls_SSTLEN",""));
        attr.setVal_SSTLEN(getRequestParam(req,"val_SSTLEN",""));
        attr.setRls_OPN01(getRequestParam(req,"rls_OPN01",""));
        attr.setVal_OPN01(getRequestParam(req,"val_OPN01",""));
        attr.setRls_FLDECC(getRequestParam(req,"rls_FLDECC",""));
        attr.setVal_FLDECC(getRequestParam(req,"val_FLDECC",""));
        attr.setRls_FLDECV(getRequestParam(req,"rls_FLDECV",""));
        attr.setVal_FLDECV(getRequestParam(req,"val_FLDECV",""));
        attr.setRls_FLDCH1(getRequestParam(req,"rls_FLDCH1",""));
        attr.setVal_FLDCH1(getRequestParam(req,"val_FLDCH1",""));
        attr.setRls_FLDCH2(getRequestParam(req,"rls_FLDCH2",""));
        attr.setVal_FLDCH2(getRequestParam(req,"val_FLDCH2",""));
        attr.setRls_FLDCH3(getRequestParam(req,"rls_FLDCH3",""));
        attr.setVal_FLDCH3(getRequestParam(req,"val_FLDCH3",""));
        attr.setRls_FLDLCH(getRequestParam(req,"rls_FLDLCH",""));
        attr.setVal_FLDLCH(getRequestParam(req,"val_FLDLCH",""));
        attr.setRls_FLDDVA(getRequestParam(req,"rls_FLDDVA",""));
        attr.setVal_FLDDVA(getRequestParam(req,"val_FLDDVA",""));
        attr.setRls_FLDDT(getRequestParam(req,"rls_FLDDT",""));
        attr.setVal_FLDDT(getRequestParam(req,"val_FLDDT",""));
        attr.setRls_FLDUDFNAM(getRequestParam(req,"rls_FLDUDFNAM",""));
        attr.setVal_FLDUDFNAM(getRequestParam(req,"val_FLDUDFNAM",""));
        attr.setRls_FLDCVTCLS(getRequestParam(req,"rls_FLDCVTCLS",""));
        // Last pair. A column added to appFields also needs its pair here and in
        // setAdvSearchValues, or its search strings stay empty.
        attr.setVal_FLDCVTCLS(getRequestParam(req,"val_FLDCVTCLS",""));
		// Must follow all the setters above, because the current rls_ and val_ strings are handed
		// over at this point. Values set after this call are not passed on.
		attr.setAdvSearchValues(appfields);
    	// Each field's value is the request parameter with the same name, or null when absent,
    	// unlike the empty-string defaults above.
    	Iterator iter = appfields.iterator();
    	while(iter.hasNext()) {
    		AppField fld = (AppField)iter.next();
    		// For example, FILENO=7 in the request sets the FILENO field's value to 7, apart from
    		// any rls_FILENO or val_FILENO. Without that parameter the value is null.
    		fld.value=getRequestParam(req,fld.name,null);
    	}
        // For the 37 columns, position i of this list still pairs with position i of
        // attr.fieldsMnt, because this method adds or removes no entry.
        return appfields;
    }


	/**
	 * Only casts each row to Field. A row of another type throws ClassCastException, and an empty
	 * list does nothing.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calcutil = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
		    Field field = (Field) iter.next();
		}
	}

	/**
	 * Hands the field list and statement to CalcSystemValue.setCalcInSqlObj. The locals here
	 * change no state.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcutil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}
	/**
	 * Rebuilds every display string from its raw value, formatted by the rules of the field with
	 * the same name in appfields and then right-trimmed. Earlier display values are overwritten.
	 * Every row must be a Field.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
	    // One formatter serves all rows and columns. The AppField found by name in appfields
	    // decides how each column is formatted.
	    FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			// Rows from Mapper are Field objects. Any other FieldMnt type throws
			// ClassCastException here, before its row is touched.
			Field row = (Field) iter.next();
			// The name string must match the AppField name in appFields exactly. Renaming a column
			// means changing it here, in Mapper's setters, in Field, in the name switches and in
			// getMobileModel together.
			row.setFILENO(MntUtil.trimRight(fmt.format(row.getFILENO_o(), "FILENO", appfields)));
			row.setSEQNO(MntUtil.trimRight(fmt.format(row.getSEQNO_o(), "SEQNO", appfields)));
			// Text columns go through the same formatter as numeric ones, keyed by their own
			// AppField, and lose trailing spaces through trimRight after formatting.
			row.setJNNAME(MntUtil.trimRight(fmt.format(row.getJNNAME_o(), "JNNAME", appfields)));
			row.setJSEQ(MntUtil.trimRight(fmt.format(row.getJSEQ_o(), "JSEQ", appfields)));
			// The raw RECRD read here may already hold the preformat result, as may SEQNO, FLDPK
			// and JNNAME. In that case the display string shows the edited value.
			row.setRECRD(MntUtil.trimRight(fmt.format(row.getRECRD_o(), "RECRD", appfields)));
			row.setFIELD(MntUtil.trimRight(fmt.format(row.getFIELD_o(), "FIELD", appfields)));
			row.setFLDLN(MntUtil.trimRight(fmt.format(row.getFLDLN_o(), "FLDLN", appfields)));
			row.setFLDDC(MntUtil.trimRight(fmt.format(row.getFLDDC_o(), "FLDDC", appfields)));
			row.setFLDDS(MntUtil.trimRight(fmt.format(row.getFLDDS_o(), "FLDDS", appfields)));
			row.setFLDPK(MntUtil.trimRight(fmt.format(row.getFLDPK_o(), "FLDPK", appfields)));
			row.setFLDTP(MntUtil.trimRight(fmt.format(row.getFLDTP_o(), "FLDTP", appfields)));
			row.setFLDSD(MntUtil.trimRight(fmt.format(row.getFLDSD_o(), "FLDSD", appfields)));
			row.setEDTCD(MntUtil.trimRight(fmt.format(row.getEDTCD_o(), "EDTCD", appfields)));
			row.setFLDC1(MntUtil.trimRight(fmt.format(row.getFLDC1_o(), "FLDC1", appfields)));
			row.setFLDC2(MntUtil.trimRight(fmt.format(row.getFLDC2_o(), "FLDC2", appfields)));
			row.setFLDC3(MntUtil.trimRight(fmt.format(row.getFLDC3_o(), "FLDC3", appfields)));
			row.setFLDC4(MntUtil.trimRight(fmt.format(row.getFLDC4_o(), "FLDC4", appfields)));
			row.setFLDC5(MntUtil.trimRight(fmt.format(row.getFLDC5_o(), "FLDC5", appfields)));
			row.setFLDC6(MntUtil.trimRight(fmt.format(row.getFLDC6_o(), "FLDC6", appfields)));
			row.setFLDC7(MntUtil.trimRight(fmt.format(row.getFLDC7_o(), "FLDC7", appfields)));
			row.setFLDC8(MntUtil.trimRight(fmt.format(row.getFLDC8_o(), "FLDC8", appfields)));
			row.setFLDC9(MntUtil.trimRight(fmt.format(row.getFLDC9_o(), "FLDC9", appfields)));
			row.setFLDC0(MntUtil.trimRight(fmt.format(row.getFLDC0_o(), "FLDC0", appfields)));
			row.setSSTFLD(MntUtil.trimRight(fmt.format(row.getSSTFLD_o(), "SSTFLD", appfields)));
			row.setSSTSTR(MntUtil.trimRight(fmt.format(row.getSSTSTR_o(), "SSTSTR", appfields)));
			row.setSSTLEN(MntUtil.trimRight(fmt.format(row.getSSTLEN_o(), "SSTLEN", appfields)));
			row.setOPN01(MntUtil.trimRight(fmt.format(row.getOPN01_o(), "OPN01", appfields)));
			row.setFLDECC(MntUtil.trimRight(fmt.format(row.getFLDECC_o(), "FLDECC", appfields)));
			row.setFLDECV(MntUtil.trimRight(fmt.format(row.getFLDECV_o(), "FLDECV", appfields)));
			row.setFLDCH1(MntUtil.trimRight(fmt.format(row.getFLDCH1_o(), "FLDCH1", appfields)));
			row.setFLDCH2(MntUtil.trimRight(fmt.format(row.getFLDCH2_o(), "FLDCH2", appfields)));
			row.setFLDCH3(MntUtil.trimRight(fmt.format(row.getFLDCH3_o(), "FLDCH3", appfields)));
			row.setFLDLCH(MntUtil.trimRight(fmt.format(row.getFLDLCH_o(), "FLDLCH", appfields)));
			row.setFLDDVA(MntUtil.trimRight(fmt.format(row.getFLDDVA_o(), "FLDDVA", appfields)));
			row.setFLDDT(MntUtil.trimRight(fmt.format(row.getFLDDT_o(), "FLDDT", appfields)));
			row.setFLDUDFNAM(MntUtil.trimRight(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields)));
			// Last of the 37 columns. A column left out of this list would keep whatever display
			// string it had before.
			row.setFLDCVTCLS(MntUtil.trimRight(fmt.format(row.getFLDCVTCLS_o(), "FLDCVTCLS", appfields)));
		}
	}

	/**
	 * Returns the display value of a column by exact, case-sensitive name. An unknown name is
	 * logged and yields an empty string, whereas Field.fldValue yields the text Not found.
	 */
	String fieldValue(String name, Field row) {
		// A null name throws NullPointerException at this first comparison. A name in another
		// case, such as fileno, falls through to the blank result.
		if(name.equals("FILENO")) return row.getFILENO();
		if(name.equals("SEQNO")) return row.getSEQNO();
		if(name.equals("JNNAME")) return row.getJNNAME();
		if(name.equals("JSEQ")) return row.getJSEQ();
		if(name.equals("RECRD")) return row.getRECRD();
		if(name.equals("FIELD")) return row.getFIELD();
		if(name.equals("FLDLN")) return row.getFLDLN();
		if(name.equals("FLDDC")) return row.getFLDDC();
		if(name.equals("FLDDS")) return row.getFLDDS();
		if(name.equals("FLDPK")) return row.getFLDPK();
		if(name.equals("FLDTP")) return row.getFLDTP();
		if(name.equals("FLDSD")) return row.getFLDSD();
		if(name.equals("EDTCD")) return row.getEDTCD();
		if(name.equals("FLDC1")) return row.getFLDC1();
		if(name.equals("FLDC2")) return row.getFLDC2();
		if(name.equals("FLDC3")) return row.getFLDC3();
		if(name.equals("FLDC4")) return row.getFLDC4();
		if(name.equals("FLDC5")) return row.getFLDC5();
		if(name.equals("FLDC6")) return row.getFLDC6();
		if(name.equals("FLDC7")) return row.getFLDC7();
		if(name.equals("FLDC8")) return row.getFLDC8();
		if(name.equals("FLDC9")) return row.getFLDC9();
		if(name.equals("FLDC0")) return row.getFLDC0();
		if(name.equals("SSTFLD")) return row.getSSTFLD();
		if(name.equals("SSTSTR")) return row.getSSTSTR();
		if(name.equals("SSTLEN")) return row.getSSTLEN();
		if(name.equals("OPN01")) return row.getOPN01();
		if(name.equals("FLDECC")) return row.getFLDECC();
		if(name.equals("FLDECV")) return row.getFLDECV();
		if(name.equals("FLDCH1")) return row.getFLDCH1();
		if(name.equals("FLDCH2")) return row.getFLDCH2();
		if(name.equals("FLDCH3")) return row.getFLDCH3();
		if(name.equals("FLDLCH")) return row.getFLDLCH();
		if(name.equals("FLDDVA")) return row.getFLDDVA();
		if(name.equals("FLDDT")) return row.getFLDDT();
		if(name.equals("FLDUDFNAM")) return row.getFLDUDFNAM();
		if(name.equals("FLDCVTCLS")) return row.getFLDCVTCLS();
		// Logged at info level once per unknown name, and then blank is returned so the caller can
		// carry on.
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Runs the external preformat call once per row, in list order. An empty list does nothing.
	 */
	private void userMethod1(List<Field> rows, HttpServletRequest req, List<AppField> appfields) {
		new NumberFormat();
		// Typed iterator over the records handed in from doCALCOBJ.
		Iterator<Field> iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = iter.next();
			// Rows are processed one at a time in list order. If a call throws, the loop ends
			// there and the rows after it keep their old raw values.
			userMethod1C(row,req,appfields);
		}
	}

	// Passes raw row values to the external preformat program and stores the edited results back.
	private void userMethod1C(Field row, HttpServletRequest request, List<AppField> appfields) {
		new NumberFormat();
		// Slot 0 is never filled and stays null. Slots 1 to 4 carry SEQNO, FLDPK, JNNAME and RECRD
		// as text; for example, a SEQNO of 12 is passed as "12".
		String[] pValue = new String[5];
		// Concatenation uses BigDecimal.toString, so a value with scale such as 12.50 is passed as
		// 12.50, and a null raw value as the text null.
		pValue[1] = "" + row.getSEQNO_o();
		// FLDPK, JNNAME and RECRD are already strings and go in unchanged in form.
		pValue[2] = "" + row.getFLDPK_o();
		pValue[3] = "" + row.getJNNAME_o();
		pValue[4] = "" + row.getRECRD_o();
		// A new preformat object is created for every row, so no state carries from one row's call
		// to the next through this object.
		ExtObjPreformat extobj1 = new ExtObjPreformat();
		// The same array is read back after this call, so slots 1 to 4 after the call hold the
		// values stored below.
		extobj1.editLength(_appConfig.dbtype,_appConfig.workLib,_appConfig.datasourceType,pValue);
		// The message text is fixed, so the log shows one such line per row, without the row's
		// values.
		log.info("called obj EDITFLDLEN - Ext Obj for prefmt - edit len (GARTANIA.ExtObjPreformat) at: *CALCOBJ.");
		// SEQNO comes back as text and is turned into a BigDecimal again, while the other three
		// stay strings. Only raw values change here, and the display strings are set from raw
		// values in formatResult.
		row.setSEQNO_o(Utils.getBigDecimal(pValue[1]));
		// Slots 2 to 4 are stored back exactly as returned, with no conversion or trimming.
		row.setFLDPK_o(pValue[2]);
		row.setJNNAME_o(pValue[3]);
		row.setRECRD_o(pValue[4]);
	}

	/**
	 * Builds one Field from a result row by column position, 1 to 37. The select list must keep
	 * the column order of Page.appFields and getMobileModel, or values land in the wrong members.
	 * Every value passes through mntutil.checkNull before it is stored.
	 */
	class Mapper extends com.jaldelor.dbo.ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int i) throws SQLException {
		        // A new Field per result row. Members that are not set below keep their empty
		        // defaults, and the message members are not set at all.
		        Field row = new Field();
			// Columns 1, 2, 4, 7, 25, 26 and 33 are read as BigDecimal to match the numeric raw
			// members of Field. All other columns are read as strings.
			row.setFILENO_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setJNNAME_o(mntutil.checkNull(rs.getString(3)));
			row.setJSEQ_o(mntutil.checkNull(rs.getBigDecimal(4)));
			// Column 5, RECRD, is one of the four raw values the preformat call edits, along with
			// columns 2, 3 and 10.
			row.setRECRD_o(mntutil.checkNull(rs.getString(5)));
			row.setFIELD_o(mntutil.checkNull(rs.getString(6)));
			row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(7)));
			row.setFLDDC_o(mntutil.checkNull(rs.getString(8)));
			row.setFLDDS_o(mntutil.checkNull(rs.getString(9)));
			// Column 10, FLDPK, is text and goes to the preformat call as slot 2.
			row.setFLDPK_o(mntutil.checkNull(rs.getString(10)));
			row.setFLDTP_o(mntutil.checkNull(rs.getString(11)));
			row.setFLDSD_o(mntutil.checkNull(rs.getString(12)));
			row.setEDTCD_o(mntutil.checkNull(rs.getString(13)));
			row.setFLDC1_o(mntutil.checkNull(rs.getString(14)));
			row.setFLDC2_o(mntutil.checkNull(rs.getString(15)));
			row.setFLDC3_o(mntutil.checkNull(rs.getString(16)));
			row.setFLDC4_o(mntutil.checkNull(rs.getString(17)));
			row.setFLDC5_o(mntutil.checkNull(rs.getString(18)));
			row.setFLDC6_o(mntutil.checkNull(rs.getString(19)));
			row.setFLDC7_o(mntutil.checkNull(rs.getString(20)));
			row.setFLDC8_o(mntutil.checkNull(rs.getString(21)));
			row.setFLDC9_o(mntutil.checkNull(rs.getString(22)));
			row.setFLDC0_o(mntutil.checkNull(rs.getString(23)));
			row.setSSTFLD_o(mntutil.checkNull(rs.getString(24)));
			// Columns 25 and 26 are numeric between the text columns 24 and 27. A select list that
			// shifts them by one position would feed text to getBigDecimal.
			row.setSSTSTR_o(mntutil.checkNull(rs.getBigDecimal(25)));
			row.setSSTLEN_o(mntutil.checkNull(rs.getBigDecimal(26)));
			row.setOPN01_o(mntutil.checkNull(rs.getString(27)));
			row.setFLDECC_o(mntutil.checkNull(rs.getString(28)));
			row.setFLDECV_o(mntutil.checkNull(rs.getString(29)));
			row.setFLDCH1_o(mntutil.checkNull(rs.getString(30)));
			row.setFLDCH2_o(mntutil.checkNull(rs.getString(31)));
			row.setFLDCH3_o(mntutil.checkNull(rs.getString(32)));
			// Column 33, FLDLCH, is the last numeric one. Every column after it is read as a
			// string.
			row.setFLDLCH_o(mntutil.checkNull(rs.getBigDecimal(33)));
			row.setFLDDVA_o(mntutil.checkNull(rs.getString(34)));
			row.setFLDDT_o(mntutil.checkNull(rs.getString(35)));
			row.setFLDUDFNAM_o(mntutil.checkNull(rs.getString(36)));
			// Column 37 is the last one read. Any later columns in the result are ignored.
			row.setFLDCVTCLS_o(mntutil.checkNull(rs.getString(37)));
			return row;
		 }
	 }

	/**
	 * One grid row: per column the display value, its message and the raw value.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		/**
		 * The raw numeric members start at 0 and all strings start empty, so a new Field holds no
		 * nulls.
		 */
		public Field() {}
		/**
		 * Each column has three members in this order: the display string, its message and the raw
		 * value. The raw value is a BigDecimal for the seven numeric columns and a String
		 * otherwise.
		 */
		private String FILENO = "";
			private String msgFILENO = "";
			/**
			 * new BigDecimal(0) has scale 0, so fldValue0 returns 0 for a row whose FILENO was
			 * never set.
			 */
			private java.math.BigDecimal FILENO_o = new java.math.BigDecimal(0);
		private String SEQNO = "";
			private String msgSEQNO = "";
			private java.math.BigDecimal SEQNO_o = new java.math.BigDecimal(0);
		private String JNNAME = "";
			private String msgJNNAME = "";
			/**
			 * JNNAME keeps a String raw value, so the preformat result is stored back without
			 * conversion.
			 */
			private String JNNAME_o = "";
		private String JSEQ = "";
			private String msgJSEQ = "";
			private java.math.BigDecimal JSEQ_o = new java.math.BigDecimal(0);
		private String RECRD = "";
			private String msgRECRD = "";
			private String RECRD_o = "";
		private String FIELD = "";
			private String msgFIELD = "";
			private String FIELD_o = "";
		private String FLDLN = "";
			private String msgFLDLN = "";
			private java.math.BigDecimal FLDLN_o = new java.math.BigDecimal(0);
		private String FLDDC = "";
			private String msgFLDDC = "";
			private String FLDDC_o = "";
		private String FLDDS = "";
			private String msgFLDDS = "";
			private String FLDDS_o = "";
		private String FLDPK = "";
			private String msgFLDPK = "";
			private String FLDPK_o = "";
		private String FLDTP = "";
			private String msgFLDTP = "";
			private String FLDTP_o = "";
		private String FLDSD = "";
			private String msgFLDSD = "";
			private String FLDSD_o = "";
		private String EDTCD = "";
			private String msgEDTCD = "";
			private String EDTCD_o = "";
		private String FLDC1 = "";
			private String msgFLDC1 = "";
			private String FLDC1_o = "";
		private String FLDC2 = "";
			private String msgFLDC2 = "";
			private String FLDC2_o = "";
		private String FLDC3 = "";
			private String msgFLDC3 = "";
			private String FLDC3_o = "";
		private String FLDC4 = "";
			private String msgFLDC4 = "";
			private String FLDC4_o = "";
		private String FLDC5 = "";
			private String msgFLDC5 = "";
			private String FLDC5_o = "";
		private String FLDC6 = "";
			private String msgFLDC6 = "";
			private String FLDC6_o = "";
		private String FLDC7 = "";
			private String msgFLDC7 = "";
			private String FLDC7_o = "";
		private String FLDC8 = "";
			private String msgFLDC8 = "";
			private String FLDC8_o = "";
		private String FLDC9 = "";
			private String msgFLDC9 = "";
			private String FLDC9_o = "";
		private String FLDC0 = "";
			private String msgFLDC0 = "";
			private String FLDC0_o = "";
		private String SSTFLD = "";
			private String msgSSTFLD = "";
			private String SSTFLD_o = "";
		private String SSTSTR = "";
			private String msgSSTSTR = "";
			/**
			 * SSTSTR is one of the numeric columns that setValue_o converts through
			 * MUtil.stringToNumber.
			 */
			private java.math.BigDecimal SSTSTR_o = new java.math.BigDecimal(0);
		private String SSTLEN = "";
			private String msgSSTLEN = "";
			private java.math.BigDecimal SSTLEN_o = new java.math.BigDecimal(0);
		private String OPN01 = "";
			private String msgOPN01 = "";
			private String OPN01_o = "";
		private String FLDECC = "";
			private String msgFLDECC = "";
			private String FLDECC_o = "";
		private String FLDECV = "";
			private String msgFLDECV = "";
			private String FLDECV_o = "";
		private String FLDCH1 = "";
			private String msgFLDCH1 = "";
			private String FLDCH1_o = "";
		private String FLDCH2 = "";
			private String msgFLDCH2 = "";
			private String FLDCH2_o = "";
		private String FLDCH3 = "";
			private String msgFLDCH3 = "";
			private String FLDCH3_o = "";
		private String FLDLCH = "";
			private String msgFLDLCH = "";
			private java.math.BigDecimal FLDLCH_o = new java.math.BigDecimal(0);
		private String FLDDVA = "";
			private String msgFLDDVA = "";
			private String FLDDVA_o = "";
		private String FLDDT = "";
			private String msgFLDDT = "";
			private String FLDDT_o = "";
		private String FLDUDFNAM = "";
			private String msgFLDUDFNAM = "";
			private String FLDUDFNAM_o = "";
		private String FLDCVTCLS = "";
			private String msgFLDCVTCLS = "";
			/**
			 * Last column. A new column needs its three members here, plus matching entries in
			 * every name switch below.
			 */
			private String FLDCVTCLS_o = "";
		public String getFILENO(){	return this.FILENO;}
		public void setFILENO(String val){ this.FILENO = val;}
			public String getMsgFILENO(){return this.msgFILENO;}
			public void setMsgFILENO(String val){ this.msgFILENO=val;}
			public java.math.BigDecimal getFILENO_o(){ return this.FILENO_o;}
			public void setFILENO_o(java.math.BigDecimal val){ this.FILENO_o = val;}
		public String getSEQNO(){	return this.SEQNO;}
		public void setSEQNO(String val){ this.SEQNO = val;}
			public String getMsgSEQNO(){return this.msgSEQNO;}
			public void setMsgSEQNO(String val){ this.msgSEQNO=val;}
			/**
			 * SEQNO_o is the only numeric raw value that userMethod1C rewrites.
			 */
			public java.math.BigDecimal getSEQNO_o(){ return this.SEQNO_o;}
			public void setSEQNO_o(java.math.BigDecimal val){ this.SEQNO_o = val;}
		public String getJNNAME(){	return this.JNNAME;}
		public void setJNNAME(String val){ this.JNNAME = val;}
			public String getMsgJNNAME(){return this.msgJNNAME;}
			public void setMsgJNNAME(String val){ this.msgJNNAME=val;}
			public String getJNNAME_o(){ return this.JNNAME_o;}
			public void setJNNAME_o(String val){ this.JNNAME_o = val;}
		public String getJSEQ(){	return this.JSEQ;}
		public void setJSEQ(String val){ this.JSEQ = val;}
			public String getMsgJSEQ(){return this.msgJSEQ;}
			public void setMsgJSEQ(String val){ this.msgJSEQ=val;}
			public java.math.BigDecimal getJSEQ_o(){ return this.JSEQ_o;}
			public void setJSEQ_o(java.math.BigDecimal val){ this.JSEQ_o = val;}
		public String getRECRD(){	return this.RECRD;}
		public void setRECRD(String val){ this.RECRD = val;}
			public String getMsgRECRD(){return this.msgRECRD;}
			public void setMsgRECRD(String val){ this.msgRECRD=val;}
			public String getRECRD_o(){ return this.RECRD_o;}
			public void setRECRD_o(String val){ this.RECRD_o = val;}
		public String getFIELD(){	return this.FIELD;}
		public void setFIELD(String val){ this.FIELD = val;}
			public String getMsgFIELD(){return this.msgFIELD;}
			public void setMsgFIELD(String val){ this.msgFIELD=val;}
			public String getFIELD_o(){ return this.FIELD_o;}
			public void setFIELD_o(String val){ this.FIELD_o = val;}
		public String getFLDLN(){	return this.FLDLN;}
		public void setFLDLN(String val){ this.FLDLN = val;}
			public String getMsgFLDLN(){return this.msgFLDLN;}
			public void setMsgFLDLN(String val){ this.msgFLDLN=val;}
			public java.math.BigDecimal getFLDLN_o(){ return this.FLDLN_o;}
			public void setFLDLN_o(java.math.BigDecimal val){ this.FLDLN_o = val;}
		public String getFLDDC(){	return this.FLDDC;}
		public void setFLDDC(String val){ this.FLDDC = val;}
			public String getMsgFLDDC(){return this.msgFLDDC;}
			public void setMsgFLDDC(String val){ this.msgFLDDC=val;}
			public String getFLDDC_o(){ return this.FLDDC_o;}
			public void setFLDDC_o(String val){ this.FLDDC_o = val;}
		public String getFLDDS(){	return this.FLDDS;}
		public void setFLDDS(String val){ this.FLDDS = val;}
			public String getMsgFLDDS(){return this.msgFLDDS;}
			public void setMsgFLDDS(String val){ this.msgFLDDS=val;}
			public String getFLDDS_o(){ return this.FLDDS_o;}
			public void setFLDDS_o(String val){ this.FLDDS_o = val;}
		public String getFLDPK(){	return this.FLDPK;}
		public void setFLDPK(String val){ this.FLDPK = val;}
			public String getMsgFLDPK(){return this.msgFLDPK;}
			public void setMsgFLDPK(String val){ this.msgFLDPK=val;}
			/**
			 * FLDPK_o is rewritten for each row by userMethod1C.
			 */
			public String getFLDPK_o(){ return this.FLDPK_o;}
			public void setFLDPK_o(String val){ this.FLDPK_o = val;}
		public String getFLDTP(){	return this.FLDTP;}
		public void setFLDTP(String val){ this.FLDTP = val;}
			public String getMsgFLDTP(){return this.msgFLDTP;}
			public void setMsgFLDTP(String val){ this.msgFLDTP=val;}
			public String getFLDTP_o(){ return this.FLDTP_o;}
			public void setFLDTP_o(String val){ this.FLDTP_o = val;}
		public String getFLDSD(){	return this.FLDSD;}
		public void setFLDSD(String val){ this.FLDSD = val;}
			public String getMsgFLDSD(){return this.msgFLDSD;}
			public void setMsgFLDSD(String val){ this.msgFLDSD=val;}
			public String getFLDSD_o(){ return this.FLDSD_o;}
			public void setFLDSD_o(String val){ this.FLDSD_o = val;}
		public String getEDTCD(){	return this.EDTCD;}
		public void setEDTCD(String val){ this.EDTCD = val;}
			public String getMsgEDTCD(){return this.msgEDTCD;}
			public void setMsgEDTCD(String val){ this.msgEDTCD=val;}
			public String getEDTCD_o(){ return this.EDTCD_o;}
			public void setEDTCD_o(String val){ this.EDTCD_o = val;}
		public String getFLDC1(){	return this.FLDC1;}
		public void setFLDC1(String val){ this.FLDC1 = val;}
			public String getMsgFLDC1(){return this.msgFLDC1;}
			public void setMsgFLDC1(String val){ this.msgFLDC1=val;}
			public String getFLDC1_o(){ return this.FLDC1_o;}
			public void setFLDC1_o(String val){ this.FLDC1_o = val;}
		public String getFLDC2(){	return this.FLDC2;}
		public void setFLDC2(String val){ this.FLDC2 = val;}
			public String getMsgFLDC2(){return this.msgFLDC2;}
			public void setMsgFLDC2(String val){ this.msgFLDC2=val;}
			public String getFLDC2_o(){ return this.FLDC2_o;}
			public void setFLDC2_o(String val){ this.FLDC2_o = val;}
		public String getFLDC3(){	return this.FLDC3;}
		public void setFLDC3(String val){ this.FLDC3 = val;}
			public String getMsgFLDC3(){return this.msgFLDC3;}
			public void setMsgFLDC3(String val){ this.msgFLDC3=val;}
			public String getFLDC3_o(){ return this.FLDC3_o;}
			public void setFLDC3_o(String val){ this.FLDC3_o = val;}
		public String getFLDC4(){	return this.FLDC4;}
		public void setFLDC4(String val){ this.FLDC4 = val;}
			public String getMsgFLDC4(){return this.msgFLDC4;}
			public void setMsgFLDC4(String val){ this.msgFLDC4=val;}
			public String getFLDC4_o(){ return this.FLDC4_o;}
			public void setFLDC4_o(String val){ this.FLDC4_o = val;}
		public String getFLDC5(){	return this.FLDC5;}
		public void setFLDC5(String val){ this.FLDC5 = val;}
			public String getMsgFLDC5(){return this.msgFLDC5;}
			public void setMsgFLDC5(String val){ this.msgFLDC5=val;}
			public String getFLDC5_o(){ return this.FLDC5_o;}
			public void setFLDC5_o(String val){ this.FLDC5_o = val;}
		public String getFLDC6(){	return this.FLDC6;}
		public void setFLDC6(String val){ this.FLDC6 = val;}
			public String getMsgFLDC6(){return this.msgFLDC6;}
			public void setMsgFLDC6(String val){ this.msgFLDC6=val;}
			public String getFLDC6_o(){ return this.FLDC6_o;}
			public void setFLDC6_o(String val){ this.FLDC6_o = val;}
		public String getFLDC7(){	return this.FLDC7;}
		public void setFLDC7(String val){ this.FLDC7 = val;}
			public String getMsgFLDC7(){return this.msgFLDC7;}
			public void setMsgFLDC7(String val){ this.msgFLDC7=val;}
			public String getFLDC7_o(){ return this.FLDC7_o;}
			public void setFLDC7_o(String val){ this.FLDC7_o = val;}
		public String getFLDC8(){	return this.FLDC8;}
		public void setFLDC8(String val){ this.FLDC8 = val;}
			public String getMsgFLDC8(){return this.msgFLDC8;}
			public void setMsgFLDC8(String val){ this.msgFLDC8=val;}
			public String getFLDC8_o(){ return this.FLDC8_o;}
			public void setFLDC8_o(String val){ this.FLDC8_o = val;}
		public String getFLDC9(){	return this.FLDC9;}
		public void setFLDC9(String val){ this.FLDC9 = val;}
			public String getMsgFLDC9(){return this.msgFLDC9;}
			public void setMsgFLDC9(String val){ this.msgFLDC9=val;}
			public String getFLDC9_o(){ return this.FLDC9_o;}
			public void setFLDC9_o(String val){ this.FLDC9_o = val;}
		public String getFLDC0(){	return this.FLDC0;}
		public void setFLDC0(String val){ this.FLDC0 = val;}
			public String getMsgFLDC0(){return this.msgFLDC0;}
			public void setMsgFLDC0(String val){ this.msgFLDC0=val;}
			public String getFLDC0_o(){ return this.FLDC0_o;}
			public void setFLDC0_o(String val){ this.FLDC0_o = val;}
		public String getSSTFLD(){	return this.SSTFLD;}
		public void setSSTFLD(String val){ this.SSTFLD = val;}
			public String getMsgSSTFLD(){return this.msgSSTFLD;}
			public void setMsgSSTFLD(String val){ this.msgSSTFLD=val;}
			public String getSSTFLD_o(){ return this.SSTFLD_o;}
			public void setSSTFLD_o(String val){ this.SSTFLD_o = val;}
		public String getSSTSTR(){	return this.SSTSTR;}
		public void setSSTSTR(String val){ this.SSTSTR = val;}
			public String getMsgSSTSTR(){return this.msgSSTSTR;}
			public void setMsgSSTSTR(String val){ this.msgSSTSTR=val;}
			public java.math.BigDecimal getSSTSTR_o(){ return this.SSTSTR_o;}
			public void setSSTSTR_o(java.math.BigDecimal val){ this.SSTSTR_o = val;}
		public String getSSTLEN(){	return this.SSTLEN;}
		public void setSSTLEN(String val){ this.SSTLEN = val;}
			public String getMsgSSTLEN(){return this.msgSSTLEN;}
			public void setMsgSSTLEN(String val){ this.msgSSTLEN=val;}
			public java.math.BigDecimal getSSTLEN_o(){ return this.SSTLEN_o;}
			public void setSSTLEN_o(java.math.BigDecimal val){ this.SSTLEN_o = val;}
		public String getOPN01(){	return this.OPN01;}
		public void setOPN01(String val){ this.OPN01 = val;}
			public String getMsgOPN01(){return this.msgOPN01;}
			public void setMsgOPN01(String val){ this.msgOPN01=val;}
			public String getOPN01_o(){ return this.OPN01_o;}
			public void setOPN01_o(String val){ this.OPN01_o = val;}
		public String getFLDECC(){	return this.FLDECC;}
		public void setFLDECC(String val){ this.FLDECC = val;}
			public String getMsgFLDECC(){return this.msgFLDECC;}
			public void setMsgFLDECC(String val){ this.msgFLDECC=val;}
			public String getFLDECC_o(){ return this.FLDECC_o;}
			public void setFLDECC_o(String val){ this.FLDECC_o = val;}
		public String getFLDECV(){	return this.FLDECV;}
		public void setFLDECV(String val){ this.FLDECV = val;}
			public String getMsgFLDECV(){return this.msgFLDECV;}
			public void setMsgFLDECV(String val){ this.msgFLDECV=val;}
			public String getFLDECV_o(){ return this.FLDECV_o;}
			public void setFLDECV_o(String val){ this.FLDECV_o = val;}
		public String getFLDCH1(){	return this.FLDCH1;}
		public void setFLDCH1(String val){ this.FLDCH1 = val;}
			public String getMsgFLDCH1(){return this.msgFLDCH1;}
			public void setMsgFLDCH1(String val){ this.msgFLDCH1=val;}
			public String getFLDCH1_o(){ return this.FLDCH1_o;}
			public void setFLDCH1_o(String val){ this.FLDCH1_o = val;}
		public String getFLDCH2(){	return this.FLDCH2;}
		public void setFLDCH2(String val){ this.FLDCH2 = val;}
			public String getMsgFLDCH2(){return this.msgFLDCH2;}
			public void setMsgFLDCH2(String val){ this.msgFLDCH2=val;}
			public String getFLDCH2_o(){ return this.FLDCH2_o;}
			public void setFLDCH2_o(String val){ this.FLDCH2_o = val;}
		public String getFLDCH3(){	return this.FLDCH3;}
		public void setFLDCH3(String val){ this.FLDCH3 = val;}
			public String getMsgFLDCH3(){return this.msgFLDCH3;}
			public void setMsgFLDCH3(String val){ this.msgFLDCH3=val;}
			public String getFLDCH3_o(){ return this.FLDCH3_o;}
			public void setFLDCH3_o(String val){ this.FLDCH3_o = val;}
		public String getFLDLCH(){	return this.FLDLCH;}
		public void setFLDLCH(String val){ this.FLDLCH = val;}
			public String getMsgFLDLCH(){return this.msgFLDLCH;}
			public void setMsgFLDLCH(String val){ this.msgFLDLCH=val;}
			public java.math.BigDecimal getFLDLCH_o(){ return this.FLDLCH_o;}
			public void setFLDLCH_o(java.math.BigDecimal val){ this.FLDLCH_o = val;}
		public String getFLDDVA(){	return this.FLDDVA;}
		public void setFLDDVA(String val){ this.FLDDVA = val;}
			public String getMsgFLDDVA(){return this.msgFLDDVA;}
			public void setMsgFLDDVA(String val){ this.msgFLDDVA=val;}
			public String getFLDDVA_o(){ return this.FLDDVA_o;}
			public void setFLDDVA_o(String val){ this.FLDDVA_o = val;}
		public String getFLDDT(){	return this.FLDDT;}
		public void setFLDDT(String val){ this.FLDDT = val;}
			public String getMsgFLDDT(){return this.msgFLDDT;}
			public void setMsgFLDDT(String val){ this.msgFLDDT=val;}
			public String getFLDDT_o(){ return this.FLDDT_o;}
			public void setFLDDT_o(String val){ this.FLDDT_o = val;}
		public String getFLDUDFNAM(){	return this.FLDUDFNAM;}
		public void setFLDUDFNAM(String val){ this.FLDUDFNAM = val;}
			public String getMsgFLDUDFNAM(){return this.msgFLDUDFNAM;}
			public void setMsgFLDUDFNAM(String val){ this.msgFLDUDFNAM=val;}
			public String getFLDUDFNAM_o(){ return this.FLDUDFNAM_o;}
			public void setFLDUDFNAM_o(String val){ this.FLDUDFNAM_o = val;}
		public String getFLDCVTCLS(){	return this.FLDCVTCLS;}
		public void setFLDCVTCLS(String val){ this.FLDCVTCLS = val;}
			public String getMsgFLDCVTCLS(){return this.msgFLDCVTCLS;}
			public void setMsgFLDCVTCLS(String val){ this.msgFLDCVTCLS=val;}
			public String getFLDCVTCLS_o(){ return this.FLDCVTCLS_o;}
			public void setFLDCVTCLS_o(String val){ this.FLDCVTCLS_o = val;}
		/**
		 * Sets a display string. Names are matched exactly and case-sensitively, and an unknown
		 * name changes nothing.
		 */
		@Override
		public void setValue(String mrcFldName_,String value) {
			// Every comparison runs, since the ifs are not chained with else. A null name throws
			// NullPointerException at the first one.
			if(mrcFldName_.equals("FILENO")) this.FILENO = value;
			if(mrcFldName_.equals("SEQNO")) this.SEQNO = value;
			if(mrcFldName_.equals("JNNAME")) this.JNNAME = value;
			if(mrcFldName_.equals("JSEQ")) this.JSEQ = value;
			if(mrcFldName_.equals("RECRD")) this.RECRD = value;
			if(mrcFldName_.equals("FIELD")) this.FIELD = value;
			if(mrcFldName_.equals("FLDLN")) this.FLDLN = value;
			if(mrcFldName_.equals("FLDDC")) this.FLDDC = value;
			if(mrcFldName_.equals("FLDDS")) this.FLDDS = value;
			if(mrcFldName_.equals("FLDPK")) this.FLDPK = value;
			if(mrcFldName_.equals("FLDTP")) this.FLDTP = value;
			if(mrcFldName_.equals("FLDSD")) this.FLDSD = value;
			if(mrcFldName_.equals("EDTCD")) this.EDTCD = value;
			if(mrcFldName_.equals("FLDC1")) this.FLDC1 = value;
			if(mrcFldName_.equals("FLDC2")) this.FLDC2 = value;
			if(mrcFldName_.equals("FLDC3")) this.FLDC3 = value;
			if(mrcFldName_.equals("FLDC4")) this.FLDC4 = value;
			if(mrcFldName_.equals("FLDC5")) this.FLDC5 = value;
			if(mrcFldName_.equals("FLDC6")) this.FLDC6 = value;
			if(mrcFldName_.equals("FLDC7")) this.FLDC7 = value;
			if(mrcFldName_.equals("FLDC8")) this.FLDC8 = value;
			if(mrcFldName_.equals("FLDC9")) this.FLDC9 = value;
			if(mrcFldName_.equals("FLDC0")) this.FLDC0 = value;
			if(mrcFldName_.equals("SSTFLD")) this.SSTFLD = value;
			if(mrcFldName_.equals("SSTSTR")) this.SSTSTR = value;
			if(mrcFldName_.equals("SSTLEN")) this.SSTLEN = value;
			if(mrcFldName_.equals("OPN01")) this.OPN01 = value;
			if(mrcFldName_.equals("FLDECC")) this.FLDECC = value;
			if(mrcFldName_.equals("FLDECV")) this.FLDECV = value;
			if(mrcFldName_.equals("FLDCH1")) this.FLDCH1 = value;
			if(mrcFldName_.equals("FLDCH2")) this.FLDCH2 = value;
			if(mrcFldName_.equals("FLDCH3")) this.FLDCH3 = value;
			if(mrcFldName_.equals("FLDLCH")) this.FLDLCH = value;
			if(mrcFldName_.equals("FLDDVA")) this.FLDDVA = value;
			if(mrcFldName_.equals("FLDDT")) this.FLDDT = value;
			if(mrcFldName_.equals("FLDUDFNAM")) this.FLDUDFNAM = value;
			// The value is stored as given, so a null passed in makes that display string null.
			if(mrcFldName_.equals("FLDCVTCLS")) this.FLDCVTCLS = value;
		}
		/**
		 * Sets a raw value. The seven numeric columns go through MUtil.stringToNumber, and the
		 * others are stored as given. An unknown name changes nothing.
		 */
		@Override
		public void setValue_o(String mrcFldName,String value) {
			// For example, setValue_o("FILENO","12") stores the result of
			// MUtil.stringToNumber("12"), while setValue_o("JNNAME","12") stores the text 12.
			if(mrcFldName.equals("FILENO")) this.FILENO_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("SEQNO")) this.SEQNO_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("JNNAME")) this.JNNAME_o = value;
			if(mrcFldName.equals("JSEQ")) this.JSEQ_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("RECRD")) this.RECRD_o = value;
			if(mrcFldName.equals("FIELD")) this.FIELD_o = value;
			if(mrcFldName.equals("FLDLN")) this.FLDLN_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("FLDDC")) this.FLDDC_o = value;
			if(mrcFldName.equals("FLDDS")) this.FLDDS_o = value;
			if(mrcFldName.equals("FLDPK")) this.FLDPK_o = value;
			if(mrcFldName.equals("FLDTP")) this.FLDTP_o = value;
			if(mrcFldName.equals("FLDSD")) this.FLDSD_o = value;
			if(mrcFldName.equals("EDTCD")) this.EDTCD_o = value;
			if(mrcFldName.equals("FLDC1")) this.FLDC1_o = value;
			if(mrcFldName.equals("FLDC2")) this.FLDC2_o = value;
			if(mrcFldName.equals("FLDC3")) this.FLDC3_o = value;
			if(mrcFldName.equals("FLDC4")) this.FLDC4_o = value;
			if(mrcFldName.equals("FLDC5")) this.FLDC5_o = value;
			if(mrcFldName.equals("FLDC6")) this.FLDC6_o = value;
			if(mrcFldName.equals("FLDC7")) this.FLDC7_o = value;
			if(mrcFldName.equals("FLDC8")) this.FLDC8_o = value;
			if(mrcFldName.equals("FLDC9")) this.FLDC9_o = value;
			if(mrcFldName.equals("FLDC0")) this.FLDC0_o = value;
			if(mrcFldName.equals("SSTFLD")) this.SSTFLD_o = value;
			if(mrcFldName.equals("SSTSTR")) this.SSTSTR_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("SSTLEN")) this.SSTLEN_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("OPN01")) this.OPN01_o = value;
			if(mrcFldName.equals("FLDECC")) this.FLDECC_o = value;
			if(mrcFldName.equals("FLDECV")) this.FLDECV_o = value;
			if(mrcFldName.equals("FLDCH1")) this.FLDCH1_o = value;
			if(mrcFldName.equals("FLDCH2")) this.FLDCH2_o = value;
			if(mrcFldName.equals("FLDCH3")) this.FLDCH3_o = value;
			if(mrcFldName.equals("FLDLCH")) this.FLDLCH_o = MUtil.stringToNumber(value);
			if(mrcFldName.equals("FLDDVA")) this.FLDDVA_o = value;
			if(mrcFldName.equals("FLDDT")) this.FLDDT_o = value;
			if(mrcFldName.equals("FLDUDFNAM")) this.FLDUDFNAM_o = value;
			// Text raw values are stored as given, null included.
			if(mrcFldName.equals("FLDCVTCLS")) this.FLDCVTCLS_o = value;
		}
		/**
		 * Returns a display string, or the text Not found for an unknown name.
		 */
		@Override
		public String fldValue(String mrcFldName_) {
			// A null name throws NullPointerException here, as in the other name switches.
			if(mrcFldName_.equals("FILENO")) return this.FILENO;
			if(mrcFldName_.equals("SEQNO")) return this.SEQNO;
			if(mrcFldName_.equals("JNNAME")) return this.JNNAME;
			if(mrcFldName_.equals("JSEQ")) return this.JSEQ;
			if(mrcFldName_.equals("RECRD")) return this.RECRD;
			if(mrcFldName_.equals("FIELD")) return this.FIELD;
			if(mrcFldName_.equals("FLDLN")) return this.FLDLN;
			if(mrcFldName_.equals("FLDDC")) return this.FLDDC;
			if(mrcFldName_.equals("FLDDS")) return this.FLDDS;
			if(mrcFldName_.equals("FLDPK")) return this.FLDPK;
			if(mrcFldName_.equals("FLDTP")) return this.FLDTP;
			if(mrcFldName_.equals("FLDSD")) return this.FLDSD;
			if(mrcFldName_.equals("EDTCD")) return this.EDTCD;
			if(mrcFldName_.equals("FLDC1")) return this.FLDC1;
			if(mrcFldName_.equals("FLDC2")) return this.FLDC2;
			if(mrcFldName_.equals("FLDC3")) return this.FLDC3;
			if(mrcFldName_.equals("FLDC4")) return this.FLDC4;
			if(mrcFldName_.equals("FLDC5")) return this.FLDC5;
			if(mrcFldName_.equals("FLDC6")) return this.FLDC6;
			if(mrcFldName_.equals("FLDC7")) return this.FLDC7;
			if(mrcFldName_.equals("FLDC8")) return this.FLDC8;
			if(mrcFldName_.equals("FLDC9")) return this.FLDC9;
			if(mrcFldName_.equals("FLDC0")) return this.FLDC0;
			if(mrcFldName_.equals("SSTFLD")) return this.SSTFLD;
			if(mrcFldName_.equals("SSTSTR")) return this.SSTSTR;
			if(mrcFldName_.equals("SSTLEN")) return this.SSTLEN;
			if(mrcFldName_.equals("OPN01")) return this.OPN01;
			if(mrcFldName_.equals("FLDECC")) return this.FLDECC;
			if(mrcFldName_.equals("FLDECV")) return this.FLDECV;
			if(mrcFldName_.equals("FLDCH1")) return this.FLDCH1;
			if(mrcFldName_.equals("FLDCH2")) return this.FLDCH2;
			if(mrcFldName_.equals("FLDCH3")) return this.FLDCH3;
			if(mrcFldName_.equals("FLDLCH")) return this.FLDLCH;
			if(mrcFldName_.equals("FLDDVA")) return this.FLDDVA;
			if(mrcFldName_.equals("FLDDT")) return this.FLDDT;
			if(mrcFldName_.equals("FLDUDFNAM")) return this.FLDUDFNAM;
			if(mrcFldName_.equals("FLDCVTCLS")) return this.FLDCVTCLS;
			// A column whose display string is itself the text Not found can't be told apart from
			// an unknown name.
			return "Not found";
		}
		/**
		 * Returns a raw value as text. BigDecimal values use their toString, so the default 0
		 * gives "0". An unknown name gives Not found.
		 */
		@Override
		public String fldValue0(String mrcFldName_) {
			// The default stays unless a name matches. All comparisons still run after a match,
			// but only one can match.
			String value = "Not found";
			// For example, a FILENO_o of 5 gives 5, and for a text column a null raw String gives
			// the text null.
			if(mrcFldName_.equals("FILENO")) value = "" + this.FILENO_o;
			if(mrcFldName_.equals("SEQNO")) value = "" + this.SEQNO_o;
			if(mrcFldName_.equals("JNNAME")) value = "" + this.JNNAME_o;
			if(mrcFldName_.equals("JSEQ")) value = "" + this.JSEQ_o;
			if(mrcFldName_.equals("RECRD")) value = "" + this.RECRD_o;
			if(mrcFldName_.equals("FIELD")) value = "" + this.FIELD_o;
			if(mrcFldName_.equals("FLDLN")) value = "" + this.FLDLN_o;
			if(mrcFldName_.equals("FLDDC")) value = "" + this.FLDDC_o;
			if(mrcFldName_.equals("FLDDS")) value = "" + this.FLDDS_o;
			if(mrcFldName_.equals("FLDPK")) value = "" + this.FLDPK_o;
			if(mrcFldName_.equals("FLDTP")) value = "" + this.FLDTP_o;
			if(mrcFldName_.equals("FLDSD")) value = "" + this.FLDSD_o;
			if(mrcFldName_.equals("EDTCD")) value = "" + this.EDTCD_o;
			if(mrcFldName_.equals("FLDC1")) value = "" + this.FLDC1_o;
			if(mrcFldName_.equals("FLDC2")) value = "" + this.FLDC2_o;
			if(mrcFldName_.equals("FLDC3")) value = "" + this.FLDC3_o;
			if(mrcFldName_.equals("FLDC4")) value = "" + this.FLDC4_o;
			if(mrcFldName_.equals("FLDC5")) value = "" + this.FLDC5_o;
			if(mrcFldName_.equals("FLDC6")) value = "" + this.FLDC6_o;
			if(mrcFldName_.equals("FLDC7")) value = "" + this.FLDC7_o;
			if(mrcFldName_.equals("FLDC8")) value = "" + this.FLDC8_o;
			if(mrcFldName_.equals("FLDC9")) value = "" + this.FLDC9_o;
			if(mrcFldName_.equals("FLDC0")) value = "" + this.FLDC0_o;
			if(mrcFldName_.equals("SSTFLD")) value = "" + this.SSTFLD_o;
			if(mrcFldName_.equals("SSTSTR")) value = "" + this.SSTSTR_o;
			if(mrcFldName_.equals("SSTLEN")) value = "" + this.SSTLEN_o;
			if(mrcFldName_.equals("OPN01")) value = "" + this.OPN01_o;
			if(mrcFldName_.equals("FLDECC")) value = "" + this.FLDECC_o;
			if(mrcFldName_.equals("FLDECV")) value = "" + this.FLDECV_o;
			if(mrcFldName_.equals("FLDCH1")) value = "" + this.FLDCH1_o;
			if(mrcFldName_.equals("FLDCH2")) value = "" + this.FLDCH2_o;
			if(mrcFldName_.equals("FLDCH3")) value = "" + this.FLDCH3_o;
			if(mrcFldName_.equals("FLDLCH")) value = "" + this.FLDLCH_o;
			if(mrcFldName_.equals("FLDDVA")) value = "" + this.FLDDVA_o;
			if(mrcFldName_.equals("FLDDT")) value = "" + this.FLDDT_o;
			if(mrcFldName_.equals("FLDUDFNAM")) value = "" + this.FLDUDFNAM_o;
			if(mrcFldName_.equals("FLDCVTCLS")) value = "" + this.FLDCVTCLS_o;
			return value;
		}
		/**
		 * Stores a per-column message. An unknown name changes nothing.
		 */
		@Override
		public void setMsg(String mrcFldName_,String value) {
			// Unlike setValue_o, messages are stored as plain text for every column, numeric ones
			// included.
			if(mrcFldName_.equals("FILENO")) this.msgFILENO = value;
			if(mrcFldName_.equals("SEQNO")) this.msgSEQNO = value;
			if(mrcFldName_.equals("JNNAME")) this.msgJNNAME = value;
			if(mrcFldName_.equals("JSEQ")) this.msgJSEQ = value;
			if(mrcFldName_.equals("RECRD")) this.msgRECRD = value;
			if(mrcFldName_.equals("FIELD")) this.msgFIELD = value;
			if(mrcFldName_.equals("FLDLN")) this.msgFLDLN = value;
			if(mrcFldName_.equals("FLDDC")) this.msgFLDDC = value;
			if(mrcFldName_.equals("FLDDS")) this.msgFLDDS = value;
			if(mrcFldName_.equals("FLDPK")) this.msgFLDPK = value;
			if(mrcFldName_.equals("FLDTP")) this.msgFLDTP = value;
			if(mrcFldName_.equals("FLDSD")) this.msgFLDSD = value;
			if(mrcFldName_.equals("EDTCD")) this.msgEDTCD = value;
			if(mrcFldName_.equals("FLDC1")) this.msgFLDC1 = value;
			if(mrcFldName_.equals("FLDC2")) this.msgFLDC2 = value;
			if(mrcFldName_.equals("FLDC3")) this.msgFLDC3 = value;
			if(mrcFldName_.equals("FLDC4")) this.msgFLDC4 = value;
			if(mrcFldName_.equals("FLDC5")) this.msgFLDC5 = value;
			if(mrcFldName_.equals("FLDC6")) this.msgFLDC6 = value;
			if(mrcFldName_.equals("FLDC7")) this.msgFLDC7 = value;
			if(mrcFldName_.equals("FLDC8")) this.msgFLDC8 = value;
			if(mrcFldName_.equals("FLDC9")) this.msgFLDC9 = value;
			if(mrcFldName_.equals("FLDC0")) this.msgFLDC0 = value;
			if(mrcFldName_.equals("SSTFLD")) this.msgSSTFLD = value;
			if(mrcFldName_.equals("SSTSTR")) this.msgSSTSTR = value;
			if(mrcFldName_.equals("SSTLEN")) this.msgSSTLEN = value;
			if(mrcFldName_.equals("OPN01")) this.msgOPN01 = value;
			if(mrcFldName_.equals("FLDECC")) this.msgFLDECC = value;
			if(mrcFldName_.equals("FLDECV")) this.msgFLDECV = value;
			if(mrcFldName_.equals("FLDCH1")) this.msgFLDCH1 = value;
			if(mrcFldName_.equals("FLDCH2")) this.msgFLDCH2 = value;
			if(mrcFldName_.equals("FLDCH3")) this.msgFLDCH3 = value;
			if(mrcFldName_.equals("FLDLCH")) this.msgFLDLCH = value;
			if(mrcFldName_.equals("FLDDVA")) this.msgFLDDVA = value;
			if(mrcFldName_.equals("FLDDT")) this.msgFLDDT = value;
			if(mrcFldName_.equals("FLDUDFNAM")) this.msgFLDUDFNAM = value;
			// Last column of the message switch, in the same order as the other switches.
			if(mrcFldName_.equals("FLDCVTCLS")) this.msgFLDCVTCLS = value;
		}
 	}

	/**
	 * Search and SQL state of one request. It holds an rls_ and val_ string per column, both empty
	 * by default, plus the maintenance attributes built in appFields.
	 */
	public class Page extends PageAttr {
		/**
		 * The rls_ and val_ pairs follow the column order, and both stay empty until
		 * applyRequestsToAppfields copies the request in.
		 */
		private String rls_FILENO = "";
		private String val_FILENO = "";
		private String rls_SEQNO = "";
		private String val_SEQNO = "";
		private String rls_JNNAME = "";
		private String val_JNNAME = "";
		private String rls_JSEQ = "";
		private String val_JSEQ = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_FIELD = "";
		private String val_FIELD = "";
		private String rls_FLDLN = "";
		private String val_FLDLN = "";
		private String rls_FLDDC = "";
		private String val_FLDDC = "";
		private String rls_FLDDS = "";
		private String val_FLDDS = "";
		private String rls_FLDPK = "";
		private String val_FLDPK = "";
		private String rls_FLDTP = "";
		private String val_FLDTP = "";
		private String rls_FLDSD = "";
		private String val_FLDSD = "";
		private String rls_EDTCD = "";
		private String val_EDTCD = "";
		private String rls_FLDC1 = "";
		private String val_FLDC1 = "";
		private String rls_FLDC2 = "";
		private String val_FLDC2 = "";
		private String rls_FLDC3 = "";
		private String val_FLDC3 = "";
		private String rls_FLDC4 = "";
		private String val_FLDC4 = "";
		private String rls_FLDC5 = "";
		private String val_FLDC5 = "";
		private String rls_FLDC6 = "";
		private String val_FLDC6 = "";
		private String rls_FLDC7 = "";
		private String val_FLDC7 = "";
		private String rls_FLDC8 = "";
		private String val_FLDC8 = "";
		private String rls_FLDC9 = "";
		private String val_FLDC9 = "";
		private String rls_FLDC0 = "";
		private String val_FLDC0 = "";
		private String rls_SSTFLD = "";
		private String val_SSTFLD = "";
		private String rls_SSTSTR = "";
		private String val_SSTSTR = "";
		private String rls_SSTLEN = "";
		private String val_SSTLEN = "";
		private String rls_OPN01 = "";
		private String val_OPN01 = "";
		private String rls_FLDECC = "";
		private String val_FLDECC = "";
		private String rls_FLDECV = "";
		private String val_FLDECV = "";
		private String rls_FLDCH1 = "";
		private String val_FLDCH1 = "";
		private String rls_FLDCH2 = "";
		private String val_FLDCH2 = "";
		private String rls_FLDCH3 = "";
		private String val_FLDCH3 = "";
		private String rls_FLDLCH = "";
		private String val_FLDLCH = "";
		private String rls_FLDDVA = "";
		private String val_FLDDVA = "";
		private String rls_FLDDT = "";
		private String val_FLDDT = "";
		private String rls_FLDUDFNAM = "";
		private String val_FLDUDFNAM = "";
		private String rls_FLDCVTCLS = "";
		private String val_FLDCVTCLS = "";
       	/**
       	 * Private, yet doGet reads it directly as attr.fieldsMnt, which Java allows because Page
       	 * is nested in the servlet.
       	 */
       	private List<AppFieldMnt> fieldsMnt;
        /**
         * setFiles runs from the constructor, so the file, join and where setup exist before any
         * request value is applied.
         */
        public Page() {
        	// Page is an inner class, so setFiles reads _appConfigGrid from the owning servlet
        	// instance. A Page can only be made from within such an instance.
        	setFiles();
        }
    	/**
    	 * Passes each column's current rls_ and val_ pair to setSearchValue under the column name.
    	 * Values set after this call are not seen.
    	 */
    	public void setAdvSearchValues(List<AppField> fields) {
        // The column names here must match the AppField names from appFields. A column with no
        // rls_ or val_ parameter is passed as an empty pair.
        setSearchValue(fields,"FILENO",this.rls_FILENO,this.val_FILENO);
        setSearchValue(fields,"SEQNO",this.rls_SEQNO,this.val_SEQNO);
        setSearchValue(fields,"JNNAME",this.rls_JNNAME,this.val_JNNAME);
        setSearchValue(fields,"JSEQ",this.rls_JSEQ,this.val_JSEQ);
        setSearchValue(fields,"RECRD",this.rls_RECRD,this.val_RECRD);
        setSearchValue(fields,"FIELD",this.rls_FIELD,this.val_FIELD);
        setSearchValue(fields,"FLDLN",this.rls_FLDLN,this.val_FLDLN);
        setSearchValue(fields,"FLDDC",this.rls_FLDDC,this.val_FLDDC);
        setSearchValue(fields,"FLDDS",this.rls_FLDDS,this.val_FLDDS);
        setSearchValue(fields,"FLDPK",this.rls_FLDPK,this.val_FLDPK);
        setSearchValue(fields,"FLDTP",this.rls_FLDTP,this.val_FLDTP);
        setSearchValue(fields,"FLDSD",this.rls_FLDSD,this.val_FLDSD);
        setSearchValue(fields,"EDTCD",this.rls_EDTCD,this.val_EDTCD);
        setSearchValue(fields,"FLDC1",this.rls_FLDC1,this.val_FLDC1);
        setSearchValue(fields,"FLDC2",this.rls_FLDC2,this.val_FLDC2);
        setSearchValue(fields,"FLDC3",this.rls_FLDC3,this.val_FLDC3);
        setSearchValue(fields,"FLDC4",this.rls_FLDC4,this.val_FLDC4);
        setSearchValue(fields,"FLDC5",this.rls_FLDC5,this.val_FLDC5);
        setSearchValue(fields,"FLDC6",this.rls_FLDC6,this.val_FLDC6);
        setSearchValue(fields,"FLDC7",this.rls_FLDC7,this.val_FLDC7);
        setSearchValue(fields,"FLDC8",this.rls_FLDC8,this.val_FLDC8);
        setSearchValue(fields,"FLDC9",this.rls_FLDC9,this.val_FLDC9);
        setSearchValue(fields,"FLDC0",this.rls_FLDC0,this.val_FLDC0);
        setSearchValue(fields,"SSTFLD",this.rls_SSTFLD,this.val_SSTFLD);
        setSearchValue(fields,"SSTSTR",this.rls_SSTSTR,this.val_SSTSTR);
        setSearchValue(fields,"SSTLEN",this.rls_SSTLEN,this.val_SSTLEN);
        setSearchValue(fields,"OPN01",this.rls_OPN01,this.val_OPN01);
        setSearchValue(fields,"FLDECC",this.rls_FLDECC,this.val_FLDECC);
        setSearchValue(fields,"FLDECV",this.rls_FLDECV,this.val_FLDECV);
        setSearchValue(fields,"FLDCH1",this.rls_FLDCH1,this.val_FLDCH1);
        setSearchValue(fields,"FLDCH2",this.rls_FLDCH2,this.val_FLDCH2);
        setSearchValue(fields,"FLDCH3",this.rls_FLDCH3,this.val_FLDCH3);
        setSearchValue(fields,"FLDLCH",this.rls_FLDLCH,this.val_FLDLCH);
        setSearchValue(fields,"FLDDVA",this.rls_FLDDVA,this.val_FLDDVA);
        setSearchValue(fields,"FLDDT",this.rls_FLDDT,this.val_FLDDT);
        setSearchValue(fields,"FLDUDFNAM",this.rls_FLDUDFNAM,this.val_FLDUDFNAM);
        // Last pair. Leaving a column out here would hand it no search strings, even when its
        // parameters were sent.
        setSearchValue(fields,"FLDCVTCLS",this.rls_FLDCVTCLS,this.val_FLDCVTCLS);
		}
		public String getRls_FILENO(){ return this.rls_FILENO;}
        public void setRls_FILENO(String rls){ this.rls_FILENO = rls;}
    	public String getVal_FILENO(){ return this.val_FILENO;}
        public void setVal_FILENO(String val){ this.val_FILENO = val;}
		public String getRls_SEQNO(){ return this.rls_SEQNO;}
        public void setRls_SEQNO(String rls){ this.rls_SEQNO = rls;}
    	public String getVal_SEQNO(){ return this.val_SEQNO;}
        public void setVal_SEQNO(String val){ this.val_SEQNO = val;}
		public String getRls_JNNAME(){ return this.rls_JNNAME;}
        public void setRls_JNNAME(String rls){ this.rls_JNNAME = rls;}
    	/**
    	 * Read by doGet to set the filename that retrievalEnd exposes as jtable.
    	 */
    	public String getVal_JNNAME(){ return this.val_JNNAME;}
        public void setVal_JNNAME(String val){ this.val_JNNAME = val;}
		public String getRls_JSEQ(){ return this.rls_JSEQ;}
        public void setRls_JSEQ(String rls){ this.rls_JSEQ = rls;}
    	public String getVal_JSEQ(){ return this.val_JSEQ;}
        public void setVal_JSEQ(String val){ this.val_JSEQ = val;}
		public String getRls_RECRD(){ return this.rls_RECRD;}
        public void setRls_RECRD(String rls){ this.rls_RECRD = rls;}
    	public String getVal_RECRD(){ return this.val_RECRD;}
        public void setVal_RECRD(String val){ this.val_RECRD = val;}
		public String getRls_FIELD(){ return this.rls_FIELD;}
        public void setRls_FIELD(String rls){ this.rls_FIELD = rls;}
    	public String getVal_FIELD(){ return this.val_FIELD;}
        public void setVal_FIELD(String val){ this.val_FIELD = val;}
		public String getRls_FLDLN(){ return this.rls_FLDLN;}
        public void setRls_FLDLN(String rls){ this.rls_FLDLN = rls;}
    	public String getVal_FLDLN(){ return this.val_FLDLN;}
        public void setVal_FLDLN(String val){ this.val_FLDLN = val;}
		public String getRls_FLDDC(){ return this.rls_FLDDC;}
        public void setRls_FLDDC(String rls){ this.rls_FLDDC = rls;}
    	public String getVal_FLDDC(){ return this.val_FLDDC;}
        public void setVal_FLDDC(String val){ this.val_FLDDC = val;}
		public String getRls_FLDDS(){ return this.rls_FLDDS;}
        public void setRls_FLDDS(String rls){ this.rls_FLDDS = rls;}
    	public String getVal_FLDDS(){ return this.val_FLDDS;}
        public void setVal_FLDDS(String val){ this.val_FLDDS = val;}
		public String getRls_FLDPK(){ return this.rls_FLDPK;}
        public void setRls_FLDPK(String rls){ this.rls_FLDPK = rls;}
    	public String getVal_FLDPK(){ return this.val_FLDPK;}
        public void setVal_FLDPK(String val){ this.val_FLDPK = val;}
		public String getRls_FLDTP(){ return this.rls_FLDTP;}
        public void setRls_FLDTP(String rls){ this.rls_FLDTP = rls;}
    	public String getVal_FLDTP(){ return this.val_FLDTP;}
        public void setVal_FLDTP(String val){ this.val_FLDTP = val;}
		public String getRls_FLDSD(){ return this.rls_FLDSD;}
        public void setRls_FLDSD(String rls){ this.rls_FLDSD = rls;}
    	public String getVal_FLDSD(){ return this.val_FLDSD;}
        public void setVal_FLDSD(String val){ this.val_FLDSD = val;}
		public String getRls_EDTCD(){ return this.rls_EDTCD;}
        public void setRls_EDTCD(String rls){ this.rls_EDTCD = rls;}
    	public String getVal_EDTCD(){ return this.val_EDTCD;}
        public void setVal_EDTCD(String val){ this.val_EDTCD = val;}
		public String getRls_FLDC1(){ return this.rls_FLDC1;}
        public void setRls_FLDC1(String rls){ this.rls_FLDC1 = rls;}
    	public String getVal_FLDC1(){ return this.val_FLDC1;}
        public void setVal_FLDC1(String val){ this.val_FLDC1 = val;}
		public String getRls_FLDC2(){ return this.rls_FLDC2;}
        public void setRls_FLDC2(String rls){ this.rls_FLDC2 = rls;}
    	public String getVal_FLDC2(){ return this.val_FLDC2;}
        public void setVal_FLDC2(String val){ this.val_FLDC2 = val;}
		public String getRls_FLDC3(){ return this.rls_FLDC3;}
        public void setRls_FLDC3(String rls){ this.rls_FLDC3 = rls;}
    	public String getVal_FLDC3(){ return this.val_FLDC3;}
        public void setVal_FLDC3(String val){ this.val_FLDC3 = val;}
		public String getRls_FLDC4(){ return this.rls_FLDC4;}
        public void setRls_FLDC4(String rls){ this.rls_FLDC4 = rls;}
    	public String getVal_FLDC4(){ return this.val_FLDC4;}
        public void setVal_FLDC4(String val){ this.val_FLDC4 = val;}
		public String getRls_FLDC5(){ return this.rls_FLDC5;}
        public void setRls_FLDC5(String rls){ this.rls_FLDC5 = rls;}
    	public String getVal_FLDC5(){ return this.val_FLDC5;}
        public void setVal_FLDC5(String val){ this.val_FLDC5 = val;}
		public String getRls_FLDC6(){ return this.rls_FLDC6;}
        public void setRls_FLDC6(String rls){ this.rls_FLDC6 = rls;}
    	public String getVal_FLDC6(){ return this.val_FLDC6;}
        public void setVal_FLDC6(String val){ this.val_FLDC6 = val;}
		public String getRls_FLDC7(){ return this.rls_FLDC7;}
        public void setRls_FLDC7(String rls){ this.rls_FLDC7 = rls;}
    	public String getVal_FLDC7(){ return this.val_FLDC7;}
        public void setVal_FLDC7(String val){ this.val_FLDC7 = val;}
		public String getRls_FLDC8(){ return this.rls_FLDC8;}
        public void setRls_FLDC8(String rls){ this.rls_FLDC8 = rls;}
    	public String getVal_FLDC8(){ return this.val_FLDC8;}
        public void setVal_FLDC8(String val){ this.val_FLDC8 = val;}
		public String getRls_FLDC9(){ return this.rls_FLDC9;}
        public void setRls_FLDC9(String rls){ this.rls_FLDC9 = rls;}
    	public String getVal_FLDC9(){ return this.val_FLDC9;}
        public void setVal_FLDC9(String val){ this.val_FLDC9 = val;}
		public String getRls_FLDC0(){ return this.rls_FLDC0;}
        public void setRls_FLDC0(String rls){ this.rls_FLDC0 = rls;}
    	public String getVal_FLDC0(){ return this.val_FLDC0;}
        public void setVal_FLDC0(String val){ this.val_FLDC0 = val;}
		public String getRls_SSTFLD(){ return this.rls_SSTFLD;}
        public void setRls_SSTFLD(String rls){ this.rls_SSTFLD = rls;}
    	public String getVal_SSTFLD(){ return this.val_SSTFLD;}
        public void setVal_SSTFLD(String val){ this.val_SSTFLD = val;}
		public String getRls_SSTSTR(){ return this.rls_SSTSTR;}
        public void setRls_SSTSTR(String rls){ this.rls_SSTSTR = rls;}
    	public String getVal_SSTSTR(){ return this.val_SSTSTR;}
        public void setVal_SSTSTR(String val){ this.val_SSTSTR = val;}
		public String getRls_SSTLEN(){ return this.rls_SSTLEN;}
        public void setRls_SSTLEN(String rls){ this.rls_SSTLEN = rls;}
    	public String getVal_SSTLEN(){ return this.val_SSTLEN;}
        public void setVal_SSTLEN(String val){ this.val_SSTLEN = val;}
		public String getRls_OPN01(){ return this.rls_OPN01;}
        public void setRls_OPN01(String rls){ this.rls_OPN01 = rls;}
    	public String getVal_OPN01(){ return this.val_OPN01;}
        public void setVal_OPN01(String val){ this.val_OPN01 = val;}
		public String getRls_FLDECC(){ return this.rls_FLDECC;}
        public void setRls_FLDECC(String rls){ this.rls_FLDECC = rls;}
    	public String getVal_FLDECC(){ return this.val_FLDECC;}
        public void setVal_FLDECC(String val){ this.val_FLDECC = val;}
		public String getRls_FLDECV(){ return this.rls_FLDECV;}
        public void setRls_FLDECV(String rls){ this.rls_FLDECV = rls;}
    	public String getVal_FLDECV(){ return this.val_FLDECV;}
        public void setVal_FLDECV(String val){ this.val_FLDECV = val;}
		public String getRls_FLDCH1(){ return this.rls_FLDCH1;}
        public void setRls_FLDCH1(String rls){ this.rls_FLDCH1 = rls;}
    	public String getVal_FLDCH1(){ return this.val_FLDCH1;}
        public void setVal_FLDCH1(String val){ this.val_FLDCH1 = val;}
		public String getRls_FLDCH2(){ return this.rls_FLDCH2;}
        public void setRls_FLDCH2(String rls){ this.rls_FLDCH2 = rls;}
    	public String getVal_FLDCH2(){ return this.val_FLDCH2;}
        public void setVal_FLDCH2(String val){ this.val_FLDCH2 = val;}
		public String getRls_FLDCH3(){ return this.rls_FLDCH3;}
        public void setRls_FLDCH3(String rls){ this.rls_FLDCH3 = rls;}
    	public String getVal_FLDCH3(){ return this.val_FLDCH3;}
        public void setVal_FLDCH3(String val){ this.val_FLDCH3 = val;}
		public String getRls_FLDLCH(){ return this.rls_FLDLCH;}
        public void setRls_FLDLCH(String rls){ this.rls_FLDLCH = rls;}
    	public String getVal_FLDLCH(){ return this.val_FLDLCH;}
        public void setVal_FLDLCH(String val){ this.val_FLDLCH = val;}
		public String getRls_FLDDVA(){ return this.rls_FLDDVA;}
        public void setRls_FLDDVA(String rls){ this.rls_FLDDVA = rls;}
    	public String getVal_FLDDVA(){ return this.val_FLDDVA;}
        public void setVal_FLDDVA(String val){ this.val_FLDDVA = val;}
		public String getRls_FLDDT(){ return this.rls_FLDDT;}
        public void setRls_FLDDT(String rls){ this.rls_FLDDT = rls;}
    	public String getVal_FLDDT(){ return this.val_FLDDT;}
        public void setVal_FLDDT(String val){ this.val_FLDDT = val;}
		public String getRls_FLDUDFNAM(){ return this.rls_FLDUDFNAM;}
        public void setRls_FLDUDFNAM(String rls){ this.rls_FLDUDFNAM = rls;}
    	public String getVal_FLDUDFNAM(){ return this.val_FLDUDFNAM;}
        public void setVal_FLDUDFNAM(String val){ this.val_FLDUDFNAM = val;}
		public String getRls_FLDCVTCLS(){ return this.rls_FLDCVTCLS;}
        public void setRls_FLDCVTCLS(String rls){ this.rls_FLDCVTCLS = rls;}
    	public String getVal_FLDCVTCLS(){ return this.val_FLDCVTCLS;}
        public void setVal_FLDCVTCLS(String val){ this.val_FLDCVTCLS = val;}
		/**
		 * Builds the 37 column definitions in the order shared with Mapper, formatResult and
		 * getMobileModel. It also starts a new fieldsMnt list in step with them, so entry i of one
		 * list belongs to entry i of the other. Each call discards the previous fieldsMnt.
		 */
		public List<AppField> appFields() {
			  // One pair of locals is reused for every column. Each new AppField and AppFieldMnt
			  // is added to both lists before the next one is built.
			  AppField fld = null;
			  AppFieldMnt fldMnt = null;
			  List<AppField> fields = new ArrayList<AppField>();
			  fieldsMnt = new ArrayList<AppFieldMnt>();
			  // The columns built with "00" and "####" are the same seven held as BigDecimal in
			  // Field: FILENO, SEQNO, JSEQ, FLDLN, SSTSTR, SSTLEN and FLDLCH. For those,
			  // setMntAttr gets true where the text columns pass false.
			  fld = new AppField("FILENO",5,"00","B"," "," ",1,"","FILENO","####");
				  fldMnt = new AppFieldMnt(fld);
				  		// FILENO is key 1 and SEQNO key 2, both ascending. This matches the keys
				  		// and sort given to the mobile model.
				  		fld.setKey(1,"ASC",null,null);
				  		fldMnt.setMntAttr("",true,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("SEQNO",3,"00","B"," "," ",1,"","Sequence Number","####");
				  fldMnt = new AppFieldMnt(fld);
				  		fld.setKey(2,"ASC",null,null);
				  		fldMnt.setMntAttr("",true,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  // JNNAME is the column whose val_ value also becomes the filename and jtable.
			  fld = new AppField("JNNAME",50,"  ","B"," "," ",1,"","JNNAME","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  // JSEQ is numeric like FILENO and SEQNO but carries no key.
			  fld = new AppField("JSEQ",5,"00","B"," "," ",1,"","JSEQ","####");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",true,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("RECRD",50,"  ","B"," "," ",1,"","Record Format","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FIELD",50,"  ","B"," "," ",1,"","Field","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  // From FLDLN onward the seventh constructor argument is 2, where the first six
			  // columns pass 1.
			  fld = new AppField("FLDLN",10,"00","B"," "," ",2,"","FLDLN","####");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",true,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDDC",2,"  ","B"," "," ",2,"","FLDDC","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDDS",30,"  ","B"," "," ",2,"","FLDDS","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDPK",1,"  ","B"," "," ",2,"","FLDPK","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDTP",1,"  ","B"," "," ",2,"","FLDTP","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDSD",10,"  ","B"," "," ",2,"","FLDSD","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("EDTCD",1,"  ","B"," "," ",2,"","Edit Code","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC1",50,"  ","B"," "," ",2,"","FLDC1","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC2",50,"  ","B"," "," ",2,"","FLDC2","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC3",50,"  ","B"," "," ",2,"","FLDC3","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC4",50,"  ","B"," "," ",2,"","FLDC4","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC5",50,"  ","B"," "," ",2,"","FLDC5","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC6",50,"  ","B"," "," ",2,"","FLDC6","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC7",50,"  ","B"," "," ",2,"","FLDC7","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC8",50,"  ","B"," "," ",2,"","FLDC8","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC9",50,"  ","B"," "," ",2,"","FLDC9","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDC0",50,"  ","B"," "," ",2,"","FLDC0","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("SSTFLD",50,"  ","B"," "," ",2,"","SSTFLD","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  // SSTSTR and SSTLEN sit at positions 25 and 26 here, as in Mapper and
			  // getMobileModel.
			  fld = new AppField("SSTSTR",5,"00","B"," "," ",2,"","SSTSTR","####");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",true,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("SSTLEN",3,"00","B"," "," ",2,"","SSTLEN","####");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",true,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("OPN01",1,"  ","B"," "," ",2,"","OPN01","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDECC",2,"  ","B"," "," ",2,"","FLDECC","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDECV",50,"  ","B"," "," ",2,"","FLDECV","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDCH1",20,"  ","B"," "," ",2,"","FLDCH1","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDCH2",20,"  ","B"," "," ",2,"","FLDCH2","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDCH3",20,"  ","B"," "," ",2,"","FLDCH3","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  // FLDLCH at position 33 is the last numeric column, and it is built with the same
			  // "00" and "####" as the others.
			  fld = new AppField("FLDLCH",3,"00","B"," "," ",2,"","FLDLCH","####");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",true,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDDVA",30,"  ","B"," "," ",2,"","FLDDVA","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDDT",1,"  ","B"," "," ",2,"","FLDDT","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  fld = new AppField("FLDUDFNAM",50,"  ","B"," "," ",2,"","FLDUDFNAM","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			  // Position 37, the last column. Mapper reads the same position last.
			  fld = new AppField("FLDCVTCLS",50,"  ","B"," "," ",2,"","FLDCVTCLS","");
				  fldMnt = new AppFieldMnt(fld);
				  		fldMnt.setMntAttr("",false,"","",false,false);
				  		fields.add(fld); fieldsMnt.add(fldMnt);
			// Logical fields are appended after all 37 columns, so the positions of the columns
			// above stay fixed.
			addLogicals(fields);
			// The returned list and fieldsMnt are new objects on every call, so the lists of
			// earlier requests are not touched.
			return fields;
		}
		/**
		 * T01 is the main file at position 0 of sqlFiles, and each join file follows at position
		 * i+1, in the same order as sqlJoins. The single join links T01.FIELD to T02.FIELD.
		 */
		void setFiles(){
			// The alias T01 is the prefix used in the join condition and in every where entry.
			String sqlFile = "GARTANIA.MRCJNGFLDS T01";
			boolean hasJoinFile = true;
			// Both join type texts start with a space, the default here and the inner join set
			// below.
			String sqlJoinType = " left outer join";
			// One join file, aliased T02, so sqlFiles ends up with two entries.
			String[] sqlJoinFile = new String[]{
							"GARTANIA.FENNELIN02 T02"
						};
			// One condition per join file, in the same order. T01.FIELD=T02.FIELD pairs each T01
			// row with the T02 rows of the same FIELD value.
			String[] sqlJoins = new String[]{
	            			"T01.FIELD=T02.FIELD "
	            		};
			// Both arrays are empty, so no logical files or logical fields are set up for this
			// program.
			String[] logicals = new String[]{
			};
			String[] logicalFields = new String[]{
			};
			// Each entry holds a column, an operator, a value and a connector, and both entries
			// test T01.FILENO.
			String[][] sqlWhere = new String[][]{
					        {"T01.FILENO","EQ","0","OR"},
							{"T01.FILENO","EQ","99","AND"}
			};
	        // A new list on each call, so running setFiles twice still leaves two entries, not
	        // four.
	        sqlFiles = new ArrayList<String>();
	        sqlFiles.add(0,sqlFile);
			if(sqlJoinFile!=null) {
				// For the single join file, i=0 puts it at index 1, right after T01.
				for(int i=0;i<sqlJoinFile.length;i++) {
					sqlFiles.add(i+1,sqlJoinFile[i]);
				}
			}
			// The default left outer join, replaced on the next step when matching_records is 1.
			this.sqlJoinType = sqlJoinType;
			// With matching_records set to 1 the join becomes inner, so only T01 rows with a T02
			// row for the same FIELD are listed. Otherwise T01 rows without one still appear.
			if(_appConfigGrid.matching_records==1) this.sqlJoinType=" inner join";
			// Stored as given. sqlJoins[i] goes with the sqlFiles entry at i+1.
			this.sqlJoins = sqlJoins;
	        // The two where entries are stored as given and in order, each with its own connector
	        // text.
	        this.sqlWhere = sqlWhere;
	        this.logicals = logicals;
	        this.logicalFields = logicalFields;
		}
	}
}
