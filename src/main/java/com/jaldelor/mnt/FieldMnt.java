/*
 * Abstract FieldRet subtype that makes each subclass supply field-value lookups by name and a
 * per-field message setter.
 */
package com.jaldelor.mnt;

import com.jaldelor.model.FieldRet;

import java.io.Serializable;

public abstract class FieldMnt extends FieldRet implements Serializable {

	private static final long serialVersionUID = 1L;

	abstract public String fldValue(String fldName);

	abstract public void setMsg(String fldName,String msg);
	
	abstract public String fldValue0(String fldName);
}
