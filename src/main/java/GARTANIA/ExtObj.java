package GARTANIA;

import java.util.Vector;

/**
 * One object entry: its OOP* fields plus an ordered parameter list. Every constructor starts the
 * list empty.
 */
public class ExtObj {
	String func;
	boolean hasError;
	boolean err;
	String OOPTYP;
	int OOPNUM;
	int OOPSEQ;
	String OOPNAM;
	String OOPUSE;
	int OOPLIN;
	String OOPLOC;
	boolean isCustObj;
	
	int objid;

	private Vector<ExtObjParm> parms;

	ExtObj() {
		parms = new Vector<ExtObjParm>();
	}

	ExtObj(String ooptyp, int oopnum, int oopseq, String oopnam, String oopuse, int ooplin, String ooploc) {
		OOPTYP = ooptyp;
		OOPNUM = oopnum;
		OOPSEQ = oopseq;
		OOPNAM = oopnam;
		OOPUSE = oopuse;
		OOPLIN = ooplin;
		OOPLOC = ooploc;
		parms = new Vector<ExtObjParm>();
	}

	/**
	 * Copies only type, number and name. Parameters start empty.
	 */
	ExtObj(ExtObj extObj) {
		OOPTYP = extObj.OOPTYP;
		OOPNUM = extObj.OOPNUM;
		OOPNAM = extObj.OOPNAM;
		parms = new Vector<ExtObjParm>();
	}

	void addParm(int ooppsq, String oopmap, String oopdft) {
		parms.add(new ExtObjParm(ooppsq, oopmap, oopdft));
	}

	void addParm(ExtObjParm parm) {
		parms.add(parm);
	}

	/**
	 * Returns the live list, so callers' changes affect this object.
	 */
	Vector<ExtObjParm> getParms() {
		return parms;
	}
	
	public boolean isAuditObj() {
		return ExtObj.isAuditLocation(OOPLOC);
	}
	
	/**
	 * Null counts as no match. Only the trimmed values "*AUDITAFTR", "*AUDITBOTH" and "*AUDITRED"
	 * are audit locations.
	 */
	public static boolean isAuditLocation(String loc) {
		boolean yesno = false;
		loc = (loc == null)? "" : loc.trim();
		if (loc != null) {
			if (loc.equals("*AUDITAFTR") || loc.equals("*AUDITBOTH") || loc.equals("*AUDITRED")) {
				yesno = true;
			}
		}
		return yesno;
	}

	public String toString() {
		return "  OOPSEQ=" + OOPSEQ + "\n  OOPNAM=" + OOPNAM;
	}

}
