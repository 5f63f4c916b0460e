/*
 * Fills the template data for editing one dashboard filter selection. setVariables blanks the
 * numbered choice keys and loads the dashboard's option rows into FilterApp objects. Outside add
 * mode, it also reads the stored filter through DBDSELECT.getFilterCol to mark its field type,
 * selection rule and style and to split its default value. For each listener of that filter,
 * setOptions fills the matching option's field dropdown with tags built by options, so the option
 * rows must be loaded first.
 */
package app.events.retrieval;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.js.painter.FieldList;

import com.jaldelor.dashboard.FilterCriteria;
import com.jaldelor.dashboard.FilterListener;
import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mrc.common.Platform;

public class DBDOPTION {

	void setVariables(HttpServletRequest request, Map<String, Object> dataMap) {
		// These loops give fieldType1 to fieldType3, SELRLS1 to SELRLS7 and selectionStyle1 to
		// selectionStyle6 an empty value, so the template can read each key and only the chosen
		// one is later set to selected.
		for (int i = 1; i<4; i++) {
			dataMap.put("fieldType"+i, "");
		}

		for (int i = 1; i<8; i++) {
			dataMap.put("SELRLS"+i, "");
		}

		for (int i = 1; i<7; i++) {
			dataMap.put("selectionStyle"+i, "");
		}

		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		HttpSession ses = request.getSession();
		// The session must hold an Integer under db-type-of-session; a missing attribute fails on
		// unboxing.
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String qtable = "DORRELIO.DBDOPTION";
		if (dbtype == Platform.MS_SQL_SERVER)
			qtable = "DORRELIO.dbo.DBDOPTION";

        String DBDLIB = Util.getRequestParam(request, "DBDLIB", "");
        String SELID = Util.getRequestParam(request, "SELID", "");
        String DBDNAME = Util.getRequestParam(request, "DBDNAME", "");
        String sql = "SELECT * FROM "+qtable
        		+" WHERE DBDNAME=? AND DBDLIB=?";
        List<FilterApp> apps = new ArrayList<>();
		Connection conn = serv.getConn(request, "");

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, DBDNAME);
			stmt.setString(2, DBDLIB);

			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				FilterCriteria fc = new FilterCriteria();
				String OPTURL = rs.getString("OPTURL");
				String OPTTITLE = rs.getString("OPTTITLE");
				String OPTUNQID = rs.getString("OPTUNQID");
				// Null columns become empty strings, so the URL parsing below and the id
				// comparison in setOptions never meet null.
				OPTURL = (OPTURL==null)? "": OPTURL.trim();
				OPTTITLE = (OPTTITLE==null)? "": OPTTITLE.trim();
				OPTUNQID = (OPTUNQID==null)? "": OPTUNQID.trim();
				fc.setId(OPTUNQID);
				fc.setName(OPTTITLE);
				fc.setOpturl(OPTURL); // full url
				// The URL is split at its first dot and first question mark: LIB.PGM?x=1 gives
				// library LIB and appname PGM; with no dot, or a dot in first place, neither is
				// set.
				int pos = OPTURL.indexOf(".");
				int optPos = OPTURL.indexOf("?");
				if (pos>0) {
					fc.setLibrary(OPTURL.substring(0, pos));
					if (optPos > 0) {
						fc.setAppname(OPTURL.substring(pos+1, optPos));
					} else {
						fc.setAppname(OPTURL.substring(pos+1));
					}
				}

				FilterApp fa = new FilterApp();
				fa.setFc(fc);
				fa.setFieldOptions("");
				apps.add(fa);
			}
			rs.close();
			stmt.close();
			dataMap.put("apps", apps);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			serv.disconnect(conn, request);
		}

		// These are written before the add-mode return, so a new entry still gets a blank default
		// and measure and choice 1 in each group, while no numbered key is marked selected.
		dataMap.put("dftValue", "");
		dataMap.put("measure", "");

		dataMap.put("fieldType", "1");
		dataMap.put("SELRLS", "1");
		dataMap.put("selectionStyle", "1");
		dataMap.put("listVal", "");

		String mode = Util.getRequestParam(request, "action_mode","");

		if(mode.equals("add")) return;

		// Null when no row matches, the stored FILTER is blank or the query fails; the else branch
		// then selects the first choice in each group.
		FilterCriteria fc = DBDSELECT.getFilterCol(DBDNAME, DBDLIB, SELID, request);
		dataMap.put("filterCriteria", fc);
		if (fc != null) {
			String selStyle = fc.getSelectionStyle();
			String dftVal = fc.getDefaultValue();
			dataMap.put("listType", " Drop Down List");
			if (Objects.equals(selStyle, "3")) {
				dataMap.put("listType", " Check Box List");
			}

			// Styles 2 and 3 store the default as library.value, as DBDSELECT.json writes it; only
			// the part after the first dot is shown, so LIB.ITEM gives ITEM.
			if (Objects.equals(selStyle, "3")  || Objects.equals(selStyle, "2")) {
				String listval =  dftVal;
				int pos = listval.indexOf(".");
				if (pos>0) {
					listval = listval.substring(pos+1);
				}
				dataMap.put("listVal", listval);
			}

			String selType = fc.getSelectionType();
			String measure = "Days";
			// Selection rule 4 stores a count and a unit, so 7 Weeks gives dftValue 7 and measure
			// Weeks; any other number of space-separated parts keeps the whole value and Days.
			if (Objects.equals(selType, "4")) {
				String[] sts = dftVal.split(" ");
				if (sts.length == 2) {
					dftVal = sts[0].trim();
					measure = sts[1].trim();
				}
			}
			// Field type 2, for example, marks fieldType2; a value outside the preset range adds a
			// new key and leaves every preset one blank.
			dataMap.put("fieldType"+fc.getFieldType(), "selected");
			dataMap.put("SELRLS"+selType, "selected");
			dataMap.put("selectionStyle"+fc.getSelectionStyle(), "selected");
			dataMap.put("dftValue", dftVal);
			dataMap.put("measure", measure);
			dataMap.put("fieldType", fc.getFieldType());
			dataMap.put("SELRLS", selType);
			dataMap.put("selectionStyle", fc.getSelectionStyle());

			List<FilterListener> list = fc.getListeners();

			for (FilterListener fl: list) {
				String fld = fl.getField();
				String uid = fl.getUniqueID();
				setOptions(apps, uid, request, fld);
			}
		} else {
			dataMap.put("fieldType1", "selected");
			dataMap.put("SELRLS1", "selected");
			dataMap.put("selectionStyle1", "selected");
		}
	}

	/**
	 * Only the first option whose id equals uid is filled; the others keep the empty options set
	 * in setVariables.
	 */
	void setOptions(List<FilterApp> apps, String uid, HttpServletRequest request, String fld) {
		FilterCriteria mappedFc = null;
		FieldList fldList = new FieldList();
		request.setAttribute("DXREQUEST", "dx");
		for (FilterApp fa: apps) {
			FilterCriteria fac = fa.getFc();
			String appUid = fac.getId();
			if (!appUid.equals(uid)) continue;
			mappedFc = fac;
			String pgm = mappedFc.getAppname();
			String lib = mappedFc.getLibrary();
			List<Map<String, String>> fields = fldList.getFields(request, lib, pgm);
			String opt = options(fields, fld);
			fa.setFieldOptions(opt);
			break;
		}
	}

	// Builds the option list of the fields, marking fld as selected
	String options(List<Map<String, String>> fields, String fld) {
		String opt = "";
		// Each field map adds one line in list order, with name and descr placed as they are; an
		// empty list returns an empty string.
		for (Map<String, String> map : fields) {
			String sel= "";
			String name = map.get("name");
			String desc = map.get("descr");
			if (name.equals(fld)) {
				sel = "selected";
			}
			String op = "<option value=\"%s\" %s>%s - %s</options>\n";
			opt += String.format(op, name, sel, name, desc);
		}
		return opt;
	}
}
