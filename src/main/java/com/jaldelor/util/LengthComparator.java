/*
 * Comparator that sorts strings by descending length; strings of equal length compare as equal.
 */
package com.jaldelor.util;

import java.util.Comparator;

/**
 * Orders strings longest first, so that replacing values in a statement replaces "AB1" before "AB".
 */
public class LengthComparator implements Comparator<String> {

	@Override
	public int compare(String s1, String s2) {
		return Integer.compare(s2.length(), s1.length());
	}
}
