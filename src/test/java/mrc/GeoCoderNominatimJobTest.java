/*
 * Checks three run-time helpers against the installed program under Program.ROOT: the address
 * look-up servlet, the map script builders and the barcode image writer. The look-up test builds
 * its own mrcjava folder under a JUnit temp directory so it can append a nominatim_url naming a
 * local HTTP server. It then points CheckEmbedded and AppRuntimeProperties at that folder. Both
 * are set through static calls, so the finally block points them back at the installed program
 * before any other test runs. The map and barcode tests use the installed program's context as it
 * is.
 */
package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.micro2.BarCode;
import com.jaldelor.micro2.GeoMapRender;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MapUtil;
import com.jaldelor.util.Utils;
import com.sun.net.httpserver.HttpServer;

import testsupport.Program;

/**
 * A map page asks mrc.GeoCoderNominatim for the point of an address; the servlet asks the Nominatim search
 * that the run-time setting nominatim_url names (here a copy of the install's mrc-runtime.properties naming a
 * stand-in on this machine) and answers "lat,lon". A page's barcode (template method BarCode, ZXing) is written
 * as an image under the run time's temp/barcodes. A page with maps gets the scripts of its map provider
 * (MapUtil.jsFiles, mapScripts: mrcclasses/mrc-map-googlev3-files.js with the library's map key) and, for each map
 * of the app model (GeoMap), the script its app answers for map=ID (the map's template of mrc-map-templates).
 */
class GeoCoderNominatimJobTest {

    @Test
    void anAddressIsAnsweredWithThePointNominatimFinds(@TempDir Path root) throws Exception {
        // Collects the decoded query of every request the local server gets, so the test can check
        // both what was sent and that exactly one call was made.
        List<String> asked = new ArrayList<>();
        // Port 0 lets the system pick a free port; the real port is read back with getAddress()
        // when the property line is written.
        HttpServer nominatim = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        nominatim.createContext("/search", exchange -> {
            // The raw query is decoded so the assertion can compare readable text, e.g. q=Unter
            // den Linden 1, Berlin, instead of its percent-encoded form.
            asked.add(URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8));
            // One fixed result whose lat and lon strings the servlet is expected to join with a
            // comma into 52.5170365,13.3888599.
            byte[] reply = "[{\"lat\":\"52.5170365\",\"lon\":\"13.3888599\",\"display_name\":\"Berlin\"}]".getBytes();
            // Giving the length up front sends the body with a fixed Content-Length instead of
            // chunked.
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        nominatim.start();
        Path classes = Files.createDirectories(root.resolve("mrcjava/WEB-INF/classes"));
        // Copies the installed properties and appends the setting as a new last line, so the copy
        // keeps every other run-time value.
        Files.writeString(classes.resolve("mrc-runtime.properties"),
                Files.readString(Program.ROOT.resolve("mrcjava/WEB-INF/classes/mrc-runtime.properties"))
                        + "\nnominatim_url=http://127.0.0.1:" + nominatim.getAddress().getPort() + "/search\n");
        try {
            // The mock context's resource base is the new mrcjava folder, so run-time paths
            // resolve under the temp root instead of the installed program.
            CheckEmbedded.setup(new MockServletContext("file:" + root.resolve("mrcjava"), new FileSystemResourceLoader()));
            // Runs after the properties file is written, so the appended nominatim_url is read
            // before the servlet runs; the root is given with a trailing slash.
            AppRuntimeProperties.refresh(root + "/");

            MockHttpServletRequest request = new MockHttpServletRequest("GET", "/servlet/mrc.GeoCoderNominatim");
            request.addParameter("address", "Unter den Linden 1, Berlin");
            MockHttpServletResponse response = new MockHttpServletResponse();
            // doGet is called directly with a mock request and response; no servlet container is
            // involved.
            new GeoCoderNominatim().doGet(request, response);

            // strip lets a line break or spaces after the answer pass.
            assertEquals("52.5170365,13.3888599", response.getContentAsString().strip());
            // The servlet must ask once, with format=json before the address as q.
            assertEquals(List.of("format=json&q=Unter den Linden 1, Berlin"), asked);
        } finally {
            // stop(0) closes the server at once without waiting for open exchanges.
            nominatim.stop(0);
            // Puts the static setup back on the installed program so later tests do not run
            // against the temp root, which JUnit deletes.
            CheckEmbedded.setup(Program.context("mrcjava"));
            AppRuntimeProperties.refresh(Program.ROOT + "/");
        }
    }

    @Test
    void aMapPageListsTheScriptsOfItsProviderAndOfItsMap() throws Exception {
        CheckEmbedded.setup(Program.context("mrcjava"));
        // jsFiles gets an empty first argument, the installed mrcjava folder and the key; the
        // check is only that the provider's script tag carries the key as its key parameter.
        String scripts = MapUtil.jsFiles("", Program.ROOT.resolve("mrcjava").toString(), "geokey");
        assertTrue(scripts.contains("<script src=\"https://maps.googleapis.com/maps/api/js?key=geokey\"></script>"), scripts);
        // exec takes the map ID as its single argument and answers a script tag whose source is
        // library.app with map=ID.
        assertEquals("<script type=\"text/javascript\" src=\"MRCWORKLIB.I99042s?map=7\"></script>",
                new GeoMapRender("MRCWORKLIB", "I99042s").exec(List.of("7")));

        // Gson reads the single-quoted JSON leniently; the model holds one map, ID 7, built from
        // googlev3.ftl.
        AppModel model = new Gson().fromJson("{'maps':[{'id':7,'mapTemplate':'googlev3.ftl'}]}", AppModel.class);
        // The map ID ties the template to the element mrc-map-7 on the page, as the next assertion
        // checks.
        String map = Utils.getGeoMapTemplate(Program.context("mrcjava"), 7, model, "geokey");
        assertTrue(map.contains("document.getElementById(\"mrc-map-7\")"), map);
        assertTrue(map.contains("new google.maps.Map(element"), map);
    }

    @Test
    void aBarcodeIsWrittenAsAnImageThatReadsBack() throws Exception {
        CheckEmbedded.setup(Program.context("mrcjava"));
        // exec takes type, text, width and height and answers markup whose image path contains
        // /temp/barcodes/ and a .png file name.
        String img = (String) new BarCode().exec(List.of("qr", "ORDER-1001", "120", "120"));

        // Cuts out the file name between /temp/barcodes/ and the end of .png; e.g. a source ending
        // in /temp/barcodes/abc.png gives abc.png.
        String name = img.substring(img.indexOf("/temp/barcodes/") + "/temp/barcodes/".length(), img.indexOf(".png") + 4);
        Path file = Program.ROOT.resolve("mrcjava/temp/barcodes").resolve(name);
        try {
            // The luminance source and hybrid binarizer turn the read image into the bitmap
            // MultiFormatReader decodes, so the test proves the picture encodes ORDER-1001, not
            // just that a file exists.
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(file.toFile()))));
            assertEquals("ORDER-1001", new MultiFormatReader().decode(bitmap).getText());
        } finally {
            // The image lies in the installed program's folder, so it is removed even when
            // decoding fails.
            Files.deleteIfExists(file);
        }
    }
}
