/*
 * Matches a bean to a known database by id prefix. The static list is built lazily from four
 * parallel arrays in DbTypes and MrcJDBCDrivers2, read at the same index, and shared by all
 * instances. Entries with any blank field are dropped. getDB scans the list in array order and
 * stores the first database whose name starts the bean id, or an all-empty default.
 */
package com.jaldelor.xmlfile.spring_context;

import com.jaldelor.dbo.DbTypes;

import java.util.ArrayList;
import java.util.List;

import mrc.servlet.MrcJDBCDrivers2;

public class SupportedDBs {

	/**
	 * Built on the first getDB call, and setDbs can replace it.
	 */
	private static List<SupportedDB> dbs = null;

	private void buildDBs() {
		String[] ds = DbTypes.dbNames;
		String[] names = DbTypes.dbProperNames;
		String[] drivers  = MrcJDBCDrivers2.driverName;
		String[] urlPrefixes = MrcJDBCDrivers2.connUrlFrefix;
		
		this.setDbs(new ArrayList<SupportedDB>());
		
		// Index i must be valid in all four arrays, but the loop length comes from dbNames alone.
		for(int i=0; i<ds.length; i++) {
			SupportedDB database = new SupportedDB(ds[i], names[i], drivers[i],urlPrefixes[i]);
			if(database.isValid()) 
			    this.getDbs().add(database);
		}
	}		
	
	/**
	 * Assigns to the bean the supported database whose name is a prefix of the bean id, such as mrcds0910
	 */
	public void  getDB(Beans.Bean bean) {
		
		SupportedDB defaultDB = new SupportedDB("", "", "", "");
		
		if(dbs== null) {
			buildDBs();
		}	
		
		for(SupportedDB db : this.getDbs()) {
			// indexOf(...)==0 is a prefix test and the first match in list order wins. With names
			// db and db2 listed in that order, id db2x matches db.
			if(bean.id.indexOf(db.getName())==0) {
				bean.setDb(db);
				return;
			}
		}
		
		// No match gives the bean a database whose fields are all empty.
		bean.setDb(defaultDB);
	}
	
	public static List<SupportedDB> getDbs() {
		return dbs;
	}

	public static void setDbs(List<SupportedDB> dbs) {
		SupportedDBs.dbs = dbs;
	}

	/**
	 * Non-static inner class, so each instance is created through a SupportedDBs instance.
	 */
	public class SupportedDB{

		
		private String name;
		private String descr;
		private String driver;
		private String urlPrefix;
		
		
		
		public SupportedDB(String name, String descr, String driver, String urlPrefix) {
			this.name = name;
			this.descr = descr;
			this.driver = driver;
			this.urlPrefix = urlPrefix;
		}
		
		/**
		 * Valid only when all four fields are non-null and non-blank after trimming.
		 */
		public boolean isValid() {
			boolean valid = true;
			if(name==null || name.trim().length()==0) {
				return false;				
			}
			if(descr==null || descr.trim().length()==0) {
				return false;				
			}
			if(driver==null || driver.trim().length()==0) {
				return false;				
			}
			if(urlPrefix==null || urlPrefix.trim().length()==0) {
				return false;				
			}
			
			
			return valid;
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescr() {
			return descr;
		}

		public void setDescr(String descr) {
			this.descr = descr;
		}

		public String getDriver() {
			return driver;
		}

		public void setDriver(String driver) {
			this.driver = driver;
		}

		public String getUrlPrefix() {
			return urlPrefix;
		}

		public void setUrlPrefix(String urlPrefix) {
			this.urlPrefix = urlPrefix;
		}
	}
}
