/*
 * Serves a paged, searchable listing of five columns read from one table, or a dropdown value list
 * built from the same rows. doGet builds the SQL statement from the field definitions in Page on a
 * first visit and keeps it in the session; later posts clone and adjust that stored statement for
 * search input and re-sorting. Mapper turns each result row into a Field holding raw values,
 * formatResult fills the display values from them, and setReturnData then reads those display
 * values. Rows are then split by the length of their template value, and the chosen list is
 * rendered through the page skeleton or sent as a dropdown string.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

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
 * Supplies this application's request flow and its field, file and row-mapping hooks to the shared
 * retrieval base.
 */
public class I06005s extends RetrievalServlet {
	private Logger log = LogManager.getLogger(I06005s.class);

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> " + _library + "/" +_appName + " starts..." );

		// the page attributes
		Page attr = new Page();

		// the screen fields and values in a list
		List appfields = applyRequestsToAppfields(request, response, attr);

		// get variable requests and store them in page object
		String requestError = getRequests(request, response, attr);
		// A non-null result ends the request here, before any session, query or page work.
		if (requestError != null) return;

		HttpSession session = request.getSession();
		// A new session holds no stored statement, so it must take the first-time branch, which
		// builds and stores one instead of reading it back.
		if (session.isNew()) attr.isFirstTime = true;

		// init == 1: reset the pages and reload the application config
		if (attr.init == 1) {
			// Clears the page maker's cached state and reloads the configuration before
			// checkReload and the config error test below run.
			PageMaker.reset();
			loadAppConfig(null, null);
		}

		checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: " + _appConfig.errorMsg);
			return;
		}

		// string requests other than dropdowns are handled separately
		if (Constants.stringRequest(attr.requestType)) {
			// An AJAX dropdown request is dropped with no reply when the config allows no AJAX
			// items; other non-dropdown string requests are answered by doStringRequest, while
			// dropdown requests fall through and are answered after the query.
			if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
			else {
				if (!Constants.dropdownRequest(attr.requestType)) {
					doStringRequest(request, response, attr, appfields);
					return;
				}
			}
		}

		// set this attribute back to 0  
		String isImport = getRequestParam(request, "isimport", null);
		// An import request is treated as a fresh visit: the user action is cleared and the
		// statement is rebuilt from scratch.
		if (isImport != null && isImport.equals("y")) {
			attr.userAction = 0;
			attr.isFirstTime = true;
		}

		// 1. get the application retrieval definitions i.e. sql stmt, etc
		//

		// for security check
		boolean authorized = true;

		String appSec = appSec(request, _library, _appName);

		// Any answer other than "OK" is shown as the message, and the query is skipped because
		// authorized stays false.
		if (!appSec.equals("OK")) {
			authorized = false;
			attr.setMessage(appSec);
			setImageButtons(attr,1,1,1,1);
		}

		// the flag of validation
		boolean hasError = false;

		// the sql statements for all
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;

		// create the SqlBuilder
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// same sql object for next and previous page display
		if (attr.isFirstTime) {
			// Here the copy is the same object as the stored statement, so the URL changes made
			// next are also what the session keeps.
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;

			// build input statements for the url request
			sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());

			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// get the first key and set it in the page attribute
			AppField firstKey = AppField.firstKey(appfields);
			// The first key field sets the starting sort; in appFields that is CALCULA001, given
			// key order 1 with "ASC".
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
			// Cloning keeps the post's search changes out of the session statement unless a branch
			// below stores the copy back.
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();

			// no autocomplete field here
			String ajaxFld = null;

			// build input statements for the post request
			sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

			// no input, no search link and no external sql: start again from the initial sql
			if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql == null) {
				// With no input, no search link and no external SQL, the statement restarts from
				// the initial SQL unless it was stored for an orderby and action 99 is non-zero;
				// the restart is stored in the session.
				if (!sqlstmtCopy.storedForOrderby || getAction(request, 99) == 0) {
					sqlstmtCopy =  getInitSql(attr);
					if (getAction(request, 99) == 0) {
						// clear the current sort column
						attr.setCur_sort_col("");
					}
					session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
				}
			}

			// check returns true when a field fails; errorField gives that field, whose error and
			// description make the message, and the query is skipped.
			hasError = _formEditor.check(appfields);
			if (hasError) {
					AppField fld = AppField.errorField(appfields);
					attr.setMessage(msgContent(fld.editError, fld.desc));
					setImageButtons(attr,1,1,1,1);
			}

			// change the orderby
			if (attr.reorder != null && attr.reorder.equals("Y")) {
				// changeOrderby returns the resulting sort type, which becomes the new sort type
				// while the current column becomes the sort column; the reordered copy is stored
				// so later pages keep it.
				String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
				attr.setSort_column(attr.getCur_sort_col());
				attr.setSort_type(lastSortType);
				attr.setPageNum(1); // set page to 1, after resort.
				session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			}

        }

		// set system/function values in the sql statement
		setSystemValues(request, appfields, sqlstmtCopy);

		// keep selected flag between ads
		setSelectedForAdvSearch(appfields, attr);

		// set the grey names of the fields
		setGreyNames(appfields, attr);

		// 2. get result based on the sql statement
		List records = new ArrayList();

		// set the sql to display
		String dspsql = sqlstmt.sqlstmt;

		// Unless the query runs, the SQL shown in debug data is the stored statement's text; a run
		// replaces it with the statement the query object used.
		if (!hasError && authorized) {
			// Secure-by rules are applied to the copy before the run, so they reach the executed
			// SQL but not the session statement.
			CheckSecureBy(request, sqlstmtCopy, attr);

			QueryObj queryobj = new QueryObj();
			runQuery(queryobj, sqlstmtCopy, attr);

			records = queryobj.getListResult();
			String runError = queryobj.getError();
			// A run error takes precedence; the "no records" message is used only when the run
			// reports no error and returns zero rows.
			if (runError != null && runError.trim().length() > 0)
				attr.setMessage(msgContent(queryobj.getError(), null));
			else if (records.size() == 0)
				attr.setMessage(msgContent("record-does-not-exist", null));
			dspsql = queryobj.getSql().sqlstmt;

		}

		// do calculation based on the sql result
		doCalculation (request, records, appfields);

		// format results: for nlist field display
		formatResult (records, appfields);

		// add the human readable fields up to list for return data
		setReturnData (records, attr);

		// split the records by template length: 3 or 4 characters go to the boot list
		List<Field> recordOld = new ArrayList<Field>();
		List<Field> recordBoot = new ArrayList<Field>();

		// An empty or absent "boot" parameter selects rows whose trimmed template is not 3 or 4
		// characters long; any other value selects the rest.
		String bootstrap = Util.getRequestParam(request, "boot", "");
		Iterator iter = records.iterator();
		while (iter.hasNext()) {
			Field row = (Field)iter.next();
			// Trimming first means "ABC " counts as length 3 and goes to the boot list, while ""
			// or "ABCDE" goes to the old list.
			String template = row.CSRPGT_o.trim();
			int len = template.length();
			if (len != 3 && len != 4) {
				recordOld.add(row);
			} else {
				recordBoot.add(row);
			}
		}

		// records will be one of the two: recordOld or recordBoot
		if (bootstrap.equals("")) {
			records = recordOld;
		} else {
			records = recordBoot;
		}
	
        // Dropdown requests are answered here from the filtered rows, so they also depend on the
        // "boot" parameter.
        if (Constants.stringRequest(attr.requestType)) {
            List drops = dropdownColumn(records,appfields);
            String dropdownList = dropdownList(drops, request);
            sendStringToHttpRequester(response, dropdownList);
            return;
        }

        // 3. put the result in a page dataset
        Map pageDataMap = setDataForPage(records, request, response);

		// prepare the first/last row, empty ones when there are no records
		int rows = records.size();
		// Placeholder Fields stand in for the first and last rows when the list is empty, so
		// "row0" and "row" are always present in the page map.
		Field firstRow = rows > 0 ? (Field)records.get(0) : new Field();
		Field lastRow = rows > 0 ? (Field)records.get(rows-1) : new Field();

		pageDataMap.put("row0", firstRow);
		pageDataMap.put("row",  lastRow);
        pageDataMap.put("page", attr);

        // 4. put application variables in the page map
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

        // 5. set debug data: sql, etc..
        setDebugData(dspsql, attr, request);

        // 6. prepare the html context data, and then make a real html out of it
        PageMaker pageMaker = new PageMaker();

        // determine user skeleton name at last second
        String userSkeleton = _skeleton;

        // use this page name for the skeleton
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) 
            userSkeleton = attr.getPageName();

        // now make the page
        StringWriter writer = new StringWriter();
        String path = this.getServletContext().getRealPath("");

        // A returned message counts as failure only when nothing was written; otherwise the
        // written page is sent.
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    "Application failed for reason: " + msg);
            return;
        }

        // 7. send the HTML page to requester
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());

		// 8. cleanups
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends." );
	}

    ////////////////////////////////////////////////////////////////////////////////////////////
    // initApplicationAttributes(): setup application for retrieval operation
    ////////////////////////////////////////////////////////////////////////////////////////////
	public void initApplicationAttributes() {
        // Library and application name also appear in the start and end log lines of doGet.
        _appName = "I06005";

        _appNumber = 6005;

        _library = "GARTANIA";

        // query with the row mapper of this application
        _query = new DbQuery(new Mapper()); 
	}

    // set the request values to the appfields
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) { 
        // appFields builds a new list on every call, so values set below belong to this request
        // only.
        List appfields = attr.appFields();       
        // set the operands for the advanced search
        attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
        attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
        attr.setRls_CSAPPP_(getRequestParam(req, "rls_CSAPP#", ""));
        attr.setVal_CSAPPP_(getRequestParam(req, "val_CSAPP#", ""));
        attr.setRls_CSMODL(getRequestParam(req, "rls_CSMODL", ""));
        attr.setVal_CSMODL(getRequestParam(req, "val_CSMODL", ""));
        attr.setRls_CSAPPD(getRequestParam(req, "rls_CSAPPD", ""));
        attr.setVal_CSAPPD(getRequestParam(req, "val_CSAPPD", ""));
        // set parameter field values to appfields
        attr.setAdvSearchValues(appfields);
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField)iter.next();
            // Every field, including CALCULA001, takes the parameter of its own name, or null when
            // the request lacks it.
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
	}
  
    // calculation can be done after sql is done.
    void doCalculation (HttpServletRequest req, List rows, List appfields) {
        CalcUtil calc = new CalcUtil();
        String CALCULA001 = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            CALCULA001 = row.getCALCULA001_o();
        }
    }

    // calculated fields are set in the sql statement
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";
        // Puts the calculated and system values of the fields into the statement that will be run.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    // for end-user nlist display format 
    void formatResult (List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
      // Each display value is produced from its raw value by the number formatter keyed on the
      // field name; CSAPP# passes its BigDecimal raw value, which Mapper never leaves null.
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setCSAPPP_(fmt.format(row.getCSAPPP__o(), "CSAPP#", appfields));
	  row.setCSMODL(fmt.format(row.getCSMODL_o(), "CSMODL", appfields));
	  row.setCSAPPD(fmt.format(row.getCSAPPD_o(), "CSAPPD", appfields));
	  row.setCSRPGT(fmt.format(row.getCSRPGT_o(), "CSRPGT", appfields));
        }

	}

    void setReturnData (List rows, PageAttr attr) {
        // Without requested return data, every row keeps its default rtndata of "[]".
        if (!attr.returnData.needReturnData()) return;
        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
            // The same ReturnDataField objects are refilled for each row, so arrayData must be
            // taken inside the loop to capture that row's values.
            int n = returnFlds.size();
            for (int i = 0; i < n; i++) {
                ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
                rdf.setValue(fieldValue(rdf.getSafieldName(), row));
            }
            row.setRtndata(attr.returnData.arrayData());
        }
    }

    // get field value by name, used by returndata
    String fieldValue(String name, Field row) {
        // Maps application field names to the formatted getters, so "CSAPP#" reads CSAPPP_; an
        // unknown name is logged and yields "".
        if (name.equals("CALCULA001")) return row.getCALCULA001();
        else if (name.equals("CSAPP#")) return row.getCSAPPP_();
        else if (name.equals("CSMODL")) return row.getCSMODL();
        else if (name.equals("CSAPPD")) return row.getCSAPPD();
        else if (name.equals("CSRPGT")) return row.getCSRPGT();
        else log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    // get the values for dropdown
    List dropdownColumn(List rows, List appfields) {
        List cols = new ArrayList();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            String[] arr = new String[2];
            Field row = (Field)iter.next();
            // Builds a [value, description] pair per row from the configured list value and
            // description fields.
            if (_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
            if (_appConfig.listDesc != null)  arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
            // A pair missing one side copies the other, so a row whose description is "X" and
            // whose value is null becomes ["X", "X"].
            if (arr[0] != null && arr[1] != null) cols.add(arr);
            else if (arr[0] == null && arr[1] != null) {arr[0] = arr[1]; cols.add(arr);}
            else if (arr[0] != null && arr[1] == null) {arr[1] = arr[0]; cols.add(arr);}
            else if (arr[0] == null && arr[1] == null) {
                // When neither side was set, for example with both config entries null, the pair
                // falls back to the formatted CALCULA001 and CSAPP# values.
                if (arr[0] != null && arr[1] != null) cols.add(arr);
                else if (arr[0] == null && arr[1] != null)  {arr[0] = arr[1]; cols.add(arr);}
                else if (arr[0] != null && arr[1] == null)  {arr[1] = arr[0]; cols.add(arr);}
                else {arr[0] = row.getCALCULA001(); arr[1] = row.getCSAPPP_(); cols.add(arr);};
            }  
        }
        return cols;
    }

    /**
     * Reads columns by position, so the executed statement must select these five values in this
     * order.
     */
    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow (ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setCALCULA001_o(rs.getString(1));
            // A null number becomes zero, so formatResult never receives a null for CSAPP#.
            row.setCSAPPP__o(checkNull(rs.getBigDecimal(2)));
            row.setCSMODL_o(rs.getString(3));
            row.setCSAPPD_o(rs.getString(4));
            row.setCSRPGT_o(rs.getString(5));
            return row;
		}

        BigDecimal checkNull(BigDecimal bd) {
            return bd == null ? new BigDecimal(0) : bd;
        }

    };
  
    // the values of one retrieved record: raw (_o) and formatted
    public static class Field {
         private String CALCULA001 = "";
         private String CALCULA001_o = "";
         private String CSAPPP_  = "";  
         private BigDecimal CSAPPP__o = new BigDecimal(0);  
         private String CSMODL = "";
         private String CSMODL_o = "";
         private String CSAPPD = "";
         private String CSAPPD_o = "";
         private String CSRPGT = "";
         private String CSRPGT_o = "";
         /**
          * Stays "[]" unless setReturnData replaces it with the row's return data.
          */
         private String rtndata = "[]";

         public Field() {
         }

         public String getCALCULA001() {return CALCULA001;}
         public void   setCALCULA001(String value) {CALCULA001 = value;}
         public String getCALCULA001_o() {return CALCULA001_o;}
         public void   setCALCULA001_o(String value) {CALCULA001_o = value;}

         public String getCSAPPP_() {return CSAPPP_;}
         public void   setCSAPPP_(String value) {CSAPPP_ = value;}
         public BigDecimal getCSAPPP__o() {return CSAPPP__o;}
         public void   setCSAPPP__o(BigDecimal value) {CSAPPP__o = value;}

         public String getCSMODL() {return CSMODL;}
         public void   setCSMODL(String value) {CSMODL = value;}
         public String getCSMODL_o() {return CSMODL_o;}
         public void   setCSMODL_o(String value) {CSMODL_o = value;}

         public String getCSAPPD() {return CSAPPD;}
         public void   setCSAPPD(String value) {CSAPPD = value;}
         public String getCSAPPD_o() {return CSAPPD_o;}
         public void   setCSAPPD_o(String value) {CSAPPD_o = value;}

         public String getCSRPGT() {return CSRPGT;}
         public void   setCSRPGT(String value) {CSRPGT = value;}
         public String getCSRPGT_o() {return CSRPGT_o;}
         public void   setCSRPGT_o(String value) {CSRPGT_o = value;}

         public String getRtndata() {return rtndata;}
         public void   setRtndata(String rtndata) {this.rtndata = rtndata;}

    }
  
    /**
     * Page attributes for this application, adding the advanced-search operands and the table and
     * field definitions the SQL is built from.
     */
    public static class Page extends PageAttr {

        private String rls_CALCULA001 = "";
        private String val_CALCULA001 = "";
        private String rls_CSAPPP_ = "";
        private String val_CSAPPP_ = "";
        private String rls_CSMODL = "";
        private String val_CSMODL = "";
        private String rls_CSAPPD = "";
        private String val_CSAPPD = "";

        public Page() {
            // Runs in the constructor so the file list and join settings are ready before any
            // statement is built from this page.
            setFiles();
        }

        // set the operands to appfields for the adv search
        public void setAdvSearchValues(List fields) {
           // Passes each field's rule and value pair to setSearchValue; CSRPGT has no
           // advanced-search pair.
           setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
           setSearchValue(fields, "CSAPP#", rls_CSAPPP_, val_CSAPPP_);
           setSearchValue(fields, "CSMODL", rls_CSMODL, val_CSMODL);
           setSearchValue(fields, "CSAPPD", rls_CSAPPD, val_CSAPPD);
        }

		public String getRls_CALCULA001() {return rls_CALCULA001;}
		public void setRls_CALCULA001(String rls) {rls_CALCULA001 = rls;}
		public String getVal_CALCULA001() {return val_CALCULA001;}
		public void setVal_CALCULA001(String val) {val_CALCULA001 = val;}

		public String getRls_CSAPPP_() {return rls_CSAPPP_;}
		public void setRls_CSAPPP_(String rls) {rls_CSAPPP_ = rls;}
		public String getVal_CSAPPP_() {return val_CSAPPP_;}
		public void setVal_CSAPPP_(String val) {val_CSAPPP_ = val;}

		public String getRls_CSMODL() {return rls_CSMODL;}
		public void setRls_CSMODL(String rls) {rls_CSMODL = rls;}
		public String getVal_CSMODL() {return val_CSMODL;}
		public void setVal_CSMODL(String val) {val_CSMODL = val;}

		public String getRls_CSAPPD() {return rls_CSAPPD;}
		public void setRls_CSAPPD(String rls) {rls_CSAPPD = rls;}
		public String getVal_CSAPPD() {return val_CSAPPD;}
		public void setVal_CSAPPD(String val) {val_CSAPPD = val;}

        // the field definitions in the application table
        public List appFields() {
		    AppField fld = null;
            List fields = new ArrayList();
            
		    // CALCULA001 is the first key and is computed in SQL from CSAPP#, padded to three
		    // characters: 7 gives "007", 42 gives "042" and 123 gives "123".
		    fld = new AppField("CALCULA001", 3,  "  ", "Y", " ", " ", 0, "", "APPNP", "");
            fld.setKey(1,"ASC",null,null);
            fld.setCalc(true, "sql calc", "sql", "N");
            fld.setCalc("",
"CASE   WHEN  CSAPP# < 10  THEN  '00'  ||  CSAPP#  WHEN  CSAPP# < 100  THEN  '0'  ||  CSAPP#  ELSE  ''  ||  CSAPP#   END");
		    fields.add(fld);

		    // CSAPP# is the numeric application number, and dropdownColumn uses it as the fallback
		    // description.
		    fld = new AppField("CSAPP#", 3,  "00", "B", " ", " ", 1, "", "C/S Appl. Type#", "####");
		    fields.add(fld);

		    fld = new AppField("CSMODL", 1,  "  ", "B", " ", " ", 1, "", "C/S Module", "");
		    fields.add(fld);

		    fld = new AppField("CSAPPD", 50,  "  ", "B", " ", " ", 1, "", "C/S Appl. Type Desc.", "");
		    fields.add(fld);

		    // CSRPGT is the template value whose trimmed length decides the boot split in doGet.
		    fld = new AppField("CSRPGT", 10,  "  ", "B", " ", " ", 1, "", "CSRPGT", "");
		    fields.add(fld);

            // Adds the logical file fields to the list after the five table fields.
            addLogicals(fields);

            return fields;
        }

        void setFiles() {
            // The main table is the only entry, aliased T01; with no join files every field is
            // read from it.
            String sqlFile = "MRCAPPLLIB.FENNELIN88 T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            String[] logicals = new String[] {};
            String[] logicalFields = new String[] {};
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            // The join loop runs only when join files are given, placing them after the main table
            // in order.
            if (sqlJoinFile != null) {
                for (int i = 0; i < sqlJoinFile.length ; i++)   sqlFiles.add(i + 1, sqlJoinFile[i]);
            }

            // for those without join
            this.sqlJoinType = sqlJoinType;
            // These settings go to the shared page attributes, where null joins and where clauses
            // and empty logicals mean none of them apply.
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }

    }

}
