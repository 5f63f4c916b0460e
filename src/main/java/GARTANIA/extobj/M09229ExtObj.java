/*
 * Builds an HTML option list of a retrieval's fields, each with its length and decimals, and
 * stores it in params[3]. The FENNELIN table it reads from is chosen by the query type in
 * params[0].
 */
package GARTANIA.extobj;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class M09229ExtObj extends MrcObjBase{
	public void getDropdown(String[] params, Connection conn, String loc) {		
		if(params==null)return;
		String sql ="";
		String qtype = params[0];
		String retrnp = params[1];
		// The retrieval number must be numeric; it is inserted into the WHERE clause below.
		int retrn = Integer.parseInt(retrnp);
		String field = params[2];
		String dct="";
		if(qtype.equals("I")) {
			dct = "SELECT FIELD, RPTLN, RPTDC FROM FENNELIN15";
		}else if(qtype.equals("R")) {
			dct = "SELECT FIELD, RPTLN, RPTDC FROM FENNELIN25";
		}else if(qtype.equals("S")) {
			dct = "SELECT FIELD, LENGTH, DECIMA FROM FENNELIN42";
		}else if(qtype.equals("M")) {
			// The M query already carries its RETRN filter, so the branch below uses it unchanged
			// instead of appending one.
			dct = "SELECT A.FIELD,B.FLDLN,B.FLDDC FROM FENNELIN52 A join FENNELIN02 B ON A.FIELD = B.FIELD WHERE "
				+ " A.RETRN="+retrn;
		}
		
		String field1="";
		String len = "";
		String desc = "";
		String text = "";
		String selected= "";
		// A qtype other than I, R, S or M leaves dct empty, so the statement fails and the catch
		// block supplies the error option.
		if(!qtype.equals("M")) {
			sql = dct +" WHERE  RETRN="+retrn;
		}else {
		    sql=dct;
		}
		StringBuffer sb = new StringBuffer();
		try{
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()) {
				field1 = rs.getString(1);
				len = rs.getInt(2)+","+rs.getString(3);
				// desc stays empty, so the text for field CUSNO with length 10 and 0 decimals is "
				// - CUSNO - 10,0".
				text = desc +" - "+ field1+" - "+len;
				// The option whose trimmed name equals params[2] is marked selected, so the
				// current value shows as chosen.
				if(field.trim().equals(field1.trim())) {
					selected = "selected";
				}
				else {
					selected = "";
				}
				sb.append("<option "+selected+" value=\""+field1+"\">"+text+"</option>\n");
			}
			params[3]=sb.toString();
			rs.close();
			stmt.close();
		}catch(SQLException sqle){
			printError("OM09229ExtObj", "getDropdown() + \n sql="+sql+"\n", sqle, params);
			params[3] = "<option>See err! </option>";
		}
	}
public void edit(String[] params) {
	
	}

}
