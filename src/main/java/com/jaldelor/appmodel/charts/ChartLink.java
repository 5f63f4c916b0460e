/*
 * Declares an empty class with no fields or methods.
 */
package com.jaldelor.appmodel.charts;

public class ChartLink {

}
