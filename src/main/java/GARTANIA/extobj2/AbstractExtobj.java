/*
 * Defines the run contract that every database-specific routine in this package implements.
 */
package GARTANIA.extobj2;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;

public abstract class AbstractExtobj 
{
public abstract void run(String[] str, Connection conn,String loc,HttpServletRequest req);
}
