/*
 * Holds one audit entry: an action, a date in epoch milliseconds, a user and any extra data, each
 * serialized by Gson under the key named in its annotation. Setters change a field in place, while
 * the with-methods do the same and return this so calls can be chained. The getActionX and
 * getDatep methods give display forms, and equals and hashCode compare all four fields.
 */
package mrc.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AuditDetail {

    /**
     * DATE_FMT_FULL is static, so Gson skips it and only these four fields appear in the JSON.
     */
    @SerializedName("Action")
    @Expose
    private String action;
    @SerializedName("Date")
    @Expose
    private Long date;
    @SerializedName("User")
    @Expose
    private String user;

    /**
     * Typed as Object, so Gson writes it by its runtime type, but reading it back yields generic
     * maps, lists, strings or doubles rather than the caller's class.
     */
    @SerializedName("Additional Data")
    @Expose
    private Object additionalData;

    /**
     * Long date with short time in the JVM default locale, fixed when the class loads.
     */
    public static DateFormat DATE_FMT_FULL
            =  DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault());

    /**
     * Leaves every field null; Gson can use this constructor when it reads an entry.
     */
    public AuditDetail(){

    }

    public AuditDetail(String action, Long date, String user, Object additionalData) {
        super();
        this.action = action;
        this.date = date;
        this.user = user;
        this.additionalData = additionalData;
    }

    public String getAction() {
        return action;
    }
    
    /**
     * Returns the action for display, with XML shown as Property.
     * @return String
     */
    
   public String getActionX(){
       // Replaces every "XML" with "Property"; a null action gives null.
       return StringUtils.replace(action,"XML","Property");
   }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Mutates this instance rather than copying it, e.g. new
     * AuditDetail().withAction("HTML").withUser(u) gives one object.
     */
    public AuditDetail withAction(String action) {
        this.action = action;
        return this;
    }

    public Long getDate() {
        return date;
    }
    
    public String getDatep(){
        // A Long is formatted as epoch milliseconds; a null date makes format throw
        // IllegalArgumentException.
        return DATE_FMT_FULL.format(date);
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public AuditDetail withDate(Long date) {
        this.date = date;
        return this;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public AuditDetail withUser(String user) {
        this.user = user;
        return this;
    }

    public Object getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Object additionalData) {
        this.additionalData = additionalData;
    }

    public AuditDetail withAdditionalData(Object additionalData) {
        this.additionalData = additionalData;
        return this;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("action", action).append("date", date).append("user", user).append("additionalData", additionalData).toString();
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal entries get equal hash codes.
        return new HashCodeBuilder().append(action).append(date).append(additionalData).append(user).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if ((other instanceof AuditDetail) == false) {
            return false;
        }
        AuditDetail rhs = ((AuditDetail) other);
        // additionalData is compared through its own equals, so two entries holding equal maps
        // count as equal.
        return new EqualsBuilder().append(action, rhs.action).append(date, rhs.date).append(additionalData, rhs.additionalData).append(user, rhs.user).isEquals();
    }
}
