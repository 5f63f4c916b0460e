/*
 * Static helpers for input validation, dictionary updates and one-off SQL. displayMsg and
 * checkNumber check and word user input; the two addAndUpdateFENNELIN methods locate
 * mrcUpdateDD.xml under WEB-INF/classes and pass one qualified schema to XmlDbUpdate; runSql and
 * checkTableExists each open and close their own connection for a named data source.
 */
package GARTANIA.helper;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.upddct.XmlDbUpdate;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HelperUtil 
{
	private static Logger log = LogManager.getLogger(HelperUtil.class);

	/**
	 * Parallel to dspMsg: a code here maps to the text at the same index.
	 */
	private static String[] codedMsg = {
		"number-invalid-char",   //Number contains invalid characters.
		"must-integer-long"      //Number must be an integer.
    };
	private static String[] dspMsg = {
		"Number contains invalid characters",
		"Number must be an integer"
    };

	private HelperUtil(){}

	public static String displayMsg(String codedmsg)
	{
		// An unknown code is returned unchanged.
		String dspmsg=codedmsg;
		for(int i=0; i<codedMsg.length; i++)
		{
			if(codedMsg[i].equals(codedmsg))
			{
				dspmsg = dspMsg[i];
				break;
			}
		}
		return dspmsg;
	}

	/**
	 * cause needs at least one element and is written only when false is returned.
	 */
	public static boolean checkNumber(String value, int length, int dec, String[] cause)
	{
		boolean isOk=true;

		double db = 0.0;
	    try
	    {
	    	// A null or non-numeric value fails here with "Please enter a number.", before any
	    	// length check.
	    	db = Double.parseDouble(value);
	    }
	    catch(Exception e)
	    {
	    	cause[0] = "Please enter a number.";
	    	return false;
	    }

		BigDecimal bd = new BigDecimal(db);
		// The integer part's string length includes a minus sign, so "-12" counts as three
		// positions.
		String intVal = ""+bd.toBigInteger();


		//Check if int part of value length is equal to defined length
		if(intVal.length()>length)
		{
			cause[0] = "The field you selected is "+length+
			  " positions long, please reduce the length of your " +
			  "select criteria.";
			return false;
		}

		// count the significant decimal places
		value = value.trim();
		int pos = value.indexOf('.');
		int valDec=0;
		if(pos<0)
		{
			valDec = 0;
		}
		else
		{
			if(value.length()==pos+1)
			{
				valDec = 0;
			}
			else
			{
				String decp = value.substring(pos+1);
				valDec = decp.length();
				// Trailing zeros after the point count, but an all-zero fraction does not:
				// "123.450" with dec 2 has three decimals and fails, while "12.00" has none.
				if(decp.matches("0+"))
				{
					valDec = 0;
				}
			}
		}
		if(valDec>dec)
		{
			cause[0] = "The field you selected is "+dec+" decimals, please " +
			  "reduce the decimals of your select criteria.";
			return false;
		}

		return isOk;
	}

	public static void addAndUpdateFENNELIN(HttpServletRequest req, String schema, Connection conn, ServletContext context)
	{
		HttpSession ses = req.getSession();
		List<String> schemas = new ArrayList<String>();
		// The database type comes from the request attribute, falling back to the session
		// attribute db-type-of-session; values 0 and 1 qualify the schema with "/" instead of ".".
		Integer dbtype = (Integer)req.getAttribute("dbtype");
		if(ses!=null && dbtype==null)
		{
			dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
		}
		String dotSlash = ".";
		if(dbtype.intValue()==0 || dbtype.intValue()==1) dotSlash = "/";

		try
		{
			schemas.add(schema+dotSlash);
			// The XML file is read from WEB-INF/classes under the web application's real path;
			// errors are logged, not thrown, and a non-null message from the update is logged as a
			// warning.
			String path0 = context.getRealPath("");
			String sep = File.separator;
			String path = path0+sep+"WEB-INF"+sep+"classes";
			String xmlfile = path+sep+"mrcUpdateDD.xml";
			String msg = (new XmlDbUpdate()).dbUpdate(schemas, xmlfile, conn, dbtype.intValue(), req);
			if (msg != null)
			{
				log.warn(msg);
			}
		}
		catch (Exception ex)
		{
			log.error("Failed to add and update FENNELIN for "+schema, ex);
		}

	}

	public static void addAndUpdateFENNELIN2(String mpowerRoot, int dbtype, String schema, Connection conn)
	{
		List<String> schemas = new ArrayList<String>();
		String dotSlash = ".";
		if(dbtype==Platform.DB2_OS400_LOCAL_ACCESS || dbtype==Platform.DB2_OS400_CLIENT_ACCESS) dotSlash = "/";

		try
		{
			schemas.add(schema+dotSlash);
			String sep = File.separator;
			// mpowerRoot is joined to "mrcwebgui" with no separator, so it must already end with
			// one; no request is passed to the update.
			String path0 = mpowerRoot+"mrcwebgui";
			String path = path0+sep+"WEB-INF"+sep+"classes";

			String xmlfile = path+sep+"mrcUpdateDD.xml";
			String msg = (new XmlDbUpdate()).dbUpdate(schemas, xmlfile, conn, dbtype, null);
			if (msg != null)
			{
				log.warn(msg);
			}
		}
		catch (Exception ex)
		{
			log.error("Failed to add and update FENNELIN2 for "+schema, ex);
		}

	}

	public static String runSql(String ds, String sql, boolean printError)
	{
		String msg=null;
		try(Connection conn = MrcConnection.getConnection(ds);
			Statement stmt = conn.createStatement())
		{
			// Returns null on success or the SQLException message on failure; printError only
			// decides whether the failure is also logged.
			int affected = stmt.executeUpdate(sql);
			log.info(affected+" affected. sql="+sql);
		}
		catch (SQLException ex)
		{
			if(printError)
			{
				log.error("sql="+sql, ex);
			}
			msg = ex.getMessage();
		}
		return msg;
	}

	public static boolean checkTableExists(String ds, String tableName)
	{
		boolean exist=true;
		String sql="SELECT (1) FROM "+tableName;
		try(Connection conn = MrcConnection.getConnection(ds);
			Statement stmt = conn.createStatement())
		{
			// Any SQLException, such as a missing table, yields false; a successful query returns
			// true because it produces a result set.
			exist = stmt.execute(sql);
			log.info("sql="+sql);
		}
		catch (SQLException ex)
		{
			exist = false;
		}
		return exist;
	}

}
