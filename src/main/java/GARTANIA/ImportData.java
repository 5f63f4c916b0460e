/*
 * Handles a data import request for the user's library. When both a file and a bean id are given,
 * DataImport loads the file into the database, and then each table in the file's schema is
 * registered through MRCWRKF and gets its table and field descriptions stored. Otherwise, or after
 * a failed load, it builds the list of file and bean choices to show. In every case a page data
 * map is filled and rendered through DataImport's template, and the HTML is sent to the client.
 * POST takes the same path as GET.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.promote.Bean;
import com.jaldelor.promote.Column;
import com.jaldelor.promote.DataFile;
import com.jaldelor.promote.DataImport;
import com.jaldelor.promote.Schema;
import com.jaldelor.promote.Table;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.Utils;

import freemarker.template.TemplateException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Imports data files into the database and registers the imported tables
 * and their field descriptions.
 */
public class ImportData extends RetrievalServlet
{

	/**
	 * Unused Serial ID
	 */
	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(ImportData.class);

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		try
		{
			// POST is routed into doGet so both verbs share one import and render path.
			doGet(request, response);
		}
		catch (ServletException | IOException e)
		{
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Carries the status message and common config to the template; its appFields list is
		// always empty.
		Page attr = new Page();
		
		ServletContext context = getServletContext();

		Visitor visitor = this.getVisitor(request);
		HttpSession session = request.getSession();
		// The session must already hold an Application under SES_KEY_APPLICATION, or this throws
		// NullPointerException; the user library it yields is the target for both the load and the
		// work registration.
		String lib = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		Hashtable<String, String> descs = new Hashtable<String, String>();
		// A new table map is stored in the session on every request and then filled by reference
		// below, so no second setAttribute is needed; Hashtable rejects null keys and values, so a
		// table or column with a null description throws and is reported as a failed migration.
		session.setAttribute("ses-tables-desc", descs);

		// Initialize Data Import class
		DataImport dataImport = new DataImport(context);
		dataImport.setLib(lib);
		dataImport.setTrainingData(true);
		dataImport.setCls(ImportData.class);
		
		// Application items
		List<AppField> appfields = attr.appFields();

		// Query for Collections
		List<Bean> beans = dataImport.getListOfBeans();
		List<Schema> jsonFiles = dataImport.getListOfFiles();
		List<DataFile> files = new ArrayList<DataFile>();
		Map<String, Object> pageDataMap = new HashMap<String, Object>();
		ClientInfo client = new ClientInfo();
		SqlStatement sqlstmtCopy = null;
		// Both parameters default to null; the import runs only when file and beanID are both
		// present.
		String beanID = Util.getRequestParam(request, "beanID", null);
		String jsonFile = Util.getRequestParam(request, "file", null);
		String successMessage = null;
		MRCWRKF work = new MRCWRKF();
		// Holds the session's own db type while it is overridden for the DB2 OS400 platforms.
		int dbTypeEmb = 0;//non embedded
		//checks the db type
		int dbType = (Integer)session.getAttribute("db-type-of-session_licensed");

		log.info("=====> mrc/Migrate starts...");

		attr.setMessage("");

		// If we have all the required fields
		if (jsonFile != null && beanID != null)
		{
			try
			{
				// Load the data!
				dataImport.loadDataIntoDB(jsonFile, beanID);

				 // and create work management and DD entries
				 Schema schema = dataImport.getSchema(jsonFile);

				 for(Table t: schema.getTables())
				 {
					 String tableName = t.getName();
					 String qualifiedTable = tableName;
					 // Work With Files table uses this data to find tables
					// new embedding ... for a while don't make it embedded
					 if (dbType==Platform.DB2_OS400_CLIENT_ACCESS||dbType==Platform.DB2_OS400_LOCAL_ACCESS)
					 {
						 dbTypeEmb = (Integer)session.getAttribute("db-type-of-session");
						 session.setAttribute("db-type-of-session", 999);
					 }
					  //check if snowflake table and add schema
					 if (dbType==Platform.SNOWFLAKE)
					 {
						 String tableSchema = AppRuntimeProperties.getProperty("default_snowflake_schema", "DBO");
						 // Without the property, table ORDERS becomes DBO.ORDERS; this qualified
						 // name is used both as the description key and for work registration.
						 qualifiedTable = tableSchema + "." + tableName;
					 }
						
					 descs.put(qualifiedTable, t.getDescription());									 
					 work.addTable(request, lib, qualifiedTable, new int[2], null);
				 
					 Hashtable<String, String> fields = new Hashtable<String, String> ();
					 
					 for(Column c : t.getColumns())
					 {
						// Two columns with the same name leave only the later description.
						fields.put(c.getName(), c.getDescription());					
					 }
					 
					 FENNELIN02.updateAllFieldDescs(request, fields);
					 // if we are embedding - bring back the status quo
					 if (dbType==Platform.DB2_OS400_CLIENT_ACCESS||dbType==Platform.DB2_OS400_LOCAL_ACCESS)
					 {
						session.setAttribute("db-type-of-session", dbTypeEmb);		
					 }
				 }
				 // Set only when every table of the schema was processed without an exception.
				 successMessage = "Successfully imported file " + jsonFile + " into " + beanID + "!";
			}
			catch (Exception ex)
			{
				String errorMessage = "Failed to migrate data";

				log.error(errorMessage, ex);

				attr.setMessage(errorMessage + " for reason: " + ex.getMessage());
				// Clearing both parameters sends control into the listing branch below, so a
				// failed import still shows the choices again.
				jsonFile = null;
				beanID = null;
			}
		}

		// If we don't have enough fields, retrieve the ones that fit our criteria
		if (jsonFile == null && beanID == null)
		{
			try
			{
				// Verify that files is not empty
				if(jsonFiles.isEmpty())
				{
					attr.setMessage("No files found!");
				}
				else if(beans.isEmpty())
				{
					attr.setMessage("No beans found!");
					jsonFiles.clear();
				}
				else
				{
					// Reached only when both files and beans exist; the resulting DataFile list is
					// what the template offers for selection.
					files = dataImport.createDataFiles(jsonFiles, beans);
				}
			}
			catch (Exception ex)
			{
				String errorMessage = "Failed to load data migrator";

				log.error(errorMessage, ex);

				attr.setMessage(errorMessage + " for reason: " + ex.getMessage());
			}
		}
		
		attr.setConfig(_appConfig.commConfig);
		pageDataMap.put("page", attr);
		pageDataMap.put("visitor", visitor);
		pageDataMap.put("files", files);
		pageDataMap.put("successMessage", successMessage);
		pageDataMap.put("_skeleton", _skeleton);
		pageDataMap.put("lib", lib);
		client.setContext(this.getServletContext());
		client.setInfo(request, _appConfig.mobileConfig);
		pageDataMap.put("clientinfo", client);

		//set other request attributes
		this.setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

		// The page is rendered fully into memory before anything is written, so a template failure
		// can still be answered with sendError.
		try(StringWriter writer = new StringWriter())
		{
			dataImport.renderHTML(pageDataMap, writer);

			Utils.sendPage(writer.toString(), request, response, getServletContext(), 0);
		}
		catch(TemplateException ex)
		{
			String errorMessage = "Failed to parse template";

			log.error(errorMessage, ex);

			try
			{
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage + ": " + ex.getMessage());
			}
			catch (IOException e)
			{
			}

			// Returning here skips the closing log line, which therefore marks only successful
			// responses.
			return;
		}
		catch(IOException ex)
		{
			String errorMessage = "Failed to send response to browser";

			log.error(errorMessage, ex);

			try
			{
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, errorMessage + ": " + ex.getMessage());
			}
			catch (IOException e)
			{
			}

			return;
		}

		log.info("  -----> mrc/Migrate ends.");
	}

	public void setServletContext(ServletContext context)
	{
		// Stores the given context in the inherited context field.
		this.context = context;
	}

	/**
	 * Page attributes for DataImport class.
	 */
	public static class Page extends PageAttr
	{
		/**
		 * just for serialization; not used
		 */
		private static final long serialVersionUID = 1L;

		private CommonConfig config;

		@Override
		public List<AppField> appFields()
		{
			List<AppField> fields = new ArrayList<AppField>();

			return fields;
		}
		
		public CommonConfig getConfig()
		{
			return config;
		}
		
		public void setConfig(CommonConfig config)
		{
			this.config = config;
		}
	}
	
	@Override
	protected void initApplicationAttributes()
	{
		// Fixed application name and library for this servlet.
		_appName = "ImportData";
		_library = "GARTANIA";
	}
}
