/*
 * Mutable model of one relationship in a Mermaid ERD, linking two tables with a label, a
 * cardinality and the field pairs that join them. The cardinality can be set directly or parsed
 * from its Mermaid symbol, and it is stored as a number in the RELTYPE column. The field lists are
 * parallel and are filled by calling addFromField and addToField in pairs.
 */
package com.jaldelor.schemabuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one ERD relationship: the two tables, the label (action), the cardinality, and the pairs
 * of fields that join them (fromFields.get(i) joins toFields.get(i)).
 */
public class MermaidRelationship {

    /**
     * Cardinality of a relationship, with the Mermaid symbol it is written with and the value
     * stored in the RELTYPE column of MRCDCTREL.
     */
    public enum RelationType {
        /**
         * The numbers 1 to 4 are the stored values, so reordering or renumbering these constants
         * would change how existing MRCDCTREL rows are read.
         */
        ONE_TO_ONE("||--||", 1),
        ONE_TO_MANY("||--o{", 2),
        MANY_TO_ONE("}o--||", 3),
        MANY_TO_MANY("}o--o{", 4);

        private final String symbol;
        private final int value;

        RelationType(String symbol, int value) {
            this.symbol = symbol;
            this.value = value;
        }

        public String getSymbol() {
            return symbol;
        }

        public int getValue() {
            return value;
        }
    }

    private String fromTable;
    private String toTable;
    private String action;
    /**
     * The cardinality stays null until one of its setters is called.
     */
    private RelationType relationType;
    /**
     * fromFields.get(i) must join toFields.get(i), so a field added to one list needs its partner
     * added to the other.
     */
    private List<String> fromFields = new ArrayList<>();
    private List<String> toFields = new ArrayList<>();

    public MermaidRelationship(String fromTable, String toTable, String action) {
        this.fromTable = fromTable;
        this.toTable = toTable;
        this.action = action;
    }

    public String getFromTable() {
        return fromTable;
    }

    public String getToTable() {
        return toTable;
    }

    public String getAction() {
        return action;
    }

    public RelationType getRelationType() {
        return relationType;
    }

    public void setRelationType(RelationType relationType) {
        this.relationType = relationType;
    }

    /**
     * Sets the cardinality from its Mermaid symbol, e.g. "||--o{" gives ONE_TO_MANY.
     *
     * @throws IllegalArgumentException for a symbol that is not one of the four known ones
     */
    public void setRelationTypeFromString(String symbol) {
        // The symbol must match exactly, with no trimming and with case respected, so " ||--o{" is
        // rejected.
        for (RelationType type : RelationType.values()) {
            if (type.getSymbol().equals(symbol)) {
                this.relationType = type;
                return;
            }
        }
        // A null symbol matches no constant and also ends in this exception.
        throw new IllegalArgumentException("Unknown relationship symbol: " + symbol);
    }

    /**
     * The getters return the live lists, so changes made through them affect this relationship.
     */
    public List<String> getFromFields() {
        return fromFields;
    }

    public List<String> getToFields() {
        return toFields;
    }

    public void addFromField(String fieldName) {
        this.fromFields.add(fieldName);
    }

    public void addToField(String fieldName) {
        this.toFields.add(fieldName);
    }
}
