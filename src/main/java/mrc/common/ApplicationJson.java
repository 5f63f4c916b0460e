/*
 * Sets up an Application for generation in three steps. First it sets the type flag and display
 * name from a one-letter query type. Next it copies the description, report name and zero-padded
 * number from the JSON specs. Last it runs two queries against the app library chosen by
 * app.getDbo(): the first copies one template row's settings into the tpl fields, and the second
 * rebuilds app.templateFiles from every matching template-file row. Both queries use app.conn,
 * which must already be open. The second query must run after the first, because it can overwrite
 * tplCSRPGT and tplCSVBF1.
 */
package mrc.common;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.generator2.model.TemplateFile;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.util.StringUtils;

/**
 * Fills an Application from its JSON specs and from the template rows in the app library's
 * FENNELIN88 and MRCTPLFILE tables.
 */
public class ApplicationJson {

	public ApplicationJson() {
	}

	/**
	 * A qtype that matches none of the five letters sets no flag and leaves appname as it was, but
	 * the description, report name and number are still filled. Example: qtype "R" and appNumber
	 * 42 give isReport true, appname "Report - 42" and ANum "00042".
	 */
	public void loadApplication(Application app, String qtype, int appNumber, AppModel appSpecs, String jsonfile)
			throws SQLException {

		String csModel = appSpecs.getCsmodl();
		int csAppNum = appSpecs.getCsappnum();
		ResultSet rs;
		if (qtype.equals("I")) {
			app.isRetrieval = true;
			app.appname = "Retrieval - " + appNumber;
		} else if (qtype.equals("G")) {
			app.isRetrieval = true;
			app.appname = "Graph - " + appNumber;
		} else if (qtype.equals("R")) {
			app.isReport = true;
			app.appname = "Report - " + appNumber;
		} else if (qtype.equals("S")) {
			app.isSummary = true;
			app.appname = "Summary - " + appNumber;
		} else if (qtype.equals("M")) {
			app.isMaintainer = true;
			app.appname = "Maintainer - " + appNumber;
		}
		StringBuffer sb = new StringBuffer();

		// Every occurrence of "s.json" is removed, so "ORDERSs.json" becomes "ORDERS", and a name
		// without that suffix passes through unchanged.
		String rptnm = StringUtils.replace(jsonfile, "s.json", "");
		String desc = appSpecs.getName();
		desc = (desc == null) ? "App description not found in json specs." : desc;

		app.RETDS = desc;
		app.BLDCS = "Y";
		app.RPTNAM = rptnm;
		app.ANum = String.format("%05d", appNumber);

		if (app.isRetrieval) {
		}
		if (app.isReport) {
		}
		if (app.isSummary) {
		}
		if (app.isMaintainer) {
		}

		if (!(app.isRetrieval || app.isReport) && app.isSummary) {
		}

		String dct88Table = "MRCAPPLLIB" + app.getDbo() + ".FENNELIN88";
		String tplFileTable = "MRCAPPLLIB" + app.getDbo() + ".MRCTPLFILE";
		// retrieve application template app specifications
		String csAppField = "CSAPP#";
		csAppField = app.checkPound(csAppField);
		sb.setLength(0);
		sb.append("SELECT * FROM  " + dct88Table);
		sb.append(" WHERE " + csAppField + "=" + csAppNum);
		sb.append(" AND CSMODL=?");
		PreparedStatement pstmt = app.conn.prepareStatement(sb.toString());
		pstmt.setString(1, csModel);
		rs = pstmt.executeQuery();
		// Only the first matching row is read. With no match, the tpl fields keep whatever values
		// they already held.
		if (rs.next()) {
			app.tplCSRPGT = rs.getString("CSRPGT");
			app.tplCSICFT = rs.getString("CSICFT");
			app.tplCSVBF1 = rs.getString("CSVBF1");
			app.tplCSVBF2 = rs.getString("CSVBF2");
			app.tplCSVBBT = rs.getString("CSVBBT");
			app.tplCSVBMT = rs.getString("CSVBMT");
			app.tplDesc = rs.getString("CSAPPD");
		}
		rs.close();
		pstmt.close();
		// Retrieve application file specification in the template file dictionary
		sb.setLength(0);
		sb.append("SELECT * FROM  " + tplFileTable);
		sb.append(" WHERE CSAPPNUM=" + csAppNum);
		sb.append(" AND CSMODL=?");
		pstmt = app.conn.prepareStatement(sb.toString());
		pstmt.setString(1, csModel);
		rs = pstmt.executeQuery();
		// A new list is built on each call, so loading the same Application twice does not
		// duplicate template files.
		app.templateFiles = new ArrayList<TemplateFile>();
		while (rs.next()) {
			// Any matching template-file row replaces the tplCSRPGT value read from FENNELIN88
			// with the literal "dummy".
			app.tplCSRPGT = "dummy";
			TemplateFile templateFile = new TemplateFile();
			templateFile.setQtype(rs.getString("CSMODL"));
			templateFile.setTemplateNum(rs.getInt("CSAPPNUM"));
			templateFile.setFtlFilePath(rs.getString("FTLFILE"));
			templateFile.setExtension(rs.getString("OUTPUTEXT"));
			templateFile.setOutputLocation(rs.getString("OUTPUTLOC"));
			templateFile.setIsMobile(rs.getInt("ISMOBILE"));
			templateFile.setMrcFileType(rs.getInt("MRCFILTYPE"));
			templateFile.setDescription(rs.getString("FILEDESC"));
			templateFile.setHasOverwriteOption(rs.getInt("OVRWRTOPT"));
			templateFile.setSequence(rs.getInt("FILESEQ"));
			templateFile.setTemplateLocation(rs.getString("TEMPLATELOC"));
			app.templateFiles.add(templateFile);
		}
		// A primary template file, less its ".ftl", replaces the CSVBF1 read from FENNELIN88, so
		// MRCTPLFILE takes precedence.
		String primary = TemplateFile.getPrimaryTemplateFile(app.templateFiles);
		if (primary != null) {
			// Every ".ftl" in the name is removed, so "main.ftl" becomes "main".
			primary = StringUtils.replace(primary, ".ftl", "");
			app.tplCSVBF1 = primary;
		}
		rs.close();
		pstmt.close();

	}

}
