/*
 * Copies one application definition, given by a type code and number, to a new number and possibly
 * a new type or library, using INSERT ... SELECT and INSERT ... VALUES statements on a set of
 * dictionary tables. copyApp is the entry point. It builds a WHERE suffix for each table group and
 * calls copy, which picks a SQL builder (propsql, joinsql, or getFields, whose column lists come
 * from the serialized fennelin.ser definitions), rewrites the SQL through checkpound and runs it
 * through copyRecord, all on one shared Statement. When the source and target types differ,
 * copyX2Y maps header and detail tables between the types, building header rows with the
 * valueForDCT methods from a defaults row that mrcdft reads. The setters must run first, because
 * request, tableQualifier, toLib, copyRetToReport and styleVersion steer the session lookups,
 * table names and branches.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import com.fennelin.ColumnAtt;
import com.fennelin.MrcFile;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDFT;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCCPYAPP {
	
	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * Static cache of MrcFile definitions shared by every instance; getFiles fills it the first
	 * time it is needed and returns it after that.
	 */
	private static Vector fennelin;
	/**
	 * Grouped in threes per application type, and copyApp relies on this layout: indexes 0-2 are
	 * used for "I", 3-5 for "R", 6-8 for "S" and 9-11 for "M". The first table of each triple is
	 * the one that receives the new description.
	 */
	private static final String[] fennelin9 = {
		"FENNELIN14", "FENNELIN15",	"FENNELIN16", "FENNELIN24",	"FENNELIN23", "FENNELIN25",
		"FENNELIN40", "FENNELIN41",	"FENNELIN42", "FENNELIN50",	"FENNELIN51", "FENNELIN52"
	};
	/**
	 * getFields uses membership in this list to apply the header/detail rewrite rules, including
	 * RETRN remapping.
	 */
	private static List<String> nineDct=Arrays.asList(fennelin9);
	
	/**
	 * Tables keyed by QTYPE and RETRN; copyApp copies them for every application type, whatever
	 * the target type.
	 */
	private static final String[] fennelin5 = {
		"FENNELIN95", "FENNELIN96",	"FENNELIN97", "FENNELIN98",	"FENNELIN99"
	};
	private static List<String> fiveDct=Arrays.asList(fennelin5);
	/**
	 * When "Y", a same-type "R" copy reads the "I" tables (16, 15, 14) through
	 * copyRetrievalToReport instead of copying the "R" triple.
	 */
	private String copyRetToReport;
	private HttpServletRequest request;
	/**
	 * Target library prefix. When it is non-blank, the generic and property/join inserts write to
	 * tables under it, and copyAlias runs after a same-type copy.
	 */
	private String toLib;
	private String tableQualifier;
	/**
	 * A value of 3 makes mrcdft read the second defaults row instead of the first.
	 */
	private int styleVersion;
	
	public MRCCPYAPP(){
	}

	/**
	 * Must be set before copying: checkpound, copyRecord, getFields and the value builders all
	 * read the session from it.
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setCopyRetToReport(String copyRetToReport) {
		this.copyRetToReport = copyRetToReport;
	}
	
	/**
	 * The qualifier is joined to table names with "." by getQtable and the SQL builders; null
	 * leaves the names unqualified.
	 */
	public void setTableQualifier(String tableQualifier) { // MRCJAVALIB for example
		this.tableQualifier = tableQualifier; 
	}

	/**
	 * retrn is the source number and copyToNum the target number. qtype is the target type,
	 * fromQtype an optional source type, and desc the description written to the new header row.
	 * Tables are copied in a fixed order: 81/82, the five QTYPE tables, 93/94, properties, joins,
	 * then the type-specific tables. Example: qtype "R", fromQtype "I", retrn 10, copyToNum 4
	 * selects the 81/82 rows WHERE OOPTYP='I' AND OOPNUM=10, inserts them with 'R' and 4, and
	 * later hands the header and detail tables to copyX2Y for the I-to-R mapping.
	 */
	public void copyApp(Connection conn, int copyToNum, int retrn,
			String qtype, String fromQtype, String desc) {
		Statement stmt=null;
		String qtypeFrom= qtype;
		// A null or blank source type means the copy keeps the same type.
		if(fromQtype!=null && !fromQtype.trim().equals("")){
			qtypeFrom=fromQtype;
		}
		String file="FENNELIN";
		// Doubling single quotes keeps any quote in the type code inside the SQL string literal.
		String qtypeFromLit=StringUtils.replace(qtypeFrom, "'", "''");
		try {
			// One Statement serves every insert and the mrcdft query; it is closed in finally
			// however the copy ends.
			stmt = conn.createStatement();

			// Each table group names its type and number columns differently, so the suffix is
			// rebuilt before each group is copied.
			String sufix=" WHERE OOPTYP='"+qtypeFromLit+"' AND OOPNUM="+retrn;
			
			file="FENNELIN81";
			copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null);
			file="FENNELIN82";
			copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null);

			// same for retrieval & signals
			sufix=" WHERE QTYPE='"+qtypeFromLit+"' AND RETRN="+retrn;
			for(int i=0; i<fennelin5.length; i++){
				file=fennelin5[i];
				copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null);
			}
			
			// signals 
			sufix=" WHERE SATYPE='"+qtypeFromLit+"' AND SAPPL# ="+retrn;
			file="FENNELIN93";
			copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null);
			file="FENNELIN94";
			copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null);

			// properties
			sufix=" WHERE APPTYPE='"+qtypeFromLit+"' AND RETRN ="+retrn;
			file="MRCDCTPROP";
			copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null);
			
			// join
			sufix=" WHERE QTYPE='"+qtypeFromLit+"' AND RETRN ="+retrn;
			file="MRCDCTJOIN";
			copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null);

			// Different types have different header and detail layouts, so they cannot be copied
			// column for column; copyX2Y maps them instead, and copyAlias is not run in that
			// branch.
			if(!qtypeFrom.equals(qtype)){
				copyX2Y(copyToNum, retrn, qtype, qtypeFrom, stmt, desc);
			} else {
				// No type filter is needed here because each triple belongs to one type. Only the
				// first table of a triple gets desc, so only its RETDS is replaced; RETRN is
				// remapped in all three.
				sufix=" WHERE RETRN="+retrn;
				if(qtype.equals("I")){
					file=fennelin9[0];
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,desc); // 14
					file=fennelin9[1];
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null); // 15
					file=fennelin9[2];
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null); // 16
				} else if(qtype.equals("R")){
					// With copyRetToReport set, the R target is filled from the "I" tables with
					// source number retrn rather than from the "R" tables.
					if(copyRetToReport!=null && copyRetToReport.equals("Y")){
						copyRetrievalToReport(copyToNum, retrn, tableQualifier, stmt,desc);
					} else {
						file=fennelin9[3];
						copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,desc); // 24
						file=fennelin9[4];
						copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null); // 23
						file=fennelin9[5];
						copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null); // 25
					}
				} else if(qtype.equals("S")){
					file=fennelin9[6];
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,desc); // FENNELIN40
					file=fennelin9[7];
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null); // FENNELIN41
					file=fennelin9[8];
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null); // FENNELIN42
				} else if(qtype.equals("M")){
					file=fennelin9[9];
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,desc); // FENNELIN50
					file=fennelin9[10];
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null); // FENNELIN51
					file=fennelin9[11];
					// An unrecognized qtype copies no type-specific tables, but still reaches
					// copyAlias.
					copy(file, copyToNum, qtype, tableQualifier, sufix, stmt,null); // FENNELIN52
				}
	
				// alias FENNELIN02
				copyAlias(stmt, qtypeFrom, retrn);
			}
		} catch (SQLException exc) {
			// copy and copyRecord catch their own SQLExceptions, so this mainly catches a failing
			// createStatement.
			log.error(exc.getMessage(),exc);
		} finally {
			if(stmt!=null){
				try {
					stmt.close();
				} catch (SQLException exc) {
					log.error(exc.getMessage(),exc);
				}
			}
		}
	}

	/**
	 * Text without "#" is returned unchanged. Otherwise the SQL goes through MrcUtilComm.qtpound2
	 * for the session's database type, and on PostgreSQL it is lower-cased as well. Precondition:
	 * request is set and the session holds an Integer under "db-type-of-session"; a missing
	 * attribute makes the unboxing cast throw NullPointerException.
	 */
	String checkpound(String text){
		if(text.indexOf("#")<0){
			return text;
		}
		HttpSession ses=request.getSession();
		int dbtype= (Integer)ses.getAttribute("db-type-of-session");
		String sql=MrcUtilComm.qtpound2(text, dbtype);
		if(dbtype==Platform.POSTGRESQL){
			sql=MrcUtilComm.toLower(sql);
			sql=sql.replaceAll("CSAT#", "csat#");
		}
		log.info("sql =" + sql);
		return sql;
	}
	
	/**
	 * Dispatches on the table name. MRCDCTPROP and MRCDCTJOIN use fixed column lists; every other
	 * name must exist in the loaded definitions, because getFields reads the columns of the
	 * MrcFile that getMrcFile returns.
	 */
	private void copy(String file, int copyToNum, String qtype, String tableQualifier, String where, 
			Statement stmt, String retds) {
		MrcFile mrcFile=getMrcFile(file);
		String sql = "";
		if (file.equals("MRCDCTPROP")){
			sql = propsql(copyToNum, qtype, tableQualifier, where, retds);
		} else if (file.equals("MRCDCTJOIN")){
			sql = joinsql(copyToNum, qtype, tableQualifier, where, retds);
		} else {
			sql = getFields(mrcFile, copyToNum, qtype, tableQualifier, where, retds);
		}
		
		// The pound rewrite happens before copyRecord applies its database-specific text changes
		// and executes the statement.
		sql=checkpound(sql);
		copyRecord(sql, stmt);
	}

	/**
	 * Only APPTYPE and RETRN are replaced with the target type and number; the other columns are
	 * copied as stored. The target name follows toLib: a prefix ending in "." or "/" goes before
	 * the bare name; with no qualifier, toLib is prepended; otherwise the qualifier text is
	 * replaced. Example: qualifier MRCJAVALIB with toLib "NEWLIB" gives NEWLIB.MRCDCTPROP as
	 * target and MRCJAVALIB.MRCDCTPROP as source.
	 */
	private String propsql(int copyToNum, String qtype, String tableQualifier,
			String where, String retds) {
		String s1 = "APPTYPE, RETRN, PROPTYPE,PROPKEY,PROPVALUE,OPTIONAL";
		String qtypeq="'"+StringUtils.replace(qtype, "'", "''")+"'";
		String s2 = qtypeq+","+copyToNum+",PROPTYPE,PROPKEY,PROPVALUE,OPTIONAL";
		String prop = "MRCDCTPROP";
		String qtable=prop;
		String qtableTo=prop;
		if(tableQualifier!=null){
			qtable= tableQualifier+"."+qtable;
			qtableTo= tableQualifier+"."+qtableTo;
		}
		if(toLib != null && toLib.trim().length() > 0){
			if(toLib.endsWith(".") || toLib.endsWith("/")){
				qtableTo = toLib + prop;
			} else if(tableQualifier ==null) {
				qtableTo = toLib + qtableTo;
			} else {
				qtableTo = StringUtils.replace(qtableTo, tableQualifier, toLib);
			}
		}
		// The where suffix begins with a space, so it attaches directly after the source table
		// name inside the parenthesized subselect.
		return "INSERT INTO "+qtableTo+" ("+s1+") (SELECT "+ s2+ " FROM "+qtable+where+")";
	}
	
	/**
	 * Builds the join-table copy the same way as propsql, with its target-name rules; QTYPE and
	 * RETRN take the target type and number.
	 */
	private String joinsql(int copyToNum, String qtype, String tableQualifier,
			String where, String retds) {
		String s1 = "QTYPE, RETRN, SEQNO, FROMFILE, FROMFIELD, TOFILE, TOFIELD";
		String qtypeq="'"+StringUtils.replace(qtype, "'", "''")+"'";
		String s2 = qtypeq+","+copyToNum+",SEQNO, FROMFILE, FROMFIELD, TOFILE, TOFIELD";
		String prop = "MRCDCTJOIN";
		String qtable=prop;
		String qtableTo=prop;
		if(tableQualifier!=null){
			qtable= tableQualifier+"."+qtable;
			qtableTo= tableQualifier+"."+qtableTo;
		}
		if(toLib != null && toLib.trim().length() > 0){
			if(toLib.endsWith(".") || toLib.endsWith("/")){
				qtableTo = toLib + prop;
			} else if(tableQualifier ==null) {
				qtableTo = toLib + qtableTo;
			} else {
				qtableTo = StringUtils.replace(qtableTo, tableQualifier, toLib);
			}
		}
		return "INSERT INTO "+qtableTo+" ("+s1+") (SELECT "+ s2+ " FROM "+qtable+where+")";
	}

	/**
	 * sb lists every defined column for the INSERT. sb2 lists, in the same order, either the
	 * column itself or a replacement literal, and it only gains entries for the table groups
	 * tested below. For the five QTYPE tables with qtype "I" and copyToNum 4, the result is
	 * roughly INSERT INTO t (QTYPE, RETRN, ...) (SELECT 'I', 4, ... FROM t WHERE ...).
	 */
	private String getFields(MrcFile mrcFile, int copyToNum, String qtype, String tableQualifier,
			String where, String retds) {
		StringBuffer sb=new StringBuffer();
		StringBuffer sb2=new StringBuffer();
		String qtypeq="'"+StringUtils.replace(qtype, "'", "''")+"'";
		Vector<ColumnAtt> v = mrcFile.columns;
		Iterator<ColumnAtt> it = v.iterator();
		while (it.hasNext()) {
			ColumnAtt col = it.next();
			sb.append(col.fldName+", ");
			// The 81/82 tables carry the type and number in OOPTYP/OOPNUM, so those two columns
			// are swapped for the target values.
			if(mrcFile.fileName.equals("FENNELIN81") || mrcFile.fileName.equals("FENNELIN82")){
				String x=col.fldName;
				if(col.fldName.equals("OOPTYP")){
					x=qtypeq;
				} else if(col.fldName.equals("OOPNUM")){
					x=""+copyToNum;
				}
				sb2.append(x+", ");
			}
			// The 93/94 tables use SATYPE and SAPPL# as their type and number columns.
			if(mrcFile.fileName.equals("FENNELIN93") || mrcFile.fileName.equals("FENNELIN94")){
				String x=col.fldName;
				if(col.fldName.equals("SATYPE")){
					x=qtypeq;
				} else if(col.fldName.equals("SAPPL#")){
					x=""+copyToNum;
				}
				sb2.append(x+", ");
			}
			
			if(fiveDct.contains(mrcFile.fileName)){
				String x=col.fldName;
				if(col.fldName.equals("QTYPE")){
					x=qtypeq;
				} else if(col.fldName.equals("RETRN")){
					x=""+copyToNum;
				}
				sb2.append(x+", ");
			}
			if(nineDct.contains(mrcFile.fileName)){
				String x=col.fldName;
				// Header tables get a fresh identity. Owner columns take the session user, and the
				// generated names are built from toNum, which is copyToNum formatted by
				// GARTANIAUtil.make5digit. For qtype "R", RPTNAM/PRGNAM become 'R'+toNum, GRPNAM
				// 'G'+toNum, PFILE 'SF'+toNum and PRECD 'SF'+toNum+'R'.
				if(mrcFile.fileName.equals("FENNELIN14") ||
						mrcFile.fileName.equals("FENNELIN24") ||
						mrcFile.fileName.equals("FENNELIN40") ||
						mrcFile.fileName.equals("FENNELIN50") ){
					// Requires an Application object in the session under SES_KEY_APPLICATION; it
					// is looked up again for each column of these tables.
					HttpSession ses=request.getSession();  
					Application app=(Application)ses.getAttribute("SES_KEY_APPLICATION");
					String toNum = GARTANIAUtil.make5digit(""+copyToNum);
					if(col.fldName.equals("PROFL")){
						// A request parameter PUBLIC of "N" makes the copy private to the current
						// user; any other value, or no parameter, stores a blank profile.
						String pub_pri = request.getParameter("PUBLIC");
						if(pub_pri != null && pub_pri.equals("N")){
							x = "'"+app.getUser()+"'";
						} else {
							x="' '"; // public
						}
					}
					if(col.fldName.equals("PRCRT")){
						x="'"+app.getUser()+"'";
					}
					if(col.fldName.equals("RPTNAM")  || col.fldName.equals("PRGNAM")) {
						x="'"+StringUtils.replace(qtype, "'", "''")+toNum+"'";
					}
					if(col.fldName.equals("GRPNAM")) {
						x="'G"+toNum+"'";
					}
					if(col.fldName.equals("PFILE")) {
						x="'SF"+toNum+"'";
					}
					if(col.fldName.equals("PRECD")) {
						x="'SF"+toNum+"R'";
					}
					if(col.fldName.equals("DATLST")  || col.fldName.equals("TIMESR")) {
						x="0";
					}
					if(col.fldName.equals("NEWFL")) {
						x="' '";
					}
					// S
					if(col.fldName.equals("PLIBR") && toLib!=null){
						if(qtype.equals("S")){
							String lib=toLib.replaceAll("\\.", "");
							lib=StringUtils.stripEnd(lib, "/");
							x = "'"+lib+"'";
						}
					}
				}
				// description and number of the target application
				if(retds!=null && col.fldName.equals("RETDS")){
					x = "'"+StringUtils.replace(retds, "'", "''")+"'";
				} else{
					if(col.fldName.equals("RETRN")){
						x=""+copyToNum;
					}
				}
				sb2.append(x+", ");
			}
		}
		String s1 = sb.toString();
		// Each loop pass leaves a trailing ", ", which is removed here from both lists.
		s1 = removeLastComma(s1);
		
		String s2 = sb2.toString();
		s2 = removeLastComma(s2);
		
		// These columns are appended to both lists under the same names, so their values are
		// copied unchanged alongside the defined columns.
		if( mrcFile.fileName.equals("FENNELIN14")  || // properties fields PREVTYP, PREVMAXROW
			mrcFile.fileName.equals("FENNELIN24")  || // properties fields PREVTYP, PREVMAXROW
			mrcFile.fileName.equals("FENNELIN50")) { //  properties fields PREVTYP, PREVMAXROW
			s1 = s1+", PREVTYP, PREVMAXROW";
			s2 = s2+", PREVTYP, PREVMAXROW";
		}
		
		if( mrcFile.fileName.equals("FENNELIN97")) {
			s1 = s1+", DELIMIT, BLEFT, BRIGHT, SELECTTYPE, DEFAULTVAL";
			s2 = s2+", DELIMIT, BLEFT, BRIGHT, SELECTTYPE, DEFAULTVAL";
			// indexOf > 0 works because the suffix starts with a space. Example: suffix " WHERE
			// QTYPE='R' AND RETRN=10" with target qtype "I" gets AND VALUE3 <> '?' appended.
			if(where.indexOf("QTYPE='R'") > 0 && !qtype.equals("R")){
				where = where + " AND VALUE3 <> '?'" ; // no v3 = '?' for non-R
			}
		}
		if( mrcFile.fileName.equals("FENNELIN99")) {
			s1 = s1+", OFLDLN, OFLDDC";
			s2 = s2+", OFLDLN, OFLDDC";
		}
		
		// The source is read under tableQualifier. The target is toLib placed directly before the
		// bare name, so on this path toLib must carry its own separator, unlike propsql and
		// joinsql.
		String qtable=mrcFile.fileName;
		if(tableQualifier!=null){
			qtable= tableQualifier+"."+mrcFile.fileName;
		}
		String qtableTo=qtable;
		if(toLib != null && toLib.trim().length() > 0){
			qtableTo= toLib+mrcFile.fileName;
		}
		return "INSERT INTO "+qtableTo+" ("+s1+") (SELECT "+ s2+ " FROM "+qtable+where+")";
	}

	/**
	 * Returns tableQualifier + "." + table, or the bare table when the qualifier is null; copyX2Y,
	 * copyRetrievalToReport and dct23 name tables through it.
	 */
	String getQtable(String table, String tableQualifier){
		String qtable=table;
		if(tableQualifier!=null){
			qtable= tableQualifier+"."+table;
		}
		return qtable;
	}
	
	/**
	 * Removes one trailing ", " or ","; "A, B, " becomes "A, B", and text without a trailing comma
	 * is returned unchanged.
	 */
	String removeLastComma(String s1){
		if(s1.endsWith(", ")){
			s1 = s1.substring(0, s1.length()-2);
		} else if(s1.endsWith(",")){
			s1 = s1.substring(0, s1.length()-1);
		}
		return s1;
	}
	
	/**
	 * Linear search by fileName that returns the first match, or null when no loaded definition
	 * has that name; getFiles must have loaded the set.
	 */
	private MrcFile getMrcFile(String fileName){
		Vector fennelin = getFiles();
		MrcFile mrcFile=null;
		Iterator<MrcFile> iter = fennelin.iterator();
		while(iter.hasNext()){
			MrcFile f=iter.next();
			if(f.fileName.equals(fileName)){
				mrcFile=f;
				break;
			}
		}
		return mrcFile;
	}

	/**
	 * Adjusts the SQL text for the session's database type, then executes it. A failure is logged
	 * together with the statement and swallowed, so the remaining copies in the sequence still
	 * run.
	 */
	private void copyRecord(String cmd, Statement stmt){
		int rows;
		try	{
			HttpSession ses=request.getSession();
			int dbtype= (Integer)ses.getAttribute("db-type-of-session");
			// On Progress and Derby, every AVG is quoted, but only when the statement touches
			// FENNELIN98; the > 0 checks hold because neither word can start an INSERT.
			if(dbtype== Platform.PROGRESS || dbtype== Platform.DERBY){
				int pos=cmd.indexOf("FENNELIN98");
				int pos1=cmd.indexOf("AVG");
				if(pos>0 && pos1>0){
					cmd=cmd.replaceAll("AVG", "\"AVG\"");
				}
			}
			// On Oracle thin, only the text from "(SELECT " onward is rewritten, so the target
			// column list keeps the plain names. Each replacement matches the exact " NAME ,"
			// spacing shown.
			if(dbtype== Platform.ORACLE_THIN){
				String part1="";
				String part2="";
				int pos= cmd.indexOf("(SELECT ");
				if(pos>0){
					part1= cmd.substring(0, pos);
					part2= cmd.substring(pos);
					
					part2=StringUtils.replace(part2, " RECRD ,", " TRIM(RECRD),");
					part2=StringUtils.replace(part2, " FIELD ,", " TRIM(FIELD),");
					part2=StringUtils.replace(part2, " CFLD ,", " TRIM(CFLD),");
					part2=StringUtils.replace(part2, " CALC ,", " TRIM(CALC),");
					part2=StringUtils.replace(part2, " FLDDS ,", " TRIM(FLDDS),");
					
					cmd=part1+part2;
				}
			}
			// The affected-row count is logged for each statement; zero means the source had no
			// matching rows.
			rows = stmt.executeUpdate(cmd);
			log.info(rows + " affected by: " + cmd);
		}catch (SQLException exc)	{
			log.error("CMD "+cmd+" not excuted.");
			log.error("Error: ",	exc);
		}
	}
	
	/**
	 * Loads the definitions once by deserializing a Vector from the fennelin.ser resource,
	 * resolved relative to this class's package. A missing resource makes the ObjectInputStream
	 * constructor fail, and that is caught by the generic handler. The field stays null on any
	 * failure, so a later call tries the load again.
	 */
	private Vector getFiles(){
		if(fennelin!=null){
			return fennelin;
		}
		
		String inFile = "fennelin.ser";
		try{
			InputStream is = getClass().getResourceAsStream(inFile);
			ObjectInputStream in = new ObjectInputStream(is);
			fennelin = (Vector) in.readObject();
			in.close();
		} catch(ClassNotFoundException e) {
			GARTANIAUtil.logerr(this.getClass().getName(), ".getFiles()", e);
		} catch(IOException e) {
			GARTANIAUtil.logerr(this.getClass().getName(), ".getFiles()", e);
		} catch(Exception e) {
			GARTANIAUtil.logerr(this.getClass().getName(), ".getFiles()", e);
		}

		if (fennelin == null) {
			GARTANIAUtil.logInfo(this.getClass().getName(), "No file info loaded from " + inFile);
		}
		GARTANIAUtil.logInfo(this.getClass().getName(), ": loaded mrc dct files definition from " + inFile);
		return fennelin;
	}

	public static void main(String[] args) {
		new MRCCPYAPP().test();
	}
	
	/**
	 * Manual harness: loads the AS400 JDBC driver, opens a connection, runs copyApp with fixed
	 * numbers and closes the connection in finally; no request is set here.
	 */
	private void test(){
		int copyToNum= 4;
		int retrn= 10;
		String qtype="M";
		String tableQualifier="MRCJAVALIB";
		String dbo="";
		Connection conn=null;
		try {
			Class.forName("com.ibm.as400.access.AS400JDBCDriver");	
			String sys1 = "jdbc:as400://devhost.example";
			conn = DriverManager.getConnection(sys1,"dbuser", "<password>");
			this.copyApp(conn,copyToNum, retrn, qtype, "Copy E-mail", "I");
		} catch (ClassNotFoundException exc) {
			System.out.println(exc.getMessage());
		} catch (SQLException exc) {
			System.out.println("SQL Error: " + exc.getMessage());
		} finally {
			if(conn!=null){
				try {
					conn.close();
					System.out.println("conn cloased.");
				} catch (SQLException exc) {
					System.out.println("SQL Error: " + exc.getMessage());
				}
			}
		}	
	}
	

	/**
	 * Builds the INSERT prefix with FENNELIN23's column list, which matches into23 in copyX2Y.
	 */
	String dct23(){
		return "INSERT INTO "+getQtable("FENNELIN23", tableQualifier)+" (PROFL, RETRN, SEQNO, RECRD, FIELD, FILE# )";
	}
	
	/**
	 * Target tables always sit under tableQualifier here, because toLib is not applied. For each
	 * supported type pair, the header row is inserted first with a VALUES list from a valueForDCT
	 * builder, then the detail tables with INSERT ... SELECT mapped by position. Pairs with "S" as
	 * the source, or any unlisted pair, copy nothing.
	 */
	private void copyX2Y(int copyToNum, int retrn, String qtypeTo, String qtypeFrom, Statement stmt, String retds){
		String qli=tableQualifier;
		String dct02=getQtable("FENNELIN02", qli);
		String dct14=getQtable("FENNELIN14", qli);
		String dct15=getQtable("FENNELIN15", qli);
		String dct16=getQtable("FENNELIN16", qli);
		String dct24=getQtable("FENNELIN24", qli);
		String dct25=getQtable("FENNELIN25", qli);
		String dct23=getQtable("FENNELIN23", qli);
		String dct40=getQtable("FENNELIN40", qli);
		String dct42=getQtable("FENNELIN42", qli);
		String dct41=getQtable("FENNELIN41", qli);
		String dct50=getQtable("FENNELIN50", qli);
		String dct52=getQtable("FENNELIN52", qli);
		String dct51=getQtable("FENNELIN51", qli);
				
		// Column order in each INSERT and its SELECT must match position for position; the literal
		// fillers such as ' ', 'N' and 'B' supply columns that the source table lacks.
		String into15= "INSERT INTO "+dct15+" (PROFL, RETRN, SEQNO, RECRD, FIELD, MEMBR, SPECO, GRPDC, RPTLN, RPTDC, FILE#, SCRSQ)"; 
		String from15= " (SELECT PROFL, " + copyToNum + ",SEQNO, RECRD, FIELD, MEMBR, SPECO, RPTLN, RPTDC, FILE#, SCRSQ FROM "+dct15+" WHERE RETRN=" + retrn + ") ";
		String from25= " (SELECT PROFL, " + copyToNum + ", SEQNO, RECRD, FIELD, MEMBR, SPECO, ' ',   RPTLN, RPTDC, FILE#, SCRSQ FROM "+dct25+" WHERE RETRN=" + retrn + ") ";
		// Joining FENNELIN02 on FIELD supplies each field's FLDLN and FLDDC as the target's report
		// length and decimals.
		String from52= " (SELECT A.PROFL, " + copyToNum + ", A.SEQNO, A.RECRD, A.FIELD, A.MEMBR, 'Y','G', B.FLDLN, B.FLDDC,A.FILE#,SCRSQ  FROM "+dct52+" A JOIN "+dct02+" B ON A.FIELD=B.FIELD  WHERE A.RETRN=" + retrn + ") ";
		String from52B=" (SELECT A.PROFL, " + copyToNum + ", A.SEQNO, A.RECRD, A.FIELD, A.MEMBR, 'Y', B.FLDLN, B.FLDDC,A.FILE#,SCRSQ  FROM "+dct52+" A JOIN "+dct02+" B ON A.FIELD=B.FIELD  WHERE A.RETRN=" + retrn + ") ";
		
		String into16= "INSERT INTO "+dct16+" (PROFL, RETRN, SEQNO, RECRD, FIELD, FILE# )"; 
		String into23= "INSERT INTO "+dct23+" (PROFL, RETRN, SEQNO, RECRD, FIELD, FILE# )"; // FENNELIN23
		String into25= "INSERT INTO "+dct25+" (PROFL, RETRN, SEQNO, RECRD, FIELD, MEMBR, SPECO, RPTLN, RPTDC, FILE#, SCRSQ)"; 
		String into51= "INSERT INTO "+dct51+" (PROFL, RETRN, SEQNO, FILE#, RECRD, MEMBR, FIELD, MSGID )"; 
		
		String from51= " (SELECT PROFL, " + copyToNum + ", SEQNO, RECRD, FIELD, FILE# FROM "+dct51+" WHERE RETRN=" + retrn + ") ";
		String from51B=" (SELECT PROFL, " + copyToNum + ", SEQNO, RECRD, FIELD, FILE# FROM "+dct51+" WHERE RETRN=" + retrn + ") ";
		String from16= " (SELECT PROFL, " + copyToNum + ", SEQNO, RECRD, FIELD, FILE# FROM "+dct16+" WHERE RETRN=" + retrn + ") ";
		String from23= " (SELECT PROFL, " + copyToNum + ", SEQNO, RECRD, FIELD, FILE# FROM "+dct23+" WHERE RETRN=" + retrn + ") ";
		// Fills the target's MEMBR with '*ALL' and MSGID with a blank, in into51's column order,
		// where FILE# comes before RECRD.
		String from23A=" (SELECT PROFL, " + copyToNum + ", SEQNO, FILE#, RECRD, '*ALL', FIELD, ' ' FROM "+dct23+" WHERE RETRN=" + retrn + ") ";
		
		String into41= "INSERT INTO "+dct41+" (PROFL, RETRN, SEQNO, RECRD, FIELD, FILE# )"; // selected fields
		String into42= "INSERT INTO "+dct42+" (PROFL, RETRN, SEQNO, RECRD, FIELD, MEMBR, FLDSUM, FDNAME, SPECO, LENGTH, DECIMA, FTEXT, PCKED, FEDIT, FILE#, SCRSQ)"; 
		String from15_42= " (SELECT PROFL, " + copyToNum + ",SEQNO, RECRD, FIELD, MEMBR, ' ', FIELD, ' ', RPTLN, RPTDC, FIELD,'N', ' ', FILE#, SCRSQ FROM "+dct15+" WHERE RETRN=" + retrn + ") ";
		String into52= "INSERT INTO "+dct52+" (PROFL, RETRN, SEQNO, FILE#, RECRD, MEMBR, FIELD, RELTN, VALUE, LOWCS, OTYPE, OEDIT, SCRSQ, USRDEF, DFTVAL)"; 
		String from25a=" (SELECT PROFL, " + copyToNum + ", SEQNO, FILE#, RECRD, MEMBR, FIELD, ' ', ' ', 'N', 'B', ' ', SCRSQ, ' ', ' ' FROM "+dct25+" WHERE RETRN=" + retrn + ") ";
		
		// R->I: 24->14, 25->15, 23->16, |  I->R: 14->24, 15->25, 16->23
		if(qtypeFrom.equals("I") && qtypeTo.equals("R")){
			String val= valueForDCT24(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct24, "  VALUES("+val+")", stmt);
			copyRecord2(into25,from15, stmt);
			copyRecord2(into23,from16, stmt);
		} else if(qtypeFrom.equals("I") && qtypeTo.equals("S")){
			String val= valueForDCT40(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct40, "  VALUES("+val+")", stmt);
		} else if(qtypeFrom.equals("I") && qtypeTo.equals("M")){
			String val= valueForDCT50(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct50, "  VALUES("+val+")", stmt);
			
			String from15a=" (SELECT PROFL, " + copyToNum + ",SEQNO, FILE#, RECRD,  MEMBR, FIELD,' ',' ','N','B',' ', SCRSQ, ' ', ' ' FROM "+dct15+" WHERE RETRN=" + retrn + ") ";
			copyRecord2(into52,from15a, stmt); //MRCDTC52	
	
			String from16a=" (SELECT PROFL, " + copyToNum + ",SEQNO,FILE#, RECRD,' ', FIELD,' ' FROM "+dct16+" WHERE RETRN=" + retrn + ") ";
			copyRecord2(into51,from16a, stmt);
		} else if(qtypeFrom.equals("R") && qtypeTo.equals("I")){
			String val= valueForDCT14(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct14, "  VALUES("+val+")", stmt);
			copyRecord2(into15,from25, stmt);
			copyRecord2(into16,from23, stmt);
		} else if(qtypeFrom.equals("R") && qtypeTo.equals("S")){
			String val= valueForDCT40(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct40, "  VALUES("+val+")", stmt);
		} else if(qtypeFrom.equals("R") && qtypeTo.equals("M")){
			String val= valueForDCT50(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct50, "  VALUES("+val+")", stmt);
			copyRecord2(into52,from25a, stmt);
			copyRecord2(into51,from23A, stmt);
		} else if(qtypeFrom.equals("M") && qtypeTo.equals("I")){
			String val= valueForDCT14(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct14, "  VALUES("+val+")", stmt);
			copyRecord2(into15,from52, stmt); // MRCDTC52->MRCDTC15
			copyRecord2(into16,from51, stmt); // MRCDTC51->MRCDTC16
		} else if(qtypeFrom.equals("M") && qtypeTo.equals("S")){
			String val= valueForDCT40(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct40, "  VALUES("+val+")", stmt);
		} else if(qtypeFrom.equals("M") && qtypeTo.equals("R")){
			String val= valueForDCT24(copyToNum, qli, retds, stmt);
			copyRecord2("INSERT INTO "+dct24, "  VALUES("+val+")", stmt);
			copyRecord2(into25,from52B, stmt);
			copyRecord2(into23,from51B, stmt);
		}
		
	}

	/**
	 * Concatenates the INSERT prefix and the source part, applies the pound rewrite, and executes
	 * through copyRecord, so errors are logged rather than thrown.
	 */
	private void copyRecord2(String into, String from, Statement stmt){
		String sql0=into+from;
		String sql= checkpound(sql0);
		copyRecord(sql, stmt);
	}
	
	/*
	 *  copy retrv to repo 
	 */
	private void copyRetrievalToReport(int copyToNum, int retrn, String tableQualifier,
			Statement stmt ,String retds) {
		String sql;
		// FENNELIN23	 
		String dctFrom= getQtable("FENNELIN16", tableQualifier);
		String dctTo= getQtable("FENNELIN23", tableQualifier);
		sql= "INSERT INTO "+dctTo+" (PROFL, RETRN, SEQNO, RECRD, FIELD, FILE# ) (SELECT PROFL, "
		+ copyToNum + ", SEQNO, RECRD, FIELD, FILE# FROM "+dctFrom+" WHERE RETRN=" + retrn
		+ ") ";
		sql=checkpound(sql);
		copyRecord(sql, stmt);
		
		// FENNELIN25
		dctFrom= getQtable("FENNELIN15", tableQualifier);
		dctTo= getQtable("FENNELIN25", tableQualifier);

		sql= "INSERT INTO "+dctTo+" (PROFL, RETRN, SEQNO, RECRD, FIELD, MEMBR, SPECO, RPTLN, RPTDC, FILE#, SCRSQ) (SELECT PROFL, "
		+copyToNum + ",SEQNO, RECRD, FIELD, MEMBR, SPECO, RPTLN, RPTDC, FILE#, SCRSQ FROM "+dctFrom+" WHERE RETRN=" + retrn
		+ ") ";
		sql=checkpound(sql);
		copyRecord(sql, stmt);
		
		// FENNELIN24
		dctFrom= getQtable("FENNELIN14", tableQualifier);
		dctTo= getQtable("FENNELIN24", tableQualifier);
		String val= valueForDCT24(copyToNum, tableQualifier, retds, stmt);
		sql= "INSERT INTO "+dctTo+"  VALUES("+val+")";
		sql=checkpound(sql);
		copyRecord(sql, stmt);
	}

	/*
	 * value for insert into DCT24 
	 */
	private String valueForDCT24(int copyToNum, String tableQualifier, String retds, Statement stmt) {
		StringBuffer sb=new StringBuffer();
		
		sb.append("' ',");	//PROFL
		sb.append(copyToNum+",");	//RETRN
		sb.append("'"+StringUtils.replace(retds, "'", "''")+"',");	//RETDS
		HttpSession ses=request.getSession();  
		Application app=(Application)ses.getAttribute("SES_KEY_APPLICATION");
		try {
			ResultSet rs = mrcdft(copyToNum, tableQualifier, retds, stmt);
			
			if(rs.next()){
				// nothing() replaces a null or blank value with one space, so a quoted literal
				// never collapses to ''.
				String rep=nothing(rs.getString("RPDP10")); 
				sb.append("'"+rep+"',");	//REPORT
				sb.append("'S',");	//REPORT TYPE, S or D 
				rep=nothing(rs.getString("RPDP2")); 
				sb.append(rep+",");	//MFRM#
				sb.append("'Y',");	// PRINTER
				sb.append("'"+app.getOUTQ()+"',");	// OUTQ
				sb.append("'"+app.getJOBQ()+"',");	// JOBQ
				String jbonline=rs.getString("SY1P9"); // ONLINE = JOBQ or DIRECT
				// A stored "J" gives JBONLINE 'Y'; any other value, including blank, gives 'N'.
				jbonline = nothing(jbonline).equals("J") ? "Y" : "N";
				sb.append("'"+jbonline+"',");	// JBONLINE
				rep=nothing(rs.getString("RPDP12")); 
				sb.append("'"+rep+"',");	// ORIENT
				rep=nothing(rs.getString("RPDP11")); 
				sb.append("'"+rep+"',");	// QUALITY
				int cpi=rs.getInt("RPDP3");
				// Integer division: a stored 150 becomes 15, and 155 also becomes 15.
				sb.append((cpi/10)+",");	// CPI
				rep=nothing(rs.getString("RPDP6")); 
				sb.append(rep+",");	// LPI
				rep=nothing(rs.getString("RPDP4")); 
				sb.append(rep+",");	// PAGELEN
				rep=nothing(rs.getString("RPDP6")); 
				sb.append(rep+",");	// PAGEWID
				rep=nothing(rs.getString("RPDP5")); 
				sb.append(rep+",");	// PAGESKIP
				rep=nothing(rs.getString("RPDP7")); 
				sb.append(rep+",");	// PRTU
				rep=nothing(rs.getString("RPDP8")); 
				sb.append("'"+rep+"',");	// QUALITY
				
				sb.append("'4',");	// FORMAT
				sb.append("0,");	// MAXSUP
				sb.append("0,");	// TPERC
				
				sb.append("1,");	// PAGGAP
				rep=nothing(rs.getString("RPDP9")); 
				sb.append(rep+",");	// COPIES

				sb.append("132,");	// SPTOT
				rep=nothing(rs.getString("RPA88")); 
				sb.append("'"+rep+"',");	// DLYSCR
				sb.append("'R',");	// QTYPE
				// The program name is "R" followed by the make5digit form of the target number.
				String PRGNAM="R"+GARTANIAUtil.make5digit(""+copyToNum);
				sb.append("'"+PRGNAM+"',");	// PRGNAM
				String SAVLGL=nothing(rs.getString("SY1P4")); 
				sb.append("'"+SAVLGL+"',");	// LOGODC
				sb.append("0,");	// SPGRPH
				sb.append("0,");	// PRCRT
				String TEMPL=nothing(rs.getString("RPDP20")); 
				sb.append("'"+TEMPL+"',");	// TEMPLATE
				sb.append("'"+app.getUser()+"',");	// LIBRAIN
				
				rep=nothing(rs.getString("RPDP13")); 
				sb.append("'"+rep+"',");	// ERRMS
				rep=nothing(rs.getString("RPDP14")); 
				sb.append("'"+rep+"',");	// ERRORDC
				rep=nothing(rs.getString("RPDP15")); 
				sb.append("'"+rep+"',");	// SLTUSE
				rep=nothing(rs.getString("RPDP16")); 
				sb.append("'"+rep+"',");	// WARNMS
				
				rep=nothing(rs.getString("RPDP46")); 
				sb.append("'"+rep+"',");	// GROUP
				rep=nothing(rs.getString("RPDP18")); 
				sb.append("'"+rep+"',");	// SHDW
				
				rep=nothing(rs.getString("RPDP47")); 
				sb.append("'"+rep+"',");	// P2200
	
				String DBTYPE=nothing(rs.getString("Y2A95")); 
				sb.append("'"+DBTYPE+"',");	// DBTYPE
				String DYNSLT=nothing(rs.getString("Y2A97")); 
				sb.append("'"+DYNSLT+"',");	// DYNSLT
				String JDFTVL=nothing(rs.getString("Y2A99")); 
				sb.append("'"+JDFTVL+"',");	// JDFTVL
				
				rep=nothing(rs.getString("RPA185")); 
				sb.append("'"+rep+"',");	// OBJII
				String BLDCS=nothing(rs.getString("Y1A49")); 
				sb.append("'"+BLDCS+"',");	// BLDCS
				String CSATn=nothing(rs.getString("Y1A51")); 
				// CSATN is appended without quotes, so it is written as a number; the fixed tail
				// below closes the list without a trailing comma.
				sb.append(CSATn);	// CSATN
				
				sb.append(",'O'");	// CSATN type
				sb.append(",10"); // COMSTD
				sb.append(",0");	// OPTSIZ
				
			} 

			rs.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
			return " Error:" + sqle;
		}
		return sb.toString();
	}
 
	/*
	 * value for insert into DCT14 
	 */
	private String valueForDCT14(int copyToNum, String tableQualifier, String retds, Statement stmt) {
		StringBuffer sb=new StringBuffer();
		
		sb.append("' ',");	//PROFL
		sb.append(copyToNum+",");	//RETRN
		sb.append("'"+StringUtils.replace(retds, "'", "''")+"',");	//RETDS
		HttpSession ses=request.getSession();  
		Application app=(Application)ses.getAttribute("SES_KEY_APPLICATION");
		try {
			ResultSet rs = mrcdft(copyToNum, tableQualifier, retds, stmt);
			if(rs.next()){
				String BLDAPR="Y"; String BLDAPG="N"; String BLDCSR="O";
				String CRATR=nothing(rs.getString("Y1A30"));
				String BLDCSG="N"; String CRATG=nothing(rs.getString("Y1A35"));

				sb.append("'R',");	//QTYPE, S or D 
				sb.append("'"+app.getJOBQ()+"',");	// JOBQ
				sb.append("'Y',");	// BLDST
				sb.append("'4',");	// FORMAT
				sb.append("' ',");	// COLSCI
				String RPTNAM="I"+GARTANIAUtil.make5digit(""+copyToNum);
				String GRPNAM="G"+GARTANIAUtil.make5digit(""+copyToNum);
				sb.append("'"+RPTNAM+"',");		// RPTNAM
				sb.append("'"+GRPNAM+"',");		// GRPNAM
				sb.append("0,");	// TPERC
				sb.append("0,");   	// PRCRT
				
				sb.append("'"+BLDAPR+"',");	// BLDAPR
				String TEMPL=nothing(rs.getString("SY2P7"));
				sb.append("'"+TEMPL+"',");	// TEMPLATE
				String TEMPL2=nothing(rs.getString("SY2P8"));
				sb.append("'"+TEMPL2+"',");	// TEMPL2
				sb.append("'"+BLDAPG+"',");	// BLDAPG
				String TEMPLG=nothing(rs.getString("SY2P11"));
				sb.append("'"+TEMPLG+"',");	// TEMPLG
				String TEMP2G=nothing(rs.getString("SY2P12"));
				sb.append("'"+TEMP2G+"',");	// TEMP2G		
				sb.append("'"+app.getUser()+"',");	// LIBRAIN
				
				String DYNSLT=nothing(rs.getString("Y2A97")); 
				sb.append("'"+DYNSLT+"',");	// DYNSLT
				String JDFTVL=nothing(rs.getString("Y2A99")); 
				sb.append("'"+JDFTVL+"',");	// JDFTVL
				// Read here but appended after the BLDCSR and CRAT values, because append order
				// must follow FENNELIN14's column order, not the order of the reads.
				String SDAFLG=nothing(rs.getString("SY2P14")); 
				sb.append("'"+BLDCSR+"',");	// BLDCSR
				sb.append(CRATR+",");	// CRATR
				sb.append("'"+BLDCSG+"',");	// BLDCSG
				sb.append(CRATG+",");	// CRATG
				sb.append("'"+SDAFLG+"',");	// SDAFLG
				
				sb.append("'N',");	// BLDPUT
				sb.append("'O',");	// OBJII
				sb.append("10");	// COMSTD
				sb.append(",0");	// OPTSIZ
			} 

			rs.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
			return " Error:" + sqle;
		}
		return sb.toString();
	}
	
	/*
	 * value for insert into FENNELIN40
	 */
	private String valueForDCT40(int copyToNum, String tableQualifier, String retds, Statement stmt) {
		StringBuffer sb=new StringBuffer();
		
		sb.append("' ',");	//PROFL
		sb.append(copyToNum+",");	//RETRN
		sb.append("'"+StringUtils.replace(retds, "'", "''")+"',");	//RETDS
		HttpSession ses=request.getSession();  
		Application app=(Application)ses.getAttribute("SES_KEY_APPLICATION");
		try {
			ResultSet rs = mrcdft(copyToNum, tableQualifier, retds, stmt);
			if(rs.next()){
				String jbonline=rs.getString("SY1P9"); // ONLINE = JOBQ or DIRECT
				jbonline = nothing(jbonline).equals("J") ? "Y" : "N";
				sb.append("'" + app.getOUTQ()+"',");   // OUTQ
				sb.append("'"+ app.getJOBQ()+"',");   // JOBQ
				sb.append("'" + jbonline + "',"); // JBONLINE
				String PFILE="SF"+GARTANIAUtil.make5digit(""+copyToNum);
				sb.append("'"+PFILE+"',");		// PFILE
				sb.append("'"+app.getUserLib()+"',"); // SUMLIB
				String PRECD=PFILE+"R";	
				sb.append("'"+PRECD+"',");		// PRECD				
				// PTEXT keeps at most the first 30 characters of the description, and only then
				// are quotes doubled; a 45-character description keeps characters 0 to 29.
				String txt=retds;
				txt=txt.length()>30?txt.substring(0, 30): txt;
				String ptext="'"+StringUtils.replace(txt, "'", "''")+"'";
				sb.append(ptext+",");		// PTEXT				
				sb.append("'R',");	// QTYPE, S or D 
				sb.append("'4',");	// FORMAT
				sb.append("' ',");	// COLSCI
				sb.append("'N',");	// OPTS
				sb.append("' ',");	// PFILPC
				sb.append("'R',");	// PBLDST
				
				String PRGNAM="S"+GARTANIAUtil.make5digit(""+copyToNum);
				sb.append("'"+PRGNAM+"',");		// PRGNAM
				String SAVLGL=nothing(rs.getString("SY1P4")); 
				sb.append("'"+SAVLGL+"',");	// LOGODC
				sb.append("0,");	// SPGRPH
				sb.append("0,");	// PRCRT
				String TEMPL=nothing(rs.getString("SY2P3")); 
				sb.append("'"+TEMPL+"',");	// TEMPLATE
				sb.append("'" + app.getUser() + "',");  // LIBRAI

				String DBTYPE = nothing(rs.getString("Y2A95"));
				sb.append("'" + DBTYPE + "',"); // DBTYPE
				String DYNSLT = nothing(rs.getString("Y2A97"));
				sb.append("'" + DYNSLT + "',"); // DYNSLT
				String JDFTVL = nothing(rs.getString("Y2A99"));
				sb.append("'" + JDFTVL + "',"); // JDFTVL
				String BLDCS = nothing(rs.getString("Y1A64"));
				sb.append("'O',"); // BLDCS
				String CSATn = nothing(rs.getString("Y1A66"));
				sb.append(CSATn); // CSATN
			} 

			rs.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
			return " Error:" + sqle;
		}
		return sb.toString();
	}
	
	/*
	 * value for insert into FENNELIN50
	 */
	private String valueForDCT50(int copyToNum, String tableQualifier, String retds, Statement stmt) {
		StringBuffer sb=new StringBuffer();
		
		sb.append("' ',");	//PROFL
		sb.append(copyToNum+",");	//RETRN
		sb.append("'"+StringUtils.replace(retds, "'", "''")+"',");	//RETDS
		HttpSession ses=request.getSession();  
		Application app=(Application)ses.getAttribute("SES_KEY_APPLICATION");
		try {
			ResultSet rs = mrcdft(copyToNum, tableQualifier, retds, stmt);
			if(rs.next()){
				String PRGNAM="M"+GARTANIAUtil.make5digit(""+copyToNum);
				sb.append("'"+PRGNAM+"',");		// PRGNAM
				sb.append("'"+app.getUserLib()+"',"); // SUMLIB
				sb.append("' ',");	// ONLINE = JOBQ or DIRECT
				sb.append("'"+ app.getOUTQ()+"',");   // OUTQ
				sb.append("'"+ app.getJOBQ()+"',");   // JOBQ
				sb.append("' ',");	// OBJECT
				sb.append("' ',");	// TEMPLA
				sb.append("' ',");	// TEMPLD
				sb.append("' ',");	// TEMPLS
				String HLPTXT=nothing(rs.getString("SY4P3"));
				String HLPLIB=nothing(rs.getString("SY4P4"));
				sb.append("'"+HLPTXT+"',");		// HLPTXT				
				sb.append("'"+HLPLIB+"',");		// HLPLIB				
				sb.append("0,");				// ATTR##				
				sb.append("0,");   				// ATTR##				
				sb.append("' ',");	// ONLINE = JOBQ or DIRECT				
				String TEMPL=nothing(rs.getString("SY4P5"));
				sb.append("'"+TEMPL+"',");		// TEMPL				
				sb.append("'"+app.getUser()+"',");  // LIBRAI				
				sb.append("'0',");	// TEMLLW				
				String TEMPL2=nothing(rs.getString("SY4P6"));
				sb.append("'"+TEMPL2+"',");		// TEMPL2				
				sb.append("'4',");	// FORMAT				
				
				sb.append("'O',");   // BLDCS
				String CSATn=nothing(rs.getString("Y1A40"));
				sb.append(CSATn+",");	// CSATN
				
				String SDAFLG=nothing(rs.getString("SY4P9"));   
				sb.append("'"+SDAFLG+"',");	// SDAFLG				
				sb.append("'N',");	// COLSCI				
				sb.append("'O',");	// OBJII				
				sb.append("10");	// COMSTD
				sb.append(",0");	// OPTSIZ
			} 

			rs.close();
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
			return " Error:" + sqle;
		}
		return sb.toString();
	}

	/**
	 * Reads one row from MRCDFT in the library named by Application.getAPPLLIBFileQualifier, keyed
	 * by SYS_ROW1, or SYS_ROW2 when styleVersion is 3. It runs on the shared Statement, so the
	 * caller must close the ResultSet before the next insert. On an SQLException it logs the error
	 * and returns null.
	 */
	private ResultSet mrcdft(int copyToNum, String tableQualifier,
			String retds, Statement stmt) {
		String qli = Application.getAPPLLIBFileQualifier(request);
		String dctdft = qli + "MRCDFT";
		String mrckey= MRCDFT.SYS_ROW1;
		if(styleVersion==3){
			mrckey=MRCDFT.SYS_ROW2;
		}
		String sql = "SELECT * FROM " + dctdft + " WHERE MRCKEY='%s'";
			sql = String.format(sql, mrckey);
		ResultSet rs=null;
		try {
			rs = stmt.executeQuery(sql);
		} catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return rs;
	}

	/**
	 * Returns a single space for null or whitespace-only input, and otherwise returns the input
	 * untrimmed: "  " becomes " ", while " AB" stays " AB".
	 */
	public static String nothing(String s) {
		if (s != null && s.trim().length() != 0)
			return s;
		else
			return " ";
	}

	/**
	 * Set before copyApp to redirect the inserts; the value is used verbatim as a prefix, so a
	 * trailing "." or "/" changes how propsql and joinsql build names.
	 */
	public void setToLib(String toLib) {
		this.toLib = toLib;
	}

	/**
	 * logic ad:
	 * insert into [LIBTO]FENNELIN02 (select * from [LIBFROM]FENNELIN02 
			WHERE FIELD like '%__X%' AND
			FIELD IN (SELECT FIELD FROM FLDDCT WHERE RETRN=retrnfrom) AND
			FIELD NOT IN (select FIELD FROM [LIBTO]FENNELIN02)
			) 

	 *  
	 */
	private void copyAlias( Statement stmt, String qtype, int retrn) {
		if(this.toLib ==null || this.toLib.trim().length() == 0) {
			return;
		}
		
		// The source prefix always ends with ".", which is added when tableQualifier lacks it.
		String qtable = this.tableQualifier == null ? "" : this.tableQualifier;
		if(!qtable.endsWith(".")) {
			qtable += ".";
		}
		String cmd = "insert into [LIBTO]FENNELIN02 (select * from [LIBFROM]FENNELIN02 WHERE FIELD like '%__X%' AND ";
			cmd += "FIELD IN (SELECT FIELD FROM [LIBFROM]FLDDCT WHERE RETRN=retrnfrom) AND ";
			cmd += "FIELD NOT IN (select FIELD FROM [LIBTO]FENNELIN02) ) ";
			
			String flddct=FENNELINField.getFieldDCT(qtype); // field dictionary table of the application type
			// Placeholders are filled by plain text replacement, with toLib inserted exactly as
			// given.
			cmd = StringUtils.replace(cmd, "FLDDCT", flddct);
			cmd = StringUtils.replace(cmd, "[LIBTO]", this.toLib);
			cmd = StringUtils.replace(cmd, "[LIBFROM]", qtable);
			cmd = StringUtils.replace(cmd, "retrnfrom", ""+retrn);
			
			try	{
			HttpSession ses=request.getSession();
			int dbtype= (Integer)ses.getAttribute("db-type-of-session");
			// This statement goes straight to executeUpdate, bypassing checkpound and copyRecord's
			// per-database rewrites; failures are logged and swallowed.
			int rows = stmt.executeUpdate(cmd);
			log.info(rows + " affected by: " + cmd);
		}catch (SQLException exc)	{
			log.error("CMD "+cmd+" not excuted.");
			log.error("Error: ",	exc);
		}
	}

	public int getStyleVersion() {
		return styleVersion;
	}

	/**
	 * Must be set before copying to choose which defaults row mrcdft reads.
	 */
	public void setStyleVersion(int styleVersion) {
		this.styleVersion = styleVersion;
	}

}
