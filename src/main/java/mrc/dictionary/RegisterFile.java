package mrc.dictionary;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Registers a record in DCT01 and DCT03 and adds its fields to DCT02, and unregisters it again,
 * dropping DCT02 fields that nothing else uses.
 */
public class RegisterFile {

  /**
   * Register file in DCT01, DCT03 and DCT02
   * 
   * @param qualifier String
   * @param dct01rcd FENNELIN01
   * @param dct02rcds List
   * @param conn Connection
   * @return String
   */
  public static String registerFile(String qualifier,
                                    FENNELIN01 dct01rcd,
                                    List dct02rcds, Connection conn) {
    String err = null;
    // Add record to DCT01
    err = FENNELINUpd.addDCT01(qualifier, dct01rcd, conn);
    if (err != null) {
      return err;
    }

    // Get record's fields
    List dct03rcds = new ArrayList();
    FENNELIN02 dct02 = null;
    int seq = 10;
    for (int i = 0; i < dct02rcds.size(); i++) {
      dct02 = (FENNELIN02) dct02rcds.get(i);
      String fld = dct02.FIELD;
      dct03rcds.add(new FENNELIN03(dct01rcd.RECRD,
                                  seq, fld, seq));
    }
    // Add records to DCT03
    err = FENNELINUpd.addDCT03(qualifier, dct03rcds, conn);
    if (err != null) {
      return err;
    }
    // Add fields to DCT02
    List dBdct02List = FENNELIN02.allRecords(qualifier, conn);
    List Newdct02List = new ArrayList();
    for (int i = 0; i < dct02rcds.size(); i++) {
      dct02 = (FENNELIN02) dct02rcds.get(i);
      // Only fields absent from the DCT02 rows read at the start are queued, so fields already in
      // the dictionary are not added again.
      FENNELIN02 dct02InDb = FENNELIN02.recordByFIELDFromList(dct02.FIELD, dBdct02List);
      if (dct02InDb == null) {
        Newdct02List.add(dct02);
      }
    }

    // Reached only when addDCT03 returned null, so this method then returns null.
    FENNELINUpd.addDCT02(qualifier, Newdct02List, conn);
    return err;
  }

  /**
   * Unregister file from DCT01 and DCT03 and clean DCT02
   * 
   * @param qualifier String
   * @param recrd String record
   * @param conn Connection
   * @return String
   */
  public static String unRegisterFile(String qualifier,
                                      String recrd, Connection conn) {
    String err = null;
    // Delete record from DCT01
    err = FENNELINUpd.deleteDCT01(qualifier, recrd, conn);
    // Stops before touching DCT03 when the DCT01 delete fails. The record's DCT03 rows are read
    // before they are deleted so their field names are still available.
    if (err != null) {
      return err;
    }
    // Get record's fields
    List<FENNELIN03> dct03Records = 
      FENNELIN03.recordsByRECRD(qualifier, recrd, conn);
    // Delete group of records from DCT03
    err = FENNELINUpd.deleteDCT03(qualifier, recrd, conn);
    if (err != null) {
      return err;
    }
    // Get field names from the deleted DCT03 records
    List<String> fieldsInDCT03 = new ArrayList<String>();
    for (FENNELIN03 dct03 : dct03Records) {
      fieldsInDCT03.add(dct03.FIELD);
    }
    // Clean DCT02
    if (fieldsInDCT03.size() > 0) {
      // Skipped when the record had no DCT03 rows, since there is no field to check.
      cleanDCT02(qualifier, recrd, conn, fieldsInDCT03);
    }

    return err;
  }

  /**
   * Clean DCT02 for fields which are not used
   * 
   * @param qualifier String
   * @param recrd String
   * @param conn Connection
   * @param RecordFields List
   * @return String
   */
  public static String cleanDCT02(String qualifier, String recrd,
                                   Connection conn, List<String> RecordFields) {

    // Get fields used in DCT03
    List<String> fieldsInUse = FENNELIN03.fieldsInUse(qualifier, conn);
	// Get linked fields
	Set<String> fieldsInJNG = MRCJNGFLDS.fieldNames(qualifier, recrd, null, conn);
	// A field is kept if any DCT03 row or any linked field for this record still uses it.
	fieldsInUse.addAll(fieldsInJNG);

    // Delete fields of the record which are no longer used
    for (int i = 0; i < RecordFields.size(); i++) {
      String FIELD = RecordFields.get(i);
      // Only this record's fields are candidates; a field shared with another record stays.
      if (!fieldsInUse.contains(FIELD)) {
        FENNELINUpd.deleteDCT02Field(qualifier, FIELD, conn);
      }
    }
    // Always returns null.
    return null;
  }
}
