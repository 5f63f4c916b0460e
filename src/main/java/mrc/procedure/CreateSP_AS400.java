/*
 * Command-line tool that drops and then recreates a DB2 external stored procedure over a local
 * JDBC connection. The arguments give the procedure's schema and name, the program's library and
 * name, the parameter clause and the language; with fewer than six arguments it uses built-in
 * defaults. The DROP always runs first, so CREATE does not clash with an existing procedure of the
 * same name.
 */
package mrc.procedure;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class CreateSP_AS400 {
    public static void main(String[] args) {        	           	
       
    	Connection conn = null;
        String db2Driver="com.ibm.db2.jdbc.app.DB2Driver";
        String db2URL="jdbc:db2://*LOCAL";

        String parms = "";
        String lang = "";
        String procedure = "";
        String externalName = "";
        
        // Argument order is procedure library, procedure name, program library, program name,
        // parenthesized parameter clause, and language. Any arguments past the sixth are ignored.
        if (args != null && args.length >= 6){
        	procedure = args[0].trim() + "." + args[1].trim();        	
        	externalName = args[2].trim() + "." + args[3].trim();
        	parms = args[4].trim();
        	lang = args[5].trim();	
        } else {
	        procedure = "MRCAPPLLIB.TESTSP";
	        externalName = "MRCAPPLLIB.ODATESPLUS";
	        parms = "( INOUT P1 DEC (6 , 0), INOUT P2 DEC (8 , 0)  )";         
	        lang = "RPGLE";
        }
        
        String sqlcmd = "DROP PROCEDURE " + procedure;  
        boolean isOK = true;      
        try {
            Class.forName(db2Driver);
            conn = DriverManager.getConnection(db2URL);            
            // An SQLException here is swallowed, so a missing procedure does not stop the create
            // step. Only a missing driver class aborts the run.
            conn.createStatement().execute(sqlcmd);
        } catch (ClassNotFoundException exc) {   
        	isOK = false;     
        	System.out.println("Can not find class: com.ibm.db2.jdbc.app.DB2Driver");                        
        } catch (SQLException exc2){        	
        }
        if (!isOK) return;
        
        try {
	        // A language of "DROP" means drop only, and the connection is still closed.
	        if (!lang.equals("DROP")) {
	          sqlcmd = "CREATE PROCEDURE "+procedure+" "+parms + " LANGUAGE " + lang + " NOT DETERMINISTIC MODIFIES SQL DATA  EXTERNAL NAME " +
	            externalName + " PARAMETER STYLE GENERAL";
	           conn.createStatement().execute(sqlcmd);
	        }
            conn.close();                	
        } catch (SQLException exc) {         	
            System.out.println("SQL failed: " + exc.getMessage());
            System.out.println("procedure: " + procedure);
            System.out.println("lang     : " + lang);
            System.out.println("parms:     " + parms);
            System.out.println("externalName: " + externalName); 
            System.out.println("sqlcmd:    " + sqlcmd);                         
        }
        
        
    }
	
	
}
