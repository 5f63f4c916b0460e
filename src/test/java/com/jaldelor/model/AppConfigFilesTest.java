/*
 * Checks that the builder libraries' screens find their settings files. One test requests a few
 * screens in both web contexts and expects each to reach its licence message. The other walks the
 * compiled classes, makes each concrete servlet the way a container would, and calls its
 * initApplicationAttributes to learn its library and app name. It then checks that the settings
 * file exists beside the classes, in the shared mrc folder for apps named in AppConfig's built-in
 * list.
 */
package com.jaldelor.model;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * The settings of the builder's screens: each screen class loads its app settings <LIB>/<APP>p.xml with
 * AppConfig.instance (the built-ins AppConfig.mrcApps names from /mrc/) beside its library's
 * mrc_servlet_config.xml (on the class path of both contexts); without them it answers "localeCode is null" before
 * its licence check.
 */
class AppConfigFilesTest {

    /**
     * Only screens whose settings folder is one of these are checked; mrc is the folder of the
     * built-in apps.
     */
    static final List<String> LIBRARIES = List.of("GARTANIA", "JallaTix", "WELTEVAN", "VELNEVIK", "LORBEVAN",
            "DORRELIO", "RALVOLIO", "mrc");

    @Test
    void theScreensOfTheBuilderLibrariesReachTheirLicenceCheck() throws Exception {
        // One screen from each of several libraries, requested with the servlet suffix "s".
        for (String screen : List.of("GARTANIA.R00010", "WELTEVAN.I01010", "RALVOLIO.I00020", "DORRELIO.I00010")) {
            HttpResponse<String> page = Program.get(Program.browser(), "/mrcwebgui/servlet/" + screen + "s");
            // Getting as far as the licence message shows that the settings were read, since
            // without them the screen stops earlier.
            assertTrue(page.body().contains("No licence for " + screen + ":"), page.body());
        }
        // mrcjava's web.xml maps the same classes: there they read the same settings
        HttpResponse<String> export = Program.get(Program.browser(), "/mrcjava/servlet/com.jaldelor.tablebuilder.ExportTables");
        assertTrue(export.body().contains("No licence for GARTANIA.ExportTables:"), export.body());
    }

    /** Every class with an app name of a builder library, from the compiled classes, has its settings file beside them. */
    @Test
    void noScreenClassOfTheBuilderLibrariesLacksItsSettingsFile() throws Exception {
        // Reads the Maven output folder, so the classes must already be compiled and the test must
        // run from the project root.
        Path classes = Paths.get("target", "classes");
        java.lang.reflect.Field builtIns = AppConfig.class.getDeclaredField("mrcApps");
        builtIns.setAccessible(true);
        // The field is static, so it is read with a null instance; it holds the settings file
        // names of the built-in apps.
        List<?> mrcApps = (List<?>) builtIns.get(null);
        List<String> missing = new ArrayList<>();
        int screens = 0;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            // Class files with "$" in their names, nested and anonymous classes, are left out; the
            // list is collected before the stream closes.
            files = walk.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).toList();
        }
        for (Path file : files) {
            // Turns the relative path into a class name, for example GARTANIA/R00010s.class into
            // GARTANIA.R00010s.
            String name = classes.relativize(file).toString().replaceAll("\\.class$", "").replace(File.separatorChar, '.');
            Object app = screen(name);
            String lib = app == null ? null : (String) value(app, "_library");
            String appName = app == null ? null : (String) value(app, "_appName");
            // Classes that cannot be made or that do not set both values are not screens and are
            // skipped.
            if (lib == null || appName == null) continue;
            String folder = mrcApps.contains(appName + "p.xml") ? "mrc" : lib;
            if (!LIBRARIES.contains(folder)) continue;
            screens++;
            if (!Files.exists(classes.resolve(folder).resolve(appName + "p.xml"))) missing.add(name);
        }
        // The lower bound keeps the test from passing when the walk finds few or no screens and
        // the missing list is empty for that reason.
        assertTrue(screens > 300, "screen classes found: " + screens);
        assertEquals(List.of(), missing);
    }

    /** The class as a servlet container makes it, with the library and app name it gives itself. */
    static Object screen(String name) {
        try {
            // Loading without initialising keeps static initialisers from running for classes that
            // are then skipped.
            Class<?> c = Class.forName(name, false, AppConfigFilesTest.class.getClassLoader());
            if (Modifier.isAbstract(c.getModifiers()) || !jakarta.servlet.http.HttpServlet.class.isAssignableFrom(c)) {
                return null;
            }
            // The method may be declared in a superclass, so the search goes up the chain, but the
            // instance is always made of the class itself.
            for (Class<?> k = c; k != null; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    if (m.getName().equals("initApplicationAttributes") && m.getParameterCount() == 0) {
                        Object app = c.getDeclaredConstructor().newInstance();
                        m.setAccessible(true);
                        // Calling it fills in the fields that value() reads next.
                        m.invoke(app);
                        return app;
                    }
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            // not a screen made this way
        }
        return null;
    }

    /**
     * getDeclaredField sees only the class's own fields, so each superclass is tried in turn; the
     * first match wins, and null means no class in the chain declares the field.
     */
    static Object value(Object app, String name) {
        for (Class<?> k = app.getClass(); k != null; k = k.getSuperclass()) {
            try {
                java.lang.reflect.Field field = k.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(app);
            } catch (ReflectiveOperationException e) {
                // declared further up
            }
        }
        return null;
    }
}
