/*
 * Two static demos that print to standard output. testSchemaBuilder gives a sample diagram to a
 * SchemaBuilder built from the caller's lib, request and servlet context and lists any errors that
 * build returns. testParsing runs only MermaidSchemaParser on a two-table diagram and prints the
 * tables, the fields with their flags, and the relationships it finds.
 */
package com.jaldelor.schemabuilder;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

/**
 * Test class to demonstrate SchemaBuilder functionality
 */
public class SchemaBuilderTest {
    
    /**
     * lib, request and context are only passed on to the SchemaBuilder constructor.
     */
    public static void testSchemaBuilder(String lib, HttpServletRequest request, ServletContext context) {
        
        // Sample Mermaid ERD
        String mermaidContent = """
            erDiagram
                %% Core User/Account Management
                USER ||--o{ ACTIVITY_LOG : performs
                USER ||--o{ TASK : assigned_to
                USER ||--o{ DEAL : manages
                USER ||--o{ NOTE : creates
                USER {
                    string user_id PK
                    string email UK "display"
                    string first_name
                    string last_name
                    string role
                    boolean is_active
                    datetime created_at
                    datetime last_login
                }
            
                %% Company/Account Management
                COMPANY ||--o{ CONTACT : employs
                COMPANY ||--o{ DEAL : has
                COMPANY ||--o{ NOTE : about
                COMPANY {
                    string company_id PK "secure"
                    string name "display"
                    string industry
                    string website
                    string phone
                    string address
                    string city
                    string country
                    decimal annual_revenue
                    int employee_count
                    string lifecycle_stage
                    datetime created_at
                }
            
                %% Contact Management
                CONTACT ||--o{ DEAL : associated_with
                CONTACT ||--o{ ACTIVITY_LOG : participates_in
                CONTACT ||--o{ EMAIL : receives
                CONTACT ||--o{ NOTE : about
                CONTACT ||--o{ CONTACT_TAG : has
                CONTACT {
                    string contact_id PK
                    string company_id FK
                    string email UK
                    string first_name
                    string last_name
                    string full_name "display"
                    string phone
                    string mobile_phone
                    string job_title
                    string department
                    boolean is_primary
                    string lifecycle_stage
                    datetime last_contacted
                    datetime created_at
                }
            
                %% Deal/Opportunity Management
                DEAL ||--o{ DEAL_PRODUCT : includes
                DEAL ||--o{ ACTIVITY_LOG : tracks
                DEAL ||--o{ DEAL_STAGE_HISTORY : has
                DEAL {
                    string deal_id PK
                    string contact_id FK
                    string company_id FK
                    string user_id FK
                    string pipeline_id FK
                    string stage_id FK
                    string name "display"
                    decimal amount
                    decimal probability
                    date expected_close_date
                    string status
                    datetime created_at
                    datetime closed_at
                }
            """;
        
        // Build the schema
        SchemaBuilder builder = new SchemaBuilder(lib, request, context);
        // An empty list is the only success case; any entry, whatever its text, leads to the error
        // listing.
        List<String> errors = builder.build(mermaidContent);
        
        // Check results
        if (errors.isEmpty()) {
            System.out.println("Schema built successfully!");
        } else {
            System.out.println("Schema build completed with errors:");
            for (String error : errors) {
                System.out.println("  - " + error);
            }
        }
    }
    
    /**
     * Test just the parsing without creating SQL tables
     */
    public static void testParsing() {
        // ORDER's FK user_id can be linked to USER's PK user_id; if that link is made, only the
        // derived references and belongs_to pair remain and the declared places label is dropped.
        String mermaidContent = """
            erDiagram
                USER ||--o{ ORDER : places
                USER {
                    string user_id PK
                    string name "display"
                    string email UK
                }
                ORDER {
                    string order_id PK
                    string user_id FK
                    decimal total_amount
                    date order_date
                }
            """;
        
        // The parser's getErrors list is never printed here, so parse warnings do not show in this
        // output.
        MermaidSchemaParser parser = new MermaidSchemaParser();
        MermaidSchema schema = parser.parse(mermaidContent);
        
        System.out.println("Tables found: " + schema.getTables().size());
        for (MermaidTable table : schema.getTables().values()) {
            System.out.println("Table: " + table.getTableName());
            System.out.println("  Fields:");
            for (MermaidField field : table.getFields()) {
                // Flags print after the type in a fixed order, PK, FK, [display], [secure]; UK is
                // parsed but not shown, so email prints with no marker.
                System.out.println("    - " + field.getFieldName() + " (" + field.getDataType() + ")" +
                    (field.isPrimaryKey() ? " PK" : "") +
                    (field.isForeignKey() ? " FK" : "") +
                    (field.isDisplay() ? " [display]" : "") +
                    (field.isSecure() ? " [secure]" : ""));
            }
        }
        
        System.out.println("\nRelationships found: " + schema.getRelationships().size());
        for (MermaidRelationship rel : schema.getRelationships()) {
            // Only action and relation type are printed, not the field pairs the FK pass attached.
            System.out.println("  " + rel.getFromTable() + " " + rel.getAction() + " " + 
                rel.getToTable() + " (" + rel.getRelationType() + ")");
        }
    }
}
