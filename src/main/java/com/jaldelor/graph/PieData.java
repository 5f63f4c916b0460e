package com.jaldelor.graph;

/**
 * A slice of a pie chart. The pie template takes its slices from the categories and values in
 * the data map, so this declares no fields.
 */
public class PieData {

}
