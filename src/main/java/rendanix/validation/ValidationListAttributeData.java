/*
 * Extends the library's translated-data type and changes only its write layout: three overrides
 * return fixed offsets for the CCSID, the length and the bytes. The constructors hand their
 * arguments to the superclass unchanged.
 */
package rendanix.validation;

import com.ibm.as400.access.ValidationListTranslatedData;

public class ValidationListAttributeData
  extends ValidationListTranslatedData
{
  static final String COPYRIGHT = "Copyright \u00a9 2001, International Business Machines Corporation and others. All Rights Reserved.";

  public ValidationListAttributeData() {}

  public ValidationListAttributeData(byte[] buffer, int offset)
  {
    super(buffer, offset);
  }

  /**
   * Write layout of an attribute entry: CCSID at 0, translated length at 4, bytes from 16.
   */
  @Override
  protected int getWriteOffsetCcsid()
  {
    return 0;
  }

  @Override
  protected int getWriteOffsetTByteLength()
  {
    return 4;
  }

  @Override
  protected int getWriteOffsetTBytes()
  {
    return 16;
  }
}
