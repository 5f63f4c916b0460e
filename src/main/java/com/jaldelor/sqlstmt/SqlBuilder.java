/*
 * Assembles dialect-specific SELECT, FROM, WHERE, GROUP BY and ORDER BY text into a SqlStatement
 * from page attributes and field definitions, while subclasses supply the database type and
 * identifier quote characters. querySql builds the base statement. changeForPost, changeForUrl,
 * changeForAjax and the security methods then rebuild or extend its where from whereOrig plus
 * submitted values, and setWhereForExtSql, setOrderForExtSql and replaceSQLSubstitutions push the
 * same conditions and request values into a hand-written extended SQL. Criteria travel as rows of
 * field, relation, value and and/or, optionally followed by delimiter, brackets and compare.
 * getFieldConditions turns each row into a condition through the range, list, contains, mask and
 * relation builders, and hands results and fields to a ParseSqlPstmt. The instance fields doHaving
 * and runtimeSequences alter later calls: one makes conditions aggregate-wrapped, the other
 * resolves prompt names.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.EditDate2;
import com.jaldelor.http.FormatDate;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.sqlstmt.dmsql.DbSpecifics;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.util.Utils;
import com.dalvalix.util.MrcDataTypes;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Every quoted identifier, platform branch and DbSpecifics object built by this class depends on
 * the three abstract methods dbType, leftChar and rightChar that a subclass provides.
 */
public abstract class SqlBuilder {
private static final Logger log = LogManager.getLogger(SqlBuilder.class);
/**
 * Builds the SQL for fields that carry a logicalString; the select, order, ajax, join and where
 * paths all go through it.
 */
protected ILogicalExpression logicalExpr=new LogicalExpression();
/**
 * Used by resulti to convert a criteria value into database form for fields that have a
 * convertClass.
 */
CustomFormat custFormat=new CustomFormatRet();	
/**
 * Copied from the page attributes at the start of querySql; within this class it is only stored
 * and exposed through its getter and setter.
 */
private int removeQuotesSql;			

public abstract int dbType();
protected abstract String leftChar();
protected abstract String rightChar();
/**
 * Placeholder column name used by the record level security and session conditions;
 * changeForRcdLvlSec1 later swaps it for the real table-qualified column.
 */
public static final String SEC_COL="_SEC_COL_";
/**
 * Consulted by checkRuntimePromptField and checkRangePromptValue to map R-prefixed prompt names to
 * fields and to detect range prompts; while null, both methods return their input unchanged.
 */
public List<RuntimeSequence> runtimeSequences;
/**
 * changeForPost stores a user-typed "?" as this marker so getFieldConditions does not mistake it
 * for a bind marker, and getFieldConditions turns it back into "?" before building the condition.
 */
private static String encodedQmark="|_?_|";//stands for a literal ? value, which would otherwise be skipped as a bind marker

/**
 * When true, getRelationString2 wraps numeric fields in sum(...) and getRelationString wraps the
 * field in its aggregate function and skips UPPER, so the conditions fit a HAVING clause.
 */
private boolean doHaving=false;

/**
 * Hands the client builder a DbSpecifics describing this builder's dialect, so client-side SQL
 * uses the same quoting and object prefix.
 */
public SqlStatement clientSql(IClientSqlBuilder clientSqlBuilder) {
	return clientSqlBuilder.getSql(getDbSpecifics());
}

/**
 * dbObj is empty in this class, so the object prefix carried here is blank unless a subclass
 * returns one.
 */
private DbSpecifics getDbSpecifics() {
	DbSpecifics specs = new DbSpecifics();
	specs.setDbtype(dbType());
	specs.setLeftChar(leftChar());
	specs.setRightChar(rightChar());
	specs.setDbo(dbObj());
	return specs;
}

/**
 * Returns the prefix and suffix used to wrap a field and its value for comparison. A non-blank dc,
 * the field's decimal setting, always gives an empty pair, so numeric fields are never uppercased;
 * otherwise UPPER( and ) are used only when not case-sensitive. Example: dc null and caseSensitive
 * false gives {"UPPER(", ")"}.
 */
protected String[] ups(String dc,boolean caseSensitive) {
	String[] up ={"",""};
	if (dc!=null && dc.trim().length()>0) return up;
	if ( ! caseSensitive ) {
		up[0]="UPPER(";
		up[1]=")";
	}
	return up;
}


/**
 * Builds the base statement for a page; primaryFileOnly drops columns whose fileNumber is above 1
 * and suppresses all joins, giving a single-table query.
 */
public SqlStatement querySql(IPageAttr attr,boolean primaryFileOnly) {
	setRemoveQuotesSql(attr.getRemoveQuotesSql());
	SqlStatement sqlstmt = new SqlStatement(dbType());

	List<AppField> appfields= attr.getAppfields();
	
	// The full list is kept because where conditions must be able to see every field even when the
	// select list is narrowed to user-selected fields.
	List<AppField> appfieldsOrig= appfields;
	List<AppField> userFlds= AppField.userSelectFields(appfields);//do select only if have user_field
	if (userFlds!=null && !userFlds.isEmpty()) {
		appfields=userFlds;
	}	
	
	List<AppKey> keys= new ArrayList<AppKey>();
    CalcUtil cutil=new CalcUtil();

	String selectString="SELECT ";
	for (int i=0; i < appfields.size(); i++ ){
		AppField appfld=appfields.get(i);
		// Keys are collected before the calc check below, so a non-simple calc field can still
		// contribute a sort key even though it gets no column.
		if (primaryFileOnly && appfld.fileNumber > 1 ) continue;
		if (appfld.key != null )
			keys.add(appfld.key);
		// Non-simple calcs are not expressed in SQL, so they are left out of the select list.
		if (appfld.isCalc && ! appfld.isSimpleCalc) continue;//not a simple calc
		// The length test ("SELECT " is 7 characters) keeps a leading comma off the first column
		// written even when earlier fields were skipped; for example, field 0 skipped as a calc
		// and field 1 written gives i=1 but length 7, so no comma.
		if (i > 0  && selectString.length() > 7 )
			selectString+=", ";
		
		String column="";
		// formatFld2 yields the quoted T-prefixed column, the UDF call, the logical expression, or
		// for simple calcs the calc expression with UDF names replaced.
		column=formatFld2(appfld,appfields,attr.isCaseSensitive());
		
		if (appfld.isCalc) {
			column =cutil.htmlChar(column);//to convert >,< in calculations into &gt;,&lt;
		}
		
		selectString+=column;
		// Only the Oracle thin platform gets an explicit AS alias in the select list.
		if (dbType()==Platform.ORACLE_THIN
			&& appfld.getAlias()!=null)
			selectString+=" AS "+appfld.getAlias()+" ";
	}
	sqlstmt.select=selectString;
   
	List sqlFiles=attr.sqlFiles();
	
	// The first file is the primary table; the rest are joined in order, each paired with the join
	// condition at index i-1.
	String t0xTable=""+ sqlFiles.get( 0);
	String fromStr = " FROM "+quoteFile(t0xTable)+" ";
	
	if (primaryFileOnly || sqlFiles.size() <= 1 ) {
		//no join
	} else {
		
		for (int i=1; i < sqlFiles.size(); i++) {
			// Join types and join conditions hold one entry per joined file, which is why both are
			// read at i-1.
			String joinType=getJoinType(attr,i-1);
			t0xTable=""+sqlFiles.get(i);
			
			String rawOnStr=attr.sqlJoins()[i-1].trim();
			
			fromStr += joinType+" "+ quoteFile(t0xTable)
				+" ON "
				+ quoteOnClause(rawOnStr,appfields);
		}
	}
	
	// replaceUdf swaps T-qualified UDF field names appearing in ON clauses for the full UDF call.
	sqlstmt.from=replaceUdf(fromStr,appfields);
   
	String[][] sqlwhere = attr.sqlWhereArrary();
	
    boolean caseSensitive = attr.isCaseSensitive();
    
	ParseSqlPstmt  psql= new ParseSqlPstmt();//the ParseSql mgr for query gets created here
	sqlstmt.addParseSql(psql);
	
	// Conditions are built against the full field list; getFieldConditions returns null when there
	// are no where rows, which is why both branches below test for null.
	SqlGroupStru  sqlgu= getFieldConditions(sqlwhere,appfieldsOrig, caseSensitive,psql);
	
	
	// Ungrouped results are joined by getWhere; grouped results, from rows carrying bracket
	// columns, go through getWhereGrp so their parentheses are applied.
	if (sqlgu !=null && !sqlgu.isGroup() && sqlgu.getResults() != null ){
		String[] sqlw= sqlgu.getResults();
		String whereText = getWhere(sqlw);
		if (whereText != null && whereText.trim().length()>0 ){ //only replace if there is text
			sqlstmt.where= " WHERE (" + whereText + ") ";	
		}
	}
	
	if (sqlgu !=null && sqlgu.isGroup() && sqlgu.getResults() != null) {
		String whereText = getWhereGrp(sqlgu);
		if (whereText != null && whereText.trim().length()>0 ){ //only replace if there is text
			sqlstmt.where= " WHERE (" + whereText + ") ";	
		}
	}   
	
	// Keys are ordered by KeySeqComparator before the ORDER BY text is built, so their list order
	// decides sort precedence.
	Collections.sort(keys,new KeySeqComparator());
    
	String orderby="ORDER BY ";
	
	Iterator<AppKey> iter=keys.iterator();
	while (iter.hasNext()){
		AppKey key=iter.next();
		String keyfld="";//set below
		// A key's own SQL expression uses [ ] brackets, which quoteFld2 converts to the dialect's
		// quote characters.
		if (key.getSqlExpr()!=null) {
			keyfld=quoteFld2(key.getSqlExpr());
		} else {
		   AppField appfld=AppField.appFieldFromList(key.getName(), appfields);
		   String calcType= appfld.calcType==null ? "" : appfld.calcType.trim() ;
		   // System and constant calc fields are referenced by bare name without a table prefix,
		   // matching how getFieldConditions treats them.
		   if (calcType.equals("sys") || calcType.equals("cst")){
				keyfld=appfld.name;
		
		   } else {
				keyfld=formatFld(appfld,attr.isCaseSensitive());
		   }
		}

		orderby += keyfld +" "+key.getAscDesc()+",";
	}
	
	// The trailing comma is removed, and orderby is only set when there was at least one key.
	if (orderby.endsWith(",")) orderby=orderby.substring(0,orderby.length()-1);
	if (!keys.isEmpty()) sqlstmt.orderby = orderby;

	// A non-null result from SqlUtil.defaultSort replaces whatever ORDER BY the keys produced.
	CommonConfig config=attr.getConfig();//default sort fields override the key order
	if (config != null){
		String dftFields=config.getDefault_sort_fields();
		String dftSort=SqlUtil.defaultSort(dftFields, appfields,this,caseSensitive);
		if (dftSort != null )
			sqlstmt.orderby=dftSort;
	}

	// The full attribute field list, not the narrowed select list, is stored for later binding.
	sqlstmt.setAppfields(attr.getAppfields());//for bind	 	
	return sqlstmt;
}	//end querySql

/**
 * getJoinType. 
 * 
 * Returns the join type for the given join, or the common join type if no list matches the files.
 * 
 * @param attr
 * @param index
 * @return
 */
private String getJoinType(IPageAttr attr, int index){
	// The per-join list is used only when it has exactly one entry per joined file; otherwise the
	// common join type applies. Example: three files with a two-entry list uses entry index; with
	// a one-entry list it falls back to sqlJoinType.
	if ( attr.sqlJoinTypes()!= null && attr.sqlJoinTypes().length == attr.sqlFiles().size() -1 ) {
		return attr.sqlJoinTypes()[index]; 
	}
	return attr.sqlJoinType();
}

/**
 * Counts rows for a statement: normally the statement's from and where behind SELECT COUNT(*);
 * UNION and JSON extended SQL is instead substituted and wrapped as a derived table.
 */
public String counterSql(SqlStatement sql ){
	String sql0="SELECT COUNT(*) "+sql.fromj()+ " "+sql.wherej();
	String where=sql.wherej();
	
	// The UNION test is case-insensitive through toUpperCase and needs the word surrounded by
	// spaces after position 0.
	if ( sql.extSql != null  && ( 	sql.extSql.toUpperCase().indexOf(" UNION ") > 0 		|| sql.isJsonSQL()	)) {
	// UNION and JSON queries are made a subtable in a select count(*) sql
		String sqls=sql.extSql;
		// For JSON SQL without a separate count text, the already substituted extSqlChg is counted
		// instead of the raw extended SQL.
		if ( sql.isJsonSQL() && sql.extSqlChgCount ==null){
			sqls=sql.extSqlChg;
		}
		Iterator<SqlStatement.SqlVar> iter=sql.extSqlVars.iterator();
		while (iter.hasNext()){
			SqlStatement.SqlVar var=iter.next();
			
			// Order-by variables are skipped here, so no ORDER BY text is placed into the count
			// query.
			if ( var.isOrderby ) continue; // no order by in the count
			if ( where == null || where.trim().length() == 0 )  where="";
			// Variables written with "and " extend an existing condition, so the statement's
			// leading WHERE is turned into AND before substitution; for example "WHERE A=1"
			// becomes "AND A=1".
			int pos= var.var.indexOf("and ");
			String where0=where;
			if (pos < 0) { // top where clause
				// nothing 
			} else {
				where0=where.replaceFirst("WHERE","AND");
			}
			sqls=Utils.varReplace(sqls, var.var, where0);
		}
		
		// A second pass replaces every variable with an empty string, which removes the order-by
		// variables left untouched by the first loop.
		Iterator<SqlStatement.SqlVar> iter1=sql.extSqlVars.iterator();
		while (iter1.hasNext()){
			SqlStatement.SqlVar var=iter1.next();			
			sqls=Utils.varReplace(sqls, var.var, "");
		}

		// The substituted SQL becomes a derived table named alias, so the count works whatever the
		// inner select list is.
		sql0="SELECT COUNT(*) FROM ("+sqls+")alias";	
	}
	return sql0;
}	 

/**
 * Builds a distinct-value list for one field for a dropdown: the field expression is both selected
 * and grouped, with all files always joined.
 */
public SqlStatement querySqlDropdown(IPageAttr attr, AppField appfld){
	SqlStatement sqlstmt = new SqlStatement( dbType());
	
	String qfld="";
	// Field expression precedence is UDF call, then simple calc, then logical expression, then the
	// quoted T-prefixed column.
	if (appfld.udfName != null){
		qfld= appfld.udfFieldFull(); 
		
	} else if (appfld.isSimpleCalc) {
		qfld=calcExpr(appfld,attr.isCaseSensitive());			
	} else if (appfld.logicalString!=null) {
		int dbtype=dbType();
		qfld+=logicalExpr.logicalExpr(appfld.fileNumber, appfld.logicalString,dbtype);
	 } else  {
		qfld+=Txx(appfld.fileNumber)+quoteFld(appfld.name);			
	}
	
	sqlstmt.select="SELECT "+qfld ;

	List sqlFiles = attr.sqlFiles();							 
	String t0xTable=""+ sqlFiles.get( 0);
	String from=" FROM "+quoteFile(t0xTable)+" ";
   
	for (int i=1; i < sqlFiles.size(); i++) { //always a join for dropdown
		String qtable=""+sqlFiles.get(i); 
		qtable=quoteFile(qtable);
		// insertDBOInTable returns the table unchanged in this class.
		qtable=insertDBOInTable(qtable);
		
		String rawOnStr=attr.sqlJoins()[i-1].trim();
		
		from += attr.sqlJoinType()+" "+qtable
		        +" ON "
		        + quoteOnClause(rawOnStr,appfld.appFields);
	}

	sqlstmt.from="   "+from;
	
    //sort by dropdown sort rule
	String aord=( appfld.userDef.equals("A"))? "ASC" : "DESC";
	if ( appfld.userDef.equals("B")) aord="ASC";
	
	sqlstmt.groupby="GROUP BY "+qfld ;
	sqlstmt.orderby = "ORDER BY "+qfld+" "+aord  ;
	
	return sqlstmt;
}

/**
 * changeForUrl Called when a link is clicked; the key values are on the URL line.
 */
public void changeForUrl(List<AppField> appfields, SqlStatement sqlstmt, boolean caseSensitive,int slnk){
	
	// Posted field values are applied first through changeForPost, which rebuilds where from
	// whereOrig; the link's key values from the URL are then added. slnk 1 matches keys exactly
	// (EQ), any other value positions from them (GE).
	changeForPost(appfields,sqlstmt,null,caseSensitive);
	// Rows are gathered into a fixed 99-row array and later copied into an exact-size array,
	// because getFieldConditions treats every row of the array it receives as a condition.
	String[][] sqlwhere=new String[99][4];
	int whereSize=0;
	String opr=(slnk==1)? "EQ" : "GE" ;
	
	for (int i=0; i < appfields.size(); i++){
		AppField fld=appfields.get(i);
		// Constant, logical and constant-calc fields and fields without a value are skipped, so a
		// URL never sets a condition to blank.
		if (fld.desc.indexOf("*CONST") >= 0  )
				continue;
		if (fld.desc.indexOf("*LOGIC") >= 0  ) continue;
		if (fld.isConstCalc()) continue;
		if (fld.value == null || fld.value.trim().length() == 0 )
			continue; //do not set to blank via url
		
		sqlwhere[whereSize][0]=Txx(fld.fileNumber)+ fld.name;
		sqlwhere[whereSize][1]=opr;
		// Fields with a convertClass or locale keep their raw value so their own conversion later
		// sees the original format.
		sqlwhere[whereSize][2]=Utils.cleanInput(fld.value,fld.isAlpha());
		if (fld.convertClass!=null || fld.useLocale()) {
			sqlwhere[whereSize][2]=fld.value;
		}
		sqlwhere[whereSize][3]="AND";	
		whereSize++;
	}
	if (whereSize==0) return;

	String[][] sqlwhere2=new String[whereSize][4];
	for (int i=0; i< sqlwhere2.length; i++ ) sqlwhere2[i]=sqlwhere[i];
	
	ParseSqlPstmt  psql= new ParseSqlPstmt();//the ParseSql mgr for query gets created here
	sqlstmt.addParseSql(psql);

	SqlGroupStru  sqlgu= getFieldConditions(sqlwhere2,appfields,caseSensitive,psql);
	String[] sqlw=sqlgu.getResults();
	String whereText = getWhere(sqlw);
	
	String postWhere="";
	// Only the first WHERE in the posted where is turned into AND, so it can follow the URL
	// conditions.
	if (sqlstmt.where!=null && sqlstmt.where.trim().length() > 0) postWhere=sqlstmt.where.replaceFirst("WHERE","AND");
	if (sqlstmt.whereOrig !=null && sqlstmt.whereOrig.trim().length()>0) {
		if (whereText!=null&&whereText.trim().length() > 0) {
			sqlstmt.where=sqlstmt.whereOrig +" AND (" +whereText +") "+postWhere;
		} else {
			sqlstmt.where=sqlstmt.whereOrig +" "+postWhere;
		}
	} else {
		sqlstmt.where=sqlstmt.whereOrig +" WHERE (" +whereText +") "+postWhere;	
	}
	
	// For an exact-match link, the combined where becomes the new whereOrig, so later posts build
	// on the link's conditions.
	if (slnk==1) sqlstmt.whereOrig= sqlstmt.where; 
	setWhereForExtSql(sqlstmt,whereText);	
	return ;
}

/**
 * Sets the statement's ORDER BY from comma-separated field names and sort codes, where "0" means
 * DESC and anything else ASC, marks it as stored, passes it to the extended SQL, and returns the
 * chosen directions joined by commas.
 */
public String changeOrderby(List<AppField> appfields, SqlStatement stmt, String curSortname,String lastFldname,String lastSort){
	if (curSortname==null || curSortname.trim().length()==0) return "";
	
	String orderby=" ORDER BY ";
	String orderFld="";
	String sortTexts="";

	String[] names=curSortname.split(",");
	String[] orders=lastSort.split(",");
	
	// Missing sort codes copy the last one given; for example names "A,B,C" with lastSort "0" give
	// orders 0,0,0 and so DESC,DESC,DESC.
	if (orders.length<names.length) { // fill missing sort orders with the last one
		String[] orders2=new String[names.length];
		for (int i=0;i<orders.length;i++){
			orders2[i]=orders[i];
		}
		for (int i=orders.length;i<orders2.length;i++){
			orders2[i]=orders[orders.length-1];
		}
		orders=orders2;
	}
	for (int i=0;i<names.length;i++){
		String name=names[i].trim();
		
		orderFld=orderField(appfields,name);
		String sort=orders[i].trim();
		String sortText=(sort.equals("0"))? "DESC":"ASC";
		sortTexts+= sortText+",";
		orderby +=orderFld+" "+sortText+",";
	}
	orderby=StringUtils.stripEnd(orderby,",");
	stmt.orderby= orderby;
	stmt.storedForOrderby= true;
	setOrderForExtSql(stmt,orderby); 
	sortTexts=StringUtils.stripEnd(sortTexts,",");
	return sortTexts;
}

/**
 * Returns the SQL expression to sort by for a field name; for a name not in the list the error
 * text itself is returned and ends up in the ORDER BY.
 */
public String orderField(List<AppField> appfields, String curSortname){
      
	AppField fld=AppField.appFieldFromList(curSortname, appfields);
	if (fld==null) {
		return "[Error: Column Not in This App]";	
	}
	
	// An aliased field is sorted by its real column name rather than the alias.
	if (fld.getAlias()!=null) {
		curSortname=fld.name ;	
	}		
	String orderFld=Txx(fld.fileNumber)+quoteFld(curSortname);
	if(fld.udfName!=null){
		orderFld=fld.udfFieldFull();
		
	}else if (fld.isSimpleCalc) {
		// Calc expressions are built case-sensitively here, the same way querySql selects them.
		orderFld=calcExpr(fld,false);//c.f. querySql		
	} else if (fld.logicalString!=null) {
		int dbtype=dbType();
		orderFld=logicalExpr.logicalExpr(fld.fileNumber, fld.logicalString,dbtype );		
	 } 				
	return orderFld;
}
			


/**
 * changeForAjax. handle the WHERE condition passed from Ajax post.
 *
 * @param appfields  from SelectManager
 * @param sql  SqlStatement merged with all post data
 * @param ajaxObj for ajax , first element is field name,second is the value being validated for that field
 */
public void changeForAjax(List<AppField> appfields, SqlStatement sql,
		String[] ajaxObj,boolean caseSensitive) {

	// ajaxObj holds the field name at index 0 and the value typed so far at index 1.
	String ajaxFld=ajaxObj[0];
	String ajaxFieldVal=ajaxObj[1];
	
	// The ajax field is excluded from the posted conditions, so its value is matched with the LIKE
	// condition built below instead of the posted relation.
	changeForPost(appfields,sql,ajaxFld,caseSensitive);
	
	AppField appfield=AppField.appFieldFromList(ajaxFld, appfields);
	ajaxFieldVal=Utils.cleanInput(ajaxFieldVal,appfield.datatype);
	
	String Txx=Txx(appfield.fileNumber);

	String alias=appfield.getAlias();
	// An aliased field is addressed by its real column name before quoting.
	if(alias!=null && alias.trim().length() > 0){
		ajaxFld= appfield.name;
	}	
	ajaxFld=leftChar()+ajaxFld+rightChar();
	ajaxFld=Txx+ajaxFld;
	    
	if(appfield.udfName!=null ){
		ajaxFld=appfield.udfFieldFull();
		
	}else if (appfield.isSimpleCalc) {
		ajaxFld=calcExpr(appfield,caseSensitive);			
	} else if (appfield.logicalString!=null) {
		int dbtype=dbType();
		
		ajaxFld=logicalExpr.logicalExpr(appfield.fileNumber, appfield.logicalString,dbtype );
				
	}

	sql.select= "SELECT "+ ajaxFld ;

	// where must be non-null here; an empty where gets WHERE and a non-empty one gets AND.
	String andwhere=(sql.where.trim().length() > 0)?" AND ":" WHERE ";
	
	String[] up=ups(appfield.decimal, caseSensitive);
	
	String ajaxVal=ajaxFieldVal.trim();
	// For a list relation only the text before the first space is searched.
	if (appfield.rls_!=null && appfield.rls_.equals("LS")){
		int pos=ajaxVal.indexOf(' ');
		if (pos >0) ajaxVal=ajaxVal.substring(0,pos);
	}
	
	String forCT="";

	// A contains relation adds a leading % so the value may appear anywhere; other relations match
	// as a prefix.
	if (appfield.rls_!=null && appfield.rls_.equals("CT"))
		forCT="%";
	
	
	String ajaxFldw=ajaxFld;
	
	// A non-blank decimal marks a numeric field, which some dialects must turn into character data
	// before LIKE can be applied.
	if (dbType()==Platform.POSTGRESQL ){
		if (appfield.decimal !=null && appfield.decimal.trim().length() > 0)
			ajaxFldw="'' || "+ ajaxFldw;//to convert number to string for LIKE

	} else if (dbType()==Platform.PROGRESS ){
		if (appfield.decimal !=null && appfield.decimal.trim().length() > 0  )
			ajaxFldw="CAST ("+ ajaxFldw+" AS CHAR("+appfield.length+"))"; 
		
	} else if (dbType()==Platform.ADVANTAGE ) { 
		if (appfield.decimal !=null && appfield.decimal.trim().length() > 0   )
			ajaxFldw="CAST ("+ ajaxFldw+" AS SQL_CHAR("+appfield.length+"))";
	}
	
	
	String where=up[0]+ajaxFldw+up[1]+" LIKE "+up[0]+"'";
	String where1="";
	String ajaxVal1=ajaxVal;
    String desc=appfield.desc;
    

	// Right-justified fields are padded with leading blanks, so the value is searched after a
	// blank with a leading %, with an OR on a plain prefix match. Example: value 12 case-sensitive
	// gives F LIKE '% 12%' OR F LIKE '12%'.
	if ( (desc !=null && desc.toLowerCase().indexOf("*rightjust") >= 0)
                   ) {
       //fill in the left blanks for like search on right justified fields
	   ajaxVal1= " "+ajaxVal;
	   forCT="%";

	   where1=" OR "+where+StringUtils.replace(ajaxVal,"\'","\'\'")+"%'"+up[1];
	}
	
  	// Single quotes are doubled only after the OR alternative was built, since that alternative
  	// doubles its own copy.
  	ajaxVal1=StringUtils.replace(ajaxVal1,"\'","\'\'");
 
  	
  	String cond="";
	String rls=appfield.rls_;
	// The value is split on spaces; CA joins the LIKE tests with AND, CO with OR, and the
	// connective is set after the first test so none leads.
	if (rls != null && (rls.equals("CA") || rls.equals("CO") )) {//CONTAINS ALL, CONTAINS ONLY
		String where2="";
		String andor="";
		String fld2=up[0]+ajaxFld+up[1];
		String[] vals=ajaxFieldVal.split(" ");
		for (String val : vals) {
			where2+=andor+ fld2+ " LIKE "+up[0]+"'%"+StringUtils.replace(val,"\'","\'\'")+"%'"+up[1];
			andor=(rls.equals("CA")) ? " AND " : " OR ";
		}
		cond=where2;
		sql.where+= (andwhere+ "("+where2+")");
		
	} else if (rls!=null && rls.equals("EE")){
		String quote="";
		if (appfield.isAlpha() ) 	quote="'";
		
		cond=  up[0]+ajaxFld+up[1]  +"="+up[0]+quote+ajaxVal1+quote+up[1];
		sql.where+= (andwhere+ up[0]+ajaxFld+up[1]  +"="+up[0]+quote+ajaxVal1+quote+up[1]);
	} else {
		cond=where+forCT+ajaxVal1+"%'"+up[1]+where1;
		sql.where+= (andwhere+where+forCT+ajaxVal1+"%'"+up[1]+where1);
	}
	
	// The parse-sql manager is told the field and condition of the ajax search.
	ParseSql psql=sql.getParseSql();
	if (psql != null){
		psql.setForAjax(ajaxFld,cond);		
	}

	// Grouping and ordering by the searched field return its distinct matching values in sorted
	// order.
	sql.groupby=" GROUP BY "+ajaxFld;
	sql.orderby=" ORDER BY "+ajaxFld;

}

   /**
     * changeForPost sets the posted where condition only.
     * The where is built from the field values and combined with the original where;
     * for extended SQL the conditions are substituted via setWhereForExtSql.
     */
	public void changeForPost(List<AppField> appfields, SqlStatement sqlstmt, String ajaxFld,boolean caseSensitive){
	
	// hasInput is set before looking at values and reset below when no field supplied one.
	sqlstmt.hasInput=true;
	String[][] sqlwhere=new String[99][4];
	int whereSize=0;
	
	for (int i=0; i < appfields.size(); i++ ){
			AppField fld=appfields.get(i);
			// The statement's locale is copied onto every field before the values are formatted.
			if (sqlstmt.localeStr != null){
				fld.localeStr=sqlstmt.localeStr;
				fld.localeMsg=sqlstmt.localeMsg;
			}
			
			if (ajaxFld!=null && ajaxFld.equals(fld.name)) continue;//skip the ajax field, it is set by the caller
			
			// UDF fields are compared through their full UDF call instead of the table-qualified
			// column.
			String qfldname=Txx(fld.fileNumber)+fld.name;
			if (fld.udfName!=null) {
				qfldname= fld.udfFieldFull();
			}//end udf
			 //see also getFieldConditions , keep in synch
			if (fld.val_ != null && fld.val_.trim().length() > 0 ){
				    	String val_=fldVal_( fld);
				    	// By operator precedence this reads convertClass, or locale without a
				    	// custom pattern; those fields keep the raw value instead of the
				    	// fixFomatting result.
				    	if (fld.convertClass!=null|| fld.useLocale() && !fld.useCustPattern() ) {
				    		val_=fld.val_;
				    	}
				    	if (val_.equals("?")) {// a literal ? entered by the user
			    			 val_=encodedQmark;
			    		}
				    	
					sqlwhere[whereSize][0]=qfldname;
					sqlwhere[whereSize][1]=fld.rls_;
					// Only trailing blanks are removed, so leading blanks in the value survive.
					sqlwhere[whereSize][2]=rightTrim(val_);
					
					sqlwhere[whereSize][3]="AND";
					whereSize++;
			} else  if (fld.rls_ != null &&  (fld.rls_.equals("IN") || fld.rls_.equals("NN")) ) {// null checks need no value
				
				sqlwhere[whereSize][0]=qfldname;
				sqlwhere[whereSize][1]=fld.rls_; 
				sqlwhere[whereSize][2]="*NULL";
				sqlwhere[whereSize][3]="AND";		
				whereSize++;	
				
			}

			
	}
	
	// With no values, the statement returns to its original where, the posted parse data is
	// cleared and the extended SQL variables are emptied.
	if (whereSize==0) {
		sqlstmt.hasInput=false;
		sqlstmt.where=sqlstmt.whereOrig; //to discard previous posted data
		if ( sqlstmt.getParseSql() != null) {
			sqlstmt.getParseSql().setParseSqlPost(null);
		}

		setWhereForExtSql(sqlstmt,"");
		return ;
		
	}

	String[][] sqlwhere2=new String[whereSize][4];
	for (int i=0; i< sqlwhere2.length; i++ ) sqlwhere2[i]=sqlwhere[i];
	ParseSqlPstmt  psql= new ParseSqlPstmt();//the ParseSql mgr for query gets created here
	// Marks this parse-sql manager as coming from posted data.
	psql.setPostData(true);
	sqlstmt.addParseSql(psql);
	
	SqlGroupStru  sqlgu= getFieldConditions(sqlwhere2,appfields,caseSensitive,psql);
	String[] sqlw=sqlgu.getResults();
	
	
	String whereText = getWhere(sqlw);
	String sqlwpost =whereText;//w/o WHERE

	
	String origWhere= sqlstmt.whereOrig;
	if (origWhere != null && origWhere.trim().length()>0){
		// The original condition is wrapped in parentheses so an OR inside it does not bind with
		// the posted AND; for example "WHERE A=1 OR B=2" becomes "WHERE (A=1 OR B=2) AND (C=3) ".
		if (origWhere.startsWith("WHERE ")) {
			String ww0=origWhere.substring(6);
			origWhere="WHERE (" +ww0 +")" ;
		}
		sqlstmt.where = origWhere + " AND (" + sqlwpost + ") ";
	}else {
		sqlstmt.where=sqlstmt.whereOrig+ " WHERE (" + sqlwpost + ") "  ;
	}
	
	setWhereForExtSql(sqlstmt,whereText);
	
	return ;
}//end changeForPost; 

/**
 * Non-alpha values pass through Utils.fixFomatting; alpha values are returned untouched.
 */
String fldVal_(AppField fld){
	
	String val_=fld.val_;
	if ( ! fld.isAlpha() ) val_=Utils.fixFomatting(val_);
	return val_;
}


   /**
	* setWhereForExtSql substitutes the where condition into the extended SQL variables.
	*/
    public void setWhereForExtSql(SqlStatement stmt,String where){
		// Substitutes the where condition into the non-order variables of the extended SQL,
		// rebuilding extSqlChg from extSql on each call. With bind variables the parse-sql text,
		// with system calc values set in, is used instead of the given where.
		if (stmt.extSql==null) return;
		String sqlp="";
	   	Object[] vals=null;
    	ParseSql ps=stmt.getParseSql();
    	String wherep="";
    	if (ps != null && stmt.isUseBindVariables()) {
    		wherep=ps.sqlstr();
    		
    		if (wherep!=null) {
    			if ( stmt.getAppfields()!=null) {
    				wherep=CalcSystemValue.setCalcInSql(stmt.getAppfields(),wherep,"");
    			}
    			where = (wherep.trim().length()==0)?" ":" "+wherep ;
    		}
    	} 
    		
    	// Starting again from extSql means earlier substitutions are not repeated or stacked.
    	stmt.extSqlChg=stmt.extSql;
    	// ${user} is replaced with the visitor's login user and ${sessionid} with the session id,
    	// both taken from the statement's visitor.
    	if ( stmt.extSqlChg.indexOf("${user}") > 0) stmt.extSqlChg = StringUtils.replace(stmt.extSqlChg,"${user}", stmt.getVisitor().getLoginUser()); //${user}= login id
    	if ( stmt.extSqlChg.indexOf("${sessionid}") > 0 )  stmt.extSqlChg = StringUtils.replace(stmt.extSqlChg,"${sessionid}", stmt.getVisitor().getSessionID());

    	for(SqlStatement.SqlVar var:stmt.extSqlVars){
    		if ( var.isOrderby ) continue;
    		String addOn="";
    		// Variables flagged isWhere receive a full WHERE clause; others receive AND so they
    		// extend a condition already in the extended SQL.
    		if ( var.isWhere ) {
    			addOn=" WHERE " +where;
    		} else {
    			addOn=" AND " +where;
    		}
    		if ( where != null && where.trim().length() != 0  ) {
    			// A blank condition leaves the variable replaced by nothing; a non-blank one is
    			// also recorded as the statement's select where.
    			stmt.setSelectWhere(where);
    		}
    		else addOn="";//no condition, clear the add on
    		stmt.extSqlChg=Utils.varReplace(stmt.extSqlChg, var.var, addOn);
    	}
    	return ;
    	
    }//end setWhereForExtSql
    
    /**
     * Applies request substitutions to extSqlChg, so it must follow setWhereForExtSql, which
     * rebuilds extSqlChg from extSql.
     */
    public void setWhereForExtSqlWithSubs(SqlStatement stmt, List<AppField> appfields, HttpServletRequest req){
		if (stmt.extSql==null) return;
		String sql=stmt.extSqlChg;
		sql=replaceSQLSubstitutions(req, sql, stmt, appfields);
		stmt.extSqlChg=sql;
    }
    
    /**
     * setOrderForExtSql substitutes the order by into the extended SQL variables.
     */
    public void setOrderForExtSql(SqlStatement stmt, String orderby){
		// For each order-by variable, extSqlChgCount keeps the text without the ORDER BY for the
		// counter query, and extSqlChg receives the ORDER BY.
		if (stmt.extSql==null) return;

		for(SqlStatement.SqlVar var:stmt.extSqlVars){	
			if ( ! var.isOrderby ) continue;      
			stmt.extSqlChgCount= Utils.varReplace(stmt.extSqlChg, var.var, ""); // the counter sql
			stmt.extSqlChg=Utils.varReplace(stmt.extSqlChg, var.var, orderby);
		}	
	}
	
	
   /**
    * Precedence is UDF call, then simple calc (which also caches calcCaseExpr), then logical
    * expression, then the quoted column with its T prefix.
    */
   public String formatFld(AppField appfld,boolean caseSensitive)  {
	   String fld="";
    	if (appfld.udfName != null){
    		return      appfld.udfFieldFull();
    		
		}
		if (appfld.isSimpleCalc) {
			fld=calcExpr(appfld,caseSensitive);			
		} else if (appfld.logicalString!=null) {
			int dbtype=dbType();
			fld=logicalExpr.logicalExpr(appfld.fileNumber, appfld.logicalString,dbtype);
		} else  {
			fld=Txx(appfld.fileNumber)+quoteFld(appfld.name);
		}
		return fld;	
   }
   
   /**
    * formatFld runs first because calcExpr inside it sets calcCaseExpr, which this method then
    * re-reads for simple calcs, replacing UDF names and quoting fields.
    */
   public String formatFld2(AppField appfld, List<AppField> appfields,boolean caseSensitive)  {
	   String fld="";
	   fld=formatFld(appfld,caseSensitive);
	   if (!appfld.isSimpleCalc)  return fld;
	   
	   fld=replaceUdf(appfld.calcCaseExpr,  appfields);
	   fld= appfld.quoteFieldsInString(fld,dbType());	   
	   return fld;	
  }
   

   
   /**
    * For each UDF field whose name appears in the expression, T01. to T19. qualified references
    * are replaced by the UDF call, using the unquoted form if present and otherwise the quoted
    * form; for example T02.AMT becomes AMT's full UDF call.
    */
   public String replaceUdf(String expr,  List<AppField> appfields){
	   String  fld=expr;
	   if (fld==null) return fld;
	   List<AppField> udfs= AppField.udfFields(appfields);
	   int n=udfs.size();
		for (int i=0;i<n;i++){
		   AppField afld=udfs.get(i); 
		   if (expr.indexOf(afld.name) >= 0){
			    String udf=afld.udfFieldFull();
				String replace1="";				
				String replace2="";//backup replace if the name is quoted
				for (int j=1;j<20;j++){
					// Table numbers below 10 get a leading zero, so j=3 gives T03.
					String dd=(j>9)?""+j:"0"+j;
					replace1="T"+dd+"."+afld.name;
					replace2="T"+dd+"."+quoteFld(afld.name);
					if (fld.indexOf(replace1) >= 0) {
						fld= StringUtils.replace(fld, replace1, udf);
					} else {
						fld= StringUtils.replace(fld, replace2, udf);
					}
				}
		   }//end if
		}//end for 
		return fld;
   }

	/**
	 * getWhere joins the conditions and removes a trailing AND/OR.
	 */
	public String getWhere(String[] sqlw){
		String result1="";
		for (int i = 0; i < sqlw.length; i++ ){
			if (sqlw[i] != null && sqlw[i].length() > 0 ) 
				result1 += sqlw[i].trim() + " ";
		}
		result1 = result1.trim();
		if (result1.endsWith("AND"))
			result1 = result1.substring(0,result1.length()-4);
		if (result1.endsWith("OR"))
			result1 = result1.substring(0,result1.length()-3);		

		return result1;
	}
	
	/**
	 * getWhereGrp The conditions within groups are handled here.
	 */
	public String getWhereGrp(SqlGroupStru sqlgu){
		// Empty results become " OR" when original groups exist, and when the concatenated results
		// are empty the method returns null, which callers check before adding a WHERE.
		String[] sqlw= sqlgu.getResults();
		SqlGroup[] sqlGroup_o= sqlgu.getSqlGroup_o();

		String str ="";
		for(int i=0;i<sqlw.length;i++){ 
			str += sqlw[i];
			if (sqlw[i] !=null && sqlw[i].equals("") && sqlGroup_o != null ) {
				sqlw[i] = " OR"; 
			}
		}
	    if (str.equals("")) return null ;
	    
	    SqlGroup[] sqlGroup= sqlgu.getSqlGroup();
	    return getWhereGrp(sqlw,sqlGroup,sqlGroup_o);
	}
	
	
	/**
	 * getWhereGrp method to handle groups of conditions,
	 * @input 2 arrays for group and its conditions
	 * @return a parenthesis inclosed string condition clause
	 */
	public static String getWhereGrp(String[] sqlw,SqlGroup[] sqlGroup,SqlGroup[] sqlGroup_o ){
	
		// Builds the condition text from grouped results, applying left and right brackets per
		// entry, inserting neutral 1=1 or 1=2 for empty entries, then removing placeholder-only
		// groups and leading or trailing connectives.
		String result1="";
		
		// sqlGroup_o is original length, use nulls to get false groups out of array used in loop below		
		if (sqlGroup_o != null && sqlGroup_o.length > sqlGroup.length ){
			int cnt = 0;
			String[] sqlww=new String[sqlGroup_o.length];
			SqlGroup[] sqlGroupw = new SqlGroup[sqlGroup_o.length];			
			for (int i=0;i < sqlGroup_o.length ;i++ ){

				if (sqlGroup_o[i]==null) {
					 sqlww[i]=sqlw[cnt];
					 sqlGroupw[i]=sqlGroup[cnt];
					 cnt++;
				 }else {
					 sqlww[i] =sqlGroup_o[i].getSql();
					 sqlGroupw[i]=sqlGroup_o[i];
				 }
			}
			sqlw=sqlww;
			sqlGroup = sqlGroupw ;
			cnt++;
		}
		
		
		for (int i=0; i <sqlw.length; i++){
			
				SqlGroup sqlg = sqlGroup[i];

			if (sqlw[i] != null && sqlw[i].length() > 0){
				String left="";
				String right="";
				if (sqlg !=null)  {
					 left=sqlg.getLeftBracket().trim();
					 right=sqlg.getRightBracket().trim();
				}
				
				String sql=sqlw[i].trim();
			
				// The right bracket goes before the trailing connective so it closes the group
				// first; for example left "(", "A=1 AND", right ")" give "(A=1) AND".
				if (sql.endsWith(" AND")) {           
					int pos=sql.lastIndexOf(" AND");
					sql=sql.substring(0,pos);
					sql += right+" AND";                      
				} else if (sql.endsWith(" OR")) {
					sql=StringUtils.stripEnd(sql," OR");
					sql += right+" OR";
				} else if (sql.length() < 5 ){ //condition is null replaced by 1=1 for and, and 1=2 for or
					if( result1.endsWith(" AND ") ) {
						if( left.equals("(") && sql.equals("OR")  ){
							sql="1=2"+right+" "+sql;
						}else{
							sql="1=1"+right+" "+sql;
						}
					} else if ( sql.equals("AND") &&  result1.endsWith(" OR ") ) {
						if( right.equals(")") && left.equals("") ){
							sql="1=2"+right+" "+sql;	
						}else if( right.equals("")&& left.equals("") ){
							sql="1=2"+right+" "+sql;
						}else{
							sql="1=1"+right+" "+sql;
						}
						
					} else if ( result1.endsWith(" OR ") ){
						sql="1=2"+right+" "+sql;
					} else if ( sql.startsWith("AND") ){
						sql="1=1"+right+" "+sql;
					} else if ( sql.endsWith("OR") ){
						sql="1=2"+right+" "+sql;
					}
				} 
				String lsql=left+sql;
				// A group opening with "(1=2 AND" reduces to "(" since its placeholder adds
				// nothing.
				lsql=lsql.equals("(1=2 AND")?"(":lsql;
				result1 += lsql + " ";
			}
		}
		result1 = result1.trim();
	
		// Whole groups made only of placeholders joined by OR are removed outright.
		result1 = StringUtils.replace(result1, "(1=2 OR 1=2) OR ", " ");
		result1 = StringUtils.replace(result1, "(1=1 AND 1=1) OR ", " ");		
			
		// remove groups that hold only 1=1 / 1=2 placeholders
		String regx="(AND |OR )?\\(((1|2)=(1|2) (AND|OR) )*(1|2)=(1|2)\\) ";		
		Pattern pattern=Pattern.compile(regx);
		Matcher matcher=pattern.matcher(result1);
		while(matcher.find()){
			String val0=matcher.group();
			result1=StringUtils.replace(result1,val0,"");
		}		
		result1= Utils.replaceRepeatOrAnd(result1);
		
		result1= StringUtils.stripStart(result1, "OR ");
		result1= StringUtils.stripStart(result1,  "AND ");
		
		// As in getWhere, a trailing AND or OR is removed together with its space.
		if (result1.endsWith("AND")) result1 = result1.substring(0,result1.length()-4);
		if (result1.endsWith("OR")) result1 = result1.substring(0,result1.length()-3);

		return result1; 		
	}
 

	/**
	 * conditionsForRcdLvlSec forms a condition string from the record level security rows.
	 * @param secRows rows of relation and value
	 * @param dataType data type of the secured column
	 */

	public String conditionsForRcdLvlSec(List<String[]> secRows,int dataType, boolean caseSensitive){

	 
		// Each security row holds a relation at index 0 and a value at index 1, and becomes a
		// condition on the SEC_COL placeholder; all rows are joined with OR.
		String[][] sqlWhere=new String[9999][4];
		int whereSize=0;

		for (int i = 0; i <  secRows.size(); i++) {
			String[]   row = secRows.get(i);
			
			sqlWhere[whereSize][0] = SEC_COL ;
			
			sqlWhere[whereSize][1] = row[0];
			sqlWhere[whereSize][2] = row[1];
			sqlWhere[whereSize][3] = "OR" ;

			whereSize ++;
		}
		boolean criteriaByField = false;
		String[] result = new String[whereSize];
		for (int i = 0; i < whereSize ; i++){
			String delimit = " ";
			String rls= sqlWhere[i][1].toUpperCase();
			
			// Dispatch mirrors resulti but has no CA or CO branch and no value or date conversion.
			if	(rls.equals("OB")) {
				result[i] = "" ;
			} else if (rls.equals("RG") || rls.equals("NR") ) {
				result[i] = getRangeString(sqlWhere[i][0],rls,sqlWhere[i][2], dataType, caseSensitive,criteriaByField,delimit);
			} else if (rls.equals("LS") || rls.equals("NS") ) {
				result[i] = getListString(sqlWhere[i][0],rls,sqlWhere[i][2], dataType, caseSensitive,criteriaByField,delimit);
			} else if (rls.equals("SW") || rls.equals("NW") || rls.equals("CT") || rls.equals("NC") || rls.equals("MS")) {
				result[i] = getMaskString(sqlWhere[i][0],rls,sqlWhere[i][2], dataType, caseSensitive,criteriaByField);
			} else {
				result[i] = getRelationString(sqlWhere[i][0],rls,sqlWhere[i][2], dataType, caseSensitive,criteriaByField,null);
			}

		} // end for
		// OR is appended to every non-empty result except the last, and getWhere strips any
		// connective left at the end.
		for (int i = 0; i < whereSize-1 ; i ++ )
			if (result[i].length() > 0) result[i] += " " + sqlWhere[i][3] ;
		return getWhere(result);
	
   }//end conditionsForRcdLvlSec
	

	/** 
	 * changeForRcdLvlSec1 adds the record level security condition to the where clause.
	 */
	public void changeForRcdLvlSec1(List<AppField> appfields, SqlStatement sql,String secCol,String condition,boolean caseSensitive){
		// The pattern matches the placeholder preceded by a double quote; the replacement keeps
		// the placeholder's closing quote, so with a double-quote leftChar "_SEC_COL_" becomes
		// T01."COL". Since replaceAll is used, the replacement text is read as a regex
		// replacement.
		AppField appfield = AppField.appFieldFromList(secCol,appfields);
	
		String Txx=Txx(appfield.fileNumber);
		String fldname=Txx+ leftChar()+secCol;
				
		String cond = condition.replaceAll("\"_SEC_COL_", fldname);		

		String andwhere= (sql.where.trim().length() > 0 ) ? " AND " : " WHERE " ;
		if (cond != null && cond.trim().length() > 0 ) {
				sql.where += (andwhere+ cond ); //c.f. changeForPost
		}
	 return ;
}	

	/** 
	 * changeForSecureBy adds the 'Secure By' condition for the given id.
	 */
	public void changeForSecureBy(AppField appfield, SqlStatement sql,String id,boolean caseSensitive){
		// A blank id leaves the statement unchanged.
		if (id==null || id.trim().length()==0) return;
		
		String fldname=formatFld(appfield,caseSensitive);
		// For alpha fields that are not case-sensitive, both the column and the id are uppercased.
		String cond=fldname+"='"+id+"'"; 
		if (!caseSensitive && appfield.isAlpha()) {
			cond="UPPER("+fldname+")=UPPER('"+id+"')";
		}
		String andwhere= (sql.where.trim().length() > 0 ) ? " AND " : " WHERE " ;
		sql.where += (andwhere+ cond ); 
	
		// Single-entry arrays let ParseSqlPstmt see one condition tied to this field, flagged as
		// record level security.
		String[] sqlw=new String[1];//for psql.ParseSqlPstmt.setData
		SqlGroup[] sqlGroup=new SqlGroup[1];
		sqlGroup[0]=null;
		sqlw[0]=cond;
		
		ParseSqlPstmt psql= new ParseSqlPstmt();
		List<AppField> values=new ArrayList<AppField>();
		values.add(appfield);
		psql.setData(values,sqlw,sqlGroup); 		
		psql.setRcdLvlSec(true);
		sql.addParseSql(psql);
		return ;
}	


	/**
	 * dbObj does nothing in this base class
	 */
	String dbObj(){
		// The prefix placed before table names by quoteFile and carried in DbSpecifics; it is
		// empty in this class.
		return "";
	}
	
	/**
	 * getFieldConditions builds the condition for each where row.
	 * Rows hold field, relation, value, and/or, and optionally delimiter, left and right bracket and compare.
	 */
	public SqlGroupStru getFieldConditions(String[][] sqlWhere, List<AppField> appfields, boolean caseSensitive, ParseSqlPstmt psql){
		// No rows gives null, and callers test for null before using the result.
		if (sqlWhere == null || sqlWhere.length == 0) return null;
		
		int count=sqlWhere.length;
		String tempFld="tempField";
		SqlGroup[] sqlGroup=new SqlGroup[count];
		String[] result=new String[count];
		List<AppField> fields=new ArrayList<AppField>();
		
		for (int i=0; i < count; i++){
			// The field name is the text after the first dot, unless the name contains a
			// parenthesis after its first character, in which case the whole text is looked up;
			// for example T01.CUST gives CUST.
			String fname=sqlWhere[i][0];
			int pos=fname.indexOf('.');
			pos=(pos >= 0) ? pos : -1;
			String fldname=fname.substring(pos+1);
			if (fname.indexOf('(') > 0) fldname=fname;
			AppField appfield=AppField.appFieldFromList(fldname, appfields);
			int numCells=sqlWhere[i].length;
			boolean criteriaByField=false;
			String val=sqlWhere[i][2];
			// A "?" value marks a bind variable: the result is empty, but the field is still added
			// so the field list stays aligned with the result indexes.
			if (val != null && val.trim().equals("?")) {//bind marker, no condition
				result[i]="";
				if (numCells >= 7) sqlGroup[i]=null;
				fields.add(appfield);
				continue;
			}
			if (val != null && val.equals(encodedQmark)) {
				val="?";
				sqlWhere[i][2]=val;
			}
			int dataType=appfield.datatype;
			// For UDF fields, the row's field column is replaced by the UDF call so the relation
			// builders compare against it.
			if (appfield.udfName != null) {
				sqlWhere[i][0]=appfield.udfFieldFull();
			}
			String logicalExp=null;
			if (appfield.logicalString != null) {
				int dbtype=dbType();
				logicalExp=logicalExpr.logicalExpr(appfield.fileNumber, appfield.logicalString, dbtype);
			}
			String criteriaValue=sqlWhere[i][2].trim();
			// Numeric values outside list, range and starts-with relations are normalised by
			// getNumericString unless restoreVariable changes them, meaning they hold a variable;
			// convertClass and locale fields keep their raw text.
			if (dataType == MrcDataTypes.NUMERIC) {
				String rls=sqlWhere[i][1].toUpperCase();
				if (!rls.equals("LS") && !rls.equals("NS") && !rls.equals("RG") && !rls.equals("NR") && !rls.equals("SW")) {
					String val0="";
					String criteriaValue2=Utils.restoreVariable(criteriaValue, leftChar(), rightChar());
					if (criteriaValue2.equals(criteriaValue)) {
						val0=Utils.getNumericString(criteriaValue, appfield.decimalLength, "");
						sqlWhere[i][2]=val0;
					}
					if (appfield.convertClass != null || appfield.useLocale()) {
						sqlWhere[i][2]=criteriaValue;
					}
				}
			}
			// A value such as "&QTY2" compares against another field: the value becomes that
			// field's quoted, table-qualified name (or bare name, UDF call or calc expression) and
			// criteriaByField stops it being quoted as a literal.
			if (criteriaValue.length() > 1 && criteriaValue.charAt(0) == '&') {//compare against another field
				AppField searchFld=AppField.appFieldFromList(criteriaValue.substring(1), appfields);
				if (searchFld != null) {
					criteriaByField=true;
					String fld=Txx(searchFld.fileNumber)+getQuotedName(searchFld.name);
					String fldCtype=searchFld.calcType;
					if (searchFld.isCalc && fldCtype != null && (fldCtype.equals("sys") || fldCtype.equals("cst"))) {
						fld=searchFld.name;
						appfield.setSearchFld(searchFld);
					}
					sqlWhere[i][2]=fld;
					if (searchFld.udfName != null) {
						sqlWhere[i][2]=searchFld.udfFieldFull();
					} else if (searchFld.isSimpleCalc) {
						sqlWhere[i][2]=formatFld(searchFld,caseSensitive);
					}
				}
			}
			String rls=sqlWhere[i][1].toUpperCase();
			String fd=sqlWhere[i][0];
			// Simple calc and logical fields are compared through their expression, uppercased for
			// alpha fields that are not case-sensitive.
			if (appfield.isSimpleCalc || appfield.logicalString != null) {
				fd=formatFld(appfield,caseSensitive);
				if (appfield.datatype == MrcDataTypes.ALPHA && !caseSensitive) {
					fd="UPPER("+fd+")";
				}
			}
			String calcType= appfield.calcType==null ? "" : appfield.calcType.trim();
			if (calcType.equals("sys") || calcType.equals("cst")) {
				fd=appfield.name;
			}
			// The delimiter comes from the fifth cell when present, otherwise a space; range and
			// list builders split values on it.
			String delimit=(numCells >= 5) ? sqlWhere[i][4] : " ";
			String vali2=sqlWhere[i][2];
			String compResult=null;
			String resulti=null;
			String compare="";
			String appCompare=appfield.getCompareOn();
			if (sqlWhere[i].length >= 8) {
				compare=sqlWhere[i][7];
			}
			// A compare cell counts as blank when empty, containing ")" or starting with "mrcpa:";
			// a meaningful one becomes the field's compare setting when the field has none.
			boolean isCompareBlank= compare == null || compare.trim().length() == 0 || compare.contains(")")
					|| compare.startsWith("mrcpa:");
			if (appCompare == null && !isCompareBlank) {
				appCompare=compare;
				compare="";
			} else if (compare == null) {
				compare="";
			}
			// Date-type conditions (datatype above 1) with a listed relation, or with a compare
			// setting, become ranges: EQ value X becomes "X X", RG keeps its value, others come
			// from SqlUtil.daysToRange. A compare setting adds a second range joined by OR.
			if ((SqlUtil.rlsList.contains(rls) || compare.startsWith("custom") || compare.startsWith("period")
					|| compare.startsWith("year") || appCompare != null && appCompare.trim().length() > 0)
					&& appfield.datatype > 1) {//date condition turned into a range
				String dateRange="";
				String rls0=rls;
				if (rls.equals("EQ")) {
					dateRange=vali2+" "+vali2;
				} else if (rls.equals("RG")) {
					dateRange=vali2;
				} else {
					dateRange=SqlUtil.daysToRange(vali2, rls, appfield, "");
				}
				vali2=dateRange;
				sqlWhere[i][2]=dateRange;
				rls="RG";
				sqlWhere[i][1]="RG";
				if (sqlWhere[i].length >= 8) {
					sqlWhere[i][7]="";
				}
				resulti=resulti(sqlWhere,i,appfield,vali2,dataType,rls,fd,caseSensitive,criteriaByField,delimit,calcType);
				if (appCompare != null && appCompare.trim().length() > 0) {
					String dateRange2=SqlUtil.daysToRange(vali2, rls0, appfield, appCompare);
					vali2=dateRange2;
					sqlWhere[i][2]=dateRange2;
					compResult=resulti(sqlWhere,i,appfield,vali2,dataType,rls,fd,caseSensitive,criteriaByField,delimit,calcType);
					resulti="("+resulti+" OR "+compResult+")";
				}
			}
			if (resulti == null) {
				resulti=resulti(sqlWhere,i,appfield,vali2,dataType,rls,fd,caseSensitive,criteriaByField,delimit,calcType);
			}
			result[i]=resulti;
			// Any quoted tempField name in the condition is replaced by the field's logical
			// expression.
			if (logicalExp != null) {
				String tempFldq=quoteFld(tempFld);
				result[i]=StringUtils.replace(result[i], tempFldq, logicalExp);
			}
			String desc=appfield.desc;
			// For right-justified fields, Utils.padLeadSpaceInSql adjusts the condition using the
			// field's length and description.
			if (desc != null && desc.toLowerCase().indexOf("*rightjust") >= 0) {
				result[i]=Utils.padLeadSpaceInSql(result[i], appfield.length, desc);
			}
			// Delimiter, final relation and database type are stored on the field for
			// ParseSqlPstmt.
			appfield.delimit=delimit;
			appfield.relation=rls;
			int dbtype=dbType();
			appfield.dbtype=dbtype;
			fields.add(appfield);
		}
		
		// Grouping is decided by the first row: seven or more cells mean bracket columns, so every
		// non-empty result gets its connective, including the last, and a SqlGroup; otherwise
		// connectives go on all but the last row.
		int numCells=sqlWhere[0].length;
		boolean hasGroup=false;
		if (numCells >= 7) {
			hasGroup=true;
			for (int i=0; i < count; i++) {
				if (result[i].length() > 0) {
					String andor=sqlWhere[i][3];
					result[i]=result[i]+" "+andor;
				}
				String left=sqlWhere[i][5];
				String right=sqlWhere[i][6];
				sqlGroup[i]=new SqlGroup(result[i],left,right);
			}
		} else {
			for (int i=0; i < count-1; i++) {
				if (result[i].length() > 0) result[i] += " "+sqlWhere[i][3];
			}
		}
		// The parse-sql manager receives fields, results and groups in matching order; in the
		// ungrouped case the group entries stay null.
		if (psql != null) {
			psql.setData(fields,result,sqlGroup);
		}
		return new SqlGroupStru(sqlGroup,result,hasGroup);
	}
	
	/**
	 * Converts the value (convertClass unless comparing to a field, then the database date
	 * pattern) and dispatches by relation; calc fields use getRelationString3 when the value
	 * equals the field's own val_ or value, otherwise getRelationString2.
	 */
	private String resulti(String[][] sqlWhere, int i, AppField appfield, String vali2, int dataType, String rls,
			String fd, boolean caseSensitive, boolean criteriaByField, String delimit, String calcType) {
		String result="";
		if (appfield.convertClass != null && !criteriaByField) {
			String val0=custFormat.dbFormat(vali2, appfield.convertClass, sqlWhere[i][1]);
			vali2=val0;
		}
		String datePattern=EditDate2.getLocaleDatePattern(appfield.datefmt, appfield);
		vali2=FormatDate.dbPattern(appfield.datatype, vali2, datePattern, appfield.dBDatePattern,
				appfield.dBTimestampPattern, rls, delimit, appfield.dBTimePattern);
		if (rls.equals("OB")) {
			result="";
		} else if (rls.equals("RG") || rls.equals("NR")) {
			result=getRangeString(fd,rls,vali2,dataType,caseSensitive,criteriaByField,delimit);
		} else if (rls.equals("LS") || rls.equals("NS")) {
			result=getListString(fd,rls,vali2,dataType,caseSensitive,criteriaByField,delimit);
		} else if (rls.equals("CA") || rls.equals("CO")) {
			result=getCaCoString(fd,rls,vali2,dataType,caseSensitive,criteriaByField,delimit);
		} else if (rls.equals("SW") || rls.equals("NW") || rls.equals("CT") || rls.equals("NC") || rls.equals("MS")) {
			result=getMaskString(fd,rls,vali2,dataType,caseSensitive,criteriaByField);
		} else if (appfield.isSimpleCalc || appfield.logicalString != null) {
			String f=formatFld(appfield,caseSensitive);
			if (appfield.val_ != null && appfield.val_.equals(vali2)
					|| appfield.value != null && appfield.value.equals(vali2)) {
				result=getRelationString3(f,rls,vali2,dataType,caseSensitive,criteriaByField);
			} else {
				result=getRelationString2(f,rls,vali2,dataType,caseSensitive,criteriaByField);
			}
		} else if (calcType.equals("sys") || calcType.equals("cst")) {
			String f=appfield.name;
			result=getRelationString2(f,rls,vali2,dataType,caseSensitive,criteriaByField);
		} else {
			result=getRelationString(sqlWhere[i][0],rls,vali2,dataType,caseSensitive,criteriaByField,appfield);
		}
		return result;
	}

	/**
	 * quoteFld the table field names that may match reserved words: type, desc, value, name, status when using like, ...
	 */
	public String quoteFld(String name){
		// Wraps a name in the dialect's quote characters so names such as desc or value are read
		// as columns.
		return leftChar()+name+rightChar();
	}
	
	/**
	 * Converts [ ] brackets to the dialect's characters; with double quotes, "[A]+[B]" becomes "A"
	 * and "B" quoted, joined by +.
	 */
	public String quoteFld2(String name){
		String name2=name.replace('[', leftChar().charAt(0));
		name2=name2.replace(']', rightChar().charAt(0));
		return name2;
	}

	/**
	 * Names with a parenthesis after their first character are kept as they are; "Txx.name" forms
	 * (T first, dot at index 3) keep the prefix and quote the rest, and anything else is quoted
	 * whole.
	 */
	private String getQuotedName(String name){
		if (name.indexOf('(') > 0) return name;
		int pos=name.indexOf('.');
		if (name.length() > 4 && pos == 3 && name.charAt(0) == 'T') {//Txx.field
			name=name.substring(0,4)+quoteFld(name.substring(4));
		} else {
			name=quoteFld(name);
		}
		return name;
	}
	
	/**
	 * quoteFile the table name may match reserved word file, 
	 * and must remove legacy PublicSchema.
	 * @param name
	 * @return
	 */
	public String quoteFile(String name){
		// Advantage drops a leading dot. For "lib.FILE T01", other platforms give lib. plus dbObj
		// plus quoted FILE plus " T01", while Advantage gives "FILE T01". "FILE T01" gets FILE
		// quoted. Names without " T" are returned unchanged.
		int pos=name.indexOf('.');
		if (dbType()==Platform.ADVANTAGE &&  pos ==0  ) {//get rid of the legacy
			return name.substring(1);
		}
		
		int pos1=name.indexOf(" T");
		if (pos > 0 && pos1 > 0) {
			if (dbType()==Platform.ADVANTAGE ) {//get rid of the legacy
				 name=name.substring(pos+1);
			} else{
				 String filename= dbObj()+quoteFld(name.substring(pos+1,pos1));
				 name=name.substring(0,pos+1)+filename+name.substring(pos1);
				
			} 
		} else if (pos <0 && pos1 > 0) {// no dbo.
			String fld=quoteFld(name.substring(0,pos1));
			name=fld+name.substring(pos1);			
		}
		return name;
	}//end quoteFile
	
	/**
	 * Splits the ON text on " AND ", then each part on "=", and rebuilds it with both sides passed
	 * through onField; only the first two pieces of each "=" split are used.
	 */
	public String quoteOnClause(String onStr,List<AppField> appfields){
		
		String andSpc="";
		String onclause="";//e.g. T1.F1=T2.F1 AND T1.F2=T2.F2 
		String[] ons=onStr.split(" AND ");
		for (int i=0;i < ons.length;i++ ){ 
			String[] tfld=ons[i].split("=");
			String on1=onField(tfld[0],appfields);
			String on2=onField(tfld[1],appfields);		
			onclause+=andSpc+on1+"="+on2;	
			andSpc=" AND ";
		}
		return onclause;
	}//end quoteOnClause
	
	private String onField(String txxfld, List<AppField> appfields) {
		
		// A side without a dot is returned as it is, logged as an error unless it holds
		// ${CURRLIB}.
		int pos= txxfld.indexOf('.');
		if (pos < 0){
			if (txxfld.indexOf("${CURRLIB}") < 0 ) {
				log.error("invalid on clause field "+txxfld);
			}
			return txxfld;
		}
		// Function-style sides go through insertDBO, which returns them unchanged in this class.
		if (txxfld.indexOf('(') > 0) {
			txxfld=insertDBO(txxfld);
			return txxfld;
		}
		String Txx =txxfld.substring(0,pos+1);
		String fldnm = txxfld.substring(pos+1).trim();
		fldnm=AppField.originalName(fldnm);
		AppField appfld=AppField.appFieldFromList(fldnm, appfields);
	    String fldrep="";
	    // Unknown fields are quoted with their prefix kept; logical fields use their expression;
	    // calc fields use the cached calcCaseExpr without a prefix; others use the prefix and the
	    // field's real name.
	    if (appfld ==null ){
	    	fldrep=Txx+quoteFld(fldnm);
	    } else if (appfld.logicalString!=null) {
			int dbtype=dbType();
			fldrep=logicalExpr.logicalExpr(appfld.fileNumber, appfld.logicalString,dbtype);
		} else  if (appfld.calcExpr!=null) {
			fldrep=appfld.calcCaseExpr;
		}else  {
			fldrep=Txx+quoteFld(appfld.name);
		}
	    return fldrep;
	}

	


	String insertDBO(String onField){
		return onField;
	}
	
	String insertDBOInTable(String qTable){
		return qTable;
	}    
	
	/**
	 * Txx return the table letters
	 */
	public  String  Txx(int filen){
		// Table numbers below 10 get a leading zero: 3 gives "T03." and 12 gives "T12.".
		String txx=(filen<10)?"T0"+filen:"T"+filen; 
		return  txx +".";  
	}
	
	
	/**
	 * Builds a single relation for calc and system fields, whose field text is used as given. IB,
	 * NB, IN and NN need no value, and a *NULL value turns EQ into IS NULL and NE into IS NOT
	 * NULL.
	 */
	private String getRelationString2(String field,String rls,String value,int type,boolean caseSensitive,boolean criteriaByField){
		String quote= (type==MrcDataTypes.NUMERIC || criteriaByField) ? "" : "'";
		
		if(rls.equals("IB"))
			return field +" = ' '";
	
		if (rls.equals("NB"))
			return field +" <> ' '";
			
		if (rls.equals("IN"))
					return field + " IS NULL"; 
				
		if (rls.equals("NN"))
					return field + " IS NOT NULL";
		
		if (value != null && value.length() > 0 ){

			if ((rls.equals("IN")	|| rls.equals("NN")) || value != null&& isNull(value)){
				if (rls.equals("EQ")) {
					rls="IN";
				} else if (rls.equals("NE")) {
					rls="NN";
				}
				
				return field + Utils.getRelationship(rls);	
			}
			
			String val=getBlank(value);
			
			int dbtype=dbType();
			boolean isFun=isFunction(dbtype,val);
			// Quotes are doubled unless the value is a recognised function and no literal quote
			// applies.
			if (!isFun || quote.length() > 0)
				val= mrcReplace(val,"\'","\'\'");
			
			value=quote+val+quote;
			
			if (type==MrcDataTypes.ALPHA && !caseSensitive && dbType()!=Platform.MS_ACCESS ){

				field="UPPER("+field+")";
				value="UPPER("+value+")";
			}
			if (isDoHaving() && type == MrcDataTypes.NUMERIC ) {
				field="sum("+field+")";//for having
			}

			return field + Utils.getRelationship(rls)+value;//with the quotes
			
			
		} 
		return "";
	} // end getRelationString2 internal

	
	/**
	 * Like getRelationString2 but always doubles quotes, has no IB or NB branch and no HAVING
	 * wrapping; used when the value is the field's own posted value.
	 */
	private String getRelationString3(String field,String rls,String value,int type,boolean caseSensitive,boolean criteriaByField){//for computed field
		String quote= (type==MrcDataTypes.NUMERIC || criteriaByField) ? "" : "'";
		if (value != null && value.length() > 0 ){

		if ((rls.equals("IN")	|| rls.equals("NN")) || value != null&& isNull(value)){
			if (rls.equals("EQ")) {
				rls="IN";
			} else if (rls.equals("NE")) {
				rls="NN";
			}
			
			return field + Utils.getRelationship(rls);	
		}
						
			String val=getBlank(value);
			
			dbType();
					val= mrcReplace(val,"\'","\'\'");
			
			value=quote+val+quote;
			if (type==MrcDataTypes.ALPHA && !caseSensitive && dbType()!=Platform.MS_ACCESS){

				field="UPPER("+field+")";
				value="UPPER("+value+")";
			}
			
				return field + Utils.getRelationship(rls)+value;//with the quotes
			
			
		} 
		return "";
	} // end getRelationString3 internal

    private String[] POSTGRES_FUNCTIONS ={
    	"date_part", "date_trunc", "extract", "isfinite", "justify_hours", "justify_days", "age"	
    };
	/**
	 * On PostgreSQL only the listed function names count; elsewhere max(, min( or sum( in any
	 * case, or any "(" with a ")" after the first character, counts. For example "now()" is a
	 * function except on PostgreSQL.
	 */
	private boolean isFunction(int dbtype, String val) {
		boolean func=false;
		if (dbtype == Platform.POSTGRESQL ) {
			for (String fun:POSTGRES_FUNCTIONS ) {
				String search=fun+"(";
				
				if (val.indexOf(search) >= 0 ) {
					func=true;
					break;
				}
			}
			return func;
		}
				
		val=val.toLowerCase();
		if ( val.indexOf("max(") >= 0 ||  val.indexOf("min(") >= 0 ||  val.indexOf("sum(") >= 0)
				return true;
		
		val=val.toUpperCase();
		if (val.indexOf('(') < 0 ) return false;
		
		if (val.indexOf(')') > 0 ) func=true;
		return func;
	}
	
	/**
	 * getRelationString return condition clause from single relation.
	 */
	private String getRelationString(String field,String rls,String value,int type,boolean caseSensitive,boolean criteriaByField, AppField appFld){
		// Builds a single relation for a stored column; the no-value relations IB, NB, IN and NN
		// use the quoted name and need no value.
		String field2=getQuotedName(field);//in-use for IB, NB, IN, NN
		if(rls.equals("IB"))
			return field2+" = ' '";
	   
		if (rls.equals("NB"))
			return field2+" <> ' '";
			
		if (rls.equals("IN"))
					return field2 + " IS NULL";
				
		if (rls.equals("NN"))
					return field2+ " IS NOT NULL";
		
		// Numeric values, field comparisons and type 50 are not quoted.
		String quote= (type==MrcDataTypes.NUMERIC || criteriaByField || type==50  ) ? "" : "'";
		
		if (value != null && value.length() > 0 ){
			field=getQuotedName(field);
		
			if ((rls.equals("IN")	|| rls.equals("NN")) || value != null&& isNull(value)){
				if (rls.equals("EQ")) {
					rls="IN";
				} else if (rls.equals("NE")) {
					rls="NN";
				}
				
				return field + Utils.getRelationship(rls);	
			}
			// Non-numeric values are quoted and have their single quotes doubled unless they are a
			// CURRENT_ expression or a UDF value shaped like name.name(; on SQL Server a getdate()
			// expression such as "(getdate() - 7)" is kept unquoted.
			if (type != MrcDataTypes.NUMERIC && 
					(appFld== null || appFld.udfName == null ||
					appFld.udfName != null && ! value.matches(".*?[.].*?\\(.*?")) ) {
				if ( !(isExpression(value)) ) {
					String bVal=getBlank(value);			
					if (!criteriaByField){
						bVal= mrcReplace(bVal,"\'","\'\'");
					}
					value=quote+bVal+quote;
					if (dbType() == Platform.MS_SQL_SERVER && bVal.trim().toLowerCase().matches("(\\(\\s*)?getdate\\(\\)(\\s*[-+]\\s*\\d+)*(\\s*\\))?")) {
						value=bVal;
					}
				}
			}
			
			if (type==MrcDataTypes.ALPHA && !caseSensitive && dbType()!=Platform.MS_ACCESS && !isDoHaving() ){

				field="UPPER("+field+")";
				value="UPPER("+value+")";
			}
			// On Oracle thin, real date values are wrapped by OracleUtil.wrapTO_DATE.
			if (dbType() == Platform.ORACLE_THIN && MrcDataTypes.isRealDate(type)) {
				value=OracleUtil.wrapTO_DATE(value,type);
			}			
			if (isDoHaving() ) {
				String aggregate=appFld.getAggregateFunction();				
				field=aggregate+"("+field+")";//for having
			}

			return field + Utils.getRelationship(rls)+value;//with the quotes
			
			
		} 
		return "";
	} // end getRelationString internal
	
	/**
	 * Accepts parenthesised CURRENT_DATE, TIME, TIMESTAMP or USER with optional plus or minus
	 * offsets, such as "(CURRENT_DATE + 4)" or "(CURRENT_DATE - INTERVAL '3 days')".
	 */
	boolean isExpression(String val) {//e.g. (CURRENT_DATE + 4) or (CURRENT_TIME)
		String aVal=val.trim();
		return aVal.matches("\\(\\s*CURRENT_(DATE|TIME|TIMESTAMP|USER)(\\s*[-+]\\s*(INTERVAL\\s+)?('\\d+(\\s+[A-Za-z]+)?'|\\d+)(\\s+[A-Za-z]+)?)*\\s*\\)");
	}
	
	/**
	 * *BLANK or *BLANKS (in any case) and null become a single blank, or the empty string on
	 * PostgreSQL; an all-blank value such as "   " also becomes " ".
	 */
	public  String getBlank(String value){
		if ( value == null || isBlank(value)){
			if (dbType() == Platform.POSTGRESQL ) return ""; 
			value=" ";
		}
		value=(value.trim().length()==0)? " ":value;
		return value;
		
	}
	
	private boolean isBlank(String str) {
		boolean result=false;
		if (str != null ) {
			str=str.toUpperCase();
			if ( str.equals("*BLANK") || str.equals("*BLANKS") ){
				result=true;
			}
		}
		return result;
	}
	
	private boolean isNull(String str) {
		boolean result=false;
		if (str != null ) {
			str=str.toUpperCase();
			if ( str.equals("*NULL")  ){
				result=true;
			}
		}
		return result;
	}
	
	/**
	 * Splits the range at the first delimiter into two bound values; for example "10 20" on a
	 * numeric field gives F BETWEEN 10 AND 20, and NR gives NOT BETWEEN. Without a delimiter the
	 * result is empty.
	 */
	private String getRangeString(String field,String rls,String range,int type,boolean caseSensitive,boolean criteriaByField, String delimit){
		String quote= (type==MrcDataTypes.NUMERIC ||criteriaByField || type==50) ? "" : "'";
		String result="";
		range = range.trim();
		int seppos = range.indexOf(delimit);
		if (field.indexOf('(') < 0)		field=getQuotedName(field);
		if (seppos >= 0){
			String value1 = quote+ mrcReplace(getBlank(range.substring(0,seppos).trim()), "\'","\'\'")+quote;
			String value2 = quote+ mrcReplace(getBlank(range.substring(seppos).trim()),"\'","\'\'")+quote;
			if (type==MrcDataTypes.ALPHA && !caseSensitive && dbType()!=Platform.MS_ACCESS) {
				if (field.indexOf('(') < 0)		field="UPPER("+field+")";
				value1=value1.toUpperCase();
				value2=value2.toUpperCase();
			}
			if (dbType() == Platform.ORACLE_THIN && MrcDataTypes.isRealDate(type)) {
				value1=OracleUtil.wrapTO_DATE(value1,type);
				value2=OracleUtil.wrapTO_DATE(value2,type);
			}
			// In timestamp bounds "_%_" stands for a blank and is turned back into one.
			if (type==MrcDataTypes.TIMESTAMP) { // _%_ stands for a blank
			      value1=StringUtils.replace(value1, "_%_"," ");
			      value2=StringUtils.replace(value2, "_%_"," ");          
			  }
			if (rls.equals("NR"))
						result = field +" NOT BETWEEN "+ value1 + " AND "+value2;
					else			
					      result = field +" BETWEEN "+ value1 + " AND "+value2;
		}
		return result;
	}

	/**
	 * Tokenizes the list on the delimiter characters, restoring "_%_" as blanks; for example "A B"
	 * on an alpha field gives F IN ('A','B'). If any value is *NULL, the whole condition becomes
	 * IS NULL or IS NOT NULL and the other values are dropped.
	 */
	private String getListString(String field,String rls, String list,int type,boolean caseSensitive ,boolean criteriaByField, String delimit) {
		String quote= (type==MrcDataTypes.NUMERIC || criteriaByField || type==50) ? "" : "'";
		String result="";
		if (field.indexOf('(') < 0)		field=getQuotedName(field);
		
		if (list != null && list.length()!=0) {
			list=list.trim();

			StringTokenizer  stk = new StringTokenizer(list,delimit);
			int count = stk.countTokens();
			String[] values = new String[count];
			for (int i = 0; i < count; i++){ 	
				String tok = stk.nextToken();
				tok = StringUtils.replace(tok, "_%_", " ");
				values[i] =quote+ mrcReplace(getBlank(tok),"\'","\'\'")+quote;				   
			}
	
			if (type==MrcDataTypes.ALPHA && !caseSensitive&& dbType()!=Platform.MS_ACCESS) {
				if (field.indexOf('(') < 0)		field="UPPER("+field+")";
				for (int i = 0; i < count; i++){
					values[i]=values[i].toUpperCase();
				}
			}

			for (int i = 0; i < count;i++)	{
				if (dbType() == Platform.ORACLE_THIN && MrcDataTypes.isRealDate(type)) {
					 values[i]=OracleUtil.wrapTO_DATE(values[i],type);
					}
				result += values[i] + ",";
			}
			result = result.substring(0,result.length()-1);
			if (rls.equals("NS")) {
				if (result.indexOf("*NULL") >= 0) {
					result=field+" IS NOT NULL ";
				} else {
					result= field+" NOT IN ("+result+")";
				}
			}	else {
				if (result.indexOf("*NULL") >= 0 ) {
					result=field+" IS NULL ";
				} else			{
					result=field+" IN ("+result+")";
				}
			}
		}
		return result;
	}   // end getListString	
	
	/**
	 *  getCaCoString prepares the CONTAINS ALL (CA) and CONTAINS ONLY (CO) condition
	 */
	protected String getCaCoString(String field,String rls,String list,int type,boolean caseSensitive, boolean criteriaByField, String delimit) {
		// Each token becomes a %token% LIKE test joined by AND for CA or OR for CO; for example CA
		// "red blue" gives ( F LIKE '%red%' AND F LIKE '%blue%' ).
		String quote= (type==MrcDataTypes.NUMERIC ||criteriaByField) ? "" : "\'";
		String result="";
		if (field.indexOf('(') < 0)		field=getQuotedName(field);
		
		if (list != null && list.length()!=0) {
			list=list.trim();
			
		    
			StringTokenizer  stk = new StringTokenizer(list,delimit);
			int count = stk.countTokens();
			String[] values = new String[count];
			
			for (int i = 0; i < count; i++){
				String val=getBlank(stk.nextToken()) ;	
				val=mrcReplace(val,"\'","\'\'");
				values[i] =quote+"%"+val+"%"+quote;
			}

			if (type==MrcDataTypes.ALPHA && !caseSensitive && dbType()!=Platform.MS_ACCESS){
				if (field.indexOf('(') < 0)		field="UPPER("+field+")";
				for (int i = 0; i < count; i++){
					values[i]=values[i].toUpperCase();
				}
			} else if (type==MrcDataTypes.NUMERIC && (dbType() < 2 || dbType()==Platform.DB2_WINDOWS_NET) ){
					     field="CHAR("+field+")";	
		    } else if (type==MrcDataTypes.NUMERIC && dbType() ==Platform.POSTGRESQL  ){
				field=" '' || "+field;
				
						      
	        } else if (type==MrcDataTypes.NUMERIC && dbType() ==Platform.PROGRESS  ){
	    	        field=" CAST("+field+" AS CHAR(99))";	
	    	        
	    	} else if (type>=20 && type < 30 || type==MrcDataTypes.TIMESTAMP  ){
	    		  if (dbType() == Platform.ORACLE_THIN ) {
	    			  field=OracleUtil.wrapField(field,type);
	    		 } else {
					field=dateToString(field);
				}	
		    }

			String andOr=  " AND ";//CONTAINS_ALL
			if (rls.equals("CO")) andOr=" OR ";//CONTAINS_ONLY
					
			result += "( ";
			for (int i = 0; i < count;i++)	{
					result += (i>0)?andOr:"";
					result += field+" LIKE ";
					if (type==MrcDataTypes.NUMERIC) {
						result += "'"+values[i]+"'";
					} else {
						result += values[i];
					}
			}
			result += " )";

		}
		return result;
	}   // end getCaCoString	
	
	
	
	public String dateToString(String datefld){
		// Returns the date field unchanged in this class.
		return datefld;
	}
			
	/**
	 * getEscapeChar Return an ESCAPE character not used in the value, or blank if none is free
	 *
	 */
	private char getEscapeChar(String fValue) {
		// Only values containing % or _ need an escape character; the first of @, ^, ~ and # not
		// already in the value is chosen, and a blank means none is needed or none is free. For
		// example "50%" gives @, and "a@b_c" gives ^.
		char escapeChar = ' ';

		if (fValue.indexOf('%') >=0 || fValue.indexOf('_') >=0) {
			if ( fValue.indexOf('@') >= 0 ){
				if ( fValue.indexOf('^') >= 0 ) {
					if ( fValue.indexOf('~') >= 0 ) {
						if (fValue.indexOf('#') < 0) {
							escapeChar = '#';
						}
					} else {
						escapeChar = '~' ;
					}
				} else {
					escapeChar = '^' ;
				}
			} else {
				escapeChar = '@' ;
			}
		}

		return escapeChar ;
	}

	
	/**
	 * getMaskString Return the LIKE condition clause for SW, NW, CT, NC and MS.
	 */  
	private String getMaskString(String field,String rls, String fValue,int type,boolean caseSensitive,boolean criteriaByField) {
		// Builds LIKE conditions: SW and NW match a prefix, CT and NC match anywhere, and MS uses
		// the * and ? mask; NW and NC turn every LIKE into NOT LIKE.
		String escapeStr = "";
		char escapeChar = '\'';
		
		String result="";
		if (fValue != null && fValue.length()!=0) {
			
			if (field.indexOf('(') < 0)		field=getQuotedName(field);
		
			String fValue1 = fValue;
			// Literal % and _ are escaped unless the value contains "_%_"; when no escape
			// character is free an empty condition is returned, so the criterion is dropped.
			if ( (fValue.indexOf('%') >=0 || fValue.indexOf('_') >=0 )) {
				if ( fValue.indexOf("_%_") < 0 ) {

					escapeChar = getEscapeChar( fValue ) ;
					if ( escapeChar == ' ' ) { return "" ; } // no free escape character
					// replace % and _ only
					fValue = mrcReplace( fValue , "%" , escapeChar + "%" ) ;
					fValue = mrcReplace( fValue , "_" , escapeChar + "_" ) ;
					escapeStr = " ESCAPE " + "'" + escapeChar + "'" ;
				}         
			}
			
			fValue= mrcReplace(fValue,"\'","\'\'");
			
			if (rls.equals("CT") || rls.equals("NC")) {
				if (type==MrcDataTypes.ALPHA && !caseSensitive && dbType()!=Platform.MS_ACCESS) {
					if (field.indexOf("(") < 0) {
						result+="UPPER("+field+")"+" LIKE UPPER('%" + fValue+"%')"+escapeStr ;
					} else {
						String val=fValue.toUpperCase();
						result += field+" LIKE '%" + val+"%'"+escapeStr;
					}
				} else if (type==MrcDataTypes.NUMERIC && (dbType() < 2 || dbType()==Platform.DB2_WINDOWS_NET)  ){
					result += "CHAR("+field+")"+" LIKE '%"+fValue+"%'"+escapeStr;
			    } else if (type==MrcDataTypes.NUMERIC && dbType() ==Platform.POSTGRESQL ){
					result += "'' || "+field+" LIKE '%"+fValue+"%'"+escapeStr;
				} else if (type==MrcDataTypes.NUMERIC && dbType() ==Platform.PROGRESS ){
					result += " CAST("+field+" AS CHAR(99)) LIKE '%"+fValue+"%'"+escapeStr;
				} else if (type>=20 && type<30 || type==MrcDataTypes.TIMESTAMP ) {
					if (dbType() == Platform.ORACLE_THIN ) {
		                 String fld=OracleUtil.wrapField(field,type);
		                 result += fld+" LIKE '%"+fValue+"%'"+escapeStr;
		            } else {
		            	// On SQL Server, dashes are removed from date search values before
		            	// matching.
		            	if (dbType() == Platform.MS_SQL_SERVER ) {
		            		fValue=StringUtils.replace(fValue, "-", "");
		            	}
		            	result += dateToString(field)+" LIKE '%" + fValue+"%'"+escapeStr;
					}
				} else {
	                result += field+" LIKE '%" + fValue+"%'"+escapeStr;
				}
				
				if (rls.equals("NC")) result = StringUtils.replace(result," LIKE "," NOT LIKE ");
			}else if(rls.equals("SW") || rls.equals("NW")){
				if (type==MrcDataTypes.ALPHA && !caseSensitive && dbType()!=Platform.MS_ACCESS) {
					String fld=field.toLowerCase();
							if (field.indexOf('(') < 0) {
							   result += "UPPER("+field+")"+ " LIKE UPPER('"+fValue+"%')"+escapeStr;
							} else if  (fld.indexOf("concat")  >= 0 || fld.indexOf("substring")  >= 0)   {
								result += field+" LIKE '"+fValue+"%'"+escapeStr;

							} else{
								result += field+" LIKE UPPER('"+fValue+"%')"+escapeStr;
							}
				} else if (type==MrcDataTypes.NUMERIC && (dbType() < 2 || dbType()==Platform.DB2_WINDOWS_NET) ){
					result += "CHAR("+field+")"+" LIKE '"+fValue+"%'"+escapeStr;				      
			    } else if (type==MrcDataTypes.NUMERIC && dbType() ==Platform.POSTGRESQL ){
			    	result += "'' || "+field+" LIKE '"+fValue+"%'"+escapeStr;
								      
				} else if (type==MrcDataTypes.NUMERIC && dbType() ==Platform.PROGRESS ){
					result += " CAST("+field+" AS CHAR(99)) LIKE '"+fValue+"%'"+escapeStr;  
				} else if (type>=20 && type<30 || type==MrcDataTypes.TIMESTAMP )  {
					if (dbType() == Platform.ORACLE_THIN ) {
		                 String fld=OracleUtil.wrapField(field,type);
						 result += fld+" LIKE '"+fValue+"%'"+escapeStr;
		            } else {
		            	result += dateToString(field)+" LIKE '"+fValue+"%'"+escapeStr;
					}
				} 
				else{
					result += field+" LIKE '"+fValue+"%'"+escapeStr;
				}

				if (rls.equals("NW"))	result=StringUtils.replace(result," LIKE "," NOT LIKE ");
				
			} else { // MS, mask with * and ?
				// The mask branch passes the unescaped original value, because prepareMaskString
				// does its own escaping and quoting.
				if (type==MrcDataTypes.ALPHA && !caseSensitive && dbType()!=Platform.MS_ACCESS) {
					result += "UPPER("+field+") "+prepareMaskString(fValue1,false,true,caseSensitive,criteriaByField);
				} else if (type==MrcDataTypes.NUMERIC && (dbType() < 2 || dbType()==Platform.DB2_WINDOWS_NET) ){
					result += "CHAR("+field+") LIKE '"+prepareMaskString(mrcReplace(fValue1,"\'","\'\'"),true,false,caseSensitive,criteriaByField)+"'";
				} else {
					result += field+" LIKE "+prepareMaskString(fValue1,false,false,caseSensitive,criteriaByField);
				}
			}
		} // end if
		return result;
	}

	/**
	 * prepareMaskString
	 * @return modified String fValue according to the rules.
	 * 1) * means any character string at the start or end of the value
	 * 2) ? means one character in value
	 *
	 */
	private String prepareMaskString(String fValue,boolean isNumber,boolean withLike,boolean caseSensitive,boolean criteriaByField) {

		// Converts the * and ? mask into a quoted LIKE pattern, optionally with the LIKE keyword
		// and UPPER; for numbers only * and ? are swapped and the caller adds the quotes.
		if (fValue == null || fValue.length() == 0)
			return fValue;

		if (isNumber) // only the mask characters become SQL wildcards
			return fValue.replace('*', '%').replace('?', '_');

		int fValueLen = fValue.length();
		String quot= (isNumber || criteriaByField) ? "" : "'";
		char fc = fValue.charAt(0);
		char lc = fValue.charAt(fValueLen-1);
		String escapeStr = "";
		char escapeChar = '\'';
		
		if (fValue.indexOf('%') >=0 || fValue.indexOf('_') >=0 ) {
			escapeChar = getEscapeChar( fValue ) ;
			if ( escapeChar == ' ' ) { return "" ; } // no free escape character
			// replace % and _ only
			fValue = mrcReplace( fValue , "%" , escapeChar + "%" ) ;
			fValue = mrcReplace( fValue , "_" , escapeChar + "_" ) ;
			escapeStr = " ESCAPE " + "'" + escapeChar + "'" ;			

		}
		
		fValue= mrcReplace(fValue,"\'","\'\'");

		// Only a leading or trailing * becomes %, an inner * stays literal, and every ? becomes _;
		// for example "A*B*" becomes "A*B%", and "AB*" with withLike and case-insensitive gives
		// LIKE UPPER('AB%').
		if (fc == '*' || lc == '*'   || fValue.indexOf('?') >= 0 ){
			fValueLen = fValue.length();
			String newString = "";
			char c = ' ';
			for (int i=0; i<fValueLen; i++){
				c = fValue.charAt(i);
				switch (c){
					case '*' :
						if (i!=0 && i!=fValueLen-1) 	newString += c;
						else						newString += '%';
						break;
					case '?' :
						newString += '_';
						break;
					default:
						newString += c;
						break;
				}
			}			
			fValue = rightTrim(newString);
		}

		if (withLike) {
			if (!caseSensitive&& dbType()!=Platform.MS_ACCESS){
					fValue = " LIKE UPPER("+quot+fValue+quot+")"+escapeStr;
			} else {		
				fValue = " LIKE "+quot+fValue+quot+escapeStr;
			}
		} else {
			if (!caseSensitive&& dbType()!=Platform.MS_ACCESS){
				fValue = "UPPER("+quot+fValue+quot+")"+escapeStr;
			} else {		
				fValue =quot+fValue+quot+escapeStr;
			}
		}
		return fValue;
	} // end prepareMaskString

	/**
	 * Removes trailing blanks only; "  ooo  " gives "  ooo", and null or all-blank input gives an
	 * empty string.
	 */
	private String rightTrim(String str) {
		String result = "";
		if (str != null) {
			for (int i=str.length()-1; i>=0; i--){
				if (str.charAt(i) != ' '){
					result = str.substring(0,i+1);
					break;
				}
			}
		}
		return result;
	}
	
	private String mrcReplace(String s, String pattern, String replace) {
		return mrcReplace(s,pattern,replace,0);
	}
	
	/**
	 * Replaces occurrences left to right and stops after count replacements; a count of 0 never
	 * matches the running tally, so every occurrence is replaced.
	 */
	private String mrcReplace(String str, String pattern,  String replace,   int count) {

	    StringBuffer buf = new StringBuffer();

	    int l=pattern.length();
	    int pos=0;
	    int i = str.indexOf(pattern);
	    int count1=0;
	    while(i >= 0) {
	      buf.append(str.substring(pos, i));
	      buf.append(replace);
	      pos=i+l;
	      count1++;
	      if ( count1==count ) break;
	      i=str.indexOf(pattern,pos);
	    }
	    buf.append(str.substring(pos));
	    return buf.toString();
	  }
	
	/**
	 * Creates the calc expression builder with this builder's quote characters, case setting and
	 * database type for the given field.
	 */
	protected CalcExprBuilder calcExprBuilder(boolean isCaseSensitive, AppField appfld){

		int caseSensitive=99;
		return new CalcExprBuilderImpl(leftChar(),rightChar(),isCaseSensitive,caseSensitive,dbType(), appfld );
		
	}
	/**
	 * SQL-type calcs are built from their elements and the builder's usage is recorded on the
	 * field; other calcs use their expression with brackets converted. Either way the result is
	 * cached in calcCaseExpr, which formatFld2 and onField read.
	 */
	public String calcExpr(AppField appfld,boolean caseSensitive){
		String expr=""; 
		if (appfld.calcType != null && appfld.calcType.equals("sql") ){
			CalcExprBuilder  builder=calcExprBuilder(caseSensitive,appfld);
			expr=builder.calcExpr(appfld.calcElements);
			appfld.calcCaseExpr=expr;
			appfld.checkCalcUsed(builder);
		} else {
			expr=quoteFld2(appfld.calcExpr);
			appfld.calcCaseExpr=expr;
		}

		return appfld.calcCaseExpr;
		
	}//end calcExpr
	
	/**
	 * Compares the quoted security placeholder with the value inserted as given; the text "null"
	 * produces IS NULL instead.
	 */
	public  String getSessionCondition(String fieldValue){
		String field=getQuotedName("_SEC_COL_");
		String condition=field+"="+fieldValue ;
		if (fieldValue.equals("null")){
			condition=field+" IS NULL" ;
		}
		
		return condition;
		
	}
	public static void main(String[] args) {
		
		SqlBuilder sqlbld =SqlBuilderFactory.instance(Platform.MS_SQL_SERVER);
		System.out.println("qs="+sqlbld.rightTrim("  ooo  ")+",");
	}

	/**
	 * Getter for the value copied from the page attributes by querySql.
	 */
	public int getRemoveQuotesSql() {
		return removeQuotesSql;
	}
	
	public void setRemoveQuotesSql(int removeQuotesSql) {
		this.removeQuotesSql = removeQuotesSql;
	}
	
	
	/**
	 * replaceSQLSubstitutions
	 * replaces ${name} variables with request values and resolves {{...}} conditional parts,
	 * which are dropped when one of their variables has a blank value.
	 * @param req
	 * @param sql
	 * @param stmt
	 * @param appfields 
	 * @return
	 */
	public String replaceSQLSubstitutions(HttpServletRequest req, String sql,SqlStatement stmt, List<AppField> appfields){
		
		// With bind variables each substituted value becomes a ? marker and its object is
		// collected in order; otherwise the value is written into the SQL text.
		boolean useBindVariables=stmt.isUseBindVariables();
		req.getParameterNames();

		String startConditionalSub="{{";
		String endConditionalSub="}}";

		
		// Every ${name} is first rewritten as $[name], except names starting with "order by" in
		// any case, which stay for setOrderForExtSql; for example ${CUST} becomes $[CUST].
		Pattern pat=Pattern.compile("\\Q${\\E[^}]*}");
		Pattern.compile("\\$\\[[^\\]]*\\]");
		String startSub="$[";
		String endSub="]";
		boolean hasSubstitutions=false;
		// Extended values are reset so this call's bound values start from an empty list.
		stmt.setExtvalues(null);

		Matcher matcher= pat.matcher(sql);
		while (matcher.find()){
				int start= matcher.start();
				int end= matcher.end();
				
				String name = sql.substring(start+2, end-1);
				String search="${"+name+"}";
				String replace="$["+name+"]";

				if ( name.toLowerCase().startsWith("order by")) continue;

				if ( sql.contains(search) )   sql=StringUtils.replace(sql, search,replace);
		}	
		
        int pos=1 ;
        int pos2=1 ;
        try {
           // Each {{...}} section is kept without its braces when every $[name] inside has a
           // non-empty request value, and removed entirely otherwise; for example "{{AND
           // X=$[CUST]}}" disappears when CUST is empty. Positions must be above 0 to match.
           while (pos > 0 && pos2 > 0){
        	   pos=sql.indexOf(startConditionalSub); 
        	   pos2=sql.indexOf(endConditionalSub);
              if (pos > 0 && pos2 > 0){     		  
            	    String subContents=sql.substring(pos+2,pos2);
            	    boolean hasBlankValue=false;
                    int subpos=0;
                    int subpos2=0;
                    // remove the entire conditional part if one of its variables is blank
                    try {
                	    while (subpos >= 0 && subpos2 >= 0){
                		     subpos=subContents.indexOf(startSub, subpos2);
                	     	 subpos2=subContents.indexOf(endSub,subpos);
                	     	 if ( subpos > 0 && subpos2 > 0 ) {
                	     		 String name=subContents.substring(subpos+2,subpos2);
                	     		 String value=Util.getRequestParam(req, name,"");
                	     		 if ( value.isEmpty() ) {
                	     			 hasBlankValue=true;
                	     			break;                	     			 
                	     		 }
                	     	 }
                    	}
                    } catch(Exception e) {
                    	
                    }

            	    if ( hasBlankValue ) {
            	    	subContents="";            	    	
            	    }
            	    sql=sql.substring(0,pos)+ subContents +sql.substring(pos2+2);
            	    hasSubstitutions=true;
              }
           }        	    
        } catch(Exception e) {
        	
        	sql=sql.substring(0,pos)+ sql.substring(pos2+2);
        }
		
        // regular substitutions
        pos=1 ;
        pos2=1 ;
        try {
        	 String previousName="";
           // Each remaining $[name] gets its request value, looking the field up directly or
           // through its runtime prompt, and taking the second value for a range prompt.
           while (pos > 0 && pos2 > 0){
        	   pos=sql.indexOf(startSub); 
        	   pos2=sql.indexOf(endSub,pos);
              if (pos > 0 && pos2 > 0){
            	    String search= sql.substring(pos, pos2+1);
            	    String name=sql.substring(pos+2,pos2);
         		    String value=Util.getRequestParam(req, name,null);         		   
         		    AppField appField= AppField.appFieldFromList(name, appfields);
         		    appField= checkRuntimePromptField(appfields,appField,name);
         		    value=checkRangePromptValue(previousName,name,appField,req,value);          		    
                    if ( sql.contains(search) ){
                    	
                    	// Remembering the previous name lets an immediately repeated prompt name
                    	// pick up the range's second value.
                    	previousName=name;
                    	if (value == null ) {
                    		// A missing value is replaced with a readable ${...} message, which no
                    		// longer matches $[ so the loop moves on.
                    		sql=StringUtils.replace(sql, search,  "${A value has not been passed to this field ("+name+")}")   ;
                    	} else {
                    		Object val = new Object();
                    		value=StringUtils.replace(value, "_%_", " ");
                		    val=setObjectValue( appField, value,val);
                		    if (!useBindVariables && appField!= null) {
                		    	
                		    	// Numeric values that parsed are written plainly; numeric values
                		    	// that did not are quoted with quotes doubled; other types are
                		    	// formatted with the database date pattern and have their quotes
                		    	// doubled.
                		    	if (appField.datatype == MrcDataTypes.NUMERIC && val instanceof BigDecimal) {
                		    		value=((BigDecimal) val).toPlainString();
                		    	} else if (appField.datatype == MrcDataTypes.NUMERIC) {
                		    		value="'"+StringUtils.replace(value, "'", "''")+"'";
                		    	} else {
                		    		value=FormatDate.dbPattern(appField.datatype,value, appField.datefmt,appField.dBDatePattern,appField.dBTimestampPattern,"EQ",":",appField.dBTimePattern);
                		    		value=StringUtils.replace(value, "'", "''");
                		    	}
                		    } else {
                		    	value="?";
                		    }
                		    sql=sql.substring(0,pos)+ value +sql.substring(pos2+1);
                		    // The value object is added even when written inline, so extended
                		    // values follow the order of the substitutions.
                		    stmt.addExtValue(val);
                		    hasSubstitutions=true;
                    	}
                   } 
              }
           }         	      
        } catch (Exception e){
        }
        // Extended values are initialised only when a section or variable was actually
        // substituted.
        if (hasSubstitutions){
        	stmt.initializeExtValues();
        }
        
        return sql ;
	}

    /**
     * Numeric fields become a BigDecimal with commas removed and an empty value read as 0, so
     * "1,250.5" gives 1250.5; real dates are parsed with the field's format. Any failure,
     * including having no field, returns the string itself.
     */
    public Object setObjectValue( AppField appField, String value,Object obj ) {
       try  {
      	if (appField  !=null  && appField.datatype ==MrcDataTypes.NUMERIC ) {
      		String cleanVal=StringUtils.replace(value, ",", "");
      	    if ( cleanVal.isEmpty() ) cleanVal="0";
      		obj=new BigDecimal(cleanVal);
      	} else if (MrcDataTypes.isRealDate(appField.datatype)){
      		Date dateobj=FormatDate.stringToDate2(value,appField.datefmt);
       		obj=dateobj;
       	} else {
      		obj=value;
      	}
         } catch(Exception e) {
           obj=value;
         }
	   return obj;
    }   
	/**
	 * Only when the name matched no field: a name beginning "R0" is read as a runtime sequence
	 * number from its second character on, so "R03" gives 3 and that sequence's field is used.
	 * Parse failures leave the field unresolved.
	 */
	public AppField checkRuntimePromptField(List<AppField> appfields, AppField appField, String name) {
		// look up the field of a runtime prompt
		if (appField == null && runtimeSequences != null ) {
			if (name.startsWith("R0")){
				 try {
					 int seq=Integer.parseInt(name.substring(1));
				      for(RuntimeSequence rs :runtimeSequences) {
					    	  if (rs == null ) continue;
					    	  if ( rs.getSeq() == seq ) {					    		  
					    		  appField=AppField.appFieldFromList(rs.getFldname(), appfields);
						    	  break;
					    	  }
					      }
				 } catch( Exception e ) {
				 }
			}
		}
		return appField;
	}
	/**
	 * When the same name appears twice in a row and its sequence has an RG or NR relation, the
	 * second request value is used; for example R02 with request values a and b gives b for the
	 * second placeholder.
	 */
	public String checkRangePromptValue(String previousName, String currentName, AppField appField,HttpServletRequest req,String value ){
		if (previousName.equals(currentName) && runtimeSequences != null) { //second runtime value for range
			int seq;
			try {
				seq=Integer.parseInt(currentName.substring(1));
			} catch (NumberFormatException e) {
				return value;
			}
			for(RuntimeSequence rs :runtimeSequences) {
		    	 if (rs == null ) continue;
		    	 if (rs.getSeq() == seq) {
		    		 String rls=rs.rel_ ;
		    		 if ( rls.equals("RG") || rls.equals("NR") ) {
		    			 String[] values=Util.getRequestParams(req, currentName , new String[0]);
		    			 if ( values.length > 1 ) {
		    				 value=values[1];
		    			 }
		    		 }
		    	 }
		    }
		  }
		return value;
	}
	public List<RuntimeSequence> getRuntimeSequences() {
		return runtimeSequences;
	}

	public void setRuntimeSequences(List<RuntimeSequence> runtimeSequences) {
		this.runtimeSequences = runtimeSequences;
	}

	public boolean isDoHaving() {
		return doHaving;
	}

	/**
	 * Must be set before the relation builders run, since they read it while building each
	 * condition.
	 */
	public void setDoHaving(boolean doHaving) {
		this.doHaving = doHaving;
	}
}
