/*
 * Computes calculated fields on a list of RecordBean rows. doCalcMnt compiles one helper class per
 * "exp" field a single time, before the first row, then runs setCalcMnt on each row and removes
 * the temporary folder at the end. setCalcMnt handles each calculated field by its calc type.
 * "sys" values come from sysValue, "exp" values come from the compiled class's eval method called
 * through CompileJava, and "obj" fields hand the row to ExtObjectsMnt. replaceVarName, compileJava
 * and getJavaFileObject turn expression text into Java source in three steps: getter rewriting, an
 * eval method around the text, and a class around that method.
 */
package com.jaldelor.preview;

import GARTANIA.PREVIEWMNT;

import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.AppField;
import com.jaldelor.generator2.model.Obj;
import com.dalvalix.common.CalcUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;

import javax.tools.JavaFileObject;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CalcEvalMnt extends CalcEval {

        private Logger log = LogManager.getLogger(getClass());

        CalcUtil util = new CalcUtil();

        private ExtObjectsMnt extObjectsMnt = new ExtObjectsMnt();

        public CalcEvalMnt() {
                super();
        }

        /**
         * Compilation waits until a row exists, so an empty list compiles nothing but still
         * reaches deleteTempFolder.
         */
        public void doCalcMnt(List records, AppData app, HttpServletRequest req, PREVIEWMNT.Page myPage) {

                boolean compileDone = false;

                List appfields = myPage.myAppFields;

                Iterator iter = records.iterator();
                while (iter.hasNext()) {
                        RecordBean row = (RecordBean) iter.next();

                        // The flag makes compileJava run at most once per call, however many rows
                        // there are, and every row then uses the same compiled classes.
                        if (!compileDone) {
                                compileJava(app);

                                compileDone = true;
                        }

                        setCalcMnt(row, app, appfields, myPage.request, myPage);
                }

                deleteTempFolder(app);
        }

        /**
         * Walks every field of app, not only those in appfields; appfields is passed through to
         * the compiled eval and to the value formatter. The three checks are independent, but each
         * compares getCalcType to a different literal, so at most one applies per field, and
         * fields that are not calculated are left untouched.
         */
        public void setCalcMnt(RecordBean row, AppData app, List appfields, HttpServletRequest req, PREVIEWMNT.Page myPage) {
                Iterator itr1 = app.getFields().iterator();
                while (itr1.hasNext()) {
                        AppField fld = (AppField) itr1.next();

                        String field = fld.getName();

                        // "sys" values depend only on the request, the expression and the work
                        // library, not on the row.
                        if (fld.getIsCalc() && fld.getCalcType().equals("sys")) {
                                String str = sysValue(req, fld.getRegCalcExpr(), app.getApplication().wrklib);
                                row.setFIELD_o(field, str);
                        }

                        if (fld.getIsCalc() && fld.getCalcType().equals("exp")) {

                                // The class name must match the one compileJava compiled for this
                                // field, since getResultMnt loads the class by that name from the
                                // class output folder.
                                String qclass = qliClassName(app, field);

                                // A null result leaves the field's current value unchanged;
                                // getResultMnt returns null after logging any load or invoke
                                // error, and a String eval may also return null.
                                Object result = getCompileJava().getResultMnt(qclass, "eval", row, appfields);

                                if (result != null) {
                                        // The casts mirror compileJava: type "L" and fields whose
                                        // decimal spec is two blanks get a String-returning eval,
                                        // all others a double-returning one whose value reflection
                                        // hands back boxed as Double.
                                        if (fld.getType().equals("L")) {
                                                String str = (String) result;
                                                row.setFIELD_o(field, str);
                                        } else if (fld.getDecimal().equals("  ")) {
                                                String str = (String) result;
                                                row.setFIELD_o(field, str);
                                        } else {
                                                Double db = (Double) result;
                                                // Rounding mode 4 is BigDecimal.ROUND_HALF_UP,
                                                // applied to the exact binary value of the double.
                                                // With getDecimal2() of 0, 1.5 becomes 2. With 2
                                                // decimals, 2.675 becomes 2.67, because the double
                                                // nearest 2.675 lies slightly below it, and the
                                                // field is then stored as the text "2.67".
                                                BigDecimal bigdec = new BigDecimal(db.doubleValue()).setScale(fld.getDecimal2(), 4);
                                                row.getFormatedValueCalc(field, bigdec + "", appfields);
                                                row.setFIELD_o(field, bigdec + "");
                                        }
                                }
                        }

                        if (fld.getIsCalc() && fld.getCalcType().equals("obj")) {
                                // The field links to an external object by sequence number; the
                                // first Obj in app.getExtobjs() whose getSeq equals it is used,
                                // and no match skips the field without any message.
                                int obseqn = fld.getObseqn();
                                Obj obj = null;
                                List extobjs = app.getExtobjs();
                                for (int i = 0; i < extobjs.size(); i++) {
                                        Obj candidate = (Obj) extobjs.get(i);
                                        if (candidate.getSeq() == obseqn) {
                                                obj = candidate;
                                                break;
                                        }
                                }

                                if (obj != null) {

                                        extObjectsMnt.callObjectsFromCalc(obj, myPage, row, app);

                                }
                        }
                }
        }

        @Override
        public String sysValue(HttpServletRequest req, String expr, String lib) {
                String str = "";
                if (expr.indexOf("*SSID") >= 0) {
                        str = util.constCalc(req, "*SSID", lib);
                } else if (expr.indexOf("*DATE_ALPHA") >= 0) {
                        str = util.constCalc(req, "*DATE_ALPHA", lib);
                } else if (expr.indexOf("*LIB") >= 0) {
                        str = util.constCalc(req, "*LIB", lib);
                } else if (expr.indexOf("*USER") >= 0) {
                        str = util.constCalc(req, "*USER", lib);
                } else if (expr.indexOf("*PGM") >= 0) {
                        str = util.constCalc(req, "*PGM", lib);
                } else if (expr.indexOf("*TIME") >= 0) {
                        str = util.constCalc(req, "*TIME", lib);
                } else if (expr.indexOf("*DATE_NUMERIC") >= 0) {
                        str = util.constCalc(req, "*DATE_NUMERIC", lib);
                }
                return str;
        }

        @Override
        public String compileJava(AppData app) {
                Iterator itr1 = app.getFields().iterator();
                while (itr1.hasNext()) {
                        AppField fld = (AppField) itr1.next();

                        String field = fld.getName();

                        if (fld.getIsCalc() && fld.getCalcType().equals("exp")) {
                                app.getApplication().getCalcs();

                                String expr = fld.getRegCalcExpr1();

                                expr = replaceVarName(expr, app);
                                // The newline keeps an expression whose last line ends in a line
                                // comment from swallowing the return statement appended after it.
                                expr += "\n";

                                String returnType = "String";
                                String calcExpr = "";

                                // The calc value lives in a static field named after the field;
                                // the expression assigns it and eval returns it. In both String
                                // variants that field is not reset inside eval, so a row whose
                                // expression does not assign it returns the value left by the
                                // previous call.
                                if (fld.getType().equals("L")) {
                                        returnType = "String";
                                        calcExpr = "  static  String " + field + " = " + "\"\"" + ";\n";
                                        calcExpr += "  public String eval(RecordBean row, List appfields) { \n";
                                        calcExpr += expr;
                                        calcExpr += "     return " + field + ";\n";
                                } else if (fld.getDecimal().equals("  ")) {
                                        returnType = "String";
                                        calcExpr = "  static   String " + field + " = " + "\"\"" + ";\n";
                                        calcExpr += "  public String eval(RecordBean row, List appfields) { \n";
                                        calcExpr += expr;
                                        calcExpr += "     return " + field + ";\n";
                                } else {
                                        returnType = "double";
                                        // eval resets the field to 0 before running the
                                        // expression, so a row whose expression does not assign
                                        // the field returns 0.
                                        calcExpr = "  static   double " + field + " = " + "0" + ";\n";
                                        calcExpr += "  public double eval(RecordBean row, List appfields) { \n";
                                        calcExpr += "     " + field + " = 0;\n";
                                        calcExpr += expr;
                                        calcExpr += "     return " + field + ";\n";
                                }
                                compile(app, calcExpr, field, returnType);
                        }
                }
                return "";
        }

        @Override
        protected String replaceVarName(String expr, AppData app) {
                // Rewrites each field's typed getter, as written in expression text, into a
                // generic getFIELD_o call on the row. The "_o" after the name keeps a field such
                // as AB from matching inside the getter of a field named ABC.
                String exprText = expr;
                List fields = app.getFields();
                int n = fields.size();
                for (int i = 0; i < n; i++) {
                        AppField fld = (AppField) fields.get(i);
                        String name = fld.getName();

                        String oldName = "row.get" + name + "_o()";
                        String newName = "";
                        if (fld.getType().equals("L")) {
                                newName = "row.getFIELD_o(\"" + name + "\")";
                                exprText = StringUtils.replace(exprText, oldName, newName);
                        } else if (fld.getDecimal().equals("  ")) {
                                newName = "row.getFIELD_o(\"" + name + "\")";
                                exprText = StringUtils.replace(exprText, oldName, newName);

                        }

                        else {
                                // For a numeric field EXF009, "row.getEXF009_o(1)" becomes
                                // row.getFIELD_o("EXF009", true). The bare "row.getEXF009_o()"
                                // becomes the same call followed by +"", which turns that form
                                // into a String expression.
                                oldName = "row.get" + name + "_o(1)";
                                newName = "row.getFIELD_o(\"" + name + "\", true)";
                                exprText = StringUtils.replace(exprText, oldName, newName);

                                oldName = "row.get" + name + "_o()"; // getEXF009_o()
                                newName = "row.getFIELD_o(\"" + name + "\", true)+" + "\"\"";
                                exprText = StringUtils.replace(exprText, oldName, newName);
                        }
                }
                return exprText;
        }

        @Override
        protected JavaFileObject getJavaFileObject(String packageName, String className, String returnType, String calcExpr) {

                // The generated class gets the given package and name, a CalcUtil instance that
                // expressions can use as util, and calcExpr as its body. Expression text may use
                // classes from the imported packages, including java.math and java.util, without
                // qualification.
                StringBuffer sb = new StringBuffer();

                sb.append("package " + packageName + ";\n");
                sb.append("import com.dalvalix.common.CalcUtil;\n");
                sb.append("import com.jaldelor.preview.RecordBean;\n");
                sb.append("import com.jaldelor.util.*;\n");
                sb.append("import java.math.*;\n");
                sb.append("import java.util.*;\n");
                sb.append("public class " + className + " { \n");
                sb.append("  private CalcUtil util = new CalcUtil();\n");
                sb.append(calcExpr);
                // This brace closes the eval method that compileJava opened; the next one closes
                // the class.
                sb.append("  } \n");
                sb.append("} ");
                // Every generated source is logged in full at info level.
                log.info(sb.toString());

                JavaFileObject so = null;
                String qclass = packageName + "." + className;
                try {
                        so = new InMemoryJavaFile(qclass, sb.toString());
                } catch (Exception exception) {
                        exception.printStackTrace();
                }
                return so;
        }

}
