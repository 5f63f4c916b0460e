package com.fennelin;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * TableIndex -- Singleton to create next created index.
 * Used MRC index naming standard to create the next index.
 * Next index sequence is:  [MPIDX00001 - MPIDX99999]
 *
 */
public class TableIndex {
	private Logger log = LogManager.getLogger(TableIndex.class);
	private static TableIndex _instance = null;
	
	/**
	 * Names handed out but not yet seen in the library, so repeated calls do not return the same
	 * name before the index is created.
	 */
	private static List<String> _newIndexNames;
	
	private TableIndex() { }
	
	/**
	 * Also creates _newIndexNames, so call it before nextIndexName.
	 */
	public synchronized static TableIndex getInstance() {
		if (_instance == null) {
			_instance = new TableIndex();
			_newIndexNames = new ArrayList<>();
		}
		return _instance;
	}
	
	public synchronized static void clear() {
		if (_newIndexNames != null && _newIndexNames.size() > 0) {
			_newIndexNames.clear();
		}
	}
	
	/**
	 * Return MRC standard naming index name, usually the next one
	 * after the last created index.
	 * Next index sequence is:  [MPIDX00001 - MPIDX99999]
	 * 
	 * @param conn -- valid db connection
	 * @param lib -- library name
	 * @param dbtype -- database type
	 * @param prefix -- e.g. MPIDX
	 * @return next table index name
	 */
	public  String nextIndexName(Connection conn, String lib, int dbtype, String prefix) {
		String name = "";
		List<String> allIndexNames = allIndexInLibrary(conn, lib, dbtype, prefix);

		// previous new indexes may have been created, adjust them: remove from _newIndexNames
		List<String> workList = new ArrayList<String>(_newIndexNames);
		// Iterates a copy so names can be removed from _newIndexNames inside the loop.
		for (String idxName : workList) {
			log.info(idxName);
			if (allIndexNames.contains(idxName)) {
				_newIndexNames.remove(idxName);	
			}
		}
			
		//There could be some new indexes not yet created in the library,
		//so add them in and calculate the next
		allIndexNames.addAll(_newIndexNames);
		name = nextIndexName(allIndexNames);
		// Recorded so the next call skips this name until it shows up in the library.
		_newIndexNames.add(name);
		return name;
	}
	
	/**
	 * dbType 3 and 7 pass the library as catalog, other types as schema. dbType 3 table names are
	 * qualified as schema.table. Returns null when the metadata lookup fails.
	 */
	public List<String> allIndexInLibrary(Connection conn, String library, int dbtype, String prefix) {
		List<String> allIndexNames = null;
		List<String> tables = new ArrayList<>();
		
		ResultSet rs = null;
		
		try {
			String[]  types = { "TABLE" };

			DatabaseMetaData dbMeta = conn.getMetaData();
			if (dbtype != Platform.MS_SQL_SERVER && dbtype != Platform.MYSQL) {
				rs = dbMeta.getTables(null, library, null, types);
			} else {
				rs = dbMeta.getTables(library, null, null, types);
			}

   			while (rs.next()) {
				String table = rs.getString("TABLE_NAME");
				if (dbtype == Platform.MS_SQL_SERVER) {
					String schem = rs.getString("TABLE_SCHEM");
					table = schem + "." + table;
				}
				tables.add(table);
			}
		
			allIndexNames  = allIndexNames(conn, library, tables, dbtype, prefix);
		}
		catch (SQLException exc) {
			log.error(exc);
		}
		return allIndexNames;
	}
	
	public List<String> allViewsInLibrary(Connection conn, String library, int dbtype) {
		List<String> allViews = new ArrayList<>();
		
		ResultSet rs = null;
		
		try {
			String[]  types = { "VIEW" };

			DatabaseMetaData dbMeta = conn.getMetaData();
			if (dbtype != Platform.MS_SQL_SERVER && dbtype != Platform.MYSQL) {
				rs = dbMeta.getTables(null, library, null, types);
			} else {
				rs = dbMeta.getTables(library, null, null, types);
			}

   			while (rs.next()) {
				String table = rs.getString("TABLE_NAME");
				if (dbtype == Platform.MS_SQL_SERVER) {
					String schem = rs.getString("TABLE_SCHEM");
					table = schem + "." + table;
				}
				allViews.add(table);
			}
		}
		catch (SQLException exc) {
			log.error(exc);
		}
		return allViews;
	}

	/**
	 * Collect the index names of the tables that start with the prefix
	 * @param aConn
	 * @param library
	 * @param tables
	 * @param dbType
	 * @param prefix
	 * @return index names starting with prefix
	 */
	public  List<String> allIndexNames(Connection aConn,
										      String library,
										      List<String> tables, 
										      int dbType,
										      String prefix) {
		// A set, so an index reported for several tables counts once.
		Set<String> indexNames = new HashSet<>();

		for (String tableName : tables) {
			indexNames(aConn, library, tableName, dbType, indexNames);
		}
		
		List<String> nameList = new ArrayList();
		Iterator iterator = indexNames.iterator();
		while (iterator.hasNext()) {
			String indexname = (String)iterator.next();
			// A null prefix gives an empty list.
			if (prefix != null && indexname.startsWith(prefix)) {
				nameList.add(indexname);
			}
		}
		return nameList;
	}

	public void indexNames(Connection aConn,
									String library,
									String tableName,
									int dbType,
									Set<String> indexNames) {
		String idx;
		try {
			DatabaseMetaData meta = aConn.getMetaData();
			ResultSet rs = null;
			
			switch (dbType) {		
			case Platform.MS_SQL_SERVER :
			case Platform.MYSQL :
				// Strips the first "dbo." so the bare table name is looked up in the catalog.
				tableName = tableName.replaceFirst ("dbo.", "");
				// unique false lists all indexes, not only unique ones; approximate true allows
				// cached statistics.
				rs=	meta.getIndexInfo(library,
						null,
						tableName,
						false,
						true);
				break;
			default :
				rs=	meta.getIndexInfo(null,
						library,
						tableName,
						false,
						true);
				break;
		}

		while (rs.next()) {
			idx = rs.getString("INDEX_NAME");
			// Statistics rows carry no INDEX_NAME.
			if (idx == null) {
				continue;
			}
			indexNames.add(idx);
		}
		rs.close();
		}
		catch (SQLException ex) {
			log.error("Error getting index from table: " + tableName, ex);
		}
	}

	/**
	 * Return the next name in the sequence
	 * @param names --> list of index names
	 * @return next Name in sequence 
	 */
	public String nextIndexName(List<String> names) {
		// Returns the lowest free number from 1. For example, 00001, 00002, 00004 gives
		// MPIDX00003, and 00001, 00002, 00003 gives MPIDX00004.
		String nextName = "MPIDX00001";

		if (names.size() == 0) {
			return nextName;
		}
		List<Integer> nums = new ArrayList<Integer>();

		for (String name : names) {
			// Only 10-character names count, with a 5-digit number after the first 5 characters. A
			// number of 0 or a non-numeric one is skipped.
			if (name.trim().length() != 10) {
				continue;
			}
			String nnnnn = name.substring(5);
			int num = getInt(nnnnn);
			if (num == 0) {
				continue;
			}
			nums.add(num);
		}
		if (nums.size() == 0) {
			return nextName;
		}
		if (nums.size() == 1) {
			//Add 1 to get next name
			int candidate  = nums.get(0) + 1;
			// For example, only MPIDX00001 gives MPIDX00002, but only MPIDX00007 gives MPIDX00001
			// because #1 is free.
			if (candidate > 2) {
				return nextName;
			}
			return nextName(candidate);
		}
		Collections.sort(nums);
		int current = nums.get(0);
		if (current > 1) {
			//Best to return name #1 (vs. #2)
			return nextName;
		}
		int value, n = nums.size();
		for (int i=1; i < n; i++) {
			value = nums.get(i);
			if (value > current+1) {
				//This is the next name
				nextName = nextName(current+1);
				return nextName;
			}
			current = value;
		}
		//No gap found: return the number after the highest
		nextName = nextName(current+1);
		return nextName;
	}

	/**
	 * Pads to five digits, so 42 gives MPIDX00042. From 100000 on, the number takes more than five
	 * digits.
	 */
	String nextName(int num) {
		String name="MPIDX";
		if (num < 10) {
			name += "0000" + num;
		}
		else if (num < 100) {
			name += "000" + num;
		}
		else if (num < 1000) {
			name += "00" + num;
		}
		else if (num < 10000) {
			name += "0" + num;
		}
		else {
			name += num;
		}
		return name;
	}

	/**
	 * Returns 0 for anything that is not exactly five characters after trimming or not an integer.
	 * Callers treat 0 as no number.
	 */
	int getInt(String str) {
		int num = 0;
		if (str.trim().length() != 5) {
			return num;
		}
		try {
			num = Integer.parseInt(str);
		}
		catch (Exception e) {}
		return num;
	}
	
	/**
	 * main -- testing
	 */
	public static void main(String[] args) {
    	Connection conn = null;
    	
    	int dbType = Platform.DB2_OS400_CLIENT_ACCESS;
    	String datasource = DbTypes.dbName(dbType) + "1";
    	
		TableIndex ind = TableIndex.getInstance();
		
		String nexta, next2a, next2b;
		
    	try {
			 conn = MrcConnection.getConnection(datasource);
			 String lib = "MRCJAVALIB";
			 
			 nexta = ind.nextIndexName(conn, lib, dbType, "MPIDX");
			 next2a = ind.nextIndexName(conn, lib, dbType, "MPIDX");
			 next2b = ind.nextIndexName(conn, lib, dbType, "MPIDX");
			 
			 String next2c = ind.nextIndexName(conn, lib, dbType, "MPIDX");
			 String next2d = ind.nextIndexName(conn, lib, dbType, "MPIDX");
			 
			 System.out.println(nexta + "\n" + next2a + "\n" + next2b + "\n" + next2c + "\n" + next2d);
			 
			 List<String> views = ind.allViewsInLibrary(conn, "MRCJAVA4", dbType);
			 int i = 1;
		}
		catch (SQLException e) {
			System.out.println(e.getMessage());
		} finally {
			try{if (conn!=null) conn.close();}catch(Exception e){e.printStackTrace();}
		}
		
	}

}
