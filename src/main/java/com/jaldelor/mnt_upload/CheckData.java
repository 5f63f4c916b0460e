/*
 * Validates and normalizes one row of field values against the AppField list, where datatype 1 is
 * text, 0 is numeric and other codes are dates or times. checkCsv serves the CSV load path: it
 * stops at the first problem and replaces strings in the array with BigDecimal, Time, Timestamp or
 * java.sql.Date values ready for SQL. check2 serves a display path: it checks every field, appends
 * an HTML error span to the parallel valuesWithRef array for each failure, and returns the last
 * message. stringToDate parses date strings with a pattern and falls back to a fixed default date
 * when parsing fails.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.http.Constants;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.RightJustValue;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CheckData
{
	private static final Logger log = LogManager.getLogger(CheckData.class);

	@SuppressWarnings("unchecked")
	public String check(Object[] values, List appfields)
	{
		String msg = null;
		for(int i=0; i < values.length; i++)
		{
			AppField fld = (AppField)appfields.get(i);
			if (fld.datatype == 1)
			{
				//text
				String str = ((String)values[i]).trim();
				if (str.length() > fld.length)
				{
					msg = "text length longer than " + fld.length;
					return msg;
				}
			} else if (fld.datatype == 0)
			{
				//numeric
				BigDecimal bd = (BigDecimal)values[i];
				// Numeric length counts only the characters of the integer part, a minus sign
				// included. For example, 12345.67 gives "12345", 5 characters, which fails a field
				// length of 4, and -123 gives 4 characters.
				int len = bd.intValue();
				String lenp = "" + len;
				if (lenp.length() > fld.length)
				{
					msg = "length larger than " + fld.length ;
					return msg;
				}
			}
		}
		return msg;
	}

	static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String check2(Object[] values, Object[] valuesWithRef, List appfields, PageAttrRpt attr)
	{
		String msg = null;
		for(int i=0; i < values.length; i++)
		{
			AppField fld = (AppField)appfields.get(i);
			if (fld.datatype == 1)
			{
				//text
				if (values[i] == null)
				{
					values[i] = "";
				} else
				{
					String str = ((String)values[i]).trim();
					if (str.length() > fld.length)
					{
						msg ="(Length > " + fld.length + ")";
						valuesWithRef[i] = valuesWithRef[i] + "<br><span class=err>" + msg + "</span>";
					} else
					{
						//check rightjust
						if ( fld.desc.toLowerCase().indexOf("*rightjust") >= 0)
						{
							//right justified if it's rightjust
							RightJustValue right = new RightJustValue();
							values[i] = right.padLeadSpace(str, fld.length);
						}
					}
				}
			} else if (fld.datatype == 0)
			{
				//numeric
				if (values[i] == null)
				{
					values[i] = new BigDecimal(0);
				} else
				if (values[i] instanceof String)
				{
					msg = "(Invalid numeric data)" ;
					valuesWithRef[i] = valuesWithRef[i] + "<br><span class=err>" + msg + "</span>";
				} else
				{
					BigDecimal bd = (BigDecimal)values[i];
					int len = bd.intValue();
					String lenp = "" + len;
					if (lenp.length() > fld.length)
					{
						msg = "(Length > " + fld.length +")";
						valuesWithRef[i] = valuesWithRef[i] + "<br><span class=err>" + msg + "</span>";
					}
				}
			} else if (values[i] == null)
			{
				//date
				int allow_null = 0; //1 allows a null date
				if (attr != null && attr.appConfigSum != null)
				{
					allow_null = attr.appConfigSum.allow_null_Date;
				}
				if (allow_null != 1)
				{
					msg = "(Invalid Date)";
					valuesWithRef[i] = valuesWithRef[i] + "<br><span class=err>" + msg + "</span>";
				}
			}
		}
		return msg;
	}
	/**
	 * Returns null when all fields pass, and load queues only rows with a null result; numeric
	 * nulls become "0" and pass.
	 */
	public String checkCsv(Object[] values, List appfields)
	{
		String msg = null;
		if (values.length < appfields.size())
		{
			msg = "too fewer columns";
			return msg;
		}
		for(int i=0; i < values.length; i++)
		{
			AppField fld = (AppField)appfields.get(i);
			if (fld.datatype == 1)
			{
				//text
				if (values[i] == null)
				{
					msg = "No data ";
					return msg;
				}

				String str = ((String)values[i]).trim();
				if (str.length() > fld.length)
				{
					msg = "text length longer than " + fld.length;
					return msg;
				}
			} else if (fld.datatype == 0)
			{
				//numeric
				if (values[i] == null)
				{
					values[i] = "0";
				}
				String vali = ((String)values[i]).trim();
				double val = 0;
				try {
					// Double parsing only validates the text; a string it accepts but BigDecimal
					// rejects, such as "NaN", is logged and left as a String.
					val = Double.parseDouble(vali);
				} catch (Exception e){
					msg = "Invalid data ";
					return msg;
				}
				try {
					BigDecimal bd = new BigDecimal(vali);

					int len = bd.intValue();
					String lenp = "" + len;
					if (lenp.length() > fld.length)
					{
						msg = "length larger than " + fld.length  ;
						return msg;
					}
					values[i] = bd;
				} catch (NumberFormatException e)
				{
					log.debug(values[i]);
				}
			} else
			{
				//date
				if (fld.datatype == 30) //time
				{
					String datefmt = fld.datefmt;
					String dateStr = (String)values[i];
					Time udate = MUtil.stringToTimeWithFormat(dateStr, datefmt);
					values[i] = udate;
				} else if (fld.datatype == 40) //timestamp
				{
					String datefmt = fld.datefmt;
					String dateStr = (String)values[i];
					Timestamp udate = MUtil.stringToTimestamp( dateStr, datefmt, null);
					values[i] = udate;

				} else {
					String datefmt = fld.datefmt;
					String dateStr = (String)values[i];
					Date udate = stringToDate(dateStr, datefmt);
					java.sql.Date sqlDate = new java.sql.Date(udate.getTime());
					values[i] = sqlDate;
				}
			}
		}
		return msg;
	}


	/**
	 * A null input returns the current date and time, and a one-character datefmt is mapped to a
	 * full pattern through Constants.datePattern.
	 */
	public Date stringToDate(String dateString, String datefmt)
	{
		Date dateObj = new Date();

		if (dateString == null)
		{


			return dateObj;
		}

		String pattern = datefmt;
		if (datefmt != null && datefmt.length() == 1) //expecting a pattern such as "I"
		{
			pattern = Constants.datePattern(datefmt);
		}

		// When the pattern expects milliseconds but the string ends in three two-digit groups,
		// such as "10:20:30", the ".SSS" part is removed so the shorter form still parses.
		if (pattern.endsWith(".SSS") && dateString.matches(".*\\d{2}\\W\\d{2}\\W\\d{2}$"))
		{
			pattern = pattern.replaceFirst(".SSS", "");
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try
		{
			dateObj = sdf.parse(dateString);
		} catch (ParseException e){
			log.warn("Cannot format " + dateString + " to Date object. Default to 0001-01-01");
			pattern = Constants.datePattern("I");
			sdf = new SimpleDateFormat(pattern);
			try {
				dateObj = sdf.parse("0001-01-01");
			} catch (ParseException e1) {
				log.warn(e1.getMessage());

			}
		}
		return dateObj;
	}
}
