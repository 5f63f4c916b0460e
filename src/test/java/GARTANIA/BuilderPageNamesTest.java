/*
 * Scans the Java sources of GARTANIA and of the global calculation and join packages as plain text
 * with comments stripped, and collects every HTML or JSP page name the code would read. Each name
 * must exist as a classpath resource or as a file under install/mrcwebgui/screens, and every one
 * that does not is gathered into one sorted set that the test reports. Screen classes are found by
 * their base class and _appName. The second test requests each JSP of screens/ from the started
 * program.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * Every page the builder's own screens read ships, counted from the code of GARTANIA (its packages too) and of the
 * global calculations and joins: the page of each generated inquiry or maintainer screen by its naming (<APP>s.html,
 * and the <APP>m.html form a maintainer names), and each page name the code reads, a page beside its class or in
 * GARTANIA, or a JSP of the builder's screens/. The reports (R…, AppAudit, MRCXmlConfigs) and the build (MRC901)
 * are counted with their own pages; the files the builder reads from the install's run-time folders are not pages
 * of the code, and a screen that names its own page (SKELETON) is counted by that name. Each JSP opens under the
 * started program.
 */
class BuilderPageNamesTest {

    /**
     * \s also matches line breaks, so a declaration split between class and extends still counts.
     */
    static final Pattern SCREEN = Pattern.compile("public\\s+class\\s+\\w+\\s+extends\\s+"
            + "(RetrievalServlet|MaintainerServlet|MrcWebApp|GridMaintainer|SortableMaintainer)\\b");
    /**
     * Only the first assignment in a file is used, and only a literal of word characters, so a
     * name built from parts is not matched.
     */
    static final Pattern APP = Pattern.compile("_appName\\s*=\\s*\"(\\w+)\"");
    /**
     * A quoted literal of at least two name characters ending in .html or .jsp; a leading
     * /screens/ is dropped from the name, so "/screens/ab.jsp" yields ab.jsp.
     */
    static final Pattern PAGE = Pattern.compile("\"(?:/screens/)?([\\w-]{2,}\\.(?:html|jsp))\"");
    /**
     * Block comments and whole-line // comments are removed so page names in them are not counted;
     * a // comment after code on the same line stays.
     */
    static final Pattern COMMENT = Pattern.compile("/\\*.*?\\*/|(?m)^\\s*//[^\\n]*", Pattern.DOTALL);
    /** read from the install's run-time folders: a build's device pages, menus, dashboards, help and style */
    static final Set<String> RUN_TIME = Set.of("s_mob.html", "s_tab.html", "mrcmenu.html", "mrcmenu_mob.html",
            "mrcmenu_tab.html", "mrcmenu-card-layout.html", "component_selector.html", "filter_relationship_help.html",
            "mrc_servlet_style.html");

    @Test
    void everyPageTheBuilderScreensReadIsShipped() throws Exception {
        Set<String> missing = new TreeSet<>();
        int checked = 0;
        for (String dir : List.of("GARTANIA", "com/jaldelor/globalcalc", "com/jaldelor/globaljoin")) {
            try (Stream<Path> files = Files.walk(Paths.get("src/main/java", dir))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = file.getFileName().toString();
                    // Matches by file-name prefix: R followed by a digit, MRC901, AppAudit,
                    // MRCXmlConfigs or PREVIEW, so a name such as RTable.java is still scanned.
                    if (!name.endsWith(".java") || name.matches("(R\\d|MRC901|AppAudit|MRCXmlConfigs|PREVIEW).*")) {
                        continue;
                    }
                    // pkg is the folder relative to src/main/java, for example GARTANIA/sub, and
                    // serves as the resource path of pages beside the class.
                    String pkg = Paths.get("src/main/java").relativize(file.getParent()).toString();
                    String src = COMMENT.matcher(Files.readString(file)).replaceAll("");
                    Matcher app = APP.matcher(src);
                    // A screen needs both a screen base class and an _appName; a file that assigns
                    // SKELETON is left to the scan of literals below.
                    if (SCREEN.matcher(src).find() && app.find() && !src.contains("SKELETON =")) {
                        checked++;
                        if (!shipped(pkg, app.group(1) + "s.html")) {
                            missing.add(pkg + "/" + app.group(1) + "s.html");
                        }
                        // The m.html form is required only where the code holds the literal
                        // "m.html".
                        if (src.contains("\"m.html\"") && !shipped(pkg, app.group(1) + "m.html")) {
                            missing.add(pkg + "/" + app.group(1) + "m.html");
                        }
                    }
                    Matcher page = PAGE.matcher(src);
                    while (page.find()) {
                        // Looks up to three characters on each side of the literal; a + there
                        // means the name is joined with other text at run time, for example name +
                        // "_mob.html", so it is no full page name and is skipped.
                        String before = src.substring(Math.max(0, page.start() - 3), page.start()).trim();
                        String after = src.substring(page.end(), Math.min(src.length(), page.end() + 3)).trim();
                        if (before.endsWith("+") || after.startsWith("+") || RUN_TIME.contains(page.group(1))) {
                            continue;
                        }
                        checked++;
                        if (!shipped(pkg, page.group(1))) {
                            missing.add(pkg + "/" + page.group(1));
                        }
                    }
                }
            }
        }
        // Guards the scan itself: if the patterns or paths stopped matching, missing would stay
        // empty and pass, so more than 400 names must have been checked.
        assertTrue(checked > 400, checked + " pages");
        // Comparing against an empty set puts every missing name in the failure message.
        assertEquals(Set.of(), missing);
    }

    /** each JSP of the builder's screens/ compiles and opens (or sends a sign-on whose form is gone back to MRC001) */
    @Test
    void everyScreenJspOpens() throws Exception {
        HttpClient browser = Program.browser();
        // Lists only the top level of screens/, not its sub-folders.
        try (Stream<Path> pages = Files.list(Paths.get("install/mrcwebgui/screens"))) {
            for (Path page : (Iterable<Path>) pages::iterator) {
                if (page.toString().endsWith(".jsp")) {
                    HttpResponse<String> response = Program.get(browser, "/mrcwebgui/screens/" + page.getFileName());
                    // 302 covers a JSP that redirects, such as a sign-on sent back to MRC001; any
                    // other status fails and shows the page, status and body.
                    assertTrue(response.statusCode() == 200 || response.statusCode() == 302,
                            page + " " + response.statusCode() + " " + response.body());
                }
            }
        }
    }

    /**
     * a page beside its class, in GARTANIA (the builder's library) or in mrc (whose ImportData renders the import
     * of both), or a JSP or file of the builder's screens/
     */
    boolean shipped(String pkg, String page) {
        // A .jsp name passes only as a file in screens/; any other name passes when found beside
        // its class, under /GARTANIA or /mrc on the classpath, or as a file in screens/.
        return !page.endsWith(".jsp") && (getClass().getResource("/" + pkg + "/" + page) != null
                || getClass().getResource("/GARTANIA/" + page) != null || getClass().getResource("/mrc/" + page) != null)
                || Files.isRegularFile(Paths.get("install/mrcwebgui/screens", page));
    }
}
