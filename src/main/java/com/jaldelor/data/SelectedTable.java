/*
 * Holds one table chosen for a query, identified by seq, with its field names and a matching list
 * of join numbers. The constructor reads the visitor and database type from the HTTP session to
 * form the schema prefix. populateFields then loads the field names, puts join target fields in
 * front and trims them. After that, setUpBlankJoins gives every field a zero join slot. addJoin
 * later stores a join number for a named field in its first free slot.
 */
package com.jaldelor.data;

import GARTANIA.GARTANIABaseServlet;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.Visitor;
import com.jaldelor.sqlstmt.SqlPostgresql;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrc.common.Platform;
import mrc.dictionary.FENNELINField;

import org.springframework.jdbc.core.JdbcTemplate;

public class SelectedTable {

	private HttpServletRequest request;
	private HttpSession session;
	private Visitor visitor;
	private int dbType;
	private Connection conn;
	private String datasourceType;
	private String schema;
	private int seq;
	private String library;
	private String name;
	private String description;
	private String qtype;
	private int retrn;

	private List<String> fields;
	private List<Integer> joins;

	public SelectedTable(HttpServletRequest request, int seq, String library, String name, String description,
			String qtype, int retrn) {
		setRequest(request);
		setSeq(seq);
		setLibrary(library.trim());
		// Every "dbo." occurrence is removed, so "dbo.ORDERS" becomes "ORDERS".
		setName(name.replace("dbo.", "").trim());
		setDescription(description.trim());
		setQtype(qtype.trim());
		setRetrn(retrn);
		setSession(request.getSession());
		String lib = "GARTANIA";
		setVisitor((Visitor) getSession().getAttribute(lib + "ses-key-visitor"));
		setDbType((Integer) getSession().getAttribute("db-type-of-session"));
		// SQL Server gets a prefix such as LIB.dbo., and other databases get LIB.
		if(getDbType() == Platform.MS_SQL_SERVER) {
			setSchema(visitor.getSessionLib() + ".dbo.");
		}else {
			setSchema(visitor.getSessionLib()+ ".");
		}

		// Fields must be loaded first so that the blank join slots match the field count,
		// including the inserted join fields.
		populateFields();
		setUpBlankJoins();
	}

	/**
	 * Each call appends one zero per current field. setJoinNumber relies on this to add another
	 * block of slots.
	 */
	private void setUpBlankJoins() {
		if (joins == null)
			setJoins(new ArrayList<Integer>());
		int j = getFields().size();
		for (int i = 0; i < j; i++) {
			joins.add(0);
		}
	}

	public void populateFields() {
		String sortField = "SEQNO";
		GARTANIABaseServlet gartania = new GARTANIABaseServlet();
		// The connection is opened only for appFields2 and released straight after.
		setConn(gartania.getConn(request, " "));
		// appFields2 gets retrn as an int through getRetrn_o, while the public getRetrn returns it
		// as a string.
		setFields(FENNELINField.appFields2(getSchema(), getQtype(), getRetrn_o(), getConn(), sortField, getSeq()));
		gartania.disconnect(getConn(), request);
		insertJoins();
		trimFields();
	}

	private void trimFields() {
		List<String> fields = getFields();
		int j = fields.size();
		for (int i = 0; i < j; i++) {
			fields.set(i, fields.get(i).trim());
		}
	}

	/**
	 * Each join's TOFIELD is inserted at positions 0, 1, … ahead of the table's own fields, in
	 * query order. Fields [A, B] with joins X, Y become [X, Y, A, B].
	 */
	private void insertJoins() {
		int joinNo = 0;
		List<Map<String, Object>> joins = findJoins();
		for (Map<String, Object> join : joins) {
			Object obj = join.get("TOFIELD");
			String joinField = (String) obj;
			fields.add(joinNo, joinField);
			joinNo++;
		}
	}

	/**
	 * Reads the MRCDCTJOIN rows whose TOFILE is this table's seq, for its QTYPE and RETRN. The
	 * RETRN placeholder is wrapped by toInteger for the database type. The data source comes from
	 * the visitor when none is set yet.
	 */
	public List<Map<String, Object>> findJoins() {
		if(getDatasourceType() == null)
			setDatasourceType(visitor.getSessionDs());
		String joinTbl = "MRCDCTJOIN";
		String getJoinsString = "select FROMFILE, FROMFIELD, TOFILE, TOFIELD from " + getSchema() + joinTbl
				+ " where QTYPE = ? and " + "RETRN = " + SqlPostgresql.toInteger(getDbType(), "?")
				+ " and TOFILE = ? order by FROMFILE, SEQNO";
		// Binds QTYPE, RETRN as a string and seq, in that order, to the three placeholders.
		Object values[] = new Object[3];
		values[0] = getQtype();
		values[1] = getRetrn();
		values[2] = getSeq();
		return getJdbcTpl(getDatasourceType()).queryForList(getJoinsString, values);
	}

	/**
	 * Finds the first exact match for the name, which relies on the fields already being trimmed,
	 * and stores joinNo in that field's first free slot.
	 */
	public void addJoin(String field, int joinNo) {
		List<String> fields = getFields();
		int loc = -1;
		int j = fields.size();
		for (int i = 0; i < j; i++) {
			if (field.equals(fields.get(i))) {
				loc = i;
				break;
			}

		}
		setJoinNumber(loc, joinNo);

	}

	/**
	 * Name ORDERS with seq 2 gives ORDERS2, which keeps the same table apart when it is chosen
	 * twice.
	 */
	public String getUniqName() {
		return getName() + getSeq();
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public HttpSession getSession() {
		return session;
	}

	public Visitor getVisitor(){
		return visitor;
	}

	public void setSession(HttpSession session) {
		this.session = session;
	}

	public void setVisitor(Visitor visitor){
		this.visitor = visitor;
	}

	public int getDbType() {
		return dbType;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public Connection getConn() {
		return conn;
	}

	public void setConn(Connection conn) {
		this.conn = conn;
	}

	public String getDatasourceType() {
		return datasourceType;
	}

	public void setDatasourceType(String datasourceType) {
		this.datasourceType = datasourceType;
	}

	public int getSeq() {
		return seq;
	}

	public String getLibrary() {
		return library;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getQtype() {
		return qtype;
	}

	public String getRetrn() {
		return "" + retrn;
	}

	private int getRetrn_o() {
		return retrn;
	}

	public List<String> getFields() {
		return fields;
	}

	public List<Integer> getJoins() {
		return joins;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public void setRetrn(int retrn) {
		this.retrn = retrn;
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}

	public void setJoins(List<Integer> joins) {
		this.joins = joins;
	}

	/**
	 * Any failure is printed and null is returned.
	 */
	protected JdbcTemplate getJdbcTpl(String datasourceType) {
		JdbcTemplate tpl = null;
		try {
			tpl = SpringStore.getJdbcTpl(datasourceType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tpl;
	}

	// Finds the first free join slot for the field, adding a new block of slots when all are taken
	private void setJoinNumber(int loc, int joinNo) {
		List<Integer> joins = getJoins();
		int fieldSize = getFields().size();
		// Example with 3 fields: when slot 1 is taken, three new slots (3 to 5) are added and slot
		// 4 is tried next.
		while (joins.get(loc) != 0) {
			setUpBlankJoins();
			loc += fieldSize;
		}
		this.joins.set(loc, joinNo);
	}

	public String getSchema() {
		return schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

}
