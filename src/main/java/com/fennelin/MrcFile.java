/*
 * Serializable entry of the Vector that FennelinMeta writes and DeserializeTest reads back.
 */
package com.fennelin;

import java.io.Serializable;
import java.util.Vector;

public class MrcFile implements Serializable {
	/**
	 * Reading existing .ser files requires this value to stay unchanged.
	 */
	private static final long serialVersionUID = -8292223498249406305L;
	public String schemaName; 
	public String fileName; 
	public Vector<ColumnAtt> columns;
	@Override
	public String toString() {
		return " " + fileName;
	}
}
