package com.jaldelor.generator2.model;

import com.jaldelor.appmodel.JField;

import java.util.List;

public class Selection {
    private String field;
    private String reltn;
    private String value;
    private String andor;
    private String bleft; //parenthesis left
    private String bright; //parenthesis right
    private String delimit;
    private int fldlen;
    private String flddesc;
    private String userdef; //userdef value marker;
    private String reldesc;
    private String decimal; //0= no decimal
	private String selectType;
	private String defaultVal;

	 private String jqueryDateFormat;
	 private String momentDateFormat; //moment.js
	 private String dateFormat;


    private String optionList;      //List values are ';' separated
    private String calendarFormat;

    private JField jField;
    private AppField appField;




    /**
     * find the 1st record with the right Name
     * @param name
     */
    public static Selection selectionFromList(String name, List<Selection>selections){
    	// This returns the first selection whose trimmed field equals the trimmed name, or null
    	// when none matches. Both field and name must be non-null, or trim throws.
    	Selection sel = null;
    	for (Selection selection : selections) {
			if(selection.field.trim().equals(name.trim())){
				sel=selection;
				break;
			}

		}
    	return sel;
    }
    public String getAndor() {
        return andor;
    }

    public void setAndor(String andor) {
        this.andor = andor;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getFlddesc() {
    	// Only the first all-lowercase and the first all-uppercase "*rightjust" marker, with any
    	// trailing digits, are replaced by a space. For example, "Amount*rightjust12" becomes
    	// "Amount ". Mixed-case markers are kept, and flddesc must not be null.
    	String desch = this.flddesc.replaceFirst("\\*rightjust\\d*", " ");
    	desch = desch.replaceFirst("\\*RIGHTJUST\\d*", " ");
		return desch;
	}

	public void setFlddesc(String flddesc) {
		this.flddesc = flddesc;
	}

    public int getFldlen() {
    	// Any length above 99,999,999 is reported as 99. Smaller lengths, including zero and
    	// negatives, are returned unchanged.
    	if(fldlen > 99999999) return 99;
        return fldlen;
    }

    public void setFldlen(int fldlen) {
        this.fldlen = fldlen;
    }

    public String getReltn() {
        return reltn;
    }

    public void setReltn(String reltn) {
        this.reltn = reltn;
    }

    public String getUserdef() {
        return userdef;
    }

    public void setUserdef(String userdef) {
        this.userdef = userdef;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

	public String getReldesc() {
		return reldesc;
	}

	public void setReldesc(String reldesc) {
		this.reldesc = reldesc;
	}

	public String getDecimal() {
		return decimal;
	}

	public void setDecimal(String decimal) {
		this.decimal = decimal;
	}

	public String getSelectType() {
		return selectType;
	}

	public void setSelectType(String selectType) {
		this.selectType = selectType;
	}


	public String getDefaultVal() {
		return defaultVal;
	}

	public void setDefaultVal(String defaultVal) {
		this.defaultVal = defaultVal;
	}
	public AppField getAppField() {
		return appField;
	}

	public void setAppField(AppField appField) {
		this.appField = appField;
	}
	public String getJqueryDateFormat() {
		return jqueryDateFormat;
	}

	public void setJqueryDateFormat(String dateFormat) {
		this.jqueryDateFormat = dateFormat;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
	/**
	 * @return Returns the momentDateFormat.
	 */
	public String getMomentDateFormat() {
		return momentDateFormat;
	}
	/**
	 * @param momentDateFormat The momentDateFormat to set.
	 */
	public void setMomentDateFormat(String momentDateFormat) {
		this.momentDateFormat = momentDateFormat;
	}
	/**
	 *
	 * @return Returns the bleft.
	 */
	public String getBleft() {
		return bleft;
	}
	/**
	 *
	 * @param bleft The bleft to set.
	 */
	public void setBleft(String bleft) {
		this.bleft = bleft;
	}
	/**
	 *
	 * @return Returns the bright.
	 */
	public String getBright() {
		return bright;
	}
	/**

	 * @param bright The bright to set.
	 */
	public void setBright(String bright) {
		this.bright = bright;
	}
	/**
	 *
	 * @returns the delimit.
	 */
	public String getDelimit() {
		return delimit;
	}
	/**
	 *
	 * @param delimit The delimit to set.
	 */
	public void setDelimit(String delimit) {
		this.delimit = delimit;
	}
	/**
	 *
	 * @return Returns the optionList.
	 */
	public String getOptionList() {
		return optionList;
	}
	/**
	 * Option list is ";" separated
	 * @param optionList The optionList to set.
	 */
	public void setOptionList(String optionList) {
		this.optionList = optionList;
	}
	/**
	 * @return the calendarFormat
	 */
	public String getCalendarFormat() {
		return calendarFormat;
	}
	/**
	 * @param calendarFormat the calendarFormat to set
	 */
	public void setCalendarFormat(String calendarFormat) {
		this.calendarFormat = calendarFormat;
	}
	/**
	 * @return the jField
	 */
	public JField getjField() {
		return jField;
	}
	/**
	 * @param jField the jField to set
	 */
	public void setjField(JField jField) {
		this.jField = jField;
	}

}
