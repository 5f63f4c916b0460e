/*
 * Compares DELIMITER-joined strings on their first segment only, either as text or as a number,
 * with an optional descending order.
 */
package com.jaldelor.analytic;

import com.jaldelor.util.Utils;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Objects;

public class DxSortSorter implements Comparator<Object>  {

	private int sortType;
	private int sortColType;
	private int key1Type;
	
	// type = 0 string, 1 = number
	public DxSortSorter(int sortType, int type, int key1Type) {
		this.sortColType  = type;
		this.sortType = sortType;
		this.key1Type=key1Type;
	}
	
    /**
     * Segments after the first are ignored, so equal first segments compare as 0.
     */
    public  int compare(Object arg1, Object arg2)
    {
        final String s10 = (String) arg1;
        final String s20 = (String) arg2;
        
        String[] ss1 = s10.split(DxStringSorter.DELIMITER);
		String[] ss2 = s20.split(DxStringSorter.DELIMITER);
        
        int cmp = 0;
        
		String s1 = ss1[0];
		String s2 = ss2[0];
		
		if (sortColType == 0) {
			
			cmp = s1.compareTo(s2);
			// sortType 1 reverses the order; any other value keeps it ascending.
			cmp = (sortType == 1) ? -1 * cmp : cmp;	
		} else {
			
			s1 = Utils.cleanNumber(s1);
			s2 = Utils.cleanNumber(s2);			
			// Values left blank after Utils.cleanNumber count as zero; other non-numeric text
			// makes BigDecimal throw NumberFormatException.
			s1 = (Objects.equals(s1, "")) ? "0" : s1;
			s2 = (Objects.equals(s2, "")) ? "0" : s2;
			
			BigDecimal n1 = new BigDecimal(s1);
			BigDecimal n2 = new BigDecimal(s2);
			cmp = n1.compareTo(n2);
			cmp = (sortType == 1) ? -1 * cmp : cmp;
		}
		if (cmp != 0)  return cmp;
		
		return cmp;
		
    }
    
}
