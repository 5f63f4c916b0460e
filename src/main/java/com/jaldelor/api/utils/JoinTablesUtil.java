package com.jaldelor.api.utils;

import com.jaldelor.api.model.JoinTable;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JTable;

import jakarta.servlet.ServletContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN11;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lists the dictionary tables (FENNELIN01) that can be joined to the app data model.
 */
public class JoinTablesUtil
{
	private static Logger log = LogManager.getLogger(JoinTablesUtil.class);
	/**
	 * When false, tables already in the app model are left out; names are compared in lowercase.
	 */
	private boolean includeAppTables = true;
	
	public JoinTablesUtil() {}
	public JoinTablesUtil(boolean includeAppTables)
	{
		this.includeAppTables = includeAppTables;
	}
	
	public ResponseJson records(AppModel dataModel, String lib, String mpowerRoot,String createTableRelation,ServletContext context,int fileNumber)
	{ 
		List<Object> data = new ArrayList<Object>();
		ResponseJson resp = null;
		Set<String> appFields = new HashSet<String>();
		Set<String> appTables = new HashSet<String>();
		/*
		 * Get app tables
		 */
		List<JTable> jtables = dataModel.getTables();
		for(JTable jt : jtables){
			// A fileNumber of 0 keeps every table; otherwise only files numbered below it are
			// kept.
			if(fileNumber != 0 && jt.getFileNumber() >= fileNumber) continue;
			appTables.add(jt.getName().toLowerCase());
		}
		/*
		 * Get a set of app fields by real name
		 */
		List<JField> fields = dataModel.getAllFields();
		for(JField jf : fields)
		{
			if(fileNumber != 0 && jf.getFileNumber() >= fileNumber) continue;
			appFields.add(jf.realName());
		}
	
		String datasource = dataModel.getDatasource();
		Connection conn = MetaUtil.embeddedConn(datasource,mpowerRoot);
		
		List<FENNELIN01> DCT01records = new ArrayList<FENNELIN01>();
		try
		{
			long duration1 = System.currentTimeMillis();
			Set<String> DCT03records = records(lib,conn,appFields);
			long duration2 = System.currentTimeMillis();
			doDebugLogging(duration1,duration2, 1);
			String qli = lib + ".";
			duration1 = System.currentTimeMillis();
			List<FENNELIN01> DCT01s = FENNELIN01.allRecord(qli,conn);
			duration2 = System.currentTimeMillis();
			doDebugLogging(duration1,duration2, 2);
			duration1 = System.currentTimeMillis();
			for (FENNELIN01 dct01 : DCT01s)
			{
				{
					String recrd = dct01.RECRD;
					// "y" returns every table unfiltered; any other value, including "Y", applies
					// the filters below. A null value throws inside the try and yields an empty
					// list.
					if(createTableRelation.equals("y"))
					{
						DCT01records.add(dct01);
					} else
					{
						if (includeAppTables == false && appTables.contains(recrd.toLowerCase())) continue;
						// A table is kept only if one of its FENNELIN03 fields is an app field or a
						// synonym of one; the match is case-sensitive.
						if (DCT03records.contains(recrd))
						{
							DCT01records.add(dct01);
						}
					}
				}
			}// for
			duration2 = System.currentTimeMillis();
			doDebugLogging(duration1,duration2, 3);
		} catch (Exception exc)
		{
			// Errors are only logged, and the response still reports success with whatever was
			// collected.
			log.error(exc.getMessage(), exc);
		} finally
		{
			MetaUtil.embeddedDisConn(conn);
		}

		
		List<JoinTable> records = new ArrayList<JoinTable>();
		for (FENNELIN01 dct01 : DCT01records)
		{
			JoinTable row = new JoinTable();
			row.setSchema(dct01.LIBRA);
			row.setName(dct01.RECRD);
			row.setDescription(dct01.FILDS);
			records.add(row);
		}
		JoinFieldsUtil jfu = new JoinFieldsUtil();
		int seq = 0;
		for(JoinTable jt : records)
		{
			// Sequence numbers start at 1 and follow FENNELIN01 order.
			seq++;
			jt.setSeq(seq);
			data.add(jt);
		}
		resp = new ResponseJson("success","",data);
		return resp;
		
	}
	
	public static void doDebugLogging(long duration1,long duration2, int step)
	{
		long totalTime = duration2 - duration1;
		// Integer division: 1999 ms is logged as 1 second.
		log.info("Step " + step + " took " + totalTime/1000 + " seconds");
	}
	/**
	 * Return a set of FENNELIN03 record names, whose FIELD is in the appFields list
	 * (or is a synonym of one)
	 * 
	 * @param appFields
	 * @return A set of FENNELIN03 record names, whose field matches the one in
	 * the App Data Model
	 */
	Set<String> records(String curLib,Connection conn,Set<String> appFields)
	{
		/*
		 * Add synonyms of app fields into appFields2 (including app fields)
		 */
		String qli = curLib + ".";
		List<FENNELIN11> synonymList = FENNELIN11.allRecords(qli, conn);
		Set<String> appFields2 = new HashSet<String>();
		appFields2.addAll(appFields);
		// The FIELD1 of every synonym of an app field is also accepted as a match.
		for(String fld : appFields)
		{
			List<FENNELIN11> syns = FENNELIN11.synonyms2(fld, synonymList);
			for(FENNELIN11 d11 : syns)
			{
				String fld1 = d11.FIELD1;
				appFields2.add(fld1);
			}
		}
		
		Set<String> records = new HashSet<String>();

		String sql = "";
		String fennelin = curLib + ".FENNELIN03";
		try
		{
			Statement stmt = conn.createStatement();
			// Reads all of FENNELIN03 and filters in Java on trimmed values.
			sql = "SELECT RECRD,FIELD FROM " + fennelin;
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next())
			{
				String fld = rs.getString(2).trim();
				if(appFields2.contains(fld))
				{
					records.add(rs.getString(1).trim());
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle)
		{
			// On an SQL error, returns the records found so far.
			log.error("sql=" + sql, sqle);
		}
		return records;
	
	}
	
	public static void main(String[] args)
	{
		String mp = "C:\\m-power2016\\m-power\\";
		JoinTablesUtil jtu = new JoinTablesUtil();
		AppModel dataModel = new AppModel();
		dataModel.setDatasource("as400_remote1");
		dataModel.setFields(new ArrayList<JField>());
	}
}
