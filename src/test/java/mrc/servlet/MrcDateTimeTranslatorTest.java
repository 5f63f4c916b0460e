package mrc.servlet;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The date and time external objects the apps call (MrcDateTranslator, MrcTimeTranslator). */
class MrcDateTimeTranslatorTest {

    @Test
    void daysAddedToAZeroDateGiveNoDate() {
        String[] input = new String[64];
        input[5] = "0";      // yyyymmdd, no date
        input[28] = "";      // yyyymmdd out
        input[60] = "5";     // add days
        new MrcDateTranslator().convert(input);
        assertEquals("", input[28]);
    }

    @Test
    void anAfternoonTimeKeepsItsHourBesideTheUsaForm() {
        String[] input = new String[27];
        input[3] = "14:30:00";
        input[19] = "";      // *usa
        input[20] = "";      // *hh
        new MrcTimeTranslator().convert(input);
        assertEquals("2:30pm", input[19]);
        assertEquals("14", input[20]);
    }

    @Test
    void twelveAmIsMidnight() {
        for (String usa : new String[] {"12:15 am", "12:15am"}) {
            String[] input = new String[27];
            input[5] = usa;      // hh:mm am
            input[17] = "";      // *iso
            new MrcTimeTranslator().convert(input);
            assertEquals("0:15:00", input[17], usa);
        }
    }
}
