/*
 * Runs the external objects configured on an application against row data. Each Obj lists Objparm
 * parameters: a mapped parameter takes its input from a row field and has the output written back
 * into that field, while an unmapped one gets a default. Type "M" objects call a Java method
 * reflectively with all values in one String array, and type "R" objects call a stored procedure
 * through ProcedureAS400 with 1-based positional parameters. callObjects runs the "M" and "R"
 * objects at a given location over a list of rows, and callObjectsFromCalc runs a single object on
 * one row.
 */
package com.jaldelor.preview;

import com.jaldelor.dbo.ProcedureAS400;
import com.jaldelor.generator2.Util;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.Obj;
import com.jaldelor.generator2.model.Objparm;
import com.jaldelor.http.NumberFormat;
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

public class ExtObjects {

        private Logger log = LogManager.getLogger(getClass());

        /**
         * Objects run in the order of app.getExtobjs(), each over every row before the next object
         * starts; objects of other types or other locations are skipped. procNameFmt,
         * datasourceType and _mrcDatasource matter only to "R" objects.
         */
        public void callObjects(String loc, Visitor visitor, List rows, HttpServletRequest req, List appfields, AppData app, int procNameFmt, String datasourceType, MrcDataSource _mrcDatasource) {
                Iterator itr = app.getExtobjs().iterator();
                while (itr.hasNext()) {
                        Obj obj = (Obj) itr.next();
                        if (obj.getLocation().equals(loc) && obj.getType().equals("M")) {
                                userMethodJavaR(rows, req, appfields, app, obj);
                        } else if (obj.getLocation().equals(loc) && obj.getType().equals("R")) {
                                userMethodSQLR(visitor, rows, req, appfields, app, obj, procNameFmt, datasourceType, _mrcDatasource);
                        }
                }
        }

        /**
         * Unlike callObjects, this method does not check the location, since the caller has
         * already chosen obj.
         */
        public void callObjectsFromCalc(Obj obj, Visitor visitor, Field row, HttpServletRequest req, List appfields, AppData app, int procNameFmt, String datasourceType, MrcDataSource _mrcDatasource) {

                String objtype = obj.getType();
                if (objtype.equals("M")) {
                        userMethodJavaRC(row, req, appfields, app, obj);
                } else if (objtype.equals("R")) {
                        userMethodSQLRC(visitor, row, req, appfields, app, obj, procNameFmt, datasourceType, _mrcDatasource);
                }
        }

        public void userMethodSQLR(Visitor visitor, List rows, HttpServletRequest req, List appfields, AppData app, Obj obj, int procNameFmt, String datasourceType, MrcDataSource _mrcDatasource) {
                Iterator iter = rows.iterator();
                while (iter.hasNext()) {
                        Field row = (Field) iter.next();
                        userMethodSQLRC(visitor, row, req, appfields, app, obj, procNameFmt, datasourceType, _mrcDatasource);
                }
        }

        public void userMethodSQLRC(Visitor visitor, Field row, HttpServletRequest req, List appfields, AppData app, Obj obj, int procNameFmt, String datasourceType, MrcDataSource _mrcDatasource) {

                // The procedure name is lib.pgm, formatted by Utils.fmtProcedure according to
                // procNameFmt.
                String proc = Utils.fmtProcedure(obj.getLib() + "." + obj.getPgm(), procNameFmt);

                List objparms = obj.getObjparms();
                Iterator itr = objparms.iterator();

                // types holds one entry per parameter in Objparm order. The same order fixes the
                // positions 1, 2, ... used below and the "P" keys read after the call.
                int[] types = new int[objparms.size()];
                int i = 0;
                while (itr.hasNext()) {
                        Objparm oparm = (Objparm) itr.next();
                        types[i] = oparm.getType();
                        i++;
                }

                String sessionDs = Utils.getSessionDs(req, datasourceType, _mrcDatasource);

                ProcedureAS400 pr = new ProcedureAS400(sessionDs, proc, types);

                // get sql named parameters
                Map inParams = new HashMap();

                itr = objparms.iterator();
                i = 1;
                while (itr.hasNext()) {
                        Objparm oparm = (Objparm) itr.next();
                        String fieldName = Util.encodeFieldName(oparm.getMap());
                        int ptype = oparm.getType();

                        if (!oparm.getMap().equals("")) {
                                if (ptype == 0) {
                                        // get calculated value from map fields
                                        BigDecimal bd = row.getFIELD_o(fieldName, false, true);
                                        // A mapped numeric value too large for the parameter's
                                        // length in digits is sent as 0. With getLength() of 5,
                                        // 99999 is passed, but 100000, being at least 10^5,
                                        // becomes 0.
                                        if (bd.doubleValue() >= Math.pow(10, oparm.getLength())) {
                                                bd = new BigDecimal(0);
                                        }
                                        pr.setSqlParm(inParams, i, ptype, bd);

                                } else if (ptype == 1) {
                                        pr.setSqlParm(inParams, i, ptype, row.getFIELD_o(fieldName));
                                } else if (ptype >= 20 && ptype < 30) {
                                        pr.setSqlParm(inParams, i, ptype, row.getFIELD_o(fieldName, true));
                                }

                        } else {
                                // Unmapped parameters get defaults: 0 for type 0,
                                // returnParamDefault for type 1 and an empty string for types 20
                                // to 29. A parameter of any other type, mapped or not, gets no
                                // setSqlParm call, though i still advances.
                                if (ptype == 0) {
                                        // we set default value
                                        pr.setSqlParm(inParams, i, ptype, 0);
                                } else if (ptype == 1) {

                                        // we set default value

                                        String dft = oparm.getDft();

                                        pr.setSqlParm(inParams, i, ptype, returnParamDefault(visitor, dft, oparm.getDesc(), req));

                                } else if (ptype >= 20 && ptype < 30) {
                                        // we set default value
                                        pr.setSqlParm(inParams, i, ptype, "");
                                }
                        }

                        i++;

                }

                // get the results
                if (objparms.size() > 0) {

                        // The procedure runs exactly once in either branch. With parameters,
                        // outputs come back keyed "P1", "P2", ..., and each mapped parameter's
                        // value is written to its field, cast to BigDecimal, String or Date by
                        // type.
                        Map outParams = pr.execute(inParams);

                        // set var fields with out parms
                        itr = objparms.iterator();
                        i = 1;
                        while (itr.hasNext()) {
                                Objparm oparm = (Objparm) itr.next();
                                String fieldName = Util.encodeFieldName(oparm.getMap());

                                if (!oparm.getMap().equals("")) {

                                        if (oparm.getType() == 0) {

                                                row.setFIELD_o(fieldName, (BigDecimal) outParams.get("P" + i));

                                        } else if (oparm.getType() == 1) {

                                                row.setFIELD_o(fieldName, (String) outParams.get("P" + i));

                                        } else if (oparm.getType() >= 20 && oparm.getType() < 30) {
                                                row.setFIELD_o(fieldName, (Date) outParams.get("P" + i));
                                        }
                                }
                                i++;
                        }
                }
                // With no parameters there is nothing to read back, so the result map is ignored.
                if (objparms.size() == 0) {
                        pr.execute(inParams);

                }

        }

        /**
         * Each row gets its own call, and with it a fresh instance of the external class.
         */
        public void userMethodJavaR(List rows, HttpServletRequest req, List appfields, AppData app, Obj obj) {

                NumberFormat nf = new NumberFormat();

                Iterator iter = rows.iterator();
                while (iter.hasNext()) {

                        Field row = (Field) iter.next();

                        userMethodJavaRC(row, req, appfields, app, obj);

                }
        }

        /**
         * Values are sent as strings built by concatenation, numeric fields via their BigDecimal,
         * so a null field value becomes the text "null".
         */
        private void userMethodJavaRC(Field row, HttpServletRequest req, List appfields, AppData app, Obj obj) {
                NumberFormat nf = new NumberFormat();

                List objparms = obj.getObjparms();
                Iterator itr = objparms.iterator();
                // Unmapped parameters take their default; mapped ones of types other than 0, 1
                // and 20–29 stay null.
                String[] pValue = new String[objparms.size()];
                int i = 0;
                while (itr.hasNext()) {
                        Objparm oparm = (Objparm) itr.next();
                        String fieldName = Util.encodeFieldName(oparm.getMap());
                        if (!oparm.getMap().equals("")) {
                                if (oparm.getType() == 0) {
                                        // get calculated value from map fields
                                        pValue[i] = row.getFIELD_o(fieldName, false, true) + "";
                                } else if (oparm.getType() == 1) {
                                        pValue[i] = row.getFIELD_o(fieldName) + "";
                                } else if (oparm.getType() >= 20 && oparm.getType() < 30) {
                                        pValue[i] = row.getFIELD_o(fieldName, true) + "";
                                }

                        } else {
                                pValue[i] = oparm.getDft();
                        }
                        i++;

                }

                try {

                        // The class must have a no-argument constructor and must declare, not
                        // inherit, a method of this name taking one String[]. pValue itself is
                        // passed, not a copy, so values the method stores into its elements are
                        // the ones the loop below writes back.
                        String className = obj.getCls();
                        Class extClass = Class.forName(removeBrackets(className));
                        String method = obj.getMethod();
                        Method meth = extClass.getDeclaredMethod(method,
                                        (new String[0]).getClass());

                        Object instance = extClass.newInstance();
                        Object[] arglist = new Object[1];
                        arglist[0] = pValue;

                        // Wrapping pValue in a one-element arglist keeps reflection from spreading
                        // the array into separate arguments.
                        meth.invoke(instance, arglist);

                } catch (SecurityException e) {
                        log.error(e.getMessage(), e);
                } catch (NoSuchMethodException e) {
                        log.error(e.getMessage(), e);
                } catch (IllegalArgumentException e) {
                        log.error(e.getMessage(), e);
                } catch (IllegalAccessException e) {
                        log.error(e.getMessage(), e);
                } catch (InvocationTargetException e) {
                        log.error(e.getMessage(), e);
                } catch (InstantiationException e) {
                        log.error(e.getMessage(), e);
                } catch (ClassNotFoundException e) {
                        log.error(e.getMessage(), e);
                }

                itr = objparms.iterator();
                i = 0;
                while (itr.hasNext()) {
                        Objparm oparm = (Objparm) itr.next();
                        String fieldName = Util.encodeFieldName(oparm.getMap());
                        if (!oparm.getMap().equals("")) {

                                // A parameter flagged as a true date is parsed into a date for its
                                // field first. The type-based write that follows still runs for
                                // types 0 and 1, while types 20 to 29 are written back only
                                // through this flag.
                                if (oparm.getIsTrueDate().equals("Y")) {
                                        row.setFIELD_o(fieldName, Utils.parseToDate(pValue[i], oparm.getMap(), appfields));
                                }

                                if (oparm.getType() == 0) {
                                        row.setFIELD_o(fieldName, Utils.getBigDecimal(pValue[i]));
                                } else if (oparm.getType() == 1) {
                                        row.setFIELD_o(fieldName, pValue[i]);
                                }
                        }
                        i++;

                }

        }

        /**
         * Strips every parenthesis anywhere in the text, for example "(pkg.MyCalc)" becomes
         * "pkg.MyCalc".
         */
        public String removeBrackets(String cls) {
                return cls.replace("(", "").replace(")", "");
        }

        /**
         * A non-empty default always wins. Otherwise desc is searched for tokens in this order and
         * the first one found decides: "*TEMP2" yields the word temp2 wrapped in literal
         * double-quote characters, and no token yields an empty string.
         */
        public String returnParamDefault(Visitor visitor, String dft, String desc, HttpServletRequest req) {
                if (!dft.equals("")) {
                        return dft;
                } else {
                        // match desc func
                        if (desc.indexOf("*SSID") >= 0) {
                                return visitor.getSessionID();
                        } else if (desc.indexOf("*TEMP2") >= 0) {
                                return "\"temp2\"";
                        } else if (desc.indexOf("*MODE") >= 0) {
                                return "mode1";
                        } else if (desc.indexOf("*USER") >= 0) {
                                return visitor.getLoginUser();
                        } else {
                                return "";
                        }
                }
        }

}
