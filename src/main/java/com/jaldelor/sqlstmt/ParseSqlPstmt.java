/*
 * Turns an array of condition strings, one per field, into parameterised SQL by moving literal
 * values into a bind list and putting ? in their place. setData must be called first. getWhere
 * then runs parse, which pairs each condition with its field, splits it at the first operator and
 * passes the value to a date, character or numeric handler. Each handler appends bind objects to
 * values and one rewritten condition to sqlw2l. SqlBuilder joins the rewritten conditions using
 * the group arrays.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.http.FormatDate;
import com.jaldelor.model.AppField;
import com.jaldelor.util.LengthComparator;
import com.dalvalix.util.MrcDataTypes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;

/**
 * Parsing sqlw (sql where string) and build prepared statement.
 */
public class ParseSqlPstmt implements Serializable {
	
	/**
	 * Bind objects are appended in the order the handlers produce them. Owners read this list
	 * directly through getValues.
	 */
	private List<Object> values;
	private String[]sqlw;
	private SqlGroup[] sqlGroup;
	private String mntSql;
	/**
	 * Exactly one rewritten condition is added per field during parse. sqlw2 is the array form
	 * that getWhere uses.
	 */
	private List<String> sqlw2l;
	private String[]sqlw2;
	private List<AppField> fields;
	private boolean postData;
	
	//global search criteria
	private boolean UrlData;
	//record level security.
	private boolean rcdLvlSec;	
	private boolean skipBindVariable;
	/**
	 * Set after the first successful getWhere, so later calls reuse sqlw2 and do not append the
	 * bind values a second time.
	 */
	private boolean doneParse;
	
	private SqlGroup[] sqlGroup_o;

	//having case (group summary filter)
	private boolean isHaving=false;
	
	public ParseSqlPstmt() {
		values = new ArrayList<Object>();
		sqlw2l=new ArrayList<String>();
	}
	public void setData(List<AppField> fields,String[]sqlw, SqlGroup[] sqlGroup) {
		this.fields=fields;
		this.sqlw=sqlw;
		this.sqlGroup=sqlGroup;
	}
	public List<Object> getValues() {
		return values;
	}
	public String getWhere() {
		// Null means no fields were set, or no condition is longer than three characters after
		// trimming.
		String msg=parse();
		if(msg==null) {
			return null;
		}
		doneParse=true;
		return getWhereBy(sqlw2);
	}
	public String getWhereOrig() {
		return getWhereBy(sqlw);
	}	
	public boolean doPreparedStatement() {
		return values.size()>0;
	}

	private String parse() {
		if(doneParse) {return "OK";}
		if(fields==null) {return null;}
		boolean emptyCond=true;
		for (int i = 0; i < fields.size(); i++) {
			String str = sqlw[i];
			if(str!=null && str.trim().length()>3) {emptyCond=false;}
			SqlGroup sqlg = sqlGroup[i];
			nameValue2(str, fields.get(i), sqlg);
		}
		if(emptyCond) {return null;}
		sqlw2=sqlw2l.toArray(new String[0]);
		for (int i = 0; i < sqlw2.length; i++) {
			String string = sqlw2[i];
		}
		return "OK";
	}
	private void nameValue2(String str, AppField fld, SqlGroup sqlg) {
		//Calc fld with calcType "sql": condition is kept as is.
		if (fld.isCalc) {
			if (fld.calcType.equals("sql")) {
				sqlw2l.add(str);
				return;				
			}
		}
		
		// The earliest match in the string wins, so "X NOT IN (...)" splits at " NOT IN ". At the
		// same position, alternatives are tried left to right, so >= beats >. For "AMT>=10" this
		// gives nam "AMT", opr ">=" and val "10". Text with no operator is kept as is.
		String regex=" NOT BETWEEN | BETWEEN |<>|>=|<=|>|<|=| NOT IN | IN | LIKE ";
		Pattern patt1=Pattern.compile(regex);
		Matcher m2 = patt1.matcher(str);
		if(m2.find()){
			int start=m2.start();
			int end=m2.end();
			String opr=str.substring(start,end);
			String nam=str.substring(0,start);
			String val=str.substring(end);			
			setValue(nam,opr,val,str,fld,sqlg);
		}else{
			sqlw2l.add(str);
		}
	}
	private void setValue(String nam,String opr, String val,String str0,
			AppField fld,SqlGroup sqlg){
		// When the value mentions a CALCULA field, the search field's name is replaced by its
		// sysval before parsing. The sysval is quoted for alpha fields.
		if(val.matches(".*CALCULA\\d{3}.*")){
			AppField searchFld=fld.getSearchFld();
			if(searchFld!=null){
				String sysval = searchFld.sysval;
				if(fld.isAlpha()){
					sysval="'"+sysval+"'";
				}
				val=StringUtils.replace(val, searchFld.name, sysval);
			}
		}
		// valx only picks the branch. Trailing space, O, R, A, N and D characters are stripped and
		// inner " AND " becomes a space, so "1 AND 5" reads as "1 5".
		String valx=StringUtils.stripEnd(val, " OR");
		valx=StringUtils.stripEnd(valx, " AND");
		valx=StringUtils.replace(valx, " AND ", " ");
		if(nam.matches(".*CALCULA\\d{3}.*") && fld.calcType!=null && fld.calcType.equals("sys") ){
			String sysval=fld.sysval;
			if(fld.isAlpha()){
				sysval="'"+sysval+"'";
			}
			nam=StringUtils.replace(nam, fld.name, sysval);	
		}
		if(valx.matches(".*?[a-zA-Z].*?") && valx.indexOf("'")<0){
			//unquoted names (e.g. CALCULA..): no parsing.
			String sql=nam+opr+val;
			sqlw2l.add(sql);
		}else if(MrcDataTypes.isRealDate(fld.datatype)){
			String val0=dateValue(val,fld);
			String sql=nam+opr+val0;
			sqlw2l.add(sql);
		}else if(fld.datatype==MrcDataTypes.ALPHA || 
				(fld.datatype>=27 && fld.datatype<=32)){ //char/varchar
			String val0=charValue(val,fld,nam);
			String sql=nam+opr+val0;
			sqlw2l.add(sql);
		}else if(fld.datatype==MrcDataTypes.NUMERIC){ //numbers
			//" LIKE " on a numeric field is treated as contains.
			if(opr.equals(" LIKE ")){
				fld.relation="CT";
			}
			// numericValue reads fld.relation, so the CT set just above sends it down the pattern
			// path.
			String val0=numericValue(val,fld,nam);
			String sql=nam+opr+val0;
			if(val0.equals(str0)){
				sql=str0;
			}
			sqlw2l.add(sql);
		}else{
			sqlw2l.add(str0);
		}
	}
	private String dateValue(String val, AppField fld){
		String val0=val;
		Pattern patt1=Pattern.compile("'(.*?)'");
		Matcher m2 = patt1.matcher(val);
		while(m2.find()){
			int start=m2.start();
			int end=m2.end();
			String chr=val.substring(start, end);
			// Each quoted literal becomes ? and is bound as a Date parsed with fld.datefmt. For
			// example, 'a' AND 'b' yields ? AND ? with two Date values.
			val0=StringUtils.replace(val0, chr, "?");
			String chrval=m2.group(1);
			Date dateobj = FormatDate.stringToDate(chrval, fld.datefmt);
			values.add(dateobj);
		}
		return val0;
	}
	private String charValue(String val,AppField fld, String nam){
		String fldval=fld.val_;
		if(fldval!=null && fldval.indexOf("'")>=0) {
			return charValue2(val,fld,nam);
		}
		// Doubled quotes are masked first so the non-greedy quote pattern does not stop inside a
		// literal. They come back as single quotes in the bound text.
		val=StringUtils.replace(val, "''", "_two_quote_");		
		String val0=val;
		List<String> vallist=new ArrayList<String>();
		Pattern patt1=Pattern.compile("'(.*?)'");
		Matcher m2 = patt1.matcher(val);
		while(m2.find()){
			int start=m2.start();
			int end=m2.end();
			String chr=val.substring(start, end);
			String chrval=m2.group(1);
			
			vallist.add(chr);
			if(fld.isAlpha()){
				chrval=StringUtils.replace(chrval, "_%_", " ");
			}
			chrval=StringUtils.replace(chrval, "_two_quote_", "'");
			values.add(chrval);
		}
		Collections.sort(vallist,new LengthComparator());
		for(String st:vallist){
			// Each replace swaps every occurrence of that literal. The values keep their match
			// order.
			val0=StringUtils.replace(val0, st, "?");
		}

		// An empty value with no literals still gets one ?, bound to an empty string.
		if(val0.equals("") && vallist.size()==0){
			val0="?";
			values.add("");
		}
		return val0;
	}
	/**
	 * Used when the field's input value contains a quote. Instead of scanning the SQL, it rebuilds
	 * the quoted forms it expects from fld.val_ and the relation, with quotes doubled as in the
	 * SQL, and replaces them with ?. The bound values keep the single quotes.
	 */
	private String charValue2(String val,AppField fld, String nam) {
		String val0=val;
		List<String> vallist=new ArrayList<String>();
		String rls=fld.relation;
		String flv=fld.val_;
		String flvup=fld.val_;
		// When the column is wrapped in UPPER(, an upper-cased form of the value is matched as
		// well.
		if(nam.indexOf("UPPER(")>=0) {
			flvup=flvup.toUpperCase();
		}
		String fvq=StringUtils.replace(flv, "'", "''");
		String fvqup=StringUtils.replace(flvup, "'", "''");
		if(rls.equals("RG") || rls.equals("NR") || rls.equals("LS")
			|| rls.equals("NS")) {
			String[] vals=fvq.split(fld.delimit);
			for (String str:vals) {vallist.add(str);}
			Collections.sort(vallist,new LengthComparator());
			for(String st:vallist){
				String stq="'"+st+"'";				
				val0=StringUtils.replace(val0, stq, "?");
				values.add(StringUtils.replace(st, "''", "'"));
			}
		}else if(rls.equals("CT")) {
			String stq=   "'%"+fvq+"%'";
			String stqup= "'%"+fvqup+"%'";			
			val0=StringUtils.replace(val0,stq, "?");
			val0=StringUtils.replace(val0,stqup, "?");
			values.add("%"+flv+"%");
		}else if(rls.equals("SW")) {
			String stq=   "'"+fvq+"%'";
			val0=StringUtils.replace(val0,stq, "?");
			values.add(flv+"%");
		}else if(rls.equals("CA") || rls.equals("CO")) {
			// CA and CO bind each part split on fld.delimit as %part%. Both the raw quoted form
			// and, under UPPER(, the upper-cased form are replaced.
			String[] vals=flv.split(fld.delimit);
			for (String str:vals) {vallist.add(str);}
			Collections.sort(vallist,new LengthComparator());
			for(String st:vallist){
				String stq=   "'%"+StringUtils.replace(st, "'", "''")+"%'";
				if(nam.indexOf("UPPER(")>=0) {
					st=st.toUpperCase();
				}
				String stqup= "'%"+StringUtils.replace(st, "'", "''")+"%'";			
				val0=StringUtils.replace(val0,stq, "?");
				val0=StringUtils.replace(val0,stqup, "?");
				values.add("%"+st+"%");
			}
		}else {			
			String stq="'"+fvq+"'";
			val0=StringUtils.replace(val0,stq, "?");
			values.add(flv);
		}
		return val0;
	}

	private String numericValue(String val, AppField fld, String nam){
		String rls=fld.relation;
		rls=rls==null?"EQ":rls;
		String qmk1=  "";
		String qmk2=  "";
		String qmk1q= "";
		String qmk2q= "";
		//numeric value using CA/CO/CT/SW operator.
		if(rls.equals("CA") || rls.equals("CO")
				|| rls.equals("CT") || rls.equals("SW")){
			qmk1=rls.equals("SW")?"":"%";
			qmk2="%";
			qmk1q=rls.equals("SW")?"'":"'%";
			qmk2q="%'";
			if(fld.dbtype!=Platform.DB2_OS400_CLIENT_ACCESS && fld.dbtype!=Platform.DB2_OS400_CLIENT_ACCESS){
				return charValue(val,fld,nam);
			}
			return val;
		}
		String val0=val;
		val0=StringUtils.replace(val0, "\r\n", "");
		List<String> vallist=new ArrayList<String>();
		// Matches an optional = and minus sign, then digits with an optional decimal point. For
		// example, "-1.5 AND 20" yields BigDecimal -1.5 and 20, and the text becomes "? AND ?".
		String regex="=?-?\\d{1,99}\\.?\\d{0,99}|=?-?\\d{0,99}\\.?\\d{1,99}";
		int startPos=0;
		// A value starting with = drops the first character of each match, so for "=5" the bound
		// number is 5.
		if(val.startsWith("=")){
			startPos=1;
		}
		Pattern patt1=Pattern.compile(regex);
		Matcher m2 = patt1.matcher(val);
		while(m2.find()){
			int start=m2.start();
			int end=m2.end();
			String numStr=val.substring(start+startPos,end);
			String numStrq=qmk1q+numStr+qmk2q;
			vallist.add(numStrq);		
			BigDecimal bd=new BigDecimal(numStr);
			if(qmk1q.equals("")){
				values.add(bd);
			}else{
				String numStrv=qmk1+numStr+qmk2;
				values.add(numStrv);
			}
		}
		Collections.sort(vallist,new LengthComparator());
		for(String st:vallist){
			// Each number is replaced both quoted and bare, so '10' and 10 in the text both become
			// ?.
			val0=StringUtils.replace(val0, "'"+st+"'", "?");
			val0=StringUtils.replace(val0, st, "?");
		}
		// An empty value gets a ? bound to zero.
		if(val0.equals("") && vallist.size()==0){
			val0="?";
			values.add(new BigDecimal(0));
		}
		return val0;		
	}
	
	private String getWhereBy(String[]sqlww) {
		return SqlBuilder.getWhereGrp(sqlww, sqlGroup,sqlGroup_o);
	}

	public boolean isPostData() {
		return postData;
	}
	public void setPostData(boolean postData) {
		this.postData = postData;
	}
	public boolean isRcdLvlSec() {
		return rcdLvlSec;
	}
	public void setRcdLvlSec(boolean rcdLvlSec) {
		this.rcdLvlSec = rcdLvlSec;
	}
	public boolean isSkipBindVariable() {
		return skipBindVariable;
	}
	public void setSkipBindVariable(boolean skipBindVariable) {
		this.skipBindVariable = skipBindVariable;
	}
	public String getMntSql() {
		return mntSql;
	}
	public void setMntSql(String mntSql) {
		this.mntSql = mntSql;
	}
	public String[] getSqlw() {
		return sqlw;
	}
	public void setSqlw(String[] sqlw) {
		this.sqlw = sqlw;
	}
	public void setSqlGroup_o(SqlGroup[] sqlGroup_o) {
		this.sqlGroup_o = sqlGroup_o;
	}
	public boolean isUrlData() {
		return UrlData;
	}
	public void setUrlData(boolean urlData) {
		UrlData = urlData;
	}
	public SqlGroup[] getSqlGroup() {
		return sqlGroup;
	}
	public void setSqlGroup(SqlGroup[] sqlGroup) {
		this.sqlGroup = sqlGroup;
	}
	public boolean isHaving() {
		return isHaving;
	}
	public void setHaving(boolean isHaving) {
		this.isHaving = isHaving;
	}	
}
