package com.jaldelor.menuing;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Instances of Group are a group of options that as a sub-group of one of the
 * major groups.
 */
public class MinorGroup extends MenuGroup {
	
	/** Create a minor group.
	 *
	 * @param groupID         the groupID
	 * @param groupName       the groupName
	 * @param groupParentID   the groupParentID
	 * @param groupOrder     the groupOrder
	 * @param groupFAIcon     the groupFAIcon
	 */
	public MinorGroup(Integer groupID, String groupName, Integer groupParentID, Integer groupOrder,
					String groupFAIcon) {
		// The type is fixed to "MINOR" only in this constructor.
		super(groupID, groupName, groupParentID, groupOrder, "MINOR", groupFAIcon);
	}
	
	/**
	 * Instantiates a new minor group.
	 *
	 * @param rs         the rs
	 * @throws SQLException the SQL exception
	 */
	public MinorGroup(ResultSet rs) throws SQLException {
		// The type comes from the GROUPTYPE column and is not forced to "MINOR".
		super(rs);
	}
}
