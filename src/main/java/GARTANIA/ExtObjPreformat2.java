/*
 * Applies one edited field or calculation definition to the dictionary tables. update opens a
 * connection for the data source name, builds the schema qualifier and hands off to updateCalc
 * when args[5] trimmed is "Calculation", or to updateField otherwise. It closes the connection
 * afterward. updateField updates the field table chosen by query type, using positional
 * parameters, and then writes a FENNELIN99 override record. updateCalc writes SPECO through
 * FENNELIN96 and then writes the same kind of FENNELIN99 record. Exceptions are logged, not
 * rethrown.
 */
package GARTANIA;

import com.jaldelor.dbo.MrcConnection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.FENNELINUpd;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExtObjPreformat2 {

    private Logger log;

    public ExtObjPreformat2(){

		log = LogManager.getLogger(this.getClass());
	    	
    }    

    // args[3] is the query type, args[4] the return number, args[5] the record kind, args[6] the field
	public void update(int dbtype, String lib, String dsname, String[] args) {

        // Only an empty array is rejected, but the reads below need at least seven elements.
        if( args.length == 0){
           log.error("Need to pass parameters to me!");
     	   return;
        }

        for(int i=0; i<args.length; i++){
           String s = args[i];
        }

		String qtype = args[3];
		// A non-numeric return number throws here, before the try block, so the exception reaches
		// the caller.
		int retrn = Integer.parseInt(args[4]);
		String recrd = args[5];
		String fld = args[6];

	    String qli = lib + ".";
	    // For example, lib "LIB1" gives "LIB1.", or "LIB1.dbo." on SQL Server; this prefix goes in
	    // front of every table name.
	    qli = dbtype==Platform.MS_SQL_SERVER? qli+"dbo.":qli;

	    Connection conn = null;
		try {
			conn = MrcConnection.getConnection( dsname );
			if( recrd.trim().equals("Calculation")){
			   updateCalc(qtype, retrn, fld, qli, conn, args);
			}else{
			   updateField(qtype, retrn, fld, qli, conn, args);
			}
		} catch (Exception e) {
			log.error( e );
		} finally {
		    // Closing in finally releases the connection whether or not the update threw.
		    try {
				if (conn != null) 
					conn.close( );
		    } catch (Exception e) {
			    e.printStackTrace();
		    }
		}

	}

	public String updateField(String qtype, int retrn, String fld, 
		   String qli, Connection conn, String [] args){

		String msg = "";

		String speco = args[7];
		String fldln = args[8];
		String fldln02 = "0";
		String flddc02 = " ";
		String ocolh2 = null;
		String ocolh3 = null;
		int fldlni = 0;
		int fldlni02 = 0;

		// Lengths and decimals are parsed only for query types other than S and M. For S and M,
		// fldlni and fldlni02 stay 0 and flddc02 stays " ".
		if( !(qtype.equals("S") || qtype.equals("M")) ){
		   fldlni = Integer.parseInt(fldln);
		   fldln02 = args[19];
		   flddc02 = args[20];
		   // A blank decimal becomes one space, the same default as flddc, so the comparison
		   // further down treats empty and missing alike.
		   flddc02 = flddc02==null||flddc02.equals("")? " ":flddc02;
		   fldlni02 = Integer.parseInt(fldln02);
		}

		String flddc = args[9];
		flddc = flddc==null||flddc.equals("")? " ":flddc;
		String scrsq = args[17];
		String dct = FENNELINField.getFieldDCT(qtype);

		String sql = "";
		List<Object> params = new ArrayList<Object>();

		if( qtype.equals("I")){
			ocolh2 = args[21];
			ocolh3 = args[22];
		    sql = 
		        "UPDATE " +qli+dct+" SET RPTLN =?";
		    params.add(fldlni);
		    sql = sql +", RPTDC =?, SPECO =?";
		    params.add(flddc);
		    params.add(speco);
		}else if( qtype.equals("R")){
		    sql = 
		        "UPDATE " +qli+dct+" SET RPTLN =?";
		    params.add(fldlni);
		    sql = sql +", RPTDC =?, SPECO =?";
		    params.add(flddc);
		    params.add(speco);
		}else if( qtype.equals("S")){
		    String fedit = args[10];
		    sql = 
		        "UPDATE " +qli+dct+" SET SPECO =?";
		    params.add(speco);
			if( fedit!=null || fedit.length()==1 ){
		        sql = sql +", FEDIT=?";
		        params.add(fedit);
			}
		}else if( qtype.equals("M")){
			// For M the headings sit one position earlier than for I.
			ocolh2 = args[20];
			ocolh3 = args[21];
		    sql = 
		        "UPDATE " +qli+dct+" SET OTYPE =?";
		    // M stores the speco argument in OTYPE rather than SPECO.
		    params.add(speco);
			sql = sql +", LOWCS =?";
			params.add(nothing(args[13]));

		    String rel = args[14];
		    String val = args[15];
			sql = sql +", RELTN =?, VALUE =?";
			params.add(nothing(rel));
			params.add(nothing(val));

		    String dft = args[16];
			sql = sql +", DFTVAL =?";
			params.add(nothing(dft));
		}

		// The parameters are added in the same order as the placeholders, so the key values come
		// last.
		sql = sql +  " WHERE RETRN=? AND SCRSQ=?";
		params.add(retrn);
		params.add(scrsq);

		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement( sql );
			// JDBC parameter indexes start at 1, hence i+1.
			for( int i=0; i<params.size(); i++ ){
				stmt.setObject(i+1, params.get(i));
			}
			stmt.executeUpdate();
		} catch (Exception e) {
			// A failed update is only logged, and the FENNELIN99 record below is still written.
			log.error( e );
		} finally {
			try {
				if (stmt != null)
					stmt.close( );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		FENNELIN99 dct99 = new FENNELIN99();
		dct99.FIELD = fld;

		dct99.OEDTCD = args[10];
		dct99.OUSRDF = args[11];

		dct99.OFLDDS = args[18];
		dct99.OCOLH1 = args[19];

		dct99.OCOLH2 = ocolh2;
		dct99.OCOLH3 = ocolh3;

		dct99.OFLDLN = 0;
		dct99.OFLDDC = " ";

		// Length and decimals are recorded only when they differ from args[19] and args[20]. For
		// example, 10/"2" against 10/"2" leaves OFLDLN 0 and OFLDDC " ". For S or M, any nonblank
		// flddc differs from " " and is recorded.
		if( fldlni!=fldlni02 || !flddc.equals(flddc02)){
		   dct99.OFLDLN = fldlni;
		   dct99.OFLDDC = flddc;
		}

		dct99.insertOrUpdate(qli,retrn,qtype,dct99,conn);

		return msg;
	}

	public String updateCalc(String qtype, int retrn, String fld, 
		   String qli, Connection conn, String [] args){

		String msg = "";

		String speco = args[7];
		// For a calculation, SPECO is written on its FENNELIN96 record rather than on the field
		// table.
		FENNELIN96.updateSPECO(qli,retrn,qtype,fld, speco, conn);

		String usrdf = args[11];
		FENNELIN99 dct99 = new FENNELIN99();
		dct99.FIELD = fld;
		dct99.OUSRDF = args[11];

		dct99.OFLDDS = args[18];

		dct99.OFLDLN = 0;
		dct99.OFLDDC = " ";

		// As in updateField, M reads headings from args[20] and args[21], and other types from
		// args[21] and args[22].
		if( args.length > 19){
			String ocolh2 = args[20];
			String ocolh3 = args[21];
			if( !qtype.equals("M") ){
			   ocolh2 = args[21];
			   ocolh3 = args[22];
		    }

			// A heading is copied only when it is exactly one character after trimming; otherwise
			// that FENNELIN99 field is left unset.
			if( ocolh2 != null && ocolh2.trim().length() == 1 )
				dct99.OCOLH2 = ocolh2;

			if( ocolh3 != null && ocolh3.trim().length() == 1 )
			     dct99.OCOLH3 = ocolh3;
		}


		dct99.insertOrUpdate(qli,retrn,qtype,dct99,conn);

		return msg;
	}
	
	/**
	 * Null gives "", and one leading zero is dropped, so "02" gives "2" while "12" is returned
	 * unchanged.
	 */
	public String flddcToNumber( String flddc){
		String dc = flddc;
		if( flddc==null )
			dc="";
		else if( flddc=="00" )
			dc="0";
		else if( flddc.startsWith("0") )
			dc=flddc.substring( 1 );
		return dc;
	}
	
	/**
	 * Null or all-blank input becomes a single space, so "  " gives " " and "A" is returned as is.
	 */
	public static String nothing(String s){
		if( s==null || s.trim().length()==0 )
			s=" ";
		return s;
	}

}
