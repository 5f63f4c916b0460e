/*
 * Holds email recipients as to and cc address lists, plus an addressListApp name with its
 * parameters, mapped from JSON by Gson.
 */
package com.jaldelor.workflow;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EmailTo implements Serializable
{

    /**
     * Lists start empty rather than null, and Gson keeps these defaults when a key is absent
     * because the class has an implicit no-arg constructor; setters can still put null back.
     */
    @SerializedName("emailAddresses")
    @Expose
    private List<String> emailAddresses = new ArrayList<String>();
    @SerializedName("emailAddressesCC")
    @Expose
    private List<String> emailAddressesCC = new ArrayList<String>();
    @SerializedName("addressListApp")
    @Expose
    private String addressListApp = "";
    /**
     * The JSON key is addressListParms, while the Java field and accessors say
     * addressListAppParms.
     */
    @SerializedName("addressListParms")
    @Expose
    private List<String> addressListAppParms = new ArrayList<String>();

    public List<String> getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(List<String> emailAddresses) {
        this.emailAddresses = emailAddresses;
    }

    public String getAddressListApp() {
        // Falls back to an empty string, covering an explicit JSON null or a null passed to the
        // setter.
        if(addressListApp == null) {
            return "";
        }
        return addressListApp;
    }

    public void setAddressListApp(String addressListApp) {
        this.addressListApp = addressListApp;
    }

    public List<String> getAddressListAppParms() {
        return addressListAppParms;
    }

    public void setAddressListAppParms(List<String> addressListAppParms) {
        this.addressListAppParms = addressListAppParms;
    }

    public List<String> getEmailAddressesCC() {
        return emailAddressesCC;
    }

    public void setEmailAddressesCC(List<String> emailAddressesCC) {
        this.emailAddressesCC = emailAddressesCC;
    }
}
