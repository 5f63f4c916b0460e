/*
 * Builds the model for the FTL template editor page and creates, saves or deletes .ftl files in
 * one custom folder under the server root. getDataForEditor picks a branch from action_mode (list,
 * add, copy, delete, or plain edit) and fills a map with the keys the page reads. getListOfJSFiles
 * scans the folder that getFilePath resolves and creates. saveFileToServer applies what the page
 * posts back and answers in JSON, with isInsideDir checked before any write or delete. FTL_LOC and
 * MODE hold the same values as in FTLMapUtil, so both editors work on the same files.
 */
package LORBEVAN;

import com.google.gson.Gson;
import com.jaldelor.maintainer.MUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;

/** Handles data for the ftl chart code editor and all CRUD operations with the ftl template files.
 * 
 *
 */
public class FTLChartUtil extends mrcEditUtil
{
    /**
     * Folder of the templates, relative to the root from MrcUtilComm.mpowerRoot; the user
     * dictionary is not part of it, so every dictionary shares this one folder.
     */
    public static final String FTL_LOC = "mrcjava" + SEP + "mrcclasses" + SEP + "mrc-map-templates" + SEP + "custom";

    public FTLChartUtil()
    {
        // Replaces the inherited logger and editor mode; MODE reaches the page under the key mode.
        log = LogManager.getLogger(FTLChartUtil.class);
        MODE = "ftl-map";
    }
    
    public Map<String, Object> getDataForEditor(HttpServletRequest request)
    {
    	ServletContext context = getServletContext(request);
    	Map<String, Object> dataMap = new HashMap<>();
    	Map<String, Object> page = new HashMap<>();
    	List<Map<String, String>> jsFiles = null;
    	String lib = getLib(request);
    	String oldLib = MUtil.getRequestParam(request, "fileDD", "");
    	String actionMode = MUtil.getRequestParam(request, "action_mode", "");
    	String fileName = MUtil.getRequestParam(request, "file", "");
    	String err = "";
    	// Contents are read before the mode is known, although only the copy and default branches
    	// use them; the default branch treats null as a file that is missing or could not be
    	// loaded.
    	String fileContents = getFileContents(request, fileName);

    	// Comparisons ignore case, and any other action_mode, including the empty default, falls
    	// through to the plain edit branch.
    	if(actionMode.equalsIgnoreCase("list")) // views list of existing ftl files
    	{
    		jsFiles = getListOfJSFiles(request);
        	if(jsFiles.isEmpty())
        		err = "No ftl files found!";
        	dataMap.put("table_rows", jsFiles);
        	dataMap.put("currentFile", MUtil.getRequestParam(request, "currentFile", ""));
    	}
    	else if(actionMode.equalsIgnoreCase("add")) // add file mode
    	{
        	List<String> dictionaries = getUserLibs(request);
    		dataMap.put("dictionaries", dictionaries);
    		dataMap.put("fileDD", lib);
    		// new_action_mode is the value the page posts back to saveFileToServer, where added
    		// makes it refuse a name that already exists.
    		dataMap.put("new_action_mode", "added");
    	}
    	else if(actionMode.equalsIgnoreCase("copy")) // copy file mode
    	{
        	List<String> dictionaries = getUserLibs(request);
    		dataMap.put("dictionaries", dictionaries);
    		dataMap.put("fromFile", fileName);
    		// Copy fills fileContent with the text of fromFile but sets no file key, so the page
    		// saves the text under a new name.
    		dataMap.put("fileContent", cleanFile(fileContents));
    		dataMap.put("new_action_mode", "added");
    	}
    	else if(actionMode.equalsIgnoreCase("delete")) // delete existing file
    	{
    		dataMap.put("file", fileName);
    		dataMap.put("fileDD", oldLib);
    		dataMap.put("new_action_mode", "deleted");
    	}
    	else // default
    	{
    		// A blank name opens an empty editor with no message; a non-blank name whose contents
    		// could not be read also opens empty but sets the message.
    		if(fileContents == null)
    		{
    			if(fileName.trim().length() > 0)
    				err = "File " + fileName + " does not exist or cannot be loaded.  Please confirm file exists before trying again.";
    			fileContents = "";
    		}
    		dataMap.put("file", fileName);
    		dataMap.put("fileContent", cleanFile(fileContents));
    	}
    	page.put("message", err);
        dataMap.put("mode", MODE); 
        dataMap.put("action_mode", actionMode);
        dataMap.put("page", page);
        dataMap.put("fileDD", lib);
        // The editor theme is read from the configuration of the dictionary, with vs-dark passed
        // as the default value.
        dataMap.put("editorTheme", getConfigProp(context, lib, "General_Settings.editor_theme[@value]", "vs-dark"));
    	return dataMap;
    }
        
    
    /** Returns a list of ftl files using the default user dictionary.
     * 
     * 
     * @param request - a jakarta.servlet.http.HttpServletRequest object
     * @return List of ftl files in the user dictioanry. If none exist, returns an empty list.
     */
    public List<Map<String, String>> getListOfJSFiles(HttpServletRequest request)
    {
    	return getListOfJSFiles(request, getLib(request));
    }
    
    /** Returns a list of ftl files for a given user dictionary.
     * 
     * 
     * @param request - a jakarta.servlet.http.HttpServletRequest object
     * @param lib - the LORBEVAN user dictionary to use.
     * @return List of ftl files in the given user dictioanry. If none exist, returns an empty list.
     */
    public List<Map<String, String>> getListOfJSFiles(HttpServletRequest request, String lib)
    {
    	List<Map<String, String>> jsFiles = new ArrayList<>();
    	ServletContext context = getServletContext(request);
    	String ext = ".ftl";
        String path = getFilePath(context, lib);
        File jsDir = new File(path);
        
        // Creating the folder first lets a fresh install list an empty folder instead of scanning
        // one that does not exist.
        if(!jsDir.isDirectory()) // we have to create the custom directory
               jsDir.mkdirs();
           
        for(File file : jsDir.listFiles()) 
        {
            // Lower-casing the name makes the match ignore case, so REPORT.FTL is listed as well;
            // names not ending in .ftl are skipped.
            if(file.getName().toLowerCase().endsWith(ext)) 
            {
                Map<String, String> jsFile = new HashMap<>();              
                jsFile.put("file", file.getName()); 
                Date mod = new Date(file.lastModified()); 
                // A new formatter is built per file; it gives the abbreviated month name, a
                // 12-hour clock and an AM/PM marker in the server's default locale.
                jsFile.put("modified", (new SimpleDateFormat("MMM d, yyyy h:mm:ss a")).format(mod));
                jsFile.put("fileSize", formatFileSize(file.length()));
                jsFile.put("path", "/mrcjava/mrcclasses/mrc-map-templates/" + file.getName());
                jsFiles.add(jsFile);
            }
        }
        return jsFiles;
    }
    
    @Override
    protected String getFilePath(ServletContext context, String lib)
    {
    	// A null lib or context returns null before the folder is touched; apart from this check,
    	// lib plays no part in the path.
    	if(lib == null || context == null) return null;
    	
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String path = mpowerRoot + FTL_LOC;

        File f = new File(path);
        // mkdir creates only the last folder, so it has no effect when a parent folder is absent,
        // unlike the mkdirs call in the listing.
        if(!f.isDirectory())
        	f.mkdir();
        return path;
    }

    /** Saves file to server
     * 
     * 
     * @param request - a jakarta.servlet.http.HttpServletRequest object
     * @param response - a jakarta.servlet.http.HttpServletResponse object
     */
    public void saveFileToServer(HttpServletRequest request, HttpServletResponse response)
    {
    	Map<String, String> result = new HashMap<>();
    	String actionMode = MUtil.getRequestParam(request, "action_mode", null);
    	String lib = MUtil.getRequestParam(request, "fileDD", null);
    	// The name goes through processName first, and the length check below applies to its
    	// result.
    	String fileName = processName(MUtil.getRequestParam(request, "file", null));
    	String fileContent = normalizeEOL(MUtil.getRequestParam(request, "fileContent", ""));
    	String dirPath = getFilePath(getServletContext(request), lib);
    	// The path is built by plain concatenation, so a name such as ../x.ftl points outside the
    	// folder until isInsideDir rejects it.
    	String jsPath = dirPath + SEP + fileName;
    	String action = null;
    	File jsFile = new File(jsPath);    	

		// The action word only labels the success message; the operation itself is chosen again
		// further down.
		if(actionMode.equalsIgnoreCase("added"))
			 action = "created";
		else if(actionMode.equalsIgnoreCase("deleted"))
			 action = "deleted";
		else
			action = "saved";    	
   	
    	// A null name, or one shorter than four characters after trimming, is answered with File
    	// name is required.
    	if((fileName != null) && (fileName.trim().length() >= 4))
    	{
        	// The containment test runs before the existence checks, so a name that resolves
        	// outside the folder is refused whatever the mode.
        	if(!isInsideDir(dirPath, jsFile))
        	{
    			result.put("error", fileName + " is not a valid file name");
    			log.error("File " + jsPath + " is outside of " + dirPath + ", cannot save!");
        	}
        	else if(actionMode.equalsIgnoreCase("added") && jsFile.isFile())
        	{
    			result.put("error", fileName + " already exists in " + lib);
    			log.error("File " + jsPath + " already exists, cannot add!");
        	}
        	else if(actionMode.equalsIgnoreCase("deleted") && !jsFile.isFile())
        	{
    			result.put("error", fileName + " does not exist in " + lib);
    			log.error("File " + jsPath + " does not exist, cannot delete!");
        	}
        	else
        	{
            	try
            	{
            		if(actionMode.equalsIgnoreCase("deleted"))
            			jsFile.delete();
            		else
            			FileUtils.writeStringToFile(jsFile, fileContent, "UTF-8");
        			// The success message and the echoed name follow either the delete or the
        			// write, which stores the contents as UTF-8 with the line endings normalizeEOL
        			// produced.
        			result.put("success", fileName + " was successfully " + action);
        			result.put("file", fileName);
                }
            	catch(IOException e)
            	{
        			result.put("error", e.getMessage());
        			log.error(e.getMessage());
            	}
        	}
    	}
    	else
    	{
			result.put("error", "File name is required");
			log.error("No file name given, file is " + fileName + ", lib is " + lib);    		
    	}
        // The reply is status 200 in every case, a JSON object holding either error or success and
        // file, so the page tells failure from the keys.
        try 
        {
        	Gson gson = new Gson();
            response.setContentType("text/json; charset=UTF-8");
            response.setStatus(HttpServletResponse.SC_OK);
            PrintWriter writer = response.getWriter();
            writer.print(gson.toJson(result)); 
            writer.close();
        } 
        catch(IOException e) 
        {
        	log.error(e.getMessage());
        }
    }

    private boolean isInsideDir(String dirPath, File file)
    {
        try
        {
            // Both paths are canonicalized, which resolves .. segments, and the base gets a
            // trailing separator so a sibling such as custom2 cannot match as a prefix; e.g. base
            // /r/custom/ against /r/custom/../a.ftl, which becomes /r/a.ftl and fails.
            String base = new File(String.valueOf(dirPath)).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }
        catch(IOException e)
        {
            // A path that cannot be resolved counts as outside, so the save or delete is refused.
            return false;
        }
    }
}
