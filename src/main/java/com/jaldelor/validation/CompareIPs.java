/*
 * Confirms that the host named in the license properties appears in the JDBC URL of the configured
 * data source. compare builds a data source name from the database type and sequence number. It
 * asks urlFromDs to open a connection and read the URL from its metadata, then tests that URL
 * case-insensitively for the Base64-decoded host. ipFromDs and ipInURL pull a dotted IPv4 address
 * out of such a URL.
 */
package com.jaldelor.validation;

import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.DBConnProperties;
import mrc.common.DbTypes;

import org.apache.commons.codec.binary.Base64;

public class CompareIPs {
	
	private DBConnProperties dbProp = null;
	
	public CompareIPs(DBConnProperties dbProp) {
		this.dbProp = dbProp;
	}
	
	public String compare() {
		String errors = null;
		int dbtype = dbProp.dbtype;		
		String dbSeq = dbProp.portDsp;
		// portDsp must hold a decimal number here; anything else throws NumberFormatException out
		// of compare.
		int dbseq = Integer.parseInt(dbSeq);
		String ds = DbTypes.dataSourceName(dbtype, null, dbseq);
        String springURL = urlFromDs(ds);
        String hostIP = new String(Base64.decodeBase64(dbProp.HostIPCoded));		        
        // This is a containment test, not an exact host match, and a null URL from a failed
        // connection also counts as a mismatch.
        if (springURL == null || !springURL.toLowerCase().contains(hostIP.toLowerCase())) {
        	System.err.println("dbtype=" + dbtype + ", dbseq=" + dbseq + ", ds=" + ds);
        	errors = "IP or DNS in license file (" + hostIP + ")  not found spring context ( " + springURL + ")";        	
        }		
        return errors;
	}

	public static String ipFromDs(String ds) {
        String ip = null;
        String url = urlFromDs(ds);
        if (url != null) {
            ip = ipInURL(url);
        }
		return ip;
	}
	
	/**
	 * Returns null when getting the connection or its metadata throws SQLException; the stack
	 * trace is printed and a close is attempted either way.
	 */
	public static String urlFromDs(String ds) {
		String url = null;
        Connection conn = null;
		try {
			conn = MrcConnection.getConnection(ds);
            DatabaseMetaData dbMeta = conn.getMetaData();
            url = dbMeta.getURL();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			try {
				// If getConnection threw, conn is still null, and the exception from this call is
				// swallowed by the empty catch.
				conn.close();
			} catch (Exception ex) {
				
			}
		}
		return url;
	}
	/**
	 * Captures four dot-separated groups of one to three digits right after "//"; a URL that holds
	 * a host name instead makes ipInURL return null.
	 */
	static Pattern pat = Pattern.compile("//(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})");
	public static String ipInURL(String url) {
        String ip = null;
        // look for pattern
        Matcher mat = pat.matcher(url);
        if (mat.find()) {
            ip = mat.group(1);
        }
    	return ip;
	}
	
	
	public static void main(String[] args) {
	    String url = null;
	    System.out.println(url = urlFromDs("as400_remote1"));
	    url = "jdbc:as400://203.0.113.10;translate binary=true;prompt=false;thread used=false;date format=mdy ";
	    System.out.println(ipInURL(url));			    
	}

}
