/*
 * Reads and writes join definitions in the MRCDCTJOIN table, and each instance is one row linking
 * FROMFIELD of file FROMFILE to TOFIELD of file TOFILE for an app identified by RETRN and QTYPE,
 * ordered by SEQNO. Static readers load rows into lists, insertList and deleteByApp change the
 * table, and helpers such as isFromJoin, isToJoin and recordBySEQNOFromList search lists that were
 * already loaded. The qualifier is put directly in front of the table name. Every database method
 * catches SQLException, logs the SQL and returns whatever it has built so far (an empty list, null
 * or false).
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The qtype and retrn fields set on rows here come from FENNELINBase, since this class does not
 * declare them.
 */
public class MRCDCTJOIN2 extends FENNELINBase {
    private static Logger                     log = LogManager.getLogger(MRCDCTJOIN2.class);
    public int                                SEQNO;
    public int                                FROMFILE;
    public String                             FROMFIELD;
    public int                                TOFILE;
    public String                             TOFIELD;
    /**
     * These hold the record names of FROMFILE and TOFILE. Only recordsByAppWithRecordName fills
     * them, and rows from other readers leave them null.
     */
    public String               FROMRecord;
    public String               TORecord;
    public String               JNNAME;
   
    /**
     * A filenTo greater than 0 limits the result to joins into that one target file, and 0 or less
     * returns all joins of the app. Rows come back ordered by TOFILE then SEQNO, and both field
     * names are trimmed. A NULL FROMFIELD or TOFIELD column raises NullPointerException, which the
     * SQLException handler does not catch.
     */
    public static List<MRCDCTJOIN2> recordsByApp(String qualifier, int retrn, String qtype, int filenTo,Connection conn) {
        List<MRCDCTJOIN2> records=new ArrayList<MRCDCTJOIN2>();
        MRCDCTJOIN2       row    =null;
        String sql = "select * FROM " +qualifier+" MRCDCTJOIN where RETRN="+retrn+" and QTYPE=?";
        
        if(filenTo>0)
            sql+=" AND TOFILE="+filenTo;
        
        sql+=" ORDER BY TOFILE,SEQNO";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs   = stmt.executeQuery();
            while(rs.next()){
                row=new MRCDCTJOIN2();
                row.qtype    =qtype;
                row.retrn    =retrn;
                row.SEQNO       =rs.getInt("SEQNO");
                row.FROMFILE    =rs.getInt("FROMFILE");
                row.FROMFIELD   =rs.getString("FROMFIELD").trim();
                row.TOFIELD     =rs.getString("TOFIELD").trim();
                row.TOFILE      =rs.getInt("TOFILE");
                records.add(row);}
            rs.close();
            stmt.close();}
        catch(SQLException sqle){
            log.error("sql="+sql,sqle);
        }
        return records;
    }

    /**
     * Returns the single join with this SEQNO, or null when no row matches or the query fails.
     */
    public static MRCDCTJOIN2 record(String qualifier, int retrn, String qtype, int seqno,Connection conn) {
        
        String sql = "select * FROM " +qualifier+" MRCDCTJOIN where RETRN="+retrn+" and QTYPE=? AND SEQNO="+seqno;
        MRCDCTJOIN2       row    =null;
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs   = stmt.executeQuery();
            if(rs.next()){
                row=new MRCDCTJOIN2();
                row.qtype    =qtype;
                row.retrn    =retrn;
                row.SEQNO       =rs.getInt("SEQNO");
                row.FROMFILE    =rs.getInt("FROMFILE");
                row.FROMFIELD   =rs.getString("FROMFIELD").trim();
                row.TOFIELD     =rs.getString("TOFIELD").trim();
                row.TOFILE      =rs.getInt("TOFILE");
            }
            rs.close();
            stmt.close();}
        catch(SQLException sqle){
            log.error("sql="+sql,sqle);
        }
        return row;
    }

    /**
     * The seven values are bound by position as qtype, retrn, SEQNO, FROMFILE, FROMFIELD, TOFILE,
     * TOFIELD, and each row gets its own executeUpdate. An SQLException stops the loop, and the
     * rows already inserted stay in the table.
     */
    public static void insertList(String qualifier,List<MRCDCTJOIN2> records,Connection conn){
        String       sql   ="";
        MRCDCTJOIN2  join  =null;
        try {
            sql="INSERT INTO "+qualifier+"MRCDCTJOIN VALUES(?,?,?,?,?,?,?)";
            PreparedStatement stmt  = conn.prepareStatement(sql);    
            
            for(Iterator it=records.iterator();it.hasNext();){
                join=(MRCDCTJOIN2)it.next();
                stmt.setString(1, join.qtype);
                stmt.setInt(2, join.retrn);
                stmt.setInt(3, join.SEQNO);
                stmt.setInt(4, join.FROMFILE);
                stmt.setString(5, join.FROMFIELD);
                stmt.setInt(6, join.TOFILE);
                stmt.setString(7, join.TOFIELD);
                stmt.executeUpdate();
            }//  end for
            stmt.close();
        }
        catch(SQLException sqle){
            log.error("sql="+sql,sqle);
        }
    }
    
    /**
     * Returns each distinct target file number of the app once. The SQL has no ORDER BY, so the
     * order is whatever the database gives.
     */
    public static List<Integer> joinToFiles(String qualifier,int retrn,String qtype,Connection conn) {
        List<Integer> files=new ArrayList<Integer>();
        
        String sql = "SELECT DISTINCT(TOFILE) FROM " +qualifier+" MRCDCTJOIN WHERE RETRN="+retrn+" AND QTYPE=?";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs   = stmt.executeQuery();
            while(rs.next()){
                files.add(Integer.valueOf(rs.getInt(1)));
            }
            rs.close();
            stmt.close();
        }
        catch(SQLException sqle){
            log.error("sql="+sql,sqle);
        }
        return files;
    }
    
    /**
     * Uses the same file filter as recordsByApp: toFilen greater than 0 deletes only joins into
     * that file, otherwise it deletes every join of the app.
     */
    public static void deleteByApp(String qualifier,int retrn,String qtype,int toFilen,Connection conn){
        StringBuffer sb    =new StringBuffer();
        String       sql   ="";
        try {
                sb.append("DELETE FROM " +qualifier+"MRCDCTJOIN WHERE ");
                sb.append(" RETRN="+retrn);
                sb.append(" AND QTYPE=?");
                if(toFilen>0)
                    sb.append(" AND TOFILE="+toFilen);
                sql=sb.toString();
            PreparedStatement stmt  = conn.prepareStatement(sql);
                stmt.setString(1, qtype);
                stmt.executeUpdate();
            stmt.close();
        }
        catch(SQLException sqle){
            log.error("sql="+sql,sqle);
        }
    }
    
    /**
     * Does a linear scan that returns the first row whose SEQNO matches, or null when none does.
     */
    public static MRCDCTJOIN2 recordBySEQNOFromList(int seqno,List<MRCDCTJOIN2> records){
        MRCDCTJOIN2 dct2=null;
        MRCDCTJOIN2 dct=null;
        for(Iterator it=records.iterator();it.hasNext();){
            dct=(MRCDCTJOIN2)it.next();
            if(seqno==dct.SEQNO){
                dct2=dct;
                break;
            }
        }
        return dct2;
    }
    
    /** Returns true if field is a TOFIELD
     * 
     * @param filen if filen>0 then associated file will be checked.
     */
    public static boolean fieldInJoin(String qualifier,String qtype,int retrn,String field,Connection conn,int dbtype, int filen) {
        boolean       yesIs=false;
        // A null field returns false without querying. The argument is trimmed before binding,
        // while the stored TOFIELD is compared by the database as it is.
        if (field == null) return false;
        
        String sql = "SELECT TOFIELD FROM " +qualifier+" MRCDCTJOIN WHERE RETRN="+retrn+" AND QTYPE=? AND TOFIELD=?";
        if(filen>0)
            sql+=" AND TOFILE="+filen;
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            stmt.setString(2, field.trim());
            ResultSet rs   = stmt.executeQuery();
            if(rs.next()){
                yesIs=true;}
            rs.close();
            stmt.close();}
        catch(SQLException sqle){
            log.error("sql="+sql,sqle);
        }
        return yesIs;
    }
    
    /**
     * Matches only when both the source file number and the source field name agree. The
     * comparison is exact and case-sensitive, and the field argument is not trimmed, while the
     * readers above store FROMFIELD already trimmed.
     */
    public static boolean isFromJoin(String field,int filen,List<MRCDCTJOIN2> records){
        boolean yesNo=false;
        MRCDCTJOIN2 n2=null;
        for(Iterator it=records.iterator();it.hasNext();){
            n2=(MRCDCTJOIN2)it.next();
            if(n2.FROMFILE==filen && n2.FROMFIELD.equals(field)){
                yesNo=true;
                break;
            }
        }//  end for
        return yesNo;
    }
    /**
     * Unlike isFromJoin, this ignores file numbers and matches TOFIELD alone.
     */
    public static boolean isToJoin(String field,List<MRCDCTJOIN2> records){
        boolean yesNo=false;
        MRCDCTJOIN2 n2=null;
        for(Iterator it=records.iterator();it.hasNext();){
            n2=(MRCDCTJOIN2)it.next();
            if(n2.TOFIELD.equals(field)){
                yesNo=true;
                break;
            }
        }//  end for
        return yesNo;
    }
    
    /**
     * Loads the same rows as recordsByApp with no file filter, but orders them by SEQNO only and
     * leaves qtype and retrn unset on each row.
     */
    public static List<MRCDCTJOIN2> joinsContainFileCheck(String qualifier,String qtype,int retrn,Connection conn,int dbtype){
        List<MRCDCTJOIN2> joins =new ArrayList<MRCDCTJOIN2>();
        MRCDCTJOIN2 join =null;
        String sql = "SELECT * FROM "+qualifier+"MRCDCTJOIN WHERE RETRN="+retrn+" AND QTYPE=?  ORDER BY SEQNO";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs   = stmt.executeQuery();
            while(rs.next()){
                join=new MRCDCTJOIN2();
                join.SEQNO    =rs.getInt("SEQNO");
                join.TOFILE   =rs.getInt("TOFILE");
                join.FROMFILE =rs.getInt("FROMFILE");
                join.FROMFIELD=rs.getString("FROMFIELD").trim();
                join.TOFIELD  =rs.getString("TOFIELD").trim();
                joins.add(join);
            }
            rs.close();
            stmt.close();
        }
        catch(SQLException sqle){
            log.error("sql="+sql,sqle);
        }
        return joins;
    }
    
    /** 
     * @return list containing FROMFIELD and TOFIELD seperated by ';'
     */
    public static List<String> joinFields(String qualifier, String qtype, int retrn, Connection conn) {
        // FROMFIELD is added without trimming and TOFIELD is trimmed, so a padded column gives an
        // entry such as "CUSTNO  ;CUSTNO". isJoinField trims both parts, so this padding does not
        // affect it.
        List<String> joinFields = new ArrayList<String>();
        String sql = "SELECT * FROM " + qualifier + " MRCDCTJOIN WHERE RETRN=" + retrn + " AND QTYPE=?"
                + "  ORDER BY SEQNO";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, qtype);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                joinFields.add(rs.getString("FROMFIELD") + ";" + rs.getString("TOFIELD").trim());
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            log.error("sql=" + sql, sqle);
        }
        return joinFields;
    }

    /**
     * Splits each entry on ';' and returns true as soon as either side, trimmed, equals the
     * trimmed fld. For example, the entry "A ;B" with fld "B" matches on the second part. The
     * outer break stops the scan after the first hit.
     */
    public static boolean isJoinField(String fld, List<String> joins, List<FENNELIN11> dct11s) {
        boolean isJoin = false;
        String[] jAry = null;
        for (String j : joins) {
            jAry = j.split(";");
            for (String jItem : jAry) {
                if (jItem != null && jItem.trim().equals(fld.trim())) {
                    isJoin = true;
                    break;
                }
            }
            if (isJoin)
                break;
        }
        return isJoin;
    }
    
    /**
     * Loads rows through recordsByApp, applying filen as its target-file filter, and then runs two
     * FENNELINField.recrdName lookups per row, so the number of queries grows with the number of
     * joins.
     */
    public static List<MRCDCTJOIN2> recordsByAppWithRecordName(String qualifier, int retrn, String qtype, int dbtype, int filen,
            Connection conn) {
        
        List<MRCDCTJOIN2> records=null;
        MRCDCTJOIN2 m2=null;
        records=recordsByApp(qualifier,retrn,qtype,filen,conn);
        
        for(Iterator it=records.iterator();it.hasNext();){
            m2=(MRCDCTJOIN2)it.next();
            m2.FROMRecord=FENNELINField.recrdName(qualifier,qtype,retrn,conn,m2.FROMFILE,dbtype);
            m2.TORecord=FENNELINField.recrdName(qualifier,qtype,retrn,conn,m2.TOFILE,dbtype);
        }
        return records;
    }
    
    /** Returns join=MRCDCTJOIN records for specific FROMFIELD.
     */
    public static List<MRCDCTJOIN2> recordByAppWithRecordName(String qualifier, int retrn, String qtype, int dbtype, String fromFld, Connection conn){
        // Loads every join of the app and keeps those whose trimmed FROMFIELD equals fromFld,
        // which is not trimmed. FROMRecord and TORecord are not filled here.
        List<MRCDCTJOIN2> records =null;
        List<MRCDCTJOIN2> records0=new ArrayList<MRCDCTJOIN2>();
        MRCDCTJOIN2 m2            =null;
        records=recordsByApp(qualifier,retrn,qtype,0,conn);

        for(Iterator it=records.iterator();it.hasNext();){
            m2=(MRCDCTJOIN2)it.next();
            if(!m2.FROMFIELD.trim().equals(fromFld))
                continue;
            records0.add(m2);
        }
        return records0;
    }
    
    public int getSEQNO(){
        return this.SEQNO;
    }
    
    public int getFROMFILE(){
        return this.FROMFILE;
    }
    
    public String getFROMFIELD(){
        return this.FROMFIELD;
    }
    
    public int getTOFILE(){
        return this.TOFILE;
    }
    
    public String getTOFIELD(){
        return this.TOFIELD;
    }
    
    public String getFROMRecord(){
        return this.FROMRecord;
    }
    
    public String getTORecord(){
        return this.TORecord;
    }

}
