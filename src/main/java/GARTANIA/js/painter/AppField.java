/*
 * Builds, for one application identified by library, query type and return number, parallel string
 * arrays that describe its fields, plus URL and description arrays for its linked apps, and keeps
 * them in a Hashtable read through the getters. setField opens a pooled or embedded connection and
 * reads the dictionary tables and an optional JSON model. It merges each field's metadata, appends
 * calculated fields, sorts them by screen sequence and, for workflow "R" apps, appends annotated
 * record-selection entries. It releases the connection in a finally block and also stores the
 * FENNELIN98 level count.
 */
package GARTANIA.js.painter;

import GARTANIA.MRCConnPool;
import GARTANIA.MRCConnUser;

import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data.Slink;
import com.jaldelor.data.SlinkParm;
import com.jaldelor.generator2.Util;
import com.jaldelor.util.Embedded;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import mrc.common.Application;
import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN00;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN98;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.FENNELINField;

import org.apache.commons.lang.StringUtils;

public class  AppField {

	/**
	 * Private keys into the fields map; setField stores one array per key, all of equal length and
	 * indexed in the same order.
	 */
	private static final String FIELD_NAME 		= "filed_name";
	private static final String FIELD_LENGTH 	= "filed_length";
	private static final String FIELD_DECIMAL 	= "filed_decimal";
	private static final String FIELD_DESC 		= "filed_desc";
	private static final String FIELD_TYPE 		= "filed_type";
	private static final String FIELD_PATTERN 	= "filed_pattern";
	private static final String FIELD_ORIGINAL      = "original_name";
        private static final String FIELD_ORIGINAL_RAW      = "original_name_raw";
	
	/**
	 * Link arrays hold one entry per linked app, so their length differs from the field arrays.
	 */
	private static final String LINK_URL 		= "link-url";
	private static final String LINK_DESC 		= "link-desc";
	
	/**
	 * Set only at the very end of setField, so it stays 0 when setField returns early or throws.
	 */
	private int totalLevel;

	/**
	 * setField appends record-selection entries only when this is true and qtype is "R".
	 */
	private boolean isWorkflow = false;
	
	/**
	 * Stays null until setField gets past the qtype null check; the getters dereference it, so
	 * calling them before that throws NullPointerException.
	 */
	private Hashtable<String, String[]> fields=null;

	/**
	 * Returns the live map, so changes by the caller are seen by every getter.
	 */
	public Hashtable<String, String[]> getFields() {
		return fields;
	}
	
	/**
	 * Names encoded with Util.encodeFieldForHtm; index i refers to the same field in every field
	 * array.
	 */
	public String[] getFieldNames() {
		return fields.get(FIELD_NAME);
	}
        /**
         * Same names encoded with Util.encodeFieldName instead.
         */
        public String[] getOriginalFieldNames() {
                return fields.get(FIELD_ORIGINAL);
        }
        /**
         * Names exactly as read, with no encoding.
         */
        public String[] getOriginalFieldNamesUnencoded() {
                return fields.get(FIELD_ORIGINAL_RAW);
        }

	public String[] getFieldDescs() {
		return fields.get(FIELD_DESC);
	}
	public String[] getFieldLengths() {
		return fields.get(FIELD_LENGTH);
	}
	public String[] getFieldDecimals() {
		return fields.get(FIELD_DECIMAL);
	}
	/**
	 * "3" when the source type is Z, L or T, otherwise "0" when a decimal count is present and "1"
	 * when it is blank.
	 */
	public String[] getFieldTypes() {
		return fields.get(FIELD_TYPE);
	}
	public String[] getFieldPatterns() {
		return fields.get(FIELD_PATTERN);
	}
	/**
	 * Parallel to getLinkDesc; both are null if setField returned before the link step.
	 */
	public String[] getLinkUrl() {
		return fields.get(LINK_URL);
	}
	public String[] getLinkDesc() {
		return fields.get(LINK_DESC);
	}
	public int getTotalLevel() {
		return totalLevel;
	}
	
	public AppField(){
		
	}

        public AppField(boolean isWorkflow) {
                this.isWorkflow = isWorkflow;
        }
	
	/**
	 * Passes web20 "1", so link query strings use the F_V_TU_ placeholder form rather than the
	 * row-expression form.
	 */
	public void setField(HttpServletRequest req,ServletContext context, String lib, String qtype, String retrnp ) {
		setField( req,context, lib,qtype,retrnp,"1");
	}

	/**
	 * retrnp must parse as an int or NumberFormatException is thrown before any connection is
	 * opened; a null qtype returns leaving any earlier result in place.
	 */
	public void setField(HttpServletRequest req, ServletContext context, String lib, String qtype, String retrnp, String web20 ) {
		if(qtype==null){
			System.out.println(" qtype is null. Return.");
			return;
		}
		// Created before the session and connection checks, so an early return leaves an empty map
		// and the getters return null.
		fields = new Hashtable<String, String[]>();
		int retrn = Integer.parseInt(retrnp);
		
		String loc = null;
		
		String dbo = "";
		
		HttpSession ses = req.getSession();
		DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
		if(dbprop==null){
			System.out.println(getClass().getName() + ": dbprop is null");
			return;
		}
		
		int dbtype=0;
		dbtype = dbprop.dbtype;
                // An embedded runtime always runs as Derby, whatever the session says.
                if( Embedded.isEmbedded() ) dbtype = Platform.DERBY;
		
		String qli = "";
		
		// qli prefixes table names; for lib "APPLIB" it is "APPLIB.dbo." on SQL Server, "" on DB2
		// OS/400 (unqualified names) and "APPLIB." otherwise.
		if( dbtype == Platform.MS_SQL_SERVER) {
			qli = lib + ".dbo.";
			
		} else if( dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
			qli = "";
			
		} else {
			qli = lib + ".";
			
		}
		
             if (Embedded.isEmbedded()) qli = lib + ".";
		
		String sortField = "SCRSQ";
		
		// The " " user only matters on the embedded, non-cloud path of getConn0.
		Connection conn = getConn0(req," ",context);
		if (conn == null ){
			System.out.println(getClass().getName() + ": connection is null");
			return;
		}
		// The finally block returns the connection even when a query throws; the exception still
		// reaches the caller.
		try {
		
		Application app = new Application(conn,"user",qtype,retrn);
		app.setDbtype(dbtype);
		app.wrklib = lib;
                // An empty prefix means tables are unqualified, so Application is told that the
                // connection supplies the libraries.
                if( qli.length() == 0 ) app.setConnectionIncludeLibraries(true);
                if( dbtype == Platform.MS_SQL_SERVER ) app.setDbo(".dbo");

		List<F> allFields = new ArrayList<F>();
		List dct02s = FENNELIN02.allRecords(qli, conn);

                String dct00 = app.getQualifiedTable("FENNELIN00");
                // The qualified name is computed first; embedded mode then replaces it with a
                // fixed library and switches library inclusion off.
                if( Embedded.isEmbedded() ) {
                    dct00 = "MRCAPPLLIB.FENNELIN00";
                    app.setConnectionIncludeLibraries(false);
                }

		// Edit definitions used by getEDTWD to turn an edit code and decimal count into a display
		// pattern.
		String[] mrcEdit = FENNELIN00.records( dct00, conn);
		
		List<FENNELINField> appfields = FENNELINField.appFieldsFull(qli,qtype,retrn,conn,sortField,dbtype);

		// get json metadata
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
		// May be null, and then only dictionary data is used.
		ApplicationMetadata appMeta = modelUtil.getModel( retrn, lib, qtype );
		AppModel model = null;
		if( appMeta != null ) {
                    model = appMeta.getAppModel();
                }

		List calcs = FENNELIN96.recordsByApp(qli,retrn,qtype,conn);
		List<FENNELIN99> dct99s = FENNELIN99.recordsByApp(qli,retrn,qtype,conn);
				
		// Precedence per field: a JSON model entry wins outright; else with no FENNELIN02 entry
		// the defaults of F are kept (description "unknown", length 0, type 1, SCRSQ 0, so it
		// sorts first); else FENNELIN02 values with FENNELIN99 overrides.
		Iterator iter = appfields.iterator();
		while ( iter.hasNext()) {
			FENNELINField fld = (FENNELINField)iter.next();
                        FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD,dct02s);
			
			// read json model for new/renamed fields
			JField jField = null;
			if( model != null ) jField = JField.appFieldFromList( fld.FIELD, model.getAllFields() );
			
			F f = new F( fld.FIELD );
			
                        if( jField != null ) {
                            f.FLDDS   = jField.getDescription();
                            f.FLDLN   = jField.getLength();
                            f.FLDDC   = jField.getDecimals();

                            // fix ';' embedded in description
                            f.FLDDS   = StringUtils.replace(f.FLDDS, ";", "_AMP_");

                            // Example: decimals "2" gives 0, decimals "" gives 1, and a field type
                            // "Z" gives 3 either way.
                            f.FLDTP  = f.FLDDC.trim().length()==0? 1:0;
                            f.FLDTP  = jField.getFieldType().trim().equals("Z") ||
                                       jField.getFieldType().trim().equals("L") ||
                                       jField.getFieldType().trim().equals("T") ? 3 : f.FLDTP;

                            // Only numeric fields with decimals get a pattern; their decimal
                            // string must parse as an int.
                            if( f.FLDTP == 0 ) {
                                int dec = Integer.parseInt(f.FLDDC);
                                f.pattern = FENNELIN00.getEDTWD(jField.getFormatCode(), dec, mrcEdit);
                            }

                            // This path keeps the dictionary screen sequence and skips the
                            // FENNELIN99 overrides.
                            f.SCRSQ = fld.SCRSQ;
                            allFields.add(f);
                            continue;
                        }

                        if( dct02 == null ) {
                            allFields.add(f);
                            continue;
                        }

			f.FLDDS   = dct02.FLDDS;			
			f.FLDLN   = dct02.FLDLN;			
			f.FLDDC   = dct02.FLDDC;
			
			f.FLDTP  = dct02.FLDDC.trim().length()==0? 1:0;
			f.FLDTP  = dct02.FLDTP.trim().equals("Z")||
					   dct02.FLDTP.trim().equals("L")||
					   dct02.FLDTP.trim().equals("T") ? 3 : f.FLDTP;
			
			if( f.FLDTP == 0 ) {
				int dec = Integer.parseInt(dct02.FLDDC);
				f.pattern = FENNELIN00.getEDTWD(dct02.EDTCD, dec, mrcEdit);
			}

                        f.SCRSQ = fld.SCRSQ;
			
			// A FENNELIN99 record always replaces the description, but length and decimals only
			// when OFLDLN is above 0; OFLDLN 0 keeps the FENNELIN02 values.
			FENNELIN99 dct99  = FENNELIN99.recordByFieldFromList(fld.FIELD,dct99s);
                        if( dct99 != null ) f.FLDDS  = dct99.OFLDDS;
                        if( dct99 != null && dct99.OFLDLN > 0 ) {
                            f.FLDLN = dct99.OFLDLN;
                            f.FLDDC = dct99.OFLDDC;
                        }
			
			// Done after the override so that override descriptions are escaped too.
			f.FLDDS  = StringUtils.replace(f.FLDDS, ";", "_AMP_");
			
			allFields.add(f);
		}
		
		// add calculated fields
		iter = calcs.iterator();
		// Calculated fields follow the same type rules using CALCTP, with no FENNELIN99 override
		// and no ';' escaping.
		while ( iter.hasNext()) {
			FENNELIN96 fld = (FENNELIN96)iter.next();
                        F f = new F( fld.CALC );
                        f.FLDDS   = fld.FLDDS;			
						f.FLDLN   = fld.FLDLN;			
						f.FLDDC   = fld.FLDDC;
			
						f.FLDTP  = fld.FLDDC.trim().length()==0? 1:0;
						f.FLDTP  = fld.CALCTP.trim().equals("Z")||
									   fld.CALCTP.trim().equals("L")||
									   fld.CALCTP.trim().equals("T") ? 3 : f.FLDTP;
			
			if( f.FLDTP == 0 ) {
				int dec = Integer.parseInt(fld.FLDDC);
				f.pattern = FENNELIN00.getEDTWD(fld.EDTCD, dec, mrcEdit );
			}

                        f.SCRSQ = fld.SCRSQ;
			
			allFields.add(f);
		}
		
		// Collections.sort is stable, so fields with equal SCRSQ keep their order: app fields
		// before calculated ones.
		Collections.sort( allFields, new SeqComparator() );
		
		// Appended after sorting, so these entries stay at the end despite SCRSQ 0.
		if( isWorkflow && qtype.equals("R") ) {
                    // get annotated record selection setup
                    String fennelin97 = qli + "FENNELIN97";
                    List<SelData> recordSelections = runSelectionQuery( req, fennelin97, retrn, conn );

                    iter = recordSelections.iterator();
                    while ( iter.hasNext()) {
                        SelData fld = (SelData)iter.next();
                        FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.fldName,dct02s);
                        // The key comes from fldName1, while the dictionary lookup uses fldName.
                        String recordSelectionRXX = buildRecordSelection(fld.fldName1);
                        F f = new F( recordSelectionRXX );
                        if( dct02 == null ) {
                            allFields.add(f);
                            continue;
                        }

                        f.FLDDS   = dct02.FLDDS;			
                        f.FLDLN   = dct02.FLDLN;			
                        f.FLDDC   = dct02.FLDDC;

                        f.FLDTP  = dct02.FLDDC.trim().length()==0? 1:0;
                        f.FLDTP  = dct02.FLDTP.trim().equals("Z")||
                                           dct02.FLDTP.trim().equals("L")||
                                           dct02.FLDTP.trim().equals("T") ? 3 : f.FLDTP;

                        if( f.FLDTP == 0 ) {
                            int dec = Integer.parseInt(dct02.FLDDC);
                            f.pattern = FENNELIN00.getEDTWD(dct02.EDTCD, dec, mrcEdit);
                        }

                        f.SCRSQ = 0;

                        FENNELIN99 dct99  = FENNELIN99.recordByFieldFromList(fld.fldName,dct99s);
                        if( dct99 != null ) f.FLDDS  = dct99.OFLDDS;
                        if( dct99 != null && dct99.OFLDLN > 0 ) {
                            f.FLDLN = dct99.OFLDLN;
                            f.FLDDC = dct99.OFLDDC;
                        }

                        f.FLDDS  = StringUtils.replace(f.FLDDS, ";", "_AMP_");

                        allFields.add(f);
                    }
                }
		
		// Flattens into parallel arrays; FLDLN and FLDTP become strings, e.g. 7 becomes "7".
		int len = allFields.size();
		String[] fName  = new String[ len ];
		String[] fDesc  = new String[ len ];
		String[] fLen   = new String[ len ];
		String[] fDec   = new String[ len ];
		String[] fType  = new String[ len ];
		String[] fPatt  = new String[ len ];
		String[] oField  = new String[ len ];
		String[] origField  = new String[ len ];
		for (int i=0;i<len;i++) {
			F f = allFields.get(i);
			fName[i] = f.FIELD;
			fDesc[i] = f.FLDDS;
			fLen[i]  = ""+f.FLDLN;
			fDec[i]  = f.FLDDC;
			fType[i] = ""+f.FLDTP;
			fPatt[i] = f.pattern;
			oField[i] = f.OFIELD;
                        origField[i] = f.ORIGFIELD;
		}		
		fields.put( FIELD_NAME,fName);	
		fields.put( FIELD_DESC,fDesc);
		fields.put( FIELD_LENGTH,fLen);
		fields.put( FIELD_DECIMAL,fDec);
		fields.put( FIELD_TYPE,fType);
		fields.put( FIELD_PATTERN,fPatt);		
		fields.put( FIELD_ORIGINAL,oField);		
                fields.put( FIELD_ORIGINAL_RAW,origField);		
		
		/************************************************
		 * Linked Apps
		 ************************************************/	   
	     
	   	 Slink slink = new Slink();
	   	 // One URL and one description are built for each Slink returned for the app.
	   	 Slink [] links = slink.getSLinks( app );

	   	 String[] linkurl  = new String[ links.length ];
	   	 String[] linkdesc   = new String[ links.length ];
	   	 for(int i=0;i<links.length;i++){
	   	 	Slink lnk = links[i];
                        // Base URL, e.g. lib "APPLIB" and TAPGM "INV01" give "APPLIB.INV01s".
                        String url = lib +"."+lnk.TAPGM.trim()+"s";

                        List parms = lnk.parms;
                        // Two query strings are built side by side, and web20 picks one; "R" links
                        // start the second one with run=2.
                        String s = "slnk=1";
                        String s2 = "slnk=1";
                        if( lnk.TATYPE.equals("R"))
                            s2 = "run=2";

                        Iterator iter2 = parms.iterator();
                        while ( iter2.hasNext()) {
                                SlinkParm parm = (SlinkParm)iter2.next();
                                // Target names are percent-encoded twice, so "CUST#" with source
                                // "CUSNO" adds "&CUST%2523=F_V_TU_[CUSNO]" to s.
                                String tf = encodeSlinkField_mpainter(parm.TAFLDN.trim());
                                String sf = parm.SAFLDN.trim();
                                String sf2 = Util.encodeFieldName(sf);
                                // Type "M" uses the encodeFieldName form (as in OFIELD); other
                                // types use the encodeFieldForHtm form (as in FIELD).
                                if( !qtype.equals("M")) sf2 = Util.encodeFieldForHtm(sf);
                                s  = s  + "&" + tf + "=F_V_TU_[" + sf + "]";
                                s2 = s2 + "&" + tf + "=${row." + sf2 + "?url}";
                        }
	   	 	
                        // add link mode for maps
                        String tatype = lnk.TATYPE;
                        if( tatype != null && tatype.equals("M") && s.length()>0) s = s + "&action_mode=UVK&one_step=0";
                        if( tatype != null && tatype.equals("M") && s2.length()>0) s2 = s2 + "&action_mode=UVK&one_step=0";

                        String tt="";
                        String tarpc = lnk.TARPC;
                        // With TARPC "Y", both strings get rtn_ pairs encoded only once, plus
                        // rtndta=1 at the end.
                        if( tarpc != null && tarpc.equals("Y")) {
                                tt = "&rtndta=1";
                                iter2 = parms.iterator();
                                while ( iter2.hasNext()) {
                                    SlinkParm parm = (SlinkParm)iter2.next();
                                    String tf = encodeSlinkField(parm.TAFLDN.trim());
                                    String sf = encodeSlinkField(parm.SAFLDN.trim());
                                    s = s + "&rtn_" + tf + "=" + sf;
                                    s2 = s2 + "&rtn_" + tf + "=" + sf;
                                }
                        }
                        s = s + tt;
                        s2 = s2 + tt;
                        
                        // A query string is attached only when the link has parameters; with none
                        // the bare URL is stored even for map or return-data links.
                        if( parms.size() > 0 ) {
	   	 		if( web20 != null && web20.equals("2")) s = s2;

	   	 		url = url + "?" + s;
                        }

	   	 	linkurl[i]  = url;
	   	 	// Type code is prefixed directly, e.g. "R" and "Customer list" give "RCustomer list".
	   	 	linkdesc[i] = lnk.TATYPE + lnk.TADESC;
	   	 }
	   	 fields.put( LINK_URL,linkurl);		   	
	   	 fields.put( LINK_DESC,linkdesc);
		
		int levels = 0;
		// Stored only after all earlier steps succeed.
		levels = FENNELIN98.countByApp(qli,retrn,qtype,conn);
		totalLevel = levels;

		} finally {
                disconnect0( conn, req, context );
		}
		
	}
	
    //Build selection key name from selection seq number (1-9 to R001-R009)
    public String buildRecordSelection(String field) {
        // Zero-pads the given string to three digits: "7" becomes "R007", "42" becomes "R042",
        // "123" becomes "R123"; "0" gives "R000", "07" gives "R0007" since the raw string is
        // appended, and a non-numeric value throws NumberFormatException.
        String selName = "";
        if (Integer.parseInt(field) <= 9) {
            /* if numeric char of selection seq number is < 10 then
            prefix with 'R00' followed by selection seq number */
            selName = "R00" + field;
        } else if (Integer.parseInt(field) >= 10 && Integer.parseInt(field) <= 99) {
            /* if numeric char of selection seq number is >= 10 
            and <= 99 then prefix with 'R0' followed by selection seq number */
            selName = "R0" + field;
        } else if (Integer.parseInt(field) >= 100) {
            /* if numeric char of selection seq number is >= 100 then
            prefix with 'R' followed by selection seq number */
            selName = "R" + field;
        }
        return selName;
    }

    // get FENNELIN97 records for annotated selection
    public List<SelData> runSelectionQuery(HttpServletRequest req, String dctTbl, int retrn, Connection conn) {
        // Returns an empty or partial list when the query fails, since the SQLException is only
        // printed.
        List<SelData> results = new ArrayList<SelData>();

        try {
            Statement stmt = conn.createStatement();
            String sql = "SELECT FIELD, SEQNO, VALUE3 FROM " + dctTbl + " WHERE RETRN= " + retrn + " AND QTYPE='R' ORDER BY SEQNO ASC";
            ResultSet rs = stmt.executeQuery(sql);
            // Counts only kept rows, so selections are numbered 1, 2, 3 in SEQNO order even when
            // rows without "?" fall between them.
            Integer i = 1;
            //Looping through rows
            while (rs.next()) {
                if (rs.getString(3).trim().equals("?")) { //if field is annotated, add to list
                    results.add(new SelData(rs.getString(1).trim(), i.toString(), rs.getString(3).trim()));
                    i++;
                }
            }
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            System.err.println("Error retrieving app list: " + sqle);
        }
        return results;
    }

    /**
     * Holds one field's merged metadata; its defaults are what a field with no dictionary or model
     * data ends up with.
     */
    public static class F {
        public int SEQNO;
        public String RECRD;
        public String FIELD;
        public String OFIELD;
        public String ORIGFIELD;
        public int FLDLN = 0;
        public String FLDDC="";
        public int    FLDTP = 1;
        public String pattern="";
        public String FLDDS="unknown";
        public int SCRSQ;

        /**
         * Keeps three forms of the name: HTML-encoded, field-name-encoded and as given.
         */
        public F( String fld) {
            String fieldEncode = Util.encodeFieldForHtm(fld);
            FIELD = fieldEncode;
            fieldEncode = Util.encodeFieldName(fld);
            OFIELD = fieldEncode;
            ORIGFIELD = fld;
        }
    }
    
    /**
     * Orders ascending by SCRSQ, using comparisons rather than subtraction.
     */
    private class SeqComparator implements Comparator {
    	
    	@Override
    	public int compare(Object o1, Object o2) {
    		
    		F f1 = (F)o1;
    		F f2 = (F)o2;
    		
    		return f1.SCRSQ > f2.SCRSQ ? 1 : (f1.SCRSQ < f2.SCRSQ ? -1 : 0);
    		
    	}
    }
    
	/**
	 * Any exception, including a missing session attribute in embedded mode, is printed and yields
	 * null, which setField treats as an early return.
	 */
	private Connection getConn0( HttpServletRequest request, String RemoteUser, ServletContext context ) {
		
		String user = "";
		Connection conn = null;
		
		try {
		
			String caller = this.getClass().getName();
		
			if( !Embedded.isEmbedded() ) {
			
				conn = MRCConnPool.getConnection( user, context, request, caller );
		
			} else {
			
				HttpSession ses = request.getSession();
			
				DBConnProperties dbprop = (DBConnProperties)ses.getAttribute("ses_key_mrc001_dbprop");
				String dbSeq = dbprop.portDsp;
				
				// In cloud mode the user stored in the session replaces the RemoteUser argument.
				if( CloudUtil.isCloud() ) {
					MRCConnUser mrcuser = (MRCConnUser)ses.getAttribute("mrc-user-pswd");
					RemoteUser = mrcuser.getUser();
				}
				
				conn = Embedded.conn(dbSeq,dbprop.dbtype,RemoteUser);
			
			}
			
		} catch( SQLException sqle ) {
			System.out.println( getClass().getName() + "getConn() error:");
			sqle.printStackTrace();
		} catch( Exception e ) {
			System.out.println( getClass().getName() + "getConn() error:");
			e.printStackTrace();
		}
		
		return conn;
		
	}
	
	/**
	 * Must take the same embedded-or-pool branch as getConn0 so the connection goes back where it
	 * came from.
	 */
	private void disconnect0( Connection conn, HttpServletRequest request, ServletContext context ) {
		
		if( conn == null ) return;
		
		String user = "";
		String caller = this.getClass().getName();
		
		if( !Embedded.isEmbedded() ) {
			
			MRCConnPool.disconnect(user, conn, context, request, caller);
			
		} else {
			
			Embedded.closeConn(conn);
			
		}
		
	}
	
	/**
	 * Single encoding, e.g. "A#B$" becomes "A%23B%24".
	 */
	private String encodeSlinkField(String fldname ) {
		
		String fld = fldname;
		
		fld = MrcUtilComm.varReplace(fld, "#", "%23");
		fld = MrcUtilComm.varReplace(fld, "$", "%24");
		
		return fld;
		
	}
	
	/**
	 * Double encoding, e.g. "A#B$" becomes "A%2523B%2524", the "%" of "%23" itself encoded as
	 * "%25".
	 */
	private String encodeSlinkField_mpainter(String fldname ) {
		
		String fld = fldname;
		
		fld = MrcUtilComm.varReplace(fld, "#", "%2523");
		fld = MrcUtilComm.varReplace(fld, "$", "%2524");
		
		return fld;
		
	}
	
}
