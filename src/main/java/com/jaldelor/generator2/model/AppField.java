/*
 * AppField is a mutable bean that holds one field's settings, most of them read and written
 * through plain getters and setters. Several getters compute their result instead of returning the
 * stored field. The name variants encode name through Util, getDesch strips markers from desc,
 * getIsUdf and getIsConvert test other fields, getDecimal2 parses decimal, and getFileNum and
 * getMomentDateFormat build strings from other state. getDatatype and the two date-format mappers
 * read type, flddt, decimal and datefmt, so those must be set before they are called.
 * fieldFromList finds a field by name in a list, ignoring case.
 */
package com.jaldelor.generator2.model;

import com.jaldelor.appmodel.JField;
import com.jaldelor.generator2.Util;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.model.CalcElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AppField implements Cloneable {
    private String record;
    private String name;
    private String name_en;
    private String name_fi;
    private String name_htm;
    private String orig_name;
    private String desc;
    private String desch;
    private String otype;
    private String graph;
    private int length;
    private int orig_length;
    /**
     * Kept as text: getDecimal2 parses it, and getDatatype treats null or exactly two spaces as
     * having no decimals.
     */
    private String decimal;
    private int decimal2;
    /**
     * getDatatype and isTrueDate branch on the codes T, Z and L; getDatatype calls equals on it,
     * so it must be non-null there.
     */
    private String type;
    private String datefmt;
    private String momentDateFormat;
    /**
     * Read by getDatatype only when type is L; it must then be non-null, since equals and trim are
     * called on it.
     */
    private String flddt;
    private int fileNumber;
    private String fileNum;
    private int scrseq;
    private int reseqn;
    private int obseqn;
    private int sqlIndex;
    private String userDef;
    private String pattern;
    private boolean isAlpha;
    private boolean isResized;
    private Boolean isKey;
    private int kseqno;
    private String kaord;
    /**
     * getFileNum unboxes this, so it must be set before that getter runs; left null, the unboxing
     * throws NullPointerException.
     */
    private Boolean isCalc;
    private Boolean isUdf;
    private Boolean isSimpleCalc;
    private String calcExpr;
    private String regCalcExpr;
    private String regCalcExpr2;
    private String regCalcExpr3;
    private String regCalcExpr4;
    private String oldCalcExpr;
    private String calcString;
    private String regCalcExpr1;
    private Boolean isLogical;
    /**
     * Starts as an empty string rather than null, unlike most String fields here.
     */
    private String logicalField = "";
    private Boolean isConstCalc;
    private Boolean isSysValCalc;
    private Boolean isAppParmCalc;

    // rounding
    private String round;

    private Boolean lowercase;

    private Boolean checkValid;

    private String upcase;

    private String checkValidp;

    private String relation;

    private String conditionValue;

    // as name says, default value
    private String defaultValue;

    private String options;

    private String options2;

    private String radios;

    private String radios2;

    private String radios3;

    private String checkboxes;

    // subtotal level
    private String subt;

    private String smfldsum;

    private String smfldname;

    private String smfldtext;

    private String smpacked;

    private int smfldlen;

    private int smflddec;

    private int sqlComposerSeq;

    // user defined functions
    private String udfName;
    private String udfParms;
    private String calcType;

    /**
     * Both lists are created empty in the constructor, so they are non-null unless a setter is
     * passed null.
     */
    private List<CalcElement> calcCases;
    private List<CalcElement> periodCalcs;
    
    /**
     * Both start empty rather than null.
     */
    private String periodClass ="";
    private String periodLabel ="";

    private String convertClass;
    private Boolean isConvert;
    private String defaultVal;

    private String ocolh2 = "";
    private String ocolh3 = "";
    
    /**
     * Allowed values for hide.
     */
    public static String FIELD_DISPLAY = "display";
    public static String FIELD_HIDE = "hide";
    public static String FIELD_UPDATE = "update";
    
    /**
     * A new field starts as display; autoId on the next line is the only Boolean here with a
     * non-null start value.
     */
    private String hide = FIELD_DISPLAY;
    private Boolean autoId = false;
    
    private String optionList;
    
    private String aggregate;
    
    private JField jField;
    private int jsonFieldType;
    
    private String calcExpression;
    
    private String colorAttrs = "";
    
    public AppField() {
        calcCases = new ArrayList<>();
        periodCalcs = new ArrayList<>();
    }
    /**
     * Returns true only for type L or Z; a null type gives false instead of throwing.
     */
    public boolean isTrueDate() {
        boolean isTrue = false;
        if (type != null && (type.equals("L") || type.equals("Z")) ){
            isTrue = true;
        }
        return isTrue;
    }
    /**
     * Returns 0 unless a branch below picks a code. Example: type P with decimal "2" stays 0,
     * while type P with decimal null gives 1.
     */
    public int getDatatype() {
        int datatype = 0;
        String dc = this.decimal;

        if (type.equals("T")) {
            datatype = 30;
        } else if (type.equals("Z")) {
            datatype = 40;
        } else if (type.equals("L")) {
            datatype = 1;
            // date fields get a code by their flddt format letter
            if (flddt.equals("M")) {
                datatype = 20;
            } else if (flddt.equals("D")) {
                datatype = 21;
            } else if (flddt.equals("Y")) {
                datatype = 22;
            } else if (flddt.equals("J")) {
                datatype = 23;
            } else if (flddt.equals("I")) {
                datatype = 24;
            } else if (flddt.equals("U")) {
                datatype = 25;
            } else if (flddt.equals("E")) {
                datatype = 26;
            } else if (flddt.trim().length() > 1) {
                datatype = 29;
            }

        } else {
            // Only exactly two spaces count as blank here. A single space or an empty string
            // leaves datatype at 0, unlike getDecimal2, which trims first.
            if (dc == null || dc.equals("  ")) {
                datatype = 1;
            }
        }
        return datatype;
    }

    public String getDatefmt() {
        // A null pattern comes back as a single space. The two format mappers below read the field
        // directly, so they do not get this default.
        return (datefmt == null? " ":datefmt);
    }
     // maps the Java date pattern to the date picker's pattern letters
     public String getJdatePickerFmt() {
        String jfmt = this.datefmt;
        // "yyyyD" is tested before "yyyy" because it contains it; the reverse order would rewrite
        // only the year part and leave the D behind.
        if (jfmt.indexOf("yyyyD") >= 0) {
            jfmt = StringUtils.replace(jfmt, "yyyyD", "yyo");
        } else if (jfmt.indexOf("yyyy") >= 0) {
            jfmt = StringUtils.replace(jfmt, "yyyy", "yy");
        } else if (jfmt.indexOf("yy") >= 0) {
            jfmt = StringUtils.replace(jfmt, "yy", "y");
        }

        if (jfmt.indexOf("MMMM") >= 0) {
            jfmt = StringUtils.replace(jfmt, "MMMM", "MM");
        } else if (jfmt.indexOf("MMM") >= 0) {
            jfmt = StringUtils.replace(jfmt, "MMM", "M");
        } else if (jfmt.indexOf("MM") >= 0) {
            jfmt = StringUtils.replace(jfmt, "MM", "mm");
        }

        if (jfmt.indexOf("EEEE") >= 0) {
            jfmt = StringUtils.replace(jfmt, "EEEE", "DD");
        } else if (jfmt.indexOf("EEE") >= 0) {
            jfmt = StringUtils.replace(jfmt, "EEE", "D");
        } else if (jfmt.indexOf("EE") >= 0) {
            jfmt = StringUtils.replace(jfmt, "EE", "D");
        } else if (jfmt.indexOf("E") >= 0) {
            jfmt = StringUtils.replace(jfmt, "E", "D");
        }

        return jfmt;
    }
    // maps the Java date pattern to moment.js pattern letters
    public String getJavaToMomentFormat() {
        String jfmt = this.datefmt;
        if (jfmt.indexOf("yyyyD") >= 0) {
            jfmt = StringUtils.replace(jfmt, "yyyyD", "yyo");
        } else if (jfmt.indexOf("yyyy") >= 0) {
            jfmt = StringUtils.replace(jfmt, "yyyy", "YYYY");
        } else if (jfmt.indexOf("yy") >= 0) {
            jfmt = StringUtils.replace(jfmt, "yy", "YY");
        }

        if (jfmt.indexOf("dd") >= 0) {
            jfmt = StringUtils.replace(jfmt, "dd", "DD");
        } else if (jfmt.indexOf("d") >= 0) {
            jfmt = StringUtils.replace(jfmt, "d", "D");
        } 

        // The day-of-week step runs after the day step. If the order were swapped, the "dd"
        // produced for EEE would be turned into "DD" by the day step.
        if (jfmt.indexOf("EEEE") >= 0) {
            jfmt = StringUtils.replace(jfmt, "EEEE", "dddd");
        } else if (jfmt.indexOf("EEE") >= 0) {
            jfmt = StringUtils.replace(jfmt, "EEE", "dd");
        } 

        return jfmt;
    }

    /**
     * Matches case-insensitively through toLowerCase and returns the first match, so duplicates
     * after it are never reached. Returns null when nothing matches or the list is empty. Example:
     * "custNo" finds a field named "CUSTNO". A list entry with a null name throws when it is
     * reached.
     */
    public static AppField fieldFromList(String name, List<AppField> list) {

        AppField fld = null;
        for (AppField fd : list) {
            if (fd.getName().toLowerCase().equals(name.toLowerCase())) {
                return fd;
            }
        }

        return fld;
    }

    public void setDatefmt(String datefmt) {
        this.datefmt = datefmt;
    }

    public String getDecimal() {
        return decimal;
    }

    public void setDecimal(String decimal) {
        this.decimal = decimal;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }


    public int getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(int fileNumber) {
        this.fileNumber = fileNumber;
    }

    public String getGraph() {
        return graph;
    }

    public void setGraph(String graph) {
        this.graph = graph;
    }

    public boolean isAlpha() {
        return isAlpha;
    }

    public void setAlpha(boolean isAlpha) {
        this.isAlpha = isAlpha;
    }

    public boolean isResized() {
        return isResized;
    }

    public void setResized(boolean isResized) {
        this.isResized = isResized;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getLogicalField() {
        return logicalField;
    }

    public void setLogicalField(String logicalField) {
        this.logicalField = logicalField;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrig_name() {
        return orig_name;
    }

    public void setOrig_name(String orig_name) {
        this.orig_name = orig_name;
    }

    public String getOtype() {
        return otype;
    }

    public void setOtype(String out_type) {
        this.otype = out_type;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getRecord() {
        return record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getIsKey() {
        return isKey;
    }

    public void setIsKey(Boolean isKey) {
        this.isKey = isKey;
    }

    public int getScrseq() {
        return scrseq;
    }

    public void setScrseq(int scrseq) {
        this.scrseq = scrseq;
    }

    public Boolean getIsCalc() {
        return isCalc;
    }

    public void setIsCalc(Boolean isCalc) {
        this.isCalc = isCalc;
    }

    public Boolean getIsSimpleCalc() {
        return isSimpleCalc;
    }

    public void setIsSimpleCalc(Boolean isSimpleCalc) {
        this.isSimpleCalc = isSimpleCalc;
    }

    public int getReseqn() {
        return reseqn;
    }

    public void setReseqn(int reseqn) {
        this.reseqn = reseqn;
    }

    public String getFileNum() {
        // Calculated fields all report "T01" whatever their file number. Otherwise the number is
        // zero-padded to two digits: 3 gives "T03" and 12 gives "T12". The value stored by
        // setFileNum is not consulted.
        if (isCalc) {
            return "T01";
        }
        return (fileNumber > 9 ? "T" + fileNumber : "T0" + fileNumber);
    }

    public void setFileNum(String fileNum) {
        this.fileNum = fileNum;
    }

    public int getOrig_length() {
        return orig_length;
    }

    public void setOrig_length(int orig_length) {
        this.orig_length = orig_length;
    }

    public String getCalcExpr() {
        return calcExpr;
    }

    public void setCalcExpr(String calcExpr) {
        this.calcExpr = calcExpr;
    }

    public String getUserDef() {
        return userDef;
    }

    public void setUserDef(String userDef) {
        this.userDef = userDef;
    }

    public String getKaord() {
        return kaord;
    }

    public void setKaord(String aord) {
        this.kaord = aord;
    }

    public int getKseqno() {
        return kseqno;
    }

    public void setKseqno(int kseqno) {
        this.kseqno = kseqno;
    }

    public Boolean getIsLogical() {
        return isLogical;
    }

    public void setIsLogical(Boolean isLogical) {
        this.isLogical = isLogical;
    }

    public String getName_en() {
        // Derived from name on each call through Util.encodeForAccessor; a value stored with
        // setName_en is not returned. The same holds for the _fi and _htm getters below.
        return Util.encodeForAccessor(name);
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getName_fi() {
        return com.jaldelor.generator2.Util.encodeFieldName(name);
    }

    public void setName_fi(String name_fi) {
        this.name_fi = name_fi;
    }

    public String getName_htm() {
        return com.jaldelor.generator2.Util.encodeFieldForHtm(name);
    }

    public void setName_htm(String name_htm) {
        this.name_htm = name_htm;
    }

    public String getName_url() {
        return com.jaldelor.generator2.Util.encodeFieldNameURL(name);
    }
    /**
     * Applies the URL encoding twice, so characters escaped by the first pass are escaped again in
     * the second.
     */
    public String getName_url2() {
        String name_htm = com.jaldelor.generator2.Util.encodeFieldNameURL(name);
        name_htm = com.jaldelor.generator2.Util.encodeFieldNameURL(name_htm);
        return name_htm;
    }

    public int getSqlIndex() {
        return sqlIndex;
    }

    public void setSqlIndex(int sqlIndex) {
        this.sqlIndex = sqlIndex;
    }

    public String getRegCalcExpr() {
        return regCalcExpr;
    }

    public void setRegCalcExpr(String regCalcExpr) {
        this.regCalcExpr = regCalcExpr;
    }

    public Boolean getIsConstCalc() {
        return isConstCalc;
    }

    public void setIsConstCalc(Boolean isConstCalc) {
        this.isConstCalc = isConstCalc;
    }

    /**
     * Prints the accessor encoding of three sample names: one all-uppercase, one starting with #
     * and one starting with @.
     */
    public static void main(String[] args) {

        AppField ap = new AppField();
        ap.name = "OPPOP";
        System.out.println("name=" + ap.name + ", en=" + ap.getName_en());
        
        ap.name = "#opop";
        System.out.println("name=" + ap.name + ", en=" + ap.getName_en());
 
         ap.name = "@PPP";
        System.out.println("name=" + ap.name + ", en=" + ap.getName_en());
        
    }

    public String getConditionValue() {
        return conditionValue;
    }

    public void setConditionValue(String conditionValue) {
        this.conditionValue = conditionValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public Boolean getCheckValid() {
        return checkValid;
    }

    public void setCheckValid(Boolean checkValid) {
        this.checkValid = checkValid;
    }

    public Boolean getLowercase() {
        return lowercase;
    }

    public void setLowercase(Boolean lowercase) {
        this.lowercase = lowercase;
    }

    public String getCheckValidp() {
        return checkValidp;
    }

    public void setCheckValidp(String checkValidp) {
        this.checkValidp = checkValidp;
    }

    public String getUpcase() {
        return upcase;
    }

    public void setUpcase(String upcase) {
        this.upcase = upcase;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getRadios() {
        return radios;
    }

    public void setRadios(String radios) {
        this.radios = radios;
    }

    /**
     * Recomputed from desc on every call, replacing any value set through setDesch; desc must be
     * non-null. Only the first *rightjust or *RIGHTJUST marker, with any trailing digits, is
     * replaced by a space, and likewise the first *AUTOSEQ. Example: "Amount *RIGHTJUST12" gives
     * "Amount  " with two trailing spaces. Mixed-case spellings such as "*RightJust" are left in
     * place.
     */
    public String getDesch() {
        desch = desc.replaceFirst("\\*rightjust\\d*", " ");
        desch = desch.replaceFirst("\\*RIGHTJUST\\d*", " ");
        desch = desch.replaceFirst("\\*AUTOSEQ\\d*", " ");
        List<String> keywords = Arrays.asList(ConstMnt.auditWord);
        // Each audit word from ConstMnt is removed at every occurrence, without adding a space in
        // its place.
        for (String word : keywords) {
            desch = StringUtils.replace(desch, word, "");
        }
        return desch;
    }

    public String getOldCalcExpr() {
        return oldCalcExpr;
    }

    public void setOldCalcExpr(String oldCalcExpr) {
        this.oldCalcExpr = oldCalcExpr;
    }

    /**
     * Blank or null decimal gives 0. Surrounding spaces, as in " 2", are trimmed before parsing. A
     * value that Integer.parseInt still rejects leaves decimal2 at whatever was set or parsed before.
     */
    public int getDecimal2() {
        if (this.decimal != null && this.decimal.trim().length() != 0) {
            try {
                this.decimal2 = Integer.parseInt(decimal.trim());
            } catch (Exception e) {
            }
        } else {
            this.decimal2 = 0;
        }
        return decimal2;
    }

    public void setDecimal2(int decimal2) {
        this.decimal2 = decimal2;
    }

    public int getObseqn() {
        return obseqn;
    }

    public void setObseqn(int obseqn) {
        this.obseqn = obseqn;
    }

    public String getRegCalcExpr2() {
        return regCalcExpr2;
    }

    public void setRegCalcExpr2(String regCalcExpr2) {
        this.regCalcExpr2 = regCalcExpr2;
    }

    public String getRegCalcExpr3() {
        return regCalcExpr3;
    }

    public void setRegCalcExpr3(String regCalcExpr3) {
        this.regCalcExpr3 = regCalcExpr3;
    }

    public String getRegCalcExpr1() {
        return regCalcExpr1;
    }

    public void setRegCalcExpr1(String regCalcExpr1) {
        this.regCalcExpr1 = regCalcExpr1;
    }

    public String getOptions2() {
        return options2;
    }

    public void setOptions2(String options2) {
        this.options2 = options2;
    }

    public String getRadios2() {
        return radios2;
    }

    public void setRadios2(String radios2) {
        this.radios2 = radios2;
    }

    public int getSmflddec() {
        return smflddec;
    }

    public void setSmflddec(int smflddec) {
        this.smflddec = smflddec;
    }

    public int getSmfldlen() {
        return smfldlen;
    }

    public void setSmfldlen(int smfldlen) {
        this.smfldlen = smfldlen;
    }

    public String getSmfldname() {
        return smfldname;
    }

    /**
     * Encodes smfldname the same way getName_fi encodes name.
     */
    public String getSmfldname_fi() {
        return com.jaldelor.generator2.Util.encodeFieldName(smfldname);
    }

    public void setSmfldname(String smfldname) {
        this.smfldname = smfldname;
    }

    public String getSmfldsum() {
        return smfldsum;
    }

    public void setSmfldsum(String smfldsum) {
        this.smfldsum = smfldsum;
    }

    public String getSmfldtext() {
        return smfldtext;
    }

    public void setSmfldtext(String smfldtext) {
        this.smfldtext = smfldtext;
    }

    public String getSmpacked() {
        return smpacked;
    }

    public void setSmpacked(String smpacked) {
        this.smpacked = smpacked;
    }

    public void setDesch(String desch) {
        this.desch = desch;
    }

    public String getSubt() {
        return subt;
    }

    public void setSubt(String subt) {
        this.subt = subt;
    }

    public String getUdfName() {
        return udfName;
    }

    public void setUdfName(String udfName) {
        this.udfName = udfName;
    }

    public String getUdfParms() {
        return udfParms;
    }

    public void setUdfParms(String udfParms) {
        this.udfParms = udfParms;
    }

    public Boolean getIsUdf() {
        // Derived on each call: true exactly when udfName has non-blank text, so a value passed to
        // setIsUdf is overwritten here. Example: udfName "  " gives false.
        isUdf = new Boolean(false);
        if (udfName != null && udfName.trim().length() > 0) {
            isUdf = new Boolean(true);
        }
        return isUdf;
    }

    public void setIsUdf(Boolean isUdf) {
        this.isUdf = isUdf;
    }

    public Boolean getIsSysValCalc() {
        return isSysValCalc;
    }

    public void setIsSysValCalc(Boolean isSysValCalc) {
        this.isSysValCalc = isSysValCalc;
    }

    public String getCalcType() {
        return calcType;
    }

    public void setCalcType(String calcType) {
        this.calcType = calcType;
    }

    public Boolean getIsAppParmCalc() {
        return isAppParmCalc;
    }

    public void setIsAppParmCalc(Boolean isAppParmCalc) {
        this.isAppParmCalc = isAppParmCalc;
    }

    public String getCalcString() {
        return calcString;
    }

    public void setCalcString(String calcString) {
        this.calcString = calcString;
    }

    /**
     * Returns the stored list itself, so a caller's additions or removals change this field's
     * cases directly; getPeriodCalcs behaves the same way.
     */
    public List<CalcElement> getCalcCases() {
        return calcCases;
    }

    public void setCalcCases(List<CalcElement> calcCasesList) {
        this.calcCases = calcCasesList;
    }

    public String getRadios3() {
        return radios3;
    }

    public void setRadios3(String radios3) {
        this.radios3 = radios3;
    }

    public String getCheckboxes() {
        return checkboxes;
    }

    public void setCheckboxes(String checkboxes) {
        this.checkboxes = checkboxes;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getConvertClass() {
        return convertClass;
    }

    public void setConvertClass(String convertClass) {
        this.convertClass = convertClass;
    }

    public Boolean getIsConvert() {
        // Derived on each call from convertClass being non-blank; whatever setIsConvert stored is
        // overwritten.
        isConvert = new Boolean(false);
        if (convertClass != null && convertClass.trim().length() > 0) {
            isConvert = new Boolean(true);
        }
        return isConvert;
    }

    public void setIsConvert(Boolean isConvert) {
        this.isConvert = isConvert;
    }

    public String getDefaultVal() {
        // Null becomes an empty string and surrounding spaces are trimmed, so " 0 " is returned as
        // "0".
        return (defaultVal == null? "":defaultVal.trim());
    }

    public void setDefaultVal(String defaultVal) {
        this.defaultVal = defaultVal;
    }

    public String getRegCalcExpr4() {
        return regCalcExpr4;
    }

    public void setRegCalcExpr4(String regCalcExpr4) {
        this.regCalcExpr4 = regCalcExpr4;
    }

    public String getFlddt() {
        return flddt;
    }

    public void setFlddt(String flddt) {
        this.flddt = flddt;
    }

    public List<CalcElement> getPeriodCalcs() {
        return periodCalcs;
    }

    public void setPeriodCalcs(List<CalcElement> periodCalcs) {
        this.periodCalcs = periodCalcs;
    }

    /**
     * Object.clone makes a shallow copy, so a clone shares calcCases, periodCalcs and jField with
     * its source; changing one of those lists through either object changes both.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone(); 
    }
    public String getPeriodClass() {
        return periodClass;
    }

    public void setPeriodClass(String periodClass) {
        this.periodClass = periodClass;
    }

    public String getPeriodLabel() {
        return periodLabel;
    }

    public void setPeriodLabel(String periodLabel) {
        this.periodLabel = periodLabel;
    }
    /**
     * Always recomputed from datefmt through getJavaToMomentFormat; the value given to
     * setMomentDateFormat is not returned, and a null datefmt throws here.
     */
    public String getMomentDateFormat() {
        return this.getJavaToMomentFormat();
    }

    public void setMomentDateFormat(String momentDateFormat) {
        this.momentDateFormat = momentDateFormat;
    }

    public String getOcolh2() {
        return ocolh2;
    }

    public void setOcolh2(String ocolh2) {
        this.ocolh2 = ocolh2;
    }

    public String getOcolh3() {
        return ocolh3;
    }

    public void setOcolh3(String ocolh3) {
        this.ocolh3 = ocolh3;
    }

    public String getHide() {
        return hide;
    }

    public void setHide(String hide) {
        this.hide = hide;
    }

    public Boolean getAutoId() {
        return autoId;
    }

    public void setAutoId(Boolean autoId) {
        this.autoId = autoId;
    }

    public String getOptionList() {
        // Returns an empty string for null.
        return optionList == null ? "" : optionList;
    }

    public void setOptionList(String optionList) {
        this.optionList = optionList;
    }

    public String getAggregate() {
        return aggregate;
    }

    public void setAggregate(String aggregate) {
        this.aggregate = aggregate;
    }

    public JField getjField() {
        return jField;
    }

    public void setjField(JField jField) {
        this.jField = jField;
    }

    public int getJsonFieldType() {
        return jsonFieldType;
    }

    public void setJsonFieldType(int jsonFieldType) {
        this.jsonFieldType = jsonFieldType;
    }

    public String getCalcExpression() {
        // Returns an empty string for null so callers can concatenate or test the expression
        // without a null check.
        if(this.calcExpression == null) return "";
        return calcExpression;
    }

    public void setCalcExpression(String calcExpression) {
        this.calcExpression = calcExpression;
    }

    public int getSqlComposerSeq() {
        return sqlComposerSeq;
    }

    public void setSqlComposerSeq(int sqlComposerSeq) {
        this.sqlComposerSeq = sqlComposerSeq;
    }
}
