package com.jaldelor.util;

/**
 * Orders strings longest first (as LengthComparator), so that text translation and field
 * replacement try "Customer Name" before "Customer".
 */
public class StringLengthSorter extends LengthComparator {
}
