/*
 * Serves a page that imports a chosen JSON data file into a chosen bean through DataImport, and
 * otherwise lists the files that can be imported. GET and POST both run doGet, which reads the
 * beanID and file parameters and runs the import when both are present. When neither is present,
 * or the import failed, it builds the DataFile list from DataImport's files and beans. The
 * results, page attributes, visitor, client info and skeleton go into one map, which DataImport
 * renders to HTML and Utils.sendPage sends back.
 */
package mrc;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.promote.Bean;
import com.jaldelor.promote.DataFile;
import com.jaldelor.promote.DataImport;
import com.jaldelor.promote.Schema;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.Utils;

import freemarker.template.TemplateException;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ImportData extends RetrievalServlet {
  private static final long serialVersionUID = 1L;
  private static final Logger log = LogManager.getLogger(ImportData.class);

  @Override
  public void doPost(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
    try {
      doGet(req, response);
    } catch(ServletException | IOException e) { // errors are deliberately ignored here
    }
  }

  @Override
  public void doGet(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
    Page attr = new Page();
    ServletContext context = getServletContext();
    Visitor visitor = getVisitor(req);

    DataImport dataImport = new DataImport(context);

    // Page.appFields returns a new empty list, so setVariables receives no app fields from this
    // page.
    List<AppField> appfields = attr.appFields();
    List<Bean> beans = dataImport.getListOfBeans();
    List<Schema> jsonFiles=dataImport.getListOfFiles();
    List<DataFile> files=new ArrayList<DataFile>();
    Map<String, Object> pageDataMap = new HashMap<String, Object>();
    ClientInfo client = new ClientInfo();
    // Stays null and is passed unchanged to setVariables.
    SqlStatement sqlstmtCopy = null;

    String beanID  = Util.getRequestParam( req, "beanID", null);
    String jsonFile = Util.getRequestParam( req, "file", null);

    String successMessage=null;

    log.info("=====> mrc/Migrate starts...");
    
    attr.setMessage("");
    if(jsonFile!=null&&beanID!=null) {
      try {
        // A failure here is caught below and shown as the page message rather than thrown to the
        // container.
        dataImport.loadDataIntoDB(jsonFile, beanID);
        successMessage="Successfully imported file "+jsonFile+" into "+beanID+"!";
      } catch (Exception ex) {
        String errorMessage="Failed to migrate data";
        log.error(errorMessage, ex);
        attr.setMessage(errorMessage+ " for reason: " + ex.getMessage());
        // Clearing both parameters after a failure sends control into the listing branch below, so
        // the user sees the file list again together with the error message.
        jsonFile=null;
        beanID=null;
      }
    }
    
    // Runs when no parameters were given or an import failed. After a successful import both stay
    // non-null, so files stays empty and only successMessage is shown. If just one of the two
    // parameters is sent, neither branch runs and the page shows no files and an empty message.
    if(jsonFile==null&&beanID==null) {      // legal states: 1. first time, null, null
      try {
        if(jsonFiles.isEmpty()) {
          // no resources at all
          attr.setMessage("No files found!");
        }
        else if(beans.isEmpty()) {
          // no beans
          attr.setMessage("No beans found!");
          // to prevent the upload dropdown menu from showing up when there's no beans
          jsonFiles.clear();
        }
        else {
          // both files and beans exist
          files=dataImport.createDataFiles(jsonFiles, beans);
        }
      } catch (Exception ex) {
        String errorMessage="Failed to load data migrator";
        log.error(errorMessage, ex);
        attr.setMessage(errorMessage+ " for reason: " + ex.getMessage());
      }
    }

    // Set after the branches so the template gets the common config on every path.
    attr.setConfig(_appConfig.commConfig);

    pageDataMap.put("page", attr);
    pageDataMap.put("visitor", visitor);
    
    pageDataMap.put("files", files);
    pageDataMap.put("successMessage", successMessage);
    pageDataMap.put("_skeleton", _skeleton);

    client.setContext(getServletContext());
    client.setInfo(req, _appConfig.mobileConfig);

    pageDataMap.put("clientinfo", client);

    setVariables( req, response, pageDataMap, appfields, attr, sqlstmtCopy );

    // The page is rendered fully into a string before anything is sent, so a template error can
    // still be answered with a 500 status instead of a partly written page.
    try (StringWriter writer = new StringWriter()) {
      dataImport.renderHTML(pageDataMap, writer);
      Utils.sendPage(writer.toString(), req, response, getServletContext(), 0);
    } catch (TemplateException ex) {
      String errorMessage="Failed to parse template";
      log.error(errorMessage, ex);
      try {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage+": "+ex.getMessage());
      } catch (IOException e) {}
      return;
    } catch (IOException ex) {
      String errorMessage="Failed to send response to browser";
      log.error(errorMessage, ex);
      try {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage+": "+ex.getMessage());
      } catch (IOException e) {}
      return;
    }
    
    // Both error paths return early, so this line is logged only after the page was sent.
    log.info("  -----> mrc/Migrate ends.");
  }

  @Override
  public void setServletContext( ServletContext context )
  {
    this.context = context;
  }

  /**
   * Page attributes for the import template; it holds the common config set in doGet and supplies
   * no app fields.
   */
  public static class Page extends PageAttr {
    private static final long serialVersionUID = 1L;

    private CommonConfig config;

    @Override
    public List<AppField> appFields() {
      return new ArrayList<>();
    }

    @Override
    public CommonConfig getConfig() { return config; }

    public void setConfig( CommonConfig config) { this.config = config; }
  }

  @Override
  protected void initApplicationAttributes() {
    // Names this servlet's application and library for the inherited RetrievalServlet setup.
    _appName = "ImportData";
    _library = "mrc";
  }
}
