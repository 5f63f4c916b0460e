/*
 * Builds HTML for a select list or radio group, filled from a one-column database query, and
 * serves it to FreeMarker templates as a method. exec hands the positional arguments to
 * getDropdownSelect. That method asks setDropdowns to find the runtime sequence matching the
 * field; setDropdown then builds and runs the query through getInitSql2 and queryDB and renders
 * the rows. Afterwards the old values are marked and the markup may be disabled or turned into a
 * combobox. The shared PageAttrRpt gets its paging changed for the query and restored, and it
 * receives the query time.
 */
package com.jaldelor.summary;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.OneColMapper;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.Util;
import com.jaldelor.model.AbsPageAttr;
import com.jaldelor.model.AppConfigSum;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.sqlstmt.dmsql.OneColumnDropdown;
import com.jaldelor.util.Utils;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.RowMapper;

public class DropDownSql implements TemplateMethodModel 
{
	private List		appfields;
	private PageAttrRpt	attr;
	private SqlStatement	sqlstmt;
	
	private AppConfigSum _appConfig;
	private DbQuery 	_query;
	private String 		_library;
	
	/**
	 * Marker put into the select tag by checkMultiple and later swapped by setMultiple for a
	 * multiple attribute with size 5.
	 */
	public static final String MULTIPLE_TEXT = "multiple_text";
	
	public DropDownSql(
		List appfields,
		PageAttrRpt attr,
		SqlStatement sqlstmt,
		
		AppConfigSum _appConfig, 
		DbQuery _query,
		String _library)
	{
		this.appfields		= appfields;
		this.attr			= attr;
		this.sqlstmt		= sqlstmt;
		this._appConfig		= _appConfig;
		this._query			= _query;
		this._library		= _library;
	}

	public Object exec(List args) throws TemplateModelException 
	{
		// Only an empty list is rejected here, while getDropdownSelect reads positions 0 to 5
		// unconditionally.
		if (args.size()==0) throw new TemplateModelException("Wrong arguments");
		return getDropdownSelect(args);
    }
	
	String getDropdownSelect(List<String> args)
	{
		String fldname 		= args.get(0); // eg R002
		String dropdownType = args.get(1);
		String value		= args.get(2); // old selection, space separated for several values
		String type			= args.get(3); // select|radio|combobox
		String buttons		= args.get(4); // number of radios per line
		String msg			= args.get(5); // first msg to radio list or combobox list
		
		// A combobox is first rendered as a plain select and changed later by convertToCombobox.
		type = (type.equalsIgnoreCase("combobox")) ? "select" : type;

		String dropDownList = setDropdowns(appfields, attr, sqlstmt, fldname, dropdownType, type, buttons, msg);
		dropDownList = insertChecked(dropDownList, value, type);
		if (args.size() > 6)
		{
			// The seventh argument carries the disable text, and the presence of an eighth
			// argument marks the field as a combobox.
			dropDownList = insertDisabled(dropDownList, fldname, value, args.get(6), args.size() > 7);
		}
		if (args.size() > 7)
		{
			// Reads positions 7 to 10: full-match, highlight, allow-new and tabindex.
			dropDownList = convertToCombobox(dropDownList, args.get(7), args.get(8), args.get(9), args.get(10));
		}
		return dropDownList;
	}
	
	protected String setDropdowns(List appfields, PageAttrRpt attr, SqlStatement sqlstmt, 
			final String fldname, final String dropdownType, final String type, final String buttons, String msg)
	{
		final List runtimeSequences = attr.getRuntimeSequences();
		// Characters 1 to 3 of the field name give the sequence, so "R002" yields 2.
		int seqNo = Integer.parseInt(fldname.substring(1,4));
		
		int n = appfields.size();

		for (int i = 0; i < n; i++)
		{
			final AppField fld = (AppField) appfields.get(i);
			final int k = runtimeSequences.size();
			// Starts at index 1, so the first runtime sequence is never matched.
			for (int j = 1; j < k; j++)
			{
				RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(j);
				if (rseq.getSeq() != seqNo || !rseq.getFldname().equals(fld.name)) continue;
				// A list relation (LS or NS) drops the leading message entry.
				if ("LS".equals(rseq.rel_) || "NS".equals(rseq.rel_))
				{
					msg = "";
				}
				String dropdown = setDropdown(fld.name, appfields, attr, sqlstmt, dropdownType, type, buttons, msg);
				// The markup is built with the placeholder RXXX as id and name, and it is replaced
				// here by the real field name.
				dropdown = dropdown.replaceAll("RXXX",fldname);
				//set/change the runtime dropdowns to multiple

				seqNo = Integer.parseInt(fldname.substring(1,4));
				i = 1;
				n = runtimeSequences.size();
				
				// Scans every runtime sequence with the same number, and any LS or NS relation
				// among them turns the select into a multiple select.
				for (; i < n; i++) // check the sequences with the same number for a list relation
				{
					RuntimeSequence rs = (RuntimeSequence) runtimeSequences.get(i);
					if (rs.getSeq() == seqNo && 
							rs.rel_ != null && (rs.rel_.equals("LS") || rs.rel_.equals("NS")))
					{
						dropdown = setMultiple(dropdown);
					}
				}
				
				// Stores the finished markup on the matched sequence in both dropdown slots.
				rseq.setDropdown(dropdown);
				rseq.setDropdown2(dropdown);

				return dropdown;

			}
		}
		// Returned when no runtime sequence matches both the sequence number and the field name.
		return "TEST";
	}
	
	/*
	 * prepare dropdown values and query
	 */
	protected String setDropdown(String name, List fields, PageAttrRpt attr, SqlStatement sqlstmt, 
			String dropdownType, String type, String buttons, String msg)
	{
		String dropdown = "";
		
		AppField fld = AppField.appFieldFromList(name, fields);
		String ud = (fld.userDef == null) ? "" : fld.userDef;
		
		QueryObj queryobj = new QueryObj();
				
		// Paging is forced to the first row and the configured record limit for this query, and
		// the saved limit is put back right after queryDB.
		attr.setFirstResult(1);
		int maxrowSave = attr.getMax_rows();
		attr.setMax_rows(_appConfig.max_records);
		
		SqlBuilder sqlbuilder  		= SqlBuilderFactory.instance(dbtype());
		SqlStatement sql0 		= getInitSql2(attr);
		
		sql0.where = sqlstmt.where;
		// Only the first letter of dropdownType is passed to the one-column query builder.
		sql0 = sqlbuilder.clientSql( new OneColumnDropdown(fields, sql0, name, dropdownType.substring(0, 1)));

		SummarySqlBulder rptSqlbuilder = new SummarySqlBulder(sqlbuilder);
		sql0.isForDropdown = true;
		rptSqlbuilder.changeForPrompt(fields, sql0, attr);

		// Merges the caller's filter. For example, "WHERE A=1" plus "WHERE B=2" becomes "WHERE A=1
		// AND ( B=2)".
		if (sqlstmt != null && 
				!sqlstmt.where.equals(""))
		{
			if (sql0.where.equals(""))
			{
				sql0.where = sqlstmt.where;
			}
			else
			{
				String addWhere = sqlstmt.where.replaceFirst("WHERE", " AND (");
				addWhere += ")";
				sql0.where += addWhere;
			}
		}
		sql0.extSql = null;

		int datatype 		= fld.datatype;
		String pattern 		= fld.datefmt;
		int dbtype 			= 0;
		ResultMapper mapper = new OneColMapper(datatype, pattern, dbtype);
		queryDB(queryobj, sql0, attr, mapper);
	
		attr.setMax_rows(maxrowSave);
		List list = queryobj.getListResult();
		double tot = list.size();

		int count = 0;
		String br = "";
		int labelCount = 1;
		
		StringBuffer sb = new StringBuffer();
		// The optional message becomes a first entry with an empty value.
		if (msg != null && !msg.equals(""))
		{
			if (type.equals("radio"))
			{
				// With one button per line, a break follows the message radio too.
				if (Integer.parseInt(buttons) == 1)
				{
					br = "<br>";
				}
				sb.append("<input id=\"" + labelCount + name + "\" type=\"radio\" name=\"RXXX\" value=\"\"/>" +
						"<label for=\"" + labelCount + name + "\">" + msg + "</label> \n" + br);
				count = 1;
				labelCount = 2;
			}
			else
			{
				sb.append("<option value=\"\">" + msg + "</option>\n");
				count = 1;
			}
		}
		if (list != null && list.size() > 0)
		{		
			int items = 0;
			Iterator iter = list.iterator();
			while(iter.hasNext())
			{
				String v = (String) iter.next();
				// Blank values still advance the counters, so they shift line breaks and label
				// ids.
				count++; labelCount++;
				if (v==null || v.trim().length()==0) continue;
				String desc = StringEscapeUtils.escapeHtml(v.trim());
				
				if (type.equals("radio"))
				{
					br = "";
					// Breaks the line after every `buttons` radios. With buttons 3 and a message,
					// count starts at 1, so the first line holds the message and two values.
					if (count >= Integer.parseInt(buttons))
					{
						br = "<br>";
						count = 0;
					}
					String oval = desc;
					// Spaces in values are encoded as _%_, and insertChecked applies the same
					// encoding. For example, "New York" becomes "New_%_York".
					oval = oval.replaceAll(" ","_%_");
					sb.append("<input id=\"" + labelCount + name + "\" type=\"radio\" name=\"RXXX\" value=\""+oval+"\" />" +
							"<label for=\"" + labelCount + name + "\">" + desc + "</label> \n" + br);
				}
				else
				{
					String oval = desc;
					oval = oval.replaceAll(" ","_%_");
					sb.append("<option value=\""+oval+"\">" + desc + "</option>\n");
				}
			}
		}	
		
		String onChange = "";
		// Uses indexOf > 0, so a "C" in the first position does not add the submit-on-change
		// handler.
		if (dropdownType.indexOf("C") > 0)
		{
			onChange = " onchange=\"this.form.run.value=0;this.form.submit();\" ";
		}

		dropdown = sb.toString();
		// Only selects get a wrapping tag, while radios are returned as bare inputs.
		if (type.equals("select"))
		{
			dropdown = "\n<select " + onChange + " class=\"mrcselect\" id=\"RXXX\" name=\"RXXX\" >\n" + dropdown + "\n</select>";
		}
		return dropdown;
	}
		
	protected SqlStatement getInitSql2(AbsPageAttr attr)
	{
		
		boolean primaryFileOnly = false;
		SummarySqlBulder rptSqlbuilder = new SummarySqlBulder( SqlBuilderFactory.instance(dbtype()));
		SqlStatement sqlstmt = rptSqlbuilder.querySql( attr, primaryFileOnly);

		sqlstmt.whereOrig = sqlstmt.where;
		sqlstmt.extSql =_appConfig.sqlStmt.extSql;
		sqlstmt.extSqlVars =_appConfig.sqlStmt.extSqlVars;
		sqlstmt.workLibrary = _library;

		return sqlstmt;
	}
	
	protected void queryDB( QueryObj queryobj, SqlStatement sql, PageAttrRpt attr, RowMapper columnMapper)
	{
		CalcSystemValue.setCalcInSqlObj(appfields, sql);
		if (_appConfig.tableNameFmt != 0)
		{
			SqlBuilder sqlbuilder  = SqlBuilderFactory.instance(dbtype());
			sqlbuilder.clientSql( new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}
		if (_appConfig.procNameFmt != 0)
		{
			SqlBuilder sqlbuilder  = SqlBuilderFactory.instance(dbtype());
			ChangeForLIBL cl = new ChangeForLIBL(attr, _appConfig.procNameFmt, sql);
			cl.setDoProcnameFmt(true);
			sqlbuilder.clientSql( cl);
		}
		Utils.checkSessionLib(sql, attr.sessionLib, _library);
		Utils.checkSqlUpper (sql, _appConfig.caseSensitiveI);
		
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());
		String sessionDatasource = _appConfig.datasourceType;
		if (attr.sessionDataSource != null)
		{
			sessionDatasource = attr.sessionDataSource;
		}
		queryobj.setDatasourceType(sessionDatasource);
		queryobj.setDbtype(dbtype());
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;
		
		long t0 = System.currentTimeMillis();
		this._query.doListResult(queryobj, columnMapper);
		attr.timeQuery = System.currentTimeMillis() - t0;
	}

	private int dbtype()
	{
		// The page's own configuration takes precedence over the application configuration.
		return (attr.appConfig != null) ? attr.appConfig.dbtype : _appConfig.dbtype;
	}

	private String insertChecked(String drop, String val, String type)
	{
		// Tries three matches in order: a radio value that gets checked, the whole encoded value
		// quoted, and then each space-separated word quoted, so several stored values can all get
		// selected.
		if (val == null || val.trim().length() == 0) return drop; 
		val = StringEscapeUtils.escapeHtml(val.trim());
		
		if (type.equalsIgnoreCase("radio"))
		{
			val = val.replaceAll(" ","_%_");
			String search = "value=\""+val+"\"";
			int pos = drop.indexOf(search);
			// Requires pos > 0, so a match at the very start of the markup is not checked.
			if (pos > 0 && type.equalsIgnoreCase("radio"))
			{
				drop = drop.substring(0,pos) + " checked " + drop.substring(pos);
				return drop;
			}
			
		}
		// The encoded whole value must appear quoted; for example, "A B" looks for "A_%_B" in
		// quotes before falling back to "A" and "B".
		String val0 = StringUtils.replace(val, " ", "_%_");
		String rep = "\"" + val0 + "\"";
		if (drop.indexOf(rep) > 0)
		{
			drop = Util.replace(drop, rep, rep + " selected ");
			return drop;
		}
		
		String[] vals = val.split(" ");
		for (int i = 0; i < vals.length; i++)
		{
			String str = "\"" + vals[i].trim() + "\"";
			drop = Util.replace(drop, str, str + " selected ");
		}
		return drop;
	}
	

	public static String setMultiple(final String dropdownStr)
	{
		String dropdown = "";
		
		String st = checkMultiple(dropdownStr);
		dropdown = st;
		
		String multText = " multiple size=\"5\"";
		dropdown = dropdown.replaceAll(MULTIPLE_TEXT, multText);
		
		return dropdown;
	}
	
	static Pattern patternM = Pattern.compile("<select .+multiple_text.*>");
	/**
	 * "." does not cross newlines, so the match stops at the end of the select tag's own line.
	 * That is the tag's closing ">", because setDropdown puts the tag on its own line.
	 */
	static Pattern pattern = Pattern.compile("<select .+>");
	
	public static String checkMultiple(final String select)
	{
		String select0 = select;
		Matcher matcher = patternM.matcher(select0);
		if (matcher.find()) // already changed multiple
		{
			return select0;
		}
		
		StringBuffer sb = new StringBuffer(select0);
		matcher = pattern.matcher(select0);
		if (matcher.find())
		{
			int end = matcher.end();
			// end-1 places the marker just before the closing ">".
			sb.insert(end-1, " " + MULTIPLE_TEXT);
			select0 = sb.toString();
		}
		return select0;
	}

	private String insertDisabled(String html, String fldName, String fldVal, String disable, boolean isCombobox) {
		// Applies only when the disable text contains readonly or disabled.
		if (disable.contains("readonly") || disable.contains("disabled")) {
			if (isCombobox) {
				// The first space follows the "<select" tag name, so the attribute lands inside
				// the opening tag.
				int firstSpace = html.indexOf(" ");
				return html.substring(0, firstSpace) + " disabled " + html.substring(firstSpace);
			} else {
				// A non-combobox field is replaced by a text input that shows the escaped current
				// value and carries the disable text as its attributes.
				html = "<input type=\"text\" class=\"mrcinput form-control\" id=\"" + fldName + "\" name=\"" + fldName
						+ "\" value=\"" + StringEscapeUtils.escapeHtml(fldVal) + "\" " + disable + " />";
			}
		}
		return html;
	}
	private String convertToCombobox(String html, String fullMatch, String highlight, String allowNew, String tabindex) {
		// Adds the combobox flag and data attributes after the tag name, and tabindex is added
		// only when it is non-empty.
		String addForCombobox = " mrccombobox " +
				"data-full-match=\"" + fullMatch + "\" " +
				"data-highlight=\"" + highlight + "\" " +
				"data-allow-new=\"" + allowNew + "\" ";
		if (!tabindex.isEmpty()) {
			addForCombobox += "data-tabindex=\"" + tabindex + "\" ";
		}
		int firstSpace = html.indexOf(" ");
		// Removing mrcselect takes the plain-select class off the tag.
		return (html.substring(0, firstSpace) + addForCombobox + html.substring(firstSpace)).replace("mrcselect", "");
	}

}
