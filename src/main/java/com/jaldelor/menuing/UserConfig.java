/*
 * Holds the table and mapping configurations for users, roles, profiles, menu groups, menu
 * options, user-role and menu-role mappings, and application security, read from or written to
 * JSON by Gson. Each @SerializedName key equals its field name, and every field is reached only
 * through plain getters and setters.
 */
package com.jaldelor.menuing;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserConfig {

    /**
     * JSON keys must match these names exactly; when Gson finds no key for a field, the field
     * stays null.
     */
    @SerializedName("userTableConfig")
    @Expose
    private UserTableConfig userTableConfig;
    @SerializedName("roleTableConfig")
    @Expose
    private RoleTableConfig roleTableConfig;
    @SerializedName("profileTableConfig")
    @Expose
    private ProfileTableConfig profileTableConfig;
    @SerializedName("groupTableConfig")
    @Expose
    private GroupTableConfig groupTableConfig;
    @SerializedName("menuOptionTableConfig")
    @Expose
    private MenuOptionTableConfig menuOptionTableConfig;
    @SerializedName("userRoleMappingConfig")
    @Expose
    private UserRoleMappingConfig userRoleMappingConfig;
    @SerializedName("menuRoleMappingConfig")
    @Expose
    private MenuRoleMappingConfig menuRoleMappingConfig;
    @SerializedName("appSecurityTableConfig")
    @Expose
    private AppSecurityTableConfig appSecurityTableConfig;
    private boolean isDist;

    public UserTableConfig getUserTableConfig() {
        return userTableConfig;
    }

    public void setUserTableConfig(UserTableConfig userTableConfig) {
        this.userTableConfig = userTableConfig;
    }

    public RoleTableConfig getRoleTableConfig() {
        return roleTableConfig;
    }

    public void setRoleTableConfig(RoleTableConfig roleTableConfig) {
        this.roleTableConfig = roleTableConfig;
    }

    public ProfileTableConfig getProfileTableConfig() {
        return profileTableConfig;
    }

    public void setProfileTableConfig(ProfileTableConfig profileTableConfig) {
        this.profileTableConfig = profileTableConfig;
    }

    public boolean isDist() {
        return isDist;
    }

    public void setDist(boolean isDist) {
        this.isDist = isDist;
    }

    public GroupTableConfig getGroupTableConfig() {
        return groupTableConfig;
    }

    public void setGroupTableConfig(GroupTableConfig groupTableConfig) {
        this.groupTableConfig = groupTableConfig;
    }

    public MenuOptionTableConfig getMenuOptionTableConfig() {
        return menuOptionTableConfig;
    }

    public void setMenuOptionTableConfig(MenuOptionTableConfig menuOptionTableConfig) {
        this.menuOptionTableConfig = menuOptionTableConfig;
    }

    public UserRoleMappingConfig getUserRoleMappingConfig() {
        return userRoleMappingConfig;
    }

    public void setUserRoleMappingConfig(UserRoleMappingConfig userRoleMappingConfig) {
        this.userRoleMappingConfig = userRoleMappingConfig;
    }

    public AppSecurityTableConfig getAppSecurityTableConfig() {
        return appSecurityTableConfig;
    }

    public void setAppSecurityTableConfig(AppSecurityTableConfig appSecurityTableConfig) {
        this.appSecurityTableConfig = appSecurityTableConfig;
    }

    public MenuRoleMappingConfig getMenuRoleMappingConfig() {
        return menuRoleMappingConfig;
    }

    public void setMenuRoleMappingConfig(MenuRoleMappingConfig menuRoleMappingConfig) {
        this.menuRoleMappingConfig = menuRoleMappingConfig;
    }
}
