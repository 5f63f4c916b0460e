/*
 * Formats a numeric string against a mask pattern built from '#' and '0' digit placeholders, ','
 * and '.' separators, an optional '-' at either end, and optional ';'-separated positive and
 * negative variants. format normalizes the input through getNumericString and picks and resizes
 * the pattern in getFinalPattern, which calls sepratorFormat and decimalFormat. It then drops
 * digits into the placeholders from right to left and blanks zeros that are not needed. The
 * working values live in instance fields such as numericString, patternString, decimal, negative
 * and the digit counters, which these methods read and rewrite in a fixed order. Each format call
 * therefore overwrites the previous call's state, and calls on one instance must not overlap.
 */
package rendanix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.StringTokenizer;

public class MrcNumericFormat {

    /**
     * Working digits of the value being formatted; format sets it, and getNumericString,
     * getFinalPattern, sepratorFormat and decimalFormat pad, round or trim it in turn before the
     * placement loop reads it.
     */
    String numericString = null;
    /**
     * Pattern currently in use; getFinalPattern replaces it with the chosen and resized variant.
     */
    String patternString = null;
    /**
     * Fraction digit count for the current call, copied from format's dec after dec may have been
     * forced to 0.
     */
    int decimal = 0;
    boolean test = false;
    int rc = 0;
    /**
     * When set and its evalating flag is true, getPattern ignores the caller's pattern and uses
     * getDefaultPattern1.
     */
    MrcPaint paint;
    /**
     * Raw pattern as passed to format, kept so the three-argument getNumericString can check it
     * for '.' and '-'.
     */
    String pattern;
    /**
     * True when the normalized input has '-' first or last; it chooses the pattern variant and
     * whether a sign is written.
     */
    boolean negative;
    /**
     * Set by getFinalPattern: true when the chosen pattern holds only placeholders, ',', '.', and
     * a sign at an end; false sends format down the literal-mask branch.
     */
    boolean isaNumber;

    public MrcNumericFormat() {
    }

    public MrcNumericFormat(MrcPaint paint0) {
        this.paint = paint0;
    }

    /**
     * Builds an all-optional pattern: decimal 2 gives "#.##", while 0 or less gives "#". Every
     * placeholder is '#', so format may blank both leading and trailing zeros.
     */
    String getDefaultPattern(int decimal) {
        String pattern = "";
        if (decimal > 0) {
            for (int i = 0; i < decimal; i++) {
                pattern = pattern + "#";
            }
            pattern = "#." + pattern;
        } else {
            pattern = "#";
        }
        return pattern;
    }
    
    /**
     * Builds "#0" plus ".0" and decimal-1 '#' characters, so decimal 3 gives "#0.0##"; the '0's
     * keep one integer digit and one fraction digit from being blanked.
     */
    String getDefaultPattern1(int decimal) {
        String pattern = "#0";
        if (decimal > 0) {
            pattern = pattern + ".0";
            for (int i = 1; i < decimal; i++) {
                pattern = pattern + "#";
            }
        } 
            return pattern;
    }

    /**
     *
     * @param pattern
     * @param decimal
     * @return pattern is possitive negative pattern
     */
    String getPattern(String pattern, int decimal) {
        // The paint flag wins over any caller pattern; otherwise a null or blank pattern falls
        // back to getDefaultPattern, and a non-blank one is returned untrimmed.
        if(paint  != null && paint.evalating  ) {
            pattern = getDefaultPattern1(decimal);
        }else if (pattern != null) {
            if (pattern.trim().length() == 0) {
                pattern = getDefaultPattern(decimal);
            }
        } else {
            pattern = getDefaultPattern(decimal);
        }
        return pattern;
    }

    /**
     * Length of numericString after normalization, refreshed when decimalFormat cuts digits.
     */
    int numericStringLen = 0;

    /**
     *
     * @param number  String value
     * @param pattern String pattern ex: $+##,##0.00; $-##,##,##0.00;
     * @param dec int decimal positions 
     * @return String
     */
    public String format(String number, String pattern, int dec) {
        // Stored before normalizing because the three-argument getNumericString reads this field.
        this.pattern = pattern;

        if (number != null && number.trim().length() != 0) {
            // Keeps digits, '.', and an end '-', rounding to dec only when a '.' or '-' is
            // present; with pattern "#,##0" and dec 2, "120,358.05 " yields "120358.05". Input
            // that cannot be parsed becomes "0".
            number = getNumericString(number.trim(), dec, "0");
        } else {
            number = "0";
        }

        if(pattern == null){
            pattern = "";
        }
        
        // Patterns over 30 characters are treated as long edit masks, and getEditPattern trims
        // their leading '#' runs.
        if (pattern.length() > 30) {
            // long edit mask pattern
            pattern = getEditPattern(pattern, false);
        }
        boolean zeroToBlank = false;
        boolean zeroToZero = false;
        // '9' and '8' act as '0' placeholders that also set the zero rule applied at the end: zero
        // prints blank for '9' and "0" for '8'. Because '9' is tested first there, it wins when
        // both appear.
        if (pattern.indexOf("9") >= 0) {
            // to show blank for zero value
            zeroToBlank = true;
            pattern = mrcReplace(pattern, "9", "0", 0);
        }
        if (pattern.indexOf("8") >= 0) {
            // to show 0 for zero value
            zeroToZero = true;
            pattern = mrcReplace(pattern, "8", "0", 0);
        }
        String leadingChar = "";
        // A first character that is not a placeholder or sign, such as '$', is held aside and
        // every occurrence of it is removed. "$##,###,##0.0#" becomes "##,###,##0.0#", and "$" is
        // put back in front of the result.
        if (pattern.length() > 1) {
            char c = pattern.charAt(0);
            if (c != '#' && c != '0' && c != '-') {
                leadingChar = "" + c;
                pattern = mrcReplace(pattern, leadingChar, "", 0);
            }
        }
        // A pattern without '.' cannot show fraction digits, so the value is rounded to a whole
        // number: 120358.05 becomes "120358" and decimal becomes 0.
        if (dec > 0 && pattern.indexOf(".") < 0) {
            dec = 0;
            number = getBigDecimal(Double.valueOf(number), dec);
        }
        if (number.length() == 0) {
            return leadingChar;
        }
        // A leading '.' gets a '0' so that ".5" is handled as "0.5" by the parsing steps that
        // follow.
        if (number.charAt(0) == '.') {
            number = "0" + number;
        }
        // Order matters: decimal and negative must be set before getNumericString and
        // getFinalPattern read them, and getFinalPattern must run after numericString exists
        // because it pads and rounds it to fit.
        patternString = getPattern(pattern, dec);
        decimal = dec;
        negative = isNegative(number);
        numericString = getNumericString(number, negative);
        numericStringLen = numericString.length();
        patternString = getFinalPattern(patternString);
        // For a literal mask with no fraction, the normalized input, including any sign and dot,
        // is placed instead of the digit-only string.
        if (!isaNumber && decimal == 0) {
            numericString = number;
        }
        StringBuffer finalPattern = new StringBuffer(patternString);
        // Starts as a copy of the pattern, so placeholders the value does not reach keep their '#'
        // or '0' and separators stay in place; the cleanup loops below strip leftover '#' and ','
        // from the ends.
        StringBuffer formatedString = new StringBuffer(patternString);
        patternString = finalPattern.toString();
        int patternStringLen = patternString.length();
        int i = numericString.length();
        char pc;
        int j = patternStringLen;
        // Fills placeholders right to left with digits taken from the right of numericString,
        // skipping a '.' or other non-digit in the number. Alignment therefore relies on
        // getFinalPattern having matched the front and rear digit counts. Putting "2.00" into
        // "0.0#" fills '0' and '0', passes the pattern dot, skips the number dot and puts '2'
        // first, giving "2.00".
        for (j = patternStringLen - 1; j >= 0; j--) {
            pc = patternString.charAt(j);
            if (pc == '#' || pc == '0') {
                if (i > 0) {
                    char cc = numericString.charAt(--i);
                    if (cc < '0' || cc > '9') {
                        if (i > 0) {
                            i--;
                        } else {
                            break;
                        }
                    }
                    formatedString.setCharAt(j, numericString.charAt(i));
                } else {
                    break;
                }
            }
        }
        String tempString = formatedString.toString();
        // For number patterns, a '-' at either end of the pattern is cut from both the pattern and
        // the text so the zero-blanking loops compare matching positions. The sign is put back on
        // the same side afterwards.
        if (isaNumber) {
            boolean negtiveSignOnleft = false;
            StringBuffer tempStringBuffer = new StringBuffer(tempString);
            StringBuffer patternStringButter = new StringBuffer(patternString);
            if (negative) {
                if (patternStringButter.charAt(0) == '-') {
                    patternStringButter =
                            new StringBuffer(patternString.substring(1));
                    tempStringBuffer = new StringBuffer(tempString.substring(1));
                    negtiveSignOnleft = true;
                } else if (patternStringButter.charAt(patternStringButter.length() -
                        1) == '-') {
                    patternStringButter = new StringBuffer(patternString.substring(0,
                            patternString.length() - 1));
                    tempStringBuffer = new StringBuffer(tempString.substring(0,
                            tempString.length() - 1));
                }
            }
            // Leading '#' positions that hold '0' become spaces until the first other character
            // appears. A '0' placeholder or a ',' stops the loop, so forced zeros and grouping
            // survive.
            for (i = 0; i < patternStringButter.length(); i++) {
                if (patternStringButter.charAt(i) == '#' &&
                        tempStringBuffer.charAt(i) == '0') {
                    tempStringBuffer.setCharAt(i, ' ');
                } else {
                    break;
                }
            }
            // With a fraction, trailing '#' positions that hold '0' become spaces from the right:
            // "0.0#" holding "2.00" becomes "2.0 ", which is trimmed below to "2.0".
            if (patternString.indexOf('.') >= 0) {
                for (i = patternStringButter.length() - 1; i > 0; i--) {
                    if (patternStringButter.charAt(i) == '#' &&
                            tempStringBuffer.charAt(i) == '0') {
                        tempStringBuffer.setCharAt(i, ' ');
                    } else {
                        break;
                    }
                }
            }
            tempString = tempStringBuffer.toString().trim();
            char c;
            boolean dotOnly = false;
            // A lone '.' means only blanked digits remained, so it prints as empty.
            if (tempString.length() == 1 && tempString.charAt(0) == '.') {
                dotOnly = true;
                tempString = "";
            }
            // isZero is true when only '0' and '.' remain, so a value that rounded to zero never
            // gets a '-'. Empty text also counts as zero.
            boolean isZero = true;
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
                    tempString = tempString + "-";
                }
            }
        } else {
            // Literal-mask branch: '#' characters are dropped, then text before the first digit is
            // cut unless that digit is at index 1, which keeps a single leading literal. A lone
            // "0" prints as empty.
            char ccc;
            String fs = "";
            for (i = 0; i < tempString.length(); i++) {
                ccc = tempString.charAt(i);
                if (ccc == '#') {
                    continue;
                }
                fs += ccc;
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
            if (tempString.equals("0")) {
                tempString = "";
            }
        }
        int lastLen = tempString.length();
        char c;
        // Strips leading characters other than digits, '-', '.', and opening brackets, which
        // removes leftover '#', ',' and spaces.
        if (lastLen > 0) {
            for (int k = 0; k < lastLen; k++) {
                c = tempString.charAt(0);
                if (!((c >= '0' && c <= '9')
                        || c == '-' || c == '.' || c == '(' || c == '{' || c == '[')) {
                    tempString = tempString.substring(1);
                } else {
                    break;
                }
            }
        }
        lastLen = tempString.length();
        // Does the same from the right, keeping closing brackets instead.
        if (lastLen > 0) {
            for (int k = lastLen - 1; k >= 0; k--) {
                c = tempString.charAt(tempString.length() - 1);
                if (!((c >= '0' && c <= '9')
                        || c == '-' || c == '.' || c == ')' || c == '}' || c == ']')) {
                    tempString = tempString.substring(0, tempString.length() - 1);
                } else {
                    break;
                }
            }
        }
        // trail '.' with blank for dot only
        lastLen = tempString.length();
        // A final '.' left after the fraction digits are blanked is removed, so "12." prints as
        // "12".
        if (lastLen > 0) {
            c = tempString.charAt(tempString.length() - 1);
            if (c == '.') {
                tempString = tempString.substring(0, tempString.length() - 1);
            }
        }
        // The zero test reparses the finished text with the one-argument getNumericString, which
        // drops separators, so "0.00" or "0,000" count as zero.
        if (tempString.length() > 0) {
            if (zeroToBlank) {  
                if (Double.valueOf(getNumericString(tempString)).doubleValue() == 0) {
                    tempString = "";
                } 
            } else  if (zeroToZero) {  
                if (Double.valueOf(getNumericString(tempString)).doubleValue() == 0) {
                    tempString = "0";
                } 
            } 
        } 

        // The held leading character is put back even when the text became empty, so a blanked
        // zero with "$" prints "$".
        return leadingChar + tempString;
    }

    /**
     * Replaces non-overlapping matches from left to right, checking the counter after each
     * replacement. A positive count caps the replacements, while 0 or a negative count never
     * matches the counter and replaces every match. For example, ("a-b-c", "-", "", 1) gives
     * "ab-c".
     */
    public String mrcReplace(String str, String pattern,
            String replace, int count) {
        StringBuffer buf = new StringBuffer();
        int l = pattern.length();
        int pos = 0;
        int i = str.indexOf(pattern);
        int count1 = 0;
        while (i >= 0) {
            buf.append(str.substring(pos, i));
            buf.append(replace);
            pos = i + l;
            i = str.indexOf(pattern, pos);
            if (++count1 == count) {
                break;
            }
        }
        buf.append(str.substring(pos));

        return buf.toString();
    }

    /**
     *
     * @param number String value
     * @return boolean is possitive / negative number
     */
    public boolean isNegative(String number) {
        // A '-' as the last or first character marks a negative value, as in "12-" or "-12"; the
        // string must be non-empty.
        boolean negative = false;
        if (number.charAt(number.length() - 1) == '-') {
            negative = true;
        } else if (number.charAt(0) == '-') {
            negative = true;
        }
        return negative;
    }
    
    /**
     * True only when the string has exactly one '.': "1.5" is true, while "15" and "1.2.3" are
     * false.
     */
    public boolean isDecimal(String number) {
        boolean point = false;
        int pos = number.indexOf(".");
        int pos1  = number.lastIndexOf(".");
        if(pos >= 0 && pos == pos1 ) {
            point = true;
        }
        return point;
    }

    /**
     * Rounds half away from zero. With dec 0 this adds ±0.5 and truncates to long; otherwise the
     * decimal form of val is rounded. For example, 1.125 with dec 2 prints as "1.13". With dec 0,
     * -1.5 gives "-2". The result always carries exactly dec fraction digits; with dec 0, |val|
     * must fit in a long.
     */
    String getBigDecimal(double val, int dec) {
        // half is only used when dec is 0; zero takes -0.5, which still truncates to 0.
        double half = val > 0 ? 0.5 : -0.5;
        if (dec == 0) {
            val += half;
            return "" + new BigDecimal((long) val);
        }
        String result = "";
        BigDecimal bd = BigDecimal.valueOf(val).setScale(dec, RoundingMode.HALF_UP);
        result = "" + bd;
        return result;
    }

    /**
     *
     * @param number String value
     * @param negative  true negative value false possitive value
     * @return String
     */
    String getNumericString(String number, boolean negative) {
        // Keeps only digits and '.', dropping the sign because the caller tracks it, and rounds to
        // the decimal field. It then rebuilds the text with exactly decimal fraction digits and
        // strips integer leading zeros, keeping one before the dot. With decimal 2, "120358.05" is
        // split into "120358" and "05", joined to "12035805", then re-dotted to "120358.05". Null
        // or empty input is treated as "0".
        if (number == null || number.length() == 0) {
            number = "0";
        }
        numericString = "";
        char c;
        for (int i = 0; i < number.length(); i++) {
            c = number.charAt(i);
            if ((c >= '0' && c <= '9') || c == '.') {
                numericString = numericString + c;
            }
        }
        numericString = getBigDecimal(Double.valueOf(numericString), decimal);
        int decPos = 0;

        // A dot that is absent or at index 0 means an integer came back; one zero per fraction
        // digit is appended so that the later split at length minus decimal still works.
        if ((decPos = numericString.indexOf('.')) <= 0) {
            for (int i = 0; i < decimal; i++) {
                numericString = numericString + '0';
            }
        } else {
            number = numericString.substring(0, decPos);
            if (decPos == number.length() - 1) { // dot is at last digit
                for (int i = 0; i < decimal; i++) {
                    number = number + '0';
                }
            } else {
                // A fraction shorter than decimal is right-padded with zeros, and a longer one is
                // cut to decimal digits; the joined result has no dot.
                String afterdot = numericString.substring(decPos + 1);
                int pos = afterdot.length(); // pos holds afterdot.length
                if (pos <= decimal) { // no afterdot or all decimal values
                    number = number + afterdot;
                    for (int i = pos; i < decimal; i++) {
                        number = number + '0';
                    }
                } else {
                    number = number + afterdot.substring(0, decimal);
                }
            }
            numericString = number;
        }
        String number0 = null;
        if (numericString != null && numericString != "") {
            number = numericString;
            number0 = null;
            // Reinserts the dot decimal places from the right, then drops leading zeros one at a
            // time. It stops at a non-zero digit or when the next character is the dot, so
            // "007.50" becomes "7.50" and "0.50" stays.
            if (decimal > 0) {
                number = number.substring(0,
                        number.length() - decimal) +
                        "." + number.substring(number.length() - decimal,
                        number.length());
                number0 = number;
                for (int i = 0; i < number.indexOf('.'); i++) {
                    if (number.charAt(i) != '0' ||
                            number.charAt(i + 1) == '.') {
                        break;
                    }
                    number0 = number.substring(i + 1);
                }
            } else {
                // Without a fraction, leading zeros are dropped but the last character is always
                // kept, so "000" becomes "0".
                number0 = number;
                for (int i = 0; i < number.length() - 1; i++) {
                    if (number.charAt(i) != '0') {
                        break;
                    }
                    number0 = number.substring(i + 1);
                }
            }
            numericString = number0;
        }
        if (numericString.charAt(0) == '.') {
            numericString = "0" + numericString;
        }
        return numericString;
    }

    /**
     * Extracts a number from free text. Digits and '.' are kept in order, while a '-' counts only
     * as the first or last character and is moved to the front; other characters are skipped. A
     * space, quote, apostrophe or ';' ends the scan once something was collected, so "12.5-" gives
     * "-12.5" and " 7; 8" gives "7".
     */
    public String getNumericString(String s) {
        String result = "";
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
                if (c == '-') {
                    if (i == 0 || i == s.length() - 1) {
                        result = c + result;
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
     * Uses the same extraction as the one-argument form, then rounds through getBigDecimal to
     * decpos places when the text holds a '.' or '-'. Digit-only text is returned as collected.
     * Null, empty, a lone '-' or '.', or text that Double.parseDouble rejects all return defStr.
     */
    public String getNumericString(String s,
            int decpos, String defStr) {
        String result = "";
        if (s == null) {
            return defStr;
        }
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == '-' || c == '.') {
                if (c == '-') {
                    if (i == 0 || i == s.length() - 1) {
                        result = c + result;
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
        int pointPos = result.indexOf(".");
        try {
        if (pointPos >= 0) {
            // With decpos 0 and a pattern that shows a dot, text with several dots has all of them
            // removed before parsing, so "1.2.3" becomes "123". Otherwise such text reaches
            // parseDouble and falls back to defStr.
            if (decpos == 0 && pattern != null && pattern.indexOf(".") >= 0 && ! isDecimal(result) ) {
                result = mrcReplace(result,".","",0);
            }
            result = getBigDecimal(Double.parseDouble(result), decpos);
        }
        pointPos = result.indexOf("-");
        if (pointPos >= 0) {
            if (decpos == 0 && pattern != null && pattern.indexOf("-") >= 0 && ! isNegative(result) ) {
                result = mrcReplace(result,"-","",0);
            }
            result = getBigDecimal(Double.parseDouble(result), decpos);
        }
        } catch (NumberFormatException e) {
            return defStr;
        }
        int len = result.length();
        if (len == 1 && (result.charAt(0) == '-' ||
                result.charAt(0) == '.')) {
            return defStr;
        }
        if (len == 0) {
            return defStr;
        }
        return result;
    }
    /**
     * Digit counts shared by getFinalPattern, sepratorFormat and decimalFormat. The number counts
     * describe numericString on each side of the dot, and the pattern counts give the '#' and '0'
     * placeholders on each side. getFinalPattern resets and fills the front, rear and pattern
     * counters before the other two read them.
     */
    int numberDigits = 0;
    int frontNumberDigits = 0;
    int rearNumberDigits = 0;
    int patternDigits = 0;
    int frontPatternDigits = 0;
    int rearPatternDigits = 0;

    /**
     * Eliminate not used "#" char from pattern
     * @param pattern
     * @return Final pattern string
     *
     */
    public String getFinalPattern(String pattern) {

        // Picks the pattern variant, fits its fraction to decimal, then compares placeholder
        // counts with numericString's digit counts. It reshapes the integer part through
        // sepratorFormat and the fraction through decimalFormat, padding or rounding numericString
        // to match. For "##,###,##0.0#" with value "2" and decimal 0, the front holds 8
        // placeholders for 1 digit, so sepratorFormat shrinks it to "0". The rear "0#" already
        // fits the two appended zeros, and the result is "0.0#" with numericString "2.00".
        String positivePattern = null;
        String negativePattern = null;
        String pattern01 = null;

        int numberDigits = 0;
        frontNumberDigits = 0;
        rearNumberDigits = 0;
        patternDigits = 0;
        frontPatternDigits = 0;
        rearPatternDigits = 0;
        // Only the first two ';' tokens are read. A token with '-' at either end is the negative
        // variant and any other is the positive one; a later token of the same kind replaces an
        // earlier one.
        StringTokenizer stk = new StringTokenizer(pattern.trim(), ";");
        int count = stk.countTokens();
        for (int i = 0; i < count; i++) {
            pattern01 = stk.nextToken();
            if (pattern01.charAt(0) == '-'
                    || pattern01.charAt(pattern01.length() - 1) == '-') {
                negativePattern = pattern01;
            } else {
                positivePattern = pattern01;
            }
            if (i == 1) {
                break;
            }
        }

        // With both variants, the sign picks one. With only a negative one, a positive value uses
        // it without its '-'. With only a positive one, a negative value gets '-' prefixed. With
        // no token, the field is left unchanged.
        if (negativePattern != null && positivePattern != null) {
            // both negative and possitive value pattern
            if (negative) {
                patternString = negativePattern;
            } else {
                patternString = positivePattern;
            }
        } else if (negativePattern != null) {
            // negative pattern is only available
            if (negative) {
                patternString = negativePattern;
            } else if (negativePattern.charAt(0) == '-') {
                patternString = negativePattern.substring(1);
            } else {
                patternString = negativePattern.substring(0, negativePattern.length() - 1);
            }
        } else if (positivePattern != null) {
            // positive pattern is only available
            if (negative) {

                patternString = "-" + positivePattern;
            } else {
                patternString = positivePattern;
            }
        }
        isaNumber = isNumber(patternString);
        // A literal mask gets ten '#' in front, after a leading '-', so format's placement loop
        // has room for a long value; format later removes the unused '#'.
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

        // Counts the fraction placeholders and pads them with '#' or cuts them to decimal,
        // rebuilding the pattern as the part through the dot plus those placeholders, so any other
        // character after the dot is dropped. With decimal 3, "#,##0.00" gives "#,##0.00#".
        // numericString is then rounded to the kept placeholder count, which is 0 when there are
        // none.
        if (decimal > 0) {
            // fix num of decimal digits
            int dotpos = patternString.indexOf(".");
            String rp = "";
            int decpos = 0;
            if (dotpos >= 0) {
                for (int i = dotpos; i < patternString.length(); i++) {
                    char c = patternString.charAt(i);
                    if (c == '#' || c == '0') {
                        decpos++;
                        rp = rp + c;
                    }
                }
            }
            int rplen = rp.length();
            if (rplen > 0) {
                if (rplen != decimal) {
                    char cr = rp.charAt(0);
                    if (rplen <= decimal) {
                        for (int i = rplen; i < decimal; i++) {
                            rp = rp + "#";
                        }
                    } else {
                        rp = rp.substring(0, decimal);
                    }
                    decpos = rp.length();
                    patternString = patternString.substring(0, dotpos + 1) + rp;
                }
            }
            numericString = getBigDecimal(Double.valueOf(
                    numericString), decpos);
        }
        int decPosition = 0;
        String frontString = "";
        String rearString = "";
        decPosition = patternString.indexOf('.');
        // Splitting needs the dot past index 0; a pattern starting with '.' is taken whole as the
        // front part.
        if (decPosition > 0) {
            frontString = patternString.substring(0, decPosition);
            if (patternString.length() > frontString.length() + 1) {
                rearString = patternString.substring(decPosition + 1,
                        patternString.length());
            }
        } else {
            frontString = patternString;
        }

        numberDigits = numericString.length();

        // With a fraction, numericString holds a dot, so its digits split there. Zeros are
        // appended until the rear reaches the rear pattern's character count, and a bare leading
        // dot gets a '0'.
        if (decimal > 0) {
            numberDigits = numericString.length() - 1;
            decPosition = numericString.indexOf('.');
            frontNumberDigits = decPosition;
            rearNumberDigits = numberDigits - decPosition;

            for (int i = rearNumberDigits; i < rearString.length(); i++) { // equate length
                numericString = numericString + "0";
                rearNumberDigits++;
            }
            if (decPosition == 0) {
                numericString = "0" + numericString;
                frontNumberDigits = 1;
            }
        } else {
            // With no fraction, every digit is in front; the number gets a '.' and one '0' per
            // character of the rear pattern, so value "2" with rear "0#" becomes "2.00".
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
            if (frontString.charAt(i) == '#' ||
                    frontString.charAt(i) == '0') {
                frontPatternDigits++;
            }
        }
        for (int i = 0; i < rearString.length(); i++) {
            if (rearString.charAt(i) == '#' ||
                    rearString.charAt(i) == '0') {
                rearPatternDigits++;
            }
        }

        patternDigits = frontPatternDigits + rearPatternDigits;
        // When the counts already match, no reshaping is needed and the chosen pattern is
        // returned.
        if (frontPatternDigits == frontNumberDigits &&
                rearPatternDigits == rearNumberDigits) {
            return patternString;
        }
        // More digits than front placeholders grows the front; otherwise the front is trimmed,
        // which also runs when only the rear counts differ.
        if (frontNumberDigits > frontPatternDigits) {
            // pattern is short of lead seprator & frontDigits /want to increase separator
            frontString = sepratorFormat(frontString, true);
        } else {
            // pattern is extra of lead seprator & frontDigits
            frontString = sepratorFormat(frontString, false);
        }
        rearString = decimalFormat(rearString);
        // A null rear from decimalFormat means the pattern keeps no fraction part, so the dot is
        // left out.
        if (rearString == null) {
            patternString = frontString;
        } else {
            patternString = frontString + "." + rearString;
        }
        return patternString;
    }

    /**
     *
     * @param pattern String pattern value
     * @return boolean is number
     */
    boolean isNumber(String pattern) {
        // Accepts only '0', '#', ',', '.', and '-', with at most one '.' and one '-', and the '-'
        // only as the first or last character. "-#,##0.00" passes, "#-#" and "$#" fail, and an
        // empty pattern passes.
        int dotCount = 0;
        int countMinus = 0;
        boolean result = true;
        char c;
        int len = pattern.length();
        for (int i = 0; i < len; i++) {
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
            if (c != '0' && c != '#' && c != ',' && c != '.' && c != '-') {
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
     *
     * @param pattten String pattern
     * @param isNumLonger boolean true pattrn in shorted in length
     * @return String formated pattern
     */
    public String sepratorFormat(String pattten, boolean isNumLonger) {
        // A trailing '-' is checked first, then a leading one; the sign is removed while reshaping
        // and put back on the same side.
        int j = pattten.length();
        String sign = "";
        boolean signOnleft = false;
        if (pattten.charAt(j - 1) == '-') {
            j--;
            pattten = pattten.substring(0, j);
            sign = "-";
        } else if (pattten.charAt(0) == '-') {
            pattten = pattten.substring(1);
            sign = "-";
            signOnleft = true;
        }
        j = pattten.length();
        // Growing: with a ',' after the first character, the group size is the count of characters
        // after the last ','. The front is rebuilt as frontNumberDigits '#' with a ',' before each
        // full group except at the left edge, so "#,##0" with 6 digits gives "###,###" and any '0'
        // becomes '#'. Without a ',', the missing '#' are simply prefixed.
        if (isNumLonger) {
            if (pattten.indexOf(',') > 0) {      // with separator pattern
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
        } else {
            // Shrinking: scans from the right, counting placeholders until they cover
            // frontNumberDigits, leaving jk at that position, or at 0 when the loop runs out.
            int jk = 0;
            int count = 0;
            for (jk = pattten.length() - 1; jk > 0; jk--) {
                if (pattten.charAt(jk) == '0' || pattten.charAt(jk) == '#') {
                    count++;
                }

                if (count >= frontNumberDigits) {
                    break;
                }
            }

            int zr = pattten.indexOf("0");

            // If the pattern's first '0' lies left of jk, the front is cut at that '0' instead so
            // forced zeros stay, and numericString gets one leading '0' per character between
            // them. "#,000" with 1 digit becomes "000", and value "5" becomes "005". Otherwise the
            // front is cut at jk, so "##,###,##0" with 1 digit gives "0".
            if (zr >= 0 && zr < jk) {
                pattten = pattten.substring(zr);
                int lzd = jk - zr;
                for (int i = 0; i < lzd; i++) {
                    numericString = "0" + numericString;
                }
                frontNumberDigits = frontNumberDigits + lzd;
            } else {
                pattten = pattten.substring(jk);
            }
        }
        if (signOnleft) {
            pattten = sign + pattten;
        } else {
            pattten = pattten + sign;
        }
        return pattten;
    }

    /**
     * 
     * @param rear String pattern
     * @return String formated pattern
     */
    public String decimalFormat(String rear) {
        // An empty rear means there are no fraction placeholders: when decimal is positive, the
        // dot and fraction are cut from numericString, and null tells getFinalPattern to drop the
        // dot.
        if (rear.trim().length() <= 0) {
            if (decimal > 0) {
                numericString = numericString.substring(0, numericString.indexOf('.'));
                numericStringLen = numericString.length();
            }
            return null;
        } 
        // The difference is applied at the right end of numericString, so with 3 rear digits and 2
        // placeholders "1.234" becomes "1.23"; this cut truncates rather than rounds.
        if (rearPatternDigits > rearNumberDigits) {
            // need to zero padding in number
            for (int i = rearNumberDigits; i < rearPatternDigits; i++) { // zero padding
                numericString = numericString + "0";
            }
        } else if (rearPatternDigits < rearNumberDigits) {
            // pattern is shorted in length
            numericString = numericString.substring(0, numericString.length() +
                    rearPatternDigits -
                    rearNumberDigits);
            numericStringLen = numericString.length();
         }
        
        // pattern is remaining without any changes
        return rear;
    }

    /**
     *
     * @param valStr is pattern string
     * @param toupd true== for apdate false==temple extract 
     * @return String pattern string
     */
    public String getEditPattern(String valStr, boolean toupd) {
        // With toupd false, a leading run of '#' is cut. If the next character is not '$', '%', or
        // an opening bracket, a single '#' is put back in front, and a lone such character gets a
        // '#' after it. An all-'#' string comes back unchanged. With toupd true, '#' and '9'
        // become spaces and the text is right-aligned in 40 characters, keeping only the last 40
        // when longer.
        if (valStr != null && valStr.length() > 0) {
            if (!toupd) { // single pattern edit mask
                char c;
                for (int i = 0; i < valStr.length(); i++) {
                    c = valStr.charAt(i);
                    if (c != '#') {
                        valStr = valStr.substring(i);
                        if (c != '$' && c != '%' && c != '(' && c != '[' && c != '{') {
                            valStr = "#" + valStr;
                        } else if (valStr.length() == 1) {
                            valStr = valStr + "#";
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
       * Sample run: the first call prints "$2.0", where the '0' after the dot is forced and the
       * '#' after it is blanked. The second prints "120,358", because dec 2 is dropped for the
       * dotless "#,##0" and a group is added for six digits.
       */
      public static void main(String args[]) {
        MrcNumericFormat mnf = new MrcNumericFormat();
        String val = mnf.format("2", "$##,###,##0.0#", 0);
        System.out.println(val);
        val = mnf.format("120,358.05 ", "#,##0", 2);
        System.out.println(val);
        
    }        
}
