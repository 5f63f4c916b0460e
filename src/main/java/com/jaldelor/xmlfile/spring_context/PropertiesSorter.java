/*
 * Orders beans by id in natural String order; both arguments are cast to Beans.Bean, so other
 * element types fail.
 */
package com.jaldelor.xmlfile.spring_context;

import java.util.Comparator;

public class PropertiesSorter implements Comparator<Object> {
	public int compare(Object o1, Object o2) {
	
		Beans.Bean b1 = (Beans.Bean) o1;
		Beans.Bean b2 = (Beans.Bean) o2;
	
		String n1= b1.getId();
		String n2= b2.getId();
		
		int comp = n1.compareTo(n2);
	
		return comp;
    }
}
