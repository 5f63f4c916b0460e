/*
 * Lists dictionary files (FENNELIN01) as I00920s.Field rows, narrowed to those whose records hold
 * a field of a given join. records(int, ...) first collects the join's MRCJNGFLDS field names and
 * their FENNELIN11 synonyms, upper-cased, through fieldsInRECRD. It then finds each FENNELIN03
 * record owning one of those names and keeps only the files with such a record, unless
 * createTableRelation is "y", which keeps every file. SQL errors are logged and the partly filled
 * set is returned, so a failed query shrinks the list rather than aborting.
 */
package com.jaldelor.globaljoin;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.MRCJNGFLDS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00920Helper {
	private Logger log = LogManager.getLogger(M00920Helper.class);

	/**
	 * The join field set is built even when createTableRelation is "y", where it has no effect on
	 * the result; rows keep the order FENNELIN01.allRecord returns.
	 */
	public List<I00920s.Field> records(int dbtype, String lib, String jnname, String RECRD, HttpServletRequest request,
			Connection conn, String createTableRelation) {

		String qli = Application.getUserLibFileQualifier(request);

		// get all table fields in join name
		Set<String> fieldsInRecrd = fieldsInRECRD(dbtype, lib, request, conn, jnname, RECRD);

		// get records from DCT03 - based on the join fields
		Set<String> DCT03records = records(request, conn, fieldsInRecrd);

		// get records from DCT01
		List<FENNELIN01> DCT01records = new ArrayList<FENNELIN01>();
		List<FENNELIN01> DCT01s = FENNELIN01.allRecord(qli, conn);
		for (FENNELIN01 dct01 : DCT01s) {
			String recrd = dct01.RECRD;

			// The comparison is exact and case-sensitive, so "Y" or null-free variants other than
			// "y" take the filtered path.
			if (createTableRelation.equals("y")) {
				DCT01records.add(dct01);
			} else {
				if (DCT03records.contains(recrd)) {
					DCT01records.add(dct01);
				}
			}
		}

		List<I00920s.Field> records = new ArrayList<I00920s.Field>();
		for (FENNELIN01 dct01 : DCT01records) {
			I00920s.Field row = new I00920s.Field();
			row.setFILNM_o(dct01.FILNM);
			row.setRECRD_o(dct01.RECRD);
			row.setFILNB_o(new BigDecimal(dct01.FILNB));
			row.setLIBRA_o(dct01.LIBRA);
			row.setFILDS_o(dct01.FILDS);
			row.setFILRSQ_o(new BigDecimal(dct01.FILRSQ));
			row.setCORETBL_o(dct01.CORETBL);

			records.add(row);
		}
		return records;
	}

	/**
	 * Reads every FENNELIN03 row rather than filtering in SQL; FIELD is trimmed and upper-cased to
	 * match the upper-cased names in appFields, while RECRD is only trimmed, and repeated record
	 * names collapse in the set.
	 */
	Set<String> records(HttpServletRequest request, Connection conn, Set<String> appFields) {
		Set<String> records = new HashSet<String>();
		String sql = "";

		String fennelin = Application.getQualifiedTable("FENNELIN03", request);
		try {
			Statement stmt = conn.createStatement();
			sql = "SELECT RECRD,FIELD FROM "+fennelin;

			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				String fld = rs.getString(2).trim().toUpperCase();

				if (appFields.contains(fld)) {
					records.add(rs.getString(1).trim());
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return records;
	}

	public Set<String> fieldsInRECRD(int dbtype, String lib, HttpServletRequest request, Connection conn,
			String jnname, String RECRD) {

		String qli = Application.getUserLibFileQualifier(request);
		String dct11 = Application.getQualifiedTable("FENNELIN11", request);
		String jngfld = Application.getQualifiedTable("MRCJNGFLDS", request);

		String sql = "";
		Set<String> appFields = new HashSet<String>();

		try {
			List<MRCJNGFLDS> jfields = MRCJNGFLDS.records(qli, jnname, conn);
			for (MRCJNGFLDS fld : jfields) {
				appFields.add(fld.FIELD.trim().toUpperCase());
			}

			// add the DCT11 synonyms of the join fields
			sql = "SELECT X.FIELD1 FROM  " + dct11 + " X join "+jngfld+" Y on X.FIELD=Y.FIELD WHERE JNNAME=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, jnname);

			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				appFields.add(rs.getString(1).trim().toUpperCase());
			}

			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			log.warn("sql=" + sql + "--->" + sqle.getMessage());
		}

		return appFields;
	}

	// get db qualifier based on db
	public String getQli(String lib, int dbtype) {
		// Builds a table-name prefix, e.g. lib "SALES" gives "SALES." and on SQL Server
		// "SALES.dbo.".
		String dbo = "";
		if (dbtype == Platform.MS_SQL_SERVER) {
			dbo = "dbo.";
		}

		return lib + "." + dbo;
	}

}
