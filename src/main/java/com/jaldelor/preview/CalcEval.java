/*
 * Fills the calculated fields of in-memory report rows. On the first row, doCalc compiles a small
 * Java class for each expression field of the application. For every row it then sets system
 * values, constant defaults, the results of each class's eval method, and values from external
 * objects. When all rows are done it deletes the user_ssid class folder. compileJava builds each
 * class's source from the field's calculation text, rewriting row getters into generic
 * row.getFIELD_o calls, and compile passes the source to the shared CompileJava instance. That
 * instance writes its output to a temp folder beside the application's target location. The class
 * name is the lowercased package user_ssid.wrklib.RPTNAM plus the field name, and qliClassName
 * rebuilds the same name for evaluation.
 */
package com.jaldelor.preview;

import com.jaldelor.calculation.Calculation2;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.AppField;
import com.jaldelor.generator2.model.Obj;
import com.jaldelor.generator2.model.Util2;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.tools.JavaFileObject;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalcEval {

	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Shared across steps: compile sets its output folder, setCalc asks it for eval results, and
	 * deleteTempFolder reads the output folder back, so compilation must come before evaluation
	 * and cleanup.
	 */
	protected CompileJava compileJava;
	protected ExtObjects extObjects;
	
	/**
	 * Supplies the keyword values returned by sysValue.
	 */
	CalcUtil util = new CalcUtil();
	
	public CalcEval() {
		compileJava = new CompileJava();
		extObjects = new ExtObjects();
	}

	/** Calculate user-defined fields. 
	 * rows - report lines (in memory)	 */
		
	public void doCalc(List rows,AppData app,List appfields,
					   HttpServletRequest req,Visitor visitor,
					   int procNameFmt,String datasourceType,MrcDataSource _mrcDatasource
						) {

		// Compilation is deferred to the first row, so an empty row list compiles nothing,
		// although deleteTempFolder still runs.
		boolean compileDone = false;
		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			// Each element must be a preview Field; any other type fails with ClassCastException.
			Field row = (Field)iter.next();

			// builds java and compiles once for each field
			if (!compileDone) {
				compileJava(app);					
				compileDone = true;
			}
			
			setCalc(row,app,appfields,req,visitor,procNameFmt,
					datasourceType,_mrcDatasource
					);
		}
		deleteTempFolder(app);
	}
	
	/** Set calculated field value	 */

	public void setCalc(Field row,AppData app,List appfields,
						HttpServletRequest req,Visitor visitor,
						int procNameFmt,String datasourceType,MrcDataSource _mrcDatasource
						) {
		AppField fld;
		Iterator itr1 = app.getFields().iterator();
		while ( itr1.hasNext() ) {
			fld = (AppField)itr1.next();
			String field = fld.getName();


			/** Set "system" fields */
			
		    if ( fld.getIsCalc() && fld.getCalcType().equals("sys") ) {
		    	String expr = fld.getRegCalcExpr();
		    	String str = sysValue(req,expr,app.getApplication().wrklib);
		    	// *TIME and *DATE_NUMERIC arrive with their separators stripped by sysValue, e.g.
		    	// a "14:05:09" from constCalc becomes "140509", which BigDecimal parses. Values
		    	// for the other keywords are stored as strings.
		    	if(expr.indexOf("*TIME") >= 0) {
		    		BigDecimal db = new BigDecimal(str);
		    		row.setFIELD_o(field,db);
		    	}
		    	else if(expr.indexOf("*DATE_NUMERIC") >= 0) {
		    		BigDecimal db = new BigDecimal(str);
		    		row.setFIELD_o(field,db);
		    	}
		    	else {
			    	row.setFIELD_o(field,str);
		    	}
		    }
			
			/** Set constants */
			
		    if ( fld.getIsCalc() && fld.getCalcType().equals("cst") ) {
		    	// Constants get only a type default: "" for type L or for a blank decimal,
		    	// otherwise zero.
		    	if (fld.getType().equals("L")) {
			    	row.setFIELD_o(field,"");						
				}
		    	else {
			    	// A decimal spec of two spaces marks a non-numeric field.
			    	if (fld.getDecimal().equals("  ")) {
			    		row.setFIELD_o(field,"");
			    	}
			    	else {
				    	row.setFIELD_o(field,new BigDecimal(0));
			    	}
				}
			}
			
			
			/** Set expression fields */
			
		    if ( fld.getIsCalc() && fld.getCalcType().equals("exp") ) {
		    	// The default is set first so the row still holds a value of the right type if
		    	// eval returns null.
		    	if (fld.getType().equals("L")) {
			    	row.setFIELD_o(field, new Date());						
				}
			    else {
			    	if (fld.getDecimal().equals("  ")) {
			    		row.setFIELD_o(field,"");
			    	}
			    	else {
				    	row.setFIELD_o(field,new BigDecimal(0));
			    	}
			    }
		    	
		    	// Must equal packageName plus the field name, the same name compile used for this
		    	// field's class.
		    	String qclass = qliClassName(app,field);
				// The casts below rely on eval's declared return type, which compileJava chose
				// with the same type and decimal tests: Date, String or BigDecimal.
				Object result = compileJava.getResult(qclass, "eval", row, appfields);
			
				if (result != null) {
			    	if (fld.getType().equals("L")) {
			    		Date date = (Date)result;
			    		row.setFIELD_o(field,date);
					}
				    else {
				    	if (fld.getDecimal().equals("  ")) {
				    		String str = (String)result;
				    		row.setFIELD_o(field,str);
				    	}
				    	else {
					    	BigDecimal bd = (BigDecimal)result;
				    		row.setFIELD_o(field,bd);
				    	}
				    }					
				}
			}
		    
		    

			/** Set field value if calculated by object. */
			
			if (fld.getIsCalc() && fld.getCalcType().equals("obj")) {
				// Uses the first external object whose sequence equals the field's obseqn; with no
				// match the field keeps its current value.
				int obseqn = fld.getObseqn();
				Obj obj = null;
				
				List extobjs = app.getExtobjs();
				for (int i=0; i<extobjs.size(); i++) {
					Obj obj0 = (Obj)extobjs.get(i);
					if (obj0.getSeq() == obseqn) {
						obj = obj0;
						break;
					}
				}
				if (obj != null) {
					extObjects.callObjectsFromCalc(
						obj,visitor,row,req,appfields,app,procNameFmt,
						datasourceType,_mrcDatasource
						);
				}
			}
		}
	}

	/** Get MRC system value. Logic may vary depending on "expr" operand 
	 *  values such as "*SSID", "*USER", etc. */
	
	public String sysValue(HttpServletRequest req,String expr,String lib) {
		// Keywords are tried in this order and the first hit wins. A keyword matches at any
		// position, including 0.
		String str = "";
		if (expr.indexOf("*SSID") >= 0) {
			str = util.constCalc(req,"*SSID",lib);
		}
		else if (expr.indexOf("*DATE_ALPHA") >= 0) {
			str = util.constCalc(req,"*DATE_ALPHA",lib);
		}
		else if (expr.indexOf("*LIB") >= 0) {
			str = util.constCalc(req,"*LIB",lib);
		}
		else if (expr.indexOf("*USER") >= 0) {
			str = util.constCalc(req,"*USER",lib);
		}
		else if (expr.indexOf("*PGM") >= 0) {
			str = util.constCalc(req,"*PGM",lib);
		}
		else if (expr.indexOf("*TIME") >= 0) {
			str = util.constCalc(req,"*TIME",lib);
			// Drops colons so setCalc can parse the remaining digits as a BigDecimal; replaceAll
			// takes a regex, but ":" and "-" match literally.
			str = str.replaceAll(":", "");
		}
		else if (expr.indexOf("*DATE_NUMERIC") >= 0) {
			str = util.constCalc(req,"*DATE_NUMERIC",lib);
			// Drops dashes for the same numeric parse in setCalc.
			str = str.replaceAll("-", "");
		}
		return str;
	}
	
	/**
	 * For each field with calc type exp, wraps its calculation text in an eval method whose return
	 * type follows the field: Date for type L, String for a blank decimal, otherwise BigDecimal.
	 */
	public String compileJava(AppData app) {
		String javaCode="";
		AppField fld;
		Iterator itr1 = app.getFields().iterator();
		while ( itr1.hasNext() ) {
			fld = (AppField)itr1.next();
			String field = fld.getName();
			
			if (fld.getIsCalc()) {
				if (fld.getCalcType().equals("exp")) {
					// EXPRESSION
					// Build the source code in a string
					Calculation2 calc2 = app.getApplication().getCalcs();
					String expr = calc2.getACalc(field,false);
					expr = Util2.fmtCalcExpr0(expr,fld.getDecimal());
					
					// The generated class sees only the generic Field, so typed getters such as
					// row.getAMT_o() must be rewritten to getFIELD_o calls first.
					expr = replaceVarName(expr,app);
					// The calculation text is spliced verbatim into eval's body, so it must be
					// Java statements that set the static variable named after the field.
					expr = expr + "\n";
					String returnType = "String";
					String calcExpr = "";
					if (fld.getType().equals("L")) {
						returnType = "Date";
						// eval is opened here but not closed; getJavaFileObject appends the
						// closing brace after calcExpr.
						calcExpr = "   static   Date " + field + " = new Date();\n";
						calcExpr = calcExpr + "  public" + " Date eval(Field row, List appfields) { \n";
						calcExpr += expr;
						calcExpr += "     return " + field + ";\n";
					}
					else {
				    	if (fld.getDecimal().equals("  ")) {
							returnType = "String";
							calcExpr = "   static  String " + field + " = \"\";\n";	
					    	calcExpr = calcExpr + "  public" + " String eval(Field row, List appfields) { \n";
							calcExpr += expr;
							calcExpr += "     return " + field + ";\n";
				    	}
				    	else {
							returnType = "BigDecimal";
							// Numeric results are kept in a static double, reset to 0 on each call
							// so a previous row's value cannot carry over. The result is wrapped
							// with new BigDecimal(double), so 0.1 becomes its full binary
							// expansion 0.1000000000000000055511151231257827....
							calcExpr = "   static  double " + field + " = 0;\n";
					    	calcExpr = calcExpr + "  public" + " BigDecimal eval(Field row, List appfields) { \n";
							calcExpr += "     " + field + " = 0;\n";
							calcExpr += expr;
							calcExpr += "     return new BigDecimal(" + field + ");\n";
				    	}
					}
					compile(app,calcExpr,field,returnType);
				}
			}
		}
		return javaCode;
	}

	public void compile(AppData app,String calcExpr,String className1,String returnType) {
			
		String pkgName = packageName(app);
		String className = className1;
		
		// Create a JavaFileObject object from the source code
		JavaFileObject file = getJavaFileObject(pkgName,className,returnType,calcExpr);
		Iterable<? extends JavaFileObject> files = Arrays.asList(file);

		String classFolder = app.getApplication().getTarget_loc();
		// e.g. target_loc "/srv/app/WEB-INF/classes" gives "/srv/app", because pos-1 drops the
		// separator before WEB-INF, and then "/srv/app/temp". When WEB-INF is absent or at index
		// 0, the whole path is kept.
		int pos = classFolder.indexOf("WEB-INF");
		if (pos > 0) {
			classFolder = classFolder.substring(0,pos-1);
		}
		String sep = File.separator;  // e.g. "/"
		classFolder = classFolder + sep + "temp";
		
		compileJava.setClassOutputFolder(classFolder);
		String pkg = StringUtils.replace(pkgName,".",sep);
		String classFile = classFolder + sep + pkg + sep + className + ".class";
		
		String mpowerFolder = app.getApplication().getApp_loc();  // .../m-power/apps/program-name
		// pos+7 keeps "m-power" itself, so "/x/m-power/apps/p" becomes "/x/m-power"; without a
		// match after index 0, app_loc is passed unchanged.
		pos = mpowerFolder.indexOf("m-power");
		if (pos > 0) {
			mpowerFolder = mpowerFolder.substring(0,pos+7);
		}
		compileJava.setMpowerFolder(mpowerFolder);

		// Compile the source code
		compileJava.compile(files);
		
	}
	
	/** Package of the generated classes: user_ssid.wrklib.pgm (lower case) */
	String packageName(AppData app) {
		String pkgName = app.getApplication().getUser();
		pkgName = pkgName + "_" + app.getApplication().ssid;
		pkgName = pkgName + "." + app.getApplication().wrklib;
		pkgName = pkgName + "." + app.getApplication().RPTNAM;
		pkgName = pkgName.toLowerCase();
		return pkgName;
	}
	
	/**
	 * Only the package part is lowercased; the class part keeps the field name's case, as compile
	 * does.
	 */
	String qliClassName(AppData app,String className) {
		String pkgName = packageName(app);
		String qclass = pkgName + "." + className;

		return qclass;
	}

	// Build the source of the calculation class in memory
	
	protected JavaFileObject getJavaFileObject(String packageName, String className, String returnType, String calcExpr) {
		// Besides the package and imports, the source adds a CalcUtil member, then calcExpr, then
		// the brace closing eval, and a no-op main.
		StringBuffer sb = new StringBuffer();
		
		sb.append("package " + packageName + ";\n");
		
		sb.append("import com.jaldelor.http.CalcUtil;\n");
		sb.append("import com.jaldelor.preview.Field;\n");
		sb.append("import com.jaldelor.util.*;\n");
		sb.append("import java.math.*;\n");
		sb.append("import java.util.*;\n");
		sb.append("public class " + className + " { \n");
		sb.append("  private CalcUtil util = new CalcUtil();\n");
		sb.append(calcExpr);
		sb.append("  } \n");
		sb.append("  public static void main(String[] args) { }\n");
		sb.append("} ");
		
		// Every generated source is logged at info level.
		log.info(sb.toString());

		JavaFileObject so = null;
		String qclass = packageName + "." + className;
		// If the in-memory file cannot be built, the trace is printed and null is returned, and
		// compile still puts that null into the list it passes on.
		try {
			so = new InMemoryJavaFile(qclass,sb.toString());  // user_ssid.wrklib.pgm.className
		} catch (Exception e) {
			e.printStackTrace();
		}
        return so;
	}
	
	/* Reformat calculation "expr" as Java code:
	 * replace field getters " row.getNAME_o() " with generic " row.getFIELD_o(...) " calls.
	 */
	
	protected String replaceVarName(String expr,AppData app) {
		String expr0 = expr;
		
		AppField afield = null;
		List fields = app.getFields();
		int n = fields.size();
		for (int i=0; i<n; i++) {
			afield = (AppField)fields.get(i);
			
			String name = afield.getName_fi();
			String oldName = "row.get" + name + "_o()";
			String newName = "";
			if (afield.getType().equals("L")) {
		    	newName = "row.getFIELD_o(\"" + name + "\", true)";						
			}
			else {
		    	if (afield.getDecimal().equals("  ")) {
		    		newName = "row.getFIELD_o(\"" + name + "\")";
		    	}
		    	else {
		    		newName = "row.getFIELD_o(\"" + name + "\", true, true)";
		    	}
			}
			
			// StringUtils.replace is literal and replaces every occurrence. Because "row.get"
			// directly precedes the name, row.getAMT_o() never matches inside row.getXAMT_o().
			expr0 = StringUtils.replace(expr0,oldName,newName);
		}
		return expr0;
	}
	
	public CompileJava getCompileJava() {
		return compileJava;
	}

	/**
	 * Removes classFolder/user_ssid, lowercased, which matches the first segment of packageName,
	 * so all classes generated for this user and ssid are deleted together.
	 */
	void deleteTempFolder(AppData app) {
		String temp = compileJava.getClassOutputFolder();
		temp = temp + File.separator + app.getApplication().getUser() + "_";
		temp = temp + app.getApplication().ssid;
		temp = temp.toLowerCase();
		File dir = new File(temp);
		MrcUtil.deleteDir(dir);  //delete the user_ssid folder of generated classes
	}
	
}
