/*
 * Runs a table transfer between two databases, driven by a keyword command string. main builds the
 * command from its arguments, or from a built-in sample when there are none, and passes it to the
 * constructor. initiate splits the FROMDB and TODB sections into two DBTranslator objects, with
 * the target linked to the source. It then sets the options from the remaining keywords and starts
 * both translators. startCopy hands the source result set to the target's createTable and then
 * closes both connections.
 */
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rendanix.MrcJDBCDrivers;

public class CopyFile {
	PreparedStatement pstmt;
	/**
	 * Source side, built from the FROMDB section; it also holds the WHRCND filter.
	 */
	DBTranslator fromDB;
	/**
	 * Target side, built from the TODB section with fromDB passed in; it holds the table and
	 * record options.
	 */
	DBTranslator toDB;

	/**
	 * Each argument is followed by one space, so {"FROMDB(...)", "TODB(...)"} becomes "FROMDB(...)
	 * TODB(...) ".
	 */
	public static void main (String [] argv) {
		CopyFile copy=null;
		String cmd="";

		if (argv!=null && argv.length>0) {
			for (int i=0; i<argv.length; i++) {
				cmd+=argv[i]+" ";
			}
		} else {
			// With no arguments, num picks one built-in command, and 5 is used here. Each command
			// has bracketed connection fields inside FROMDB and TODB, followed by parenthesised
			// options.
			int num=5;
			switch (num) {
			case 1:
				cmd ="TODB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[LTZFILE1] DBFLD[*] DBKEY[0])"
					+ "FROMDB("
					+ "DBTYP[3] DBSYS[192.168.0.120] DBUSR[dbuser2] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MRCSQL] DBTBL[datatypes] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 9:
				cmd ="FROMDB("
					+ "DBTYP[3] DBSYS[192.168.0.120] DBUSR[dbuser2] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MRCSQL] DBTBL[datatypes] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[7] DBSYS[localhost/mysql] DBUSR[root] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MYSQL] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 10:
				cmd ="FROMDB("
					+ "DBTYP[7] DBSYS[localhost/mysql] DBUSR[root] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MYSQL] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[3] DBSYS[192.168.0.120] DBUSR[dbuser2] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MRCSQL] DBTBL[DATEFILE3] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 5:
				cmd ="FROMDB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[LTZFILE1] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[5] DBSYS[localhost:50000/SAMPLE] DBUSR[dbuser2] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MRCDB2] DBTBL[LTZFILE1] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 6:
				cmd ="FROMDB("
					+ "DBTYP[5] DBSYS[localhost:50000/mrcdb2] DBUSR[dbuser2] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MRCDB2] DBTBL[TESTLOB] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[DATEFILE3] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(A) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 0:
				cmd ="FROMDB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[LTZFILE1] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[3] DBSYS[192.168.0.120] DBUSR[dbuser2] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MRCSQL] DBTBL[LTZFILE3] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 3:
				cmd ="FROMDB("
					+ "DBTYP[4] DBSYS[localhost:1521:mrcora] DBUSR[dbuser2] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MRCORCL] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 2:
				cmd ="FROMDB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[DATEFILE] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[4] DBSYS[localhost:1521:mrcora] DBUSR[dbuser2] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MRCORCL] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 7:
				cmd ="FROMDB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[7] DBSYS[localhost/mysql] DBUSR[root] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MYSQL] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 8:
				cmd ="FROMDB("
					+ "DBTYP[7] DBSYS[localhost/mysql] DBUSR[root] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[MYSQL] DBTBL[DATATYPES] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			case 11:
				cmd ="FROMDB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[DATEFILE1] DBFLD[*] DBKEY[0])"
					+ "TODB("
					+ "DBTYP[1] DBSYS[192.168.0.170] DBUSR[dbuser1] DBPWD[YOUR_PASSWORD] "
					+ "DBLIB[DEVTESTLIB] DBTBL[DATEFILE3] DBFLD[*] DBKEY[0]) "
					+ "WHRCND() "
					+ "CRTTBL(N) "
					+ "RCDADD(R) "
					+ "DRPTBL(Y) "
					+ "RCDNUM() "
					+ "DSPMSG(YES)";
			break;
			}
		}

		// The copy runs only when the command has no JVAPGM section, since the lookup defaults to
		// null.
		String pgmName=DBTranslator.getStrValue("JVAPGM", cmd, "(", ")", null);
		if (cmd.length()<0) {
			System.err.println("Usage:");
			return;
		}

		if (pgmName==null) {
			copy=new CopyFile(cmd);
			copy.startCopy();
		}
	}

	/**
	 * Leaves fromDB and toDB null, which is why closeConnection checks them.
	 */
	public CopyFile () {
		super();
	}

	/**
	 * Parsing and starting both translators happen at construction, so startCopy can be called
	 * right after.
	 */
	public CopyFile (String cmd) {
		super();
		initiate(cmd);
	}

	/**
	 * Both translators are built and all options are assigned before start is called on either
	 * one.
	 */
	public void initiate (String cmd) {
		String fromdbArg=DBTranslator.getStrValue("FROMDB", cmd, "(", ")", null);
		String todbArg=DBTranslator.getStrValue("TODB", cmd, "(", ")", null);
		fromDB=new DBTranslator(null, fromdbArg, "[", "]");
		toDB=new DBTranslator(fromDB, todbArg, "[", "]");
		// An empty "WHRCND()" yields whatever getStrValue returns for empty parentheses.
		fromDB.whrcnd=DBTranslator.getStrValue("WHRCND", cmd, "(", ")", null);

		// CRTTBL and DRPTBL go through getBooleanOption. RCDADD is kept as the raw letter, such as
		// "R" or "A", for the target to interpret.
		toDB.bCreateTable=DBTranslator.getBooleanOption(DBTranslator.getStrValue("CRTTBL", cmd, "(", ")", null));
		toDB.bDropTable=DBTranslator.getBooleanOption(DBTranslator.getStrValue("DRPTBL", cmd, "(", ")", null));
		toDB.sAddReplace=DBTranslator.getStrValue("RCDADD", cmd, "(", ")", null);
		// RCDNUM falls back to -1 when the keyword is absent.
		toDB.maxrows=DBTranslator.getIntValue("RCDNUM", cmd, "(", ")", -1);
		// One DSPMSG setting drives both translators, and debug becomes 1 when messages are on and
		// 0 otherwise.
		fromDB.bDspmsg=toDB.bDspmsg=DBTranslator.getBooleanOption(DBTranslator.getStrValue("DSPMSG", cmd, "(", ")", null));
		fromDB.debug=toDB.debug=toDB.bDspmsg?1:0;

		// The source is started first, then the target, which was built with a reference to the
		// source.
		fromDB.start(null, null);
		toDB.start(null, null);
	}

	void startCopy () {
		// Create the output table.
		ResultSet rs=fromDB.getResultSet();
		// For dbtyp 4 only, the cursor is moved before the first row before the table is created.
		// If that fails, the trace is printed and createTable still runs.
		if (fromDB.dbtyp==4)
			try {
				rs.beforeFirst();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		toDB.createTable(rs);
		// Connections are closed only after createTable returns.
		closeConnection();
	}

	/**
	 * This overload and the one below only close the connections.
	 */
	void startCopy (String cmd, Object obj) {
		closeConnection();
	}

	public void startCopy (String [] args) {
		closeConnection();
	}

	/**
	 * Each side is checked separately, so a half-built object still closes whatever connection
	 * exists.
	 */
	void closeConnection () {
		if (fromDB!=null) fromDB.closeConnection();
		if (toDB!=null) toDB.closeConnection();
	}

	/**
	 * Counts rows by jumping to the last row and reading its number, for example 42 rows gives 42.
	 * It then rewinds so the caller reads from the start. An empty set gives 0, and this needs a
	 * scrollable result set.
	 */
	int getTotalRecords (ResultSet rs) {
		int result=0;
		try {
			if (rs.last())
				result=rs.getRow();
			// The rewind runs even when last() returns false.
			rs.beforeFirst();
		} catch (SQLException e) {
			e.printStackTrace();
			System.err.println("getTotalRecords:"+e);
		}
		return result;
	}

	public boolean registerDriver (String dName) {
		return MrcJDBCDrivers.registerDriver(dName);
	}

	// Get the total number of records of the table.
	int getRecordCount (Connection connection, String sql) {
		int count=0;

		// The query must contain " FROM " in upper case with spaces around it. For example,
		// "SELECT A FROM T WHERE X=1 ORDER BY A" becomes "SELECT COUNT(*)  FROM T WHERE X=1".
		int pos=sql.indexOf(" FROM ");
		sql="SELECT COUNT(*) "+sql.substring(pos);
		// Everything from " ORDER BY " onward is cut, leaving only the FROM and WHERE part for the
		// count.
		pos=sql.indexOf(" ORDER BY ");
		if (pos>=0) sql=sql.substring(0, pos);
		try {
			PreparedStatement pstmt=connection.prepareStatement(sql);
			ResultSet rs=pstmt.executeQuery();
			if (rs!=null && rs.next());
			// The first column is read as text and parsed. On SQLException the error is printed
			// and count stays 0.
			count=Integer.parseInt(rs.getString(1));
			rs.close();
			pstmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
			System.out.println(e);
		}
		return count;
	}

}
