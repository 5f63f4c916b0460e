/*
 * Portal adapter with the same constructor as JetSpeedPortal, but setUserName assigns nothing, so
 * getUserName returns null.
 */
package mrc.portal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebSpherePortal implements MrcPortal {
	String username=null;
	private HttpServletRequest request;
	private HttpServletResponse response;
	public WebSpherePortal(HttpServletRequest request, HttpServletResponse response){
		this.request = request;
		this.response = response;
		setUserName();
	}

	void setUserName() {
		// need implementation
	}

	public String getUserName() {
		return username;
	}
}
