/*
 * Describes a menu-options report page over four joined tables in a caller-chosen library. The
 * constructor stores the library prefix and then calls setFiles, which fills the inherited table,
 * join, where and logical settings before setRuntimeSeq runs. appFields separately builds the
 * field list: it marks four fields as keys, adds two calculated fields and lets addLogicals append
 * any logical fields.
 */
package com.jaldelor.http;

import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;

import java.util.ArrayList;
import java.util.List;

public class MrcmenuPage extends PageAttrRpt {
	private String lib; 
	
	/**
	 * lib must be assigned before setFiles runs, because every table name there is prefixed with
	 * it.
	 */
	public MrcmenuPage(String lib){this.lib=lib;setFiles();}
	
    public void setAdvSearchValues(List fields) {}
@Override
public List appFields() {
		
		AppField fld = null;
		List<AppField> fields = new ArrayList<AppField>();

//Fields provided by model
	
		fld = new AppField("USERID",50,"  "," "," ",1,""  ,"USERID","");
		// USERID, OPTMAJGR, OPTMINGR and OPTSEQ get key positions 1 to 4, each ascending.
		fld.setKey(1, "ASC", null, null);
		fields.add(fld);
		fld = new AppField("USERROLE",50,"  "," "," ",2,""  ,"USERROLE","");
		fields.add(fld);
		fld = new AppField("USERFIRST",50,"  "," "," ",1,""  ,"USERFIRST","");
		fields.add(fld);
		fld = new AppField("USERLAST",50,"  "," "," ",1,""  ,"USERLAST","");
		fields.add(fld);		
		fld = new AppField("OPTID",50,"  "," "," ",4,""  ,"OPTID","");
		fields.add(fld);
		fld = new AppField("OPTURL",256,"  "," "," ",4,""  ,"OPTURL","");
		fields.add(fld);
		fld = new AppField("OPTDESC",256,"  "," "," ",4,""  ,"OPTDESC","");
		fields.add(fld);
		fld = new AppField("OPTMAJGR",50,"  "," "," ",4,""  ,"OPTMAJGR","");
		fld.setKey(2, "ASC", null, null);
		fields.add(fld);
		fld = new AppField("OPTMINGR",50,"  "," "," ",4,""  ,"OPTMINGR","");
		fld.setKey(3, "ASC", null, null);
		fields.add(fld);
		fld = new AppField("OPTSEQ",10,"00"," "," ",4,""  ,"OPTSEQ","####");
		fld.setKey(4, "ASC", null, null);
		fields.add(fld);
		fld = new AppField("OPTIMAGE",256,"  "," "," ",4,""  ,"OPTIMAGE","");
		fields.add(fld);
		fld = new AppField("OPTTITLE",256,"  "," "," ",4,""  ,"OPTTITLE","");
		fields.add(fld);
		fld = new AppField("OPTCLASS",256,"  "," "," ",4,""  ,"OPTCLASS","");
		fields.add(fld);
		
// Calculated fields if any
		
		fld = new AppField("CALCULA001",50,"  "," "," ",0,""  ,"*CONST","");
		fld.setCalc(false,"Regular Calc");
		fields.add(fld);
		
		fld = new AppField("CALCULA002",10,"  "," "," ",0,""  ,"classname","");
		fld.setCalc(false,"Regular Calc");
		fields.add(fld);
		
// Logical fields if any
        
		addLogicals(fields);
		
		return fields;  
}

	void setFiles() {
    	// Index 0 of sqlFiles is this base table, aliased T01, and the three join tables follow at
    	// indexes 1 to 3. Each sqlJoins entry links one table to the one before it: T01 to T02 by
    	// USERID, T02 to T03 by USERROLE, and T03 to T04 by OPTID.
    	String sqlFile = lib+".MRCSEC1 T01";
    	boolean hasJoinFile = true;
    	String sqlJoinType = " inner join";
    	String sqlJoinFile[] = {lib+".MRCSEC5 T02", lib+".MRCSEC3 T03", lib+".MRCSEC2 T04"};
    	String sqlJoins[] = {
    		"T01.USERID=T02.USERID ",
    		"T02.USERROLE=T03.USERROLE ",
    		"T03.OPTID=T04.OPTID "
    	};
    	String[] logicals = new String[0];
    	String[] logicalFields = new String[0];
    	// This is a single condition on T04.OPTMAJGR with a ? placeholder, so a major-group value
    	// has to be supplied as a parameter.
    	String[][] sqlWhere = {{"T04.OPTMAJGR", "EQ", "?", "AND"}};
    	
    	sqlFiles = new ArrayList();
    	sqlFiles.add(0, sqlFile);
    	if (sqlJoinFile != null) {
    		for(int i=0;i<sqlJoinFile.length;i++) sqlFiles.add(i+1, sqlJoinFile[i]);
    	}
    	this.sqlJoinType = sqlJoinType;
    	this.sqlJoins = sqlJoins;
    	this.sqlWhere = sqlWhere;
    	this.logicals = logicals;
    	this.logicalFields = logicalFields;
    	setRuntimeSeq();
    }

		
}
