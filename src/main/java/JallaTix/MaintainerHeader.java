/*
 * Serves a REST resource under /{mrclib}/maintainers that creates, deletes and lists rows of one
 * table through the inherited maintainer framework. A POST runs create → updateState → doAction.
 * doAction builds a Page, wraps it in a PageAttrGrid, maps the action word to a framework code and
 * runs doMaintainerREST; a successful create then writes an audit record and builds the app model.
 * A GET runs getJson → getDataList → getData, which keeps its SQL statement in the HTTP session
 * between calls, turns result rows into Field objects through Mapper and formats them for display.
 * Field holds each column as a display string, a message and an original value, while Page holds
 * per-column search pairs plus the file and field definitions. Every per-column list here is
 * written out by hand and must stay in step with the others: query parameters, positional arrays,
 * mapper column indexes, model arrays and name switches.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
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

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The {mrclib} segment reaches every endpoint as mrclib and is passed to RestfulUtil.setLibrary,
 * whose result replaces Page.sqlFiles before any query or write runs.
 */
@Path("/{mrclib}/maintainers")
public class MaintainerHeader extends MaintainerRESTful {

	/**
	 * create copies the request's "template" entry into this key before the maintainer runs. The
	 * framework therefore sees it under the column name that Field stores in its CSATP_ slots.
	 */
	private static final String TEMPLATE_FIELD = "CSAT#";
	/**
	 * Written into parms["QTYPE"] and passed to the audit record and to file deletion. It is the
	 * same letter that appFields sets as the SQL calculation for QTYPECM, so rows this class
	 * creates and rows it reads agree on that column.
	 */
	private static final String QTYPE = "M";
	/**
	 * Given only to DataModelUtil.appNumberAvailable, as the table in which the requested RETRN
	 * must not already exist.
	 */
	private static final String DCTTABLE = "FENNELIN50";
	/**
	 * Returned as the error text when the availability check in create fails; no write or audit
	 * happens in that case.
	 */
	private static final String NEXT_APP_AVAILABLE_ERROR_MSG = "This application number already exists. Please enter a different number.";
	private static final long serialVersionUID = 1L;
	/**
	 * Per-instance log4j logger, used for the start line in doAction and for the unknown-name
	 * fallbacks in fieldValue.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * Injected by JAX-RS. The helpers below (updateState, doAction, getDataList, checkLogin,
	 * getData) read these fields rather than take them as arguments, so those helpers only work
	 * inside a request that populated them.
	 */
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;

	/**
	 * POST endpoint. parms is the JSON body and numberToCopy is the optional ?copy= value.
	 * action_mode=delete is routed through here too; any other value is treated as a creation that
	 * must pass the app-number check before the maintainer writes the row.
	 */
	@POST
	@Produces({ "application/json;charset=UTF-8" })
	@Consumes({ "application/json" })
	public ResponseJson create(Hashtable<String, String> parms,
			@PathParam("mrclib") String mrclib,
			@QueryParam("copy") String numberToCopy) {
		String mpowerRoot;
		String datasource;
		ResponseJson resp;

		// Only used to skip model creation below. With ?copy=12 and no fromModel, the client
		// receives just the updateState response.
		final boolean isCopy = numberToCopy != null && !numberToCopy.isEmpty();

		// A missing fromModel becomes 0, which means "no model" in the branch at the end.
		// Non-numeric text makes Integer.parseInt throw NumberFormatException, which nothing here
		// catches.
		final int fromModelNumber = parms.get("fromModel") == null ? 0 : Integer
				.parseInt(parms.get("fromModel"));
		// RETRN is required on every path, delete included: Integer.parseInt(null) throws before
		// any work is done. "00042" parses to 42, which is the number checked, audited and used to
		// find files.
		final int app = Integer.parseInt(parms.get("RETRN"));

		// Only the exact lower-case word "delete" takes the delete branch. "Delete" or "DELETE"
		// fall through to the create path and reach doAction, which matches case-insensitively.
		String action = parms.get("action_mode");
		// mpowerRoot is only used to construct DataModelUtil at the end; datasource is only used
		// for the availability check.
		mpowerRoot = MetaUtil.mpowerRoot(context);
		datasource = MetaUtil.dsFromAppContext(request);

		// The delete path skips the availability check, the template copy and the audit record.
		// Files on the server are removed only after the maintainer reported no error, so a failed
		// delete leaves them in place.
		if (action != null && action.equals("delete")) {
			resp = updateState(action, parms, mrclib);
			if (resp.getStatus().equals("error")) {
				return resp;
			}

			// Removes the files for PRGNAM and this app number from the server, using QTYPE as the
			// type; the last argument is null.
			DataModelUtil.deleteFilesFromServer(request, context,
					parms.get("PRGNAM"), mrclib, QTYPE, app, null);

			return resp;
		}
		// These entries are written into the caller's map before updateState, so getRequestsREST
		// inside doAction sees them. PROFL is forced to an empty string whatever the client sent.
		parms.put(TEMPLATE_FIELD, parms.get("template"));
		parms.put("QTYPE", QTYPE);
		parms.put("PROFL", "");

		// Initializes the inherited state before the availability check. updateState calls
		// setServletContext and init again before running the action.
		setServletContext(context);
		init();

		// Rejects a number that is already in use before anything is written. Posting RETRN 42
		// when 42 exists returns this error with an empty data list, and no row, audit record or
		// model is created.
		if (!DataModelUtil.appNumberAvailable(DCTTABLE, app, mrclib, datasource)) {
			resp = new ResponseJson("error", NEXT_APP_AVAILABLE_ERROR_MSG,
					new ArrayList());
			return resp;
		}
		
		// action_mode must be present on this path, because doAction calls toLowerCase on it and a
		// null value would throw NullPointerException.
		resp = updateState(action, parms, mrclib);

		if (resp.getStatus().equals("error")) {
			return resp;
		}

		// Reached only after the maintainer reported success, so the CREATE audit record is
		// written only for a row that was actually added.
		MetaUtil.writeAuditRecord(request, QTYPE, app, mrclib, "CREATE");

		// A new DataModelUtil per request, built from the root path and the servlet context.
		DataModelUtil modelUtil = new DataModelUtil(mpowerRoot, context);

		// Model precedence: a non-zero fromModel wins even when ?copy is given. With neither,
		// createJsonAppModel runs. With copy only, the updateState response is returned unchanged.
		// In the first two cases the model utility's response replaces resp, so its status is what
		// the client sees.
		if (fromModelNumber != 0) {
			resp = modelUtil.createAppFromModel(fromModelNumber, parms, mrclib);
		} else if (!isCopy) {
			resp = modelUtil.createJsonAppModel(parms, mrclib);
		}

		return resp;
	}

	/**
	 * GET endpoint. Each column has an rls_ and a val_ query pair plus a plain value parameter.
	 * The plain "CSAT#" parameter binds to csatp, while its search pair is named rls_CSATP_ and
	 * val_CSATP_.
	 */
	@GET
	@Produces({ "application/json;charset=UTF-8" })
	public ResponseJson getJson(@PathParam("mrclib") String mrclib,
			@QueryParam("rls_RETRN") String rlsRetrn,
			@QueryParam("val_RETRN") String valRetrn,
			@QueryParam("rls_PROFL") String rlsProfl,
			@QueryParam("val_PROFL") String valProfl,
			@QueryParam("rls_RETDS") String rlsRetds,
			@QueryParam("val_RETDS") String valRetds,
			@QueryParam("rls_PRGNAM") String rlsPrgnam,
			@QueryParam("val_PRGNAM") String valPrgnam,
			@QueryParam("rls_PRGLIB") String rlsPrglib,
			@QueryParam("val_PRGLIB") String valPrglib,
			@QueryParam("rls_RECRD") String rlsRecrd,
			@QueryParam("val_RECRD") String valRecrd,
			@QueryParam("rls_OUTQ") String rlsOutq,
			@QueryParam("val_OUTQ") String valOutq,
			@QueryParam("rls_JOBQ") String rlsJobq,
			@QueryParam("val_JOBQ") String valJobq,
			@QueryParam("rls_JOBDSC") String rlsJobdsc,
			@QueryParam("val_JOBDSC") String valJobdsc,
			@QueryParam("rls_JBQOL") String rlsJbqol,
			@QueryParam("val_JBQOL") String valJbqol,
			@QueryParam("rls_MSGFL") String rlsMsgfl,
			@QueryParam("val_MSGFL") String valMsgfl,
			@QueryParam("rls_MSGLB") String rlsMsglb,
			@QueryParam("val_MSGLB") String valMsglb,
			@QueryParam("rls_HLPTXT") String rlsHlptxt,
			@QueryParam("val_HLPTXT") String valHlptxt,
			@QueryParam("rls_HLPLIB") String rlsHlplib,
			@QueryParam("val_HLPLIB") String valHlplib,
			@QueryParam("rls_DATLST") String rlsDatlst,
			@QueryParam("val_DATLST") String valDatlst,
			@QueryParam("rls_TIMESR") String rlsTimesr,
			@QueryParam("val_TIMESR") String valTimesr,
			@QueryParam("rls_NEWFL") String rlsNewfl,
			@QueryParam("val_NEWFL") String valNewfl,
			@QueryParam("rls_TEMPL") String rlsTempl,
			@QueryParam("val_TEMPL") String valTempl,
			@QueryParam("rls_PRCRT") String rlsPrcrt,
			@QueryParam("val_PRCRT") String valPrcrt,
			@QueryParam("rls_DLTLG") String rlsDltlg,
			@QueryParam("val_DLTLG") String valDltlg,
			@QueryParam("rls_TMPL2") String rlsTmpl2,
			@QueryParam("val_TMPL2") String valTmpl2,
			@QueryParam("rls_CHNGE") String rlsChnge,
			@QueryParam("val_CHNGE") String valChnge,
			@QueryParam("rls_BLDCS") String rlsBldcs,
			@QueryParam("val_BLDCS") String valBldcs,
			@QueryParam("rls_CSATP_") String rlsCsatp,
			@QueryParam("val_CSATP_") String valCsatp,
			@QueryParam("rls_SDAFLG") String rlsSdaflg,
			@QueryParam("val_SDAFLG") String valSdaflg,
			@QueryParam("rls_CRTMOD") String rlsCrtmod,
			@QueryParam("val_CRTMOD") String valCrtmod,
			@QueryParam("rls_PREVTYP") String rlsPrevtyp,
			@QueryParam("val_PREVTYP") String valPrevtyp,
			@QueryParam("rls_PREVMAXROW") String rlsPrevmaxrow,
			@QueryParam("val_PREVMAXROW") String valPrevmaxrow,
			@QueryParam("rls_LASTRUN") String rlsLastrun,
			@QueryParam("val_LASTRUN") String valLastrun,
			@QueryParam("rls_QTYPECM") String rlsQtypecm,
			@QueryParam("val_QTYPECM") String valQtypecm,
			@QueryParam("RETRN") String retrn, @QueryParam("PROFL") String profl,
			@QueryParam("RETDS") String retds,
			@QueryParam("PRGNAM") String prgnam,
			@QueryParam("PRGLIB") String prglib,
			@QueryParam("RECRD") String recrd, @QueryParam("OUTQ") String outq,
			@QueryParam("JOBQ") String jobq,
			@QueryParam("JOBDSC") String jobdsc, @QueryParam("JBQOL") String jbqol,
			@QueryParam("MSGFL") String msgfl, @QueryParam("MSGLB") String msglb,
			@QueryParam("HLPTXT") String hlptxt,
			@QueryParam("HLPLIB") String hlplib,
			@QueryParam("DATLST") String datlst,
			@QueryParam("TIMESR") String timesr,
			@QueryParam("NEWFL") String newfl, @QueryParam("TEMPL") String templ,
			@QueryParam("PRCRT") String prcrt, @QueryParam("DLTLG") String dltlg,
			@QueryParam("TMPL2") String tmpl2, @QueryParam("CHNGE") String chnge,
			@QueryParam("BLDCS") String bldcs, @QueryParam("CSAT#") String csatp,
			@QueryParam("SDAFLG") String sdaflg,
			@QueryParam("CRTMOD") String crtmod,
			@QueryParam("PREVTYP") String prevtyp,
			@QueryParam("PREVMAXROW") String prevmaxrow,
			@QueryParam("LASTRUN") String lastrun,
			@QueryParam("QTYPECM") String qtypecm) {
		// The order here fixes the indexes storeParms reads: 0 is RETRN, 23 is csatp (stored as
		// "CSAT#"), 28 is lastrun and 29 is qtypecm. Inserting a column means changing both
		// places.
		String[] values = new String[] { retrn, profl, retds, prgnam, prglib,
				recrd, outq, jobq, jobdsc, jbqol, msgfl, msglb, hlptxt, hlplib,
				datlst, timesr, newfl, templ, prcrt, dltlg, tmpl2, chnge, bldcs,
				csatp, sdaflg, crtmod, prevtyp, prevmaxrow, lastrun, qtypecm };
		// deleteMode false, so every non-null value among the thirty is copied.
		Hashtable<String, String> parms = storeParms(values, false);
		// Collects each non-null rls_, val_ and plain value under its query name. storeParmsSearch
		// drops nulls because a Hashtable cannot hold them.
		Hashtable<String, String> searches = new Hashtable<String, String>();
		storeParmsSearch("rls_RETRN", rlsRetrn, searches);
		storeParmsSearch("val_RETRN", valRetrn, searches);
		storeParmsSearch("RETRN", retrn, searches);
		storeParmsSearch("rls_PROFL", rlsProfl, searches);
		storeParmsSearch("val_PROFL", valProfl, searches);
		storeParmsSearch("PROFL", profl, searches);
		storeParmsSearch("rls_RETDS", rlsRetds, searches);
		storeParmsSearch("val_RETDS", valRetds, searches);
		storeParmsSearch("RETDS", retds, searches);
		storeParmsSearch("rls_PRGNAM", rlsPrgnam, searches);
		storeParmsSearch("val_PRGNAM", valPrgnam, searches);
		storeParmsSearch("PRGNAM", prgnam, searches);
		storeParmsSearch("rls_PRGLIB", rlsPrglib, searches);
		storeParmsSearch("val_PRGLIB", valPrglib, searches);
		storeParmsSearch("PRGLIB", prglib, searches);
		storeParmsSearch("rls_RECRD", rlsRecrd, searches);
		storeParmsSearch("val_RECRD", valRecrd, searches);
		storeParmsSearch("RECRD", recrd, searches);
		storeParmsSearch("rls_OUTQ", rlsOutq, searches);
		storeParmsSearch("val_OUTQ", valOutq, searches);
		storeParmsSearch("OUTQ", outq, searches);
		storeParmsSearch("rls_JOBQ", rlsJobq, searches);
		storeParmsSearch("val_JOBQ", valJobq, searches);
		storeParmsSearch("JOBQ", jobq, searches);
		storeParmsSearch("rls_JOBDSC", rlsJobdsc, searches);
		storeParmsSearch("val_JOBDSC", valJobdsc, searches);
		storeParmsSearch("JOBDSC", jobdsc, searches);
		storeParmsSearch("rls_JBQOL", rlsJbqol, searches);
		storeParmsSearch("val_JBQOL", valJbqol, searches);
		storeParmsSearch("JBQOL", jbqol, searches);
		storeParmsSearch("rls_MSGFL", rlsMsgfl, searches);
		storeParmsSearch("val_MSGFL", valMsgfl, searches);
		storeParmsSearch("MSGFL", msgfl, searches);
		storeParmsSearch("rls_MSGLB", rlsMsglb, searches);
		storeParmsSearch("val_MSGLB", valMsglb, searches);
		storeParmsSearch("MSGLB", msglb, searches);
		storeParmsSearch("rls_HLPTXT", rlsHlptxt, searches);
		storeParmsSearch("val_HLPTXT", valHlptxt, searches);
		storeParmsSearch("HLPTXT", hlptxt, searches);
		storeParmsSearch("rls_HLPLIB", rlsHlplib, searches);
		storeParmsSearch("val_HLPLIB", valHlplib, searches);
		storeParmsSearch("HLPLIB", hlplib, searches);
		storeParmsSearch("rls_DATLST", rlsDatlst, searches);
		storeParmsSearch("val_DATLST", valDatlst, searches);
		storeParmsSearch("DATLST", datlst, searches);
		storeParmsSearch("rls_TIMESR", rlsTimesr, searches);
		storeParmsSearch("val_TIMESR", valTimesr, searches);
		storeParmsSearch("TIMESR", timesr, searches);
		storeParmsSearch("rls_NEWFL", rlsNewfl, searches);
		storeParmsSearch("val_NEWFL", valNewfl, searches);
		storeParmsSearch("NEWFL", newfl, searches);
		storeParmsSearch("rls_TEMPL", rlsTempl, searches);
		storeParmsSearch("val_TEMPL", valTempl, searches);
		storeParmsSearch("TEMPL", templ, searches);
		storeParmsSearch("rls_PRCRT", rlsPrcrt, searches);
		storeParmsSearch("val_PRCRT", valPrcrt, searches);
		storeParmsSearch("PRCRT", prcrt, searches);
		storeParmsSearch("rls_DLTLG", rlsDltlg, searches);
		storeParmsSearch("val_DLTLG", valDltlg, searches);
		storeParmsSearch("DLTLG", dltlg, searches);
		storeParmsSearch("rls_TMPL2", rlsTmpl2, searches);
		storeParmsSearch("val_TMPL2", valTmpl2, searches);
		storeParmsSearch("TMPL2", tmpl2, searches);
		storeParmsSearch("rls_CHNGE", rlsChnge, searches);
		storeParmsSearch("val_CHNGE", valChnge, searches);
		storeParmsSearch("CHNGE", chnge, searches);
		storeParmsSearch("rls_BLDCS", rlsBldcs, searches);
		storeParmsSearch("val_BLDCS", valBldcs, searches);
		storeParmsSearch("BLDCS", bldcs, searches);
		storeParmsSearch("rls_CSATP_", rlsCsatp, searches);
		storeParmsSearch("val_CSATP_", valCsatp, searches);
		storeParmsSearch("CSATP_", csatp, searches);
		storeParmsSearch("rls_SDAFLG", rlsSdaflg, searches);
		storeParmsSearch("val_SDAFLG", valSdaflg, searches);
		storeParmsSearch("SDAFLG", sdaflg, searches);
		storeParmsSearch("rls_CRTMOD", rlsCrtmod, searches);
		storeParmsSearch("val_CRTMOD", valCrtmod, searches);
		storeParmsSearch("CRTMOD", crtmod, searches);
		storeParmsSearch("rls_PREVTYP", rlsPrevtyp, searches);
		storeParmsSearch("val_PREVTYP", valPrevtyp, searches);
		storeParmsSearch("PREVTYP", prevtyp, searches);
		storeParmsSearch("rls_PREVMAXROW", rlsPrevmaxrow, searches);
		storeParmsSearch("val_PREVMAXROW", valPrevmaxrow, searches);
		storeParmsSearch("PREVMAXROW", prevmaxrow, searches);
		storeParmsSearch("rls_LASTRUN", rlsLastrun, searches);
		storeParmsSearch("val_LASTRUN", valLastrun, searches);
		storeParmsSearch("LASTRUN", lastrun, searches);
		storeParmsSearch("rls_QTYPECM", rlsQtypecm, searches);
		storeParmsSearch("val_QTYPECM", valQtypecm, searches);
		storeParmsSearch("QTYPECM", qtypecm, searches);
		ResponseJson resp = null;

		// The response data list holds one element, the row list, so the client reads the records
		// as data[0]. After a failed login that element is the one-row list from checkLogin, whose
		// Field carries the error text.
		List<Object> data = new ArrayList<Object>();

		List<Field> records = getDataList(parms, mrclib);
		data.add(records);
		resp = new ResponseJson("success", "", data);
		return resp;
	}

	/**
	 * Maps positional values to column names; an entry is written only when its value is non-null,
	 * since Hashtable.put throws NullPointerException on null. With deleteMode true only RETRN is
	 * kept. For example, values[23] = "7" becomes "CSAT#" → "7".
	 */
	private Hashtable<String, String> storeParms(String[] values,
			boolean deleteMode) {
		Hashtable<String, String> parms = new Hashtable<String, String>();
		// RETRN is stored in both modes, being the only key column.
		if (values[0] != null) {
			parms.put("RETRN", values[0]);
		}
		if (!deleteMode) {
			if (values[1] != null) {
				parms.put("PROFL", values[1]);
			}
			if (values[2] != null) {
				parms.put("RETDS", values[2]);
			}
			if (values[3] != null) {
				parms.put("PRGNAM", values[3]);
			}
			if (values[4] != null) {
				parms.put("PRGLIB", values[4]);
			}
			if (values[5] != null) {
				parms.put("RECRD", values[5]);
			}
			if (values[6] != null) {
				parms.put("OUTQ", values[6]);
			}
			if (values[7] != null) {
				parms.put("JOBQ", values[7]);
			}
			if (values[8] != null) {
				parms.put("JOBDSC", values[8]);
			}
			if (values[9] != null) {
				parms.put("JBQOL", values[9]);
			}
			if (values[10] != null) {
				parms.put("MSGFL", values[10]);
			}
			if (values[11] != null) {
				parms.put("MSGLB", values[11]);
			}
			if (values[12] != null) {
				parms.put("HLPTXT", values[12]);
			}
			if (values[13] != null) {
				parms.put("HLPLIB", values[13]);
			}
			if (values[14] != null) {
				parms.put("DATLST", values[14]);
			}
			if (values[15] != null) {
				parms.put("TIMESR", values[15]);
			}
			if (values[16] != null) {
				parms.put("NEWFL", values[16]);
			}
			if (values[17] != null) {
				parms.put("TEMPL", values[17]);
			}
			if (values[18] != null) {
				parms.put("PRCRT", values[18]);
			}
			if (values[19] != null) {
				parms.put("DLTLG", values[19]);
			}
			if (values[20] != null) {
				parms.put("TMPL2", values[20]);
			}
			if (values[21] != null) {
				parms.put("CHNGE", values[21]);
			}
			if (values[22] != null) {
				parms.put("BLDCS", values[22]);
			}
			// Index 23 is stored under "CSAT#", the same name TEMPLATE_FIELD uses, while the Java
			// accessors on Field call this column CSATP_.
			if (values[23] != null) {
				parms.put("CSAT#", values[23]);
			}
			if (values[24] != null) {
				parms.put("SDAFLG", values[24]);
			}
			if (values[25] != null) {
				parms.put("CRTMOD", values[25]);
			}
			if (values[26] != null) {
				parms.put("PREVTYP", values[26]);
			}
			if (values[27] != null) {
				parms.put("PREVMAXROW", values[27]);
			}
			if (values[28] != null) {
				parms.put("LASTRUN", values[28]);
			}
			if (values[29] != null) {
				parms.put("QTYPECM", values[29]);
			}
		}
		return parms;
	}

	/**
	 * Adds the pair only when value is non-null, because Hashtable rejects null values with
	 * NullPointerException.
	 */
	private void storeParmsSearch(String key, String value,
			Hashtable<String, String> searches) {
		if (value != null) {
			searches.put(key, value);
		}
	}

	/**
	 * Wraps doAction's result in the client response. A null RESTfulResponse means success, and
	 * the message starts from the first letter of action: "update" gives "Update " + " completed",
	 * "delete" gives "Delete ", and anything else, such as "add", gives "Add ". The data list is
	 * empty in both outcomes.
	 */
	private ResponseJson updateState(String action,
			Hashtable<String, String> parms, String mrclib) {
		ResponseJson res = null;
		List<Object> data = new ArrayList<Object>();
		// Re-initializes here so the delete branch of create, which returns before create's own
		// init call, still runs on an initialized instance.
		setServletContext(context);
		init();

		// doAction returns null when the maintainer succeeded and a RESTfulResponse carrying a
		// message when it failed or was rejected.
		RESTfulResponse resp = doAction(request, response, action, parms,
				mrclib);
		if (resp == null) {
			String desc = "Add ";
			if (action.toUpperCase().startsWith("U")) {
				desc = "Update ";
			} else if (action.toUpperCase().startsWith("D")) {
				desc = "Delete ";
			}
			res = new ResponseJson("success", desc + " completed", data);
		} else {
			// The error text is the maintainer's message, passed through unchanged.
			res = new ResponseJson("error", resp.getMessage(), data);
		}
		return res;
	}

	/**
	 * Prepares the framework objects for one write and runs it. The order matters: Page
	 * construction sets sqlFiles, the library is applied, request values fill the field list and
	 * Page.fieldsMnt, getRequests may abort, then the grid wrapper is initialized, given the REST
	 * body and the action code, and finally run.
	 */
	RESTfulResponse doAction(HttpServletRequest request,
			HttpServletResponse response, String action,
			Hashtable<String, String> parms, String mrclib) {
		// _library and _appName come from initApplicationAttributes, so this logs "=====>
		// JallaTix/M71199 starts...".
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Page attr = new Page();

		/* set library */
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		// Must run before setAppfieldsMnt below, because it calls Page.appFields, which is what
		// fills attr.fieldsMnt.
		List<AppField> appfields = applyRequestsToAppfields(request, response,
				attr);

		// A non-null message from getRequests stops the action before any database work and
		// becomes the error reported by updateState.
		String msg0 = getRequests(request, response, attr);

		if (msg0 != null) {
			return new RESTfulResponse(msg0, null);
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);

		// Gives the grid a blank row of this class's Field type before initMnt runs.
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);

		// attr.fieldsMnt is null until appFields has run, which is why applyRequestsToAppfields
		// comes first.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		// Overlays the JSON body values onto the grid after initMnt, so body values are applied
		// last.
		getRequestsREST(attrmnt, parms);
		attrmnt.setOne_step(1);
		// Maps the client's word to the framework's action code with a case-insensitive substring
		// test: "add" or "addRecord" becomes "AUR", "Update" becomes "URD", and "delete" becomes
		// "DDR". "add" is tested first, so "addupdate" becomes "AUR". A word matching none of them
		// passes through unchanged.
		if (action.toLowerCase().contains("add")) {
			action = "AUR";
		} else if (action.toLowerCase().contains("update")) {
			action = "URD";
		} else if (action.toLowerCase().contains("delete")) {
			action = "DDR";
		}
		attrmnt.getUserAction().setUserAction(action);
		// A fresh row object for this write, handed to doMaintainerREST.
		Field field = new Field();
		RESTfulResponse resp = null;
		// ServletException and IOException are turned into a RESTfulResponse carrying the
		// exception message, so updateState reports them as an error. Runtime exceptions are not
		// caught and leave the endpoint.
		try {
			resp = doMaintainerREST(request, response, attrmnt, appfields,
					field);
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
	 * Read path. It checks login first, then repeats the same Page and grid setup as doAction, but
	 * also registers the data field list and runs no action. Failures come back as lists rather
	 * than exceptions: the login error row, an empty list when getRequests returns a message, or
	 * the initial empty list when getData throws a checked exception.
	 */
	private List<Field> getDataList(Hashtable<String, String> parms,
			String mrclib) {
		List<Field> objects = new ArrayList<Field>();
		setServletContext(context);
		super.init();

		// A non-null result here is the one-row error list from checkLogin; it is returned as the
		// data, and nothing else is set up.
		List<Field> list = checkLogin(request, response, getVisitor(request));
		if (list != null) {
			return list;
		}

		Field field = new Field();
		Page attr = new Page();

		/* set library */
		attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);

		List<AppField> appfields = applyRequestsToAppfields(request, response,
				attr);

		String msg0 = getRequests(request, response, attr);

		// The message from getRequests is not passed on; the caller only sees an empty row list.
		if (msg0 != null) {
			return new ArrayList<Field>();
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());

		initMnt(request, attrmnt);

		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		// Unlike doAction, also registers the request-filled field list, which getData uses for
		// building the query and formatting.
		attrmnt.setAppfieldsData(appfields);

		getRequestsREST(attrmnt, parms);

		try {
			objects = getData(request, response, attrmnt, appfields, field);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * Builds or reuses the SQL statement, applies sorting, runs the query unless requestType is 1,
	 * then passes the rows through the post-query steps and returns them as Field objects. The
	 * statement lives in the session under _sessionKeyForStmt, so sort changes made on one call
	 * carry over to the next call in the same session.
	 */
	@SuppressWarnings("unchecked")
	protected List<Field> getData(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException,
			IOException {
		PageAttr attr = attrmnt.getAttr();

		HttpSession session = request.getSession();

		boolean hasError = false;
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		// The SQL builder is chosen by the configured database type and is used both to adapt the
		// statement to URL values and to change its ORDER BY.
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

		// On the first call the statement is built from the page attributes and stored in the
		// session; later calls read it back instead of rebuilding it.
		if (attr.isFirstTime) {
			sqlstmt = getInitSql(attr);
			// sqlstmtCopy is the same object as sqlstmt, not a clone, so edits made through it
			// also change the statement held in the session.
			sqlstmtCopy = sqlstmt;

			// Request type 1 skips the URL-based changes here and the query further down, so such
			// a call returns only what the empty record list yields.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy,
						_appConfig.caseSensitive, attr.getSlnk());
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt);

			// The default sort comes from the first key field. In appFields only RETRN has
			// setKey(1, "ASC"), so the sort column is RETRN and the sort type is whatever its key
			// reports.
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
			attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}

		// reorder "Y" means a column header was clicked. The sort_typ request parameter is read,
		// changeOrderby rewrites the statement and returns the type to remember, the clicked
		// column becomes the sort column, and the changed statement is written back to the
		// session.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// reorder case : from click column name.
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields,
					sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(),
					attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		// Hands the field list, where QTYPECM is marked as an SQL calculation, to CalcSystemValue
		// along with the statement before the query runs.
		setSystemValues(request, appfields, sqlstmtCopy);

		// for JSP layout adv-search screen.
		setSelectedForAdvSearch(appfields, attr);

		// for layout. G|grey_attr_name|Y
		setGreyNames(appfields, attr); // for layout, set grey

		// Starts with an empty list on the grid so the later steps receive a list even when the
		// query is skipped.
		List records = new ArrayList();
		attrmnt.setRecords(records);
		String dspsql = sqlstmt.sqlstmt;

		// doADVRECSEC and CheckSecureBy receive the statement before runQuery, so any changes they
		// make are part of the SQL that is executed.
		if (!hasError && attr.requestType != 1) {
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();
			/*
			 * database run
			 */
			runQuery(queryobj, sqlstmtCopy, attr);

			// The result list replaces the empty one, and dspsql becomes the SQL the query object
			// reports it ran.
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;
			String runError = queryobj.getError();
			// A query error message takes priority. The "record-does-not-exist" message is used
			// only when there was no error and no rows; both texts come through msgContent.
			if (runError != null && runError.trim().length() > 0) {
				attr.setMessage(msgContent(queryobj.getError(), null));
			} else if (records.size() == 0) {
				attr.setMessage(msgContent("record-does-not-exist", null));
			}
		}
		// The post-query steps run in a fixed order: postQueryProcess, doREADRECRD, doCalculation,
		// doCALCOBJ, then formatResult. formatResult rebuilds every display string from the
		// original values, so display values set by the earlier steps are replaced.
		postQueryProcess(records, appfields);
		doREADRECRD(request, attrmnt, appfields);
		doCalculation(request, records, appfields);
		doCALCOBJ(request, attrmnt, appfields);

		formatResult(records, appfields);

		List<Field> recordf = new ArrayList<Field>();

		// Every record must be this class's Field; any other type throws ClassCastException here.
		for (Object obj : records) {
			Field row = (Field) obj;
			recordf.add(row);
		}
		return recordf;
	}

	/**
	 * Returns null when the visitor may proceed, otherwise a one-element list whose Field carries
	 * the login error. getDataList returns that list as the response data.
	 */
	public List<Field> checkLogin(HttpServletRequest request,
			HttpServletResponse response, Visitor visitor) {
		LoginRESTful lr = new LoginRESTful();
		// The datasource type from the app config is set on the visitor before the check runs.
		visitor.setDatasourceType(_appConfig.datasourceType);
		// "JallaTix" is the library name passed to the login check, together with the current
		// response, request and context.
		String msg = lr.check(visitor, "JallaTix", response, request, context);
		if (msg != null) {
			Field fld = new Field();
			fld.setError(msg);
			List<Field> list = new ArrayList<Field>();
			list.add(fld);
			return list;
		}
		return null;
	}

	/**
	 * Delegates unchanged to the framework. The override is a place to add work around retrieval
	 * without changing callers.
	 */
	@Override
	protected void doRetrieval(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException,
			IOException {

		super.doRetrieval(request, response, attrmnt, appfields, field);
	}

	/**
	 * Delegates unchanged to the framework, as doRetrieval does.
	 */
	@Override
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException,
			IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field);
	}

	/**
	 * Template file name built from the app name, for example "M71199m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		return _appName + "m.html";
	}

	/**
	 * Framework hooks with empty bodies. The base class calls them around advanced search, form
	 * edits and actions, and nothing is added here.
	 */
	protected void doSTRADVSCH(HttpServletRequest request,
			List<AppField> appfields) {
	}

	protected void editFormApp(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppAdd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request,
			HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt,
			String inputs) {
	}

	protected void initAction(final HttpServletRequest request,
			final HttpServletResponse response, final PageAttrGrid attrmnt) {
	}

	/**
	 * Returning true lets every action continue; returning false from here is where an action
	 * could be refused.
	 */
	protected boolean beforeAction(final HttpServletRequest request,
			final HttpServletResponse response, final PageAttrGrid attrmnt) {
		return true;
	}

	/**
	 * Calls MUtil.checkFormRedirect with the response and the grid; the method ends right after in
	 * both outcomes.
	 */
	protected void afterAction(final HttpServletRequest request,
			final HttpServletResponse response, final PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}

	/**
	 * Empty post-query hooks, called by getData after records are fetched (doREADRECRD, doCALCOBJ)
	 * or, for doADVRECSEC, before the query runs.
	 */
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
			List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request,
			PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request,
			HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {
	}

	/**
	 * Chooses the output form from request parameters. downloadbinary=1 tries a file download
	 * first. mobiledata=0, which is also the value when the parameter is missing, renders through
	 * the framework with the mobile model added. Any other value writes a JSON document directly.
	 */
	@Override
	protected void outputRet(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy,
			String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {
		// If doFileDownload returns false, output continues with the normal rendering below.
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		if (download == 1) {
			boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded)
				return;
		}
		// getMobileModel is called on both paths, so the model's field arrays always go with the
		// output.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql,
					pageDataMap);
			return;
		}

		@SuppressWarnings("unchecked")
		List<FieldMnt> rows = (List<FieldMnt>) pageDataMap.get("table_rows");
		Map<String, Object> mymap = new HashMap<String, Object>();
		Map<String, String> page = new HashMap<String, String>();
		// "page" gets a bare Object, which Gson writes as an empty JSON object {}.
		Object obj = new Object();
		mymap.put("table_rows", rows);
		mymap.put("page", obj);
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		mymap.put("model", mm);
		// "row" is the first row, or an empty string when there are none, so clients get an object
		// or a string depending on the result.
		if (rows.size() > 0) {
			mymap.put("row", rows.get(0));

		} else {
			mymap.put("row", "");
		}
		// serializeNulls keeps null properties in the JSON as null instead of leaving them out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		String json = gson.toJson(mymap);
		// The JSON is written with content type "text/json" through the response writer.
		response.setContentType("text/json");
		PrintWriter writer = response.getWriter();
		writer.print(json);

	}
	
	/**
	 * Describes the table to mobile clients through parallel arrays. Position i of every array
	 * refers to the same column, and each array has thirty entries. For example, index 23 is
	 * "CSAT#", "NUMERIC", "CSAT#". NUMERIC appears exactly at RETRN, DATLST, TIMESR, CSAT#,
	 * PREVMAXROW and LASTRUN, the columns whose originals are BigDecimal in Field.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		
		String[] fields = {"RETRN","PROFL","RETDS","PRGNAM","PRGLIB","RECRD","OUTQ","JOBQ","JOBDSC","JBQOL","MSGFL","MSGLB","HLPTXT","HLPLIB","DATLST","TIMESR","NEWFL","TEMPL","PRCRT","DLTLG","TMPL2","CHNGE","BLDCS","CSAT#","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","QTYPECM","LASTRUN"};
		String[] fieldTypes = {"NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT","NUMERIC","TEXT","NUMERIC"};
		String[] fieldDescs = {"Retrieval #  ","Profile","Retrieval Desc","PRGNAM","PRGLIB","Record Format","Output Queue","Job Queue","Job description","Job Q or On-line","MSGFL","MSGLB","HLPTXT","HLPLIB","Date last run MDDYY","Times Run","NEWFL","TEMPL","Profile who created appl","DLTLG","TMPL2","Rebuild Ret Flag","BLDCS","CSAT#","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};		
		String[] sortFields = {"RETRN","PROFL","RETDS","PRGNAM","PRGLIB","RECRD","OUTQ","JOBQ","JOBDSC","JBQOL","MSGFL","MSGLB","HLPTXT","HLPLIB","DATLST","TIMESR","NEWFL","TEMPL","PRCRT","DLTLG","TMPL2","CHNGE","BLDCS","CSAT#","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","QTYPECM","LASTRUN"};
		String[] sortFieldDescs = {"Retrieval #  ","Profile","Retrieval Desc","PRGNAM","PRGLIB","Record Format","Output Queue","Job Queue","Job description","Job Q or On-line","MSGFL","MSGLB","HLPTXT","HLPLIB","Date last run MDDYY","Times Run","NEWFL","TEMPL","Profile who created appl","DLTLG","TMPL2","Rebuild Ret Flag","BLDCS","CSAT#","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};
		String[] displayFields = {"RETRN","PROFL","RETDS","PRGNAM","PRGLIB","RECRD","OUTQ","JOBQ","JOBDSC","JBQOL","MSGFL","MSGLB","HLPTXT","HLPLIB","DATLST","TIMESR","NEWFL","TEMPL","PRCRT","DLTLG","TMPL2","CHNGE","BLDCS","CSAT#","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","QTYPECM","LASTRUN"};
		String[] displayFieldDescs = {"Retrieval #  ","Profile","Retrieval Desc","PRGNAM","PRGLIB","Record Format","Output Queue","Job Queue","Job description","Job Q or On-line","MSGFL","MSGLB","HLPTXT","HLPLIB","Date last run MDDYY","Times Run","NEWFL","TEMPL","Profile who created appl","DLTLG","TMPL2","Rebuild Ret Flag","BLDCS","CSAT#","SDAFLG","CRTMOD","PREVTYP","PREVMAXROW","App Type I/R/S/M","Date last run YYYYMMDD"};
		// A single key, RETRN, sorted ascending, the same key and direction that appFields sets on
		// RETRN.
		String[] keys = {"RETRN"};
		String[] sort = {"RETRN ASC"};
		
		// Passed to setAutoseq as the string "true", not a boolean.
		String autoseq = "true";
		
		mm.setModel("GARTANIA_M71199s");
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
	 * Builds a JavaScript statement from the first row only, with values formatted and escaped. No
	 * rows gives "var matchRow={};". A row with RETRN 5 starts "var matchRow={\"RETRN\":'5'," and
	 * the trailing comma is removed before "};" is appended.
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// Numbers are formatted according to the field definitions in appfields.
		FormatNumber fmt = new NumberFormat();
		String val = "";
		String matchRow = "var matchRow={";

		Iterator<FieldRet> iter = rows.iterator();
		// Only the first element is read; the other rows are ignored.
		if (iter.hasNext()) {
			Field row = (Field) iter.next();
			val = fmt.format(row.getRETRN_o(), "RETRN", appfields);
			// escapeJavaScript escapes quotes and backslashes, so a value such as O'Neil cannot
			// end the single-quoted string early.
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"RETRN\":'" + val + "',";
			val = fmt.format(row.getPROFL_o(), "PROFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"PROFL\":'" + val + "',";
			val = fmt.format(row.getRETDS_o(), "RETDS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"RETDS\":'" + val + "',";
			val = fmt.format(row.getPRGNAM_o(), "PRGNAM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"PRGNAM\":'" + val + "',";
			val = fmt.format(row.getPRGLIB_o(), "PRGLIB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"PRGLIB\":'" + val + "',";
			val = fmt.format(row.getRECRD_o(), "RECRD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"RECRD\":'" + val + "',";
			val = fmt.format(row.getOUTQ_o(), "OUTQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"OUTQ\":'" + val + "',";
			val = fmt.format(row.getJOBQ_o(), "JOBQ", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"JOBQ\":'" + val + "',";
			val = fmt.format(row.getJOBDSC_o(), "JOBDSC", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"JOBDSC\":'" + val + "',";
			val = fmt.format(row.getJBQOL_o(), "JBQOL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"JBQOL\":'" + val + "',";
			val = fmt.format(row.getMSGFL_o(), "MSGFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"MSGFL\":'" + val + "',";
			val = fmt.format(row.getMSGLB_o(), "MSGLB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"MSGLB\":'" + val + "',";
			val = fmt.format(row.getHLPTXT_o(), "HLPTXT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"HLPTXT\":'" + val + "',";
			val = fmt.format(row.getHLPLIB_o(), "HLPLIB", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"HLPLIB\":'" + val + "',";
			val = fmt.format(row.getDATLST_o(), "DATLST", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"DATLST\":'" + val + "',";
			val = fmt.format(row.getTIMESR_o(), "TIMESR", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TIMESR\":'" + val + "',";
			val = fmt.format(row.getNEWFL_o(), "NEWFL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"NEWFL\":'" + val + "',";
			val = fmt.format(row.getTEMPL_o(), "TEMPL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TEMPL\":'" + val + "',";
			val = fmt.format(row.getPRCRT_o(), "PRCRT", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"PRCRT\":'" + val + "',";
			val = fmt.format(row.getDLTLG_o(), "DLTLG", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"DLTLG\":'" + val + "',";
			val = fmt.format(row.getTMPL2_o(), "TMPL2", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"TMPL2\":'" + val + "',";
			val = fmt.format(row.getCHNGE_o(), "CHNGE", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"CHNGE\":'" + val + "',";
			val = fmt.format(row.getBLDCS_o(), "BLDCS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"BLDCS\":'" + val + "',";
			// The CSATP_ slot is formatted and written under the name "CSAT#", matching the field
			// definitions.
			val = fmt.format(row.getCSATP__o(), "CSAT#", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"CSAT#\":'" + val + "',";
			val = fmt.format(row.getSDAFLG_o(), "SDAFLG", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"SDAFLG\":'" + val + "',";
			val = fmt.format(row.getCRTMOD_o(), "CRTMOD", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"CRTMOD\":'" + val + "',";
			val = fmt.format(row.getPREVTYP_o(), "PREVTYP", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"PREVTYP\":'" + val + "',";
			val = fmt.format(row.getPREVMAXROW_o(), "PREVMAXROW", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"PREVMAXROW\":'" + val + "',";
			val = fmt.format(row.getQTYPECM_o(), "QTYPECM", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"QTYPECM\":'" + val + "',";
			val = fmt.format(row.getLASTRUN_o(), "LASTRUN", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"LASTRUN\":'" + val + "',";
		}
		// Drops the comma after the last property so the literal is valid JavaScript; with no
		// rows, nothing is dropped.
		matchRow = matchRow.trim();
		if (matchRow.endsWith(","))
			matchRow = matchRow.substring(0, matchRow.length() - 1);
		matchRow += "};";
		return matchRow;
	}

	/**
	 * Initialize attributes for application library/file/name.
	 */
	public void initApplicationAttributes() {
		// These values feed the log line in doAction, skeletonMnt ("M71199m.html") and the session
		// keys below.
		_appName = "M71199";
		_appNumber = 71199;
		_library = "JallaTix";
		_tplDescr = "Web Service Template for Interface";

		// Queries run through this DbQuery turn each result row into a Field through
		// Mapper.mapRow.
		_query = new DbQuery(new Mapper());

		// The keys embed the library and app name, for example "grid_sqlstmt" + "JallaTix" +
		// "M71199", so another app using the same prefixes gets different session keys.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		// Starts with an empty list of object locations.
		_objectLocations = new ArrayList<String>();
	}

	/**
	 * Builds the field list for this request and copies the advanced-search pairs and plain values
	 * from the request onto it. Calling attr.appFields() also rebuilds attr.fieldsMnt, which
	 * doAction and getDataList read afterwards. A missing search parameter becomes "".
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);

		// Receive advSearch fromScreen

		attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
		// Each rls_/val_ pair is read under the column's own name, with "" when absent.
		attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));

		attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
		attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));

		attr.setRls_RETDS(getRequestParam(req, "rls_RETDS", ""));
		attr.setVal_RETDS(getRequestParam(req, "val_RETDS", ""));

		attr.setRls_PRGNAM(getRequestParam(req, "rls_PRGNAM", ""));
		attr.setVal_PRGNAM(getRequestParam(req, "val_PRGNAM", ""));

		attr.setRls_PRGLIB(getRequestParam(req, "rls_PRGLIB", ""));
		attr.setVal_PRGLIB(getRequestParam(req, "val_PRGLIB", ""));

		attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
		attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));

		attr.setRls_OUTQ(getRequestParam(req, "rls_OUTQ", ""));
		attr.setVal_OUTQ(getRequestParam(req, "val_OUTQ", ""));

		attr.setRls_JOBQ(getRequestParam(req, "rls_JOBQ", ""));
		attr.setVal_JOBQ(getRequestParam(req, "val_JOBQ", ""));

		attr.setRls_JOBDSC(getRequestParam(req, "rls_JOBDSC", ""));
		attr.setVal_JOBDSC(getRequestParam(req, "val_JOBDSC", ""));

		attr.setRls_JBQOL(getRequestParam(req, "rls_JBQOL", ""));
		attr.setVal_JBQOL(getRequestParam(req, "val_JBQOL", ""));

		attr.setRls_MSGFL(getRequestParam(req, "rls_MSGFL", ""));
		attr.setVal_MSGFL(getRequestParam(req, "val_MSGFL", ""));

		attr.setRls_MSGLB(getRequestParam(req, "rls_MSGLB", ""));
		attr.setVal_MSGLB(getRequestParam(req, "val_MSGLB", ""));

		attr.setRls_HLPTXT(getRequestParam(req, "rls_HLPTXT", ""));
		attr.setVal_HLPTXT(getRequestParam(req, "val_HLPTXT", ""));

		attr.setRls_HLPLIB(getRequestParam(req, "rls_HLPLIB", ""));
		attr.setVal_HLPLIB(getRequestParam(req, "val_HLPLIB", ""));

		attr.setRls_DATLST(getRequestParam(req, "rls_DATLST", ""));
		attr.setVal_DATLST(getRequestParam(req, "val_DATLST", ""));

		attr.setRls_TIMESR(getRequestParam(req, "rls_TIMESR", ""));
		attr.setVal_TIMESR(getRequestParam(req, "val_TIMESR", ""));

		attr.setRls_NEWFL(getRequestParam(req, "rls_NEWFL", ""));
		attr.setVal_NEWFL(getRequestParam(req, "val_NEWFL", ""));

		attr.setRls_TEMPL(getRequestParam(req, "rls_TEMPL", ""));
		attr.setVal_TEMPL(getRequestParam(req, "val_TEMPL", ""));

		attr.setRls_PRCRT(getRequestParam(req, "rls_PRCRT", ""));
		attr.setVal_PRCRT(getRequestParam(req, "val_PRCRT", ""));

		attr.setRls_DLTLG(getRequestParam(req, "rls_DLTLG", ""));
		attr.setVal_DLTLG(getRequestParam(req, "val_DLTLG", ""));

		attr.setRls_TMPL2(getRequestParam(req, "rls_TMPL2", ""));
		attr.setVal_TMPL2(getRequestParam(req, "val_TMPL2", ""));

		attr.setRls_CHNGE(getRequestParam(req, "rls_CHNGE", ""));
		attr.setVal_CHNGE(getRequestParam(req, "val_CHNGE", ""));

		attr.setRls_BLDCS(getRequestParam(req, "rls_BLDCS", ""));
		attr.setVal_BLDCS(getRequestParam(req, "val_BLDCS", ""));

		// The CSAT# pair is read from the request as "rls_CSAT#" and "val_CSAT#", while getJson
		// declares query parameters named rls_CSATP_ and val_CSATP_.
		attr.setRls_CSATP_(getRequestParam(req, "rls_CSAT#", ""));
		attr.setVal_CSATP_(getRequestParam(req, "val_CSAT#", ""));

		attr.setRls_SDAFLG(getRequestParam(req, "rls_SDAFLG", ""));
		attr.setVal_SDAFLG(getRequestParam(req, "val_SDAFLG", ""));

		attr.setRls_CRTMOD(getRequestParam(req, "rls_CRTMOD", ""));
		attr.setVal_CRTMOD(getRequestParam(req, "val_CRTMOD", ""));

		attr.setRls_PREVTYP(getRequestParam(req, "rls_PREVTYP", ""));
		attr.setVal_PREVTYP(getRequestParam(req, "val_PREVTYP", ""));

		attr.setRls_PREVMAXROW(getRequestParam(req, "rls_PREVMAXROW", ""));
		attr.setVal_PREVMAXROW(getRequestParam(req, "val_PREVMAXROW", ""));
		
		attr.setRls_QTYPECM(getRequestParam(req, "rls_QTYPECM", ""));
		attr.setVal_QTYPECM(getRequestParam(req, "val_QTYPECM", ""));

		attr.setRls_LASTRUN(getRequestParam(req, "rls_LASTRUN", ""));
		attr.setVal_LASTRUN(getRequestParam(req, "val_LASTRUN", ""));

		// Must follow the setters above, because setAdvSearchValues copies the pairs they just
		// stored into the field list.
		attr.setAdvSearchValues(appfields);

		// Each field's value is the request parameter under its realName, or null when absent, so
		// a missing parameter stays distinct from an empty one.
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam(req, fld.realName(), null);
		}
		return appfields;
	}

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
			List<AppField> appfields) {
		// Walks the rows and casts each one to Field, so every row must be this class's Field.
		CalcUtil calcUtil = new CalcUtil();
		String workFld = "";

		String QTYPECM = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			QTYPECM = row.getQTYPECM_o();
		}
		return;
	}

	/**
	 * Passes the field list and the statement to CalcSystemValue, which receives the
	 * SQL-calculated QTYPECM definition along with the other fields.
	 */
	protected void setSystemValues(HttpServletRequest req,
			List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calcUtil = new CalcUtil();
		String val = "";

		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Rebuilds every display string from its original value: each one is formatted with
	 * NumberFormat using that column's definition, passed through MntUtil.trimRight and stored
	 * with the display setter. The display value a row had before this call is discarded.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();

		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();

			row.setRETRN(MntUtil.trimRight(fmt.format(row.getRETRN_o(),
					"RETRN", appfields)));
			row.setPROFL(MntUtil.trimRight(fmt.format(row.getPROFL_o(),
					"PROFL", appfields)));
			row.setRETDS(MntUtil.trimRight(fmt.format(row.getRETDS_o(),
					"RETDS", appfields)));
			row.setPRGNAM(MntUtil.trimRight(fmt.format(row.getPRGNAM_o(),
					"PRGNAM", appfields)));
			row.setPRGLIB(MntUtil.trimRight(fmt.format(row.getPRGLIB_o(),
					"PRGLIB", appfields)));
			row.setRECRD(MntUtil.trimRight(fmt.format(row.getRECRD_o(),
					"RECRD", appfields)));
			row.setOUTQ(MntUtil.trimRight(fmt.format(row.getOUTQ_o(), "OUTQ",
					appfields)));
			row.setJOBQ(MntUtil.trimRight(fmt.format(row.getJOBQ_o(), "JOBQ",
					appfields)));
			row.setJOBDSC(MntUtil.trimRight(fmt.format(row.getJOBDSC_o(),
					"JOBDSC", appfields)));
			row.setJBQOL(MntUtil.trimRight(fmt.format(row.getJBQOL_o(), "JBQOL",
					appfields)));
			row.setMSGFL(MntUtil.trimRight(fmt.format(row.getMSGFL_o(), "MSGFL",
					appfields)));
			row.setMSGLB(MntUtil.trimRight(fmt.format(row.getMSGLB_o(), "MSGLB",
					appfields)));
			row.setHLPTXT(MntUtil.trimRight(fmt.format(row.getHLPTXT_o(),
					"HLPTXT", appfields)));
			row.setHLPLIB(MntUtil.trimRight(fmt.format(row.getHLPLIB_o(),
					"HLPLIB", appfields)));
			row.setDATLST(MntUtil.trimRight(fmt.format(row.getDATLST_o(),
					"DATLST", appfields)));
			row.setTIMESR(MntUtil.trimRight(fmt.format(row.getTIMESR_o(),
					"TIMESR", appfields)));
			row.setNEWFL(MntUtil.trimRight(fmt.format(row.getNEWFL_o(), "NEWFL",
					appfields)));
			row.setTEMPL(MntUtil.trimRight(fmt.format(row.getTEMPL_o(), "TEMPL",
					appfields)));
			row.setPRCRT(MntUtil.trimRight(fmt.format(row.getPRCRT_o(), "PRCRT",
					appfields)));
			row.setDLTLG(MntUtil.trimRight(fmt.format(row.getDLTLG_o(), "DLTLG",
					appfields)));
			row.setTMPL2(MntUtil.trimRight(fmt.format(row.getTMPL2_o(), "TMPL2",
					appfields)));
			row.setCHNGE(MntUtil.trimRight(fmt.format(row.getCHNGE_o(), "CHNGE",
					appfields)));
			row.setBLDCS(MntUtil.trimRight(fmt.format(row.getBLDCS_o(), "BLDCS",
					appfields)));
			// The CSATP_ display slot is formatted by the definition named "CSAT#".
			row.setCSATP_(MntUtil.trimRight(fmt.format(row.getCSATP__o(),
					"CSAT#", appfields)));
			row.setSDAFLG(MntUtil.trimRight(fmt.format(row.getSDAFLG_o(),
					"SDAFLG", appfields)));
			row.setCRTMOD(MntUtil.trimRight(fmt.format(row.getCRTMOD_o(),
					"CRTMOD", appfields)));
			row.setPREVTYP(MntUtil.trimRight(fmt.format(row.getPREVTYP_o(),
					"PREVTYP", appfields)));
			row.setPREVMAXROW(MntUtil.trimRight(fmt.format(row.getPREVMAXROW_o(),
					"PREVMAXROW", appfields)));
			row.setQTYPECM(MntUtil.trimRight(fmt.format(row.getQTYPECM_o(),
					"QTYPECM", appfields)));
			row.setLASTRUN(MntUtil.trimRight(fmt.format(row.getLASTRUN_o(),
					"LASTRUN", appfields)));
		}
	}

	/**
	 * Returns the display string, not the original value, for a column name. "CSAT#" reads the
	 * CSATP_ slot, and an unknown name is logged and returns "", which looks the same as an empty
	 * column.
	 */
	String fieldValue(String name, Field row) {
		if (name.equals("RETRN"))
			return row.getRETRN();
		if (name.equals("PROFL"))
			return row.getPROFL();
		if (name.equals("RETDS"))
			return row.getRETDS();
		if (name.equals("PRGNAM"))
			return row.getPRGNAM();
		if (name.equals("PRGLIB"))
			return row.getPRGLIB();
		if (name.equals("RECRD"))
			return row.getRECRD();
		if (name.equals("OUTQ"))
			return row.getOUTQ();
		if (name.equals("JOBQ"))
			return row.getJOBQ();
		if (name.equals("JOBDSC"))
			return row.getJOBDSC();
		if (name.equals("JBQOL"))
			return row.getJBQOL();
		if (name.equals("MSGFL"))
			return row.getMSGFL();
		if (name.equals("MSGLB"))
			return row.getMSGLB();
		if (name.equals("HLPTXT"))
			return row.getHLPTXT();
		if (name.equals("HLPLIB"))
			return row.getHLPLIB();
		if (name.equals("DATLST"))
			return row.getDATLST();
		if (name.equals("TIMESR"))
			return row.getTIMESR();
		if (name.equals("NEWFL"))
			return row.getNEWFL();
		if (name.equals("TEMPL"))
			return row.getTEMPL();
		if (name.equals("PRCRT"))
			return row.getPRCRT();
		if (name.equals("DLTLG"))
			return row.getDLTLG();
		if (name.equals("TMPL2"))
			return row.getTMPL2();
		if (name.equals("CHNGE"))
			return row.getCHNGE();
		if (name.equals("BLDCS"))
			return row.getBLDCS();
		if (name.equals("CSAT#"))
			return row.getCSATP_();
		if (name.equals("SDAFLG"))
			return row.getSDAFLG();
		if (name.equals("CRTMOD"))
			return row.getCRTMOD();
		if (name.equals("PREVTYP"))
			return row.getPREVTYP();
		if (name.equals("PREVMAXROW"))
			return row.getPREVMAXROW();
		if (name.equals("QTYPECM"))
			return row.getQTYPECM();
		if (name.equals("LASTRUN"))
			return row.getLASTRUN();
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	/**
	 * Same lookup for the framework's FieldMnt type. The cast means a FieldMnt of another class
	 * throws ClassCastException before any name is checked.
	 */
	protected String fieldValue(String name, FieldMnt rowMnt) {
		Field row = (Field) rowMnt;
		if (name.equals("RETRN"))
			return row.getRETRN();
		if (name.equals("PROFL"))
			return row.getPROFL();
		if (name.equals("RETDS"))
			return row.getRETDS();
		if (name.equals("PRGNAM"))
			return row.getPRGNAM();
		if (name.equals("PRGLIB"))
			return row.getPRGLIB();
		if (name.equals("RECRD"))
			return row.getRECRD();
		if (name.equals("OUTQ"))
			return row.getOUTQ();
		if (name.equals("JOBQ"))
			return row.getJOBQ();
		if (name.equals("JOBDSC"))
			return row.getJOBDSC();
		if (name.equals("JBQOL"))
			return row.getJBQOL();
		if (name.equals("MSGFL"))
			return row.getMSGFL();
		if (name.equals("MSGLB"))
			return row.getMSGLB();
		if (name.equals("HLPTXT"))
			return row.getHLPTXT();
		if (name.equals("HLPLIB"))
			return row.getHLPLIB();
		if (name.equals("DATLST"))
			return row.getDATLST();
		if (name.equals("TIMESR"))
			return row.getTIMESR();
		if (name.equals("NEWFL"))
			return row.getNEWFL();
		if (name.equals("TEMPL"))
			return row.getTEMPL();
		if (name.equals("PRCRT"))
			return row.getPRCRT();
		if (name.equals("DLTLG"))
			return row.getDLTLG();
		if (name.equals("TMPL2"))
			return row.getTMPL2();
		if (name.equals("CHNGE"))
			return row.getCHNGE();
		if (name.equals("BLDCS"))
			return row.getBLDCS();
		if (name.equals("CSAT#"))
			return row.getCSATP_();
		if (name.equals("SDAFLG"))
			return row.getSDAFLG();
		if (name.equals("CRTMOD"))
			return row.getCRTMOD();
		if (name.equals("PREVTYP"))
			return row.getPREVTYP();
		if (name.equals("PREVMAXROW"))
			return row.getPREVMAXROW();
		if (name.equals("QTYPECM"))
			return row.getQTYPECM();
		if (name.equals("LASTRUN"))
			return row.getLASTRUN();
		log.info("No such fld: " + name + " in retrieval, returning blank...");
		return "";
	}

	/**
	 * Maps one JDBC row to a Field by position: column 1 is RETRN through column 30 is LASTRUN.
	 * This is the same order appFields uses, and the statement's select list must keep it. Columns
	 * 1, 15, 16, 24, 28 and 30 are read as BigDecimal and the rest as String. It is an inner class
	 * so it can use the enclosing instance's mntutil.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();

			// JDBC column indexes start at 1. Every value goes through mntutil.checkNull before
			// being stored as the row's original value.
			row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setPROFL_o(mntutil.checkNull(rs.getString(2)));
			row.setRETDS_o(mntutil.checkNull(rs.getString(3)));
			row.setPRGNAM_o(mntutil.checkNull(rs.getString(4)));
			row.setPRGLIB_o(mntutil.checkNull(rs.getString(5)));
			row.setRECRD_o(mntutil.checkNull(rs.getString(6)));
			row.setOUTQ_o(mntutil.checkNull(rs.getString(7)));
			row.setJOBQ_o(mntutil.checkNull(rs.getString(8)));
			row.setJOBDSC_o(mntutil.checkNull(rs.getString(9)));
			row.setJBQOL_o(mntutil.checkNull(rs.getString(10)));
			row.setMSGFL_o(mntutil.checkNull(rs.getString(11)));
			row.setMSGLB_o(mntutil.checkNull(rs.getString(12)));
			row.setHLPTXT_o(mntutil.checkNull(rs.getString(13)));
			row.setHLPLIB_o(mntutil.checkNull(rs.getString(14)));
			row.setDATLST_o(mntutil.checkNull(rs.getBigDecimal(15)));
			row.setTIMESR_o(mntutil.checkNull(rs.getBigDecimal(16)));
			row.setNEWFL_o(mntutil.checkNull(rs.getString(17)));
			row.setTEMPL_o(mntutil.checkNull(rs.getString(18)));
			row.setPRCRT_o(mntutil.checkNull(rs.getString(19)));
			row.setDLTLG_o(mntutil.checkNull(rs.getString(20)));
			row.setTMPL2_o(mntutil.checkNull(rs.getString(21)));
			row.setCHNGE_o(mntutil.checkNull(rs.getString(22)));
			row.setBLDCS_o(mntutil.checkNull(rs.getString(23)));
			// Column 24 fills the CSATP_ original, the slot named "CSAT#" everywhere else in this
			// class.
			row.setCSATP__o(mntutil.checkNull(rs.getBigDecimal(24)));
			row.setSDAFLG_o(mntutil.checkNull(rs.getString(25)));
			row.setCRTMOD_o(mntutil.checkNull(rs.getString(26)));
			row.setPREVTYP_o(mntutil.checkNull(rs.getString(27)));
			row.setPREVMAXROW_o(mntutil.checkNull(rs.getBigDecimal(28)));
			row.setQTYPECM_o(mntutil.checkNull(rs.getString(29)));
			row.setLASTRUN_o(mntutil.checkNull(rs.getBigDecimal(30)));

			return row;
		}
	}

	/**
	 * One table row. Each column has a display string, a message and an original value; the
	 * original is BigDecimal for numeric columns and String for text. It is a static nested class,
	 * so rows can be created without an enclosing MaintainerHeader, as Mapper and the blank
	 * templates do.
	 */
	public static class Field extends FieldMnt implements Cloneable {

		/**
		 * Display and message slots start as "". Numeric originals start at BigDecimal zero, so a
		 * blank row formats as zero rather than failing on null.
		 */
		private String RETRN = "";
		private String msgRETRN = "";
		private BigDecimal RETRN_o = new BigDecimal(0);
		private String PROFL = "";
		private String msgPROFL = "";
		private String PROFL_o = "";
		private String RETDS = "";
		private String msgRETDS = "";
		private String RETDS_o = "";
		private String PRGNAM = "";
		private String msgPRGNAM = "";
		private String PRGNAM_o = "";
		private String PRGLIB = "";
		private String msgPRGLIB = "";
		private String PRGLIB_o = "";
		private String RECRD = "";
		private String msgRECRD = "";
		private String RECRD_o = "";
		private String OUTQ = "";
		private String msgOUTQ = "";
		private String OUTQ_o = "";
		private String JOBQ = "";
		private String msgJOBQ = "";
		private String JOBQ_o = "";
		private String JOBDSC = "";
		private String msgJOBDSC = "";
		private String JOBDSC_o = "";
		private String JBQOL = "";
		private String msgJBQOL = "";
		private String JBQOL_o = "";
		private String MSGFL = "";
		private String msgMSGFL = "";
		private String MSGFL_o = "";
		private String MSGLB = "";
		private String msgMSGLB = "";
		private String MSGLB_o = "";
		private String HLPTXT = "";
		private String msgHLPTXT = "";
		private String HLPTXT_o = "";
		private String HLPLIB = "";
		private String msgHLPLIB = "";
		private String HLPLIB_o = "";
		private String DATLST = "";
		private String msgDATLST = "";
		private BigDecimal DATLST_o = new BigDecimal(0);
		private String TIMESR = "";
		private String msgTIMESR = "";
		private BigDecimal TIMESR_o = new BigDecimal(0);
		private String NEWFL = "";
		private String msgNEWFL = "";
		private String NEWFL_o = "";
		private String TEMPL = "";
		private String msgTEMPL = "";
		private String TEMPL_o = "";
		private String PRCRT = "";
		private String msgPRCRT = "";
		private String PRCRT_o = "";
		private String DLTLG = "";
		private String msgDLTLG = "";
		private String DLTLG_o = "";
		private String TMPL2 = "";
		private String msgTMPL2 = "";
		private String TMPL2_o = "";
		private String CHNGE = "";
		private String msgCHNGE = "";
		private String CHNGE_o = "";
		private String BLDCS = "";
		private String msgBLDCS = "";
		private String BLDCS_o = "";
		private String CSATP_ = "";
		private String msgCSATP_ = "";
		private BigDecimal CSATP__o = new BigDecimal(0);
		private String SDAFLG = "";
		private String msgSDAFLG = "";
		private String SDAFLG_o = "";
		private String CRTMOD = "";
		private String msgCRTMOD = "";
		private String CRTMOD_o = "";
		private String PREVTYP = "";
		private String msgPREVTYP = "";
		private String PREVTYP_o = "";
		private String PREVMAXROW = "";
		private String msgPREVMAXROW = "";
		private BigDecimal PREVMAXROW_o = new BigDecimal(0);
		private String QTYPECM = "";
		private String msgQTYPECM = "";
		private String QTYPECM_o = "";
		private String LASTRUN = "";
		private String msgLASTRUN = "";
		private BigDecimal LASTRUN_o = new BigDecimal(0);
		private String childUrl = "";
		private String rowKey = "";
		private String rtndata = "[]";

		public String getRETRN() {
			return RETRN;
		}

		public void setRETRN(String value) {
			this.RETRN = value;
		}

		/**
		 * Message and original getters are private. The enclosing class can still call them, since
		 * Java allows access to a nested class's private members, while other code reaches
		 * originals only through getFieldValue, getNumFieldValue and fldValue0.
		 */
		private String getMsgRETRN() {
			return msgRETRN;
		}

		public void setMsgRETRN(String value) {
			this.msgRETRN = value;
		}

		private BigDecimal getRETRN_o() {
			return RETRN_o;
		}

		public void setRETRN_o(BigDecimal value) {
			RETRN_o = value;
		}

		public String getPROFL() {
			return PROFL;
		}

		public void setPROFL(String value) {
			this.PROFL = value;
		}

		private String getMsgPROFL() {
			return msgPROFL;
		}

		public void setMsgPROFL(String value) {
			this.msgPROFL = value;
		}

		private String getPROFL_o() {
			return PROFL_o;
		}

		public void setPROFL_o(String value) {
			PROFL_o = value;
		}

		public String getRETDS() {
			return RETDS;
		}

		public void setRETDS(String value) {
			this.RETDS = value;
		}

		private String getMsgRETDS() {
			return msgRETDS;
		}

		public void setMsgRETDS(String value) {
			this.msgRETDS = value;
		}

		private String getRETDS_o() {
			return RETDS_o;
		}

		public void setRETDS_o(String value) {
			RETDS_o = value;
		}

		public String getPRGNAM() {
			return PRGNAM;
		}

		public void setPRGNAM(String value) {
			this.PRGNAM = value;
		}

		private String getMsgPRGNAM() {
			return msgPRGNAM;
		}

		public void setMsgPRGNAM(String value) {
			this.msgPRGNAM = value;
		}

		private String getPRGNAM_o() {
			return PRGNAM_o;
		}

		public void setPRGNAM_o(String value) {
			PRGNAM_o = value;
		}

		public String getPRGLIB() {
			return PRGLIB;
		}

		public void setPRGLIB(String value) {
			this.PRGLIB = value;
		}

		private String getMsgPRGLIB() {
			return msgPRGLIB;
		}

		public void setMsgPRGLIB(String value) {
			this.msgPRGLIB = value;
		}

		private String getPRGLIB_o() {
			return PRGLIB_o;
		}

		public void setPRGLIB_o(String value) {
			PRGLIB_o = value;
		}

		public String getRECRD() {
			return RECRD;
		}

		public void setRECRD(String value) {
			this.RECRD = value;
		}

		private String getMsgRECRD() {
			return msgRECRD;
		}

		public void setMsgRECRD(String value) {
			this.msgRECRD = value;
		}

		private String getRECRD_o() {
			return RECRD_o;
		}

		public void setRECRD_o(String value) {
			RECRD_o = value;
		}

		public String getOUTQ() {
			return OUTQ;
		}

		public void setOUTQ(String value) {
			this.OUTQ = value;
		}

		private String getMsgOUTQ() {
			return msgOUTQ;
		}

		public void setMsgOUTQ(String value) {
			this.msgOUTQ = value;
		}

		private String getOUTQ_o() {
			return OUTQ_o;
		}

		public void setOUTQ_o(String value) {
			OUTQ_o = value;
		}

		public String getJOBQ() {
			return JOBQ;
		}

		public void setJOBQ(String value) {
			this.JOBQ = value;
		}

		private String getMsgJOBQ() {
			return msgJOBQ;
		}

		public void setMsgJOBQ(String value) {
			this.msgJOBQ = value;
		}

		private String getJOBQ_o() {
			return JOBQ_o;
		}

		public void setJOBQ_o(String value) {
			JOBQ_o = value;
		}

		public String getJOBDSC() {
			return JOBDSC;
		}

		public void setJOBDSC(String value) {
			this.JOBDSC = value;
		}

		private String getMsgJOBDSC() {
			return msgJOBDSC;
		}

		public void setMsgJOBDSC(String value) {
			this.msgJOBDSC = value;
		}

		private String getJOBDSC_o() {
			return JOBDSC_o;
		}

		public void setJOBDSC_o(String value) {
			JOBDSC_o = value;
		}

		public String getJBQOL() {
			return JBQOL;
		}

		public void setJBQOL(String value) {
			this.JBQOL = value;
		}

		private String getMsgJBQOL() {
			return msgJBQOL;
		}

		public void setMsgJBQOL(String value) {
			this.msgJBQOL = value;
		}

		private String getJBQOL_o() {
			return JBQOL_o;
		}

		public void setJBQOL_o(String value) {
			JBQOL_o = value;
		}

		public String getMSGFL() {
			return MSGFL;
		}

		public void setMSGFL(String value) {
			this.MSGFL = value;
		}

		private String getMsgMSGFL() {
			return msgMSGFL;
		}

		public void setMsgMSGFL(String value) {
			this.msgMSGFL = value;
		}

		private String getMSGFL_o() {
			return MSGFL_o;
		}

		public void setMSGFL_o(String value) {
			MSGFL_o = value;
		}

		public String getMSGLB() {
			return MSGLB;
		}

		public void setMSGLB(String value) {
			this.MSGLB = value;
		}

		private String getMsgMSGLB() {
			return msgMSGLB;
		}

		public void setMsgMSGLB(String value) {
			this.msgMSGLB = value;
		}

		private String getMSGLB_o() {
			return MSGLB_o;
		}

		public void setMSGLB_o(String value) {
			MSGLB_o = value;
		}

		public String getHLPTXT() {
			return HLPTXT;
		}

		public void setHLPTXT(String value) {
			this.HLPTXT = value;
		}

		private String getMsgHLPTXT() {
			return msgHLPTXT;
		}

		public void setMsgHLPTXT(String value) {
			this.msgHLPTXT = value;
		}

		private String getHLPTXT_o() {
			return HLPTXT_o;
		}

		public void setHLPTXT_o(String value) {
			HLPTXT_o = value;
		}

		public String getHLPLIB() {
			return HLPLIB;
		}

		public void setHLPLIB(String value) {
			this.HLPLIB = value;
		}

		private String getMsgHLPLIB() {
			return msgHLPLIB;
		}

		public void setMsgHLPLIB(String value) {
			this.msgHLPLIB = value;
		}

		private String getHLPLIB_o() {
			return HLPLIB_o;
		}

		public void setHLPLIB_o(String value) {
			HLPLIB_o = value;
		}

		public String getDATLST() {
			return DATLST;
		}

		public void setDATLST(String value) {
			this.DATLST = value;
		}

		private String getMsgDATLST() {
			return msgDATLST;
		}

		public void setMsgDATLST(String value) {
			this.msgDATLST = value;
		}

		private BigDecimal getDATLST_o() {
			return DATLST_o;
		}

		public void setDATLST_o(BigDecimal value) {
			DATLST_o = value;
		}

		public String getTIMESR() {
			return TIMESR;
		}

		public void setTIMESR(String value) {
			this.TIMESR = value;
		}

		private String getMsgTIMESR() {
			return msgTIMESR;
		}

		public void setMsgTIMESR(String value) {
			this.msgTIMESR = value;
		}

		private BigDecimal getTIMESR_o() {
			return TIMESR_o;
		}

		public void setTIMESR_o(BigDecimal value) {
			TIMESR_o = value;
		}

		public String getNEWFL() {
			return NEWFL;
		}

		public void setNEWFL(String value) {
			this.NEWFL = value;
		}

		private String getMsgNEWFL() {
			return msgNEWFL;
		}

		public void setMsgNEWFL(String value) {
			this.msgNEWFL = value;
		}

		private String getNEWFL_o() {
			return NEWFL_o;
		}

		public void setNEWFL_o(String value) {
			NEWFL_o = value;
		}

		public String getTEMPL() {
			return TEMPL;
		}

		public void setTEMPL(String value) {
			this.TEMPL = value;
		}

		private String getMsgTEMPL() {
			return msgTEMPL;
		}

		public void setMsgTEMPL(String value) {
			this.msgTEMPL = value;
		}

		private String getTEMPL_o() {
			return TEMPL_o;
		}

		public void setTEMPL_o(String value) {
			TEMPL_o = value;
		}

		public String getPRCRT() {
			return PRCRT;
		}

		public void setPRCRT(String value) {
			this.PRCRT = value;
		}

		private String getMsgPRCRT() {
			return msgPRCRT;
		}

		public void setMsgPRCRT(String value) {
			this.msgPRCRT = value;
		}

		private String getPRCRT_o() {
			return PRCRT_o;
		}

		public void setPRCRT_o(String value) {
			PRCRT_o = value;
		}

		public String getDLTLG() {
			return DLTLG;
		}

		public void setDLTLG(String value) {
			this.DLTLG = value;
		}

		private String getMsgDLTLG() {
			return msgDLTLG;
		}

		public void setMsgDLTLG(String value) {
			this.msgDLTLG = value;
		}

		private String getDLTLG_o() {
			return DLTLG_o;
		}

		public void setDLTLG_o(String value) {
			DLTLG_o = value;
		}

		public String getTMPL2() {
			return TMPL2;
		}

		public void setTMPL2(String value) {
			this.TMPL2 = value;
		}

		private String getMsgTMPL2() {
			return msgTMPL2;
		}

		public void setMsgTMPL2(String value) {
			this.msgTMPL2 = value;
		}

		private String getTMPL2_o() {
			return TMPL2_o;
		}

		public void setTMPL2_o(String value) {
			TMPL2_o = value;
		}

		public String getCHNGE() {
			return CHNGE;
		}

		public void setCHNGE(String value) {
			this.CHNGE = value;
		}

		private String getMsgCHNGE() {
			return msgCHNGE;
		}

		public void setMsgCHNGE(String value) {
			this.msgCHNGE = value;
		}

		private String getCHNGE_o() {
			return CHNGE_o;
		}

		public void setCHNGE_o(String value) {
			CHNGE_o = value;
		}

		public String getBLDCS() {
			return BLDCS;
		}

		public void setBLDCS(String value) {
			this.BLDCS = value;
		}

		private String getMsgBLDCS() {
			return msgBLDCS;
		}

		public void setMsgBLDCS(String value) {
			this.msgBLDCS = value;
		}

		private String getBLDCS_o() {
			return BLDCS_o;
		}

		public void setBLDCS_o(String value) {
			BLDCS_o = value;
		}

		public String getCSATP_() {
			return CSATP_;
		}

		public void setCSATP_(String value) {
			this.CSATP_ = value;
		}

		private String getMsgCSATP_() {
			return msgCSATP_;
		}

		public void setMsgCSATP_(String value) {
			this.msgCSATP_ = value;
		}

		private BigDecimal getCSATP__o() {
			return CSATP__o;
		}

		public void setCSATP__o(BigDecimal value) {
			CSATP__o = value;
		}

		public String getSDAFLG() {
			return SDAFLG;
		}

		public void setSDAFLG(String value) {
			this.SDAFLG = value;
		}

		private String getMsgSDAFLG() {
			return msgSDAFLG;
		}

		public void setMsgSDAFLG(String value) {
			this.msgSDAFLG = value;
		}

		private String getSDAFLG_o() {
			return SDAFLG_o;
		}

		public void setSDAFLG_o(String value) {
			SDAFLG_o = value;
		}

		public String getCRTMOD() {
			return CRTMOD;
		}

		public void setCRTMOD(String value) {
			this.CRTMOD = value;
		}

		private String getMsgCRTMOD() {
			return msgCRTMOD;
		}

		public void setMsgCRTMOD(String value) {
			this.msgCRTMOD = value;
		}

		private String getCRTMOD_o() {
			return CRTMOD_o;
		}

		public void setCRTMOD_o(String value) {
			CRTMOD_o = value;
		}

		public String getPREVTYP() {
			return PREVTYP;
		}

		public void setPREVTYP(String value) {
			this.PREVTYP = value;
		}

		private String getMsgPREVTYP() {
			return msgPREVTYP;
		}

		public void setMsgPREVTYP(String value) {
			this.msgPREVTYP = value;
		}

		private String getPREVTYP_o() {
			return PREVTYP_o;
		}

		public void setPREVTYP_o(String value) {
			PREVTYP_o = value;
		}

		public String getPREVMAXROW() {
			return PREVMAXROW;
		}

		public void setPREVMAXROW(String value) {
			this.PREVMAXROW = value;
		}

		private String getMsgPREVMAXROW() {
			return msgPREVMAXROW;
		}

		public void setMsgPREVMAXROW(String value) {
			this.msgPREVMAXROW = value;
		}

		private BigDecimal getPREVMAXROW_o() {
			return PREVMAXROW_o;
		}

		public void setPREVMAXROW_o(BigDecimal value) {
			PREVMAXROW_o = value;
		}

		public String getQTYPECM() {
			return QTYPECM;
		}

		public void setQTYPECM(String value) {
			this.QTYPECM = value;
		}

		private String getMsgQTYPECM() {
			return msgQTYPECM;
		}

		public void setMsgQTYPECM(String value) {
			this.msgQTYPECM = value;
		}

		private String getQTYPECM_o() {
			return QTYPECM_o;
		}

		public void setQTYPECM_o(String value) {
			QTYPECM_o = value;
		}
		
		public String getLASTRUN() {
			return LASTRUN;
		}

		public void setLASTRUN(String value) {
			this.LASTRUN = value;
		}

		private String getMsgLASTRUN() {
			return msgLASTRUN;
		}

		public void setMsgLASTRUN(String value) {
			this.msgLASTRUN = value;
		}

		private BigDecimal getLASTRUN_o() {
			return LASTRUN_o;
		}

		public void setLASTRUN_o(BigDecimal value) {
			LASTRUN_o = value;
		}

		// Original values of the text fields only.
		public String getFieldValue(String name) {
			{
				// Numeric column names and unknown names both fall through to null, so
				// getFieldValue("RETRN") returns null and numeric originals must be read with
				// getNumFieldValue.
				if (name.equals("PROFL"))
					return PROFL_o;
			}
			{
				if (name.equals("RETDS"))
					return RETDS_o;
			}
			{
				if (name.equals("PRGNAM"))
					return PRGNAM_o;
			}
			{
				if (name.equals("PRGLIB"))
					return PRGLIB_o;
			}
			{
				if (name.equals("RECRD"))
					return RECRD_o;
			}
			{
				if (name.equals("OUTQ"))
					return OUTQ_o;
			}
			{
				if (name.equals("JOBQ"))
					return JOBQ_o;
			}
			{
				if (name.equals("JOBDSC"))
					return JOBDSC_o;
			}
			{
				if (name.equals("JBQOL"))
					return JBQOL_o;
			}
			{
				if (name.equals("MSGFL"))
					return MSGFL_o;
			}
			{
				if (name.equals("MSGLB"))
					return MSGLB_o;
			}
			{
				if (name.equals("HLPTXT"))
					return HLPTXT_o;
			}
			{
				if (name.equals("HLPLIB"))
					return HLPLIB_o;
			}
			{
				if (name.equals("NEWFL"))
					return NEWFL_o;
			}
			{
				if (name.equals("TEMPL"))
					return TEMPL_o;
			}
			{
				if (name.equals("PRCRT"))
					return PRCRT_o;
			}
			{
				if (name.equals("DLTLG"))
					return DLTLG_o;
			}
			{
				if (name.equals("TMPL2"))
					return TMPL2_o;
			}
			{
				if (name.equals("CHNGE"))
					return CHNGE_o;
			}
			{
				if (name.equals("BLDCS"))
					return BLDCS_o;
			}
			{
				if (name.equals("SDAFLG"))
					return SDAFLG_o;
			}
			{
				if (name.equals("CRTMOD"))
					return CRTMOD_o;
			}
			{
				if (name.equals("PREVTYP"))
					return PREVTYP_o;
			}
			{
				if (name.equals("QTYPECM"))
					return QTYPECM_o;
			}
			return null;
		}

		/**
		 * Always null; no column of this row is a date.
		 */
		public Date getDateFieldValue(String mrcFldName) {
			return null;
		}

		/**
		 * Returns numeric originals by column name. Any other name, text columns included, yields
		 * a new zero, so getNumFieldValue("PROFL") returns 0, the same result as a stored zero.
		 */
		public BigDecimal getNumFieldValue(String name) {
			if (name.equals("RETRN"))
				return RETRN_o;
			if (name.equals("DATLST"))
				return DATLST_o;
			if (name.equals("TIMESR"))
				return TIMESR_o;
			if (name.equals("CSAT#"))
				return CSATP__o;
			if (name.equals("PREVMAXROW"))
				return PREVMAXROW_o;
			if (name.equals("LASTRUN"))
				return LASTRUN_o;
			return new BigDecimal(0);
		}

		/**
		 * Always null; no column of this row is a blob.
		 */
		public Blob getBlobFieldValue(String mrcFldName) {
			return null;
		}

		/**
		 * Sets the display slot for a column name. Every test runs without else, an unknown name
		 * changes nothing and gives no signal, and "CSAT#" writes CSATP_.
		 */
		@Override
		public void setValue(String mrcFldName_, String value) {
			if (mrcFldName_.equals("RETRN")) {
				RETRN = value;
			}
			if (mrcFldName_.equals("PROFL")) {
				PROFL = value;
			}
			if (mrcFldName_.equals("RETDS")) {
				RETDS = value;
			}
			if (mrcFldName_.equals("PRGNAM")) {
				PRGNAM = value;
			}
			if (mrcFldName_.equals("PRGLIB")) {
				PRGLIB = value;
			}
			if (mrcFldName_.equals("RECRD")) {
				RECRD = value;
			}
			if (mrcFldName_.equals("OUTQ")) {
				OUTQ = value;
			}
			if (mrcFldName_.equals("JOBQ")) {
				JOBQ = value;
			}
			if (mrcFldName_.equals("JOBDSC")) {
				JOBDSC = value;
			}
			if (mrcFldName_.equals("JBQOL")) {
				JBQOL = value;
			}
			if (mrcFldName_.equals("MSGFL")) {
				MSGFL = value;
			}
			if (mrcFldName_.equals("MSGLB")) {
				MSGLB = value;
			}
			if (mrcFldName_.equals("HLPTXT")) {
				HLPTXT = value;
			}
			if (mrcFldName_.equals("HLPLIB")) {
				HLPLIB = value;
			}
			if (mrcFldName_.equals("DATLST")) {
				DATLST = value;
			}
			if (mrcFldName_.equals("TIMESR")) {
				TIMESR = value;
			}
			if (mrcFldName_.equals("NEWFL")) {
				NEWFL = value;
			}
			if (mrcFldName_.equals("TEMPL")) {
				TEMPL = value;
			}
			if (mrcFldName_.equals("PRCRT")) {
				PRCRT = value;
			}
			if (mrcFldName_.equals("DLTLG")) {
				DLTLG = value;
			}
			if (mrcFldName_.equals("TMPL2")) {
				TMPL2 = value;
			}
			if (mrcFldName_.equals("CHNGE")) {
				CHNGE = value;
			}
			if (mrcFldName_.equals("BLDCS")) {
				BLDCS = value;
			}
			if (mrcFldName_.equals("CSAT#")) {
				CSATP_ = value;
			}
			if (mrcFldName_.equals("SDAFLG")) {
				SDAFLG = value;
			}
			if (mrcFldName_.equals("CRTMOD")) {
				CRTMOD = value;
			}
			if (mrcFldName_.equals("PREVTYP")) {
				PREVTYP = value;
			}
			if (mrcFldName_.equals("PREVMAXROW")) {
				PREVMAXROW = value;
			}
			if (mrcFldName_.equals("QTYPECM")) {
				QTYPECM = value;
			}
			if (mrcFldName_.equals("LASTRUN")) {
				LASTRUN = value;
			}
		}

		/**
		 * Sets the original value. Numeric columns go through MUtil.stringToNumber and text
		 * columns are stored as given; an unknown name is ignored.
		 */
		@Override
		public void setValue_o(String mrcFldName, String value) {
			// for original values, numeric fields
			if (mrcFldName.equals("RETRN")) {
				RETRN_o = MUtil.stringToNumber(value);
			}
			// for original values, text fields
			if (mrcFldName.equals("PROFL")) {
				PROFL_o = value;
			}
			if (mrcFldName.equals("RETDS")) {
				RETDS_o = value;
			}
			if (mrcFldName.equals("PRGNAM")) {
				PRGNAM_o = value;
			}
			if (mrcFldName.equals("PRGLIB")) {
				PRGLIB_o = value;
			}
			if (mrcFldName.equals("RECRD")) {
				RECRD_o = value;
			}
			if (mrcFldName.equals("OUTQ")) {
				OUTQ_o = value;
			}
			if (mrcFldName.equals("JOBQ")) {
				JOBQ_o = value;
			}
			if (mrcFldName.equals("JOBDSC")) {
				JOBDSC_o = value;
			}
			if (mrcFldName.equals("JBQOL")) {
				JBQOL_o = value;
			}
			if (mrcFldName.equals("MSGFL")) {
				MSGFL_o = value;
			}
			if (mrcFldName.equals("MSGLB")) {
				MSGLB_o = value;
			}
			if (mrcFldName.equals("HLPTXT")) {
				HLPTXT_o = value;
			}
			if (mrcFldName.equals("HLPLIB")) {
				HLPLIB_o = value;
			}
			// for original values, numeric fields
			if (mrcFldName.equals("DATLST")) {
				DATLST_o = MUtil.stringToNumber(value);
			}
			// for original values, numeric fields
			if (mrcFldName.equals("TIMESR")) {
				TIMESR_o = MUtil.stringToNumber(value);
			}
			// for original values, text fields
			if (mrcFldName.equals("NEWFL")) {
				NEWFL_o = value;
			}
			if (mrcFldName.equals("TEMPL")) {
				TEMPL_o = value;
			}
			if (mrcFldName.equals("PRCRT")) {
				PRCRT_o = value;
			}
			if (mrcFldName.equals("DLTLG")) {
				DLTLG_o = value;
			}
			if (mrcFldName.equals("TMPL2")) {
				TMPL2_o = value;
			}
			if (mrcFldName.equals("CHNGE")) {
				CHNGE_o = value;
			}
			if (mrcFldName.equals("BLDCS")) {
				BLDCS_o = value;
			}
			// for original values, numeric fields
			if (mrcFldName.equals("CSAT#")) {
				CSATP__o = MUtil.stringToNumber(value);
			}
			// for original values, text fields
			if (mrcFldName.equals("SDAFLG")) {
				SDAFLG_o = value;
			}
			if (mrcFldName.equals("CRTMOD")) {
				CRTMOD_o = value;
			}
			if (mrcFldName.equals("PREVTYP")) {
				PREVTYP_o = value;
			}
			// for original values, numeric fields
			if (mrcFldName.equals("PREVMAXROW")) {
				PREVMAXROW_o = MUtil.stringToNumber(value);
			}
			// for original values, text fields
			if (mrcFldName.equals("QTYPECM")) {
				QTYPECM_o = value;
			}
			// for original values, numeric fields
			if (mrcFldName.equals("LASTRUN")) {
				LASTRUN_o = MUtil.stringToNumber(value);
			}
		}

		/**
		 * Returns the display string for a column name, or the text "Not found" for an unknown
		 * name. A column whose value is literally "Not found" cannot be told apart from that case.
		 */
		@Override
		public String fldValue(String mrcFldName_) {
			if (mrcFldName_.equals("RETRN")) {
				return RETRN;
			}
			if (mrcFldName_.equals("PROFL")) {
				return PROFL;
			}
			if (mrcFldName_.equals("RETDS")) {
				return RETDS;
			}
			if (mrcFldName_.equals("PRGNAM")) {
				return PRGNAM;
			}
			if (mrcFldName_.equals("PRGLIB")) {
				return PRGLIB;
			}
			if (mrcFldName_.equals("RECRD")) {
				return RECRD;
			}
			if (mrcFldName_.equals("OUTQ")) {
				return OUTQ;
			}
			if (mrcFldName_.equals("JOBQ")) {
				return JOBQ;
			}
			if (mrcFldName_.equals("JOBDSC")) {
				return JOBDSC;
			}
			if (mrcFldName_.equals("JBQOL")) {
				return JBQOL;
			}
			if (mrcFldName_.equals("MSGFL")) {
				return MSGFL;
			}
			if (mrcFldName_.equals("MSGLB")) {
				return MSGLB;
			}
			if (mrcFldName_.equals("HLPTXT")) {
				return HLPTXT;
			}
			if (mrcFldName_.equals("HLPLIB")) {
				return HLPLIB;
			}
			if (mrcFldName_.equals("DATLST")) {
				return DATLST;
			}
			if (mrcFldName_.equals("TIMESR")) {
				return TIMESR;
			}
			if (mrcFldName_.equals("NEWFL")) {
				return NEWFL;
			}
			if (mrcFldName_.equals("TEMPL")) {
				return TEMPL;
			}
			if (mrcFldName_.equals("PRCRT")) {
				return PRCRT;
			}
			if (mrcFldName_.equals("DLTLG")) {
				return DLTLG;
			}
			if (mrcFldName_.equals("TMPL2")) {
				return TMPL2;
			}
			if (mrcFldName_.equals("CHNGE")) {
				return CHNGE;
			}
			if (mrcFldName_.equals("BLDCS")) {
				return BLDCS;
			}
			if (mrcFldName_.equals("CSAT#")) {
				return CSATP_;
			}
			if (mrcFldName_.equals("SDAFLG")) {
				return SDAFLG;
			}
			if (mrcFldName_.equals("CRTMOD")) {
				return CRTMOD;
			}
			if (mrcFldName_.equals("PREVTYP")) {
				return PREVTYP;
			}
			if (mrcFldName_.equals("PREVMAXROW")) {
				return PREVMAXROW;
			}
			if (mrcFldName_.equals("QTYPECM")) {
				return QTYPECM;
			}
			if (mrcFldName_.equals("LASTRUN")) {
				return LASTRUN;
			}
			return "Not found";
		}

		/**
		 * Returns the original value as text by string concatenation: a BigDecimal 42 gives "42",
		 * and a null text original gives "null". Unknown names keep the initial "Not found".
		 */
		@Override
		public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			if (mrcFldName_.equals("RETRN")) {
				value = "" + RETRN_o;
			}
			if (mrcFldName_.equals("PROFL")) {
				value = "" + PROFL_o;
			}
			if (mrcFldName_.equals("RETDS")) {
				value = "" + RETDS_o;
			}
			if (mrcFldName_.equals("PRGNAM")) {
				value = "" + PRGNAM_o;
			}
			if (mrcFldName_.equals("PRGLIB")) {
				value = "" + PRGLIB_o;
			}
			if (mrcFldName_.equals("RECRD")) {
				value = "" + RECRD_o;
			}
			if (mrcFldName_.equals("OUTQ")) {
				value = "" + OUTQ_o;
			}
			if (mrcFldName_.equals("JOBQ")) {
				value = "" + JOBQ_o;
			}
			if (mrcFldName_.equals("JOBDSC")) {
				value = "" + JOBDSC_o;
			}
			if (mrcFldName_.equals("JBQOL")) {
				value = "" + JBQOL_o;
			}
			if (mrcFldName_.equals("MSGFL")) {
				value = "" + MSGFL_o;
			}
			if (mrcFldName_.equals("MSGLB")) {
				value = "" + MSGLB_o;
			}
			if (mrcFldName_.equals("HLPTXT")) {
				value = "" + HLPTXT_o;
			}
			if (mrcFldName_.equals("HLPLIB")) {
				value = "" + HLPLIB_o;
			}
			if (mrcFldName_.equals("DATLST")) {
				value = "" + DATLST_o;
			}
			if (mrcFldName_.equals("TIMESR")) {
				value = "" + TIMESR_o;
			}
			if (mrcFldName_.equals("NEWFL")) {
				value = "" + NEWFL_o;
			}
			if (mrcFldName_.equals("TEMPL")) {
				value = "" + TEMPL_o;
			}
			if (mrcFldName_.equals("PRCRT")) {
				value = "" + PRCRT_o;
			}
			if (mrcFldName_.equals("DLTLG")) {
				value = "" + DLTLG_o;
			}
			if (mrcFldName_.equals("TMPL2")) {
				value = "" + TMPL2_o;
			}
			if (mrcFldName_.equals("CHNGE")) {
				value = "" + CHNGE_o;
			}
			if (mrcFldName_.equals("BLDCS")) {
				value = "" + BLDCS_o;
			}
			if (mrcFldName_.equals("CSAT#")) {
				value = "" + CSATP__o;
			}
			if (mrcFldName_.equals("SDAFLG")) {
				value = "" + SDAFLG_o;
			}
			if (mrcFldName_.equals("CRTMOD")) {
				value = "" + CRTMOD_o;
			}
			if (mrcFldName_.equals("PREVTYP")) {
				value = "" + PREVTYP_o;
			}
			if (mrcFldName_.equals("PREVMAXROW")) {
				value = "" + PREVMAXROW_o;
			}
			if (mrcFldName_.equals("QTYPECM")) {
				value = "" + QTYPECM_o;
			}
			if (mrcFldName_.equals("LASTRUN")) {
				value = "" + LASTRUN_o;
			}
			return value;
		}

		/**
		 * Stores a per-column message, such as a validation text, in the matching msg slot;
		 * unknown names are ignored.
		 */
		@Override
		public void setMsg(String mrcFldName_, String value) {
			if (mrcFldName_.equals("RETRN")) {
				msgRETRN = value;
			}
			if (mrcFldName_.equals("PROFL")) {
				msgPROFL = value;
			}
			if (mrcFldName_.equals("RETDS")) {
				msgRETDS = value;
			}
			if (mrcFldName_.equals("PRGNAM")) {
				msgPRGNAM = value;
			}
			if (mrcFldName_.equals("PRGLIB")) {
				msgPRGLIB = value;
			}
			if (mrcFldName_.equals("RECRD")) {
				msgRECRD = value;
			}
			if (mrcFldName_.equals("OUTQ")) {
				msgOUTQ = value;
			}
			if (mrcFldName_.equals("JOBQ")) {
				msgJOBQ = value;
			}
			if (mrcFldName_.equals("JOBDSC")) {
				msgJOBDSC = value;
			}
			if (mrcFldName_.equals("JBQOL")) {
				msgJBQOL = value;
			}
			if (mrcFldName_.equals("MSGFL")) {
				msgMSGFL = value;
			}
			if (mrcFldName_.equals("MSGLB")) {
				msgMSGLB = value;
			}
			if (mrcFldName_.equals("HLPTXT")) {
				msgHLPTXT = value;
			}
			if (mrcFldName_.equals("HLPLIB")) {
				msgHLPLIB = value;
			}
			if (mrcFldName_.equals("DATLST")) {
				msgDATLST = value;
			}
			if (mrcFldName_.equals("TIMESR")) {
				msgTIMESR = value;
			}
			if (mrcFldName_.equals("NEWFL")) {
				msgNEWFL = value;
			}
			if (mrcFldName_.equals("TEMPL")) {
				msgTEMPL = value;
			}
			if (mrcFldName_.equals("PRCRT")) {
				msgPRCRT = value;
			}
			if (mrcFldName_.equals("DLTLG")) {
				msgDLTLG = value;
			}
			if (mrcFldName_.equals("TMPL2")) {
				msgTMPL2 = value;
			}
			if (mrcFldName_.equals("CHNGE")) {
				msgCHNGE = value;
			}
			if (mrcFldName_.equals("BLDCS")) {
				msgBLDCS = value;
			}
			if (mrcFldName_.equals("CSAT#")) {
				msgCSATP_ = value;
			}
			if (mrcFldName_.equals("SDAFLG")) {
				msgSDAFLG = value;
			}
			if (mrcFldName_.equals("CRTMOD")) {
				msgCRTMOD = value;
			}
			if (mrcFldName_.equals("PREVTYP")) {
				msgPREVTYP = value;
			}
			if (mrcFldName_.equals("PREVMAXROW")) {
				msgPREVMAXROW = value;
			}
			if (mrcFldName_.equals("QTYPECM")) {
				msgQTYPECM = value;
			}
			if (mrcFldName_.equals("LASTRUN")) {
				msgLASTRUN = value;
			}
		}
	}

	/**
	 * Page definition for this table: advanced-search pairs, field definitions and the SQL file
	 * list. It is an inner class, so it can only be created from a MaintainerHeader instance, and
	 * setFiles reads that instance's _appConfigGrid.
	 */
	public class Page extends PageAttr {

		/**
		 * The rls_ and val_ values start as "" and are filled from the request by
		 * applyRequestsToAppfields before setAdvSearchValues copies them into the field list.
		 */
		private String rls_RETRN = "";
		private String val_RETRN = "";
		private String rls_PROFL = "";
		private String val_PROFL = "";
		private String rls_RETDS = "";
		private String val_RETDS = "";
		private String rls_PRGNAM = "";
		private String val_PRGNAM = "";
		private String rls_PRGLIB = "";
		private String val_PRGLIB = "";
		private String rls_RECRD = "";
		private String val_RECRD = "";
		private String rls_OUTQ = "";
		private String val_OUTQ = "";
		private String rls_JOBQ = "";
		private String val_JOBQ = "";
		private String rls_JOBDSC = "";
		private String val_JOBDSC = "";
		private String rls_JBQOL = "";
		private String val_JBQOL = "";
		private String rls_MSGFL = "";
		private String val_MSGFL = "";
		private String rls_MSGLB = "";
		private String val_MSGLB = "";
		private String rls_HLPTXT = "";
		private String val_HLPTXT = "";
		private String rls_HLPLIB = "";
		private String val_HLPLIB = "";
		private String rls_DATLST = "";
		private String val_DATLST = "";
		private String rls_TIMESR = "";
		private String val_TIMESR = "";
		private String rls_NEWFL = "";
		private String val_NEWFL = "";
		private String rls_TEMPL = "";
		private String val_TEMPL = "";
		private String rls_PRCRT = "";
		private String val_PRCRT = "";
		private String rls_DLTLG = "";
		private String val_DLTLG = "";
		private String rls_TMPL2 = "";
		private String val_TMPL2 = "";
		private String rls_CHNGE = "";
		private String val_CHNGE = "";
		private String rls_BLDCS = "";
		private String val_BLDCS = "";
		private String rls_CSATP_ = "";
		private String val_CSATP_ = "";
		private String rls_SDAFLG = "";
		private String val_SDAFLG = "";
		private String rls_CRTMOD = "";
		private String val_CRTMOD = "";
		private String rls_PREVTYP = "";
		private String val_PREVTYP = "";
		private String rls_PREVMAXROW = "";
		private String val_PREVMAXROW = "";
		private String rls_QTYPECM = "";
		private String val_QTYPECM = "";
		private String rls_LASTRUN = "";
		private String val_LASTRUN = "";

		/**
		 * Replaced by every appFields call. doAction and getDataList read it only after
		 * applyRequestsToAppfields has called appFields on the same Page.
		 */
		private List<AppFieldMnt> fieldsMnt;

		/**
		 * Runs setFiles in the constructor so sqlFiles exists before RestfulUtil.setLibrary reads
		 * and replaces it.
		 */
		public Page() {
			setFiles(); // for sqlFile, must
		}

		// This is to transfer advSearch values to sqlBuilder
		public void setAdvSearchValues(List<AppField> fields) {
			// Passes each column's pair to setSearchValue under its field name. The CSAT# entry
			// uses the rls_CSATP_ and val_CSATP_ fields, which applyRequestsToAppfields filled
			// from the "rls_CSAT#" and "val_CSAT#" request names.
			setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			setSearchValue(fields, "RETDS", rls_RETDS, val_RETDS);
			setSearchValue(fields, "PRGNAM", rls_PRGNAM, val_PRGNAM);
			setSearchValue(fields, "PRGLIB", rls_PRGLIB, val_PRGLIB);
			setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			setSearchValue(fields, "OUTQ", rls_OUTQ, val_OUTQ);
			setSearchValue(fields, "JOBQ", rls_JOBQ, val_JOBQ);
			setSearchValue(fields, "JOBDSC", rls_JOBDSC, val_JOBDSC);
			setSearchValue(fields, "JBQOL", rls_JBQOL, val_JBQOL);
			setSearchValue(fields, "MSGFL", rls_MSGFL, val_MSGFL);
			setSearchValue(fields, "MSGLB", rls_MSGLB, val_MSGLB);
			setSearchValue(fields, "HLPTXT", rls_HLPTXT, val_HLPTXT);
			setSearchValue(fields, "HLPLIB", rls_HLPLIB, val_HLPLIB);
			setSearchValue(fields, "DATLST", rls_DATLST, val_DATLST);
			setSearchValue(fields, "TIMESR", rls_TIMESR, val_TIMESR);
			setSearchValue(fields, "NEWFL", rls_NEWFL, val_NEWFL);
			setSearchValue(fields, "TEMPL", rls_TEMPL, val_TEMPL);
			setSearchValue(fields, "PRCRT", rls_PRCRT, val_PRCRT);
			setSearchValue(fields, "DLTLG", rls_DLTLG, val_DLTLG);
			setSearchValue(fields, "TMPL2", rls_TMPL2, val_TMPL2);
			setSearchValue(fields, "CHNGE", rls_CHNGE, val_CHNGE);
			setSearchValue(fields, "BLDCS", rls_BLDCS, val_BLDCS);
			setSearchValue(fields, "CSAT#", rls_CSATP_, val_CSATP_);
			setSearchValue(fields, "SDAFLG", rls_SDAFLG, val_SDAFLG);
			setSearchValue(fields, "CRTMOD", rls_CRTMOD, val_CRTMOD);
			setSearchValue(fields, "PREVTYP", rls_PREVTYP, val_PREVTYP);
			setSearchValue(fields, "PREVMAXROW", rls_PREVMAXROW, val_PREVMAXROW);
			setSearchValue(fields, "QTYPECM", rls_QTYPECM, val_QTYPECM);
			setSearchValue(fields, "LASTRUN", rls_LASTRUN, val_LASTRUN);
		}

		public String getRls_RETRN() {
			return rls_RETRN;
		}

		public void setRls_RETRN(String rls) {
			rls_RETRN = rls;
		}

		public String getVal_RETRN() {
			return val_RETRN;
		}

		public void setVal_RETRN(String val) {
			val_RETRN = val;
		}

		public String getRls_PROFL() {
			return rls_PROFL;
		}

		public void setRls_PROFL(String rls) {
			rls_PROFL = rls;
		}

		public String getVal_PROFL() {
			return val_PROFL;
		}

		public void setVal_PROFL(String val) {
			val_PROFL = val;
		}

		public String getRls_RETDS() {
			return rls_RETDS;
		}

		public void setRls_RETDS(String rls) {
			rls_RETDS = rls;
		}

		public String getVal_RETDS() {
			return val_RETDS;
		}

		public void setVal_RETDS(String val) {
			val_RETDS = val;
		}

		public String getRls_PRGNAM() {
			return rls_PRGNAM;
		}

		public void setRls_PRGNAM(String rls) {
			rls_PRGNAM = rls;
		}

		public String getVal_PRGNAM() {
			return val_PRGNAM;
		}

		public void setVal_PRGNAM(String val) {
			val_PRGNAM = val;
		}

		public String getRls_PRGLIB() {
			return rls_PRGLIB;
		}

		public void setRls_PRGLIB(String rls) {
			rls_PRGLIB = rls;
		}

		public String getVal_PRGLIB() {
			return val_PRGLIB;
		}

		public void setVal_PRGLIB(String val) {
			val_PRGLIB = val;
		}

		public String getRls_RECRD() {
			return rls_RECRD;
		}

		public void setRls_RECRD(String rls) {
			rls_RECRD = rls;
		}

		public String getVal_RECRD() {
			return val_RECRD;
		}

		public void setVal_RECRD(String val) {
			val_RECRD = val;
		}

		public String getRls_OUTQ() {
			return rls_OUTQ;
		}

		public void setRls_OUTQ(String rls) {
			rls_OUTQ = rls;
		}

		public String getVal_OUTQ() {
			return val_OUTQ;
		}

		public void setVal_OUTQ(String val) {
			val_OUTQ = val;
		}

		public String getRls_JOBQ() {
			return rls_JOBQ;
		}

		public void setRls_JOBQ(String rls) {
			rls_JOBQ = rls;
		}

		public String getVal_JOBQ() {
			return val_JOBQ;
		}

		public void setVal_JOBQ(String val) {
			val_JOBQ = val;
		}

		public String getRls_JOBDSC() {
			return rls_JOBDSC;
		}

		public void setRls_JOBDSC(String rls) {
			rls_JOBDSC = rls;
		}

		public String getVal_JOBDSC() {
			return val_JOBDSC;
		}

		public void setVal_JOBDSC(String val) {
			val_JOBDSC = val;
		}

		public String getRls_JBQOL() {
			return rls_JBQOL;
		}

		public void setRls_JBQOL(String rls) {
			rls_JBQOL = rls;
		}

		public String getVal_JBQOL() {
			return val_JBQOL;
		}

		public void setVal_JBQOL(String val) {
			val_JBQOL = val;
		}

		public String getRls_MSGFL() {
			return rls_MSGFL;
		}

		public void setRls_MSGFL(String rls) {
			rls_MSGFL = rls;
		}

		public String getVal_MSGFL() {
			return val_MSGFL;
		}

		public void setVal_MSGFL(String val) {
			val_MSGFL = val;
		}

		public String getRls_MSGLB() {
			return rls_MSGLB;
		}

		public void setRls_MSGLB(String rls) {
			rls_MSGLB = rls;
		}

		public String getVal_MSGLB() {
			return val_MSGLB;
		}

		public void setVal_MSGLB(String val) {
			val_MSGLB = val;
		}

		public String getRls_HLPTXT() {
			return rls_HLPTXT;
		}

		public void setRls_HLPTXT(String rls) {
			rls_HLPTXT = rls;
		}

		public String getVal_HLPTXT() {
			return val_HLPTXT;
		}

		public void setVal_HLPTXT(String val) {
			val_HLPTXT = val;
		}

		public String getRls_HLPLIB() {
			return rls_HLPLIB;
		}

		public void setRls_HLPLIB(String rls) {
			rls_HLPLIB = rls;
		}

		public String getVal_HLPLIB() {
			return val_HLPLIB;
		}

		public void setVal_HLPLIB(String val) {
			val_HLPLIB = val;
		}

		public String getRls_DATLST() {
			return rls_DATLST;
		}

		public void setRls_DATLST(String rls) {
			rls_DATLST = rls;
		}

		public String getVal_DATLST() {
			return val_DATLST;
		}

		public void setVal_DATLST(String val) {
			val_DATLST = val;
		}

		public String getRls_TIMESR() {
			return rls_TIMESR;
		}

		public void setRls_TIMESR(String rls) {
			rls_TIMESR = rls;
		}

		public String getVal_TIMESR() {
			return val_TIMESR;
		}

		public void setVal_TIMESR(String val) {
			val_TIMESR = val;
		}

		public String getRls_NEWFL() {
			return rls_NEWFL;
		}

		public void setRls_NEWFL(String rls) {
			rls_NEWFL = rls;
		}

		public String getVal_NEWFL() {
			return val_NEWFL;
		}

		public void setVal_NEWFL(String val) {
			val_NEWFL = val;
		}

		public String getRls_TEMPL() {
			return rls_TEMPL;
		}

		public void setRls_TEMPL(String rls) {
			rls_TEMPL = rls;
		}

		public String getVal_TEMPL() {
			return val_TEMPL;
		}

		public void setVal_TEMPL(String val) {
			val_TEMPL = val;
		}

		public String getRls_PRCRT() {
			return rls_PRCRT;
		}

		public void setRls_PRCRT(String rls) {
			rls_PRCRT = rls;
		}

		public String getVal_PRCRT() {
			return val_PRCRT;
		}

		public void setVal_PRCRT(String val) {
			val_PRCRT = val;
		}

		public String getRls_DLTLG() {
			return rls_DLTLG;
		}

		public void setRls_DLTLG(String rls) {
			rls_DLTLG = rls;
		}

		public String getVal_DLTLG() {
			return val_DLTLG;
		}

		public void setVal_DLTLG(String val) {
			val_DLTLG = val;
		}

		public String getRls_TMPL2() {
			return rls_TMPL2;
		}

		public void setRls_TMPL2(String rls) {
			rls_TMPL2 = rls;
		}

		public String getVal_TMPL2() {
			return val_TMPL2;
		}

		public void setVal_TMPL2(String val) {
			val_TMPL2 = val;
		}

		public String getRls_CHNGE() {
			return rls_CHNGE;
		}

		public void setRls_CHNGE(String rls) {
			rls_CHNGE = rls;
		}

		public String getVal_CHNGE() {
			return val_CHNGE;
		}

		public void setVal_CHNGE(String val) {
			val_CHNGE = val;
		}

		public String getRls_BLDCS() {
			return rls_BLDCS;
		}

		public void setRls_BLDCS(String rls) {
			rls_BLDCS = rls;
		}

		public String getVal_BLDCS() {
			return val_BLDCS;
		}

		public void setVal_BLDCS(String val) {
			val_BLDCS = val;
		}

		public String getRls_CSATP_() {
			return rls_CSATP_;
		}

		public void setRls_CSATP_(String rls) {
			rls_CSATP_ = rls;
		}

		public String getVal_CSATP_() {
			return val_CSATP_;
		}

		public void setVal_CSATP_(String val) {
			val_CSATP_ = val;
		}

		public String getRls_SDAFLG() {
			return rls_SDAFLG;
		}

		public void setRls_SDAFLG(String rls) {
			rls_SDAFLG = rls;
		}

		public String getVal_SDAFLG() {
			return val_SDAFLG;
		}

		public void setVal_SDAFLG(String val) {
			val_SDAFLG = val;
		}

		public String getRls_CRTMOD() {
			return rls_CRTMOD;
		}

		public void setRls_CRTMOD(String rls) {
			rls_CRTMOD = rls;
		}

		public String getVal_CRTMOD() {
			return val_CRTMOD;
		}

		public void setVal_CRTMOD(String val) {
			val_CRTMOD = val;
		}

		public String getRls_PREVTYP() {
			return rls_PREVTYP;
		}

		public void setRls_PREVTYP(String rls) {
			rls_PREVTYP = rls;
		}

		public String getVal_PREVTYP() {
			return val_PREVTYP;
		}

		public void setVal_PREVTYP(String val) {
			val_PREVTYP = val;
		}

		public String getRls_PREVMAXROW() {
			return rls_PREVMAXROW;
		}

		public void setRls_PREVMAXROW(String rls) {
			rls_PREVMAXROW = rls;
		}

		public String getVal_PREVMAXROW() {
			return val_PREVMAXROW;
		}

		public void setVal_PREVMAXROW(String val) {
			val_PREVMAXROW = val;
		}

		public String getRls_QTYPECM() {
			return rls_QTYPECM;
		}

		public void setRls_QTYPECM(String rls) {
			rls_QTYPECM = rls;
		}

		public String getVal_QTYPECM() {
			return val_QTYPECM;
		}

		public void setVal_QTYPECM(String val) {
			val_QTYPECM = val;
		}
		
		public String getRls_LASTRUN() {
			return rls_LASTRUN;
		}

		public void setRls_LASTRUN(String rls) {
			rls_LASTRUN = rls;
		}

		public String getVal_LASTRUN() {
			return val_LASTRUN;
		}

		public void setVal_LASTRUN(String val) {
			val_LASTRUN = val;
		}

		/**
		 * Builds two lists in the same order: the AppField definitions returned to the caller and
		 * their AppFieldMnt wrappers kept in fieldsMnt. The order, RETRN first through LASTRUN
		 * thirtieth, matches the column positions Mapper reads.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// RETRN is numeric with length 5, and it is the only field given a key.
			fld = new AppField("RETRN", 5, "00", "B", "", "", 1, "", "Retrieval #", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			// Key number 1, ascending. getData uses this through AppField.firstKey for the default
			// sort, and it matches the mobile model's "RETRN ASC".
			fld.setKey(1, "ASC", null, null);
			// The second argument of setMntAttr is true for exactly the numeric fields (RETRN,
			// DATLST, TIMESR, CSAT#, PREVMAXROW, LASTRUN) and false for the text ones.
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("PROFL", 50, "  ", "B", "", "", 1, "", "Profile", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("RETDS", 100, "  ", "B", "", "", 1, "", "Retrieval Desc", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("PRGNAM", 10, "  ", "B", "", "", 1, "", "PRGNAM", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("PRGLIB", 50, "  ", "B", "", "", 1, "", "PRGLIB", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("RECRD", 50, "  ", "B", "", "", 1, "", "Record Format", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("OUTQ", 10, "  ", "B", "", "", 1, "", "Output Queue", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			// The first setMntAttr argument is set per field; it is empty for most fields and a
			// fixed text here and for a few others.
			fldMnt.setMntAttr("QPRINT", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("JOBQ", 10, "  ", "B", "", "", 1, "", "Job Queue", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("QINTER", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("JOBDSC", 10, "  ", "B", "", "", 1, "", "Job description", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("JBQOL", 1, "  ", "B", "", "", 1, "", "Job Q or On-line", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("Y", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("MSGFL", 10, "  ", "B", "", "", 1, "", "MSGFL", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("MSGLB", 10, "  ", "B", "", "", 1, "", "MSGLB", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("HLPTXT", 10, "  ", "B", "", "", 1, "", "HLPTXT", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("MRCCHTEXT", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("HLPLIB", 10, "  ", "B", "", "", 1, "", "HLPLIB", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("MRCAPPLLIB", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("DATLST", 6, "00", "B", "", "", 1, "", "Date last run MDDYY", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TIMESR", 5, "00", "B", "", "", 1, "", "Times Run", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("NEWFL", 1, "  ", "B", "", "", 1, "", "NEWFL", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TEMPL", 10, "  ", "B", "", "", 1, "", "TEMPL", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("R8MNTGP001", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("PRCRT", 50, "  ", "B", "", "", 1, "", "Profile who created appl", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("DLTLG", 1, "  ", "B", "", "", 1, "", "DLTLG", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("0", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("TMPL2", 10, "  ", "B", "", "", 1, "", "TMPL2", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("R8MNTGS001", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("CHNGE", 1, "  ", "B", "", "", 1, "", "Rebuild Ret Flag", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("4", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("BLDCS", 1, "  ", "B", "", "", 1, "", "BLDCS", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("0", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// Defined under the name "CSAT#", which is the name every lookup in this class uses
			// for the CSATP_ slots.
			fld = new AppField("CSAT#", 3, "00", "B", "", "", 1, "", "CSAT#", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("SDAFLG", 1, "  ", "B", "", "", 1, "", "SDAFLG", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("N", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("CRTMOD", 1, "  ", "B", "", "", 1, "", "CRTMOD", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("N", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("PREVTYP", 1, "  ", "B", "", "", 1, "", "PREVTYP", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("O", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("PREVMAXROW", 8, "00", "B", "", "", 1, "", "PREVMAXROW", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("10", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			// QTYPECM differs from the other fields: it uses "O" instead of "B", blank strings and
			// 0 instead of 1. It is then marked as an SQL calculation whose expression is the
			// literal 'M', the same letter as QTYPE.
			fld = new AppField("QTYPECM", 1, "  ", "O", " ", " ", 0, "", "App Type I/R/S/M", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fld.setCalc(true, "sql calc", "sql", "Y");
			fld.setCalc("", "'M'");
			fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);
			fld = new AppField("LASTRUN", 8, "00", "B", "", "", 1, "", "Date last run YYYYMMDD", "####");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setAutoId(false);
			fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld);
			fieldsMnt.add(fldMnt);

			// Called after all thirty fields are added; setFiles leaves logicals and logicalFields
			// as empty arrays.
			addLogicals(fields);

			return fields;
		}

		/**
		 * Defines the SQL sources: the main file is always at index 0, and join files, if listed,
		 * follow at 1..n. All join settings are null here, and the logical arrays are empty.
		 */
		void setFiles() {

			// The main file is written with the alias T01 after the file name.
			String sqlFile = "GARTANIA.FENNELIN50 T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null; // inner/left
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;

			// add main file
			sqlFiles = new ArrayList<String>();
			// Stored at index 0, the position that RestfulUtil.setLibrary later receives as part
			// of the list.
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null)
				for (int i = 0; i < sqlJoinFile.length; i++) { // 1-n joined
																// files
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}

			// The join type is copied first and then overridden to " inner join" when the grid
			// config's matching_records is 1, even though no join files are listed.
			this.sqlJoinType = sqlJoinType;
			// for matching records
			if (_appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			// The remaining join, where and logical settings are copied onto the page as set
			// above.
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}
}
