/*
 * Binds values to a PreparedStatement by position, choosing each setter from a parallel array of
 * java.sql.Types codes, then executes it.
 */
package com.jaldelor.dbo;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

public class SpringPreparedStatementCallback implements PreparedStatementCallback
{
	
	private int sqlTypes[];
	
	private Object values[];
	
	public SpringPreparedStatementCallback(int sqlTypes[], Object values[])
	{
		this.sqlTypes = sqlTypes;
		this.values = values;
	}
	
	public Object doInPreparedStatement(PreparedStatement ps)
	    throws SQLException, DataAccessException 
	{
		// values[i] binds to parameter i+1; sqlTypes must be at least as long as values.
		for (int i=0; i<values.length; i++)
		{
			Object obj = values[i];
			int type = sqlTypes[i];
			int index = i+1;
			if (obj==null)
				ps.setNull(index, type);
			else {
				// NUMERIC needs a BigDecimal and VARCHAR or any unlisted type a String, else the
				// cast throws ClassCastException; DATE and TIMESTAMP accept any java.util.Date via
				// getTime.
				if (type==java.sql.Types.NUMERIC) 
					ps.setBigDecimal(index, (BigDecimal)obj);
				else if (type==java.sql.Types.VARCHAR)
					ps.setString(index, (String)obj);
				else if (type==java.sql.Types.DATE)
				{
					Date date = (Date)obj;
					ps.setDate(index, new java.sql.Date(date.getTime()));
				}
				else if (type==java.sql.Types.TIMESTAMP)
				{
           			 Date date = (Date) obj;
           			 ps.setTimestamp(index, new Timestamp(date.getTime()));
				}
				else 
					ps.setString(index, (String)obj);	
			}
			
		}
		
		// Returns Boolean true when the first result is a ResultSet, false for an update count or
		// no result.
		return ps.execute();
	}

}
