/*
 * Holds an email body's emailContent string together with a lookup name and its parameter list,
 * all mapped from JSON by Gson. Unlike Action, the JSON key here is lookup itself. Absent keys
 * leave each field null.
 */
package com.jaldelor.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EmailBody implements Serializable
{

    @SerializedName("lookup")
    @Expose
    private String lookup;
    @SerializedName("lookupParms")
    @Expose
    private List<String> lookupParms = null;
    @SerializedName("emailContent")
    @Expose
    private String emailContent;

    public String getLookup() {
        return lookup;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public List<String> getLookupParms() {
        return lookupParms;
    }

    public void setLookupParms(List<String> lookupParms) {
        this.lookupParms = lookupParms;
    }

    public String getEmailContent() {
        return emailContent;
    }

    public void setEmailContent(String emailContent) {
        this.emailContent = emailContent;
    }

}
