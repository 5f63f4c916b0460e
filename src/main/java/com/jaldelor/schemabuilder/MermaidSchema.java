/*
 * Collects a parsed schema's tables, keyed by table name, along with their relationships, and
 * answers queries across all tables about secure fields and primary keys. addTable keys by
 * getTableName, so a second table with the same name replaces the first. The helpers walk the
 * map's values in HashMap order, which is not fixed.
 */
package com.jaldelor.schemabuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MermaidSchema {
	private Map<String, MermaidTable> tables = new HashMap<>();
	private List<MermaidRelationship> relationships = new ArrayList<>();

	// Getters and Setters
	public Map<String, MermaidTable> getTables() {
		return tables;
	}

	public void setTables(Map<String, MermaidTable> tables) {
		this.tables = tables;
	}

	public void addTable(MermaidTable table) {
		tables.put(table.getTableName(), table);
	}

	public MermaidTable getTable(String tableName) {
		return tables.get(tableName);
	}

	public List<MermaidRelationship> getRelationships() {
		return relationships;
	}

	public void setRelationships(List<MermaidRelationship> relationships) {
		this.relationships = relationships;
	}

	public void addRelationship(MermaidRelationship relationship) {
		relationships.add(relationship);
	}

    // Helper method to get all tables with secure fields
    public List<MermaidTable> getTablesWithSecureFields() {
        List<MermaidTable> secureTables = new ArrayList<>();
        for (MermaidTable table : tables.values()) {
            if (!table.getSecureFields().isEmpty()) {
                secureTables.add(table);
            }
        }
        return secureTables;
    }

    // Helper method to get all distinct secure field names
    public List<String> getAllSecureFieldNames() {
        List<String> secureFieldNames = new ArrayList<>();
        for (MermaidTable table : tables.values()) {
            for (MermaidField field : table.getSecureFields()) {
                // The contains check keeps each secure field name once even when several tables
                // share it, in first-seen order, at the cost of a linear scan per name.
                if (!secureFieldNames.contains(field.getFieldName())) {
                    secureFieldNames.add(field.getFieldName());
                }
            }
        }
        return secureFieldNames;
    }

    // Helper method to find primary key table
    public MermaidTable findTableWithPrimaryKey(String fieldName) {
        for (MermaidTable table : tables.values()) {
            MermaidField pk = table.getPrimaryKey();
            // The name must match exactly, case included. If several tables match, the one
            // returned depends on map order, and null means no table matched.
            if (pk != null && pk.getFieldName().equals(fieldName)) {
                return table;
            }
        }
        return null;
    }
}
