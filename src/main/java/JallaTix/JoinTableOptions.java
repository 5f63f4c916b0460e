/*
 * Provides two POST endpoints that take an application model as JSON and return join information
 * for it. Both stamp the model with the data source from the application context before passing it
 * on, replacing any data source the client sent. /joinTables hands the model to
 * JoinTablesUtil.records and returns that reply unchanged. /joinFields wraps one table name in a
 * list, lets JoinFieldsUtil.joinFieldsAll work on it, and numbers the resulting entries. The two
 * Java methods share one name and differ only in parameters, and their paths keep them apart. The
 * overrides are empty.
 */
package JallaTix;

import com.jaldelor.api.model.JoinTable;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.JoinFieldsUtil;
import com.jaldelor.api.utils.JoinTablesUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.util.ArrayList;
import java.util.List;

@Path("/{mrclib}")
public class JoinTableOptions extends MaintainerRESTful {
	private static final long serialVersionUID = 1L;
	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;

	@POST
	@Path("/joinTables")
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	@Consumes({MediaType.APPLICATION_JSON})
	public ResponseJson joinTables(AppModel dataModel, @PathParam("mrclib") String mrclib,
			@QueryParam("fileNumber") int fileNumber) {
		// The product root and the servlet context go to the helper together with the model.
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		String datasource = MetaUtil.dsFromAppContext(request);
		JoinTablesUtil mu = new JoinTablesUtil();
		// Set before the call so the helper sees the server's data source, not one from the
		// request body.
		dataModel.setDatasource(datasource);
		// The fourth argument is passed as an empty string; fileNumber is 0 when the query
		// parameter is absent.
		return mu.records(dataModel, mrclib, mpowerRoot, "", context, fileNumber);
	}
	
	@POST
	@Path("/joinFields")
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	@Consumes({MediaType.APPLICATION_JSON})
	public ResponseJson joinTables(AppModel dataModel, @PathParam("mrclib") String mrclib,
			@QueryParam("tableName") String tableName,@QueryParam("fileNumber") int fileNumber) {
		List<Object> data = new ArrayList<>();
		ResponseJson resp = null;
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		String datasource = MetaUtil.dsFromAppContext(request);
		JoinTablesUtil mu = new JoinTablesUtil();
		dataModel.setDatasource(datasource);
		
		List<JoinTable> records = new ArrayList<JoinTable>();
		// The table name doubles as the description, since only the name is known here.
		JoinTable row = new JoinTable();
		row.setName(tableName);
		row.setDescription(tableName);
		records.add(row);
    	JoinFieldsUtil jfu = new JoinFieldsUtil();
    	// records is passed in and read back afterwards, so the loop below returns whatever the
    	// list holds after this call.
    	jfu.joinFieldsAll(mrclib, dataModel, records, mpowerRoot,context,fileNumber);
    	// Numbering starts at 1 in list order: a list holding only the table row gives it seq 1,
    	// and three entries get 1, 2 and 3.
    	int seq = 0;
    	for(JoinTable jt: records) {
    		seq++;
    		jt.setSeq(seq);
    		data.add(jt);
    	}
    	// The reply is always success; an exception from the helper leaves the method instead of
    	// becoming an error reply.
    	resp = new ResponseJson("success","", data);
		return resp;
	}

	@Override
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		
	}

	@Override
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		
	}

	@Override
	protected void initApplicationAttributes() {
		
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
