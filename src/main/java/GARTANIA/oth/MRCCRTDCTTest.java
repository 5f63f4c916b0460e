/*
 * Manual driver program that opens a connection through DriverFactory for the Oracle thin platform
 * and asks a creator to make a library, printing the error string that comes back. main calls run,
 * which goes through MRCCRTAPPL built with a home directory. run1 repeats the same steps through
 * MRCCRTDCT. Each method closes the driver's connection in finally whenever a driver was obtained.
 */
package GARTANIA.oth;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import mrc.common.Platform;
public class MRCCRTDCTTest {

    public static void main(String[] args) {
        run();
    }

    static void run(){
        AbstractDriver driver = null;
        // The same platform code selects the driver and is passed on to createSchema, so changing
        // it here switches the whole run.
        int dbtype = Platform.ORACLE_THIN;
        try {
            // DUMMYLIB is given to the driver factory; the library to create is lib, set below.
            driver = DriverFactory.getDriver( dbtype, "DUMMYLIB");
            Connection conn = driver.getConnection();
            String lib = "DEMOAPPLLIB03";
            String mpowerloc = "c:/app-home";

            MRCCRTAPPL crtdct = new MRCCRTAPPL(mpowerloc);
            // Whatever string comes back is printed as is.
            String error = crtdct.createSchema( "Lib",  lib, conn, dbtype );
            System.out.println("Error=" + error);

        } catch (ClassNotFoundException exc) {
            System.out.println(exc.getMessage());
            return;
        } catch (IOException exc) {
            System.out.println(exc.getMessage());
            return;
        } catch (SQLException exc) {
            System.out.println("SQL Error: " + exc.getMessage());
            return;
        } finally {
            // driver is still null if getDriver threw, so there is no connection to close.
            if (driver != null) {
                driver.closeConnection();
            }
        }
    }

    static void run1(){
        AbstractDriver driver = null;
        int dbtype = Platform.ORACLE_THIN;
        try {
            driver = DriverFactory.getDriver( dbtype, "DUMMYLIB");
            Connection conn = driver.getConnection();
            String lib = "DEMOTESTLIB1";

            // Same flow as run, but through MRCCRTDCT, which takes no home directory.
            MRCCRTDCT crtdct = new MRCCRTDCT();
            String error = crtdct.createSchema( "Lib",  lib, conn, dbtype );
            System.out.println("Error=" + error);

        } catch (ClassNotFoundException exc) {
            System.out.println(exc.getMessage());
            return;
        } catch (IOException exc) {
            System.out.println(exc.getMessage());
            return;
        } catch (SQLException exc) {
            System.out.println("SQL Error: " + exc.getMessage());
            return;
        } finally {
            if (driver != null) {
                driver.closeConnection();
            }
        }
    }

}
