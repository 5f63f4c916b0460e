/*
 * Parses small in-memory delimited texts with CsvReader and checks that getRecords(1) drops the
 * header row once, whether or not readHeaders has already consumed it.
 */
package mrc.servlet;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/** Data pasted into the table builder: the header line is left out of the records once. */
class CsvReaderTest {

    @Test
    void headerReadFirstIsNotSkippedAgain() throws Exception {
        CsvReader csv = CsvReader.parse("NAME\tCITY\nAnn\tRome\nBob\tOslo\n");
        csv.setDelimiter('\t');
        assertTrue(csv.readHeaders());
        assertArrayEquals(new String[] {"NAME", "CITY"}, csv.getHeaders());
        assertEquals(2, csv.getColumnCount());
        // readHeaders has already taken the first line, so getRecords(1) must not drop Ann's row
        // as a second header: three lines give two records.
        ArrayList<String[]> records = csv.getRecords(1);
        assertEquals(2, records.size());
        assertArrayEquals(new String[] {"Ann", "Rome"}, records.get(0));
    }

    @Test
    void topLineIsHeadSkipsTheHeaderWithoutReadHeaders() {
        CsvReader csv = CsvReader.parse("NAME,CITY\nAnn,Rome\n");
        csv.setDelimiter(',');
        // Without readHeaders the argument 1 makes the top line the header, so two lines give one
        // record.
        ArrayList<String[]> records = csv.getRecords(1);
        assertEquals(1, records.size());
        assertArrayEquals(new String[] {"Ann", "Rome"}, records.get(0));
    }
}
