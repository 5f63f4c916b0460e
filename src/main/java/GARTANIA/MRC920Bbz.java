package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCJNGTBLS;

/**
 * Database access for MRC920B: builds the list of selected files and the single prejoin entry.
 */
final class MRC920Bbz extends GARTANIABase{	
	/*
	getSelectedFilesTable for MRC920B
	get data for the program to SelectedFile.class
	
	*/
	final Iterator<SelectedFile> getSelectedFilesTable(HttpServletRequest request, Connection conn){
	if(request==null) throw new NullPointerException("request object is null!");
	if(conn==null) throw new NullPointerException("connection object is null!");
	String sql;
	// QTYPE and RETRN come from the request, with the application values passed as defaults.
	String qtype  = com.jaldelor.http.Util.getRequestParam(request,"QTYPE",getAppQtype(request));
	String retrnp = com.jaldelor.http.Util.getRequestParam(request,"RETRN",getAppNumber(request));
	int retrn=Integer.parseInt(retrnp);
	
	Vector<SelectedFile> files = new Vector<SelectedFile>();
	sql = "";
	/* get the data, ie: RECRD,MEMBER,FILE# into recrd,member,filen */
	String dct = this.getFieldsDCT(qtype);
	String dct01= this.getQualifiedTable(dct, request);
	// GROUP BY collapses repeated RECRD/MEMBR/FILE# rows; results are sorted by file number.
	sql="SELECT RECRD, MEMBR, FILE# FROM "+dct01+" WHERE RETRN="+retrn+" GROUP BY RECRD,MEMBR, FILE# ORDER BY FILE#";
	sql=checkPound(sql,request);
	
	Vector recrd = new Vector();
	Vector member = new Vector();
	Vector filen = new Vector();

	StringBuffer table=new StringBuffer();
	SelectedFile sf=null;
	int in=0;
	try{
		Statement stmt = conn.createStatement();
		ResultSet rs = stmt.executeQuery(sql);
		while(rs.next()){
			recrd.add(rs.getString(1));
			member.add(rs.getString(2));
			filen.add(new Integer(rs.getInt(3)));
			in++;
		} //end of while rs
		// All keys are buffered and this cursor is closed before the per-record lookups reuse rs.
		rs.close();
		// rs has three columns with records for each of RECRD, MEMBR, and FILE# 
		
		String recrds, members;
		int filenum;
		
		for(int i=0; i<recrd.size();i++){
			sf=new SelectedFile();
			recrds=(String)recrd.elementAt(i);
			members =(String)member.elementAt(i);
			filenum =(Integer)filen.elementAt(i);
			
			dct01= this.getQualifiedTable("FENNELIN01", request);
			sql = "SELECT * FROM "+dct01+"  WHERE RECRD=?" ;
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setString(1, recrds);
			rs = ps.executeQuery();
			// Only the first FENNELIN01 row is used. A record with no FENNELIN01 row is left out of
			// the list.
			if(rs.next()){
				// FILNM is the table name (column 3), LIBRA is the schema, FILDS is the description
				sf.FILNM=rs.getString(3);
				sf.LIBRA=rs.getString(4);
				sf.FILDS=rs.getString(5);
				sf.RECRD=recrds;
				sf.FILMBR=members;
				sf.Filen=filenum;
				files.add(sf);
			}	
			ps.close();
		} //end of for()
	} catch ( SQLException sqle) {
			 // After an SQL error, the files collected so far are returned; this method never
			 // returns null.
			 GARTANIAUtil.logerr(getClass().getName(),
			 		"SQL error in MRC920Bbz():",sqle);
	}
	return files.iterator();
	}
	public String getFenneLin(final HttpServletRequest request){
		
		HttpSession ses = request.getSession();
		String dct   = (String) ses.getAttribute("keymrcdct");
		// Callers get the literal DCT_IS_NULL, not null, when the session has no dictionary.
		if(dct == null)
			return "DCT_IS_NULL";
		return dct;
	}
	/**
	 * Get a Iterator of one SelectedFile for the prejoin table.
	 */
	final Iterator<SelectedFile> prejoinTables (HttpServletRequest request, Connection conn){
		String qtype = getAppQtype(request);
		String retrnp=getAppNumber(request);
		int retrn=Integer.parseInt(retrnp);
		HttpSession ses = request.getSession();
		// Unboxing throws NullPointerException if the session lacks db-type-of-session.
		int dbtype=(Integer)ses.getAttribute("db-type-of-session");
		String dct = getFenneLin(request);
		Vector<SelectedFile> files = new Vector<SelectedFile>();

		String qli = Application.getUserLibFileQualifier(request);
		List<String> prejoinNames = FENNELINField.prejoinName(qli, conn, qtype, retrn,dbtype);
		
		if (prejoinNames.size() == 0)
			return null;
		String jnname = prejoinNames.get(0).toString();
		SelectedFile sf= new SelectedFile();
		sf.FILNM=jnname;
		sf.LIBRA= dct;
		sf.FILDS= MRCJNGTBLS.prejoinTableDesc(qli, jnname, conn);
		sf.RECRD=jnname;
		sf.FILMBR=jnname;
		sf.Filen= 1;
		files.add(sf);
	 	return files.iterator();
	}
}
