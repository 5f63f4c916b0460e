/*
 * Orders report rows, or whole sections by one subtotal row, on one named field, comparing
 * numerically and falling back to text.
 */
package com.jaldelor.analytic;

import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.TableSection;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;

public class DxReportSort implements Comparator<Object> {
	
	private String name;
	private int    aord;
	private int    lastLvl;
	private boolean sortTotals;
	private List<String> keyNames;

    public DxReportSort(String name, int aord) { 
    	this.name  = name;
    	// Because compare uses db2.compareTo(db1), aord 1 sorts ascending and any other value
    	// sorts descending: with aord 1, 5 comes before 7.
    	this.aord  = (aord == 1) ? -1 : 1;
    }
    
    public DxReportSort(String name, int aord, int lastLvl, List<String> keyNames) { 
    	this(name,  aord);
       	this.lastLvl = lastLvl;
       	this.keyNames= keyNames;
       	sortTotals = true;
    }

     @Override
     public int compare(Object o1, Object o2) {
    	 
    	FieldRowAbs f1 = null, f2 =null;
    	
    	// Section mode compares each section's subtotal row at lastLvl, but a key field is read
    	// from each section's last detail row.
    	if (sortTotals) {
    		TableSection sec1 = (TableSection) o1;
    		TableSection sec2 = (TableSection) o2;
    		 
    		f1 = (FieldRowAbs) sec1.getSubtotals().get(lastLvl);
    		f2 = (FieldRowAbs) sec2.getSubtotals().get(lastLvl); 		
    		if (keyNames.contains(name)) {
    			f1 = (FieldRowAbs) sec1.getLastDetail();
    			f2 = (FieldRowAbs) sec2.getLastDetail();
    		}
    	} else {
    		f1 = (FieldRowAbs) o1;
    		f2 = (FieldRowAbs) o2;
    	}
    	int comp = 0;

    	try {
	    	BigDecimal db1 =  f1.getNumFieldValue(name);
	    	BigDecimal db2 =  f2.getNumFieldValue(name);
	    	comp =  db2.compareTo(db1);
    	} catch (ClassCastException e) {
    		String db1 =  f1.getFieldValue(name);
	    	String db2 =  f2.getFieldValue(name);
	    	comp =  db2.compareTo(db1);
		}
    	
    	return comp * aord;
     }
}
