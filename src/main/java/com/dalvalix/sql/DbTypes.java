/*
 * Exposes the inherited database type lookups in this package; main prints two sample lookups.
 */
package com.dalvalix.sql;

public class DbTypes extends com.jaldelor.dbo.DbTypes {
	
	public static void main(String[] args) {
		System.out.println("dbtype=" + dbType("oracle00"));
		System.out.println("dbname=" + dbName(7));
	}
}
