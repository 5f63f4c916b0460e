/*
 * Gathers everything the generator templates need about one Application into a single model:
 * application attributes and SQL, converted fields (plus extra current and prior copies for period
 * analysis), external objects, links, keys and selection criteria. The Application constructor
 * does all the work in a fixed order. It picks MrcDataJson or MrcData as the data source, converts
 * the header, then fields, then objects, links, keys and selections, and finally copies
 * runtime-parameter defaults. convertObjects, convertKeys and convertSelections look up already
 * converted fields by name in the fields list, so convertFields must run before them. Helper
 * methods build option, radio and checkbox markup, with template placeholders, for fields that
 * have a relation and a value list.
 */
package com.jaldelor.generator2.model;

import GARTANIA.extobj.M09228Obj;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JLink;
import com.jaldelor.calculation.Calculation2;
import com.jaldelor.data.ExtObj;
import com.jaldelor.data.ExtObjParm;
import com.jaldelor.data.Field;
import com.jaldelor.data.FENNELIN;
import com.jaldelor.data.MrcData;
import com.jaldelor.data.MrcDataJson;
import com.jaldelor.data.SelectionCriteria;
import com.jaldelor.data.Slink;
import com.jaldelor.data.SlinkParm;
import com.jaldelor.generator2.DateFormat;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.generator2.Util;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.sqlexpr.SQLParts2;
import com.jaldelor.util.XmlElement;
import com.jaldelor.webservice.adv.CalciteReflectiveSchemaSqlRenderer;
import com.jaldelor.webservice.adv.CalciteReflectiveSchemaTargetRenderer;
import com.jaldelor.webservice.adv.WebServiceModel;
import com.jaldelor.xmlfile.TplOptionValue;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

import mrc.common.Application;
import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN40;
import mrc.dictionary.FENNELIN97;
import mrc.dictionary.FENNELIN98;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.commons.lang.StringUtils;

/**
 * Gather mpower data files in to convenient format for the templates
 * 
 */
public class AppData {
    /**
     * Created fresh by convertAppl, then filled further by convertFields and by the constructor
     * once all conversions are done.
     */
    private ApplAttributes appl;
    /**
     * Converted fields in source order. For period analysis, each period field is followed by its
     * _C and _P copies, and by the CALCULA999 counter pair after the first such field.
     */
    private List<AppField> fields;
    /**
     * Copy of fields sorted by reseqn. It holds the same AppField objects as fields, so changing a
     * field through either list shows in both.
     */
    private List<AppField> fieldso;
    /**
     * Holds only the base field for each source field, without the period copies or counters that
     * fields gains.
     */
    private List<AppField> fields_period;

    /**
     * After convertFields these two point to the very same list objects as fields and fieldso, not
     * to copies.
     */
    private List<AppField> fieldsTc;
    private List<AppField> fieldsoTc;

    /**
     * Holds one Obj per external object definition, built by convertObjects.
     */
    @SuppressWarnings("rawtypes")
    private List extobjs;
    private List<Link> links;
    /**
     * Keys in dictionary order. keyso holds the same AppKey objects in reverse order.
     */
    private List<AppKey> keys;
    private List<AppKey> keyso;
    /**
     * Only the selections whose value is "?", meaning the value is supplied when the application
     * runs.
     */
    private List<Selection> selections;
    /**
     * Set to a new empty list at the end of convertSelections and not filled in this class.
     */
    @SuppressWarnings("rawtypes")
    private List messages;
    /**
     * Every selection criterion in source order, whether runtime or hard coded.
     */
    private List<Selection> selectionsSpec;
    private List<Selection> selectionsHard; // hard coded selections

    private Application app;
    private AppModel model;
    private MrcData mrcdata;
    /**
     * Public and not assigned anywhere in this class. Callers set and read it directly.
     */
    public Map<String, String> jsonHTMLMap;

    /**
     * Changed only through setIRT. The constructor leaves it false.
     */
    private boolean isIRT = false; 
    // runtime constants
    // DATE, TIME, USER, SSID, LIB, PGM
    private static String[] constCalcs = { "*DATE", "*TIME", "*USER", "*SSID",
            "*LIB", "*PGM", "RMTIP", "*LOGINTIME" };

    /**
     * Leaves every list and attribute null, so the getters return null until the matching setters
     * are called.
     */
    @SuppressWarnings("rawtypes")
    public AppData() {
    }

    /**
     * Runs the whole conversion. Each convert step replaces its lists, so the order below is what
     * later steps rely on.
     */
    @SuppressWarnings("rawtypes")
    public AppData(Application app) {
        this.app = app;
        AppModel jsonSpecs = app.getAppSpecs();

        // An application counts as SQL composer when its original SQL is non-empty. AI assistant
        // and content retriever flags come straight from the spec.
        boolean isSQLComposer = !jsonSpecs.getOriginalSQL().isEmpty();
        boolean isAIAssistant = jsonSpecs.isAiAssistant();
        boolean isContentRetriever = jsonSpecs.isContentRetriever();

        // QTYPE "D" marks a data model. Together with the three flags above it decides which data
        // source class reads the application.
        boolean isDataModel = jsonSpecs != null
                && jsonSpecs.getQTYPE().equals("D");
        // JSON-driven application kinds read their definitions through MrcDataJson. All other
        // kinds use the dictionary-backed MrcData.
        if (isDataModel || isSQLComposer || isAIAssistant
                || isContentRetriever) {
            this.mrcdata = new MrcDataJson(app);
        }else {
            this.mrcdata = new MrcData(app);
        }
        

        // Falls back to an empty AppModel so that later calls on model, such as getSmartlinks in
        // convertLinks, have an object to work on.
        jsonSpecs = jsonSpecs == null ? new AppModel() : jsonSpecs;
        // The model must be set before convertLinks runs, because that method walks
        // model.getSmartlinks().
        this.setModel(jsonSpecs);
        this.convertAppl(app);
        // Fields are converted before objects, keys and selections, because those steps find
        // fields with fldByName over the fields list.
        this.convertFields(mrcdata);
        this.convertObjects(mrcdata);
        this.convertLinks(mrcdata);
        this.convertKeys(mrcdata);
        this.convertSelections(mrcdata);
        // Runs last because it needs both fieldso from convertFields and selections from
        // convertSelections.
        this.setRuntimeParmCalc();

        // These three flags are found by scanning the converted fields. Each is true as soon as
        // one field qualifies.
        appl.setHasDropdown(new Boolean(hasDropdown()));
        appl.setHasUpload(new Boolean(hasUpload()));
        appl.setCustomCode(new Boolean(hasCustomCode()));
        // The device count is stored as is, and MobileConfig decides whether it means more than
        // one device template.
        int devices = app.getDevicesToSupport();
        appl.setSelected_templates(devices);
        boolean multipleDev = MobileConfig.supportMultipleDevices(devices);
        appl.setMultiple_templates(new Boolean(multipleDev));
        appl.setDevice_options_pc(app.getStrut().device_options_pc);
        appl.setDevice_options_tablet(app.getStrut().device_options_tablet);
        appl.setDevice_options_smartphone(app.getStrut().device_options_smartphone);
        appl.setSearchOption(app.getStrut().advancedSelect);

        /* property overrides option */
        TplOptionValue tplOpt = app.getTplOptionValue();
        TemplateOptionsTplModel tplObj = new TemplateOptionsTplModel(tplOpt);
        // A null or blank template option gives type "0". Memory mode always forces "1", whatever
        // the option says.
        String apptype = tplObj.getTemplateOption("create_application_type");
        apptype = apptype == null || apptype.trim().length() == 0 ? "0"
                : apptype;
        if (app.getStrut().isMemoryMode) {
            apptype = "1";
        } // end if
        appl.setCreate_application_type(apptype);

        // The configured renderer version defaults to 1. Version 1 gives an empty renderer name
        // and any other number gives "Letter". Data models always get "Letter".
        MpowerConfig mconf = new MpowerConfig();
        int pdfVersion = mconf.intProperty(app.wrklib,
                "Application_Options.pdf_renderer_version[@value]", 1);
        appl.setPdf_renderer_version(pdfVersion == 1 ? "" : "Letter");
        if (isDataModel) {
            appl.setPdf_renderer_version("Letter");
        }
        // Data models and SQL composer apps get no summary program or data view. Other apps look
        // up the primary table, read its summary program name, which may be null, and use the
        // JNNAME of the first MRCJNGTBLS record as the data view.
        if (isDataModel || isSQLComposer) {
            appl.setSummaryPgm(null);
        } else {
            String qli = app.getUserLibQualifier();
            String ptable = FENNELINField.primaryTable(qli, app.qtype, app.retrn,
                    app.conn, app.getDbtype());
            String summaryPgm = FENNELIN40.fieldInApp(qli, ptable, app.conn);
            if (summaryPgm != null) {
                summaryPgm = summaryPgm.trim();
            }
            appl.setSummaryPgm(summaryPgm);

            List<MRCJNGTBLS> dataViews = MRCJNGTBLS.records(qli, ptable,
                    app.conn);
            if (dataViews.size() > 0) {
                appl.setDataView(dataViews.get(0).JNNAME);
            }
        }
    }

    /**
     * Builds a new ApplAttributes each time it is called. Create date and create time come from
     * two separate Date objects. The SQL comes from one of three paths: Calcite renderers for
     * advanced web services, SQLParts2 for other spec-backed apps, and SQLParts2 plus primary file
     * details when there is no spec.
     */
    private void convertAppl(Application app) {
        appl = new ApplAttributes();

        appl.setCreate_date(new Date());
        appl.setCreate_time((new Date()).toString());
        appl.setTpl_name("");
        appl.setDescription(app.RETDS.trim());
        appl.setDictionary(app.wrklib);
        appl.setNumber(app.ANum);
        appl.setRetrn(app.retrn);
        appl.setPgm_name(app.RPTNAM);

        appl.setSumdet(app.SUMDET);
        appl.setSumfile(app.PFILE);
        appl.setSumflib(app.PLIBR);
        appl.setSmprora(app.PRORA);

        appl.setCss_version(app.getCssVersion());
        appl.setCss_path(app.getCssPath());

        StringWriter sw = new StringWriter();
        AppModel appModel = app.getAppSpecs();
        if (appModel != null) {
            // An advanced web service gets both its SQL text and a schema target class, rendered
            // from the same WebServiceModel.
            if (appModel.isAdvancedWebService()) {
                WebServiceModel schemaModel = appModel.getSchemaModel();
                String sql = new CalciteReflectiveSchemaSqlRenderer()
                        .render(schemaModel);
                appl.setSqls(sql);

                String schemaTargetClass = new CalciteReflectiveSchemaTargetRenderer()
                        .render(schemaModel);
                appl.setAdvancedWebServiceSchemaTargetClass(schemaTargetClass);

            } else {
                // If printSql throws, the trace is printed and setSqls is skipped, so sqls keeps
                // whatever value ApplAttributes starts with.
                try {
                    SQLParts2.printSql(app, sw);
                    appl.setSqls(sw.toString());
                } catch (Exception sqle) {
                    sqle.printStackTrace();
                }
            } // end if
        } else {
            // Only this branch, with no AppModel, records the primary file and schema.
            // setPrimaryFile runs after printSql, so a failure in printSql skips it too.
            try {
                SQLParts2.printSql(app, sw);

                setPrimaryFile(app);
                appl.setSqls(sw.toString());
            } catch (Exception sqle) {
                sqle.printStackTrace();
            }
        }
    }

    /**
     * Treats the first join as the primary file and stores its trimmed library as the schema and
     * its trimmed file name. At least one join must exist.
     */
    private void setPrimaryFile(Application app) {
        Join[] joins = app.getJoins();
        String schema = joins[0].LIBRA.trim();
        String file = joins[0].FILNM.trim();
        appl.setPrimaryFile(file);
        appl.setPrimarySchema(schema);

    }

    /**
     * Turns each dictionary field into an AppField by merging three sources: dictionary values,
     * the matching JSON JField and the FENNELIN97/98/99 records. It also builds calc expressions,
     * option markup, key order and period-analysis copies. sqlIndex counts the ordinal column
     * positions in the generated SQL, starting at 1.
     */
    @SuppressWarnings("rawtypes")
    private void convertFields(MrcData data) {
    	int sqlIndex = 1;
        fields = new ArrayList();
        fields_period = new ArrayList();
        Field ofld;
        AppField nfld;
        String s;
        // need periods
        Calculation2 appcalc = new Calculation2(data);
        // The Calculation2 is registered on the application before the loop. The loop then uses it
        // to build each calc's expression.
        app.setCalcs(appcalc);
        CalcCase calcCase = new CalcCase();
        CalcCasePeriod calcPeriod = new CalcCasePeriod();
        String qualifier = app.getUserLibQualifier();
        int dbtype = app.getDbtype();

        /**
         * load date formats from the mpower conf folder
         */
        String mpowerRoot = MrcUtilComm.mpowerRoot(app.getStrut().context);
        // Date formats are read from proddata/conf under the root returned by mpowerRoot. Every
        // field's date pattern is resolved against this one list.
        String sep = File.separator;
        String loc = mpowerRoot + sep + "proddata" + sep + "conf";
        DateFormat dateFmt = new DateFormat();
        dateFmt.createDateConfig(loc);
        String xpath = "//dateFormat";
        List<XmlElement> dateFmtList = dateFmt.elementObject(loc, xpath);

        String qli = app.getUserLibQualifier();
        // Dictionary records are loaded once for the whole application and then scanned again for
        // each field, matched by trimmed field name.
        List<FENNELIN99> dct99s = FENNELIN99.recordsByApp(qli, app.retrn,
                app.qtype, app.conn);
        List<FENNELIN98> dct98s = FENNELIN98.recordsByApp(qli, app.retrn,
                app.qtype, app.conn);
        List<FENNELIN97> dct97s = FENNELIN97.recordsByApp(qli, app.retrn,
                app.qtype, app.conn);

        // Here a whitespace-only original SQL counts as not SQL composer (isBlank), while the
        // constructor only checks isEmpty.
        boolean isSqlComposer = !StringUtils.isBlank(app.getAppSpecs()
                .getOriginalSQL());
        Field[] oflds = data.getField().getFields();
        List<JField> jFields = app.getAppSpecs().getAllFields();

        /*
         * add related pre-join field into list if needed
         */
        oflds = MRCJNGFLDS.checkPreJoin(qualifier, oflds, app.conn);

        // True when any JSON field carries a non-zero composer sequence. In that case the running
        // sqlIndex counter is not used for plain fields and their SQL index comes from that
        // sequence instead.
        boolean hasSqlComposerIndexes = false;
        if (isSqlComposer) {
            for (JField jField : jFields) {
                if (jField.getSqlComposerSeq() != 0) {
                    hasSqlComposerIndexes = true;
                }
            }

        }

        //------------------------------------------//
        // Cycle on field inventory
        //------------------------------------------//
        AppField C999 = null;

        // C999 stays null until the first field with period analysis. Only one counter pair is
        // ever added for the whole application.
        for (int i = 0; i < oflds.length; i++) {
            ofld = oflds[i];
            nfld = new AppField();

            // Summary apps also copy the summary name, sum flag, text, packed flag (null becomes
            // "N"), length and decimals.
            if (app.isSummary) {
                nfld.setSmfldname(ofld.FDNAME.trim());
                nfld.setSmfldsum(ofld.FLDSUM);
                nfld.setSmfldtext(ofld.FTEXT.trim());
                String pack = ofld.PCKED;
                pack = pack == null ? "N" : pack;
                nfld.setSmpacked(pack);
                nfld.setSmfldlen(ofld.LENGTH);
                nfld.setSmflddec(ofld.DECIMA);
            } // end if

            nfld.setName(ofld.FIELD);
            nfld.setOrig_name(ofld.FIELD);
            nfld.setUdfName(ofld.udfName);
            nfld.setUdfParms(ofld.udfParms);
            nfld.setOptionList("");

            //record
            nfld.setRecord(ofld.RECRD);

            // Null when the JSON spec has no field of this name. Many later steps branch on that
            // null.
            JField jField = JField.appFieldFromList(nfld.getName(), jFields);
            nfld.setjField(jField);

            int jsonFieldType = jField != null ? jField.getJsonFieldType() : 0;
            nfld.setJsonFieldType(jsonFieldType);

            nfld.setConvertClass(ofld.convertClass);

            // Length and decimals are taken in this order: dictionary DCT02 values, then the calc
            // values FLDLN/FLDDC for calcs, then the JField length. JField decimals are used only
            // when the app is not a summary.
            nfld.setLength(ofld.DCT02FLDLN);
            s = ofld.DCT02FLDDC;
            nfld.setOrig_length(ofld.DCT02FLDLN);
            if (ofld.isCalc) {
                nfld.setLength(ofld.FLDLN);
                s = ofld.FLDDC;
                nfld.setOrig_length(ofld.FLDLN);
            }
            FENNELIN99.recordByFieldFromList(nfld.getName(), dct99s);

            if (jField != null) {
                nfld.setLength(jField.getLength());
                if (!app.isSummary) {
                    s = jField.getDecimals();
                }
                nfld.setSqlComposerSeq(jField.getSqlComposerSeq());
                if (isSqlComposer) {
                    // A composer field at sequence 0 gets SQL index 1. The running counter below
                    // can still replace this when no composer sequences are set.
                    nfld.setSqlIndex(jField.getSqlComposerSeq() + 1);
                }
            }

            // Null or blank decimals both become two spaces, so the aggregate checks below see
            // them as having no decimals.
            if (s != null && s.trim().isEmpty()) {
                s = "  ";
            }
            if (s == null) {
                s = "  ";
            }
            nfld.setDecimal(s);

            // Set table column show/hide
            if (jField != null) {
                String lh2 = (jField.isHideSort() == true ? "Y" : "N");
                String lh3 = (jField.isHideFilter() == true ? "Y" : "N");

                if (lh2 != null) {
                    nfld.setOcolh2(lh2.trim());
                }
                if (lh3 != null) {
                    nfld.setOcolh3(lh3.trim());
                }

                // An aggregate set in JSON wins. Otherwise a field with no decimals gets "max" and
                // any decimals, even "00", give "sum".
                String aggregate = jField.getAggregate();
                if (aggregate == null || aggregate.isEmpty()) {
                    // default value
                    if (s.trim().isEmpty()) {
                        nfld.setAggregate("max");
                    } else {
                        nfld.setAggregate("sum");
                    }
                } else {
                    nfld.setAggregate(aggregate);
                }
            } else {
                // default value
                if (s.trim().isEmpty()) {
                    nfld.setAggregate("max");
                } else {
                    nfld.setAggregate("sum");
                }
            }

            // The description comes from non-blank FTEXT first, then the JField description, and
            // otherwise stays FLDDS.
            String ds = ofld.FLDDS;
            s = ds;
            if (ofld.FTEXT != null && ofld.FTEXT.trim().length() > 0) {
                s = ofld.FTEXT;
            } else if (jField != null) {
                s = jField.getDescription();
            }
            ds = s;

            boolean isCalc = false;
            String calcType = "";
            String calcString = "";
            // Only the first calculation entry gives the type and expression here.
            if (ofld.calculations != null && ofld.calculations.size() > 0) {
                isCalc = true;
                calcType = ofld.calculations.get(0).getType();
                calcString = ofld.calculations.get(0).getExpression();
                nfld.setCalcType(calcType);
            }
            nfld.setIsConstCalc(new Boolean(false));
            // A field is a constant calc when its description contains any of *DATE, *TIME, *USER,
            // *SSID, *LIB, *PGM, RMTIP or *LOGINTIME anywhere. For example, "Run *DATE" matches.
            for (int j = 0; j < constCalcs.length; j++) {
                if (ds.indexOf(constCalcs[j]) >= 0) {
                    nfld.setIsConstCalc(new Boolean(true));
                }
            }
            nfld.setIsSysValCalc(new Boolean(false));
            // PFX "sys" marks a system-value calc, and "cst" marks an application parameter calc,
            // whose default setRuntimeParmCalc later fills from a runtime selection.
            if (ofld.PFX != null && ofld.PFX.trim().equals("sys")) {
                nfld.setIsSysValCalc(new Boolean(true));
            }

            nfld.setIsAppParmCalc(new Boolean(false));
            if (ofld.PFX != null && ofld.PFX.trim().equals("cst")) {
                nfld.setIsAppParmCalc(new Boolean(true));
            }

            // The calc type is any three-character PFX such as "sql", "sys" or "cst", or one
            // starting with "date-range". Any other PFX leaves it empty.
            nfld.setCalcType("");
            if (ofld.PFX != null
                    && (ofld.PFX.trim().length() == 3 || ofld.PFX.trim()
                            .startsWith("date-range"))) {
                nfld.setCalcType(ofld.PFX.trim());
            }
            String desc = ds.trim();

            nfld.setDesc(desc);

            nfld.setUserDef("");
            data.getField().getFennelin().getDCT99ByName(ofld.FIELD);

            // can be overriden
            if (jField != null && jField.getUSRDEF() != null) {
                nfld.setUserDef(jField.getUSRDEF());
            }
            // append the audit word to the description
            if (jField != null) {
                // When the trimmed audit value equals an entry of ConstMnt.auditWord, it is
                // appended to the description after a space. The loop stops at the first match.
                String audit = jField.getAudit();
                if (audit != null) {
                    String auto = audit.trim();
                    for (int i0 = 0; i0 < ConstMnt.auditWord.length; i0++) {
                        if (ConstMnt.auditWord[i0].equals(auto)) {
                            String desc2 = desc + " " + auto;
                            nfld.setDesc(desc2);
                            break;
                        } // end if
                    } // end for
                } // end if

            } // end if

            // Each suffix below is added to the base desc, not to the text already set. So a later
            // suffix replaces an earlier audit suffix instead of adding to it.
            if (dct98s != null) {
                for (FENNELIN98 d98 : dct98s) {
                    if (d98.FIELD.trim().equals(ofld.FIELD.trim())) {
                        String subt = d98.SUBT;
                        String sub = subt == null ? "" : subt.trim();
                        if (sub.equals("1")) {
                            String desc2 = desc + " " + "*AUTOSEQ";
                            nfld.setDesc(desc2);
                        } // end if
                    } // end if
                } // end for
            } // end if

            // When VALUE3 contains the USER_PRIV marker, the trimmed text after its first colon is
            // appended as "*SEC". For example, a value ending in ": ABC" gives "desc *SECABC".
            if (dct97s != null) {
                for (FENNELIN97 d97 : dct97s) {
                    if (d97.FIELD.trim().equals(ofld.FIELD.trim())) {
                        String val3 = d97.VALUE3;
                        String val = val3 == null ? "" : val3.trim();
                        if (val.contains(M09228Obj.USER_PRIV)) {
                            int p1 = val.indexOf(":");
                            String up = val.substring(p1 + 1).trim();
                            String desc2 = desc + " " + "*SEC" + up;
                            nfld.setDesc(desc2);
                        } // end if
                    } // end if
                } // end for
            } // end if

            nfld.setFileNumber(ofld.FILEn);
            nfld.setIsCalc(new Boolean(ofld.isCalc));
            nfld.setIsSimpleCalc(new Boolean(ofld.isSimpleCalc));
            nfld.setIsKey(new Boolean(ofld.isKey));
            String otyp = ofld.OTYPE;
            if (Objects.equals("I", otyp)) {
                otyp = "O";
                nfld.setAutoId(true);
            }
            nfld.setOtype(otyp);
            nfld.setType(ofld.FLDTP);

            // The dictionary date code is resolved first. A JSON format longer than two characters
            // replaces it on nfld. A one-character JSON code is resolved and written back into the
            // JField only. A two-character code changes nothing.
            String datefmt = dateFmt.datePattern(dateFmtList, ofld.FLDDT);
            nfld.setDatefmt(datefmt);
            if (jField != null) {
                String jsonDateFormat = jField.getDateformat();
                if (jsonDateFormat != null && !jsonDateFormat.equals("")
                        && jsonDateFormat.length() > 2) {
                    nfld.setDatefmt(jsonDateFormat);
                }

                if (jsonDateFormat != null && !jsonDateFormat.equals("")
                        && jsonDateFormat.length() < 2) {
                    datefmt = dateFmt.datePattern(dateFmtList, jsonDateFormat);
                    jField.setDateformat(datefmt);
                }
            }
            nfld.setFlddt(ofld.FLDDT);

            // Fields missing from the JSON spec get a stand-alone JField built from dictionary
            // values, with aggregate "max", so templates always find one.
            if (jField == null) {
                JField newJfield = new JField(ofld.FIELD, ofld.FLDLN, ofld.FLDDC,
                        ofld.OTYPE, "", "", ofld.FILEn, "", ofld.FLDDS, "");
                newJfield.setAggregate("max");
                nfld.setjField(newJfield);
            }
            nfld.setGraph(ofld.GRPDC);

            nfld.setScrseq(ofld.SCRSQ);
            nfld.setReseqn(ofld.RESEQn);
            nfld.setObseqn(ofld.OBSEQn);

            // can also set default value
            String sm = ofld.DFTVAL == null ? "" : ofld.DFTVAL.trim();
            // Default value, relation and condition value are trimmed, and null becomes "".
            nfld.setDefaultValue(sm);

            sm = ofld.RELTN == null ? "" : ofld.RELTN.trim();
            nfld.setRelation(sm);

            sm = ofld.VALUE == null ? "" : ofld.VALUE.trim();
            nfld.setConditionValue(sm);

            nfld.setCheckValid(new Boolean(false));
            nfld.setCheckValidp("false");
            nfld.setOptions("");
            nfld.setRadios("");
            // Option, radio and checkbox markup is built only when both relation and value are
            // non-blank. The value is read as a list of choices separated by whitespace.
            if (ofld.RELTN != null && ofld.RELTN.trim().length() > 0
                    && ofld.VALUE != null && ofld.VALUE.trim().length() > 0) {
                nfld.setCheckValid(new Boolean(true));
                nfld.setCheckValidp("true");
                nfld.setOptions(this.getLSOptions(nfld.getConditionValue(),
                        nfld.getDefaultValue()));
                nfld.setRadios(this.getRDOptions(nfld.getConditionValue(),
                        nfld.getName(), nfld.getDefaultValue()));

                nfld.setOptions2(
                        this.getLSOptions2(nfld.getConditionValue(), nfld));
                nfld.setRadios2(
                        this.getRDOptions2(nfld.getConditionValue(), nfld));
                nfld.setRadios3(
                        this.getRDOptions3(nfld.getConditionValue(), nfld));
                nfld.setCheckboxes(
                        this.getCheckboxOptions(nfld.getConditionValue(), nfld));
            }

            // Upper-casing is on by default. LOWCS "Y" turns it off, and so does a missing LOWCS
            // on a calc field.
            boolean lowcs = false;
            nfld.setUpcase("true"); // default
            if (ofld.LOWCS != null && ofld.LOWCS.equals("Y")) {
                lowcs = true;
                nfld.setUpcase("false");
            }
            if (ofld.LOWCS == null && ofld.isCalc) {
                nfld.setUpcase("false");
            }
            nfld.setLowercase(new Boolean(lowcs));
            // The original length goes back to the dictionary length even for calcs. Next, only
            // simple calcs and non-calc fields get a running SQL position, unless a composer sets
            // sequences. For example, plain A, complex calc B and plain C get 1, none and 2.
            nfld.setOrig_length(ofld.DCT02FLDLN);

            // ordinal position in the generated sql
            if ((!isSqlComposer || !hasSqlComposerIndexes)
                    && (nfld.getIsSimpleCalc() || !nfld.getIsCalc()))
                nfld.setSqlIndex(sqlIndex++);

            String pt = ofld.pattern;
            pt = pt == null ? "" : pt;
            nfld.setPattern(pt);

            // ASDEC "A" gives ASC and anything else gives DESC. For qtype "R" with a non-zero
            // subtotal order type the direction flips, so "A" gives DESC.
            if (ofld.isKey) {
                nfld.setIsKey(new Boolean(true));
                FENNELIN.Key key = data.getField().getFennelin()
                        .getKeyByName(ofld.FIELD);
                if (key != null) {
                	String aord = key.ASDEC.equals("A") ? "ASC" : "DESC";
                	boolean reverseOrder = this.app.qtype
							.equals("R")
							&& app.getAppSpecs().getSubtotalOrderType() != 0;
					aord = reverseOrder ? (key.ASDEC.equals("A") ? "DESC" : "ASC") : aord;
                    nfld.setKaord(aord);
                    nfld.setKseqno(key.SEQNO);
                }
            }

            nfld.setIsLogical(new Boolean(false));
            String logfld = ofld.mrclogicalField;
            if (logfld != null && logfld.trim().length() > 0) {
                nfld.setLogicalField(logfld);
                nfld.setIsLogical(new Boolean(true));
            }

            // A null result means the field takes no part in period analysis. Non-null later
            // triggers the _C/_P copies.
            String setPeriod = calcPeriod.set(data.periodAnalysis(), nfld,
                    oflds);

            if (ofld.isCalc) {
                // Calcs keep their rounding flag. In summary apps an OTYPE of "Y" is shown as "B".
                nfld.setRound(ofld.HLFADJ);
                if (app.isSummary) {
                    String otype = ofld.OTYPE;
                    otype = otype.equals("Y") ? "B" : otype;
                    nfld.setOtype(otype);
                }
                String name = ofld.FIELD;
                // for simpleCalc the preferred formula is CalcCase
                if (ofld.isSimpleCalc) {
                    // A simple calc keeps its calc cases. Its expression is built with one
                    // trailing comma removed. An "sql" or "date-range" type replaces the
                    // expression with the literal placeholder "sql calc", and date-range is then
                    // stored as "sql".
                    List calcCases = calcCase.calcCase(qualifier, app.conn,
                            dbtype, app.retrn, app.qtype, name);
                    nfld.setCalcCases(calcCases);
                    String calExp = appcalc.getACalc(name, true);
                    if (calExp.endsWith(",")) {
                        calExp = calExp.substring(0, calExp.length() - 1);
                    }
                    String calctype = nfld.getCalcType();
                    if (calctype != null && calctype.equals("sql")) {
                        calExp = "\"sql calc\"";
                    } else if (calctype != null
                            && calctype.equals("date-range")) {
                        calExp = "\"sql calc\"";
                        nfld.setCalcType("sql");
                    }
                    nfld.setCalcExpr(calExp);

                    //for "sql_calc" in GUI fields
                    if (calcCases.size() > 0) {
                        // Only the first calc case supplies the expression used for sql calcs in
                        // GUI fields.
                        CalcElement element = (CalcElement) calcCases.get(0);
                        nfld.setCalcExpression(element.getCalcExpr());
                    }

                    String regcalc = appcalc.getACalc(name, false);
                    nfld.setRegCalcExpr(regcalc);

                    // The regex turns "_o().double" into "_o(1).double". The dot in the pattern is
                    // unescaped, so any single character there matches.
                    String exp1 = regcalc.replaceAll("_o\\(\\).double",
                            "_o(1).double");
                    nfld.setRegCalcExpr1(exp1);
                } else {
                    // For a regular calc, the expression is formatted with the field's decimals.
                    // For qtype "R" every ".doubleValue()" is removed from that copy. fmtCalcExpr2
                    // builds a third variant.
                    String regcalc = appcalc.getACalc(name, false);
                    nfld.setRegCalcExpr(regcalc);

                    String exp0 = Util2.fmtCalcExpr0(regcalc, nfld.getDecimal());
                    nfld.setRegCalcExpr4(exp0);

                    String expR = exp0;
                    if (this.app.qtype.equals("R")) {
                        expR = StringUtils.replace(expR, ".doubleValue()", "");
                    }

                    nfld.setRegCalcExpr2(expR);

                    String exp2 = Util2.fmtCalcExpr2(exp0);
                    nfld.setRegCalcExpr3(exp2);

                    // fields used in regular calcs
                    List<AppField> calcFields = appcalc
                            .fieldNamesUsedInCalcs(regcalc);
                    // appl keeps only the field list of the most recent regular calc. The names of
                    // those fields also pile up in fieldsUsedInAppcAndObject0 across all calcs.
                    appl.setCalcFields(calcFields);
                    
                    String exp1 = exp0.replaceAll("_o\\(\\).double",
                            "_o(1).double");
                    nfld.setRegCalcExpr1(exp1);

                    for (AppField fld : calcFields) {
                        appl.getFieldsUsedInAppcAndObject0().add(fld.getName());
                    }
                } // end if simpleCalc
                if (ofld.PFX != null && ofld.PFX.trim().equals("sys")) {
                    // Only "sys" calcs get a calc string from Calculation2.
                    nfld.setCalcString(appcalc.calcString(name));
                } // end if
            } // end if calc

            // The base field goes into both lists. The period copies below go into fields only.
            fields.add(nfld);
            fields_period.add(nfld);

            /*
             * Period comparison is handled like this 1) Add each calc twice as
             * _C and _P used by grid 2) Use the base calc expr to create the
             * case calc for formulas and graphs (e.g. 3) Add the *count calc to
             * grid, formulas and graph ... this is same for _C and _P
             */
            // need stubs for normal (non-period), _C and _P vars
            nfld.setPeriodClass("");
            if (setPeriod != null) {
                // The base field gets "show-original". Two clones get names ending _C and _P, the
                // current and prior period labels, subt "period" and the next two SQL positions.
                this.appl.setHasPeriodAnalysis(true);
                // configure field normal
                try {
                    nfld.setPeriodClass("show-original");
                    desc = nfld.getDesc();
                    AppField nfld_C = (AppField) nfld.clone();
                    AppField nfld_P = (AppField) nfld.clone();
                    nfld_C.setPeriodClass("show-period");
                    nfld_P.setPeriodClass("show-period");

                    nfld_C.setName(nfld.getName() + "_C");
                    nfld_P.setName(nfld.getName() + "_P");
                    nfld_C.setPeriodLabel("${currentPeriodLabel}");
                    nfld_P.setPeriodLabel("${priorPeriodLabel}");
                    nfld_C.setSubt("period");
                    nfld_P.setSubt("period");
                    nfld_C.setSqlIndex(sqlIndex++);
                    nfld_P.setSqlIndex(sqlIndex++);
                    fields.add(nfld_C);
                    fields.add(nfld_P);

                    // if first calc then add the *count calc

                    if (C999 == null) {
                        // The counter is cloned from the first period field. Each period calc
                        // expression with a comma after position 0 keeps the text from the comma
                        // on and gets "1" in front, so "AMT,a,b" becomes "1,a,b". Expressions
                        // without such a comma are dropped.
                        C999 = (AppField) nfld.clone();

                        List<CalcElement> periodCalcs = new ArrayList<CalcElement>();
                        List<CalcElement> periodCalcs0 = C999.getPeriodCalcs();
                        for (CalcElement pc0 : periodCalcs0) {
                            String cexpr = pc0.getCalcExpr();
                            int pos = cexpr.indexOf(",");
                            if (pos > 0) {
                                cexpr = "1" + cexpr.substring(pos);
                                CalcElement pc = new CalcElement();
                                pc.setCalcExpr(cexpr);
                                pc.setDateRangeCalcType(pc0
                                        .getDateRangeCalcType());
                                periodCalcs.add(pc);
                            }
                        }

                        // set C999 period calcs
                        C999.setPeriodCalcs(periodCalcs);
                        // The clone's calc, key, output and display settings are reset so that it
                        // acts as a 12-digit whole-number SQL count named CALCULA999_C.
                        C999.setDesc("Counter");
                        C999.setPeriodClass("show-period");
                        C999.setName("CALCULA999_C");
                        C999.setPeriodLabel("${currentPeriodLabel}");
                        C999.setSubt("period");
                        C999.setLength(12);
                        C999.setDecimal("00");
                        C999.setPattern("-#,##0;#,##0");
                        C999.setRound("Y");
                        C999.setType(" ");
                        C999.setCalcType("sql");
                        C999.setIsAppParmCalc(false);
                        C999.setIsConstCalc(false);
                        C999.setIsSysValCalc(false);
                        C999.setUserDef("");
                        C999.setIsKey(false);
                        C999.setOtype(" ");
                        C999.setFileNumber(0);
                        C999.setCalcExpr("\"sql calc\"");
                        C999.setRegCalcExpr("");
                        C999.setRegCalcExpr2("");
                        C999.setRegCalcExpr3("");
                        C999.setRegCalcExpr4("");
                        C999.setIsCalc(true);
                        C999.setIsSimpleCalc(true);
                        C999.setAlpha(false);
                        C999.setIsLogical(false);
                        C999.setSqlIndex(sqlIndex++); // ordinal
                        fields.add(C999);

                        // must do _P separately
                        AppField P999 = (AppField) C999.clone();
                        // P999 is cloned after C999 is fully set up, so it only needs its own
                        // position and name. If sqlIndex is 4 on entry, the positions are _C=4,
                        // _P=5, C999=6, P999=7.
                        P999.setSqlIndex(sqlIndex++); // ordinal
                        P999.setName("CALCULA999_P");
                        fields.add(P999);

                    } // end if
                } catch (CloneNotSupportedException cne) {
                    // A failed clone is printed. Any period entries not yet added for this field
                    // are skipped, and the loop goes on.
                    cne.printStackTrace();
                } // end try
            } // end if
        } // end for

        // Collections.sort is stable, so fields with equal reseqn keep their order from fields.
        fieldso = new ArrayList();
        fieldso.addAll(fields);
        Collections.sort(fieldso, new RESEQComparator());

        // These aliases share the list objects, so a later change to fields or fieldso also shows
        // in fieldsTc and fieldsoTc.
        fieldsTc = fields;
        fieldsoTc = fieldso;

    }

    //Sort fieldso according to "reseqno" by reordering, fieldo
    @SuppressWarnings("rawtypes")
    private class RESEQComparator implements Comparator {
        /**
         * Orders fields by ascending reseqn and returns 0 for equal values.
         */
        public int compare(Object o1, Object o2) {
            AppField f1 = (AppField) o1;
            AppField f2 = (AppField) o2;
            if (f1.getReseqn() == f2.getReseqn()) {
                return 0;
            } else if (f1.getReseqn() <= f2.getReseqn()) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    /**
     * Builds one Obj per external object. Blank location with usage "C" becomes "*CALCOBJ". The
     * library is quoted for the app, and "*LIB" in the class name becomes the work library. Each
     * parameter mapped to a field takes setter/getter names and date, time ("T") and timestamp
     * ("Z") flags from the converted field of that name.
     */
    @SuppressWarnings("rawtypes")
    private void convertObjects(MrcData data) {
        Obj obj;
        ExtObj oobj;
        Objparm nparm;
        ExtObjParm oparm;
        extobjs = new ArrayList();
        ExtObj[] extObjs = data.getExtObjs();
        for (int i = 0; i < extObjs.length; i++) {
            oobj = extObjs[i];
            obj = new Obj();
            obj.setName(oobj.OOPNAM.trim());
            obj.setUssage(oobj.OOPUSE);
            String objloc = oobj.OOPLOC;
            // A null location is copied as null. Only an empty location on a calc-usage object
            // gets "*CALCOBJ".
            if (objloc != null && objloc.trim().length() == 0
                    && oobj.OOPUSE.equals("C")) {
                obj.setLocation("*CALCOBJ");
            } else {
                obj.setLocation(oobj.OOPLOC);
            }
            obj.setSeq(oobj.OOPSEQ);
            obj.setDesc(oobj.OBJDSC.trim());
            obj.setPgm(oobj.OBJPGM);

            String lib = this.checkNull(oobj.OBJLIB);
            lib = Util2.quoteSchema(lib, app);
            obj.setLib(lib);

            obj.setType(oobj.OBJTYP);
            String method = oobj.OBJMTD; // OBJMTD
            method = method == null ? "" : method;
            obj.setMethod(method);
            obj.setPkg(oobj.OBJPKG); // OBJPKG
            String curlib = app.wrklib;
            String cls = oobj.OBJCLS;
            cls = cls == null ? "" : cls.trim();
            cls = StringUtils.replace(cls, "*LIB", curlib);
            obj.setCls(cls); // OBJCLS
            obj.setClspath(oobj.OBJCLP); // OBJCLP
            List<ExtObjParm> parms = oobj.getParms();
            Iterator<ExtObjParm> iter = parms.iterator();
            while (iter.hasNext()) {
                oparm = iter.next();
                nparm = new Objparm();
                String oparmVal = oparm.OOPMAP;
                nparm.setMap(oparmVal); // OOPMAP

                if (oparmVal != null && oparmVal.trim().length() > 0) {
                    nparm.setMapSetter(Util.field_oSetter(oparmVal.trim()));
                    nparm.setMapGetter(Util.field_oGetter(oparmVal.trim()));

                    // The lookup needs convertFields to have run. An unknown name leaves the date
                    // flag "N" and the time flags unset.
                    AppField fld = fldByName(oparmVal.trim());
                    String isDate = "N";
                    if (fld != null && fld.isTrueDate()) {
                        isDate = "Y";
                    }
                    nparm.setIsTrueDate(isDate);
                    if (fld != null) {
                        nparm.setIsTime("T".equals(fld.getType()));
                        nparm.setIsTimestamp("Z".equals(fld.getType()));
                    }
                    // used in AppcGen.java and Object0.java
                    appl.getFieldsUsedInAppcAndObject0().add(oparmVal.trim());
                }

                nparm.setDft(oparm.OOPDFT);
                nparm.setName(this.checkNull(oparm.OBJPNM));
                nparm.setDesc(oparm.OBJPDS); // OBJPDS
                nparm.setLength(oparm.OBJLEN);
                nparm.setDecimal(oparm.OBJDEC);
                nparm.setSeq(oparm.OBJPSQ); // OBJPSQ
                nparm.setBinary(false);

                // need to know if this is a binary parameter
                String fieldtype = oparm.OOPTYP;
                // OOPTYP "B" marks a binary parameter. Any other type, or null, leaves binary
                // false.
                if (fieldtype != null && fieldtype.equals("B")) {
                    nparm.setBinary(true);
                }
                obj.addParm(nparm);
            }
            extobjs.add(obj);
        }
    }

    /**
     * Builds links from two sources in turn: dictionary smart links first, then the smart links in
     * the JSON model. Both end up as Link entries in one list.
     */
    @SuppressWarnings("rawtypes")
    private void convertLinks(MrcData data) {
        Link link;
        Slink slink;
        Linkparm parm;
        SlinkParm sparm;

        links = new ArrayList();
        Slink[] slinks = data.getSlinks();
        for (int i = 0; i < slinks.length; i++) {
            slink = slinks[i];
            link = new Link();
            link.setTplDate(app.getStrut().tplVersionDate);
            link.setLib(data.getLib());

            link.setSatype(slink.SATYPE);
            link.setSappln(slink.SAPPLn);
            link.setSeqno(slink.SEQNO);

            link.setTatype(slink.TATYPE);
            link.setTappln(slink.TAPPLn);
            link.setTadesc(slink.TADESC.trim());
            link.setTapgm(slink.TAPGM.trim());
            link.setTaprc(slink.TARPC);

            link.setTobjseq(slink.TOBSQn);

            // Each dictionary parameter pairs a trimmed source field name with a trimmed target
            // field name.
            List parms = slink.parms;
            Iterator iter = parms.iterator();
            while (iter.hasNext()) {
                sparm = (SlinkParm) iter.next();
                parm = new Linkparm();
                parm.setSaFldName(sparm.SAFLDN.trim());
                parm.setTaFldName(sparm.TAFLDN.trim());
                link.addParm(parm);
            }
            links.add(link);

        }

        // now readMrc json smartlinks
        int count = 0;
        // JSON links use the application's qtype as source type and a running count from 0 as
        // sequence. The target program is the app type plus the number padded to five digits, so
        // type "R" with number 42 gives "R00042".
        for (JLink jLink : model.getSmartlinks()) { // mimic code above
            link = new Link();

            link.setTplDate(app.getStrut().tplVersionDate);
            link.setLib(data.getLib());

            link.setSatype(data.getApp().getQtype());
            link.setSappln(0);
            link.setSeqno(count); // should not matter

            link.setTatype(jLink.getAppType());
            link.setTappln(jLink.getAppNumber());
            link.setTadesc(jLink.getAppDesc());
            link.setTapgm(jLink.getAppType()
                    + String.format("%05d", jLink.getAppNumber()));
            link.setTaprc("N");
            link.setTobjseq(0);
            link.setDoMaintainerParms(false); // parms on from
            int idx = 0;
            // Target and source names are paired by position, so fromFields needs at least as many
            // entries as toFields.
            for (String toField : jLink.getToFields()) {
                parm = new Linkparm();
                parm.setSaFldName(jLink.getFromFields().get(idx));
                parm.setTaFldName(toField);
                link.addParm(parm);
                idx++;
            }
            links.add(link);
            count++;
        }

    }

    /**
     *
     * For SQL composer, sort new query fields according to field index
     *
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private class SqlComposerSeqComparator implements Comparator {

        // Orders fields by ascending sqlComposerSeq.
        public int compare(Object o1, Object o2) {
            AppField f1 = (AppField) o1;
            AppField f2 = (AppField) o2;
            return f1.getSqlComposerSeq() > f2.getSqlComposerSeq() ? 1 : -1;
        }
    }

    /**
     * Wraps each dictionary key in an AppKey that holds its converted field, which may be null. It
     * also copies the key's subtotal flag onto that field, so convertFields must already have run.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void convertKeys(MrcData data) {
        FENNELIN.Key key;
        AppKey appkey;
        AppField fld;

        keys = new ArrayList();
        FENNELIN.Key[] okeys = data.getField().getFennelin().getKeys();
        for (int i = 0; i < okeys.length; i++) {
            key = okeys[i];

            fld = fldByName(key.FIELD);
            if (fld != null) {
                fld.setSubt(key.SUBT);
            }
            appkey = new AppKey(fld);
            appkey.setName(key.FIELD);
            appkey.setSeqno(key.SEQNO);
            appkey.setAscDesc(key.ASDEC);
            appkey.setSubTotal(key.SUBT);
            appkey.setAvg(key.AVG);

            keys.add(appkey);
        }

        // reverse order of keys
        keyso = new ArrayList();
        // keyso is keys reversed. For example, K1, K2, K3 gives K3, K2, K1, sharing the same
        // AppKey objects.
        int n = keys.size();

        for (int i = 0; i < n; i++) {
            int id = keys.size() - 1 - i;
            keyso.add(keys.get(id));
        }
    }

    /**
     * Converts each selection criterion and sorts it into three lists: every one into
     * selectionsSpec, those valued "?" into selections and all others into selectionsHard. The
     * date pattern list is loaded here again, the same way as in convertFields.
     */
    @SuppressWarnings("unchecked")
    private void convertSelections(MrcData data) {
        Selection nsel;
        SelectionCriteria osel;
        selections = new ArrayList();
        selectionsSpec = new ArrayList();
        selectionsHard = new ArrayList();

        /**
         * load date formats from the mpower conf folder
         */
        String mpowerRoot = MrcUtilComm.mpowerRoot(app.getStrut().context);
        String sep = File.separator;
        String loc = mpowerRoot + sep + "proddata" + sep + "conf";
        DateFormat dateFmt = new DateFormat();
        dateFmt.createDateConfig(loc);
        String xpath = "//dateFormat";
        List<XmlElement> dateFmtList = dateFmt.elementObject(loc, xpath);

        // Each criterion is matched to its JSON field and its converted field by field name. The
        // date formats below are read from the converted field.
        List<JField> jFields = app.getAppSpecs().getAllFields();
        SelectionCriteria[] oselections = data.getSelectionCriteria();
        for (int i = 0; i < oselections.length; i++) {

            osel = oselections[i];
            nsel = new Selection();

            nsel.setField(osel.FIELD);
            nsel.setReltn(osel.RELTN);

            nsel.setValue(osel.VALUE3);

            // ANDOR "A" gives "And". Every other value, including blank, gives "Or".
            String andOr = osel.ANDOR.equals("A") ? "And" : "Or";
            nsel.setAndor(andOr);
            nsel.setFldlen(osel.FLDLN);
            nsel.setDecimal(osel.FLDDC);
            nsel.setFlddesc(osel.FLDDS);
            nsel.setUserdef(osel.OUSRDF);
            nsel.setReldesc(Util2.getRelationDesc(nsel.getReltn()));

            AppField fld = fldByName(osel.FIELD);
            JField jField = JField.appFieldFromList(osel.FIELD, jFields);
            String jsonDateFormat = jField.getDateformat();
            // A one-character JSON date code is turned into a full pattern and written back into
            // the JField, as convertFields does.
            if (jsonDateFormat != null && !jsonDateFormat.equals("")
                    && jsonDateFormat.length() < 2) {
                String datefmt = dateFmt
                        .datePattern(dateFmtList, jsonDateFormat);
                jField.setDateformat(datefmt);
            }

            nsel.setjField(jField);
            nsel.setAppField(fld);

            nsel.setJqueryDateFormat(fld.getJdatePickerFmt());
            nsel.setMomentDateFormat(fld.getMomentDateFormat());
            nsel.setDateFormat(fld.getDatefmt());

            // The selection joins the runtime list before the rest of its setters run. Because the
            // list holds the same object, those later values still show through selections.
            if (osel.VALUE3.trim().equals("?")) { // ? means fill at runtime
                selections.add(nsel);
            }
            nsel.setSelectType(osel.selectType);
            nsel.setDefaultVal(osel.defaultVal);
            nsel.setBleft(osel.bleft);
            nsel.setBright(osel.bright);

            nsel.setDelimit(osel.DELIMIT);

            selectionsSpec.add(nsel);
            // Hard-coded means any value other than "?". So selections and selectionsHard never
            // share an entry, and selectionsSpec holds both kinds.
            if (!nsel.getValue().trim().equals("?")) { // add hard coded
                                                       // selection
                selectionsHard.add(nsel);
            }
        }
        messages = new ArrayList();
    }

    /**
     * Makes one plain option per whitespace-separated token, marking the token equal to the
     * trimmed default as selected. For example, value "A B" with default "B" gives an A option and
     * a B option with selected="selected". Blank input gives "".
     */
    private String getLSOptions(String value, String dft) {
        // <option value="3.25">$3.25</option>
        String desc = "";
        if (value == null || value.trim().length() == 0) {
            return desc;
        }
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens()) {
            String sel = "\">";
            String token = st.nextToken() + "";
            if (dft != null && dft.trim().equals(token)) {
                sel = "\" selected=\"selected\">";
            }
            desc += "<option value=\"" + token + sel + token + "</option>\n";
        }
        return desc;
    }

    /**
     * Starts with an empty option for the getParms function, then one option per token. Each
     * option carries a selected or selecteddft template call keyed by the field's name_fi and row
     * value name_htm.
     */
    private String getLSOptions2(String value, AppField fld) {
        // <option ${selected(...)} value="3.25">$3.25</option>
        String desc = "";
        if (value == null || value.trim().length() == 0) {
            return desc;
        }
        String dft = fld.getDefaultValue();
        String name = fld.getName_fi();
        String nameFreemarker = fld.getName_htm();
        StringTokenizer st = new StringTokenizer(value);
        // empty option with "" value for getParms function
        String sel0 = " ${selected('" + name + "',row." + nameFreemarker
                + ",'')}";
        desc = "<option value=\"\" " + sel0 + "> </option>\n";
        while (st.hasMoreTokens()) {
            String selDft = "selected";
            String token = st.nextToken() + "";
            if (dft != null && dft.trim().equals(token)) {
                selDft = "selecteddft";
            }
            String sel = " ${" + selDft + "('" + name + "',row." + nameFreemarker
                    + ",'" + token + "')}";
            desc += "<option value=\"" + token + "\" " + sel + ">" + token
                    + "</option>\n";
        }
        return desc;
    }

    /**
     * Makes plain radio inputs per token, all sharing id F_C_RI_[name] and the field name. The
     * token equal to the trimmed default is checked.
     */
    private String getRDOptions(String value, String fld, String dft) {
        // <input id="F_C_RI_[CUSCTA]" type="radio" checked="checked"
        // name="CUSCTA" value="YES"/>
        String desc = "";
        if (value == null || value.trim().length() == 0) {
            return desc;
        }
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens()) {
            String checked = "";
            String token = st.nextToken() + "";
            if (dft != null && dft.trim().equals(token)) {
                checked = "checked=\"checked\"";
            }
            desc += "<input id=\"F_C_RI_[" + fld + "]\" type=\"radio\" "
                    + checked + " name=\"" + fld + "\" value=\"" + token
                    + "\" />" + token + "\n";
        }
        return desc;
    }

    /**
     * Wraps each radio in a label and adds a disabled call with type "RB" plus a checked or
     * checkeddft call. Which call depends on whether the token equals the default.
     */
    private String getRDOptions2(String value, AppField nfld) {
        // RB
        // <input type="radio" ${disabled(...)} ${checked(...)} name="CUSCTA"
        // value="YES"/>
        String desc = "";
        if (value == null || value.trim().length() == 0) {
            return desc;
        }
        String fld = nfld.getName();
        String dft = nfld.getDefaultValue();
        String name = nfld.getName_fi();
        String name_en = nfld.getName_htm();
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens()) {
            String chkDft = "checked";
            String token = st.nextToken() + "";
            if (dft != null && dft.trim().equals(token)) {
                chkDft = "checkeddft";
            }
            String sel = " ${disabled('" + name + "','RB')}";
            sel += " ${" + chkDft + "('" + name + "',row." + name_en + ",'"
                    + token + "')}";
            desc += "<label><input type=\"radio\" " + sel + " name=\"" + fld
                    + "\" value=\"" + token + "\" />" + token + "</label>\n";
        }
        return desc;
    }

    /**
     * Adds "_row${row_index}" to the radio name so that each table row forms its own group. The
     * checked call uses name_fi for both the field and the row value.
     */
    private String getRDOptions3(String value, AppField nfld) {
        // RB
        // <input type="radio" ${checked(...)}
        // name="CUSCTA_row${row_index}" value="YES"/>
        String desc = "";
        if (value == null || value.trim().length() == 0) {
            return desc;
        }
        String fld = nfld.getName();
        String dft = nfld.getDefaultValue();
        String name = nfld.getName_fi();
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens()) {
            String chkDft = "checked";
            String token = st.nextToken() + "";
            if (dft != null && dft.trim().equals(token)) {
                chkDft = "checkeddft";
            }
            String sel = "";
            sel += " ${" + chkDft + "('" + name + "',row." + name + ",'"
                    + token + "')}";
            desc += "<input type=\"radio\" " + sel + " name=\"" + fld
                    + "_row${row_index}\" value=\"" + token + "\" />" + token
                    + "\n";
        }
        return desc;
    }

    /**
     * Wraps each checkbox in a checkbox-container div. Every checkbox has the field name as both
     * id and name, plus disabled and checked or checkeddft template calls.
     */
    private String getCheckboxOptions(String value, AppField nfld) {
        // CHECKBOX
        // <input type="checkbox" name="chk" value="YES"/>
        String desc = "";
        if (value == null || value.trim().length() == 0) {
            return desc;
        }
        String fld = nfld.getName();
        String dft = nfld.getDefaultValue();
        String name = nfld.getName_fi();
        String nameFreemarker = nfld.getName_htm();
        StringTokenizer st = new StringTokenizer(value);
        while (st.hasMoreTokens()) {
            String chkDft = "checked";
            String token = st.nextToken() + "";
            if (dft != null && dft.trim().equals(token)) {
                chkDft = "checkeddft";
            }
            String sel = " ${disabled('" + name + "')}";
            sel += " ${" + chkDft + "('" + name + "',row." + nameFreemarker
                    + ",'" + token + "')}";
            desc += "<div class=\"checkbox-container\"><input type=\"checkbox\" class=\"mrcinput\" "
                    + sel + " id=\"" + fld + "\" name=\"" + fld + "\" value=\""
                    + token + "\" /> " + token + "</div>\n";
        }

        return desc;
    }

    /**
     * Returns the description of the first field whose name matches exactly, or the name itself
     * when none matches.
     */
    private String fldDescsss(String name) {
        String flddesc = name;
        Iterator iter = fields.iterator();
        AppField fld;
        while (iter.hasNext()) {
            fld = (AppField) iter.next();
            if (fld.getName().equals(name)) {
                flddesc = fld.getDesc();
                break;
            }
        }
        return flddesc;
    }

    /**
     * Returns the first field in fields whose name matches exactly, or null. A base name finds the
     * base field, not its _C or _P copy.
     */
    private AppField fldByName(String name) {
        Iterator iter = fields.iterator();
        AppField fld = null;
        while (iter.hasNext()) {
            fld = (AppField) iter.next();
            if (fld.getName().equals(name)) {
                break;
            }
            fld = null;
        }
        return fld;
    }

    /**
     * Puts a backslash before each double quote. The search restarts two characters on, past the
     * quote just escaped. For example, a"b becomes a\"b.
     */
    private String encodeFLDDS(String fldds) {
        String ds = fldds;
        String find = ("\"");
        int start = fldds.indexOf(find);
        if (start >= 0) {
            StringBuffer sb = new StringBuffer(fldds);
            String replace = ("\\\"");
            int endpos;
            while (start >= 0) {
                sb.replace(start, start + 1, replace);
                endpos = start + 2;
                start = sb.toString().indexOf(find, endpos);
            }
            ds = sb.toString();
        }
        return ds;
    }

    /**
     * True when any field's user definition is "A", "D" or "B".
     */
    private boolean hasDropdown() {
        boolean has = false;
        AppField fld = null;
        String ud;
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            fld = (AppField) iter.next();
            ud = fld.getUserDef();
            if (ud != null
                    && (ud.equals("A") || ud.equals("D") || ud.equals("B"))) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * True when any field's user definition is "U".
     */
    private boolean hasUpload() {
        boolean has = false;
        AppField fld = null;
        String ud;
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            fld = (AppField) iter.next();
            ud = fld.getUserDef();
            if (ud != null && (ud.equals("U"))) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * True when any field has a non-blank convert class.
     */
    private boolean hasCustomCode() {
        boolean has = false;
        AppField fld = null;
        String cc;
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            fld = (AppField) iter.next();
            cc = fld.getConvertClass();
            if (cc != null && cc.trim().length() > 0) {
                has = true;
                break;
            }
        }
        return has;
    }

    /**
     * Trims the value and turns null into "".
     */
    public String checkNull(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * For each "cst" calc field, copies the default of the runtime ("?") selection with the same
     * name, when there is one. fieldso shares objects with fields, so both lists see the new
     * default.
     */
    private void setRuntimeParmCalc() {
        for (AppField fldo : fieldso) {
            String ctype = fldo.getCalcType();
            if (ctype != null && ctype.equals("cst")) { // runtime parm
                String name = fldo.getName();
                Selection sel = Selection.selectionFromList(name, selections);
                if (sel != null && sel.getValue().trim().equals("?")) {
                    String dft = sel.getDefaultVal();
                    if (dft != null) {
                        fldo.setDefaultVal(dft);
                    } // end if

                } // end if
            } // end if
        } // end for
    }

    public ApplAttributes getAppl() {
        return appl;
    }

    public void setAppl(ApplAttributes appl) {
        this.appl = appl;
    }

    @SuppressWarnings("rawtypes")
    public List getExtobjs() {
        return extobjs;
    }

    @SuppressWarnings("rawtypes")
    public void setExtobjs(List extobjs) {
        this.extobjs = extobjs;
    }

    /**
     * The list getters return the live internal lists. A change made through a caller's list
     * changes this object.
     */
    public List getFields() {
        return fields;
    }

    public void setFields(List fields) {
        this.fields = fields;
    }

    public List getKeys() {
        return keys;
    }

    public void setKeys(List keys) {
        this.keys = keys;
    }

    public List getLinks() {
        return links;
    }

    public void setLinks(List links) {
        this.links = links;
    }

    public MrcData getMrcdata() {
        return mrcdata;
    }

    public List getFieldso() {
        return fieldso;
    }

    public void setFieldso(List fieldso) {
        this.fieldso = fieldso;
    }

    public List getSelections() {
        return selections;
    }

    public void setSelections(List selections) {
        this.selections = selections;
    }

    public List getKeyso() {
        return keyso;
    }

    public void setKeyso(List keyso) {
        this.keyso = keyso;
    }

    @SuppressWarnings("rawtypes")
    public List getMessages() {
        return messages;
    }

    public void setMessages(List messages) {
        this.messages = messages;
    }

    public Application getApplication() {
        return app;
    }

    public void setApplication(Application app) {
        this.app = app;
    }

    public List<Selection> getSelectionsSpec() {
        return selectionsSpec;
    }

    public void setSelectionsSpec(List<Selection> selectionsSpec) {
        this.selectionsSpec = selectionsSpec;
    }

    public Application getApp() {
        return app;
    }

    public void setApp(Application app) {
        this.app = app;
    }

    public boolean isIRT() {
        return isIRT;
    }

    public void setIRT(boolean isIRT) {
        this.isIRT = isIRT;
    }

    // runtime selections without the 'P' select type
    public List<Selection> getSelections2() {
        // Builds a new list on each call, leaving out runtime selections whose select type is "P".
        // A null select type is kept.
        List<Selection> list = new ArrayList<Selection>();
        for (Selection sel : this.selections) {
            if (sel.getSelectType() != null && sel.getSelectType().equals("P")) {
                continue;
            }
            list.add(sel);
        }
        return list;
    }

    public List<Selection> getSelectionsHard() {
        return selectionsHard;
    }

    public void setSelectionsHard(List<Selection> selectionsHard) {
        this.selectionsHard = selectionsHard;
    }

    /**
     * Returns the same list object as getFields after construction.
     */
    public List<AppField> getFieldsTc() {
        return fieldsTc;
    }

    public void setFieldsTc(List<AppField> fieldsTc) {
        this.fieldsTc = fieldsTc;
    }

    public List<AppField> getFieldsoTc() {
        return fieldsoTc;
    }

    public void setFieldsoTc(List<AppField> fieldsoTc) {
        this.fieldsoTc = fieldsoTc;
    }

    /**
     * Holds one entry per source field, in source order, without the period copies.
     */
    public List<AppField> getFields_period() {
        return fields_period;
    }

    public void setFields_period(List<AppField> fields_period) {
        this.fields_period = fields_period;
    }

    public AppModel getModel() {
        return model;
    }

    /**
     * Setting a model after construction does not redo the conversions. convertLinks reads the
     * model only while the constructor runs.
     */
    public void setModel(AppModel model) {
        this.model = model;
    }
}
