package com.jaldelor.updates;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Jar List(s) used by the Updater
	The updater uses json documents to define what JAR files will be available to 
	the applications.
*/
public class JarManifest {
	
	/**
	 * Gson fills these lists from the "versions" and "jarGroups" keys. A key absent from the JSON
	 * leaves its list null.
	 */
	@SerializedName("versions")
    @Expose
    private List<Version> versions = null;
	
	@SerializedName("jarGroups")
    @Expose
    private List<JarGroup> jarGroups = null;
	
    public List<Version> getVersions() {
        return versions;
    }

    public void setVersions(List<Version> versions) {
        this.versions = versions;
    }

    public List<JarGroup> getJarGroups() {
        return jarGroups;
    }

    public void setJarGroups(List<JarGroup> jarGroups) {
        this.jarGroups = jarGroups;
    }
         
}
