/*
 * Fills an array of at least 13 strings in place: slots 8 to 12 are inputs and slots 0 to 7
 * receive up to eight descriptions. Each FENNELIN82 row matching the type, number and sequence in
 * slots 8 to 10 is described from FENNELIN96 if its mapped field starts with CALCULA, from
 * FENNELIN02 if it has another mapping, or by its default value otherwise. A numeric object name
 * in slot 11 is then swapped for a readable name, and failures are reported as text in parms[0].
 */
package GARTANIA.extobj;

import GARTANIA.ExtObj;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCEXTOBJ;

public class I09260ExtObj {

	 public void getObjParms(String[] parms,Connection conn,HttpServletRequest request){
		    
		    // With fewer than 13 slots, slot 12 cannot be read; the message goes into parms[0]
		    // only when an array exists to hold it.
		    if ((parms==null) || (parms.length<13)){
	    	  if (parms!=null) parms[0]="Need to pass 13 parms";
	    	  return;
	      }
	      // The eight output slots are cleared first, so any slot the loop below does not reach
	      // comes back empty instead of keeping the caller's old value.
	      for (int i=0;i<8;i++){
	    	  parms[i]="";
	      }
	    			    
		    String OOPTYP = parms[8];
		    String oopnump = parms[9];
		    int OOPNUM = Integer.parseInt(oopnump);
		    String oopseqp = parms[10];
		    int OOPSEQ = Integer.parseInt(oopseqp);
		    
		    String dct82 = Application.getQualifiedTable("FENNELIN82",request);
		    
		    
		    try{
		    	String sql = "SELECT * FROM "+dct82;
			      sql+=" WHERE OOPTYP=? AND OOPNUM="+OOPNUM;
			      sql+=" AND OOPSEQ="+OOPSEQ;
			      
			      PreparedStatement stmt = conn.prepareStatement(sql);
			      stmt.setString(1, OOPTYP);
			      ResultSet rs = stmt.executeQuery();
			      int i=0;
			     
			      
			      // i is the next output slot and advances only for a row that yields a
			      // description, so a row with blank mapping and blank default leaves no gap.
			      while (rs.next()){
			    	String map = rs.getString(5);
			    	map=map.trim();
			    	String dft = rs.getString(6);
			    	dft = dft==null ? "" : dft.trim();
			    	if (map.trim().length()==0 && dft.length()==0){
			    		continue;
			    	}
			    	// Calculated fields are described from FENNELIN96, keyed by object number, type
			    	// and calc name.
			    	if (map.startsWith("CALCULA") ){
			    		String dct96 = Application.getQualifiedTable("FENNELIN96",request);
			    		
			    		sql = "select fldds from "+dct96+" where retrn="+OOPNUM+" AND QTYPE=? AND CALC=?";
			    		PreparedStatement stmt1 = conn.prepareStatement(sql);
			    		stmt1.setString(1, OOPTYP);
			    		stmt1.setString(2, map);
			    		ResultSet rs1 = stmt1.executeQuery();
			    		if (rs1.next()){
			    			parms[i]=rs1.getString(1);
			    		} else{
			    			parms[i]="no desc in DCT96";
			    		}
			    		++i;
			    		rs1.close();
			    		stmt1.close();
			    		// After the eighth description (i reaches 8) the loop stops and any
			    		// further matching rows are ignored.
			    		if (i>7){
				    		  break;
				    	}
			    		continue;
			    	}
			    		
			    	
			    	    	
			    	String dct02 = Application.getQualifiedTable("FENNELIN02",request);
			    	if (!map.equals("")){
			    		sql = "select FLDDS from "+dct02+" where FIELD =?";
			    		PreparedStatement stmt1 = conn.prepareStatement(sql);
			    		stmt1.setString(1, map.trim());
			    		ResultSet rs1 = stmt1.executeQuery();
			    		if (rs1.next()){
			    			parms[i]=rs1.getString(1);
			    			
			    				
			    		} else{
			    			parms[i]="no desc in DCT02";
			    			// *UUID gets its own label when FENNELIN02 has no entry for it.
			    			if (map.trim().equals("*UUID")){
			    				parms[i]="Unique ID (*UUID)";
			    			}
			    		}
			    		rs1.close();
			    		stmt1.close();
			    	} else{
			    		parms[i]=dft;
			    	}
	    		
			    	++i;
			    	
			    	if (i>7){
			    		  break;
			    	}
			      }
		      rs.close();
		      stmt.close();
		      
		      //check objname
		      String oopnam = parms[11];
		      String ooploc = parms[12];
		      // Only an all-digit name such as "1234" is treated as an object id; "A12" or an
		      // empty string is left as passed.
		      if (oopnam.matches("\\d+")) {
		    	  
		    	  String qualifier = Application.getUserLibFileQualifier(request);
		    	  
		    	  	 int objid = Integer.parseInt(oopnam);
		    	  	 boolean isAudit = ExtObj.isAuditLocation(ooploc);
		    	  	 // For an audit location the name comes from the dictionary header and the
		    	  	 // method returns here whether or not a header was found, so the MRCEXTOBJ
		    	  	 // lookup is skipped.
		    	  	 if (isAudit) {
		    	  		 MRCDCTHEAD head = MRCDCTHEAD.appHead(qualifier,OOPTYP,objid,conn);
		    	  		 if (head!=null) parms[11] = head.RETDS.trim();
		    			  return;
		    		   }
		    	      
	    	  		 MRCEXTOBJ custObj =  MRCEXTOBJ.record(qualifier,objid,conn);
	    	  		 if (custObj!=null) {
	    	  			 parms[11] = custObj.MRCOBJNAM;
	    	  			 
	    	  		 }
		      }
		      
		    }  catch (SQLException sqle){
		    	System.err.println("error in qurey "+sqle);
		    	sqle.printStackTrace();
		    	parms[0]="Error in I09260Extobj: "+sqle;
		    	return;
		    }
		    
	 }
}
