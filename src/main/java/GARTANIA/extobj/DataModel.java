/*
 * Finds data model applications in a compiled classes folder by their pivot field class files, and
 * can describe them through each app's app_title property. The folder is scanned by dataModels0,
 * and dataModelApps turns each name found into an MRCDATAMOD. dataModels also lists interactive
 * applications from the dictionary header, printing their program names. allAction builds an
 * MRCDCTAA lookup for a table name and marks values[1] with a CSS class.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.appProperties.AppProperty;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileFilter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;
import mrc.dictionary.MRCDATAMOD;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DataModel {
	private Logger log = LogManager.getLogger(DataModel.class);

	public static void saveJson() {
		List<String> temp = new ArrayList<String>();
		
	}

	/**
	 * values[0] is the table name. The library qualifier uses the dbtype passed in, while in
	 * embedded mode the PostgreSQL check uses the licensed type from the session.
	 */
	public void allAction(int dbtype, String lib, HttpServletRequest request, String ds, String[] values){
		Statement stmt = null;
		ResultSet rs = null;

		String qli = getQli(lib, dbtype);
		String DCTAA = qli + "MRCDCTAA";
		String table = values[0];
		if(dbtype == Platform.MS_SQL_SERVER){
			table = StringUtils.removeStart(table, "dbo.");
		}
		String hideClass ="hideme";
		String sql = "SELECT * FROM " + DCTAA + " WHERE TBLNAME='" + table + "'"; 
		
		
		if(Embedded.isEmbedded()){
			HttpSession ses = request.getSession();
			dbtype = (Integer)ses.getAttribute( "db-type-of-session_licensed" );
		}
		
		if(dbtype == Platform.POSTGRESQL){
			sql = "SELECT * FROM " + DCTAA + " WHERE UPPER(TBLNAME)='" +table.toUpperCase() + "'"; 
		}
		
{

			values[1] = hideClass;
		}
	}
	/**
	 * With lib "MYLIB", SQL Server gives "MYLIB.dbo." and every other type gives "MYLIB.".
	 */
	public String getQli(String lib, int dbtype) {
		String dbo = dbtype == Platform.MS_SQL_SERVER ? "dbo." : "";
		String qli = lib + "." + dbo;
		
		return qli;
	}
	
	/**
	 * The connection is taken and released within this call. Header number 12 prints as I000012,
	 * because the number is left-padded to six digits. The method always returns "".
	 */
	public static String dataModels(String lib, HttpServletRequest request) {
		String ddLocation = ServerProperties.mpowerMrcjavaClasses + lib;
		dataModels0(ddLocation);
		
		String qli = Application.getUserLibFileQualifier(request);
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn =  serv.getConn(request, " ");
		List<MRCDCTHEAD> appDescs = MRCDCTHEAD.allRecords(qli, conn, "I");
		serv.disconnect(conn, request);
		for(MRCDCTHEAD hd : appDescs) {
			String appn = ""+hd.retrn;
			String appnam = "I" + StringUtils.leftPad(appn, 6, "0");
			System.out.println(appnam);
		}
		return "";
	}
	
/**
 * Each name found becomes one MRCDATAMOD, with its description read from that app's app_title
 * property.
 */
public static List<MRCDATAMOD> dataModelApps(String DDLocation){

	List<MRCDATAMOD> dataModelApps = new ArrayList<MRCDATAMOD>();
	
	List<String> analyticApps = dataModels0(DDLocation);
	
	for(String app : analyticApps){
		MRCDATAMOD mod = new MRCDATAMOD();
		String appDesc = AppProperty.appProperty(app, DDLocation, "app_title");
		
		mod.setDMODEL(app);
		mod.setDMODELDESC(appDesc);
		
		dataModelApps.add(mod);
	}
	return dataModelApps;
}
	// data model applications are found by their generated pivot field classes
	public static List<String> dataModels0(String DDLocation){
		List<String> list=new ArrayList<String>();

		File dir = new File(DDLocation);
		FileFilter fileFilter = new WildcardFileFilter("*pivot$Field*.class");
		File[] files = dir.listFiles(fileFilter);
		// A missing or unreadable folder yields an empty list.
		if(files==null)
			return list;
		
		String name;
		for (int i = 0; i < files.length; i++) {
			name=files[i].getName();
			int pos=name.indexOf("pivot$Field");
			// "SALESpivot$Field1.class" yields "SALES". A file name that starts with the pattern
			// is added whole.
			if(pos>0)
				name=name.substring(0,pos);            
			list.add(name);

		}
		return list;
	}
	
	public static void main(String[] args) {
		
		String ddLocation = "C:\\m-power_distribution\\m-power\\mrcjava\\WEB-INF\\classes\\MRCJAVA4";
		dataModelApps(ddLocation);
	}

}
