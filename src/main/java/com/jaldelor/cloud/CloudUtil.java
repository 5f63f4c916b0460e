/*
 * Resolves a user's tenant account and derives data source names, web app paths and the Excel
 * upload properties file from it. accountByUser looks the mapping up in the cloud account table
 * and keeps it in a static cache; cloudDsByUser and cloudConn build on that lookup. isCloud reads
 * the multitenant tool property and decides whether per-account file paths are used.
 */
package com.jaldelor.cloud;

import com.jaldelor.dbo.SpringStore2;
import com.jaldelor.dbo.SpringStoreInCloud;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.ServerProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Properties;

import org.springframework.util.StringUtils;

public class CloudUtil {

	/**
	 * Shared userid-to-account cache, created lazily on first lookup; this class only adds
	 * entries.
	 */
	private static Hashtable<String, String> accounts;
	private static String sep = File.separator;
	public static boolean isCloud(){
		String multitenantValue=MrcToolProperties.getToolProperty("multitenant");
		// Only the exact text "true" after trimming enables multitenant mode; a missing or other
		// value means false.
		if (multitenantValue!=null&&multitenantValue.trim().equals("true"))return true;
		else return false;
	}
	
	public static String accountByUser(String userid) {	
		if (accounts == null) {
			accounts = new Hashtable<String, String>();
		}

		String account = accounts.get(userid);

		if (account != null) { // cache
			return account;
		}
		
		// look up the account in the MRCCLOUD.MRCCLOUDACCT table
		String ds = Account.MRC_CLOUD_DS;
		SpringStore2 springStore=new SpringStore2(ServerProperties.mpowerRoot);
		Connection conn=springStore.getConn(ds);
		account = MRCUSERACCT.accountByUser(userid, conn);
		springStore.releaseConn(ds, conn);
		// Null results are not cached, so an unknown user queries the database on every call.
		if (account != null) {
			accounts.put(userid, account);
		}

		return account;
	}
	
	public static Connection cloudConn(String userid){
		String cloudDS=cloudDsByUser(userid);
		Connection conn = SpringStoreInCloud.getConn(cloudDS);
		System.out.println("Get cloud Connection: "+conn);
		return conn;
	}
	
	public static String cloudDsByUser(String userid){
		String account=accountByUser(userid);	
		if (account==null)return null;
		String cloudDs= cloudDs(account);
		return cloudDs;
	}
	
	public static String appLocationUserXXX(String mPowerRoot, String userid){	
		String account=accountByUser(userid);
		return appLocationRoot(mPowerRoot, account);
	}
	
	public static String appLocationRoot(String mPowerRoot, String account){
		String sep=File.separator;
		// With mPowerRoot "/root/" and account "ACME" this gives "/root/tomcat/webapps/acme";
		// mPowerRoot must end with a separator because none is inserted before "tomcat".
		return mPowerRoot+"tomcat"+sep+"webapps"+sep+account.toLowerCase();
	}
	
	public static String appClassLocation(String mPowerRoot, String account){
		String sep=File.separator;
		String loc=appLocationRoot(mPowerRoot, account);
		loc=loc+sep+"WEB-INF"+sep+"classes";
		return loc;
	}

	public static String cloudDs(String account) {
		// For account "ACME" the name is "mrcdb_" + CUSTOMER_CLOUD_DS + "_acme".
		return "mrcdb_" + Account.CUSTOMER_CLOUD_DS + "_" + account.toLowerCase();
	}
	
	public static Properties excelUploadProperty(String mPowerRoot, String userid ){
		Properties prop=null;
		String account=null;
		// Outside cloud mode account stays null, which accountPropFile ignores because it then
		// returns the shared conf file.
		if (isCloud())account=accountByUser(userid);
		String filePath =accountPropFile(mPowerRoot, account);
		
		// Returns null when the file is missing; a read error is only printed, leaving an empty or
		// partly loaded Properties.
		if (new File(filePath).exists()){
			prop = new java.util.Properties();
			try (FileInputStream in = new FileInputStream(filePath)) {
				prop.load(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();   // should not happen
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		return prop;
	}	
	
	public static String accountPropFile(String mPowerRoot, String account){
		String acctPropFile = mPowerRoot+"proddata"+sep+"conf"+sep+"excel-upload.properties";
		// In cloud mode the file is e.g. "account_acme.properties" under the tenants folder, so
		// account must be non-null here.
		if (isCloud()){			
			String folder = tenantFolder(mPowerRoot);
			acctPropFile =folder+sep+"account_"+account.toLowerCase()+".properties";
		}
		return acctPropFile;
	}
	
	public static String tenantFolder(String mPowerRoot){
		return mPowerRoot+"mrcwebgui"+File.separator+"tenants";
	}
	
	public static String accountSpringFile(String account){
		// Turns "mrc-spring-context.xml" into e.g. "mrc-spring-context-ACME.xml", keeping the
		// account's case.
		return StringUtils.replace("mrc-spring-context.xml", ".xml", "-"+account+".xml");
	}

}
