/*
 * Maintains the template-file table MRCTPLFILE, where each row ties a template file to an
 * application type (CSMODL) and number (CSAPPNUM). update replaces each number's non-custom rows
 * by deleting them and then inserting the given file list. records loads all rows once so that
 * exist, getPrimary, getJava and recordsByType can search in memory. All SQL targets the fixed
 * MRCAPPLLIB table that qtable picks from the database type, and SQL errors are logged rather than
 * thrown.
 */
package mrc.dictionary;

import com.jaldelor.xmlfile.template_data.Templates;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCTPLFILE extends FENNELINBase {
	private static Logger log = LogManager.getLogger(MRCTPLFILE.class);
  public String CSMODL;
  public int CSAPPNUM;
	
  public String FTLFILE;
  public String OUTPUTEXT;
  public String OUTPUTLOC;
  public int ISMOBILE;
  public int MRCFILTYPE;
  public int OVRWRTOPT;
  public String FILEDESC;
  public int FILESEQ;
  public String TEMPLATELOC;
  public int TPLVERSION;
	
	public static void insert(String qli, Connection conn, List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles, String type, int csnum, int dbtype) {
		String sql = "INSERT INTO " + qtable(dbtype)
				+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";

		try {
			// One prepared statement is reused for every file; an SQLException leaves the loop, so
			// files after the failing one are not inserted.
			PreparedStatement stmt = conn.prepareStatement(sql);
			
			for ( Templates.Template.Htmlfiles.Htmlfile tplFile: htmlfiles)
			{
				stmt.setString(1, type);
				stmt.setInt(2, csnum);
				stmt.setString(3, tplFile.getName());
				stmt.setString(4, tplFile.getOutputtext());
				stmt.setString(5, tplFile.getOutputloc());
				stmt.setInt(6, tplFile.getIsmobile());
				stmt.setInt(7, tplFile.getFiletype());
				stmt.setInt(8, tplFile.getOverwrite());
				stmt.setString(9, tplFile.getDesc());
				stmt.setInt(10, tplFile.getFileseq());
				stmt.setString(11, tplFile.getTplloc());
				stmt.setInt(12, tplFile.getVersion());
				
				stmt.execute();
				
				log.info("  Inserted into MRCTPLFILE: " + type + "/" + csnum);
			}
			
			stmt.close();
		} catch (SQLException sqle) {
			log.info("sql = " + sql);
			sqle.printStackTrace();
		}
	}
	
	public static void delete(String qli, Connection conn, String type, int csnum, int dbtype)
	{
		// custom template files are kept
		String sql = "DELETE FROM " + qtable(dbtype)
				+ " WHERE CSMODL=? AND CSAPPNUM=? AND UPPER(FILEDESC) NOT LIKE '%CUSTOM%'";
		
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, type);
			stmt.setInt(2, csnum);
			stmt.execute();
			stmt.close();
		} catch (SQLException sqle) {
			log.info("DELETE error: sql = " + sql);
			sqle.printStackTrace();
		}

	}
	
	public static void update(String qli, Connection conn, List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles, String type, List<Integer> allCsappns, int dbtype) {
		for ( int csnum : allCsappns )
		{
			// Delete runs before insert for each number, so running update again with the same
			// list does not duplicate non-custom rows.
			delete(qli, conn, type, csnum, dbtype);
			insert(qli, conn, htmlfiles, type, csnum, dbtype);
		}
	}
	
	public static List<MRCTPLFILE> records(String qli, Connection conn, int dbtype) {
		List<MRCTPLFILE> records = new ArrayList<MRCTPLFILE>();
		String sql = "SELECT * FROM " + qtable(dbtype);
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				MRCTPLFILE fil = new MRCTPLFILE();
				// Only columns 1, 2, 3 and 7 are read; the other fields stay at their defaults in
				// the returned objects.
				String type = rs.getString(1);		// CSMODL
				int csnum = rs.getInt(2);			// CSAPPNUM
				String file = rs.getString(3);		// FTLFILE
				int fileType = rs.getInt(7);		// MRCFILTYPE
				
				fil.CSMODL = type;
				fil.CSAPPNUM = csnum;
				// Null becomes an empty string, so exist can call trim on every loaded name.
				fil.FTLFILE = file == null ? "" : file.trim();
				fil.MRCFILTYPE = fileType;
				records.add(fil);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.info("sql = " + sql);
			sqle.printStackTrace();
		}
		return records;
	}
	
	public static boolean exist(String type, int csnum, String tplfile, List<MRCTPLFILE> records)
	{
		boolean exist = false;
		for (MRCTPLFILE fil : records )
		{
			if ( Objects.equals(type, fil.CSMODL) && fil.CSAPPNUM == csnum && 
					Objects.equals(fil.FTLFILE.trim(), tplfile.trim()))
			{
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	public static boolean existXX(String qli, Connection conn, String type, int csnum, String tplfile, int dbtype) {
		boolean exist = false;
		String sql = "SELECT CSMODL FROM " + qtable(dbtype)
				+ " WHERE CSMODL=? AND CSAPPNUM=? AND FTLFILE=?";
	
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, type);
			stmt.setInt(2, csnum);
			stmt.setString(3, tplfile);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				exist = true;
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.info("sql = " + sql);
			sqle.printStackTrace();
		}
		return exist;
	}
	
    // file type 1 is the primary template
	public static String getPrimary(List<MRCTPLFILE> templateFiles, String appType, int appNum) {
		for ( MRCTPLFILE file: templateFiles )
		{
			int num = file.CSAPPNUM;
			String qtype = file.CSMODL;
			int fileType = file.MRCFILTYPE;
			// Returns the first match in list order, or null when no row has file type 1; CSMODL
			// must be non-null for equals.
			if ( num == appNum && qtype.equals(appType) && fileType == 1 )
			{
				return file.FTLFILE;
			}
		}
		
		return null;
	}

	public static List<MRCTPLFILE> recordsByType(List<MRCTPLFILE> templateFiles, String appType, int appNum) {
		List<MRCTPLFILE> list = new ArrayList<MRCTPLFILE>();
		for ( MRCTPLFILE file: templateFiles )
		{
			int num = file.CSAPPNUM;
			String qtype = file.CSMODL;
			if ( num == appNum && qtype.equals(appType) )
			{
				list.add(file);
			}
		}
		
		return list;
	}
	
	// file type 3 is the java class
	public static String getJava(List<MRCTPLFILE> templateFiles, String appType, int appNum) {
		for ( MRCTPLFILE file: templateFiles )
		{
			int num = file.CSAPPNUM;
			String qtype = file.CSMODL;
			int fileType = file.MRCFILTYPE;
			if ( num == appNum && qtype.equals(appType) && fileType == 3 )
			{
				return file.FTLFILE;
			}
		}
		
		return null;
	}

	static String qtable(int dbtype) {
		String dbo = ".";
		if (dbtype == Platform.MS_SQL_SERVER) {
			dbo = ".dbo.";
		}
		// E.g. MS SQL Server gives "MRCAPPLLIB.dbo.MRCTPLFILE" and any other type
		// "MRCAPPLLIB.MRCTPLFILE"; the name never depends on a qualifier.
		return "MRCAPPLLIB" + dbo + "MRCTPLFILE";
	}

	public static String create(Connection conn) {
		String msg = null;

		// Creates the table under MRCAPPLLIB without a dbo part; a failure is logged, and the
		// method returns null either way.
		String sql = "CREATE TABLE MRCAPPLLIB.MRCTPLFILE(CSMODL char(1), CSAPPNUM decimal(3,0), FTLFILE varchar(500), "
				+ "OUTPUTEXT varchar(50), OUTPUTLOC varchar(500), ISMOBILE decimal(1,0), MRCFILTYPE decimal(2,0), "
				+ "OVRWRTOPT decimal(1,0), FILEDESC varchar(200), FILESEQ decimal(2,0), "
				+ "TEMPLATELOC varchar(200), TPLVERSION decimal(2,0)) ";

		try {
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.executeUpdate();
			System.out.println("Table Created by: " + sql);
		} catch (SQLException e) {
			log.error("sql=" + sql, e);
		}
		return msg;
	}
	
	@Override
	public String toString()
	{
		// E.g. CSMODL "A" and CSAPPNUM 5 give "A-5".
		return CSMODL + "-" + CSAPPNUM;
	}

}
