package com.jaldelor.menuing;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Instances of Group are a group of options that as a major group.
 */
public class MajorGroup extends MenuGroup {

	/** If this group has at least one sub-group (minor). */
	private boolean hasSubminorOptions;
	
	/**
	 * Instantiates a new major group.
	 *
	 * @param groupID         the groupID
	 * @param groupName       the groupName
	 * @param groupParentID   the groupParentID
	 * @param groupOrder      the groupOrder
	 * @param groupFAIcon     the groupFAIcon
	 */
	public MajorGroup(Integer groupID, String groupName, Integer groupParentID, Integer groupOrder,
			String groupFAIcon) {
		// The type is fixed to "MAJOR" only in this constructor.
		super(groupID, groupName, groupParentID, groupOrder, "MAJOR", groupFAIcon);
	}
	
	/**
	 * Instantiates a new major group.
	 *
	 * @param rs         the rs
	 * @throws SQLException the SQL exception
	 */
	public MajorGroup(ResultSet rs) throws SQLException {
		// The type comes from the GROUPTYPE column and is not forced to "MAJOR".
		super(rs);
	}
	
	/**
	 * Checks if is has sub minor options.
	 *
	 * @return true, if is has sub minor options
	 */
	public boolean isHasSubminorOptions() {
		// False unless setHasSubminorOptions sets it.
		return hasSubminorOptions;
	}

	/**
	 * Sets the hasSubminorOptions.
	 *
	 * @param hasSubminorOptions the new hasSubminorOptions
	 */
	public void setHasSubminorOptions(boolean hasSubminorOptions) {
		this.hasSubminorOptions = hasSubminorOptions;
	}
	
}
