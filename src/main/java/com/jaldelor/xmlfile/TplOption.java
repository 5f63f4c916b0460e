/*
 * Servlet that renders and saves per-application template options. doGet dispatches on the func
 * parameter. "options" and "options2" build HTML table rows from template-options.xml, read
 * through TemplateOptions, and fill them with stored values through TplOptionValue. "update" saves
 * submitted P_ and F_ parameters as MRCDCTPROP records. htmlStr joins htmlFields and
 * htmlProperties, and each option type renders as a select, a text input or radio buttons. Every
 * handler opens its own connection with getConn and releases it in a finally block with
 * disconnect.
 */
package com.jaldelor.xmlfile;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.http.Util;
import com.jaldelor.xmlfile.template_options.FieldType;
import com.jaldelor.xmlfile.template_options.FieldsType;
import com.jaldelor.xmlfile.template_options.OptionType;
import com.jaldelor.xmlfile.template_options.OptionsType;
import com.jaldelor.xmlfile.template_options.PropertiesType;
import com.jaldelor.xmlfile.template_options.PropertyType;
import com.jaldelor.xmlfile.template_options.TemplateOptions;
import com.jaldelor.xmlfile.template_options.TemplateType;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN88;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTPROP;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Class TplOption gets and updates MRC Templates options xml from and to database.
 *
 */
public class TplOption extends GARTANIABaseServlet
{

  private static final long serialVersionUID = 1L;
  private static Logger     log     = LogManager.getLogger(TplOption.class);
  private  String                  sep    = File.separator;

  /**
   * doGet entry for get
   * @param req HttpServletRequest
   * @param res HttpServletResponse
   * @throws IOException
   */
  public void doGet(HttpServletRequest req, HttpServletResponse res)
    throws IOException
  {
    log.info("qs="+req.getQueryString());

    // A missing or unknown func falls through every branch, and no response body is written.
    String func = Util.getRequestParam(req, "func", "");

    // The two HTML functions send their result through sendAjaxText, while update writes nothing
    // to the response.
    if (func.equals("options")) {
      String html = tplOptionHtml(req, res);
      sendAjaxText(req, res, html);
      return;
    }
    else
    if (func.equals("options2")) {
      String html = tplOptionHtml2(req, res);
      sendAjaxText(req, res, html);
      return;
    }
    else
    if (func.equals("update")) {
      updateProperty(req, res);
      return;
    }
  }

  /**
   * tplOptionHtml gets the html for display template options
   * @param req HttpServletRequest
   * @param res HttpServletResponse
   * @return String html
   */
  public String tplOptionHtml(HttpServletRequest req,
                                    HttpServletResponse res) {
    String  html  = "";
    String qtype = getAppQtype(req);
    // retrn keys the user-library MRCDCTPROP and field lookups, while csAppNum from the appnum
    // parameter (default 0) keys the FENNELIN88 lookups in the application library.
    int retrn     = getAppNumber(req, 0);
    int csAppNum = Util.getRequestParam(req, "appnum", 0);
    int dbtype = getDbtype(req);
    Connection conn = getConn(req, "");

    try {
      String qliapp = Application.getAPPLLIBFileQualifier(req);

      FENNELIN88 dct88 = FENNELIN88.recordByApp(qliapp, qtype, csAppNum, dbtype, conn);

      List<TemplateFile> templateFiles = FENNELIN88.
          queryMRCTPLFILE(qliapp, qtype, csAppNum, dbtype, conn);

      // Returning from inside the try still runs the finally block, so the connection is released
      // on this path too.
      if (dct88 == null) {
        return "<!-- error: FENNELIN88 record not found for " + qtype + "/" + csAppNum + ". -->";
      }

      String CSVBMT = dct88.CSVBMT;
      // When template files exist, the primary file's name with its extension stripped picks the
      // template, so "abc.xyz" becomes "abc". indexOf(".")>0 keeps a name that begins with a dot
      // whole, and a null primary falls back to the record's CSVBMT.
      if (templateFiles.size()>0)
      {
        CSVBMT = TemplateFile.getPrimaryTemplateFile(templateFiles);
        if (CSVBMT!=null)
        {
          if (CSVBMT.indexOf(".")>0)
            CSVBMT = CSVBMT.substring(0, CSVBMT.indexOf("."));
        }
        else
          CSVBMT = dct88.CSVBMT;
      }

      String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
      // The options config is read from proddata/conf under the root given by
      // MrcUtilComm.mpowerRoot; TplOptionValue receives this path with a trailing separator.
      String loc = mpowerRoot + "proddata" + sep + "conf";
      TemplateOptions topt = new TemplateOptions(loc);

      TemplateType tpl1 = topt.templateType(CSVBMT);
      if (tpl1 == null) {
        return "<!-- error: " + CSVBMT +
               " not configured in template-options.xml -->";
      }
      String dct = getFenneLin(req);

      String qli = getUserLibFileQualifier(req);
      List<MRCDCTPROP> propRecords = MRCDCTPROP.records(qli, retrn, qtype, conn);

      List<String> fields = FENNELINField.appFields(qli, qtype, retrn, conn, "FIELD");
      List<String> calcs = FENNELIN96.calcNames(qli, retrn, qtype, conn);

      // The field list passed to TplOptionValue holds the regular fields first, then the
      // calculation names.
      fields.addAll(calcs);

      TplOptionValue tplOptVal = new TplOptionValue(loc + sep, dct, propRecords, fields);
      html = htmlStr(tpl1, tplOptVal);
    }
    catch (Exception ex) {
      log.error("Failed to get template options",ex);
    }
    finally {
      disconnect(conn, req);
    }

    return html;
  }

  /**
   * tplOptionHtml2 gets template properties html for connect
   * @param req HttpServletRequest
   * @param res HttpServletResponse
   * @return String html
   */
  public String tplOptionHtml2(HttpServletRequest req,
                               HttpServletResponse res)
  {
    String html = "";
    String qtype = getAppQtype(req);
    int csAppNum = Util.getRequestParam(req, "appnum", 0);
    int dbtype = getDbtype(req);
    Connection conn = getConn(req, "");

    try
    {
      String qliapp = Application.getAPPLLIBFileQualifier(req);

      FENNELIN88 dct88 = FENNELIN88.recordByApp(qliapp, qtype, csAppNum, dbtype, conn);

      if (dct88 == null)
      {
        return "<!-- error: FENNELIN88 record not found for " + qtype + "/" + csAppNum + ". -->";
      }

      // Unlike tplOptionHtml, this always uses the record's CSVBMT and ignores template files.
      String CSVBMT = dct88.CSVBMT;

      String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
      String loc = mpowerRoot + "proddata" + sep + "conf";
      TemplateOptions topt = new TemplateOptions(loc);

      TemplateType tpl1 = topt.templateType(CSVBMT);
      if (tpl1 == null)
      {
        return "<!-- error: " + CSVBMT +
          " not configured in template-options.xml -->";
      }
      String dct = getFenneLin(req);

      // No stored properties and no field list are passed, and only htmlProperties runs, so no
      // field rows are produced here.
      List<MRCDCTPROP> propRecords = new ArrayList<MRCDCTPROP>();

      TplOptionValue tplOptVal = new TplOptionValue(loc + sep, dct, propRecords, null);
      StringBuffer sbp = htmlProperties(tpl1, tplOptVal);
      html = sbp.toString();

    }
    catch (Exception ex)
    {
      log.error("Failed to get template properties", ex);
    }
    finally
    {
      disconnect(conn, req);
    }

    return html;
  }

  /**
   * htmlStr get html for either properties for appn or connect or fields for appm
   * @param tpl1 TemplateType
   * @param tplOptVal TplOptionValue
   * @return String html
   */
  public String htmlStr(TemplateType tpl1, TplOptionValue tplOptVal) {
     StringBuffer sbp = htmlProperties(tpl1, tplOptVal);
     StringBuffer sbf = htmlFields(tpl1, tplOptVal);

    // Field rows come before property rows in the output.
    return sbf.toString() + sbp.toString();
  }

  /**
   * htmlProperties get the html for properties/options for all templates in template-options.xml
   * @param tpl1 TemplateType
   * @param tplOptVal TplOptionValue
   * @return StringBuffer template options html
   */
  public StringBuffer htmlProperties(TemplateType tpl1, TplOptionValue tplOptVal) {
    StringBuffer sb = new StringBuffer();
    PropertiesType  ptype     = tpl1.getProperties();
    // A template without a properties element yields no rows rather than failing.
    if (ptype==null) {
      log.info("No 'properties' tag for this template: "+tpl1.getName());
      return sb;
    }

    List<PropertyType> props    = ptype.getProperty();
    for(PropertyType prop : props) {
      sb.append("<tr class=\"option_tr\">\n");
      sb.append("<td class=\"name_cell\">"+prop.getDescription()+"</td>\n");
      OptionsType      otype  = prop.getOptions();
      List<OptionType> opts   = otype.getOption();
      sb.append("<td class=\"input_cell\">\n");


      // optDft is the stored value for this property, or null when there is none. The loop may
      // replace it with a default, and that change carries over to the later options of the same
      // property.
      String     optDft  = tplOptVal.propValue(prop.getName());
      boolean hasVal = false;
      for(OptionType opt : opts) {

       // For a select, the first option opens the select tag and the last one closes it and adds a
       // companion input with the same name; an empty option list writes nothing. Positions come
       // from indexOf, which finds the first equal element.
       if (otype.getType().equals("select")) {
         if (opts.indexOf(opt)==0) {
           String sel = "<select class=\"tpl_prop\" name=\"F_NAME\">";
           sel = StringUtils.replace(sel, "F_NAME",   prop.getName());
           sb.append(sel);
         }

         String sel = "<option value=\"F_OPT\" F_CHECK>F_YES</option>";
         String val = opt.getValue();
         String check  = "";

         // With no stored value, defaults decide. An option with no default is selected and sets
         // optDft to "". Default "true" makes that option's value the choice, so options A
         // (default "false") and B (default "true") select B. If the last option is reached with
         // no choice, optDft becomes "".
         if (optDft==null) {
           String dft   = opt.getDefaultValue();
           if (dft==null) {
             optDft = "";
             check  = "selected";
             hasVal = true;
           }
           else if (dft.equals("true"))
             optDft = val;
           else if (opts.indexOf(opt)==opts.size()-1)
             optDft = "";
         }


         if (optDft!=null && optDft.equals(val)) {
           check  = "selected";
           hasVal = true;
         }

         sel = StringUtils.replace(sel, "F_CHECK", check);
         sel = StringUtils.replace(sel, "F_OPT", val);
         sel = StringUtils.replace(sel,"F_YES",   opt.getDesc());

         sb.append(sel);

         // optDft is never null at the last option, because the default branch always sets it
         // there. The companion input is hidden and empty when some option matched. Otherwise it
         // is a text box holding the stored value, so a value not in the list can still be shown
         // and edited.
         if (opts.indexOf(opt)==opts.size()-1) {
           sel = "</select><input class=\"tpl_prop\" type=\"F_TYP\" name=\"F_NAME\" value=\"F_VAL\" />";
           sel = StringUtils.replace(sel, "F_NAME", prop.getName());
           if (hasVal) {
             sel = StringUtils.replace(sel, "F_VAL", "");
             sel = StringUtils.replace(sel,"F_TYP",   "hidden");
           }
           else {
             sel = StringUtils.replace(sel, "F_VAL", StringEscapeUtils.escapeHtml(optDft));
             sel = StringUtils.replace(sel,"F_TYP",   "text");
           }
           sb.append(sel);
         }

       }
       else if (otype.getType().equals("input")) {
         String inp = " <input  type=\"text\" class=\"tpl_field\" name=\"F_NAME\" value=\"F_OPT\" /> <br>";
         inp = StringUtils.replace(inp, "F_NAME",   prop.getName());
         String val = ""+ opt.getValue();
         if (optDft!=null && optDft.trim().length()>0) val = optDft.trim();

         inp = StringUtils.replace(inp, "F_OPT", StringEscapeUtils.escapeHtml(val));
         sb.append(inp);
       }
       else {
         String inp = " <input class=\"tpl_prop\" name=\"F_NAME\" value=\"F_OPT\" F_CHECK type=\"radio\">F_YES<br>";
         inp = StringUtils.replace(inp, "F_NAME",   prop.getName());
         String val = ""+ opt.getValue();
         String check  = "";

         if (optDft==null) {
           String dft   = opt.getDefaultValue();
           if (dft==null) {
             optDft = "";
             check  = "checked";
           }
           else if (dft.equals("true"))
             optDft = val;
           else if (opts.indexOf(opt)==opts.size()-1)
             optDft = "";
         }

         if (optDft!=null && optDft.equals(""+val))
           check  = "checked";

         inp = StringUtils.replace(inp, "F_CHECK", check);
         inp = StringUtils.replace(inp, "F_OPT", ""+val);
         inp = StringUtils.replace(inp, "F_YES",   opt.getDesc());

         sb.append(inp);
       }
      }

      sb.append("</td>");
      sb.append("<td class=\"input_cell\">"+prop.getComment()+"</td>\n");
      sb.append("</tr>");
    }
    return sb;
  }

  /**
   * htmlFields get html for <fields/> portion of template-options.xml
   * @param tpl TemplateType
   * @param tplOptVal TplOptionValue
   * @return StringBuffer html
   */
  public StringBuffer htmlFields(TemplateType tpl, TplOptionValue tplOptVal) {

    StringBuffer sb = new StringBuffer();

    FieldsType  ftype = tpl.getFields();
    if (ftype==null) {
      log.info("No 'fields' tag for this template: "+tpl.getName());
      return sb;
    }
    List<FieldType> fields = ftype.getField();

    for(FieldType field: fields)
    {
      sb.append("<tr class=\"option_tr\">\n");
      sb.append("<td class=\"name_cell\">"+field.getDescription()+"</td>\n");
      sb.append("<td class=\"input_cell\">\n");

      // Each field row's input is the dropdown that TplOptionValue.fieldsDropdown builds for the
      // field's name.
      String drop = tplOptVal.fieldsDropdown(field.getName());
      sb.append(drop);

      sb.append("</td>");
      sb.append("<td class=\"input_cell\">"+field.getDescription()+"</td>\n");
      sb.append("</tr>");
    }
    return sb;
  }

  /**
   * updateProperty update the chosen propert for the application
   * @param req HttpServletRequest
   * @param res HttpServletResponse
   */
  public void updateProperty(HttpServletRequest req,
                                   HttpServletResponse res)
  {

    // Waits half a second before processing; an interrupt only prints a stack trace, and
    // processing continues.
    try {Thread.sleep(500);} catch (InterruptedException ex)
    {
      ex.printStackTrace();
    }

    String qtype = getAppQtype(req);
    int retrn    = getAppNumber(req, 0);
    log.info("qtype="+qtype+" retrn="+retrn);

    List<MRCDCTPROP> props = new ArrayList<MRCDCTPROP>();

    Enumeration<String> names = req.getParameterNames();
    while (names.hasMoreElements()) {
      String name = names.nextElement();

      // Only parameters prefixed P_ or F_ are saved. The two-character prefix is stripped for
      // PROPKEY and its first letter kept as PROPTYPE, so P_color gives key "color" and type "P".
      if (!name.startsWith("P_") && !name.startsWith("F_")) continue;
      MRCDCTPROP prop = new MRCDCTPROP(qtype, retrn);
      prop.PROPKEY = name.substring(2);

      String val = Util.getRequestParam(req, name, "");
      prop.PROPVALUE = val;
      String proptype = name.substring(0,1);
      prop.PROPTYPE = proptype;
      prop.OPTIONAL = "Y";

      props.add(prop);
    }

    // All parameters are collected before the connection is opened.
    Connection conn = getConn(req, "");

    try
    {
      String qli = getUserLibFileQualifier(req);
      for(MRCDCTPROP dctp : props) {
        String val = dctp.PROPVALUE;
        // An empty submitted value removes the stored record rather than storing a blank.
        if (val==null || val.equals(""))
          MRCDCTPROP.deleteRecordByKey(qli, dctp, conn);
        else
          MRCDCTPROP.insertUpdate(qli, dctp, conn);
      }

      // After the writes, the application's full property list is reread and cached in the session
      // under KEY_SES_TPL_OPTIONS.
      List<MRCDCTPROP> propRecords = MRCDCTPROP.records(qli, retrn, qtype, conn);

      req.getSession().setAttribute("KEY_SES_TPL_OPTIONS", propRecords);
    }
    catch (Exception ex)
    {
      log.error("Failed to update template property",ex);
    }
    finally
    {
      disconnect(conn, req);
    }

    return;
  }

  /**
   * doPost entry for ajax post
   * @param req HttpServletRequest
   * @param res HttpServletResponse
   * @throws ServletException
   * @throws IOException
   */
  public void doPost(HttpServletRequest  req,
                     HttpServletResponse res)
      throws ServletException, IOException
    {
      // POST requests go through the same func dispatch as GET.
      doGet(req,res);
    }
}
