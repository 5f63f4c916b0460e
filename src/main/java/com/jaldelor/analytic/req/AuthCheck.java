/*
 * Makes sure the HTTP session holds a Visitor for the given library, running a single-sign-on
 * check only when the session has none or its user or login user is blank. setVisitor builds SSO
 * credentials from the application properties, asks the SSO checker to validate the request, and
 * on success caches a new Visitor whose datasource type comes from getDatasource. getDatasource
 * resolves the library's application folder and reads one configured value from it.
 */
package com.jaldelor.analytic.req;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.sso.MpowerSSO;
import com.jaldelor.http.security.sso.MrcSSO;
import com.jaldelor.http.security.sso.SSOInfo;
import com.jaldelor.http.security.sso.SSOProfile;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ServletConfigUtil;
import com.jaldelor.util.TomcatAppReload;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class AuthCheck {
	/**
	 * Returns true when a usable visitor is already cached or has just been created. Returns false
	 * when the SSO check yields no profile or an empty username, and then stores nothing.
	 * req.getSession() creates a session if the request has none.
	 */
	public static boolean setVisitor(HttpServletRequest req, String lib, ServletContext context) {
		HttpSession session = req.getSession();
		// The key is prefixed with the library, so each library keeps its own visitor in one
		// session; for example, lib "sales" gives "salesses-key-visitor".
		String sesKeyVisitor = lib + "ses-key-visitor";
		Visitor visitor = (Visitor) session.getAttribute(sesKeyVisitor);
		if (visitor == null || StringUtils.isBlank(visitor.getUser()) || StringUtils.isBlank(visitor.getLoginUser())) {
			java.util.Properties props = TomcatAppReload.getMrcToolProperties(context);
			String user = props.getProperty("tomcat_user");
			String password = props.getProperty("tomcat_password");
			// Missing properties fall back to fixed defaults, so the SSO check always receives a
			// user and a password.
			user = (user == null) ? "mrcuser" : user;
			password = (password == null) ? "<tomcat-password>" : password;
			final SSOInfo ssoInfo = new SSOInfo();
			ssoInfo.setSsoUrl("mpower");
			ssoInfo.setUser(user);
			ssoInfo.setPassword(password);
			ssoInfo.setSsoCookieName("MPSESSIONID");
			final MrcSSO sso = new MpowerSSO(ssoInfo);
			final SSOProfile profile = sso.checkValidUser(req);
			if (profile == null) {
				return false;
			}
			if (profile.getUsername().equals("")) {
				return false;
			} else {
				String datasource = getDatasource(lib, req, context);
				visitor = new Visitor(req);
				visitor.setLibrary(lib);
				visitor.setUser(profile.getUsername());
				// Both user and login user are set, so the blank checks in the guard above pass on
				// the next call and the SSO check is skipped.
				visitor.setLoginUser(profile.getUsername());
				visitor.setDatasourceType(datasource);
				session.setAttribute(sesKeyVisitor, visitor);
			}
		}
		return true;
	}

	/**
	 * Returns an empty string rather than null when the property is absent, so callers can store
	 * the result without a null check.
	 */
	public static String getDatasource(String lib, HttpServletRequest request, ServletContext context) {
		String mpowerRoot = ServletConfigUtil.mpowerRoot(context);
		// The separator is appended so the location ends as a directory path before the property
		// is looked up.
		String apploc = CheckEmbedded.appLocation(mpowerRoot, lib) + File.separator;
		String propName = "Others.datasource[@value]";
		String dsFromDD = ServletConfigUtil.propertyValue(apploc, propName, "");
		dsFromDD = (dsFromDD == null) ? "" : dsFromDD;
		return dsFromDD;
	}
}
