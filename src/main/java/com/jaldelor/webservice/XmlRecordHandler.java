/*
 * Turns SAX events from an XML response into a list of field maps, one per record or preferences
 * element, plus an error status code and message stored in an XmlRecords result. startElement
 * records which block is open (tempParent) and whether a value tag is open. characters either
 * appends text to the buffer or replaces tempVal. endElement then stores the captured text
 * according to the tag and that context. Call xmlRecords() only after parsing ends, because it
 * attaches the collected list.
 */
package com.jaldelor.webservice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlRecordHandler extends DefaultHandler {
   /**
    * Completed record maps in document order; each map is added at its closing tag.
    */
   private List<HashMap<String,String>> records;  
   private XmlRecords xmlRecords;

   //to maintain context
   private String tempVal; 

   //defines if any field is inside <error>
   private String tempParent = "";
   /**
    * True only while the latest start tag was value; any other start tag resets it, so text is
    * then routed to tempVal.
    */
   private boolean valueTag = false;

   //to temporarily hold attribute values as we parse
   private StringBuffer sb;
   private HashMap<String,String> tempRecord;
   private String tempFieldName;
   private String tempFieldValue;

   private final static Logger log  = LogManager.getLogger(XmlRecordHandler.class);

   public XmlRecordHandler(){
      records = new ArrayList<HashMap<String,String>>();
      xmlRecords = new XmlRecords(); 
   }
	
   //Event Handlers
   @Override
   public void startElement(String namespaceURI,
                String localName, String qName, 
                Attributes atts) {
      //reset
      if(qName.equalsIgnoreCase("record") ||qName.equalsIgnoreCase("preferences") ){
         // A fresh map per record, so the name/value pairs of one record never mix with another's.
         tempRecord = new HashMap<String,String>();
         this.tempParent = "record";
      } 
      if (qName.equalsIgnoreCase("error")) {
         this.tempParent = "error";   
      }
      if(qName.equalsIgnoreCase("message")) {
         this.tempParent = "message";
         sb = new StringBuffer();
      } 
      if (qName.equalsIgnoreCase("value")) {
         valueTag = true;
         sb = new StringBuffer();
         tempVal = "";
      } else {
         valueTag = false;
      }
   	
   }
	
   @Override
   public void characters(char[] ch, 
      int start, int length) throws SAXException {
         if( this.tempParent.equals("message") || this.valueTag ) {
            // Appending is needed because SAX may split one text node across several characters
            // calls.
            sb.append(new String(ch, start, length));
         } else {
            // Replaced on every call; it is read by the name and code end tags.
            tempVal = new String(ch, start, length);
         }
   }

   /**
    * End Element <tag> and do something</tag> returns </tag>
    */
   @Override
   public void endElement(String uri,
      String localName, String qName) 
   throws SAXException {
      //put into records
      if( qName.equalsIgnoreCase("record") ||qName.equalsIgnoreCase("preferences") ) {
         records.add(tempRecord);
      }
      if(qName.equalsIgnoreCase("field") && this.tempParent.equals("record")) {
         // Pairs the name and value captured by the nested name and value end tags, which come
         // before </field>.
         tempRecord.put(this.tempFieldName,this.tempFieldValue);
      } 
      //handle all fields coming back
      else if (qName.equalsIgnoreCase("name") && this.tempParent.equals("record")) {
         this.tempFieldName = tempVal.trim();
      } else if (qName.equalsIgnoreCase("value") && this.tempParent.equals("record") && this.valueTag ) {
         this.tempFieldValue =  sb.toString();
         sb = new StringBuffer();
      }
      //all errors coming back
      else if(qName.equalsIgnoreCase("message") && this.tempParent.equals("message")) {
         xmlRecords.setMessage( sb.toString() );
         sb = new StringBuffer();
      } else if(qName.equalsIgnoreCase("code") && this.tempParent.equals("error")) {
         // Integer.parseInt throws NumberFormatException on non-numeric code text, ending the
         // parse with that exception.
         xmlRecords.setStatusCode( Integer.parseInt(tempVal.trim()) );
      } else if( qName.equalsIgnoreCase("value") && this.tempParent.equals("error")) {
         xmlRecords.setMessage( sb.toString() );
         sb = new StringBuffer();
      }
   }
	
	/**
	 * Must be called after parsing so the result carries the full records list.
	 */
	public XmlRecords xmlRecords() {
      xmlRecords.setRecords(records);
      return xmlRecords;
   }

}
