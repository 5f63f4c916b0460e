/*
 * Abstract servlet base that stores the ServletConfig given to init in a public field, next to
 * public request, response and single-thread fields for subclasses.
 */
package mrc.servlet;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

public abstract class MrcServlets extends HttpServlet {

  public ServletConfig config;  
  public HttpServletRequest req; 
  public HttpServletResponse res;
                            
  public boolean isSingleThread;

  public void init(ServletConfig config) throws ServletException {
    this.config = config;
  }
}
