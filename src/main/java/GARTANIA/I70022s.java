/*
 * Lists the bean ids found in the Spring context data under the application's classes folder as
 * rows of a page. When the request's func parameter is spring, it instead adds a new data-source
 * bean built from request parameters and replies with a short message. For the page, doGet fills
 * the Page field definitions from request parameters and sets a first-time sort from the key
 * field. It then turns each bean into a Field row through records, stamps and formats those rows,
 * and hands them to PageMaker with navigation rows, schema options and a data-source option list.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.jaldelor.xmlfile.SpringContextFile;
import com.jaldelor.xmlfile.spring_context.Beans;
import com.jaldelor.xmlfile.spring_context.SpringContextData;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70022s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private Logger log 	= LogManager.getLogger(I70022s.class);
	/**
	 * Platform path separator that addDs puts between the WEB-INF location and the classes folder.
	 */
	private String sep = File.separator;

	/**
	 * Constructor 
	 */
	public I70022s(){  
    	super();  
    }

	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		// A missing func parameter yields an empty string, so the equals check below never sees
		// null.
		String func = getRequestParam(request, "func", "");
		// The spring function writes only the message from addDs and returns, so no page is built
		// and no field or session handling runs.
		if ( func.equals("spring") )
		{
			String msg = addDs(request, response);
			sendStringToHttpRequester(response, msg);
			return ;
		}

		Page attr = new Page();
		// Each field definition's value is overwritten with its request parameter, or null when
		// the parameter is absent.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request here, before any session or page
		// work.
		if ( msg != null ) return ;

		HttpSession session = request.getSession();    
		// A brand-new session is treated like a first visit even if the request did not ask for
		// one.
		if (session.isNew())
			attr.isFirstTime = true;

		SqlStatement sqlstmt  = null;
		// On a first visit the initial sort comes from the first key field, which Page.appFields
		// declares as RECRD ascending.
		if (attr.isFirstTime)
		{
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column( firstKey.name );
			attr.setSort_type( firstKey.key.getAscDesc() );
		}

		setSystemValues( request, appfields, sqlstmt);
		String pValue[] = new String[1];
		pValue[0] 	= getRequestParam(request, "CALCULA001", "");

		// page display -----------------------------------------------------------------------------------
		String webgui = ServerProperties.mpowerWEB_INF + "classes";
		SpringContextData sd = new SpringContextData( webgui );
		List<Beans.Bean> beans = sd.appList();
		// One Field row per bean, in the order appList returns them.
		List<Field> records = records(beans);

		// The first option has an empty value so the select starts unselected; each bean id then
		// becomes both the value and the label of one option.
		String schemas = "<option value=\"\">Choose from list:</option>\n";

		for (Field fld : records) {
			String id = fld.getRECRD_o();
			schemas = schemas + "<option value=\"" + id + "\">" + id + "</option>\n";
		}
		// The total equals the number of beans, since every bean yields exactly one row.
		attr.setTotal_rows( records.size() );


		// Calculation runs before formatting because formatResult copies the raw _o values into
		// their display fields.
		doCalculation( request, records, appfields);
		formatResult ( records, appfields);

		Map<String,Object> pageDataMap = new HashMap<>();
		pageDataMap.put("table_rows", records);  // list data for template row
		Visitor visitor = getVisitor (request);
		// A missing login user is replaced by an empty string, so the template never gets null for
		// the user.
		visitor.setUser( visitor.getLoginUser()==null ? "" : visitor.getLoginUser() );
		pageDataMap.put("visitor", visitor);

		
		// Nav pointers
		int rows = records.size();
		// With no rows, blank Field objects stand in so the template's first-row and last-row
		// navigation still has objects with empty values.
		Field f0 = (rows > 0 ? records.get(0) : new Field());
		Field fl = (rows > 0 ? records.get(rows-1) : new Field());
		ConditionalNav navObj = new ConditionalNav();
		navObj.setNavobj( pageDataMap, request, 2, null );
		pageDataMap.put("row0", f0);  // list data for nav row0
		pageDataMap.put("row",  fl);  // list data for nav rowN

		pageDataMap.put("page", attr);
		pageDataMap.put("schemas", schemas); 
		// page display -----------------------------------------------------------------------------------

		// spring list
		SpringContextData sd2 = new SpringContextData( webgui, null);
		List<Beans.Bean> list2 = sd2.appList();
		// Builds the data-source select options from a second read of the Spring context data.
		String options = dsInSpringFile(list2);
		pageDataMap.put("dslist", options); 


		PageMaker pageMaker = new PageMaker();

		// A non-blank page name from the attributes overrides the default skeleton; a name of only
		// spaces falls back to _skeleton.
		String userSkeleton = ( (attr.getPageName() != null && attr.getPageName().trim().length()>0) ? 
				attr.getPageName() : this._skeleton);

		StringWriter writer = new StringWriter();

		String path = getServletContext().getRealPath("");

		pageMaker.makePage( pageDataMap, this._library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

		Utils.sendPage( writer.toString(), request, response, getServletContext(), attr.getDebug() );
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}   


	/**
	 * Builds one option per bean, carrying the bean id as value, its driver and url properties as
	 * attributes, and the DbTypes description as text. The options are concatenated in list order,
	 * and an empty list returns an empty string.
	 */
	public String dsInSpringFile(List<Beans.Bean> list)
	{
		String opt0 = "<option value=\"$VAL\" driver=\"$DRIVER\" url=\"$URL\">$DESC</option>\n";
		String opts = "";

		for ( Beans.Bean bn : list )
		{
			String id 		= bn.getId();
			// Property lookup is by name prefix, so a property named driverClassName matches
			// driver.
			String driver 	= getProp( "driver", bn.getProperty() );
			String url 		= getProp( "url", bn.getProperty() );
			String desc 	= DbTypes.dbDesc(id);

			// Commons Lang replace leaves the text unchanged when the replacement is null, so a
			// bean without a matching property keeps the literal placeholder in its option.
			String opt = StringUtils.replace( opt0, "$VAL", id );
			opt = StringUtils.replace(opt, "$DRIVER", driver);
			opt = StringUtils.replace(opt, "$URL", url);
			opt = StringUtils.replace(opt, "$DESC", desc);

			opts = opts + opt;
			log.info("url=" + opt);
		}

		return opts;
	} 


	/**
	 * Returns the value of the first property whose name starts with pname, or null when none
	 * does. Order in the list decides which of several matches wins.
	 */
	String getProp( String pname, List<Beans.Bean.Property> props)
	{
		String prop0 = null;
		for ( Beans.Bean.Property prop : props )
		{
			if ( prop.getName().startsWith(pname) )
			{
				prop0 = prop.getValue();
				break;
			}
		}
		return prop0;
	}


	/**
	 * Creates a new bean from the request's credentials and connection parts and always returns
	 * OK; any outcome of SpringContextFile.addBean is not reflected in the message.
	 */
	String addDs(  HttpServletRequest request, HttpServletResponse response )
	{
		String msg = "OK";
		String loc 	= ServerProperties.mpowerWEB_INF + sep + "classes";
		String user = getRequestParam(request, "username", "");
		String pswd = getRequestParam(request, "password", "");
		String host = getRequestParam(request, "ip", "");
		String port = getRequestParam(request, "port", "");
		String dbname = getRequestParam(request, "dbname", "");
		// The port and database name are appended only when present, so host db-host with port
		// 5432 and dbname sales becomes db-host:5432/sales.
		if ( !port.equals("") && port.length() > 0 )
			host = host + ":" + port;
		if ( !dbname.equals("") && dbname.length() > 0 )
			host = host + "/" + dbname;

		String ds = getRequestParam(request, "ds", "");
		// Trailing 1 characters are stripped from the ds id, so oracle1 becomes oracle and db11
		// becomes db.
		String dsnew = StringUtils.stripEnd(ds, "1");

		long tm = System.currentTimeMillis();
		// Appending the current millisecond count gives each added bean its own id, for example
		// oracle followed by that count.
		dsnew = dsnew + Long.toString(tm);

		SpringContextFile sc = new SpringContextFile();
		// The new bean id and the original ds id are both passed, together with the user, password
		// and combined host string.
		sc.addBean( loc, dsnew, ds, user, pswd, host);

		return msg;
	}


    /**
     * Identifies this servlet to its base class; _library and _appName also appear in the start
     * and end log lines of doGet.
     */
    public void initApplicationAttributes()
    {
		this._appName  = "I70022";     //name of java class
		this._appNumber= 70022;        //name of program
		this._library  = "GARTANIA";      //name of library
	}


	/**
	 * Returns the same list Page.appFields built, now carrying request values, so later steps
	 * share these objects.
	 */
	List<AppField> applyRequestsToAppfields( HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List<AppField> appfields = attr.appFields();
		Iterator<AppField> iter = appfields.iterator();
		while (iter.hasNext() )
		{
			AppField fld = iter.next();
			fld.value = getRequestParam(req, fld.name, null );
		}
		return appfields;
	}


	/**
	 * Each row's CALCULA001_o ends up holding the request's CALCULA001 value passed through
	 * CalcUtil.htmlChar; an absent parameter gives an empty string.
	 */
	void doCalculation( HttpServletRequest req, List<Field> rows, List<AppField> appfields)
	{
		CalcUtil util = new CalcUtil();
		String CALCULA001 = "";
		Iterator<Field> iter = rows.iterator();
		while ( iter.hasNext() )
		{
			Field row = iter.next();
			row.setCALCULA001_o(  util.htmlChar(CALCULA001) );

			CALCULA001 = getRequestParam(req, "CALCULA001", "");
			row.setCALCULA001_o(  util.htmlChar(CALCULA001) );
		}
	}


	/**
	 * set values for system calculated fields which are used in sql condition.
	 * @param req used to get request data.
	 * @param appfields list of output fields.
	 * @param sqlstmt   sql statement for this function.
	 * appfields's system calculated fields will be modified.
	 */
	void setSystemValues( HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
		// The request's CALCULA001 value is pushed into the matching calculated field before the
		// calculated fields are applied to the statement.
		String val = "";
		val = getRequestParam(req, "CALCULA001", "");
		CalcSystemValue.setValue(appfields, "CALCULA001", val);

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}


	/**
	 * Copies each raw _o value into its display field through NumberFormat, looked up by field
	 * name in appfields; CALCULA003 is left untouched.
	 */
	void formatResult( List<Field> rows, List<AppField> appfields)
	{
		IFormatNumber fmt = new NumberFormat();
		Iterator<Field> iter = rows.iterator();
		while ( iter.hasNext() )
		{
			Field row = iter.next();
			row.setRECRD( fmt.format( row.getRECRD_o(), "RECRD", appfields) );
			row.setFILDS( fmt.format( row.getFILDS_o(), "FILDS", appfields) );
			row.setCALCULA001( fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields) );
			row.setCALCULA002( fmt.format( row.getCALCULA002_o(), "CALCULA002", appfields) );
		}
	}



	/**
	 * Every bean becomes a row with its id as RECRD_o, an empty description, tableType as
	 * CALCULA003 and addi as the raw CALCULA002.
	 */
	List<Field> records( List<Beans.Bean> beans )
	{
		List<Field> list = new ArrayList<Field>();

		for (Beans.Bean bean : beans )
		{
			Field row = new Field();
			String beanid = bean.getId();
			row.setRECRD_o(beanid);
			row.setFILDS_o("");
			row.setCALCULA003( "tableType" );

			String cls = "addi";
			row.setCALCULA002_o( cls );
			list.add(row);
		}

		return list;
	}


	/*
	 * Saved page attributes
	 */
	public static class Page extends PageAttr {
		private static final long serialVersionUID = 1L;
		/**
		 * The constructor calls setFiles, whose body is empty, so building a Page has no side
		 * effect beyond PageAttr itself.
		 */
		public Page(){
			setFiles();
    	}

		/**
		 * set fields
		 */
		public List<AppField> appFields() {
			AppField fld=null;
			List<AppField> fields = new ArrayList<AppField>();

			// RECRD is the only field given a key, position 1 ascending, which is what
			// AppField.firstKey finds for the first-visit sort.
			fld = new AppField("RECRD",50,"  ", "B"," "," ",
								1,	"", "Record Format", "" );
			fld.setKey(1,"ASC",null, null);
			fields.add(fld);

			fld = new AppField("FILDS",30,"  ","B"," "," ",
								1,	"", "File Description","");
			fields.add(fld);

			// CALCULA001 and CALCULA002 are declared as calculated fields, one of kind cst and one
			// of kind exp.
			fld = new AppField("CALCULA001",50,"  ","Y"," "," ",
								0,	"", "Dictionary","");
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);
			
			fld = new AppField("CALCULA002",10,"  ","Y"," "," ",
								0,	"", "clsname","");
			fld.setCalc(false, "Regular Calc", "exp", "N");
			fields.add(fld);

			// The four declared fields come first in the list, followed by whatever addLogicals
			// appends.
			addLogicals(fields);
			return fields;
		}

		/*
		 * Set _files
		 */
		void setFiles(){
		}
	}


	/**
	 * Row model for the template: each name without _o holds the formatted value shown, and the _o
	 * twin holds the raw value it was made from.
	 */
	public static class Field {
		private String RECRD = "";
		private String RECRD_o = "";
		private String FILDS = "";
		private String FILDS_o = "";
		private String CALCULA001 = "";
		private String CALCULA001_o = "";
		private String CALCULA002 = "";
		private String CALCULA002_o = "";
		private String CALCULA003 = "";
		private String CALCULA003_o = "";


		public String getRECRD() {
			return this.RECRD;
		}
		public void setRECRD(String value) {
			this.RECRD = value;
		}
		public String getRECRD_o() {
			return this.RECRD_o;
		}
		public void setRECRD_o(String value) {
			this.RECRD_o = value;
		}
		public String getFILDS() {
			return this.FILDS;
		}
		public void setFILDS(String value) {
			this.FILDS = value;
		}
		public String getFILDS_o() {
			return this.FILDS_o;
		}
		public void setFILDS_o(String value) {
			this.FILDS_o = value;
		}
		public String getCALCULA001() {
			return this.CALCULA001;
		}
		public void setCALCULA001(String value) {
			this.CALCULA001 = value;
		}
		public String getCALCULA001_o() {
			return this.CALCULA001_o;
		}
		public void setCALCULA001_o(String value) {
			this.CALCULA001_o = value;
		}
		public String getCALCULA002() {
			return this.CALCULA002;
		}
		public void setCALCULA002(String value) {
			this.CALCULA002 = value;
		}
		public String getCALCULA002_o() {
			return this.CALCULA002_o;
		}
		public void setCALCULA002_o(String value) {
			this.CALCULA002_o = value;
		}

		public String getCALCULA003() {
			return this.CALCULA003;
		}
		public void setCALCULA003(String value) {
			this.CALCULA003 = value;
		}
		public String getCALCULA003_o() {
			return this.CALCULA003_o;
		}
		public void setCALCULA003_o(String value) {
			this.CALCULA003_o = value;
		}
	}

}
