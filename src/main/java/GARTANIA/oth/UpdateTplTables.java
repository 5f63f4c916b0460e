/*
 * Copies template definitions from template_data.xml, found in the product root's proddata/conf
 * folder, into the FENNELIN88 template table and the MRCTPLFILE file table. Templates numbered
 * below NEW_TPL_MIN_NUM are matched to existing primary templates by their HTML name. Newer
 * templates are matched by type and number through allCsappn. update returns null on success, and
 * an error text only when the XML cannot be loaded.
 */
package GARTANIA.oth;

import com.jaldelor.xmlfile.template_data.TemplateData;
import com.jaldelor.xmlfile.template_data.Templates;
import com.jaldelor.xmlfile.template_data.Templates.Template;
import com.jaldelor.xmlfile.template_data.Templates.Template.Htmlfiles;
import com.jaldelor.xmlfile.template_data.Templates.Template.Htmlfiles.Htmlfile;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN88;
import mrc.dictionary.MRCTPLFILE;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpdateTplTables {
  private Logger log = LogManager.getLogger(getClass());
  /**
   * Boundary between the two sync paths: a csnum of 36 takes the older path, and 37 or above takes
   * the newer one.
   */
  public static int NEW_TPL_MIN_NUM = 37;

  public String update(ServletContext context, Connection conn, String qli, int dbtype) {
    String mpowerRoot = MrcUtilComm.mpowerRoot(context);
    String loc = mpowerRoot + "proddata" + File.separator + "conf";
    TemplateData tplData = new TemplateData(loc);
    Templates tplObj = tplData.getTpls();
    if (tplObj == null) {
      String err = "template data from template_data.xml not found";
      log.error(err);
      return err;
    }
    // Loaded once before the loop, so each older template is looked up in this list rather than by
    // a query per template.
    List<FENNELIN88> primaryTpls = FENNELIN88.mainTpls(qli, conn);
    List<Template> templates = tplObj.getTemplate();
    for (Iterator<Template> itr = templates.iterator(); itr.hasNext();) {
      Template tpl = itr.next();
      String tplhtml = tpl.getTplhtml().trim();
      String tplpreview = tpl.getTplpreview();
      tplpreview = (tplpreview == null ? "" : tplpreview.trim());
      String type = tpl.getType();
      String desc = tpl.getDescription();
      int csnum = tpl.getCsnum();
      // Templates without a type are skipped entirely.
      if (type == null || type.trim().length() == 0) {
        continue;
      }
      Htmlfiles files = tpl.getHtmlfiles();
      List<Htmlfile> htmlfiles = files.getHtmlfile();
      if (csnum < NEW_TPL_MIN_NUM) {
        // Older templates with zero or one HTML file are left untouched.
        if (htmlfiles == null || htmlfiles.size() <= 1) {
          continue;
        }
        FENNELIN88 d88 = FENNELIN88.getTpl(tplhtml, primaryTpls);
        if (d88 == null) {
          // When no primary template matches, a new row is inserted. The number it returns is then
          // used to clear and reload that template's files.
          int nextCsnum = FENNELIN88.insert(qli, conn, desc, type, csnum, dbtype, tplpreview, tplhtml);
          MRCTPLFILE.delete(qli, conn, type, nextCsnum, dbtype);
          MRCTPLFILE.insert(qli, conn, htmlfiles, type, nextCsnum, dbtype);
        } else {
          // When the template already exists, its files are replaced, delete then insert, under
          // its CSAPPn.
          MRCTPLFILE.delete(qli, conn, type, d88.CSAPPn, dbtype);
          MRCTPLFILE.insert(qli, conn, htmlfiles, type, d88.CSAPPn, dbtype);
        }
        continue;
      }
      if (csnum < NEW_TPL_MIN_NUM) {
        continue;
      }
      List<Integer> allCsappns = FENNELIN88.allCsappn(qli, type, csnum, conn);
      // A newer template not yet present is inserted with no HTML name and its files are added.
      // Otherwise the files of every matching row are updated together.
      if (allCsappns.size() == 0) {
        log.info("Insert TPL " + tplhtml + " into DCT88 table");
        int nextCsnum = FENNELIN88.insert(qli, conn, desc, type, csnum, dbtype, tplpreview, null);
        log.info("Insert TPL files of " + tplhtml + " into TPLFILE table");
        MRCTPLFILE.insert(qli, conn, htmlfiles, type, nextCsnum, dbtype);
      } else {
        log.info("Update TPL files of " + tplhtml + " in TPLFILE table.");
        MRCTPLFILE.update(qli, conn, htmlfiles, type, allCsappns, dbtype);
      }
    }
    return null;
  }

  /**
   * Strips a leading v3 marker. "v3 Grid" becomes " Grid", keeping the space, and "v3Grid" becomes
   * "Grid". A null description is returned unchanged.
   */
  public static String fixTemplateDesciption(String desc) {
    if (desc == null) {
      return desc;
    }
    if (desc.trim().toLowerCase().startsWith("v3 ")) {
      desc = desc.substring(desc.indexOf(" "));
    } else if (desc.trim().toLowerCase().startsWith("v3")) {
      desc = desc.substring(desc.indexOf("v3") + 2);
    }
    return desc;
  }

}
