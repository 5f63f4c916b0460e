/*
 * Portal adapter that reads the signed-in user name once, at construction, from the Turbine
 * RunData object stored under the request attribute rundata.
 */
package mrc.portal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.turbine.om.security.User;
import org.apache.turbine.util.RunData;

public class JetSpeedPortal implements MrcPortal {
	String username=null;
	private HttpServletRequest request;
	private HttpServletResponse response;
	public JetSpeedPortal(HttpServletRequest request, HttpServletResponse response){
		this.request = request;
		this.response = response;
		setUserName();
	}

	/**
	 * That attribute and its user must be present, or this throws NullPointerException.
	 */
	void setUserName() {
		RunData rundata = (RunData)request.getAttribute("rundata");
		User user = rundata.getUser();
		username=user.getUserName();
	}

	public String getUserName() {
		return username;
	}
}
