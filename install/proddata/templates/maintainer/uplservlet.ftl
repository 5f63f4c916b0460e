<#-- Upload servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): stores a file posted to it (CSV, else
     Excel) in the app's folder (WEB-INF/classes/<LIB>/upload) and loads its rows into the app's file, over
     com.jaldelor.mnt_upload.UploadServlet; main loads a file from the command line. Model: appdata (appl,
     fields), author. -->
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
package ${lib};

import com.dalvalix.common.FileUpload;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.Util;
import com.jaldelor.mnt_upload.CsvDataLoader;
import com.jaldelor.mnt_upload.ExcelLoader;
import com.jaldelor.mnt_upload.UploadServlet;
import com.jaldelor.mnt_upload.UploadUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ExcelInsertSql;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ${appl.description?trim}: upload ${appl.retrn} of ${lib}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends UploadServlet {

    private static final long serialVersionUID = 1L;

    protected void initApplicationAttributes() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _tplDescr = "${appl.description?trim?j_string}";
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        Page attr = new Page();
        String msg0 = getRequestParmes(request, response, attr);
        if (msg0 != null) return;
        upload(request, response, attr);
    }

    /**
     * A file posted (multipart/form-data; the options load_action, csvdelimiter and topLineIsHead read by
     * getRequests) is stored under its own name, or the next free one, and loaded; the page <APP>s.html shows
     * the form and the counts and rows in error of the load.
     */
    protected void upload(HttpServletRequest request, HttpServletResponse response, Page attr) throws IOException {
        List<Object[]> rowsWithError = new ArrayList<Object[]>();
        if (FileUpload.isMultipart(request)) {
            String dir = getServletContext().getRealPath("/WEB-INF/classes/" + _library + "/upload");
            new File(dir).mkdirs();
            FileUpload files = new FileUpload(dir, Math.max(_appConfig.upload_max_size_xlsx, _appConfig.upload_max_size_other));
            files.setUploadItems(request);
            List<Long> sizes = new ArrayList<Long>();
            String name = files.uploadFileName(sizes);
            if (name == null || name.trim().length() == 0) {
                attr.setMessage("Choose a file to load.");
            } else if (checkFileSize(sizes.get(0), name) != null) {
                attr.setMessage(checkFileSize(sizes.get(0), name));
            } else {
                String stored = UploadUtil.checkFile(dir, name);
                files.setUpload_auto_rename(1);
                files.writeUploadFile();
                attr.excelFile = dir + File.separator + stored;
                rowsWithError = load(attr);
                attr.setMessage(attr.getRecordCount() + " rows added, " + attr.getUpdatedCount() + " changed, "
                        + attr.getSkippedCount() + " skipped, " + rowsWithError.size() + " in error.");
            }
        }
        Map<String, Object> pageDataMap = new HashMap<String, Object>();
        pageDataMap.put("page", attr);
        pageDataMap.put("rowsWithError", rowsWithError);
        StringWriter writer = new StringWriter();
        String msg = new PageMaker().makePage(pageDataMap, _library, _skeletonp, getClass(), writer,
                getServletContext().getRealPath(""), attr.getPreview());
        if (msg != null && writer.toString().length() == 0) {
            response.sendError(500, "Application failed for reason: " + msg);
            return;
        }
        Util.sendStringToHttpRequester(response, writer.toString(), true);
        cleanup(request, response);
    }

    /** Loads the file attr.excelFile into the app's file by the load rule of attr; answers the rows in error. */
    List<Object[]> load(Page attr) {
        SqlStatement sqlstmt = getInitSql2(attr);
        SqlBuilderFactory.instance(attr.appConfig.dbtype).clientSql(new ExcelInsertSql(attr, sqlstmt));
        QueryObj queryobj = new QueryObj();
        setQueryObj(queryobj, sqlstmt, attr);
        List<Object[]> rowsWithError = new ArrayList<Object[]>();
        if (attr.excelFile.toLowerCase().endsWith(".csv")) {
            new CsvDataLoader().loadCsvFile(attr.appFields(), attr, sqlstmt, queryobj.getDatasourceType(),
                    rowsWithError, attr.excelFile);
        } else {
            new ExcelLoader().excelLoadViaPOI(attr.appFields(), attr, sqlstmt, queryobj.getDatasourceType(),
                    rowsWithError);
        }
        return rowsWithError;
    }

    /** From the command line: the file, the load rule, 0 tab or 1 comma, 1 if the first line is a header. */
    public static void main(String[] args) {
        ${app}s app = new ${app}s();
        Page attr = new Page();
        app.runCmdInit(args, attr);
        app.load(attr);
    }

    /** The app's fields, each loaded into the column of its name, and its file. */
    public static class Page extends PageAttrRpt {
        private static final long serialVersionUID = 1L;

        public Page() {
${appl.sqls}
            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            this.logicals = logicals;
            this.logicalFields = logicalFields;
            setRuntimeSeq();
        }

        public List appFields() {
            AppField fld = null;
            List<AppField> fields = new ArrayList<AppField>();
<#list appdata.fields as f>
            fld = new AppField("${f.name}", ${f.length?c}, "${f.decimal!"  "}", "${f.otype!"B"}", "${f.type!" "}", "${f.datefmt!" "}", ${f.fileNumber?c}, "${f.userDef!""}", "${(f.desc!"")?trim?j_string}", "${(f.pattern!"")?j_string}", "", "${f.name}", "${f.name}", "N", ${f.length?c}, ${f.decimal2?c});
  <#if f.isKey!false>
            fld.setKey(${f.kseqno?c}, "${(f.kaord!"A")?starts_with("D")?then("DESC", "ASC")}", null, null);
  </#if>
            fields.add(fld);
</#list>
            addLogicals(fields);
            return fields;
        }
    }
}
