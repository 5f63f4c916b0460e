/*
 * Holds one schedule entry: it ties a task group, named by DISTID and DISTNAME, to a CRON interval
 * and a dictionary, and is a plain mutable bean. Each field has an explicit uppercase JSON key for
 * Jackson and a Description annotation whose text is written for a language model. Values come in
 * through setters or deserialization and go out through getters. No method checks or links values,
 * so no call order matters.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class MessageScheduledTaskGroup {
    /**
     * SCHEDID and DISTID are primitives. A key missing from the input leaves them at 0, which
     * reads the same as an explicit id of 0.
     */
    @Description("Unique ID. The tool function will auto-populate this. Do not prompt the user for it")
    @JsonProperty(value = "SCHEDID", required = true)
    private int SCHEDID;

    @Description("The ID of the task group to schedule. The tool function will populate this based on the DISTNAME. DO not prompt the user for it")
    @JsonProperty(value = "DISTID", required = true)
    private int DISTID;

    /**
     * CRON is stored exactly as given. Nothing in this class parses or validates the expression,
     * so a malformed interval is accepted here unchanged.
     */
    @Description("The CRON formatted interval to execute this scheduled task group")
    @JsonProperty(value = "CRON", required = true)
    private String CRON;

    @Description("The name of the task group to schedule.")
    @JsonProperty(value = "DISTNAME", required = true)
    private String DISTNAME;

    @Description("The dictionary this schedule task group belongs to. This will be autopopulated by the tool function. Do not prompt the user for it")
    @JsonProperty(value = "DICTIONARY", required = true)
    private String DICTIONARY;

    /**
     * The int starts at 0 by Java's rules, so it matches the declared default even when the key is
     * absent. A 2 is accepted like any other number, and so is any value outside the described
     * pair.
     */
    @Description("The type of scheduled task group job. Valid values (0,2). Use value 0. Dont prompt the user for this")
    @JsonProperty(value = "SCHEDTYPE", required = true, defaultValue = "0")
    private int SCHEDTYPE;

    /**
     * The transfer-related strings from FTPTYPE through KNOWNHOST have no initializer. On a
     * freshly constructed instance each of their getters returns null, not the empty string
     * written in defaultValue.
     */
    @Description("Not used")
    @JsonProperty(value = "FTPTYPE", required = false, defaultValue = "")
    private String FTPTYPE;

    @Description("Not used")
    @JsonProperty(value = "FTPADDRESS", required = false, defaultValue = "")
    private String FTPADDRESS;

    @Description("Not used")
    @JsonProperty(value = "FTPUSER", required = false, defaultValue = "")
    private String FTPUSER;

    @Description("Not used")
    @JsonProperty(value = "FTPPASSWORD", required = false, defaultValue = "")
    private String FTPPASSWORD;

    @Description("Not used")
    @JsonProperty(value = "KEYLOCATION", required = false, defaultValue = "")
    private String KEYLOCATION;

    @Description("Not used")
    @JsonProperty(value = "QUEUENAME", required = false, defaultValue = "")
    private String QUEUENAME;

    /**
     * FTPPORT is kept as text rather than a number, so a port value passes through with no range
     * or format check.
     */
    @Description("Not used")
    @JsonProperty(value = "FTPPORT", required = false, defaultValue = "")
    private String FTPPORT;

    @Description("Not used")
    @JsonProperty(value = "FTPLOC", required = false, defaultValue = "")
    private String FTPLOC;

    @Description("Not used")
    @JsonProperty(value = "KNOWNHOST", required = false, defaultValue = "")
    private String KNOWNHOST;

    /**
     * The getters and setters pass values straight through with no null handling. This differs
     * from MessageTask, whose setters turn null or the text null into an empty string.
     */
    public int getSCHEDID() {
        return SCHEDID;
    }

    public void setSCHEDID(int SCHEDID) {
        this.SCHEDID = SCHEDID;
    }

    public int getDISTID() {
        return DISTID;
    }

    public void setDISTID(int DISTID) {
        this.DISTID = DISTID;
    }

    public String getCRON() {
        return CRON;
    }

    public void setCRON(String CRON) {
        this.CRON = CRON;
    }

    public String getDISTNAME() {
        return DISTNAME;
    }

    public void setDISTNAME(String DISTNAME) {
        this.DISTNAME = DISTNAME;
    }

    public String getDICTIONARY() {
        return DICTIONARY;
    }

    public void setDICTIONARY(String DICTIONARY) {
        this.DICTIONARY = DICTIONARY;
    }

    public int getSCHEDTYPE() {
        return SCHEDTYPE;
    }

    public void setSCHEDTYPE(int SCHEDTYPE) {
        this.SCHEDTYPE = SCHEDTYPE;
    }

    public String getFTPTYPE() {
        return FTPTYPE;
    }

    public void setFTPTYPE(String FTPTYPE) {
        this.FTPTYPE = FTPTYPE;
    }

    public String getFTPADDRESS() {
        return FTPADDRESS;
    }

    public void setFTPADDRESS(String FTPADDRESS) {
        this.FTPADDRESS = FTPADDRESS;
    }

    public String getFTPUSER() {
        return FTPUSER;
    }

    public void setFTPUSER(String FTPUSER) {
        this.FTPUSER = FTPUSER;
    }

    public String getFTPPASSWORD() {
        return FTPPASSWORD;
    }

    public void setFTPPASSWORD(String FTPPASSWORD) {
        this.FTPPASSWORD = FTPPASSWORD;
    }

    public String getKEYLOCATION() {
        return KEYLOCATION;
    }

    public void setKEYLOCATION(String KEYLOCATION) {
        this.KEYLOCATION = KEYLOCATION;
    }

    public String getQUEUENAME() {
        return QUEUENAME;
    }

    public void setQUEUENAME(String QUEUENAME) {
        this.QUEUENAME = QUEUENAME;
    }

    public String getFTPPORT() {
        return FTPPORT;
    }

    public void setFTPPORT(String FTPPORT) {
        this.FTPPORT = FTPPORT;
    }

    public String getFTPLOC() {
        return FTPLOC;
    }

    public void setFTPLOC(String FTPLOC) {
        this.FTPLOC = FTPLOC;
    }

    public String getKNOWNHOST() {
        return KNOWNHOST;
    }

    public void setKNOWNHOST(String KNOWNHOST) {
        this.KNOWNHOST = KNOWNHOST;
    }
}
