/*
 * Gathers stateless helpers that the GARTANIA servlets call while building pages. They cover
 * loggers looked up by class name, URL and HTML encoding that passes null through, and HTML option
 * lists for relation codes, date formats, field types, lengths and decimals. Each option builder
 * walks a fixed list and marks as selected the entry equal to the trimmed current value, so a
 * value not in the list leaves nothing selected. The dictionary lookups take the user's library
 * qualifier from the session's Application and return an empty string when no record is found.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.util.RelationCode;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

import mrc.dictionary.FENNELIN01;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Static helpers shared by the GARTANIA screens: logging by class name, URL/HTML encoding, the
 * option lists of the field and calculation screens, and dictionary descriptions.
 */
public class GARTANIAUtil {

	/** Largest length offered for a numeric field. */
	static final int MAX_NUMERIC_LENGTH = 31;
	/** Largest number of decimals offered. */
	static final int MAX_DECIMALS = 9;

	/* ---------------- logging ---------------- */

	public static void logInfo(String className, String msg) {
		// The logger is looked up by the caller's class name on each call, so that name's log4j
		// settings filter the message.
		LogManager.getLogger(className).info(msg);
	}

	public static void logFine(String className, String msg) {
		LogManager.getLogger(className).debug(msg);
	}

	public static void logWarning(String className, String msg) {
		LogManager.getLogger(className).warn(msg);
	}

	/**
	 * Logs the message with the exception; for an SQLException each chained exception is logged
	 * with its SQL state and error code.
	 */
	public static void logerr(String className, String msg, Throwable e) {
		Logger log = LogManager.getLogger(className);
		log.error(msg, e);
		if (e instanceof SQLException) {
			// The first exception is logged with its stack trace. Each link of the driver's
			// getNextException chain follows as one line, without a stack trace.
			SQLException next = ((SQLException) e).getNextException();
			while (next != null) {
				log.error("SQL state: " + next.getSQLState() + ", error code: " + next.getErrorCode()
						+ ", message: " + next.getMessage());
				next = next.getNextException();
			}
		}
	}

	/* ---------------- encoding ---------------- */

	/**
	 * UTF-8 URL encoding; null stays null.
	 */
	public static String encodeForUrl(String s) {
		if (s == null) {
			return null;
		}
		// The Charset overload throws no checked exception, and spaces become plus signs.
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/**
	 * UTF-8 URL decoding; null stays null. A malformed value is returned unchanged.
	 */
	public static String decodeForUrl(String s) {
		if (s == null) {
			return null;
		}
		try {
			// A malformed escape, such as a percent sign followed by non-hex characters, makes
			// URLDecoder throw IllegalArgumentException.
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/**
	 * Escapes the HTML special characters; null stays null.
	 */
	public static String encodeForHtml(String s) {
		return StringEscapeUtils.escapeHtml(s);
	}

	/* ---------------- numbers ---------------- */

	/**
	 * Left pads a number with zeros to 5 digits, e.g. "27" gives "00027". A value of more than 5
	 * digits is returned trimmed as it is.
	 */
	public static String make5digit(String s) {
		// For example, " 7 " trims to "7" and becomes "00007". The input must not be null.
		String sr = s.trim();
		while (sr.length() < 5) {
			sr = "0" + sr;
		}
		return sr;
	}

	/* ---------------- relation codes ---------------- */

	public static String relationText(String relCode) {
		// Delegates to RelationCode, which also holds the code tables that getRelOption lists.
		return RelationCode.relationText(relCode);
	}

	/**
	 * Option list of the relation codes with rel selected. The list is the same on every screen;
	 * screenId names the calling screen (0 selection, 10 calculation, 21 validity check).
	 */
	public static String getRelOption(String rel, short screenId) {
		// A null rel selects nothing. The entry whose code equals the trimmed rel gets the
		// selected attribute.
		String selRel = rel == null ? "" : rel.trim();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < RelationCode.relationCalc.length; i++) {
			String select = selRel.equals(RelationCode.relationCalc[i]) ? " selected " : " ";
			sb.append("<option" + select + "value=\"" + RelationCode.relationCalc[i] + "\">"
					+ RelationCode.relDescCalc[i] + "</option>\n");
		}
		return sb.toString();
	}

	/* ---------------- field attributes ---------------- */

	/**
	 * Option list of the date format codes with fmtCode selected, as MRCEditCd.getFmtCode builds
	 * it; screenId names the calling screen.
	 */
	public static String getDateFmtOption(String fmtCode, int screenId) {
		String code = fmtCode == null ? "" : fmtCode.trim();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < GARTANIAConst.fmtCd.length; i++) {
			// Unlike the relation codes, the format code is matched ignoring case.
			String select = GARTANIAConst.fmtCd[i].equalsIgnoreCase(code) ? " selected " : " ";
			sb.append("<option" + select + "value=\"" + GARTANIAConst.fmtCd[i] + "\" class=\"datefmt_code\">"
					+ GARTANIAConst.fmtDesc[i] + "</option>\n");
		}
		return sb.toString();
	}

	/**
	 * Option list of the field types: blank is alpha/numeric, L date, T time, Z timestamp.
	 */
	public static String getFieldType(String type) {
		String t = type == null ? "" : type;
		StringBuilder sb = new StringBuilder();
		// The blank option is selected for a null or all-space type.
		sb.append(typeOption(t.trim().length() == 0, " ", "Alpha/Numeric"));
		sb.append(dateTypeOptions(t));
		return sb.toString();
	}

	/**
	 * Option list of the calculation types. A blank type is split by isAlpha into alpha (value
	 * blank) and numeric (value "00", stored as blank with decimals).
	 */
	public static String getFieldType(String type, boolean isAlpha) {
		String t = type == null ? "" : type;
		boolean blank = t.trim().length() == 0;
		StringBuilder sb = new StringBuilder();
		// A blank type with isAlpha false selects Numeric (value 00), and with isAlpha true it
		// selects Alpha. A type of L, T or Z selects a date option and neither of these.
		sb.append(typeOption(blank && !isAlpha, "00", "Numeric"));
		sb.append(typeOption(blank && isAlpha, " ", "Alpha"));
		sb.append(dateTypeOptions(t));
		return sb.toString();
	}

	private static String dateTypeOptions(String type) {
		// The type is compared exactly, without trimming, so only L, T or Z selects a date option.
		return typeOption(type.equals("L"), "L", "Date")
				+ typeOption(type.equals("T"), "T", "Time")
				+ typeOption(type.equals("Z"), "Z", "Timestamp");
	}

	private static String typeOption(boolean selected, String value, String desc) {
		return "<option" + (selected ? " selected " : " ") + "value=\"" + value + "\">" + desc + "</option>\n";
	}

	/**
	 * Option list of the lengths 1 to 31 with len selected. With blankOption 1 a blank first
	 * option is offered (no length).
	 */
	public static String getLenOption(String len, short blankOption) {
		// The values run from 01 to 31.
		return numberOptions(len, 1, MAX_NUMERIC_LENGTH, blankOption == 1);
	}

	/**
	 * Option list of the decimals 0 to 9 (values "00" to "09") with dc selected. With blankOption
	 * 1 a blank first option is offered: blank decimals make an alpha field.
	 */
	public static String getDecOption(String dc, short blankOption) {
		// Decimals above 9 are not offered, so a stored 10 shows no selected option.
		return numberOptions(dc, 0, MAX_DECIMALS, blankOption == 1);
	}

	private static String numberOptions(String value, int from, int to, boolean withBlank) {
		// A value of -1 selects no numbered option. It stays -1 for a blank or non-numeric value.
		int selected = -1;
		String v = value == null ? "" : value.trim();
		if (v.length() > 0) {
			try {
				selected = Integer.parseInt(v);
			} catch (NumberFormatException e) {
				selected = -1;
			}
		}
		StringBuilder sb = new StringBuilder();
		if (withBlank) {
			// The blank option is selected only when the trimmed value is empty, for example a
			// single space.
			sb.append("<option" + (v.length() == 0 ? " selected " : " ") + "value=\" \"> </option>\n");
		}
		for (int i = from; i <= to; i++) {
			// Numbers below ten get a leading zero in the value: 7 gives value 07 and label 7, and
			// since the match is numeric, a stored 07 or 7 both select it.
			String num = i < 10 ? "0" + i : "" + i;
			sb.append("<option" + (i == selected ? " selected " : " ") + "value=\"" + num + "\">" + i
					+ "</option>\n");
		}
		return sb.toString();
	}

	/* ---------------- dictionary descriptions ---------------- */

	/**
	 * Description (RETDS) of the application qtype/retrn from its head file; "" when there is no
	 * such application.
	 */
	public static String getAppDesc(Connection conn, String qtype, int retrn, HttpServletRequest request) {
		// The qualifier comes from the session's Application, so the lookup reads the current user
		// library's head file.
		String qli = Application.getUserLibFileQualifier(request);
		MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
		if (head == null || head.RETDS == null) {
			return "";
		}
		return head.RETDS.trim();
	}

	/**
	 * Description (FILDS) of the record format in FENNELIN01; "" when it is not in the dictionary.
	 */
	public static String getFileDesc(String recrd, Connection conn, HttpServletRequest request) {
		String qli = Application.getUserLibFileQualifier(request);
		FENNELIN01 dct01 = FENNELIN01.recordByKey1(qli, recrd, conn);
		if (dct01 == null || dct01.FILDS == null) {
			return "";
		}
		return dct01.FILDS.trim();
	}
}
