package GARTANIA.extobj2;

import java.io.IOException;

public class ExtobjFactory {

	static final String PACKAGE_NAME = "GARTANIA.extobj2.";

	private ExtobjFactory(){}

	public static AbstractExtobj getObject(String pgm, int dbtype){
		return getObject1(dbtype,pgm);
	}
	// Loads the DB2 or the generic implementation of the given program by database type.
	public static AbstractExtobj getObject1(int db, String pgm) {
		AbstractExtobj obj = null;
		String db2class = PACKAGE_NAME+ pgm + "DB2os400";
		String oracleclass = PACKAGE_NAME+ pgm + "oracle";
		try {
		switch(db) {
			case 0:
			case 1:
				obj = (AbstractExtobj) Class.forName(db2class).newInstance();
			break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
				obj = (AbstractExtobj) Class.forName(oracleclass).newInstance();
			break;
			default : 
				obj = (AbstractExtobj) Class.forName(oracleclass).newInstance();
			break;
		}
		}
		catch(Exception e1){System.err.println( "ExtobjFactory Error:"+e1);}

		return obj;

	}
	public static void main(String[] args) throws IOException {
		AbstractExtobj obj = ExtobjFactory.getObject("MCPS069",4);
		obj.run(args,null,"",null);
		System.out.println("objName="+obj.getClass().getName());
	}
	

}
