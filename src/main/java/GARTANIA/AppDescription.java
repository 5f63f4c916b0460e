/*
 * Looks up an application's description in the dictionary head table and reads an HTML header
 * resource chosen by query type, returning both through the caller's args array. description()
 * checks args, opens a connection by data-source name, builds the table qualifier, calls appDesc()
 * and, when args has a fourth slot, appHeader(), then closes the connection in its finally block.
 */
package GARTANIA;

import com.jaldelor.dbo.MrcConnection;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import mrc.common.Platform;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppDescription {

    private Logger log = LogManager.getLogger(getClass());

    public AppDescription() {
    }

    /**
     * args[0] must be non-null and args must hold at least three entries, because args[1] is
     * parsed as the return number and args[2] is overwritten with the description.
     */
    public void description(int dbtype, String lib, String dsname, String[] args) {

        if(args.length != 0 && args[0] != null) {  
            for (int i=0; i<args.length; i++) {
                String s = args[i];
            }  
        } else {
            log.error("Need to pass parameters to me!");
            return;
        }

        String qtype = args[0];
        int retrn = Integer.parseInt(args[1]);    
        String desc = "";	
        String qli = lib + ".";	

        // Only SQL Server gets the dbo schema, so library LIB becomes "LIB.dbo." there and "LIB."
        // elsewhere.
        if (dbtype == Platform.MS_SQL_SERVER)
            qli += "dbo.";                

        Connection conn = null;
        try {
            conn = MrcConnection.getConnection(dsname);

            desc = appDesc(qtype, retrn, qli, conn, args);	
            args[2] = desc;	

            if (args.length >= 4) {
                args[3] = appHeader(qtype);
            }
        } catch (Exception e) {
            log.error(e);
        } finally {
            try {
                if (conn != null)                        
                    conn.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public String appDesc(String qtype, int retrn, String qli, Connection conn, String[] args) {            
        // Stays as this default text when no head record matches the qualifier, query type and
        // return number.
        String desc = "app desc";

        MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
        if(head != null)   
            desc =  head.RETDS; 

        return desc;
    }    

    public String appHeader(String qtype) {

        String file_name = "header.html"; 
        // Types I, R, S and M select a prefixed file, for example "R" gives "rheader.html"; any
        // other type keeps "header.html", resolved relative to this class's package.
        if (qtype.equals("I"))
            file_name = "i" + file_name;
        else if (qtype.equals("R"))
            file_name = "r" + file_name;
        else if (qtype.equals("S"))
            file_name = "s" + file_name;
        else if (qtype.equals("M"))
            file_name = "m" + file_name;

        String result = "";
        InputStream is = null;
        BufferedReader br1 = null;

        try {
            is = this.getClass().getResourceAsStream(file_name);
            br1 = new BufferedReader(new InputStreamReader(is));

            String line = null;
            // Lines are joined with their line breaks dropped, so the result is one continuous
            // string.
            while (br1.ready()) {
                line = br1.readLine();
                if (line != null)
                    result += line;
            }                
            br1.close(); br1 = null;
            is.close();  is = null;
                
        } catch (FileNotFoundException e) {
            log.error("  ", e);
        } catch (IOException e1) {
            log.error("  ", e1);
        }

        return result;
    }
}
