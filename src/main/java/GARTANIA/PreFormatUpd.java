/*
 * Loads, validates, saves and deletes the report format settings of one field or calculated value,
 * identified by a query type (I, R, S or M), a RETRN number and a SEQNO. getRowFromDB reads the
 * current values from the type's field table joined to FENNELIN02, or from FENNELIN96 for a
 * calculated row, and then overlays any override row from FENNELIN99. editForm and updateFiles
 * compare the submitted form with the PreFormatFields held in the session attribute "row", and
 * updateFiles writes only the tables whose compared columns differ. deleteRecord removes a row and
 * its override and keeps the FILE# numbering of the remaining rows contiguous. The connection,
 * statements and key values are shared instance state, so getRow and getRowClac depend on
 * getRowFromDB having prepared pstmt and stmt first.
 */
package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PreFormatUpd  extends GARTANIABase
{
  boolean debug=false;
  /**
   * Exactly one of these four is true when qtype is I, R, S or M (see setQtype); for any other
   * value all stay false and every type-specific branch below is skipped.
   */
  boolean isRET;
  boolean isRPT;
  boolean isSUM;
  boolean isMNT;
  String qtype,profl;
  /**
   * retrn and seqno are the numeric keys of the row and are concatenated into SQL text rather than
   * bound.
   */
  int retrn;
  int seqno;
  /**
   * True for a field row and false for a calculated row, which lives in FENNELIN96 instead of the
   * per-type field table.
   */
  boolean isField;
  /**
   * Stays null with the six-argument constructor; it is only passed on to getQualifiedTable.
   */
  private HttpServletRequest req;
  Connection conn;
  /**
   * Holds the last SELECT built by getRow or getRowClac; error messages print it.
   */
  String sql;
  /**
   * stmt and pstmt are created by getRowFromDB and then used by getRow and getRowClac; pstmt is
   * the FENNELIN99 lookup whose first parameter (QTYPE) is bound once and whose second (FIELD) is
   * bound per read.
   */
  Statement stmt;
  PreparedStatement pstmt;
  ResultSet rs99;

  /**
   * Leaves conn null, so only the methods that don't touch the database can be used on this
   * instance.
   */
  PreFormatUpd(HttpServletRequest request)
  {
    req=request;
    setFields(req);
  }
  PreFormatUpd(HttpServletRequest request,Connection c)
  {
    req=request;
    setFields(req);
    conn=c;
  }

  /**
   * Builds the object without a request: fc 'F' marks a field row and any other character a
   * calculated row.
   */
  PreFormatUpd(String p,String q,int retn,int sqn,char fc, Connection c)
  {
    qtype=q;
    retrn=retn;
    profl=p;
    seqno=sqn;
    isField = (fc == 'F') ?  true : false;
    conn=c;
    setQtype(qtype);
  }

  /**
   * RETRN and SEQNO must be present and numeric, otherwise Integer.parseInt throws
   * NumberFormatException to the caller. A missing PROFL becomes an empty string.
   */
  public void setFields(HttpServletRequest request)
  {
    qtype=request.getParameter("QTYPE");
    profl=request.getParameter("PROFL");
    if(profl==null) profl="";
    retrn=Integer.parseInt(request.getParameter("RETRN"));
    seqno=Integer.parseInt(request.getParameter("SEQNO"));
    String use=request.getParameter("use");   // C When it is CLAC
    isField = true;
    if((use!=null) && (use.equals("C"))) isField = false;
    setQtype(qtype);
  }
  public void setQtype(String qtype)
  {
    isRET=qtype.equals("I");
    isRPT=qtype.equals("R");
    isSUM=qtype.equals("S");
    isMNT=qtype.equals("M");
  }

public boolean editForm(HttpServletRequest request)
{
   if((isRET) || (isRPT))
   {
     HttpSession session=request.getSession(false);
     // Cleared first so a message from an earlier call doesn't survive a successful check.
     request.removeAttribute("errmsg");
     if(session==null)
     {
       request.setAttribute("errmsg","Session expired. Restart mrc."); return false;
     }
     PreFormatFields rows=(PreFormatFields)session.getAttribute("row");
     PreFormatFields row=getRowForm(request);
     // Set by getRowForm when RPTLN is not a whole number.
     if(row.message!=null)
     {
       request.setAttribute("errmsg",row.message); return false;
     } 
     if((row.RPTLN.trim().equals("0"))||(row.RPTLN.trim().equals("00")))
     {
       request.setAttribute("errmsg","Field sise must be greater than 0."); return false;
     }
     // A calculated row is limited by its stored length string and a field row by the base field
     // length; with FLDLN 7, for example, entering 9 gives "Invalid field size".
     if(row.use.equals("C") && (row.RPTLNi>Integer.parseInt(rows.RPTLN))) 
     {
       request.setAttribute("errmsg","Invalid field size."); return false;
     }   
     else if(!row.use.equals("C") && (row.RPTLNi>rows.FLDLN)) 
     {
       request.setAttribute("errmsg","Invalid field size."); return false;
     } 
     // When the stored field has no decimal positions, none may be entered, and there is nothing
     // further to check.
     if((rows.RPTDC.trim().length()==0) && (row.RPTDC.trim().length()>0))
     {
       request.setAttribute("errmsg","Invalid decimal positions entered."); return false;
     }
      
     if((rows.RPTDC.trim().length()==0))
     {
       return true;
     }
     int dec=9999;
     try
     { 
       String dc=row.RPTDC;
       dc=dc.trim().equals("0") ? "00" : dc;
       dec=Integer.parseInt(dc);
       
     }    
     catch(NumberFormatException ne)
     {  
        request.setAttribute("errmsg","Invalid value entered in field decimal field.");
        prt("err in editForm():sql="+sql,ne,true);
        return false;
     }    
     // Decimals may not exceed the length: size 5 with decimals 07 parses to 7, which is greater
     // than 5 and is rejected, while 05 passes.
     if(dec>row.RPTLNi)
     {
       request.setAttribute("errmsg","Invalid Field sise/decimal."); return false;
     }
   }  
   return true;
}

/**
 * Prepares the FENNELIN99 lookup on pstmt and a plain Statement on stmt before reading, because
 * getRow and getRowClac both use them. On an SQL error the error is printed and null is returned;
 * when no row matches, an empty object is returned rather than null.
 */
public PreFormatFields getRowFromDB( )
{
    PreFormatFields row=null;

    try
    {
      String dct99=getQualifiedTable("FENNELIN99",req);
      String sqlp="SELECT * FROM "+dct99+
                  " WHERE QTYPE=?"+
                  " AND RETRN ="+retrn+
                  " AND FIELD=?";
      pstmt=conn.prepareStatement(sqlp);
      pstmt.setString(1,qtype);
      stmt = conn.createStatement();
      if(isField)
      {
        row=getRow(); 
      }
      else
      {
        row=getRowClac();  
      }
    
    }
    catch(SQLException sqle)
    {
      System.err.println("SQL error in getFmtTable"+sqle);
      sqle.printStackTrace();
    }
   
    return row;
}
/**
 * The field table is written only when sameFieldFile finds a difference, and FENNELIN99 only when
 * sameFile99 does, so an unchanged form issues no SQL. Once a session exists the method returns
 * true.
 */
public boolean updateFiles(HttpServletRequest request)
{
   PreFormatFields row= getRowForm(request);
   HttpSession session=request.getSession(false);
   if(session==null)
   {
     request.setAttribute("errmsg","Session expired. Restart mrc."); return false;
   }
   PreFormatFields rows=(PreFormatFields)session.getAttribute("row");
   boolean b=false;
   if(!sameFieldFile(row,rows)) b=doFieldFile(row,rows);
   if(!sameFile99(row,rows)) b=doFile99(row,rows);
   return true;
}
/**
 * Compares only the columns doFieldFile writes for the current type, so a change elsewhere doesn't
 * trigger that update. For type M a calculated row compares SPECO alone; a field row also compares
 * LOWCS, RELTN, VALUE and DFTVAL, with the stored side trimmed (DFTVAL is trimmed on both sides).
 */
public boolean sameFieldFile(PreFormatFields row,PreFormatFields rows)
{
    if(isRET)
    {
      if(!row.RPTLN.equals(rows.RPTLN) || !row.RPTDC.equals(rows.RPTDC) || 
         !row.SPECO.equals(rows.SPECO) || !row.GRPDC.equals(rows.GRPDC) ) return false;
    } 
    if(isRPT)
    {
      if(!row.RPTLN.equals(rows.RPTLN) || !row.RPTDC.equals(rows.RPTDC) || 
         !row.SPECO.equals(rows.SPECO)  ) return false;
    }
    if(isSUM)
    {
      if( !row.SPECO.equals(rows.SPECO)  ) return false;
    }
    if(isMNT)
    {
      if((row.use.equals("C"))) 
      {
        if( !row.SPECO.equals(rows.SPECO)  ) return false;
      }   
      else
      {
        if( (!row.SPECO.equals(rows.SPECO))||(!row.LOWCS.equals(rows.LOWCS)) ||
            (!row.RELTN.equals(rows.RELTN.trim()))||(!row.VALUE.equals(rows.VALUE.trim())) ||
            (!row.DFTVAL.trim().equals(rows.DFTVAL.trim())))  return false;
      }
    }  
    return true;
}

/**
 * Mirrors the override columns doFile99 writes: description, edit code and OUSRDF for types I, R
 * and M, and OUSRDF alone, trimmed, for type S.
 */
public boolean sameFile99( PreFormatFields row,PreFormatFields rows)
{
    if(isRET||isRPT||isMNT) 
    {
      if(!row.FLDDS.trim().equals(rows.FLDDS.trim()) || !row.EDTCD.equals(rows.EDTCD) || !row.OUSRDF.equals(rows.OUSRDF))
      return false;
    }
    if(isRPT)
    {
    }   
    if(isSUM) 
    {
      if(!row.OUSRDF.trim().equals(rows.OUSRDF.trim())) 
      return false;
    }  
    return true;
}

/**
 * Tries an UPDATE of the FENNELIN99 override row first and falls back to an INSERT when no row
 * matched, so the override row is created on the first save. On any SQL error it logs through prt
 * and returns false.
 */
public boolean doFile99(PreFormatFields row,PreFormatFields rows)
{
     row.OUSRDF=row.OUSRDF.toUpperCase();
     String sql="",sql1="";
     String dct99=getQualifiedTable("FENNELIN99",req);
     row.FLDSD=ridNull(row.FLDSD);
     // The short description is cut to its first 10 characters, so "Customer name" becomes
     // "Customer n"; an empty result is stored as one blank.
     int len = (row.FLDSD.length()> 10) ? 10 : row.FLDSD.length();
     String shtDesc=row.FLDSD.substring(0,len);
     if(shtDesc==null || shtDesc.equals("")) shtDesc=" ";
     row.EDTCD=nothing(row.EDTCD);
     row.OUSRDF=nothing(row.OUSRDF);
     row.OCOLH1=nothing(row.OCOLH1);
     row.OCOLH2=nothing(row.OCOLH2);
     row.OCOLH3=nothing(row.OCOLH3);
     sql="UPDATE "+dct99+" SET ";
     sql1="INSERT INTO "+dct99+" VALUES(";
     // params collects the bind values in the same order as the ? markers are appended, ending
     // with QTYPE and FIELD from the WHERE clause.
     List<String> params=new ArrayList<String>();
     if(isRET||isMNT)
     {
        sql=sql+" OFLDDS =?,OSHTDS =?, OEDTCD =?, OUSRDF =?";
        params.add(row.FLDDS); params.add(shtDesc); params.add(row.EDTCD); params.add(row.OUSRDF);
     }
     if(isRPT)
     {
        // Only type R carries the three column headings.
        sql=sql+" OFLDDS =?,OSHTDS =?, OEDTCD =?, OUSRDF =?,"+
            " OCOLH1 =?, OCOLH2 =?, OCOLH3 =?";
        params.add(row.FLDDS); params.add(shtDesc); params.add(row.EDTCD); params.add(row.OUSRDF);
        params.add(row.OCOLH1); params.add(row.OCOLH2); params.add(row.OCOLH3);
     }    
     // Type S updates just the long description and OUSRDF.
     if(isSUM)
     {
        sql=sql+" OFLDDS =?,";
        sql=sql+" OUSRDF =?";
        params.add(row.FLDDS); params.add(row.OUSRDF);
     } 
     sql=sql+" WHERE RETRN="+retrn+" AND QTYPE=? AND FIELD=?"; 
     params.add(qtype); params.add(row.FIELD);
     PreparedStatement stmt=null;
     try
     {  
       stmt= prepare(sql,params);
     
        int irow=stmt.executeUpdate();
        // no existing override row: insert one
        if(irow==0)
        {
          String edtcd=nothing(row.EDTCD);
          String fldds=nothing(row.FLDDS);
          String fldsd=nothing(row.FLDSD);
          // These values are positional. Their order has to match the column order of FENNELIN99,
          // and the last three columns are always filled with blanks.
          sql1=sql1+"?,"+retrn+",?,?,?,?,?,' ',"+
            " ' ', ' ')";
          // The UPDATE statement is closed before its variable is reused for the INSERT.
          stmt.close();
          stmt=prepare(sql1,Arrays.asList(qtype,row.FIELD,edtcd,row.OUSRDF,fldds,fldsd));
          irow=stmt.executeUpdate();
        }
        stmt.close();
        return true;
     }
     catch(SQLException sqle)
     {  
        prt("err in doFile99():sql="+sql,sqle,true);
        return false;
     }   
     finally
     {
       
     }  
     
}

/**
 * Writes the per-type field table keyed by RETRN and SEQNO, or FENNELIN96 for a calculated row.
 * RPTLNi goes into the SQL as a number, and RPTDC is normalised by fixRPTDC, so "2" becomes "02".
 */
public boolean doFieldFile(PreFormatFields row,PreFormatFields rows)
{
     String sql="";
     List<String> params=new ArrayList<String>();
     row.EDTCD=nothing(row.EDTCD);
     row.SPECO=nothing(row.SPECO);
     if(isRET)
     {
       String dct=getQualifiedTable("FENNELIN15",req);
       sql="UPDATE "+dct+" SET "+
           " RPTLN ="+row.RPTLNi+", RPTDC =?"+
           ", SPECO =?, GRPDC =?";
       params.add(fixRPTDC(row.RPTDC)); params.add(nothing(row.SPECO)); params.add(nothing(row.GRPDC));
     }
     if(isRPT)
     {
       String dct=getQualifiedTable("FENNELIN25",req);
       sql="UPDATE "+dct+" SET "+
           " RPTLN ="+row.RPTLNi+", RPTDC =?"+
           ", SPECO =?";
       params.add(fixRPTDC(row.RPTDC)); params.add(nothing(row.SPECO));
     }
     if(isSUM)
     {
      String dct=getQualifiedTable("FENNELIN42",req);
      sql="UPDATE "+dct+" SET "+
          " SPECO =?";
      params.add(row.SPECO);
     }
     if(isMNT)
     {
      // Type M keeps SPECO in the OTYPE column, which matches how getRow reads it back.
      String dct=getQualifiedTable("FENNELIN52",req);
      sql="UPDATE "+dct+" SET "+
          " OTYPE =?, RELTN =?, VALUE =?"+
          ", LOWCS =?, DFTVAL =?";
      params.add(row.SPECO); params.add(row.RELTN); params.add(row.VALUE);
      params.add(nothing(row.LOWCS)); params.add(nothing(row.DFTVAL));
     }
     sql=sql+" WHERE RETRN="+retrn+" AND SEQNO="+seqno;
     String dct=getQualifiedTable("FENNELIN96",req);
     // For a calculated row the table update built above is thrown away, and FENNELIN96 is updated
     // instead, keyed by QTYPE as well.
     if(row.use.equals("C"))
     {
       params.clear();
       // Calculated rows of types S and M carry no length or decimals in this update.
       if(isSUM)
       {
         sql="UPDATE "+dct+" SET SPECO =?";
         params.add(row.SPECO);
       } 
       else if(isMNT)
       {
         sql="UPDATE "+dct+" SET "+
           " SPECO =?, EDTCD =?";
         params.add(row.SPECO); params.add(row.EDTCD);
       } 
       else
       {
         sql="UPDATE "+dct+" SET FLDLN ="+row.RPTLNi+", FLDDC =?"+
           ", SPECO =?, EDTCD =?";
         params.add(fixRPTDC(row.RPTDC)); params.add(row.SPECO); params.add(row.EDTCD);
         // getRowForm defaults GRPDC to a blank, so rows built by it always write FLDSUM here.
         if(row.GRPDC!=null)
         {
           sql=sql+", FLDSUM =?";
           params.add(row.GRPDC);
         }
       }  
       sql=sql+" WHERE RETRN="+retrn+" AND SEQNO="+seqno+" AND QTYPE=?";
       params.add(qtype);
     }    
    
     PreparedStatement stmt=null;
     try
     {  
       stmt= prepare(sql,params);
        stmt.executeUpdate();
        stmt.close();
        return true;
     }
     catch(SQLException sqle)
     {  
        prt("err in doFieldFile():sql="+sql,sqle,true);
        return false;
     }   
     finally
     {
       
     }   
}


/**
 * Binds every value as a string at positions 1 to n in list order, so callers must add values in
 * the order their ? markers appear; the caller closes the statement.
 */
private PreparedStatement prepare(String sql, List<String> params) throws SQLException
{
    PreparedStatement ps=conn.prepareStatement(sql);
    for(int i=0;i<params.size();i++) ps.setString(i+1,params.get(i));
    return ps;
}

/**
 * Null or blank input becomes a single blank, and a one-character value is zero-padded, so "2"
 * becomes "02"; anything longer, such as "12", is returned unchanged.
 */
public String fixRPTDC(String dc)
{
	String rptdc=dc;
	if (dc == null) return " ";
	if (dc.trim().length() == 0) return " ";
	if (dc.length() == 1)  rptdc = "0" + dc;
    return rptdc;
}


/**
 * Builds a PreFormatFields from the submitted form. Text fields read through getRequestParam
 * default to a blank, and the others stay null when absent. A non-numeric RPTLN returns the row
 * early with message set, which editForm reports. A missing or non-numeric SEQNO is not caught,
 * and its NumberFormatException propagates.
 */
public PreFormatFields getRowForm(HttpServletRequest request)
{
    PreFormatFields row=new PreFormatFields();
    row.message=null;
    row.use=request.getParameter("use");
    row.FIELD=getRequestParam(request,"FIELD"," ");
    row.RECRD=request.getParameter("RECRD");
    row.SPECO=request.getParameter("SPECO");
    row.LOWCS=getRequestParam(request,"LOWCS"," ") ;
    row.DFTVAL=getRequestParam(request,"DFTVAL"," ");
    row.RELTN=getRequestParam(request,"RELTN"," ");
    row.VALUE=getRequestParam(request,"VALUE"," ");
    row.GRPDC=getRequestParam(request,"GRPDC"," ");
    row.FLDDS=getRequestParam(request,"FLDDS"," ");
    row.FLDSD=request.getParameter("FLDSD");
    row.EDTCD=request.getParameter("EDTCD");
    row.OUSRDF=request.getParameter("OUSRDF");
    row.RPTDC=request.getParameter("RPTDC");
    row.OCOLH1=request.getParameter("OCOLH1");
    row.OCOLH2=request.getParameter("OCOLH2");
    row.OCOLH3=request.getParameter("OCOLH3");
    row.SEQNO=Integer.parseInt(request.getParameter("SEQNO"));
    String rptlnp=request.getParameter("RPTLN");
    row.RPTLN=rptlnp;
    if(rptlnp!=null)
    {
      try
      { 
        row.RPTLNi=Integer.parseInt(rptlnp);
     
      }    
      catch(NumberFormatException ne)
      { 
        row.message="Invalid value entered in field size field."; 
        prt("err in doFile99():sql="+sql,ne,true);
        return row;
      }   
    }  
    return row;
}

/**
 * Returns the parameter, or defaultValue when it is absent; an empty submitted value is kept as
 * empty.
 */
public String getRequestParam(HttpServletRequest request, String name, String defaultValue) {
    String val = request.getParameter(name);
    return (val == null) ? defaultValue : val;
}
 
/**
 * Reads the first matching row of the joined field query from getSQL. When none exists, the empty
 * object is returned without the override lookup.
 */
public PreFormatFields getRow()  throws  SQLException
{
    PreFormatFields row=new PreFormatFields();
    sql=getSQL();
    ResultSet rs=stmt.executeQuery(sql);
    if(rs.next())
    {
      row.FIELD=rs.getString("FIELD");
      row.RECRD=rs.getString("RECRD");
      row.SCRSQ=rs.getInt("SCRSQ");
      row.SEQNO=rs.getInt("SEQNO");
      row.FLDLN=rs.getInt("FLDLN");
      row.FLDDC=rs.getString("FLDDC");
      // A field row is marked with a blank use, which distinguishes it from a calculated row's
      // "C".
      row.use=" ";
      if(isRET)
      {
        row.RPTLN=rs.getString("RPTLN");
        row.RPTDC=ridNull(rs.getString("RPTDC"));
        row.FLDLN=rs.getInt("FLDLN");
        row.FLDDC=rs.getString("FLDDC");
        row.GRPDC=rs.getString("GRPDC");
        // SPECO is reduced to "N" or a blank; any other stored value reads as blank.
        row.SPECO=rs.getString("SPECO").equals("N") ? "N" : " ";
      }
      if(isRPT)
      {
        row.RPTLN=rs.getString("RPTLN");
        row.RPTDC=ridNull(rs.getString("RPTDC"));
        row.SPECO=rs.getString("SPECO").equals("N") ? "N" : " ";
      }
      if(isSUM)
      {
        // Type S keeps length and decimals in LENGTH and DECIMA instead of RPTLN and RPTDC.
        row.RPTLN=rs.getString("LENGTH");
        row.RPTDC=rs.getString("DECIMA");
        row.SPECO=rs.getString("SPECO").equals("N") ? "N" : " ";
        row.FLDSUM=rs.getString("FLDSUM");
        row.FDNAME=rs.getString("FDNAME");
        row.PCKED=rs.getString("PCKED");
        row.FTEXT=rs.getString("FTEXT");
      }
      if(isMNT)
      {
        // Type M has no report length of its own and shows the base length, so FLDLN 8 becomes
        // "8".
        row.RPTLN=""+row.FLDLN;
        row.RPTDC=row.FLDDC;
        row.RELTN=rs.getString("RELTN");
        row.VALUE=rs.getString("VALUE");
        row.LOWCS=rs.getString("LOWCS");
        row.DFTVAL=rs.getString("DFTVAL");
        String speco=rs.getString("OTYPE");
        row.SPECO=speco;
      }
      // Binds FIELD as the second parameter of the FENNELIN99 query prepared in getRowFromDB.
      pstmt.setString(2,row.FIELD);
      rs99=pstmt.executeQuery();
      // An override row in FENNELIN99 takes precedence. Without one the base descriptions are used,
      // and the third column heading defaults to the short description.
      if(rs99.next()) 
      {
        row.EDTCD=ridNull(rs99.getString("OEDTCD"));
        row.OUSRDF=ridNull(rs99.getString("OUSRDF"));
        row.FLDDS=ridNull(rs99.getString("OFLDDS"));
        row.FLDSD=ridNull(rs99.getString("OSHTDS"));
        row.OCOLH1=ridNull(rs99.getString("OCOLH1"));
        row.OCOLH2=ridNull(rs99.getString("OCOLH2"));
        row.OCOLH3=ridNull(rs99.getString("OCOLH3"));
      } 
      else  
      {
        row.EDTCD=rs.getString("EDTCD");
        row.OUSRDF=" ";
        row.FLDDS=rs.getString("FLDDS");
        row.FLDSD=rs.getString("FLDSD");
        row.OCOLH1="";
        row.OCOLH2="";
        row.OCOLH3=row.FLDSD;
      }
    }
    return row;
}
/**
 * Reads a calculated row from FENNELIN96 by RETRN, QTYPE and SEQNO, taking its name from the CALC
 * column. Like getRow, it then overlays FENNELIN99, but it copies the override values as read,
 * without ridNull.
 */
public PreFormatFields getRowClac()  throws  SQLException
{
    PreFormatFields row=new PreFormatFields();
    String dct=getQualifiedTable("FENNELIN96",req);
    sql="SELECT * FROM "+dct+" WHERE "+
        "  RETRN="+retrn+
        " AND QTYPE=? AND SEQNO="+seqno;
    PreparedStatement ps=conn.prepareStatement(sql);
    ps.setString(1,qtype);
    ResultSet rs=ps.executeQuery();
    if(rs.next())
    {
      row.FIELD=rs.getString("CALC");
      row.RECRD="";
      row.RPTLN=rs.getString("FLDLN");
      // FLDLN is read as text and must hold a whole number; otherwise a NumberFormatException
      // escapes here and through getRowFromDB, which catches only SQLException.
      row.FLDLN=Integer.parseInt(row.RPTLN);
      row.RPTDC=rs.getString("FLDDC");
      row.FLDDC=row.RPTDC;
      row.SCRSQ=rs.getInt("SCRSQ");
      row.SEQNO=rs.getInt("SEQNO");
      row.SPECO=rs.getString("SPECO").equals("N") ? "N" : " ";
      row.use="C";
      if(isRET)
      {
        row.GRPDC=rs.getString("FLDSUM");
      }
      if(isMNT)
      {
        row.RELTN=" ";
        row.VALUE=" ";
        row.LOWCS=" ";
        row.DFTVAL=" ";
        // For type M, a calculated row's SPECO reads as "N" or "O" and replaces the "N" or blank
        // set above.
        row.SPECO=rs.getString("SPECO").equals("N") ? "N" : "O";
      }
      pstmt.setString(2,row.FIELD);
      rs99=pstmt.executeQuery();
      if(rs99.next()) 
      {
        row.EDTCD=rs99.getString("OEDTCD");
        row.OUSRDF=rs99.getString("OUSRDF");
        row.FLDDS=rs99.getString("OFLDDS");
        row.FLDSD=rs99.getString("OSHTDS");
        row.OCOLH1=rs99.getString("OCOLH1");
        row.OCOLH2=rs99.getString("OCOLH2");
        row.OCOLH3=rs99.getString("OCOLH3");
      }
      else  
      {
        row.EDTCD=rs.getString("EDTCD");
        row.OUSRDF=" ";
        row.FLDDS=rs.getString("FLDDS");
        // Without an override row, the short description falls back to the long one.
        row.FLDSD=row.FLDDS;
        row.OCOLH1="";
        row.OCOLH2="";
        row.OCOLH3=row.FLDSD;
      }
    }
    return row;
}

/**
 * Picks the field table for the current type. With no recognised type, dct stays empty and the SQL
 * has no table name.
 */
public String getSQL()
{
    String sql="";
    String dct="",dct02="";
    dct02=getQualifiedTable("FENNELIN02",req);
    if(isRET)
    {
      dct=getQualifiedTable("FENNELIN15",req);
    } 
    if(isRPT)
    {
      dct=getQualifiedTable("FENNELIN25",req);
    } 
    if(isSUM)
    {
      dct=getQualifiedTable("FENNELIN42",req);
    } 
    if(isMNT)
    {
      dct=getQualifiedTable("FENNELIN52",req);
    } 
    // The field table is joined to FENNELIN02 on FIELD to pick up the base field definition.
    sql="SELECT * FROM "+dct+" A join "+dct02+" B on A.FIELD=B.FIELD";
    sql=sql+" WHERE A.RETRN ="+retrn+" AND SEQNO="+seqno;
    return sql;
}

/**
 * Deletes the row identified by RETRN and SEQNO together with its FENNELIN99 override. For a field
 * row that was the last one in its FILE# group, the second table's rows for that FILE# are deleted
 * too, and all higher FILE# numbers are shifted down by one in both tables.
 */
public boolean deleteRecord(HttpServletRequest request)
{
     String sql="",sqlj="", sqlr0="",sqlr="",sqlr1="";
     int filen=0;
     List<String> qparams=new ArrayList<String>();
     
    // if field
    String dct1="",dct2="";
    // Each type pairs its field table (dct1) with a second table (dct2), and both are keyed by
    // RETRN and FILE# below.
    if (isField)
    {
        if(isRET)
        {
          dct1=getQualifiedTable("FENNELIN15",request);
          dct2=getQualifiedTable("FENNELIN16",request);
        }    
        if(isRPT)
        {
          dct1=getQualifiedTable("FENNELIN25",request);
          dct2=getQualifiedTable("FENNELIN23",request);
        }    
        if(isSUM)
        {
          dct1=getQualifiedTable("FENNELIN42",request);
          dct2=getQualifiedTable("FENNELIN41",request);
        }  
        if(isMNT)
        {
          dct1=getQualifiedTable("FENNELIN52",request);
          dct2=getQualifiedTable("FENNELIN51",request);
        }  
        // sqlr0 is kept without a WHERE clause because it is reused below with a different one.
        sql=" DELETE FROM "+dct1;
        sqlj=" DELETE FROM "+dct2;
	    sqlr0=" SELECT FIELD, FILE#  FROM "+dct1;
        sqlr0=checkPound(sqlr0,request);
        sql=sql+" WHERE RETRN="+retrn+" AND SEQNO="+seqno;	
        sqlr=sqlr0+" WHERE RETRN="+retrn+" AND SEQNO="+seqno;
    }
    else	// clac
    {
        String dct96=getQualifiedTable("FENNELIN96" ,req);
        // Calculated rows are also keyed by QTYPE, which is bound through qparams; the field-row
        // statements have no markers and use the empty list.
        sql="DELETE FROM "+dct96+" WHERE RETRN="+retrn+" AND SEQNO="+seqno+" AND QTYPE=?";
        sqlr="SELECT CALC FROM "+dct96+" WHERE RETRN="+retrn+" AND SEQNO="+seqno+" AND QTYPE=?";
        qparams.add(qtype);
    }	

    Statement stmt=null;
    try
    {
        stmt= conn.createStatement();
        PreparedStatement psr=prepare(sqlr,qparams);
        // The FIELD and FILE# are read before the delete, because the override row in FENNELIN99 and
        // the FILE# check below both need them after the row itself is gone.
        ResultSet rs=psr.executeQuery();
        if(rs.next())
        {
          String f=rs.getString(1);
          filen=rs.getInt(2);       
          String dct99=getQualifiedTable("FENNELIN99",req);
          String sql99="DELETE FROM "+dct99+
                       " WHERE RETRN="+retrn+
                       " AND FIELD=?"+
                       " AND QTYPE=?";
          PreparedStatement ps99=prepare(sql99,Arrays.asList(f,qtype));
          ps99.executeUpdate();
          ps99.close();
        }   
        psr.close();
        PreparedStatement psd=prepare(sql,qparams);
        int irow=psd.executeUpdate();
        psd.close();
        // Checks whether any row remains under the deleted row's FILE#; only when that group is
        // now empty are the second table's rows removed and the numbering closed up.
        sqlr1=sqlr0+" WHERE RETRN="+retrn+" AND FILE#="+filen;
        sqlr1=checkPound(sqlr1,request);
        rs=stmt.executeQuery(sqlr1);
        if(!rs.next())
        {
          sqlj=sqlj+" WHERE RETRN="+retrn+" AND FILE#="+filen;
          sqlj=checkPound(sqlj,request);
          irow=stmt.executeUpdate(sqlj);
          int filenPlus1=filen+1;
          boolean checkJoins=true;
          // Closes the gap one number at a time: after FILE# 2 is emptied, rows with 3 become 2,
          // then rows with 4 become 3, until a number with no rows in dct1 is reached.
          while(checkJoins)
          {
            String sqlfld=" SELECT FILE# FROM "+dct1+" WHERE RETRN="+retrn+" AND FILE#="+filenPlus1;
            sqlfld=checkPound(sqlfld,request);
            rs=stmt.executeQuery(sqlfld);
            if(rs.next())
            {
              // map join1 to file#file-1 
              String sqlupd="UPDATE "+dct1+" SET FILE#="+filen+" WHERE RETRN="+retrn+" AND FILE#="+filenPlus1;
              irow=stmt.executeUpdate(sqlupd);
              sqlupd="UPDATE "+dct2+" SET FILE#="+filen+" WHERE RETRN="+retrn+" AND FILE#="+filenPlus1;
              irow=stmt.executeUpdate(sqlupd);
              // Both counters advance together, so each pass moves the next group into the slot
              // just freed.
              filen=filen+1;
              filenPlus1=filenPlus1+1;
            }
            else checkJoins=false;
          }    
        }   
        rs.close();
        stmt.close();
        return true;
        
    }
    catch(SQLException sqle)
    {
      // Any SQL error is logged and put into the request as errmsg together with the exception
      // text.
      String msg="error happened in deleting record. \n"+sqle;
      prt("err in deleteRecord():sql="+sql,sqle,true);
      request.setAttribute("errmsg",msg);
      return false;
    }  
    finally
    {
       
    } 
      
}
     
}
