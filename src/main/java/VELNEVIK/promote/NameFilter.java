/*
 * File filter accepting any file or directory whose name starts with appname; an empty appname
 * accepts every name.
 */
package VELNEVIK.promote;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;

class NameFilter implements IOFileFilter{
    String appname;

    public NameFilter(String appname){
        this.appname = appname;
    }    

    public boolean accept(File dir){
        String name = dir.getName();
        return name.startsWith(appname);
    }

    /**
     * The directory argument is not used.
     */
    public boolean accept(File dir, String name) {
      return name.startsWith(appname);
    }
    
}
