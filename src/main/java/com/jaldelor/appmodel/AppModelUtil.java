/*
 * Builds file paths under CheckEmbedded.appWebinfClassesFolder for an app library and loads the
 * files found there. Page JSON is parsed into PageModel or ApplicationMetadata, page and component
 * HTML is read as text, and chart and map lists are combined into Visualizations. Rendering runs
 * setTemplate, then loadTemplates, then getPageFile: the page HTML goes into a FreeMarker string
 * loader and is merged with a data map, which getComponentData can build by calling each
 * component's model servlet. The static FreeMarker Configuration is shared and reconfigured on
 * each render. In production, parsed app metadata is cached in ConfigCache by file path.
 */
package com.jaldelor.appmodel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.appmodel.page.Component;
import com.jaldelor.appmodel.page.Model;
import com.jaldelor.appmodel.page.PageModel;
import com.jaldelor.http.MrcAppContent;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;
import freemarker.template.Version;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class AppModelUtil {

	public static final Configuration cfg = new Configuration();
	public static String sep = File.separator;
	public static String CHART_FILENAME = "mrc-charts.json";
	public static String MAP_FILENAME = "mrc-maps.json";

	private static Logger log = LogManager.getLogger(AppModelUtil.class);

	/**
	 * When the base folder ends with a doubled separator, StringUtils.replace turns every doubled
	 * separator in it into one. The result is then joined as base/lib/page.json, so lib "sales"
	 * and page "p1" give ".../sales/p1.json".
	 */
	protected static String pageJsonFile(String lib, String page) {
		String path = CheckEmbedded.appWebinfClassesFolder;
		String doubleSep = sep + sep;
		if (path.endsWith(doubleSep))
			path = StringUtils.replace(path, doubleSep, sep);
		path = path + sep + lib;
		String pageName = page;
		return path + sep + pageName + ".json";
	}

	/**
	 * Uses the same base-folder rule as pageJsonFile, but component files sit in a components
	 * subfolder, giving ".../lib/components/name.html".
	 */
	protected static String componentFile(String lib, String component) {
		String path = CheckEmbedded.appWebinfClassesFolder;
		String doubleSep = sep + sep;
		if (path.endsWith(doubleSep))
			path = StringUtils.replace(path, doubleSep, sep);
		path = path + sep + lib + sep + "components";
		return path + sep + component + ".html";
	}

	protected static String pageHtmlFile(String lib, String page) {
		String path = CheckEmbedded.appWebinfClassesFolder;
		String doubleSep = sep + sep;
		if (path.endsWith(doubleSep))
			path = StringUtils.replace(path, doubleSep, sep);
		path = path + sep + lib;
		return path + sep + page + ".html";
	}

	/**
	 * Returns the whole file as text, or null when the file does not exist or cannot be read.
	 * readFileToString is called without a charset here, so the platform default encoding applies.
	 */
	public static String loadComponentFileFromDisk(String htmlFile) {
		File file = new File(htmlFile);
		if (!file.exists())
			return null;
		try {
			return FileUtils.readFileToString(file);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * A missing file and an IO error both give null, and the IO error is also logged. Gson's JSON
	 * syntax errors are unchecked and are not caught here, so they reach the caller.
	 */
	public static PageModel loadPageModelFromDisk(String jsonFile) {
		File file = new File(jsonFile);
		if (!file.exists())
			return null;
		PageModel metadata = null;
		try {
			String json = FileUtils.readFileToString(file);
			Gson gson = new Gson();
			metadata = gson.fromJson(json, PageModel.class);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return metadata;
	}

	/**
	 * In production, the cache is looked up by the JSON path before any disk access, and a freshly
	 * parsed result is stored under that path. When the lookup returns an entry, the file is not
	 * read at all.
	 */
	public static ApplicationMetadata loadAppModelFromDisk(String jsonFile) {
		ApplicationMetadata metadata = null;

		// check the cache for production
		if (AppRuntimeProperties.isProduction()) {
			metadata = ConfigCache.getCacheMetadata(jsonFile);
			if (metadata != null)
				return metadata;
		}
		
		File file = new File(jsonFile);
		if (!file.exists())
			return null;
		try {
			String json = FileUtils.readFileToString(file);
			Gson gson = new Gson();
			metadata = gson.fromJson(json, ApplicationMetadata.class);
			if (AppRuntimeProperties.isProduction()) {
				ConfigCache.setCacheMetadata(jsonFile, metadata);
			}
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return metadata;
	}

	/**
	 * Either list can be null when its file is absent.
	 */
	public static Visualizations loadVisualizations(String lib) {
		List<Chart> charts = loadChartsModelFromDisk(lib);
		List<GeoMap> maps = loadMapsModelFromDisk(lib);
		Visualizations vis = new Visualizations();
		vis.setCharts(charts);
		vis.setMaps(maps);
		return vis;
	}
	public static Visualizations saveVisualizations(String lib, String json) {
		List<Chart> charts = loadChartsModelFromDisk(lib);
		List<GeoMap> maps = loadMapsModelFromDisk(lib);
		Visualizations vis = new Visualizations();
		vis.setCharts(charts);
		vis.setMaps(maps);
		return vis;
	}
	/**
	 * Reads lib/mrc-charts.json as UTF-8 into a list of Chart. It returns null if the file is
	 * missing and the initial empty list if the read throws.
	 */
	public static List<Chart> loadChartsModelFromDisk(String lib) {
		
		List<Chart> charts = new ArrayList<Chart>();
		
		String path = CheckEmbedded.appWebinfClassesFolder;
		String doubleSep = sep + sep;
		if (path.endsWith(doubleSep))
			path = StringUtils.replace(path, doubleSep, sep);
		path = path + sep + lib;

		String filepath = path + sep + CHART_FILENAME;

		ApplicationMetadata metadata = null;
		// check the cache for production
		if (AppRuntimeProperties.isProduction()) {
			metadata = ConfigCache.getCacheMetadata(filepath);
			if (metadata != null)
				return charts;
		}
		
		File file = new File(filepath);
		if (!file.exists())
			return null;
		try {
			String json = FileUtils.readFileToString(file, "UTF-8");
			Gson gson = new Gson();
			charts = gson.fromJson(json, new TypeToken<List<Chart>>() {}.getType());
				
			if (AppRuntimeProperties.isProduction()) {
				ConfigCache.setCacheMetadata(filepath, metadata);
			}
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return charts;
	}
	
	/**
	 * Mirrors loadChartsModelFromDisk for lib/mrc-maps.json and GeoMap entries.
	 */
	public static List<GeoMap> loadMapsModelFromDisk(String lib) {
		
		List<GeoMap> maps = new ArrayList<GeoMap>();
		
		String path = CheckEmbedded.appWebinfClassesFolder;
		String doubleSep = sep + sep;
		if (path.endsWith(doubleSep))
			path = StringUtils.replace(path, doubleSep, sep);
		path = path + sep + lib;

		String filepath = path + sep + MAP_FILENAME;

		ApplicationMetadata metadata = null;
		// check the cache for production
		if (AppRuntimeProperties.isProduction()) {
			metadata = ConfigCache.getCacheMetadata(filepath);
			if (metadata != null)
				return maps;
		}
		
		File file = new File(filepath);
		if (!file.exists())
			return null;
		try {
			String json = FileUtils.readFileToString(file, "UTF-8");
			Gson gson = new Gson();
			maps = gson.fromJson(json, new TypeToken<List<GeoMap>>() {}.getType());
				
			if (AppRuntimeProperties.isProduction()) {
				ConfigCache.setCacheMetadata(filepath, metadata);
			}
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		return maps;
	}
	
	/**
	 * Creates a loader holding only this page and installs it on the shared cfg before
	 * getTemplate, so the page name resolves to this call's HTML. The method is synchronized so
	 * that concurrent requests cannot swap loaders between those steps. RETHROW_HANDLER makes
	 * template errors surface to the caller as TemplateException.
	 */
	public static synchronized String setTemplate(String page, Map<String, Object> dataMaps, String lib,
			HttpServletResponse response) throws IOException, TemplateException {
		StringTemplateLoader templateLoader = loadTemplates(lib, page);

		cfg.setTemplateLoader(templateLoader);
		cfg.setIncompatibleImprovements(new Version(2, 3, 20));
		cfg.setDefaultEncoding("UTF-8");
		cfg.setBooleanFormat("TRUE,FALSE");
		cfg.setLocale(Locale.US);
		cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);

		// Load template from the string loader and merge with model
		Template template = cfg.getTemplate(page);

		StringWriter writer = new StringWriter();
		template.process(dataMaps, writer);

		// page content
		return writer.toString();
	}

	/**
	 * The model name is the key of the result map, and the data comes from the lib's ModelServlet
	 * called with app=<model name>. Two components that share a model name leave only the later
	 * one's data.
	 */
	public static Map<String, Map<String, Object>> getComponentData(PageModel pageModel, String lib,
			HttpServletRequest request, HttpServletResponse response) {
		Map<String, Map<String, Object>> dataMaps = new HashMap<String, Map<String, Object>>();

		for (Component comp : pageModel.getComponents()) {
			Model model = comp.getModel();
			String modelName = model.getName();

			// get the data from the model servlet
			Map<String, Object> map = MrcAppContent.getMap(request, response, lib + ".ModelServlet?app=" + modelName);
			dataMaps.put(modelName, map);
		}

		return dataMaps;
	}

	/**
	 * The template is registered under the page name itself, which is the name setTemplate then
	 * passes to cfg.getTemplate.
	 */
	public static StringTemplateLoader loadTemplates(String lib, String page) {
		StringTemplateLoader templateLoader = new StringTemplateLoader();
		String pageTemplate = page;
		String pageHtml = getPageFile(lib, pageTemplate);
		templateLoader.putTemplate(pageTemplate, pageHtml);
		return templateLoader;
	}

	public static PageModel getPageModel(String lib, String page) {
		// get the json file
		String file = pageJsonFile(lib, page);
		return loadPageModelFromDisk(file);
	}
	/**
	 * Reads the same page JSON as getPageModel, but parses it as ApplicationMetadata and returns
	 * the app model it holds.
	 */
	public static AppModel getAppModel(String lib, String page) {
		// get the json file
		String file = pageJsonFile(lib, page);
		ApplicationMetadata meta = loadAppModelFromDisk(file);
		return meta.getAppModel();
	}
	
	/**
	 * One shared instance is enough here, since Gson instances are thread-safe.
	 */
	public static Gson gson = new Gson();
	/**
	 * Clears tables, external objects, joins, join types and every field's table name on the
	 * loaded model, then serializes it. Gson omits null fields by default, so those keys are
	 * absent from the returned JSON.
	 */
	public static String getModelForDesigner(String lib, String page) {
		AppModel model = getAppModel(lib, page);
		String value = "b";
		
		model.setTables(null);
		model.setExternalObjects(null);
		model.setJoins(null);
		model.setJoinTypes(null);
		
		// clear the table name of every field
		for( JField field : model.getFields()) {
			field.setTableName(null);
		}
		
		return gson.toJson(model);
	}
	public static String getComponentFile(String lib, String component) {
		// get the html file
		String file = componentFile(lib, component);
		return loadComponentFileFromDisk(file);
	}
	public static String getPageFile(String lib, String component) {
		// get the html file
		String file = pageHtmlFile(lib, component);
		return loadComponentFileFromDisk(file);
	}

	/**
	 * Matches by exact, case-sensitive component name and returns the first match, or null when
	 * none matches.
	 */
	public static Component getComponentModel(PageModel model, String component) {
		for (Component comp : model.getComponents()) {
			if (comp.getComponent().equals(component))
				return comp;
		}
		return null;
	}
	/**
	 * Left-pads the number with zeros to five characters and wraps it in "D" and "s", so "42"
	 * gives "D00042s". A longer input is kept whole, so "123456" gives "D123456s".
	 */
	public static String getPaddedDataModel(String num) {
		return "D" + StringUtils.leftPad(num, 5, "0") + "s";
	}
	/**
	 * The type goes in front of the zero-padded number, so 7 with type "A" gives "A00007".
	 */
	public static String getPaddedAppNumber(int num, String type) {
		return type + StringUtils.leftPad(Integer.toString(num), 5, "0");
	}
	/**
	 * Only a template name starting with an uppercase "M" counts, because startsWith is
	 * case-sensitive.
	 */
	public static boolean isMaintainer(AppModel model) {
		String template = model.getTemplate();
		if(template.startsWith("M"))
			return true;
		return false;
	}
	
	/**
	 * Converts with org.json's XML.toJSONObject and indents the output by four spaces, so
	 * "<a>1</a>" gives an object with key "a" and value 1. On a parse error it prints the error
	 * and returns an empty string.
	 */
	public static String convertXMLToJSON(String xml) {
		
		String json = "";
		
		int indentFactor = 4;

		try {
			JSONObject xmlJSONObj = XML.toJSONObject(xml);
			json = xmlJSONObj.toString(indentFactor);
			
		} catch (JSONException je) {
			System.out.println(je.toString());
		}		
		return json;
	}

}
