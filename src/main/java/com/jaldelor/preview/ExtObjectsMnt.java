/*
 * Applies configured external objects to maintenance-page records, as a Java method called by
 * reflection (object type M) or a stored procedure (type R). callObjects selects the objects at
 * one location and applies each of them to every record in a list, while callObjectsFromCalc
 * applies one given object to one record. Both routes read parameters from the record's mapped
 * fields, run the target, then write the results back into the same fields as text. Parameter
 * types are read as 0 for numbers, 1 for strings and 20 to 29 for dates.
 */
package com.jaldelor.preview;

import GARTANIA.PREVIEWMNT;

import com.jaldelor.generator2.Util;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.Obj;
import com.jaldelor.generator2.model.Objparm;
import com.jaldelor.util.Utils;
import com.dalvalix.sql.MrcStoredProcedure;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExtObjectsMnt extends ExtObjects {
	private Logger log = LogManager.getLogger(this.getClass());


	public void callObjects(String loc, PREVIEWMNT.Page myPage, List rcdList, AppData app) {

		Iterator itr  = app.getExtobjs().iterator();
		while(itr.hasNext()){
			Obj obj = (Obj)itr.next();
			// Objects at another location, or with any other type code, are skipped; the app's
			// list order sets the run order, so a later object sees fields changed by an earlier
			// one.
			if(obj.getLocation().equals(loc) && obj.getType().equals("M")){
				userMethodJava(myPage, rcdList, app, obj);
			} else if(obj.getLocation().equals(loc) && obj.getType().equals("R")){
				userMethodSQLR(myPage, rcdList, app, obj);
			}
		}
	}


	/**
	 * The object is already chosen by the caller, so its location is not checked here.
	 */
	public void callObjectsFromCalc(Obj obj, PREVIEWMNT.Page myPage, RecordBean row, AppData app) {

		if(obj.getType().equals("M")){
			userMethodJavaC(myPage, row, app, obj);
		} else if(obj.getType().equals("R")){
			userMethodSQLRC(myPage, row, app, obj);
		}

	}


	private boolean userMethodJava(PREVIEWMNT.Page myPage, List rcdList, AppData app, Obj obj) {

		// ok is never changed, so the result is true.
		boolean ok = true;
		// loop through all rcds and set the value of the field
		Iterator iter = rcdList.iterator();
		while(iter.hasNext()){
			RecordBean row = (RecordBean)iter.next();
			userMethodJavaC(myPage, row,  app, obj);
		}
		return ok;
	}




	private boolean userMethodJavaC(PREVIEWMNT.Page myPage, RecordBean row, AppData app, Obj obj) {

		boolean result = true;

		List objparms = obj.getObjparms();
		Iterator itr = objparms.iterator();
		// pValue carries the inputs into the target method and its outputs back out; unmapped
		// parameters leave their element null.
		String[] pValue = new String[objparms.size()];
		int i=0;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			String fieldName = Util.encodeFieldName(oparm.getMap());
			if(!oparm.getMap().equals("")) {
				if(oparm.getType() == 0) {
					pValue[i] = ""+row.getFIELD_o(fieldName,true);
				} else if(oparm.getType() == 1) {
					pValue[i] = ""+row.getFIELD_o(fieldName);
				} else if(oparm.getType() >= 20 &&  oparm.getType() < 30) {
					pValue[i] = ""+row.getFIELD_o(fieldName);
				}
			}
			i++;
		}
		String className = obj.getCls();
		Method meth  = null;
		try {
			Class extObjClass = Class.forName(removeBrackets(className));
			String method = obj.getMethod();
			// The method is found by name with a single String[] parameter among those the class
			// itself declares, and a new instance is made with the no-argument constructor for
			// each record.
			meth = extObjClass.getDeclaredMethod(method,new String[0].getClass());
			Object instance  = extObjClass.newInstance();
			// pValue goes in as the one element of arglist so invoke passes the array itself as
			// the argument.
			Object[] arglist = new Object[1];
			arglist[0] = pValue;
			meth.invoke(instance, arglist);
		} catch (SecurityException e) {
			// meth is still null here if the lookup failed, so the log line then shows the method
			// as null.
			log.info("class=" + className + ", method=" + meth);
			log.error( e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			log.info("class=" + className + ", method=" + meth);
			log.error( e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			log.info("class=" + className + ", method=" + meth);
			log.error( e.getMessage(), e);
		} catch (IllegalAccessException e) {
			log.info("class=" + className + ", method=" + meth);
			log.error( e.getMessage(), e);
		} catch (InvocationTargetException e) {
			log.info("class=" + className + ", method=" + meth);
			log.error( e.getMessage(), e);
		} catch (InstantiationException e) {
			log.info("class=" + className + ", method=" + meth);
			log.error( e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			log.info("class=" + className + ", method=" + meth);
			log.error( e.getMessage(), e);
		}
		itr = objparms.iterator();
		i=0;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			String fieldName = Util.encodeFieldName(oparm.getMap());
			if(!oparm.getMap().equals("")) {
				// Values go back as the strings the method left in pValue, with no type
				// conversion; a flagged true-date parameter of type 0 or 1 is written twice with
				// the same value.
				if(oparm.getIsTrueDate().equals("Y")){
					row.setFIELD_o(fieldName, pValue[i]);
				}
				if(oparm.getType() == 0) {
					row.setFIELD_o(fieldName,  pValue[i]);
				} else if(oparm.getType() == 1) {
					row.setFIELD_o(fieldName,pValue[i]);
				}
			}
			i++;

		}
		return result;

	}


	public void userMethodSQLR(PREVIEWMNT.Page myPage, List rcdList, AppData app, Obj obj) {
		// loop through all rcds and set the value of the field
		Iterator iter = rcdList.iterator();
		while(iter.hasNext()){
			RecordBean row = (RecordBean)iter.next();
			userMethodSQLRC(myPage, row,  app, obj);
		}
	}


	private void userMethodSQLRC(PREVIEWMNT.Page myPage, RecordBean row, AppData app, Obj obj) {

		// Format code 0 is fixed for this path.
		int procNameFmt = 0;
		String procname = Utils.fmtProcedure(obj.getLib()+"."+obj.getPgm(), procNameFmt);

		List objparms = obj.getObjparms();
		Iterator itr = objparms.iterator();
		int [] types = new int[objparms.size()];
		int i=0;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			types[i] = oparm.getType();
			i++;
		}

		// The procedure gets the page and a null second argument; types fixes each parameter's
		// kind in list order.
		MrcStoredProcedure proc = new MrcStoredProcedure(myPage, null, procname, types);
		Map inParams  = new HashMap();
		itr = objparms.iterator();
		// Inputs are gathered as text; setProcParms receives them together with the types to fill
		// inParams.
		String[] pValue = new String[objparms.size()];
		i=0;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			String fieldName = Util.encodeFieldName(oparm.getMap());
			if(!oparm.getMap().equals("")) {
				if(oparm.getType() == 0) {
					pValue[i] = ""+row.getFIELD_o(fieldName,true);
				} else if(oparm.getType() == 1) {
					pValue[i] = ""+row.getFIELD_o(fieldName);
				} else if(oparm.getType() >= 20 &&  oparm.getType() < 30) {
					pValue[i] = ""+row.getFIELD_o(fieldName);
				}
			}
			i++;
		}

		proc.setProcParms(inParams, pValue, types);
		Map outParams = proc.execute(inParams);

		itr = objparms.iterator();
		// Output keys are numbered from 1 (P1 for the first parameter), so i starts at 1 here
		// though the input pass starts at 0.
		i=1;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			String fieldName = Util.encodeFieldName(oparm.getMap());
			if(!oparm.getMap().equals("")) {
				if(oparm.getType() == 0) {
					BigDecimal bd = (BigDecimal)outParams.get("P"+i);
					// Numbers and dates are stored back as text made by string concatenation.
					row.setFIELD_o(fieldName,""+bd);
				} else if(oparm.getType() == 1) {
					row.setFIELD_o(fieldName,(String)outParams.get("P"+i));
				} else if(oparm.getType() >= 20 &&  oparm.getType() < 30) {
					Date date = (Date)outParams.get("P"+i);
					row.setFIELD_o(fieldName,""+date);
				}
			}
			i++;
		}

	}



}
