package com.jaldelor.agiletics.Signature;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class GenerateCert {
	private static  Logger log = Logger.getLogger(GenerateCert.class);
	
	private static final String commonName = "localhost";
	private static final String orgUnit = "mrc";
	private static final String org_2 = "development";
	private static final String locality = "Sampletown";
	private static final String state = "IL";
	private static final String country = "US";
	
	/**
	 * Issuer and subject share this name, so the certificate is self-signed: CN=localhost, OU=mrc,
	 * O=development, L=Sampletown, ST=IL, C=US.
	 */
	private static final String keyVals = "CN=" + commonName + ", OU=" + orgUnit
	+ ", O=" + org_2 + ", L=" + locality + ", ST=" + state
	+ ", C=" + country;

	public static void generateCertBC(){

		KeyPairGenerator keyPairGenerator = null;
		try {
			keyPairGenerator = KeyPairGenerator.getInstance("RSA");
		} catch (Exception e) {
			log.error(e);
		}

		keyPairGenerator.initialize(1024);
		KeyPair KPair = keyPairGenerator.generateKeyPair();

		X509V3CertificateGenerator v3CertGen = new X509V3CertificateGenerator();
		BigInteger num = BigInteger.valueOf(new SecureRandom().nextInt());
		// Calling abs on the BigInteger cannot overflow, so a draw of -2147483648 becomes
		// 2147483648 instead of staying negative.
		v3CertGen.setSerialNumber(num.abs());

		v3CertGen.setIssuerDN(new X509Principal(keyVals));
		// The L suffix keeps this in long arithmetic; 30 days is 2,592,000,000 ms, which is past
		// the int range.
		v3CertGen.setNotBefore(new Date(System.currentTimeMillis()
				- (1000L * 60 * 60 * 24 * 30)));
		// Ten 365-day years is 315,360,000,000 ms, ignoring leap days.
		v3CertGen.setNotAfter(new Date(System.currentTimeMillis()
				+ (1000L * 60 * 60 * 24 * 365 * 10)));
		v3CertGen.setSubjectDN(new X509Principal(keyVals));
		v3CertGen.setPublicKey(KPair.getPublic());
		v3CertGen.setSignatureAlgorithm("MD5WithRSAEncryption");

		try {
			Security.addProvider(new BouncyCastleProvider());
			X509Certificate PKCertificate = v3CertGen.generateX509Certificate(KPair.getPrivate());

			FileOutputStream fos = new FileOutputStream("C:/testCert.cert");
			fos.write(PKCertificate.getEncoded());
			fos.close();
			
			//Sample code to save the generated key and certificate to a JKS store
			
			String keystoreFile = "C:/mykeystore.jks";
			
			KeyStore privateKS = KeyStore.getInstance("JKS");
			// The keystore file must already exist; if it does not, the exception is logged after
			// the .cert file has already been written.
			FileInputStream fis = new FileInputStream(keystoreFile);
			//Loading the keystore from a file
			privateKS.load(fis,"password".toCharArray());
			//Adding the key to the keystore - the keystore and the key are each locked with a password, here the same one.
			privateKS.setKeyEntry("sample.alias", KPair.getPrivate(), "password".toCharArray(), new Certificate[] {PKCertificate});
			//Store the key and certificate in JKS format
			privateKS.store(new FileOutputStream(keystoreFile),"password".toCharArray());	
			


		} catch (Exception e) {
			log.error(e);
		}
	}
	
	public static void main(String[] args){
		GenerateCert.generateCertBC();
	}
}
