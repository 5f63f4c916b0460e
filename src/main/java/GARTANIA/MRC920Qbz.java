/*
 * Handles adding an application entry to a dictionary library, either by copying an existing
 * application or by inserting a new header row built from the 'SYS' row of MRCDFT. addApp chooses
 * the path from the CPYNUM field: a non-blank value drives an MRCCPYAPP copier (optionally with
 * the HTML definition and into another library), and a blank value goes to addAppOther, which
 * builds an INSERT with getHeaderInsert. Every method reparses the request through getFormInput,
 * and the session supplies the database type, user library and user name. checkInput and
 * checkInputCopyLib return a message or null, and getAppNum proposes the next number. Both add
 * paths finish with a history record in MRCDCTHST.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCPYAPP;
import GARTANIA.oth.MRCCPYAPPHtml;
import GARTANIA.oth.MRCCPYAPPMySQL;
import GARTANIA.oth.TemplateList;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.http.Util;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.Auditing;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTHST;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class MRC920Qbz extends GARTANIABase {
	/**
	 * Replaced on every copy call to addApp, so it holds the copier of the most recent copy made
	 * through this instance.
	 */
	MRCCPYAPP copyApp = null;
	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * Returns "copy" after a copy, otherwise whatever addAppOther returns (null on success, error
	 * text on failure); CPYNUM must be present in the request because its value is trimmed
	 * unchecked.
	 */
	String addApp(HttpServletRequest request, Connection conn) {
		String errors = null;
		FormInput fi = getFormInput(request);
		
		if (fi.cpynump.trim().length() > 0) {
			String newUsrLibQualifier = null;
			
			HttpSession ses = request.getSession();
			// The session must hold an Integer under this key, since the cast unboxes it.
			int dbtype = (Integer)ses.getAttribute("db-type-of-session");
			String userLib = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			String APPLLIB = userLib; 

            //if a source library was selected, the application is read from it
            if (!fi.fromLib.isEmpty()) {
                APPLLIB = fi.fromLib;
            }
			
			// On the OS400 access types tables stay unqualified; on every other platform they are
			// qualified by the library the application is read from.
			if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS)
				newUsrLibQualifier = null;
			else newUsrLibQualifier = APPLLIB;
			
			// SQL Server adds the schema, so library ABC gives the qualifier "ABC.dbo".
			if (dbtype == Platform.MS_SQL_SERVER)
				newUsrLibQualifier += ".dbo";
			
			// The copy path reports the fixed marker "copy" rather than a result from the copier.
			errors = "copy";
			
			String copyRet = request.getParameter("COPYRET");
			// MySQL gets its own copier subclass; all other platforms share MRCCPYAPP.
			if (dbtype == Platform.MYSQL) {
				copyApp = new MRCCPYAPPMySQL();
			}
			else copyApp = new MRCCPYAPP();
			
			//when copying from another library, the copy goes into the session's library
            if (!fi.fromLib.isEmpty()) {
                // A cross-library copy targets the session's library with a trailing dot; the
                // setToLib call below runs later and wins when CPYTOLIB is "Y".
                copyApp.setToLib(userLib + ".");
            }
			
			copyApp.setCopyRetToReport(copyRet);
			copyApp.setRequest(request);
			copyApp.setTableQualifier(newUsrLibQualifier);
			
			//target library of the copy
			String toLib = userLib;
			
			// With CPYTOLIB "Y", the copier gets the qualified TOLIB name, and toLib switches too,
			// so the HTML copy and the history table follow the same target.
			if (fi.cpyToLib != null && fi.cpyToLib.equals("Y")) {
				String qliLib = Application.qualifiedLIB(fi.toLib, request);
				
				copyApp.setToLib( qliLib );
				toLib = fi.toLib;
			}
			
			
			String fromQtype = request.getParameter("fromqtype");
			
			//check if json dict spec exists, if not create it
			checkJsonSpecExists(request, fi, APPLLIB);
			
			// The style version comes from the source library and must be set before copyApp runs.
			int styleVersion = TemplateList.tplStyleVersion(APPLLIB);
			copyApp.setStyleVersion(styleVersion);
			
			// The copy runs on the caller's connection, whereas the HTML copy below is given
			// library names only.
			copyApp.copyApp(conn, fi.retrn, fi.cpynum, fi.qtype, fromQtype, fi.retds);
			
			//also copy the HTML definition when requested
			String copyhtml = request.getParameter("CPYHTML");
			
			// The HTML definition is copied only when CPYHTML is exactly "Y", from the source
			// library into toLib.
			if (copyhtml != null && copyhtml.equals("Y")) {
				MRCCPYAPPHtml copyHtml = new MRCCPYAPPHtml();
				
				copyHtml.copyApp(fi.retrn, fi.cpynum, fi.qtype, fromQtype, fi.retds, APPLLIB, toLib);
			}
			
			String dct = getQualifiedTable("MRCDCTHST", request); 
			
			// For a cross-library copy, history goes to the target library's MRCDCTHST instead of
			// the session-qualified one.
			if (!fi.fromLib.isEmpty()) {
			    dct = Application.getLibraryQualifiedTable("MRCDCTHST", toLib, request);
			}
			
			HttpSession session = request.getSession();
			// The session must hold the connection user under "mrc-user-pswd", or the getUser call
			// fails.
			MRCConnUser mrcUser = (MRCConnUser) session.getAttribute("mrc-user-pswd");
			String username = mrcUser.getUser();
			
			// History is keyed by qtype and fi.retrn, which getFormInput sets to 0 when RETRN is
			// not numeric.
			MRCDCTHST.writeHistoryRecord(fi.qtype, fi.retrn, conn, username, dct, fi.retds, session, request);
			return errors;
		}
		
		boolean test = true;
		
		if (test) {
			// A blank copy number always ends here, because test is fixed to true; creation is
			// handled entirely by addAppOther.
			errors = addAppOther(request, conn);
			return errors;
		}
		
		String loginUser = getUserFromSession(request);
		
		//call MCPS101 to create application
		String errcd = "";	

		
		if (fi.cpynump.trim().length() > 0) {
			errors = "copy";
			String copyRet = request.getParameter ("COPYRET");
			if (copyRet.equals ("Y")) {
				errcd = "COPYRET";
			}
		}
		//--------------------------------------------------------
		//call MCPS101 - create application using fields from MRCDFT
		try {
			CallableStatement cstmt = conn.prepareCall ("CALL MCPS101(?,?,?,?,?,?,?,?,?)");
			cstmt.registerOutParameter (1, java.sql.Types.CHAR);
			cstmt.registerOutParameter (2, java.sql.Types.CHAR);
			cstmt.registerOutParameter (3, java.sql.Types.CHAR);
			cstmt.registerOutParameter (4, java.sql.Types.CHAR);
			cstmt.registerOutParameter (5, java.sql.Types.CHAR);
			cstmt.registerOutParameter (6, java.sql.Types.CHAR);
			cstmt.registerOutParameter (7, java.sql.Types.CHAR);
			cstmt.registerOutParameter (8, java.sql.Types.CHAR);
			cstmt.registerOutParameter (9, java.sql.Types.CHAR);
			cstmt.setString (1, fi.qtype);
			cstmt.setString (2,GARTANIAUtil.make5digit(fi.retrnp));
			cstmt.setString (3, fi.retds);
			cstmt.setString (4,  fi.ownuse);
			cstmt.setString (5, GARTANIAUtil.make5digit(fi.cpynump) );
			cstmt.setString (6, fi.msgfl);
			cstmt.setString (7, fi.msglb);
			cstmt.setString (8, loginUser);
			cstmt.setString (9,  errcd);
			cstmt.execute ();
			String parm = cstmt.getString(9);
			if (parm != null && parm.trim().length () > 0) {
				errors = "Error returned from stored procedure MCPS101:" + parm;
				System.out.println (errors);
			}
			cstmt.close ();
		}
		catch (SQLException exc) {
			GARTANIAUtil.logerr(this.getClass().getName(), "SQL error in addApp():", exc);
			errors = "Call MCPS101 failed:" + exc.getMessage();
		}
		
		return errors;
	}
	
	/**
	 * Check if json spec exists, if not, create it 
	 * @param request
	 * @param fi
	 * @param lib
	 */
	public void checkJsonSpecExists(HttpServletRequest request, FormInput fi, String lib) {
		// The model root is resolved from the servlet context, so the same request works under any
		// deployment path.
		ServletContext context = request.getSession().getServletContext();
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		
		String ds = MetaUtil.dsFromAppContext(request);
		
		// Looks up the model by the copy number, library and qtype; checkLegacyApplication is
		// called only when no model is found.
		ApplicationMetadata appModel = modelUtil.getModel(fi.cpynum, lib, fi.qtype);
		
		if (appModel == null) {
			modelUtil.checkLegacyApplication(fi.cpynum, fi.qtype, lib, ds);
		}
	}
	
	/**
	 * Creates a new application header from the MRCDFT defaults, audits it and writes a history record.
	 * @return errors
	 */
	String addAppOther(HttpServletRequest request, Connection conn) {
		// Returns null on success or " Error:" plus the exception when the insert fails; in that
		// case no history record is written.
		String errors = null;
		
		String dctdft = getQualifiedTable("MRCDFT", request);
		
		// Only the single row keyed 'SYS' is read, and its columns supply the defaults that
		// getHeaderInsert copies into the new header.
		String sql = "SELECT * FROM " + dctdft + " WHERE MRCKEY='SYS'";
		FormInput fi = getFormInput(request);
		
		String qli = Application.getUserLibFileQualifier(request);
		
		// When the requested number is taken, the next number is the highest one plus 10, so a
		// maximum of 120 gives 130.
		boolean appExist = MRCDCTHEAD.appExists(qli, fi.qtype, fi.retrn, conn);
		
		if (appExist) {
			//get next available number
			int max = MRCDCTHEAD.maxRetrn(qli, fi.qtype, conn);
			fi.retrn = max + 10;
			// retrnp must be updated as well, because getHeaderInsert reparses fi.retrn from
			// retrnp.
			fi.retrnp = "" + fi.retrn;
			
			// Stores the number actually used in the session, so later pages see 130 rather than
			// the number that was typed.
			request.getSession().setAttribute("keyappnumber001", fi.retrnp);
		}
		
		
		String insertSql = "";
		
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			
			// Without a 'SYS' row, no header SQL is built and insertSql stays the empty string.
			if (rs.next()) {
				insertSql = getHeaderInsert(request, rs, fi, conn);
			}
			
			// Every default value has already been copied into insertSql, so the result set can be
			// closed before the same Statement runs the update.
			rs.close();
			
			int irow = stmt.executeUpdate(insertSql);
			log.info("Added " + irow + "row. qtype=" +fi.qtype + ", retrn="+ fi.retrn);
			stmt.close();
			
			Object extraData = "App Created";
			String appSchema = Application.getAPPLLIB(request);
			
			HttpSession ses = request.getSession();
			String userName = (String)ses.getAttribute("MRCUSER");
			String userLib = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			// The audit entry is written only after the insert returns, with action "CREATE".
			Auditing.auditAppChange(conn, fi.qtype, fi.retrn, "CREATE", extraData, userName, userLib, appSchema);
		}
		catch(SQLException sqle) {
			log.error(insertSql, sqle);
			return " Error:" + sqle;
			
		}
		
		//write to MRCDCTHST
		String dct = getQualifiedTable("MRCDCTHST", request); 
		HttpSession session = request.getSession();
		MRCConnUser mrcUser = (MRCConnUser) session.getAttribute("mrc-user-pswd");
		String username = mrcUser.getUser();
		
		MRCDCTHST.writeHistoryRecord(fi.qtype, fi.retrn, conn, username, dct, fi.retds, session, request);
		return errors;
	}
	
	// doubles single quotes so the value can sit inside an SQL string literal
	private static String sqlText(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	// parses a form value that goes into a numeric SQL column
	private static int sqlInt(String value) throws SQLException {
		try {
			return Integer.parseInt(value.trim());
		}
		catch (NumberFormatException | NullPointerException e) {
			throw new SQLException("Invalid number: " + value, e);
		}
	}
	
	/**
	 * Builds a positional INSERT with no column list, so the order of the appends must match the
	 * header table's column order exactly; each qtype branch writes its own columns after profile,
	 * number and description.
	 */
	String getHeaderInsert(HttpServletRequest request, ResultSet rs, FormInput fi, Connection conn) throws SQLException {
		StringBuffer sb = new StringBuffer();
		String dct = getHeaderDCT(fi.qtype);
		dct = getQualifiedTable(dct, request);
		
		// Reparses the number from retrnp, which may have been replaced by addAppOther, so the
		// INSERT carries the final number.
		fi.retrn = Integer.parseInt(fi.retrnp.trim());
		
		HttpSession ses = request.getSession();
		Application app = (Application)ses.getAttribute("SES_KEY_APPLICATION");
		int dbtype = (Integer)ses.getAttribute("db-type-of-session");
		
		// A SY1P9 default of "J" becomes "Y", and any other value becomes "N".
		String jbonline = rs.getString("SY1P9");
		jbonline = nothing(jbonline).equals("J") ? "Y":"N";
			
		sb.append("INSERT INTO " + dct + " VALUES(");

		// The profile stays blank when PUBLIC is absent or "Y"; any other value stores the session
		// user, for example PUBLIC=N stores the current user.
		String profl = " ";
		if (fi.pub_pri != null && !fi.pub_pri.equals("Y")) {
			profl = getUserFromSession(request);
		}
        
        sb.append ("'" + profl + "',");
        sb.append (fi.retrn + ",");
        sb.append ("'" + sqlText(fi.retds) + "',");
		//individual header
		if (fi.qtype.equals("I")){
			String BLDAPR = "Y";
			String BLDAPG = "N";
			String BLDCSR = "O";
			// By default the R-side build is on and CRATR takes CSAPPN (for example 10), while
			// CRATG takes the Y1A35 default.
			String CRATR = String.valueOf(sqlInt(fi.csappn));
			String BLDCSG = "N";
			String CRATG = nothing(rs.getString("Y1A35"));

			//change if CSAPPT = G
			if (fi.csappt.equals("G")) {
				BLDAPR = "N";
				BLDAPG = "Y";
				BLDCSR = "N";
				CRATR = nothing(rs.getString("Y1A30"));
				BLDCSG = "O";
				CRATG = String.valueOf(sqlInt(fi.csappn));  
			}
	        sb.append ("'R',"); //APPTYP
	        sb.append ("'" + app.getJOBQ() + "',");
	        sb.append ("'" + jbonline + "',");
	        
	        sb.append ("'4',"); //INPRCT=PORT = 4
	        sb.append ("' ',"); //LOCAT
	        // The report and group names share the same padded number and differ only in their
	        // first letter.
	        String RPTNAM = "I" + make5digit(fi.retrnp);
	        String GRPNAM = "G" + make5digit(fi.retrnp);
	        sb.append ("'" + RPTNAM + "',"); //RPTNAM
	        sb.append ("'" + GRPNAM + "',"); //GRPNAM
	        sb.append ("0,"); //PSMIN
	        sb.append ("0,"); //PSMAX
		    sb.append ("'" + BLDAPR + "',");      //BLDAPR
		    String TEMPL = nothing(rs.getString("SY2P7"));
	        sb.append ("'" + TEMPL + "',");       //TEMPL
	        String TEMPL2 = nothing(rs.getString("SY2P8"));     
	        sb.append ("'" + TEMPL2 + "',");      //TEMPL2          
		    sb.append ("'" + BLDAPG + "',");     //BLDAPG            
		    String TEMPLG = nothing(rs.getString("SY2P11"));
		    sb.append ("'" + TEMPLG + "',");    //TEMPLG 
		    String TEMP2G = nothing(rs.getString("SY2P12"));
		    sb.append ("'" + TEMP2G + "',");   //TEMP2G
		    sb.append ("'" + app.getUser() + "',");//PROFL
		    String DYNSLT = nothing(rs.getString("Y2A97")); 
	        sb.append ("'" + DYNSLT + "',"); //DYNSLT
	        String JDFTVL = nothing(rs.getString("Y2A99")); 
	        sb.append ("'" + JDFTVL + "',"); //JDFTVL
	        // SDAFLG is read here but appended after CRATG, because the append order follows the
	        // column order.
	        String SDAFLG = nothing(rs.getString("SY2P14"));
		    sb.append ("'" + BLDCSR + "',");       //BLDCSR            
		    // CRATR and CRATG go in unquoted, so they must be numeric.
		    sb.append (CRATR + ",");             //CRATR
		    sb.append ("'" + BLDCSG + "',");       //BLDCSG            
		    sb.append (CRATG + ",");             //CRATG
		    sb.append ("'" + SDAFLG + "',");       //SDAFLG            
		    sb.append ("'N',"); //FILCR
		    sb.append ("'O',"); //FILOW
		    sb.append ("10");   //PCTIN
		}
		
		//for R
		if (fi.qtype.equals("R")){
			String rep = nothing(rs.getString("RPDP10"));
	        sb.append ("'" + rep + "',"); 			//LIBRARY = RPDP10
	        sb.append ("'S',");	//REPTYP = S
	        rep = nothing(rs.getString("RPDP2"));
	        // Numeric columns such as LWMARGN are appended without quotes, so the defaults row
	        // must hold numbers in them.
	        sb.append (rep + ",");		//LWMARGN = RPDP2
	        sb.append ("'Y',");	//RPFCLR = Y
	        sb.append ("'" + app.getOUTQ() + "',");	//OUTQUE = APPLOUT
	        sb.append ("'" + app.getJOBQ() + "',");	//JOBQUE = APPLJOB
	        sb.append ("'" + jbonline + "',");	//INTRCT
	        rep = nothing(rs.getString("RPDP12"));	        
	        sb.append ("'" + rep + "',");		//SRCFIL = RPDP12
	        rep = nothing(rs.getString("RPDP11"));
	        sb.append ("'" + rep + "',");	//SRCLIB = RPDP11
	        int cpi = rs.getInt("RPDP3");	
	        // Integer division truncates, so an RPDP3 value of 125 stores 12.
	        sb.append (cpi/10 + ","); 	//CHRSPI = RPDP3  /10
	        rep = nothing(rs.getString("RPDP6"));	        
	        sb.append (rep + ",");	//LINESP = RPDP6
	        rep = nothing(rs.getString("RPDP4"));	
	        sb.append (rep + ",");		//CPLINE = RPDP4
	        rep = nothing(rs.getString("RPDP6"));
	        // RPDP6 fills both LINESP and LPP.
	        sb.append (rep + ",");		//LPP = RPDP6
	        rep = nothing(rs.getString("RPDP5"));
	        sb.append (rep + ",");		//UM = RPDP5
	        rep = nothing(rs.getString("RPDP7"));
	        sb.append (rep + ",");		//RNWRAP = RPDP7
	        rep = nothing(rs.getString("RPDP8"));
	        sb.append ("'" + rep + "',");		//PAPSIZ = RPDP8
	        sb.append ("'4',");	//INPRCT=PORT = 4
	        sb.append ("0,");		//SHRINK = N= 0
	        sb.append ("0,");		//OPENST = N = 0
	        sb.append ("1,");		//ITMGRP
	        rep = nothing(rs.getString("RPDP9"));
	        sb.append (rep + ",");		//NETMAX = RPDP9
	        sb.append ("132,");		//CHRPL
	        rep = nothing(rs.getString("RPA88"));
	        sb.append ("'" + rep + "',");		//RPTSTS = RPA88
	        
	        sb.append ("'R',");		//REGOBY = native=R, MP=M
	        String PRGNAM = "R" + make5digit(fi.retrnp);
	        sb.append ("'" + PRGNAM + "',");		//PRGNAM = R + Rcd# (zero padded)
	        //tempLGL
	        String SAVLGL = nothing(rs.getString("SY1P4")); 	//SY1P4=TEMPLGL
	        sb.append ("'" + SAVLGL + "',");
	        sb.append ("0,");		//MINRCD N = 0;
	        sb.append ("0,");		//MAXRCD N = 0;
	        String TEMPL = nothing(rs.getString("RPDP20"));
	        sb.append ("'" + TEMPL + "',");
	        sb.append ("'" + app.getUser() + "',");		//PROFL = user
	        rep = nothing(rs.getString("RPDP13"));
	        sb.append ("'" + rep + "',");		//SAVFIL = RPDP13
	        rep = nothing(rs.getString("RPDP14"));
	        sb.append ("'" + rep + "',");		//SAVLIB = RPDP14
	        rep = nothing(rs.getString("RPDP15"));
	        sb.append ("'" + rep + "',");
	        rep = nothing(rs.getString("RPDP16"));
	        sb.append ("'" + rep + "',");
	        rep = nothing(rs.getString("RPDP46"));    
	        sb.append ("'" + rep + "',");		//NTFCMD = RPDP46
	        rep = nothing(rs.getString("RPDP18"));
	        sb.append ("'" + rep + "',");		//GRPFMT = RPDP18
	        rep = nothing(rs.getString("RPDP47"));
	        sb.append ("'" + rep + "',");		//SETFLDS = RPDP47
	        String DBTYPE = nothing(rs.getString("Y2A95"));
	        sb.append ("'" + DBTYPE + "',");		//DBTYPE = LMDbtp
	        String DYNSLT = nothing(rs.getString("Y2A97"));
	        sb.append ("'" + DYNSLT + "',");		//DYNSLT = LMDY2A97
	        String JDFTVL = nothing(rs.getString("Y2A99"));
	        sb.append ("'" + JDFTVL + "',");		//JDFTVL = LMDY2A99
	        rep = nothing(rs.getString("RPA185"));
	        sb.append ("'" + rep + "',");		//DOCSTR = RPA185
	        String BLDCS = nothing(rs.getString("Y1A49"));
	        BLDCS = setBLDCD(BLDCS);
	        sb.append ("'" + BLDCS + "',");	//BLDCS
	        // CSAPPN falls back to "10" in getFormInput when the parameter is absent.
	        sb.append (sqlInt(fi.csappn));			//DOFILE
	        sb.append (",'O',");	//FILOWR
	        sb.append ("100");			//PERCLN
		}
		
		//for S
		if (fi.qtype.equals("S")) {
			String configLoc = ServerProperties.mpowerProddata + "conf" + File.separator;
			MpowerConfig config = new MpowerConfig();
			String userLib = ((Application)ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			// The summary suffix is read per user library from the configuration directory and
			// defaults to an empty string.
			String suffix = config.stringProperty(configLoc, userLib, "Application_Options.summary_suffix[@value]","");
			
	        sb.append ("'" + app.getOUTQ() + "',");	//OUTQUE = APPLOUT
	        sb.append ("'" + app.getJOBQ() + "',");	//JOBQUE = APPLJOB
	        sb.append ("'" + jbonline + "',");	//INTRCT
	        String PFILE = "SF" + make5digit(fi.retrnp) + suffix;		//PFILE = SF + Rcd# (zero padded)
	        
	        // This branch parses CSAPPN with Integer.parseInt rather than sqlInt.
	        int csAppNum = Integer.parseInt(fi.csappn);
	        boolean isMemoryMode = GARTANIABaseServlet.isMemoryMode3(conn, request, csAppNum, dbtype);

	        // In memory mode the file prefix becomes "SFM" instead of "SF", and PRECD below
	        // inherits it, adding "R" after the suffix.
	        if (isMemoryMode) {
	        	PFILE = "SFM" + make5digit(fi.retrnp) + suffix;
	        }
	        sb.append ("'" + PFILE + "',");
	        sb.append ("'" + app.getUserLib() + "',");	//PFLIB = APPLIB   
	        String PRECD = PFILE + "R";
	        sb.append ("'" + PRECD + "',");	//PRECD = SF + Rcd# (zero padded) + R
	        String txt = fi.retds;
	        // Truncation to 30 characters happens before quotes are doubled, so the SQL literal
	        // can be longer than 30.
	        txt = txt.length () > 30 ? txt.substring (0, 30) : txt;
	        String ptext = "'" + sqlText(txt) + "'";
	        sb.append (ptext + ",");			//PTEXT = RETDS
	        sb.append ("'R',"); 		//REGOBY = native=R, MP=M
	        sb.append ("'4',");	//INPRCT=PORT = 4
	        sb.append ("' ',");	//LOCAT = ' '
	        sb.append ("'N',");	//MIW = N
	        sb.append ("' ',");	//USELNM = ' '
	        sb.append ("'R',");	//INLNCG = R
	         
	        String PRGNAM = "S" + make5digit(fi.retrnp);
	        sb.append ("'" + PRGNAM + "',");		//PRGNAM = S + Rcd# (zero padded)
	        String SAVLGL = nothing(rs.getString("SY1P4")); //TEMPLGL
	        sb.append ("'" + SAVLGL + "',");
	        sb.append ("0,");		//MINRCD N = 0;
	        sb.append ("0,");		//MAXRCD N = 0;
	        String TEMPL = nothing(rs.getString("SY2P3"));
	        sb.append ("'" + TEMPL + "',");
	        sb.append ("'" + app.getUser() + "',");		//PROFL = user
	        String DBTYPE = nothing(rs.getString("Y2A95"));
	        sb.append ("'" + DBTYPE + "',");		//DBTYPE = LMDbtp
	        String DYNSLT = nothing(rs.getString("Y2A97"));
	        sb.append ("'" + DYNSLT + "',");		//DYNSLT = LMDY2A97
	        String JDFTVL = nothing(rs.getString("Y2A99"));
	        sb.append ("'" + JDFTVL + "',");		//JDFTVL = LMDY2A99
	        String BLDCS = nothing(rs.getString("Y1A64"));
	        BLDCS = setBLDCD(BLDCS);
	        sb.append ("'" + BLDCS + "',");	//BLDCS
	        sb.append (csAppNum);			//DOFILE
		}
		
		//for M
		if (fi.qtype.equals("M")) {
			String PRGNAM = "M" + make5digit(fi.retrnp);
			sb.append ("'" + PRGNAM + "',");		//PRGNAM = M + Rcd# (zero padded)
			
			sb.append ("'" + app.getUserLib() + "',");	//MSGLIB = APPLIB 
			sb.append ("' ',");
	        sb.append ("'" + app.getOUTQ() + "',");	//OUTQUE = APPLOUT
	        sb.append ("'" + app.getJOBQ() + "',");	//JOBQUE = APPLJOB
	        sb.append ("' ',");
	        sb.append ("'" + jbonline + "',");	//INTRCT
	        // MSGFL and MSGLB default to a single blank in getFormInput, and quotes are doubled
	        // before they are embedded.
	        sb.append ("'" + sqlText(nothing(fi.msgfl ))  + "',");		//MSGFL
	        sb.append ("'" + sqlText(nothing(fi.msglb)) + "',");		//MSGLB
	        
	        String HLPTXT = nothing(rs.getString("SY4P3"));	//HLPTXT
	        String HLPLIB = nothing(rs.getString("SY4P4"));	//HLPLIB
	        sb.append ("'" + HLPTXT + "',");		//HLPTXT = SY4P3
	        sb.append ("'" + HLPLIB + "',");		//HLPLIB = SY4P4
	        sb.append ("0,");		//MINRCD N = 0;
	        sb.append ("0,");		//MAXRCD N = 0;
	        sb.append ("' ',");		//MTASCII
	        
	        String TEMPL = nothing(rs.getString("SY4P5"));	//TEMPL
	        sb.append ("'" + TEMPL + "',");
	        sb.append ("'" + app.getUser() + "',");		//PROFL = user
	        sb.append ("'0',");		//SVFLMT
	        String TEMPL2 = nothing(rs.getString("SY4P6"));
	        sb.append ("'" + TEMPL2 + "',");
	        sb.append ("'4',");	//LARFMT=PORT = 4
	        String BLDCS = nothing(rs.getString("Y1A38"));
	        BLDCS = setBLDCD(BLDCS);
	        sb.append ("'" + BLDCS + "',");	//BLDCS
	        sb.append (sqlInt(fi.csappn) + ",");			//DOFILE
	        String SDAFLG = nothing(rs.getString("SY4P9"));
		    sb.append ("'" + SDAFLG + "',");       //SDAFLG            
		    sb.append ("'N',"); //FILCR
		    sb.append ("'O',"); //FILOW
		    sb.append ("10");   //PCTIN
		}
		
		// Every branch ends without a trailing comma, so this appends one more column of 0 and
		// closes the row for all types.
		sb.append(",0");
		sb.append(")");	
		return sb.toString();
	}
	
	/**
	 * Returns "O" whenever the static isM_PowerUser flag is set; otherwise it returns the column
	 * default passed in.
	 */
	private String setBLDCD(String defaultValue) {
		String v = defaultValue;
		
		if (MrcUtilComm.isM_PowerUser) {
			v = "O";
		}
		
		return v;
	}

	/**
	 * Returns the first problem found or null; COPYRET must be present in the request, since it is
	 * compared without a null check.
	 */
	String checkInput (HttpServletRequest request, Connection conn) {
		FormInput fi = getFormInput(request);
		String errors = null;
		
		String copyRet = request.getParameter ("COPYRET");
		String qtypex = fi.qtype;
		String dct = getDCT(qtypex);
		dct = getQualifiedTable(dct, request);  
		String dct1 = dct;
		if (copyRet.equals ("Y")) {
			qtypex = "I";
			dct1 = getDCT(qtypex);
			dct1 = getQualifiedTable(dct1, request);
		}
		// The description is mandatory; a blank copy number passes without any further checks.
		if (fi.retds == null || fi.retds.trim().length() == 0)
			return "Application Description can not be blank.";
		if (fi.cpynump.trim().length() == 0)
			return errors;
 		try {
 			fi.cpynum = Integer.parseInt (fi.cpynump.trim ());
		}
 		catch (NumberFormatException fe) {
			// Only a copy number that is present but not numeric is rejected here.
			return "Field requires numeric characters.";
		}
		if (fi.cpynum > 0) {
		}
		return errors;
	}
	
	/**
	 * Checks whether the application number is already used in the dictionary of the target library.
	 * @return error message if any
	 */
	String checkInputCopyLib (HttpServletRequest request, Connection conn) {
		FormInput fi = getFormInput(request);
		String errors = null;
		
		request.getParameter ("COPYTOLIB");
		String qtypex = fi.qtype;
		String dct = getDCT(qtypex);
		// The dictionary table is qualified directly by the raw TOLIB value.
		dct = fi.toLib + "." + dct;  
		
		if (fi.retds == null || fi.retds.trim().length() == 0)
			return "Application Description can not be blank.";
		if (fi.cpynump.trim().length() == 0)
			return errors;
 		try {
 			fi.cpynum = Integer.parseInt (fi.cpynump.trim ());
		}
 		catch (NumberFormatException fe) {
			return "Field requires numeric characters.";
		}
		// The library name is limited to letters, digits, _, $, # and @ before the query below
		// concatenates it.
		if (fi.toLib == null || !fi.toLib.matches("[A-Za-z0-9_$#@]+"))
			return "Invalid library name.";
		if (fi.cpynum > 0) {
			// Looks up fi.retrn (the RETRN field), not the copy number, in the target library's
			// table, and only when the copy number is positive.
			String sqlqry = "SELECT RETRN FROM " + dct + " WHERE RETRN=" + fi.retrn;
			try {
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery (sqlqry);
				if (rs.next()) {
					rs.close();
					stmt.close();
					return "Application number is already used in dictionary " + fi.toLib;
				}
				rs.close();
				stmt.close();
			}
			catch (SQLException e) {
				prt ("sql = " + sqlqry, e, true);
				return "error in sql/checkInput():"+e;
			}
			
		}
		return errors;
	}
	
	
	/**
	 * Returns 0 when SY2P1 is "N"; otherwise it returns the highest RETRN plus 10, so 40 gives 50,
	 * and an empty table gives 10 because getInt reads SQL NULL as 0.
	 */
	int getAppNum (HttpServletRequest request, Connection conn) {
		int num = 0;
		String qtype = request.getParameter ("QTYPE");
		String dct = getDCT (qtype);
		dct = getQualifiedTable(dct, request);
		String sqlqry = "SELECT MAX(RETRN) FROM " + dct; 
		
		String dctdft = getQualifiedTable("MRCDFT", request); 
		String sql = "SELECT * FROM " + dctdft + " WHERE MRCKEY='SYS'";
		
		try {
			Statement stmt = conn.createStatement ();
			ResultSet rs = stmt.executeQuery (sql);
			if (rs.next()) {
				String autonum = rs.getString ("SY2P1");
				if (autonum.equals ("N")) {
					rs.close ();
					stmt.close ();
					return num;
				}
			}
			rs.close ();
			// The Statement is reused for the second query after the first result set has been
			// closed.
			rs = stmt.executeQuery (sqlqry);
			if (rs.next ()) {
				num = rs.getInt (1);
			}
			num = num + 10;
			rs.close();
			stmt.close();
			
			// For type M outside isM_PowerUser mode, the default message file is loaded as well;
			// its error string is ignored here.
			if (qtype.equals ("M") && !MrcUtilComm.isM_PowerUser) {
				//load the default message file and library into the request
				getMSGFL (request, conn);
			}
		}
		catch(SQLException sqle) {
			prt ("sql = " + sqlqry, true);
			prt ("SQL error in getAppNum():", sqle, true);
		}
		
		return num;
	}
	
	/**
	 * Calls MCPS101 with "G" and blank arguments; on an empty ninth out-parameter, out-parameters
	 * 6 and 7 become the request attributes MSGFL0 and MSGLB0, and otherwise the error text is
	 * returned.
	 */
	String getMSGFL (HttpServletRequest request, Connection conn) throws SQLException {
		String errors = null;
		CallableStatement cstmt = conn.prepareCall ("CALL MCPS101(?,?,?,?,?,?,?,?,?)");
		cstmt.registerOutParameter (1, java.sql.Types.CHAR);
		cstmt.registerOutParameter (2, java.sql.Types.CHAR);
		cstmt.registerOutParameter (3, java.sql.Types.CHAR);
		cstmt.registerOutParameter (4, java.sql.Types.CHAR);
		cstmt.registerOutParameter (5, java.sql.Types.CHAR);
		cstmt.registerOutParameter (6, java.sql.Types.CHAR);
		cstmt.registerOutParameter (7, java.sql.Types.CHAR);
		cstmt.registerOutParameter (8, java.sql.Types.CHAR);
		cstmt.registerOutParameter (9, java.sql.Types.CHAR);
		cstmt.setString (1, "G");
		cstmt.setString (2, "");
		cstmt.setString (3, "");
		cstmt.setString (4, "");
		cstmt.setString (5, "");
		cstmt.setString (6, "");
		cstmt.setString (7, "");
		cstmt.setString (8, "");
		cstmt.setString (9, "");
		cstmt.execute ();
		String parm = cstmt.getString(9);
		if (parm != null && parm.trim().length () > 0) {
			errors = "Error returned from stored procedure MCPS101:" + parm;
			prt (errors, true);
		}
		else {
			request.setAttribute ("MSGFL0", cstmt.getString (6));
			request.setAttribute ("MSGLB0", cstmt.getString (7));
		}
		cstmt.close ();
		return errors;
	}
	
	/**
	 * Maps qtype I, R, S or M to its dictionary table; any other value gives an empty table name.
	 */
	private String getDCT(String qtype) {
		String dct = "";
		if (qtype.equals ("I")) {
			dct = "FENNELIN14";
		}
		else if (qtype.equals ("R")) {
			dct = "FENNELIN24";
		}
		else if (qtype.equals ("S")) {
			dct = "FENNELIN40";
		}
		else if (qtype.equals ("M")) {
			dct = "FENNELIN50";
		}
		return dct;
	}
	
	/**
	 * Builds a fresh FormInput from the request on every call, so values set on one instance are
	 * not visible to the next call.
	 */
	FormInput getFormInput (HttpServletRequest request) {
		FormInput fi = new FormInput();
		fi.qtype = request.getParameter ("QTYPE");
		fi.retrnp = request.getParameter ("RETRN");
		// A RETRN that fails to parse leaves the 999999 sentinel, which maps to 0, so a literal
		// 999999 also becomes 0; RETRN itself must be present, since it is trimmed without a null
		// check.
		int ip = 999999;
		try {
			ip = Integer.parseInt (fi.retrnp.trim ());
		}
		catch (NumberFormatException e) {
		}
		if (ip == 999999)
			fi.retrn = 0;
		else
			fi.retrn = Integer.parseInt (fi.retrnp.trim ());
		
		fi.retds = request.getParameter ("RETDS");
		fi.ownuse = request.getParameter ("OWNUSE");
		fi.appprm = request.getParameter ("APPPRM");
		fi.pub_pri = request.getParameter ("PUBLIC");
		fi.csappt = request.getParameter ("CSAPPT");
		fi.csappn = request.getParameter ("CSAPPN");
		fi.csappn = fi.csappn == null ? "10" : fi.csappn; 
		fi.cpynump = request.getParameter ("CPYNUM");
		// cpynum stays 0 when CPYNUM is blank or not numeric.
		if (fi.cpynump != null && fi.cpynump.trim().length () > 0) {
			try {
				fi.cpynum = Integer.parseInt (fi.cpynump.trim ());
			}
			catch (NumberFormatException e) {
			}
		}
		fi.msgfl = request.getParameter ("MSGFL");
		fi.msglb = request.getParameter ("MSGLB");
		if (fi.appprm == null)
			fi.appprm = " ";
		if (fi.msgfl == null)
			fi.msgfl = " ";
		if (fi.msglb == null)
			fi.msglb = " ";
		
		fi.toLib = request.getParameter ("TOLIB");
		
		//Cross SDS Copy: the library of the SDS that we are copying from
		String fromLib = Util.getRequestParam(request, "fromLib", "");
		fi.fromLib = fromLib;
		
		//if the copy to library check box was check = Y
		fi.cpyToLib = request.getParameter ("CPYTOLIB");
		
		
		return fi;
	}
	/**
	 * Inner class holding the fields of one request, raw strings beside their parsed ints; retrn
	 * and cpynum default to 0.
	 */
	class FormInput {
		String qtype;
		int retrn;
		String retrnp;
		String retds;
		String ownuse;
		int cpynum;
		String cpynump;
		String msgfl;
		String msglb;
		String appprm;
		String csappt;
		String csappn;
		String pub_pri;
		String fromLib;
		String toLib;
		String cpyToLib; //copy this application to another SDS 
		
		@Override
		public String toString() {
			// Prints only a subset of the fields, with CPYNUM shown as the parsed number rather
			// than the raw text.
			String s = "  RETDS=" + retds +
				"\n  OWNUSE="+ownuse + "\n  APPPRM="+appprm +
				"\n  msglb="+msglb + "\n  msgfl="+msgfl + 
				"\n  CPYNUM="+cpynum+"\n";
			return s;
		}
	}
}
