package rendanix;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

public abstract class MrcServlet extends HttpServlet 
{
  public   HttpServletResponse res_2;
  public   HttpServletRequest req_2;
  public   HttpSession session_2;
  public   ServletContext context;
  public   PrintWriter pw;
  public int    sequenceby=1;
  public   String library;
  public   String appName;
  public   String appName1;
  public   String appType;
  public   int appNumber;
  public int h_offset;
  public String userName="";
  public String passWord="";
  public String initLib="";
  public int driverIndex;
  public boolean caseSensitive;  
  public String errCodeFilePath="/mrcjava/mrcclasses/servlet_errmsg.txt";
  public String editCodeFilePath="/mrcjava/mrcclasses/editcode.txt";
  public String importFilePath="";
  final public String AMP_="&";
  final public String PCT_="%";
  final public String CLN_=":";  
  final public String PLS_="+";  
  final public String SPC_=" ";
  final public String MLS_="-";
  final public String LPR_="(";
  final public String RPR_=")";
  public String mrc_servlets="mrc_servlets.properties";
  public String masterPgm="mrcSignon";
  public String cfgfile="mrcSignon.xml";
  public int dosignon;
  public int groupid;
  public String location;
  public int resume;
  public int useOldWay;
  public Object[][] signonInfo;
  public String userid;
  public String psword;
  public String callerReq;
  public int remCheck;
  public int signonTimes;
  private int signonInfo_rows=10;
  private int signonInfo_cols=8;
  public int signonStatus;
  public int logout;
  public String[][] lastRecord;
  public boolean redirected;  
  public int forPortal;
  public String act_Str="", ctxt_StrS="", ctxt_StrP="";                                                                                         
  public int    totalItems, totalPages, currentPage, pageRows=10;  
  public String img_aprev="";
  public String img_dprev="";
  public String img_anext="";
  public String img_dnext="";
  public String img_atop="";
  public String img_dtop="";
  public String img_aend="";
  public String img_dend="";
  public int    go_lastpage=5000;
  public String[][] sumTable;
  final public String version="2004.12.10";
  public MrcSQLStmt stmtObject;

  public Connection getConnection(int driverIndex1, boolean dbLogin, String dName, String DBUrl, String userid, String password) {
    Connection conn=null;
    if (! MrcJDBCConnPool.initialized) MrcJDBCConnPool.init();
    if (dbLogin) {
        conn = MrcJDBCConnPool.getConnection(driverIndex1, dName, DBUrl, userid, password);
    } else {
        if (! MrcJDBCConnPool.registered[driverIndex1])
            MrcJDBCConnPool.createPool(driverIndex1, dName, DBUrl, userid, password);
        conn = MrcJDBCConnPool.getConnection(driverIndex1);
    }
    return(conn);
  }

  public void initVar(String library, String appName, String appName1) {
    this.library=library;
    this.appName=appName;
    appNumber=Integer.parseInt(appName1.substring(1));
    appType=appName1.substring(0,1);
  }

  public void setRunCounter(Connection con, String lib,String appCat,int appNum, int driver) {
    MrcLastRun.update(lib, appCat, appNum, driver, con); 
  }

  public String getDriverName(int serverType) {
    return(MrcJDBCDrivers.getDriverName(serverType));
  }

  public String getDatabaseURL(int serverType, String sysDBName) {
    return(MrcJDBCDrivers.getDatabaseURL(serverType, sysDBName));
  }

  public void setDriverIndex(int n){
    driverIndex=n;
  }

  public void setCaseSensitive(boolean b){
    caseSensitive=b;
  }

  public String redirectTo(HttpServletResponse res, String baseurl) {
    return(redirectTo(res, baseurl, null, null));
  }

  // the first entry of the arrays holds the base url, the rest are the parameters
  public String redirectTo(HttpServletResponse res, String[] paramName, String[] paramValue) {
    String baseurl=paramValue[0];
    int len=paramName.length;
    String[] name=new String[len-1];
    String[] value=new String[len-1];
    for (int i=0; i<len-1; i++) {
        name[i]=paramName[i+1];
        value[i]=paramValue[i+1];
    }
    if (len == 1) {
        name=null;
        value=null;
    }
    return(redirectTo(res, baseurl, name, value));
  }

  public String redirectTo(HttpServletResponse res, String baseurl, String[] paramName, String[] paramValue) {
    String result="";
    if (baseurl == null || baseurl.trim().length() == 0 || baseurl.trim().endsWith(".")) return("");
    baseurl=baseurl.trim();
    // a bare "www." host gets a scheme
    if (baseurl.indexOf("://") < 0 && baseurl.charAt(0) != '/' && baseurl.indexOf("www.") == 0)
        baseurl="http://" + baseurl;
    if (paramValue != null) {
        for (int i=0; i<paramValue.length; i++) {
            if (paramValue[i] != null)
                result += "&" + paramName[i].trim() + "=" + mrcEncode1(paramValue[i]);
        }
        if (result.length() > 0) {
            if (baseurl.indexOf("?") > 0)
                baseurl += result;
            else
                baseurl += "?" + result.substring(1);
        }
        result="";
    }
    try {
        res.sendRedirect(baseurl);
        redirected=true;
    } catch (IOException e) {
        result="" + e;
    }
    return(result);
  }

  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  public int getField_Index(String[] fields, String name) {
    return(getLinkKey_Index(fields, name, fields.length));
  }

  public int getLinkKey_Index(String[] fieldName, String name, int columns) {
    if (name == null) return(-1);
    for (int i=0; i<columns; i++) {
        if (fieldName[i].equals(name.trim())) return(i);
    }
    return(-1);
  }
	  
  public String[] getSortedFieldName(String []srcfd){
    String []fields=null;
    int i,j,k,n,len;
    String[] tmp;
    if(srcfd==null) { return(null);}
    n=srcfd.length;
    fields=new String[n];
    for (j=0;j<n;j++) {
          fields[j]=srcfd[j];
    }

    for(j=0;j<n-1;j++){
      k=fields[j].length();
      i=j;
      for(int m=j+1;m<n;m++) {
        len=fields[m].length();
        if(len>k) {
          k=len;
          i=m;
        }
      }
      if(i!=j) {
        tmp=new String[1];
        tmp[0]=fields[j];
        fields[j]=fields[i];
        fields[i]=tmp[0];
      }
    }
    return(fields);
  }
  public String[] getSortedFieldName1(String []srcfd){
    String []fields=null;
    int i,j,len;
    if(srcfd==null) { return(null);}
    len=srcfd.length;
    fields=new String[len];
    String[] tmp;
    String max;
    for (j=0;j<len;j++) {
          fields[j]=srcfd[j];
    }
    for(j=0;j<len-1;j++){
      max=fields[j];
      i=j;
      for(int m=j+1;m<len;m++) {
        if(fields[m].compareTo(max)>0) {
          max=fields[m];
          i=m;
        }
      }
      if(i!=j) {
        tmp=new String[1];
        tmp[0]=fields[j];
        fields[j]=fields[i];
        fields[i]=tmp[0];
      }
    }
    return(fields);
  }

  public int getAction(HttpServletRequest req) {
    return(getAction(req, 0));
  }

  // 0 - first page, 1 - next page, 2 - previous page, 3 - cancel, 5 - last page, 6 - download, 55 - accept
  public int getAction(HttpServletRequest req, int v) {
    String[] values;
    values=req.getParameterValues("btn_search");
    if(values!=null) return(0);
    values=req.getParameterValues("todownload");
    if(values!=null) return(6);
    values=req.getParameterValues("btn_next");
    if(values!=null) return(1);
    values=req.getParameterValues("btn_prev");
    if(values!=null) return(2);
    values=req.getParameterValues("btn_top");
    if(values!=null) return(0);
    values=req.getParameterValues("btn_btm");
    if(values!=null) return(5);
    values=req.getParameterValues("btn_cancel");
    if(values!=null) return(3);
    values=req.getParameterValues("btn_accept");
    if(values!=null) return(55);
    values=req.getParameterValues("btn_search.x");
    if(values!=null) return(0);
    values=req.getParameterValues("btn_next.x");
    if(values!=null) return(1);
    values=req.getParameterValues("btn_prev.x");
    if(values!=null) return(2);
    values=req.getParameterValues("btn_top.x");
    if(values!=null) return(0);
    values=req.getParameterValues("btn_btm.x");
    if(values!=null) return(5);
    values=req.getParameterValues("btn_cancel.x");
    if(values!=null) return(3);
    values=req.getParameterValues("btn_accept.x");
    if(values!=null) return(55);
    return(v);
  }

  public int getSortAction(HttpServletRequest req, int v) {
    return(getParamValue(req, "sort_col", v));
  }

  public int getParamValue(HttpServletRequest req, String s, int v){
    String[] values;
    values=req.getParameterValues(s);
    try{
      if(values!=null && values[0]!=null && values[0].trim().length()>0) {
          return(Integer.parseInt(values[0]));
        } else {
          values=req.getParameterValues(s.toUpperCase());
          if(values!=null && values[0]!=null && values[0].trim().length()>0) {
              return(Integer.parseInt(values[0]));
          }
      }
    } catch(NumberFormatException e) { }
    return(v);
  }
  public String getParamValue(HttpServletRequest req, String s, String v){
    return(getParamValue(req,s,v, false));
  }
  public String getParamValue(HttpServletRequest req, String s, String v, boolean isSpace){
    String[] values;
    values=req.getParameterValues(s);
    if (values != null && values[0] != null) {
        if (values[0].length() > 0 || !isSpace) return(values[0]);
    } else {
      values=req.getParameterValues(s.toUpperCase());
      if (values != null && values[0] != null) {
          if (values[0].length() > 0 || !isSpace) return(values[0]);
      }
    }
    return(v);
  }

  public String getParamValue1(HttpServletRequest req, String s, String v, int relation){
    String[] values=null;
    String valueS=v;
    values=req.getParameterValues(s);

    if (values != null) {
        if (values[0] != null && values[0].length()>0) {
            valueS = values[0];
        } else {
              values=req.getParameterValues(s.toUpperCase());
              if (values == null || values[0] == null || values[0].length() <= 0) 
                return(v);
              valueS = values[0];
        }
        // relations 38 to 41 take all non-empty values
        if (relation >= 38 && relation <= 41)
          for(int j=1; j<values.length; j++) {
              if (values[j] != null && values[j].length() > 0)
                valueS += " "+values[j];
          }
    }
    return(valueS);
  }


  public String getParamValue(HttpServletRequest req, String s){
    return(getParamValue(req, s, ""));
  }

  public String getRelation(int relation, String kord) {
    if (kord.equals("ASC")) return(">=");
    return("<=");
  }


  public String getStringValue(String pt, String s, String v){
    String value="",s2;
    char c,quot;
    int i,j,k,len;
    k=s.indexOf(pt);
    if(k>=0) {
      j=s.indexOf('=',k);
      if(j>0) {
            s2=s.substring(j).trim();
            for(i=0;i<s2.length();i++) {
              c=s2.charAt(i);
              if(c=='\"' || c=='\'') {
                s2=s2.substring(i).trim();
                quot=c;
                len=s2.length();
                if(len<=2) break;
                j=s2.indexOf(quot,1);
                if(j>=2) {
                          value=s2.substring(1,j).trim();
                        } else {
                          value="";
                }
                break;
              }
            }
      }
    }
    if(value==null || value.trim().length()==0)  value=v;
    return(value);
  }

  public int getValue(String pt, String s){
    return( getValue(pt, s, 0) );
  }

  public int getValue(String pt, String s, int dv){
    char m;
    int value=0,i,j;
    String v="";
    i=s.indexOf(pt);
    if(i>=0) {
      j=s.indexOf('=',i);
      if(j>=0) {
            s=s.substring(j);
            for(i=0;i<s.length();i++) {
              m=s.charAt(i);
              if((m>='0' && m<='9') || m=='-' || m=='.') {
                v=v+m;
              } else if(m=='/' || m==';') {
                    break;
              } else if(m==' ' || m=='\"' || m=='\'') {
                    if(v.length()>0) break;
              }
            }
          if(v.length()>0) {
            try {
                  value=Integer.parseInt(v);
            } catch(NumberFormatException e) { value=dv;}
            } else {
                  value=dv;
          }
      } else {
            value=dv;
      }
    } else {
      value=dv;
    }
    return(value);
  }
  public String getNumericString(String n){
    return( getNumericString(n, -1, null));
  }
  public String getNumericString(String n, String dv){
    return( getNumericString(n, -1, dv));
  }
  public String getNumericString(String n, int dplc, String dv){
    String value="";
    char m;
    int len,i;
    if(n==null) return(dv);
    for(i=0;i<n.length();i++) {
        m=n.charAt(i);
        if((m>='0' && m<='9') || m=='-' || m=='.') {
              if(m=='-') {
                if(i==0 || i==n.length()-1) {
                  value=m+value;
                }
              } else {
                value=value+m;
              }
        } else if(m==' ' || m=='\"' || m=='\'' || m==';') {
              if(value.length()>0) break;
        }
    }
    len=value.length();
    if(len==1 && (value.charAt(0)=='-' || value.charAt(0)=='.')) return(dv);
    if(len==0) return(dv);
    return(value);
  }
  public String getNumericString1(String n, int dplc, String dv){
    String values="";
    char m;
    int len,i;
    if(n==null) return(dv);
    for(i=0;i<n.length();i++) {
        m=n.charAt(i);
        if((m>='0' && m<='9') || m=='-' || (m=='.' && dplc > 0)) {
              if(m=='-') {
                if(i==0 || i==n.length()-1) {
                  values=m+values;
                }
              } else {
                values=values+m;
              }
        } else if(m==' ' || m=='\"' || m=='\'' || m==';') {
              if(values.length()>0) break;
        }
    }
    len=values.length();
    if(len==1 && (values.charAt(0)=='-' || values.charAt(0)=='.')) return(dv);
    if(len==0) return(dv);
    return(values);
  }
  public void resetNumericFieldValue(String[][] r, int[] nfi){
    resetNumericFieldValue(r, nfi, null, null);
  }

  public void resetNumericFieldValue(String[][] r, int[] nfi, int[] dplc) {
    resetNumericFieldValue(r, nfi, dplc, null);
  }

  public void resetNumericFieldValue(String[][] r, int[] nfi, int[] dplc, String[] pic) {
    resetNumericFieldValue(r, nfi, dplc, pic, "0");
  }

  public void resetNumericFieldValue(String[][] r, int[] nfi, int[] dplc, String[] pic, String dv){
    int i,j;
    String value="";
    for(j=0;j<nfi.length;j++){
        if(nfi[j]==0) {
            for(i=0;i<r.length;i++){
              if(r[i][j].indexOf(".") >= 0 ) {
                  if (dplc != null && pic != null) {
                    if (dplc[j] == 0) {
                          if (pic[j].indexOf(".") >= 0) {
                            r[i][j] = mrcReplace(r[i][j],".","");
                          } else {
                            r[i][j] = r[i][j].substring(0, r[i][j].indexOf("."));
                          }
                    } else {
                        r[i][j] = getNumericString1(r[i][j].trim(), dplc[j], dv);
                    }
                  }
              } else {
                  value=getNumericString(r[i][j].trim(), dv);
                  r[i][j] = value;
              }
              if(r[i][j] == null)
                  r[i][j] = dv;
            }
        }
    }
  }

  //return a specific number characters of a string beginning with a specific position
  public String sst(String v, int l1, int l2){
    int s, e;
    s = (l1 > 0) ? l1 - 1 : 0;
    e = s + l2;
    if(v.length() <= s){
        v = "";
    }else if(v.length() <= e){
        v = v.substring(s);
    }else{
        v = v.substring(s, e);
    }
    return v;
  }
  
}
