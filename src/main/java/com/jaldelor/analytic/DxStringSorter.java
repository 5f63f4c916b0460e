/*
 * Sorts keys made of a two-character sequence, one separator character and DELIMITER-joined
 * values, comparing the values position by position and the sequence last.
 */
package com.jaldelor.analytic;

import java.util.Comparator;
import java.util.List;

public class DxStringSorter implements Comparator<Object>  {

	private List<Integer> types;
	public static String DELIMITER  = "`";
	public static String DELIMITER2 = "!|";
	
	public DxStringSorter(List<Integer> types) {
		// type = 0 string, 1 = number
		this.types  = types;
	}
	
    public  int compare(Object arg1, Object arg2)
    {
        String s1 = (String) arg1;
        String s2 = (String) arg2;
        
        // For "10`East`5", seq is "10" and the rest is "East`5"; index 2 is skipped, so keys need
        // at least three characters.
        String seq1 = s1.substring(0, 2);
        String seq2 = s2.substring(0, 2);
        
        s1 = s1.substring(3);
        s2 = s2.substring(3);
        
        String[] ss1 = s1.split(DELIMITER);
		String[] ss2 = s2.split(DELIMITER);
        
        for(int i=0; i<Math.max(ss1.length, ss2.length); i++) {
        	
        	String si1 = (i < ss1.length) ? ss1[i] : "";
        	String si2 = (i < ss2.length) ? ss2[i] : "";
        	
        	// A missing trailing segment counts as blank, and types needs an entry for every
        	// compared position.
        	int cmp = comp(si1, si2, types.get(i));
        	if (cmp != 0) return cmp;
        	
        }
        return seq1.compareTo(seq2);
		
    }
    
    int comp(String s1, String s2, int type) {
    	
    	int cmp = 0;
		
    	if (type == 0) {
			cmp = s1.compareTo(s2);
		} else {
			// Numeric positions treat blanks as zero and parse with Double, so "9" sorts before
			// "10", unlike with text comparison.
			s1 = (s1.trim().equals("")) ? "0" : s1;
			s2 = (s2.trim().equals("")) ? "0" : s2;

			Double d1 = Double.parseDouble(s1);
			Double d2 = Double.parseDouble(s2);
			cmp = d1.compareTo(d2);
		}
    	
    	return cmp;
    }
}
