/*
 * Holds one calculated field's type, expression and optional condition, read from JSON through
 * Gson. The getters return "sql" for a null type and "" for a null expression or condition.
 * getSQLField rewrites {{name}} placeholders into SQL column references using the caller's field
 * list.
 */
package com.jaldelor.appmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CalculationField implements Serializable{

	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("expression")
	@Expose
	private String expression;
	@SerializedName("condition")
	@Expose
	private String condition;
	
	public String getType() {
		if(type == null)
			return "sql";
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getExpression() {
		if(expression == null)
			return "";
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	/**
	 * Returns true for a null type or "sql"; any other type, including "exp", gives false.
	 */
	public boolean simpleCalc() {
		if(type == null)
			return true;
		if(type.equals("sql"))
				return true;
		return false;
	}
	/**
	 * Any type other than null or "sql" is described as "Regular Calc".
	 */
	public String typeDescription() {
		if(type == null)
			return "sql calc";
		if(type.equals("sql"))
			return "sql calc";
		if(type.equals("exp"))
			return "Regular Calc";
		return "Regular Calc";
	}
	public String getCondition() {
		if(condition == null)
			return "";
		return condition;
	}
	/**
	 * Unlike getCondition, these pass the raw field, so a null condition or expression comes back
	 * as null rather than "".
	 */
	public String getSQLFormattedCondition(List<JField> fields) {
		return getSQLField(condition, fields);
	}
	public String getSQLFormattedExpression(List<JField> fields) {
		return getSQLField(expression, fields);
	}
	// replaces {{field}} placeholders: calculated fields by their name, others by T<nn>.[name]
	public String getSQLField(String text, List<JField> fields) {
		// Text without "{{", including null, is returned unchanged. Otherwise the fields are
		// replaced in list order, each working on the text already rewritten by the previous ones.
		if(text == null || !text.contains("{{"))
			return text;
		for(JField fld : fields) {
			String name = fld.getName();
			int fileNum = fld.getFileNumber();
			if(FieldModelUtil.isCalc(fld)) {
				String replace = "{{"+name+"}}";
				if(text.contains(replace)) {
					text = StringUtils.replace(text, replace, name);
				}
			}
			else {
				// File numbers below 10 get a leading zero, so file 3 with field Amount gives
				// "T03.[Amount]" and file 12 gives "T12.[Amount]".
				String qualifiedField = fileNum > 9 ? "T" : "T0";
				qualifiedField += fileNum + ".["; 
				String replace = "{{"+name+"}}";
				if(text.contains(replace)) {
					qualifiedField += name + "]";
					text = StringUtils.replace(text, replace, qualifiedField);
				}
			}
		}
		return text;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
}
