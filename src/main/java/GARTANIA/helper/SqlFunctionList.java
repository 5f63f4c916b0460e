/*
 * Supplies the SQL functions and system values a user can pick from, either as SqlFunction lists
 * or as HTML button markup. SQL functions come from conf/mrcSqlFns.xml under
 * ServerProperties.mpowerProddata and are filtered by XmlFnParser for the session's database type.
 * System values are a fixed list built in code. Both lists pass through the same buildHTML step,
 * so each HTML array matches its list in length and order.
 */
package GARTANIA.helper;

import com.jaldelor.util.Embedded;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SqlFunctionList {
	
	private Logger log = LogManager.getLogger(SqlFunctionList.class);
	
	public List getSqlFnList(HttpServletRequest request, ServletContext context){
		/*
		 * Gets the list of sql functions supported by the current database type
		 */
		HttpSession ses = request.getSession();
		// The session must hold an Integer under this key; if the attribute is missing, the
		// unboxing throws a NullPointerException before any file is read.
		int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
		// When Embedded.isEmbedded() is true, the licensed database type replaces the session one,
		// so the XML is filtered for that type instead.
		if(Embedded.isEmbedded())
			dbtype = ((Integer)ses.getAttribute("db-type-of-session_licensed")).intValue();
		String sep = File.separator;
		String path = ServerProperties.mpowerProddata + "conf" + sep;
		String xmlFilename = path + "mrcSqlFns.xml";
		List functions = new ArrayList();
		try{
			functions = new XmlFnParser().parseFile(xmlFilename, dbtype);
		}
		catch(Exception e){
			log.error("Error parsing file " + xmlFilename , e);			
		}
		return functions;
	}
	
	public List getSysValList(){
		List functions = new ArrayList();
		// Arguments follow the same positional order as XmlFnParser's name, desc, datatype, length
		// and decimals values.
		functions.add(new SqlFunction("Current Date (alpha)", "*DATE_ALPHA", "", "10", ""));
		functions.add(new SqlFunction("Current Date (numeric)", "*DATE_NUMERIC", "", "8", "0"));
		functions.add(new SqlFunction("Current Time", "*TIME", "T", "8", ""));
		functions.add(new SqlFunction("Username", "*USER", "", "30", ""));
		functions.add(new SqlFunction("Session ID", "*SSID", "", "30", ""));
		functions.add(new SqlFunction("Data Dictionary", "*LIB", "", "30", ""));
		functions.add(new SqlFunction("Program Name", "*PGM", "", "30", ""));
		functions.add(new SqlFunction("Unique ID", "*UUID", "", "50", ""));
		return functions;
	}
	
	public String[] getSqlFnHtml(HttpServletRequest request, ServletContext context){
		return buildHTML(getSqlFnList(request, context));
	}
	
	public String[] getSysValHtml(){
		return buildHTML(getSysValList());
	}
	
	/**
	 * Entry i of the result is the button for functions.get(i); every element must be a
	 * SqlFunction or the cast throws.
	 */
	private String[] buildHTML(List functions){
		String value = "<input type=\"button\" value=\"";
		String title = "\" title=\"";
		String end = "\"/>";
		String[] buttonText = new String[functions.size()];
		for(int i=0; i<functions.size(); i++){
			SqlFunction sqlFn = (SqlFunction)functions.get(i);
			String input = value + sqlFn.getName() +
							title + sqlFn.getDescription() +
							end;
			buttonText[i] = input;
		}		
		return buttonText;
	}
	
	/**
	 * Prints the system values, the parsed SQL functions with their default datatype and length,
	 * and both HTML button arrays to standard output.
	 */
	public static void main(String args[]){
		System.out.println("System Values:");
		List fns = new SqlFunctionList().getSysValList();
		for(int i=0; i<fns.size(); i++){
			System.out.println(fns.get(i));
		}
		fns = new SqlFunctionList().getSqlFnList(null, null);
		for(int i=0; i<fns.size(); i++){
			SqlFunction fn = (SqlFunction)fns.get(i);
			System.out.println("\nname (button face): " + fn.getName() +
							   "\ndesc (hover text): " + fn.getDescription() +
							   "\ndefault datatype: " + fn.getDatatype() +
							   "\ndefault length: (" + fn.getLength() + ", " + fn.getDecimal() + ")");
		}
		String[] buttontext = new SqlFunctionList().getSqlFnHtml(null, null);
		for(int i=0; i<buttontext.length; i++){
			System.out.println(buttontext[i]);
		}
		buttontext = new SqlFunctionList().getSysValHtml();
		for(int i=0; i<buttontext.length; i++){
			System.out.println(buttontext[i]);
		}
	}

}
