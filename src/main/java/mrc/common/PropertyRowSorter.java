/*
 * Comparator for PropertyRow objects by key: ascending when built with 0, descending with any
 * other value; other argument types fail with ClassCastException.
 */
package mrc.common;

import java.util.Comparator;

/**
 * sort by key
 */
public class PropertyRowSorter implements Comparator<Object> {
	
	private int asc_desc;
	
	public PropertyRowSorter(int asc_desc) {
		this.asc_desc = asc_desc;
	}

	@Override
	public int compare(Object o1, Object o2) {
		PropertyRow r1 = (PropertyRow)o1;
		PropertyRow r2 = (PropertyRow)o2;

		int r = 0;
		// 0: asc, else desc by key 
		if (asc_desc == 0)
			r = r1.getKey().compareTo(r2.getKey());
		else
			r = r2.getKey().compareTo(r1.getKey());

		return r;
	}
}
