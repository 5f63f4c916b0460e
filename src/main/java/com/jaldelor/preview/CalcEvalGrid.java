/*
 * Grid variant of the calculation pass, in which each row is a grid Field wrapping a preview
 * Field. doCalcGrid compiles on the first row, sets every row and then deletes the temp class
 * folder, reusing CalcEval's compile, sysValue, class naming and cleanup. The compiled eval
 * classes and external objects receive the wrapped preview Field. Unlike setCalc, system values
 * are always stored as strings and constant fields are not set.
 */
package com.jaldelor.preview;

import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.AppField;
import com.jaldelor.generator2.model.Obj;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.MrcDataSource;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CalcEvalGrid extends CalcEval {

	public void doCalcGrid(List rows,AppData app,List appfields,HttpServletRequest req,Visitor visitor,int procNameFmt,String datasourceType,MrcDataSource _mrcDatasource) {

		boolean compileDone = false;
		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			// Each element must be a grid Field; a preview Field here fails with
			// ClassCastException.
			com.jaldelor.preview.grid.Field row = (com.jaldelor.preview.grid.Field)iter.next();

			if (!compileDone) {
				compileJava(app);					
				compileDone = true;
			}
			setCalcGrid(row,app,appfields,req,visitor,procNameFmt,datasourceType,_mrcDatasource);
		}
		deleteTempFolder(app);
	}
	
	public void setCalcGrid(com.jaldelor.preview.grid.Field row,AppData app,List appfields,HttpServletRequest req,Visitor visitor,int procNameFmt,String datasourceType,MrcDataSource _mrcDatasource) {
		AppField fld;
		Iterator itr1 = app.getFields().iterator();
		while ( itr1.hasNext() ) {
			
			fld = (AppField)itr1.next();
			String field = fld.getName();

		    if ( fld.getIsCalc() && fld.getCalcType().equals("sys") ) {
				// Stored as a string even for *TIME and *DATE_NUMERIC, whose separators sysValue
				// has already removed.
				String str = sysValue(req,fld.getRegCalcExpr(),app.getApplication().wrklib);
				row.setFIELD_o(field,str);
		    }
		    
		    if ( fld.getIsCalc() && fld.getCalcType().equals("exp") ) {
		    	if (fld.getType().equals("L")) {
			    	row.setFIELD_o(field,new Date());						
				}
		    	else {
			    	if (fld.getDecimal().equals("  ")) {
			    		row.setFIELD_o(field,"");
			    	}
			    	else {
				    	row.setFIELD_o(field,new BigDecimal(0));
			    	}
				}
		    	
		    	String qclass = qliClassName(app,field);
		    	// The eval classes take a preview Field, so the wrapped row is passed in while the
		    	// result is written to the grid row.
		    	Field row0 = row.getField();
				Object result = getCompileJava().getResult(qclass, "eval", row0, appfields);
				int i = 0;

				if (result != null) {
			    	if (fld.getType().equals("L")) {
			    		Date date = (Date)result;
			    		row.setFIELD_o(field,date);
					}
				    else {
				    	if (fld.getDecimal().equals("  ")) {
				    		String str = (String)result;
				    		row.setFIELD_o(field,str);
				    	}
				    	else {
					    	BigDecimal bd = (BigDecimal)result;
				    		row.setFIELD_o(field,bd);
				    	}
				    }					
				}
			}
		    
		    

			/** Set field value if calculated by object. */
			
			if (fld.getIsCalc() && fld.getCalcType().equals("obj")) {
				int obseqn = fld.getObseqn();
				Obj obj = null;
				
				List extobjs = app.getExtobjs();
				for (int i=0; i<extobjs.size(); i++) {
					Obj obj0 = (Obj)extobjs.get(i);
					if (obj0.getSeq() == obseqn) {
						obj = obj0;
						break;
					}
				}
				if (obj != null) {
					// External objects get the wrapped preview Field, not the grid row, so
					// whatever they set is applied there.
					Field row0 = row.getField();
					extObjects.callObjectsFromCalc(
						obj,visitor,row0,req,appfields,app,procNameFmt,
						datasourceType,_mrcDatasource
						);
				}
			}
		}
	}

}
