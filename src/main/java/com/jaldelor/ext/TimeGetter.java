/*
 * Returns the JVM's current local time as "yyyy-MM-dd HH:mm:ss", ignoring args.
 */
package com.jaldelor.ext;

import java.text.SimpleDateFormat;
import java.util.Date;

public  class TimeGetter {
	
	public String main (String[] args) {
		
		return   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

}
