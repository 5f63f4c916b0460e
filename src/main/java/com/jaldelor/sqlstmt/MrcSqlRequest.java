/*
 * Runs the stored SQL text on a connection that MrcConnection opens for dataSourceId, and returns
 * the outcome as an MrcSqlResponse. metadata turns the result's columns into AppField descriptors.
 * result then reads every row into an MrcSqlRow from those descriptors, so metadata must run first
 * on the same result set. getResponse expects a query, getResponse2 also accepts statements that
 * return an update count, and fieldsFromMetadata returns only the descriptors. SQL failures are
 * recorded in the response's error text, and the connection is closed in every case.
 */
package com.jaldelor.sqlstmt;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.model.AppField;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public class MrcSqlRequest {
	private String sqlString;
	private String where;
	private String whereType;
	private String orderby;
	private int fetch;
	private String dataSourceId;
	
	public MrcSqlRequest(String sqlString, String where, String whereType,
			String orderby, int fetch, String dataSourceId) {
		super();
		this.sqlString = sqlString;
		this.where = where;
		this.whereType = whereType;
		this.orderby = orderby;
		this.fetch = fetch;
		this.dataSourceId = dataSourceId;
	}
	
	public MrcSqlRequest(String sqlString, String dataSourceId) {
		super();
		this.sqlString = sqlString;
		this.dataSourceId = dataSourceId;
	}
	
	/**
	 * executeQuery reads only the statement's single result set. A statement that produces none
	 * throws, and its message ends up in the response error next to the SQL text.
	 */
	public MrcSqlResponse getResponse() {
		MrcSqlResponse resp = new MrcSqlResponse();
		String sql = getSql();
		
		Connection conn = null;
		try {
			conn = MrcConnection.getConnection(dataSourceId);
			
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery(sql);
			List<AppField> fields = metadata(rs);
			resp.setFields(fields);
			
			List<MrcSqlRow> list = result(rs, fields);
			resp.setDataset(list);
			resp.setRowCount(list.size());
		} catch (SQLException e) {
			// Errors are recorded, not thrown, so callers must check the response's error rather
			// than catch an exception.
			e.printStackTrace();
			String error = "sql failed. sql=" + sql;
			error += "\n error=" + e.getMessage();
			resp.setError(error);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return resp;
	}
	
	public MrcSqlResponse getResponse2() {
		MrcSqlResponse resp = new MrcSqlResponse();
		String sql = getSql();
		
		Connection conn = null;
		try {
			conn = MrcConnection.getConnection(dataSourceId);
			
			Statement st = conn.createStatement();
			
			// execute returns true when the first result is a result set; otherwise getUpdateCount
			// gives the affected row count and only the update fields are set.
			boolean isQuery = st.execute(sql);
			
			if (isQuery) {
				ResultSet rs = st.getResultSet();
				List<AppField> fields = metadata(rs);
				resp.setFields(fields);
				
				List<MrcSqlRow> list = result(rs, fields);
				resp.setDataset(list);
				resp.setRowCount(list.size());
				resp.setQuery(true);
			} else {
				// updateCount
				int row = st.getUpdateCount();
				resp.setUpdateCount(row);
				resp.setQuery(false);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
			String error = "sql failed. sql=" + sql;
			error += "\n error=" + e.getMessage();
			resp.setError(error);
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return resp;
	}
	
	/**
	 * Maps each JDBC column type to AppField settings. Character and LOB types stay alphanumeric,
	 * binary becomes "B", DATE "L", TIME "T", and TIMESTAMP "Z" with precision 10. Long variable
	 * types get precision 999999, and all unlisted types are treated as numeric.
	 */
	List<AppField> metadata(ResultSet rs) throws SQLException {
		List<AppField> fields = new ArrayList();
		
		ResultSetMetaData rsmd = rs.getMetaData();
		int cols = rsmd.getColumnCount();
		for (int i=1; i<=cols; i++) {
			String name = rsmd.getColumnName(i);
			int precision = rsmd.getPrecision(i);
			int scale = rsmd.getScale(i);
			String label = rsmd.getColumnLabel(i);
			// A null or empty label falls back to the column name.
			label = (label == null || label.equals("") )? name : label;
			
			int type = rsmd.getColumnType(i);
			String fldtp = "";
			String flddc = "  ";
			String datefmt = "";
			String pattern = "";
			
			if (type == Types.CHAR || type == Types.BLOB || type == Types.CLOB || type == Types.VARCHAR
					|| type == Types.NVARCHAR || type == Types.NCHAR) {
				fldtp  = ""; // Alphanumeric
				flddc  = "  ";
			} else if (type == Types.BINARY || type == Types.VARBINARY) {
				fldtp = "B";  
			} else if (type == Types.DATE) {
				fldtp = "L";  
				datefmt = "I";
			} else if (type == Types.TIME) {
				fldtp = "T";  
			} else if (type == Types.BIT) {
				precision = 10;
			} else if (type == Types.TIMESTAMP) {
				fldtp = "Z";  
				datefmt = "I";
				precision = 10;
			} else if (type == Types.LONGVARCHAR || type == Types.LONGNVARCHAR || type == Types.LONGVARBINARY) {
				precision = 999999;
			} else if (type == Types.OTHER) {
				// left as is
			} else {
				// numeric types
				pattern = "##,###";
				// Scale is written as two digits, so scale 2 gives "02" and scale 12 gives "12".
				// FLOAT, REAL and DOUBLE replace both precision and decimals with fixed values.
				flddc = scale < 10? "0" + scale : "" + scale;
				if (type == Types.FLOAT || type == Types.REAL) {
					precision = 30;
					flddc = "07";
				} else if (type == Types.DOUBLE) {
					precision = 53;
					flddc = "16";
				}
			}
			
			AppField fld = new AppField(name, precision, flddc, fldtp, datefmt, 1, "ud", label, pattern);
			fields.add(fld);
		}
		
		return fields;
	}
	
	/**
	 * Reads values by column name, following each field's datatype code. Character values are
	 * trimmed, with null becoming "", and null numbers become zero. Binary, time, date and
	 * timestamp values stay null. Reading by name means JDBC returns the first column when two
	 * share a name.
	 */
	List<MrcSqlRow> result(ResultSet rs, List<AppField> fields) throws SQLException {
		List<MrcSqlRow> list = new ArrayList();
		
		while (rs.next()) {
			List<Object> row = new ArrayList();
			for (AppField fld : fields) {
				if (fld.datatype() == 1) { //Alpha
					String val = rs.getString(fld.getName());
					val = (val == null)? "" : val.trim();
					row.add(val);
				} else if (fld.datatype() == 0) { // Num
					BigDecimal val = rs.getBigDecimal(fld.getName());
					val = (val == null)? new BigDecimal(0) : val;
					row.add(val);
				} else if (fld.datatype() == 50) { // Binary
					Blob val = rs.getBlob(fld.getName());
					row.add(val);
				} else if (fld.datatype() == 30) { //Time
					Time val = rs.getTime(fld.getName());
					row.add(val);
				} else { // Date or TIMESTAMP
					if (fld.isTimestamp()) {
						Timestamp val = rs.getTimestamp(fld.getName());
						row.add(val);
					} else {
						Date val = rs.getDate(fld.getName());
						row.add(val);
					}
				}
			}
			
			// Each row keeps the shared fields list, so value order matches the descriptors.
			list.add(new MrcSqlRow(row, fields));
		}
		
		return list;
	}
	
	private String getSql() {
		String sql = sqlString;
		
		return sql;
	}
	
	/**
	 * Runs the SQL only to read its column descriptors; on a SQLException it returns an empty
	 * list.
	 */
	public List<AppField> fieldsFromMetadata() {
		String sql = getSql();
		
		Connection conn = null;
		List<AppField> fields = new ArrayList();
		try {
			conn = MrcConnection.getConnection(dataSourceId);
			
			Statement st = conn.createStatement();
			st.execute(sql);
			
			ResultSet rs = st.getResultSet();
			fields = metadata(rs);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return fields;
	}
	
	
}
