/*
 * A plain bean with no Gson annotations. The name is set at construction and every other field is
 * set afterwards. The password has a setter but no getter, so no code can read it back through
 * this class.
 */
package com.jaldelor.api.model;

/**
 * A data source bean of the mrcwebgui spring context as listed to the client: its id, database,
 * connection url, user, driver class (description) and type ("JDBC" or "API"). The password is
 * kept but not given out.
 */
public class DataSource {
	/**
	 * Has no setter, so it keeps the constructor argument for the object's whole life.
	 */
	private String name;
	private String db;
	private String connection;
	private String user;
	private String password;
	private String description;
	private String type;

	public DataSource(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	public String getDb() {
		return db;
	}
	public void setDb(String db) {
		this.db = db;
	}
	public String getConnection() {
		return connection;
	}
	public void setConnection(String connection) {
		this.connection = connection;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
