package com.jaldelor.dbo;

import com.jaldelor.http.security.sso.TripleDES;

import org.apache.commons.lang.StringUtils;

/** 
 * This is used to encrypt/decrypt the password in the JDBC configuration. For those passwords 
 * encrypted, there will have a prefix, which will be replaced when decrypted.
 */
public class MrcSpringEncryptor
{
 	public static String keyValue = "REPLACE_WITH_24_CHAR_KEY_";
 	public static String PSWD_PREFIX = "mrcspringpswdencryptprefix";

	/**
	 * The input comes back unchanged when TripleDES yields null; null comes back when the prefix
	 * is missing or decryption throws.
	 */
	public static String decrypt(String str) {
		String decrypted = null;
        try {
        	TripleDES tdes = new TripleDES(keyValue);
            String plain = tdes.decrypt(str);
            if (plain==null) {
            	return str;
            }
            if (plain.startsWith(PSWD_PREFIX)) {
            	// Removes every occurrence of the prefix, not only the leading one.
            	decrypted = StringUtils.replace(plain, PSWD_PREFIX, "");
            }
         } 
         catch (Exception e) {
             e.printStackTrace();
         }
        return decrypted;
	}
	
	public static String encrypt(String str) {
		try {
			// If encryption throws, the prefixed plain text is returned.
			str = PSWD_PREFIX+str;
        	TripleDES tdes = new TripleDES(keyValue);
            str = tdes.encrypt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
	}
    
    public static void main(String args[]) {
    	System.out.println(MrcSpringEncryptor.encrypt("changeme"));
    }
}
