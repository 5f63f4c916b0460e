/*
 * Collects the numeric edit codes and date formats a client can choose from and returns them
 * together as one JEditCodes object. The GET handler reads the edit-code records of MRCAPPLLIB and
 * turns each into a code, a display pattern and an edit word, then appends the fixed codes from
 * MRCEditCd. Finally it reads date formats from an XML configuration under the product root. The
 * date formats are gathered even when the database step fails, so an error reply still carries
 * them. The overrides are empty.
 */
package JallaTix;

import GARTANIA.MRCEditCd;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.JEditCode;
import com.jaldelor.appmodel.JEditCodes;
import com.jaldelor.data.FENNELIN;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.generator2.DateFormat;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mrc.dictionary.FENNELIN00;

@Path("/{mrclib}/editcode")
public class EditCode extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;

	@Context
	ServletContext context;
	@Context
	HttpServletRequest request;

	@GET 
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseJson update(@PathParam("mrclib") String mrclib, @QueryParam("datasource") String datasource) {
		List<Object> data = new ArrayList<>();
		String status = "error";
		String message = "";
		if (datasource == null || datasource.isEmpty()) {
			datasource = MetaUtil.dsFromAppContext(request);
		}
		
		List<JEditCode> numberlist = new ArrayList<JEditCode>();
 
		Connection conn = null;
		try {
			// Only SQLException is caught below; any other exception leaves the method, though
			// finally still closes the connection.
			conn =  MrcConnection.getConnection(datasource);			
			String qli = "MRCAPPLLIB.";			
			String[] mrcCode = FENNELIN00.records(qli, conn);			
			// This FENNELIN also serves the MRCEditCd loop, so it must exist before either loop;
			// when records returns null the first loop is skipped, but this object is still
			// constructed with a null array.
			FENNELIN fennelin = new FENNELIN(mrcCode);
			// Both the display text and the edit word are requested with two decimal places.
			int dec = 2;
			if (mrcCode != null) {
				for (int i = 0; i < mrcCode.length; i++) {
					// The code is the first character of each record string.
					String code = mrcCode[i].substring(0, 1);
					String desc = FENNELIN00.getEDTWD(code, dec, mrcCode);
					desc = MRCEditCd.getEditPattern(desc, false);
					// After the edit pattern is derived, every '#' is shown as '9', so "###.##"
					// becomes "999.99".
					desc = desc.replace('#', '9');
					// The edit word comes from the FENNELIN wrapper and is kept alongside the
					// display text.
					String pattern = fennelin.getEDTWD(code, dec);	
					JEditCode jcd = new JEditCode(code, desc, pattern);
					numberlist.add(jcd);
				}
			}
			MRCEditCd mrccd = new MRCEditCd();
			// These codes follow the library's codes in numberlist, in the map's key iteration
			// order, with the map value as the description.
			Map<String, String> ibmcd = mrccd.getIbmCd();
			Set<String> cds = ibmcd.keySet();
			for (String cd : cds) {
				String pattern = fennelin.getEDTWD(cd, dec);	
				JEditCode jcd = new JEditCode(cd, ibmcd.get(cd), pattern);
				numberlist.add(jcd);
			}
			// Reached only when both loops finish without an SQLException.
			status = "success";
		 
		} catch (SQLException e) {
			status = "error";
			message = e.getMessage();
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// Date fmt
		String sep = File.separator;
		// On a Unix host with root /opt/x, loc becomes /opt/x/proddata/conf.
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		String loc = mpowerRoot + sep + "proddata" + sep + "conf";
		DateFormat dateFmt = new DateFormat();
		// Runs on every request, before the //dateFormat elements are read from the same location.
		dateFmt.createDateConfig(loc);
		String xpath = "//dateFormat";
		List<XmlElement> datelfmt = dateFmt.elementObject(loc, xpath);
		List<JEditCode> datelist = new ArrayList<JEditCode>();
		for (XmlElement xx : datelfmt) {
			// A date format has no edit word, so the pattern is empty; the element name becomes
			// the code and its value the description.
			JEditCode jcd = new JEditCode(xx.getName(), xx.getValue(), "");
			datelist.add(jcd);
		}
		// Built even when status is error, so the reply always holds the date formats plus
		// whatever numeric codes were added before a failure.
		JEditCodes codes = new JEditCodes(datelist, numberlist);

		data.add(codes);
		ResponseJson response = new ResponseJson(status, message, data);

		return response;
	}

	@DELETE
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseJson delete(@PathParam("mrclib") String mrclib, @QueryParam("RECRD") String tableName,
			@QueryParam("FIELD") String fieldName, @QueryParam("datasource") String datasource) {
		List<Object> data = new ArrayList<>();
		String status = "error";
		String message = "";

		ResponseJson response = new ResponseJson(status, message, data);

		return response;
	}

	@Override
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	
		
	}

	@Override
	protected void initApplicationAttributes() {
	
		
	}

	@Override
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
	
		
	}

	@Override
	protected void doCalculation(HttpServletRequest request, List<FieldMnt> rows, List<AppField> appfields) {
	
		
	}

	@Override
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {
	
		
	}

	@Override
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	
		
	}

	@Override
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	
		
	}

	@Override
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String mode) {
		
		
	}

	@Override
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return false;
	}

	@Override
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		
	}
}
