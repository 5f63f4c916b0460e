package GARTANIA.oth;

import java.sql.Connection;

import mrc.dictionary.MRCUDF01;

/* Creates a user-defined function and builds its script. */

public abstract class UdfCreator
{

  /**
   * Both methods take the same MRCUDF01 record, and only createUdf needs a connection.
   */
  public abstract String createUdf(MRCUDF01 udf01, Connection aConn);
  public abstract String getScript(MRCUDF01 udf01);
}
