/*
 * Serves JAX-RS endpoints under /{mrclib}/app that load, save, convert and inspect application
 * models and their field lists for the library named in the path. Each request takes a datasource
 * name from the injected request and a root path from the servlet context, then reads or writes
 * the model through DataModelUtil. Field endpoints build SQL rows as maps from the library's field
 * table, FENNELIN02, FENNELIN96, FENNELIN97 and FENNELIN98, and the public helpers below add keys
 * and record selections to those rows. Every endpoint answers with a ResponseJson holding a
 * status, a message and a data list, and the inherited maintainer hooks at the end have empty
 * bodies.
 */
package JallaTix;

import GARTANIA.js.painter.AppField;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.model.diff.AppModelDiffChecker;
import com.jaldelor.api.utils.APIUtil;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.ReportDesigner;
import com.jaldelor.data_json.ConvertJsonToDB;
import com.jaldelor.generator2.DateFormat;
import com.jaldelor.generator2.Util;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.xmlfile.appspecs.AppSpecMsg;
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
import jakarta.ws.rs.core.MediaType;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCDCTHST;

/**
 * The mrclib segment reaches each endpoint as a path parameter; several endpoints pass it through
 * DataModelUtil.clean before putting it into SQL or a table name.
 */
@Path("/{mrclib}/app")
public class App extends MaintainerRESTful {

	private static final long serialVersionUID = 1L;
	/**
	 * Injected by the JAX-RS runtime; it supplies the root path through MetaUtil.mpowerRoot and is
	 * also handed to DataModelUtil and AppField.
	 */
	@Context
    ServletContext context;
    /**
     * Injected request from which MetaUtil.dsFromAppContext derives the datasource name used for
     * every JDBC call here.
     */
    @Context HttpServletRequest request;
	
    
    /**
     * Returns the model with the metadata as the first data entry when found, followed by the
     * AppSpecMsg from the change comparison when that comparison does not throw. With edit set, it
     * also writes a history record and flags whether the model file exists on the server.
     */
    @GET
    @Produces( MediaType.APPLICATION_JSON  + ";charset=UTF-8")
         public   ResponseJson  getModels(         
     			 @QueryParam("app")       int     app, 
     			 @QueryParam("edit")      boolean forUpdate,
     			 @QueryParam("user")      String  user,
     			 @PathParam("mrclib")     String  mrclib,
     			 @QueryParam("qtype")     String  qtype,
     			 @QueryParam("libOverride") String libOverride ) {
         String   mpowerRoot    = MetaUtil.mpowerRoot(context);
         
         
         String ds = MetaUtil.dsFromAppContext(request);
         
         
         
         List<Object> appList   = new ArrayList<Object>();
         String status          = "success";
         String message         = "";
		 // Get App Model
		 mrclib = libOverride    !=null ? libOverride : mrclib;
		 
     	DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
     	ApplicationMetadata appMeta = modelUtil.getModel(app, mrclib, qtype);
     	// The legacy lookup runs when getModel returns nothing or metadata without a model, and
     	// unlike getModel it is also given the datasource.
     	if (appMeta == null || appMeta.getAppModel() == null) appMeta = modelUtil.checkLegacyApplication(app, qtype, mrclib, ds);
     	AppModel appModel = appMeta.getAppModel(); 
     	
        if (appModel == null ) {
            status      = "error";
            message     = "The application could not be found";
        }      else    {
        	
    		    // Designer applications get an empty ReportDesigner, so the returned metadata
    		    // carries one instead of null.
    		    if (appModel.isDesigner() && appModel.getReportDesigner() == null ) appModel.setReportDesigner(new ReportDesigner());
     		    appList.add(appMeta);    
        }
          
        // Edit mode only, and only for a found model: the history row goes to the cleaned
        // library's MRCDCTHST table, and a failure there is printed and does not stop the file
        // check below.
        if (forUpdate && appModel != null) {
        	try (Connection conn = MrcConnection.getConnection(ds) )  {
        	 
	 			   MRCDCTHST.writeHistoryRecord(qtype,  app,  conn, user, DataModelUtil.clean(mrclib) + ".MRCDCTHST", appModel.getName(), null, null); 
        	}  
        	catch (Exception e) {
	 			e.printStackTrace();
	 		} 
        	  
        	// The flag reports whether the file named by getModelFilename for this app number and
        	// qtype exists in the library on the server.
        	String jsonFile = APIUtil.getModelFilename(app, qtype);
             boolean appFilesExist = modelUtil.appExistsOnServer(jsonFile, mrclib);
             appModel.setHtmlExists(appFilesExist);
             
        }
        
        // Any exception from the comparison is swallowed, leaving appList without the AppSpecMsg
        // while status and message keep the values set above.
        try { 
        	// Check if application has been changed
            String datasourceName =  MetaUtil.dsFromAppContext(request);     		 
    		AppModelDiffChecker diff = new AppModelDiffChecker();
    		
    		AppSpecMsg amsg   = diff.compareAppModels(datasourceName, appModel, mrclib, mpowerRoot);
    		appList.add(amsg);
        } catch (Exception e) {}
        
         // Return
         return new ResponseJson(status, message, appList);

    }
    
   

    /**
     * Saves a posted model; when saveHeader is set the header record is updated first, then
     * DataModelUtil.saveModel does the save and its ResponseJson is returned unchanged, so any
     * error status comes from there.
     */
    @POST
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes("application/json")
       public  ResponseJson saveModel(ApplicationMetadata dataModel, 
    		@PathParam("mrclib") String mrclib, @QueryParam("saveHeader")  boolean saveHeader,
    		@QueryParam("forceSave")boolean forceSave) {
    		    
    		    String   mpowerRoot    = MetaUtil.mpowerRoot(context);

    		    String datasource = MetaUtil.dsFromAppContext(request);
	    		// The qtype is taken from the posted model rather than a query parameter, so the
	    		// body must carry an app model.
	    		String qtype     =  dataModel.getAppModel().getQTYPE();
    		    // This constructor also receives the servlet context and request, unlike the
    		    // read-only endpoints, which pass only the root path.
    		    DataModelUtil modelUtil = new DataModelUtil(mpowerRoot,context, request);
    		    // Update the application's header record
    			if (saveHeader) {
    				AppModel model = dataModel.getAppModel();
    				DataModelUtil.updateAppHeader(model, mrclib, datasource);
    			}
    		    // the model, with the settings and pages it runs with from its template (not compiled)
    		    ResponseJson response = modelUtil.saveModel(dataModel, mrclib, qtype, true, 2, forceSave);
    			
    		    return response;
    		    
    	    	 
    }
    
    /**
     * Writes the posted model to the database, refreshes its fields from the dictionary join, and
     * returns those same field objects as data.
     */
    @POST
    @Path("/syncFields")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes("application/json")
       public  ResponseJson syncFields(ApplicationMetadata dataModel, @PathParam("mrclib") String mrclib) {
    		    
    		    String   mpowerRoot    = MetaUtil.mpowerRoot(context);

    		    String datasource = MetaUtil.dsFromAppContext(request);

    		    AppModel model         = dataModel.getAppModel();
    	    	String   qtype         =  model.getQTYPE();
    	    	int      retrn         = model.getNumber();
    	    	ConvertJsonToDB convert = new ConvertJsonToDB(datasource, mrclib, retrn, qtype);
    	    	
    	    	convert.convertToDB(model);
    	    	// Runs after convertToDB because syncFieldsWithDCT02 reads the field table rows
    	    	// for this app number; it mutates the model's JField objects in place.
    	    	syncFieldsWithDCT02(model, datasource, mrclib);
    	    	
    		    DataModelUtil modelUtil = new DataModelUtil(mpowerRoot,context, request);

    		    List<Object> data = new ArrayList<Object>();
    		    // The list is built from the model's fields after the sync, so the client receives
    		    // the refreshed descriptions, lengths and formats.
    		    data.addAll(model.getFields());
    		    return new ResponseJson("success", "", data);
    		    
    	    	 
    }
    /**
     * Runs only the JSON-to-database conversion for the posted model and answers success with an
     * empty data list; an exception from the conversion propagates out of the method.
     */
    @POST
    @Path("/convertToDB")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes("application/json")
       public  ResponseJson convertToDB(ApplicationMetadata dataModel, @PathParam("mrclib") String mrclib) {
    		    
    		    String   mpowerRoot    = MetaUtil.mpowerRoot(context);

    		    String datasource = MetaUtil.dsFromAppContext(request);

    		    AppModel model         = dataModel.getAppModel();
    	    	String   qtype         = model.getQTYPE();
    	    	int      retrn         = model.getNumber();
    	    	ConvertJsonToDB convert = new ConvertJsonToDB(datasource, mrclib, retrn, qtype);
    	    	
    	    	convert.convertToDB(model);
    	    	
    		   
    		    List<Object> data = new ArrayList<Object>();
    		    return new ResponseJson("success", "", data);
    		    
    	    	 
    }
    
    /**
     * Lists the field rows for an application: table fields joined to FENNELIN02, marked with key
     * flags, with descriptions overridden from the stored model, then calculated fields from
     * FENNELIN96, then record selections when qtype is R.
     */
    @GET
    @Path("/fields")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
       public   ResponseJson  getAppFields(         
    			 @QueryParam("app")        int      appNumber, 
    			 @PathParam("mrclib")      String   mrclib,
    			 @QueryParam("qtype")      String   qtype,
    			 @QueryParam("lib")        String   lib) {
    		 
    		    // The field table name depends on qtype, so the same query shape serves each model
    		    // type.
    		    String fieldTable = DataModelUtil.getDCTFieldTable(qtype);
    		    List<Map<String, Object>> resultSet;
    		    
    	        String datasource = MetaUtil.dsFromAppContext(request);
    	        String mpowerRoot    = MetaUtil.mpowerRoot(context);
    	    	DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
    	    	// The stored model is used only to replace FLDDS descriptions below; a null result
    	    	// just skips that step.
    	    	ApplicationMetadata appModel = modelUtil.getModel(appNumber, mrclib, qtype);
    	        String SQL          =  null;
    	        mrclib              = DataModelUtil.clean(mrclib);
			
			 
			  // A non-null lib replaces the cleaned path library for every query here, including
			  // those run by addKeys and addRecordSelections.
			  if (lib != null)    {
				 lib                = DataModelUtil.clean(lib);
                  mrclib            = lib;
			  }
			  
    	      // The left outer join keeps table fields that have no FENNELIN02 row, with their
    	      // FLDDS, EDTCD, FLDLN, FLDDC and FLDTP columns null.
    	      SQL      = "SELECT T01.FIELD, T02.FLDDS, T02.EDTCD, T02.FLDLN, T02.FLDDC, T02.FLDTP from "
    	    		        + mrclib + "." + fieldTable + " T01 "  + "left outer join " + mrclib 
    	    		        + ".FENNELIN02 T02 ON T01.FIELD = T02.FIELD WHERE RETRN = ? ORDER BY FIELD";
    	      Object[] vals  = new Object[]{appNumber};
    	      resultSet      = DataModelUtil.getJdbcTpl(datasource).queryForList(SQL, vals);
      		  // addKeys mutates these same row maps, so the isKey and keySeq entries travel into
      		  // data on the next lines.
      		  addKeys(resultSet, mrclib, appNumber, qtype, datasource);
    		    List<Object> data = new ArrayList<Object>();
    		    data.addAll(resultSet);
    		    
    		    if (appModel != null) {
    		    	// Only rows whose FIELD matches a model field by name get the model's
    		    	// description; unmatched rows keep the FENNELIN02 value, possibly null.
    		    	for (Map<String, Object> row  : resultSet) {
    			    	String field   = (String) row.get("FIELD");
    			    	JField  jField = JField.appFieldFromList(field, appModel.getAppModel().getAllFields());
    			    	if (jField != null) row.put("FLDDS", jField.getDescription());
    		    	}
    		    }
    		    
    		    // Get calculated fields
    	        SQL      = "SELECT CALC as FIELD, FLDDS, EDTCD, FLDLN, FLDDC, CALCTP as FLDTP"
    	                + " FROM  " +  mrclib  + ".FENNELIN96 WHERE RETRN= ? AND QTYPE= ? ORDER BY CALC" ;
    	        // Calculated fields are aliased to FIELD and FLDTP so their rows have the same
    	        // column names as the table field rows.
    	        Object[] vals2  = new Object[]{appNumber, qtype};
    	        resultSet      = DataModelUtil.getJdbcTpl(datasource).queryForList(SQL, vals2);
    	        data.addAll(resultSet);
    	        // Must run after both result sets are in data, because record selections copy
    	        // attributes from the field rows already there.
    	        if (qtype.equals("R")) addRecordSelections(data, mrclib, appNumber, datasource);
    		    
    		    return new ResponseJson("success", "", data);
    		     
    }

    /**
     * Returns the model's key list; a missing qtype defaults to D, and a missing model gives an
     * error status with empty data.
     */
    @GET
    @Path("/keys")
    @Produces( MediaType.APPLICATION_JSON  + ";charset=UTF-8")
       public   ResponseJson  getKeys(         
    			 @QueryParam("app")        int      appNumber, 
    			 @PathParam("mrclib")      String   mrclib,
    			 @QueryParam("qtype")     String  qtype) {
    		     qtype     = (qtype == null ? "D" : qtype);
    		     String   mpowerRoot    = MetaUtil.mpowerRoot(context);
    	    	 DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
    	    	 ApplicationMetadata appModel = modelUtil.getModel(appNumber, mrclib, qtype);
    		    List<Object> data = new ArrayList<Object>();
    		    String status  = "success";
    		    String message = "";
    		    if (appModel == null) {
    		    	status  = "error";
    		    	message = "The data model could not be found";
    		    }
    		    else  {
    		    	List<JKey>  keys = appModel.getAppModel().getKeys();
    		    	data.addAll(keys);
    		    }
    		    
    		    return new ResponseJson(status, message, data);
    		    
    	    	 
    }
    
    
    /**
     * Returns the model's fields including calculated ones, each given encoded form and HTML names
     * and, when a key has the same name, that JKey.
     */
    @GET
    @Path("/jsonFields")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
       public   ResponseJson  getFields(         
    			 @QueryParam("model")      int          model, 
    			 @QueryParam("qtype")      String       qtype,
    			 @PathParam("mrclib")      String       mrclib) {
    		 
    	    	 
    	    	 String   mpowerRoot    = MetaUtil.mpowerRoot(context);
    	    	 DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
    	    	 ApplicationMetadata appModel = modelUtil.getModel(model, mrclib, qtype);
    	    	 
    		    List<Object> data = new ArrayList<Object>();
    		    String status  = "success";
    		    String message = "";
    		    if (appModel == null) {
    		    	status  = "error";
    		    	message = "The data model could not be found";
    		    }
    		    else  {
    		    	List<JField> fields  = appModel.getAppModel().getFieldsWithCalcs();
    		    	List<JKey>   keys    = appModel.getAppModel().getKeys();
    		    	// Both encodings are derived from the field name, so they are recomputed on
    		    	// every call.
    		    	for (JField field : fields) {
    		    		field.setFmField(Util.encodeFieldForHtm(field.getName()));
    		    		field.setHtmlField(Util.encodeFieldName(field.getName()));
    		    	}
    		    	// Every key is compared with every field, so fields sharing a key's name all
    		    	// receive that key object.
    		    	for (JKey key : keys) {
    		    		for (JField field : fields) {
    		    			if (field.getName().equals(key.getName())) {
    		    				field.setKey(key);
    		    			}
    		    		}
    		    	}
    		    	data.addAll(fields);
    		    }
    		    
    		 
    		    return new ResponseJson(status, message, data);
    		    
    	    	 
    }
    
    /**
     * Returns a single Hashtable of painter fields built by AppField for the app number, passed as
     * a string, and the chosen library.
     */
    @GET
    @Path("/painterFields")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
       public   ResponseJson  getPainterFields(         
    			 @QueryParam("retrn")      int      appNumber, 
    			 @PathParam("mrclib")      String   mrclib,
    			 @QueryParam("qtype")      String   qtype,
    			 @QueryParam("lib")        String   lib) {
    		 
    		    String fieldTable = DataModelUtil.getDCTFieldTable(qtype);
    		    
    	        String datasource = MetaUtil.dsFromAppContext(request);


    	        mrclib              = DataModelUtil.clean(mrclib);
			
			 
			  // As in getAppFields, a non-null lib replaces the path library that AppField reads
			  // from.
			  if (lib != null)    {
				  lib                = DataModelUtil.clean(lib);
                  mrclib            = lib;
			  }

    	      
 
    	        AppField painter = new AppField();
    	        painter.setField(request, context, mrclib, qtype, Integer.toString(appNumber), "2");

    	        
    		    List<Object> data = new ArrayList<Object>();
    	        Hashtable<String, String[]> fieldObj = painter.getFields();
    	        data.add(fieldObj);
    	        
    		    return new ResponseJson("success", "", data);
    		     
    }
    

    /**
     * Writes the posted model to the database, then lists model fields whose FENNELIN02
     * description is null; AI assistant and content retriever models always get an empty list.
     */
    @POST
    @Path("/dictionaryFieldCrossCheck")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    @Consumes("application/json")
       public   ResponseJson  checkMissingDCTFields(ApplicationMetadata dataModel, 
    		   @PathParam("mrclib") String mrclib) {
    		 
 

    		     String   datasource    = MetaUtil.dsFromAppContext(request);
    		    
     	    	 AppModel  model   = dataModel.getAppModel();
    	    	 String   qtype    = model.getQTYPE();
    	    	 int      retrn    = model.getNumber();
    		    
    		    List<Object> data = new ArrayList<Object>();
    		    String fieldTable  = DataModelUtil.getDCTFieldTable(qtype);
     	        ConvertJsonToDB convert = new ConvertJsonToDB(datasource, mrclib, retrn, qtype);
    	    	
    	    	// The conversion runs first, so the query below sees the field table rows written
    	    	// from this model.
    	    	convert.convertToDB(model);
    	    	
    	    	mrclib = DataModelUtil.clean(mrclib);
     	        String SQL          =  "SELECT T01.FIELD, T02.FLDDS, T02.EDTCD, T02.FLDLN, T02.FLDDC from "
    	    		        + mrclib + "." + fieldTable + " T01 "  + "left outer join " + mrclib 
    	    		        + ".FENNELIN02 T02 ON T01.FIELD = T02.FIELD WHERE RETRN = ?";
    	        Object[] vals       = new Object[]{retrn};
    	        List<Map<String, Object>> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForList(SQL, vals);
    	        List<JField> missingDCT02Fields = new ArrayList<JField>();
    	        for (Map<String, Object> row : resultSet) {
    	        	String dct02Desc = (String) row.get("FLDDS");
    	        	// A null FLDDS comes from a field with no FENNELIN02 row in the left join or
    	        	// with a null description; such fields are looked up by name in the model's
    	        	// fields.
    	        	if (dct02Desc == null) {
    	        		String  fieldName = (String) row.get("FIELD");
    	        		JField  field     = JField.appFieldFromList(fieldName, model.getFields());
    	        		missingDCT02Fields.add(field);
    	        	}
    	        }
    	        if (!model.isAiAssistant() && !model.isContentRetriever()) data.addAll(missingDCT02Fields);
    		    return new ResponseJson("success", "", data);
    		     
    }

    
    /**
     * Appends FENNELIN97 rows for the app in SEQNO order; rows whose trimmed VALUE3 is "?" take
     * attributes from the matching field row and are renamed by their rank, so the third such row
     * becomes R003.
     */
    public void addRecordSelections(List<Object> data, String lib,int appNumber,  String datasource) {
    	String SQL          =  "SELECT T01.FIELD,T01.SEQNO, T01.VALUE3, T02.FLDDS, T02.EDTCD, T02.FLDLN, T02.FLDDC from "
  	                + lib + ".FENNELIN97 T01 "  + "left outer join " + lib
  		             + ".FENNELIN02 T02 ON T01.FIELD = T02.FIELD WHERE RETRN = ? ORDER BY T01.SEQNO";
  	    Object[] vals       = new Object[]{appNumber};
  	    List<Map<String, Object>> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForList(SQL, vals);
  	  // Counts only "?" rows, so rows with other VALUE3 values do not use up a selection number.
  	  Integer i  = 1;
  	  for (Map<String, Object> row   : resultSet) {
  	    	String value3 = (String) row.get("VALUE3");
  	    	String field  = (String) row.get("FIELD");
  	    	if  ( value3 != null && value3.trim().equals("?"))	{
  	    		Map<String, Object> mapRow = getFieldObj(field, data);
  	    		// putAll overwrites this row's own columns with the field row's values, including
  	    		// FLDDS and any isKey or keySeq entries; FIELD is then replaced with the selection
  	    		// name.
  	    		if (mapRow != null) row.putAll(mapRow);
  	    		String selName = buildRecordSelection(Integer.toString(i));
  	    		row.put("FIELD", selName);
  	    		i++;
  	    	}
  	    }
  	  // Every FENNELIN97 row is appended, including those without "?", which keep their original
  	  // FIELD name.
  	  data.addAll(resultSet);
    }
    
    
    /**
     * Linear scan returning the first row whose FIELD equals selectionField, as the same map
     * object held in data; each entry must be a map with a non-null FIELD value.
     */
    public Map<String, Object> getFieldObj(String selectionField, List<Object> data) {
    	for (Object row : data) {
    		Map<String, Object> mapRow = (Map<String, Object>) row;
    		String name = (String) mapRow.get("FIELD");
    		if (name.equals(selectionField)) return mapRow;
    	}
		return null;
    }
    
    /**
     * Marks rows from data as keys using FENNELIN98 rows for this app and qtype: a match sets
     * isKey to true and keySeq to that row's SEQNO, while unmatched rows get neither entry.
     */
    public void addKeys(List<Map<String, Object>> data, String lib, int appNumber,  String qtype,String datasource) {
    	String SQL          =  "SELECT T01.FIELD,T01.SEQNO from "
  	                + lib + ".FENNELIN98 T01 " + " WHERE RETRN = ? AND QTYPE =?  ORDER BY T01.SEQNO";
  	    Object[] vals       = new Object[]{appNumber, qtype};
  	    List<Map<String, Object>> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForList(SQL, vals);
  	  for (Map<String,Object> keyRow : resultSet) {
  	    for (Map<String, Object>fieldRow : data) {
  	     if (fieldRow.get("FIELD").equals(keyRow.get("FIELD"))) {
  	       fieldRow.put("isKey", true);
  	       fieldRow.put("keySeq", keyRow.get("SEQNO"));
  	      }
  	     }
  	    }
    }
    
    /**
     * Pads the number to three digits after R, so "7" gives R007, "42" gives R042, and "123" gives
     * R123.
     */
    public String buildRecordSelection(String field) {
    	String selName = "";
    	if (Integer.parseInt(field) <= 9) selName = "R00" + field;
    	else if (Integer.parseInt(field) >= 10 && Integer.parseInt(field) <= 99) selName = "R0" + field;
    	else if (Integer.parseInt(field) >= 100) selName = "R" + field;
    	return selName;
    }
    
    
    /**
     * Updates the model's fields in place from the field table joined to FENNELIN02; a field with
     * no description gets a fixed message and keeps its other attributes.
     */
    public void syncFieldsWithDCT02(AppModel model, String datasource, String lib) {
    	String fieldTable = DataModelUtil.getDCTFieldTable(model.getQTYPE());
    	int appNumber = model.getNumber();
    	lib = DataModelUtil.clean(lib);
    	
    	String SQL          =  "SELECT T01.FIELD, T02.FLDDS, T02.EDTCD, T02.FLDLN, T02.FLDDC , T02.FLDDT from "
    	                +  lib  + "." +  fieldTable + " T01 " 
    	                + "left outer join " + lib + ".FENNELIN02 T02 ON T01.FIELD = T02.FIELD WHERE RETRN = ?";
    	Object[] vals  = new Object[]{appNumber};
    	List<Map<String, Object>> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForList(SQL, vals);
    	// One formatter is built from CheckEmbedded.mPowerLoc and reused for every row.
    	DateFormat formatter = new DateFormat(CheckEmbedded.mPowerLoc);
    	for (Map<String, Object> row : resultSet) {
    		String fieldName   = (String) row.get("FIELD");
    		JField field       = JField.appFieldFromList(fieldName, model.getFields());
    		String description = (String) row.get("FLDDS");
    		if (description == null) {
    			field.setDescription("Field is no longer exists in the dictionary");
    			continue;
    		}
    		// FLDLN arrives as a BigDecimal, and intValue drops any fractional part.
    		int length         = ((BigDecimal)row.get("FLDLN")).intValue();
    		String decimals    = (String) row.get("FLDDC");
    		String editCode    = (String) row.get("EDTCD");
    		String dateFormatCode    = (String) row.get("FLDDT");
    		
    		field.setDescription(description);
    		field.setLength(length);
    		field.setDecimals(decimals);
    		field.setFormatCode(editCode);
    		// A null or blank date code leaves the field's existing date format as it was.
    		if (dateFormatCode != null && !dateFormatCode.isBlank()) {
    			String formatPattern  = formatter.datePattern(dateFormatCode);
    			field.setDateformat(formatPattern);
    		}
    	}
    }
    
    /**
     * Returns the model's non-blank output document names; a model without AI properties, document
     * processing or an output list still gives success with empty data, and only a missing model
     * gives an error.
     */
    @GET
    @Path("/aiDocuments")
    @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
    public ResponseJson getAIDocuments(@QueryParam("app") int app,
                                     @QueryParam("qtype") String qtype,
                                     @PathParam("mrclib") String mrclib) {
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        DataModelUtil modelUtil = new DataModelUtil(mpowerRoot);
        ApplicationMetadata appMeta = modelUtil.getModel(app, mrclib, qtype);
        
        List<Object> data = new ArrayList<Object>();
        String status = "success";
        String message = "";
        
        if (appMeta != null && appMeta.getAppModel() != null) {
            AppModel appModel = appMeta.getAppModel();
            if (appModel.getAiProperties() != null && 
                appModel.getAiProperties().getDocumentProcessing() != null && 
                appModel.getAiProperties().getDocumentProcessing().getOutputDocuments() != null) {
                
                List<String> outputDocuments = appModel.getAiProperties().getDocumentProcessing().getOutputDocuments();
                
                // Check each document name and add if not null/blank
                for (String docName : outputDocuments) {
                    if (docName != null && !docName.trim().isEmpty()) {
                        data.add(docName);
                    }
                }
            }
        } else {
            status = "error";
            message = "Application model not found";
        }
        
        return new ResponseJson(status, message, data);
    }
    
    
	/**
	 * None of the endpoints here calls these inherited hooks, and each has an empty body.
	 */
	@Override
	protected void initApplicationAttributes() {
		
	}
	@Override
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid pageAttr) {
		
	}
	/**
	 * Always returns false without examining the request or page attributes.
	 */
	@Override
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid pageAttr) {
		return false;
		
	}
	@Override
	protected void doCalculation(HttpServletRequest request, List<FieldMnt> fieldMnts, List<com.jaldelor.model.AppField> appFields) {
		
	}
	@Override
	protected void formatResult(List<FieldMnt> fieldMnts, List<com.jaldelor.model.AppField> appFields) {
		
	}
	@Override
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid pageAttr) {
		
	}
	@Override
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlStatement,
			PageAttrGrid pageAttr) {
		
	}
	@Override
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt fieldMnt,
			PageAttrGrid pageAttr, String formName) {
		
	}
	@Override
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid pageAttr, List<com.jaldelor.model.AppField> appFields) {
		
	}
	@Override
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid pageAttr, List<com.jaldelor.model.AppField> appFields) {
		
	}
}
