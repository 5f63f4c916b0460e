/*
 * Holds one table's name, optional description and ordered field list, and answers key and flag
 * queries by scanning that list in declaration order.
 */
package com.jaldelor.schemabuilder;

import java.util.ArrayList;
import java.util.List;

public class MermaidTable {
    private String tableName;
    private String description;
    private List<MermaidField> fields;
    
    /**
     * Leaves the name null until setTableName is called.
     */
    public MermaidTable() {
        this.fields = new ArrayList<>();
    }
    
    public MermaidTable(String tableName) {
        this.tableName = tableName;
        this.fields = new ArrayList<>();
    }
    
    public String getTableName() {
        return tableName;
    }
    
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Returns the list itself, not a copy, so the parser's lookups see the table's current fields.
     */
    public List<MermaidField> getFields() {
        return fields;
    }
    
    public void setFields(List<MermaidField> fields) {
        this.fields = fields;
    }
    
    public void addField(MermaidField field) {
        this.fields.add(field);
    }
    
    /**
     * The first PK field in order wins, and null means no PK; the parser checks for null before
     * using it.
     */
    public MermaidField getPrimaryKey() {
        return fields.stream()
                .filter(MermaidField::isPrimaryKey)
                .findFirst()
                .orElse(null);
    }
    
    /**
     * Builds a new list on every call, so changing it leaves the table untouched.
     */
    public List<MermaidField> getForeignKeys() {
        List<MermaidField> foreignKeys = new ArrayList<>();
        for (MermaidField field : fields) {
            if (field.isForeignKey()) {
                foreignKeys.add(field);
            }
        }
        return foreignKeys;
    }
    
    public List<MermaidField> getSecureFields() {
        List<MermaidField> secureFields = new ArrayList<>();
        for (MermaidField field : fields) {
            if (field.isSecure()) {
                secureFields.add(field);
            }
        }
        return secureFields;
    }
    
    /**
     * First field flagged display, or null when none is.
     */
    public MermaidField getDisplayField() {
        return fields.stream()
                .filter(MermaidField::isDisplay)
                .findFirst()
                .orElse(null);
    }
}
