/*
 * Loads the template rows of one model type from a database table into a shared list, attaches
 * image paths found in a directory, sorts the list, and renders it as HTML. getTemplateList builds
 * detail panes and calls fillTemplateList itself. getTemplateTextList builds tab links from the
 * list as it already stands, so it shows nothing unless a fill ran earlier on the same instance.
 * Each fill appends without clearing, so rows accumulate across calls. For every template, the
 * display data comes from XML under proddata/conf, which a primary-template record can override.
 * The user's style version filters which templates appear, and popular ones are placed first.
 */
package GARTANIA.oth;

import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.xmlfile.template_data.TemplateData;
import com.jaldelor.xmlfile.template_data.Templates;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mrc.dictionary.MRCTPLFILE;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.util.StringUtils;

public class TemplateList
  {
  private Logger log = LogManager.getLogger(TemplateList.class);
  /**
   * Raw list of Template objects that every method reads and fillTemplateList appends to.
   */
  List templateList=new ArrayList();
  /**
   * Passed to MRCTPLFILE.records. The no-argument constructor leaves it at 0.
   */
  public int dbtype;
  
  public TemplateList(){
  
  }
  public TemplateList(int pDbtype){
	  this.dbtype=pDbtype;
  }
  
  public String getTemplateList(Connection aConn,
                                String     aQli,
                                String     aTplType,
                                String     aImgDir,
                                int        appSelected,
                                String     userLib)
    {
    Template template=null;
    String tplHtmltot = "";
    String tplHtml="";
    String selected="active";
    Templates.Template tpl=null;
    int selIndex=0;
    
    fillTemplateList(aConn,aQli,aTplType,aImgDir);

    // template data xml files are read from proddata/conf next to mrcwebgui
    String templateDataXmlLocation = aImgDir.substring(0, aImgDir.indexOf("mrcwebgui"));
    // aImgDir must contain "mrcwebgui", or indexOf gives -1 and substring throws. For
    // "c:/x/mrcwebgui/image/templates/" the location becomes "c:/x/proddata" plus the separator
    // plus "conf".
    templateDataXmlLocation += ("proddata" + File.separator + "conf");
    TemplateData tplData = new TemplateData(templateDataXmlLocation);
    List<MRCTPLFILE> templateFiles = MRCTPLFILE.records(aQli, aConn, dbtype);

    for (int i = 0; i < templateList.size(); i++)// get index for app selected

    {
      template = (Template) templateList.get(i);
      
      if (template.getAppNum() == appSelected) 
      {
        selIndex = i;
        break;
      }
    }
    
    // Yields 0 when the user's configuration has no value.
    int styleVersion = tplStyleVersion(userLib);
    
    String tplHtmlPop ="";
    String tplHtmlPopNo ="";
    int count=0;
    int idx=0;
    for (int i = 0; i < templateList.size(); i++)// build html for each template

    {
      template = (Template) templateList.get(i);
      // A primary-template record takes priority over the lookup by description, with ".ftl"
      // stripped first, so "ordentry.ftl" is looked up as "ordentry".
      String primaryTemplate = MRCTPLFILE.getPrimary(templateFiles, template.getAppType(), template.getAppNum());
      tpl = tplData.getTemplate(template.getAppDesc().trim());
      if (primaryTemplate != null) {
        primaryTemplate = StringUtils.replace(primaryTemplate, ".ftl", "");
        tpl = tplData.getTemplateByPrimary(primaryTemplate);  
      } 
      if (tpl == null)
      {
         // When neither lookup finds data, a Templates.Template built with 1 is used so that the
         // getters below still have an object.
         tpl = new Templates.Template(1);
      }
      String popular = tpl.getPopular().toLowerCase();
      
      // Because idx counts only rendered panes, when appSelected is 0 every candidate is marked
      // active until the first one passes the filters. The result is that the first rendered pane
      // is the active one.
      if (template.getAppNum() == appSelected || (appSelected==0 && idx == 0)) // nothing selected: first one is active
              {
        selected = "active";
      }
      else
      {
        selected=""; 
      }  
      
      // Style 3 skips templates numbered below NEW_TPL_MIN_NUM unless they are marked popular "n".
      // Styles below 3 skip those at or above it. Styles above 3 show all templates.
      if (styleVersion == 3)
      {
        int csnum= tpl.getCsnum();
        if (csnum < UpdateTplTables.NEW_TPL_MIN_NUM && !popular.equals("n")) {
          continue;
        }
      }
      else if (styleVersion < 3)
      {
        int csnum= tpl.getCsnum();
        if (csnum >= UpdateTplTables.NEW_TPL_MIN_NUM) {
          continue;
        }
      }
      
      
      idx++;
       // Each pane pairs a mobile toggle, whose data-template-show names "tab" plus the number,
       // with a tab-pane whose id is the same string.
       tplHtml ="\n<a href=\"#\" class=\"btn hidden-desktop btn-template "+selected+"\" data-template-show=\"tab"+ template.getAppNum()+"\" >"+
                   template.getAppDesc().trim()+"\n<i class=\"icon-caret-down icon-large pull-right\"></i></a>\n" +
                      "<div class=\"tab-pane "+selected+" nav-collapse collapse\" id=\"tab"+template.getAppNum()+"\">\n"+
                        "<div class=\"span5\">\n" +
                          "<h5>"+template.getAppDesc().trim()+"</h5>\n" +
                          
                          "<p>"+tpl.getNotes()+"</p>"+
                          
                          "<br />";
                          
                          // The Learn more link appears only when the documentation is non-blank.
                          // The demo link additionally needs a non-blank demo.
                          if (tpl.getDocumentation() != null && !tpl.getDocumentation().trim().equals(""))
              {                
                if (tpl.getDemo() != null && !tpl.getDemo().trim().equals("")) {
                            tplHtml += "<a target=\"_blank\" class=\"btn btn-help-small\" href=\""+ tpl.getDemo() + "\"><i class=\"icon-table icon-large\"></i>View Video Demo</a>";
                         }
                tplHtml += "<a target=\"_blank\" class=\"btn btn-help-small\" href=\""+ tpl.getDocumentation() + "\"><i class=\"icon-question-sign icon-large\"></i>Learn more</a>";
              }
                          tplHtml += "<a class=\"btn hidden-desktop btn-template-select\" data-template=\""+template.getAppNum() +"\"><i class=\"icon-ok-circle icon-large\"></i>Choose this template</a></div>" +
                          "<div class=\"span6 pull-right\"><div class=\"media visible-desktop\"><a href=\"/webapp/mrc/img/templates/"+tpl.getImage_large() +"\" class=\"screenshot-box colorbox\">" +
                          "<img src=\"/webapp/mrc/img/templates/"+tpl.getImage_small() +"\">"; 
                            // The caption is left out when the large image name contains
                            // "no-image".
                            if (!tpl.getImage_large().contains("no-image")) {
              tplHtml += "<p>Screenshot of a "+ template.getAppDesc().trim()+"  Application</p>";
                            }
            tplHtml += "</a></div></div></div>";          
     
            // Only "y" goes into the popular block. Every other value goes second, and each block
            // keeps the sorted order.
            if (popular.equals("y")) {
        tplHtmlPop  +=  tplHtml;
            } else {
        tplHtmlPopNo+=  tplHtml;
            }
            
	  	count++;
      
     }

     return tplHtmlPop+tplHtmlPopNo;
    }
  
    /*  
     * @param userLib User library name
     * 
     */
    public static int tplStyleVersion(String userLib)
    {
      // Reads Application_Options.template_style_version[@value] for userLib, defaulting to 0.
      MpowerConfig mconf = new MpowerConfig();
        // common and user configuration data
      return mconf.intProperty(userLib, "Application_Options.template_style_version[@value]", 0);
    }
public String getTemplateTextList(Connection aConn,String aQli,String aTplType,String aImgDir,int appSelected, String userLib)
    {
    Template template=null;
    String tplHtml = "";
    String tplHtmlPop ="";
    String tplHtmlPopNo ="";
    String selected = "active";
    Templates.Template tpl = null;
    int selIndex=0;

    String templateDataXmlLocation = aImgDir.substring(0, aImgDir.indexOf("mrcwebgui"));
    templateDataXmlLocation += ("proddata" + File.separator + "conf");
    TemplateData tplData = new TemplateData(templateDataXmlLocation);
    
    for (int i = 0; i < templateList.size(); i++)// get index for app selected
    {
      template = (Template) templateList.get(i);
      
      if (template.getAppNum() == appSelected) 
      {
        selIndex = i;
        break;
      }
    }
    List<MRCTPLFILE> templateFiles = MRCTPLFILE.records(aQli, aConn, dbtype);
    
    int styleVersion = tplStyleVersion(userLib);
	int count = 0;
    Object[] all = templateList.toArray();

    for (int i = 0; i < templateList.size(); i++)

    {
      template = (Template) templateList.get(i);
      String primaryTemplate = MRCTPLFILE.getPrimary(templateFiles, template.getAppType(), template.getAppNum());
      tpl = tplData.getTemplate(template.getAppDesc().trim());
      if (primaryTemplate != null) {
        primaryTemplate = StringUtils.replace(primaryTemplate, ".ftl", "");
        tpl = tplData.getTemplateByPrimary(primaryTemplate);
      }   
      if (tpl == null)
      {
         tpl = new Templates.Template(1);
      }
      String popular = tpl.getPopular().toLowerCase();
      

      if (styleVersion == 3)
      {
        int csnum= tpl.getCsnum();
        // && binds tighter than ||, so number 0 is always skipped, even when marked "n". Other
        // numbers below NEW_TPL_MIN_NUM are skipped unless they are marked "n".
        if (csnum == 0 || csnum < UpdateTplTables.NEW_TPL_MIN_NUM && !popular.equals("n")) {
          continue;
        }
      }
      else if (styleVersion < 3)
      {
        int csnum= tpl.getCsnum();
        if (csnum >= UpdateTplTables.NEW_TPL_MIN_NUM) {
          continue;
        }
      }
      // The check follows the filters and count counts only emitted items, so with appSelected 0
      // the first emitted link is active.
      if (template.getAppNum() == appSelected || (appSelected==0 && count==0)) // nothing selected: first one is active
              {
        selected = "active";
      }
      else
      {
        selected="";
      }
      // The li id is the template number, and data-template-show matches the pane ids that
      // getTemplateList produces.
      String tplHtm  ="\n<li class=\""+selected+ "\"  id=\""+template.getAppNum()+"\"><a href=\"#\" data-template-show=\"tab"+ template.getAppNum()+"\"><i class=\"icon-ok-circle icon-large\"></i>"+template.getAppDesc().trim()+"</a></li>";
      if (popular.equals("y")) {
        tplHtmlPop  +=  tplHtm;
            } else {
        tplHtmlPopNo+=  tplHtm;
            }
	  	count++;
    }
    tplHtml = tplHtmlPop+tplHtmlPopNo;
    return tplHtml;
    }
  
  /**
   * aQli is prefixed to FENNELIN88 as given, so it must carry its own separator. Columns 1, 2, 3 and
   * 8 are read by position, so the table's column order matters.
   */
  public List fillTemplateList(Connection aConn,String aQli,String aTplType,String aImgDir)
    {
    PreparedStatement stmt=null;
    ResultSet rs=null;
	 String dct88=aQli+"FENNELIN88";
    // The model type is bound as a parameter. The table name is built by concatenation.
    String sql = "SELECT * FROM "+dct88+" WHERE CSMODL=?";
    Template template=null;
    try
      {
      stmt = aConn.prepareStatement(sql);
      stmt.setString(1, aTplType);
      rs   = stmt.executeQuery();
      int i=0;
      while (rs.next())
        {
        i++;

        // aTplType is overwritten by column 1 for each row, and that value becomes the template's
        // type.
        aTplType=rs.getString(1);
        int tpl_num=rs.getInt(2);

        String tpl_desc=rs.getString(3);

        String program = rs.getString(8);
        
        template   = new Template(aTplType,tpl_num,tpl_desc, program);
        templateList.add(template);
        }

      rs.close();
      }
    catch (Exception ex)
      {
      System.out.println("sql="+sql);
      ex.printStackTrace();
      }
    finally
      {
      try { if (rs != null) rs.close(); } catch (Exception e) { e.printStackTrace(); }
      try { if (stmt != null) stmt.close(); } catch (Exception e) { e.printStackTrace(); }
      }
    // Images must be set before sorting, because compareTo orders by the image-found flag.
    setImages(aImgDir);
    Collections.sort(templateList);
    return templateList;
    }

  void setImages(String aImgDir)
    {
    Template template = null;
    for (int i=0;i<templateList.size();i++)
      {
      template = (Template) templateList.get(i);
      getImage(template,aImgDir);
      }
    }

  /**
   * Strips non-word characters from the description and tries .jpg, .gif, then .ico in aImgDir,
   * which must end with a separator because it is concatenated directly. For "Order Entry" and
   * "c:/t/", the first check is "c:/t/OrderEntry.jpg", and if that file exists img becomes
   * "/webapp/mrc/image/templates/OrderEntry.jpg". With no match, img is the default and the found
   * flag keeps its prior value.
   */
  void getImage(Template aTemplate,String aImgDir)
    {
    String[] filetypes  = {".jpg",".gif",".ico"};

    String webpath="/webapp/mrc/image/templates/";
    String noimg      = webpath+"default.jpg";
    String filename = aTemplate.getAppDesc();
    filename = filename.replaceAll("\\W", "");
    aTemplate.setImg(noimg);
    for (int i=0;i<filetypes.length;i++)
      {
      String testname = aImgDir+filename+filetypes[i];
      if ((new File(testname)).exists())
        {
        aTemplate.setImg(webpath+filename+filetypes[i]);
        aTemplate.setImgFound(true);
        break;
        }
      }
    }

  /**
   * Refills the list, appending to it, and returns the template whose number equals csnum. If none
   * matches, it returns the last one in the list, or null if the list is empty.
   */
  public Template template(Connection aConn,String aQli,String aTplType,String aImgDir,int csnum)
    {
    Template template=null;
    List tplList = fillTemplateList(aConn,aQli,aTplType,aImgDir);
    int n=tplList.size();
    for (int i=0;i<n;i++)
      {
      template   = (Template)tplList.get(i);
      if (template.getAppNum()==csnum) break;
      }
    return template;
    }

  /**
   * One line per template, in the form "number - description - image path".
   */
  @Override
  public String toString()
    {
    String value="";
    Template template = null;
    for (int i=0;i<templateList.size();i++)
      {
      template  = (Template)templateList.get(i);
      value     += template.getAppNum()+" - ";
      value     += template.getAppDesc()+" - ";
      value     += template.getImg()+"\n";
      }
    return value;
    }

  public static void main(String[] args)
    {
    Connection  conn = null;
    String url = "jdbc:as400://192.168.0.170;translate binary=true";
    String driver= "com.ibm.as400.access.AS400JDBCDriver";

    try
      {
      Class.forName(driver);
      }
    catch (ClassNotFoundException ex)
      {
      System.out.println("Driver failed to load");
      }
    try
      {
     
      conn = DriverManager.getConnection(url,"testuser","<password>");
      TemplateList templates = new TemplateList();
      // Loads type "I" templates with an empty table prefix, selects template 1, and prints both
      // the list and the HTML.
      String html = templates.getTemplateList(conn,"","I","c:/test_mrcwebgui/image/templates/",1,"MRCJAVA4");

      System.out.println(templates);
      System.out.println(html);
      }
    catch (Exception ex)
      {
      System.out.println("Failed to establish database connection");
      ex.printStackTrace();
      }
    finally
      {
      if (conn != null)
        try
          {
          conn.close();
          }
        catch (Exception ex)
          {
          ex.printStackTrace();
          }
      }
    }
   
  }
