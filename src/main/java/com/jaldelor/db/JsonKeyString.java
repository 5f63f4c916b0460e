/*
 * Gson model of a store file, a JSON object whose "saved" array holds the key and data entries.
 */
package com.jaldelor.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class JsonKeyString {

    /**
     * Starts as an empty list, so a newly built instance can take entries at once.
     */
    @SerializedName("saved")
    @Expose
    private List<Saved> saved = new ArrayList();

    /**
     * No args constructor for use in serialization
     * 
     */
    public JsonKeyString() {
    }

    /**
     * 
     * @param saved
     */
    public JsonKeyString(List<Saved> saved) {
        this.saved = saved;
    }

    /**
     * 
     * @return
     *     The saved
     */
    public List<Saved> getSaved() {
        return saved;
    }

    /**
     * 
     * @param saved
     *     The saved
     */
    public void setSaved(List<Saved> saved) {
        this.saved = saved;
    }

    @Override
    public String toString() {
        // Prints every field through reflection, which lists the saved entries.
        return ToStringBuilder.reflectionToString(this);
    }
}
