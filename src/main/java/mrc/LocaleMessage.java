/*
 * Answers POST requests with a JSON object holding a translation of a message into the requesting
 * user's locale. doPost reads the request body as JSON with message and lib keys, passes them and
 * the locale from Util.locale to TranslationStore.translateTextSearch, and replies with message
 * and translated fields. sendMsg writes a single line as HTML.
 */
package mrc;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.language.TranslationStore;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;

public class LocaleMessage extends RetrievalServlet {

  private static final Logger log = LogManager.getLogger(LocaleMessage.class);

  @Override
  protected void initApplicationAttributes() {
  }

  @Override
  public void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
    //Set response content type
    res.setContentType("application/json");
    res.setCharacterEncoding("UTF-8");
    
    //Build the JSON string
    StringBuilder jsonBuffer = new StringBuilder();
    try (BufferedReader reader = req.getReader()) {
      String line;
      // Lines are joined without separators, which is harmless for JSON but removes newlines
      // inside strings.
      while ((line = reader.readLine()) != null) {
        jsonBuffer.append(line);
      }
    }
    String jsonString = jsonBuffer.toString();
    String origMessage = null;
    // Remains "" with translated false when the locale or the body is missing.
    String newMessage = "";
    boolean translated = false;
    String lib = null;
    
    //Get the locale of the user
    String localeStr = Util.locale(req);
    
    if(localeStr != null && !localeStr.isEmpty() && jsonString != null && jsonString.length() > 0) {
      //Construct the JSON Object and read the message
      JSONObject jsonObject = new JSONObject(jsonString);
      // getString throws when either key is absent, and the exception leaves doPost unhandled.
      origMessage = jsonObject.getString("message");
      lib = jsonObject.getString("lib");
      
      //Look for translation from base of the words
      if(origMessage != null) {
        newMessage = TranslationStore.translateTextSearch(origMessage, localeStr, lib);
        // translated is true only for a non-empty result that differs from the input; an unchanged
        // text is still returned but flagged false.
        if(newMessage != null && !newMessage.isEmpty() && !newMessage.equals(origMessage)) {
          translated = true;
        }
      }
    }
    
    //Set response body
    JSONObject responseJson = new JSONObject();
    responseJson.put("message", newMessage);
    responseJson.put("translated", translated);
    PrintWriter out = res.getWriter();
    out.print(responseJson.toString());
    out.flush();
  }
  
  void sendMsg( HttpServletRequest req, HttpServletResponse res, String msg )  {
    res.setContentType("text/html; charset=utf-8");
    try {
      PrintWriter out = res.getWriter();
      out.println( msg );
    } 
    catch ( IOException e ) { log.error(e); }
  }
}
