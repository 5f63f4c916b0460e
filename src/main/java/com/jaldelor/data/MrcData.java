/*
 * Gathers a report's definition from the Application when the object is built: field, external
 * objects, selection criteria, slinks and data file names. The getters then return these members
 * without further queries. Loading is skipped when the app model exists and either has QTYPE D or
 * has non-empty original SQL, and those members then stay null.
 */
package com.jaldelor.data;

import com.jaldelor.appmodel.AppModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import mrc.common.Application;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcData implements IMrcData {
    private Logger log = LogManager.getLogger(MrcData.class);
    private ExtObj[] extObjs;
    private Field field;
    private SelectionCriteria[] selectionCriteria;
    private Slink[] slinks;
    private String[] files;
    private List joins;

    private Application app;
    private String lib;

    public MrcData(Application app) {
        this.app = app;
        lib = app.wrklib;
        AppModel appSpecs = app.getAppSpecs();
        if (appSpecs == null || (!appSpecs.getQTYPE().equals("D") &&
                appSpecs.getOriginalSQL().isEmpty())) {
            field = new Field(app);
            ExtObj extobj = new ExtObj();
            extObjs = extobj.getExtObjs(app);
            SelectionCriteria selectionCriteriao = new SelectionCriteria();
            // Field is built first because the selection criteria are read with it.
            selectionCriteria = selectionCriteriao.getSelectionCriteria(app,  field);
            Slink slink = new Slink();
            slinks = slink.getSLinks(app);
            // setFiles assigns files itself, so this stores the same array again.
            files = setFiles();
        }

    }


    @Override
    public ExtObj[] getExtObjs() {
        return extObjs;
    }


    @Override
    public Field getField() {
        return field;
    }

    @Override
    public SelectionCriteria[] getSelectionCriteria() {
        return selectionCriteria;
    }

    @Override
    public Slink[] getSlinks() {
        return slinks;
    }

    public String[] getFiles() {
        return files;
    }

    public List getJoins() {
        return joins;
    }

    /** Get all Files used by the Rpt  */
    private String[] setFiles() {
        String dct = "";
        String prefix = "";
        // The first true flag, checked in the order retrieval, report, summary, maintainer, picks
        // the table and the name prefix; summary files get no prefix.
        if (app.isRetrieval) {
            dct = "FENNELIN15";
            prefix="RT";
        } else if (app.isReport) {
            dct = "FENNELIN25";
            prefix="RP";
        } else if (app.isSummary) {
            dct = "FENNELIN42";
        } else if (app.isMaintainer) {
            dct = "FENNELIN52";
            prefix = "QR";
        }
        Vector vec = new Vector();
        StringBuffer sb = new StringBuffer();
        String dct1 = app.getQualifiedTable(dct);
        try {
            sb.append("SELECT DISTINCT RECRD,FILE# FROM ");
            sb.append(dct1 + " WHERE RETRN="+app.retrn);
            sb.append(" ORDER BY FILE#");
            String sql = sb.toString();
            sql = app.checkPound(sql);
            try (Statement stmt = app.conn.createStatement();
                 ResultSet rs = stmt.executeQuery(sql)) {
                while (rs.next()) {
                    // Each name is the prefix, the file number and app.ANum; for a retrieval with
                    // FILE# 3 that is RT3 followed by ANum.
                    vec.add( prefix + rs.getInt(2) + app.ANum );
                }
            }
        } catch (SQLException e) {
            // On failure only the error is logged and the names read so far are returned.
            log.error("Error querying : " + dct, e);
        }
        files = (String[]) vec.toArray(new String[0]);
        return files;

    }

    /**
     * For a report, return the P1 selection criterion as the period field.
     * For a retrieval with an -ANA template and a field of type L,
     * return a fake PERIOD-DATE period field.
     */
    public SelectionCriteria periodAnalysis() {
        SelectionCriteria period = null;
        // The report case is checked first and returns the first criterion whose RELTN is P1, or
        // null.
        if (app.isReport) {
            if (selectionCriteria == null || selectionCriteria.length == 0)
                return null;

            for (SelectionCriteria sel : selectionCriteria) {
                if (Objects.equals(sel.RELTN, "P1")) {
                    period = sel;
                    break;
                }
            }
            return period;
        }

        if (app.isRetrieval ) {
            String tpl = app.tplCSVBF1;
            if (tpl.contains("-ANA")) {
                Field[] fields = field.getFields();
                for (Field fld : fields) {
                    // Only the first field of type L matters; the returned criterion has only
                    // FIELD set.
                    if (Objects.equals(fld.FLDTP, "L")) {
                        period = new SelectionCriteria();
                        period.FIELD = "PERIOD-DATE";
                        return period;
                    }
                }
            }

        }


        // Null when neither case found a period.
        return period;
    }

    public String getLib() {
        return lib;
    }

    public Application getApp() {
        return app;
    }

}
