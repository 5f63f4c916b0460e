/*
 * Has no constructor or setters, so its three fields are set only by Gson reflection and read
 * through getters.
 */
package com.jaldelor.api.model;

/**
 * One entry of mrc-linked-servers.json (read with Gson): the linked server name, the database
 * on it and the data source that reaches it.
 */
public class LinkedServer {
	private String name;
	private String database;
	private String datasource;

	public String getName() {
		return name;
	}
	public String getDatabase() {
		return database;
	}
	public String getDatasource() {
		return datasource;
	}
}
