/*
 * Parses an encrypted text license file into a Vector of entries. key rejects empty text or text
 * containing java.util, decrypts the rest with MrcSpringEncryptor and reads it line by line. Lines
 * with ~~~ add their pieces as Strings, three ``` lines build one DBConnProperties, and ARRAY1 and
 * ARRAY2 lines collect into two String arrays. The database list enters the Vector when the first
 * ARRAY1 line appears, and the two arrays are appended last.
 */
package com.jaldelor.util;

import com.jaldelor.dbo.MrcSpringEncryptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import mrc.common.DBConnProperties;

import org.apache.commons.io.FileUtils;

public class MRC934text {

/**
 * Returns null for empty text, text containing java.util, decrypted text without ~~~, or when
 * reading throws IOException.
 */
public static Vector<Object> key(String mrcKEY_FILE) {
	Vector<Object> key = null;
	Vector<DBConnProperties> dbPropsList = new Vector<DBConnProperties>();
	List<String> arr1 = null;
	List<String> arr2 = null;
	try {
		String  fstr =  FileUtils.readFileToString(new File(mrcKEY_FILE));
		if (fstr == null || fstr.trim().length() == 0)
			return null;
		if (fstr.indexOf("java.util") >= 0)
		    return null;
		fstr = MrcSpringEncryptor.decrypt(fstr);
		 if ( fstr.indexOf("~~~") < 0)
           return null;
		String[] fils =  fstr.split("\n");
		List<String> fil = new ArrayList<String>();
		for (String str : fils) {
			fil.add(str);
		}
		key = new Vector<Object>();
		for (int k=0; k < fil.size(); k++){
			String st = fil.get(k);
			// key values separated by ~~~
			if (st.indexOf("~~~") >= 0) {
				String[] strs = st.split("~~~");
				for (int i=0; i< strs.length; i++) {
					key.add(strs[i]);	
                }
				continue;
			}
			 DBConnProperties prop = new DBConnProperties();
			// database entry spread over three lines, fields separated by ```
			if (st.indexOf("```") >= 0) {
				String[] strs = st.split("```");
				prop.dbName = strs[0];
				prop.description = strs[1];
				prop.HostIP = strs[2];
				prop.HostIPCoded = strs[3];
				
				// Advancing k twice consumes the two following lines, and the loop's own increment
				// then moves past them.
				k +=1;
				st = fil.get(k);
				String[] strs2 = st.split("```");
				prop.HostIPDsp = strs2[1];
				prop.port = strs2[2];
				prop.portCoded = strs2[3];
				
				k +=1;
				st = fil.get(k);
				String[] strs3 = st.split("```");
				prop.portDsp = strs3[1];
				prop.sid = strs3[2];
				prop.dbNumEncode = Integer.parseInt(strs3[3]);
				prop.dbtype =  Integer.parseInt(strs3[4]);
				dbPropsList.add(prop);
			} else {
				// Markers match anywhere in the line, and substring(6) drops the first six
				// characters, which equals the marker length when the marker starts the line.
				if (st.indexOf("ARRAY1") >= 0) {
					if (arr1 == null) {
						// The database list is added only once, at the position where the first
						// ARRAY1 value is met.
						key.add(dbPropsList);
						arr1 = new ArrayList<String>();
					}
					arr1.add(st.substring(6));
					continue;
				}	
				
				if (st.indexOf("ARRAY2") >= 0) {
					if (arr2 == null) {
						arr2 = new ArrayList<String>();;
					}
					arr2.add(st.substring(6));
					continue;
				}	
				}
			}
			// ARRAY1 values are appended before ARRAY2 values, after all line-driven entries.
			String[] str1 = arr1.toArray(new String[0]);
			key.add(str1);

		String[] str2 = arr2.toArray(new String[0]);
		key.add(str2);
	} catch (IOException e) {
		e.printStackTrace();
	} 
	return key;
}
	
	
	/**
	 * Parses a fixed local file and discards the result.
	 */
	public static void main(String[] args) {
		 String fil = "C:\\temp\\mrclicense.txt";
		key(fil);
}
}
