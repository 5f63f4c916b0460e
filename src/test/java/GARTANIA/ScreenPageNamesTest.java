/*
 * Scans the source folders of several packages for page-based screen and report classes and checks
 * that each page such a class would read ships as a resource in its package folder. For each
 * class, CLASS finds the base class and APP the _appName literal. The page list starts with
 * <name>s.html, adds <name>.html for a ReportServlet and <name>m.html when the source contains the
 * "m.html" literal, and three fixed pages are checked as well. The second test creates the older
 * base classes as anonymous subclasses only to read their skeleton fields.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * The pages the builder's report and screen classes read, by the names their base classes give them: <APP>s.html
 * and <APP>.html of a report (ReportServlet), <APP>s.html of a summary, an inquiry or a maintainer list, the
 * <APP>m.html form a maintainer names, and the pages named in the code; each ships beside its class.
 */
class ScreenPageNamesTest {

    /**
     * Group 2 is the base class name, and the lazy group 1 lets a package-qualified base name
     * match too; the trailing \b rejects longer names that merely start with a base name.
     */
    static final Pattern CLASS = Pattern.compile(
            "public\\s+class\\s+\\w+\\s+extends\\s+([\\w.]*?)(ReportServlet|SummaryServlet|RetrievalServlet|MaintainerServlet|MrcWebApp)\\b");
    /**
     * Only the first _appName assignment in a file is used.
     */
    static final Pattern APP = Pattern.compile("_appName\\s*=\\s*\"(\\w+)\"");
    /**
     * what a class calls to answer with its page; a class with its own doGet and none of them writes its own answer
     * (Utils.sendPage sends the text it is given)
     */
    static final Pattern RENDERS = Pattern.compile(
            "makePage|(?<!Utils\\.)sendPage|outputRet|doMaintainer|displayPrompt|writeReport|queryAndSend|super\\.doGet");

    @Test
    void everyPageTheBuilderReportsAndScreensReadIsShipped() throws Exception {
        List<String> missing = new ArrayList<>();
        // checked counts pages, not classes, since a report or maintainer adds more than one page.
        int checked = 0;
        for (String pkg : new String[] {"GARTANIA", "WELTEVAN", "VELNEVIK", "LORBEVAN", "DORRELIO", "RALVOLIO",
                "app/events/retrieval"}) {
            try (Stream<Path> files = Files.list(Paths.get("src/main/java", pkg))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = file.getFileName().toString();
                    // && binds tighter than ||, so only GARTANIA is limited to files starting with
                    // R and a digit (R00010s.java is kept, MRC998.java skipped), while every .java
                    // file of the other packages is read.
                    if (!name.endsWith(".java") || pkg.equals("GARTANIA") && !name.matches("R\\d.*")) {
                        continue;
                    }
                    String src = Files.readString(file);
                    Matcher base = CLASS.matcher(src);
                    Matcher app = APP.matcher(src);
                    // A file is skipped when it has no page base class or no _appName, or when it
                    // defines its own doGet yet calls none of the render methods.
                    if (!base.find() || !app.find() || src.contains("void doGet") && !RENDERS.matcher(src).find()) {
                        continue;
                    }
                    List<String> pages = new ArrayList<>(List.of(app.group(1) + "s.html"));
                    if (base.group(2).equals("ReportServlet")) {
                        pages.add(app.group(1) + ".html");
                    }
                    if (src.contains("\"m.html\"")) {
                        pages.add(app.group(1) + "m.html");
                    }
                    for (String page : pages) {
                        checked++;
                        // The page is looked up from the class path root under the package folder,
                        // so it must ship beside its class.
                        if (getClass().getResource("/" + pkg + "/" + page) == null) {
                            missing.add(pkg + "/" + page);
                        }
                    }
                }
            }
        }
        for (String page : new String[] {"GARTANIA/AppAudit.html", "GARTANIA/MRCXmlConfigs.html", "RALVOLIO/message.html"}) {
            if (getClass().getResource("/" + page) == null) {
                missing.add(page);
            }
        }
        // A lower count would mean the scan found too few classes, and an empty missing list would
        // then prove little.
        assertTrue(checked > 300, checked + " pages");
        assertEquals(List.of(), missing);
    }

    /**
     * The older screens read the page their base class names in skeleton_html (a report also skeleton_html1 to 3:
     * its report page and its XML and FO outputs): the page begins after START_YOUR_HTML and its rows stand
     * between BEGIN_FILL_TABLE and END_FILL_TABLE.
     */
    @Test
    void everyPageTheOlderScreensReadIsShipped() {
        // Each class is created as an anonymous subclass and only its skeleton fields are read;
        // the report is kept because four of its fields are used.
        R00918sb report = new R00918sb() {};
        List<String> pages = List.of(new SearchServletBase() {}.skeleton_html, new QueryConfigServlet() {}.skeleton_html,
                new SearchFormState() {}.skeleton_html, new SearchQueryState() {}.skeleton_html,
                new DbInquiryFields() {}.skeleton_html, new QueryStateBase() {}.skeleton_html,
                new SearchQueryState2() {}.skeleton_html, new QueryServletBase2() {}.skeleton_html,
                new SearchServletBase2() {}.skeleton_html, new QueryServletBase3() {}.skeleton_html,
                new FieldSearchServletBase() {}.skeleton_html, new I70010sb() {}.skeleton_html, report.skeleton_html,
                report.skeleton_html1, report.skeleton_html2, report.skeleton_html3);
        List<String> missing = new ArrayList<>();
        for (String page : pages) {
            // Skeleton names are looked up as paths from the class path root.
            if (getClass().getResource("/" + page) == null) {
                missing.add(page);
            }
        }
        assertEquals(List.of(), missing);
    }
}
