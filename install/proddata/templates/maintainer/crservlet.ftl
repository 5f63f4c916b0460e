<#-- Content retriever servlet <LIB>.<APP>s (MRCTPLFILE file type 3, output s.java): the store of documents an AI
     assistant searches (com.jaldelor.airuntime.ContentRetrieverServlet: store and embedding model from the AI
     properties of the app's <APP>s.json). Past getRequests, doGet answers action=upload (documents into the
     store), progress, files (the documents stored), remove (one, by fileId), clear, and else the page <APP>s.html.
     Model: appdata (appl, fields), author. -->
<#assign appl = appdata.appl>
<#assign lib = appl.dictionary>
<#assign app = appl.pgm_name?trim>
package ${lib};

import com.jaldelor.airuntime.ContentRetrieverServlet;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * ${appl.description?trim}: content retriever ${appl.retrn} of ${lib}<#if author?has_content>, built by ${author}</#if>.
 */
public class ${app}s extends ContentRetrieverServlet {

    private static final long serialVersionUID = 1L;

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response)
                   throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");
        Page attr = new Page();
        setFieldsAttr(request, attr, attr.appFields());
        String msg = getRequests(request, response, attr);
        if (msg != null) return;

        String action = MUtil.getRequestParam(request, "action", "");
        if (action.equals("upload")) {
            handleFileUpload(request, response);
        } else if (action.equals("progress")) {
            handleGetProgress(request, response);
        } else if (action.equals("files")) {
            handleListFiles(request, response, attr);
        } else if (action.equals("remove")) {
            handleFileRemove(request, response);
        } else if (action.equals("clear")) {
            handleClearStore(request, response);
        } else {
            serveWebInterface(request, response, attr);
        }
        cleanup(request, response);
        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response)
                   throws ServletException, IOException {
        doGet(request, response);
    }

    @Override
    protected void initApplicationAttributes() {
        _appName = "${app}";
        _appNumber = ${appl.retrn?c};
        _library = "${lib}";
        _tplDescr = "${appl.description?trim?j_string}";
        _objectLocations = new ArrayList<String>();
    }

    /** The app's fields. */
    public static class Page extends PageAttr {
        private static final long serialVersionUID = 1L;

        public List<AppField> appFields() {
            List<AppField> fields = new ArrayList<AppField>();
<#list appdata.fields as f>
            fields.add(new AppField("${f.name}", ${f.length?c}, "${f.decimal!"  "}", "${f.otype!"B"}", "${f.type!" "}", "${f.datefmt!" "}", ${f.fileNumber?c}, "${f.userDef!""}", "${(f.desc!"")?trim?j_string}", "${(f.pattern!"")?j_string}"));
</#list>
            addLogicals(fields);
            return fields;
        }
    }
}
