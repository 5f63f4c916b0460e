/*
 * Turns a raw value into display text by fitting its digits into an edit pattern such as
 * "$##,##0.00" or "(###) ###-####". format drives the work. It cleans the input with
 * getNumericString(String,int,String) and pulls marker digits and a leading literal out of the
 * pattern. It then rounds the value to the decimal count with getNumericString(String,boolean),
 * and lets getFinalPattern pick the positive or negative sub-pattern and resize it through
 * sepratorFormat and decimalFormat. Finally it copies digits into the pattern from the right and
 * trims the result. The helpers pass data through instance fields (numericString, patternString,
 * decimal, negative, isaNumber and the digit counters) rather than parameters, so they must run in
 * the order format calls them, and an instance holds the state of its latest call.
 */
package com.dalvalix.util;

import com.jaldelor.http.Util;
import com.dalvalix.sql.AppField;

import java.math.BigDecimal;
import java.util.List;
import java.util.StringTokenizer;

public class MrcNumericFormat {
    /**
     * Working digit string: set to the rounded, sign-free value in format, then padded, truncated
     * or zero-prefixed by getFinalPattern, sepratorFormat and decimalFormat so its digits line up
     * with the pattern slots.
     */
    String numericString = null;
    /**
     * Working pattern; getFinalPattern replaces it with the chosen positive or negative
     * sub-pattern and then with its resized form.
     */
    String patternString = null;
    /**
     * Fraction digit count for the current call, read by the rounding in
     * getNumericString(String,boolean), by getFinalPattern and by decimalFormat.
     */
    int decimal = 0;

    boolean test = false;

    int rc = 0;
    /**
     * Pattern as passed to format, before marker and leading-character removal;
     * getNumericString(String,int,String) reads it to decide whether extra dots or minus signs are
     * dropped.
     */
    String pattern;
    /**
     * True when the cleaned input starts or ends with '-'; it selects the negative sub-pattern and
     * where the sign is placed.
     */
    boolean negative;
    /**
     * Set by getFinalPattern through isNumber: true means the pattern holds only slots, commas,
     * one dot and an end minus, so numeric zero blanking applies; false routes format to its
     * literal-text branch.
     */
    boolean isaNumber;

    int numericStringLen = 0;

    /**
     * Default used when the field pattern is blank: decimal 3 gives "#.###", decimal 0 or less
     * gives "#"; every slot is '#', so zeros are blanked.
     */
    String getDefaultPattern(int decimal) {
        String pattern = "";
        if (decimal > 0) {
            for (int i = 0; i < decimal; i++) {
                pattern += "#";
            }
            pattern = "#." + pattern;
        } else {
            pattern = "#";

        }
        return pattern;
    }

    /**
     * Default with mandatory zeros: decimal 0 gives "#0" and decimal 3 gives "#0.0##", so at least
     * one integer digit and one fraction digit print.
     */
    String getDefaultPattern1(int decimal) {
        String pattern = "#0";
        if (decimal > 0) {
            pattern += ".0";
            for (int i = 1; i < decimal; i++) {
                pattern += "#";
            }
        }
        return pattern;
    }

    /**
     * Falls back to getDefaultPattern when the pattern is null or only whitespace; any other
     * pattern is returned as given, without trimming.
     */
    String getPattern(String pattern, int decimal) {
        if (pattern == null) {
            pattern = getDefaultPattern(decimal);
        } else if (pattern.trim().length() == 0) {
            pattern = getDefaultPattern(decimal);
        }
        return pattern;
    }

    // Formats using the pattern and decimal length of the named application field.
    public String format(String str, String fldname, List appfields) {
        // A null string is formatted as "0".
        String s = str == null ? "0" : str;
        AppField fld = MrcMethod.getFieldByName(appfields, fldname);
        return format(s, fld.pattern, fld.decimalLength);
    }

    public String format(BigDecimal number, String fldname, List appfields) {
        // A null number becomes "0.0"; any other value goes through its toString text, which
        // format then cleans of non-numeric characters.
        String s = number == null ? "0.0" : number.toString();
        AppField fld = MrcMethod.getFieldByName(appfields, fldname);
        return format(s, fld.pattern, fld.decimalLength);
    }

    public String format(long number, String fldname, List appfields) {
        // The long is formatted from its decimal text, so a negative value arrives with a leading
        // '-'.
        String s = "" + number;
        AppField fld = MrcMethod.getFieldByName(appfields, fldname);
        return format(s, fld.pattern, fld.decimalLength);
    }

    /**
     * Worked example from main: "2" with "$##,###,##0.0#" and 0 decimals. '$' becomes the leading
     * character, getFinalPattern narrows the pattern to "0.0#" and numericString to "2.00", and
     * the fill gives "2.00". The trailing zero under '#' is then blanked, so "$2.0" is returned.
     */
    public String format(String val, String pattern, int dec) {
        // Must be stored before the cleaning call below, which reads this field.
        this.pattern = pattern;
        // A null or blank value becomes "0" directly; any other value keeps only digits, dots and
        // an end minus, rounded to dec digits, with "0" when it cannot be parsed.
        if (val == null) {
            val = "0";
        } else if (val.trim().length() == 0) {
            val = "0";
        } else {
            val = val.trim();
            val = getNumericString(val, dec, "0");
        }

        if (pattern == null) {
            pattern = "";
        }
        // Patterns longer than 30 characters have their run of leading '#' slots collapsed by
        // getEditPattern.
        if (pattern.length() > 30) {
            pattern = getEditPattern(pattern, false);
        }

        boolean zeroToBlank = false;
        boolean zeroToZero = false;

        // Marker digits: '8' means a zero result prints empty, '9' means a zero or empty result
        // prints "0", and '7' is a plain slot. All three are turned into '#' before formatting.
        if (pattern.indexOf("8") >= 0) {
            zeroToBlank = true;
            pattern = mrcReplace(pattern, "8", "#", 0);
        }
        if (pattern.indexOf("9") >= 0) {
            zeroToZero = true;
            pattern = mrcReplace(pattern, "9", "#", 0);
        }
        if (pattern.indexOf("7") >= 0) {
            pattern = mrcReplace(pattern, "7", "#", 0);
        }
        // A first character other than a slot or minus, such as '$' or '(', is taken out of the
        // pattern through mrcReplace and put back in front of the final text, even when the rest
        // is empty.
        String leadingChar = "";
        if (pattern.length() > 1) {
            char c = pattern.charAt(0);
            if (c != '#' && c != '0' && c != '-') {
                leadingChar = "" + c;
                pattern = mrcReplace(pattern, leadingChar, "", 0);

            }
        }

        // A pattern without a dot cannot show fractions, so the value is rounded to a whole
        // number: "12.6" with dec 2 and "###" becomes "13".
        if (dec > 0) {
            int n = pattern.indexOf(".");
            if (n < 0) {
                dec = 0;
                val = getBigDecimal(Double.valueOf(val), dec);
            }
        }
        if (val.length() == 0) {
            return leadingChar;
        }

        // Gives a bare fraction an integer zero, so ".5" becomes "0.5".
        if (val.charAt(0) == '.') {
            val = "0" + val;
        }

        patternString = getPattern(pattern, dec);

        decimal = dec;

        // The sign must be known before getFinalPattern, which picks the sub-pattern from it;
        // numericString itself carries no sign.
        negative = isNegative(val);
        numericString = getNumericString(val, negative);
        numericStringLen = numericString.length();

        // getFinalPattern reads decimal, negative and numericString set just above and may rewrite
        // numericString to match the new pattern.
        patternString = getFinalPattern(patternString);

        // With a non-numeric pattern and no decimals, the value from the first cleaning step is
        // used without rounding or padding.
        if (!isaNumber && decimal == 0) {
            numericString = val;
        }

        int patternStringLen;
        int i;
        char pc, cc;

        StringBuffer finalPattern = new StringBuffer(patternString);
        // Both buffers start as copies of the pattern; the fill below overwrites only slot
        // positions in formatedString.
        StringBuffer formatedString = new StringBuffer(patternString);

        patternString = finalPattern.toString();
        patternStringLen = patternString.length();

        // i indexes numericString from its right end; each digit slot in the pattern consumes one
        // character.
        i = numericString.length();

        int j = patternStringLen;

        // Fills slots right to left so the units digits align, while literals such as ',', '.' and
        // '-' keep their place. A '.' met in numericString is stepped over, keeping fraction and
        // integer digits on their own side of the pattern dot. When digits run out, the remaining
        // slots keep their '#' or '0' character and are trimmed later. Example: "2.00" into "0.0#"
        // gives "2.00".
        for (j = patternStringLen - 1; j >= 0; j--) {
            pc = patternString.charAt(j);
            if (pc == '#' || pc == '0') {
                if (i <= 0) {
                    break;
                }
                i--;
                cc = numericString.charAt(i);
                if (cc < '0' || cc > '9') {
                    if (i <= 0) {
                        break;
                    }
                    i--;
                }
                formatedString.setCharAt(j, numericString.charAt(i));
            }

        }
        String fs;
        String tempString = formatedString.toString();

        if (isaNumber) {
            boolean negtiveSignOnleft = false;
            StringBuffer tempStringBuffer = new StringBuffer(tempString);
            StringBuffer patternStringButter = new StringBuffer(patternString);

            // The '-' of a negative pattern stayed in place during the fill; it is taken off both
            // pattern and text here and re-added after zero blanking, so it ends up next to the
            // visible digits.
            if (negative) {
                if (patternStringButter.charAt(0) == '-') {
                    patternStringButter = new StringBuffer(patternString.substring(1));
                    tempStringBuffer = new StringBuffer(tempString.substring(1));
                    negtiveSignOnleft = true;
                } else if (patternStringButter.charAt(patternStringButter.length() - 1) == '-') {
                    patternStringButter = new StringBuffer(patternString.substring(0, patternString.length() - 1));
                    tempStringBuffer = new StringBuffer(tempString.substring(0, tempString.length() - 1));
                }
            }

            // From the left, '0' digits under '#' slots become spaces until a '0' slot, a literal
            // or a nonzero digit is met; '0' slots keep their zeros. Unfilled '#' slots also stop
            // this loop and are removed by the trim below.
            for (i = 0; i < patternStringButter.length(); i++) {
                if (patternStringButter.charAt(i) == '#' && tempStringBuffer.charAt(i) == '0') {
                    tempStringBuffer.setCharAt(i, ' ');
                } else {
                    break;
                }
            }

            // With a dot in the pattern, trailing zero digits under '#' fraction slots are blanked
            // too: "2.00" under "0.0#" becomes "2.0".
            if (patternString.indexOf('.') >= 0) {
                for (i = patternStringButter.length() - 1; i > 0; i--) {
                    if (patternStringButter.charAt(i) == '#' && tempStringBuffer.charAt(i) == '0') {
                        tempStringBuffer.setCharAt(i, ' ');
                    } else {
                        break;
                    }
                }
            }

            tempString = tempStringBuffer.toString().trim();
            char c;
            boolean isZero;
            boolean dotOnly = false;
            // When every digit was blanked only the dot remains: value 0 with "#.##" fills to
            // "0.00", both sides blank away, and the result is empty.
            if (tempString.length() == 1 && tempString.charAt(0) == '.') {
                dotOnly = true;
                tempString = "";
            }

            // The zero check passes over digits and dots, so a value whose visible digits are all
            // zero is shown without a sign.
            isZero = true;
            for (i = 0; i < tempString.length(); i++) {
                c = tempString.charAt(i);
                if (c != '0' && c != '.') {
                    isZero = false;
                    break;
                }
            }

            if (negative && !dotOnly && !isZero) {
                if (negtiveSignOnleft) {
                    tempString = "-" + tempString;
                } else {
                    tempString += "-";
                }
            }
        } else {
            // Literal pattern: '#' slots that got no digit are removed, then text before the first
            // digit is cut unless that digit is at index 1, where the one character before it is
            // kept. Example: "5551234567" with "(###) ###-####": '(' is the leading character, and
            // the fill into the widened pattern gives "##########555) 123-4567". Removing '#'
            // leaves "555) 123-4567", and "(555) 123-4567" is returned.
            fs = "";
            char ccc;
            for (i = 0; i < tempString.length(); i++) {
                ccc = tempString.charAt(i);
                if (ccc != '#') {
                    fs += "" + ccc;
                }
            }

            for (i = 0; i < fs.length(); i++) {
                ccc = fs.charAt(i);
                if (ccc >= '0' && ccc <= '9') {
                    if (i != 1) {
                        fs = fs.substring(i);
                    }
                    break;
                }
            }
            tempString = fs;
            // A lone "0" from a literal pattern prints empty.
            if (tempString.equals("0")) {
                tempString = "";
            }
        }

        // Leading characters other than digits, '-', '.' or an opening bracket are stripped, such
        // as unfilled '#' slots and the commas between them.
        int lastLen = tempString.length();
        char c;

        if (lastLen > 0) {
            for (int k = 0; k < lastLen; k++) {
                c = tempString.charAt(0);
                if (c >= '0' && c <= '9') {
                    break;
                } else {
                    if (c == '-') {
                        break;
                    }
                    if (c == '.') {
                        break;
                    }
                    if (c == '(') {
                        break;
                    }
                    if (c == '{') {
                        break;
                    }
                    if (c == '[') {
                        break;
                    }
                    tempString = tempString.substring(1);
                }
            }
        }

        lastLen = tempString.length();

        // Trailing characters other than digits, '-', '.' or a closing bracket are stripped the
        // same way.
        if (lastLen > 0) {
            for (int k = lastLen - 1; k >= 0; k--) {
                c = tempString.charAt(tempString.length() - 1);
                if (c >= '0' && c <= '9') {
                    break;
                } else {
                    if (c == '-') {
                        break;
                    }
                    if (c == '.') {
                        break;
                    }
                    if (c == ')') {
                        break;
                    }
                    if (c == '}') {
                        break;
                    }
                    if (c == ']') {
                        break;
                    }
                    tempString = tempString.substring(0, tempString.length() - 1);
                }
            }
        }

        lastLen = tempString.length();

        // A dot left at the end with no fraction digits is dropped.
        if (lastLen > 0) {
            c = tempString.charAt(tempString.length() - 1);
            if (c == '.') {
                tempString = tempString.substring(0, tempString.length() - 1);
            }
        }
        // The zero tests parse the finished text through getNumericString(String), so separators
        // do not hide a zero. When both markers are present, '8' wins for a non-empty result and
        // '9' still gives "0" for an empty one.
        if (tempString.length() > 0) {
            if (zeroToBlank) {
                if (Double.valueOf(getNumericString(tempString)) == 0) {
                    tempString = "";
                }
            } else if (zeroToZero) {
                if (Double.valueOf(getNumericString(tempString)) == 0) {
                    tempString = "0";
                }
            }
        } else if (zeroToZero) {
            tempString = "0";
        }

        return leadingChar + tempString;
    }

    public String mrcReplace(String str, String pattern, String replace, int count) {
        return MrcMethod.mrcReplace(str, pattern, replace, count);
    }

    /**
     * Treats a '-' as the last or the first character as negative; val must be non-empty.
     */
    public boolean isNegative(String val) {
        boolean negative = false;
        if (val.charAt(val.length() - 1) == '-') {
            negative = true;
        } else {
            if (val.charAt(0) == '-') {
                negative = true;
            }
        }
        return negative;
    }

    /**
     * True only when val holds exactly one dot.
     */
    public boolean isDecimal(String val) {
        boolean point = false;
        int pos = val.indexOf(".");
        int pos1 = val.lastIndexOf(".");
        if (pos >= 0 && pos == pos1) {
            point = true;
        }
        return point;
    }

    /**
     * Rounds half away from zero by adding ±0.5 before truncating to long: 1.25 with dec 1 becomes
     * 12.5+0.5=13, giving "1.3", and -1.25 gives "-1.3". Zero takes -0.5, which truncates back to
     * 0. For dec above 6 the text comes from Util.numberToString, and zero is written as "0."
     * followed by dec zeros.
     */
    String getBigDecimal(double val, int dec) {
        double half = 0.5;
        half = val > 0 ? 0.5 : -0.5;
        if (dec == 0) {
            val = val + half;
            return "" + new BigDecimal((long) val);
        }
        if (dec > 6 && val == 0) {
            String zeros = "0.";
            for (int i = 0; i < dec; i++) {
                zeros += "0";
            }
            return zeros;
        }

        if (dec > 6) {
            BigDecimal number = new BigDecimal(val);
            String str = com.jaldelor.http.Util.numberToString(number, dec);
            if (str.startsWith(".")) {
                str = "0" + str;
            }
            return str;

        } else {
            String result = "";
            // Scaling by 10^dec turns the kept fraction digits into integer digits, and
            // movePointLeft puts the dot back with trailing zeros: 0 with dec 2 gives "0.00".
            val = val * (Math.pow(10, dec)) + half;
            BigDecimal bd = new BigDecimal((long) val);
            result = "" + bd.movePointLeft(dec);
            return result;
        }
    }

    /**
     * Builds the unsigned value with exactly `decimal` fraction digits. It keeps digits and dots,
     * rounds with getBigDecimal, and joins integer and fraction into one digit run padded or cut
     * to `decimal` places. It then puts the dot back before the last `decimal` digits and strips
     * leading zeros. Example with decimal 2: "12.5" rounds to "12.50", becomes "1250", and returns
     * "12.50".
     */
    String getNumericString(String val, boolean negative) {
        char c;
        if (val == null || val.length() == 0) {
            val = "0";
        }
        numericString = "";
        for (int i = 0; i < val.length(); i++) {
            c = val.charAt(i);
            if ((c >= '0' && c <= '9') || c == '.') {
                numericString += c;
            }
        }
        numericString = getBigDecimal(Double.valueOf(numericString), decimal);
        int decPos = 0;
        if ((decPos = numericString.indexOf('.')) > 0) {
            val = numericString.substring(0, decPos);
            if (decPos == val.length() - 1) {
                for (int i = 0; i < decimal; i++) {
                    val += "0";
                }
            } else {
                String afterdot = numericString.substring(decPos + 1);
                int pos = afterdot.length();
                if (pos <= decimal) {
                    val += afterdot;

                    for (int i = pos; i < decimal; i++) {
                        val += "0";
                    }
                } else {
                    val += afterdot.substring(0, decimal);
                }
            }
            numericString = val;
        } else {
            // Without a dot in the rounded text, `decimal` zeros are appended; with decimal 0
            // nothing is added.
            for (int i = 0; i < decimal; i++) {
                numericString += "0";
            }
        }

        if (numericString == null || numericString == "") {
        } else {
            val = numericString;
            String val0 = null;
            int i = 0;
            if (decimal > 0) {
                val = val.substring(0, val.length() - decimal) + "." + val.substring(val.length() - decimal, val.length());
                val0 = val;
                // Leading zeros before the dot are dropped except the one directly before it:
                // "00.50" gives "0.50".
                for (i = 0; i < val.indexOf('.'); i++) {
                    if (val.charAt(i) == '0') {
                        if (val.charAt(i + 1) == '.') {
                            break;
                        }
                        val0 = val.substring(i + 1);
                    } else {
                        break;
                    }
                }
            } else {
                val0 = val;
                // Leading zeros are dropped, but the loop stops before the last character, so
                // "007" gives "7" and "000" gives "0".
                for (i = 0; i < val.length() - 1; i++) {
                    if (val.charAt(i) == '0') {
                        val0 = val.substring(i + 1);
                    } else {
                        break;
                    }
                }
            }
            numericString = val0;
        }

        if (numericString.charAt(0) == '.') {
            numericString = "0" + numericString;
        }

        return numericString;
    }

    /**
     * Extracts a number from display text. It keeps digits and dots, moves a '-' found at the
     * first or last position to the front, drops any other '-', and stops at the first space,
     * quote, apostrophe or semicolon once something has been kept. "12-" gives "-12" and
     * "$1,234.50" gives "1234.50".
     */
    public String getNumericString(String s) {
        String result = "";
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
                if (c == '-') {
                    if (i == 0 || i == s.length() - 1) {
                        result = c + "" + result;
                    }
                } else {
                    result = result + c;
                }
            } else if (c == ' ' || c == '"' || c == '\'' || c == ';') {
                if (result.length() > 0) {
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Same extraction as getNumericString(String), then rounds to decpos digits. Null, unparsable
     * text, an empty result or a lone '-' or '.' returns defStr. With decpos 2, "abc" gives defStr
     * and "-3.456" gives "-3.46".
     */
    public String getNumericString(String s, int decpos, String defStr) {
        String result = "";
        char c;
        int pointPos = 0;
        if (s == null) {
            return defStr;
        }

        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
                if (c == '-') {
                    if (i == 0 || i == s.length() - 1) {
                        result = c + "" + result;
                    }
                } else {
                    result = result + c;
                }
            } else if (c == ' ' || c == '"' || c == '\'' || c == ';') {
                if (result.length() > 0) {
                    break;
                }
            }
        }
        try {
        if ((pointPos = result.indexOf(".")) >= 0) {
            // When decpos is 0 and the pattern has a dot, text holding more than one dot has its
            // dots removed through mrcReplace before parsing; with decpos above 0 such text fails
            // to parse and defStr is returned.
            if (decpos == 0) {//see if pattern text contains "." 
                if (pattern != null && pattern.indexOf(".") >= 0 && !isDecimal(result)) {
                    result = mrcReplace(result, ".", "", 0);
                }
            }
            // Text with a dot is rounded here and text with a minus is rounded again below, so an
            // unsigned whole number keeps its original text, leading zeros included: "0123" stays
            // "0123".
            result = getBigDecimal(Double.parseDouble(result), decpos);
        }

        if ((pointPos = result.indexOf("-")) >= 0) {
            if (decpos == 0) {//see if pattern text contains "-" 
                if (pattern != null && pattern.indexOf("-") >= 0 && !isNegative(result)) {
                    result = mrcReplace(result, "-", "", 0);
                }
            }
            result = getBigDecimal(Double.parseDouble(result), decpos);
        }
        } catch (NumberFormatException e) {
            return defStr;
        }

        int len = result.length();

        if (len == 1 && (result.charAt(0) == '-' || result.charAt(0) == '.')) {
            return defStr;
        } else if (len == 0) {
            return defStr;
        } else {
            return result;
        }
    }

    /**
     * Digit counts shared by getFinalPattern, sepratorFormat and decimalFormat: number counts come
     * from numericString, and pattern counts are the '#' and '0' slots on each side of the dot.
     */
    int numberDigits = 0;
    int frontNumberDigits = 0;
    int rearNumberDigits = 0;
    int patternDigits = 0;
    int frontPatternDigits = 0;
    int rearPatternDigits = 0;

    /**
     * Picks the sub-pattern for the sign and resizes it to the value. Up to two ';'-separated
     * tokens are read; a token starting or ending with '-' is the negative one, any other the
     * positive one. Missing halves are derived: a positive value drops the minus from a lone
     * negative pattern, and a negative value gets "-" before a lone positive one. When slot counts
     * already match the digit counts the pattern is returned unchanged.
     */
    public String getFinalPattern(String pattern) {
        String positivePattern = null;
        String negativePattern = null;
        String pattern01 = null;

        int numberDigits = 0;
        frontNumberDigits = 0;
        rearNumberDigits = 0;
        patternDigits = 0;
        frontPatternDigits = 0;
        rearPatternDigits = 0;

        StringTokenizer stk = new StringTokenizer(pattern.trim(), ";");
        int count = stk.countTokens();

        for (int i = 0; i < count; i++) {
            pattern01 = stk.nextToken();
            if (pattern01.charAt(0) == '-' || pattern01.charAt(pattern01.length() - 1) == '-') {
                negativePattern = pattern01;
            }else{
                positivePattern = pattern01;
            }
            if(i == 1){
               break;
            }
        }

        if (negativePattern != null && positivePattern != null) {
            if (negative) {
                patternString = negativePattern;
            } else {
                patternString = positivePattern;
            }
        } else if (negativePattern != null) {
            if (negative) {
                patternString = negativePattern;
            } else {
                if (negativePattern.charAt(0) == '-') {
                    patternString = negativePattern.substring(1);
                } else {
                    patternString = negativePattern.substring(0, negativePattern.length() - 1);
                }
            }
        } else if (positivePattern != null) {
            if (negative) {
                patternString = "-" + positivePattern;
            } else {
                patternString = positivePattern;
            }
        }

        isaNumber = isNumber(patternString);

        // Literal patterns get ten extra '#' slots in front (after any '-') so longer values still
        // fit; format removes the unused ones.
        if (!isaNumber) {
            if (patternString.length() > 0) {
                if (patternString.charAt(0) == '-') {
                    patternString = "-##########" + patternString.substring(1);
                } else {
                    patternString = "##########" + patternString;
                }
            }
            return patternString;
        }

        // Fraction slots are forced to `decimal`: extra ones are cut and missing ones padded with
        // '#', so decimal 3 turns "#,##0.0#" into "#,##0.0##". When the count differs, the pattern
        // is rebuilt from the text up to the dot plus the new slots. numericString is then rounded
        // to that slot count.
        if (decimal > 0) {
            int dotpos = patternString.indexOf(".");
            String rp = "";
            int decpos = 0;
            char c;
            if (dotpos >= 0) {
                for (int i = dotpos; i < patternString.length(); i++) {
                    c = patternString.charAt(i);
                    if (c == '#' || c == '0') {
                        decpos++;
                        rp += "" + c;
                    }
                }
            }

            int rplen = rp.length();

            if (rplen > 0) {
                if (rplen != decimal) {
                    if (rplen > decimal) {
                        rp = rp.substring(0, decimal);
                    } else {
                        for (int i = rplen; i < decimal; i++) {
                            rp += "#";
                        }
                    }
                    decpos = rp.length();
                    patternString = patternString.substring(0, dotpos + 1) + rp;
                }
            }

            numericString = getBigDecimal(Double.valueOf(numericString), decpos);
        }

        int decPosition = 0;

        String frontString = "";
        String rearString = "";

        decPosition = patternString.indexOf('.');

        // A dot at index 0 is not treated as a split, so the whole pattern counts as front.
        if (decPosition > 0) {
            frontString = patternString.substring(0, decPosition);
            if (patternString.length() > frontString.length() + 1) {
                rearString = patternString.substring(decPosition + 1, patternString.length());
            } else {
                rearString = "";
            }
        } else {
            frontString = patternString;
            rearString = "";
        }

        numberDigits = numericString.length();

        // With decimals, numericString already holds a dot; its fraction is zero-padded to the
        // length of the rear pattern.
        if (decimal > 0) {
            numberDigits = numericString.length() - 1;
            decPosition = numericString.indexOf('.');
            frontNumberDigits = decPosition;
            rearNumberDigits = numberDigits - decPosition;
            int rnd = rearNumberDigits;
            for (int i = rnd; i < rearString.length(); i++) {
                numericString = numericString + "0";
                rearNumberDigits += 1;
            }
            // A fraction-only value such as ".5" gets "0" in front and counts one integer digit.
            if (decPosition == 0) {
                numericString = "0" + numericString;
                frontNumberDigits = 1;
            }
        } else {
            // Without decimals, a dot and one zero per rear pattern character are appended: "2"
            // with rear "0#" becomes "2.00".
            frontNumberDigits = numberDigits;
            rearNumberDigits = rearString.length();
            if (rearNumberDigits > 0) {
                numericString = numericString + ".";
            }
            for (int i = 0; i < rearString.length(); i++) {
                numericString = numericString + "0";
            }
        }

        numberDigits = frontNumberDigits + rearNumberDigits;

        for (int i = 0; i < frontString.length(); i++) {
            if (frontString.charAt(i) == '#' || frontString.charAt(i) == '0') {
                frontPatternDigits += 1;
            }
        }

        for (int i = 0; i < rearString.length(); i++) {
            if (rearString.charAt(i) == '#' || rearString.charAt(i) == '0') {
                rearPatternDigits += 1;
            }
        }

        patternDigits = frontPatternDigits + rearPatternDigits;

        // An exact fit needs no resizing: "#.##" with "0.00" is returned as is.
        if (frontPatternDigits == frontNumberDigits && rearPatternDigits == rearNumberDigits) {
            return patternString;
        }

        // The front is widened when the value has more integer digits than slots, otherwise
        // narrowed.
        if (frontNumberDigits > frontPatternDigits) {
            frontString = sepratorFormat(frontString, true);
        } else {
            frontString = sepratorFormat(frontString, false);
        }
        rearString = decimalFormat(rearString);

        if (rearString == null) {
            patternString = frontString;
        } else {
            patternString = frontString + "." + rearString;
        }

        return patternString;
    }

    boolean isNumber(String pattern) {
        int dotCount = 0;
        int countMinus = 0;
        int i;
        char c;

        boolean result = true;
        int len = pattern.length();

        for (i = 0; i < len; i++) {
            c = pattern.charAt(i);
            if (c == '.') {
                dotCount++;
            }
            if (c == '-') {
                countMinus++;
                if (i > 0 && i < len - 1) {
                    return false;
                }
            }
            if (!(c == '0' || c == '#' || c == ',' || c == '.' || c == '-')) {
                result = false;
                break;
            }
        }
        if (dotCount > 1 || countMinus > 1) {
            result = false;
        }

        return result;
    }

    /**
     * Resizes the integer part of a pattern to frontNumberDigits; a '-' at either end is removed
     * first and put back on the same side at the end.
     */
    public String sepratorFormat(String pattten, boolean isNumLonger) {
        int j = pattten.length();
        String sign = "";
        boolean signOnleft = false;
        if (pattten.charAt(j - 1) == '-') {
            j -= 1;
            pattten = pattten.substring(0, j);
            sign = "-";
        } else if (pattten.charAt(0) == '-') {
            pattten = pattten.substring(1);
            sign = "-";
            signOnleft = true;
        }
        j = pattten.length();

        // Narrowing scans from the right until enough slots are counted: "##,###,##0" becomes
        // "#,##0" for 4 digits and "0" for 1. If a '0' slot sits left of that cut, the pattern is
        // kept from that '0', and numericString gets one leading zero per character in between. So
        // "#,000" for one digit becomes "000", and 5 prints as "005".
        if (!isNumLonger) {
            int jk = 0;
            int zr;
            int count = 0;
            for (jk = pattten.length() - 1; jk > 0; jk--) {
                if (pattten.charAt(jk) == '0' || pattten.charAt(jk) == '#') {
                    count++;
                }
                if (count >= frontNumberDigits) {
                    break;
                }
            }

            zr = pattten.indexOf("0");

            if (zr >= 0 && zr < jk) {
                pattten = pattten.substring(zr);
                int lzd = jk - zr;
                for (int i = 0; i < lzd; i++) {
                    numericString = "0" + numericString;
                }
                frontNumberDigits += lzd;
            } else {
                pattten = pattten.substring(jk);
            }
        } else {
            // Widening repeats the group size found after the last comma, so "#,##0" for 7 digits
            // gives "#,###,###"; without a comma, '#' slots are prepended until the slot count
            // reaches frontNumberDigits.
            if (pattten.indexOf(',') > 0) {
                int kk = 0;
                for (int i = j - 1; i > 0; i--) {
                    if (pattten.charAt(i) == ',') {
                        break;
                    }
                    kk++;
                }
                pattten = "";
                int jj = 0;
                for (int i = 0; i < frontNumberDigits; i++) {
                    pattten = "#" + pattten;
                    jj++;
                    if (jj == kk) {
                        if (i < frontNumberDigits - 1) {
                            pattten = "," + pattten;
                            jj = 0;
                        }
                    }
                }
            } else {
                for (int i = frontPatternDigits; i < frontNumberDigits; i++) {
                    pattten = "#" + pattten;
                }
            }
        }

        if (signOnleft) {
            pattten = sign + pattten;
        } else {
            pattten += sign;
        }

        return pattten;
    }

    /**
     * Matches numericString's fraction to the rear pattern. An empty rear drops the fraction when
     * decimal is above 0 and returns null, so no dot is emitted. Otherwise zeros are appended or
     * trailing digits cut until the fraction length equals the rear slot count.
     */
    public String decimalFormat(String rear) {
        if (rear.trim().length() <= 0) {
            if (decimal > 0) {
                numericString = numericString.substring(0, numericString.indexOf('.'));
                numericStringLen = numericString.length();
            }
            return null;
        } else {
            if (rearPatternDigits > rearNumberDigits) {
                for (int i = rearNumberDigits; i < rearPatternDigits; i++) {
                    numericString = numericString + "0";
                }
            } else if (rearPatternDigits < rearNumberDigits) {
                numericString = numericString.substring(0, numericString.length() + rearPatternDigits - rearNumberDigits);
                numericStringLen = numericString.length();
            }
            return rear;
        }
    }

    /**
     * With toupd false, a pattern starting with a run of '#' loses the run and gains a single '#':
     * "#####,##0" becomes "#,##0". If the first other character is '$', '%', '(', '[' or '{', the
     * run is dropped without adding '#', unless that character is all that is left. With toupd
     * true, '#' and '9' become spaces and the text is right-aligned in 40 characters, keeping the
     * last 40 of longer text.
     */
    public String getEditPattern(String valStr, boolean toupd) {
        if (valStr == null) {
        } else if (valStr.length() > 0) {
            if (!toupd) {
                char c;
                for (int i = 0; i < valStr.length(); i++) {
                    c = valStr.charAt(i);
                    if (c != '#') {
                        if (i > 0) {
                            valStr = valStr.substring(i);
                            if (c == '$' || c == '%' || c == '(' || c == '[' || c == '{') {
                                if (valStr.length() == 1) {
                                    valStr = "#" + valStr;
                                    return valStr;
                                }
                            } else {
                                valStr = "#" + valStr;
                                return valStr;
                            }
                        }
                        break;
                    }
                }
            } else {
                valStr = mrcReplace(valStr, "#", " ", 0);
                valStr = mrcReplace(valStr, "9", " ", 0);
                valStr = "                                        " + valStr;
                valStr = valStr.substring(valStr.length() - 40);
            }
        }
        return valStr;
    }

    /**
     * Prints "$2.0" and "0"; the second call narrows "###0" to "0" for the single digit.
     */
    public static void main(String[] args) {
        MrcNumericFormat mnf = new MrcNumericFormat();
        String val = mnf.format("2", "$##,###,##0.0#", 0);
        System.out.println(val);
        val = mnf.format("0", "###0", 0);
        System.out.println(val);

    }

}
