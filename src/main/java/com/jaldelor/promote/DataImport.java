/*
 * Loads JSON data files that describe tables, columns and rows into databases reached through
 * data-source beans. The beans come from a Spring context XML file read with JAXB and are filtered
 * by validateBeans; the JSON files are read with Gson into Schema objects. loadDataIntoDB makes
 * each table match its schema, creating missing tables, adding missing columns and dropping then
 * re-adding differing ones. It then deletes all rows and batch-inserts the file's rows. The
 * training flag, set through setTrainingData, changes the data folder, substitutes $LIB and $YEARn
 * placeholders, parses date strings and skips writing lastProcessed back. The FreeMarker
 * configuration is built on the first renderHTML call and reused after that.
 */
package com.jaldelor.promote;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Util;
import com.jaldelor.menuing.RuntimeMenuUtil;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import jakarta.servlet.ServletContext;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import mrc.ImportData;
import mrc.common.Platform;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

@SuppressWarnings("rawtypes")
public class DataImport {

	/**
	 * Every file location is derived from this context's real path, so it must be set before any
	 * method that reads files is called.
	 */
	private ServletContext context = null;
	private static final String SEP = File.separator;
	/**
	 * Created lazily by renderHTML and kept, so the training flag and cls are read only once, when
	 * it is first created.
	 */
	private Configuration cfg = null;
	private static final Logger log = LogManager.getLogger(DataImport.class);
	private static final String INVALID_DB_TYPE = "Invalid dbType found: ";
	/**
	 * Switches the data folder, placeholder substitution, date translation, the template-loading
	 * class and whether lastProcessed is written back.
	 */
	private boolean isTrainingData = false;
	/**
	 * Text put in place of every $LIB token in training files; it is used only when isTrainingData
	 * is true.
	 */
	private String lib;
	/**
	 * Class whose loader supplies FreeMarker templates in training mode, in place of the root
	 * class passed by renderHTML.
	 */
	private Class cls;

	public DataImport(ServletContext context) {
		this.context = context;
	}

	
	/**
	 * Removes every row with a fresh connection. insertDataIntoTable calls it first, so repeated
	 * loads replace a table's contents instead of appending to them.
	 */
	private void clearDataFromTable(Table table, String beanID) throws SQLException {
		int dbType = DbTypes.dbType(beanID);
		String schema = table.getSchema();
		String tableName = table.getName();
		String qualifiedTable = RuntimeMenuUtil.getQualifiedTable(tableName, schema, dbType);
		String clearAllData = "delete from " + qualifiedTable;

		try (Connection conn = MrcConnection.getConnection(beanID); Statement stmt = conn.createStatement();) {
			stmt.executeUpdate(clearAllData);
		}
	}

	/**
	 * currentColumns is changed as it goes, because each matched column is removed. Database
	 * columns that the schema does not name are left as they are. For example, desired A and B
	 * against current A and C compares A, creates B and leaves C.
	 */
	private void compareColumns(String beanID, List<Column> currentColumns, Table table) throws SQLException {
		List<Column> desiredColumns = table.getColumns();

		for (Column desiredColumn : desiredColumns) {
			Column currentColumn = findAndRemoveColumn(currentColumns, desiredColumn.getName());

			if (currentColumn == null) {
				createColumn(beanID, table, desiredColumn);
				continue;
			}

			// Inequality is decided by Column.equals. A differing column is dropped and re-added,
			// so its stored values are lost.
			if (!currentColumn.equals(desiredColumn)) {
				dropThenCreateColumn(beanID, table, desiredColumn);
			}
		}
	}

	/**
	 * Placeholders are replaced in the raw text before parsing, so they may appear in names as
	 * well as in values.
	 */
	private Schema convertJson(File jsonFile) throws IOException {
		Gson gson = new Gson();
		Schema file = null;

		try {
			String fileContents = FileUtils.readFileToString(jsonFile, "UTF-8");

			if (isTrainingData) {
				fileContents = replaceDynamicContents(fileContents);
			}

			file = gson.fromJson(fileContents, Schema.class);
		} catch (IOException ex) {
			log.error("Failed to read file " + jsonFile, ex);
			throw ex;
		} catch (JsonSyntaxException ex) {
			log.warn("Failed to parse JSON file " + jsonFile, ex);
			throw ex;
		}

		return file;
	}

	/**
	 * For each schema this picks the target bean IDs. A dictionary of "*" skips the lookup; any
	 * other dictionary is looked up for its configured data source. If that yields nothing, every
	 * bean that passes validateBeans is used, filtered by driver unless the driver is "*".
	 */
	public List<DataFile> createDataFiles(List<Schema> jsonFiles, List<Bean> allBeans) {
		String ALL_KEYWORD = "*";

		List<DataFile> dataFiles = new ArrayList<>();

		for (Schema jsonFile : jsonFiles) {
			String fileName = jsonFile.getFileName();
			String driverClassName = jsonFile.getMetadata().getDriver();
			String dataDictionary = jsonFile.getMetadata().getDictionary();
			List<String> beanIDs;

			if (ALL_KEYWORD.equalsIgnoreCase(dataDictionary)) {
				beanIDs = new ArrayList<String>();
			} else {
				beanIDs = getBeanForDataDictionary(allBeans, dataDictionary);
			}

			// The list is also empty when the dictionary's data source is not among allBeans or
			// its config file cannot be read, so the driver fallback applies.
			if (beanIDs.isEmpty()) {
				// A null driver turns off the driverClassName check in validateBeans, so every
				// bean with credentials and a url is used.
				if (ALL_KEYWORD.equals(driverClassName)) {
					driverClassName = null;
				}

				List<Bean> beans = validateBeans(allBeans, driverClassName);
				beanIDs = beans.stream().map(Bean::getId).collect(Collectors.toList());
			}

			DataFile dataFile = new DataFile(fileName, jsonFile, beanIDs);
			dataFiles.add(dataFile);
		}

		return dataFiles;

	}

	/**
	 * The RETHROW handler makes template errors surface as TemplateException to the caller of
	 * renderHTML instead of being written into the output.
	 */
	private void createFreeMarkerConfig(Class<?> rootClass) {
		cfg = new Configuration(Configuration.VERSION_2_3_21);

		if (isTrainingData) {
			cfg.setClassForTemplateLoading(cls, "");
		} else {
			cfg.setClassForTemplateLoading(rootClass, "");
		}

		cfg.setDefaultEncoding("UTF-8");
		cfg.setTemplateExceptionHandler(TemplateExceptionHandler.RETHROW_HANDLER);
	}

	/**
	 * Year tokens are relative to the current year Y: $YEAR1 becomes Y, $YEAR2 becomes Y-1, $YEAR3
	 * becomes Y-2, $YEAR4 becomes Y-3 and $YEAR5 becomes Y+1.
	 */
	private String replaceDynamicContents(String contents) {

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);

		contents = StringUtils.replace(contents, "$LIB", lib);
		contents = StringUtils.replace(contents, "$YEAR1", Integer.toString(year));
		contents = StringUtils.replace(contents, "$YEAR2", Integer.toString(year - 1));
		contents = StringUtils.replace(contents, "$YEAR3", Integer.toString(year - 2));
		contents = StringUtils.replace(contents, "$YEAR4", Integer.toString(year - 3));
		contents = StringUtils.replace(contents, "$YEAR5", Integer.toString(year + 1));

		return contents;
	}

	/**
	 * Appends the column definition from getColumnSQL to an ALTER TABLE. A dbType of -1 uses "add
	 * column", the listed platforms use "add", and any other type throws SQLException before a
	 * connection is opened.
	 */
	private void createColumn(String beanID, Table table, Column desiredColumn) throws SQLException {
		int dbType = DbTypes.dbType(beanID);
		String schema = table.getSchema();
		String tableName = table.getName();
		String qualifiedTable = RuntimeMenuUtil.getQualifiedTable(tableName, schema, dbType);
		String addColumn = "alter table " + qualifiedTable;

		switch (dbType) {
		case -1:
			addColumn += " add column ";
			break;

		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.MS_ACCESS:
		case Platform.MS_SQL_SERVER:
		case Platform.ORACLE_THIN:
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.MYSQL:
		case Platform.POSTGRESQL:
		case Platform.PROGRESS:
		case Platform.DERBY:
		case Platform.HADOOP:
		case Platform.ADVANTAGE:
			addColumn += " add ";
			break;

		default:
			log.error(INVALID_DB_TYPE + dbType);
			throw new SQLException(INVALID_DB_TYPE + dbType);
		}

		addColumn += desiredColumn.getColumnSQL();

		// Each DDL statement uses its own connection. The error is logged with the column and
		// table names and then rethrown, so loadDataIntoDB stops.
		try (Connection conn = MrcConnection.getConnection(beanID); Statement stmt = conn.createStatement();) {

			log.debug("Add Column SQL: " + addColumn);
			stmt.executeUpdate(addColumn);
		} catch (SQLException ex) {
			log.error("Failed to add column " + desiredColumn.getName() + " to table " + table.getName(), ex);
			throw ex;
		}
	}

	/**
	 * Column definitions are joined with ", " in schema order. For example, columns ID and NAME
	 * give "create table <qualified>(<ID sql>, <NAME sql>)". A table with no columns yields "()".
	 */
	private void createTableOnDB(Table table, String beanID) throws SQLException {
		int dbType = DbTypes.dbType(beanID);
		String schema = table.getSchema();
		String tableName = table.getName();
		String qualifiedTable = RuntimeMenuUtil.getQualifiedTable(tableName, schema, dbType);
		StringBuilder createTable = new StringBuilder("create table " + qualifiedTable + "(");
		boolean isFirst = true;

		for (Column column : table.getColumns()) {
			if (isFirst) {
				isFirst = false;
			} else {
				createTable.append(", ");
			}

			createTable.append(column.getColumnSQL());
		}

		createTable.append(")");

		try (Connection conn = MrcConnection.getConnection(beanID); Statement stmt = conn.createStatement();) {

			log.debug("Create table SQL: " + createTable.toString());
			stmt.executeUpdate(createTable.toString());
		} catch (SQLException ex) {
			log.error("Failed to create table " + table.getName(), ex);
			throw ex;
		}
	}

	/**
	 * The keywords are reversed from createColumn: a dbType of -1 uses "drop", while the listed
	 * platforms use "drop column".
	 */
	private void dropThenCreateColumn(String beanID, Table table, Column desiredColumn) throws SQLException {
		int dbType = DbTypes.dbType(beanID);
		String schema = table.getSchema();
		String tableName = table.getName();
		String qualifiedTable = RuntimeMenuUtil.getQualifiedTable(tableName, schema, dbType);
		String dropColumn = "alter table " + qualifiedTable;

		switch (dbType) {
		case -1:
			dropColumn += " drop ";
			break;

		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.MS_ACCESS:
		case Platform.MS_SQL_SERVER:
		case Platform.ORACLE_THIN:
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.MYSQL:
		case Platform.POSTGRESQL:
		case Platform.PROGRESS:
		case Platform.DERBY:
		case Platform.HADOOP:
		case Platform.ADVANTAGE:
			dropColumn += " drop column ";
			break;

		default:
			log.error(INVALID_DB_TYPE + dbType);
			throw new SQLException(INVALID_DB_TYPE + dbType);
		}

		dropColumn += desiredColumn.getName();

		try (Connection conn = MrcConnection.getConnection(beanID); Statement stmt = conn.createStatement();) {

			log.debug("Drop Column SQL: " + dropColumn);
			stmt.executeUpdate(dropColumn);
		} catch (SQLException ex) {
			log.error("Failed to drop column " + desiredColumn.getName() + " from table " + table.getName(), ex);
			throw ex;
		}

		// This is reached only when the drop succeeded, because a failed drop rethrows first.
		createColumn(beanID, table, desiredColumn);
	}

	/**
	 * Matching is exact and case-sensitive. The first match is removed so that later passes and
	 * the leftover list do not see it again; the method returns null when no column has that name.
	 */
	private Column findAndRemoveColumn(List<Column> currentColumns, String desiredColumnName) {

		for (Iterator<Column> iter = currentColumns.iterator(); iter.hasNext();) {
			Column currentColumn = iter.next();
			String currentColumnName = currentColumn.getName();

			if (currentColumnName.equals(desiredColumnName)) {
				iter.remove();
				return currentColumn;
			}
		}

		return null;
	}

	/**
	 * The dictionary's config file is found in the sibling application's classes folder. The value
	 * attribute of Others.datasource is returned as a one-element list only when a bean with that
	 * ID is in the given list; otherwise the list is empty.
	 */
	private List<String> getBeanForDataDictionary(List<Bean> beans, String dataDictionary) {
		List<String> beanIDs = new ArrayList<>();
		String mpowerRoot = getContext().getRealPath("");
		// String.replace swaps every occurrence of "mrcwebgui" in the path, not just the last
		// folder name.
		String fileLocation = mpowerRoot.replace("mrcwebgui", "mrcjava") + SEP + "WEB-INF" + SEP + "classes" + SEP
				+ dataDictionary + SEP + "mrc_servlet_config.xml";

		String propertyName = "Others.datasource[@value]";
		String beanID = getPropertyValue(fileLocation, propertyName, null);

		if (beanID == null) {
			return beanIDs;
		}

		List<Bean> foundBeans = beans.stream().filter(bean -> bean.getId().equals(beanID)).collect(Collectors.toList());

		if (!foundBeans.isEmpty()) {
			beanIDs.add(beanID);
		}

		return beanIDs;
	}

	/**
	 * Outside training mode the folder is the sibling application's WEB-INF/data; in training mode
	 * it is this application's utilities/training. A null name returns the folder path, which ends
	 * with a separator.
	 */
	private String getFileLocation(String fileName) {
		String mpowerRoot = getContext().getRealPath("");
		String fileLocation = mpowerRoot.replace("mrcwebgui", "mrcjava") + SEP + "WEB-INF" + SEP + "data" + SEP;

		if (isTrainingData) {
			fileLocation = mpowerRoot + SEP + "utilities" + SEP + "training" + SEP;
		}

		if (fileName == null) {
			return fileLocation;
		}

		return fileLocation + fileName;
	}

	/**
	 * Returns an empty list when the file is missing or on any caught parse failure, because beans
	 * is replaced only after a successful unmarshal. Beans are checked for credentials with no
	 * driver filter.
	 */
	public List<Bean> getListOfBeans() {
		List<Bean> beans = new ArrayList<>();
		String springContextPath = getSpringContextLocation();
		File springContextFile = new File(springContextPath);

		if (!springContextFile.isFile()) {
			log.error("No spring context file found in " + springContextPath);
			return beans;
		}

		try {
			JAXBContext jaxbContext = JAXBContext.newInstance(MrcSpringContext.class);
			Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

			SAXParserFactory spf = SAXParserFactory.newInstance();

			// External DTDs are loaded so the Spring DTD can be read through LocalEntityResolver
			// from the file's own folder, while external general entities stay disabled.
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", true);
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);

			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();

			xmlReader.setEntityResolver(new LocalEntityResolver(springContextFile));

			FileInputStream fis = new FileInputStream(springContextFile);

			SAXSource saxSource = new SAXSource(xmlReader, new InputSource(fis));

			// The cast requires the root element to unmarshal to Beans.
			Beans springContext = (Beans) jaxbUnmarshaller.unmarshal(saxSource);
			beans = validateBeans(springContext.getBean(), null);

		} catch (JAXBException ex) {
			log.error("Failed to read spring context file", ex);
		} catch (SAXNotRecognizedException e) {
			e.printStackTrace();
		} catch (SAXNotSupportedException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} 

		return beans;
	}

	// Resolves DTDs from the directory that holds the XML file.
	private static class LocalEntityResolver implements EntityResolver {
	    private final File xmlFile;

	    public LocalEntityResolver(File xmlFile) {
	        this.xmlFile = xmlFile;
	    }

	    /**
	     * Only the file-name part of systemId is kept, so any URL or directory is replaced by the
	     * XML file's folder. Returning null leaves resolution to the parser's default behaviour.
	     */
	    public InputSource resolveEntity(String publicId, String systemId) {

	        try {

	            File xmlDir = xmlFile.getParentFile();
	            File dtdFile = new File(xmlDir, new File(systemId).getName());

	            if (dtdFile.exists()) {
	                return new InputSource(new FileInputStream(dtdFile));
	            }

	            System.err.println("Could not find DTD file: " + dtdFile.getAbsolutePath());

	            return null;

	        } catch (Exception e) {
	            e.printStackTrace();
	            return null;
	        }
	    }
	}
	
	
	/**
	 * The ".json" match ignores case. A file that fails with IOException is skipped with a
	 * warning, and a null parse result is also left out.
	 */
	public List<Schema> getListOfFiles() {
		List<Schema> files = new ArrayList<>();
		String fileLocation = getFileLocation(null);
		File dataFolder = new File(fileLocation);

		if (!dataFolder.isDirectory()) {
			log.debug("No data folder found!");
			return files;
		}

		File[] dataFiles = dataFolder.listFiles((dir, fileName) -> fileName.toLowerCase().endsWith(".json"));

		for (File dataFile : dataFiles) {
			try {
				Schema file = convertJson(dataFile);
				if (file != null) {
					files.add(file);
				}
			} catch (IOException ex) {
				log.warn("Problem reading file " + dataFile, ex);
			}
		}

		return files;
	}

	private String getPropertyValue(String appLoc, String propName, String defaultValue) {

		try {
			XMLConfiguration model = new XMLConfiguration(appLoc);

			return model.getString(propName, defaultValue);
		} catch (ConfigurationException ex) {
			log.error("Failed to read xml file", ex);
			return defaultValue;
		}

	}

	private String getSpringContextLocation() {
		String mpowerRoot = getContext().getRealPath("");
		return mpowerRoot.replace("mrcwebgui", "mrcjava") + SEP + "WEB-INF" + SEP + "classes" + SEP + "mrc-spring-context.xml";
	}

	/**
	 * Builds "insert into T (A, B) values (?, ?)" in schema column order and binds each row's
	 * values by column name. A key missing from a row gives null, which falls through to
	 * setString(null).
	 */
	private void insertDataIntoTable(Table table, String beanID) throws SQLException {
		List<Column> columns = table.getColumns();
		StringBuilder columnList = new StringBuilder("(");
		StringBuilder parmList = new StringBuilder(") values (");
		int dbType = DbTypes.dbType(beanID);
		String schema = table.getSchema();
		String tableName = table.getName();
		String qualifiedTable = RuntimeMenuUtil.getQualifiedTable(tableName, schema, dbType);
		String insertData = "insert into " + qualifiedTable + " ";
		boolean isFirst = true;

		clearDataFromTable(table, beanID);

		for (Column col : columns) {

			if (!isFirst) {
				columnList.append(", ");
				parmList.append(", ");
			} else {
				isFirst = false;
			}

			columnList.append(col.getName());
			parmList.append("?");
		}

		parmList.append(")");
		insertData += columnList.toString() + parmList.toString();

		log.debug("Insert SQL: " + insertData);

		try (Connection conn = MrcConnection.getConnection(beanID);
				PreparedStatement stmt = conn.prepareStatement(insertData);) {
			int count = 0;
			for (Map<String, Object> row : table.getData()) {

				for (int i = 0; i < columns.size(); i++) {
					int colNum = i + 1;
					Column column = columns.get(i);
					String columnName = column.getName();
					Object obj = row.get(columnName);

					if (isTrainingData && column.getDataType().equalsIgnoreCase("date")) {
						obj = translateDate(obj);
					}

					// Values are bound by their Java type. Anything that is not an Integer,
					// BigDecimal, Long, Double or Date is cast to String, so another type fails
					// the cast and is rethrown below as an SQLException.
					if (obj instanceof Integer) {
						stmt.setInt(colNum, (int) obj);
					} else if (obj instanceof BigDecimal) {
						stmt.setBigDecimal(colNum, (BigDecimal) obj);
					} else if (obj instanceof Long) {
						stmt.setLong(colNum, (long) obj);
					} else if (obj instanceof Double) {
						stmt.setDouble(colNum, (Double) obj);
					} else if (obj instanceof java.util.Date) {
						long dt = ((Date) obj).getTime();
						java.sql.Date d = new java.sql.Date(dt);
						stmt.setDate(colNum, d);
					}

					else {
						stmt.setString(colNum, (String) obj);
					}
				}

				stmt.addBatch();
				count++;
				// Batches are flushed every 200 rows. For example, 450 rows run as 200 and 200
				// here and 50 in the final executeBatch.
				if (count == 200) {
					stmt.executeBatch();
					count = 0;
				}
			}

			stmt.executeBatch();
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();
			throw (e instanceof SQLException) ? (SQLException) e : new SQLException(e.getMessage(), e);
		}
	}

	/**
	 * Training date strings are expected as a month abbreviation, day and four-digit year, parsed
	 * with the default locale.
	 */
	SimpleDateFormat format1 = new SimpleDateFormat("MMM d, yyyy");

	SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * A null or unparseable string becomes the current date and time. The cast sits outside the
	 * try, so a value that is not a string throws ClassCastException.
	 */
	public Object translateDate(Object obj) {

		Date d1 = null;
		String strDate = (String) obj;

		try {
			d1 = format1.parse(strDate);
			return d1;

		} catch (Exception e) {

			return new Date();
		}

	}

	/**
	 * Each table is reconciled before its rows are inserted. A failure stops the remaining tables,
	 * while tables already processed keep their new data. Outside training mode the file is
	 * rewritten afterwards with lastProcessed in epoch milliseconds.
	 */
	public void loadDataIntoDB(String jsonFileName, String beanID) throws SQLException, IOException {
		File jsonFile = getDataFile(jsonFileName);

		log.info("Beginning load of json file " + jsonFileName + " into bean " + Util.scrubForLogging(beanID));

		Schema schema = convertJson(jsonFile);

		for (Table table : schema.getTables()) {
			log.info("Processing table " + table.getName() + "...");
			validateTable(table, beanID);
			insertDataIntoTable(table, beanID);

			log.info(table.getName() + " processed successfully!");
		}

		if (!isTrainingData) {
			schema.getMetadata().setLastProcessed(new Date().getTime());
			DataExport.writeJsonFile(jsonFile, schema);
		}

		log.info("Successfully loaded json file " + jsonFileName + " into bean " + Util.scrubForLogging(beanID) + "!");
	}

	public Schema getSchema(String jsonFileName) throws IOException {

		File jsonFile = getDataFile(jsonFileName);

		Schema schema = convertJson(jsonFile);

		return schema;
	}

	/**
	 * Both paths are made canonical, and any name that resolves outside the data folder is
	 * rejected. For example, "../x" throws IOException before any read.
	 */
	private File getDataFile(String jsonFileName) throws IOException {
		File baseDir = new File(getFileLocation(null)).getCanonicalFile();
		File jsonFile = new File(getFileLocation(jsonFileName + ".json"));

		if (!jsonFile.getCanonicalFile().toPath().startsWith(baseDir.toPath())) {
			throw new IOException("Invalid data file name: " + jsonFileName);
		}

		return jsonFile;
	}

	/**
	 * The template name comes from the "_skeleton" entry. The rest of the map is the template's
	 * data model.
	 */
	public void renderHTML(Map<String, Object> pageDataMap, StringWriter writer) throws IOException, TemplateException {

		if (cfg == null) {
			createFreeMarkerConfig(ImportData.class);
		}

		Template template = cfg.getTemplate((String) pageDataMap.get("_skeleton"));

		template.process(pageDataMap, writer);
	}

	/**
	 * A bean passes when its username, password and url properties are all non-blank and, if a
	 * driver is given, any driverClassName property equals it. A blank required value or a driver
	 * mismatch clears validProps, so the size check fails.
	 */
	private List<Bean> validateBeans(List<Bean> beans, String driverClassName) {
		List<String> requiredProperties = Arrays.asList("username", "password", "url");
		String DRIVER_CLASS_NAME = "driverClassName";
		List<Bean> validatedBeans = new ArrayList<>();

		for (Bean bean : beans) {
			List<String> validProps = new ArrayList<>();
			
			for (Object content : bean.getContent()) {
				if (!(content instanceof Property)) {
					continue;
				}

				Property property = (Property) content;
				String propertyName = property.getName();
				String propertyValue = property.getValue();

				if (requiredProperties.contains(propertyName)) {

					if ((propertyValue == null) || (propertyValue.trim().length() == 0)) {
						validProps.clear();
						break;
					}

					validProps.add(propertyValue);
				} else if (driverClassName != null && DRIVER_CLASS_NAME.equals(propertyName)
						&& !propertyValue.equals(driverClassName)) {

					validProps.clear();
					break;
				}
			}

			// The count of three assumes the three required properties, each found once.
			if (validProps.size() == 3) {
				validatedBeans.add(bean);
			}
		}

		return validatedBeans;
	}

	/**
	 * Any SQLException from the probe query is taken to mean the table is missing, and the table
	 * is created. Because columns stays null in that case, a newly created table is not compared
	 * again.
	 */
	private void validateTable(Table table, String beanID) throws SQLException {
		List<Column> columns = null;
		int dbType = DbTypes.dbType(beanID);
		String schema = table.getSchema();
		String tableName = table.getName();
		String qualifiedTable = RuntimeMenuUtil.getQualifiedTable(tableName, schema, dbType);
		String checkTable = "select * from " + qualifiedTable;

		try (Connection conn = MrcConnection.getConnection(beanID); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(checkTable)) {
			ResultSetMetaData rsmd = rs.getMetaData();
			columns = DataExport.getColumns(rsmd);
		} catch (SQLException ex) {
			log.debug("Table " + tableName + " does not exist, creating...");
			createTableOnDB(table, beanID);
			log.debug("Table " + tableName + " created successfully!");
		}

		if (columns != null) {
			compareColumns(beanID, columns, table);
		}
	}

	public ServletContext getContext() {
		return context;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}

	public boolean isTrainingData() {
		return isTrainingData;
	}

	/**
	 * Must be set before the first renderHTML call, because the FreeMarker configuration captures
	 * the flag when it is created.
	 */
	public void setTrainingData(boolean isTrainingData) {
		this.isTrainingData = isTrainingData;
	}

	public String getLib() {
		return lib;
	}

	public void setLib(String lib) {
		this.lib = lib;
	}

	public Class getCls() {
		return cls;
	}

	public void setCls(Class cls) {
		this.cls = cls;
	}
}
