/*
 * Holds one condition step as public string fields: one or two earlier action ids with their
 * types, an earlier parameter id and field type, a relation, a comparison value, an and/or joiner
 * and an ifElse marker. It also holds the list of actions the condition governs and an optional
 * DateCondition. Every field is public, so the getters and setters are a convenience and can be
 * bypassed.
 */
package com.jaldelor.customlogic;

import java.util.List;

public class Condition {
	public String ifElse;
	
	public String prevActionId1;
	public String prevParmId;
	public String prevParmFieldType;
	public String prevActionId1Type;
	public String prevActionId2Type;
	public String prevActionId2;
	public String prevParmId2;
	
	
	public String relation;
	public String value;
	public String andOr;
	
	public List<Action> actions;
	/**
	 * Optional date-based part of the condition. It is null unless setdCondition is called.
	 */
	public DateCondition dCondition;
	
	/**
	 * Only the action list is set here. All string fields and dCondition stay null until a setter
	 * or direct assignment fills them, so callers must not assume they are present.
	 */
	public Condition(
			List<Action> actions
			) {
		this.actions = actions;
	}

	public String getIfElse() {
		return ifElse;
	}

	public void setIfElse(String ifElse) {
		this.ifElse = ifElse;
	}

	public String getPrevActionId1() {
		return prevActionId1;
	}

	public void setPrevActionId1(String prevActionId1) {
		this.prevActionId1 = prevActionId1;
	}

	public String getPrevParmId() {
		return prevParmId;
	}

	public void setPrevParmId(String prevParmId) {
		this.prevParmId = prevParmId;
	}

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getPrevActionId2() {
		return prevActionId2;
	}

	public void setPrevActionId2(String prevActionId2) {
		this.prevActionId2 = prevActionId2;
	}

	public String getPrevParmId2() {
		return prevParmId2;
	}

	public void setPrevParmId2(String prevParmId2) {
		this.prevParmId2 = prevParmId2;
	}

	public String getAndOr() {
		return andOr;
	}

	public void setAndOr(String andOr) {
		this.andOr = andOr;
	}

	public String getPrevActionId1Type() {
		return prevActionId1Type;
	}

	public void setPrevActionId1Type(String prevActionId1Type) {
		this.prevActionId1Type = prevActionId1Type;
	}

	public String getPrevActionId2Type() {
		return prevActionId2Type;
	}

	public void setPrevActionId2Type(String prevActionId2Type) {
		this.prevActionId2Type = prevActionId2Type;
	}

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public DateCondition getdCondition() {
		return dCondition;
	}

	public void setdCondition(DateCondition dCondition) {
		this.dCondition = dCondition;
	}

	public String getPrevParmFieldType() {
		return prevParmFieldType;
	}

	public void setPrevParmFieldType(String prevParmFieldType) {
		this.prevParmFieldType = prevParmFieldType;
	}

	
	
}
