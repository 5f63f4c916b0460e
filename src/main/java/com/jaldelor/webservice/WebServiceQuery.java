/*
 * Fetches web service output over plain URL connections. getXmlRecords prefixes the path with the
 * server named in a classpath properties file, reads the whole reply into memory and binds it to
 * XmlRecords through a SAX handler. getJSONRecords reads the given URL as is and returns the raw
 * text. Both join lines with CRLF and log failures instead of throwing.
 */
package com.jaldelor.webservice;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.InputSource;

public class WebServiceQuery {
    private final static Logger log = LogManager.getLogger(WebServiceQuery.class);

    /**
     * Obtain the XmlRecords object from a web service response
     * @param url The api url 
     * @return XmlRecords object containing all records from the XML document returned by the web service
     */
	public XmlRecords getXmlRecords(String url) {
		// Stays null when parsing fails for any reason.
		XmlRecords		xmlRecords	=	null;
        SAXParserFactory factory = SAXParserFactory.newInstance() ;
	    try {
	    	// do not resolve external entities or DTDs from the remote document
	    	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    	XmlRecordHandler 	handler = new XmlRecordHandler();
	    	SAXParser           saxParser = factory.newSAXParser();

	    	log.info("Bind XML to xmlrecords object");
    		String server	=	 getServerProperty();		
	    	// The url argument is a path relative to the configured server; with no properties
	    	// file the server is empty and the url is used unchanged.
	    	url			=	server + url;

	    	String incoming	=	"";
    		StringBuffer sb = new StringBuffer();
    		String mystring = "";
	    	// Fetch errors are logged and swallowed, leaving the buffer empty or partial; an empty
	    	// buffer makes the parse throw, so the method returns null.
	    	try {
				URL myurl = new URL(url);
				log.debug("Call Web Service URL: " + url);		
	            DataInputStream	dis		=	new DataInputStream(myurl.openConnection().getInputStream());
	    		log.debug("Opening web service stream");
	            BufferedReader	in		=	new BufferedReader(new InputStreamReader(dis));
	            
	            String line ="";
	    		log.debug("Create Xml Stringbuffer from stream");
	    		while ((line = in.readLine()) != null) {
	    			   sb.append(line);
	    			   // Lines are rejoined with CRLF because readLine drops the terminators.
	    			   sb.append("\r\n");
	              }			
	    		in.close();
	    		dis.close();
			}
	    	catch(Exception e) {
			    incoming = "Error when loading: "+  " " +  e.getMessage();
				log.error(e);
			}
	    	
    		log.debug("Bind XML to java objects");
    		saxParser.parse(new InputSource(new StringReader( sb.toString() )), handler);    		

	    	// The handler builds its records during parse, so it is read only after parse returns.
	    	xmlRecords	=	handler.xmlRecords();			    	
    		log.info("End XML Parse and close input stream");
	    	
	    }
	    catch (Throwable err) {
	     	err.printStackTrace ();
	    }
		return xmlRecords;
	}

    /**
     * Obtain the JSON records objects from a web service response
     * @param url The api url 
     * @return the records from the provided URL
     */
	public String getJSONRecords (String url) {
		// Unlike getXmlRecords, the url is used as given with no server prefix; on failure the
		// text read so far, possibly empty, is returned.
		StringBuffer sb = new StringBuffer(); 
		try {
			URL myurl = new URL(url);
            DataInputStream	dis		=	new DataInputStream(myurl.openConnection().getInputStream());
            BufferedReader	in		=	new BufferedReader(new InputStreamReader(dis));
            
            String line ="";
    		while((line =in.readLine()) != null) {
    			   sb.append(line);
    			   sb.append("\r\n");
              }			
    		in.close();
    		dis.close();
		}
    	catch(Exception e) {
			log.error(e);
		}
		
		
		return sb.toString();
	}
	
    /**
     * Reads the server property from mrc_trinium.properties at the classpath root on every call;
     * returns an empty string when the file is absent.
     */
    public String getServerProperty() {
    	/*
    	 *  Load server property from config file
    	 */
		String		server	=	"";
		Properties props = new Properties();

		try (InputStream	inputStream	=	getClass().getResourceAsStream("/mrc_trinium.properties")) {
			if (inputStream == null) {
				log.debug("Property file not found");
				return server;
			}
			props.load(inputStream);
    		server	=	props.getProperty("server");						
    		log.debug("Server: " + server);

	    } 
		catch (IOException e) {
	        e.printStackTrace();
	    } 
	
		return server;
	}	
}
