package LORBEVAN;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.jaldelor.http.ReturnData;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;

import testsupport.Program;

/**
 * A developer designs a theme with the theme maintainer LORBEVAN.M00010s (LORBEVAN.THEMEROLL): adds a theme
 * with its style settings, changes a colour and deletes it again. The theme (style sheet mnttheme) is the test's
 * own. The builder's screens sit behind the builder sign-on (MRC001, licence), and the app's doGet passes
 * getRequests, whose ExternalCheck (licence library stand-in) refuses: the test begins behind both, with the
 * session the sign-on leaves, where doGet continues (initMnt, MUtil.getRequests, doMaintainer).
 */
class M00010sJobTest {

    MockHttpSession session;
    Themes themes;

    @BeforeEach
    void signedOn() throws Exception {
        session = Program.builderSession();
        themes = new Themes();
        themes.init(new MockServletConfig(session.getServletContext()));
    }

    @AfterEach
    void removeTheme() throws Exception {
        try (Connection db = Program.db("LORBEVAN"); Statement st = db.createStatement()) {
            st.executeUpdate("DELETE FROM LORBEVAN.THEMEROLL WHERE CSSNAME = 'mnttheme'");
        }
    }

    @Test
    void addsChangesAndDeletesATheme() throws Exception {
        maintain("action_mode=add&one_step=1&json=1&CSSNAME=mnttheme&BCOLOR1=%23336699&BFONT=Arial&ACOLOR=%23000080");
        assertEquals("#336699", setting("BCOLOR1"));
        assertEquals("Arial", setting("BFONT"));
        assertEquals("#000080", setting("ACOLOR"));

        String id = setting("THEMEID");
        maintain("action_mode=update&one_step=1&json=1&THEMEID=" + id
                + "&CSSNAME=mnttheme&BCOLOR1=%23CC0000&BFONT=Arial&ACOLOR=%23000080");
        assertEquals("#CC0000", setting("BCOLOR1"));

        maintain("action_mode=delete&one_step=1&json=1&THEMEID=" + id);
        assertNull(setting("THEMEID"));
    }

    /** M00010s, with the step of doGet that its base class keeps to subclasses. */
    static class Themes extends M00010s {
        private static final long serialVersionUID = 1L;

        @Override
        protected void initMnt(jakarta.servlet.http.HttpServletRequest request, PageAttrGrid attrmnt) {
            super.initMnt(request, attrmnt);
        }
    }

    /** The request as M00010s.doGet goes on with it once getRequests has passed. */
    void maintain(String query) throws Exception {
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/LORBEVAN.M00010s");
        request.setQueryString(query);
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            request.addParameter(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        M00010s.Page attr = themes.new Page();
        List<AppField> appfields = themes.applyRequestsToAppfields(request, response, attr);
        attr.returnData = new ReturnData(); // as getRequests leaves it
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new M00010s.Field());
        themes.initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(Program.<List<AppFieldMnt>>privateField(attr, "fieldsMnt"));
        attrmnt.setAppfieldsData(appfields);
        MUtil.getRequests(request, attrmnt);
        themes.doMaintainer(request, response, attrmnt, appfields, new M00010s.Field());
        assertTrue(response.getStatus() < 400, response.getErrorMessage());
    }

    static String setting(String column) throws Exception {
        try (Connection db = Program.db("LORBEVAN"); Statement st = db.createStatement();
                ResultSet rs = st.executeQuery("SELECT " + column + " FROM LORBEVAN.THEMEROLL WHERE CSSNAME = 'mnttheme'")) {
            return rs.next() ? rs.getString(1) : null;
        }
    }
}
