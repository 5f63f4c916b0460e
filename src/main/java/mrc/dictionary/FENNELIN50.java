package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.MrcUtilComm;

/**
* 
* DCT50:FENNELIN50
* DB table FENNELIN50, keyed by return code RETRN.
* 
*/
public class FENNELIN50 extends FENNELINBase
{
	public String PROFL;
	public int RETRN;
	public String RETDS;
	public String PRGNAM;
	public String RECRD;
	public String NEWFL;
	
/**
 * Get record from DB by key
 * @param qualifier
 * @param retrn
 * @param conn
 * @return FENNELIN50 record
 */
	public static FENNELIN50 recordFromDB(String qualifier, int retrn,
			Connection conn)
	{
		// Stays null when no row has this RETRN or the query throws, so callers must check for
		// null before use.
		FENNELIN50 dct=null;
		try
		{
			Statement stmt=conn.createStatement();
			String sql= "SELECT * FROM "+qualifier+"FENNELIN50" + " WHERE RETRN="+retrn;
			ResultSet rs= stmt.executeQuery(sql);
			if(rs.next())
			{
				dct= new FENNELIN50();
				// Columns are read by position, so this depends on the table's column order; PROFL
				// and PRGNAM are left null.
				dct.RETRN=rs.getInt(2);
				dct.RETDS=rs.getString(3);
				dct.RECRD=rs.getString(6);
				dct.NEWFL=rs.getString(17);
			}
			rs.close();
			stmt.close();
		}
		catch(SQLException sqle)
		{
			MrcUtilComm.log("FENNELIN50.recordFromDB(): ", sqle);
			sqle.printStackTrace();
		}
		return dct;
	}
/**
 * Update DCT50
 * Set value "Y" to field NEWFL (new field) to indicate it's a new record added.
 * @param qli
 * @param recrd  String of all block of return data 
 * @param retrn Return code number, key to table
 * @param conn  Connection 
 */
	public static void updateNewfl(String qli, String recrd, int retrn,
			Connection conn)
	{
		String error=null;
		PreparedStatement stmt=null;
		String sql="UPDATE "+qli+"FENNELIN50"
		+" set recrd=?, NEWFL='Y'"
		+"  WHERE RETRN="+retrn;
		try
		{
			stmt=conn.prepareStatement(sql);
			stmt.setString(1, recrd);
			// irow is 0 when no row has this RETRN; that case is only logged.
			int irow=stmt.executeUpdate();
			MrcUtilComm.logFine(" updateNewfl: "+irow+ " sql:"+sql);
		}
		
		catch(SQLException sqle)
		{
			MrcUtilComm.log("   sql="+sql+"\n   SQL error in update():", sqle);
			error =  " Error:"+sqle.toString() ;
		}
		finally
		{
			if(stmt !=null)
			{
				try{stmt.close(); } catch(SQLException sqle1){ MrcUtilComm.log("   Error closing stmt.", sqle1); }
				}
			}
	}

	@Override
	public String toString() {
		return RETDS;
	}
}
