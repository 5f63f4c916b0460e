/*
 * Exposes system diagnostics as JSON, plain text, Base64 text, encrypted text and an encrypted
 * downloadable file. getJson builds a Service on the parent of the webapp's real path and returns
 * its results as an unkeyed list. All text variants go through generateStatusText, which instead
 * builds the Service on CheckEmbedded's location and renders each section with PlainTextRenderer.
 * Base64 encoding or Triple DES encryption is applied on top of that one text. The request,
 * response and context fields are injected for each call.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.systemstatus.CompilerInfo;
import com.jaldelor.systemstatus.DXLicense;
import com.jaldelor.systemstatus.DataSourceWrapper;
import com.jaldelor.systemstatus.DerbyDatabase;
import com.jaldelor.systemstatus.FieldSecurityProperties;
import com.jaldelor.systemstatus.License;
import com.jaldelor.systemstatus.MessagingProperties;
import com.jaldelor.systemstatus.PdfRendererInfo;
import com.jaldelor.systemstatus.PlainTextRenderer;
import com.jaldelor.systemstatus.Service;
import com.jaldelor.systemstatus.ToolProperties;
import com.jaldelor.systemstatus.TripleDESUtils;
import com.jaldelor.systemstatus.WebXmlFile;
import com.jaldelor.systemstatus.XmlFile;
import com.jaldelor.util.CheckEmbedded;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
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
import java.util.Map;
import java.util.UUID;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rest System Status functionality. This contains end points for getting information
 * about the system. The information is mostly about licensing and jars at the moment.
 *
 */
  @jakarta.ws.rs.Path("/{mrclib}/" + "systemStatus")

public class SystemStatus {

  private static final long serialVersionUID = 1L;
  private Logger log = LogManager.getLogger(this.getClass());
  @Context

  HttpServletRequest request;

  @Context

  HttpServletResponse response;

  @Context

  ServletContext context;

  /**
   * JSON call to get the system status.
   *
   * @return JSON object with the system status.
   */
  @jakarta.ws.rs.GET
  @Produces("application/json;charset=UTF-8")

  public ResponseJson getJson(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib) {
    // The root is the parent directory of the webapp's real path. For example,
    // "/srv/tomcat/webapps/app/" gives "/srv/tomcat/webapps".
    String mpowerRoot = getMPowerRootPathFromContextPath(context.getRealPath("/"));
    String serverInfo = context.getServerInfo();
    Service service = new Service(mpowerRoot);
    License license = service.getLicense();
    CompilerInfo compilerInfo = service.getCompilerInfo();
    XmlFile mrcjavaWebXml = service.getMrcJavaWebXmlFile();
    FieldSecurityProperties fieldSecurityProperties = service
        .getFieldSecurityProperties();
    PdfRendererInfo pdfRendererInfo = service.getPdfRendererInfo();
    MessagingProperties messagingProperties = service.getMessagingProperties();
    ToolProperties toolProperties = service.getToolProperties();
    // Derby mode decides whether the databases named in the license entries are inspected as
    // embedded databases or through the server-mode connection config.
    boolean isEmbedded =
        (toolProperties.getDerbyMode() == ToolProperties.DerbyMode.EMBEDDED);
    DerbyDatabase.ServerModeConnectionConfig serverModeConfig = service
        .getDerbyServerModeConnectionConfig();
    Map<String, DerbyDatabase> derbyDatabases = service
        .getDerbyDatabases(license.getEntries(), isEmbedded, serverModeConfig);
    String mrcjavaMrcappsLastModified = service.getMrcjavaMrcAppsJarLastModified();
    String mrcwebguiMrcappsLastModified = service.getMrcwebguiMrcAppsJarLastModified();
    List<DataSourceWrapper> dataSourceListForMrcwebgui = service
        .getDataSourceListForMrcwebgui();
    List<DataSourceWrapper> dataSourceListForMrcjava = service
        .getDataSourceListForMrcjava();
    DXLicense privateDXLicense = service.getPrivateDXLicense();
    DXLicense publicDXLicense = service.getPublicDXLicense();
    // The list has no keys, so each value is identified only by its position. Adding, removing or
    // reordering an entry shifts the index of every later value.
    List<Object> data = new ArrayList<Object>();
    data.add(mpowerRoot);
    data.add(serverInfo);
    data.add(license);
    data.add(service.isMrcServletReloadEnabled());
    data.add(compilerInfo);
    data.add(mrcjavaWebXml);
    data.add(fieldSecurityProperties);
    data.add(pdfRendererInfo);
    data.add(messagingProperties);
    data.add(toolProperties);
    data.add(serverModeConfig);
    data.add(derbyDatabases);
    data.add(mrcjavaMrcappsLastModified);
    data.add(mrcwebguiMrcappsLastModified);
    data.add(dataSourceListForMrcwebgui);
    data.add(dataSourceListForMrcjava);
    data.add(privateDXLicense);
    data.add(publicDXLicense);
    return new ResponseJson("success", "Admin Menu System Status Data", data);
  }

  /**
   * This gets the m-Power root path from the context path. This is called by
   * getJson.
   *
   * @param realContextPath String value for the "/" context path.
   * @return M-Power root path.
   */
  protected String getMPowerRootPathFromContextPath(String realContextPath) {
    // getParent returns the directory above the given path, or null when the path has no parent
    // part, such as a bare name.
    File f = new File(realContextPath);
    return (f != null) ? f.getParent() : "Unknown path";
  }

  /**
   * This will return the text for the system status.
   *
   * @return Nice text version.
   */
  @GET
  @Path("/text")
  @Produces("text/plain;charset=UTF-8")

  public Response getText(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib) {
    // The plain status text is sent unchanged as the response body.
    return Response.ok(generateStatusText()).build();
  }

  /**
   * This will return the base64 encoded text for the system status.
   *
   * @return Base64 encoded text of the status.
   */
  @GET
  @Path("/encodedText")
  @Produces("text/plain;charset=UTF-8")

  public Response getBase64Text(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib) {
    // The text is turned into UTF-8 bytes before Base64 encoding, so non-ASCII characters decode
    // back to the same text.
    String encodedText = Base64.getEncoder()
        .encodeToString(generateStatusText().getBytes(StandardCharsets.UTF_8));
    return Response.ok(encodedText).build();
  }

  /**
   * This will return the encrypted text for the system status.
   *
   * @return Triple DES encrypted text.
   */
  @GET
  @Path("/encryptedText")
  @Produces("text/plain;charset=UTF-8")

  public Response getBase64EncryptedText(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib) {
    String encryptedText = null;
    try {
      // If the cipher fails, the exception message is sent in place of the ciphertext, still with
      // an OK status.
      TripleDESUtils tdes = new TripleDESUtils("TRIPLE_DES_KEY_PLACEHOLDER");
      encryptedText = tdes.encrypt(generateStatusText());

    } catch (Exception e) {
      encryptedText = e.getMessage();
      e.printStackTrace();
    }
    return Response.ok(encryptedText).build();
  }

  /**
   * This will return the encrypted text in a file for the system status.
   *
   * @return encoded text.
   */
  @GET
  @Path("/encryptedTextFile")
  @Produces("text/plain;charset=UTF-8")

  public Response getBase64EncryptedTextFile(
      @jakarta.ws.rs.PathParam("mrclib") String mrclib) {
    String encryptedText = null;
    File temp = null;

    try {
      // deleteOnExit removes the file only when the JVM shuts down normally, not after the
      // response is sent.
      temp = File.createTempFile("status-", ".txt");
      temp.deleteOnExit();
      TripleDESUtils tdes = new TripleDESUtils("TRIPLE_DES_KEY_PLACEHOLDER");
      encryptedText = tdes.encrypt(generateStatusText());
      // try-with-resources closes the writer, which flushes the ciphertext to disk before the file
      // is handed to the response.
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

    // The temp file is streamed as the body. The random UUID in the download name, for example
    // "status" + uuid + ".txt", keeps repeated downloads from sharing a name.
    Response.ResponseBuilder rb = Response.ok(temp);
    rb.header("Content-Disposition", "attachment; filename=\"status" + UUID.randomUUID() + ".txt\"");
    return rb.build();
  }

  /*
   * This method returns the system status as nicely formatted text.
   */
  String generateStatusText() {
    // setup must run before CheckEmbedded.mPowerLoc is read below, because both the Service and
    // the location line use it.
    CheckEmbedded.setup(context);
    String serverInfo = context.getServerInfo();
    String hostURL =
        String.format("%s://%s:%d", request.getScheme(), request.getServerName(), request.getServerPort());
    System.out.printf("The hostURL is %s.%n", hostURL);
    Service service = new Service(CheckEmbedded.mPowerLoc);
    License license = service.getLicense();
    DXLicense privateDXLicense = service.getPrivateDXLicense();
    DXLicense publicDXLicense = service.getPublicDXLicense();
    CompilerInfo compilerInfo = service.getCompilerInfo();
    boolean isServletReloadingEnabled = service.isMrcServletReloadEnabled();
    ToolProperties toolProperties = service.getToolProperties();
    boolean isEmbedded =
        (toolProperties.getDerbyMode() == ToolProperties.DerbyMode.EMBEDDED);
    DerbyDatabase.ServerModeConnectionConfig serverModeConfig = service
        .getDerbyServerModeConnectionConfig();
    Map<String, DerbyDatabase> derbyDatabases = service
        .getDerbyDatabases(license.getEntries(), isEmbedded, serverModeConfig);
    FieldSecurityProperties fieldSecurityProperties = service
        .getFieldSecurityProperties();
    MessagingProperties messagingProperties = service.getMessagingProperties();
    PdfRendererInfo pdfRendererInfo = service.getPdfRendererInfo();
    List<DataSourceWrapper> dataSourceListForMrcwebgui = service
        .getDataSourceListForMrcwebgui();
    List<DataSourceWrapper> dataSourceListForMrcjava = service
        .getDataSourceListForMrcjava();
    WebXmlFile mrcjavaWebXml = service.getMrcJavaWebXmlFile();
    String mrcjavaMrcappsLastModified = service.getMrcjavaMrcAppsJarLastModified();
    String mrcwebguiMrcappsLastModified = service.getMrcwebguiMrcAppsJarLastModified();
    // Sections come out in a fixed order under a timestamp and title. Each rendered block is
    // followed by a newline so the next heading starts on its own line.
    StringBuilder sb = new StringBuilder();
    sb.append(new Date());
    sb.append("\n\nm-Power System Status Check\n===========================\n");
    sb.append("m-Power is running in " + serverInfo + "\n");
    sb.append("m-Power location: ").append(CheckEmbedded.mPowerLoc).append("\n\n");
    PlainTextRenderer r = new PlainTextRenderer();
    sb.append(r.renderLicense(license)).append("\n");
    sb.append("DX Licenses\n===========\n");
    sb.append(r.renderDXLicense(privateDXLicense));
    sb.append(r.renderDXLicense(publicDXLicense)).append("\n");
    sb.append(r.renderCompilerInfo(compilerInfo)).append("\n");
    sb.append("Servlet Reloading\n=================\n");
    // The two flags give four cases: reloading enabled or not in the runtime properties, and the
    // router filter present or absent in web.xml. For example, enabled with the filter missing
    // picks the second message.
    if (isServletReloadingEnabled && mrcjavaWebXml.getHasMrcRouterFilter()) {
      sb.append(
          "mrc Servlet reloading is enabled in mrc-runtime.properties, and the MrcRouter filter exists in mrcjava web.xml");
    } else if (isServletReloadingEnabled && !mrcjavaWebXml.getHasMrcRouterFilter()) {
      sb.append(
          "mrc Servlet reloading is enabled in mrc-runtime.properties, but the MrcRouter filter does not exist in mrcjava web.xml");
    } else if (!isServletReloadingEnabled && mrcjavaWebXml.getHasMrcRouterFilter()) {
      sb.append(
          "mrc Servlet reloading is not enabled in mrc-runtime.properties, but the MrcRouter filter does exist in mrcjava web.xml");
    } else {
      sb.append(
          "mrc Servlet reloading is not enabled in mrc-runtime.properties, and the MrcRouter filter does not exist in mrcjava web.xml");
    }
    // None of the four messages ends in a newline, so the blank line is added here.
    sb.append("\n\n");
    sb.append(r.renderDerbyDatabases(derbyDatabases)).append("\n");
    sb.append(r.renderFieldSecurityProperties(fieldSecurityProperties)).append("\n");
    sb.append(r.renderMessagingProperties(messagingProperties)).append("\n");
    sb.append(r.renderPdfRendererInfo(pdfRendererInfo)).append("\n");
    sb.append("Data Sources\n============\n");
    sb.append("Interface\n---------\n");
    // The Interface section lists the mrcwebgui datasources, and the Runtime section lists the
    // mrcjava datasources.
    sb.append(r.renderDataSourceList(dataSourceListForMrcwebgui));
    sb.append("\nRuntime\n-------\n");
    sb.append(r.renderDataSourceList(dataSourceListForMrcjava));
    sb.append("\nJAR Files\n=========\n");
    sb.append("The mrcjava version of mrcapps.jar was last modified ")
        .append(mrcjavaMrcappsLastModified)
        .append("\n");
    sb.append("The mrcwebgui version of mrcapps.jar was last modified ")
        .append(mrcwebguiMrcappsLastModified)
        .append("\n");
    sb.append("\n");
    // System properties, environment variables and memory settings are appended with no separators
    // of their own, so any spacing comes from the renderer's output.
    sb.append(r.renderSystemProperties());
    sb.append(r.renderEnvironmentVariables());
    sb.append(r.renderMemorySettings());
    return sb.toString();
  }

}
