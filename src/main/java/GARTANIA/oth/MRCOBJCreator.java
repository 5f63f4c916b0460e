/*
 * Writes caller-supplied source text to a file in a library directory under
 * ServerProperties.mpowerMrcjavaClasses, then has JavaUtil compile it. The four-argument
 * createFile sits beside the inherited five-argument copy-based createFile. doGet does nothing.
 */
package GARTANIA.oth;

import LORBEVAN.JavaUtil;

import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCOBJCreator extends MRCMENUCBase
{	private Logger log = LogManager.getLogger(MRCOBJCreator.class);
  
    public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException
	{}  
	
	/**
	 * Path is mpowerMrcjavaClasses/lib/tofile. Unlike the inherited copy, this overwrites an
	 * existing file. Returns false only when writing threw an IOException.
	 */
	public  boolean createFile(String tofile, String lib, String content, ServletContext context)
	{
		BufferedWriter out = null;
		JavaUtil javaUtil = new JavaUtil();
		boolean createdFile  = true;
		String sep = java.io.File.separator;
		
	    String mPowerLoc = ServerProperties.mpowerMrcjavaClasses;
	    
		String outFile = mPowerLoc+sep+lib+sep+tofile;
	    try
	    {
	    	out = new BufferedWriter(new FileWriter(outFile));
		    out.write(content);
	    } catch (IOException e)
		{
	       log.error("error: ", e);
	       createdFile = false;
		} finally
		{
			if (out != null) try { out.close(); } catch (Exception e) {}
		} 
		
		// Runs even when the write failed, so compilation may see an older or missing file.
		javaUtil.doCompile(context, tofile, lib);
		
		return createdFile;	
	}
	

}
