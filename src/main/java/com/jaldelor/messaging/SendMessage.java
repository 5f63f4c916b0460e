/*
 * Dispatches messages for a comma-separated list of ids, one per id, using the servlet context,
 * request and library name held in the fields. Both send and sendAndWait resolve the message queue
 * directory under the web root and a server URL, then build one worker per trimmed id, each
 * sharing the same server URL, queue path, field map, library and wrapped request. send hands each
 * worker to an ExecutorService stored as the context attribute "taskExecutor" and returns at once.
 * When that attribute is absent, send runs sendAndWait, which processes the ids one after another
 * on the calling thread.
 */
package com.jaldelor.messaging;

import com.jaldelor.http.Constants;
import com.jaldelor.http.MrcRequest;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class SendMessage {


    public HttpServletRequest request;
    public ServletContext context;
    public String  lib;

    /**
     * Optional map passed through to every worker; it stays null when the three-argument
     * constructor is used.
     */
    public Map<String,String > allFieldsMap;


    public SendMessage(HttpServletRequest req,
                       ServletContext context, String lib){
        this.request  =req;
        this.context = context;
        this.lib     = lib;
    }
   public  SendMessage(HttpServletRequest req,
                       ServletContext context, String lib,
                       Map<String,String > allFieldsMap){

       this.request  =req;
       this.context = context;
       this.lib     = lib;
       this.allFieldsMap = allFieldsMap;
   }

   /**
    * Sends the messages on the thread pool when it is available,
    * falls back to sendAndWait when the thread pool is not available.
    */
   public void send(final String ids,
                    final Map<String, String> map,
                             final Visitor visitor){
       String serverQueuePath = context.getRealPath("/" + Constants.MESSAGE_QUEUE);


       String server = Utils.getServerUrl(context);
       // An empty configured server URL is replaced by one derived from the request, and the
       // result then goes through the servlet URI check.
       if (server.equals("")) server = Utils.fallBackUrlString(request,context,false);
       server = Utils.checkURIforServlet(request, server);
       Map<String, String> requestData = getRequestData(request);
       MrcRequest mrcReq = new MrcRequest(request);
       String[] arr = ids.split(",");

       ExecutorService executor = (ExecutorService) context.getAttribute("taskExecutor");
       // Without a pool the work is done synchronously, and the early return keeps the same ids
       // from also being submitted below.
       if (executor == null) {
           sendAndWait(ids,map,visitor);
           return;
       }

       // Each comma-separated entry becomes one worker after trimming, so "12, 15" submits workers
       // for "12" and "15".
       for( String id : arr) {
           id= id.trim();
           MessageThread mThread= new MessageThread(server ,serverQueuePath,map,context,lib,mrcReq,id,allFieldsMap);
           executor.submit(mThread);
       }


   }
    public void  sendAndWait(final String ids,
                             final Map<String, String> map, final Visitor visitor){
        String serverQueuePath = context.getRealPath("/"+ Constants.MESSAGE_QUEUE);


        String server = Utils.getServerUrl(context);
        if ( server.equals("")) server = Utils.fallBackUrlString(request, context,false);
        server = Utils.checkURIforServlet(request, server);
        Map<String, String> requestData = getRequestData(request);
        MrcRequest mrcReq = new MrcRequest(request);
        String[] arr = ids.split(",");

        for( String id : arr) {
            id= id.trim();
            // A fresh EventProcessor is built for each id, and each processEvent call finishes
            // before the next id starts.
            EventProcessor proc=new EventProcessor(server ,serverQueuePath,map,context,lib,mrcReq,allFieldsMap);
            proc.processEvent(id);
        }

    }

    /**
     * Starts from the request's cookie string, appends a fixed MPSESSIONID entry, then adds the
     * LtpaToken, LtpaToken2 and cp_us cookies as name=value pairs separated by semicolons, each
     * only when present. The user agent and language default to "Mozilla" and "en" only when the
     * request is null. With a request present, a missing header yields a null value. The result
     * uses the keys "cookiestring", "useragent" and "lang".
     */
    public Map<String, String> getRequestData(HttpServletRequest request) {
        Map<String, String> requestData = new HashMap<String, String>();
        String cookieString = URLContent.getCookieString(request);
        cookieString += ";" + "MPSESSIONID=1";
        String ltpaToken = "LtpaToken";
        String token = Util.cookieValue2(request,ltpaToken);
        if (token != null)
            cookieString +=";" + ltpaToken +  "="+  token;
        ltpaToken = "LtpaToken2";
        String token2 = Util.cookieValue2(request,ltpaToken);
        if (token2 != null)
            cookieString +=";" + ltpaToken +  "="+  token2;

        String bluewaterToken = "cp_us";
        token = Util.cookieValue2(request,bluewaterToken);
        if (token != null)
            cookieString +=";" + bluewaterToken +  "="+  token;

        requestData.put("cookiestring", cookieString);
        String userAgent = "Mozilla";
        String lang ="en";
        if (request!=null) {
            userAgent =request.getHeader("User-Agent");
            lang = request.getHeader("Accept-Language");
        }

        requestData.put("useragent", userAgent);
        requestData.put("lang", lang);


        return requestData;
    }

}
