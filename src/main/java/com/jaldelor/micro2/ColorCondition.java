/*
 * FreeMarker method that evaluates a painter condition group from the application model against
 * one row's field value. exec finds the group by id and writes the row's numeric value of the
 * named field into every generic condition of every painter condition in the group. It then has
 * PainterConditionOps process the group and returns that result.
 */
package com.jaldelor.micro2;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.GenericCondition;
import com.jaldelor.appmodel.JPainterCondition;
import com.jaldelor.appmodel.JPainterConditionGroup;
import com.jaldelor.appmodel.PainterConditionOps;
import com.jaldelor.report.FieldRowAbs;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorCondition implements TemplateMethodModelEx {
    public String lib;
    public String actionMode;
    public AppModel model;
    public HttpServletRequest request;
    public Map<String, Object> previousRowData = new HashMap<>();

    public ColorCondition(HttpServletRequest request, AppModel model, String lib, String actionMode) {
        this.lib = lib;
        this.model = model;
        this.request = request;
        this.actionMode = actionMode;
    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        TemplateModel tmplObj = (TemplateModel) arguments.get(0);
        // Arguments are a group id, a FieldRowAbs row and a field name. The id arrives as a
        // BigDecimal and is truncated to an int.
        int id = ((BigDecimal)DeepUnwrap.unwrap(tmplObj)).intValue();
        TemplateModel rowObj = (TemplateModel) arguments.get(1);
        FieldRowAbs row = (FieldRowAbs) DeepUnwrap.unwrap(rowObj);
        tmplObj = (TemplateModel) arguments.get(2);
        String fieldName = (String)  DeepUnwrap.unwrap(tmplObj);

        JPainterConditionGroup group = getGroup(id);
        for (JPainterCondition condition : group.getPainterConditions()) {
            for (GenericCondition c : condition.getConditions()) {
                // The value is the BigDecimal's string form, for example "12.50". It is set on the
                // group object held by the model, so it stays there until the next call overwrites
                // it.
                String value = "" + row.getNumFieldValue(fieldName);
                c.setField(value.toString());
            }
        }

        // A new PainterConditionOps is built on every call from the request, model, library and
        // action mode held by this instance.
        PainterConditionOps painterCondition = new PainterConditionOps(this.request, this.model,
            null, null, null, null, this.lib, this.actionMode);


        return painterCondition.processCondition(group, 1);
    }

    /**
     * Linear search over the model's condition groups by id, returning null when none matches.
     */
    public JPainterConditionGroup getGroup(int id) {
        for (JPainterConditionGroup group : this.model.getConditionGroups()) {
            if (group.getId() == id) {
                return group;
            }
        }

        return null;
    }

}
