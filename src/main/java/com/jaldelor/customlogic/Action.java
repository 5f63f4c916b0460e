/*
 * Turns one task row into fragments of generated Java source. setActionInfo fills the fields from
 * a FieldMnt row and parses the condition JSON and the parameter mappings into Condition and
 * Mapping lists. getConditionString, getActionLoop and getActionString then emit an if-header, a
 * for-loop over lookup results and the statement for the task type. Every Action shares the same
 * actions list for resolving ids and types. dct02Records and calcRecords supply field metadata
 * that chooses typed accessors and literal wrapping. setActionInfo must run before any generator,
 * because the generators read the parsed lists and the shared actions list.
 */
package com.jaldelor.customlogic;

import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.FieldRet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Action {
	public String id;
	public String sequenceId;
	public String type;
	public String appLib;
	public String appNum;
	public String appParms;
	public String parm;
	public boolean isParameter;
	public String parmType;
	public String taskGroup;
	public boolean hasCondition;
	/**
	 * Assigned only for blank input or a successful parse in setCondition; on a ParseException it
	 * keeps its previous value.
	 */
	public List<Condition>conditions;
	/**
	 * Id of another action whose lookup row checkPreviousActions also searches when called with
	 * checkPrevious true.
	 */
	public String conditionId;
	public String originalConditionString;
	public	List<Mapping>parmMappings;
	public String description;
	/**
	 * All actions of the same task set, shared by reference; every id lookup and type lookup in
	 * this class goes through it.
	 */
	public List<Action>actions;
	/**
	 * Field metadata rows read by column: FIELD for the name, FLDDC for decimals and FLDTP for
	 * type.
	 */
	public List <FieldRet>dct02Records;
	/**
	 * Calculated-field metadata matched on RETRN, QTYPE and CALC, with the same FLDDC and FLDTP
	 * columns as dct02Records.
	 */
	public List <FieldRet>calcRecords;
	public int actionInPreviousIfStep;
	public String closingIfBrace="";
	public String closingLoopBrace="";
	
	/**
	 * Both metadata lists are stored as given, not copied, so later changes by the caller are
	 * visible here.
	 */
	public Action(List <FieldRet>dct02Records, List <FieldRet>calcRecords){
		this.dct02Records=dct02Records;
		this.calcRecords=calcRecords;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSequenceId() {
		return sequenceId;
	}
	public void setSequenceId(String sequenceId) {
		this.sequenceId = sequenceId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAppLib() {
		return appLib;
	}
	public void setAppLib(String appLib) {
		this.appLib = appLib;
	}
	public String getAppNum() {
		return appNum;
	}
	public void setAppNum(String appNum) {
		this.appNum = appNum;
	}
	public String getAppParms() {
		return appParms;
	}
	public void setAppParms(String appParms) {
		this.appParms = appParms;
	}
	public String getParm() {
		return parm;
	}
	public void setParm(String parm) {
		this.parm = parm;
	}
	public boolean isParameter() {
		return isParameter;
	}
	public void setParameter(boolean isParameter) {
		this.isParameter = isParameter;
	}
	public String getParmType() {
		return parmType;
	}
	public void setParmType(String parmType) {
		this.parmType = parmType;
	}
	public String getTaskGroup() {
		return taskGroup;
	}
	public void setTaskGroup(String taskGroup) {
		this.taskGroup = taskGroup;
	}
	public boolean isHasCondition() {
		return hasCondition;
	}
	public void setHasCondition(boolean hasCondition) {
		this.hasCondition = hasCondition;
	}

	public List<Condition> getConditions() {
		return conditions;
	}
	/**
	 * Emits code by task type and returns "" for parameter tasks (type 1) and for unknown types.
	 * For lookup id 3 the last line is List<FieldRet> action3Records =
	 * getLookupResultSet(action3Url); which is the list getActionLoop iterates.
	 */
	public String getActionString(){
		String actionString="";
		List<Mapping> mappings=this.getParmMappings();
		String actionType=getType();		
		String id=this.getId();
		String value = "";
		// Outbound parameters use only the first mapping; an empty mapping list throws here.
		if (actionType.equals(ActionContants.OUTBOUND_PARM_TYPE)){
			value=getMappedValue(mappings.get(0), value);
			actionString="parm"+this.getParm()+"="+value+";";
		}
		else if (actionType.equals(ActionContants.LOOKUP_ACTION_TYPE)||actionType.equals(ActionContants.MAINTAINER_ACTION_TYPE)){			
			actionString="String action"+id+"Url = \""+getAppLib()+"."+this.getAppNum()+"\";\n";
			actionString=actionString+"\t\t\tString additionalParms"+id+" = \"?"+getAppParms()+"\";\n";
			String appendOnestep="";
			if (actionType.equals(ActionContants.MAINTAINER_ACTION_TYPE)){
			 // Maintainer calls get one_step=1 added after the mapped data in the query string.
			 appendOnestep="&one_step=1";}
			actionString=actionString+"\t\t\tString data"+id+" = "+createMappingString(mappings)+" + \""+appendOnestep+"\";\n";
			actionString=actionString+ "\t\t\taction"+id+"Url +=  additionalParms"+id+" + data"+id+";\n";
			if (actionType.equals(ActionContants.LOOKUP_ACTION_TYPE))
				actionString=actionString+ "\t\t\tList<FieldRet> action"+id+"Records  = getLookupResultSet(action"+id+"Url);\n";
			else if (actionType.equals(ActionContants.MAINTAINER_ACTION_TYPE))
				actionString=actionString+ "\t\t\tcallMaintainer(action"+id+"Url);\n";
		} else if (actionType.equals(ActionContants.TASK_GROUP_TYPE)){
			// rowN exists only inside the loop from getActionLoop, so the task group receives the
			// current lookup row, or null when no lookup feeds it.
			String previd=checkPreviousActions(this.getId(),true);
			String passRow="";
			if (!previd.equals("")){
				passRow=",row"+previd;
			}
			else{
				passRow=",null";
			}
			 actionString="callTaskGroup(\""+this.getTaskGroup()+"\""+passRow+");";
		} else if (actionType.equals(ActionContants.EXT_OBJ_TYPE)){
			String previd=checkPreviousActions(this.getId(),true);
			String passRow="";
			if (!previd.equals("")){
				passRow=",row"+previd;
			}
			getAppNum();
			// extObjArgs<id> must already be declared by the output of createExternalObjMappings;
			// unlike the task group call, no null argument is passed when no lookup row exists.
			actionString=actionString+"\t\t\tuserMethod"+id+"(extObjArgs"+id+passRow+");";
		}
		
		
		return actionString;
		
	}
	/**
	 * Opens a loop over the records of the lookup this action depends on, searching only the
	 * action itself and not its conditionId action.
	 */
	public String getActionLoop(){		 
		 String id=this.checkPreviousActions(this.getId(),false);
		 // No loop is opened for an else or else-if branch, whose text begins with "}".
		 if (this.getConditionString().contains("}else")||this.getConditionString().contains("}else if")){
			 return "";
		 } 
		 else {
			 if(!id.equals("")){
				 return "for(FieldRet row"+id+" : action"+id+"Records){";
			 }
			 else 
				 return "";
		 }			 
	}
	/**
	 * Search order: each condition's first, then second previous action, then each mapping, and
	 * finally (only if checkPrevious) the action named by conditionId. The recursive call passes
	 * false, so at most one level is followed. The first lookup (type 2) id found wins, otherwise
	 * "". id must exist in actions, or getActionById returns null.
	 */
	public String checkPreviousActions(String id, boolean checkPrevious){
		Action action=getActionById(id);
		List<Condition>conds=action.getConditions();
		for (Condition cond: conds){
			String prevCondType=cond.getPrevActionId1Type();
			if (prevCondType.equals(ActionContants.LOOKUP_ACTION_TYPE)){
				return cond.getPrevActionId1();
			}
			
			prevCondType=cond.getPrevActionId2Type();
			if (prevCondType.equals(ActionContants.LOOKUP_ACTION_TYPE)){
				return cond.getPrevActionId2();
			}
		}
		List<Mapping>mappings=action.getParmMappings();
		for (Mapping map: mappings){
			String prevCondType=map.getPrevActionType();
			if (prevCondType.equals(ActionContants.LOOKUP_ACTION_TYPE)){
				return map.getPrevActionId();
			}
		}
		// This reads the conditionId of this instance, not of the action found by id.
		String condActionId=getConditionId();
		if (!condActionId.equals("") && checkPrevious){
			String prevId=checkPreviousActions(condActionId, false);
			if (!prevId.equals("")){
				return prevId;
			}
		}
		return "";
	}
	/**
	 * Builds a Java string expression for the query data. Mappings A and B give "&A=" + v1+"&B=" +
	 * v2. Only the parameter name is URL-encoded at generation time; the value expression is
	 * inserted as is.
	 */
	public String createMappingString(List<Mapping> mappings){
		String mapString="";
		int i=0;
		String plus="";
		String value="";
		for (Mapping map: mappings){
			if (i>0){
				plus="+";
			}
			try {
				mapString=mapString+plus+"\"&"+URLEncoder.encode(map.getCurrentActionParm(),"UTF-8")+"=\" + "+getMappedValue(map, value);
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
			i++;
		}
		// An empty "" literal keeps the generated data<id> = ... + "..." assignment valid when
		// there are no mappings.
		if (mapString.isEmpty()){
			mapString="\"\"";
		}
		return mapString;
	}
	/**
	 * For id 6 and two mappings it emits String[] extObjArgs6 = new String[2]; then extObjArgs6[0]
	 * = changeToString(...); and extObjArgs6[1] likewise. With no mappings it returns "".
	 */
	public String createExternalObjMappings(List<Mapping> mappings){
		String mapString="";
		int i=0;
		String plus="";
		String value="";
		if (mappings.size()==0){
			return mapString;
		}
		mapString="String[] extObjArgs"+this.getId()+" = new String["+mappings.size()+"];\n";
		for (Mapping map: mappings){
			if (i>0){
				plus="+";
			}
			mapString=mapString+"\t\t\textObjArgs"+this.getId()+"["+i+"] = changeToString("+getMappedValue(map, value)+");\n";					
			i++;
		}
		
		return mapString;
	}
	/**
	 * Priority: non-blank plain text, then a parameter source (type 1), then action id 998 as a
	 * quoted literal, otherwise a row accessor. The value argument is returned unchanged when map
	 * is null.
	 */
	public String getMappedValue(Mapping map, String value){
		if (map!=null) {
			if (!map.getPlainText().trim().equals("")){
				String text=map.getPlainText().trim();
				// Any text containing *blank, in any case, is reduced to empty text before
				// wrapping.
				if (text.toLowerCase().contains("*blank")){
					text="";
				}
				String type=map.getCurrentActionParmType(); 
				// Parameter type 0 wraps the text as a BigDecimal, type 2 as a Date, and anything
				// else as a quoted string.
				if (type.equals("0")){
					value="new BigDecimal("+text+")";
				}
				else if (type.equals("2")){
					value="new Date("+text+")";
				}
				else 	value="\""+text+"\"";
			}
			else if (map.getPrevActionType().equals("1")){
				value="parm"+map.getPrevActionParm();
			}
			else if (map.getPrevActionId().equals("998")){
				value="\""+map.getPrevActionParm()+"\"";
			}
			else {
				String methodModifier=getMethodModifier(map.getPrevActionParm(), null);
				// For previous action 3 and numeric field CUST this gives
				// row3.getNumFieldValue("CUST").
				value="row"+map.getPrevActionId()+".get"+methodModifier+"FieldValue(\""+map.getPrevActionParm()+"\")";
			}
		}
		return value;
	}
	/**
	 * The first exact FIELD match in dct02Records decides: a non-blank FLDDC gives "Num", or
	 * "Date" when FLDTP is L; otherwise "" selects the plain getFieldValue. Calculated fields can
	 * then override this only when a condition is given.
	 */
	public String getMethodModifier(String fieldName, Condition cond){
		String modifier="";
		for (FieldRet row: dct02Records){
			if (row.getFieldValue("FIELD").equals(fieldName)){
				String decimals=row.getFieldValue("FLDDC");
				if (decimals!=null&&!decimals.trim().equals("")){
					modifier="L".equals(row.getFieldValue("FLDTP")) ? "Date" : "Num";
				}
				break;	
			}
		}
		if (cond==null){
			return modifier;
		}
		// CALCULA fields are matched through the app number of the condition's first previous
		// action: its first character is QTYPE and getRetrn gives RETRN. Without a calc match the
		// dct02 result stands.
		if (fieldName.startsWith("CALCULA")){
			String prevId=cond.getPrevActionId1();
			Action act=getActionById(prevId);
			String app=act.getAppNum();
		String qtype=app.substring(0,1);
		String retrn=getRetrn(app);
		for (FieldRet row: calcRecords){
			if ( row.getFieldValue("RETRN").equals(retrn)  && row.getFieldValue("QTYPE").equals(qtype) &&row.getFieldValue("CALC").trim().equalsIgnoreCase(fieldName)){				
				String decimals=row.getFieldValue("FLDDC");
				if (decimals!=null&&!decimals.trim().equals("")){
					modifier="L".equals(row.getFieldValue("FLDTP")) ? "Date" : "Num";
				}
				break;
			}
		}
		}
		return modifier;				
	}
	/**
	 * Wraps a condition's literal value so it compares with the right type. Literals whose field
	 * has no metadata match are returned unwrapped.
	 */
	public String checkFieldType(String value,String fieldName,Condition cond){
		// Previous action 999 means the left side is a parameter. The parameter task's type picks
		// the wrapping: 0 gives BigDecimal, anything else a quoted string. If no parameter task
		// matches, the value stays raw.
		if (cond.getPrevActionId1().equals("999")){
			String parmid=cond.getPrevParmId();
			for (Action act: actions){
				if (act.getType().equals(ActionContants.PARM_ACTION_TYPE)&&act.getId().equals(parmid)){
					String type=act.getParmType();
					if (type.equals("0")){
						value="new BigDecimal("+value+")";
					}
					else
						value="\""+value+"\"";
					break;
				}
			}
			return value;
		}
		for (FieldRet row: dct02Records){
			// Unlike getMethodModifier, the field name match here trims the FIELD value and
			// ignores case.
			if (row.getFieldValue("FIELD").trim().equalsIgnoreCase(fieldName)){
				String decimals=row.getFieldValue("FLDDC");
				if (decimals!=null&&!decimals.trim().equals("")){					
					value="new BigDecimal("+value+")";
				}
				else if (decimals!=null&&!decimals.trim().equals("")&&row.getFieldValue("FLDTP").equals("L")){									
					value="\""+value+"\"";
				}
				else
					value="\""+value+"\"";
				break;	
			}
		}
		if (fieldName.startsWith("CALCULA")){
			String prevId=cond.getPrevActionId1();
			Action act=getActionById(prevId);
			String app=act.getAppNum();
		String qtype=app.substring(0,1);
		String retrn=getRetrn(app);
		for (FieldRet row: calcRecords){
			if ( row.getFieldValue("RETRN").equals(retrn)  && row.getFieldValue("QTYPE").equals(qtype) &&row.getFieldValue("CALC").trim().equalsIgnoreCase(fieldName)){				
				String decimals=row.getFieldValue("FLDDC");
				if (decimals!=null&&!decimals.trim().equals("")){					
					value="new BigDecimal("+value+")";
				}
				else if (decimals!=null&&!decimals.trim().equals("")&&row.getFieldValue("FLDTP").equals("L")){									
					value="\""+value+"\"";
				}
				else
					value="\""+value+"\"";
				break;
			}
		}
		}
		return value;
	}
	/**
	 * Drops the first and last characters, then leading zeros except one. "Q0012X" becomes "12"
	 * and "Q000X" becomes "0". app needs at least two characters.
	 */
	public String getRetrn(String app){
		app= app.substring(1, app.length()-1);
		app=app.replaceFirst("^0+(?!$)", "");
		return app;
	}
	/**
	 * Expects a JSON array of objects; missing keys become "". Previous-action types are resolved
	 * now against actions, so an action not yet in that list gets type "".
	 */
	public void setCondition(String conditionString, List<Action>actions){
		 List<Condition>conditions=new ArrayList<Condition>();	
		originalConditionString=conditionString;
		if (conditionString.trim().equals("")){
			this.conditions= conditions;
			return;
		}
		JSONParser parser=new JSONParser();
 			try {
				// A JSON value that is not an array makes this cast throw ClassCastException.
				JSONArray ary=(JSONArray)parser.parse(conditionString);
				Object[] appObjs=ary.toArray();
				 
					for (int i=0; i<appObjs.length ;i++){
						Condition cond=new Condition(actions);
						JSONObject obj=(JSONObject) appObjs[i];
						String property=(String) obj.get("IFELSE");
						cond.setIfElse(this.checkNull(property));
						property=(String) obj.get("PRVTSKID");
						cond.setPrevActionId1(checkNull(property));
						String prevType=getActionType(actions,cond.getPrevActionId1());
						cond.setPrevActionId1Type(prevType); 
						property=(String) obj.get("PRVPARM");
						cond.setPrevParmId(checkNull(property));
						property=(String) obj.get("RLS");
						cond.setRelation(checkNull(property));
						property=(String) obj.get("VALUE");
						cond.setValue(checkNull(property));
						property=(String) obj.get("PRVTSKID2");
						cond.setPrevActionId2(checkNull(property));
						prevType=getActionType(actions,cond.getPrevActionId2());
						cond.setPrevActionId2Type(prevType);
						property=(String) obj.get("PRVPARM2");
						cond.setPrevParmId2(checkNull(property));
						property=(String) obj.get("ANDOR");
						cond.setAndOr(checkNull(property));
						// The condition is added before its optional date part is attached; the
						// object is the same, so the list still sees the date part.
						conditions.add(cond);						
						
						property=(String) obj.get("DATETYPE");
						if(property!=null&& !property.trim().equals("")){
							DateCondition dCond=new DateCondition();
							dCond.setDateType(property);
							property=(String) obj.get("PLUSMINUS");
							dCond.setPlusminus(checkNull(property));
							property=(String) obj.get("NUMBEROF");
							dCond.setNumberOf(checkNull(property));
							property=(String) obj.get("DAYSMONTHSYEARS");
							dCond.setDaysMonthsYears(checkNull(property));
							cond.setdCondition(dCond);
						}
					}
					this.conditions= conditions;
				
			} catch (ParseException e) {
			
				e.printStackTrace();
			}			 
		
	}
	/**
	 * Turns a missing JSON or column value into "" so later equals calls do not fail.
	 */
	public String checkNull(String str){
		if (str==null){
			return "";
		}
		return str;
	}
	public String getConditionId() {
		return conditionId;
	}
	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public List<Mapping> getParmMappings() {
		return parmMappings;
	}

	/**
	 * Two formats: name={json};name={json} entries, or, when there is no "=" or the parameter type
	 * is 9, the whole string as plain text. A blank string gives an empty list.
	 */
	public void setParmMappings(String mappingString, List<Action>actions, String taskParmType) {
		List<Mapping>parmMappings=new ArrayList<Mapping>();
		if (mappingString.trim().equals("")){
			this.parmMappings= parmMappings;
			return;
		}
		if (mappingString.contains("=")&&!taskParmType.equals("9")){
		 String [] mapAry=mappingString.split(";");
		 for (String str: mapAry){
			 Mapping map=new Mapping();
			 if (str.contains("=")&&!taskParmType.equals("9")){
			 String ary[]=str.split("=");
			 map.setCurrentActionParm(ary[0]);
			 JSONParser parser=new JSONParser();
				try {
					JSONObject obj= (JSONObject) parser.parse(ary[1]);
					String property=(String) obj.get("FIELD");
					map.setPrevActionParm(this.checkNull(property));
					property=(String) obj.get("ACTION");
					map.setPrevActionId(this.checkNull(property));
					// ACTION 999 means FIELD holds a parameter task id; that id becomes the
					// previous action, so its type (1) is resolved below.
					if (map.getPrevActionId().equals("999")){
						map.setPrevActionId(map.getPrevActionParm());
					}
					String type=getActionType(actions,map.getPrevActionId()); 
					map.setPrevActionType(type); 
					map.setPlainText(false);
				} catch (ParseException e) {					
					e.printStackTrace();
				}
			 }
			 
			 map.setPlainText("");
			 map.setPlainText(false);
			 parmMappings.add(map);
		 }
		 this.parmMappings= parmMappings;
		}
		else {

			// Plain text is typed from the parameter task whose id is this action's parm, so parm
			// and actions must already be set.
			Mapping map=new Mapping();
			 map.setPlainText(mappingString);			 
			 map.setPlainText(true);
			 // 8 is ActionContants.PLAIN_TEXT.
			 map.setPrevActionType("8");
			 Action act=getActionById(this.getParm());//set the type of the plain text to the parameter type of the parm associated with this task.
			 String type=act.getParmType();
			 map.setCurrentActionParmType(type);
			 parmMappings.add(map);
			 this.parmMappings= parmMappings;	
			
		}
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * setActions and setParm come before setParmMappings, which needs both for plain-text
	 * mappings. hasCondition follows the raw text, not the parse result.
	 */
	public void setActionInfo(FieldMnt row, List<Action> actions){
		this.setActions(actions);
		this.setId(row.fldValue("TSKID"));
		this.setSequenceId(row.fldValue("TSKSEQID"));
		this.setType(row.fldValue("TSKTYP"));
		this.setAppLib(row.fldValue("TSKAPPLIB"));
		this.setAppNum(row.fldValue("TSKAPPNUM"));
		this.setAppParms(row.fldValue("TSKAPPPRM"));
		String parm=row.fldValue("TSKPARM") ;
		this.setParm(parm);
		if (this.getType().equals(ActionContants.PARM_ACTION_TYPE)){
			this.setParameter(true);
		}
		else {
			this.setParameter(false);
		}
		this.setParmType(row.fldValue("TSKPRMTYP"));
		this.setTaskGroup(row.fldValue("TSKGRP"));
		String condition=row.fldValue("TSKCOND");
		this.setCondition(condition,actions);
		if (!condition.trim().equals("")){
			this.setHasCondition(true);
		}
		else {
			this.setHasCondition(false);
		}
		this.setConditionId(row.fldValue("TSKCONDID"));
		this.setParmMappings(row.fldValue("TSKMAP"),actions, row.fldValue("TSKPRMTYP")); 
		this.setDescription(row.fldValue("TSKDESC"));
	}
	
	/**
	 * Only the first condition's IFELSE picks "if(", "}else if(" or "}else{". An else branch emits
	 * no comparisons and no closing brace. Two conditions might give if((util.comp(parm5,"GT",new
	 * BigDecimal(10)) == true)&&(util.comp(...) == true)){ and no conditions give "".
	 */
	public String getConditionString(){
	 String conditionString="";
	 int index=1;
	  for (Condition cond: this.conditions){
		  String ifelse=cond.getIfElse().toLowerCase();
		  cond.getPrevActionId1();
		  if (index==1){
			  if (!ifelse.equals("else")){
				  	String ifStatement="if";
					if (ifelse.equals("elseif")){
						ifStatement="}else if";
					}
					conditionString=conditionString+ifStatement+"(";
					
			  }
				else
					conditionString=conditionString+"}"+ifelse+"{";	 
		  }
		  String condPart1="parm"+cond.getPrevParmId();
		  condPart1 = getConditionPart1(cond, condPart1);
		  String relation=cond.getRelation();
		  String condPart2="parm"+cond.getPrevParmId2();
		  condPart2 = getConditionPart2( cond, condPart2);
		  
		  
			if (!ifelse.equals("else")){	
				// BL and NB become equality tests against the "*blank" marker and replace any
				// right-hand side.
				if (relation.equals("BL")){
		  		relation="EQ";
		  		condPart2="\"*blank\"";// util.comp method uses this value for comparison.
		  	}
		  	else if(relation.equals("NB")){
		  		relation="NE";
		  		condPart2="\"*blank\"";
		  	}
				conditionString=conditionString+"(util.comp("+condPart1+",\""+relation+"\","+condPart2+") == true)"+(getAndOrOperator(cond.andOr,conditions,index));
		  }
		  // The header is closed only after the last condition.
		  if (index==this.conditions.size()&& !ifelse.equals("else")){
			  conditionString=conditionString+")"+"{";
		  }
		  index++;
	  }
	  return conditionString;
	}
	
	
	/**
	 * The last condition gets no operator; only exact lowercase "and" and "or" are recognised.
	 */
	public String getAndOrOperator(String andor, List<Condition> conditions, int index){
		if (index<conditions.size()){		
			if (andor.equals("and")){
		  		return "&&";
		  	}
		  	else if(andor.equals("or")){
		  		return "|| ";
		  	}
		  	else return "";
		}
		else return "";
	}
	
	/**
	 * Only a lookup source becomes a row accessor; any other source keeps the parm<id> text passed
	 * in.
	 */
	public String  getConditionPart1(Condition cond,String condPart ){
		if (cond.getPrevActionId1Type().equals(ActionContants.LOOKUP_ACTION_TYPE)){
			String modifier=getMethodModifier(cond.getPrevParmId(),cond);
			 condPart="row"+cond.getPrevActionId1()+".get"+modifier+"FieldValue(\""+cond.getPrevParmId()+"\")";
		 }
		return condPart;
	}
	/**
	 * A non-blank literal wins and is typed by the first field's id, then a lookup source, then a
	 * date condition. Otherwise the parm<id2> text passed in is kept.
	 */
	public String  getConditionPart2(Condition cond,String condPart){
		String value=cond.getValue();
		if (!value.trim().equals("")){
			value=checkFieldType(value,cond.getPrevParmId(), cond);
			return value;
		}
		if (cond.getPrevActionId2Type().equals(ActionContants.LOOKUP_ACTION_TYPE)){
			String modifier=getMethodModifier(cond.getPrevParmId2(),cond);
			condPart="row"+cond.getPrevActionId2()+".get"+modifier+"FieldValue(\""+cond.getPrevParmId2()+"\")";
		}
		else if (cond.getdCondition()!=null){
			DateCondition dCondition=cond.getdCondition();
			String dateType=dCondition.getDateType();
			String plusMinus=dCondition.getPlusminus();
			String numberOf=dCondition.getNumberOf();
			String daysMonthsYears=dCondition.getDaysMonthsYears();
			// The four date parts are joined by commas into a single string argument.
			condPart="createUserDate(\""+checkNull(dateType)+","+checkNull(plusMinus)+","+checkNull(numberOf)+","+checkNull(daysMonthsYears)+"\")";
			
		}		
		return condPart;	
	}
	/**
	 * Returns str unchanged; cond is not read.
	 */
	public String applyFieldType(String str, Condition cond){
	  
	   return str;
	}
	/**
	 * The first action with that id wins; an unknown id gives "".
	 */
	public String getActionType(List<Action>actions, String actionid){
		for (Action act: actions){
			if (act.getId().equals(actionid)){
				return act.getType();
				
			}
		}
		return "";
	}
	public String getOriginalConditionString() {
		return originalConditionString;
	}

	public void setOriginalConditionString(String originalConditionString) {
		this.originalConditionString = originalConditionString;
	}
	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}
	/**
	 * Returns null when no action has this id; an action whose id is null makes the comparison
	 * throw.
	 */
	public Action getActionById(String id){
	 for (Action action: this.actions){
		 if (action.id.equals(id))
			 return action;
	 }	
	 return null;
	}
	public int getActionInPreviousIfStep() {
		return actionInPreviousIfStep;
	}

	public void setActionInPreviousIfStep(int actionInPreviousIfStep) {
		this.actionInPreviousIfStep = actionInPreviousIfStep;
	}

	public String getClosingIfBrace() {
		return closingIfBrace;
	}

	public void setClosingIfBrace(String closingIfBrace) {
		this.closingIfBrace = closingIfBrace;
	}

	public String getClosingLoopBrace() {
		return closingLoopBrace;
	}

	public void setClosingLoopBrace(String closingLoopBrace) {
		this.closingLoopBrace = closingLoopBrace;
	}
}
