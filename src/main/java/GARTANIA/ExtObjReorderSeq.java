/*
 * Renumbers the screen sequence (SCRSQ) of a return's fields and calculations so it follows
 * FENNELIN98 order. The work takes two calls: update1 sets a static flag, and update2 acts only if
 * that flag is set, then clears it. update2 loads the FENNELIN98 rows, and getSCRSQ reassigns the
 * existing SCRSQ values to them in sorted order. update2 then issues one UPDATE per row, against
 * the field table or FENNELIN96.
 */
package GARTANIA;

import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN98;
import mrc.dictionary.FENNELINField;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExtObjReorderSeq {

    private Logger log;
	/**
	 * Static, so the flag is shared by every instance: an update1 call on any instance enables the
	 * next update2 call on any instance.
	 */
	static private boolean startObj = false;

    public ExtObjReorderSeq(){

		log = LogManager.getLogger(this.getClass());
	    	
    }
    
	public void update1(int dbtype, String lib, String dsname, String[] args) {
		startObj = true;
	}


    // args[0] is the query type, args[1] the return number
	public void update2(int dbtype, String lib, String dsname, String[] args) {

		// Without a prior update1, nothing is done.
		if( !startObj ) return;

        log.info("Resequnce field table...");

		String qtype = args[0];
		int retrn = Integer.parseInt(args[1]);

	    String qli = lib + ".";
	    qli = dbtype==Platform.MS_SQL_SERVER? qli+"dbo.":qli;

	    Connection conn = null;
		try {
			conn = MrcConnection.getConnection( dsname );

			List dct98s = FENNELIN98.recordsByApp( qli, retrn, qtype, conn);

			Vector vfield = new Vector();

			Iterator iter = dct98s.iterator();
			while( iter.hasNext() ){
			    FENNELIN98 dct98 = (FENNELIN98)iter.next();
			    int seq = dct98.SEQNO;
				// Keeps the FENNELIN98 sequence and field name; the description is left empty.
				MRCOrderRow row = new MRCOrderRow( seq, dct98.FIELD, "");
                vfield.add( row );				
			}

		    getSCRSQ(qli, dbtype, conn, qtype, retrn, vfield);

			String dct = GARTANIABase.getFieldsDCT(qtype);

			Iterator it = vfield.iterator();

			String sql = "";
			while( it.hasNext() ){

                MRCOrderRow row = (MRCOrderRow)it.next();

                sql ="UPDATE "+qli+dct+" SET SCRSQ=? WHERE RETRN=? AND FIELD=?";
                // Calculation rows are keyed by QTYPE and CALC in FENNELIN96, while field rows are
                // keyed by FIELD in the field table.
                if( row.isCalc )
					 sql ="UPDATE "+qli+" FENNELIN96 SET SCRSQ=? WHERE RETRN=? AND QTYPE=? AND CALC=?";

                // A new statement is prepared and closed for each row.
                PreparedStatement stmt = conn.prepareStatement( sql );
                stmt.setInt(1, row.scrsq);
                stmt.setInt(2, retrn);
                // Calculation rows bind QTYPE at index 3 and the name at 4; field rows bind the
                // name at 3.
                int param = 3;
                if( row.isCalc )
                    stmt.setString(param++, qtype);
                stmt.setString(param, row.fld.trim());
                stmt.executeUpdate();
                stmt.close( );
			}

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

		// Reached after caught errors too, so a failed run still needs a new update1 call before
		// the next one.
		startObj = false;

	}

	
	/**
	 * This gathers the current SCRSQ of every row, sorts them, and hands them back by position, so
	 * the existing numbers are redistributed in FENNELIN98 order.
	 */
	private void getSCRSQ(String qli, int dbtype, Connection conn, String qtype, int retrn, Vector vfield){

		// Current field records, with SCRSQ included.
		List flds = FENNELINField.appFieldsFull(qli, qtype, retrn, conn, "SCRSQ", dbtype);
		List dct96s = FENNELIN96.recordsByApp(qli,retrn, qtype, conn);

		List allSeq = new ArrayList();

		Iterator iter = vfield.iterator();
        while( iter.hasNext()){
            MRCOrderRow row = (MRCOrderRow)iter.next();
			FENNELINField fld = FENNELINField.recordFromList( row.fld, flds );
			// A name not found among the field records is treated as a calculation and looked up
			// in FENNELIN96.
			if( fld==null ){
                row.isCalc = true;
				FENNELIN96 dct96 = FENNELIN96.recordFromList( row.fld, dct96s );
				// Values are collected as strings and converted back to ints after sorting.
				allSeq.add("" + dct96.SCRSQ);
			}else{
                row.isCalc = false;
				allSeq.add("" + fld.SCRSQ);
			}
		}

        Collections.sort( allSeq);

        // Position i takes the i-th sorted value. For example, rows A, B and C with SCRSQ 30, 10
        // and 20 become A=10, B=20 and C=30.
        for( int i=0; i<vfield.size(); i++ ){
		   MRCOrderRow row = (MRCOrderRow)vfield.elementAt(i);
		   int seq = Integer.parseInt((String)allSeq.get(i));
		   row.scrsq = seq;
		}

	}

    /**
     * Working row for one field or calculation; getSCRSQ fills scrsq and isCalc.
     */
    class MRCOrderRow {
		int retrn;
		int seqno;
		int scrsq;
		String fld;
		String fldds;
		boolean isCalc;

		MRCOrderRow(String tk, int seq){
			// Takes retrn from characters 2 to 6 of tk and the rest, trimmed, as the field name.
			this.retrn = Integer.parseInt(tk.substring(2,7));
			tk = tk.substring( 7 );
			this.fld = tk.trim();
			this.seqno = seq;
		}

		MRCOrderRow(int seqno, String fld, String fldds){
			this.seqno = seqno;
			this.fld = fld;
			this.fldds = fldds;
		}
	}

}
