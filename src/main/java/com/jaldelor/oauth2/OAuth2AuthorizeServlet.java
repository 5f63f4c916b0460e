package com.jaldelor.oauth2;

import com.jaldelor.http.Util;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservice.HttpHeader;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/*
 * Class Name :OAuth2AuthorizeServlet
 * Function :Servlet that starts the OAuth2 authorization code flow (LIB.OAuthorize?name=METHOD, forwarded by
 * 			 mrc.LoginFilter): it sends the user to the authorization URL of the library's authentication method,
 * 			 which returns to the method's redirect URI (LIB.OAuthCallback, OAuth2CallbackServlet) with the code and
 * 			 the state: a random part, a dot and the method's name, which the session keeps for the callback to check.
 */
public class OAuth2AuthorizeServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		CheckEmbedded.setup(getServletContext());
		String lib = Util.getRequestParam(request, "lib", "");
		String name = Util.getRequestParam(request, "name", "");
		AuthenticationMethod authMethod = OAuth2CallbackServlet.loadAuthenticationMethod(name, lib);
		if (authMethod == null || !"authorizationCode".equals(authMethod.getOauth2GrantType())) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, "No authorization code method " + name + " in " + lib);
			return;
		}
		String state = new BigInteger(130, new SecureRandom()).toString(32) + "." + name;
		request.getSession().setAttribute(OAuth2CallbackServlet.STATE_ATTRIBUTE + lib + "." + name, state);
		String url = authMethod.getOauth2AuthorizationUrl();
		url += (url.contains("?") ? "&" : "?") + "response_type=code&client_id=" + encode(authMethod.getOauth2ClientId())
				+ "&redirect_uri=" + encode(authMethod.getOauth2RedirectUri()) + "&state=" + encode(state);
		if (authMethod.getOauth2Scope() != null && !authMethod.getOauth2Scope().isEmpty()) {
			url += "&scope=" + encode(authMethod.getOauth2Scope());
		}
		for (HttpHeader parm : authMethod.getOauth2AdditionalParams()) {
			url += "&" + encode(parm.getName()) + "=" + encode(parm.getValue());
		}
		response.sendRedirect(url);
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
