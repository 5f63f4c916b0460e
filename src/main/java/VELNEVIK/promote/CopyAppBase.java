/*
 * Collects the absolute paths of the files that belong to one app under a development root, for
 * the copy methods in CopyApp. It gathers name-matched files in WEB-INF/classes/lib, every file
 * under mrcclasses/lib/app, and renamed custom files reported by MrcPainterUtil that are not
 * already in its own app file list.
 */
package VELNEVIK.promote;

import com.fenmevo.MrcPainterUtil;
import com.jaldelor.util.CheckEmbedded;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopyAppBase {
    Logger log = LogManager.getLogger(CopyAppBase.class);
    String sep = File.separator;
    
    /*
     * retrieves all files related to the app
     */
    public List<String> appFiles(String mpowerRootDev, String lib, String appname) {
        List<String> list = new ArrayList<String>();
        MrcPainterUtil painterUtil = new MrcPainterUtil();
        String dir = mpowerRootDev + sep + "WEB-INF"+sep+"classes"+sep+lib;
        // Removes a single trailing "s", e.g. "R00020s" becomes "R00020"; getAppName2 in AppUsed
        // strips every trailing "s" instead.
        if (appname.endsWith("s")) {
        	appname = appname.substring(0, appname.length()-1);
        }
        IOFileFilter filter = new NameFilter(appname);
        File dirf = new File(dir);
        log.info(dir+ " exist="+dirf.exists()+". is dir="+dirf.isDirectory());
        // A null directory filter means subfolders of the classes folder are not searched.
        Collection<File> apps = FileUtils.listFiles(dirf, filter, null);
        List<File> files = new ArrayList<File>(apps);
        for (File fil : files) {
        	list.add(fil.getAbsolutePath());
        }
        
        // search in mrcclasses folder as well
        String assetPath = mpowerRootDev + sep + "mrcclasses"+sep+lib+sep+appname;
        log.info("Search for asset files in: "+assetPath);
        Path configFilePath = FileSystems.getDefault().getPath(assetPath);
        try {
			// The walk includes the start folder itself, so directories are skipped below; a
			// missing asset folder throws an IOException that is swallowed, leaving no assets.
			List<String> fileWithName = Files.walk(configFilePath).map(x -> x.toString()).sorted().collect(Collectors.toList());
			for (String name : fileWithName) {
				File assetFile = new File(name);
				if (assetFile.isDirectory()) {
					continue;
				}
				list.add(assetFile.getAbsolutePath());
			}
		} catch (IOException e) {}
        

        // find custom renamed files of the app
        List<String> fileList = painterUtil.appFileList(dir, appname);
        // Renamed files are looked up under CheckEmbedded.mPowerLoc rather than mpowerRootDev,
        // with the first letter of the app name as the type; only names missing from fileList are
        // added.
        List<String> customFiles = Arrays.asList(painterUtil.renamedFiles(CheckEmbedded.mPowerLoc, lib, appname, appname.substring(0, 1), lib));
        for (String cf : customFiles) {
        	boolean hasFile = false;
        	for (String f : fileList) {
        		if (cf.equals(f)) {
        			hasFile = true;
        			break;
        		}
        	}
			if (!hasFile) {
				File assetFile = new File(dir+sep+cf);
				if (assetFile.isDirectory()) {
					continue;
				}
				list.add(assetFile.getAbsolutePath());
			}
        }
        
        log.info(list.size() + " files found for app "+appname);
        return list;
    }
}
