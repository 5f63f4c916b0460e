/*
 * Acts as a FreeMarker method that lets a template hide repeated values down a column by returning
 * a show or remove keyword for each cell. The last row seen for each field name is kept in
 * previousRowData, so each instance holds state across calls and has to be called in row order
 * within one listing. The app type given at construction decides whether rows are unwrapped as
 * FieldRowAbs (type R) or as FieldRet.
 */
package com.jaldelor.micro2;

import com.jaldelor.model.FieldRet;
import com.jaldelor.report.FieldRowAbs;

import freemarker.template.SimpleNumber;
import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/*
Compares each row's field value with the previous row's value for the same field
*/
public class NoRepeat implements TemplateMethodModelEx {
    private static final Logger log = LogManager.getLogger(SQLHelper.class);
    private List<Object> data = new ArrayList<Object>();
    private String appType;
    /**
     * Keyed by field name rather than by row, so each column tracks its own previous row; a reused
     * instance carries the last rows over into the next listing.
     */
    public Map<String, Object> previousRowData = new HashMap<String, Object>();
    /**
     * exec returns one of these two strings; PrivilegeAccess and RoleAccess return the same remove
     * string.
     */
    public static String REMOVE_KEYWORD = "mrc-remove-element";
    public static String SHOW_KEYWORD = "mrc-show-element";

    public NoRepeat(String appType) {
        this.appType = appType;
    }

    @SuppressWarnings("rawtypes")
	@Override
    public Object exec(List args) throws TemplateModelException {
        // Arguments are the row number, the wrapped row, the field name and an optional dependent
        // field name.
        int rowNum = ((SimpleNumber) args.get(0)).getAsNumber().intValue();
        Object rowObject = args.get(1);
        String fieldName = ((SimpleScalar) args.get(2)).getAsString();
        String dependentField = "";
        if(args.size()>3){
             dependentField=((SimpleScalar) args.get(3)).getAsString();
        }
        String fieldValue = "";
        String dependentFieldValue = "";
        String previousFieldValue = "";
        String previousDependentFieldValue = "";
        boolean isFirstRow = false;

       // Report rows and other rows read fields through different accessors but follow the same
       // steps.
       if (this.isReport()) {
            FieldRowAbs previousRow = (FieldRowAbs) previousRowData.get(fieldName);
            FieldRowAbs row = (FieldRowAbs) DeepUnwrap.unwrap((TemplateModel) rowObject);

            // Values are read only when a previous row exists; on the first row they stay empty
            // and the row is only recorded.
            if (previousRow != null) {
                fieldValue = row.getFieldValue(fieldName);
                previousFieldValue = previousRow.getFieldValue(fieldName);
                dependentFieldValue = dependentField.isEmpty() ? "" :row.getFieldValue(dependentField);
                previousDependentFieldValue = dependentField.isEmpty() ? "" :previousRow.getFieldValue(dependentField);
            } else {
                isFirstRow = true;
            }

            // The current row replaces the stored one before the comparison, so the next call
            // compares against this row.
            previousRowData.put(fieldName, row);
        } else {
            FieldRet retRow = (FieldRet) DeepUnwrap.unwrap((TemplateModel) rowObject);
            FieldRet previousRow = (FieldRet) previousRowData.get(fieldName);

            if (previousRow != null) {
                fieldValue = retRow.fldValue(fieldName);
                previousFieldValue = previousRow.fldValue(fieldName);
                dependentFieldValue = dependentField.isEmpty() ? "" :retRow.fldValue(dependentField);
                previousDependentFieldValue = dependentField.isEmpty() ? "" :previousRow.fldValue(dependentField);
            } else {
                isFirstRow = true;
            }

            previousRowData.put(fieldName, retRow);
        }

        if (isFirstRow) {
            return SHOW_KEYWORD;
        }


        // E.g. city values Paris, Paris, Rome give show, remove, show. With a dependent field, a
        // repeated value is still shown when the dependent value changed, such as the same city
        // under a new country.
        if (!fieldValue.equals(previousFieldValue)) {
            return SHOW_KEYWORD;
        }

        if (!dependentField.isEmpty() && !dependentFieldValue.equals(previousDependentFieldValue)) {
            return SHOW_KEYWORD;
        }


        return REMOVE_KEYWORD;

    }


    /**
     * Report mode needs the app type to equal exactly "R", case-sensitive; a null app type throws
     * here.
     */
    public boolean isReport () {
        return appType.equals("R");
    }
}
