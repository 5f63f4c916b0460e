/*
 * Holds one-character user codes as static chars that are not final, so any code can reassign
 * them.
 */
package com.dalvalix.common;

public class UserDefinedCode 
{
	public static char USER_CODE_SLT_ASC = 'A';
	public static char USER_CODE_SLT_DESC = 'D';
	public static char USER_CODE_CLND = 'C';
	public static char USER_CODE_TIME = 'T'; //Time
	public static char USER_CODE_IMG = 'I';
}
