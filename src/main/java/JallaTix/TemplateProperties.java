/*
 * Serves editable template properties. GET loads the template definition from the template options
 * files under the mpower root's proddata/conf folder. It then marks one option of each property as
 * the default, using the MRCDCTPROP records stored for the qtype and retrn. /update turns request
 * parameters prefixed P_ or F_ into MRCDCTPROP records, then inserts, updates or deletes each one
 * by key. Afterwards it reloads the stored records into the session. Both database helpers check
 * the library name before touching the database.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.http.Util;
import com.jaldelor.xmlfile.TplOptionValue;
import com.jaldelor.xmlfile.template_options.OptionType;
import com.jaldelor.xmlfile.template_options.OptionsType;
import com.jaldelor.xmlfile.template_options.PropertiesType;
import com.jaldelor.xmlfile.template_options.PropertyType;
import com.jaldelor.xmlfile.template_options.TemplateOptions;
import com.jaldelor.xmlfile.template_options.TemplateType;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import mrc.dictionary.MRCDCTPROP;

@Path("/{mrclib}/templateProperties")
public class TemplateProperties {
    private static final long serialVersionUID = 1L;
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    @Context ServletContext context;
    
    @GET
    @Produces("application/json;charset=UTF-8")    
    public ResponseJson templateInfo(@PathParam("mrclib") String mrclib, @QueryParam("qtype") String qtype, @QueryParam("retrn") String retrnp,
            @QueryParam("template") String template) {
        ResponseJson response = null;
                
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        String datasource = MetaUtil.dsFromAppContext(request);
        
        List<Object> data = new ArrayList<Object> ();
        
        String sep=File.separator;
        // The root is joined directly, so it must already end with a separator for the path to
        // fall under it.
        String loc= mpowerRoot+"proddata"+sep+"conf";
        
        TemplateOptions topt=new TemplateOptions(loc);
        TemplateType tpl1=topt.templateType(template);
        
        if (tpl1 == null){
            // An unknown template gives "success" with empty data, not an error.
            return new ResponseJson("success", "", data);
        }
        
        // Null means the database read failed. An invalid library name instead gives an empty
        // list, so the template is still returned, with first-option defaults.
        List<MRCDCTPROP> propRecords = getPropertyRecords(retrnp, qtype, datasource, mrclib);
        if (propRecords == null) {
            return new ResponseJson("error", "An error occurred while loading template properties", data);
        }
        TplOptionValue tplOptVal =new TplOptionValue(loc + sep, mrclib, propRecords, null);
       
        // The template object is changed in place before it is added to the data.
        setDefaults(tpl1,tplOptVal);
        
        data.add(tpl1);
        
        return new ResponseJson("success", "", data);
    }
    
    @GET
    @Path("/update")
    @Produces("application/json;charset=UTF-8")    
    public ResponseJson updateProperties(@PathParam("mrclib") String mrclib, @QueryParam("qtype") String qtype, @QueryParam("retrn") String retrnp) {
            ResponseJson response = null;

            // The root value is not used by this method.
            MetaUtil.mpowerRoot(context);
            String datasource = MetaUtil.dsFromAppContext(request);

            // This overload takes its arguments in the order qtype, retrn, datasource, library,
            // unlike the endpoint's parameters.
            boolean success = updateProperties(qtype, retrnp, datasource, mrclib);

            List<Object> data = new ArrayList<Object>();

            if (!success){
                return new ResponseJson("error", "An error occurred while updating template properties", data);
            }

            return new ResponseJson("success", "", data);
    }
    
    public void setDefaults(TemplateType tpl1,TplOptionValue tplOptVal){
            PropertiesType ptype=tpl1.getProperties();
            // A template without properties is left unchanged.
            if (ptype == null) return;
            List<PropertyType> props=ptype.getProperty();
            for(PropertyType prop:props){
                OptionsType otype = prop.getOptions();
                List<OptionType> opts = otype.getOption();
                String optDft=tplOptVal.propValue(prop.getName());        
                if (optDft == null) {
                    // A date or time format property with no stored value gets "". This means no
                    // option is defaulted unless one option's value is empty, instead of falling
                    // back to the first option.
                    if (prop.getName().contains("date_format") || prop.getName().contains("time_format")) {
                            optDft = "";
                    }
                }

                // With options A, B and C and no stored value, only A is defaulted. With the
                // stored value "b", B is matched case-insensitively and gets "b", the stored text,
                // as its default.
                int count = 1;
                for (OptionType opt : opts) {
                    if (optDft == null && count == 1) {
                        opt.setDefaultValue(opt.getValue());
                    } else if(optDft != null && optDft.equalsIgnoreCase(opt.getValue())) {
                        opt.setDefaultValue(optDft);
                    }
                    count++;
                }
            }
    }
    
    public List<MRCDCTPROP> getPropertyRecords(String retrnp, String qtype, String datasource, String lib) {
        String qli = lib + ".";
        // A missing or non-numeric retrn throws NumberFormatException before the library check
        // runs.
        int retrn=Integer.parseInt(retrnp);
        List<MRCDCTPROP> propRecords = new ArrayList<MRCDCTPROP>();
        // The library name qualifies the table in the SQL, so only plain identifiers are accepted
        if (!isLibraryName(lib)) {
            return propRecords;
        }
        
        // Try-with-resources closes the connection on both success and failure.
        try (Connection conn = MrcConnection.getConnection(datasource)) {
            propRecords = MRCDCTPROP.records(qli, retrn, qtype, conn);
        } 
        catch (SQLException e) {
            e.printStackTrace();
            // Null lets the caller tell a SQL failure apart from an empty result.
            return null;
        }
        
        return propRecords;
    }
    
    public boolean updateProperties(String qtype, String retrnp, String datasource, String lib) {
        int retrn = Integer.parseInt(retrnp);
        // The library name qualifies the table in the SQL, so only plain identifiers are accepted
        if (!isLibraryName(lib)) {
            return false;
        }
        //Get template properties
        List<MRCDCTPROP> props =new ArrayList<MRCDCTPROP>();
        Enumeration<String> names = request.getParameterNames();
        while(names.hasMoreElements()){
                String name =names.nextElement();
                // Only prefixed parameters count. For example, "P_color=red" gives PROPKEY
                // "color", PROPTYPE "P" and PROPVALUE "red".
                if (name.startsWith("P_") || name.startsWith("F_")){
                    MRCDCTPROP prop =new MRCDCTPROP(qtype,retrn);
                    prop.PROPKEY = name.substring(2);
                    String val=Util.getRequestParam(request, name, "");
                    prop.PROPVALUE = val;
                    String proptype = name.substring(0,1);
                    prop.PROPTYPE = proptype;
                    // Every record written through this path is marked optional.
                    prop.OPTIONAL = "Y";
                    props.add(prop);
                }
        }
        
        try(Connection conn = MrcConnection.getConnection(datasource)){
            String qli=lib+".";
            for(MRCDCTPROP dctp:props) {
                String val=dctp.PROPVALUE;
                // An empty value deletes the stored key; any other value inserts or updates it.
                if (val==null || val.equals("")) 
                    MRCDCTPROP.deleteRecordByKey(qli, dctp, conn);
                else
                    MRCDCTPROP.insertUpdate(qli, dctp, conn);
            }
            // The session is refreshed only after all writes succeed, so it holds the records as
            // stored.
            List<MRCDCTPROP> propRecords = MRCDCTPROP.records(qli, retrn, qtype, conn);
            request.getSession().setAttribute("KEY_SES_TPL_OPTIONS", propRecords);
            
            return true;
        } catch (Exception ex) {
            // Any exception, including a failed connection, is reported only as false.
            return false;
        }
    }
    
    private static boolean isLibraryName(String lib) {
        // Accepts one or more letters, digits, "_", "$", "#" or "@", so null and empty names fail.
        return lib != null && lib.matches("[A-Za-z0-9_$#@]+");
    }
    
}
