/*
 * Loads, lists, edits and saves dashboards kept as JSON in a data store named by the library plus
 * "dxdashboard", so lib "sales" uses "salesdxdashboard". The constructor fixes the dashboard key
 * and library every call works on; the request is only passed on to fetch saved library items.
 * Edits go read, change, write: getDashboardfromDB parses and merges, the method changes the
 * object, and saveDXObjToDB writes it back under the same key.
 */
package com.jaldelor.dashboard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.analytic.ResUtil;
import com.jaldelor.db.DataStoreAbs;
import com.jaldelor.db.DataStoreService;
import com.jaldelor.db.Saved;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DXDashboardUtil {
	private String sep = File.separator;
    public HttpServletRequest request;
    public String dashboard; 
    public String lib;

    public DXDashboardUtil(String dashboard, String lib, HttpServletRequest request) {
        this.dashboard = dashboard;
        this.lib = lib;
        this.request = request;
    }

    public DXDashboardObj getDashboardSpec() {
        return getDashboardfromDB();
    }

    /**
     * Takes each id from the record key rather than the JSON; a record that fails to parse is
     * printed and skipped, so the list can be shorter than the store.
     */
    public List<DXDashboardObj> getDashboardList() {
        List<Saved> options = getRawDashboardOptions();
        List<DXDashboardObj> selectOptions = new ArrayList<>();

        Gson gson = new Gson();
        for (Saved option : options) {
            String key = option.getKey();
            String data = option.getData();

            try {
            	DXDashboardObj dashObj = gson.fromJson(data, DXDashboardObj.class);
                dashObj.setId(key);
                selectOptions.add(dashObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return selectOptions;

    }

    /**
     * Fetches every document of the library's store as one JSON array of Saved records, each a key
     * plus its raw dashboard JSON.
     */
    public List<Saved> getRawDashboardOptions() {
        DataStoreService js = new DataStoreService();
        String storeName = lib + "dxdashboard";
        String savedStr = js.get(DataStoreAbs.ALL_DOCS, storeName);

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Saved>>() {
        }.getType();

        return gson.fromJson(savedStr, listType);
    }
    
    
    /**
     * A non-empty user keeps dashboards that user owns or whose ispublic is "true" or "1"; a null
     * or empty user keeps all. Another owner's dashboard with no ispublic throws inside the try
     * and is dropped like a parse failure.
     */
    public List<DXDashboardObj> getUserDashboardList(String user) {
        List<Saved> options = getRawDashboardOptions();
        List<DXDashboardObj> selectOptions = new ArrayList<>();

        Gson gson = new Gson();
        for (Saved option : options) {
            String key = option.getKey();
            String data = option.getData();
            try {
            	DXDashboardObj dashObj = gson.fromJson(data, DXDashboardObj.class);
                dashObj.setId(key);
                if (user != null && !user.isEmpty()) {
                    if (user.equals(dashObj.getUser()) || dashObj.getIspublic().equals("true") || dashObj.getIspublic().equals("1")) {
                        selectOptions.add(dashObj);
                    }
                } else {
                    selectOptions.add(dashObj);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return selectOptions;

    }

    /**
     * Deletes the dashboard this object was built for and returns the store's reply unchanged.
     */
    public String removeDashboard() {
        DataStoreService js = new DataStoreService();
        String storeName = lib + "dxdashboard";
        return js.deleteData(dashboard, storeName);
    }

    /*
    Returns the stored dashboard as a DXDashboardObj
     */
    public DXDashboardObj getDashboardfromDB() {
        DataStoreService js = new DataStoreService();
        String storeName = lib + "dxdashboard";
        String savedStr = js.get(dashboard, storeName);

        // A missing key is detected by the reply text in any letter case, giving an empty
        // dashboard that carries only the error message.
        if (savedStr.toLowerCase().contains("data not found")) {
        	DXDashboardObj dashObj = new DXDashboardObj();
            dashObj.setErrorMessage("The requested dashboard could not be found");
            return dashObj;
        }


        Gson gson = new Gson();
        DXDashboardObj dashObj = gson.fromJson(savedStr, DXDashboardObj.class);

        mergeSavedOptionData(dashObj);
        return dashObj;
    }

    /**
     * Get the list of options for the dashboard (the options are just a call to a saved library item).
     * So the URL of each option is updated to include the library info
     *
     * @param dashObj
     */
    public void mergeSavedOptionData(DXDashboardObj dashObj) {
        List<com.jaldelor.analytic.req.Saved> matchingSaved = new ArrayList<>();
        List<com.jaldelor.analytic.req.Saved> saved = ResUtil.getSavedList(request, lib);
        // A saved item whose id matches overwrites the option's desc and name and sets its URL, so
        // lib "sales" and id "v7" give "lib=sales&load=v7"; unmatched options keep their stored
        // values.
        for (DXDashboardOption option : dashObj.getOptions()) {
            for (com.jaldelor.analytic.req.Saved saveOption : saved) {
                if (saveOption.getId().equals(option.getKey())) {
                    option.setDesc(saveOption.getDescription());
                    option.setName(saveOption.getName());
                    String url = "lib=" + lib + "&load=" + saveOption.getId();
                    option.setUrl(url);
                }
            }
        }


    }


    /**
     * Appends at the end with the same URL form as mergeSavedOptionData and saves the whole
     * dashboard; an existing option with the same key is not checked for.
     */
    public String addOptionToList(String name, String key, String desc) {
        DXDashboardObj dashObj = getDashboardfromDB();

        List<DXDashboardOption> options = dashObj.getOptions();
        String urlqs = "lib=" + lib + "&load=" + key; 
        DXDashboardOption option = new DXDashboardOption(name, desc, urlqs, key, 0);
        options.add(option);

        return saveDXObjToDB(dashObj, dashboard);

    }

    public String removeOptionFromList(String key) {
        DXDashboardObj dashObj = getDashboardfromDB();
        List<DXDashboardOption> options = dashObj.getOptions();
       
        // Walking a copy lets the live list change, with i tracking the same position in it; only
        // the first matching option goes, and the dashboard is saved even when none matched.
        int i = 0;
        for (DXDashboardOption option : new ArrayList<DXDashboardOption>(options)) {

            if (key.equals(option.getKey())) {
                options.remove(i);

                break;
            }
            i++;
        }

        return saveDXObjToDB(dashObj, dashboard);
    }
    
    

    /**
     * Serializes the whole object, merged option names, URLs and errorMessage included, and
     * returns the store's reply.
     */
    public String saveDXObjToDB(DXDashboardObj obj, String key) {
        DataStoreService js = new DataStoreService();
        String storeName = lib + "dxdashboard";
        Gson gson = new Gson();  
        String json = gson.toJson(obj, DXDashboardObj.class);    
        return js.postData(key, storeName, json);
    }
    
    public String saveDXObjToDB(String dashboardStr, String key) {
        DataStoreService js = new DataStoreService();
        String storeName = lib + "dxdashboard";

        return js.postData(key, storeName, dashboardStr);
    }
    
    /**
     * Writes to a separate "dxdashboard-vue" store that no method here reads.
     */
    public String saveDXObjToDBVue(String dashboardStr, String key) {
        DataStoreService js = new DataStoreService();
    	 String storeName = lib + "dxdashboard-vue";
    	 return js.postData(key, storeName, dashboardStr);
    }

    /**
     * Stores the layout exactly as given; getDefaultLayout URL-decodes it on read.
     */
    public void saveDxDashboardDefault(String saveDefault) {
        DXDashboardObj dashObj = getDashboardfromDB();
        dashObj.setDefaultLayout(saveDefault);
        saveDXObjToDB(dashObj, dashboard);

    }


}
