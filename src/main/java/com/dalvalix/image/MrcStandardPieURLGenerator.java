package com.dalvalix.image;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.jfree.chart.urls.PieURLGenerator;
import org.jfree.data.general.PieDataset;

/**
 * Builds a link for a pie section by appending up to three query parameters to the prefix.
 */
public class MrcStandardPieURLGenerator implements PieURLGenerator, Serializable {
	// for serializable
	private static final long serialVersionUID = 1L;
	
	private String prefix;

    private String categoryParameterName;
    private String valueParameterName;
    private String indexParameterName;
    
    private String encodetype = "UTF-8";
    
	// empty constructor
    public MrcStandardPieURLGenerator(){
        
    }
    
    /**
     * generate url for each items
     * @param prefix
     */
    public MrcStandardPieURLGenerator(String prefix) {
        this.prefix = prefix;
    }
	    
    public MrcStandardPieURLGenerator(String prefix, 
    		String encodetype,
    		String categoryParameterName,
    		String indexParameterName,
    		String valueParameterName) {
        this.prefix = prefix;
        this.encodetype = encodetype;
        // All three names must be non-null, because they are trimmed here.
        this.categoryParameterName = categoryParameterName.trim();        
        this.indexParameterName = indexParameterName.trim();
        this.valueParameterName = valueParameterName.trim();
    }
    
    /**
     * Generates a URL.
     *
     * @param data  the dataset.
     * @param key  the key value.
     * @param pieIndex the pie index.
     *
     * @return the generated URL.
     */
    public String generateURL(PieDataset data, Comparable key, int pieIndex) {
        // Parameters are added as category, value, index. The first one uses "?" unless the prefix
        // already contains one. With no names set, the prefix is returned unchanged.
        String url = this.prefix;
        String value = "";
        
        //CategoryParameterName
        if (this.categoryParameterName != null && this.categoryParameterName.length()>0){
            try {
                // Only the key is URL-encoded. If the encoding name is unsupported, the parameter
                // is added with an empty value.
                value = URLEncoder.encode(key.toString(), encodetype);
            }
            catch (UnsupportedEncodingException e) {
            }        	
            
            if (url.indexOf("?") > -1){
                url += "&" + this.categoryParameterName + "=" + value;
            } else {
                url += "?" + this.categoryParameterName + "=" + value;
            }        	
        }
        
        // ValueParameterName
        if (this.valueParameterName != null && this.valueParameterName.length()>0){
        	// Appended as text, so a null value becomes "null".
        	value = "" + data.getValue(key);
            if (url.indexOf("?") > -1){
                url += "&" + this.valueParameterName + "=" + value;
            } else {
                url += "?" + this.valueParameterName + "=" + value;
            }
        }

        // IndexParameterName
        if (this.indexParameterName != null && this.indexParameterName.length()>0){
        	value = String.valueOf(pieIndex);
            if (url.indexOf("?") > -1){
                url += "&" + this.indexParameterName + "=" + value;
            } else {
                url += "?" + this.indexParameterName + "=" + value;
            }
        }
        
        return url;
    }
    
    /**
     * Tests this <code>MrcStandardPieURLGenerator</code> instance for equality
     * with an arbitrary object.  This method returns <code>true</code> if and
     * only if:
     * <ul>
     * <li><code>obj</code> is not <code>null</code>;</li>
     * <li><code>obj</code> is an instance of
     * <code>MrcStandardPieURLGenerator</code>;</li>
     * <li>both objects have the same <code>prefix</code> and
     * <code>categoryParameterName</code> values.</li>
     * </ul>
     *
     * @param o  the object (<code>null</code> permitted).
     *
     * @return A boolean.
     */
    @Override
    public boolean equals(Object o) {
    	if (o == null) {
            return false;
        }
    	if (o == this) {
            return true;
        }
    	if (!(o instanceof MrcStandardPieURLGenerator)) {
            return false;
        }
    	MrcStandardPieURLGenerator generator = (MrcStandardPieURLGenerator) o;        
    	
        // Only categoryParameterName and prefix are compared; the encoding and the other names are
        // ignored.
        if (this.categoryParameterName == null ? generator.categoryParameterName != null
                : !this.categoryParameterName.equals(generator.categoryParameterName)){
        	return false;
        }
        if (this.prefix == null ? generator.prefix != null : !this.prefix.equals(generator.prefix)){
        	return false;
        }
    	return true;        
    }
}
