/*
 * Lists the files in one directory whose names begin with a given prefix, returning either bare
 * names or absolute paths. files builds a FilePrefixFilter and passes it to Commons IO
 * FileUtils.listFiles. The directory filter there is null, so subdirectories are not searched.
 */
package com.jaldelor.xmlfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class DiskFiles get list of files on disk based on prefix.
 *
 */
public class DiskFiles
{
  private static Logger log = LogManager.getLogger(DiskFiles.class);

  /**
   * files get list of files on disk based on prefix
   * @param dir String
   * @param prefix String
   * @param nameOnly boolean
   * @return List<String>
   */
  public static List<String> files(String dir, String prefix, 
    boolean nameOnly)
  {
    List<String> list = new ArrayList<String>();

    IOFileFilter filter = new FilePrefixFilter(prefix);

    Collection<File> apps = FileUtils.listFiles(new File(dir), filter, null);
    List<File> files = new ArrayList<File>(apps);
    for (File fil : files)
    {
      // With nameOnly true the entries are bare names, which stay unique because only one
      // directory is searched.
      if (nameOnly)
        list.add(fil.getName());
      else
        list.add(fil.getAbsolutePath());
    }

    log.info(list.size()+" files found for prefix: "+prefix);
    return list;
  }

  public static void main(String[] args) {
    String loc = "C:/m-power_distribution/m-power/mrcjava/mrcclasses";
    List<String> files = DiskFiles.files(loc, "mrcSignon2", 
      false);
    log.info(files.size());
  }
}
