/*
 * Serves the SQL functions available for the current request's licensed datasource, under a
 * library path segment. functions resolves the root and datasource and maps the datasource to a
 * numeric database type. getSqlFnList then parses the functions XML under the root's proddata/conf
 * directory, filtered by that type. The maintainer hooks below have empty bodies, and beforeAction
 * returns false.
 */
package JallaTix;

import GARTANIA.helper.XmlFnParser;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mrc.common.DbTypes;

@Path("/{mrclib}/sqlFunctions")
public class SqlFunction extends MaintainerRESTful {
  private static final long serialVersionUID = 1L;
  
  @Context
  ServletContext context;

  @Context
  HttpServletRequest request;
  
  @GET
  @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
  public ResponseJson functions(@PathParam(value = "mrclib") String mrclib) {
    List<Object> data = new ArrayList<Object>();
    // The status is always success; a parse failure inside getSqlFnList gives an empty data list,
    // not an error.
    String status = "error", message = "";

    String mpowerRoot = MetaUtil.mpowerRoot(context);
    String datasource = MetaUtil.dsFromAppContextLicensed(request);
    // The numeric type from DbTypes is the value the XML parser uses to pick functions.
    int dbtype = DbTypes.dbType(datasource);

    List<SqlFunction> functions = getSqlFnList(dbtype, mpowerRoot);
    data.addAll(functions);
    status = "success";

    return new ResponseJson(status, message, data);
  }
  
  /**
   * For root "/opt/app" with "/" as the separator, the file read is
   * "/opt/app/proddata/conf/mrcSqlFns.xml". Any exception is printed and the empty list is
   * returned.
   */
  public List<SqlFunction> getSqlFnList(int dbtype, String mpowerRoot){
     
    String sep = File.separator;
    String path = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
    String xmlFilename = path + "mrcSqlFns.xml";
    List<SqlFunction> functions = new ArrayList<SqlFunction>();
    
    try {
      functions = new XmlFnParser().parseFile(xmlFilename, dbtype);
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return functions;
  }

protected void initApplicationAttributes() {
}

protected void afterAction(HttpServletRequest arg0, HttpServletResponse arg1, PageAttrGrid arg2) {}

protected boolean beforeAction(HttpServletRequest arg0, HttpServletResponse arg1, PageAttrGrid arg2) {return false;
}

protected void doADVRECSEC(HttpServletRequest arg0, HttpServletResponse arg1, SqlStatement arg2,
		PageAttrGrid arg3) {
}

protected void doCALCOBJ(HttpServletRequest arg0, PageAttrGrid arg1, List<AppField> arg2) {
}

protected void doCalculation(HttpServletRequest arg0, List<FieldMnt> arg1, List<AppField> arg2) {
}

protected void doREADRECRD(HttpServletRequest arg0, PageAttrGrid arg1, List<AppField> arg2) {
}

protected void editFormApp(HttpServletRequest arg0, HttpServletResponse arg1, FieldMnt arg2,
		PageAttrGrid arg3, String arg4) {
}

protected void formatResult(List<FieldMnt> arg0, List<AppField> arg1) {
}

protected void initAction(HttpServletRequest arg0, HttpServletResponse arg1, PageAttrGrid arg2) {
}
}
