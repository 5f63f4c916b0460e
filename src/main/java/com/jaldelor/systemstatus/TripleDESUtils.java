/*
 * Builds one TripleDES from the given key and passes each text to its encrypt, so every call on an
 * instance uses the same key.
 */
package com.jaldelor.systemstatus;

import com.jaldelor.http.security.sso.TripleDES;

/**
 * Triple DES encryption of the status text sent to support: the same cipher as the rest of the
 * program (TripleDES), with the key the status pages give.
 */
public class TripleDESUtils {

    private final TripleDES tdes;

    public TripleDESUtils(String key) {
        this.tdes = new TripleDES(key);
    }

    public String encrypt(String text) throws Exception {
        return tdes.encrypt(text);
    }
}
