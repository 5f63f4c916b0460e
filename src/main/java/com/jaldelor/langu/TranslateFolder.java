/*
 * Command-line tool that translates every base HTML page in one folder into one language. main
 * checks for exactly three arguments, that both folders exist and that the language code has two
 * characters. copyAll then records the source folder and a languages bundle path under the install
 * folder, and passes each file name to CopySkeleton.copyTranslate.
 */
package com.jaldelor.langu;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class TranslateFolder {
	String loc = null;
	String bundleLoc = null;
	CopySkeleton tt ;
	/**
	 * Static, so each copyAll call appends its language to a list shared by every instance and by
	 * later calls.
	 */
	static List<String> langs = new ArrayList<String>();
	public TranslateFolder() {
		tt = new CopySkeleton();	
	}
	public static void main(String[] args) {
		if (args.length != 3) {
			System.out.println("Usage:");
			System.out.println("Parm1: Language code. Example: fr");
			System.out.println("Parm2: folder name. Example: c:/website/products");
			System.out.println("Parm3: m-Power Location. Example: c:/m-Power");
			return;
		}
		if (! new File(args[2]).exists() ) {
			System.err.println("Folder " + args[2] + " does not exist.");
			return;
		}
		if (! new File(args[1]).exists() ) {
			System.err.println("Folder " + args[1] + " does not exist.");
			return;			
		}
		// Only the length is tested, so any two characters pass.
		if (args[0].length() != 2) {
			System.err.println("Language code must be 2 digits.");
			return;						
		}
		
		TranslateFolder tf = new TranslateFolder();
		tf.copyAll(args);				

	}
	
	public void copyAll(String[] args) {
		String sep = File.separator;
		loc = args[1];
		bundleLoc = args[2] + sep+"proddata"+sep+"languages";

		langs.add(args[0]);
		
		List<String> list = allfiles(loc);
		int cnt = 0;
		
		for (String file : list) {
			System.out.println(file);
			copy1app(file);
			if (cnt++ > 0) {
			}						
		}

	}

	public void copy1app(String srcFile) {
		tt.copyTranslate(loc, bundleLoc, srcFile, langs);

	}

	List<String> allfiles(String dire) {
		List<String> list = new ArrayList<String>();
		File dir = new File(dire);

		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// Names ending in "_" plus two word characters plus ".html", such as
				// "orders_fr.html", count as already-translated copies.
				boolean copied = name.matches(".*_\\w{2}\\.html");
				// Names containing "_style" after the first character are excluded as well.
				boolean isCSS = name.indexOf("_style") > 0;
				
				if (name.endsWith(".html") && !copied && ! isCSS) {					
					return true;
				} else {
					return false;
				}
			}
		};

		String[] children = dir.list(filter);

		for (int i = 0; i < children.length; i++) {
			String filename = children[i];
			list.add(filename);
		}

		return list;
	}
}
