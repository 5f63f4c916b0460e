/*
 * Reads three numeric upload limits from a caller-supplied Properties object, returning 0 when the
 * object or the key is absent.
 */
package com.jaldelor.cloud;

import java.util.Properties;

public class AccountProperty {

	private Properties acctPropFile;
	
	public AccountProperty(Properties acctPropFile){
		this.acctPropFile=acctPropFile;
	}
	
	/**
	 * Multiplies the configured value by 1000, so excel_file_size=5 yields 5000; a non-numeric
	 * value throws NumberFormatException.
	 */
	public int excel_file_size(){
		if (acctPropFile==null)return 0;
		int fileLimit=0;
		String limit=acctPropFile.getProperty("excel_file_size");
		if (limit!=null){
			int limitValue=Integer.parseInt(limit);
			fileLimit=limitValue*1000;
		}
		return fileLimit;		
	}
	
	public int records_per_upload(){
		if (acctPropFile==null)return 0;
		int records_per_upload=0;
		String limit=acctPropFile.getProperty("records_per_upload");
		if (limit!=null){
			// Only this limit is trimmed before parsing.
			records_per_upload=Integer.parseInt(limit.trim());
		}
		return records_per_upload;		
	}
	
	public int records_per_table(){
		if (acctPropFile==null)return 0;
		int records_per_table=0;
		String limit=acctPropFile.getProperty("records_per_table");
		if (limit!=null){
			records_per_table=Integer.parseInt(limit);
		}
		return records_per_table;		
	}	
}
