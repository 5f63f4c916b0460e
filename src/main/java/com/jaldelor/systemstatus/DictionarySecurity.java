/*
 * Reads the dictionary's mrcSignon2.xml through Signon2XmlData once, in the constructor, and
 * reduces it to three facts. Login counts as enabled only when the reported status equals
 * MRCSIGNON2_ENABLED. When the status is MRCSIGNON2_NOT_EXIST nothing more is read and the source
 * stays NOT_FOUND. Otherwise the group's validationType is mapped to an AuthenticationSource, and
 * only for DB_TABLE is a validate tag searched for the table and column names.
 */
package com.jaldelor.systemstatus;

import com.fenmevo.MrcPainterPage;
import com.jaldelor.xmlfile.mrcsignon2.GroupTag;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlData;

/**
 * Dictionary security as configured in the dictionary's mrcSignon2.xml: whether login is
 * required (the enabled file exists), which source users are validated against (the group's
 * validationType) and, for a database table, which table and columns.
 */
public class DictionarySecurity {

    /** Validation sources by their validationType number. */
    public enum AuthenticationSource {
        AS400_USER, VALIDATION_LIST, DATABASE_USER, DB_TABLE, LDAP, DOMINO_SSO, WEB_SERVICE,
        SALESFORCE_SSO, CUSTOM, NOT_FOUND, UNKNOWN
    }

    private boolean isEnabled;
    /**
     * Kept when the security file does not exist; the mapping also returns it for a missing or
     * blank validationType.
     */
    private AuthenticationSource authenticationSource = AuthenticationSource.NOT_FOUND;
    private DatabaseAuthenticationConfig databaseAuthenticationConfig;

    /**
     * @param dictionaryFolder the dictionary's folder in mrcjava/WEB-INF/classes
     */
    public DictionarySecurity(String dictionaryFolder) {
        Signon2XmlData signon = new Signon2XmlData(dictionaryFolder, new MrcPainterPage());
        int status = signon.getSecurityStatus();
        // Any status other than ENABLED, including one where the file exists, leaves login
        // disabled while the source is still read below.
        isEnabled = status == Signon2XmlData.MRCSIGNON2_ENABLED;
        if (status == Signon2XmlData.MRCSIGNON2_NOT_EXIST) {
            return;
        }
        authenticationSource = source(signon.getGroupTag().getAttr("validationType").getValue());
        if (authenticationSource == AuthenticationSource.DB_TABLE) {
            // Only the first tag named validate is used; later ones are ignored.
            for (GroupTag tag : signon.tags1()) {
                if ("validate".equals(tag.getName())) {
                    databaseAuthenticationConfig = new DatabaseAuthenticationConfig(tag.getAttr("table").getValue(),
                            tag.getAttr("coluser").getValue(), tag.getAttr("colpswd").getValue());
                    break;
                }
            }
            // With no validate tag the config holds empty strings, so for DB_TABLE the getter
            // never returns null.
            if (databaseAuthenticationConfig == null) {
                databaseAuthenticationConfig = new DatabaseAuthenticationConfig("", "", "");
            }
        }
    }

    private static AuthenticationSource source(String validationType) {
        // Blank after trimming counts as not configured, giving NOT_FOUND rather than UNKNOWN.
        if (validationType == null || validationType.trim().isEmpty()) {
            return AuthenticationSource.NOT_FOUND;
        }
        // Input is trimmed before matching, e.g. " 5 " gives DB_TABLE. Several numbers share a
        // source (0 and 1, 2 and 3), and any unlisted value such as 9 gives UNKNOWN.
        switch (validationType.trim()) {
        case "0":
        case "1":
            return AuthenticationSource.AS400_USER;
        case "2":
        case "3":
            return AuthenticationSource.VALIDATION_LIST;
        case "4":
            return AuthenticationSource.DATABASE_USER;
        case "5":
            return AuthenticationSource.DB_TABLE;
        case "6":
            return AuthenticationSource.LDAP;
        case "7":
            return AuthenticationSource.DOMINO_SSO;
        case "8":
            return AuthenticationSource.WEB_SERVICE;
        case "15":
            return AuthenticationSource.SALESFORCE_SSO;
        case "101":
            return AuthenticationSource.CUSTOM;
        default:
            return AuthenticationSource.UNKNOWN;
        }
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public AuthenticationSource getAuthenticationSource() {
        return authenticationSource;
    }

    /**
     * Set only when users are validated against a database table.
     */
    public DatabaseAuthenticationConfig getDatabaseAuthenticationConfig() {
        return databaseAuthenticationConfig;
    }

    /**
     * The table users are validated against, with its user and password columns.
     */
    public static class DatabaseAuthenticationConfig {
        private String tableName;
        private String userColumn;
        private String passwordColumn;

        public DatabaseAuthenticationConfig(String tableName, String userColumn, String passwordColumn) {
            this.tableName = tableName;
            this.userColumn = userColumn;
            this.passwordColumn = passwordColumn;
        }

        public String getTableName() {
            return tableName;
        }

        public String getUserColumn() {
            return userColumn;
        }

        public String getPasswordColumn() {
            return passwordColumn;
        }
    }
}
