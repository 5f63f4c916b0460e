/*
 * Serves configuration read from files under the server root as JSON responses: named config files
 * selected by type, the dictionary and servlet XML configs converted to maps, global feature
 * flags, and the license status. File helpers resolve paths from the root given by MetaUtil and
 * turn read failures into null or empty results, so most endpoints answer success with empty data
 * instead of failing. The global-properties endpoint also reads and updates session attributes
 * through checkLatestUpdate.
 */
package JallaTix;

import GARTANIA.MRC001;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.util.AppRuntimePropertiesMrcjava;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcToolProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import mrc.common.DBConnProperties;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.json.XML;

@Path("/{mrclib}/serveConfig")
public class ConfigServe {

  /**
   * File names under proddata/conf that getFile maps request types onto, along with the type names
   * the endpoints compare against.
   */
  final static public String TEMPLATE_INTERFACE_CONTROL = "template-interface-control.json";
  final static public String TEMPLATE_INTERFACE_CONTROL_WRITEBACK = "mrc-template-license.json";
  final static public String MRC_TOOL_PROPERTIES = "mrctool.properties";
  final static public String WRITEBACK_LICENSED_TYPE = "writeback-licensed";
  final static public String MRC_TOOL_TYPE = "mrctool";

  @Context ServletContext context;
  @Context HttpServletRequest request;

  public static String sep = File.separator;
  /**
   * Appended directly to the root, then followed by a hyphen, the library and ".xml".
   */
  private final static String dictionaryConfFilePath = "/proddata/conf/mpower-config";
  private final static String servletConfFilePath = "/mrcjava/WEB-INF/classes";
  public final static String xmlFileExtension = ".xml";
  public final static String hyphen = "-";



  /**
   * The body is read as a string map, and its "type" entry chooses the file through getFile.
   */
  @POST
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  @Consumes(MediaType.APPLICATION_JSON)
  public ResponseJson getConfig (Hashtable<String,String> parms,
                           @PathParam("mrclib") String lib) {

    String fileType = parms.get("type");

    List<Object> data = new ArrayList<>();

    File f = getFile(fileType, lib);

    if (fileType.equals(MRC_TOOL_TYPE)) {
      // The tool properties come back as a map with the gateway API key entry removed, so its
      // value never reaches the response.
      Map<String, String> toolMap = new HashMap<>(getMrcToolMap(f));
      toolMap.remove("mrc_gateway_api_key");
      data.add(toolMap);
      return new ResponseJson("success", "", data);
    }

    String contents = getFileContents(f);

    // A missing writeback-licence file gives an error with an empty message, while other types get
    // "Unable to load config file".
    if (contents == null && fileType.equals(WRITEBACK_LICENSED_TYPE)) {
      return new ResponseJson("error", "", data);
    }

    if (contents == null) {
      return new ResponseJson("error", "Unable to load config file", data);
    }

    data.add(contents);

    return new ResponseJson("success", "", data);

  }



  /**
   * Converts the library's dictionary XML to a map; a missing or unreadable file is printed and
   * answered as success with empty data.
   */
  @GET
  @Path("/dictConfig")
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  public ResponseJson getDictionaryConfig(@PathParam("mrclib") String lib) {

    String mpowerRoot = MetaUtil.mpowerRoot(context);

    // For library "LIB1" this builds root + "/proddata/conf/mpower-config-LIB1.xml".
    String filePath =  mpowerRoot + dictionaryConfFilePath + hyphen + lib + xmlFileExtension;
    JSONObject jsonObject = null;

    try (FileReader reader = new FileReader(filePath)) {
      jsonObject = XML.toJSONObject(reader);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    List<Object> data = new ArrayList<Object>();

    if (jsonObject == null) {
      return new ResponseJson("success", "", data);
    }

    data.add(jsonObject.toMap());

    return new ResponseJson("success", "", data);
  }

  /**
   * Reads mrc_servlet_config.xml from the library's folder under WEB-INF/classes and returns it as
   * a map, or success with empty data if the read fails.
   */
  @GET
  @Path("/servletConfig")
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  public ResponseJson getServletConfig(@PathParam("mrclib") String lib) {

    String mpowerRoot = MetaUtil.mpowerRoot(context);

    String filePath = mpowerRoot + servletConfFilePath + sep + lib + sep + "mrc_servlet_config"+xmlFileExtension;
    JSONObject jsonObject = null;

    try (FileReader reader = new FileReader(filePath)) {
      jsonObject = XML.toJSONObject(reader);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    List<Object> data = new ArrayList<Object>();

    if (jsonObject == null) {
      return new ResponseJson("success", "", data);
    }

    data.add(jsonObject.toMap());

    return new ResponseJson("success", "", data);
  }

  /**
   * Reads exactly the same file as getServletConfig and returns the same result.
   */
  @GET
  @Path("/appProperties")
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  public ResponseJson getAppProperties(@PathParam("mrclib") String lib) {

    String mpowerRoot = MetaUtil.mpowerRoot(context);

    String fileName = "mrc_servlet_config";
    String filePath = mpowerRoot + servletConfFilePath + sep + lib + sep + fileName + xmlFileExtension;
    JSONObject jsonObject = null;

    try (FileReader reader = new FileReader(filePath)) {
      jsonObject = XML.toJSONObject(reader);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    List<Object> data = new ArrayList<Object>();

    if (jsonObject == null) {
      return new ResponseJson("success", "", data);
    }
    data.add(jsonObject.toMap());

    return new ResponseJson("success", "", data);
  }

  /**
   * Every flag is returned as the string "true" or "false", and the defaults below apply to
   * anything not read.
   */
  @GET
  @Path("/globalProperties")
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  public ResponseJson globalPropertes(@PathParam("mrclib") String lib) {

    HttpSession session = request.getSession();

    Map<String, String> globalProperties = new HashMap<>();

    // Tool and runtime properties are loaded from CheckEmbedded.mPowerLoc before any of them is
    // read.
    MrcToolProperties.setupToolProperties(CheckEmbedded.mPowerLoc);
    AppRuntimePropertiesMrcjava.setup(CheckEmbedded.mPowerLoc);

    String hasUpdate = "true";
    String aiEnabled = "true";
    String experimentalAiEnabled = "false";
    String hasGatewayAPIKey = "false";
    String hasReranking = "false";

		// Any exception is swallowed, so values read before it are kept and the rest keep their
		// defaults; checkLatestUpdate runs first, so a failure there leaves every flag at its
		// default.
		try {
			hasUpdate = checkLatestUpdate(session);
			aiEnabled = MrcToolProperties.getToolProperty("enable_ai", "true");
			experimentalAiEnabled = MrcToolProperties.getToolProperty("enable_experimental_ai", "false");
			// Reports only whether a gateway key is set, never its value.
			hasGatewayAPIKey = MrcToolProperties.getToolProperty("mrc_gateway_api_key", "").isEmpty() ? "false" : "true";
			hasReranking = AppRuntimePropertiesMrcjava.getProperty("cohere_reranking_enabled","false");
		} catch (Exception e) {
		}

    List<Object> data = new ArrayList<Object>();

    globalProperties.put("hasLatestUpdate",hasUpdate);
    globalProperties.put("aiEnabled",aiEnabled);
    globalProperties.put("experimentalAIEnabled", experimentalAiEnabled);
    globalProperties.put("hasGatewayAPIKey", hasGatewayAPIKey);
    globalProperties.put("hasReranking", hasReranking);
    data.add(globalProperties);

    return new ResponseJson("success", "", data);
  }

  /**
   * The first element of the license info decides the flag: "x" gives dxLicensed 0, anything else
   * gives 1.
   */
  @GET
  @Path("/dxAuth")
  @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
  public ResponseJson checkDXAuth() {

    String[] authInfo = DataModelUtil.getLicenseInfo(request);

    List<Object> data = new ArrayList<Object>();

    HashMap<String, Integer> map = new HashMap<String, Integer>();
    if (authInfo[0].equals("x")) {
      map.put("dxLicensed", 0);
    }
    else {
      map.put("dxLicensed", 1);
    }

    data.add(map);

    return new ResponseJson("success", "", data);
  }

  /**
   * Looks up the update flag by the connection's description and stores both the description and
   * the result in the session.
   */
  public String checkLatestUpdate(HttpSession session) {
    DBConnProperties dbprop = (DBConnProperties) session.getAttribute("ses_key_mrc001_dbprop");
    String description = "";
    if (dbprop != null) {
      // A null description falls back to the database name, and the chosen value is saved in the
      // session as license-description.
      description = dbprop.description;
      if (description == null) {
        description = dbprop.dbName;
      }
      session.setAttribute("license-description", description);
    }
    Properties prop = MRC001.getUpdateProperties(this.context);
    description = description == null ? "" : description;
    // Spaces become underscores to form the property key, so "Prod DB" is looked up as "Prod_DB";
    // a missing key means "false".
    description = description.replaceAll(" ", "_");
    String dbHasUpdate = prop.getProperty(description);
    if (dbHasUpdate == null) {
      dbHasUpdate = "false";
    }
    // When check_apply_update is "false", the result is forced to "true" whatever the update
    // properties hold.
    String checkApplyUpdate = MrcToolProperties.getToolProperty("check_apply_update");
    if (checkApplyUpdate.equals("false")) {
      dbHasUpdate = "true";
    }
    session.setAttribute("db-has-update", dbHasUpdate);

    return dbHasUpdate;
  }

  /**
   * Returns null on any IOException, a missing file included; the single-argument read uses the
   * platform default charset.
   */
  public String getFileContents(File file) {
    String contents = null;
    try {
      contents = FileUtils.readFileToString(file);
    } catch (IOException e) {
    }
    return contents;
  }

  /**
   * Files are resolved under root/proddata/conf; any type other than the three known ones returns
   * null.
   */
  public File getFile(String type, String lib) {

    String mpowerRoot = MetaUtil.mpowerRoot(context);

    String confFolder = mpowerRoot + sep + "proddata" + sep + "conf";
    File f;
    if (type.equals("template-ui-controls")) {
      String fileName = confFolder + sep + TEMPLATE_INTERFACE_CONTROL;
      f = new File(fileName);
      return f;
    }else if (type.equals(WRITEBACK_LICENSED_TYPE)) {
      String fileName = confFolder + sep + TEMPLATE_INTERFACE_CONTROL_WRITEBACK;
      f = new File(fileName);
      return f;
    } else if (type.equals(MRC_TOOL_TYPE)) {
      String fileName = confFolder + sep + MRC_TOOL_PROPERTIES;
      f = new File(fileName);
      return f;
    }
    return null;
  }

  /**
   * A missing or unreadable file is printed and gives an empty map.
   */
  public Map<String,String> getMrcToolMap(File f) {
    Properties properties = new Properties();
    try (FileInputStream input = new FileInputStream(f)) {
      try {
        properties.load(input);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    // Keys and values are converted with String.valueOf so that the result is a plain string map.
    Map<String, String> propertiesMap = properties.entrySet().stream()
        .collect(Collectors.toMap(e -> String.valueOf(e.getKey()), e -> String.valueOf(e.getValue())));

    return propertiesMap;
  }

}
