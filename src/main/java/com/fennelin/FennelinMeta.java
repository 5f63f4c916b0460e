package com.fennelin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import mrc.common.Const;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * FennelinMeta -- Build translation file.  Writes the column name, type,
 * size, decimals and remark of the dictionary files to a serialized file
 * [mrcdctapp.ser | fennelin.ser | <fileName>.ser].
 */
public class FennelinMeta {
    private Connection conn;
    private String outFile;
    private String lib;
    private String fileName;
    /** TABLE.COLUMN of the columns the dictionary update file adds after the tables are created */
    private Set<String> addedColumns = new HashSet<String>();

	public FennelinMeta() { }

	public FennelinMeta(Connection conn) {
		this.conn = conn;
	}
	
	public void writeFilesDef(String lib,
					   String fileName) {

		this.lib = lib;
		this.fileName = fileName;
        // lib null writes <fileName>.ser, so lib null with fileName "ABC" gives ABC.ser.
        // MRCAPPLLIB writes mrcdctapp.ser, and any other library writes fennelin.ser.
        if (lib == null){
            outFile = fileName + ".ser";
        } else if (lib.equals("MRCAPPLLIB")) {
    		outFile = "mrcdctapp.ser";	
        } else {
        	outFile = "fennelin.ser";
        }

		Vector vec = getAllColumn();
		
		try {
			ObjectOutput out = new ObjectOutputStream(new FileOutputStream(outFile));
			out.writeObject(vec);
			out.close();
		}
		catch(IOException e) {
			System.err.println("Error: " + e);
			e.printStackTrace();
		}		
	}

	public Vector  getAllColumn() {
		Vector list = new Vector();
		MrcFile file = null;
		String[] dct = getFennelin();
		for (int i=0; i<dct.length; i++) {
			file = new MrcFile();
			file.columns = getColumn(dct[i]);
			file.fileName = dct[i];
			list.add(file);
		}
		return list;
  	}

	private String[] getFennelin() {
		// A set fileName limits the output to that one table, whatever lib is. With lib null,
		// fileName must be set.
		if (fileName != null) {
			String[] s = {fileName};
			return s;
		}
		if (lib.equals("MRCAPPLLIB")) {
			return Const.mrcappldct;	
		}
		return Const.mrcworkdct;
	}

 	public Vector getColumn(String fileName) {
	 	Vector list = new Vector();
		ColumnAtt col = null;

		try {
		   	// Reads through the conn field. lib is the schema pattern and fileName the table
		   	// pattern; the catalog is not used.
		   	DatabaseMetaData dbMeta = conn.getMetaData();
			ResultSet colInfo = dbMeta.getColumns(null, lib, fileName, null);
		
			while ( colInfo.next() ) {
				col = new ColumnAtt();
				col.fldName = colInfo.getString("COLUMN_NAME");
				if (addedColumns.contains(fileName + "." + col.fldName)) continue;
				col.fldType = colInfo.getShort("DATA_TYPE");
				// its readers (MRCCRTDCT, CreateFennelin) take type 1 as character, any other as a number
				if (col.fldType == Types.VARCHAR || col.fldType == Types.LONGVARCHAR) col.fldType = Types.CHAR;
				col.length = colInfo.getInt("COLUMN_SIZE");
				col.dec = colInfo.getInt("DECIMAL_DIGITS");
				col.desc = colInfo.getString("REMARKS");
				list.add(col);
			}
		}
		catch (SQLException ex) {
			System.out.println("error in constroctor()" + ex);
		}

		System.out.println(list);
		return list;
 	}

	/**
	 * Leaves out of the definitions the columns that the dictionary update file (mrcUpdateDD.xml, run by
	 * XmlDbUpdate after the tables are created from them) adds: its fields of action A in tables of action U.
	 */
	public void leaveOutAddedColumns(String updateFile) throws Exception {
		NodeList tables = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(updateFile))
				.getElementsByTagName("table");
		for (int i = 0; i < tables.getLength(); i++) {
			Element table = (Element) tables.item(i);
			NodeList fields = table.getElementsByTagName("field");
			for (int j = 0; j < fields.getLength(); j++) {
				Element field = (Element) fields.item(j);
				if (table.getAttribute("action").equals("U") && field.getAttribute("action").equals("A")) {
					addedColumns.add(table.getAttribute("name") + "."
							+ field.getElementsByTagName("name").item(0).getTextContent().trim());
				}
			}
		}
	}

	/**
	 * Writes the rows of the application library's tables as the strings Install_mrcappl.insertDataIntoAppl runs
	 * after "INSERT INTO <library>.": "<TABLE> VALUES(...)". The developer tables (MRCPRDCT, MRCPRFIL, MRCPRFSEC)
	 * are left out: the sign-on adds the developer who creates the library.
	 */
	public void writeApplData(String lib, String outFile) throws SQLException, IOException {
		Vector<String> rows = new Vector<String>();
		for (String table : Const.mrcappldct) {
			if (table.startsWith("MRCPR")) continue;
			try (Statement stmt = conn.createStatement();
					ResultSet rs = stmt.executeQuery("SELECT * FROM " + lib + "." + table)) {
				int cols = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					StringBuilder row = new StringBuilder(table + " VALUES(");
					for (int i = 1; i <= cols; i++) {
						Object value = rs.getObject(i);
						row.append(i > 1 ? ", " : "");
						if (value == null) {
							row.append("NULL");
						} else if (value instanceof Number) {
							row.append(new BigDecimal(value.toString()).toPlainString());
						} else {
							row.append("'").append(value.toString().replace("'", "''")).append("'");
						}
					}
					rows.add(row.append(")").toString());
				}
			}
		}
		try (ObjectOutput out = new ObjectOutputStream(new FileOutputStream(outFile))) {
			out.writeObject(rows);
		}
	}

	/**
	 * Writes mrcdctapp.ser (MRCAPPLLIB) and fennelin.ser (the dictionary MRCWORKLIB, without the columns the
	 * dictionary update file adds) into the working folder, and the rows of MRCAPPLLIB into the data file.
	 * Arguments: JDBC URL, user, password, the dictionary update file, the data file (mrcappllib_data.ser).
	 */
	public static void main(String[] args) throws Exception {
		try (Connection conn = DriverManager.getConnection(args[0], args[1], args[2])) {
			FennelinMeta meta = new FennelinMeta(conn);
			meta.writeFilesDef("MRCAPPLLIB", null);
			meta.leaveOutAddedColumns(args[3]);
			meta.writeFilesDef("MRCWORKLIB", null);
			meta.writeApplData("MRCAPPLLIB", args[4]);
		}
	}
}
