package com.jaldelor.api.model;

/**
 * Model TableCalcs
 */
public class TableCalc{
}
