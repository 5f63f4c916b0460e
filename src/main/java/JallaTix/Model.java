/*
 * Serves data models over REST for one library, which comes from the path. The handlers read a
 * model, optionally writing a history record, save a model, or list its fields or keys. Each read
 * builds a DataModelUtil from the root directory found through the servlet context. It loads the
 * ApplicationMetadata by number, library and type, then wraps the result in a ResponseJson with a
 * status, a message and a data list. The injected context and request are shared by all handlers,
 * and the request also supplies the data source name used for database work.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.workflow.ApplicationMetadata;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.MRCDCTHST;

/**
 * Every resource path here is relative to /{mrclib}/model, so each handler receives the library
 * name as the mrclib path parameter.
 */
@Path("/{mrclib}/model")
public class Model extends MaintainerRESTful{
	
	/**
	 * Injected by JAX-RS; each handler uses it to resolve the root directory passed to MetaUtil
	 * and DataModelUtil.
	 */
	@Context
	ServletContext context;
	/**
	 * Injected by JAX-RS; the data source name for history writes, role updates and JSON output is
	 * read from it.
	 */
	@Context
	HttpServletRequest request;
	
	/**
	 * Returns a one-element data list holding the model, or an empty list with status error when
	 * the lookup returns null. The type argument here is always "D", unlike getFields and getKeys,
	 * which accept qtype.
	 */
	@GET
	@Produces("application/json;charset=UTF-8")
    public ResponseJson getModels(@QueryParam("model") int lModel,
            @QueryParam("edit") boolean forUpdate,
            @QueryParam("user") String user,
            @PathParam("mrclib") String mrclib)
    {
		
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
        ApplicationMetadata appModel = modelUtil.getModel(lModel, mrclib, "D");
        List<Object> modelList = new ArrayList<Object>();
        String status = "success";
        String message = "";
        
        if (appModel == null) {
            status = "error";
            message = "The data model could not be found";
        } else {
            modelList.add(appModel);
        }
        
        // With edit=true, a history record is written into the MRCDCTHST table of the given
        // library, carrying the user and the model's name. Any exception here is printed and
        // swallowed, so the response status reflects only the model lookup above.
        if (forUpdate) {
            String ds = MetaUtil.dsFromAppContext(request);
            
            // try-with-resources closes the connection after the write, even when the write
            // throws.
            try (Connection conn = MrcConnection.getConnection(ds);) {
                String perk = "D";
                MRCDCTHST.writeHistoryRecord(perk, lModel, conn, user, mrclib + ".MRCDCTHST", appModel.getAppModel().getName(), null, null);
            } catch (Exception e) {
                e.printStackTrace();            
            }           
        }
        
        ResponseJson response = new ResponseJson(status, message, modelList);
        
        return response;
    }
	
	/**
	 * Licensing is set on the model from the request before the save runs. The ResponseJson from
	 * modelUtil.saveModel is returned unchanged, whatever the header steps afterwards do.
	 */
	@POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson saveModel(ApplicationMetadata dataModel, @PathParam("mrclib") String mrclib,
            @QueryParam("saveHeader") boolean saveHeader)
    {
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        
        String datasource = MetaUtil.dsFromAppContext(request);
        
        DataModelUtil modelUtil = new DataModelUtil(mpowerRoot, context, request);
        
        AppModel model = dataModel.getAppModel();
        
        DataModelUtil.setLicensing(model, request);
        
        // The returned response is kept as-is; nothing below inspects or alters it.
        ResponseJson response = modelUtil.saveModel(dataModel, mrclib, "D", true, 1, false);
        
        // Only when saveHeader is true are the model's roles updated against the data source and
        // the library's data model JSON written out. These calls run after the save, and their
        // outcome is not checked.
        if (saveHeader) {
            DataModelUtil.setModelRoles(model, mrclib, datasource);
            
            
            modelUtil.outputDataModelJSON(mrclib, MetaUtil.dsFromAppContext(request));
        }
        
        return response;
    }
		
	/**
	 * Lists the model's fields, including calculated ones. It can then append synthetic entries
	 * for qualifying filters and current/prior copies of numeric fields for period analysis. Each
	 * include flag acts only when it equals 1.
	 */
	@GET
	@Path("/fields")
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getFields(@QueryParam("model") int lModel, @PathParam("mrclib") String mrclib,
			@QueryParam("qtype") String qtype,
			@QueryParam("includeFilters") int includeFilters,
			@QueryParam("includePeriodFields") int includePeriodFields)
	{
	    // A missing qtype falls back to "D", the same type that getModels always uses.
	    qtype = qtype == null ? "D" : qtype;
	    
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
        ApplicationMetadata appModel = modelUtil.getModel(lModel, mrclib, qtype);
        List<Object> data = new ArrayList<Object>();
        String status = "success";
        String message = "";
        
        if (appModel == null) {
            status = "error";
            message = "The data model could not be found";
        } else {
            List<JField> fields = appModel.getAppModel().getFieldsWithCalcs();
            List<JKey> keys = appModel.getAppModel().getKeys();
            
            //Key up the fields
            for (JKey key : keys) {
                for (JField field : fields) {
                    if (field.getName().equals(key.getName())) {
                        field.setKey(key);
                    }
                }
            }
            
            // Real fields go in first, so any synthetic entries added below always follow them in
            // the returned list.
            data.addAll(fields);
            
            AppModel modelObj = appModel.getAppModel();
            
            if (includeFilters == 1) {
                List<JFilter> filters = modelObj.getFilters();
                // index counts only qualifying filters, so the generated names stay consecutive
                // even when other filters are skipped.
                int index = 1;
                
                for (JFilter filter : filters) {
                    // A filter qualifies only when its value is the string "?" and its SELECTTYPE
                    // is not "P".
                    if (filter.getValue().equals("?") && !filter.getSELECTTYPE().equals("P")) {
                        JField field= new JField();
                        String name = "RXXX";
                        
                        // The synthetic entry borrows its description from the model field that
                        // the filter refers to, found in the field list by name.
                        JField fieldObj = JField.appFieldFromList(filter.getField(), fields);
                        
                        // Names are built from the running index. For example, index 3 gives R003,
                        // and index 12 gives R012, with the description "R012 - " plus the
                        // referenced field's description.
                        if (index > 9) {
                            name = "R0" + index;
                        } else {
                            name = "R00" + index;
                        }
                        
                        field.setName(name);
                        field.setDescription(name + " - " + fieldObj.getDescription());
                        
                        data.add(field);
                        
                        index++;
                    }
                }
            }
            
            // Period entries are produced only if the model has period analysis. A field qualifies
            // if it is type 2, is not a key, and is either not calculated or calculated with a
            // calc type other than "exp".
            if (includePeriodFields == 1 && modelObj.hasPeriodAnalysis()) {
                for (JField field : modelObj.getAllFields()) {
                    if (field.getType() == 2 && !modelObj.isKey(field.getName()) && (!field.isCalc() || (field.isCalc() && !modelObj.getCalcType(field.getName()).equals("exp")))) {
                        try {
                            // Clones keep the original field in the list unchanged. For example, a
                            // field AMT described as "Sales" adds AMT_C "Sales(Current)" and AMT_P
                            // "Sales(Prior)", with no space before the parenthesis.
                            JField currentField = (JField) field.clone();
                            JField priorField = (JField) field.clone();
                            
                            currentField.setName(field.getName() + "_C");
                            currentField.setDescription(field.getDescription() + "(Current)");
                            priorField.setName(field.getName() + "_P");
                            priorField.setDescription(field.getDescription() + "(Prior)");
                            
                            data.add(currentField);
                            data.add(priorField);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        
        ResponseJson response = new ResponseJson(status, message, data);
        
        return response;
	}
	
	/**
	 * Returns only the model's key list, using the same qtype default, lookup and not-found
	 * handling as getFields.
	 */
	@GET
	@Path("/keys")
	@Produces("application/json;charset=UTF-8")
	public ResponseJson getKeys(@QueryParam("model") int modelNumber, @PathParam("mrclib") String mrclib,
	        @QueryParam("qtype") String qtype)
	{
	    qtype = qtype == null ? "D" : qtype;
	    
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
        ApplicationMetadata appModel = modelUtil.getModel(modelNumber, mrclib, qtype);
        List<Object> data = new ArrayList<Object>();
        String status = "success";
        String message = "";
        
        if  (appModel == null) {
            status = "error";
            message = "The data model could not be found";
        } else {
            List<JKey> keys = appModel.getAppModel().getKeys();
            
            data.addAll(keys);
        }
        
        ResponseJson response = new ResponseJson(status, message, data);
        
        return response;
	}

	/**
	 * The hooks below are required by MaintainerRESTful and are left empty; beforeAction returns
	 * false.
	 */
	@Override
	protected void initApplicationAttributes() {
	}

	@Override
	protected void afterAction(HttpServletRequest arg0,
			HttpServletResponse arg1, PageAttrGrid arg2) {
	}

	@Override
	protected boolean beforeAction(HttpServletRequest arg0,
			HttpServletResponse arg1, PageAttrGrid arg2) {
		return false;
	}

	@Override
	protected void doADVRECSEC(HttpServletRequest arg0,
			HttpServletResponse arg1, SqlStatement arg2, PageAttrGrid arg3) {
	}

	@Override
	protected void doCALCOBJ(HttpServletRequest arg0, PageAttrGrid arg1,
			List<AppField> arg2) {
	}

	@Override
	protected void doCalculation(HttpServletRequest arg0,
			List<FieldMnt> arg1, List<AppField> arg2) {
	}

	@Override
	protected void doREADRECRD(HttpServletRequest arg0, PageAttrGrid arg1,
			List<AppField> arg2) {
	}

	@Override
	protected void editFormApp(HttpServletRequest arg0,
			HttpServletResponse arg1, FieldMnt arg2, PageAttrGrid arg3,
			String arg4) {
	}

	@Override
	protected void formatResult(List<FieldMnt> arg0, List<AppField> arg1) {
	}

	@Override
	protected void initAction(HttpServletRequest arg0,
			HttpServletResponse arg1, PageAttrGrid arg2) {
	}
}
