/*
 * Defines a plain class, not a Throwable, built from page attributes and a status.
 */
package com.jaldelor.rest.exception;

import com.jaldelor.model.PageAttr;

public class MRCAppException {
	public MRCAppException(PageAttr attr, String status){
		
	}
}
