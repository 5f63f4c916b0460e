/*
 * Renders the component_selector.html skeleton for the library named by the lib parameter. It
 * loads the application configuration from the mrcjava class folder and stores it on a Page, which
 * is placed in the page data map under "page". PageMaker fills the skeleton from that map, and its
 * output is sent back.
 */
package GARTANIA;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ComponentSelector extends RetrievalServlet {

  private static final long serialVersionUID = 1L;
  
  private static final Logger log = LogManager.getLogger(ComponentSelector.class);
  
  private static final String SKELETON = "component_selector.html";

  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    
    log.info("=====> Dashboard Starts");

    String library = Util.getRequestParam(request, "lib", null);
    ServletContext context =  getServletContext();
    
    Page attr = new Page();

    // get visitor info
    getVisitor(request);
    
    // the generated code lives under mrcjava rather than mrcwebgui
    String path = StringUtils.replace(Utils.mrcjavaClasses(context), "mrcwebgui", "mrcjava");
    // The real path gets the same substitution and is the base path handed to makePage.
    String realpath = StringUtils.replace(context.getRealPath("/"), "mrcwebgui", "mrcjava");
    
    // The per-request library replaces the "mrc" default from initApplicationAttributes and is the
    // library named in the closing log line.
    _library = library;
    
    loadAppConfig(path, null);
    
    Map<String, Object> pageDataMap = new HashMap<>();
    
    // The check runs after the configuration load. A missing lib returns a plain message in place
    // of the page.
    if (library == null) {
      Utils.sendPage("Libary name must be passed to this program", request, response, getServletContext(), 0);
      return;
    }
    
    // The loaded common configuration is attached to the page, and the page goes into the data map
    // under "page".
    attr.setConfig(_appConfig.commConfig);
    
    pageDataMap.put("page", attr);
    
    PageMaker pageMaker = new PageMaker();

    StringWriter writer = new StringWriter();
 
    String msg = pageMaker.makePage(pageDataMap, library, SKELETON, this.getClass(), writer, realpath, attr.getPreview());
    
    Utils.sendPage(writer.toString(), request, response, getServletContext(), 0);
    
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  
  }

  public static class Page extends PageAttr {

    private static final long serialVersionUID = 1L;
    
    private CommonConfig config;
    
    /**
     * The constructor calls setFiles, which configures no files for this page.
     */
    public Page() {
      setFiles();
    }
    
    /**
     * Returns the two displayed fields RECRD and FILDS, where RECRD is an ascending key. It also
     * returns the two calculated fields CALCULA001 and CALCULA002, then whatever addLogicals
     * appends.
     */
    public List<AppField> appFields() {
      AppField fld = null;
      List<AppField> fields = new ArrayList<AppField>();
      
      fld = new AppField("RECRD", 50 ,"  ","B"," "," ", 1, "", "Record Format", "");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
      fld = new AppField("FILDS", 30 , "  ","B"," "," ",  1,"","File Description","");
      fields.add(fld);
      
      fld = new AppField("CALCULA001", 50 ,"  ","Y"," "," ",  0, "", "Dictionary", "");
      fld.setCalc(false,"Regular Calc","cst","N");
      fields.add(fld);
      fld = new AppField("CALCULA002", 10 ,"  ","Y"," "," ",  0, "", "clsname", "");
      fld.setCalc(false,"Regular Calc","exp","N");
      fields.add(fld);
      addLogicals(fields);      
      return fields;
    }

    void setFiles() {
      // no files are configured for this page
    }
    
    // put appconfig into this page so pagemaker has access
    public CommonConfig getConfig() {
      return config;
    }
    
    public void setConfig(CommonConfig config) {
      this.config = config;
    }
  
  }
  
  /**
   * "mrc" is only the starting library; doGet overwrites it with the lib parameter on each
   * request.
   */
  @Override
  protected void initApplicationAttributes() {
    _appName = "Dashboard";
    _library = "mrc";
  }
  
}
