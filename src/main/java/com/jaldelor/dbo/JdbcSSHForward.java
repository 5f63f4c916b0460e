/*
 * Holds the settings of one tunnel until init is called. init creates a JSch client, adds the key
 * file as identity when one is given, loads the user's known_hosts if it exists, and opens the
 * session. It then binds the local port and keeps the session in a field. Any failure along the
 * way disconnects the session and surfaces as an unchecked IllegalStateException.
 */
package com.jaldelor.dbo;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One SSH tunnel for a database (see JdbcSSHForwardSetup): connects to the ssh server and forwards
 * the local port to the same port on the ssh server, so a JDBC url on localhost:<localport>
 * reaches the database there. Log in with the key file when one is given, else with the password.
 */
public class JdbcSSHForward {
	private static final Logger log = LogManager.getLogger(JdbcSSHForward.class);

	private String host;
	private int port;
	private int localPort;
	private String user;
	private String password;
	private String keyfile;
	private Session session;

	public JdbcSSHForward(String host, int port, int localPort, String user, String password, String keyfile) {
		this.host = host;
		this.port = port;
		this.localPort = localPort;
		this.user = user;
		this.password = password;
		this.keyfile = keyfile;
	}

	/**
	 * Opens the session and binds the local port. The ssh server's host key is checked against the
	 * known_hosts file of the user running the server. Throws when the tunnel can't be set up.
	 */
	public void init() {
		try {
			JSch jsch = new JSch();
			if (keyfile != null && !keyfile.equals("")) {
				jsch.addIdentity(keyfile);
			}
			// known_hosts is loaded only when the file exists under the user's home .ssh folder;
			// otherwise the session is opened with no known host keys loaded.
			File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
			if (knownHosts.exists()) {
				jsch.setKnownHosts(knownHosts.getPath());
			}
			session = jsch.getSession(user, host, port);
			// The password is set only when no key file is given, so with a key file the login
			// relies on the key alone.
			if (keyfile == null || keyfile.equals("")) {
				session.setPassword(password);
			}
			// A daemon thread keeps the open session from holding the JVM up at shutdown.
			session.setDaemonThread(true);
			session.connect();
			// Forwards localhost:localPort on this machine to localhost:localPort as seen from the
			// ssh server; e.g. localPort 5433 lets a JDBC URL on localhost:5433 reach port 5433 on
			// that server. The port actually bound is returned and logged.
			int bound = session.setPortForwardingL(localPort, "localhost", localPort);
			log.debug("SSH forwarding localhost:" + bound + " -> " + host + ":" + localPort);
		} catch (JSchException e) {
			log.error("SSH forwarding to " + host + ":" + port + " failed: " + e.getMessage());
			// session is null when getSession itself failed, so only a created session is
			// disconnected before the exception is rethrown with the JSch cause.
			if (session != null) {
				session.disconnect();
			}
			throw new IllegalStateException("SSH forwarding to " + host + " failed", e);
		}
	}
}
