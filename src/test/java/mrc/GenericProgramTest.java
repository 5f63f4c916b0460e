/*
 * Builds a one-field AppModel with a time field, sets its value from posted text through
 * GenericProgram.Field, and checks that getTimeFieldValue returns an equal java.sql.Time.
 * Time.valueOf on both sides uses the same default time zone, so the comparison holds wherever the
 * test runs.
 */
package mrc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Time;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;

/**
 * A maintained record's time field (fieldType T) set from the posted text is kept as a Time, the type
 * getTimeFieldValue and formatResult read it as.
 */
class GenericProgramTest {

    @Test
    void aPostedTimeIsKeptAsATime() {
        JField start = new JField();
        start.setName("START");
        start.setFieldType("T");
        start.setDateformat("");
        AppModel model = new AppModel();
        model.setFields(List.of(start));

        GenericProgram.Field row = new GenericProgram.Field(model);
        row.setValue_o("START", "10:30:00");

        assertEquals(Time.valueOf("10:30:00"), row.getTimeFieldValue("START"));
    }
}
