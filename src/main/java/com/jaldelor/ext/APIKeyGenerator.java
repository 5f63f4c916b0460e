package com.jaldelor.ext;

import com.jaldelor.http.security.SHAHash;

import java.security.SecureRandom;
import java.util.Base64;

public class APIKeyGenerator {

	// Create a secure random instance
	private static final SecureRandom secureRandom = new SecureRandom();
	private static final Base64.Encoder base64Encoder = Base64.getUrlEncoder().withoutPadding();
	private static final String hashFunction = "SHA-256";

	/**
	 * args needs at least two slots. Slot 0 receives the plain key to hand out, and slot 1
	 * receives its SHA-256 hash to store.
	 */
	public void generateAPIKey(String args[]) {

		String apiKey = generateApiKeyBase64();
		String encodedApiKey = encode(apiKey);
		args[0] = apiKey;
		args[1] = encodedApiKey;

	}

	/**
	 * Generates a secure API key using Base64 encoding
	 * 
	 * @return A URL-safe Base64 encoded API key
	 */
	public static String generateApiKeyBase64() {
		// Generate 32 bytes of random data
		byte[] randomBytes = new byte[32];
		// 32 bytes encode to 43 URL-safe Base64 characters without padding.
		secureRandom.nextBytes(randomBytes);

		// Encode as URL-safe Base64 string without padding
		return base64Encoder.encodeToString(randomBytes);
	}

	public static String encode(String stringToEncode) {
		SHAHash sha = new SHAHash();
		String hash = sha.hash(stringToEncode, "SHA-256");
		return hash;
	}

	public static boolean isValidAPIKey(String userKey, String databaseKey) {
		// If either is null return false
		if (databaseKey == null || userKey == null)
			return false;

		SHAHash sha = new SHAHash();
		// The presented key is trimmed before hashing, and databaseKey must be a hash produced by
		// encode.
		String hash = sha.hash(userKey.trim(), hashFunction);
		return hash.equals(databaseKey);
	}

	public static void main(String[] args) {
		APIKeyGenerator g = new APIKeyGenerator();
		System.out.println("API Key: " + APIKeyGenerator.encode("YOUR_API_KEY"));
	}
}
