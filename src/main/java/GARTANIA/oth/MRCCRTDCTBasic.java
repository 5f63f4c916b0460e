/*
 * Default IMRCCRTDCT: it creates no schema, looks schemas up through JDBC metadata, and puts "."
 * between schema and table.
 */
package GARTANIA.oth;

import GARTANIA.GARTANIAUtil;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

/**
 * Simple implementation of IMRCCRTDCT
 */
public class MRCCRTDCTBasic implements IMRCCRTDCT {

	/** A random password for a database user that stands for a new library. */
	public static String newPassword() {
		// 16 random bytes encode to a 22-character URL-safe Base64 string without padding.
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}
	
	@Override
	public String createSchema(String lib, Connection conn){
		// An empty string means success to callers; no statement is run.
		String error = "";
		return error;
	}

	@Override
	public boolean schemaExist(String schema, Connection conn) {
		boolean exist = false;
		String sche = "";
		try {
			DatabaseMetaData dbMeta = conn.getMetaData();
			ResultSet rs = dbMeta.getSchemas();
			while (rs.next()){
				sche = rs.getString(1);
				if (sche.trim().equals(schema.trim())){
					exist = true;
					break;
				}
			}
			rs.close();
		} catch (SQLException ec){
			GARTANIAUtil.logerr(Class.class.getClass().getName()+".schemaExist() "," Error. ",ec);	
		}
		return exist;
	}
	
	@Override
	public String getSlashOrDot(){
		return ".";
	}
}
