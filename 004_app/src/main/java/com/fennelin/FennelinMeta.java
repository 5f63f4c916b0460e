package com.fennelin;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import mrc.common.Const;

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

	public FennelinMeta() { }
	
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
				col.fldType = colInfo.getShort("DATA_TYPE");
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

	public static void main(String[] args) throws SQLException {

	}
}
