/*
 * Checks proposed field definitions against a library's field dictionary and reports any whose
 * name already exists there with a different length or decimal count. checkFieldsExist opens one
 * connection for the whole batch, resolves the library qualifier, and asks
 * FENNELIN02.recordDiffAttr about each field in turn, appending every conflict it returns to a
 * text list. A non-empty list turns the success reply into an error naming every conflict, while
 * any exception aborts the batch with a generic error. The remaining overrides are empty.
 */
package JallaTix;

import GARTANIA.oth.Application;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import mrc.dictionary.FENNELIN02;

import org.apache.commons.lang.StringUtils;

@Path("/{mrclib}/field")
public class DDField extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;

	@Context
	ServletContext context;
	@Context
	HttpServletRequest request;
	
	@POST
	@Path("/checkFieldsExists")
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseJson  checkFieldsExist(List<Hashtable<String, String>> fields, @PathParam("mrclib") String mrclib) {
		String ds = MetaUtil.dsFromAppContext(request);
		FENNELIN02 dct02 = null;
		// {fields} is a placeholder filled in after the loop; on the success path this message is
		// never sent.
		String errorMessage = "The following fields already exist with different attributes: {fields} |  Please change the field names so they are unique";
		String fieldList = "";
		// One connection serves every lookup in the loop, and try-with-resources closes it even
		// when a lookup throws.
		try (Connection conn = MrcConnection.getConnection(ds);) {
			String qualifier = Application.qualifiedLIB2(mrclib, request);			
			for(Hashtable<String, String> field : fields) {
				// A missing or non-numeric LENGTH makes parseInt throw, which lands in the catch
				// below and fails the whole request, not just this field.
				int length = Integer.parseInt(field.get("LENGTH"));
				dct02 = FENNELIN02.recordDiffAttr(qualifier, field.get("FDNAME"), length, field.get("DECIMA"), conn);
				// A non-null record marks a conflict and adds its stored name, length and decimals
				// plus a trailing space, so CUSTNO stored as 7,0 adds "CUSTNO(7,0) ".
				if(dct02 != null) fieldList += dct02.FIELD + "(" + dct02.FLDLN + "," + dct02.FLDDC + ") ";
			}			
		} catch (Exception e) {			
			e.printStackTrace();
			// Conflicts gathered before the failure are dropped; the caller sees only this generic
			// message.
			return new ResponseJson("error", "Unable to check the fields", new ArrayList());
		} 
		ResponseJson response = new ResponseJson("success","", new ArrayList());
		// An empty input list, or one with no conflicts, leaves fieldList empty and keeps the
		// success reply.
		if(!fieldList.isEmpty()) {
			errorMessage = StringUtils.replace(errorMessage, "{fields}",  fieldList);
			response = new ResponseJson("error",errorMessage, new ArrayList());
		}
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
