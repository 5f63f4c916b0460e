/*
 * Loads and stores java.util.Properties files and prepares two password values in a property map.
 * Before a promote or messaging file is read, renamePropertyFiles makes sure the working copies
 * exist by copying each "-dist" template that has no copy yet. checkDecryptValues and
 * checkEncryptValues mirror each other. Each one decrypts or encrypts email_password and
 * sms_password with TripleDES, in place in the map, and only when the matching _encrypt flag is
 * "true".
 */
package com.jaldelor.api.utils;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.security.sso.TripleDES;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class JavaPropertiesUtil {

	public static Properties readPropertiesFile(Properties properties,  String filePath) throws IOException {
		FileInputStream fileInputStream = null;
		if(filePath.contains("promote") || filePath.contains("messaging")){
			File f = new File(filePath);
			if(!f.exists()){  //property file may not exist if it has not been copied from the dist file yet
				// The directory ends at the last forward slash, so "/r/mrcjava/promote.properties"
				// gives "/r/mrcjava".
				String path = filePath.substring(0,filePath.lastIndexOf("/"));
				renamePropertyFiles(path);
			}
		}
		try {
			fileInputStream = new FileInputStream(filePath);
			// A fresh Properties replaces the argument, so its earlier contents are discarded once
			// the file opens. On FileNotFoundException the original argument is returned as given,
			// because this line never ran.
			properties = new Properties();
			properties.load(fileInputStream);
		} catch (FileNotFoundException fileNotFoundException) {
			fileNotFoundException.printStackTrace();
			return properties;
		}catch(IOException ioe){
			ioe.printStackTrace();
			return properties;
		} finally {
			if(fileInputStream != null){
				fileInputStream.close();
			}
		}
		return properties;
	}

	public static ResponseJson writePropertiesFile(Properties properties, String filePath) {
		 try {
           // On IOException an error response with its message is returned; otherwise an empty
           // success response.
           properties.store(new FileOutputStream(filePath), null);
		 } catch (IOException e) {
	            e.printStackTrace();
	            return new ResponseJson("error", e.getMessage(), new ArrayList<Object>());
	     } 
		 ResponseJson res = null;
		 List<Object> data = new ArrayList<Object>();
		 res = new ResponseJson("success", "", data);
		return res;
	}
	
	
	
	public static void  renamePropertyFiles(String path){
		String sep = File.separator;
		String propertiesDist = "promote.properties-dist";
		String properties = "promote.properties";
		// promote.properties is copied inside the mrcwebgui tree, so the path is switched there
		// first and then back to mrcjava for the messaging and queue files. For example,
		// "/r/mrcjava/WEB-INF" becomes "/r/mrcwebgui/WEB-INF".
		if(path.contains("mrcjava")){
			path = StringUtils.replace(path, "mrcjava", "mrcwebgui");
		}
		copyDistFile( propertiesDist,  properties,  path);
		
		if(path.contains("mrcwebgui")){
			path = StringUtils.replace(path, "mrcwebgui", "mrcjava");
		}
		
		propertiesDist = "messaging.properties-dist";
		properties = "messaging.properties";
		copyDistFile( propertiesDist,  properties,  path);
        
		propertiesDist = "message-queue.properties-dist";
		properties = "message-queue.properties";
		copyDistFile( propertiesDist,  properties,  path);

	}
	
	public static void copyDistFile(String from, String to, String dir){
		String sep = File.separator;
		File fFrom = new File(dir+sep+from);
		File fTo = new File(dir+sep+to);
		try{
			// An existing copy is never overwritten, so edits to it are kept. A missing template
			// only prints the IOException and creates no file.
			if(!fTo.exists()){
				FileUtils.copyFile(fFrom, fTo);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public static void checkDecryptValues(Map<String,String> propertyMap){
		boolean decryptEmailPassword = false;
		boolean decryptSMSPassword = false;
		Set<String> keys = propertyMap.keySet();
		// The first pass only reads the two flags, so the second pass acts the same whatever order
		// the keys come in.
		for(String key : keys){
			if(key.equals("email_password_encrypt")){
				String val = propertyMap.get(key);
				if(val != null && val.trim().equals("true")){
					decryptEmailPassword = true;
				}	
			}
			if(key.equals("sms_password_encrypt")){
				String val = propertyMap.get(key);
				if(val != null && val.trim().equals("true")){
					decryptSMSPassword = true;
				}	
			}
		}
		try{
			TripleDES des = new TripleDES();
			for(String key : keys){
				if(key.equals("email_password") && decryptEmailPassword){
					String val = propertyMap.get(key);
					if(!StringUtils.isBlank(val)){
						val = des.decrypt(val);
					}
					// Putting an existing key only replaces its value, so it does not disturb the
					// iteration over keySet.
					propertyMap.put(key, val);
				}
				if(key.equals("sms_password") && decryptSMSPassword){
					String val = propertyMap.get(key);
					if(!StringUtils.isBlank(val)){
						val = des.decrypt(val);
					}
					propertyMap.put(key, val);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Works the other way from checkDecryptValues, with the same flags; blank passwords are put
	 * back unchanged.
	 */
	public static void checkEncryptValues(Map<String,String> propertyMap){
		boolean encryptEmailPassword = false;
		boolean encryptSMSPassword = false;
		Set<String> keys = propertyMap.keySet();
		for(String key : keys){
			if(key.equals("email_password_encrypt")){
				String val = propertyMap.get(key);
				if(val != null && val.trim().equals("true")){
					encryptEmailPassword = true;
				}	
			}
			if(key.equals("sms_password_encrypt")){
				String val = propertyMap.get(key);
				if(val != null && val.trim().equals("true")){
					encryptSMSPassword = true;
				}	
			}
		}
		try{
			TripleDES des = new TripleDES();
			for(String key : keys){
				if(key.equals("email_password") && encryptEmailPassword){
					String val = propertyMap.get(key);
					if(!StringUtils.isBlank(val)){
						val = des.encrypt(val);
					}
					propertyMap.put(key, val);
				}
				if(key.equals("sms_password") && encryptSMSPassword){
					String val = propertyMap.get(key);
					if(!StringUtils.isBlank(val)){
						val = des.encrypt(val);
					}
					propertyMap.put(key, val);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
