package GARTANIA.extobj;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.Connection;

import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

public class DLTAPPObj {

	private static final String BUILD_FILE="mrc-ant-build.xml";
					
	public static void deleteObj(ServletContext context, HttpServletRequest request,Connection conn) {
		System.out.println("context.getRealPath="+context.getRealPath(""));
		
		String retrnp     =   request.getParameter("RETRN");
		String qtype       =   request.getParameter("QTYPE");
		int retrn = Integer.parseInt(retrnp);
		
		String qli = Application.getUserLibFileQualifier(request);
		
		MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
		String pgmName="";
		if(head!=null){
			pgmName = head.RPTNAM;
			HttpSession ses = request.getSession();
			DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
			if(dbprop==null)	return;
			
			String loc = MRC934.getTargetLocationForDB(dbprop);
			if(loc==null)	return;
			
            String sep = File.separator;
			String lib = (String)ses.getAttribute("keymrcdct");
			if(lib==null)
				lib="DCT_IS_NULL";
            
            String dir = loc + sep + "classes" + sep + lib;
            System.out.println("DLTAPPObj: Delete "+pgmName + " from "+ dir);
 
            delete(context.getRealPath(""), pgmName, lib, dir);
		}
	}
	
	public static void delete(String contextPath, String app, String lib, String dir){
		try{
		String sep = File.separator;
		String xmlfile = contextPath + sep + "WEB-INF" + sep+BUILD_FILE ;
        File buildFile = new File(xmlfile);
        Project p = new Project();
		System.out.println("DLTAPPObj: use ant file="+xmlfile);
        p.setUserProperty("ant.file", xmlfile);
        p.init();
 
        p.setProperty("app", app.trim());
        p.setProperty("lib", lib);
        p.setProperty("distdir", dir);

        ProjectHelper helper = ProjectHelper.getProjectHelper();
        p.addReference("ant.projectHelper", helper);
        helper.parse(p, buildFile);
       
        p.executeTarget("deleteapp");
		}catch(Exception ex){
			System.out.println("\u0007");
			System.err.println("Delete application failed. ");
			ex.printStackTrace();
		}
        
		
	}
	
    public static void main(String[] args) {
        
        System.out.println("InstallMpower completed.");
    }		
}
