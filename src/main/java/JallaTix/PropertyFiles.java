/*
 * Reads and writes two Java properties files under the root directory found through the servlet
 * context: a messaging file and a runtime file. Each POST copies the posted JSON map into a
 * Properties object and passes it, with the full path, to JavaPropertiesUtil.writePropertiesFile,
 * whose ResponseJson is returned. Each GET reads its file into Properties, copies that into a
 * HashMap and returns the map as the single data element with status success. Only the messaging
 * pair runs values through checkEncryptValues before writing and checkDecryptValues after reading.
 * Runtime values are stored and returned exactly as given.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.JavaPropertiesUtil;
import com.jaldelor.api.utils.MetaUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/propertyfiles")
public class PropertyFiles {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Both paths are appended to the root as plain strings, with no separator inserted between
     * them.
     */
    private static final String messagingPropertiesFilePath = "/mrcjava/job_streams/messaging.properties";
    private static final String runtimePropertiesFilePath = "/mrcjava/WEB-INF/classes/mrc-runtime.properties";
    
    private Logger log =  LogManager.getLogger(this.getClass());

    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    @Context
    ServletContext context;
    
    @POST
    @Path("/messaging")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson createMessagingProperties(Hashtable<String, String> parms){
        
        // Runs on the posted map before the copy, so any change it makes to the values is what
        // reaches the written file.
        JavaPropertiesUtil.checkEncryptValues(parms);
        
        Set keys = parms.keySet();
        
        Iterator iterator = keys.iterator();
        
        Properties properties = new Properties();
        
        // Every entry is copied as-is. Hashtable cannot hold null keys or values, so each property
        // gets a non-null string.
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            properties.setProperty(key, parms.get(key));
        }
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        
        String filePath = mpowerRoot + messagingPropertiesFilePath;
        
        ResponseJson resp = JavaPropertiesUtil.writePropertiesFile(properties, filePath);
        
        return resp;
    }
    
    @GET
    @Path("/messaging")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getMessagingProperties(){
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        
        String filePath = mpowerRoot + messagingPropertiesFilePath;
        
        Properties properties = new Properties();
        
        // If reading fails, the stack trace is printed and the empty Properties created above is
        // kept. The response is then still success, with an empty map.
        try {
            properties = JavaPropertiesUtil.readPropertiesFile(properties, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        @SuppressWarnings("rawtypes")
        Set keys = properties.keySet();
        
        @SuppressWarnings("rawtypes")
        Iterator iterator = keys.iterator();
        
        HashMap<String, String> hashMap = new HashMap<String, String>();
        
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            hashMap.put(key, properties.getProperty(key));
        }
        
        // Runs on the copied map, so whatever it does to values shows only in the response, never
        // in the file.
        JavaPropertiesUtil.checkDecryptValues(hashMap);
        
        ResponseJson resp = null;
        
        List<Object> data = new ArrayList<>();
        
        // The whole map is a single element of data, so clients read data[0] as an object keyed by
        // property name.
        data.add(hashMap);
        
        resp = new ResponseJson("success", "", data);
        
        return resp;
    }
    
    /**
     *@return ResponseJson: 1st object in the ResponseJson.getData() is a json object. Field names are your 
     *parameter names, and the values are the parameter values
     */
    @GET
    @Path("/runtime")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getRuntimeProperties(){
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        
        String filePath = mpowerRoot + runtimePropertiesFilePath;
        
        Properties properties = new Properties();
        
        // As with the messaging read, an IOException leaves an empty map while the response still
        // reports success.
        try {
            properties = JavaPropertiesUtil.readPropertiesFile(properties, filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        @SuppressWarnings("rawtypes")
        Set keys = properties.keySet();
        
        @SuppressWarnings("rawtypes")
        Iterator iterator = keys.iterator();
        
        HashMap hashMap = new HashMap();
        
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            hashMap.put(key, properties.getProperty(key));
        }
        
        ResponseJson resp = null;
        
        List<Object> data = new ArrayList<>();
        
        data.add(hashMap);
        
        resp = new ResponseJson("success", "", data);
        
        return resp;
    }
    
    /**
     *Create a runtime properties file
     *@param parms the parameters
     *@return ResponseJson describing if the file was created
     */
    @POST
    @Path("/runtime")
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson createRunTimeProperties(Hashtable<String, String> parms){
        
        // Unlike the messaging POST, values are copied and written without calling
        // checkEncryptValues.
        Set keys = parms.keySet();
        
        Iterator iterator = keys.iterator();
        
        Properties properties = new Properties();
        
        while(iterator.hasNext()){
            String key = (String)iterator.next();
            properties.setProperty(key, parms.get(key));
        }
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        
        String filePath = mpowerRoot + runtimePropertiesFilePath;
        
        ResponseJson resp = JavaPropertiesUtil.writePropertiesFile(properties, filePath);
        
        return resp;
    }
}
