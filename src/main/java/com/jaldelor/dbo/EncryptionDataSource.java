/*
 * A DBCP BasicDataSource that passes the configured password through MrcSpringEncryptor.decrypt
 * before storing it; non-null values first go through PropertyManager.checkEnvironmentVariables.
 */
package com.jaldelor.dbo;

import com.jaldelor.configs.PropertyManager;

import org.apache.commons.dbcp.BasicDataSource;

public class EncryptionDataSource extends BasicDataSource {

    @Override
    public synchronized void setPassword(String password) {
    	
    	if (password == null) {
    		super.setPassword(MrcSpringEncryptor.decrypt(password));
    	} else {
	        super.setPassword(
	        		MrcSpringEncryptor.decrypt(
	        				PropertyManager.checkEnvironmentVariables(password)));
    	}
    }
}
