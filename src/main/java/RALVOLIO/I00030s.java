/*
 * Serves a list page over the single table named in setFiles, answering ajax, dropdown and
 * first-row script requests as well as full HTML pages. doGet turns request parameters into a Page
 * and a list of AppField objects, then either rebuilds the initial SQL or reuses the statement
 * kept in the session under _sessionKeyForStmt. It adds screen criteria and sort order to that
 * statement, runs it through DbQuery with Mapper, and turns each result into a Field row.
 * formatResult then fills each row's display values before setReturnData, dropdownColumn or
 * firstRow read them. The session statement is the state shared between requests, so it is what
 * keeps search criteria and sort order from one request to the next.
 */
package RALVOLIO;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This is the Retrieval Class for the application.
 * From this point, the record are retrieved and posted on JSP or requester specified
 *
 */
public class I00030s extends RetrievalServlet
{

    private Logger log = LogManager.getLogger(I00030s.class);

	public I00030s()
	{
		super();
	}

    /**
     * Steps run in a fixed order, and most early returns send nothing further from here: request
     * parsing, the user-defined view, config checks and string-request routing all come before any
     * SQL work.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                    throws ServletException, IOException
    {
    	
   		log.info("=====> " + _library + "/" + _appName + " starts...");

       	// The Page constructor calls setFiles, so sqlFiles and the join and where settings are
       	// ready before the field list is built.
       	Page attr = new Page();
        List appfields = applyRequestsToAppfields(request,response,attr);

        // A non-null result ends the request here with no further output from this method.
        String requestError = getRequests(request,response,attr);
        if (requestError != null) {
        	return;
        }

        HttpSession session = request.getSession();

		ServletContext context = getServletContext();
		// The view key is library, a dot, the app name and "s", which gives "RALVOLIO.I00030s" for
		// the values set in initApplicationAttributes.
		UserDefinedView myView = new UserDefinedView(request,
			 response,
			 context,
			 _library + "." + _appName + "s",
			 getVisitor(request).getLoginUser());


        // A nonzero result means the view has already redirected the response, so writing a page
        // after it would fail.
        int redirected = myView.runUserDefinedView(session);
        if(redirected != 0)
        {
          return;
        }
      
       
        // A new session, or one without a stored statement, forces the initial-SQL branch below,
        // because there is no statement to clone.
        if (session.isNew())
        {
          attr.isFirstTime = true;
        }

       
        if (session.getAttribute(_sessionKeyForStmt) == null)
        {
          attr.isFirstTime = true;
        }
        
         /*
         it does reload whenever change Init attribute in applicationServlet
         */
       	if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}

        checkReload(attr,request);
        if(_appConfig.errorMsg != null)
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: " + _appConfig.errorMsg);
        	return;
		}
        
     
        // Ajax requests (type 1) stop at once when the config has no ajax items. Dropdown and ajax
        // requests go on to run the query. Every other string request is handled entirely by
        // doStringRequest.
        if (Constants.stringRequest(attr.requestType))
        {
          if ((attr.requestType == 1) && (_appConfig.ajaxitems == 0))
          {
            return;
          }

          if (Constants.dropdownRequest(attr.requestType)
               || (attr.requestType == 1))
          {
             
          }
          else
          {
             doStringRequest(request,response,attr,appfields);
            return;
          }
        }
        
        /*
        It is to reset system to the initial state -- base on import status.
        */
        String isImport = getRequestParam(request,"isimport",null);
         
         // Only the exact value "y" resets the user action and forces a fresh initial statement.
         if (isImport != null && isImport.equals("y"))
         {
            attr.userAction = 0;
            attr.isFirstTime = true;
          }

      
        boolean authorized = true;
        // Any result other than "OK" becomes the page message. The page is still rendered, but the
        // query below is skipped.
        String appSec = appSec(request,_library,_appName);
        if (!appSec.equals("OK"))
        {
          authorized = false;
          attr.setMessage(appSec);
          setImageButtons(attr,1,1,1,1);
        }

        boolean hasError = false;
        SqlStatement sqlstmt = null;
        SqlStatement sqlstmtCopy = null;

       
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

        if (attr.isFirstTime)
        {
          sqlstmt = getInitSql(attr);
          sqlstmtCopy = sqlstmt;

          if (attr.requestType != 1)
          {
            // URL criteria are merged into the new statement for every request except ajax type 1.
            sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
          }

          session.setAttribute(_sessionKeyForStmt, sqlstmt);
          // The initial sort column and direction come from the first key field in the list built
          // by appFields.
          AppField firstKey = AppField.firstKey(appfields);
          attr.setSort_column(firstKey.name);
          attr.setSort_type(firstKey.key.getAscDesc());
        }
        else
        {
          /*
          get sql stored on session
          add appfield request condition to sql
          in case no input from screen, get sql on session again
          */
          sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
          // Changes for this post are made on a clone, so the session statement changes only where
          // a statement is stored back below.
          sqlstmtCopy = (SqlStatement)sqlstmt.clone();
        
		String ajaxFld=null;
		
          sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);
          
          // The statement reverts to the initial SQL and is saved only when all of these hold: no
          // screen input, a slnk of zero, no extSql, and either no stored order-by or an action 99
          // value of 0.
          if((sqlstmtCopy.hasInput == false ) && (attr.getSlnk() == 0)
                   && (sqlstmtCopy.extSql == null)
                   && ((sqlstmtCopy.storedForOrderby == false) || (getAction(request,99) == 0)))
          {

            sqlstmtCopy = getInitSql(attr);

            if(getAction(request,99) == 0)
            {

            }
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
          }

          // When the editor reports an error, the message comes from the first field in error, and
          // hasError stops the query from running.
          hasError = _formEditor.check(appfields);
          if (hasError)
          {
            AppField fld = AppField.errorField(appfields);
            attr.setMessage(msgContent(fld.editError, fld.desc));
            setImageButtons(attr,1,1,1,1);
          }
        }

        // On a reorder, changeOrderby receives the new column and the previous sort and returns
        // the direction actually applied. The statement is stored so the next request keeps this
        // order.
        if(attr.reorder != null && attr.reorder.equals("Y"))
        {
            attr.setSort_type(getRequestParam(request,"sort_typ",""));
            String lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }

        setSystemValues(request,appfields,sqlstmtCopy);
        setSelectedForAdvSearch(appfields,attr);
        setGreyNames(appfields,attr);
       
		List records = new ArrayList(); 
       
        // This starts as the session statement's text and is replaced by the SQL actually run, if
        // the query executes. setDebugData receives whichever one holds.
        String dspsql = sqlstmt.sqlstmt;

        // The query runs only when there is no edit error, the user is authorized, and the request
        // is not ajax type 1. Otherwise records stays empty.
        if(!hasError && authorized && (attr.requestType != 1))
        {
          CheckSecureBy(request,sqlstmtCopy,attr);

          QueryObj queryobj = new QueryObj();
          
          // When data is suppressed on startup, no query runs and the empty result leads to the
          // "please-make-selection" message instead of "record-does-not-exist".
          boolean suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);
          
          if(!suppressData)
          {
            runQuery(queryobj,sqlstmtCopy,attr);
			records = queryobj.getListResult();
			dspsql = queryobj.getSql().sqlstmt;
          }
          else
          {
            setImageButtons(attr,1,1,1,1);
          }

          String runError = queryobj.getError(); 
          
          // A query error takes priority over the empty-result message. A blank or whitespace-only
          // error counts as no error.
          if(runError != null && runError.trim().length() > 0)
          {
            attr.setMessage(msgContent(queryobj.getError(), null));
          }else if (records.size() == 0)
          {
            if(!suppressData)
            {
              attr.setMessage(msgContent("record-does-not-exist", null));
            }else
            {
              attr.setMessage(msgContent("please-make-selection",null));
            }
          }
        }


      // formatResult must run before setReturnData, because fieldValue reads the formatted display
      // strings. Before formatting, those strings are still "".
      doCalculation(request,records,appfields);
      formatResult(records,appfields);
      setReturnData(records,attr);

        if (attr.requestType == 1)
        {
          doAjaxRequest(request,response,attr,appfields);
          return;
        }

        if (Constants.stringRequest(attr.requestType))
        {
          List drops = dropdownColumn(records,appfields);
          String dropdownList = dropdownList(drops,request);
          sendStringToHttpRequester(response,dropdownList);
          return;
        }

        // Type 101 returns only the script built from the first matching row.
        if (attr.requestType == 101)
        {
          String firstRowScript = firstRow(records,appfields);
          sendStringToHttpRequester(response,firstRowScript);
          return;
        }
      
        Map pageDataMap = setDataForPage(records,request,response);

       	int rows = records.size();
        // An empty result still gives the template row0 and row objects, holding Field defaults
        // ("" strings and a CUSNO_o of 0). When there is one row, row0 and row are the same
        // object.
        Field firstRecord = (rows > 0) ? (Field)records.get(0) : new Field();
        Field lastRecord = (rows > 0) ? (Field)records.get(rows-1) : new Field();
        pageDataMap.put("row0",firstRecord);
        pageDataMap.put("row",lastRecord);
        pageDataMap.put("page",attr);
        pageDataMap.put("view_select_list",myView.viewSelectList);

        setVariables(request, response, pageDataMap, appfields,attr,sqlstmtCopy);

        setDebugData(dspsql,attr,request);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = _skeleton;
		// A non-blank page name from the request overrides the configured skeleton.
		if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
			userSkeleton = attr.getPageName();
		}
		StringWriter writer = new StringWriter();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
		
		// A 500 is sent only when makePage returns a message and writes nothing. A message that
		// comes with output still lets the page go out.
		if (msg != null && writer.toString().length() == 0) {
       		response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
				"Application failed for reason: " + msg);
            return;			
		}

		String pageOutput = transformHtml(writer, attr, pageDataMap, request);
		Utils.sendPage(pageOutput,request,response,getServletContext(),attr.getDebug());

        cleanup(request,response);

		log.info("  -----> " + _library + "/" + _appName + " ends.");

    }

	/**
	 * These names appear in the log lines and in the view key, and _query maps each result row
	 * through Mapper.
	 */
	public void initApplicationAttributes()
	{
		_appName = "I00030";
		_appNumber = 30;
		_library = "RALVOLIO";
		_query = new DbQuery(new Mapper());
	}

	/**
	 * The rls_ and val_ pairs are copied into Page before setAdvSearchValues, because that method
	 * reads them. Each field's value is the request parameter with the same name, or null when it
	 * is absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);
		attr.setRls_EMAILGROUP(getRequestParam(req,"rls_EMAILGROUP",""));
		attr.setVal_EMAILGROUP(getRequestParam(req,"val_EMAILGROUP",""));
		attr.setRls_EMAIL(getRequestParam(req,"rls_EMAIL",""));
		attr.setVal_EMAIL(getRequestParam(req,"val_EMAIL",""));
		attr.setRls_CUSNO(getRequestParam(req,"rls_CUSNO",""));
		attr.setVal_CUSNO(getRequestParam(req,"val_CUSNO",""));
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext())
        {
          

          AppField fld = (AppField)iter.next();
          fld.value = getRequestParam(req,fld.name,null);

          
        }
		return appfields;
	}
    
    void doCalculation(HttpServletRequest req,List rows,List appfields)
    {
        CalcUtil calcUtil = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        
        while(iter.hasNext())
        {
          Field field = (Field)iter.next();
          
        }
    }

     
    /**
     * Only CalcSystemValue.setCalcInSqlObj affects the statement here.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
    {
    	CalcUtil calcUtil = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
    }

    /**
     * Each display setter is filled from its _o value, formatted using the entry of that name in
     * appfields. For example, CUSNO uses the field defined with the "####" edit.
     */
    void formatResult(List rows,List appfields )
    {
      FormatNumber fmt = new NumberFormat();
      Iterator iter = rows.iterator();
      while(iter.hasNext())
      {
        Field row = (Field)iter.next();
          row.setEMAILGROUP(fmt.format(row.getEMAILGROUP_o(),"EMAILGROUP", appfields));
          row.setEMAIL(fmt.format(row.getEMAIL_o(),"EMAIL", appfields));
          row.setCUSNO(fmt.format(row.getCUSNO_o(),"CUSNO", appfields));
      }
    }

	/**
	 * Builds a JavaScript object literal from the first row only. Each value is formatted,
	 * JS-escaped and single-quoted, and every entry ends with a comma. With no rows the result is
	 * "var matchRow={};".
	 */
	String firstRow(List rows, List appfields)
    {
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String script = "var matchRow={";
        Iterator iter = rows.iterator();
		if (iter.hasNext()) {
          Field row = (Field)iter.next();
			val = fmt.format(row.getEMAILGROUP_o(),"EMAILGROUP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"EMAILGROUP\":'" + val + "',";
			val = fmt.format(row.getEMAIL_o(),"EMAIL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"EMAIL\":'" + val + "',";
			val = fmt.format(row.getCUSNO_o(),"CUSNO", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			script += "\"CUSNO\":'" + val + "',";
        }
		script += "};";
		return script;
	}

    /**
     * One shared list of ReturnDataField objects is refilled for each row, so arrayData must be
     * read into the row before the next row overwrites the values.
     */
    void setReturnData(List rows, PageAttr attr)
    {
      if (!attr.returnData.needReturnData())
      {
        return;
      }
      List returnFlds = attr.returnData.getReturnData();
      Iterator iter = rows.iterator();
      while(iter.hasNext())
      {
        Field row = (Field)iter.next();
        int n = returnFlds.size();
        for(int i=0; i<n; i++)
        {
          ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
          rdf.setValue(fieldValue(rdf.getSafieldName(),row));
        }
        row.setRtndata(attr.returnData.arrayData());
       }
    }

   

    /**
     * Returns formatted display values, not the _o values. An unknown name is logged and yields
     * "".
     */
    String fieldValue(String name, Field row)
    {
      if(name.equals("EMAILGROUP"))
      {
         return row.getEMAILGROUP();
        }else if(name.equals("EMAIL"))
        {
         return row.getEMAIL();
        }else if(name.equals("CUSNO"))
        {
         return row.getCUSNO();
        }else
        {
          log.info("no such fld: " + name + " in retrieval. return blank.");
          return "";
        }
    }

    /**
     * Each entry pairs a value with a description, taken from the fields named by listValue and
     * listDesc. When only one of them is non-null it fills both slots. When both are null, the
     * EMAILGROUP and EMAIL display values are used.
     */
    List dropdownColumn(List rows, List appfields)
    {
      List cols = new ArrayList();
      Iterator iter = rows.iterator();
      while(iter.hasNext())
      {
        String[] arr = new String[2];
        Field row = (Field)iter.next();
       
        if(_appConfig.listValue != null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
        if(_appConfig.listDesc != null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));

        if ((arr[0] != null) && (arr[1] != null))
        {
          // do nothing
        }
        else if ((arr[0] == null) && (arr[1] != null))
        {
          arr[0] = arr[1];
        }
        else if ((arr[0] != null) && (arr[1] == null))
        {
          arr[1] = arr[0];
        }
        else // arr[0] == null, arr[1] == null, none specified in helpConfig.
        {
          // default to 1st, 2nd key.
          if ((arr[0] != null) && (arr[1] != null))
          {
            // do nothing
          }
		  else if ((arr[0] == null) && (arr[1] != null))
		  {
            arr[0] = arr[1];
		  }
		  else if ((arr[0] != null) && (arr[1] == null))
		  {
			arr[1] = arr[0];
		  }
		  else // arr[0] == null, arr[1] == null, none specified in helpConfig.
		  {
			// default to 1st, 2nd key.
			arr[0] = row.getEMAILGROUP();
			arr[1] = row.getEMAIL();
		  }		  
        }
        cols.add(arr);
      }
      return cols;
    }

   /**
    * Columns are read by position, so the SELECT list must give EMAILGROUP, EMAIL and CUSNO in
    * that order.
    */
   static class Mapper extends ResultMapper
     {
       @Override
       public Object mapRow(ResultSet rs, int index) throws SQLException
       {
          Field row = new Field();
          row.setEMAILGROUP_o(rs.getString(1));
          row.setEMAIL_o(rs.getString(2));
          row.setCUSNO_o(checkNull(rs.getBigDecimal(3)));
            return row;
       }

        BigDecimal checkNull(BigDecimal bd)
        {
          // A null numeric column becomes 0, so CUSNO_o is never null after mapping.
          return (bd == null) ? new BigDecimal(0) : bd;
        }
     }

	/**
	 * Each column is held twice: the _o field keeps the value mapped from the database, and the
	 * plain field keeps the display string set by formatResult. rtndata stays "[]" unless
	 * setReturnData runs.
	 */
	public static class Field
	{
        private String EMAILGROUP = "";
        private String EMAILGROUP_o = "";
        private String EMAIL = "";
        private String EMAIL_o = "";
        private String CUSNO = "";
        private BigDecimal CUSNO_o = new BigDecimal(0);

		private String rtndata ="[]";

		
		public Field()
		{
        }

             
     
		public String getEMAILGROUP()
		{
			return EMAILGROUP;
		}

		public void setEMAILGROUP(String value)
		{
			EMAILGROUP = value;
		}
     
		public String getEMAILGROUP_o()
		{
			return EMAILGROUP_o;
		}

		public void setEMAILGROUP_o(String value)
		{
			EMAILGROUP_o = value;
		}
             
     
		public String getEMAIL()
		{
			return EMAIL;
		}

		public void setEMAIL(String value)
		{
			EMAIL = value;
		}
     
		public String getEMAIL_o()
		{
			return EMAIL_o;
		}

		public void setEMAIL_o(String value)
		{
			EMAIL_o = value;
		}
             
     
		public String getCUSNO()
		{
			return CUSNO;
		}

		public void setCUSNO(String value)
		{
			CUSNO = value;
		}
     
		public BigDecimal getCUSNO_o()
		{
			return CUSNO_o;
		}

		public void setCUSNO_o(BigDecimal value)
		{
			CUSNO_o = value;
		}
     

        public String getRtndata()
		{
		  return rtndata;
		}
		public void setRtndata(String rtndata)
		{
		  this.rtndata = rtndata;
		}
		
	}

	/**
	 * Adds the advanced-search relation (rls_) and value (val_) for each column to the shared page
	 * attributes. These are read from the request and passed into the field list.
	 */
	public static class Page extends PageAttr
	{
		private String rls_EMAILGROUP = "";
		private String val_EMAILGROUP = "";
		private String rls_EMAIL = "";
		private String val_EMAIL = "";
		private String rls_CUSNO = "";
		private String val_CUSNO = "";

		public Page()
		{
			setFiles();
		}

		public void setAdvSearchValues(List fields)
		{
			setSearchValue(fields,"EMAILGROUP",rls_EMAILGROUP,val_EMAILGROUP);
			setSearchValue(fields,"EMAIL",rls_EMAIL,val_EMAIL);
			setSearchValue(fields,"CUSNO",rls_CUSNO,val_CUSNO);
		}

		public String getRls_EMAILGROUP()
		{
			return rls_EMAILGROUP;
		}

		public void setRls_EMAILGROUP(String rls)
		{
			rls_EMAILGROUP = rls;
		}

		public String getVal_EMAILGROUP()
		{
			return val_EMAILGROUP;
		}

		public void setVal_EMAILGROUP(String val)
		{
			val_EMAILGROUP = val;
		}

		public String getRls_EMAIL()
		{
			return rls_EMAIL;
		}

		public void setRls_EMAIL(String rls)
		{
			rls_EMAIL = rls;
		}

		public String getVal_EMAIL()
		{
			return val_EMAIL;
		}

		public void setVal_EMAIL(String val)
		{
			val_EMAIL = val;
		}

		public String getRls_CUSNO()
		{
			return rls_CUSNO;
		}

		public void setRls_CUSNO(String rls)
		{
			rls_CUSNO = rls;
		}

		public String getVal_CUSNO()
		{
			return val_CUSNO;
		}

		public void setVal_CUSNO(String val)
		{
			val_CUSNO = val;
		}

		

		/**
		 * EMAILGROUP is key 1 and EMAIL is key 2, both ascending, and CUSNO has no key.
		 * addLogicals appends further fields after these three.
		 */
		public List appFields()
		{
			AppField fld = null;
			List fields = new ArrayList();

			fld = new AppField("EMAILGROUP", 100,"  ","B","","",1,"","EMAILGROUP","");
			fld.setKey(1,"ASC",null,null);
			fields.add(fld);

			fld = new AppField("EMAIL", 200,"  ","B","","",1,"","EMAIL","");
			fld.setKey(2,"ASC",null,null);
			fields.add(fld);

			fld = new AppField("CUSNO", 6,"00","B","","",1,"","CUSNO","####");
			fields.add(fld);

			addLogicals(fields);

			return fields;
		}

		/**
		 * Index 0 of sqlFiles is always the main table, and any join files would follow from index
		 * 1. With no joins configured, the loop is skipped and the join, where and logical
		 * settings are stored as null or empty.
		 */
		void setFiles()
		{
			String sqlFile = "RALVOLIO.EMAILDIST T01";

			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;

			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[] logicals = new String[0];
			String[] logicalFields = new String[0];

			String[][] sqlWhere = null;

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);

			if (sqlJoinFile != null)
			{
				for(int i=0;i<sqlJoinFile.length;i++)
				sqlFiles.add(i+1, sqlJoinFile[i]);
			}

			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}
