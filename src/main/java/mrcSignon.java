/*
 * Signs a user on to, or off from, a library and group named in request parameters, and also
 * changes that user's password. doHTML copies the request into instance fields, matches them
 * against the sign-on rows kept in the session, and loads settings from the XML configuration
 * (getConfig) and from variables in the sign-on page (getUserDefinedVariable). It then dispatches
 * on action to doSignon, doSignOff or changePW. These call doValidate, which checks system
 * profiles through the AS400 object or a validation list, either directly or through a stored
 * program. gotoPage then renders a template or redirects. Nearly all state lives in fields shared
 * by these methods, so doHTML is synchronized and each method relies on fields set earlier in the
 * same call.
 */
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.QSYSObjectPathName;

import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.Cookie;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import rendanix.MrcServlet;
import com.ibm.as400.access.PersistenceException;
import com.ibm.as400.access.ValidationList;
import com.ibm.as400.access.ValidationListAttribute;
import com.ibm.as400.access.ValidationListAttributeData;
import com.ibm.as400.access.ValidationListAttributeInfo;
import com.ibm.as400.access.ValidationListDataToEncrypt;
import com.ibm.as400.access.ValidationListEntry;
import com.ibm.as400.access.ValidationListTranslatedData;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* Sign on to system libray,
* if success, go immediately to start page.
*/
public class mrcSignon extends MrcServlet {
	/**
	 * Name of the validation list object, read from the vlist attribute of the validateby config
	 * element.
	 */
	private String validateby;
	/**
	 * Library holding the validation list; for validation types 2 and 3 it defaults to location
	 * when the config leaves it empty.
	 */
	private String validatelib;	//validation list
	/**
	 * Failed attempts that lead to the signon_fail page, from the tries limit attribute (default
	 * 3); a value of 0 or less turns the check off.
	 */
	private int limit;
	private String signon;
	private String signon_pass;
	private String signon_fail;
	private String signoff;
	/**
	 * The four page types are "url", which redirects, or any other value, which renders the page
	 * as a template line by line.
	 */
	private String signon_type;
	private String signoff_type;
	private String signon_pass_type;
	private String signon_fail_type;
	/**
	 * Target from the url parameter; gotoPage redirects to it only when isLocalUrl accepts it and
	 * no error message is pending.
	 */
	private String redir;
	/**
	 * Case rule for the user ID: 0 leaves it as typed, 2 lowercases it, and any other value
	 * uppercases it; pwcase applies the same rule to passwords.
	 */
	private int idcase;
	private int pwcase;
	/**
	 * Session inactivity timeout in seconds, applied after a successful sign-on.
	 */
	private int seconds;
	/**
	 * The value "new" makes signoff invalidate the whole session.
	 */
	private String logout_session;
	private String errMsg;
	/**
	 * Action codes: 0 shows the sign-on page, 1 signs off, 2 validates a sign-on, 3 shows the
	 * change-password page and 4 validates a password change.
	 */
	private int action;
	private String changepassword;
	private String savepassword;
	private String changepassword_type;
	private String savepassword_type;
	private int debug;
	private Document xmldom;
	/**
	 * Set from the driver_index page variable, with -1 meaning unset; it selects the index in the
	 * session keys built by doSignon and doSignOff.
	 */
	private int driverIndex;
	/**
	 * 0 and 1 validate by system profile; 2 and 3 use a validation list, where 2 calls the stored
	 * program unless an id400 is given and db_login is on, and 3 always uses the ValidationList
	 * API.
	 */
	private int validationType;
	Connection connection;
	/**
	 * Opened for each stored-program call and closed and cleared by disconnect1 in the caller's
	 * finally block.
	 */
	Connection connection1;
	/**
	 * Host for AS400 objects and stored-program connections; the host_name page variable may
	 * replace it, and getAS400 maps "*LOCAL" to "localhost".
	 */
	String sysName="localhost";
    String sys1;
	boolean db_login;

	/**
	 * profile_ID and as400_PW come from page variables, are copied into id400 and pw400 when they
	 * are non-empty, and serve as credentials for validation type 3 and for remote program calls.
	 */
	private String profile_ID="";
	private String as400_PW="";
	private String table_names="";
	private String user_DriverName="";
	private String user_DB_URL="";
	private boolean user_With_LibName;
	private String conn_pro="";
	private boolean isUserDefinedDriver;
	private int driverType;

	/**
	 * Set from the max_conns page variable, which turns 0 into 10.
	 */
	private int max_conns;
	private boolean update_pool;
	
	/**
	 * Numeric error code; gotoPage turns it into a message through the error message file before
	 * choosing the page.
	 */
	private int errCode;
	private String userfile_path = "/mrcjava/mrcclasses";
	private String errMsgFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";

	private String sessionID="";

	/**
	 * The done parameter; 1 marks the second request of a signoff redirect, so doSignOff leaves
	 * the sign-on rows alone.
	 */
	private int done;
	/**
	 * Programs run after sign-on and before signoff; getConfig replaces the defaults with the
	 * callrpg attributes, and a missing attribute becomes null, which skips the call.
	 */
	private String aftersignon;
	private String beforesignoff;
	/**
	 * Selects a local connection with blank credentials when 0, otherwise a connection to sysName
	 * using profile_ID.
	 */
	private int rpglocal;
	/**
	 * Credentials for the AS400 object when the validation type is 0 or 2.
	 */
	private String id400;
	private String pw400;
	/**
	 * newuserid keeps the user ID as submitted, and newpsword is set only when both confirmation
	 * fields match.
	 */
	private String newuserid;
	private String newpsword;

	///////////////////////////////////////////////////////////////////
	public void init(ServletConfig config) throws ServletException {
		// appVer and designPageRoot belong to the base servlet; the root gets a prefix when the
		// application's real path contains that segment.
		super.init(config);
		appVer=6;	// signon application
        String cp = config.getServletContext().getRealPath("/");
        if (cp != null && cp.indexOf("m-power")>= 0) {
			designPageRoot = "/m-power" + designPageRoot;
		}
	}
	///////////////////////////////////////////////////////////////////
	protected void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		// GET and POST share one handler, so every parameter may arrive in either form.
		doHTML(req, res);
	}
	//////////////////////////////////////////////////////////////////
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doHTML(req, res);
	}
	///////////////////////////////////////////////////////////////////
	public synchronized void doHTML(HttpServletRequest req,
			HttpServletResponse res) {
		// Request and response are kept in fields read by gotoPage and isLocalUrl; synchronization
		// limits the servlet to one request at a time using them.
		this.res = res;
		this.req = req;
		// These credentials are cleared on every request because the fields outlive requests on
		// the shared servlet instance.
		pw400 = null;
		id400 = null;
		res.setContentType("text/html");
        try {
			pw = res.getWriter();
		} catch (IOException ioe){
        }    
		setNoCache(res);

		// set variable default value
		driverIndex = -1;
		errMsg = null;
		errCode = 0;
		newpsword=null;
		action=getParamValue(req, "action", 0);	// 0-signon, 1-signoff, 2-validate signon
		location=getParamValue(req, "lib", null, true);
		// The group ID is taken from grp, then id, then group, and defaults to 1; for example,
		// ?id=3 with no grp gives 3.
		groupid=getParamValue(req, "grp", -1);
		if (groupid<0) groupid=getParamValue(req, "id", -1);
		if (groupid<0) groupid=getParamValue(req, "group", 1);
		signonTimes = getParamValue(req, "try", 0);
		newuserid = userid = getParamValue(req, "userid", null, true);
		psword=getParamValue(req, "psword", null, true);
		// When psword1 and psword2 differ, newpsword stays null and action 4 ends with error 66.
		if (action==4 && psword!=null) { // change password
			String psword1 = getParamValue(req, "psword1", null, true);
			String psword2 = getParamValue(req, "psword2", null, true);
			if (psword1!=null && psword2!=null && psword1.equals(psword2))
				newpsword=psword1;
		}
		redir = getParamValue(req, "url", null, true);
		debug = getParamValue(req, "debug", 0);
		remCheck=getParamValue(req, "Chk", 0);
		done=getParamValue(req, "done", 0);
		idcase=0;
		pwcase=0;

		signon="mrcSignon.html";
		changepassword = "mrcChgpwd.html";
		savepassword=null;
		signon_fail=null;
		signon_pass=null;
		signoff=null;
		callerReq=null;
		aftersignon="SIGNON";
		beforesignoff="SIGNOFF";
		preview=getParamValue(req, "preview", 0);
		// new signon session
		Cookie cookie=null;
		// A session is created when none exists, so the sign-on rows below can be stored in it.
		session=req.getSession(false);
		if (session==null) {
			session=req.getSession(true);
			sessionID=session.getId();
			cookie=new Cookie(sessionID,sessionID);
		}
		else {
			sessionID=session.getId();
			Cookie cka[] = req.getCookies();
			if (cka != null) {
				for (int i = 0; i < cka.length; i++) {
					if (cka[i].getValue().equals(sessionID)) {
						cookie=cka[i];
					    break;
					}
				}
			}
		}
		if (debug==1) pw.println("signonID="+sessionID+"<br>");
		// The sign-on rows are stored in the session under "signonInfo"; the getter helpers read
		// one field from a given row.
		signonInfo=(Object[][]) getValueFromSession(session,"signonInfo");
		if (debug==1 && signonInfo!=null) {
			pw.println("signonInfo:<br>");
			for (int i=0; i<signonInfo.length; i++) {
				if (signonInfo[i]==null || signonInfo[i][0]==null) {
					continue;
				}
				pw.print("lib="+getLocation(signonInfo, i)+" ");
				pw.print("grp="+getGroupid(signonInfo, i)+" ");
				pw.print("try="+getSignonTimes(signonInfo, i)+" ");
				pw.print("uid="+getUserid(signonInfo, i)+" ");
				pw.print("psw=**** ");
				pw.print("chk="+getRemCheck(signonInfo, i)+" ");
				pw.print("url="+getCallerReq(signonInfo, i)+" ");
				pw.println("rtn="+getResume(signonInfo, i)+"<br>");
			}
		}
		if (debug==1) {
			pw.print("param location="+location+"<br>");
			pw.print("groupid="+groupid+"<br>");
		}

		// Without a lib parameter, nothing is rendered beyond any debug output.
		if (location==null) {
			return; // end signOn process
		}

		// action for signoff
		if (action==1) {
			// The configuration is loaded first so that the signoff page and the beforesignoff
			// program are known.
			getConfig();
			doSignOff(signonInfo, done);
			action=1;
			gotoPage(1);
			return;
		}

		// below is for signon action
		boolean didSignon = false;
		// The request values are saved because getSignonInfo overwrites location, groupid, userid
		// and psword with values from the stored row.
		String id=userid;
		String psw=psword;
		String loc=location;
		int gid=groupid;

		// For actions 2 and 4, a stored row that matches the request on library, user, password
		// and group counts as already signed on, so doSignon skips validation; debug mode turns
		// this shortcut off.
		if (action!=0 && action!=3) { // not the signon page or change password page
			if (signonInfo!=null) {
				int row = getSignonEntry(signonInfo, location, groupid);
				getSignonInfo(signonInfo, row);
				if (location!=null && userid!=null && psword!=null) {
					if (location.equalsIgnoreCase(loc)) {
						if (userid.equalsIgnoreCase(id)) {
							if (psword.equalsIgnoreCase(psw)) {
								if (groupid==gid) // retain info
									didSignon = (debug==0)? true : false;
							}
						}
					}
				}
			}
		}
		else {
			if (signonInfo!=null) {
				// The sign-on page and the change-password page load the row found for a null
				// location and group 1; for action 3, the stored user ID replaces the request's.
				int row = getSignonEntry(signonInfo, null, 1);
				getSignonInfo(signonInfo, row);
				if (action==3) id = userid;
			}
		}
		// The request values are restored, and any other fields that getSignonInfo set remain in
		// place.
		location=loc;
		groupid=gid;
		userid=id;
		psword=psw;
		// Configuration is read after the restore so that the group is chosen from the request's
		// location and groupid.
		getConfig();

		// A bare page name is placed under the library; with lib=APPLIB, "mrcSignon.html" becomes
		// "APPLIB/mrcSignon.html".
		if (signon.indexOf("/")<0)
			signon = location + "/" + signon;
		signon = getPageName(req, preview, "pageName", signon);
		// The page variables may change sysName, driverIndex, debug, id400 and pw400, so this has
		// to run before validation.
		getUserDefinedVariable(location, signon); // read user-defined variables from the page

		// The id400 and pw400 request parameters take precedence, falling back to the values from
		// the page variables.
		id400=getParamValue(req, "id400", id400);
		pw400=getParamValue(req, "pw400", pw400);

		///////////////////////////////////////////////////////////////////
		// original userid and userid case conversion
		if (userid!=null && idcase!=0) {
			userid = (idcase==2)? userid.toLowerCase() : userid.toUpperCase();
		}
		if (psword!=null && pwcase!=0) {
			psword = (pwcase==2)? psword.toLowerCase() : psword.toUpperCase();
		}
		if (newuserid!=null && idcase!=0) {
			newuserid = (idcase==2)? newuserid.toLowerCase() : newuserid.toUpperCase();
		}
		if (newpsword!=null && pwcase!=0) {
			newpsword = (pwcase==2)? newpsword.toLowerCase() : newpsword.toUpperCase();
		}

		if (action==0) {
			gotoPage(0);
		}
		else if (action==2) { // do signOn
			// Error 68 sends the user back to the sign-on page with action 0.
			if (userid==null || psword==null) {
				errCode=68;
				errMsg=
				"The User Name and Password both are required.";
				action=0;
				gotoPage(0);
			}
			else {
				doSignon(didSignon);
			}
		}
		else if (action==3) {
			// Without a user ID, redir is built to come back here with action 3 after sign-on;
			// with lib=APPLIB and grp=2 it becomes "mrcSignon?lib=APPLIB&grp=2&action=3", followed
			// by &url=... when a target was given.
			if (userid==null || userid.length()==0) {
				redir = "mrcSignon?lib="+location+"&grp="+groupid+"&action="+action
				+( (redir!=null&&redir.length()>0)? ("&url="+redir): "" );
				action=0;
				gotoPage(0);
			}
			else gotoPage(4);
		}
		else if (action==4) { // validate change password
        	// When the submitted user ID differs from the resolved one, the change-password page
        	// is shown again with action 3.
        	if (newuserid!=null && !newuserid.equals(userid)) {
	            action=3; // return changepassword page
				gotoPage(4);
			}
			else if (newpsword==null) {
				errCode=66;
				errMsg="Incorrect Old/New password";
				action=3; // return changepassword page
				gotoPage(4);
			}
			else changePW(true);
		}
	}
	/////////////////////////////////////////////////////////////////////
	void changePW(boolean didSignon) {
		int returnCode = 0;
        returnCode = doValidate();
		if (returnCode==0) {
			createSignonInfo(signonInfo, action, true);
			gotoPage(5);
		}
		else gotoPage(4);
	}
	/////////////////////////////////////////////////////////////////////
	void doSignon(boolean didSignon) {
		// Validation is skipped when doHTML has already matched a stored row.
		int returnCode = 0;
		if (!didSignon) {
			returnCode = doValidate();
		}
		// Attempts are counted from the try parameter and reset to 0 on success; with limit 3 and
		// try=2, a failure makes it 3 and shows the signon_fail page.
		signonTimes++;
		if (returnCode==0) {
			if (!didSignon) {
				if (debug==1) pw.println("<br>Signon=successful<br>");
				signonTimes = 0;
				// Insert current signon info into signonInfo
				createSignonInfo(signonInfo, action, false);
				// When a caller request was stored and resume is 0, the pass page becomes that
				// URL, so the user returns to where sign-on was asked for.
				if (callerReq!=null && callerReq.length()>0
				&& resume==0) {
					signon_pass = callerReq;
					signon_pass_type="url";
				}
				createSignonInfo(signonInfo, action, true);

				session.setMaxInactiveInterval(seconds);

				// The after-sign-on program receives the user ID and the session ID.
				callRPG_SIGNON_OFF_Object(location, aftersignon);

				// The user ID is stored under location, "-", an index and "jj"; for example,
				// APPLIB with validation type 3 and no driver_index gives "APPLIB-1jj".
				int index = 0;
				if (driverIndex>=0) index = driverIndex;
				else if (validationType==1 || validationType==3) index=1;
				putValueToSession(session, location+"-"+index+"jj", userid);
			}
			// In debug mode the sign-on page is shown again, so the debug output stays visible.
			if (debug==1) {
				gotoPage(0);
			}
			else {
				gotoPage(2);
			}
		} else {
			if (limit>0 && signonTimes==limit) {
				gotoPage(3);
			} else {
				gotoPage(0);
			}
		}
	}
	/////////////////////////////////////////////////////////////////////
	void doSignOff(Object[][] info, int done){
		// Runs only on the first signoff request (done 0). It removes the row, removes the session
		// attribute named location-index without the "jj" suffix, runs the beforesignoff program
		// when a row was removed, and then invalidates the session when logout is "new".
		int rmvEntry;
		if (debug==1) pw.println("doSignOff done="+done);
		if (info!=null && done==0) {
			rmvEntry = removeSignonEntry(info);
	       	// Remove the session variable
			String userid_pwd;
			int index = 0;
			if (driverIndex>=0) index = driverIndex;
			else if (validationType==1 || validationType==3) index=1;

			userid_pwd = (String) getValueFromSession(session, location+"-"+index);
			if (userid_pwd!=null && userid_pwd.length()>0) {
				session.removeAttribute(location+"-"+index);
			}

			if (debug==1) pw.println("removed entry="+rmvEntry);
			if (rmvEntry >= 0) {
                callRPG_SIGNON_OFF_Object(location, beforesignoff);
				if (logout_session!=null && logout_session.equals("new"))
					session.invalidate();
			}
		}
	}
	/////////////////////////////////////////////////////////////////////
	int doValidate(){
		// 99 is returned for any validation type outside 0 to 3.
		int returncode=99; // unclassified
		switch (validationType) {
			case 0:
			case 1: // validate by system profiles
					returncode = checkSystemProfile();
					// System-profile failures are classified by the text of the exception message;
					// a message that names sysName, or reports a refused connection, is treated as
					// a connect failure with code 50.
					if (returncode==-1 && errMsg!=null && errMsg.length()>0) {
						if (errMsg.indexOf("User ID is not known")>=0) {
							returncode=errCode=61;
						} else if (errMsg.indexOf("Password is incorrect")>=0) {
							returncode=errCode=62;
					    } else if (errMsg.indexOf("User ID is disabled")>=0) {
							returncode=errCode=63;
					    } else if (errMsg.indexOf(sysName)>=0) {
							returncode=errCode=50;
						} else if (errMsg.indexOf("A remote host refused an attempted connect operation")>=0) {
							returncode=errCode=50;
					    } else errCode=99;
					}
					break;
	        case 2: // validation list, through the AS400 object only with a db login profile
					if (id400==null || id400.length()==0 || !db_login) {
						returncode = checkValidationList(false);
					} else returncode = checkValidationList(true);
            		break;
			case 3: // validate by validation list
					returncode = checkValidationList(true);
					break;
		}
		return returncode;
    }
	/////////////////////////////////////////////////////////////////////
	void getConfig() {
		// Loads the XML configuration, finds the element named after the uppercased location, and
		// falls back to the root's children when that element is missing. It then picks the group
		// element and copies its settings into fields.
		try {
			Node root = null;
			NodeList nl;
			// An absolute cfgfile path is used as it is; otherwise the file is looked up under the
			// library.
			if (cfgfile.startsWith("/")) {
				xmldom = createXmlDom(cfgfile);
			}
			else {
				xmldom = createXmlDom(location+"/"+cfgfile);
			}
			if (xmldom==null) return;
			// With no location, the first element child of the root supplies it.
			if (location==null) {
                nl = xmldom.getDocumentElement().getChildNodes();
                for (int i=0; i<nl.getLength(); i++) {
                    if (nl.item(i).getNodeType()==Node.ELEMENT_NODE) {
                        location = nl.item(i).getNodeName().trim();
                        break;
                    }
                }
			}
			NodeList nlist = xmldom.getElementsByTagName(location.toUpperCase());
			NodeList nlist1=null;
			if (nlist==null || nlist.getLength()==0) {
                nlist1 = xmldom.getDocumentElement().getChildNodes();
                nlist = null;
			}
			if (nlist!=null || nlist1!=null) {
				if (nlist!=null) nlist = nlist.item(0).getChildNodes();
				else nlist = nlist1;
				int len = nlist.getLength();
				for (int i=0; i<len; i++) {
					if ("group".equalsIgnoreCase(nlist.item(i).getNodeName()) ) {
						// A group with a nonzero id matches only when that id equals groupid, as
						// in <group id="2"> with grp=2; a group with no id, or id 0, matches at
						// once.
						if (getNodeAttribute(nlist.item(i), "id", 0)!=0) {
							NamedNodeMap attrs = nlist.item(i).getAttributes();
							for (int j=0; j<attrs.getLength(); j++) {
								Node attr = attrs.item(j);
								if ("id".equalsIgnoreCase(attr.getNodeName())) {
									if (groupid==Integer.parseInt(attr.getNodeValue())) {
										root = nlist.item(i);
										break;
									}
								}
							}
						}
						else root = nlist.item(i);
						if (root!=null) break;
					}
				}
			}
			if (root!=null) {
				nlist = root.getChildNodes();
				// groupid is replaced by the matched group's id, or by 1 when the group has none.
				groupid = getNodeAttribute(root, "id", 1);
				validationType=getNodeAttribute(root, "validationType", 0);
				validatelib=getNodeAttribute(nlist,"validateby", "libname",
							null);
				if (validationType==2 || validationType==3) {
					if (validatelib==null || validatelib.length()==0) {
						validatelib = location;
					}
				}
				validateby=getNodeAttribute(nlist, "validateby", "vlist",
											null);
				signon=getTextNodeValue(nlist, "signon", signon);
				signon_type=getNodeAttribute(nlist, "signon", "pagetype", "template");
				signoff=getTextNodeValue(nlist, "signoff", signoff);
				signoff_type=getNodeAttribute(nlist, "signoff", "pagetype", "url");
				signon_pass=getTextNodeValue(nlist, "signon_pass",signon_pass);
				signon_pass_type=
					getNodeAttribute(nlist, "signon_pass", "pagetype", "url");
				signon_fail=getTextNodeValue(nlist, "signon_fail",signon_fail);
				signon_fail_type=
					getNodeAttribute(nlist, "signon_fail", "pagetype", "url");
				limit=getNodeAttribute(nlist, "tries", "limit", 3);
				idcase=getNodeAttribute(nlist, "input", "idcase", 0);
				pwcase=getNodeAttribute(nlist, "input", "pwcase", 0);
				// The default is 1*60*60*24 = 86400 seconds, one day.
				seconds=getNodeAttribute(nlist, "session", "timeout", 1*60*60*24);
				logout_session=getNodeAttribute(nlist, "session", "logout", "new");
				aftersignon=
					getNodeAttribute(nlist, "callrpg", "aftersignon", null);
				beforesignoff=
					getNodeAttribute(nlist, "callrpg", "beforesignoff", null);
				rpglocal=
					getNodeAttribute(nlist, "callrpg", "rpglocal", 0);
				changepassword=getTextNodeValue(nlist, "changepassword", changepassword);
				changepassword_type=getNodeAttribute(nlist, "changepassword", "pagetype", "url");
				savepassword=getTextNodeValue(nlist, "savepassword", savepassword);
				savepassword_type=getNodeAttribute(nlist, "savepassword", "pagetype", "url");
				if (debug==1) {
					pw.print("Config file="+location+"/signon.xml"+"<br>");
					pw.print("signon="+signon+" signon_type="+signon_type+"<br>");
					pw.print("signoff="+signoff+" signoff_type="+signoff_type+"<br>");
					pw.print("signon_pass="+signon_pass+" signon_pass_type="+signon_pass_type+"<br>");
					pw.print("signon_fail="+signon_fail+" signon_fail_type="+signon_fail_type+"<br>");
					pw.print("aftersignon="+aftersignon+" beforesignoff="+beforesignoff+"<br>");
				}
			}
		} catch (NullPointerException e) {
			// A missing element or attribute that raises a NullPointerException here is printed to
			// the page, leaving the remaining settings unchanged.
			pw.println("getConfig="+e);
		}
	}
	/////////////////////////////////////////////////////////////////////
	void gotoPage(int pageIndex){
		// Chooses a configured page by index, unless redirecting to redir is allowed.
		String pageName=null;
		String pageType=null;
		// The error code is translated first, because a pending message forces the configured page
		// instead of redir.
		if (errCode!=0) errMsg=getErrCodeMsg(errCode, errMsg, errMsgFilePath);
		try {
			// redir is used only for actions other than 0 and 3, when it is non-empty, passes
			// isLocalUrl and no error is pending.
			if (action==0 || action==3 ||
			redir==null || redir.length()<=0 || !isLocalUrl(redir) ||
			(errMsg!=null&&errMsg.trim().length()>0) ) {
				switch (pageIndex) {
				case 0: // signon
					pageName=signon;
					pageType=signon_type;
					break;
				case 1: // signoff
					pageName=signoff;
					pageType=signoff_type;
					break;
				case 2: // signon passed
					pageName=signon_pass;
					pageType=signon_pass_type;
					break;
				case 3: // tries reached
					pageName=signon_fail;
					pageType=signon_fail_type;
					break;
				case 4: // changepassword
					pageName=changepassword;
					pageType=changepassword_type;
					break;
				case 5: // savepassword
					pageName=savepassword;
					pageType=savepassword_type;
					break;
				}
			}
			else {
				pageName=redir;
				pageType="url";
			}
			if (debug==1) {
				pw.println("<br>pageIndex="+pageIndex);
				pw.println("<br>pageName="+pageName);
				pw.println("<br>gotPage location="+location);
				pw.println("<br>pageName="+pageName);
				pw.println("<br>pageType="+pageType);
				pw.println("<br>redir="+redir);
				pw.println("<br>ReqURL="+getReqURLStr(req));
				// In debug mode the page is forced to a template, so the diagnostics above stay on
				// screen instead of being lost to a redirect.
				if (action==3 || action==4) {
					pageName=changepassword;
					pageType=changepassword_type;
				} else {
					pageName=signon;
					pageType=signon_type;
				}
			}
			// A signoff whose page is a template redirects to its own URL with done=1 appended;
			// for example, "mrcSignon?lib=A&action=1" becomes "mrcSignon?lib=A&action=1&done=1",
			// so the second request renders the page without signing off again.
			if (debug==0 && action==1 && done==0 && !pageType.equalsIgnoreCase("url")) {
				pageName=getReqURLStr(req);
				if (pageName.indexOf("?")>0) pageName=pageName+"&done=1";
				else pageName=pageName+"?done=1";
				pageType="url";
			}
			if (!pageType.equalsIgnoreCase("url")) {
				boolean b_toPrint=true;
				// Any query string is removed so the template can be found as a file.
				if (pageName.indexOf("?")>0) pageName = pageName.substring(0, pageName.indexOf("?"));
				BufferedReader br = getBufferedReader(location, pageName);
				boolean findpro = true;
				String lineString;
				while (br.ready()) {
					lineString = br.readLine();
					// Only the first properties, user-variable or BEGIN_PROPERTIES block is
					// removed; after findpro turns false, later lines with those markers are
					// printed.
					if (lineString.indexOf("<!--")>=0 && lineString.indexOf("Properties")>=0) {
						if (lineString.indexOf("-->")<0) {
							while (br.ready()) {
								lineString = br.readLine();
								if (lineString.indexOf("-->")>=0) break;
							}
						}
						findpro = false;
						continue;
					}
					else if (findpro && lineString.indexOf("user_defined_Varible")>=0) {
						if (lineString.indexOf("end_user_defined_Varible")<0) {
							while (br.ready()) {
								lineString = br.readLine();
								if (lineString.indexOf("end_user_defined_Varible")>=0) break;
							}
						}
						findpro = false;
						if (lineString.indexOf("-->")>=0) {
							pw.println("-->");
						}
						continue;
					}
					else if (findpro && lineString.indexOf("BEGIN_PROPERTIES")>=0) {
						while (br.ready()) {
							lineString = br.readLine();
							if (lineString.indexOf("END_PROPERTIES")>=0) break;
						}
						findpro = false;
						continue;
					}
					else if (lineString.indexOf("BEGIN_DESIGN_STYLE")>=0) {
						while (br.ready()) {
							lineString = br.readLine();
							if (lineString.indexOf("END_DESIGN_STYLE") >= 0) break;
						}
						continue;
					}
					else if (lineString.indexOf("BEGIN_DESIGN_TABLE")>=0) {
						while (br.ready()) {
							lineString = br.readLine();
							if (lineString.indexOf("END_DESIGN_TABLE") >= 0) {
								while (br.ready()) {
									lineString = br.readLine();
									if (lineString.indexOf("</table>") >= 0) break;
								}
								break;
							}
							if (lineString.indexOf("user_file")>0)
								insertUserFile("user_file", lineString, pw, userfile_path);
						}
						continue;
					}
					if (lineString==null) {
						// EOF
						break;
					}
					// A user_file line is replaced by the inserted file's content, and the marker
					// line itself is not printed.
					if (lineString.indexOf("user_file")>=0) {
						insertUserFile("user_file", lineString, pw, userfile_path);
						b_toPrint = false;
					}
					// Placeholders: F_LIB and F_USERID are HTML-encoded, F_ERRMSG drops its line
					// when there is no message, F_URL is encoded through getEncodedString,
					// F_PSWORD is always blanked and F_CHECKED always becomes "checked".
					if (lineString.indexOf("F_")>=0) {
						if (lineString.indexOf("F_LIB")>=0) {
							lineString=mrcReplace(lineString,"F_LIB",
							(location==null)? "":htmlEncode(location));
						}
						if (lineString.indexOf("F_GRP")>=0) {
							lineString=mrcReplace(lineString,"F_GRP",""+groupid);
						}
						if (lineString.indexOf("F_TRY")>=0) {
							lineString=mrcReplace(lineString,"F_TRY",""+signonTimes);
						}
						if (lineString.indexOf("F_ERRMSG")>=0) {
							if (errMsg!=null && errMsg.length()>0) {
								lineString=mrcReplace(lineString,"F_ERRMSG", errMsg);
							}
							else b_toPrint = false;
						}
						if (lineString.indexOf("F_URL")>=0) {
							if (redir!=null && redir.length()>0) {
								lineString=mrcReplace(lineString,"F_URL",
								getEncodedString(0, 13, redir));
							}
							else {
								lineString=mrcReplace(lineString,"F_URL","");
							}
						}
						if (lineString.indexOf("F_USERID")>=0) {
							lineString=mrcReplace(lineString,"F_USERID",
							(userid==null)? "":htmlEncode(userid));
						}
						if (lineString.indexOf("F_PSWORD")>=0) {
							lineString=mrcReplace(lineString,"F_PSWORD","");
						}
						if (lineString.indexOf("F_CHECKED")>=0) {
							lineString=mrcReplace(lineString,"F_CHECKED","checked");
						}
					}
					if (b_toPrint) pw.println(lineString);
					else b_toPrint = true;
                }
			}
			else {
				redirectTo(res, pageName);
			}
		}catch (NullPointerException e0){
			pw.println("e0=="+e0);
		}
		catch (FileNotFoundException e1){
			pw.println("gotoPage1:"+e1);
		}
		catch (IOException e2){
			pw.println("gotoPage2:"+e2);
		}
	} // gotoPage
	///////////////////////////////////////////////////////////////////////
	private static String htmlEncode(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	///////////////////////////////////////////////////////////////////////
	private boolean isLocalUrl(String url) {
		// Backslashes are treated as slashes, and any control character makes the URL rejected.
		String u = url.trim().replace('\\', '/');
		int colon = u.indexOf(':');
		int end = u.length();
		for (int i = 0; i < u.length(); i++) {
			char c = u.charAt(i);
			if (c < ' ') return false;
			// end marks the first '/', '?' or '#', so a colon after it does not count as a scheme
			// separator.
			if (end == u.length() && (c == '/' || c == '?' || c == '#')) end = i;
		}
		if (!u.startsWith("//") && (colon < 0 || colon > end)) return true;
		try {
			java.net.URI uri = new java.net.URI(u);
			String scheme = uri.getScheme();
			// An absolute or scheme-relative URL passes only when its scheme is absent, http or
			// https, and its host matches the request's server name, ignoring case.
			return (scheme == null || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
				&& req.getServerName().equalsIgnoreCase(uri.getHost());
		} catch (java.net.URISyntaxException e) {
			return false;
		}
	}
    ///////////////////////////////////////////////////////////////////////
    @Override
    public BufferedReader getBufferedReader(String location, String filename) {
		// Makes up to three attempts: the location as given, the uppercased location, and then no
		// location. Each attempt tries the name and, when the name has no dot, the name plus
		// ".html"; for example "applib" and "page" may resolve to "APPLIB/page.html".
		ClassLoader cl = this.getClass().getClassLoader();
		String filename1 = filename;
		String location1 = location;
		BufferedReader br = null;
		for (int i = 0; i < 3; i++) {
			if (location == null || location.length() == 0) {
				br = getBufferedReader1(cl, filename);
			} else {
				if (filename.startsWith("/")) {
					br = getBufferedReader1(cl, filename);
				} else {
					br = getBufferedReader1(cl, location + "/" + filename);
				}
			}
			if (br == null) {
				if (location != null && location.length() > 0) {
					if (filename.indexOf(".") < 0) {
						br = getBufferedReader1(cl, location + "/" + filename + ".html");
					}
				} else {
					if (filename.indexOf(".") < 0) {
						br = getBufferedReader1(cl, filename + ".html");
					}
				}
			}
			if (br != null) break;
			if (i == 0 && location != null) {
				location = location1.toUpperCase();
			} else if (i == 1 && location != null) {
				location = null;
			}
		}
		if (br == null) {
			pw.println("File " + filename1 + " not found.");
		} else {
			// As a side effect, the location field is set to the variant that worked, or kept as
			// given when the file was found without a location.
			this.location = (location == null) ? location1 : location;
		}
		return br;
	}
	///////////////////////////////////////////////////////////////////////////////////////////////
	void getUserDefinedVariable(String location, String filename) {
		// Scans the top of the page for variables until an end marker. Each variable is taken from
		// its first occurrence only, and the else-if order matters because matching is by
		// substring; a line that contains "db_login" is never read as any later variable.
		boolean b_host_name=true;
		boolean b_driver_index=true;
		boolean b_userfile_path=true;
		boolean b_profile_ID=true;
		boolean b_as400_PW=true;
		boolean b_db_login=true;
		boolean b_table_names=true;
		boolean b_h_offset=true;

		boolean b_user_DriverName=true;
		boolean b_user_DB_URL=true;
		boolean b_user_With_LibName=true;
		boolean b_debug=true;
		boolean b_errMsgFilePath=true;
		boolean b_conn_pro=true;

		boolean b_update_pool=true;
		boolean b_max_conns=true;

		try {
          	BufferedReader br = getBufferedReader(location, filename);
			String lineString;
			while (br.ready()) {
				lineString = br.readLine();
				if (lineString==null) break;
				if (b_db_login && lineString.indexOf("db_login")>=0) {
					if (getValue("db_login", lineString)==0)
						db_login=false;
					else
						db_login=true;
					b_db_login=false;
				}
				else if (b_profile_ID && lineString.indexOf("profile_ID")>=0) {
					profile_ID=getStringValue("profile_ID", lineString, "");
					if (profile_ID!=null && profile_ID.length()>0)
						id400=profile_ID;
					b_profile_ID=false;
				}
				else if (b_as400_PW && lineString.indexOf("as400_PW")>=0) {
					as400_PW=getStringValue("as400_PW", lineString, "");
					if (as400_PW!=null && as400_PW.length()>0)
						pw400=as400_PW;
					b_as400_PW=false;
				}
				else if (b_host_name && lineString.indexOf("host_name")>=0) {
					sysName=getStringValue("host_name", lineString, sysName);
					b_host_name=false;
				}
				else if (b_conn_pro && lineString.indexOf("conn_pro")>=0) {
					conn_pro=getStringValue("conn_pro", lineString, conn_pro);
					b_conn_pro=false;
				}
				else if (b_debug && lineString.indexOf("debug")>=0) {
					debug=getValue("debug", lineString);
					b_debug=false;
				}
				else if (b_table_names && lineString.indexOf("table_names")>=0) {
					table_names=getStringValue("table_names", lineString, "");
					b_table_names=false;
				}
				else if (b_update_pool && lineString.indexOf("update_pool")>=0) {
					if (getValue("update_pool", lineString)!=0)
						update_pool=true;
					b_update_pool=false;
				}
				else if (b_max_conns && lineString.indexOf("max_conns")>=0) {
					max_conns=getValue("max_conns", lineString);
					// A missing or zero value becomes 10 connections.
					if (max_conns==0) max_conns=10;
					b_max_conns=false;
				}
				else if (b_driver_index && lineString.indexOf("driver_index")>=0) {
					driverIndex=getValue("driver_index", lineString, driverIndex);
					b_driver_index=false;
				}
				else if (b_user_DriverName && lineString.indexOf("user_DriverName")>=0) {
					user_DriverName=getStringValue("user_DriverName", lineString, "");
					b_user_DriverName=false;
				}
				else if (b_user_DB_URL && lineString.indexOf("user_DB_URL")>=0) {
					user_DB_URL=getStringValue("user_DB_URL", lineString, "");
					b_user_DB_URL=false;
				}
				else if (b_user_With_LibName && lineString.indexOf("user_With_LibName")>=0) {
					// The flag is inverted: a value of 0 sets user_With_LibName to true.
					if (getValue("user_With_LibName", lineString)==0)
						user_With_LibName=true;
					else
						user_With_LibName=false;
					b_user_With_LibName=false;
				}
				else if (b_h_offset && lineString.indexOf("h_offset") >= 0) {
					h_offset = getValue("h_offset", lineString, -99);
					b_h_offset = false;
				}
				else if (b_userfile_path && lineString.indexOf("userfile_path")>=0) {
					userfile_path=getStringValue("userfile_path", lineString, userfile_path);
					userfile_path = cutSpaces(userfile_path);
					b_userfile_path = false;
				}
				else if (b_errMsgFilePath && lineString.indexOf("errMsgFilePath")>=0) {
					errMsgFilePath=getStringValue("errMsgFilePath", lineString, errMsgFilePath);
					// The path is resolved against the working directory. When h_offset still
					// holds the -99 marker, it is read from message 1000 in that file.
					errMsgFilePath=getFilepathname(System.getProperty("user.dir"), errMsgFilePath);
					errCodeFilePath = errMsgFilePath;
					b_errMsgFilePath = false;
					if (h_offset == -99) {
						// for offset 1000
						h_offset = Integer.parseInt(getErrCodeMsg(1000, "", errCodeFilePath));
					}
				}
				else if (lineString.indexOf("end_user_defined_")>=0 ||
						 lineString.indexOf("START_YOUR_HTML")>=0) break;
			}
			br.close();
        }catch(FileNotFoundException e1){
			System.err.println(e1); // for log file
		}catch(IOException e){
			System.err.println(e); // for log file
		}catch(NullPointerException e){;}
    }
	////////////////////////////////////////////////////////////////////////////////////////////////
	int checkSystemProfile() {
		// Uses the AS400 object to check the user and password. For action 4 it also changes the
		// password and keeps the new one in psword. Any exception message is left in errMsg for
		// doValidate to classify, and services are disconnected in every case.
		as400_ = getAS400();
		int returncode=-1;
		try {
			if (as400_.validateSignon(userid,psword)==true) returncode=0;
			if (returncode==0 && action==4) {
				as400_.setUserId(userid);
				as400_.changePassword(psword, newpsword);
				psword=newpsword;
				returncode=0;
			}
		}
		catch (Exception exc) {
			errMsg=exc.getMessage();
			returncode=-1;
		} 
		finally {
			as400_.disconnectAllServices();
			as400_ = null;
		}
		return returncode;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////
	int checkValidationList(boolean withAs400obj) {
		int returnCode=0;
		if (debug==1) pw.println("checkValidationList withAs400obj="+withAs400obj+"<br>");
		if (withAs400obj) {
			as400_ = getAS400();
			// Builds the IFS path of the list; validatelib APPLIB and validateby USERS give
			// "/QSYS.LIB/APPLIB.LIB/USERS.VLDL".
			String vldlPath="/QSYS.LIB/"+validatelib+".LIB/"+
							validateby+".VLDL";
			ValidationList vldl_ = new ValidationList(as400_,
										new QSYSObjectPathName(vldlPath));
			ValidationListEntry vle=new ValidationListEntry();
			try {
				vle.setEntryID(new ValidationListTranslatedData(userid,
															ccsid_, as400_));
				vle.setDataToEncrypt(new ValidationListDataToEncrypt(psword,
														ccsid_, as400_));
				vle.setAttributeInfo(new ValidationListAttributeInfo(
					new ValidationListAttribute[] {
						getEncryptAttribute()
					}));
				vle.setUnencryptedData(new ValidationListTranslatedData(
							"newData",ccsid_, as400_));
				// A failed verification becomes -2, which setErrCode maps to error 62, "Invalid
				// Password".
				returnCode = setErrCode(vldl_.verifyEntry(vle) ? 0 : -2); // false: the password does not match
				if (returnCode==0 && action==4) {
					// written changed password to vle
					vle.setDataToEncrypt(new ValidationListDataToEncrypt(newpsword,
															ccsid_, as400_));
					vle.setUnencryptedData(new ValidationListTranslatedData(newpsword,
															ccsid_, as400_));
					vldl_.changeEntry(vle);
					psword=newpsword;

				}
			}
			catch(PersistenceException pe) {
				// Errors are classified by code text found in the exception string; 3026 and 3025
				// get their own messages, and the other listed codes become "Failure with code n".
				String pes = ""+pe;
				if (pes.indexOf("3026")>=0) returnCode=setErrCode(3026); // Invalid User Name
				else if (pes.indexOf("3025")>=0) returnCode=setErrCode(3025); // Vlist does not exist
				else if (pes.indexOf("3401")>=0) returnCode=setErrCode(3401);
				else if (pes.indexOf("3406")>=0) returnCode=setErrCode(3406);
				else if (pes.indexOf("3484")>=0) returnCode=setErrCode(3484); 
				else if (pes.indexOf("3021")>=0) returnCode=setErrCode(3021);
				else if (pes.indexOf("3474")>=0) returnCode=setErrCode(3474);
				else {
					errCode=99; // systemerror
					returnCode=99; // upexpected error
					errMsg=""+pe;
				}
			}
			finally {
				as400_.disconnectAllServices();
				as400_ = null;
			}
		}
		else {
			// Names are padded and cut to 10 characters, so "USERS" becomes "USERS" plus five
			// spaces; pList[9] joins the name and the library into 20 characters.
			String vldlName = (validateby+"          ").substring(0, 10);
			String vldlLib = (validatelib+"          ").substring(0, 10);
			String vldlSvrName = "VLDLSVR";
			String vldlSvrLib = "mrcappllib";
			String[] pList = new String[11];
			if (debug==1) {
				pw.println("vldlLib="+vldlLib+"<br>");
				pw.println("vldlName="+vldlName+"<br>");
			}
			// parameters of the VLDLSVR program
			pList[0] = "*VERIFY";
			pList[1] = userid;
			pList[2] = "0";
			pList[3] = "10";
			pList[4] = psword;
			pList[5] = "0";
			pList[6] = "";
			pList[7] = "10";
			pList[8] = "10";
			pList[9] = vldlName+vldlLib;
			pList[10] = "0";
			returnCode = callValidationList(vldlSvrLib, vldlSvrName, pList);
			// A password change reuses the same parameter list with the "*CHANGE" request and the
			// new password.
			if (returnCode==0 && action==4) {
				pList[0] = "*CHANGE";
				pList[4] = newpsword;
				returnCode = callValidationList(vldlSvrLib, vldlSvrName, pList);
				if (returnCode==0) psword=newpsword;
			}
		}
		return returnCode;
	}
	////////////////////////////////////////////////////////////////////////////////////////////////
	int callValidationList(String libName, String objName, String[] pValue) {
		// 1 - character, 0 - numeric
		int pType[]={1,1,0,0,1,0,1,0,0,1,0};
		int len=pType.length;
		String returncode="0";
		errCode=0;
		try {
			String ss = libName+"/"+objName+"(?,?,?,?,?,?,?,?,?,?,?)";
			int index = 0;
			// Types 1 and 3 use driver index 1, and the others use index 0.
			if (validationType==1 || validationType==3) index = 1;

			connection1 = getMyConnection1(index, ss, sysName, conn_pro,
							profile_ID, as400_PW);

			CallableStatement cstmt =
				connection1.prepareCall("CALL "+ss);
			for (int j=0; j<len; j++)
				registerParam(cstmt, j+1, pValue[j], pType[j], null);
			cstmt.execute();
			// The result code is read from the last parameter as a numeric string.
			returncode=getOutParamValue(cstmt, len, 0, 0);
		} catch (SQLException e){
			returncode="99";
			errMsg="callValidationList:"+e;
		}finally {
			disconnect1(connection1);
		}
		// An SQL failure gives "99", which setErrCode reports as "Unknown error".
		int code = Integer.parseInt(returncode);
		return setErrCode(code);
	}
	/////////////////////////////////////////////////////////
	int setErrCode(int code) {
		// Maps a raw code to errCode and errMsg and returns errCode, so 0 is returned only for a
		// code of 0. For example, 3025 gives 64 with "Validation List does not exist", -1 gives
		// 65, and an unlisted code such as 3401 is returned unchanged with "Failure with code
		// 3401".
		errCode=0;
		if (code==3026) { // Invalid User Name
			errCode=61;
			errMsg = "Invalid User Name";
		} else if (code==-2) { // Invalid Password
			errCode=62;
			errMsg = "Invalid Password";
		} else if (code==3025) { // Vlist does not exist
			errCode=64;
			errMsg = "Validation List does not exist";
		} else if (code==-1) { 
			errCode=65;
			errMsg = "Sign on failed";
		} else if (code==99) {
			errCode=99;
			errMsg = "Unknown error";
		} else if (code!=0) {
			errCode=code;
			errMsg="Failure with code "+code;
		}
		return errCode;
	}
    ///////////////////////////////////////////////////////////////////////
	protected int ccsid_ = 37;
	protected ValidationList vldl_ = null;
	/**
	 * When true, getEncryptAttribute writes "0" into the attribute data; otherwise it writes "1".
	 */
	protected boolean oneWayEncrypt_ = true;
	protected AS400 as400_ = null;
	///////////////////////////////////////////////////////////////////
	protected AS400 getAS400() {
		// Creates a new AS400 object on every call. Types 0 and 2 use id400 and pw400 when an
		// id400 is given, type 3 uses profile_ID and as400_PW, and type 1 sets no credentials. A
		// failure to set them is reported through errMsg.
		Runtime.getRuntime().gc(); 
		if (sysName.equals("*LOCAL")){
			as400_ = new AS400("localhost");
		} else {
			as400_ = new AS400(sysName);
		}

		if (debug==1) {
			pw.println("<br>validationType="+validationType);
			pw.println("<br>sysName="+sysName);
			pw.println("<br>profile_ID="+profile_ID);
			pw.println("<br>as400_PW="+((as400_PW!=null && as400_PW.length()>0)? "****" : ""));
		}
		try {
			switch (validationType) {
				case 0:
				case 2:
					if (id400!=null && id400.length()>0) {
						as400_.setUserId(id400);
						as400_.setPassword(pw400);
					}
					break;
				case 3:
					as400_.setUserId(profile_ID);
					as400_.setPassword(as400_PW);
					break;
			}
		} catch ( PropertyVetoException e ) {
			errMsg = e.getMessage();
		}
		catch (Exception exc) {
			errMsg = exc.getMessage();
		} 
		return as400_;
	}
	//////////////////////////////////////////////////////////////////
	protected ValidationListAttribute getEncryptAttribute() {
		ValidationListAttribute attr = null;
		// Builds the QsyEncryptData attribute that is passed with each validation-list entry; its
		// data is one character of text, chosen by oneWayEncrypt_.
		attr = new ValidationListAttribute(as400_);
		attr.setIdentifier("QsyEncryptData");
		ValidationListAttributeData attrData = new ValidationListAttributeData();
		attrData.setCcsid(-1);
		AS400Text text = new AS400Text(1, 65535, as400_);
		attrData.setBytes(text.toBytes(oneWayEncrypt_ ? "0" : "1"));
		attr.setData(attrData);
		return attr;
    }
	///////////////////////////////////////////////////////////////////////////////////////////////////
	// call the program run after signon or before signoff
	void callRPG_SIGNON_OFF_Object(String libName, String objName) {
		// A missing program name means that nothing is called.
		if (objName==null || objName.length()==0) return;
		// A qualified name such as "MYLIB/AFTERPGM" replaces the library argument with MYLIB.
		int pos = objName.indexOf("/");
		if (pos>=0) {
			libName = objName.substring(0, pos);
			objName = objName.substring(pos+1);
		}
		// Both names must consist of letters, digits or the characters _ $ # @ . or the call is
		// skipped.
		if (libName==null || !libName.matches("[A-Za-z0-9_$#@.]+") || !objName.matches("[A-Za-z0-9_$#@.]+")) return;
		if (debug==1) pw.println("<br>call RPG PGM="+libName+"/"+objName);
		int pType[]={1, 1};
		int len=pType.length;
		String pValue[]={userid, sessionID};
		try {
			String ss = libName+"/"+objName+"(?,?)";
			if (debug==1) pw.println("sysName="+sysName);

			// rpglocal 0 connects to the local system with driver index 0 and blank credentials;
			// otherwise it connects to sysName with index 1 and profile_ID.
			if (rpglocal==0) {
				connection1 = getMyConnection1(0, ss, "*LOCAL", conn_pro, "", "");
			} else {
				connection1 = getMyConnection1(1, ss, sysName, conn_pro, profile_ID, as400_PW);
			}

			CallableStatement cstmt =
				connection1.prepareCall("CALL "+ss);
			for (int j=0; j<len; j++)
				registerParam(cstmt, j+1, pValue[j], pType[j], null);
			errMsg=null;
			cstmt.execute();
		}
		catch (SQLException e) {
			String err=""+e;
			// A parameter-count mismatch from the called program is ignored; other SQL errors are
			// reported only in debug mode.
			if (err.indexOf("Number of host variables not valid")>=0)
				return;
			if (debug==1) errMsg="call "+libName+"/"+objName+":"+err;
		}
		catch (Exception e1) {
			pw.println("callRPG_SIGNON_OFF_Object err:<br>"+e1);
		}
		finally {
			disconnect1(connection1);
		}
	}
	///////////////////////////////////////////////////////////////////////
	Connection getMyConnection1(int driver_Index, String objname, String hostname,
	 							String props, String userid, String passwd) {
		// Builds a URL with system naming. A "localhost" host becomes "*LOCAL", and the object's
		// library is added as the libraries property unless the properties already set libraries.
		// Credentials are uppercased, and a null connection sets error 50.
		String dName = getDriverName(driver_Index);
		if (hostname.equals("localhost")) hostname="*LOCAL";
		String url = getDatabaseURL(driver_Index, hostname)+"; "+
						"naming=system";
		Connection connection=null;
		int pos = objname.indexOf("/");
		String objlib="";
		if (pos>0) {
			objlib = objname.substring(0, pos);
			if (props.length()>0)
				url = getConnProps(props, url, objlib);
			if (url.indexOf("libraries")<0) {url +="; libraries="+objlib;}
		}
		else if (props.length()>0) {
			url += ("; "+props);
		}
		connection=getConnection(true, dName, url, userid.toUpperCase(), passwd.toUpperCase());
		if (connection==null) {
			errCode=50;
			errMsg="Connect to System/Database Failed.";
		}
		return connection;
    }
	/////////////////////////////////////////////////////////////////////////
	String getConnProps(String props, String url, String objlib) {
		// Splits props into the text before "libraries" (s1), the libraries entry up to the next
		// ';' (s2) and the rest (s3), and adds objlib after '=' when it is not already present.
		// For example, props "prompt=false;libraries=LIBA;x=y" with LIBB add
		// ";prompt=false;libraries=LIBB LIBA;x=y".
		String s1, s2, s3;
		s1 = props;
		s2 = "";
		s3 = "";
		int pos = props.indexOf("libraries");
		if (pos<0) return url;
		s1 = props.substring(0, pos);
		for (int i=pos,len=props.length(); i<len; i++) {
			char c = props.charAt(i);
			if (c==';') {
				if (i<len-1) s3=props.substring(i);
				break;
			}
			s2 = s2+c;
		}
		if (s2.indexOf(objlib)>=0 || s2.indexOf(objlib.toLowerCase())>=0)
			;
		else s2=mrcReplace(s2, "=", "="+objlib+" ");
		url += (";"+s1+s2+s3);
		return url;
	}
	/////////////////////////////////////////////////////////
	void disconnect1(Connection con) {
		try {
			if (con != null) con.close();
		} catch (SQLException e) {
			pw.println("disconnect1():"+e);
		}
		finally {
			con=null;
			// The shared connection1 field is cleared as well, so the next call opens a fresh
			// connection.
			connection1=null;
		}
	}
	/////////////////////////////////////////////////////////
	void registerParam(CallableStatement cstmt, int index, String value,
						int type, String name) {
		// Every parameter is registered as output and also given an input value, which makes it
		// input-output. Numeric values are passed as DECIMAL parsed from the string, with blank as
		// 0; character values are passed as CHAR, with null as "". Truncation errors are ignored.
		try {
			if (type==0) { // numeric
				cstmt.registerOutParameter(index, Types.DECIMAL);
				if (value!=null && value.trim().length()>0) {
					cstmt.setDouble(index, (new Double(value)).doubleValue());
				}
				else cstmt.setDouble(index, 0);
			}
			else if (type==1) {
				cstmt.registerOutParameter(index, Types.CHAR);
				if (value!=null) {cstmt.setString(index, value);}
				else cstmt.setString(index, "");
			}
		} catch (SQLException e) {
			// data truncation is ignored
			if ((""+e).indexOf("DataTruncation")<0) errMsg="registerParam()="+e;
		}
	}
	/////////////////////////////////////////////////////////
	String getOutParamValue(CallableStatement cstmt, int index, int type, int decpos) {
		// Returns the parameter as text, or "" with errMsg set when the read fails.
		String result="";
		try {
			if (type==0){//numeric
				result =""+ cstmt.getBigDecimal(index);
			}
			else if (type==1){
				result = cstmt.getString(index);
			}
		}
		catch (SQLException e) {
		    errMsg = "getOutParamValue()="+e;
		}
		return result;
	}
} // end of program
