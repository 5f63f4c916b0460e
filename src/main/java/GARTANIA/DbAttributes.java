/*
 * Keeps one shared DbAttributes holding whether the database stores mixed-case identifiers, as
 * read from the first connection passed to instance.
 */
package GARTANIA;

import java.sql.Connection;
import java.sql.DatabaseMetaData;

/**
 * DbAttributes
 * Encapsulates database attribute for Java JDBC compliant database
 * Can impact SQL statements.
 *
 */
public class DbAttributes {
    private boolean              caseInsisitive;

    private static DbAttributes dbAttr = null;

    /**
     * Later calls return the cached object and ignore conn. If reading the metadata fails, the
     * object is cached anyway with the flag left false.
     */
    public static DbAttributes instance(Connection conn) {

        if (dbAttr != null)
            return dbAttr;

        dbAttr = new DbAttributes();

        try {
            DatabaseMetaData dbMeta = conn.getMetaData();

            // The flag is copied from DatabaseMetaData.storesMixedCaseIdentifiers.
            boolean caseInsisitive = dbMeta.storesMixedCaseIdentifiers();

            dbAttr.setCaseInsisitive(caseInsisitive);

        } catch (Exception exc) {
            System.out.println(exc.getMessage() + "'");
            exc.printStackTrace();
        }

        System.out.println("Created DbAttributes object.");

        return dbAttr;
    }

    private DbAttributes() {
    }

    public boolean isCaseInsisitive() {
        return caseInsisitive;
    }

    public void setCaseInsisitive(boolean caseInsisitive) {
        this.caseInsisitive = caseInsisitive;
    }


}
