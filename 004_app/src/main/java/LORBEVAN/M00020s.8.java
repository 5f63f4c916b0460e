package LORBEVAN;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for the LORBEVAN page. Page and Field are this page's attribute and row types; the
 * request flow is inherited from MaintainerServlet.
 */
public class  M00020s extends MaintainerServlet {

  private Logger log = LogManager.getLogger(M00020s.class);

  /**
   * Copies request parameters onto attr and its app fields. The same list taken from
   * attr.appFields() is filled in place and returned, so the caller and attr share it.
   */
  List<AppField> applyRequestsToAppfields(HttpServletRequest req,
                                          HttpServletResponse res, Page attr) {
    List<AppField> appfields = attr.appFields();
    setFieldsAttr(req, attr, appfields);
    // Each setting is read as an rls_/val_ pair with "" as the default, so a missing parameter
    // stores an empty string, never null.
    attr.setRls_THEMEID(getRequestParam(req, "rls_THEMEID",""));
    attr.setVal_THEMEID(getRequestParam(req, "val_THEMEID",""));
    attr.setRls_BCOLOR1(getRequestParam(req, "rls_BCOLOR1",""));
    attr.setVal_BCOLOR1(getRequestParam(req, "val_BCOLOR1",""));
    attr.setRls_BCOLOR2(getRequestParam(req, "rls_BCOLOR2",""));
    attr.setVal_BCOLOR2(getRequestParam(req, "val_BCOLOR2",""));
    attr.setRls_BFONTSTYL(getRequestParam(req, "rls_BFONTSTYL",""));
    attr.setVal_BFONTSTYL(getRequestParam(req, "val_BFONTSTYL",""));
    attr.setRls_BFONTCOL(getRequestParam(req, "rls_BFONTCOL",""));
    attr.setVal_BFONTCOL(getRequestParam(req, "val_BFONTCOL",""));
    attr.setRls_BFONT(getRequestParam(req, "rls_BFONT",""));
    attr.setVal_BFONT(getRequestParam(req, "val_BFONT",""));
    attr.setRls_BFONTSZ(getRequestParam(req, "rls_BFONTSZ",""));
    attr.setVal_BFONTSZ(getRequestParam(req, "val_BFONTSZ",""));
    attr.setRls_BALIGN(getRequestParam(req, "rls_BALIGN",""));
    attr.setVal_BALIGN(getRequestParam(req, "val_BALIGN",""));
    attr.setRls_TBCOLOR(getRequestParam(req, "rls_TBCOLOR",""));
    attr.setVal_TBCOLOR(getRequestParam(req, "val_TBCOLOR",""));
    attr.setRls_TPADDING(getRequestParam(req, "rls_TPADDING",""));
    attr.setVal_TPADDING(getRequestParam(req, "val_TPADDING",""));
    attr.setRls_TFONT(getRequestParam(req, "rls_TFONT",""));
    attr.setVal_TFONT(getRequestParam(req, "val_TFONT",""));
    attr.setRls_TFONTSTYL(getRequestParam(req, "rls_TFONTSTYL",""));
    attr.setVal_TFONTSTYL(getRequestParam(req, "val_TFONTSTYL",""));
    attr.setRls_TFONTCOL(getRequestParam(req, "rls_TFONTCOL",""));
    attr.setVal_TFONTCOL(getRequestParam(req, "val_TFONTCOL",""));
    attr.setRls_TALIGNMNT(getRequestParam(req, "rls_TALIGNMNT",""));
    attr.setVal_TALIGNMNT(getRequestParam(req, "val_TALIGNMNT",""));
    attr.setRls_TFONTSZ(getRequestParam(req, "rls_TFONTSZ",""));
    attr.setVal_TFONTSZ(getRequestParam(req, "val_TFONTSZ",""));
    attr.setRls_HBCOLOR1(getRequestParam(req, "rls_HBCOLOR1",""));
    attr.setVal_HBCOLOR1(getRequestParam(req, "val_HBCOLOR1",""));
    attr.setRls_HBCOLOR2(getRequestParam(req, "rls_HBCOLOR2",""));
    attr.setVal_HBCOLOR2(getRequestParam(req, "val_HBCOLOR2",""));
    attr.setRls_HFONT(getRequestParam(req, "rls_HFONT",""));
    attr.setVal_HFONT(getRequestParam(req, "val_HFONT",""));
    attr.setRls_HFONTSTYL(getRequestParam(req, "rls_HFONTSTYL",""));
    attr.setVal_HFONTSTYL(getRequestParam(req, "val_HFONTSTYL",""));
    attr.setRls_HFONTCOLOR(getRequestParam(req, "rls_HFONTCOLOR",""));
    attr.setVal_HFONTCOLOR(getRequestParam(req, "val_HFONTCOLOR",""));
    attr.setRls_HBORDERC(getRequestParam(req, "rls_HBORDERC",""));
    attr.setVal_HBORDERC(getRequestParam(req, "val_HBORDERC",""));
    attr.setRls_HBORDTH(getRequestParam(req, "rls_HBORDTH",""));
    attr.setVal_HBORDTH(getRequestParam(req, "val_HBORDTH",""));
    attr.setRls_HFONTSZ(getRequestParam(req, "rls_HFONTSZ",""));
    attr.setVal_HFONTSZ(getRequestParam(req, "val_HFONTSZ",""));
    attr.setRls_ONEBCOLOR(getRequestParam(req, "rls_ONEBCOLOR",""));
    attr.setVal_ONEBCOLOR(getRequestParam(req, "val_ONEBCOLOR",""));
    attr.setRls_ONEBORDC(getRequestParam(req, "rls_ONEBORDC",""));
    attr.setVal_ONEBORDC(getRequestParam(req, "val_ONEBORDC",""));
    attr.setRls_ONEBORDTH(getRequestParam(req, "rls_ONEBORDTH",""));
    attr.setVal_ONEBORDTH(getRequestParam(req, "val_ONEBORDTH",""));
    attr.setRls_DATAFONT(getRequestParam(req, "rls_DATAFONT",""));
    attr.setVal_DATAFONT(getRequestParam(req, "val_DATAFONT",""));
    attr.setRls_DATAFNTSZ(getRequestParam(req, "rls_DATAFNTSZ",""));
    attr.setVal_DATAFNTSZ(getRequestParam(req, "val_DATAFNTSZ",""));
    attr.setRls_DATAFNTSTY(getRequestParam(req, "rls_DATAFNTSTY",""));
    attr.setVal_DATAFNTSTY(getRequestParam(req, "val_DATAFNTSTY",""));
    attr.setRls_DATAPAD(getRequestParam(req, "rls_DATAPAD",""));
    attr.setVal_DATAPAD(getRequestParam(req, "val_DATAPAD",""));
    attr.setRls_TWOBCOLOR(getRequestParam(req, "rls_TWOBCOLOR",""));
    attr.setVal_TWOBCOLOR(getRequestParam(req, "val_TWOBCOLOR",""));
    attr.setRls_TWOBORDC(getRequestParam(req, "rls_TWOBORDC",""));
    attr.setVal_TWOBORDC(getRequestParam(req, "val_TWOBORDC",""));
    attr.setRls_TWOBORDTH(getRequestParam(req, "rls_TWOBORDTH",""));
    attr.setVal_TWOBORDTH(getRequestParam(req, "val_TWOBORDTH",""));
    attr.setRls_TENBCOLOR(getRequestParam(req, "rls_TENBCOLOR",""));
    attr.setVal_TENBCOLOR(getRequestParam(req, "val_TENBCOLOR",""));
    attr.setRls_TENBORDC(getRequestParam(req, "rls_TENBORDC",""));
    attr.setVal_TENBORDC(getRequestParam(req, "val_TENBORDC",""));
    attr.setRls_TENBORDTH(getRequestParam(req, "rls_TENBORDTH",""));
    attr.setVal_TENBORDTH(getRequestParam(req, "val_TENBORDTH",""));
    attr.setRls_S1FONTC(getRequestParam(req, "rls_S1FONTC",""));
    attr.setVal_S1FONTC(getRequestParam(req, "val_S1FONTC",""));
    attr.setRls_S1BCOLOR(getRequestParam(req, "rls_S1BCOLOR",""));
    attr.setVal_S1BCOLOR(getRequestParam(req, "val_S1BCOLOR",""));
    attr.setRls_S2FONTC(getRequestParam(req, "rls_S2FONTC",""));
    attr.setVal_S2FONTC(getRequestParam(req, "val_S2FONTC",""));
    attr.setRls_S2BCOLOR(getRequestParam(req, "rls_S2BCOLOR",""));
    attr.setVal_S2BCOLOR(getRequestParam(req, "val_S2BCOLOR",""));
    attr.setRls_S3FONTC(getRequestParam(req, "rls_S3FONTC",""));
    attr.setVal_S3FONTC(getRequestParam(req, "val_S3FONTC",""));
    attr.setRls_S3BCOLOR(getRequestParam(req, "rls_S3BCOLOR",""));
    attr.setVal_S3BCOLOR(getRequestParam(req, "val_S3BCOLOR",""));
    attr.setRls_S4FONTC(getRequestParam(req, "rls_S4FONTC",""));
    attr.setVal_S4FONTC(getRequestParam(req, "val_S4FONTC",""));
    attr.setRls_S4BCOLOR(getRequestParam(req, "rls_S4BCOLOR",""));
    attr.setVal_S4BCOLOR(getRequestParam(req, "val_S4BCOLOR",""));
    attr.setRls_S5FONTC(getRequestParam(req, "rls_S5FONTC",""));
    attr.setVal_S5FONTC(getRequestParam(req, "val_S5FONTC",""));
    attr.setRls_S5BCOLOR(getRequestParam(req, "rls_S5BCOLOR",""));
    attr.setVal_S5BCOLOR(getRequestParam(req, "val_S5BCOLOR",""));
    attr.setRls_S6FONTC(getRequestParam(req, "rls_S6FONTC",""));
    attr.setVal_S6FONTC(getRequestParam(req, "val_S6FONTC",""));
    attr.setRls_S6BCOLOR(getRequestParam(req, "rls_S6BCOLOR",""));
    attr.setVal_S6BCOLOR(getRequestParam(req, "val_S6BCOLOR",""));
    attr.setRls_HVBCOLOR(getRequestParam(req, "rls_HVBCOLOR",""));
    attr.setVal_HVBCOLOR(getRequestParam(req, "val_HVBCOLOR",""));
    attr.setRls_HVFONT(getRequestParam(req, "rls_HVFONT",""));
    attr.setVal_HVFONT(getRequestParam(req, "val_HVFONT",""));
    attr.setRls_HVFONTCOL(getRequestParam(req, "rls_HVFONTCOL",""));
    attr.setVal_HVFONTCOL(getRequestParam(req, "val_HVFONTCOL",""));
    attr.setRls_HVFONTSTYL(getRequestParam(req, "rls_HVFONTSTYL",""));
    attr.setVal_HVFONTSTYL(getRequestParam(req, "val_HVFONTSTYL",""));
    attr.setRls_HVBORDSZ(getRequestParam(req, "rls_HVBORDSZ",""));
    attr.setVal_HVBORDSZ(getRequestParam(req, "val_HVBORDSZ",""));
    attr.setRls_HVBORDC(getRequestParam(req, "rls_HVBORDC",""));
    attr.setVal_HVBORDC(getRequestParam(req, "val_HVBORDC",""));
    attr.setRls_ACOLOR(getRequestParam(req, "rls_ACOLOR",""));
    attr.setVal_ACOLOR(getRequestParam(req, "val_ACOLOR",""));
    attr.setRls_AHCOLOR(getRequestParam(req, "rls_AHCOLOR",""));
    attr.setVal_AHCOLOR(getRequestParam(req, "val_AHCOLOR",""));
    attr.setRls_AVCOLOR(getRequestParam(req, "rls_AVCOLOR",""));
    attr.setVal_AVCOLOR(getRequestParam(req, "val_AVCOLOR",""));
    attr.setRls_AACTCOLOR(getRequestParam(req, "rls_AACTCOLOR",""));
    attr.setVal_AACTCOLOR(getRequestParam(req, "val_AACTCOLOR",""));
    attr.setRls_SHADOWC(getRequestParam(req, "rls_SHADOWC",""));
    attr.setVal_SHADOWC(getRequestParam(req, "val_SHADOWC",""));
    attr.setRls_SHADOW1(getRequestParam(req, "rls_SHADOW1",""));
    attr.setVal_SHADOW1(getRequestParam(req, "val_SHADOW1",""));
    attr.setRls_SHADOW2(getRequestParam(req, "rls_SHADOW2",""));
    attr.setVal_SHADOW2(getRequestParam(req, "val_SHADOW2",""));
    attr.setRls_SHADOW3(getRequestParam(req, "rls_SHADOW3",""));
    attr.setVal_SHADOW3(getRequestParam(req, "val_SHADOW3",""));
    attr.setRls_TFOOTDISP(getRequestParam(req, "rls_TFOOTDISP",""));
    attr.setVal_TFOOTDISP(getRequestParam(req, "val_TFOOTDISP",""));
    attr.setRls_HEADC1(getRequestParam(req, "rls_HEADC1",""));
    attr.setVal_HEADC1(getRequestParam(req, "val_HEADC1",""));
    attr.setRls_HEADC2(getRequestParam(req, "rls_HEADC2",""));
    attr.setVal_HEADC2(getRequestParam(req, "val_HEADC2",""));
    attr.setRls_ERRCOLOR(getRequestParam(req, "rls_ERRCOLOR",""));
    attr.setVal_ERRCOLOR(getRequestParam(req, "val_ERRCOLOR",""));
    attr.setRls_ERRFONTSZ(getRequestParam(req, "rls_ERRFONTSZ",""));
    attr.setVal_ERRFONTSZ(getRequestParam(req, "val_ERRFONTSZ",""));
    attr.setRls_OTHER1(getRequestParam(req, "rls_OTHER1",""));
    attr.setVal_OTHER1(getRequestParam(req, "val_OTHER1",""));
    attr.setRls_OTHER2(getRequestParam(req, "rls_OTHER2",""));
    attr.setVal_OTHER2(getRequestParam(req, "val_OTHER2",""));
    attr.setRls_OTHER3(getRequestParam(req, "rls_OTHER3",""));
    attr.setVal_OTHER3(getRequestParam(req, "val_OTHER3",""));
    attr.setRls_OTHER4(getRequestParam(req, "rls_OTHER4",""));
    attr.setVal_OTHER4(getRequestParam(req, "val_OTHER4",""));
    attr.setRls_CSSNAME(getRequestParam(req, "rls_CSSNAME",""));
    attr.setVal_CSSNAME(getRequestParam(req, "val_CSSNAME",""));
    attr.setRls_FORMONEC(getRequestParam(req, "rls_FORMONEC",""));
    attr.setVal_FORMONEC(getRequestParam(req, "val_FORMONEC",""));
    attr.setRls_FORMONEFS(getRequestParam(req, "rls_FORMONEFS",""));
    attr.setVal_FORMONEFS(getRequestParam(req, "val_FORMONEFS",""));
    attr.setRls_FORMONEPAD(getRequestParam(req, "rls_FORMONEPAD",""));
    attr.setVal_FORMONEPAD(getRequestParam(req, "val_FORMONEPAD",""));
    attr.setRls_FORMTWOC(getRequestParam(req, "rls_FORMTWOC",""));
    attr.setVal_FORMTWOC(getRequestParam(req, "val_FORMTWOC",""));
    attr.setRls_FORMTWOFS(getRequestParam(req, "rls_FORMTWOFS",""));
    attr.setVal_FORMTWOFS(getRequestParam(req, "val_FORMTWOFS",""));
    attr.setRls_FORMTWOPAD(getRequestParam(req, "rls_FORMTWOPAD",""));
    attr.setVal_FORMTWOPAD(getRequestParam(req, "val_FORMTWOPAD",""));
    attr.setRls_ONEFONTC(getRequestParam(req, "rls_ONEFONTC",""));
    attr.setVal_ONEFONTC(getRequestParam(req, "val_ONEFONTC",""));
    attr.setRls_TWOFONTC(getRequestParam(req, "rls_TWOFONTC",""));
    attr.setVal_TWOFONTC(getRequestParam(req, "val_TWOFONTC",""));
    attr.setRls_GRBCOLOR(getRequestParam(req, "rls_GRBCOLOR",""));
    attr.setVal_GRBCOLOR(getRequestParam(req, "val_GRBCOLOR",""));

    // This runs before the loop below, so it sees the field values as they were before this
    // request's parameters overwrite them.
    attr.setAdvSearchValues(appfields);
    // copy each app field's value from the request parameter of the same name
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
        AppField fld = (AppField) iter.next();
        // Here the default is null, not "", so an app field with no matching parameter is cleared
        // to null.
        fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }

  /**
   * Always returns true; no check is made before the action.
   */
  protected boolean beforeAction(HttpServletRequest request,
        HttpServletResponse response, PageAttrGrid attrmnt) {
    return true;
  }

  protected void doADVRECSEC(HttpServletRequest request,
        HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

  }

  protected void doCALCOBJ(HttpServletRequest request,
        PageAttrGrid attrmnt, List<AppField> appfields) {

  }

  protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
                                   List<AppField> appfields) {
    CalcUtil calc = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      Field field = (Field) iter.next();
    }
  }

  public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
    log.info("=====> "+_library+"/"+_appName+" starts...");
    // A single Field is created per request and passed to every doMaintainer and doRetrieval call
    // below.
    Field field0 = new Field();
    // check request to see if querystring has refresh=1
    int refresh = MUtil.getRequestParam(request, "refresh", 0);
    // Only an exact refresh=1 takes this path; a missing refresh parameter defaults to 0 and goes
    // the normal way.
    if (refresh ==1) {
      PageAttrGrid attrmnt0 = checkRefreshList(request, response);
      // if attrmnt0 is not null, only retrieve and stop; otherwise go on as usual
      if (attrmnt0 != null) {
        // This uses the app field data already stored on the refreshed grid, not values parsed
        // from this request.
        doRetrieval(request, response, attrmnt0, attrmnt0.getAppfieldsData(),
                                                                    field0);
        // This returns before cleanup and before the end log line.
        return;
      }
    }
    // A fresh Page is built per request, so attribute values never carry over from an earlier
    // request.
    Page attr = new Page();
    // by default, software will try to match the request parameters with the
    // class variables, if applicable. if special treament on the query is
    // needed, it should be handled/processed in here
    List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    // get general requests. need be runed no matter what
    String msg = getRequests(request, response, attr);
    // if the general requests returned a message, exit
    if (msg != null) {
      // This returns before the grid is built, so neither cleanup nor the end log runs on this
      // path.
      return;
    }

    // setup PageAttrGrid
    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    // The blank Field is set before initMnt, so the grid already holds it when initMnt runs.
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);
    // attr.fieldsMnt is read only after initMnt has run on the grid.
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    attrmnt.setAppfieldsData(appfields);
    // setup PageAttrGrid by request params. need be runed no matter what
    MUtil.getRequests(request, attrmnt);

    // action is null when action_mode is absent from the request.
    String action = MUtil.getRequestParam(request, "action_mode", null);
    int workWith = attrmnt.getWork_with();
    // Branches by work_with and action. 0 runs the maintainer only. No action with work_with not 1
    // runs retrieval only. No action with work_with 1 runs the maintainer, then retrieval. An
    // action with work_with 1 uses the refreshed grid. Any other action runs the maintainer only.
    if (workWith == 0 ) {
      // if select work with only, run maintainer
      doMaintainer(request, response, attrmnt, appfields, field0);
    }
    else if (action == null && workWith != 1) {
      // normal list search
      doRetrieval(request, response, attrmnt, appfields, field0);
    }
    else if (action == null && workWith == 1) {
      // normal list search after working with
      doMaintainer(request, response, attrmnt, appfields, field0);
      // Retrieval runs after the maintainer, on the same grid and app fields.
      doRetrieval(request, response, attrmnt, appfields, field0);
    }
    else if (action != null && workWith == 1){
      // only make difference of inquiry or CUD when work_with==1
      PageAttrGrid attrmnt1 = checkRefreshList(request, response);
      // When no refreshed grid is found, this request performs neither maintenance nor retrieval
      // and goes straight to cleanup.
      if (attrmnt1 != null) {
        // re-setup field(s) and re-setup attrmnt1
        initMnt(request, attrmnt1);
        MUtil.getRequests(request, attrmnt1);
        // The maintainer gets the app fields parsed from this request, while the retrieval below
        // uses the data stored on attrmnt1.
        doMaintainer(request, response, attrmnt1, appfields, field0);
        doRetrieval(request, response, attrmnt1, attrmnt1.getAppfieldsData(), field0);
      }
    } else {
      // maintain current row of a list service
      doMaintainer(request, response, attrmnt, appfields, field0);
    }

    // finally clean up after the request
    cleanup(request, response);
    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }

  @Override
  protected void doMaintainer(HttpServletRequest request,
        HttpServletResponse response, PageAttrGrid attrmnt,
        List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
    // This only delegates to the base class, so maintenance behaves exactly as in
    // MaintainerServlet.
    super.doMaintainer(request, response, attrmnt, appfields, field0);
  }

  protected void doREADRECRD(HttpServletRequest request,
        PageAttrGrid attrmnt, List<AppField> appfields) {
  }

  @Override
  protected void doRetrieval(HttpServletRequest request,
        HttpServletResponse response, PageAttrGrid attrmnt,
        List<AppField> appfields, FieldMnt field0)
        throws ServletException, IOException {
    // This only delegates to the base class, so retrieval behaves exactly as in MaintainerServlet.
    super.doRetrieval(request, response, attrmnt, appfields, field0);
  }

  protected void doSTRADVSCH(HttpServletRequest request,
        List<AppField> appfields) {

  }
  protected void editFormApp(HttpServletRequest request,
        HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

  }

}
