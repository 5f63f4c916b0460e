package com.dalvalix.image.macro;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import com.jaldelor.model.PageAttrRpt;

import freemarker.template.Configuration;
import freemarker.template.Template;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import testsupport.Program;

/**
 * A chart image (JFreeChart) on a report page: the graph block of a report page (FreeMarker, the mrc_img_src
 * transform that ReportServlet and UtilRpt put in the page data) draws the order totals of MRCDATA.ORDERS per
 * customer as a bar chart, saves it as a PNG and writes the page's image tag for it.
 */
class MrcImagesJobTest {

    static final String PAGE = "<@mrc_img_src>\nimgName=orders\nimgType=0\ntitle=Orders per customer\n"
            + "y_graphValue=${values}\nx_descValue=${customers}\nLOAD_IMAGE_\n"
            + "<img src=\"F_imgName\" width=\"F_imgW\" height=\"F_imgH\" usemap=\"#F_imgName\">\n</@mrc_img_src>";

    @Test
    void drawsTheOrderTotalsPerCustomerAsAPngOnThePage() throws Exception {
        List<String> customers = new ArrayList<>();
        List<String> values = new ArrayList<>();
        try (Connection db = Program.db("MRCDATA"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT CUSNO, SUM(AMOUNT) FROM ORDERS GROUP BY CUSNO ORDER BY CUSNO")) {
            while (rs.next()) {
                customers.add(rs.getString(1));
                values.add(rs.getBigDecimal(2).toPlainString());
            }
        }
        Map<String, Object> page = new HashMap<>();
        page.put("customers", String.join(",", customers));
        page.put("values", String.join(" ", values));
        HttpServlet report = new HttpServlet() {
            private static final long serialVersionUID = 1L;
        };
        report.init(new MockServletConfig(new MockServletContext("file:" + Program.ROOT.resolve("mrcjava"),
                new FileSystemResourceLoader()) {
            @Override
            public String getRealPath(String path) { // as Tomcat: a folder's real path ends with a separator
                return path.endsWith("/") ? super.getRealPath(path) + File.separator : super.getRealPath(path);
            }
        }));
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB.R99033s");
        request.setContextPath("/mrcjava");
        Properties commonImage = new Properties(); // the report's Common_Image settings
        commonImage.setProperty("delete_img", "0");
        page.put("mrc_img_src", new MrcImages(report, request, new Hashtable<>(), commonImage, new Page(), "temp"));

        StringWriter html = new StringWriter();
        new Template("R99033s.html", new StringReader(PAGE), new Configuration(Configuration.VERSION_2_3_33))
                .process(page, html);

        Matcher img = Pattern.compile("<img src=\"/mrcjava/temp/([^/\"]+\\.png)\" width=\"400\" height=\"300\"")
                .matcher(html.toString());
        assertTrue(img.find(), html.toString());
        File file = Program.ROOT.resolve("mrcjava/temp").resolve(img.group(1)).toFile();
        try {
            BufferedImage png = ImageIO.read(file);
            assertEquals(400, png.getWidth());
            assertEquals(300, png.getHeight());
        } finally {
            file.delete();
        }
        assertTrue(html.toString().contains("<map"), html.toString());
    }

    @Test
    void aChartToDeleteOnDisplayIsDeletedForTheSessionThatDrewItOnly() throws Exception {
        Map<String, Object> page = new HashMap<>();
        page.put("customers", "C1,C2");
        page.put("values", "1 2");
        HttpServlet report = new HttpServlet() {
            private static final long serialVersionUID = 1L;
        };
        MockServletConfig config = new MockServletConfig(new MockServletContext("file:" + Program.ROOT.resolve("mrcjava"),
                new FileSystemResourceLoader()) {
            @Override
            public String getRealPath(String path) {
                return path.endsWith("/") ? super.getRealPath(path) + File.separator : super.getRealPath(path);
            }
        });
        report.init(config);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/mrcjava/servlet/MRCWORKLIB.R99033s");
        Properties commonImage = new Properties();
        commonImage.setProperty("delete_img", "1");
        page.put("mrc_img_src", new MrcImages(report, request, new Hashtable<>(), commonImage, new Page(), "temp"));
        StringWriter html = new StringWriter();
        new Template("R99033s.html", new StringReader(PAGE), new Configuration(Configuration.VERSION_2_3_33))
                .process(page, html);
        Matcher img = Pattern.compile("MrcGetImage\\?filename=([^&\"]+)&tempdir=([^&\"]+)&dlt=1").matcher(html.toString());
        assertTrue(img.find(), html.toString());
        File file = Program.ROOT.resolve("mrcjava").resolve(img.group(2)).resolve(img.group(1)).toFile();
        HttpServlet getImage = (HttpServlet) Class.forName("MrcGetImage").getDeclaredConstructor().newInstance();
        getImage.init(config);
        try {
            MockHttpServletRequest other = new MockHttpServletRequest("GET", "/mrcjava/servlet/MrcGetImage");
            other.setParameters(Map.of("filename", img.group(1), "tempdir", img.group(2), "dlt", "1"));
            assertThrows(ServletException.class, () -> getImage.service(other, new MockHttpServletResponse()));
            assertTrue(file.exists(), "deleted for another session");

            MockHttpServletRequest same = new MockHttpServletRequest("GET", "/mrcjava/servlet/MrcGetImage");
            same.setSession(request.getSession());
            same.setParameters(other.getParameterMap());
            getImage.service(same, new MockHttpServletResponse());
            assertFalse(file.exists());
        } finally {
            file.delete();
        }
    }

    /** The report page's attributes (no fields of its own here). */
    static class Page extends PageAttrRpt {
        private static final long serialVersionUID = 1L;

        @Override
        public List appFields() {
            return new ArrayList();
        }
    }
}
