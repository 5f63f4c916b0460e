/*
 * Reads field definitions from FENNELIN02 and synonym pairs from FENNELIN11 through a connection
 * that the calling servlet opens and closes, with table names qualified for each request. A
 * synonym is stored as two rows, one in each direction, so both add methods insert two rows and
 * deleteSynonym removes two. getFields fills the Field with candidate fields that share the chosen
 * field's length and FLDDC. synonymsQS builds a WHERE fragment that excludes the field and its
 * synonyms. Errors come back as text, and the Field variants also store them in fld.error.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN11;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class MRCWRKSYNbz extends GARTANIABase{
   private Logger log= LogManager.getLogger(getClass()); 
   public MRCWRKSYNbz(){}
   /** get fields for synonym AND ensure that new synonym is not already existent */
   public String getFields (HttpServletRequest req, Connection conn, MRCWRKSYN.Field fld) {
      fld.error= "";
      ArrayList fields= new ArrayList();
      ArrayList fldExist= new ArrayList();
      StringBuffer sb= new StringBuffer();
      String sql="";
      try {
         String dct02= getQualifiedTable("FENNELIN02", req);
         String dct11= getQualifiedTable("FENNELIN11", req);
         //1
         sb.append("select FIELD, FLDLN, FLDDC FROM " + dct02);
         sb.append(" WHERE FIELD=?");
         sql= sb.toString();
         PreparedStatement stmt= conn.prepareStatement(sql);
         stmt.setString(1, fld.FIELD);
         ResultSet rs= stmt.executeQuery();
         // With no matching row, FLDLN keeps 0 and FLDDC keeps its earlier value, and step 3
         // searches with those values.
         if (rs.next()) {
            fld.FLDLN= rs.getInt(2);
            fld.FLDDC= rs.getString(3);
         }
         stmt.close();
         sb.setLength(0);
         
         //2
         sb.append("select FIELD, FIELD1 FROM " + dct11);
         sb.append(" WHERE FIELD=?");
         sql= sb.toString();
         stmt= conn.prepareStatement(sql);
         stmt.setString(1, fld.FIELD);
         rs=stmt.executeQuery();
         while (rs.next()) {
            // Trimmed because step 3 compares these values against trimmed field names.
            fldExist.add(rs.getString(2).trim());
         }
         stmt.close();
         sb.setLength(0);
         //3
         sb.append("select FIELD, FLDLN, FLDDC FROM " + dct02);
         // FLDLN is an int, so it is concatenated. FLDDC is bound as a parameter.
         sb.append(" WHERE FLDLN=" + fld.FLDLN);
         sb.append(" AND FLDDC=?");
         sql= sb.toString();
         stmt= conn.prepareStatement(sql);
         stmt.setString(1, fld.FLDDC);
         rs=stmt.executeQuery();
         while(rs.next()) {
            String f= rs.getString(1).trim();
            // The chosen field itself is never offered as its own synonym.
            if (f.equals(fld.FIELD))
               continue;
            // Example: A, B and C share a length and FLDDC, and FENNELIN11 already pairs A with B.
            // For FIELD A, B is skipped here and A is skipped above, so only C is offered.
            if (fldExist.contains(f)){
               continue;
            }
            fields.add(f);
         }
         rs.close();
         stmt.close();
      } catch (SQLException sqle) {
	   	// Candidates collected before the failure still go into the option list below.
	   	GARTANIAUtil.logerr(getClass().getName() + ".getFields():" , "sql=" + sql, sqle);
	      fld.error= " Error:" + sqle;
      }
      //options
      fld.fldList= "";
      Iterator iter= fields.iterator();
      while(iter.hasNext()) {
         String f= (String) iter.next();
         fld.fldList= fld.fldList + getOption(f, "");
      }
      // The list height is capped at 10, so 15 candidates give 10 and 3 give 3.
      fld.size= (fields.size()> 9)? 10 : fields.size();
      // This message replaces any SQL error text set in the catch block.
      if (fld.size==0) {
         fld.error= "No suitable field to serve as synonym.";
      }
      return fld.error;
   }//-
   
   /**
    * FIELD always comes from the Field saved in the session, and only FIELD1 comes from the
    * request. An existing pair returns "" and is treated as success.
    */
   public String addSynonym(HttpServletRequest req, Connection conn, MRCWRKSYN.Field fld) {
	 	HttpSession ses= req.getSession();
      // Needs a Field that an earlier request saved in the session under REQ_KEY_FLD; the
      // request's own FIELD is overwritten here.
      MRCWRKSYN.Field fld0= (MRCWRKSYN.Field) ses.getAttribute(MRCWRKSYN.REQ_KEY_FLD);
      fld.FIELD= fld0.FIELD;
      StringBuffer sb= new StringBuffer();
      fld.error= "";
	   String qli= Application.getUserLibFileQualifier(req);
		// The pair already exists, so this returns the empty error and inserts nothing.
		if (FENNELIN11.synonymExist(qli, fld.FIELD, fld.FIELD1, conn)) {
	      return fld.error;
		}

      String sql="";
      try {
         String dct= getQualifiedTable("FENNELIN11", req);
         //1
         sb.append("INSERT INTO " + dct + " VALUES(");
         sb.append("?,");
         sb.append("?)");
         sql= sb.toString();
         PreparedStatement stmt= conn.prepareStatement(sql);
         stmt.setString(1, fld.FIELD);
         stmt.setString(2, fld.FIELD1);
         int irow= stmt.executeUpdate();
         
         //2
         stmt.setString(1, fld.FIELD1);
         stmt.setString(2, fld.FIELD);
         irow= stmt.executeUpdate();
         stmt.close();
      } catch (SQLException sqle) {
         log.error("sql=" + sql, sqle);
         fld.error= " Error:" + sqle;
      }
      return fld.error;
   }//-
   
   /**
    * Unlike the Field variant, this one returns a message when the pair already exists.
    */
   public String addSynonym(HttpServletRequest req, Connection conn, String field1, String field2) {
	 	req.getSession();
      String error= "";
      StringBuffer sb= new StringBuffer();
	   String qli= Application.getUserLibFileQualifier(req);
		// The check uses the order field1, field2 only.
		if (FENNELIN11.synonymExist(qli, field1, field2, conn)) {
	      return "This synonym already exists";
		}

      String sql="";
      try {
         String dct= getQualifiedTable("FENNELIN11", req);
         //1
         sb.append("INSERT INTO " + dct + " VALUES(");
         sb.append("?,");
         sb.append("?)");
         sql= sb.toString();
         PreparedStatement stmt= conn.prepareStatement(sql);
         stmt.setString(1, field1);
         stmt.setString(2, field2);
         int irow= stmt.executeUpdate();
         
         //2
         stmt.setString(1, field2);
         stmt.setString(2, field1);
         irow= stmt.executeUpdate();
         stmt.close();
      } catch (SQLException sqle) {
         log.error("sql=" + sql, sqle);
         error= " Error:" + sqle;
      }
      return error;
   }//-
   
   /**
    * Removes both directional rows. Deleting rows that do not exist is not reported as an error.
    */
   public String deleteSynonym(HttpServletRequest req, Connection conn, MRCWRKSYN.Field fld) {
      StringBuffer sb= new StringBuffer();
      fld.error= "";
      String sql="";
      try {
         String dct= getQualifiedTable("FENNELIN11", req);
         //1
         sb.append("DELETE FROM " + dct + " WHERE FIELD=");
         sb.append("?");
         sb.append(" AND FIELD1=?");
         sql= sb.toString();
         PreparedStatement stmt= conn.prepareStatement(sql);
         stmt.setString(1, fld.FIELD);
         // Only FIELD1 is trimmed here and only FIELD in the second delete. Pair A,B removes (A,B)
         // and then (B,A).
         stmt.setString(2, fld.FIELD1.trim());
         int irow= stmt.executeUpdate();
         
         //2
         stmt.setString(1, fld.FIELD1);
         stmt.setString(2, fld.FIELD.trim());
         irow= stmt.executeUpdate();
         stmt.close();
      } catch (SQLException sqle) {
      	GARTANIAUtil.logerr(getClass().getName() + ".deleteSynonym():" , "sql=" + sql, sqle);
         fld.error= " Error:" + sqle;
      }
      return fld.error;
   }//-
   
   /** where qs per 70010 */
   public String synonymsQS(HttpServletRequest req, Connection conn, String field, String[] where) {
   	
   	String qli= Application.getUserLibFileQualifier(req);
   	// All synonym rows are loaded, and the synonyms of this field are picked out of that list in
   	// memory.
   	List dct11s= FENNELIN11.allRecords(qli, conn);
   	List synonyms= FENNELIN11.synonyms(field, dct11s);
   	
   	// Example: field X with FLDTP "T" and one synonym Y gives " T01.FLDTP  ='T' AND T01.FIELD NOT
   	// IN ('X','Y') ".
   	String qs= " T01.FLDTP ";
   	
   	FENNELIN02 dct02= FENNELIN02.recordByFIELDFromDB(qli, field, conn);
   	String fldtp= (dct02.FLDTP==null)? "" : dct02.FLDTP;
   	
   	// Types L, T and Z match only their own type. Any other type, including a null FLDTP read as
   	// "", matches every type except those three.
   	if (fldtp.equals("L") || fldtp.equals("T") || fldtp.equals("Z")) {
   		qs+= " ='" + fldtp + "'";
   	} else {
   		qs+= " NOT IN ('L','T','Z')";
   	}
   	
   	// single quotes doubled so the values stay SQL literals
   	qs += " AND T01.FIELD NOT IN ('" + String.valueOf(field).replace("'", "''") + "'";
   	
   	if (synonyms.size()>0) {
			Iterator iter= synonyms.iterator();
			while(iter.hasNext()) {
				String syn= (String) iter.next();
				qs +=	",'" + String.valueOf(syn).replace("'", "''") + "'";
			}
   	}
		qs +=	") ";
		return qs;
   }//- 	
}//endclass
