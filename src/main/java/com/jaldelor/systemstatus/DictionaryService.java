/*
 * Fixes one dictionary name and install root at construction and derives the dictionary's classes
 * folder, which the file-based checks read from. Each getter builds a fresh status object on every
 * call, so nothing is cached and file changes show up on the next call. The user and role lists go
 * to the database through a named data source. They run only when the dictionary name passes
 * IDENTIFIER, because the user query puts that name into its table name.
 */
package com.jaldelor.systemstatus;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.menuing.RuntimeMenuUtil;
import com.jaldelor.menuing.UserRole;
import com.jaldelor.xmlfile.spring_context.Beans;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Gathers the status of one data dictionary: its configuration files, menus, application and
 * dictionary security, default data source, and the users and roles registered in it.
 */
public class DictionaryService {
    private static final Logger log = LogManager.getLogger(DictionaryService.class);
    // Characters allowed in a dictionary name before it is put into SQL
    private static final Pattern IDENTIFIER = Pattern.compile("[\\w#@$]+");

    private final String dataDictionary;
    private final String mpowerRoot;
    private final File dictionaryFolder;

    public DictionaryService(String dataDictionary, String mpowerRoot) {
        this.dataDictionary = dataDictionary;
        this.mpowerRoot = mpowerRoot;
        this.dictionaryFolder = new File(new File(new File(new File(mpowerRoot, Service.MRCJAVA), "WEB-INF"), "classes"),
                dataDictionary);
    }

    public MPowerConfigXmlFile getMPowerConfigXmlFile() {
        String name = "mpower-config-" + dataDictionary + ".xml";
        // Example: dictionary dev gives proddata/conf/mpower-config-dev.xml under the install
        // root.
        File file = new File(new File(new File(mpowerRoot, "proddata"), "conf"), name);
        return new MPowerConfigXmlFile(name, file.getPath());
    }

    public ServletConfigXmlFile getServletConfigXmlFile() {
        String name = "mrc_servlet_config.xml";
        return new ServletConfigXmlFile(name, new File(dictionaryFolder, name).getPath(), mpowerRoot, dataDictionary);
    }

    /**
     * Uses the dataDictionary argument, not the name fixed at construction, so the two can differ.
     */
    public Menuing getMenuingInformation(ServletContext context, String dataDictionary) {
        return new Menuing(RuntimeMenuUtil.getMenuVersion(context, dataDictionary, false));
    }

    public AppSecurity getAppSecurity() {
        return new AppSecurity(new File(dictionaryFolder, "MrcAppSecurity.class").isFile());
    }

    public DictionarySecurity getDictionarySecurity() {
        return new DictionarySecurity(dictionaryFolder.getPath());
    }

    /**
     * The named data source of the runtime (mrcjava) Spring context.
     */
    public DataSourceWrapper getDataSource(String name) {
        // The first bean whose id equals the name wins. With no match, a name-only wrapper whose
        // other fields read NOT_FOUND is returned, so the result is never null.
        for (Beans.Bean bean : new Service(mpowerRoot).beans(Service.MRCJAVA)) {
            if (bean.getId() != null && bean.getId().equals(name)) {
                return new DataSourceWrapper(bean);
            }
        }
        return new DataSourceWrapper(name);
    }

    /**
     * The users registered in the dictionary's user table (MRCSEC1), read through the given data
     * source; empty when it cannot be read.
     */
    public List<String> getUserList(String dataSource) {
        List<String> users = new ArrayList<String>();
        // Checked before any connection is made; a failing name returns the empty list without
        // logging.
        if (!IDENTIFIER.matcher(dataDictionary).matches()) {
            return users;
        }
        String table = RuntimeMenuUtil.getQualifiedTable(RuntimeMenuUtil.USER_TABLE_DEFAULT, dataDictionary,
                DbTypes.dbType(dataSource));
        try (Connection conn = MrcConnection.getConnection(dataSource);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT DISTINCT USERID FROM " + table)) {
            while (rs.next()) {
                String user = rs.getString(1);
                if (user != null) {
                    users.add(user.trim());
                }
            }
        } catch (SQLException e) {
            // Ids read before the failure stay in the returned list.
            log.info("Failed to read the users of " + dataDictionary + ": " + e.getMessage());
        }
        return users;
    }

    /**
     * The roles defined in the dictionary, read through the given data source.
     */
    public List<String> getRoleList(String dataSource) {
        List<String> roles = new ArrayList<String>();
        if (!IDENTIFIER.matcher(dataDictionary).matches()) {
            return roles;
        }
        // Only the role names are kept from the map values, in whatever order that map's values()
        // gives.
        for (UserRole role : RuntimeMenuUtil.getAllUserRoles(dataDictionary, dataSource, DbTypes.dbType(dataSource)).values()) {
            roles.add(role.getRoleName());
        }
        return roles;
    }
}
