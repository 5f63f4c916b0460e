/*
 * Parses a posted JSON sample and returns a tabular model of it. The handler takes the sample and
 * the results field from the request map and passes them to the parser, which builds tables,
 * columns and joins from the JSON found under that path. The response data is a four-item list:
 * the tables, the column map keyed by table name, the joins, and one field definition per column,
 * each typed through a static lookup.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.appmodel.JFieldWebService;
import com.jaldelor.webservice.adv.WebServiceJsonParser;
import com.jaldelor.webservice.adv.WebServiceModel;
import com.jaldelor.webservice.adv.WebServiceModel.Column;
import com.jaldelor.webservice.adv.WebServiceModel.Column.Type;
import com.jaldelor.webservice.adv.WebServiceModel.Table;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@Path("/{mrclib}/webServices/sampleAdvanced")
public class WebServiceParseAdvanced {
	@Context ServletContext context;
	@Context HttpServletRequest request;

	@POST //POST - Create or update operation
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson saveWebServiceConfig(Map<String,String> requestObj) {
			String sample 				= requestObj.get("sample");
			String resultField 			= requestObj.get("resultsField");
			String errorField 			= requestObj.get("errorField");
			return parseSampleData(sample, resultField, errorField);
	}

	private ResponseJson parseSampleData(String sample, String resultField, String errorField) {
			String message = "";
			String status = "success";

			List<Object> data = new ArrayList<>();

			// A blank results field parses from the document root, so "items" gives "$.items" and
			// an empty value gives "$".
			String jsonPathRoot = StringUtils.isBlank(resultField) ? "$" : "$." + resultField;

			try {
					WebServiceJsonParser parser = new WebServiceJsonParser();
					WebServiceModel model = parser.parse(sample, jsonPathRoot);

					// The four entries are always added in this order, so a reader of the list
					// finds tables at 0, columns at 1, joins at 2 and fields at 3.
					data.add(model.getTableList());
					data.add(model.getTableColumns());
					data.add(model.getJoinList());
					data.add(getFieldList(model));

			} catch (IllegalArgumentException e) {
					status = "error";
					message = "Failed to parse the json sample. The JSON is likely malformed in some way and cannot be interpreted. Please verify that the JSON is well-formed and correct.";
			}

			return new ResponseJson(status, message, data);
	}

	private List<JFieldWebService> getFieldList(WebServiceModel model) {
			List<JFieldWebService> jFieldList = new ArrayList<>();

			for (Table table : model.getTableList()) {
					List<Column> columnList = model.getTableColumns().get(table.getName());
					for (Column column : columnList) {
							// The field object comes from the column itself and is changed in
							// place, so the column's own field carries these settings afterwards.
							JFieldWebService jField = column.getField();
							jField.setName(column.getName());
							jField.setDescription(column.getName());

							// A DOUBLE column maps to 2 and gets length 15, decimals "6" and code
							// "N". A STRING column maps to 1 and gets length 99999, a blank
							// decimal and no code.
							int jsonFieldType = columnTypeMap.get(column.getType());
							jField.setJsonFieldType(jsonFieldType);
							jField.setLength(jsonFieldType == 2 ? 15 : 999_99);
							jField.setDecimals(jsonFieldType == 2 ? "6" : " ");
							jField.setFormatPattern("#0.000000");
							jField.setFormatCode(jsonFieldType == 2 ? "N" : "");

							jFieldList.add(jField);
					}
			}

			return jFieldList;
	}

	/**
	 * Join types count as numeric (2) alongside DOUBLE, while booleans, nulls and strings count as
	 * 1.
	 */
	private static final Map<Type, Integer> columnTypeMap = new HashMap<>();
	static {
			columnTypeMap.put(Type.BOOLEAN, 1);
			columnTypeMap.put(Type.DOUBLE, 2);
			columnTypeMap.put(Type.JOIN, 2);
			columnTypeMap.put(Type.JOIN_TO_CHILD, 2);
			columnTypeMap.put(Type.JOIN_TO_PARENT, 2);
			columnTypeMap.put(Type.NULL, 1);
			columnTypeMap.put(Type.STRING, 1);
	}

}
