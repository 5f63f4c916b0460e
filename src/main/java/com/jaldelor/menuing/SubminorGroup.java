/*
 * Lowest-level menu group: built from values, it passes the fixed type SUBMINOR to MenuGroup, and
 * built from a result row it leaves all reading to MenuGroup.
 */
package com.jaldelor.menuing;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SubminorGroup extends MenuGroup {
    public SubminorGroup(Integer groupID, String groupName, Integer groupParentID, Integer groupOrder, String groupFAIcon) {
        super(groupID, groupName, groupParentID, groupOrder, "SUBMINOR", groupFAIcon);
    }
    public SubminorGroup(ResultSet rs) throws SQLException {
        super(rs);
    }
}
