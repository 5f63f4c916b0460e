/*
 * Derives field definitions from a sample JSON response, turning each top-level property into one
 * field. The handler reads the sample and the results path and calls a root helper on the servlet
 * context. It then evaluates the path with a Gson-backed JsonPath, so the selected node comes back
 * as a Gson element. That node is reduced to a single object, which parseFields walks entry by
 * entry, typing each value with getElementType and deriving its length, decimals and format from
 * that type. Failures become an error status with a message, and the data list holds the fields
 * flat.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.spi.json.GsonJsonProvider;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.JFieldWebService;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@Path("/{mrclib}/webServices/sample")
public class WebServiceParseSample {
    @Context ServletContext context;
    @Context HttpServletRequest request;
    private final String SEP = File.separator;
    Gson gson = new Gson();
    @POST //POST - Create or update operation
    @Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson saveWebServiceConfig(Map<String,String> requestObj) {
        String sample 				= requestObj.get("sample");
        String resultField 			= requestObj.get("resultsField");
        String errorField 			= requestObj.get("errorField");//not curently used
        MetaUtil.mpowerRoot(context);
        return parseSampleData(sample, resultField, errorField);
    }

    private ResponseJson parseSampleData(String sample, String resultField, String errorField) {
        String message = "";
        String status = "success";
        String genericError = "Unable to parse the sample json response.";
        List<Object> data = new ArrayList<>();
        // The Gson provider makes read() return Gson JsonElement nodes, which the instanceof
        // checks below rely on.
        Configuration conf = Configuration.builder()
                        .jsonProvider(new GsonJsonProvider())
                        .build();
        String key = "$";
        if(!StringUtils.isBlank(resultField)){
            key = key + "." + resultField;
        }
        JsonObject sampleObject = null;
        try {
            // Invalid JSON, or an array whose first item is not an object, lands in the catch and
            // gets the malformed-JSON message.
            JsonElement element = JsonPath.using(conf).parse(sample).read(key);
            if(element == null){
                status = "error";
                message = genericError;
            } else if(element instanceof JsonObject){
               sampleObject = (JsonObject)element;
            } else if(element instanceof JsonPrimitive) {
                //initialize the JsonObject to the primitive value 
                sampleObject = new JsonObject();
                // A scalar result becomes a one-property object named after the results field. For
                // example, path "count" with value 5 gives {"count":"5"}, so the value is stored
                // as a string and is later typed 1 even though it was a number.
                sampleObject.addProperty(resultField, ((JsonPrimitive)element).getAsString());
            } else if(element instanceof JsonArray) {
                //initialize the JsonObject to the first item in the array
                JsonArray ary = (JsonArray)element;
                if(ary.size() > 0){
                    // Only the first array item is sampled, so keys that appear only in later
                    // items add no fields.
                    sampleObject = ary.get(0).getAsJsonObject();
                } else {
                    status = "error";
                    message = genericError + " The results array contains no data";
                }
            } else {
                //this shouldn't happen; default to an error
                status = "error";
                message = genericError;
            }
        } catch(Exception e){
            status = "error";
            message = "Failed to parse the json sample. The JSON is likely malformed in some way and can not be interpreted. Please verify that the is JSON well-formed and correct.";
        }

        if(sampleObject != null) {
            List<JFieldWebService> fields = parseFields(sampleObject);
            data.addAll(fields);
        } else {
            // Every path that left no object reaches here, so the status is always error in this
            // branch.
            status = "error";
            //keep a more specific message if one was already set
            if(message.isEmpty()){
                message = genericError;
            }
        }
        return new ResponseJson(status, message, data);
    }

    private List<JFieldWebService> parseFields(JsonObject sampleObject) {
        List<JFieldWebService> jFields = new ArrayList<>();
        for(Map.Entry<String,JsonElement> entry: sampleObject.entrySet()){
            JFieldWebService jField = new JFieldWebService();
            String key = entry.getKey();
            int fieldType = getElementType(entry.getValue());
            // Numbers get length 15, and everything else, nested objects included, gets 99999.
            int fieldLength = fieldType == 2 ? 15 : 99999; 
            String decimals = "  ";//numeric & blank are the same thing unless it is used in format decimals
            String format = "####";
            String formatCode = "";
            if(fieldType == 2){
                // Decimals come from the digits after the dot in the number's string form.
                // "3.14159" has 5 such digits, giving "05"; 12 digits give "12"; 99 or more are
                // capped at "99". A number with no dot gives "00".
                String stringVal = entry.getValue().getAsString();
                int idx = stringVal.indexOf(".");
                if(idx >= 0 ){//this is a double
                    String dec = stringVal.substring(idx + 1);
                    if(dec.length() < 10){
                        decimals = "0" + dec.length();
                    } else if(dec.length() < 99){
                        decimals = "" + dec.length();
                    } else {
                        decimals = "99";
                    }
                    // The display pattern stays at two places whatever the decimals count.
                    format = "####.00";
                } else {//this is an integer
                    decimals = "00";
                }
                formatCode = "N";
            } 
            jField.setJsonFieldType(fieldType);
            jField.setName(key);
            jField.setDescription(key);
            jField.setLength(fieldLength);
            jField.setDecimals(decimals);
            jField.setFormatPattern(format);
            jField.setFormatCode(formatCode);
            jFields.add(jField);
        }
        return jFields;
    }

    /**
     * Type codes are 1 for null, boolean, string and array, 2 for numbers, and 10 for nested
     * objects. Anything else returns 6, including a primitive that matches none of the three
     * checks.
     */
    private int getElementType(JsonElement element) {
         //because of how the fields are used in all of this blank === numeric unless it is used for formatting things.
        if(element.isJsonNull()){
            return 1; 
        } else if(element.isJsonPrimitive()){
            if(element.getAsJsonPrimitive().isBoolean()){
                return 1; //treat boolean as char for this purpose
            } else if(element.getAsJsonPrimitive().isString()){
                return 1; 
            } else if(element.getAsJsonPrimitive().isNumber()){
                return 2; 
            }
        } else if (element.isJsonArray()){
            return 1; //TODO handle array types.
        } else if (element.isJsonObject()){
            return 10; //this is not used by the layout but is here for a nested
        } 
        //unknown element type
        return 6;
    }
}
