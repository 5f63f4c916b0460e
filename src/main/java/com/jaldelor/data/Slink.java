/*
 * Two queries work together: the outer one walks FENNELIN93 rows for the report's qtype and retrn,
 * and for each row a single prepared FENNELIN94 statement, re-bound with that link's target type
 * and number, collects its field pairs. The instance used as the loader keeps the array, so
 * repeated calls run no further queries.
 */
package com.jaldelor.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import mrc.common.Application;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One smart link from FENNELIN93 with its field pairs from FENNELIN94. getSLinks loads and caches all
 * links for the report.
 */
public class Slink {

    private Logger log = LogManager.getLogger(Slink.class);

    public String SATYPE;
    public int SAPPLn;
    public int SEQNO;
    public String TATYPE;
    public int TAPPLn;
    public String TAPGM;
    public String TADESC;
    public String TARPC;
    public int TOBSQn;
    public Vector<SlinkParm> parms = new Vector<SlinkParm>();
    /**
     * Cache filled by the first getSLinks call, even when that call hit an SQL error.
     */
    private Slink[] links;

    public Slink() {

    }

    public Slink[] getSLinks(Application app) {

        if (links != null) return links;

        Vector<Slink> vector = new Vector<Slink>();
        StringBuffer sb = new StringBuffer();
        // Declared outside the try so the catch block can log the last statement built.
        String sql = "";

        try {
            String dct1 = app.getQualifiedTable("FENNELIN94");
            sb.append("SELECT SAFLDN,TAFLDN FROM " + dct1 + " WHERE ");
            sb.append(" SATYPE=?");
            sb.append(" AND SAPPL#=" + app.retrn);
            sb.append(" AND TATYPE=? AND TAPPL#=?");
            sql = sb.toString();

            sql = app.checkPound(sql);

            PreparedStatement pstmt = app.conn
                    .prepareStatement(sql);
            // Parameter 1 is bound once here; parameters 2 and 3 are re-bound for each link inside
            // the loop.
            pstmt.setString(1, app.qtype);

            ResultSet rs1 = null;
            Slink link = null;

            dct1 = app.getQualifiedTable("FENNELIN93");
            sql = "SELECT * FROM " + dct1 + " WHERE SATYPE=?"
                    + " AND SAPPL#=" + app.retrn;

            sql = app.checkPound(sql);

            PreparedStatement stmt = app.conn.prepareStatement(sql);
            stmt.setString(1, app.qtype);
            ResultSet rs = stmt.executeQuery();
            // A link is added only after all its field pairs are read, so an error while reading
            // them drops that link and every later one.
            while (rs.next()) {
                link = new Slink();
                link.SATYPE = rs.getString(1);
                link.TATYPE = rs.getString(4);
                link.TAPPLn = rs.getInt(5);
                link.TAPGM = rs.getString(6);
                link.TADESC = rs.getString(7);
                link.TARPC = rs.getString(9);
                link.TOBSQn = rs.getInt(10);
                pstmt.setString(2, link.TATYPE);
                pstmt.setInt(3, link.TAPPLn);

                rs1 = pstmt.executeQuery();
                while (rs1.next()) {
                    String safldn = rs1.getString(1);
                    String tafldn = rs1.getString(2);
                    // Pairs whose source field trims to NOMRCK are left out.
                    if (!safldn.trim().equals("NOMRCK"))
                        link.addParm(safldn, tafldn);
                }
                rs1.close();
                vector.add(link);
            }

            rs.close();
            stmt.close();

            pstmt.close();

        } catch (SQLException e) {
            log.error("Error querying FENNELIN93/94: ", e);
            log.info("sql=" + sql);
        }

        if (vector.size() > 0) {
            log.info(" Loaded " + vector.size() + " smartlinks.");

        }
        links = vector.toArray(new Slink[0]);

        return links;
    }

    private void addParm(SlinkParm parm) {
        parms.add(parm);
    }

    void addParm(String safldn, String tafldn) {
        parms.add(new SlinkParm(safldn, tafldn));
    }

    public static void main(String[] args) throws SQLException {

    }
}
