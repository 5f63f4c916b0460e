/*
 * Extends the library's translated-data type and overrides only the null-data length used when
 * writing. The constructors pass their arguments unchanged to the superclass: a buffer and offset,
 * a CCSID and bytes, or a string, CCSID and system connection.
 */
package rendanix.validation;

import com.ibm.as400.access.ValidationListTranslatedData;

import com.ibm.as400.access.AS400;

public class ValidationListDataToEncrypt
  extends ValidationListTranslatedData
{
  static final String COPYRIGHT = "Copyright \u00a9 2001, International Business Machines Corporation and others. All Rights Reserved.";

  public ValidationListDataToEncrypt() {}

  public ValidationListDataToEncrypt(byte[] buffer, int offset)
  {
    super(buffer, offset);
  }

  public ValidationListDataToEncrypt(int ccsid, byte[] bytes)
  {
    super(ccsid, bytes);
  }

  public ValidationListDataToEncrypt(String s, int ccsid, AS400 as400)
  {
    super(s, ccsid, as400);
  }

  /**
   * This entry type reports -1 as its null-data length.
   */
  @Override
  protected int getWriteNullDataLength()
  {
    return -1;
  }
}
