/*
 * Builds the per-session Visitor that tells later requests which datasource bean and database type
 * to use, and writes or updates datasource beans in mrc-spring-context.xml. setVisitor and
 * setVisitorREST derive a bean id from the database type, the library and the sequence number held
 * in portDsp. In embedded mode the session datasource becomes a Derby one, or a per-user cloud
 * one, while the real data source is kept as the licensed one. setSpring composes a host string
 * and then adds, updates or creates a bean, repeating the change for the mrcjava folder when the
 * location contains mrcwebgui.
 */
package mrc.web20;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.MrcSpringEncryptor;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.Embedded;
import com.jaldelor.xmlfile.SpringContextFile;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;

import mrc.common.DBConnProperties;
import mrc.common.DbTypes;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.common.SetSpringDSProperties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SetWeb20 {
		
 private Logger log = LogManager.getLogger(SetWeb20.class);
 /**
  * When false, setSpring leaves an existing context file untouched and skips the Advantage text
  * substitution.
  */
 private boolean MRC00Config;
 
	/**
	 * Stores one Visitor under two session keys, one built from _library and one from seslib, so a
	 * lookup by either library name finds the same object; if the two names are equal the second
	 * put simply overwrites the first.
	 */
	public void setVisitor(HttpServletRequest req,String user,String seslib,String _library,
			               DBConnProperties dbprop){
		
	  Visitor visitor = new Visitor(req);
	  visitor.setSessionLib(seslib);
	  visitor.setUser(user);
	  visitor.setLoginUser(user);
	  int dbtype = dbprop.dbtype;
	  String dbSeq = dbprop.portDsp; 
	  // portDsp must hold a decimal integer, otherwise NumberFormatException is thrown before
	  // anything reaches the session.
	  int dbseq = Integer.parseInt(dbSeq);
	  String datasource = DbTypes.dataSourceName(dbtype,seslib, dbseq);
	  
	  // Embedded mode keeps the real data source as the licensed one and points the session at
	  // Derby bean "mrcdb_" plus the type name (built with no library and sequence 0) plus the raw
	  // sequence string, so sequence "2" appends "2". A per-user cloud bean, when one is returned,
	  // replaces it.
	  if(Embedded.isEmbedded()){
		  visitor.setSessionDsLicensed(datasource);
		  visitor.setDbtypeLicensed(dbprop.dbtype);
		  datasource = "mrcdb_"+DbTypes.dataSourceName(dbtype, null, 0)+dbSeq;
		  dbtype = Platform.DERBY;
		  boolean cloud = CloudUtil.isCloud();
		  if(cloud){
			 String cloudDs = CloudUtil.cloudDsByUser(user);
			 if(cloudDs!=null)datasource=cloudDs;
		  }
		  
	  }
	  visitor.setDbtype(dbtype);
	  visitor.setSessionDs(datasource);
	  
	  // Tests the original dbprop.dbtype, because the local dbtype may already be Derby. A
	  // non-blank postgres_db_name option in the library's conf replaces only the licensed
	  // datasource, so name "sales" gives "postgresql_sales" while the session datasource stays as
	  // set above.
	  if(dbprop.dbtype == Platform.POSTGRESQL) {
		  MpowerConfig mconf = new MpowerConfig();
		  String sep = File.separator; 
		  String mpowerRoot = Embedded.getmPowerLoc();
		  String mpowerConf = mpowerRoot + "proddata"+sep+"conf"+sep;
		  String sid = mconf.stringProperty(mpowerConf, seslib, "Application_Options.postgres_db_name[@value]", "");
		  if(sid != null && sid.trim().length() > 0) {
			  String postgresDs = "postgresql_"+sid;
			  log.info("switch to beanid: "+postgresDs+" from "+datasource);
			  visitor.setSessionDsLicensed(postgresDs);
		  }
	  }
	 
	  HttpSession ses = req.getSession();
	  String sesKeyVisitor = _library+"ses-key-visitor";
	  ses.setAttribute(sesKeyVisitor, visitor);
	  String sesKeyVisitor2 = seslib+"ses-key-visitor";
	  ses.setAttribute(sesKeyVisitor2, visitor);
	  
	  log.debug("Set Visitor with dbtype & datasource in session for "+user+"/"+dbtype+"/"+datasource);
	}
	
	/**
	 * Same derivation as setVisitor, except that the licensed datasource and type are set in both
	 * modes and no library-named session key is written.
	 */
	public void setVisitorREST(HttpServletRequest req,String user,String seslib,DBConnProperties dbprop){
		
		  Visitor visitor = new Visitor(req);
		  visitor.setSessionLib(seslib);
		  visitor.setUser(user);
		  visitor.setLoginUser(user);
		  int dbtype = dbprop.dbtype;
		  String dbSeq = dbprop.portDsp; 
		  int dbseq = Integer.parseInt(dbSeq);
		  String datasource = DbTypes.dataSourceName(dbtype,seslib, dbseq);
		  
		  // the REST resources read the licensed (data) database from here, embedded or not
		  visitor.setSessionDsLicensed(datasource);
		  visitor.setDbtypeLicensed(dbprop.dbtype);
		  if(Embedded.isEmbedded()){
			  datasource = "mrcdb_"+DbTypes.dataSourceName(dbtype, null, 0)+dbSeq;
			  dbtype = Platform.DERBY;
			  boolean cloud = CloudUtil.isCloud();
			  if(cloud){
				 String cloudDs = CloudUtil.cloudDsByUser(user);
				 if(cloudDs!=null)datasource=cloudDs;
			  }
			  
		  }
		  visitor.setDbtype(dbtype);
		  visitor.setSessionDs(datasource);
		  
		  if(dbprop.dbtype == Platform.POSTGRESQL) {
			  MpowerConfig mconf = new MpowerConfig();
			  String sep = File.separator; 
			  String mpowerRoot = Embedded.getmPowerLoc();
			  String mpowerConf = mpowerRoot + "proddata"+sep+"conf"+sep;
			  String sid = mconf.stringProperty(mpowerConf, seslib, "Application_Options.postgres_db_name[@value]", "");
			  if(sid != null && sid.trim().length() > 0) {
				  String postgresDs = "postgresql_"+sid;
				  log.info("switch to beanid: "+postgresDs+" from "+datasource);
				  visitor.setSessionDsLicensed(postgresDs);
			  }
		  }
		 
		  HttpSession ses = req.getSession();
		  // REST calls use one fixed key, so each session holds only one REST Visitor whatever the
		  // library: the key the REST resources read (MetaUtil.dsFromAppContext).
		  String sesKeyVisitor = "MRCPSses-key-visitor";
		  ses.setAttribute(sesKeyVisitor, visitor);
		  
	}
	
	/**
	 * Writes the credentials for one datasource bean into the context file under mpowerClassLoc.
	 * pswd may be replaced by its encrypted form, so originalPswd keeps the plain value for the
	 * recursive mrcjava call, which then encrypts from plain text rather than encrypting twice.
	 */
	public void setSpring(DBConnProperties dbprop,String user,String pswd,String mpowerClassLoc,String userLib){
		String sep = File.separator;
		String spring = mpowerClassLoc+sep+"mrc-spring-context.xml";
	  
		boolean exists = new File(spring).exists();
		// A missing file is first copied from the dist file in the same folder, and then always
		// processed; an existing file is only processed when MRC00Config is true.
		if(!exists){
		    String dir = mpowerClassLoc;
		    MrcUtilComm.copyFile(dir,dir,"mrc-spring-context-dist.xml","mrc-spring-context.xml");	
		}
		else{
			if(!isMRC00Config())return;
		}
		String originalPswd = pswd;
		
		String host = dbprop.HostIP;
		int dbtype = dbprop.dbtype;
		String port = dbprop.port;
		// A port or sid of "b" counts as blank. For host "dbhost", port "5432" and sid "db1",
		// PostgreSQL gives "dbhost:5432/db1", Progress gives "dbhost:5432;databaseName=db1", and
		// types other than Derby and MySQL give "dbhost:5432:db1".
		if(port!=null && port.trim().length()>0 && !port.equals("b")){
			host = host+":"+port.trim();
		}
		String sid = dbprop.sid;
		if(sid!=null && sid.trim().length()>0 && !sid.equals("b")){
			if(dbtype==Platform.POSTGRESQL){
				host = host+"/"+sid.trim();				
			}
			else if(dbtype==Platform.PROGRESS){
				host = host +";databaseName="+sid.trim();			
			}
			else if(dbtype==Platform.DERBY){
				host = ""+host;		
			}
			else if(dbtype==Platform.MYSQL)
				{
				//do nothing
				}
			else{
				host = host+":"+sid.trim();
			}
		}
		// Strips any ":b" fragment still left in the composed host.
		host = Util.replace(host, ":b", "");

		String dbSeqStr = dbprop.portDsp;
		int dbSeq = Integer.parseInt(dbSeqStr);
		String datasource = DbTypes.dataSourceName(dbtype,userLib,dbSeq);
		// Edits the raw text for Advantage: the "advantage1" bean id, the {ADSHOST} token and the
		// "adssys" user are replaced, and ":catalog" in the host becomes ";catalog". An
		// IOException is only printed and the method carries on.
		if(dbtype==Platform.ADVANTAGE && isMRC00Config()) {
			File springFile = new File(spring);
			String fileText;
			try {
				fileText = FileUtils.readFileToString(springFile);
				String beanId = datasource;
				fileText = StringUtils.replace(fileText, "advantage1", beanId);
				String adsHost = host;
				adsHost = StringUtils.replace(adsHost, ":catalog", ";catalog");
				fileText = StringUtils.replace(fileText, "{ADSHOST}", adsHost);
				fileText = StringUtils.replace(fileText, "adssys", user);
				FileUtils.write(springFile, fileText);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(datasource!=null){
			// Beans whose id starts with "as400_local" get no further changes.
			if (datasource.startsWith("as400_local"))return;
		}
		String loc = mpowerClassLoc;
		
		SpringContextFile sp = new SpringContextFile();
		// A sequence above 1 adds a bean modelled on the sequence-1 bean of the same type and
		// library, and encryption follows whether that model bean is marked for it.
		if(dbSeq>1){
			
			SpringContextFile ss = new SpringContextFile();			
			String modelBeanId = DbTypes.dataSourceName(dbtype,userLib,1);			
			boolean isEncrypt = sp.mrcEncrypt(loc,modelBeanId);		
			if(isEncrypt){
				pswd = MrcSpringEncryptor.encrypt(pswd);
			}
			ss.addBean(mpowerClassLoc,datasource,modelBeanId,user,pswd,host);

			if(loc.contains("mrcwebgui")){
		    //add another bean in mrcjava folder
			   loc= StringUtils.replace(loc, "mrcwebgui", "mrcjava");
			   ss.addBean(loc,datasource,modelBeanId,user,pswd,host);
			}

			return;
		}
		else{
		
		// For sequence 1 or lower, a non-empty result from getModelBean2 means the bean is updated
		// in place; otherwise setNewBean creates it.
		String modelBean = sp.getModelBean2(loc,datasource);
		
		if(modelBean!=null && !modelBean.equals("")){
			
			try{
				boolean isEncrypt = sp.mrcEncrypt(loc,datasource);
				if(isEncrypt){
					pswd = MrcSpringEncryptor.encrypt(pswd);
				}
				XMLConfiguration model = new XMLConfiguration(spring);
				SetSpringDSProperties setSpring = new SetSpringDSProperties();
				boolean setUser = setSpring.setDsProperties(model,datasource,user,pswd,host);
				// The file is saved only when setDsProperties returns true.
				if(setUser)model.save();
			}
			catch(ConfigurationException cex){
				cex.printStackTrace();
				log.error(cex);
			}
			catch(Exception cex){
				cex.printStackTrace();
				log.error(cex);
			}
			
			if(loc.contains("mrcwebgui")){
			    //repeat for the mrcjava folder
				   loc= StringUtils.replace(loc, "mrcwebgui", "mrcjava");
				   // After the replace the location no longer contains "mrcwebgui", so the
				   // recursion stops after one level; the call recomputes the file path and
				   // repeats the exists and MRC00Config checks.
				   setSpring(dbprop, user,originalPswd,loc,userLib);
				}

			return;
		}
		else{
			
			 // With no bean under this id, setNewBean gets the composed host, the raw sid and the
			 // password as received.
			 sp.setNewBean(loc,host,datasource,user,pswd,sid);
		//add new bean in mrcjava folder	
		if(loc.contains("mrcwebgui")){
			    loc= StringUtils.replace(loc, "mrcwebgui", "mrcjava");
		     sp.setNewBean(loc,host,datasource,user,pswd,sid);
		  }
	    }
		}
	}

	public boolean isMRC00Config() {
		return MRC00Config;
	}

	public void setMRC00Config(boolean mRC00Config) {
		MRC00Config = mRC00Config;
	}
 
}
