package GARTANIA.extobj;

import jakarta.servlet.ServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Only AFTER_D does any work; the other stages are no-ops.
 */
public class M56003ExtObj{

  private ServletRequest req;
  public M56003ExtObj(ServletRequest req){
	this.req = req;
  }
  
  public void edit(String[] values,Connection conn, String loc){
   
    if (loc.trim().equalsIgnoreCase("AFTER_A")){
    }
    else if (loc.trim().equalsIgnoreCase("AFTER_U")){
    }
    else if (loc.trim().equalsIgnoreCase("AFTER_D")){
	deleteField(conn, values);
    }
    else if (loc.trim().equalsIgnoreCase("BEFOREACT")){
    }

  }

  
  // Removes the field from FENNELIN02 once no FENNELIN03 record uses it any more.
  private void deleteField(Connection conn, String[] values){
  	String field = req.getParameter("FIELD");

	// SQL errors are only logged, so the caller sees no failure and FENNELIN02 keeps the row.
	try{
		String sql = "SELECT FIELD FROM FENNELIN03 WHERE FIELD=?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, field);
		ResultSet rs = stmt.executeQuery();
		// Even one remaining FENNELIN03 row keeps the FENNELIN02 entry.
		if (!rs.next()){
		  sql = "delete from FENNELIN02 WHERE FIELD=?";
		  PreparedStatement delete = conn.prepareStatement(sql);
		  delete.setString(1, field);
		  delete.executeUpdate();
		  delete.close();
		}
		rs.close();
		stmt.close();
	}catch(SQLException sqle){
		System.err.println("error in M56003xtObj.addDCT03() " + sqle);
		sqle.printStackTrace();
	}
  }

}
