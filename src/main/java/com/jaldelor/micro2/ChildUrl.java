/*
 * FreeMarker method that builds a link to the child application configured in AppConfigGrid for
 * one row. The link starts as the child name plus "?slnk=1". For each "key:field" entry in
 * childKeyPairs it appends a URL-encoded key=value pair, reading the value from the row. It adds
 * add-mode parameters when a second argument is "child-add".
 */
package com.jaldelor.micro2;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppConfigGrid;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class  ChildUrl implements TemplateMethodModelEx {


    private static final Logger log = LogManager.getLogger(ChildUrl.class);
    public AppConfigGrid config=null;

    public ChildUrl(AppConfigGrid config){
      this.config =config;
    }
   public ChildUrl(){}

   @Override
   public Object exec(List arguments) throws TemplateModelException {

        String returnValue="";


        // Without a configuration or without arguments the link is an empty string.
        if (config==null) return returnValue ;

        if(arguments.size()==0) return returnValue;


        TemplateModel tmplObj = (TemplateModel) arguments.get(0);

        FieldMnt row = (FieldMnt)DeepUnwrap.unwrap(tmplObj);
        String child  =  config.childApplication;

        String linkChildUrl=child+"?slnk=1";

        String childKeypairs = config.childKeyPairs;

        // Entries are separated by ";" and key from field by ":", and entries with fewer than two
        // parts are skipped. "CUSTNO:CUSTNO;REGION:RGN" with row values 7 and "N W" gives
        // child?slnk=1&CUSTNO=7&REGION=N+W.
        String[] pairs = childKeypairs.split(";");

        for (String pair : pairs) {
            String[] keyValue = pair.split(":");

            if (keyValue.length>=2){
              String urlPart ="";
                try {
                    urlPart  ="&" + URLEncoder.encode(keyValue[0], "UTF-8") + "="
                            + URLEncoder.encode(row.fldValue(keyValue[1]), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                linkChildUrl+=urlPart;
            }
        }

        // The mode argument is read only when exactly two arguments are passed.
        if (arguments.size()==2) {
            tmplObj = (TemplateModel) arguments.get(1);
            String mode   =(String)DeepUnwrap.unwrap(tmplObj);
            if (mode.equals("child-add"))
               linkChildUrl+= "&action_mode=add&one_step=1";
        }
        return linkChildUrl;

   }


}
