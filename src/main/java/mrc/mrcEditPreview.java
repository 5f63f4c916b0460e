/*
 * Serves a preview of a library's editor template, or stores posted HTML in the session when no
 * library is given. In the preview path, doGet checks the request parameters and loads the
 * application config. It then fills one page-data map with the visitor, a Page attribute holder,
 * client info, optional header menu data, the dashboard header, theme version and fixed
 * placeholders. PageMaker renders the named skeleton from that map into a StringWriter, and the
 * result is sent. Helper methods read per-library XML settings and fall back to defaults when a
 * file or value is missing.
 */
package mrc;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.DashboardHeader;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class mrcEditPreview extends RetrievalServlet
{
    private static final long serialVersionUID = 1L;

    private static final org.apache.logging.log4j.Logger log = LogManager.getLogger(mrcEditPreview.class);

    /**
     * Platform separator, used to build file paths under the servlet's real path and the
     * CheckEmbedded location.
     */
    public static final String SEP = java.io.File.separator;

    @Override
    public void doGet(HttpServletRequest  request, HttpServletResponse response)
    throws ServletException, IOException
    {
        ServletContext  context    = getServletContext();
        String          lib        = Util.getRequestParam(request, "lib", null);
        String          fileName   = Util.getRequestParam(request, "file", null);
        String          fileType   = Util.getRequestParam(request, "type", null);
        String          sessKey    = Util.getRequestParam(request, "SessionKey", null);
        String          sessVal    = Util.getRequestParam(request, "SessionHTML", null);

        log.info("=====> mrc Editor Preview Starts");

        // The caller must send either a library, or both a session key and a session value;
        // anything less gets an error page.
        if (lib==null && (sessKey==null || sessVal==null))
        {
            Utils.sendPage("Library must be passed to this program", request, response, getServletContext(), 0);
            return;
        }

        // When a library is present the preview branch wins, and any session parameters are
        // ignored.
        if (lib !=null)
        {
            // A type alone is accepted because the header_footer type supplies its own file name
            // further down.
            if (fileName == null && fileType == null)
            {
                Utils.sendPage("File must be passed to this program", request, response, getServletContext(), 0);
                return;
            }

            // Both names are later joined into file paths, so each must stay a relative path below
            // its base folder.
            if (!isRelativeWithin(lib) || (fileName != null && !isRelativeWithin(fileName)))
            {
                Utils.sendPage("Invalid library or file name", request, response, getServletContext(), 0);
                return;
            }

            Page    attr       = new Page();
            String  realpath   = context.getRealPath("");
            Map<String, Object> pageDataMap = new HashMap<String, Object>();

            List<AppField> appfields = attr.appFields();
            Visitor visitor = getVisitor(request);
            // A missing login user is stored as an empty string rather than null.
            visitor.setUser(((visitor.getLoginUser()==null) ? "" : visitor.getLoginUser()));
            visitor.setLibrary(lib);

            // Add vanillas model attributes
            // ----------------------------
            pageDataMap.put("visitor", visitor);
            // The requested library is stored before loadAppConfig runs; _appConfig is read only
            // after that call.
            _library = lib;
            loadAppConfig(null,  null);

            // Initialize page attributes holder
            // ---------------------------------
            attr.setMessage("");
            // Login-related fields are reset to blanks and zero tries, since the preview does not
            // log anyone in.
            attr.setTries(0);
            attr.setMrcuser("");
            attr.setMrcpswd("");

            attr.setLib(lib);
            // setLib above must run before setStylesheetLoc is used, because Page.getStylesheetLoc
            // substitutes the library into the location.
            attr.setConfig(_appConfig.commConfig);
            attr.setStylesheetLoc(_appConfig.commConfig.getStylesheetLoc());
            attr.setStylesheet(_appConfig.commConfig.getStylesheet());
            attr.setStylesheetVer(_appConfig.commConfig.getStylesheetVer());
            attr.setStylesheetTAB(_appConfig.commConfig.getStylesheetTAB());
            attr.setStylesheetVerTAB(_appConfig.commConfig.getStylesheetVerTAB());
            attr.setStylesheetMOB(_appConfig.commConfig.getStylesheetMOB());
            attr.setStylesheetVerMOB(_appConfig.commConfig.getStylesheetVerMOB());

            pageDataMap.put("page", attr);

            ClientInfo client = new ClientInfo();
            client.setContext(getServletContext());
            client.setInfo(request, _appConfig.mobileConfig);
            pageDataMap.put("clientinfo", client);

            // No SQL statement is involved in a preview, so null is passed on.
            SqlStatement sqlstmtCopy = null;
            setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

            // Only a configured value of exactly 1 adds the header menu; 0, 2, a missing file or a
            // read error leave it out.
            int showHeader = checkHeaderMenuEnabled(lib);
            if(showHeader == 1)
                Utils.setHeaderMenu(_appConfig, _library, request, pageDataMap);
            // The header_footer type always previews the fixed header_footer.html file, whatever
            // file name was sent.
            if(fileType != null && fileType.equalsIgnoreCase("header_footer"))
               fileName = "header_footer.html";  // preview the header and footer
            DashboardHeader header = new DashboardHeader(realpath, fileName, lib, pageDataMap, getClass());
            pageDataMap.put("DashboardHeader", header);
            // Holds null when the library's class folder does not exist.
            pageDataMap.put("pathToHeader", getHTMLPath(context, lib));
            pageDataMap.put("themeVersion", getTemplateStyleVersion(lib));
            pageDataMap.put("dd", lib);
            pageDataMap.put("stylesheetLoc", _appConfig.commConfig.getStylesheetLoc());
            pageDataMap.put("stylesheetVer", _appConfig.commConfig.getStylesheetVer());
            pageDataMap.put("stylesheet", _appConfig.commConfig.getStylesheet());
            // Fixed blank user, token and server values plus a confirmation flag, independent of
            // any real session.
            pageDataMap.put("username", "");
            pageDataMap.put("token", "");
            pageDataMap.put("serverUrl", "");
            pageDataMap.put("isConfirmation",true);

            PageMaker     pageMaker     = new PageMaker();
            String        skeleton      = fileName;
            StringWriter  writer        = new StringWriter();
            // makePage returns null on success, with the rendered page in writer; a non-null
            // result is a message to show instead.
            String        msg = pageMaker.makePage(pageDataMap, lib, skeleton, getClass(), writer, realpath, attr.getPreview());//Pass the Preview flag

            Utils.sendPage(((msg == null) ? writer.toString() : msg), request, response, getServletContext(), 0);
            log.info("-----> mrc Editor Preview ends");
            // cleanup runs only on the preview path, after the page has been sent.
            cleanup(request, response);
        }
        else
        {
            // No library: store the posted HTML in the session under the given key
            HttpSession sess = request.getSession();

            // setAttribute replaces any earlier value stored under the same key.
            sess.setAttribute(sessKey, sessVal);
            Utils.sendPage("success", request, response, getServletContext(), 0);
        }
    }

   /**
    * Reads template_style_version from the library's config file under proddata/conf, whose name
    * ends in -<lib>.xml. It returns 3 when the attribute is absent (getInt's default) or when the
    * file cannot be loaded (the exception is logged). For library "abc" the file read is the one
    * ending in -abc.xml.
    */
   public int getTemplateStyleVersion(String lib) {
      XMLConfiguration    model    = null;
      String mpowerConf = CheckEmbedded.mPowerLoc+"proddata"+SEP+"conf"+SEP+"mpower-config-"+lib+".xml";
      String prop = "Application_Options.template_style_version[@value]";
      int version = 3;
      try{
         model = new XMLConfiguration(mpowerConf);
         version = model.getInt(prop, version);
      }catch(ConfigurationException ex) {
         log.error("Failed to get property "+prop, ex);
      }
      return version;
   }

   /**
    * Reads show_header_menu from WEB-INF/classes/<lib>/mrc_servlet_config.xml. It returns 0 when
    * the file is absent, the attribute is missing or loading fails; otherwise it returns the
    * configured integer.
    */
   public int checkHeaderMenuEnabled(String lib) {
      String          filepath = null;
      ServletContext  context  = getServletContext();

      filepath = context.getRealPath("/WEB-INF" + SEP + "classes" + SEP + lib + SEP + "mrc_servlet_config.xml");
      File fileInFolder = new File(filepath);
      XMLConfiguration        appG       = null;
      int showHeader = 0;
      if(fileInFolder.isFile()) {
         try
         {
            appG = new XMLConfiguration(filepath);
            showHeader = appG.getInt("Program_Options.show_header_menu[@value]", 0);

         }
         catch (ConfigurationException e)
         {
           log.error(e.getMessage());
         }
      }
      return showHeader;
   }

    /**
     * Accepts a name only if, after normalizing, it is relative, has no root and does not climb
     * above its base. For example, "a/./b" becomes "a/b" and passes, while "x/../../y" becomes
     * "../y" and fails. startsWith compares whole path elements, so a name like "..foo" is not
     * caught by the ".." test. A name the platform cannot parse counts as invalid.
     */
    private static boolean isRelativeWithin(String name)
    {
        try
        {
            Path p = Paths.get(name).normalize();
            return !p.isAbsolute() && p.getRoot() == null && !p.startsWith("..");
        }
        catch (InvalidPathException e)
        {
            return false;
        }
    }

    /**
     * Returns the real path of the library's class folder, or null when that path is not a
     * directory.
     */
    private static String getHTMLPath(ServletContext context, String lib)
    {
        String  path = context.getRealPath("/WEB-INF" + SEP + "classes" + SEP + lib + SEP );
        File    f    = new File(path);
        if (!f.isDirectory())
        {
            return null;
        }
        return path;
    }

   /**
    * Attribute holder passed to the templates under the "page" key; doGet fills every field before
    * rendering.
    */
   public static class Page extends PageAttr
   {
      private static final long serialVersionUID = 1L;

       private int tries;
       private String mrcuser;
       private String mrcpswd;
       private String lib;
       private String stylesheetLoc;

       private String stylesheet;
       private String stylesheetVer;
       private String stylesheetTAB;
       private String stylesheetVerTAB;
       private String stylesheetMOB;
       private String stylesheetVerMOB;

       private CommonConfig config;

       /**
        * Always a new empty list, so doGet passes no application fields to setVariables.
        */
       @Override
       public List<AppField> appFields()
       {
           return new ArrayList<AppField>();
       }

       public void setTries(int tries)
       {
           this.tries = tries;
       }

       public int getTries()
       {
           return tries;
       }

       public String getMrcuser()
       {
           return mrcuser;
       }

       public void setMrcuser(String mrcuser)
       {
           this.mrcuser = mrcuser;
       }

       public String getMrcpswd()
       {
           return mrcpswd;
       }

       public void setMrcpswd(String mrcpswd)
       {
           this.mrcpswd = mrcpswd;
       }

       public String getLib()
       {
           return lib;
       }

       public void setLib(String lib)
       {
           this.lib = lib;
       }

      /**
       * Replaces ${DICTIONARY} with the library, so the default location with library "abc"
       * becomes /mrcjava/mrcclasses/abc. setStylesheetLoc and setLib must both have run first, or
       * this call throws.
       */
      public String getStylesheetLoc() {
         return this.stylesheetLoc.replace("${DICTIONARY}", getLib());
      }

      public void setStylesheetLoc(String stylesheetLoc) {
         // A null location falls back to the default pattern, so getStylesheetLoc never sees a
         // null location.
         this.stylesheetLoc = ((stylesheetLoc != null) ? stylesheetLoc : "/mrcjava/mrcclasses/${DICTIONARY}"); // Set file location value else default.
      }

      public String getStylesheet() {
         return stylesheet;
      }

      public void setStylesheet(String stylesheet) {
         this.stylesheet = stylesheet;
      }

      public String getStylesheetVer() {
         return stylesheetVer;
      }

      public void setStylesheetVer(String stylesheetVer) {
         this.stylesheetVer = stylesheetVer;
      }

      public String getStylesheetTAB() {
         return stylesheetTAB;
      }

      public void setStylesheetTAB(String stylesheetTAB) {
         this.stylesheetTAB = stylesheetTAB;
      }

      public String getStylesheetVerTAB() {
         return stylesheetVerTAB;
      }

      public void setStylesheetVerTAB(String stylesheetVerTAB) {
         this.stylesheetVerTAB = stylesheetVerTAB;
      }

      public String getStylesheetMOB() {
         return stylesheetMOB;
      }

      public void setStylesheetMOB(String stylesheetMOB) {
         this.stylesheetMOB = stylesheetMOB;
      }

      public String getStylesheetVerMOB() {
         return stylesheetVerMOB;
      }

      public void setStylesheetVerMOB(String stylesheetVerMOB) {
         this.stylesheetVerMOB = stylesheetVerMOB;
      }

      @Override
      public CommonConfig getConfig()
      {
         return config;
      }

      public void setConfig(CommonConfig commConfig)
      {
         this.config = commConfig;
      }

   }

   /**
    * Defaults that doGet overrides: it replaces _library with the requested library before loading
    * config.
    */
   @Override
   protected void initApplicationAttributes()
   {
       _appName = "mrcEditPreview";
       _library = "mrc";  // use mrc default library
  }
}
