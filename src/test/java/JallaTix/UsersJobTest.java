package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.util.RestfulUtil;

import testsupport.Program;

/**
 * A developer manages the run-time security of a library through the builder's REST maintainers, each
 * reading its settings JallaTix/M004xxp.xml: adds a user (POST /{mrclib}/users, MRCSEC1) and a role
 * (/availableRoles, MRCSEC6), maps them (/mapUserToRole, MRCSEC5), adds a menu group (/menuGroups, MRCSEC7) and
 * an option in it (/menuOptions, MRCSEC2) and gives the role access to the option (/menuRoleMapping, MRCSEC3).
 * Signed on in the run time, the new user finds the option in his menu. The resources sit behind the builder
 * sign-on (MRC001, licence) and each doAction's getRequests behind ExternalCheck (licence library stand-in): a
 * resource as Jersey hands it the call reaches that check and its refusal; the test goes on behind both, with the
 * session the sign-on leaves and doAction's steps after getRequests.
 */
class UsersJobTest {

    static final String LIB = "MRCWORKLIB";

    @AfterEach
    void cleanUp() throws Exception {
        try (Connection db = Program.db(LIB); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCSEC3 WHERE OPTID = 'NEWORD'");
            sql.executeUpdate("DELETE FROM MRCSEC2 WHERE OPTID = 'NEWORD'");
            sql.executeUpdate("DELETE FROM MRCSEC7 WHERE GROUPNAME = 'New Sales'");
            sql.executeUpdate("DELETE FROM MRCSEC5 WHERE USERID = 'NEWUSER'");
            sql.executeUpdate("DELETE FROM MRCSEC6 WHERE USERROLE = 'NEWCLERK'");
            sql.executeUpdate("DELETE FROM MRCSEC1 WHERE USERID = 'NEWUSER'");
        }
    }

    @Test
    void theOptionGivenToTheRoleOfANewUserIsInHisMenu() throws Exception {
        MockHttpSession session = Program.builderSession();
        MockHttpServletResponse refused = new MockHttpServletResponse();
        assertEquals("error", post(new Users(), session, refused, Map.of("USERID", "NEWUSER")).getStatus());
        assertTrue(String.valueOf(refused.getErrorMessage()).startsWith("No licence for JallaTix.M00400"),
                refused.getErrorMessage());

        add(new UsersBehindTheCheck(), session, Map.of("USERID", "NEWUSER", "USERPASS", "newpass", "USERFIRST", "Nia",
                "USERLAST", "Newman"));
        add(new RolesBehindTheCheck(), session, Map.of("USERROLE", "NEWCLERK", "ROLEDESCRIPTION", "New Clerks"));
        String role = id("SELECT ROLEID FROM MRCSEC6 WHERE USERROLE = 'NEWCLERK'");
        add(new UserRolesBehindTheCheck(), session, Map.of("USERID", "NEWUSER", "ROLEID", role));
        add(new GroupsBehindTheCheck(), session, Map.of("GROUPNAME", "New Sales", "GROUPPARENT", "0", "GROUPORD", "1",
                "GROUPTYPE", "MAJOR"));
        String group = id("SELECT GROUPID FROM MRCSEC7 WHERE GROUPNAME = 'New Sales'");
        add(new OptionsBehindTheCheck(), session, Map.of("OPTID", "NEWORD", "OPTURL", LIB + ".I99004s", "OPTDESC",
                "New Orders", "OPTSEQ", "1", "GROUPID", group));
        add(new OptionRolesBehindTheCheck(), session, Map.of("ROLEID", role, "OPTID", "NEWORD"));

        HttpClient browser = Program.browser();
        Program.post(browser, "/mrcjava/servlet/" + LIB + ".Login", "lib=" + LIB
                + "&app=&tries=0&mrcuser=NEWUSER&mrcpswd=newpass");
        HttpResponse<String> menu = Program.get(browser, "/mrcjava/servlet/" + LIB + ".Menu");
        assertEquals(200, menu.statusCode());
        assertTrue(menu.body().contains("New Sales"), menu.body());
        assertTrue(menu.body().contains("<a href=\"" + LIB + ".I99004s\">New Orders</a>"), menu.body());
    }

    /** POST /{mrclib}/... with action_mode add, as the Jersey servlet hands it to the resource. */
    static ResponseJson post(MaintainerRESTful resource, MockHttpSession session, MockHttpServletResponse response,
            Map<String, String> row) throws Exception {
        set(resource, "context", session.getServletContext());
        set(resource, "request", Program.request(session, "POST", "/rest/" + LIB));
        set(resource, "response", response);
        Hashtable<String, String> parms = new Hashtable<>(row);
        parms.put("action_mode", "add");
        return (ResponseJson) resource.getClass().getMethod("create", Hashtable.class, String.class).invoke(resource,
                parms, LIB);
    }

    static void add(MaintainerRESTful resource, MockHttpSession session, Map<String, String> row) throws Exception {
        ResponseJson added = post(resource, session, new MockHttpServletResponse(), row);
        assertEquals("success", added.getStatus(), added.getMessage());
    }

    static String id(String query) throws Exception {
        try (Connection db = Program.db(LIB); Statement sql = db.createStatement(); ResultSet rs = sql.executeQuery(query)) {
            assertTrue(rs.next(), query);
            return rs.getString(1).trim();
        }
    }

    static void set(Object resource, String name, Object value) throws Exception {
        for (Class<?> c = resource.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(resource, value);
                return;
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
    }

    /**
     * doAction's steps once getRequests (with its ExternalCheck) has passed, the same in each of these maintainers;
     * initMnt and doMaintainerREST are kept to subclasses and called as doAction calls them.
     */
    static RESTfulResponse afterTheCheck(MaintainerRESTful resource, PageAttr attr, List<AppField> appfields,
            FieldMnt blank, HttpServletRequest request, HttpServletResponse response, Hashtable<String, String> parms) {
        try {
            attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
            PageAttrGrid attrmnt = new PageAttrGrid(attr);
            attrmnt.setFieldMntBlank(blank);
            call(resource, "initMnt", request, attrmnt);
            attrmnt.setAppfieldsMnt(Program.privateField(attr, "fieldsMnt"));
            resource.getRequestsREST(attrmnt, parms);
            attrmnt.setOne_step(1);
            attrmnt.getUserAction().setUserAction("AUR");
            return (RESTfulResponse) call(resource, "doMaintainerREST", request, response, attrmnt, appfields, blank);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Object call(Object resource, String name, Object... args) throws Exception {
        for (Class<?> c = resource.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    method.setAccessible(true);
                    return method.invoke(resource, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static class UsersBehindTheCheck extends Users {
        private static final long serialVersionUID = 1L;

        @Override
        RESTfulResponse doAction(HttpServletRequest rq, HttpServletResponse rs, String a, Hashtable<String, String> p, String lib) {
            Page attr = new Page(doSecurityMetaData(lib));
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, lib);
            return afterTheCheck(this, attr, applyRequestsToAppfields(rq, rs, attr), new Field(), rq, rs, p);
        }
    }

    static class RolesBehindTheCheck extends UserRoles {
        private static final long serialVersionUID = 1L;

        @Override
        RESTfulResponse doAction(HttpServletRequest rq, HttpServletResponse rs, String a, Hashtable<String, String> p, String lib) {
            Page attr = new Page();
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, lib);
            return afterTheCheck(this, attr, applyRequestsToAppfields(rq, rs, attr), new Field(), rq, rs, p);
        }
    }

    static class UserRolesBehindTheCheck extends UserRoleMappings {
        private static final long serialVersionUID = 1L;

        @Override
        RESTfulResponse doAction(HttpServletRequest rq, HttpServletResponse rs, String a, Hashtable<String, String> p, String lib) {
            Page attr = new Page();
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, lib);
            return afterTheCheck(this, attr, applyRequestsToAppfields(rq, rs, attr), new Field(), rq, rs, p);
        }
    }

    static class GroupsBehindTheCheck extends MenuGroups {
        private static final long serialVersionUID = 1L;

        @Override
        RESTfulResponse doAction(HttpServletRequest rq, HttpServletResponse rs, String a, Hashtable<String, String> p, String lib) {
            Page attr = new Page();
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, lib);
            return afterTheCheck(this, attr, applyRequestsToAppfields(rq, rs, attr), new Field(), rq, rs, p);
        }
    }

    static class OptionsBehindTheCheck extends MenuOptions {
        private static final long serialVersionUID = 1L;

        @Override
        RESTfulResponse doAction(HttpServletRequest rq, HttpServletResponse rs, String a, Hashtable<String, String> p, String lib) {
            Page attr = new Page();
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, lib);
            return afterTheCheck(this, attr, applyRequestsToAppfields(rq, rs, attr), new Field(), rq, rs, p);
        }
    }

    static class OptionRolesBehindTheCheck extends MenuRoleMappings {
        private static final long serialVersionUID = 1L;

        @Override
        RESTfulResponse doAction(HttpServletRequest rq, HttpServletResponse rs, String a, Hashtable<String, String> p, String lib) {
            Page attr = new Page();
            attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, lib);
            return afterTheCheck(this, attr, applyRequestsToAppfields(rq, rs, attr), new Field(), rq, rs, p);
        }
    }
}
