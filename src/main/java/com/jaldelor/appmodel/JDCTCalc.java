/*
 * Serialisable record for one calculation definition read through Gson. It holds the calc's name,
 * its expression text, display and format codes, list options and a list of JDCTCalcCondition
 * entries. FieldModelUtil.convertCalc turns the name, formats and flags into a JField and turns
 * STRING plus the conditions into CalculationField entries. The accessors only store and return
 * values, with no checks.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JDCTCalc implements Serializable {

	@SerializedName("PROFL")
	@Expose
	String PROFL;
	@SerializedName("RETRN")
	@Expose
	int RETRN;
	@SerializedName("SEQNO")
	@Expose
	int SEQNO;
	/**
	 * Becomes the name of the JField built from this calc.
	 */
	@SerializedName("CALC")
	@Expose
	String CALC;
	@SerializedName("FLDDS")
	@Expose
	String FLDDS;
	/**
	 * Expression text. FieldModelUtil rewrites its "&NAME" field references and uses it for the
	 * unconditional entry or for condition group 1.
	 */
	@SerializedName("STRING")
	@Expose
	String STRING;
	/**
	 * Stored as the CalculationField type only when the calc has no conditions; isSQLCalc compares
	 * that type with sql, MTD, YTD, LASTXDAYS and period.
	 */
	@SerializedName("PFX")
	@Expose
	String PFX;
	/**
	 * Copied into both the calendar format and the format code of the built JField.
	 */
	@SerializedName("EDTCD")
	@Expose
	String EDTCD;
	@SerializedName("SPECO")
	@Expose
	String SPECO;
	@SerializedName("FLDLN")
	@Expose
	int FLDLN;
	@SerializedName("FLDDC")
	@Expose
	String FLDDC;
	@SerializedName("HLFADJ")
	@Expose
	String HLFADJ;
	@SerializedName("QTYPE")
	@Expose
	String QTYPE;
	@SerializedName("FLDSUM")
	@Expose
	String FLDSUM;
	@SerializedName("PCKED")
	@Expose
	String PCKED;
	@SerializedName("SCRSQ")
	@Expose
	int SCRSQ;
	@SerializedName("OBSEQ#")
	@Expose
	int OBSEQP_;
	/**
	 * Mapped from the RESEQ# key in the same way as OBSEQP_.
	 */
	@SerializedName("RESEQ#")
	@Expose
	int RESEQP_;
	@SerializedName("CALCDT")
	@Expose
	String CALCDT;
	/**
	 * createJFieldFromCalc reads this field directly, not through its getter, to set the JField's
	 * field type.
	 */
	@SerializedName("CALCTP")
	@Expose
	String CALCTP;
	
	@SerializedName("aggregate")
	@Expose
	String aggregate;
	
	
	@SerializedName("optionList")
	@Expose
	String optionList;

	/**
	 * Like CALCTP, this is read directly as a field when the JField is built.
	 */
	@SerializedName("listType")
	@Expose
	String listType;
	
	
	/**
	 * Starts as an empty list; getCalculationFields treats an empty or a null list alike and then
	 * builds a single unconditional entry.
	 */
	@SerializedName("conditions")
	@Expose
	List<JDCTCalcCondition> conditions = new ArrayList<JDCTCalcCondition>();
	
	@SerializedName("isListValue")
	@Expose
	private boolean isListValue;
	@SerializedName("isListDescription")
	@Expose
	private boolean isListDescription;
	
	@SerializedName("hideFilter")
	@Expose
	private boolean hideFilter;
	@SerializedName("hideSort")
	@Expose
	private boolean hideSort;

	@SerializedName("formatPattern")
	@Expose
	String formatPattern;
	
	/**
	 * Not carried into the JField by createJFieldFromCalc.
	 */
	@SerializedName("cellFormats")
	@Expose
	private List<CellFormat> cellFormats;

	/**
	 * This default and the two below apply when the JSON omits the key, and createJFieldFromCalc
	 * passes all three to the built JField.
	 */
	@SerializedName("colorConditionID")
	@Expose
	private String colorConditionID = "";
	
	@SerializedName("conditionLevels")
	@Expose
	private String conditionLevels = "A";
	
	@SerializedName("conditionRowColumn")
	@Expose
	private String conditionRowColumn = "C";

	// Field has the pattern for formatting of numbers/dates defined for this field
	public String getFormatPattern() {
		return formatPattern;
	}
	public void setFormatPattern(String formatPattern) {
		this.formatPattern = formatPattern;
	}

	public String getPROFL() {
		return PROFL;
	}

	public void setPROFL(String pROFL) {
		PROFL = pROFL;
	}

	public int getRETRN() {
		return RETRN;
	}

	public void setRETRN(int rETRN) {
		RETRN = rETRN;
	}

	public int getSEQNO() {
		return SEQNO;
	}

	public void setSEQNO(int sEQNO) {
		SEQNO = sEQNO;
	}

	public String getCALC() {
		return CALC;
	}

	public void setCALC(String cALC) {
		CALC = cALC;
	}

	public String getFLDDS() {
		return FLDDS;
	}

	public void setFLDDS(String fLDDS) {
		FLDDS = fLDDS;
	}

	public String getSTRING() {
		return STRING;
	}

	public void setSTRING(String sTRING) {
		STRING = sTRING;
	}

	public String getEDTCD() {
		return EDTCD;
	}

	public void setEDTCD(String eDTCD) {
		EDTCD = eDTCD;
	}

	public String getSPECO() {
		return SPECO;
	}

	public void setSPECO(String sPECO) {
		SPECO = sPECO;
	}

	public int getFLDLN() {
		return FLDLN;
	}

	public void setFLDLN(int fLDLN) {
		FLDLN = fLDLN;
	}

	public String getFLDDC() {
		return FLDDC;
	}

	public void setFLDDC(String fLDDC) {
		FLDDC = fLDDC;
	}

	public String getHLFADJ() {
		return HLFADJ;
	}

	public void setHLFADJ(String hLFADJ) {
		HLFADJ = hLFADJ;
	}

	public String getQTYPE() {
		return QTYPE;
	}

	public void setQTYPE(String qTYPE) {
		QTYPE = qTYPE;
	}

	public String getFLDSUM() {
		return FLDSUM;
	}

	public void setFLDSUM(String fLDSUM) {
		FLDSUM = fLDSUM;
	}

	public String getPCKED() {
		return PCKED;
	}

	public void setPCKED(String pCKED) {
		PCKED = pCKED;
	}

	public int getSCRSQ() {
		return SCRSQ;
	}

	public void setSCRSQ(int sCRSQ) {
		SCRSQ = sCRSQ;
	}

	public int getOBSEQP_() {
		return OBSEQP_;
	}

	public void setOBSEQP_(int oBSEQP_) {
		OBSEQP_ = oBSEQP_;
	}

	public int getRESEQP_() {
		return RESEQP_;
	}

	public void setRESEQP_(int rESEQP_) {
		RESEQP_ = rESEQP_;
	}

	public String getCALCDT() {
		return CALCDT;
	}

	public void setCALCDT(String cALCDT) {
		CALCDT = cALCDT;
	}

	public String getCALCTP() {
		return CALCTP;
	}

	public void setCALCTP(String cALCTP) {
		CALCTP = cALCTP;
	}

	public String getPFX() {
		return PFX;
	}

	public void setPFX(String pFX) {
		PFX = pFX;
	}
	
	public List<JDCTCalcCondition> getConditions() {
		return conditions;
	}

	public void setConditions(List<JDCTCalcCondition> conditions) {
		this.conditions = conditions;
	}

	public String getAggregate() {
		return aggregate;
	}

	public void setAggregate(String aggregate) {
		this.aggregate = aggregate;
	}

	public String getOptionList() {
		return optionList;
	}

	public void setOptionList(String optionList) {
		this.optionList = optionList;
	}

	public String getListType() {
		return listType;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	
	public boolean isListValue() {
		return isListValue;
	}

	public void setListValue(boolean isListValue) {
		this.isListValue = isListValue;
	}

	public boolean isListDescription() {
		return isListDescription;
	}

	public void setListDescription(boolean isListDescription) {
		this.isListDescription = isListDescription;
	}

	public boolean isHideFilter() {
		return hideFilter;
	}
	public void setHideFilter(boolean hideFilter) {
		this.hideFilter = hideFilter;
	}
	public boolean isHideSort() {
		return hideSort;
	}
	public void setHideSort(boolean hideSort) {
		this.hideSort = hideSort;
	}
	public List<CellFormat> getCellFormats() {
		return cellFormats;
	}
	public void setCellFormats(List<CellFormat> cellFormats) {
		this.cellFormats = cellFormats;
	}
	public String getColorConditionID() {
		return colorConditionID;
	}
	public void setColorConditionID(String colorConditionID) {
		this.colorConditionID = colorConditionID;
	}
	public String getConditionLevels() {
		return conditionLevels;
	}
	public void setConditionLevels(String conditionLevels) {
		this.conditionLevels = conditionLevels;
	}
	public String getConditionRowColumn() {
		return conditionRowColumn;
	}
	public void setConditionRowColumn(String conditionRowColumn) {
		this.conditionRowColumn = conditionRowColumn;
	}

}
