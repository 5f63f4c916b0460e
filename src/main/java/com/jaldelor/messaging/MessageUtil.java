/*
 * Writes rendered page output (plain text, PDF or Excel) into a queue directory on the server, and
 * builds message bodies from a per-library distribution table. Each save method first picks the
 * directory through getQueueFromFile, which looks up the "queue" request parameter in
 * job_streams/message-queue.properties. It then substitutes request parameters into both the
 * directory and the file name, and it refuses any result that isWithin does not place under that
 * directory. mergeMessageTask reads mrc_distributions.txt through getDistributionTable and selects
 * an entry with getMessageObj. It then renders that entry's MESSAGE as a FreeMarker template
 * against the page data.
 */
package com.jaldelor.messaging;

import com.jaldelor.graph.Wkhtml2Pdf;
import com.jaldelor.http.Constants;
import com.jaldelor.http.Util;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.UtilRpt;
import com.jaldelor.report.output.XlsFormat;
import com.jaldelor.util.OpenHtmlToPdf;
import com.jaldelor.util.PageMakerUtil;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XhtmlException;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.configuration.reloading.FileChangedReloadingStrategy;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MessageUtil {
	private static final Logger log = LogManager.getLogger(MessageUtil.class);
	/**
	 * Shared path separator; several methods declare a local with the same value.
	 */
	private static String sep = File.separator;
	/**
	 * Canonicalizes both paths, which resolves ".." and symbolic links. It accepts the path when
	 * it equals base or starts with base plus a separator. The added separator stops a sibling
	 * such as /data/queue2 from matching base /data/queue. Null input or a canonicalization
	 * failure gives false.
	 */
	private static boolean isWithin(String base, String path) {
		if(base == null || path == null){
			return false;
		}
		try {
			String basePath = new File(base).getCanonicalPath();
			String fullPath = new File(path).getCanonicalPath();
			return fullPath.equals(basePath) || 
					fullPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	/**
	 * Writes pageString, or the concatenation of pageSegments, to filename inside the resolved
	 * directory. It throws IOException when the lib directory or the final file leaves its allowed
	 * root, while the other save methods only log and return.
	 */
	public static void outputFile(HttpServletRequest request, 
							String pageString, List pageSegments, String filename, 
							ServletContext context) throws IOException {
		Writer output = null;
		String realPath = context.getRealPath("");
		int doNotSend = Util.getRequestParam(request,"save_file",0);
		String queueParm = Util.getRequestParam(request,"queue","");
		String queueFilePath = context.getRealPath("/job_streams");
		String lib = Util.getRequestParam(request,"lib","");
		int isDashboard = Util.getRequestParam(request,"dashboard",0);
		// Only the single-segment branch writes pageString, so the inserted CSS reaches the file
		// only in that case.
		pageString = PageMakerUtil.insertCssForPDF(pageString,realPath,null);
		
		String queuePath = context.getRealPath("/"+Constants.MESSAGE_QUEUE);
		// getQueueFromFile falls back to the same MESSAGE_QUEUE directory when the queue parameter
		// is empty or has no entry.
		queuePath = getQueueFromFile(queueParm,doNotSend,context);
		// Directory precedence: a lib parameter selects a subdirectory of WEB-INF/classes. Failing
		// that, file names mentioning message-queue or mrc_distribution_jobs go to job_streams.
		// Otherwise the queue directory stands.
		if(!lib.equals("")){
			String classesPath = context.getRealPath("/WEB-INF"+sep+"classes");
			queuePath = context.getRealPath("/WEB-INF"+sep+"classes"+sep+lib);
			// lib is joined straight into the path, so a value such as "../x" canonicalizes
			// outside classes and is rejected here.
			if(!isWithin(classesPath, queuePath)){
				throw new IOException("Invalid library for output file");
			}
		}
		else if(filename.indexOf("message-queue")>=0 || filename.indexOf("mrc_distribution_jobs")>=0){
			queuePath = queueFilePath;
		}
		// Request parameters are substituted into both the directory and the name before the
		// containment check, so the check sees the final path. A lib directory is checked again
		// against the classes directory after substitution.
		queuePath = Util.addRequestParametersToFilename(request, queuePath);
		if(!lib.equals("") && !isWithin(context.getRealPath("/WEB-INF"+sep+"classes"), queuePath)){
			throw new IOException("Invalid library for output file");
		}
		filename = Util.addRequestParametersToFilename(request, filename);
		// The combined path is what isWithin checks, so a substituted name containing ".." that
		// climbs out of queuePath is refused.
		filename = queuePath + sep+ filename;
		if(!isWithin(queuePath, filename)){
			throw new IOException("Invalid output file name");
		}
		// Every occurrence of mrcwebgui in the full path is replaced, so
		// /apps/mrcwebgui/job_streams/jobs.txt becomes /apps/mrcjava/job_streams/jobs.txt. This
		// happens after the containment check.
		if(queuePath.indexOf("mrcwebgui")>=0 && (filename.indexOf("mrc_distribution")>=0 || filename.indexOf("message-queue")>=0 || 
				isDashboard==1)){
			filename = filename.replace("mrcwebgui","mrcjava");
		}
		File file = new File(queuePath);
		log.info("Creating file for output/messaging: "+ queuePath + " " + filename);
		boolean blnCreated = false;
		try {
			file.mkdirs();
			file = new File(filename);
			
			/* Create a new empty file */
			blnCreated = file.createNewFile();

		} catch (IOException ioe) {
			// A creation failure is only logged. If the file still cannot be opened, the
			// FileWriter below throws its own IOException to the caller.
			log.info("Error while creating a new empty file :" + ioe);
		}
		output = new BufferedWriter(new FileWriter(file) );
		// With one segment, pageString is written as a whole and no import expansion takes place.
		if(pageSegments.size() == 1) {
			output.write( pageString );
			output.close();
			 return;
		}
		StringBuffer pageStrBuf = new StringBuffer();
		int n = pageSegments.size();
		for (int i=0; i<n; i++){		
			String seg = (String) pageSegments.get(i);
			// The 7-character "import:" prefix is stripped and the rest is resolved against the
			// directory of the current request URL. For example, request .../servlet/A.B with
			// segment "import:C.D?x=1" fetches .../servlet/C.D?x=1&isimport=y.
			if(seg.startsWith("import:")){
				String urlpgm = seg.substring(7);
				String requestUrl = request.getRequestURL().toString();
				int pos = requestUrl.lastIndexOf("/");
				String url = requestUrl.substring(0, pos+1) + urlpgm;
				int pos2 = urlpgm.indexOf("http:");
				// A value containing "http:" anywhere is used as the full URL, and no isimport
				// flag is appended to it.
				if(pos2 >= 0) url = urlpgm;
				// Commas are removed from the whole URL, including any in query values.
				url = url.replaceAll(",", "");
				if(pos2 < 0) {
					if(url.indexOf("?") > 0) {
						url += "&isimport=y";
					} else {
						url += "?isimport=y";
					}
				}
				log.info("Include response from import url: " + Util.scrubForLogging( url));
				// The fetched response is written in place of the segment, and the current request
				// is handed to the fetch.
				String imported = URLContent.httpContent(url,request);
				output.write(imported);
			}
			else {
				output.write( seg );
			}
		}
		output.close();
	}
	/**
	 * Rewrites the companion header file in queue, named from the text before the first dot plus
	 * "_header.txt" (report.pdf gives report_header.txt). Request parameters are substituted into
	 * its new_filename, subject and message entries. A missing header file ends in a caught
	 * IOException and nothing is written. A name with no dot makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static void changeFilenameUsingRequestParms(HttpServletRequest request,String queue,String filename){
		if(filename==null || filename.equals("")){
			return;
		}
		String newFilename = filename.substring(0,filename.indexOf("."));
		newFilename = newFilename+"_header.txt";
		String file = queue+sep+newFilename;
		File f = new File(file);	
		Properties prop = new Properties();
		try {
			FileInputStream is = new FileInputStream(f);
			prop.load(is);
			String changeFilename = prop.getProperty("new_filename");
			changeFilename = Util.addRequestParametersToFilename(request, changeFilename);
			prop.setProperty("new_filename", changeFilename);
			String changeSubject = prop.getProperty("subject");
			changeSubject = Util.addRequestParametersToFilename(request, changeSubject);
			prop.setProperty("subject", changeSubject);
			String changeMessage = prop.getProperty("message");
			changeMessage = Util.addRequestParametersToFilename(request, changeMessage);
			prop.setProperty("message", changeMessage);
			// The properties are fully loaded before this stream truncates the same file; opening
			// it earlier would lose the values being rewritten.
			OutputStream out = new FileOutputStream(f); 
			prop.store(out,""); 
			out.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
	}
	/*************************************************************************************************
	  Name: getQueueFile
	  Description: load message-queue.properties from the given directory, reloaded when the file changes
	 *************************************************************************************************/
	public static PropertiesConfiguration getQueueFile(String path) {
		String filename = path+sep+"message-queue.properties";
		File f = new File(filename);
		PropertiesConfiguration config = null;
		try {
			config = new PropertiesConfiguration(filename);
			config.setReloadingStrategy(new FileChangedReloadingStrategy());
			
			return config;
		} catch (ConfigurationException e1) {
			e1.printStackTrace();
		}
		// Reached only after a ConfigurationException, so the result is null, which
		// getQueueFromFile checks before use.
		return config;
		
	}
	/**
	 * Loads messaging.properties the same way getQueueFile loads the queue file, reloading on
	 * change, and returns null when loading fails.
	 */
	public static PropertiesConfiguration getMessagingProperties(String path) {
		String filename = path+sep+"messaging.properties";
		File f = new File(filename);
		PropertiesConfiguration config = null;
		try {
			config = new PropertiesConfiguration(filename);
			config.setReloadingStrategy(new FileChangedReloadingStrategy());
			
			return config;
		} catch (ConfigurationException e1) {
			e1.printStackTrace();
		}
		return config;
		
	}
	/**
	 * Renders pageStr as a PDF inside the queue directory. The file name comes from attr, and only
	 * a PageAttrRpt also supplies a footer. Any other IPageAttr type leaves both empty.
	 */
	public static void savePDFFile(String pageStr,HttpServletRequest request, IPageAttr attr, 
			ServletContext context,boolean useWkhtml2Pdf){
		int doNotSend = Util.getRequestParam(request,"save_file",0);
		String queueParm = Util.getRequestParam(request,"queue","");
		String queue = getQueueFromFile(queueParm,doNotSend,context);
		String filename = "";
		String pdfFooter = "";
		if(attr instanceof PageAttrRpt) {
			 PageAttrRpt rptAttr = (PageAttrRpt) attr;
			 filename = rptAttr.getFilename();
			 pdfFooter = rptAttr.appConfig.pdffooter;
		} else if(attr instanceof PageAttr) {
			PageAttr retattr = (PageAttr) attr;
			 filename = ((PageAttr) attr).getFilename();
		}
		String sep = File.separator;
		queue = Util.addRequestParametersToFilename(request, queue);
		filename = Util.addRequestParametersToFilename(request, filename);
		filename = queue + sep+ filename;
		if(!isWithin(queue, filename)){
			// The rejection is only logged; the caller gets no exception and no file.
			log.warn("Output file is outside of the queue directory, file not created");
			return;
		}
		File f = new File(queue);
		try {
			f.mkdirs();
			
			// On this path Wkhtml2Pdf writes to filename itself through sendReportPage, and
			// pdfFooter is not used.
			if(useWkhtml2Pdf) {
				Wkhtml2Pdf to = new Wkhtml2Pdf();
				to.setFilename(filename);
				to.sendReportPage(pageStr, attr, request,null);
				return;
			}
			OpenHtmlToPdf xhtml2Pdf = new OpenHtmlToPdf(pageStr, pdfFooter);
			log.info("Creating file for output/messaging: "+ queue + " " + filename);
			OutputStream out = new FileOutputStream(filename);
			xhtml2Pdf.writePdf(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XhtmlException e) {
			e.printStackTrace();
		} catch (IOException e){
			e.printStackTrace();
		}
	}	
	/**
	 * Follows the OpenHtmlToPdf branch of savePDFFile with an empty footer, taking the file name
	 * from a PageAttr.
	 */
	public static void saveMergedPDFFile(String pageStr,HttpServletRequest request, PageAttr attr, 
			ServletContext context){
		int doNotSend = Util.getRequestParam(request,"save_file",0);
		String queueParm = Util.getRequestParam(request,"queue","");
		String queue = getQueueFromFile(queueParm,doNotSend,context);
		String sep = File.separator;
		queue = Util.addRequestParametersToFilename(request, queue);
		String filename = Util.addRequestParametersToFilename(request, attr.getFilename());
		filename = queue + sep+ filename;
		if(!isWithin(queue, filename)){
			log.warn("Output file is outside of the queue directory, file not created");
			return;
		}
		File f = new File(queue);
		try {
			f.mkdirs();
			OpenHtmlToPdf xhtml2Pdf = new OpenHtmlToPdf(pageStr, "");
			log.info("Creating file for output/messaging: "+ queue + " " + filename);
			OutputStream out = new FileOutputStream(filename);
			xhtml2Pdf.writePdf(out);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (XhtmlException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Get a queue from the file message-queue.properties
	 * @param queueParm
	 * @param doNotSend
	 * @param context ServletContext
	 * @return a queue in the form of a file path
	 */
	public static String getQueueFromFile(String queueParm,int doNotSend, ServletContext context){
		// The default is the MESSAGE_QUEUE directory. A non-empty queue parameter, with spaces
		// turned into underscores, is used as a key in job_streams/message-queue.properties;
		// "daily sales" looks up daily_sales. A found value replaces the default, with both slash
		// kinds turned into the platform separator. An unknown key or an unreadable file keeps the
		// default.
		String queue = context.getRealPath("/"+Constants.MESSAGE_QUEUE);
		String queueFilePath = context.getRealPath("/job_streams");
		if(!queueParm.equals("")){
			PropertiesConfiguration queueFile = getQueueFile(queueFilePath);
			queueParm = queueParm.replaceAll(" ", "_");
			String pathfromFile = queueFile != null ? queueFile.getString(queueParm) : null;
			if(pathfromFile!=null){
				queue = pathfromFile;
				queue = StringUtils.replace(queue,"\\",sep);
				queue = StringUtils.replace(queue,"/",sep);
			}
			doNotSend = 1;
		}
		return queue;
	}
	/**
	 * 
	 * @param pageStr html of the excel page
	 * @param request
	 * @param attr
	 * @param context
	 */
	public static void saveExcelFile(String pageStr,HttpServletRequest request, PageAttrRpt attr, 
			ServletContext context){
		int doNotSend = Util.getRequestParam(request,"save_file",0);
		String queueParm = Util.getRequestParam(request,"queue","");
		String queue = getQueueFromFile(queueParm,doNotSend,context);
		String sep = File.separator;
		// The same substitution and containment rules as savePDFFile apply before the HTML is
		// handed to XlsFormat.writeExcel.
		String filename = attr.getFilename();
		filename = Util.addRequestParametersToFilename(request, filename);
		queue = Util.addRequestParametersToFilename(request, queue);
		filename = queue + sep+ filename;
		if(!isWithin(queue, filename)){
			log.warn("Output file is outside of the queue directory, file not created");
			return;
		}
		File f = new File(queue);
		f.mkdirs();
		XlsFormat xlsFormat = new XlsFormat(attr);
		log.info("Creating file for output/messaging: "+ queue + " " + filename);
		xlsFormat.writeExcel(pageStr, filename);
	}
	/**
	 * 
	 * @param pageStr html of the excel page
	 * @param request
	 * @param attr
	 * @param context
	 */
	public static void saveFormattedExcelFile(String pageStr,HttpServletRequest request, PageAttrRpt attr, 
			ServletContext context){
		int doNotSend = Util.getRequestParam(request,"save_file",0);
		String queueParm = Util.getRequestParam(request,"queue","");
		// The sheet parameter is passed to XlsFormat and is null when absent. This is the only
		// difference from saveExcelFile, apart from the use of writeFormattedExcel.
		String sheet = Util.getRequestParam(request,"sheet",null);
		String queue = getQueueFromFile(queueParm,doNotSend,context);
		String sep = File.separator;
		String filename = attr.getFilename();
		filename = Util.addRequestParametersToFilename(request, filename);
		queue = Util.addRequestParametersToFilename(request, queue);
		filename = queue + sep+ filename;
		if(!isWithin(queue, filename)){
			log.warn("Output file is outside of the queue directory, file not created");
			return;
		}
		File f = new File(queue);
		f.mkdirs();
		XlsFormat xlsFormat = new XlsFormat(attr,sheet);
		log.info("Creating file for output/messaging: "+ queue + " " + filename);
		xlsFormat.writeFormattedExcel(pageStr, filename);
		log.info("Finished excel file output for output/messaging: "+ queue + " " + filename);
	}
	/**
	 * Start message processing for the message queue through a MessageProcessor
	 */
	public static void sendMessage(ServletContext context) {
		String queuePath = context.getRealPath("/"+Constants.MESSAGE_QUEUE);
		// Only the constructor is called; the processor is neither kept nor called again here.
		MessageProcessor mp = new MessageProcessor(context);
	}
	/**
	 * Picks the distribution entry whose APPID matches the task parameter and whose WRKLIB matches
	 * lib, and renders its MESSAGE text as a FreeMarker template over pageDataMap. It returns ""
	 * when no entry matches. On a template error, it prints the stack trace and returns whatever
	 * output was written before the failure.
	 */
	public static String mergeMessageTask(Map<String,Object> pageDataMap, HttpServletRequest request, 
			String lib, ServletContext context){
		String contents = "";
		String task = Util.getRequestParam(request,"task","");
		String taskJson = getDistributionTable(lib,context);
		JSONObject messageObject = getMessageObj(taskJson, task, lib);
		if(messageObject==null){
			return contents;
		}
		String messageText = (String) messageObject.get("MESSAGE");
		Configuration cfg = new Configuration();
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		Writer out = new StringWriter();
		try {
			Template t = new Template("messageTemplate", new StringReader(messageText), cfg);
			
			t.process(pageDataMap, out);
		} catch (TemplateException | IOException e) {
			e.printStackTrace();
		}
		contents = out.toString();
		return contents;
	}
	/**
	 * Parses json as an array and returns the first object whose APPID and WRKLIB equal the
	 * requested task and lib, ignoring case. For example, APPID "Task1" with WRKLIB "MYLIB"
	 * matches task "task1" and lib "mylib". Objects without an APPID are passed over. A parse
	 * failure is logged and gives null.
	 */
	public static JSONObject getMessageObj(String json,String requestedTaskId, String lib){
		JSONParser parser = new JSONParser();
		try {
			Object jsonObj = parser.parse(json);
			JSONArray jsonArray = (JSONArray)jsonObj;
			Object[] appObjs = jsonArray.toArray();
			for(int i = 0;i<appObjs.length;i++){
				JSONObject obj = (JSONObject)appObjs[i];
				String taskId = (String)obj.get("APPID");
				String distLib = (String)obj.get("WRKLIB");
				if(taskId!=null && requestedTaskId.toLowerCase().equals(taskId.toLowerCase()) && 
						distLib.toLowerCase().equals(lib.toLowerCase())){
					return obj;
				}
			}
			return null;
		} catch (ParseException e) {
			log.info("Could not parse Email Addresses from distribution list response. "
					+ "Response from server was: "+json);
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Reads WEB-INF/classes/<lib>/mrc_distributions.txt, which is where outputFile writes a file
	 * of that name when given a lib parameter. Lines are joined with CRLF. A missing or unreadable
	 * file gives "" or the part read so far.
	 */
	public static String getDistributionTable(String lib, ServletContext context){
		String content = "";
		String distributionsPath = context.getRealPath("/WEB-INF"+sep+"classes"+sep+lib+sep+
				"mrc_distributions.txt");
		File f = new File(distributionsPath);
		StringBuffer sb = new StringBuffer();
		try {
			FileReader is = new FileReader(f);
			BufferedReader in = new BufferedReader(is);
			String 	line = "";
			while ( (line=in.readLine()) != null ) {
				sb.append(line);
				sb.append("\r\n");
			}
			in.close(); 
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		content = sb.toString();
		return content;
	}
	/**
	 * Rewrites image references so the PDF renderer can load them from disk, strips and tidies the
	 * markup, and then saves through savePDFFile with Wkhtml2Pdf. Nothing is saved when attr has
	 * an empty filename or context is null. Every exception is caught and printed.
	 */
	public static void saveHTMLToPDF( ServletContext context, String pageStr, HttpServletRequest request, PageAttr attr ) {
		try {
			
			String imgLoc = context.getRealPath("/temp");
			imgLoc = Util.replace(imgLoc, "\\", "/");
			log.info("user.dir=file:/" + imgLoc);
			// References into /mrcjava/temp become file:/ URLs of the temp directory first, with
			// backslashes turned to slashes for the URL form.
			pageStr = Util.replace(pageStr,  "/mrcjava/temp", "file:/" + imgLoc);

		    
		    String contextPath = request.getContextPath();
			String imgLoc0 = context.getRealPath("/");
			imgLoc0 = Util.replace(imgLoc0, "\\", "/");
		    String pstr1 = "<img.*? src=\"(.*?)\""; // image
		    Pattern pat1 = Pattern.compile(pstr1);
		    Matcher matcher  = pat1.matcher(pageStr); // matching image
		    // The matcher keeps scanning the text it was created on, so the replacements made to
		    // pageStr in the loop do not disturb the iteration.
		    while(matcher.find()) {
		    	String imgstr = matcher.group(1); // matched image link
		    	// Absolute web URLs, temp images and sources outside the context path keep their
		    	// original form.
		    	if(contextPath == null || !imgstr.contains(contextPath) || imgstr.startsWith("http:") || imgstr.startsWith("https:") || imgstr.contains("/mrcjava/temp") ) continue;
		    	// For example, context path /mrcjava, root /srv/app/ and source /mrcjava/img/a
		    	// b.png give /srv/app//img/a b.png. That path is then URL-encoded with spaces as
		    	// %20 and prefixed with file:/.
		    	String imgstrf = StringUtils.replace(imgstr, contextPath, imgLoc0);
		    	// Enable use of file names that contain spaces.
		    	String encodedImagePath=URLEncoder.encode(imgstrf, "UTF-8").replaceAll("\\+", "%20");
		    	imgstrf = "file:/" + encodedImagePath;
		    	pageStr = StringUtils.replace(pageStr, imgstr,  imgstrf);
		    }
			
			String str = Utils.addHttpToImgSrc(request, pageStr);
			if(attr.getDebug()==1) {
				log.warn("Start of string for generating PDF:");
				log.debug(str);
				log.warn("End of string for generating PDF:");
			}
	        // Image maps are cut out before CSS insertion and tag clean-up.
	        str = Utils.cutSection(str, "<map", "</map>"); // remove maps
			str = PageMakerUtil.insertCssForURLPDF(str,attr.realPath,attr.commConfig.getStylesheet());
			str = UtilRpt.removeTag0(str);
			str = PageMakerUtil.selfCloseTags(str);
			
			if(attr.filename.equals("")) return;
			if(context!=null){
				boolean useWkhtml2Pdf = true;
				savePDFFile(str,request,attr,context,useWkhtml2Pdf);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
