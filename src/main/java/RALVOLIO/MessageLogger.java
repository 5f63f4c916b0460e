package RALVOLIO;

import com.jaldelor.http.Util;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Display scheduler log files from the tomcat log directory.
 * Selectable number of rows, either tail or reverse.
 */
public class MessageLogger extends HttpServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(MessageLogger.class);

	public MessageLogger() {
    }   
	
	/**
	 * Without "lines" parameter, show the page listing the scheduler log files;
	 * otherwise return the requested rows of the chosen log file.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String sep = File.separator;
		ServletContext context = getServletContext();
		String tomcatPath = context.getRealPath("");
		// The log directory sits beside the web application folder; e.g. a real path of
		// "/srv/mrcjava/" gives "/srv/tomcat/logs".
		int pos = tomcatPath.indexOf("mrcjava");
		if ( pos < 0 ) {
			pos = tomcatPath.indexOf("mrcwebgui");
		}
		String logdir = tomcatPath.substring(0,pos);
		logdir += "tomcat"+sep+"logs";
		
		List<File> list = files(logdir);
		String options = options(list);

//		If no file selected, only present file names with the utility:
		String strLines = request.getParameter("lines");
		// The presence of the "lines" parameter is what separates a data request from the page
		// request.
		if ( strLines == null ) {
			String filstr = fileStr();
			// The E_ERROR placeholder gets the configuration hint when no scheduler log is found,
			// and is otherwise cleared so it never shows.
			if ( list.size() == 0 ) {
				String error = getError();
				filstr = StringUtils.replace(filstr,"E_ERROR",error);
				
			} else {
				filstr = StringUtils.replace(filstr,"E_ERROR","");
			}
			filstr = StringUtils.replace(filstr,"F_FILES",options);
			PrintWriter writer = response.getWriter();
			writer.println(filstr);	
			return;
		}
		
		// Defaults: file "catalina", order "0" (newest first), 500 rows.
		String fileType = Util.getRequestParam(request, "type", "catalina");
		String line_order = Util.getRequestParam(request, "line_order", "0");
		int lines = Util.getRequestParam(request, "lines", 500);
		// Only a file name inside the log directory is accepted:
		File logf = new File(logdir+sep+new File(fileType).getName());
		List<String> rows = FileUtils.readLines(logf);
		log.info("Total log files: "+list.size()+". Rows in this file: "+rows.size());
		
		StringBuffer sb = new StringBuffer();
		int count = 0;
		
		if ( !line_order.equals("0") ) {
//			For more rows than requested, show the last:
			List<String> rows2 = rows;
			// For example, with 1200 rows and lines 500, rows 700 to 1199 are kept.
			if ( rows.size() > lines ) {
				 rows2 = rows.subList(rows.size()-lines, rows.size());
			}
			for ( String str : rows2) {
				// Escaping makes log text display literally instead of being read as markup.
				sb.append(StringEscapeUtils.escapeHtml(str)+"<br/>");
				if ( count++ == lines ) {
					break;
				}
			}
			
//	 		Otherwise, newest rows first:
		} else {
			for (int i=rows.size()-1; i>0;i--) {
				sb.append(StringEscapeUtils.escapeHtml(rows.get(i))+"<br/>");
				if ( count++ == lines ) {
					break;
				}
			}
		}
		response.setContentType("text/html; charset=utf-8");
	    try {
	        PrintWriter writer = response.getWriter();
	        writer.println(sb.toString());
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	}
	
	public String getError() {
		return "The messaging and scheduled task log has not been configured. To configure messaging and scheduled task logging, please go to file directory /mrcjava/WEB-INF/classes and rename file  log4j.properties_scheduler to log4j.properties.";
	}
	
	/**
	 * Scheduler log files among the 20 newest entries of dir (probe files skipped).
	 */
	List<File> files(String dir) {
		File directory = new File(dir);
		File[] files = directory.listFiles();		
		// Sort newest first:
		Arrays.sort(files, new Comparator<File>(){
			public int compare (File f1, File f2) {
				// Comparing f2 against f1 gives descending modification time.
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});
		List<File> list = new ArrayList<File>();
		for (int i=0; i<files.length; i++) {
			// Probe files are never listed.
			if ( files[i].getName().startsWith("probe"))
				continue;
			if ( i == 20 ) {
				break;
			}
			if ( files[i].getName().contains("scheduler") ) {
				list.add(files[i]);
			}
		}	
		return list;
	}
	
	/**
	 * List of files as input into HTML.
	 */
	String options(List<File> list) {
		String str = "";
		for (File file : list) {
			// The escaped name serves both as the submitted value and as the visible text.
			String name = StringEscapeUtils.escapeHtml(file.getName());
			str += "<option value=\""+name+"\">"+name+"</option>";
		}
		return str;
	}
	
	/**
	 * Read message.html file from ClassPath, each row followed by a newline.
	 */
	public String fileStr() {
		
		// Loaded from the classpath root, so message.html must be packaged under RALVOLIO.
		InputStream input =  MessageLogger.class.getResourceAsStream("/RALVOLIO/message.html");
	    BufferedReader br = new BufferedReader(new InputStreamReader(input));
	    StringBuffer sb = new StringBuffer();
	    
		try {
			 String htmlLine;
		    while ( ( htmlLine = br.readLine()) != null ) {
		    	sb.append(htmlLine);
		    	// readLine strips line endings, so each one is added back.
		    	sb.append("\n");
		    }		    
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return sb.toString();	
	}
}
