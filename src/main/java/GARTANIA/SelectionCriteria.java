package GARTANIA;

/**
 * Class for report selection criteria.
 */

class SelectionCriteria {

    String message;
    String func;

    boolean hasError;
    boolean isNumeric;

    String PROFL;
    int    RETRN;
    int    SEQNO;
    String FIELD;
    String RELTN;
    String VALUE3;
    String ANDOR;
    String QTYPE;
    String delimiter;
    String fieldList;
    String RelationList;
    String andOrList;

    @Override
    public String toString() {
        return "  FIELD=" + FIELD + "  RELTN=" + RELTN + "  VALUE3=" + VALUE3;
    }

}
