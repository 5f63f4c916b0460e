package mrc.servlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class MrcServlets extends HttpServlet {

  public ServletConfig config;  
  public HttpServletRequest req; 
  public HttpServletResponse res;
                            
  public boolean isSingleThread;

  /**
   * Stores config in the public field only. The base-class init(ServletConfig) is not called.
   */
  public void init(ServletConfig config) throws ServletException {
    this.config = config;
  }
}
