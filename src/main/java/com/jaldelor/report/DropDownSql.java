/*
 * Renders a report prompt field as an HTML select or radio group for use as a FreeMarker template
 * method. The options come from a one-column database query. exec hands the template arguments to
 * getDropdownSelect, which finds the field's runtime sequence and builds and runs the query
 * through setDropdown, getInitSql2 and queryDB. It then post-processes the markup by marking
 * current values, switching to a multiple select, disabling, and adding combobox attributes.
 * Markup uses the placeholder RXXX for id and name until setDropdowns swaps in the real field
 * name. setDropdown temporarily changes the shared page attribute's first result and row limit
 * while querying.
 */
package com.jaldelor.report;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.OneColMapper;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Util;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.sqlstmt.dmsql.ChangeForPoundProgress;
import com.jaldelor.sqlstmt.dmsql.OneColumnDropdown;
import com.jaldelor.util.Utils;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import mrc.common.Platform;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.RowMapper;

public class DropDownSql implements TemplateMethodModel {
    
	 /**
	  * Field definitions searched by name to match runtime sequences and to find the dropdown
	  * column's datatype and date format.
	  */
	 private List appfields;
	 /**
	  * Page attributes shared with the caller; setDropdown changes the first result and row limit
	  * on it, and queryDB writes the query time back.
	  */
	 private PageAttrRpt attr;	
	 /**
	  * Statement whose WHERE clause is merged into the dropdown query when prompts are not on the
	  * same page or cascade order is 2.
	  */
	 private SqlStatement sqlstmt;
	 private AppConfigRpt _appConfig;
	 private DbQuery _query;
     /**
      * Work library put on the statement and passed to the session library check.
      */
     private String _library;
	 
	    public DropDownSql(List appfields, PageAttrRpt attr, SqlStatement sqlstmt, AppConfigRpt _appConfig, DbQuery _query,String _library) {
	        this.appfields = appfields;
	        this.attr = attr;
	        this.sqlstmt = sqlstmt;
	        this._appConfig = _appConfig;	        
	        this._query = _query;	 
	        this._library = _library;	
	        
	    }    
	    
	    /**
	     * Rejects only an empty argument list; getDropdownSelect still reads indices 0 to 5, so
	     * templates must pass at least six arguments.
	     */
	    public Object exec(List args) throws TemplateModelException {
	        if (args.size() == 0){
	            throw new TemplateModelException("Wrong arguments");
	        }
	        return getDropdownSelect(args);
	    } 
	    
	 /**
	  * Argument order is field name, dropdown type, current value, widget type, buttons per row
	  * and prompt message. Index 6 optionally holds disable attributes, and when more than seven
	  * arguments are given, indices 7 to 10 hold full-word, highlight, allow-new and tabindex.
	  */
	 String getDropdownSelect(List<String> args){
		
		String fldname =  args.get(0);
		String dropdownType = args.get(1);
		String value =  args.get(2);
		String type =  args.get(3);
		String buttons =  args.get(4);
		String msg =  args.get(5);
		    
		// A combobox is built as a plain select first and only gets its combobox attributes at the
		// end, in convertToCombobox.
		type = type.equalsIgnoreCase("combobox") ? "select" : type;
	    String dropDownList = setDropdowns(appfields,attr, sqlstmt, fldname, dropdownType, type, buttons, msg);	    
	 
		
	    // Current values are marked before disabling, since a read-only non-combobox field
	    // replaces the whole widget with a text input.
	    dropDownList = insertChecked(dropDownList,value, type,fldname);
	    
	  
	    if(args.size() > 6){
	    	
	    	// More than seven arguments means the field is a combobox, so disabling keeps the
	    	// select and adds a disabled attribute instead of swapping in a text input.
	    	dropDownList = insertDisabled(dropDownList, fldname, value, args.get(6), args.size() > 7);
	    }
	    
	   if(args.size() > 7){
		   String isFullWord = args.get(7);
		   String isHighlight = args.get(8);
		   String isAllowNew = args.get(9);
		   String tabindex = args.get(10);
		   
		   dropDownList = convertToCombobox(dropDownList, isFullWord, isHighlight, isAllowNew, tabindex);
	   }
	   
	    return dropDownList;
	    
	 }
	 
	 	    
	/**
	 * Finds the runtime sequence whose number equals characters 1 to 3 of fldname (for example
	 * "R012" gives 12) and whose field name matches an app field, then builds that field's
	 * dropdown. Returns the literal "TEST-TEST" when no pair matches.
	 */
	protected String setDropdowns(List appfields, PageAttrRpt attr, SqlStatement sqlstmt,
          String fldname,String dropdownType,String type, String buttons,String msg){
	
		 RuntimeSequence rseq;	
	  	 String rname,filen, fname;
	     List runtimeSequences = attr.getRuntimeSequences();
	    
         int seqNo = Integer.parseInt(fldname.substring(1,4));
         int n = appfields.size();
 	    for (int i= 0; i< n; i++) {
 	    	AppField fld = (AppField)appfields.get(i);	    
 	    	   int k = runtimeSequences.size();
      	     // Index 0 of the runtime sequence list is skipped here and in every other scan of it
      	     // in this class.
      	     for (int j = 1; j<k; j++) {
      	    	rseq = (RuntimeSequence)runtimeSequences.get(j);
      	    	if(rseq.getSeq() == seqNo){
                  rname = rseq.getFldname();
             	 filen = rseq.getFilen();         	        	 
             	 fname = fld.name;		   	 
      	    	 fld.getAlias();
               if(rname.equals(fname)){
               		// List relations LS, NS, CA and CO drop the prompt message, so no blank first
               		// entry is offered in the multiple select.
               		if("LS".equals(rseq.rel_)|| "NS".equals(rseq.rel_)||"CA".equals(rseq.rel_)||"CO".equals(rseq.rel_)){
             		  msg = "";
               		}
             	 String dropdown = this.setDropdown(fname,filen,appfields,attr, sqlstmt,dropdownType,type, buttons,msg);
	               // Swaps the RXXX placeholder used for id and name for the real field name.
	               dropdown = dropdown.replaceAll("RXXX", fldname);
                   seqNo = Integer.parseInt(fldname.substring(1,4));
                 // Reuses the outer counters i and n; the method returns right after this loop, so
                 // the outer loop never resumes.
                 for (i= 1, n = runtimeSequences.size(); i < n; i++) {
                     rseq = (RuntimeSequence)runtimeSequences.get(i);
                     if(rseq.getSeq() == seqNo){
	                     if (rseq.rel_ != null) {
	                    	 if(rseq.rel_.equals("LS")|| rseq.rel_.equals("NS")||rseq.rel_.equals("CA")||rseq.rel_.equals("CO")){
		                    		 // Any matching sequence with a list relation turns the select
		                    		 // into a five-row multiple select.
		                    		 dropdown = setMultiple(dropdown);						                   
		                    	 }
	                     }
                     }
                 }

       		   return dropdown;}
	       	   }
      	 } 
     }
     
    return "TEST-TEST";
	}
	
	/**
	 * Builds option or radio markup from a one-column query on filen.name, limited to the
	 * configured dropdown row count. The page's row limit is saved first and restored after the
	 * query.
	 */
	protected String setDropdown(String name, String filen ,  List fields, PageAttrRpt attr, SqlStatement sqlstmt,
            String dropdownType,  String type, String buttons, String msg){
		
        String dropdown = "";	   
      
        AppField fld = AppField.appFieldFromList(name, fields);
        String ud = (fld.userDef== null)?"":fld.userDef;
       
        QueryObj queryobj = new QueryObj();        
        
        SqlBuilder sqlbuilder;
        // A dropdown query always starts at the first row.
        attr.setFirstResult(1);
        int maxrowSave = attr.getMax_rows();
        
        attr.setMax_rows(_appConfig.dropdown_rows);
        	
        sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        SqlStatement sql0 = getInitSql2(attr);		   
        
    	int cascadeOrder = attr.cascadeOrder(0);
	    int samePage = attr.appConfig.samePagePrompt;
        
        // When prompts are not on the same page, or cascade order is 2, the caller's filter also
        // limits the option list; otherwise the options are unfiltered.
        if (samePage != 1 || (samePage==1 && cascadeOrder==2)){
            sql0.where=sqlstmt.where;
        }
        
        String qname = filen+"."+name;  
            
         // Only the first character of the dropdown type goes to the query builder; a later "C" is
         // read separately for the onchange handler.
         sql0 = sqlbuilder.clientSql(new OneColumnDropdown(fields,sql0,qname,dropdownType.substring(0,1)));
       
        if(_appConfig.dbtype == Platform.POSTGRESQL){
        	SqlBuilderFactory.instance(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPound(attr,sql0));
        }
        
         if(_appConfig.dbtype == Platform.PROGRESS){
        	SqlBuilderFactory.instance(_appConfig.dbtype);
            sqlbuilder.clientSql(new ChangeForPoundProgress(attr,sql0));
        }      
         
        //Changes for ### (parameter)
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        // Marks the statement as a dropdown query before prompt parameters are substituted.
        sql0.isForDropdown = true;
        rptSqlbuilder.changeForPrompt( fields, sql0,attr);                
        
    	 // The caller's WHERE is merged again after prompt substitution. With sql0.where "WHERE
    	 // A=1" and caller "WHERE B=2" the result is "WHERE A=1 AND ( B=2)"; an empty sql0.where
    	 // simply takes the caller's clause.
    	 if (sqlstmt != null && !sqlstmt.where.equals("")
    			 && (samePage != 1 || (samePage==1 && cascadeOrder==2))){
    		 if (sql0.where.equals(""))
    			 sql0.where=sqlstmt.where;
    		 else{
        		   String addWhere = sqlstmt.where.replaceFirst("WHERE", " AND (");
                   addWhere = addWhere+")";  
                   sql0.where = sql0.where+addWhere;
    		 }
        }
        // Clears the extra SQL that getInitSql2 copied from the configuration before the query is
        // run.
        sql0.extSql = null;
        
         int datatype = fld.datatype;
         String pattern = fld.datefmt;
        int dbtype = 0;  //default
	    // Rows are mapped using the field's datatype and date format, with database type 0.
	    ResultMapper mapper = new OneColMapper(datatype,pattern,dbtype);    	        
    	    		       
	    	queryDB(queryobj, sql0, attr,  mapper);
	    	
    	// Restores the page row limit that was replaced by dropdown_rows above.
    	attr.setMax_rows(maxrowSave);        
		List list = queryobj.getListResult();
		
		double tot = (double)list.size();
		int count = 0;
   		String br = "";		
   		// labelCount keeps radio ids unique, giving for example "2CITY" then "3CITY"; it starts at
   		// 2 after a radio prompt that used id 1.
   		int labelCount = 1;
   		StringBuffer sb = new StringBuffer();
		
		// A non-empty message becomes a first entry with an empty value; count is set to 1 so the
		// prompt counts toward the first row of radio buttons.
		if (msg != null  &  !msg.equals("")) {
			// msg is translated at this point
			msg = TranslationStore.translateText(msg, attr.getLocale(), attr.getOrigLibrary());
			if(type.equals("radio")){
				// buttons is the number of radio buttons per row, parsed as an integer; with 1 the
				// prompt gets its own line.
				if (Integer.parseInt(buttons) == 1)  
					br = "<br>";
	            sb.append("<input id=\""+labelCount+name+"\" type=\"radio\" name=\"RXXX\" value=\"\"/><label for=\""+labelCount+name+"\">"+msg+"</label> \n"+br);
	            
	            count = 1;
	            labelCount = 2;
			}else{
				sb.append("<option value=\"\">"+msg+"</option>\n");								
				count = 1;
			}					
		}
		
		
		String v;
	    String oval, desc;
		if (list != null && list.size() > 0) {
				 for (Iterator iter = list.iterator(); iter.hasNext(); ) {
					v = (String)iter.next();
					count++;
					labelCount++;
					// Blank values are skipped but still advance count and labelCount.
					if (v != null && v.trim().length() != 0){
						if(type.equals("radio")){
							 br = "";
							 // Breaks the line after every buttons-th radio. With buttons 3 and a
							 // prompt, the second value makes count 3 and ends the first row.
							 if (count >= Integer.parseInt(buttons) ){
								br = "<br>";
								count = 0;
							 }
							 oval = v.trim();
		                	 desc = TranslationStore.translateText(oval, attr.getLocale(), attr.getOrigLibrary());
		                	 desc = StringEscapeUtils.escapeHtml(v.trim());
		                	 // Blanks in values are encoded as "_%_" and the result is
		                	 // HTML-escaped, matching the form insertChecked searches for.
		                	 oval =  StringEscapeUtils.escapeHtml(oval.replaceAll(" ", "_%_")); 
		                	 sb.append("<input id=\""+labelCount+name+"\" type=\"radio\" name=\"RXXX\" value=\""+oval+"\" /><label for=\""+labelCount+name+"\">"+desc+"</label> \n"+br);
						}else{
		                	 oval = v.trim();
		                	 desc = TranslationStore.translateText(oval, attr.getLocale(), attr.getOrigLibrary());
		                	 desc = StringEscapeUtils.escapeHtml(v.trim());
		                	 oval =  StringEscapeUtils.escapeHtml(oval.replaceAll(" ", "_%_")); 
		                	 sb.append("<option value=\""+oval+"\">"+desc+"</option>\n");
	                   } 
				 }					
				}	
			}
		
		String onChange = "";
		// indexOf > 0 means a "C" after the first character. Type "DC", for example, adds a
		// handler that resets run, sets sender to 1 and submits the form.
		if (dropdownType.indexOf("C") > 0){
			   onChange = " onchange=\"this.form.run.value=0;this.form.sender.value=1;this.form.submit();\" ";
		   }
		dropdown = sb.toString();
		// Only select gets a wrapping element, with RXXX as id and name; radio markup is returned
		// bare.
		if(type.equals("select")){
			dropdown = "\n<select "+onChange+" class=\"mrcselect form-control\" id=\"RXXX\" name=\"RXXX\" >\n"+dropdown+"\n</select>";
		}
	
		return dropdown;
	}
	 
	   /**
	    * Builds the base query for the page over all files and keeps the original WHERE in
	    * whereOrig. It also copies the configured extra SQL, its variables and the work library
	    * onto the statement.
	    */
	   protected SqlStatement getInitSql2(AbsPageAttr attr) {
		   
		      boolean primaryFileOnly = false; 
		      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(SqlBuilderFactory.instance(_appConfig.dbtype));
		      SqlStatement sqlstmt = rptSqlbuilder.querySql(attr, primaryFileOnly);
		  
		      sqlstmt.whereOrig = sqlstmt.where;
		    
		      sqlstmt.extSql = _appConfig.sqlStmt.extSql;
		      sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
		      sqlstmt.workLibrary = this._library;
		    
		      return(sqlstmt);
		    }
	   
	   /**
	    * Adjusts the statement for the configured table and procedure name formats, session
	    * library and case rules. It then runs the statement through the shared query object with
	    * the page's first row, row limit and data source, and stores the elapsed milliseconds in
	    * attr.timeQuery.
	    */
	   protected void queryDB(QueryObj queryobj, SqlStatement sql, PageAttrRpt attr,  RowMapper columnMapper) {
		   
		      CalcSystemValue.setCalcInSqlObj(appfields, sql);
		      
		      // A nonzero format triggers the library rewrite for table names; the next check does
		      // the same for procedure names.
		      if (_appConfig.tableNameFmt != 0) {
		         SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		         sqlbuilder.clientSql(
				         new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		      }
		      if (_appConfig.procNameFmt != 0) {
		         SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		         sqlbuilder.clientSql(
				         new ChangeForLIBL(attr, _appConfig.procNameFmt, sql));
		      }
		      
		      Utils.checkSessionLib(sql, attr.sessionLib, this._library);
		      Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);
		   
		      queryobj.setFirstResult(attr.getFirstResult());
		      queryobj.setMaxRows(attr.getMax_rows());
		      
		      String sessionDatasource = _appConfig.datasourceType;
		      // A session data source overrides the configured one.
		      if(attr.sessionDataSource != null){
		        	sessionDatasource = attr.sessionDataSource;
		      }
		      queryobj.setDatasourceType(sessionDatasource);
		      queryobj.setDbtype(_appConfig.dbtype);
		      queryobj.setSql(sql);
		      queryobj.commConfig = _appConfig.commConfig;
		      
		      long t0 = System.currentTimeMillis();
		      _query.doListResult(queryobj, columnMapper);
		      attr.timeQuery = System.currentTimeMillis() - t0;
	   }

		/** blanks in option values are encoded as "_%_";
	 * this method also considers "_%_" like another blank  
	 * */
	private String insertChecked(String drop, String val, String type, String fldname){

		
		// A null or blank value leaves the markup unchanged.
		if( val == null || val.trim().length() == 0){
			return drop;		
		}else{
			val = val.trim(); 
		}

		String search,rep;
		int pos;
		String []vals;
		
		// Radio buttons are matched on their encoded, escaped value attribute, and " checked " is
		// inserted before it. If no radio matches, the select logic below still runs.
		if(type.equalsIgnoreCase("radio")){
			val = val.replaceAll(" ", "_%_");
			search = "value=\""+StringEscapeUtils.escapeHtml(val)+"\"";
			pos = drop.indexOf(search);
			if(pos > 0 && type.equalsIgnoreCase("radio")){
				drop = drop.substring(0,pos)+" checked "+drop.substring(pos);;
				return drop;			
			}
		}

		List<RuntimeSequence> runtimeSequences = attr.getRuntimeSequences();
		int seqNo = Integer.parseInt(fldname.substring(1,4));
		RuntimeSequence rseq;

		String rls = "";
		int m,n;
		// The last matching runtime sequence supplies the value and relation, replacing the value
		// passed in.
		for (m = 1, n = runtimeSequences.size(); m < n; m++) {	
			rseq = runtimeSequences.get(m);
			if(rseq.getSeq() == seqNo){
				val = rseq.val_;
				rls = rseq.rel_;
			}
		}
		// Escapes first and then encodes blanks, so "New York" is searched for as
		// "\"New_%_York\"", and when found it gets " selected " after it.
		String val0 = StringUtils.replace(StringEscapeUtils.escapeHtml(val), " ", "_%_");
		rep = "\""+val0+"\"";									 
		if(drop.indexOf(rep) > 0){
			drop = Util.replace(drop, rep, rep+" selected ");							
			return drop;
		}
	
			
		// A value ending in "!x!" names x as the list delimiter, so "A,B,C!,!" splits on "," into
		// A, B and C; otherwise values are split on blanks.
		String delimiter = " ";
		if(val.endsWith("!") && val.charAt(val.length()-3) == '!'){
			delimiter = String.valueOf(val.charAt(val.length()-2));
			val = val.substring(0, val.length()-3) ; 
		}
		
		vals = val.split(delimiter);

		// Each list entry is escaped and quoted, then marked selected through Util.replace.
		for(int i=0; i<vals.length; i++){
			String str = "\""+StringEscapeUtils.escapeHtml(vals[i].trim())+"\"";
			drop = Util.replace(drop, str, str + " selected ") ;
		}
		
	return drop;
}

	public static final String MULTIPLE_TEXT = "multiple_text";
    /**
     * Turns the select into a multiple select showing five rows
     * @param dropdownStr
     * @return formatted string
     */
    public static String setMultiple(String dropdownStr) {
        String dropdown = "";
        // if multiple_text is already present, don't add again
        dropdownStr = checkMultiple(dropdownStr);
        dropdown = dropdownStr;
        String multText = " multiple size=\"5\"";
        dropdown = dropdown.replaceAll(MULTIPLE_TEXT, multText);        
        return dropdown;
    }    
    
    /**
     * Matches a select start tag that already carries the marker; '.' does not cross line breaks,
     * so only the tag's own line is tested.
     */
    static Pattern patternM = Pattern.compile("<select .+multiple_text.*>");
    /**
     * Greedy match up to the last '>' on the line of the first select tag.
     */
    static Pattern pattern = Pattern.compile("<select .+>");
    
    /**
     * Check if multiple_text is present already, if not add it
     * @param select
     * @return
     */
    public static String checkMultiple(String select){
        String select0 = select;
        Matcher matcher = patternM.matcher(select0);
        if (matcher.find()){ //already has multiple text 
            return select0;
        }
        StringBuffer sb = new StringBuffer(select0);
        matcher = pattern.matcher(select0);
        if (matcher.find()){
            int end = matcher.end();
            // end-1 is that closing '>', so <select id="R012"> becomes <select id="R012"
            // multiple_text>.
            sb.insert(end-1, " "+MULTIPLE_TEXT);
            select0 = sb.toString();
        }
        return select0;
    }
    

	
	 /**
	  * When the disable argument contains readonly or disabled, a combobox keeps its markup with "
	  * disabled " inserted after the first token. Any other widget is replaced by a text input
	  * showing the escaped current value, with the disable text as its attributes. Otherwise the
	  * markup is returned unchanged.
	  */
	 private String insertDisabled(String html, String fldName, String fldVal, String disable, boolean isCombobox) {
			
		if(disable.contains("readonly") || disable.contains("disabled")){
			if(isCombobox){
				// For the select built by setDropdown, the first blank follows "<select".
				int firstSpace = html.indexOf(" ");
				return html.substring(0, firstSpace) + " disabled " + html.substring(firstSpace);
			}
			return "<input type=\"text\" class=\"mrcinput form-control\" id=\""+fldName+"\" name=\""+fldName+"\" value=\""+StringEscapeUtils.escapeHtml(fldVal)+"\" "+disable+" />";
		}
		
		return html;
	}
	 
	
	
	/**
	 * Inserts the combobox data attributes after the first token (the tag name of the leading
	 * select) and removes the mrcselect class everywhere in the markup.
	 */
	private String convertToCombobox(String html, String fullMatch, String highlight, String allowNew, String tabindex){
		String addForCombobox = " mrccombobox data-full-match=\""+fullMatch+"\" data-highlight=\""+highlight+"\" data-allow-new=\""+allowNew+"\" ";
		
		// tabindex is added only when non-empty.
		if(!tabindex.isEmpty()){
			addForCombobox += "data-tabindex=\""+tabindex+"\" ";
		}
		
		int firstSpace = html.indexOf(" ");
		return (html.substring(0, firstSpace) + addForCombobox + html.substring(firstSpace)).replace("mrcselect", "");
	}
}
