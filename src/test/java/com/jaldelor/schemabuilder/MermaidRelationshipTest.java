/*
 * Checks how MermaidRelationship maps Mermaid ERD symbols to cardinalities and how
 * MermaidSchemaParser turns one relationship line plus two entity blocks into a single
 * relationship linked field to field. An unrecognised symbol must throw IllegalArgumentException
 * instead of falling back to a default.
 */
package com.jaldelor.schemabuilder;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The schema builder stores each ERD relationship with the cardinality of its Mermaid symbol. */
class MermaidRelationshipTest {

    @Test
    void symbolGivesCardinality() {
        MermaidRelationship rel = new MermaidRelationship("CUSTOMER", "ORDER", "places");
        rel.setRelationTypeFromString("||--o{");
        assertEquals(MermaidRelationship.RelationType.ONE_TO_MANY, rel.getRelationType());
        // The same pair read from the other end: with the crow's foot }o on the left, the left
        // entity is the many side.
        rel.setRelationTypeFromString("}o--||");
        assertEquals(MermaidRelationship.RelationType.MANY_TO_ONE, rel.getRelationType());
    }

    /** CUSTOMER ||--o{ ORDERS with the foreign key customer_id in ORDERS is kept, linked id to customer_id. */
    @Test
    void oneToManyIsLinkedThroughTheForeignKeyOfTheManySide() {
        MermaidSchema schema = new MermaidSchemaParser().parse(String.join("\n", "erDiagram",
                "CUSTOMER ||--o{ ORDERS : places",
                "CUSTOMER {", "int id PK", "string name", "}",
                "ORDERS {", "int id PK", "int customer_id FK", "}"));
        // Exactly one relationship proves the entity blocks and their PK and FK markers add no
        // extra links.
        assertEquals(1, schema.getRelationships().size());
        MermaidRelationship rel = schema.getRelationships().get(0);
        // The from side lists CUSTOMER's key and the to side the FK column of ORDERS; both are
        // compared as lists, so count and order matter.
        assertEquals(List.of("id"), rel.getFromFields());
        assertEquals(List.of("customer_id"), rel.getToFields());
    }

    @Test
    void unknownSymbolIsRejected() {
        MermaidRelationship rel = new MermaidRelationship("A", "B", "x");
        assertThrows(IllegalArgumentException.class, () -> rel.setRelationTypeFromString("|o--o|"));
    }
}
