/*
 * Generates synthetic rows for one table and builds the parameterised insert statement for them.
 * For each row, generateData walks the columns in order, and getVal picks a generator from each
 * column's type text. Several generators read values already chosen for earlier columns of the
 * same row, or values stored in this or another table's columns, so both column order and the
 * order in which tables are generated matter. Accepted values go into each Column's data list,
 * which later drives uniqueness, ordered lists, sequences and foreign keys.
 */
package com.jaldelor.TrainingStructure;

import com.jaldelor.TrainingStructure.Data.Benerator;
import com.jaldelor.TrainingStructure.Data.DFactory;
import com.jaldelor.TrainingStructure.Data.USStates;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;

public class Table {
	//Variables
		private String name;
		private String description;
		private String library;
		private int rowCount;
		private int keyCount;
		private List<Column> columns = new ArrayList<Column>();
		private Date date;
		private List<Table> tables;
		private Benerator benerator = new Benerator();
		private DFactory dataFactory = new DFactory();
		/**
		 * Holds one list of key-column values per accepted row; it is filled only when keyCount is
		 * above 0.
		 */
		private List<List<Object>> keys = new ArrayList<List<Object>>();
		private int dbType;
		
		//Constructor
		public Table(String library, String name, String description, int rowCount, List<Table> tables, int dbType) {
			setLibrary(library);
			setName(name);
			setDescription(description);
			setRowCount(rowCount);
			setTables(tables);
			setDbType(dbType);
		}
		
		//Methods
		public String generateData() {
			List<String> insertSQLs = new ArrayList<String>();
			while(insertSQLs.size() < getRowCount()) {
				Map<String, Object> vals = new LinkedHashMap<String, Object>();
				List<Object> rowKeys = new ArrayList<Object>();
				benerator.newRow();
				for(Column c : this.columns) {
					String col = c.getName();
					Object val = null;
					// A null from getVal aborts generation, while a repeat in a unique column is
					// reset to null to try again; only values already accepted into the column
					// count, not the current row.
					while(val == null) {
						val = getVal(c, vals);
						if(val == null)
							throw new IllegalStateException("No value can be generated for column " + col);
						if(c.isUnique()) {
							if(c.getData().contains(val))
								val = null;
						}
					}
					
					// vals keeps column order, so later columns in this row can read this value by
					// name; a column that refers to another must come after it.
					vals.put(col, val);
					if(c.isKey())
						rowKeys.add(val);
				}
				// A row whose key tuple was seen before is dropped without touching column data,
				// and the outer loop builds another.
				if(passesUniqueTest(rowKeys)) {
					addDataToCols(vals);
					if(this.getKeyCount() > 0)
						this.getKeys().add(rowKeys);
					insertSQLs.add(generateSQL(vals));
				}
			}
			
			// generateSQL uses only column names, so every accepted row gives the same text and
			// the first stands for all. A rowCount of 0 leaves the list empty, and get(0) throws
			// IndexOutOfBoundsException.
			return insertSQLs.get(0);
		}

		private void addDataToCols(Map<String, Object> vals) {
			for(Map.Entry<String, Object> e : vals.entrySet()) {
				Column c = getColumnFromName(this.getColumns(), e.getKey());
				c.addData(e.getValue());
			}
			
		}

		private boolean passesUniqueTest(List<Object> rowKeys) {
			// List equality compares element by element, so a row fails only when an earlier row
			// had the same key values in the same order.
			return !this.getKeys().contains(rowKeys);
		}

		/**
		 * Matching uses contains in this order, and the argument text counts too. For example,
		 * "sequenceOff(startId)" takes the start branch. Only the date branch looks at the name
		 * before the argument, so "year(date1)" takes the year branch. A type that matches nothing
		 * yields null.
		 */
		private Object getVal(Column c, Map<String, Object> vals) {
			Object val = null;
			String type = c.getType();
			if(type.contains("start"))
				val = generateStart(type, c);
			else if(type.contains("range"))
				val = generateRange(type, c);
			else if(type.contains("orderedList"))
				val = generateOrderedList(type, c);
			else if(type.contains("randomList"))
				val = generateRandomList(type);
			else if(type.contains("foreignKey"))
				val = generateForeignKey(type);
			else if(type.contains("sequenceOff"))
				val = generateSequenceOff(type, vals);
			else if(type.contains("fullName"))
				val = generateFullName();
			else if(type.contains("companyName"))
				val = generateCompanyName();
			else if(type.contains("address"))
				val = generateAddress(type);
			else if(type.contains("city"))
				val = generateCity();
			else if(type.contains("state"))
				val = generateState(type, c, vals);
			else if(type.contains("country"))
				val = "United States";
			else if(type.contains("zipCode"))
				val = generateZipCode();
			else if(type.contains("phoneNumber"))
				val = generatePhoneNumber();
			else if(type.replaceAll("\\(.*", "").contains("date"))
				val = generateDate(type, vals);
			else if(type.contains("year") || type.contains("quarter") || type.contains("month"))
				val = generateDatePart(type, vals);
			else if(type.contains("product"))
				val = generateProduct(c);
			
			return val;
		}

		private Object generateStart(String type, Column c) {
			Pattern p = Pattern.compile(".+\\((.+)\\)");
			Matcher m = p.matcher(type);
			m.find();
			// "start(100|1)" passes the longs 100 and 1; a type lacking parentheses makes group
			// throw IllegalStateException.
			String[] vals = m.group(1).split("\\|");
			return benerator.getNext(Long.parseLong(vals[0]), Long.parseLong(vals[1]));
		}

		private Object generateRange(String type, Column c) {
			Pattern p = Pattern.compile("\\w+\\((.+)\\)");
			Matcher m = p.matcher(type);
			m.find();
			String range = m.group(1);
			String[] ranges = range.split("\\|");
			double min = Double.parseDouble(ranges[0]);
			double max = Double.parseDouble(ranges[1]);
			
			Random r = new Random();
			
			// Uniform in [min, max): for "range(1.5|9.99)" a draw of 0.25 gives 3.6225, which a
			// "10,2" column rounds to 3.62. With decimals -1, setScale(-1) rounds to tens, so 37.4
			// becomes 4E+1.
			double rawVal = min + (max - min) * r.nextDouble();
			BigDecimal bd = new BigDecimal(rawVal);
			bd = bd.setScale(c.getDecimals(), RoundingMode.HALF_UP);
			
			return bd;
		}

		private Object generateOrderedList(String type, Column c) {
			Pattern p = Pattern.compile("\\w+\\((.+)\\)");
			Matcher m = p.matcher(type);
			m.find();
			String valueString = m.group(1);
			String[] values = valueString.split("\\|");
			String lastVal = "";
			for(Object o : c.getData())
				lastVal = (String)o;
				
			// With no data, "" is not found and -1 + 1 picks the first value, so
			// "orderedList(A|B|C)" yields A, B, C; after C, index 3 is past the end and throws
			// ArrayIndexOutOfBoundsException.
			int nextIndex = ArrayUtils.indexOf(values, lastVal) + 1;
			
			return values[nextIndex];
		}

		private Object generateRandomList(String type) {
			Pattern p = Pattern.compile("\\w+\\((.+)\\)");
			Matcher m = p.matcher(type);
			m.find();
			String valueString = m.group(1);
			String[] values = valueString.split("\\|");
			
			Random r = new Random();
			
			return values[r.nextInt(values.length)];
		}

		private Object generateForeignKey(String type) {
			Pattern p = Pattern.compile("\\w+\\((\\w+)\\)");
			Matcher m = p.matcher(type);
			m.find();
			String field = m.group(1);
			
			// Draws from whatever the named column in another table holds right now; if no table
			// has that name, c is null and c.getData() throws NullPointerException.
			Column c = getExternalColumnFromName(field);
			return dataFactory.getForeignKey(c.getData());
		}

		private Object generateSequenceOff(String type, Map<String, Object> vals) {
			Pattern p = Pattern.compile("\\w+\\((\\w+)\\)");
			Matcher m = p.matcher(type);
			m.find();
			String field = m.group(1);
			Object valToFind = vals.get(field);
			
			Column c = getColumnFromName(this.getColumns(), field);
			// Counts earlier accepted rows with the same referenced value: if this row's orderId
			// is 7 and 7 already appears twice, the result is 3.
			int next = Collections.frequency(c.getData(), valToFind);
			next++;
			
			return next;
		}

		private Column getExternalColumnFromName(String field) {
			Column c = null;
			// Tables are searched in list order and the first matching name wins.
			for(Table t : tables) {
				c = getColumnFromName(t.getColumns(), field);
				if(c != null)
					return c;
			}
			return c;
		}

		private Column getColumnFromName(List<Column> cols, String field) {
			for(Column c : cols) {
				if(c.getName().equals(field))
					return c;
			}
			return null;
		}

		private Object generateFullName() {
			return dataFactory.getFullName();
		}

		private Object generateCompanyName() {
			return dataFactory.getCompany();
		}

		private Object generateAddress(String type) {
			// Only the exact type "address1" uses benerator; any other type containing "address"
			// goes to DFactory.
			if(type.equals("address1"))
				return benerator.getAddress(1);
			else
				return dataFactory.getAddressLine2();
		}

		private Object generateCity() {
			return benerator.getAddress(3);
		}

		private Object generateState(String type, Column c, Map<String, Object> vals) {
			if(type.equals("state")) {
				Random r = new Random();
				Object[] values = USStates.STATE_MAP.keySet().toArray();
				return values[r.nextInt(values.length)];
			} else if(type.equals("stateOrdered")) {
				Object[] states = USStates.STATE_MAP.keySet().toArray();
				// Returns the first key, in key-set order, not yet used in this column; when all
				// are used it falls through to null and generateData throws.
				for(Object s : states) {
					if(!c.getData().contains(s))
						return s;
				}
			} else if(type.contains("stateFull")) {
				Pattern p = Pattern.compile("\\w+\\((\\w+)\\)");
				Matcher m = p.matcher(type);
				m.find();
				String field = m.group(1);
				
				// A value with no entry in the state map gives null, which also makes generateData
				// throw.
				return USStates.STATE_MAP.get(vals.get(field));
			}
			return null;
		}

		private Object generateZipCode() {
			return benerator.getAddress(5);
		}

		private Object generatePhoneNumber() {
			return benerator.getPhoneNo();
		}

		private Object generateDate(String type, Map<String, Object> vals) {
			// Only the exact text "date" gets a fresh date; a form like "dateAfter(orderDate)"
			// takes the value already generated for orderDate in this row, which must be a Date or
			// the cast fails.
			if(type.equals("date"))
				return dataFactory.getDate();
			else {
				Pattern p = Pattern.compile("\\w+\\((\\w+)\\)");
				Matcher m = p.matcher(type);
				m.find();
				String field = m.group(1);
				Date start = (Date)vals.get(field);
				return dataFactory.getNextDate(start);
			}
		}

		private Object generateDatePart(String type, Map<String, Object> vals) {
			Pattern p = Pattern.compile("\\w+\\((\\w+)\\)");
			Matcher m = p.matcher(type);
			m.find();
			String field = m.group(1);
			
			Date d = (Date)vals.get(field);
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			
			// The whole type text is tested, so "month(yearEnd)" returns the year. Months are
			// 0-based, so August (7) gives quarter 7 / 3 + 1 = 3 and month 8.
			if(type.contains("year"))
				return cal.get(Calendar.YEAR);
			else if(type.contains("quarter"))
				return (cal.get(Calendar.MONTH) / 3) + 1;
			else
				return cal.get(Calendar.MONTH) + 1;
		}

		private Object generateProduct(Column c) {
			return dataFactory.getProduct();
		}

		private String generateSQL(Map<String, Object> vals) {
			// For library lib, table t and columns a, b this builds "insert into lib.t (a, b)
			// values (?, ?)", with names quoted by TrainingSchema for dbType.
			String SQL = "insert into " + this.getLibrary() + "." + this.getName() + " (";
			for(Iterator<String> i = vals.keySet().iterator(); i.hasNext();) {
				SQL += TrainingSchema.getDBQuotedField(i.next(), this.getDbType());
				SQL += i.hasNext() ? ", " : "";
			}
			SQL += ") values (";
			for(Iterator<Object> o = vals.values().iterator(); o.hasNext();) {
				// Values are walked only to count placeholders; none enter the text.
				o.next();
				SQL += "?";
				SQL += o.hasNext() ? ", " : "";
			}
			SQL += ")";
			return SQL;
		}

		//Getters and Setters
		public List<Column> getColumns() {
			return columns;
		}

		public void addColumn(Column col) {
			this.columns.add(col);
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getLibrary() {
			return library;
		}

		public void setLibrary(String library) {
			this.library = library;
		}

		public int getRowCount() {
			return rowCount;
		}

		public void setRowCount(int rowCount) {
			this.rowCount = rowCount;
		}

		public Date getDate() {
			return date;
		}

		public void setDate(Date date) {
			this.date = date;
		}

		public List<Table> getTables() {
			return tables;
		}

		public void setTables(List<Table> tables) {
			this.tables = tables;
		}

		public int getKeyCount() {
			return keyCount;
		}

		public void setKeyCount(int keyCount) {
			// The constructor leaves this at 0, which keeps key tracking off until it is set
			// higher.
			this.keyCount = keyCount;
		}

		public List<List<Object>> getKeys() {
			return keys;
		}

		public void setKeys(List<List<Object>> keys) {
			this.keys = keys;
		}

		public int getDbType() {
			return dbType;
		}

		public void setDbType(int dbType) {
			this.dbType = dbType;
		}

		
}
