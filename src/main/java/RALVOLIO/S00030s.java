/*
 * Serves a summary report prompt over HTTP and, when a run is requested, starts a background
 * thread that reads the DISTRIBUTE table, groups rows by DISTID and writes one summary row per
 * group in batches. doGet checks the request, builds the SQL statement and hands the appfields,
 * page attributes and statement to S00030t, which calls queryInsert on a fresh instance. An ajax
 * request with ajaxAction y returns the RunStatus text instead of the page. queryInsert can also
 * run from the command line through main and runCmd. Field carries one row's values, and Page
 * describes the table, its fields and the key.
 */
package RALVOLIO;

import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.SummaryInsertSql;
import com.jaldelor.summary.RunStatus;
import com.jaldelor.summary.SummaryServlet;
import com.jaldelor.summary.SummarySqlBulder;
import com.jaldelor.summary.UtilSum;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class S00030s extends SummaryServlet
{
	private Logger log = LogManager.getLogger(S00030s.class);

	/**
	 * Order matters here: request values are applied before any early return, and an ajax poll or
	 * a running job ends the request before the configuration is reloaded. The worker thread
	 * starts only after the prompt keys pass checkPromptKeys and RunStatus.init(attr) has run.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();
		Map dataMap = new HashMap();
		List appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests(request, response, attr);
		// Any non-null result from getRequests ends processing without writing anything further
		// here.
		if (msg0 != null) return;
		if (attr.ajaxAction != null && attr.ajaxAction.equals("y"))
		{	
			String text = RunStatus.status(attr);
			Util.sendStringToHttpRequester(response,text, true);
			return;
		}
		else if (RunStatus.running(attr))
		{
			attr.setEditok("y");
			displayPrompt(request, response, dataMap, appfields, attr);
			return;
		}
		HttpSession session = request.getSession();
		// isFirstTime is only ever raised here for a new session and is never cleared in this
		// method.
		if (session.isNew()) attr.isFirstTime = true;
		// An init value of 1 resets PageMaker and reloads the application configuration before
		// checkReload runs.
		if (attr.init == 1)
		{
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		checkReload(attr, request);
		if (_appConfig.errorMsg != null)
		{ 
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
			return;
		}
		// Any security result other than OK becomes the page message and forces run to 0, so the
		// request only redisplays the prompt and starts no job.
		String appSec = appSec(request);
		if (!appSec.equals("OK"))
		{
			attr.setMessage(appSec);
			attr.setRun(0);
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		if (attr.getRun() == 0)
		{
			displayPrompt(request, response, dataMap, appfields, attr);
			return;
		}
		attr.hasError = _formEditor.checkPromptKeys(attr, appfields);
		if (attr.hasError)
		{
			int n = attr.getRuntimeSequences().size();
			// Indexing starts at 1, so the first runtime sequence keeps its raw error while every
			// later one gets the description from UtilSum.msgDesc.
			for (int i = 1; i < n; i++) 
			{
				RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilSum.msgDesc(rseq.getError(),"", _appConfig));
			}
			displayPrompt(request, response, dataMap, appfields, attr);
			return;
		}
		RunStatus.init(attr);
		// setSystemValues writes calculated values into sqlstmt, so it must run before the thread
		// that reads sqlstmt is started.
		setSystemValues(request, appfields, sqlstmt);
		Runnable aRunner = new S00030t(appfields, attr, sqlstmt, _appConfig);
		// The query runs on its own thread, so this response returns the prompt right away while
		// the summary continues.
		new Thread(aRunner).start();
		setDebugData(sqlstmt, attr, request);
		attr.setEditok("y");
		displayPrompt(request, response, dataMap, appfields, attr);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}                           

	/**
	 * Detects a group break whenever a row's DISTID differs from the previous row's, so rows with
	 * equal DISTID must arrive next to each other. Example: DISTIDs 5, 5, 7 break at the third
	 * row, where group 5 is totalled with count 2 and queued. After the loop, group 7 is totalled
	 * with count 1, queued and flushed, ending with recordCount 3 and subtotCount 2.
	 */
	void queryInsert (List appfields, PageAttrRpt attr, SqlStatement sqlstmt)
	{
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(requestDbtype(attr));
		SummarySqlBulder sumSqlbuilder = new SummarySqlBulder(sqlbuilder);
		sumSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);
		sqlbuilder.clientSql(new SummaryInsertSql(attr, sqlstmt));
		QueryObj queryobj = new QueryObj();
		setQueryObj(queryobj, sqlstmt, attr);
		String dsname = queryobj.getDatasourceType();
		cleanTable(sqlstmt.deleteSql, dsname, attr);
		Connection conn = SpringStore.getConn(dsname);
		String sql = sqlstmt.completeStmt(0);
		log.info("Query  sql=" + sql);
	    log.info("insert sql=" + sqlstmt.insertSql);
		// Sized by UtilSum.numToWrite; doTotal fills positions 0 to 2.
		Object[] values = new Object[UtilSum.numToWrite(attr)];
		// Only a starting value: the firstTime flag skips the comparison on the first row, and
		// after that it holds the previous row's DISTID.
		BigDecimal saveDISTID = new BigDecimal(Math.PI);
		Field totalRow = new Field();
		boolean firstTime = true;
		int count=0;
		int recordCount = 0;
		int subtotCount = 0;
		List vals = new ArrayList();
		try
		{
			Statement stmt = conn.createStatement();
		    ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) 
			{
				try {Thread.sleep(2000);} catch (InterruptedException e){e.printStackTrace();}
				Field row = rsValues(rs, values);
				if (!firstTime && !UtilSum.same( saveDISTID, row.getDISTID_o()) ) 
				{
					doTotal(attr, appfields, totalRow, count, values);
					totalRow = new Field();
					count=0;
					subtotCount++;
					// The queue is flushed before the new group is added, so once it holds
					// batchUpdateNum entries it is written and this group starts the next batch.
					// The status update passes false while rows remain.
					if (vals.size() >= attr.batchUpdateNum)
					{
						insertDbBatch(sqlstmt, vals, dsname);
						vals = new ArrayList();
						updStatus(attr, recordCount, subtotCount, false);
					}
					vals.add(values);
					values = new Object[UtilSum.numToWrite(attr)]; // Create new array to avoid updates from one record will affect previously set values in the queue.
				}
				firstTime = false;
				count++;
				recordCount++;
				saveDISTID = row.getDISTID_o();
				detailCalculation(row, appfields, attr);
				doDetail(attr, appfields, totalRow, row, count);
			}
			// count is 0 only when the query returned no rows; then nothing is inserted, but the
			// final status is still written.
			if (count > 0) 
			{
				subtotCount++;
				doTotal(attr, appfields, totalRow, count, values);
				vals.add(values); 
				insertDbBatch(sqlstmt, vals, dsname);
			}
			// The true flag marks the final status update, which is written on both the success
			// path and the SQL error path.
			updStatus(attr, recordCount, subtotCount, true);
			rs.close();
			stmt.close();
		} 
		catch (SQLException e) 
		{
			// On error the message is set and the final status is updated. The connection is still released.
			log.error("sql=" + sql, e);
			attr.setMessage("Summary failed: " + e.getMessage());
			updStatus(attr, recordCount, subtotCount, true);
	    }
		finally {SpringStore.releaseConn(dsname, conn);}
		log.info("summary process complete for S00030.");
	}

	/**
	 * DISTID goes through doSummary together with the running group value, while DISTNAME and
	 * DISTDESC are overwritten on each row, so the group keeps the last row's text.
	 */
	void doDetail (PageAttrRpt attr, List appfields, Field totalRow, Field row, int count)
	{
		totalRow.setDISTID_o( doSummary(attr, appfields, "DISTID", totalRow.getDISTID_o(), row.getDISTID_o()));
		totalRow.setDISTNAME_o(row.getDISTNAME_o());
		totalRow.setDISTDESC_o(row.getDISTDESC_o());
	}
		
	/**
	 * totalCalculation runs first, so it sees the accumulated DISTID before doAverage is applied
	 * with the group count. The results fill values in the field order DISTID, DISTNAME, DISTDESC.
	 */
	void doTotal  (PageAttrRpt attr, List appfields, Field totalRow, int count, Object[] values)
	{
		totalCalculation(totalRow, appfields, attr);
		totalRow.setDISTID_o( doAverage(attr, appfields, "DISTID", totalRow.getDISTID_o(), count));
		totalRow.setDISTNAME_o(fmt(attr, appfields, "DISTNAME",totalRow.getDISTNAME_o(), count));
		totalRow.setDISTDESC_o(fmt(attr, appfields, "DISTDESC",totalRow.getDISTDESC_o(), count));
		values[0] = totalRow.getDISTID_o();
		values[1] = totalRow.getDISTNAME_o();
		values[2] = totalRow.getDISTDESC_o();
	}

	/**
	 * Sets the identity values read by the base class; _appName and _library also appear in the
	 * doGet log lines.
	 */
	public void initApplicationAttributes()
	{
		_appName = "S00030";
		_appNumber = 30;
		_library = "RALVOLIO";
		_sumFile = "SF00030";
		_sumFLib = "RALVOLIO";
		_sumProra = "R";
	}

	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		return appfields;
	}

	void displayPrompt(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields, PageAttrRpt attr) throws ServletException, IOException
	{
		sendPage(request, response, null, attr, dataMap);
	}
	
    /**
     * Only CalcSystemValue.setCalcInSqlObj affects the result, so req may be null, as runCmd
     * passes it.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
	{
		CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Per-row hook called before doDetail; it is empty, so rows pass through unchanged.
	 */
	void detailCalculation(Field row, List appfields, PageAttrRpt attr) {}
	
	/**
	 * Copies the accumulated DISTID into the instance field as a double; each worker thread uses a
	 * fresh S00030s, so each keeps its own copy.
	 */
	void totalCalculation(Field row, List appfields,PageAttrRpt attr)
	{
		DISTID  = row.getDISTID_o().doubleValue();
	}
	
	CalcUtil util = new CalcUtil();
	/**
	 * Working value overwritten by totalCalculation at each group total.
	 */
	double DISTID = 0;
	String DISTNAME = "";
	String DISTDESC = "";

	/**
	 * Maps result columns 1 to 3 by position through checkNumber and checkString; the values array
	 * is not written here.
	 */
	public Field rsValues(ResultSet rs, Object[] values) throws SQLException
	{
		Field row = new Field();
		row.setDISTID_o(checkNumber(rs.getBigDecimal(1)));
		row.setDISTNAME_o(checkString(rs.getString(2)));
		row.setDISTDESC_o(checkString(rs.getString(3)));
		return row;
	}

	/**
	 * queryInsert reads and totals only the _o properties; the plain-named strings are never set
	 * there. The no-argument constructor sets dsp to 1.
	 */
	public static class Field implements FieldRow
	{
		private String DISTID  = "";
		private BigDecimal DISTID_o = new BigDecimal(0);
		private String DISTNAME  = "";
		private String DISTNAME_o  = "";
		private String DISTDESC  = "";
		private String DISTDESC_o  = "";
		private int dsp;
		public String getDISTID() {return DISTID;}
		public void setDISTID(String value){DISTID=value;}
		public BigDecimal getDISTID_o() {return DISTID_o;}
		public void setDISTID_o(BigDecimal value){DISTID_o=value;}
		public String getDISTNAME() {return DISTNAME;}
		public void setDISTNAME(String value){DISTNAME=value;}
		public String getDISTNAME_o() {return DISTNAME_o;}
		public void setDISTNAME_o(String value){DISTNAME_o=value;}
		public String getDISTDESC() {return DISTDESC;}
		public void setDISTDESC(String value){DISTDESC=value;}
		public String getDISTDESC_o() {return DISTDESC_o;}
		public void setDISTDESC_o(String value){DISTDESC_o=value;}
		@Override
		public int getDsp() {return dsp;}
		public Field()
		{
			dsp = 1;
		}
		public Field(int dsp)
		{
			this.dsp = dsp;
		}
		/**
		 * Returns a new empty list on each call.
		 */
		public List rowValues()
		{
			return new ArrayList();
		}
	}

	public static class Page extends PageAttrRpt
	{
		/**
		 * setFiles runs in the constructor, so every new Page has its table and runtime sequences
		 * configured.
		 */
		public Page()
		{
			setFiles();
		}
		@Override
		public List appFields()
		{
			AppField fld = null;
			List fields = new ArrayList();
			// DISTID is marked as key 1 ascending; the other two fields are not keys.
			fld = new AppField(	"DISTID" ,  6, "00", "B", "", "",       1, "", "DISTID", "####", "", "DISTID", "DISTID", "Y", 6, 0);
			fld.setKey(1, "ASC", null, "Y");
			fields.add(fld);
			fld = new AppField(	"DISTNAME" , 50, "  ", "B", "", "",     1, "", "DISTNAME", "", "", "DISTNAME", "DISTNAME", "N", 50, 0);
			fields.add(fld);
			fld = new AppField(	"DISTDESC" ,200, "  ", "B", "", "",    1, "", "DISTDESC", "", "", "DISTDESC", "DISTDESC", "N", 200, 0);
			fields.add(fld);
			addLogicals(fields);
			return fields;
		}
		void setFiles()
		{
			// Source table with alias T01; with no join files, sqlFiles holds only this entry and
			// the join loop does not run.
			String sqlFile = "RALVOLIO.DISTRIBUTE T01";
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
				for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
			}
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
			// Runs last, after the file and join settings have been stored on the page.
			setRuntimeSeq();
		}
	}

	/**
	 * Runs the same steps as the worker, but synchronously on the calling thread and without the
	 * prompt checks in doGet; the request passed to setSystemValues is null.
	 */
	public void runCmd(String[] args)
	{
		PageAttrRpt attr = new Page();
		runCmdInit(args, attr);
		SqlStatement sqlstmt = getInitSql2(attr);
		List appfields = attr.appFields();
		setSystemValues(null, appfields, sqlstmt);
		queryInsert(appfields, attr, sqlstmt);
	}

	public static void main(String[] args)
	{
		new S00030s().runCmd(args);
	}
}
