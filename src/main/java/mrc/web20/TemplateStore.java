/*
 * Checks that a template used for an application build is listed in an encoded token list and
 * matches its stored master copy. run Base64-decodes the text after a start marker, splits it on
 * spaces and requires a token equal to qtype plus the template name. comp then reads the template
 * file, Base64-encodes it and compares the result with an entry in a serialized store file. Both
 * return null on success and a message otherwise, and tpl picks the list string for a matching
 * connection.
 */
package mrc.web20;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import mrc.common.CompanyInfo;
import mrc.common.DBConnProperties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class TemplateStore {
	public TemplateStore(){	
	}
	
	public String  comp(HttpServletRequest req,ServletContext context, String tplname,
			String qtype){
		return "";
		
	}
		
	/**
	 * Returns null without any check when tplStr is null or lacks "mnbV[". When "MNBVCXZ" is
	 * missing or sits at index 0, no text is extracted, so no token can match; otherwise every
	 * "THEEND" is removed from the extracted text before decoding.
	 */
	public String  run(String mpowerRoot,String tplStr,String tplname,
			String qtype){
		String msg = null;
        if(tplStr!=null && tplStr.indexOf("mnbV[")>=0){
            String decoded = tplStr;
			String tpls="";
			int pos = decoded.indexOf("MNBVCXZ");
			if(pos>0){
				tpls = decoded.substring(pos+7);
				tpls = StringUtils.replace(tpls,"THEEND","");
			}
			//decode using apache base64
			
			decoded = new String(Base64.decodeBase64(tpls));
			
			//token separator: single space
			
			String[] strs = decoded.split(" ");
			
            String matched = null;
            // qtype "R" with template "orders" must match token "Rorders" exactly after trimming.
            String appTpl = qtype+tplname;
            for(String ss : strs){                    	  
				String ss0 = ss.trim();
				if(ss0.equals(appTpl)){
					matched = ss0;
					break;
				}
			 }
			
            if(matched==null){
            	msg = "This  application build could"+
                " not complete. " +
                "<a style=\"color:red; text-decoration: underline\"" +
                " href=\"http://www.vendor.example/support/message1.html\">Click for more information." +
                "</a>";	
                return msg;
            }
				//compare to file	
				 msg = comp(mpowerRoot,tplname,qtype);
				
            }
        return msg;
    }
    	
	
	/**
	 * The two arrays are parallel: returns the licTplString entry at the index of the first
	 * connection with the same dbtype and port, or null if none matches. dbprop.port must not be
	 * null.
	 */
	public String  tpl(DBConnProperties[] dbProps,DBConnProperties dbprop,
			String[] licTplString){
       int dbtype = dbprop.dbtype;
       String port = dbprop.port;
 	   String found = null;
 	   for(int i=0;i<dbProps.length;i++){
 		   if(dbtype==(dbProps[i]).dbtype && port.equals((dbProps[i]).port)){
 			   found = licTplString[i];
 			   break;
 		   }
 	   }
 	   return found;
    }
	/**
	 * qtype R, S or M selects report, summary or maintainer, and any other value selects
	 * retrieval. The file read is proddata/templates/<folder>/<tplname>.ftl, and the store key is
	 * folder/tplname, for example "report/orders".
	 */
	public String  comp(String mpowerRoot,String tplname,
			String qtype){
		ObjectInputStream ois = null;
		String folder = "retrieval";
		  if(qtype.equals("R")){
			  folder = "report";
		  }
		  else if(qtype.equals("S")){
			  folder = "summary";
		  }
		  else if(qtype.equals("M")){
			 folder ="maintainer";
		  }
		  String sep = File.separator; 
		  String tplfile = mpowerRoot + sep + "proddata" + sep 
		                   + "templates" + sep +folder+sep+tplname+".ftl";
		  File file = new File(tplfile);
		  String contents="NOT FOUND";
		  String msg = null;
		   try {
			 contents = FileUtils.readFileToString(file);
		} catch (IOException e) {
			msg = "template "+tplfile+" not found.";
			e.printStackTrace();
			return msg;
		}
		String key = folder+"/"+tplname;
		List<Hashtable<String,String>> list = new ArrayList<Hashtable<String,String>>();
		Hashtable<String,String> tpltable2 = new Hashtable<String,String> ();
		// Both sides are compared as Base64 text, so a single differing byte in the template fails
		// the check.
		String liveContents = new String (Base64.encodeBase64(contents.getBytes()));
		 CompanyInfo info = new CompanyInfo();
		 try{
			 String storeFile = mpowerRoot + sep + "proddata" +sep+"mrc-templates.txt";
			 FileInputStream fis = new FileInputStream(new File(storeFile));
			 ois = new ObjectInputStream(fis);
				// The store file holds a serialized CompanyInfo whose list index 1 holds the
				// template encodings. Any failure here, such as a missing file, a list that is too
				// short or a class mismatch, returns the exception message plus a support note.
				info = (CompanyInfo)ois.readObject();
				list = info.getList();
				tpltable2 = list.get(1);
			 String storeContents = tpltable2.get(key);
			 if(storeContents == null){
				 msg = "Template "+ tplname+ " not found in master template file.";
			     msg = msg + " Please Contact support.";
				 return msg;
			 }
			  int compare = liveContents.compareTo(storeContents);
			  if(compare!=0){
				  msg = "This  application build could"+
	              " not complete. " +
	              "<a style=\"color:red; text-decoration: underline\"" +
	              " href=\"http://www.vendor.example/support/message2.html\">Click for more information." +
	              "</a>";	 
			  } 
		 }
		 catch(Exception ex){
			 msg = ex.getMessage();
			 msg = msg + ". Please Contact support.";
		 }
		 finally{
			 if (ois != null){
				// Errors while closing are ignored so that they cannot replace the result.
				try { ois.close(); } catch (Exception e) {}
			 }
		 }
		 
		 if(msg!=null)return msg;
		 return null;
     }
	
	public static void main(String[] args) {
		
	}

}
