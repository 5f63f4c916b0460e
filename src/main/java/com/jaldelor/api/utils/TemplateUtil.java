/*
 * Builds template descriptions by joining FENNELIN88 records from MRCAPPLLIB with the MRCTPLFILE
 * rows for each type and number, the template options, and entries from the standard and custom
 * template data under proddata/conf. tplList does the joining, and the other methods reshape its
 * result. load wraps the whole list, oneTpl picks one entry by type and number, and aiTplList maps
 * entries that have a template into the AI pojo. Each tplList call opens a new connection and
 * builds new TemplateData and TemplateOptions objects.
 */
package com.jaldelor.api.utils;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.model.TemplateInfo;
import com.jaldelor.xmlfile.template_data.TemplateData;
import com.jaldelor.xmlfile.template_data.Templates;
import com.jaldelor.xmlfile.template_options.TemplateOptions;
import com.jaldelor.xmlfile.template_options.TemplateType;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mrc.dictionary.FENNELIN88;
import mrc.dictionary.MRCTPLFILE;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.util.StringUtils;

public class TemplateUtil {
    private static final Logger log = LogManager.getLogger(TemplateUtil.class);

    /**
     * The list is added as a single element, so the response data holds one item: the list itself.
     */
    public ResponseJson load(String datasource, String curLib, String mpowerRoot, ServletContext context) {
        ResponseJson responseJson = null;
        List<Object> data = new ArrayList<>();
        List<TemplateInfo> tplList = tplList(datasource, mpowerRoot);
        data.add(tplList);
        responseJson = new ResponseJson("success", "template loaded.", data);
        log.info("loaded template info.");
        return responseJson;
    }

    /**
     * Returns the first entry whose app number equals appn and whose type equals qtype;
     * Objects.equals makes this null-safe. With no match, it returns an error response with empty
     * data and a message naming both values.
     */
    public ResponseJson oneTpl(String datasource, String mpowerRoot, String qtype, int appn) {
        ResponseJson responseJson = null;
        List<Object> data = new ArrayList<>();
        List<TemplateInfo> tplList = tplList(datasource, mpowerRoot);
        for (TemplateInfo inf : tplList) {
            if ((inf.getAppnum()==appn) && Objects.equals(qtype, inf.getQtype())) {
                data.add(inf);
                responseJson = new ResponseJson("success", "template found.", data);
                return responseJson;
            }
        }

        String msg = String.format("template not found for qtype=%s, appn=%s.", qtype, appn);
        responseJson = new ResponseJson("error", msg, data);
        return responseJson;
    }

    /**
     * Both record sets are fetched and the connection is closed before the loop, so the loop only
     * uses in-memory lists.
     */
    public List<TemplateInfo> tplList(String datasource, String mpowerRoot) {
        String qli = "MRCAPPLLIB.";
        Connection conn = MetaUtil.embeddedConn(datasource, mpowerRoot);
        List<FENNELIN88> dct88s = FENNELIN88.allRecords(qli, conn);
        List<MRCTPLFILE> tplfiles = MRCTPLFILE.records("", conn, 11);
        MetaUtil.embeddedDisConn(conn);

        String sep = File.separator;

        String templateDataXmlLocation = mpowerRoot + sep + "proddata" + sep + "conf";

        TemplateData tplData = new TemplateData(templateDataXmlLocation);
        TemplateData customTplData = new TemplateData(templateDataXmlLocation, true);

        TemplateOptions topt = new TemplateOptions(templateDataXmlLocation);

        List<TemplateInfo> tplList = new ArrayList<>();
        for (FENNELIN88 d88 : dct88s) {
            TemplateInfo info = new TemplateInfo();
            info.setFennelin88(d88);

            String qtype = d88.CSMODL;
            int appn = d88.CSAPPn;
            // Each record gets only the template file rows that match its CSMODL type and CSAPPn
            // number.
            List<MRCTPLFILE> tplfs = MRCTPLFILE.recordsByType(tplfiles, qtype, appn);
            info.setMrctplfiles(tplfs);

            String CSVBMT = d88.CSVBMT;
            TemplateType tpltp = topt.templateType(CSVBMT);
            info.setTplType(tpltp);

            // The lookup tries four steps in order and stops at the first hit: standard data by
            // trimmed CSDESC, standard by primary name, custom by description, custom by primary
            // name. The primary name loses ".ftl", e.g. "card.ftl" becomes "card". The primary
            // steps are skipped when getPrimary returns null.
            String tpldesc = d88.CSDESC.trim();
            Templates.Template template = tplData.getTemplate(tpldesc);
            String primaryTemplate = MRCTPLFILE.getPrimary(tplfs, qtype, appn);
            if (template == null && primaryTemplate != null) {
                primaryTemplate = StringUtils.replace(primaryTemplate, ".ftl", "");
                template = tplData.getTemplateByPrimary(primaryTemplate);
            }

            // fall back to the custom template data
            if (template == null) {
                template = customTplData.getTemplate(tpldesc);

                if (template == null && primaryTemplate != null) {
                    primaryTemplate = StringUtils.replace(primaryTemplate, ".ftl", "");
                    template = customTplData.getTemplateByPrimary(primaryTemplate);
                }
            }

            if(template == null){
            }else if(template.getGroup().equals("sky") && template.getPopular().equals("Y")){

            }
            // template can still be null here, and the entry is added anyway, so callers must
            // check getTemplate.
            info.setTemplate(template);

            tplList.add(info);
        }

        return tplList;
    }

    /**
     * Records that resolve no template are skipped, because getTemplate() is dereferenced for each entry.
     */
    public List<com.jaldelor.ai.pojo.TemplateInfo> aiTplList(String datasource, String mpowerRoot) {
       List<com.jaldelor.ai.pojo.TemplateInfo> templates = new ArrayList<>();
       List<TemplateInfo> tplList = tplList(datasource, mpowerRoot);
        // Each kept entry maps HTML, description, number, type and the FENNELIN88 app description
        // into the AI pojo, keeping tplList's order.
        for (TemplateInfo inf : tplList) {
            if (inf.getTemplate() == null) {
                continue;
            }
            com.jaldelor.ai.pojo.TemplateInfo template = new com.jaldelor.ai.pojo.TemplateInfo();
            template.setHtmlTemplate(inf.getTemplate().getTplhtml());
            template.setDescription(inf.getTemplate().getDescription());
            template.setNumber(inf.getAppnum());
            template.setType(inf.getQtype());
            template.setName(inf.getFennelin88().getAppdesc());
            templates.add(template);
        }

        return templates;
    }

    public static void main(String[] strs) {
    }
}
