/*
 * Creates a one-connection pool for a user from a driver's name and URL and, on success, fills the
 * HTTP session with the user's credentials, library, an Application object and a binding listener.
 * setPool is the entry point: it reads the database type already stored in the session and records
 * the driver name and URL in the session. It returns the exception message if pool creation fails,
 * or null after SetDataInSession has run. SetDataInSession ends by calling setDataForWeb20, which
 * reads back the user object it has just stored, so that order of steps matters.
 */
package GARTANIA.oth;

import GARTANIA.MRCConnPool;
import GARTANIA.MRCConnUser;
import GARTANIA.GARTANIAUtil;

import com.jaldelor.driver.AbstractDriver;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.web20.SetWeb20;

public class ResetLibrary
  {
  
  public ResetLibrary()
    {
    }
  
  protected String setPool(String pUser,String pPswd ,String pLib, HttpServletRequest pRequest, AbstractDriver driver)
  {
  String errors=null;
  MRCConnPool mrcConnPool=null;
  HttpSession  ses =pRequest.getSession();
  // The session must already hold db-type-of-session, because the unboxing on the next line throws
  // NullPointerException when the attribute is absent.
  Integer dbTypeValue=(Integer) ses.getAttribute("db-type-of-session");
  int dbtype=dbTypeValue;
  String lib=null;
  // For other database types lib stays null, so the pool is built without a library.
  if (dbtype==Platform.DB2_OS400_CLIENT_ACCESS || dbtype==Platform.DB2_OS400_LOCAL_ACCESS)
  {
  lib=pLib;
  }
  try{
        int initConn=1;
        String driverName = driver.getDriverName();
        String urlName = driver.getURL();
        mrcConnPool = new MRCConnPool(pUser, pPswd, driverName,urlName,initConn ,lib);
        ses.setAttribute("jdbc-driver-name",driverName);
        ses.setAttribute("jdbc-url",urlName);
        }catch (Exception e)
  {
        errors=e.getMessage();
         GARTANIAUtil.logerr(getClass().getName(),errors,e);
        }
        // On failure the session is left without any of the attributes set below, and the caller
        // gets the message instead of null.
        if (errors!=null) return errors;
        
         SetDataInSession(pUser,pPswd,pLib,pRequest,mrcConnPool,dbtype);
         return null;
      }          
  
  protected void SetDataInSession(String pUser,String pPswd,String pLib,HttpServletRequest pRequest,MRCConnPool pADMConnPool,int pDBtype)
  {
  // Except for MySQL and DB2 on Windows, the name is upper-cased before use, so "jsmith" is stored
  // and used as the session key "JSMITH".
  if(pDBtype!=Platform.MYSQL && pDBtype!=Platform.DB2_WINDOWS_NET ){pUser=pUser.toUpperCase();}
  HttpSession  ses =pRequest.getSession();
  String user=pUser;
  String appl="MRCAPPLLIB";
  // pLib must be non-null. A library of " ABC " yields "libraries=ABC:MRCAPPLLIB:QGPL".
  String url0="jdbc:as400://LOCALHOST;naming=SYSTEM;translate binary=true;libraries="+pLib.trim()+":"+appl+":QGPL";
  MRCConnUser mrcUser=new MRCConnUser(pUser, pPswd,url0);
  ses.setAttribute("mrc-user-pswd",mrcUser);
  ses.setAttribute("MRCUSER",pUser);
  // The user name itself becomes an attribute key that maps to the library.
  ses.setAttribute(pUser,pLib);
  ses.setAttribute("keymrcdct",pLib);
  //Create application object and bind it into the user's session.
      Application application=new Application();
      application.setConnPool(pADMConnPool.getPool());
      application.setUserLib(pLib);
      application.setUser(user);
      ses.setAttribute("SES_KEY_APPLICATION",application);
      // Binding this listener makes the container call its valueBound now and its valueUnbound
      // when the attribute is removed or the session ends, and valueUnbound closes every
      // connection in this application's pool.
      SessionBndListener binder=new SessionBndListener(application);
      ses.setAttribute("ses_key_binder",binder);
      String fileName="File Name &nbsp; &nbsp; &nbsp; ";
     // Because of the operator order, the label is "Record Format Name" unless the user is a power
     // user and the run is not remote.
     if (!MrcUtilComm.isM_PowerUser|| MrcUtilComm.isBEDRunRemote)
      fileName="Record Format Name";
      ses.setAttribute("R30000a-file-name",fileName);
 
     // set data for web fields
       setDataForWeb20(pRequest,pLib);
}
 
 /**
  * Requires mrc-user-pswd to be present in the session, or the getPswd call throws. The DB
  * properties attribute is passed on as found, even if it is null.
  */
 public void setDataForWeb20(HttpServletRequest pRequest,String pLib)
  {
  HttpSession ses=pRequest.getSession();
 MRCConnUser mrcUser=(MRCConnUser)ses.getAttribute("mrc-user-pswd");
 String pswd=mrcUser.getPswd();
 String userPrf=mrcUser.getUser();
 SetWeb20 setweb20=new SetWeb20();
 DBConnProperties dbprop=(DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
 setweb20.setVisitor(pRequest,userPrf,pLib,"GARTANIA",dbprop);
 }
 

  public static void main(String[] args)
    {
    }

  }
