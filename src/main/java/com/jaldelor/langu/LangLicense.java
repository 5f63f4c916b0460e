/*
 * Reads the language license, a serialized Vector of strings in proddata/conf/mrclicense_lang.txt
 * under the product root. It then checks whether the license's seventh entry, with a two-character
 * prefix dropped and then Base64-decoded, equals the host IP of any licensed database connection.
 */
package com.jaldelor.langu;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;

import org.apache.commons.codec.binary.Base64;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LangLicense {
	
	
	private Logger log = LogManager.getLogger(getClass());
	
	/**
	 * Returns null when the file is missing or does not deserialize; the error is logged.
	 */
	public Vector<String> languageLicense(ServletContext context) {
		Vector<String> langLicense = null;
		ObjectInputStream in = null;
		
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		
		String sep = File.separator;
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
		String mrcKEY_FILE = mpowerConf + "mrclicense_lang.txt";
		
		try {
			in = new ObjectInputStream(new FileInputStream(mrcKEY_FILE));
			langLicense = (Vector<String>)in.readObject();
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		} finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (Exception e) {
				}
			}
		}
		return langLicense;
	}
	
	public boolean langIpInLicense(Vector<String> key) {
		DBConnProperties dbProps[] = MRC934.getLicensedDBProps();
		boolean isOk = false;
		
		// The key needs at least seven entries; an entry of two characters or fewer is decoded
		// whole.
		String encodeIp = key.get(6);
		if(encodeIp.length() > 2) {
			encodeIp = encodeIp.substring(2);  // skip the two-character prefix
		}
		String ip = new String( Base64.decodeBase64(encodeIp));
		for(int i =0; i<dbProps.length;i++) {
			String hostip = dbProps[i].HostIP;
			
			if(hostip.equals(ip)) {
				isOk = true;
				break;
			}
		}
		return isOk;
	}
}
