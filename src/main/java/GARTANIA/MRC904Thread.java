/*
 * Translates one program's generated HTML pages into languages, one pass per LangSkeletonOverride,
 * and reports progress through the shared status table. run marks each entry as "n", calls
 * translate, and then marks it "y". translate chooses file names by device type and qtype, and
 * calls copyTranslate only for files that exist under apploc.
 */
package GARTANIA;

import com.jaldelor.langu.CopySkeleton;
import com.jaldelor.langu.LangSkeletonOverride;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MRC904Thread implements Runnable {

	private String pgmName;
	private String apploc;
	private String bundleLoc;
	private String qtype;
	private String ssid;
	private List<LangSkeletonOverride> overrides;

	private static final String sep = File.separator;
	
	/**
	 * Static and shared by every thread; its key is ssid + "-" + the program id. An entry stays
	 * "n" while translation runs, or if translate throws.
	 */
	public static Hashtable<String,String> status = new Hashtable<String,String>();
	
	public MRC904Thread(String pgmName, String apploc, String bundleLoc, String qtype, List<LangSkeletonOverride> overrides, String ssid){
		
		this.pgmName = pgmName;
		this.apploc = apploc;
		this.bundleLoc = bundleLoc;
		this.qtype = qtype;
		this.overrides = overrides;
		this.ssid = ssid;
	}
	@Override
	public void run() {
		for(LangSkeletonOverride ovr : overrides){
			
			String lang = ovr.getLangCode();
			int devType = ovr.getDeviceType();
			String id = MRC904.pgmId(pgmName, devType, lang);
			// For example, ssid "S1" with id "P" gives the key "S1-P".
			String key = ssid + "-" + id;
			
			status.put(key, "n");
			translate(apploc, bundleLoc, pgmName, lang, qtype, devType);
			status.put(key, "y");			
		}
	}
	
	void translate(String targetLoc, String bundleLoc, String srcFile, String lang, String qtype, int deviceType) {
		CopySkeleton copy = new CopySkeleton();
		List<String> langs = new ArrayList<String>();
		langs.add(lang);
		
		// device type 1 = mobile, 2 = tablet
		String filename = srcFile + "s.html";
		// For example, srcFile "ABC" gives "ABCs.html", "ABCs_mob.html" or "ABCs_tab.html".
		if(deviceType == 1) {
			filename = srcFile + "s_mob.html";
		}
		else if(deviceType == 2) {
			filename = srcFile + "s_tab.html";
		}
		
		String file = targetLoc + sep + filename; 
		if(fileExist(file)) {
			copy.copyTranslate(targetLoc, bundleLoc, filename, langs);
		}
		
		// Only the desktop name ends with "s.html", so the "d.html" page (for example "ABCd.html")
		// is tried only for device types other than 1 and 2.
		if(filename.endsWith("s.html")) {
			filename = StringUtils.replace(filename, "s.html", "d.html");
			file = targetLoc + sep + filename; 
			if(fileExist(file)) {
				copy.copyTranslate(targetLoc, bundleLoc, filename, langs);
			}
		}
		
		if(qtype.equals("I") || qtype.equals("S")) {
			return;
		}
		
		// R uses no suffix and the other types use "m": for example, "ABC.html" for R and
		// "ABCm.html" for M.
		String sufix = "m";
		if(qtype.equals("R")) {
			sufix = "";
		}

		filename = srcFile + sufix + ".html";
		if(deviceType == 1) {
			filename = srcFile + sufix + "_mob.html";
		}
		else if(deviceType == 2) {
			filename = srcFile + sufix + "_tab.html";
		}
		
		file =  targetLoc + sep + filename;
		if(fileExist(file)) {
			copy.copyTranslate(targetLoc, bundleLoc, filename, langs);
		}
	}
	
	boolean fileExist(String file) {
		boolean exists = new File(file).exists(); 
		if (exists)
			exists = true;
		return exists;
	}
}
