/*
 * Declares a public type with no state; only the implicit no-argument constructor exists.
 */
package com.jaldelor.customlogic;

public class Parameter {

}
