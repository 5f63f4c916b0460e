/*
 * Orders Row objects by US word, ascending when asc_desc is 0 and descending for any other value;
 * each compared row needs a non-null US word.
 */
package com.jaldelor.language;

import java.util.Comparator;

public class RowSorter implements Comparator {
    private int asc_desc;

    public RowSorter(int asc_desc) {
        this.asc_desc = asc_desc;
    }
    // Overriding the compare method to sort on us_word
    public int compare(Object o1, Object o2) {
    	Row r1 = (Row) o1;
    	Row r2 = (Row) o2;
    	int r = 0;

    	if (asc_desc == 0) {
        	r = r1.getUsWord().compareTo(r2.getUsWord());
    	} else {
        	r = r2.getUsWord().compareTo(r1.getUsWord());    		
    	}
    	return r;
    }
}
