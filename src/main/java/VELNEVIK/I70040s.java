/*
 * Serves a page listing the rows of a properties file kept under WEB-INF/classes, and can update
 * that file from the request first. doGet, which doPost also uses, fills a Page from the request,
 * applies an update when func is "U", then reads and sorts the rows. It puts them into a data map
 * with the page attributes and header menu, and renders the map through PageMaker.
 * initApplicationAttributes sets the name, number and library fields used for logging and the
 * menu.
 */
package VELNEVIK;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.HeaderMenu;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mrc.common.PropUtil;
import mrc.common.PropertyFile;
import mrc.common.PropertyRow;
import mrc.common.PropertyRowSorter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70040s extends RetrievalServlet {
	private static final long serialVersionUID = 1L;	
	private Logger log = LogManager.getLogger( I70040s.class );

    public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
log.info( "=====> VELNEVIK/"+_appName+" starts..." );
		String propFile = "promote.properties";
		Page attr = new Page();
		
		// A non-null result ends the request here, before the properties file is touched.
		String msg0 = getRequests(request, response, attr);
		if (msg0 != null) return;
        
        PropertyFile pf = new PropertyFile();
        ServletContext context = getServletContext();
        String sep = File.separator;
        String webroot = context.getRealPath("");
        String proploc = webroot + sep + "WEB-INF" + sep + "classes";
        String func = getRequestParam( request, "func","" );
        // The update runs before the rows are read, so the list shown is read after updateFile has
        // written.
        if ( func.equals("U") ) {
            List<PropertyRow> prows = PropUtil.propertyRows( request );
            pf.updateFile( prows, proploc, propFile );
        }
        List<PropertyRow> rows0 = pf.rows( proploc, propFile );
        Collections.sort( rows0, new PropertyRowSorter(0) );
        // Every row goes on one page: the total is the list size and the page number is fixed at
        // 1.
        attr.setTotal_rows( rows0.size() );
        attr.setPageNum( 1 );
        
        // This list stays empty; the property rows go into the map separately under "rows".
        List records = new ArrayList();
        
        Map<String, Object> pageDataMap = setDataForPage( records, request, response );
        pageDataMap.put( "page", attr );
        pageDataMap.put( "rows", rows0 );
        
        String headerMenu = HeaderMenu.headerMenuString( _library, request );
        pageDataMap.put( "headerMenu", headerMenu );
        
        PageMaker pageMaker = new PageMaker();
        String userSkeleton = _skeleton;
        // A non-blank page name from the request replaces the library's default skeleton.
        if ( attr.getPageName()!=null && attr.getPageName().trim().length()>0 ) {
            userSkeleton = attr.getPageName();
        }
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath("");
        String library = "VELNEVIK";
        String msg = pageMaker.makePage( pageDataMap, library
                                       , userSkeleton, this.getClass()
                                       , writer, path, attr.getPreview() );
        // The error is sent only when makePage gave a message and wrote nothing; partial output is
        // still sent.
        if ( msg != null && writer.toString().length() == 0 ) {
            response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR
                              , "Application failed for reason: "+msg );
            return;
        }
        Utils.sendPage( writer.toString(), request, response, getServletContext(), attr.getDebug() );
        
log.info( "  -----> "+library+"/"+_appName+" ends." );
	}
	public void initApplicationAttributes() {
        _appName = "I70040";
        _appNumber = 70040;
        _library = "VELNEVIK";
    }//initApplicationAttributes

    public static class Field {
    }

    public static class Page extends PageAttr {

        /**
         * Returns a new empty list on each call.
         */
        public List appFields() {
            return new ArrayList();
        }

        void setFiles() {
        }
    }
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        doGet(req, res);
    }
}
