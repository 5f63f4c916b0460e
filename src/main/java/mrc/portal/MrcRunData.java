/*
 * Chooses a portal adapter from a type code when constructed and answers user-name requests by
 * delegating to it.
 */
package mrc.portal;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MrcRunData {
	private String username;
	private int portalType=1;
	private MrcPortal mrcportal;
	private HttpServletRequest request;
	private HttpServletResponse response;
	public MrcRunData( HttpServletRequest request, HttpServletResponse response, int portalType ){
			this.request=request;
			this.response=response;
			this.portalType=portalType;
			setUserName( portalType );
	}
	/**
	 * Code 1 selects JetSpeedPortal and 2 WebSpherePortal; any other code leaves no adapter, and
	 * getUserName then returns null.
	 */
	void setUserName( int portalType ){
		if ( portalType==1 )
			this.mrcportal = new JetSpeedPortal( this.request, this.response );
		else if ( portalType==2 )
			this.mrcportal = new WebSpherePortal( this.request, this.response );
	}
	public String getUserName(){
		return (this.mrcportal==null) ? null : this.mrcportal.getUserName();
	}
	public int getPortalType(){
		return this.portalType;
	}
}
