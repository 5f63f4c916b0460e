package com.dalvalix.conf;

public class ConfigFiles
{
	public static final String _jdbcConfigFile = "mrc-spring-context.xml"; // physical file. This is sourced from classpath, is
	//not configured
	public static final String _shechemaConfigFile ="mrc_servlet_config.xml";
	/**
	 * For example, "M00003" gives "M00003p.xml".
	 */
	public static final String getDefaultConfigFileName(String pgmName)
	{
		return pgmName + "p.xml";
	}
}
