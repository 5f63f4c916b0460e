package com.jaldelor.menuing;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One menu option.
 * <p>
 * The order of the options in a list are by optionOrder (first), then by
 * description by "compare".
 */
public class MenuOption {

	/** The options key i.e. a program name OPTID. */
	private String optionID;

	/** The opt dest. OPTURL */
	private String optionURL;

	/** The single line description as displayed wide mode. OPTDESC */
	private String optionDescription;

	/** The option order. OPTSEQ */
	private Integer optionOrder;

	/** The option image URI. OPTIMAGE */
	private String optionImage;

	/** The option title. OPTTITLE */
	private String optionTitle;

	/** The optioncClass. OPTCLASS */
	private String optionClass;

	/** The group id. GROUPID */
	private Integer optionGroupID;

	/** The option (FontAwesome) icon. OPTFA */
	private String optionFAIcon;

	/**
	 * If specify attr 'opt_link', show this specific link text, e.g.: ${OPTLINK}
	 * for item 1. OPTLINK
	 */
	private String optionLinkText;

	/**
	 * The multi-line description as displayed in narrow mode. OPTLONGDESC
	 */
	private String optionLongDescription;

	/** The group. */
	private MenuGroup group;

	/** The roles that have access to this option. */
	private List<Integer> roles;

	/**
	 * Instantiates a new option from code.
	 *
	 * @param optionID              the unique option ID for this option,
	 *                              sometimes called the menuOptionID.
	 * @param optionURL             the option link that will be called.
	 * @param optionDescription     the option description
	 * @param optionOrder           the order this option will be displayed in the
	 *                              menu. See
	 *                              {@link #compare(MenuOption, MenuOption)} for
	 *                              how 0 options are handled.
	 * @param optionImage           the option image
	 * @param optionTitle           the option title
	 * @param optionClass           the option class
	 * @param optionGroupID         the option group id
	 * @param optionFAIcon          the option (FontAwesome) icon
	 * @param optionLinkText        the option link text
	 * @param optionLongDescription the option long description
	 */
	public MenuOption(String optionID, String optionURL, String optionDescription, Integer optionOrder,
			String optionImage, String optionTitle, String optionClass, Integer optionGroupID, String optionFAIcon,
			String optionLinkText, String optionLongDescription) {
		this.optionID = optionID;
		this.optionURL = optionURL;
		this.optionDescription = optionDescription;
		this.optionOrder = optionOrder;
		this.optionImage = optionImage;
		this.optionTitle = optionTitle;
		this.optionClass = optionClass;
		this.optionGroupID = optionGroupID;
		this.optionFAIcon = optionFAIcon;
		this.optionLinkText = optionLinkText;
		this.optionLongDescription = optionLongDescription;
		this.group = null;
		// roles starts as an empty list, so options without role mappings have no roles rather
		// than null.
		this.roles = new ArrayList<>();
	}

	/**
	 * Instantiates a new option from a row in the database.
	 *
	 * @param rs the rs - a single database row from the query.
	 * @throws SQLException the SQL exception
	 */
	public MenuOption(ResultSet rs) throws SQLException {
		// Each text column passes "" as its fallback argument.
		this.optionID = RuntimeMenuUtil.getString(rs, "OPTID", "");
		this.optionURL = RuntimeMenuUtil.getString(rs, "OPTURL", "");
		this.optionDescription = RuntimeMenuUtil.getString(rs, "OPTDESC", "");
		// OPTSEQ falls back to 0, so a row without a sequence sorts last.
		this.optionOrder = RuntimeMenuUtil.getInteger(rs, "OPTSEQ", 0);
		this.optionImage = RuntimeMenuUtil.getString(rs, "OPTIMAGE", "");
		this.optionTitle = RuntimeMenuUtil.getString(rs, "OPTTITLE", "");
		this.optionClass = RuntimeMenuUtil.getString(rs, "OPTCLASS", "");
		// Read without a fallback argument. populateGroups matches it against the keys of the
		// group map.
		this.optionGroupID = RuntimeMenuUtil.getInteger(rs, "GROUPID");
		this.optionFAIcon = RuntimeMenuUtil.getString(rs, "OPTFA", "");
		this.optionLinkText = RuntimeMenuUtil.getString(rs, "OPTLINK", "");
		this.optionLongDescription = RuntimeMenuUtil.getString(rs, "OPTLONGDESC", "");
		this.group = null;
		this.roles = new ArrayList<>();
	}

	/**
	 * Populates each {@link MenuOption} from the provided <strong>allOptions</strong>
	 * map with the appropriate {@link MenuGroup} from the provided
	 * <strong>allGroups</strong> map.
	 * <p>
	 * If either <strong>allOptions</strong> or <strong>allGroups</strong> is
	 * empty, calling this method is a no-op.
	 *
	 * @param allOptions the map of all options, keyed by option ID
	 * @param allGroups  the map of all groups, keyed by the MenuGroupID
	 */
	public static void populateGroups(Map<String, MenuOption> allOptions, Map<Integer, MenuGroup> allGroups) {
		// For each option...
		for (Map.Entry<String, MenuOption> optionEntry : allOptions.entrySet()) {
			// Get the option
			MenuOption currentOption = optionEntry.getValue();
			// Get the parent group of the option
			Integer groupID = currentOption.getOptionGroupID();
			// An option whose group ID is not in the map keeps a null group.
			MenuGroup foundGroup = allGroups.get(groupID);

			// If we have an Group...
			if (foundGroup != null)
				// ... Set the group.
				currentOption.setGroup(foundGroup);
		}
	}

	/**
	 * Populates each {@link MenuOption} from the provided <strong>allOptions</strong>
	 * map with the appropriate Role IDs from the provided
	 * <strong>roleMappings</strong> map.
	 * <p>
	 * If either <strong>allOptions</strong> or
	 * <strong>roleMappings</strong> is empty, calling this method is a no-op.
	 *
	 * @param allOptions    the allOptions
	 * @param roleMappings  the role IDs, keyed by option ID
	 */
	public static void populateRoles(Map<String, MenuOption> allOptions,
			Map<String, List<Integer>> roleMappings) {
	
		// For each option...
		for (Map.Entry<String, MenuOption> optionEntry : allOptions.entrySet()) {
			// Get the option
			MenuOption currentOption = optionEntry.getValue();
			// Get the ID of the option
			String optionID = currentOption.getOptionID();
			// Get the roles from the map that has the option ID in it
			List<Integer> roles = roleMappings.get(optionID);

			// Skip options without roles
			if (roles == null)
				continue;

			// Set the roles.
			currentOption.setRoles(roles);
		}
	}

	/**
	 * Sort options based on Order (first) and Description (second). Sorting is done
	 * in place.
	 *
	 * @param options the options
	 * @see #compare(MenuOption, MenuOption)
	 */
	public static void sortOptions(List<MenuOption> options) {

		// Stable and in place: options with equal order and description keep their input order.
		// The list must be modifiable.
		Collections.sort(options, (MenuOption o1, MenuOption o2) -> compare(o1, o2));
	}

	/**
	 * Method used compare two option pairs for sorting. The pairs are sorted by
	 * optionOrder (ascending) first, then by Description (ascending)
	 * 
	 *
	 * @param option1 the first option1
	 * @param option2 the second option2
	 * @return an int, negative if o1 is less than o2, 0 if they are equal or
	 *         positive if o1 is greater than o2
	 */
	public static int compare(MenuOption option1, MenuOption option2) {

		// Rules: order 0 sorts after every nonzero order, and equal orders fall back to a
		// case-sensitive description compare, so "Zeta" sorts before "alpha". Example: orders 5,
		// 0, 3 sort as 3, 5, 0. Two null orders count as equal. A single null order fails on
		// unboxing, and a null description fails in compareTo.
		Integer seq1 = option1.getOptionOrder();
		Integer seq2 = option2.getOptionOrder();
		String name1 = option1.getOptionDescription();
		String name2 = option2.getOptionDescription();

		// If sequence are equal, then compare by description and return value
		if (Objects.equals(seq1, seq2))
			return name1.compareTo(name2);

		// At this point, sequences are unequal b/c of the above check

		// If sequence 1 is zero, it needs to be last in the sort order, so listOne
		// is greater than listTwo.
		if (seq1 == 0)
			return 1;

		// If sequence 2 is zero, it needs to be last in the sort order, so listOne
		// is less than listTwo.
		if (seq2 == 0)
			return -1;

		// Value comparison. Neither value is zero at this point.
		return seq1 < seq2 ? -1 : 1;

	}

	/**
	 * Gets the parent group, if it has one.
	 *
	 * @return the parent group
	 */
	public MenuGroup getGroup() {
		return group;
	}

	/**
	 * Sets the group. See {@link #getGroup()}.
	 *
	 * @param group the new parent group to set
	 */
	public void setGroup(MenuGroup group) {
		this.group = group;
	}

	/**
	 * Gets the unique option ID for this option.
	 *
	 * @return optionID
	 */
	public String getOptionID() {
		return optionID;
	}

	/**
	 * Gets the unique option ID for this option.
	 *
	 * @return optionID
	 */
	public String getOPTID() {
		// The upper-case getters return the same fields as the camel-case ones, named after the
		// table columns.
		return optionID;
	}

	/**
	 * Gets the option URL.
	 *
	 * @return the optionURL
	 */
	public String getOptionURL() {
		return optionURL;
	}

	/**
	 * Gets the option URL.
	 *
	 * @return optionURL
	 */
	public String getOPTURL() {
		return optionURL;
	}

	/**
	 * Gets the option description, short and/or long, wide and/or narrow.
	 *
	 * @return optionDescription
	 */
	public String getOptionDescription() {
		return optionDescription;
	}

	/**
	 * Gets the option description, short and/or long, wide and/or narrow.
	 *
	 * @return optionDescription
	 */
	public String getOPTDESC() {
		return optionDescription;
	}

	/**
	 * Gets the option sequence. Lower sequence numbers will be listed first. The
	 * zero value should only be used to have options list last.
	 *
	 * @return optionOrder
	 */
	public Integer getOptionOrder() {
		return optionOrder;
	}

	/**
	 * Gets the option sequence. Lower sequence numbers will be listed first. The
	 * zero value should only be used to have options list last.
	 *
	 * @return optionOrder
	 */
	public Integer getOPTSEQ() {
		return optionOrder;
	}

	/**
	 * Gets the option image, an icon.
	 *
	 * @return the optionImage
	 */
	public String getOptionImage() {
		return optionImage;
	}

	/**
	 * Gets the option image, an icon.
	 *
	 * @return the opt image
	 */
	public String getOPTIMAGE() {
		return optionImage;
	}

	/**
	 * Gets the oOption title, a small title description.
	 *
	 * @return the optionTitle
	 */
	public String getOptionTitle() {
		return optionTitle;
	}

	/**
	 * Gets the oOption title, a small title description.
	 *
	 * @return the option title
	 */
	public String getOPTTITLE() {
		return optionTitle;
	}

	/**
	 * Gets the optionClass.
	 *
	 * @return the optionClass
	 */
	public String getOptionClass() {
		return optionClass;
	}

	/**
	 * Gets the optionClass.
	 *
	 * @return the optionCLass
	 */
	public String getOPTCLASS() {
		return optionClass;
	}

	/**
	 * Gets the option group ID. This can be used to get the option group from.
	 *
	 * @return the optionGroupID
	 */
	public Integer getOptionGroupID() {
		return optionGroupID;
	}

	/**
	 * Gets the option group ID. This can be used to get the option group from.
	 *
	 * @return the groupID
	 */
	public Integer getGROUPID() {
		return optionGroupID;
	}

	/**
	 * Gets the option (FontAwesome) icon.
	 *
	 * @return the optionFAIcon
	 */
	public String getOptionFAIcon() {
		return optionFAIcon;
	}

	/**
	 * Gets the option (FontAwesome) icon.
	 *
	 * @return the opt fa
	 */
	public String getOPTFA() {
		return optionFAIcon;
	}

	/**
	 * Gets the opt link.
	 *
	 * @return the optionLinkText
	 */
	public String getOptionLinkText() {
		return optionLinkText;
	}

	/**
	 * Gets the opt link.
	 *
	 * @return the option link text
	 */
	public String getOPTLINK() {
		return optionLinkText;
	}

	/**
	 * Gets the opt long desc.
	 *
	 * @return the optionLongDescription
	 */
	public String getOptionLongDescription() {
		return optionLongDescription;
	}

	/**
	 * Gets the opt long desc.
	 *
	 * @return the option long description
	 */
	public String getOPTLONGDESC() {
		return optionLongDescription;
	}

	/**
	 * Gets the roles that have access to this option.
	 *
	 * @return the roles
	 */
	public List<Integer> getRoles() {
		// Returns the stored list itself, not a copy.
		return roles;
	}

	/**
	 * Sets the roles.
	 *
	 * @param roles the roles to set
	 */
	public void setRoles(List<Integer> roles) {
		// Stores the given reference; passing null makes getRoles return null.
		this.roles = roles;
	}
}
