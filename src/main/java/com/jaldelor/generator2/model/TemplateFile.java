/*
 * Holds one template entry of a generator setup as public fields with matching accessors: its
 * template path, output extension and location, type code, ordering and flags. Static finders pick
 * an entry out of a list. Each finder walks the list in order and returns the first match, or null
 * when nothing matches. List order therefore decides which entry wins when several share a type.
 * Only getOutputLocation changes state when it is read.
 */
package com.jaldelor.generator2.model;

import java.util.List;

public class TemplateFile {

    /**
     * The type finders compare these codes with mrcFileType; getFormTemplate does not use them and
     * matches on the extension instead.
     */
    public static final int PRIMARY_TEMPLATE= 1;
    public static final int PROPERTY_TEMPLATE= 2;
    public static final int JAVA_TEMPLATE= 3;

    public String qtype;
    public int templateNum;
    public String ftlFilePath;
    public String extension;                                      //file extension
    public String outputLocation;
    public int isMobile;
    public int mrcFileType;                // 1=primary template, 2=properties file, 3=class file
    public int hasOverwriteOption;
    public String description;
    public int sequence;
    public String templateLocation;

    public String getQtype() {
        return qtype;
    }

    public void setQtype(String qtype) {
        this.qtype = qtype;
    }

    public int getTemplateNum() {
        return templateNum;
    }

    public void setTemplateNum(int templateNum) {
        this.templateNum = templateNum;
    }

    public String getFtlFilePath() {
        return ftlFilePath;
    }

    public void setFtlFilePath(String ftlFilePath) {
        this.ftlFilePath = ftlFilePath;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * A null location is replaced by "" and written back to the field, so after the first call the
     * field stays non-null and callers can append to the result without a null check.
     */
    public String getOutputLocation() {
        if (outputLocation == null) {
            outputLocation = "";
        }
        return outputLocation;
    }

    public void setOutputLocation(String outputLocation) {
        this.outputLocation = outputLocation;
    }

    public int getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(int isMobile) {
        this.isMobile = isMobile;
    }

    public int getMrcFileType() {
        return mrcFileType;
    }

    public void setMrcFileType(int mrcFileType) {
        this.mrcFileType = mrcFileType;
    }

    public int getHasOverwriteOption() {
        return hasOverwriteOption;
    }

    public void setHasOverwriteOption(int hasOverwriteOption) {
        this.hasOverwriteOption = hasOverwriteOption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getTemplateLocation() {
        return templateLocation;
    }

    public void setTemplateLocation(String templateLocation) {
        this.templateLocation = templateLocation;
    }

    /**
     * Runs the same search as getPrimaryTemplate but returns the entry's ftlFilePath, so null
     * means either there is no primary entry or the primary entry has no path set.
     */
    public static String getPrimaryTemplateFile( List<TemplateFile> files) {
        for (TemplateFile f : files) {
            if(f.getMrcFileType() == PRIMARY_TEMPLATE) {
                return f.getFtlFilePath();
            }
        }
        return null;
    }


    public static TemplateFile getPrimaryTemplate( List<TemplateFile> files) {
        for (TemplateFile f : files) {
            if(f.getMrcFileType() == PRIMARY_TEMPLATE) {
                return f;
            }
        }
        return null;
    }
    /**
     * For entries typed 3, 2, 2 this returns the second entry, which is the first one with type 2.
     */
    public static TemplateFile getPropertyTemplate( List<TemplateFile> files) {
        for (TemplateFile f : files) {
            if(f.getMrcFileType() == PROPERTY_TEMPLATE) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose output is a maintainer's form page (<APP>m.html, its list being the
     * primary <APP>s.html), or null when there is none.
     */
    public static TemplateFile getFormTemplate( List<TemplateFile> files) {
        for (TemplateFile f : files) {
            // Calling equals on the literal lets entries with a null extension be passed over
            // without error; the match is exact and case-sensitive, so "M.html" or ".m.html" do
            // not match.
            if("m.html".equals(f.getExtension())) {
                return f;
            }
        }
        return null;
    }

    public static TemplateFile getJavaTemplate( List<TemplateFile> files) {
        for (TemplateFile f : files) {
            if(f.getMrcFileType() == JAVA_TEMPLATE) {
                return f;
            }
        }
        return null;
    }

}
