/*
 * Shows a page of table rows, each marked by whether the table is already known to a dictionary.
 * doGet fills the Page field definitions from request parameters and sets a first-time sort from
 * the key field. It then asks I70024ExttObj for records and schema options using the CALCULA001
 * and CALCULA002 parameters, with the nested Mapper turning each result-set row into a Field. The
 * rows are stamped with the request's CALCULA001 value, formatted into their display copies, and
 * passed with navigation rows, the parameters and a help object to PageMaker.
 */
package GARTANIA;

import GARTANIA.extobj.I70024ExttObj;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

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

import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70024s extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private Logger log 	= LogManager.getLogger(I70024s.class);

	/**
	 * Constructor 
	 */
	public I70024s(){  
    	super();  
    }


	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		// A non-null message from getRequests ends the request before any session or page work.
		if ( msg != null ) return ;

		HttpSession session = request.getSession();    
		if (session.isNew())
			attr.isFirstTime = true;

		SqlStatement sqlstmt  = null;
		// On a first visit the sort starts from the first key field, which Page.appFields declares
		// as RECRD ascending.
		if (attr.isFirstTime)
		{
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column( firstKey.name );
			attr.setSort_type( firstKey.key.getAscDesc() );
		}

		setSystemValues( request, appfields, sqlstmt);

		List<Object> records = new ArrayList<Object>();
		String schemas = "";

		I70024ExttObj extobj1 = new I70024ExttObj();
		// Both parameters default to an empty string when absent, and the same pair drives both
		// the record query and the schema options.
		String pValue[] = new String[2];
		pValue[0] 	= getRequestParam(request, "CALCULA001", "");
		pValue[1] 	= getRequestParam(request, "CALCULA002", "");

		// The Mapper passed here decides how each result-set row becomes a Field.
		records = extobj1.records( request, pValue, new Mapper());
		schemas = extobj1.schemas( request, pValue );

		attr.setTotal_rows( records.size() );

		// Calculation runs before formatting because formatResult copies the raw _o values into
		// the display fields.
		doCalculation( request, records, appfields);
		formatResult ( records, appfields);

		Map<String,Object> pageDataMap = setDataForPage( records, request, response);
		int rows = records.size();
		// The casts rely on every returned record being a Field; with no rows, blank Field objects
		// stand in for the navigation rows.
		Field f0 = (rows > 0 ? (Field) records.get(0) : new Field());
		Field fl = (rows > 0 ? (Field) records.get(rows-1) : new Field());
		pageDataMap.put("row0", f0);  // list data for nav row0
		pageDataMap.put("row",  fl);  // list data for nav rowN

		pageDataMap.put("page", attr);
		pageDataMap.put("schemas", schemas); 

		// The raw parameter values are also put on the page so the template can show the current
		// selections.
		pageDataMap.put("CALCULA001", pValue[0]);
		pageDataMap.put("CALCULA002", pValue[1]);

		HelpSlider hh = new HelpSlider( session );
		pageDataMap.put("InterfaceHelp", hh);


		PageMaker pageMaker = new PageMaker();

		// A non-blank page name overrides the default skeleton; a name of only spaces falls back
		// to _skeleton.
		String userSkeleton = ( (attr.getPageName() != null && attr.getPageName().trim().length()>0) ? 
				attr.getPageName() : this._skeleton);

		StringWriter writer = new StringWriter();

		String path = getServletContext().getRealPath("");

		pageMaker.makePage( pageDataMap, this._library, userSkeleton, this.getClass(), writer, path, attr.getPreview());

		Utils.sendPage( writer.toString(), request, response, getServletContext(), attr.getDebug() );
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}   


    public void initApplicationAttributes()
    {
		this._appName  = "I70024";     //name of java class
		this._appNumber= 70024;        //name of program
		this._library  = "GARTANIA";      //name of library
	}


	List applyRequestsToAppfields( HttpServletRequest req, HttpServletResponse res, Page attr)
	{
		List appfields = attr.appFields();
		Iterator iter = appfields.iterator();
		while (iter.hasNext() )
		{
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.name, null );
		}
		return appfields;
	}


	/**
	 * Each row's CALCULA001_o ends up holding the request's CALCULA001 value passed through
	 * CalcUtil.htmlChar, or an empty string when absent.
	 */
	void doCalculation( HttpServletRequest req, List rows, List appfields)
	{
		CalcUtil util = new CalcUtil();
		String CALCULA001 = "";
		String CALCULA002 = "";
		Iterator iter = rows.iterator();
		while ( iter.hasNext() )
		{
			Field row = (Field) iter.next();
			row.setCALCULA001_o(  util.htmlChar(CALCULA001) );

			CALCULA001 = getRequestParam(req, "CALCULA001", "");
			row.setCALCULA001_o(  util.htmlChar(CALCULA001) );

			CALCULA002 = "addi";
		}
	}


	/**
	 * set values for system calculated fields which are used in sql condition.
	 * @param req used to get request data.
	 * @param appfields list of output fields.
	 * @param sqlstmt   sql statement for this function.
	 * appfields's system calculated fields will be modified.
	 */
	void setSystemValues( HttpServletRequest req, List appfields, SqlStatement sqlstmt)
	{
		CalcUtil util = new CalcUtil();
		String val = "";
		// The request's CALCULA001 value is set on the matching calculated field before the
		// calculated fields are applied to the statement.
		val = getRequestParam(req, "CALCULA001", "");
		CalcSystemValue.setValue(appfields, "CALCULA001", val);

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}


	/**
	 * Copies each raw _o value into its display field through NumberFormat keyed by field name;
	 * CALCULA003 is not formatted.
	 */
	void formatResult( List rows, List appfields)
	{
		IFormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while ( iter.hasNext() )
		{
			Field row = (Field) iter.next();
			row.setRECRD( fmt.format( row.getRECRD_o(), "RECRD", appfields) );
			row.setFILDS( fmt.format( row.getFILDS_o(), "FILDS", appfields) );
			row.setCALCULA001( fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields) );
			row.setCALCULA002( fmt.format( row.getCALCULA002_o(), "CALCULA002", appfields) );
		}
	}



	/**
	 * inner mapper class  
	 */
	static class Mapper implements MrcRowMapper {
		@Override
		public Object mapRow( ResultSet rs, List dct01s, int index, String tableType) throws SQLException
		{
			Field row = new Field();
			String table = rs.getString("TABLE_NAME");

			// Only when index is 3 is the schema read and joined to the name, so schema sales with
			// table ORDERS gives sales.ORDERS; other index values keep the bare table name.
			if ( index == 3 )
			{
				String schem = rs.getString("TABLE_SCHEM");
				// A null or blank schema keeps the bare table name and skips the schema checks.
				if ( schem != null && schem.trim().length() > 0 )
				{
					// skip system schemas
					if ( schem.startsWith("sys") )
						return null;
					if ( schem.startsWith("INFORMATION_SCHEMA") )
						return null;

					table = schem + "." + table;
				}
			}
			row.setRECRD_o( table );
			row.setFILDS_o( rs.getString("REMARKS") );
			// CALCULA003 carries the tableType argument unchanged; it has no _o twin and is not
			// formatted.
			row.setCALCULA003( tableType );

			String cls = "addi";
			// The test uses the schema-qualified name when one was built, and a match marks the
			// row added instead of addi.
			if ( FENNELIN01.isTableInDCT01( table, dct01s ) )
			{
				cls = "added";
			}
			row.setCALCULA002_o( cls );

			return row;
		}

		BigDecimal checkNull( BigDecimal bd )
		{
			// Returns zero for a null amount and the same object otherwise.
			return ( bd == null ? new BigDecimal(0) : bd );
		}
	}   


	/*
	 * Saved page attributes
	 */
	public static class Page extends PageAttr {
		public Page(){
			setFiles();
    	}

		/**
		 * set fields
		 */
		public List appFields() {
			AppField fld=null;
			List fields = new ArrayList();

			fld = new AppField("RECRD",50,"  ", "B"," "," ",
								1,	"", "Record Format", "" );
			// RECRD is the only keyed field, position 1 ascending, which AppField.firstKey uses
			// for the first-visit sort.
			fld.setKey(1,"ASC",null, null);
			fields.add(fld);

			fld = new AppField("FILDS",30,"  ","B"," "," ",
								1,	"", "File Description","");
			fields.add(fld);

			// CALCULA001 and CALCULA002 are calculated fields of kind cst and exp respectively.
			fld = new AppField("CALCULA001",50,"  ","Y"," "," ",
								0,	"", "Dictionary","");
			fld.setCalc(false, "Regular Calc", "cst", "N");
			fields.add(fld);
			
			fld = new AppField("CALCULA002",10,"  ","Y"," "," ",
								0,	"", "clsname","");
			fld.setCalc(false, "Regular Calc", "exp", "N");
			fields.add(fld);

			// The four declared fields come first, followed by whatever addLogicals appends to the
			// list.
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
	 * Row model for the template: each plain name holds the formatted value shown, and its _o twin
	 * holds the raw value it was made from.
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
