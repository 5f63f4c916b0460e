/*
 * Checks a user and password against an AS400 validation list by building an entry and calling
 * verifyEntry. The connection goes to localhost as the running job only when no system user is
 * configured and the JVM runs on the system itself. Otherwise it goes to ip with the configured
 * system credentials. validateUser returns null on success, and a message on a failed check or an
 * exception.
 */
package com.jaldelor.http.security;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.ValidationList;
import com.ibm.as400.access.ValidationListAttribute;
import com.ibm.as400.access.ValidationListAttributeData;
import com.ibm.as400.access.ValidationListAttributeInfo;
import com.ibm.as400.access.ValidationListDataToEncrypt;
import com.ibm.as400.access.ValidationListEntry;
import com.ibm.as400.access.ValidationListTranslatedData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValidationAS400Vldl implements IValidation {
	private static final Logger log = LogManager.getLogger(ValidationAS400Vldl.class);
	/**
	 * Text encoding used to translate the user, password and unencrypted data passed to the
	 * validation list.
	 */
	private int ccsid_ = 37;
	/**
	 * Selects the one-character flag ("0" when true, "1" when false) written into the
	 * QsyEncryptData attribute.
	 */
	private boolean oneWayEncrypt_ = true;
	private String ip;
	private String sysuser;
	private String syspswd;
	private String vldList;
	
	public ValidationAS400Vldl(String ip, String vldList, String sysuser, String syspswd) {
		this.vldList = vldList;
		this.ip = ip;
		this.sysuser = sysuser;
		this.syspswd = syspswd;
		log.debug("Created a ValidationAS400Vldl. ip=" + ip + ", vldList=" + vldList);
	}

	@Override
	public String validateUser(String user, String pswd, boolean idcase, boolean pswdcase) {
		String system = ip;
		AS400 as400 = null;
		// A null or blank system user means no explicit credentials are available.
		boolean isBED = false;
		if ((sysuser == null) || (sysuser.trim().length() == 0)) {
			isBED = true;
		}
		// Both conditions are required. A configured system user always uses ip with those
		// credentials, even when running on the system.
		if ((System.getProperty("os.name").indexOf("400") > 0) && (isBED)) {
			system = "localhost";
			as400 = new AS400(system);
			log.info("Created AS400 obj: " + as400 + "\n     for " + system);
		} else {
			try {
				as400 = new AS400(system);
				as400.setUserId(sysuser);
				as400.setPassword(syspswd);
				log.info("Created AS400 object: " + as400 + "\n     for: " + system + ", for user: " + sysuser);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ValidationList vl = new ValidationList(as400, new QSYSObjectPathName(this.vldList));
		String msg = null;
		try {
			ValidationListEntry vle = new ValidationListEntry();
			vle.setEntryID(new ValidationListTranslatedData(user, ccsid_, as400));
			vle.setDataToEncrypt(new ValidationListDataToEncrypt(pswd, ccsid_, as400));
			vle.setAttributeInfo(new ValidationListAttributeInfo(new ValidationListAttribute[] { getEncryptAttribute(as400) }));
			vle.setUnencryptedData(new ValidationListTranslatedData("newData", ccsid_, as400));
			// false means the entry did not verify, which becomes "Login failed for user: " plus
			// the user name.
			boolean OK = vl.verifyEntry(vle);
			if (!OK) {
				msg = "Login failed for user: " + user;
				log.debug("Login failed for user: " + user);
			}
		} catch (Exception e) {
			msg = e.getMessage();
			log.info("Login failed for user: " + user + ". Reason: " + msg);
			// Exception messages containing "3026" or "3025" after their first character are
			// replaced with fixed texts. Any other message is returned unchanged.
			if (msg.indexOf("3026") > 0) {
				msg = "Invalid user name.";
			} else if (msg.indexOf("3025") > 0) {
				msg = "validation list not found: " + this.vldList;
			} else {
				e.printStackTrace();
			}
		} finally {
			// Runs on success and on failure, so each call releases the services it opened.
			if (as400 != null) {
				as400.disconnectAllServices();
			}
		}
		return msg;
	}

	/**
	 * Builds the QsyEncryptData attribute sent with the entry. Its data is one character of text,
	 * "0" or "1", taken from oneWayEncrypt_.
	 */
	private ValidationListAttribute getEncryptAttribute(AS400 as400) {
		ValidationListAttribute attr = null;
		attr = new ValidationListAttribute(as400);
		attr.setIdentifier("QsyEncryptData");
		ValidationListAttributeData attrData = new ValidationListAttributeData();
		attrData.setCcsid(-1);
		attrData.setBytes(new AS400Text(1, 65535, as400).toBytes(this.oneWayEncrypt_ ? "0" : "1"));
		attr.setData(attrData);
		return attr;
	}

	public static void main(String[] args) {
		String vl = "/qsys.lib/mrcjavalib.lib/validation.vldl";
		ValidationAS400Vldl v = new ValidationAS400Vldl("192.168.0.170", vl, "x", "x");
		String msg = v.validateUser("test002", "x", false, false);
		System.out.println("msg=" + msg);
	}
}
