/*
 * Writes a dashboard's selection dialog as a static HTML file. doGet reads lib, name and
 * overwrite, loads the dashboard spec through DashboardUtil, renders its selections with
 * DBDSELECT.ftl into memory and saves the result as <name>_d.html in the library folder of another
 * application's classes tree. The response body is "1" when the file exists and overwrite is 0,
 * otherwise "0" after writing; a target outside the class folders gets status 400.
 */
package app.events.retrieval;

import com.jaldelor.dashboard.DashboardObj;
import com.jaldelor.dashboard.DashboardSelection;
import com.jaldelor.dashboard.DashboardUtil;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.Dashboard;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OutputSelections extends RetrievalServlet {

  private static final long serialVersionUID = 1L;
  private Logger log = LogManager.getLogger(Dashboard.class);
  private String sep = File.separator;

  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    log.info("=====> Dashboard Starts");

    Dashboard.Page attr = new Dashboard.Page();
    String library = Util.getRequestParam(request, "lib", null);
    String dashboard = Util.getRequestParam(request, "name", null);
    // overwrite defaults to 0, which keeps an existing file.
    int overwrite = Util.getRequestParam(request, "overwrite", 0);

    Map<String, Object> pageDataMap = new HashMap<String, Object>();
    ServletContext context = getServletContext();
    // create dashboard object from file
    DashboardUtil dbUtil = new DashboardUtil(dashboard, library, context);

    // Get selections from dashboard
    DashboardObj dashObj = dbUtil.processDashboardSpecs();
    List<DashboardSelection> selections = dashObj.getSelections();
    pageDataMap.put("selections", selections);
    pageDataMap.put("location", dashObj.getSelectionLocation());

    attr.appFields();

    String fileLocation = context.getRealPath("");
    // The template folder is the part of the real path before the web application folder name,
    // plus proddata/templates/retrieval, handed to the template as htmlloc.
    fileLocation = fileLocation.substring(0, fileLocation.indexOf("mrcwebgui"));
    fileLocation +=
        "proddata" + sep + "templates" + sep + "retrieval" + sep;
    pageDataMap.put("htmlloc", fileLocation);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;

    StringWriter writer = new StringWriter();
    String skeleton = "DBDSELECT.ftl";
    String realpath = context.getRealPath("");
    Class cls = this.getClass();
    // The page is rendered into the in-memory writer before any path check, so the file is written
    // from a complete page.
    pageMaker.appPage(pageDataMap, library, skeleton, cls, writer, realpath);

    // Write html file
    String classesPath = context.getRealPath("/WEB-INF" + sep + "classes");
    // Both paths swap the web application folder name for another application's, so the file lands
    // in that application's classes tree.
    classesPath = classesPath.replace("mrcwebgui", "mrcjava");
    realpath = context.getRealPath("/WEB-INF" + sep + "classes" + sep + library);
    realpath = realpath.replace("mrcwebgui", "mrcjava");
    // Spaces in the name become underscores: name Sales Summary gives Sales_Summary_d.html.
    String filename = realpath + sep + dashboard.replaceAll(" ", "_") + "_d.html";
    File file = new File(filename);
    // The file must resolve inside both the classes folder and the library folder; a lib or name
    // whose .. or separators lead elsewhere gets 400 before anything is written.
    if (!isInside(file, new File(classesPath)) || !isInside(file, new File(realpath))) {
      response.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return;
    }

    // Don't create if already there, unless overwrite is requested
    if (file.exists() && overwrite == 0) {
      Utils.sendPage("1", request, response, getServletContext(), 0);
      return;
    }
    file.createNewFile();
    // FileWriter truncates the file, so overwrite replaces its whole content.
    Writer output = new BufferedWriter(new FileWriter(file));
    output.write(writer.toString());
    output.close();
    Utils.sendPage("0", request, response, getServletContext(), 0);

    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }


  protected void initApplicationAttributes() {
    // the settings of the run-time dashboard whose selection dialog it writes (mrc.Dashboard, whose Page it fills)
    _appName = "Dashboard";
    _library = "mrc";
  }

  /**
   * Compares canonical paths, which resolve .. and symbolic links; the added trailing separator
   * keeps base /x/lib from matching /x/lib2/page_d.html.
   */
  private boolean isInside(File file, File base) throws IOException {
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    return file.getCanonicalPath().startsWith(basePath);
  }

}
