package mrc.dictionary;

import GARTANIA.ExtObj;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
* 
* DCT81:FENNELIN81
* DB Table DCT81 - application/object map
 * STRING OOPTYP
 * NUMERIC OOPNUM
 * NUMERIC OOPSEQ
 * STRING OOPNAM
 * STRING OOPUSE
 * NUMERIC OOPLIN
 * STRING OOPLOC
* 
*/
public class FENNELIN81 extends FENNELINBase {
	
	private static Logger log = LogManager.getLogger(FENNELIN81.class);
	
	public String OOPTYP;
	public int OOPNUM;
	public int OOPSEQ;
	public String OOPNAM; //Object name
	public String OOPUSE;
	public int OOPLIN;
	public String OOPLOC;
	/**
	 * Set only by appArtifacts() and allRecords(); records from the other finders leave it null.
	 */
	private MRCOBJ01 mrcobj01;
	
	/**
	 * retrn is matched against OOPNUM and seqno against OOPSEQ. Only OOPNAM is read from the row.
	 * Null when nothing matches or the query throws.
	 */
	public static FENNELIN81 recordByKey(String qualifier, int retrn,
			String qtype,int seqno,
			Connection conn) {
		FENNELIN81 dct81=null;
		try
		{
			String sql= "SELECT * FROM "+qualifier+"FENNELIN81"+ " WHERE OOPNUM="+retrn+" AND OOPTYP=? AND OOPSEQ="+seqno;
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs= stmt.executeQuery();
			if(rs.next())
			{
				dct81= new FENNELIN81();
				dct81.OOPTYP=qtype;
				dct81.OOPNUM=retrn;
				dct81.OOPSEQ=seqno;
				dct81.OOPNAM=rs.getString(4);
			}
			rs.close();
			stmt.close();
		}
		catch(SQLException sqle)
		{			
			sqle.printStackTrace();
		}
		return dct81;
	}
	/**
	 * Get the object file description
	 * @param qli
	 * @param retrn
	 * @param qtype
	 * @param seqno
	 * @param conn
	 * @return description of obj or message
	 */
	public static String appObjDesc(String qli, int retrn,
			String qtype, int seqno, Connection conn) {
		// Returned as is when either lookup finds nothing; a found object with a null OBJDSC gives
		// null instead.
		String desc="Not-found (FENNELIN81.appObjDesc().) ";
		FENNELIN81 dct81= recordByKey(qli, retrn, qtype, seqno, conn);
		if(dct81!=null) {
			MRCOBJ01 obj01=MRCOBJ01.recordByKey(qli,dct81.OOPNAM, conn);
			if(obj01!=null) desc=obj01.OBJDSC;
		}
		return desc;
	}

	/**
	 * Only the object row is removed; its field map rows in FENNELIN82 are removed by
	 * FENNELIN82.deleteRecordByKey.
	 */
	public static void deleteRecordByKey(String qualifier, int retrn,
			String qtype, int seqno, Connection conn) {
		try
		{
			String sql= "DELETE FROM "+qualifier+"FENNELIN81 "+ " WHERE OOPNUM="+retrn+" AND OOPTYP=? AND OOPSEQ="+seqno;
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			int count=stmt.executeUpdate();
			System.out.println(" deleted "+count +" DCT81 records.");
			stmt.close();
		}
		catch(SQLException sqle)
		{			
			sqle.printStackTrace();
		}
	}
	/**
	 * Get max value of OOPSEQ
	 * @param qualifier 
	 * @param retrn
	 * @param qtype
	 * @param conn
	 * @return Max OOPSEQ of the given application
	 */
	public static int getMaxOOPSEQ(String qualifier, int retrn,
			String qtype,Connection conn) {
		// MAX over no rows is SQL NULL, which getInt returns as 0, so an app with no objects gives
		// 0; a failed query also gives 0.
		int oopseq=0;
		try
		{
			String sql= "SELECT MAX(OOPSEQ) FROM "+qualifier+"FENNELIN81 "+ " WHERE OOPNUM="+retrn+" AND OOPTYP=?";
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs=stmt.executeQuery();
			if(rs.next()){
				oopseq= rs.getInt(1);
			}
		}
		catch(SQLException sqle)
		{			
			sqle.printStackTrace();
		}
		return oopseq;
	}
/**
 * Copy the object with the highest OOPSEQ of the application, with its field map, to the next sequence number.
 * @param qualifier
 * @param retrn 
 * @param qtype
 * @param conn
 */
	public static void copyRecord(String qualifier, int retrn, String qtype,
			Connection conn) {
		int oopseq=getMaxOOPSEQ(qualifier,retrn,qtype,conn);
		// oopseq is incremented in place, so oopseq-1 below is the old maximum. Example: max 3
		// gives new rows with OOPSEQ 4 copied from OOPSEQ 3. With no objects the source is OOPSEQ
		// 0 and usually nothing is copied.
		int oopseq1= ++oopseq;		
		String sql="";
		try
		{
			String qtable=qualifier+"FENNELIN81";
			sql=" INSERT INTO "+qtable+" (OOPTYP,OOPNUM, OOPSEQ, OOPNAM, OOPUSE, OOPLIN, OOPLOC)"
						+" (SELECT OOPTYP,OOPNUM, "
						+ oopseq1
						+", OOPNAM, OOPUSE, "
						+" OOPLIN, OOPLOC FROM "
						+qtable
						+" WHERE OOPNUM="+retrn+" AND OOPTYP=? AND OOPSEQ="+(oopseq-1)+")";
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			int count=stmt.executeUpdate();
			log.info(" Copied "+count+" DCT81 records.");
			stmt.close();
			
			//Copy fields if any
			qtable=qualifier+"FENNELIN82";
			// Reads and writes the same table, but only rows with the old OOPSEQ are selected, so
			// the new rows are not copied again.
			sql="INSERT INTO  "+qtable+" (OOPTYP,OOPNUM, OOPSEQ, OOPPSQ, OOPMAP, OOPDFT) "
					+ "(SELECT OOPTYP, OOPNUM, "
					+oopseq1
					+", OOPPSQ, OOPMAP, OOPDFT FROM "+qtable
					+" WHERE OOPNUM="+retrn+" AND OOPTYP=? AND OOPSEQ="+(oopseq-1)+")";
			// The object row inserted above is not undone here if this insert fails.
			stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			count=stmt.executeUpdate();
			log.info(" Copied "+count+" DCT82 records.");
			stmt.close();
			
		}
		catch(SQLException sqle)
		{			
			log.error("sql="+sql, sqle);
		}
		
	}
/**
 * Get the objects of given app joined with their MRCOBJ01 records
 * @param lib
 * @param retrn
 * @param qtype
 * @param conn
 * @param qli
 * @param qliapp
 * @return List of records
 */
	public static List<FENNELIN81> appArtifacts(String lib, int retrn,
			String qtype, Connection conn,String qli, String qliapp) {
		List<FENNELIN81> list= new ArrayList<FENNELIN81>();
		// DISTINCT collapses an object used at several OOPSEQ values into one row when its joined
		// columns agree. OOPSEQ stays 0 in the results.
		String sql="SELECT DISTINCT T01.OOPNAM, T02.OBJTYP, T02.OBJDSC,"
                +"T02.OBJPGM, T02.OBJLIB, T02.OBJMOD,T02.OBJCLS,T02.OBJCLP"
				+" FROM "
				+qli
				+"FENNELIN81 T01 "
				+" inner join "
				+qliapp
				+"mrcobj01 T02 on T01.OOPNAM=T02.OBJNAM "
				+ " WHERE OOPNUM="+retrn+" AND OOPTYP=?";
		try {
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs=stmt.executeQuery();
			while(rs.next()) {
				FENNELIN81 dct81= new FENNELIN81();
				dct81.OOPTYP=qtype;
				dct81.OOPNUM=retrn;
				dct81.OOPNAM=rs.getString(1);
				
				dct81.mrcobj01=new MRCOBJ01();
				String nam=rs.getString(1);
				// Only OBJNAM and OBJLIB are trimmed with null mapped to ""; the other columns are
				// kept as returned.
				dct81.mrcobj01.OBJNAM=nam==null?"":nam.trim();
				dct81.mrcobj01.OBJTYP=rs.getString(2);
				dct81.mrcobj01.OBJDSC=rs.getString(3);
				dct81.mrcobj01.OBJPGM=rs.getString(4);
				String dd=rs.getString(5);
				dct81.mrcobj01.OBJLIB=(dd==null)?"":dd.trim();
				dct81.mrcobj01.OBJMOD=rs.getString(6);
				dct81.mrcobj01.OBJCLS=rs.getString(7);
				dct81.mrcobj01.OBJCLP=rs.getString(8);
				list.add(dct81);
			}
			rs.close();
			stmt.close();
		}
		catch(SQLException sqle)
		{			
			log.error("sql="+sql, sqle);
		}
		return list;
	}
	/**
	 * Get all DCT81 records of given app.
	 * @param qualifier
	 * @param retrn
	 * @param qtype
	 * @param conn
	 * @return List of records
	 */
		public static List<FENNELIN81>  objectsByApp( String qualifier, int retrn,
				String qtype,
				Connection conn) {
			 List<FENNELIN81> dct81s= new ArrayList<FENNELIN81>();
			try
			{
				String sql= "SELECT * FROM "+qualifier+"FENNELIN81 "+ " WHERE OOPNUM="+retrn+" AND OOPTYP=?";
				PreparedStatement stmt=conn.prepareStatement(sql);
				stmt.setString(1, qtype);
				ResultSet rs=stmt.executeQuery();
				while(rs.next()){
					FENNELIN81 dct81= new FENNELIN81();
					dct81.OOPTYP=qtype;
					dct81.OOPNUM=retrn;
					dct81.OOPSEQ=rs.getInt(3);
					dct81.OOPNAM=rs.getString(4);
					dct81.OOPUSE=rs.getString(5);
					// OOPLIN in column 6 is not read.
					dct81.OOPLOC=rs.getString(7);
					dct81s.add(dct81);
				}
				rs.close();
				stmt.close();
			}
			catch(SQLException sqle)
			{			
				sqle.printStackTrace();
			}
			
			return dct81s;
		}
		/**
		 * Get DCT81 records of given app whose object name is a numeric id
		 * and whose location is not an audit location.
		 */
			public static List<FENNELIN81>  customObjectsByApp( String qualifier, int retrn,
					String qtype,
					Connection conn) {
				List<FENNELIN81> dct81sAll=objectsByApp(qualifier,retrn,qtype,conn);
				// Keeps numeric names outside audit locations; a name of "0" gives 0 and is
				// dropped too.
				return dct81sAll.stream().filter(x->x.objid()>0).collect(Collectors.toList());
			}
			public int objid() { 
				int objid=0;
				String oopnam=(OOPNAM==null)?"":OOPNAM.trim();
				String ooploc=(OOPLOC==null)?"":OOPLOC.trim();
				boolean isAudit=ExtObj.isAuditLocation(ooploc);
				// matches() needs the whole trimmed name to be digits. A digit string beyond int
				// range makes parseInt throw NumberFormatException.
				if(oopnam.matches("\\d+")&&!isAudit) objid=Integer.parseInt(oopnam);
				return objid;
			}
			
			public static List<FENNELIN81>  auditObjectsByApp( String qualifier, int retrn,
					String qtype,
					Connection conn) {
				List<FENNELIN81> dct81sAll=objectsByApp(qualifier,retrn,qtype,conn); 
				// Together with customObjectsByApp() this splits the numeric-named objects by
				// whether their location is an audit location.
				return dct81sAll.stream().filter(x->x.objid2()>0).collect(Collectors.toList());
			}
			public int objid2() {
				int objid=0;
				String oopnam=(OOPNAM==null)?"":OOPNAM.trim();
				String ooploc=(OOPLOC==null)?"":OOPLOC.trim();
				boolean isAudit=ExtObj.isAuditLocation(ooploc);
				if(oopnam.matches("\\d+")&& isAudit) objid=Integer.parseInt(oopnam);
				return objid;
			}
	/**
	 * Get all DCT81 records of all apps joined with their MRCOBJ01 records.
	 * Only objects with a type and a class of the form "dir.name" are returned;
	 * workField1 is set to "dir.name" followed by "s".
	 * @param lib
	 * @param conn
	 * @param qli
	 * @param qliapp
	 * @return List of records
	 */
		public static List<FENNELIN81>  allRecords( String lib, 
				Connection conn
				,String qli, String qliapp) {
			List<FENNELIN81> list= new ArrayList<FENNELIN81>();
			String sql="SELECT DISTINCT T01.OOPNAM, T02.OBJTYP, T02.OBJDSC,"
                    +"T02.OBJPGM, T02.OBJLIB, T02.OBJMOD,T02.OBJCLS,T02.OBJCLP"
					+ ", T01.OOPTYP, T01.OOPNUM"
					+" FROM "
					+qli
					+"FENNELIN81 T01 "
					+" inner join "
					+qliapp
					+"mrcobj01 T02 on T01.OOPNAM=T02.OBJNAM "
					;
			try {
				Statement stmt=conn.createStatement();
				ResultSet rs=stmt.executeQuery(sql);
				while(rs.next()) {
					FENNELIN81 dct81= new FENNELIN81();
					dct81.OOPTYP=rs.getString(9).trim();
					dct81.OOPNUM=rs.getInt(10);
					dct81.OOPNAM=rs.getString(1);
					
					dct81.mrcobj01=new MRCOBJ01();
					String nam=rs.getString(1);
					dct81.mrcobj01.OBJNAM=(nam==null)?"":nam.trim();
					String objtyp=rs.getString(2);
					String objcls=rs.getString(7);
					dct81.mrcobj01.OBJDSC=rs.getString(3);
					dct81.mrcobj01.OBJPGM=rs.getString(4);
					rs.getString(5);
					
					// OBJTYP and OBJCLS are used only to filter rows; only OBJNAM, OBJDSC and
					// OBJPGM are kept on mrcobj01.
					if(objtyp==null || objtyp.trim().length()==0) {
						continue;
					}
					if(objcls==null || objcls.trim().length()==0) continue;					
					//Get dir name and file name 
					int pos=objcls.indexOf("?");
					// Everything from the first "?" on is dropped, but only when "?" is not the
					// first character.
					if(pos>0) objcls=objcls.substring(0,pos);
					// Exactly one "." must remain. Example: "dir.name?x=1" becomes "dir.name";
					// "a.b.c" and "name" are skipped.
					if(objcls.indexOf(".")<0 || StringUtils.countMatches(objcls,".")>1)  {
						continue;
					}
					objcls=objcls.trim();
					// The dot is found again because trim() may have moved it.
					pos=objcls.indexOf(".");
					String dd0=objcls.substring(0,pos);
					String ap=objcls.substring(pos+1);
					
					// Example: "dir.name" gives workField1 "dir.names".
					dct81.workField1=dd0+"."+ap+"s";					
					list.add(dct81);					
				}
				rs.close();
				stmt.close();
			}
			catch(SQLException sqle)
			{			
				log.error("sql="+sql, sqle);
			}
			return list;
		}
/**
 *	Filter records by app type and app number
 * @param qtype
 * @param retrn
 * @param all List of all records to be filtered
 * @return List with filtered records
 */		
		public static List<FENNELIN81> recordsFromList(String qtype, int retrn,
				List<FENNELIN81> all) {
			List<FENNELIN81> list=new ArrayList<FENNELIN81>();
			for(FENNELIN81 dct:all) {
				// Objects.equals also matches two null types. allRecords() trims OOPTYP, so qtype
				// must be trimmed to match.
				if(Objects.equals(dct.OOPTYP, qtype)&& dct.OOPNUM==retrn ) list.add(dct);
			}
			return list;
		}	
		
@Override 
	public String toString() {
		return OOPNAM;
	}
public MRCOBJ01 getMrcobj01() {
	return mrcobj01;
}
public void setMrcobj01(MRCOBJ01 mrcobj01) {
	this.mrcobj01 = mrcobj01;
}
	
}
