/*
 * Receives edited page text, works out a target file from the request parameters, writes the text
 * as UTF-8 only when the path resolves under the run-time root, and can then compile the written
 * file. doPost sets UTF-8 request decoding and hands over to doGet, which takes path1 first, then
 * path, then the lib and file pair. doGet checks the chosen path with isInside, writes it through
 * createFile and calls doCompile when compile is 1. The instance fields mrcjava and saved carry
 * state between calls: doGet sets mrcjava from basePath1 before doCompile and getJarFilePrefix
 * read it.
 */
package com.jaldelor.ckeditor;

import com.fenmevo.MrcJavaCompiler;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PostData extends HttpServlet{
	private Logger log = LogManager.getLogger(getClass());
	
	private static final long serialVersionUID = -8568318698824941902L;
	/**
	 * Folder name taken from basePath1 with its first and last characters removed, so "/mrcjava/"
	 * becomes "mrcjava"; it stays empty until a request supplies basePath1.
	 */
	String mrcjava="";
	/**
	 * Holds whether the last write succeeded; doGet sets it to false again when compilation
	 * returns an error.
	 */
	boolean saved=false;
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		String parameter = null;

		String appType		= request.getParameter("type");
		String libName  	= request.getParameter("lib");
		String fileName 	= request.getParameter("file");
		String pgmName 		= request.getParameter("pgm");				
	    String deploy 	    = request.getParameter("deploy");
	    String preview 	    = request.getParameter("preview");
		String fileStr 		= request.getParameter("mrcEditor");
		String propStr 		= request.getParameter("propStr");
		String xmlDoc 		= request.getParameter("xmlDoc");
		String basePath1 	= request.getParameter("basePath1");
		String baseRealPath1 = request.getParameter("baseRealPath1");
		String baseSubDir1  = request.getParameter("baseSubDir1");
		
		// full path passed from the client
		String fileFullPath 	= request.getParameter("path");		
		String fileFullPath1 	= request.getParameter("path1");
		// files are saved in the install's run-time context (mrcjava), in the cloud in the library's
		String mpowerRoot = Utils.mpowerRoot(getServletContext());
		// Cloud mode needs a library name; without one, the install-wide mrcjava folder is the
		// root that every target path is checked against.
		String rootDir = (CloudUtil.isCloud() && libName != null) ? CloudUtil.appLocationRoot(mpowerRoot, libName) : mpowerRoot + "mrcjava";

		String compile 	    = request.getParameter("compile");
		
		if(basePath1 != null && basePath1.length() > 0){
			this.mrcjava = basePath1.substring(1, basePath1.length() -  1);
		} 
		
		// A missing type becomes 0 and a missing deploy becomes 1, so the deploy.equals checks
		// below never see null.
		if(appType == null || appType.length() == 0) {
			appType = "0";
		}
		if(deploy == null || deploy.length() == 0) {
			deploy = "1";
		}
	
		String filepath = null;
		
		if(fileStr != null && fileStr.trim().length() > 0) {
			
			// The literal text null counts the same as a missing value for path1 and path.
			if(fileFullPath1 != null && fileFullPath1.length() > 0  && !fileFullPath1.equals("null")){
				// isInside runs first, so createFile is never reached for a path outside rootDir;
				// in that case saved stays false and filepath stays null.
				this.saved = this.isInside(rootDir, fileFullPath1) && this.createFile(fileStr, propStr, fileFullPath1);
				if(this.saved) {
					filepath = fileFullPath1;
				}
			}
			else if(fileFullPath != null && fileFullPath.length() > 0  && !fileFullPath.equals("null")){
				this.saved = this.isInside(rootDir, fileFullPath) && this.createFile(fileStr, propStr, fileFullPath);
				if(this.saved) {
					filepath = fileFullPath;
				}
			}
			else if(libName != null && libName.length() > 0 && fileName != null && fileName.length() > 0  ) {
				// Deploy values 1 and 4 write under baseSubDir1, and all other values write under
				// the editor design folder; for example baseRealPath1 C:/app, baseSubDir1 /src/,
				// lib L1 and file a.html give C:/app/src/L1/a.html.
				if(!deploy.equals("1") &&  !deploy.equals("4")){
					filepath = baseRealPath1 + "/editor/design/" + libName + (libName.length() > 0? "/" : "" )+ fileName;
				} else {
					filepath = baseRealPath1 + baseSubDir1 + libName + (libName.length() > 0? "/" : "" )+ fileName;
				}
				// Turns backslashes into slashes and collapses doubled slashes, so C:\app//x
				// becomes C:/app/x before the root check.
				filepath = getFormatedFilePath(filepath);
				this.saved = this.isInside(rootDir, filepath) && this.createFile(fileStr, propStr, filepath);
				if(this.saved && xmlDoc != null && xmlDoc.length() > 0) {
					mrcReplace(filepath, fileName, pgmName.substring(0, pgmName.length()-1) + "p.xml", 0);
				}

				if(!this.saved) {
					filepath = null;
				}
			}
			
			// Compiler errors are written to the response and mark the save as failed.
			if(compile != null && compile.equals("1") ) {
				// compile
				String err = this.doCompile(filepath);
				if(err != null){
					this.saved = false;
					out.println(err);
				}
			}
		}
		
	}
	
	/**
	 * Builds a javac-style option string from the install prefix and mrcjava, then passes it with
	 * the file name to the compiler wrapper; doGet treats any non-null return as an error message.
	 */
	String doCompile(String filename) {
		filename = this.getFormatedFilePath(filename);
		
		String jarPrefix = getJarFilePrefix(filename);
	
		String servletjar = "";
		
		String osname = System.getProperty("os.name");
		
		// Classpath entries are separated by a colon when os.name contains OS/400 and by a
		// semicolon on every other system.
		String jarSep = (osname.indexOf("OS/400") >= 0)? ":" : ";";
		
		// When the file path contains this folder name, proddata/lib sits directly under the
		// prefix; otherwise it sits under the mrcjava folder.
		if(filename.indexOf("m-power") >= 0) {
			servletjar  = this.getFormatedFilePath(jarPrefix + "/proddata/lib");
		} else {
			servletjar  = this.getFormatedFilePath(jarPrefix + "/" + this.mrcjava + "/proddata/lib");
		}

		String cp = "-nowarn -classpath " + this.getFormatedFilePath(jarPrefix + "/" + this.mrcjava + "/WEB-INF/classes/.")
				+ " -extdirs "+ this.getFormatedFilePath(jarPrefix + "/" + this.mrcjava + "/WEB-INF/lib")
				+ jarSep + servletjar
				+ jarSep + this.getFormatedFilePath(jarPrefix + "/" + this.mrcjava + "/WEB-INF/classes");
		
		String cmdline = cp + " "+ filename;
		MrcJavaCompiler jc = new MrcJavaCompiler(cmdline, 1);
		return jc.doCompile();
	}
    
    /**
     * Scans left to right and resumes after each replacement, so inserted text is never rescanned;
     * because the count is incremented before it is compared, a max of 0 never matches and every
     * occurrence is replaced. For example, aXbXc with X replaced by a dash and max 1 gives a-bXc.
     */
    String mrcReplace(String source,                                            // Source string to perform the replacement
            String  search,                                           // Search string to replace
            String  replacement,                                      // String to replace by     
            int     max                                               // max number of replacements, 0=all
   )
   {
   StringBuffer buf = new StringBuffer();
   int searchLength = search.length();
   int pos = 0;
   int index = source.indexOf(search);
   int replaced = 0;

   while (index >= 0)
      {
      buf.append(source.substring(pos, index));
      buf.append(replacement);
      pos = index + searchLength;
      if (++replaced == max) break;
      index = source.indexOf(search, pos);
      }
   buf.append(source.substring(pos));
   return buf.toString();
   }

    
    String getFormatedFilePath(String path) {
    	if(path != null && path.length() > 0) {
	    	String fs = System.getProperty("file.separator");
	    	if(fs != null){
		    	path = mrcReplace(path, "\\", "/", 0);
		    	// A single pass only collapses pairs, so ///a becomes //a.
		    	path = mrcReplace(path, "//", "/", 0);
	    	}
    	}
    	return path;
    }
    
    /**
     * Both paths are resolved canonically, which follows .. segments, and the path must start with
     * the folder plus a separator. This rejects the folder itself and a sibling such as rootX for
     * root. Resolution errors are logged and count as outside.
     */
    boolean isInside(String folder, String path) {
    	try {
    		String base = new File(folder).getCanonicalPath() + File.separator;
    		return new File(getFormatedFilePath(path)).getCanonicalPath().startsWith(base);
    	} catch (IOException e) {
    		log.error("Failed to locate " + path, e);
    		return false;
    	}
    }

    /**
     * Returns the text up to and including the last slash, or the last backslash when there is no
     * slash, so a/b.txt gives a/; a separator at index 0, or no separator, gives an empty string.
     */
    String getDir(String path) {
    	String dir = "";
			int pos = path.lastIndexOf("/");
			if(pos < 0) 
				pos = path.lastIndexOf("\\");
			if(pos > 0) 
				dir = path.substring(0, pos + 1);
    	return dir;
    }
	
	/**
	 * Creates any missing parent folders, then writes fileStr as UTF-8 over any existing content;
	 * an IOException is printed and the method returns false.
	 */
	public boolean createFile(String fileStr, String propStr, String filename)
	{
        try{
       	filename = this.getFormatedFilePath(filename);
       	File f = new File(getDir(filename));
       	if(f !=null &&! f.exists()){
       		f.mkdirs();
       		}
        
        log.info("filename="+filename);
        File theFile = new File(filename);
    
        FileUtils.writeStringToFile(theFile, fileStr, "UTF-8");
        this.saved = true;

        return true;
        }
        catch(IOException fe)
        {
            fe.printStackTrace();
        }
		return false;
	}
	
	/**
	 * Only names ending in .html or .HTML are rewritten; any other name returns fileStr unchanged.
	 * Lines are copied with CRLF endings. The lines between BEGIN_PROPERTIES and END_PROPERTIES
	 * are replaced with propStr once, and each BEGIN_DESIGN_ to END_DESIGN_ block is dropped
	 * together with both of its marker lines.
	 */
	public String getFileStr(String fileStr, String propStr, String filename) {
		if(filename.endsWith(".html") || filename.endsWith(".HTML")) {
		} else {
			return fileStr;
		}

		StringBuffer pageStr = new StringBuffer();
		
		try {
			InputStream in = new ByteArrayInputStream(fileStr.getBytes());
			Reader reader = new InputStreamReader(in);
			BufferedReader br = new BufferedReader(reader);
			String line = null; 
			boolean inserted = false;
			
			int i = 0;
			while (br.ready())
			{ 	
				line = br.readLine();
				if(line == null) break;
				
				if(!inserted && line.indexOf("BEGIN_PROPERTIES") >= 0 && propStr != null && propStr.length() > 0) {					
					pageStr.append(line+"\r\n");					
					pageStr.append(propStr+"\r\n");							
					while (br.ready()){
						line = br.readLine(); 
						if(line.indexOf("END_PROPERTIES")>= 0) {
							pageStr.append(line+"\r\n");							
							inserted = true;
							break;
						}
					}
					continue;
				}
				 
				if (line.indexOf("BEGIN_DESIGN_")>=0){
					while (br.ready()){
						line = br.readLine(); 
						if(line.indexOf("END_DESIGN_")>=0)
							break;
					}
					continue;
				}
				
				pageStr.append(line+"\r\n");
			}
			br.close();
			reader.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pageStr.toString();
	}

	
	
	// return like	"C:/m-power_distribution"
	String getJarFilePrefix(String filename) {
		// Keeps everything before the character that precedes the first occurrence of mrcjava, so
		// C:/dist/mrcjava/x.java gives C:/dist; when that occurrence is at index 0 or 1, or
		// absent, the result is empty.
		String prefix = "";
		// may be "C:/m-power_distribution/mrcjava/..."
		int pos = filename.indexOf(mrcjava);
		if(pos > 1){
			prefix = filename.substring(0, pos-1);
		}
		return prefix;
	}
	
	/**
	 * Builds the sibling name from the last p.xml, so pgmp.xml gives pgms.html, and rewrites that
	 * file with its own lines joined by CRLF; names without p.xml are ignored.
	 */
	void saveHtmlForRefreshfff(String filename){
		int pos1 = filename.lastIndexOf("p.xml");
		if(pos1 < 0) return;
		String htmlfile = filename.substring(0, pos1) + "s.html";
		
		StringBuffer pageStr = new StringBuffer();
		
		try {
			BufferedReader in = new BufferedReader(new FileReader(htmlfile));
			String str;
			while ((str = in.readLine()) != null) {
				pageStr.append(str+"\r\n");
			    }
			in.close();

			BufferedWriter out = new BufferedWriter(new FileWriter(htmlfile));
			out.write(pageStr.toString());
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}		

	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException 
	{
		try {
			// The encoding must be set before doGet reads any parameter, because the container
			// decodes the request body when a parameter is first read.
			req.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		doGet(req, res);
	}
}
