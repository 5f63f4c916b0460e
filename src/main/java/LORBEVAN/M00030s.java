/*
 * Serves a maintenance grid over the table MRCWORKLIB.BASEBALL (alias T01) with six columns: YEAR,
 * LEAGUE, TEAM, FULL_NAME, GAMES and AB. doGet builds a Page, fills its field definitions and
 * advanced-search settings from the request, wraps it in a PageAttrGrid with a blank Field, and
 * passes control to the base doMaintainer. Mapper turns each result row into a Field that holds
 * raw column values in the *_o members. formatResult then writes the display strings from those
 * raw values. Most of the hook methods are empty or return fixed results, so the base servlet's
 * default flow drives the page.
 */
package LORBEVAN;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;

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

public class M00030s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Keeps three values for each column: the display string, a message string and the raw value
	 * (suffix _o). The raw value is a BigDecimal for YEAR, GAMES and AB and a String for the other
	 * columns.
	 */
	public static class Field extends FieldMnt implements Cloneable {
		private String YEAR = "";
		private String msgYEAR = "";
		private BigDecimal YEAR_o = new BigDecimal(0);
		private String LEAGUE = "";
		private String msgLEAGUE = "";
		private String LEAGUE_o = "";
		private String TEAM = "";
		private String msgTEAM = "";
		private String TEAM_o = "";
		private String FULL_NAME = "";
		private String msgFULL_NAME = "";
		private String FULL_NAME_o = "";
		private String GAMES = "";
		private String msgGAMES = "";
		private BigDecimal GAMES_o = new BigDecimal(0);
		private String AB = "";
		private String msgAB = "";
		private BigDecimal AB_o = new BigDecimal(0);
		/**
		 * Matches the name case-sensitively with equals, and a name that matches no column yields
		 * the literal "Not found" rather than null or "".
		 */
		public String fldValue(String fieldname) {
			if (fieldname.equals("YEAR")) return YEAR;
			if (fieldname.equals("LEAGUE")) return LEAGUE;
			if (fieldname.equals("TEAM")) return TEAM;
			if (fieldname.equals("FULL_NAME")) return FULL_NAME;
			if (fieldname.equals("GAMES")) return GAMES;
			if (fieldname.equals("AB")) return AB;
			return "Not found";
		}
		
		/**
		 * Builds the raw value as a string by concatenation, so a BigDecimal shows its toString
		 * form. For example, a YEAR_o of 1999 gives "1999". An unknown name keeps the initial "Not
		 * found".
		 */
		public String fldValue0(String fieldname) {
			String value = "Not found";
			if (fieldname.equals("YEAR")) value = "" + YEAR_o;
			if (fieldname.equals("LEAGUE")) value = "" + LEAGUE_o;
			if (fieldname.equals("TEAM")) value = "" + TEAM_o;
			if (fieldname.equals("FULL_NAME")) value = "" + FULL_NAME_o;
			if (fieldname.equals("GAMES")) value = "" + GAMES_o;
			if (fieldname.equals("AB")) value = "" + AB_o;
			return value;
		}
		
		public String getAB() {return AB;}
		public BigDecimal getAB_o() {return AB_o;}
		public String getFULL_NAME() {return FULL_NAME;}
		public String getFULL_NAME_o() {return FULL_NAME_o;}
		public String getGAMES() {return GAMES;}
		public BigDecimal getGAMES_o() {return GAMES_o;}
		public String getLEAGUE() {return LEAGUE;}
		public String getLEAGUE_o() {return LEAGUE_o;}
		public String getMsgAB() {return msgAB;}
		public String getMsgFULL_NAME() {return msgFULL_NAME;}
		public String getMsgGAMES() {return msgGAMES;}
		public String getMsgLEAGUE() {return msgLEAGUE;}
		public String getMsgTEAM() {return msgTEAM;}
		public String getMsgYEAR() {return msgYEAR;}
		public String getTEAM() {return TEAM;}
		public String getTEAM_o() {return TEAM_o;}
		public String getYEAR() {return YEAR;}
		public BigDecimal getYEAR_o() {return YEAR_o;}
		public void setAB(String _x) {AB=_x;}
		public void setAB_o(BigDecimal _x) {AB_o=_x;}
		public void setFULL_NAME(String _x) {FULL_NAME=_x;}
		public void setFULL_NAME_o(String _x) {FULL_NAME_o=_x;}
		public void setGAMES(String _x) {GAMES=_x;}
		public void setGAMES_o(BigDecimal _x) {GAMES_o=_x;}
		public void setLEAGUE(String _x) {LEAGUE=_x;}
		public void setLEAGUE_o(String _x) {LEAGUE_o=_x;}
		/**
		 * The column names are distinct, so at most one assignment runs; an unknown name changes
		 * nothing and gives no error.
		 */
		public void setMsg(String fieldname,String value) {
			if (fieldname.equals("YEAR")) msgYEAR = value;
			if (fieldname.equals("LEAGUE")) msgLEAGUE = value;
			if (fieldname.equals("TEAM")) msgTEAM = value;
			if (fieldname.equals("FULL_NAME")) msgFULL_NAME = value;
			if (fieldname.equals("GAMES")) msgGAMES = value;
			if (fieldname.equals("AB")) msgAB = value;
		}
		public void setMsgAB(String _x) {msgAB=_x;}
		public void setMsgFULL_NAME(String _x) {msgFULL_NAME=_x;}
		public void setMsgGAMES(String _x) {msgGAMES=_x;}
		public void setMsgLEAGUE(String _x) {msgLEAGUE=_x;}
		public void setMsgTEAM(String _x) {msgTEAM=_x;}
		public void setMsgYEAR(String _x) {msgYEAR=_x;}
		public void setTEAM(String _x) {TEAM=_x;}
		public void setTEAM_o(String _x) {TEAM_o=_x;}
		public void setValue(String fieldname,String value) {
			if (fieldname.equals("YEAR")) YEAR = value;
			if (fieldname.equals("LEAGUE")) LEAGUE = value;
			if (fieldname.equals("TEAM")) TEAM = value;
			if (fieldname.equals("FULL_NAME")) FULL_NAME = value;
			if (fieldname.equals("GAMES")) GAMES = value;
			if (fieldname.equals("AB")) AB = value;
		}
		
		/**
		 * Numeric columns go through MUtil.stringToNumber before they are stored as BigDecimal,
		 * while text columns keep the string as given.
		 */
		public void setValue_o(String fieldname,String value) {
			if (fieldname.equals("YEAR")) YEAR_o = MUtil.stringToNumber(value);
			if (fieldname.equals("LEAGUE")) LEAGUE_o = value;
			if (fieldname.equals("TEAM")) TEAM_o = value;
			if (fieldname.equals("FULL_NAME")) FULL_NAME_o = value;
			if (fieldname.equals("GAMES")) GAMES_o = MUtil.stringToNumber(value);
			if (fieldname.equals("AB")) AB_o = MUtil.stringToNumber(value);
		}
		
		public void setYEAR(String _x) {YEAR=_x;}
		public void setYEAR_o(BigDecimal _x) {YEAR_o=_x;}
	}

	/**
	 * Reads columns by position 1 to 6 in the same order that appFields declares the fields, so
	 * any change to that order or list must be matched here.
	 */
	class Mapper extends ResultMapper {
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			row.setYEAR_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setLEAGUE_o(mntutil.checkNull(rs.getString(2)));
			row.setTEAM_o(mntutil.checkNull(rs.getString(3)));
			row.setFULL_NAME_o(mntutil.checkNull(rs.getString(4)));
			row.setGAMES_o(mntutil.checkNull(rs.getBigDecimal(5)));
			row.setAB_o(mntutil.checkNull(rs.getBigDecimal(6)));
			return row;
		}
	}
	
	/**
	 * Holds the data-source settings from setFiles and, for each column, an advanced-search pair:
	 * rls_ and val_ strings read from the request.
	 */
	public class Page extends PageAttr {
		private String rls_YEAR="";
		private String val_YEAR="";
		private String rls_LEAGUE="";
		private String val_LEAGUE="";
		private String rls_TEAM="";
		private String val_TEAM="";
		private String rls_FULL_NAME="";
		private String val_FULL_NAME="";
		private String rls_GAMES="";
		private String val_GAMES="";
		private String rls_AB="";
		private String val_AB="";
		/**
		 * Rebuilt on each appFields call; doGet reads it only after applyRequestsToAppfields has
		 * called appFields, and before that it is null.
		 */
		private List<AppFieldMnt> fieldsMnt;
	
		/**
		 * Calls setFiles at construction so that the table, join and logical settings are in place
		 * before any field or query work.
		 */
		public Page() {
			setFiles();
		}
	
		/**
		 * Builds new lists on every call, which also replaces fieldsMnt. YEAR, LEAGUE and TEAM get
		 * key positions 1, 2 and 3, each ascending. FULL_NAME, GAMES and AB are not keys.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
	
			List<AppField> fields = new ArrayList<AppField>();
			this.fieldsMnt = new ArrayList<AppFieldMnt>();
			fld = new AppField("YEAR"  ,6, "00","B" ," "," ",1,"","YEAR","####");
fldMnt = new AppFieldMnt(fld);
fld.setKey(1,"ASC",null,null);
// The second argument is true for the numeric fields YEAR, GAMES and AB and false for LEAGUE, TEAM
// and FULL_NAME.
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld = new AppField("LEAGUE"  ,10, "  ","B" ," "," ",1,"","LEAGUE","");
fldMnt = new AppFieldMnt(fld);
fld.setKey(2,"ASC",null,null);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld = new AppField("TEAM"  ,10, "  ","B" ," "," ",1,"","TEAM","");
fldMnt = new AppFieldMnt(fld);
fld.setKey(3,"ASC",null,null);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld = new AppField("FULL_NAME"  ,100, "  ","B" ," "," ",1,"","FULL_NAME","");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",false,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld = new AppField("GAMES"  ,6, "00","B" ," "," ",1,"","GAMES","####");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
fld = new AppField("AB"  ,6, "00","B" ," "," ",1,"","AB","####");
fldMnt = new AppFieldMnt(fld);
fldMnt.setMntAttr("",true,"","",false,false);
fields.add(fld);
fieldsMnt.add(fldMnt);
			
			// Runs after every field has been added, so it sees the full list; setFiles leaves the
			// logicals arrays empty.
			addLogicals(fields);
			return fields;
		}
		
		public String getRls_AB() {return rls_AB;}
		public String getRls_FULL_NAME() {return rls_FULL_NAME;}
		public String getRls_GAMES() {return rls_GAMES;}
		public String getRls_LEAGUE() {return rls_LEAGUE;}
		public String getRls_TEAM() {return rls_TEAM;}
		public String getRls_YEAR() {return rls_YEAR;}
		public String getVal_AB() {return val_AB;}
		public String getVal_FULL_NAME() {return val_FULL_NAME;}
		public String getVal_GAMES() {return val_GAMES;}
		public String getVal_LEAGUE() {return val_LEAGUE;}
		public String getVal_TEAM() {return val_TEAM;}
		public String getVal_YEAR() {return val_YEAR;}
		/**
		 * Passes the current rls_/val_ strings, so their setters must run first, as
		 * applyRequestsToAppfields does.
		 */
		public void setAdvSearchValues(List<AppField> appfields) {
			setSearchValue(appfields, "YEAR", rls_YEAR, val_YEAR);
setSearchValue(appfields, "LEAGUE", rls_LEAGUE, val_LEAGUE);
setSearchValue(appfields, "TEAM", rls_TEAM, val_TEAM);
setSearchValue(appfields, "FULL_NAME", rls_FULL_NAME, val_FULL_NAME);
setSearchValue(appfields, "GAMES", rls_GAMES, val_GAMES);
setSearchValue(appfields, "AB", rls_AB, val_AB);
		}
		
		public void setRls_AB(String _x) {rls_AB=_x;}
		public void setRls_FULL_NAME(String _x) {rls_FULL_NAME=_x;}
		public void setRls_GAMES(String _x) {rls_GAMES=_x;}
		public void setRls_LEAGUE(String _x) {rls_LEAGUE=_x;}
		public void setRls_TEAM(String _x) {rls_TEAM=_x;}
		public void setRls_YEAR(String _x) {rls_YEAR=_x;}
		public void setVal_AB(String _x) {val_AB=_x;}
		public void setVal_FULL_NAME(String _x) {val_FULL_NAME=_x;}
		public void setVal_GAMES(String _x) {val_GAMES=_x;}
		public void setVal_LEAGUE(String _x) {val_LEAGUE=_x;}
		public void setVal_TEAM(String _x) {val_TEAM=_x;}
		public void setVal_YEAR(String _x) {val_YEAR=_x;}
		
		/**
		 * Sets up one source table with no join files, no joins, no where clauses and no logicals.
		 * Because sqlJoinFile is null, the loop that adds join files is skipped and sqlFiles holds
		 * only the T01 entry.
		 */
		void setFiles() {
			String sqlFile = "MRCWORKLIB.BASEBALL T01";
			boolean hasJoinFile = false;
			
			String[] sqlJoinFile =null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			
			String[] logicals =  new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;
				sqlFiles = new ArrayList<String>();
				sqlFiles.add(0,sqlFile);
				if (sqlJoinFile!=null)
					for(int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1,sqlJoinFile[i]);

				this.sqlJoinType = sqlJoinType;
				
				// When matching_records equals 1, the join type is set to " inner join" in place
				// of the null local value.
				if (_appConfigGrid.matching_records==1) this.sqlJoinType = " inner join";
				this.sqlJoins = sqlJoins;
				this.sqlWhere = sqlWhere;
				this.logicals = logicals;
				this.logicalFields = logicalFields;
		}
	}

	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * When checkFormRedirect returns a URL the method returns at once; otherwise it simply ends,
	 * so both paths do the same work afterwards.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) return;
		

	}
	
	/**
	 * Order matters here. appFields builds the fields and fieldsMnt, then setFieldsAttr runs. The
	 * twelve rls_/val_ parameters are read next, each defaulting to "", and pushed into the
	 * fields. Last, each field's value comes from the parameter with the field's own name.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		this.setFieldsAttr(req, attr, appfields);
		AppField fld;
		
		attr.setRls_YEAR(this.getRequestParam(req, "rls_YEAR", ""));
attr.setVal_YEAR(this.getRequestParam(req, "val_YEAR", ""));
attr.setRls_LEAGUE(this.getRequestParam(req, "rls_LEAGUE", ""));
attr.setVal_LEAGUE(this.getRequestParam(req, "val_LEAGUE", ""));
attr.setRls_TEAM(this.getRequestParam(req, "rls_TEAM", ""));
attr.setVal_TEAM(this.getRequestParam(req, "val_TEAM", ""));
attr.setRls_FULL_NAME(this.getRequestParam(req, "rls_FULL_NAME", ""));
attr.setVal_FULL_NAME(this.getRequestParam(req, "val_FULL_NAME", ""));
attr.setRls_GAMES(this.getRequestParam(req, "rls_GAMES", ""));
attr.setVal_GAMES(this.getRequestParam(req, "val_GAMES", ""));
attr.setRls_AB(this.getRequestParam(req, "rls_AB", ""));
attr.setVal_AB(this.getRequestParam(req, "val_AB", ""));
		
		attr.setAdvSearchValues(appfields);
		for(Iterator iter = appfields.iterator();iter.hasNext();) {
			fld = (AppField) iter.next();
			// The default here is null, not "", so a parameter missing from the request leaves the
			// field value null.
			fld.value = this.getRequestParam(req, fld.name, null);
		}
		
		return appfields;
	}
	
	/**
	 * Always returns true, so no request is held back at this stage.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}
	
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		
	}
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		
		CalcUtil cu = new CalcUtil();
		Field field;
		String workFld = "";
		for(Iterator iter=rows.iterator();iter.hasNext();) {
			field = (Field) iter.next();
		}
	}
	
	/**
	 * Steps: read the request into a Page, stop if getRequests returns a message, build the grid
	 * attributes, reload configuration when init is 1, then run the shared maintainer flow with an
	 * empty Field.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) 
			  throws ServletException, IOException {	
		
		log.info("=====> " + _library + "/" + _appName + " starts...");

		Page attr = new Page();
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		
		String msg0 = getRequests(request, response, attr);
		
		// A non-null result from getRequests ends the request here, and doMaintainer is never
		// reached.
		if (msg0 != null) return;

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// Gives the grid a blank Field of this servlet's own type to use as a row template.
		attrmnt.setFieldMntBlank(new Field());
		
		initMnt(request, attrmnt);
		
		// This list was filled when applyRequestsToAppfields called attr.appFields above.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		MUtil.getRequests(request, attrmnt);
		
		// When init equals 1, PageMaker.reset runs before loadAppConfig(null, null).
		if (attr.init==1) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}

		Field field0 = new Field();
		doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0)
			throws ServletException, IOException {
		
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		
	}
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs) 
	{
	    
	}  
	
	/**
	 * Returns the display value, not the raw one. An unknown name is logged and yields "", unlike
	 * Field.fldValue, which returns "Not found".
	 */
	String fieldValue(String fieldname,Field row) {
		if (fieldname.equals("YEAR")) return row.getYEAR();
		if (fieldname.equals("LEAGUE")) return row.getLEAGUE();
		if (fieldname.equals("TEAM")) return row.getTEAM();
		if (fieldname.equals("FULL_NAME")) return row.getFULL_NAME();
		if (fieldname.equals("GAMES")) return row.getGAMES();
		if (fieldname.equals("AB")) return row.getAB();
		
		log.info("no such fld: "+fieldname+" in retrieval. return blank.");
		return "";
	}
	
	/**
	 * Each row must already hold raw values from Mapper. Each raw _o value goes through
	 * NumberFormat using that column's AppField definition, and the trimmed text becomes the
	 * display value. The casts assume that every row is a Field.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Field row;
		for(Iterator iter = rows.iterator();iter.hasNext();) {
			row = (Field) iter.next();
			row.setYEAR(fmt.format(row.getYEAR_o(),"YEAR",appfields).trim());
row.setLEAGUE(fmt.format(row.getLEAGUE_o(),"LEAGUE",appfields).trim());
row.setTEAM(fmt.format(row.getTEAM_o(),"TEAM",appfields).trim());
row.setFULL_NAME(fmt.format(row.getFULL_NAME_o(),"FULL_NAME",appfields).trim());
row.setGAMES(fmt.format(row.getGAMES_o(),"GAMES",appfields).trim());
row.setAB(fmt.format(row.getAB_o(),"AB",appfields).trim());
		} 
	}
	
	
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

		
	}
	
	/**
	 * Sets the name, number and library, a DbQuery backed by Mapper, and session keys derived from
	 * the library and name.
	 */
	public void initApplicationAttributes() {
		_appName = "M00030";
		_appNumber = 30;
		_library = "LORBEVAN";
				
		_query= new DbQuery(new Mapper());
    	
    	// The key combines ConstMnt.SES_RECORDS_PRX, "attr", "LORBEVAN" and "M00030", so the
    	// session key differs for each library and app pair.
    	seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
    	// Gives "grid_sqlstmtLORBEVANM00030".
    	sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
    	
    	_objectLocations = new ArrayList<String>();
	}
	
	/**
	 * Delegates to CalcSystemValue.setCalcInSqlObj with the field list and the statement.
	 */
	protected void setSystemValues(HttpServletRequest req,List<AppField> appfields, SqlStatement sqlstmt) {
		
		CalcUtil cu = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

}
