package com.fennelin;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Vector;

/**
 * DeserializeTest -- Test class for reading the serialized data from the FennelinMeta.java.  
 *
 */
public class DeserializeTest {
	/**
	 * Test read the serialized information
	 */
	public void test() {
		// Reads the file that FennelinMeta.writeFilesDef writes for any library other than
		// MRCAPPLLIB.
		String inFile = "fennelin.ser";
		Vector vec = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(inFile));
			vec = (Vector)in.readObject();
			in.close();
		}
		catch (ClassNotFoundException e) {
			System.err.println("Error: " + e);
			e.printStackTrace();
		}
		catch (IOException e) {
			System.err.println("Error: " + e);
			e.printStackTrace();
		}
		// vec stays null when the file is missing or unreadable, so nothing is listed.
		if (vec == null) {
			System.out.println("No file info loaded from " + inFile);
			return;
		}
		Iterator iter = vec.iterator();
	    while (iter.hasNext()) {
	    	// Every element must be an MrcFile with a non-null columns vector.
	    	MrcFile element = (MrcFile)iter.next();
	    	System.out.print("file=" + element.fileName);
	    	System.out.println("   fields=" + element.columns.size());
	    }
	}
	public static void main(String[] args) throws SQLException {
		
		DeserializeTest meta = new DeserializeTest();
		meta.test();

		System.out.println("End.");
	}
}
