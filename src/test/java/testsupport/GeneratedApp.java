/*
 * Drives the builder's own code to turn a spec into a working app for tests. register puts a table
 * into the MRCWORKLIB dictionary through the registerTable resource. build then writes the header
 * row and the spec, compiles through MrcDataJsonUtil2, and loads the new class from LIB. call and
 * nested reach into the loaded app by reflection, and remove clears the dictionary rows and the
 * spec afterwards. resource fills a REST resource's context, request and response fields by name,
 * and sql runs plain statements on a schema.
 */
package testsupport;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Hashtable;

import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.data_json.MrcDataJsonUtil2;

import jakarta.servlet.http.HttpServlet;

/**
 * An app as a developer builds it in the builder, behind its sign-on (Program.builderSession): the app's table
 * registered in the dictionary MRCWORKLIB (REST POST /{mrclib}/registerTable), the app's header row (as the
 * builder's new-app screen writes it) and its JSON spec built by the generator (MrcDataJsonUtil2.compileApp: the
 * spec into the dictionary, CompileApp2 with the header's catalogue template, javac) into the run time's library
 * folder. Its compiled servlet is then loaded from there for the steps a test runs behind the run-time licence
 * check, which the app's doGet would run after getRequests.
 */
public final class GeneratedApp {

    /**
     * The library folder under the run time's classes; its parent is the class path root from
     * which MRCWORKLIB.<APP>s is loaded.
     */
    public static final Path LIB = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");

    private GeneratedApp() {
    }

    /** Registers the table MRCDATA.table (columns as the database has them) in the dictionary. */
    public static void register(MockHttpSession session, String table) throws Exception {
        // resource gives the resource the session's context and a POST request of the builder
        // session.
        JallaTix.RegisterTables resource = resource(new JallaTix.RegisterTables(), session, "POST",
                "/rest/MRCWORKLIB/registerTable");
        Hashtable<String, String> parms = new Hashtable<>();
        parms.put("schema", "MRCDATA");
        parms.put("name", table);
        parms.put("description", table);
        ResponseJson registered = resource.registerTable(parms, "MRCWORKLIB", null);
        // Any status other than success stops the setup here, with the answer's message and data.
        if (!"success".equals(registered.getStatus())) {
            throw new IllegalStateException(registered.getMessage() + registered.getData());
        }
    }

    /**
     * Writes the app's header (a row of the header table, e.g. FENNELIN50 for a maintainer) and its spec
     * <APP>s.json, builds it and answers the compiled servlet, initialised in the run time's context.
     */
    public static HttpServlet build(MockHttpSession session, String app, String header, String spec) throws Exception {
        // The header row is written before the compile, which uses the header's catalogue
        // template.
        sql("MRCWORKLIB", header);
        // Specs are written in Java with single quotes, and every ' becomes ", so a spec cannot
        // carry a literal single quote.
        Files.writeString(LIB.resolve(app + "s.json"), spec.replace('\'', '"'));
        return build(session, app);
    }

    /** Builds the app from the spec <APP>s.json in the library folder and answers its compiled servlet. */
    public static HttpServlet build(MockHttpSession session, String app) throws Exception {
        // A second is taken off the start time, so a class file stamped in the same second on a
        // file system with coarse timestamps still counts as new.
        long start = System.currentTimeMillis() - 1000;
        ResponseJson built = compile(session, app);
        Path compiled = LIB.resolve(app + "s.class");
        // Success alone is not enough: the class file must exist and must be newer than the start,
        // or a file left from an earlier build would be loaded.
        if (!"success".equals(built.getStatus()) || !Files.isRegularFile(compiled)
                || Files.getLastModifiedTime(compiled).toMillis() < start) {
            throw new IllegalStateException("not built: " + app + " " + built.getMessage());
        }
        // A new loader for each build, with the test's loader as its parent, picks up the freshly
        // written class even if a class of that name was loaded before. The URL is LIB's parent
        // because the class's package is MRCWORKLIB.
        URLClassLoader loader = new URLClassLoader(new URL[] {LIB.getParent().toUri().toURL()},
                GeneratedApp.class.getClassLoader());
        HttpServlet servlet = (HttpServlet) loader.loadClass("MRCWORKLIB." + app + "s").getConstructor().newInstance();
        // init with the mrcjava context gives the servlet the run time's real paths.
        servlet.init(new MockServletConfig(Program.context("mrcjava")));
        return servlet;
    }

    /** The builder's answer to building <APP>s.json (REST /{mrclib}/compiler/compile: MrcDataJsonUtil2.compileApp). */
    public static ResponseJson compile(MockHttpSession session, String app) {
        // mpowerRoot of the session's context gives the install root; the request is a GET of the
        // compile path in the builder session.
        return new MrcDataJsonUtil2().compileApp(app + "s.json", "MRCWORKLIB",
                MetaUtil.mpowerRoot(session.getServletContext()), session.getServletContext(), 0,
                Program.request(session, "GET", "/rest/MRCWORKLIB/compiler/compile"));
    }

    /** A new instance of a nested class of the app (its Page, Field), made as the app makes them. */
    public static Object nested(Object app, String name) throws Exception {
        // The nested class is loaded through the app's own loader, the one that reads LIB, and its
        // first declared constructor is used.
        java.lang.reflect.Constructor<?> made = app.getClass().getClassLoader()
                .loadClass(app.getClass().getName() + "$" + name).getDeclaredConstructors()[0];
        made.setAccessible(true);
        // An inner class's constructor takes the enclosing instance as its first parameter, so it
        // is given app; a static nested class takes none.
        return made.getParameterCount() == 0 ? made.newInstance() : made.newInstance(app); // an inner class
    }

    /** Calls the app's (or its base classes') method of that name and number of arguments. */
    @SuppressWarnings("unchecked")
    public static <T> T call(Object target, String name, Object... args) throws Exception {
        // The search walks from the runtime class up through its superclasses, so a private method
        // of a base class is found. The first match by name and argument count wins, with no look
        // at argument types.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    try {
                        return (T) method.invoke(target, args);
                    } catch (InvocationTargetException e) {
                        // The exception thrown by the method itself is rethrown, so tests see the
                        // app's failure instead of the reflection wrapper.
                        throw (Exception) e.getCause();
                    }
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Removes the app's dictionary rows (header table, spec tables), the registered table's and its spec; the built
     * app stays in the library folder as the builder leaves it (the build put its servlet into mrcjava's web.xml).
     */
    public static void remove(String app, int number, String table, String... specTables) throws Exception {
        // The dictionary deletes are joined with semicolons and split again below, one
        // executeUpdate each. FENNELIN02's rows are chosen through FENNELIN03 before FENNELIN03's
        // own rows go, because the subquery needs them.
        StringBuilder sqls = new StringBuilder("DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD = '" + table + "';"
                + "DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD IN (SELECT FIELD FROM MRCWORKLIB.FENNELIN03 WHERE RECRD = '"
                + table + "');DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD = '" + table + "'");
        for (String spec : specTables) {
            // Each spec table loses the rows whose RETRN equals the app's number.
            sqls.append(";DELETE FROM MRCWORKLIB.").append(spec).append(" WHERE RETRN = ").append(number);
        }
        sql("MRCWORKLIB", sqls.toString().split(";"));
        // deleteIfExists lets remove run even when the spec file is already gone.
        Files.deleteIfExists(LIB.resolve(app + "s.json"));
    }

    /**
     * A field of the dictionary as FENNELIN02.addRecord writes it (FENNELIN02's 36 columns; the converter class,
     * FLDCVTCLS, the 32nd), for a test that registers a table's fields with their own descriptions.
     */
    public static String dct02(String field, int length, String decimals, String description, String converter) {
        // The values follow FENNELIN02's column order, so a change to its columns means a change
        // to this list. Only the field, length, decimals, description and converter vary, e.g.
        // dct02("CUSNO", 7, "00", "Customer", "") starts ('CUSNO', 7, '00', 'S', 'S', 'Customer'.
        return "('" + field + "', " + length + ", '" + decimals + "', 'S', 'S', '" + description + "', '', ' ', "
                + "'', '', '', '', '', '', '', '', '', '', '', 0, 0, ' ', '', '', '', '', '', 0, '', ' ', '', '"
                + converter + "', '', '', '', '')";
    }

    public static void sql(String schema, String... sqls) throws Exception {
        // All statements share one connection and one statement and run in order; the first
        // failure throws, and the statements after it do not run.
        try (Connection db = Program.db(schema); Statement statement = db.createStatement()) {
            for (String sql : sqls) {
                statement.executeUpdate(sql);
            }
        }
    }

    /** A builder REST resource as the Jersey servlet hands it a request of the builder session. */
    public static <T> T resource(T resource, MockHttpSession session, String method, String path)
            throws ReflectiveOperationException {
        // Values and names are paired by index, so injected and names must stay in the same order.
        Object[] injected = {session.getServletContext(), Program.request(session, method, path),
            new MockHttpServletResponse()};
        String[] names = {"context", "request", "response"};
        // Only fields declared on the resource's own class are looked at, and they are matched by
        // name alone.
        for (java.lang.reflect.Field field : resource.getClass().getDeclaredFields()) {
            int i = java.util.Arrays.asList(names).indexOf(field.getName());
            if (i >= 0) {
                field.setAccessible(true);
                field.set(resource, injected[i]);
            }
        }
        return resource;
    }
}
