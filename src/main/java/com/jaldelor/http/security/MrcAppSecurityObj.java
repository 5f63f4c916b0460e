/*
 * Decides whether a user may run an application identified by a type code and number, returning
 * "OK" or a message explaining the refusal or error. allowApp uses the older tables. It resolves
 * the user, user-role and app security table names for the platform and applies RuntimeMenuUtil's
 * name mapping. It then checks, in order, whether the app is governed at all, whether the
 * all-users role may run it, and whether any of the user's roles may. allowAppVersion4 makes the
 * same decision with numeric role IDs fetched through RuntimeMenuUtil, and every query opens its
 * own connection to the given datasource.
 */
package com.jaldelor.http.security;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.menuing.RuntimeMenuUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Application security based on the MRCSEC user, role and app security tables.
 */
public class MrcAppSecurityObj extends AbstractAppSecurity {

    private static final String ALL_OK = "OK";

    /**
     * Library or schema used to qualify and map table names; it is fixed at construction.
     */
    private String lib;

    private static final Logger log = LogManager.getLogger(MrcAppSecurityObj.class);

    public MrcAppSecurityObj(String lib) {
        this.lib = lib;

    }

    /**
     * Overrides the allowApp method of the AbstractAppSecurity class
     *
     */
    @Override
    public String allowApp(String user, String qtype, int retrn, int dbtype, String datasource) {

        // Any return value other than "OK" is a message to show the user.
        String msg = ALL_OK;
        String dbo = ".";
        String userField = "A.USERID";

        RuntimeMenuUtil.getTableConfig(lib);

        // With setting 1, only apps listed in the app security table are checked and unlisted apps
        // pass. Any other value checks every app, so an unlisted app finds no rows below and is
        // refused.
        int appSecType = getApplication_security();

        if (user == null || user.trim().length() == 0) {
            return ALL_OK;  // ALLOW PUBLIC ACCESS
        }

        // this db type needs the .dbo. schema qualifier
        if (dbtype == Platform.MS_SQL_SERVER) {
            dbo = ".dbo.";
        }

        String mrcsec1;
        String mrcsec4;
        String mrcsec5;

        // With table format 1 on DB2 for i, the table names stay unqualified.
        if (getTable_format() == 1 && (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS)) {
            mrcsec1 = "MRCSEC1";
            mrcsec4 = "MRCSEC4";
            mrcsec5 = "MRCSEC5";
        } else if (dbtype == Platform.ADVANTAGE) {
            // unqualified table names for this db type
            mrcsec1 = "MRCSEC1";
            mrcsec4 = "MRCSEC4";
            mrcsec5 = "MRCSEC5";
        } else {
            mrcsec1 = lib + dbo + "MRCSEC1";
            mrcsec4 = lib + dbo + "MRCSEC4";
            mrcsec5 = lib + dbo + "MRCSEC5";
        }

        // The configured mapping may replace each default name.
        mrcsec4 = RuntimeMenuUtil.getConfiedAppSecurityTable(lib, mrcsec4);
        mrcsec1 = RuntimeMenuUtil.getConfiedUserTable(lib, mrcsec1);
        mrcsec5 = RuntimeMenuUtil.getConfiedUserRoleMappingTable(lib, mrcsec5);

        if (appSecType == 1) {

            String checkIfInMRCSEC4 = "select * from " + mrcsec4 + " where SECAPPTYP = ? and SECAPPNUM = ?";

            //check if app defined, if false program is not using app sec
            boolean isIn;
            try {
                isIn = queryAppInSEC5(checkIfInMRCSEC4, qtype, retrn, datasource);
            } catch (SQLException ex) {
                msg = "Error in getting app security rules";
                log.error(msg, ex);
                // The error text is returned in place of "OK".
                return msg;
            }
            if(!isIn) {
                return ALL_OK;
            }

        }


        //check if app allowed for 'All Roles'
        String checkForAllRole = "select * from " + mrcsec4 + " where USERROLE = 'mrc-all' and SECAPPTYP = ? and SECAPPNUM = ?";

        // appInSEC5 turns SQL errors into false, so a failure here falls through to the per-user
        // check.
        boolean isIn = appInSEC5(checkForAllRole, qtype, retrn, datasource);

        if (isIn) {
            return ALL_OK;  //retrun immediately because no need to check for user roles now
        }


        // Joins user table to mapping to app table. The GROUP BY and max collapse the result to at
        // most one row, and any row means at least one of the user's roles grants this app.
        String getAppSecForUser = "select max("+userField+"), max(B.USERROLE), C.SECAPPTYP, C.SECAPPNUM  from " + mrcsec1 + " A join " + mrcsec5 + " B on " + userField + " = B.USERID join " + mrcsec4 + " C on B.USERROLE = C.USERROLE  where upper(" + userField + ") = ?" +
                " and C.SECAPPTYP = ? and C.SECAPPNUM = ? group by C.SECAPPTYP, C.SECAPPNUM";

        log.debug("table-fmt=" + getTable_format() + ", sql=" + getAppSecForUser);

        try (Connection conn = MrcConnection.getConnection(datasource); PreparedStatement stmt = conn.prepareStatement(getAppSecForUser)) {

            log.debug("Got a connection for ds " + datasource);

            stmt.setString(1, user.toUpperCase());
            stmt.setString(2, qtype);
            stmt.setInt(3, retrn);

            try (ResultSet rs = stmt.executeQuery()) {

                if (rs.next()) { // There was a record returned!
                    log.debug("User " + user + " OK to run " + qtype + " - " + retrn);
                    msg = ALL_OK;
                } else {
                    // No SEC4 records found for this user.
                    log.warn("User " + user + " not authorized to run app: " + qtype + "-" + retrn);
                    msg = "User " + user + " is not authorized to run this application. Please contact the System Administrator for assistance.";
                }
            }
        } catch (SQLException e) {
            // A query failure returns the error text, not "OK".
            msg = "Error in getting app security rules";
            log.error(msg, e);
        }

        return msg;

    }

    /**
     * Returns "OK" when the app's role IDs include 0 or overlap the user's role IDs. For example,
     * app roles [3, 7] and user roles [0, 7] match on 7. An empty or null user is treated as
     * public access.
     */
    public String allowAppVersion4(String userID, String qtype, int retrn, int dbType, String datasource) {
        if (userID == null || userID.trim().length() == 0) {
            return ALL_OK;
        }

        List<Integer> rolesForApp = RuntimeMenuUtil.getRoleIDsForAppSec(lib, qtype, retrn, dbType, datasource);
        List<Integer> currentUserRoles = RuntimeMenuUtil.getCurrentUserRoleIDs(lib, userID, datasource, dbType);

        // role ID 0 stands for all users
        if (rolesForApp.contains(Integer.valueOf(0))) {
            return ALL_OK;
        }

        // With setting 1, an app with no roles is ungoverned and allowed; otherwise an empty list
        // falls through the loop and is refused.
        if (getApplication_security() == 1 && rolesForApp.isEmpty()) {
            return ALL_OK;
        }

        for (Integer roleIDForApp : rolesForApp) {
            if (currentUserRoles.contains(roleIDForApp)) {
                log.debug("User " + userID + " OK to run " + qtype + " - " + retrn);
                return ALL_OK;  // user has one of the app's roles
            }
        }

        log.warn("User " + userID + " not authorized to run app: " + qtype + retrn);
        return "User " + userID + " is not authorized to run this application. Please contact the System Administrator for assistance.";

    }

    /**
     * Returns false on SQL failure, logging the statement.
     */
    private boolean appInSEC5(String sql, String qtype, int retrn, String datasource) {

        boolean inDb = false;

        try {
            inDb = queryAppInSEC5(sql, qtype, retrn, datasource);
        } catch (SQLException ex) {
            log.error("Failed to execute sql to check MRCSEC5: " + sql, ex);
        }

        return inDb;
    }

    /**
     * The statement must have exactly two placeholders, type code then number; the result is true
     * if any row matches.
     */
    private boolean queryAppInSEC5(String sql, String qtype, int retrn, String datasource) throws SQLException {

        try (Connection conn = MrcConnection.getConnection(datasource); PreparedStatement stmt = conn.prepareStatement(sql)) {

            log.debug("Got a connection for ds " + datasource);
            stmt.setString(1, qtype);
            stmt.setInt(2, retrn);
            try (ResultSet rs = stmt.executeQuery()) {
                return rs.next();
            }
        }
    }



}
