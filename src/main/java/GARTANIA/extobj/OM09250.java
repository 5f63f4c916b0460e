/*
 * Extension object for source-to-target application links, driven by the location passed to
 * m09250. values[0] to values[4] carry the source type, source number, sequence, target type and
 * target number. AFTER_A with source type "M" rebuilds the FENNELIN94 field mappings. AFTER_D
 * closes the FENNELIN93 sequence gap and removes the pair's FENNELIN94 rows. BEFOREACT prefills
 * the values for the form. Exceptions from these steps are logged through printError and are not
 * passed back to the caller.
 */
package GARTANIA.extobj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class OM09250 extends MrcObjBase{
 
  public void m09250(String[] values,Connection conn,String loc){
  	System.err.println("loc="+loc);
    	try{
		if (loc == null){
	    		System.err.println("loc=" + loc);
	    		return;
		}

		// values[0..4] = SATYPE/SAPPLN/SEQNO/TATYPE/TAPPLN
		if (loc.trim().equalsIgnoreCase("FLDVALID")){
		}

		// Only AFTER_A checks values for null. Elsewhere a null array throws, the generic catch
		// takes it, and printError reports "input string str[] is null".
		if (loc.trim().equalsIgnoreCase("AFTER_A")){
			if (values == null){
	    			System.err.println("passed parm str is null!!!");
	    			return;
			}

			if (values[0].equals("M")) {
				writeDCT94(values, conn);
			}
	
      		}
        	// Separate ifs rather than else-if. Each test compares against a different word, so at
        	// most one branch runs per call.
        	if (loc.trim().equalsIgnoreCase("AFTER_U")){
        	}
        	if (loc.trim().equalsIgnoreCase("AFTER_D")){
	    		deleteRecord(values, conn, loc);
        	}

		if (loc.trim().equalsIgnoreCase("INIT_A")){
        	}
        	if (loc.trim().equalsIgnoreCase("BEFOREACT")){
	    		getValues(conn, values);
        	}

    	}catch(SQLException sqle){
          printError("OM09250", "m09250", sqle, values);
    	  sqle.printStackTrace();
    	}catch(Exception e){
        	printError("OM09250", "m09250", e, values);
    	}

  }
  
  /**
   * Deletes all FENNELIN94 rows for the source, then inserts one row per FENNELIN52 field of SAPPL#
   * that also appears in the target's FENNELIN98 list.
   */
  public void writeDCT94(String[] values,Connection conn)throws SQLException{
    	String sql = "";
    	String satype = values[0];
    	int sappln = Integer.parseInt(values[1]);

    	// When autocommit was on, the delete and inserts run as one transaction that is committed,
    	// or rolled back on SQLException, and autocommit is then restored. When it was already
    	// off, committing is left to the caller.
    	boolean auto = conn.getAutoCommit();
    	if (auto) conn.setAutoCommit(false);
    	try{
    	sql = "DELETE FROM FENNELIN94 WHERE SATYPE=? AND SAPPL#=" + sappln;
    	PreparedStatement delete = conn.prepareStatement(sql);
    	delete.setString(1, satype);
    	delete.executeUpdate();
    	delete.close();
    	Statement stmt = conn.createStatement();
    	
    	String tatype = values[3];
    	int tappln = Integer.parseInt(values[4]);
    	// Target field names, in FENNELIN98 SEQNO order, that each source field is matched
    	// against.
    	Vector vec = new Vector();
    	sql = "SELECT FIELD, SEQNO FROM FENNELIN98 WHERE QTYPE=?" + 
			" AND RETRN=" + tappln + " ORDER BY SEQNO";
    	PreparedStatement query = conn.prepareStatement(sql);
    	query.setString(1, tatype);
    	ResultSet rs = query.executeQuery();
    	while (rs.next()){
    	  vec.add(rs.getString(1));
    	}

    	StringBuffer sb = new StringBuffer(); 
    	sb.append("INSERT INTO FENNELIN94 VALUES("); 
    	sb.append("?,");
    	sb.append(sappln + ",");
    	sb.append("?,");
    	sb.append(tappln + ",");
    	// Inserted values in order: source type, source number, target type, target number, source
    	// field, target field and the constant 'N'. Parameters 1 and 2 are set once and reused for
    	// every row.
    	sb.append("?,?,'N')");

    	PreparedStatement pstmt = conn.prepareStatement(sb.toString()); 
    	pstmt.setString(1, satype);
    	pstmt.setString(2, tatype);
    	sql = "SELECT FIELD FROM FENNELIN52 WHERE RETRN=" + sappln;
    	rs = stmt.executeQuery(sql);
    	while (rs.next()){
      		String sfield = rs.getString(1);
      		String tfield = "";
      		// Linear scan of the target list for each source field, so a source field with no
      		// match in the target list gets no row.
      		for (int i=0;i<vec.size();i++){
			tfield = (String)vec.elementAt(i);
			if (sfield.equals(tfield)){
				pstmt.setString(3, sfield);
	  			pstmt.setString(4, tfield);
	  			pstmt.executeUpdate();
          			// Stops at the first match, so a name listed twice in FENNELIN98 still yields
          			// one row.
          			break;
			}
      		}//for
    	}//while
    	if (auto) conn.commit();
    	}catch(SQLException e){
    	  if (auto) conn.rollback();
    	  throw e;
    	}finally{
    	  if (auto) conn.setAutoCommit(true);
    	}
  }


	/**
	 * For target types I, M and O, prefills values[7] and [8] with "N" and values[9] with "0".
	 * values[2] gets the next FENNELIN93 SEQNO, and values[5] and [6] come from FENNELIN14 for type I,
	 * else from FENNELIN50.
	 */
	public void getValues(Connection conn, String[] values){
    		String sql = "";
    		String satype = values[0];
    		int sappln = Integer.parseInt(values[1]);
    		String tatype = values[3];
    		int tappln = Integer.parseInt(values[4]);

    		// Any other target type leaves values[7] to values[9] as they came in.
    		if (tatype.equals("I")){
            		values[7] = "N";
		  	values[8] = "N";
		  	values[9] = "0";
    		}else if(tatype.equals("M")){
            		values[7] = "N";
		  	values[8] = "N";
		  	values[9] = "0";
    		}else if(tatype.equals("O")){
            		values[7] = "N";
		  	values[8] = "N";
		  	values[9] = "0";
    		}

		// A highest SEQNO of 3 gives "4" in values[2]. No rows give NULL, read as 0, so numbering
		// starts at "1".
		int seqno = 0;
    		ResultSet rs = null;
    		try{
      			Statement stmt = conn.createStatement();
      			sql = "SELECT MAX(SEQNO) FROM FENNELIN93 WHERE SAPPL#=" + sappln +
	       			" AND SATYPE=?";
      			PreparedStatement pstmt = conn.prepareStatement(sql);
      			pstmt.setString(1, satype);
      			rs = pstmt.executeQuery();
      			if (rs.next()){
	  			seqno = rs.getInt(1);
      			}
      			seqno ++;
      			values[2] = "" + seqno;
      			rs.close();
      			pstmt.close();
      		
      			if (tatype.equals("I")){
	  			sql = "SELECT RETRN, RETDS, RPTNAM FROM FENNELIN14 WHERE RETRN=" + tappln;
      			}else{
	  			sql = "SELECT RETRN, RETDS, PRGNAM FROM FENNELIN50 WHERE RETRN=" + tappln;   
      			}
  
      			rs = stmt.executeQuery(sql);
      			if (rs.next()){
					// When no FENNELIN14 or FENNELIN50 row matches, values[5] and values[6] keep
					// their incoming contents.
					values[6] = rs.getString(2);
					values[5] = rs.getString(3);
      			}
      			rs.close();
	
		}catch(SQLException e){
      			// values[2] may already hold the new sequence when a later query fails.
      			values[6] = "Error in calling ext obj.";
      			System.err.println("SQL error in updateFile:" + e + "  sql=" + sql);
    		}
	}

  /**
   * called AFTER_D
   */   
  public boolean deleteRecord(String[] values,Connection conn,String loc){
    // The result is true on every path, including after a logged error.
    boolean hasRecord = true;
    String sqlstmt = "";

    try{
        String satype = values[0];
	    int sappln = Integer.parseInt(values[1]);
	    int seqno = Integer.parseInt(values[2]);
        String tatype = values[3];
	    int tappln = Integer.parseInt(values[4]);

	    int in = 1;
            Statement stmt = conn.createStatement();
		// Shift the following sequence numbers down by one until no row is left to move.
		while (in > 0){
			// Trace for deleted sequence 3 with rows 4 and 5 remaining: pass one moves 4 to 3,
			// pass two moves 5 to 4, and pass three finds no row 6, so in is 0 and the loop ends.
			// A gap in the numbering stops the shift at the gap.
			seqno ++;  
			int seqnoNext = seqno - 1;
			String sqlupd = "UPDATE FENNELIN93 SET SEQNO=" + seqnoNext + 
				" WHERE SAPPL#=" + sappln + 
				" AND SATYPE=?" + 
				" AND SEQNO =" + seqno;
			PreparedStatement update = conn.prepareStatement(sqlupd);
			update.setString(1, satype);
			in = update.executeUpdate();
			update.close();
		}

		// Removes the field mappings for this exact source and target pair.
		sqlstmt = "DELETE FROM FENNELIN94 WHERE SAPPL#=" + sappln +
               	" AND SATYPE=?" + 
				" AND TAPPL#=" + tappln +
	   			" AND TATYPE=?";

		PreparedStatement delete = conn.prepareStatement(sqlstmt);
		delete.setString(1, satype);
		delete.setString(2, tatype);
		in = delete.executeUpdate();
		delete.close();
		stmt.close();
    }catch(SQLException e){
	      printError("OM09250", "deleteRecord-sql", e, values);
    }catch(Exception e1){
	      printError("OM09250", "deleteRecord", e1, values);
    }

    return hasRecord;
  }
 
}
