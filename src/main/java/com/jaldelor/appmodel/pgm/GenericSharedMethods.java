/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaldelor.appmodel.pgm;

public class GenericSharedMethods {
}
