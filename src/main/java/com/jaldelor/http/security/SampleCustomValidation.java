/*
 * Declares an empty class with no fields or methods.
 */
package com.jaldelor.http.security;

public class SampleCustomValidation
{

}
