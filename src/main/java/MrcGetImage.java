/*
 * Resolves a requested chart file under a temp directory, confirms it stays inside that directory
 * and exists, and checks that the caller's session lists it before optionally deleting it. The dlt
 * parameter picks the deletion: 1 deletes now, 2 on JVM exit, and other numbers keep the file.
 */
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import com.dalvalix.image.MrcChartDeleter;

public class MrcGetImage extends HttpServlet
{
	  private static final long serialVersionUID = 2409730847970572024L;

	 
	  public MrcGetImage()
	  {

	  }

	  public void init() throws ServletException
	  {
	  }

	   // Process the request
	  public void service(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException{

	    //example: MrcGetImage?filename=		
	    String filename  = request.getParameter("filename");  
	    String dltimg    = request.getParameter("dlt");
	    String tempDir   = request.getParameter("tempdir");
	    
	    if(filename==null || filename.trim().length() == 0){
	    	PrintWriter pw = response.getWriter();
			pw.println("No image Supplied"); 
	    }
	    else{
		    if(dltimg == null || dltimg.trim().length() == 0 ){
		    	dltimg ="0";
		    }
		    // A non-numeric dlt makes parseInt throw NumberFormatException.
		    int dlt = Integer.parseInt(dltimg);
		    
		    if(tempDir == null){
		    	tempDir = System.getProperty("java.io.tmpdir");
		    }
		    else{
		    	// A given tempdir is appended to the webapp root, and the result must be the root
		    	// itself or lie beneath it, else the request fails.
		    	String root = getServletContext().getRealPath("/");
		    	tempDir = root+tempDir;
		    	if(root != null){
		    		File rootDir = new File(root);
		    		File dir = new File(tempDir);
		    		if(!dir.getCanonicalPath().equals(rootDir.getCanonicalPath()) && !isInside(rootDir, dir)){
		    			throw new ServletException("Chart image not found");
		    		}
		    	}
		    }

		    File file = new File(tempDir,filename);
		    // Canonical paths resolve ".." segments, so a filename such as "../x" that climbs out
		    // of tempDir is rejected here.
		    if (!isInside(new File(tempDir), file)) {
		        throw new ServletException("Chart image not found");
		    }
		    if (!file.exists()) {
		        throw new ServletException("File '" + file.getAbsolutePath() + "' does not exist");
		    }

	        // the session that made the chart lists it (MyServletUtilities.registerChartForDeletion)
	        MrcChartDeleter chartDeleter = (MrcChartDeleter)request.getSession().getAttribute("JFreeChart_Deleter");
	        // Only charts registered in this session's deleter pass; a session with no deleter
	        // always fails.
	        boolean isChartInUserList = chartDeleter != null && chartDeleter.isChartAvailable(filename);
	        boolean isChartPublic=false;
	        
	        if(isChartInUserList || isChartPublic){
	        	if(dlt==1){
	        		file.delete();// delete right away!
	        	}else if(dlt==2){
	    	        file.deleteOnExit();
	        	}
	        }else{
	        	throw new ServletException("Chart image not found");
	        }	
	    }
	 }

	  private static boolean isInside(File base, File f) throws IOException {
	    String basePath = base.getCanonicalPath();
	    String path = f.getCanonicalPath();
	    // Adding the separator stops a sibling such as /tmpx matching base /tmp, and the length
	    // test rejects the base itself.
	    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
	    return path.startsWith(prefix) && path.length() > prefix.length();
	  }
}
