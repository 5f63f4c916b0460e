/*
 * Reads and writes the HTML, property, JS and CSS files behind a generated app, and exposes them
 * as JSON REST endpoints. Most endpoints pass library and file names through cleanFilename. They
 * then join them to a folder under the root from MetaUtil.mpowerRoot (the dictionary, specs,
 * versions or classes folder) and read or write in UTF-8 with FileUtils. Every endpoint answers
 * with a ResponseJson holding a "success" or "error" status, a message and a data list. A failed
 * read shows up as null from getFileFromServer and is turned into an empty string with an error
 * status. saveFile uses the timestamp from getLastModifiedDate as an optimistic lock between
 * editor sessions. After writing, it stores a version copy and an audit entry.
 */
package JallaTix;

import GARTANIA.MRCConnUser;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.fenmevo.MrcPainterUtil;
import com.fenmevo.MrcPostData;
import com.google.gson.Gson;
import com.jaldelor.airuntime.config.AIModelConfiguration;
import com.jaldelor.airuntime.config.ModelConfig;
import com.jaldelor.airuntime.config.ProviderConfig;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.APIUtil;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.http.ImportUtilities;
import com.jaldelor.languagev2.LanguageUtil;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.InterpretiveUtil;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.Auditing;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} template segment is bound only by getFile; the other endpoints take the library
 * from the "lib" query parameter instead.
 */
@Path("/{mrclib}/files")
public class FileServer {
    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(getClass());
    /**
     * JAX-RS injects these per request; the request supplies the session, the data source and the
     * audit connection in saveFile.
     */
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    /**
     * The servlet context is what MetaUtil.mpowerRoot turns into the root folder used for every
     * path built here.
     */
    @Context
    ServletContext context;
    /**
     * Only the JS and CSS path builders use this; the other methods write File.separator directly,
     * which is the same value.
     */
    public static final String sep = File.separator;

    @GET
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson getFile(@PathParam("mrclib") String mrclib,
                                @QueryParam("f") String filename) {
        String fileContents = "";
        String status = "success";
        String msg = "";
        Map<String, Object> dataMap = new HashMap();

        // Both names are cleaned before they are joined to a folder path, so neither can add
        // directory levels.
        filename = cleanFilename(filename);
        mrclib = cleanFilename(mrclib);
        fileContents = getFileFromServer(filename, mrclib);

        // A null here means the read threw an IOException, including a missing file; the contents
        // are reset to an empty string so the JSON still carries a string.
        if (fileContents == null) {
            status = "error";
            msg = "Unable to retrieve requested file";
            fileContents = "";
        }
        // The response is a one-element list whose map holds the contents and the cleaned file
        // name.
        dataMap.put("fileContents", fileContents);
        dataMap.put("file", filename);
        List<Object> data = new ArrayList();
        data.add(dataMap);
        return new ResponseJson(status, msg, data);
    }

    @GET
    @Path("/app")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson getAppFile(@QueryParam("lib") String lib,
                                   @QueryParam("qtype") String type,
                                   @QueryParam("retrn") int retrn,
                                   @QueryParam("f") String filename,
                                   @QueryParam("import") String importid) {
        String fileContents = "";
        String propertyContents = "";
        String ddPropertyContents = "";
        String status = "success";
        String msg = "";
        String lastModifiedDate = "";
        Map<String, Object> dataMap = new HashMap();
        String ddPropertyFile = "mrc_servlet_config.xml";
        // An int query parameter left out by the client arrives as 0, so pgmName is then built
        // from app number 0.
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        String root = MetaUtil.mpowerRoot(context);
        lib = cleanFilename(lib);
        String ddPath = APIUtil.getDictionaryFolder(root, "mrcjava", lib);
        DataModelUtil modelUtil = new DataModelUtil(root);
        // modelMeta may be null; the two check methods return false for null, so neither designer
        // nor assistant handling runs.
        ApplicationMetadata modelMeta = modelUtil.getModel(retrn, lib, type);
        boolean isReportDesigner = checkReportDesigner(modelMeta);
        boolean isAssistant = checkAssistant(modelMeta);

        String appName = pgmName;
        String defaultFilename = appName;
        // type must not be null. Report apps ("R") keep the bare program name, and every other
        // type gets an "s" suffix. For example, pgmName P with type "I" gives appName "Ps" and
        // default file "Ps.html".
        if (!type.equals("R")) {
            appName += "s";
        }
        if (filename != null) {
            filename = cleanFilename(filename);
        } else {
            // Without an "f" parameter, assistant apps open "P_prompt.html", built from pgmName
            // without the suffix. Other apps open their main page appName + ".html".
            if (isAssistant) {
                filename = pgmName + "_prompt.html";
            } else {
                filename = appName + ".html";
            }
        }
        // This is set after the filename choice so that the client always learns the main page
        // name, even when another file was requested.
        defaultFilename = appName + ".html";

        String propertyFile = pgmName + "p.xml";
        // Any of these three reads may return null; only the main file's null is turned into an
        // error below.
        fileContents = getFileFromServer(filename, lib);
        propertyContents = getFileFromServer(propertyFile, lib);
        ddPropertyContents = getFileFromServer(ddPropertyFile, lib);
        // An empty string comes back when the requested file does not exist.
        lastModifiedDate = getLastModifiedDate(filename, lib);

        // With an import id, a normal app has the element for that id extracted from the page. A
        // report designer app has its page replaced by a placeholder image from
        // getReportDesignerPreview. That branch needs a non-null modelMeta, which isReportDesigner
        // being true guarantees.
        if ((importid != null) && !isReportDesigner) {
            fileContents = ImportUtilities.parseElement(fileContents, importid);
        } else if ((importid != null) && isReportDesigner) {
            fileContents = getReportDesignerPreview(modelMeta);
        }

        // The check follows the import step, so it covers whatever value that step left in
        // fileContents.
        if (fileContents == null) {
            status = "error";
            msg = "Unable to retrieve requested file";
            fileContents = "";
        }
        // Both property files are converted whether or not their reads succeeded.
        propertyContents = AppModelUtil.convertXMLToJSON(propertyContents);
        ddPropertyContents = AppModelUtil.convertXMLToJSON(ddPropertyContents);

        MrcPainterUtil painterUtil = new MrcPainterUtil();
        // The list starts with the app files found in the dictionary folder. Renamed custom files
        // are then appended, keeping order and skipping names already present.
        List<String> fileList = painterUtil.appFileList(ddPath, pgmName);
        List<String> customFiles = Arrays.asList(painterUtil.renamedFiles(root, lib, pgmName, type, lib));
        for (String cf : customFiles) {
            boolean hasFile = false;
            for (String f : fileList) {
                if (cf.equals(f)) {
                    hasFile = true;
                    break;
                }
            }
            // The appended name becomes part of fileList, so a custom name listed twice is still
            // added only once.
            if (!hasFile) {
                fileList.add(cf);
            }
        }

        dataMap.put("fileContents", fileContents);
        dataMap.put("lastModified", lastModifiedDate);
        dataMap.put("file", filename);
        dataMap.put("defaultFile", defaultFilename);
        dataMap.put("files", fileList);
        dataMap.put("props", propertyContents);
        dataMap.put("ddProps", ddPropertyContents);
        // The JS and CSS bodies come from the classes folder, not the dictionary folder. A starter
        // template is returned when either file is missing.
        dataMap.put("jsFile", getJSFile(lib, pgmName, root));
        dataMap.put("cssFile", getCSSFile(lib, pgmName, root));

        List<Object> data = new ArrayList();
        data.add(dataMap);
        return new ResponseJson(status, msg, data);
    }

    @GET
    @Path("/properties")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson getProperties(@QueryParam("lib") String lib,
                                      @QueryParam("qtype") String type,
                                      @QueryParam("retrn") int retrn) {
        String propertyContents = "";
        String status = "success";
        String msg = "";
        Map<String, Object> dataMap = new HashMap();
        // Unlike getAppFile, this converts the XML to JSON only when the read succeeded, and
        // otherwise returns an empty string with an error status.
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        String propertyFile = pgmName + "p.xml";
        lib = cleanFilename(lib);

        propertyContents = getFileFromServer(propertyFile, lib);

        if (propertyContents == null) {
            status = "error";
            msg = "Unable to retrieve requested file";
            propertyContents = "";
        } else {
            propertyContents = AppModelUtil.convertXMLToJSON(propertyContents);
        }

        dataMap.put("props", propertyContents);
        List<Object> data = new ArrayList();
        data.add(dataMap);
        return new ResponseJson(status, msg, data);
    }

    @Path("/saveFile")
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("text/plain")
    public ResponseJson saveFile(String fileContents,
                                 @QueryParam("lib") String lib,
                                 @QueryParam("qtype") String type,
                                 @QueryParam("retrn") int retrn,
                                 @QueryParam("f") String filename, @QueryParam("version") String version,@QueryParam("isJS") boolean isJS,@QueryParam("isCSS") boolean isCSS, @QueryParam("lastModified") String lastModifiedDate, @QueryParam("forceSave") boolean forceSave) {
        // getSession() creates a session if none exists.
        HttpSession ses = request.getSession();
        String status = "success";
        String msg = "";
        // This user is used only as the author of the version copy when no "version" parameter is
        // given.
        MRCConnUser mrcuser = (MRCConnUser) request.getSession().getAttribute("mrc-user-pswd");
        filename = cleanFilename(filename);
        lib = cleanFilename(lib);
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        // The data source from the request is passed to LanguageUtil together with the new
        // content.
        String ds = MetaUtil.dsFromAppContext(request);
        String root = MetaUtil.mpowerRoot(context);
        // The default target is the dictionary folder. The JS and CSS flags replace it with the
        // class-folder path, and isJS wins if both flags are set.
        String path = APIUtil.getDictionaryFolder(root, "mrcjava", lib) + File.separator + filename;
        List<Object> data = new ArrayList<>();
        if(isJS){
            path = getJSFilePath(lib, pgmName, root);
        }else if(isCSS){
            path = getCSSFilePath(lib, pgmName, root);
        }

        String serverLastModifiedDate = "";

        try{
            //Avoid checking last modified date for JS / CSS files
            if(!isJS && !isCSS && !forceSave) {
                serverLastModifiedDate = getLastModifiedDate(filename,lib);
                // A conflict needs all three conditions: the client sent a timestamp, the file
                // exists on the server (non-empty date), and the two strings differ. Both are
                // formatted to the second as MM/dd/yyyy HH:mm:ss and compared as text.
                if(lastModifiedDate != null && !lastModifiedDate.isEmpty() && !serverLastModifiedDate.isEmpty() && !serverLastModifiedDate.equals(lastModifiedDate)){
                    //if the server's lastModified date does not match the provided lastModifiedDate from the client, return an error as the file has been edited in another session.
                    status = "error";
                    msg = "This file has been modified since you first opened it";
                    // The server's timestamp is returned so the client can tell the user and
                    // resend with forceSave.
                    data.add(serverLastModifiedDate);
                    return new ResponseJson(status,msg,data);
                }
            }

            LanguageUtil.parseNewTextNodes(lib, retrn, type, fileContents, ds);
            // Commons IO writes the whole string, replacing any existing file and creating missing
            // parent folders.
            FileUtils.writeStringToFile(new File(path), fileContents, "UTF-8");

            // The timestamp is read again after the write and returned, so the client can send it
            // as lastModified on its next save.
            serverLastModifiedDate = getLastModifiedDate(filename,lib);

            // Version copies are kept only for dictionary files, never for the JS or CSS files.
            if (!isCSS && !isJS) {
                // With a "version" parameter the copy is stored under that version. Otherwise it
                // is stored under the file name and the session user.
                if (version != null) {
                    MrcPostData.saveVersion(root, lib, fileContents, version, pgmName);
                } else {
                    MrcPostData.saveVersion(root, lib, fileContents, filename, mrcuser.getUser(), pgmName, "");
                }
            }


            String appSchema = Application.getAPPLLIB(request);
            String userName = (String) ses.getAttribute("MRCUSER");
            String userLib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
            // The audit text is the description MrcPainterUtil gives for this type and file,
            // followed by " changed".
            Object extraData = MrcPainterUtil.fileDesc(type, filename) + " changed";
            GARTANIABaseServlet serv = new GARTANIABaseServlet();
            // The connection comes from the base servlet for this request and is released right
            // after the audit call.
            Connection conn = serv.getConn(request ," ");
            Auditing.auditAppChange(conn,type, retrn, "HTML", extraData, userName, userLib, appSchema);

            serv.disconnect(conn, request);
        } catch (IOException e) {
            status = "error";
            msg = "Unable to save file";
        }

        // On success, data holds the single new timestamp string.
        data.add(serverLastModifiedDate);
        return new ResponseJson(status, msg, data);
    }
    @GET
    @Path("/generate")
    @Produces("application/json;charset=UTF-8")
    @Consumes("text/plain")
    public ResponseJson generateHTML(@QueryParam("lib") String lib,
                                     @QueryParam("qtype") String type,
                                     @QueryParam("retrn") int retrn
    ) {
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        String status = "success";
        String msg = "";
        String root = MetaUtil.mpowerRoot(context);
        List<Object> data = new ArrayList<>();
        lib = cleanFilename(lib);

        try {
            // The app metadata is read from the "P" + "s.json" file in the library, and its model
            // drives the generator.
            ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(pgmName + "s.json", lib, root);
            InterpretiveUtil iUtil = new InterpretiveUtil(request, lib, response, "",
                context, "", false, false, false, retrn, type);
            iUtil.setModel(meta.getAppModel());
            // Output is requested as a string; only the generated HTML map from the resulting
            // AppData is returned.
            iUtil.setOutputAsString(true);
            AppData appData = iUtil.getAppData();
            // If no map was produced, the call still reports success, with an empty data list.
            if (appData.jsonHTMLMap != null) {
                data.add(appData.jsonHTMLMap);
            }
        } catch (Exception e) {
            status = "error";
            msg = "Unable to save file";
        }
        return new ResponseJson(status, msg, data);
    }


    @GET
    @Path("/originals")
    @Produces("application/json;charset=UTF-8")
    @Consumes("text/plain")
    public ResponseJson getOriginalHTML(@QueryParam("lib") String lib,
                                     @QueryParam("qtype") String type,
                                     @QueryParam("retrn") int retrn,
                                     @QueryParam("f") String filename) {
        String status = "success";
        String msg = "";
        filename = cleanFilename(filename);
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        String root = MetaUtil.mpowerRoot(context);
        lib = cleanFilename(lib);
        // Pages are read from the "latest" subfolder of the program's specs folder.
        String path = APIUtil.getSpecsFolder(root, lib) + File.separator + pgmName + File.separator + "latest";
        File fil = new File(path);
        Map<String, String> htmlFileMap = new HashMap<String, String>();

        try {
            // listFiles returns null when the folder does not exist or is not a directory. That
            // case gives an empty map with a success status.
            File[] files = fil.listFiles(new MrcPainterUtil.PreffixFilter(pgmName));
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    // Subfolders are skipped; each regular file whose name starts with pgmName
                    // maps its name to its UTF-8 contents.
                    if (!f.isDirectory()) {
                        htmlFileMap.put(f.getName(), FileUtils.readFileToString(f, "UTF-8"));
                    }
                }
            }

        } catch (IOException e) {
            status = "error";
            msg = "Unable to save file";
        }
        List<Object> data = new ArrayList<>();
        data.add(htmlFileMap);
        return new ResponseJson(status, msg, data);
    }


    @GET
    @Path("/originals/forMerge")
    @Produces("application/json;charset=UTF-8")
    @Consumes("text/plain")
    public ResponseJson getOriginalHTMLForMerge(@QueryParam("lib") String lib,
                                     @QueryParam("qtype") String type,
                                     @QueryParam("retrn") int retrn,
                                     @QueryParam("f") String filename) {
        String status = "success";
        String msg = "";
        filename = cleanFilename(filename);
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        String root = MetaUtil.mpowerRoot(context);
        lib = cleanFilename(lib);
        // This is the same as getOriginalHTML, but it reads the "merge" folder one level below
        // "latest".
        String path = APIUtil.getSpecsFolder(root, lib) + File.separator + pgmName + File.separator + "latest"+File.separator+"merge";
        File fil = new File(path);
        Map<String, String> htmlFileMap = new HashMap<String, String>();

        try {
            File[] files = fil.listFiles(new MrcPainterUtil.PreffixFilter(pgmName));
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if (!f.isDirectory()) {
                        htmlFileMap.put(f.getName(), FileUtils.readFileToString(f, "UTF-8"));
                    }
                }
            }

        } catch (IOException e) {
            status = "error";
            msg = "Unable to save file";
        }
        List<Object> data = new ArrayList<>();
        data.add(htmlFileMap);
        return new ResponseJson(status, msg, data);
    }

    @GET
    @Path("/versions")
    @Produces("application/json;charset=UTF-8")
    @Consumes("text/plain")
    public ResponseJson getVersionFiles(@QueryParam("lib") String lib,
                                        @QueryParam("qtype") String type,
                                        @QueryParam("retrn") int retrn,
                                        @QueryParam("f") String filename) {
        MrcPostData versionsUtil = new MrcPostData();
        String status = "success";
        String msg = "";
        filename = cleanFilename(filename);
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        String root = MetaUtil.mpowerRoot(context);
        List<String> files = new ArrayList<String>();
        List<Map<String, String>> filemapList = new ArrayList<Map<String, String>>();
        lib = cleanFilename(lib);
        try {
            // Each version file name is paired with the description that versionDate derives from
            // that name.
            files = versionsUtil.versionFilesList(root, lib, filename, "", pgmName);
            for (String name : files) {
                Map<String, String> fileMap = new HashMap<>();
                String dsp = versionsUtil.versionDate(name);
                fileMap.put("desc", dsp);
                fileMap.put("name", name);
                filemapList.add(fileMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = "error";
            msg = "Unable to retrieve version files";
        }
        List<Object> data = new ArrayList<>();
        // Unlike most endpoints, the maps go straight into data rather than inside a wrapping map.
        // A failure partway returns the pairs built so far.
        data.addAll(filemapList);
        return new ResponseJson(status, msg, data);
    }

    @GET
    @Path("/versionFile")
    @Produces("application/json;charset=UTF-8")
    @Consumes("text/plain")
    public ResponseJson getVersionFile(@QueryParam("lib") String lib,
                                       @QueryParam("qtype") String type,
                                       @QueryParam("retrn") int retrn,
                                       @QueryParam("f") String filename) {
        String fileContents = "";
        String propertyContents = "";
        String ddPropertyContents = "";
        String status = "success";
        String msg = "";
        Map<String, Object> dataMap = new HashMap();
        String ddPropertyFile = "mrc_servlet_config.xml";
        filename = cleanFilename(filename);
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        String root = MetaUtil.mpowerRoot(context);
        lib = cleanFilename(lib);
        // The version copy is read from the program's subfolder of the versions folder, by the
        // cleaned file name.
        String path = APIUtil.getVersionsFolder(root, lib) + File.separator + pgmName + File.separator + filename;
        File f = new File(path);
        String propertyFile = pgmName + "p.xml";


        try {
            propertyContents = getFileFromServer(propertyFile, lib);
            propertyContents = AppModelUtil.convertXMLToJSON(propertyContents);
            ddPropertyContents = getFileFromServer(ddPropertyFile, lib);
            ddPropertyContents = AppModelUtil.convertXMLToJSON(ddPropertyContents);
            fileContents = FileUtils.readFileToString(f, "UTF-8");

            // The map is filled only after every read has finished. An exception therefore leaves
            // data holding a single empty map.
            dataMap.put("fileContents", fileContents);
            dataMap.put("file", filename);
            dataMap.put("props", propertyContents);
            dataMap.put("ddProps", ddPropertyContents);
        } catch (Exception e) {
            e.printStackTrace();
            status = "error";
            msg = "Unable to retrieve version files";
        }
        List<Object> data = new ArrayList();
        data.add(dataMap);
        return new ResponseJson(status, msg, data);
    }

    @GET
    @Path("/replaceVersion")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson replaceVersionFile(@QueryParam("lib") String lib,
                                           @QueryParam("qtype") String type,
                                           @QueryParam("retrn") int retrn,
                                           @QueryParam("f") String filename) {
        String status = "success";
        String msg = "";
        MrcPostData versionsUtil = new MrcPostData();
        filename = cleanFilename(filename);
        String pgmName = AppModelUtil.getPaddedAppNumber(retrn, type);
        String root = MetaUtil.mpowerRoot(context);
        lib = cleanFilename(lib);
        try {
            // The file name, library and program are passed to MrcPostData, which does the
            // replacement.
            versionsUtil.replaceByVersionFile(filename, root, lib, pgmName);
        } catch (Exception e) {
            e.printStackTrace();
            status = "error";
            msg = "Unable to replace with version file";
        }
        List<Object> data = new ArrayList();
        // data holds one empty list so the response shape matches the other endpoints.
        data.add(new ArrayList());
        return new ResponseJson(status, msg, data);
    }

    @GET
    @Path("/aiConfig")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson getAIProperties(
    ) {
        String propertyContents = "";
        String status = "success";
        String msg = "";
        Map<String, Object> dataMap = new HashMap();
        String propertyFile = "mrc-ai-model-properties.json";

       // This configuration lives in the classes folder, not in a library's dictionary folder.
       propertyContents = getFileFromServerWEBINF(propertyFile);

        List<Object> data = new ArrayList<>();
        
        if (propertyContents == null) {
            status = "error";
            msg = "Unable to retrieve requested file";
        } else {
            try {
                // Parse the JSON into AIModelConfiguration object
                Gson gson = new Gson();
                // Gson maps the JSON onto AIModelConfiguration. Malformed JSON throws and is
                // reported through the catch below, with the parser's message.
                AIModelConfiguration aiConfig = gson.fromJson(propertyContents, AIModelConfiguration.class);
                
                // Filter providers: only include providers that have non-empty API key properties
                if (aiConfig != null && aiConfig.getProviders() != null) {
                    List<String> availableProviders = new ArrayList<>();
                    
                    // Check each provider for valid API key property
                    for (java.util.Map.Entry<String, ProviderConfig> entry : aiConfig.getProviders().entrySet()) {
                        String providerName = entry.getKey();
                        ProviderConfig provider = entry.getValue();
                        
                        // A provider counts as available only if it names a key property and the
                        // runtime property of that name holds a non-blank value. Only the provider
                        // names are collected, never the key values.
                        if (provider != null && provider.getApiKeyProperty() != null && !provider.getApiKeyProperty().trim().isEmpty()) {
                            // Check if the property exists and is not empty
                            String apiKey = AppRuntimePropertiesMrcjava.getProperty(provider.getApiKeyProperty());
                            if (apiKey != null && !apiKey.trim().isEmpty()) {
                                availableProviders.add(providerName);
                            }
                        }
                    }
                    
                    // Filter models: only include models from available providers
                    if (aiConfig.getModels() != null && !availableProviders.isEmpty()) {
                        List<ModelConfig> filteredModels = new ArrayList<>();
                        for (ModelConfig model : aiConfig.getModels()) {
                            if (model != null && model.getProvider() != null && availableProviders.contains(model.getProvider())) {
                                filteredModels.add(model);
                            }
                        }
                        aiConfig.setModels(filteredModels);
                    } else if (availableProviders.isEmpty()) {
                        // No available providers, clear all models
                        aiConfig.setModels(new ArrayList<>());
                    }
                }
                
                // A null configuration, or one without providers, is still added to data
                // unchanged.
                data.add(aiConfig);
            } catch (Exception e) {
                status = "error";
                msg = "Error parsing AI configuration: " + e.getMessage();
            }
        }
        return new ResponseJson(status, msg, data);
    }

    public String getJSFile(String lib, String pgm, String mpowerRoot) {
        String contents = "";
        String jsFilePath = getJSFilePath(lib, pgm, mpowerRoot);
        File jsFile = new File(jsFilePath);
        // Commons IO throws FileNotFoundException for a missing file. That case must be caught
        // before IOException, which would otherwise swallow it.
        try {
            contents = FileUtils.readFileToString(jsFile, "UTF-8");
        } catch (FileNotFoundException e) {
            // When the file is missing, a starter JS module named pgm + "Page" is returned. It is
            // not written to disk; it is only saved if the client posts it back with isJS. Any
            // other IOException leaves an empty string.
            contents = "/**JS for app " + pgm + "**/\n" +
                "var " + pgm + "Page = (function (window, jQuery) {\n" +
                "	'use strict';\n" +
                "\n" +
                "	//custom js here	\n" +
                "\n" +
                "	//var inputs = mrcJSUtil.getInputValues();\n" +
                "	//console.log(inputs['FIELD']) // --> FIELD VALUE\n" +
                "\n" +
                "	/**Event Handlers**/\n" +
                "	/*jQuery('body').on('click','selector', function(){\n" +
                "	   //do something\n" +
                "	});*/\n" +
                "\n" +
                "	/**Code to execute on page load**/\n" +
                "	/*jQuery(function(){\n" +
                "\n" +
                "	});*/\n" +
                "	return {\n" +
                "\n" +
                "	};\n" +
                "}(window, jQuery));";


        } catch (IOException e) {

        }
        return contents;
    }

    public String getCSSFile(String lib, String pgm, String mpowerRoot) {
        String contents = "";
        String cssFilePath = getCSSFilePath(lib, pgm, mpowerRoot);
        File cssFile = new File(cssFilePath);
        try {
            // A missing file yields a one-line starter comment, and any other IOException yields
            // an empty string, as in getJSFile.
            contents = FileUtils.readFileToString(cssFile, "UTF-8");
        } catch (FileNotFoundException e) {
            contents = "/**add app CSS styles here**/\n";


        } catch (IOException e) {

        }
        return contents;
    }

    public String getJSFilePath(String lib, String pgm, String mpowerRoot) {
        // The root is joined with no separator, so it must end with one. For example, root "R/",
        // lib L and pgm P give "R/mrcjava/mrcclasses/L/P/js/P.js". Callers pass a lib they have
        // already cleaned.
        String path = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + lib + sep + pgm;
        return path + sep + "js" + sep + pgm + ".js";
    }

    public String getCSSFilePath(String lib, String pgm, String mpowerRoot) {
        String path = mpowerRoot + "mrcjava" + sep + "mrcclasses" + sep + lib + sep + pgm;
        return path + sep + "css" + sep + pgm + ".css";
    }

    public String getFileFromServer(String filename, String lib) {
        String fileContents = null;
        String root = MetaUtil.mpowerRoot(context);
        // The file name is joined as given, so callers clean it first. Any IOException, including
        // a missing file, returns null, and callers treat null as a failed read.
        String path = APIUtil.getDictionaryFolder(root, "mrcjava", lib) + File.separator + filename;

        try {
            fileContents = FileUtils.readFileToString(new File(path), "UTF-8");
        } catch (IOException e) {
            return null;
        }

        return fileContents;
    }

    public String getFileFromServerWEBINF(String filename) {
        String fileContents = null;
        String root = MetaUtil.mpowerRoot(context);
        // This reads from the shared classes folder under the root, with no library segment.
        String path = APIUtil.getMrcjavaClassesFolder(root)+ File.separator + filename;

        try {
            fileContents = FileUtils.readFileToString(new File(path), "UTF-8");
        } catch (IOException e) {
            return null;
        }

        return fileContents;
    }

    public String getLastModifiedDate(String filename, String lib) {
        // A new SimpleDateFormat is made for each call because that class is not safe to share
        // between threads. The pattern keeps seconds but not milliseconds, in the server's default
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String root = MetaUtil.mpowerRoot(context);
        String path = APIUtil.getDictionaryFolder(root, "mrcjava", lib) + File.separator + filename;
        String d = "";

        File f = new File(path);
        // A missing file gives an empty string, which saveFile reads as having no server timestamp
        // to compare.
        if (f.exists()) {
            d = sdf.format(new File(path).lastModified());
        }

        return d;
    }

    public boolean checkReportDesigner(ApplicationMetadata meta) {
        if (meta == null) {
            return false;
        }
        // A null meta returns false, but a non-null meta must have a model.
        return meta.getAppModel().isDesigner();
    }

    public boolean checkAssistant(ApplicationMetadata meta) {
        if (meta == null) {
            return false;
        }
        return meta.getAppModel().isAiAssistant();
    }

    public String getReportDesignerPreview(ApplicationMetadata meta) {
        // Only layout 7 gets the graph placeholder image; every other layout gets the table
        // placeholder. meta must be non-null and have a report designer.
        int reportType = meta.getAppModel().getReportDesigner().getReportLayout();
        if (reportType == 7) {
            return "<img style=\"height:250px\" src=\"/webapp/mrc/image/graph-blurred.png\"/>";
        }

        return "<img style=\"height:250px\" src=\"/webapp/mrc/image/table-blurred.png\"/>";
    }

    /**
     * Removes every "/", "\\" and ".." from the name, in that order, so the result cannot add
     * directory levels when joined to a folder path. Because the separators go first, "./." and
     * ".\\." collapse to ".." and are then removed, and "..\\x" ends as "x". A null argument stays
     * null.
     */
    public String cleanFilename(String f) {
        String find = "/";
        f = StringUtils.replace(f, find, "");
        find = "\\";
        f = StringUtils.replace(f, find, "");
        find = "..";
        // For example, "a/../b" becomes "a..b" once the slash is gone, and then "ab" once ".." is
        // removed.
        f = StringUtils.replace(f, find, "");
        return f;
    }
}
