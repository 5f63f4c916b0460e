/*
 * Compares the saved app specs of an AppModel with specs freshly rendered from it and returns the
 * differences as an AppSpecMsg. compareAppModels looks up the template description in FENNELIN88
 * and builds a FreeMarker data map from the model's fields, keys, filters and external objects. It
 * renders the qtype folder's INQHTM-APP.ftl and unmarshals both the result and the specs XML on
 * disk with JAXB. Number patterns come from getEDTWD, using FENNELIN00 rows and FENNELIN.ibmEdit,
 * and the static FreeMarker Configuration is locked while rendering.
 */
package com.jaldelor.api.model.diff;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.appmodel.ExternalObject;
import com.jaldelor.appmodel.ExternalObjectParameter;
import com.jaldelor.appmodel.JDCTCalc;
import com.jaldelor.appmodel.JDCTCalcCondition;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.data.FENNELIN;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.AppField;
import com.jaldelor.generator2.model.AppKey;
import com.jaldelor.generator2.model.ApplAttributes;
import com.jaldelor.generator2.model.Obj;
import com.jaldelor.generator2.model.Objparm;
import com.jaldelor.generator2.model.Selection;
import com.jaldelor.model.CalcCondition;
import com.jaldelor.model.CalcElement;
import com.jaldelor.xmlfile.appspecs.AppSpecMsg;
import com.dalvalix.sql.MrcConnection;

import freemarker.cache.StringTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.Template;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppModelDiffChecker {

	public static final String SEP = File.separator;
	/**
	 * One Configuration serves all instances and threads; getNewXMLSpecs swaps its template loader
	 * on each call, so every use must hold the lock on cfg.
	 */
	public static Configuration cfg = new Configuration(Configuration.VERSION_2_3_21);
	public static Logger log = LogManager.getLogger(AppModelDiffChecker.class);
	
	
	/**
	 * The template name needs a database query and the data map needs that name, so these steps
	 * run in order. A failed render or read leaves that side null, and the null is passed to
	 * changesForReportDesigner unchanged.
	 */
	public AppSpecMsg compareAppModels(String datasourceName, AppModel model, String lib, String mpowerRoot){
		
		//get the new xml
		//get the old xml
		//compare old and new xml using switch for appspec msg
		
		String qtype = model.getQTYPE();
		String templateName = getTemplateName(qtype, model.getTemplateNum(), datasourceName);
		Map dataMap = setNewAppSpecs(model,  lib,  templateName, datasourceName);
		com.jaldelor.xmlfile.appspecs.Application newAppSpecs = getNewXMLSpecs(qtype, mpowerRoot, dataMap);
		com.jaldelor.xmlfile.appspecs.Application oldAppSpecs = getOldXMLSpecs(model, lib, mpowerRoot);
		AppSpecMsg amsg = new AppSpecMsg(lib, mpowerRoot);
		
		amsg.changesForReportDesigner(oldAppSpecs, newAppSpecs, qtype);
		
		return amsg;
		
	}
	
	public com.jaldelor.xmlfile.appspecs.Application getNewXMLSpecs(String qtype, String mpowerRoot, Map dataMap){
		
		String templateFolder = getTemplateFolder(qtype);
		// For qtype "S" this resolves to <root>/proddata/templates/summary/INQHTM-APP.ftl.
		String fileLoc = mpowerRoot+SEP+"proddata"+SEP+"templates"+SEP+templateFolder+SEP+"INQHTM-APP.ftl";
		
		try(StringWriter output = new StringWriter();){
			String templateContents = FileUtils.readFileToString(new File(fileLoc));
			StringTemplateLoader templateLoader = new StringTemplateLoader();
			String template = "xmlTemplate";
			// Installing the new loader, fetching the fixed name "xmlTemplate" and processing form
			// one unit; otherwise another thread could install its own template under the same
			// name in between.
			synchronized(cfg){
				templateLoader.putTemplate(template, templateContents);
				cfg.setTemplateLoader(templateLoader);
				Template tpl = cfg.getTemplate(template);
				tpl.process(dataMap, output);
			}
			String renderedTemplate = output.toString().trim();
			com.jaldelor.xmlfile.appspecs.Application newSpecs = unmarshallXML(renderedTemplate);
			
			return newSpecs;
			
		}catch(Exception ex) {
			// Any failure, including a missing template file or a FreeMarker error, is logged and
			// gives null.
			log.info(ex.getMessage());
			log.error("Failed to render app specs xml for diff process", ex);
			return null;
		}

	
	}
	
	
	public com.jaldelor.xmlfile.appspecs.Application getOldXMLSpecs(AppModel model, String lib, String mpowerRoot){
		String pgmName = AppModelUtil.getPaddedAppNumber(model.getNumber(), model.getQTYPE());
	
	    // The file is the padded program name plus "_.xml" in the library's folder under
	    // WEB-INF/classes/specs; a missing or unreadable file gives null without any logging.
	    String fileLoc = mpowerRoot+SEP+"mrcjava"+SEP+"WEB-INF"+SEP+"classes"+SEP+"specs"+SEP+lib+SEP+pgmName+"_"+".xml";

	    try{

	        String xml = FileUtils.readFileToString(new File(fileLoc));
	        xml = xml.trim();
	        return unmarshallXML(xml);
	
	
	    }catch(Exception e){

	    }
	
		return null;
	}
	
	/**
	 * Only R, S and M have their own folders; every other qtype falls back to retrieval, and a
	 * null qtype throws NullPointerException.
	 */
	public String getTemplateFolder(String qtype){
		
		if(qtype.equals("R")){
			return "report";
		}else if(qtype.equals("S")){
			return "summary";
		}else if(qtype.equals("M")){
			return "maintainer";
		}else{
			return "retrieval";
		}
		
	}
	
	/**
	 * Returns a map with two entries: "appdata" for the AppData built from the model, and
	 * "application" for the diff-package Application; these are the names the template sees.
	 */
	public Map  setNewAppSpecs(AppModel model, String lib, String templateDesc, String datasourceName){
		
		AppData appData = new AppData();
		Map dataMap = new HashMap();
		
		List<AppField> fields = new ArrayList<AppField>();
		List<AppKey> keys = new ArrayList<AppKey>();
		List<Selection> selections = new ArrayList<Selection>();
		List<Obj> externalObjects = new ArrayList<Obj>();
		ApplAttributes appl = new ApplAttributes();
		// This is com.jaldelor.api.model.diff.Application from the same package, not the appspecs
		// Application returned by the unmarshaller.
		Application app = new Application();
		
		// A JDFTVL of "N" selects a left outer join; any other value selects an inner join.
		String joinType = model.getJDFTVL().equals("N") ? "left outer join" : "inner join";
		
		String pgmName = AppModelUtil.getPaddedAppNumber(model.getNumber(), model.getQTYPE());
		appl.setDescription(model.getName());
		appl.setPgm_name(pgmName);
		appl.setDictionary(lib);
		
		app.setJDFTVLDesc(joinType);
		app.setTplDesc(templateDesc);
		app.setSUMDET(model.getSUMDET());
		app.setTplOptions("");
		
		String[] mrcEdit = setDct00(datasourceName);
		
		//FLDS
		for(JField jField : model.getAllFields()){
			AppField fld = new AppField();
			fld.setName(jField.getName());
			fld.setDesc(jField.getDescription());
			String dc0 = jField.getDecimals();
			String pattern = "";
			if(dc0.trim().length() > 0){
				// A single digit is padded with a leading zero, so "2" becomes "02" and parses to
				// 2; a blank decimals value skips parsing and leaves the pattern empty.
				dc0 = dc0.trim().length() ==1 ? "0"+dc0.trim() : dc0;
				int dec = Integer.parseInt(dc0);
				pattern = getEDTWD(jField.getFormatCode(), dec, mrcEdit);
			}
			fld.setPattern(pattern);
			fld.setLength(jField.getLength());
			fld.setDecimal(jField.getDecimals());
			fld.setType("");
			fld.setjField(jField);
			fld.setIsCalc(jField.isCalc());
			
			// A null validity relation is stored as an empty string.
			String rls = jField.getValidityRelation() == null ? "" : jField.getValidityRelation();
			fld.setRelation(rls);
			
			if(jField.isCalc()){
				List<CalcElement>calcElements = new ArrayList<CalcElement>();
				CalcElement calcElement = new CalcElement();
				// The calculation is matched by a CALC equal to the field name; with no conditions
				// it yields one element holding the whole STRING and an empty condition list.
				JDCTCalc calc = model.getCalculations().stream().filter(c -> c.getCALC().equals(jField.getName())).findAny().orElse(null);
				List<CalcCondition> elemCondList = new ArrayList<CalcCondition>();
				if(calc.getConditions().size() == 0 ){
					calcElement.setRawExpr(calc.getSTRING());
					calcElement.calcExpr = calc.getSTRING();
					calcElement.conditions = elemCondList;
					calcElements.add(calcElement);

				}else{
					// Conditions are grouped by SEQ1, and each change of SEQ1 starts a new element
					// and condition list. Blank-CFLD rows supply the expression from STRG2, and
					// other rows add a condition. With ANDOR2 "AND" on every row, the rows (1,
					// CFLD A), (1, blank, X), (2, CFLD B), (2, blank, Y) give X under condition A
					// and Y under condition B.
					int i = 0;
					int savSeq1 = 0;
					for(JDCTCalcCondition cond : calc.getConditions()){
						if(cond.getSEQ1() != savSeq1){
							savSeq1 = cond.getSEQ1();
							calcElement = new CalcElement();
							elemCondList = new ArrayList<CalcCondition>();
						}
						
						if(cond.getCFLD().trim().length() == 0){
							calcElement.rawExpr = cond.getSTRG2();
				        	calcElement.calcExpr = cond.getSTRG2();
						}else{
							CalcCondition aCond = new CalcCondition();
							aCond.fieldName = cond.getCFLD();
				        	aCond.rawFieldName = cond.getCFLD();
				        	aCond.relation = cond.getREL2();
				        	aCond.value = cond.getVALUE2();
				        	aCond.rawValue = cond.getVALUE2();
				        	aCond.type= 0;
				        	aCond.andOr = cond.getANDOR2();
				        	elemCondList.add(aCond);
						}
						//set simple Expressions
			        
			        	if(cond.getSEQ1() == 1 && cond.getANDOR2().trim().length() == 0){
			        		// This follows the STRG2 assignment, so a SEQ1 1 row with a blank
			        		// ANDOR2 sets the group's expression to the calculation's whole
			        		// STRING.
			        		calcElement.rawExpr = calc.getSTRING();
			        		calcElement.calcExpr = calc.getSTRING();
			        	}
			        	// An element is added once it has an expression and is not already the
			        	// last one added; conditions read later in the same group still reach it,
			        	// because it holds the same list object.
			        	if(calcElement.calcExpr != null && (calcElements.isEmpty() || calcElements.get(calcElements.size() - 1) != calcElement)){
			        		calcElement.conditions = elemCondList;			        		
							calcElements.add(calcElement);
			        	}
					} //for cond
					  
				} //else conditions
				
				fld.setCalcCases(calcElements);
			}
			fields.add(fld);
			
		}//fields
		
		// The same list object backs both setters, as with keys and selections below.
		appData.setFields(fields);
		appData.setFieldso(fields);
		
		//KEYS
		for(JKey jKey : model.getKeys()){
			// The key wraps the first field of that name; a key naming no field in the model
			// passes null to AppKey.
			AppField field = getFieldByName(jKey.getName(), fields);
		    AppKey key = new AppKey(field);
		    
			key.setName(jKey.getName());
			key.setAscDesc(jKey.getSort());
			key.setSubTotal(jKey.getSubtotal());
		    
			keys.add(key);
		}
		
		appData.setKeys(keys);
		appData.setKeyso(keys);
		
		//SELECTIONS
		for(JFilter jFilter : model.getFilters()){
			Selection selection = new Selection();
			selection.setField(jFilter.getField());
			selection.setReltn(jFilter.getRelation());
			selection.setAndor(jFilter.getAndOr());
			selection.setValue(jFilter.getValue());
			selection.setDefaultVal(jFilter.getDefaultValue());
			
			selections.add(selection);
		}
		
		appData.setSelections(selections);
		appData.setSelectionsSpec(selections);
		
		//OBJECTS
		for(ExternalObject obj : model.getExternalObjects()){
			Obj newObj = new Obj();
			newObj.setName(obj.getName());
			newObj.setLocation(obj.getLocation());
			newObj.setDesc("");
			
            List objParms = new ArrayList<>();
            
            List<ExternalObjectParameter> parms = obj.getParameters();
            
            // map and name each parameter after its field
            for(ExternalObjectParameter parm : parms){
                Objparm newParm = new Objparm();
                newParm.setMap(parm.getField());
                newParm.setName(parm.getField());
                objParms.add(newParm);
            }

            newObj.setObjparms(objParms);
            externalObjects.add(newObj);
            
		}
		
		appData.setExtobjs(externalObjects);
		
		appData.setAppl(appl);
		appData.setApplication(new mrc.common.Application());
		
		appData.setLinks(new ArrayList());
		
		dataMap.put("appdata", appData);
		dataMap.put("application", app);
		
		return dataMap;
	}
	
	public AppField getFieldByName(String name, List<AppField> fields){
		for(AppField field : fields){
			if(field.getName().equals(name)) return field;
		}
		return null;
	}
	
	/**
	 * Binds the parsed template number to CSAPP# and qtype to CSMODL, and returns CSAPPD from the
	 * row queryForMap yields.
	 */
	public String getTemplateName(String qtype, String templateNum, String datasourceName) {
		String SQL = "SELECT CSAPPD from MRCAPPLLIB.FENNELIN88 WHERE \"CSAPP#\" = ? and CSMODL = ?";		
		Object[] vals = new Object[] { Integer.parseInt(templateNum), qtype};    		
	    Map<String, Object> row = DataModelUtil.getJdbcTpl(datasourceName).queryForMap(SQL, vals);
	    return (String) row.get("CSAPPD");
	}
	
	public String getObjectName(String qtype, String templateNum, String datasourceName) {
		String SQL = "SELECT CSAPPD from MRCAPPLLIB.FENNELIN88 WHERE \"CSAPP#\" = ? and CSMODL = ?";		
		Object[] vals = new Object[] { Integer.parseInt(templateNum), qtype};    		
	    Map<String, Object> row = DataModelUtil.getJdbcTpl(datasourceName).queryForMap(SQL, vals);
	    return (String) row.get("CSAPPD");
	}
	
	/**
	 * The context is built from the package name on each call; only JAXBException is caught, so a
	 * root element of another type throws ClassCastException from the cast.
	 */
	public com.jaldelor.xmlfile.appspecs.Application unmarshallXML(String xml){
		try {
		
			JAXBContext jc = JAXBContext.newInstance( "com.jaldelor.xmlfile.appspecs" );
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			StringReader reader = new StringReader(xml);
			
			Object obj = unmarshaller.unmarshal(reader);
			return (com.jaldelor.xmlfile.appspecs.Application) obj;
		
		}catch(JAXBException e){
			e.printStackTrace();
			log.info(e.getMessage());
			log.error("Unable to unmarshal app specs xml for diffing process");
			return null;
		}
	}

	
	/**
	 * Each entry is the first two columns of an FENNELIN00 row joined, code then pattern. A query
	 * failure leaves the array empty, so getEDTWD falls back to FENNELIN.ibmEdit.
	 */
	public String[] setDct00( String datasourceName ) {
		  Vector vector = new Vector();
		  StringBuffer dut00_data = new StringBuffer();

	      try (Connection conn = MrcConnection.getConnection(datasourceName )){

	         // Retrieve the list of dictionary records from FENNELIN00 ...

	         String sql = "SELECT * FROM MRCAPPLLIB.FENNELIN00";

	         Statement stmt = conn.createStatement();
	         ResultSet rs = stmt.executeQuery(sql);
	         while (rs.next()) {
	            // SELECT * is read by position, so the entries depend on the column order of
	            // FENNELIN00.
	            String edtcd = rs.getString(1);
	            String edtwd = rs.getString(2);
	            vector.add(edtcd + edtwd);
	         }
	         rs.close();
	         stmt.close();

	      } catch (SQLException e) {
	         log.error("Error querying FENNELIN00: ", e);
	      } 

	      // Log the number loaded ...

	      if (vector.size() > 0)
	         log.info(": Loaded " + vector.size() + " DCT00 records.");

	      // Convert the array ...
	      return (String[]) vector.toArray(new String[0]);

	}
	
	
	/**
	 * Turns an edit code and a decimal count into a number pattern. Checks run in order: blank,
	 * "Y", parentheses, FENNELIN00 entries, then the standard codes.
	 */
	public String getEDTWD(String code , int dec, String[] mrcEdit) {
		String ibmEdit[] = FENNELIN.ibmEdit;

		// If blank, return ...
		if (code.trim().length() == 0)
			return "#";

		if (code.equals("Y"))
			return "#0/00/00";

		// -(d,nnn.dd) or (d,nnn.dd) , (d,nnn.dd)-
		// Need to handle the parens ...
		if (code.equals("(") || code.equals(")"))
			return FENNELIN.handleNegParens(code, dec);

		// See if it's in FENNELIN00 ...

		String pattern = null;

		// The first entry in query order that starts with the code and is longer than four
		// characters wins, and its pattern begins at index 4. A one-character code also matches
		// entries for longer codes that begin with it.
		for (int i = 0; i < mrcEdit.length; i++) {
			if (mrcEdit[i].startsWith(code) && mrcEdit[i].length() > 4) {
				pattern = mrcEdit[i].substring(4);
				break;
			}
		}

		// Replace any spaces or '9's with a '#' ...

		if (pattern != null) {
			// Spaces and 9s become #, and the pattern returns at once, so FENNELIN00 patterns
			// ignore dec; for example "9 999" becomes "#####".
			char[] c = pattern.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == ' ')
					c[i] = '#';
				if (c[i] == '9')
					c[i] = '#';
			}
			pattern = new String(c);
			return pattern;
		}

		// Decimals ...

		String zeros = "";
		String pounds = "";
		// For dec 2 this gives zeros "00" and pounds "##"; dec 0 leaves both empty and adds no
		// decimal part.
		for (int i = 0; i < dec; i++) {
			zeros += "0";
			pounds += "#";
		}

		// Convert standard code ...

		for (int i = 0; i < ibmEdit.length; i++) {
			// The loop has no break, so the last matching entry wins; character 1 is the sign flag
			// and the pattern starts at index 2. With pattern "#,##0", flag B and dec 2, the steps
			// give "#,##0.00", then "#,##0.00;#,##0.00", then "-#,##0.00;#,##0.00". The final step
			// turns this into "-#,###.00;#,###.00" before rep9.
			if (ibmEdit[i].startsWith(code)) {
				pattern = ibmEdit[i].substring(2);

				// A pattern ending in # gets # decimals, and any other pattern gets 0 decimals.
				String p = pattern.endsWith("#") ? pounds : zeros;

				// Dec point and pattern ...

				if (dec > 0)
					pattern += "." + p;

				// Signs ...

				String negpos = ibmEdit[i].substring(1, 2);
				// Flag N gives no negative part. Flag A puts a minus after the whole pattern, B
				// puts it before, and any other flag repeats the pattern without a sign.
				if (!negpos.equals("N")) {
					pattern += ";" + pattern;
					if (negpos.equals("B"))
						pattern = "-" + pattern;
					if (negpos.equals("A"))
						pattern = pattern + "-";
				}
			}
		}

		// Return ...

		if (pattern == null)
			pattern = "#";

		// With decimals, a 0 just before the point becomes #, e.g. "#,##0.00" becomes "#,###.00",
		// before FENNELIN.rep9 runs.
		if (dec > 0) {
			pattern = pattern.replaceAll("0\\.", "#\\.");
			pattern = FENNELIN.rep9(pattern);
		}

		return pattern;
	}	
	
	
}
