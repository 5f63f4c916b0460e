/*
 * Servlet that renders a page of the selected tables for a query type (QTYPE) and return number
 * (RETRN), together with the joins between them. doGet loads a JSON model into the session library
 * and wraps each selected file in a SelectedTable. It then reads join rows from MRCDCTJOIN through
 * a schema prefix chosen by database type and passes tables, ordering and joins to PageMaker for
 * rendering. The visitor, dbType and schema fields are set inside doGet and read back through
 * their getters later in the same call. doPost simply delegates to doGet.
 */
package GARTANIA;

import GARTANIA.extobj.I00200ExttObj;

import com.jaldelor.api.utils.APIUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.data.SelectedTable;
import com.jaldelor.data.SelectedTables;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlPostgresql;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class MRC920ERD extends RetrievalServlet
{
	private static final long serialVersionUID = -9145948386999526110L ;
	
	private Logger        log = LogManager.getLogger(MRC920ERD.class);		// to log messages in the application level
	private Visitor       visitor;
	private int           dbType;
	private String        schema;

	/**************************************************************************************/
	public void doGet(HttpServletRequest request, HttpServletResponse response)
						   throws ServletException, IOException
	{
		log.info( "=====> " + _library + "/" + _appName + " starts...");
		
        // create page attributes,  retrieve data from HTML page
        //
		Page page = new Page();
		String requestMsg = getRequests(request, response, page);
		// A non-null message from getRequests ends processing here, with nothing more written by
		// this method.
		if (requestMsg != null) return;
		
		final String lib = "GARTANIA";
		final String joinTbl = "MRCDCTJOIN";
        // The session must hold the visitor under lib + "ses-key-visitor", because
        // visitor.getSessionLib() and getSessionDs() are called later without a null check.
        setVisitor((Visitor) request.getSession().getAttribute( lib + "ses-key-visitor") ); 
		
		GARTANIABaseServlet gartania = new GARTANIABaseServlet(); 
		String qtype = Util.getRequestParam( request, "QTYPE", "" );
		String retrnp = Util.getRequestParam( request, "RETRN", "" );
		// RETRN must be an integer string, since its default of "" makes parseInt throw
		// NumberFormatException.
		int retrn = Integer.parseInt( retrnp );
		String datasource = MetaUtil.dsFromAppContext( request );
		String jsonFile = APIUtil.getModelFilename( retrn, qtype );
		// The JSON model chosen by retrn and qtype is loaded into the session library before the
		// selected files are read.
		MrcDataJsonUtil2.convertJSONToDB(jsonFile, visitor.getSessionLib(), getServletContext(), datasource);
    	

		MRC920Bbz fileSource = new MRC920Bbz(); 
		// The connection serves only getSelectedFilesTable and is released before the iterator is
		// walked.
		Connection conn = gartania.getConn(request, " " ); 
		Iterator<SelectedFile> allSelectedFile = fileSource.getSelectedFilesTable( request, conn );
		gartania.disconnect(conn, request );
		
		SelectedFile sf = null;
		SelectedTables tables = new SelectedTables();
		
		while (allSelectedFile.hasNext()) 
		{
			sf = allSelectedFile.next( );
	        // Each selected file becomes one table, carrying its own fields plus the request's
	        // qtype and retrn.
	        SelectedTable table = new SelectedTable( request, sf.Filen, sf.LIBRA, sf.FILNM, sf.FILDS, qtype, retrn );
	        tables.addTable(table);
		} // loop thru file buffer

		// The session attribute is unboxed into an int, so it must be present.
		setDbType ((Integer) request.getSession().getAttribute("db-type-of-session"));
		
		// db type 3 uses the ".dbo." schema qualifier
    	if (getDbType() == Platform.MS_SQL_SERVER)
    		 setSchema( visitor.getSessionLib() + ".dbo.");
    	else setSchema( visitor.getSessionLib() + ".");

		// get joins defined for the query type and return number
    	
        String getJoinsString = "select FROMFILE, FROMFIELD, TOFILE, TOFIELD from " + getSchema() + joinTbl + 
        						" where QTYPE = ? and RETRN = " + SqlPostgresql.toInteger(getDbType(), "?") +
        		   				" order by TOFILE, SEQNO";

        // The order matches the two placeholders: QTYPE first, then RETRN.
        final Object[] values = { qtype, retrnp  };
        List<Map<String, Object>> joins = getJdbcTpl( getVisitor().getSessionDs() ).queryForList( getJoinsString, values );

        // Each join row carries FROMFILE, FROMFIELD, TOFILE and TOFIELD keys, taken from the
        // select list above.
        tables.processJoins( joins );

        // isInApplication fills this seven-slot array in place, and slots 2 and 3 are later
        // published as cli and appDesc.
        String[] pValue = new String[]  {  qtype, retrnp, "", "", "", "0", "" };
        I00200ExttObj extObj = new I00200ExttObj();
        extObj.setConn( request  ); 
        extObj.isInApplication( request, pValue );  

        List records = new ArrayList( );
        Map pageDataMap = setDataForPage( records, request, response );
        
        int rows = tables.getTables().size();
        
        pageDataMap.put("rows" , tables.getTables() );
        pageDataMap.put("rowsO", tables.getOrdered());
        pageDataMap.put("joins", tables.getJoinList());
        
        // row0 is the first table and row is the last, which is the same table when only one file
        // is selected; with no selected files get(0) throws IndexOutOfBoundsException.
        pageDataMap.put("row0" , tables.getTables().get(0));
        pageDataMap.put("row"  , tables.getTables().get(rows-1));

        pageDataMap.put("page" , page);
        pageDataMap.put("cli"  , pValue[2]);
        pageDataMap.put("appDesc", pValue[3]);

        setVariables( request, response, pageDataMap, null, page, null );

        request.getSession();
 
        PageMaker pageMaker = new PageMaker();
        
   		String userSkeleton = _skeleton;
   		// A non-blank page name overrides the default skeleton template.
   		if (page.getPageName() != null && page.getPageName().trim().length() > 0)
   			userSkeleton = page.getPageName();
   		
        StringWriter writer = new StringWriter();
        String path = getServletContext().getRealPath( "" );
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, page.getPreview() );
        // An error is sent only when makePage returns a message and writes no output; a message
        // alongside partial output still goes on to be sent.
        if (msg != null && writer.toString().length() == 0) 
        {
            response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg );
            return;
        }
        
		String pageOutput = transformHtml( writer, page, pageDataMap, request );
		Utils.sendPage( pageOutput, request, response , getServletContext(), page.getDebug() );
        cleanup(request, response);

        log.info( "  -----> " + _library + "/" + _appName + " ends.");
		
    } // doGet
	
	/**
	 * These identifiers feed the start and end log lines and the library passed to makePage.
	 */
	public void initApplicationAttributes( )
	{
		_appName = "MRC920ERD";
		_appNumber = 920;
		_library = "GARTANIA";
	}

	public static class Field {};
	public static class Page extends PageAttr
	{
		/**
		 * Returns a new empty list on each call.
		 */
		public List appFields()
		{
			return new ArrayList( );
		}
		
		void setFiles() { }
	}

	/**************************************************************************************/
	public void doPost( HttpServletRequest req, HttpServletResponse res )
						   throws ServletException, IOException
	{
		// POST requests are handled exactly like GET.
		doGet ( req, res );
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Logger getLog() {
		return log;
	}
	
	public Visitor getVisitor() {
		return visitor;
	}

	public int getDbType() {
		return dbType;
	}

	public String getSchema() {
		return schema;
	}

	/**
	 * If SpringStore throws, the stack trace is printed and null is returned rather than the
	 * exception being passed on.
	 */
	public JdbcTemplate getJdbcTpl(String datasourceType) {
		JdbcTemplate tpl = null;
		
		try {
			tpl = SpringStore.getJdbcTpl(datasourceType);
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return tpl;
	}

	public void setDbType(int dbType) {
		this.dbType = dbType;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public void setLog(Logger log) {
		this.log = log;
	}

	public void setVisitor(Visitor visitor) {
		this.visitor = visitor;
	}

}
