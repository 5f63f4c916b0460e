package GARTANIA.extobj;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * External object methods for the object and object parameter tables.
 */


public class ExtObj1 extends MrcObjBase {



	/**
	 * getQualifiedTable uses req; the no-arg constructor leaves it null.
	 */
	private HttpServletRequest req;


	public ExtObj1 (HttpServletRequest req){
		this.req = req;
	}


	public ExtObj1 () {
	}

	/**
	 * on update
	 * Pad a single digit value with a leading 0.
	 * @param values [0] value to format
	 */
	public void updM44520(String[] values, Connection conn, String loc) {

		// For example, "5" becomes "05"; longer values are left as they are.
		if (values[0].trim().length() == 1) {
			values[0] = "0"+values[0];
		}
	}


	/**
	 *
	 * on edit
	 * Decimal positions must not exceed integer positions.
	 * @param values [0] error message (output), [1] dec pos, [2] int pos
	 */
	public void editM44520(String[] values, Connection conn, String loc) {

		// Cleared first, so an empty message means the value passed.
		values[0] ="";

		// Blank decimal positions are accepted without checks.
		if (values[1].trim().length() == 0) {
			return;
		}

		int dec = 0;
		try {
			dec = Integer.parseInt(values[1]);
		} catch (NumberFormatException e) {
			values[0] = "999Invalid decimal positions entered ";
			return;

		}

		// values[2] must be numeric, or NumberFormatException propagates.
		int inte=Integer.parseInt(values[2]);
		// For example, 3 decimals with 2 integer positions is rejected. Messages carry a "999"
		// prefix.
		if (dec>inte) {
			values[0] ="999Invalid decimal positions entered. ";
			return;
		}

		// Padding happens only after the checks pass, e.g. "2" becomes "02".
		if (values[1].trim().length() == 1) {

			values[1] = "0"+values[1];
	}
}

   public void editM44520a(String[] values, Connection conn, String loc) {
	  	   String newPSQ = "";

	  	   if (values[0].length() == 0) {
			   return;
			}

	  	   String dct1=getQualifiedTable("MRCOBJ01", req);
	  	   String dct03=getQualifiedTable("MRCOBJ03", req);

			try{

				// quotes doubled so the values cannot break out of the SQL literals
				String objname = values[0].trim().replace("'", "''");
				String objpnm = values[1].trim().replace("'", "''");

				Statement stmt = conn.createStatement();

				// get max param seq
		    	String sql ="SELECT MAX(OBJPSQ) FROM "+ dct03+" where OBJNAM='" + objname +"'";

				ResultSet rs = stmt.executeQuery(sql);
				if (rs.next()) {
					// Only this parameter's row with OBJPSQ 0 gets max+1, e.g. max 4 gives 5. With
					// no rows, MAX is NULL, getInt returns 0, and the sequence becomes 1.
					int newObjPsq = rs.getInt(1)+1;
					sql = "UPDATE "+dct03+" SET OBJPSQ="+newObjPsq+" WHERE OBJNAM='" + objname +"' AND OBJPNM='" + objpnm +"' AND OBJPSQ=0" ;
					stmt.executeUpdate(sql);
				}


				rs.close();


				// update parm count

		    	sql ="SELECT COUNT(*) FROM "+ dct03+" where OBJNAM='" + objname +"'";

				// The count is taken after renumbering and stored as OBJPRM on the object record.
				rs = stmt.executeQuery(sql);
				if (rs.next()) {
					int objprm = rs.getInt(1);
					System.err.println("objprm="+objprm);
					sql = "UPDATE "+dct1+" SET OBJPRM="+objprm+" WHERE OBJNAM='" + objname +"'" ;
					stmt.executeUpdate(sql);
				}


				rs.close();

				stmt.close();

			} catch(java.sql.SQLException sqle){
					prt("error in qurey",sqle);
			}
	}

	public void editM44520bxxxxxx(String[] values, Connection conn, String loc) {
		  	   String newPSQ = "";

		  	   if (values[0].length() == 0) {
				   return;
				}

			try{

				String value = values[0].trim().replace("'", "''");

				Statement stmt = conn.createStatement();

				 // update parm count

		    	String sql ="SELECT COUNT(*) FROM MRCOBJ03 where OBJNAM='" + value +"'";

				ResultSet rs = stmt.executeQuery(sql);
				if (rs.next()) {
					int objprm = rs.getInt(1);
					System.err.println("objprm="+objprm);
					sql = "UPDATE MRCOBJ01 SET OBJPRM="+objprm+" WHERE OBJNAM='" + value +"'" ;
					stmt.executeUpdate(sql);
				}


				rs.close();

				stmt.close();

			} catch(java.sql.SQLException sqle){
					System.err.println("error in qurey"+sqle);
			}
	   }

	/**
	 *
	 * on new object: next object sequence number
	 * @param values [0] next number (output)
	 *
	 */
    public void getObjNextNumber(String[] values, Connection conn, String loc) {

		int num = 10;
		String dct=getQualifiedTable("MRCOBJ01", req);

		try{

			Statement stmt = conn.createStatement();  // default min number of objects record
			String sql = "SELECT max(OBJRSQ) FROM  "+dct;
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				// The next number is max+10, e.g. max 30 gives 40. An empty table gives NULL, read
				// as 0, so 10.
				num += rs.getInt(1);
			}

			values[0] = Integer.toString(num);

			rs.close();

			stmt.close();


		}catch(java.sql.SQLException sqle){
			prt("error in getObjNextNumber ",sqle);
		} catch(Exception e){
			prt("error in getObjNextNumber ",e);
		}

	}


	/**
	 *
	 *on validation of new parm in object
	 * @param values [0] object name, [1] next number (output)
	 *
	 *
	 */
    public void getParmNextNumber(String[] values, Connection conn, String loc) {


		String objName =values[0].trim();
	    int num = 10;
		String dct=getQualifiedTable("MRCOBJ03", req);

		try{

			Statement stmt = conn.createStatement();  // default min number of objects record
			String sql = "SELECT max(OBJPRQ) FROM "+dct+" where OBJNAM='" + objName.replace("'", "''") +"'";
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				// Same rule as getObjNextNumber, limited to this object's parameters.
				num += rs.getInt(1);
			}

			values[1] = Integer.toString(num);

			rs.close();

			stmt.close();


		}catch(java.sql.SQLException sqle){
			prt("error in qurey ",sqle);
		} catch(Exception e){
			prt("error in qurey ",e);
		}

	}

	/**
	 *
	 * Set the location based on the object type
	 *
	 * @param values [0], 0=normal, 1=CALC, 2=ROUT   ,[1] location (output)
	 */

    public void editM44200axxxx(String[] values, Connection conn, String loc) {

    	// Blank or 0 maps to everywhere, 1 to tpl/calc, 2 to smartlinks, and anything else to
    	// undefine.
    	if (values[0].trim().length() == 0 || values[0].equals("0")) {
			values[1]  = "everywhere";
			return;
		}


		if (values[0].equals("1")) {
			values[1]  = "tpl/calc";
			return;
		}


		if (values[0].equals("2")) {
			values[1]  = "smartlinks";
			return;
		}

		values[1]  = "undefine";

	}


	/**
	 *
	 * Check that the jar file or class file of an object exists.
	 *
	 * @param values [0] error message (output), [1] class name, [3] jar file or classes directory
	 */

    public void editM44200(String[] values, Connection conn, String loc) {


		// Cleared first, so an empty message means the file was found or not checked.
		values[0]="";

		String fileName = values[3];
		fileName = (fileName== null) ? "" : fileName;

		String os = System.getProperty("os.name");

		// Where the OS name contains "400", only paths starting with "/" are checked; elsewhere
		// such paths are skipped.
		if (os.indexOf("400") > 0 && !fileName.startsWith("/")) {
			// path style does not match the OS
			return;
		}

		if (os.indexOf("400") < 0 && fileName.startsWith("/")) {
			// path style does not match the OS
			return;
		}

		// test if jar file is indeed existing

		if (fileName.trim().length() > 0 && fileName.trim().endsWith(".jar")) {

			File file = new File(fileName);

			if (!file.exists()) {
				values[0]="999 Cannot find jar file: "+fileName;
				return;
			}

		}

		// test if class file is indeed existing

		if (fileName.trim().length() > 0 && fileName.trim().endsWith("classes/.")) {
			String classname = values[1];
			int pos = classname.indexOf(".");
			if (pos > 0) {
				// Every dot is replaced, e.g. "pkg.Cls" becomes "pkg/Cls.class".
				classname = classname.replace('.', '/')+".class";
			}

			// The trailing "." is dropped, e.g. "/a/classes/." plus "pkg/Cls.class" gives
			// "/a/classes/pkg/Cls.class".
			String classfile = fileName.substring(0, fileName.trim().length()-1)+classname;

			File file = new File(classfile);

			if (!file.exists()) {
				values[0]="999 Cannot find class file: "+classfile;
				return;
			}

		}

	}










	public static void main(String[] args) {

		}


}
