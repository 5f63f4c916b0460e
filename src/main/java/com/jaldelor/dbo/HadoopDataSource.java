/*
 * A DBCP BasicDataSource for Hadoop connections that decrypts the configured password and keeps
 * auto-commit off.
 */
package com.jaldelor.dbo;

import org.apache.commons.dbcp.BasicDataSource;

public class HadoopDataSource extends BasicDataSource {

    @Override
    public synchronized void setDefaultAutoCommit(boolean b) {
    	// auto commit is always kept off, whatever is configured
        super.setDefaultAutoCommit(false);
    }

    @Override
    public synchronized void setPassword(String password) {
    	// Unlike EncryptionDataSource, the password goes to decrypt without the
    	// environment-variable check.
    	String pass = MrcSpringEncryptor.decrypt(password);
        super.setPassword(pass);

        super.setDefaultAutoCommit(false);
    }
}
