package mrc.crtpf;

import java.sql.Connection;
import java.util.List;

/**
 * Create Physical file/Table based on DCT02
 * 
 */
public class CreatePF {
	
	/**
	 * create table
	 * 
	 * @param dbtype database type
	 * @return error message if any; null no error
	 */
	public static String createTable(String lib, String table, List dct02fields, Connection conn, int dbtype){
		CreatePFBase creator = null;
		
		// creator by database type
		switch (dbtype) {
		case 0:
		case 1:
			creator = new CreatePFAS400(lib, table, dct02fields, conn);
			break;
			
		case 3: 
			creator = new CreatePFMSSQL(lib, table, dct02fields, conn);
			break;
			
		case 4: 
			creator = new CreatePFOracle(lib, table, dct02fields, conn);
			break;
			
		case 5:
			creator = new CreatePFDB2(lib, table, dct02fields, conn);
			break;
			
		case 7: 
			creator = new CreatePFMySQL(lib, table, dct02fields, conn);
			break;
			
		case 8:
		case 9: 
			creator = new CreatePFPostgreSQL(lib, table, dct02fields, conn);
			break;
			
		case 13: 
			creator = new CreatePFAdvantage(lib, table, dct02fields, conn);
			break;
			
		case 14:  
			creator = new CreatePFSnowflake(lib, table, dct02fields, conn);
			break;
			
		default: 
			creator = new CreatePFMySQL(lib, table, dct02fields, conn);
			break;
		}
		
        // null means the table was created or was already unchanged.
        String msg = creator.run();
		return msg;
	}

}
