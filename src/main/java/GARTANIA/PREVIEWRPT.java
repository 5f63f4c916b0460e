/*
 * Serves a preview of a report application: it reads the "lib" and "app" request values, loads the
 * app's JSON metadata and writes its model to the database, then builds a Page of report
 * attributes from that model. doGet drives the request. It loads the config and applies request
 * values to the fields. It then either shows the prompt screen or builds the SQL and calls
 * queryAndSend. queryAndSend runs the query, evaluates calculations, formats the rows, groups them
 * into TableSections with subtotals (doTotals, or doTotalsIRT for interactive templates), fills
 * the template data map and sends the page. The methods share inherited state that doGet sets
 * before anything else runs: _appConfig, _query, _library, _appName and the session keys. Most
 * exit paths end by deleting the temporary preview files under the library's class directory.
 */
package GARTANIA;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data_json.ConvertJsonToDB;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.AppKey;
import com.jaldelor.generator2.model.ApplAttributes;
import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.InputFieldEditor;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.preview.CalcEval;
import com.jaldelor.preview.ExtObjects;
import com.jaldelor.preview.Field;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FormEditorRpt;
import com.jaldelor.report.PivotUtil;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.InterpretiveUtil;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.Application;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PREVIEWRPT extends ReportServlet 
{	

	private Logger log = LogManager.getLogger(PREVIEWRPT.class);

	private static final String KEY_SES_SPEC = "key-ses-specs901";
	
	/**
	 * Platform path separator, used to join the class directory and the library name when building
	 * the path passed to clearTemporaryPreviewFiles.
	 */
	private static final String sep = File.separator;
	
	/**
	 * Report attributes for one preview request, built from the AppData model. The constructor
	 * sizes seqAry to the number of keys and copies the files, joins, selections and logicals from
	 * the model; appFields turns the model's fields into the AppField list that the report code
	 * reads.
	 */
	static public class Page extends PageAttrRpt
	{
		/**
		 * Model that both appFields and setFiles read; it is set once in the constructor.
		 */
		public AppData app;

		public Page(AppData app) 
		{
			this.app = app;
			// One slot per key. setHeaderFields and doTotalsIRT walk this array and treat a null
			// slot as a level with no key.
			seqAry = new String[app.getKeys().size()];
			// Runs after seqAry is allocated, because setFiles ends by calling setRuntimeSeq.
			setFiles(app);
		}
		
		public void setAdvSearchValues(List fields)
		{	
		}

		/**
		 * Converts K2 Model fields to K1 Model fields
		 * K2 fields model fields to K1 AppField model
		 * 
		 * Conversion was used so that the K1 model and pf (Page Functions) 
		 * code could be used without major updates
		 */
		@Override
		public List appFields() {
			AppField fld = null; 
			List fields = new ArrayList();
			Iterator itr = app.getFields().iterator();
			com.jaldelor.generator2.model.AppField appfld = null;
			// check for key
			boolean hasKey = false;
			String firstKey = "";
			while (itr.hasNext()) 
			{
				appfld = (com.jaldelor.generator2.model.AppField)itr.next();
				if (appfld.getIsKey()) 
				{
					hasKey = true;
					firstKey = appfld.getName();
				}
			}
		
			// Second pass: builds one AppField per model field, in model order, so the result list
			// matches app.getFields() index for index before the IRT step.
			itr = app.getFields().iterator();	
			BigDecimal d = new BigDecimal(0);
		
			// Used only by the default-key branch. Incrementing it there lets that branch fire for
			// the first field only.
			int i = 1;
			String defaultKeyName = "";

			while (itr.hasNext()) 
			{
				appfld = (com.jaldelor.generator2.model.AppField)itr.next();
				fld = new AppField(appfld.getName(),
					appfld.getLength(), 
					appfld.getDecimal(), 
					appfld.getType(), 
					appfld.getDatefmt(), 
					appfld.getFileNumber(),
					appfld.getUserDef(), 
					appfld.getDesc(),
					appfld.getPattern()
				);
	
				// no key exists; make the first field a key
				if (!hasKey && 
					i == 1) 
				{
					// After this increment the condition can no longer hold, so exactly one
					// default key is created. Its name is kept as the fallback sequence key for
					// the IRT step below.
					i++;
					fld.setKey(1, "ASC", null, null);
					defaultKeyName = appfld.getName();
				}
				// set key: if it is a key 
				else if (appfld.getIsKey()) 
				{
					// IRT keys get only their ascending/descending order here. Their sequence
					// numbers are assigned later by PivotUtil.setSequenceKeys from the pivot row
					// dimensions.
					if(app.isIRT())
						fld.setKeyAscDesc(appfld.getKaord());
					else
						fld.setKey(appfld.getKseqno(), appfld.getKaord(), null, null);
				}
					
				// set simple sql calculations
				// setcalc(boolean isSimple, String equation, String type, String round)
				if (appfld.getIsSimpleCalc() && !app.isIRT()) 
				{
					
					// Surrounding double quotes are stripped because the expression goes into SQL.
					// Each calc case then adds a condition/expression pair after the base
					// equation. IRT apps skip this step here and get it in the IRT pass.
					fld.setCalc(true, 
						removeCalcQuotes(appfld.getCalcExpr()), 
						appfld.getCalcType(), 
						appfld.getRound()
					);
					Iterator itr1 = appfld.getCalcCases().iterator();
					// set simple sql conditional calculations
					while (itr1.hasNext())
					{
						CalcElement calc = (CalcElement)itr1.next();		
						fld.setCalc(removeCalcQuotes(calc.getConditionsString()),
							removeCalcQuotes(calc.getCalcExpr())
						);
					}
				}
				// set non sql (regular or pf) calculations; 
				// setcalc(boolean isSimple, String equation, String type, String round)
				if (!appfld.getIsSimpleCalc() && 
					appfld.getIsCalc() && 
					!app.isIRT()) 
				{
					// Non-SQL calcs get only a placeholder equation. Mapper skips these fields
					// when reading rows, and doCalculation fills them after the query.
					fld.setCalc(false, 
						"Regular Calc", 
						appfld.getCalcType(), 
						appfld.getRound()
					);						
				}

				// set logicals
				if (appfld.getIsLogical()) 
				{
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));
				}
					
				// set user defined functions
				if (appfld.getIsUdf()) 
				{
					// The UDF parameters are collapsed into a single array element after the brace
					// and quote syntax is removed; for example {'Y'} becomes 'Y'.
					String[] udfParms = new String[1];
					udfParms[0] = removeArraySyntax(appfld.getUdfParms());		
					fld.setUdf(appfld.getUdfName(), udfParms);
				}
					
				// convert
				if (appfld.getIsConvert()) 
				{
					fld.setConvert(removeCalcQuotes(appfld.getConvertClass()));
				}

				// Only the first period calc is used. A name ending in _C becomes a CURRENT PERIOD
				// SQL calc and one ending in _P becomes a PRIOR PERIOD SQL calc, both rounded "Y".
				// Any other name gets nothing from this block.
				List<CalcElement> periodCalcs = appfld.getPeriodCalcs();
				if (periodCalcs != null && periodCalcs.size() > 0) 
				{
					CalcElement ce = periodCalcs.get(0);
					String expr = ce.getCalcExpr();
					// add simple calculations
					String name = appfld.getName();
					if (name.endsWith("_C")) 
					{
						fld.setCalc(true, "sql calc", "sql", "Y");
						fld.setCalc("CURRENT PERIOD", expr);
					}
					if (name.endsWith("_P")) 
					{
						fld.setCalc(true, "sql calc", "sql", "Y");
						fld.setCalc("PRIOR PERIOD", expr);
					}
				}
				fields.add(fld);
			}
			

			// if irt, remove default sequence key if other keys exist
			if(app.isIRT())
			{
				itr = app.getFields().iterator();
				// Starts from the default key made above. A field with sequence number 1 replaces
				// it, and if several fields have sequence number 1, the last one wins.
				String defaultSequenceKey = defaultKeyName;
				// if 1st sequence key exists, defaultSequenceKey = name of that field
				while (itr.hasNext())
				{
					appfld = (com.jaldelor.generator2.model.AppField)itr.next();
					if(appfld.getIsKey() && appfld.getKseqno() == 1)
						 defaultSequenceKey = appfld.getName();
				}
					
				// pivotRowAry must already be set, which applyRequestsToAppfieldsIRT does before
				// it calls appFields. The list returned here replaces the one built above, so the
				// calc settings skipped for IRT in the first pass are applied to it by name below.
				fields = PivotUtil.setSequenceKeys(pivotRowAry, pivotColAry, fields, defaultSequenceKey);
				Iterator iter = fields.iterator();
				while(iter.hasNext())
				{
					AppField fld1 = (AppField)iter.next();
					itr = app.getFields().iterator();
					// Matches each result field to its model field by name. A result field with no
					// model match keeps whatever setSequenceKeys gave it.
					while (itr.hasNext()) 
					{
						appfld = (com.jaldelor.generator2.model.AppField)itr.next();
						// set simple calculations
						if (appfld.getIsSimpleCalc() && fld1.name.equals(appfld.getName())) 
						{
							fld1.setCalc(true, removeCalcQuotes(appfld.getCalcExpr()), appfld.getCalcType(), appfld.getRound());
							Iterator itr1 = appfld.getCalcCases().iterator();
							// set conditional calculations
							while (itr1.hasNext())
							{
								CalcElement calc = (CalcElement)itr1.next();		
								fld1.setCalc(removeCalcQuotes(calc.getConditionsString()), removeCalcQuotes(calc.getCalcExpr()));
							}
						}
						
						// set non sql (regular or pf) calculations; 
						if (appfld.getIsCalc() && 
							(!appfld.getIsSimpleCalc() ? true : false) && fld1.name.equals(appfld.getName())) 							
							fld1.setCalc(false, "Regular Calc", appfld.getCalcType(), appfld.getRound());						
					}
				}
			}
			
			// Runs last, so the logicals are added to the final list, including the IRT re-keyed
			// list.
			addLogicals(fields);

			return fields;
		}

		void setFiles(AppData app) 
		{
		
			Application application = app.getApplication();
			Join[] joins = application.getJoins();

			// comes from the mpower app attributes
			String sqlFile = application.getSqlFile();

			// join information
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			// Join settings are read only when the application has more than one join entry.
			// Otherwise sqlJoinType, sqlJoinFile and sqlJoins stay null.
			if(joins.length > 1)
			{
				hasJoinFile = true;

				// get join type
				sqlJoinType = application.getSqlJoinType();
				sqlJoinFile = application.getSqlJoinFile();
				
				// split the app's join conditions; a condition containing "AND "
				// is cut after it and prefixed to the following condition
				String[] appjoins = application.getSqlJoins();
				List joinList = new ArrayList();
				String joi;
				String save = "";
				int pos;
				// Example: ["A.X=B.X AND ", "A.Y=B.Y"]. The first entry holds "AND " past position
				// 0, so it is cut just after "AND " and saved. The second holds no "AND ", so the
				// list gets "A.X=B.X AND A.Y=B.Y". Any text after "AND " in an entry is dropped.
				// "AND " at position 0 does not count. A final entry that holds "AND " is only
				// saved and never added.
				for(int i=0; i < appjoins.length; i++)
				{
					joi = appjoins[i];
					pos = joi.indexOf("AND ");
					if(pos > 0)
					{
						joi = joi.substring(0, pos+4);						
						save += joi;	
					}
					else
					{
						String joi2 = save + joi;
						joinList.add(joi2);
						save = "";
					}
				}
				sqlJoins = (String[])joinList.toArray(new String[0]);
			}

			// set query logicals
			String[] logicals = application.getLogicals();
			String[] logicalFields = application.getLogicalFields();
			
			// set initial query selections
			com.jaldelor.data.SelectionCriteria[] selections = application.getSelections();
			// sqlWhere stays null when the application has no initial selections.
			String[][] sqlWhere = null;
			if (selections.length != 0) 
			{
				sqlWhere = application.getSqlWhere();
			}
		
			// Index 0 is always the primary SQL file, and the join files follow in order. doGet
			// checks index 0 for ".sfm".
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if(sqlJoinFile != null)
			{
				for(int i = 0; i < sqlJoinFile.length; i++)
				{
					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}
		
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		
			// Called last, after every field it may read has been assigned.
			setRuntimeSeq();
		}
	}
	
    public void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
		// Marks the shared servlet state as an interpretive preview for the inherited report code.
		_isInterpretivePreview = true;
	
		// Defaults apply when the parameter is missing.
		String appDictionary = Util.getRequestParam(request, "lib", "MRCWORKLIB");
		String appName = Util.getRequestParam(request, "app", "R00010s");
	
		// Both values become parts of file and directory paths (the JSON file name and the library
		// class directory), so names holding a path separator, "." or ".." are redirected to the
		// error page.
		if(!isPlainName(appDictionary) || !isPlainName(appName))
		{
			response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
			return;
		}
	
		String origAppname = appName;
		// Drops the final character, so the default "R00010s" becomes "R00010". origAppname keeps
		// the full name for the JSON file. isPlainName has already ensured the name is not empty,
		// so this substring cannot fail.
		appName = appName.substring(0, appName.length()-1);
	
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "R");
	
	
		ServletContext context = getServletContext();
	
		/* ================================================================ */
		/* 	convert json files to database                                  */
		/* ================================================================ */
		String embedDs = MetaUtil.dsFromAppContext(request);
		String eesmpowerRoot = MetaUtil.mpowerRoot(context);
		
		// Reads <origAppname>.json from the dictionary under the mpower root.
		ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(origAppname + ".json", appDictionary, eesmpowerRoot);
		
		// Writes the model to the database before InterpretiveUtil reads it, using the same
		// dictionary, return code and query type.
		ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, appDictionary, retrn, qtype);
		convert.convertToDB(meta.getAppModel());
	
	
		InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary, response,
			appName, context, "PREVIEWRPT", false, false, false, retrn, qtype);
	
		iUtil.setModel(meta.getAppModel());
		AppData  app = iUtil.getAppData();
	
		// The IRT flag set here picks the field conversion, request handling, totaling and header
		// paths used for the rest of the request.
		if(isInteractiveTemplate(app))
		{
			app.setIRT(true);
		}
	
		_formEditor = new FormEditorRpt(InputFieldEditor.instance());
		// _appName is always "PREVIEWRPT", so the statement, report and SQL session keys built
		// below differ only by library.
		_appName = "PREVIEWRPT";
		_appNumber = app.getAppl().getRetrn();
		_library = appDictionary;
		_skeletonp = _appName + "s" + "_" + appName + "_" + app.getApplication().getSsid() + ".html";	
		_skeleton = _appName + "_" + appName + "_" + app.getApplication().getSsid() + ".html";
		_sessionKeyForStmt = _library + _appName;
		_sessionKeyForReport = "REPORT-" + _library + _appName;
		_sessionKeyForDspSQL = "DSPSQL-" + _library + _appName;
	
		// loadAppConfig gets "run-from-command", null, or the cloud class location when running in
		// the cloud.
		String path = runFromCommand ? "run-from-command" : null;
		if(CloudUtil.isCloud())
		{
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
		}
		loadAppConfig(path, null);
	
		// Derives the class directory from the web app's real path by replacing "mrcwebgui" with
		// "mrcjava", or uses the cloud location. The library folder under it is what gets cleared
		// at the end.
		path = context.getRealPath("/WEB-INF/classes").replace("mrcwebgui", "mrcjava");
		if(CloudUtil.isCloud())
		{
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
		}
		String deleteFilePath = path + sep + _library;
	
		_formEditor.setMessages_mnt(_appConfig.messages_mnt);
		log.info("initialization of " +_appName + " completed.");
	
		// Sets the inherited detail and subtotal defaults from the app model before the Page and
		// request values are applied.
		initApplicationAttributes(app);
	
		log.info("=====> " + _library + "/" + _appName + " starts...");
	
		// check app field count
		if(app.getFields().size() == 0)
		{
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}
	
		// set the app config
		Page attr = new Page(app);
	
		// When the primary SQL file name contains ".sfm" (in any case), the preview redirects to
		// the "inmemory" error instead of querying.
		if(attr.sqlFiles().size() > 0)
		{
			String file1 = (String)attr.sqlFiles().get(0);
			if(file1.toLowerCase().contains(".sfm"))
			{
				response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=inmemory");
				iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
				return;
			}
		}
	
		List appfields = new ArrayList();

		// The IRT variant must run first, because it sets pivotRowAry before calling appFields.
		if(app.isIRT())
			appfields = applyRequestsToAppfieldsIRT(request, response, attr, app);
		else
			appfields = applyRequestsToAppfields(request, response, attr, app);
		
		// For app_type 15 the detail default is set to hidden before getRequests reads the
		// request, and setRankingReportDefaults runs after it. queryList also skips the first-key
		// sort for this type.
		if(_appConfig.app_type == 15) _showDetailDft = 0;
		String msg0 = getRequests(request, response, attr);
		if(_appConfig.app_type == 15)
		{
			setRankingReportDefaults(attr, appfields);
		}
		
		// queryAndSend replaces this query object with a fresh one built from the same fields.
		_query = new DbQuery(new Mapper(appfields, _appConfig, app));
	
		// A non-null message from getRequests ends the request at this point.
		if(msg0 != null ) return;
		
		HttpSession session = request.getSession();
		if(session.isNew())
			attr.isFirstTime = true;
		
		// A request with init 1 resets PageMaker and reloads the app config with no path.
		if(attr.init == 1)
		  {
		  PageMaker.reset();
		  loadAppConfig(null, null);
		  }
		checkReload(attr, request);

		if(_appConfig.errorMsg != null)
		{
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}
		Visitor visitor = getVisitor(request);		
		// The database type and session datasource are replaced by the licensed values from the
		// visitor where Embedded chooses to swap them.
		int dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(), _appConfig.dbtype);
		_appConfig.dbtype = dbtype;
		String ds = Embedded.swapDatasource(visitor.getSessionDsLicensed(), attr.sessionDataSource);
		attr.sessionDataSource = ds;
		
		//Get the runtime ds and tableNameFmt when runtime datasources are enabled
		boolean useRuntimeDatasource = MrcToolProperties.getToolProperty("use_runtime_datasources", "false").equals("true");
		if(useRuntimeDatasource)
		{
			String sessionLib = (String)session.getAttribute("keymrcdct");
			String tableNameOnly = DataModelUtil.getTablenameOnly(CheckEmbedded.mPowerLoc, sessionLib);
			attr.sessionDataSource = DataModelUtil.getDictionaryDatasource(CheckEmbedded.mPowerLoc, sessionLib);
			_query.setUseRuntimeContext(true);
			if(tableNameOnly.equals("1")) _appConfig.tableNameFmt = 1;
		}
		
		Map dataMap = new HashMap();
	
		// Runs before the entries below, so any later put with the same key overrides what it
		// stored.
		setVariablesBefore(request, response, dataMap, appfields, attr);
	
		dataMap.put("view_select_list", "");

		// Stores the raw request value, which still has its final character and is null when "app"
		// was not sent, unlike the defaulted appName.
		dataMap.put("appName", request.getParameter("app"));
		dataMap.put("appLib", appDictionary);
		dataMap.put("qtype", qtype);
		dataMap.put("retrn", retrn);

		dataMap.put("context", context);
	
		dataMap.put("isInterpretivePreview", true);

		// empty placeholders for template references
		dataMap.put("usesview", "");
		dataMap.put("rowDimensions", "");
		dataMap.put("compVal1", "");
		dataMap.put("compVal2", "");
		dataMap.put("savedSearches", "");

		if(CloudUtil.isCloud())
		{
			String clsdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
			dataMap.put("cloud_app_class_dir", clsdir);
		}

		// Puts G_TOTAL and one S_<name_htm> entry per key into the map, each taken from the
		// request (default 0).
		setSubtotalLevelsForMap(dataMap, request, app);
	
		// Reorder requests re-sort the report saved in the session without querying again. If no
		// report is saved, they fall through to the normal path.
		if (attr.reorder != null && attr.reorder.equals("Y")) 
		{
			List report = (List)session.getAttribute(_sessionKeyForReport);
		
			if (report != null) 
			{
				report = sortReport(report, attr);
				report = TableSection.checkTop10(report, _appConfig.top_records);
				setGreyNames(appfields, attr);

				String dspsql = (String)session.getAttribute(_sessionKeyForDspSQL);

				attr.isReportPage = true;
				attr.appConfig.displaySplash = 0;
				UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		
				List savedRecords = getRecordsInSession(request, attr);
				formatResult(savedRecords, appfields, attr, app);
				setMapdata(savedRecords, (List) session.getAttribute(_sessionKeyForReport), dataMap, attr, app);
				SqlStatement sqlstmt = getInitSql2(attr);
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
		
				sendPage(request, response, report, attr, dataMap); 
		
				return;
			}
		}

		// Any answer other than "OK" sets the message and forces run 0, which leads to the prompt
		// screen below.
		String appSec = appSec(request, _library, _appName);
		if (!appSec.equals("OK")) 
		{
			attr.setMessage(appSec);
			attr.setRun(0);
		}

		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request, response, dataMap, appfields, attr, sqlstmt);

		// check for valid inputs, display prompt screen if needed
		if(attr.getRun() == 0) 
		{
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);
			
			displayPrompt(request, response, dataMap, appfields, attr, sqlstmt, app);
			iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
			return;
		}

		//check prompt keys
		attr.hasError = _formEditor.checkPromptKeys2(attr, appfields);
		if (attr.hasError) 
		{
			// convert error
			int i = 0;
			RuntimeSequence rseq;
			int n = attr.getRuntimeSequences().size();
			for (i = 1; i < n; i++) 
			{
				rseq = attr.getRuntimeSequences().get(i);
				rseq.setError(UtilRpt.msgDesc(rseq.getError(), "", _appConfig));
			}
			
			checkAdvSec(request, response, attr, appfields, sqlstmt);
			setVariables(request, response, dataMap, appfields, attr, sqlstmt);

			// display prompt error report 
			if(attr.appConfig.onePage == 1)
			{
				setVariables(request, response, dataMap, appfields, attr, sqlstmt);
				sendPage(request, response, null, attr, dataMap);
			}
			else
				displayPrompt(request, response, dataMap, appfields, attr, sqlstmt, app);
			
			iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
			return;
		}
	
		// format the sql statement
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
		rptSqlbuilder.changeForPrompt(appfields, sqlstmt, attr);	
		session.setAttribute(_sessionKeyForStmt, sqlstmt);

		checkAdvSec(request, response, attr, appfields, sqlstmt);
		CheckSecureBy(request, sqlstmt, attr);
	
		// set system values to sql statement
		setSystemValues(request, appfields, sqlstmt);
	
		// run report, display on screen, save report in session
		queryAndSend(request, response, dataMap, appfields, attr, getVisitor(request), sqlstmt, app);

		String str = "";
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());

		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}
	

	void queryAndSend(HttpServletRequest request, HttpServletResponse response, Map dataMap,
		List appfields, PageAttrRpt attr, Visitor visitor, SqlStatement sqlstmt, AppData app) 
			throws ServletException, IOException {
		// query result
		_query = new DbQuery(new Mapper(appfields, _appConfig, app));
		attr.appConfig.displaySplash = 0;
		UtilRpt.writeHeadSplash(attr, this.getClass(), response);
		String dspsqlar[] = new String[1];
		List records = queryList(request, response, dataMap, appfields, attr, visitor, dspsqlar, sqlstmt);
		ExtObjects object = new ExtObjects();
		// The order below matters. "*JREADRCRD" objects see the rows as read. doCalculation then
		// fills the non-SQL calcs, which "*JCALCOBJ" objects can see. Formatting and totaling come
		// after both.
		object.callObjects("*JREADRCRD", getVisitor(request), records, request, appfields, 
				app, _appConfig.procNameFmt, _appConfig.datasourceType, _mrcDatasource);
		
		// calculate fields if any
		doCalculation(request, records, appfields, app);
		object.callObjects("*JCALCOBJ", getVisitor(request), records, request, appfields, 
				app, _appConfig.procNameFmt, _appConfig.datasourceType, _mrcDatasource);

		// format result
		formatResult(records, appfields, attr, app);
 
		// calculate total, logical calculation		
		List report = new ArrayList();
		
		if(app.isIRT())
			doTotalsIRT(records, appfields, report, attr, app); 
		else
			doTotals(records, appfields, report, attr, app);

		// set data in dataMap
		setMapdata(records, report, dataMap, attr, app);
		
		// deliver pages
		HttpSession session = request.getSession();	
		// Saves the report before any column sort, so the reorder path in doGet can sort it again
		// later.
		if (attr.getAdvancedSort() == 1)
			saveReportInSession(request, report, attr);
		
		if(attr.getCur_sort_col() != null && attr.getCur_sort_col().length() > 0)
			report = sortReport(report, attr);
		
		// return top 10 max web rows
		List report2 = TableSection.checkTop10(report, _appConfig.top_records);
		setDebugData(dspsqlar[0], attr, request);
		
		attr.isReportPage = true;
		// Blank row given to the page for templates that need an empty row.
		attr.emptyRow = new Field();
		
		sendPage(request, response, report2, attr, dataMap);
	}
	
	/**
	 * Redirects to the preview_error.jsp page 
	 * and clears the temporary preview files.
	 * @param response
	 * @param iUtil
	 * @param deleteFilePath
	 * @param ssid
	 * @throws IOException
	 */
	public void sendPreviewErrorPage(HttpServletResponse response, InterpretiveUtil iUtil, String deleteFilePath, String ssid) throws IOException 
	{
		// The redirect is sent first, then the temporary preview files for this ssid are deleted.
		response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
	}
	
	/**
	 * True only for a non-empty name that is not "." or "..", contains neither '/' nor '\', and is
	 * its own File.getName(). For example "MRCWORKLIB" passes, while "../x" and "a/b" fail.
	 */
	private static boolean isPlainName(String name)
	{
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
			&& name.indexOf('/') < 0 && name.indexOf('\\') < 0
			&& new File(name).getName().equals(name);
	}
	
	List queryList(HttpServletRequest request, HttpServletResponse response, Map dataMap,
		List appfields, PageAttrRpt attr, Visitor visitor, String[] dspsqlar, SqlStatement sqlstmt) 
			throws ServletException, IOException {
	
		// appFields always makes at least one key when fields exist. Its order sets the default
		// sort: 1 for ASC, 0 otherwise, and the "sort_typ" request value can override it. App type
		// 15 keeps its own sort.
		AppField firstKey = AppField.firstKey(appfields);
		if (_appConfig.app_type != 15) 
		{
			attr.setSort_column(firstKey.name);
			int sortType_app = firstKey.key.getAscDesc().equals("ASC") ? 1 : 0;
			int sortType = Util.getRequestParam(request, "sort_typ", sortType_app);
			attr.setSort_type(sortType);			
		}
		
		setGreyNames(appfields, attr);
		List records = new ArrayList();
		String dspsql = sqlstmt.sqlstmt;
		if (!attr.hasError) 
		{
			// run query
			QueryObj queryobj = new QueryObj();	
			// Exceptions are caught here because query errors are read back from queryobj.getError
			// below.
			try 
			{
				runQuery(queryobj, sqlstmt, attr);
			}
			catch(Exception e) 
			{
				// query errors are read from queryobj below
			}
			records = queryobj.getListResult();
			
			if (records == null) 
			{
				records = new ArrayList();
			} 
			
			// The single-page records key is always cleared first. For REQ_1PAGE_SELECTIONS it is
			// set again only when rows came back, and dbRecordExist records which case happened.
			saveRecordsInSession(request, records, attr);	
			String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			if (request != null && request.getSession() != null) 
			{
				request.getSession().setAttribute(sesKey, null);
				
				if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) 
				{
					attr.dbRecordExist = false;
					// the page exists and it has data
					if (records.size() > 0) 
					{
						request.getSession().setAttribute(sesKey, records);
						attr.dbRecordExist = true;
					}
				}
			}

			
			String runError = queryobj.getError();
			if (runError != null && runError.trim().length() > 0) 
			{
				// An error text from the query redirects to the error page. The method then
				// carries on and returns the records list.
				response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
		
			}
			else if (records.size() == 0) 
			{
				attr.setMessage(UtilRpt.msgDesc("record-does-not-exist", null, _appConfig));
			}
			// Example: with max_web_records 1000, a result of 1500 rows is emptied on a report
			// page, so nothing is shown. The prompt page keeps them.
			if (records.size() > _appConfig.max_web_records && ! attr.ispromptPage) 
			{
				records.clear();
			}		
			// dspsqlar is an out parameter. It gets the SQL text queryobj reports, or the
			// unexecuted statement when attr.hasError skipped the query.
			dspsql = queryobj.getSql().sqlstmt;
		}
		dspsqlar[0] = dspsql;
		return records;
	}

	/**
	 * Nothing runs at servlet start. Configuration is loaded on each request in doGet.
	 */
	public void init() {
	}

	/**
	 * Empty override of the inherited hook, because initApplicationAttributes(AppData) does this
	 * per request.
	 */
	@Override
	protected void initialization() 
	{
	}
	
	public void initApplicationAttributes(AppData app) 
	{
		ApplAttributes appl = app.getAppl();

		// from summary/detail attribute for show/hide detail lines as default
		// values
		//If this is an IRT application, we don't want to show detail by default
		//because it is handled differently because of pivoting.
		if(appl.getSumdet().equals("D") && !app.isIRT()) 
		{
			_showDetailDft = 1;
		} 
		else 
		{
			_showDetailDft = 0;
		}
		// The grand total is shown by default. Each key's subtotal default goes in the slot for
		// its sequence number, so every sequence number must fit within _showTotalDft.
		_showTotalDft[0] = 1;
		Iterator itr = app.getKeys().iterator();
		com.jaldelor.generator2.model.AppKey key;
		while (itr.hasNext()) 
		{
			key = (com.jaldelor.generator2.model.AppKey)itr.next();
			// from keyN_subtotals attribute for show/hide subtotals as default
			// values
			_showTotalDft[key.getSeqno()] = key.getSubTotal().equals("Y") ? 1 : 0;
		}
		// Turns off new-page breaks at levels 1 and 2.
		_newPage[2] = false;
		_newPage[1] = false;
	}

	public void setSubtotalLevelsForMap(Map dataMap, 
		HttpServletRequest request, 
		AppData app) 
	{
		// The map key uses the key's name_htm while the request parameter uses its name_fi.
		// Missing parameters give 0.
		Iterator itr = app.getKeys().iterator();
		com.jaldelor.generator2.model.AppKey key;
		dataMap.put("G_TOTAL", Util.getRequestParam(request, "G_TOTAL", 0));
		while (itr.hasNext()) 
		{
			key = (com.jaldelor.generator2.model.AppKey)itr.next();
			dataMap.put("S_" + key.getName_htm(), Util.getRequestParam(request, "S_" + key.getName_fi(), 0));
		}
	}

	/**
	 * Calls the overloaded method.
	 */
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr) 
	{
		AppData app = null;
		// Passing a null app means the IRT header fields are never set through this overload.
		setMapdata(records, report, dataMap, attr, app);
	}
	
	
	public void setMapdata(List records, List report, Map dataMap, PageAttrRpt attr, AppData app) 
	{
		// "row" gets the first record and "row0" the last. With no records both are blank Fields.
		int rows = records.size();

		Field f0 = rows > 0 ? (Field)records.get(0) : new Field();
		Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
		Field fg = new Field();

		// The last section is the level-0 section added at the end of doTotals or doTotalsIRT, so
		// its first subtotal is the grand total. That subtotal is a Field(0) when the grand total
		// is hidden, and with no rows the report is empty and a blank Field is used.
		if (report.size() > 0) 
		{
			TableSection gsec = (TableSection)report.get(report.size()-1);
			fg = (Field)gsec.getSubtotals().get(0);
		}
	
		// set the IRT header fields
		if (app != null && app.isIRT()) 
			setHeaderFields(attr, dataMap);			

		dataMap.put("row0", fl);
		dataMap.put("row", f0);
		dataMap.put("grandTotal", fg);	
		dataMap.put("grandTotal0", fg);
		dataMap.put("calc", new Calc(attr));
		dataMap.put("grpval", new FixGroupValue());
		dataMap.put("detailsCounter", rows);
	
		// empty placeholders for template references
		dataMap.put("usesview", "");
		dataMap.put("rowdimensions", "");
	}

	/**
	 * Gets the field descriptions for the requested field names
	 * and puts them in the dataMap for use in the IRT templates.
	 * @param attr
	 * @param dataMap
	 */
	public void setHeaderFields(PageAttrRpt attr, Map dataMap)
	{
		List<String> headerField = new ArrayList<String>();
		List<String> headerDesc = new ArrayList<String>();
		
		// Builds two lists indexed by seqAry slot. A null slot adds "" to both. A named slot adds
		// a description for each app field with that name, with MRC directives removed.
		for(String field : attr.seqAry)
		{
			if (field == null) 
			{
				headerField.add("");
				headerDesc.add("");
			}
			else 
			{
				headerField.add(field);

				AppField fld;
				Iterator iter = attr.appfields.iterator();
				while (iter.hasNext()) 
				{
					fld = (AppField)iter.next();
					if (fld.name.equals(field)) 
					{
						String desc = Utils.removeMrcDirectives(fld.desc);
						headerDesc.add(desc);
					}
				}
			}
		}
		
		dataMap.put("headerFields", headerField);
		dataMap.put("headerDescs", headerDesc);
	}
	
	
	List applyRequestsToAppfieldsIRT(HttpServletRequest req, HttpServletResponse res, Page attr, AppData app) 
	{
		// Must run before appFields, which passes pivotRowAry to PivotUtil.setSequenceKeys.
		attr.pivotRowAry = PivotUtil.getRowDimensionParametersIRT(attr.seqAry, req);
				
		attr.outfmt = Util.getRequestParam(req, "outfmt", 0);
		// Except for AJAX drill output, each non-null pivot row turns on the next subtotal level,
		// starting at 1. Example: [null, "A", "B"] turns on levels 1 and 2, but only level 1 when
		// expandSubtotals is 0.
		if(attr.outfmt != Constants.OUTFMT_AJAX_DRILL )
		{
			int count = 1;
			
			if(attr.pivotRowAry != null)
			{
				for(int i = 0; i < attr.pivotRowAry.length; i++)
				{
					if ((attr.pivotRowAry[i] != null) && attr.outfmt != Constants.OUTFMT_AJAX_DRILL) 
					{
						attr.showTotal[count] = 1;
						if (_appConfig.expandSubtotals == 0) 
							break;
						count ++;
					}
				}
			}
		}
		List appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Read after the pivot loop, so D_DETAIL and G_TOTAL (default 0) alone decide the detail
		// and grand-total display.
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);
	
		return appfields;
	}
	
	
	List applyRequestsToAppfields(HttpServletRequest req, 
		HttpServletResponse res, 
		Page attr,  
		AppData app) 
	{
		// create appfields
		List appfields = attr.appFields();
		Iterator itr = app.getKeys().iterator();
		
		AppKey key;
		int seq;
		int level;
		attr.showDetail = Util.getRequestParam(req, "D_DETAIL", 0);
		attr.showTotal[0] = Util.getRequestParam(req, "G_TOTAL", 0);

		while (itr.hasNext()) 
		{
			key = (AppKey)itr.next();
			seq = key.getSeqno();
			// Each key's subtotal display is read from S_<name_fi> and stored at the key's
			// sequence number. A missing parameter gives 0, which hides that level.
			level = Util.getRequestParam(req, "S_" + key.getName_fi(), 0);
			attr.showTotal[seq] = level;
		}
		return appfields;
	}

	void displayPrompt(HttpServletRequest request, HttpServletResponse response, 
		Map dataMap, List appfields, PageAttrRpt attr, 
		SqlStatement sqlstmt, AppData app)
			throws ServletException, IOException {
		// Empty records and report give the prompt template blank row and grand-total Fields.
		setMapdata(new ArrayList(), new ArrayList(), dataMap, attr, app);
		
		// keep CALCULA001 from the request
		dataMap.put("CALCULA001", Util.getRequestParam(request, "CALCULA001", ""));
		
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) 
			setDropdowns(appfields, attr, sqlstmt);
	
		// Cleared before the optional query below, which stores rows under this key only when it
		// finds some.
		String sesKey = _library + _appName + _sessionKey1PageReportRecords;
		request.getSession().setAttribute(sesKey, null);
	
		// Run the query if the requestType is 21.
		if (attr.requestType == Constants.REQ_1PAGE_SELECTIONS) 
		{
			// 1) format the SQL statement
			attr.showDetail = 0;
			attr.showTotal[1] = 1;
			SqlStatement sqlstmt_d = getInitSql2(attr);
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
			rptSqlbuilder.changeForPrompt(appfields, sqlstmt_d, attr);
			
			// 2) set system values to sql statement
			String[] dspsqlar = new String[1];
			setSystemValues(request, appfields, sqlstmt_d);
			queryList(request, response, dataMap, appfields, attr, getVisitor(request), dspsqlar, sqlstmt_d);
		}
	  
		sendPage(request, response, null, attr, dataMap);
	}
	
	 void doCalculation(HttpServletRequest req, List rows, List appfields, AppData app) {
		 // do calculations first
		 CalcEval eval = new CalcEval();
		 // Computes the non-SQL calc fields that Mapper left out, on the fetched rows, using the
		 // visitor and the config's procedure-name format and datasource settings.
		 eval.doCalc(rows, app, appfields, req, getVisitor(req), 
			_appConfig.procNameFmt, _appConfig.datasourceType, _mrcDatasource);		
	}
	
	void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) 
	{
		CalcUtil calcUtil = new CalcUtil();
		String val = "";
		
		// Hands the fields and the statement to CalcSystemValue, which places the calc system
		// values in the statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	void formatResult(List rows, List appfields, PageAttrRpt attr, AppData app) 
	{
		// The number format depends on the output format. Each row is formatted in place.
		IFormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) 
		{
			Field row = (Field)iter.next();
			formatRow(row, appfields, fmt, app);
		}
	}
	
	void formatRow(Field row, List appfields, IFormatNumber fmt, AppData app)
	{
		com.jaldelor.generator2.model.AppField fld;
		Iterator itr = app.getFields().iterator();
		while (itr.hasNext()) 
		{
			fld = (com.jaldelor.generator2.model.AppField)itr.next();
			// The type check here matches Mapper, addSubtotal1 and doTotals: "L" is a date, "Z" a
			// timestamp, a decimal of two blanks means alpha, and anything else is numeric. Each
			// formatted value is written back under name_fi.
			if (fld.getType().equals("L")) 
			{
				row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), true), fld.getName(), appfields));
			}
			else if (fld.getType().equals("Z")) 
			{
				row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, false, true), fld.getName(), appfields));
			}
			else if (fld.getDecimal().equals("  ")) 
			{
				row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi()), fld.getName(), appfields));
			}
			else			
				row.setFIELD(fld.getName_fi(), fmt.format(row.getFIELD_o(fld.getName_fi(), false, true), fld.getName(), appfields));
		}
	}
	
	void doTotalsIRT(List rows, List appfields, List report, PageAttrRpt attr, AppData app) {
		// need appfields in case total field is alpha field, not a number
		int i;
		List keys = app.getKeys();
		List details = new ArrayList();		
		// Slot 0 holds the grand total and slot n holds level n. Each slot starts as an empty
		// Field and is reset after its section is emitted.
		int subTotals = keys.size()+1;
		Field[] totals = new Field[subTotals];
		for (i = 0; i < subTotals; i++) 
		{
			totals[i] = new Field();
		}
	
		HashMap saveValues = new HashMap();
		Field row;
		int level2;
		
		String[] sequenceArray = attr.seqAry;
		
		//Find the data type of each key so that we know what compare method to use, below
		HashMap dataTypes = new HashMap();
		Iterator itr = keys.iterator();
		while (itr.hasNext()) 
		{		
			AppKey key = (AppKey)itr.next();
			
			if (key.getType().equals("L")) {
				dataTypes.put(key.getName_fi(), 2);
			} else if(key.getType().equals("Z")){
				dataTypes.put(key.getName_fi(), 2);
			} else if (key.getdecimal().equals("  ")) {
				  dataTypes.put(key.getName_fi(), 1);
			} else if (!key.getdecimal().equals("  ")) {
				  dataTypes.put(key.getName_fi(), 0);
			}
		}
		
		boolean firstTime = true;
		
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			boolean detailsAdded = false;
			
			row = (Field)iter.next();
			
			// The first row has no saved values, so it is never compared. After that, shown levels
			// are checked from the deepest up, and every changed level with includeKey true closes
			// a section. Example: with seqAry ["REGION","CITY"], a change to CITY alone closes
			// level 2. A change to both closes level 2 and then level 1.
			if (!firstTime) 
			{
				//Add sections at this point
				for(i=sequenceArray.length -1; i >= 0; i--)
				{
					if(sequenceArray[i] != null)
					{
						level2 = i+1;
						if (attr.showTotal[level2] != 0) 
						{
							int type = ((Integer)(dataTypes.get(sequenceArray[i]))).intValue();
							if(type == 0)
							{
								BigDecimal saveValue = (BigDecimal)saveValues.get(sequenceArray[i]);
								BigDecimal rowKeyValue = (BigDecimal)row.getFieldKeyValue(sequenceArray[i]);
								if (saveValue.compareTo(rowKeyValue) != 0 &&
									attr.includeKey(level2)) 
								{
									totals[level2].setLevelName(sequenceArray[i]);
									addSectionIRT(sequenceArray, details, totals, level2, appfields, report, attr, detailsAdded, app);
									// After the first close for this row, detailsAdded stops later
									// sections from also taking the detail rows.
									detailsAdded = true;
								}
							}
							//assume both are strings
							else if (type  == 1) 
							{
								String saveValue = (String)saveValues.get(sequenceArray[i]);
								String rowKeyValue = row.getFieldKeyStringValue(sequenceArray[i]);
								if (saveValue.compareTo(rowKeyValue) != 0 &&
									attr.includeKey(level2)) 
								{
									totals[level2].setLevelName(sequenceArray[i]);
									addSectionIRT(sequenceArray, details, totals, level2, appfields, report, attr, detailsAdded, app);
									detailsAdded = true;
								}
							} 
							else if (type == 2)
							{
								Date saveValue = (Date)saveValues.get(sequenceArray[i]);
								Date rowKeyValue = row.getFieldKeyDateValue(sequenceArray[i]);
								if (saveValue.compareTo(rowKeyValue) != 0 &&
									attr.includeKey(level2)) 
								{
									totals[level2].setLevelName(sequenceArray[i]);
									addSectionIRT(sequenceArray, details, totals, level2, appfields, report, attr, detailsAdded, app);
									detailsAdded = true;
								}
							}
						}
					}
				}
			}
			
			// The row is added after any sections have closed, so it starts the next group and is
			// added into every level's total.
			details.add(row);
			
			// add to subtotals
			addSubtotal1(totals, row, app);
			
			// update key values
			for(String seqKey : sequenceArray)
			{
				if(seqKey != null)
				{
					// Saves each sequence key's value for comparison with the next row.
					saveValues.put(seqKey, row.getFieldKeyValue(seqKey));
				}
			}
			firstTime = false;
		}

		// end of report
		if (rows.size() > 0) 
		{
			for(i=sequenceArray.length -1; i >= 0; i--)
			{
				//If there is a subtotal (even if it is not to be displayed)
				if(sequenceArray[i] != null)
				{
					level2 = i+1;

					if (attr.showTotal[level2] == 1) 
					{
						totals[level2].setLevelName(sequenceArray[i]);
						addSectionIRT(sequenceArray, details, totals, level2, appfields, report, attr, false, app);
					} 
				}
			}
			
			//This section is now where the grand total (totals[0] which has levelName 'grandTotal') is added
			totals[0].setLevelName("grandTotal");	
			addSectionIRT(sequenceArray, details, totals, 0, appfields, report, attr, false, app);
		}
	}

	
	
	void addSectionIRT(String[] sequenceArray, List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr, boolean detailsAdded, AppData app) 
	{
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail == 1 && !detailsAdded) 
		{
			section.setDelailRows(details);
		}

		// Subtotals get a Field(0) for each level above this one, so this level's total sits at
		// index level. Sorter reads that index. subtotalsc gets no such padding, so its index 0 is
		// this level's total.
		section.setLastDetailBlank(new Field());


	 	// subtotals shift
	 		for (int i = 0; i < level; i++) 
			{
				section.getSubtotals().add(new Field(0));
			}
			
			int i = level;
			// A shown total is formatted and labelled with the current key values and classes. A
			// hidden one adds Field(0) to subtotals, while subtotalsc still gets the real total.
			if (attr.showTotal[i] == 1) 
			{
				formatRow(totals[i], appfields, fmt, app);			
				//Set the keys on the currently processed Field section that would currently have their details
				//added to the report at this point.
				totals[level].setRowKeyValues(sequenceArray, section);
				totals[level].setRowKeyClasses(sequenceArray, level);			
				totals[i].setLevel(level);
				section.getSubtotals().add(totals[i]);
			} 
			else 
			{
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			// Earlier sections are updated only for levels other than the deepest. setCalcTotalIRT
			// ignores level 0 anyway.
			if (level < totals.length-1) 
			{
				setCalcTotalIRT(report, i, totals[i]);
			}
			// Resets this level's accumulator so the next group starts from an empty Field.
			totals[i] = new Field();
		report.add(section);
	}
	

	public void setCalcTotalIRT(List report, int level, Object field) 
	{
		//Do nothing if this is the grand total being processed
		if(level == 0) return;
		
		// Walks back from the newest section and replaces the level slot with the new total in
		// each one. It stops at the first section whose first subtotalsc row has dsp 1.
		for (int i = report.size()-1; i >= 0; i--) 
		{
			TableSection section = (TableSection)report.get(i);
			FieldRow fld = (FieldRow)section.getSubtotalsc().get(0);
			if (fld.getDsp() == 1)
			{
				break;
			}
			section.replace(level, field);
		}
	}
	
	protected List sortReportIRT(List report, PageAttrRpt attr)
	{	
		// An empty report with no reorder request is returned unchanged.
		if (report.size() == 0 && 
			(attr.reorder == null || 
			attr.reorder.trim().length() == 0) )
			return report;
		
		// sort
		String sortCol = attr.getCur_sort_col();	
		int colType = attr.getSort_type();	
 		
 		// Totals-only view. Every section except the grandTotal one is sorted by its level-1
 		// subtotal, and the grandTotal section goes last. If none is found, an empty TableSection
 		// takes its place.
 		if (attr.getShowDetails() == 0) 
 		{
 			// display total only 
 			List report1 = new ArrayList();
 			List list = new ArrayList();
			List newReport = new ArrayList();
			int lastLvl = 1;
			boolean hasOtherLevel = false;
			
			TableSection section;
			Field field;
			
			if (!hasOtherLevel) 
			{
				// no other level. Sort grandTotal
				newReport = new ArrayList();
				TableSection  saveSection = new TableSection();
				
				for (int i = 0, n = report.size(); i < n; i++) 
				{
					section = (TableSection)report.get(i);
					field = (Field)section.getSubtotalsc().get(0);
					
					if (!field.getLevelName().equals("grandTotal")) 
						newReport.add(section);
					else 
						saveSection = section;
				}
				sortReportList(newReport, sortCol, colType, lastLvl, true);
				newReport.add(saveSection);
				report1.addAll(newReport);
			}
						
			return report1;
 		}
 		else if (attr.getHas_total() >= 1) 
 		{
 			// add detail and macroPage skip
 			List report1 = new ArrayList();
 			List details = new ArrayList();
 			int n = report.size();
 			for (int i = 0; i < n; i++) 
 			{
 				TableSection section = (TableSection)report.get(i);
 				details.addAll(section.getDelailRows());
 				if (section.hasTotalForDsp()) 
 				{
 					// add section with total
 					sortReportList(details, sortCol, colType, 0, false);
 					TableSection newsec = new TableSection();
 					newsec.setDelailRows(details);
 					newsec.setLastDetail(details);
 					newsec.setSubtotals(section.getSubtotals());
 					newsec.setSubtotalsc(section.getSubtotalsc());
 					report1.add(newsec);
 					details = new ArrayList();
 				}
 			}
 			return report1;
 		}
 		else 
 		{
 			// no total. Just sort and add to one section
 			List allDetails = new ArrayList();
 			TableSection section;
 			int n = report.size();
 			for (int i = 0; i < n; i++) 
 			{
 				section = (TableSection)report.get(i);
 				allDetails.addAll(section.getDelailRows());
 			}
 			sortReportList(allDetails, sortCol, colType, 0, false);
 		
 			List report1 = new ArrayList();
 			section = new TableSection();
 			section.setDelailRows(allDetails);
 			List lastTatol = new ArrayList();
 			if(report.size() > 0)
 			 	lastTatol = ((TableSection)report.get(report.size() -1)).getSubtotals();
 			section.setSubtotals(lastTatol);
 			report1.add(section);
 			return report1;
 		}
	}
	 
	 void doTotals(List rows, List appfields, List report, PageAttrRpt attr, AppData app) 
	{
		// need appfields in case total field is alpha field, not a number
		int i;
		List keys = app.getKeys();
		List details = new ArrayList();		
		// Slot 0 holds the grand total and slot n holds the key with sequence number n.
		int subTotals = keys.size()+1;
		Field[] totals = new Field[subTotals];
		for (i = 0; i < subTotals; i++) 
		{
			totals[i] = new Field();
		}
	
		Iterator itr = keys.iterator();
		AppKey key;
		HashMap dateMap = new HashMap();
		HashMap timestamp_map = new HashMap();
		HashMap strMap = new HashMap();
		HashMap decimalMap = new HashMap();
		Date d1;
		Timestamp z1;
		// init saved values
		while (itr.hasNext()) 
		{
			key = (AppKey)itr.next();
			if (key.getType().equals("L")) 
			{
				Date d = new Date();
				dateMap.put(key.getName_fi(), d);
			}
			else if (key.getdecimal().equals("  ")) 
			{
				strMap.put(key.getName_fi(), "");
			}
			else 
			{
				BigDecimal d = new BigDecimal(0);
				decimalMap.put(key.getName_fi(), d);
			}
		}
	
		Field row;
		boolean firstTime = true;
		Date nullDate = new Date();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) 
		{
			row = (Field)iter.next();
			if (!firstTime) 
			{
				int idx = 0;
				boolean loopBreak = false;
				// Scans from the last key up and closes a section at the first changed key with
				// includeKey true, then stops. Example: with keys REGION (1) and CITY (2), a CITY
				// change emits level 2. A REGION change with the same CITY emits levels 1 and 2.
				for (i = keys.size()-1; i >= 0; i--) 
				{
					if(loopBreak) break;
					key = (AppKey)keys.get(i);
					String keyName = key.getName_fi();
					int keyNum = key.getSeqno();
					
					if (key.getType().equals("L")) 
					{
						Date saveDate = (Date)dateMap.get(keyName);
						// A null date on either side is replaced by the same nullDate instance, so
						// two nulls compare equal.
						if (saveDate == null) 
						{
							saveDate = nullDate;
						}
						Date rowDate = row.getFIELD_o(keyName, true);
						if (rowDate == null) 
						{
							rowDate = nullDate;
						}
						if (saveDate.compareTo(rowDate) != 0 &&
							attr.includeKey(keyNum)) 
						{
							addSection(details, totals, keyNum, appfields, report, attr, app);
							// Each closed section owns its detail list, and a new list starts for
							// the next group.
							details = new ArrayList();
							
							loopBreak = true;
							break;
						}
					}
					else if(key.getType().equals("Z"))
					{
						if(((Timestamp)timestamp_map.get(keyName)).compareTo(row.getFIELD_o(keyName, false, false, true)) != 0 && attr.includeKey(keyNum))
						{
							addSection(details, totals, keyNum, appfields, report, attr, app);
							details = new ArrayList();
							loopBreak = true;
							break; 
						}
					}
					else if (key.getdecimal().equals("  ")) 
					{
						if (!UtilRpt.compString((String)strMap.get(keyName), row.getFIELD_o(keyName)) &&
							attr.includeKey(keyNum)) 
						{
							addSection(details, totals, keyNum, appfields, report, attr, app);
							details = new ArrayList();							
							loopBreak = true;
							break; 
						}
					}
					else 
					{		
						if ( ((BigDecimal)decimalMap.get(keyName)).compareTo(row.getFIELD_o(keyName, false, true)) != 0 &&
							attr.includeKey(keyNum))
						{
							addSection(details, totals, keyNum, appfields, report, attr, app);
							details = new ArrayList();
							
							loopBreak = true;
							break; 
						}
					}	
				}
			}
			// The row is added after any section has closed, so it belongs to the new group and is
			// added into every level's total.
			details.add(row);
			
			// add to subtotals
			addSubtotal1(totals, row, app);
			
			// update key values
			itr = keys.iterator();
			while (itr.hasNext()) {
				key = (AppKey)itr.next();
				if(key.getType().equals("L")){
					d1 = new Date();
					dateMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi(), true));
				} else if (key.getType().equals("Z")) {
					z1 = new Timestamp(0);
					timestamp_map.put(key.getName_fi(), row.getFIELD_o(key.getName_fi(), false, false, true));
				} else if (key.getdecimal().equals("  ")) {
					strMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi()));
				} else {
					decimalMap.put(key.getName_fi(), row.getFIELD_o(key.getName_fi(), false, true));

				}
			}
			
			firstTime = false;
		}

		// end of report
		if (rows.size() > 0) 
		{
			addSection(details, totals, 0, appfields, report, attr, app);		
		}
	}

	void addSubtotal1(Field[] totals, Field row, AppData app) {
		// Each row goes into every level's accumulator. Date, timestamp and alpha fields take the
		// row's value, so the last row wins. Numeric fields are summed, starting from 0 when the
		// total has no value yet. Example: amounts 5 and 7 make every level's total 12 until that
		// level is reset.
		for (int i = 0; i < totals.length; i++) 
		{
			Field total = totals[i];
			Iterator itr = app.getFields().iterator();
			com.jaldelor.generator2.model.AppField fld;
			while (itr.hasNext()) 
			{
				fld = (com.jaldelor.generator2.model.AppField)itr.next();
				if (fld.getType().equals("L")) 
				{
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi(), true));
				}
				else if (fld.getType().equals("Z")) 
				{
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi(), false, false, true));
				}
				else if (fld.getDecimal().equals("  ")) 
				{
					total.setFIELD_o(fld.getName_fi(), row.getFIELD_o(fld.getName_fi()));
				}
				else 
				{
					BigDecimal d = total.getFIELD_o(fld.getName_fi(), false, true);
					if(d == null)
						d = new BigDecimal(0);
					BigDecimal d1 = row.getFIELD_o(fld.getName_fi(), false, true);
					total.setFIELD_o(fld.getName_fi(), d.add(d1));
				}
			}
		}
	}
	
	void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr, AppData app) {
		IFormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		if (attr.showDetail == 1) 
		{
			section.setDelailRows(details);
		}

		section.setLastDetailBlank(new Field());

		// subtotals shift
		for (int i = 0; i < level; i++) 
		{
			section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(new Field(0));
		}
		
		// Emits this level and every deeper level. A hidden level shows Field(0) in subtotals but
		// keeps its real total in subtotalsc. Each slot is then reset so the next group starts
		// from empty.
		for (int i = level; i < totals.length; i++) 
		{
			if (attr.showTotal[i] == 1) 
			{
				formatRow(totals[i], appfields, fmt, app);
				section.getSubtotals().add(totals[i]);
			} 
			else 
			{
				section.getSubtotals().add(new Field(0));
			}
			section.getSubtotalsc().add(totals[i]);
			if (level < totals.length-1) 
			{
				setCalcTotal(report, i, totals[i]);
			}
			totals[i] = new Field();
		}

		report.add(section);
	}

	void checkAdvSec(HttpServletRequest request, HttpServletResponse response, Page attr, List appfields, SqlStatement sqlstmt) {
		// Only obtains the SQL builder for the configured database type. The other parameters are
		// not read here.
		SqlBuilderFactory.instance(_appConfig.dbtype);
	}
	
	// sort
	
	/**
	 * 
	 * @param list
	 *            List of Fields
	 * @param sortCol
	 *            sort column name
	 * @param colType
	 *            sort column name filed type
	 * @param lastLvl
	 *            summery level where the last field of the list belong to
	 * @param sortTotals
	 *            whether the list holds sections sorted by their subtotals
	 */
	public void sortReportList(List list, String sortCol, int colType, int lastLvl, boolean sortTotals) 
	{
		// Sections are compared by their subtotal at lastLvl. Plain rows are compared directly.
		if (sortTotals) 
			Collections.sort(list, new Sorter(sortCol, colType, lastLvl));
		else 
			Collections.sort(list, new Sorter(sortCol, colType));
	}

	protected void cleanup(HttpServletRequest req, HttpServletResponse res) 
	{
	}

	/**
	 * Compares two rows, or two sections' subtotals at one level, by the numeric value of one
	 * named field.
	 */
	class Sorter implements Comparator {
		private String name;

		private int aord;

		private int lastLvl;
		private boolean sortTotals;

		public Sorter(String name, int aord) 
		{
			this.name = name;
			// A sort type of 1 flips the result (-1) and any other value keeps it (1). queryList
			// gives 1 for ASC keys.
			this.aord = aord == 1 ? -1 : 1;
		}

		public Sorter(String name, int aord, int lastLvl) {
			this(name, aord);
			this.lastLvl = lastLvl;
			sortTotals = true;
		}

		@Override
		public int compare(Object o1, Object o2) {
			Field f1 = null, f2 = null;
			if (sortTotals) {
				TableSection sec1 = (TableSection) o1;
				TableSection sec2 = (TableSection) o2;
				f1 = (Field) sec1.getSubtotals().get(lastLvl);
				f2 = (Field) sec2.getSubtotals().get(lastLvl);
			} else {
				f1 = (Field) o1;
				f2 = (Field) o2;
			}

			// Both values are looked up by field name and turned into numbers, so text columns
			// must parse as numbers.
			String bd1s = f1.find(name);
			String bd2s = f2.find(name);
			BigDecimal bd1 = getBd(bd1s);
			BigDecimal bd2 = getBd(bd2s);

			int comp = CompareValue.compare(bd1, bd2, " ", " ", "");
			return comp * aord;
		}

		BigDecimal getBd(String str) {
			// A null or blank value counts as 0. The listed characters, including '-', ',' and
			// '$', are removed before parsing, so "-$1,234.50" becomes 1234.50. Any remaining
			// letters make the BigDecimal constructor throw NumberFormatException.
			if (str == null || str.trim().length() == 0) {
				str = "0";
			}
			final String[] chars = { "~", "`", "!", "@", "#", "%", "^", "&",
					"*", "(", ")", "-", "+", "=", "{", "}", "[", "]", "|",
					"\\", ":", "\"", ";", "'", "<", ">", ",", "/", "?", "$" };
			String[] chars0 = new String[chars.length];
			for (int i = 0; i < chars0.length; i++) {
				chars0[i] = "";
			}

			str = StringUtils.replaceEach(str, chars, chars0);
			return new BigDecimal(str);
		}
	}
	
	/**
	 * Turns each result set row into a Field, reading each app field at its SQL column index and
	 * storing it under name_fi.
	 */
	static class Mapper extends ResultMapper
	{
		private List appFields;
		private AppConfigRpt appConfig;
		private AppData app;
		
		public Mapper(List appFields, AppConfigRpt appConfig, AppData app)
		{
			this.appFields = appFields;
			this.appConfig = appConfig;
			this.app = app;
		}
		
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			Iterator itr = app.getFields().iterator();
			com.jaldelor.generator2.model.AppField fld;
			BigDecimal d = new BigDecimal(0);
			while (itr.hasNext()) 
			{
				fld = (com.jaldelor.generator2.model.AppField)itr.next();
				// Non-SQL calc fields have no result column. doCalculation fills them later.
				if (fld.getIsCalc() && !fld.getIsSimpleCalc())
					continue;
				if (fld.getType().equals("L")) 
				{
					row.setFIELD_o(fld.getName_fi(), rs.getDate(fld.getSqlIndex()));// note, must get Date object and not Timestamp
				}
				else if (fld.getType().equals("Z")) 
				{
					row.setFIELD_o(fld.getName_fi(), rs.getTimestamp(fld.getSqlIndex()));
				}
				else if (fld.getDecimal().equals("  ")) 
				{				
					// Null alpha columns become "", so later string comparisons and formatting
					// never see null.
					String str = rs.getString(fld.getSqlIndex());		
					str = str == null ? "" : str;			
					row.setFIELD_o(fld.getName_fi(), str);
				}
				else 
				{
					// Null numbers become 0 before CalcUtil.checkRound applies the roundDetail
					// setting, so addSubtotal1 can add them.
					d = checkNull(rs.getBigDecimal(fld.getSqlIndex()));
					d = CalcUtil.checkRound(d, appConfig.roundDetail, fld.getName(), appFields);
					row.setFIELD_o(fld.getName_fi(), d);
				}
			}
			return row;
		}
		
		BigDecimal checkNull(BigDecimal bd) 
		{
			return bd == null ? new BigDecimal(0): bd;
		}
	}

	// simple calcualtion can have the double quotes as the first and last 
	// while regular calculation ca not have the double quotes
	// the mpowr app attributes has the simple calculation userfields with the
	// the expression enclosed with double quotes
	// this leads to that the simple calculation replace on the sql statement
	// to be except to have double quotes around the expression
	// but double quotes can not be in the sql statement
	// must delete the double quotes in the condition
	public static String removeCalcQuotes(String calcExpr) 
	{
		// Null becomes "". A leading quote is removed, and a trailing one only when a leading one
		// was there. Example: "\"A+B\"" becomes A+B, while A+B" is returned unchanged.
		if(calcExpr == null) return "";
		if (calcExpr.length() > 0 && calcExpr.charAt(0) == '"')
		{
			calcExpr = calcExpr.substring(1);
			if(calcExpr.charAt(calcExpr.length() -1) == '"')
			{
				calcExpr = calcExpr.substring(0, calcExpr.length() -1); 
			}
		}
		return calcExpr;
	}
	
	// the user defined fields can have values stores in an array like sytax
	// {"R , '0',' ',' ',' ',' '"} or {'Y'}
	// there was a problem when the field had array like syntax with the first 
	// char double quote and last char with a single quote
	public static String removeArraySyntax(String expr)
	{
		// Example: {'Y'} becomes 'Y'. For {"R , '0',' '"}, the braces go, the closing '" pair
		// becomes ', and the remaining " goes, giving R , '0',' '.
		expr = expr.replace("{", "");
		expr = expr.replace("}", "");
		expr = expr.replace("\"'", "'");
		expr = expr.replace("'\"", "'");
		expr = expr.replace("\"", "");
		
		return expr;
	}

	/**
	 * Empty override of the inherited hook. The per-request version takes the AppData.
	 */
	protected void initApplicationAttributes()
	{
		
	}

/**
 * Tells whether the primary template is an interactive report template.
 * @param app
 * @return true for an interactive template
 */
public boolean isInteractiveTemplate(AppData app) 
{
	// A missing primary template file name counts as "". The check is case-sensitive, so only
	// names containing "RPTHTM-ONE" or "interactive" return true.
	String fileName = TemplateFile.getPrimaryTemplateFile(app.getApp().templateFiles);
	fileName = fileName == null ? "" : fileName;
	if(!fileName.contains("RPTHTM-ONE") && !fileName.contains("interactive"))
	{
	  return false;
	}
	return true;
}

}
