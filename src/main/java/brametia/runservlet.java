/*
 * Triggers work on a server by requesting a URL over HTTP and discarding the response; scripts
 * call runCmd on it, and main uses a built-in local URL when given no argument.
 */
package brametia;

import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.log4j.Logger;

public class runservlet {
    private Logger log = Logger.getLogger(runservlet.class);

  public runservlet() {
  }
  
  static public void main(String[] args) {
    String url = "http://localhost:8011/mrcjava/servlet/MRCJAVA4.S00020s?run=2";
    url = "http://localhost:8011/mrcjava/servlet/MRCJAVA4.M00360s?action_mode=AUR&APPTYPE=S&APPNUM=200&one_step=1";
    String[] args1 = new String[1];
    if(args.length == 0)
      args1[0] = url;
    else
      args1[0] = args[0];

    new runservlet().runCmd(args1);
  }

  /**
   * Only args[0] is used; an empty array logs a usage example and returns.
   */
  public void runCmd(String[] args) {
    if(args.length == 0) {
      log.error("Must pass servlet URL. Example: \n");
      log.error("http://localhost:8011/mrcjava/servlet/MRCJAVALIB.I00100s.\n");
      return;
    }
    String urlString = args[0];
    log.info("Start executing: " + urlString);
    try {
      URL url = new URL(urlString);
      HttpURLConnection uconn = (HttpURLConnection)url.openConnection();
      uconn.setRequestProperty("User-Agent", "Mozilla");
      uconn.connect();
      // Reading the content waits for the server's answer; an error status or network failure
      // throws and is logged with the URL, and End executing is still logged.
      uconn.getContent();
      uconn.disconnect();
    } catch(Exception e) {
      log.error(urlString + " failed: ", e);
    }
    log.info("End executing " + urlString);

  }
  
}
