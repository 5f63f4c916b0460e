package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.webservice.BaseURL;
import com.jaldelor.webservice.ServiceEndpoint;
import com.sun.net.httpserver.HttpServer;

import jakarta.ws.rs.core.Response;

import testsupport.Program;

/**
 * A developer configures an outside REST web service for a library (base URL and endpoint, REST
 * /{mrclib}/webServices, saved in mrc-webservices.json) and tests it (REST /{mrclib}/webServices/test), which
 * calls the service and shows its parsed result set. A JDK HttpServer plays the outside service. The builder's
 * REST resources sit behind the builder sign-on (MRC001, licence) and AuthorizationFilter: the test begins
 * behind them, calling the resources the Jersey servlet hands the request to.
 */
class WebServicesJobTest {

    static final String LIB = "WSCFGLIB";
    final Path libFolder = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);
    HttpServer service;

    @AfterEach
    void cleanUp() throws Exception {
        if (service != null) {
            service.stop(0);
        }
        FileUtils.deleteDirectory(libFolder.toFile());
    }

    @Test
    void aConfiguredEndpointIsCalledAndItsResultSetParsed() throws Exception {
        service = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        service.createContext("/api/customers", exchange -> {
            byte[] body = "{\"status\":\"ok\",\"rows\":[{\"name\":\"Acme\",\"city\":\"Oslo\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();

        WebServices config = new WebServices();
        config.context = Program.context("mrcwebgui");
        BaseURL base = new BaseURL();
        base.setName("local");
        base.setUrl("http://localhost:" + service.getAddress().getPort() + "/api/");
        assertEquals("success", config.saveBaseURL(base, LIB, null).getStatus());
        ServiceEndpoint endpoint = new ServiceEndpoint();
        endpoint.setName("customers");
        endpoint.setBaseUrlName("local");
        endpoint.setUrl("/customers");
        endpoint.setHttpMethod("GET");
        endpoint.setResultSetField("rows");
        endpoint.setBody(""); // the builder's endpoint form always sends a body, empty for a GET
        assertEquals("success", config.saveServiceEndpoint(endpoint, LIB, null).getStatus());
        assertTrue(libFolder.resolve("mrc-webservices.json").toFile().isFile());

        WebServiceTester tester = new WebServiceTester();
        tester.context = config.context;
        tester.request = new MockHttpServletRequest(config.context, "GET", "/rest/" + LIB + "/webServices/test");
        tester.httpResponse = new MockHttpServletResponse();
        ResponseJson result = tester.testWebService("customers", LIB);

        assertEquals("success", result.getStatus(), result.getMessage());
        String log = (String) result.getData().get(0);
        assertTrue(log.contains("Parsed Service Response"), log);
        assertTrue(log.contains("\"name\": \"Acme\""), log);
    }

    /**
     * The developer imports an OpenAPI spec by its URL (REST /{mrclib}/openapi/parse) from a host that takes the
     * connection but never answers: the import ends with an error instead of waiting for ever.
     */
    @Test
    void anOpenApiSpecFromAHostThatNeverAnswersEndsInAnError() throws Exception {
        try (ServerSocket silentHost = new ServerSocket(0)) {
            OpenAPIWebserviceUI openApi = new OpenAPIWebserviceUI();
            openApi.context = Program.context("mrcwebgui");
            Map<String, Object> form = Map.of("url", "http://localhost:" + silentHost.getLocalPort() + "/openapi.json");

            Response answer = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> openApi.parseOpenAPI(form, LIB));
            assertEquals(500, answer.getStatus());
        }
    }
}
