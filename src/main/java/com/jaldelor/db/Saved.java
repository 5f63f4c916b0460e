/*
 * Key and data pair read from and written to a store file with Gson. data stays an unparsed JSON
 * string, so the caller parses it separately into whatever type was stored. There are no setters,
 * so the fields are set by the two-argument constructor or by Gson, and toString prints both
 * fields through reflection.
 */
package com.jaldelor.db;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * One entry of a store file (see JsonKeyString): the key it is stored under and its data, itself
 * a JSON string.
 */
public class Saved {

    @SerializedName("key")
    @Expose
    private String key;

    @SerializedName("data")
    @Expose
    private String data;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Saved() {
    }

    /**
     * 
     * @param key
     * @param data
     */
    public Saved(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
