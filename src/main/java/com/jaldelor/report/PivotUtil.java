/*
 * Static helpers for the pivot report. They read row and column dimension choices (R1 to R5, C1 to
 * C3) from the request or the app model into the arrays held on PageAttrRpt. They also number the
 * matching AppFields as sort keys, row dimensions first and then columns, and copy the dimensions
 * into the map handed to the page view. Arrays are filled in place and returned, so callers supply
 * at least five row slots and three column slots. The cleanupOriginalValue overloads turn cell
 * values into trimmed strings, with null giving an empty string.
 */
package com.jaldelor.report;

import com.jaldelor.appmodel.JKey;
import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.UserDefinedView;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class PivotUtil {

	
	/**
	 * Sequence numbers follow array order and continue from rows into columns: rows ["REGION"] and
	 * columns ["YEAR"] give REGION key 1 and YEAR key 2.
	 */
	public static List setSequenceKeys(String[] pivotRowAry, String[] pivotColAry, List appfields, String defaultSequenceKey)
	{


		int z = 1;
		int flag = 0;
		if (pivotRowAry != null ){
			for (int x = 0; x < pivotRowAry.length; ++x){
				Iterator iter = appfields.iterator();
				while (iter.hasNext()) {
					AppField fld1 = (AppField) iter.next();
					if (	pivotRowAry[x] != null &&
							pivotRowAry[x].equals(fld1.realName()))
					{
						fld1.setKey(z, fld1.keyAscDesc,null, null);
						flag = 1;
						++z;
					}
				}
			}
		}
		//If there is nothing for R1, R2, R3, R4, R5, we will set the default sequence key as the row
		if (flag == 0) {
			Iterator iter = appfields.iterator();
			while (iter.hasNext()) {
				AppField fld1 = (AppField) iter.next();
				if (fld1.realName().equals(defaultSequenceKey)){
					fld1.setKey(1, fld1.keyAscDesc, null,null);

				}
			}		
		}	
		if (pivotColAry != null) {
			for (int b = 0; b < pivotColAry.length; ++b){
				Iterator iter = appfields.iterator();
				while (iter.hasNext()) {
					AppField fld2 = (AppField) iter.next();
					if (		pivotColAry[b] != null && 
							pivotColAry[b].equals(fld2.realName()) )
					{
						fld2.setKey(z, fld2.keyAscDesc,null, null);
						++z;
					}
				}
			}
		}
		return appfields;
	}
	
	/**
	 * Same numbering as the four-argument version, except that a row name counts only for fields
	 * whose keyAscDesc is set, so a match without a sort direction still lets the default key
	 * apply.
	 */
	public static List setSequenceKeys(String[] pivotRowAry, String[] pivotColAry, List appfields, String defaultSequenceKey, PageAttrRpt attr)
	{
		
		int z = 1;
		int flag = 0;
		if (pivotRowAry != null ){
			for (int x = 0; x < pivotRowAry.length; ++x){
				Iterator iter = appfields.iterator();
				while (iter.hasNext()) {
					AppField fld1 = (AppField) iter.next();					
					String name = fld1.realName();																										
					if (	pivotRowAry[x] != null && 
							pivotRowAry[x].equals(name) &&
							fld1.keyAscDesc != null)
					{
						fld1.setKey(z, fld1.keyAscDesc,null, null);
						flag = 1;
						++z;
					}
				}
			}
		}
		
		//If there is nothing for R1, R2, R3, R4, R5, we will set the default sequence key as the row
		if (flag == 0) {
			Iterator iter = appfields.iterator();
			while (iter.hasNext()) {
				AppField fld1 = (AppField) iter.next();
				if (fld1.realName().equals(defaultSequenceKey)){
					fld1.setKey(1, fld1.keyAscDesc, null,null);
					
				}
			}		
		}	
		if (pivotColAry != null) {
			for (int b = 0; b < pivotColAry.length; ++b){
				Iterator iter = appfields.iterator();
				while (iter.hasNext()) {
					AppField fld2 = (AppField) iter.next();
					if (		pivotColAry[b] != null && 
							pivotColAry[b].equals(fld2.realName()) )
					{
						fld2.setKey(z, fld2.keyAscDesc,null, null);
						++z;
					}
				}
			}
		}	
		return appfields;
	}
	
	
	
	public static String[] getRowDimensionParameters(String[] pivotRowAry, HttpServletRequest req)
	{
		// Clears the array first so stale entries from an earlier request cannot survive; the
		// array needs at least five slots, and absent parameters become "".
		for (int i = 0; i < pivotRowAry.length; i++)
		{
			 pivotRowAry[i] = null;
		}
		pivotRowAry[0] = Util.getRequestParam(req, "R1", "");
		pivotRowAry[1] = Util.getRequestParam(req, "R2", "");
		pivotRowAry[2] = Util.getRequestParam(req, "R3", "");
		pivotRowAry[3] = Util.getRequestParam(req, "R4", "");
		pivotRowAry[4] = Util.getRequestParam(req, "R5", "");	
		return pivotRowAry;
	}
	
	public static String[] getColumnDimensionParameters(String[] pivotColAry, HttpServletRequest req)
	{

		// Needs at least three slots; absent C1 to C3 parameters become "".
		for (int i = 0; i < pivotColAry.length; i++)
		{
			 pivotColAry[i] = null;
		}

		pivotColAry[0] = Util.getRequestParam(req, "C1", "");
		pivotColAry[1] = Util.getRequestParam(req, "C2", "");
		pivotColAry[2] = Util.getRequestParam(req, "C3", "");		
		return pivotColAry;
	}
	
	

	public static String[] getRowDimensionParametersIRT(String[] pivotRowAry, HttpServletRequest req)
	{
		boolean hasRValue = false;
		String RValue = Util.getRequestParam(req, "R1", null);
		if( RValue != null)
		{
			hasRValue = true;
		}
		
		// Without an R1 parameter the array is returned untouched, keeping earlier dimensions.
		if(hasRValue == true)
		{
			for (int i = 0; i < pivotRowAry.length; i++)
			{
				 pivotRowAry[i] = null;
			}
			
			for (int i = 0; i < pivotRowAry.length; i++)
			{
				int dimension = i + 1; 
				// Fills every slot from R1 up to R<length>; absent parameters leave null.
				pivotRowAry[i] = Util.getRequestParam(req, "R" + dimension, null);	
				if(pivotRowAry[i] != null)
				{
					hasRValue = true;
				}
			}
		
		}
		return pivotRowAry;
	}
	
	
	
	
	
	public static String[] getRowDimensionParametersStatic(PageAttrRpt attr, String[] pivotRowAry, HttpServletRequest req)
	{
		// run=2 takes the dimensions from the model's subtotal keys, run=1 from the request's
		// S_<key> flags, and any other value leaves the array as it is.
		int run = Util.getRequestParam(req, "run", 0);
		
		List<JKey> keys = attr.getAppModel().getKeys();
		// Sorts the list returned by getKeys in place, so dimensions follow key sequence order.
		keys.sort(Comparator.comparing(JKey::getSequence));
		
		
		if ( run == 2)
		{
			for (int i = 0; i < pivotRowAry.length; i++)
			{
				 pivotRowAry[i] = null;
			}
			int count = 0;
			for(JKey key : keys)
			{
				// Keys marked "y" or "Y" fill slots from 0 upward, so their number must not exceed
				// the array length.
				if(key.getSubtotal().toLowerCase().equals("y")) {
					pivotRowAry[count] = key.getName();
					count++;
				}
			}
			
			// Detail rows show when SUMDET is "D", and the first total flag follows the designer's
			// grand-total setting.
			boolean showDetail = attr.getAppModel().getSUMDET().equals("D") ? true: false;
			boolean showGrandTotal = attr.getAppModel().getReportDesigner().isDoGrandtotal();
			attr.showDetail = (showDetail == true) ? 1: 0;
			attr.showTotal[0] = (showGrandTotal == true) ? 1: 0;
			
			
			
			
		}
		
		else if ( run == 1)
		{

				for (int i = 0; i < pivotRowAry.length; i++)
				{
					 pivotRowAry[i] = null;
				}
				int count = 0;
				for (JKey key : keys) 
				{	
					// A key counts when its S_<name> parameter parses to a non-zero number; absent
					// means 0.
					boolean subtotalBy = (Util.getRequestParam(req, "S_" + key.getName(), 0)) != 0 ? true : false; 
					if( subtotalBy) {
						pivotRowAry[count] = key.getName();
						count++;
					}
				}
				
				
		}
		
		
		return pivotRowAry;
	}
	
	public static String getBlankValue(String s)
	{
		if (s.equals("") )
			s = "nodimension";
		return s;
	}
	
	/**
	 * Rows fill slots 0 to rowLength-1 and columns follow, so five rows and three columns use
	 * slots 0 to 7, the layout setParametersInMap reads. Null entries in attr's arrays are
	 * replaced by "" in place.
	 */
	public static String[] setDimensions(String[] dimensionArray, PageAttrRpt attr)
	{
		
		for (int i = 0; i < attr.pivotRowAry.length; i++){
			if (attr.pivotRowAry[i] == null)
				attr.pivotRowAry[i] = "";
			dimensionArray[i] = attr.pivotRowAry[i];
		}	
		int index = attr.pivotRowAry.length;
		for (int i = 0; i < attr.pivotColAry.length; i++){
			if (attr.pivotColAry[i] == null)
				attr.pivotColAry[i] = "";
			dimensionArray[index] = attr.pivotColAry[i];
			index = index + 1;
		}	
		
		return dimensionArray;
	}
	
	/**
	 * dimensionArray needs at least eight entries; is_first_time becomes "1" only for "Y",
	 * otherwise "2".
	 */
	public static Map setParametersInMap(String[] dimensionArray, Map dataMap, String values, String isFirstTime)
	{
		dataMap.put("V1", values);
		dataMap.put("R1", dimensionArray[0]);
		dataMap.put("R2", dimensionArray[1]);
		dataMap.put("R3", dimensionArray[2]);
		dataMap.put("R4", dimensionArray[3]);
		dataMap.put("R5", dimensionArray[4]);
		dataMap.put("C1", dimensionArray[5]);
		dataMap.put("C2", dimensionArray[6]);
		dataMap.put("C3", dimensionArray[7]);
		
		if (isFirstTime.equals(("Y"))){
			dataMap.put("is_first_time", "1");
		}
		else{
			dataMap.put("is_first_time", "2");
		}
		return dataMap;
	}
	
	public static Map setInitialMapData(Map dataMap, HttpSession session, HttpServletRequest request, 
			UserDefinedView myView, PageAttrRpt	attr)
	{
		// The currentview session value, which may be null, is stored as the query string.
		dataMap.put("querystring", session.getAttribute("currentview"));
		dataMap.put("view_select_list", myView.viewSelectList);
		dataMap.put("V1", Util.getRequestParam(request, "V1", ""));
		
		
		dataMap.put("R1", attr.pivotRowAry[0]);
		dataMap.put("R2", attr.pivotRowAry[1]);
		dataMap.put("R3", attr.pivotRowAry[2]);
		dataMap.put("R4", attr.pivotRowAry[3]);
		dataMap.put("R5", attr.pivotRowAry[4]);
		dataMap.put("C1", attr.pivotColAry[0]);
		dataMap.put("C2", attr.pivotColAry[1]);
		dataMap.put("C3", attr.pivotColAry[2]);
		dataMap.put("is_first_time", "Y");
		
		
		String view = Util.getRequestParam(request, "view", null);
		
		// usesview is "Y" only when a non-empty view parameter was sent.
		if(view != null && !(view.equals("")))
		{
			dataMap.put("usesview", "Y");
		}
		else
		{
			dataMap.put("usesview", "N");
		}
		
		return dataMap;
	}
	
	public static Map setInitialIRTMapData(Map dataMap, HttpSession session, HttpServletRequest request, 
			UserDefinedView myView, PageAttrRpt	attr)
	{
		dataMap.put("querystring", session.getAttribute("currentview"));
		dataMap.put("view_select_list", myView.viewSelectList);

		
		String dimensionStr = "";
		// Joins seqAry with ";", so ["A","B","C"] gives "A;B;C" and an empty array gives "".
		for(int i = 0; i < attr.seqAry.length; i++)
		{
			if(i > 0)
			{
				dimensionStr += ";";
			}
			dimensionStr += attr.seqAry[i];
		}
		dataMap.put("rowDimensions", dimensionStr);
		dataMap.put("is_first_time", "Y");
	
		String view = Util.getRequestParam(request, "view", null);
		
		if(view != null && !(view.equals("")))
		{
			dataMap.put("usesview", "Y");
		}
		else
		{
			dataMap.put("usesview", "N");
		}
		
		return dataMap;
	}
	
	//------------------Cleanup String----------------//
	
	public static String cleanupOriginalValue(String str)
	{
		// Null becomes ""; otherwise spaces are trimmed from both ends.
		str = str == null ? "" : str.trim();
		return str;
	}
	
	public static String cleanupOriginalValue(Date d)
	{
		String str = "";
		
		if(d == null) return str;
		
		str = d.toString();
		// Strips trailing spaces only.
		str = StringUtils.stripEnd(str, " ");
		return str;
	}
	
	public static String cleanupOriginalValue(BigDecimal d)
	{
		String str = "";
		
		if(d == null) return str;
		
		// BigDecimal.toString can use exponent form, so 1E+3 stays "1E+3" rather than "1000".
		str = d.toString();
		str = StringUtils.stripEnd(str, " ");
		return str;
	}
	
	public static String cleanupOriginalValue(double d)
	{
		String str = "";
		// Double.toString always gives a decimal point or exponent: 5 gives "5.0", 1e7 gives
		// "1.0E7".
		str = Double.toString(d);

		str = StringUtils.stripEnd(str, " ");
		return str;
	}
	
}
