package mrc.calcparser;

import java.io.Serializable;

public class MrcField implements Serializable {
	
	//declare default serial number for serializable class. 
	private static final long serialVersionUID = 1L;

	/**
	 * Field name or calc name
	 */
	public String FIELD;
	/**
	 * Length
	 */
	public int FLDLN; //field len
    /**
     * decimal used for calcuation
     */
	public String FLDDC; //field decimal place

	/**
	 * field type
	 */
	public String FLDTP;
	/**
	 * (calculation) default data type 
	 */
	public String FLDDT;  
    /**
     * edit code
     */
	public String EDTCD;
/**
 * Calc type, copied to FLDTP for calc fields.
 */
	public String CALCTP;
	
	/**
	 * Calc data type, copied to FLDDT for calc fields.
	 */
	public String CALCDT;
	
	/**
	 * Calc name, copied to FIELD for calc fields.
	 */
	public String CALC;
	/**
     * Calculation string; non-null for calc fields.
     */
	public String STRING;
	
	/** 
     * sequence
     */				
	public int seq;
	

	public MrcField(){
	}
	public MrcField(
		String FIELD,
			int FLDLN,
			String FLDDC,
			String FLDTP,
			String FLDDT,
			String EDTCD,
			int seq
			){
	
		// The name, type and data type are stored as both field and calc attributes, so the object
		// can serve either role.
		this.CALC=FIELD;
		this.FIELD=FIELD;
		this.FLDLN=FLDLN;
		this.FLDDC=FLDDC;
		this.CALCTP=FLDTP;
		this.FLDTP=FLDTP;
		this.CALCDT=FLDDT;
		this.FLDDT=FLDDT;
		this.EDTCD=EDTCD;
		this.seq=seq;	
	}
	
	
	public boolean isCalcField(){
		// A non-null STRING marks a calc field. Each call also overwrites FIELD, FLDTP and FLDDT
		// with the calc values.
		if(STRING!=null){
			FIELD=CALC;
			FLDTP=CALCTP;
			FLDDT=CALCDT;
			return true;
		}
		return false;
	}
}
