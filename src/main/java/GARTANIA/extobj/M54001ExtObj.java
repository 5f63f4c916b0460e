/*
 * Edit hooks for maintaining FENNELIN01 file definitions, selected by the loc string. FLDVALID
 * validates the entered values, checks for a duplicate record and checks that the dictionary
 * library exists. INIT_A proposes a sequence, a file number and the user's work library. BEFOREACT
 * updates the FENNELIN50 rows of the retrieval. AFTER_D clears the message. The servlet request
 * given to the constructor supplies the user and the RETRN and RECRD values.
 */
package GARTANIA.extobj;

import GARTANIA.MRCConnUser;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

public class M54001ExtObj {
	/**
	 * Source of the remote user, the session and the RETRN/RECRD parameters; it must be the
	 * request of the current call.
	 */
	private HttpServletRequest req;
	public M54001ExtObj(HttpServletRequest req) {
		this.req = req;
	}

	public void edit(String[] params, Connection conn, String loc) {
		// loc is trimmed and compared without case, and each branch tests equality, so exactly one
		// branch can act on a call.
		if (loc.trim().equalsIgnoreCase("FLDVALID")) {
			params[0] = checkInput(conn, params);
		}

		if (loc.trim().equalsIgnoreCase("AFTER_A")) {
		}
		if (loc.trim().equalsIgnoreCase("AFTER_U")) {
		}

		
		if (loc.trim().equalsIgnoreCase("AFTER_D")) {
			params[0]="";
		}
		
		if(loc.trim().equalsIgnoreCase("CALCOBJ")) {
		}	

		if (loc.trim().equalsIgnoreCase("BEFOREACT")) {
			//set RECRD to uppercase value; set NEWFL to Y
			setNEWFL(conn, params);
		}
		
		if (loc.trim().equalsIgnoreCase("INIT_A")) {
			params[1] = getInitVal(conn, params);
		}
	}

	/**
	 * Fills params[1] with MAX(FILRSQ)+10, params[6] with MAX(FILNB)+10 and params[4] with the
	 * user's work library; params needs at least seven slots.
	 */
	private String getInitVal(Connection conn, String[] params){
		int nextSeq = 10;
		try{
			Statement stmt = conn.createStatement();
			String sql = "SELECT MAX(FILRSQ) FROM FENNELIN01 ";
			ResultSet rs = stmt.executeQuery(sql);
			if(rs.next()){
				// An empty table reads as 0, giving 10; a maximum of 120 gives 130.
				nextSeq = rs.getInt(1)+10;				
			}
			//filnb+10
			sql = "SELECT MAX(FILNB) FROM FENNELIN01 ";
			rs = stmt.executeQuery(sql);
			if(rs.next()){
				int next = rs.getInt(1)+10;			
				params[6] = ""+next;			
			}
			//get the user's work library
			String user = this.req.getRemoteUser();
			// Without a container login, the user comes from the MRCConnUser in the session; if
			// both are absent, the lookup runs with a null user.
			if(user==null) {
				HttpSession ses = this.req.getSession();
				MRCConnUser mrcuser = (MRCConnUser) ses.getAttribute("mrc-user-pswd");
			
				if(mrcuser!=null) {
					user = mrcuser.getUser();
				}
			}
			
			sql = "SELECT WRKLIB FROM MRCPRFIL WHERE USRPRF=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, user);
			rs = pstmt.executeQuery();
			if(rs.next()){
				params[4] = rs.getString(1);		
			}else{
				params[4] = "Lib-not-found";
			}
			rs.close();
			pstmt.close();
			stmt.close();

		}catch(SQLException sqle){
			System.err.println("error in M54001ExtObj.getInitVal() "+sqle);
			sqle.printStackTrace();
			// On any SQL error the sequence becomes 88888 and params[4] becomes "SQL Error", so
			// the caller sees a value in both slots.
			nextSeq = 88888;
			params[4] = "SQL Error";
		}
		params[1] = ""+nextSeq;//set seq
		return ""+nextSeq;
	}
	
	/**
	 * RECRD and RETRN come from the request, not from params; a missing or non-numeric RETRN
	 * throws NumberFormatException before any update runs.
	 */
	private void setNEWFL(Connection conn, String[] params) {
		String retrnp = req.getParameter("RETRN");
		int retrn = Integer.parseInt(retrnp);
		//recrd uppercase
		String recrd = req.getParameter("RECRD").toUpperCase();
		try{
			// Applies to every FENNELIN50 row with this RETRN.
			String sql = "UPDATE FENNELIN50 SET RECRD=?, NEWFL='Y', DLTLG='2' WHERE RETRN="+retrn; 
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, recrd);
			stmt.executeUpdate();
			stmt.close();
		}catch(SQLException sqle){
			System.err.println("error in M54001ExtObj.setNEWFL() "+sqle);
			sqle.printStackTrace();
		}	
	}

	/**
	 * Puts MAX(FILNB)+10 in params[6] and returns ""; on an SQL error it stores 88888 and returns
	 * a "999" message.
	 */
	private String setFILNB(Connection conn, String[] params){
		int next = 10;
		try{
			Statement stmt = conn.createStatement();
			//filnb+10
			String sql = "SELECT MAX(FILNB) FROM FENNELIN01 ";
			ResultSet rs = stmt.executeQuery(sql);
			if(rs.next()){
				next = rs.getInt(1)+10;			
				params[6] = ""+next;			
			}
			rs.close();
			stmt.close();

		}catch(SQLException sqle){
			System.err.println("error in M54001ExtObj.setFILRSQ() "+sqle);
			sqle.printStackTrace();
			next = 88888;
			params[6] = ""+next;
			return "999 Error in M54001ExtObj.setFILRSQ() "+sqle;
		}
		return "";
	}
	
	
	/**
	 * Slots 1 to 5 carry file number, description, file name, dictionary library and record name.
	 * The first blank one returns its message, and checkInput returns null only when every check
	 * passes.
	 */
	private String checkInput(Connection conn, String[] params) {
		String msg = null;
		String filnb = params[1];
		String filds = params[2];
		String filnm = params[3];
		String lib = params[4];
		String recrd = params[5];
		
		if(filnb.trim().length()==0){
			msg = "999 File number is blank.";
			return msg;
		}
		
		if(filds.trim().length()==0){
			msg = "999 File description is blank.";
			return msg;
		}

		if(filnm.trim().length()==0){
			msg = "999 File name is blank.";
			return msg;
		}
		
		if(lib.trim().length()==0){
			msg = "999 Dictionary is blank.";
			return msg;
		}
		if(recrd.trim().length()==0){
			msg = "999 Record format name is blank.";
			return msg;
		}


		//check if the record already exists
		String sql = "SELECT RECRD FROM FENNELIN01 WHERE RECRD=?";
		try{
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, recrd);
			ResultSet rs = stmt.executeQuery();
			// Any existing FENNELIN01 row with this record name counts as a duplicate.
			if(rs.next()){
				msg = "999 "+recrd + ": this record already exists.";
			}
			stmt.close();
		}catch(SQLException sqle){
			System.err.println("error in M54001ExtObj.checkInput(): "+sqle);
			sqle.printStackTrace();
			msg = "999 Error in M54001ExtObj.checkInput(): "+sqle;
			return msg;
		}

		//check if the dictionary library exists
		try{
			CallableStatement cstmt = conn.prepareCall("CALL OCHKUSRLIB(?,?)"); //returns Yes if library not found on the system
			cstmt.registerOutParameter(1, Types.CHAR);
			cstmt.registerOutParameter(2, Types.CHAR);
			cstmt.setString(1, lib);
			cstmt.setString(2, "");
			cstmt.execute();
			// Output parameter 2 carries the result; if the library check fails, its message
			// replaces a duplicate-record message set above.
			String errcd = cstmt.getString(2);
			if(errcd.trim().equalsIgnoreCase("Yes")){
				msg = "999 " +lib + ": this dictionary does not exist.";
			}
			cstmt.close();
		}catch(SQLException sqle){
			System.err.println("error in M54001ExtObj.checkInput(): "+sqle);
			sqle.printStackTrace();
			msg = "999 Error in M54001ExtObj.checkInput(): "+sqle;
		}
		return msg;
	}

	public static void main(String[] args) {

	}
}
