/*
 * Keeps a library's quick lists in one JSON file that maps each list's app name to its AppData.
 * saveQuicklist loads that map through quicklist(), adds, replaces or removes one entry, and
 * rewrites the whole file. quicklistFile supplies the path and creates an empty file when none
 * exists. getCategories instead returns the AppData list that JsonAppUtil builds for the library.
 * On save, but not on delete, the list's option values may also be added to the translation table.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.ckeditor.JsonAppUtil;
import com.jaldelor.json2web.AppData;
import com.jaldelor.json2web.KeyValue;
import com.jaldelor.language.LanguageProperties;
import com.jaldelor.languagev2.LanguageUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/quicklists")
public class Quicklist {
	
	/**
	 * One Gson instance per resource object, used both to parse the stored map and to serialise it
	 * back.
	 */
	Gson gson = new Gson();  
	
	private static final long serialVersionUID = 1L;
	private Logger log =  LogManager.getLogger(Quicklist.class);
	
	public static String QUICKLIST_JSON_FILE = "quick_lists.json";

	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;

	@POST
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson saveQuicklist(AppData quicklist, @PathParam("mrclib") String lib,
			@QueryParam("action") String action){
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		// Loading first means quicklistFile has normally already created a missing file, so f
		// refers to an existing file below.
		Map<String,AppData> datas = quicklist(mpowerRoot,lib);
		File f = new File(quicklistFile(mpowerRoot, lib));

		// A null map is accepted only when the file is empty, for example just created, since Gson
		// parses empty text to null. A non-empty file that failed to load raises a 500 instead of
		// being overwritten with a fresh map.
		if(datas == null) {
			if(f.length() > 0) {
				throw new WebApplicationException(Response.Status.INTERNAL_SERVER_ERROR);
			}
			datas = new HashMap<String,AppData>();
		}
		
		// Entries are keyed by app name. Saving a list whose name already exists replaces it, and
		// deleting an absent name leaves the map unchanged.
		if("delete".equals(action)) {
			datas.remove(quicklist.getAppName());	
		}
		else {
		    addOptionsToLanguageTranslation(quicklist);
			datas.put(quicklist.getAppName(),quicklist);
		}

		// The whole map is rewritten on every call. A write failure is only printed, and the
		// response is success either way.
		try {
			String json = gson.toJson(datas);
			FileUtils.writeStringToFile(f, json, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		ResponseJson resp = new ResponseJson("success", "", new ArrayList<Object>());

		return resp;
	}
	
	@GET
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson getCategories(@QueryParam("lib") String mrclib){
		JsonAppUtil ut = new JsonAppUtil(context);

		List<AppData> jsons = ut.jsonFiles2(request,response, mrclib);
		
		List<Object> data = new ArrayList<Object>();
		data.addAll(jsons);

		return new ResponseJson("success", "", data);
	}

	/**
	 * Returns the parsed map, or null when the file is empty or when building the path, reading or
	 * parsing throws.
	 */
	public Map<String,AppData> quicklist(String mpowerRoot,String lib){

        long start = System.currentTimeMillis();
        AppData data = null;
        
        Type type = new TypeToken<Map<String,AppData>>() {}.getType();
        Map<String,AppData> datas = null;
        try {
            String file = quicklistFile(mpowerRoot, lib);		
            String jsonstr = FileUtils.readFileToString(new File(file), "UTF-8");
            datas = gson.fromJson(jsonstr, type);

        } catch (Exception exc) {
            exc.printStackTrace();
            data = new AppData();
            data.setError(exc.getMessage());
        }

        return datas;
    }
	
	/**
	 * Acts only when language support and auto-save are both on. It collects the value of each
	 * key/value option and adds them to the translation table through the request's data source.
	 */
	private void addOptionsToLanguageTranslation(AppData quicklist){
	    
	    if(LanguageProperties.langEnabled() && LanguageProperties.langAutoSave()){
	        List<String> newTextList = new ArrayList<String>();
	        List<KeyValue> keyValuePairs = quicklist.getKeyValues();
	        
	        if(keyValuePairs != null && !keyValuePairs.isEmpty()){
	            String ds = MetaUtil.dsFromAppContext(request);
    	        for(KeyValue option : keyValuePairs){
    	            newTextList.add(option.getValue());
    	        }
    	        
    	        if(!newTextList.isEmpty())
    	            LanguageUtil.addNewTextToTranslationTable(newTextList, "", "", ds);
	        }
	    }
	}
	
	/**
	 * Rejects with 400 a library containing / or \, or equal to "..", before building root +
	 * mrcjava/WEB-INF/classes/<lib>/quick_lists.json. A missing file is created empty; a creation
	 * failure is only printed, and the path is still returned.
	 */
	private static String quicklistFile(String mpowerRoot,String lib) {
	    String sep = File.separator;
	    if(lib != null && (lib.contains("/") || lib.contains("\\") || lib.equals(".."))) {
	        throw new WebApplicationException(Response.Status.BAD_REQUEST);
	    }
	    String file = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes"
                + sep  + lib + sep + QUICKLIST_JSON_FILE;
	    File fi = new File(file);
	    if(!fi.exists()) {
	        try {
                fi.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
	    }
	    return file;
	}
}
