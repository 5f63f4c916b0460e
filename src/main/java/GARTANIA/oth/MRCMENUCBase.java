/*
 * Copies template source files into an application library, rewrites placeholders in the copies,
 * and compiles the result. copyFile copies one file only when the target does not exist yet.
 * createFile and createAllFiles call copyFile, then rewrite each new copy, replacing "MRCJAVALIB"
 * with the library name and "R00500s" with "mrcMenu". Compilation runs either in-process through
 * an Ant build file (compileMrcmenu) or through a javac command (compileMrcmenu2). Only createFile
 * reads the dbtype field, and nothing here assigns it, so callers must set it beforehand.
 */
package GARTANIA.oth;

import com.jaldelor.generator2.CompileApp2;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.Platform;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class MRCMENUCBase
{	private Logger log = LogManager.getLogger(MRCMENUCBase.class);
	/**
	 * MRCUDVCreator.mapWebXml uses this inherited field; the methods in this class declare their
	 * own local copies.
	 */
	String    sep = java.io.File.separator;
	/**
	 * Compared with Platform constants in createFile; as an int field it is 0 until a caller
	 * assigns it.
	 */
	int dbtype;
	
	/**
	 * Runs one target of an Ant build file in-process, passing lib, srcdir and, when given,
	 * extdirs as Ant properties. Any exception is logged and swallowed, so the caller cannot tell
	 * whether the compile succeeded.
	 */
	void  compileMrcmenu(String lib, String dir, String target, String xmlfile, String extdirs)
	{
		try
		{
			File buildFile = new File(xmlfile);
			Project p = new Project();
			log.info("Compile java using ant file="+xmlfile);
			p.setUserProperty("ant.file", xmlfile);
			p.init();
	
			// Set after init and before parse, so targets in the build file can refer to them as
			// ${lib} and ${srcdir}.
			p.setProperty("lib", lib);
			p.setProperty("srcdir", dir);
			
			// When extdirs is null the property stays undefined, and Ant leaves any ${extdirs}
			// reference in the build file as literal text.
			if (extdirs != null)
			{
				p.setProperty("extdirs", extdirs);
			}
	        
	        ProjectHelper helper = ProjectHelper.getProjectHelper();
			p.addReference("ant.projectHelper", helper);
		
			helper.parse(p, buildFile);
		    
			// execute the requested target
			p.executeTarget(target);
		} catch (Exception ex)
		{
			log.error("Compile mrcMenu failed. ", ex);
		}
	}

	/**
	 * Compiles lib/mrcMenu.java with javac, run with webinf/classes as the working directory. The
	 * relative source path therefore resolves under classes. The classpath is every jar in
	 * webinf/lib followed by the global compile classpath.
	 */
	void  compileMrcmenu2(String lib, String webinf)
	{
		String SEP = java.io.File.separator;
		CompileApp2 comp = new CompileApp2();
		String cp = MrcUtil.getMrcProperty().compileClasspathGloble;
		String jarLib = webinf + SEP + "lib";
		String locationClass = webinf + SEP + "classes";
		
		cp = CompileApp2.jarsInDirectory(jarLib) + cp;
		
		String os = System.getProperty("os.name");
		// Only OS names containing neither "400" nor "inux", such as Windows, get the classpath
		// wrapped in double quotes. For example, with lib APPLIB the command becomes: javac
		// -classpath "<jars><cp>" APPLIB/mrcMenu.java.
		if (os.indexOf("400")<0 && os.toLowerCase().indexOf("inux") <0)
		{
			cp = " -classpath \"" + cp + "\"";
		} else
		{
			cp = " -classpath "+cp;
		}
		String	javacCmd = "javac ";
		String cmd0 = javacCmd    +cp+" "+lib +java.io.File.separator+"mrcMenu";
		String cmd = cmd0 + ".java";
		File dir = new File(locationClass);
		comp.execCmd(cmd, null, dir);
	}

	/**
	 * Returns false without rewriting anything when copyFile did not create the file, including
	 * when the target already existed, so an existing file keeps its content. Returns true after a
	 * copy even if the rewrite below fails, because that IOException is only logged.
	 */
	boolean createFile(String fromDir, String todir,   String frfile, String tofile, String lib)
	{
		boolean createdFile  = copyFile(fromDir, todir, frfile, tofile);
		if (!createdFile)
			return createdFile;
			
		String sep = java.io.File.separator;
		String outFile = todir+sep+tofile;
		StringBuffer sb = new StringBuffer();
		// read the copied file line by line
	    try
	    {
	    	BufferedReader in = new BufferedReader(new FileReader(outFile));
	        String line;          
	        while ((line = in.readLine()) != null) 
	        {
	            sb.append(line + "\n");
	        }    
	        in.close();
	        String content = sb.toString();
	        // With lib APPLIB, a template reference MRCJAVALIB.R00500s becomes APPLIB.mrcMenu.
	        content  = content.replaceAll("MRCJAVALIB", lib);
	        content  = content.replaceAll("R00500s", "mrcMenu");
	        if (dbtype == Platform.ADVANTAGE)
	        {
		         // Runs after the MRCJAVALIB substitution, so both written and substituted library
		         // prefixes are stripped; APPLIB.MRCSEC becomes MRCSEC.
		         content  = StringUtils.replace(content, lib + ".MRCSEC", "MRCSEC");
		    }
		    
			BufferedWriter out = new BufferedWriter(new FileWriter(outFile));
		    out.write(content);
		    out.close();
	    } catch (IOException e)
		{
	       log.error("error: ", e);
		}
		return createdFile;	
	}
	
	/**
	 * Applies the same copy-and-rewrite to every entry of fromDir, but without the Advantage step.
	 * Files already present in todir are skipped. A subdirectory entry fails to open as a
	 * FileInputStream, is logged, and is skipped.
	 */
	void createAllFiles(String fromDir, String todir, String lib)
	{
		File folder = new File(fromDir);
		File[] listOfFiles = folder.listFiles();

		for (File fileEntry : listOfFiles)
		{
			String filename = fileEntry.getName();
		    String frfile = filename;
		    String tofile = filename;
		    
		    boolean createdFile  = copyFile(fromDir, todir, frfile, tofile);
		    if (!createdFile)
		 		continue;
		 		
			String sep = java.io.File.separator;
			String outFile = todir+sep+tofile;
			StringBuffer sb = new StringBuffer();
			// read the copied file line by line
		    try
		    {
		    	BufferedReader in = new BufferedReader(new FileReader(outFile));
		        String line;          
		        while ((line = in.readLine()) != null) 
		        {
		            sb.append(line + "\n");
		        }    
		        in.close();
		        String content = sb.toString();
		        content  = content.replaceAll("MRCJAVALIB", lib);
		        content  = content.replaceAll("R00500s", "mrcMenu");
		        
			    BufferedWriter out = new BufferedWriter(new FileWriter(outFile));
			    out.write(content);
			    out.close();
		    } catch (IOException e)
			{
		       log.error("error: ", e);
			}
		}
		
	}
	
	
	/**
	 * Returns true only when this call created the target. An existing target, or an IOException
	 * during the copy, gives false. The bytes move with a single channel transfer of src.size()
	 * bytes, starting at position 0.
	 */
	boolean  copyFile(String fromDir, String todir,   String frfile, String tofile)
	{
		boolean createdFile = false;
	    FileInputStream  inp = null;
		FileOutputStream out = null;
		FileChannel      src = null;
		FileChannel      dst = null;
		String    sep = java.io.File.separator;
		String fromFile = fromDir+sep+frfile;
		String outFileName = todir+sep+tofile;
		File outFile  = new File(outFileName);
		// An existing target is never overwritten, and it counts as "not created", so callers skip
		// their rewrite step.
		if (outFile.exists())
		{
		    return createdFile;
		}
		
		try
		{
			inp = new FileInputStream(fromFile);
			src = inp.getChannel();
			
			out = new FileOutputStream(outFileName);
			dst = out.getChannel();
			
			dst.transferFrom(src, 0, src.size());
			log.info("Created file: " + outFileName); 
			createdFile = true; 
		} catch (IOException e)
		{
			log.error("Error copying file "+frfile+" from "+fromDir, e);
		} finally
		{
			// Close errors are ignored so they cannot change the result already decided.
			if (inp != null) try { inp.close(); } catch (Exception e) {}
			if (out != null) try { out.close(); } catch (Exception e) {}
			if (src != null) try { src.close(); } catch (Exception e) {}
			if (dst != null) try { dst.close(); } catch (Exception e) {}
		}	
		return createdFile; 
    }
	
	/**
	 * Returns the target location that MRC934 derives from the session's DBConnProperties. The
	 * context's real path is only logged.
	 */
	String targetLoc(ServletContext context, HttpServletRequest request)
	{
		HttpSession ses = request.getSession();
		DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");

		String loc = MRC934.getTargetLocationForDB(dbprop);
		
		log.info("context.getRealPath=" + context.getRealPath(""));
		
		return loc;
	}
}
