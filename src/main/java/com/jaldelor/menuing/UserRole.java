/*
 * Describes one user role, built from given values or a result row, together with a
 * semicolon-separated list of other role IDs. The constructors parse that list into roleHierarchy.
 * populateRoleHierarchy later links each role to the roles it lists, looking them up in a map
 * keyed by role ID.
 */
package com.jaldelor.menuing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserRole {
    private Integer roleID;
    private String roleName;
    private String roleDescription; 

    /**
     * roleHierarchyStr is the raw list, such as "3;7;12"; roleHierarchy holds its parsed IDs, and
     * childrenRoles the resolved roles, which only populateRoleHierarchy fills.
     */
    private String roleHierarchyStr;
    private Integer[] roleHierarchy;
    private List<UserRole> childrenRoles;

    /**
     * roleHierarchyStr must not be null here, because it is split directly.
     */
    public UserRole(Integer roleID, String roleName, String roleDescription, String roleHierarchyStr) {
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleDescription = roleDescription;
        this.roleHierarchyStr = roleHierarchyStr;
        this.roleHierarchy = convertHierarchyStringToArray(roleHierarchyStr);
        this.childrenRoles = new ArrayList<>();
    }
    
    /**
     * Leaves roleHierarchy null, so populateRoleHierarchy throws NullPointerException if it meets
     * such a role before the field is set.
     */
    public UserRole() {
        this.childrenRoles = new ArrayList<>();
    }
  
    public UserRole(ResultSet rs) throws SQLException {
        String roleName = rs.getString("USERROLE");
        String roleDescription = rs.getString("ROLEDESCRIPTION");
        String roleHierarchyStr = rs.getString("ROLEHIERARCHY");
        roleName = roleName != null ? roleName.trim() : "";
        roleDescription = roleDescription != null ? roleDescription.trim() : "";
        // The hierarchy is parsed from this trimmed value, with null turned into an empty string,
        // so a null or blank ROLEHIERARCHY gives an empty array.
        roleHierarchyStr = roleHierarchyStr != null ? roleHierarchyStr.trim() : "";

        // The fields themselves come from RuntimeMenuUtil's reader helpers, with empty strings as
        // defaults.
        this.roleID = RuntimeMenuUtil.getInteger(rs, "ROLEID");
        this.roleName = RuntimeMenuUtil.getString(rs, "USERROLE", "");
        this.roleDescription = RuntimeMenuUtil.getString(rs, "ROLEDESCRIPTION", "");
        this.roleHierarchyStr = RuntimeMenuUtil.getString(rs, "ROLEHIERARCHY", "");
        this.roleHierarchy = convertHierarchyStringToArray(roleHierarchyStr);
        this.childrenRoles = new ArrayList<>();
    }

    /**
     * For example, "3;7;12" gives [3, 7, 12], and "3;7;" gives [3, 7] because split drops trailing
     * empty parts. A blank string gives an empty array, even though split yields one empty part.
     * Any part that is not a plain decimal integer, such as " 7" or the empty middle of "3;;7",
     * makes parseInt throw NumberFormatException.
     */
    private Integer[] convertHierarchyStringToArray(String roleHierarchyStr) {
        String[] roleHierarchyStrings = roleHierarchyStr.split(";");
        Integer[] roleHierarchy = new Integer[roleHierarchyStrings.length];
        if (roleHierarchyStr.trim().length() == 0) {
            return new Integer[0];
        }
        for(int i = 0; i < roleHierarchyStrings.length; i++) {
            String roleIDStr = roleHierarchyStrings[i];
            Integer roleID = Integer.parseInt(roleIDStr, 10); // decimal
            roleHierarchy[i] = roleID;
        }
        return roleHierarchy;
    }

    /**
     * Each listed ID found in the map becomes a child of the role, and unknown IDs are skipped.
     * Children are appended to the existing list, so running this twice over the same roles lists
     * each child twice.
     */
    public static void populateRoleHierarchy(Map<Integer, UserRole> allRoles) {
        // Set childrenRoles
        for (Map.Entry<Integer, UserRole> roleEntry : allRoles.entrySet()) {
            UserRole currentRole = roleEntry.getValue();
            for (Integer childID : currentRole.getRoleHierarchy()) {
                UserRole childRole = allRoles.get(childID);
                if (childRole != null) {
                    currentRole.getChildrenRoles().add(childRole);
                }
            }
        }
    }

    public Integer getRoleID() {
        return roleID;
    }

    /**
     * The upper-case getters return the same fields under the column names ROLEID, USERROLE,
     * ROLEDESCRIPTION and ROLEHIERARCHY.
     */
    public Integer getROLEID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getUSERROLE() {
        return roleName;
    }

    public String getRoleDescription() {
        return roleDescription;
    }

    public String getROLEDESCRIPTION() {
        return roleDescription;
    }

    public String getRoleHierarchyStr() {
        return roleHierarchyStr;
    }

    public String getROLEHIERARCHY() {
        return roleHierarchyStr;
    }

    public Integer[] getRoleHierarchy() {
        return roleHierarchy;
    }

    public List<UserRole> getChildrenRoles() {
        return childrenRoles;
    }

    /**
     * Only the name and description have setters; the ID and hierarchy stay as constructed.
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }
}
