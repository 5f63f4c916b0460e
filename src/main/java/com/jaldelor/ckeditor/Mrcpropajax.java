/*
 * Returns the text of the file named by the "path" parameter, or writes the "fileStr" parameter to
 * it when "saveit" is present. doPost sets UTF-8 decoding and hands over to doGet. doGet resolves
 * the path with getFilepathname and getFormatedFilePath and makes it canonical, then writes it
 * with createFile or reads it line by line through getBufferedReader.
 */
package com.jaldelor.ckeditor;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Mrcpropajax extends HttpServlet {
	private Logger log = LogManager.getLogger(getClass());
	
	private static final long serialVersionUID = -8568318698824941902L;
	String mrcjava="";
	boolean saved=false;
	 
	/**
	 * Reads the file given by the "path" parameter, or saves "fileStr" to it when "saveit" is set.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		BufferedReader br;
		
		response.setContentType("text/html; charset=utf-8");
	 
		PrintWriter out = response.getWriter();
		
		String		path = request.getParameter( "path" );
		String		saveit = request.getParameter( "saveit" );
		String	fileStr = request.getParameter( "fileStr" );
		
		if(path!= null && path.length()>0){
			// Relative paths resolve against the JVM working directory, and the canonical form
			// removes ".." segments before the prefix test; a path outside the base gets an empty
			// response.
			path = getFilepathname(System.getProperty("user.dir"), path);
			// Only files under the install root (the folder holding mrcjava, mrcwebgui and proddata).
			File baseDir = new File(getServletContext().getRealPath("/")).getCanonicalFile().getParentFile();
			File target = new File(path).getCanonicalFile();
			if (!target.toPath().startsWith(baseDir.toPath())) {
				return;
			}
			path = target.getPath();
			StringBuffer fileStrBuffer =new StringBuffer();
			if (saveit != null && fileStr != null && fileStr.length()>0){
				if(createFile(fileStr, path)) {
					out.println("SAVED");
				} else {
					out.println("FAILTOSAVE");
				}
			} else{
				br = getBufferedReader(null, path );
				
				// A missing file gives a null reader and an empty response; otherwise lines are
				// joined with CRLF and the reader is closed in finally.
				if (br != null){
					try {
						String lineString = null;
						while(br.ready()){
							lineString = br.readLine();
							if(lineString==null) break;
							fileStrBuffer.append(lineString + "\r\n" );
						}
						out.println(fileStrBuffer.toString());
						return;
					} catch (IOException e) {
						log.error("error", e);
					} finally {
						br.close();
					}
	 
				}
			}
		}
	}
	
	BufferedReader getBufferedReader(ClassLoader cl, String filename) {
		InputStream in = getInputStream(cl, filename);
		BufferedReader br = null;
		if (in != null) {
			Reader reader = null;
			try {
				reader = new InputStreamReader(in, "UTF-8");
				br = new BufferedReader(reader);
			} catch (UnsupportedEncodingException e) {
				log.error("error", e);
			}
		}
		return br;
	}
	
	/**
	 * Opens the name as a file system path; a missing file is logged and gives null.
	 */
	InputStream getInputStream(ClassLoader cl, String filename) {
		if(cl==null) {
			cl = this.getClass().getClassLoader();
		}
		InputStream in = null;
		try {
			in = new FileInputStream(filename);
		} catch (FileNotFoundException e) {
			in = null;
			log.error("error",e);
		}
		return in;
	}
	
	
	/**
	 * A path with a drive letter is kept as it is; otherwise a leading slash borrows the working
	 * directory's drive, so "C:\app" with "/data/x.txt" gives "C:/data/x.txt" before separators
	 * are normalized.
	 */
	String getFilepathname(String userDir, String path) {
	
		if(path.length()>3 && path.charAt(1) == ':' ) {
		
		} else {
			if(userDir.length()>1 && userDir.charAt(1) == ':' ) {
				path = path.charAt(0)=='/' || path.charAt(0)=='\\' ? userDir.charAt(0) + ":" + path : path;
			}
		}
		return getFormatedFilePath(path);
	}
	
	/**
	 * Backslashes become '/', one pass collapses "//" pairs, and then '/' becomes the platform
	 * separator.
	 */
	String getFormatedFilePath(String path){
		if (path != null && path.length()>0){
			String fs = System.getProperty("file.separator");
			if(fs != null) {
				path = mrcReplace(path, "\\", "/", 0);
				path = mrcReplace(path, "//", "/", 0);
				if(!fs.equals("/")) {
					path = mrcReplace(path, "/", fs, 0);
					
				}
			}
		}
		return path;
	}
	
	/**
	 * Keeps everything up to the last '/', or the last '\' when there is no '/', so "a/b/c.txt"
	 * gives "a/b/"; a separator only at index 0 gives "".
	 */
	String getDir(String path) {
		String dir = "";
		int pos = path.lastIndexOf("/");
		if( pos < 0) {
			pos = path.lastIndexOf("\\");
		}
		if( pos > 0) {
			dir = path.substring(0, pos+1);
		}
		return dir;
	}
	
	/**
	 * Missing parent folders are created first; the text is encoded in the platform default
	 * charset and replaces any existing content.
	 */
	boolean createFile(String fileStr,String filename) {
		try {
			File f = new File(getDir(filename));
			if(f!=null && ! f.exists()) {
				f.mkdirs();
			}
			byte[] content = fileStr.getBytes();
		
		
			FileOutputStream  fos = new FileOutputStream (filename);
			fos.write( content);
			fos.close();
			return true;
		} catch (IOException e) {
			System.err.println("filename="+ filename + "\ncreateFile err1="+ e);
			return false;
		}
	}

	/**
	 * Replaces non-overlapping matches from left to right and stops after count replacements; a
	 * count of 0 never matches, so all matches are replaced, and "a//b" gives "a/b".
	 */
	String mrcReplace(String str, String pattern, String replace, 
			int count) {
		StringBuffer buf = new StringBuffer();
		
		int l = pattern.length();
		int pos = 0;
		int i = str.indexOf(pattern);
		int count1 = 0;
		while (i >= 0) {
		  buf.append(str.substring(pos, i));
		  buf.append(replace);
		  pos = i + l;
		  ++count1;
		  if (count1 == count)
		  {
			break;
		  }
		  i = str.indexOf(pattern, pos);
		}
		buf.append(str.substring(pos));
		return buf.toString();
	}	 

	

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		try {
			// Must run before any parameter is read, so that doGet sees the parameters decoded as
			// UTF-8.
			req.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		doGet(req,res);
	}
	
	 
}
