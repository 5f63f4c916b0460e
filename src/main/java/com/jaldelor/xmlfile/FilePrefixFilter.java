/*
 * Accepts a file when its name starts with the prefix given at construction, whether it is checked
 * as a File or as a directory and name pair.
 */
package com.jaldelor.xmlfile;

import java.io.File;

import org.apache.commons.io.filefilter.IOFileFilter;

public class FilePrefixFilter
  implements IOFileFilter
{
  String prefix;

  public FilePrefixFilter(String namePrefix)
  {
    this.prefix = namePrefix;
  }

  public boolean accept(File dir)
  {
    String name = dir.getName();
    return name.startsWith(prefix);
  }

  public boolean accept(File dir, String name)
  {
    return name.startsWith(prefix);
  }
}
