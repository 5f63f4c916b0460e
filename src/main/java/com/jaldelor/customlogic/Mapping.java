/*
 * Describes where one parameter of the current action gets its value: either from a parameter of
 * an earlier action, given by prevActionId, prevActionType and prevActionParm, or from plain text.
 * ObjectGenerator matches currentActionParm against an external object parameter's sequence
 * number. It then uses prevActionType to choose the source expression it emits.
 */
package com.jaldelor.customlogic;

public class Mapping {
	public String currentActionParm;
	public String currentActionParmType;
	public String prevActionId;
	public String prevActionType;
	public String prevActionParm;
	public String plainText;
	/**
	 * This flag shares its name with the isPlainText() getter. It is set only through the boolean
	 * overload of setPlainText.
	 */
	public boolean isPlainText;

	public Mapping() {

	}

	public String getCurrentActionParm() {
		return currentActionParm;
	}

	public void setCurrentActionParm(String currentActionParm) {
		this.currentActionParm = currentActionParm;
	}

	public String getPrevActionId() {
		return prevActionId;
	}

	public void setPrevActionId(String prevActionId) {
		this.prevActionId = prevActionId;
	}

	public String getPrevActionParm() {
		return prevActionParm;
	}

	public void setPrevActionParm(String prevActionParm) {
		this.prevActionParm = prevActionParm;
	}

	public String getPlainText() {
		return plainText;
	}

	public void setPlainText(String plainText) {
		this.plainText = plainText;
	}

	public boolean isPlainText() {
		return isPlainText;
	}

	/**
	 * This overloads the String setter by parameter type. A boolean argument sets the flag and a
	 * String argument sets the text, so passing the wrong type silently updates the other field.
	 */
	public void setPlainText(boolean isPlainText) {
		this.isPlainText = isPlainText;
	}

	public String getPrevActionType() {
		return prevActionType;
	}

	public void setPrevActionType(String prevActionType) {
		this.prevActionType = prevActionType;
	}

	public String getCurrentActionParmType() {
		return currentActionParmType;
	}

	public void setCurrentActionParmType(String currentActionType) {
		this.currentActionParmType = currentActionType;
	}

	
}
