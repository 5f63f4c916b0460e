/*
 * Row mapper that reads only the first column of each row and returns it as a String, formatted
 * with the pattern given at construction.
 */
package com.jaldelor.dbo;

import com.jaldelor.http.FormatDate;
import com.dalvalix.util.MrcDataTypes;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class OneColMapper extends ResultMapper
{
	private int datatype;
	private String datePattern;
	private int dbtype;
	

	public OneColMapper(int datatype,String datePattern,int dbtype) {
		this.datatype = datatype;
		this.datePattern = datePattern;
		this.dbtype = dbtype;
	}
	@Override
	public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

		String str="";
		// Date types are tested first; code 40 takes the timestamp path, which also passes dbtype
		// to the formatter; anything else comes from getString and can be null.
		if (MrcDataTypes.isRealDate(datatype)) {
			Date date = rs.getDate(1);
	        str = FormatDate.formatDate(date, datePattern);
		} else if (datatype == 40) {
			Timestamp stamp = rs.getTimestamp(1);
			str = FormatDate.formatStamp(stamp, datePattern, dbtype);
		}
		else {
			str = rs.getString(1);
		}
	    return str;
	}
}
