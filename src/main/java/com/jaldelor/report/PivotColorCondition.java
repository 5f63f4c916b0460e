/*
 * Works out a CSS class name or inline style for one pivot cell from that cell's subtotals. When
 * the page model has condition groups, setClassOrStyle hands the work to PainterConditionOps.
 * Otherwise it takes the field's conditions and generated script from PivotColorPaint, reads each
 * referenced field's subtotal under keyPrefix plus the field name, and pastes those numbers into
 * the script. It then runs the script on one JavaScript engine shared by all instances. The result
 * lands in className or styleString, which callers read through the getters after the call; both
 * start empty and keep their last value when a step returns early.
 */
package com.jaldelor.report;

import com.jaldelor.appmodel.PainterConditionOps;
import com.jaldelor.model.PageAttrRpt;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.json.simple.JSONArray;

public class PivotColorCondition {

	private String applyField;
	private PivotColorPaint colorPaint;
	private Set<String> fieldNames;
	private List<NameValue> nameValues;
	private JSONArray conditions;
	private String className = ""; // "classYes"
	private String styleString = ""; // "backgroundColor:red; border:2px solid red"
	private PageAttrRpt attr;
	
	PainterConditionOps painterCondition;
	
	
	/**
	 * Static, so every instance and every thread shares one engine; stringResult locks it for each
	 * evaluation.
	 */
	private static ScriptEngineManager mgr = new ScriptEngineManager();
	private static ScriptEngine engine = mgr.getEngineByName("JavaScript");

	public PivotColorCondition(PivotColorPaint colorPaint) {
		this.colorPaint = colorPaint;
		
	}
	
	
	/**
	 * Two methods: 1) the new code will be applied to pivot tab.  2) not for pivot tab
	 * @param attr
	 * @param request
	 */
	public PivotColorCondition(PivotColorPaint colorPaint, PageAttrRpt attr, HttpServletRequest request)
	{
		this.colorPaint = colorPaint;
		this.attr = attr;
		// painterCondition is created only by this constructor, so the condition-group branch of
		// setClassOrStyle needs an instance built this way.
		painterCondition = new PainterConditionOps(request, attr.getAppModel(), null, null,null, null,attr.getWorkLib(), "");
	}
	
	
	
	
	
	public void setClassOrStyle(HashMap<String, BigDecimal> subTotalMap, String applyField, String keyPrefix) {
		// look for Definition section in json's condition begin
		if (attr != null && ((attr.getAppModel().getConditionGroups().size()) > 0 ))  // the new code will be applied to pivot tab
		{
			String returnValueStr = painterCondition.processPivotCondition(subTotalMap, applyField, keyPrefix);
			
			styleString  = returnValueStr;
			return;
		}
		// look for Definition section in json's condition end 
		
		
		if (colorPaint == null) {
			return;
		}
		conditions = colorPaint.getConditions(applyField);
		if (conditions == null) {
			return;
		}
		fieldNames = colorPaint.fieldNames(applyField, conditions);
		setValues(subTotalMap, keyPrefix);
		String jsExpr = colorPaint.jsExpr(applyField, conditions);
		if (jsExpr == null) {
			return;
		}
		// Declares the result variable up front, so the generated return has a defined variable
		// even when no branch matches.
		String def = "styleName='';";
		if (jsExpr.indexOf("className") >= 0) {
			def = "className='';";
		} 
		
		for (NameValue nv: nameValues) {
			String name = nv.name;
			String value = nv.value;
			// The word-boundary match replaces whole field names only, so with SALES=120.50 the
			// text "SALES>100" becomes "120.50>100" while "SALESX" is left alone.
			jsExpr = jsExpr.replaceAll("\\b" + name + "\\b", value);
		}
		String fieldValues = jsFieldValue();
		// Example: "className='';SALES=120.50;if ( 120.50>100) { className='hi'; }\n return
		// className;" evaluates to "hi".
		String js = def + fieldValues  + jsExpr;
		
		String classStyle = stringResult(js);
		
		if (classStyle == null) {
			return;
		}
		
		// The class check runs first, so a script that mentions both names sets only className.
		if (jsExpr.indexOf("className") >= 0) {
			className = classStyle;
		} else if (jsExpr.indexOf("styleName") >= 0) {
			styleString = classStyle;
		}
	}

	String jsFieldValue() {

		List<String> names = new ArrayList<>();
		names.addAll(fieldNames);
		String str = "";
		for (NameValue nv: nameValues) {
			String nam = nv.name;
			String val = nv.value;
			str += nam + "=" + val + ";";
		}
		return str;
	}
	
	/**
	 * Builds nameValues in fieldNames order, and setClassOrStyle and jsFieldValue depend on it
	 * having run first; a subtotal missing from the map counts as "0".
	 */
	void setValues(HashMap<String, BigDecimal> subTotalMap, String keyFrefix) {
		nameValues = new ArrayList<>();
		for (String name: fieldNames) {
			String key = keyFrefix + name;
			BigDecimal bd = subTotalMap.get(key);
			String valStr =  "0";
			if (bd != null) {
				valStr = bd.toPlainString();
			}
			nameValues.add(new NameValue(name, valStr));
		}
	}
	
	String stringResult(String jsString) {
		String result = null;
		// Wraps the script in a function so that its return statement is legal and its value can
		// be fetched by invokeFunction.
		jsString = "function xxx() {" + jsString + "}";

		try {
			// eval defines the global function xxx and invokeFunction calls it; holding the lock
			// across both stops another thread from redefining xxx in between.
			synchronized (engine) {
				engine.eval(jsString);
				Invocable inv = (Invocable) engine;
				result = (String) inv.invokeFunction("xxx");
			}

		} catch (ScriptException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	class NameValue {
		String name;
		String value;
		public NameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}
	public String getClassName() {
		return className;
	}

	public String getStyleString() {
		return styleString;
	}


	public PageAttrRpt getAttr() {
		return attr;
	}


	public void setAttr(PageAttrRpt attr) {
		this.attr = attr;
	}
	
}
