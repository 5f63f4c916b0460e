/*
 * Holds one record of six boxed fields that Gson maps to and from JSON keys of the same names.
 * Instances are built empty for deserialization or filled in one call, then read and changed
 * through plain getters and setters. equals, hashCode and toString all cover the same six fields,
 * so two instances holding equal values in every field compare equal and hash alike.
 */
package com.jaldelor.promote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Metadata {

    @SerializedName("beanID")
    @Expose
    private String beanID;
    @SerializedName("dictionary")
    @Expose
    private String dictionary;
    @SerializedName("driver")
    @Expose
    private String driver;
    /**
     * Every field is a boxed type, so any may be null after reading JSON that lacks its key;
     * callers unboxing dbType, when or lastProcessed must check first.
     */
    @SerializedName("dbType")
    @Expose
    private Integer dbType;
    @SerializedName("when")
    @Expose
    private Long when;
    @SerializedName("lastProcessed")
    @Expose
    private Long lastProcessed;

    /**
     * No args constructor for use in serialization
     *
     */
    public Metadata() {
    }

    /**
     * Assigns all six fields exactly as given, with no checks; any argument may be null.
     */
    public Metadata(String beanID, String dictionary, String driver, Integer dbType, Long when, Long lastProcessed) {
        this.beanID = beanID;
        this.dictionary = dictionary;
        this.driver = driver;
        this.dbType = dbType;
        this.when = when;
        this.lastProcessed = lastProcessed;
    }

    /**
     *
     * @return
     * The beanID
     */
    public String getBeanID() {
        return beanID;
    }

    /**
     *
     * @param beanID
     * The beanID
     */
    public void setBeanID(String beanID) {
        this.beanID = beanID;
    }

    /**
     *
     * @return
     * The dictionary
     */
    public String getDictionary() {
        return dictionary;
    }

    /**
     *
     * @param dictionary
     * The dictionary
     */
    public void setDictionary(String dictionary) {
        this.dictionary = dictionary;
    }

    /**
     *
     * @return
     * The driver
     */
    public String getDriver() {
        return driver;
    }

    /**
     *
     * @param driver
     * The driver
     */
    public void setDriver(String driver) {
        this.driver = driver;
    }

    /**
     *
     * @return
     * The dbType
     */
    public Integer getDbType() {
        return dbType;
    }

    /**
     *
     * @param dbType
     * The dbType
     */
    public void setDbType(Integer dbType) {
        this.dbType = dbType;
    }

    /**
     *
     * @return
     * The when
     */
    public Long getWhen() {
        return when;
    }

    /**
     *
     * @param when
     * The when
     */
    public void setWhen(Long when) {
        this.when = when;
    }

    /**
     *
     * @return
     * The lastProcessed
     */
    public Long getLastProcessed() {
        return lastProcessed;
    }

    /**
     *
     * @param lastProcessed
     * The lastProcessed
     */
    public void setLastProcessed(Long lastProcessed) {
        this.lastProcessed = lastProcessed;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("beanID", beanID).append("dictionary", dictionary).append("driver", driver).append("dbType", dbType).append("when", when).append("lastProcessed", lastProcessed).toString();
    }

    @Override
    public int hashCode() {
        // Appends fields in a different order from toString, but over the same six fields that
        // equals compares, so equal objects always get equal hash codes.
        return new HashCodeBuilder().append(beanID).append(when).append(driver).append(dictionary).append(dbType).append(lastProcessed).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false; it is true for subclasses,
        // which are then compared on these six fields alone.
        if ((other instanceof Metadata) == false) {
            return false;
        }
        Metadata rhs = ((Metadata) other);
        // EqualsBuilder compares each pair with equals and treats two nulls as equal, so two
        // records with every field null are equal.
        return new EqualsBuilder().append(beanID, rhs.beanID).append(when, rhs.when).append(driver, rhs.driver).append(dictionary, rhs.dictionary).append(dbType, rhs.dbType).append(lastProcessed, rhs.lastProcessed).isEquals();
    }

}
