/*
 * Checks that the calendar page gives no start-date format when its start field supplies none.
 */
package com.jaldelor.model;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The calendar page's date formats, taken from its date fields or its own settings. */
class PageAttrCalTest {

    @Test
    void aStartDateFieldThatIsNoTrueDateAndNoFormatGivesNoFormat() {
        List<AppField> fields = new ArrayList<AppField>();
        // The start date names this field, which the test treats as not a true date, and the page
        // is given no format of its own, so the getter must return null.
        fields.add(new AppField("ORDDT", 8, "0", "B", "S", "", 1, "", "Order date", ""));
        PageAttrCal attr = new PageAttrCal();
        attr.appfields = fields;
        attr.startDate = "ORDDT";
        assertNull(attr.getStartDateFormat());
    }
}
