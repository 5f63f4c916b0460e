package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;

import rendanix.MrcServlet;

/**
 * A missing rls_ or val_ parameter for any field throws away every condition built so far, so
 * every listed field must be on the form.
 */
class AdvancedSearch extends MrcServlet {

    /**
     * getConditions(): build the additional 'where' argument from the 'Advanced
     * Search' formField of a dialog
     *
     * @param req (HttpServletRequest)
     * @param fieldName (String[]) an array of database field names
     * @param type (int[]) field types
     * @param firstWord (String) = (where, and, or)
     *
     * @return String - a list of where conditions
     */
    String getConditions(HttpServletRequest req, String[] fieldName, int[] type, String firstWord) {

        String conditions = "";
        String condition = "";
        boolean isFirst = true;

        for (int i = 0; i < fieldName.length; i++) {

            String name = fieldName[i];
            String rel = req.getParameter("rls_" + name);
            String val = req.getParameter("val_" + name);

            if (rel == null || val == null) {
                System.err.println("getConditions(): Advanced search incorrectly coded");
                return "";
            }
            // Blank or whitespace-only values add no condition.
            if (val != null && val.trim().length() > 0) {
                condition = getConditionString(3, fieldName[i], rel, val, type[i], false);
                // The first condition follows firstWord and the rest are joined with AND. With
                // firstWord "where", two filled fields give " where c1 AND c2".
                if (isFirst) {
                    conditions = " " + firstWord + " " + condition;
                    isFirst = false;
                } else {
                    conditions = conditions + " AND " + condition;
                }
            }
        }
        return conditions;
    }

    public static void main(String[] args) {

        AdvancedSearch mrcServlet = new AdvancedSearch();
        String value;
        int len;
        int dec;
        int type;
        boolean ok;
        String cause[] = new String[1];

        value = "1999";
        len = 10;
        dec = 2;
        type = mrcServlet.getRelationCode("RG");
        ok = mrcServlet.checkNumericInput(value, "#.#", len, dec, cause, type);
        System.err.println("num-ok=" + ok + "    cause=" + cause[0]);

        value = "op Zp";
        len = 10;
        // Cleared so the printed cause comes only from the second check.
        cause[0] = null;
        type = mrcServlet.getRelationCode("NE");
        ok = mrcServlet.checkAlphaInput(value, len, cause, type);
        System.err.println("alpha-ok=" + ok + "    cause=" + cause[0]);
    }
}
