package com.jaldelor.generator;

import com.jaldelor.data.ExtObjParm;
import com.jaldelor.data.Field;
import com.jaldelor.data.FENNELIN;
import com.jaldelor.data.SlinkParm;
import com.jaldelor.util.MrcUtil;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELINJoin;

/**
 * Expands ${..} variables in a template line from the run's dictionary data. The result goes to
 * text0; text is left as it was.
 */
class TplSubstitution extends TplBase {

	private MRC959L mrc959L;
	private ExtObjParm parm;
	private static final String[] xmlForbidden={"@","#","$","%"};
	private static final String[] xmlAllow={"_a_","_p_","_d_","_c_"};
	
	private boolean isFirstFile; //for a join multi files
	
	
	/**
	 * The digit of each name is the counter index, so I3, J3 and K3 all read counter[3]. The
	 * counter array needs at least ten slots.
	 */
	String[] counterConstantsxx = { "I1", "I2", "I3", "I4", "I5", "I6", "I7",
			"I8", "I9", "J1", "J2", "J3", "J4", "J5", "J6", "J7", "J8", "J9",
			"K1", "K2", "K3", "K4", "K5", "K6", "K7", "K8", "K9" };
	// Arrays.asList wraps the array in a collection
	List cntListx = Arrays.asList(counterConstantsxx);
	// String counters
	private static String[] strcounterConstants = { "V0", "V1", "V2", "V3",
				"V4", "V5", "V6", "V7", "V8", "V9" };
	private static List strcntList = Arrays.asList(strcounterConstants);
	
	private static String[] strcounterConstants2 = { "U0", "U1", "U2", "U3",
		"U4", "U5", "U6", "U7", "U8", "U9" };
	private static List strcntList2 = Arrays.asList(strcounterConstants2);
	
	private static String[] countTest = {"COUNT1EQ", "COUNT2EQ",
		"COUNT3EQ", "COUNT4EQ", "COUNT5EQ", "COUNT6EQ", "COUNT7EQ",
		"COUNT8EQ", "COUNT9EQ",
		"COUNT1GT", "COUNT2GT",
		"COUNT3GT", "COUNT4GT", "COUNT5GT", "COUNT6GT", "COUNT7GT",
		"COUNT8GT", "COUNT9GT",
		"COUNT1LT", "COUNT2LT",
		"COUNT3LT", "COUNT4LT", "COUNT5LT", "COUNT6LT", "COUNT7LT",
		"COUNT8LT", "COUNT9LT" };
	// Arrays.asList wraps the array in a collection
	private static List cntTest = Arrays.asList(countTest);
	
	/**
	 * Each entry is a two-character relation code followed by its description. getRelationDesc
	 * drops the first two characters.
	 */
	static String[] relDesc={
		" ",
		"EQEqual to",
		"GEGreater than or equal to",
		"GTGreater than",
		"LELess than or equal to",
		"LTLess than",
		"LSIs in the list  ",
		"NENot equal to",
		"NGNot greater than",
		"NLNot less than ",
		"RGIs in the range",
		"NSNot in the list",
		"SWStarts with",
		"CTcontains the characters",
		"MSmask (wild card character *)"
		};

	
	
	TplSubstitution(MRC959L mrc959L) {
		super(mrc959L.getMrcData());
		this.mrc959L=mrc959L;
		
	}
	/**
	 * Leaves mrc959L and the field arrays null, so only helpers that use neither work on an object
	 * built this way.
	 */
	TplSubstitution(){
		
	}


	/**
	 * AA is a 1-based index into the current field, parameter, join or selection list. outerIndex
	 * is a 1-based index into extObjs or links. Loop 511 reads output fields, and loop 530 with
	 * inner loop 0 reads dictionary keys.
	 */
	public void doSub(TemplateLine line, int[] counter, int AA,
			int outerIndex, int loopIs) {

		Variable variable = null;
		Vector vec = null;
		String text = line.text;
		int pos = 0;
		try{
		do {
			String s = null;
			variable = getVar(text, pos);
			if (variable != null) {
				if (cntListx.contains(variable.value)) {
					// Detect and initialize constants
					int i = Integer.parseInt(variable.value.substring(1));
					s = "" + counter[i];
					if( mrc959L.isHtml()){
						if (variable.value.startsWith("J") ){
							int cntVal=counter[i];
							if(cntVal<10)
								s="00"+cntVal;
							else if (cntVal<100)
								s="0"+cntVal;
							else
								s=""+cntVal;
						}else if (variable.value.startsWith("I")){
							int cntVal=counter[i];
							if(cntVal<10)
								s="0"+cntVal;
							else
								s=""+cntVal;
						}
					}
						
				}

				// Detect string counters:
				if (strcntList.contains(variable.value)) {
					// A name missing from the map leaves s null, which produces the placeholder
					// below.
					Map vmap = mrc959L.getStringCounter();
					s = (String) vmap.get(variable.value);
				}
				if (strcntList2.contains(variable.value)) {
					Map vmap = mrc959L.getStringCounter2();
					s = (String) vmap.get(variable.value);
				}else if (variable.value.equals("FI")) {
					if(line.curLoopOut==511){
						s = fieldso[AA - 1].FIELD;
					}else if(line.curLoopOut==530&& line.curLoopIn==0){
						FENNELIN.Key key=data.getField().getFennelin().getKeys()[AA - 1];
						s=key.FIELD;
					}else{
						// Renamed fields get VB_ plus AA padded to three digits, e.g. AA 7 gives
						// VB_007 and AA 42 gives VB_042.
						if(fields[AA - 1].fieldNeedRename){ // make it in 00 format
							if(AA<10)
								s="VB_00"+AA;
							else if(AA<100)
								s="VB_0"+AA;
							else
								s="VB_"+AA;
						}else
							s = fields[AA - 1].FIELD;
					}
					
				}else if (variable.value.equals("FE")) {
					// encode the SLINK variables for special chars # and $:
					if(line.curLoopOut==511){
						// Same choice of name as FI, but the result is then URL-encoded, so a #
						// becomes %23.
						s = fieldso[AA - 1].FIELD;
					}else if(line.curLoopOut==530&& line.curLoopIn==0){
						FENNELIN.Key key=data.getField().getFennelin().getKeys()[AA - 1];
						s=key.FIELD;
					}else{
						if(fields[AA - 1].fieldNeedRename){ // make it in 00 format
							if(AA<10)
								s="VB_00"+AA;
							else if(AA<100)
								s="VB_0"+AA;
							else
								s="VB_"+AA;
						}else
							s = fields[AA - 1].FIELD;
					}
					//encode the special char # and $:
					s=encodeSlinkField(s);
				}else if (variable.value.equals("LF")) {
					//Logical field name
					String s0 = fields[AA - 1].mrclogicalField;
					s=s0;
				}else if (variable.value.equals("FX")) {
					String s0 = fields[AA - 1].FIELD.trim();
					s=specialCharXml(s0); 
				} else if (variable.value.equals("NW")) {
					if(line.curLoopOut==511){
						s = fieldso[AA - 1].FDNAME;
					}else{
						s = fields[AA - 1].FDNAME;
					}
				} else if (variable.value.equals("FS")) {
					s = fields[AA - 1].FLDSUM;
				} else if (variable.value.equals("OR")) {
					if(line.curLoopOut==511){
						s = fieldso[AA - 1].FIELD;
					}else{
						s = fields[AA - 1].FIELD;
					}
				} else if (variable.value.equals("CS")) {
					s = "" + fields[AA - 1].RESEQn;
				} else if (variable.value.equals("AT")) {
					s = fields[AA - 1].DCT02FLDSD.trim();
				} else if (variable.value.equals("AN")) {
					s = fields[AA - 1].FTEXT.trim();
				} else if (variable.value.equals("FL")) {
					//length of data field
					s = "" + fields[AA - 1].FLDLN;
					// A field with a logical name takes its length from DCT02 instead of the
					// physical length.
					if(fields[AA - 1].mrclogicalField!=null && fields[AA - 1].mrclogicalField.trim().length()>0){
						// use length of logical field inDCT02:
						s = "" + fields[AA - 1].DCT02FLDLN;
					}
				
				} else if (variable.value.equals("FM")) {
					s = "" + fields[AA - 1].LENGTH;
				} else if (variable.value.equals("LY")) {
					s = "" + (fields[AA - 1].DCT02FLDLN + 1);
				} else if (variable.value.equals("& ")) {
					s = fields[AA - 1].FLDDC;
					if(s!=null){
						// A two-digit decimal count loses its leading zero, e.g. "05" becomes "5".
						if(s.length()==2 && s.startsWith("0"))
							s=s.substring(1);
					}
				} else if (variable.value.equals("&S")) {
					s = "" + fields[AA - 1].DECIMA;
				} else if (variable.value.equals("T3")) {
					if(line.curLoopOut==511){
						String ds=fieldso[AA - 1].FLDDS;
						s=encodeFLDDS(ds);  //handle embedded "
					}else if (line.curLoopOut==530 &&line.curLoopIn==0){
						FENNELIN.Key key=data.getField().getFennelin().getKeys()[AA - 1];
						Field f=data.getField().getFieldByName(key.FIELD);
						s=encodeFLDDS(f.FLDDS);
					}else{
						String ds = fields[AA - 1].FLDDS;
						s=encodeFLDDS(ds);
						// Non-empty alternate text wins and is not encoded. Otherwise a DCT99
						// entry for the field name replaces the description.
						if(fields[AA - 1].FTEXT!=null && fields[AA - 1].FTEXT.trim().length()>0){
							// alternate text exist...
							s=fields[AA - 1].FTEXT;
						}else{
							// check if the original field name will give other text 
							String f = fields[AA - 1].FIELD;
							FENNELIN.DCT99 dct99 = data.getField().getFennelin().getDCT99ByName(f);
							if(dct99!=null){
								String dss=dct99.OFLDDS;
								s=encodeFLDDS(dss);
							}
						}
					}
				} else if (variable.value.equals("EF")) {
					s = fields[AA - 1].pattern;
				} else if (variable.value.equals("FH")) {
					if(fields[AA - 1].isCalc){  //use t01
						s="T01";
					}else{
						// File numbers below 10 are padded to two digits, e.g. 3 gives T03 and 12
						// gives T12. Calculated fields always use T01.
						String tx=fields[AA - 1].FILEn<10?"T0":"T";
						s = tx + fields[AA - 1].FILEn;
					}
				} else if (variable.value.trim().equals("DV")) {
					s = fields[AA - 1].DFTVAL.trim();
				} else if (variable.value.trim().equals("VO")) {
					// get relation operator for the template line
					s = fields[AA - 1].RELTN;
				} else if (variable.value.trim().equals("VV")) {
					// get VVALUES for the template line
					s = fields[AA - 1].VALUE.trim();
				} else if (variable.value.trim().equals("VL")) {
					// get VALUES for the template line
					s = fields[AA - 1].VALUE.trim();
					String dft=fields[AA - 1].DFTVAL;
					// check if DFTVAL is in the Vvalues list (all radio buttons will have
					// one set as default but we dont know which one yet unless we do this:
					s=getLSOptions(s,dft);
				} else if (variable.value.trim().equals("VR")) {
					// get VALUES for the template line
					s = fields[AA - 1].VALUE.trim();
					String fld=fields[AA - 1].FIELD.trim();
					String dft=fields[AA - 1].DFTVAL;
					// check if DFTVAL is in the VVALUES list (all radio buttons will have
					// one set as default but we dont know which one yet unless we do this:
					s=getRDOptions(s,fld,dft);
				}else if (variable.value.equals("BJ")) {
					// Two zeros are prefixed whatever the width, e.g. 5 gives 005.
					s = "00" + extObjs[outerIndex - 1].OOPSEQ;
				} else if (variable.value.equals("OF")) {
					 this.parm=extObjs[outerIndex - 1].getParms().elementAt(AA - 1);
					s=this.parm.OOPMAP;
				} else if (variable.value.equals("OG")) {
					this.parm=extObjs[outerIndex - 1].getParms().elementAt(AA - 1);
					// A blank OBJDEC yields 1 (string return); anything else yields 0.
					if(this.parm.OBJDEC.trim().length()==0)
						s="1"; //its a string type variable (return)
					else
						s="0";
				} else if (variable.value.equals("OH")) {
							// get OOPNAME
					s = "\"" +extObjs[outerIndex - 1].OBJLIB + "." +extObjs[outerIndex - 1].OOPNAM.trim() + "()\" ";
				} else if (variable.value.equals("ON")) {
							// get parameter name
					this.parm=extObjs[outerIndex - 1].getParms().elementAt(AA - 1);
					s=this.parm.OBJPNM;
				} else if (variable.value.equals("OC")) {
							// get Object Class
					s =extObjs[outerIndex - 1].OBJCLS.trim();
					 // pos is reused here, but it is reset from beginPos before the next scan.
					 // Only a ( after the first character cuts the class, e.g. Foo(bar) gives Foo.
					 pos=s.indexOf("(");
					if(pos>0)
					 s=s.substring(0,pos);
				} else if (variable.value.equals("OE")) {
					// get Object Class
					s =extObjs[outerIndex - 1].OBJCLS.trim();
			    } else if (variable.value.equals("OM")) {
					// get Object Method
					s =extObjs[outerIndex - 1].OBJMTD.trim();
				} else if (variable.value.equals("OT")) {
					s =extObjs[outerIndex - 1].OBJCLP.trim();
				} else if (variable.value.equals("PD")) {
							// get Object Parm default value
					 this.parm=extObjs[outerIndex - 1].getParms().elementAt(AA - 1);
					s= "\"" + this.parm.OOPDFT.trim()+"\"";
				} else if (variable.value.equals("LO")) {
					// files for a join:
					String[] files =data.getFiles();
					if(files.length==1){
						s=files[0].trim();
					}else{
						/*
						 * The first file of a join will repeat for the lookup
						 * then the rest of the files.
						 */
						if(!isFirstFile){
							// The flag is set only here, so file 0 is emitted once per object.
							// Every later LO gets files[AA], with AA 1 giving the second file.
							s=files[0].trim(); //- THis is for the lookup set of lines;
							isFirstFile=true;
						}else
							s=files[AA].trim();   // this is the rest of the files
					}
				} else if (variable.value.equals("F#")) {
					System.out.println("sub - AA="+AA+"  AA0="+outerIndex);
					// field number for a join:
					s = ""+AA;
				} else if (variable.value.equals("MT")) {
					List joins=data.getJoins();
					FENNELINJoin join =(FENNELINJoin)joins.get(AA-1);
					
					// Without a message id, s stays null and the placeholder is emitted.
					if(join!=null ){
						if(join.MSGID!=null && join.MSGID.trim().length()>0)
							s="\""+join.msgText+"\";";
					}
				} else if (variable.value.equals("SA")) {
					s=links[outerIndex - 1].TAPGM;
				} else if (variable.value.equals("SB")||variable.value.equals("SC")) {
					//Form XMLtask invocation url
					vec=links[outerIndex - 1].parms;
					s="";
					// Builds a query string, e.g. target CUST# with source CUSNO gives
					// &CUST%23=F_V_TU_[CUSNO]. The source name here is not encoded.
					for ( Iterator iter=vec.iterator();iter.hasNext();) {
						SlinkParm parm=(SlinkParm)iter.next();	
						// encode var followed by chars # and $
						String tf=encodeSlinkField(parm.TAFLDN.trim());
						String sf=parm.SAFLDN.trim();
						s+="&"+tf+"=F_V_TU_["+sf+"]";
					}
					//check for mask groups:
					String tatype=links[outerIndex - 1].TATYPE;
					// The mask parameters are added only when at least one link parameter was
					// written.
					if((tatype != null && tatype.equals("M"))&& s.length()>0)
						s+="&action_mode=UVK&one_step=0";   //append this for plainmask
					
					String rtndtaParm="&rtndta=0";
					String tarpc=links[outerIndex - 1].TARPC;
					// Attach return fields
					if(tarpc!=null && tarpc.equals("Y")) {
						// encode var followed by chars # and $
						rtndtaParm="&rtndta=1";
						// Return pairs reuse the same parameter list and encode both names. rtndta
						// is appended last either way.
						for ( Iterator iter=vec.iterator();iter.hasNext();) {
							SlinkParm parm=(SlinkParm)iter.next();
							String tf=encodeSlinkField(parm.TAFLDN.trim());
							String sf=encodeSlinkField(parm.SAFLDN.trim());
							s+="&rtn_"+tf+"="+sf;
						}
					}
					s+=rtndtaParm;
					// SC closes the enclosing quote and opens linkedtype, so this variable must
					// sit inside a double-quoted attribute.
					if(variable.value.equals("SC")){
					// Add the linked type attribute
							s+="\" linkedtype=\""+tatype+"\"";
					}		
				} else if (variable.value.trim().equals("S")) {
					// Table number
					s=outerIndex>9?""+outerIndex:("0"+outerIndex);
				} else if (variable.value.equals("TF")) {
					//Target field name
					vec=links[outerIndex - 1].parms;
					s=((SlinkParm)vec.elementAt(AA - 1)).TAFLDN;
				} else if (variable.value.trim().equals("SR")) {
					//Source name
					vec=links[outerIndex - 1].parms;
					s=((SlinkParm)vec.elementAt(AA - 1)).SAFLDN;
				} else if (variable.value.trim().equals("AD")) {
					// Get description
					s=links[AA - 1].TADESC;
				}else if (variable.value.equals("SD")) {
					//Selection Criteria
					s=selections[AA - 1].ANDOR;
					// Only "O" gives Or; any other code gives And.
					s=s.equals("O")?"Or":"And";
				} else if (variable.value.trim().equals("ST")) {
					//field name
					String ds=selections[AA - 1].FLDDS;
					s=encodeFLDDS(ds);
				} else if (variable.value.equals("SY")) {
					// relation descrition
					s=getRelationDesc(selections[AA - 1].RELTN);
				} else if (variable.value.trim().equals("SZ")) {
					//length of field
					s=""+selections[AA - 1].FLDLN;
				} else if (variable.value.equals("DA")) {
					//Todays date
					Date date = new Date();
			        // Date and time use the default locale and the moment of generation, so output
			        // differs between runs.
			        s = DateFormat.getDateInstance(DateFormat.FULL).format(date);
				} else if (variable.value.equals("TI")) {
					//Time
					Date date = new Date();
			        s = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
				} else if (variable.value.equals("PA")) {
					// PCML ACTION Name
					s = data.getApp().RPTNAM+"sa"; 
				}else if (variable.value.equals("PB")) {
					//PCML BeanName
					s = data.getApp().RPTNAM+"sb"; 
				} else if (variable.value.equals("PF")) {
					//JS variable name for Form
					s = data.getApp().RPTNAM+"s"; 
				}else if (variable.value.equals("PG")) {
					//Program Name
					s = data.getApp().RPTNAM; 
				} else if (variable.value.equals("A#")) {
					//Application Number
					s = data.getApp().ANum; 
				} else if (variable.value.equals("AP")) {
					//Application desc ( Minimal encoding)
					s = data.getApp().RETDS; 
				} else if (variable.value.equals("AX")) {
					//Application desc ( Encoding for xml )
					s = data.getApp().RETDS;
					// & must be escaped before < so that the & of the inserted &LT; is not escaped
					// again.
					s=varReplace(s,"&","&amp;");
					s=varReplace(s,"<","&LT;");
				} else if (variable.value.equals("DD")) {
					//Library name
					s= data.getLib();
				} else if (variable.value.equals("SU")) {
					s= data.getApp().PFILE.trim();
				}
				// Unknown names and null values leave a visible marker, e.g. ${ZZ} becomes XXXXX
				// ZZ XXXXX. Every result is trimmed.
				if(s==null)
					s="XXXXX "+variable.value+" XXXXX";
				
				String ss=s.trim();
				text = replaceVar(text, variable, ss);
				// Scanning resumes one past the replaced ${, so a ${ produced by a replacement is
				// expanded too.
				pos = variable.beginPos + 1;
			}

		} while (variable != null);
		}catch (NullPointerException e){
			// Closes the output and logs before rethrowing, so a null dictionary value stops
			// generation.
			mrc959L.closeOut();
			MrcUtil.prt(103,  e.getMessage());
			e.printStackTrace();
			throw e;
		}
		
		line.text0 = text;
	}



   //encode the ddspec:
	private String encodeFLDDS(String fldds){
		// Escape embedded " char for non HTML:
		String ds=fldds;
		// Only non-HTML output is escaped: each " becomes \", e.g. a"b gives a\"b. The search
		// restarts past the inserted pair so the same quote is not found again.
		if(!mrc959L.isHtml()){
			String find="\"";
			int start=fldds.indexOf(find);
			if(start>=0){
				StringBuffer sb=new StringBuffer(fldds);
				int endpos;
				String replace="\\\"";
				while (start>=0){
					sb.replace(start, start+1, replace);
					endpos=start+2;
					start=sb.toString().indexOf(find,endpos);
				}
				ds=sb.toString();
			}
		}
		return ds;
	}
	
	// encode var followed by chars # and $
	private String encodeSlinkField(String fldname){
		String fld=fldname;
		// Encodes # and $ so that names containing them survive in a URL query.
		fld=MrcUtilComm.varReplace(fld, "#", "%23");  // encode variable followed by chars
		fld=MrcUtilComm.varReplace(fld, "$", "%24");
		return fld;
	}
	private String replaceVar(String row, Variable variable, String replacement) {
		StringBuffer sb = new StringBuffer(row);
		// endPos + 1 so that the closing } is replaced too.
		sb.replace(variable.beginPos, variable.endPos + 1, replacement);
		return sb.toString();
	}
	private String specialCharXml(String s0){
		String s=s0;
		// xmlForbidden and xmlAllow are paired by index and must keep the same length and order.
		for (int i=0;i<xmlForbidden.length;i++){
			s=varReplace(s, xmlForbidden[i], xmlAllow[i]);
		}
		return s;
	}
	
	private String getRelationDesc(String code){
		String desc="Desc not found for: "+code+".";
		for (int i=0;i<relDesc.length;i++){
			// Every entry is checked, so the last matching code wins. An unmatched code gives the
			// not-found text.
			if(relDesc[i].startsWith(code)){
				desc=relDesc[i].substring(2);
			}
		}
		return desc;
	}
	private String getLSOptions(String value,String dft){
		String desc="";
		if(value==null || value.trim().length()==0)
			return desc; //no values supplied.
		String selected="";
		// Tokens are split on whitespace. The token equal to the trimmed default is marked
		// selected, e.g. "A B" with default B selects only B.
		StringTokenizer st=new StringTokenizer(value);
		String token;
		while (st.hasMoreTokens()) {
			//default is not selected!
			selected="\">";
			token = st.nextToken();
			if(dft!=null && dft.trim().equals(token))  // we have matched ( the)selected option via default value
				selected="\" selected=\"selected\">";  //set this as the DEFAULT selection.
			desc+="<option value=\""+token+selected+token+"</option>\n"; 
		}
		return desc;
	}
	private String getRDOptions(String value,String fld,String dft){
		String desc="";
		if(value==null || value.trim().length()==0)
			return desc; //no values supplied.
		String selected="";
		StringTokenizer st=new StringTokenizer(value);
		String token;
		while (st.hasMoreTokens()) {
			selected="";   //default is not selected!
			token = st.nextToken();
			if(dft!=null && dft.trim().equals(token))  // we have matched ( the)selected option via default value
				selected="checked=\"checked\"";  //set this as the DEFAULT selection.
			// All radios share the name fld, so only one can be chosen; the default token gets
			// checked.
			desc+="<input id=\"F_C_RI_["+fld+"]\" type=\"radio\" "+selected+" name=\""+fld+"\" value=\""+token+"\" />"+token+"\n";
		}
	return desc;
}
	   public  String varReplace(String output, String find, String replace) {
		       StringBuffer outputBuffer = new StringBuffer(output);
		       int findLength = find.length();
		       int startLength = replace.length();
		       
		       int endpos,starte;
		       int start = output.indexOf(find, 0);
		       while (start >= 0) {
		           starte = start + findLength;
		           outputBuffer.replace(start, starte, replace); 
		           // The search resumes after the inserted text, so replace may contain find.
		           // & to &amp; works, e.g. a&b gives a&amp;b.
		           endpos = start+startLength;  //  skip over -replacement may contain the search 'find'
		           start = outputBuffer.toString().indexOf(find, endpos);
		       }
		       return outputBuffer.toString();
		   }
	   public static void main(String[] args){
		   String radio="01 20 305  40  5";
		   TplSubstitution pgm=new TplSubstitution();
		   String newRow=pgm.getRDOptions(radio, "20","20");
		   System.out.println("var value= "+newRow); 
		   String f="IO$IO##";
		   String s=pgm.encodeSlinkField(f);
		   System.out.println(" s= "+s); 
		   
		   f="IO& 99 && pp<o";
		   
		   s=pgm.varReplace(f,"&","&amp;");
		   s=pgm.varReplace(f,"<","&LT;");
		   System.out.println(" s= "+s);
	   }
}
