/*
 * Edit hooks that exchange values through a String array. One checks decimal positions against a
 * length. One renumbers object parameters in MRCOBJ03 and stores their count in MRCOBJ01. One maps
 * a scope code to a label, and one clears the message slot.
 */
package GARTANIA.extobj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rendanix.MrcConnectionPool;

public class M44200ExtObj {

	/**
	 * parms[1] is the decimal positions and parms[2] the length; parms[0] returns "" or a "999"
	 * message. A blank decimal value is accepted.
	 */
	public void editM445201(String[] parms) {
		parms[0]="";
		if(parms[1].trim().length()==0)return;
		int dec;
		try{	
		 dec=Integer.parseInt(parms[1]);
	 }catch(NumberFormatException e){
		 parms[0]="999Invalid decimal positions entered ";
		 return;
	 }
	 int inte=Integer.parseInt(parms[2]);
	 // For example, 3 decimals with length 2 is rejected, while 2 with 2 passes.
	 if(dec>inte){
		 parms[0]="999Invalid decimal positions entered. ";
		 return;
	 }
	}
	
	/**
	 * Uses its own pooled connection rather than one passed in, and returns it to the pool at the
	 * end.
	 */
	public void editM44520a1(String[] parms) {
	 String newPSQ="";
   if(parms[0].length()==0)return;
	Connection connection=null;
	try{
	   if(connection==null || connection.isClosed()){
		   connection = MrcConnectionPool.getConnection();
	  }
   String value = parms[0].trim();
   String sql="SELECT MAX(OBJPSQ) FROM MRCAPPLLIB.MRCOBJ03 where OBJNAM=?";
   PreparedStatement stmt = connection.prepareStatement(sql);
   stmt.setString(1, value);
   ResultSet rs=stmt.executeQuery();
   if(rs.next()){
	   // MAX over no rows yields SQL NULL, which getInt reads as 0, so the first number assigned
	   // is 1; for example a maximum of 4 makes the unnumbered rows 5.
	   int newOBJPSQ=1+rs.getInt(1);
	   newPSQ=Integer.toString(newOBJPSQ).trim();
   // Only rows still at OBJPSQ 0 get the new number, so every unnumbered row of the object gets
   // the same value.
   sql="UPDATE MRCAPPLLIB.MRCOBJ03 SET OBJPSQ="+newPSQ+" WHERE OBJNAM=? AND OBJPSQ=0";
   PreparedStatement updStmt = connection.prepareStatement(sql);
   updStmt.setString(1, value);
   updStmt.executeUpdate();
   updStmt.close();
   }
   rs.close();
   stmt.close();
   // The count includes every row of the object; the update above does not change it.
   sql="SELECT COUNT(*) FROM MRCAPPLLIB.MRCOBJ03 where OBJNAM=?"; 
   stmt = connection.prepareStatement(sql);
   stmt.setString(1, value);
   rs=stmt.executeQuery();
   if(rs.next()){
	   int objprm = rs.getInt(1);
	   System.err.println("objprm="+objprm);
	   sql="UPDATE MRCAPPLLIB.MRCOBJ01 SET OBJPRM="+objprm+" WHERE OBJNAM=?";
	   PreparedStatement updStmt = connection.prepareStatement(sql);
	   updStmt.setString(1, value);
	   updStmt.executeUpdate();
	   updStmt.close();
   }
   rs.close();
   stmt.close();
}catch(SQLException sqle){
	System.err.println("error in qurey"+sqle);
}
MrcConnectionPool.returnConnection(connection);
	}
	
	public void editM44200a1(String[] parms) {
    // Blank or "0" maps to "everywhere", "1" to "tpl/calc", "2" to "smartlinks", and any other
    // code to "undefine".
    if(parms[0].trim().length()==0 || parms[0].equals("0")){
        parms[1]="everywhere";
    }
    else if(parms[0].equals("1")){
     parms[1]="tpl/calc";
    }
    else if(parms[0].equals("2")){
     parms[1]="smartlinks";
    }
    else {
     parms[1]="undefine";
    }
	}
		
	public void editM44200(String[] parms) {
		 parms[0] = "";
	}

	public static void main(String[] args) {
		String[] s1 = new String[]{"","java.lang.String ","toString ","C:/jinjava/gui/MyListener1.class"};
		M44200ExtObj obj = new M44200ExtObj();
		obj.editM44200(s1);
		System.out.println("return=" + s1[0]);
		
	}

}
