/*
 * Holds the settings of one generated application and the connection used to read them. A caller
 * sets the connection, profile, type and number, then wrklib or appLibrary, then setDbtype and
 * setDotSlash. After that it calls loadApplication, which reads the application row for the type,
 * its template header and its template file list into public fields. getQualifiedTable builds
 * table names from wrklib, appLibrary and dbo, so these must be set before loading. Most other
 * members are accessors, plus helpers for join wording, overwrite flags and the main template
 * name.
 */
package mrc.common;

import GARTANIA.MRC901;

import LORBEVAN.SassUtil;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.calculation.Calculation2;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data.SelectionCriteria;
import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.sqlexpr.SQLParts;
import com.jaldelor.xmlfile.TplOptionValue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.MRCDCTPROP;

import org.springframework.util.StringUtils;

public class Application {
	public String profl;
	public String qtype;
	/**
	 * Application number. loadApplication pads it into ANum and uses it as the key of the
	 * application row.
	 */
	public int retrn;
	public String wrklib;
	public String ANum;
	public String RETDS;
	public String RPTNAM;
	public String JDFTVL;
	public String BLDCS;
	/**
	 * Starts empty rather than null; only a report load overwrites it.
	 */
	public String SUMDET = "";
	
	public String PFILE; //summary
	public String PLIBR;
	public String PRECD;
	public String PTEXT;
	public String PRORA;

	public String NEWFL;
	
	public String tplCSRPGT;
	public String tplCSICFT;
	
	public String tplCSVBF1;
	public String tplCSVBF2;
	public String tplCSVBBT;
	public String tplCSVBMT;
	
	
	public String tplDesc;

	public String templateQtype;
	public int templateIDNum;
	public List<TemplateFile> templateFiles;

	public boolean isRetrieval, isReport, isMaintainer, isSummary, isPreview;
	public Connection conn;
	private Connection connLic;
	private boolean connectionIncludeLibraries;
	public String appname;
	/**
	 * Empty unless setDbtype sees MS SQL Server and sets ".dbo". It goes between schema and table
	 * name.
	 */
	private String dbo = "";
	private int dbtype;
	private int dbtypeLic;
	private String userLibQualifier;
	private String host;
	private String hostDb;
	private String hostPort;
	private String target_loc, app_loc;
	private String classpath;
	private String user, pswd;
	private String overwriteHTML, overwriteXML;

	public String datasource;
	
	private Join[] joins;
	private SQLParts.JoinWhere[] joinWhere;
	private SelectionCriteria[] selections;
	private String[] sqlJoins;

	private String sqlFile;
	private String[] sqlJoinFile;
	private String sqlJoinType;
	private String[][] sqlWhere;
	private String[] logicals;
	private String[] logicalFields;
	
	public String appLibrary;

	public boolean isGrid = false;
	public boolean isGridAdd;
	public boolean isCalendar = false;
	public boolean isPivot = false;
	public String ssid;
	
	private Calculation2 calcs;
	
	private int devicesToSupport;
	private MRC901.Strut strut;
	public String fieldCheckError;
	/**
	 * Null until setDotSlash runs; loadApplication then replaces the dots in qualified names with
	 * it.
	 */
	private String dotSlash;
	private TplOptionValue tplOptionValue;
	public boolean appSpecXml; //true if using an XML app spec
	private String html_tpl = "";  //jsp, dhtml, shtml, mhtml
	public String tplNameFor = "";  //jsp, dhtml, shtml, mhtml
	private AppModel appSpecs;
	public boolean isCompileForLatest = false;
	public boolean skipTomcatReload = false;
	
	public Application() {}
	public String getPswd() {
		return pswd;
	}
	public void setPswd(String pswd) {
		this.pswd = pswd;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getTarget_loc() {
		return target_loc;
	}
	public void setTarget_loc(String target_loc) {
		this.target_loc = target_loc;
	}
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getDbtype() {
		return dbtype;
	}
	
	public String getUserLibQualifier() {
		return userLibQualifier;
	}
	/**
	 * The two IBM i types leave names unqualified because the connection resolves libraries, so
	 * userLibQualifier is empty. Other types get schema, optional .dbo and a dot: wrklib "LIB1"
	 * gives "LIB1.dbo." on SQL Server and "LIB1." otherwise. wrklib and appLibrary are read here,
	 * so they must be set before this call.
	 */
	public void setDbtype(int dbtype) {
		this.dbtype = dbtype;
		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
			//connection includeLibraries + driver
			setConnectionIncludeLibraries(true);
			userLibQualifier = "";
		}
		else {
			// This local variable shadows the field. Only SQL Server writes it back through
			// setDbo, so other types keep the field's current value.
			String dbo = "";
			if (dbtype == Platform.MS_SQL_SERVER) {
				dbo = ".dbo";
				setDbo(dbo);
			}
			String schema = wrklib;
			if (appLibrary != null) schema = appLibrary;
			
			userLibQualifier = schema + dbo +".";
		}
	}
	/**
	 * user is stored as profl. wrklib, dbtype and the other settings still need their setters
	 * before loadApplication.
	 */
	public Application(Connection conn, String user, String qtype, int retrn) {
		super();
		this.conn = conn;
		this.profl = user;
		this.qtype = qtype;
		this.retrn = retrn;
	}
	
	/**
	 * Names without # come back unchanged. Otherwise qtpound3 rewrites the name for dbtype, and
	 * PostgreSQL also lowercases it, so dbtype must be set first.
	 */
	public String checkPound(String f) {
		String s = f;
		if (s.indexOf("#") < 0) return s;
		s = MrcUtilComm.qtpound3(s, dbtype);
		if (dbtype == Platform.POSTGRESQL) s = MrcUtilComm.toLower(s);
		return s;
	}
	
	/**
	 * Runs three queries in order: the application row, then its template header in FENNELIN88, then
	 * its template file list. The later two are keyed by the template number and type found in the
	 * first, so the order matters. It does nothing when conn is null, and qtype must be non-null.
	 */
	public void loadApplication() throws SQLException {
		if (conn == null) return;
		
		// For example, retrn 42 gives "00042".
		ANum = make5digit("" + retrn);

		String csatpr = "CSAT#R";  // Retrieval Template Number
		String csatpg = "CSAT#G";  // Graph Template Number
		String csappp = "CSAPP#";  // Report Template Number
		String csatp = "CSAT#";    // Maintainer Template Number

		csatpr = checkPound(csatpr);
		csatpg = checkPound(csatpg);
		csappp = checkPound(csappp);
		csatp = checkPound(csatp);
		
		String dct = "";
		String csappFLDName = "";
		// Names the column read into BLDCS. Report and summary types keep CSAPP.
		String bldcs = "CSAPP";
		// Types other than I, G, R, S and M set no flag and leave dct as an empty table name.
		if (qtype.equals("I")) { 
			isRetrieval = true;
			dct = "FENNELIN14";
			csappFLDName = csatpr;
			bldcs = "BLDCSR";
			appname = "Retrieval - " + retrn;
		} else if (qtype.equals("G")) { 
			isRetrieval = true;
			dct = "FENNELIN14";
			csappFLDName = csatpg;
			bldcs = "BLDCSG";
			appname = "Graph - " + retrn;
		} else if (qtype.equals("R")) { 
			isReport = true;
			dct = "FENNELIN24";
			csappFLDName = csappp;
			appname = "Report - " + retrn;
		} else if (qtype.equals("S")) { 
			isSummary = true;
			dct = "FENNELIN40";
			csappFLDName = csappp;
			appname = "Summary - " + retrn;
		} else if (qtype.equals("M")) {
			isMaintainer = true;
			dct = "FENNELIN50";
			csappFLDName = csatp;  
			bldcs = "BLDCS";
			appname = "Maintainer - " + retrn;
		}

		dct = getQualifiedTable(dct);	
		// Once setDotSlash has run, every dot in the qualified name becomes that separator. For
		// example, "LIB1.FENNELIN14" becomes "LIB1/FENNELIN14" for dbtype 1 or 0.
		if (dotSlash != null) dct = StringUtils.replace(dct, ".", dotSlash);
		
		String dct88 = getQualifiedTable("FENNELIN88");
		if (dotSlash != null) dct88 = StringUtils.replace(dct88, ".", dotSlash);
		
		String dctTempFile = getQualifiedTable("MRCTPLFILE");
		if (dotSlash != null) dctTempFile = StringUtils.replace(dctTempFile, ".", dotSlash);
		
		String dct88Type = qtype;
		// Stays 0 when no application row matches, so the two later queries then look up template
		// 0.
		int csatNum = 0;
		
		StringBuffer sb = new StringBuffer();
		Statement stmt = null;
		ResultSet rs = null;
		
		try {
			sb.append("SELECT * FROM " + dct);
			sb.append(" WHERE RETRN=" + retrn);

			stmt = conn.createStatement();
			rs = stmt.executeQuery(sb.toString());
			// Only the first matching row is read.
			if (rs.next()) {
				RETDS = rs.getString("RETDS");
				BLDCS = rs.getString(bldcs);
				
				if (isRetrieval) {
					//if BLDCSG is anything but N then it's an updated graph
					String bldcsg = rs.getString("BLDCSG");
					// A null, empty or "N" BLDCSG means a plain retrieval; any other value selects
					// the graph columns and changes dct88Type to G. For example, qtype G with
					// BLDCSG "N" still reads RPTNAM and CSAT#R.
					if (bldcsg == null || bldcsg.isEmpty() || bldcsg.equals("N")) {
						RPTNAM = rs.getString("RPTNAM");
						csatNum = rs.getInt("CSAT#R");
					}
					else {
						RPTNAM = rs.getString("GRPNAM");
						csatNum = rs.getInt("CSAT#G");
						dct88Type = "G";
					}
				}
				if (isReport) {
					SUMDET = rs.getString("SUMDET");
					RPTNAM = rs.getString("RPTNAM");
					csatNum = rs.getInt("CSAPP#");
				}
				if (isSummary) {
					// These three columns are trimmed, so they must be non-null for a summary.
					PFILE = rs.getString("PFILE").trim();
					PLIBR = rs.getString("PLIBR").trim();
					PRECD = rs.getString("PRECD").trim();
					PTEXT = rs.getString("PTEXT");
					// A null or empty PTEXT falls back to the file name: PFILE "SALES" gives
					// "SALES (Summary File)".
					if (PTEXT == null || PTEXT.length() == 0)
						PTEXT = PFILE + " (Summary File)";
					else
						PTEXT = PTEXT.trim();
					PRORA = rs.getString("PRORA");
					RPTNAM = rs.getString("RPTNAM");
					csatNum = rs.getInt("CSAPP#");
				}
				if (isMaintainer) {
					RPTNAM = rs.getString("PRGNAM");
					PRECD = rs.getString("RECRD");
					NEWFL = rs.getString("NEWFL");
					csatNum = rs.getInt("CSAT#");
				}
				
				// Runs for every type once a row is found, so the report-name column chosen above
				// must be non-null.
				RPTNAM = RPTNAM.trim();
				if (isRetrieval || isReport || isSummary) {
					JDFTVL = rs.getString("JDFTVL");
				}
			}
			
			// Recorded even when no row matched; both then keep their defaults, 0 and qtype.
			templateIDNum = csatNum;
			templateQtype = dct88Type;
		
			sb.setLength(0);
			sb.append("SELECT * FROM  " + dct88); 
			// FENNELIN88 is keyed by template number and model. dct88Type can differ from qtype for
			// updated graphs.
			sb.append(" WHERE " + csappp + "=" + csatNum);
			sb.append(" AND CSMODL='" + dct88Type + "'");
			// Each query closes the previous result set and statement before creating new ones, so
			// only one pair is open at a time. finally closes whichever pair is left.
			rs.close();
			stmt.close();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sb.toString());
			if (rs.next()) {
				tplCSRPGT = rs.getString("CSRPGT");
				tplCSICFT = rs.getString("CSICFT");

				tplCSVBF1 = rs.getString("CSVBF1");
				tplCSVBF2 = rs.getString("CSVBF2");
				tplCSVBBT = rs.getString("CSVBBT");
				tplCSVBMT = rs.getString("CSVBMT");
				tplDesc  = rs.getString("CSAPPD");
			}
			
			// get list of template files
			sb.setLength(0);
			sb.append("SELECT * FROM  " + dctTempFile); 
			sb.append(" WHERE CSAPPNUM=" + csatNum);	
			sb.append(" AND CSMODL='" + dct88Type + "'");
			rs.close();
			stmt.close();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sb.toString());
			templateFiles = new ArrayList<TemplateFile>();;
			// Rows are added in result order. No ORDER BY is given, so FILESEQ is stored but not
			// used for sorting here.
			while (rs.next()) {
				tplCSRPGT = "dummy"; //used in different places to determine if any templates have been defined at all
				TemplateFile templateFile = new TemplateFile();
				templateFile.setQtype(rs.getString("CSMODL"));
				templateFile.setTemplateNum(rs.getInt("CSAPPNUM"));
				templateFile.setFtlFilePath(rs.getString("FTLFILE"));
				templateFile.setExtension(rs.getString("OUTPUTEXT"));
				templateFile.setOutputLocation(rs.getString("OUTPUTLOC"));
				templateFile.setIsMobile(rs.getInt("ISMOBILE"));
				templateFile.setMrcFileType(rs.getInt("MRCFILTYPE"));
				templateFile.setDescription(rs.getString("FILEDESC"));
				templateFile.setHasOverwriteOption(rs.getInt("OVRWRTOPT"));
				templateFile.setSequence(rs.getInt("FILESEQ"));
				templateFile.setTemplateLocation(rs.getString("TEMPLATELOC"));

				templateFiles.add(templateFile);
			}
			
			// The primary file name, with ".ftl" removed, overrides tplCSVBF1 from FENNELIN88. For
			// example, "main.ftl" gives "main".
			String primary = TemplateFile.getPrimaryTemplateFile(templateFiles);

			// When there is no primary file, tplCSVBF1 keeps the header value.
			if(primary != null) {
				primary = StringUtils.replace(primary, ".ftl", "");
				tplCSVBF1 = primary;
			}
						
			rs.close();
			stmt.close();
			
		} catch (SQLException sqle) {
			MrcUtilComm.log(getClass().getName() + " sql=" + sb.toString());
			MrcUtilComm.log(getClass().getName() + " - Error querying :  Application object not created." + dct, sqle);
			throw sqle;
		} finally {
			if (rs != null) try { rs.close(); } catch (SQLException e) {}
			if (stmt != null) try { stmt.close(); } catch (SQLException e) {}
		}
	}
	/**
	 * Builds tplOptionValue from this application's MRCDCTPROP rows and a conf folder found beside
	 * the mrcjava folder in target_loc. For example, "/srv/mrcjava/app" gives
	 * "/srv/proddata/conf/" with "/" as separator. target_loc must contain "mrcjava", since
	 * indexOf returns -1 otherwise and substring then throws.
	 */
	public void initTplOptionValue() {
		//reads the properties file
		String dctp = getQualifiedTable("MRCDCTPROP");
		List<MRCDCTPROP> props = MRCDCTPROP.records(dctp, retrn, qtype, conn);
		String proploc;
		int pos = target_loc.indexOf("mrcjava");
		if (CloudUtil.isCloud()) ;
		proploc = target_loc.substring(0, pos);
		proploc += "proddata" + File.separator + "conf" + File.separator;
		tplOptionValue = new TplOptionValue(proploc, wrklib, props, null);
	}
	/**
	 * Returns an empty string until initTplOptionValue or setTplOptionValue supplies a value.
	 */
	public String getTplOptions() {
		if(tplOptionValue == null) {
			return "";
		}
		return tplOptionValue.getTplOptions();
	}
	/**
	 * Left-pads the trimmed text to five characters: "7" gives "00007" and "12345" stays as is.
	 * Empty text, or text longer than five characters, gives an empty string.
	 */
	private String make5digit(String s) {
		String sr = "";
		int len = s.trim().length();
		switch (len) {
			case 1:
				sr = "0000" + s.trim();
				break;
			case 2:
				sr = "000" + s.trim();
				break;
			case 3:
				sr = "00" + s.trim();
				break;
			case 4:
				sr = "0" + s.trim();
				break;
			case 5:
				sr = s.trim();
				break;
		}
		return sr;
	}
	/**
	 * Returns the bare name when the connection includes libraries. Names listed in
	 * Const.mrcappldct go to MRCAPPLLIB. All others use appLibrary if set, otherwise wrklib. For
	 * example, "LIB1" with dbo ".dbo" gives "LIB1.dbo.FENNELIN14".
	 */
	public String getQualifiedTable(String table) { 
		if (isConnectionIncludeLibraries()) return table;
		String schema = wrklib;
		if (appLibrary != null) schema = appLibrary;
		for (int i = 0; i < Const.mrcappldct.length; i++) {
		    if (table.equals(Const.mrcappldct[i])) {
		    	schema = "MRCAPPLLIB";
		    	break;
		    }
		}
		
		return schema + getDbo() + "." + table;

	}
	/**
	 * Returns dbo plus a dot, ".dbo." on SQL Server and "." otherwise. It adds no schema.
	 */
	public String getQualifier() {
	//
	//used in sql statements
	//
		return getDbo() + ".";
	}


		
	public boolean isConnectionIncludeLibraries() {
		return connectionIncludeLibraries;
	}
	public void setConnectionIncludeLibraries(boolean b) {
		connectionIncludeLibraries = b;
	}
	/**
	 * Null until loadApplication assigns appname.
	 */
	public String toString() {
		return appname;
	}
	/**
	 * Reports use CSRPGT from the template header and all other types use CSVBMT. Any template
	 * file row sets tplCSRPGT to "dummy", so a report can get that value.
	 */
	public String mainTpl() {
		String tpl = tplCSVBMT;
		if (qtype.equals("R")) tpl = tplCSRPGT;
		return tpl;
	}

	public static void main(String args[]) throws SQLException {
	}
	public String getDbo() {
		return dbo;
	}
	public void setDbo(String dbo) {
		this.dbo = dbo;
	}
	public String getClasspath() {
		return classpath;
	}
	public void setClasspath(String classpath) {
		this.classpath = classpath;
	}
	public String getHostDb() {
		return hostDb;
	}
	public void setHostDb(String hostDb) {
		this.hostDb = hostDb;
	}
	public String getOverwriteHTML() {
		return overwriteHTML;
	}
	/**
	 * Returns "Y" if any of the four strut overwrite flags is "Y". Otherwise it returns
	 * overwriteHTML, which may be null.
	 */
	public String getOverwriteHTML2() {
		if (overShtml() || overDhtml() || overMhtml() || overHtml()) return "Y";
		return overwriteHTML;
	}
	public void setOverwriteHTML(String overwriteHTML) {
		this.overwriteHTML = overwriteHTML;
	}
	public String getOverwriteXML() {
		return overwriteXML;
	}
	public void setOverwriteXML(String overwriteXML) {
		this.overwriteXML = overwriteXML;
	}
	public String getHostPort() {
		return hostPort;
	}
	public void setHostPort(String hostPort) {
		this.hostPort = hostPort;
	}
	public int getDevicesToSupport() {
		return devicesToSupport;
	}
	public void setDevicesToSupport(int devicesToSupport) {
		this.devicesToSupport = devicesToSupport;
	}
	public MRC901.Strut getStrut() {
		return strut;
	}
	public void setStrut(MRC901.Strut strut) {
		this.strut = strut;
	}
	public String getApp_loc() {
		return app_loc;
	}
	public void setApp_loc(String app_loc) {
		this.app_loc = app_loc;
	}
	
	public Join[] getJoins() {
		return joins;
	}
	public void setJoins(Join[] joins) {
		this.joins = joins;
	}
	public SQLParts.JoinWhere[] getJoinWhere() {
		return joinWhere;
	}
	public void setJoinWhere(SQLParts.JoinWhere[] joinWhere) {
		this.joinWhere = joinWhere;
	}
	public SelectionCriteria[] getSelections() {
		return selections;
	}
	public void setSelections(SelectionCriteria[] selections) {
		this.selections = selections;
	}
	public String[] getSqlJoins() {
		return sqlJoins;
	}
	public void setSqlJoins(String[] sqlJoins) {
		this.sqlJoins = sqlJoins;
	}
	public String[] getSqlJoinFile() {
		return sqlJoinFile;
	}
	public void setSqlJoinFile(String[] sqlJoinFile) {
		this.sqlJoinFile = sqlJoinFile;
	}
	public String getSqlJoinType() {
		return sqlJoinType;
	}
	public void setSqlJoinType(String sqlJoinType) {
		this.sqlJoinType = sqlJoinType;
	}
	public String getSqlFile() {
		return sqlFile;
	}
	public void setSqlFile(String sqlFile) {
		this.sqlFile = sqlFile;
	}
	public String[][] getSqlWhere() {
		return sqlWhere;
	}
	public void setSqlWhere(String[][] sqlWhere) {
		this.sqlWhere = sqlWhere;
	}
	public String[] getLogicals() {
		return logicals;
	}
	public void setLogicals(String[] logicals) {
		this.logicals = logicals;
	}
	public String[] getLogicalFields() {
		return logicalFields;
	}
	public void setLogicalFields(String[] logicalFields) {
		this.logicalFields = logicalFields;
	}
	public Calculation2 getCalcs() {
		return calcs;
	}
	public void setCalcs(Calculation2 calcs) {
		this.calcs = calcs;
	}
	public String getSsid() {
		return ssid;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getDotSlash() {
		return dotSlash;
	}
	/**
	 * Uses its argument, not the dbtype field. IBM i types get "/"; others get ".", which leaves
	 * names unchanged in loadApplication.
	 */
	public void setDotSlash(int dbtype) {
		String dotslash = ".";
		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) dotslash = "/";
		dotSlash = dotslash;
	}
	public TplOptionValue getTplOptionValue() {
		return tplOptionValue;
	}
	public void setTplOptionValue(TplOptionValue tplOptionValue) {
		this.tplOptionValue = tplOptionValue;
	}
	public Connection getConn() {
		return conn;
	}
	public void setConn(Connection conn) {
		this.conn = conn;
	}
	public Connection getConnLic() {
		return connLic;
	}
	public void setConnLic(Connection connLic) {
		this.connLic = connLic;
	}
	public int getDbtypeLic() {
		return dbtypeLic;
	}
	public void setDbtypeLic(int dbtypeLic) {
		this.dbtypeLic = dbtypeLic;
	}
	public String getHtml_tpl() {
		return html_tpl;
	}
	public void setHtml_tpl(String html_tpl) {
		this.html_tpl = html_tpl;
	}
	/**
	 * Stores "" in place of null, so later reads of the public field also see an empty string.
	 */
	public String getTplDesc() {
		if (tplDesc == null) tplDesc = "";
		return tplDesc;
	}
	
	public String getSUMDET() {
		return SUMDET;
	}
	public void setSUMDET(String sUMDET) {
		SUMDET = sUMDET;
	}
	/**
	 * Null or "N" gives left outer join. Any other value, including an empty string, gives inner
	 * join.
	 */
	public String getJDFTVLDesc() {
		String df = "inner join";
		if (JDFTVL == null || JDFTVL.equals("N")) df = "left outer join";
		return df;
	}
	public void setJDFTVL(String jDFTVL) {
		JDFTVL = jDFTVL;
	}
	public boolean isPreview() {
		return isPreview;
	}
	public void setPreview(boolean isPreview) {
		this.isPreview = isPreview;
	}
	/**
	 * Each of these four reads one strut flag. A missing strut, a null flag or any value other
	 * than exactly "Y" counts as false.
	 */
	public boolean overShtml() {
		if (strut == null) return false;
		if (strut.overshtml != null && strut.overshtml.equals("Y")) return true;
		return false;
	}
	public boolean overDhtml() {
		if (strut == null) return false;
		if (strut.overdhtml != null && strut.overdhtml.equals("Y")) return true;
		return false;
	}
	public boolean overMhtml() {
		if (strut == null) return false;
		if (strut.overmhtml != null && strut.overmhtml.equals("Y")) return true;
		return false;
	}
	public boolean overHtml() {
		if (strut == null) return false;
		if (strut.overhtml != null && strut.overhtml.equals("Y")) return true;
		return false;
	}
	/**
	 * The SassUtil instance is not kept; the version comes from the static call keyed by wrklib.
	 */
	public int getCssVersion() {
		new SassUtil();
		return SassUtil.getCssVersion(wrklib);
	}
	public String getCssPath() {
		new SassUtil();
		return SassUtil.getPathOfFile(null, wrklib, null, false);
	}
	public String getQtype() {
		return qtype;
	}
	public AppModel getAppSpecs() {
		return appSpecs;
	}
	public void setAppSpecs(AppModel appSpecs) {
		this.appSpecs = appSpecs;
	}

	public void setUserLibQualifier(String userLibQualifier) {
		this.userLibQualifier = userLibQualifier;
	}
	public String getTemplateQtype() {
		return templateQtype;
	}
	public void setTemplateQtype(String templateQtype) {
		this.templateQtype = templateQtype;
	}
	public int getTemplateIDNum() {
		return templateIDNum;
	}
	public void setTemplateIDNum(int templateIDNum) {
		this.templateIDNum = templateIDNum;
	}
	public String getFieldCheckError() {
		return fieldCheckError;
	}
	public void setFieldCheckError(String fieldCheckError) {
		this.fieldCheckError = fieldCheckError;
	}
	public String getDatasource() {
		return datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
}
