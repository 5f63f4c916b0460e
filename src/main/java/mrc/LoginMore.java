/*
 * Validates a user against the secondary validation types in the login configuration, a
 * semicolon-separated list of numbers tried in order until one passes. It returns
 * USE_REGULAR_SIGNON when no list is configured, null when a validator accepts the user, and a
 * fixed failure message otherwise.
 */
package mrc;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.IValidation;
import com.jaldelor.http.security.ValidatorStore;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class LoginMore {
	private static final Logger log = LogManager.getLogger(LoginMore.class);

	String checkUser(Visitor visitor, HttpServletResponse res, HttpServletRequest req, 
		String mrcuser, String mrcpswd, boolean idcaseb, boolean pscaseb ){
		String dataSource = visitor.getDatasourceType();
		String dsInLogin = visitor.getLoginConfig().datasource;
		// A datasource named in the login configuration overrides the visitor's.
		if( dsInLogin != null && dsInLogin.trim().length() > 0 ){
			dataSource = dsInLogin;
		}
		
		String vltype2 = visitor.getLoginConfig().secondary_validation_type;
		if( vltype2 == null || vltype2.trim().length() == 0 ){
			// use regular sign on logic
			return "USE_REGULAR_SIGNON";
		}
		
		String msg = "The Username or password you entered is incorrect.";
		IValidation validator = null;
		String[] vltypes = vltype2.split(";");
		for( String str : vltypes ){
			String vltypep = str.trim(); 
			// Non-numeric entries are skipped; for example, 3; x; 5 tries type 3, then type 5.
			if( NumberUtils.isNumber(vltypep) ){
				int vltype = Integer.parseInt(vltypep);
				validator = ValidatorStore.validator2(visitor.getLoginConfig(), vltype, dataSource, res, req);
				log.info("Validate user with type "+vltype+" using Validator "+validator);
				msg = validator.validateUser(mrcuser, mrcpswd, idcaseb, pscaseb);
				if( msg == null ){
					log.info("Validate user passed by Validator "+validator);
					break;
				}
			}
		}
		// Any validator's own message is replaced by the generic one.
		if (msg != null)
			msg = "The Username or password you entered is incorrect.";
		return msg;
	}
}
