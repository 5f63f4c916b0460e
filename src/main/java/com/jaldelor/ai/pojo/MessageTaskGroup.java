/*
 * Represents a task group itself: its id, name and description, its dictionary held in WRKLIB, and
 * its test-mode settings. It shares the DISTID and DISTNAME keys that MessageTask and
 * MessageScheduledTaskGroup use to name a group. Fields bind by their uppercase JSON keys with no
 * normalization, and toString prints all seven on one line.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

public class MessageTaskGroup {
    @Description("Incrementing unique id")
    @JsonProperty(value = "DISTID", required = true)
    private int DISTID;

    @Description("The task group name")
    @JsonProperty(value = "DISTNAME", required = true)
    private String DISTNAME;

    /**
     * Unlike in MessageTask, these String fields have no initializer and the setters store null as
     * given. An unset DISTDESC or TESTEMAIL reads back as null.
     */
    @Description("Description of what the task group does")
    @JsonProperty(value = "DISTDESC", required = false, defaultValue = "")
    private String DISTDESC;

    @Description("The dictionary the task group belongs to, this will be autopopulated by the tool method. Don't prompt for it")
    @JsonProperty(value = "WRKLIB", required = true)
    private String WRKLIB;

    @Description("Not used")
    @JsonProperty(value = "ISGROUP", required = false, defaultValue = "")
    private int ISGROUP;

    /**
     * TESTMODE is a plain int and its setter takes any value. TESTEMAIL is neither required nor
     * checked when TESTMODE is 1, so the caller must keep the two consistent.
     */
    @Description("Whether or not the task group is in test mode (Valid values are 0,1")
    @JsonProperty(value = "TESTMODE", required = false, defaultValue = "0")
    private int TESTMODE;

    @Description("If TESTMODE is 1, this is the email address email tasks within this task group will be sent to")
    @JsonProperty(value = "TESTEMAIL", required = false, defaultValue = "")
    private String TESTEMAIL;

    public int getDISTID() {
        return DISTID;
    }

    public void setDISTID(int DISTID) {
        this.DISTID = DISTID;
    }

    public String getDISTNAME() {
        return DISTNAME;
    }

    public void setDISTNAME(String DISTNAME) {
        this.DISTNAME = DISTNAME;
    }

    public String getDISTDESC() {
        return DISTDESC;
    }

    public void setDISTDESC(String DISTDESC) {
        this.DISTDESC = DISTDESC;
    }

    public String getWRKLIB() {
        return WRKLIB;
    }

    public void setWRKLIB(String WRKLIB) {
        this.WRKLIB = WRKLIB;
    }

    public int getISGROUP() {
        return ISGROUP;
    }

    public void setISGROUP(int ISGROUP) {
        this.ISGROUP = ISGROUP;
    }

    public int getTESTMODE() {
        return TESTMODE;
    }

    public void setTESTMODE(int TESTMODE) {
        this.TESTMODE = TESTMODE;
    }

    public String getTESTEMAIL() {
        return TESTEMAIL;
    }

    public void setTESTEMAIL(String TESTEMAIL) {
        this.TESTEMAIL = TESTEMAIL;
    }

    /**
     * String concatenation prints a null field as the text null, so an unset description shows
     * DISTDESC='null'. The int fields print without quotes.
     */
    @Override
    public String toString() {
        return "MessageTaskGroup{" +
                "DISTID=" + DISTID +
                ", DISTNAME='" + DISTNAME + '\'' +
                ", DISTDESC='" + DISTDESC + '\'' +
                ", WRKLIB='" + WRKLIB + '\'' +
                ", ISGROUP=" + ISGROUP +
                ", TESTMODE=" + TESTMODE +
                ", TESTEMAIL='" + TESTEMAIL + '\'' +
                '}';
    }
}
