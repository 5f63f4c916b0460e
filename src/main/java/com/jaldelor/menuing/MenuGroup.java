package com.jaldelor.menuing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Abstract base class for {@link MajorGroup} and {@link MinorGroup}.
 * <p>
 * The order of minor group and its sub-options are: minor group by it's order, then option on this group by it's name.
 */
abstract class MenuGroup {

	/** GroupID. */
	private Integer groupID;

	/** Group Name. */
	private String groupName;

	/** Group Parent ID. */
	private Integer groupParentID;

	/** Group Parent. */
	private MenuGroup groupParent;

	/** The group order. - 0 is on the bottom. */
	private Integer groupOrder;

	/** The group type. */
	private String groupType;

	/** The groupFAIcon. */
	private String groupFAIcon;

	/**
	 * List of child/sub groups for this group.
	 */
	private List<MenuGroup> children;

	/** The menuOptions for this group. */
	private List<MenuOption> menuOptions;

	/**
	 * Instantiates a new group from code.
	 *
	 * @param groupID       the unique group ID
	 * @param groupName     the groupName
	 * @param groupParentID the ID of the immediate parent group
	 * @param groupOrder    the order of this group relative to it's sibling groups
	 * @param groupType     the group type (Major, Minor)
	 * @param groupFAIcon   the group (FontAwesome) icon
	 */
	protected MenuGroup(Integer groupID, String groupName, Integer groupParentID, Integer groupOrder, String groupType,
			String groupFAIcon) {
		this.groupID = groupID;
		this.groupName = groupName;
		this.groupParentID = groupParentID;
		this.groupParent = null;
		this.groupOrder = groupOrder;
		this.groupType = groupType;
		this.groupFAIcon = groupFAIcon;

		this.children = new ArrayList<>();
		this.menuOptions = new ArrayList<>();
	}

	/**
	 * Instantiates a new group from a row in the database.
	 *
	 * @param rs the single row from the database: GROUPID, GROUPNAME, GROUPPARENT,
	 *           GROUPORD, GROUPTYPE, GROUPFA
	 * @throws SQLException the SQL exception
	 */
	protected MenuGroup(ResultSet rs) throws SQLException {
		// Parent link and children start empty; populateGroupHierarchy links the parents later.
		this.groupID = RuntimeMenuUtil.getInteger(rs, "GROUPID");
		this.groupName = RuntimeMenuUtil.getString(rs, "GROUPNAME", "");
		this.groupParentID = RuntimeMenuUtil.getInteger(rs, "GROUPPARENT");
		this.groupParent = null;
		this.groupOrder = RuntimeMenuUtil.getInteger(rs, "GROUPORD");
		this.groupType = RuntimeMenuUtil.getString(rs, "GROUPTYPE", "");
		this.groupFAIcon = RuntimeMenuUtil.getString(rs, "GROUPFA", "");

		this.children = new ArrayList<>();
		this.menuOptions = new ArrayList<>();
	}

	/**
	 * Sets the parent group of each {@link MenuGroup} in the provided
	 * <strong>allGroups</strong> map whose parent ID is also found in that map.
	 * <p>
	 * If <strong>allGroups</strong> is empty, calling this method is a no-op.
	 * 
	 * @param allGroups A map of all Groups, keyed by group ID.
	 */
	public static void populateGroupHierarchy(Map<Integer, MenuGroup> allGroups) {
		// For each group...
		for (Map.Entry<Integer, MenuGroup> groupEntry : allGroups.entrySet()) {
			// Get the Group
			MenuGroup currentGroup = groupEntry.getValue();
			// Get the parent of the group
			Integer parentID = currentGroup.getGroupParentID();
			// A group whose parent ID is null or not in the map keeps a null parent and is treated
			// as a root.
			MenuGroup parentGroup = allGroups.get(parentID);

			// If we have a parent group...
			if (parentID != null && parentGroup != null)
				// ... Set the parent group.
				currentGroup.setGroupParent(parentGroup);
		}
	}

	/**
	 * Sort groups based on Order (first) and Name (second). Sorting is done in
	 * place.
	 *
	 * @param groups the list of groups
	 */
	public static void sortGroups(List<? extends MenuGroup> groups) {

		// Collections.sort is stable and sorts in place, so the list must be modifiable.
		Collections.sort(groups,
				(MenuGroup g1, MenuGroup g2) -> compare(g1, g2));
	}

	/**
	 * Method used compare two groups for sorting.
	 * 
	 * Compares by groupOrder first, then by groupName
	 *
	 * @param group1 the first group
	 * @param group2 the second group
	 * @return an int, negative if group1 is less than group2, 0 if they are equal
	 *         or positive if group1 is greater than group2
	 */
	private static int compare(MenuGroup group1, MenuGroup group2) {

		// Rules: order 0 sorts after every nonzero order, and equal orders fall back to a
		// case-sensitive name compare. Example: orders 2, 0, 1 sort as 1, 2, 0. Two null orders
		// count as equal. A single null order fails on unboxing, and a null name fails in
		// compareTo.
		Integer seq1 = group1.getGroupOrder();
		Integer seq2 = group2.getGroupOrder();
		String name1 = group1.getGroupName();
		String name2 = group2.getGroupName();

		// If sequence are equal, then compare by name and return value
		if (Objects.equals(seq1, seq2))
			return name1.compareTo(name2);

		// At this point, sequences are unequal b/c of the above check

		// If sequence 1 is zero, it needs to be last in the sort order, so
		// listOne is greater than listTwo.
		if (seq1 == 0)
			return 1;

		// If sequence 2 is zero, it needs to be last in the sort order,
		// so listOne is less than listTwo.
		if (seq2 == 0)
			return -1;

		// Value comparison. Neither value is zero at this point.
		return seq1 < seq2 ? -1 : 1;
	}

	/**
	 * Gets the unique group ID for this group, sometimes called the menuGroupID.
	 *
	 * @return groupID
	 */
	public Integer getGroupID() {
		return groupID;
	}

	/**
	 * Gets the unique group ID for this group, sometimes called the menuGroupID.
	 *
	 * @return the menuGroupID
	 */
	public Integer getGROUPID() {
		// The upper-case getters return the same fields as the camel-case ones, named after the
		// table columns.
		return groupID;
	}

	/**
	 * Gets the group name.
	 *
	 * @return groupName
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Gets the group name.
	 *
	 * @return the groupName
	 */
	public String getGROUPNAME() {
		return groupName;
	}

	/**
	 * Gets the ID of the {@link MenuGroup} that is the immediate parent. This ID
	 * can be used to get the parent group from the collection of all groups.
	 *
	 * @return the groupParentID
	 */
	public Integer getGroupParentID() {
		return groupParentID;
	}

	/**
	 * Gets the ID of the {@link MenuGroup} that is the immediate parent. This ID
	 * can be used to get the parent group from the collection of all groups.
	 *
	 * @return the groupParentID
	 */
	public Integer getGROUPPARENT() {
		return groupParentID;
	}

	/**
	 * Gets the {@link MenuGroup} that is the immediate parent. Will be null for the
	 * root level groups.
	 *
	 * @return the groupParent
	 */
	public MenuGroup getGroupParent() {
		return groupParent;
	}

	/**
	 * Sets the groups parent, if it has one.
	 *
	 * @param groupParent the new parent group to set
	 */
	public void setGroupParent(MenuGroup groupParent) {
		this.groupParent = groupParent;
	}

	/**
	 * Gets the group order, used to set the position in the menu. See
	 * {@link #compare(MenuGroup, MenuGroup)} for information what order 0 is in the
	 * menu.
	 *
	 * @return the groupOrder
	 */
	public Integer getGroupOrder() {
		return groupOrder;
	}

	/**
	 * Gets the group order, used to set the position in the menu. See
	 * {@link #compare(MenuGroup, MenuGroup)} for information what order 0 is in the
	 * menu.
	 *
	 * @return the groupORD
	 */
	public Integer getGROUPORD() {
		return groupOrder;
	}

	/**
	 * Gets the {@link MenuGroup} type. (e.g. "MAJOR" or "MINOR")
	 *
	 * @return the groupType
	 */
	public String getGroupType() {
		return groupType;
	}

	/**
	 * Gets the {@link MenuGroup} type. (e.g. "MAJOR" or "MINOR")
	 *
	 * @return the groupTYPE
	 */
	public String getGROUPTYPE() {
		return groupType;
	}

	/**
	 * Gets the group (FontAwesome) icon.
	 *
	 * @return the groupFAIcon
	 */
	public String getGroupFAIcon() {
		return groupFAIcon;
	}

	/**
	 * Gets the group (FontAwesome) icon.
	 *
	 * @return the groupFA
	 */
	public String getGROUPFA() {
		return groupFAIcon;
	}

	/**
	 * Gets the group's children groups.
	 *
	 * @return the children
	 */
	public List<MenuGroup> getChildren() {
		// Returns the internal list itself, not a copy; changes made by callers change the group.
		return children;
	}

	/**
	 * Gets the menuOptions for this group.
	 *
	 * @return the menuOptions
	 */
	public List<MenuOption> getMenuOptions() {
		return menuOptions;
	}
}
