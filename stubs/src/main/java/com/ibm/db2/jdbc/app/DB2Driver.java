/*
 * Stand-in for com.ibm.db2.jdbc.app.DB2Driver, the native JDBC driver that exists only on IBM i (URLs
 * jdbc:db2:*LOCAL, jdbc:db2://*LOCAL;...). It hands the SQL on to a MariaDB/MySQL server, where the IBM i
 * libraries are schemas: the system property "db2.native.url" names the server (default
 * jdbc:mysql://localhost:3306/?user=mrc&password=mrc), and a connection starts in the first library of the
 * URL's library list ("libraries=") that the server holds. What the server lacks is rewritten: CREATE
 * PROCEDURE ... EXTERNAL NAME lib.pgm, which registers an IBM i program as an SQL procedure, becomes a
 * procedure that calls the procedure lib.pgm with the same parameters; an unqualified table after FROM, JOIN,
 * INTO or UPDATE is qualified by the first library of the list that holds it, as system naming finds it.
 */
package com.ibm.db2.jdbc.app;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DB2Driver implements Driver {

    public static final String URL_PROPERTY = "db2.native.url";
    private static final String DEFAULT_URL = "jdbc:mysql://localhost:3306/?user=mrc&password=mrc";

    private static final Pattern LIBRARIES = Pattern.compile("(?i)libraries=([^;]*)");
    private static final Pattern EXTERNAL_PROCEDURE = Pattern.compile("(?is)\\s*CREATE\\s+PROCEDURE\\s+(\\S+)\\s*\\((.*)\\)(.*)");
    private static final Pattern EXTERNAL_NAME = Pattern.compile("(?i)EXTERNAL\\s+NAME\\s+([\\w.$#@]+)");
    private static final Pattern TABLE = Pattern.compile("(?i)\\b((?:FROM|JOIN|INTO|UPDATE)\\s+)([A-Z_$#@][\\w$#@]*+)(?!\\s*[./])");
    private static final Pattern IBM_I_CLAUSES = Pattern.compile("(?i)LANGUAGE\\s+\\w+|EXTERNAL\\s+NAME\\s+[\\w.$#@]+|PARAMETER\\s+STYLE\\s+\\w+");

    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:db2:");
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // The IBM i driver connects to the job's local Db2 for i database; this stub instead opens
        // a connection to the server named by db2.native.url and never reads info, so a user or
        // password given there has no effect.
        Connection server = DriverManager.getConnection(System.getProperty(URL_PROPERTY, DEFAULT_URL));
        Matcher libraries = LIBRARIES.matcher(url);
        List<String> list = new ArrayList<>();
        if (libraries.find()) {
            list = List.of(libraries.group(1).trim().split("[\\s,:]+"));
            for (String library : list) {
                try {
                    server.setCatalog(library);
                    break;
                } catch (SQLException notOnTheServer) {
                    // the next library of the list
                }
            }
        }
        return (Connection) rewriting(server, Connection.class, server, list);
    }

    /** The object, whose SQL-taking methods get the rewritten SQL and whose statements do the same. */
    private static Object rewriting(Object target, Class<?> type, Connection server, List<String> libraries) {
        return Proxy.newProxyInstance(DB2Driver.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof String && !method.getName().equals("nativeSQL")
                    && (method.getName().startsWith("prepare") || method.getName().startsWith("execute") || method.getName().equals("addBatch"))) {
                args[0] = qualified(server, libraries, sql((String) args[0]));
            }
            Object result = invoke(method, target, args);
            return result instanceof Statement && method.getReturnType() == Statement.class ? rewriting(result, Statement.class, server, libraries) : result;
        });
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The statement as the server takes it. */
    static String sql(String sql) {
        Matcher procedure = EXTERNAL_PROCEDURE.matcher(sql);
        Matcher external = EXTERNAL_NAME.matcher(sql);
        if (!procedure.matches() || !external.find()) {
            return sql;
        }
        List<String> names = new ArrayList<>();
        for (String parameter : topLevel(procedure.group(2))) {
            String[] words = parameter.trim().split("\\s+");
            names.add(words[0].matches("(?i)IN|OUT|INOUT") ? words[1] : words[0]);
        }
        String characteristics = IBM_I_CLAUSES.matcher(procedure.group(3)).replaceAll(" ").trim();
        return "CREATE PROCEDURE " + procedure.group(1) + " (" + procedure.group(2) + ") " + characteristics
                + " CALL " + external.group(1) + "(" + String.join(", ", names) + ")";
    }

    /** The statement with each unqualified table named in the first library of the list that holds it. */
    private static String qualified(Connection server, List<String> libraries, String sql) throws SQLException {
        Matcher table = TABLE.matcher(sql);
        StringBuilder rewritten = new StringBuilder();
        while (table.find()) {
            table.appendReplacement(rewritten,
                    Matcher.quoteReplacement(table.group(1) + library(server, libraries, table.group(2)) + table.group(2)));
        }
        table.appendTail(rewritten);
        return rewritten.toString();
    }

    private static String library(Connection server, List<String> libraries, String table) throws SQLException {
        for (String library : libraries) {
            try (PreparedStatement sql = server.prepareStatement(
                    "SELECT 1 FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?")) {
                sql.setString(1, library);
                sql.setString(2, table);
                try (ResultSet found = sql.executeQuery()) {
                    if (found.next()) {
                        return library + ".";
                    }
                }
            }
        }
        return "";
    }

    /** The parameter list split at its own commas, not those of DEC (6 , 0). */
    private static List<String> topLevel(String list) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (c == '(') {
                depth++;
            } else if (c == ')') {
                depth--;
            } else if (c == ',' && depth == 0) {
                parts.add(list.substring(start, i));
                start = i + 1;
            }
        }
        if (!list.substring(start).isBlank()) {
            parts.add(list.substring(start));
        }
        return parts;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
