/*
 * Caches application head records per library. appHeadByName loads every head for a library on
 * first use through allHeads, stores the list in appheads keyed by lib, and then searches it by
 * trimmed name. allHeads joins the appHeads results for I, R, S and M; each of those reads every
 * row of that type's table and keeps qtype, RETRN, the name and the trimmed RETDS in appdesc. The
 * dbtype is fixed at construction and picks the library separator.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MRCDCTHEAD2 = subclass of MRCDCTHEAD, with added information injected, such as the HeadRecords itself.
 */
public class MRCDCTHEAD2 extends MRCDCTHEAD {
	private Logger log = LogManager.getLogger(MRCDCTHEAD2.class);
	
	private int dbtype;
	/**
	 * Per-library cache that is never refreshed once filled, so rows added later are not seen; lib
	 * must be non-null because Hashtable rejects null keys.
	 */
	private Hashtable<String, List<MRCDCTHEAD>> appheads;
    
    public MRCDCTHEAD2(int dbtype) {
    	this.dbtype=dbtype;
    	appheads = new Hashtable<String, List<MRCDCTHEAD>>();
    }
    
    /**
     * Look for first app head with specified PGM/RptName
     */
	public MRCDCTHEAD appHeadByName(String lib, String name, Connection conn) {
		MRCDCTHEAD head = null;
		// A null or blank name returns null before any query runs.
		if (name == null || name.trim().length() ==0)
			return null;
        name = name.trim();
		List<MRCDCTHEAD> heads = appheads.get(lib);
		if (heads == null) {
			heads = allHeads(lib, conn);
			appheads.put(lib, heads);
		}
		for (MRCDCTHEAD hd : heads) {
			String appname = hd.RPTNAM;
			if (appname != null && appname.trim().equals(name)) {
				head = hd;
				break;
			}
		}
		return head;
	}
	

    public List<MRCDCTHEAD> allHeads(String lib, Connection conn) {
		List<MRCDCTHEAD> heads = new ArrayList<MRCDCTHEAD>();
    	List<MRCDCTHEAD> headi = appHeads(lib, dbtype, "I", conn);
    	heads.addAll(headi);
    	List<MRCDCTHEAD> headr = appHeads(lib, dbtype, "R", conn);
    	heads.addAll(headr);
    	List<MRCDCTHEAD> headsm = appHeads(lib, dbtype, "S", conn);
    	heads.addAll(headsm);
    	List<MRCDCTHEAD> headm = appHeads(lib, dbtype, "M", conn);
    	heads.addAll(headm);
    	
    	log.info(heads.size() +" app head records (I/R/M/S) found for lib="+lib);
		return heads;
	}
    
	public List<MRCDCTHEAD> appHeads(String lib, int dbtype, String qtype, Connection conn) {
		List<MRCDCTHEAD> heads = new ArrayList<MRCDCTHEAD>();
		String name = "RPTNAM";
		if (qtype.equals("M"))
			name = "PRGNAM";
		String headfile = MRCDCTHEAD.getHeaderDCT(qtype);
		String dotslash = ".";
		// OS/400 access uses / between library and file; other databases use a dot.
		if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
			dotslash = "/";
		}
		String sql = "SELECT * FROM " + lib + dotslash + headfile;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				MRCDCTHEAD head = new MRCDCTHEAD();
				head.qtype  = qtype;
				head.retrn = rs.getInt("RETRN");
				head.RPTNAM = rs.getString(name).trim();
				head.appdesc = rs.getString("RETDS").trim();
				heads.add(head);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error(sql, sqle);
		}
		return heads;
	}



}
