/*
 * Holds optional per-field lists of allowed values read from a properties-style file and checks
 * row values against them. checker builds an instance from the file, the instance is kept on
 * PageAttrRpt, and check2 reads it back from there to mark each disallowed value.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CheckDataCust
{
	private static final Logger log = LogManager.getLogger(CheckDataCust.class);
	/*
	[field]=value1,value2,value3

	All fields in this file is optional.
	*/
	Hashtable<String, List<String>> goodValues;

	@SuppressWarnings({ "deprecation", "unchecked" })
	public static CheckDataCust checker(String filePath)
	{
		String file = filePath + "s_checker.properties";
		File chkfile = new File(file);
		if (!chkfile.exists())
			return null;

		CheckDataCust checker = null;
		try {
			@SuppressWarnings("rawtypes")
			List props = FileUtils.readLines(chkfile);
			if (props == null || props.size() == 0)
				return null;
			checker = new CheckDataCust();
			checker.goodValues = new Hashtable<String, List<String>>();
			for (Object line : props)
			{
				String prop = (String)line;
				int pos = prop.indexOf("=");
				if (pos < 0)
				{
					continue;
				}
				String fld = prop.substring(0, pos);fld = fld.trim();
				String value = prop.substring(pos + 1);
				if (value.trim().length() == 0)
				{
					continue;
				}
				List<String> values = new ArrayList<String>();
				String[] vals = value.split(",");
				for(String val: vals)
				{
					values.add(val);
				}
				checker.goodValues.put(fld, values);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		log.info("Found customer checker file: " + file);

		if (checker.goodValues.isEmpty())
			return null;
		else
			return checker;
	}
	/**
	 * Checks only fields that have a list, and only text fields (compared as their string form)
	 * and numeric fields (compared via BigDecimal.toString); returns the last mismatch message, or
	 * null.
	 */
	public static String check2(Object[] values, Object[] valuesWithRef, List<AppField> appfields, PageAttrRpt attr)
	{
		if (attr.getCustChecker() == null)
			return null;

		String msg = null;

		Hashtable<String, List<String>> goodVals = attr.getCustChecker().goodValues;
		if (goodVals == null || goodVals.isEmpty())
			return null;
		for(int i=0; i < values.length; i++)
		{
			AppField fld = appfields.get(i);
			String name = fld.name;
			List<String> vals = goodVals.get(name);
			if (vals == null)
				continue;

			String sval = "";
			if (values[i] == null)
			{
				sval = "";
			}
			if (fld.datatype == 1)
			{
				sval = "" + values[i];
				// A one-element array lets checkEQ hand back the annotated display string.
				String[] ss = new String[1];
				ss[0] = "" + valuesWithRef[i];
				String msg2 = checkEQ(vals, sval, ss );
				if (msg2 != null)
				{
					msg = msg2;
					valuesWithRef[i] = ss[0];
				}
			} else if (fld.datatype == 0)
			{
				BigDecimal bd = (BigDecimal)values[i];
				sval = bd.toString();
				String[] ss = new String[1];
				ss[0] = "" + valuesWithRef[i];
				String msg2 = checkEQ(vals, sval, ss );
				if (msg2 != null)
				{
					msg = msg2;
					valuesWithRef[i] = ss[0];
				}
			}


		}

		return msg;
	}
	/**
	 * Compares trimmed, lower-cased strings, so with the list "A, b" the value " B " matches "b";
	 * on no match it appends an error span to valuesWithRef[0].
	 */
	private static String checkEQ(List<String> goodList, String value, String[] valuesWithRef)
	{
		if (value == null)
			return null;

		value = value.trim().toLowerCase();
		String msg = "(Invalid Value)";
		for (String val: goodList)
		{
			if (val.trim().toLowerCase().equals(value))
			{
				msg = null;
				break;
			}
		}
		if (msg != null)
		{
			valuesWithRef[0] = valuesWithRef[0] + "<br><span class=err>" + msg + "</span>";
		}
		return msg;
	}

}
