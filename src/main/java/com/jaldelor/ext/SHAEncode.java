package com.jaldelor.ext;

import com.jaldelor.http.security.SHAHash;

/**
 * Entry points for database external functions. Each one returns the hash and also writes it back
 * into the value slot of args.
 */
public class SHAEncode {
	
	/**
	 * This is for creating database functions
	 * A database function is introduced (JAVA NATIVE TYPE) - SQL Database Function
	 * FUNCTION ENCODE(HASHTYPE VARCHAR(5), VALUE VARCHAR(50)) RETURNS DECIMAL(15,0) EXTERNAL NAME 'SHAEncode.encode' LANGUAGE JAVA ;
	 * 
	 * SHA-1 is not recommended, prefer encode2
	 */
    public String encode(String[] args) {
        // The array must have at least 2 slots: hash type in slot 0 and the value in slot 1.
        String hashFunction = args[0];
        String word  = args[1];
    
        SHAHash sha = new SHAHash();
        String hash = sha.hashDeprecated( word , hashFunction);
    
        // The result replaces the input value so the caller can also read it from the array.
        args[1] = hash;
        return hash;
    }
    
	/**
	 * This is for creating database functions
	 * A database function is introduced (JAVA NATIVE TYPE) - SQL Database Function
	 * FUNCTION ENCODE2(HASHTYPE VARCHAR(5), VALUE VARCHAR(50)) RETURNS VARCHAR(50) EXTERNAL NAME 'SHAEncode.encode2' LANGUAGE JAVA ;
	 */
    public String encode2(String[] args) {
        String hashFunction = args[0];
        String word  = args[1];
    
        SHAHash sha = new SHAHash();
        String hash = sha.hash( word , hashFunction);
    
        args[1] = hash;
        return hash;
    }
         
        
	/**
	 * This is for creating database functions
	 * A database function is introduced (JAVA NATIVE TYPE) - SQL Database Function
	 * The size of the returned hash depends on the algorithm:
	 * - SHA-1: 40
	 * - SHA-256: 64
	 * - SHA-512: 128
	 * FUNCTION ENCODE(PROGRAM VARCHAR(10),HASHTYPE VARCHAR(5), VALUE VARCHAR(50)) RETURNS DECIMAL(15,0) EXTERNAL NAME 'SHAEncode.encode' LANGUAGE JAVA ;
	 * 
	 * SHA-1 is not recommended, prefer encode2
	 */
 public String encode(String[] args, String[] argNames) {
        // In this form slot 0 carries the program, so the hash type and the value move to slots 1
        // and 2.
        String hashFunction = args[1];
        String word  = args[2];
    
        SHAHash sha = new SHAHash();
        // The same hashDeprecated call as encode, with every index shifted by one.
        String hash = sha.hashDeprecated( word , hashFunction);
    
        args[2] = hash;
        return hash;
    }
    
	/**
	 * This is for creating database functions
	 * A database function is introduced (JAVA NATIVE TYPE) - SQL Database Function
	 * FUNCTION ENCODE(PROGRAM VARCHAR(10),HASHTYPE VARCHAR(5), VALUE VARCHAR(50)) RETURNS VARCHAR(50) EXTERNAL NAME 'SHAEncode.encode2' LANGUAGE JAVA ;
	 */
    public String encode2(String[] args, String[] argNames) {
        String hashFunction = args[1];
        String word  = args[2];
    
        SHAHash sha = new SHAHash();
        String hash = sha.hash( word , hashFunction);
    
        args[2] = hash;
        return hash;
    }
    
}
