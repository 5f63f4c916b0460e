/*
 * Renders a chart through PageMaker into a string, after first choosing the template folder and
 * skeleton file. The default is mrcclasses/mrc-graph-templates under the web root. A library with
 * no template name switches to an app-prefixed skeleton under WEB-INF/classes if that file exists,
 * and a template name switches to the custom subfolder. When rendering writes nothing and reports
 * a message, the message is returned inside an HTML comment.
 */
package com.jaldelor.graph;

import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

public class GraphOutput {

	public GraphOutput() {
	}

	public String graphString( ServletContext  context, Map<String,Object> pageDataMap, String skeleton, Map<String,Object> dataMap) {
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		String path = "";
		if (context != null) {
			path = context.getRealPath("");
		} else {
			path = (String)pageDataMap.get(MrcImageUtil_new.REALPATH);
		}
		String sep = File.separator;
		String realpath = path+sep+"mrcclasses"+sep+"mrc-graph-templates";
		String lib = "";
		String _lib = (String) pageDataMap.get("req-key_library");
		String _app = (String) pageDataMap.get("req-key_appname");
		String template = (String) pageDataMap.get("req-key_template_name");
		if (  _lib != null  && _lib.trim().length() > 0 &&
			  (template == null || template.trim().equals(""))
		   ) {
			String appSkeleton = _app+skeleton;
			String cls = path + sep + "WEB-INF"+sep+"classes";
			File file = new File(cls+sep+_lib+sep+appSkeleton);
			if (file.exists() && isWithin(cls, _lib+sep+appSkeleton)) {
				lib = _lib;
				realpath = cls;
				skeleton = appSkeleton;
			}
		} else if (template != null && !template.trim().equals("")) {
			// Cuts at the first ".ftl", so "bar.ftl" and "bar" both resolve to custom/bar.ftl.
			int index = template.indexOf(".ftl");
			if (index > 0) {
				template = template.substring(0, index);
			}
			String customPath = realpath+sep+"custom";
			String customSkeleton = template + ".ftl";
			if (isWithin(customPath, customSkeleton)) {
				skeleton = customSkeleton;
				realpath = customPath;
			}
		}
		String msg =  pageMaker.appPage( dataMap, lib, skeleton, realpath, writer);

		if (msg != null && writer.toString().length() == 0) {
			return "<!-- "+msg+"-->";
		} else {
			return writer.toString();
		}
	}

	private static boolean isWithin(String base, String child) {
		try {
			String basePath = new File(base).getCanonicalPath();
			String childPath = new File(base, child).getCanonicalPath();
			// Canonical paths resolve ".." and links. The trailing separator keeps a sibling such
			// as custom2 from matching a base of custom.
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return childPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

}
