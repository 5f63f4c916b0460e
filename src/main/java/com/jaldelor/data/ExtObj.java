/*
 * Builds and caches, per instance, the list of external objects an application calls, each with
 * its ordered parameters. getExtObjs reads stored definitions from FENNELIN81 joined to MRCOBJ01
 * and then appends generated ones; getExtObjsJson takes the objects from the application model
 * instead. Both fill the same extObjs cache, so whichever runs first fixes the result for that
 * instance. The helper methods share one AtomicInteger counter: each reads it, numbers its own
 * objects from the next value up, and writes the last value back, so generated OOPSEQ values keep
 * rising across helpers.
 */
package com.jaldelor.data;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.ExternalObject;
import com.jaldelor.appmodel.ExternalObjectParameter;
import com.jaldelor.appmodel.JField;
import com.jaldelor.mnt.ConstMnt;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import mrc.common.Application;
import mrc.dictionary.FENNELIN81;
import mrc.dictionary.FENNELIN82;
import mrc.dictionary.FENNELIN97G;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCEXTOBJ;
import mrc.dictionary.MRCOBJTSK;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class ExtObj {
	private Logger log = LogManager.getLogger(ExtObj.class);
	/**
	 * The OOP fields link an object to the application: its name, use, location and sequence.
	 * OOPSEQ orders the objects and, for stored objects, also keys their FENNELIN82 parameter
	 * mappings.
	 */
	public String OOPNAM;
	public String OOPUSE;
	public String OOPLOC;
	public int OOPSEQ;

	/**
	 * The OBJ fields describe the called object itself; in the generated and model paths OBJTYP is
	 * only ever "R" or "M", and a stored "S" is read as "R".
	 */
	public String OBJDSC;
	public String OBJPGM;
	public String OBJLIB;
	public String OBJTYP;
	public String OBJMTD;
	public String OBJPKG;
	public String OBJCLS;
	public String OBJCLP;
	
	/**
	 * Parameters in call order, appended through addParm and handed out live by getParms.
	 */
	private Vector<ExtObjParm> parms = new Vector<>();
	/**
	 * Cache of the built result; once set, both getExtObjs and getExtObjsJson return it without
	 * querying again.
	 */
	private com.jaldelor.data.ExtObj[] extObjs;

	/**
	 * Builds objects from FENNELIN81 joined to MRCOBJ01, then appends the generated ones in a fixed
	 * order: custom, audit, row-level security, JSON-field security, global security. Generated
	 * objects are numbered after the highest stored OOPSEQ, so changing the call order changes
	 * their sequence numbers.
	 */
	public com.jaldelor.data.ExtObj[] getExtObjs(Application app){
		if (extObjs != null){
			return extObjs; 
			}
		Vector<ExtObj> vector = new Vector<ExtObj>();
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		// Highest stored OOPSEQ seen, so generated objects are numbered after it; with no stored
		// rows, or a failure before the first row, it stays 0 and generated objects start at 1.
		int seq = 0;
		try {
			
			String fennelin = app.getQualifiedTable("FENNELIN82");
			sb1.append("SELECT * FROM "+fennelin+" WHERE ");
			sb1.append(" OOPTYP=? AND OOPNUM=? AND OOPSEQ=? AND OOPPSQ=?");
			PreparedStatement pstmt = app.conn.prepareStatement(sb1.toString());
			ResultSet rsp = null;

			fennelin = app.getQualifiedTable("MRCOBJ03");
			String sqlOBJ03 = "SELECT * FROM "+fennelin+" WHERE OBJNAM=? ORDER BY OBJPRQ";
			PreparedStatement stmt2 = app.conn.prepareStatement(sqlOBJ03);
			ResultSet rs2 = null;
			ExtObj extObj = null;
			ExtObjParm parm = null;
			fennelin = app.getQualifiedTable("FENNELIN81");
			String fennelin1 = app.getQualifiedTable("MRCOBJ01");
			sb.append("select * from "+fennelin+" A join "+fennelin1+" B ");
		    sb.append("ON A.OOPNAM=B.OBJNAM where ");
		    sb.append("A.OOPTYP=?");
		    sb.append(" AND A.OOPNUM="+app.retrn);
		    sb.append(" ORDER BY OOPLIN");
		    PreparedStatement stmt = app.conn.prepareStatement(sb.toString());
		    stmt.setString(1, app.qtype);
		    ResultSet	rs = stmt.executeQuery();
			
			// Columns are read by position from SELECT * over the join, FENNELIN81 columns first,
			// so these indexes hold only while both tables keep their column order.
			while (rs.next()){
				extObj = new ExtObj();
				String qtype = rs.getString(1); //OOPTYP
				int retrn = rs.getInt(2); //OOPNUM
				extObj.OOPSEQ = rs.getInt(3); //OOPSEQ
				seq = Math.max(seq, extObj.OOPSEQ);
				extObj.OOPNAM = rs.getString(4); //OOPNAM
				extObj.OOPUSE = rs.getString(5); //OOPUSE
				extObj.OOPLOC = rs.getString(7); //OOPLOC
				extObj.OBJDSC = rs. getString(9);//OBJDSC
				extObj.OBJPGM = rs. getString(10); //OBJPGM
				extObj.OBJLIB = rs. getString(11); //OBJLIB
				
				String objtyp = rs. getString(17); //OBJTYP
				// An object type "S" is treated as "R"; null and any other code pass through
				// unchanged.
				if (objtyp != null && objtyp.equals("S")){
					objtyp = "R";
					}
				extObj.OBJTYP = objtyp;
				
				extObj.OBJPKG = rs. getString(18); //OBJPKG
				extObj.OBJCLS = rs. getString(19); //OBJCLS
				extObj.OBJMTD = rs. getString(20); //OBJMTD
				extObj.OBJCLP = rs. getString(21); //OBJCLP
				
				String dct82 = app.getQualifiedTable("FENNELIN82");
				// Mapping records are fetched per object, keyed by type, return number and this
				// object's OOPSEQ, so one object's parameters never pick up another object's
				// mappings.
				List dct82s = FENNELIN82.recordsByKey(dct82, qtype, retrn, extObj.OOPSEQ,
						 app.conn);
				
				String sql2 = 
 
				sqlOBJ03;
				// stmt2 is prepared once before the loop and rebound here to each object name.
				stmt2.setString(1, extObj.OOPNAM);
				rs2 = stmt2.executeQuery();
				// Parameters come in OBJPRQ order. Each takes its mapping and default from the
				// FENNELIN82 record matching the OOPPSQ in column 8.
				while (rs2.next()){
					int ooppsq = rs2.getInt(8); //OOPPSQ
					parm = new ExtObjParm();
					parm.OBJPNM = rs2. getString(2); //OBJPNM
					parm.OBJPDS = rs2. getString(3); //OBJPDS
					parm.OBJLEN = rs2.getInt(4);//OBJLEN
					parm.OBJDEC = rs2. getString(5); //OBJDEC
					FENNELIN82 dct82r = FENNELIN82.recordByRRNFromList(ooppsq, dct82s);
					// With no matching FENNELIN82 record the parameter keeps a null mapping and
					// default.
					if (dct82r != null){
						parm.OOPMAP = dct82r.OOPMAP;
						parm.OOPDFT = dct82r.OOPDFT;
						}
					extObj.addParm(parm);
					}
				if(rsp != null)rsp.close();
				rs2.close();
				int numParms = extObj.getParms().size();
				
				
				log.info("Loaded " + numParms  + " objects parms.");
				vector.add(extObj);
				}
				
			rs.close();
			stmt.close();
			pstmt.close();
			stmt2.close();
		} catch (SQLException e) {
			// A failure ends the stored objects where it happened; those already read are kept,
			// and the generated objects are still appended and the result cached.
			log.error("Error querying FENNELIN81/OBJ01: ",e);
		}
		// The AtomicInteger serves as a mutable holder the helpers read and write back; example: a
		// stored maximum of 5 and two custom objects give them 6 and 7, and the first audit object
		// then gets 8.
		AtomicInteger seqi = new AtomicInteger(seq);
		customObj(vector, app, seqi);
		auditObjs(vector, app, seqi);
		rowLevelSecObj(vector, app, seqi);
		rowLevelSecFromJSONField(vector, app, seqi);
		rowLevelSecObjGlobal(vector, app, seqi);
		
		if (vector.size() > 0){
			 log.info("Loaded " + vector.size() + " external Objects.");
			}
		extObjs = vector.toArray(new ExtObj[0]);
		return extObjs;
		}
	
	/**
	 * Same result shape as getExtObjs, but the objects come from the application model. Parameter
	 * metadata still comes from MRCOBJ03. Only the FENNELIN97 row-level security objects, with their
	 * calculated fields, are appended.
	 */
	public com.jaldelor.data.ExtObj[] getExtObjsJson(Application app){
		if (extObjs != null){
			return extObjs;
			}
		AppModel model = app.getAppSpecs();
		List <ExternalObject> jExternalObjects = model.getExternalObjects();
		Vector<ExtObj> vector = new Vector<>();
		new StringBuffer();
		new StringBuffer();
		int seq = 0;
		try {
			ResultSet rsp = null;
			String fennelin = app.getQualifiedTable("MRCOBJ03");
			String sqlOBJ03 = "SELECT * FROM "+fennelin+" WHERE OBJNAM=? ORDER BY OBJPRQ";
			PreparedStatement stmt2 = app.conn.prepareStatement(sqlOBJ03);
			ResultSet rs2 = null;
			ExtObj extObj = null;
			ExtObjParm parm = null;
			for(ExternalObject appObj:jExternalObjects) {
				extObj = new ExtObj();
				
				// The sequence comes from the model, and seq tracks its maximum so the row-level
				// security objects are numbered after it.
				extObj.OOPSEQ = appObj.getSeq(); //OOPSEQ
				seq = Math.max(seq, extObj.OOPSEQ);
				extObj.OOPNAM = appObj.getName(); //OOPNAM
				// Model objects get use "T" and an empty package and class path in every case.
				extObj.OOPUSE = "T"; //OOPUSE
				extObj.OOPLOC = appObj.getLocation(); //OOPLOC
				extObj.OBJDSC = appObj.getName();//OBJDSC
				extObj.OBJPGM = appObj.getProgram(); //OBJPGM
				extObj.OBJLIB = appObj.getSchema(); //OBJLIB
				String objtyp = "R";
				// Model type "java" or "M" becomes "M" and any other type becomes "R"; getType
				// must not return null.
				if (appObj.getType().equals("java") || appObj.getType().equals("M")){
					objtyp = "M";
				}
				extObj.OBJTYP = objtyp;
				
				extObj.OBJPKG = "";
				extObj.OBJCLS = appObj.getProgram(); //OBJCLS
				extObj.OBJMTD = appObj.getMethod(); //OBJMTD
				extObj.OBJCLP = ""; //OBJCLP
				
				stmt2.setString(1, extObj.OOPNAM);
				rs2 = stmt2.executeQuery();
				int count = 0;
				// The nth MRCOBJ03 row for the object, in OBJPRQ order, takes the nth model
				// parameter, so the model object needs at least as many parameters as MRCOBJ03 has
				// rows for that name. Name, description, length and decimals still come from
				// MRCOBJ03.
				while (rs2.next()){
					rs2.getInt(8); //OOPPSQ
					parm = new ExtObjParm();
					parm.OBJPNM = rs2. getString(2); //OBJPNM
					parm.OBJPDS = rs2. getString(3); //OBJPDS
					parm.OBJLEN = rs2.getInt(4);//OBJLEN
					parm.OBJDEC = rs2. getString(5); //OBJDEC
					ExternalObjectParameter parameter = appObj.getParameters().get(count);

					// A field of "*const" leaves the mapping empty so the constant alone supplies
					// the value; example: field "*const" with constant "ABC" gives OOPMAP "" and
					// OOPDFT "ABC".
					parm.OOPMAP = parameter.getField().equals("*const")?"":parameter.getField();
					parm.OOPDFT = parameter.getConstant();
					extObj.addParm(parm);
					count++;
					}
				if(rsp != null)rsp.close();
				rs2.close();
				int numParms = extObj.getParms().size();
				log.info("Loaded " + numParms  + " objects parms.");
				vector.add(extObj);
				}
			stmt2.close();
			
		} catch (SQLException e) {
			log.error("Error querying FENNELIN81/OBJ01: ",e);
		}
		AtomicInteger seqi = new AtomicInteger(seq);
		rowLevelSecObj(vector, app, seqi);
		
		if (vector.size() > 0){
			 log.info("Loaded " + vector.size() + " external Objects.");}
		extObjs = vector.toArray(new ExtObj[0]);
		return extObjs;
		}

	/**
	 * Adds one row-level security object per FENNELIN97 field with relation "R1", then the same for
	 * secured calculated fields.
	 */
	private void rowLevelSecObj(Vector<ExtObj> objects, Application app, AtomicInteger seqi) {
		try {
			String fennelin = app.getQualifiedTable("FENNELIN97");
			String fennelin02 = app.getQualifiedTable("FENNELIN02");
			
			StringBuffer sb = new StringBuffer();
			// Joining FENNELIN02 on FIELD supplies the length, decimals and type of each secured
			// field.
			sb.append("select * from " + fennelin+ " A join " + fennelin02 + " B ");
			sb.append(" ON A.FIELD=B.FIELD ");
			sb.append(" WHERE A.QTYPE=?");
			sb.append(" AND A.RETRN=" + app.retrn );
			PreparedStatement stmt = app.conn.prepareStatement(sb.toString());
			stmt.setString(1, app.qtype);
			ResultSet rs = stmt.executeQuery();
			int seq = seqi.intValue();
			while(rs.next() ){
				String relation = rs.getString("RELTN");
				// Only rows with relation "R1" become objects, and each one takes the next
				// sequence number.
				if (relation != null && relation.equals("R1")){
					seq++;
					ExtObj extObj = new ExtObj();
					
					extObj.OOPSEQ = seq; //OOPSEQ
					// Every row-level security object gets this same name and location and calls
					// getCondition on the class named in VALUE3.
					extObj.OOPNAM = "ROWLVLSEC"; //OOPNAM
					extObj.OOPUSE = "T"; //OOPUSE
					extObj.OOPLOC = "*ADVRECSEC"; //OOPLOC
					extObj.OBJDSC = rs. getString("VALUE3");//OBJDSC
					extObj.OBJPGM = ""; 
					extObj.OBJLIB = ""; 
					extObj.OBJTYP = "M"; 
					extObj.OBJPKG = ""; 
					// The class is VALUE3 without its "*ADVRECSEC:" prefix; example:
					// "*ADVRECSEC:pkg.Rule" gives "pkg.Rule", while a value without the prefix
					// passes unchanged.
					extObj.OBJCLS = StringUtils.replace(extObj.OBJDSC, "*ADVRECSEC:", "");//OBJCLS
					extObj.OBJMTD = "getCondition"; //OBJMTD
					extObj.OBJCLP = ""; //OBJCLP
					
					// Each object carries exactly one parameter: the secured field itself, mapped
					// to its own name with an empty default.
					ExtObjParm parm = new ExtObjParm();
					String map = rs.getString("FIELD");
					parm.OBJPNM = map; 
					parm.OBJPDS = map; 
					parm.OBJLEN = rs.getInt("FLDLN");
					String dec = rs.getString("FLDDC");
					parm.OBJDEC = dec; 
					parm.OOPMAP = map;
					parm.OOPDFT = "";
					parm.OOPTYP = rs.getString("FLDTP");
					extObj.addParm(parm);
					objects.add(extObj);
					}
				}
			// Written back before checkSecuredCalcFields runs so the calculated-field objects
			// continue the numbering.
			seqi.set(seq);
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			}
		
		// Runs even when the query above fails.
		checkSecuredCalcFields(objects, app, seqi);
		}
	
	/**
	 * Adds one row-level security object for each model field with a non-empty RLS value, in the
	 * same shape as the FENNELIN97 objects but with name, length, decimals and type taken from the
	 * model field. With no application model it returns without touching the counter.
	 */
	private void rowLevelSecFromJSONField(Vector<ExtObj> objects, Application app, AtomicInteger seqi) {
		AppModel model = app.getAppSpecs();
		if(model == null)return;
		List <JField> jFields= model.getAllFields();
		int seq = seqi.intValue();
		for(JField jField:jFields ){
			String rlsApp = jField.getRlsApp();
			if (rlsApp != null && !rlsApp.isEmpty()){
				seq++;
				ExtObj extObj = new ExtObj();
				
				extObj.OOPSEQ = seq; //OOPSEQ
				extObj.OOPNAM = "ROWLVLSEC"; //OOPNAM
				extObj.OOPUSE = "T"; //OOPUSE
				extObj.OOPLOC = "*ADVRECSEC"; //OOPLOC
				extObj.OBJDSC = rlsApp;//OBJDSC
				extObj.OBJPGM = ""; 
				extObj.OBJLIB = ""; 
				extObj.OBJTYP = "M"; 
				extObj.OBJPKG = ""; 
				extObj.OBJCLS = StringUtils.replace(rlsApp, "*ADVRECSEC:", "");//OBJCLS
				extObj.OBJMTD = "getCondition"; //OBJMTD
				extObj.OBJCLP = ""; //OBJCLP
				
				ExtObjParm parm = new ExtObjParm();
				String map = jField.getName();
				parm.OBJPNM = map; 
				parm.OBJPDS = map; 
				parm.OBJLEN = jField.getLength();
				String dec = jField.getDecimals();
				parm.OBJDEC = dec; 
				parm.OOPMAP = map;
				parm.OOPDFT = "";
				parm.OOPTYP = jField.getFieldType();
				extObj.addParm(parm);
				objects.add(extObj);
				}
			}
		seqi.set(seq);
		}

	/**
	 * Adds row-level security objects for secured calculated fields: FENNELIN97 rows whose FIELD
	 * names a calculation in FENNELIN96 for the same type and return number. The parameter type
	 * comes from CALCTP, the calculation's type.
	 */
	private void checkSecuredCalcFields(Vector<ExtObj> objects, Application app, AtomicInteger seqi) {
		try {
			String fennelin = app.getQualifiedTable("FENNELIN97");
			String fennelin96 = app.getQualifiedTable("FENNELIN96");
			
			StringBuffer sb = new StringBuffer();
			sb.append("select * from " + fennelin+ " A join " + fennelin96 + " B ");
			// The first placeholder filters FENNELIN96 inside the join, the second filters FENNELIN97;
			// both take the application type.
			sb.append(" ON A.FIELD=B.CALC AND " + " B.QTYPE=? AND B.RETRN=" + app.retrn);
			sb.append(" WHERE A.QTYPE=?");
			sb.append(" AND A.RETRN=" + app.retrn );
			PreparedStatement stmt = app.conn.prepareStatement(sb.toString());
			stmt.setString(1, app.qtype);
			stmt.setString(2, app.qtype);
			ResultSet rs = stmt.executeQuery();
			int seq = seqi.intValue();
			while(rs.next() ){
				String relation = rs.getString("RELTN");
				if (relation != null && relation.equals("R1")){
					seq++;
					ExtObj extObj = new ExtObj();
					
					extObj.OOPSEQ = seq; //OOPSEQ
					extObj.OOPNAM = "ROWLVLSEC"; //OOPNAM
					extObj.OOPUSE = "T"; //OOPUSE
					extObj.OOPLOC = "*ADVRECSEC"; //OOPLOC
					extObj.OBJDSC = rs. getString("VALUE3");//OBJDSC
					extObj.OBJPGM = ""; 
					extObj.OBJLIB = ""; 
					extObj.OBJTYP = "M"; 
					extObj.OBJPKG = ""; 
					extObj.OBJCLS = StringUtils.replace(extObj.OBJDSC, "*ADVRECSEC:", "");//OBJCLS
					extObj.OBJMTD = "getCondition"; //OBJMTD
					extObj.OBJCLP = ""; //OBJCLP
					
					ExtObjParm parm = new ExtObjParm();
					String map = rs.getString("FIELD");
					parm.OBJPNM = map; 
					parm.OBJPDS = map; 
					parm.OBJLEN = rs.getInt("FLDLN");
					String dec = rs.getString("FLDDC");
					parm.OBJDEC = dec; 
					parm.OOPMAP = map;
					parm.OOPDFT = "";
					parm.OOPTYP = rs.getString("CALCTP");
					extObj.addParm(parm);
					objects.add(extObj);
					}
				}
			seqi.set(seq);
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			}
		
	}

	/**
	 * Adds row-level security objects from the global FENNELIN97G table for the profile this
	 * application's fields join to.
	 */
	private void rowLevelSecObjGlobal(Vector<ExtObj> objects, Application app, AtomicInteger seqi) {
		try {
			// The field table depends on the application type, and joinTables yields the
			// FENNELIN97G profiles that this application's fields join to.
			String fieldDct = FENNELINField.getFieldDCT(app.qtype);
			String dctfld = app.getQualifiedTable(fieldDct);
			String dct97g = app.getQualifiedTable("FENNELIN97G");
			Set<String> uniqDCT97G = FENNELIN97G.joinTables(dctfld,dct97g,app.retrn,app.qtype, app.conn);
			// With no joined profile nothing is added and the counter stays as it was.
			if(uniqDCT97G.size() == 0)return;
			// Only one profile is used: the first one the set yields.
			String jtable = uniqDCT97G.toArray(new String[0])[0];
			String fennelin02 = app.getQualifiedTable("FENNELIN02");
			
			StringBuffer sb = new StringBuffer();
			sb.append("select * from " + dct97g + " A join " + fennelin02 + " B ");
			sb.append(" ON A.FIELD=B.FIELD ");
			sb.append(" WHERE A.PROFL=?");
			PreparedStatement stmt = app.conn.prepareStatement(sb.toString());
			stmt.setString(1, jtable);
			ResultSet rs = stmt.executeQuery();
			int seq = seqi.intValue();
			while(rs.next() ){
				String relation = rs.getString("RELTN");
				if (relation != null && relation.equals("R1")){
					seq++;
					ExtObj extObj = new ExtObj();
					
					extObj.OOPSEQ = seq; //OOPSEQ
					extObj.OOPNAM = "ROWLVLSEC"; //OOPNAM
					extObj.OOPUSE = "T"; //OOPUSE
					extObj.OOPLOC = "*ADVRECSEC"; //OOPLOC
					extObj.OBJDSC = rs. getString("VALUE3");//OBJDSC
					extObj.OBJPGM = ""; 
					extObj.OBJLIB = ""; 
					extObj.OBJTYP = "M"; 
					extObj.OBJPKG = ""; 
					extObj.OBJCLS = StringUtils.replace(extObj.OBJDSC, "*ADVRECSEC:", "");//OBJCLS
					extObj.OBJMTD = "getCondition"; //OBJMTD
					extObj.OBJCLP = ""; //OBJCLP
					
					ExtObjParm parm = new ExtObjParm();
					String map = rs.getString("FIELD");
					parm.OBJPNM = map; 
					parm.OBJPDS = map; 
					parm.OBJLEN = rs.getInt("FLDLN");
					String dec = rs.getString("FLDDC");
					parm.OBJDEC = dec; 
					parm.OOPMAP = map;
					parm.OOPDFT = "";
					parm.OOPTYP = rs.getString("FLDTP");
					extObj.addParm(parm);
					objects.add(extObj);
					}
				}
			seqi.set(seq);
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			}
		}

	/**
	 * Adds one object per custom object listed for this application, with name and description
	 * from MRCEXTOBJ and use and location from its FENNELIN81 row. The class is a generated one in
	 * the work library, and the parameters come from the object's MRCOBJTSK records.
	 */
	private void customObj(Vector<ExtObj> objects, Application app, AtomicInteger seqi) {
		String qli = app.getUserLibQualifier();
		List <FENNELIN81> custObjects = FENNELIN81.customObjectsByApp(qli, app.retrn, app.qtype, app.conn);
		int seq = seqi.intValue();
		for(FENNELIN81 dct81:custObjects ){
			
			MRCEXTOBJ custObj = MRCEXTOBJ.record(qli, dct81.objid(), app.conn);
			ExtObj extObj = new ExtObj();
			seq++;
			extObj.OOPSEQ = seq; //OOPSEQ
			extObj.OOPNAM = custObj.MRCOBJNAM; //OOPNAM
			extObj.OOPUSE = dct81.OOPUSE; //OOPUSE
			extObj.OOPLOC = dct81.OOPLOC; //OOPLOC
			extObj.OBJDSC = custObj.OBJDESC;//OBJDSC
			extObj.OBJPGM = custObj.MRCOBJNAM; 
			extObj.OBJLIB = app.wrklib; 
			String objtyp = "M";
			extObj.OBJTYP = objtyp;
			extObj.OBJPKG = app.wrklib;
			// Example: work library "LIB1" and object id 42 give class "LIB1.MrcCustomObj42".
			extObj.OBJCLS = app.wrklib +"." + "MrcCustomObj" + dct81.objid(); //OBJCLS
			
			String attr = "null";
			String response = "null";
			String request = "req";
			// Type "M" passes the request, response and attrmnt names; any other type passes "req"
			// and two nulls, and app.qtype must not be null. Example: type "M" gives
			// "execute(request, response, attrmnt, getServletContext(), _library, pValue)".
			if (app.qtype.equals("M")) {
				attr = "attrmnt";
				response = "response";
				request = "request";
				}
			extObj.OBJMTD = "execute("+ request+", "+response+", "+attr+", getServletContext(), _library, pValue)"; //OBJMTD
			extObj.OBJCLP = ""; //OBJCLP
			
			String dct82 = app.getQualifiedTable("FENNELIN82");
			// Mapping records are keyed by the OOPSEQ stored in FENNELIN81, not by the newly
			// assigned sequence.
			List <FENNELIN82> dct82s = FENNELIN82.recordsByKey(dct82, app.qtype, app.retrn, dct81.OOPSEQ,
					 app.conn);
			
			List <MRCOBJTSK> objtsks = MRCOBJTSK.parmRecords(qli,dct81.objid(), "1", app.conn);	
			for (MRCOBJTSK tsk:objtsks){
				ExtObjParm parm = new ExtObjParm();
				parm.OBJPNM = tsk.TSKPARM; 
				parm.OBJPDS = tsk.TSKDESC; 
				// Length is 0 for every task parameter; decimals are "00" only for parameter type
				// "0", otherwise empty.
				parm.OBJLEN = 0;
				parm.OBJDEC = ""; 
				if (tsk.TSKPRMTYP != null && tsk.TSKPRMTYP.equals("0")){
					parm.OBJDEC = "00"; 
					}
				// Each task's TSKID picks its FENNELIN82 record; a task with no match keeps a null
				// mapping and default.
				int ooppsq = tsk.TSKID;
				FENNELIN82 dct82r = FENNELIN82.recordByRRNFromList(ooppsq, dct82s);
				if (dct82r != null){
					parm.OOPMAP = dct82r.OOPMAP;
					parm.OOPDFT = dct82r.OOPDFT;
					}
				extObj.addParm(parm);
				}
			seqi.set(seq);
			objects.add(extObj);
			}
		}


	/**
	 * Adds one object per audit object listed for this application, described by the header of the
	 * "M"-type application whose return number is objid2. Its parameters are that application's
	 * fields minus the audit columns, mapped in order to FENNELIN82 records.
	 */
	private void auditObjs(Vector<ExtObj> objects, Application app, AtomicInteger seqi) {
		String qli = app.getUserLibQualifier();
		List <FENNELIN81> auditObjects = FENNELIN81.auditObjectsByApp(qli, app.retrn, app.qtype, app.conn);
		int seq = seqi.intValue();
		for(FENNELIN81 dct81:auditObjects ){
			
			MRCDCTHEAD custObj = MRCDCTHEAD.appHead(qli, "M", dct81.objid2(), app.conn);
			ExtObj extObj = new ExtObj();
			seq++;
			extObj.OOPSEQ = seq; //OOPSEQ
			extObj.OOPNAM = custObj.RPTNAM; //OOPNAM
			extObj.OOPUSE = dct81.OOPUSE; //OOPUSE
			extObj.OOPLOC = dct81.OOPLOC; //OOPLOC
			extObj.OBJDSC = custObj.RETDS;//OBJDSC
			extObj.OBJPGM = custObj.RPTNAM; 
			extObj.OBJLIB = app.wrklib; 
			String objtyp = "M";
			extObj.OBJTYP = objtyp;
			extObj.OBJPKG = app.wrklib;
			// The class is named after the header's report in the work library, and the method is
			// left empty.
			extObj.OBJCLS = app.wrklib +"." + custObj.RPTNAM; //OBJCLS
			
			extObj.OBJMTD = "";
			extObj.OBJCLP = ""; //OBJCLP
			
			String dct82 = app.getQualifiedTable("FENNELIN82");
			List <FENNELIN82> dct82s = FENNELIN82.recordsByKey(dct82, app.qtype, app.retrn, dct81.OOPSEQ,
					 app.conn);
			int auditRetrn = dct81.objid2();
			List<FENNELINField> fieldsInAudit0 = FENNELINField.appFieldsFull(qli, "M", auditRetrn, app.conn,"FIELD", app.getDbtype());
			List<FENNELIN99> dct99s = FENNELIN99.recordsByApp(qli, auditRetrn, "M", app.conn);
			List<FENNELINField> fieldsInAudit = new ArrayList<>();
			// audit columns (by heading) are not passed as parameters
			for (FENNELINField fld: fieldsInAudit0){
				FENNELIN99 d99 = FENNELIN99.recordByFieldFromList(fld.FIELD, dct99s);
				// A field with no FENNELIN99 record is kept as a parameter.
				if (d99 == null || !ConstMnt.auditWordList.contains(d99.OCOLH1)){
					fieldsInAudit.add(fld);
					}
				}
			
			// The sequence counts kept fields only, from 1, so the nth kept field uses FENNELIN82
			// record n; example: fields A, an audit column, then B give A 1 and B 2.
			int ooppsq = 0;
			for (FENNELINField tsk:fieldsInAudit){
				ExtObjParm parm = new ExtObjParm();
				parm.OBJPNM = tsk.FIELD; 
				parm.OBJPDS = tsk.FIELD; 
				parm.OBJLEN = 0;
				parm.OBJDEC = ""; 
				ooppsq++;
				FENNELIN82 dct82r = FENNELIN82.recordByRRNFromList(ooppsq, dct82s);
				if (dct82r != null){
					parm.OOPMAP = dct82r.OOPMAP;
					parm.OOPDFT = dct82r.OOPDFT;
					}
				extObj.addParm(parm);
				}
			seqi.set(seq);
			objects.add(extObj);
			}
		}
	
	/**
	 * Package-private: instances are made only inside com.jaldelor.data.
	 */
	ExtObj(){	
	}

	void addParm(ExtObjParm parm){	
		parms.add(parm);
	}  
	/**
	 * Returns the vector itself, so changes made through it alter this object's parameters.
	 */
	public Vector <ExtObjParm> getParms(){
		return parms; 
		}	
	
	@Override
	public String toString(){
		// Shows only the sequence and name.
		return "  OOPSEQ=" + OOPSEQ + "\n  OOPNAM=" + OOPNAM;
		}
	}
