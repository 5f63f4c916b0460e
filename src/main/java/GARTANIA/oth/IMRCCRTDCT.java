/*
 * Declares schema operations over a JDBC Connection: checking existence, creating one, and a
 * separator string.
 */
package GARTANIA.oth;

import java.sql.Connection;

public interface  IMRCCRTDCT {

	public String getSlashOrDot();
	public String createSchema (String schema, Connection conn);
	public boolean schemaExist (String schema, Connection conn);


}
