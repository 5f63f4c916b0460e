/*
 * Serves a status report for one dictionary in several forms: a JSON bundle, plain text, Base64
 * text, encrypted text, and encrypted text as a downloadable file. getJson gathers config files,
 * menuing, security and the default data source from a DictionaryService. The text forms all go
 * through generateStatusText, which gathers the same parts plus user and role lists and renders
 * them with PlainTextRenderer. Every lookup uses the parent of the deployed app's real path as its
 * root. The file form can add the general system status by passing this request's injected
 * context, request and response to a new SystemStatus.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.Visitor;
import com.jaldelor.systemstatus.AppSecurity;
import com.jaldelor.systemstatus.DataSourceWrapper;
import com.jaldelor.systemstatus.DictionarySecurity;
import com.jaldelor.systemstatus.DictionaryService;
import com.jaldelor.systemstatus.MPowerConfigXmlFile;
import com.jaldelor.systemstatus.Menuing;
import com.jaldelor.systemstatus.PlainTextRenderer;
import com.jaldelor.systemstatus.ServletConfigXmlFile;
import com.jaldelor.systemstatus.TripleDESUtils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rest System Status functionality. This contains end points for getting information
 * about the dictionary. The information is mostly about dictionary configuration at the moment.
 *
 */
  @jakarta.ws.rs.Path("/{mrclib}/" + "systemStatusDictionary/{dataDictionary}")

public class SystemStatusDictionary {

  private static final long serialVersionUID = 1L;
  private Logger log = LogManager.getLogger(this.getClass());
  /**
   * The JAX-RS runtime injects these per request. request is also read for the session in
   * dsFromAppContextLicensed, and all three are copied into SystemStatus when the file form adds
   * system status.
   */
  @Context

  HttpServletRequest request;

  @Context

  HttpServletResponse response;

  @Context

  ServletContext context;

  /**
   * JSON call to get the dictionary status.
   *
   * @return JSON object with the dictionary status.
   */
  @jakarta.ws.rs.GET
  @Produces("application/json;charset=UTF-8")

  public ResponseJson getJson(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib,
      @jakarta.ws.rs.PathParam("dataDictionary") String dataDictionary) {
    String mpowerRoot = getMPowerRootPathFromContextPath(context.getRealPath("/"));
    // A new DictionaryService is built on every call, which ties all the lookups below to this
    // dictionary name and root.
    DictionaryService service = new DictionaryService(dataDictionary, mpowerRoot);
    MPowerConfigXmlFile configFile = service.getMPowerConfigXmlFile();
    ServletConfigXmlFile servletConfigFile = service.getServletConfigXmlFile();
    Menuing menuing = service.getMenuingInformation(context, dataDictionary);
    AppSecurity appSecurity = service.getAppSecurity();
    DictionarySecurity dictionarySecurity = service.getDictionarySecurity();
    List<DataSourceWrapper> dsWrapperList = new ArrayList<DataSourceWrapper>();
    // The list holds one wrapper, for the data source that the dictionary's servlet config names.
    dsWrapperList.add(service.getDataSource(servletConfigFile.getDictionaryDataSource()));
    // The client reads this list by position: name, config file, servlet config, menuing, app
    // security, data source list, dictionary security. Reordering these adds changes the response
    // shape.
    List<Object> data = new ArrayList<Object>();
    data.add(dataDictionary);
    data.add(configFile);
    data.add(servletConfigFile);
    data.add(menuing);
    data.add(appSecurity);
    data.add(dsWrapperList);
    data.add(dictionarySecurity);
    ResponseJson r =
        new ResponseJson("success", "Admin Menu Dictionary System Status", data);
    return r;
  }

  /**
   * This gets the m-Power root path from the context path. This is called by
   * getJson and generateStatusText.
   *
   * @param realContextPath String value for the "/" context path.
   * @return M-Power root path.
   */
  private String getMPowerRootPathFromContextPath(String realContextPath) {
    File f = new File(realContextPath);
    return (f != null) ? f.getParent() : "Unknown path";
  }

  /**
   * This will return the text for the dictionary status.
   *
   * @return Nice text version.
   */
  @GET
  @Path("/text")
  @Produces("text/plain;charset=UTF-8")

  public Response getText(@PathParam("mrclib") String mrclib,
      @PathParam("dataDictionary") String dataDictionary) {
    // The text is rebuilt on every call; nothing is cached between requests.
    return Response.ok(generateStatusText(dataDictionary)).build();
  }

  /**
   * This will return the base64 encoded text for the dictionary status.
   *
   * @return Base64 encoded text of the status.
   */
  @GET
  @Path("/encodedText")
  @Produces("text/plain;charset=UTF-8")

  public Response getBase64Text(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib,
      @PathParam("dataDictionary") String dataDictionary) {
    // The report is encoded from its UTF-8 bytes so non-ASCII characters survive; for example
    // "abc" encodes to "YWJj".
    String encodedText = Base64.getEncoder()
        .encodeToString(generateStatusText(dataDictionary).getBytes(StandardCharsets.UTF_8));
    return Response.ok(encodedText).build();
  }

  /**
   * This will return the encrypted text for the dictionary status.
   *
   * @return Triple DES encrypted text.
   */
  @GET
  @Path("/encryptedText")
  @Produces("text/plain;charset=UTF-8")

  public Response getBase64EncryptedText(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib,
      @PathParam("dataDictionary") String dataDictionary) {
    String encryptedText = null;
    // Any failure in key setup, report generation or encryption is caught below. The exception
    // message then becomes the body in place of the ciphertext, still with a 200 status.
    try {
      TripleDESUtils tdes = new TripleDESUtils("TRIPLE_DES_KEY_PLACEHOLDER");
      encryptedText = tdes.encrypt(generateStatusText(dataDictionary));

    } catch (Exception e) {
      encryptedText = e.getMessage();
      e.printStackTrace();
    }
    return Response.ok(encryptedText).build();
  }

  /**
   * This will return the encrypted text in a file for the dictionary status, optionally followed
   * by the system status.
   *
   * @return encoded text.
   */
  @GET
  @Path("/encryptedTextFile")
  @Produces("text/plain;charset=UTF-8")

  public Response getBase64EncryptedTextFile(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib,
      @jakarta.ws.rs.PathParam("dataDictionary") String dataDictionary,
      @DefaultValue("true") @jakarta.ws.rs.QueryParam("includeSystemStatus") boolean includeSystemStatus) {
    String encryptedText = null;
    File temp = null;

    try {
      // Each call creates its own file named status-, then a generated part, then .txt.
      // deleteOnExit removes it only when the JVM stops.
      temp = File.createTempFile("status-", ".txt");
      temp.deleteOnExit();
      TripleDESUtils tdes = new TripleDESUtils("TRIPLE_DES_KEY_PLACEHOLDER");

      String text = generateStatusText(dataDictionary);
      // includeSystemStatus is true when the query parameter is absent, so the system report is
      // appended unless the caller passes false.
      if (includeSystemStatus) {
        // SystemStatus does not get injection here, so this request's context, request and
        // response are copied into its fields before generateStatusText is called on it.
        SystemStatus sysStatus = new SystemStatus();
        sysStatus.context = context;
        sysStatus.request = request;
        sysStatus.response = response;
        text += sysStatus.generateStatusText();
      }
      // The dictionary and system text are encrypted together as one string, not as separate
      // parts.
      encryptedText = tdes.encrypt(text);
      // try-with-resources closes the writer, which flushes the UTF-8 ciphertext into the temp
      // file before the file is sent.
      try (BufferedWriter out =
          new BufferedWriter(new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8))) {
        out.write(encryptedText);
      }

    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      encryptedText = e.getMessage();
      e.printStackTrace();
    }

    // The body is the temp file itself, which the JAX-RS runtime writes out as the response
    // content.
    Response.ResponseBuilder rb = Response.ok(temp);
    // A random UUID in the suggested download name keeps repeated downloads from sharing a name.
    rb.header("Content-Disposition", "attachment; filename=\"status" + UUID.randomUUID() + ".txt\"");
    return rb.build();
  }

  /*
   * This method returns the dictionary status as nicely formatted text.
   */
  private String generateStatusText(String dataDictionary) {
    // Same root rule as getJson: the parent of the deployed app's real path.
    String mpowerRoot = getMPowerRootPathFromContextPath(context.getRealPath("/"));
    DictionaryService service = new DictionaryService(dataDictionary, mpowerRoot);
    MPowerConfigXmlFile configFile = service.getMPowerConfigXmlFile();
    ServletConfigXmlFile servletConfigFile = service.getServletConfigXmlFile();

    Menuing menuing = service.getMenuingInformation(context, dataDictionary);
    AppSecurity appSecurity = service.getAppSecurity();
    DictionarySecurity dictionarySecurity = service.getDictionarySecurity();
    List<DataSourceWrapper> dsWrapperList = new ArrayList<DataSourceWrapper>();
    dsWrapperList.add(service.getDataSource(servletConfigFile.getDictionaryDataSource()));
    StringBuilder sb = new StringBuilder();
    // The report opens with the current date and time from Date.toString, then a heading naming
    // the dictionary.
    sb.append(new Date());
    sb.append(String.format(
        "\n\nm-Power Dictionary Status Check for %s\n==============================================\n\n",
        dataDictionary));
    // Sections are appended in a fixed order, each followed by a blank line: theme, CSS, menus,
    // security, PDF, then the default data source and SQL defaults.
    PlainTextRenderer r = new PlainTextRenderer();
    sb.append(r.renderTheme(configFile)).append("\n\n");
    sb.append(r.renderCSS(servletConfigFile)).append("\n\n");
    sb.append(r.renderMenus(menuing, servletConfigFile)).append("\n\n");
    // Users and roles come from the data source licensed to the session's visitor, not from the
    // dictionary's data source. With no visitor in the session, both lookups receive the text
    // NOT_FOUND.
    String runtimeDataSource = dsFromAppContextLicensed();
    List<String> userList = service.getUserList(runtimeDataSource);
    List<String> roleList = service.getRoleList(runtimeDataSource);
    sb.append(r.renderSecurity(appSecurity, dictionarySecurity, userList, roleList)).append("\n\n");
    sb.append(r.renderPDF(configFile)).append("\n\n");
    sb.append("Dictionary Default Data Source\n===============================\n");
    sb.append(r.renderDataSourceList(dsWrapperList));
    // SQL defaults close the report with no trailing blank line, and the file form appends the
    // system status directly after it.
    sb.append(r.renderSQLDefaults(servletConfigFile));
    return sb.toString();
  }

  /*
   * Returns the licensed data source of the session's visitor, or "NOT_FOUND" when there is none.
   */
  private String dsFromAppContextLicensed() {
    // getSession without arguments creates a session when none exists, so session is never null
    // here.
    HttpSession session = request.getSession();
    String sesKeyVisitor = "MRCPSses-key-visitor";
    // The attribute is cast to Visitor, so a value of another type stored under this key would
    // throw ClassCastException.
    Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);
    return (visitor != null) ? visitor.getSessionDsLicensed() : "NOT_FOUND";
  }

}
