/*
 * Returns the column keys unchanged when their count matches the values; otherwise it drops keys
 * naming the current or prior period.
 */
package com.dalvalix.image;

import java.util.ArrayList;
import java.util.List;

public class GraphUtil {
	
	public static String[] checkColkey(double[] graphVal, String[] colkey) {
		if(colkey.length == graphVal.length)
			return colkey;
		else
		{
			List<String> tmp = new ArrayList<String>();
			for(String str : colkey)
			{
				String st=str.toUpperCase();
				// Upper-casing first makes the match case-insensitive, and the filtered result can
				// still differ in length from graphVal.
				if(!st.contains("CURRENT PERIOD") && !st.contains("PRIOR PERIOD")) {
					tmp.add(str);
				}					
			}
			return tmp.toArray(new String[0]);
		}	
	}
			


}
