/*
 * Reads the template catalogue, then writes one option for app 91901 and reads it back through a
 * second resource. The request object is swapped between the update and the read. The option row
 * in MRCDCTPROP is deleted after each test by the app number, so reruns start with no option
 * chosen.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.model.TemplateInfo;
import com.jaldelor.xmlfile.template_options.OptionType;
import com.jaldelor.xmlfile.template_options.PropertyType;
import com.jaldelor.xmlfile.template_options.TemplateType;

import mrc.dictionary.MRCTPLFILE;
import testsupport.Program;

/**
 * A developer looks up the template catalogue (REST GET /{mrclib}/templateData: the templates of FENNELIN88
 * with their files, MRCTPLFILE, and options, template_options.xml) and sets a template option of an app (GET
 * /{mrclib}/templateProperties/update with P_ parameters: MRCDCTPROP), which the app's template options then show as
 * chosen (GET /{mrclib}/templateProperties). The builder's REST resources sit behind the builder sign-on (MRC001,
 * licence) and AuthorizationFilter: the test begins behind them, with the session the sign-on leaves
 * (Program.builderSession) and the resources the Jersey servlet hands the requests to.
 */
class TemplateDataJobTest {

    /**
     * App number used only for this option row; the after-each delete finds the row by it.
     */
    static final int APP = 91901;

    @AfterEach
    void cleanUp() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement delete = db.createStatement()) {
            // The app number is concatenated into the SQL as a number, with no quotes.
            delete.executeUpdate("DELETE FROM MRCWORKLIB.MRCDCTPROP WHERE RETRN = " + APP);
        }
    }

    @Test
    void theCatalogueShowsTheRetrievalTemplateAndAnAppsOptionIsKept() throws Exception {
        MockHttpSession session = Program.builderSession();
        TemplateData catalogue = new TemplateData();
        catalogue.context = session.getServletContext();
        catalogue.request = Program.request(session, "GET", "/rest/MRCWORKLIB/templateData");
        ResponseJson templates = catalogue.templateInfo("MRCWORKLIB", null, null, null);
        TemplateInfo retrieval = ((List<?>) templates.getData().get(0)).stream().map(TemplateInfo.class::cast)
                .filter(t -> t.getQtype().equals("I") && t.getAppnum() == 1).findFirst().orElseThrow();
        // The template's files must come in exactly this order.
        assertEquals(List.of("inqservlet.ftl", "inqpage.ftl", "inqprops.ftl"),
                retrieval.getMrctplfiles().stream().map(f -> f.FTLFILE).toList());
        // max_rows must be the first property, since the read-back below takes property 0 as well.
        assertEquals("max_rows", retrieval.getTplType().getProperties().getProperty().get(0).getName());

        TemplateProperties options = new TemplateProperties();
        options.context = session.getServletContext();
        MockHttpServletRequest update = Program.request(session, "GET", "/rest/MRCWORKLIB/templateProperties/update");
        // The parameter name is P_ followed by the property name found above.
        update.addParameter("P_max_rows", "50");
        options.request = update;
        // The app number goes in as text.
        assertEquals("success", options.updateProperties("MRCWORKLIB", "I", String.valueOf(APP)).getStatus());

        // A fresh request for the read, so the update's parameters are not seen again.
        options.request = Program.request(session, "GET", "/rest/MRCWORKLIB/templateProperties");
        TemplateType chosen = (TemplateType) options.templateInfo("MRCWORKLIB", "I", String.valueOf(APP), "inqpage")
                .getData().get(0);
        PropertyType maxRows = chosen.getProperties().getProperty().get(0);
        // Only options with a default value are kept, and 50 must be the only one.
        assertEquals(List.of("50"), maxRows.getOptions().getOption().stream().map(OptionType::getDefaultValue)
                .filter(v -> v != null).toList());
    }
}
