/*
 * Serves the signon settings dialog: it resolves the dictionary folder from the lib parameter,
 * loads it through Signon2XmlData and fills six SignonTab objects in a fixed order from its
 * readers. The result is the tabs as JSON when json=1, or else an HTML page that PageMaker renders
 * from the xml_mrcsignon2_dialog.html skeleton with the tabs, status text, file name and bean
 * list.
 */
package com.jaldelor.xmlfile.mrcsignon2;

import com.fenmevo.MrcPainterPage;
import com.google.gson.Gson;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.http.Dropdown;
import com.jaldelor.http.Util;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.xmlfile.spring_context.Beans;
import com.jaldelor.xmlfile.spring_context.SpringContextData;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

public class Signon2XmlDialog
{
	private String sep = File.separator;
	public String mrcsignonPropDialog(HttpServletRequest req, HttpServletResponse res, ServletContext context)
	{
		MrcPainterPage page = new MrcPainterPage();
		Signon2XmlData sx = null;
		Map<String, Object> pageDataMap = new HashMap<String, Object>();
		List<SignonTab> tabs = new ArrayList<SignonTab>();
		SignonTab tab1 = new SignonTab("Signon_Properties");
		SignonTab tab2 = new SignonTab("Opt_Out_Applications");
		SignonTab tab3 = new SignonTab("Single_Signon_Properties");
		SignonTab tab4 = new SignonTab("Multiple_Validation_Sources");
		SignonTab tab5 = new SignonTab("two_step_auth");
		SignonTab tab6 = new SignonTab("password_reset");
		SpringContextData sd = new SpringContextData(ServerProperties.mpowerMrcjavaClasses);
		List<Beans.Bean> beans = sd.appList();
		List<Application> appList = null;
		List<Source> sources = null;
		PageMaker pageMaker = new PageMaker();
		StringWriter writer = new StringWriter();
		int fullpage = Util.getRequestParam(req, "fullpage", 0);
		String lib = Util.getRequestParam(req, "lib", "");
		String func = Util.getRequestParam(req, "func", "");
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String base = mpowerRoot +"mrcjava" + sep +"WEB-INF" + sep +"classes";
		String path = base + sep + lib;
		// The default text and file name hold for ENABLED; NOT_EXIST changes only the text, so
		// signonFile still shows the enabled name.
		String status = "Dictionary security is enabled";
		String xmlf = Signon2XmlData.MRCSIGNON2_XML;
		String skeleton = "xml_mrcsignon2_dialog.html";
		String lib0 = "_mpainter";
		String realpath = mpowerRoot + "mrcwebgui" + sep +"ckeditor";
		page.setLib(lib);
		// On cloud, CloudUtil supplies the classes folder, and both base and path are recomputed
		// before the containment check.
		if (CloudUtil.isCloud())
		{
			base = CloudUtil.appClassLocation(mpowerRoot, lib);
			path = base + sep + lib;
		}
		// Rejects lib values such as "../OTHER" whose resolved folder lies outside base; an empty
		// lib resolves to base itself and is accepted.
		if (!isInside(base, path))
		{
			return "Invalid library";
		}
		sx = new Signon2XmlData(path, page);
		int securityStatus = sx.getSecurityStatus();
		if (securityStatus == Signon2XmlData.MRCSIGNON2_DISABLED)
		{
			status = "Dictionary security is disabled";
			xmlf = Signon2XmlData.MRCSIGNON2_XML_DISABLED;
		}
		else if (securityStatus == Signon2XmlData.MRCSIGNON2_NOT_EXIST)
		{
			status = "Dictionary security file does not exist";
		}
		appList = sx.appList();
		sources = sx.validationList();
		tab1.setTags(sx.tags());
		tab2.setApps(appList);
		tab3.setTags(sx.tagSSO());
		tab4.setSources(sources);
		tab5.setTags(sx.tagsTwoFactorAuth());
		tab6.setTags(sx.tagsPasswordReset());
		tabs.add(tab1);
		tabs.add(tab2);
		tabs.add(tab3);
		tabs.add(tab4);
		tabs.add(tab5);
		tabs.add(tab6);
		pageDataMap.put("page", page);
		pageDataMap.put("tabs", tabs);
		pageDataMap.put("status", status);
		pageDataMap.put("origFunc", func);
		pageDataMap.put("signonFile", xmlf);
		pageDataMap.put("Dropdown", new Dropdown(req, res, ""));
		pageDataMap.put("beans", beans);
		pageDataMap.put("fullpage", fullpage);
		// The JSON output holds only the tabs; the rest of pageDataMap is used just for the HTML
		// page.
		if (Util.getRequestParam(req, "json", 0) == 1)
		{
			Gson gson = new Gson();
			return gson.toJson(tabs);
		}
		String msg = pageMaker.appPage(pageDataMap, lib0, skeleton, realpath, writer);
		// The PageMaker message is returned only when nothing was rendered; otherwise the written
		// page is returned.
		if (msg != null && writer.toString().length() == 0)
		{
			return msg;
		}
		return writer.toString();
	}

	/**
	 * Compares canonical paths, which resolve "..", and appends the separator so that a sibling
	 * such as classesX does not count as inside classes; any IOException counts as outside.
	 */
	private boolean isInside(String base, String path)
	{
		try
		{
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			return p.equals(b) || p.startsWith(b.endsWith(sep) ? b : b + sep);
		}
		catch (IOException e)
		{
			return false;
		}
	}

}
