/*
 * Serves a JAX-RS resource that lists, edits, deletes and reorders rows of a 32-column table,
 * building on the maintainer framework it extends. POST requests go through updateState and
 * doAction into doMaintainerREST, while the /multiple route handles deletes and reorders itself
 * over direct JDBC. GET goes through getDataList and getData, which run the query, format every
 * row and return them as Field objects. Every path calls setServletContext and then init before
 * the framework is used, and the query statement is kept in the HTTP session between GET calls.
 * Field holds three values per column (display text, message, raw value); Mapper fills the raw
 * values from each result row and formatResult turns them into display text, and Page holds the
 * search inputs, the column list and the table list.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.RestfulUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.LoginRESTful;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELIN03;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} path segment reaches every endpoint as the library that qualifies table names in
 * SQL, so one class serves whichever library the request names, and each use checks it against the
 * database metadata first.
 */
@Path("/{mrclib}/updateField")
public class UpdateField extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	/**
	 * The logger is created per instance and keyed on the runtime class, so a subclass logs under
	 * its own name; doAction and fieldValue write to it.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * The runtime injects this for each request; deleteFromDCT03 and updateFieldOrder read the
	 * datasource from it, and the login, read and maintain paths read request parameters from it
	 * rather than taking them as arguments.
	 */
	@Context
    HttpServletRequest request;
	  @Context
	    HttpServletResponse response;
	  /**
	   * Passed to setServletContext right before every init() call in updateState and getDataList,
	   * and passed to the login check, so it must be injected before either path runs.
	   */
	  @Context
	    ServletContext context;
	  
	    /**
	     * Maintains a single row: the JSON body is a flat map of column names to values plus an
	     * action_mode entry, and the reply has status success with a short message or status error
	     * with the framework's message. action_mode must be present, because updateState and
	     * doAction call string methods on it.
	     */
	    @POST
	    @Produces({"application/json;charset=UTF-8"})
	    @Consumes({"application/json"})
	    public ResponseJson create (Hashtable<String,String> parms, @PathParam("mrclib") String mrclib){

	    	System.out.println( "mrclib=" + mrclib);
			
			// Any text that contains add, update or delete, ignoring case, is turned into the
			// framework code AUR, URD or DDR in doAction; other text is passed through unchanged.
			String action = parms.get("action_mode");
		
			ResponseJson resp = updateState(action, parms, mrclib);
			
			return resp;
			
	    }

	    /**
	     * Applies a list of per-column edits in order and stops at the first failure, returning
	     * that error. Entries handled before the failure are not undone here, because each one
	     * opens and closes its own connection. The table query parameter names the RECRD value
	     * that deletes and reorders act on.
	     */
	    @POST
	    @Path("/multiple")
	    @Produces({"application/json;charset=UTF-8"})
	    @Consumes({"application/json"})
	    public ResponseJson updateMultipleFields (List<Hashtable<String,String>> fields, @PathParam("mrclib") String mrclib ,@QueryParam("table") String table ) {
	    	
	    	ResponseJson resp = null;
	    	for(Hashtable<String, String> field : fields) {
		    	
		    	// Every entry that is not a delete is sent as an update, whatever action_mode it
		    	// carries, so this route never adds rows.
		    	String action = "update";
		    	String reorder = field.get("reorder");
		    	String deleteField = field.get("delete");
		    	String fieldName = field.get("FIELD");
		    	// FLDRSQ is parsed only when reorder is "true"; a missing or non-numeric value
		    	// then throws NumberFormatException out of the endpoint instead of giving an error
		    	// response.
		    	String seq = field.get("FLDRSQ");
		    	// Only the exact lowercase string "true" triggers a delete; "TRUE" or "yes" falls
		    	// through to the update branch.
		    	if (deleteField!= null && deleteField.equals("true")) {
		    		// A delete uses the table query parameter and the entry's FIELD value; a
		    		// non-null message ends the loop at once with that message.
		    		String msg = deleteFromDCT03(table, fieldName , mrclib);
		    		if (msg != null) {
		    			resp = new ResponseJson("error", msg, new ArrayList());
		    			return resp;
				    }
		    	} else {
		    		// The update runs first, and the reorder is then tried before the update's
		    		// status is checked, so FLDRSQ can change even when the update reports an
		    		// error. When both fail, the update's error is the one returned.
		    		resp = updateState(action, field, mrclib);
			    	String orderMsg = null;
			    	if (reorder!= null && reorder.equals("true")) 
			    		orderMsg = updateFieldOrder(table, fieldName, mrclib, Integer.parseInt(seq) );
			    	if (resp.getStatus().equals("error")) return resp;
			    	if (orderMsg != null) return new ResponseJson("error", orderMsg, new ArrayList());
		    	}
		    }
	    	// Success is reported only when every entry got through; an empty list reaches this
	    	// line at once and also gives success with empty data.
	    	resp = new ResponseJson("success", "", new ArrayList());
	    	
			return resp;
			
		}
		
	    
	    /**
	     * Removes the link row for (table, fieldName) and then, if no other link row still names
	     * the field, removes its rows from FENNELIN02 and FENNELIN02U. Returns null on success or
	     * one generic message for an unknown library or any SQLException, so callers test for
	     * non-null only.
	     */
	    public String deleteFromDCT03(String table, String fieldName, String lib) {
	    	
	    	// The library becomes a prefix the helpers put in front of table names; for lib "ABC"
	    	// the prefix is "ABC.", which is why lib is checked against the metadata before any
	    	// statement runs.
	    	String qli = lib + ".";
	    	String datasource = MetaUtil.dsFromAppContext(request);
	    	String msg = null;
	    	
	    	// try-with-resources closes the connection on every exit, including the early return;
	    	// all three deletes and the in-use query share it.
	    	try (Connection conn = MrcConnection.getConnection(datasource)) {
	    		if (!isKnownSchema(lib, conn)) {
	    			msg = "An error occurred while removing the field.";
	    			return msg;
	    		}
	    		// This table's own link row is deleted before the in-use check, so that check no
	    		// longer counts it; done the other way round, the field would always look in use
	    		// and its definition would never be removed.
	    		FENNELIN03.deleteRecordByKey(qli, table, fieldName, conn);	
	    		List<String> fieldsInUse = FENNELIN03.fieldsInUse(qli, conn);
	    		// the field definition is removed only when no table uses it any more
	    		if (!fieldsInUse.contains(fieldName)) {
	    			// Both definition rows are removed by the same key, one after the other, and
	    			// only when the in-use list lacks the field.
	    			FENNELIN02.deleteRecordByKey(qli, fieldName, conn);
	    			FENNELIN02U.deleteRecordByKey(qli, fieldName, conn);
	    		}
	    	} catch (SQLException e) {
	    		// The caller sees only the generic text; the exception detail goes to standard
	    		// error through printStackTrace.
	    		msg = "An error occurred while removing the field.";
				e.printStackTrace();
			}
	    	
	    	return msg;
	    }
	    
	    
	    /**
	     * Sets the FLDRSQ order value of one link row and returns null on success or a message on
	     * failure. For lib "ABC", seq 3, table "T1" and field "F1" it runs "UPDATE ABC.FENNELIN03
	     * SET FLDRSQ = ? where RECRD = ? AND FIELD = ?" with 3, "T1" and "F1" bound as parameters.
	     */
	    public String updateFieldOrder(String table, String fieldName, String lib, int seq) {
	    	
	    	String qli = lib + ".FENNELIN03 ";
	    	String datasource = MetaUtil.dsFromAppContext(request);
	    	String msg = null;
	    	// Only the library is joined into the SQL text; seq, table and field are bound through
	    	// the values array, in the order the placeholders appear.
	    	String SQL = "UPDATE " + qli 
    	    		+ " SET FLDRSQ = ? where RECRD = ? AND FIELD = ?" ;
	    	Object[] values = { seq, table, fieldName };
	    	
	    	try {
	    		// This connection is opened only for the library check and is closed before the
	    		// update, which runs through a separate template obtained for the same datasource.
	    		try (Connection conn = MrcConnection.getConnection(datasource)) {
	    			if (!isKnownSchema(lib, conn)) return msg;
	    		}
				DataModelUtil.getJdbcTpl(datasource).update(SQL, values);
			} catch (Exception e) {
				msg = "An error occurred while reordering the field.";
				e.printStackTrace();
			}
	    	
	    	return msg;
	    }
	    
	    /**
	     * Compares lib, ignoring case, with column 1 of the JDBC schema list and then of the
	     * catalog list, so databases that expose libraries as either are covered; "abc" matches a
	     * schema "ABC". Null or empty lib gives false without a query, and both result sets are
	     * closed by try-with-resources.
	     */
	    private boolean isKnownSchema(String lib, Connection conn) throws SQLException {
	    	if (lib == null || lib.isEmpty()) return false;
	    	try (ResultSet rs = conn.getMetaData().getSchemas()) {
	    		while (rs.next()) {
	    			if (lib.equalsIgnoreCase(rs.getString(1))) return true;
	    		}
	    	}
	    	try (ResultSet rs = conn.getMetaData().getCatalogs()) {
	    		while (rs.next()) {
	    			if (lib.equalsIgnoreCase(rs.getString(1))) return true;
	    		}
	    	}
	    	return false;
	    }
	    
	    /**
	     * Returns the formatted rows wrapped as data[0] of a success response. Each column has
	     * three query parameters: the plain one becomes a filter in parms, while the rls_ and val_
	     * pairs are read again from the injected request by applyRequestsToAppfields and reach the
	     * query as search conditions through Page.
	     */
	    @GET
	    @Produces({"application/json;charset=UTF-8"})
	   
	    public ResponseJson getJson(@PathParam("mrclib") String mrclib,
					  @QueryParam("rls_FIELD") String rlsFIELD,
					  @QueryParam("val_FIELD") String valFIELD,
					  @QueryParam("rls_FLDLN") String rlsFLDLN,
					  @QueryParam("val_FLDLN") String valFLDLN,
					  @QueryParam("rls_FLDDC") String rlsFLDDC,
					  @QueryParam("val_FLDDC") String valFLDDC,
					  @QueryParam("rls_FLDPK") String rlsFLDPK,
					  @QueryParam("val_FLDPK") String valFLDPK,
					  @QueryParam("rls_FLDTP") String rlsFLDTP,
					  @QueryParam("val_FLDTP") String valFLDTP,
					  @QueryParam("rls_FLDDS") String rlsFLDDS,
					  @QueryParam("val_FLDDS") String valFLDDS,
					  @QueryParam("rls_FLDSD") String rlsFLDSD,
					  @QueryParam("val_FLDSD") String valFLDSD,
					  @QueryParam("rls_EDTCD") String rlsEDTCD,
					  @QueryParam("val_EDTCD") String valEDTCD,
					  @QueryParam("rls_FLDC1") String rlsFLDC1,
					  @QueryParam("val_FLDC1") String valFLDC1,
					  @QueryParam("rls_FLDC2") String rlsFLDC2,
					  @QueryParam("val_FLDC2") String valFLDC2,
					  @QueryParam("rls_FLDC3") String rlsFLDC3,
					  @QueryParam("val_FLDC3") String valFLDC3,
					  @QueryParam("rls_FLDC4") String rlsFLDC4,
					  @QueryParam("val_FLDC4") String valFLDC4,
					  @QueryParam("rls_FLDC5") String rlsFLDC5,
					  @QueryParam("val_FLDC5") String valFLDC5,
					  @QueryParam("rls_FLDC6") String rlsFLDC6,
					  @QueryParam("val_FLDC6") String valFLDC6,
					  @QueryParam("rls_FLDC7") String rlsFLDC7,
					  @QueryParam("val_FLDC7") String valFLDC7,
					  @QueryParam("rls_FLDC8") String rlsFLDC8,
					  @QueryParam("val_FLDC8") String valFLDC8,
					  @QueryParam("rls_FLDC9") String rlsFLDC9,
					  @QueryParam("val_FLDC9") String valFLDC9,
					  @QueryParam("rls_FLDC0") String rlsFLDC0,
					  @QueryParam("val_FLDC0") String valFLDC0,
					  @QueryParam("rls_SSTFLD") String rlsSSTFLD,
					  @QueryParam("val_SSTFLD") String valSSTFLD,
					  @QueryParam("rls_SSTSTR") String rlsSSTSTR,
					  @QueryParam("val_SSTSTR") String valSSTSTR,
					  @QueryParam("rls_SSTLEN") String rlsSSTLEN,
					  @QueryParam("val_SSTLEN") String valSSTLEN,
					  @QueryParam("rls_OPN01") String rlsOPN01,
					  @QueryParam("val_OPN01") String valOPN01,
					  @QueryParam("rls_FLDECC") String rlsFLDECC,
					  @QueryParam("val_FLDECC") String valFLDECC,
					  @QueryParam("rls_FLDECV") String rlsFLDECV,
					  @QueryParam("val_FLDECV") String valFLDECV,
					  @QueryParam("rls_FLDCH1") String rlsFLDCH1,
					  @QueryParam("val_FLDCH1") String valFLDCH1,
					  @QueryParam("rls_FLDCH2") String rlsFLDCH2,
					  @QueryParam("val_FLDCH2") String valFLDCH2,
					  @QueryParam("rls_FLDCH3") String rlsFLDCH3,
					  @QueryParam("val_FLDCH3") String valFLDCH3,
					  @QueryParam("rls_FLDLCH") String rlsFLDLCH,
					  @QueryParam("val_FLDLCH") String valFLDLCH,
					  @QueryParam("rls_FLDDVA") String rlsFLDDVA,
					  @QueryParam("val_FLDDVA") String valFLDDVA,
					  @QueryParam("rls_FLDDT") String rlsFLDDT,
					  @QueryParam("val_FLDDT") String valFLDDT,
					  @QueryParam("rls_FLDUDFNAM") String rlsFLDUDFNAM,
					  @QueryParam("val_FLDUDFNAM") String valFLDUDFNAM,
					  @QueryParam("rls_FLDCVTCLS") String rlsFLDCVTCLS,
					  @QueryParam("val_FLDCVTCLS") String valFLDCVTCLS,
		        	
		        	@QueryParam("FIELD") String plainFIELD,
		        	@QueryParam("FLDLN") String plainFLDLN,
		        	@QueryParam("FLDDC") String plainFLDDC,
		        	@QueryParam("FLDPK") String plainFLDPK,
		        	@QueryParam("FLDTP") String plainFLDTP,
		        	@QueryParam("FLDDS") String plainFLDDS,
		        	@QueryParam("FLDSD") String plainFLDSD,
		        	@QueryParam("EDTCD") String plainEDTCD,
		        	@QueryParam("FLDC1") String plainFLDC1,
		        	@QueryParam("FLDC2") String plainFLDC2,
		        	@QueryParam("FLDC3") String plainFLDC3,
		        	@QueryParam("FLDC4") String plainFLDC4,
		        	@QueryParam("FLDC5") String plainFLDC5,
		        	@QueryParam("FLDC6") String plainFLDC6,
		        	@QueryParam("FLDC7") String plainFLDC7,
		        	@QueryParam("FLDC8") String plainFLDC8,
		        	@QueryParam("FLDC9") String plainFLDC9,
		        	@QueryParam("FLDC0") String plainFLDC0,
		        	@QueryParam("SSTFLD") String plainSSTFLD,
		        	@QueryParam("SSTSTR") String plainSSTSTR,
		        	@QueryParam("SSTLEN") String plainSSTLEN,
		        	@QueryParam("OPN01") String plainOPN01,
		        	@QueryParam("FLDECC") String plainFLDECC,
		        	@QueryParam("FLDECV") String plainFLDECV,
		        	@QueryParam("FLDCH1") String plainFLDCH1,
		        	@QueryParam("FLDCH2") String plainFLDCH2,
		        	@QueryParam("FLDCH3") String plainFLDCH3,
		        	@QueryParam("FLDLCH") String plainFLDLCH,
		        	@QueryParam("FLDDVA") String plainFLDDVA,
		        	@QueryParam("FLDDT") String plainFLDDT,
		        	@QueryParam("FLDUDFNAM") String plainFLDUDFNAM,
		        	@QueryParam("FLDCVTCLS") String plainFLDCVTCLS){
			
			// The index order here must match storeParms exactly (0 is FIELD, 1 is FLDLN, and so
			// on up to 31 for FLDCVTCLS); adding a column means moving both lists together, or
			// values land under the wrong key.
			String[] values = new String[32];
		values[0] = plainFIELD;
		values[1] = plainFLDLN;
		values[2] = plainFLDDC;
		values[3] = plainFLDPK;
		values[4] = plainFLDTP;
		values[5] = plainFLDDS;
		values[6] = plainFLDSD;
		values[7] = plainEDTCD;
		values[8] = plainFLDC1;
		values[9] = plainFLDC2;
		values[10] = plainFLDC3;
		values[11] = plainFLDC4;
		values[12] = plainFLDC5;
		values[13] = plainFLDC6;
		values[14] = plainFLDC7;
		values[15] = plainFLDC8;
		values[16] = plainFLDC9;
		values[17] = plainFLDC0;
		values[18] = plainSSTFLD;
		values[19] = plainSSTSTR;
		values[20] = plainSSTLEN;
		values[21] = plainOPN01;
		values[22] = plainFLDECC;
		values[23] = plainFLDECV;
		values[24] = plainFLDCH1;
		values[25] = plainFLDCH2;
		values[26] = plainFLDCH3;
		values[27] = plainFLDLCH;
		values[28] = plainFLDDVA;
		values[29] = plainFLDDT;
		values[30] = plainFLDUDFNAM;
		values[31] = plainFLDCVTCLS;
			// deleteMode false keeps every plain parameter that was supplied; absent ones stay out
			// of the map.
			Hashtable<String, String>  parms = storeParms(values, false);
			
			
  	Hashtable<String, String> searches = new Hashtable<String, String>();
  	storeParmsSearch("rls_FIELD", rlsFIELD,  searches);
  	storeParmsSearch("val_FIELD", valFIELD,  searches);
  	storeParmsSearch("FIELD", plainFIELD,  searches);
  	storeParmsSearch("rls_FLDLN", rlsFLDLN,  searches);
  	storeParmsSearch("val_FLDLN", valFLDLN,  searches);
  	storeParmsSearch("FLDLN", plainFLDLN,  searches);
  	storeParmsSearch("rls_FLDDC", rlsFLDDC,  searches);
  	storeParmsSearch("val_FLDDC", valFLDDC,  searches);
  	storeParmsSearch("FLDDC", plainFLDDC,  searches);
  	storeParmsSearch("rls_FLDPK", rlsFLDPK,  searches);
  	storeParmsSearch("val_FLDPK", valFLDPK,  searches);
  	storeParmsSearch("FLDPK", plainFLDPK,  searches);
  	storeParmsSearch("rls_FLDTP", rlsFLDTP,  searches);
  	storeParmsSearch("val_FLDTP", valFLDTP,  searches);
  	storeParmsSearch("FLDTP", plainFLDTP,  searches);
  	storeParmsSearch("rls_FLDDS", rlsFLDDS,  searches);
  	storeParmsSearch("val_FLDDS", valFLDDS,  searches);
  	storeParmsSearch("FLDDS", plainFLDDS,  searches);
  	storeParmsSearch("rls_FLDSD", rlsFLDSD,  searches);
  	storeParmsSearch("val_FLDSD", valFLDSD,  searches);
  	storeParmsSearch("FLDSD", plainFLDSD,  searches);
  	storeParmsSearch("rls_EDTCD", rlsEDTCD,  searches);
  	storeParmsSearch("val_EDTCD", valEDTCD,  searches);
  	storeParmsSearch("EDTCD", plainEDTCD,  searches);
  	storeParmsSearch("rls_FLDC1", rlsFLDC1,  searches);
  	storeParmsSearch("val_FLDC1", valFLDC1,  searches);
  	storeParmsSearch("FLDC1", plainFLDC1,  searches);
  	storeParmsSearch("rls_FLDC2", rlsFLDC2,  searches);
  	storeParmsSearch("val_FLDC2", valFLDC2,  searches);
  	storeParmsSearch("FLDC2", plainFLDC2,  searches);
  	storeParmsSearch("rls_FLDC3", rlsFLDC3,  searches);
  	storeParmsSearch("val_FLDC3", valFLDC3,  searches);
  	storeParmsSearch("FLDC3", plainFLDC3,  searches);
  	storeParmsSearch("rls_FLDC4", rlsFLDC4,  searches);
  	storeParmsSearch("val_FLDC4", valFLDC4,  searches);
  	storeParmsSearch("FLDC4", plainFLDC4,  searches);
  	storeParmsSearch("rls_FLDC5", rlsFLDC5,  searches);
  	storeParmsSearch("val_FLDC5", valFLDC5,  searches);
  	storeParmsSearch("FLDC5", plainFLDC5,  searches);
  	storeParmsSearch("rls_FLDC6", rlsFLDC6,  searches);
  	storeParmsSearch("val_FLDC6", valFLDC6,  searches);
  	storeParmsSearch("FLDC6", plainFLDC6,  searches);
  	storeParmsSearch("rls_FLDC7", rlsFLDC7,  searches);
  	storeParmsSearch("val_FLDC7", valFLDC7,  searches);
  	storeParmsSearch("FLDC7", plainFLDC7,  searches);
  	storeParmsSearch("rls_FLDC8", rlsFLDC8,  searches);
  	storeParmsSearch("val_FLDC8", valFLDC8,  searches);
  	storeParmsSearch("FLDC8", plainFLDC8,  searches);
  	storeParmsSearch("rls_FLDC9", rlsFLDC9,  searches);
  	storeParmsSearch("val_FLDC9", valFLDC9,  searches);
  	storeParmsSearch("FLDC9", plainFLDC9,  searches);
  	storeParmsSearch("rls_FLDC0", rlsFLDC0,  searches);
  	storeParmsSearch("val_FLDC0", valFLDC0,  searches);
  	storeParmsSearch("FLDC0", plainFLDC0,  searches);
  	storeParmsSearch("rls_SSTFLD", rlsSSTFLD,  searches);
  	storeParmsSearch("val_SSTFLD", valSSTFLD,  searches);
  	storeParmsSearch("SSTFLD", plainSSTFLD,  searches);
  	storeParmsSearch("rls_SSTSTR", rlsSSTSTR,  searches);
  	storeParmsSearch("val_SSTSTR", valSSTSTR,  searches);
  	storeParmsSearch("SSTSTR", plainSSTSTR,  searches);
  	storeParmsSearch("rls_SSTLEN", rlsSSTLEN,  searches);
  	storeParmsSearch("val_SSTLEN", valSSTLEN,  searches);
  	storeParmsSearch("SSTLEN", plainSSTLEN,  searches);
  	storeParmsSearch("rls_OPN01", rlsOPN01,  searches);
  	storeParmsSearch("val_OPN01", valOPN01,  searches);
  	storeParmsSearch("OPN01", plainOPN01,  searches);
  	storeParmsSearch("rls_FLDECC", rlsFLDECC,  searches);
  	storeParmsSearch("val_FLDECC", valFLDECC,  searches);
  	storeParmsSearch("FLDECC", plainFLDECC,  searches);
  	storeParmsSearch("rls_FLDECV", rlsFLDECV,  searches);
  	storeParmsSearch("val_FLDECV", valFLDECV,  searches);
  	storeParmsSearch("FLDECV", plainFLDECV,  searches);
  	storeParmsSearch("rls_FLDCH1", rlsFLDCH1,  searches);
  	storeParmsSearch("val_FLDCH1", valFLDCH1,  searches);
  	storeParmsSearch("FLDCH1", plainFLDCH1,  searches);
  	storeParmsSearch("rls_FLDCH2", rlsFLDCH2,  searches);
  	storeParmsSearch("val_FLDCH2", valFLDCH2,  searches);
  	storeParmsSearch("FLDCH2", plainFLDCH2,  searches);
  	storeParmsSearch("rls_FLDCH3", rlsFLDCH3,  searches);
  	storeParmsSearch("val_FLDCH3", valFLDCH3,  searches);
  	storeParmsSearch("FLDCH3", plainFLDCH3,  searches);
  	storeParmsSearch("rls_FLDLCH", rlsFLDLCH,  searches);
  	storeParmsSearch("val_FLDLCH", valFLDLCH,  searches);
  	storeParmsSearch("FLDLCH", plainFLDLCH,  searches);
  	storeParmsSearch("rls_FLDDVA", rlsFLDDVA,  searches);
  	storeParmsSearch("val_FLDDVA", valFLDDVA,  searches);
  	storeParmsSearch("FLDDVA", plainFLDDVA,  searches);
  	storeParmsSearch("rls_FLDDT", rlsFLDDT,  searches);
  	storeParmsSearch("val_FLDDT", valFLDDT,  searches);
  	storeParmsSearch("FLDDT", plainFLDDT,  searches);
  	storeParmsSearch("rls_FLDUDFNAM", rlsFLDUDFNAM,  searches);
  	storeParmsSearch("val_FLDUDFNAM", valFLDUDFNAM,  searches);
  	storeParmsSearch("FLDUDFNAM", plainFLDUDFNAM,  searches);
  	storeParmsSearch("rls_FLDCVTCLS", rlsFLDCVTCLS,  searches);
  	storeParmsSearch("val_FLDCVTCLS", valFLDCVTCLS,  searches);
  	storeParmsSearch("FLDCVTCLS", plainFLDCVTCLS,  searches);
	

	  	ResponseJson resp = null;
	  	// data holds a single element, the row list itself, so the JSON data property is an array
	  	// wrapping the array of rows.
	  	List<Object> data=new ArrayList<Object>();
	  	
	  	List<Field> records = getDataList(parms, mrclib);
	  	data.add(records);
	  	// The status is success even when the login check fails; in that case the only row carries
	  	// the login message in its error property, set by checkLogin.
	  	resp=new ResponseJson("success", "", data);

	  	return resp;
	    	
	    }


		
		
		/**
		 * Turns the positional array into a column-keyed map. Nulls are skipped because Hashtable
		 * throws NullPointerException on a null value. With deleteMode true only FIELD is kept,
		 * which is enough to name the row.
		 */
		private Hashtable<String, String> storeParms(String[] values, boolean deleteMode){
	    	Hashtable<String, String> parms= new Hashtable<String,String>();
	    	
	    	if (values[0] != null ) parms.put("FIELD", values[0]);
	    	
	    	//Not delete mode
	    	if (!deleteMode){
	    		if (values[1] != null ) parms.put("FLDLN", values[1]);
			if (values[2] != null ) parms.put("FLDDC", values[2]);
			if (values[3] != null ) parms.put("FLDPK", values[3]);
			if (values[4] != null ) parms.put("FLDTP", values[4]);
			if (values[5] != null ) parms.put("FLDDS", values[5]);
			if (values[6] != null ) parms.put("FLDSD", values[6]);
			if (values[7] != null ) parms.put("EDTCD", values[7]);
			if (values[8] != null ) parms.put("FLDC1", values[8]);
			if (values[9] != null ) parms.put("FLDC2", values[9]);
			if (values[10] != null ) parms.put("FLDC3", values[10]);
			if (values[11] != null ) parms.put("FLDC4", values[11]);
			if (values[12] != null ) parms.put("FLDC5", values[12]);
			if (values[13] != null ) parms.put("FLDC6", values[13]);
			if (values[14] != null ) parms.put("FLDC7", values[14]);
			if (values[15] != null ) parms.put("FLDC8", values[15]);
			if (values[16] != null ) parms.put("FLDC9", values[16]);
			if (values[17] != null ) parms.put("FLDC0", values[17]);
			if (values[18] != null ) parms.put("SSTFLD", values[18]);
			if (values[19] != null ) parms.put("SSTSTR", values[19]);
			if (values[20] != null ) parms.put("SSTLEN", values[20]);
			if (values[21] != null ) parms.put("OPN01", values[21]);
			if (values[22] != null ) parms.put("FLDECC", values[22]);
			if (values[23] != null ) parms.put("FLDECV", values[23]);
			if (values[24] != null ) parms.put("FLDCH1", values[24]);
			if (values[25] != null ) parms.put("FLDCH2", values[25]);
			if (values[26] != null ) parms.put("FLDCH3", values[26]);
			if (values[27] != null ) parms.put("FLDLCH", values[27]);
			if (values[28] != null ) parms.put("FLDDVA", values[28]);
			if (values[29] != null ) parms.put("FLDDT", values[29]);
			if (values[30] != null ) parms.put("FLDUDFNAM", values[30]);
			if (values[31] != null ) parms.put("FLDCVTCLS", values[31]);
			
	    	}
	    
	    	return parms;
	    }
	    
	    private void storeParmsSearch(String key, String value, Hashtable<String, String> searches){
	    	// Skips nulls for the same reason as storeParms: Hashtable cannot hold a null value.
	    	if (value != null ) searches.put(key, value);
	    }


	    
	    /**
	     * Runs one maintain action and turns the framework result into the response shape. A null
	     * RESTfulResponse means success, and the message is built from the caller's original
	     * action text, since doAction changes only its own copy of the argument.
	     */
	    private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {

			ResponseJson res = null;
			List<Object> data = new ArrayList<Object>();
	 
	    		// The context is set and init() is run on every call, in this order, as
	    		// getDataList also does, because the injected context belongs to the current
	    		// request.
	    		setServletContext(context);
	    		init();
	    		
	    		RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
	    		if (resp == null) {
	    			String desc = "Add ";
	    			// The first letter chooses the word: "update" gives "Update  completed" with
	    			// two spaces (one from desc, one from the literal), "delete" gives "Delete
	    			// completed", and anything else, including "add", gives "Add  completed".
	    			if (action.toUpperCase().startsWith("U")) desc = "Update ";
	    			else if (action.toUpperCase().startsWith("D")) desc = "Delete ";
	    			res = new ResponseJson("success", desc + " completed", data);
	    		} else res = new ResponseJson("error", resp.getMessage(), data);
	    		
			return res;
		}

	   
	    /**
	     * Prepares the grid state and runs one framework maintain action. The order matters: Page
	     * sets its table list in its constructor, the library is swapped in,
	     * applyRequestsToAppfields builds the columns and fills Page.fieldsMnt, and only then is
	     * fieldsMnt handed to attrmnt. Returns null on success or a response carrying an error
	     * message.
	     */
	    RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String, String> parms, String mrclib) {
	    	
	    	log.info("=====> " + _library + "/" + _appName + " starts...");
	    	
			Page attr = new Page();
			
			// Puts the caller's library into the table list Page.setFiles built, so the SQL the
			// framework builds reads that library's table.
			attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib); 
			
			// This call must come before setAppfieldsMnt below, because appFields() inside it is
			// what fills attr.fieldsMnt; moved later, a null list would be passed.
			List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
			
			String msg0 = getRequests(request, response, attr);
			// A message from reading the request ends the action here, before any maintain step
			// runs.
			if (msg0 != null) return new RESTfulResponse(msg0, null);
			
			PageAttrGrid attrmnt = new PageAttrGrid(attr);
			attrmnt.setFieldMntBlank(new Field());
			initMnt(request, attrmnt);
			
			attrmnt.setAppfieldsMnt(attr.fieldsMnt);
			// Sets one-step mode, which is passed to the framework together with the action code
			// below.
			attrmnt.setOne_step(1);
					 
			// Checks run in order on the lowercased text: "Add" gives AUR, "updateRow" gives URD,
			// and "addOrUpdate" gives AUR because add is tested first; text with none of the words
			// is kept as is.
			if (action.toLowerCase().contains("add"))  action = "AUR";
			else if (action.toLowerCase().contains("update"))  action ="URD";
			else if (action.toLowerCase().contains("delete"))  action = "DDR";
						
			// The same code is stored both as the user action and as action_mode, so both settings
			// agree.
			attrmnt.getUserAction().setUserAction(action);
			attrmnt.getUserAction().setAction_mode(action);
			
			// The caller's column values are copied into the grid state after the action code is
			// set, then the framework maintain step runs on them.
			getRequestsREST(attrmnt, parms);
			
			Field blankField = new Field();
			
			RESTfulResponse resp = null;
			
			try {
				resp = doMaintainerREST(request, response, attrmnt, appfields, blankField);
			} catch (ServletException e) {
				e.printStackTrace();
				resp = new RESTfulResponse(e.getMessage(), null);
			} catch (IOException e) {
				e.printStackTrace();
				resp = new RESTfulResponse(e.getMessage(), null);
			}

			return resp;
	    }


    /**
     * Runs the read path for GET. A failed login returns the single error row from checkLogin, a
     * message from getRequests returns an empty list, and an exception from getData also leaves
     * the empty list created at the start. Unlike doAction it also sets appfieldsData, which
     * getData's query steps use.
     */
    private List<Field> getDataList( Hashtable<String, String> parms, String mrclib) {

	List<Field> objects=new ArrayList<Field>();

    	this.setServletContext(context);
	super.init();
    	// checkLogin returns null when the login passes, so any non-null list means failure and is
    	// returned as it is.
    	List<Field> list= this.checkLogin(request, response, this.getVisitor(request));
    	if (list != null)return list;
		
		Field blankField = new Field();
		
		Page attr = new Page();
		
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib); 
		
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		
		String reqMsg = getRequests(request, response, attr);
		// The request message is dropped here; the caller just gets no rows.
		if (reqMsg != null) return new ArrayList<Field>();
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		
		getRequestsREST(attrmnt, parms);

		try {
			
			objects = getData(request, response, attrmnt, appfields, blankField);
			
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return objects;
    }

	    /**
	     * Runs the query and returns the rows as Field objects. The SQL statement lives in the
	     * session under _sessionKeyForStmt: the first request builds and stores it, and later
	     * requests reuse it. sqlstmtCopy is the same object as sqlstmt, not a copy, so every
	     * change made through it also changes the stored statement.
	     */
	    protected 	List<Field> getData(		    		
					HttpServletRequest request, 
					HttpServletResponse response, 
					PageAttrGrid attrmnt, 
					List<AppField> appfields, 
					FieldMnt blankField) 
							throws ServletException, IOException {
		
		PageAttr attr = attrmnt.getAttr();
				
		HttpSession session = request.getSession();
		
		boolean hasError = false;
		
		// sql
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
		
		// When isFirstTime is set, a fresh statement is built, stored in the session and given a
		// default sort; otherwise the stored one is reused.
		if (attr.isFirstTime) {
			
			sqlstmt = getInitSql(attr);
			sqlstmtCopy = sqlstmt;
			
			//if not urlPage, need fix order
			if (attr.requestType != 1) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
			// put sqlstmt, refine sql if not urlPage,
			session.setAttribute(_sessionKeyForStmt, sqlstmt);
			
			// set orderby
			AppField firstKey = AppField.firstKey(appfields);
			// The default sort comes from the first key column; in Page.appFields only FIELD is
			// given a key, with ASC, so a first request sorts by FIELD ascending.
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
			
		} else {
			// A later request needs a statement stored by an earlier first-time request in the
			// same session; without one sqlstmt is null and reading sqlstmt.sqlstmt below throws.
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}
		
		// change sqlstmt order by if just changed index
		if (attr.reorder != null && attr.reorder.equals("Y")){
			
			// On a column re-sort the direction is read from the sort_typ request parameter, and
			// changeOrderby rewrites the ORDER BY and returns the direction actually applied,
			// which is kept along with the new column and stored back in the session.
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
									
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
					attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
			
		}
		
		// Calculated system values, selected advanced-search fields and greyed names are all set
		// on the columns and the statement before the query, because the query and the formatting
		// that follow read them.
		setSystemValues(request,appfields, sqlstmtCopy);
		
		setSelectedForAdvSearch(appfields,attr);
	
		setGreyNames(appfields,attr);
		
		// An empty list is installed first, so when the query is skipped (requestType 1) the later
		// steps and the caller still get a list and not null.
		List records = new ArrayList();
		attrmnt.setRecords(records);
		
		String dspsql = sqlstmt.sqlstmt;
		
		if (! hasError && attr.requestType != 1) {
						
			// The record-security hook (empty in this class) and the user authority check both run
			// on the statement before it is executed, so both can still change it.
			this.doADVRECSEC( request, response,  sqlstmtCopy,  attrmnt);
			
			//check user auth.
			this.CheckSecureBy(request,sqlstmtCopy,attr);
			
			//run sql
			QueryObj queryobj = new QueryObj();			
			runQuery(queryobj, sqlstmtCopy, attr);
			
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			
			dspsql = queryobj.getSql().sqlstmt;
			
			String runError = queryobj.getError();
			 
			// A query error message wins over the no-rows message; an error made only of spaces
			// counts as no error, and then an empty result sets "record-does-not-exist".
			if (runError != null && runError.trim().length() > 0) { 
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				//do sth if records not found
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		
		//post retrieve process
		this.postQueryProcess(records, appfields);
		
		// Steps run in this order: post-query processing, the two empty hooks and the calculation
		// step, and formatting last, so the display strings reflect every change made before them.
		doREADRECRD(request, attrmnt, appfields);
		
		doCalculation(request,records,appfields);
		
		doCALCOBJ(request, attrmnt, appfields);
		
		//output format
		formatResult(records, appfields);
		
		List<Field> recordf = new ArrayList();
		
		
		for(Object obj:records) {
				// The cast holds because _query was built with Mapper, which only ever returns
				// Field rows.
				Field row = (Field) obj;
				recordf.add(row);
			 
		}
		
	    return recordf;
		
		}
		    /**
		     * Sets the datasource type on the visitor before the check and returns null when the
		     * login passes. On failure it returns a list holding one blank Field whose error is
		     * the login message, which getJson then sends back as a normal row.
		     */
		    public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
		    		    		
				LoginRESTful  lr  = new LoginRESTful();
				visitor.setDatasourceType(_appConfig.datasourceType);
				String msg = lr.check(visitor,"JallaTix", response, request,context);
				
				if (msg != null) {
					// login failed: return a single row carrying the error
					  Field fld = new Field();
					fld.setError(msg);
	    			List<Field> list = new ArrayList<Field>();
	    			list.add(fld);
					return list;
				}				
				return null;
			}

		    
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt blankField) throws IOException, ServletException {
		 
		// Kept as an override that only defers to the base retrieval, so this class has a place to
		// change that step.
		super.doRetrieval(request, response, attrmnt, appfields, blankField);
		
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField) throws IOException, ServletException {
		// Only defers to the base maintain step; single-row actions reach it through
		// doMaintainerREST.
		super.doMaintainer(request, response, attrmnt, appfields, blankField);
	}

	


	/**
	 * Gives the maintain template name; once initApplicationAttributes has run it is
	 * "M71002m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html" ;
	}
	
	
	
	/**
	 * The advanced-search start hook is given an empty body, so nothing extra happens at that
	 * step.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields){
		
	}
	
	
	/**
	 * The general, add, update and delete form hooks below all have empty bodies, so the
	 * framework's form handling runs without any change from this class.
	 */
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	
	}
	
	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	
	}
	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	
	}
	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, 
			FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	
	}
	
	protected void initAction(HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt) {
	
	}
	
	/**
	 * Returning true always lets the framework go on with the action.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt) {		
		return true;
	}
	
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, 
			PageAttrGrid attrmnt) {
		
		// The redirect check is run with the response and grid state once the action is done.
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) return;
		
	}
	
	/**
	 * The object-calculation hook runs after doCalculation in getData and does nothing here.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		
		
	}
	
	/**
	 * The read-record hook runs right after postQueryProcess in getData and does nothing here.
	 */
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		
		
	}
	
	
	/**
	 * The record-security hook is called in getData before the authority check and leaves the
	 * statement unchanged here.
	 */
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
			SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		
		
	}
	
	
	/**
	 * Sends the page result in one of three ways. downloadbinary=1 first tries a file download and
	 * stops if one was sent. mobiledata=0 (also the default) adds the column model and hands over
	 * to the base output. Any other value writes the rows straight out as JSON.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response,  PageAttrGrid attrmnt, List<AppField> appfields, 
			SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {
		

		 int download = Util.getRequestParam(request, "downloadbinary", 0);
		 if (download == 1) {
			 boolean downloaded = doFileDownload(request,response,pageDataMap);
			 // When no download happens the method goes on to the normal output below, so a
			 // download request for a missing file still gets a page.
			 if (downloaded) return;
		 }
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if (dodata ==0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response,  attrmnt, appfields, 
					sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		
		
		// With mobiledata set, pageDataMap must contain table_rows; the size check below throws if
		// it is absent.
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String,Object> mymap = new HashMap<String,Object> ();
		Map<String,String> filter = new HashMap<String,String> ();
		// page is an empty placeholder object, so the JSON always has a page property.
		Object obj = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl",	"GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// The first row is repeated under row for clients that show one record; with no rows, row
		// is an empty string rather than left out.
		if (rows.size()>0)
			mymap.put("row",  rows.get(0));
		else
			mymap.put("row",  "");
			
		// serializeNulls keeps properties whose value is null, so clients see every column name
		// even when it has no value.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);
	}

	/**
	 * Describes the columns to clients with seven parallel arrays that must stay the same length
	 * (32) and in the same order as Mapper and Page.appFields. The types agree with Field: indexes
	 * 1, 19, 20 and 27 (FLDLN, SSTSTR, SSTLEN, FLDLCH) are NUMERIC, the same four columns that
	 * hold BigDecimal raw values.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		String[] fields ={ "FIELD", "FLDLN", "FLDDC", "FLDPK", "FLDTP", "FLDDS", "FLDSD", "EDTCD", "FLDC1", "FLDC2", "FLDC3", "FLDC4", "FLDC5", "FLDC6",
				"FLDC7", "FLDC8", "FLDC9", "FLDC0", "SSTFLD", "SSTSTR", "SSTLEN", "OPN01", "FLDECC", "FLDECV", 
				"FLDCH1", "FLDCH2", "FLDCH3", "FLDLCH", "FLDDVA", "FLDDT", "FLDUDFNAM", "FLDCVTCLS" };
		String[] fieldTypes={ "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", 
				"TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "TEXT", "NUMERIC", "NUMERIC", "TEXT", "TEXT", 
				"TEXT", "TEXT", "TEXT", "TEXT", "NUMERIC", "TEXT", "TEXT", "TEXT", "TEXT" };
		String[] fieldDescs={ "Field", "FLDLN", "FLDDC", "FLDPK", "FLDTP", "FLDDS", "FLDSD", "Edit Code", "FLDC1", "FLDC2", "FLDC3", "FLDC4", "FLDC5", "FLDC6",
				"FLDC7", "FLDC8", "FLDC9", "FLDC0", "SSTFLD", "SSTSTR", "SSTLEN", "OPN01", "FLDECC", "FLDECV", "FLDCH1", "FLDCH2", "FLDCH3", "FLDLCH",
				"FLDDVA", "FLDDT", "FLDUDFNAM", "FLDCVTCLS" };
		String[] sortFields={ "FIELD", "FLDLN", "FLDDC", "FLDPK", "FLDTP", "FLDDS", "FLDSD", "EDTCD", "FLDC1", "FLDC2", "FLDC3", "FLDC4", "FLDC5", "FLDC6",
				"FLDC7", "FLDC8", "FLDC9", "FLDC0", "SSTFLD", "SSTSTR", "SSTLEN", "OPN01", "FLDECC", "FLDECV", 
				"FLDCH1", "FLDCH2", "FLDCH3", "FLDLCH", "FLDDVA", "FLDDT", "FLDUDFNAM", "FLDCVTCLS" };
		String[] sortFieldDescs={ "Field", "FLDLN", "FLDDC", "FLDPK", "FLDTP", "FLDDS", "FLDSD", "Edit Code", "FLDC1", "FLDC2", "FLDC3", "FLDC4", "FLDC5", "FLDC6",
				"FLDC7", "FLDC8", "FLDC9", "FLDC0", "SSTFLD", "SSTSTR", "SSTLEN", "OPN01", "FLDECC", "FLDECV", "FLDCH1", "FLDCH2", "FLDCH3", "FLDLCH",
				"FLDDVA", "FLDDT", "FLDUDFNAM", "FLDCVTCLS" };
		String[] displayFields={ "FIELD", "FLDLN", "FLDDC", "FLDPK", "FLDTP", "FLDDS", "FLDSD", "EDTCD", "FLDC1", "FLDC2", "FLDC3", "FLDC4", "FLDC5", "FLDC6",
				"FLDC7", "FLDC8", "FLDC9", "FLDC0", "SSTFLD", "SSTSTR", "SSTLEN", "OPN01", "FLDECC", "FLDECV", 
				"FLDCH1", "FLDCH2", "FLDCH3", "FLDLCH", "FLDDVA", "FLDDT", "FLDUDFNAM", "FLDCVTCLS" };
		String[] displayFieldDescs={ "Field", "FLDLN", "FLDDC", "FLDPK", "FLDTP", "FLDDS", "FLDSD", "Edit Code", "FLDC1", "FLDC2", "FLDC3", "FLDC4", "FLDC5", "FLDC6",
				"FLDC7", "FLDC8", "FLDC9", "FLDC0", "SSTFLD", "SSTSTR", "SSTLEN", "OPN01", "FLDECC", "FLDECV", "FLDCH1", "FLDCH2", "FLDCH3", "FLDLCH",
				"FLDDVA", "FLDDT", "FLDUDFNAM", "FLDCVTCLS" };
		// FIELD alone is the key and the default sort, the same as the key Page.appFields sets.
		String[] keys={"FIELD"};
		String[] sort={"FIELD ASC"};
		// autoseq is passed as the string "false", not a boolean.
		String autoseq="false";
		mm.setModel("GARTANIA_M71002s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		mm.setFieldDescs(fieldDescs);
		mm.setSortFields(sortFields);
		mm.setSortFieldDescs(sortFieldDescs);
		mm.setDisplayFields(displayFields);
		mm.setDisplayFieldDescs(displayFieldDescs);
		return mm;
	}

	/**
	 * Builds a JavaScript object literal from the first row only: each raw value is formatted with
	 * the column's settings, escaped for a single-quoted JavaScript string and appended with a
	 * trailing comma. For FIELD "AB'C" the text gains "FIELD":'AB\'C',. The rows must be Field
	 * objects, since the first one is cast.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		
		FormatNumber fmt = new NumberFormat();
		String val = "";
		
		String str = "var matchRow={";
	Iterator<FieldRet> iter = rows.iterator();
	// Only one row is read; with no rows the loop body is skipped and the result is "var
	// matchRow={};".
	if (iter.hasNext()) {
	Field row = (Field) iter.next();
	val = fmt.format(row.getFIELD_o(), "FIELD", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FIELD\":'" + val + "',";
	
	val = fmt.format(row.getFLDLN_o(), "FLDLN", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDLN\":'" + val + "',";
	
	val = fmt.format(row.getFLDDC_o(), "FLDDC", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDDC\":'" + val + "',";
	
	val = fmt.format(row.getFLDPK_o(), "FLDPK", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDPK\":'" + val + "',";
	
	val = fmt.format(row.getFLDTP_o(), "FLDTP", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDTP\":'" + val + "',";
	
	val = fmt.format(row.getFLDDS_o(), "FLDDS", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDDS\":'" + val + "',";
	
	val = fmt.format(row.getFLDSD_o(), "FLDSD", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDSD\":'" + val + "',";
	
	val = fmt.format(row.getEDTCD_o(), "EDTCD", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"EDTCD\":'" + val + "',";
	
	val = fmt.format(row.getFLDC1_o(), "FLDC1", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC1\":'" + val + "',";
	
	val = fmt.format(row.getFLDC2_o(), "FLDC2", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC2\":'" + val + "',";
	
	val = fmt.format(row.getFLDC3_o(), "FLDC3", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC3\":'" + val + "',";
	
	val = fmt.format(row.getFLDC4_o(), "FLDC4", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC4\":'" + val + "',";
	
	val = fmt.format(row.getFLDC5_o(), "FLDC5", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC5\":'" + val + "',";
	
	val = fmt.format(row.getFLDC6_o(), "FLDC6", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC6\":'" + val + "',";
	
	val = fmt.format(row.getFLDC7_o(), "FLDC7", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC7\":'" + val + "',";
	
	val = fmt.format(row.getFLDC8_o(), "FLDC8", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC8\":'" + val + "',";
	
	val = fmt.format(row.getFLDC9_o(), "FLDC9", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC9\":'" + val + "',";
	
	val = fmt.format(row.getFLDC0_o(), "FLDC0", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDC0\":'" + val + "',";
	
	val = fmt.format(row.getSSTFLD_o(), "SSTFLD", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"SSTFLD\":'" + val + "',";
	
	val = fmt.format(row.getSSTSTR_o(), "SSTSTR", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"SSTSTR\":'" + val + "',";
	
	val = fmt.format(row.getSSTLEN_o(), "SSTLEN", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"SSTLEN\":'" + val + "',";
	
	val = fmt.format(row.getOPN01_o(), "OPN01", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"OPN01\":'" + val + "',";
	
	val = fmt.format(row.getFLDECC_o(), "FLDECC", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDECC\":'" + val + "',";
	
	val = fmt.format(row.getFLDECV_o(), "FLDECV", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDECV\":'" + val + "',";
	
	val = fmt.format(row.getFLDCH1_o(), "FLDCH1", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDCH1\":'" + val + "',";
	
	val = fmt.format(row.getFLDCH2_o(), "FLDCH2", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDCH2\":'" + val + "',";
	
	val = fmt.format(row.getFLDCH3_o(), "FLDCH3", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDCH3\":'" + val + "',";
	
	val = fmt.format(row.getFLDLCH_o(), "FLDLCH", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDLCH\":'" + val + "',";
	
	val = fmt.format(row.getFLDDVA_o(), "FLDDVA", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDDVA\":'" + val + "',";
	
	val = fmt.format(row.getFLDDT_o(), "FLDDT", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDDT\":'" + val + "',";
	
	val = fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDUDFNAM\":'" + val + "',";
	
	val = fmt.format(row.getFLDCVTCLS_o(), "FLDCVTCLS", appfields);
	val = StringEscapeUtils.escapeJavaScript(val);
	str += "\"FLDCVTCLS\":'" + val + "',";
	
}
	str= str.trim();
	// Removes the comma left after the last column; for an empty row list the text ends in "{" and
	// is left as it is.
	if (str.endsWith(",")) 	str = str.substring(0, str.length() - 1);
	str += "};";
	
	return str;
		}	
	
	
	/**
	 * Sets the names the framework keys its state on. The session keys join a prefix with _library
	 * and _appName, so the grid statement key is "grid_sqlstmt" followed by the library and then
	 * "M71002", and two apps with different names never share session state.
	 */
	public void initApplicationAttributes() {
		_appName = "M71002";
		_appNumber = 71002;
		
		_library = "JallaTix";
		_tplDescr = "Display and Maintain Rows - GARTANIA";
		// The query object is built with Mapper, so every row any query returns becomes a Field;
		// getData and firstRow rely on that for their casts.
		_query = new DbQuery(new Mapper());
		
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		
		_objectLocations = new  ArrayList<String>();
		
	}
		
	/**
	 * Builds the column list for one request and loads the request into it. appFields() fills
	 * Page.fieldsMnt as a side effect; the rls_ and val_ pairs are copied into Page with "" as the
	 * default, and only then does setAdvSearchValues read them back into the columns, so that call
	 * must stay after the setters.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	
	List<AppField> appfields = attr.appFields();
	
	setFieldsAttr(req, attr, appfields);
	
  	attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
  	attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
  	attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
  	attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
  	attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
  	attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
  	attr.setRls_FLDPK(getRequestParam(req, "rls_FLDPK", ""));
  	attr.setVal_FLDPK(getRequestParam(req, "val_FLDPK", ""));
  	attr.setRls_FLDTP(getRequestParam(req, "rls_FLDTP", ""));
  	attr.setVal_FLDTP(getRequestParam(req, "val_FLDTP", ""));
  	attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
  	attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
  	attr.setRls_FLDSD(getRequestParam(req, "rls_FLDSD", ""));
  	attr.setVal_FLDSD(getRequestParam(req, "val_FLDSD", ""));
  	attr.setRls_EDTCD(getRequestParam(req, "rls_EDTCD", ""));
  	attr.setVal_EDTCD(getRequestParam(req, "val_EDTCD", ""));
  	attr.setRls_FLDC1(getRequestParam(req, "rls_FLDC1", ""));
  	attr.setVal_FLDC1(getRequestParam(req, "val_FLDC1", ""));
  	attr.setRls_FLDC2(getRequestParam(req, "rls_FLDC2", ""));
  	attr.setVal_FLDC2(getRequestParam(req, "val_FLDC2", ""));
  	attr.setRls_FLDC3(getRequestParam(req, "rls_FLDC3", ""));
  	attr.setVal_FLDC3(getRequestParam(req, "val_FLDC3", ""));
  	attr.setRls_FLDC4(getRequestParam(req, "rls_FLDC4", ""));
  	attr.setVal_FLDC4(getRequestParam(req, "val_FLDC4", ""));
  	attr.setRls_FLDC5(getRequestParam(req, "rls_FLDC5", ""));
  	attr.setVal_FLDC5(getRequestParam(req, "val_FLDC5", ""));
  	attr.setRls_FLDC6(getRequestParam(req, "rls_FLDC6", ""));
  	attr.setVal_FLDC6(getRequestParam(req, "val_FLDC6", ""));
  	attr.setRls_FLDC7(getRequestParam(req, "rls_FLDC7", ""));
  	attr.setVal_FLDC7(getRequestParam(req, "val_FLDC7", ""));
  	attr.setRls_FLDC8(getRequestParam(req, "rls_FLDC8", ""));
  	attr.setVal_FLDC8(getRequestParam(req, "val_FLDC8", ""));
  	attr.setRls_FLDC9(getRequestParam(req, "rls_FLDC9", ""));
  	attr.setVal_FLDC9(getRequestParam(req, "val_FLDC9", ""));
  	attr.setRls_FLDC0(getRequestParam(req, "rls_FLDC0", ""));
  	attr.setVal_FLDC0(getRequestParam(req, "val_FLDC0", ""));
  	attr.setRls_SSTFLD(getRequestParam(req, "rls_SSTFLD", ""));
  	attr.setVal_SSTFLD(getRequestParam(req, "val_SSTFLD", ""));
  	attr.setRls_SSTSTR(getRequestParam(req, "rls_SSTSTR", ""));
  	attr.setVal_SSTSTR(getRequestParam(req, "val_SSTSTR", ""));
  	attr.setRls_SSTLEN(getRequestParam(req, "rls_SSTLEN", ""));
  	attr.setVal_SSTLEN(getRequestParam(req, "val_SSTLEN", ""));
  	attr.setRls_OPN01(getRequestParam(req, "rls_OPN01", ""));
  	attr.setVal_OPN01(getRequestParam(req, "val_OPN01", ""));
  	attr.setRls_FLDECC(getRequestParam(req, "rls_FLDECC", ""));
  	attr.setVal_FLDECC(getRequestParam(req, "val_FLDECC", ""));
  	attr.setRls_FLDECV(getRequestParam(req, "rls_FLDECV", ""));
  	attr.setVal_FLDECV(getRequestParam(req, "val_FLDECV", ""));
  	attr.setRls_FLDCH1(getRequestParam(req, "rls_FLDCH1", ""));
  	attr.setVal_FLDCH1(getRequestParam(req, "val_FLDCH1", ""));
  	attr.setRls_FLDCH2(getRequestParam(req, "rls_FLDCH2", ""));
  	attr.setVal_FLDCH2(getRequestParam(req, "val_FLDCH2", ""));
  	attr.setRls_FLDCH3(getRequestParam(req, "rls_FLDCH3", ""));
  	attr.setVal_FLDCH3(getRequestParam(req, "val_FLDCH3", ""));
  	attr.setRls_FLDLCH(getRequestParam(req, "rls_FLDLCH", ""));
  	attr.setVal_FLDLCH(getRequestParam(req, "val_FLDLCH", ""));
  	attr.setRls_FLDDVA(getRequestParam(req, "rls_FLDDVA", ""));
  	attr.setVal_FLDDVA(getRequestParam(req, "val_FLDDVA", ""));
  	attr.setRls_FLDDT(getRequestParam(req, "rls_FLDDT", ""));
  	attr.setVal_FLDDT(getRequestParam(req, "val_FLDDT", ""));
  	attr.setRls_FLDUDFNAM(getRequestParam(req, "rls_FLDUDFNAM", ""));
  	attr.setVal_FLDUDFNAM(getRequestParam(req, "val_FLDUDFNAM", ""));
  	attr.setRls_FLDCVTCLS(getRequestParam(req, "rls_FLDCVTCLS", ""));
  	attr.setVal_FLDCVTCLS(getRequestParam(req, "val_FLDCVTCLS", ""));
  	
	// Reads the rls_/val_ values just stored on Page and applies them to the matching columns as
	// search conditions.
	attr.setAdvSearchValues(appfields);
	
Iterator iter = appfields.iterator();
while (iter.hasNext()) {
AppField fld = (AppField) iter.next();
// Each column's value comes from the request parameter named by realName(), with null as the
// default, so an absent parameter gives null while a missing rls_/val_ parameter above gives "".
fld.value = getRequestParam(req, fld.realName(), null);
}

	return appfields;
}

	// Process any calculation for objects with sql
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field) iter.next();
			
		}
	}
	

	protected void setSystemValues(HttpServletRequest req,List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		
		String val = "";
		
		// Calculated values are put into the statement before it runs; the work is done by
		// CalcSystemValue.setCalcInSqlObj.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	

	/**
	 * For every row, formats each raw _o value with the column's edit settings, trims it on the
	 * right and stores it as the display string. The raw value is left as it was, so formatting
	 * again starts from the same input; the rows must be Field objects.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
	
	FormatNumber fmt = new NumberFormat();
	
	Iterator iter = rows.iterator();
	while (iter.hasNext()) {
		Field row = (Field)iter.next();
		row.setFIELD(MntUtil.trimRight(fmt.format(row.getFIELD_o(), "FIELD", appfields)));
		row.setFLDLN(MntUtil.trimRight(fmt.format(row.getFLDLN_o(), "FLDLN", appfields)));
		row.setFLDDC(MntUtil.trimRight(fmt.format(row.getFLDDC_o(), "FLDDC", appfields)));
		row.setFLDPK(MntUtil.trimRight(fmt.format(row.getFLDPK_o(), "FLDPK", appfields)));
		row.setFLDTP(MntUtil.trimRight(fmt.format(row.getFLDTP_o(), "FLDTP", appfields)));
		row.setFLDDS(MntUtil.trimRight(fmt.format(row.getFLDDS_o(), "FLDDS", appfields)));
		row.setFLDSD(MntUtil.trimRight(fmt.format(row.getFLDSD_o(), "FLDSD", appfields)));
		row.setEDTCD(MntUtil.trimRight(fmt.format(row.getEDTCD_o(), "EDTCD", appfields)));
		row.setFLDC1(MntUtil.trimRight(fmt.format(row.getFLDC1_o(), "FLDC1", appfields)));
		row.setFLDC2(MntUtil.trimRight(fmt.format(row.getFLDC2_o(), "FLDC2", appfields)));
		row.setFLDC3(MntUtil.trimRight(fmt.format(row.getFLDC3_o(), "FLDC3", appfields)));
		row.setFLDC4(MntUtil.trimRight(fmt.format(row.getFLDC4_o(), "FLDC4", appfields)));
		row.setFLDC5(MntUtil.trimRight(fmt.format(row.getFLDC5_o(), "FLDC5", appfields)));
		row.setFLDC6(MntUtil.trimRight(fmt.format(row.getFLDC6_o(), "FLDC6", appfields)));
		row.setFLDC7(MntUtil.trimRight(fmt.format(row.getFLDC7_o(), "FLDC7", appfields)));
		row.setFLDC8(MntUtil.trimRight(fmt.format(row.getFLDC8_o(), "FLDC8", appfields)));
		row.setFLDC9(MntUtil.trimRight(fmt.format(row.getFLDC9_o(), "FLDC9", appfields)));
		row.setFLDC0(MntUtil.trimRight(fmt.format(row.getFLDC0_o(), "FLDC0", appfields)));
		row.setSSTFLD(MntUtil.trimRight(fmt.format(row.getSSTFLD_o(), "SSTFLD", appfields)));
		row.setSSTSTR(MntUtil.trimRight(fmt.format(row.getSSTSTR_o(), "SSTSTR", appfields)));
		row.setSSTLEN(MntUtil.trimRight(fmt.format(row.getSSTLEN_o(), "SSTLEN", appfields)));
		row.setOPN01(MntUtil.trimRight(fmt.format(row.getOPN01_o(), "OPN01", appfields)));
		row.setFLDECC(MntUtil.trimRight(fmt.format(row.getFLDECC_o(), "FLDECC", appfields)));
		row.setFLDECV(MntUtil.trimRight(fmt.format(row.getFLDECV_o(), "FLDECV", appfields)));
		row.setFLDCH1(MntUtil.trimRight(fmt.format(row.getFLDCH1_o(), "FLDCH1", appfields)));
		row.setFLDCH2(MntUtil.trimRight(fmt.format(row.getFLDCH2_o(), "FLDCH2", appfields)));
		row.setFLDCH3(MntUtil.trimRight(fmt.format(row.getFLDCH3_o(), "FLDCH3", appfields)));
		row.setFLDLCH(MntUtil.trimRight(fmt.format(row.getFLDLCH_o(), "FLDLCH", appfields)));
		row.setFLDDVA(MntUtil.trimRight(fmt.format(row.getFLDDVA_o(), "FLDDVA", appfields)));
		row.setFLDDT(MntUtil.trimRight(fmt.format(row.getFLDDT_o(), "FLDDT", appfields)));
		row.setFLDUDFNAM(MntUtil.trimRight(fmt.format(row.getFLDUDFNAM_o(), "FLDUDFNAM", appfields)));
		row.setFLDCVTCLS(MntUtil.trimRight(fmt.format(row.getFLDCVTCLS_o(), "FLDCVTCLS", appfields)));
	}
}


/**
 * Looks up a display string by column name through a chain of exact, case-sensitive comparisons;
 * an unknown name is logged and gives "", so callers cannot tell it apart from an empty column.
 */
String fieldValue(String name, Field row) {
	if (name.equals("FIELD")) return row.getFIELD();
	if (name.equals("FLDLN")) return row.getFLDLN();
	if (name.equals("FLDDC")) return row.getFLDDC();
	if (name.equals("FLDPK")) return row.getFLDPK();
	if (name.equals("FLDTP")) return row.getFLDTP();
	if (name.equals("FLDDS")) return row.getFLDDS();
	if (name.equals("FLDSD")) return row.getFLDSD();
	if (name.equals("EDTCD")) return row.getEDTCD();
	if (name.equals("FLDC1")) return row.getFLDC1();
	if (name.equals("FLDC2")) return row.getFLDC2();
	if (name.equals("FLDC3")) return row.getFLDC3();
	if (name.equals("FLDC4")) return row.getFLDC4();
	if (name.equals("FLDC5")) return row.getFLDC5();
	if (name.equals("FLDC6")) return row.getFLDC6();
	if (name.equals("FLDC7")) return row.getFLDC7();
	if (name.equals("FLDC8")) return row.getFLDC8();
	if (name.equals("FLDC9")) return row.getFLDC9();
	if (name.equals("FLDC0")) return row.getFLDC0();
	if (name.equals("SSTFLD")) return row.getSSTFLD();
	if (name.equals("SSTSTR")) return row.getSSTSTR();
	if (name.equals("SSTLEN")) return row.getSSTLEN();
	if (name.equals("OPN01")) return row.getOPN01();
	if (name.equals("FLDECC")) return row.getFLDECC();
	if (name.equals("FLDECV")) return row.getFLDECV();
	if (name.equals("FLDCH1")) return row.getFLDCH1();
	if (name.equals("FLDCH2")) return row.getFLDCH2();
	if (name.equals("FLDCH3")) return row.getFLDCH3();
	if (name.equals("FLDLCH")) return row.getFLDLCH();
	if (name.equals("FLDDVA")) return row.getFLDDVA();
	if (name.equals("FLDDT")) return row.getFLDDT();
	if (name.equals("FLDUDFNAM")) return row.getFLDUDFNAM();
	if (name.equals("FLDCVTCLS")) return row.getFLDCVTCLS();
	log.info("no such fld: " + name + " in retrieval. return blank.");
	return "";
}

/**
 * Same lookup for the framework's FieldMnt type; the cast needs the row to be a Field, which holds
 * for every row Mapper builds.
 */
protected String fieldValue(String name, FieldMnt rowMnt) {
	Field row = (Field) rowMnt;
	
	if (name.equals("FIELD")) return row.getFIELD();
	if (name.equals("FLDLN")) return row.getFLDLN();
	if (name.equals("FLDDC")) return row.getFLDDC();
	if (name.equals("FLDPK")) return row.getFLDPK();
	if (name.equals("FLDTP")) return row.getFLDTP();
	if (name.equals("FLDDS")) return row.getFLDDS();
	if (name.equals("FLDSD")) return row.getFLDSD();
	if (name.equals("EDTCD")) return row.getEDTCD();
	if (name.equals("FLDC1")) return row.getFLDC1();
	if (name.equals("FLDC2")) return row.getFLDC2();
	if (name.equals("FLDC3")) return row.getFLDC3();
	if (name.equals("FLDC4")) return row.getFLDC4();
	if (name.equals("FLDC5")) return row.getFLDC5();
	if (name.equals("FLDC6")) return row.getFLDC6();
	if (name.equals("FLDC7")) return row.getFLDC7();
	if (name.equals("FLDC8")) return row.getFLDC8();
	if (name.equals("FLDC9")) return row.getFLDC9();
	if (name.equals("FLDC0")) return row.getFLDC0();
	if (name.equals("SSTFLD")) return row.getSSTFLD();
	if (name.equals("SSTSTR")) return row.getSSTSTR();
	if (name.equals("SSTLEN")) return row.getSSTLEN();
	if (name.equals("OPN01")) return row.getOPN01();
	if (name.equals("FLDECC")) return row.getFLDECC();
	if (name.equals("FLDECV")) return row.getFLDECV();
	if (name.equals("FLDCH1")) return row.getFLDCH1();
	if (name.equals("FLDCH2")) return row.getFLDCH2();
	if (name.equals("FLDCH3")) return row.getFLDCH3();
	if (name.equals("FLDLCH")) return row.getFLDLCH();
	if (name.equals("FLDDVA")) return row.getFLDDVA();
	if (name.equals("FLDDT")) return row.getFLDDT();
	if (name.equals("FLDUDFNAM")) return row.getFLDUDFNAM();
	if (name.equals("FLDCVTCLS")) return row.getFLDCVTCLS();
	log.info("No such fld: " + name + " in retrieval, returning blank...");
	return "";
}

	/**
	 * Turns one result row into a Field by column position, 1 to 32, so the SELECT the framework
	 * builds from Page.appFields must list the columns in that same order. Positions 2, 20, 21 and
	 * 28 are read as BigDecimal to match the numeric raw fields; every value passes through
	 * mntutil.checkNull before it is stored.
	 */
	class Mapper extends ResultMapper {
	@Override
	public Object mapRow(ResultSet rs, int index) throws SQLException {
	Field row = new Field();
	row.setFIELD_o(mntutil.checkNull(rs.getString(1)));
	row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(2)));
	row.setFLDDC_o(mntutil.checkNull(rs.getString(3)));
	row.setFLDPK_o(mntutil.checkNull(rs.getString(4)));
	row.setFLDTP_o(mntutil.checkNull(rs.getString(5)));
	row.setFLDDS_o(mntutil.checkNull(rs.getString(6)));
	row.setFLDSD_o(mntutil.checkNull(rs.getString(7)));
	row.setEDTCD_o(mntutil.checkNull(rs.getString(8)));
	row.setFLDC1_o(mntutil.checkNull(rs.getString(9)));
	row.setFLDC2_o(mntutil.checkNull(rs.getString(10)));
	row.setFLDC3_o(mntutil.checkNull(rs.getString(11)));
	row.setFLDC4_o(mntutil.checkNull(rs.getString(12)));
	row.setFLDC5_o(mntutil.checkNull(rs.getString(13)));
	row.setFLDC6_o(mntutil.checkNull(rs.getString(14)));
	row.setFLDC7_o(mntutil.checkNull(rs.getString(15)));
	row.setFLDC8_o(mntutil.checkNull(rs.getString(16)));
	row.setFLDC9_o(mntutil.checkNull(rs.getString(17)));
	row.setFLDC0_o(mntutil.checkNull(rs.getString(18)));
	row.setSSTFLD_o(mntutil.checkNull(rs.getString(19)));
	row.setSSTSTR_o(mntutil.checkNull(rs.getBigDecimal(20)));
	row.setSSTLEN_o(mntutil.checkNull(rs.getBigDecimal(21)));
	row.setOPN01_o(mntutil.checkNull(rs.getString(22)));
	row.setFLDECC_o(mntutil.checkNull(rs.getString(23)));
	row.setFLDECV_o(mntutil.checkNull(rs.getString(24)));
	row.setFLDCH1_o(mntutil.checkNull(rs.getString(25)));
	row.setFLDCH2_o(mntutil.checkNull(rs.getString(26)));
	row.setFLDCH3_o(mntutil.checkNull(rs.getString(27)));
	row.setFLDLCH_o(mntutil.checkNull(rs.getBigDecimal(28)));
	row.setFLDDVA_o(mntutil.checkNull(rs.getString(29)));
	row.setFLDDT_o(mntutil.checkNull(rs.getString(30)));
	row.setFLDUDFNAM_o(mntutil.checkNull(rs.getString(31)));
	row.setFLDCVTCLS_o(mntutil.checkNull(rs.getString(32)));
	return row;
			}
	}

	
	/**
	 * One row with three values per column: the display string set by formatResult or setValue, a
	 * message set by setMsg, and the raw _o value set by Mapper or setValue_o. Only FLDLN, SSTSTR,
	 * SSTLEN and FLDLCH have BigDecimal raw values; the rest are strings. Every field starts as ""
	 * or zero, so a blank Field never returns null from its getters.
	 */
	public static class Field  extends FieldMnt implements Cloneable {
		private String FIELD ="";
		private String msgFIELD = "";
		private String FIELD_o = "";
		
		private String FLDLN ="";
		private String msgFLDLN = "";
		/**
		 * A numeric raw value starts at zero rather than null, so formatting and getNumFieldValue
		 * work on a blank row.
		 */
		private BigDecimal FLDLN_o = new BigDecimal(0);
		
		private String FLDDC ="";
		private String msgFLDDC = "";
		private String FLDDC_o = "";
		
		private String FLDPK ="";
		private String msgFLDPK = "";
		private String FLDPK_o = "";
		
		private String FLDTP ="";
		private String msgFLDTP = "";
		private String FLDTP_o = "";
		
		private String FLDDS ="";
		private String msgFLDDS = "";
		private String FLDDS_o = "";
		
		private String FLDSD ="";
		private String msgFLDSD = "";
		private String FLDSD_o = "";
		
		private String EDTCD ="";
		private String msgEDTCD = "";
		private String EDTCD_o = "";
		
		private String FLDC1 ="";
		private String msgFLDC1 = "";
		private String FLDC1_o = "";
		
		private String FLDC2 ="";
		private String msgFLDC2 = "";
		private String FLDC2_o = "";
		
		private String FLDC3 ="";
		private String msgFLDC3 = "";
		private String FLDC3_o = "";
		
		private String FLDC4 ="";
		private String msgFLDC4 = "";
		private String FLDC4_o = "";
		
		private String FLDC5 ="";
		private String msgFLDC5 = "";
		private String FLDC5_o = "";
		
		private String FLDC6 ="";
		private String msgFLDC6 = "";
		private String FLDC6_o = "";
		
		private String FLDC7 ="";
		private String msgFLDC7 = "";
		private String FLDC7_o = "";
		
		private String FLDC8 ="";
		private String msgFLDC8 = "";
		private String FLDC8_o = "";
		
		private String FLDC9 ="";
		private String msgFLDC9 = "";
		private String FLDC9_o = "";
		
		private String FLDC0 ="";
		private String msgFLDC0 = "";
		private String FLDC0_o = "";
		
		private String SSTFLD ="";
		private String msgSSTFLD = "";
		private String SSTFLD_o = "";
		
		private String SSTSTR ="";
		private String msgSSTSTR = "";
		private BigDecimal SSTSTR_o = new BigDecimal(0);
		
		private String SSTLEN ="";
		private String msgSSTLEN = "";
		private BigDecimal SSTLEN_o = new BigDecimal(0);
		
		private String OPN01 ="";
		private String msgOPN01 = "";
		private String OPN01_o = "";
		
		private String FLDECC ="";
		private String msgFLDECC = "";
		private String FLDECC_o = "";
		
		private String FLDECV ="";
		private String msgFLDECV = "";
		private String FLDECV_o = "";
		
		private String FLDCH1 ="";
		private String msgFLDCH1 = "";
		private String FLDCH1_o = "";
		
		private String FLDCH2 ="";
		private String msgFLDCH2 = "";
		private String FLDCH2_o = "";
		
		private String FLDCH3 ="";
		private String msgFLDCH3 = "";
		private String FLDCH3_o = "";
		
		private String FLDLCH ="";
		private String msgFLDLCH = "";
		private BigDecimal FLDLCH_o = new BigDecimal(0);
		
		private String FLDDVA ="";
		private String msgFLDDVA = "";
		private String FLDDVA_o = "";
		
		private String FLDDT ="";
		private String msgFLDDT = "";
		private String FLDDT_o = "";
		
		private String FLDUDFNAM ="";
		private String msgFLDUDFNAM = "";
		private String FLDUDFNAM_o = "";
		
		private String FLDCVTCLS ="";
		private String msgFLDCVTCLS = "";
		private String FLDCVTCLS_o = "";
		
		
		private String childUrl = "";
		private String rowKey = "";
		/**
		 * rtndata starts as the text of an empty JSON array.
		 */
		private String rtndata="[]";
		
				
	public String getFIELD() { return FIELD; }
	public void setFIELD(String value) { this.FIELD = value; }
	
	public String getMsgFIELD() { return msgFIELD; }
	public void setMsgFIELD(String value) { this.msgFIELD = value; }
	
	public String getFIELD_o() { return FIELD_o; }
	public void setFIELD_o(String value) { this.FIELD_o = value; }
	
	public String getFLDLN() { return FLDLN; }
	public void setFLDLN(String value) { this.FLDLN = value; }
	
	public String getMsgFLDLN() { return msgFLDLN; }
	public void setMsgFLDLN(String value) { this.msgFLDLN = value; }
	
	public BigDecimal getFLDLN_o() { return FLDLN_o; }
	public void setFLDLN_o(BigDecimal value) { this.FLDLN_o = value; }
	
	public String getFLDDC() { return FLDDC; }
	public void setFLDDC(String value) { this.FLDDC = value; }
	
	public String getMsgFLDDC() { return msgFLDDC; }
	public void setMsgFLDDC(String value) { this.msgFLDDC = value; }
	
	public String getFLDDC_o() { return FLDDC_o; }
	public void setFLDDC_o(String value) { this.FLDDC_o = value; }
	
	public String getFLDPK() { return FLDPK; }
	public void setFLDPK(String value) { this.FLDPK = value; }
	
	public String getMsgFLDPK() { return msgFLDPK; }
	public void setMsgFLDPK(String value) { this.msgFLDPK = value; }
	
	public String getFLDPK_o() { return FLDPK_o; }
	public void setFLDPK_o(String value) { this.FLDPK_o = value; }
	
	public String getFLDTP() { return FLDTP; }
	public void setFLDTP(String value) { this.FLDTP = value; }
	
	public String getMsgFLDTP() { return msgFLDTP; }
	public void setMsgFLDTP(String value) { this.msgFLDTP = value; }
	
	public String getFLDTP_o() { return FLDTP_o; }
	public void setFLDTP_o(String value) { this.FLDTP_o = value; }
	
	public String getFLDDS() { return FLDDS; }
	public void setFLDDS(String value) { this.FLDDS = value; }
	
	public String getMsgFLDDS() { return msgFLDDS; }
	public void setMsgFLDDS(String value) { this.msgFLDDS = value; }
	
	public String getFLDDS_o() { return FLDDS_o; }
	public void setFLDDS_o(String value) { this.FLDDS_o = value; }
	
	public String getFLDSD() { return FLDSD; }
	public void setFLDSD(String value) { this.FLDSD = value; }
	
	public String getMsgFLDSD() { return msgFLDSD; }
	public void setMsgFLDSD(String value) { this.msgFLDSD = value; }
	
	public String getFLDSD_o() { return FLDSD_o; }
	public void setFLDSD_o(String value) { this.FLDSD_o = value; }
	
	public String getEDTCD() { return EDTCD; }
	public void setEDTCD(String value) { this.EDTCD = value; }
	
	public String getMsgEDTCD() { return msgEDTCD; }
	public void setMsgEDTCD(String value) { this.msgEDTCD = value; }
	
	public String getEDTCD_o() { return EDTCD_o; }
	public void setEDTCD_o(String value) { this.EDTCD_o = value; }
	
	public String getFLDC1() { return FLDC1; }
	public void setFLDC1(String value) { this.FLDC1 = value; }
	
	public String getMsgFLDC1() { return msgFLDC1; }
	public void setMsgFLDC1(String value) { this.msgFLDC1 = value; }
	
	public String getFLDC1_o() { return FLDC1_o; }
	public void setFLDC1_o(String value) { this.FLDC1_o = value; }
	
	public String getFLDC2() { return FLDC2; }
	public void setFLDC2(String value) { this.FLDC2 = value; }
	
	public String getMsgFLDC2() { return msgFLDC2; }
	public void setMsgFLDC2(String value) { this.msgFLDC2 = value; }
	
	public String getFLDC2_o() { return FLDC2_o; }
	public void setFLDC2_o(String value) { this.FLDC2_o = value; }
	
	public String getFLDC3() { return FLDC3; }
	public void setFLDC3(String value) { this.FLDC3 = value; }
	
	public String getMsgFLDC3() { return msgFLDC3; }
	public void setMsgFLDC3(String value) { this.msgFLDC3 = value; }
	
	public String getFLDC3_o() { return FLDC3_o; }
	public void setFLDC3_o(String value) { this.FLDC3_o = value; }
	
	public String getFLDC4() { return FLDC4; }
	public void setFLDC4(String value) { this.FLDC4 = value; }
	
	public String getMsgFLDC4() { return msgFLDC4; }
	public void setMsgFLDC4(String value) { this.msgFLDC4 = value; }
	
	public String getFLDC4_o() { return FLDC4_o; }
	public void setFLDC4_o(String value) { this.FLDC4_o = value; }
	
	public String getFLDC5() { return FLDC5; }
	public void setFLDC5(String value) { this.FLDC5 = value; }
	
	public String getMsgFLDC5() { return msgFLDC5; }
	public void setMsgFLDC5(String value) { this.msgFLDC5 = value; }
	
	public String getFLDC5_o() { return FLDC5_o; }
	public void setFLDC5_o(String value) { this.FLDC5_o = value; }
	
	public String getFLDC6() { return FLDC6; }
	public void setFLDC6(String value) { this.FLDC6 = value; }
	
	public String getMsgFLDC6() { return msgFLDC6; }
	public void setMsgFLDC6(String value) { this.msgFLDC6 = value; }
	
	public String getFLDC6_o() { return FLDC6_o; }
	public void setFLDC6_o(String value) { this.FLDC6_o = value; }
	
	public String getFLDC7() { return FLDC7; }
	public void setFLDC7(String value) { this.FLDC7 = value; }
	
	public String getMsgFLDC7() { return msgFLDC7; }
	public void setMsgFLDC7(String value) { this.msgFLDC7 = value; }
	
	public String getFLDC7_o() { return FLDC7_o; }
	public void setFLDC7_o(String value) { this.FLDC7_o = value; }
	
	public String getFLDC8() { return FLDC8; }
	public void setFLDC8(String value) { this.FLDC8 = value; }
	
	public String getMsgFLDC8() { return msgFLDC8; }
	public void setMsgFLDC8(String value) { this.msgFLDC8 = value; }
	
	public String getFLDC8_o() { return FLDC8_o; }
	public void setFLDC8_o(String value) { this.FLDC8_o = value; }
	
	public String getFLDC9() { return FLDC9; }
	public void setFLDC9(String value) { this.FLDC9 = value; }
	
	public String getMsgFLDC9() { return msgFLDC9; }
	public void setMsgFLDC9(String value) { this.msgFLDC9 = value; }
	
	public String getFLDC9_o() { return FLDC9_o; }
	public void setFLDC9_o(String value) { this.FLDC9_o = value; }
	
	public String getFLDC0() { return FLDC0; }
	public void setFLDC0(String value) { this.FLDC0 = value; }
	
	public String getMsgFLDC0() { return msgFLDC0; }
	public void setMsgFLDC0(String value) { this.msgFLDC0 = value; }
	
	public String getFLDC0_o() { return FLDC0_o; }
	public void setFLDC0_o(String value) { this.FLDC0_o = value; }
	
	public String getSSTFLD() { return SSTFLD; }
	public void setSSTFLD(String value) { this.SSTFLD = value; }
	
	public String getMsgSSTFLD() { return msgSSTFLD; }
	public void setMsgSSTFLD(String value) { this.msgSSTFLD = value; }
	
	public String getSSTFLD_o() { return SSTFLD_o; }
	public void setSSTFLD_o(String value) { this.SSTFLD_o = value; }
	
	public String getSSTSTR() { return SSTSTR; }
	public void setSSTSTR(String value) { this.SSTSTR = value; }
	
	public String getMsgSSTSTR() { return msgSSTSTR; }
	public void setMsgSSTSTR(String value) { this.msgSSTSTR = value; }
	
	public BigDecimal getSSTSTR_o() { return SSTSTR_o; }
	public void setSSTSTR_o(BigDecimal value) { this.SSTSTR_o = value; }
	
	public String getSSTLEN() { return SSTLEN; }
	public void setSSTLEN(String value) { this.SSTLEN = value; }
	
	public String getMsgSSTLEN() { return msgSSTLEN; }
	public void setMsgSSTLEN(String value) { this.msgSSTLEN = value; }
	
	public BigDecimal getSSTLEN_o() { return SSTLEN_o; }
	public void setSSTLEN_o(BigDecimal value) { this.SSTLEN_o = value; }
	
	public String getOPN01() { return OPN01; }
	public void setOPN01(String value) { this.OPN01 = value; }
	
	public String getMsgOPN01() { return msgOPN01; }
	public void setMsgOPN01(String value) { this.msgOPN01 = value; }
	
	public String getOPN01_o() { return OPN01_o; }
	public void setOPN01_o(String value) { this.OPN01_o = value; }
	
	public String getFLDECC() { return FLDECC; }
	public void setFLDECC(String value) { this.FLDECC = value; }
	
	public String getMsgFLDECC() { return msgFLDECC; }
	public void setMsgFLDECC(String value) { this.msgFLDECC = value; }
	
	public String getFLDECC_o() { return FLDECC_o; }
	public void setFLDECC_o(String value) { this.FLDECC_o = value; }
	
	public String getFLDECV() { return FLDECV; }
	public void setFLDECV(String value) { this.FLDECV = value; }
	
	public String getMsgFLDECV() { return msgFLDECV; }
	public void setMsgFLDECV(String value) { this.msgFLDECV = value; }
	
	public String getFLDECV_o() { return FLDECV_o; }
	public void setFLDECV_o(String value) { this.FLDECV_o = value; }
	
	public String getFLDCH1() { return FLDCH1; }
	public void setFLDCH1(String value) { this.FLDCH1 = value; }
	
	public String getMsgFLDCH1() { return msgFLDCH1; }
	public void setMsgFLDCH1(String value) { this.msgFLDCH1 = value; }
	
	public String getFLDCH1_o() { return FLDCH1_o; }
	public void setFLDCH1_o(String value) { this.FLDCH1_o = value; }
	
	public String getFLDCH2() { return FLDCH2; }
	public void setFLDCH2(String value) { this.FLDCH2 = value; }
	
	public String getMsgFLDCH2() { return msgFLDCH2; }
	public void setMsgFLDCH2(String value) { this.msgFLDCH2 = value; }
	
	public String getFLDCH2_o() { return FLDCH2_o; }
	public void setFLDCH2_o(String value) { this.FLDCH2_o = value; }
	
	public String getFLDCH3() { return FLDCH3; }
	public void setFLDCH3(String value) { this.FLDCH3 = value; }
	
	public String getMsgFLDCH3() { return msgFLDCH3; }
	public void setMsgFLDCH3(String value) { this.msgFLDCH3 = value; }
	
	public String getFLDCH3_o() { return FLDCH3_o; }
	public void setFLDCH3_o(String value) { this.FLDCH3_o = value; }
	
	public String getFLDLCH() { return FLDLCH; }
	public void setFLDLCH(String value) { this.FLDLCH = value; }
	
	public String getMsgFLDLCH() { return msgFLDLCH; }
	public void setMsgFLDLCH(String value) { this.msgFLDLCH = value; }
	
	public BigDecimal getFLDLCH_o() { return FLDLCH_o; }
	public void setFLDLCH_o(BigDecimal value) { this.FLDLCH_o = value; }
	
	public String getFLDDVA() { return FLDDVA; }
	public void setFLDDVA(String value) { this.FLDDVA = value; }
	
	public String getMsgFLDDVA() { return msgFLDDVA; }
	public void setMsgFLDDVA(String value) { this.msgFLDDVA = value; }
	
	public String getFLDDVA_o() { return FLDDVA_o; }
	public void setFLDDVA_o(String value) { this.FLDDVA_o = value; }
	
	public String getFLDDT() { return FLDDT; }
	public void setFLDDT(String value) { this.FLDDT = value; }
	
	public String getMsgFLDDT() { return msgFLDDT; }
	public void setMsgFLDDT(String value) { this.msgFLDDT = value; }
	
	public String getFLDDT_o() { return FLDDT_o; }
	public void setFLDDT_o(String value) { this.FLDDT_o = value; }
	
	public String getFLDUDFNAM() { return FLDUDFNAM; }
	public void setFLDUDFNAM(String value) { this.FLDUDFNAM = value; }
	
	public String getMsgFLDUDFNAM() { return msgFLDUDFNAM; }
	public void setMsgFLDUDFNAM(String value) { this.msgFLDUDFNAM = value; }
	
	public String getFLDUDFNAM_o() { return FLDUDFNAM_o; }
	public void setFLDUDFNAM_o(String value) { this.FLDUDFNAM_o = value; }
	
	public String getFLDCVTCLS() { return FLDCVTCLS; }
	public void setFLDCVTCLS(String value) { this.FLDCVTCLS = value; }
	
	public String getMsgFLDCVTCLS() { return msgFLDCVTCLS; }
	public void setMsgFLDCVTCLS(String value) { this.msgFLDCVTCLS = value; }
	
	public String getFLDCVTCLS_o() { return FLDCVTCLS_o; }
	public void setFLDCVTCLS_o(String value) { this.FLDCVTCLS_o = value; }
		
		
		/**
		 * Returns raw string values only. The four numeric columns are not in this list and give
		 * null here; getNumFieldValue serves them. Unknown names also give null, unlike fldValue,
		 * which gives "Not found".
		 */
		public String getFieldValue(String name) {
			
			if (name.equals("FIELD"))
				return FIELD_o; 
			if (name.equals("FLDDC"))
				return FLDDC_o; 
			if (name.equals("FLDPK"))
				return FLDPK_o; 
			if (name.equals("FLDTP"))
				return FLDTP_o; 
			if (name.equals("FLDDS"))
				return FLDDS_o; 
			if (name.equals("FLDSD"))
				return FLDSD_o; 
			if (name.equals("EDTCD"))
				return EDTCD_o; 
			if (name.equals("FLDC1"))
				return FLDC1_o; 
			if (name.equals("FLDC2"))
				return FLDC2_o; 
			if (name.equals("FLDC3"))
				return FLDC3_o; 
			if (name.equals("FLDC4"))
				return FLDC4_o; 
			if (name.equals("FLDC5"))
				return FLDC5_o; 
			if (name.equals("FLDC6"))
				return FLDC6_o; 
			if (name.equals("FLDC7"))
				return FLDC7_o; 
			if (name.equals("FLDC8"))
				return FLDC8_o; 
			if (name.equals("FLDC9"))
				return FLDC9_o; 
			if (name.equals("FLDC0"))
				return FLDC0_o; 
			if (name.equals("SSTFLD"))
				return SSTFLD_o; 
			if (name.equals("OPN01"))
				return OPN01_o; 
			if (name.equals("FLDECC"))
				return FLDECC_o; 
			if (name.equals("FLDECV"))
				return FLDECV_o; 
			if (name.equals("FLDCH1"))
				return FLDCH1_o; 
			if (name.equals("FLDCH2"))
				return FLDCH2_o; 
			if (name.equals("FLDCH3"))
				return FLDCH3_o; 
			if (name.equals("FLDDVA"))
				return FLDDVA_o; 
			if (name.equals("FLDDT"))
				return FLDDT_o; 
			if (name.equals("FLDUDFNAM"))
				return FLDUDFNAM_o; 
			if (name.equals("FLDCVTCLS"))
				return FLDCVTCLS_o; 
			
			
			return null;
		}
		

		/**
		 * There are no date columns, so this always gives null.
		 */
		public Date getDateFieldValue(String name) {
			// if application has Date fields, return them here.
			return null;
		}

		/**
		 * Serves the four BigDecimal raw values; any other name gives a new zero, not null, so a
		 * caller cannot tell an unknown name from a real zero.
		 */
		public BigDecimal getNumFieldValue(String name) {
			
			if (name.equals("FLDLN")) return FLDLN_o; 
			if (name.equals("SSTSTR")) return SSTSTR_o; 
			if (name.equals("SSTLEN")) return SSTLEN_o; 
			if (name.equals("FLDLCH")) return FLDLCH_o; 
			
			return new BigDecimal(0);
		}
		
		public Blob getBlobFieldValue(String name) {
			// if application has BLOB fields, return here
			return null;
		}
		
		public String getRtndata() {
			 	return rtndata;
		 }

		 public void setRtndata(String rtndata) {
			 this.rtndata = rtndata;
		 }
		
	/**
	 * Sets a display string by name; the tests are separate ifs rather than else-if, so every
	 * comparison runs, and an unknown name changes nothing.
	 */
	@Override
	  public void setValue(String mrcFldName_, String value) {
		
	    if (mrcFldName_.equals("FIELD"))   this.FIELD = value;
    	if (mrcFldName_.equals("FLDLN"))   this.FLDLN = value;
    	if (mrcFldName_.equals("FLDDC"))   this.FLDDC = value;
    	if (mrcFldName_.equals("FLDPK"))   this.FLDPK = value;
    	if (mrcFldName_.equals("FLDTP"))   this.FLDTP = value;
    	if (mrcFldName_.equals("FLDDS"))   this.FLDDS = value;
    	if (mrcFldName_.equals("FLDSD"))   this.FLDSD = value;
    	if (mrcFldName_.equals("EDTCD"))   this.EDTCD = value;
    	if (mrcFldName_.equals("FLDC1"))   this.FLDC1 = value;
    	if (mrcFldName_.equals("FLDC2"))   this.FLDC2 = value;
    	if (mrcFldName_.equals("FLDC3"))   this.FLDC3 = value;
    	if (mrcFldName_.equals("FLDC4"))   this.FLDC4 = value;
    	if (mrcFldName_.equals("FLDC5"))   this.FLDC5 = value;
    	if (mrcFldName_.equals("FLDC6"))   this.FLDC6 = value;
    	if (mrcFldName_.equals("FLDC7"))   this.FLDC7 = value;
    	if (mrcFldName_.equals("FLDC8"))   this.FLDC8 = value;
    	if (mrcFldName_.equals("FLDC9"))   this.FLDC9 = value;
    	if (mrcFldName_.equals("FLDC0"))   this.FLDC0 = value;
    	if (mrcFldName_.equals("SSTFLD"))   this.SSTFLD = value;
    	if (mrcFldName_.equals("SSTSTR"))   this.SSTSTR = value;
    	if (mrcFldName_.equals("SSTLEN"))   this.SSTLEN = value;
    	if (mrcFldName_.equals("OPN01"))   this.OPN01 = value;
    	if (mrcFldName_.equals("FLDECC"))   this.FLDECC = value;
    	if (mrcFldName_.equals("FLDECV"))   this.FLDECV = value;
    	if (mrcFldName_.equals("FLDCH1"))   this.FLDCH1 = value;
    	if (mrcFldName_.equals("FLDCH2"))   this.FLDCH2 = value;
    	if (mrcFldName_.equals("FLDCH3"))   this.FLDCH3 = value;
    	if (mrcFldName_.equals("FLDLCH"))   this.FLDLCH = value;
    	if (mrcFldName_.equals("FLDDVA"))   this.FLDDVA = value;
    	if (mrcFldName_.equals("FLDDT"))   this.FLDDT = value;
    	if (mrcFldName_.equals("FLDUDFNAM"))   this.FLDUDFNAM = value;
    	if (mrcFldName_.equals("FLDCVTCLS"))   this.FLDCVTCLS = value;
		
	  }
	  
	/**
	 * Sets a raw value by name. The four numeric columns go through MUtil.stringToNumber to get
	 * their BigDecimal, so they must receive text it can read; the other columns store the text as
	 * given.
	 */
	@Override
	  public void setValue_o(String mrcFldName, String value) {
	
	    if (mrcFldName.equals("FIELD"))   this.FIELD_o = value;
    	if (mrcFldName.equals("FLDLN"))   this.FLDLN_o = MUtil.stringToNumber(value);
    	if (mrcFldName.equals("FLDDC"))   this.FLDDC_o = value;
    	if (mrcFldName.equals("FLDPK"))   this.FLDPK_o = value;
    	if (mrcFldName.equals("FLDTP"))   this.FLDTP_o = value;
    	if (mrcFldName.equals("FLDDS"))   this.FLDDS_o = value;
    	if (mrcFldName.equals("FLDSD"))   this.FLDSD_o = value;
    	if (mrcFldName.equals("EDTCD"))   this.EDTCD_o = value;
    	if (mrcFldName.equals("FLDC1"))   this.FLDC1_o = value;
    	if (mrcFldName.equals("FLDC2"))   this.FLDC2_o = value;
    	if (mrcFldName.equals("FLDC3"))   this.FLDC3_o = value;
    	if (mrcFldName.equals("FLDC4"))   this.FLDC4_o = value;
    	if (mrcFldName.equals("FLDC5"))   this.FLDC5_o = value;
    	if (mrcFldName.equals("FLDC6"))   this.FLDC6_o = value;
    	if (mrcFldName.equals("FLDC7"))   this.FLDC7_o = value;
    	if (mrcFldName.equals("FLDC8"))   this.FLDC8_o = value;
    	if (mrcFldName.equals("FLDC9"))   this.FLDC9_o = value;
    	if (mrcFldName.equals("FLDC0"))   this.FLDC0_o = value;
    	if (mrcFldName.equals("SSTFLD"))   this.SSTFLD_o = value;
    	if (mrcFldName.equals("SSTSTR"))   this.SSTSTR_o = MUtil.stringToNumber(value);
    	if (mrcFldName.equals("SSTLEN"))   this.SSTLEN_o = MUtil.stringToNumber(value);
    	if (mrcFldName.equals("OPN01"))   this.OPN01_o = value;
    	if (mrcFldName.equals("FLDECC"))   this.FLDECC_o = value;
    	if (mrcFldName.equals("FLDECV"))   this.FLDECV_o = value;
    	if (mrcFldName.equals("FLDCH1"))   this.FLDCH1_o = value;
    	if (mrcFldName.equals("FLDCH2"))   this.FLDCH2_o = value;
    	if (mrcFldName.equals("FLDCH3"))   this.FLDCH3_o = value;
    	if (mrcFldName.equals("FLDLCH"))   this.FLDLCH_o = MUtil.stringToNumber(value);
    	if (mrcFldName.equals("FLDDVA"))   this.FLDDVA_o = value;
    	if (mrcFldName.equals("FLDDT"))   this.FLDDT_o = value;
    	if (mrcFldName.equals("FLDUDFNAM"))   this.FLDUDFNAM_o = value;
    	if (mrcFldName.equals("FLDCVTCLS"))   this.FLDCVTCLS_o = value;
		
	  }
	  
		
		
		/**
		 * The key is the display FIELD value. It becomes "" when FIELD is null or made only of
		 * underscores: "__" gives "", while "A_B" is returned unchanged, because the underscores
		 * are removed only for the test.
		 */
		public String getRowKey() {
			String key = FIELD;
			key = (key == null || StringUtils.replace(key, "_", "").isEmpty())? "" : key;
		
			return key;
		}
		
	
	/**
	 * Gives the display string for a column; an unknown name gives the literal "Not found", which
	 * is different from the "" of a column that is simply empty.
	 */
	@Override
	public String fldValue(String mrcFldName_) {
    if (mrcFldName_.equals("FIELD"))  return FIELD;
    if (mrcFldName_.equals("FLDLN"))  return FLDLN;
    if (mrcFldName_.equals("FLDDC"))  return FLDDC;
    if (mrcFldName_.equals("FLDPK"))  return FLDPK;
    if (mrcFldName_.equals("FLDTP"))  return FLDTP;
    if (mrcFldName_.equals("FLDDS"))  return FLDDS;
    if (mrcFldName_.equals("FLDSD"))  return FLDSD;
    if (mrcFldName_.equals("EDTCD"))  return EDTCD;
    if (mrcFldName_.equals("FLDC1"))  return FLDC1;
    if (mrcFldName_.equals("FLDC2"))  return FLDC2;
    if (mrcFldName_.equals("FLDC3"))  return FLDC3;
    if (mrcFldName_.equals("FLDC4"))  return FLDC4;
    if (mrcFldName_.equals("FLDC5"))  return FLDC5;
    if (mrcFldName_.equals("FLDC6"))  return FLDC6;
    if (mrcFldName_.equals("FLDC7"))  return FLDC7;
    if (mrcFldName_.equals("FLDC8"))  return FLDC8;
    if (mrcFldName_.equals("FLDC9"))  return FLDC9;
    if (mrcFldName_.equals("FLDC0"))  return FLDC0;
    if (mrcFldName_.equals("SSTFLD"))  return SSTFLD;
    if (mrcFldName_.equals("SSTSTR"))  return SSTSTR;
    if (mrcFldName_.equals("SSTLEN"))  return SSTLEN;
    if (mrcFldName_.equals("OPN01"))  return OPN01;
    if (mrcFldName_.equals("FLDECC"))  return FLDECC;
    if (mrcFldName_.equals("FLDECV"))  return FLDECV;
    if (mrcFldName_.equals("FLDCH1"))  return FLDCH1;
    if (mrcFldName_.equals("FLDCH2"))  return FLDCH2;
    if (mrcFldName_.equals("FLDCH3"))  return FLDCH3;
    if (mrcFldName_.equals("FLDLCH"))  return FLDLCH;
    if (mrcFldName_.equals("FLDDVA"))  return FLDDVA;
    if (mrcFldName_.equals("FLDDT"))  return FLDDT;
    if (mrcFldName_.equals("FLDUDFNAM"))  return FLDUDFNAM;
    if (mrcFldName_.equals("FLDCVTCLS"))  return FLDCVTCLS;
    return "Not found";
  }

		
	 /**
	  * Gives the raw value as text by joining it to "", so 12 in FLDLN_o gives "12", and a raw
	  * value set to null gives the four letters "null"; an unknown name keeps "Not found".
	  */
	 @Override
	 public String fldValue0(String mrcFldName_) {
		String value = "Not found";
    if (mrcFldName_.equals("FIELD"))  value = "" + FIELD_o;
    if (mrcFldName_.equals("FLDLN"))  value = "" + FLDLN_o;
    if (mrcFldName_.equals("FLDDC"))  value = "" + FLDDC_o;
    if (mrcFldName_.equals("FLDPK"))  value = "" + FLDPK_o;
    if (mrcFldName_.equals("FLDTP"))  value = "" + FLDTP_o;
    if (mrcFldName_.equals("FLDDS"))  value = "" + FLDDS_o;
    if (mrcFldName_.equals("FLDSD"))  value = "" + FLDSD_o;
    if (mrcFldName_.equals("EDTCD"))  value = "" + EDTCD_o;
    if (mrcFldName_.equals("FLDC1"))  value = "" + FLDC1_o;
    if (mrcFldName_.equals("FLDC2"))  value = "" + FLDC2_o;
    if (mrcFldName_.equals("FLDC3"))  value = "" + FLDC3_o;
    if (mrcFldName_.equals("FLDC4"))  value = "" + FLDC4_o;
    if (mrcFldName_.equals("FLDC5"))  value = "" + FLDC5_o;
    if (mrcFldName_.equals("FLDC6"))  value = "" + FLDC6_o;
    if (mrcFldName_.equals("FLDC7"))  value = "" + FLDC7_o;
    if (mrcFldName_.equals("FLDC8"))  value = "" + FLDC8_o;
    if (mrcFldName_.equals("FLDC9"))  value = "" + FLDC9_o;
    if (mrcFldName_.equals("FLDC0"))  value = "" + FLDC0_o;
    if (mrcFldName_.equals("SSTFLD"))  value = "" + SSTFLD_o;
    if (mrcFldName_.equals("SSTSTR"))  value = "" + SSTSTR_o;
    if (mrcFldName_.equals("SSTLEN"))  value = "" + SSTLEN_o;
    if (mrcFldName_.equals("OPN01"))  value = "" + OPN01_o;
    if (mrcFldName_.equals("FLDECC"))  value = "" + FLDECC_o;
    if (mrcFldName_.equals("FLDECV"))  value = "" + FLDECV_o;
    if (mrcFldName_.equals("FLDCH1"))  value = "" + FLDCH1_o;
    if (mrcFldName_.equals("FLDCH2"))  value = "" + FLDCH2_o;
    if (mrcFldName_.equals("FLDCH3"))  value = "" + FLDCH3_o;
    if (mrcFldName_.equals("FLDLCH"))  value = "" + FLDLCH_o;
    if (mrcFldName_.equals("FLDDVA"))  value = "" + FLDDVA_o;
    if (mrcFldName_.equals("FLDDT"))  value = "" + FLDDT_o;
    if (mrcFldName_.equals("FLDUDFNAM"))  value = "" + FLDUDFNAM_o;
    if (mrcFldName_.equals("FLDCVTCLS"))  value = "" + FLDCVTCLS_o;
    return value;
  }

		
	
	/**
	 * Stores a per-column message, for example a check error, for display next to the column;
	 * unknown names are ignored.
	 */
	@Override
	  public void setMsg(String mrcFldName_, String value) {
		
    if (mrcFldName_.equals("FIELD"))   this.msgFIELD = value;
    if (mrcFldName_.equals("FLDLN"))   this.msgFLDLN = value;
    if (mrcFldName_.equals("FLDDC"))   this.msgFLDDC = value;
    if (mrcFldName_.equals("FLDPK"))   this.msgFLDPK = value;
    if (mrcFldName_.equals("FLDTP"))   this.msgFLDTP = value;
    if (mrcFldName_.equals("FLDDS"))   this.msgFLDDS = value;
    if (mrcFldName_.equals("FLDSD"))   this.msgFLDSD = value;
    if (mrcFldName_.equals("EDTCD"))   this.msgEDTCD = value;
    if (mrcFldName_.equals("FLDC1"))   this.msgFLDC1 = value;
    if (mrcFldName_.equals("FLDC2"))   this.msgFLDC2 = value;
    if (mrcFldName_.equals("FLDC3"))   this.msgFLDC3 = value;
    if (mrcFldName_.equals("FLDC4"))   this.msgFLDC4 = value;
    if (mrcFldName_.equals("FLDC5"))   this.msgFLDC5 = value;
    if (mrcFldName_.equals("FLDC6"))   this.msgFLDC6 = value;
    if (mrcFldName_.equals("FLDC7"))   this.msgFLDC7 = value;
    if (mrcFldName_.equals("FLDC8"))   this.msgFLDC8 = value;
    if (mrcFldName_.equals("FLDC9"))   this.msgFLDC9 = value;
    if (mrcFldName_.equals("FLDC0"))   this.msgFLDC0 = value;
    if (mrcFldName_.equals("SSTFLD"))   this.msgSSTFLD = value;
    if (mrcFldName_.equals("SSTSTR"))   this.msgSSTSTR = value;
    if (mrcFldName_.equals("SSTLEN"))   this.msgSSTLEN = value;
    if (mrcFldName_.equals("OPN01"))   this.msgOPN01 = value;
    if (mrcFldName_.equals("FLDECC"))   this.msgFLDECC = value;
    if (mrcFldName_.equals("FLDECV"))   this.msgFLDECV = value;
    if (mrcFldName_.equals("FLDCH1"))   this.msgFLDCH1 = value;
    if (mrcFldName_.equals("FLDCH2"))   this.msgFLDCH2 = value;
    if (mrcFldName_.equals("FLDCH3"))   this.msgFLDCH3 = value;
    if (mrcFldName_.equals("FLDLCH"))   this.msgFLDLCH = value;
    if (mrcFldName_.equals("FLDDVA"))   this.msgFLDDVA = value;
    if (mrcFldName_.equals("FLDDT"))   this.msgFLDDT = value;
    if (mrcFldName_.equals("FLDUDFNAM"))   this.msgFLDUDFNAM = value;
    if (mrcFldName_.equals("FLDCVTCLS"))   this.msgFLDCVTCLS = value;
		
	  }
	  
	
	}
	
	
	
	
	/**
	 * Page state for this resource: one rls_ and one val_ search input per column, the maintain
	 * column list and the table setup. It is an inner class, not static, because setFiles reads
	 * the outer instance's _appConfigGrid.
	 */
	public class Page extends PageAttr {
		private String rls_FIELD ="";
		private String val_FIELD ="";
		private String rls_FLDLN ="";
		private String val_FLDLN ="";
		private String rls_FLDDC ="";
		private String val_FLDDC ="";
		private String rls_FLDPK ="";
		private String val_FLDPK ="";
		private String rls_FLDTP ="";
		private String val_FLDTP ="";
		private String rls_FLDDS ="";
		private String val_FLDDS ="";
		private String rls_FLDSD ="";
		private String val_FLDSD ="";
		private String rls_EDTCD ="";
		private String val_EDTCD ="";
		private String rls_FLDC1 ="";
		private String val_FLDC1 ="";
		private String rls_FLDC2 ="";
		private String val_FLDC2 ="";
		private String rls_FLDC3 ="";
		private String val_FLDC3 ="";
		private String rls_FLDC4 ="";
		private String val_FLDC4 ="";
		private String rls_FLDC5 ="";
		private String val_FLDC5 ="";
		private String rls_FLDC6 ="";
		private String val_FLDC6 ="";
		private String rls_FLDC7 ="";
		private String val_FLDC7 ="";
		private String rls_FLDC8 ="";
		private String val_FLDC8 ="";
		private String rls_FLDC9 ="";
		private String val_FLDC9 ="";
		private String rls_FLDC0 ="";
		private String val_FLDC0 ="";
		private String rls_SSTFLD ="";
		private String val_SSTFLD ="";
		private String rls_SSTSTR ="";
		private String val_SSTSTR ="";
		private String rls_SSTLEN ="";
		private String val_SSTLEN ="";
		private String rls_OPN01 ="";
		private String val_OPN01 ="";
		private String rls_FLDECC ="";
		private String val_FLDECC ="";
		private String rls_FLDECV ="";
		private String val_FLDECV ="";
		private String rls_FLDCH1 ="";
		private String val_FLDCH1 ="";
		private String rls_FLDCH2 ="";
		private String val_FLDCH2 ="";
		private String rls_FLDCH3 ="";
		private String val_FLDCH3 ="";
		private String rls_FLDLCH ="";
		private String val_FLDLCH ="";
		private String rls_FLDDVA ="";
		private String val_FLDDVA ="";
		private String rls_FLDDT ="";
		private String val_FLDDT ="";
		private String rls_FLDUDFNAM ="";
		private String val_FLDUDFNAM ="";
		private String rls_FLDCVTCLS ="";
		private String val_FLDCVTCLS ="";
		
		
		/**
		 * Null until appFields() runs, which replaces it with a new list each time; doAction hands
		 * it to the grid, so appFields must run first.
		 */
		private List<AppFieldMnt> fieldsMnt;
		
		/**
		 * The table list is set in the constructor, so doAction can swap the library into sqlFiles
		 * right after creating the Page.
		 */
		public Page() {
			setFiles();
		}
		
		/**
		 * Gives each column's rls_/val_ pair, as last stored through the setters, to the base
		 * setSearchValue; inputs left at "" are passed on as "".
		 */
		public void setAdvSearchValues(List<AppField> fields) {
	  		setSearchValue(fields,"FIELD", rls_FIELD, val_FIELD);
  		setSearchValue(fields,"FLDLN", rls_FLDLN, val_FLDLN);
  		setSearchValue(fields,"FLDDC", rls_FLDDC, val_FLDDC);
  		setSearchValue(fields,"FLDPK", rls_FLDPK, val_FLDPK);
  		setSearchValue(fields,"FLDTP", rls_FLDTP, val_FLDTP);
  		setSearchValue(fields,"FLDDS", rls_FLDDS, val_FLDDS);
  		setSearchValue(fields,"FLDSD", rls_FLDSD, val_FLDSD);
  		setSearchValue(fields,"EDTCD", rls_EDTCD, val_EDTCD);
  		setSearchValue(fields,"FLDC1", rls_FLDC1, val_FLDC1);
  		setSearchValue(fields,"FLDC2", rls_FLDC2, val_FLDC2);
  		setSearchValue(fields,"FLDC3", rls_FLDC3, val_FLDC3);
  		setSearchValue(fields,"FLDC4", rls_FLDC4, val_FLDC4);
  		setSearchValue(fields,"FLDC5", rls_FLDC5, val_FLDC5);
  		setSearchValue(fields,"FLDC6", rls_FLDC6, val_FLDC6);
  		setSearchValue(fields,"FLDC7", rls_FLDC7, val_FLDC7);
  		setSearchValue(fields,"FLDC8", rls_FLDC8, val_FLDC8);
  		setSearchValue(fields,"FLDC9", rls_FLDC9, val_FLDC9);
  		setSearchValue(fields,"FLDC0", rls_FLDC0, val_FLDC0);
  		setSearchValue(fields,"SSTFLD", rls_SSTFLD, val_SSTFLD);
  		setSearchValue(fields,"SSTSTR", rls_SSTSTR, val_SSTSTR);
  		setSearchValue(fields,"SSTLEN", rls_SSTLEN, val_SSTLEN);
  		setSearchValue(fields,"OPN01", rls_OPN01, val_OPN01);
  		setSearchValue(fields,"FLDECC", rls_FLDECC, val_FLDECC);
  		setSearchValue(fields,"FLDECV", rls_FLDECV, val_FLDECV);
  		setSearchValue(fields,"FLDCH1", rls_FLDCH1, val_FLDCH1);
  		setSearchValue(fields,"FLDCH2", rls_FLDCH2, val_FLDCH2);
  		setSearchValue(fields,"FLDCH3", rls_FLDCH3, val_FLDCH3);
  		setSearchValue(fields,"FLDLCH", rls_FLDLCH, val_FLDLCH);
  		setSearchValue(fields,"FLDDVA", rls_FLDDVA, val_FLDDVA);
  		setSearchValue(fields,"FLDDT", rls_FLDDT, val_FLDDT);
  		setSearchValue(fields,"FLDUDFNAM", rls_FLDUDFNAM, val_FLDUDFNAM);
  		setSearchValue(fields,"FLDCVTCLS", rls_FLDCVTCLS, val_FLDCVTCLS);
  }
		
		public String getRls_FIELD() { return this.rls_FIELD;	}
		public void setRls_FIELD(String rls) { this.rls_FIELD = rls; }
		public String getVal_FIELD() { return this.val_FIELD;	}
		public void setVal_FIELD(String val) { this.val_FIELD = val; }
		
		public String getRls_FLDLN() { return this.rls_FLDLN;	}
		public void setRls_FLDLN(String rls) { this.rls_FLDLN = rls; }
		public String getVal_FLDLN() { return this.val_FLDLN;	}
		public void setVal_FLDLN(String val) { this.val_FLDLN = val; }
		
		public String getRls_FLDDC() { return this.rls_FLDDC;	}
		public void setRls_FLDDC(String rls) { this.rls_FLDDC = rls; }
		public String getVal_FLDDC() { return this.val_FLDDC;	}
		public void setVal_FLDDC(String val) { this.val_FLDDC = val; }
		
		public String getRls_FLDPK() { return this.rls_FLDPK;	}
		public void setRls_FLDPK(String rls) { this.rls_FLDPK = rls; }
		public String getVal_FLDPK() { return this.val_FLDPK;	}
		public void setVal_FLDPK(String val) { this.val_FLDPK = val; }
		
		public String getRls_FLDTP() { return this.rls_FLDTP;	}
		public void setRls_FLDTP(String rls) { this.rls_FLDTP = rls; }
		public String getVal_FLDTP() { return this.val_FLDTP;	}
		public void setVal_FLDTP(String val) { this.val_FLDTP = val; }
		
		public String getRls_FLDDS() { return this.rls_FLDDS;	}
		public void setRls_FLDDS(String rls) { this.rls_FLDDS = rls; }
		public String getVal_FLDDS() { return this.val_FLDDS;	}
		public void setVal_FLDDS(String val) { this.val_FLDDS = val; }
		
		public String getRls_FLDSD() { return this.rls_FLDSD;	}
		public void setRls_FLDSD(String rls) { this.rls_FLDSD = rls; }
		public String getVal_FLDSD() { return this.val_FLDSD;	}
		public void setVal_FLDSD(String val) { this.val_FLDSD = val; }
		
		public String getRls_EDTCD() { return this.rls_EDTCD;	}
		public void setRls_EDTCD(String rls) { this.rls_EDTCD = rls; }
		public String getVal_EDTCD() { return this.val_EDTCD;	}
		public void setVal_EDTCD(String val) { this.val_EDTCD = val; }
		
		public String getRls_FLDC1() { return this.rls_FLDC1;	}
		public void setRls_FLDC1(String rls) { this.rls_FLDC1 = rls; }
		public String getVal_FLDC1() { return this.val_FLDC1;	}
		public void setVal_FLDC1(String val) { this.val_FLDC1 = val; }
		
		public String getRls_FLDC2() { return this.rls_FLDC2;	}
		public void setRls_FLDC2(String rls) { this.rls_FLDC2 = rls; }
		public String getVal_FLDC2() { return this.val_FLDC2;	}
		public void setVal_FLDC2(String val) { this.val_FLDC2 = val; }
		
		public String getRls_FLDC3() { return this.rls_FLDC3;	}
		public void setRls_FLDC3(String rls) { this.rls_FLDC3 = rls; }
		public String getVal_FLDC3() { return this.val_FLDC3;	}
		public void setVal_FLDC3(String val) { this.val_FLDC3 = val; }
		
		public String getRls_FLDC4() { return this.rls_FLDC4;	}
		public void setRls_FLDC4(String rls) { this.rls_FLDC4 = rls; }
		public String getVal_FLDC4() { return this.val_FLDC4;	}
		public void setVal_FLDC4(String val) { this.val_FLDC4 = val; }
		
		public String getRls_FLDC5() { return this.rls_FLDC5;	}
		public void setRls_FLDC5(String rls) { this.rls_FLDC5 = rls; }
		public String getVal_FLDC5() { return this.val_FLDC5;	}
		public void setVal_FLDC5(String val) { this.val_FLDC5 = val; }
		
		public String getRls_FLDC6() { return this.rls_FLDC6;	}
		public void setRls_FLDC6(String rls) { this.rls_FLDC6 = rls; }
		public String getVal_FLDC6() { return this.val_FLDC6;	}
		public void setVal_FLDC6(String val) { this.val_FLDC6 = val; }
		
		public String getRls_FLDC7() { return this.rls_FLDC7;	}
		public void setRls_FLDC7(String rls) { this.rls_FLDC7 = rls; }
		public String getVal_FLDC7() { return this.val_FLDC7;	}
		public void setVal_FLDC7(String val) { this.val_FLDC7 = val; }
		
		public String getRls_FLDC8() { return this.rls_FLDC8;	}
		public void setRls_FLDC8(String rls) { this.rls_FLDC8 = rls; }
		public String getVal_FLDC8() { return this.val_FLDC8;	}
		public void setVal_FLDC8(String val) { this.val_FLDC8 = val; }
		
		public String getRls_FLDC9() { return this.rls_FLDC9;	}
		public void setRls_FLDC9(String rls) { this.rls_FLDC9 = rls; }
		public String getVal_FLDC9() { return this.val_FLDC9;	}
		public void setVal_FLDC9(String val) { this.val_FLDC9 = val; }
		
		public String getRls_FLDC0() { return this.rls_FLDC0;	}
		public void setRls_FLDC0(String rls) { this.rls_FLDC0 = rls; }
		public String getVal_FLDC0() { return this.val_FLDC0;	}
		public void setVal_FLDC0(String val) { this.val_FLDC0 = val; }
		
		public String getRls_SSTFLD() { return this.rls_SSTFLD;	}
		public void setRls_SSTFLD(String rls) { this.rls_SSTFLD = rls; }
		public String getVal_SSTFLD() { return this.val_SSTFLD;	}
		public void setVal_SSTFLD(String val) { this.val_SSTFLD = val; }
		
		public String getRls_SSTSTR() { return this.rls_SSTSTR;	}
		public void setRls_SSTSTR(String rls) { this.rls_SSTSTR = rls; }
		public String getVal_SSTSTR() { return this.val_SSTSTR;	}
		public void setVal_SSTSTR(String val) { this.val_SSTSTR = val; }
		
		public String getRls_SSTLEN() { return this.rls_SSTLEN;	}
		public void setRls_SSTLEN(String rls) { this.rls_SSTLEN = rls; }
		public String getVal_SSTLEN() { return this.val_SSTLEN;	}
		public void setVal_SSTLEN(String val) { this.val_SSTLEN = val; }
		
		public String getRls_OPN01() { return this.rls_OPN01;	}
		public void setRls_OPN01(String rls) { this.rls_OPN01 = rls; }
		public String getVal_OPN01() { return this.val_OPN01;	}
		public void setVal_OPN01(String val) { this.val_OPN01 = val; }
		
		public String getRls_FLDECC() { return this.rls_FLDECC;	}
		public void setRls_FLDECC(String rls) { this.rls_FLDECC = rls; }
		public String getVal_FLDECC() { return this.val_FLDECC;	}
		public void setVal_FLDECC(String val) { this.val_FLDECC = val; }
		
		public String getRls_FLDECV() { return this.rls_FLDECV;	}
		public void setRls_FLDECV(String rls) { this.rls_FLDECV = rls; }
		public String getVal_FLDECV() { return this.val_FLDECV;	}
		public void setVal_FLDECV(String val) { this.val_FLDECV = val; }
		
		public String getRls_FLDCH1() { return this.rls_FLDCH1;	}
		public void setRls_FLDCH1(String rls) { this.rls_FLDCH1 = rls; }
		public String getVal_FLDCH1() { return this.val_FLDCH1;	}
		public void setVal_FLDCH1(String val) { this.val_FLDCH1 = val; }
		
		public String getRls_FLDCH2() { return this.rls_FLDCH2;	}
		public void setRls_FLDCH2(String rls) { this.rls_FLDCH2 = rls; }
		public String getVal_FLDCH2() { return this.val_FLDCH2;	}
		public void setVal_FLDCH2(String val) { this.val_FLDCH2 = val; }
		
		public String getRls_FLDCH3() { return this.rls_FLDCH3;	}
		public void setRls_FLDCH3(String rls) { this.rls_FLDCH3 = rls; }
		public String getVal_FLDCH3() { return this.val_FLDCH3;	}
		public void setVal_FLDCH3(String val) { this.val_FLDCH3 = val; }
		
		public String getRls_FLDLCH() { return this.rls_FLDLCH;	}
		public void setRls_FLDLCH(String rls) { this.rls_FLDLCH = rls; }
		public String getVal_FLDLCH() { return this.val_FLDLCH;	}
		public void setVal_FLDLCH(String val) { this.val_FLDLCH = val; }
		
		public String getRls_FLDDVA() { return this.rls_FLDDVA;	}
		public void setRls_FLDDVA(String rls) { this.rls_FLDDVA = rls; }
		public String getVal_FLDDVA() { return this.val_FLDDVA;	}
		public void setVal_FLDDVA(String val) { this.val_FLDDVA = val; }
		
		public String getRls_FLDDT() { return this.rls_FLDDT;	}
		public void setRls_FLDDT(String rls) { this.rls_FLDDT = rls; }
		public String getVal_FLDDT() { return this.val_FLDDT;	}
		public void setVal_FLDDT(String val) { this.val_FLDDT = val; }
		
		public String getRls_FLDUDFNAM() { return this.rls_FLDUDFNAM;	}
		public void setRls_FLDUDFNAM(String rls) { this.rls_FLDUDFNAM = rls; }
		public String getVal_FLDUDFNAM() { return this.val_FLDUDFNAM;	}
		public void setVal_FLDUDFNAM(String val) { this.val_FLDUDFNAM = val; }
		
		public String getRls_FLDCVTCLS() { return this.rls_FLDCVTCLS;	}
		public void setRls_FLDCVTCLS(String rls) { this.rls_FLDCVTCLS = rls; }
		public String getVal_FLDCVTCLS() { return this.val_FLDCVTCLS;	}
		public void setVal_FLDCVTCLS(String val) { this.val_FLDCVTCLS = val; }
		
		/**
		 * Builds a new column list and a new maintain list on every call, one entry per column, in
		 * the same order as Mapper's positions and the getMobileModel arrays. The four numeric
		 * columns are the ones built with "00", "####" and a true second argument to setMntAttr;
		 * addLogicals then appends to the column list after all 32 columns.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			
			fld = new AppField("FIELD", 50, "  ", "B", " ", " ", 1, "", "Field", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			// FIELD is the only column given a key (key 1, ascending), which is where getData's
			// default sort and getMobileModel's key come from.
			fld.setKey(1,"ASC",null,null);
	fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDLN", 10, "00", "B", " ", " ", 1, "", "FLDLN", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDDC", 2, "  ", "B", " ", " ", 1, "", "FLDDC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDPK", 1, "  ", "B", " ", " ", 1, "", "FLDPK", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDTP", 1, "  ", "B", " ", " ", 1, "", "FLDTP", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDDS", 30, "  ", "B", " ", " ", 1, "", "FLDDS", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDSD", 10, "  ", "B", " ", " ", 1, "", "FLDSD", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("EDTCD", 1, "  ", "B", " ", " ", 1, "", "Edit Code", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC1", 50, "  ", "B", " ", " ", 1, "", "FLDC1", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC2", 50, "  ", "B", " ", " ", 1, "", "FLDC2", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC3", 50, "  ", "B", " ", " ", 1, "", "FLDC3", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC4", 50, "  ", "B", " ", " ", 1, "", "FLDC4", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC5", 50, "  ", "B", " ", " ", 1, "", "FLDC5", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC6", 50, "  ", "B", " ", " ", 1, "", "FLDC6", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC7", 50, "  ", "B", " ", " ", 1, "", "FLDC7", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC8", 50, "  ", "B", " ", " ", 1, "", "FLDC8", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC9", 50, "  ", "B", " ", " ", 1, "", "FLDC9", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDC0", 50, "  ", "B", " ", " ", 1, "", "FLDC0", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("SSTFLD", 50, "  ", "B", " ", " ", 1, "", "SSTFLD", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("SSTSTR", 5, "00", "B", " ", " ", 1, "", "SSTSTR", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("SSTLEN", 3, "00", "B", " ", " ", 1, "", "SSTLEN", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("OPN01", 1, "  ", "B", " ", " ", 1, "", "OPN01", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDECC", 2, "  ", "B", " ", " ", 1, "", "FLDECC", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDECV", 50, "  ", "B", " ", " ", 1, "", "FLDECV", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDCH1", 20, "  ", "B", " ", " ", 1, "", "FLDCH1", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDCH2", 20, "  ", "B", " ", " ", 1, "", "FLDCH2", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDCH3", 20, "  ", "B", " ", " ", 1, "", "FLDCH3", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDLCH", 3, "00", "B", " ", " ", 1, "", "FLDLCH", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDDVA", 30, "  ", "B", " ", " ", 1, "", "FLDDVA", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDDT", 1, "  ", "B", " ", " ", 1, "", "FLDDT", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDUDFNAM", 50, "  ", "B", " ", " ", 1, "", "FLDUDFNAM", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			fld = new AppField("FLDCVTCLS", 50, "  ", "B", " ", " ", 1, "", "FLDCVTCLS", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			
			
			addLogicals(fields);
			
			
			return fields;
		}
		
		
		/**
		 * Sets up a single table with alias T01 and no joins: the join arrays are null, so
		 * sqlFiles holds only index 0. When _appConfigGrid.matching_records is 1 the join type
		 * becomes " inner join"; otherwise it stays null. The logicals start as empty arrays.
		 */
		void setFiles() {
			String sqlFile = "GARTANIA.FENNELIN02 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[]{};
			String[] logicalFields = new String[]{};
			String[][] sqlWhere = null;
			
			sqlFiles = new ArrayList<String>();
			
			sqlFiles.add(0, sqlFile);
			
			// With sqlJoinFile null this loop never runs, so adding joins only needs the array
			// filled; each join goes at index i + 1, right after the main table.
			if (sqlJoinFile != null)
				for (int i =0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
			
			this.sqlJoinType = sqlJoinType;
			if (_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
			
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			
			this.logicals = logicals;
			this.logicalFields = logicalFields;		
		}
	}
	
	
	
	
}
