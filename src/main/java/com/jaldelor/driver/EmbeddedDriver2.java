/*
 * Driver whose URL and driver class name are fixed strings for a local Derby network server; the
 * DBConnProperties argument is not kept.
 */
package com.jaldelor.driver;

import java.io.IOException;

import mrc.common.DBConnProperties;

public class EmbeddedDriver2 extends AbstractDriver {

	public EmbeddedDriver2(DBConnProperties prop) throws IOException	{
		super("");
		
	}

	@Override
	public String getURL() throws IOException {
		
		
		return "jdbc:derby://localhost:1527/mrcdb;create=false" ;
}

	@Override
	public String getDriverName()
	{
		return "org.apache.derby.jdbc.ClientDriver";
	}

}
