package com.jaldelor.http;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.OneColMapper;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForLIBL;
import com.jaldelor.util.Utils;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.Iterator;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * FreeMarker method that renders a field's dropdown or radio group as HTML from a query against
 * the field's values.
 */
public class DropDownSql implements TemplateMethodModel
{
	private List appfields;
	private PageAttr attr;
	private SqlStatement sqlstmt;
	private AppConfigRet _appConfig;
	private DbQuery _query;
	private String _library;

	CustomFormatRet custCode = new CustomFormatRet();

	public DropDownSql(List appfields, PageAttr attr, SqlStatement sqlstmt, AppConfigRet _appConfig, DbQuery _query, String _library)
	{
		this.appfields = appfields;
		this.attr = attr;
		this.sqlstmt = sqlstmt;
		this._appConfig = _appConfig;
		this._query = _query;
		this._library = _library;
	}

	public Object exec(List args) throws TemplateModelException
	{
		// Only an empty list is rejected here. getDropdownSelect still reads indexes 0 to 5, so
		// fewer than six arguments throw IndexOutOfBoundsException.
		if (args.size() == 0) {
			throw new TemplateModelException("Wrong arguments");
		}

		return getDropdownSelect(args);
	}

	/**
	 * Parse arguments and generate dropdown/select option fields
	 * Arguments:
	 *       fldnam - Field name for select
	 *       dropdownType - "A" sorts the options ascending
	 *       value - value of field (used to check option)
	 *       type  - type of drop down (select | radio | combobox)
	 *       buttons - number of buttons to display on a row
	 *       msg   - message for the empty option
	 *       disable (optional) - "readonly"/"disabled" disables the field, "multiple" makes a multi-valued dropdown
	 *       full-match (optional) - converts the dropdown to a combobox
	 *       highlight (optional)
	 *       allowNew (optional)
	 *       tabindex (optional)
	 */
	String getDropdownSelect(List<String> args)
	{
		String fldname = args.get(0);
		String dropdownType = args.get(1);
		String value = args.get(2);
		String type = args.get(3);
		String buttons = args.get(4);
		String msg = args.get(5);

		// A combobox is first built as a plain select; convertToCombobox adds its attributes
		// afterwards.
		type = type.equalsIgnoreCase("combobox") ? "select" : type;
		String dropDownList = setDropdowns(appfields, attr, sqlstmt, fldname, dropdownType, type, buttons, msg);
		// Marking the selected value must come before insertDisabled, which can replace the whole
		// select with a text input.
		dropDownList = insertChecked(dropDownList, value, type);

		// disable dropdown?
		if (args.size() > 6) {
			// More than seven arguments means combobox, so a disabled combobox keeps its select
			// and only gets a disabled attribute.
			dropDownList =  insertDisabled(dropDownList, fldname, value, args.get(6), args.size() > 7);
		}

		if (args.size() > 6 && args.get(6).equals("multiple")) {
			dropDownList = setMultiple(dropDownList);
		}

		// put mrccombobox at beginning of <select    ...>
		if (args.size() > 7) {
			// Reads indexes 7 to 10, so a combobox call needs eleven arguments.
			dropDownList = convertToCombobox(dropDownList, args.get(7),args.get(8), args.get(9),args.get(10));
		}

		return dropDownList;
	}

	protected String setDropdowns(List appfields, PageAttr attr, SqlStatement sqlstmt, String fldname, String dropdownType, String type, String buttons, String msg)
	{
		//build list of dropdowns
		String valFldName = fldname;
		// A name not starting with "val_" is looked up as given; one starting with it is looked up
		// with those four characters removed.
		if (fldname.startsWith("val_"))
			valFldName = fldname.substring(4);

		// get the app fields
		int n = appfields.size();
		for (int i = 0; i < n; i++)
		{
			AppField fld = (AppField) appfields.get(i);
			if (fld.realName().equals(valFldName))
			{
				String dd = setDropdown(fld.realName(), appfields, attr, sqlstmt, dropdownType, type, buttons, msg);
				// The generated HTML has "RXXX" replaced by the requested field name.
				dd = dd.replace("RXXX", fldname);
				return dd;
			}
		}

		// When no field's real name matches, the literal "TEST" is returned in place of HTML.
		return "TEST";
	}

	protected String setDropdown(String name, List fields, PageAttr attr, SqlStatement sqlstmt, String dropdownType, String type, String buttons, String msg)
	{
		String dropdown = "";

		// get the field
		AppField fld = AppField.appFieldFromList(name, fields);

		// prepare query
		QueryObj queryobj = new QueryObj();

		// get dropdown list
		attr.setFirstResult(1);
		// The page's row limit is swapped for dropdown_rows only for this query and restored
		// below.
		int maxrowSave = attr.getMax_rows();
		attr.setMax_rows(_appConfig.dropdown_rows);
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		SqlStatement sql0 = sqlbuilder.querySql(attr, false);
		SqlStatement sql = sqlbuilder.querySqlDropdown(attr, fld);        // sql for dropdown
		sql.setParseSql(sql0.getParseSql());
		// The dropdown reuses the page query's WHERE clause, so options are filtered the same way
		// as the page data.
		sql.where = sql0.where;
		// "A" flips descending ordering to ascending.
		if (dropdownType.equals("A"))
			sql.orderby = sql.orderby.replaceAll(" DESC", " ASC");
		int datatype = fld.datatype;
		String pattern = fld.datefmt;
		int dbtype = 0;
		ResultMapper mapper = new OneColMapper(datatype, pattern, dbtype);
		List list = null;

		queryDB(queryobj, sql, attr, mapper);

		attr.setMax_rows(maxrowSave);

		// load list
		list = queryobj.getListResult();
		double tot = list.size();
		int count = 0;

		// check if there is a message
		String emptyOpt = "";	// used as first element of drop down
		String br         = "";
		if (msg != null & !msg.equals(""))
		{
			msg = TranslationStore.translateText(msg, attr.getLocale(), attr.getOrigLibrary());
			emptyOpt = "<OPTION VALUE=\"\">" + msg + "</option>";
			count = 1;  // point count at first real entry
		}

		// loop
		StringBuffer sb = new StringBuffer();

		// radio-input with message?
		if (type.equals("radio") && (msg != null & !msg.equals("")))
		{
			// With one button per row, the message radio gets its own line break.
			if (Integer.parseInt(buttons) == 1) {
				br = "<br>";
			}

			sb.append("<input type=\"radio\" name=\"val_" + fld.name + "\" value=\"\" checked/> " + msg + br);
			count = 1;	// point count at first real entry
		}

		if (list != null && list.size() > 0)
		{
			Iterator iter = list.iterator();
			while (iter.hasNext())
			{
				String v = (String) iter.next();
				// count rises even for blank values that are skipped, so they still take a place
				// in the row layout.
				count++;

				if (v == null || v.trim().length() == 0) {
					continue;
				}

				if (fld.convertClass != null)
				{
					String val0 = custCode.format(v, fld);
					v = val0;
				}

				v = Util.formatNumber(v, name, fields, fld.datatype);
				String text = TranslationStore.translateText(v.trim(), attr.getLocale(), attr.getOrigLibrary());

				if (type.equals("radio"))
				{
					// radio
					br = "";
					// Breaks the line every `buttons` entries. With 3 buttons and no message, a
					// <br> follows the third, sixth, and so on. A message radio counts as the
					// first entry.
					if (count >= Integer.parseInt(buttons)) {
						br = "<br>";
						count = 0;
					}
					// Values and labels are escaped so quotes or angle brackets from data cannot
					// end the attribute or tag.
					sb.append("<input type=\"radio\" name=\"val_" + fld.name + "\" value=\"" + escapeHtml(v.trim()) + "\" /> " + escapeHtml(text) + br);
					emptyOpt = "";  // no empty option for radio
				}
				else
				{
					// dropdown (type != radio)
					sb.append("<option VALUE=\"" + escapeHtml(v.trim()) + "\">" + escapeHtml(text) + "</option>\n");
				}
			}
		}

		dropdown = sb.toString();

		if (type.equals("select"))
		{
			String fldname = fld.realName();
			dropdown = "<select id=\"val_" + fldname + "\" class=\"mrcselect form-control\" NAME=\"val_" + fldname + "\">\n"
							 + emptyOpt + dropdown + "\n</select>";
		}

		// attach dropdown to field
		fld.dropdownList = dropdown;

		return dropdown;
	}

	/**
	 * Run the dropdown query (called by setDropdown)
	 */
	protected void queryDB(QueryObj queryobj, SqlStatement sql, PageAttr attr, RowMapper columnMapper)
	{
		// check if there are function (like current_date) in sql
		CalcSystemValue.setCalcInSqlObj(appfields, sql);

		// Order matters: the table-name and procedure-name rewrites run before the session library
		// substitution and the upper-case wrapping.
		if (_appConfig.tableNameFmt != 0)
		{
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			sqlbuilder.clientSql(new ChangeForLIBL(attr, _appConfig.tableNameFmt, sql));
		}

		if (_appConfig.procNameFmt != 0)
		{
			SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
			ChangeForLIBL cl = new ChangeForLIBL(attr, _appConfig.procNameFmt, sql);
			cl.setDoProcnameFmt(true);
			sqlbuilder.clientSql(cl);
		}

		// replace from^library with session library
		Utils.checkSessionLib(sql, attr.sessionLib, _library);

		// if case sensitive and no case sensitive lookup -- wrap in upper
		Utils.checkSqlUpper(sql, _appConfig.caseSensitiveI);
		queryobj.setFirstResult(attr.getFirstResult());
		queryobj.setMaxRows(attr.getMax_rows());

		String sessionDatasource = _appConfig.datasourceType;
		// A session data source, set when the user logged on with one, overrides the configured
		// type.
		if (attr.sessionDataSource != null)
			sessionDatasource = attr.sessionDataSource;		// is set if user logged on with session data source

		queryobj.setDatasourceType(sessionDatasource);
		queryobj.setDbtype(_appConfig.dbtype);
		queryobj.setSql(sql);
		queryobj.commConfig = _appConfig.commConfig;
		queryobj.setUse_bind_variable(_appConfig.use_bind_variable);
		queryobj.setWorkLib(attr.getWorkLib());
		long t0 = System.currentTimeMillis();
		_query.doListResult(queryobj, columnMapper);
		attr.timeQuery = System.currentTimeMillis() - t0;
	}

	/**
	 * Mark the option or radio button matching the value as selected/checked
	 *
	 * @param drop
	 * @param val
	 * @param type
	 * @return
	 */
	private String insertChecked(String drop, String val, String type)
	{
		if (val == null || val.trim().length() == 0)
			return drop;

		String encVal = escapeHtml(val);
		// Matches the escaped value, because option values were escaped when written. Every quoted
		// occurrence of the value gets "selected", not just the first.
		String rep    = "\"" + encVal + "\"";                     /* " value */
		String replace = rep + " selected ";
		drop = Util.replace(drop, rep, replace);

		// Check for radio-button
		//
		String search = "value=\"" + encVal + "\"";
		int pos = drop.indexOf(search);
		// Only the first radio with this value is checked. pos must be above 0, so a match at the
		// very start is ignored.
		if (pos > 0 && type.equalsIgnoreCase("radio"))
			drop = drop.substring(0, pos) + " checked " + drop.substring(pos);

		return drop;
	}

	/**
	 * Insert disabled tag to HTML select
	 *
	 * @return
	 */
	private String insertDisabled(String html, String fldName, String fldVal, String disable,  boolean isCombobox)
	{
		if (disable.contains("readonly") || disable.contains("disabled"))
		{

			if (isCombobox) {
				// Inserts after the first space, which falls right after the tag name, e.g.
				// "<select".
				int firstSpace = html.indexOf(" ");
				return html.substring(0, firstSpace) + " disabled " + html.substring(firstSpace);
			}
			else {
				html = "<input type=\"text\" class=\"mrcinput form-control\" id=\"" + fldName + "\" name=\"" + fldName + "\" " + "value=\"" + escapeHtml(fldVal) + "\" " + disable + " />";
			}
		}

		return html;
	}

	/**
	 * Insert mrccombobox tag HTML select for dropdown made into mrc combobox
	 */
	private String convertToCombobox(String html, String fullMatch, String highlight, String allowNew, String tabindex)
	{
		String addForCombobox;
    addForCombobox = " mrccombobox data-full-match=\"" + fullMatch + "\" data-highlight=\"" + highlight + "\" data-allow-new=\"" + allowNew + "\" ";
		// An empty tabindex adds no data-tabindex attribute.
		if (!tabindex.isEmpty()) {
			addForCombobox = addForCombobox + "data-tabindex=\"" + tabindex + "\" ";
		}

		int firstSpace = html.indexOf(" ");
		String htmlNew = html.substring(0, firstSpace) + addForCombobox + html.substring(firstSpace);

		// Removing "mrcselect" from the class list keeps combobox markup from being treated as a
		// plain select.
		htmlNew = htmlNew.replace("mrcselect", "");

		return htmlNew;
	}

	private static String escapeHtml(String s)
	{
		// null is returned as null; ampersand is handled in the same pass, so already escaped text
		// is escaped again.
		if (s == null)
			return null;
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private String setMultiple(String dropdownList)
	{
		int pos = dropdownList.indexOf("<select");
		// 8 is the length of "<select" plus the following space, so the attribute lands after the
		// tag name.
		pos = pos + 8;
		dropdownList = dropdownList.substring(0, pos) + " multiple=\"multiple\" " + dropdownList.substring(pos);

		return dropdownList;
	}
}
