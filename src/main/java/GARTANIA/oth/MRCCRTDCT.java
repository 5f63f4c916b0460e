/*
 * Builds a data dictionary schema from a serialized list of table definitions. getDCTCreator picks
 * a database-specific IMRCCRTDCT by dbtype and sets the shared dbo prefix. That prefix feeds the
 * later SQL, so getDCTCreator must run on the same object before createTables or tableExist.
 * createTables reads MrcFile definitions from a class resource, builds and runs one CREATE TABLE
 * per definition, and appends progress HTML to MRC00.runmsg. It then adds primary keys through
 * addKeyOther, which subclasses override; SQL errors are logged and processing goes on.
 */
package GARTANIA.oth;

import GARTANIA.MRC00;

import com.fennelin.ColumnAtt;
import com.fennelin.MrcFile;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.common.Delimiter;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCCRTDCT {
	private Logger log =  LogManager.getLogger(this.getClass());
	/**
	 * Owner prefix: "dbo." for SQL Server and empty otherwise. It is placed in front of table
	 * names in tableExist, getSQLCommand and addKey.
	 */
	private String dbo = "";
	/**
	 * Columns whose VARCHAR length getSQLCommand forces to 50, whatever length is stored for them.
	 */
	private static final String[] fld50array = { "FIELD","RECRD","FILNM","LIBRA","WRKLIB","OBJLIB","FIELD1","SSTFLD","FLDC1","FLDC2","FLDC3","FLDC4","FLDC5","FLDC6","FLDC7","FLDC8","FLDC9","FLDC0","PFILE",
            "PLIBR","PRECD","PRGLIB","FDNAME","OOPMAP","SAFLDN","TAFLDN","CFLD" };
	private List<String> fld50 = Arrays.asList(fld50array);
	
	/**
	 * Only run reads this list.
	 */
	private static final String[] poundFields = { "CSAT#R", "CSAT#G", "FILE#", "CSAPP#", 
		"CSAT#", "SAPPL#", "TAPPL#", "TOBSQ#", "OBSEQ#", "RESEQ#" };
	  
	private List<String> poundFldList = Arrays.asList(poundFields);
	
	/**
	 * The answer comes from the database-specific creator's schemaExist.
	 */
	public boolean schemaExists(String libAlias, String lib, Connection conn, int dbtype) {
		IMRCCRTDCT crtdct = getDCTCreator(dbtype);
		return crtdct.schemaExist(lib,conn);
	}
	
	/**
	 * Fails if the schema exists. Otherwise it creates the schema, then every table from
	 * fennelin.ser with "." as separator.
	 */
	public String createSchema(String libAlias, String lib, Connection conn, int dbtype){
		IMRCCRTDCT crtdct = getDCTCreator(dbtype);
		String error = "";
		
		if (crtdct.schemaExist(lib,conn)){
			error = lib + " already exists.";
			return error;
		}
		
		error = crtdct.createSchema(lib,conn);
		if (error.length()>0) return error;
		// Progress is reported as HTML paragraphs appended to the shared static MRC00.runmsg.
		MRC00.runmsg = MRC00.runmsg + "<p>"+lib+" created. </p>";
		
		String infile = "fennelin.ser";
		String getSlashOrDot = ".";
		
		createTables(lib, conn, infile, getSlashOrDot, dbtype);

		return error;
	}
	
	/**
	 * Returns a non-empty message when FENNELIN02 already exists or schema creation fails;
	 * otherwise it returns an empty string after the tables are created.
	 */
	public String createInitDD(String libAlias, String lib, Connection conn, int dbtype){
		
		IMRCCRTDCT crtdct = getDCTCreator(dbtype);
		boolean ddExist = crtdct.schemaExist(lib,conn);
		String error = "";
		
		// An existing schema counts as set up only when FENNELIN02 is found. Otherwise tables are
		// created inside the existing schema.
		if (ddExist){
			boolean tableExist = this.tableExist(lib, "FENNELIN02", conn);
			if (tableExist){
				error = lib + " already exists.";
				return error;
			}
		}else{
			error = crtdct.createSchema(lib,conn);
		}
		
		// When the schema already existed, error is still empty here, so the flow goes on to table
		// creation.
		if (error.length()>0) return error;
		
		MRC00.runmsg = MRC00.runmsg + "<p>"+lib+" created. </p>";
		
		String infile = "fennelin.ser";
		String getSlashOrDot = ".";
		
		createTables(lib, conn, infile, getSlashOrDot, dbtype);

		return error;
	}
	
	/**
	 * True only when SELECT 1 returns a row, so an existing but empty table also gives false. The
	 * name always uses ".", plus dbo as set by the last getDCTCreator call.
	 */
	public boolean tableExist(String schema,String table, Connection conn){
		Statement stmt = null;
		ResultSet rs = null;
		boolean exist = false;
		String sql = "SELECT 1 FROM "+schema+"."+dbo+table;
		try {
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()){
				exist = true;
			}
		} catch (Exception ex) {
			// a failing query means the table is missing
			log.info(ex.getMessage());
		}
		finally{
			if ( rs != null ) try { rs.close(); } catch (Exception e) {}
		}
		return exist;
	}
	
	/**
	 * Does the same checks as createSchema but creates no tables and adds no keys.
	 */
	public String createSchemaOnly(String libAlias, String lib, Connection conn, int dbtype) {
		IMRCCRTDCT crtdct = getDCTCreator(dbtype);
		
		String error = "";
		if (crtdct.schemaExist(lib,conn)){
			error = lib + " already exists.";
			return error;
		}
		
		error = crtdct.createSchema(lib,conn);
		if (error.length()>0) return error;
		MRC00.runmsg = MRC00.runmsg + "<p>"+lib+" created. </p>";
		return error;
	}
	
	/**
	 * Loads GARTANIA.oth.MRCCRTDCT plus a suffix chosen by dbtype, and resets dbo each call. It
	 * returns null for any other dbtype or when loading fails.
	 */
	IMRCCRTDCT getDCTCreator(int dbtype){
		
		IMRCCRTDCT crtdct = null;
		String pgm = "GARTANIA.oth.MRCCRTDCT";
		// The reset comes first so that an earlier SQL Server call does not leave "dbo." set for
		// another database.
		setDbo("");
		
		try {
			if (dbtype == Platform.ORACLE_THIN ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"Oracle").newInstance();
			}else if (dbtype == Platform.MS_SQL_SERVER ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"SQLServer").newInstance();
				setDbo("dbo.");
			}else if (dbtype == Platform.DB2_WINDOWS_NET ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"DB2Net").newInstance();
			}else if (dbtype == Platform.DB2_WINDOWS_APP ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"Simba").newInstance();
			}else if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"DB2AS400").newInstance();
			}else if (dbtype == Platform.MYSQL ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"MySql").newInstance();
			}else if (dbtype == Platform.POSTGRESQL ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"Postgresql").newInstance();
			}else if (dbtype == Platform.PROGRESS ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"Progress").newInstance();
			}else if (dbtype == Platform.DERBY ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"Derby").newInstance();
			}else if (dbtype == Platform.HADOOP ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"Hadoop").newInstance();
			}else if (dbtype == Platform.ADVANTAGE ){
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"Advantage").newInstance();
			}else if (dbtype == Platform.SNOWFLAKE) {
				crtdct =  (IMRCCRTDCT)Class.forName(pgm+"Snowflake").newInstance();
			}
		} catch (Exception e) {
			log.error("error: ",e);			
		}
		
		return crtdct;
	}
	
	/**
	 * Each definition is turned into SQL and executed in order. Keys are added only after every
	 * table has been attempted.
	 */
	public void createTables(String lib,
			Connection conn, String infile, String slashDot, int dbtype) {
		Vector<MrcFile> files = getFiles(infile);
		Iterator<MrcFile> iter = files.iterator();
		while (iter.hasNext()){
			
			MrcFile mrcFile = iter.next();
			String cmd = getSQLCommand(lib,mrcFile,slashDot,dbtype);
			createTable(cmd, conn);
			// The message is appended even when the statement failed, because createTable logs SQL
			// errors and does not throw them.
			MRC00.runmsg = MRC00.runmsg + "<p>"+mrcFile.fileName + " created in "+lib+".</p>";
		}
		addKeyOther(lib, conn, slashDot, dbtype);
	}
	
	/**
	 * Runs one DDL statement; an SQLException is logged together with the command and not
	 * rethrown.
	 */
	private void createTable(String cmd, Connection conn) {
		Statement stmt = null;
		
		try {
			stmt = conn.createStatement();
			stmt.executeUpdate(cmd);
		}  catch (SQLException exc){
			log.error("CMD "+cmd + " not excuted.",exc);
		} finally {
			if ( stmt != null ) try { stmt.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Example on PostgreSQL with lib "L", slashDot ".", file "T", column A of type 1 and length
	 * 10, and numeric column B of length 5 with 2 decimals. The buffer grows to "CREATE TABLE L.T(
	 * A VARCHAR(10), B DECIMAL(5,2)," and the last comma becomes ")".
	 */
	private String getSQLCommand(String lib, MrcFile mrcFile,String slashDot,int dbtype) {
		StringBuffer sb = new StringBuffer();
		Vector<ColumnAtt> v = mrcFile.columns;
		sb.append("CREATE TABLE "+lib+slashDot+dbo+mrcFile.fileName);
		sb.append("(");
		Iterator<ColumnAtt> it = v.iterator();
		while (it.hasNext()){
			ColumnAtt col = it.next();
			String colname = col.fldName;
			if (dbtype == Platform.POSTGRESQL){
				// On PostgreSQL, only names with '#' after the first character are changed, to
				// lowercase in double quotes; for example CSAPP# becomes "csapp#".
				int pos = colname.indexOf("#");
				if (pos > 0) colname = "\"" + colname.toLowerCase() + "\""; 
			}else{
				// Other databases get every name wrapped in the delimiters from checkPound.
				colname = checkPound(colname, dbtype);
			}
			// The test sees the name after quoting, so it matches on PostgreSQL and wherever both
			// delimiters are empty.
			if (colname.equals("KEY")) colname = "KEY1";
			sb.append(" " + colname);
			int collen = col.length;
			// Later rules win. A FIELD column stored with length 300 is first capped to 254 and
			// then set to 50; VALUE3 on DB2 Net becomes 2000.
			if (col.length>254)collen=254;
			if (fld50.contains(col.fldName)) collen = 50;
			if (col.fldName.equals("VALUE3") && Platform.DB2_WINDOWS_NET == dbtype) collen = 2000;
			// Type 1 maps to VARCHAR and uses collen. Any other type maps to DECIMAL and uses
			// col.length after setColLength, not the capped collen.
			if (col.fldType == 1){
				sb.append(" VARCHAR("+collen+")");
			}else {
				// setColLength changes the ColumnAtt in place, so the loaded definition itself is
				// altered.
				setColLength(mrcFile,col);
				sb.append(" DECIMAL("+ col.length +","+col.dec+")");
			}
			// RETRN must be NOT NULL because the base addKeyOther makes it a primary key.
			if (col.fldName.equals("RETRN")) sb.append(" NOT NULL ");
		
			// MRCOBJ files get OBJNAM and OBJPSQ declared NOT NULL.
			if (mrcFile.fileName.startsWith("MRCOBJ") && (col.fldName.equals("OBJNAM") || col.fldName.equals("OBJPSQ"))){
				sb.append(" NOT NULL ");
			}
			// These pairs are the key columns that addKeyOther in MRCCRTAPPL declares. Each needs
			// NOT NULL before ALTER ... ADD PRIMARY KEY can succeed.
			addNull(mrcFile,col,sb,"FENNELIN00","EDTCD");
			addNull(mrcFile,col,sb,"FENNELIN85","TMPMOD");
			addNull(mrcFile,col,sb,"FENNELIN85","TMPTYP");
			addNull(mrcFile,col,sb,"FENNELIN85","TMPNAM");
			addNull(mrcFile,col,sb,"FENNELIN86","OOPTPL");
			addNull(mrcFile,col,sb,"FENNELIN86","OOPLOC");
			addNull(mrcFile,col,sb,"FENNELIN88","CSMODL");
			addNull(mrcFile,col,sb,"FENNELIN88","CSAPP#");
			addNull(mrcFile,col,sb,"MRCPRFIL","USRPRF");
			addNull(mrcFile,col,sb,"MRCPRDCT","USRPRF");
			addNull(mrcFile,col,sb,"MRCPRDCT","WRKLIB");
			sb.append(",");
		}
		String str = sb.toString();
		// FENNELIN97 gets one extra DELIMIT column that is not in the definition. It ends with a
		// comma like every other column so the trimming below still works.
		if (mrcFile.fileName.equals("FENNELIN97")){
			str += " DELIMIT CHAR(1),";
			log.info(str);
		}
		
		str = str.substring(0, str.length()-1);
			//truncate the last comma
		
		str = str + ")";
		return str;
	}
	
	/**
	 * Fixed length and decimal overrides for certain numeric columns. RETDS becomes 100 long in
	 * every file, while the other overrides apply only to the named file.
	 */
	void setColLength(MrcFile mrcFile, ColumnAtt col){
		String file = mrcFile.fileName;
		if (col.fldName.equals("RETDS")){
			col.length = 100;
		}
		if (file.equals("FENNELIN96") && col.fldName.equals("FLDLN")){
			col.length = 4;
			col.dec = 0;
		}
		if (file.equals("FENNELIN96") && col.fldName.equals("STRING")){
			col.length = 2000;
		}
		if ((file.equals("FENNELIN15") || file.equals("FENNELIN25")) && col.fldName.equals("RPTLN")){
			col.length = 10;
			col.dec = 0;
		}
		if (file.equals("FENNELIN02") && col.fldName.equals("FLDLN")){
			col.length = 10;
			col.dec = 0;
		}
		if (file.equals("FENNELIN42") && col.fldName.equals("LENGTH")){
			col.length = 10;
			col.dec = 0;
		}
		if (file.equals("MRCUDF01") && col.fldName.equals("UDFRLN")){
			col.length = 10;
			col.dec = 0;
		}
		if (file.equals("MRCUDF03") && col.fldName.equals("UDFLEN")){
			col.length = 10;
			col.dec = 0;
		}
	}
	
	/**
	 * Matches any file whose name starts with file, and compares the raw field name before
	 * quoting.
	 */
	void addNull(MrcFile mrcFile, ColumnAtt col, StringBuffer sb, String file, String key){
		
		if ((mrcFile.fileName.startsWith(file) && col.fldName.equals(key))
				){
			sb.append(" NOT NULL ");
		}
	}
	
	/**
	 * Default keys: RETRN on four tables. Subclasses replace this list.
	 */
	void addKeyOther(String schema, Connection conn, String slashDot, int dbtype){
		addKey(schema,"FENNELIN14", "RETRN", conn, slashDot, dbtype);
		addKey(schema,"FENNELIN24", "RETRN", conn, slashDot, dbtype);
		addKey(schema,"FENNELIN40", "RETRN", conn, slashDot, dbtype);
		addKey(schema,"FENNELIN50", "RETRN", conn, slashDot, dbtype);
	}
	
	void addKey(String schema, String table, String col, Connection conn, String slashDot, int dbtype){
		Statement stmt = null;
		int pos = col.indexOf("#");
		String cmd = null;
		// col may be a comma-joined list from addKeys. On PostgreSQL the whole list is lowercased
		// when a '#' appears after its first character.
		if (dbtype == Platform.POSTGRESQL && pos > 0){
			col = col.toLowerCase();
		}
		// Example: schema "L", ".", dbo "dbo.", table "FENNELIN14", col "RETRN" gives "alter table
		// L.dbo.FENNELIN14 add primary key (RETRN)". Failures are logged, not thrown.
		cmd = "alter table "+schema+slashDot+dbo+table+" add primary key ("+col+")";
		try {
			stmt = conn.createStatement();
			stmt.executeUpdate(cmd);
		}  catch (SQLException e){
			log.error("cmd="+cmd+"\n",e);
		} finally {
			if ( stmt != null ) try { stmt.close(); } catch (Exception e) {}
		}
	}
	
	/**
	 * Joins the names with commas to make a composite key; for example {"USRPRF","WRKLIB"} gives
	 * "USRPRF,WRKLIB".
	 */
	void addKeys(String schema, String table, String key[] , Connection conn, String slashDot, int dbtype){
		String column="";
		for (int i=0; i<key.length;i++){
			column += key[i];
			if (i!=key.length-1) column +=",";
		}
		addKey(schema,table, column, conn, slashDot, dbtype);
	}

	/**
	 * Wraps any name in entries 0 and 1 of Delimiter.delimiters(dbtype), whether or not it
	 * contains '#'.
	 */
	String checkPound(String fld, int dbtype){
		String s=fld;
		String[] dli = Delimiter.delimiters(dbtype);
		s=dli[0]+s+dli[1];
		return s;
	}

  /**
   * A relative resource name is resolved against this class's package. Any failure to read or cast
   * the object is logged, and null is returned.
   */
  private Vector<MrcFile> getFiles(String inFile) {
    Vector<MrcFile> vec = null;
    InputStream is = null;
    ObjectInputStream in = null;

    try {
      is = this.getClass().getResourceAsStream(inFile);
      in = new ObjectInputStream(is);
      vec = (Vector<MrcFile>) in.readObject();
    } catch (Exception e) {
      log.error(e.getMessage(),e);
    } finally {
			if ( is != null ) try { is.close(); } catch (Exception e) {}
			if ( in != null ) try { in.close(); } catch (Exception e) {}
    }
    if (vec == null) log.error("vec is null");
    return vec;
  } 
	

	public void setDbo(String dbo) {
		this.dbo = dbo;
	}

	public static void main(String[] args) {
		new MRCCRTDCT().run();
	}
	
	/**
	 * Prints the result of replacing '#' with 'P' in CSAPP#, which is "p=CSAPP# s=CSAPPP".
	 */
	void run(){
		String p = "CSAPP#";
		if (poundFldList.contains(p)){
			String s = p.replace('#', 'P');
			System.out.print("p="+p+" s="+s);
		}
	}

}
