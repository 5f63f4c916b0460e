package com.jaldelor.data_json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.workflow.ApplicationMetadata;

/** A JSON spec (<APP>s.json) turned into the dictionary's rows of the app before they are written (ConvertJsonToDB). */
class ConvertJsonToDBTest {

    /** A field's row names the schema of its table, the spec's table of the same file number. */
    @Test
    void aFieldsRowNamesTheSchemaOfItsTable() {
        String spec = "{'appModel': {'number': 91502, 'QTYPE': 'I',"
                + " 'tables': [{'name': 'TBITEMS', 'schema': 'MRCDATA', 'fileNumber': 1}],"
                + " 'fields': [{'name': 'TBITMNO', 'tableName': 'TBITEMS', 'length': 7, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1}]}}";
        AppModel app = new Gson().fromJson(spec.replace('\'', '"'), ApplicationMetadata.class).getAppModel();
        FENNELINJsonModel rows = new FENNELINJsonModel();

        new ConvertJsonToDB("", "MRCWORKLIB", 91502, "I").convertFields(app, rows);

        assertEquals("MRCDATA", rows.getAppFields().get(0).get("LIBRA"));
    }
}
