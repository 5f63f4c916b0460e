package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.systemstatus.DataSourceWrapper;
import com.jaldelor.systemstatus.License;

import testsupport.Program;

/**
 * J27: the admin menu's system status (REST /{mrclib}/systemStatus) reports the install: its root, the licence
 * (reporting only: with no licence file it shows the builder's own failed check) and the data sources of both
 * contexts. The builder's REST resources sit behind the builder sign-on (MRC001, licence) and
 * AuthorizationFilter: the test begins behind them, calling the resource the Jersey servlet hands the request to.
 */
class SystemStatusJobTest {

    @Test
    void statusReportsTheInstallRootTheLicenceAndTheDataSources() {
        SystemStatus status = new SystemStatus();
        status.context = Program.context("mrcwebgui");
        new Login().doInterfaceInit(status.context, null); // the set-up the builder's sign-on leaves
        ResponseJson json = status.getJson("GARTANIA");

        assertEquals("success", json.getStatus());
        List<Object> data = json.getData();
        assertEquals(Program.ROOT.toString(), data.get(0));
        License license = (License) data.get(2);
        assertTrue(license.getTitle().endsWith("mrclicense.txt"));
        assertTrue(license.getHasExpired(), "no licence file: the licence check fails");
        @SuppressWarnings("unchecked")
        List<DataSourceWrapper> mrcjavaSources = (List<DataSourceWrapper>) data.get(15);
        assertEquals("mysql1", mrcjavaSources.get(0).getName());
        assertTrue(mrcjavaSources.get(0).getUrl().contains("/MRCWORKLIB"));
    }
}
