/*
 * Loads menu groups, menu options, roles and user profile data from database tables, and builds
 * the role-filtered menu tree the user sees. Each table name is first qualified for the database
 * platform by getQualifiedTable, then may be replaced whole by a name from the per-library
 * mrcMenu.json config read by getMenuTableConfig. Typical flow: getAllGroups, then
 * getAllMenuOptions with those groups, then getCurrentUserRoles, then getCurrentMenuOptions, then
 * createMenuStructure to file the options under their groups and sort them. getPrivilegeList and
 * getUserProfile query tables named in that JSON config, using the library, login user, datasource
 * and roles held by the Visitor. getAllGroups and getAllMenuOptions rethrow SQL failures; the
 * other query methods log them and return what they collected.
 */
package com.jaldelor.menuing;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.MRCUserRoles;
import com.jaldelor.http.security.UserInfo;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.UserPrivilege;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RuntimeMenuUtil {

    /**
     * Every member is static, and the private constructor prevents instances.
     */
    private RuntimeMenuUtil() {
    }

    /**
     * Path separator used by getMenuVersion when building the path to the menu Java file.
     */
    private static final String SEP = File.separator;
    private static final Logger log = LogManager.getLogger(RuntimeMenuUtil.class);

    public static final String MENU_DEFAULT_MENU_HTML = "mrcmenu.html";
    /**
     * Returned by getMenuVersion when lib is null, or when the menu file is missing and the caller
     * does not ask for a valid version.
     */
    public static final Integer VERSION_WHEN_MISSING_MENU_JAVA_FILE = 0;

    /**
     * Returned for a missing menu file when returnValidVersion is true; also the highest version
     * getMenuVersion detects from the file's first line.
     */
    public static final Integer CURRENT_MENU_VERSION = 4;
    public static final String ROLE_TABLE_DEFAULT = "MRCSEC5";
    /**
     * Default table names that checkQualifiedTable looks for as LIB.NAME inside a configured table
     * name; the user and profile defaults are passed by getUserProfile and getPrivilegeList.
     */
    public static final String USER_TABLE_DEFAULT = "MRCSEC1";
    public static final String PROFILE_TABLE_DEFAULT = "MRCSEC8";

    public static UserConfig getTableConfig(String lib) {
        return null;
    }

    /**
     * Adds each option to its own group, then walks up the parent chain. Each group met for the
     * first time goes into the output list for its type and is added to its parent's children, so
     * shared ancestors are linked only once. The output lists and each group's option and child
     * lists should start empty, or entries repeat. Example: option O1 in subminor S, under minor
     * N, under major M: S, N and M are all new, so they are linked S into N, N into M, and M gets
     * hasSubminorOptions true. A second option in S adds nothing new, and M keeps true.
     */
    public static void createMenuStructure(List<MenuOption> menuOptions, List<MajorGroup> majorGroups, List<MinorGroup> minorGroups, List<SubminorGroup> subminorGroups) {
        for (MenuOption option : menuOptions) {
            MenuGroup parent = option.getGroup();
            if (parent != null) {
                parent.getMenuOptions().add(option);
            }
            // Becomes true only when a new subminor group is met on the way up, and is then copied
            // to the major group at the top of that chain.
            boolean hasSubminor = false;
            while (parent != null) {
                boolean isNew = false;
                if (parent instanceof MajorGroup) {
                    if (!majorGroups.contains(parent)) {
                        majorGroups.add((MajorGroup) parent);
                        isNew = true;
                    }
                    // Once a major group has subminor options, a later option that reaches it
                    // through no new subminor cannot reset the flag to false.
                    if (!((MajorGroup) parent).isHasSubminorOptions()) {
                        ((MajorGroup) parent).setHasSubminorOptions(hasSubminor);
                    }
                } else if (parent instanceof MinorGroup) {
                    if (!minorGroups.contains(parent)) {
                        minorGroups.add((MinorGroup) parent);
                        isNew = true;
                    }
                } else if (parent instanceof SubminorGroup) {
                    if (!subminorGroups.contains(parent)) {
                        subminorGroups.add((SubminorGroup) parent);
                        isNew = true;
                        hasSubminor = true;
                    }
                }
                MenuGroup previousParent = parent;
                parent = parent.getGroupParent();
                // A group already in its output list was linked on an earlier pass, so skipping it
                // here keeps children free of duplicates while the walk still goes on to the root.
                if (isNew && parent != null) {
                    parent.getChildren().add(previousParent);
                }
            }
        }
        // Only the major list is passed for sorting, and the sort recurses into children and
        // options; the minor and subminor output lists keep discovery order.
        sortMenuForDisplay(majorGroups);
    }

    /**
     * Reads every row of the group table and builds a MajorGroup, MinorGroup or SubminorGroup from
     * the trimmed GROUPTYPE. Entries are keyed by group ID in row order; a later row with the same
     * ID replaces the earlier one.
     */
    public static Map<Integer, MenuGroup> getAllGroups(String lib, int dbType, String datasource) throws SQLException {
        Map<Integer, MenuGroup> groups = new LinkedHashMap<>();
        MenuGroup group;
        String mrcsec7 = getQualifiedTable("MRCSEC7", lib, dbType);
        // The configured name, when present, replaces the qualified name whole and is used as
        // written.
        mrcsec7 = getConfigedGroupTable(lib, mrcsec7);
        String getGroups = "select * from " + mrcsec7;
        try (Connection conn = MrcConnection.getConnection(datasource); Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getGroups);) {
            while (rs.next()) {
                String groupType = rs.getString("GROUPTYPE");
                // A null GROUPTYPE becomes empty, which reaches the else branch and is skipped
                // with an error log.
                groupType = groupType != null ? groupType.trim() : "";
                if (groupType.equals("MAJOR")) {
                    group = new MajorGroup(rs);
                } else if (groupType.equals("MINOR")) {
                    group = new MinorGroup(rs);
                } else if (groupType.equals("SUBMINOR")) {
                    group = new SubminorGroup(rs);
                } else {
                    log.error("Invalid group type found " + groupType + ", skipping...");
                    continue;
                }
                Integer groupID = group.getGroupID();
                groups.put(groupID, group);
            }
        } catch (SQLException ex) {
            log.error("Failed to load all groups", ex);
            // Rethrowing stops the method before hierarchy linking, so callers never get a partly
            // linked map.
            throw ex;
        }
        // Now link the major/minor/subminor groups together
        MenuGroup.populateGroupHierarchy(groups);
        return groups;
    }

    /**
     * Keeps input order and drops minor and subminor groups; the two methods below filter the same
     * way for their types.
     */
    public static List<MajorGroup> getAllMajorGroups(List<MenuGroup> allGroups) {
        List<MajorGroup> majorGroups = new ArrayList<>();
        for (MenuGroup currentGroup : allGroups) {
            if (currentGroup instanceof MajorGroup) {
                majorGroups.add((MajorGroup) currentGroup);
            }
        }
        return majorGroups;
    }

    /**
     * Options come from an inner join with the role mapping table, so an option with no mapping
     * row is not loaded at all. An option with several mappings appears in several rows; each row
     * builds a new MenuOption that replaces the previous one under the same ID, while the map
     * keeps the position of the first.
     */
    public static Map<String, MenuOption> getAllMenuOptions(String lib, Map<Integer, MenuGroup> allGroups, int dbType, String datasource) throws SQLException {
        Map<String, MenuOption> options = new LinkedHashMap<>();
        // Option ID to every role ID mapped to it, filled from the full mapping table, including
        // IDs whose option was not loaded.
        Map<String, List<Integer>> roles = new HashMap<>();

        String mrcsec2 = getQualifiedTable("MRCSEC2", lib, dbType);
        mrcsec2 = getConfigedMenuTable(lib, mrcsec2);

        String mrcsec3 = getQualifiedTable("MRCSEC3", lib, dbType);
        mrcsec3 = getConfiedMenuRoleMappingTable(lib, mrcsec3);

        String getOptions = "select * from " + mrcsec2 + " A inner join " + mrcsec3 + " B on A.OPTID = B.OPTID";
        String getRoleMappings = "select * from " + mrcsec3;
        String optionID;
        Integer roleID;
        try (Connection conn = MrcConnection.getConnection(datasource); Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getOptions);) {
            while (rs.next()) {
                MenuOption option = new MenuOption(rs);
                optionID = option.getOptionID();
                options.put(optionID, option);
            }
        } catch (SQLException ex) {
            log.error("Failed to load all menu options", ex);
            throw ex;
        }

        // Populate the groups that each option resides in
        MenuOption.populateGroups(options, allGroups);

        try (Connection conn = MrcConnection.getConnection(datasource); Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getRoleMappings);) {
            while (rs.next()) {
                optionID = rs.getString("OPTID");
                // getInt returns 0 for SQL NULL, so a null ROLEID maps to role 0.
                roleID = rs.getInt("ROLEID");
                // Trimmed so the key matches the trimmed option IDs; a null OPTID becomes the
                // empty key.
                optionID = optionID != null ? optionID.trim() : "";
                List<Integer> rolesForCurrentID = roles.get(optionID);
                if (rolesForCurrentID == null) {
                    rolesForCurrentID = new ArrayList<Integer>();
                    roles.put(optionID, rolesForCurrentID);
                }
                rolesForCurrentID.add(roleID);
            }
        } catch (SQLException ex) {
            log.error("Failed to load menu option to role mappings", ex);
            throw ex;
        }
        // Populate the role IDs each option applies to
        MenuOption.populateRoles(options, roles);
        return options;
    }

    public static List<MinorGroup> getAllMinorGroups(List<MenuGroup> allGroups) {
        List<MinorGroup> minorGroups = new ArrayList<>();
        for (MenuGroup currentGroup : allGroups) {
            if (currentGroup instanceof MinorGroup) {
                minorGroups.add((MinorGroup) currentGroup);
            }
        }
        return minorGroups;
    }

    public static List<SubminorGroup> getAllSubminorGroups(List<MenuGroup> allGroups) {
        List<SubminorGroup> subminorGroups = new ArrayList<>();
        for (MenuGroup currentGroup : allGroups) {
            if (currentGroup instanceof SubminorGroup) {
                subminorGroups.add((SubminorGroup) currentGroup);
            }
        }
        return subminorGroups;
    }

    /**
     * Loads every role row keyed by role ID in row order. Any exception, not only SQL ones, is
     * logged at debug level and swallowed, and the hierarchy is still linked over whatever was
     * read, so a missing table yields an empty map.
     */
    public static Map<Integer, UserRole> getAllUserRoles(String lib, String datasource, int dbType) {
        Map<Integer, UserRole> roles = new LinkedHashMap<>();
        String mrcsec6 = getQualifiedTable("MRCSEC6", lib, dbType);
        mrcsec6 = getConfigedRoleTable(lib, mrcsec6);
        String getRoles = "select * from " + mrcsec6;

        log.debug("Getting all user roles: " + getRoles);

        try (Connection conn = MrcConnection.getConnection(datasource); Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getRoles);) {
            while (rs.next()) {
                UserRole role = new UserRole(rs);
                Integer roleID = role.getRoleID();
                roles.put(roleID, role);

                log.debug("Adding role to list of all roles, role id:  " + roleID + "; " + role.getRoleName());

            }
        } catch (Exception ex) {
            log.debug("Failed to load all roles. MRCSEC6 likely does not exist in the dictionary.");
        }
        // Now link the roles to their parents and children
        UserRole.populateRoleHierarchy(roles);

        return roles;
    }

    /**
     * Scans a copy of the option list, so the caller's map is untouched. For each role in order,
     * matching options move from the copy to the result, so each option is matched at most once
     * and later roles scan fewer options. Example: roles [0, 5] with A having {5}, B {0, 5} and C
     * {0}: role 0 takes B and C, role 5 takes A, giving [B, C, A].
     */
    public static List<MenuOption> getCurrentMenuOptions(List<UserRole> roles, Map<String, MenuOption> allOptionMap) {
        List<MenuOption> allOptions = new ArrayList<>(allOptionMap.values());
        List<MenuOption> options = new ArrayList<>();
        for (UserRole role : roles) {
            Integer roleID = role.getRoleID();
            Iterator<MenuOption> optionIterator = allOptions.iterator();
            while (optionIterator.hasNext()) {
                MenuOption option = optionIterator.next();
                if (option.getRoles().contains(roleID)) {
                    if (!options.contains(option)) {
                        options.add(option);
                    }
                    optionIterator.remove();
                }
            }
        }
        return options;
    }

    /**
     * Returns role 0 when it exists, then the roles mapped to the user, then all their
     * descendants. A blank user ID returns only role 0, or an empty list. SQL failures are logged
     * at debug level and the roles gathered so far are returned.
     */
    public static List<UserRole> getCurrentUserRoles(String lib, String currentUserID, String datasource, int dbType) throws SQLException {
        log.debug("Do get user roles on login");
        Map<Integer, UserRole> allRoles = getAllUserRoles(lib, datasource, dbType);
        // Declared outside the try so the finally block can close it after the statement work.
        ResultSet rs = null;

        UserRole allUsers = allRoles.get(0);
        List<UserRole> childRoles = new ArrayList<>();
        List<UserRole> roles = new ArrayList<>();
        
        String mrcsec5 = getQualifiedTable("MRCSEC5", lib, dbType);
        mrcsec5 = getConfiedUserRoleMappingTable(lib, mrcsec5);
        String getRolesForUser = "select * from " + mrcsec5 + " where upper(USERID) = ?";

        if (allUsers != null) { // Everyone gets the 'All users' role by default
            roles.add(allUsers);
        }

        if (currentUserID == null || currentUserID.trim().length() == 0) {
            return roles;
        }

        try (Connection conn = MrcConnection.getConnection(datasource); PreparedStatement stmt = conn.prepareStatement(getRolesForUser)) {
            // The ID is upper-cased and compared with upper(USERID), so the match ignores case.
            stmt.setString(1, currentUserID.toUpperCase());
            log.debug("Querying user roles table for user: " + currentUserID.toUpperCase() + " with sql: " + getRolesForUser);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Integer roleID = rs.getInt("ROLEID");
                UserRole role = allRoles.get(roleID);
                // Mapped role IDs that are missing from the role table are skipped.
                if (role != null) {
                    if (!roles.contains(role)) {
                        roles.add(role);
                    }
                }
            }
            // Add all of the child roles, if they aren't already in there
            for (int i = 0; i < roles.size(); i++) {
                UserRole parentRole = roles.get(i);
                if (parentRole != null) {
                    childRoles.addAll(parentRole.getChildrenRoles());
                    while (!childRoles.isEmpty()) {
                        UserRole childRole = childRoles.remove(0);
                        if (!roles.contains(childRole)) {
                            roles.add(childRole);
                        }
                    }
                }
            }
        } catch (SQLException ex) {
        	log.debug("Failed to load roles for the current user " + currentUserID, ex);
        } finally {
            if (rs != null) { try { rs.close(); } catch (Exception ex) { } }
        }
        return roles;
    }
    
    /**
     * Returns USERLANG for the user, compared without regard to case. Returns null for a blank ID
     * or when no row is found; if several rows match, the last one wins. SQL errors are logged and
     * give null or the value read so far.
     */
    public static String getUserLocale(String lib, String currentUserID, String datasource, int dbType) throws SQLException {
        log.debug("Do get user locale on login");
        ResultSet rs = null;
        String lang = null;
        String mrcsec1 = getQualifiedTable("MRCSEC1", lib, dbType);
        mrcsec1 = getConfiedUserTable(lib, mrcsec1);
        String getUserLocale = "select * from " + mrcsec1 + " where upper(USERID) = ?";
        if (currentUserID == null || currentUserID.trim().length() == 0) {
            return null;
        }

        try (Connection conn = MrcConnection.getConnection(datasource); PreparedStatement stmt = conn.prepareStatement(getUserLocale)) {
            stmt.setString(1, currentUserID.toUpperCase());
            log.debug("Querying user locale for user: " + currentUserID.toUpperCase() + " with sql: " + getUserLocale);
            rs = stmt.executeQuery();
            while (rs.next()) {
                lang = rs.getString("USERLANG");
            }
        } catch (SQLException ex) {
        	log.debug("Failed to load locale for the current user " + currentUserID, ex);
        } finally {
            if (rs != null) { try { rs.close(); } catch (Exception ex) { } }
        }
        return lang;

    }

    /**
     * Returns the distinct IDs of getCurrentUserRoles in the same order, or an empty list when
     * that call throws.
     */
    public static List<Integer> getCurrentUserRoleIDs(String lib, String currentUserID, String datasource, int dbType) {
        List<Integer> currentRoleIDs = new ArrayList<>();
        List<UserRole> currentRoles;
        try {
            currentRoles = getCurrentUserRoles(lib, currentUserID, datasource, dbType);
        } catch (SQLException ex) {
            log.error("Failed to get current user roles for " + currentUserID, ex);
            return currentRoleIDs;
        }
        for (UserRole currentRole : currentRoles) {
            Integer roleID = currentRole.getRoleID();
            if (!currentRoleIDs.contains(roleID)) {
                currentRoleIDs.add(roleID);
            }
        }
        return currentRoleIDs;
    }

    /**
     * Wraps a column name in double quotes when the uppercase-Postgres property is on, so Postgres
     * keeps its case instead of folding it.
     */
    public static String getFieldName(String field) {
        if (isUpperCasePostgres()) {
            return "\"" + field + "\"";
        } else {
            return field;
        }
    }

    public static Integer getInteger(ResultSet rs, String fieldName) throws SQLException {
        return getInteger(rs, fieldName, null);
    }

    /**
     * getInt returns 0 for SQL NULL, so wasNull is needed to tell a stored 0 from a missing value,
     * which yields defaultValue.
     */
    public static Integer getInteger(ResultSet rs, String fieldName, Integer defaultValue) throws SQLException {
        Integer value = rs.getInt(fieldName);
        if (rs.wasNull()) {
            return defaultValue;
        } else {
            return value;
        }
    }

    /**
     * Builds the path from the webapp's real root with every "mrcwebgui" replaced by "mrcjava",
     * then WEB-INF/classes/lib/mrcMenu.java. Only the file's first line is read: "version 2",
     * "version 3" or "version 4" in it sets that number, otherwise the result stays 1. Example: a
     * first line "// version 3" returns 3. A read error is logged and gives 1.
     */
    public static Integer getMenuVersion(ServletContext context, String lib, boolean returnValidVersion) {
        String mpowerRoot = context.getRealPath("/");
        String menuLocation = mpowerRoot.replace("mrcwebgui", "mrcjava") + SEP + "WEB-INF" + SEP + "classes" + SEP + lib + SEP + "mrcMenu.java";
        Integer menuVersion = 1;

        log.debug("Retrieve menu version file from: " + menuLocation);

        File menuJavaFile = new File(menuLocation);

        // Checked after the path is built, so a null lib never reaches the file check.
        if (lib == null) {
            return VERSION_WHEN_MISSING_MENU_JAVA_FILE;
        }

        if (!menuJavaFile.isFile()) {
            log.warn("No menu files found in " + lib);
            return returnValidVersion ? CURRENT_MENU_VERSION : VERSION_WHEN_MISSING_MENU_JAVA_FILE;
        }

        try (FileReader reader = new FileReader(menuJavaFile); BufferedReader in = new BufferedReader(reader);) {
            String str;
            if ((str = in.readLine()) != null) {
                if (str.contains("version 2")) {
                    menuVersion = 2;
                } else if (str.contains("version 3")) {
                    menuVersion = 3;
                } else if (str.contains("version 4")) {
                    menuVersion = 4;
                }
            }
        } catch (IOException ex) {
            log.debug("Failed to check menu version", ex);
        }
        return menuVersion;
    }

    /**
     * Branches are tried in order, so the uppercase-Postgres quoting applies only to platforms not
     * matched earlier. Example with lib MYLIB and table T: Advantage gives T; DB2 OS400 gives
     * MYLIB.T; SQL Server with no alternate meta data source gives MYLIB.dbo.T; Snowflake with no
     * schema property gives MYLIB.DBO.T; uppercase Postgres gives "MYLIB"."T". Anything else gives
     * MYLIB.T.
     */
    public static String getQualifiedTable(String table, String lib, int dbType) {
        if (dbType == Platform.ADVANTAGE) {
            return table;
        } else if (dbType == Platform.DB2_OS400_CLIENT_ACCESS || dbType == Platform.DB2_OS400_LOCAL_ACCESS) {
            return lib + "." + table;
        } else if (dbType == Platform.MS_SQL_SERVER && MRCUserRoles.dxAlternateMetaDataSource().isEmpty()) {
            return lib + ".dbo." + table;
        } else if (dbType == Platform.SNOWFLAKE) {
            String schema = AppRuntimeProperties.getProperty("default_snowflake_schema", "DBO");
            return lib + "." + schema + "." + table;
        } else if (isUpperCasePostgres()) {
            return "\"" + lib + "\".\"" + table + "\"";
        } else {
            return lib + "." + table;
        }
    }

    /**
     * Returns the distinct role IDs assigned to one app, in row order, matched on app type qtype
     * and number retrn. SQL errors are logged and yield the IDs read so far.
     */
    public static List<Integer> getRoleIDsForAppSec(String lib, String qtype, int retrn, int dbType, String datasource) {
        ResultSet rs = null;
        List<Integer> roleIDsForApp = new ArrayList<>();
        String mrcsec4 = getQualifiedTable("MRCSEC4", lib, dbType);
        mrcsec4 = getConfiedAppSecurityTable(lib, mrcsec4);
        String getRoleIDs = "select ROLEID from " + mrcsec4 + " where SECAPPTYP = ? AND SECAPPNUM = ?";
        // Pre-increment binds the parameters at positions 1 and 2, matching the two placeholders
        // in order.
        int stmtPos = 0;

        try (Connection c = MrcConnection.getConnection(datasource); PreparedStatement stmt = c.prepareStatement(getRoleIDs)) {
            stmt.setString(++stmtPos, qtype);
            stmt.setInt(++stmtPos, retrn);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Integer roleID = rs.getInt("ROLEID");
                if (!roleIDsForApp.contains(roleID)) {
                    roleIDsForApp.add(roleID);
                }
            }
        } catch (SQLException ex) {
            log.error("Failed to get roles assigned to app " + qtype + retrn, ex);
        } finally {
            try {
                if (rs != null) { rs.close(); }
            } catch (SQLException ex) { }
        }
        return roleIDsForApp;
    }

    public static String getString(ResultSet rs, String fieldName) throws SQLException {
        return getString(rs, fieldName, null);
    }

    /**
     * A value read from the row is trimmed; defaultValue is returned for SQL NULL as it stands.
     */
    public static String getString(ResultSet rs, String fieldName, String defaultValue) throws SQLException {
        String value = rs.getString(fieldName);
        value = value != null ? value.trim() : defaultValue;
        return value;
    }

    /**
     * Only a value equal to "true", ignoring case, turns quoting on; a missing property gives
     * false.
     */
    public static boolean isUpperCasePostgres() {
        String postgresUpper = AppRuntimeProperties.getProperty("mrcsec_postgres_uppercase");
        return "true".equalsIgnoreCase(postgresUpper);
    }

    /**
     * Sorts the given groups, then each group's options and child groups, depth first; null or
     * empty lists are skipped.
     */
    public static void sortMenuForDisplay(List<? extends MenuGroup> groups) {
        MenuGroup.sortGroups(groups);
        for (MenuGroup group : groups) {
            List<MenuOption> menuOptions = group.getMenuOptions();
            List<? extends MenuGroup> childGroups = group.getChildren();
            if (menuOptions != null && !menuOptions.isEmpty()) {
                MenuOption.sortOptions(menuOptions);
            }
            if (childGroups != null && !childGroups.isEmpty()) {
                sortMenuForDisplay(childGroups);
            }
        }
    }

	/**
	 * In production the parsed config is cached under lib + "mrcMenu.json", for example
	 * "MYLIBmrcMenu.json". Outside production the file is parsed again on every call. The file is
	 * read from the classes folder with "mrcwebgui" replaced by "mrcjava". A missing file returns
	 * null, and null is never cached, so in production a missing file is looked for again on every
	 * call.
	 */
	public static UserConfig getMenuTableConfig(String lib) {
		
		UserConfig config = null;
        
        String cacheKey = lib + "mrcMenu.json"; 
        if(AppRuntimeProperties.isProduction()){
            config = ConfigCache.getCacheMenuConfig(cacheKey);
            
            if(config!=null){
                return config;
            }
        }
        
        String path = CheckEmbedded.appWebinfClassesFolder;       
        path = StringUtils.replace(path, "mrcwebgui", "mrcjava");
        path = path + File.separator +  lib + File.separator + "mrcMenu.json";
        try {
            BufferedReader jsonFile = new BufferedReader(new FileReader(path));
            Gson gson = new Gson();
            config = gson.fromJson(jsonFile, UserConfig.class);
        }catch (FileNotFoundException e){
            return null;
        }
        
        if(AppRuntimeProperties.isProduction() && config!=null){
            ConfigCache.setCacheMenuConfig(cacheKey, config);

        }
        
        return config; 
	}

	/**
	 * 查询条件都是json文件的配置决定的，以key/value即可。json的字段属性：type:role/user
	 * 以user=xyz或者role=xyz决定是以谁作为查询的条件
	 * 
	 * @param config
	 * @param v
	 * @return
	 */
	public static List<UserPrivilege> getPrivilegeList(UserConfig config, Visitor v) {

		// With profile type "role", the query gets one placeholder per role in the visitor's role
		// list, bound upper-cased in the same order. Example: roles [admin, sales] give IN (?,?)
		// with ADMIN and SALES. Any other type binds the upper-cased login user to "= ?". No roles
		// or a blank user returns an empty list without querying.
		List<UserPrivilege> privileges = new ArrayList<UserPrivilege>();
		ProfileTableConfig profileConfig = config.getProfileTableConfig();

		// find all privileges
		String mrcpriv = profileConfig.getTable();
		String userField = profileConfig.getUserfield();
		String privilegeType = profileConfig.getProfileType();

		String lib = v.getLibrary();
		String username = v.getLoginUser();
		String datasource = v.getDatasourceType();
		int dbtype = v.getDbtype();
		List<String> roles = v.getRoles();

		boolean isMrcPrivilegeDefault = false;
		// Only a configured name containing LIB.MRCSEC8 on SQL Server gets dbo inserted; other
		// names are used as configured.
		mrcpriv = checkQualifiedTable(mrcpriv, lib, PROFILE_TABLE_DEFAULT, dbtype);
		// The test is made on the configured name, before checkQualifiedTable inserted any schema.
		// Only a name containing LIB.MRCSEC8 reads the fixed USERATTR/USERVALUE columns.
		if (profileConfig.getTable().toUpperCase().contains(lib.toUpperCase() + "." + PROFILE_TABLE_DEFAULT.toUpperCase())) {
			isMrcPrivilegeDefault = true;
		}

		// The table name and user column come from the JSON config and become part of the SQL
		// text; only the role names or user name are bound as parameters.
		String getPrivileges = "select * from " + mrcpriv + " where UPPER(" + userField + ") ";

		if (privilegeType.equals("role")) {
			if (roles.size() == 0) {
				return privileges;
			}

			getPrivileges = getPrivileges + "IN (";

			int count = 0;
			for (String role : roles) {
				if (count > 0) {
					getPrivileges = getPrivileges + ",";
				}
				getPrivileges = getPrivileges + "?";
				count++;
			}

			getPrivileges = getPrivileges + ")";

		} else {
			if (username == null || username.isEmpty()) {
				return privileges;
			}

			getPrivileges = getPrivileges + " = ?";
		}

		try (Connection conn = MrcConnection.getConnection(datasource);
				PreparedStatement stmt = conn.prepareStatement(getPrivileges)) {
			if (privilegeType.equals("role")) {
				int count = 1; // parameters start with 1
				for (String role : roles) {
					stmt.setString(count, role.toUpperCase());
					count++;
				}
			} else {
				stmt.setString(1, username.toUpperCase());
			}

			ResultSet rs = stmt.executeQuery();

			if (isMrcPrivilegeDefault) {
				while (rs.next()) {
					String key = rs.getString("USERATTR");
					String value = rs.getString("USERVALUE");

					UserPrivilege privilege = new UserPrivilege();
					privilege.setKey(key);
					privilege.setValue(value);
					privileges.add(privilege);
				}
			} else {
				// key/value dynamic, not a fixed field like USERATTR/USERVALUE
				ResultSetMetaData md = rs.getMetaData();
				int columnCount = md.getColumnCount();

				List<String> columnNames = new ArrayList<String>();
				for (int i = 1; i <= columnCount; i++) {
					String name = md.getColumnName(i);
					// The comparison is exact and case-sensitive, so the user column is left out
					// only when its metadata name matches the configured field as written.
					if (!name.equals(userField)) {
						columnNames.add(name);
					}
				}

				while (rs.next()) {
					for (String col : columnNames) {
						UserPrivilege privilege = new UserPrivilege();
						privilege.setKey(col);
						privilege.setValue(rs.getString(col));
						privileges.add(privilege);
					}
				}
			}

		} catch (Exception ex) {
			// Any failure, including a missing column, is logged and the privileges collected so
			// far are returned.
			log.error("Failed to load privileges", ex);
		}

		return privileges;
	}

	/**
	 * Get user profile info by username. specificUser, when given, is the user to
	 * be queried instead of the current login user.
	 * 
	 * @param config
	 * @param v
	 * @param specificUser
	 * @return
	 */
	public static UserInfo getUserProfile(UserConfig config, Visitor v, String specificUser) {
		// Reads email, first name and last name from the configured user table, using column names
		// from the config. specificUser, when not null, replaces the login user, and a blank name
		// returns an empty UserInfo. If several rows match, the last row wins; the visitor is
		// attached only when a row is found. Failures are logged and return whatever was set.
		UserTableConfig profileConfig = config.getUserTableConfig();

		UserInfo info = new UserInfo();

		String mrcsec = profileConfig.getTable();
		String userField = profileConfig.getUsername();
		profileConfig.getPassword();
		String emailField = profileConfig.getUseremail();
		String firstNameField = profileConfig.getFirstname();
		String lastNameField = profileConfig.getLastname();

		String lib = v.getLibrary();
		String username = v.getLoginUser();
		String datasource = v.getDatasourceType();
		int dbtype = v.getDbtype();

		username = specificUser == null ? username : specificUser;
		if (username == null || username.isEmpty()) {
			return info;
		}

		mrcsec = checkQualifiedTable(mrcsec, lib, USER_TABLE_DEFAULT, dbtype);
		String getProfile = "select * from " + mrcsec + " where UPPER(" + userField + ") = ? ";

		try (Connection conn = MrcConnection.getConnection(datasource);
				PreparedStatement stmt = conn.prepareStatement(getProfile)) {
			stmt.setString(1, username.toUpperCase());

			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String email = rs.getString(emailField);

				String firstname = rs.getString(firstNameField);
				String lastname = rs.getString(lastNameField);

				info.setEmail(email);
				info.setFirst_name(firstname);
				info.setLast_name(lastname);
				info.setVisitor(v);
			}
		} catch (Exception ex) {
			log.error("Failed to load privileges", ex);
		}

		return info;
	}

	/**
	 * Only when the configured name contains LIB.DEFAULT, ignoring case, and the database is SQL
	 * Server, ".dbo" is inserted before the first dot. Example: mylib.MRCSEC1 becomes
	 * mylib.dbo.MRCSEC1. Every other name is returned unchanged.
	 */
	public static String checkQualifiedTable(String configedTable, String lib, String defaultTable, int dbtype) {
		if (!configedTable.toUpperCase().contains(lib.toUpperCase() + "." + defaultTable.toUpperCase())) {
			return configedTable;
		}
		if (dbtype == Platform.MS_SQL_SERVER) {
			int pos = configedTable.indexOf(".");
			return configedTable.substring(0, pos) + ".dbo" + configedTable.substring(pos);
		}
		return configedTable;

	}
	
	/**
	 * Returns the table named in the JSON config, or defaultTable when the name is blank. A
	 * missing config or section throws NullPointerException, which also falls back to the default.
	 * Each of the lookups below follows this pattern for its own config section.
	 */
	public static String getConfigedMenuTable(String lib, String defaultTable) {
		String table = defaultTable;
		try {
			UserConfig config = RuntimeMenuUtil.getMenuTableConfig(lib);
			table = config.getMenuOptionTableConfig().getTable();
			if (table == null || table.trim().isEmpty()) {
				table = defaultTable;
			}

		} catch (NullPointerException ne) {
			table = defaultTable;
		}
		return table;
	}

	public static String getConfigedGroupTable(String lib, String defaultTable) {
		String table = defaultTable;
		try {
			UserConfig config = RuntimeMenuUtil.getMenuTableConfig(lib);
			table = config.getGroupTableConfig().getTable();
			if (table == null || table.trim().isEmpty()) {
				table = defaultTable;
			}

		} catch (NullPointerException ne) {
			table = defaultTable;
		}
		return table;
	}
	
	public static String getConfigedRoleTable(String lib, String defaultTable) {
		String table = defaultTable;
		try {
			UserConfig config = RuntimeMenuUtil.getMenuTableConfig(lib);
			table = config.getRoleTableConfig().getTable();
			if (table == null || table.trim().isEmpty()) {
				table = defaultTable;
			}

		} catch (NullPointerException ne) {
			table = defaultTable;
		}
		return table;
	}
	
	public static String getConfiedUserRoleMappingTable(String lib, String defaultTable) {
		String table = defaultTable;
		try {
			UserConfig config = RuntimeMenuUtil.getMenuTableConfig(lib);
			table = config.getUserRoleMappingConfig().getTable();
			if (table == null || table.trim().isEmpty()) {
				table = defaultTable;
			}

		} catch (NullPointerException ne) {
			table = defaultTable;
		}
		return table;
	}

	public static String getConfiedMenuRoleMappingTable(String lib, String defaultTable) {
		String table = defaultTable;
		try {
			UserConfig config = RuntimeMenuUtil.getMenuTableConfig(lib);
			table = config.getMenuRoleMappingConfig().getTable();
			if (table == null || table.trim().isEmpty()) {
				table = defaultTable;
			}

		} catch (NullPointerException ne) {
			table = defaultTable;
		}
		return table;
	}
	
	public static String getConfiedAppSecurityTable(String lib, String defaultTable) {
		String table = defaultTable;
		try {
			UserConfig config = RuntimeMenuUtil.getMenuTableConfig(lib);
			table = config.getAppSecurityTableConfig().getTable();
			if (table == null || table.trim().isEmpty()) {
				table = defaultTable;
			}

		} catch (NullPointerException ne) {
			table = defaultTable;
		}
		return table;
	}
	
	public static String getConfiedUserTable(String lib, String defaultTable) {
		String table = defaultTable;
		try {
			UserConfig config = RuntimeMenuUtil.getMenuTableConfig(lib);
			table = config.getUserTableConfig().getTable();
			if (table == null || table.trim().isEmpty()) {
				table = defaultTable;
			}

		} catch (NullPointerException ne) {
			table = defaultTable;
		}
		return table;
	}
	
	/**
	 * Stores the names of the user's current roles, including role 0 and descendants, on the
	 * visitor; getPrivilegeList binds these names for role-type profiles. The database type comes
	 * from the datasource. On SQLException the names gathered so far, possibly none, still replace
	 * the visitor's roles.
	 */
	public static void refreshUserRoles(HttpServletRequest req, String lib, Visitor v) {
		String ds = v.getDatasourceType();
		int dbtype = DbTypes.dbType(ds);
		List<String> roles = new ArrayList<String>();
		try {
			List<UserRole> userRoles = getCurrentUserRoles(lib, v.getLoginUser(), ds, dbtype);
			for (UserRole ur : userRoles) {
				roles.add(ur.getRoleName());
			}
		} catch (SQLException e) {
			e.printStackTrace();

		}
		v.setRoles(roles);
	}
}
