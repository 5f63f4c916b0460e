/*
 * Runs configured external objects against grid rows, one row at a time, either as a stored
 * procedure or as a Java method found by reflection. Each object's parameter list drives the work
 * for a row in three passes: collect the parameter types, fill inputs from the row's mapped
 * fields, then copy results back into those same fields. Parameter type 0 travels as BigDecimal,
 * type 1 as String and types 20 to 29 as Date; other types get no input value and are not copied
 * back. Rows are changed in place, so callers see the results in the list they passed.
 */
package com.jaldelor.preview;

import com.jaldelor.dbo.ProcedureAS400;
import com.jaldelor.generator2.Util;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.Obj;
import com.jaldelor.generator2.model.Objparm;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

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

public class ExtObjectsGrid extends ExtObjects {
	private Logger log = LogManager.getLogger(this.getClass());


	@Override
	public void userMethodSQLR(Visitor visitor, List rows, HttpServletRequest req,
			List appfields, AppData app, Obj obj, int procNameFmt, String datasourceType,
			MrcDataSource _mrcDatasource) {

		// Rows are handled in list order, and each element must be a grid Field or the cast below
		// throws.
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			com.jaldelor.preview.grid.Field row = (com.jaldelor.preview.grid.Field)iter.next();
			userMethodSQLRC(visitor, row, req, appfields, app, obj, procNameFmt, datasourceType, _mrcDatasource);
		}
	}

	public void userMethodSQLRC(Visitor visitor, com.jaldelor.preview.grid.Field row, HttpServletRequest req, List appfields, AppData app, Obj obj,
								int procNameFmt, String datasourceType, MrcDataSource _mrcDatasource) {

		// The procedure name is library.program, shaped by procNameFmt through Utils.fmtProcedure.
		String proc = Utils.fmtProcedure(obj.getLib() + "." + obj.getPgm(), procNameFmt);

		List objparms = obj.getObjparms();
		Iterator itr = objparms.iterator();
		// types holds one entry per parameter in list order, so position k-1 describes SQL
		// parameter k in the passes below.
		int [] types = new int[objparms.size()];
		int i=0;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			types[i] = oparm.getType();
			i++;
		}
		String sessionDs = Utils.getSessionDs(req, datasourceType, _mrcDatasource);
		ProcedureAS400 procedure = new ProcedureAS400(sessionDs, proc, types);

		Map inParams = new HashMap();
		itr = objparms.iterator();
		// SQL parameters are numbered from 1, matching the P1, P2 keys read from the output map.
		i=1;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			String fieldName = Util.encodeFieldName(oparm.getMap());
			int ptype = oparm.getType();
			// A parameter with an empty map has no row field, so it gets a fixed input instead: 0
			// for numbers, the configured default for strings and empty text for dates.
			if(!oparm.getMap().equals("")) {
				if(ptype == 0) {
					// The three-argument getter is used so numbers arrive as BigDecimal.
					procedure.setSqlParm(inParams, i, ptype, row.getFIELD_o(fieldName,false,true));
				} else if(ptype == 1) {
					procedure.setSqlParm(inParams, i, ptype, row.getFIELD_o(fieldName));
				} else if(ptype >= 20 && ptype < 30) {
					procedure.setSqlParm(inParams, i, ptype, row.getFIELD_o(fieldName,true));
				}
			} else {
				if(ptype == 0) {
					procedure.setSqlParm(inParams, i, ptype, 0);
				} else if(ptype == 1) {
					procedure.setSqlParm(inParams, i, ptype, returnParamDefault(visitor, oparm.getDft(),oparm.getDesc(),req));
				} else if(ptype >= 20 && ptype < 30) {
					procedure.setSqlParm(inParams, i, ptype, "");
				}
			}
			i++;
		}

		// Outputs are copied back only when parameters exist; an object with none is still
		// executed once, with an empty input map, by the check after this block.
		if(objparms.size()>0){
			Map outParams = procedure.execute(inParams);

			itr = objparms.iterator();
			i=1;
			while(itr.hasNext()){
				Objparm oparm = (Objparm)itr.next();
				String fieldName = Util.encodeFieldName(oparm.getMap());
				if(!oparm.getMap().equals("")) {
					if(oparm.getType() == 0) {
						// Each output is cast to the Java type of its parameter type, so the
						// procedure must return BigDecimal for type 0, String for type 1 and Date
						// for types 20 to 29.
						row.setFIELD_o(fieldName, (BigDecimal)outParams.get("P"+i));
					} else if(oparm.getType() == 1) {
						row.setFIELD_o(fieldName, (String)outParams.get("P"+i));
					} else if(oparm.getType() >= 20 &&  oparm.getType() < 30) {
						row.setFIELD_o(fieldName, (Date)outParams.get("P"+i));
					}
				}
				i++;
			}
		}

		if(objparms.size()==0)
			procedure.execute(inParams);
	}


	@Override
	public void userMethodJavaR(List rows, HttpServletRequest req, List appfields,
			AppData app, Obj obj) {
		Iterator iter = rows.iterator();
		while(iter.hasNext()){
			com.jaldelor.preview.grid.Field row = (com.jaldelor.preview.grid.Field)iter.next();
			userMethodJavaRC(row, req, appfields, app, obj);
		}

	}

	private void userMethodJavaRC(com.jaldelor.preview.grid.Field row, HttpServletRequest req, List appfields,
			AppData app, Obj obj) {

		List objparms = obj.getObjparms();
		Iterator itr = objparms.iterator();
		// pValue is handed to the target method as one String[]; the method returns results by
		// overwriting its elements, which are read back after the call. Unmapped parameters leave
		// their element null.
		String[] pValue = new String[objparms.size()];
		int i=0;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			String fieldName = Util.encodeFieldName(oparm.getMap());
			if(!oparm.getMap().equals("")) {
				if(oparm.getType() == 0) {
					pValue[i] = ""+row.getFIELD_o(fieldName,false,true);
				} else if(oparm.getType() == 1) {
					pValue[i] = ""+row.getFIELD_o(fieldName);
				} else if(oparm.getType() >= 20 &&  oparm.getType() < 30) {
					pValue[i] = ""+row.getFIELD_o(fieldName,true,false);
				}
			}
			i++;
		}
		Method meth;
		try {
			String className = obj.getCls();
			Class extObjClass = Class.forName(removeBrackets(className));
			String method = obj.getMethod();
			// The target must declare a method taking exactly one String[]; getDeclaredMethod
			// searches only that class, not its superclasses, and newInstance needs a no-argument
			// constructor.
			meth = extObjClass.getDeclaredMethod(method,new String[0].getClass());
			Object instance  = extObjClass.newInstance();
			// Wrapping pValue in an Object[] makes invoke pass the whole array as the single
			// argument rather than spreading its elements.
			Object[] arglist = new Object[1];
			arglist[0] = pValue;
			meth.invoke(instance, arglist);
		} catch (SecurityException e) {
			log.error( e.getMessage(), e);
		} catch (NoSuchMethodException e) {
			log.error( e.getMessage(), e);
		} catch (IllegalArgumentException e) {
			log.error( e.getMessage(), e);
		} catch (IllegalAccessException e) {
			log.error( e.getMessage(), e);
		} catch (InvocationTargetException e) {
			log.error( e.getMessage(), e);
		} catch (InstantiationException e) {
			log.error( e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			log.error( e.getMessage(), e);
		}
		itr = objparms.iterator();
		i=0;
		while(itr.hasNext()){
			Objparm oparm = (Objparm)itr.next();
			String fieldName = Util.encodeFieldName(oparm.getMap());
			if(!oparm.getMap().equals("")) {
				// Date parameters (types 20 to 29) are written back only when flagged as true
				// dates; for type 0 or 1 the parsed date is replaced at once by the number or text
				// branch below.
				if(oparm.getIsTrueDate().equals("Y")){
					row.setFIELD_o(fieldName, Utils.parseToDate(pValue[i], oparm.getMap(), appfields));
				}
				if(oparm.getType() == 0) {
					row.setFIELD_o(fieldName, Utils.getBigDecimal(pValue[i]));
				} else if(oparm.getType() == 1) {
					row.setFIELD_o(fieldName,pValue[i]);
				}
			}
			i++;

		}

	}




}
