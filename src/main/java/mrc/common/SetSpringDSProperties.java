/*
 * Fills in the username, password and host of one datasource bean in a Spring XML file loaded as
 * an XMLConfiguration. Only the in-memory configuration changes, so the caller must save it when
 * true is returned.
 */
package mrc.common;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.HierarchicalConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Update mrc-spring-context.xml datasource 
 */
public class SetSpringDSProperties {
	private Logger log = LogManager.getLogger(SetSpringDSProperties.class);
	
	/**
	 * Update mrc-spring-context.xml to set the user/password to the real user/password 
	 * @param ds the dataSource bean id
	 * @return true if the configuration was changed
	 */
	public boolean setDsProperties(XMLConfiguration config, String ds, String user, String pswd, String host) {
		if (ds != null) {
			// Datasource ids that begin with as400_local are never changed.
			if (ds.startsWith("as400_local")) {
				return false;
			}
		}

		List beans = config.configurationsAt("bean");
        log.info("Number of beans in Spring config file=" + beans.size());
        HierarchicalConfiguration bean = null;
        boolean configCahnged = false;
        for (Iterator it = beans.iterator(); it.hasNext();) {
        	bean = (HierarchicalConfiguration) it.next();

        	// "[@id]" reads the bean's id attribute; beans without one are skipped.
        	String id = bean.getString("[@id]");
        	if (id == null) continue;
        	
        	if (id.equals(ds)) {
        		// Indexes are zero-based, so property(2) is the bean's third property element,
        		// which holds the username.
        		String user0 = bean.getString("property(2).value");  // username
	        	// Only a blank username is filled in, so once set, repeated calls leave the bean
	        	// alone and return false.
	        	if (user0 == null || user0.trim().length() == 0) {
	        		bean.setProperty("property(2).value", user);   // username
	        		bean.setProperty("property(3).value", pswd);   // password
	        		
	        		// set host in url
	        		String url = bean.getString("property(1).value");  // url
	        		String regex = "\\{HOST}";
            		url = url.replaceFirst(regex, host);
            		bean.setProperty("property(1).value", url);	
            		
            		configCahnged = true;
		      		log.info("Set user/pswd in mrc-spring-context.xml for user " + user + ", datasource=" + ds);
		      		// Stops after the first matching bean is updated.
		      		break;
	        	}
        	}
        }
        
        return configCahnged;
	}
	
}
