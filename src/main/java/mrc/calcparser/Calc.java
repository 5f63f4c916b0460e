package mrc.calcparser;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import mrc.common.Const;
import mrc.dictionary.FENNELIN95;
import mrc.dictionary.FENNELIN96;

/**
 * Persistent class for Application calc fields.
 * Wraps a Dictionary 96 record.
 * Other attributes of application calc beans are same as file definition.
 */
public class Calc extends MrcField {
	
	//declare default serial number for serializable class. 
	private static final long serialVersionUID = 1L;

	/**
	 * Error message.
	 */
    String message;

    /**
     * true if error present
     */
    public boolean hasError;
    /** 
     * true if error location1 is CTL042. Error for sequence (location 1) 
     */
    public boolean err1;
    /** 
     * true if error location2 is CTL042. Error for data type (location3)
     */
    public boolean err2;
    /** 
     * true if error location3 is CTL042. Error for data type (location3) mismatch(not mismatch for the same type) 
     * or use data area
     * Substring range not check.
     */
    public boolean err3;
    /** 
     * true if error location4 is CTL042. invalid edit Code.
     */
    public boolean err_edt;
    /** 
     * true if error location5 is CTL042. invalid string.
     */
    public boolean err_sat;
    /** 
     * true if error location6 is CTL006. calculation new field name is invalid or exist.
     */
    public boolean err_calc;
    
    /** 
     * true if -a (Alphabetic) is specified in Calculation string
     */
    public boolean isAlpha;
    /**
     * if calc use *OBJECT format.
     */
    public boolean isFormData;
    /**
     * Does calc use an external object?
     */
    public boolean isExtObjCalc; 
    /**
     * Is this calc used in an other calcs?
     */
    public boolean isUsedInOtherPlaces;
    /**
     * Is this a simple calc?
     */
    public boolean isSimpleCalc; 
    /**
     * Does this calc contain IF statement?
     */
    public boolean isIF; 
    
    
	/**
	 * Used with order by in SQL statement for calc order.
	 */
    public int SEQ1;
    /**
     * Used with order by in SQL statement for calc order.
     */
    public int SEQ2;
	/** 
     * Program Name.
     */
    public String PROFL;
	
	//attr used for DCT96
	/**
	 * return code. eg: 4
	 */
	public int RETRN;
    /**
     * SEQNO
     */
    public int SEQNO;
    /**
     * FIELD Description (NOT name) in App.
     */
	public String FLDDS;
	/**
     * FLDDS in String(). Do not save to DB. Only keep for convenience.
     * Save extended string for *OBJECT format. FLDDS has "*OBJECT"
     */
	public String STRINGds;
   /**
    * object.method name for external object: obj_name.method_name(FILEds,FILENo)
    */
   public String OOPNAM;
	/**
	 * prefix in App for calc. Calc Type: SQL, System Value, Constant, expression.
	 */
	public String PFX;
	/**
	 * special characters for HLFADJ in App. 7-H,8-B,9-Z
	 */
	public String SPECO; 
	/**
	 * field length. In App. 2 digit 
	 */
	public String FLDLNp; 
	/**
	 * half adj in App. Y/N
	 */
	public String HLFADJ; 
	
	/**
	 * M:modifiable calc, S Server App Sysem 
	 */
    public String QTYPE;
    
    /**
     * sum Value in DCT96.
     * 0000000=simple calc
     */
    public String FLDSUM; 
    /**
     * Packed=D(double). in App only
     */
    public String PCKED; 
    /**
     * source sequence
     */
    public int SCRSQ; 
    /**
     * object referenced sequence
     */
	public int OBSEQ; 
    /**
     * Calc result sequence
     */
	public int RESEQ;
	/**
	 * Ignore error if CALC success, eg: numberformat.
	 */
	public String ignore_error;
	
	/**
	 * Calc types in Dict96.PFX
	 */
	public final static String CALC_SQL= "sql";
	public final static String CALC_OBJ= "obj";
	public final static String CALC_SYS= "sys";
	public final static String CALC_CST= "cst";
	public final static String CALC_EXP= "exp";
	public final static String CALC_DATE_RANGE= "date-range";
	
	/**
	 * CALC_TYPES, CALC_TYPES_EXPR and CALC_TYPES_TITLE are parallel arrays: the same index is the
	 * same calc type. The option builders also hard-code positions (0 sql, 3 exp, 5 date-range),
	 * so reordering any one array mislabels the dropdowns.
	 */
	public final static String[] CALC_TYPES=new String[]{CALC_SQL,CALC_SYS,CALC_CST,CALC_EXP,CALC_OBJ,CALC_DATE_RANGE};
	public final static String[] CALC_TYPES_EXPR=new String[]
    {"Database",
        "System Value",
        "Parameter",
        "Application",
        "External Object",
        "MTD/YTD"
	};
	//used as ToolTip
	public final static String[] CALC_TYPES_TITLE=new String[]
	{
        "Value is result of an SQL expression.",
        "Value is set by a system variable.",
        "Value is set by passing this calculation field name as an additional parameter to the current application at runtime.",
        "Value is result of Java logic.",
        "Value is result of parameter returned from an external object call.",
        "Value is a date range (YTD, MTD, Last X days, Last X months)"
	};
	
	public Calc(){
	}
	
	/**
	 * Copies the Dictionary 96 record. OBSEQn and RESEQn land in OBSEQ and RESEQ. CALCTP and
	 * CALCDT stay in the calc attributes until setForMrcField copies them to FLDTP and FLDDT.
	 */
	public Calc(FENNELIN96 dct96){
		this.RETRN=dct96.RETRN;
		this.CALC=dct96.CALC;
		this.SEQNO=dct96.SEQNO;
		this.FLDDS=dct96.FLDDS;
		this.STRING=dct96.STRING;
		this.OBSEQ=dct96.OBSEQn;
		this.RESEQ=dct96.RESEQn;
		this.PFX=dct96.PFX;
		this.FLDLN=dct96.FLDLN;
		this.FLDDC=dct96.FLDDC;
		this.QTYPE=dct96.QTYPE;
		
		
		//attr here is equal to same in MrcField
		CALCTP=dct96.CALCTP;
		CALCDT=dct96.CALCDT;
	}
	/**
	 * Calc type based on property FLDDS, STRING, PFX.
	 * @return calc type: sql,obj,sys,cst,exp,date-range or "" if unknown
	 */
	public String calctype(){
		String calcType="";
		// Order matters. The FLDDS markers *SQL and *CONST win first, then *OBJECT in STRING, then
		// any Const.notSimpleCalc entry in FLDDS gives sys. Only then is PFX consulted. FLDDS and
		// STRING must be non-null. This matching is case-sensitive.
		if(FLDDS.indexOf("*SQL")>=0){
			return CALC_SQL;
		}else if(FLDDS.indexOf("*CONST")>=0){
			return CALC_CST;
		}else if(STRING.indexOf("*OBJECT")>=0){
		    	return CALC_OBJ;
		}else{
			for(int i=0;i<Const.notSimpleCalc.length;i++){
				if(FLDDS.indexOf(Const.notSimpleCalc[i])>=0 ){
					return CALC_SYS;
				}
			}
		}
		// PFX is trimmed and must equal a CALC_TYPES entry exactly. A blank or unknown PFX returns
		// "".
		if(PFX!=null && PFX.trim().length()!=0){
			for(int i=0;i<CALC_TYPES.length;i++){
				if(CALC_TYPES[i].equals(PFX.trim())){
					calcType= CALC_TYPES[i];
					break;
				}
			}
		}
		return calcType;
	}
    /**
     * Generate options for calc type dropdown box in calc maintenance page.
     * @param type1 diff category: global/application/data-model
     * @param qtype M or S
     * @return options String.
     */
public String calctypeOptionsMnt(String type1 ,String qtype){
    // qtype must be non-null. Anything other than "M" gets the general list.
    if(! qtype.equals("M")){
        return calctypeOptions(type1);
    }
		// only modifiable calc: exp first, then the other types except date range
		String options="";
		// An unknown type preselects exp.
		String type = calctype();
		if(type.equals("")){
			type=CALC_TYPES[3];
		}
		String selected="";
		//1. exp
		if(CALC_TYPES[3].equals(type)){
			selected=" selected ";
		}
		options += "<option value=" +CALC_TYPES[3]+ selected+" title=\""+ CALC_TYPES_TITLE[3] +"\">"+
		CALC_TYPES_EXPR[3]+"</option>\n";
		//others
		for(int i=0;i<CALC_TYPES.length;i++){//skip exp
			if(i!=3 && (!CALC_TYPES[i].equals(CALC_DATE_RANGE)) && !(i==0 && type1.equals("memory-mode")) ){
				selected="";
				if(CALC_TYPES[i].equals(type) ){
					selected=" selected ";
				}				
				options += "<option value=" +CALC_TYPES[i]+ selected+" title=\""+ CALC_TYPES_TITLE[i] +"\">"
				+CALC_TYPES_EXPR[i]+"</option>\n";
			}
		}
		return options;
	}
	
	//Generate options for calc type dropdown box in calc mainteneanc page.
public String calctypeOptions(String type1){
	    String options="";
		String type = calctype();
		// An unknown type preselects sql.
		if(type.equals("")){
			type=CALC_TYPES[0];
		}
		for(int i=0;i<CALC_TYPES.length;i++){
				// date-range is offered only when QTYPE is R or S, or type1 is global or
				// data-model. QTYPE and type1 must be non-null.
				if((QTYPE.equals("R") || QTYPE.equals("S")) || ! CALC_TYPES[i].equals(CALC_DATE_RANGE) || type1.equals("global")|| type1.equals("data-model")){    
				// memory-mode drops sql and date-range. global keeps only sql and date-range.
				// data-model drops sys, cst and exp.
				if(!(type1.equals("memory-mode") && (i==0 || i==5)) && !(type1.equals("global") && (i==1||i==2||i==3||i==4)) && !(type1.equals("data-model") && (i==1||i==2||i==3))){                
					String selected="";
					if(CALC_TYPES[i].equals(type) ){
						selected=" selected ";
					}				
					options += "<option value=" +CALC_TYPES[i]+ selected+" title=\""+ CALC_TYPES_TITLE[i] +"\">"
					+CALC_TYPES_EXPR[i]+"</option>\n";
                }
            }
		}
		return options;
	}

/**
 * set value for MrcField
 */
	public void setForMrcField(){
		// Overlays the calc attributes on the field attributes so the calc can be handled as an
		// ordinary field.
		FLDTP=CALCTP;
		FLDDT=CALCDT;
		FIELD=CALC;
	}
	
	/**
	 * Try to test if calc is simple calculation in app page.
	 */
	public boolean isSimpleCalc(String qli, int retrn, String qtype, Connection conn){
		// A blank PFX falls back to the heuristic, and exp or obj is never simple. Any other PFX
		// value counts as simple without further checks.
		boolean isSimple=true;
		String type=PFX==null? "" :PFX.trim();//calc type from Dictionary96.
		if(type.length()==0){//type nonspecified. Try to verify type.
			isSimple= isSimpleCalcVer1(qli,retrn,qtype,conn);	
		}else if(type.equals("exp") || type.equals("obj")){//Java and other
			isSimple=false;
		}		
		return isSimple;
	}
	
    /** 
     * simple expression for field and input field/literal only for calc in App page. 
     * @return  true if calc is a simple calc.
     */
	public boolean isSimpleCalcVer1(String qli, int retrn, String qtype, Connection conn){
		// Checks run cheapest first: a notSimpleCalc marker in upper-cased FLDDS, SEQNO listed in
		// DCT95, OBSEQ > 0, then the STRING tests. FLDDS, STRING, CALC and FLDDC must be non-null.
		boolean isSimple=true;
		String calcds=FLDDS;
		for(int i=0;i<Const.notSimpleCalc.length;i++){
			if(calcds.toUpperCase().indexOf(Const.notSimpleCalc[i])>=0 ){//for not simple calc
				isSimple= false;
				break;
			}	
		}
		if(isSimple){
			//calc sequence referenced in DCT95 is not simple
			List seqnosIn95=FENNELIN95.getUniqueSEQNOs(qli,retrn,qtype,conn);
			if(seqnosIn95!=null && seqnosIn95.size()>=0){
				// The DCT95 list is compared as text, so SEQNO 12 is looked up as "12".
				String calcSeq=""+SEQNO;
				if(seqnosIn95.contains(calcSeq)){
					isSimple=false;
				}
			}
		}
		if(isSimple && OBSEQ >0){
			isSimple=false;
		}
		if(isSimple){
			String calcString=STRING.trim();
			String calcName=CALC.trim();
			String calcDecimal=FLDDC.trim();
			if(calcDecimal.length()==0){
				isSimple=false;
			}else{
				// This is a plain substring match. Calc RTD1 with string "&RTD10*2" is also
				// treated as self-referencing.
				if(calcString.indexOf(calcName)>=0){//self-ref: RTD1*2+3
					isSimple=false;
				}else if(calcString.indexOf("&CALCUL")>=0){
					isSimple=false;
				}else if(qtype.equals("S")&&sumCalcRefs(qli,retrn,qtype,conn)){
					isSimple=false;
				}else if(calcString.indexOf("&")<0){//used for constant
						isSimple=false;
				}else if(calcString.indexOf(".")>0){
					int pos=calcString.indexOf(".");
				    String byt=calcString.substring(pos-1,pos);//byte before the first dot must be a digit
				    try{
				    	Double.parseDouble(byt);
				    }catch(Exception e){
				    	isSimple=false;					    		
				    }
				}
			}	
		}
		return isSimple;
	}


	/**
     * Test if calc string references any calc of the application.
     * @return true if STRING contains another calc name
     */
    public boolean sumCalcRefs(String qli, int retrn, String qtype, Connection conn){
        boolean hasCalcRefs=false;
        // Each record's trimmed CALC is matched as a substring of STRING. The first hit ends the
        // search.
        List dct96s=FENNELIN96.recordsByApp(qli,retrn,qtype,conn);
        for (Iterator iter = dct96s.iterator(); iter.hasNext();) {
            FENNELIN96 dct96 = (FENNELIN96) iter.next();
            if( STRING.indexOf(dct96.CALC.trim())>=0){
                hasCalcRefs=true;
                break;
            }
        }
        return hasCalcRefs;
    }

    @Override
    public String toString() {
        // Prints only SEQNO.
        return "  SEQNO="+SEQNO+"\n";
    }
}
