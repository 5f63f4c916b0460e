/*
 * Removes a field's FENNELIN99 override record and then prunes join records that no longer apply.
 * update reads the query type, return number and field from args[0], args[1] and args[3], and
 * builds the schema qualifier. It deletes the FENNELIN99 record and then calls checkJoin2 on the
 * same connection. checkJoin2 walks the file numbers MRCDCTJOIN2 reports as joined and deletes
 * each one for which FENNELINField.joinExist2 is false. Errors are logged and the connection is
 * closed in finally.
 */
package GARTANIA;

import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.util.List;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTJOIN2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExtObjPreformat3 {

    private Logger log;

    public ExtObjPreformat3(){

		log = LogManager.getLogger(this.getClass());
	    	
    }
    
    // args[0] is the query type, args[1] the return number, args[3] the field
	public void update(int dbtype, String lib, String dsname, String[] args) {

        if( args.length == 0){
           log.error("Need to pass parameters to me!");
     	   return;
        }

		String qtype = args[0];
		// This parse runs outside the try block, so a bad number reaches the caller.
		int retrn = Integer.parseInt(args[1]);
		String fld = args[3];

	    String qli = lib + ".";
	    qli = dbtype==Platform.MS_SQL_SERVER? qli+"dbo.":qli;

	    Connection conn = null;
		try {
			conn = MrcConnection.getConnection( dsname );
			FENNELIN99.delete(qli,retrn,qtype,fld,conn);

			checkJoin2(qtype, retrn, fld, qli, conn, args, dbtype);

		} catch (Exception e) {
			log.error( e );
		} finally {
		    try {
				if (conn != null) 
					conn.close( );
		    } catch (Exception e) {
			    e.printStackTrace();
		    }
		}

	}

	
	/**
	 * Returns an empty string without touching the database.
	 */
	public String checkJoinXXX(String qtype, int retrn, String fld, 
		   String qli, Connection conn, String [] args,
		   int dbtype){

		String msg = "";

		return msg;
	}




	
	public String checkJoin2(String qtype, int retrn, String fld, 
		   String qli, Connection conn, String [] args,
		   int dbtype){

		String msg = "";

	    boolean joinExist = true;

        // Each entry is a joined file number for this return and query type.
        List<Integer> joinRecords = MRCDCTJOIN2.joinToFiles(qli,retrn,qtype,conn);

        int n = joinRecords.size();
        for(int i = 0; i<n; i++){
			int filen = joinRecords.get(i).intValue();
			// Each file is checked on its own, so only the joins that fail the check are deleted.
			joinExist = FENNELINField.joinExist2(qli, qtype, retrn, conn, filen, dbtype);
			// remove the joins to a file no longer joined
			if(!joinExist){
                MRCDCTJOIN2.deleteByApp(qli,retrn,qtype,filen,conn);
			}
        }

		return msg;
	}
}
