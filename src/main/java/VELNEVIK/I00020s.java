package VELNEVIK;

import com.jaldelor.http.Constants;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00020s extends RetrievalServlet {
    private Logger log = LogManager.getLogger(I00020s.class);

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        log.info("=====> " + _library + "/"+ _appName + " starts...");

        Page attr = new Page();  // will have all page specific attributes

        // A non-null message means a response has already been sent
        String requestMsg = getRequests(request, response, attr);
		if ( requestMsg != null ) {
			return;
		}
		
        // Missing reqtype defaults to 0.
        int reqtype = Util.getRequestParam(request, "reqtype", 0);
        attr.requestType = reqtype;// record request in page attributes
      
        //Get the fields and their definition for the application
        List appfields = attr.appFields();
      
        //Make sure we have a session
        HttpSession session = request.getSession();
      
        //Get the visitor's variable properties
        HashMap<String,String> sessionValueMap = new HashMap();
        Visitor visitor = getVisitor(request);
        sessionValueMap = visitor.getVariableProperties();
      
        //Set the session template value (PROJID) in the page attributes
        setSessionTemplateValue(sessionValueMap,attr);
      
        //Pre-load the bean with session values
        Field row = checkSessionValues(session, sessionValueMap,  appfields);
      
        //Handle string (ajax) requests
        if (Constants.stringRequest(attr.requestType)) {
          // Request type 1 is ignored when ajax items are disabled
          if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
            return;
          }
          // Anything other than a dropdown request is answered by doStringRequest
          if (!Constants.dropdownRequest(attr.requestType)) {
              doStringRequest(request, response, attr, appfields);
              return;
          }
        }

        //Check for the session save/post
        // Is this a form post and do you want to save
        // values and redirect to another URL
        int redir = checkSessionFormPost(appfields, request, session,  row, sessionValueMap, response);
        if (redir != 0) {
          return;
        }
      
        //We have not redirected as part of processing, so we continue
        SqlStatement sqlstmt = null;
        Map pageDataMap = new HashMap();
        // The same row is exposed under both keys, so templates may use either name.
        pageDataMap.put("row0", row);
        pageDataMap.put("row", row);
        pageDataMap.put("visitor", visitor);
        pageDataMap.put("page", attr); 
       
        //Set the page variables
        setVariables(request, response, pageDataMap, appfields, attr, sqlstmt);  
      
        //Start making the page
        PageMaker pageMaker = new PageMaker();
        // The skeleton could be defaulted or given by the page name
        String usrSkel = _skeleton;
        // A blank or all-space page name keeps the default skeleton.
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
          usrSkel = attr.getPageName();
        }
      
        //Writes the page
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, usrSkel, getClass(), writer, path , 0);
      
        // An error is sent only when makePage returned a message and wrote nothing. A message with
        // partial output still sends that output.
        if (msg != null && writer.toString().length() == 0) {
          response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
          "Application failed for reason: " + msg);
          return;
        }

        //Sends the page
        Utils.sendPage(writer.toString(), request, response, getServletContext(), 0);
    
        //Cleanup at the end 
        cleanup(request, response);
      
        log.info("  -----> " + _library + "/"+ _appName + " ends.");
    }

    // Copies the session values of the application fields into a new row
    public Field checkSessionValues(HttpSession session, HashMap<String,String> sessionValueMap, List appfields) {
        Field row = new Field();
        Iterator itr = appfields.iterator();
        while (itr.hasNext()) {
          AppField field = (AppField) itr.next();
          String parameterName = field.name;
          String postValue = sessionValueMap.get(parameterName);
          // Fields absent from the visitor's values keep the defaults set in Field.
          if (postValue != null) {
            row.setFieldValue(parameterName, postValue);
          }
        }
        return row;
    }

    public void setSessionTemplateValue(HashMap<String,String> sessionMap, PageAttr attr) {
        String sessionValue = sessionMap.get("PROJID");
        // A missing PROJID is stored as an empty string, so the page attribute is never null.
        if (sessionValue == null) {
          sessionValue = "";
        }
        attr.setSessionTemplateValue(sessionValue);
    }

    // Returns 1 when a redirect was sent, otherwise 0
    public int checkSessionFormPost(List appfields, HttpServletRequest request, HttpSession session, Field row,
            HashMap<String,String> sessionValueMap, HttpServletResponse response) {
        int saveSessionValues = Util.getRequestParam(request, "save_session", 0);
        String method = request.getMethod();
        // Only a POST, or any method with save_session=1, goes on. A GET without that flag changes
        // nothing and returns 0.
        if (!method.equals("POST") && saveSessionValues != 1) {
          return 0;
        }
        Iterator itr = appfields.iterator();
        while (itr.hasNext()) {
          AppField field = (AppField) itr.next();
          String parameterName = field.name;
          // A field missing from the request becomes "", so a post overwrites every preloaded
          // session value in the row.
          String postValue = Util.getRequestParam(request, parameterName, "");
          // Values go into the visitor's map only when save_session is 1. The row is updated in
          // either case.
          if (saveSessionValues == 1) {
            sessionValueMap.put(parameterName, postValue);
          }
          row.setFieldValue(parameterName, postValue);
        }
        String redirect = Util.getRequestParam(request, "redirect", "");
        // A supplied redirect that fails the host check is blanked, so the configured
        // sessionSaveRedirect is used in its place.
        if (!redirect.equals("") && !isLocalRedirect(request, redirect)) {
          redirect = "";
        }
        if (redirect.equals("")) {
          redirect = _appConfig.sessionSaveRedirect;
        }
        if (!redirect.equals("")) {
          try {
            response.sendRedirect(redirect);
          } catch (IOException e) {
            e.printStackTrace();
          }
          // Returns 1 even when sendRedirect threw, so doGet still stops without writing a page.
          return 1;
        }
        return 0;
    }

    // A redirect target must be relative or point to the host that served the request
    private boolean isLocalRedirect(HttpServletRequest request, String target) {
        try {
          URI uri = new URI(target);
          String scheme = uri.getScheme();
          // No scheme and no authority means a relative target such as "/x/y" or "page.html". A
          // scheme-relative "//host/x" has an authority but no scheme, so it falls through and is
          // rejected below.
          if (scheme == null && uri.getRawAuthority() == null) {
            return true;
          }
          // Absolute targets pass only for http or https with a host equal to the request's server
          // name (case ignored). Any other scheme, or a host-less URI, returns false.
          return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
              && uri.getHost() != null && uri.getHost().equalsIgnoreCase(request.getServerName());
        } catch (URISyntaxException e) {
          return false;
        }
    }

    // Sets the name, number and library of the application
    public void initApplicationAttributes() {
        _appName = "I00020";
        _appNumber = 20;
        _library = "VELNEVIK";  
    }   
  
    public static class Field {
        private String PROJID = "";
        private BigDecimal PROJID_o = new BigDecimal( 0 );
        private String PROJDESC = "";
        private String PROJDESC_o = "";
        /**
         * Defaults to an empty JSON-style array rather than null.
         */
        private String rtndata = "[]";
    
        public String getPROJID(){ return PROJID;  }        
        public void setPROJID( String  value){  PROJID = value;   }
        public BigDecimal getPROJID_o(){ return PROJID_o;  }        
        public void setPROJID_o( BigDecimal  value){  PROJID_o = value;   }
        public String getPROJDESC(){ return PROJDESC;  }        
        public void setPROJDESC( String  value){  PROJDESC = value;   }
        public String getPROJDESC_o(){ return PROJDESC_o;  }        
        public void setPROJDESC_o( String  value){  PROJDESC_o = value;   }
    
        public String getRtndata() {
            return rtndata;
        }
        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
    
        /**
         * Only PROJID and PROJDESC can be set by name, with exact case. Any other name is ignored.
         */
        public void setFieldValue(String fieldName, String fieldValue) {
           if (fieldName.equals("PROJID")) { setPROJID(fieldValue); }
           if (fieldName.equals("PROJDESC")) { setPROJDESC(fieldValue); }
        }
    }
  
    public static class Page extends PageAttr {
        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();
         
            // The application fields, followed by the logicals added by the parent class

            fld = new AppField("PROJID",   6, "00", "B", " ", " ", 1, "", "PROJID", "####");
		    fld.setKey(1, "ASC" , null, null );
			fields.add(fld);
		 	fld = new AppField("PROJDESC", 100, "  ", "B", " ", " ", 1, "", "PROJDESC", "");
		 	fields.add(fld);
       
            // Logicals are appended after the application fields, so PROJID and PROJDESC keep the
            // first positions.
            addLogicals(fields);
         
            return fields;
        }
    }
}
