/*
 * Reads a serialized license file to get a customer number and to check a host against the hosts
 * it lists. It also builds encoded application strings and classifies a template file by its
 * content.
 */
package mrc.common;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Objects;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC934dxi {
    public Logger log = LogManager.getLogger(MRC934dxi.class);
    public static String TPLTYPE_DX = "data-explorer";

    @SuppressWarnings("unchecked")
    public String[] cusnoInDx(String licLoc, HttpServletRequest req, String mPowerHost) {
        ObjectInputStream in = null;
        Vector<Object> key = null;
        String[] cusnoIP = new String[2];
        String filecusno = null;
        
        String mrcKEY_FILE = licLoc + File.separator + "privatedx.license";
        try {
            in = new ObjectInputStream(new FileInputStream(mrcKEY_FILE));
            key = (Vector<Object>) in.readObject();
            String cusnocode = (String) key.get(12);
            filecusno = new String(Base64.decodeBase64(cusnocode));
            
            Vector<DBConnProperties> dbs = (Vector<DBConnProperties>) key.get(9);
            DBConnProperties[] dbc = dbs.toArray(new DBConnProperties[0]);
            if (dbc.length > 0) {
            	cusnoIP[1] = "No ip in privatedx.license matches " + mPowerHost;
            	
                for (DBConnProperties dbx : dbc) {
                    String hostIP = new String(Base64.decodeBase64(dbx.HostIPCoded));
                    // The match is exact and case-sensitive against the decoded host. A null
                    // mPowerHost never matches.
                    if ( Objects.equals(mPowerHost, hostIP)) {
                    	cusnoIP[1] = null;
                    	break;
                    }
                }
            }
        } catch (Exception ex) {
        	filecusno = "error: You are currently not licensed to m-Power DX or the licnse file could not be found";
        	log.info(ex.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
        }
        cusnoIP[0] = filecusno;
        return cusnoIP;
    }

    /**
     * Base64 of the two strings joined, using the platform default charset; for example, "a" and
     * "b" give "YWI=".
     */
    public String encode(String pre, String no) {
        String filecusno = new String(Base64.encodeBase64((pre + no).getBytes()));
        return filecusno;
    }

    /**
     * Three strings, each built from a letter prefix, the encoded "mrcN" plus customer number, and
     * a digit suffix.
     */
    public String[] appdata(String cusno) {
        String[] appdata = { "ac" + encode("mrc1", cusno) + "1", "bc" + encode("mrc2", cusno) + "2",
                "cc" + encode("mrc3", cusno) + "3" };
        return appdata;
    }

    /**
     * For qtype "M", tplName is used as the full path; otherwise it is looked up under
     * templates/retrieval. ".ftl" is appended unless the name already contains it. The result is
     * TPLTYPE_DX when "AnalyticReport" appears after the first character, and "" when it does not
     * or the file is missing.
     */
    public String tplType(String proddataLoc, String tplName, String qtype) {
        String tpl = "";
        String sep = File.separator;
        String tplloc = proddataLoc + sep + "templates" + sep + "retrieval" + sep;
        switch (qtype) {
            case "M": {
                tplloc = "";
                break;
            }
        }
        String path = tplloc + tplName;
        if (!tplName.contains(".ftl")) {
            path = path + ".ftl";
        }
        File tplf = new File(path);
        if (tplf.exists()) {
            try {
                // Reads with the platform default charset.
                String str = FileUtils.readFileToString(tplf);
                if (str.indexOf("AnalyticReport") > 0) {
                    tpl = TPLTYPE_DX;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return tpl;
    }

    public static void main(String[] args) {
        String loc = "c:/m-power2016/m-power/proddata/conf";
        MRC934dxi dx = new MRC934dxi();
        System.out.println(dx.cusnoInDx(loc, null, "203.0.113.1"));
        System.out.println(dx.encode("mrc3", "1908"));

        loc = "c:/m-power2016/m-power/proddata";
        String tplType = dx.tplType(loc, "INQJAV-ANA", "I");
        System.out.println(tplType);
    }
}
