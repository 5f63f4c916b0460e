/*
 * Turns strings into byte arrays and back. On systems whose os.name contains "400" the bytes are
 * the plain default encoding; elsewhere they are Snappy-compressed UTF-8. bytes caches each
 * trimmed string's result per instance, while string is static and has no cache, so both sides
 * must run on the same kind of system for a round trip.
 */
package com.jaldelor.util;

import java.io.IOException;
import java.util.Hashtable;

import org.xerial.snappy.Snappy;

/**
 * Compresses strings to bytes with Snappy, caching the results, and turns them back into strings.
 */
public class StringCompress {
	/**
	 * The outer key is a prefix of at most two characters, and the inner table maps each trimmed
	 * string to its bytes.
	 */
	private Hashtable <String, Hashtable <String, byte[]>> hashhash = new Hashtable <String, Hashtable <String, byte[]>> ();
	
	public byte[] bytes(final String str0) {
		if (str0 == null) return null;
		String str = str0.trim();
		Hashtable <String, byte[]> ahash = null;
		ahash = this.getHash(str);
		byte[] bytes = ahash.get(str);
		try {
		  // A cache hit returns the same array instance each time, so callers must not modify it.
		  if (bytes != null) return bytes;
		  if (isAS400()) {
		    bytes = str.getBytes();
		  } else {
		    bytes = Snappy.compress(str, "UTF-8");
		  }
		  ahash.put(str, bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		return bytes;
	}

	public static String string(final byte[] bytes) {
		if (bytes == null) return null;
		String str = null;
		try {
			if (isAS400()) {
				str = new String (bytes);
			} else {
				str = new String (Snappy.uncompressString(bytes, "UTF-8"));
			}
		} catch (IOException e) { e.printStackTrace(); }
		return str;
	}
	
	/*
	 * Cache buckets are keyed by the first two characters of the string.
	 */
	private synchronized Hashtable <String, byte[]> getHash ( final String str ) {
		// "abc" goes to bucket "ab", "a" to bucket "a", and a blank string to bucket "".
		String s1 = (str==null? "": str.trim() );
		if ( s1.length() >= 2) {
			s1 = s1.substring(0,2);
		} else if ( s1.length( ) >= 1) {
			s1 = s1.substring(0,1);			
		}

        String skey = s1;
		Hashtable <String, byte[]> ahash = hashhash.get(skey);
		if (null == ahash) { 
			ahash = new Hashtable < String, byte[] > ( );
			hashhash.put(skey, ahash);
		}
		return ahash;
	}
	private static boolean isAS400() {
		String os = System.getProperty("os.name");
		if ( os != null && os.contains("400") ) return true;
		return false;
	}

	public static void main(String[] arg) {
	}
}
