/*
 * Builds and runs a CREATE FUNCTION statement for an external user-defined function on DB2 for i,
 * using an MRCUDF01 record and its MRCUDF03 parameter rows. createUdf validates the record, drops
 * any function with the same qualified name, asks getScript for the statement and executes it. It
 * returns a message for the user in every case. getScript turns the parameter list into a
 * signature through getInputParm and picks the return type from the return decimals field.
 */
package GARTANIA.oth;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import mrc.dictionary.MRCUDF01;
import mrc.dictionary.MRCUDF03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UdfCreatorAS400 extends UdfCreator {
  private Logger log = LogManager.getLogger(UdfCreatorAS400.class);

  @Override
  @SuppressWarnings("resource")
  public String createUdf(MRCUDF01 udf01, Connection conn) {
    // Every exit returns a readable message rather than throwing. The checks run before the drop,
    // so an invalid record never removes an existing function.
    String msg = null;
    if (udf01 == null) {
      msg = "Cannot find record in MRCUDF01. UDF not created.";
      return msg;
    }
    if (udf01.UDFTYP == null || udf01.UDFTYP.trim().length() == 0) {
      msg = "UDF type must be RPGLE, RPG, CL, COBOL, C, Java";
      return msg;
    }
    // Any type containing SQL anywhere in it is refused here, because only external programs are
    // generated.
    if (udf01.UDFTYP.indexOf("SQL") >= 0) {
      msg = "SQL type UDF should be created by the user.";
      return msg;
    }
    if (udf01.UDFPGM == null || udf01.UDFPGM.trim().length() == 0) {
      msg = "UDF Program name must not be blank.";
      return msg;
    }
    if (udf01.UDFLIB == null || udf01.UDFLIB.trim().length() == 0) {
      msg = "UDF Program schema/library must not be blank.";
      return msg;
    }
    // The qualified name uses the slash form LIB/NAME, for example MYLIB/CALCTAX.
    String udfName = udf01.UDFLIB.trim() + "/" + udf01.UDFNAM.trim();
    // Dropping first lets the CREATE replace an earlier definition. drop swallows its own failure,
    // so a function that does not exist does not stop creation.
    drop(udfName, conn);
    String sqlcmd = getScript(udf01);
    log.info(sqlcmd);
    try {
      conn.createStatement().execute(sqlcmd);
      log.info("UDF  " + udfName + " created.");
      msg = "User defined function " + udfName + " created.";
    } catch (SQLException exc) {
      // On failure the driver's message becomes the result, and the statement is logged a second
      // time so it can be checked.
      msg = exc.getMessage();
      log.error(msg, exc);
      log.info(sqlcmd);
    }
    return msg;
  }

  /**
   * Each parameter becomes NAME TYPE: DEC (len,dec) when UDFDEC is non-blank, otherwise CHAR
   * (len). For rows P1/10/blank and AMT/9/2 the result is (P1 CHAR (10),AMT DEC (9,2)). An empty
   * list gives ().
   */
  public String getInputParm(List udf03s) {
    String parmString = "";
    String comma = "";
    for (int i = 0; i < udf03s.size(); i++) {
      MRCUDF03 udf03 = (MRCUDF03) udf03s.get(i);
      String lenp = " DEC (" + udf03.UDFLEN + "," + udf03.UDFDEC + ")";
      if (udf03.UDFDEC == null || udf03.UDFDEC.trim().length() == 0) {
        lenp = " CHAR (" + udf03.UDFLEN + ")";
      }
      parmString = parmString + comma + udf03.UDFPNM.trim() + lenp;
      comma = ",";
    }
    parmString = "(" + parmString + ")";
    return parmString;
  }

  public static void drop(String function, Connection conn) {
    String sqlcmd = "DROP FUNCTION " + function;
    try {
      conn.createStatement().execute(sqlcmd);
    } catch (SQLException exc) {
      System.out.println("INFO: function " + function + " not dropped. It does not exist.");
    }
  }

  @Override
  public String getScript(MRCUDF01 udf01) {
    // Expects library, name, program and type to be present; createUdf checks the type, program
    // and library before calling here.
    String udfName = udf01.UDFLIB.trim() + "/" + udf01.UDFNAM.trim();
    String externalName = udf01.UDFLIB.trim() + "/" + udf01.UDFPGM.trim();
    String lang = udf01.UDFTYP.trim();
    String parmString = getInputParm(udf01.parms);
    // The return type follows the same rule as the parameters, using UDFRLN and UDFRDC.
    String lenp = " DEC (" + udf01.UDFRLN + "," + udf01.UDFRDC + ")";
    if (udf01.UDFRDC == null || udf01.UDFRDC.trim().length() == 0) {
      lenp = " CHAR (" + udf01.UDFRLN + ")";
    }
    String returns = " RETURNS " + lenp;
    // The program is bound as LIB/PGM(PGM), so library MYLIB and program CALCTAX give EXTERNAL
    // NAME 'MYLIB/CALCTAX(CALCTAX)'.
    String sqlcmd = "CREATE FUNCTION "
        + udfName + " "
        + parmString + returns
        + " LANGUAGE " + lang
        + " DETERMINISTIC MODIFIES SQL DATA  RETURNS NULL ON NULL INPUT  no external action allow parallel simple call " +
        " EXTERNAL NAME '" + externalName +
        "(" + udf01.UDFPGM.trim() + ")'";
    return sqlcmd;
  }

}
