/*
 * Converts skeleton files with ConvertHtml.convertToWeb20 on request and renders the result page
 * from the MRC902.html template. doGet builds the folder targetLoc/classes/<dictionary>/ from the
 * session's database properties. When FUNC is "A", it checks that both skeleton names stay inside
 * that folder, has ConvertHtml validate the files, and converts them. Every path ends in doHTML,
 * which streams the template and fills its placeholders from the request, the session and the
 * Field holder, including the error or status text.
 */
package GARTANIA;

import com.talmefen.ConvertHtml;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC902 extends GARTANIABaseServlet {


	private Logger log = LogManager.getLogger(MRC902.class);
	
    private static final String sep         = File.separator;	
	
    /**
     * Holds the two skeleton names from the request and the message shown on the page; error also
     * carries the success text after a conversion.
     */
    static class Field {
      String tpl10;
      String tpl20;
    
      String error;
    }	
    
    
	public void doGet(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException
	{
		HttpSession ses = req.getSession(true);
		DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
		String targetLoc = MRC934.getTargetLocationForDB(dbprop);	
		
		String dct = getFenneLin(req);

		// The path ends with a separator; for example, target /t and dictionary D give
		// /t/classes/D/ on Unix.
		String fileloc = targetLoc+sep+"classes"+sep+dct+sep;
		Field fld  = new Field();
		fld.tpl20             = getRequestParam(req, "TPL20", "");
		fld.tpl10             = getRequestParam(req, "TPL10", "");
		fld.error             = null;

		String qtype   = getAppQtype(req);

		String func = getRequestParam(req, "FUNC", "");
		ConvertHtml convertor  = new ConvertHtml();
		// Any other FUNC value, including the default "", just redisplays the page with the
		// submitted names.
		if (func.equals("A")) {
			// Both names are checked before ConvertHtml touches the file system, and either one
			// resolving outside the folder ends the request with an error.
			if (!isInsideFolder(fileloc, fld.tpl10) || !isInsideFolder(fileloc, fld.tpl20)) {
				fld.error = "Invalid skeleton name.";
				doHTML( req, res, fld);
				return;
			}
			// A non-null result from checkFile is shown as the error, and no conversion runs.
			fld.error =   convertor.checkFile(fileloc, fld.tpl10, fld.tpl20);
			if (fld.error != null) {
				doHTML( req, res, fld);
				return;
			}else {
				convertor.convertToWeb20(qtype, fileloc, fld.tpl20, fld.tpl10);
				// The status text goes into the error field because F_error is the page's only
				// message placeholder.
				fld.error = "Converted skeleton: " + fld.tpl10;
				doHTML( req, res, fld);
				return;
			}
		}
		doHTML( req, res, fld);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing, and Path.startsWith
	 * compares whole name elements. With folder /t/classes/D, "a.html" passes, "../E/a.html"
	 * becomes /t/classes/E/a.html and fails, and /t/classes/D2 does not match /t/classes/D.
	 */
	private static boolean isInsideFolder(String folder, String name) throws IOException {
		File base = new File(folder).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		return target.toPath().startsWith(base.toPath());
	}

	public void doHTML(HttpServletRequest	request,
			HttpServletResponse response,
			Field fld)  throws IOException {

		response.setContentType   ( "text/html"    );
		PrintWriter out = response.getWriter();

		String qtype  =  getAppQtype(request);

		String RETRN = getAppNumber(request);
		int retrn = 0;


		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;

		String output  = "";
		String ARow= "";
		String row = "";

		String userfile_path = null;

		StringBuffer       paget = new StringBuffer();

		String skeleton = "MRC902.html";
		// The template is loaded as a resource located relative to this class's package.
		InputStream is = getClass().getResourceAsStream( skeleton );
		BufferedReader br = new BufferedReader( new InputStreamReader( is ));

		// Copies template lines to the response up to the BEGIN_PAGET marker, which itself is not
		// written.
		while ( br.ready() && !isPaget) {
			output = br.readLine();
			// The > 0 test needs the marker after the first character of the line. The path line
			// is consumed rather than printed, and its value is used by later user_file lines.
			if ( (output.indexOf( "userfile_path" )) > 0 ) {
				userfile_path = getStringValue( "userfile_path", output, "s" );
				userfile_path = cutSpaces( userfile_path );
				continue;
			} else if ( output.indexOf( "user_file" ) > 0 ) {
				insertUserFile( "user_file", output, out, userfile_path, qtype );
				continue;
			}
			if ( output.indexOf( "BEGIN_PAGET" ) >= 0) {
				isPaget = true;
				continue;
			}
			out.println( output );

		}
		// Lines between BEGIN_PAGET and BEGIN_FILL_TABLE are buffered as the page text whose
		// placeholders are filled below.
		while ( br.ready() && isPaget && !isTableStart) {
			output = br.readLine();
			if ( output.indexOf( "BEGIN_FILL_TABLE") >=0 ) {
				isTableStart = true;
				isPaget = false;
				continue;
			}
			paget = paget.append(output + "\n");
		}

		// Lines up to END_FILL_TABLE are collected into ARow and are not sent to the response.
		while ( br.ready() && !isTableEnd && isTableStart) {
			output = br.readLine();
			if ( output.indexOf( "END_FILL_TABLE") >=0 ) {
				isTableEnd = true;
				continue;
			}
			ARow += output.trim() + "\n";
		}

		String pt = varReplace( paget.toString(), "F_RETRN" , "" + retrn );
		pt = varReplace( pt, "F_QTYPE", qtype);

		String desc   =   this.getAppDescription(request);
		pt = varReplace(pt, "F_DESC", desc);

		String user = getUserFromSession(request);
		String  dct     =	getFenneLin(request);

		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);

		pt = varReplace(pt, "F_TPL10", fld.tpl10);
		pt = varReplace(pt, "F_TPL20", fld.tpl20);

		// A null error becomes an empty string, so F_error never prints as null.
		String errText = fld.error != null ? fld.error : "";
		pt = varReplace(pt, "F_error", errText);

		out.println( pt );

		/* continue needed in case user file(s) come after END_FILL_TABLE */
		while ( br.ready() ) {
			// Lines after END_FILL_TABLE are copied through, still expanding user_file lines with
			// the saved path.
			output = br.readLine();
			if ( output.indexOf( "user_file" ) > 0 ) {
				insertUserFile( "user_file", output, out, userfile_path );
				continue;
			}
			out.println( output );
		}
	}

	public void doPost( HttpServletRequest  req,
			HttpServletResponse res)
	throws ServletException, IOException {

		doGet(req, res);
	}
}
