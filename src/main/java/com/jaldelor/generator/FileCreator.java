/*
 * Registers a generated table's layout in the dictionary and creates the physical table. A summary
 * run builds a FENNELIN01 header from the application's PFILE, PLIBR and PTEXT and one FENNELIN02
 * record per field. It then unregisters and re-registers them and creates the table through a
 * fresh connection from the configured datasource. When an alternate summary database is
 * configured, the table is created there as well. A maintainer run rebuilds field records from an
 * existing record's FENNELIN03 entries and only creates the table.
 */
package com.jaldelor.generator;

import com.jaldelor.data.Field;
import com.jaldelor.data.MrcData;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.xmlfile.TplOptionValue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Application;
import mrc.common.DbTypes;
import mrc.common.Platform;
import mrc.crtpf.CreatePF;
import mrc.crtpf.TableColumnInfo;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.RegisterFile;

import org.jfree.util.Log;

public class FileCreator {
	/**
	 * Field definitions taken from MrcData at construction; only the summary path reads them.
	 */
	private Field[] fields;
	private Application app;


	public FileCreator(MrcData data,
			Application app){
		fields=data.getField().getFields();
		this.app=app;
	}

	/**
	 * When both flags are set the maintainer result replaces the summary result; with neither set
	 * the result is null.
	 */
	public String createFile() {
		String msg = null;

		if (app.isSummary) {
			msg = createSummaryFile();

		}

		if (app.isMaintainer) {
			msg = createMaintainerFile();
		}

		return msg;
	}


	public String createSummaryFile() {

		// register file
		FENNELIN01 dct01 = new FENNELIN01();
		dct01.RECRD = app.PFILE.trim();
		dct01.FILNM = app.PFILE.trim();
		dct01.LIBRA = app.PLIBR.trim();
		dct01.FILDS = app.PTEXT.trim();

		// The library is adjusted by the license database type, not the working one: lower case
		// for PostgreSQL, empty for Advantage.
		if(app.getDbtypeLic() == Platform.POSTGRESQL) {
			dct01.LIBRA = dct01.LIBRA.toLowerCase();
		}else if(app.getDbtypeLic() == Platform.ADVANTAGE) {
			dct01.LIBRA = "";
		}

		//-- dictionary fields
		List<FENNELIN02> dct02rcds = new ArrayList<FENNELIN02>();
		FENNELIN02 dct02 = null;
		
		TableColumnInfo colinfo = new TableColumnInfo();
		
		String qualifier = app.getUserLibQualifier();

		for (int i = 0; i < fields.length; i++) {
			Field fld = fields[i];

			// Fields whose SPECO is exactly N are left out of both the registration and the
			// created table.
			if(fld.SPECO != null && fld.SPECO.equals("N")) {
				// bypass
				continue;
			}

			dct02 = new FENNELIN02();
			dct02.FIELD = fld.FDNAME.trim();
			dct02.FLDLN = fld.LENGTH;

			// empty FLDDC: use blank instead
			if(fld.FLDDC != null && fld.FLDDC.trim().length() == 0) {
				dct02.FLDDC = "  ";
			}else {
				String dc = "" + fld.DECIMA;
				dct02.FLDDC = (dc.length() == 1 ? "0" + dc : dc);
			}
			
			dct02.FLDPK = "N";
			dct02.FLDTP = fld.FLDTP;
			dct02.FLDDT = fld.FLDDT;
			dct02.FLDDS = fld.FTEXT;
			// A description whose trimmed length is ten or more is cut to its first nine
			// characters; shorter ones are kept whole.
			dct02.FLDSD = (fld.FTEXT.trim().length() >= 10 ? fld.FTEXT.substring(0,9): fld.FTEXT);// shorter description

			// edit code
			dct02.EDTCD = fld.EDTCD;
			
			// detect column type
			Connection colConn = app.conn;
			int colDbtype = app.getDbtype();
			// In embedded mode with a license connection, column types are read through that
			// connection and its database type.
			if(Embedded.isEmbedded() && app.getConnLic() != null){
				// default secondary connection
				colConn = app.getConnLic();
				colDbtype = app.getStrut().dbtypeLic;	
			}
			// The field's source record is looked up with app.conn to get its library, and the
			// column type is then read through colConn; a calculated field with no registered
			// source record falls back to the alpha type.
			if(colDbtype == Platform.ORACLE_THIN) {
				FENNELIN01 fdct01 = FENNELIN01.recordByKey1(qualifier, fld.RECRD, app.conn);
				if(fdct01 != null) {
					String tableLib = fdct01.LIBRA;
					dct02.colType = colinfo.columnType(colConn, colDbtype, tableLib, fld.RECRD, fld.FIELD);	
				}else {
					if(fld.isCalc) {
						dct02.colType = app.getStrut().alphaType;
					}					
				}
			}

			// On PostgreSQL every column takes the alpha type.
			if(colDbtype == Platform.POSTGRESQL) {
				dct02.colType = app.getStrut().alphaType;
			}

			// copy FLDCH1 from the registered field
			FENNELIN02 D02 = FENNELIN02.recordByFIELDFromDB(qualifier, dct02.FIELD, app.conn);

			if (D02 != null) {
				if(D02.FLDCH1 != null && D02.FLDCH1.trim().length() > 0 ) {
					dct02.FLDCH1 = D02.FLDCH1;
				}
			}

			dct02rcds.add(dct02);
		}

		//register
		Connection conn = app.conn;

		// A name without dbo. gets the prefix unless a record is already registered under the bare
		// name, so ORDERS becomes dbo.ORDERS. The bare PFILE is restored after registering, and
		// the table is created under it.
		if (app.getDbtypeLic() == Platform.MS_SQL_SERVER && !dct01.RECRD.startsWith("dbo.")) {
			// check if exists no-prefix one
			FENNELIN01 d = FENNELIN01.recordByKey1(qualifier, dct01.RECRD, conn);

			if (d == null) {
				dct01.RECRD = "dbo." + dct01.RECRD;
				dct01.FILNM = "dbo." + dct01.FILNM;
			}

			RegisterFile.unRegisterFile(qualifier, dct01.RECRD, app.conn);
			RegisterFile.registerFile(qualifier, dct01, dct02rcds, app.conn);
			dct01.RECRD = app.PFILE.trim();
			dct01.FILNM = app.PFILE.trim();
		}else if (app.getDbtypeLic() == Platform.SNOWFLAKE) {
			// check if exists no-prefix one
			FENNELIN01 d = FENNELIN01.recordByKey1(qualifier, dct01.RECRD, conn);
			// Same as SQL Server, with the schema from the default_snowflake_schema tool property,
			// DBO when unset.
			String dbo = MrcToolProperties.getToolProperty("default_snowflake_schema","DBO").trim();
			if (d == null) {
				dct01.RECRD = dbo + "." + dct01.RECRD;
				dct01.FILNM = dbo + "." + dct01.FILNM;
			}
			RegisterFile.unRegisterFile(qualifier, dct01.RECRD, app.conn);
			RegisterFile.registerFile(qualifier, dct01, dct02rcds, app.conn);
			dct01.RECRD = app.PFILE.trim();
			dct01.FILNM = app.PFILE.trim();			
		} else {
			RegisterFile.unRegisterFile(qualifier, dct01.RECRD, app.conn);
			RegisterFile.registerFile(qualifier, dct01, dct02rcds, app.conn);

		}

		
		// summary is in memory 
		if(app.tplCSVBF1 != null && app.tplCSVBF1.contains("SUMJAV-MEM")) {
			return null;
		}

		// create database table,
		int dbtype = app.getDbtype();

		// always use license connection to create table
		if(Embedded.isEmbedded() && app.getConnLic() != null) {
			dbtype = app.getStrut().dbtypeLic;
		}
		
		// create
		String msg = null;
		String ds = app.getStrut().datasource;

		conn = null;
		try {
			// A SQLException is logged and leaves msg null; the connection is closed in finally
			// either way.
			conn = MrcConnection.getConnection(ds);
			msg = CreatePF.createTable(dct01.LIBRA, dct01.RECRD, dct02rcds, conn, dbtype);
		}catch(SQLException e) {
			Log.error(e.getMessage(), e);
		}finally {
			if(conn != null) {
				try {
					conn.close();
				}catch(SQLException e) {
					e.printStackTrace();
				}
			}
		}


		TplOptionValue tplOpt = app.getTplOptionValue();

		String targetDatasource  = tplOpt.getProperty("summary_target_datasource");					
		String targetSchema      = tplOpt.getProperty("summary_remote_target_schema");
		String lib = dct01.LIBRA;
		// A non-blank summary_remote_target_schema replaces the library for the alternate table
		// only.
		if(targetSchema != null && !targetSchema.trim().equals("")) {
			lib = targetSchema;
		}

		// add alternative database support
		// basic validate alternate database connection
		Connection alternateConn = MrcUtil.getAlternateSummaryDBConnection(app);

		// The table is created again on the alternate database, typed from
		// summary_target_datasource, and that message replaces the first; close errors are
		// ignored.
		if(alternateConn != null) {
			dbtype = DbTypes.dbType(targetDatasource);	
			msg = CreatePF.createTable(lib, dct01.RECRD, dct02rcds, alternateConn, dbtype);

			try {
				alternateConn.close();
			}catch(Exception e) {}
		}

		return msg;
	}

	/**
	 * Fields come from the FENNELIN03 entries of PRECD, with attributes from the matching FENNELIN02
	 * records. The record and each field's FENNELIN02 entry must exist, since both are read without
	 * null checks.
	 */
	public String createMaintainerFile() {
		String recrd= app.PRECD.trim();

		FENNELIN01 dct01 = FENNELIN01
			.recordByKey1(app.getUserLibQualifier(), recrd, app.conn);

		// get dct02
		List allDct02 = FENNELIN02.allRecords(app.getUserLibQualifier(), app.conn);
		// All FENNELIN02 records are read once, and each field is then matched in that list.
		List dct03s = FENNELIN03.recordsByRECRD(app.getUserLibQualifier(),
				recrd, app.conn);

		List dct02rcds = new ArrayList();
		FENNELIN02 dct02=null;
		// Fields follow the order of the FENNELIN03 list, with FLDPK always N.
		for (int i = 0; i < dct03s.size(); i++) {
			FENNELIN03 dct03 = (FENNELIN03) dct03s.get(i);
			FENNELIN02 dct02x = 
				FENNELIN02.recordByFIELDFromList(dct03.FIELD, allDct02);

			dct02 = new FENNELIN02();
			dct02.FIELD =dct03.FIELD;
			dct02.FLDLN = dct02x.FLDLN;
			dct02.FLDDC = dct02x.FLDDC;
			dct02.FLDPK = "N";
			dct02.FLDTP = dct02x.FLDTP;
			dct02.FLDDS = dct02x.FLDDS;
			dct02.FLDSD = dct02x.FLDSD; 
			dct02.EDTCD = dct02x.EDTCD; 

			dct02rcds.add(dct02);
		}


		// create database table,
		int dbtype = app.getDbtype();
		
		// always use license connection to create table
		if(Embedded.isEmbedded() && app.getConnLic() != null) {
			dbtype = app.getStrut().dbtypeLic;
		}

		// create
		String msg = null;
		String ds = app.getStrut().datasource;
		
		Connection conn = null;
		try {
			conn = MrcConnection.getConnection(ds);
			// The table goes into the library of the PRECD record; nothing is registered here.
			msg = CreatePF.createTable(dct01.LIBRA, recrd, dct02rcds, conn, dbtype);
		}catch(SQLException e) {
			Log.error(e.getMessage(), e);
		}finally {
			if(conn != null) {
				try {
					conn.close();
				}catch(SQLException e) {
					e.printStackTrace();
				}
			}
		}
		
		return msg;
	}
}
