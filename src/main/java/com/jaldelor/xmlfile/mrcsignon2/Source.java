/*
 * Holds the seven string fields of one validation source. Signon2XmlUpdate.getValidationSources
 * fills it from one JSON entry, and setValidationSources writes each field out as an attribute of
 * a source element. A field stays null when its JSON key is absent.
 */
package com.jaldelor.xmlfile.mrcsignon2;

public class Source
{
	private String validationType;
	private String datasource;
	private String tablename;
	private String colUser;
	private String colPassword;
	/**
	 * Unlike the other fields, this name keeps the underscore form used by both the JSON key and
	 * the xml attribute.
	 */
	private String encryption_type;
	private String activeDirectoryURL;

	public String getValidationType()
	{
		return validationType;
	}

	public void setValidationType(String validationType)
	{
		this.validationType = validationType;
	}

	public String getDatasource()
	{
		return datasource;
	}

	public void setDatasource(String datasource)
	{
		this.datasource = datasource;
	}

	public String getTablename()
	{
		return tablename;
	}

	public void setTablename(String tablename)
	{
		this.tablename = tablename;
	}

	public String getColUser()
	{
		return colUser;
	}

	public void setColUser(String colUser)
	{
		this.colUser = colUser;
	}

	public String getColPassword()
	{
		return colPassword;
	}

	public void setColPassword(String colPassword)
	{
		this.colPassword = colPassword;
	}

	public String getEncryption_type()
	{
		return encryption_type;
	}

	public void setEncryption_type(String encryption_type)
	{
		this.encryption_type = encryption_type;
	}

	public String getActiveDirectoryURL()
	{
		return activeDirectoryURL;
	}

	public void setActiveDirectoryURL(String activeDirectoryURL)
	{
		this.activeDirectoryURL = activeDirectoryURL;
	}

}
