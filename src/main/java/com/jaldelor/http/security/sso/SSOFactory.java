/*
 * Maps an SSO type code to its checker: "1" gives MpowerSSO, "2" gives BWSSO, and any other code
 * returns null.
 */
package com.jaldelor.http.security.sso;

public class SSOFactory {

	public static MrcSSO getSSOConfig(String type, SSOInfo ssoInfo) {
		MrcSSO mrcSSO = null;
		
		if(type.equals("1")) { // Mpower SSO
			mrcSSO = new MpowerSSO(ssoInfo);
		} else if (type.equals("2")) { // BW SSO 
			mrcSSO = new BWSSO(ssoInfo);
		}
		
		return mrcSSO;
	}
}
