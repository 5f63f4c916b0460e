package com.dalvalix.sql;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppFieldAbs;
import com.jaldelor.model.AppKey;
import com.jaldelor.model.CalcElement;
import com.jaldelor.sqlstmt.CalcExprBuilder;
import com.dalvalix.common.DescContains;
import com.dalvalix.util.MrcDataTypes;
import com.dalvalix.util.MrcDateTime;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppField extends AppFieldAbs implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LogManager.getLogger(AppField.class);
	public String schema;
	public String tablename;
	public String tablealias;
	public int tblindex;
	public String name;      //- SQL field name
	public String name0;     //- original SQL field name (with comma or space)
	public String orig_name;
	public String desc;
	String shortDesc;
	public int length;
	public int length1;        //- old length for edit
	public int orig_length;    //- original field length
	public String decimal;
	public String fldtp;
	public int fileNumber;
	public int sequence;
	public boolean isCalc;     //- true if this field is calculated field
	public boolean isAjax;     //- true if this field should be ajax field
	public int decimalLength;
	public int datatype;       //- see MrcDataTypes
	public String datefmt;
	public int dspseq;
	public String otype;
	public String graph;
	public String userDef;
	public String round;       //- rounding method
	public String calcExpr;
	public String logicalString; //- logical field 'expression' string (Logic(...))
	public String pattern;       //- for date, user defined pattern
	public String pattern1;      //- for date, user defined or default IO date pattern
	public boolean isResized;    //- indicate batch file for dumb terminal has been resized
	public AppKey key;
	public boolean isSimpleCalc; //- true if this field is calculated field using simple expression
	public boolean isLogical;
	public String logicalExpr;
	public int valueStrType;
	public int reqVal_str;
	public String rls_str, val_str, val_str1, val_str2;
	public String val_strPredix = "";
	public String value;
	public String value1;
	public String value2;
	public String dropdownList;	 //- code table labels in string separated by ':'
	public String radioButtons;	 //- code table labels in string separated by ':'
	public String editError = "";
	public String blankEQ = "";

	public int appType;
	public int rsSeq;
	public boolean isPrimary;
	public boolean isEditable;
	public boolean isKey;
	public boolean upperCase;
	public boolean lowerCase;
	public int caseSensitive = 1;
	public String keysortType;
	public boolean autoSeq0;	//- *AUTOSEQ
	public boolean autoSeq;		//- *LASTSEQ
	public boolean autoSeq1;	//- *SCNDSEQ
	public String autoSeqStmt;
	public int interval;			//- interval for *AUTOSEQ, *LASTSEQ and *SCNDSEQ
	public String defaultValue;
	public boolean checkValid;	//- radio, select, checkbox defined
	public String relation; 		//- range, equals ...
	public String conditionValue;
	public String rcdlvlCondStr;
	public boolean isNumDate, isNumTime, isStrDate, isStrTime;
	public String datetimePatternDB, datetimePatternIO, datetimePatternRS;
	public int datetimeTypeDB, datetimeTypeIO, datetimeTypeRS;
	public boolean isDate;
	public boolean isTime;
	public boolean isSelect;
	public boolean isCheck;
	public boolean isRadio;
	public boolean toEdit;
	public boolean isInput;
	public boolean isRightAlign;
	public int rightalignLen;
	public String[] editByVar;
	public String linkFieldName;
	public boolean isLinkField;
	public int dbType;
	public MrcDateTime datetime;
	public boolean asc_sort;
	public boolean desc_sort;
	public String sortType;

	public String udfName;
	public String[] udfParms;
	public String calcType;       //- sql/sys/cst
	public List<AppField> appFields;
	public List<CalcElement> calcElements;
	public String calcCaseExpr;
	public String sysval;         //- system value if this field is system value
	public String convertClass;   //- *CONVERT class name
	public String localeStr;
	public String origLibrary;
	public boolean hardCodeSelect;
	public String apploc;
	public LocaleMsg localeMsg;
	public String dBDatePattern;
	public String dBTimestampPattern;
	public String dBTimePattern;

	public AppField() {}  //- for calculated field only

	//- create a field and derive its data type, date/time patterns and display attributes
	public AppField(int dbType, int appType, int fileNumber, int sequence, String name, String name0, String desc,
			String shortDesc, String pattern, int length, int length1, String decimal, String otype,
			String userDefinedCode, String realDateType, String datefmt, String defaultValue, boolean upperCase, 
			String relation, String conditionValue, boolean checkValid, MrcDateTime datetime, boolean isRightAlign) {

		this.dbType = dbType;
		// Only maintainer apps index by file number, and every other app type uses 1.
		this.tblindex = MrcMethod.isMaintainer(appType) ? fileNumber : 1;
		this.appType = appType;
		this.fileNumber = fileNumber;
		// Always two digits after "T": file 3 gives "T03" and file 12 gives "T12". udfFieldFull
		// builds the same form.
		this.tablealias = (fileNumber < 10) ? "T0" + fileNumber : "T" + fileNumber;

		this.sequence = sequence;
		this.name = name;
		this.name0 = name0;
		this.desc = desc;
		this.shortDesc = shortDesc;
		this.length = length;
		this.orig_length = length1;
		this.length1 = length1;
		this.decimal = decimal;
		this.otype = otype;
		this.userDef = userDefinedCode;
		this.fldtp = realDateType;
		this.defaultValue = defaultValue;
		this.upperCase = upperCase;
		this.relation = relation;
		this.conditionValue = conditionValue;
		this.checkValid = checkValid;

		this.datatype = MrcDataTypes.getFieldType(decimal, fldtp, datefmt);
		this.datefmt = datefmt;
		this.decimalLength = decLength(decimal);

		//- parse user defined pattern
		if (MrcDataTypes.isRealDate(this.datatype)) {
			isDate = true;
			// The pattern argument is replaced for real date and time types. Type 29 uses the
			// field's own datefmt, and other types use the fixed pattern of their type.
			pattern = datatype == 29
				? datefmt
				: MrcDataTypes.getDateFormatPattern(this.datatype);
		}
		if (MrcDataTypes.isRealTime(this.datatype)) {
			isTime = true;
			pattern = MrcDataTypes.getDateFormatPattern(this.datatype);
		}

		this.pattern1 = pattern;  //- default to original pattern
		this.pattern = pattern;  //- default to original pattern
		this.datetime = datetime;
		this.isRightAlign = isRightAlign;

		// Must run last because it reads desc, userDef, otype, relation and datatype, and may
		// overwrite datatype, length and both patterns.
		setAttrs();

	} //- constructor

	private void setAttrs() {
		if (fileNumber == 1) isPrimary = true;

		// Runs before setLogical or setUdf can be called, so here only otype decides. Those
		// setters clear isEditable later.
		isEditable = isEditable();

		if (datatype == 0) {
			upperCase = false;  //- upper case only for alpha and date time fields

			// userDef and desc must be non-null here. When checkValid is set, relation must be
			// non-null too.
			if (userDef.equals("C")
			|| desc.indexOf("*FMT") >= 0
			|| desc.indexOf(DescContains.KW_DATE) >= 0) {
				// Numeric date patterns are parsed only for dbType 0 or 1.
				if (dbType < 2) setNumDatetimePattern(desc);
			} else if (userDef.equals("T")) {
				isNumTime = true;
			}

			setAutoSeq(desc);  //- check *AUTOSEQ and others
		} else if (datatype == 1) {
			if (desc.indexOf("*RIGHT") >= 0)
				setIsRightAlign(true);
			if (userDef.equals("C")
			|| desc.indexOf("*FMT") >= 0
			|| desc.indexOf(DescContains.KW_DATE) >= 0) {
			
				setRealDatetimePattern(desc);
			   //- check if the real type has changed to date or time
				if (pattern1 != null) {
					isStrDate = true;
					// An alpha field with a date format takes the type of its IO pattern and stops
					// being treated as plain alpha.
					datatype = MrcDataTypes.getDataTypeByPattern(pattern1);
				}
			}

			//- user defined as lowercase field
			if (userDef != null && userDef.equals("0")) {
				lowerCase = true;
				upperCase = false;
			}

			//- such as *LOWER and *UPPER
			if (desc.indexOf("*LOWER") >= 0) {
				lowerCase = true;
				upperCase = false;
			}  else if (desc.indexOf("*UPPER") >= 0) {
				lowerCase = false;
				upperCase = true;
			}
		} else {
			upperCase = false;  //- upper case only for alpha and date time fields

			if (userDef.equals("C")
			|| desc.indexOf("*FMT") >= 0
			|| desc.indexOf(DescContains.KW_DATE) >= 0) {
				setRealDatetimePattern(desc);
				// Type 29 keeps its type because its pattern already came from datefmt.
				if (pattern1 != null && datatype != 29) {
					//- we do not have string format, so only one format defined (in both 
					//- DB pattern and IO pattern)
					datatype = MrcDataTypes.getDataTypeByPattern(pattern1);
				}
			}
		}

		//- check if it's drop down field: select, radio button and check box
		if (checkValid) {
			if (relation.equals("LS")) {
				isSelect = true;
			} else if (relation.equals("RD")) {
				isRadio = true;
			} else if (relation.equals("CK")) {
				isCheck = true;
			}
		}

		//- numeric field will be set as zero for blank
		if (datatype == 0) blankEQ = "0";

		//- check auditing variable
		setAuditVar();

	}  //- setattrs

	void setRealDatetimePattern(String desc) {
		//- get real io pattern define in desc
		int pos = desc.indexOf("*FMT(");
		if (pos < 0) pos = desc.indexOf(DescContains.KW_DATE + "(");
		if (pos >= 0) {
			pos = desc.indexOf("(", pos);
			if (pos > 0) {
				// Lower-casing first makes an upper-case format compare equal to the stored
				// patterns. For example, "*FMT(MM/DD/YYYY,YYYY-MM-DD)" gives pattern1 "mm/dd/yyyy"
				// for IO and pattern "yyyy-mm-dd". The text must close with ')' after the '(' for
				// the substring to work.
				desc = desc.toLowerCase();  //- make it ccyyddd the same as pattern
				int pos1 = desc.indexOf(")", pos);
				desc = desc.substring(pos+1, pos1).trim();
				if (desc.length() > 0) {
					pos = desc.indexOf(",");
					if (pos > 0) {
						this.pattern1 = desc.substring(0, pos);			//- pattern 1 for IO
						this.pattern = desc.substring(pos + 1);
					} else {
						this.pattern1 = desc;  //- both db and io pattern
					}
					// Display length follows the IO pattern, so "mm/dd/yyyy" sets the length to
					// 10.
					this.length = this.pattern1.length();
					datetimeTypeIO = MrcDataTypes.getDataTypeByPattern(this.pattern1);
				}
			}
		}
	}

	void setNumDatetimePattern(String desc) {
		//- check format string
		int pos = desc.indexOf("*FMT(");
		if (pos < 0) pos = desc.indexOf(DescContains.KW_DATE + "(");
		if (pos >= 0) {
			pos = desc.indexOf("(", pos);
			if (pos > 0) {
				int pos1 = desc.indexOf(")",pos);
				desc = desc.substring(pos+1, pos1).trim();
				if (desc.length() > 0) {
					pos = desc.indexOf(",");
					String p1 = null;	//- IO date pattern
					if (pos > 0) {
						p1 = desc.substring(0,pos).trim();
					} else {
						p1 = desc.substring(0).trim();
					}
					isNumDate = true;
					this.pattern1 = getNumDateP1(p1);	//- user defined format
					this.pattern = this.pattern1;
					datetimePatternIO = getNumDateP(p1);
					datetimeTypeIO = MrcDataTypes.getDataTypeByPattern(datetimePatternIO);
					this.length = datetimePatternIO.length();

					if (pos > 0) {
						datetimePatternDB = getNumDateP(desc.substring(pos+1).trim());
						datetimeTypeDB = MrcDataTypes.getDataTypeByPattern(datetimePatternDB);
						//- RS type is fixed
						datetimeTypeRS = 11;
						datetimePatternRS = MrcDataTypes.getDateFormatPattern(datetimeTypeRS);
						// When both the IO and DB types already equal the fixed RS type, values
						// are left unconverted.
						if (datetimeTypeIO == 11
						&& datetimeTypeDB == 11)
							isNumDate = false; //- no need to convert
					}
				}
			}
		}
	}

	String getNumDateP1(String p) {
		// Lower-case letters become '#' and upper-case letters become '0'. For example,
		// "ccyy-mm-dd" becomes "####-##-##" and "CCYYMMDD" becomes "00000000".
		p = MrcMethod.mrcReplace(p, "c", "#", 0);
		p = MrcMethod.mrcReplace(p, "y", "#", 0);
		p = MrcMethod.mrcReplace(p, "m", "#", 0);
		p = MrcMethod.mrcReplace(p, "d", "#", 0);
		p = MrcMethod.mrcReplace(p, "C", "0", 0);
		p = MrcMethod.mrcReplace(p, "Y", "0", 0);
		p = MrcMethod.mrcReplace(p, "M", "0", 0);
		p = MrcMethod.mrcReplace(p, "D", "0", 0);
		return p;
	}

	String getNumDateP(String p) {
		StringBuffer sb = new StringBuffer(p.toLowerCase());
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			// Every kept letter is lower-cased and every other character dropped. For example,
			// "MM/DD/YY" becomes "mmddyy", so the length set from it is 6.
			if (c != 'c' && c != 'y' && c != 'm' && c!= 'd') sb.deleteCharAt(i);

		}
		return sb.toString();
	}

	public void setIsRightAlign(boolean b) {
		isRightAlign = b;
		rightalignLen = MrcMethod.getRightAlignLen(desc, length);
	}

	private boolean isEditable() {
		boolean isOrNo = false;
		//- user defined as ('B')OTH, OUT ('O') only or IN ('I') only, NEITHER ('N')
		if (otype.equals("B")) isOrNo = true;

		//- logical or udf field is never editable
		if (isLogical || udfName != null)  isOrNo = false;
		return isOrNo;
	}

	private void setAutoSeq(String str) {
		if (str.indexOf("*AUTOSEQ") >= 0) autoSeq0 = true;
		else if (str.indexOf("*LASTSEQ") >= 0) autoSeq = true;
		else if (str.indexOf("*SCNDSEQ") >= 0) autoSeq1 = true;
	}

	public void setValue(String valStr) {
		//- set valuestrtype
		if (valStr == null) {
			valueStrType = 4;
			valStr = "";
		} else if (valStr.length() == 0) {
			valueStrType = 1;
		} else if (valStr.trim().length() == 0) {
			if (valStr.length() > 1) valueStrType = 2;
			else valueStrType = 3;
		} else {	//- not null nor blank
			valueStrType = 0;
		}

		//- blank value in maintainer gets its default
		if (valStr.trim().length() == 0 && MrcMethod.isMaintainer(appType)) {
			valStr = MrcMethod.getDefaultForBlank(this, tblindex);
		}
		this.value = valStr;

		// Only a non-blank value, including a maintainer default, gets reformatted.
		if (valStr.trim().length() > 0) resetValue();
	}  //- setValue

	public void resetValue() {
		//- change value to the way as in file
		if (datatype == 0) {//- numeric value change to right format
			// Numbers are reformatted only when no *CONVERT class applies and either no locale is
			// set or a custom pattern longer than 30 characters is in use.
			if (convertClass == null && (!useLocale() || useCustPattern()))
				value = MrcMethod.getNumericString(value, pattern1, decimalLength, "0");
		} else {	//- all alphas
			if (MrcMethod.isNull(value)) {	//- should show as *null in edit display
				value = "*NULL";
			} else if (MrcMethod.isBlank(value) || MrcMethod.isDefault(value)) {
			} else {
				value = isRightAlign
					? MrcMethod.getRightAlignValue(value, rightalignLen, length)
					: MrcMethod.rightTrim(value);
			}
			if (upperCase) value = value.toUpperCase();
			else if (lowerCase) value = value.toLowerCase();
		}
	}

	public void setValue1(String valStr) {
		this.value1 = valStr;
	}

	public void setValue2(String valStr) {
		this.value2 = MrcMethod.getValue2(valStr, this, tblindex);
	}

	public void setVal_str(String valStr) {
		if (valStr == null) return;
		this.val_str = valStr;
		if (valStr.trim().length() > 0) resetVal_str();
	}

	public void setVal_str1(String valStr) {
		if (valStr == null) return;
		this.val_str1 = valStr;
	}

	public void setVal_str2(String valStr) {
		String[] str = {val_str};
		String result = "";
		//- list and range relations hold several values separated by blanks
		if (rls_str != null && (rls_str.equals("LS") || rls_str.equals("NS")
			|| rls_str.equals("RG") || rls_str.equals("NR") || rls_str.equals("CA") || rls_str.equals("CO")))
			str = MrcMethod.getTokens(val_str.trim(), " ");

		if (str != null) {
			int counter = str.length;
			for (int i = 0; i < counter; i++) {
				// Values that are converted, locale-formatted, custom-date or real dates on dbType
				// 4 pass through unchanged, and only the rest go through getValue2.
				if (convertClass != null) {  //- already converted
					result += str[i];  //- convert later
				} else if (useLocale()) { //- already in DB pattern
					result += str[i];
				} else if (isCustomDateFormat()) {
					result += str[i];
				} else if (dbType == Platform.ORACLE_THIN && MrcDataTypes.isRealDate(this.datatype)) {
					result += str[i];
				} else {
					result += MrcMethod.getValue2(str[i], this, tblindex);
				}
				if (i < counter-1) result += " ";
			}
		}

		// An all-blank result keeps a blank val_str as it is, and any other empty result becomes
		// null.
		if (result.trim().length() == 0) {
			this.val_str2 = MrcMethod.isBlank(val_str) ? val_str : null;
		} else {
			this.val_str2 = result;
		}
	}  //- setVal_str2

	public void resetVal_str() {
		String[] str = {val_str};
		String result = "";

		if (rls_str != null && (rls_str.equals("LS") || rls_str.equals("NS")
			|| rls_str.equals("RG") || rls_str.equals("NR") || rls_str.equals("CA") || rls_str.equals("CO")))
			str = MrcMethod.getTokens(val_str.trim(), " ");

		if (str != null) {
			int counter = str.length;
			for (int i = 0; i < counter; i++) {
				if (datatype == 0) {  //- numeric value change to right format
					if (convertClass != null) {
						result += str[i];
					} else if (useLocale()) { //- already in DB format
						result += str[i];
					} else {
						result += MrcMethod.getNumericString(str[i], pattern1, decimalLength, "0");
					}
				} else if (MrcMethod.isNull(str[i])) {
					result += "*NULL";
				} else {
					result += isRightAlign
						? MrcMethod.getRightAlignValue(str[i], rightalignLen, length)
						: MrcMethod.rightTrim(str[i]);
				}
				if (i < counter-1) result += " ";
			}

			//- convert string value to upper case for upper case only field
			if (upperCase || caseSensitive == 2) {
				this.val_str = result.toUpperCase();
			} else if (lowerCase || caseSensitive == 3) {
				this.val_str = result.toLowerCase();
			} else {
				this.val_str = result;
			}
		}
	}  //- resetVal_str

	public String getValueFromValue2() {
		return getValueFromValue2(value2);
	}

	//- get value in file for batch run and printing
	public String getValueFromValue2(String valStr) {
		// Type 40 and types below 2 are returned unchanged. A real date whose type equals its
		// pattern's type also needs no conversion.
		if (datatype >= 2 && datatype != 40) {  //- real date field
		   //- date conversion
			int dtype = MrcDateTime.getDateType(pattern1);
			if (datatype == dtype) {
				return valStr;
			} else if (datatype >= 30
				&& datatype <= 32) {
				// Blank input becomes "" and is not passed to the date conversion.
				valStr = valStr.trim();	//- in case a string with all blanks
				if (valStr.length() > 0)
					valStr = datetime.getDefaultDatetime(valStr, 30, dtype);
			} else if (datatype >= 24
				&& datatype <= 26) {
				valStr = valStr.trim();	//- in case a string with all blanks
				if (valStr.length() > 0) valStr = datetime.getDefaultDatetime(valStr, 24, dtype);
			}
			return valStr;
		} else {
			return valStr;
		}
	}

	//- for logical field
	public AppField(String name, String expr) {
		String name1 = name;
		int pos = name.indexOf(".");
		// Expects a "Tnn." prefix. For example, "T03.AMOUNT" gives name "AMOUNT" and fileNumber 3.
		if (pos > 0) {
			name1 = name.substring(4);
			String filenp = name.substring(1,3);
			fileNumber = Integer.parseInt(filenp);
		}
		this.name = name1;
		this.logicalExpr = expr;
		this.desc = "*LOGIC";
		this.fldtp = "";
		this.userDef = "";
	}

	public void setKey(int seqno,String order,String avg,String subt) {
		this.keysortType = order;
		key = new AppKey();
		key.setName(name);
		key.setSeqno(seqno);
		key.setAscDesc(order);
		key.setAvg(avg);
		key.setSubTotal(subt);
		key.setFilen(fileNumber);
		// A key carries an SQL expression only for simple calculated fields.
		key.setSqlExpr(isSimpleCalc ? calcExpr : null);
		isKey = true;
	}

	public void setCalc(boolean isSimpleCalc, boolean isEditable, boolean upperCase, String calcExpr) {
		this.isCalc = true;
		this.isSimpleCalc = isSimpleCalc;
		this.calcExpr = calcExpr;
		this.isEditable = isEditable;
		if (this.calcElements == null) this.calcElements = new ArrayList<CalcElement>();
	}

	public void setCalc(boolean isSimpleCalc, boolean isEditable, boolean upperCase, String calcExpr, String calctype) {
		setCalc(isSimpleCalc, isEditable, upperCase, calcExpr);
		this.calcType = calctype;
	}

	public void setCalc(boolean isSimpleCalc, boolean isEditable, boolean upperCase, String calcExpr, String calctype, String round) {
		setCalc(isSimpleCalc, isEditable, upperCase, calcExpr, calctype);
		this.round = round;
	}

	public void setCalc(boolean isSimpleCalc, String calcExpr, String calcType) {
		this.isCalc = true;
		this.isSimpleCalc = isSimpleCalc;
		this.calcExpr = calcExpr;
		this.calcType = calcType;
	}

	public void setCalc(String condString, String calcExpr) {  //- conditional calc element, calctype=sql
		this.isCalc = true;
		this.isSimpleCalc = true;
		this.calcType = "sql";
		if (this.calcElements == null) this.calcElements = new ArrayList<CalcElement>();
		// Each call appends one conditional element, so the call order is the element order.
		CalcElement calcElement = new CalcElement();
		calcElement.setCalcElement(condString, calcExpr);
		this.calcElements.add(calcElement);
	}  //- setCalc

	public void setLogical(int fileNumber, String ss, int dbType) {
		isLogical = true;
		isEditable = false;
		logicalExpr = LogicalExpr.getLogicalExpr(fileNumber, ss, dbType);
		logicalString = ss;
	}

	public void setUdf(String udfname, String[] udfparms) {
		this.udfName = udfname;
		this.udfParms = udfparms;
		isLogical = true;
		isEditable = false;
	}

	public void setConvert(String cvtclass) {
		this.convertClass = cvtclass;
	}

	public String udfFieldFull() {
		// A null return means this is not a UDF field.
		if (udfParms == null) return null;
		String fld = "";
		String parms = "";
		String comma = "";
		for (int i= 0; i < udfParms.length; i++) {
			String parm = udfParms[i];
			// Looked up by name only. The full UDF form would call udfFieldFull on every UDF field
			// in the list, and each of those would look up its own parameters again.
			AppField appfld = appFieldFromList2(parm, appFields);
			if (appfld != null) {
				int filenum = appfld.fileNumber;
				String Txx = (filenum < 10) ? "T0" + filenum : "T" + filenum;
				// Parameters that name a known field get that field's table alias, and literals
				// pass through. For example, udfName "F" with parms {"A", "'X'"} and A in file 2
				// gives "F(T02.A,'X')". appFields must be set whenever udfParms is.
				parm = Txx + "." + parm;
			}
			parms += (comma + parm);
			comma = ",";
		}
		fld = udfName + "(" + parms + ")";
		return fld;
	}

	public boolean isConstCalc() {
		boolean isTrue = false;
		if (calcType != null && calcType.trim().equals("cst")) isTrue = true;
		return isTrue;
	}

	public boolean isSystemValueCalc() {
		boolean isTrue = false;
		if (calcType != null && calcType.trim().equals("sys")) isTrue = true;
		return isTrue;
	}

	public boolean isTrueDate() {
		boolean isTrue = false;
		if (fldtp != null && (fldtp.equals("L") || fldtp.equals("Z") || fldtp.equals("T"))) isTrue = true;
		return isTrue;
	}

	/* helper methods - begin: ============================= */
	private int decLength(String dc) {
		int decLength = 0;
		if (dc != null && dc.trim().length() > 0) {
			try {
				// A decimal that cannot be parsed is logged and treated as 0.
				decLength = Integer.parseInt(dc);
			} catch (Exception e) {
				log.error("Cannot parse: " + dc + " to integer. Default decimal length to 0 for " + name);
			}
		}
		return decLength;
	}

	public static AppField appFieldFromList(String fieldName, List<AppField> fields) {
		AppField field = null;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			field = iter.next();
			// The first field whose name or full UDF call text matches wins, and null is returned
			// when none does.
			if (field.name.equals(fieldName)
			|| (field.udfFieldFull() != null && field.udfFieldFull().equals(fieldName))) {
				break;
			} else {
				field = null;
			}
		}
		return field;
	}

	public static AppField appFieldFromList2(String fieldName, List<AppField> fields) {
		AppField field = null;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			field = iter.next();
			//- get SQL statement for field name without checking udf name
			if (field.name.equals(fieldName)) break;
			field = null;
		}
		return field;
	}  //- appfieldfromlist2

	//- the idea is that we take the high level calculations
	//- and start at 1st one that on calculation expressions and
	//- replace it with original calc expression. We then repeat the whole
	//- process from field 1 on. Now, we have lowest levels calcs replaced
	//- by original calcs. So we know this is the most far calc in hierarchy.
	//- The only way to replace calcs at all levels it's to recurse.
	public void checkCalcUsed(CalcExprBuilder builder) {
		String calcName0 = this.name;
		String calcExpr0 = this.calcCaseExpr;
		List<AppField> fields = appFields;	// all fields
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			AppField field = iter.next();
			String calcName = field.name;
			if (calcName.equals(calcName0)) {}

			// Matching is by substring, so a name found inside a longer word also counts as a use.
			if (field.isSimpleCalc && calcExpr0.indexOf(calcName) >= 0) {
				String calcExpr = field.calcCaseExpr;
				// The built expression is stored on the referenced field before recursing. A field
				// met again later is not rebuilt, so references that loop back on themselves stop
				// instead of recursing forever.
				if (calcExpr == null) {
					calcExpr = builder.calcExpr(field.calcElements);
					field.calcCaseExpr = calcExpr;
					field.checkCalcUsed(builder);
					calcExpr = field.calcCaseExpr;
				}
				// calcCaseExpr must already be non-null. Only whole-word occurrences of the field
				// name are replaced, taken literally.
				String newExpr = replaceWord(this.calcCaseExpr, calcName, calcExpr);
				this.calcCaseExpr = newExpr;
				// The whole expression is wrapped each time a substitution is made. For example,
				// "A + B" with B built as "X*2" becomes " (A + X*2) ".
				this.calcCaseExpr = " (" + calcCaseExpr + ") ";
			}
		}

		//- change to use logic field expression if this field matches logical field
		iter = fields.iterator();
		while (iter.hasNext()) {
			AppField field = iter.next();
			String fldName = field.name;
			String logical = field.logicalString;
			if (logical != null && logical.trim().length() != 0 && calcCaseExpr.indexOf(fldName) >= 0) {
				String logicalExpr = field.logicalExpr;
				String newExpr = replaceWord(calcCaseExpr, fldName, logicalExpr);
				calcCaseExpr = newExpr;
			}
		}

	}  //- checkCalcUsed

	private static String replaceWord(String text, String word, String replacement) {
		return text.replaceAll("(?<!\\w)" + java.util.regex.Pattern.quote(word) + "(?!\\w)",
				java.util.regex.Matcher.quoteReplacement(replacement));
	}

	/********************************************************
	* =============================== compare two fields for equality
	* ======================================================================== */
	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		// Fields without a name equal only themselves. hashCode then uses identity, which keeps
		// the two consistent.
		if (this.name == null) return false;
		if ( !(other instanceof AppField) ) return false;

		AppField that = (AppField) other;
		return (this.name.equals(that.name));
	}  //- equals

	/********************************************************
	* =============================== use field name as hashcode
	* ======================================================================== */
	@Override
	public int hashCode() {
		return name == null
			? System.identityHashCode(this)
			: name.hashCode();
	}  //- hashcode

	void setAuditVar() {
		if (isEditable) {
			String keyw = containsKeyWord(desc);  //- *ADDDATE(... )
			// Audit keywords are recorded only for editable fields, as {desc, name, keyword
			// token}.
			if (keyw != null) editByVar = new String[] {desc, name, keyw};
		}
	}

	String[] keyWord = {
		"*ADDUSER",
		"*ADDDATE",
		"*ADDTIME",
		"*ADDPGM",
		"*CHGUSER",
		"*CHGDATE",
		"*CHGTIME",
		"*CHGPGM",
		"*MDFUSER",
		"*MDFDATE",
		"*MDFTIME",
		"*MDFPGM",
	};

	String containsKeyWord(String str) {
		if (str.indexOf("*") >=0) {
			// Keywords are tried in array order, so the first listed keyword present wins, not the
			// first one in the text. The token runs to the next blank. For example, "Added
			// *ADDDATE(ccyymmdd) by" gives "*ADDDATE(ccyymmdd)".
			for (int i = 0; i < keyWord.length; i++) {
				int pos = str.indexOf(keyWord[i]);
				if (pos >= 0) {
					String tempkw = "";
					for (int j = pos; j < str.length(); j++) {
						char c = str.charAt(j);
						if (c == ' ') break;
						tempkw += c;
					}
					return tempkw;
				}
			}
		}
		return null;
	}

	//- get sql condition for field with its value(s)
	public String getValue2ConditionStr(String tblalias, String fname, String rls, String value2, String suffix) {
		return getMyCondStr(tblalias, fname, rls, value2, suffix, 0);
	}

	//- here, value2 is not the true value2, it comes from val_str.
	public String getVal_Str2ConditionStr(String tblalias, String fname, String rls, String value2, String suffix) {
		return getMyCondStr(tblalias, fname, rls, value2, suffix, 1);
	}

	String getMyCondStr(
		String tblalias, String fname, String rls, String value2,
		String suffix, int what
	) {
		boolean withalias = (tblalias != null);

		if (withalias) {
			fname = tblalias + "." + fname;
		}
		// A UDF call replaces the plain name, alias included.
		fname = this.udfName != null ? udfFieldFull() : fname;  //- udf

		if (value2 == null) return "";
		// A null value gives no condition, and a blank one is sent as "*BLANK". The suffix is
		// added only to a non-empty condition.
		if (value2.trim().length() == 0) value2 = "*BLANK";

		String condStr = MrcSQLStmt.getFieldCondStr(
			this, fname, rls, value2, what, null, null
		);
		if (condStr != null && condStr.length() > 0) return condStr + suffix;
		else return "";

	}  //- getMyCondStr

	@Override
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares lists, arrays, key,
			// datetime and localeMsg with this field.
			return (AppField)super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public static boolean hasUpload(List<AppField> fields) {
		boolean has = false;
		Iterator<AppField> iter = fields.iterator();
		while (iter.hasNext()) {
			AppField fld = iter.next();
			// "U" in either case marks an upload field.
			if (fld.userDef != null && fld.userDef.toUpperCase().equals("U")) {
				has = true;
				break;
			}
		}
		return has;
	}

	public boolean isUploadField() {
		boolean has = false;
		if (userDef != null && userDef.toUpperCase().equals("U"))
			has = true;
		return has;
	}

	public static List<AppField> udfFields(List<AppField> appfields) {
		List<AppField> udfs = new ArrayList<AppField>();
		int n = appfields.size();
		for (int i = 0; i < n; i++) {
			AppField afld = appfields.get(i);
			if (afld.udfName != null) udfs.add(afld);
		}
		if (udfs.size() == 0) return udfs;

		//- sort from longest field name to shortest field name
		Collections.sort(udfs, new Comparator<AppField>() {
			@Override
			public int compare(AppField o1, AppField o2) {
				String s1 = o1.name;
				String s2 = o2.name;
				return s2.length()-s1.length();
			}
		});  //- comparator
		return udfs;
	}

	public static void setLocale(String locale, List<AppField> appfields, HttpServletRequest req) {
		// A blank locale leaves every field untouched.
		if (locale == null || locale.trim().length() == 0) return;

		int n = appfields.size();
		for (int i = 0; i < n; i++) {
		AppField afld = appfields.get(i);
		afld.localeStr = locale;
		afld.setOrigLibrary(Util.getRequestedLibrary(req));
		}
	}

	public static void setAppLoc(String apploc, List<AppField> appfields) {
		if (apploc == null || apploc.trim().length() == 0) return;

		String sep = File.separator;
		// A path containing "mrcjava" after its first character is cut there. For example,
		// "/x/mrcjava/WEB-INF" becomes "/x/proddata/languages/". Other paths are used as given.
		int pos = apploc.indexOf(sep + "mrcjava");
		if (pos > 0) {
			apploc = apploc.substring(0, pos);
			apploc += sep + "proddata" + sep + "languages" + sep;
		}
		int n = appfields.size();
		for (int i = 0; i < n; i++) {
			AppField afld = appfields.get(i);
			afld.apploc = apploc;
			// An existing LocaleMsg is kept even when apploc changes.
			if (afld.localeMsg == null) afld.localeMsg = new LocaleMsg(apploc);
		}
	}

	public boolean useLocale() {
		boolean yesWeDo = false;
		if (localeStr != null
			&& (localeStr.trim().length() == 2 || localeStr.trim().length() == 4))
			yesWeDo = true;
		return yesWeDo;
	}

	public boolean useCustPattern() {
		boolean yesWeDo = false;
		if (pattern != null && pattern.trim().length() > 30)
			yesWeDo = true;
		return yesWeDo;
	}

	public boolean isAlpha() {
		boolean isTrue = false;
		// A null decimal counts as not alpha, and only a blank one counts as alpha.
		if (this.decimal != null && this.decimal.trim().length() == 0) {
			isTrue = true;
		}
		return isTrue;
	}

	public boolean isAuditDate() {
		boolean isTrue = false;
		if (desc.indexOf("*ADDDATE") >= 0
			|| desc.indexOf("*CHGDATE") >= 0
			|| desc.indexOf("*MDFDATE") >= 0
		) isTrue = true;
		return isTrue;
	}

	public boolean isAuditTime() {
		boolean isTrue = false;
		if (desc.indexOf("*ADDTIME") >= 0
			|| desc.indexOf("*CHGTIME") >= 0
			|| desc.indexOf("*MDFTIME") >= 0
		) isTrue = true;
		return isTrue;
	}

	public boolean isCustomDateFormat() {
		if (!MrcDataTypes.isRealDate(datatype)
			&& datatype != 40
			&& datatype != 30) return false;
	
		//- pick the DB pattern matching the field type
		String dbPattern = dBDatePattern;
		if (datatype == 40) {
			dbPattern = dBTimestampPattern;
		}
		if (datatype == 30) {
			dbPattern = dBTimePattern;
		}
		//- custom only when both DB pattern and user entered format exist
		if (dbPattern == null || dbPattern.trim().equals("")) return false;
		String pattern = datefmt;
		if (pattern == null || pattern.trim().length() == 0) return false;
		return true;
	}

	//- following methods override AppFieldAbs
	@Override
	public String dBDatePattern() {
		return dBDatePattern;
	}

	@Override
	public String dBTimestampPattern() {
		return dBTimestampPattern;
	}

	@Override
	public String dBTimePattern() {
		return dBTimePattern;
	}

	@Override
	public int datatype() {
		return datatype;
	}

	@Override
	public String datefmt() {
		return datefmt;
	}

	@Override
	public AppFieldAbs getAppField(String name) {
		AppField field = null;
		Iterator<AppField> iter = appFields.iterator();
		while (iter.hasNext()) {
			field = iter.next();
			// Same lookup as appFieldFromList, over this field's own list, which must be set.
			if (field.name.equals(name)
			|| (field.udfFieldFull() != null && field.udfFieldFull().equals(name))) {
				break;
			} else {
				field = null;
			}
		}
		return field;
	}

	public static void main(String[] args) {
		String s = MrcMethod.getRightAlignValue("", -6, 12);
		System.err.println(s + "-" + s.length());

		int len =MrcMethod.getRightAlignLen("ABC *RIGHTJUST(10)", 12);
		System.err.println(len);
	}

	public String getOrigLibrary() {
		// Never returns null.
		return origLibrary == null ? "" : origLibrary;
	}

	public void setOrigLibrary(String origLibrary) {
		this.origLibrary = origLibrary;
	}

}  //- end of AppField
