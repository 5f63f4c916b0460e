/*
 * Checks the CSV parsing: quoted fields, doubled quotes, line breaks inside quotes, empty trailing
 * fields and blank lines, and a tab delimiter with a skipped header line.
 */
package com.jaldelor.mnt_upload;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The CSV parsing the upload loaders rest on. */
class CsvReaderTest {

    @Test
    void quotedFieldsKeepDelimitersLineBreaksAndQuotes() {
        // The blank CRLF line between the records yields no row, the doubled quotes inside the
        // third field collapse to single ones, and the trailing comma of the second record gives
        // an empty last field.
        CsvReader reader = CsvReader.parse("1,\"Smith, John\",\"say \"\"hi\"\"\"\r\n\r\n2,\"two\nlines\",\n");
        List<String[]> rows = reader.getRecords(0);
        assertEquals(2, rows.size());
        assertArrayEquals(new String[] {"1", "Smith, John", "say \"hi\""}, rows.get(0));
        assertArrayEquals(new String[] {"2", "two\nlines", ""}, rows.get(1));
    }

    @Test
    void tabDelimitedWithHeaderLineSkipped() throws Exception {
        CsvReader reader = new CsvReader(new BufferedReader(new StringReader("ID\tNAME\n7\tAnn")), '\t');
        // The argument 1 skips the header line, so only the data line is returned; 0 above skips
        // nothing.
        List<String[]> rows = reader.getRecords(1);
        reader.close();
        assertEquals(1, rows.size());
        assertArrayEquals(new String[] {"7", "Ann"}, rows.get(0));
    }
}
