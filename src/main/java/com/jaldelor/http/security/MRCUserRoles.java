/*
 * Looks up a logged-in visitor's security roles in the menu metadata database, either as role
 * names or as numeric role IDs. Each public lookup takes the datasource from the visitor and
 * replaces it with the dx_meta_datasource property when that is non-empty. It builds table and
 * field names through RuntimeMenuUtil, then opens and closes its own connection for the call. SQL
 * errors are logged or ignored rather than thrown, so callers get whatever roles were read.
 * getUserRolesFromTable serves rolesByUser and returns null on failure, which tells rolesByUser to
 * query a second table.
 */
package com.jaldelor.http.security;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Visitor;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.ServletContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCUserRoles {

    private static final Logger log = LogManager.getLogger(MRCUserRoles.class);

    /**
     * Role name every user holds; rolesByUser adds it upper-cased, as "MRC-ALL", at the head of
     * its result.
     */
    private static final String ALL_USERS = "mrc-all";

    /**
     * Role ID meaning all users; roleIDsByUser puts it first in every non-empty result, matching
     * the ID 0 check in MrcAppSecurityObj.allowAppVersion4.
     */
    private static final int  ALL_USERS_ID = 0;

    /**
     * Only static lookups, so the class is never instantiated.
     */
    private MRCUserRoles(){}


    /**
     * Returns upper-cased role names, starting with MRC-ALL, read from the configured MRCSEC5
     * table or, if that query fails, from MRCSEC1. dbType comes from the visitor's own datasource
     * before any alternate metadata datasource replaces it, so table qualification follows the
     * visitor's database type.
     */
    public static List<String> rolesByUser(Visitor visitor, String lib) {

        List<String> roles = new ArrayList<String>();

        String user = visitor.getLoginUser().trim();

        String datasource = visitor.getDatasourceType();

        int dbType = DbTypes.dbType(datasource);


        if (!dxAlternateMetaDataSource().isEmpty())
        {
            datasource = dxAlternateMetaDataSource();
        }

        // With no datasource the list stays empty, without even the all-users role.
        if (datasource == null || datasource.trim().length() == 0)
        {
            return roles;
        }

        // Added only after the datasource check, so an empty result always means no datasource was
        // available.
        roles.add(ALL_USERS.toUpperCase());

        Connection conn = null;
        try {

            String mrcsec5 = RuntimeMenuUtil.getQualifiedTable("MRCSEC5", lib, dbType);

            mrcsec5 = RuntimeMenuUtil.getConfiedAppSecurityTable(lib, mrcsec5);

            conn = MrcConnection.getConnection(datasource);
            //Check MRCSEC5
            List<String> found = getUserRolesFromTable(conn, user, mrcsec5);
            // Null means the MRCSEC5 query threw; an empty list, where the user simply has no
            // rows, does not fall back to MRCSEC1.
            if (found == null)
            {
                //else check MRCSEC1
                String mrcsec1 = RuntimeMenuUtil.getQualifiedTable("MRCSEC1", lib, dbType);
                found = getUserRolesFromTable(conn, user, mrcsec1);
            }
            if (found != null)
            {
                // addAll does not check for duplicates, so a stored MRC-ALL row appears alongside
                // the one added above.
                roles.addAll(found);
            }

        } catch (SQLException ex) {
            // A failed connection still returns the list holding MRC-ALL.
            log.error("Failed to get roles from database for user "+user, ex);
        } finally{
            if (conn != null)
                try {
                    conn.close();
                } catch (SQLException e) {
                    //ignore
                }
        }

        return roles;

    }



    /**
     * Joins the role table (MRCSEC6) with the user-role mapping (MRCSEC5) on the mapped role ID
     * field and returns distinct role IDs, with 0 first. For example, rows 3, 3, NULL and 7 give
     * [0, 3, 7].
     */
    public static List<Integer> roleIDsByUser(Visitor visitor, String lib) {


        List<Integer> roleIDs = new ArrayList<>();

        String user = visitor.getLoginUser().trim();

        String datasource = visitor.getDatasourceType();

        // get table and field names from the table/field name mapping
        String roleIDField   = RuntimeMenuUtil.getFieldName("ROLEID");
        String userIDField   = RuntimeMenuUtil.getFieldName("USERID");
        int dbType = DbTypes.dbType(datasource);

        // PRIVS
        String mrcsec5 = RuntimeMenuUtil.getQualifiedTable("MRCSEC5", lib, dbType);
        mrcsec5 = RuntimeMenuUtil.getConfiedUserRoleMappingTable(lib, mrcsec5); // get MRCSEC5 / conf table confied with table name mapping

        // ROLES
        String mrcsec6 = RuntimeMenuUtil.getQualifiedTable("MRCSEC6", lib, dbType);
        mrcsec6 = RuntimeMenuUtil.getConfigedRoleTable(lib, mrcsec6); // get MRCSEC6 / conf table confied with table name mapping

        // Both sides are upper-cased so the user match ignores case; the user parameter is
        // upper-cased below to match.
        String getRoleIDs = "select A." + roleIDField + " from " + mrcsec6 + " A join " + mrcsec5 + " B ON A." + roleIDField +
                " = B." + roleIDField + " where upper(B." + userIDField + ") = ?";

        if (!dxAlternateMetaDataSource().isEmpty())
        {
            datasource = dxAlternateMetaDataSource();
        }

        if (datasource == null || datasource.trim().length() == 0) {
            return roleIDs;
        }

        roleIDs.add(ALL_USERS_ID);

        log.debug(getRoleIDs);

        ResultSet rs = null;
        try (Connection conn = MrcConnection.getConnection(datasource);
             PreparedStatement stmt = conn.prepareStatement(getRoleIDs))
        {

            stmt.setString(1, user.toUpperCase());

            rs = stmt.executeQuery();

            while (rs.next()) {

                int roleID = rs.getInt("ROLEID");
                // getInt returns 0 for SQL NULL, so wasNull is needed to skip those rows; contains
                // keeps each ID once.
                if (rs.wasNull() || roleIDs.contains(roleID)) {
                    continue;
                }

                roleIDs.add(roleID);

            }

        } catch (SQLException ex) {
            log.error("Failed to get role IDs for user "+user, ex);
        } finally {
            // Connection and statement close through try-with-resources; only the ResultSet is
            // closed here.
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    //ignore
                }
        }

        return roleIDs;

    }



    /**
     * Reads USERROLE rows for the user, matched without regard to case, then trims, upper-cases
     * and de-duplicates them. For example, " admin", "ADMIN" and NULL give ["ADMIN"]. Returns null
     * on SQL failure. The connection belongs to the caller and is left open.
     */
    private static List<String> getUserRolesFromTable(Connection conn, String user, String table) {
        PreparedStatement stmt = null;

        ResultSet rs = null;

        List<String> roles = new ArrayList<>();

        String getRoles = "select USERROLE from "+table+" where upper(USERID) = ?";

        // PostgreSQL folds unquoted identifiers to lower case, so upper-case column names must be
        // quoted there.
        if (RuntimeMenuUtil.isUpperCasePostgres()) {
            getRoles = "select \"USERROLE\" from " + table + " where upper(\"USERID\") = ?";
        }

        try {

            stmt = conn.prepareStatement(getRoles);

            stmt.setString(1, user.toUpperCase());

            rs = stmt.executeQuery();

            while (rs.next()) {

                String role = rs.getString("USERROLE");
                if (role == null) {
                    continue;
                }

                role = role.trim().toUpperCase();

                if (roles.contains(role)) {
                    continue;
                }

                roles.add(role);

            }



        } catch (SQLException ex) {
            log.error("Error in getting roles from table "+table, ex);
            // null tells the caller to fall back to another table
            return null;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    //ignore
                }
            }

            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    //ignore
                }
            }
        }

        return roles;
    }



    /**
     * Callers call isEmpty on the result directly, so they rely on it being non-null.
     */
    public static String dxAlternateMetaDataSource(){

        return AppRuntimeProperties.getProperty("dx_meta_datasource");

    }



    /**
     * For menu version 4 and above, reads role names through the MRCSEC6 and MRCSEC5 join; older
     * versions read USERROLE straight from MRCSEC5. Names are trimmed but not upper-cased, no
     * all-users entry is added, and SQL errors are ignored, so the result holds whatever rows were
     * read before the error.
     */
    public static List<String> roleNamesByUser(Visitor visitor, String lib, ServletContext context) {

        ResultSet rs = null;

        // Called before the field and table name lookups below; its return value is not used.
        RuntimeMenuUtil.getTableConfig(lib);

        List<String> roleNames = new ArrayList<>();

        if (visitor.getLoginUser() == null) {
            return roleNames;
        }

        String user = visitor.getLoginUser().trim();

        String datasource = visitor.getDatasourceType();

        // get table and field names from the table/field name mapping
        String roleIDField   = RuntimeMenuUtil.getFieldName("ROLEID");
        String userIDField   = RuntimeMenuUtil.getFieldName("USERID");
        String userRole      = RuntimeMenuUtil.getFieldName("USERROLE");

        int dbType = DbTypes.dbType(datasource);

        // check menu version of interactive app
        Integer menuVersion = RuntimeMenuUtil.getMenuVersion(context, lib, true);

        // PRIVS
        String mrcsec5 = RuntimeMenuUtil.getQualifiedTable("MRCSEC5", lib, dbType);
        mrcsec5 = RuntimeMenuUtil.getConfiedUserRoleMappingTable(lib, mrcsec5); // get MRCSEC5 / conf table confied with table name mapping

        // ROLES
        String mrcsec6 = RuntimeMenuUtil.getQualifiedTable("MRCSEC6", lib, dbType);
        mrcsec6 = RuntimeMenuUtil.getConfigedRoleTable(lib, mrcsec6); // get MRCSEC6 / conf table confied with table name mapping

        String sqlStr = "select A." + userRole + " from " + mrcsec6 + " A join " + mrcsec5 + " B ON A." + roleIDField +
                " = B." + roleIDField + " where upper(B." + userIDField + ") = ?";

        // Before version 4 there is no role table, so the join is replaced by a single-table
        // query.
        if (menuVersion < 4) {
            sqlStr = "select " + userRole + " from " + mrcsec5 + " where upper(" + userIDField + ") = ?";
        }

        if (!dxAlternateMetaDataSource().isEmpty())
        {
            datasource = dxAlternateMetaDataSource();
        }

        if (datasource == null || datasource.trim().length() == 0) {
            return roleNames;
        }

        try (Connection conn = MrcConnection.getConnection(datasource);
             PreparedStatement stmt = conn.prepareStatement(sqlStr))
        {

            stmt.setString(1, user.toUpperCase());

            rs = stmt.executeQuery();

            while (rs.next()) {

                String name = rs.getString("USERROLE");
                // wasNull skips NULL names, and contains skips a name already in the list.
                if (rs.wasNull() || roleNames.contains(name)) {
                    continue;
                }
                if(name != null)
                    name = name.trim();

                roleNames.add(name);

            }

        } catch (SQLException ex) {
            //ignore
        } finally {
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException e) {
                    //ignore
                }
        }

        return roleNames;

    }

}
