/*
 * Reads search and field values from the request into a Page, then, unless getRequests returns a
 * message, builds the local servlet base URL and passes event "test2" to an EventProcessor along
 * with the context's queue directory. Mapper builds a Field from the first column of a result row,
 * and formatResult, setReturnData and dropdownColumn work on lists of those Field rows to fill the
 * display string, the return-data array and dropdown pairs. Page fixes the source table
 * RALVOLIO.EVENT as T01, with no joins or logicals and one ascending key, EVENTID.
 */
package RALVOLIO;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.messaging.EventProcessor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval servlet over EVENTID in RALVOLIO.EVENT. doGet runs no query of its own; it fires the
 * "test2" event instead.
 */
public class I00020s extends RetrievalServlet{
	private Logger log = LogManager.getLogger(I00020s.class);

	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		log.info("=====> "+this._library+"/"+this._appName+" starts...");
		// The Page constructor runs setFiles, so the table settings exist before any request
		// values are applied.
		Page attr = new Page(); 
		List appfields = this.applyRequestsToAppfields(request, response,  attr);
		
		String msg0 =this.getRequests(request,  response, attr) ;
		// A non-null message ends the request here, before the event is fired and before cleanup
		// runs.
		if (msg0 != null ) {
			return ;
		}
		
		// Creates a session if the request has none yet.
		request.getSession();
		ServletContext context = getServletContext() ;
		String contextName = context.getContextPath() ;
		String serverQueuePath = context.getRealPath("queue") ;

		String server =Utils.getLocalServerString(request,context) ;
		server = server+contextName+"/servlet/";
		EventProcessor proc = new EventProcessor(server,serverQueuePath,request,context);
		proc.processEvent("test2");

		this.cleanup(request, response);

		log.info("  -----> "+this._library+"/"+this._appName+" ends.");
	} 
	
	public void initApplicationAttributes() {
		this._appName = "I00020" ;
		this._appNumber =  20 ;
		this._library = "RALVOLIO";
		// Queries are built with Mapper, so result rows come back as Field objects.
		this._query = new DbQuery(new Mapper()) ;
	}
	
	/**
	 * Order matters: the rls and val setters must run before setAdvSearchValues, which reads them,
	 * and each parameter defaults to "" when absent.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr) {
		List appfields = attr.appFields() ;
		setFieldsAttr(req , attr , appfields );
		attr.setRls_EVENTID(this.getRequestParam(req,"rls_EVENTID", "")) ;
		attr.setVal_EVENTID(this.getRequestParam(req,"val_EVENTID", "")) ;
		attr.setAdvSearchValues(appfields) ;
		Iterator iter = appfields.iterator() ;
		while (iter.hasNext()){
			AppField fld = (AppField) iter.next() ;
			// The default here is null, so a missing parameter leaves the field value null rather
			// than "".
			fld.value = this.getRequestParam(req,fld.name, null) ;
			// For the configured email-group field, the EMAILGROUP parameter replaces the value
			// just read.
			if (_appConfig.emailGroup != null &&
				fld.name.equals(_appConfig.emailGroup) ) {
				fld.value = this.getRequestParam(req,"EMAILGROUP", null) ;
			}
		}
		return appfields ;
	}
	
	void doCalculation(HttpServletRequest req ,List rows, List appfields ) {
		CalcUtil calc = new CalcUtil() ;
		String workFld = "" ;
		Iterator iter = rows.iterator() ;
		while (iter.hasNext()) {
			// Each row must be a Field; any other type throws ClassCastException.
			Field field = (Field) iter.next() ;
		}
	}
	
	void setSystemValues(HttpServletRequest req ,List appfields ,SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil() ;
		String val = "";
		// Hands the field list and statement to CalcSystemValue, which applies any calculated
		// values to the statement.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}


	void formatResult(List rows,List appfields) {
		FormatNumber fmt = new NumberFormat() ;
		Iterator iter = rows.iterator() ;
		while (iter.hasNext()) {
			Field row = (Field) iter.next() ;
			// Overwrites the display string with the numeric value formatted using the EVENTID
			// settings from appfields; until this runs the string stays "".
			row.setEVENTID(fmt.format(row.getEVENTID_o(), "EVENTID",appfields)) ;
		}
	}
	
	void setReturnData(List rows,PageAttr attr) {
		// Without return data, the rows keep their default rtndata of "[]".
		if (!attr.returnData.needReturnData())
			return ;
		List returnFlds = attr.returnData.getReturnData() ;
		Iterator iter = rows.iterator() ;
		while (iter.hasNext()) {
			Field row = (Field) iter.next() ;
			int n = returnFlds.size() ;
			for( int i=0 ; i<n ; i++ ) {
				ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
				// The ReturnDataField objects are shared across rows and overwritten for each row,
				// so arrayData must be taken inside the loop before the next row.
				rdf.setValue(fieldValue(rdf.getSafieldName(),row));
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}
	
	String fieldValue(String name ,Field row) {
		// The match is exact and case-sensitive; a null name throws NullPointerException.
		if (name.equals("EVENTID"))
			return row.getEVENTID() ;

		// Any name other than EVENTID is logged and yields "".
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "" ;
	}

	/**
	 * Builds one value/description pair per row from the configured listValue and listDesc names;
	 * if only one side is set, it is copied to the other. For example, listValue "EVENTID" with no
	 * listDesc gives [v, null] and then [v, v].
	 */
	List dropdownColumn(List rows,List appfields) {
		List cols = new ArrayList() ;
		Iterator iter = rows.iterator() ;
		while (iter.hasNext()) {
			String arr[] = new String[2] ;
			Field row = (Field) iter.next() ;
			if (_appConfig.listValue != null)
				arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row)) ;
			
			if (_appConfig.listDesc != null)
				arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row)) ;

			if (arr[0] != null && 
				arr[1] != null) {
				cols.add(arr) ;
			} else if (arr[0] == null &&
				arr[1] != null) {
				arr[0] = arr[1] ;
				cols.add(arr) ;
			} else if (arr[0] != null && 
				arr[1] == null) {
				arr[1] = arr[0] ;
				cols.add(arr) ;
			} else if (arr[0] == null &&
				arr[1] == null) {
					// Both entries are null on this path, so only the final else runs: arr[0]
					// becomes the row's EVENTID and arr[1] stays null.
					if (arr[0] != null && 
						arr[1] != null) {
						cols.add(arr) ;
					} else if (arr[0] == null &&
						arr[1] != null) {
						arr[0] = arr[1] ;
						cols.add(arr) ;
					} else if (arr[0] != null && 
						arr[1] == null) {
						arr[1] = arr[0] ;
						cols.add(arr) ;
					} else {
						arr[0] = row.getEVENTID() ;
						cols.add(arr) ;
					}
			} 
		}
		return cols ;
	}
	
	static class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException { 
			Field row = new Field () ;
			
			// A null column becomes zero, so EVENTID_o is never null when it is formatted.
			row.setEVENTID_o(checkNull(rs.getBigDecimal(1))) ;
			return row ;
		}
		
		BigDecimal checkNull(BigDecimal bd) {
			return (( bd == null)? new BigDecimal(0):bd) ;
		}

	}
	
    /**
     * Holds one result row: EVENTID is the display string, EVENTID_o the numeric value read from
     * the database, and rtndata the return-data array text.
     */
    public static class Field {
		private String EVENTID = "" ;
		private BigDecimal EVENTID_o = new BigDecimal(0) ;
	
		private String rtndata = "[]" ;
		
		public String getEVENTID() {
			return EVENTID ;
		} 

		public void setEVENTID(String value) {
			EVENTID = value ;
		} 

		public BigDecimal getEVENTID_o() {
			return EVENTID_o ;
		} 

		public void setEVENTID_o(BigDecimal value) {
			EVENTID_o = value ;
		} 

		public String getRtndata() {
			return this.rtndata ;
		}

		public void setRtndata(String rtndata) {
			this.rtndata = rtndata ;
		}
	}

	public static class Page extends PageAttr {
		/**
		 * Search relation and value for EVENTID, both defaulting to "".
		 */
		private String rls_EVENTID = "" ;
		private String val_EVENTID = "" ;
		
		public Page() {
			this.setFiles() ;
		}
		
		public void setAdvSearchValues ( List fields ) {
			setSearchValue(fields,"EVENTID",rls_EVENTID,val_EVENTID) ;
		}

		public String getRls_EVENTID() {
			return rls_EVENTID ;
		}

		public void setRls_EVENTID(String rls) {
			rls_EVENTID = rls ;
		}

		public String getVal_EVENTID() {
			return val_EVENTID ;
		}

		public void setVal_EVENTID(String val) {
			val_EVENTID = val ;
		}

		/**
		 * Builds a new list on each call: one EVENTID field keyed at position 1 ascending,
		 * followed by whatever addLogicals appends.
		 */
		public List appFields ( ) {
			AppField fld = null ;
			List fields = new ArrayList() ;
				fld = new AppField("EVENTID" , 6, "00", "B", "" , "" , 1 , "" , "EVENTID", "####");
			fld.setKey( 1 , "ASC" , null , null ) ;
			fields.add(fld);

			addLogicals(fields);

			return fields ;
		}
		
		void setFiles() {
			String sqlFile =  "RALVOLIO.EVENT T01" ;
			boolean hasJoinFile = false ;
			String[] sqlJoinFile = null ;
			String[] sqlJoins = null ;
			String sqlJoinType = null ;
			String[] logicals = new String[]{} ;
			String[] logicalFields = new String[]{} ;
			String[][] sqlWhere = null ;
			 
			sqlFiles = new ArrayList() ;
			// The main table is always at index 0; join files would follow from index 1.
			sqlFiles.add(0,sqlFile) ;
			// sqlJoinFile is null here, so sqlFiles holds only the main table.
			if (sqlJoinFile != null) {
				for(int i=0;i<sqlJoinFile.length;i++) {
					sqlFiles.add(i+1,sqlJoinFile[i]) ;
				}
			}
			this.sqlJoinType = sqlJoinType ;
			this.sqlJoins = sqlJoins ;
			this.sqlWhere = sqlWhere ;
			// Empty arrays rather than null, so there are no logical files or fields to apply.
			this.logicals = logicals ;
			this.logicalFields = logicalFields ;
		}

	}
}
