/*
 * Infers a layout for each column of a table of strings, one String[] per row: a type code, a
 * field width and a count of decimal places. setDefaultColsAttr probes each column in turn.
 * isNumeric stores the width and decimals when every non-blank cell parses as a number, and leaves
 * the type at 0. Any other column goes to isAlpha, which stores a text width and type 1. The three
 * int arrays are the shared result, read back by the getters either as ints or as strings.
 */
package mrc.servlet;

import java.math.BigDecimal;

public class Columns {
	private String[][] table;
	private int driverIndex;
	private int rows;
	private int cols;

	/**
	 * Indexed by column number: type code (0 numeric, 1 text), width in digits or characters, and
	 * decimal places.
	 */
	private int[] colType;
	private int[] colFieldLength;
	private int[] colFieldDecimal;

	public Columns(String[][] table, int cols, int driverIndex) {
		this.table = table;
		this.driverIndex = driverIndex;
		this.rows = table.length;
		this.cols = cols;
		colType = new int[cols];
		colFieldLength = new int[cols];
		colFieldDecimal = new int[cols];
	}

	public void setDefaultColsAttr() {
		// With no rows, every column keeps type 0, width 0 and decimals 0, as the arrays were
		// created.
		if (rows > 0) {
			for (int j = 0; j < cols; j++) {
				// The branches are empty because a probe that succeeds has already stored the
				// column's attributes. isDate, isTime and isTimestamp return false, so any column
				// that fails isNumeric ends in isAlpha.
				if (isNumeric(j)) {
				} else if (isDate(j)) {
				} else if (isTime(j)) {
				} else if (isTimestamp(j)) {
				} else {
					isAlpha(j);
				}
			}
		}
	}

	/**
	 * These getters return the live arrays, so writes by a caller change this object's attributes.
	 */
	public int[] getFieldType() {
		return colType;
	}

	public int[] getFieldLength() {
		return colFieldLength;
	}

	public int[] getFieldDecimal() {
		return colFieldDecimal;
	}

	public String[] getColsType() {
		int len = colType.length;
		String[] temp = new String[len];
		for (int i = 0; i < len; i++) {
			temp[i] = "" + colType[i];
		}
		return temp;
	}

	public String[] getColsIndex() {
		int len = colType.length;
		String[] temp = new String[len];
		for (int i = 0; i < len; i++) {
			temp[i] = "" + i;
		}
		return temp;
	}

	public String[] getColsLength() {
		int len = colFieldLength.length;
		String[] temp = new String[len];
		for (int i = 0; i < len; i++) {
			temp[i] = "" + colFieldLength[i];
		}
		return temp;
	}

	public String[] getColsDecimal() {
		int len = colFieldDecimal.length;
		String[] temp = new String[len];
		for (int i = 0; i < len; i++) {
			// Text columns (any nonzero type) with zero decimals give an empty string, while
			// numeric columns show the number, including 0.
			if (colType[i] != 0 && colFieldDecimal[i] == 0) {
				temp[i] = "";
			} else {
				temp[i] = "" + colFieldDecimal[i];
			}
		}
		return temp;
	}

	public int getFieldType(int col) {
		return colType[col];
	}

	public int getFieldLength(int col) {
		return colFieldLength[col];
	}

	public int getFieldDecimal(int col) {
		return colFieldDecimal[col];
	}

	public boolean isNumeric(int col) {
		int fieldDecimal = 0;
		int fieldLength = 0;
		int minLen = 0;
		int minDecLen = 0;

		// Rows shorter than col are skipped. Commas are removed so grouped values such as
		// "1,234.5" parse, and blank cells are not measured.
		for (int i = 0; i < rows; i++) {
			if (table[i].length > col) {
				try {
					String vstr = table[i][col].replaceAll(",", "").trim();
					if (vstr.length() != 0) {
						BigDecimal bd = new BigDecimal(vstr);
						fieldDecimal = Math.max(bd.scale(), fieldDecimal);
						minDecLen = Math.min(bd.scale(), minDecLen);
						fieldLength = Math.max(fieldLength, bd.abs().toBigInteger().toString().length());
						minLen = Math.min(minLen, bd.abs().toBigInteger().toString().length());
					}
				} catch (NumberFormatException e) {
					// One unparsable cell rejects the column before any array is written.
					return false;
				}
			}
		}

		// For "1,234.5" the scale is 1 and there are four integer digits. getDecimalPos(1,0) gives
		// 2, then getFieldLength(4,0,2,0) sums 6 and rounds up to 10. An all-blank column gets 0
		// decimals and the default width 10.
		colFieldDecimal[col] = getDecimalPos(fieldDecimal, minDecLen);
		colFieldLength[col] = getFieldLength(fieldLength, minLen, colFieldDecimal[col], 0);

		return true;
	}

	// DECIMAL
	int getDecimalPos(int maxLen, int minLen) {
		// A nonzero scale is kept as is, except that one place is widened to two; zero stays zero.
		int result = 0;
		if (maxLen != 0 && maxLen >= minLen) {
			result = maxLen;
		}
		if (maxLen == 1) {
			result = maxLen + 1;
		}
		return result;
	}

	// type 0 rounds numeric widths, type 1 rounds text widths
	int getFieldLength(int maxLen, int minLen, int decpos, int type) {
		// Adds the decimal places to the integer width and doubles minLen. The default 10 stays
		// when the sum is zero, below the doubled minimum, or type is neither 0 nor 1. Numeric
		// sums step up to 2, 6, 10, 16, 22 or 32; text widths step up to 1, 10, 100 or 999.
		int result = 10;
		maxLen = maxLen + decpos;
		minLen = minLen + minLen;
		if (maxLen != 0) {
			if (maxLen == minLen) {
				result = maxLen;
			} else if (maxLen > minLen) {
				if (type == 0) {
					if (maxLen > 22) {
						result = 32;
					} else if (maxLen >= 16) {
						result = 22;
					} else if (maxLen >= 10) {
						result = 16;
					} else if (maxLen >= 6) {
						result = 10;
					} else if (maxLen >= 2) {
						result = 6;
					} else if (maxLen >= 1) {
						result = 2;
					} else {
						result = 1;
					}
				} else {
					if (type == 1) {
						if (maxLen > 100) {
							result = 999;
						} else if (maxLen >= 11) {
							result = 100;
						} else if (maxLen >= 2) {
							result = 10;
						} else {
							result = 1;
						}
					}
				}
			}
		}
		return result;
	}

	boolean isAlpha(int col) {
		int fieldLength = 0;
		int minLen = 0;
		for (int i = 0; i < rows; i++) {
			if (table[i].length > col) {
				String vstr = table[i][col].trim();
				fieldLength = Math.max(fieldLength, vstr.length());
				minLen = Math.min(minLen, vstr.length());
			}
		}
		// Uses the longest trimmed value; a longest entry of 11 characters, for example, gets a
		// width of 100.
		colFieldLength[col] = getFieldLength(fieldLength, minLen, 0, 1);
		colFieldDecimal[col] = 0;
		// Type 1 marks text, which getColsDecimal shows with a blank decimal.
		colType[col] = 1;
		return true;
	}

	/**
	 * Returns false, so setDefaultColsAttr moves on to the next probe.
	 */
	boolean isDate(int col) {
		return false;
	}

	boolean isTime(int col) {
		return false;
	}

	boolean isTimestamp(int col) {
		return false;
	}

}
