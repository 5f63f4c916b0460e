// version 3
// The application security of the library MRCJAVALIB (menu version 4): GARTANIA.oth.MRCMENUAppSec copies it into
// the library (MRCJAVALIB becomes the library's name) and compiles it when a developer turns application
// security on, and deletes it when he turns it off. The run-time apps load it (com.jaldelor.http.AppSecurity)
// and run an app only for a user of one of the roles the app is given in MRCSEC4 (role 0: all users).
package MRCJAVALIB;

import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.security.MrcAppSecurityObj;

public class MrcAppSecurity extends AbstractAppSecurity {

	@Override
	public String allowApp(String user, String qtype, int retrn, int dbtype, String datasource) {
		// A new check object is built on each call for this library. It is given the application
		// security setting and table format held by the base class before allowAppVersion4
		// decides, and the string it returns is passed back unchanged.
		MrcAppSecurityObj security = new MrcAppSecurityObj("MRCJAVALIB");
		security.setApplication_security(getApplication_security());
		security.setTable_format(getTable_format());
		return security.allowAppVersion4(user, qtype, retrn, dbtype, datasource);
	}
}
