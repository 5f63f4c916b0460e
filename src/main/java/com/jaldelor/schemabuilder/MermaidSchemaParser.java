/*
 * Turns Mermaid erDiagram text into a MermaidSchema in one pass over its lines, then derives
 * relationships from PK and FK field markers. parse reads each trimmed line in order as one of
 * five things: a %% comment, a relationship, a table opening, a closing brace or, inside a table,
 * a field, with parseField and setDefaultFieldProperties building each MermaidField. After the
 * pass, resolveForeignKeys replaces the declared relationships with ones built from FK fields, and
 * falls back to the declared ones only when it finds none. Every method reports problems into one
 * errors list, which each parse call clears.
 */
package com.jaldelor.schemabuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MermaidSchemaParser {
    
    // Regex patterns for parsing Mermaid ERD syntax
    private static final Pattern COMMENT_PATTERN = Pattern.compile("%%\\s*(.*)");
    /**
     * Only these four cardinality symbols are recognised, and a label after a colon is required; a
     * relationship line with another symbol or no label fails here, and outside a table it is then
     * ignored without an error.
     */
    private static final Pattern RELATIONSHIP_PATTERN = Pattern.compile("(\\w+)\\s*(\\|\\|--o\\{|\\|\\|--\\|\\||\\}o--\\|\\||\\}o--o\\{)\\s*(\\w+)\\s*:\\s*(.*)");
    private static final Pattern TABLE_START_PATTERN = Pattern.compile("(\\w+)\\s*\\{");
    /**
     * Group 1 is the type, 2 the name, 3 one optional key marker and 5 the quoted text without its
     * quotes; string email UK "display" gives string, email, UK and display. The quoted part needs
     * at least one character, so a line ending in "" does not match at all.
     */
    private static final Pattern FIELD_PATTERN = Pattern.compile("\\s*(\\w+)\\s+(\\w+)\\s*(PK|FK|UK)?\\s*(\"([^\"]+)\")?");
    
    /**
     * getErrors hands out this same list, so a caller's view of it is emptied by the next parse
     * call.
     */
    private List<String> errors = new ArrayList<>();
    
    /**
     * Null or blank input returns an empty schema with one error and skips FK resolution;
     * otherwise the schema comes back even when errors were recorded.
     */
    public MermaidSchema parse(String mermaidContent) {
        MermaidSchema schema = new MermaidSchema();
        errors.clear();
        
        if (mermaidContent == null || mermaidContent.trim().isEmpty()) {
            errors.add("Mermaid content is empty");
            return schema;
        }
        
        // Each line is trimmed below, which also removes a trailing carriage return, so CRLF input
        // parses the same as LF input.
        String[] lines = mermaidContent.split("\n");
        
        // A comment is held until the next table start, even across relationship lines, and a
        // later comment overwrites it; in SchemaBuilderTest's sample USER gets Core User/Account
        // Management although four relationship lines sit between.
        String lastComment = null;
        MermaidTable currentTable = null;
        boolean inTableDefinition = false;
        
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            
            // Skip empty lines and erDiagram declaration
            if (line.isEmpty() || line.equals("erDiagram")) {
                continue;
            }
            
            // Parse comments
            Matcher commentMatcher = COMMENT_PATTERN.matcher(line);
            if (commentMatcher.matches()) {
                lastComment = commentMatcher.group(1).trim();
                continue;
            }
            
            // Parse relationships
            Matcher relationshipMatcher = RELATIONSHIP_PATTERN.matcher(line);
            if (relationshipMatcher.matches()) {
                // A null result means parseRelationship caught an exception and has already
                // recorded it.
                MermaidRelationship relationship = parseRelationship(relationshipMatcher);
                if (relationship != null) {
                    schema.addRelationship(relationship);
                }
                continue;
            }
            
            // Parse table start
            Matcher tableStartMatcher = TABLE_START_PATTERN.matcher(line);
            if (tableStartMatcher.matches()) {
                if (currentTable != null) {
                    // Previous table wasn't closed properly
                    schema.addTable(currentTable);
                }
                
                currentTable = new MermaidTable(tableStartMatcher.group(1));
                if (lastComment != null) {
                    currentTable.setDescription(lastComment);
                    lastComment = null;
                }
                inTableDefinition = true;
                continue;
            }
            
            // Parse table end
            if (line.equals("}")) {
                // A closing brace with no open table only resets the flag.
                if (currentTable != null) {
                    schema.addTable(currentTable);
                    currentTable = null;
                }
                inTableDefinition = false;
                continue;
            }
            
            // Parse fields within table definition
            if (inTableDefinition && currentTable != null) {
                MermaidField field = parseField(line);
                if (field != null) {
                    currentTable.addField(field);
                }
            }
        }
        
        // Handle case where table wasn't properly closed
        if (currentTable != null) {
            schema.addTable(currentTable);
        }
        
        // Resolve foreign key relationships
        resolveForeignKeys(schema);
        
        return schema;
    }
    
    private MermaidRelationship parseRelationship(Matcher matcher) {
        try {
            String fromTable = matcher.group(1);
            String relationSymbol = matcher.group(2);
            String toTable = matcher.group(3);
            // Group 4 is everything after the colon, so an action may contain spaces; any
            // exception from the constructor or setRelationTypeFromString becomes an error entry
            // and a null result.
            String action = matcher.group(4).trim();
            
            MermaidRelationship relationship = new MermaidRelationship(fromTable, toTable, action);
            relationship.setRelationTypeFromString(relationSymbol);
            
            return relationship;
        } catch (Exception e) {
            errors.add("Error parsing relationship: " + e.getMessage());
            return null;
        }
    }
    
    private MermaidField parseField(String line) {
        try {
            Matcher fieldMatcher = FIELD_PATTERN.matcher(line);
            if (!fieldMatcher.matches()) {
                return null;
            }
            
            String dataType = fieldMatcher.group(1);
            String fieldName = fieldMatcher.group(2);
            
            // Extract field properties
            String keyType = fieldMatcher.group(3); // PK, FK, UK
            String comment = fieldMatcher.group(5); // Contents of quoted comment
            
            // The constructor takes the name first and the type second, the reverse of the order
            // on the line.
            MermaidField field = new MermaidField(fieldName, dataType);
            
            // Set primary/foreign/unique key flags
            if (keyType != null) {
                // The pattern lets only one marker match, so a single line never makes a field
                // both PK and FK.
                switch (keyType) {
                    case "PK" -> field.setPrimaryKey(true);
                    case "FK" -> field.setForeignKey(true);
                    case "UK" -> field.setUniqueKey(true);
                }
            }
            
            // Parse comment for display and secure flags
            if (comment != null) {
                field.setComment(comment);
                
                // Parse pipe-separated flags from comment
                String[] parts = comment.split("\\|");
                for (String part : parts) {
                    String trimmedPart = part.trim();
                    if ("display".equalsIgnoreCase(trimmedPart)) {
                        field.setDisplay(true);
                    } else if ("secure".equalsIgnoreCase(trimmedPart)) {
                        field.setSecure(true);
                    }
                }
            }
            
            // Set default length and other properties based on data type
            setDefaultFieldProperties(field);
            
            return field;
        } catch (Exception e) {
            errors.add("Error parsing field: " + line + " - " + e.getMessage());
            return null;
        }
    }
    
    /**
     * Lengths depend only on the lowercased type: decimal gets 15 with 2 decimals, int and integer
     * 10, boolean and bool 1, and string and every other type, date and datetime included, 255.
     */
    private void setDefaultFieldProperties(MermaidField field) {
        switch (field.getDataType().toLowerCase()) {
            case "string" -> {
                field.setLength(255); // Default string length
            }
            case "int", "integer" -> {
                field.setLength(10); // Default int length
            }
            case "decimal" -> {
                field.setLength(15); // Default decimal length
                field.setDecimals(2); // Default decimal places
            }
            case "boolean", "bool" -> {
                field.setLength(1);
            }
            default -> {
                field.setLength(255); // Default for unknown types
            }
        }
    }
    
    /**
     * PK/FK relationship resolution - automatically creates relationships
     * based on PK/FK field matching
     */
    private void resolveForeignKeys(MermaidSchema schema) {
        // Store existing relationships for fallback
        List<MermaidRelationship> originalRelationships = new ArrayList<>(schema.getRelationships());
        // The declared relationships are set aside and the schema's list emptied, so FK-derived
        // relationships replace them rather than join them; the copy is what the fallback reads.
        schema.getRelationships().clear();
        
        // For each table, check foreign keys and create relationships
        for (MermaidTable table : schema.getTables().values()) {
            List<MermaidField> foreignKeys = table.getForeignKeys();
            
            for (MermaidField fkField : foreignKeys) {
                // Find the table that has this field as a primary key
                MermaidTable referencedTable = schema.findTableWithPrimaryKey(fkField.getFieldName());
                
                // A table is never related to itself here, and an FK for which no table is found
                // produces nothing.
                if (referencedTable != null && !referencedTable.getTableName().equals(table.getTableName())) {
                    MermaidField pkField = referencedTable.getPrimaryKey();
                    
                    // Create bidirectional relationships
                    // 1. PK -> FK relationship
                    MermaidRelationship pkToFkRelationship = new MermaidRelationship(
                        referencedTable.getTableName(),
                        table.getTableName(),
                        "references"
                    );
                    // Each match yields two ONE_TO_MANY relationships: if ORDER's FK user_id is
                    // matched to USER's PK user_id, the results are USER to ORDER "references"
                    // (user_id to user_id) and ORDER to USER "belongs_to".
                    pkToFkRelationship.setRelationType(MermaidRelationship.RelationType.ONE_TO_MANY);
                    pkToFkRelationship.addFromField(pkField.getFieldName());
                    pkToFkRelationship.addToField(fkField.getFieldName());
                    
                    // 2. FK -> PK relationship (reverse direction)
                    MermaidRelationship fkToPkRelationship = new MermaidRelationship(
                        table.getTableName(),
                        referencedTable.getTableName(),
                        "belongs_to"
                    );
                    fkToPkRelationship.setRelationType(MermaidRelationship.RelationType.ONE_TO_MANY);
                    fkToPkRelationship.addFromField(fkField.getFieldName());
                    fkToPkRelationship.addToField(pkField.getFieldName());
                    
                    // Avoid duplicates
                    if (!relationshipExists(schema, pkToFkRelationship)) {
                        schema.addRelationship(pkToFkRelationship);
                    }
                    
                    if (!relationshipExists(schema, fkToPkRelationship)) {
                        schema.addRelationship(fkToPkRelationship);
                    }
                }
            }
        }
        
        // Fallback: if no PK/FK relationships found, use original relationship definitions
        if (schema.getRelationships().isEmpty() && !originalRelationships.isEmpty()) {
            errors.add("Warning: No PK/FK relationships found, attempting to use original relationship definitions");
            
            for (MermaidRelationship origRel : originalRelationships) {
                MermaidTable fromTable = schema.getTable(origRel.getFromTable());
                MermaidTable toTable = schema.getTable(origRel.getToTable());
                
                // Tables named in a relationship line but never defined with a body end up in the
                // error below.
                if (fromTable != null && toTable != null) {
                    // Try to infer field mapping based on naming conventions
                    MermaidField toPrimaryKey = toTable.getPrimaryKey();
                    if (toPrimaryKey != null) {
                        // Look for matching FK field in from table
                        // The FK is first looked for in the from table. It must be named like the
                        // target's PK or "<totable>_id", ignoring case. For USER ||--o{ ORDER
                        // that name is order_id, searched in USER.
                        MermaidField fk = findForeignKey(fromTable, toPrimaryKey, origRel.getToTable());
                        if (fk != null) {
                            origRel.addFromField(fk.getFieldName());
                            origRel.addToField(toPrimaryKey.getFieldName());
                        }
                    }
                    
                    // Otherwise look for the FK in the to table, referencing the from table's PK
                    MermaidField fromPrimaryKey = fromTable.getPrimaryKey();
                    if (origRel.getFromFields().isEmpty() && fromPrimaryKey != null) {
                        // Here the from table supplies the name: for USER ||--o{ ORDER with USER's
                        // PK id and ORDER's FK user_id, the name user_id matches, giving fields id
                        // to user_id.
                        MermaidField fk = findForeignKey(toTable, fromPrimaryKey, origRel.getFromTable());
                        if (fk != null) {
                            origRel.addFromField(fromPrimaryKey.getFieldName());
                            origRel.addToField(fk.getFieldName());
                        }
                    }
                    
                    // A declared relationship whose fields could not be inferred is dropped
                    // without an error.
                    if (!origRel.getFromFields().isEmpty()) {
                        schema.addRelationship(origRel);
                    }
                } else {
                    errors.add("Cannot resolve relationship between " + origRel.getFromTable() + 
                              " and " + origRel.getToTable() + " - table not found");
                }
            }
        }
    }
    
    /**
     * First FK field of table named like pk or "<refTable>_id", ignoring case, or null.
     */
    private static MermaidField findForeignKey(MermaidTable table, MermaidField pk, String refTable) {
        // Fields are scanned in declaration order, and only fields marked FK qualify.
        for (MermaidField field : table.getFields()) {
            if (field.isForeignKey() &&
                (field.getFieldName().equalsIgnoreCase(pk.getFieldName()) ||
                 field.getFieldName().equalsIgnoreCase(refTable.toLowerCase() + "_id"))) {
                return field;
            }
        }
        return null;
    }
    
    /**
     * Check if a relationship already exists in the schema
     */
    private boolean relationshipExists(MermaidSchema schema, MermaidRelationship newRel) {
        // Only table names and field lists are compared, so two relationships that differ only in
        // action or type count as the same.
        for (MermaidRelationship existing : schema.getRelationships()) {
            if (existing.getFromTable().equals(newRel.getFromTable()) &&
                existing.getToTable().equals(newRel.getToTable()) &&
                existing.getFromFields().equals(newRel.getFromFields()) &&
                existing.getToFields().equals(newRel.getToFields())) {
                return true;
            }
        }
        return false;
    }
    
    public List<String> getErrors() {
        return errors;
    }
}
