package com.jaldelor.dbo;

import com.jaldelor.util.AppRuntimeProperties;

import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
 * SSH tunnels are configured in the runtime properties; ssh_db may list several prefixes separated by ';'.
 * ssh_db=<prefix>
 * <prefix>_localport        local port to bind
 * <prefix>_server_address   ssh server address
 * <prefix>_server_port      ssh server port
 * <prefix>_server_user      ssh user name
 * <prefix>_server_pass      ssh user password if connecting without a key file
 * <prefix>_server_keyfile   ssh key file, use either password or key file
 */
public class JdbcSSHForwardSetup {
	private static final Logger log = LogManager.getLogger(JdbcSSHForwardSetup.class);
	
	/**
	 * Holds prefixes, not port numbers, whose setup finished; being static, a later setup() call
	 * on any instance skips them.
	 */
	private static Set<String> portsBound;
	
	public void setup() {
		String sshdbs = AppRuntimeProperties.getProperty("ssh_db").trim();
		if (sshdbs.equals("")) {
			return;
		}
		if (portsBound==null) {
			portsBound = new HashSet<>();
		}
		String sshs[] = sshdbs.split(";");
		for (String ssh: sshs) {
			if (portsBound.contains(ssh)) {
				continue;
			}
			log.info("Setup "+ssh+" DB for SSH forwarding.");
			setup1Db(ssh);
		}
	}
	
	/**
	 * Returns null when the localport property is blank; the prefix is then not recorded and is
	 * tried again on the next setup() call.
	 */
	JdbcSSHForward setup1Db(String prefix) {
		String pre = prefix+"_";
		String lportp = AppRuntimeProperties.getProperty(pre+"localport").trim();
		if (lportp.equals("")) {
			return null;
		}
		int lport = Integer.parseInt(lportp);
		String host = AppRuntimeProperties.getProperty(pre+"server_address").trim();
		String portp = AppRuntimeProperties.getProperty(pre+"server_port").trim();
		int port = Integer.parseInt(portp);
		
		String user = AppRuntimeProperties.getProperty(pre+"server_user").trim();
		String password = AppRuntimeProperties.getProperty(pre+"server_pass").trim();
		String key = AppRuntimeProperties.getProperty(pre+"server_keyfile").trim();
		
		JdbcSSHForward fo = new JdbcSSHForward(host, port, lport, user, password, key);
		fo.init();
		// Recorded only after init() returns, so a prefix whose port parsing or init throws is
		// retried later.
		portsBound.add(prefix);
		log.info("Setup host="+host+", port="+port+", local port="+lport+" for SSH forwarding.");
		return fo;
	}
}
