/*
 * Creates and drops the MRCPRFSEC table in MRCAPPLLIB, which holds one-character flags per user
 * profile. Both methods adjust the DDL to the database platform through the ${DBO} and ${VARCHAR}
 * placeholders. Each returns null, and failures are only logged.
 */
package mrc.dictionary;

import com.jaldelor.util.DbUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class MRCPRFSEC extends FENNELINBase {
    private static Logger log = LogManager.getLogger(MRCPRFSEC.class);
    
    public static String create(Connection conn, int dbtype) {
        String msg = null;
        String vchar = "VARCHAR";
        // On Oracle thin, USRPRF takes the same CHAR or VARCHAR kind as the USRPRF column of
        // MRCAPPLLIB.MRCPRFIL. Other platforms always use VARCHAR.
        if (dbtype == Platform.ORACLE_THIN) {
            int type = DbUtil.columnType(conn, "MRCAPPLLIB", "MRCPRFIL", "USRPRF");
            if (type == Types.CHAR) {
                vchar = "CHAR";
            }
        }
        String dbo = "";
        // On SQL Server the name becomes MRCAPPLLIB.dbo.MRCPRFSEC.
        if (dbtype == Platform.MS_SQL_SERVER) {
            dbo = "dbo.";
        }
        String sql = "CREATE TABLE MRCAPPLLIB.${DBO}MRCPRFSEC(USRPRF ${VARCHAR}(50), ALLTBL CHAR(1) , TBLALTER CHAR(1) , TBLREG CHAR(1) , TBLCRT CHAR(1) , TBLEDT CHAR(1) ,ALLSEC CHAR(1) , SECUSERS CHAR(1), SECOPTIONS CHAR(1), SECAPPSEC CHAR(1), SECTOGGLE CHAR(1)";
        sql += ", ALLUPD CHAR(1), ALLEDF CHAR(1), EDFDSCONF CHAR(1), EDFDDCONF CHAR(1), EDFSEC CHAR(1), EDFHTML CHAR(1), ALLTEMP CHAR(1)";
        sql += ", ALLUDF CHAR(1), ALLUTL CHAR(1), UTLMSG CHAR(1), UTLPROM CHAR(1), UTLDOC CHAR(1),UTLTHEME CHAR(1), ALLSYS CHAR(1), ALLCRTDD CHAR(1), ALLLANG CHAR(1), UTLDASH CHAR(1)";
        sql += ", TBLSYN CHAR(1), CORETBL CHAR(1), CSTMCD CHAR(1), SECROLES CHAR(1),BUSRULES CHAR(1), DATAVIEWS CHAR(1),EXPLORE CHAR(1),FTPQUEUE CHAR(1),DASHADMIN CHAR(1))";
        // Substitution must happen before prepareStatement, because the placeholders are not valid
        // SQL.
        sql = StringUtils.replace(sql, "${DBO}", dbo);
        sql = StringUtils.replace(sql, "${VARCHAR}", vchar);
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.executeUpdate();
            System.out.println("Table Created by: " + sql);
        } catch (SQLException e) {
            log.error("sql=" + sql, e);
        }
        return msg;
    }
    /**
     * The table name must match the one create builds for the same dbtype, including the dbo
     * schema on SQL Server.
     */
    public static String delete(Connection conn, int dbtype) {
        String msg = null;
        String dbo = "";
        if (dbtype == Platform.MS_SQL_SERVER) {
            dbo = "dbo.";
        }
        String sql = "DROP TABLE MRCAPPLLIB.${DBO}MRCPRFSEC";
        sql = StringUtils.replace(sql, "${DBO}", dbo);
        try {
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.executeUpdate();
            System.out.println("Table deleted by: " + sql);
        } catch (SQLException e) {
            log.error("sql=" + sql, e);
        }
        return msg;
    }
}
