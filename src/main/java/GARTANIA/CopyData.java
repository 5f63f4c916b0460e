/*
 * Both HTTP methods share one handler, because doPost forwards to doGet, so anything added to
 * doGet also runs for posted requests.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * GET and POST both only log "Copy ", and no response body is written.
 */
public class CopyData extends GARTANIABaseServlet {
  
  private static final long serialVersionUID = 1L;

  /**
   * The logger is keyed by the runtime class, so a subclass logs under its own name.
   */
  private Logger log = LogManager.getLogger(this.getClass());

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

      log.info("Copy ");

    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doGet(req, res);
    }
}
