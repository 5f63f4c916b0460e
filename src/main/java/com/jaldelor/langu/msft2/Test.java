/*
 * Sets a client id and secret on Translate2, runs execute on a French phrase with FRENCH and
 * ENGLISH as arguments, and prints the returned string.
 */
package com.jaldelor.langu.msft2;

public final class Test {
    public static void main(String[] arg) throws Exception
    {   
    	Translate2.setClientId("YOUR_CLIENT_ID");
    	Translate2.setClientSecret("YOUR_CLIENT_SECRET");
    	String translatedText = Translate2.execute("Bonjour le monde", Language2.FRENCH, Language2.ENGLISH);
    	System.out.println(translatedText);
    }

}
