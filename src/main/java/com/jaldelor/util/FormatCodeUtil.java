package com.jaldelor.util;

/*
 * Edit codes and DSP types.
 */
public class FormatCodeUtil {
	
	/**
	 * Each entry is the edit code, then the sign letter, then the base pattern from index 2 on.
	 */
	public static final String[] ibmEdit = {
		"AA#,##0",				//	AA 1		cn WHOLE
		"BA#,###",			//	BA 2		cn COMMAS
		"CA###0",				//	CA 3		cn ZERO-FILL
		"DA####",				//	DA 4		cn COMMAS-ZERO-FILL
		"JA#,##0",			//	JA 10		cn DOLLARS
		"KA#,###",			//	KA 11		cn DOLLARS-COMMAS
		"LA###0",				//	LA 12		cn DOLLARS-ZERO-FILL
		"MA####",				//	MA 13		cn DOLLARS-COMMAS-ZERO-FILL
		"NB#,##0",			//	NB 14		cn CR-WHOLE
		"OB#,###",			//	OB 15		cn CR-COMMAS
		"PB###0",				//	PB 16		cn CR-ZERO-FILL
		"QB####",				//	QB 17		cn CR-COMMAS-ZERO-FILL
		"ZN####",				//	ZN 18		cn ZERO SUPPRESSED				
		"1N#,##0",			//	1N 19		cn COMMAS-ZERO SUPPRESSED
		"2N#,###",			//	2N 20		cn ZERO-FILL-ZERO SUPPRESSED				
		"3N###0",				//	3N 21		cn COMMAS-ZERO-FILL-ZERO SUPPRESSED
		"4N####"				//	4N 22		cn ZERO-SUPPRESSED				
	};
	
	// NOTE: here y is year. nn/nn/nn
	public static String getEDTWD(String code, String pattern, String decimals) {
		
		// Blank decimals return "" before the code is looked at. Non-numeric decimals throw
		// NumberFormatException below.
		if (decimals == null || decimals.trim().isEmpty()) {
			return "";
		}
		int dec = Integer.parseInt(decimals);
		
		if (code.trim().length() == 0) {
			return "#";
		}
		if (code.equals("Y")) {
			return "#0/00/00";	// Y edit code (date; example: 6/13/39)
		}
		if (code.equals("(") || code.equals(")")) {
			return handleNegParens(code,dec);
		}
		
		// A supplied pattern wins and decimals are ignored; "999 99" becomes "### ##".
		if (pattern != null) {
			// substitute pattern chars
			char[] c = pattern.toCharArray();
			for (int i=0;i<c.length;i++) {
				if (c[i] == ' ') {
					c[i] = '#';
				}
				if (c[i]=='9') {
					c[i] = '#';
				}
			}
			pattern = new String(c);
			return pattern;
		}
		
		String zeros = "";
		String pounds = "";
		for (int i=0;i<dec;i++) {
			zeros += "0";
			pounds += "#";
		}
        //---------------------
        //-- Edit Applied ?
        //---------------------
        for (int i=0; i<ibmEdit.length; i++) {
            // This is a prefix match with no break, so the last matching entry decides the
            // pattern.
            if (ibmEdit[i].startsWith(code)) {
                pattern = ibmEdit[i].substring(2);
                String p = pattern.endsWith("#") ? pounds : zeros;
                if (dec > 0) {
                    pattern += ("." + p);
                }
                String negpos = ibmEdit[i].substring(1,2);
                //--------------------------------------------------
                //-- Positive only ? apply a mask for neg values ? 
                //-- N = no negative mask; B = leading '-', A = trailing '-'
                //--------------------------------------------------               
                if (!negpos.equals("N")) {
                    pattern += (";" + pattern);
                    if ( negpos.equals("B") ) {
                        pattern = pattern.replace(";", ";-");
                    }
                    if ( negpos.equals("A")) {
                        pattern += "-";
                    }
                }
            }
        }
        if (pattern == null) {
            pattern = "#"; // default
        }
        // Example: code "J" with 2 decimals builds "#,##0.00;#,##0.00-", and 0. then becomes #.,
        // giving "#,###.00;#,###.00-". An unmatched code with decimals ends as "9".
        if (dec > 0) {
        	pattern = pattern.replaceAll("0\\.", "#\\.");
        	pattern = rep9(pattern);
        }
        return pattern;
	}
	
	
	
	public static String rep9(String p) {
		String s = p;
		s = s.replaceAll("#;", "9;");
		s = s.replaceAll("#-", "9-");
		
		if (s.endsWith("#")) {
			s = s.substring(0, s.length()-1) + "9";
		}
		
		return s;
	}
	
	public static String handleNegParens(String code, int dec) {
		String pattern = "#,###";
		String p = "";
		String zeros = "";
		String pounds = "";
		for (int i=0;i<dec;i++) {
			zeros += "0";
			pounds += "#";
		}
		if (code.equals("(")) {
			p = zeros;
		}else{
			p = pounds;
		}
		if (dec > 0) {
			pattern += ("." + p);
		}else{
			if (code.equals("(")) {
				pattern = "#,##0";
			}
		}
		// With no decimals, "(" gives "#,##0;(#,##0)" and ")" gives "#,###;(#,###)".
		pattern += (";(" + pattern + ")");
		
		return pattern;
	}
	
	public static class Key {
		public int SEQNO;
		public String FIELD;
		public String ASDEC;
		public String SUBT;
		public String AVG;
	}
	
	public static class DCT99 {
		public String FIELD;	// FRNME
		public String OEDTCD;	// BREDT
		public String OUSRDF;	// BRUDF
		public String OFLDDS;	// STLNG
		public String OSHTDS;	// STSRT
		public String OCOLH1;	// STCL1
		public String OCOLH2;	// STCL2
		public String OCOLH3;	// STCL3
	}
}
