/*
 * Checks a calculation expression whose field references are written as "&NAME", and translates it
 * into Java. validate() matches every "&NAME" against the known fields, longest names first, and
 * rejects unknown names or alpha fields in a numeric calculation. It then renames each field to a
 * "z_<index>" alias, writes a small class that declares those aliases and holds one assignment
 * statement, and passes that file to MrcCompiler, whose result becomes the message. parseRPGExpr()
 * instead rewrites the expression as a Java expression string: date arithmetic becomes
 * dateCalc/dateCalcx calls, "**" becomes Math.pow, "//" becomes "%", and alpha concatenations and
 * substrings become quoted literals and util.getSubStr calls. Both passes rebuild the shared
 * arrays mrcFields and fieldName from the field list, but only validate() fills fieldName0, which
 * getRenamedFieldName needs.
 */
package mrc.calcparser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import mrc.common.MrcUtilComm;

public class MrcCalcParser2 implements IMrcCalcParser {
    private static final String CR = System.getProperty("line.separator");
    private static final String FILE_SEP = System.getProperty("file.separator");
    private static final String JAVA_HOME = System.getProperty("java.home");
    private static final String OS_NAME = System.getProperty("os.name");
    /**
     * Expression text; validate() replaces it for a while with the renamed form so
     * createSourceFile() can write it, then restores the original.
     */
    private String codeStr;
    /**
     * The calc being checked; its CALC name becomes the variable assigned in the generated
     * statement.
     */
    private Calc calcObject;
    /**
     * The caller's list; the constructor may append the calc itself to it, so its size counts the
     * calc too.
     */
    private List fields;
    /**
     * Holds the calc plus one entry per matched "&NAME" occurrence, so a field used twice appears
     * twice until createSourceFile() removes duplicates.
     */
    private ArrayList selectedFields;
    private String codeFile;
    private String errmsg;
    /**
     * Non-zero keeps the generated files that MrcCompiler would otherwise delete; set through
     * setDebug().
     */
    private int debug;
    /**
     * Parallel arrays indexed like fields: fieldName[i] is the name of mrcFields[i] and
     * fieldName0[i] is its alias "z_i". validate() trims the names, while parseRPGExpr() refills
     * the first two without trimming.
     */
    MrcField[] mrcFields;
    String[] fieldName, fieldName0;
    /**
     * The single statement written into method(), returned by getExpr(); null until
     * createSourceFile() has run.
     */
    String calcSourceCode;
    /**
     * Replacement texts for "&SUB_n" placeholders, where n is the counter value at the time the
     * text was added; both are reset for every alpha parse.
     */
    List subStrList;
    int nameCounter;

    /**
     * Appends the calc itself to the caller's field list unless a field already carries its CALC
     * name. This way the result target gets an alias and a declaration like any other field.
     */
    public MrcCalcParser2(Calc calcObject, List fields) {
        boolean includeCalc = false;

        calcObject.setForMrcField();
        int len = fields.size();
        for (int i = 0; i < len; i++) {
            if (calcObject.CALC.equals(((MrcField) fields.get(i)).FIELD)) {
                includeCalc = true;
                break;
            }
        }
        if (!includeCalc) {
            fields.add(calcObject);
        }
        this.calcObject = calcObject;
        codeStr = calcObject.STRING;
        this.fields = fields;
    }

    @Override
    public String validate() {
        return validate(codeStr);
    }

    /**
     * Returns the first rule broken as a message, otherwise whatever MrcCompiler.doCompile()
     * returns; errmsg stays null if no source file was created. The order matters: references are
     * resolved and lose their '&' first, leftover '&' are then treated as unknown names, and only
     * then are bare names renamed.
     */
    public String validate(String expr) {
        errmsg = null;
        // 0 means numeric per getFieldType(); only then are alpha fields rejected below.
        int calcType = getFieldType(calcObject);

        int len = fields.size();
        mrcFields = new MrcField[len];
        fieldName = new String[len];
        fieldName0 = new String[len];
        selectedFields = new ArrayList();
        selectedFields.add(calcObject);
        for (int i = 0; i < len; i++) {
            mrcFields[i] = (MrcField) fields.get(i);
            fieldName[i] = mrcFields[i].FIELD.trim();
            // Aliases such as "z_0" make names like "F1#" legal Java identifiers in the generated
            // class.
            fieldName0[i] = "z_" + i;
        }

        // Longest first: with fields F1 and F10, "&F10" is stripped before "&F1" is searched for,
        // so "&F1" never matches the front of "&F10".
        String[] sortedfieldName = getSortedFieldName(fieldName);
        for (int i = 0; i < sortedfieldName.length; i++) {
            String s = sortedfieldName[i];
        }

        String tempExpr = expr, name;
        int pos = 0, len1;
        int exprLen;
        char c;
        for (int i = 0; i < len; i++) {
            do {
                // Each pass finds the first remaining "&NAME" and removes its '&' at the end, so
                // the loop ends once no marked occurrence is left.
                pos = tempExpr.indexOf('&' + sortedfieldName[i]);

                if (pos >= 0) {
                    exprLen = tempExpr.length();
                    // Index just past the name; when the name ends the expression there is nothing
                    // to check.
                    len1 = pos + 1 + sortedfieldName[i].length();
                    if (len1 < exprLen) {
                        name = sortedfieldName[i];
                        // Collects characters up to a delimiter. Any extra character means the
                        // reference is a longer unknown name: "&F1X" with only F1 defined yields
                        // "F1X" and an error.
                        for (int j = len1; j < exprLen; j++) {
                            c = tempExpr.charAt(j);
                            if (c == ' '
                                    || c == ')'
                                    || c == '+'
                                    || c == '-'
                                    || c == '*'
                                    || c == '/'
                                    || c == ','
                                    || c == '%'
                                    || c == '.') {
                                break;
                            }
                            name += c;
                        }
                        if (!name.equals(sortedfieldName[i])) {
                            return errmsg = "Invalid field name entered: " + name;
                        }
                    }
                    // Added once per occurrence; createSourceFile() removes the duplicates.
                    len1 = getField_Index(fieldName, sortedfieldName[i], len);
                    selectedFields.add(mrcFields[len1]);

                    if (calcType == 0) {
                        int index = getField_Index(fieldName, sortedfieldName[i], len);
                        // A blank FLDDC marks an alpha field, here and in createSourceFile().
                        if (mrcFields[index].FLDDC.trim().length() == 0) {
                            return errmsg =
                                    "Invalid field. "
                                            + "Calculation is numeric and this field is alpha:  "
                                            + sortedfieldName[i];
                        }
                    }
                    // Only the first occurrence loses its '&': "&F1+&F1" becomes "F1+&F1", and the
                    // next pass finds the second one.
                    tempExpr = mrcReplace(tempExpr, "&" + sortedfieldName[i], sortedfieldName[i], 1);
                }
            } while (pos >= 0);
        }

        pos = 0;
        exprLen = tempExpr.length();

        // any '&' left over does not belong to a known field, unless escaped as "\&"
        do {
            name = "";
            exprLen = tempExpr.length();
            pos = tempExpr.indexOf("&", pos);
            // Taken when no '&' was found (pos -1), when the '&' is at index 0, or when it has no
            // backslash before it; an escaped "\&" goes to the else branch.
            if (pos <= 0 || (pos - 1) < 0 || tempExpr.charAt(pos - 1) != '\\') {
                if (pos >= 0) {
                    // A trailing '&' with nothing after it is rejected outright.
                    if (pos >= exprLen - 1) {
                        errmsg = "Invalid single character entered: &";
                        return errmsg;
                    }
                    for (int j = pos + 1; j < exprLen; j++) {
                        c = tempExpr.charAt(j);
                        if (c == ' '
                                || c == '&'
                                || c == ')'
                                || c == '+'
                                || c == '-'
                                || c == '*'
                                || c == '/'
                                || c == ','
                                || c == '%'
                                || c == '.') {
                            break;
                        }
                        name += c;
                    }
                    // An '&' followed directly by a delimiter, such as "& ", collects no name and
                    // is accepted.
                    if (name.length() > 0) {
                        return errmsg = "Invalid field name entered: " + name;
                    }
                }
                // Moves the next search past this '&'; when nothing was found, pos goes from -1 to
                // 0 and the loop stops.
                ++pos;
            } else {
                // Unescapes the first "\&". The '&' lands at pos-1, behind the next search start,
                // so it is not checked again.
                tempExpr = mrcReplace(tempExpr, "\\&", "&", 1);
            }
        } while (pos > 0 && pos < exprLen);

        // The user's text is restored after compiling, so later calls such as getExpr(boolean) see
        // the original expression.
        String savedCode = codeStr;
        codeStr = tempExpr;

        for (int i = 0; i < len; i++) {
            String oname = sortedfieldName[i];
            String nname = getRenamedFieldName(oname);
            // Replaces every occurrence, longest names first, so "F1#" becomes "z_0". This also
            // renames the calc, which the constructor placed in the field list.
            codeStr = mrcReplace(codeStr, oname, nname, 0);
        }

        // createSourceFile() reads codeStr and selectedFields, so it must run after the renaming
        // above.
        if (createSourceFile()) {
            MrcCompiler jc = new MrcCompiler(getCodeFile());
            errmsg = jc.doCompile();
            // generated files are kept when debug is set
            if (debug == 0) {
                jc.deleteFiles();
            }
        }
        codeStr = savedCode;
        return errmsg;
    }

    public int getField_Index(String[] fieldName, String name) {
        return getField_Index(fieldName, name, fieldName.length);
    }

    /**
     * Linear search over the first columns entries that returns the first match, or -1. The name
     * is trimmed but the entries are compared as stored, so validate()'s trimmed names and
     * parseRPGExpr()'s untrimmed names can give different results.
     */
    public int getField_Index(String[] fieldName, String name, int columns) {
        if (name != null) {
            for (int i = 0; i < columns; i++) {
                if (fieldName[i].equals(name.trim())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * count1 0 replaces every occurrence; count1 n replaces the first n. Each match moves the
     * scanned text plus its replacement into s1, and the search continues only in the rest, so
     * replaced text is never rescanned: ("a&b&c", "&", "", 0) gives "abc". A space is appended to
     * the working copy and cut off again at the end.
     */
    public String mrcReplace(String s, String pattern, String replace, int count1) {
        String s1 = "";
        String s2 = s + " ";
        int amp = 0;

        // count1 == 0 replaces all occurrences
        int count = count1 == 0 ? -1 : 0;
        do {
            amp = s2.indexOf(pattern);
            if (amp >= 0) {
                if (count1 > 0) {
                    count++;
                }
                s1 += s2.substring(0, amp) + replace;
                s2 = s2.substring(amp + pattern.length());
            }
        } while (amp >= 0 && count < count1);

        s = s1 + s2;
        // Drops the space appended at the start.
        return s.substring(0, s.length() - 1);
    }

    // sorts by length, longest first, so longer names are replaced before their prefixes
    public String[] getSortedFieldName(String[] names) {
        // A null array gives null.
        if (names == null) {
            return null;
        }
        int len = names.length;
        // Works on a copy, because the caller's array keeps the index order that getField_Index
        // relies on.
        String[] result = new String[len];
        String temp = "";
        for (int i = 0; i < len; i++) {
            result[i] = names[i];
        }

        // Selection sort by length, descending: {"F1","FN10","F2"} becomes {"FN10","F1","F2"}.
        for (int i = 0; i < len - 1; i++) {
            int maxLen = result[i].length();
            int maxPos = i;
            for (int j = i + 1; j < len; j++) {
                if (result[j].length() > maxLen) {
                    maxLen = result[j].length();
                    maxPos = j;
                }
            }
            if (maxPos != i) {
                temp = result[i];
                result[i] = result[maxPos];
                result[maxPos] = temp;
            }
        }
        return result;
    }

    /**
     * Writes a class named after its file, ABC_<n>, using the first n whose file does not exist
     * yet, so no earlier source is overwritten; a Java public class must share its file's base
     * name. Returns true when the output stream was opened, even if a later write failed, and
     * codeFile then names the file.
     */
    boolean createSourceFile() {
        String name = "ABC_";
        String content = null;
        calcSourceCode = "";

        File f = null;
        FileOutputStream fos = null;
        int index = 0;
        while (true) {
            String name1 = "C:/temp/" + name + index + ".java";
            // On AS400 the file goes under /home instead.
            if (MrcUtilComm.isRunningOnAS400) {
                name1 = "/home/" + name + index + ".java";
            }
            f = new File(name1);
            // The loop ends only when a free name is found.
            if (!f.exists()) {
                try {
                    fos = new FileOutputStream(name1);
                    content = "import java.util.*;\n";
                    fos.write(content.getBytes());

                    content = "import java.lang.*;\n";
                    fos.write(content.getBytes());

                    content = "public class " + name + index + "{\n";
                    fos.write(content.getBytes());

                    if (selectedFields != null) {
                        // Removes duplicates added once per reference in validate(); a HashSet
                        // keeps no insertion order, so the declarations may come out in any order.
                        selectedFields = getSelectedFieldsSet(selectedFields);
                        selectedFields.trimToSize();
                        int len = selectedFields.size();
                        for (int i = 0; i < len; i++) {
                            MrcField fld = (MrcField) selectedFields.get(i);
                            // Alpha fields (blank FLDDC) are declared as String, all others as
                            // double.
                            if (fld.FLDDC.trim().length() == 0) {
                                content = "   String " + getRenamedFieldName(fld.FIELD) + ";\n";
                            } else {
                                content = "   double " + getRenamedFieldName(fld.FIELD) + ";\n";
                            }
                            fos.write(content.getBytes());
                        }
                    }

                    content = "   void method(){\n";
                    fos.write(content.getBytes());

                    // An expression that already assigns to the calc alias is written unchanged.
                    // Otherwise the alias and '=' are put in front, so "("PP"+"OPOPOP") + z_0"
                    // becomes "z_6=("PP"+"OPOPOP") + z_0;" when the calc alias is z_6.
                    if (codeStr.indexOf(getRenamedFieldName(this.calcObject.CALC) + "=") >= 0) {
                        content = "      " + codeStr + ";\n";
                    } else {
                        content =
                                "      "
                                        + getRenamedFieldName(this.calcObject.CALC)
                                        + "="
                                        + codeStr
                                        + ";\n";
                    }
                    calcSourceCode += content;
                    fos.write(content.getBytes());

                    content = "   }\n";
                    fos.write(content.getBytes());

                    content = "}\n";
                    fos.write(content.getBytes());
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Set even when a write failed, so getCodeFile() still names the file that was
                // started.
                codeFile = name1;
                return (fos != null);
            }
            index++;
        }
    }

    /**
     * Maps a field name to its alias through fieldName and fieldName0, so validate() must have
     * filled both arrays. A name that is not in the list gives index -1, and the array access
     * throws; null or empty names map to "".
     */
    String getRenamedFieldName(String oname) {
        if ((oname == null) || (oname.length() == 0)) {
            return "";
        } else {
            return fieldName0[getField_Index(fieldName, oname)];
        }
    }

    /**
     * Drops nulls and duplicates, as judged by the elements' equals and hashCode, and returns a
     * new list.
     */
    ArrayList getSelectedFieldsSet(ArrayList list) {
        HashSet hs = new HashSet();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                hs.add(list.get(i));
            }
        }
        Object[] obj = hs.toArray();
        list = new ArrayList();
        for (int i = 0; i < obj.length; i++) {
            list.add(obj[i]);
        }
        return list;
    }

    String getCodeFile() {
        return codeFile;
    }

    /**
     * Returns the calculation statement written into the generated java source.
     * 
     * @return &nbsp;&nbsp;&nbsp;&nbsp;the generated calculation statement
     */
    @Override
    public String getExpr() {

        // Null until validate() has reached createSourceFile().
        return calcSourceCode;
    }

    @Override
    public String getExpr(boolean rpg) {
        // Works on the user's expression, because validate() restores codeStr before it returns.
        return parseRPGExpr(codeStr);
    }

    void setDebug(int v) {
        debug = v;
    }

    /**
     * Maps a field's first FLDDT letter to a code in 20..26. Any other letter gives 1, the alpha
     * code, so parseRPGExpr() then treats such a calc as alpha.
     */
    int getDateFormatType(char c) {
        switch (c) {
            case 'M':
                return 20;
            case 'D':
                return 21;
            case 'Y':
                return 22;
            case 'J':
                return 23;
            case 'I':
                return 24;
            case 'U':
                return 25;
            case 'E':
                return 26;
            default:
                return 1;
        }
    }

    /**
     * Maps a letter to 30..32, or 1 otherwise. parseRPGExpr() has no case for 30..32 or 40, so
     * such calcs come back with only their spaces removed.
     */
    int getTimeFormatType(char c) {
        switch (c) {
            case 'I':
                return 30;
            case 'U':
                return 31;
            case 'E':
                return 32;
            default:
                return 1;
        }
    }

    /**
     * 0 is the numeric code and 1 the alpha code used by validate() and parseRPGExpr(). Without
     * FLDTP, a blank FLDDC gives 1 and anything else, including null, gives 0: FLDDC "02" gives 0
     * and "  " gives 1. 'L' and 'T' take their code from the first FLDDT letter, or 1 if FLDDT is
     * blank; 'Z' gives 40, and unknown letters give 0.
     */
    int getFieldType(MrcField fld) {
        int type = 0;

        if (fld.FLDTP == null || fld.FLDTP.trim().length() <= 0) {
            if (fld.FLDDC != null && fld.FLDDC.trim().length() == 0) {
                type = 1;
            }
        } else {
            char c = fld.FLDTP.trim().charAt(0);
            switch (c) {
                case 'L':
                    if (fld.FLDDT == null || fld.FLDDT.trim().length() <= 0) {
                        type = 1;
                    } else {
                        type = getDateFormatType(fld.FLDDT.trim().charAt(0));
                    }
                    break;
                case 'N':
                    if (fld.FLDDC != null && fld.FLDDC.trim().length() == 0) {
                        type = 1;
                    }
                    break;
                case 'T':
                    if (fld.FLDDT == null || fld.FLDDT.trim().length() <= 0) {
                        type = 1;
                    } else {
                        type = getTimeFormatType(fld.FLDDT.trim().charAt(0));
                    }
                    break;
                case 'Z':
                    type = 40;
                    break;
                default:
                    type = 0;
            }
        }
        return type;
    }

    /**
     * Translates without compiling: all spaces are removed, then the text is handled according to
     * the calc's type code. The arrays are rebuilt here so this can run without validate(), but
     * fieldName keeps untrimmed names and fieldName0 is not refilled. Input that does not fit the
     * expected shape can throw from substring or parseInt, since nothing here catches those
     * exceptions.
     */
    public String parseRPGExpr(String expr) {
        int calcType = getFieldType(calcObject);

        int len = fields.size();
        mrcFields = new MrcField[len];
        fieldName = new String[len];
        selectedFields = new ArrayList();
        selectedFields.add(calcObject);
        for (int i = 0; i < len; i++) {
            mrcFields[i] = (MrcField) fields.get(i);
            fieldName[i] = mrcFields[i].FIELD;
        }

        String tempExpr = cutSpaces(expr);
        int pos = 0, pos1 = 0, pos2 = 0, pos3 = 0, dct = 0;
        String name = "", name1 = "", sWhat = "", sWhat1 = "", cType = "", cType1 = "";
        String cOprater = "+";
        int cVal = 0;
        switch (calcType) {
            case 0:
                // numeric
                if (tempExpr.indexOf(":*") >= 0) {
                    dct = getDateCalcType(tempExpr, 0);
                    switch (dct) {
                        case 0:
                            // "&D1:*D" gives name "D1" (index 1 skips the '&') and sWhat "*D",
                            // producing dateCalcx(D1, "<D1's FLDDT>", "*D").
                            pos = tempExpr.indexOf(":*");
                            name = tempExpr.substring(1, pos);
                            sWhat = tempExpr.substring(pos + 1);
                            cType = mrcFields[getField_Index(fieldName, name)].FLDDT;
                            tempExpr = "dateCalcx(" + name + ", \"" + cType + "\", \"" + sWhat + "\")";
                            break;
                        case 1:
                            // With "&D1+5:*D", pos is 3, name "D1", sWhat the last two characters
                            // "*D" and cVal 5; a '-' is used only when there is no '+'.
                            pos = tempExpr.indexOf("+");
                            if (pos < 0) {
                                pos = tempExpr.indexOf("-");
                                cOprater = "-";
                            }
                            name = tempExpr.substring(1, pos);
                            sWhat = tempExpr.substring(tempExpr.length() - 2);
                            cType = mrcFields[getField_Index(fieldName, name)].FLDDT;
                            // getNumStr reads the digits after the operator; with no digits it
                            // gives "", and parseInt throws NumberFormatException.
                            cVal = Integer.parseInt(getNumStr(tempExpr, pos + 1));
                            name =
                                    "dateCalc("
                                            + name
                                            + ", \""
                                            + cType
                                            + "\", \""
                                            + cType
                                            + "\", "
                                            + cVal
                                            + ", \""
                                            + sWhat
                                            + "\", \""
                                            + cOprater
                                            + "\")";
                            tempExpr = "dateCalcx(" + name + ", \"" + cType + "\", \"" + sWhat + "\")";
                            break;
                        case 2:
                            // "&D1-&D2:*D" gives name "D1", name1 "D2" (pos+2 skips "-&") and
                            // sWhat "*D", each field passing its own FLDDT.
                            pos = tempExpr.indexOf("-");
                            pos1 = tempExpr.indexOf(":*");
                            name = tempExpr.substring(1, pos);
                            sWhat = tempExpr.substring(pos1 + 1);
                            cType = mrcFields[getField_Index(fieldName, name)].FLDDT;
                            name1 = tempExpr.substring(pos + 2, pos1);
                            cType1 = mrcFields[getField_Index(fieldName, name1)].FLDDT;
                            tempExpr =
                                    "dateCalcx("
                                            + name
                                            + ", \""
                                            + cType
                                            + "\", "
                                            + name1
                                            + ", \""
                                            + cType1
                                            + "\", \""
                                            + sWhat
                                            + "\", \"-\")";
                            break;
                        case 3:
                            // "&D1+5:*D:*M" passes "*D" to the inner dateCalc and "*M" to
                            // dateCalcx; both units must be exactly two characters, since they are
                            // cut at fixed offsets from the first ':'.
                            pos = tempExpr.indexOf("+");
                            if (pos < 0) {
                                pos = tempExpr.indexOf("-");
                                cOprater = "-";
                            }
                            pos1 = tempExpr.indexOf(":*");
                            name = tempExpr.substring(1, pos);
                            sWhat1 = tempExpr.substring(pos1 + 1, pos1 + 3);
                            sWhat = tempExpr.substring(pos1 + 4, pos1 + 6);
                            cType = mrcFields[getField_Index(fieldName, name)].FLDDT;
                            cVal = Integer.parseInt(getNumStr(tempExpr, pos + 1));
                            name =
                                    "dateCalc("
                                            + name
                                            + ", \""
                                            + cType
                                            + "\", \""
                                            + cType
                                            + "\", "
                                            + cVal
                                            + ", \""
                                            + sWhat1
                                            + "\", \""
                                            + cOprater
                                            + "\")";
                            tempExpr = "dateCalcx(" + name + ", \"" + cType + "\", \"" + sWhat + "\")";
                            break;
                    }
                    break;
                }
                tempExpr = mrcReplace(tempExpr, "//", "%", 0);
                // "&A**2+&B//3" becomes "&A^2+&B%3", and insertExp() then turns it into
                // "Math.pow(&A,2)+&B%3".
                pos3 = tempExpr.indexOf("**");
                if (pos3 >= 0) {
                    tempExpr = mrcReplace(tempExpr, "**", "^", 0);
                    tempExpr = insertExp(tempExpr);
                }
                // Field markers become spaces rather than vanishing, so "&A+&B" gives " A+ B".
                tempExpr = tempExpr.replaceAll("&", " ");
                break;

            case 1:
                subStrList = new ArrayList();
                nameCounter = 0;
                // Substring parts become "&SUB_n" placeholders first, so the '+' splitting in
                // getJavaExpr() cannot cut through them.
                tempExpr = addSubString(tempExpr);
                tempExpr = getJavaExpr(tempExpr);

                // Highest index first. An outer group's text holds the placeholders of its inner
                // groups, which have lower numbers because they are numbered first. Going
                // downwards also stops "&SUB_1" from matching the front of "&SUB_10".
                for (int i = nameCounter - 1; i >= 0; i--) {
                    tempExpr = mrcReplace(tempExpr, "&SUB_" + i, (String) subStrList.get(i), 0);
                }
                // Removes the field markers, including those inside the placeholder texts just put
                // back.
                tempExpr = mrcReplace(tempExpr, "&", "", 0);
                tempExpr = mrcReplace(tempExpr, "*BLANK", " ", 0);
                tempExpr = mrcReplace(tempExpr, "*blank", " ", 0);
                break;

            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                dct = getDateCalcType(tempExpr, calcType);
                switch (dct) {
                    case 1:
                        // The whole rest is taken as the field name, so only a single bare
                        // reference such as "&D1" fits; it produces dateCalc(D1, "<FLDDT>",
                        // "<CALCDT>", 0, "*D", "+").
                        name = tempExpr.substring(1);
                        sWhat = "*D";
                        cType = mrcFields[getField_Index(fieldName, name)].FLDDT;
                        cType1 = calcObject.CALCDT;
                        cVal = 0;
                        tempExpr =
                                "dateCalc("
                                        + name
                                        + ", \""
                                        + cType
                                        + "\", \""
                                        + cType1
                                        + "\", "
                                        + cVal
                                        + ", \""
                                        + sWhat
                                        + "\", \""
                                        + cOprater
                                        + "\")";
                        break;
                    case 2:
                        // "&D1+3:*M" gives name "D1", cVal 3 and unit "*M", converting from the
                        // field's FLDDT to the calc's CALCDT.
                        pos = tempExpr.indexOf("+");
                        if (pos < 0) {
                            pos = tempExpr.indexOf("-");
                            cOprater = "-";
                        }
                        name = tempExpr.substring(1, pos);
                        sWhat = tempExpr.substring(tempExpr.length() - 2);
                        cType = mrcFields[getField_Index(fieldName, name)].FLDDT;
                        cType1 = calcObject.CALCDT;
                        cVal = Integer.parseInt(getNumStr(tempExpr, pos + 1));
                        tempExpr =
                                "dateCalc("
                                        + name
                                        + ", \""
                                        + cType
                                        + "\", \""
                                        + cType1
                                        + "\", "
                                        + cVal
                                        + ", \""
                                        + sWhat
                                        + "\", \""
                                        + cOprater
                                        + "\")";
                        break;
                }
                break;
        }

        return tempExpr;
    }

    // rewrites the first "a^b" into "Math.pow(a,b)" and recurses until none is left
    String insertExp(String expr) {
        String temp = "";
        String temp1 = "";
        String temp2 = "";
        String expNum = "";

        try {
            int pos1 = 0, pos2, pos3, pos = 0, len;
            pos1 = pos3 = expr.indexOf("^");
            // Ends the recursion when there is no '^', or when it sits at index 0 with no base.
            if (pos1 <= 0) {
                return expr;
            }
            int limit = 100;
            // For a base in parentheses, walks back to its matching '(' by pairing each ')' met on
            // the way with one more '('; "(&A+1)^2" gives the base "(&A+1)". limit stops the walk
            // after 100 rounds.
            if (expr.charAt(pos1 - 1) == ')') {
                pos1 = pos2 = pos1 - 2;
                do {
                    pos1 = expr.lastIndexOf("(", pos1);
                    pos = expr.lastIndexOf(")", pos2);
                    if (pos >= 0 && (pos) > (pos1)) {
                        pos2 = pos - 1;
                        pos1--;
                    }
                    limit--;
                } while (pos >= 0 && (pos) > (pos1) && limit > 0);

            } else {
                // Otherwise the base runs back to the nearest operator or '('. If none is found,
                // pos1 ends at -1 and is reset to 0 below.
                for (pos1--; pos1 >= 0; pos1--) {
                    char c = expr.charAt(pos1);
                    if (c == '+' ||
                            c == '-' ||
                            c == '*' ||
                            c == '/' ||
                            c == '%' ||
                            c == '^' ||
                            c == '(') {
                        pos1++;
                        break;
                    }
                }
            }
            if (pos1 < 0) {
                pos1 = 0;
            }
            temp1 = expr.substring(0, pos1);

            pos3++;
            char c = expr.charAt(pos3);
            // A non-digit exponent, such as "&B" in "2^&B+1", runs up to the next operator or ')';
            // pos3 is then stepped back onto its last character.
            if (c < '0' || c > '9') {
                len = expr.length();
                for (; pos3 < len; pos3++) {
                    c = expr.charAt(pos3);
                    if (c == '+' ||
                            c == '-' ||
                            c == '*' ||
                            c == '/' ||
                            c == '%' ||
                            c == '^' ||
                            c == ')') {
                        break;
                    }
                    expNum += c;
                }
                pos3--;
            } else {
                // A digit exponent may carry one decimal part, so "1.5" is read whole; pos3 ends
                // on its last digit.
                expNum = getNumStr(expr, pos3);
                if (pos3 + expNum.length() < expr.length() && expr.charAt(pos3 + expNum.length()) == '.') {
                    expNum += "." + getNumStr(expr, pos3 + expNum.length() + 1);
                }
                pos3 += expNum.length() - 1;
            }

            temp = expr.substring(pos1, pos3 + 1);
            temp = temp.substring(0, temp.indexOf("^"));

            // "&A^2+&B" becomes "Math.pow(&A,2)+&B".
            temp = "Math.pow(" + temp + "," + expNum + ")";

            temp2 = expr.substring(pos3 + 1);
            expr = temp1 + temp + temp2;

        } catch (IndexOutOfBoundsException e) {
            // A malformed expression, such as one ending in '^', yields "Expr:<text>=<exception>"
            // instead of a Java expression.
            return "Expr:" + expr + "=" + e;
        }
        // Each call removes one '^', so the recursion ends after all of them are rewritten.
        return insertExp(expr);
    }

    /**
     * Classifies the expression by counting separated pieces with getSubStrNum, not literal pairs.
     * The leading "s" gives the tokenizer a piece before a separator at the start, so "&D1" counts
     * one '&' instead of none. For type 0: 4 if there is any ')', 0 if there is no '+' or '-', 1
     * for one operator, one '&' and one ":*", 2 for one '-' and two '&', 3 for one operator, one
     * '&' and two ":*". For 20..26: 2 with a ":*", else 1 with an '&'. Everything else gives 0.
     */
    int getDateCalcType(String expr, int type) {

        expr = "s" + expr;
        if (type == 0) {
            if (getSubStrNum(expr, ")") > 0) {
                return 4;
            } else if ((getSubStrNum(expr, "+") == 0) && (getSubStrNum(expr, "-") == 0)) {
                return 0;
            } else if (((getSubStrNum(expr, "+") == 1) || (getSubStrNum(expr, "-") == 1))
                    && (getSubStrNum(expr, "&") == 1)
                    && (getSubStrNum(expr, ":*") == 1)) {
                return 1;
            } else if ((getSubStrNum(expr, "-") == 1) && (getSubStrNum(expr, "&") == 2)) {
                return 2;
            } else if (((getSubStrNum(expr, "+") == 1) || (getSubStrNum(expr, "-") == 1))
                    && (getSubStrNum(expr, "&") == 1)
                    && (getSubStrNum(expr, ":*") == 2)) {
                return 3;
            }
        } else if (type == 1) {
        } else
        /* 20-26 */ {
            if (type >= 20 && type <= 26) {
                if (getSubStrNum(expr, ":*") > 0) {
                    return 2;
                } else if (getSubStrNum(expr, "&") > 0) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Every character of subStr is a separator, and separators in a row or at either end add
     * nothing: ("s&A-&B", "&") gives 2, ("s&A&&B", "&") gives 2 and ("s&A-", "-") gives 0.
     */
    int getSubStrNum(String expr, String subStr) {
        String[] tokens = getTokens(expr, subStr);
        return tokens.length - 1;
    }

    /**
     * Removes only the space character, so "&A + 1" becomes "&A+1"; tabs stay.
     */
    String cutSpaces(String s) {
        String temps = "";
        int len = s.length();
        char c;
        for (int i = 0; i < len; i++) {
            c = s.charAt(i);
            if (c != ' ') {
                temps += c;
            }
        }
        return temps;
    }

    /**
     * Quoting comes first because insertSpaces() looks back to the " + " separators that
     * addQuota() writes.
     */
    String getJavaExpr(String tempExpr) {
        tempExpr = addQuota(tempExpr);
        tempExpr = insertSpaces(tempExpr);
        return tempExpr;
    }

    // replaces parenthesised and substring parts with "&SUB_n" placeholders collected in subStrList
    String addSubString(String expr) {
        int substart = 0, substrend = 0, frompos = 0, endpos = 0, pos = 0;
        String temp = "";
        String temp1 = "";
        String temp2 = "";
        int pos3, pos2;
        int limit;
        try {
            // "(%" opens a wrapped group whose inner text is itself a substring expression.
            pos3 = expr.indexOf("(%");
            if (pos3 >= 0) {
                substart = pos3;

                pos2 = pos3 + 2;
                limit = 100;
                // Skips past each ')' that closes an inner '(' opened before it, so "(%(a),1,2)"
                // ends at its last ')'; limit caps the search at 100 steps.
                do {
                    pos3 = expr.indexOf(")", pos2);
                    pos = expr.indexOf("(", pos2);
                    if (pos >= 0 && pos < pos3) {
                        pos2 = pos3 + 1;
                    }
                    limit--;
                } while (pos >= 0 && pos < pos3 && limit > 0);
                substrend = pos3;
                // The prefix, the suffix and the inner text are processed by recursive calls
                // before this group takes its number, so inner groups get lower numbers than the
                // group holding them.
                temp1 = addSubString(expr.substring(0, substart));
                temp2 = (expr.length() > (substrend + 1)) ? expr.substring(substrend + 1) : "";
                temp2 = addSubString(temp2);
                expr = expr.substring(substart, substrend + 1);
                // The text between the '(' and the last ')' still starts with '%', so the
                // recursive call turns it into its own substring placeholder.
                temp = addSubString(expr.substring(1, expr.lastIndexOf(")")));
                expr = temp1 + "&SUB_" + nameCounter + temp2;
                nameCounter++;

                temp = getJavaExpr(temp);
                subStrList.add(temp);
                return expr;
            }
            pos2 = expr.indexOf("%");
            if (pos2 >= 0) {
                pos3 = expr.indexOf("%(");
                if (pos3 >= 0) {
                    substart = pos3;
                    pos2 = pos3 + 2;
                    limit = 100;
                    do {
                        pos3 = expr.indexOf(")", pos2);
                        pos = expr.indexOf("(", pos2);
                        if (pos >= 0 && pos < pos3) {
                            pos2 = pos3 + 1;
                        }
                        limit--;
                    } while (pos >= 0 && pos < pos3 && limit > 0);
                    pos = expr.indexOf(",", pos3);
                    // The two numbers are a 1-based start and a count: "%(&F1+AB),2,3" gives
                    // frompos 1 and endpos 4, and substrend is the index of the last count digit.
                    frompos = Integer.parseInt(getNumStr(expr, pos + 1)) - 1;
                    pos = expr.indexOf(",", pos + 1);
                    temp = getNumStr(expr, pos + 1);
                    endpos = frompos + Integer.parseInt(temp);
                    substrend = pos + temp.length();
                    temp1 = addSubString(expr.substring(0, substart));
                    temp2 = (expr.length() > (substrend + 1)) ? expr.substring(substrend + 1) : "";
                    temp2 = addSubString(temp2);
                    expr = expr.substring(substart, substrend + 1);
                    // Index 2 skips "%(", leaving the bracketed content.
                    temp = addSubString(expr.substring(2, expr.lastIndexOf(")")));
                    expr = temp1 + "&SUB_" + nameCounter + temp2;
                    nameCounter++;

                    temp = getJavaExpr(temp);
                    // "&F1+AB" inside gives "util.getSubStr((&F1 + "AB"),1,4)"; parseRPGExpr()
                    // drops the '&' later.
                    temp = "util.getSubStr((" + temp + ")," + frompos + "," + endpos + ")";
                    subStrList.add(temp);
                    return expr;
                } else {
                    // The remaining form is "%&NAME,start,count" on a single field.
                    substart = expr.indexOf("%&");
                    if (substart >= 0) {
                        pos = expr.indexOf(",", substart);
                        frompos = Integer.parseInt(getNumStr(expr, pos + 1)) - 1;
                        pos = expr.indexOf(",", pos + 1);
                        temp = getNumStr(expr, pos + 1);
                        endpos = frompos + Integer.parseInt(temp);
                        substrend = pos + temp.length();
                        temp1 = addSubString(expr.substring(0, substart));
                        temp2 = (expr.length() > (substrend + 1)) ? expr.substring(substrend + 1) : "";
                        temp2 = addSubString(temp2);
                        temp = expr.substring(substart, substrend + 1);
                        expr = temp1 + "&SUB_" + nameCounter + temp2;

                        nameCounter++;
                        pos = temp.indexOf(",");
                        // Index 2 skips "%&", leaving the field name up to the first comma.
                        temp = temp.substring(2, pos);
                        String cType =
                                mrcFields[getField_Index(fieldName, temp)].FLDTP;
                        // A field whose FLDTP starts with 'L' is passed by its bare name. Any
                        // other is read through "row.get<NAME>_o()" joined to "" to make a String,
                        // so "%&F2,1,5" gives "util.getSubStr("" + row.getF2_o(),0,5)".
                        if (cType.startsWith("L")) {
                            cType = mrcFields[getField_Index(fieldName, temp)].FLDDT;
                        } else {
                            temp = "&" + temp;
                        }
                        if (temp.startsWith("&")) {
                            String t1 = temp.substring(1);
                            temp = "\"\" + row.get" + t1 + "_o()";
                        }
                        temp = "util.getSubStr(" + temp + "," + frompos + "," + endpos + ")";
                        subStrList.add(temp);
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("expr=" + e);
        }
        return expr;
    }

    /**
     * Cuts var to at most endpos characters from its start: ("ABCDEF", 0, 4) gives "ABCD" and
     * ("AB", 0, 5) gives "AB". Null or empty input gives "".
     */
    String getSubStr(String var, int frompos, int endpos) {
        if (var != null && var.length() > 0) {
            int len = var.length();
            if (endpos > len) {
                endpos = len;
            }
            return var.substring(0, endpos);
        } else {
            return "";
        }
    }

    // quotes every '+'-separated token that is not a field reference
    String addQuota(String expr) {
        String expr1 = "";
        String tk;
        // Every '+' splits, consecutive ones collapse and each piece passes through getBlank().
        // "&F1+AB+&SUB_0" becomes "&F1 + "AB" + &SUB_0"; placeholders start with '&' so they stay
        // unquoted.
        String[] tokens = getTokens(expr, "+");
        int len = tokens.length;
        for (int i = 0; i < len; i++) {
            tk = tokens[i].trim();
            if (!tk.startsWith("&")) {
                tk = "\"" + tk + "\"";
            }
            expr1 += tk + ((i == len - 1) ? "" : " + ");
        }
        return expr1;
    }

    /**
     * Reads the run of digits beginning at start: ("x12a", 1) gives "12". A non-digit at start, or
     * a start at or past the end, gives "".
     */
    String getNumStr(String expr2, int start) {
        String temp = "";
        int len = expr2.length();
        char c;
        for (int i = start; i < len; i++) {
            c = expr2.charAt(i);
            if (c >= '0' && c <= '9') {
            } else {
                break;
            }
            temp += c;
        }
        return (temp.trim());
    }

    // turns ":n" markers into a quoted string of n spaces
    String insertSpaces(String expr) {
        int pos, spcv, len2, limit;
        String expr1 = "";
        String expr2 = expr;
        String temp;
        pos = expr2.indexOf(":");
        limit = 100;
        char c;
        try {
            // A ':' at index 0, or no ':' at all, leaves the text unchanged.
            if (pos > 0) {
                do {
                    expr1 += expr2.substring(0, pos);
                    expr2 = expr2.substring(pos + 1);
                    temp = getNumStr(expr2, 0);
                    // A ':' without digits after it is kept as it is.
                    if (temp.length() == 0) {
                        expr1 += ":";
                        pos = expr2.indexOf(":");
                        if (pos < 0) {
                            expr1 += expr2;
                        }
                        limit--;
                        continue;
                    }
                    spcv = Integer.parseInt(temp);
                    len2 = temp.length();
                    if (len2 < expr2.length()) {
                        expr2 = expr2.substring(len2);
                    } else {
                        expr2 = "";
                    }
                    len2 = expr1.length();
                    temp = "";
                    // Walks back to the nearest '+' to find the current term, and the quoted
                    // spaces go in front of that term: "&F1:3 + &F2" becomes " "   " + &F1 + &F2".
                    for (int i = len2 - 1; i >= 0; i--) {
                        c = expr1.charAt(i);
                        if (c == '+') {
                            break;
                        }
                        temp = c + temp;
                    }
                    expr1 =
                            expr1.substring(0, len2 - temp.length())
                                    + (" \"" + getSpaces(spcv) + "\" + ")
                                    + temp;

                    pos = expr2.indexOf(":");
                    if (pos < 0) {
                        expr1 += expr2;
                    }
                    // At most 100 markers are handled.
                    limit--;
                } while (pos > 0 && limit > 0);
            } else {
                expr1 += expr2;
            }
        } catch (Exception e) {
            System.err.println("expr=" + e);
        }
        return expr1;
    }

    /**
     * Returns num spaces, or "" when num is zero or negative.
     */
    String getSpaces(int num) {
        String sp = "";
        for (int i = 0; i < num; i++) {
            sp += " ";
        }
        return sp;
    }

    /**
     * Splits on any character of sep after trimming; empty pieces are dropped, and each piece goes
     * through getBlank().
     */
    String[] getTokens(String list, String sep) {
        StringTokenizer stk = new StringTokenizer(list.trim(), sep);
        int count = stk.countTokens();
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = getBlank(stk.nextToken());
        }
        return values;
    }

    /**
     * Turns null, "*BLANK", "*blank" and all-whitespace values into a single space; anything else
     * is returned unchanged.
     */
    String getBlank(String value) {
        if (value == null || value.equals("*BLANK") || value.equals("*blank")) {
            value = " ";
        }
        return (value.trim().length() == 0 ? " " : value);
    }

    /**
     * Validates a calc that adds two string literals to field F1#, then prints the message and the
     * generated statement. The constructor appends the calc to aField as its seventh entry, so the
     * calc's alias is z_6.
     */
    public static void main(String[] args) {
        Calc cf = new Calc();
        cf.CALC = "CALCULA001";
        cf.FLDLN = 10;
        cf.FLDDC = " ";
        cf.STRING = "(\"PP\"+\"OPOPOP\") + &F1#";
        cf.CALCTP = " ";
        cf.CALCDT = " ";
        cf.EDTCD = "";

        List aField = new ArrayList();
        aField.add(new MrcField("F1#", 8, " ", "L", "U", " ", 0));
        aField.add(new MrcField("F2", 10, "  ", "", "", "", 0));
        aField.add(new MrcField("FN3", 10, "02", "", "", "", 0));
        aField.add(new MrcField("FN4", 10, "  ", "", "", "", 0));
        aField.add(new MrcField("FN5", 10, "02", "", "", "", 0));
        aField.add(new MrcField("FN6", 10, "  ", "", "", "", 0));

        IMrcCalcParser mcv = new MrcCalcParser2(cf, aField);
        System.out.println("errMsg=" + mcv.validate());
        System.out.println("java Exp=" + mcv.getExpr());
    }
}
