package GARTANIA.oth;

import GARTANIA.ConnectionPool;

import jakarta.servlet.http.HttpSessionBindingEvent;
import jakarta.servlet.http.HttpSessionBindingListener;

import java.util.Date;

/** Reports when it is bound to or unbound from a session and
 *  closes the application's connection pool on unbind.
 */
public class SessionBndListener implements HttpSessionBindingListener
  {
  private Application application;
  
  public SessionBndListener(Application app)
    {
    application=app;
    }
   public void valueBound(HttpSessionBindingEvent event) 
    {
   String user=application.getUser();
   System.out.println(user + " signed in at: "+ (new Date()));
     }
   /**
    * Runs when the binder leaves the session, through removal, replacement or session end. It
    * closes every connection of the pool, so the pool must not be used afterwards.
    */
   public void valueUnbound(HttpSessionBindingEvent event) 
    {
   String user=application.getUser();
   ConnectionPool pool=application.getConnPool();
   pool.closeAllConnections();
   System.out.println(user + " logged out at: "+ (new Date()));
     
    }

  public static void main(String[] args)
    {
    }
  
  }
