/*
 * Base for Spring row mappers that carries a date-time helper and a JDBC driver code.
 */
package com.velrovex.sql;

import com.velrovex.util.MrcDateTime;

import org.springframework.jdbc.core.RowMapper;

public abstract class MrcRowMapper  implements RowMapper{
	public MrcDateTime datetime;
	public int driver; 
	void setMrcDateTime(MrcDateTime datetime){
		this.datetime = datetime;
	}
	void setJDBCDriver(int driver){
		this.driver = driver;
	}
}
