/*
 * Turns an in-memory application model into lists of column-name-to-value maps and writes each
 * list to its own dictionary table. convertToDB runs the convert methods in a fixed order, each
 * filling one part of a FENNELINJsonModel, logs that model as JSON, then passes each list to its
 * table class's insert method. The public fields set by the constructor name the target for every
 * write, and qtype also chooses which extra field columns are built. convertJoins overwrites the
 * JDFTVL entry of the header map that convertHeader stores, so the header must be built first.
 * After the field rows are written, checkFieldAliases adds dictionary records for aliased fields
 * over a separate connection.
 */
package com.jaldelor.data_json;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.ExternalObject;
import com.jaldelor.appmodel.ExternalObjectParameter;
import com.jaldelor.appmodel.JDCTCalc;
import com.jaldelor.appmodel.JDCTCalcCondition;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFieldOverride;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JTemplateProperty;
import com.jaldelor.appmodel.join.JJoin;
import com.jaldelor.appmodel.join.JoinFromTo;
import com.dalvalix.sql.MrcConnection;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConvertJsonToDB {
	private static final Logger log = LogManager.getLogger( ConvertJsonToDB.class );

	/**
	 * One-letter query type codes compared against qtype; in this class only RETRIEVAL and SUMMARY
	 * change the output, both in convertFields.
	 */
	public final static String RETRIEVAL="I";
	public final static String REPORT="R";
	public final static String SUMMARY="S";
	public final static String MAINTAINER="M";
	
	/**
	 * These four values are set once in the constructor and passed unchanged to every table writer
	 * in convertToDB; qtype must be non-null because convertFields calls equals on it.
	 */
	public String datasource;
	public int appNumber;
	public String qtype;
	public String lib;
	
	/**
	 * The arguments come in a different order from the fields (datasource, lib, appNumber, qtype),
	 * so a call must match this order and not the field order.
	 */
	public ConvertJsonToDB(String datasource,String lib, int appNumber,String qtype){
		this.datasource = datasource;
		this.qtype = qtype;
		this.appNumber = appNumber;
		this.lib = lib;
	}
	
	/**
	 * The build phase only fills dctModel in memory; all database writes come after it, each table
	 * class getting the same lib, appNumber, qtype and datasource.
	 */
	public void convertToDB(AppModel appModel){
		FENNELINJsonModel dctModel = new FENNELINJsonModel();
		
		/////// convert to individual maps from model ////////////////////////////////////
		
		convertHeader(appModel, dctModel);
		// convertHeader must already have run, because convertJoins reads the header map back from
		// dctModel and replaces its JDFTVL entry.
		convertFields(appModel, dctModel);
		convertKeys(appModel, dctModel);
		convertFilters(appModel, dctModel);
		convertCalcs(appModel, dctModel);
		convertJoins(appModel, dctModel);
		convertExternalObjects(appModel, dctModel);
		convertOverrides(appModel, dctModel);
		convertTemplateProperties(appModel, dctModel);
		
		Gson gson = new Gson();
		// The JSON string is only logged; the inserts below use the model's lists directly.
		String jsonStr = gson.toJson(dctModel);
		log.info(jsonStr);
		/////// save to database /////////////////////////////////////////////
		
		IDCTFIELDS dctFields = ConversionUtils.getDCTFieldTable(lib, datasource, appNumber, qtype);
		// The field table object is chosen by ConversionUtils from the same four identifiers,
		// unlike the other tables, which are built directly.
		dctFields.insertFields(dctModel.getAppFields());
		
		///// special case- check for existing field aliases and check for record existence in dct02 - add if missing ///
		checkFieldAliases(appModel.getAllFields(),this.lib, this.appNumber, this.qtype, this.datasource);

		// The external object rows go to one table, and their parameters, flattened by
		// convertExternalObjects, go to the next.
		FENNELIN81 extObjects = new FENNELIN81(lib, appNumber, qtype, datasource);
		extObjects.insertObjects(dctModel.getFennelin81());
		
		FENNELIN82 extObjectsParms = new FENNELIN82(lib, appNumber, qtype, datasource);
		extObjectsParms.insertObjectParms(dctModel.getFennelin82());
		
		// Calc conditions are written from the flat list built in convertCalcs, before the calc
		// rows themselves.
		FENNELIN95 calcConditions = new FENNELIN95(lib, appNumber, qtype, datasource);
		calcConditions.insertConditions(dctModel.getFennelin95());
		
		FENNELIN96 calcs = new FENNELIN96(lib, appNumber, qtype, datasource);
		calcs.insertCalcs(dctModel.getFennelin96());
		
		FENNELIN97 filters = new FENNELIN97(lib, appNumber, qtype, datasource);
		filters.insertFilters(dctModel.getFennelin97());
		
		FENNELIN98 keys = new  FENNELIN98(lib, appNumber, qtype, datasource);
		keys.insertKeys(dctModel.getFennelin98());
		
		FENNELIN99 overrides = new FENNELIN99(lib, appNumber, qtype, datasource);
		overrides.insertOverries(dctModel.getFennelin99());
		
		MRCDCTJOIN joins = new MRCDCTJOIN(lib, appNumber, qtype, datasource);
		joins.insertJoins(dctModel.getMrcdctjoin());
		
		MRCDCTPROP props = new MRCDCTPROP(lib, appNumber, qtype, datasource);
		props.insertProps(dctModel.getMrcdctprop());
		
	}	
	
	/**
	 * Builds the single header map from the model's header getters plus a few fixed values, and
	 * stores it in dctModel for convertJoins to change later.
	 */
	public void convertHeader(AppModel appModel,FENNELINJsonModel dctModel){
		Map<String,Object> appDctHeader = new HashMap<String,Object>();
		
		String name = appModel.getName();
	    int number = appModel.getNumber();
	    String PRGNAM = appModel.getPRGNAM();
	    String PRCRT = appModel.getPRCRT();
	    // Integer.parseInt throws NumberFormatException when the template number is null, blank or
	    // not numeric, which stops the whole conversion before any write.
	    int templateNum = Integer.parseInt( appModel.getTemplateNum() );
	    String PREVTYP = appModel.getPREVTYP();
	    String PRGLIB = appModel.getPRGLIB();
	    String PROFL = appModel.getPROFL();
	    String QTYPE = appModel.getQTYPE();
	    // These header columns are not read from the model: BLDCSG is always "N", GRPNAM a fixed
	    // group name, and RECRD, NEWFL and CSAT#G are empty strings.
	    String BLDCSG = "N";
	    String GRPNAM = "G00010";
	    String RECRD = "";
	    String NEWFL = "";
	    String CSATP_G = "";
	    String JDFTVL = appModel.getJDFTVL();
	    String SUMDET = appModel.getSUMDET();
	    String PFILE = appModel.getPFILE();
	    String PLIBR = appModel.getPLIBR();
	    String PRECD = appModel.getPRECD();
	    String PTEXT = appModel.getPTEXT();
	    String PRORA = appModel.getPRORA();
	    
	    appDctHeader.put("RETDS", name);
	    appDctHeader.put("RETRN", number);
	    appDctHeader.put("PRGNAM", PRGNAM);
	    appDctHeader.put("PRCRT", PRCRT);
	    // Numeric columns in these maps are wrapped in BigDecimal, here the parsed template
	    // number.
	    appDctHeader.put("CSAT#", new BigDecimal( templateNum ) );
	    appDctHeader.put("PREVTYP", PREVTYP);
	    appDctHeader.put("PRGLIB", PRGLIB);
	    appDctHeader.put("PROFL", PROFL);
	    appDctHeader.put("QTYPE", QTYPE);
	    // This JDFTVL is replaced by the first join type whenever convertJoins emits at least one
	    // join pair.
	    appDctHeader.put("JDFTVL", JDFTVL);
	    	    
	    appDctHeader.put("QTYPE", QTYPE);
	    appDctHeader.put("JDFTVL", JDFTVL);
	    
	    appDctHeader.put("BLDCSG", BLDCSG);
	    appDctHeader.put("GRPNAM", GRPNAM);
	    appDctHeader.put("RECRD", RECRD);
	    appDctHeader.put("NEWFL", NEWFL);
	    appDctHeader.put("CSAT#G", CSATP_G);
	    appDctHeader.put("SUMDET", SUMDET);
	    appDctHeader.put("PFILE", PFILE);
	    appDctHeader.put("PLIBR", PLIBR);
	    appDctHeader.put("PRECD", PRECD);
	    appDctHeader.put("PTEXT", PTEXT);
	    appDctHeader.put("PRORA", PRORA);
	   
	    dctModel.setAppHeader(appDctHeader);
	}
	
	/**
	 * Emits one map per field in the order of getFields, with columns common to all query types
	 * plus extra ones for retrieval and summary.
	 */
	public void convertFields(AppModel appModel,FENNELINJsonModel dctModel){
		List<Map<String,Object>> dctFieldsList = new ArrayList<Map<String,Object>>();
	
		int count = 1;
		int idx = 1;
		for( JField jField : appModel.getFields() ) {
			Map<String,Object> field = new HashMap<String,Object>();
			 
			 String name = jField.getName();
			 // The schema is taken from the first table whose file number equals the field's,
			 // trimmed by cleanup; with no matching table, or a null schema, LIBRA becomes "".
			 String schema = cleanup( appModel.getTables().stream().filter( t -> t.getFileNumber() == jField.getFileNumber() ).findFirst().map( t -> t.getSchema() ).orElse( null ) );
			 	    
			 String tableName = jField.getTableName();
			
			 String RELTN = jField.getValidityRelation();
			 String VALUE = jField.getValidityValue();
			 String display = jField.getDisplay();
			 String USRDEF = jField.getUSRDEF();
			 String defaultValue = jField.getDefaultValue();
			 
			 // The lowercase flag is stored as "Y" or "N".
			 String strLowercase = jField.isAllowLowercase() ? "Y" : "N";
			 
			 String decimals = jField.getDecimals();
			 
			 String summaryDecimalsStr = jField.getDECIMA();
			 // A null or blank DECIMA gives 0; a value such as "2" gives 2, while a non-numeric
			 // value throws NumberFormatException.
			 int summaryDecimals = summaryDecimalsStr != null && !summaryDecimalsStr.trim().isEmpty() ? Integer.parseInt( summaryDecimalsStr ) : 0;
			 
			 int summaryLength = jField.getLENGTH();
						 
			 // SEQNO is the field's position counting from 1, so the third field in getFields gets
			 // 3 whatever its screen sequence.
			 int SEQNO = count;
			 int fileNumber = jField.getFileNumber();
			  		 
			 jField.getSCRSQ();
			 int SCRSQ = jField.getSCRSQ();
		        
			 int length = jField.getLength();
						 
			 field.put("FIELD",name);
			 field.put("LIBRA",schema);
			 field.put("RECRD",tableName);
			 field.put("RELTN",RELTN);
			 field.put("VALUE",VALUE);
			 // The display value is written to both OTYPE and SPECO.
			 field.put("OTYPE",display);
			 field.put("SPECO",display);
			 field.put("USRDEF",USRDEF);
			 field.put("DFTVAL",defaultValue);
			 field.put("LOWCS",strLowercase);
			 field.put("FLDDC",decimals);
			 field.put("SEQNO",new BigDecimal(SEQNO));
			 field.put("FILE#",new BigDecimal(fileNumber));
			 field.put("SCRSQ",new BigDecimal(SCRSQ));
			 
			 // The field length fills both FLDLN and RPTLN, and the decimals string both FLDDC and
			 // RPTDC.
			 field.put("FLDLN",new BigDecimal(length));
			 field.put("RPTLN",new BigDecimal( length ) );
			 field.put("RPTDC",decimals);
			 
			 
			 // For "I" only GRPDC is added; for "S" the summary columns are added; any other qtype
			 // gets just the common columns.
			 if( this.qtype.equals(RETRIEVAL)){
				 String GRPDC = jField.getGRPDC();
				 field.put("GRPDC",GRPDC);
			 }else if( this.qtype.equals(SUMMARY)){
				 String FLDSUM = jField.getFLDSUM();
				 String FDNAME = jField.getFDNAME();
				 String FTEXT = jField.getFTEXT();
				 String PCKED = jField.getPCKED();
				 String FEDIT = jField.getFEDIT();

				 String deci = jField.getDecimals();
				 deci = deci==null || deci.isEmpty() ? "0" : deci;
				 deci = (deci.length()==2 && deci.startsWith("0")) ? deci.substring(1) : deci;
				 deci = deci.trim().isEmpty() ? "0" : deci;
				 
				 field.put("FLDSUM",FLDSUM);
				 field.put("FDNAME",FDNAME);
				 field.put("FTEXT",FTEXT);
				 field.put("PCKED",PCKED);
				 field.put("FEDIT",FEDIT);
				 
				 // DECIMA and LENGTH come from the field's separate summary getters, not from the
				 // decimals and length used for FLDLN and FLDDC.
				 field.put("DECIMA",new BigDecimal( summaryDecimals ) );
				 field.put("LENGTH",new BigDecimal( summaryLength ) );	
			 }
			 
			 
			 dctFieldsList.add(field);
			 idx++;
			 count++;
		}
		dctModel.setAppFields(dctFieldsList);
	}
	
	/**
	 * Emits one map per key in the order of getKeys, with the key sequence parsed from its string
	 * form.
	 */
	public void convertKeys(AppModel appModel,FENNELINJsonModel dctModel){
		List<Map<String,Object>> keys = new ArrayList<Map<String,Object>>();		
		for( JKey jKey: appModel.getKeys() ) {
			Map<String,Object> key = new HashMap<String,Object>();
			 
			  String name = jKey.getName();
			  String sort = jKey.getSort();
			  String subtotal = jKey.getSubtotal();
			  String AVG = jKey.getAvg();
			  // A null, blank or non-numeric sequence throws NumberFormatException.
			  int sequence = Integer.parseInt(jKey.getSequence());
			  
			  boolean autoSequence = jKey.isAutoSequence();
			  // An auto-sequenced key always gets SUBT "1", replacing any subtotal from the model.
			  if( autoSequence ) {
				  subtotal = "1";
			  }
			  
			  // Only a value starting with upper-case "A" is ascending; for example "Ascending"
			  // gives "A", while "asc", "Desc" or "" give "D". A null sort throws
			  // NullPointerException.
			  if( sort.startsWith( "A" ) ) {
				  sort = "A";
			  }
			  else {
				  sort = "D";
			  }
				  
			  key.put("FIELD",name);
			  key.put("ASDEC",sort);
			  key.put("SUBT",subtotal);
			  key.put("AVG",AVG);
			  key.put("SEQNO",new BigDecimal(sequence));
			  keys.add(key);
		}
		
		dctModel.setFennelin98(keys);
	}

	/**
	 * Emits one map per filter with SEQNO from its position counting from 1, so the second filter
	 * gets 2.
	 */
	public void convertFilters(AppModel appModel,FENNELINJsonModel dctModel){
		List<Map<String,Object>> filters = new ArrayList<Map<String,Object>>();		
		int idx = 1;
			for( JFilter jFilter : appModel.getFilters() ) {
				Map<String,Object> filter = new HashMap<String,Object>();
				
				String FIELD = jFilter.getField();
			    String RELTN = jFilter.getRelation();
				String VALUE = jFilter.getValue();
				// cleanup turns a null value into "", so the test below never sees null.
				String ANDOR = cleanup( jFilter.getAndOr() );
				String DELIMIT = jFilter.getDELIMIT();
				String BLEFT = jFilter.getBeginGroup();
				String BRIGHT = jFilter.getEndGroup();
				String SELECTTYPE = jFilter.getSELECTTYPE();
				String DEFAULTVAL = jFilter.getDefaultValue();
				int SEQNO = idx;
							
			    
			    // The test ignores case: "and" or "AND" give "A", and anything else, including ""
			    // and "or", gives "O".
			    ANDOR = ANDOR.toLowerCase().startsWith( "a") ? "A" : "O";
			    filter.put("FIELD",FIELD);
			    filter.put("RELTN",RELTN);
			    // The filter value is written under the column name VALUE3.
			    filter.put("VALUE3",VALUE);
			    filter.put("ANDOR",ANDOR); 
			    filter.put("DELIMIT",DELIMIT);
			    filter.put("BLEFT",BLEFT);
			    filter.put("BRIGHT",BRIGHT);
			    filter.put("SELECTTYPE",SELECTTYPE);
			    filter.put("DEFAULTVAL",DEFAULTVAL);
			    filter.put("SEQNO",new BigDecimal(SEQNO));
			    filters.add(filter);
			    idx++;
		}
		dctModel.setFennelin97(filters);

	}
	
	/**
	 * Builds one row per external object plus a flat list of all their parameter rows, the latter
	 * written separately to FENNELIN82.
	 */
	public void convertExternalObjects(AppModel appModel,FENNELINJsonModel dctModel){
		List<Map<String,Object>> externalObjects = new ArrayList<Map<String,Object>>();
		
	    List<Map<String,Object>> allExternalObjectParms = new ArrayList<Map<String,Object>>();
	    
		for( ExternalObject jObject : appModel.getExternalObjects() ) {
			Map<String,Object> externalObject = new HashMap<String,Object>();
			String name = jObject.getName();
			String type = jObject.getType();
			String program = jObject.getProgram();
			String schema = jObject.getSchema();
			String method = jObject.getMethod();
			String location = jObject.getLocation();
			String OOPUSE = jObject.getOOPUSE();
			List<ExternalObjectParameter> parms = jObject.getParameters();
			int seq = jObject.getSeq();
			int OOPLIN = jObject.getOOPLIN();
			
			// "java", "sql" and "rpg" become "M", "S" and "R"; any other type string is stored
			// unchanged, and a null type throws NullPointerException.
			if(type.equals("java")){
			  type="M";
			} else if(type.equals("sql")){
			  type="S";
			} else if(type.equals("rpg")){
			  type="R";
			}
			// For type "M" the program value moves to OBJCLS and OBJPGM and OBJLIB become empty;
			// for example program "com.x.Foo" gives OBJCLS "com.x.Foo" and OBJPGM "". For other
			// types OBJCLS is "".
			String clazz = (type.equals("M") ? program : "");
			program = (type.equals("M") ? "" : program);
			schema = (type.equals("M") ? "" : schema);
			
			externalObject.put("OOPNAM", name);
			externalObject.put("OOPUSE", OOPUSE);
			externalObject.put("OOPLOC", location);
			externalObject.put("OBJPGM", program);
			externalObject.put("OBJLIB", schema);
			externalObject.put("OBJCLS", clazz);
			externalObject.put("OBJMTD", method);
			externalObject.put("OBJTYP", type);
			externalObject.put("OOPSEQ", new BigDecimal(seq) );
			externalObject.put("OOPLIN", new BigDecimal(OOPLIN)  );
			
			List<Map<String,Object>> externalObjectParms = new ArrayList<Map<String,Object>>();
			for(ExternalObjectParameter jParm : parms) {
				Map<String,Object> parameter = new HashMap<String,Object>();
				
				String defaultValue = jParm.getDefaultValue();
				
				String field = jParm.getField();
				// A parameter mapped to "*const" stores its constant as OOPDFT and leaves OOPMAP
				// empty; a null field throws NullPointerException.
				if(field.equals("*const")){
					defaultValue = jParm.getConstant();
					field="";
				}
				// Both sequence numbers are parsed from the parameter's own strings rather than
				// taken from the object's seq, and they throw NumberFormatException when blank or
				// non-numeric.
				int pseq = Integer.parseInt( jParm.getOOPSEQ() );
				int OOPPSQ = Integer.parseInt( jParm.getOOPPSQ() );
				
				
				parameter.put("OOPSEQ", new BigDecimal(pseq) );
				parameter.put("OOPPSQ", new BigDecimal(OOPPSQ)  );
				parameter.put("OOPMAP",field);
				parameter.put("OOPDFT",defaultValue);
				externalObjectParms.add(parameter);
			}
			
			externalObject.put("parameters",externalObjectParms);
			
			// Parameters are kept twice: nested under each object and flattened for FENNELIN82. Only
			// the flat list is inserted.
			allExternalObjectParms.addAll( externalObjectParms );
			
			externalObjects.add( externalObject );
		}
		
		dctModel.setFennelin81(externalObjects);
		dctModel.setFennelin82(allExternalObjectParms);
	}
	
	/**
	 * Emits one map per calculation; RETRN and QTYPE come from the application model, not from
	 * each calc or from the qtype field.
	 */
	public void convertCalcs(AppModel appModel,FENNELINJsonModel dctModel){
		List<Map<String,Object>> calcs = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> allConditions = new ArrayList<Map<String,Object>>();
		for( JDCTCalc jCalc : appModel.getCalculations() ) {
			Map<String,Object> calc = new HashMap<String,Object>();
		
			String PROFL = jCalc.getPROFL();
			String CALC = jCalc.getCALC();
			String FLDDS = jCalc.getFLDDS();
			String EDTCD = jCalc.getEDTCD();
			String STRING = jCalc.getSTRING();
			String PFX = jCalc.getPFX();
			String SPECO = jCalc.getSPECO();
			String HLFADJ = jCalc.getHLFADJ();
			String QTYPE = appModel.getQTYPE();
			String FLDSUM = jCalc.getFLDSUM();
			String PCKED = jCalc.getPCKED();
			String CALCTP = jCalc.getCALCTP();
			String FLDDC = jCalc.getFLDDC();
			String CALCDT = jCalc.getCALCDT();
			int RETRN = appModel.getNumber();
			int SEQNO = jCalc.getSEQNO();
			int FLDLN = jCalc.getFLDLN();
			int SCRSQ = jCalc.getSCRSQ();
			int OBSEQ = jCalc.getOBSEQP_();
			int RESEQ = jCalc.getRESEQP_();
						
			calc.put("PROFL", PROFL);
			calc.put("CALC", CALC);
			calc.put("FLDDS", FLDDS);
			calc.put("EDTCD", EDTCD);
			calc.put("STRING", STRING);
			calc.put("PFX", PFX);
			calc.put("SPECO", SPECO);
			calc.put("HLFADJ", HLFADJ);
			calc.put("QTYPE", QTYPE);
			calc.put("FLDSUM", FLDSUM);
			calc.put("PCKED", PCKED);
			calc.put("CALCTP", CALCTP);
			calc.put("FLDDC", FLDDC);
			calc.put("CALCDT", CALCDT);
			calc.put("RETRN", new BigDecimal(RETRN));
			calc.put("SEQNO", new BigDecimal(SEQNO) );
			calc.put("FLDLN", new BigDecimal(FLDLN));
			calc.put("SCRSQ", new BigDecimal(SCRSQ)  );
			// OBSEQ# and RESEQ# come from the calc's OBSEQP_ and RESEQP_ getters.
			calc.put("OBSEQ#", new BigDecimal(OBSEQ)  );
			calc.put("RESEQ#", new BigDecimal(RESEQ)  );
			
			// As with parameters, conditions are nested in each calc and also flattened for
			// FENNELIN95.
			List<Map<String,Object>> conditions = getCalcConditions(dctModel,jCalc,appModel);
			
			allConditions.addAll(conditions);
			
			calc.put("CONDITIONS",conditions);
			calcs.add(calc);
		}
		dctModel.setFennelin96(calcs);
		dctModel.setFennelin95(allConditions);
	}
	
	/**
	 * Returns one map per condition of jCalc, in the order of getConditions, adding the model's
	 * QTYPE and number to each.
	 */
	public List<Map<String,Object>> getCalcConditions(FENNELINJsonModel dctModel,JDCTCalc jCalc,AppModel model){
		List<Map<String,Object>> conditions = new ArrayList<Map<String,Object>>();
			for( JDCTCalcCondition jCondition : jCalc.getConditions() ) {
				Map<String,Object> condition = new HashMap<String,Object>();
				String PROFL = jCondition.getPROFL();
				String CFLD = jCondition.getCFLD();
				String REL2 = jCondition.getREL2();
				String VALUE2 = jCondition.getVALUE2();
				String ANDOR2 = jCondition.getANDOR2();
				String STRG2 = jCondition.getSTRG2();
				String PFX2 = jCondition.getPFX2();
				String QTYPE = model.getQTYPE();
				int RETRN = model.getNumber();
				int SEQNO = jCondition.getSEQNO();
				int SEQ1 = jCondition.getSEQ1();
				int SEQ2 = jCondition.getSEQ2();
				int OBSEQ2 = jCondition.getOBSEQ2();
				
				condition.put("PROFL", PROFL );
				condition.put("CFLD", CFLD );
				condition.put("REL2", REL2 );
				condition.put("VALUE2", VALUE2 );
				condition.put("ANDOR2", ANDOR2 );
				condition.put("STRG2", STRG2 );
				condition.put("PFX2", PFX2 );
				condition.put("QTYPE", QTYPE );
				// The numeric condition values are stored as boxed Integer, not BigDecimal as in
				// the other row types.
				condition.put("RETRN", RETRN  );
				condition.put("SEQNO", SEQNO );
				condition.put("SEQ1", SEQ1 );
				condition.put("SEQ2", SEQ2 );
				condition.put("OBSEQ2", OBSEQ2  );
				
				conditions.add( condition );
			}	
			
		return conditions;
	}
	
	/**
	 * Pairs each join's from list with its to list by index, emitting one row per pair, with SEQNO
	 * counting across all joins; for example two joins with 2 and 1 pairs give sequences 1, 2 and
	 * 3.
	 */
	public void convertJoins(AppModel appModel,FENNELINJsonModel dctModel){
		List<Map<String,Object>> joins = new ArrayList<Map<String,Object>>();
		
        String joinType=" left outer join ";
        
        int seqno = 1;
		for( JJoin jJoin : appModel.getJoins() ) {
			
			  List<JoinFromTo> fromList = jJoin.getFrom();
			  List<JoinFromTo> toList = jJoin.getTo();
			  
			  int idx = 0;
			  for( JoinFromTo from : fromList ) {
					// The to list must be at least as long as the from list, or get throws
					// IndexOutOfBoundsException; extra to entries are ignored.
					JoinFromTo to = toList.get( idx );
					
					String fromField = from.getField();
					int fromFile = from.getFileNumber();
					String toField = to.getField();
					int toFile = to.getFileNumber();
					
					Map<String,Object> join = new HashMap<String,Object>();
					
					join.put("FROMFIELD", fromField);
					join.put("TOFIELD", toField);
					join.put("FROMFILE", new BigDecimal(fromFile));
					join.put("TOFILE", new BigDecimal(toFile));
					join.put("SEQNO", new BigDecimal(seqno)  );
					
					seqno++;
					
					joins.add(join);
					
					idx++;
			  }
			
			  // store the model's first join type as the header's join default
			  if( joins.size() > 0 ) {
				    Map<String,Object> header = dctModel.getAppHeader();
				    joinType = appModel.getFirstJoinType();
					header.put( "JDFTVL", joinType );
			  }
		}
		
		dctModel.setMrcdctjoin(joins);
	}
	
	/**
	 * Emits one map per field override, copying its strings and wrapping OFLDLN in BigDecimal.
	 */
	public void convertOverrides(AppModel appModel,FENNELINJsonModel dctModel){
		List<Map<String,Object>> overrides = new ArrayList<Map<String,Object>>();
		
		
		for(JFieldOverride jOverride : appModel.getFieldOverrides() ) {
			Map<String,Object> override = new HashMap<String,Object>();
			
			String FIELD = jOverride.getFIELD();
			String OEDTCD = jOverride.getOEDTCD();
			String OUSRDF = jOverride.getOUSRDF();
			String OFLDDS = jOverride.getOFLDDS();
			String OSHTDS = jOverride.getOSHTDS();
			String OCOLH1 = jOverride.getOCOLH1();
			String OCOLH2 = jOverride.getOCOLH2();
			String OCOLH3 = jOverride.getOCOLH3();
			String OFLDDC = jOverride.getOFLDDC();
			int OFLDLN = jOverride.getOFLDLN();
			
			override.put("FIELD", FIELD );
			override.put("OEDTCD", OEDTCD );
			override.put("OUSRDF", OUSRDF );
			override.put("OFLDDS", OFLDDS );
			override.put("OSHTDS", OSHTDS );
			override.put("OCOLH1", OCOLH1  );
			override.put("OCOLH2", OCOLH2  );
			override.put("OCOLH3", OCOLH3  );
			override.put("OFLDDC", OFLDDC  );
			override.put("OFLDLN", new BigDecimal(OFLDLN) );
			overrides.add(override);
		}
		dctModel.setFennelin99(overrides);
	}
	
	/**
	 * Copies each template property's four string values into its own map, in model order.
	 */
	public void convertTemplateProperties(AppModel appModel,FENNELINJsonModel dctModel){
		List<Map<String,Object>> properties = new ArrayList<Map<String,Object>>();
		   
	for( JTemplateProperty jProperty : appModel.getTemplateProperties() ) {
		  Map<String,Object> property = new HashMap<String,Object>();
		  
		  String OPTIONAL = jProperty.getOPTIONAL();
		  String PROPKEY = jProperty.getPROPKEY();
		  String PROPTYPE = jProperty.getPROPTYPE();
		  String PROPVALUE = jProperty.getPROPVALUE();
		  
		  property.put("OPTIONAL", OPTIONAL);
		  property.put("PROPKEY", PROPKEY );
		  property.put("PROPTYPE", PROPTYPE );
		  property.put("PROPVALUE", PROPVALUE );
		  properties.add(property);
	}
	dctModel.setMrcdctprop(properties);	
	}
	
	/**
	 * Handles only fields whose name contains "__X": for each it asks for an alias of the original
	 * name and, when the alias has no dictionary record yet, copies the original's record under
	 * the alias name. All lookups share one connection, which try-with-resources closes at the
	 * end.
	 */
	public void checkFieldAliases(List<JField> fields,String lib,int appNumber,String qtype,String datasource ) {
		// The library plus a dot, for example "MRCSKY.", is passed as the qualifier for every
		// dictionary call.
		String qli = lib + ".";
		try ( Connection conn = MrcConnection.getConnection( datasource ); ) {
			for( JField field : fields ) {
			 	int pos = field.getName().indexOf( "__X" );
			 	if( pos < 0 ) {
			 		continue;
			 	}
			 	
			 	String origField = field.getOrigName();
			 	String alias = FENNELIN02.newAlias( qli, origField, 0, "", conn );
			 	if( alias != null ) {
			 		boolean aliasInDCT02 = FENNELIN02.recordExist( qli, alias, conn );
			 		if( ! aliasInDCT02 ) {
			 			FENNELIN02 dct02f = FENNELIN02.recordByFIELDFromDB( qli, origField, conn );
			 			if( dct02f != null ) {
				 			dct02f.FIELD = alias;
				 			FENNELIN02.addRecord( qli, dct02f, conn );
			 			}
			 		}
			 	}
			}
		}
		catch(SQLException sqle) {
			// The loop runs inside the try, so an SQLException ends processing of the remaining
			// fields; records already added stay, and the error is only printed.
			sqle.printStackTrace();
		}
		    	
	}
	
	public void updateFields(List<Map<String,Object>> fields){
	}
	
	
	/**
	 * Maps null to "" and trims anything else, so callers can test the result without a null
	 * check.
	 */
	public String cleanup(String str){
		return (str==null ? "" : str.trim());
	}
	
	/**
	 * Runs a ConvertDBToJson conversion with fixed datasource, library, application 230 and qtype
	 * "M".
	 */
	public static void main(String[] args){
		ConvertDBToJson c = new ConvertDBToJson("as400_remote1", "MRCSKY", 230, "M","");
		c.convertToJson();
	}
	
}
