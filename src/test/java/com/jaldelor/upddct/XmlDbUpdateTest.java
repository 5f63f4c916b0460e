package com.jaldelor.upddct;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

import mrc.common.Platform;

/** Dictionary updates from XML (XmlDbUpdate.dbUpdate). */
class XmlDbUpdateTest {

    /**
     * On IBM i (native driver, database type 0) an install whose MRCAPPLLIB has no MRCCSCF is no Productivity
     * Series, so the legacy MRCAPPLLIB tables of the update are built.
     */
    @Test
    void withoutMrccscfTheInstallIsNoProductivitySeries() throws Exception {
        Class.forName("com.ibm.db2.jdbc.app.DB2Driver");
        try (Connection conn = DriverManager.getConnection("jdbc:db2:*LOCAL")) {
            assertFalse(new XmlDbUpdate().checkProductivitySeries(conn, Platform.DB2_OS400_LOCAL_ACCESS));
        }
    }
}
