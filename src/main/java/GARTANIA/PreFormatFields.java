/*
 * Holds one row of the field table: the stored definition values plus the use code and delete lock
 * that PreFormat sets, with summary and maintenance fields filled only for those report types.
 */
package GARTANIA;

public class PreFormatFields   {
	
	String  message;
	/**
	 * PreFormat sets this false when a sequence, selection, join, calc or object-mapping use ties
	 * the field to the report.
	 */
	boolean allowDelete;	
	boolean isCalc ;
	
	String  PROFL;       
	int     RETRN;       
	int     SEQNO;        
	String  RECRD;        
	String  FIELD;        
	/**
	 * One-letter use code: S, L, J or C, or a single blank for none.
	 */
	String  use;       
	String  SPECO;       
	String  GRPDC;       
	String  RPTLN;      
	int     RPTLNi;
	/**
	 * Starts as an empty string, not null.
	 */
	String  RPTDC="";       
	int     FILENUM;        
	int     SCRSQ;        
	int     FLDLN;        
	String  FLDDC;        
	String  FLDDS;        
	String  FLDSD;        
	String  EDTCD;        
	String  FLDCH3;        
	String  OUSRDF;	  
	String  OCOLH1; 
	String  OCOLH2;         
	String  OCOLH3; 	

	//SUMRY
	String  FLDSUM;	// field summary
	String  FDNAME;
	String  PCKED;	// packed

	String  FTEXT;	// field text
	

	//MNTRN
	String  RELTN;	// Relation
	String  VALUE;	// Value
	String  LOWCS;
	String  DFTVAL;	// Default value
	
	@Override
	public String toString() {
		// Each value is followed by '*' so trailing blanks in fixed-width values stay visible.
		String s = "	RETRN="+RETRN+"*\n"+
        "	SEQNO="+SEQNO+"*\n"+
        "	RECRD="+RECRD+"*\n"+
        "	FIELD="+FIELD+"*\n"+
        "	SPECO="+SPECO+"*\n"+
        "	GRPDC="+GRPDC+"*\n"+
        "	RPTLN="+RPTLN+"*\n"+
        "	RPTDC="+RPTDC+"*\n"+
        "	FILENUM="+FILENUM+"*\n"+
        "	SCRSQ="+SCRSQ+"*\n"+
        "	FLDLN="+FLDLN+"*\n"+
        "	FLDDC="+FLDDC+"*\n"+
        "	FLDDS="+FLDDS+"*\n"+
        "	FLDSD="+FLDSD+"*\n"+
        "	EDTCD="+EDTCD+"*\n"+
        "	OUSRDF="+OUSRDF+"*\n"+
        "	RELTN="+RELTN+"*\n"+
        "	VALUE="+VALUE+"*\n"+
        "	LOWCS="+LOWCS+"*\n"+
        "	DFTVAL="+DFTVAL+"*";
		return s;
	}
	
	
	public static void main(String[] args) {
	}

}
