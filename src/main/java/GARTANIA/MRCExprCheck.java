/*
 * Builds the SQL FROM clause for an application's fields and joins, so that a calculation
 * expression can be checked against it. checkExpression loads the application model from a JSON
 * file and wraps the resulting AppData in a Page. The Page constructor copies the file list,
 * joins, selections and logicals into the inherited PageAttr fields, and appFields turns each
 * generator field into a page AppField. The SQL builder for the session's database type then makes
 * a statement from that Page, and only its from part is returned.
 */
package GARTANIA;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.InterpretiveUtil;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mrc.common.Application;

public class MRCExprCheck {

  /**
   * The jsonFile request parameter takes precedence. retrn, qtype and appDictionary are used to
   * find a model file only when that parameter is absent, and they are also passed on to
   * InterpretiveUtil.
   */
  public String checkExpression(HttpServletRequest request, String appDictionary, String appName, int retrn, String qtype) {
	  Page attr;
	  HttpSession sSession = request.getSession();
	  ServletContext context = sSession.getServletContext();
	  String jsonFile = Util.getRequestParam(request, "jsonFile", "");
	  
	  String embedDs = MetaUtil.dsFromAppContext(request);
	  if (jsonFile.isEmpty()) // the old builder's calculation screen names the app only
		  jsonFile = new DataModelUtil(MetaUtil.mpowerRoot(context)).modelFile(retrn, qtype, appDictionary, embedDs);
	  ApplicationMetadata appMeta = MrcDataJsonUtil2.convertJSONToDB(jsonFile, appDictionary, context, embedDs);
	  AppModel appSpecs = appMeta.getAppModel();
	 
      // Drops the last character of appName, so a five-character name becomes four characters
      // long. An empty appName throws StringIndexOutOfBoundsException.
      appName = appName.substring(0, appName.length()-1);

      InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary, null, appName, context,
          "PREVIEWINQ-Dummy", false, false, false, retrn, qtype);
      
      iUtil.setModel(appSpecs);
      // The util is given the parsed model directly and is set for statement-only use before
      // getAppData is called.
      iUtil.setForStmtOnly(true);
      
      AppData app = iUtil.getAppData();
			
      attr = new Page(app);
	  attr.appFields();
	  SqlStatement sqlstmt;
	  // The session must hold an Integer under db-type-of-session; if it is missing, the unboxing
	  // cast throws NullPointerException.
	  int dbType = (Integer) sSession.getAttribute("db-type-of-session");
	  
	  // In embedded mode the licensed database type replaces the session one, with the same
	  // Integer requirement.
	  if (Embedded.isEmbedded()) {
		  	dbType = (Integer) sSession.getAttribute("db-type-of-session_licensed");
		}

		SqlBuilderFactory.instance(dbType);
		sqlstmt = getInitSql(attr, dbType, appDictionary);
		// from is the FROM text the builder produced, and it includes join files because
		// getInitSql passes primaryFileOnly as false.
		return sqlstmt.from;
  }
  
  protected SqlStatement getInitSql(IPageAttr attr, int dbtype,String lib){
		boolean primaryFileOnly = false;
		SqlStatement sqlstmt = SqlBuilderFactory.instance(dbtype).querySql(attr, primaryFileOnly);
		// whereOrig gets the same reference as where, so code that later reassigns where can still
		// reach the builder's first version.
		sqlstmt.whereOrig = sqlstmt.where;
		sqlstmt.workLibrary = lib;
		sqlstmt.localeStr = attr.getLocale();
		sqlstmt.localeMsg = attr.getLocaleMsg();
		return sqlstmt;
	}

  /**
   * Page adapts generator AppData to the PageAttr view that the SQL builder reads.
   */
  public static class Page extends PageAttr {

		public HashMap filterMap = new HashMap();
		public AppData app;
		public Page(AppData app) {
			this.app = app;
			setFiles(app);
		}
		
		public List  appFields(){
			AppField fld = null;
			List fields = new ArrayList();
			Iterator itr = app.getFields().iterator();
			// The first pass only checks whether any field is marked as a key, because the second
			// pass needs that answer before it reaches the first field.
			boolean hasKey = false;
			while(itr.hasNext())
			{
				com.jaldelor.generator2.model.AppField appfld =  (com.jaldelor.generator2.model.AppField)itr.next();
				if(appfld.getIsKey()) //keys present
					hasKey = true;
			}
			itr = app.getFields().iterator();			
			BigDecimal zero = new BigDecimal(0);
			int i=1;
			while (itr.hasNext()) {
			  com.jaldelor.generator2.model.AppField  appfld =  (com.jaldelor.generator2.model.AppField)itr.next();
			  fld = new AppField(appfld.getName(), appfld.getLength(), appfld.getDecimal()
					, appfld.getType(), appfld.getDatefmt(), appfld.getFileNumber(),
					appfld.getUserDef(), appfld.getDesc(),appfld.getPattern());
			  // With no key field at all, the first field becomes key 1 ascending, so the page
			  // always has at least one key. i moves past 1, so this happens only once: fields A
			  // and B with no keys give A key 1 ASC and leave B with no key.
			  if(!hasKey && i==1){
				  i++;
				  fld.setKey(1, "ASC", null, null);
			  }
			  else if(appfld.getIsKey())
				  fld.setKey(appfld.getKseqno(), appfld.getKaord(), null, null);
			  // A simple calculation carries the main expression, then one condition/expression
			  // pair for each calc case, each with its surrounding double quotes removed.
			  if(appfld.getIsSimpleCalc()){//simple calculation
				  fld.setCalc(true, removeCalcQuotes(appfld.getCalcExpr()), appfld.getCalcType(), appfld.getRound());
				  Iterator calcIter = appfld.getCalcCases().iterator();
				  while(calcIter.hasNext())
				  {
					  CalcElement calc = (CalcElement)calcIter.next();
					  fld.setCalc(removeCalcQuotes(calc.getConditionsString()), removeCalcQuotes(calc.getCalcExpr()));
				  }				  
			  }
			  // A non-simple calculation is marked with the fixed text Regular Calc instead of its
			  // expression.
			  if(!appfld.getIsSimpleCalc() && appfld.getIsCalc())//regular calculation
				{
					fld.setCalc(false,"Regular Calc", appfld.getCalcType(), appfld.getRound());
				}
			  if(appfld.getIsLogical()) //logical field
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));
			  if(appfld.getIsUdf()) //user-defined function
			  {
				  // The UDF parameter string is passed whole as a single array element after brace
				  // and quote cleanup.
				  String[] udfParms = new String[1];
				  udfParms[0] = removeArraySyntax(appfld.getUdfParms());
			      fld.setUdf(appfld.getUdfName(), udfParms);
			  }
			  if(appfld.getIsConvert())
			      fld.setConvert(appfld.getConvertClass());
			  fields.add(fld);
			}
			addLogicals(fields);
			return fields;
		}
		
		@SuppressWarnings("unchecked")
		void setFiles(AppData app) {
			Application application = app.getApplication();
			Join[] joins = application.getJoins();			
			String sqlFile = application.getSqlFile();
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			
			boolean hasJoinFile = false;
			String sqlJoinType = null ;
			// Join details are read only when there is more than one Join. With one or none,
			// sqlJoinType, sqlJoinFile and sqlJoins stay null, and sqlFiles holds just the primary
			// file.
			if(joins.length > 1 )
			{
				hasJoinFile = true;
				sqlJoinType = application.getSqlJoinType() ;
				sqlJoinFile = application.getSqlJoinFile();
				String[] appJoins = application.getSqlJoins();
				
				List joinList = new ArrayList();
				String part;
				String save = "";
				int pos;
				String joined;
				int i = 0;
				// Consecutive entries are merged into one join condition. An entry with AND at a
				// position above 0 is cut just after that AND and held in save, and the next entry
				// without one closes it: 'A.X=B.X AND ' then 'A.Y=B.Y' give the single element
				// 'A.X=B.X AND A.Y=B.Y'. An AND at position 0 does not count, and text still held
				// in save after the last entry is not added.
				for(i=0;i<appJoins.length;i++){
					part = appJoins[i];
					pos = part.indexOf("AND ");
					if (pos > 0) {
						//  keep joining
						part = part.substring(0, pos+4);
						save = save + part;
					} else {
						// last part
						joined = save + part;
						
						joinList.add(joined);
						save = "";  // reset join
					}

				}
				sqlJoins = (String[])joinList.toArray(new String[0]);

			}
			String[] logicals = application.getLogicals();
			String[] logicalFields = application.getLogicalFields();
			com.jaldelor.data.SelectionCriteria[] selections = application.getSelections();
			String[][] whereList = null;
			// whereList stays null unless there is at least one selection.
			if (selections.length != 0) {
				whereList = application.getSqlWhere();
			}
			// sqlFiles is rebuilt on each call: index 0 is the primary file, and the joined files
			// follow from index 1 in their given order.
			this.sqlFiles = new ArrayList();
			this.sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
				for(int i = 0; i < sqlJoinFile.length; i++)
					this.sqlFiles.add(i+1, sqlJoinFile[i]);
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = whereList;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	  /**
	   * Null becomes an empty string. A leading double quote is removed, then a trailing one if
	   * present, so "A+B" and "A+B both give A+B. Text that does not start with a quote is
	   * returned unchanged.
	   */
	  public static String removeCalcQuotes(String calcExpr){
			if(calcExpr == null)
				return "";
			if (calcExpr.length() > 0 && calcExpr.charAt(0) == '"') {
				calcExpr = calcExpr.substring(1);
				if (calcExpr.charAt(calcExpr.length() - 1) == '"')
					calcExpr = calcExpr.substring(0, calcExpr.length() - 1);
			}
			return calcExpr;
		}
	  /**
	   * Removes all braces and collapses a double quote next to a single quote, so {"'X'"} becomes
	   * 'X'. A null expr throws NullPointerException.
	   */
	  public static String removeArraySyntax(String expr){
			expr = expr.replace("{", "").replace("}","").replace("\"'", "'").replace("'\"","'");
			return expr;
		}
  }
  
}
