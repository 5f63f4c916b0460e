/*
 * Immutable holder: all five values are set once by the constructor and only read through getters.
 * Length and decimals are kept as strings, so any parsing is left to callers.
 */
package GARTANIA.helper;

/**
 * One SQL function or system value offered as a button: the name is the button face, the
 * description its hover text; datatype, length and decimals are the defaults of a field built
 * from it.
 */
public class SqlFunction {
	private String name;
	private String description;
	private String datatype;
	private String length;
	private String decimal;

	public SqlFunction(String name, String description, String datatype, String length, String decimal) {
		this.name = name;
		this.description = description;
		this.datatype = datatype;
		this.length = length;
		this.decimal = decimal;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getDatatype() {
		return datatype;
	}

	public String getLength() {
		return length;
	}

	public String getDecimal() {
		return decimal;
	}
}
