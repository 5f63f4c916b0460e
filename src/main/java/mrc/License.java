/*
 * Renders a license notice page from the license.html FreeMarker template, loaded from the web
 * application. doGet builds a message from the days and msg request parameters, escaping them for
 * XHTML, and stores it in a Page bean under the key page. freemarkerDo fills the template into a
 * StringWriter. If rendering fails, the error text it returns is sent in place of the page. POST
 * is handled the same way as GET.
 */
package mrc;

import com.jaldelor.http.Util;

import freemarker.cache.TemplateLoader;
import freemarker.cache.WebappTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.utility.StringUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.http.javaxwrappers.ServletContextWrapper;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class License extends HttpServlet {

  private static final long serialVersionUID = 1103455370395753034L;
  private static final Logger log = LogManager.getLogger(License.class);
  private String LOGIN_SKELETON = "license.html";
  private String sep = File.separator;


  @Override
  public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    String days = Util.getRequestParam( req, "days", null );
    String licmsg = Util.getRequestParam( req, "msg", null );
    String msg1 = "";
    if ( days != null ) {
      // With days present, msg is used as the refresh link target, filtered by linkTarget and then
      // encoded for the href attribute.
      msg1 = " mrc license is "+StringUtil.XHTMLEnc(days)+" days passed expiration. ";
      msg1 += " <a href=\""+StringUtil.XHTMLEnc(linkTarget(licmsg))+"\">referesh</a> to continue. ";
    }
    else {
      // Without days, msg itself becomes the message, or null when it is absent too.
      msg1 = licmsg == null ? null : StringUtil.XHTMLEnc(licmsg);
    }
    // Creates a session if none exists; the returned session is not used.
    req.getSession();
    Page page = new Page();
    page.setMessage( msg1 );
    Map pageDataMap = new HashMap();
    pageDataMap.put( "page", page );
    StringWriter writer = new StringWriter();
    String msg = freemarkerDo( pageDataMap, LOGIN_SKELETON, writer );

    res.setContentType("text/html");
    try {
      PrintWriter out = res.getWriter();
      String resp = "";
      if ( msg != null ) {
        resp = msg;
      }
      else {
        resp = writer.toString();
      }
      out.println( resp );
    } 
    catch ( IOException e ) { log.error(e); }
  }

  private static String linkTarget( String url ) {
    String target = String.valueOf( url );
    int colon = target.indexOf( ':' );
    if ( colon < 0 ) return target;
    int slash = target.indexOf( '/' );
    int query = target.indexOf( '?' );
    int hash = target.indexOf( '#' );
    // A slash, question mark or hash before the first colon means the colon is not a scheme
    // separator, as in "page?a=b:c".
    if ( ( slash >= 0 && slash < colon ) || ( query >= 0 && query < colon ) || ( hash >= 0 && hash < colon ) ) return target;
    String scheme = target.substring( 0, colon ).trim().toLowerCase();
    if ( scheme.equals( "http" ) || scheme.equals( "https" ) ) return target;
    return "#";
  }

  String freemarkerDo( Map datamodel, String template, StringWriter writer ) {
    String msg = null;
    // A new configuration is built on every call, so templates are reloaded from the web
    // application root each time.
    Configuration cfg = new Configuration();
    try {
      TemplateLoader loader = new WebappTemplateLoader( new ServletContextWrapper(getServletContext()));
      cfg.setTemplateLoader( loader );
      Template tpl = cfg.getTemplate( template );
      tpl.process( datamodel, writer );
    } catch ( IOException e ) {
      log.error( e );
      msg = e.getMessage();
      // Returned to doGet and sent to the browser instead of the page.
      msg += ". It needs to be in m-power/mrcjava folder.";
    } catch ( TemplateException e ) { 
      log.error( e );
      msg = e.getMessage();
    }
    return msg;
  }

  public static class Page {
    private String message;
    public String getMessage() { return message; }
    public void setMessage( String msg ) { message = msg; }
  }

  public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    doGet( req, res );
  }
}
