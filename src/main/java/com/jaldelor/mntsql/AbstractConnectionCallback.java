package com.jaldelor.mntsql;

import java.sql.Connection;
import java.sql.SQLException;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

/** Abstract ConnectionCallBack class. All other classes that use
 *  Spring JPC ConnectionCallBack must extend this class.
 */
public abstract class AbstractConnectionCallback implements ConnectionCallback {
	
	/**
	 * Abstract method to override the ConnectionCallBack's method.
	 * 
	 * @param conn SQL database connection object passed by Spring JPC
	 *             to the caller.
	 */
	abstract public Object doInConnection(Connection conn) throws SQLException, DataAccessException;

}
