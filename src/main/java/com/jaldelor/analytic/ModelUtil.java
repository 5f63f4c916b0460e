/*
 * Loads saved data models from JSON files in the library's folder under the WEB-INF classes
 * folder, and filters them for the visitor in the session. dataModels sorts the models by group
 * and then by name, and keeps public models plus private ones created by the login user. It then
 * keeps those whose roles match the user's: role ids when the menu version is 4, role names
 * otherwise. The result is one map per model. It also reads a user's role names from the MRCSEC5
 * table and derives dashboard store names per library.
 */
package com.jaldelor.analytic;

import com.google.gson.reflect.TypeToken;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.MRCUserRoles;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ModelUtil {
     private static Logger log = LogManager.getLogger(ModelUtil.class);    

    /**
     * Read from the library's subfolder of CheckEmbedded.appWebinfClassesFolder; the vue variant
     * below is chosen by vue=1.
     */
    public static final String DATA_MODEL_JSON = "saved-data-models.json";
    public static final String DATA_MODEL_JSON_VUE = "saved-data-models-vue.json";
    
    public static List<Map<String,Object>> dataModels(HttpServletRequest request, String lib ){
           HttpSession session = request.getSession();
         ServletContext context = session.getServletContext();                    
        
        // With vue=1 the vue file replaces the list, although the default file has already been
        // read.
        int isVue = Util.getRequestParam(request, "vue", 0);
        
        Visitor visitor = visitor(request, lib);        
        List<SavedDataModel> publicModels;
        List<Map<String,Object>> models = new ArrayList();                
        List<SavedDataModel> savedModels = savedModels(lib);
         if (isVue == 1){
             savedModels = savedModelsVue(lib);
         }
         
         List<String> rolesByUser = new ArrayList<>();         
        Integer menuVersion = RuntimeMenuUtil.getMenuVersion(context, lib, true);        
        if(savedModels.isEmpty()){
            return models;
        }
        
        // Case-insensitive sort on trimmed group, then on trimmed name; both must be non-null.
        Collections.sort(savedModels, (SavedDataModel o1, SavedDataModel o2) -> {
            String g1 = o1.getGroup().trim();
            String g2 = o2.getGroup().trim();
            int iComp = g1.compareToIgnoreCase(g2);
             if ( iComp != 0 )
                 return iComp;
             String x1 = o1.getName().trim();
             String x2 = o2.getName().trim();
            return x1.compareToIgnoreCase(x2);
        }         );
        
        publicModels = new ArrayList<>();
        
        for(SavedDataModel sav : savedModels){
            
          int isPrivate = sav.getIsPrivate();
          String user = (visitor != null && visitor.getLoginUser() != null) ? visitor.getLoginUser().trim() : "";
          String createdBy = sav.getCreatedBy();
          
          // A private model is kept only when createdBy equals the login user, ignoring case; with
          // no visitor the user is empty.
          if(isPrivate == 0){
              publicModels.add(sav);
          }else{
              if(createdBy.equalsIgnoreCase(user)){
                  publicModels.add(sav);
              }
          }
          
        }
        

        // With no logged-in user rolesByUser stays empty, so models returns an empty list and
        // nothing is shown.
        if (visitor != null && visitor.getLoginUser() != null && visitor.getLoginUser().trim().length() != 0) {
            /**
             * ************* ROLE Based
             * *********************************************************************************************
             */
            if(menuVersion == 4){
                List<Integer> roleIDsByUser = MRCUserRoles.roleIDsByUser(visitor, lib);
                models = modelsByRoleIDs(roleIDsByUser, publicModels);
            }else{
               rolesByUser = MRCUserRoles.rolesByUser(visitor, lib);
               models = models(rolesByUser, publicModels);
            }
            
        }else{
            models = models(rolesByUser, publicModels);        
        }
        return models;
    }
    
      /**
       * Reads the default file on each call and searches it linearly by id; returns null when no
       * model has that id.
       */
      public static SavedDataModel savedModel(String lib, int modelId) {
        SavedDataModel sm;
        List<SavedDataModel> savedModels = savedModels(lib);
        for (SavedDataModel m : savedModels) {
            sm = m;
            if (sm.getId() == modelId) {
                return sm;
            }
        }
        return null;
    }
    
     public static SavedDataModel savedModelVue(String lib, int modelId) {
        SavedDataModel sm;
        List<SavedDataModel> savedModels = savedModelsVue(lib);
        for (SavedDataModel m : savedModels) {
            sm = m;
            if (sm.getId() == modelId) {
                return sm;
            }
        }
        return null;
    }

    public static List<SavedDataModel> savedModels(String lib) {
          String mrcJavaFolder = CheckEmbedded.appWebinfClassesFolder;
          String sep = File.separator;
        String fileloc = mrcJavaFolder + sep + lib + sep;
        return dataModelApps(fileloc);
    }
    
    public static List<SavedDataModel> savedModelsVue(String lib) {
          String mrcJavaFolder = CheckEmbedded.appWebinfClassesFolder;
          String sep = File.separator;
        String fileloc = mrcJavaFolder + sep + lib + sep;
        return dataModelAppsVue(fileloc);
    }
 
    
    /**
     * An empty role list returns nothing, and models without roles are never included. A model is
     * added when any non-empty role, upper-cased, is in rolesByUser, so the user roles must be
     * upper case to match.
     */
    public static List<Map<String,Object>> models(List<String> rolesByUser, List<SavedDataModel> savedModels){        
         
        List<Map<String,Object>> models = new ArrayList();
        
        if (rolesByUser.isEmpty())
            return models;
                        
        for (SavedDataModel sav : savedModels) {

            List<String> roles = sav.getRoles();
            
            if (roles != null && !roles.isEmpty() ) {
                for (String role : roles) {
                    if (!role.isEmpty() && rolesByUser.contains(role.toUpperCase())) {
                        addModel(sav, models);
                        break;
                    }
                }
            }
            
        }
        return models;
        
    }
    
    /**
     * Unlike models, a model with no roles is included here because isAuthorizedToModel returns
     * true for it, but an empty roleIDsByUser still returns nothing.
     */
    public static List<Map<String,Object>> modelsByRoleIDs(List<Integer> roleIDsByUser, List<SavedDataModel> savedModels){        
         
        List<Map<String,Object>> models = new ArrayList();
        
        if (roleIDsByUser.isEmpty())
            return models;
                        
        for (SavedDataModel sav : savedModels) {

            List<String> roles = sav.getRoles();
            if(isAuthorizedToModel(roles, roleIDsByUser)){
                addModel(sav, models);
            }
            
        }
        return models;
        
    }
    
    /**
     * Blank roles are skipped; the others are parsed untrimmed as base-10 integers, so " 3" or
     * "ADMIN" throws NumberFormatException. Example: roles ["3", " "] with user roles [3] gives
     * true.
     */
    public static boolean isAuthorizedToModel(List<String> modelRoles, List<Integer> userRoles){
        if(modelRoles == null || modelRoles.isEmpty()) return true;
    
        for (String role : modelRoles) {
            if(role == null || role.trim().isEmpty())continue;
            
           Integer roleID = Integer.parseInt(role, 10);
           if(userRoles.contains(roleID)) return true;
        }
        
        return false;
    }

    private static void addModel(SavedDataModel sav, List<Map<String,Object>> models) {
        Map<String, Object> model = new HashMap<>();
        model.put("id", sav.getId());
        model.put("name", sav.getName());
        model.put("group", sav.getGroup());
        model.put("description",  sav.getDescription());
        model.put("isPrivate", sav.getIsPrivate());
        model.put("selected", false);
        model.put("roles", sav.getRoles());
        model.put("action", "");
        
        // Map equality covers every entry, so a model identical to one already listed is added
        // once.
        if(!models.contains(model)){
           models.add(model);        
        }      
    }
    
    /**
     * An IOException is swallowed without logging and yields an empty list; the file is decoded
     * with the platform default charset.
     */
    private static List<SavedDataModel> dataModelApps(String fileloc) {
        List<SavedDataModel> savedList = new ArrayList<>();
       File savedModels = new File(fileloc + DATA_MODEL_JSON);
       try{
           Type token = new TypeToken<List<SavedDataModel>>(){}.getType();          
           String saved = FileUtils.readFileToString(savedModels);
           savedList = ReqUtil.gsonobj().fromJson(saved, token);

       }catch(IOException e){
          
       }
       return savedList;
    }
    
    
    private static List<SavedDataModel> dataModelAppsVue(String fileloc) {
        List<SavedDataModel> savedList = new ArrayList<>();
       File savedModels = new File(fileloc + DATA_MODEL_JSON_VUE);
       try{
           Type token = new TypeToken<List<SavedDataModel>>(){}.getType();          
           String saved = FileUtils.readFileToString(savedModels);
           savedList = ReqUtil.gsonobj().fromJson(saved, token);

       }catch(IOException ex){
           log.error("Failed to load saved DX models", ex);
       }
       return savedList;
    }
    
     static Visitor visitor(HttpServletRequest request, String lib){
        HttpSession ses = request.getSession();
        // The visitor is stored per library under lib + "ses-key-visitor"; null when absent.
        String sesKeyVisitor = lib + "ses-key-visitor";

        return (Visitor) ses.getAttribute(sesKeyVisitor);
    }
     
      public static List<String> rolesByKey(int dbtype, String lib, String userid, Connection conn) throws SQLException {


        List<String> roles = new ArrayList();

        String libdbo = lib + ".";
        
        String postgresUpper = AppRuntimeProperties.getProperty("mrcsec_postgres_uppercase");
        
        // SQL Server qualifies the table as lib.dbo.MRCSEC5; when mrcsec_postgres_uppercase is
        // "true", quoted upper-case identifiers are used instead.
        if (dbtype == Platform.MS_SQL_SERVER) { // sqlServer
            libdbo = lib + ".dbo.";
        }

        String sql = "select * from " + libdbo + "MRCSEC5 where upper(USERID) = ?";
        
        if(postgresUpper.equals("true")){
            sql = "select * from \"" + lib + "\".\"MRCSEC5\" where upper(\"USERID\") = ?";
        }

        log.debug("Query Roles table: " + sql);        
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // USERID is compared upper-cased on both sides; userid is bound as a parameter, while
            // lib goes into the SQL text.
            stmt.setString(1, userid.toUpperCase());
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    // Takes the second column of each row, trimmed, with null read as an empty
                    // string.
                    String ro = rs.getString(2);
                    ro = ro == null ? "" : ro.trim();
                    roles.add(ro);
                }
            }
        }

        return roles;
    }
     
      public static List<String> rolesByKey(int dbtype, String lib, String userid, String datasource) throws SQLException { 
        List<String> roles = null;
      
        String dxMetaDatasource = AppRuntimeProperties.getProperty("dx_meta_datasource");
        
        // A non-empty dx_meta_datasource replaces the given datasource; the connection is closed
        // by try-with-resources.
        if (!dxMetaDatasource.isEmpty()) {
            datasource = dxMetaDatasource;
        }

       try (Connection conn = MrcConnection.getConnection(datasource)){
             roles =  rolesByKey(dbtype, lib, userid, conn);                     
        }         
        
        return roles;
    }
      
      /**
       * Store name is the library name with a fixed suffix, e.g. "ABC" gives "ABCdxdashboard"; the
       * vue variant adds "-vue".
       */
      public static String dxDashStoreName(String lib){
          return lib + "dxdashboard"; 
      }
      
      
      public static String dxDashStoreNameVue(String lib){
          return lib + "dxdashboard-vue"; 
      }
}
