/*
 * Exposes two POST endpoints that turn a model's SQL text into field metadata and a sample result
 * set, for a model posted as an ApplicationMetadata document. Both follow the same path: resolve
 * the licensed datasource from the request, expand or strip the placeholders with
 * replaceKnownSubstitutions, reject the text with validateQuery, then parse it with JSQLParser.
 * appModel merges the parsed fields into the stored model and prunes filters and keys whose field
 * no longer exists. testQuery runs the query and maps rows by column position through
 * ColumnMapRowMapper.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JFilter;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.appmodel.JSQLParser;
import com.jaldelor.appmodel.SQLDefault;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;

/**
 * The mrclib path segment is passed to both endpoints and used to look up the dictionary
 * datasource when runtime datasources are enabled.
 */
@Path("/{mrclib}/sqlmodel")

public class SQLModel extends MaintainerRESTful {
  private static final long serialVersionUID = 1L;

  @Context
  ServletContext context;

  @Context
  HttpServletRequest request;

  /**
   * These three runtime markers are removed before parameter substitution because they also begin
   * with "${". Left in place, they would be read as parameter names and replaced with '0'.
   */
  public static final String SQL_WHERE_SUB = "${where runtime selections}";
  public static final String SQL_AND_WHERE_SUB = "${and runtime selections}";
  public static final String SQL_ORDER_BY_SUB = "${order by runtime sequences}";

  @POST
  @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
  @Consumes(MediaType.APPLICATION_JSON)
  public ResponseJson appModel(ApplicationMetadata dataModel, @PathParam(value = "mrclib") String mrclib) {
    AppModel model = dataModel.getAppModel();
    List<JField> finalFieldList = new ArrayList<JField>();
    List<JFilter> finalFilters = new ArrayList<JFilter>();
    List<JKey> finalDimensions = new ArrayList<JKey>();
    // The diff SQL of the posted model is the only query text these endpoints read; null or empty
    // text returns an error without touching any datasource.
    String sql = model.getDiffSQL();
    String datasource = "";
    List<Object> data = new ArrayList<Object>();
    String status = "error", message = "";
    ResponseJson response = null;

    // The tool property must be exactly "true"; any other value, or a missing one, uses the
    // licensed application datasource.
    boolean useRuntimeDatasource = MrcToolProperties.getToolProperty("use_runtime_datasources", "false")
        .equals("true");

    if (sql != null && !sql.isEmpty()) {
      if (datasource == null || datasource.isEmpty()) {
        MetaUtil.mpowerRoot(context);
        // Datasource starts empty, so it is always resolved from the licensed application context
        // of the request.
        datasource = MetaUtil.dsFromAppContextLicensed(request);
      }
      JSQLParser pas = new JSQLParser();
      // Substitution must happen before validation and parsing, so the check and the parser both
      // see the final SQL text.
      sql = replaceKnownSubstitutions(sql, model);
      if (!validateQuery(sql)) {
        return new ResponseJson("error", "Query is not allowed", data);
      }
      // Stays null unless runtime datasources are enabled, and is passed to the parser alongside
      // the application datasource.
      String dictionaryDatasource = useRuntimeDatasource ? DataModelUtil.getDictionaryDatasource(CheckEmbedded.mPowerLoc, mrclib) : null;
      try {
        AppModel newModel = pas.getAppModel(sql, dictionaryDatasource, datasource);
        model.setTables(newModel.getTables());
        // The fields stored before this call decide which parsed fields keep their earlier
        // settings.
        List<JField> oldFields = model.getFields();

        // check if fields are updated
        int sqlComposerFieldSeq = 0;
        // With no stored fields, the parsed fields are taken as they come from the parser, and no
        // composer sequence is assigned here.
        if (oldFields.size() > 0) {
          for (JField newField : newModel.getFields()) {
            JField oldField = JField.appFieldFromList(newField.getName(), oldFields);
            // A stored field is kept only if its name, table, file number, length and SCRSQ all
            // match the parsed one; otherwise the parsed field replaces it.
            if (oldField != null && oldField.getTableName().equals(newField.getTableName())
                && oldField.getFileNumber() == newField.getFileNumber() && oldField.getLength() == newField.getLength()
                && oldField.getSCRSQ() == newField.getSCRSQ()) {
              // The sequence follows the parser's field order, so the third parsed field gets 2
              // whether it is the old or the new object.
              oldField.setSqlComposerSeq(sqlComposerFieldSeq);
              finalFieldList.add(oldField);
              sqlComposerFieldSeq++;
            } else {
              newField.setSqlComposerSeq(sqlComposerFieldSeq);
              finalFieldList.add(newField);
              sqlComposerFieldSeq++;
            }
          }
        } else
          finalFieldList.addAll(newModel.getFields());
        model.setFields(finalFieldList);

        // Filters handling
        if (model.getFilters().size() > 0) {
          // A filter survives only if its field name is still among the merged fields. For
          // example, a filter on a column dropped from the SELECT is discarded.
          for (JFilter filter : model.getFilters()) {
            JField fieldExists = JField.appFieldFromList(filter.getField(), finalFieldList);
            if (fieldExists != null) {
              finalFilters.add(filter);
            }
          }
        }
        // Dimensions (keys) are pruned the same way, by key name against the merged field list.
        model.setFilters(finalFilters);

        if (model.getKeys().size() > 0) {
          for (JKey key : model.getKeys()) {
            JField fieldExists = JField.appFieldFromList(key.getName(), finalFieldList);
            if (fieldExists != null) {
              finalDimensions.add(key);
            }
          }
        }
        model.setKeys(finalDimensions);

        if (model != null) {
          // The whole posted ApplicationMetadata is returned, with its AppModel changed in place
          // by the setters above.
          data.add(dataModel);
          status = "success";
        }
        response = new ResponseJson(status, message, data);
      } catch (SQLException e) {
        // A parse failure returns the driver or parser message; the model has not been changed at
        // this point, because setTables runs only after a successful parse.
        response = new ResponseJson("error", e.getMessage(), data);
        e.printStackTrace();
      }
      return response;
    } else {
      message = "Please enter a SQL Query";
      response = new ResponseJson(status, message, data);
      return response;
    }
  }

  @POST
  @Path("/testQuery")
  @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
  @Consumes(MediaType.APPLICATION_JSON)
  public ResponseJson testQuery(ApplicationMetadata dataModel, @PathParam(value = "mrclib") String mrclib) {
    // Uses the same diff SQL and the same substitution and validation steps as appModel, but
    // leaves the posted model unchanged.
    AppModel model = dataModel.getAppModel();
    String sql = model.getDiffSQL();

    String datasource = "";

    List<Object> data = new ArrayList<Object>();
    String status = "error", message = "";
    ResponseJson response = null;
    List<Map<String, Object>> first20 = new ArrayList<Map<String, Object>>();

    boolean useRuntimeDatasource = MrcToolProperties.getToolProperty("use_runtime_datasources", "false")
        .equals("true");

    if (sql != null && !sql.isEmpty()) {
      if (datasource == null || datasource.isEmpty()) {
        MetaUtil.mpowerRoot(context);
        datasource = MetaUtil.dsFromAppContextLicensed(request);
      }
      String dictionaryDatasource = useRuntimeDatasource ? DataModelUtil.getDictionaryDatasource(CheckEmbedded.mPowerLoc, mrclib) : null;
      JSQLParser pas = new JSQLParser();
      Map<String, Object> sqlQueryData = new HashMap<String, Object>();
      try {
        sql = replaceKnownSubstitutions(sql, model);
        if (!validateQuery(sql)) {
          return new ResponseJson("error", "Query is not allowed", data);
        }
        // Parsing first provides the field list that names the columns of each result row.
        AppModel newModel = pas.getAppModel(sql, dictionaryDatasource, datasource);

        // Row maps are keyed by parsed field name, in the parser's field order.
        RowMapper mapper = new ColumnMapRowMapper(newModel.getFields());
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
 
        // The runtime template runs against the dictionary datasource; otherwise the licensed
        // application datasource is queried.
        if (useRuntimeDatasource) {
          results = DataModelUtil.getRuntimeJdbcTpl(dictionaryDatasource).query(sql, mapper);
        } else {
          results = DataModelUtil.getJdbcTpl(datasource).query(sql, mapper);
        }
        // The SQL runs as given, so every matching row is mapped; only the first 20 are returned
        // with the field list.
        first20 = results.stream().limit(20).collect(Collectors.toList());
        sqlQueryData.put("fields", newModel.getFields());
        sqlQueryData.put("results", first20);
        data.add(sqlQueryData);
        response = new ResponseJson("success", "", data);
      } catch (DataAccessException e) {
        response = new ResponseJson("error", e.getMessage(), data);
        e.printStackTrace();
      } catch (SQLException e) {
        response = new ResponseJson("error", e.getMessage(), data);
        e.printStackTrace();
      } catch (Exception e) {
        // Any other failure also becomes an error response carrying the exception message.
        response = new ResponseJson("error", e.getMessage(), data);
      }
      return response;
    } else {
      message = "SQL string not passed";
      response = new ResponseJson(status, message, data);
      return response;
    }
  }

  /**
   * Maps one JDBC row to a name-to-value map by position: field i of the list reads column i+1.
   * Duplicate field names keep the later column's value.
   */
  @SuppressWarnings("rawtypes")
  public class ColumnMapRowMapper implements RowMapper {
    List<JField> fields;

    public ColumnMapRowMapper(List<JField> fields) {
      super();
      this.fields = fields;
    }

    @Override
    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
      Map<String, Object> row = new HashMap<String, Object>();

      // JDBC columns are 1-based, so the first field reads column 1.
      int idx = 1;
      for (JField field : this.fields) {
        row.put(field.getName(), rs.getObject(idx));
        idx++;
      }
      return row;
    }
  }

  public String replaceKnownSubstitutions(String sql, AppModel model) {
    // Each marker is replaced wherever it occurs. Text without markers is returned unchanged by
    // these three calls.
    sql = StringUtils.replace(sql, SQL_WHERE_SUB, "");
    sql = StringUtils.replace(sql, SQL_AND_WHERE_SUB, "");
    sql = StringUtils.replace(sql, SQL_ORDER_BY_SUB, "");

    // Substitution syntax: conditional criteria "{{" ... "}}", parameters "${" ... "}"
    String startConditionalSub = "{{";
    String endConditionalSub = "}}";
    String startSub = "${";
    String endSub = "}";

    // Replace each parameter substitution with its default value
    int pos = 1;
    // Both positions start at 1 so the loop runs at least once; it ends when no further "${" or
    // "}" is found.
    int pos2 = 1;

    try {
      while (pos > 0 && pos2 > 0) {
        pos = sql.indexOf(startSub);
        // The closing brace is searched from the opening marker, so a "}" earlier in the text is
        // not paired with it.
        pos2 = sql.indexOf(endSub, pos);
        if (pos > 0 && pos2 > 0) {
          // The name sits between "${" and "}". For example, "id = ${custId}" yields custId, and
          // with a Numeric default of 5 becomes "id = 5".
          String name = sql.substring(pos + 2, pos2);
          String defaultValue = this.getDefaultParameterValue(model, name);
          // The marker and both braces are replaced. The loop then searches again from the start
          // of the new text.
          sql = sql.substring(0, pos) + defaultValue + sql.substring(pos2 + 1);
        }
      }
    } catch (Exception e) {
    }

    // Remove all conditional criteria and keep unconditional criteria
    pos = 1;
    pos2 = 1;
    try {
      // Runs after parameter substitution, so parameters inside a conditional block are expanded
      // and then removed with it.
      while (pos > 0 && pos2 > 0) {
        pos = sql.indexOf(startConditionalSub);
        pos2 = sql.indexOf(endConditionalSub, pos);
        if (pos > 0 && pos2 > 0) {
          // Removes "{{" through "}}" inclusive. For example, "WHERE a=1 {{AND b=${x}}}" becomes
          // "WHERE a=1 ". The search runs to the first "}}", which here closes the expanded
          // parameter.
          sql = sql.substring(0, pos) + sql.substring(pos2 + 2);
        }
      }
    } catch (Exception e) {
    }

    // Remove all /* */ comments
    Pattern commentPattern = Pattern.compile("/\\*.*?\\*/", Pattern.DOTALL);
    // The non-greedy match with DOTALL removes each comment separately, including comments that
    // span lines.
    Matcher matchPattern = commentPattern.matcher(sql);
    sql = matchPattern.replaceAll("");

    return sql;
  }

  /**
   * Looks up the default by exact, case-sensitive name in the model's SQL defaults; the first
   * match wins.
   */
  public String getDefaultParameterValue(AppModel model, String name) {
    String value;
    List<SQLDefault> defaults = model.getSqlDefaults();
    for (SQLDefault sqlDefault : defaults) {
      if (sqlDefault.getName().equals(name)) {
        value = sqlDefault.getDefaultValue();
        // Only the type "Numeric" is inserted bare; every other type is quoted. For example, a
        // default of ABC becomes 'ABC'.
        if (!sqlDefault.getType().equals("Numeric")) {
          value = "'" + value + "'";
        }
        return value;
      }
    }
    // make sure we return something so the sqlparser does not fail
    return "'0'";
  }

  /**
   * Returns false if the lower-cased SQL contains any listed keyword followed by a word boundary.
   */
  public boolean validateQuery(String sql) {
    String[] badKeywords = { "shutdown", "password", "sleep", "benchmark", "delete", "update", "insert", "kill", "exit",
        "drop", "truncate", "create", "alter", "grant", "commit", "replace", "rollback", "merge" };
    // Lower-casing makes the keyword match case-insensitive. For example, "DROP TABLE" and "drop
    // table" are both rejected.
    sql = sql.toLowerCase();
    for (String word : badKeywords) {
      // replace( and insert( are string functions a query may call
      Pattern pattern = Pattern.compile(word + (word.equals("replace") || word.equals("insert") ? "\\b(?!\\s*\\()" : "\\b"));
      // For example, "select replace(name,'a','b') from t" passes, while "replace into t" is
      // rejected because no parenthesis follows.
      Matcher matcher = pattern.matcher(sql);
      if (matcher.find()) {
        return false;
      }
    }
    return true;
  }

/**
 * The maintainer hooks inherited from MaintainerRESTful do nothing here, and beforeAction returns
 * false.
 */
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
