package com.jaldelor.schemabuilder;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The schema builder stores each ERD relationship with the cardinality of its Mermaid symbol. */
class MermaidRelationshipTest {

    @Test
    void symbolGivesCardinality() {
        MermaidRelationship rel = new MermaidRelationship("CUSTOMER", "ORDER", "places");
        rel.setRelationTypeFromString("||--o{");
        assertEquals(MermaidRelationship.RelationType.ONE_TO_MANY, rel.getRelationType());
        rel.setRelationTypeFromString("}o--||");
        assertEquals(MermaidRelationship.RelationType.MANY_TO_ONE, rel.getRelationType());
    }

    @Test
    void unknownSymbolIsRejected() {
        MermaidRelationship rel = new MermaidRelationship("A", "B", "x");
        assertThrows(IllegalArgumentException.class, () -> rel.setRelationTypeFromString("|o--o|"));
    }
}
