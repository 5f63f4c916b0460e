/*
 * Builds the ordered field list for one application. Dictionary fields named by
 * FENNELINField.appFields3 come first, then calculated fields from FENNELIN96, numbered
 * consecutively from 1. Each listed name is looked up in the FENNELIN02 record list, which is
 * loaded once per call; a name with no record is skipped and uses no sequence number. When the
 * request has a FIELD parameter, that field's FLDDC is stored as a request attribute, which
 * callers read after the call.
 */
package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELINField;

public class MRC923Lbz extends GARTANIABase {
   /**
    * Request-attribute key for the FLDDC of the FIELD parameter's record; the value is an empty
    * string when no record matches.
    */
   public static String KEY_FLD_DC = "key-field-flddc";

   public Field[] getField(HttpServletRequest request, Connection conn) {
      Field[] fields = null;
      Vector vec = new Vector();

      String retrnp = getAppNumber(request);
      int retrn = Integer.parseInt(retrnp);
      String qtype = getAppQtype(request);
      String fieldSele = request.getParameter("FIELD");
      String sql = "", conditions = "";

      String btn = request.getParameter("btn_search");
      String[] names = null;
      int[] types = null;
      if (btn != null) {
         names = MRC924LA.names;
         types = new int[]{1, 1};
         AdvancedSearch mrcServlet = new AdvancedSearch();
         conditions = mrcServlet.getConditions(request, names, types, "AND");
      }

      String qli = getUserLibFileQualifier(request);
      List dct02s = FENNELIN02.allRecords(qli, conn);

      // The attribute is written only when FIELD is present, so callers see null otherwise.
      if (fieldSele != null) {
         FENNELIN02 dct02f = FENNELIN02.recordByFIELDFromList(fieldSele, dct02s);
         String flddc = "";
         if (dct02f != null) {
            flddc = dct02f.FLDDC;
         }
         request.setAttribute(KEY_FLD_DC, flddc);
      }

      String sortField = "SEQNO";
      int filen = 0;
      // filen is 1 for qtype "M" and 0 for every other qtype; qtype must be non-null.
      if (qtype.equals("M")) {
         filen = 1;
      }


      HttpSession ses = request.getSession(true);
      // The session must already hold an Integer under this key, or the unboxing throws
      // NullPointerException.
      int dbtype = ((Integer) ses.getAttribute("db-type-of-session")).intValue();

      List flds = FENNELINField.appFields3(qli, qtype, retrn, conn, sortField, filen, dbtype);

      int seq = 0;

      for (Iterator iter = flds.iterator(); iter.hasNext();) {
         String fld = (String) iter.next();
         FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld, dct02s);
         // Example: if flds is [A, B, C] and B has no record, A gets seq 1, C gets 2, and
         // calculated fields start at 3.
         if (dct02 == null) {
            continue;
         }

         seq++;
         vec.add(new Field(seq, fld, dct02.FLDDS, "" + dct02.FLDLN, dct02.FLDDC));
      }
      List dct96s = FENNELIN96.recordsWithSimpleCalcs(qli, retrn, qtype, conn);

      for (Iterator iter = dct96s.iterator(); iter.hasNext();) {
         FENNELIN96 dct96 = (FENNELIN96) iter.next();
         String decimal = dct96.FLDDC;
         String calc = dct96.CALC;
         String str = dct96.STRING;

         seq++;
         // A calculated field uses its CALC as the field name and continues the same sequence.
         vec.add(new Field(seq, calc, dct96.FLDDS, "" + dct96.FLDLN, decimal));
      }

      // The array keeps the Vector's insertion order, which is the seq order.
      fields = new Field[vec.size()];
      for (int i = 0; i < fields.length; i++) {
         fields[i] = (Field) vec.elementAt(i);
      }

      return fields;
   }

   /**
    * One displayed row; the constructor never sets fldtp or calcType, and getCalcType reports an
    * unset calcType as "".
    */
   public static class Field {
      public int seq;
      public String field;
      public String fldds;
      public String fldln;
      public String flddc;
      private String calcType;
      public String fldtp;

      public Field(int s, String fld, String ds, String ln, String dc) {
         seq = s;
         field = fld;
         fldds = ds;
         fldln = ln;
         flddc = dc;
      }

      public String getCalcType() {
         return (calcType == null) ? "" : calcType;
      }

      public void setCalcType(String calcType) {
         this.calcType = calcType;
      }
   }
}
