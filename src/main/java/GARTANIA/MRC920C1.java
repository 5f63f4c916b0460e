/*
 * Builds and submits a page for adding a join between an application's files. doGet parses RETRN
 * and FILEN, passes an "add" request to addRow, and then either redirects or re-renders through
 * doHTML with the returned message. doHTML streams the MRC920C1A.html template, cuts out the
 * section between BEGIN_PAGET and END_FILL_TABLE, fills its placeholders from dictionary lists
 * loaded over one connection, and prints the rest. Candidate "from" fields come from files
 * numbered below FILEN and "to" fields from record RECRD, each minus fields already used in a
 * join, optionally narrowed to direct or synonym matches. getJoined formats the existing joins for
 * either side.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTJOIN2;

public class MRC920C1 extends MRC920C {
    private static final long serialVersionUID = 1L;
    @Override
    public void doGet(HttpServletRequest request,HttpServletResponse response)
    throws ServletException, IOException {
    	    	
    	String program = request.getParameter("program");
    	String retrnp = request.getParameter("RETRN");
    	// Integer.parseInt throws NumberFormatException when RETRN or FILEN is missing or not
    	// numeric, so both must arrive on every request, including the first display.
    	int retrn = Integer.parseInt(retrnp);
    	String recrdp = request.getParameter("RECRD");
    	String qtype = request.getParameter("QTYPE");    	
    	String filenp = request.getParameter("FILEN");
    	int filen = Integer.parseInt(filenp);
    	String errorMsg = " ";
    	if (program != null && program.equals("add")) {
    		String msg = null;
    		// A null result from addRow means the row was added; any other value is shown as the
    		// error on the redisplayed page.
    		msg = addRow(request);
    		if (msg == null) {
    			// The default target carries the same key values under the CALCULA names; QTYPE
    			// "S" instead returns to MRC920D with only RETRN, QTYPE and RECRD.
    			String url = "GARTANIA.I00091s?CALCULA002="+retrn+"&CALCULA001="+qtype+"&RECRD="+GARTANIAUtil.encodeForUrl(recrdp)+"&slnk=1&CALCULA005="+filen;
    			if (qtype.equals("S")){
    				url = "GARTANIA.MRC920D?RETRN="+retrnp+"&QTYPE="+qtype+"&RECRD="+GARTANIAUtil.encodeForUrl(recrdp);
    			}
    			response.sendRedirect(response.encodeRedirectURL(url));
    			return;
    		} else {
    			errorMsg = msg;
    		}
    	}
    	// Reached on first display and after a failed add; errorMsg is a single space when there
    	// is nothing to report.
    	doHTML(request,response,errorMsg);
    }

	@Override
	void doHTML(HttpServletRequest request, HttpServletResponse response, String errorMsg) throws IOException {
		String retrnp = request.getParameter("RETRN");
		String recrd = request.getParameter("RECRD");
		String qtype = request.getParameter("QTYPE");		
		int retrn = Integer.parseInt(retrnp);
    	String filenp = request.getParameter("FILEN");
		int filen = Integer.parseInt(filenp);
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		boolean isTableStart = false, isTableEnd = false, isPaget = false;
		String output = "";
		String userfile_path = "";
        StringBuffer paget = new StringBuffer();
        // The template is a classpath resource beside this class, read in three passes that share
        // one reader: header lines are printed until BEGIN_PAGET, lines up to BEGIN_FILL_TABLE are
        // collected into paget, and lines up to END_FILL_TABLE are dropped.
        InputStream is = this.getClass().getResourceAsStream("MRC920C1A.html");
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        while(br.ready() && !isPaget) {
            output = br.readLine();
            // indexOf > 0 matches only markers that do not start the line; the userfile_path read
            // here feeds the later user_file insertions, so it must appear above them in the
            // template.
            if (output.indexOf("userfile_path") > 0) {
            	userfile_path = getStringValue("userfile_path",output,"s");
            	userfile_path=cutSpaces(userfile_path);
			} else if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path, qtype);
			} else if (output.indexOf("BEGIN_PAGET") >= 0) {
        		isPaget = true;
			} else {
				out.println(output);
			}
        }
        while(br.ready() && isPaget && !isTableStart) {
        	output = br.readLine();
        	if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
        		isTableStart = true;
        		isPaget = false;
        	}
        	else {
        		paget = paget.append(output + "\n");
        	}
        }
        while(br.ready() && !isTableEnd && isTableStart) {
    		output = br.readLine();
        	if (output.indexOf("END_FILL_TABLE") >= 0) {
        		isTableEnd = true;       		
        	}
        }
		StringBuffer allrows = new StringBuffer();
    	String desc = getAppDescription(request);
    	desc=MrcUtil.desc30(desc);
    	String qli = Application.getUserLibFileQualifier(request);
	    int dbtype = getDbtype(request);
	    Connection conn = getConn(request, " ");
   	    // All dictionary lists are fetched before disconnect, so the filtering below works on
   	    // memory only.
   	    List<FENNELINField> appfields = FENNELINField.appFieldsFull(qli, qtype, retrn, conn, "SEQNO", dbtype); //ordered by SEQNO
   	    List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
   	    List<FENNELIN03> dct03s = FENNELIN03.recordsByRECRD(qli, recrd, conn);
   	    List<MRCDCTJOIN2> joins = MRCDCTJOIN2.recordsByAppWithRecordName(qli, retrn, qtype, dbtype, filen, conn);
   	    List<FENNELIN11> synonymList = FENNELIN11.allRecords(qli, conn);
   	    disconnect(conn, request);
   	    List<FENNELINField> appfields0 = new ArrayList<FENNELINField>();
   	    List<FENNELINField> appfields01 = new ArrayList<FENNELINField>();
   	    List<FENNELIN03> dct03s0 = new ArrayList<FENNELIN03>();
   	    List<FENNELIN03> dct03s01 = new ArrayList<FENNELIN03>();
   	    // Only fields from files numbered below the one being joined are offered: with FILEN 3,
   	    // fields of files 1 and 2 stay and those of file 3 and later are dropped, as are fields
   	    // already on the from side of a join.
   	    for (FENNELINField fld : appfields) {
   	    	if (fld.FILEn >= filen) {
   	    		continue;
   	    	}
   	    	boolean isJoin = MRCDCTJOIN2.isFromJoin(fld.FIELD, fld.FILEn, joins);
   	    	if(!isJoin) {
   	    		appfields0.add(fld);
   	    	}
   	    }
   	    for (FENNELINField fld : appfields0) {
   	    	FENNELIN03 d03 = FENNELIN03.fieldFromList(fld.FIELD, dct03s);
   	    	if (d03 != null) {
   	    		appfields01.add(fld);
   	    		dct03s01.add(d03);
   	    	}
   	    }
   	    // A field is added once per synonym found in the record, so appfields01 can hold the same
   	    // field more than once.
   	    for (FENNELINField fld : appfields0) { //from join
   	    	List<FENNELIN11> syns = FENNELIN11.synonyms2(fld.FIELD, synonymList);
   	    	for (FENNELIN11 dct11 : syns) {
   	    		FENNELIN03 d03 = FENNELIN03.fieldFromList(dct11.FIELD1, dct03s);
   	    		if (d03 != null) {
   	    			appfields01.add(fld);
   	    		}
   	    	}
   	    }   	    
   	    // Record fields already on the to side of a join are removed from the candidates.
   	    for (FENNELIN03 fld : dct03s) {
   	    	boolean isJoin = MRCDCTJOIN2.isToJoin(fld.FIELD, joins);
   	    	if(!isJoin) {
   	    		dct03s0.add(fld);
   	    	}
   	    }
   	    // A record field is kept for matching once per synonym that names an application field, so
   	    // dct03s01 can also repeat entries.
   	    for (FENNELIN03 dct03 : dct03s0) {  //to join
   	    	List<FENNELIN11> syns = FENNELIN11.synonyms2(dct03.FIELD, synonymList);
   	    	String syno = FENNELIN11.synonymFromList(dct03.FIELD, syns);
   	    	for (FENNELIN11 dct11 : syns) {
   	    		FENNELINField recordField = FENNELINField.recordFromList(dct11.FIELD1, appfields);
   	    		if (recordField != null) {
   	    			dct03s01.add(dct03);
   	    		}
   	    	}
   	    	if (syno != null) {
   	    		dct03s.add(dct03);  //it is also added to dct03s
   	    	}
   	    }
   	    // matchFieldOnly selects the lists narrowed to direct or synonym matches; otherwise every
   	    // unjoined candidate is offered.
   	    boolean matchFieldOnly = matchFieldOnly(request);
   	    if (matchFieldOnly) {
   	    	appfields = appfields01;
   	    	dct03s = dct03s01;
   	    } else {
   	    	appfields = appfields0;
   	    	dct03s = dct03s0;
   	    }
   	    String fromFields = getFromFields(appfields, dct02s);
   	    String toFields = getToFields(dct03s, dct02s, filen-1);
   	    String fromJoins = getJoined(joins,dct02s,"from");
   	    String toJoins = getJoined(joins,dct02s,"to");
   	    String removeIcon = removeIcons(joins.size());
   	    HttpSession session = request.getSession();
	    String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
	    // The navigation object is kept in the session under a key built from the library, QTYPE
	    // and RETRN, so another application or type gets a different object.
	    String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrnp;
	    ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
        String pt = varReplace(paget.toString(),"F_RETRN",""+retrn);
        pt=varReplace(pt,"F_QTYPE",qtype);
        pt = varReplace(pt,"F_RECRD",recrd);
        pt=varReplace(pt,"F_PGM","add");
        String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
        pt = varReplace(pt,"F_DESC",desc);
        pt=varReplace(pt,"F_Errors",errorMsg);
        pt=varReplace(pt,"F_FROMFIELDS",fromFields);
        pt=varReplace(pt,"F_TOFIELDS",toFields);
        pt=varReplace(pt,"F_FROMJOINS",fromJoins);
        pt=varReplace(pt,"F_TOJOINS",toJoins);
        pt=varReplace(pt,"F_FILEN",""+filen);
        pt=varReplace(pt,"F_REMOVE",removeIcon);
        // Placeholders are replaced before navigation substitution, and each remaining template
        // line also passes through setNavobj before printing.
        pt=replaceNavSubstitutions(pt,navObj);
        pt = navObj.setNavobj(null,request,2,pt);
        out.println(pt);
        out.println(allrows.toString());
        while(br.ready()) {
            output = br.readLine();
            output = navObj.setNavobj(null,request,2,output);
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
			} else {
				out.println(output);
			}
        }
		br.close(); is.close();
	} 

    /**
     * Builds one concatenated string with a fromToString entry per join. fromTo "to" selects the
     * TOFILE, TOFIELD and TORecord side, and any other value keeps the from side; the field's
     * FENNELIN02 entry is looked up by name for the formatting.
     */
    String getJoined(List<MRCDCTJOIN2> joins, List<FENNELIN02> dct02s, String fromTo) {
	    StringBuffer list = new StringBuffer();
	    for (MRCDCTJOIN2 join : joins) {
	    	int fromfile = join.FROMFILE;
	    	String fromField = join.FROMFIELD;
	    	String recrd = join.FROMRecord;
		    if (fromTo.equals("to")) {
		    	fromfile = join.TOFILE;
		    	fromField = join.TOFIELD;
		    	recrd = join.TORecord;
		    }
		    FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fromField, dct02s);
		    String joinText = fromToString(dct02,fromfile,recrd);
		    list.append(joinText);
	    }
	    return list.toString();
    }
    
    /**
     * POST is handled exactly as GET, so a form submitted with program=add reaches addRow.
     */
    @Override
    public void doPost(HttpServletRequest request,HttpServletResponse response)
    throws ServletException, IOException {
    	doGet(request,response);
    }
}
