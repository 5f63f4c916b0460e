/*
 * Wraps another Throwable as a checked exception, keeping it as the cause.
 */
package com.jaldelor.util;

public class XhtmlException extends Exception
{
	private static final long serialVersionUID = 1L;

	public XhtmlException(Throwable e)
	{
		super(e);
	}
}
