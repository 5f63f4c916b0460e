/*
 * Serves a REST resource under /languages for the translation table MRCAPPLLIB.MRCLANG, which
 * holds one row per default text with up to ten translation columns, LANG_1 to LANG_10. Add,
 * update, delete and list requests first pass checkLogin and then run through the inherited
 * maintainer engine. applyRequestsToAppfields fills a Page from the request, a PageAttrGrid wraps
 * it, and doMaintainerREST or getData runs the SQL, with Mapper turning result rows into Field
 * objects. The Excel routes export those rows, or replace the whole table from an uploaded sheet.
 * Publishing writes one properties file per configured language, plus one per library, and then
 * asks the running server to reload them.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.language.LanguageProperties;
import com.jaldelor.languagev2.LanguageUtil;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.RestfulUtil;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mrc.LoginRESTful;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;
import org.springframework.dao.DataAccessException;

/**
 * Inherits setServletContext, init, getRequests, initMnt, doMaintainerREST and runQuery from
 * MaintainerRESTful. Every endpoint that reads or writes the table calls setServletContext and
 * init before anything else, and before the login check.
 */
@Path("/languages") 
public class LanguageTranslations extends MaintainerRESTful {
    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(this.getClass());
    /**
     * JAX-RS injects these fields for the current request. The private helpers read them instead
     * of taking them as parameters, so those helpers only work while a request is being handled.
     */
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    @Context ServletContext context;

    @POST
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8"})
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson create(Hashtable<String, String> parms, @QueryParam("action") String actionMode) {
        ResponseJson resp;
        actionMode = (actionMode != null) ? actionMode : "add";
        // The empty library name is passed down to RestfulUtil.setLibrary, together with the table
        // list that Page.setFiles built.
        String mrclib = "";
        resp = updateState(actionMode, parms, mrclib);
        // cleanup runs after updateState has returned, whatever the outcome: a login error, an
        // engine error or success.
        cleanup(request, response);
        return resp;
    }

    @PUT
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8"})
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson update(Hashtable<String, String> parms) {
        String action = "update";
        String mrclib = "";
        ResponseJson resp = updateState(action, parms, mrclib);
        cleanup(request, response);
        return resp;
    }
    
    @DELETE
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8"})
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson delete(Hashtable<String, String> parms) { 
        String action = "delete";
        String mrclib = "";
        ResponseJson resp = updateState(action, parms, mrclib);
        cleanup(request, response);
        return resp;
    }
    
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8"})
    public ResponseJson getJson() {
        Hashtable<String, String> parms = new Hashtable();
        String lib = "";
        ResponseJson resp = getDataList(parms, lib);
        cleanup(request, response);
        return resp;
    }

    @Path("/excel")
    @GET
    @Produces("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
    public Response getExcel() {
        Hashtable<String, String> parms = new Hashtable();
        String lib = "";
        List<Field> rows = getDataForExcel(parms, lib);
        // Write data to Excel file
        XSSFWorkbook workbook = writeRowsToExcel(rows);
        cleanup(request, response);
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // close comes after write, so the workbook's resources are released only once its bytes
        // are in outStream. An IOException from either call produces a 500 response with a plain
        // text message.
        try {
            workbook.write(outStream);
            workbook.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Handle exception if unable to write to stream
            return Response.serverError().entity("Error while generating Excel").build();
        }
        // Get the byte array of the Excel file
        byte[] excelData = outStream.toByteArray();
        Response.ResponseBuilder response = Response.ok(excelData);
        // The attachment disposition makes browsers save the bytes under this fixed file name
        // instead of showing them.
        response.header("Content-Disposition", "attachment; filename=\"language-translations.xlsx\"");
        return response.build();
    }

    @Path("/publish")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8"})
    public ResponseJson publishLanguageTranslations() {
        ResponseJson resp;
        super.setServletContext(context);
        super.init();
        resp = checkLogin(request, response, getVisitor(request));
        if(resp != null) return resp;
        // buildLanguagePropertyFiles handles its own IOExceptions by printing them. The response
        // is therefore "success" whenever that method returns.
        writeLanguagePropertyFiles();
        resp = new ResponseJson("success", "", new ArrayList<>());
        return resp;
    }

    /**
     * Reads every row through readDataForExcel, which has no login check of its own, so it is
     * reached only from endpoints that have already passed checkLogin. The rows come back already
     * passed through formatResult, so their display strings hold the text that goes into the
     * files.
     */
    private void writeLanguagePropertyFiles() {
        Hashtable<String, String> parms = new Hashtable();
        String lib = "";
        List<Field> rows = readDataForExcel(parms, lib);
        // Build language property files
        buildLanguagePropertyFiles(rows);
    }

    @POST
    @Path("/excel")
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    @Produces(MediaType.APPLICATION_JSON)
    public ResponseJson uploadExcelFile(@FormDataParam("file") InputStream uploadedInputStream,
                                  @FormDataParam("file") FormDataContentDisposition fileDetail) {
        // if uploaded InputStream is null or fileDetail is null, return error
        if (uploadedInputStream == null || fileDetail == null) {
            return new ResponseJson("error", "bad request", new ArrayList<>());
        }
        super.setServletContext(context);
        super.init();
        ResponseJson loginResp = checkLogin(request, response, getVisitor(request));
        if(loginResp != null) return loginResp;
        try {
            // The datasource name comes from the application context of this request. The same
            // name is used for the truncate and for every insert batch.
            parseAndInsertExcelData(uploadedInputStream, MetaUtil.dsFromAppContext(request));
            writeLanguagePropertyFiles();
        } catch (Exception e) {
            e.printStackTrace();
            return new ResponseJson("error", e.getMessage(), new ArrayList<>());
        }
        return new ResponseJson("success", "", new ArrayList<>());
    }

    // Returns the language codes enabled in the system ("language_codes")
    @Path("/enabled")
    @GET
    @Produces({MediaType.APPLICATION_JSON + ";charset=UTF-8"})
    public ResponseJson getLanguages() {
        List<Object> langList = new ArrayList<Object>();
        String langs = LanguageProperties.getProperty("language_codes");
        String[] ary = langs.split(",");
        for(String lang: ary) {  
            langList.add(lang.trim());
        }
        ResponseJson resp = new ResponseJson("success", "", langList);
        cleanup(request, response);
        return resp;
    }

    /**
     * Writes one sheet named "Data": a heading row, then one row per Field. The columns are
     * LANG_TYPE, LANG_LIB and LANG_DFT, then LANG_1 to LANG_n for n configured languages. Headings
     * show the language code instead of the number, so with language_codes "en,fr" they read
     * LANG_TYPE, LANG_LIB, LANG_DFT, LANG_en, LANG_fr, while the cells come from LANG_1 and
     * LANG_2. parseAndInsertExcelData reads the columns back by position, not by heading.
     */
    public XSSFWorkbook writeRowsToExcel(List<Field> objectList) {
        // Create a new Workbook
        String[] fieldList = {"LANG_TYPE", "LANG_LIB", "LANG_DFT"};
        List<String> fieldArrayList = new ArrayList(Arrays.asList(fieldList));
        List<String> columnHeadinigArray = new ArrayList(Arrays.asList(fieldList));        
        XSSFWorkbook workbook = new XSSFWorkbook();
        // Create a new Sheet
        XSSFSheet sheet = workbook.createSheet("Data");
        // A null list gives a null workbook, not an empty one. An empty list still produces the
        // heading row.
        if(objectList == null) {
            System.out.println("No data to write to Excel");
            return null;
        }
        // Add language codes to the column headings
        String langs = LanguageProperties.getProperty("language_codes");
        String[] langAry = langs.split(",");
        // i starts at 1 so the data column name is 1-based (LANG_1), while langAry is read at i -
        // 1. With three codes the loop adds LANG_1, LANG_2 and LANG_3.
        for(int i = 1; i <= langAry.length; i++) {  
            fieldArrayList.add("LANG_" + i);
            columnHeadinigArray.add("LANG_" + langAry[i - 1]);
        }
        // Get the declared fields of the row class
        Field firstObject = objectList.isEmpty() ? new Field() : objectList.get(0);
        java.lang.reflect.Field[] fields = firstObject.getClass().getDeclaredFields();
        // Create a row for column headings
        XSSFRow headerRow = sheet.createRow(0);
        // Set excel headings to column names from the fieldArrayList
        int langIdx = 0;
        for (int i = 0; i < fieldArrayList.size(); i++) {
            XSSFCell headerCell = headerRow.createCell(i);
            headerCell.setCellValue(columnHeadinigArray.get(i));
        }
        for (int rowIdx = 0; rowIdx < objectList.size(); rowIdx++) {
            Field obj = objectList.get(rowIdx);
            // Create a row in the sheet
            XSSFRow row = sheet.createRow(rowIdx + 1);
            for (int colIdx = 0; colIdx < fieldArrayList.size(); colIdx++) {
                // Create a cell in the row
                XSSFCell cell = row.createCell(colIdx);
                fields[colIdx].setAccessible(true); // allows access to private fields
                // Get the field value by the column's field name
                String value = obj.fldValue(fieldArrayList.get(colIdx));
                if (value instanceof String) {
                    cell.setCellValue(value);
                }
            }
        }
        for(int i = 0; i < fields.length; i++) sheet.autoSizeColumn(i);
        return workbook;
    }

    // Define methods to create language property file.
    public void buildLanguagePropertyFiles(List<Field> rows) {
        String sep = File.separator;
        String fileName = "app_constants.properties";
        String languagePath = CheckEmbedded.mPowerLoc + sep + "proddata" + sep + "languages";
        String langs = LanguageProperties.getProperty("language_codes");
        String[] ary = langs.split(",");
        // The library used for the reload request is read up front from the session attribute
        // "keymrcdct" of the current request.
        String currentLib = (String) request.getSession().getAttribute("keymrcdct");
        // One Properties object is created for each distinct non-empty LANG_LIB before the
        // language loop, and it is reused for every language. The set of library files is
        // therefore the same for all languages, and a library with no translations in some
        // language still gets a file with no entries for it.
        HashMap<String, Properties> libOverrides = new HashMap<>();
        for(Field row: rows) {
            String lib = row.LANG_LIB;
            if(lib != null && !lib.isEmpty()) if(!libOverrides.containsKey(lib)) libOverrides.put(lib, new Properties());
        }
        // The language index i selects column LANG_(i+1). With language_codes "en,fr", en reads
        // LANG_1 and fr reads LANG_2.
        for(int i = 0; i < ary.length; i ++) {
            Properties props = new Properties();
            // library overrides hold only the current language's translations
            for (Properties libProps : libOverrides.values()) libProps.clear();
            // The code is used exactly as written in language_codes, so any space around it
            // becomes part of the folder name.
            String langabbr = ary[i];
            // languagePath + sep + "en" + sep + "app_constants.properties"
            String folderPath = languagePath + sep + langabbr;
            String finalPath = folderPath + sep + fileName;
            for (Field row:rows) {
                String lib = row.LANG_LIB;
                String langDft = row.LANG_DFT;
                String translation = row.fldValue("LANG_" + (i + 1));
                // A row whose default text or translation is null or only whitespace is left out,
                // so an untranslated entry is simply absent from that language's file. When two
                // rows share the same trimmed default in the same file, the later row wins,
                // because setProperty replaces the earlier value.
                if(langDft == null || langDft.trim().isEmpty() || translation == null || translation.trim().isEmpty()) continue;
                langDft = langDft.trim();
                if(lib == null || lib.isEmpty()) props.setProperty(langDft, translation);
                else {
                    libOverrides.get(lib).setProperty(langDft, translation);
                }
            }
            File directory = new File(folderPath);
            // mkdirs also creates any missing parent folders, such as proddata/languages itself on
            // the first publish.
            if (!directory.exists()) directory.mkdirs(); // make the folder
            // store escapes keys and values in the properties file format and writes a header line
            // with the comment and a timestamp. A failed write is printed, and the loop goes on to
            // the library files and the next language.
            try (FileOutputStream outputStream = new FileOutputStream(finalPath)) {
                props.store(outputStream, "Translations");
            } catch (IOException e) {
                e.printStackTrace();
            }
            for(String lib: libOverrides.keySet()) {
                // A library name that contains "..", "/" or "\\" is skipped, so every library file
                // lands directly one level below its language folder. Translations for such a
                // library end up in no file at all.
                if(lib.contains("..") || lib.contains("/") || lib.contains("\\")) continue;
                String libFolderPath = folderPath + sep + lib;
                directory = new File(libFolderPath);
                if (!directory.exists()) directory.mkdirs(); // make the folder
                String libFilePath = libFolderPath + sep + fileName;
                Properties libProps = libOverrides.get(lib);
                try (FileOutputStream outputStream = new FileOutputStream(libFilePath)) {
                    libProps.store(outputStream, "Translations");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Ask the running server to reload its language cache.
        refreshRuntimeLanguageCache(currentLib);
    }

    // Calls <server>/mrcjava/servlet/<lib>.mrcMenu?init=2 so the server reloads its translations.
    public void refreshRuntimeLanguageCache(String lib) {
        String mpowerConf = Utils.mpowerConf(context);
        String mrctool = mpowerConf + "mrctool.properties";
            Properties properties = new Properties();
            String mserver = null;
            try (FileInputStream is = new FileInputStream(mrctool)){
                properties.load(is);
                mserver = properties.getProperty("mpower_server");
        } catch (IOException ex) {
            log.error("Failed to load properties from " + mrctool, ex);
        }
        String murl = "http://localhost:8011";
        if(mserver != null) {
            if(mserver.trim().length() > 0) murl = mserver;
        }
        String urlname = murl + "/mrcjava/servlet/" + lib + ".mrcMenu?init=2";
        URLContent.httpContent(urlname);
    }

    /**
     * Maps a positional array to column names. Index 0 is LANG_ID; indexes 1 to 5 are LANG_TYPE,
     * LANG_LIB, LANG_APP, LANG_DFT and LANG_HASH; indexes 6 to 15 are LANG_1 to LANG_10. The array
     * therefore needs 16 entries, unless deleteMode is set, in which case only index 0 is read.
     * Null entries are left out, which also keeps Hashtable.put from throwing on a null value.
     */
    private Hashtable<String, String> storeParms(String[] values, boolean deleteMode) {
        Hashtable<String, String> parms = new Hashtable<>();
        if (values[0] != null) {
            parms.put("LANG_ID", values[0]);
        }
        if (!deleteMode) {
            if (values[1] != null) {
                parms.put("LANG_TYPE", values[1]);
            }
            if (values[2] != null) {
                parms.put("LANG_LIB", values[2]);
            }
            if (values[3] != null) {
                parms.put("LANG_APP", values[3]);
            }
            if (values[4] != null) {
                parms.put("LANG_DFT", values[4]);
            }
            if (values[5] != null) {
                parms.put("LANG_HASH", values[5]);
            }
            if (values[6] != null) {
                parms.put("LANG_1", values[6]);
            }
            if (values[7] != null) {
                parms.put("LANG_2", values[7]);
            }
            if (values[8] != null) {
                parms.put("LANG_3", values[8]);
            }
            if (values[9] != null) {
                parms.put("LANG_4", values[9]);
            }
            if (values[10] != null) {
                parms.put("LANG_5", values[10]);
            }
            if (values[11] != null) {
                parms.put("LANG_6", values[11]);
            }
            if (values[12] != null) {
                parms.put("LANG_7", values[12]);
            }
            if (values[13] != null) {
                parms.put("LANG_8", values[13]);
            }
            if (values[14] != null) {
                parms.put("LANG_9", values[14]);
            }
            if (values[15] != null) {
                parms.put("LANG_10", values[15]);
            }
        }
        return parms;
    }

    /**
     * Expects the layout that writeRowsToExcel produces: headings in row 0, then LANG_TYPE,
     * LANG_LIB, LANG_DFT and one column per configured language. Columns are matched by position
     * only, so their order in the sheet must follow language_codes. The table is truncated before
     * any data row is read, so an upload replaces every existing translation.
     */
    public void parseAndInsertExcelData(InputStream excelInputStream, String ds) throws Exception {
        // Load the workbook from the InputStream
        XSSFWorkbook workbook = new XSSFWorkbook(excelInputStream);
        XSSFSheet sheet = workbook.getSheetAt(0);
        String langs = LanguageProperties.getProperty("language_codes");
        String[] langAry = langs.split(",");
        String[] fieldList = {"LANG_TYPE", "LANG_LIB", "LANG_DFT"};
        List<String> fieldArrayList = new ArrayList(Arrays.asList(fieldList));
        String emptyVal = "";
            // Add one translation column per language code
        for(int i = 1; i <= langAry.length; i++) {  
            fieldArrayList.add("LANG_" + i);
        }        
        // Builds one placeholder per column. With two languages the statement becomes INSERT INTO
        // MRCAPPLLIB.MRCLANG (LANG_TYPE,LANG_LIB,LANG_DFT,LANG_1,LANG_2) VALUES (?,?,?,?,?).
        // LANG_ID is not in the list.
        String qmarks = "";
        for(int i = 0; i < fieldArrayList.size(); i++) {
            if(i > 0) qmarks += ",";
            qmarks += "?";
        }
        String fieldListStr = String.join(",", fieldArrayList);
        String sql = "INSERT INTO MRCAPPLLIB.MRCLANG (" + fieldListStr + ") VALUES (" + qmarks + ")";
        int batchSize = 200;
        List<Object[]> batchArgs = new ArrayList<>();
        log.info("Clear language translation table");
        // deleteLangTranslations only prints a failed truncate, so the inserts still run and add
        // to whatever rows remain.
        deleteLangTranslations(ds);        
        // Iterate through all rows starting from 1 (0 for headings at zeroth index)
        for (int i = 1; i <= sheet.getLastRowNum(); i++) {
            XSSFRow row = sheet.getRow(i);
            // Skip missing rows
            if (row == null) continue;
            Object[] rowData = new Object[fieldArrayList.size()];
            // Column 0 fills the LANG_TYPE slot. When that cell is missing or blank, a value from
            // LanguageUtil.getUniqueID is used, so no row inserted here has an empty LANG_TYPE.
            String uniqueVal = getCellValue(row.getCell(0));
            if(uniqueVal == null || uniqueVal.trim().isEmpty()) uniqueVal = LanguageUtil.getUniqueID();
            rowData[0] = uniqueVal;
            // A missing cell gives null and a blank cell gives the empty string. Both count as
            // blank when the property files are later built from these rows.
            for(int j = 1; j < fieldArrayList.size(); j++) {
                rowData[j] = getCellValue(row.getCell(j));
            }
            batchArgs.add(rowData);

            // Insert the batch into the database
            if (batchArgs.size() == batchSize) {
                insertBatch(batchArgs, sql, ds);
                batchArgs.clear(); // clear the batch once it's inserted
            }
        }

        // Insert any remaining data
        if (!batchArgs.isEmpty()) {
            insertBatch(batchArgs, sql, ds);
        }
        workbook.close();
    }

    /**
     * TRUNCATE removes every row in one statement. Both exception branches print the error and
     * return normally, so the caller cannot tell whether the table was cleared.
     */
    private void deleteLangTranslations(String ds) {
        String sql = "TRUNCATE TABLE MRCAPPLLIB.MRCLANG";
        try {
            // Clear the table
            SpringStore.getJdbcTpl(ds).update(sql);
        } catch (DataAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Catch any other unchecked exceptions
            e.printStackTrace();
        }
    }

    /**
     * Sends every row of one batch with the same statement. Unlike the truncate, a failure is
     * rethrown: a DataAccessException as it is, and anything else wrapped in a RuntimeException.
     * That stops parseAndInsertExcelData and makes uploadExcelFile return an error. No transaction
     * is opened in this method, so batches sent before the failure are not undone here.
     */
    private void insertBatch(List<Object[]> batchArgs, String sql, String ds) {
        try {
            // Attempt to insert the batch
            SpringStore.getJdbcTpl(ds).batchUpdate(sql, batchArgs);
        } catch (DataAccessException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            // Catch any other unchecked exceptions
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    // Helper method to get the string value from a cell
    private String getCellValue(Cell cell) {
        if (cell == null) return null;
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue();
            case NUMERIC:
                double numericValue = cell.getNumericCellValue();
                if (numericValue == Math.floor(numericValue)) {
                    // Value is an integer
                    return Integer.toString((int) numericValue);
                } else {
                    // Value is a floating-point number
                    return Double.toString(numericValue);
                }
            case FORMULA:
                return cell.getCellFormula();
            case BLANK:
                return "";
            default:
                return "";
        }
    }

    /**
     * Copies only non-null values, because Hashtable.put throws on a null value.
     */
    private void storeParmsSearch(String key, String value, Hashtable<String, String> searches) {
        if (value != null) {
            searches.put(key, value);
        }
    }

    /**
     * Runs one add, update or delete for the REST verbs. A failed login check returns its own
     * error before doAction runs. doAction returns null on success; the response data then holds
     * parms as doAction refilled it from the engine's field values. Otherwise the engine's message
     * becomes an error response with empty data.
     */
    private ResponseJson updateState(String action, Hashtable<String, String> parms, String mrclib) {
        ResponseJson res = null;
        List<Object> data = new ArrayList<>();
        super.setServletContext(context);
        super.init();
        res = checkLogin(request, response, getVisitor(request));
        if(res != null) return res;
        RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
        if(resp == null) {
            String desc = "Add ";
            if(action.toUpperCase().startsWith("U")) desc = "Update " ;
            else if(action.toUpperCase().startsWith("D")) desc = "Delete ";
            data.add(parms);
            res = new ResponseJson("success", "", data);
        }
        else res = new ResponseJson("error", resp.getMessage(), data);
        return res;
    }

    /**
     * Prepares a PageAttrGrid the same way the list path does, then runs the maintainer with a
     * fixed action code. The order matters: applyRequestsToAppfields calls attr.appFields(), which
     * fills attr.fieldsMnt, and only after that can setAppfieldsMnt read it.
     */
    RESTfulResponse doAction(
            HttpServletRequest request,
            HttpServletResponse response,
            String action,
            Hashtable<String, String> parms,
            String mrclib) {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return new RESTfulResponse(msg0, null); // The app won't run for the request.
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        getRequestsREST(attrmnt, parms);
        attrmnt.setOne_step(1);
        
        // rest requests
        if(action.toLowerCase().contains("add")) action = "AUR";
        else if(action.toLowerCase().contains("update")) action = "URD";
        else if(action.toLowerCase().contains("delete")) action = "DDR";
        attrmnt.getUserAction().setUserAction(action);
        
        Field field0 = new Field();
        RESTfulResponse resp = null;
        try {
            resp = doMaintainerREST(request, response, attrmnt, appfields, field0);
            // parms is cleared and refilled only when doMaintainerREST returns without throwing.
            // It gets each maintenance field's value1 under its nameAlias, and null values are
            // skipped because Hashtable rejects them. updateState sends this map back to the
            // client.
            parms.clear();
            for(AppFieldMnt fld: attrmnt.getAppfieldsMnt()) {
                String val = fld.value1;
                if(val != null) parms.put(fld.nameAlias(), val);
            }
        } catch (ServletException e) {
            e.printStackTrace();
            resp = new RESTfulResponse(e.getMessage(), null);
        } catch (IOException e ) {
            e.printStackTrace();
            resp = new RESTfulResponse(e.getMessage(), null);
        }
        return resp;
    }

    /**
     * Wraps readDataForExcel with the login check for the Excel export. A failed login gives an
     * empty list rather than an error, so the result looks the same as an empty table.
     */
    private List<Field> getDataForExcel(Hashtable<String, String> parms, String mrclib) {
        super.setServletContext(context);
        super.init();
        if(checkLogin(request, response, getVisitor(request)) != null) return new ArrayList<>();
        return readDataForExcel(parms, mrclib);
    }

    /**
     * Does the same preparation as getDataList, without the login check, and returns every row the
     * query finds. When getRequests reports a message, or the query throws a checked exception,
     * the result is an empty list.
     */
    private List<Field> readDataForExcel(Hashtable<String, String> parms, String mrclib) {
        List<Field> objects = new ArrayList<>();
        Field field0 = new Field();
        Page attr = new Page();
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return objects; // The app won't run for the request.
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        getRequestsREST(attrmnt, parms);
        try {
            objects = getData(request, response, attrmnt, appfields, field0);
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return objects;
    }

    /**
     * Builds the JSON list response: the rows from getData become the data array. Any message that
     * the query leaves on attr, such as the one set for an empty result, turns the status into
     * "error" while the rows found are still returned.
     */
    private ResponseJson getDataList(Hashtable<String, String> parms, String mrclib) {
        List<Field> objects = new ArrayList<>();
        List<Object> data = new ArrayList<>();
        ResponseJson resp = new ResponseJson("success", "", data);
        super.setServletContext(context);
        super.init();
        // From here, resp holds the login result, which is null when the login check passed.
        resp = checkLogin(request, response, getVisitor(request));
        if(resp != null) return resp;        
        Field field0 = new Field();
        Page attr = new Page();
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr, parms);
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) return resp; // The app won't run for the request.
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        getRequestsREST(attrmnt, parms);
        try {
            objects = getData(request, response, attrmnt, appfields, field0);
            data.addAll(objects);
            resp = new ResponseJson("success", "", data);
            if(!StringUtils.isBlank(attr.getMessage())) {
                resp.setMessage(attr.getMessage());
                resp.setStatus("error");
            }
        } catch (ServletException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resp;
    }

    /**
     * Builds and runs the list query. The statement from getInitSql gets the URL filters unless
     * requestType is 1, is stored in the session under _sessionKeyForStmt, and is sorted by the
     * first key field (LANG_ID, ascending). The query runs only when requestType is not 1;
     * otherwise records stays empty. The rows then pass through the post-query hooks and
     * formatResult, which fills the display strings that fldValue and the JSON output read.
     */
    protected List<Field> getData(
                    HttpServletRequest request, 
                    HttpServletResponse response, 
                    PageAttrGrid attrmnt, 
                    List<AppField> appfields,
                    FieldMnt field0) throws ServletException, IOException {
        PageAttr attr = attrmnt.getAttr();
        HttpSession session = request.getSession();
        boolean hasError = false;
        SqlStatement sqlstmt = null, sqlstmtCopy = null;
        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(DbQuery.getDatasourceType(_appConfig, attr));
        sqlstmt = getInitSql(attr);
        // sqlstmtCopy refers to the same object as sqlstmt. The filters, sort and system values
        // applied through it therefore also change the statement stored in the session.
        sqlstmtCopy = sqlstmt;
        if(attr.requestType != 1) {
            sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
        }
        session.setAttribute(_sessionKeyForStmt, sqlstmt);
        AppField firstKey = AppField.firstKey(appfields);
        attr.setSort_column(firstKey.name);
        attr.setSort_type(firstKey.key.getAscDesc());
        // With reorder "Y", the sort type comes from the sort_typ request parameter. changeOrderby
        // returns the sort type it actually applied, which replaces that value, and the reordered
        // statement is stored in the session again.
        if (attr.reorder != null && attr.reorder.equals("Y")) {
            attr.setSort_type(getRequestParam(request, "sort_typ", ""));
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
        setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
        setGreyNames(appfields, attr);
        List records = new ArrayList<>();
        attrmnt.setRecords(records);
        // dspsql starts as the text of the initial statement and is replaced by the SQL that the
        // query object reports after it runs.
        String dspsql = sqlstmt.sqlstmt;
        if (!hasError && attr.requestType != 1) {
            doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
            CheckSecureBy(request, sqlstmtCopy, attr);
            QueryObj queryobj = new QueryObj();
            runQuery(queryobj, sqlstmtCopy, attr);
            records = queryobj.getListResult();
            attrmnt.setRecords(records);
            dspsql = queryobj.getSql().sqlstmt;
            String runError = queryobj.getError();
            // A query error takes precedence over the empty-result message. Either message makes
            // getDataList report status "error".
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }
        }
        postQueryProcess(records, appfields);
        doREADRECRD(request, attrmnt, appfields);
        doCalculation(request, records, appfields);
        doCALCOBJ(request, attrmnt, appfields);
        formatResult(records, appfields);
        List<Field> recordf = new ArrayList<Field>();
        // Every record is cast to Field. Mapper, the row mapper given to _query in
        // initApplicationAttributes, produces Field objects.
        for(Object obj: records) {
            Field row = (Field)obj;
            recordf.add(row);
        }
        return recordf;
    }

    /**
     * Sets the visitor's datasource type from _appConfig, then asks LoginRESTful.check about the
     * ITSMAST context. A non-null message means the request is refused and becomes an error
     * response; null means the caller may go on.
     */
    public ResponseJson checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
        ResponseJson resp = null;
        List<Object> data = new ArrayList<>();
        LoginRESTful lr = new LoginRESTful();
        visitor.setDatasourceType(_appConfig.datasourceType);
        String msg = lr.check(visitor, "ITSMAST", response, request, context);
        if(msg != null) {
            resp = new ResponseJson("error", msg, data);
            return resp;
        }
        return null;
    }

    /**
     * Keeps the inherited retrieval unchanged.
     */
    @Override
    protected void doRetrieval(
            HttpServletRequest request, 
            HttpServletResponse response, 
            PageAttrGrid attrmnt, 
            List<AppField> appfields,
            FieldMnt field0) throws ServletException, IOException {
        super.doRetrieval(request, response, attrmnt, appfields, field0);
    }

    /**
     * Keeps the inherited maintenance flow unchanged.
     */
    @Override
    protected void doMaintainer(
            HttpServletRequest request, 
            HttpServletResponse response, 
            PageAttrGrid attrmnt, 
            List<AppField> appfields,
            FieldMnt field0) throws ServletException, IOException {
        super.doMaintainer(request, response, attrmnt, appfields, field0);
    }
    
    /**
     * With _appName set to "M00010" in initApplicationAttributes, this returns "M00010m.html".
     */
    protected String skeletonMnt(PageAttrGrid attr) {
        return _appName + "m.html";
    }
    
    /**
     * Empty override, so nothing happens when it is called.
     */
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
    } 
    
    /**
     * The editFormApp hooks are empty, so add, update and delete get no extra work from this class
     * when the engine calls them.
     */
    protected void editFormApp(
            HttpServletRequest request,
            HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) { 
    }
    
    protected void editFormAppAdd(
            HttpServletRequest request,
            HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) { 
    }
    
    protected void editFormAppUpd(
            HttpServletRequest request,
            HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) { 
    }
    
    protected void editFormAppDel(
            HttpServletRequest request,
            HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) { 
    }
    
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) { 
    }
    
    /**
     * Returning true lets every action proceed, as far as this class is concerned.
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) { 
        return true; 
    }
    
    /**
     * Runs the form redirect check from MUtil. The method ends the same way whether or not a URL
     * comes back.
     */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if(url != null) return;
    }
    
    /**
     * doCALCOBJ, doREADRECRD and doADVRECSEC are empty, so the calls to them in getData have no
     * effect for this table.
     */
    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { 
    }
    
    protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
    }
    
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, 
            PageAttrGrid attrmnt) {
    }
    
    /**
     * Chooses the output by request parameter. downloadbinary=1 tries a file download first and
     * stops if one was sent. mobiledata=0, the default, adds the mobile model and hands off to the
     * superclass. Any other mobiledata value writes a JSON object built from the table_rows entry
     * of pageDataMap.
     */
    @Override
    protected void outputRet(
            HttpServletRequest request, 
            HttpServletResponse response, 
            PageAttrGrid attrmnt, 
            List<AppField> appfields,
            SqlStatement sqlstmtCopy, 
            String dspsql, 
            Map<String, Object> pageDataMap) throws IOException, ServletException {
        int download = Util.getRequestParam(request, "downloadbinary", 0);
        if(download == 1) {
            boolean downloaded = doFileDownload(request, response, pageDataMap);
            if(downloaded) return;
        }
        int dodata = Util.getRequestParam(request, "mobiledata", 0);
        MobileModel mm = getMobileModel();
        if(dodata == 0) {
            pageDataMap.put("dataModel", mm);
            super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
            return;
        }

        List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows"); 
        Map<String, Object> mymap = new HashMap<String, Object>();
        Map params = new HashMap();
        Object obj = new Object();
        mymap.put("table_rows", rows);
        // page is a bare Object, which Gson writes as an empty JSON object.
        mymap.put("page", obj);
        mymap.put("mobile_menuurl", "ITSMAST.mrcMenu");
        mymap.put("model", mm);
        // row is the first table row, or the empty string when there are none, so clients always
        // get a value under that key.
        if(rows.size() > 0) {
            mymap.put("row", rows.get(0));
        }
        else mymap.put("row", "");
        
        // serializeNulls keeps null fields in the JSON as null instead of leaving them out.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mymap);
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);
    }

    /**
     * Describes the sixteen columns to mobile clients through parallel arrays. A position in
     * fields lines up with the same position in fieldTypes, fieldDescs and the other arrays, so
     * adding or moving a column means changing every array. Only LANG_ID and LANG_TYPE are typed
     * NUMERIC, matching the BigDecimal raw values in Field. LANG_ID is the single key and the
     * default ascending sort.
     */
    public MobileModel getMobileModel() {
        MobileModel mm = new MobileModel();
        String[] fields = {"LANG_ID","LANG_TYPE","LANG_LIB","LANG_APP","LANG_DFT","LANG_HASH","LANG_1","LANG_2","LANG_3","LANG_4","LANG_5","LANG_6","LANG_7","LANG_8","LANG_9","LANG_10"};
        String[] fieldTypes = {"NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT"};
        String[] fieldDescs = {"LANG_ID  ","LANG_TYPE","LANG_LIB","LANG_APP","LANG_DFT","LANG_HASH","LANG_1","LANG_2","LANG_3","LANG_4","LANG_5","LANG_6","LANG_7","LANG_8","LANG_9","LANG_10"};
        String[] sortFields = {"LANG_ID","LANG_TYPE","LANG_LIB","LANG_APP","LANG_DFT","LANG_HASH","LANG_1","LANG_2","LANG_3","LANG_4","LANG_5","LANG_6","LANG_7","LANG_8","LANG_9","LANG_10"};
        String[] sortFieldDescs = {"LANG_ID  ","LANG_TYPE","LANG_LIB","LANG_APP","LANG_DFT","LANG_HASH","LANG_1","LANG_2","LANG_3","LANG_4","LANG_5","LANG_6","LANG_7","LANG_8","LANG_9","LANG_10"};
        String[] displayFields = {"LANG_ID","LANG_TYPE","LANG_LIB","LANG_APP","LANG_DFT","LANG_HASH","LANG_1","LANG_2","LANG_3","LANG_4","LANG_5","LANG_6","LANG_7","LANG_8","LANG_9","LANG_10"};
        String[] displayFieldDescs = {"LANG_ID  ","LANG_TYPE","LANG_LIB","LANG_APP","LANG_DFT","LANG_HASH","LANG_1","LANG_2","LANG_3","LANG_4","LANG_5","LANG_6","LANG_7","LANG_8","LANG_9","LANG_10"};
        String[] keys = {"LANG_ID"};
        String[] sort = {"LANG_ID ASC"};
        String autoseq = "true";
        mm.setModel("ITSMAST_M00010s");
        mm.setFields(fields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setAutoseq(autoseq);
        mm.setFieldDescs(fieldDescs);
        mm.setSortFields(sortFields);
        mm.setSortFieldDescs(sortFieldDescs);
        mm.setDisplayFields(displayFields);
        mm.setDisplayFieldDescs(displayFieldDescs);
        return mm;
    }
    
    /**
     * Builds a JavaScript statement from the first row only, because the loop breaks after one
     * pass. Each value is formatted, escaped for a JavaScript string and wrapped in single quotes,
     * and the trailing comma is then removed. An empty list gives "var matchRow={};". Every row
     * must be a Field, or the cast throws.
     */
    String firstRow(List<FieldRet> rows, List<AppField> appfields) {
        FormatNumber fmt = new NumberFormat();
        String val = "";
        String str = "var matchRow={";
        for(Iterator<FieldRet> iter = rows.iterator();iter.hasNext();) {
            Field row = (Field)iter.next();
            val = fmt.format(row.getLANG_ID_o(), "LANG_ID", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_ID\":'" + val + "',";
            val = fmt.format(row.getLANG_TYPE_o(), "LANG_TYPE", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_TYPE\":'" + val + "',";
            val = fmt.format(row.getLANG_LIB_o(), "LANG_LIB", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_LIB\":'" + val + "',";
            val = fmt.format(row.getLANG_APP_o(), "LANG_APP", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_APP\":'" + val + "',";
            val = fmt.format(row.getLANG_DFT_o(), "LANG_DFT", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_DFT\":'" + val + "',";
            val = fmt.format(row.getLANG_HASH_o(), "LANG_HASH", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_HASH\":'" + val + "',";
            val = fmt.format(row.getLANG_1_o(), "LANG_1", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_1\":'" + val + "',";
            val = fmt.format(row.getLANG_2_o(), "LANG_2", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_2\":'" + val + "',";
            val = fmt.format(row.getLANG_3_o(), "LANG_3", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_3\":'" + val + "',";
            val = fmt.format(row.getLANG_4_o(), "LANG_4", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_4\":'" + val + "',";
            val = fmt.format(row.getLANG_5_o(), "LANG_5", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_5\":'" + val + "',";
            val = fmt.format(row.getLANG_6_o(), "LANG_6", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_6\":'" + val + "',";
            val = fmt.format(row.getLANG_7_o(), "LANG_7", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_7\":'" + val + "',";
            val = fmt.format(row.getLANG_8_o(), "LANG_8", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_8\":'" + val + "',";
            val = fmt.format(row.getLANG_9_o(), "LANG_9", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_9\":'" + val + "',";
            val = fmt.format(row.getLANG_10_o(), "LANG_10", appfields);
            val = StringEscapeUtils.escapeJavaScript(val);
            str += "\"LANG_10\":'" + val + "',";
            break;
        }
        str = str.trim();
        if(str.endsWith(",")) {
            str = str.substring(0, str.length() - 1);
        }
        str += "};";
        return str;
    }
    
    /**
     * Sets the identity the inherited engine works with: app M00010 in library JallaTix, a DbQuery
     * that maps rows with Mapper, and session keys built from both names. For example,
     * sessionKeyForGridStmt becomes "grid_sqlstmtJallaTixM00010". skeletonMnt and the log line in
     * doAction read the _appName and _library set here.
     */
    public void initApplicationAttributes() {
        _appName = "M00010";
        _appNumber = 10;
        _library = "JallaTix";
        _tplDescr = "Data List with Web Form";
        _query = new DbQuery(new LanguageTranslations.Mapper());
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        _objectLocations = new ArrayList();
    }

    /**
     * Maps a result row by column position, not by name. Columns 1 and 2 are read as BigDecimal
     * into LANG_ID_o and LANG_TYPE_o, and columns 3 to 16 as strings into the other raw values, in
     * the order of Page.appFields. Only the raw _o values are set; the display strings stay empty
     * until formatResult fills them.
     */
    class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.setLANG_ID_o(mntutil.checkNull(rs.getBigDecimal(1)));
            row.setLANG_TYPE_o(mntutil.checkNull(rs.getBigDecimal(2)));
            row.setLANG_LIB_o(mntutil.checkNull(rs.getString(3)));
            row.setLANG_APP_o(mntutil.checkNull(rs.getString(4)));
            row.setLANG_DFT_o(mntutil.checkNull(rs.getString(5)));
            row.setLANG_HASH_o(mntutil.checkNull(rs.getString(6)));
            row.setLANG_1_o(mntutil.checkNull(rs.getString(7)));
            row.setLANG_2_o(mntutil.checkNull(rs.getString(8)));
            row.setLANG_3_o(mntutil.checkNull(rs.getString(9)));
            row.setLANG_4_o(mntutil.checkNull(rs.getString(10)));
            row.setLANG_5_o(mntutil.checkNull(rs.getString(11)));
            row.setLANG_6_o(mntutil.checkNull(rs.getString(12)));
            row.setLANG_7_o(mntutil.checkNull(rs.getString(13)));
            row.setLANG_8_o(mntutil.checkNull(rs.getString(14)));
            row.setLANG_9_o(mntutil.checkNull(rs.getString(15)));
            row.setLANG_10_o(mntutil.checkNull(rs.getString(16)));
            return row;
        }
    }
    
    /**
     * For each of the sixteen columns, reads two request parameters: rls_<name>, with "" as the
     * default, and <name>, with the value already in parms as the fallback. Both go into parms and
     * into the matching Page fields. It also calls attr.appFields(), which has to run before
     * anything reads attr.fieldsMnt.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr, 
            Hashtable<String, String> parms) {
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        String requestVal = "";
        String key = "";
        // ------ Hashtable
        key = "rls_LANG_ID";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_ID(requestVal);
        key = "LANG_ID";
        requestVal = getRequestParam(req, key, parms.get(key));
        // put is skipped for null because Hashtable rejects null values. The Page field still
        // records the null, so a column that is absent from both the request and parms has a null
        // val_ field.
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_ID(requestVal);
        key = "rls_LANG_TYPE";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_TYPE(requestVal);
        key = "LANG_TYPE";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_TYPE(requestVal);
        key = "rls_LANG_LIB";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_LIB(requestVal);
        key = "LANG_LIB";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_LIB(requestVal);
        key = "rls_LANG_APP";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_APP(requestVal);
        key = "LANG_APP";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_APP(requestVal);
        key = "rls_LANG_DFT";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_DFT(requestVal);
        key = "LANG_DFT";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_DFT(requestVal);
        key = "rls_LANG_HASH";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_HASH(requestVal);
        key = "LANG_HASH";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_HASH(requestVal);
        key = "rls_LANG_1";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_1(requestVal);
        key = "LANG_1";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_1(requestVal);
        key = "rls_LANG_2";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_2(requestVal);
        key = "LANG_2";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_2(requestVal);
        key = "rls_LANG_3";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_3(requestVal);
        key = "LANG_3";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_3(requestVal);
        key = "rls_LANG_4";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_4(requestVal);
        key = "LANG_4";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_4(requestVal);
        key = "rls_LANG_5";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_5(requestVal);
        key = "LANG_5";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_5(requestVal);
        key = "rls_LANG_6";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_6(requestVal);
        key = "LANG_6";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_6(requestVal);
        key = "rls_LANG_7";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_7(requestVal);
        key = "LANG_7";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_7(requestVal);
        key = "rls_LANG_8";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_8(requestVal);
        key = "LANG_8";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_8(requestVal);
        key = "rls_LANG_9";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_9(requestVal);
        key = "LANG_9";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_9(requestVal);
        key = "rls_LANG_10";
        requestVal = getRequestParam(req, key, "");
        parms.put(key, requestVal);
        attr.setRls_LANG_10(requestVal);
        key = "LANG_10";
        requestVal = getRequestParam(req, key, parms.get(key));
        if(requestVal != null) parms.put(key, requestVal);
        attr.setVal_LANG_10(requestVal);
        // Runs after all sixteen pairs are set, because setAdvSearchValues reads the Page fields
        // filled above.
        attr.setAdvSearchValues(appfields);
        return appfields;
    }

    /**
     * Casts each row to Field and does nothing else. A row of any other FieldMnt type would throw
     * ClassCastException here.
     */
    protected void doCalculation(HttpServletRequest req, 
            List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil calcutil = new CalcUtil();
        String workFld = "";
        for(Iterator iter = rows.iterator();iter.hasNext();) {
            Field field = (Field)iter.next();
        }
    }
    
    /**
     * Delegates to CalcSystemValue.setCalcInSqlObj with the field list and the statement that
     * getData passes, which is the shared sqlstmtCopy.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil calcutil = new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }
    
    /**
     * Fills each Field's display strings from its raw _o values through NumberFormat and trims
     * trailing spaces. fldValue, fieldValue, the Excel export and the property files all read
     * these strings, so a row that skips this step shows empty strings there.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        FormatNumber fmt = new NumberFormat();
        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            Field row = (Field) iter.next();
            row.setLANG_ID(MntUtil.trimRight(fmt.format(row.getLANG_ID_o(), "LANG_ID", appfields)));
            row.setLANG_TYPE(MntUtil.trimRight(fmt.format(row.getLANG_TYPE_o(), "LANG_TYPE", appfields)));
            row.setLANG_LIB(MntUtil.trimRight(fmt.format(row.getLANG_LIB_o(), "LANG_LIB", appfields)));
            row.setLANG_APP(MntUtil.trimRight(fmt.format(row.getLANG_APP_o(), "LANG_APP", appfields)));
            row.setLANG_DFT(MntUtil.trimRight(fmt.format(row.getLANG_DFT_o(), "LANG_DFT", appfields)));
            row.setLANG_HASH(MntUtil.trimRight(fmt.format(row.getLANG_HASH_o(), "LANG_HASH", appfields)));
            row.setLANG_1(MntUtil.trimRight(fmt.format(row.getLANG_1_o(), "LANG_1", appfields)));
            row.setLANG_2(MntUtil.trimRight(fmt.format(row.getLANG_2_o(), "LANG_2", appfields)));
            row.setLANG_3(MntUtil.trimRight(fmt.format(row.getLANG_3_o(), "LANG_3", appfields)));
            row.setLANG_4(MntUtil.trimRight(fmt.format(row.getLANG_4_o(), "LANG_4", appfields)));
            row.setLANG_5(MntUtil.trimRight(fmt.format(row.getLANG_5_o(), "LANG_5", appfields)));
            row.setLANG_6(MntUtil.trimRight(fmt.format(row.getLANG_6_o(), "LANG_6", appfields)));
            row.setLANG_7(MntUtil.trimRight(fmt.format(row.getLANG_7_o(), "LANG_7", appfields)));
            row.setLANG_8(MntUtil.trimRight(fmt.format(row.getLANG_8_o(), "LANG_8", appfields)));
            row.setLANG_9(MntUtil.trimRight(fmt.format(row.getLANG_9_o(), "LANG_9", appfields)));
            row.setLANG_10(MntUtil.trimRight(fmt.format(row.getLANG_10_o(), "LANG_10", appfields)));
        }
    }
    
    /**
     * Returns the display string for a column name. An unknown name is logged and gives "", unlike
     * Field.fldValue, which gives "Not found".
     */
    String fieldValue(String name, Field row) {
        if(name.equals("LANG_ID")) return row.getLANG_ID();
        if(name.equals("LANG_TYPE")) return row.getLANG_TYPE();
        if(name.equals("LANG_LIB")) return row.getLANG_LIB();
        if(name.equals("LANG_APP")) return row.getLANG_APP();
        if(name.equals("LANG_DFT")) return row.getLANG_DFT();
        if(name.equals("LANG_HASH")) return row.getLANG_HASH();
        if(name.equals("LANG_1")) return row.getLANG_1();
        if(name.equals("LANG_2")) return row.getLANG_2();
        if(name.equals("LANG_3")) return row.getLANG_3();
        if(name.equals("LANG_4")) return row.getLANG_4();
        if(name.equals("LANG_5")) return row.getLANG_5();
        if(name.equals("LANG_6")) return row.getLANG_6();
        if(name.equals("LANG_7")) return row.getLANG_7();
        if(name.equals("LANG_8")) return row.getLANG_8();
        if(name.equals("LANG_9")) return row.getLANG_9();
        if(name.equals("LANG_10")) return row.getLANG_10();
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    protected String fieldValue(String name, FieldMnt rowMnt) {
        // Same lookup for the engine's FieldMnt type. rowMnt must be a Field, or the cast throws.
        Field row = (Field)rowMnt;
        if(name.equals("LANG_ID")) return row.getLANG_ID();
        if(name.equals("LANG_TYPE")) return row.getLANG_TYPE();
        if(name.equals("LANG_LIB")) return row.getLANG_LIB();
        if(name.equals("LANG_APP")) return row.getLANG_APP();
        if(name.equals("LANG_DFT")) return row.getLANG_DFT();
        if(name.equals("LANG_HASH")) return row.getLANG_HASH();
        if(name.equals("LANG_1")) return row.getLANG_1();
        if(name.equals("LANG_2")) return row.getLANG_2();
        if(name.equals("LANG_3")) return row.getLANG_3();
        if(name.equals("LANG_4")) return row.getLANG_4();
        if(name.equals("LANG_5")) return row.getLANG_5();
        if(name.equals("LANG_6")) return row.getLANG_6();
        if(name.equals("LANG_7")) return row.getLANG_7();
        if(name.equals("LANG_8")) return row.getLANG_8();
        if(name.equals("LANG_9")) return row.getLANG_9();
        if(name.equals("LANG_10")) return row.getLANG_10();
        log.info("No such fld: " + name + " in retrieval, returning blank...");
        return "";
    }

    /**
     * Holds one MRCLANG row in three forms per column: the display string, a message string, and
     * the raw _o value. The raw value is a BigDecimal for LANG_ID and LANG_TYPE and a String for
     * the rest. All start as "" or zero, so the getters of a new Field return no null until a
     * setter stores one. Raw values come from Mapper or setValue_o, display values from
     * formatResult or setValue. buildLanguagePropertyFiles reads the private LANG_LIB and LANG_DFT
     * fields directly, which Java allows because Field is nested in the same top-level class.
     */
    public static class Field extends FieldMnt implements Cloneable {
        private String LANG_ID = "";
        private String msgLANG_ID = "";
        private BigDecimal LANG_ID_o = new BigDecimal(0); 
        private String LANG_TYPE = "";
        private String msgLANG_TYPE = "";
        private BigDecimal LANG_TYPE_o = new BigDecimal(0); 
        private String LANG_LIB = "";
        private String msgLANG_LIB = "";
        private String LANG_LIB_o = ""; 
        private String LANG_APP = "";
        private String msgLANG_APP = "";
        private String LANG_APP_o = ""; 
        private String LANG_DFT = "";
        private String msgLANG_DFT = "";
        private String LANG_DFT_o = ""; 
        private String LANG_HASH = "";
        private String msgLANG_HASH = "";
        private String LANG_HASH_o = ""; 
        private String LANG_1 = "";
        private String msgLANG_1 = "";
        private String LANG_1_o = ""; 
        private String LANG_2 = "";
        private String msgLANG_2 = "";
        private String LANG_2_o = ""; 
        private String LANG_3 = "";
        private String msgLANG_3 = "";
        private String LANG_3_o = ""; 
        private String LANG_4 = "";
        private String msgLANG_4 = "";
        private String LANG_4_o = ""; 
        private String LANG_5 = "";
        private String msgLANG_5 = "";
        private String LANG_5_o = ""; 
        private String LANG_6 = "";
        private String msgLANG_6 = "";
        private String LANG_6_o = ""; 
        private String LANG_7 = "";
        private String msgLANG_7 = "";
        private String LANG_7_o = ""; 
        private String LANG_8 = "";
        private String msgLANG_8 = "";
        private String LANG_8_o = ""; 
        private String LANG_9 = "";
        private String msgLANG_9 = "";
        private String LANG_9_o = ""; 
        private String LANG_10 = "";
        private String msgLANG_10 = "";
        private String LANG_10_o = ""; 

        private String childUrl = "";
        private String rowKey = "";
        private String rtndata = "[]";

        public String getLANG_ID() { return LANG_ID; }
        public void setLANG_ID(String value) { this.LANG_ID = value; }
        private String getMsgLANG_ID() { return msgLANG_ID; }
        public void setMsgLANG_ID(String value) { this.msgLANG_ID = value; }
        public BigDecimal getLANG_ID_o() { return LANG_ID_o; }
        public void setLANG_ID_o(BigDecimal value) { this.LANG_ID_o = value; }
        public String getLANG_TYPE() { return LANG_TYPE; }
        public void setLANG_TYPE(String value) { this.LANG_TYPE = value; }
        private String getMsgLANG_TYPE() { return msgLANG_TYPE; }
        public void setMsgLANG_TYPE(String value) { this.msgLANG_TYPE = value; }
        public BigDecimal getLANG_TYPE_o() { return LANG_TYPE_o; }
        public void setLANG_TYPE_o(BigDecimal value) { this.LANG_TYPE_o = value; }
        public String getLANG_LIB() { return LANG_LIB; }
        public void setLANG_LIB(String value) { this.LANG_LIB = value; }
        private String getMsgLANG_LIB() { return msgLANG_LIB; }
        public void setMsgLANG_LIB(String value) { this.msgLANG_LIB = value; }
        public String getLANG_LIB_o() { return LANG_LIB_o; }
        public void setLANG_LIB_o(String value) { this.LANG_LIB_o = value; }
        public String getLANG_APP() { return LANG_APP; }
        public void setLANG_APP(String value) { this.LANG_APP = value; }
        private String getMsgLANG_APP() { return msgLANG_APP; }
        public void setMsgLANG_APP(String value) { this.msgLANG_APP = value; }
        public String getLANG_APP_o() { return LANG_APP_o; }
        public void setLANG_APP_o(String value) { this.LANG_APP_o = value; }
        public String getLANG_DFT() { return LANG_DFT; }
        public void setLANG_DFT(String value) { this.LANG_DFT = value; }
        private String getMsgLANG_DFT() { return msgLANG_DFT; }
        public void setMsgLANG_DFT(String value) { this.msgLANG_DFT = value; }
        public String getLANG_DFT_o() { return LANG_DFT_o; }
        public void setLANG_DFT_o(String value) { this.LANG_DFT_o = value; }
        public String getLANG_HASH() { return LANG_HASH; }
        public void setLANG_HASH(String value) { this.LANG_HASH = value; }
        private String getMsgLANG_HASH() { return msgLANG_HASH; }
        public void setMsgLANG_HASH(String value) { this.msgLANG_HASH = value; }
        public String getLANG_HASH_o() { return LANG_HASH_o; }
        public void setLANG_HASH_o(String value) { this.LANG_HASH_o = value; }
        public String getLANG_1() { return LANG_1; }
        public void setLANG_1(String value) { this.LANG_1 = value; }
        private String getMsgLANG_1() { return msgLANG_1; }
        public void setMsgLANG_1(String value) { this.msgLANG_1 = value; }
        public String getLANG_1_o() { return LANG_1_o; }
        public void setLANG_1_o(String value) { this.LANG_1_o = value; }
        public String getLANG_2() { return LANG_2; }
        public void setLANG_2(String value) { this.LANG_2 = value; }
        private String getMsgLANG_2() { return msgLANG_2; }
        public void setMsgLANG_2(String value) { this.msgLANG_2 = value; }
        public String getLANG_2_o() { return LANG_2_o; }
        public void setLANG_2_o(String value) { this.LANG_2_o = value; }
        public String getLANG_3() { return LANG_3; }
        public void setLANG_3(String value) { this.LANG_3 = value; }
        private String getMsgLANG_3() { return msgLANG_3; }
        public void setMsgLANG_3(String value) { this.msgLANG_3 = value; }
        public String getLANG_3_o() { return LANG_3_o; }
        public void setLANG_3_o(String value) { this.LANG_3_o = value; }
        public String getLANG_4() { return LANG_4; }
        public void setLANG_4(String value) { this.LANG_4 = value; }
        private String getMsgLANG_4() { return msgLANG_4; }
        public void setMsgLANG_4(String value) { this.msgLANG_4 = value; }
        public String getLANG_4_o() { return LANG_4_o; }
        public void setLANG_4_o(String value) { this.LANG_4_o = value; }
        public String getLANG_5() { return LANG_5; }
        public void setLANG_5(String value) { this.LANG_5 = value; }
        private String getMsgLANG_5() { return msgLANG_5; }
        public void setMsgLANG_5(String value) { this.msgLANG_5 = value; }
        public String getLANG_5_o() { return LANG_5_o; }
        public void setLANG_5_o(String value) { this.LANG_5_o = value; }
        public String getLANG_6() { return LANG_6; }
        public void setLANG_6(String value) { this.LANG_6 = value; }
        private String getMsgLANG_6() { return msgLANG_6; }
        public void setMsgLANG_6(String value) { this.msgLANG_6 = value; }
        public String getLANG_6_o() { return LANG_6_o; }
        public void setLANG_6_o(String value) { this.LANG_6_o = value; }
        public String getLANG_7() { return LANG_7; }
        public void setLANG_7(String value) { this.LANG_7 = value; }
        private String getMsgLANG_7() { return msgLANG_7; }
        public void setMsgLANG_7(String value) { this.msgLANG_7 = value; }
        public String getLANG_7_o() { return LANG_7_o; }
        public void setLANG_7_o(String value) { this.LANG_7_o = value; }
        public String getLANG_8() { return LANG_8; }
        public void setLANG_8(String value) { this.LANG_8 = value; }
        private String getMsgLANG_8() { return msgLANG_8; }
        public void setMsgLANG_8(String value) { this.msgLANG_8 = value; }
        public String getLANG_8_o() { return LANG_8_o; }
        public void setLANG_8_o(String value) { this.LANG_8_o = value; }
        public String getLANG_9() { return LANG_9; }
        public void setLANG_9(String value) { this.LANG_9 = value; }
        private String getMsgLANG_9() { return msgLANG_9; }
        public void setMsgLANG_9(String value) { this.msgLANG_9 = value; }
        public String getLANG_9_o() { return LANG_9_o; }
        public void setLANG_9_o(String value) { this.LANG_9_o = value; }
        public String getLANG_10() { return LANG_10; }
        public void setLANG_10(String value) { this.LANG_10 = value; }
        private String getMsgLANG_10() { return msgLANG_10; }
        public void setMsgLANG_10(String value) { this.msgLANG_10 = value; }
        public String getLANG_10_o() { return LANG_10_o; }
        public void setLANG_10_o(String value) { this.LANG_10_o = value; }


        /**
         * Returns raw string values only. LANG_ID, LANG_TYPE and unknown names give null; the
         * numbers are available from getNumFieldValue instead.
         */
        public String getFieldValue(String name) {
            if(name.equals("LANG_LIB")) return this.LANG_LIB_o;
            if(name.equals("LANG_APP")) return this.LANG_APP_o;
            if(name.equals("LANG_DFT")) return this.LANG_DFT_o;
            if(name.equals("LANG_HASH")) return this.LANG_HASH_o;
            if(name.equals("LANG_1")) return this.LANG_1_o;
            if(name.equals("LANG_2")) return this.LANG_2_o;
            if(name.equals("LANG_3")) return this.LANG_3_o;
            if(name.equals("LANG_4")) return this.LANG_4_o;
            if(name.equals("LANG_5")) return this.LANG_5_o;
            if(name.equals("LANG_6")) return this.LANG_6_o;
            if(name.equals("LANG_7")) return this.LANG_7_o;
            if(name.equals("LANG_8")) return this.LANG_8_o;
            if(name.equals("LANG_9")) return this.LANG_9_o;
            if(name.equals("LANG_10")) return this.LANG_10_o;
            return null;
        }

        /**
         * No column is a date, so this always returns null.
         */
        public Date getDateFieldValue(String name) {
            return null;
        }

        /**
         * An unknown or non-numeric name gets a new zero rather than null.
         */
        public BigDecimal getNumFieldValue(String name) {
            if(name.equals("LANG_ID")) return this.LANG_ID_o;
            if(name.equals("LANG_TYPE")) return this.LANG_TYPE_o;
            return new BigDecimal(0);
        }

        /**
         * No column is a blob, so this always returns null.
         */
        public Blob getBlobFieldValue(String name) {
            return null;
        }

        /**
         * Sets the display string only and leaves the raw value alone. An unknown name changes
         * nothing.
         */
        @Override
        public void setValue(String mrcFldName_, String value) {
            if(mrcFldName_.equals("LANG_ID")) this.LANG_ID = value;
            if(mrcFldName_.equals("LANG_TYPE")) this.LANG_TYPE = value;
            if(mrcFldName_.equals("LANG_LIB")) this.LANG_LIB = value;
            if(mrcFldName_.equals("LANG_APP")) this.LANG_APP = value;
            if(mrcFldName_.equals("LANG_DFT")) this.LANG_DFT = value;
            if(mrcFldName_.equals("LANG_HASH")) this.LANG_HASH = value;
            if(mrcFldName_.equals("LANG_1")) this.LANG_1 = value;
            if(mrcFldName_.equals("LANG_2")) this.LANG_2 = value;
            if(mrcFldName_.equals("LANG_3")) this.LANG_3 = value;
            if(mrcFldName_.equals("LANG_4")) this.LANG_4 = value;
            if(mrcFldName_.equals("LANG_5")) this.LANG_5 = value;
            if(mrcFldName_.equals("LANG_6")) this.LANG_6 = value;
            if(mrcFldName_.equals("LANG_7")) this.LANG_7 = value;
            if(mrcFldName_.equals("LANG_8")) this.LANG_8 = value;
            if(mrcFldName_.equals("LANG_9")) this.LANG_9 = value;
            if(mrcFldName_.equals("LANG_10")) this.LANG_10 = value;
        }

        /**
         * LANG_ID and LANG_TYPE are parsed through MUtil.stringToNumber; the other columns are
         * stored as given.
         */
        @Override
        public void setValue_o(String mrcFldName, String value) {
            if(mrcFldName.equals("LANG_ID")) this.LANG_ID_o = MUtil.stringToNumber(value);
            if(mrcFldName.equals("LANG_TYPE")) this.LANG_TYPE_o = MUtil.stringToNumber(value);
            if(mrcFldName.equals("LANG_LIB")) this.LANG_LIB_o = value;
            if(mrcFldName.equals("LANG_APP")) this.LANG_APP_o = value;
            if(mrcFldName.equals("LANG_DFT")) this.LANG_DFT_o = value;
            if(mrcFldName.equals("LANG_HASH")) this.LANG_HASH_o = value;
            if(mrcFldName.equals("LANG_1")) this.LANG_1_o = value;
            if(mrcFldName.equals("LANG_2")) this.LANG_2_o = value;
            if(mrcFldName.equals("LANG_3")) this.LANG_3_o = value;
            if(mrcFldName.equals("LANG_4")) this.LANG_4_o = value;
            if(mrcFldName.equals("LANG_5")) this.LANG_5_o = value;
            if(mrcFldName.equals("LANG_6")) this.LANG_6_o = value;
            if(mrcFldName.equals("LANG_7")) this.LANG_7_o = value;
            if(mrcFldName.equals("LANG_8")) this.LANG_8_o = value;
            if(mrcFldName.equals("LANG_9")) this.LANG_9_o = value;
            if(mrcFldName.equals("LANG_10")) this.LANG_10_o = value;
        }
        
        /**
         * Reads the display strings that formatResult fills. An unknown name returns the literal
         * "Not found", which is a non-empty string, not null.
         */
        @Override
        public String fldValue(String mrcFldName_) {
            if(mrcFldName_.equals("LANG_ID")) return LANG_ID;
            if(mrcFldName_.equals("LANG_TYPE")) return LANG_TYPE;
            if(mrcFldName_.equals("LANG_LIB")) return LANG_LIB;
            if(mrcFldName_.equals("LANG_APP")) return LANG_APP;
            if(mrcFldName_.equals("LANG_DFT")) return LANG_DFT;
            if(mrcFldName_.equals("LANG_HASH")) return LANG_HASH;
            if(mrcFldName_.equals("LANG_1")) return LANG_1;
            if(mrcFldName_.equals("LANG_2")) return LANG_2;
            if(mrcFldName_.equals("LANG_3")) return LANG_3;
            if(mrcFldName_.equals("LANG_4")) return LANG_4;
            if(mrcFldName_.equals("LANG_5")) return LANG_5;
            if(mrcFldName_.equals("LANG_6")) return LANG_6;
            if(mrcFldName_.equals("LANG_7")) return LANG_7;
            if(mrcFldName_.equals("LANG_8")) return LANG_8;
            if(mrcFldName_.equals("LANG_9")) return LANG_9;
            if(mrcFldName_.equals("LANG_10")) return LANG_10;
            return "Not found";
        }

        /**
         * Reads raw values as text through string concatenation. A BigDecimal gives its toString
         * form, so the initial zero becomes "0", and a null raw string becomes "null".
         */
        @Override
        public String fldValue0(String mrcFldName_) {
            String value = "Not found";
            if(mrcFldName_.equals("LANG_ID")) value = "" + LANG_ID_o;
            if(mrcFldName_.equals("LANG_TYPE")) value = "" + LANG_TYPE_o;
            if(mrcFldName_.equals("LANG_LIB")) value = "" + LANG_LIB_o;
            if(mrcFldName_.equals("LANG_APP")) value = "" + LANG_APP_o;
            if(mrcFldName_.equals("LANG_DFT")) value = "" + LANG_DFT_o;
            if(mrcFldName_.equals("LANG_HASH")) value = "" + LANG_HASH_o;
            if(mrcFldName_.equals("LANG_1")) value = "" + LANG_1_o;
            if(mrcFldName_.equals("LANG_2")) value = "" + LANG_2_o;
            if(mrcFldName_.equals("LANG_3")) value = "" + LANG_3_o;
            if(mrcFldName_.equals("LANG_4")) value = "" + LANG_4_o;
            if(mrcFldName_.equals("LANG_5")) value = "" + LANG_5_o;
            if(mrcFldName_.equals("LANG_6")) value = "" + LANG_6_o;
            if(mrcFldName_.equals("LANG_7")) value = "" + LANG_7_o;
            if(mrcFldName_.equals("LANG_8")) value = "" + LANG_8_o;
            if(mrcFldName_.equals("LANG_9")) value = "" + LANG_9_o;
            if(mrcFldName_.equals("LANG_10")) value = "" + LANG_10_o;
            return value;
        }
        
        /**
         * Stores a message for one column. An unknown name is ignored.
         */
        @Override
        public void setMsg(String mrcFldName_, String value) {
            if(mrcFldName_.equals("LANG_ID")) msgLANG_ID = value;
            if(mrcFldName_.equals("LANG_TYPE")) msgLANG_TYPE = value;
            if(mrcFldName_.equals("LANG_LIB")) msgLANG_LIB = value;
            if(mrcFldName_.equals("LANG_APP")) msgLANG_APP = value;
            if(mrcFldName_.equals("LANG_DFT")) msgLANG_DFT = value;
            if(mrcFldName_.equals("LANG_HASH")) msgLANG_HASH = value;
            if(mrcFldName_.equals("LANG_1")) msgLANG_1 = value;
            if(mrcFldName_.equals("LANG_2")) msgLANG_2 = value;
            if(mrcFldName_.equals("LANG_3")) msgLANG_3 = value;
            if(mrcFldName_.equals("LANG_4")) msgLANG_4 = value;
            if(mrcFldName_.equals("LANG_5")) msgLANG_5 = value;
            if(mrcFldName_.equals("LANG_6")) msgLANG_6 = value;
            if(mrcFldName_.equals("LANG_7")) msgLANG_7 = value;
            if(mrcFldName_.equals("LANG_8")) msgLANG_8 = value;
            if(mrcFldName_.equals("LANG_9")) msgLANG_9 = value;
            if(mrcFldName_.equals("LANG_10")) msgLANG_10 = value;
        }
    }

    /**
     * Carries the request state for one call. For each column it holds an rls_ value and a val_
     * value, filled by applyRequestsToAppfields, plus the maintenance field list built by
     * appFields. The constructor sets every pair to "" and calls setFiles, so sqlFiles is ready
     * before doAction or the list paths pass it to RestfulUtil.setLibrary. As an inner class, it
     * needs an enclosing LanguageTranslations instance.
     */
    public class Page extends PageAttr {
        private String rls_LANG_ID;
        private String val_LANG_ID;
        private String rls_LANG_TYPE;
        private String val_LANG_TYPE;
        private String rls_LANG_LIB;
        private String val_LANG_LIB;
        private String rls_LANG_APP;
        private String val_LANG_APP;
        private String rls_LANG_DFT;
        private String val_LANG_DFT;
        private String rls_LANG_HASH;
        private String val_LANG_HASH;
        private String rls_LANG_1;
        private String val_LANG_1;
        private String rls_LANG_2;
        private String val_LANG_2;
        private String rls_LANG_3;
        private String val_LANG_3;
        private String rls_LANG_4;
        private String val_LANG_4;
        private String rls_LANG_5;
        private String val_LANG_5;
        private String rls_LANG_6;
        private String val_LANG_6;
        private String rls_LANG_7;
        private String val_LANG_7;
        private String rls_LANG_8;
        private String val_LANG_8;
        private String rls_LANG_9;
        private String val_LANG_9;
        private String rls_LANG_10;
        private String val_LANG_10;
        /**
         * Null until appFields runs. doAction and the list paths read it right after
         * applyRequestsToAppfields has called appFields.
         */
        private List<AppFieldMnt> fieldsMnt;
        
        public Page() {
            super();
            rls_LANG_ID = "";
            val_LANG_ID = "";
            rls_LANG_TYPE = "";
            val_LANG_TYPE = "";
            rls_LANG_LIB = "";
            val_LANG_LIB = "";
            rls_LANG_APP = "";
            val_LANG_APP = "";
            rls_LANG_DFT = "";
            val_LANG_DFT = "";
            rls_LANG_HASH = "";
            val_LANG_HASH = "";
            rls_LANG_1 = "";
            val_LANG_1 = "";
            rls_LANG_2 = "";
            val_LANG_2 = "";
            rls_LANG_3 = "";
            val_LANG_3 = "";
            rls_LANG_4 = "";
            val_LANG_4 = "";
            rls_LANG_5 = "";
            val_LANG_5 = "";
            rls_LANG_6 = "";
            val_LANG_6 = "";
            rls_LANG_7 = "";
            val_LANG_7 = "";
            rls_LANG_8 = "";
            val_LANG_8 = "";
            rls_LANG_9 = "";
            val_LANG_9 = "";
            rls_LANG_10 = "";
            val_LANG_10 = "";
            setFiles();
        }

        /**
         * Passes each column's rls_ and val_ pair to the inherited setSearchValue, in the same
         * column order as appFields.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            setSearchValue(fields, "LANG_ID", this.rls_LANG_ID, this.val_LANG_ID);
            setSearchValue(fields, "LANG_TYPE", this.rls_LANG_TYPE, this.val_LANG_TYPE);
            setSearchValue(fields, "LANG_LIB", this.rls_LANG_LIB, this.val_LANG_LIB);
            setSearchValue(fields, "LANG_APP", this.rls_LANG_APP, this.val_LANG_APP);
            setSearchValue(fields, "LANG_DFT", this.rls_LANG_DFT, this.val_LANG_DFT);
            setSearchValue(fields, "LANG_HASH", this.rls_LANG_HASH, this.val_LANG_HASH);
            setSearchValue(fields, "LANG_1", this.rls_LANG_1, this.val_LANG_1);
            setSearchValue(fields, "LANG_2", this.rls_LANG_2, this.val_LANG_2);
            setSearchValue(fields, "LANG_3", this.rls_LANG_3, this.val_LANG_3);
            setSearchValue(fields, "LANG_4", this.rls_LANG_4, this.val_LANG_4);
            setSearchValue(fields, "LANG_5", this.rls_LANG_5, this.val_LANG_5);
            setSearchValue(fields, "LANG_6", this.rls_LANG_6, this.val_LANG_6);
            setSearchValue(fields, "LANG_7", this.rls_LANG_7, this.val_LANG_7);
            setSearchValue(fields, "LANG_8", this.rls_LANG_8, this.val_LANG_8);
            setSearchValue(fields, "LANG_9", this.rls_LANG_9, this.val_LANG_9);
            setSearchValue(fields, "LANG_10", this.rls_LANG_10, this.val_LANG_10);
        }
        
        public String getRls_LANG_ID() { return this.rls_LANG_ID; }
        public void setRls_LANG_ID(String rls) {this.rls_LANG_ID = rls; }
        public String getVal_LANG_ID() { return this.val_LANG_ID; }
        public void setVal_LANG_ID(String val) {this.val_LANG_ID = val; }
        public String getRls_LANG_TYPE() { return this.rls_LANG_TYPE; }
        public void setRls_LANG_TYPE(String rls) {this.rls_LANG_TYPE = rls; }
        public String getVal_LANG_TYPE() { return this.val_LANG_TYPE; }
        public void setVal_LANG_TYPE(String val) {this.val_LANG_TYPE = val; }
        public String getRls_LANG_LIB() { return this.rls_LANG_LIB; }
        public void setRls_LANG_LIB(String rls) {this.rls_LANG_LIB = rls; }
        public String getVal_LANG_LIB() { return this.val_LANG_LIB; }
        public void setVal_LANG_LIB(String val) {this.val_LANG_LIB = val; }
        public String getRls_LANG_APP() { return this.rls_LANG_APP; }
        public void setRls_LANG_APP(String rls) {this.rls_LANG_APP = rls; }
        public String getVal_LANG_APP() { return this.val_LANG_APP; }
        public void setVal_LANG_APP(String val) {this.val_LANG_APP = val; }
        public String getRls_LANG_DFT() { return this.rls_LANG_DFT; }
        public void setRls_LANG_DFT(String rls) {this.rls_LANG_DFT = rls; }
        public String getVal_LANG_DFT() { return this.val_LANG_DFT; }
        public void setVal_LANG_DFT(String val) {this.val_LANG_DFT = val; }
        public String getRls_LANG_HASH() { return this.rls_LANG_HASH; }
        public void setRls_LANG_HASH(String rls) {this.rls_LANG_HASH = rls; }
        public String getVal_LANG_HASH() { return this.val_LANG_HASH; }
        public void setVal_LANG_HASH(String val) {this.val_LANG_HASH = val; }
        public String getRls_LANG_1() { return this.rls_LANG_1; }
        public void setRls_LANG_1(String rls) {this.rls_LANG_1 = rls; }
        public String getVal_LANG_1() { return this.val_LANG_1; }
        public void setVal_LANG_1(String val) {this.val_LANG_1 = val; }
        public String getRls_LANG_2() { return this.rls_LANG_2; }
        public void setRls_LANG_2(String rls) {this.rls_LANG_2 = rls; }
        public String getVal_LANG_2() { return this.val_LANG_2; }
        public void setVal_LANG_2(String val) {this.val_LANG_2 = val; }
        public String getRls_LANG_3() { return this.rls_LANG_3; }
        public void setRls_LANG_3(String rls) {this.rls_LANG_3 = rls; }
        public String getVal_LANG_3() { return this.val_LANG_3; }
        public void setVal_LANG_3(String val) {this.val_LANG_3 = val; }
        public String getRls_LANG_4() { return this.rls_LANG_4; }
        public void setRls_LANG_4(String rls) {this.rls_LANG_4 = rls; }
        public String getVal_LANG_4() { return this.val_LANG_4; }
        public void setVal_LANG_4(String val) {this.val_LANG_4 = val; }
        public String getRls_LANG_5() { return this.rls_LANG_5; }
        public void setRls_LANG_5(String rls) {this.rls_LANG_5 = rls; }
        public String getVal_LANG_5() { return this.val_LANG_5; }
        public void setVal_LANG_5(String val) {this.val_LANG_5 = val; }
        public String getRls_LANG_6() { return this.rls_LANG_6; }
        public void setRls_LANG_6(String rls) {this.rls_LANG_6 = rls; }
        public String getVal_LANG_6() { return this.val_LANG_6; }
        public void setVal_LANG_6(String val) {this.val_LANG_6 = val; }
        public String getRls_LANG_7() { return this.rls_LANG_7; }
        public void setRls_LANG_7(String rls) {this.rls_LANG_7 = rls; }
        public String getVal_LANG_7() { return this.val_LANG_7; }
        public void setVal_LANG_7(String val) {this.val_LANG_7 = val; }
        public String getRls_LANG_8() { return this.rls_LANG_8; }
        public void setRls_LANG_8(String rls) {this.rls_LANG_8 = rls; }
        public String getVal_LANG_8() { return this.val_LANG_8; }
        public void setVal_LANG_8(String val) {this.val_LANG_8 = val; }
        public String getRls_LANG_9() { return this.rls_LANG_9; }
        public void setRls_LANG_9(String rls) {this.rls_LANG_9 = rls; }
        public String getVal_LANG_9() { return this.val_LANG_9; }
        public void setVal_LANG_9(String val) {this.val_LANG_9 = val; }
        public String getRls_LANG_10() { return this.rls_LANG_10; }
        public void setRls_LANG_10(String rls) {this.rls_LANG_10 = rls; }
        public String getVal_LANG_10() { return this.val_LANG_10; }
        public void setVal_LANG_10(String val) {this.val_LANG_10 = val; }

        /**
         * Creates a fresh AppField and a matching AppFieldMnt for each of the sixteen columns. It
         * returns the AppFields and keeps the AppFieldMnt list in fieldsMnt, so calling it again
         * replaces both lists. LANG_ID is the only column marked as an auto id and the only key,
         * ascending, which getData picks up through AppField.firstKey for its default sort.
         * addLogicals runs last, on the full list.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();

            fld = new AppField("LANG_ID", 10, "00", "O", " ", " ", 1, "", "LANG_ID *AUTOSEQ", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(true);
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_TYPE", 10, "00", "B", " ", " ", 1, "", "LANG_TYPE", "####");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_LIB", 50, "  ", "B", " ", " ", 1, "", "LANG_LIB", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_APP", 30, "  ", "B", " ", " ", 1, "", "LANG_APP", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_DFT", 6000, "  ", "B", " ", " ", 1, "", "LANG_DFT", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_HASH", 6000, "  ", "B", " ", " ", 1, "", "LANG_HASH", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_1", 6000, "  ", "B", " ", " ", 1, "", "LANG_1", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_2", 6000, "  ", "B", " ", " ", 1, "", "LANG_2", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_3", 6000, "  ", "B", " ", " ", 1, "", "LANG_3", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_4", 6000, "  ", "B", " ", " ", 1, "", "LANG_4", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_5", 6000, "  ", "B", " ", " ", 1, "", "LANG_5", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_6", 6000, "  ", "B", " ", " ", 1, "", "LANG_6", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_7", 6000, "  ", "B", " ", " ", 1, "", "LANG_7", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_8", 6000, "  ", "B", " ", " ", 1, "", "LANG_8", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_9", 6000, "  ", "B", " ", " ", 1, "", "LANG_9", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            fld = new AppField("LANG_10", 6000, "  ", "B", " ", " ", 1, "", "LANG_10", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);

            addLogicals(fields);
            return fields;
        }

        /**
         * Sets the table list to the single entry MRCAPPLLIB.MRCLANG with alias T01 at index 0. No
         * join files, logicals or where clauses are defined, so the join loop never runs. The join
         * type becomes " inner join" only when _appConfigGrid.matching_records is 1; that value is
         * read from the enclosing instance when the Page is constructed.
         */
        void setFiles() {
            String sqlFile = "MRCAPPLLIB.MRCLANG T01";
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String[] sqlJoinTypes = null;
            String sqlJoinType = null;
            String[] logicals = new String[0];
            String[] logicalFields = new String[0];
            String[][] sqlWhere = null;
            sqlFiles = new ArrayList<String>();
	
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) {
                for(int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i+1, sqlJoinFile[i]);
                }
            }
    
            this.sqlJoinType = sqlJoinType;
            if(_appConfigGrid.matching_records == 1) this.sqlJoinType = " inner join";
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields; 
        }
    }
}
