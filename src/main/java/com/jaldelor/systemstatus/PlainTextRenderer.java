/*
 * Turns status objects gathered elsewhere into plain-text report sections, one public method per
 * section, each returning a String built from the fixed-width format templates held as constants.
 * The methods share no mutable state: each builds its own StringBuilder, so they can be called in
 * any order and the caller joins the results. Several sections read the running JVM directly
 * (system properties, environment, heap sizes) instead of a passed object. Spacing between
 * sections differs: some begin with blank lines and some end without a newline, so the order the
 * caller joins them in changes the layout.
 */
package com.jaldelor.systemstatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class PlainTextRenderer {
    /**
     * Takes four values in order (title, type, expired flag, date) and ends with the dashed rule,
     * so entry lines can be appended directly beneath it.
     */
    private static final String LICENSE_HEADER_TEMPLATE = "License\n=======\n" +
            "License Information: %s\n" +
            "Type: %s\n" +
            "Expired: %s\n" +
            "Date: %s\n" +
            "Entries\n" +
            "------------------------------------------------------------------------------------------------------\n";
    /**
     * Each %-30s pads a value with spaces to at least 30 characters but never truncates, so a
     * 35-character name pushes every later column 5 characters to the right.
     */
    private static final String LICENSE_ENTRIES_TEMPLATE = "%-30s %-30s %-20s %s\n";

    /**
     * The first column is the Private:/Public: label chosen in renderDXLicense, then the filename
     * and the existence flag.
     */
    private static final String DXLICENSE_ENTRY_TEMPLATE = "%-20s %-70s Exists? %-20s\n";

    private static final String COMPILER_INFO_TEMPLATE = "Compiler Information\n" +
            "====================\n" +
            "Java Compiler Version: %s\n";

    private static final String TOOL_PROPERTIES_TEMPLATE = "Tool Properties\n" +
            "===============\n" +
            "File Location: %s\n" +
            "m-Power Mode is %s\n" +
            "m-Power Derby Connection is %s\n" +
            "m-Power Login Method is %s\n";

    /**
     * Every %-40s adds trailing spaces up to 40 characters before the newline, so short values
     * leave padding at line ends.
     */
    private static final String DERBY_DATABASE_TEMPLATE = "------------------------------------------------------------------------------------------------------\n" +
        "Name: %-40s\n" +
        "Path: %-40s\n" +
        "Users: %-40s\n" +
        "Data Dictionaries: %-40s\n" +
        "------------------------------------------------------------------------------------------------------\n";

    private static final String CONFIG_FILE_TEMPLATE = "------------------------------------------------------------------------------------------------------\n" +
            "Name: %-40s\n" +
            "Path: %-40s\n" +
            "Exists?: %-40s\n" +
            "Well-formed?: %-40s\n" +
            "------------------------------------------------------------------------------------------------------\n";

    /**
     * The first placeholder receives an "exists" or "does not exist" phrase and the second the
     * file path.
     */
    private static final String FIELD_SECURITY_HEADER_TEMPLATE = "Field Security Properties\n" +
            "=========================\n" +
            "mrc-field-security.properties %s in %s\n" +
            "Entries\n" +
            "------------------------------------------------------------------------------------------------------\n";
    private static final String FIELD_SECURITY_ENTRIES_TEMPLATE = "%-30s %s\n";

    private static final String MESSAGING_HEADER_TEMPLATE = "Messaging Properties\n" +
            "====================\n" +
            "messaging.properties %s in %s\n" +
            "Entries\n" +
            "------------------------------------------------------------------------------------------------------\n";
    private static final String MESSAGING_ENTRIES_TEMPLATE = "%-30s %s\n";
    /**
     * Unlike the messaging header, this one has no Entries line or dashed rule, so its entries
     * follow the path line directly.
     */
    private static final String MESSAGE_QUEUE_TEMPLATE = "Message Queue Properties\n" +
            "========================\n" +
            "The message-queue.properties file %s in %s\n";
    private static final String MESSAGE_QUEUE_ENTRIES_TEMPLATE = "%-30s %s\n";
    private static final String PDF_RENDERER_INFO_TEMPLATE = "PDF Renderer Information\n" +
            "========================\n" +
            "%s\n";

    /**
     * Four columns (name, driver class, URL, user) with no header row; a URL longer than 100
     * characters shifts the user column.
     */
    private static final String DATA_SOURCE_LIST_ENTRY_TEMPLATE = "%-20s %-50s %-100s %s\n";

    /**
     * Uses %n, the platform line separator, while most earlier templates use \n, so output can mix
     * line endings on some platforms.
     */
    private static final String CSS_FILES_TEMPLATE = "%-25s %-20s Version %-5s Exists? %s%n";

    private static final String MENU_TEMPLATE = "%-25s %s%n";

    private static final String SQL_DEFAULTS_TEMPLATE = "%-60s %s%n";

    // licenses, license
    public String renderLicense(License license) {
        StringBuilder sb = new StringBuilder();

        // The header is formatted once and then one line is appended per entry; an empty entry
        // list yields only the header ending in the dashed rule.
        sb.append(String.format(LICENSE_HEADER_TEMPLATE, license.getTitle(), license.getType(), license.getHasExpired(), license.getDateInformation()));

        for (License.Entry entry : license.getEntries()) {
            sb.append(String.format(LICENSE_ENTRIES_TEMPLATE, entry.getName(), entry.getDescription(), entry.getHost(), entry.getDerbyName()));
        }

        return sb.toString();
    }

    // dxlicenses, dxlicense
    public String renderDXLicense(DXLicense license) {
        StringBuilder sb = new StringBuilder();

        // Produces a single line; the private flag only selects the label text.
        sb.append(String.format(DXLICENSE_ENTRY_TEMPLATE, (license.getIsPrivate() ? "Private:" : "Public:"), license.getFilename(), license.getExists()));

        return sb.toString();
    }


    public String renderCompilerInfo(CompilerInfo compilerInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(COMPILER_INFO_TEMPLATE, compilerInfo.getVersion()));
        return sb.toString();
    }

    public String renderToolProperties(ToolProperties toolProperties) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(TOOL_PROPERTIES_TEMPLATE, toolProperties.getFilename(), toolProperties.getMPowerMode(), toolProperties.getDerbyMode(), toolProperties.getMPowerLoginType()));
        return sb.toString();
    }

    public String renderDerbyDatabases(Map<String, DerbyDatabase> derbyDatabases) {
        StringBuilder sb = new StringBuilder();
        sb.append("Derby Databases\n===============\n");
        // Only the map's values are used and they print in the map's iteration order; databases
        // whose getExists is false are skipped, so if none exist only the heading remains.
        for (DerbyDatabase db : derbyDatabases.values()) {
            if (db.getExists()) {
                sb.append(String.format(DERBY_DATABASE_TEMPLATE, db.getName(), db.getFilepath(), db.getUsers(), db.getSchemas()));
            }
        }
        return sb.toString();
    }

    public String renderConfigFile(XmlFile xmlFile) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(CONFIG_FILE_TEMPLATE, xmlFile.getId(), xmlFile.getFilepath(), xmlFile.getExists(), xmlFile.isWellFormed()));
        return sb.toString();
    }

    // sysprops
    public String renderSystemProperties() {
        StringBuilder sb = new StringBuilder();
        // The heading has no trailing newline because every property line begins with %n, which
        // also leaves the section without a final separator.
        sb.append("System Properties\n=================");
        // stringPropertyNames returns only entries whose key and value are both Strings; copying
        // them into a list allows sorting so properties print alphabetically.
        List<String> propertyNameList = new ArrayList<>(System.getProperties().stringPropertyNames());
        Collections.sort(propertyNameList);
        for (String name : propertyNameList) {
            sb.append(String.format("%n%s=%s", name, System.getProperty(name)));
        }
        return sb.toString();
    }

    // envvars
    public String renderEnvironmentVariables() {
        StringBuilder sb = new StringBuilder();
        // The two leading newlines end the line left open by the system-properties section and add
        // a blank line before this heading.
        sb.append("\n\nEnvironment Variables\n=====================");

        Map<String, String> envMap = System.getenv();
        // Entries are not sorted and print in whatever order the environment map returns them.
        for (String key : envMap.keySet()) {
            sb.append(String.format("%n%s=%s", key, System.getenv(key)));
        }

        return sb.toString();
    }

    // memory
    public String renderMemorySettings() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\nMemory Settings\n===============");
        // Total is the heap currently reserved, max is the most the JVM will try to use, and free
        // is the unused part of total; byteCountToDisplaySize rounds down to whole units, so
        // 1610612736 bytes shows as "1 GB".
        sb.append("\nCurrent Size: ").append(FileUtils.byteCountToDisplaySize(Runtime.getRuntime().totalMemory()));
        sb.append("\nMax Size: ").append(FileUtils.byteCountToDisplaySize(Runtime.getRuntime().maxMemory()));
        sb.append("\nFree Size: ").append(FileUtils.byteCountToDisplaySize(Runtime.getRuntime().freeMemory()));

        return sb.toString();
    }

    // fieldsec
    public String renderFieldSecurityProperties(FieldSecurityProperties fsp) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(FIELD_SECURITY_HEADER_TEMPLATE, fsp.getExists() ? "exists" : "does not exist", fsp.getFilepath()));

        // Two separate buffers let entries be grouped under two headings whatever order the map
        // yields them in.
        StringBuilder blacklistBuilder = new StringBuilder();
        StringBuilder whitelistBuilder = new StringBuilder();

        for (String key : fsp.getEntries().keySet()) {
            String value = fsp.getEntries().get(key);
            // The prefix test is case-sensitive: "BLACKLIST_SSN" goes to the blacklist, while
            // "blacklist_ssn" or any other key is listed as a whitelist exception.
            if (key.startsWith("BLACKLIST_")) {
                blacklistBuilder.append(String.format(FIELD_SECURITY_ENTRIES_TEMPLATE, key, value));
            } else {
                whitelistBuilder.append(String.format(FIELD_SECURITY_ENTRIES_TEMPLATE, key, value));
            }
        }

        // Both sub-headings are always written, even when their buffer is empty.
        sb.append("Blacklist\n---------\n");
        sb.append(blacklistBuilder);

        sb.append("Whitelist Exceptions\n--------------------\n");
        sb.append(whitelistBuilder);

        return sb.toString();
    }

    // messaging
    public String renderMessagingProperties(MessagingProperties mp) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(MESSAGING_HEADER_TEMPLATE, mp.getMessagingPropertiesExists() ? "exists" : "does not exist", mp.getMessagingPropertiesFilePath()));
        // Each value is looked up again by key, and entries print in the map's iteration order.
        for (String key : mp.getMessagingEntries().keySet()) {
            String value = mp.getMessagingEntries().get(key);
            sb.append(String.format(MESSAGING_ENTRIES_TEMPLATE, key, value));
        }
        // The message-queue header is appended only after every messaging entry, so the two files'
        // entries never interleave.
        sb.append(String.format(MESSAGE_QUEUE_TEMPLATE, mp.getMessageQueuePropertiesExists() ? "exists" : "does not exist", mp.getMessageQueuePropertiesFilePath()));
        for (String key : mp.getMessageQueueEntries().keySet()) {
            String value = mp.getMessageQueueEntries().get(key);
            sb.append(String.format(MESSAGE_QUEUE_ENTRIES_TEMPLATE, key, value));
        }
        // A final newline ends the section with a blank line after the last entry.
        sb.append("\n");
        return sb.toString();
    }

    // pdfinfo
    public String renderPdfRendererInfo(PdfRendererInfo pdfInfo) {
        // Only the existence flag is read; the section is always a heading plus one of two fixed
        // sentences.
        return String.format(PDF_RENDERER_INFO_TEMPLATE, pdfInfo.getExists() ? "The Javascript-enabled PDF Renderer is installed, but it must be enabled on a per-dictionary basis." : "The Javascript-enabled PDF Renderer is not installed.");

    }

    // datasrc
    public String renderDataSourceList(List<DataSourceWrapper> list) {
        StringBuilder sb = new StringBuilder();
        // An empty list returns an empty string, with no heading at all.
        for (DataSourceWrapper ds : list) {
            sb.append(String.format(DATA_SOURCE_LIST_ENTRY_TEMPLATE, ds.getName(), ds.getDriverClassName(), ds.getUrl(), ds.getUser()));
        }
        return sb.toString();
    }


    // theme
    public String renderTheme(MPowerConfigXmlFile configFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("Theme\n=====\n");
        // NOT_FOUND and UNKNOWN each print a different hint naming the config path; any other
        // style is printed through its toString. No branch ends with a newline.
        if (configFile.getTemplateStyle() == MPowerConfigXmlFile.TemplateStyle.NOT_FOUND) {
            sb.append(String.format("The theme was not found in %s. Check the template_style_version element within Application_Options.", configFile.getFilepath()));
        } else if (configFile.getTemplateStyle() == MPowerConfigXmlFile.TemplateStyle.UNKNOWN) {
            sb.append(String.format("The theme is unknown in %s. Check the template_style_version element's value attribute.", configFile.getFilepath()));
        } else {
            sb.append(String.format("The theme for this data dictionary is %s.", configFile.getTemplateStyle()));
        }
        return sb.toString();
    }

    // css
    public String renderCSS(ServletConfigXmlFile configFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("CSS\n===\n");

        // The location line ends with %n and the extra "\n" adds a blank line before the three
        // stylesheet rows.
        sb.append(String.format("The following stylesheets should be located here: %s%n", configFile.getStylesheetLocation()));
        sb.append("\n");

        // Every row shares CSS_FILES_TEMPLATE, whose 25-character label column fits the longest
        // label, "Tablet Stylesheet Name:" or "Mobile Stylesheet Name:" at 23 characters.
        sb.append(String.format(CSS_FILES_TEMPLATE, "PC Stylesheet Name:", configFile.getStylesheetPc(), configFile.getStylesheetPcVersion(), configFile.getStylesheetPcExists()));
        sb.append(String.format(CSS_FILES_TEMPLATE, "Tablet Stylesheet Name:", configFile.getStylesheetTab(), configFile.getStylesheetTabVersion(), configFile.getStylesheetTabExists()));
        sb.append(String.format(CSS_FILES_TEMPLATE, "Mobile Stylesheet Name:", configFile.getStylesheetMob(), configFile.getStylesheetMobVersion(), configFile.getStylesheetMobExists()));

        // When the global stylesheet exists, its name and path are printed; otherwise the literal
        // name "NOT_FOUND" marks a missing config element, and any other name means the element
        // was present but the file was not found at the path.
        if (configFile.getGlobalStylesheetExists()) {
            sb.append(String.format("%nThe global stylesheet %s is located here: %s%n", configFile.getGlobalStylesheet(), configFile.getGlobalStylesheetPath()));
        } else {
            sb.append("\nThe global stylesheet was not found.\n");
            if (configFile.getGlobalStylesheet().equals("NOT_FOUND")) {
                sb.append(String.format("The element global_stylesheet was not found %s.%n", configFile.getGlobalStylesheetPath()));
            } else {
                sb.append(String.format("File %s was not found in %s.%n", configFile.getGlobalStylesheet(), configFile.getGlobalStylesheetPath()));
            }
        }

        return sb.toString();
    }

    // menu
    public String renderMenus(Menuing menuing, ServletConfigXmlFile configFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("Menus\n=====\n");

        // MENU_TEMPLATE pads each label to 25 characters, so the values line up in a second
        // column; the first two values come from menuing and the last three from the servlet
        // config.
        sb.append(String.format(MENU_TEMPLATE,"Enabled?", menuing.getIsEnabled()));
        sb.append(String.format(MENU_TEMPLATE,"Version", menuing.getVersion()));
        sb.append(String.format(MENU_TEMPLATE,"URL", configFile.getMainMenuUrl()));
        sb.append(String.format(MENU_TEMPLATE,"Menu Page", configFile.getRuntimeMenuPage()));
        sb.append(String.format(MENU_TEMPLATE,"Header Menu Pag", configFile.getHeaderMenuPage()));

        return sb.toString();
    }


    // sec
    public String renderSecurity(AppSecurity appSecurity, DictionarySecurity dictionarySecurity, List<String> userList, List<String> roleList) {
        StringBuilder sb = new StringBuilder();
        sb.append("Security\n========\n");

        sb.append(String.format("Login Required? %s%n", dictionarySecurity.getIsEnabled()));
        sb.append(String.format("Authentication Source %s%n", dictionarySecurity.getAuthenticationSource()));
        // The table and column names are read only in the DB_TABLE case, so other authentication
        // sources print no indented detail lines.
        if (dictionarySecurity.getAuthenticationSource() == DictionarySecurity.AuthenticationSource.DB_TABLE) {
            sb.append(String.format("\tDatabase Table\t%s%n", dictionarySecurity.getDatabaseAuthenticationConfig().getTableName()));
            sb.append(String.format("\tUser Column Name\t%s%n", dictionarySecurity.getDatabaseAuthenticationConfig().getUserColumn()));
            sb.append(String.format("\tPassword Column Name\t%s%n", dictionarySecurity.getDatabaseAuthenticationConfig().getPasswordColumn()));
        }

        sb.append(String.format("App Security Enabled? %s%n", appSecurity.getIsEnabled()));

        // Only the list sizes are used, never their contents; exactly 1 gets singular wording,
        // while 0 prints "There are 0 users registered".
        int userCount = userList.size();
        if (userCount == 1) {
            sb.append("There is 1 user registered").append("\n");
        } else {
            sb.append(String.format("There are %d users registered", userCount)).append("\n");
        }

        int roleCount = roleList.size();
        if (roleCount == 1) {
            sb.append("There is 1 role registered").append("\n");
        } else {
            sb.append(String.format("There are %d roles registered", roleCount)).append("\n");
        }

        return sb.toString();
    }

    // pdf
    public String renderPDF(MPowerConfigXmlFile configFile) {
        StringBuilder sb = new StringBuilder();
        sb.append("PDF\n===\n");

        // Constant-first equals comparisons mean a null version, or any value other than "1" or
        // "2", matches neither branch and leaves only the heading.
        if ("1".equals(configFile.getPdfRendererVersion())) {
            sb.append("The Legacy PDF renderer version is enabled.\n");
        } else if ("2".equals(configFile.getPdfRendererVersion())) {
            sb.append("The Javascript-enabled PDF renderer version is enabled.\n");
            sb.append("Note that to use the new Javascript-enabled PDF Renderer, it must first be installed. See the System Status.\n");
        }

        return sb.toString();
    }

    // sqldefaults
    public String renderSQLDefaults(ServletConfigXmlFile configFile) {
        StringBuilder sb = new StringBuilder();
        // The leading newline starts the section on a fresh line after whatever precedes it.
        sb.append("\nSQL Defaults\n============\n");

        // The label column is padded to 60 characters, wider than the longest label, "Procedure
        // and Function names qualified with schema:", at 51 characters, so the values share one
        // column.
        sb.append(String.format(SQL_DEFAULTS_TEMPLATE, "Use Bind Variables:", configFile.getUseBindVariables()));
        sb.append(String.format(SQL_DEFAULTS_TEMPLATE, "Table names qualified with schema:", configFile.getUseQualifiedTableNames()));
        sb.append(String.format(SQL_DEFAULTS_TEMPLATE, "Procedure and Function names qualified with schema:", configFile.getUseQualifiedProcedureNames()));

        return sb.toString();
    }

}
