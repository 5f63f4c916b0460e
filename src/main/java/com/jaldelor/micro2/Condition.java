/*
 * Evaluates a numbered painter condition group from a FreeMarker template call for one or two
 * rows, along with the rows passed on the previous call that used the same id. exec unwraps the id
 * and optional sequence, finds the group with getGroup, and hands the current and previous rows to
 * PainterConditionOps.processCondition, returning its string. It then stores the current rows so
 * the next call for that id sees them as previous. previousRowData is the only state kept between
 * calls, so previous-row lookups last only as long as this instance.
 */
package com.jaldelor.micro2;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JPainterConditionGroup;
import com.jaldelor.appmodel.PainterConditionOps;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Condition implements TemplateMethodModelEx {

    public String lib;
    public String actionMode;
    public AppModel model;
    public HttpServletRequest request;
    /**
     * Keyed by a prefix plus the condition id, so prefix 1 with id 7 gives "prev-row-key17". Each
     * entry holds the last row object passed for that id.
     */
    public Map<String, Object> previousRowData = new HashMap<String, Object>(); // property/rowObj
    public static final String PREV_ROW_KEY1 = "prev-row-key1";
    public static final String PREV_ROW_KEY2 = "prev-row-key2";

    
    public Condition(HttpServletRequest request, AppModel model, String lib, String actionMode) {
        this.lib = lib;
        this.model = model;
        this.request = request;
        this.actionMode = actionMode;
    }

    @Override
    public Object exec(List args) throws TemplateModelException {
        int sequenceIndex; // index of sequence
        
        // id (value of field in predicate/condition): this field name has to match the one being referenced in the condition group
        TemplateModel tmplObj = (TemplateModel)args.get(0);
        // The cast expects the unwrapped id to be a BigDecimal, as FreeMarker numbers are;
        // intValue drops any fraction.
        int id = ((BigDecimal) DeepUnwrap.unwrap(tmplObj)).intValue();
        
        // rowObj (contains rows)
        TemplateModel rowObj = (TemplateModel)args.get(1);
        // This is null on the first call for this id, so the condition then sees no previous row.
        TemplateModel previousRowObj = (TemplateModel)previousRowData.get(PREV_ROW_KEY1+id);
        
        // rowObj2
        TemplateModel rowObj2 = null;
        TemplateModel previousRowObj2 = null;
        
        // The shapes are (id, row) with no sequence, (id, row, seq) with seq at index 2, and (id,
        // row, row2, seq) with seq at index 3. With three arguments the third is the sequence,
        // never a second row.
        if (args.size() == 4) {
        	sequenceIndex = 3;
            rowObj2 = (TemplateModel) args.get(2);
            previousRowObj2 = (TemplateModel)previousRowData.get(PREV_ROW_KEY2+id);
        } else {
        	sequenceIndex = 2;
        }
        
        // seq
        int seq = 0;
        if (args.size() >= 3) {
        	tmplObj = (TemplateModel)args.get(sequenceIndex);
        	seq = ((BigDecimal) DeepUnwrap.unwrap(tmplObj)).intValue();
        }

        
        // getGroup returns null for an unknown id, and that null is passed on to processCondition
        // unchanged.
        JPainterConditionGroup group = getGroup(id);
        PainterConditionOps painterCondition = new PainterConditionOps(request, model, rowObj, rowObj2, previousRowObj, previousRowObj2, lib, actionMode);
        String returnValueStr = painterCondition.processCondition(group, seq);
        
        // The rows are stored only after evaluation so the current call still compares against the
        // prior rows. rowObj2 is stored as null for calls without a second row.
        previousRowData.put(PREV_ROW_KEY1+id, rowObj);
        previousRowData.put(PREV_ROW_KEY2+id, rowObj2);

        return returnValueStr;
    }

    
    // ================ SUPPORT =========================
    
    
    public JPainterConditionGroup getGroup(int id) {
        // Linear scan that returns the first group whose id matches, or null.
        for (JPainterConditionGroup group : model.getConditionGroups()) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }


}
