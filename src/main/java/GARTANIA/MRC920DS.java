/*
 * Validates and saves the summary fields for one RETRN: a user edits a session-held set of
 * SummaryFields on an HTML form, and each valid row becomes a row in FENNELIN42. With
 * program=addsum, doGet runs checkInput and then addSummaryFields; it redraws the page on the
 * first error and otherwise redirects to GARTANIA.MRC920B. Without that parameter it only renders
 * the page through doHTML, which fills the MRC920DS.html template. All three steps share the
 * session attribute "sfarr", a HashMap of SummaryFields, which must already be in the session.
 * checkInput also stores the memory-mode flag that addSummaryFields unboxes, so checkInput must
 * run first within the same session.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.http.Util;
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Table : FENNELIN42
 * command: addsum
 * */
public class MRC920DS extends GARTANIABaseServlet
{
  private static final long serialVersionUID = 1L;
  /**
   * Session key for the memory-mode Boolean; checkInput writes it and addSummaryFields reads it
   * without a null check.
   */
  private static String IS_IN_MEMORY = "is in memory mode simmary";
  private Logger log = LogManager.getLogger(this.getClass());


/**
 * Entry for both GET and POST; the outcome depends on the "program" parameter.
 */
public void doGet(HttpServletRequest request, HttpServletResponse response)
throws ServletException, IOException
{
  String program = request.getParameter("program");
  String retrnp = request.getParameter("RETRN");
  String qtype = request.getParameter("QTYPE");
  // Carries RETRN and QTYPE on to the redirect target; a missing parameter becomes the text "null"
  // here.
  String lnk=   "?RETRN="+retrnp+"&QTYPE="+qtype;
  String errors = null;

  if(program != null && program.equals("addsum"))
  {
    // Validation comes first, so nothing is inserted when any row fails; the page is redrawn with
    // the last error message.
    errors = checkInput(request);
    if(errors != null)
    {
      doHTML(request, response,errors);
      return;
    }
    errors = addSummaryFields(request);
    if(errors != null)
    {
      doHTML(request, response,errors);
      return;
    }
     

    // Only reached when validation and insertion both returned null.
    String url = "GARTANIA.MRC920B"+ lnk;
    response.sendRedirect(response.encodeRedirectURL(url) );
    return;
  }
  // Any other program value just redraws the page, with no error text.
  doHTML(request, response,errors);

}//end of doGet

/**
 * New Name can't be blank
 * New name cant be the same old name
 * New name cant be already used in DCT42 (unless same table) or elsewhere on the page.
 * The field must have the same length and decima as in DCT02, but only if it exists in DCT02.
 * */
String checkInput(HttpServletRequest request)
{
  String errors = null;
  SummaryFields sf = null;
  String sametable = Util.getRequestParam(request, "sametable", "");

  HttpSession ses = request.getSession();
  // The session must already hold the map; a null attribute would throw here.
  Map map = (HashMap)ses.getAttribute("sfarr");
  // Clears the flags from any earlier submit, so only rows that fail this pass are highlighted.
  for(Iterator it = map.values().iterator(); it.hasNext();)
  {
    sf = (SummaryFields) it.next();
    sf.hasError = false;
  }//end of for
  // Loads everything the checks need up front (dictionary list, existing FENNELIN42 names, memory
  // mode); the connection is then released, and the loops below use only these lists.
  String qualifier= Application.getUserLibFileQualifier(request);
  Connection conn = getConn(request, "");
  List<FENNELIN02> dct02Fields = FENNELIN02.allRecords(qualifier, conn);
  List<String> existingFields = existingFields(request,conn);
  List<String> selecledFields = new ArrayList<String>(); //for field mentioned on html page
  String retrnp=request.getParameter("RETRN");
  // RETRN must be numeric, or parseInt throws NumberFormatException.
  int retrn = Integer.parseInt(retrnp);
  MRCDCTHEAD head = MRCDCTHEAD.appHead(qualifier,"S",retrn,conn);
  int CSAPPn = head.CSAPPn;

  // The session must hold an Integer under "db-type-of-session".
  int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
  boolean isMemoryMode = isMemoryMode3( conn,  request,  CSAPPn, dbtype);
  // Stored for addSummaryFields, which runs after this in the same request.
  ses.setAttribute(IS_IN_MEMORY, new Boolean(isMemoryMode));

  disconnect(conn, request);
  List<String> emptyLengthFields = new ArrayList<String>();
  
  // Form names are a 3-letter prefix, one separator character, then the map key: "NNM_CUSTNO"
  // gives prefix "NNM" and key "CUSTNO". Names whose key is not in the map are ignored.
  // substring(4) throws for names shorter than four characters.
  Enumeration en = request.getParameterNames();
  while(en.hasMoreElements())
  {
    String rname = (String)en.nextElement();

    String name = rname.substring(4);
    if(map.containsKey(name))
    {
      String fname = rname.substring(0,3);
      String value = request.getParameter(rname);
      sf = (SummaryFields)map.get(name);
      if (fname.equals("SOA"))
      {
        sf.FLDSUM = value;
        continue;
      }
      if (fname.equals("NNM"))
      {
    	 // On DB2/OS400 new names are upper-cased before they are checked.
    	 value = isDB2OS400() ? value.toUpperCase():value;
        sf.FDNAME = value;
        continue;
      }
      if (fname.equals("LEN"))
      {
        sf.LENGTHp = value;
        continue;
      }
      if (fname.equals("DEC"))
      {
        sf.DECIMAp = value.trim();
        continue;
      }
      if (fname.equals("PKD"))
      {
        // A blank PKD or TXT value keeps the earlier value, whereas SOA, NNM, LEN and DEC are
        // overwritten even when blank.
        sf.PACKD = (value.trim().length() == 0)?sf.PACKD:value;
        continue;
      }
      if (fname.equals("TXT"))
      {
        sf.PTEXT = (value.trim().length() == 0)?sf.PTEXT:value;
        continue;
      }
    }//end of if map contains
  }//end of while


  // Second pass: each row is checked, and its hasError is set on failure. Only the last message
  // found survives in errors.
  for(Iterator it = map.values().iterator(); it.hasNext();)
  {
    sf = (SummaryFields) it.next();
    
      String fdname = sf.FDNAME;

      // The first matching branch wins, so each row reports at most one of these name errors.
      if((sf.FLDSUM.equals("S") || sf.FLDSUM.equals("A")) && sf.FIELD.equals(fdname) && !isMemoryMode)
      {
        errors = sf.FIELD+ ": If sum or average, new field name cannot be the same as old name.";
        sf.hasError = true;
      }
      else if(fdname== null || (fdname.trim().length()== 0) )
      {
    	  errors = "New Name cannot be blank.";
    	  sf.hasError = true;
      }
      else if(existingFields.contains(fdname.trim()))
      {
        // an existing name is accepted when copying into the same table
    	  if(!sametable.equals("Y"))
    	  {
          errors = "Field name: " + fdname +" already used.";
          sf.hasError = true;
    	  }
      }
      else if(selecledFields.contains(fdname.trim()))
      {
        errors = "Field name: " + fdname +" already used.";
        sf.hasError = true;
      }
      else if(fdname.trim().indexOf(" ")> 0 && fdname.trim().indexOf(" ") < fdname.length() )
      {
        errors = "New Name cannot have space";
        sf.hasError = true;
      }
      else if((sf.FLDSUM.equals("S") || sf.FLDSUM.equals("A")) && !sf.FIELD.equals(fdname) && isMemoryMode)
      {
    	  fdname = sf.FIELD;
      }


      // The length check runs even when a name check above failed. On a bad number sf.LENGTH keeps
      // its previous value.
      int len = 0;
      try
      {
        len = Integer.parseInt(sf.LENGTHp.trim());
        sf.LENGTH = len;
      }
      catch(Exception e)
      {
        errors = sf.FIELD + ": Length  must be a numeric number.";
        sf.hasError = true;
      }
      

      // Looks up the dictionary by sf.FDNAME, not by the local fdname. Only names already in DCT02
      // have to match its length and decimals.
      FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(sf.FDNAME, dct02Fields);
      if(dct02 != null)
      {
    	  //A single digit decima is padded with a leading zero to compare with the dictionary.
    	  String sfdc = sf.DECIMAp.trim().length() == 1? "0"+ sf.DECIMAp: sf.DECIMAp;
    	  
        if(sf.LENGTH != dct02.FLDLN || ! sfdc.equals(dct02.FLDDC.trim()))
        {
          errors = sf.FDNAME + ": This field exists in the dictionary with different attributes than in this file.";
          sf.hasError = true;
        }//end of if
        if(dct02.isLogical() && sf.FDNAME.equals(dct02.FIELD))
        {
          errors = sf.FDNAME + ": Logical field needs new name.";
          sf.hasError = true;
        }
      }
      // Records the name so later rows on the page cannot reuse it.
      selecledFields.add(fdname.trim());
    }//end of for
  // null only when every row passed; otherwise the last message set above.
  return errors;
}//end of checkInput


/**
 * get all fields for retrn.
 *
 * */
private List<String> existingFields(HttpServletRequest request, Connection conn)
{
  List<String> fieldList = new ArrayList<String>();
  String retrnp=request.getParameter("RETRN");
  int retrn = Integer.parseInt(retrnp);
  String dct = getQualifiedTable("FENNELIN42", request);

  try
  {
    Statement stmt = conn.createStatement();
    // All field names already defined for this RETRN; checkInput compares them with trimmed new
    // names, so each is trimmed here too.
    String sql = "SELECT FIELD FROM " + dct+" WHERE RETRN="+retrn;
    ResultSet rs = stmt.executeQuery(sql);
    while(rs.next())
    {
      fieldList.add(rs.getString(1).trim());
    }
    rs.close();
    stmt.close();

  }catch(SQLException sqle)
  {
    // On an SQL error the names read so far are returned, possibly none.
    log.error("sql error:", sqle);
  }

  return fieldList;
}//end of existingFields
/**
 * Inserts the summary fields into FENNELIN42 and adds the joins for them.
 * */

String addSummaryFields(HttpServletRequest request)
{
  String errors = null;
  SummaryFields sf = null;
  String recrd =request.getParameter("RECRD");
  String retrnp=request.getParameter("RETRN");
  String sametable = Util.getRequestParam(request, "sametable", "");

  int retrn = Integer.parseInt(retrnp);
  
  HttpSession ses = request.getSession();
  // The same session map that checkInput updated from the form.
  Map<String,SummaryFields>  map = (HashMap)ses.getAttribute("sfarr");
  Iterator<SummaryFields>  it = map.values().iterator();

  // Sorting by order makes the sequence and screen numbers follow the page order.
  List<SummaryFields>list = sortFields(it);


  Connection conn = getConn(request, " ");

  String dct = getQualifiedTable("FENNELIN42", request);


  // Positional insert of all 16 columns; the setX calls below fill them in table column order.
  String sql = "INSERT INTO "+ dct + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

  int seqno=0;
  
  int scrsq =0;
  
  boolean firstTime = true;
  try
  {
    int filen=0;
    Statement stmt = conn.createStatement();
    
    // When not copying into the same table, the file number comes from an existing row with this
    // RECRD and RETRN; only the first row found is used.
    if(!sametable.equals("Y"))
    {
       String filenum = "FILE#";
       filenum = checkPound(filenum, request);

       String sqlDCT = "SELECT RECRD, RETRN, MEMBR, "+filenum+" FROM  "+ dct
                     + "  WHERE RECRD=? AND RETRN="+retrn;
       PreparedStatement recrdStmt = conn.prepareStatement(sqlDCT);
       recrdStmt.setString(1, recrd);
       ResultSet rs = recrdStmt.executeQuery();
       if(rs.next())
       {
         filen=rs.getInt(4);
       }
       rs.close();
       recrdStmt.close();
    }
    
    // A non-blank FILEN parameter overrides any file number found; it must be numeric.
    String filep = Util.getRequestParam(request, "FILEN","");
    if(!filep.equals("")) filen = Integer.parseInt(filep);


    // With no file number yet, the next one is used: a maximum of 3 gives 4. With no rows, MAX
    // returns SQL NULL, getInt gives 0, and the new number is 1.
    if(filen==0)// take the next file number for this retrn
    {
      String sqlDCT = "SELECT MAX( FILE# ) FROM  "+ dct + " WHERE RETRN="+retrn;
      sqlDCT = checkPound(sqlDCT, request);

      ResultSet rs2 = stmt.executeQuery(sqlDCT);
      if(rs2.next())
      {
        filen = rs2.getInt(1)+1;
      }
      rs2.close();
    }

    PreparedStatement pstmt = conn.prepareStatement(sql);
    
    String qli= getUserLibFileQualifier(request);    
    // Screen sequence numbers continue after the highest one in either field table.
    int maxseqs = FENNELINField.maxSCRSQ(qli,"S",retrn,conn);
    int maxseqc = FENNELIN96.maxSCRSQ(qli,retrn,"S",conn);
    int maxseq = Math.max(maxseqs, maxseqc);

    int dbtype = getDbtype(request);
    for(Iterator<SummaryFields> iter = list.iterator(); iter.hasNext();)
    {
      sf = iter.next();
      
      // The first row seeds the counters, and every row then increments them: with SEQNO 5 and
      // maxseq 40, the rows get sequence 6, 7, … and screen sequence 50, 60, ….
      if(firstTime)
      {
         seqno = sf.SEQNO;
         scrsq = maxseq;
         firstTime = false;
      }
      seqno++;  
      scrsq+=10;

      String field = sf.FIELD;
      String fldname = sf.FDNAME;
      
      // Unboxes the flag set by checkInput; if it is absent, this throws.
      boolean isMemoty = (Boolean)ses.getAttribute(IS_IN_MEMORY);
      // In memory mode the stored new name is always the original field name.
      if(isMemoty) fldname = field; //can enter only the same field

      // When an alias is returned, the dictionary gets a copy of the field's DCT02 entry under the
      // alias if it lacks one. The row then stores the alias as the field and alias+"A" as the new
      // name: alias "X1" gives "X1A".
      String alias = FENNELINField.createAlias(qli, "S", retrn, field, conn);

      if(alias != null)
      {
         boolean aliasInDCT02 = FENNELIN02.recordExist(qli,alias,conn);
         if(!aliasInDCT02)
         {
            FENNELIN02 dct02f = FENNELIN02.recordByFIELDFromDB(qli,field,conn);
            dct02f.FIELD = alias;
            FENNELIN02.addRecord(qli,dct02f,conn);            
         }//end of if the alias doesn't exist in DCT02
         field = alias;
         fldname = alias+"A";
      }//end of if an alias was created

      // Column 1 is always stored blank.
      pstmt.setString(1,"");

      pstmt.setInt(2,sf.RETRN);
      pstmt.setInt(3,seqno);
      pstmt.setString(4,sf.RECRD);

      pstmt.setString(5,field);
      pstmt.setString(6,sf.MEMBR);
      pstmt.setString(7,sf.FLDSUM);
      
      // Upper-cased on DB2/OS400; this also applies to alias-based names.
      if(dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS)
      {
         fldname = fldname.toUpperCase();
      }
      pstmt.setString(8,fldname);
      
      String speco = sf.SPECO;
      // A null or empty SPECO is stored as a single space.
      if(speco== null || speco.length()== 0 ) speco= " ";
      pstmt.setString(9,speco);

      pstmt.setInt(10,sf.LENGTH);
      // Blank or null decimals are stored as 0; otherwise the parsed DECIMAp is stored: "2" gives
      // 2.
      String dec = (sf.DECIMAp != null && sf.DECIMAp.trim().length()!= 0 )? sf.DECIMAp.trim():"0";
      int deci = Integer.parseInt(dec);
      int decima = (deci ==(sf.DECIMA))?sf.DECIMA:deci;
      pstmt.setInt(11, decima);

      String ptext = sf.PTEXT;
      // Text is cut to its first 25 characters.
      if(ptext != null && ptext.length()> 25)
      {
         ptext = ptext.substring(0, 25);
      }
      pstmt.setString(12,ptext);

      pstmt.setString(13,sf.PACKD);

      pstmt.setString(14,sf.FEDIT);
      pstmt.setInt(15,filen);
      pstmt.setInt(16,scrsq);

      pstmt.executeUpdate();
    }//end of for
    pstmt.close();

    // Joins are added only when at least one row was inserted, using the same open connection.
    if(list.size() > 0)
    {  //add the joins for the new summary fields
       String qtype = request.getParameter("QTYPE");
       MRC920D.addJoins( request, retrnp, qtype,conn);
    }

  }//end of try
  catch(SQLException sqle)
  {
    log.error("SQL error:", sqle);
    errors = sqle.getMessage();
    return errors;
  }
  finally
  {
    disconnect(conn, request);
  }

  return errors;
}//end of addSummaryFields

  /**
   * Writes the template in four parts: static head, page header, one row per summary field, then
   * the rest of the file.
   */
  void doHTML(HttpServletRequest request, HttpServletResponse response,  String errors )
  throws IOException
  {
    String retrnp= request.getParameter("RETRN");
    String recrd = request.getParameter("RECRD");
    String qtype = request.getParameter("QTYPE");
    String caller = request.getParameter("Caller");
    String sametable = Util.getRequestParam(request, "sametable", "");
    String filenp = Util.getRequestParam(request, "FILEN","");
    
    // "Back" leads to MRC920B unless the caller was MRC920A.
    String pgm = "GARTANIA.MRC920B";
    if( caller!= null && caller.equals("MRC920A"))
    {
      pgm = "GARTANIA.MRC920A";
    }
    int retrn = Integer.parseInt(retrnp);

    response.setContentType("text/html");
    PrintWriter out = response.getWriter();


    boolean isTableStart=false;
    boolean isTableEnd = false;
    boolean isPaget = false;

    String output = "";
    String rowTemplate = "";
    String row = "";

    String userfile_path = "";

    StringBuffer paget = new StringBuffer();
    /*-------------------------------------------------------*/
      InputStream is = this.getClass().getResourceAsStream("MRC920DS.html");
      // The template is read from the classpath next to this class.
      BufferedReader br = new BufferedReader(new InputStreamReader(is));
      // Part one copies lines until the BEGIN_PAGET marker. A line holding userfile_path sets the
      // path used by later user_file lines. Since the test is > 0, a token at column 0 is not
      // matched.
      while(br.ready() && !isPaget)
      {
        output = br.readLine();
        if(output.indexOf("userfile_path")> 0  )
        {
           userfile_path = getStringValue("userfile_path", output, "s");
           userfile_path = cutSpaces(userfile_path);
           continue;
        }
        else if(output.indexOf("user_file")> 0 )
        {
           insertUserFile("user_file", output, out, userfile_path, qtype);
           continue;
        }

       if(output.indexOf("BEGIN_PAGET")>=0)
       {
         isPaget = true;
         continue;
       }
       out.println(output);
      }//end of while reading static page

    // Part two collects the page header, which still has placeholders, up to BEGIN_FILL_TABLE.
    while(br.ready() && isPaget && !isTableStart)
    {
      output = br.readLine();
      if(output.indexOf("BEGIN_FILL_TABLE")>=0)
      {
         isTableStart = true;
         isPaget = false;
         continue;
      }
    paget= paget.append(output+"\n");
    }//end of while

    // Part three collects the row template up to END_FILL_TABLE, trimming each line.
    while(br.ready() && !isTableEnd && isTableStart )
    {
       output = br.readLine();
       if(output.indexOf("END_FILL_TABLE")>=0)
       {
          isTableEnd = true;
          continue;
       }
       else rowTemplate += output.trim()+"\n";
    }

    /*-------------------------------------------------------*/
     StringBuffer allrows = new StringBuffer();

     HttpSession ses = request.getSession();
     // Keeps the session alive for 7200 seconds (two hours) of inactivity.
     ses .setMaxInactiveInterval(7200);

      Map map = (HashMap)ses.getAttribute("sfarr");
      Iterator sfarr = map.values().iterator();

     List<SummaryFields>list = sortFields(sfarr);
     SummaryFields sf = null;
    int in = 0;
    
    // Size and maximum of the new-name input: 16/50, or 10/10 on DB2/OS400.
    String NNMLen = "16";
    String NNMMax = "50";
    if(isDB2OS400()==true)
    {
    	NNMLen = "10";
    	NNMMax = "10";
    }
    
    String schema = ((Application)ses.getAttribute("SES_KEY_APPLICATION")). getUserLib();
    // The navigation object is keyed by schema, QTYPE and RETRN and must be in the session, or the
    // next line throws.
    String appKey = "keynav001_"+schema+"_"+qtype+"_"+retrnp;
    ConditionalNav navObj = (ConditionalNav)ses.getAttribute(appKey);
    navObj.setCurrentSettings(2);

   for(Iterator iter = list.iterator(); iter.hasNext();)
   {
      // Rebuilt for every row because each row's replacements consume its placeholders.
      String opt =   " <select name=\"SOA_F_V_MR_FIELD\"> \n"
                   + "   <option F_V_MR_SOAB value=\" \"> \n   </option>"
                   + "<option F_V_MR_SOAS value=\"S\"> Summary </option> \n"
                   + "   <option F_V_MR_SOAA value=\"A\"> Average </option> \n"
                   + " </select>";
      sf = (SummaryFields) iter.next();
      row = rowTemplate;
      row = varReplace(row,"F_NNMLEN",NNMLen);
      row = varReplace(row,"F_NNMMAX",NNMMax);

      row = varReplace(row,"F_V_MR_FIELD", htmlEncode(sf.FIELD));
      row = varReplace(row,"F_V_MR_FDNAME", htmlEncode(sf.FDNAME));
      row = varReplace(row,"F_V_MR_LENGTH", htmlEncode(sf.LENGTHp) );
      // Alpha fields show blank decimals and get no sum/average select.
      String dc = (sf.alpha)?"":sf.DECIMAp;
      row = varReplace(row,"F_V_MR_DECIMA", htmlEncode(dc) );
      row = varReplace(row,"F_V_MR_PTEXT" , htmlEncode(sf.PTEXT) );
      if(sf.PACKD.equals("Y"))
      {
        row = varReplace(row,"F_V_MR_PACKY", "selected" );
        row = varReplace(row,"F_V_MR_PACKN", " " );
      }
      else
      {
        row = varReplace(row,"F_V_MR_PACKY", " " );
        row = varReplace(row,"F_V_MR_PACKN", "selected" );
      }

      // Marks S or A as selected; the placeholders left over are blanked below.
      if(sf.FLDSUM.equals("S"))
      {
         opt = varReplace(opt,"F_V_MR_SOAS","selected");
      }
      else if(sf.FLDSUM.equals("A"))
      {
         opt = varReplace(opt,"F_V_MR_SOAA","selected");
      }
      else row = varReplace(row,"F_V_MR_SOAB", "selected");

      row = varReplace(row,"F_V_MR_SOAB"," ");
      opt = varReplace(opt,"F_V_MR_FIELD", htmlEncode(sf.FIELD));
      opt = varReplace(opt,"F_V_MR_SOAS"," ");
      opt = varReplace(opt,"F_V_MR_SOAA"," ");
      String opt1 = (sf.alpha)?" ":opt;
      row = varReplace(row,"F_V_MR_OPT", opt1);
      
     

      // Rows that failed validation get the "ele" class so they stand out.
      if(sf.hasError)
         row = varReplace(row,"class_name","ele");
      else row = varReplace(row,"class_name",getClassName(in) );

      allrows.append(row+"\n");

    }
    // Fills the header: RETRN, navigation, QTYPE, RECRD, user, dictionary, program names and the
    // encoded error text, or a blank when there is none.
    String pt = varReplace(paget.toString(), "F_RETRN", ""+retrn);
    pt = navObj.setNavobj(null,request, 2, pt);

    pt = varReplace(pt, "F_QTYPE", htmlEncode(qtype) );
    pt = varReplace(pt,"F_RECRD", htmlEncode(recrd));
    String user = getUserFromSession(request);
    String dct = getFenneLin(request);

    pt = varReplace(pt, "mrc_USER", user );
    pt = varReplace(pt, "mrc_DCT", dct);
    pt = varReplace(pt, "F_PGM", "addsum");
    pt = varReplace(pt, "F_BACKPGM", pgm);
    pt = varReplace(pt, "F_Errors", (errors==null)?" ":htmlEncode(errors));

    // Echoes sametable and FILEN so the next submit keeps them.
    pt = varReplace(pt, "F_SAMETABLE", htmlEncode(sametable));
    pt = varReplace(pt, "F_FILEN", htmlEncode(filenp) );

    
    pt = replaceNavSubstitutions(pt, navObj);
    
    // The connection is opened only around reading the application description.
    Connection conn = getConn(request, " ");
    String desc = getAppDescription( request );
    disconnect(conn, request);
    desc  = MrcUtil.desc30(desc);    
    pt = varReplace(pt, "F_DESC", desc);


    // Output order: header, all rows, then the rest of the template.
    out.println(pt);
    out.println(allrows.toString());

   // Lines after END_FILL_TABLE also get navigation substitution, and user_file lines are
   // expanded.
   while(br.ready())
   {
     output = br.readLine();

     output = navObj.setNavobj(null,request, 2, output);
     if(output.indexOf("user_file")> 0 )
     {
        insertUserFile("user_file", output, out, userfile_path);
        continue;
     }
     out.println(output);

   }
}



/**
 * Escapes the five HTML-significant characters, so "a<b" becomes "a&lt;b". null is returned as
 * null.
 */
private static String htmlEncode(String s)
{
  if(s == null) return null;
  StringBuilder sb = new StringBuilder(s.length());
  for(int i = 0; i < s.length(); i++)
  {
    char c = s.charAt(i);
    switch(c)
    {
      case '<': sb.append("&lt;"); break;
      case '>': sb.append("&gt;"); break;
      case '&': sb.append("&amp;"); break;
      case '"': sb.append("&quot;"); break;
      case '\'': sb.append("&#39;"); break;
      default: sb.append(c);
    }
  }
  return sb.toString();
}

/**
 * Copies the iterator into a list and sorts it by ascending order; the comparator never returns 0.
 */
List<SummaryFields> sortFields(Iterator<SummaryFields> sfarr)
{
  List<SummaryFields> list = new ArrayList<SummaryFields>();
  while(sfarr.hasNext())
  {
    list.add(sfarr.next());
  }
  Collections.sort(list, new Comparator() {
         @Override
         public int compare(Object o1, Object o2) {
           int i1 =((SummaryFields)o1).order;
           int i2 =((SummaryFields)o2).order;
    int r=0;
    r = (i1 >i2) ? 1 : -1;
    return r;
    }});
    return list;
}


  /**
   * POST takes the same path as GET.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
  throws ServletException, IOException
  {
    doGet(request, response);
  }

}
