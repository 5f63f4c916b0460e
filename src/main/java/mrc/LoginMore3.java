/*
 * Validates a user against each validation source in the login configuration, in list order,
 * stopping at the first that accepts. Type 5 builds a table validator from the source's table,
 * user and password columns and encryption type. Other numeric types come from
 * ValidatorStore.validator2 with the source's datasource. Returns null on success and one fixed
 * message otherwise, including when the list is empty.
 */
package mrc;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.IValidation;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.http.security.ValidationSource;
import com.jaldelor.http.security.ValidatorStore;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class LoginMore3 {
	private static final Logger log = LogManager.getLogger(LoginMore3.class);

	String checkUser(Visitor visitor, HttpServletResponse res, HttpServletRequest req, 
		String mrcuser, String mrcpswd, boolean idcaseb, boolean pscaseb ){
		
		LoginConfig loginConf = visitor.getLoginConfig();
		
		List<ValidationSource> 
		validationSources = loginConf.validationSources;
		
		String msg = "The username or password you entered is incorrect.";
		IValidation validator = null;
		
		for( ValidationSource vs : validationSources ){
			String vltypep = vs.getValidation_type(); 
			
			// Sources with a non-numeric type are logged and skipped.
			if( NumberUtils.isNumber(vltypep) == false ){
				log.info("Invalid validation type: "+vltypep);
				continue;
			}
			
			String ds = vs.getDatasource();
			int vltype = Integer.parseInt(vltypep);
			if( vltype == 5 ){
				String qtable = vs.getTablename();
				String colUser = vs.getCol_user();
				String colPswd = vs.getCol_password();
				String sha = vs.getEncryption_type();
				validator = ValidatorStore.getTableValidator(ds, qtable, colUser, colPswd, sha);
			}else{
				if( vltype == 6 ){
					String ad = vs.getActiveDirectoryURL();
					// Writes into the shared LoginConfig, so the URL stays set on it for later
					// sources and later calls.
					loginConf.activeDirectoryURL = ad;
				}
				validator = ValidatorStore.validator2(loginConf, vltype, ds, res, req);
			}
			msg = validator.validateUser(mrcuser, mrcpswd, idcaseb, pscaseb);
			if( msg == null ){
				log.info("user " + mrcuser +" passed validation source: "+vs);
				break;
			}else{
				log.info("user "+ mrcuser +" failed to pass validation source: "+vs);
			}
		}
		if (msg != null)
			msg = "The username or password you entered is incorrect.";
		return msg;
	}
	
}
