package com.jaldelor.dbo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Unlike the Spring RowMapper behind ResultMapper, mapRow here also receives an extra list and the
 * requesting user, so the two mapper kinds are not interchangeable.
 */
public interface MrcRowMapper
{
	/**
	 * Implementations must implement this method to map each row of data in the <br>
	 * ResultSet. This method should not call <code>next()</code> on the ResultSet;
	 * it is only supposed to map values of the current row.
	 * @param rs the ResultSet to map (pre-initialized for the current row)
	 * @param list additional list used while mapping the row
	 * @param rowNum the number of the current row
	 * @param usrReq the user requesting
	 * @return the result object of the current row
	 * @throws SQLException if a SQLException is encountered getting
	 * column values (that is, there's no need to catch SQLException)
	 */
    public abstract Object mapRow(ResultSet rs, List list, int rowNum, String usrReq)
        throws SQLException;

}
