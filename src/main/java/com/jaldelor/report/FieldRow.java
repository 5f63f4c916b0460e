/*
 * Defines a report row contract: implementers must supply rowValues and getDsp, while the other
 * methods are optional hooks that default to doing nothing or returning 0 or null.
 */
package com.jaldelor.report;

import com.jaldelor.model.AppField;

import java.util.List;

public interface FieldRow{ 
	
	abstract public List rowValues();
	
	default void setAppFields(List<AppField> appfields){}
	
	default void setRowKeyValues(String[] sequenceArray, TableSection section){}
	
	default void setRowKeyClasses(String[] sequenceArray, int level){};
	
	default void setLevel(int level){};
	
	default int getLevel(){
		return 0;
		
	}

	abstract public int getDsp();
	
	default String getLevelName(){
		return null;
		
	}

	default void setLevelName(String levelName) {
		
		return;
	}

	/**
	 * The default returns null, so callers need a fallback key.
	 */
	default String getLevelKeyString(int level, String[] seqary){
		return null;
		}
}
