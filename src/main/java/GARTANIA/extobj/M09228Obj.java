/*
 * Builds HTML option tags for the fields of an application named like "LIB.I123s". Options are
 * marked selected when a FENNELIN97 VALUE3 for the given retrieval names that field.
 */
package GARTANIA.extobj;

import java.sql.Connection;
import java.util.List;

import mrc.dictionary.FENNELIN97;
import mrc.dictionary.FENNELINField;

import org.apache.commons.lang.StringUtils;

public class M09228Obj {
	public static String USER_PRIV = "USERPRIVI:";
	public static String privOptions(String qli, String app, Connection conn, String lib0, int retrn0, String qtype0) {
		// For "MYLIB.I00123s", lib is "MYLIB" and stripping the trailing "s" and leading "I"
		// leaves "00123", so retrn is 123. A name without a dot, or a non-numeric remainder, gives
		// an empty string.
		int pos = app.indexOf(".");
		if(pos<0) return StringUtils.EMPTY;
		String qtype = "I";
		String lib = app.substring(0, pos);
		int p2 = qli.indexOf(".");
		// The qualifier keeps its suffix but takes the app's library, e.g. "OLD.dbo." becomes
		// "MYLIB.dbo."; a qualifier starting with a dot or having none is left unchanged.
		if(p2>0) {
			qli = lib+qli.substring(p2);
		}
		String app0 = app.substring(pos+1);
		app0 = StringUtils.stripEnd(app0, "s");
		app0 = StringUtils.stripStart(app0, "I");
		if(!StringUtils.isNumeric(app0)) return StringUtils.EMPTY;
		int retrn = Integer.parseInt(app0);
		List<FENNELIN97> dct97s = FENNELIN97.recordsByApp(qli, retrn0, qtype0, conn);
		List<String> appFields = FENNELINField.appFields(qli, qtype, retrn, conn, "FIELD");
		String sel = "";
		for(String fld: appFields) {
			String selected = "";
			for(FENNELIN97 d97: dct97s) {
				String v3 = d97.VALUE3.trim();
				// Only VALUE3 entries of the form "*USERPRIVI:FIELD" count; the text after the
				// first colon is the field name.
				if(!v3.startsWith("*"+USER_PRIV)) continue;
				pos = v3.indexOf(":");
				String f97 = v3.substring(pos+1).trim();
				if(f97.equals(fld)) {
					selected = " selected";
					break;
				}
			}
			sel += "<option value=\"" +fld +"\"" + selected +">"+fld+"</option>";
		}		
		return sel;
	}
	
	public static void main(String[] args) {

	}
}
