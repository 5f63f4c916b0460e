/*
 * Shows a change-password form and, when a password is submitted, performs the change through a
 * backend chosen from the visitor's login configuration. doPost delegates to doGet, so both verbs
 * share one path, but a submission is only acted on when the method is POST. On success the
 * session is invalidated and the browser is redirected to the visitor's request URL. On failure a
 * per-library counter in the session is raised and the form is re-rendered with the backend's
 * message. Form values travel in a Page bean placed in a map that PageMaker renders from a
 * skeleton picked by ChangeSkeleton for the client.
 */
package mrc;

import com.jaldelor.dbo.MrcSpringConfig;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ChangePasswordAS400;
import com.jaldelor.http.security.ChangePasswordAbs;
import com.jaldelor.http.security.ChangePasswordTable;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.ChangeSkeleton;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ChangePassword extends HttpServlet {

    private static final long serialVersionUID = 1103455370395753034L;

    private static final Logger log = LogManager.getLogger(ChangePassword.class);

    /**
     * Base skeleton name handed to ChangeSkeleton, whose return value is the skeleton actually
     * rendered.
     */
    private String LOGIN_SKELETON = "mrcChangePswd.html";
    public static String CHANGE_PSWD_SCREEN = "mrc.ChangePassword";

    private String sep = File.separator;

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        String mpowerRoot = Utils.mpowerRoot(getServletContext());
        AppRuntimeProperties.setup(mpowerRoot);

        HttpSession ses = req.getSession();

        // The library name prefixes the session keys, so the visitor and the tries counter are
        // kept apart per library; a missing library gives keys starting with "null".
        String lib = (String) ses.getAttribute("ses-key-library");

        Visitor visitor = (Visitor) ses.getAttribute(lib + "ses-key-visitor");
        // Without a visitor there is no login configuration or request URL to work with, so the
        // request ends with a 500.
        if (visitor == null) {
            res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Change password failed");
            return;
        }
        String realpath = visitor.getContextRealPath();

        Page page = new Page();

        // A user name saved at login wins over the visitor's own login user.
        String mrcuser = (String) ses.getAttribute(Login.LOGIN_USER_SAVE);
        if (mrcuser == null) {
            mrcuser = visitor.getLoginUser();
        }

        page.setMrcuser(mrcuser);
        page.setMrcpswd(Util.getRequestParam(req, "mrcpswd", null));
        page.setMrcpswdNew(Util.getRequestParam(req, "mrcpswd1", null));
        // A non-null mrcpswd parameter is what marks a submission; a first visit has none and
        // takes the else branch.
        if (page.getMrcpswd() != null) {
            String method = req.getMethod();
            if (visitor == null || !Objects.equals(method, "POST")) {
                res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Change password failed");
                return;
            }

            // editForm returns null on success and a message to show otherwise.
            String msg = editForm(visitor, page, res, req);

            if (msg == null) {
                ses.invalidate();

                String url = visitor.getRequestUrl();

                res.sendRedirect(url);
                return;
            }

            // The failed changes are counted in the session, not taken from the form.
            int tries = 0;
            // A missing or non-Integer value counts as zero, so the first failure stores 1, the
            // second 2, and so on.
            Object triesObj = ses.getAttribute(lib + "chgpswd-tries");
            if (triesObj instanceof Integer) {
                tries = (Integer) triesObj;
            }
            tries++;
            ses.setAttribute(lib + "chgpswd-tries", tries);

            page.setTries(tries);
            page.setMessage(msg);

            int triesLimit = visitor.getLoginConfig().tries_limit;

        } else {// first page entry
            // First entry shows an empty form with no tries counted.
            page.setMrcuser("");
            page.setMrcpswd("");
            page.setMessage("");
            page.setTries(0);

            // The message comes from the request, so it is HTML-escaped before it reaches the
            // page.
            String errorMessage = Util.getRequestParam(req, "error_message", "");
            if (!errorMessage.equals("")) {
                page.setMessage(StringEscapeUtils.escapeHtml(errorMessage));
            }

            String urllib = Util.getRequestParam(req, "lib", null);

            // Stored even when null; under the servlet API a null value removes the attribute.
            ses.setAttribute("urllib", urllib);
        }

        Map<String, Object> pageDataMap = new HashMap<>();
        // With no message yet, the login message from the session is used, or "" if none, so
        // getMessage is non-null for the check below.
        if (page.getMessage() == null || page.getMessage().trim().length() == 0) {
            String msg = (String) ses.getAttribute(Login.LOGIN_MSG);
            msg = (msg == null) ? "" : msg;
            page.setMessage(msg);
        }

        String EXPIRE_INIT = "expire_init";

        pageDataMap.put("page", page);
        // A message containing "expired" in any case sets the expire_init flag; once it is "y",
        // later renders in this session leave out requestPage. Example: "Password Expired" sets
        // the flag, and a following "Invalid password" still omits requestPage.
        if (!page.getMessage().toLowerCase().contains("expired")) {
            String ini = ((String) ses.getAttribute(EXPIRE_INIT));
            if (!Objects.equals(ini, "y")) {
                pageDataMap.put("requestPage", visitor.getRequestUrl());
            }
        } else {
            req.getSession().setAttribute(EXPIRE_INIT, "y");
        }

        PageMaker pageMaker = new PageMaker();
        StringWriter writer = new StringWriter();

        ClientInfo client = new ClientInfo();

        MobileConfig mobileConfig = (MobileConfig) ses.getAttribute("mobile-conf-key");
        client.setContext(getServletContext());
        client.setInfo(req, mobileConfig);

        ChangeSkeleton chgs = new ChangeSkeleton();
        // The skeleton is looked up under realpath/lib/.
        String dir = realpath + sep + lib + sep;
        String skeleton = chgs.changeSkeleton(client, LOGIN_SKELETON, dir);

        String msg = pageMaker.appPage(pageDataMap, lib, skeleton, realpath, writer);
        // Rendering only fails the request when the writer is empty; output produced alongside an
        // error message is still sent.
        if (msg != null && writer.toString().length() == 0) {
            res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
            return;
        }

        res.setContentType("text/html; charset=utf-8");
        try {
            PrintWriter out = res.getWriter();
            String tplStr = writer.toString();

            // replaceFirst treats "_action" as a regex with no special characters, and
            // quoteReplacement keeps any $ or \ in the escaped URI literal.
            String reqUri = client.getReqUri();
            if (reqUri != null) {
                tplStr = tplStr.replaceFirst("_action",
                        Matcher.quoteReplacement(StringEscapeUtils.escapeHtml(reqUri)));
            }
            out.println(tplStr);
        } catch (IOException e) {
            log.error(e);
        }
    }

    /**
     * Picks the password backend, applies the configured case rules to user and passwords, and
     * returns the backend's message, null meaning the change succeeded.
     */
    public String editForm(Visitor visitor, Page page,
                           HttpServletResponse res, HttpServletRequest req) {

        String dataSource = visitor.getDatasourceType();

        // A non-blank data source in the login configuration overrides the visitor's data source
        // type.
        String dsInLogin = visitor.getLoginConfig().datasource;
        if ((dsInLogin != null) && (dsInLogin.trim().length() > 0)) {
            dataSource = dsInLogin;
        }

        ChangePasswordAbs changeAPI = null;

        String vltypep = visitor.getLoginConfig().group_validationType;
        // Validation type "1" selects the AS400 password change, using the IP looked up for the
        // data source; type "5" changes the password in the sign-on table.
        if (Objects.equals("1", vltypep)) {
            String ip = MrcSpringConfig.getIP(dataSource);
            changeAPI = new ChangePasswordAS400(ip);
        } else if (Objects.equals("5", vltypep)) {
            changeAPI = new ChangePasswordTable(visitor.getLoginConfig(), dataSource);
        } else {
            // Any other validation type, null included, fails without calling a backend.
            return "Change password failed";
        }

        // "1" means upper case, "2" lower case, anything else leaves the text unchanged; both
        // settings must be non-null because equals is called on them.
        String idcase = visitor.getLoginConfig().input_idcase;
        String pscase = visitor.getLoginConfig().input_pwcase;

        boolean upperId = false;
        boolean lowerId = false;

        if ((idcase.equals("1"))) {
            upperId = true;
        } else if ((idcase.equals("2"))) {
            lowerId = true;
        }

        boolean upperPs = false;
        boolean lowerPs = false;
        if ((pscase.equals("1"))) {
            upperPs = true;
        } else if ((pscase.equals("2"))) {
            lowerPs = true;
        }

        String mrcuser = page.getMrcuser();
        String mrcpswd = page.getMrcpswd();
        String mrcpswd2 = page.getMrcpswdNew();

        // Example: idcase "1" turns "jsmith" into "JSMITH".
        if (lowerId) {
            mrcuser = mrcuser.toLowerCase();
        } else if (upperId) {
            mrcuser = mrcuser.toUpperCase();
        }

        // The current and new passwords get the same case rule so they are compared on equal
        // terms.
        if (lowerPs) {
            mrcpswd = mrcpswd.toLowerCase();
            mrcpswd2 = mrcpswd2.toLowerCase();
        } else if (upperPs) {
            mrcpswd = mrcpswd.toUpperCase();
            mrcpswd2 = mrcpswd2.toUpperCase();
        }

        String msg = changeAPI.change(mrcuser, mrcpswd, mrcpswd2);

        if (msg == null) {
            return null;
        }

        return msg;
    }


    private void callProcedure(Visitor visitor, String proc, String loginoff,
                               HttpServletResponse res) {
    }

    /**
     * Form-backed bean exposed to the template under the key "page".
     */
    public static class Page {

        private String mrcuser;
        private String mrcpswd;

        private String mrcpswdNew;

        /**
         * Failed submissions counted in the session; 0 on first entry.
         */
        private int tries;
        private String message;
        private String formlib;

        private String app;

        public String getMrcpswd() {
            return mrcpswd;
        }

        public void setMrcpswd(String mrcpswd) {
            this.mrcpswd = mrcpswd;
        }

        public String getMrcuser() {
            return mrcuser;
        }

        public void setMrcuser(String mrcuser) {
            this.mrcuser = mrcuser;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getTries() {
            return tries;
        }

        public void setTries(int tries) {
            this.tries = tries;
        }

        public String getFormlib() {
            return formlib;
        }

        public void setFormlib(String formlib) {
            this.formlib = formlib;
        }

        /**
         * Replaces a null app with "" and keeps it, so the template never sees null.
         */
        public String getApp() {
            if (app == null) {
                app = "";
            }
            return app;
        }

        public void setApp(String app) {
            this.app = app;
        }

        public String getMrcpswdNew() {
            return mrcpswdNew;
        }

        public void setMrcpswdNew(String mrcpswdNew) {
            this.mrcpswdNew = mrcpswdNew;
        }
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        doGet(req, res);
    }
}
