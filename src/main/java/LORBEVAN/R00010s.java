/*
 * Serves a paged report over the single table named in Page.setFiles, and can also write the same
 * report from the command line through runCmd. On a web request, doGet builds a Page from request
 * parameters, checks views, reloads and security, then does one of three things: re-sorts a report
 * already saved in the session, shows the prompt page, or runs queryAndSend. queryAndSend runs the
 * query with Mapper, formats each Field, groups rows into nested TableSection subtotals in
 * doTotals, and then sends the page. The subtotal flags, the key numbers in appFields and the
 * break levels in doTotals all use the same indexes 0 to 6, so they must be changed together.
 * State shared between requests lives in inherited fields such as _query and _appConfig and in
 * session attributes.
 */
package LORBEVAN;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Calc;
import com.jaldelor.micro2.FixGroupValue;
import com.jaldelor.model.AppConfigRpt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.ReportServlet;
import com.jaldelor.report.ReportSqlBulder;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.report.TableSection;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CompareValue;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class R00010s extends ReportServlet { 
	
/**
 * One report row or one subtotal row. Each column has a display String, filled in by formatRow,
 * and a raw "_o" value that the mapping, summing, comparing and sorting code works on. BigDecimal
 * raws start at zero so that adding to a new total never meets null.
 */
public static class Field implements FieldRow,Serializable{
private String YEAR = "";private BigDecimal YEAR_o = new BigDecimal("0");
private String CALCULA002 = "";private String CALCULA002_o = "";
private String TEAM = "";private String TEAM_o = "";
private String FULL_NAME = "";private String FULL_NAME_o = "";
private String GAMES = "";private BigDecimal GAMES_o = new BigDecimal("0");
private String AB = "";private BigDecimal AB_o = new BigDecimal("0");
private String RUNS = "";private BigDecimal RUNS_o = new BigDecimal("0");
private String HITS = "";private BigDecimal HITS_o = new BigDecimal("0");
private String DOUBLES = "";private BigDecimal DOUBLES_o = new BigDecimal("0");
private String TRIPLES = "";private BigDecimal TRIPLES_o = new BigDecimal("0");
private String HR = "";private BigDecimal HR_o = new BigDecimal("0");
private String RBI = "";private BigDecimal RBI_o = new BigDecimal("0");
private String CALCULA001 = "";private BigDecimal CALCULA001_o = new BigDecimal("0");
private String LEAGUE = "";private String LEAGUE_o = "";
/**
 * A Field(0) is a blank placeholder that addSection puts at subtotal levels that are hidden or
 * outside a break. Field() keeps the default of 1.
 */
private int dsp = 1;
public Field(){dsp = 1;}
public Field(int dsparam){dsp = dsparam;}
public String getAB(){return AB;}
public BigDecimal getAB_o(){return AB_o;}
public String getCALCULA001(){return CALCULA001;}
public BigDecimal getCALCULA001_o(){return CALCULA001_o;}
public String getCALCULA002(){return CALCULA002;}
public String getCALCULA002_o(){return CALCULA002_o;}
public String getDOUBLES(){return DOUBLES;}
public BigDecimal getDOUBLES_o(){return DOUBLES_o;}
public int getDsp(){return dsp;}
public String getFULL_NAME(){return FULL_NAME;}
public String getFULL_NAME_o(){return FULL_NAME_o;}
public String getGAMES(){return GAMES;}
public BigDecimal getGAMES_o(){return GAMES_o;}
public String getHITS(){return HITS;}
public BigDecimal getHITS_o(){return HITS_o;}
public String getHR(){return HR;}
public BigDecimal getHR_o(){return HR_o;}
public String getLEAGUE(){return LEAGUE;}
public String getLEAGUE_o(){return LEAGUE_o;}
public String getRBI(){return RBI;}
public BigDecimal getRBI_o(){return RBI_o;}
public String getRUNS(){return RUNS;}
public BigDecimal getRUNS_o(){return RUNS_o;}
public String getTEAM(){return TEAM;}
public String getTEAM_o(){return TEAM_o;}
public String getTRIPLES(){return TRIPLES;}
public BigDecimal getTRIPLES_o(){return TRIPLES_o;}
public String getYEAR(){return YEAR;}
public BigDecimal getYEAR_o(){return YEAR_o;}
public void setAB(String value){AB = value;}
public void setAB_o(BigDecimal value){AB_o = value;}
public void setCALCULA001(String value){CALCULA001 = value;}
public void setCALCULA001_o(BigDecimal value){CALCULA001_o = value;}
public void setCALCULA002(String value){CALCULA002 = value;}
public void setCALCULA002_o(String value){CALCULA002_o = value;}
public void setDOUBLES(String value){DOUBLES = value;}
public void setDOUBLES_o(BigDecimal value){DOUBLES_o = value;}
public void setFULL_NAME(String value){FULL_NAME = value;}
public void setFULL_NAME_o(String value){FULL_NAME_o = value;}
public void setGAMES(String value){GAMES = value;}
public void setGAMES_o(BigDecimal value){GAMES_o = value;}
public void setHITS(String value){HITS = value;}
public void setHITS_o(BigDecimal value){HITS_o = value;}
public void setHR(String value){HR = value;}
public void setHR_o(BigDecimal value){HR_o = value;}
public void setLEAGUE(String value){LEAGUE = value;}
public void setLEAGUE_o(String value){LEAGUE_o = value;}
public void setRBI(String value){RBI = value;}
public void setRBI_o(BigDecimal value){RBI_o = value;}
public void setRUNS(String value){RUNS = value;}
public void setRUNS_o(BigDecimal value){RUNS_o = value;}
public void setTEAM(String value){TEAM = value;}
public void setTEAM_o(String value){TEAM_o = value;}
public void setTRIPLES(String value){TRIPLES = value;}
public void setTRIPLES_o(BigDecimal value){TRIPLES_o = value;}
public void setYEAR(String value){YEAR = value;}
public void setYEAR_o(BigDecimal value){YEAR_o = value;}
/**
 * Returns the formatted strings, not the raw values, in the same column order that Mapper reads,
 * so a row must go through formatRow first or it yields empty strings.
 */
public List rowValues(){
List row = new ArrayList();
row.add(YEAR);
row.add(CALCULA002);
row.add(TEAM);
row.add(FULL_NAME);
row.add(GAMES);
row.add(AB);
row.add(RUNS);
row.add(HITS);
row.add(DOUBLES);
row.add(TRIPLES);
row.add(HR);
row.add(RBI);
row.add(CALCULA001);
row.add(LEAGUE);
return row;
}
}

/**
 * Turns each result set row into a Field, rounding numeric columns as the field list and
 * appConfig.roundDetail direct.
 */
static class Mapper extends ResultMapper {
private List appFields;
private AppConfigRpt appConfig;
public Mapper(List Afields,AppConfigRpt pConfig){appFields = Afields;appConfig = pConfig;}
/**
 * SQL NULL numerics become zero so that the add calls in addSubtotal1 and the compareTo calls in
 * doTotals never see null. String columns get no such guard and stay null if the column is null.
 */
BigDecimal checkNull(BigDecimal bd){
return bd==null?new BigDecimal("0"):bd;
}
/**
 * Columns are read by position, so the query must return them in exactly this order: YEAR,
 * CALCULA002, TEAM, FULL_NAME, GAMES, AB, RUNS, HITS, DOUBLES, TRIPLES, HR, RBI, CALCULA001,
 * LEAGUE. Only the raw "_o" setters are filled here; the display strings stay empty until
 * formatRow runs.
 */
public Object mapRow(ResultSet rs, int index) throws SQLException {
Field row = new Field();
BigDecimal bg;
bg = checkNull(rs.getBigDecimal(1));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "YEAR",appFields);
row.setYEAR_o(bg);
row.setCALCULA002_o(rs.getString(2));
row.setTEAM_o(rs.getString(3));
row.setFULL_NAME_o(rs.getString(4));
bg = checkNull(rs.getBigDecimal(5));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "GAMES",appFields);
row.setGAMES_o(bg);
bg = checkNull(rs.getBigDecimal(6));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "AB",appFields);
row.setAB_o(bg);
bg = checkNull(rs.getBigDecimal(7));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "RUNS",appFields);
row.setRUNS_o(bg);
bg = checkNull(rs.getBigDecimal(8));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "HITS",appFields);
row.setHITS_o(bg);
bg = checkNull(rs.getBigDecimal(9));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "DOUBLES",appFields);
row.setDOUBLES_o(bg);
bg = checkNull(rs.getBigDecimal(10));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "TRIPLES",appFields);
row.setTRIPLES_o(bg);
bg = checkNull(rs.getBigDecimal(11));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "HR",appFields);
row.setHR_o(bg);
bg = checkNull(rs.getBigDecimal(12));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "RBI",appFields);
row.setRBI_o(bg);
bg = checkNull(rs.getBigDecimal(13));
bg= CalcUtil.checkRound(bg,appConfig.roundDetail, "CALCULA001",appFields);
row.setCALCULA001_o(bg);
row.setLEAGUE_o(rs.getString(14));
return row;
}
}


/**
 * Holds the report's page attributes. The constructor calls setFiles, so the table, joins and
 * where rows are set before any caller uses the object.
 */
public static class Page extends PageAttrRpt {
public Page(){super();setFiles();}
/**
 * The key numbers given to setKey fix the break order: 1 YEAR, 2 CALCULA001, 3 LEAGUE, 4
 * CALCULA002, 5 TEAM, 6 FULL_NAME. These numbers are the same as the showTotal indexes and the
 * doTotals levels. The two CALCULA fields get their values from SQL expressions over T01.[YEAR]
 * and T01.[LEAGUE], not from stored columns.
 */
public List appFields(){
AppField fld = null;
List fields = new ArrayList();
// YEAR
fld = new AppField("YEAR",6,"00"," "," ",1,"","YEAR","####");fld.setKey(1,"ASC",null,null);fields.add(fld);
// CALCULA002
fld = new AppField("CALCULA002",10,"  "," "," ",0,"","Subtotal 6","");fld.setKey(4,"ASC",null,null);fld.setCalc(true,"sql calc","sql","N");fld.setCalc("","T01.[LEAGUE]");fields.add(fld);
// TEAM
fld = new AppField("TEAM",10,"  "," "," ",1,"","TEAM","");fld.setKey(5,"ASC",null,null);fields.add(fld);
// FULL_NAME
fld = new AppField("FULL_NAME",100,"  "," "," ",1,"","FULL_NAME","");fld.setKey(6,"ASC",null,null);fields.add(fld);
// GAMES
fld = new AppField("GAMES",6,"00"," "," ",1,"","GAMES","####");fields.add(fld);
// AB
fld = new AppField("AB",6,"00"," "," ",1,"","AB","####");fields.add(fld);
// RUNS
fld = new AppField("RUNS",6,"00"," "," ",1,"","RUNS","####");fields.add(fld);
// HITS
fld = new AppField("HITS",6,"00"," "," ",1,"","HITS","####");fields.add(fld);
// DOUBLES
fld = new AppField("DOUBLES",6,"00"," "," ",1,"","DOUBLES","####");fields.add(fld);
// TRIPLES
fld = new AppField("TRIPLES",6,"00"," "," ",1,"","TRIPLES","####");fields.add(fld);
// HR
fld = new AppField("HR",6,"00"," "," ",1,"","HR","####");fields.add(fld);
// RBI
fld = new AppField("RBI",6,"00"," "," ",1,"","RBI","####");fields.add(fld);
// CALCULA001
fld = new AppField("CALCULA001",6,"00"," "," ",0,"","Subtotal 5","-#,##0;#,##0");fld.setKey(2,"ASC",null,null);fld.setCalc(true,"sql calc","sql","Y");fld.setCalc("","T01.[YEAR]");fields.add(fld);
// LEAGUE
fld = new AppField("LEAGUE",10,"  "," "," ",1,"","LEAGUE","");fld.setKey(3,"ASC",null,null);fields.add(fld);
addLogicals(fields);
return fields;
}
public void setAdvSearchValues(List appfields){
}


/**
 * Builds the table list with the main table at index 0 and any join tables after it. Here there
 * are no joins, so the list holds only "MRCWORKLIB.BASEBALL T01".
 */
void setFiles(){
String sqlFile = "MRCWORKLIB.BASEBALL T01";
boolean hasJoinFile = false;
String[] sqlJoinFile = null;
String[]sqlJoins = null;
String sqlJoinType = null;
String[] logicals = new String[0];
String[] logicalFields = new String[0];
// hardcoded where clause of the first select; "?" takes the prompt value
String sqlWhere[][] = {
{"T01.HITS","LT","50","AND"," "},
{"T01.YEAR","EQ","?","AND"," "},
{"T01.LEAGUE","EQ","?","AND"," "},
{"T01.HR","GT","?","AND"," "}};

// A new list is created on each call, so calling setFiles again replaces the table list instead of
// adding to it.
sqlFiles = new ArrayList();
sqlFiles.add(0,sqlFile);
// sqlJoinFile is null here, so this loop does not run and sqlJoins and sqlJoinType are stored as
// null.
if (sqlJoinFile != null){
for(int i=0;i<sqlJoinFile.length;i++){
sqlFiles.add(i+1,sqlJoinFile[i]);
}
} // if (sqlJoinFile != null)
this.sqlJoinType = sqlJoinType;
this.sqlJoins = sqlJoins;
this.sqlWhere = sqlWhere;
this.logicals = logicals;
this.logicalFields = logicalFields;
// setRuntimeSeq is called only after every SQL attribute above has been assigned.
setRuntimeSeq();
}
} // public static class Page extends  PageAttrRpt

/**
 * Compares either two detail Fields or, when built with lastLvl, two TableSections by their
 * subtotal Field at that level. An unknown column name gives 0 for every pair, and because
 * Collections.sort is stable, the list then keeps its order.
 */
class Sorter implements Comparator {
	private String name;
	private int aord; // ascending or descending order
	private int lastLvl;
	private boolean sortTotals;  // true if subtotals need to be sorted


	public Sorter(String name,int ascdesc) {
		this.name = name;
		// When ascdesc is 1, aord becomes -1 and the CompareValue result is negated in compare.
		// Any other value keeps the result's sign.
		this.aord = (ascdesc==1 ? -1 : 1); //this is for ascending or descending order
	}
	
	/**
	 * Using this constructor switches compare into section mode. It then casts its arguments to
	 * TableSection, so it must only be given lists of sections.
	 */
	public Sorter(String name,int ascdesc, int lastLvl) {
		this(name,ascdesc);
		this.lastLvl = lastLvl;	
		sortTotals = true;
	}
	

	public int compare(Object o1, Object o2) {
		Field f1=null,f2=null;
		// In section mode, the compared Field is getSubtotals().get(lastLvl). For a level that was
		// hidden, addSection stored a blank Field(0), so every section compares equal there.
		if (sortTotals) {
		  TableSection sec1 = (TableSection)o1;
		  TableSection sec2 = (TableSection)o2;
		  f1= (Field)sec1.getSubtotals().get(lastLvl);
		  f2= (Field)sec2.getSubtotals().get(lastLvl);
		} else {
		  f1 =(Field)o1;
		  f2 =(Field)o2;
		}
	
		int comp=0;
if (name.equals("YEAR"))
{comp = CompareValue.compare(f1.getYEAR_o(),f2.getYEAR_o()," "," ","");}
if (name.equals("CALCULA002"))
{comp = CompareValue.compare(f1.getCALCULA002_o(),f2.getCALCULA002_o()," "," ","");}
if (name.equals("TEAM"))
{comp = CompareValue.compare(f1.getTEAM_o(),f2.getTEAM_o()," "," ","");}
if (name.equals("FULL_NAME"))
{comp = CompareValue.compare(f1.getFULL_NAME_o(),f2.getFULL_NAME_o()," "," ","");}
if (name.equals("GAMES"))
{comp = CompareValue.compare(f1.getGAMES_o(),f2.getGAMES_o()," "," ","");}
if (name.equals("AB"))
{comp = CompareValue.compare(f1.getAB_o(),f2.getAB_o()," "," ","");}
if (name.equals("RUNS"))
{comp = CompareValue.compare(f1.getRUNS_o(),f2.getRUNS_o()," "," ","");}
if (name.equals("HITS"))
{comp = CompareValue.compare(f1.getHITS_o(),f2.getHITS_o()," "," ","");}
if (name.equals("DOUBLES"))
{comp = CompareValue.compare(f1.getDOUBLES_o(),f2.getDOUBLES_o()," "," ","");}
if (name.equals("TRIPLES"))
{comp = CompareValue.compare(f1.getTRIPLES_o(),f2.getTRIPLES_o()," "," ","");}
if (name.equals("HR"))
{comp = CompareValue.compare(f1.getHR_o(),f2.getHR_o()," "," ","");}
if (name.equals("RBI"))
{comp = CompareValue.compare(f1.getRBI_o(),f2.getRBI_o()," "," ","");}
if (name.equals("CALCULA001"))
{comp = CompareValue.compare(f1.getCALCULA001_o(),f2.getCALCULA001_o()," "," ","");}
if (name.equals("LEAGUE"))
{comp = CompareValue.compare(f1.getLEAGUE_o(),f2.getLEAGUE_o()," "," ","");}
		// For example, if CompareValue returns 1 for a pair and ascdesc was 1, the result is -1
		// and the pair's order is reversed.
		return comp * aord;
	}
	
}


/**
 * The command-line entry point. It skips the servlet path and builds the report through runCmd.
 */
public static void main(String[] args) {
  (new R00010s()).runCmd(args);
}public R00010s() { super(); }
private Logger log = LogManager.getLogger(R00010s.class);

    /**
     * Closes the groups at "level" and every deeper level into one TableSection. Level 0 is the
     * grand total, and 1 to 6 follow the key numbers. For example, a break at level 3 puts
     * placeholders at indexes 0 to 2, puts totals 3 to 6 after them, and then resets totals 3 to
     * 6, while totals 0 to 2 keep adding up.
     */
    void addSection(
			  List details, 
			  Field[] totals,
			  int level,
			  List appfields,
			  List report,
			  PageAttrRpt attr
	 ) {

		// Subtotals use a NumberFormat with no arguments, while formatResult builds one from
		// attr.outfmt. Totals and details can therefore be formatted with different settings.
		FormatNumber fmt = new NumberFormat();
		TableSection section = new TableSection();
		section.setLevel(level);
		section.setLastDetail(details);
		// The detail rows are always stored as the last detail, but they are shown as detail rows
		// only when showDetail is 1.
		if(attr.showDetail==1)
		section.setDelailRows(details);
		section.setLastDetailBlank( new Field());
		// Placeholders keep the subtotal lists indexed by level, so that getSubtotals().get(i)
		// always refers to level i.
		for(int i=0;i<level;i++) {
          section.getSubtotals().add(new Field(0));
          section.getSubtotalsc().add(new Field(0));
        }
		// getSubtotals gets the formatted total only when that level is switched on. getSubtotalsc
		// always gets the real total, whether it is shown or not.
		for(int i=level;i<totals.length;i++) {
			if(attr.showTotal[i]==1) {
              formatRow(totals[i],appfields,fmt);
	          section.getSubtotals().add(totals[i]);
            } else section.getSubtotals().add(new Field(0));
			section.getSubtotalsc().add(totals[i]);
			// totals.length is 7, so setCalcTotal runs for breaks at levels 0 to 5 but not for a
			// break at the deepest level, 6.
			if (level < totals.length-1)  setCalcTotal(report,i,totals[i]);
			// Resetting only from "level" upward is what lets the outer totals keep summing across
			// the inner groups.
			totals[i] = new Field ();
		}
       report.add(section);				
	}

	/**
	 * Adds one detail row into all seven running totals. Every BigDecimal column is summed. String
	 * columns are overwritten, so each total carries the values of the last row it took in.
	 */
	void addSubtotal1(Field[] totals,Field row) {
		for (int i=0;i<totals.length;i++) {
			Field total = totals[i];
			total.setYEAR_o(total.getYEAR_o().add(row.getYEAR_o()));
			total.setCALCULA002_o(row.getCALCULA002_o());
			total.setTEAM_o(row.getTEAM_o());
			total.setFULL_NAME_o(row.getFULL_NAME_o());
			total.setGAMES_o(total.getGAMES_o().add(row.getGAMES_o()));
			total.setAB_o(total.getAB_o().add(row.getAB_o()));
			total.setRUNS_o(total.getRUNS_o().add(row.getRUNS_o()));
			total.setHITS_o(total.getHITS_o().add(row.getHITS_o()));
			total.setDOUBLES_o(total.getDOUBLES_o().add(row.getDOUBLES_o()));
			total.setTRIPLES_o(total.getTRIPLES_o().add(row.getTRIPLES_o()));
			total.setHR_o(total.getHR_o().add(row.getHR_o()));
			total.setRBI_o(total.getRBI_o().add(row.getRBI_o()));
			total.setCALCULA001_o(total.getCALCULA001_o().add(row.getCALCULA001_o()));
			total.setLEAGUE_o(row.getLEAGUE_o());

			}
	}

	/**
	 * Reads the display switches from the request, each defaulting to 0 when the parameter is
	 * missing. The index set by each S_ parameter is the key number of that field in
	 * Page.appFields.
	 */
	List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr) {
		List appfields = attr.appFields();
		setFieldsAttr(req,attr,appfields);
       attr.showDetail = Util.getRequestParam(req,"D_DETAIL",0);
attr.showTotal[0] = Util.getRequestParam(req,"G_TOTAL",0);
attr.showTotal[6] = Util.getRequestParam(req,"S_FULL_NAME",0);
attr.showTotal[5] = Util.getRequestParam(req,"S_TEAM",0);
attr.showTotal[4] = Util.getRequestParam(req,"S_CALCULA002",0);
attr.showTotal[3] = Util.getRequestParam(req,"S_LEAGUE",0);
attr.showTotal[2] = Util.getRequestParam(req,"S_CALCULA001",0);
attr.showTotal[1] = Util.getRequestParam(req,"S_YEAR",0);
		return appfields;
	}

	

	void checkAdvSec(
        HttpServletRequest request,
        HttpServletResponse response,
        Page attr,
        List appfields,
        SqlStatement sqlstmt
    ) { 
        SqlBuilder sqlbuilder = 
                                SqlBuilderFactory.instance(_appConfig.dbtype);
    }

    /**
     * Shows the prompt page. It first clears the map data with empty lists, then for request type
     * 21 loads dropdowns and, if security passes, runs a preview query.
     */
    void displayPrompt(
		   HttpServletRequest request,
		   HttpServletResponse response,
		   Map dataMap,
		   List appfields,
	           PageAttrRpt attr,
		   SqlStatement sqlstmt
	 ) throws ServletException, IOException {

	   setMapdata(new ArrayList(),new ArrayList(),dataMap,attr);
	   if (attr.requestType == 21) {
			 setDropdowns(appfields,attr,sqlstmt);		
	   }
	   // The cached one-page records are cleared first. This stops records from an earlier run
	   // from being shown if this request runs no preview query.
	   String sesKey = _library + _appName + _sessionKey1PageReportRecords;
	   request.getSession().setAttribute(sesKey,null);
	   // The preview hides detail rows and shows only the level 1 (YEAR) subtotal. queryList
	   // stores its records in the session under sesKey for request type 21.
	   if (attr.requestType == 21 && appSec(request, _library, _appName).equals("OK")) {
		  attr.showDetail=0;
		  attr.showTotal[1]=1;

		  // The preview uses its own statement from getInitSql2, so the prompt changes made to it
		  // do not touch the sqlstmt the caller passed in.
		  SqlStatement sqlstmt_d = getInitSql2(attr);
		  SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
        rptSqlbuilder.changeForPrompt(appfields,sqlstmt_d,attr);
        CheckSecureBy(request,sqlstmt_d,attr);
		String[] dspsqlar = new String[1];
            setSystemValues(request,appfields,sqlstmt_d);
		      queryList(request,response,dataMap,appfields,attr,getVisitor(request),dspsqlar,sqlstmt_d);
	  }
       // The report argument is null, so only the prompt page and dataMap are rendered.
       sendPage(request,response,null,attr,dataMap);

	   
    }


	void doCalculation(HttpServletRequest req,List rows,List appfields) {
		CalcUtil calcu = new CalcUtil();
		String workFld = "";
		String CALCULA002 = "";
		double CALCULA001=0;
		// read the calculated fields of each row
		for(Iterator iter = rows.iterator();iter.hasNext();){
            Field row = (Field)iter.next(); 
			CALCULA001 = row.getCALCULA001_o().doubleValue();
			CALCULA002= row.getCALCULA002_o();
		}
	}

	/**
	 * Handles every report request. The checks run in a fixed order: request parsing, user views,
	 * init reload, config error, session re-sort, security, prompt-key validation. Only after all
	 * of them does the query run, either inline or on an email thread.
	 */
	public void doGet(HttpServletRequest request,HttpServletResponse response)
		throws ServletException,IOException {
	  Page attr = null;
      List appfields = null;
      Map dataMap = null;
		log.info("=====> " + _library + "/" + _appName + " starts...");
		attr = new Page();
	  appfields =applyRequestsToAppfields(request,response,attr);
	  String msg0 = getRequests(request,response,attr);	   
	  // _query is built before the early return below, so even a request that stops here leaves a
	  // Mapper set up for the current field list.
	  _query = new DbQuery(new Mapper(appfields,_appConfig));
      // A non-null result from getRequests ends the request here with nothing more sent by this
      // method.
      if (msg0 != null) return;



	HttpSession session = request.getSession();
	ServletContext context = getServletContext();

	// The view is keyed by library, application name plus "s", and the logged-in user. A non-zero
	// result from runUserDefinedView means the request has already been sent elsewhere.
	UserDefinedView myView = new UserDefinedView(request,response,context,(_library + "." + _appName + "s"),this.getVisitor(request).getLoginUser());
	int redirected = myView.runUserDefinedView(session);
	if (redirected != 0) return;  // user defined views or static views

	/****************** check session value ***************   */  
    if (session.isNew()) attr.isFirstTime = true;
	// init=1 resets PageMaker and reloads the application config. Any errorMsg that the reload
	// sets is then reported as an HTTP 500 below.
	if (attr.init==1) {
		PageMaker.reset();
		loadAppConfig(null,null);
	}

	/****************** Is page properly reloaded   */  
    checkReload(attr,request); 
	if (_appConfig.errorMsg != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: " + _appConfig.errorMsg);
			return;
	}


       // dataMap is created only after the early exits, and every later path that renders a page
       // passes it to sendPage.
       dataMap = new HashMap();
	dataMap.put("view_select_list" , myView.viewSelectList);
	setSubtotalLevelsForMap(dataMap,request);

	// If user is just sorting by clicking mouse below or rowpath
	// we are not going to execute the query at all.
	// Instead we just retrieve the saved records from the session. 
	if( attr.reorder !=null && attr.reorder.equals("Y")  ){
		// If no report is saved in the session, the code falls through and runs the full query
		// path as if reorder were not set.
		List report = (List) session.getAttribute(_sessionKeyForReport);
		if (report != null) {
		report = sortReport(report,attr);

		// Only the top _appConfig.top_records sections are kept after sorting.
		report = TableSection.checkTop10(report,_appConfig.top_records);  // select top records
		setGreyNames(appfields,attr);
		String dspsql = (String) session.getAttribute(_sessionKeyForDspSQL);
		attr.isReportPage =true;
		UtilRpt.writeHeadSplash(attr,this.getClass(),response);
		   List savedRecords = getRecordsInSession(request,attr);
		formatResult(savedRecords,appfields,attr);
		setMapdata(savedRecords,(List)session.getAttribute(_sessionKeyForReport),dataMap,attr);
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request,response,dataMap,appfields,attr,sqlstmt);
		sendPage(request,response,report,attr,dataMap);			
		return;		
		} // if (report != null)
	}
		// A security failure does not stop the request. It stores the message and sets run to 0,
		// which sends the request to the prompt page below.
		String appSec = appSec(request,_library,_appName);
		if (!appSec.equals("OK")) {
		  attr.setMessage(appSec);
		  attr.setRun(0);		
		}
		SqlStatement sqlstmt = getInitSql2(attr);
		setVariables(request,response,dataMap,appfields,attr,sqlstmt);		
	   // run 0 means the user has not asked to run the report yet, so only the prompt is shown.
	   if (attr.getRun()==0) {
			checkAdvSec(request,response,attr,appfields,sqlstmt);
			 setVariables(request,response,dataMap,appfields,attr,sqlstmt);
			 
			 displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
				 return;
	  }



	  

	  // The loop starts at index 1, so the error of the runtime sequence at index 0 is never
	  // turned into a message text.
	  attr.hasError = _formEditor.checkPromptKeys2(attr,appfields);
	  if (attr.hasError) {
		int n = attr.getRuntimeSequences().size();
		for(int i=1;i<n;i++){		  
              RuntimeSequence rseq = attr.getRuntimeSequences().get(i);
			  rseq.setError(UtilRpt.msgDesc(rseq.getError(),"",_appConfig));
		}
			// If Error then continue to plot page but with no data
	    checkAdvSec(request,response,attr,appfields,sqlstmt);
          setVariables(request,response,dataMap,appfields,attr,sqlstmt);
		 // In one-page mode the page is sent with no report data. Otherwise the prompt page is
		 // shown again with the errors on it.
		 if (attr.appConfig.onePage == 1) {
		  	     setVariables(request,response,dataMap,appfields,attr,sqlstmt);
		  	     sendPage(request,response,null,attr,dataMap);
			} else displayPrompt(request,response,dataMap,appfields,attr,sqlstmt);
			 return;
	 }
	// If not error we continue with running the query

      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      // The prompt values are applied to sqlstmt before it is saved in the session, so the saved
      // statement is the one that actually runs.
      ReportSqlBulder rptSqlbuilder = new ReportSqlBulder(sqlbuilder);
      rptSqlbuilder.changeForPrompt(appfields,sqlstmt,attr);

	  session.setAttribute(_sessionKeyForStmt, sqlstmt);
      checkAdvSec(request,response,attr,appfields,sqlstmt);
	    CheckSecureBy(request,sqlstmt,attr);
       setSystemValues(request,appfields,sqlstmt);

	 // For email delivery the browser is redirected first, and the report is then built on a
	 // background thread that uses a copy of this request and a response of its own.
	 if (attr.getEmail_send()==1) {
			response.sendRedirect(response.encodeRedirectURL(attr.appConfig.email_redirect));
			Runnable email = new R00010t(request,response,dataMap,appfields,attr,sqlstmt);
			new Thread(email).start();
			// The request thread waits 1500 ms after starting the email thread before it returns.
			// If that wait is interrupted, the code only prints a stack trace.
			try {Thread.sleep(1500L); } catch (InterruptedException e) {e.printStackTrace();}		
			 return;
	 }
		 

	  	// The normal path: the report is queried, built and sent on this request thread.
	  	queryAndSend(request,response,dataMap,appfields,attr,this.getVisitor(request),sqlstmt);	
		
log.info("  -----> " + _library + "/" + _appName + " ends.");		
	}

	/**
	 * Walks rows in order and cuts a section whenever a break key changes between two adjacent
	 * rows. The rows must therefore already be ordered by keys 1 to 6, or one group will show up
	 * as several sections.
	 */
	void doTotals(
		 List rows, 
		 List appfields, 
         List report,
         PageAttrRpt attr) 
	{
		List details = new ArrayList();
		// Seven totals: index 0 is the grand total and indexes 1 to 6 are the break levels.
		int subTotals = 7;
		Field[] totals = new Field[subTotals];
		for(int i=0;i<subTotals;i++) totals[i] = new Field ();

		String saveFULL_NAME = "";
		String saveTEAM = "";
		String saveCALCULA002 = "";
		String saveLEAGUE = "";
		// The Math.PI start values are never compared, because firstTime skips the break check for
		// the first row.
		BigDecimal saveCALCULA001= new BigDecimal(Math.PI);
		BigDecimal saveYEAR = new BigDecimal(Math.PI);
		Field row = null;

		boolean firstTime = true;

		for (Iterator iter = rows.iterator();iter.hasNext();) {
           row = (Field)iter.next();       
			// The keys are checked from outermost (1) to innermost (6), and only the first one
			// that changed and is included causes a break. addSection then closes that level and
			// every deeper one. A changed key whose level is not included is skipped, and the
			// check moves on to the next key.
			if (!firstTime) {
                if (saveYEAR.compareTo(row.getYEAR_o())!=0  &&  attr.includeKey(1)) { 
					addSection(details,totals,1,appfields,report,attr);
					details = new ArrayList();
				} else if (saveCALCULA001.compareTo(row.getCALCULA001_o())!=0  &&  attr.includeKey(2)) { 
					addSection(details,totals,2,appfields,report,attr);
					details = new ArrayList();
				} else if (
					    !UtilRpt.compString(saveLEAGUE , row.getLEAGUE_o()) && attr.includeKey(3)
				   ) {
									addSection(details,totals,3,appfields,report,attr);
									details = new ArrayList();
				} else if (
				       !UtilRpt.compString(saveCALCULA002 , row.getCALCULA002_o()) && attr.includeKey(4)
				   ) {
									addSection(details,totals,4,appfields,report,attr);
									details = new ArrayList();
				} else if (
				       !UtilRpt.compString(saveTEAM , row.getTEAM_o()) && attr.includeKey(5)
				   ) {
									addSection(details,totals,5,appfields,report,attr);
									details = new ArrayList();
				} else if (
				       !UtilRpt.compString(saveFULL_NAME , row.getFULL_NAME_o()) && attr.includeKey(6)
				   ) {
									addSection(details,totals,6,appfields,report,attr);
									details = new ArrayList();
				} 
			} 

			// The row is added after any break, so it opens the new group and is counted in the
			// freshly reset totals.
			details.add(row);
			addSubtotal1(totals,row);
			saveFULL_NAME = row.getFULL_NAME_o();
			saveTEAM = row.getTEAM_o();
			saveCALCULA002 = row.getCALCULA002_o();
			saveLEAGUE = row.getLEAGUE_o();
			saveCALCULA001 = row.getCALCULA001_o();
			saveYEAR = row.getYEAR_o();
			firstTime = false;
		}
		// After the last row, a level 0 section closes every group, including the grand total.
		// With no rows, no section is added at all.
		if (rows.size()>0)
			  addSection(details,totals,0,appfields,report,attr);
	}

	/**
	 * Fills the display strings of the detail rows using the output format held in attr.outfmt.
	 */
	void formatResult(List rows,List appfields,PageAttrRpt attr) {
		FormatNumber fmt = new NumberFormat(attr.outfmt);
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			formatRow(row,appfields,fmt);
		}
	}
	/**
	 * Each string is formatted by looking up the field's entry in appfields by name, so the names
	 * here must match those in Page.appFields.
	 */
	void formatRow(Field row,List appfields,FormatNumber fmt) {
row.setYEAR(fmt.format(row.getYEAR_o(),"YEAR",appfields));
row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
row.setTEAM(fmt.format(row.getTEAM_o(),"TEAM",appfields));
row.setFULL_NAME(fmt.format(row.getFULL_NAME_o(),"FULL_NAME",appfields));
row.setGAMES(fmt.format(row.getGAMES_o(),"GAMES",appfields));
row.setAB(fmt.format(row.getAB_o(),"AB",appfields));
row.setRUNS(fmt.format(row.getRUNS_o(),"RUNS",appfields));
row.setHITS(fmt.format(row.getHITS_o(),"HITS",appfields));
row.setDOUBLES(fmt.format(row.getDOUBLES_o(),"DOUBLES",appfields));
row.setTRIPLES(fmt.format(row.getTRIPLES_o(),"TRIPLES",appfields));
row.setHR(fmt.format(row.getHR_o(),"HR",appfields));
row.setRBI(fmt.format(row.getRBI_o(),"RBI",appfields));
row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
row.setLEAGUE(fmt.format(row.getLEAGUE_o(),"LEAGUE",appfields));
	}

    /**
     * Defaults: detail rows and the grand total are shown, subtotal levels 1 to 6 are hidden, and
     * none of them starts a new page.
     */
    public void initApplicationAttributes() {
		_appName = "R00010";
		_appNumber = 10;
		_library = "LORBEVAN";
		_showDetailDft = 1;
		_showTotalDft[0] = 1;
		_showTotalDft[6] = 0;
		_showTotalDft[5] = 0;
		_showTotalDft[4] = 0;
		_showTotalDft[3] = 0;
		_showTotalDft[2] = 0;
		_showTotalDft[1] = 0;
		_newPage[6] = false;
		_newPage[5] = false;
		_newPage[4] = false;
		_newPage[3] = false;
		_newPage[2] = false;
		_newPage[1] = false;
	}

	/**
	 * Runs the full pipeline: query, format details, build totals, fill the map, optionally save
	 * and sort, keep the top sections, then send.
	 */
	void queryAndSend(
		  HttpServletRequest request,
		  HttpServletResponse response,
		  Map dataMap,
          List appfields,
          PageAttrRpt attr,
          Visitor visitor,
	      SqlStatement sqlstmt
	 ) throws ServletException,IOException
	 {

       		// The Mapper is rebuilt with the field list passed in, so result mapping follows that
       		// list rather than whichever one an earlier call used.
       		_query = new DbQuery(new Mapper(appfields,_appConfig));
		UtilRpt.writeHeadSplash(attr,this.getClass(),response);
		String[] dspsqlar = new String[1];
		List records=queryList(request,response,dataMap,appfields,attr,visitor,dspsqlar,sqlstmt);
	   doCalculation(request,records,appfields);	
		// Details must be formatted before doTotals, because addSection formats only the totals
		// and rowValues reads display strings.
		formatResult(records,appfields,attr);
		List report = new ArrayList();
		// setMapdata is given the full, unsorted report, so its grand total comes from the last
		// section that doTotals built.
		doTotals(records,appfields,report,attr);
		setMapdata(records,report,dataMap,attr);
		

		HttpSession session = request.getSession();

		// The report is saved before any sort or top-records cut, so a later reorder request can
		// re-sort the complete set.
		if (attr.getAdvancedSort()==1) saveReportInSession(request,report,attr);

		// Sorting runs only when a current sort column is set.
		if (attr.getCur_sort_col() != null  &&  attr.getCur_sort_col().length()>0)  report = sortReport(report,attr);
		List report2 = TableSection.checkTop10(report,_appConfig.top_records);  // select top records

		setDebugData(dspsqlar[0],attr,request);
		attr.isReportPage =true;
		attr.emptyRow =new Field();
		sendPage(request,response,report2,attr,dataMap);			
	 }


	/**
	 * Runs the statement and returns the mapped records. The one-element dspsqlar array is used to
	 * pass the SQL text back to the caller.
	 */
	List queryList(
			HttpServletRequest request,
			HttpServletResponse response,
			Map dataMap,
			List appfields,
			PageAttrRpt attr,
			Visitor visitor,
			String[] dspsqlar,			
			SqlStatement sqlstmt
			) throws ServletException,IOException {
			// Only the first key field is used as the sort column. Its ASC or DESC setting gives
			// the default sort_typ of 1 or 0, and a request parameter can override it.
			AppField firstKey = 
							AppField.firstKey(appfields); 
			// one level sorting for BASIC
			attr.setSort_column(firstKey.name);

			int sortTypeApp = 
							(firstKey.key.getAscDesc().equals("ASC") ? 1 : 0);//order sorting attribute by application
				int sortType =
					Util.getRequestParam(request, "sort_typ", sortTypeApp);
						attr.setSort_type(sortType);
			setGreyNames(appfields,attr);
		List records=new ArrayList();
		QueryObj queryobj;
	    String dspsql = sqlstmt.sqlstmt; // following code will display sql incase suppressDta on startup
          // When data is suppressed on startup, the query is not run, but the messages below are
          // still set.
          boolean suppressData = Utils.suppressData2(request,_appConfig.suppressDataOnStartup);
		// With prompt errors, nothing is queried: an empty list comes back and dspsql stays as the
		// statement's original SQL text.
		if (!attr.hasError) {
			queryobj= new QueryObj();
			if(!suppressData ) {
			  runQuery(queryobj,sqlstmt,attr);
	          records = queryobj.getListResult();
			  saveRecordsInSession(request,records,attr);
	          dspsql = queryobj.getSql().sqlstmt;
			}
			  // The cache is cleared on every call and filled again only for request type 21 when
			  // rows came back. dbRecordExist records whether any did.
			  String sesKey = _library + _appName + _sessionKey1PageReportRecords;
			  if (request != null  && request.getSession() != null) {
			    request.getSession().setAttribute(sesKey,null);
			    if (attr.requestType == 21) {
			    	attr.dbRecordExist=false;
					if (records.size() > 0) {
					  request.getSession().setAttribute(sesKey,records);
			    	  attr.dbRecordExist=true;
				    }
				}
			  }

            // A query error message takes precedence. Otherwise, an empty result gives
            // "record-does-not-exist", or "please-make-selection" when data was suppressed.
            String runError = queryobj.getError();
            if ( runError != null && runError.trim().length() > 0 ) {
                attr.setMessage(UtilRpt.msgDesc(queryobj.getError(),null,_appConfig));
            } else
		  if ( records.size()  == 0 ) { 
		    if(!suppressData ) attr.setMessage(UtilRpt.msgDesc("record-does-not-exist",null,_appConfig));
            else             attr.setMessage(UtilRpt.msgDesc("please-make-selection",null,_appConfig));
		  }
		   // A result larger than max_web_records is emptied, except on the prompt page.
		   if(records.size()>_appConfig.max_web_records && !attr.ispromptPage ) records.clear();
		}
			dspsqlar[0] =dspsql;
		    return records;
	  }


	/**
	 * Builds the same report as queryAndSend but without a servlet request. It takes its input
	 * from args through runCmdInit and sends its output to writeReport.
	 */
	public void runCmd(String[] args) {
		PageAttrRpt attr = new Page();
		List records=new ArrayList();
		List report = new ArrayList();

		// runFromCommand is set before initialization is called.
		runFromCommand = true;
		initialization();
		
		List appFields = attr.appFields();

		// A null request and a null statement are passed here, because this path has neither.
		setSystemValues(null,appFields,null);

		_query = new DbQuery( new Mapper(appFields,_appConfig));		
		records = runCmdInit(args,attr,appFields);
		doCalculation(null,records,appFields);
		formatResult(records,appFields,attr);

		doTotals(records,appFields,report,attr);
		Map dataMap = new HashMap();
		setMapdata(records,report,dataMap,attr);	
		UtilRpt.setforPDFGraph(dataMap,attr,_library,_appConfig,this);
		attr.emptyRow =new Field();
		writeReport(attr,dataMap, report);
	}

	

	/**
	 * Puts first-row, last-row and grand-total Fields into the template map. An empty result puts
	 * blank Fields there instead of null.
	 */
	public void setMapdata(List records,List report, Map dataMap,PageAttrRpt attr) {
		int rows = records.size();
		Field f0 = rows > 0 ?  (Field)records.get(0) : new Field ();
		Field fl = rows > 0 ?  (Field)records.get(rows-1) : new Field ();
		Field fg = new Field ();
		// The last section is the level 0 section, and its subtotal at index 0 is the grand total.
		// When showTotal[0] is 0, this is a blank Field(0).
		if (report.size()>0) {
          TableSection gsec = (TableSection)report.get(report.size() -1);          
          fg = (Field)gsec.getSubtotals().get(0);
		}
		// The key "row0" gets the last record and "row" gets the first. With one record, both keys
		// hold the same Field.
		dataMap.put("row0",fl); 
		dataMap.put("row",f0); 
		dataMap.put("grandTotal",fg); 
		dataMap.put("grandTotal0",fg); 
		dataMap.put("calc",new Calc(attr)); 
		dataMap.put("grpval",new FixGroupValue()); 

		dataMap.put("detailsCounter",rows);
	}

	/**
	 * Copies the same subtotal switches as applyRequestsToAppfields into the map as integers, with
	 * 0 when a parameter is missing.
	 */
	public void setSubtotalLevelsForMap(Map dataMap,HttpServletRequest request) {
		dataMap.put("G_TOTAL",Util.getRequestParam(request,"G_TOTAL",0));
		dataMap.put("S_FULL_NAME",Util.getRequestParam(request,"S_FULL_NAME",0));
		dataMap.put("S_TEAM",Util.getRequestParam(request,"S_TEAM",0));
		dataMap.put("S_CALCULA002",Util.getRequestParam(request,"S_CALCULA002",0));
		dataMap.put("S_LEAGUE",Util.getRequestParam(request,"S_LEAGUE",0));
		dataMap.put("S_CALCULA001",Util.getRequestParam(request,"S_CALCULA001",0));
		dataMap.put("S_YEAR",Util.getRequestParam(request,"S_YEAR",0));
	}

	/**
	 * Passes the field list and statement to CalcSystemValue.setCalcInSqlObj. The runCmd path
	 * calls it with a null statement.
	 */
	void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt) {
		CalcUtil calcu = new CalcUtil();
		String val="";
                CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
	}



	/**
	 * colType is passed to Sorter as ascdesc, so a value of 1 reverses the comparison. With
	 * sortTotals, the list must hold TableSections compared at lastLvl.
	 */
	public void sortReportList(List list, String sortCol,final int colType,final int lastLvl,boolean sortTotals){
		if (sortTotals)
			Collections.sort(list, new Sorter(sortCol,colType,lastLvl));
		else 
			Collections.sort(list, new Sorter(sortCol,colType));
	}




}
