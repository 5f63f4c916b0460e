/*
 * Declares an empty class in the logical runtime package, with no members.
 */
package com.jaldelor.logicalruntime;

public class LogicUtil
{	
}
