/*
 * Runs the web screen for maintaining one calculation and its condition rows. doGet sorts each
 * request by its parameters: it either renders the edit page or validates the submitted form and
 * returns a JSON status. Before rendering, it stores the field list, the calculation and sometimes
 * the conditions in the session. doHTML then streams the MRC924N.html template and fills its
 * placeholders, and the option-list helpers read the field array back from the session, so
 * SES_KEY_FIELDS must be set before doHTML runs. Connections come from the overridden getConn and
 * disconnect, which pick their source from two global flags.
 */
package GARTANIA;

import GARTANIA.MRC924Lbz.Field;
import GARTANIA.helper.SqlFunctionList;
import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.generator2.DateFormat;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import mrc.calcparser.Calc;
import mrc.common.Const;
import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN03;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jfree.util.Log;

/**
 * One instance of this servlet serves every request, so bz, upd and lbz are created once and
 * shared by all of them; doPost routes to doGet, so GET and POST behave the same.
 */
public class MRC924N extends GARTANIABaseServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Passed to GARTANIAUtil.getRelOption in outCalc to choose which relation options the
     * condition rows offer.
     */
    static final short CALC_SCREEN = 10;

    /**
     * bz loads the calculation and its conditions, rebuilds them from a posted form and checks the
     * form; lbz supplies the field list.
     */
    public MRC924Nbz bz = new MRC924Nbz();
    MRC924Nupd upd = new MRC924Nupd();
    MRC924Lbz lbz = new MRC924Lbz();

    /**
     * SES_KEY_CALC0 receives the current calculation in every render branch, SES_KEY_COND is
     * written only by the AA/AB branch, and SES_KEY_FIELDS holds the Field array read by
     * getFields, getFieldsOptions, getCondFields and the date-range list builders.
     */
    static final String SES_KEY_COND = "session-key-for-condition";
    static final String SES_KEY_CALC = "session-key-for-calc";
    static final String SES_KEY_CALC0 = "Calc";
    static final String SES_KEY_FIELDS = "session-key-fields";

    /**
     * Session key under which doGet stores the raw query string of display requests.
     */
    static final String KEY_QUERYSTRING = "MRC924Nquerystring";

    /**
     * Routing depends on btn_ACCEPT, ADDROW, FUNC and recpos. With no accept and recpos null or
     * "L", one of four render branches runs. With no accept and any other recpos except "V", the
     * request ends with no output. Otherwise the form is validated and JSON is written.
     */
    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        // The loop only checks whether at least one parameter exists; a request with none returns
        // before any session or connection work and writes no body.
        Enumeration<String> names = request.getParameterNames();
        boolean hasparm = false;

        // Find out if any parameters were passed
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            String value = request.getParameter(name);
            hasparm = true;
        }

        // Without parameters, just return.
        if (!hasparm)
            return;

        HttpSession ses = request.getSession(true);
        ses.setMaxInactiveInterval(18000); // 5 hours

        String formClick;

        String method = request.getMethod();
        formClick = getRequestParam(request, "formClick", "");
        String formClickInSession = (String) ses.getAttribute("F_formClick");
        String accept = request.getParameter("btn_ACCEPT");
        String addrow = request.getParameter("ADDROW");
        String func = request.getParameter("FUNC");
        // recpos is null or "L" for a display request and "V" for validation, and every branch
        // condition below is built from it.
        String formSubmit = request.getParameter("recpos");
        String errors = " ";
        Calc calc = null;
        CalcCon[] conditions;

        // The query string is saved only for display requests, so a validation post never
        // overwrites the one from the page that was shown.
        if (accept == null && (formSubmit == null || (formSubmit != null && formSubmit.equals("L")))) {
            String queryString = request.getQueryString();
            ses.setAttribute(KEY_QUERYSTRING, queryString);
        }

        // Every exit path, including exceptions, reaches the finally block, which disconnects. The
        // render branches also disconnect before calling doHTML, so the connection is released
        // before the HTML is streamed.
        Connection conn = getConn(request, " ");
        try {
            Field[] fields = null;
            // The field list is loaded before branching because every branch stores it, or an
            // extended copy, in the session.
            fields = lbz.getField(request, conn);

            // Add function: start with a blank calculation
            if (accept == null && addrow == null && func != null && func.equals("A") && (formSubmit == null || (formSubmit != null && formSubmit.equals("L")))) {

                // Get a blank calc
                calc = bz.getBlankCalc(request, conn);
                ses.setAttribute(SES_KEY_CALC0, calc);

                // Set empty conditions
                conditions = new CalcCon[0];
                disconnect(conn, request);

                // Add the current calc as a field
                int len = fields.length;
                // Copy the fields into an array one longer and append the calculation being
                // created. For example, 5 fields give a 6-slot array whose index 5 holds "Current
                // Calc". Its fldType "cur_calc" becomes an extra CSS class in getFields, and
                // getFieldsDateRangeCalc skips it by that description.
                Field[] fields2 = new Field[len + 1];
                for (int i = 0; i < fields.length; i++) {
                    fields2[i] = fields[i];
                }
                Field curCalc = new Field(len, calc.CALC, "Current Calc", " ", " ");
                curCalc.fldType = "cur_calc";
                fields2[len] = curCalc;
                len++;

                ses.setAttribute(SES_KEY_FIELDS, fields2);

                // Go to HTML
                doHTML(request, response, calc, conditions, errors);

                return;

            } else if (accept == null && addrow == null && func != null && (func.equals("AA") || (func.equals("AB"))) && (formSubmit == null || (formSubmit != null && formSubmit.equals("L")))) {
                ses.setAttribute(SES_KEY_FIELDS, fields);
                calc = bz.getCalc(request, conn);
                calc.STRING = "";
                conditions = bz.getBlankCalcCon1(request, conn);
                ses.setAttribute(SES_KEY_CALC0, calc);
                ses.setAttribute(SES_KEY_COND, conditions);
                disconnect(conn, request);
                doHTML(request, response, calc, conditions, errors);
                return;
            } else if (accept == null && addrow == null && (formSubmit == null || (formSubmit != null && formSubmit.equals("L")))) {
                ses.setAttribute(SES_KEY_FIELDS, fields);
                calc = bz.getCalc(request, conn);
                ses.setAttribute(SES_KEY_CALC0, calc);
                conditions = bz.getCalcCon(request, conn);
                disconnect(conn, request);
                doHTML(request, response, calc, conditions, errors);
                return;
            } else if (accept == null && addrow != null && (formSubmit == null || (formSubmit != null && formSubmit.equals("L")))) { // ADDROW
                ses.setAttribute(SES_KEY_FIELDS, fields);
                calc = bz.getCalcFromForm(request);
                ses.setAttribute(SES_KEY_CALC0, calc);
                conditions = bz.getCalcConFromFormEx(request);
                disconnect(conn, request);
                doHTML(request, response, calc, conditions, errors);
                return;
            } else if (accept == null && (formSubmit == null || !formSubmit.equals("V"))) {
                return;
            }
            // Validation path (recpos "V" or btn_ACCEPT present); the field list is refreshed in
            // the session before checking.
            ses.setAttribute(SES_KEY_FIELDS, fields);

            // check if all fields correct in the form
            errors = bz.checkForm(request, conn);

            ResponseJson jResponse;
            if (errors != null) {
                jResponse = new ResponseJson("error", errors, new ArrayList<>());
            } else {
                jResponse = new ResponseJson("success", "", new ArrayList<>());
            }

            Gson gson = new Gson();
            String json = gson.toJson(jResponse);
            response.setContentType("text/json");
            PrintWriter writer = response.getWriter();
            writer.print(json);
            return;
        } catch (Exception e) {
            if (conn != null)
                disconnect(conn, request);
            Log.error("Failed to check the calculation", e);
            response.setContentType("text/json");
            response.getWriter().print(new Gson().toJson(new ResponseJson("error", e.toString(), new ArrayList<>())));
            return;
        } finally {
            if (conn != null)
                disconnect(conn, request);
        }
    }

    /**
     * Reads the template in phases. Lines before BEGIN_PAGET are echoed, and the userfile_path and
     * user_file lines get special handling. Lines up to BEGIN_FILL_TABLE form the paget block, and
     * lines up to END_FILL_TABLE form the row template. The paget block is then filled and
     * printed, followed by one row per shown condition. The remaining lines pass through a chain
     * where only the first matching placeholder branch applies to a line.
     */
    public void doHTML(HttpServletRequest request, HttpServletResponse response, Calc calc, CalcCon[] conditions, String errors) throws IOException {

        response.setContentType("text/html");
        PrintWriter out = response.getWriter();

        String retrnp = request.getParameter("RETRN");
        String func = request.getParameter("FUNC");
        String desc = getAppDescription(request);
        desc = MrcUtil.desc30(desc);

        // SEQNO comes from the request parameter, or from a request attribute when the parameter
        // is absent; if both are missing, Integer.parseInt(null) throws NumberFormatException.
        String seqnop = request.getParameter("SEQNO");
        int seqno;
        if (seqnop == null) {
            seqno = Integer.parseInt((String) request.getAttribute("SEQNO"));
        } else {
            seqno = Integer.parseInt(seqnop);
        }
        String seq1p = request.getParameter("SEQ1");
        int seq1;
        // A missing SEQ1 or "0" is treated as 1, so the template never receives 0.
        if (seq1p == null || seq1p.equals("0"))
            seq1 = 1;
        else
            seq1 = Integer.parseInt(seq1p);

        String qtype = request.getParameter("QTYPE");
        // RETRN must be a numeric parameter; otherwise parseInt throws and doGet answers with a
        // JSON error.
        int retrn = Integer.parseInt(retrnp);
        String addrow = request.getParameter("ADDROW");
        boolean isTableStart = false;
        boolean isTableEnd = false;
        boolean isPaget = false;
        String output = "";
        String ARow = "";
        String row = "";
        String userfile_path = null;
        StringBuffer paget = new StringBuffer();

        // QTYPE "S" selects the "sum" screen and every other value selects "other"; QTYPE must be
        // present or equals throws.
        String screen = "sum";
        if (!qtype.equals("S"))
            screen = "other";

        // The template is loaded from the classpath beside this class, and br.ready() serves as
        // the end-of-input test in every phase loop.
        InputStream is = this.getClass().getResourceAsStream("MRC924N.html");
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        while (br.ready() && !isPaget) {
            output = br.readLine();
            // The tests use indexOf > 0, so a keyword matches only when it is not at column 0.
            // userfile_path must appear above any user_file line, because insertUserFile receives
            // the path captured so far.
            if (output.indexOf("userfile_path") > 0) {
                userfile_path = getStringValue("userfile_path", output, "s");
                userfile_path = cutSpaces(userfile_path);
            } else if (output.indexOf("user_file") > 0) {
                insertUserFile("user_file", output, out, userfile_path, qtype);
            } else if (output.indexOf("BEGIN_PAGET") >= 0) {
                isPaget = true;
            } else {
                out.println(output);
            }
        }
        // Phase two: collect the paget block verbatim, keeping line breaks, until the
        // BEGIN_FILL_TABLE marker.
        while (br.ready() && isPaget && !isTableStart) {
            output = br.readLine();
            if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
                isTableStart = true;
                isPaget = false;
            } else {
                paget = paget.append(output + "\n");
            }
        }
        // Phase three: each line of the row template is trimmed and joined with a newline; the
        // END_FILL_TABLE marker itself is dropped.
        while (br.ready() && !isTableEnd && isTableStart) {
            output = br.readLine();
            if (output.indexOf("END_FILL_TABLE") >= 0) {
                isTableEnd = true;
            } else {
                ARow = ARow + output.trim() + "\n";
            }
        }

        // fill all rows of the table
        StringBuffer allrows = new StringBuffer();
        CalcCon cond = null;
        String equation = "";
        int i = 0;
        String className = "one";

        boolean hasCondition = false;

        // A row is drawn for a condition that names a field, for every condition when ADDROW is
        // present, or for one flagged newIFELSERow. Without ADDROW, a condition with a blank field
        // instead supplies the expression: its STRG2, SEQ1 and SEQ2 are copied onto calc, and the
        // last such condition wins. For example, [X on AMT, Y blank] gives one row for X and
        // calc.STRING = Y.STRG2.
        for (int j = 0; j < conditions.length; j++) {
            cond = conditions[j];
            if (cond.CFLD.trim().length() != 0 || addrow != null || cond.newIFELSERow) {
                row = ARow;
                row = outCalc(request, row, cond, className, retrn, qtype);
                allrows.append(row + "\n");
                hasCondition = true;
            }
            if (cond.CFLD.trim().length() == 0 && addrow == null) {
                calc.STRING = cond.STRG2;
                calc.SEQ1 = cond.SEQ1;
                calc.SEQ2 = cond.SEQ2;
            }
        }

        equation = calc.STRING;
        // checkSysValue starts from calc.STRING and may replace it, so equation holds the final
        // text shown in F_V_MR_STRING.
        equation = checkSysValue(calc);

        i++;

        // Set parameters
        String pt = varReplace(paget.toString(), "F_RETRN", "" + retrn);
        ConditionalNav nav = new ConditionalNav();
        pt = nav.setNavobj(null, request, 4, pt);
        pt = varReplace(pt, "F_QTYPE", StringEscapeUtils.escapeHtml(qtype));
        pt = varReplace(pt, "F_SEQNO", "" + seqno);
        pt = varReplace(pt, "F_OBSEQ", "" + calc.OBSEQ);
        pt = varReplace(pt, "F_SEQ1", "" + seq1);
        pt = varReplace(pt, "F_SCREEN", screen);

        // A calculation without an ignore_error setting is shown as "no".
        String ignore = calc.ignore_error == null ? "no" : calc.ignore_error;
        pt = varReplace(pt, "F_IGNORE_ERROR", ignore);

        int dbtype = getDbtype(request);
        pt = varReplace(pt, "F_DBTYPE", "" + dbtype);
        pt = varReplace(pt, "F_DESC", desc);

        // Get user and dct
        String user = getUserFromSession(request);
        String dct = getFenneLin(request);
        pt = varReplace(pt, "mrc_USER", user);
        pt = varReplace(pt, "mrc_DCT", dct);

        // Top button
        String caller = request.getParameter("CALLER");
        String btnDesc = "";
        String topbtn = "href=\"MRCPS.";
        String mid = "?QTYPE=" + StringEscapeUtils.escapeHtml(qtype) + "&RETRN=" + retrn;

        if (caller.equals("APPOPT")) {
            btnDesc = "\"><b> Application Options";
            String caller1 = getAppOptName(qtype);
            topbtn = topbtn + caller1 + mid + btnDesc;
        } else if (caller.equals("MRC924")) {
            btnDesc = "\"><b> Work with Calculations";
            topbtn = topbtn + caller + mid + btnDesc;
        } else if (caller.equals("MRC924A")) {
            btnDesc = "\"><b> Work with a calculation";
            topbtn = topbtn + caller + mid + "&SEQNO=" + seqno + btnDesc;
        }
        pt = varReplace(pt, "F_CALLER", StringEscapeUtils.escapeHtml(caller));
        pt = varReplace(pt, "F_TOPBTN", topbtn);
        pt = varReplace(pt, "F_FUNC", StringEscapeUtils.escapeHtml(func));
        pt = varReplace(pt, "F_Errors", errors);

        pt = varReplace(pt, "F_FLDSUM", GARTANIAUtil.encodeForHtml(calc.FLDSUM));

        // The same millisecond timestamp is written into the page and into the session attribute
        // F_formClick, and doGet reads both values back on the next request.
        long tim = System.currentTimeMillis();
        pt = varReplace(pt, "F_formClick", "" + tim);
        request.getSession().setAttribute("F_formClick", "" + tim);

        // F_FLDATTR is filled only for QTYPE "S"; on other screens the token stays in the output
        // unchanged.
        String allowChangeAttr = "y";
        if (qtype.equals("S")) {
            allowChangeAttr = allowChangeFldAttr(request, calc, errors);
            pt = varReplace(pt, "F_FLDATTR", allowChangeAttr);
        }

        out.println(pt);
        out.println(allrows.toString());

        // Computed after checkSysValue and the condition loop, because both can change
        // calc.STRING, which this split reads.
        String[] dateRangeExpr = getExpressionArray(calc);

        // Output the remaining lines
        while (br.ready()) {
            output = br.readLine();
            output = nav.setNavobj(null, request, 4, output);
            if (output.indexOf("user_file") > 0) {
                // Unlike the first-phase call, this overload is called without qtype.
                insertUserFile("user_file", output, out, userfile_path);
                continue;
            } else if (output.indexOf("F_V_MR_CALDS") > 0) {
                output = varReplace(output, "F_V_MR_CALDS", GARTANIAUtil.encodeForHtml(calc.FLDDS));
                output = replaceClassName(output, calc.err1, "class_name");
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_LENGTH") > 0) {
                // An empty field length is shown as "1".
                String lenp = calc.FLDLNp.equals("") ? "1" : calc.FLDLNp;
                output = varReplace(output, "F_V_MR_LENGTH", lenp);
                output = replaceClassName(output, calc.err2, "class_name");
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_DECIMAL") > 0) {
                // When adding a calculation, the decimal option is built from "00" instead of the
                // calculation's FLDDC.
                String dc = func.equals("A") ? "00" : calc.FLDDC;
                String lenOpt = GARTANIAUtil.getDecOption(dc, (short) 1);
                output = varReplace(output, "F_V_MR_DECIMAL", lenOpt);
                output = replaceClassName(output, calc.err2, "class_name");
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_CALTYPE") > 0) {
                // On QTYPE "M" screens, the session value keytpl-version is parsed as an integer.
                // At or above the threshold in the code, the type options are built for "X"
                // instead of "M". A missing or non-numeric version is caught, logged as a warning,
                // and leaves "M".
                String qtypem = qtype;
                if (qtype.equals("M")) {
                    String tplVersion = (String) request.getSession().getAttribute("keytpl-version");
                    try {
                        int numtplVersion = Integer.parseInt(tplVersion);
                        if (tplVersion != null && numtplVersion >= 20121201) {
                            qtypem = "X";
                        }
                    } catch (Exception e) {
                        Log.warn("Cannot get TPL version.");
                    }
                }

                // Memory mode calculation
                String tplName = (String) request.getSession().getAttribute("keytpl-namen");
                boolean isMemoryMode = isMemoryMode(request, qtype, retrn);
                String memoryMode = isMemoryMode ? "memory-mode" : "";
                if (tplName != null && tplName.equals("INQHTM-ANA"))
                    memoryMode = "data-model";

                String caltypeOpt = calc.calctypeOptionsMnt(memoryMode, qtypem);
                output = varReplace(output, "F_V_MR_CALTYPE", caltypeOpt);
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_TYPE") > 0) {
                output = varReplace(output, "F_V_MR_TYPE", getType(calc));
                output = replaceClassName(output, calc.err2, "class_name");
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_EDIT") > 0) {
                String option = getEditCd(request, calc);
                output = varReplace(output, "F_V_MR_EDIT", option);
                output = replaceClassName(output, calc.err_edt, "class_edt");
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_FLDSUM") > 0) {
                output = varReplace(output, "F_V_MR_FLDSUM", getFldsum(calc.FLDSUM));
                output = replaceClassName(output, calc.err_sat, "class_sat");
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_ROUND") > 0) {
                output = varReplace(output, "F_V_MR_ROUND", getRound(calc.HLFADJ));
                output = replaceClassName(output, calc.err2, "class_name");
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_CALC") > 0) {
                String calcName = calc.CALC;
                output = varReplace(output, "F_V_MR_CALC", calcName);
                output = replaceClassName(output, false, "class_name");
                out.println(output);
                continue;
            } else if (output.indexOf("FF_RETRN") > 0) {
                output = varReplace(output, "FF_RETRN", "" + retrn);
                output = varReplace(output, "F_QTYPE", StringEscapeUtils.escapeHtml(qtype));
                output = replaceClassName(output, false, "class_name");
                out.println(output);
                continue;
            } else if (output.indexOf("F_SCREEN") > 0) {
                output = varReplace(output, "F_SCREEN", screen);
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_STRING") > 0) {
                // replace "&" to "&#38"
                equation = StringUtils.replace(equation, "&", "&#38");
                equation = StringUtils.replace(equation, "<", "&lt;");
                output = varReplace(output, "F_V_MR_STRING", equation);
                output = replaceClassName(output, calc.err_calc, "class_calc");
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_FLDS") > 0) {
                String fields2 = getFields(request);
                output = varReplace(output, "F_V_MR_FLDS", fields2);
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_SYSVAL") > 0) {
                SqlFunctionList list = new SqlFunctionList();
                String[] sysVal = list.getSysValHtml();
                String fields2 = functions(sysVal);
                output = varReplace(output, "F_V_MR_SYSVAL", fields2);
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_FUNC") > 0) {
                SqlFunctionList list = new SqlFunctionList();
                String[] funcs = list.getSqlFnHtml(request, getServletContext());
                String fields2 = functions(funcs);
                output = varReplace(output, "F_V_MR_FUNC", fields2);
                out.println(output);
                continue;
            } else if (output.indexOf("F_OPTIONS") > 0) {
                String fields1 = getFieldsOptions(request);
                output = varReplace(output, "F_OPTIONS", fields1);
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_APPLY_FIELD") > 0) {
                // The four parts from getExpressionArray are the apply field, the date field, the
                // back count and the month/day value, in that order. When the expression does not
                // split into four, the lists select nothing and both numbers show "0".
                String applyFld = (dateRangeExpr == null ? "" : dateRangeExpr[0]);
                String list = getFieldsDateRange(request, applyFld);
                output = varReplace(output, "F_V_MR_APPLY_FIELD", list);
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_DATE_FIELD") > 0) {
                String applyCalc = (dateRangeExpr == null ? "" : dateRangeExpr[1]);
                String list = getFieldsDateRangeCalc(request, applyCalc);
                output = varReplace(output, "F_V_MR_DATE_FIELD", list);
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_BACKYM") > 0) {
                String str = (dateRangeExpr == null ? "0" : dateRangeExpr[2]);
                output = varReplace(output, "F_V_MR_BACKYM", str);
                out.println(output);
                continue;
            } else if (output.indexOf("F_V_MR_MONTHDAY") > 0) {
                String str = (dateRangeExpr == null ? "0" : dateRangeExpr[3]);
                output = varReplace(output, "F_V_MR_MONTHDAY", str);
                out.println(output);
                continue;
            } else {
                out.println(output);
            }
        }

        is.close();
        br.close();

    }

    /**
     * Returns "y" unless the calculation's field is used by other applications, which
     * FENNELIN03.fieldUsedInOtherApps checks by RETRN and CALC name on a fresh connection. When
     * errors already mention differing attributes or an existing field, the check is skipped and
     * the answer is "y". errors must not be null; the render branches pass " ".
     */
    String allowChangeFldAttr(HttpServletRequest request, Calc calc, String errors) {
        String yesno = "y";

        // if errors for different attributes or the field already exists, no need to check it again
        if (errors.contains("different attributes")) {
            return yesno;
        } else if (errors.contains("already exists")) {
            return yesno;
        } else {
            Connection conn = getConn(request, " ");
            String qli = Application.getUserLibFileQualifier(request);
            boolean fldUsed = FENNELIN03.fieldUsedInOtherApps(qli, calc.RETRN, calc.CALC, conn);
            disconnect(conn, request);
            if (fldUsed)
                yesno = "n";
        }
        return yesno;
    }

    /**
     * Wraps each entry in a float1 div, one per line; an empty array gives an empty string.
     */
    public String functions(String[] functionList) {
        String div;
        String list = "";
        int n = functionList.length;
        for (int i = 0; i < n; i++) {
            div = "<div class=\"float1\"> " + functionList[i] + "</div>";
            list = list + div + "\n";
        }
        return list;
    }

    /**
     * Builds one option per session field, labelled like "AMT - Amount (9,2)"; the ",2" part
     * appears only when the decimal count is not blank. SES_KEY_FIELDS must be set in the session,
     * otherwise fields is null and the loop throws.
     */
    private String getFieldsOptions(HttpServletRequest request) {
        HttpSession ses = request.getSession();
        Field[] fields = (Field[]) ses.getAttribute(SES_KEY_FIELDS);
        String option = "";
        String desc = "";
        String flddc = "";
        for (int i = 0; i < fields.length; i++) {
            flddc = fields[i].flddc.trim().length() == 0 ? "" : "," + fields[i].flddc;
            desc = fields[i].field.trim() + " - " + fields[i].fldds + " (" + fields[i].fldln + flddc + ")";
            option = option + "<option value=\"" + fields[i].field.trim() + "\">" + desc + "</option> \n";
        }
        return option;
    }

    /**
     * Builds one button per session field. The CSS class is "fld db" plus the field's fldType (for
     * example "fld db cur_calc"), and the tooltip reads "FILE.FIELD (len,dec)", with the file
     * prefix only when filename is not blank. The button shows the description and carries the
     * bare name in data-fieldname.
     */
    private String getFields(HttpServletRequest request) {
        HttpSession ses = request.getSession();
        Field[] fields = (Field[]) ses.getAttribute(SES_KEY_FIELDS);
        String list = "";
        String flddc = "";
        for (int i = 0; i < fields.length; i++) {

            String cls = "fld db";
            if (fields[i].isDbField) {
                cls = "fld db";
            }
            cls += " " + fields[i].fldType;

            String div = "<input class=\"" + cls + "\" style=\"width:190;height:20\" type=\"button\" title=\"";
            flddc = fields[i].flddc.trim().length() == 0 ? "" : "," + fields[i].flddc;
            String file = fields[i].filename.trim();
            file = file.equals("") ? "" : file + ".";
            div += file + fields[i].field.trim() + " (" + fields[i].fldln + flddc + ")\"";

            div += " data-fieldname=\"" + fields[i].field.trim() + "\"";
            String val = fields[i].fldds.trim();

            int filen = fields[i].filen;

            div += " value=\"" + val + "\"";
            div += " />";

            list = list + div + "\n";
        }
        return list;
    }

    /**
     * Lists only fields that have decimal positions, which makes them numeric. The saved apply
     * field keeps the leading & from the expression, so the & is stripped before names are
     * compared; "&AMT" then selects the AMT option.
     */
    private String getFieldsDateRange(HttpServletRequest request, String afld) {
        HttpSession ses = request.getSession();
        Field[] fields = (Field[]) ses.getAttribute(SES_KEY_FIELDS);
        String list = "";
        afld = StringUtils.stripStart(afld, "&");

        for (int i = 0; i < fields.length; i++) {
            Field fld = fields[i];
            if (fld.flddc != null && !fld.flddc.trim().equals("")) {
                String select = "";
                String name = fld.field.trim();

                if (name.equals(afld))
                    select = "selected";

                String title = "title=\"(" + fld.fldln + "," + fld.flddc + ")\"";
                String opt =
                        "<option V_SELECT " + title + " value=\"V_FIELD\">V_DESC</option>\n";
                opt = StringUtils.replace(opt, "V_SELECT", select);
                opt = StringUtils.replace(opt, "V_FIELD", name);
                opt = StringUtils.replace(opt, "V_DESC", fld.fldds.trim());
                list = list + opt;
            }
        }
        return list;
    }

    /**
     * Lists fields whose dataType is "L" or "Z", skipping the "Current Calc" entry added in Add
     * mode. The matching name is selected after its leading & is stripped.
     */
    private String getFieldsDateRangeCalc(HttpServletRequest request, String afld) {
        HttpSession ses = request.getSession();
        Field[] fields = (Field[]) ses.getAttribute(SES_KEY_FIELDS);
        String list = "";
        afld = StringUtils.stripStart(afld, "&");

        for (int i = 0; i < fields.length; i++) {
            Field fld = fields[i];
            if (fld.dataType != null && (fld.dataType.equals("L") || fld.dataType.equals("Z")) && !fld.fldds.equals("Current Calc")) {
                String select = "";
                String name = fld.field.trim();
                if (name.equals(afld))
                    select = "selected";

                String opt = "<option V_SELECT value=\"V_FIELD\">V_DESC</option>\n";
                opt = StringUtils.replace(opt, "V_SELECT", select);
                opt = StringUtils.replace(opt, "V_FIELD", name);
                opt = StringUtils.replace(opt, "V_DESC", fld.fldds.trim());
                list = list + opt;
            }
        }
        return list;
    }

    /**
     * stripStart treats its second argument as a set of characters and removes every leading
     * character in that set, and stripEnd removes all trailing ')'. For example,
     * "YTD(&AMT,,&DT,,0,,0)" loses "YTD(" on the LASTXDAYS( pass, stops at &, then loses its
     * trailing ')'. Splitting on ",," gives [&AMT, &DT, 0, 0]. Any other count of parts returns
     * null.
     */
    private String[] getExpressionArray(Calc calc) {
        String[] strs = null;
        String expr = calc.STRING;

        if (expr == null)
            return null;

        // Strip out function call
        expr = StringUtils.stripStart(expr, "LASTXMONTHS(");
        expr = StringUtils.stripStart(expr, "LASTXDAYS(");
        expr = StringUtils.stripStart(expr, "YTD(");
        expr = StringUtils.stripStart(expr, "MTD(");

        expr = StringUtils.stripEnd(expr, ")");

        strs = expr.split(",,");
        if (strs.length != 4)
            return null;

        return strs;
    }

    /**
     * Builds the field dropdown for one condition row. Descriptions are cut to 15 characters, and
     * an option is selected when its trimmed name equals fld; a null fldType is read as an empty
     * string.
     */
    private String getCondFields(HttpServletRequest request, String fld) {
        HttpSession ses = request.getSession();
        Field[] fields = (Field[]) ses.getAttribute(SES_KEY_FIELDS);
        String option = "";
        String desc = "";
        String flddc = "";
        String fldds = "";
        String field = "";
        String selected = "";

        for (int i = 0; i < fields.length; i++) {

            String ftype = fields[i].fldType;
            ftype = ftype == null ? "" : ftype.trim();
            if (!ftype.equals("obj_calc") && ftype.equals("exp_calc")) {
            }

            flddc = fields[i].flddc.trim().length() == 0 ? "" : "," + fields[i].flddc;
            fldds = fields[i].fldds;
            fldds = fldds.trim().length() > 15 ? fldds.substring(0, 15) : fldds;
            field = fields[i].field.trim();
            selected = field.equals(fld) ? "selected" : "";
            desc = field + " - " + fldds + " (" + fields[i].fldln + flddc + ")";
            option = option + "<option " + selected + " value=\"" + fields[i].field.trim() + "\">" + desc + "</option> \n";
        }
        return option;
    }

    /**
     * Get edit code and format code
     */
    private String getEditCd(HttpServletRequest request, Calc calc) {
        // Opens its own connection, loads the date-format list from the conf folder under the
        // product root, and hands it to MRCEditCd. For CALCTP "L", the format code comes from
        // CALCDT and the edit code is "\n". Otherwise, an empty EDTCD becomes "n" and the format
        // code is " ". The result joins the edit-code and format-code options.
        Connection conn = getConn(request, " ");
        MRCEditCd mrcEditCd = new MRCEditCd(conn, request);

        String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
        String sep = File.separator;
        String loc = mpowerRoot + sep + "proddata" + sep + "conf";
        DateFormat dateFmt = new DateFormat();
        dateFmt.createDateConfig(loc);
        String xpath = "//dateFormat";
        List<XmlElement> dateFmtList = dateFmt.elementObject(loc, xpath);
        mrcEditCd.setFormat(dateFmtList);
        String editCode = "";
        String fmtCode = "";

        // Set format code option and edit code option
        if (calc.CALCTP != null && calc.CALCTP.equals("L")) {
            editCode = "\n";
            fmtCode = calc.CALCDT;
        } else {
            editCode = calc.EDTCD.length() == 0 ? "n" : calc.EDTCD;
            fmtCode = " ";// no format code
        }

        String editCodeOption = mrcEditCd.getCode(editCode);
        String fmtCodeOption = mrcEditCd.getFmtCode(fmtCode);

        String option = editCodeOption + fmtCodeOption;

        disconnect(conn, request);
        return option;
    }

    /**
     * An error flag marks the field with class "ele" and a clear flag with "one", the same scheme
     * outCalc uses for class1 to class3.
     */
    public String replaceClassName(String output, boolean err, String cn) {
        String cls = err ? "ele" : "one";
        return varReplace(output, cn, cls);
    }

    /**
     * Maps QTYPE I, R, S and M to their program names; any other value gives "", so the APPOPT
     * link becomes "MRCPS.?QTYPE=…".
     */
    public String getAppOptName(String qtype) {
        String pgm = "";
        if (qtype.equals("I"))
            pgm = "MRC900";
        else if (qtype.equals("R"))
            pgm = "MRC900R";
        else if (qtype.equals("S"))
            pgm = "MRC900S";
        else if (qtype.equals("M"))
            pgm = "MRC900M";
        return pgm;
    }

    /**
     * Fills one copy of the row template. SEQ2 keys the row's inputs, so SEQ2=3 gives
     * "OFIELD=FLD_3" and "OFIELD=VAL_3". The relation appears both as a built option list and as
     * the raw REL2 code, and the value is HTML-encoded after trimming.
     */
    public String outCalc(HttpServletRequest request, String row, CalcCon cond, String cls, int retrn, String qtype) {
        row = varReplace(row, "F_V_MR_CFIELD", getCondFields(request, cond.CFLD.trim()));
        row = varReplace(row, "F_V_MR_RELTN", GARTANIAUtil.getRelOption(cond.REL2, CALC_SCREEN));
        row = varReplace(row, "F_V_MR_L2RELTN", cond.REL2);
        row = varReplace(row, "F_V_MR_VALUE", GARTANIAUtil.encodeForHtml(cond.VALUE2.trim()));
        row = varReplace(row, "F_V_MR_ANDORA", getAndOr(cond.ANDOR2, "A"));
        row = varReplace(row, "F_V_MR_ANDORO", getAndOr(cond.ANDOR2, "O"));
        row = varReplace(row, "F_OFIELD", "OFIELD=FLD_" + cond.SEQ2);
        row = varReplace(row, "F_VFIELD", "OFIELD=VAL_" + cond.SEQ2);
        row = varReplace(row, "F_N", "OF=F");
        row = varReplace(row, "V_N", "OF=V");
        row = varReplace(row, "F_RETRN", "" + retrn);
        row = varReplace(row, "F_QTYPE", StringEscapeUtils.escapeHtml(qtype));
        row = varReplace(row, "F_SEQ2", "" + cond.SEQ2);
        row = varReplace(row, "class_name", "one");

        row = varReplace(row, "class1", cond.err1 ? "ele" : "one");
        row = varReplace(row, "class2", cond.err2 ? "ele" : "one");
        row = varReplace(row, "class3", cond.err3 ? "ele" : "one");
        return row;
    }

    /**
     * Called once for the AND option and once for the OR option, so at most one of them is marked
     * " selected "; ANDOR2 must not be null.
     */
    public String getAndOr(String ANDOR2, String andor) {
        String selected = " ";
        if (andor.equals("A") && ANDOR2.equals("A"))
            selected = " selected ";
        if (andor.equals("O") && ANDOR2.equals("O"))
            selected = " selected ";
        return selected;
    }

    public String getTypeXXXXX(String type) {
        return GARTANIAUtil.getFieldType(type);
    }

    /**
     * The field type shown depends on both CALCTP and the isAlpha flag.
     */
    public String getType(Calc calc) {
        return GARTANIAUtil.getFieldType(calc.CALCTP, calc.isAlpha);
    }

    /**
     * Marks the option matching "Y" or "N". Any other value selects neither, and the browser then
     * shows the first option, "No". A null value throws.
     */
    public String getRound(String hafadj) {
        String selectY = hafadj.equals("Y") ? "selected" : " ";
        String selectN = hafadj.equals("N") ? "selected" : " ";

        return "<option " + selectN + " value=\"N\"> No</option>\n<option " + selectY + " value=\"Y\">Yes</option> ";
    }

    /**
     * A null summary code is treated as "S", so Sum is preselected.
     */
    public String getFldsum(String sum) {
        sum = sum == null ? "S" : sum;
        String select1 = sum.equals("S") ? "selected" : " ";
        String select2 = sum.equals("A") ? "selected" : " ";
        String select3 = sum.equals("T") ? "selected" : " ";

        return "<option " + select1 + " value=\"S\">Sum</option>\n<option " + select2 + " value=\"A\">Avg</option>\n<option " + select3 + " value=\"T\">Tot</option>";
    }

    /**
     * For a system value calc, replaces the calc string with the matching notSimpleCalc value found in the
     * description.
     *
     * @param calc
     *            the calculation
     * @return the calc string
     */
    public String checkSysValue(Calc calc) {

        // Only "sys" calculations whose STRING contains their own name are rewritten.
        // Const.notSimpleCalc is scanned in order, and the first entry found in FLDDS becomes the
        // new STRING. "*DATE" becomes "*DATE_ALPHA" when FLDDC is blank and "*DATE_NUMERIC"
        // otherwise. calc is changed in place, so later readers of calc.STRING see the
        // replacement.
        String calcStr = calc.STRING;
        String type = calc.calctype();
        if (type.equals("sys") && calc.STRING.trim().indexOf(calc.CALC.trim()) >= 0) {
            for (int k = 0; k < Const.notSimpleCalc.length; k++) {

                String sysValStr = Const.notSimpleCalc[k];

                if (calc.FLDDS.indexOf(sysValStr) >= 0) {
                    if (sysValStr.equals("*DATE")) {
                        if (calc.FLDDC.trim().length() == 0)
                            sysValStr = "*DATE_ALPHA";
                        else
                            sysValStr = "*DATE_NUMERIC";
                    }
                    calc.STRING = sysValStr;
                    calcStr = sysValStr;

                    return calcStr;

                }
            }
        }
        return calcStr;
    }

    /**
     * When either global flag is set, the base class supplies the connection and the passed user
     * is replaced by ""; otherwise the connection comes from MRCConnBox.
     */
    @Override
    public Connection getConn(HttpServletRequest request, String RemoteUser) {
        Connection conn = null;
        if (MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote)
            conn = super.getConn(request, "");
        else
            conn = MRCConnBox.getToolBoxConn(request);

        return conn;
    }

    /**
     * Releases the connection only when either global flag is set; connections from MRCConnBox are
     * not closed by this method.
     */
    @Override
    public void disconnect(Connection conn, HttpServletRequest request) {
        if (MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote)
            super.disconnect(conn, request);
    }

    /**
     * POST requests, including the validation post with recpos "V", follow the same routing as
     * GET.
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        doGet(request, response);
    }

}
