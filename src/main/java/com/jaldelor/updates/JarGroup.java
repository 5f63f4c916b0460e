/*
 * Gson maps one JSON object with a name and a list of jar file names onto this class; only fields
 * marked @Expose take part when Gson is set to require it.
 */
package com.jaldelor.updates;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A named group of jar files in the jar manifest, e.g. "allKnownJars" or "shared".
*/
public class JarGroup {

	@SerializedName("name")
    @Expose
    private String name;

	@SerializedName("jarList")
    @Expose
    private List<String> jarList = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getJarList() {
        return jarList;
    }

    public void setJarList(List<String> jarList) {
        this.jarList = jarList;
    }

}
