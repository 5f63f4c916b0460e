/*
 * Servlet page for editing the field-to-field joins between the records already in a join table
 * and one more record. A request with program=add parses the posted JSON pairs, replaces the
 * stored MRCJNGTBLS rows for the two records and redirects back; otherwise, or when adding returns
 * a message, doHTML streams the MRC920CA.html template. doHTML loads the join's fields, the target
 * record's fields, field definitions and synonyms, and matchFields sorts them into existing joins
 * and candidate lists. Each field is rendered as a tag whose data-from value "Tnn.FIELD" is what
 * addRow later splits apart.
 */
package com.jaldelor.globaljoin;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.GARTANIAUtil;
import GARTANIA.oth.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.http.Util;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class MRC920C extends GARTANIABaseServlet {

  private static final long serialVersionUID = 1L;

  @Override
  public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {

    String program = request.getParameter("program");
    Util.getRequestParam(request, "sametable", "");
    String jtable = getRequestParam(request, "jtable", "");
    String recrd = getRequestParam(request, "RECRD", "");
    String errorMsg = " ";
    // A null result from addRow, including when there was nothing to save, redirects to
    // prejoinI00091; a non-null message is instead shown on the re-rendered page.
    if (program != null && program.equals("add")) {
      String msg = null;
      msg = addRow(request);
      if (msg == null) {
        String jtablee = GARTANIAUtil.encodeForUrl(jtable);
        String url = "prejoinI00091?RECRD=" + encodeForUrl(recrd) + "&slnk=1&jtable=" + jtablee;
        response.sendRedirect(response.encodeRedirectURL(url));
        return;
      } else {
        errorMsg = msg;
      }
    }
    doHTML(request, response, errorMsg);
    return;
  }
 
  /**
   * The template is read in four phases split by the markers BEGIN_PAGET, BEGIN_FILL_TABLE and
   * END_FILL_TABLE: the head is copied out, the block between the first two is held in paget for
   * placeholder filling, the sample table lines are dropped, and the tail is copied after the
   * filled block.
   */
  void doHTML(HttpServletRequest request, HttpServletResponse response, String errorMsg)
      throws IOException {

    String jtable = getRequestParam(request, "jtable", "");
    String recrd = getRequestParam(request, "RECRD", "");
    String from_recrd = getRequestParam(request, "FROMRECRD", "");
    String sametable = Util.getRequestParam(request, "sametable", "");

    response.setContentType("text/html");
    PrintWriter out = response.getWriter();
    boolean isTableStart = false;
    boolean isTableEnd = false;
    boolean isPaget = false;
    String output = "";
    String userfile_path = "";
    StringBuffer paget = new StringBuffer();
    InputStream is = this.getClass().getResourceAsStream("MRC920CA.html");
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    
    while (br.ready() && !isPaget) {
      output = br.readLine();
      // Markers are matched with indexOf > 0, so a userfile_path or user_file marker at the very
      // start of a line is copied through unchanged.
      if (output.indexOf("userfile_path") > 0) {
        userfile_path = getStringValue("userfile_path", output, "s");
        userfile_path = cutSpaces(userfile_path);
        continue;
      }
      if (output.indexOf("user_file") > 0) {
        insertUserFile("user_file", output, out, userfile_path, "I");
        continue;
      }
      if (output.indexOf("BEGIN_PAGET") >= 0) {
        isPaget = true;
        continue;
      }
      out.println(output);
    }

    while (br.ready() && isPaget && !isTableStart) {
      output = br.readLine();
      if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
        isTableStart = true;
        isPaget = false;
        continue;
      }
      paget = paget.append(output + "\n");
    }
    // skip the table template lines up to END_FILL_TABLE
    while (br.ready() && !isTableEnd && isTableStart) {
      output = br.readLine();
      if (output.indexOf("END_FILL_TABLE") >= 0) {
        isTableEnd = true;
      }
    }

    StringBuffer allrows = new StringBuffer();
    String desc = getAppDescription(request);
    desc = MrcUtil.desc30(desc);

    String qli = Application.getUserLibFileQualifier(request);
    getDbtype(request);

    // All dictionary data is loaded into lists before disconnect, so the matching and rendering
    // below run without an open connection.
    Connection conn = getConn(request, " ");

    List<MRCJNGFLDS> jfields = MRCJNGFLDS.records(qli, jtable, conn);
    List<FENNELIN02> dct02s = FENNELIN02.allRecords(qli, conn);
    List<FENNELIN03> dct03sTo = FENNELIN03.recordsByRECRD(qli, recrd, conn);
    List<FENNELIN11> synonymList = FENNELIN11.allRecords(qli, conn);
    disconnect(conn, request);

    boolean matchFieldOnly = matchFieldOnly(request);

    // The join table needs at least one field, since getAsInt on an empty stream throws; the new
    // record is numbered one past the highest table, e.g. fields on tables 1 to 3 put the to side
    // at T04.
    int maxFilen = jfields.stream().mapToInt(MRCJNGFLDS::getFILEN).max().getAsInt();
    StringBuffer fromsb = new StringBuffer();
    StringBuffer tosb = new StringBuffer();
    List<MRCJNGFLDS> appfields2 = new ArrayList<>();
    List<MRCJNGFLDS> appfieldsUsed = new ArrayList<>();
    List<FENNELIN03> dct03s2 = new ArrayList<>();
    List<FENNELIN03> dct03sUsed = new ArrayList<>();
    int numJoins =
        matchFields(jfields, appfields2, appfieldsUsed, dct03sTo, dct03s2, dct03sUsed, dct02s,
            synonymList, fromsb, tosb, maxFilen);
    // With allow_all_join_fields at 0 only the alias and synonym candidates gathered by
    // matchFields are listed; otherwise every field not already in a join is listed on each side,
    // compared by field name.
    if (matchFieldOnly) {
      jfields = appfields2;
      dct03sTo = dct03s2;
    } else {
      List<MRCJNGFLDS> appfields3 = new ArrayList<MRCJNGFLDS>();
      for (MRCJNGFLDS fld3 : jfields) {
        if (MRCJNGFLDS.recordByFieldFromList(fld3.FIELD, appfieldsUsed) == null) {
          appfields3.add(fld3);
        }
      }
      List<FENNELIN03> dct03s3 = new ArrayList<>();
      for (FENNELIN03 fld3 : dct03sTo) {
        if (FENNELIN03.fieldFromList(fld3.FIELD, dct03sUsed) == null) {
          dct03s3.add(fld3);
        }
      }
      jfields = appfields3;
      dct03sTo = dct03s3;
    }
    String fromFields = getFromFields(jfields, dct02s);

    String toFields = getToFields(dct03sTo, dct02s, maxFilen);

    String removeIcon = removeIcons(numJoins);

    request.getSession();

    String jtablee = GARTANIAUtil.encodeForUrl(jtable);
    // Free-text values are HTML-escaped before substitution, while F_JTABLE receives the
    // URL-encoded jtable for use in links.
    String pt = varReplace(paget.toString(), "F_RETRN", "9999999");
    pt = varReplace(pt, "F_QTYPE", "AAAQTYPE");
    pt = varReplace(pt, "F_RECRD", StringEscapeUtils.escapeHtml(recrd));
    pt = varReplace(pt, "FROM_RECRD", StringEscapeUtils.escapeHtml(from_recrd));
    pt = varReplace(pt, "F_XJTABLE", StringEscapeUtils.escapeHtml(jtable));
    pt = varReplace(pt, "F_JTABLE", jtablee);
    pt = varReplace(pt, "F_PGM", "add");

    String user = getUserFromSession(request);
    pt = varReplace(pt, "mrc_USER", user);
    String dct = getFenneLin(request);
    pt = varReplace(pt, "mrc_DCT", dct);
    pt = varReplace(pt, "F_DESC", desc);

    pt = varReplace(pt, "F_Errors", errorMsg);
    pt = varReplace(pt, "F_FROMFIELDS", fromFields);
    pt = varReplace(pt, "F_TOFIELDS", toFields);
    pt = varReplace(pt, "F_FROMJOINS", fromsb.toString());
    pt = varReplace(pt, "F_TOJOINS", tosb.toString());
    pt = varReplace(pt, "F_REMOVE", removeIcon);
 
    pt = varReplace(pt, "F_SAMETABLE", StringEscapeUtils.escapeHtml(sametable));

    out.println(pt);
    out.println(allrows.toString());

    // Lines after END_FILL_TABLE are copied out, with user_file markers expanded.
    while (br.ready()) {
      output = br.readLine();
      if (output.indexOf("user_file") > 0) {
        insertUserFile("user_file", output, out, userfile_path);
        continue;
      }
      out.println(output);
    }
    br.close();
    is.close();

  }

  /**
   * The newer Application_Options key is read with -1 as a not-set marker, and only then the older
   * Default_Properties key with default 0; the result is true when the effective value is 0, e.g.
   * neither key set gives 0 and so true.
   */
  boolean matchFieldOnly(HttpServletRequest request) {
    ServletContext context = getServletContext();
    MpowerConfig mconf = new MpowerConfig();
    String sep = File.separator;
    String dct = getFenneLin(request);
    String mpowerRoot = MrcUtilComm.mpowerRoot(context);
    String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;

    String propName = "Application_Options.allow_all_join_fields[@value]";
    String propName_old = "Default_Properties.allow_all_join_fields[@value]";

    int allowAllFields = mconf.intProperty(mpowerConf, dct, propName, -1);

    if (allowAllFields == -1)
      allowAllFields = mconf.intProperty(mpowerConf, dct, propName_old, 0);
    return allowAllFields == 0;
  }

  /**
   * Each join field becomes one p tag; a blank FLDDC marks it alpha ("a"), any other value numeric
   * ("n"). Table numbers below 10 are zero-padded, FILEN 7 giving T07 and 12 giving T12, so for
   * tables up to 99 the data-from value has a two-digit number at characters 1-2, which addRow
   * relies on.
   */
  String getFromFields(List<MRCJNGFLDS> appfields, List<FENNELIN02> dct02s) {
    StringBuffer list = new StringBuffer();
    String template =
        "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"froms from-fld FLDTP\" title=\"FLDDS\">RECRD.NAME ATTR</p>\n";
    for (MRCJNGFLDS fld : appfields) {
      FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
      String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
      String typ = dc.equals("a") ? "alpha" : "number";
      String txx = fld.FILEN < 10 ? "T0" + fld.FILEN : "T" + fld.FILEN;
      String str = StringUtils.replace(template, "RECRD", fld.RECRD);
      str = StringUtils.replace(str, "NAME", fld.FIELD);
      str = StringUtils.replace(str, "FLDDS", dct02.FLDDS);
      str = StringUtils.replace(str, "TXX", txx);
      str = StringUtils.replace(str, "FLDDC", dc);
      str = StringUtils.replace(str, "FLDTP", typ);
      str = StringUtils.replace(str, "ATTR", attrStr(dct02));
      list.append(str);
    }
    return list.toString();
  }

  /**
   * Same markup as getFromFields but with the to classes, and every field carries the single table
   * number maxFilen + 1, e.g. maxFilen 9 gives T10.
   */
  String getToFields(List<FENNELIN03> dct03s, List<FENNELIN02> dct02s, int maxFilen) {
    StringBuffer list = new StringBuffer();
    String template =
        "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"tos to-fld FLDTP\" title=\"FLDDS\">RECRD.NAME ATTR</p>\n";
    for (FENNELIN03 fld : dct03s) {
      FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);

      String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
      String typ = dc.equals("a") ? "alpha" : "number";
      String txx = maxFilen + 1 < 10 ? "T0" + (maxFilen + 1) : "T" + (maxFilen + 1);

      String str = StringUtils.replace(template, "RECRD", fld.RECRD);
      str = StringUtils.replace(str, "NAME", fld.FIELD);
      str = StringUtils.replace(str, "FLDDS", dct02.FLDDS);
      str = StringUtils.replace(str, "TXX", txx);
      str = StringUtils.replace(str, "FLDDC", dc);
      str = StringUtils.replace(str, "FLDTP", typ);
      str = StringUtils.replace(str, "ATTR", attrStr(dct02));
      list.append(str);
    }
    return list.toString();
  }

  /**
   * One icon per existing join with ids remove0 to remove(num-1): num 2 gives remove0 and remove1,
   * and 0 gives an empty string.
   */
  String removeIcons(int num) {
    String str = "";
    String template =
        "<p id=\"$ID\" class=\"remove-join\" title=\"Remove a join\"><i class=\"icon-remove-sign icon-large\"></i></p>";
    for (int i = 0; i < num; i++) {
      String icon = StringUtils.replace(template, "$ID", "remove" + i);
      str += icon;
    }
    return str;
  }

  /**
   * Length and decimals in parentheses, e.g. FLDLN 9 and FLDDC 2 give " (9,2)"; a blank FLDDC
   * drops the decimals, giving " (9)".
   */
  String attrStr(FENNELIN02 dct02) {

    String attr = " (" + dct02.FLDLN + "," + dct02.FLDDC + ")";
    if (dct02.FLDDC.trim().length() == 0) {
      attr = " (" + dct02.FLDLN + ")";
    }

    return attr;
  }

  /**
   * Classifies the to record's fields in three passes, filling the caller's lists and buffers as
   * outputs; the return value counts the pairs written to fromsb and tosb. likes holds join field
   * names already paired, so the synonym pass skips a from field that is taken.
   */
  int matchFields(List<MRCJNGFLDS> appfields, List<MRCJNGFLDS> appfields2,
      List<MRCJNGFLDS> appfieldsUsed, List<FENNELIN03> dct03s,
      List<FENNELIN03> dct03s2, List<FENNELIN03> dct03sUsed,
      List<FENNELIN02> dct02s, List<FENNELIN11> synonymList, StringBuffer fromsb,
      StringBuffer tosb, int maxFilen) {
    int numJoins = 0;
    List<String> likes = new ArrayList<String>();

    // Pass one: a to field whose name is also a join field becomes an existing join, written as a
    // from/to pair and marked used on both sides.
    for (FENNELIN03 dct03 : dct03s) {
      String fld = dct03.FIELD;
      MRCJNGFLDS mfld = MRCJNGFLDS.recordByFieldFromListIgnoreCase(fld, appfields);
      if (mfld != null) {
        FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld, dct02s);
        fromsb.append(fromToString(dct02, mfld.FILEN, mfld.RECRD));
        tosb.append(fromToString(dct02, maxFilen + 1, dct03.RECRD));
        appfieldsUsed.add(mfld);
        dct03sUsed.add(dct03);
        likes.add(fld);

        numJoins++;
      }
    }

    // Pass two: any join field that aliasFromList returns for a to field is offered as a from
    // candidate.
    for (FENNELIN03 dct03 : dct03s) {
      String toFldName = dct03.FIELD;

      MRCJNGFLDS alias = MRCJNGFLDS.aliasFromList(toFldName, appfields);
      if (alias != null) {
        appfields2.add(alias);
      }
    }

    // Pass three uses the FENNELIN11 synonyms of each to field, kept only where FIELD1 names a
    // join field, in join field order.
    for (FENNELIN03 dct03 : dct03s) {
      String toFldName = dct03.FIELD;
      MRCJNGFLDS toFld = MRCJNGFLDS.recordByFieldFromList(toFldName, appfields);
      List<FENNELIN11> syns = FENNELIN11.synonyms2(toFldName, synonymList);

      List<FENNELIN11> matched = synonymsFromList(appfields, syns);

      String syno = null;
      if (matched.size() > 0) {
        syno = matched.get(0).FIELD1;
      }
      // A to field that exists by name among the join fields is not paired here; its first
      // synonym's join field is only offered as a candidate, and the continue skips the other
      // synonyms.
      if (toFld != null) {
        if (syno != null) {
          MRCJNGFLDS afld = MRCJNGFLDS.recordByFieldFromList(syno, appfields);
          if (afld != null && !likes.contains(afld.FIELD)) {
            appfields2.add(afld);
          }
        }
        continue;
      }
      // Otherwise the first matched synonym pairs automatically if not yet paired, e.g. to field
      // CUSNO with synonym CUSTNO on join table 2 and maxFilen 3 writes T02.CUSTNO to fromsb,
      // T04.CUSNO to tosb and counts one join.
      if (syno != null) {
        toFld = MRCJNGFLDS.recordByFieldFromList(syno, appfields);
        if (toFld != null && !likes.contains(syno)) {
          FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(syno, dct02s);
          String str = fromToString(dct02, toFld.FILEN, toFld.RECRD);
          fromsb.append(str);
          appfieldsUsed.add(toFld);
          likes.add(syno);
          numJoins++;

          FENNELIN02 dct02t = FENNELIN02.recordByFIELDFromList(toFldName, dct02s);
          String strt = fromToString(dct02t, maxFilen + 1, dct03.RECRD);
          tosb.append(strt);
          dct03sUsed.add(dct03);

        } else if (toFld != null) {
          dct03s2.add(dct03);
        }

        // The remaining matched synonyms are offered as from candidates unless already paired.
        for (int i = 1; i < matched.size(); i++) {
          String syno1 = matched.get(i).FIELD1;
          MRCJNGFLDS afld = MRCJNGFLDS.recordByFieldFromList(syno1, appfields);
          if (afld != null && !likes.contains(afld.FIELD)) {
            appfields2.add(afld);
          }
        }
      }
    }
    return numJoins;
  }

  /**
   * Keeps synonym entries whose trimmed FIELD1 equals a join field name, ordered by join field
   * first; join fields sharing a name repeat an entry, and no overlap gives an empty list.
   */
  public static List<FENNELIN11> synonymsFromList(List<MRCJNGFLDS> appfields,
      List<FENNELIN11> synonyms) {
    List<FENNELIN11> matched = new ArrayList<FENNELIN11>();
    for (MRCJNGFLDS dct : appfields) {
      for (FENNELIN11 dct11 : synonyms) {
        if (dct.FIELD.trim().equals(dct11.FIELD1.trim())) {
          matched.add(dct11);
        }
      }
    }
    return matched;
  }

  /**
   * Unlike the list builders, the name comes from the FENNELIN02 definition, trimmed, and FLDDS
   * fills both the title attribute and the visible text; padding follows the same rule, filen 4
   * giving T04.
   */
  String fromToString(FENNELIN02 dct02, int filen, String recrd) {

    String template =
        "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"froms from-fld FLDTP\" title=\"TITLE\">RECRD.NAME ATTR TITLE</p>\n";

    String fromField = dct02.FIELD.trim();

    String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
    String typ = dc.equals("a") ? "alpha" : "number";
   
    String txx = filen < 10 ? "T0" + filen : "T" + filen;
   
    String str = StringUtils.replace(template, "NAME", fromField);
    str = StringUtils.replace(str, "TXX", txx);
    str = StringUtils.replace(str, "FLDDC", dc);
    str = StringUtils.replace(str, "FLDTP", typ);
    str = StringUtils.replace(str, "ATTR", attrStr(dct02));
    str = StringUtils.replace(str, "TITLE", dct02.FLDDS);
    str = StringUtils.replace(str, "RECRD", recrd);

    return str;
  }

  /**
   * Gson target for jsonstr: from and to are parallel lists of "Tnn.FIELD" strings, the i-th from
   * field joined to the i-th to field.
   */
  static class JoinJson {
    List<String> from = new ArrayList<>();
    List<String> to = new ArrayList<>();
  }

  static JoinJson json(String jsonstr) {
    GsonBuilder builder = new GsonBuilder();
    Gson gson = builder.create();
    return gson.fromJson(jsonstr, JoinJson.class);
  }

  /**
   * Returns null both after saving and when there is nothing to save; an empty from list returns
   * before the delete, so existing joins stay as they are.
   */
  String addRow(HttpServletRequest request) {
    String msg = null;

    String jsonstr = getRequestParam(request, "jsonstr", null);
    if (jsonstr.equals(""))
      return null;

    String jtable = getRequestParam(request, "jtable", "");
    String recrd = getRequestParam(request, "RECRD", "");
    String FROM_recrd = getRequestParam(request, "FROMRECRD", "");

    JoinJson json = json(jsonstr);

    List<MRCJNGTBLS> records = new ArrayList<>();

    List<String> froms = json.from;
    List<String> tos = json.to;

    if (froms.size() == 0)
      return null;

    String qli = Application.getUserLibFileQualifier(request);

    Connection conn = getConn(request, " ");

    for (int i = 0; i < froms.size(); i++) {
      MRCJNGTBLS n2 = new MRCJNGTBLS();
      n2.JNNAME = jtable;
      // SEQNO numbers the pairs from 1 in posted order.
      n2.SEQNO = i + 1;
      // Entries are split by position: "T02.CUSTNO" gives table number 2 from characters 1-2 and
      // CUSTNO from index 4 on, and the number is resolved to the from record name through
      // MRCJNGFLDS.
      String qfld = froms.get(i);
      String name = qfld.substring(4);
      String filenp = qfld.substring(1, 3);
      int filen = Integer.parseInt(filenp);
      n2.FROMRECRD = MRCJNGFLDS.recordName(qli, jtable, filen, conn);

      n2.FROMFIELD = name;

      // tos needs at least as many entries as froms; only its field name is used, and the to
      // record is the request's RECRD for every pair.
      qfld = tos.get(i);
      name = qfld.substring(4);
      n2.TORECRD = recrd;
      n2.TOFIELD = name;

      records.add(n2);
    }
    // replace the existing join rows between the two records
    MRCJNGTBLS.delete(qli, jtable, FROM_recrd, recrd, conn);
    // Deleting before inserting makes a re-save replace the pairs rather than add duplicates.
    MRCJNGTBLS.insertList(qli, records, conn);

    disconnect(conn, request);
    return msg;
  }

  /**
   * Encodes as UTF-8 form data, e.g. "A B&C" gives "A+B%26C"; if encoding throws, the input is
   * returned unchanged.
   */
  String encodeForUrl(String s) {
    String se = s;
    try {
      se = URLEncoder.encode(s, "UTF-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return se;
  }

  /**
   * POST is handled exactly like GET.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    doGet(request, response);
  }

}
