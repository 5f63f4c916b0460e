/*
 * Parses the dictionary's servlet config through XmlFile and reads all settings once, in the
 * constructor, into fields that the getters only return. Every setting goes through setting(), so
 * anything absent or unreadable becomes NOT_FOUND rather than null. Stylesheet names are then
 * checked against real files: the device stylesheets in the folder built from stylesheet_location,
 * the global one in a fixed folder under the install root. The location must be resolved before
 * the three device existence checks that use it.
 */
package com.jaldelor.systemstatus;

import java.io.File;

/**
 * The dictionary's mrc_servlet_config.xml: stylesheets (and whether their files exist), menu
 * pages, SQL defaults and the dictionary's default data source. A setting missing from the file
 * reads as NOT_FOUND.
 */
public class ServletConfigXmlFile extends XmlFile {
    /**
     * Compared with equals, so a setting whose value is literally this text reads the same as a
     * missing one.
     */
    public static final String NOT_FOUND = "NOT_FOUND";
    private static final String SEP = File.separator;

    private String stylesheetLocation;
    private String stylesheetPc;
    private String stylesheetPcVersion;
    private boolean stylesheetPcExists;
    private String stylesheetTab;
    private String stylesheetTabVersion;
    private boolean stylesheetTabExists;
    private String stylesheetMob;
    private String stylesheetMobVersion;
    private boolean stylesheetMobExists;
    private String globalStylesheet;
    private String globalStylesheetPath;
    private boolean globalStylesheetExists;
    private String mainMenuUrl;
    private String runtimeMenuPage;
    private String headerMenuPage;
    private String useBindVariables;
    private String useQualifiedTableNames;
    private String useQualifiedProcedureNames;
    private String dictionaryDataSource;

    /**
     * @param mpowerRoot the install root, where the stylesheet_location URL path (e.g.
     *        /mrcjava/mrcclasses/${DICTIONARY}) is looked up
     * @param dataDictionary the dictionary, put in place of ${DICTIONARY}
     */
    public ServletConfigXmlFile(String id, String filepath, String mpowerRoot, String dataDictionary) {
        super(id, filepath);
        String location = setting("Program_Options/stylesheet_location");
        if (location.equals(NOT_FOUND)) {
            stylesheetLocation = NOT_FOUND;
        } else {
            // With location /mrcjava/mrcclasses/${DICTIONARY}, dictionary LIB1 and root /opt/m,
            // this gives /opt/m/mrcjava/mrcclasses/LIB1; dataDictionary must not be null here, or
            // replace throws.
            location = location.replace("${DICTIONARY}", dataDictionary).replace("/", SEP);
            stylesheetLocation = new File(mpowerRoot, location).getPath();
        }
        stylesheetPc = setting("Program_Options/current_stylesheet_pc");
        stylesheetPcVersion = setting("Program_Options/current_stylesheet_version_pc");
        stylesheetPcExists = stylesheetExists(stylesheetLocation, stylesheetPc);
        stylesheetTab = setting("Program_Options/current_stylesheet_tab");
        stylesheetTabVersion = setting("Program_Options/current_stylesheet_version_tab");
        stylesheetTabExists = stylesheetExists(stylesheetLocation, stylesheetTab);
        stylesheetMob = setting("Program_Options/current_stylesheet_mob");
        stylesheetMobVersion = setting("Program_Options/current_stylesheet_version_mob");
        stylesheetMobExists = stylesheetExists(stylesheetLocation, stylesheetMob);

        globalStylesheet = setting("Program_Options/global_stylesheet");
        // This folder is fixed under the root and is not taken from any setting.
        globalStylesheetPath = new File(new File(mpowerRoot, "mrcjava"), "mrcclasses").getPath();
        globalStylesheetExists = stylesheetExists(globalStylesheetPath, globalStylesheet);

        mainMenuUrl = setting("Program_Options/mainmenu_url");
        runtimeMenuPage = setting("Program_Options/runtime_menu_page");
        headerMenuPage = setting("Program_Options/header_menu_page");
        // Others.use_bind_variable takes precedence over Program_Options.use_bind_variable
        useBindVariables = setting("Others/use_bind_variable");
        // The Program_Options value is read only when Others has none.
        if (useBindVariables.equals(NOT_FOUND)) {
            useBindVariables = setting("Program_Options/use_bind_variable");
        }
        useQualifiedTableNames = setting("Others/tablename_fmt");
        useQualifiedProcedureNames = setting("Others/procname_fmt");
        dictionaryDataSource = setting("Others/datasource");
    }

    /**
     * Maps the null that value() gives for a missing setting or unparsed file to NOT_FOUND, so no
     * field is ever null.
     */
    private String setting(String path) {
        String value = value(path);
        return value == null ? NOT_FOUND : value;
    }

    /**
     * A stylesheet name is given with or without its .css extension.
     */
    private static boolean stylesheetExists(String folder, String name) {
        // An unresolved folder, a missing setting or a blank name all give false without touching
        // the disk.
        if (folder.equals(NOT_FOUND) || name.equals(NOT_FOUND) || name.trim().isEmpty()) {
            return false;
        }
        // "blue" is checked as blue.css and "blue.css" as given; the test is case-sensitive, so
        // "blue.CSS" becomes blue.CSS.css.
        String fileName = name.trim().endsWith(".css") ? name.trim() : name.trim() + ".css";
        return new File(folder, fileName).isFile();
    }

    public String getStylesheetLocation() {
        return stylesheetLocation;
    }

    public String getStylesheetPc() {
        return stylesheetPc;
    }

    public String getStylesheetPcVersion() {
        return stylesheetPcVersion;
    }

    public boolean getStylesheetPcExists() {
        return stylesheetPcExists;
    }

    public String getStylesheetTab() {
        return stylesheetTab;
    }

    public String getStylesheetTabVersion() {
        return stylesheetTabVersion;
    }

    public boolean getStylesheetTabExists() {
        return stylesheetTabExists;
    }

    public String getStylesheetMob() {
        return stylesheetMob;
    }

    public String getStylesheetMobVersion() {
        return stylesheetMobVersion;
    }

    public boolean getStylesheetMobExists() {
        return stylesheetMobExists;
    }

    public String getGlobalStylesheet() {
        return globalStylesheet;
    }

    public String getGlobalStylesheetPath() {
        return globalStylesheetPath;
    }

    public boolean getGlobalStylesheetExists() {
        return globalStylesheetExists;
    }

    public String getMainMenuUrl() {
        return mainMenuUrl;
    }

    public String getRuntimeMenuPage() {
        return runtimeMenuPage;
    }

    public String getHeaderMenuPage() {
        return headerMenuPage;
    }

    public String getUseBindVariables() {
        return useBindVariables;
    }

    public String getUseQualifiedTableNames() {
        return useQualifiedTableNames;
    }

    public String getUseQualifiedProcedureNames() {
        return useQualifiedProcedureNames;
    }

    public String getDictionaryDataSource() {
        return dictionaryDataSource;
    }
}
