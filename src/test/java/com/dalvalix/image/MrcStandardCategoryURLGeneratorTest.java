/*
 * Checks the link the category URL generator builds for one chart item. The link is the base URL
 * followed by the item's row key, column key and value, each under the parameter name given to the
 * constructor and form-encoded, joined with ? or & depending on whether the base already has a
 * query.
 */
package com.dalvalix.image;

import static org.junit.jupiter.api.Assertions.*;

import org.jfree.data.category.DefaultCategoryDataset;
import org.junit.jupiter.api.Test;

/** Links of bar and line chart items carry the item's description, group and value. */
class MrcStandardCategoryURLGeneratorTest {

    @Test
    void linkNamesDescriptionGroupAndValue() {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(12.5, "New York", "2024");
        MrcStandardCategoryURLGenerator gen = new MrcStandardCategoryURLGenerator(
                "LIB.R00010s?run=1", "UTF-8", "CITY", "YEAR", "AMT", false);
        // The base already ends in a query, so the parameters follow with &, and the space in New
        // York is encoded as +.
        assertEquals("LIB.R00010s?run=1&CITY=New+York&YEAR=2024&AMT=12.5", gen.generateURL(dataset, 0, 0));
    }

    @Test
    void oneGroupChartIsTurnedRoundAndUnnamedParametersAreLeftOut() {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        dataset.addValue(3, "2024", "Boston");
        MrcStandardCategoryURLGenerator gen = new MrcStandardCategoryURLGenerator(
                "LIB.R00010s", "UTF-8", "CITY", "YEAR", "", true);
        // With the last flag true, row key 2024 goes under YEAR and column key Boston goes under
        // CITY. The blank value name leaves AMT out, and a base with no query gets ?.
        assertEquals("LIB.R00010s?CITY=Boston&YEAR=2024", gen.generateURL(dataset, 0, 0));
    }
}
