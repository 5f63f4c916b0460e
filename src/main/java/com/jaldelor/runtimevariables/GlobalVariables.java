/*
 * Runs per-library FreeMarker templates that set runtime global variables for a session.
 * loadGlobalVariables first asks checkFileStatuses whether the shared template under
 * WEB-INF/classes or the library's own copy exists. It then fills a model through setData and runs
 * the shared template before the library one through processTemplate. File-existence flags and
 * template text are cached in static tables shared by all requests, and the session records a
 * loaded status for each library. A request carrying init=1 forces both caches to be refreshed
 * from disk and resets the session status before the templates run.
 */
package com.jaldelor.runtimevariables;

import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.DateFormat;
import com.jaldelor.micro2.GlobalVariableFM;
import com.jaldelor.micro2.Import;
import com.jaldelor.micro2.JSONLookup;
import com.jaldelor.micro2.RoleAccess;
import com.jaldelor.micro2.SQLHelper;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

public class GlobalVariables
{
	private HttpServletRequest request;
	private HttpServletResponse response;
	private HttpSession session;
	private ServletContext context;
	private String lib;
	private String app;
	private static final String SEP =  File.separator;
	private static final int STATUS_LOADED = 1;
	private static final int STATUS_NOT_LOADED = 0;
	public static final String SES_PREFIX = "mrc-global-variables";
	/**
	 * Suffixed with the library name, so each library keeps its own loaded status in the same
	 * session.
	 */
	private static final String STATUS_KEY = "global-variable-session-status";

	private static final String FILE_NAME_GLOBAL = "mrc-global-variables.ftl";
	
	/**
	 * Shared by every instance; loadGlobalVariables sets its URL escaping charset and number
	 * format on each load, before any Template is built from it.
	 */
	public static final Configuration cfg = new Configuration(Configuration.VERSION_2_3_21);
	/**
	 * Template source keyed by file name: the shared name for the common file, and the library
	 * name followed by the shared name for the library file.
	 */
	public static final Hashtable<String, String> globalVariableFiles = new Hashtable<String, String>();
	/**
	 * Existence flag for each template key, written by checkFileStatuses and reused until a
	 * request carries init=1.
	 */
	public static final Hashtable<String, Boolean> filesStatuses = new Hashtable<String, Boolean>();
	
	
	
	public GlobalVariables(HttpServletRequest request,
            ServletContext context,
            HttpServletResponse response,
            String lib, String app)
	{
		this.request = request;
		this.response = response;
		// getSession() creates a session if none exists, so building this object always ties the
		// request to a session.
		session = request.getSession();
		this.lib = lib;
		this.context = context;
		this.app = app;

	}

	public void loadGlobalVariables()
	{
		String path = context.getRealPath("/WEB-INF") + SEP + "classes";
		File fGlobal = new File(path + SEP + FILE_NAME_GLOBAL);
		// The library template sits in a subfolder named after lib, under the same WEB-INF/classes
		// directory as the shared one.
		File fLib = new File(path + SEP + lib + SEP + FILE_NAME_GLOBAL);
		Map data = new HashMap();

		
		boolean filesExist = checkFileStatuses(fGlobal, fLib);
		if (filesExist)
		{
			
			if (Util.getRequestParam(request, "init", 0) == 1)
			{
				// Reset before setData runs, so on a forced reload the templates see sessionStatus
				// 0.
				session.setAttribute(STATUS_KEY+lib, STATUS_NOT_LOADED);
			}
					
			setData(data);

			cfg.setURLEscapingCharset("UTF-8");
			cfg.setNumberFormat("#####");

			// The shared template runs first and the library one second, both against the same
			// model map; their cache keys differ only by the lib prefix.
			processTemplate(data, fGlobal, FILE_NAME_GLOBAL);
			processTemplate(data, fLib, lib+FILE_NAME_GLOBAL);

			// processTemplate handles its own exceptions, so this status is set even when a
			// template fails.
			session.setAttribute(STATUS_KEY+lib, STATUS_LOADED);
		}

	}

	public boolean checkFileStatuses(File fGlobal, File fLib)
	{
		
		// Without init=1, the cached flags answer once both keys are present: true when either
		// file existed at the last check, e.g. shared true and library false gives true.
		if (Util.getRequestParam(request, "init", 0) == 0)
		{
		
			if (filesStatuses.get(FILE_NAME_GLOBAL) != null && filesStatuses.get(lib+FILE_NAME_GLOBAL) != null)
			{
				return filesStatuses.get(FILE_NAME_GLOBAL) || filesStatuses.get(lib+FILE_NAME_GLOBAL);
			}
			
		}
		
		// Otherwise the disk is checked again and both flags are refreshed, so files added or
		// removed later are seen only on init=1 or on the first check for a library.
		if (fLib.exists())
		{
			filesStatuses.put(lib+FILE_NAME_GLOBAL,true);
		}
		else
		{
			filesStatuses.put(lib+FILE_NAME_GLOBAL,false);
		}
		if (fGlobal.exists())
		{
			filesStatuses.put(FILE_NAME_GLOBAL, true);
		}
		else 
		{
			filesStatuses.put(FILE_NAME_GLOBAL, false);
		}

		if (!fLib.exists() && !fGlobal.exists())
		{
			return false;
		}

		return true;
	}
	
	

	/*
	 * Process a template
	 * 
	 */
	public void processTemplate(Map data, File file, String fileName)
	{

		
		// A missing file is skipped quietly, and the cache is never consulted for it.
		if (file.exists())
		{
			
			try
			{
				String templateStr = globalVariableFiles.get(fileName);
				
				// Disk is read on first use of this key or when init=1; otherwise the cached text
				// is reused.
				if (templateStr == null || Util.getRequestParam(request, "init", 0) == 1)
				{
					
					templateStr = FileUtils.readFileToString(file, "UTF-8");
					globalVariableFiles.put(fileName, templateStr);
				}
				
				
				// A new Template is parsed from the cached text on every call.
				Template tpl = new Template("", templateStr, cfg);

				try (StringWriter out = new StringWriter())
				{
					tpl.process(data, out);
				}
				
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (TemplateException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void setData(Map data)
	{
		Visitor visitor = getVisitor();
		final Integer status = (Integer) session.getAttribute(STATUS_KEY+lib);
		
		// A null status, meaning nothing has been recorded for this library in the session, is
		// passed to templates as 0.
		data.put("sessionStatus", status == null ? 0 : status);

		data.put("setVariable", new GlobalVariableFM(request, lib));
		
		// Most helpers are registered under two names that differ in case, so templates can use
		// either spelling, and each name gets its own instance.
		data.put("Lookup", new JSONLookup(request, response, context));
		data.put("lookup", new JSONLookup(request, response, context));
		
		data.put("rights", getRuntimeParameters());
		data.put("Rights", getRuntimeParameters());
		
		data.put("Roles", new RoleAccess(visitor));
		data.put("roles", new RoleAccess(visitor));

		data.put("Import", new Import(request, response, context));
		data.put("import", new Import(request, response, context));

		data.put("visitor", visitor);

		data.put("custom", Utils.getRuntimeParameterMap(request));

		data.put("dateFormat", new DateFormat());
		data.put("DateFormat", new DateFormat());

		data.put("Custom", Utils.getRuntimeParameterMap(request));

		// The same lookup class is registered four times under separate names, with a different
		// mode number each time.
		data.put("jsonList", 		new JSONLookup(request, response, context, 1));
		data.put("jsonTotal", 		new JSONLookup(request, response, context, 2));
		data.put("jsonPercentage", 	new JSONLookup(request, response, context, 4));
		data.put("jsonValue", 		new JSONLookup(request, response, context, 3));
		
		// Both SQL helpers are built from the session-cached visitor's datasource type.
		data.put("SQLHelper", new SQLHelper(visitor.getDatasourceType()));
		data.put("sqlhelper", new SQLHelper(visitor.getDatasourceType()));
	}

	/*
	 * Returns the user session privileges with the privilege map reset
	 */
	public UserSessionPrivileges getRuntimeParameters()
	{
		UserSessionPrivileges privileges = Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap("");
		return privileges;
	}

	protected Visitor getVisitor()
	{
		// The visitor is cached in the session per library: it is created once with the library
		// and the application root path, then reused on later calls.
		String sesKeyVisitor = lib+"ses-key-visitor";
		Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);
		if (visitor != null) return visitor;
	
		visitor = new Visitor(request);
		visitor.setLibrary(lib);
		visitor.setContextRealPath(context.getRealPath("/"));
		session.setAttribute(sesKeyVisitor, visitor);
		
		return visitor;		
	}
	
	/*
	 * Returns the visitor's value of the variable named in a *GLOBAL_VARIABLE(...) reference, or "NULL"
	 */
	public static String getVariable(Visitor visitor, String calcVariableName)
	{
		// extractVariableName returns an empty string when the text has no *GLOBAL_VARIABLE(...)
		// form, and that empty name is then passed to property.
		String variableName = extractVariableName(calcVariableName);
		String value = visitor.property(variableName);

		return value == null ? "NULL" : value;

	}

	public static String getSessionKey(String variableName, String lib)
	{
		// Plain concatenation with no separator, e.g. name rate and lib hr give
		// mrc-global-variableshrrate.
		return SES_PREFIX+lib+variableName;
	}

	public static String extractVariableName(String text) {
        // Define the regex pattern to match the variable name
        String patternString = "\\*GLOBAL_VARIABLE\\(([^)]+)\\)";
        // The pattern is compiled on every call. Group 1 takes everything up to the first closing
        // parenthesis and only the first match is used, e.g. "a *GLOBAL_VARIABLE(TAX) b" yields
        // TAX.
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(text);

        // Find and return the matched group
        if (matcher.find()) {
            return matcher.group(1);
        }

        // Return empty string if no match is found
        return "";
    }
	
}
