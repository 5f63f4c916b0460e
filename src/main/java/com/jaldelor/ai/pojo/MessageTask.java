/*
 * Models one task inside a task group, as the Description texts lay it out: the target application
 * and dictionary to run, where its output goes, and how fields map between the target, the
 * distribution-list and the calling applications. Jackson binds it by uppercase keys and skips any
 * key it does not know. Every String field starts as an empty string. Every String setter except
 * setMSGDESC folds null and the literal text null into an empty string, and the int fields fall
 * back to 0. toString renders all fields except MSGDESC on one line.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

/**
 * Unknown keys in incoming JSON are skipped instead of failing the bind, so extra properties from
 * a producer do not break deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageTask {
    /**
     * DISTID, SEQNO and APPID are primitives. An absent key leaves 0, which cannot be told apart
     * from an explicit 0, and nothing here checks that SEQNO values are unique within a group.
     */
    @Description("Unique ID of the task group")
    @JsonProperty(required = true)
    private int DISTID;

    @Description("Not used")
    @JsonProperty(value = "DISTGROUP", required = false, defaultValue = "")
    private String DISTGROUP = "";

    @Description("Task sequence within task group")
    @JsonProperty(required = false)
    private int SEQNO;

    @Description("Unique incrementing ID for the task")
    @JsonProperty(required = true)
    private int APPID;

    @Description("A description of the task")
    @JsonProperty(value = "MSGDESC", required = true, defaultValue = "")
    private String MSGDESC = "";

    @Description("Dictionary of the target application")
    @JsonProperty(value = "DICTIONARY", required = true, defaultValue = "")
    private String DICTIONARY = "";

    /**
     * The letter in APPTYPE is described as the prefix of APP (R00010 pairs with R). The two are
     * set independently, though, and nothing here checks that they agree.
     */
    @Description("Type of application. Valid values: I, R, S, M")
    @JsonProperty(value = "APPTYPE", required = true, defaultValue = "")
    private String APPTYPE = "";

    @Description("The application number (App Type Code + App Number - ex R00010, I05530)")
    @JsonProperty(value = "APP", required = true, defaultValue = "")
    private String APP = "";

    @Description("Extra application URL Parameters to pass to the target application. Apps are called and controlled via URL strings.")
    @JsonProperty(value = "EXTRAPARMS", required = false, defaultValue = "")
    private String EXTRAPARMS = "";

    @Description("Distribution list application - A retrieval application to get a list of email addresses or phone numbers from a database to send the target app content to.")
    @JsonProperty(value = "DISTAPP", required = false, defaultValue = "")
    private String DISTAPP = "";

    @Description("Additional hard coded email addresses or phone numbers to send the email/sms to (if sending an email or sms)")
    @JsonProperty(value = "ADDLEMAIL", required = false, defaultValue = "")
    private String ADDLEMAIL = "";

    /**
     * MSGTYPE, MAPEVTKEYS, MAPDISTKEY and MAPDISTAPP carry no Description, so schema text built
     * from those annotations gives no guidance for them. Like every int here, they default to 0.
     */
    @JsonProperty(value = "MSGTYPE", required = false, defaultValue = "0")
    private int MSGTYPE;

    @Description("The target application contents should be embedded in the email 0 or sent as an attachment 1. Valid values: 0, 1")
    @JsonProperty(required = false)
    private int ISATTACHMENT;

    /**
     * setPEREMAIL stores any int as given and does not apply the rule in this description. Whoever
     * fills the task must derive 0, 1 or 2 from DISTAPPPARM and ADDRFLD.
     */
    @Description("Determines whether to send 1 email to all recipients or 1 email per recipient. Default value is 0. If DISTAPPPARM are not blank, this value is 1. If ADDRFLD is not blank, this value is 2. Valid values: 0, 1, 2")
    @JsonProperty(required = false)
    private int PEREMAIL;

    @Description("Name of the email attachment file")
    @JsonProperty(value = "FILENAME", required = false, defaultValue = "")
    private String FILENAME = "";

    @Description("Name of the task group this task belongs to")
    @JsonProperty(value = "DISTNAME", required = true, defaultValue = "")
    private String DISTNAME = "";

    @Description("Email address of email sender")
    @JsonProperty(value = "SENDER", required = false, defaultValue = "")
    private String SENDER = "";

    @Description("Email or SMS text body")
    @JsonProperty(value = "MESSAGE", required = false, defaultValue = "")
    private String MESSAGE = "";

    @Description("Email subject")
    @JsonProperty(value = "SUBJECT", required = false, defaultValue = "")
    private String SUBJECT = "";

    /**
     * DISTAPPPARM, FORMDIST and FORMAPPPRM are each one comma-separated string of NAME=NAME pairs.
     * Nothing here splits or validates them, so TARGAPPFIELD1=DISTAPPFIELD1 reaches consumers
     * exactly as written.
     */
    @Description("Fields to map from the distribution list application data to the target application, comma separated (ex format: TARGAPPFIELD1=DISTAPPFIELD1,TARGAPPFIELD2=DISTAPPFIELD2)")
    @JsonProperty(value = "DISTAPPPARM", required = false, defaultValue = "")
    private String DISTAPPPARM = "";

    /**
     * OUTFMT, MSGSRC and EVENTID list allowed codes in their descriptions, but the setters accept
     * any int. An OUTFMT of 2, for instance, is stored unchanged.
     */
    @Description("Report/Retrieval output formats: 0=HTML, 14=Text, 1=HTML w/Print Page Breaks, 11=PDF, 12=CSV, 13=Excel, 15=Optimized Excel, 16=Formatted Excel. Valid values: 0, 1, 11, 12, 13, 14, 15, 16")
    @JsonProperty(required = false)
    private int OUTFMT;

    @JsonProperty(value = "MAPEVTKEYS", required = false, defaultValue = "0")
    private int MAPEVTKEYS;

    @Description("Message body source - 0=Default (not needed), 1=Hard coded email body, 2=No longer used, 3=Create email body from MESSAGE field and merged with data fields from target application. Valid values: 0, 1, 2, 3")
    @JsonProperty(required = false)
    private int MSGSRC;

    @Description("Name of the queue (from list of queues) to save the target applciation output content/file to")
    @JsonProperty(value = "QUEUE", required = false, defaultValue = "")
    private String QUEUE = "";

    @JsonProperty(value = "MAPDISTKEY", required = false, defaultValue = "0")
    private int MAPDISTKEY;

    @Description("Extra URL parameters to call the distribution list app with")
    @JsonProperty(value = "EXTDSTPARM", required = false, defaultValue = "")
    private String EXTDSTPARM = "";

    @Description("Task Types - See the message types array for valid values (id property) and descriptions. Valid values: 1, 2, 3, 4, 5, 6, 7, 8, 9, 11")
    @JsonProperty(required = true)
    private int EVENTID;

    @Description("Map field names from an unknown maintainer app to the distribution list app, comma separated (ex format: DISTAPPFIELD1=FIELD1,DISTAPPFIELD2=FIELD2)")
    @JsonProperty(value = "FORMDIST", required = false, defaultValue = "")
    private String FORMDIST = "";

    @Description("Map field names from an unknown maintainer app to the target app, comma separated (ex format: TARGETAPP1=FIELD1,TARGETAPP2=FIELD2)")
    @JsonProperty(value = "FORMAPPPRM", required = false, defaultValue = "")
    private String FORMAPPPRM = "";

    @JsonProperty(value = "MAPDISTAPP", required = false, defaultValue = "0")
    private int MAPDISTAPP;

    @Description("Field in a maintainer that calls this task group that contains the email address to send the email to.")
    @JsonProperty(value = "ADDRFLD", required = false, defaultValue = "")
    private String ADDRFLD = "";

    @Description("Files/paths on the server to attach to the email as attachments")
    @JsonProperty(value = "ATTCHMNT", required = false, defaultValue = "")
    private String ATTCHMNT = "";

    @Description("Email addresses to send the task email to in the CC email field")
    @JsonProperty(value = "EMLADRFLDCC", required = false, defaultValue = "")
    private String EMLADRFLDCC = "";

    public int getDISTID() {
        return DISTID;
    }

    public void setDISTID(int DISTID) {
        this.DISTID = DISTID;
    }

    public String getDISTGROUP() {
        return DISTGROUP;
    }

    /**
     * Turns both a real null and the four-character text null into an empty string. The comparison
     * is case-sensitive, so setDISTGROUP("NULL") stores NULL as is. Every String setter below
     * repeats this step, except setMSGDESC.
     */
    public void setDISTGROUP(String DISTGROUP) {
        this.DISTGROUP = (DISTGROUP == null || DISTGROUP.equals("null")) ? "" : DISTGROUP;
    }

    public int getSEQNO() {
        return SEQNO;
    }

    public void setSEQNO(int SEQNO) {
        this.SEQNO = SEQNO;
    }

    public int getAPPID() {
        return APPID;
    }

    public void setAPPID(int APPID) {
        this.APPID = APPID;
    }

    public String getDICTIONARY() {
        return DICTIONARY;
    }

    public void setDICTIONARY(String DICTIONARY) {
        this.DICTIONARY = (DICTIONARY == null || DICTIONARY.equals("null")) ? "" : DICTIONARY;
    }

    public String getAPPTYPE() {
        return APPTYPE;
    }

    public void setAPPTYPE(String APPTYPE) {
        this.APPTYPE = (APPTYPE == null || APPTYPE.equals("null")) ? "" : APPTYPE;
    }

    public String getAPP() {
        return APP;
    }

    public String getMSGDESC() {
        return MSGDESC;
    }

    /**
     * Unlike the other String setters, this one stores its argument unchanged. setMSGDESC(null)
     * leaves MSGDESC null, and setMSGDESC("null") keeps the text null.
     */
    public void setMSGDESC(String MSGDESC) {
        this.MSGDESC = MSGDESC;
    }

    /**
     * Worked case: setAPP(null) and setAPP("null") both leave getAPP() returning "".
     * setAPP("R00010") stores R00010 unchanged.
     */
    public void setAPP(String APP) {
        this.APP = (APP == null || APP.equals("null")) ? "" : APP;
    }

    public String getEXTRAPARMS() {
        return EXTRAPARMS;
    }

    public void setEXTRAPARMS(String EXTRAPARMS) {
        this.EXTRAPARMS = (EXTRAPARMS == null || EXTRAPARMS.equals("null")) ? "" : EXTRAPARMS;
    }

    public String getDISTAPP() {
        return DISTAPP;
    }

    public void setDISTAPP(String DISTAPP) {
        this.DISTAPP = (DISTAPP == null || DISTAPP.equals("null")) ? "" : DISTAPP;
    }

    public String getADDLEMAIL() {
        return ADDLEMAIL;
    }

    public void setADDLEMAIL(String ADDLEMAIL) {
        this.ADDLEMAIL = (ADDLEMAIL == null || ADDLEMAIL.equals("null")) ? "" : ADDLEMAIL;
    }

    public int getMSGTYPE() {
        return MSGTYPE;
    }

    public void setMSGTYPE(int MSGTYPE) {
        this.MSGTYPE = MSGTYPE;
    }

    public int getISATTACHMENT() {
        return ISATTACHMENT;
    }

    /**
     * Only 0 and 1 are described for ISATTACHMENT, but any int is kept and no boolean conversion
     * happens here.
     */
    public void setISATTACHMENT(int ISATTACHMENT) {
        this.ISATTACHMENT = ISATTACHMENT;
    }

    public int getPEREMAIL() {
        return PEREMAIL;
    }

    public void setPEREMAIL(int PEREMAIL) {
        this.PEREMAIL = PEREMAIL;
    }

    public String getFILENAME() {
        return FILENAME;
    }

    public void setFILENAME(String FILENAME) {
        this.FILENAME = (FILENAME == null || FILENAME.equals("null")) ? "" : FILENAME;
    }

    public String getDISTNAME() {
        return DISTNAME;
    }

    /**
     * DISTNAME is the same key that MessageTaskGroup and MessageScheduledTaskGroup use for a
     * group's name. Here it is free text and is never checked against DISTID.
     */
    public void setDISTNAME(String DISTNAME) {
        this.DISTNAME = (DISTNAME == null || DISTNAME.equals("null")) ? "" : DISTNAME;
    }

    public String getSENDER() {
        return SENDER;
    }

    public void setSENDER(String SENDER) {
        this.SENDER = (SENDER == null || SENDER.equals("null")) ? "" : SENDER;
    }

    public String getMESSAGE() {
        return MESSAGE;
    }

    /**
     * MESSAGE and SUBJECT are stored verbatim. Only null and the text null are replaced, so an
     * absent body or subject reads back as "".
     */
    public void setMESSAGE(String MESSAGE) {
        this.MESSAGE = (MESSAGE == null || MESSAGE.equals("null")) ? "" : MESSAGE;
    }

    public String getSUBJECT() {
        return SUBJECT;
    }

    public void setSUBJECT(String SUBJECT) {
        this.SUBJECT = (SUBJECT == null || SUBJECT.equals("null")) ? "" : SUBJECT;
    }

    public String getDISTAPPPARM() {
        return DISTAPPPARM;
    }

    public void setDISTAPPPARM(String DISTAPPPARM) {
        this.DISTAPPPARM = (DISTAPPPARM == null || DISTAPPPARM.equals("null")) ? "" : DISTAPPPARM;
    }

    public int getOUTFMT() {
        return OUTFMT;
    }

    public void setOUTFMT(int OUTFMT) {
        this.OUTFMT = OUTFMT;
    }

    public int getMAPEVTKEYS() {
        return MAPEVTKEYS;
    }

    public void setMAPEVTKEYS(int MAPEVTKEYS) {
        this.MAPEVTKEYS = MAPEVTKEYS;
    }

    public int getMSGSRC() {
        return MSGSRC;
    }

    public void setMSGSRC(int MSGSRC) {
        this.MSGSRC = MSGSRC;
    }

    public String getQUEUE() {
        return QUEUE;
    }

    public void setQUEUE(String QUEUE) {
        this.QUEUE = (QUEUE == null || QUEUE.equals("null")) ? "" : QUEUE;
    }

    public int getMAPDISTKEY() {
        return MAPDISTKEY;
    }

    public void setMAPDISTKEY(int MAPDISTKEY) {
        this.MAPDISTKEY = MAPDISTKEY;
    }

    public String getEXTDSTPARM() {
        return EXTDSTPARM;
    }

    public void setEXTDSTPARM(String EXTDSTPARM) {
        this.EXTDSTPARM = (EXTDSTPARM == null || EXTDSTPARM.equals("null")) ? "" : EXTDSTPARM;
    }

    public int getEVENTID() {
        return EVENTID;
    }

    public void setEVENTID(int EVENTID) {
        this.EVENTID = EVENTID;
    }

    public String getFORMDIST() {
        return FORMDIST;
    }

    public void setFORMDIST(String FORMDIST) {
        this.FORMDIST = (FORMDIST == null || FORMDIST.equals("null")) ? "" : FORMDIST;
    }

    public String getFORMAPPPRM() {
        return FORMAPPPRM;
    }

    public void setFORMAPPPRM(String FORMAPPPRM) {
        this.FORMAPPPRM = (FORMAPPPRM == null || FORMAPPPRM.equals("null")) ? "" : FORMAPPPRM;
    }

    public int getMAPDISTAPP() {
        return MAPDISTAPP;
    }

    public void setMAPDISTAPP(int MAPDISTAPP) {
        this.MAPDISTAPP = MAPDISTAPP;
    }

    public String getADDRFLD() {
        return ADDRFLD;
    }

    public void setADDRFLD(String ADDRFLD) {
        this.ADDRFLD = (ADDRFLD == null || ADDRFLD.equals("null")) ? "" : ADDRFLD;
    }

    public String getATTCHMNT() {
        return ATTCHMNT;
    }

    /**
     * ATTCHMNT keeps all server paths in one string, and no splitting or path check occurs here.
     */
    public void setATTCHMNT(String ATTCHMNT) {
        this.ATTCHMNT = (ATTCHMNT == null || ATTCHMNT.equals("null")) ? "" : ATTCHMNT;
    }

    public String getEMLADRFLDCC() {
        return EMLADRFLDCC;
    }

    public void setEMLADRFLDCC(String EMLADRFLDCC) {
        this.EMLADRFLDCC = (EMLADRFLDCC == null || EMLADRFLDCC.equals("null")) ? "" : EMLADRFLDCC;
    }

    /**
     * Lists the fields in declaration order, leaving out MSGDESC. String values are wrapped in
     * single quotes, and so are the ints MSGTYPE, MAPEVTKEYS, MAPDISTKEY and MAPDISTAPP, so
     * quoting alone does not show a field's type. A default task prints MAPEVTKEYS='0' but
     * SEQNO=0.
     */
    @Override
    public String toString() {
        return "EmailDistribution{" +
                "DISTID=" + DISTID +
                ", DISTGROUP='" + DISTGROUP + '\'' +
                ", SEQNO=" + SEQNO +
                ", APPID=" + APPID +
                ", DICTIONARY='" + DICTIONARY + '\'' +
                ", APPTYPE='" + APPTYPE + '\'' +
                ", APP='" + APP + '\'' +
                ", EXTRAPARMS='" + EXTRAPARMS + '\'' +
                ", DISTAPP='" + DISTAPP + '\'' +
                ", ADDLEMAIL='" + ADDLEMAIL + '\'' +
                ", MSGTYPE='" + MSGTYPE + '\'' +
                ", ISATTACHMENT=" + ISATTACHMENT +
                ", PEREMAIL=" + PEREMAIL +
                ", FILENAME='" + FILENAME + '\'' +
                ", DISTNAME='" + DISTNAME + '\'' +
                ", SENDER='" + SENDER + '\'' +
                ", MESSAGE='" + MESSAGE + '\'' +
                ", SUBJECT='" + SUBJECT + '\'' +
                ", DISTAPPPARM='" + DISTAPPPARM + '\'' +
                ", OUTFMT=" + OUTFMT +
                ", MAPEVTKEYS='" + MAPEVTKEYS + '\'' +
                ", MSGSRC=" + MSGSRC +
                ", QUEUE='" + QUEUE + '\'' +
                ", MAPDISTKEY='" + MAPDISTKEY + '\'' +
                ", EXTDSTPARM='" + EXTDSTPARM + '\'' +
                ", EVENTID=" + EVENTID +
                ", FORMDIST='" + FORMDIST + '\'' +
                ", FORMAPPPRM='" + FORMAPPPRM + '\'' +
                ", MAPDISTAPP='" + MAPDISTAPP + '\'' +
                ", ADDRFLD='" + ADDRFLD + '\'' +
                ", ATTCHMNT='" + ATTCHMNT + '\'' +
                ", EMLADRFLDCC='" + EMLADRFLDCC + '\'' +
                '}';
    }
}
