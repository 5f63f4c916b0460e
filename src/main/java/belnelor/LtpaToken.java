/*
 * Holds an LTPA session token string that comes either from an incoming request's cookies or from
 * logging in to a Domino server with a user name and password through DominoBridge. In the login
 * case the session token is copied and the session is then closed. Login failures from empty
 * credentials or from DominoBridge are stored in the public error ID and text fields instead of
 * being thrown. setCookie writes the held token back to the response as a cookie.
 */
package belnelor;

import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lotus.domino.NotesException;
import lotus.domino.Session;

import org.apache.log4j.Logger;

public class LtpaToken
{
  private Logger log = Logger.getLogger(getClass());
  public HttpServletRequest request;
  
  private String token;
  
  public String dominoErrorText;
  public int dominoErrorID;
  
  public static final String cookieNameLtpaToken = "LtpaToken";
  
  /**
   * The token starts empty, so isValid stays false until setTokenString is called.
   */
  public LtpaToken()
  {
    dominoErrorText="";
    dominoErrorID=0;
    token = "";
  }
  
  public LtpaToken(HttpServletRequest request)
  {
    this.request = request;
    dominoErrorText="";
    dominoErrorID=0;
    
    String cookieStr = request.getHeader("Cookie");
    // The cookie header carries the session token, so its value is not logged.
    log.info("cookie string=" + (cookieStr == null ? "null" : "<present>"));
    
    // The raw Cookie header is parsed first. If that yields nothing, the container's parsed
    // cookies are tried, matching the name case-insensitively.
    String tok = getLtpaToken(cookieStr, cookieNameLtpaToken);
    if(tok == null) {
      tok = getCookieValue(cookieNameLtpaToken);
    }
    token = tok;
  }
  
  /**
   * Takes the text after the first "LtpaToken=" up to the next ';' or the end of the string, and
   * returns null for a value with no '='. For example, "a=1; LtpaToken=abc=; b=2" yields "abc=".
   */
  String getLtpaToken(String cookieStr, String cookieName) {
    if (cookieStr == null) return null;
    int pos = cookieStr.indexOf(cookieName + "=");
    if(pos < 0)
    {
      return null;
    }
    String value = "";
    int pos1 = cookieStr.indexOf(";", pos);
    int len = cookieName.length();
    if(pos1 > 0)
    {
      value = cookieStr.substring(pos+len+1, pos1);
    }
    else
    {
      value = cookieStr.substring(pos+len+1);
    }
    
    if(value.indexOf("=") < 0)
    {
      value = null;
    }
    return value;
  }
  
  public LtpaToken(String dominoServer, String username, String password)
  {
    dominoErrorText="";
    dominoErrorID=0;
    
    // Empty credentials are rejected with codes 4487 or 4486 before any server connection is
    // attempted.
    if (username.equals(""))
    {
      dominoErrorID = 4487;
      dominoErrorText = "Invalid user name/password";
      return;
    }
    if (password.equals("")) 
    {
      dominoErrorID = 4486;
      dominoErrorText = "Invalid user name/password";
      return;
    }
    
    DominoBridge dominoBridge = new DominoBridge();
    dominoBridge.openDominoSession(dominoServer, username, password);
    
    // If getSessionToken throws, the token field is never assigned and stays null, so isValid and
    // setCookie both return false.
    if (dominoBridge.isDominoSessionAvailable()) {
      log.info("user " + username + " authenticated by Domino.");
      try
      {
        Session dominoSession = dominoBridge.dominoSession;
        String token = dominoSession.getSessionToken();
        setTokenString(token);
      }
      catch (NotesException e)
      {
        e.printStackTrace();
      }
      dominoBridge.closeDominoSession();
      log.info("Domino session closed");
    } else {
      dominoErrorID = dominoBridge.dominoErrorID;
      dominoErrorText = dominoBridge.dominoErrorText;
    }
  }
  
  private String getCookieValue(String cookieName)	{
		try	{
			Cookie[] cookies = request.getCookies();
			if (cookies != null)	{
				for(int i = 0; i < cookies.length; i++)	{
					String cookie = (cookies[i].getName()).toLowerCase();
					if (cookie.equals(cookieName.toLowerCase()))	{
						return cookies[i].getValue();
							
					}
				}
				return null;
			}
			return null;
		}
		catch(Exception e)	{
			return null;
		}
	}
  
  /**
   * Only a null token is refused, so an empty token is still written. The "/" path sends the
   * cookie for every path on the given domain.
   */
  public boolean setCookie(HttpServletResponse response, String ltpaTokenCookieDomain)
  {
    if(token == null) {
      return false;
    }
    
    String tokenEncode = token;
    Cookie cookie = new Cookie(cookieNameLtpaToken,tokenEncode);
    cookie.setVersion(0);
    cookie.setDomain(ltpaTokenCookieDomain);
    cookie.setPath("/");
    response.addCookie(cookie);   
    
    return true;
  } 
  
  public String getTokenString() {
    return token;
  }
  
  public void setTokenString(String token) {
    this.token = token;
  }
  
  public String getTokenName() {
    return cookieNameLtpaToken;
  }
  
  public boolean isValid() {
    if(token == null) return false;
    return !token.equals("");
  }
}
