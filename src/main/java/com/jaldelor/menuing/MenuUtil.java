/*
 * Reads and maintains a menu security model kept in the licensed database: users, roles, menu
 * options, menu groups, and which roles are mapped to users, menu options and applications. Its
 * static methods also list applications from the embedded database, build the "Jump to..." HTML
 * dropdown for the security screens, hash a submitted password, and load or save the JSON
 * user-table configuration. Every database method opens its own connection through the shared base
 * servlet, qualifies table names per request, and disconnects before returning; only createNewRole
 * and getExistingRoleID can work on a connection the caller owns. Screens typically fetch the full
 * lists, fetch the rows mapped to one role, then call the removeUsed methods to split them into
 * "assigned" and "available", and save a new mapping by clearing the old rows before inserting the
 * new ones.
 */
package com.jaldelor.menuing;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.MRCMENUAppSec;
import GARTANIA.oth.MRCMENUCreator;

import com.google.gson.Gson;
import com.jaldelor.http.Util;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static-only helper; all state is in the static fields below, shared by every request, so nothing
 * here may hold per-request data.
 */
public class MenuUtil
{
    /**
     * File name looked up under both the per-library folder and the distribution folder by
     * userConf, and written by saveUserConf.
     */
    public static String MRCMENU_JSON = "mrcMenu.json";
    /**
     * One Gson instance serialises and parses UserConfig for both the save and the load paths, so
     * both use the same field mapping.
     */
    private static Gson gson = new Gson();
    private static Logger log = LogManager.getLogger(MenuUtil.class);
    /**
     * Used only to get and release connections; all requests share this single instance.
     */
    private static GARTANIABaseServlet base = new GARTANIABaseServlet();
    
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private MenuUtil()
    {
        
    }
    
    /**
     * Table names passed through getQualifiedTable. Going by the queries below: MRCSEC1 holds
     * users, MRCSEC2 menu options with a GROUPID, MRCSEC3 option-to-role rows, MRCSEC4
     * application-to-role rows, MRCSEC5 user-to-role rows, MRCSEC6 roles, and MRCSEC7 groups with
     * a GROUPPARENT.
     */
    private static final String MRCSEC1 = "MRCSEC1";
    private static final String MRCSEC2 = "MRCSEC2";
    private static final String MRCSEC3 = "MRCSEC3";
    private static final String MRCSEC4 = "MRCSEC4";
    private static final String MRCSEC5 = "MRCSEC5";
    private static final String MRCSEC6 = "MRCSEC6";
    private static final String MRCSEC7 = "MRCSEC7";
    
    /**
     * Replaces the whole role set of one application rather than adding to it. Passing null roles
     * removes every mapping for the application. Each role is inserted on its own connection, so a
     * failed insert is logged and the remaining roles are still added.
     */
    public static void addRolesToAppSec(HttpServletRequest request, String[] roles, String appType, String appNumStr)
    {
        // The clear must run before the null check so that an empty selection on the screen still
        // wipes the existing rows.
        MenuUtil.clearRolesFromAppSec(request, appType, appNumStr);
        if (roles == null)
        {
            return;
        }
        // Removes repeats so the same ROLEID is never inserted twice for one application; for
        // example {"3","1","3"} inserts 3 and then 1.
        roles = MenuUtil.deDupeArray(roles);
        for (String role : roles)
        {
            MenuUtil.addRoletoAppSec(request, role, appType, appNumStr);
        }
    }
    
    /**
     * Same replace-all pattern as addRolesToAppSec, applied to the option-to-role rows of one menu
     * option.
     */
    public static void addRolesToMenuOption(HttpServletRequest request, String[] roles, String menuOptionID)
    {
        MenuUtil.clearRolesFromMenuOption(request, menuOptionID);
        if (roles == null)
        {
            return;
        }
        roles = MenuUtil.deDupeArray(roles);
        for (String role : roles)
        {
            MenuUtil.addRoletoMenuOption(request, role, menuOptionID);
        }
    }
    
    /**
     * Same replace-all pattern, applied to the user-to-role rows of one user name.
     */
    public static void addRolesToUser(HttpServletRequest request, String[] roles, String userName)
    {
        MenuUtil.clearRolesFromUser(request, userName);
        if (roles == null)
        {
            return;
        }
        roles = MenuUtil.deDupeArray(roles);
        for (String role : roles)
        {
            MenuUtil.addRoletoUser(request, role, userName);
        }
    }
    
    /**
     * Inserts one application-to-role row. Both appNumStr and role must be decimal integer
     * strings, because they are parsed in base 10 before the insert.
     */
    private static void addRoletoAppSec(HttpServletRequest request, String role, String appType, String appNumStr)
    {
        Connection conn = MenuUtil.getConn(request);
        String mrcsec4 = MenuUtil.getQualifiedTable(MRCSEC4, request);
        Integer appNum = Integer.parseInt(appNumStr, 10);
        Integer roleID = Integer.parseInt(role, 10);
        // Only the table name is joined into the SQL text; the role, type and number are bound as
        // parameters.
        String addRole = "insert into " + mrcsec4 + " (ROLEID, SECAPPTYP, SECAPPNUM) values (?, ?, ?)";
        try (PreparedStatement sql = conn.prepareStatement(addRole)) {
            sql.setInt(1, roleID);
            sql.setString(2, appType);
            sql.setInt(3, appNum);
            sql.executeUpdate();
            log.debug("Added role " + role + " to app " + appType + appNum);
        } catch (Exception ex) {
            log.error("Failed to add role " + role + " to app " + appType + appNum, ex);
            return;
        } finally {
            // Runs on success, on a logged failure, and on the early return, so the connection is
            // always released once the statement has been prepared.
            MenuUtil.disconnect(conn, request);
        }
    }

    /**
     * Inserts one option-to-role row. The option ID is bound unpadded here, while the clear and
     * read methods pad it with padForChar.
     */
    private static void addRoletoMenuOption(HttpServletRequest request, String role, String menuOptionID)
    {
        Connection conn = MenuUtil.getConn(request);
        String mrcsec3 = MenuUtil.getQualifiedTable(MRCSEC3, request);
        Integer roleID = Integer.parseInt(role, 10);
        String addRole = "insert into " + mrcsec3 + " (OPTID, ROLEID) values (?, ?)";
        try (PreparedStatement sql = conn.prepareStatement(addRole)) {
            sql.setString(1, menuOptionID);
            sql.setInt(2, roleID);
            sql.executeUpdate();
            log.debug("Added role " + role + " to menu option " + menuOptionID);
        } catch (Exception ex) {
            log.error("Failed to add role " + role + " to menu option " + menuOptionID, ex);
            return;
        } finally {
            MenuUtil.disconnect(conn, request);
        }
    }

    /**
     * Inserts one user-to-role row; the role string is parsed inside the try block, just before
     * the user name and role ID are bound.
     */
    private static void addRoletoUser(HttpServletRequest request, String role, String userName)
    {
        Connection conn = MenuUtil.getConn(request);
        String mrcsec5 = MenuUtil.getQualifiedTable(MRCSEC5, request);
        String addRole = "insert into " + mrcsec5 + " (USERID, ROLEID) values (?, ?)";
        try (PreparedStatement sql = conn.prepareStatement(addRole)) {
            Integer roleID = Integer.parseInt(role, 10);
            sql.setString(1, userName);
            sql.setInt(2, roleID);
            sql.executeUpdate();
            log.debug("Added role " + role + " to user " + userName);
        } catch (SQLException ex) {
            log.error("Failed to add role " + role + " to user " + userName, ex);
            return;
        } finally {
            MenuUtil.disconnect(conn, request);
        }
    }
    
    /**
     * Right-pads a value with spaces to the given length, but only when dbType equals
     * Platform.ORACLE_THIN; for every other type the value is returned as given. Values already
     * longer than length are left as they are.
     */
    public static String padForChar(String value, int length, int dbType)
    {
        if (dbType == Platform.ORACLE_THIN)
        {
            // Example: value "ADMIN" with length 50 becomes "ADMIN" followed by 45 spaces; a
            // left-justified %-Ns format never shortens the string.
            value = String.format("%-" + length + "s", value);
        }
        return value;
    }
    
    /**
     * Returns null when the group can be deleted, otherwise a user-facing reason. Example: 3
     * options and 0 child groups give "…assigned to 3 menu options, and is the parent to 0
     * groups". MessageFormat applies locale grouping, so 1234 shows as "1,234".
     */
    public static String checkIfGroupIsBeingUsed(HttpServletRequest request, Integer groupID)
    {
        String MESSAGE_TEMPLATE = "You cannot delete this group because it is currently assigned to {0} menu options, and is the parent to {1} groups";
        String message = null;
        Integer optionsCount = MenuUtil.countMenuOptionsWithGroup(request, groupID);
        Integer parentOfCount = MenuUtil.countChildrenOfGroup(request, groupID);
        // Both counters return 0 when their query fails, so a failed count counts as "not in use"
        // here.
        if (optionsCount > 0 || parentOfCount > 0)
        {
            message = MessageFormat.format(MESSAGE_TEMPLATE, optionsCount, parentOfCount);
        }
        return message;
    }
    
    /**
     * Builds the menu through MRCMENUCreator.createMenu, passing it a licensed-database connection
     * and the servlet context from the session. The connection is released only after createMenu
     * returns.
     */
    public static void checkMenuVersion(HttpServletRequest request)
    {
        MRCMENUCreator menu = new MRCMENUCreator();
        Connection conn = MenuUtil.getConn(request);
        HttpSession session = request.getSession();
        ServletContext context = session.getServletContext();
        menu.createMenu(context, request, conn);
        MenuUtil.disconnect(conn, request);
    }
    
    /**
     * Deletes every MRCSEC4 row for one application type and number. The type is bound without
     * padding, and appNumStr must be a decimal integer.
     */
    public static void clearRolesFromAppSec(HttpServletRequest request, String appType, String appNumStr)
    {
        Connection conn = MenuUtil.getConn(request);
        Integer appNum = Integer.parseInt(appNumStr, 10);
        String mrcsec4 = MenuUtil.getQualifiedTable(MRCSEC4, request);
        String deleteRoles = "delete from " + mrcsec4 + " where SECAPPTYP = ? and SECAPPNUM = ?";
        try (PreparedStatement sql = conn.prepareStatement(deleteRoles)) {
            sql.setString(1, appType);
            sql.setInt(2, appNum);
            sql.executeUpdate();
            log.debug("Cleared all roles for app " + appType + appNum);
        } catch (Exception ex) {
            log.error("Failed to clear roles for app " + appType + appNum, ex);
            return;
        } finally {
            MenuUtil.disconnect(conn, request);
        }
    }
    
    /**
     * Deletes every MRCSEC3 row for one option. The session must already hold an Integer under
     * "db-type-of-session_licensed"; if it doesn't, unboxing it fails before any query runs.
     */
    public static void clearRolesFromMenuOption(HttpServletRequest request, String menuOptionID)
    {
        Connection conn = MenuUtil.getConn(request);
        HttpSession session = request.getSession();
        int dbType = ((Integer)session.getAttribute("db-type-of-session_licensed")).intValue();
        String mrcsec3 = MenuUtil.getQualifiedTable(MRCSEC3, request);
        String deleteRoles = "delete from " + mrcsec3 + " where OPTID = ?";
        try (PreparedStatement sql = conn.prepareStatement(deleteRoles)) {
            // Padded to 50 on the Oracle thin type, so the match uses the same fixed width as the
            // other option lookups in this class.
            sql.setString(1, MenuUtil.padForChar(menuOptionID, 50, dbType));
            sql.executeUpdate();
            log.debug("Cleared all roles for menu option " + menuOptionID);
        } catch (Exception ex) {
            log.error("Failed to clear roles for menu option " + menuOptionID, ex);
            return;
        } finally {
            MenuUtil.disconnect(conn, request);
        }
    }

    /**
     * Deletes every MRCSEC5 row for one user. It reads the same session database type as
     * clearRolesFromMenuOption and pads the user name to 50 in the same way.
     */
    public static void clearRolesFromUser(HttpServletRequest request, String userName)
    {
        Connection conn = MenuUtil.getConn(request);
        HttpSession session = request.getSession();
        int dbType = ((Integer)session.getAttribute("db-type-of-session_licensed")).intValue();
        String mrcsec5 = MenuUtil.getQualifiedTable(MRCSEC5, request);
        String addRole = "delete from " + mrcsec5 + " where USERID = ?";
        try (PreparedStatement sql = conn.prepareStatement(addRole)) {
            sql.setString(1, MenuUtil.padForChar(userName, 50, dbType));
            sql.executeUpdate();
            log.debug("Cleared all roles for user " + userName);
        } catch (Exception ex) {
            log.error("Failed to clear roles for user " + userName, ex);
            return;
        } finally {
            MenuUtil.disconnect(conn, request);
        }
    }

    /**
     * Counts application mappings that use a role. count(1) always returns one row, so the
     * rs.next() guard only matters if no row comes back; on any error it logs and returns 0.
     */
    public static Integer countAppSecWithRole(HttpServletRequest request, Integer roleID)
    {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        String mrcsec4 = MenuUtil.getQualifiedTable(MRCSEC4, request);
        String countApps = "select count(1) from " + mrcsec4 + " where ROLEID = ?";
        Integer numberOfApps = 0;
        try (PreparedStatement sql = conn.prepareStatement(countApps)) {
            sql.setInt(1, roleID);
            rs = sql.executeQuery();
            if (rs.next())
            {
                numberOfApps = rs.getInt(1);
            }
            log.debug("Counted " + numberOfApps + " apps in security for role ID " + roleID);
        } catch (Exception ex) {
            log.error("Failed to count apps in security for role ID " + roleID, ex);
            return numberOfApps;
        } finally {
            // The ResultSet is created inside the try body rather than in the resource list, so it
            // has to be closed here by hand; a failing close is ignored so that the disconnect
            // below still runs.
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return numberOfApps;
    }
    
    /**
     * Counts groups whose GROUPPARENT is this group, which checkIfGroupIsBeingUsed uses to block
     * deleting a parent. Returns 0 on error.
     */
    public static Integer countChildrenOfGroup(HttpServletRequest request, Integer groupID)
    {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        String mrcsec7 = MenuUtil.getQualifiedTable(MRCSEC7, request);
        String countChildren = "select count(1) from " + mrcsec7 + " where GROUPPARENT = ?";
        Integer numberOfChildren = 0;
        try (PreparedStatement sql = conn.prepareStatement(countChildren)) {
            sql.setInt(1, groupID);
            rs = sql.executeQuery();
            if (rs.next())
            {
                numberOfChildren = rs.getInt(1);
            }
            log.debug("Counted " + numberOfChildren + " child groups for group ID " + groupID);
        } catch (Exception ex) {
            log.error("Failed to count child groups for group ID " + groupID, ex);
            return numberOfChildren;
        } finally {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return numberOfChildren;
    }
    
    /**
     * Counts MRCSEC2 menu options that point at this group through GROUPID; 0 on error.
     */
    public static Integer countMenuOptionsWithGroup(HttpServletRequest request, Integer groupID)
    {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        String mrcsec2 = MenuUtil.getQualifiedTable(MRCSEC2, request);
        String countMenuOptions = "select count(1) from " + mrcsec2 + " where GROUPID = ?";
        Integer numberOfMenuOptions = 0;
        try (PreparedStatement sql = conn.prepareStatement(countMenuOptions)) {
            sql.setInt(1, groupID);
            rs = sql.executeQuery();
            if (rs.next())
            {
                numberOfMenuOptions = rs.getInt(1);
            }
            log.debug("Counted " + numberOfMenuOptions + " menu options for group ID " + groupID);
        } catch (Exception ex) {
            log.error("Failed to count menu options for group ID " + groupID, ex);
            return numberOfMenuOptions;
        } finally {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return numberOfMenuOptions;
    }
    
    /**
     * Counts option-to-role rows for a role, so a screen can tell whether the role is still in use
     * by menu options; 0 on error.
     */
    public static Integer countMenuOptionsWithRole(HttpServletRequest request, Integer roleID)
    {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        String mrcsec3 = MenuUtil.getQualifiedTable(MRCSEC3, request);
        String countMenuOptions = "select count(1) from " + mrcsec3 + " where ROLEID = ?";
        Integer numberOfMenuOptions = 0;
        try (PreparedStatement sql = conn.prepareStatement(countMenuOptions)) {
            sql.setInt(1, roleID);
            rs = sql.executeQuery();
            if (rs.next())
            {
                numberOfMenuOptions = rs.getInt(1);
            }
            log.debug("Counted " + numberOfMenuOptions + " menu options for role ID " + roleID);
        } catch (Exception ex) {
            log.error("Failed to count menu options for role ID " + roleID, ex);
            return numberOfMenuOptions;
        } finally {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return numberOfMenuOptions;
    }

    /**
     * Counts user-to-role rows for a role; 0 on error. Like the other counters, it uses its own
     * connection and releases it before returning.
     */
    public static Integer countUsersWithRole(HttpServletRequest request, Integer roleID)
    {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        String mrcsec5 = MenuUtil.getQualifiedTable(MRCSEC5, request);
        String countUsers = "select count(1) from " + mrcsec5 + " where ROLEID = ?";
        Integer numberOfUsers = 0;
        try (PreparedStatement sql = conn.prepareStatement(countUsers)) {
            sql.setInt(1, roleID);
            rs = sql.executeQuery();
            if (rs.next())
            {
                numberOfUsers = rs.getInt(1);
            }
            log.debug("Counted " + numberOfUsers + " users for role ID " + roleID);
        } catch (Exception ex) {
            log.error("Failed to count users for role ID " + roleID, ex);
            return numberOfUsers;
        } finally {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return numberOfUsers;
    }
    
    /**
     * Returns the ID of a role with this name, creating the role if none exists. It never closes
     * conn; the caller owns it. When menuCreator is given, it qualifies the table name instead of
     * the class helper, which lets code that already has a creator reuse it. Returns null when the
     * insert fails or the chosen ID is negative.
     */
    public static Integer createNewRole(String role, HttpServletRequest request, Connection conn, Integer forcedID, MRCMENUCreator menuCreator)
    {
        String mrcsec6 = menuCreator == null ? MenuUtil.getQualifiedTable(MRCSEC6, request) : menuCreator.getQualifiedTable(MRCSEC6, request);
        // The next ID is the current maximum plus one: existing IDs 1, 2 and 5 give 6. On an empty
        // table max() is SQL NULL, and getInt reads NULL as 0, so the first role gets ID 0.
        String getMaxID = "select max(ROLEID) + 1 as MAX_ROLEID from " + mrcsec6;
        String insertRole = "insert into " + mrcsec6 + " (ROLEID, USERROLE, ROLEDESCRIPTION, ROLEHIERARCHY) values (?, ?, ?, ?)";
        String roleName = role.trim();
        // A match found here (compared upper-cased) returns early, so creating "sales" when
        // "SALES" exists gives back the existing ID and inserts nothing.
        Integer roleID = MenuUtil.getExistingRoleID(request, conn, role, menuCreator);
        if (roleID != null)
        {
            return roleID;
        }
        if (forcedID == null)
        {
            try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getMaxID)) {
                if (rs.next())
                {
                    roleID = rs.getInt("MAX_ROLEID");
                }
            } catch (Exception ex) {
                log.debug("Failed to find max role ID with error " + ex.getMessage());
                // If the max query fails, numbering falls back to 1.
                roleID = 1;
            }
        }
        else
        {
            roleID = forcedID;
        }
        // The ID is 0 or more whenever it comes from the max query; a negative forcedID skips the
        // insert and the method returns null.
        if (roleID != null && roleID >= 0)
        {
            try (PreparedStatement stmt = conn.prepareStatement(insertRole)) {
                stmt.setInt(1, roleID);
                // The stored name is upper-cased and the trimmed original kept as the description:
                // " Sales " gives USERROLE "SALES" and ROLEDESCRIPTION "Sales". ROLEHIERARCHY is
                // always an empty string.
                stmt.setString(2, roleName.toUpperCase());
                stmt.setString(3, roleName);
                stmt.setString(4, "");
                stmt.executeUpdate();
            } catch (Exception ex) {
                log.error("Failed to insert role (" + roleName + ") into " + MRCSEC6, ex);
                return null;
            }
            return roleID;
        }
        return null;
    }
    
    /**
     * Creates or looks up each named role on one shared connection and returns their IDs as
     * decimal strings, in input order. Null or blank names are skipped, and names whose creation
     * returns null are left out, so the result can be shorter than the input. A name given twice
     * yields its ID twice.
     */
    public static String[] createRoles(HttpServletRequest request, String[] newRoles)
    {
        Connection conn = MenuUtil.getConn(request);
        List<String> rolesIDs = new ArrayList<String>();
        if (newRoles == null)
        {
            // The connection has already been opened, so it is released on this early return too.
            MenuUtil.disconnect(conn, request);
            return new String[0];
        }
        for (String newRole : newRoles)
        {
            if (newRole == null || newRole.trim().length() == 0)
            {
                continue;
            }
            Integer roleID = MenuUtil.createNewRole(newRole, request, conn, null, null);
            if (roleID != null)
            {
                rolesIDs.add(Integer.toString(roleID, 10));
            }
        }
        MenuUtil.disconnect(conn, request);
        return rolesIDs.toArray(new String[rolesIDs.size()]);
    }
    
    /**
     * LinkedHashSet keeps the first occurrence of each value and its order: {"4","2","4","1"}
     * becomes {"4","2","1"}. The array itself must not be null; callers here check for null before
     * calling.
     */
    public static String[] deDupeArray(String[] dupes)
    {
        Set<String> uniqueList = new LinkedHashSet<String>(Arrays.asList(dupes));
        return uniqueList.toArray(new String[uniqueList.size()]);
    }

    /**
     * Same first-occurrence, order-keeping dedupe for any list, based on equals; the result is a
     * new list and the input is left unchanged.
     */
    public static List<?> deDupeList(List<?> dupes)
    {
        Set<?> uniqueList = new LinkedHashSet<Object>(dupes);
        return new ArrayList<Object>(uniqueList);
    }

    /**
     * Joins the application lists for types I, R, S and M, in that order; each type is read from
     * its own table on the embedded database.
     */
    public static List<Map<String, String>> getAllApplications(HttpServletRequest request)
    {   
        List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
        apps.addAll(MenuUtil.getApplicationsOfType(request, "I"));
        apps.addAll(MenuUtil.getApplicationsOfType(request, "R"));
        apps.addAll(MenuUtil.getApplicationsOfType(request, "S"));
        apps.addAll(MenuUtil.getApplicationsOfType(request, "M"));
        return apps;
    }

    /**
     * Lists application-to-role rows as maps with QTYPE and RETRN. A null roleID returns every row
     * without a ROLEID key; otherwise only that role's rows, tagged with the role ID.
     */
    public static List<Map<String, String>> getAllAppSecForRole(HttpServletRequest request, Integer roleID) {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        List<Map<String, String>> appsInSecurity = new ArrayList<Map<String, String>>();
        String mrcsec4 = MenuUtil.getQualifiedTable(MRCSEC4, request);
        String getAppSecurity = "select * from " + mrcsec4;
        if (roleID != null) {
            getAppSecurity += " where ROLEID = ?";
        }
        try (PreparedStatement stmt = conn.prepareStatement(getAppSecurity)) {
            if (roleID != null) {
                stmt.setInt(1, roleID);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                Map<String, String> appInSecurity = new HashMap<String, String>();
                String appType = rs.getString("SECAPPTYP");
                String appNumber = rs.getString("SECAPPNUM");
                appType = appType != null ? appType.trim() : "";
                appNumber = appNumber != null ? appNumber.trim() : "";
                appInSecurity.put("QTYPE", appType);
                appInSecurity.put("RETRN", appNumber);
                if (roleID != null) {
                    appInSecurity.put("ROLEID", Integer.toString(roleID, 10));
                }
                // Placeholder description; removeUsedApps overwrites it with the real RETDS when
                // it finds the application among all applications.
                appInSecurity.put("RETDS", "NOT FOUND");
                appsInSecurity.add(appInSecurity);
            }
        } catch (Exception ex) {
            log.error("Failed to load all app security-role mappings from " + mrcsec4, ex);
            return appsInSecurity;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return appsInSecurity;
    }
    
    /**
     * Maps each given option ID, unpadded, to the role names mapped to it, running one query per
     * option on a single connection. If one option's query fails, it is logged and that option is
     * left out of the map, and the loop goes on.
     */
    public static Map<String, List<String>> getAllMenuOptionRoleNames(HttpServletRequest request, List<String> menuOptionIDs)
    {
        Connection conn = MenuUtil.getConn(request);
        HttpSession session = request.getSession();
        ResultSet rs = null;
        Map<String, List<String>> allRoleNames = new HashMap<String, List<String>>();
        int dbType = ((Integer)session.getAttribute("db-type-of-session_licensed")).intValue();
        String mrcsec3 = MenuUtil.getQualifiedTable(MRCSEC3, request);
        String mrcsec6 = MenuUtil.getQualifiedTable(MRCSEC6, request);
        // The left outer join keeps mapping rows whose ROLEID has no role row; those come back
        // with a null USERROLE.
        String getRoleNames = "select B.USERROLE from " + mrcsec3 + " A left outer join " + mrcsec6 + " B on A.ROLEID = B.ROLEID where A.OPTID = ?";
        for (String menuOptionID : menuOptionIDs)
        {
            try (PreparedStatement stmt = conn.prepareStatement(getRoleNames)) {
                stmt.setString(1, MenuUtil.padForChar(menuOptionID, 50, dbType));
                rs = stmt.executeQuery();
                List<String> roleNames = new ArrayList<String>();
                while (rs.next())
                {
                    String roleName = rs.getString("USERROLE");
                    // A null name from the outer join becomes "", so the list length still equals
                    // the number of mapping rows.
                    roleName = roleName != null ? roleName.trim() : "";
                    roleNames.add(roleName);
                }
                allRoleNames.put(menuOptionID, roleNames);
            } catch (Exception ex) {
                log.error("Failed to load all role names for menu option " + menuOptionID, ex);
            } finally {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (Exception ex) {}
                }
            }
        }
        MenuUtil.disconnect(conn, request);
        return allRoleNames;
    }
    
    /**
     * Returns the role IDs mapped to one option, as decimal strings. A NULL ROLEID is read by
     * getInt as 0, which gives "0".
     */
    public static List<String> getAllMenuOptionRoles(HttpServletRequest request, String menuOptionID)
    {
        Connection conn = MenuUtil.getConn(request);
        HttpSession session = request.getSession();
        ResultSet rs = null;
        List<String> roleIDs = new ArrayList<String>();
        int dbType = ((Integer)session.getAttribute("db-type-of-session_licensed")).intValue();
        String mrcsec3 = MenuUtil.getQualifiedTable(MRCSEC3, request);
        String getRoleIDs = "select * from " + mrcsec3 + " where OPTID = ?";
        try (PreparedStatement stmt = conn.prepareStatement(getRoleIDs)) {
            stmt.setString(1, MenuUtil.padForChar(menuOptionID, 50, dbType));
            rs = stmt.executeQuery();
            while (rs.next())
            {
                Integer roleID = rs.getInt("ROLEID");
                roleIDs.add(Integer.toString(roleID, 10));
            }
        } catch (Exception ex) {
            log.error("Failed to load all role IDs for " + menuOptionID, ex);
            return roleIDs;
        } finally {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return roleIDs;
    }

    /**
     * Lists every menu option ordered by OPTID, with ID and description trimmed of padding and
     * nulls turned into "". These maps are the "all" side that removeUsedMenuOptions trims down.
     */
    public static List<Map<String, String>> getAllMenuOptions(HttpServletRequest request) {
        Connection conn = MenuUtil.getConn(request);
        List<Map<String, String>> menuOptions = new ArrayList<Map<String, String>>();
        String mrcsec2 = MenuUtil.getQualifiedTable(MRCSEC2, request);
        String getMenuOptions = "select * from " + mrcsec2 + " order by OPTID";
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getMenuOptions)) {
            while (rs.next()) {
                Map<String, String> menuOption = new HashMap<String, String>();
                String optionID = rs.getString("OPTID");
                String optionDescription = rs.getString("OPTDESC");
                optionID = optionID != null ? optionID.trim() : "";
                optionDescription = optionDescription != null ? optionDescription.trim() : "";
                menuOption.put("OPTID", optionID);
                menuOption.put("OPTDESC", optionDescription);
                menuOptions.add(menuOption);
            }
        } catch (Exception ex) {
            log.error("Failed to load all menu options from " + mrcsec2, ex);
            return menuOptions;
        } finally {
            MenuUtil.disconnect(conn, request);
        }
        return menuOptions;
    }

    /**
     * Maps group IDs, as strings, to a breadcrumb path from root to group, ordered by that path
     * text. A null list means every group in MRCSEC7; otherwise the given IDs are deduped first.
     * Each non-negative group runs its own parent walk through getFullGroupPathByID.
     */
    public static Map<String, String> getGroupDisplayHierarchy(HttpServletRequest request, List<Integer> groupIDs)
    {
        Connection conn = null;
        Map<String, String> unsortedGroupNames = new HashMap<String, String>();
        Map<String, String> sortedGroupNames = new LinkedHashMap<String, String>();
        String mrcsec7 = MenuUtil.getQualifiedTable(MRCSEC7, request);
        String getAllGroups = "select GROUPID from " + mrcsec7;
        List<Integer> uniqueGroupIDs;
        if (groupIDs == null)
        {
            uniqueGroupIDs = new ArrayList<Integer>();
            conn = MenuUtil.getConn(request);
            try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getAllGroups)) {
                while (rs.next())
                {
                    Integer groupID = rs.getInt("GROUPID");
                    uniqueGroupIDs.add(groupID);
                }
            } catch (Exception ex) {
                log.error("Failed to load all group IDs", ex);
            }
            // Only this branch opens a connection here; the path lookups below each open their
            // own.
            MenuUtil.disconnect(conn, request);
        }
        else
        {
            // deDupeList returns List<?>, so it has to be cast back to List<Integer>
            uniqueGroupIDs = (List<Integer>)MenuUtil.deDupeList(groupIDs);
        }
        for (Integer groupID : uniqueGroupIDs)
        {
            // Negative IDs get an empty path and no lookup; since "" sorts before any other text,
            // they come first in the result.
            if (groupID < 0)
            {
                unsortedGroupNames.put(Integer.toString(groupID, 10), "");
                continue;
            }
            List<String> groupNames = MenuUtil.getFullGroupPathByID(request, groupID);
            StringBuilder groupNamesStr = new StringBuilder("");
            int i = groupNames.size();
            // getFullGroupPathByID returns the group first and the root last, so reading backwards
            // puts the root first. Example: ["Reports","Finance"] becomes "Finance &raquo;
            // Reports", with the separator written as an HTML entity.
            while (--i >= 0)
            {
                String groupName = groupNames.get(i).trim();
                if (groupNamesStr.length() > 0)
                {
                    groupNamesStr.append(" &raquo; ");
                }
                groupNamesStr.append(groupName);
            }
            unsortedGroupNames.put(Integer.toString(groupID, 10), groupNamesStr.toString());
        }
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(unsortedGroupNames.entrySet());
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha"; the LinkedHashMap
        // below keeps this order for the caller.
        Collections.sort(entries, (a, b) -> (a.getValue()).compareTo(b.getValue()));
        for (Map.Entry<String, String> entry : entries)
        {
            sortedGroupNames.put(entry.getKey(), entry.getValue());
        }
        return sortedGroupNames;
    }

    /**
     * Lists the options mapped to one role. OPTDESC is the placeholder "NOT FOUND" until
     * removeUsedMenuOptions copies in the real description.
     */
    public static List<Map<String, String>> getAllMenuOptionsForRole(HttpServletRequest request, Integer roleID)
    {   
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        List<Map<String, String>> menuOptions = new ArrayList<Map<String, String>>();
        String mrcsec3 = MenuUtil.getQualifiedTable(MRCSEC3, request);
        String getMenuOptions = "select * from " + mrcsec3 + " where ROLEID = ?";
        try (PreparedStatement stmt = conn.prepareStatement(getMenuOptions)) {
            stmt.setInt(1, roleID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Map<String, String> menuOption = new HashMap<String, String>();
                String optionID = rs.getString("OPTID");
                optionID = optionID != null ? optionID.trim() : "";
                menuOption.put("OPTID", optionID);
                menuOption.put("ROLEID", Integer.toString(roleID, 10));
                menuOption.put("OPTDESC", "NOT FOUND");
                menuOptions.add(menuOption);
            }
        } catch (Exception ex) {
            log.error("Failed to load all menu option-role mappings from " + mrcsec3, ex);
            return menuOptions;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return menuOptions;
    }

    /**
     * Lists users from MRCSEC1 with its default columns, or from the table and columns named in
     * the library's UserConfig when RuntimeMenuUtil.getTableConfig returns one. Whatever the
     * source columns, every map uses the keys USERID, USERFIRST and USERLAST, so the rest of the
     * code never sees the configured names.
     */
    public static List<Map<String, String>> getAllUsers(HttpServletRequest request) {
        Connection conn = MenuUtil.getConn(request);
        HttpSession ses = request.getSession();
        String lib = (String)ses.getAttribute("keymrcdct");
        int dbType = ((Integer)ses.getAttribute("db-type-of-session_licensed")).intValue();
        UserConfig securityTableConfig = RuntimeMenuUtil.getTableConfig(lib);
        String userIDField = "USERID";
        String userFirstField = "USERFIRST";
        String userLastField = "USERLAST";
        List<Map<String, String>> users = new ArrayList<Map<String, String>>();
        String mrcsec1 = MenuUtil.getQualifiedTable(MRCSEC1, request);
        if (securityTableConfig != null)
        {
            UserTableConfig userTableConfig = securityTableConfig.getUserTableConfig();
            mrcsec1 = securityTableConfig.getUserTableConfig().getTable();
            // The configured table name is passed on with the library, the default table name and
            // the database type, and the value returned replaces it.
            mrcsec1 = RuntimeMenuUtil.checkQualifiedTable(mrcsec1, lib, MRCSEC1, dbType);
            userIDField = userTableConfig.getUsername();
            userFirstField = userTableConfig.getFirstname();
            userLastField = userTableConfig.getLastname();
        }
        // Table and column names are joined into the SQL text, so they must be valid identifiers
        // on the licensed database.
        String getUsers = "select * from " + mrcsec1 + " order by " + userIDField;
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getUsers)) {
            while (rs.next()) {
                Map<String, String> user = new HashMap<String, String>();
                String userID = rs.getString(userIDField);
                String firstName = rs.getString(userFirstField);
                String lastName = rs.getString(userLastField);
                userID = userID != null ? userID.trim() : "";
                firstName = firstName != null ? firstName.trim() : "";
                lastName = lastName != null ? lastName.trim() : "";
                user.put("USERID", userID);
                user.put("USERFIRST", firstName);
                user.put("USERLAST", lastName);
                users.add(user);
            }
        } catch (Exception ex) {
            log.error("Failed to load all users from " + mrcsec1, ex);
            return users;
        } finally {
            MenuUtil.disconnect(conn, request);
        }
        return users;
    }

    /**
     * Lists the users mapped to a role. The names are the placeholders "NOT" and "FOUND" until
     * removeUsedUsers copies in the real first and last names.
     */
    public static List<Map<String, String>> getAllUsersForRole(HttpServletRequest request, Integer roleID) {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        List<Map<String, String>> users = new ArrayList<Map<String, String>>();
        String mrcsec5 = MenuUtil.getQualifiedTable(MRCSEC5, request);
        String getUsers = "select * from " + mrcsec5 + " where ROLEID = ?";
        try (PreparedStatement stmt = conn.prepareStatement(getUsers)) {
            stmt.setInt(1, roleID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                Map<String, String> user = new HashMap<String, String>();
                String userID = rs.getString("USERID");
                userID = userID != null ? userID.trim() : "";
                user.put("USERID", userID);
                user.put("ROLEID", Integer.toString(roleID, 10));
                user.put("USERFIRST", "NOT");
                user.put("USERLAST", "FOUND");
                users.add(user);
            }
        } catch (Exception ex) {
            log.error("Failed to load all user-role mappings from " + mrcsec5, ex);
            return users;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return users;
    }

    /**
     * Reads the applications of one type from the embedded database, not the licensed one. The
     * type letter, compared case-insensitively, selects the table; any other value, or null, gives
     * an empty list. QTYPE keeps the letter exactly as passed, and RETRN is turned from an int
     * into a decimal string.
     */
    private static List<Map<String, String>> getApplicationsOfType(HttpServletRequest request, String appType) {
        Connection conn = MenuUtil.getEmbeddedConn(request);
        List<Map<String, String>> apps = new ArrayList<Map<String, String>>();
        if (appType == null) {
            log.debug("Null app type passed");
            return apps;
        }
        String fennelin;
        if ("I".equalsIgnoreCase(appType)) {
            fennelin = MenuUtil.getQualifiedTable("FENNELIN14", request);
        } else if ("R".equalsIgnoreCase(appType)) {
            fennelin = MenuUtil.getQualifiedTable("FENNELIN24", request);
        } else if ("S".equalsIgnoreCase(appType)) {
            fennelin = MenuUtil.getQualifiedTable("FENNELIN40", request);
        } else if ("M".equalsIgnoreCase(appType)) {
            fennelin = MenuUtil.getQualifiedTable("FENNELIN50", request);
        } else {
            log.debug("Invalid app type passed: " + appType);
            return apps;
        }
        // In embedded mode the ".dbo." part of the qualified name is collapsed, so
        // "LIB.dbo.FENNELIN14" becomes "LIB.FENNELIN14".
        if (Embedded.isEmbedded()) {
            fennelin = StringUtils.replace(fennelin, ".dbo.", ".");
        }
        String getApps = "select * from " + fennelin + " order by RETRN";
        try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery(getApps)) {
            while (rs.next()) {
                Map<String, String> app = new HashMap<String, String>();
                Integer appNumber = rs.getInt("RETRN");
                String appDescription = rs.getString("RETDS");
                appDescription = appDescription != null ? appDescription.trim() : "";
                app.put("QTYPE", appType);
                app.put("RETRN", Integer.toString(appNumber, 10));
                app.put("RETDS", appDescription);
                apps.add(app);
            }
        } catch (Exception ex) {
            log.error("Failed to load all apps from " + fennelin, ex);
            return apps;
        } finally {
            MenuUtil.disconnect(conn, request);
        }
        return apps;
    }
    
    /**
     * Finds a role's ID by name, ignoring case. Returns null when no row matches, when ROLEID is
     * NULL, or when the query fails. Works with either the caller's connection or one it opens
     * itself.
     */
    public static Integer getExistingRoleID(HttpServletRequest request, Connection conn, String role, MRCMENUCreator menuCreator)
    {
        HttpSession session = request.getSession();
        ResultSet rs = null;
        // Tracks who owns the connection: the finally block disconnects only a connection opened
        // here, never one passed in by the caller.
        boolean hasConn = true;
        int dbType = ((Integer)session.getAttribute("db-type-of-session_licensed")).intValue();
        String mrcsec6 = menuCreator == null ? MenuUtil.getQualifiedTable(MRCSEC6, request) : menuCreator.getQualifiedTable(MRCSEC6, request);
        String checkForExistingRole = "select ROLEID from " + mrcsec6 + " where upper(USERROLE) = ?";
        if (conn == null)
        {
            hasConn = false;
            conn = MenuUtil.getConn(request);
        }
        try (PreparedStatement stmt = conn.prepareStatement(checkForExistingRole)) {
            // The name is upper-cased to match upper(USERROLE), then padded to 50 on the Oracle
            // thin type.
            stmt.setString(1, MenuUtil.padForChar(role.toUpperCase(), 50, dbType));
            rs = stmt.executeQuery();
            if (rs.next()) {
                Integer roleID = rs.getInt("ROLEID");
                // getInt returns 0 for SQL NULL, so wasNull is needed to tell a real ID 0 apart
                // from a missing value.
                if (!rs.wasNull())
                {
                    return roleID;
                }
            }
        } catch (SQLException ex) {
            log.error("Failed to check for an existing role with name " + role, ex);
            return null;
        } finally {
            if (rs != null) {
                try { rs.close(); } catch (SQLException ex) {}
            }
            if (!hasConn)
            {
                MenuUtil.disconnect(conn, request);
            }
        }
        return null;
    }
    
    /**
     * Turns a semicolon-separated list of role IDs into trimmed role names, in the same order. IDs
     * that don't parse, or that match no role, are logged or skipped, so the result can be shorter
     * than the input. A null or blank string returns an empty list without opening a connection.
     */
    public static List<String> getRoleNamesForRoles(HttpServletRequest request, String roleIDsStr)
    {
        ResultSet rs = null;
        List<String> roleNames = new ArrayList<String>();
        String mrcsec6 = MenuUtil.getQualifiedTable(MRCSEC6, request);
        String getRoleName = "select USERROLE from " + mrcsec6 + " where ROLEID = ?";
        if (roleIDsStr == null || roleIDsStr.trim().length() == 0)
        {
            return roleNames;
        }
        Connection conn = MenuUtil.getConn(request);
        // Only the whole string is trimmed: "3;7;" splits into "3" and "7" (a trailing empty part
        // is dropped), but "3; 7" gives " 7", which fails to parse and is skipped.
        String[] roleIDs = roleIDsStr.trim().split(";");
        for (String roleIDStr : roleIDs)
        {
            try (PreparedStatement stmt = conn.prepareStatement(getRoleName)) {
                Integer roleID = Integer.parseInt(roleIDStr, 10);
                stmt.setInt(1, roleID);
                rs = stmt.executeQuery();
                if (rs.next())
                {
                    roleNames.add(rs.getString("USERROLE").trim());
                }
            } catch (Exception ex) {
                log.debug("Failed to get role name for ID " + roleIDStr, ex);
            } finally {
                if (rs != null) {
                    try { rs.close(); }
                    catch (Exception ex) {}
                }
            }
        }
        MenuUtil.disconnect(conn, request);
        return roleNames;
    }

    /**
     * Walks upward from a group through GROUPPARENT and collects names from the group up to the
     * root, all on one connection. The walk stops at a NULL parent, at an ID with no row, or at
     * the first error.
     */
    public static List<String> getFullGroupPathByID(HttpServletRequest request, Integer groupID)
    {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        List<String> groupNames = new ArrayList<String>();
        Integer currGroupID = groupID;
        String mrcsec7 = MenuUtil.getQualifiedTable(MRCSEC7, request);
        String getGroupName = "select GROUPNAME, GROUPPARENT from " + mrcsec7 + " where GROUPID = ?";
        while (currGroupID != null)
        {
            try (PreparedStatement stmt = conn.prepareStatement(getGroupName)) {
                stmt.setInt(1, currGroupID);
                rs = stmt.executeQuery();
                if (rs.next())
                {
                    groupNames.add(rs.getString("GROUPNAME").trim());
                    currGroupID = rs.getInt("GROUPPARENT");
                    // A NULL parent read through getInt looks like 0, so wasNull is what ends the
                    // walk at the root instead of looking up group 0.
                    if (rs.wasNull())
                    {
                        currGroupID = null;
                    }
                }
                else
                {
                    currGroupID = null;
                }
            } catch (Exception ex) {
                log.debug("Failed to get group name for ID " + currGroupID, ex);
                currGroupID = null;
            } finally {
                if (rs != null) {
                    try { rs.close(); }
                    catch (Exception ex) {}
                }
            }
        }
        MenuUtil.disconnect(conn, request);
        return groupNames;
    }

    /**
     * Returns the names of the roles mapped to one application. The inner join drops mappings
     * whose role row is missing. Null arguments return an empty list without opening a connection,
     * and errors are logged at debug with whatever names were read so far.
     */
    public static List<String> getRoleNamesForAppSec(HttpServletRequest request, String appType, Integer appNum)
    {
        ResultSet rs = null;
        List<String> roleNames = new ArrayList<String>();
        String mrcsec4 = MenuUtil.getQualifiedTable(MRCSEC4, request);
        String mrcsec6 = MenuUtil.getQualifiedTable(MRCSEC6, request);
        String getRoleNames = "select B.USERROLE from " + mrcsec4 + " A join " + mrcsec6 + " B on A.ROLEID = B.ROLEID where A.SECAPPTYP = ? and A.SECAPPNUM = ?";
        if (appType == null || appNum == null)
        {
            return roleNames;
        }
        Connection conn = MenuUtil.getConn(request);
        try (PreparedStatement stmt = conn.prepareStatement(getRoleNames)) {
            stmt.setString(1, appType);
            stmt.setInt(2, appNum);
            rs = stmt.executeQuery();
            while (rs.next())
            {
                roleNames.add(rs.getString("USERROLE").trim());
            }
        } catch (Exception ex) {
            log.debug("Failed to get role names for app " + appType + appNum, ex);
        } finally {
            if (rs != null) {
                try { rs.close(); }
                catch (Exception ex) {}
            }
        }
        MenuUtil.disconnect(conn, request);
        return roleNames;
    }
    
    /**
     * Returns the role IDs mapped to an application as trimmed text, skipping blank ones. This is
     * the same string form that addRolesToAppSec takes back, so a screen can show the current set
     * and save it again. Returns an empty array on error.
     */
    public static String[] getRolesForAppSec(HttpServletRequest request, String appType, Integer appNum)
    {
        Connection conn = MenuUtil.getConn(request);
        ResultSet rs = null;
        List<String> roleList = new ArrayList<String>();
        String mrcsec4 = MenuUtil.getQualifiedTable(MRCSEC4, request);
        String getRoles = "select ROLEID from " + mrcsec4 + " where SECAPPTYP = ? and SECAPPNUM = ?";
        String[] roles = new String[0];
        try (PreparedStatement sql = conn.prepareStatement(getRoles)) {
            sql.setString(1, appType);
            sql.setInt(2, appNum);
            rs = sql.executeQuery();
            while (rs.next())
            {
                String role = rs.getString("ROLEID");
                if (role != null && role.trim().length() > 0)
                {
                    roleList.add(role.trim());
                }
            }
            roles = roleList.toArray(new String[roleList.size()]);
        } catch (Exception ex) {
            log.error("Failed to get all roles for app " + appType + appNum, ex);
            return roles;
        } finally {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return roles;
    }
    
    /**
     * Returns a user's role IDs as trimmed text. The user name is padded the same way as in
     * clearRolesFromUser, so both methods match the same rows.
     */
    public static String[] getRolesForUser(HttpServletRequest request, String userName)
    {
        Connection conn = MenuUtil.getConn(request);
        HttpSession session = request.getSession();
        ResultSet rs = null;
        List<String> roleList = new ArrayList<String>();
        int dbType = ((Integer)session.getAttribute("db-type-of-session_licensed")).intValue();
        String mrcsec5 = MenuUtil.getQualifiedTable(MRCSEC5, request);
        String addRole = "select ROLEID from " + mrcsec5 + " where USERID = ?";
        String[] roles = new String[0];
        try (PreparedStatement sql = conn.prepareStatement(addRole)) {
            sql.setString(1, MenuUtil.padForChar(userName, 50, dbType));
            rs = sql.executeQuery();
            while (rs.next())
            {
                String role = rs.getString("ROLEID");
                if (role != null && role.trim().length() > 0)
                {
                    roleList.add(role.trim());
                }
            }
            roles = roleList.toArray(new String[roleList.size()]);
        } catch (Exception ex) {
            log.error("Failed to get all roles for user " + userName, ex);
            return roles;
        } finally {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (Exception ex) {}
            }
            MenuUtil.disconnect(conn, request);
        }
        return roles;
    }
    
    /**
     * Replaces USERPASS in the record with its hash only when both a hash key is set for the
     * session's dictionary and the entered password is not blank. The password is trimmed before
     * hashing. With no key configured, the record is left untouched, so the password stays as
     * entered.
     */
    public static void hashPassword(HttpSession session, FieldMnt record, ServletContext context)
    {
        MpowerConfig test = new MpowerConfig();
        SHAHash sha = new SHAHash();
        String dct = (String)session.getAttribute("keymrcdct");
        String conf = Utils.mpowerConf(context);
        String hashkey = test.stringProperty(conf, dct, MpowerConfig.XPATH_HASH_PASS, "");
        if (hashkey.trim().length() > 0)
        {
            String enteredPassword = record.fldValue("USERPASS");
            if (enteredPassword != null && enteredPassword.trim().length() > 0)
            {
                String hashedPassword = sha.hash(enteredPassword.trim(), hashkey);
                record.setValue("USERPASS", hashedPassword);
            }
        }
    }
    
    /**
     * Builds the "Jump to..." dropdown HTML for the security screens. Returns "" when the
     * session's menu version is below 4; the session must hold an Integer under "menu-version".
     * Each management link is live or greyed out depending on whether the user's rights return "Y"
     * for its key.
     */
    public static String quickMenuNavigation(HttpServletRequest request, String currentScreen)
    {
        HttpSession session = request.getSession();
        ServletContext context = session.getServletContext();
        UserSessionPrivileges rights = (UserSessionPrivileges)session.getAttribute("user_rights");
        StringBuilder sb = new StringBuilder();
        Boolean hasDDSec = false;
        Boolean hasAppSec = false;
        Integer menuVersion = (Integer)session.getAttribute("menu-version");
        if (menuVersion < 4)
        {
            return "";
        }
        // Called before app_sec and dd_sec are read from the session, which the lock icons and
        // toggle links below depend on.
        new MRCMENUAppSec().setScreenValue(context, request);
        String appSecurity = (String)session.getAttribute("app_sec");
        String ddSecurity = (String)session.getAttribute("dd_sec");
        // Only a lowercase "y" counts as enabled; any other value, or null, reads as disabled.
        hasAppSec = "y".equals(appSecurity);
        hasDDSec = "y".equals(ddSecurity);
        sb.append("<div class=\"page-menu page-options dropdown pull-right\">");
        sb.append("  <a href=\"#\" class=\"dropdown-toggle\" data-toggle=\"dropdown\">");
        sb.append("    <i class=\"icon-share-alt icon-large\"></i>");
        sb.append("    Jump to...");
        sb.append("    <strong class=\"caret\"></strong>");
        sb.append("  </a>");
        sb.append("  <ul class=\"dropdown-menu\">");
        if ("Y".equals(rights.propertyHref("SECUSERS", "Y", "N")))
        {
            sb.append("    <li>" + MenuUtil.quickMenuLink("Manage Users", "GARTANIA.M00400s", currentScreen) + "</li>");
            sb.append("    <li>" + MenuUtil.quickMenuLink("Manage Roles", "GARTANIA.M00410s", currentScreen) + "</li>");
        }
        else
        {
            sb.append("    <li class=\"disabled-menu-link\"><a>Manage Users</a></li>");
            sb.append("    <li class=\"disabled-menu-link\"><a>Manage Roles</a></li>");
        }
        if ("Y".equals(rights.propertyHref("SECOPTIONS", "Y", "N")))
        {
            sb.append("    <li>" + MenuUtil.quickMenuLink("Manage Menu Options", "GARTANIA.M00420s", currentScreen) + "</li>");
            sb.append("    <li>" + MenuUtil.quickMenuLink("Manage Menu Groups", "GARTANIA.M00430s", currentScreen) + "</li>");
        }
        else
        {
            sb.append("    <li class=\"disabled-menu-link\"><a>Manage Menu Options</a></li>");
            sb.append("    <li class=\"disabled-menu-link\"><a>Manage Menu Groups</a></li>");
        }
        if ("Y".equals(rights.propertyHref("SECAPPSEC", "Y", "N")))
        {
            sb.append("    <li>" + MenuUtil.quickMenuLink("Manage Application Security", "GARTANIA.M00440s", currentScreen) + "</li>");
        }
        else
        {
            sb.append("    <li class=\"disabled-menu-link\"><a>Manage Application Security</a></li>");
        }
        sb.append("    <li><hr></li>");
        sb.append("    <li>");
        if ("Y".equals(rights.propertyHref("SECTOGGLE", "Y", "N")))
        {
            // The link asks for the opposite of the current state: with dictionary security on, it
            // sends enable=n. currentScreen goes in redirect so the toggle comes back to the same
            // page.
            sb.append("<a href=\"GARTANIA.MRC003?option=89&enable=" + (hasDDSec ? "n" : "y") + "&redirect=" + currentScreen + "\">");
        }
        else
        {
            sb.append("<a>");
        }
        sb.append("Dictionary Security: &nbsp; " + MenuUtil.quickMenuStatusIcon(hasDDSec, "Dictionary Security is enabled", "Dictionary Security is disabled"));
        sb.append("</a>");
        sb.append("    </li>");
        sb.append("    <li>");
        if ("Y".equals(rights.propertyHref("SECTOGGLE", "Y", "N")))
        {
            sb.append("<a href=\"GARTANIA.MRC002?option=86&enable=" + (hasAppSec ? "n" : "y") + "&redirect=" + currentScreen + "\">");
        }
        else
        {
            sb.append("<a>");
        }
        sb.append("Application Security: " + MenuUtil.quickMenuStatusIcon(hasAppSec, "Application Security is enabled", "Application Security is disabled"));
        sb.append("</a>");
        sb.append("    </li>");
        sb.append("  </ul>");
        sb.append("</div>");
        return sb.toString();
    }
    
    /**
     * The link for the screen already open is drawn as a non-clickable entry with a marker icon;
     * the match is an exact, case-sensitive comparison.
     */
    private static String quickMenuLink(String text, String link, String currentScreen)
    {
        if (link.equals(currentScreen))
        {
            return "<a class=\"current-page\"><i class=\"icon-double-angle-right\"></i> " + text + "</a>";
        }
        else
        {
            return "<a href=\"" + link + "\">" + text + "</a>";
        }
    }
    
    /**
     * Green lock with the success tooltip when true, red unlock with the error tooltip when false.
     * isSuccess is unboxed, so it must not be null.
     */
    private static String quickMenuStatusIcon(Boolean isSuccess, String successMessage, String errorMessage)
    {
        String icon = "<i class=\"";
        if (isSuccess)
        {
            icon += "text-success icon-lock icon-large\" title=\"" + successMessage;
        }
        else
        {
            icon += "text-error icon-unlock icon-large\" title=\"" + errorMessage;
        }
        icon += "\"></i>";
        return icon;
    }

    /**
     * For each used application, finds the first entry in allApps with the same type and number
     * (case-insensitive), copies its real RETDS over the placeholder, and removes it from allApps.
     * What is left in allApps is the list still available to assign. Both lists are changed in
     * place. Work grows with the product of the two list sizes.
     */
    public static void removeUsedApps(List<Map<String, String>> allApps, List<Map<String, String>> usedApps, String currentAppType, Integer currentAppNum)
    {
        for (Map<String, String> usedApp : usedApps)
        {
            String usedQtype = usedApp.get("QTYPE");
            String usedAppNumber = usedApp.get("RETRN");
            for (int i = 0; i < allApps.size(); i++)
            {
                Map<String, String> app = allApps.get(i);
                String qtype = app.get("QTYPE");
                String appNumber = app.get("RETRN");
                if (qtype.equalsIgnoreCase(usedQtype) && appNumber.equalsIgnoreCase(usedAppNumber))
                {
                    usedApp.put("RETDS", app.get("RETDS"));
                    // The application currently being edited keeps its place in allApps, so it can
                    // still be picked; its description is copied all the same.
                    if (currentAppType != null && currentAppNum != null && (currentAppType.equalsIgnoreCase(qtype) && Integer.toString(currentAppNum, 10).equals(appNumber)))
                    {
                        break;
                    }
                    allApps.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     * Same as the four-argument form with no current application, so every match is removed.
     */
    public static void removeUsedApps(List<Map<String, String>> allApps, List<Map<String, String>> usedApps)
    {
        MenuUtil.removeUsedApps(allApps, usedApps, null, null);
    }
    
    /**
     * Fills each used option's description from the full list and removes the match, leaving only
     * options not yet assigned. IDs are compared case-insensitively, and only the first match is
     * removed.
     */
    public static void removeUsedMenuOptions(List<Map<String, String>> allMenuOptions, List<Map<String, String>> usedMenuOptions)
    {
        for (Map<String, String> usedMenuOption : usedMenuOptions)
        {
            String usedOptionID = usedMenuOption.get("OPTID");
            for (int i = 0; i < allMenuOptions.size(); i++)
            {
                Map<String, String> menuOption = allMenuOptions.get(i);
                String optionID = menuOption.get("OPTID");
                if (optionID.equalsIgnoreCase(usedOptionID))
                {
                    usedMenuOption.put("OPTDESC", menuOption.get("OPTDESC"));
                    allMenuOptions.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     * Copies real first and last names into each used user and removes the match from allUsers,
     * leaving the users not yet in the role. User IDs are compared case-insensitively.
     */
    public static void removeUsedUsers(List<Map<String, String>> allUsers, List<Map<String, String>> usedUsers)
    {
        for (Map<String, String> usedUser : usedUsers)
        {
            String usedUserID = usedUser.get("USERID");
            for (int i = 0; i < allUsers.size(); i++)
            {
                Map<String, String> user = allUsers.get(i);
                String userID = user.get("USERID");
                if (userID.equalsIgnoreCase(usedUserID))
                {
                    usedUser.put("USERFIRST", user.get("USERFIRST"));
                    usedUser.put("USERLAST",  user.get("USERLAST"));
                    allUsers.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     * Connection to the licensed database; every method that opens one here passes it to
     * disconnect when done.
     */
    private static Connection getConn(HttpServletRequest request)
    {
        return base.getConn(request, "licensed-db");
    }

    /**
     * Connection to the embedded database, used only for the application tables.
     */
    private static Connection getEmbeddedConn(HttpServletRequest request)
    {
        return base.getConn(request, "embedded-db");
    }

    private static void disconnect(Connection conn, HttpServletRequest request)
    {
        base.disconnect(conn, request);
    }
    
    /**
     * A new MRCMENUCreator is created for every lookup; the qualified name depends on the request.
     */
    private static String getQualifiedTable(String table, HttpServletRequest request)
    {
        MRCMENUCreator creator = new MRCMENUCreator();
        return creator.getQualifiedTable(table, request);
    }
    
    
	/**
	 * Builds a UserConfig from a settings form. Returns null unless the form_submit parameter is
	 * present. Field names for the user table come straight from request parameters, and any that
	 * are missing are stored as null.
	 */
	public static UserConfig userConfByForm(HttpServletRequest request, String lib)
	{
	   	String isForm = Util.getRequestParam(request, "form_submit", null);
    	if (isForm == null) {
    		return null;
    	}

        String userConfTable = Util.getRequestParam(request, "userConfTable", null);
        Util.getRequestParam(request, "prfConfTable", null);
        String fieldsUser = Util.getRequestParam(request, "fieldsUser", null);
        String fieldsPass = Util.getRequestParam(request, "fieldsPass", null);
        String fieldsFirst = Util.getRequestParam(request, "fieldsFirst", null);
        String fieldsLast = Util.getRequestParam(request, "fieldsLast", null);
        String fieldsEmail = Util.getRequestParam(request, "fieldsEmail", null);
        String sha = Util.getRequestParam(request, "sha", null);
                
	   	UserConfig userConf = new UserConfig();
	   	UserTableConfig ut = new UserTableConfig();
	   	ProfileTableConfig pt = new ProfileTableConfig();
	   	
	   	ut.setTable(userConfTable);
	   	ut.setUsername(fieldsUser);
	   	ut.setPassword(fieldsPass);
	   	ut.setFirstname(fieldsFirst);
	   	ut.setLastname(fieldsLast);
	   	ut.setUseremail(fieldsEmail);
	   	ut.setSha(sha);

	   	String mrcDft = Util.getRequestParam(request, "mrcDft", "");
	   	String roleBased = Util.getRequestParam(request, "roleBased", "");
    	// Default profile table built from the library name: "APPLIB" gives "APPLIB.MRCSEC8", with
    	// USERROLE as the field.
    	String profileTable = lib + ".MRCSEC8";
	   	String userRoleField = "USERROLE";
	   	// Unless mrcDft is exactly "Y", the form's table and field replace the defaults; a
	   	// parameter that is missing falls back to the default built above.
	   	if (!mrcDft.equals("Y"))
	   	{
	    	profileTable = Util.getRequestParam(request, "prfConfTable", profileTable);
	    	userRoleField = Util.getRequestParam(request, "userRoleField", userRoleField);
	   	}
	   	pt.setTable(profileTable);
	   	pt.setUserfield(userRoleField);
	   	pt.setProfileType(roleBased);

	   	userConf.setUserTableConfig(ut);
	   	userConf.setProfileTableConfig(pt);

	   	return userConf;
	}
    
    /**
     * Loads the library's own mrcMenu.json first. If it is missing or unreadable, loads the
     * distribution copy and marks it with setDist(true). Returns null when neither gives a config.
     */
    public static UserConfig userConf(ServletContext context, String lib)
    {
    	UserConfig userConf = null;
    	
		String sep = File.separator;

		String file = MrcUtilComm.mrcjavaClassFolder(context) + lib + sep + MRCMENU_JSON;
		userConf = userConf(file);
		if (userConf == null)
		{
			// Now get the dist one
			file = MrcUtilComm.mpowerRoot(context) + "proddata/distribution/runtime-menu/menuv4/" + MRCMENU_JSON;
			// The distribution path is written with forward slashes and turned into platform
			// separators here; the per-library path already uses File.separator.
			file = StringUtils.replace(file, "/", sep);
			userConf = userConf(file);
			if (userConf == null)
			{
				return null;
			}
			userConf.setDist(true);
		}
		return userConf;
    }
    
    
    /**
     * Writes the config as JSON to the per-library file, never the distribution file, replacing
     * any earlier contents. An IOException is printed and swallowed, and the same object is
     * returned whether or not the write succeeded.
     */
    public static UserConfig saveUserConf(UserConfig userConf, ServletContext context, String lib)
    {
    	
		String sep = File.separator;
		String file = MrcUtilComm.mrcjavaClassFolder(context) + lib + sep + MRCMENU_JSON;

		String json = gson.toJson(userConf);

		try 
		{
			File filep = new File(file);
			// This FileUtils.write overload uses the platform default character encoding.
			FileUtils.write(filep, json);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return userConf;
    }
    
    /**
     * Returns null when the file doesn't exist or can't be read. Gson returns null for empty
     * content as well. Malformed JSON throws an unchecked exception that is not caught here and
     * reaches the caller.
     */
    public static UserConfig userConf(String file)
    {
    	UserConfig userConf = null;
    	
		try 
		{
			File filep = new File(file);
			if (!filep.exists()) 
					{	return null;	}

			String json = FileUtils.readFileToString(filep);
			userConf = gson.fromJson(json, UserConfig.class);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return userConf;
    }
}
