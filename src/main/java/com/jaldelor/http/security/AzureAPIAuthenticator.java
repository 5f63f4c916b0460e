/*
 * Obtains an OAuth access token for the Graph API using the client-credentials grant and wraps it
 * as an Authorization header. The token endpoint, client ID and secret come from runtime
 * properties. When the discovery document loads, its token endpoint is used instead of the
 * configured one. doWebServiceAuth posts the form, parses the JSON reply and returns
 * AuthenticationData holding one Bearer header, or null when no token was obtained.
 */
package com.jaldelor.http.security;

import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservice.HttpHeader;
import com.jaldelor.webservice.auth.AuthenticationData;
import com.jaldelor.webservice.auth.IWebServiceAuth;
import com.jaldelor.webservice.auth.WebServiceAuthNotAvailableException;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * AzureAPIAuthenticator handles the authentication to Azure Microsoft Graph API using the App/Client
 * Credential flow.  This form of authentication has a scope of https://graph.microsoft.com/.default and
 * requires a Client ID and a Client Secret, read from the runtime properties.
 * In the case of the App/Client Credential auth flow, there is not a user to authenticate against.  
 */
public class AzureAPIAuthenticator implements IWebServiceAuth {
	
    private static final Logger log = LogManager.getLogger(AzureAPIAuthenticator.class);
	private static final String MS_API_ACCESS_TOKEN_KEY = "azureAPIAccessToken";	

	private AuthenticationMethod authMethod;
	private HttpServletRequest request;
	@SuppressWarnings("unused")
	private Map<String, Object> parms;
	
	public AzureAPIAuthenticator() {
		
	}
	
	public AzureAPIAuthenticator(AuthenticationMethod authMethod, HttpServletRequest request, Map<String, Object> parms) {
		this.authMethod = authMethod;
		this.request = request;
		this.parms = parms;
	}

	@Override
	public AuthenticationData doWebServiceAuth() throws WebServiceAuthNotAvailableException  {

		HttpHeader saveHeader = new HttpHeader();
		List<HttpHeader> sessionHeaders = new ArrayList<HttpHeader>();
		
		AuthenticationData authData = new AuthenticationData();
		String accessToken = null;

		String discoveryURL = AppRuntimeProperties.getProperty("oauth_ms_graph_discovery_url");
		String accessTokenUrl = AppRuntimeProperties.getProperty("oauth_ms_graph_token_endpoint");
		String clientId = AppRuntimeProperties.getProperty("oauth_ms_graph_client_id");
		String clientSecret = AppRuntimeProperties.getProperty("oauth_ms_graph_client_secret");
		
		OAuthDiscovery discovery = OAuthUtil.getOAuthDiscovery(discoveryURL);		
		
		// A non-null discovery result overrides the configured token endpoint; if discovery
		// returns null, the property value is used as is.
		if (discovery != null) accessTokenUrl = discovery.getTokenEndpoint();

		// The client-credentials form involves no user, so only the app's ID and secret are sent,
		// together with the fixed default scope.
		Map<String, String>formParameters = new HashMap<String, String>();
		
		formParameters.put("client_id", clientId);
		formParameters.put("client_secret", clientSecret);
		formParameters.put("grant_type", "client_credentials");
		formParameters.put("scope", "https://graph.microsoft.com/.default");
		
		log.info("Retrieving MS API Access Token using endpoint: " + accessTokenUrl);

		JSONObject jsonObject = null;

		try {
			String jsonBody = OAuthUtil.post(accessTokenUrl, formParameters);
			log.debug("MS API token response received.");
			
		     // A reply without access_token gives null here, which the check below treats the same
		     // as a failed request.
		     jsonObject = (JSONObject) new JSONParser().parse(jsonBody);
		     accessToken = (String) jsonObject.get("access_token");
		     
		} catch (IOException e) {
			// Every failure (network, JSON or cast) leaves accessToken null, so the method returns
			// null rather than throwing its declared exception.
			e.printStackTrace();
			accessToken = null;
		} catch (ParseException e) {
			e.printStackTrace();
			accessToken = null;
		} catch (Exception e) {
			e.printStackTrace();
			accessToken = null;
		}
		
	     // An empty token is rejected as well as a missing one; on success the result carries
	     // exactly one header, of the form Authorization: Bearer followed by the token.
	     if (accessToken != null && !accessToken.isEmpty()) {
	    	 log.info("MS API Access Token retrieved successfully.");
				saveHeader.setName("Authorization");
				saveHeader.setValue("Bearer " + accessToken);
	    	 
				sessionHeaders.add(saveHeader);
				authData.setHeaders(sessionHeaders);

				return authData;
	     } else {
	    	 log.info("Failed retrieving MS API access token. Consult the error log.");
				return null;
	     }
		
		}

}
