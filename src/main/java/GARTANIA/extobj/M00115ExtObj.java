/*
 * Makes OBJPSQ equal OBJPRQ on every MRCOBJ03 row with a given object name, using a connection
 * from the base servlet that is released in finally. A first read decides whether any row differs.
 * If one does, each row is first set to OBJPRQ plus one, then all rows are re-read and set to
 * OBJPRQ.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00115ExtObj extends GARTANIABaseServlet{
	private Logger log = LogManager.getLogger(M00115ExtObj.class);
	/**
	 * keys needs at least four entries, but only keys[0] is used in the statements. SQL errors are
	 * logged with the last statement text, not thrown.
	 */
	public void updateSeq(String lib,HttpServletRequest request, String ds, String[] keys)
	{
		String objname = keys[0];
		String objpnm = keys[1];
		String objprq = keys[2];
		String objpsq = keys[3];
		Connection conn = null;
		String dct3 = Application.getQualifiedTable("MRCOBJ03",request);
		String sql = "";
		try {
			conn = getConn(request," ");
			String sql0 = "SELECT * FROM "+dct3+" WHERE OBJNAM=?";
			PreparedStatement stmt = conn.prepareStatement(sql0);
			stmt.setString(1, objname);
			ResultSet rs = stmt.executeQuery();
			boolean doUpd = false;
			List<Integer> psqs = new ArrayList<Integer>();
			List<Integer> prqs = new ArrayList<Integer>();
			while(rs.next())
			{
				int psq = rs.getInt("OBJPSQ");
				int prq = rs.getInt("OBJPRQ");
				// One differing row is enough to run the plus-one pass over all rows. For example,
				// OBJPRQ 1,2 with OBJPSQ 1,3 becomes 2,3 here, and then 1,2 in the second pass.
				if(psq!=prq) doUpd=true;
				psqs.add(psq);
				prqs.add(prq);
			}
			if(doUpd)
			{
				for(int i=0;i<psqs.size();i++)
				{
					int psq = psqs.get(i);
					int prq = prqs.get(i);
					// OBJPRQ values are concatenated into the SQL; only the object name is bound.
					sql = "UPDATE "+dct3+" SET OBJPSQ="+(prq+1)+" WHERE OBJNAM=?"+
					           "  AND OBJPRQ="+prq;
					PreparedStatement upd = conn.prepareStatement(sql);
					upd.setString(1, objname);
					int row = upd.executeUpdate();
					upd.close();
					log.info("Updated "+row+" row using sql="+sql);
				}
			}
			// The same select is run again to re-read the rows. The second pass runs every time,
			// even when the first pass was skipped, issuing one update per row.
			rs = stmt.executeQuery();
			psqs = new ArrayList<Integer>();
			prqs = new ArrayList<Integer>();
			while(rs.next())
			{
				int psq = rs.getInt("OBJPSQ");
				int prq = rs.getInt("OBJPRQ");
				psqs.add(psq);
				prqs.add(prq);
			}			
			for(int i=0;i<psqs.size();i++)
			{
				int psq = psqs.get(i);
				int prq = prqs.get(i);
				sql = "UPDATE "+dct3+" SET OBJPSQ="+(prq)+" WHERE OBJNAM=?"+
				           "  AND OBJPRQ="+prq;
				PreparedStatement upd = conn.prepareStatement(sql);
				upd.setString(1, objname);
				int row = upd.executeUpdate();
				upd.close();
				log.info("Updated "+row+" row using sql="+sql);
			}
			
		} catch (SQLException sqle) {
			log.error("sql="+sql,sqle);
		}finally
		{
			disconnect(conn,request);
		}
		
	}

}
