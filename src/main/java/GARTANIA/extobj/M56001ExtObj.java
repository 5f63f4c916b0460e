/*
 * Runs hook logic for one record-maintenance screen, chosen by the location code passed to edit,
 * and reads and writes the shared values array in place. FLDVALID checks the decimal and length
 * entries, and leaves an error message or null in values[0]. AFTER_A and AFTER_U append a
 * FENNELIN03 row for the request's VC_002 record and FIELD. INIT_A and INIT_U propose the next
 * FLDRSQ in values[1]. When the request's update_only parameter is "Y", every location except
 * FLDVALID is skipped.
 */
package GARTANIA.extobj;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class M56001ExtObj{

  /**
   * Source of the VC_002, FIELD and update_only parameters and of the session that addDCT03 reads.
   */
  private HttpServletRequest req;
  public M56001ExtObj(HttpServletRequest req){
	this.req = req;
  }
  
  public void edit(String[] values,Connection conn, String loc){
   
  	// FLDVALID is tested before update_only, so validation still runs for update-only requests.
  	if (loc.trim().equalsIgnoreCase("FLDVALID")){
		values[0] = checkInput(conn, values);
		return;
    	}

    	String upd = req.getParameter("update_only");
    	if (upd != null && upd.equals("Y")) return;
    
    	if (loc.trim().equalsIgnoreCase("AFTER_A")){
		addDCT03(conn, values);
    	}
    	else if (loc.trim().equalsIgnoreCase("AFTER_U")){
		addDCT03(conn, values);
    	}
    	else if (loc.trim().equalsIgnoreCase("AFTER_D")){
		// Clears values[0] after a delete.
		values[0]="";
    	}
    	else if (loc.trim().equalsIgnoreCase("BEFOREACT")){
    	}
    	else if (loc.trim().equalsIgnoreCase("INIT_A") ||
	    loc.trim().equalsIgnoreCase("INIT_U")){
		values[1] = getInitVal(conn, values);		
    	}
    
  }

  
  /**
   * Proposes the next FLDRSQ for the VC_002 record as its current maximum plus 10, and copies the
   * record key into values[17]. For example, a maximum of 30 gives "40". An SQL error gives
   * "88888" and puts "SQL Error" in values[2].
   */
  private String getInitVal(Connection conn, String[] values){
  	String recrd = req.getParameter("VC_002");
  	values[17] = recrd;
	int nextSeq = 10;

	try{
		String sql = "SELECT MAX(FLDRSQ) FROM FENNELIN03 WHERE RECRD=?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, recrd);
		ResultSet rs = stmt.executeQuery();
		if (rs.next()){
			// MAX over no rows is SQL NULL, which getInt reads as 0, so a record with no rows yet
			// starts at 10.
			nextSeq = rs.getInt(1) + 10;
		}
		rs.close();
		stmt.close();
	}catch(SQLException sqle){
		System.err.println("error in M56001ExtObj.getInitVal() " + sqle);
		sqle.printStackTrace();
		nextSeq = 88888;
		values[2] = "SQL Error";
	}
	return (nextSeq+"");

  }

  /**
   * Adds a FENNELIN03 row with NUMBR = max + 1 and FLDRSQ = max + 10, pads a one-character FLDDC in
   * FENNELIN02, and sets DLTLG='2' on the session's FENNELIN50 row. values[1] gets the NUMBR, or 88888
   * after an SQL error.
   */
  private String addDCT03(Connection conn, String[] values){
 
  	String recrd = req.getParameter("VC_002");
  	String field = req.getParameter("FIELD");
	int nextSeq = 1;
	int nextRSQ = 10;

	try{
		Statement stmt = conn.createStatement();
		String sql = "SELECT MAX(NUMBR) FROM FENNELIN03 WHERE RECRD=?";
		PreparedStatement pstmt = conn.prepareStatement(sql);
		pstmt.setString(1, recrd);
		ResultSet rs = pstmt.executeQuery();
		if (rs.next()){
			// For example, a highest NUMBR of 4 makes the new row number 5.
			nextSeq = rs.getInt(1) + 1;
		}
		pstmt.close();

	  	sql = "SELECT MAX(FLDRSQ) FROM FENNELIN03 WHERE RECRD=?";
		pstmt = conn.prepareStatement(sql);
		pstmt.setString(1, recrd);
		rs = pstmt.executeQuery();
		if (rs.next()){
			nextRSQ = rs.getInt(1) + 10;
		}

		StringBuffer sb = new StringBuffer();
		// With no column list, the four values bind in table column order: the record key, the new
		// number, the field and the new FLDRSQ.
		sb.append ("INSERT INTO FENNELIN03 VALUES(");
		sb.append ( "?,");
		sb.append ( nextSeq + ",");
		sb.append ( "?,");
		sb.append ( nextRSQ +")");

		PreparedStatement insert = conn.prepareStatement(sb.toString());
		insert.setString(1, recrd);
		insert.setString(2, field);
		insert.executeUpdate();
		insert.close();
		rs.close();
		pstmt.close();


	  	sql = "SELECT FIELD, FLDDC FROM FENNELIN02 WHERE FIELD=?";
		pstmt = conn.prepareStatement(sql);
		pstmt.setString(1, field);
		rs = pstmt.executeQuery();
		if (rs.next()){
			String dc = rs.getString(2).trim();
			// Pads a one-character decimal count, so "2" is stored as "02". Values of two or more
			// characters are left as they are.
			if (dc.length() == 1){
				dc = "0" + dc;
				String sqlupd = "UPDATE FENNELIN02 SET FLDDC=? WHERE FIELD=?";
				PreparedStatement update = conn.prepareStatement(sqlupd);
				update.setString(1, dc);
				update.setString(2, field);
				int in = update.executeUpdate();
				update.close();
				System.out.println("dct02 updated=" + in + "  sql-" + sqlupd);
			}
		}

		rs.close();
		pstmt.close();

		HttpSession ses = req.getSession();
		String appNum = (String)ses.getAttribute("keyappnumber001");
		// With no app number in the session, the update targets RETRN 99999. A non-numeric
		// attribute makes parseInt throw NumberFormatException, which the SQLException handler
		// does not catch.
		if (appNum == null)  appNum = "99999";
		int retrn = Integer.parseInt(appNum);

		String sql0 = "UPDATE FENNELIN50 SET  DLTLG='2' WHERE RETRN=" + retrn;
		stmt.executeUpdate(sql0);

		stmt.close();
	}catch(SQLException sqle){
		System.err.println("error in M56001ExtObj.addDCT03() " + sqle);
		sqle.printStackTrace();
		// values[1] then reports 88888. Statements that already ran before the error are not
		// undone here.
		nextSeq = 88888;
		nextRSQ = 88888;
	}
	values[1] = nextSeq + "";
	return nextSeq + "";



  }

  
  private String updateDCT03(Connection conn, String[] values){
    return "";
  }

  /**
   * Returns a message starting with "999" on the first failed check, or null when all checks pass.
   * values[9] is the decimal count and values[8] the length. The length rule applies only when a
   * decimal count is entered.
   */
  private String checkInput(Connection conn, String[] values){
	
	String msg = null;
	String flddc = values[9];
	int dc = 0;
	if (flddc.trim().length() > 0){
		try{
			dc = Integer.parseInt(flddc);
		}catch(Exception e){
			msg = "999 Incorrect decimal entered.";
			return msg;
		}

		if (dc < 0 || dc > 9){
			msg = "999 decimal must be between 0 - 9.";
			return msg;
		}

		int len = Integer.parseInt(values[8]);
		if (len > 30){
			msg = "999 Length must be less than or equal to 30 for numeric field.";
			return msg;
		}

		if (flddc.trim().length() == 1){
			flddc = "0" + flddc.trim();
		}
	}

	// On success values[16] gets the longest trimmed length of values[5] to values[7]. For
	// example, "ab", "abcd" and "" give "4".
	int c1 = values[5].trim().length();
	int c2 = values[6].trim().length();
	int c3 = values[7].trim().length();
	
	int m = Math.max(c1, c2);
	m = Math.max(m, c3);
	values[16] = ""+m;

	return msg;


  }
  
  public static void main(String[] args){
  
  }




}
