package mrc.dictionary;

import java.sql.Connection;
import java.util.List;

/**
 * Holds the qualifier, return number and connection for the FENNELIN50 lookup.
 */
public class SpecMntPF {

   private String qualifier;
   private int retrn;
   private Connection conn;

   public List specs() {
      
      List fields = null;
      FENNELIN50.recordFromDB(qualifier, retrn, conn);
      return fields;
   }

}
