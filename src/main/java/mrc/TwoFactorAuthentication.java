/*
 * Runs the second login step for a visitor already stored in the session under a library prefix.
 * If a two-factor cookie is present it redirects to the saved sign-in URL. Otherwise it sends a
 * random five-digit code by email or text and keeps it in the session, or checks a submitted code
 * against that session value and sets the cookie, or just renders the form with masked contact
 * details. A timestamp token is written to both the session and the rendered form on every
 * request, and a send or a non-TOTP check runs only when the submitted token equals the one saved
 * by the previous render. doPost delegates to doGet.
 */
package mrc;

import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.http.security.MrcCookieUtil;
import com.jaldelor.http.security.UserInfoTable;
import com.jaldelor.messaging.EmailSMS;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.ChangeSkeleton;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Sends a verification code by email or text and checks the code entered by the user.
 */
public class TwoFactorAuthentication extends HttpServlet {

	private static final long serialVersionUID = 1103455370395753034L;

	private static final Logger log = LogManager.getLogger(mrc.TwoFactorAuthentication.class);

	/**
	 * Skeleton file name handed to ChangeSkeleton, which looks for it in the library's folder
	 * under the context real path.
	 */
	public static String TWO_FACTOR_AUTH_SKELETON = "mrcAuthentication.html";

	/**
	 * Session attribute key for the current verification code; each send overwrites it, so only
	 * the most recent code can pass.
	 */
	public static String SESSION_VERIFY_CODE = "mrc verify code in session.";

	public static String AUTH_SCREEN = "mrc.auth2";

	/**
	 * One name used three ways: as the request parameter, the session attribute and the template
	 * key that carry the timestamp token.
	 */
	static String setmrctime1 = "setmrctime1";

	private String sep = File.separator;

    @Override
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        
        // Runtime properties are set up from the root on every request, before any mail or SMS
        // call that is passed the same root.
        String mpowerRoot = Utils.mpowerRoot(getServletContext());
        AppRuntimeProperties.setup(mpowerRoot);

        HttpSession ses = req.getSession();
        String lib = Util.getRequestParam(req, "mrclib", "").trim();

        // The attribute key is the library name followed by a fixed suffix, so lib "sales" reads
        // "salesses-key-visitor"; an empty lib goes to the error branch and gets a 500.
        Visitor visitor = (Visitor)ses.getAttribute(lib+"ses-key-visitor");
        if(visitor != null && !lib.isEmpty())  {
                LoginConfig loginConfig = visitor.getLoginConfig();
                int days = loginConfig.expireInDays;
                String type = loginConfig.sendTextEmail;
                String appUrl = (String) ses.getAttribute(lib+LoginFilter.MRCSIGN2_SIGNURL_KEY);

                String twoFactorCookieTime = MrcCookieUtil.mrcCookieValue(req);

                // An expireInDays of -1 disables this shortcut, so the code is asked for on every
                // login even if the cookie exists.
                if( twoFactorCookieTime != null && days != -1) {
                    res.sendRedirect(appUrl);
                    return;
                }

                String realpath = visitor.getContextRealPath();
                Page page = new Page();

                String mrcuser = visitor.getLoginUser();
                page.setMrcuser(mrcuser);

                String sendType = Util.getRequestParam(req, "sendType", "").trim();
                String veriCode = Util.getRequestParam(req, "vericode", "").trim();
                String timeCode = Util.getRequestParam(req, setmrctime1, "").trim();
                
                // The saved token must be read here, before a new token replaces it further down;
                // an absent attribute becomes the text "null".
                Object timeCodeO = ses.getAttribute(setmrctime1);
                String timeCodeSv = "" + timeCodeO;
                if(timeCodeO != null)
                	timeCodeSv = ""+timeCodeO;
                timeCodeSv = (timeCodeSv == null ? "xx" : timeCodeSv);

                String datasource = visitor.getDatasourceType();

                UserInfoTable utable = new UserInfoTable(loginConfig.userInfoTable, datasource);
                // The returned text is shown on the page when non-blank; the phone and email are
                // read from the table afterwards.
                String msg = utable.load(loginConfig.userNameCol, loginConfig.userEmailCol, loginConfig.userPhoneCol, mrcuser);
                String userPhone = utable.getUserPhone().trim();
                String userEmail = utable.getUserEmail().trim();

                if(msg != null && !msg.trim().isEmpty()) {
                    page.setMessage(msg);
                }

                Map<String, Object> pageDataMap = new HashMap<String, Object>();
                String txem = loginConfig.sendTextEmail;

                pageDataMap.put("mrclib", lib);
                pageDataMap.put("hideemail", "");
                pageDataMap.put("hidephone", "");
                pageDataMap.put("hidecode", "hide");
                pageDataMap.put("checkphone", "checked" );
                pageDataMap.put("checkemail", "");
                pageDataMap.put("hideDesc", "hide");
                pageDataMap.put("showRadio", "hide");
                pageDataMap.put("sendCode", "Send Code");

                // Case-insensitive: "text" offers only the phone, "email" offers only the email
                // and preselects it, and any other value shows both with a radio choice.
                if(txem.equalsIgnoreCase("text")) {
                    pageDataMap.put("hideemail", "hide");
                } else if(txem.equalsIgnoreCase("email")) {
                    pageDataMap.put("hidephone", "hide");
                    pageDataMap.put("checkphone", "");
                    pageDataMap.put("checkemail", "checked");
                } else {
                    pageDataMap.put("hideDesc", "");
                    pageDataMap.put("showRadio", "");
                }

                // time code. This is to prevent from duplicated sending email / text every time page is refreshed by user.
                String t1 = "" + System.currentTimeMillis();
                // A page refresh resends the old token, which no longer equals this new session
                // value, so the request falls through to the plain form branch and nothing is
                // resent.
                pageDataMap.put(setmrctime1, t1);
                ses.setAttribute(setmrctime1, t1);

                // POST and GET share this method through doPost, so the method name is the only
                // way to tell a form submit apart.
                String method = req.getMethod();

                // The type match is case-sensitive, and unlike the next branch this one does not
                // require the timestamp token to match.
                if(type.equals("TOTP") && !veriCode.isEmpty()) {
                    if(visitor != null && Objects.equals(method, "POST")) {
                        // The code is the one sent by email or text for this session: no authenticator secret is kept per user.
                        if (Objects.equals(ses.getAttribute(SESSION_VERIFY_CODE), veriCode)) {
                            // A value of 0 becomes 3650 days, about ten years, before the cookie
                            // is written; the redirect follows so the form is never rendered.
                            days = days == 0 ? 3650 : days;
                            MrcCookieUtil.setCookie(res, null, days, true);
                            res.sendRedirect(appUrl);
                            return;
                        }

                        // On a wrong code the code box is shown again and both contact options are
                        // hidden, so the user retries without sending a new code.
                        pageDataMap.put("hidecode", "");
                        pageDataMap.put("hideemail", "hide");
                        pageDataMap.put("hidephone", "hide");
                        page.setMessage("The code is incorrect. ");
                    } else {
                    	
						// A code sent by anything other than POST is rejected outright with a 500.
						res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Verify code failed");
						return;
						
                    }
                } else if(!veriCode.isEmpty() && timeCode.equals(timeCodeSv)) {
                    if(visitor != null && Objects.equals(method, "POST")) {
                        String veriCodeSv = (String) ses.getAttribute(SESSION_VERIFY_CODE);
                        if (Objects.equals(veriCodeSv, veriCode)) {
                            days = days == 0 ? 3650 : days;
                            MrcCookieUtil.setCookie(res, null, days, true);
                            res.sendRedirect(appUrl);
                            return;
                        }

                        pageDataMap.put("hidecode", "");
                        pageDataMap.put("hideemail", "hide");
                        pageDataMap.put("hidephone", "hide");
                        page.setMessage("The code is incorrect. ");
                    } else {
                    	
						res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Verify code failed");
						return;
						
                    }
                } else if(timeCode.equals(timeCodeSv)) {
                    // nextInt(89999) yields 0 to 89998, so the code ranges from 10000 to 99998 and
                    // is always five digits.
                    int code = new SecureRandom().nextInt(89999) + 10000;
                    String codep = Integer.toString(code, 10);

                    ses.setAttribute(SESSION_VERIFY_CODE, codep);
                    String codeVar = "${CODE}";

                    // sendType comes from the request; a value other than "email" or "text" still
                    // stores the new code but sends nothing.
                    if(sendType.equals("email")) {
                        String subject = loginConfig.emailSubject;
                        subject = StringUtils.replace(subject, "${CODE}", codep);

                        String text = loginConfig.emailBody;
                        // With a body of "Your code is" and no placeholder, the result is "Your
                        // code is 48213".
                        if(text.contains(codeVar)) {
                            text = StringUtils.replace(text, codeVar, codep);
                        } else {
                            // No code in body.
                            text += " "+codep;
                        }

                        EmailSMS.sendEmail(userEmail, subject, text, mpowerRoot);
                    } else if(sendType.equals("text")) {
                        String text = loginConfig.smsTextBody;
                        if(text.contains(codeVar)) {
                            text = StringUtils.replace(text, codeVar, codep);
                        } else {
                            // No code in body.
                            text += " "+codep;
                        }

                        EmailSMS.sendSMS(userPhone, text, mpowerRoot);
                    }

                    // After sending, the page switches to the code-entry state and the button
                    // reads Submit.
                    pageDataMap.put("hidecode", "");
                    pageDataMap.put("hidephone", "hide");
                    pageDataMap.put("hideemail", "hide");

                    pageDataMap.put("sendCode", "Submit");
                } else { // Only show form
                    // Clear user details, then show masked email and phone.
                    page.setMrcuser("");
                    page.setUserEmail("");
                    page.setUserPhone("");

                    // Only the last four digits survive: "5551234567" becomes "XXX-XXX-4567";
                    // numbers of four characters or fewer stay blank.
                    if(userPhone != null && userPhone.length() > 4) {
                        String phone = "XXX-XXX-" + userPhone.substring(userPhone.length() - 4);
                        page.setUserPhone(phone);
                    }

                    if(userEmail != null && userEmail.length() > 5) {
                        String s1 = userEmail.substring(0, 2);
                        String s2 = userEmail.substring(userEmail.length() - 5);
                        String s3 = s1 + "***@*******" + s2;
                        page.setUserEmail(s3);
                    }

                    pageDataMap.put("sendCode", "Submit");
                }

                page.setLocale(Util.locale(req));
                pageDataMap.put("page", page);
                pageDataMap.put("visitor", visitor);
                pageDataMap.put("session", req.getSession());

                PageMaker pageMaker = new PageMaker();
                StringWriter writer = new StringWriter();

                ClientInfo client = new ClientInfo();
                MobileConfig mobileConf0 = (MobileConfig) ses.getAttribute("mobile-conf-key");
                client.setContext(getServletContext());
                client.setInfo(req, mobileConf0);
                ChangeSkeleton chgs = new ChangeSkeleton();
                // The skeleton is looked up in the library's own folder under the context root,
                // and ChangeSkeleton may pick a variant for the client described above.
                String dir = realpath + sep + lib + sep;
                String skeleton = chgs.changeSkeleton(client, TWO_FACTOR_AUTH_SKELETON, dir);

                msg = pageMaker.appPage(pageDataMap, lib, skeleton, realpath, writer);
                
                // An error is sent only when a message came back and nothing was written; a
                // message alongside rendered output is ignored.
                if(msg != null && writer.toString().length() == 0) {
                    res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
                    return;
                }

                res.setContentType("text/html; charset=utf-8");

                try {
                    PrintWriter out = res.getWriter();
                    String tplStr = writer.toString();
                    String reqUri = client.getReqUri();
                    if(reqUri != null)
                        tplStr = tplStr.replaceFirst("_action", reqUri);
                    out.println(tplStr);
                } catch(IOException e) { log.error(e); }
        } else {
            // Reached when no visitor is in the session for this library or the library parameter
            // is empty.
            String msg0 = "Two Factor Authentication failed";
            log.error(msg0);
            res.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, msg0);
        }
    }

	public String editForm(Visitor visitor, Page page, HttpServletResponse res, HttpServletRequest req) {

        String dataSource = visitor.getDatasourceType();
        String dsInLogin = visitor.getLoginConfig().datasource;
        if(dsInLogin != null && dsInLogin.trim().length() > 0)
            dataSource = dsInLogin;

		return null;
	}
	
	private boolean checkExpire(Visitor visitor, Page page, HttpServletRequest req) {
		boolean expired = false;

		return expired;
	}
	
	/**
	 * Page data for rendering the authentication page
	 *
	 */
	public class Page extends PageAttr {

    	/**
    	 * Every field starts as an empty string, so the template sees blanks rather than null
    	 * unless a setter is passed null.
    	 */
    	private String userEmail ="";
        private String userPhone ="";
		private String textEmail ="";
		private String mrcuser ="";
		private String message ="";

        public String getUserEmail() { return userEmail; }

        public void setUserEmail(String userEmail) { this.userEmail = userEmail; }

        public String getUserPhone() {return userPhone; }

        public void setUserPhone(String userPhone) { this.userPhone = userPhone; }

        public String getTextEmail() { return textEmail; }

        public void setTextEmail(String textEmail) { this.textEmail = textEmail; }

        public String getMrcuser() { return mrcuser; }

        public void setMrcuser(String mrcuser) { this.mrcuser = mrcuser; }

		/**
		 * The message is kept in this class's own field rather than in PageAttr, so the page shows
		 * whatever doGet last set.
		 */
		@Override
		public String getMessage() {
			return message;
		}

		@Override
		public void setMessage(String message) {
			this.message = message ;
		}
		
		private String formlib;
		
		private String app;

	}

	/**
	 * Both HTTP methods run the same flow; doGet checks the request method itself before verifying
	 * a code.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		doGet(req, res);
	}

	@Override
	public void init() {
		ServletContext context = getServletContext();
    	CheckEmbedded.setup(context);
	}
}
