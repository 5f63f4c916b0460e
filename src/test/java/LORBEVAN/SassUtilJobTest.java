package LORBEVAN;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.google.gson.Gson;

import testsupport.Program;

/**
 * A developer starts a theme's style sheet from the default one of template style 3 (the install's
 * proddata/templates/Sass/mrc_default_v3.scss, which imports the shared rules of Sass/stylesheets) and compiles
 * it (LORBEVAN.mrcEdit hands the Sass text to SassUtil.compileSass): CompileSass runs compilesass.rb through JRuby,
 * which hands the text to the Sass compiler, and the answer holds the CSS. The builder's screens sit behind the
 * builder sign-on (MRC001, licence): the test begins behind it, with the session the sign-on leaves.
 */
class SassUtilJobTest {

    @Test
    void theDefaultStyleSheetCompilesToCss() throws Exception {
        MockHttpSession session = Program.builderSession();
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/LORBEVAN.mrcEdit");
        SassUtil sass = new SassUtil();
        String scss = sass.getNewStylesheet(request, "@mrc_default_v3.scss", "MRCWORKLIB");
        MockHttpServletResponse response = new MockHttpServletResponse();

        sass.compileSass(request, response, "sasstheme", scss);

        Map<?, ?> result = new Gson().fromJson(response.getContentAsString(), Map.class);
        assertEquals("", result.get("error"), response.getContentAsString());
        String css = (String) result.get("css");
        assertTrue(css.contains("th {") && css.contains("background: #336699"), css);
        assertTrue(css.contains("transition: border 0.2s linear 0s"), css);

        new SassUtil().compileSass(request, response = new MockHttpServletResponse(), "sassbroken", "body { color: $undefined; }");
        assertTrue(((String) new Gson().fromJson(response.getContentAsString(), Map.class).get("error")).contains("Undefined variable"),
                response.getContentAsString());
    }
}
