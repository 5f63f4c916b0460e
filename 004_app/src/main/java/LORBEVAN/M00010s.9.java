package LORBEVAN;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.PageAttr;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintenance servlet whose per-page state lives in the inner Page class. Per-action behaviour
 * beyond the base servlet is limited to afterAction.
 */
public class M00010s extends MaintainerServlet {
  /**
   * Page is a non-static inner class, so every instance is bound to an enclosing M00010s instance
   * and can only be created through one. It holds two parallel families of string fields, val_ and
   * rls_, each set through its own setter.
   */
  public class Page extends PageAttr {
    /**
     * Every field starts as the empty string rather than null, so a value that was never set reads
     * as "". The setters store whatever they are given unchanged, so passing null replaces that
     * default with null.
     */
    private String val_BCOLOR1 = "";
    private String val_BCOLOR2 = "";
    private String val_BFONTSTYL = "";
    private String val_BFONTCOL = "";
    private String val_BFONT = "";
    private String val_BFONTSZ = "";
    private String val_BALIGN = "";
    private String val_HBCOLOR1 = "";
    private String val_HBCOLOR2 = "";
    private String val_HFONT = "";
    private String val_HFONTSTYL = "";
    private String val_HFONTCOLOR = "";
    private String val_HBORDERC = "";
    private String val_HBORDTH = "";
    private String val_HFONTSZ = "";
    private String val_DATAFONT = "";
    private String val_DATAFNTSZ = "";
    private String val_DATAFNTSTY = "";
    private String val_DATAPAD = "";
    private String val_HVBCOLOR = "";
    private String val_HVFONT = "";
    private String val_HVFONTCOL = "";
    private String val_HVFONTSTYL = "";
    private String val_HVBORDSZ = "";
    private String val_HVBORDC = "";
    private String val_ACOLOR = "";
    private String val_AHCOLOR = "";
    private String val_AVCOLOR = "";
    private String val_AACTCOLOR = "";
    private String val_HEADC1 = "";
    private String val_HEADC2 = "";
    private String val_ERRCOLOR = "";
    private String val_ERRFONTSZ = "";
    private String val_CSSNAME = "";
    private String val_FORMONEC = "";
    private String val_FORMONEFS = "";
    private String val_FORMONEPAD = "";
    private String val_FORMTWOC = "";
    private String val_FORMTWOFS = "";
    private String val_FORMTWOPAD = "";
    private String val_GRBCOLOR = "";
    private String val_HFONTC = "";
    private String val_INPBORDTH = "";
    private String val_INPBORDC = "";
    private String val_INPPAD = "";
    private String val_INPFONTSZ = "";
    private String val_INPBCOL = "";
    private String val_MACOLEND = "";
    private String val_MABORDCOL = "";
    private String val_MABORDTH = "";
    /**
     * The rls_ family mirrors the val_ names one to one, including THEMEID and the T, ONE, TWO,
     * TEN and S1 to S6 groups. Unlike val_, every rls_ setter writes a field declared in this
     * class.
     */
    private String rls_THEMEID = "";
    private String rls_TBCOLOR = "";
    private String rls_TPADDING = "";
    private String rls_TFONT = "";
    private String rls_TFONTSTYL = "";
    private String rls_TFONTCOL = "";
    private String rls_TALIGNMNT = "";
    private String rls_TFONTSZ = "";
    private String rls_ONEBCOLOR = "";
    private String rls_ONEBORDC = "";
    private String rls_ONEBORDTH = "";
    private String rls_TWOBCOLOR = "";
    private String rls_TWOBORDC = "";
    private String rls_TWOBORDTH = "";
    private String rls_TENBCOLOR = "";
    private String rls_TENBORDC = "";
    private String rls_TENBORDTH = "";
    private String rls_S1FONTC = "";
    private String rls_S1BCOLOR = "";
    private String rls_S2FONTC = "";
    private String rls_S2BCOLOR = "";
    private String rls_S3FONTC = "";
    private String rls_S3BCOLOR = "";
    private String rls_S4FONTC = "";
    private String rls_S4BCOLOR = "";
    private String rls_S5FONTC = "";
    private String rls_S5BCOLOR = "";
    private String rls_S6FONTC = "";
    private String rls_S6BCOLOR = "";
    private String rls_SHADOWC = "";
    private String rls_SHADOW1 = "";
    private String rls_SHADOW2 = "";
    private String rls_SHADOW3 = "";
    private String rls_TFOOTDISP = "";
    private String rls_OTHER1 = "";
    private String rls_OTHER2 = "";
    private String rls_OTHER3 = "";
    private String rls_OTHER4 = "";
    private String rls_ONEFONTC = "";
    private String rls_TWOFONTC = "";
    private String rls_TPADV = "";
    private String rls_TPADH = "";
    private String rls_TMARGV = "";
    private String rls_TMARGH = "";
    private String rls_PAGPADV = "";
    private String rls_PAGPADH = "";
    private String rls_REPFONTC = "";
    private String rls_INPBORDTH = "";
    private String rls_INPBORDC = "";
    private String rls_INPPAD = "";
    private String rls_INPFONTSZ = "";
    private String rls_PAGBCOL1 = "";
    private String rls_PAGBCOL2 = "";
    private String rls_MACOLSTR = "";
    private String rls_MACOLEND = "";
    private String rls_MAFONTCOL = "";
    private String rls_MAFONTSZ = "";
    private String rls_MARADIUS = "";
    private String rls_MABORDCOL = "";
    private String rls_MABORDTH = "";
    private String rls_MONEBGC1 = "";
    private String rls_MONEBGC2 = "";
    private String rls_MHEADCOL1 = "";
    private String rls_MHEADCOL2 = "";
    private String rls_MBCOL1 = "";
    private String rls_MBCOL2 = "";
    private String rls_MBRADIUS = "";
    private String rls_MBPAD = "";
    private String rls_MBFONTSZ = "";
    private String rls_STYLETYPE = "";
    /**
     * Setters written without "this." assign a field that Page does not declare, such as
     * val_THEMEID here. Java resolves such a name to an inherited PageAttr field first, and only
     * otherwise to a field of the enclosing servlet. Declaring a field of the same name in Page
     * would shadow it and silently redirect the setter to the new local field. Adding "this." to
     * these lines would not compile.
     */
    public void setVal_THEMEID(String val) {val_THEMEID = val;}
    /**
     * Setters written with "this." target the val_ fields declared above. Whether a setter's name
     * has a local field therefore decides which object holds the value.
     */
    public void setVal_BCOLOR1(String val) {this.val_BCOLOR1 = val;}
    public void setVal_BCOLOR2(String val) {this.val_BCOLOR2 = val;}
    public void setVal_BFONTSTYL(String val) {this.val_BFONTSTYL = val;}
    public void setVal_BFONTCOL(String val) {this.val_BFONTCOL = val;}
    public void setVal_BFONT(String val) {this.val_BFONT = val;}
    public void setVal_BFONTSZ(String val) {this.val_BFONTSZ = val;}
    public void setVal_BALIGN(String val) {this.val_BALIGN = val;}
    /**
     * The val_T*, val_ONE*, val_TWO*, val_TEN*, val_S*, val_SHADOW*, val_OTHER*, val_PAG* and
     * val_MB* groups have no declaration here. These setters all write the outer fields described
     * above.
     */
    public void setVal_TBCOLOR(String val) {val_TBCOLOR = val;}
    public void setVal_TPADDING(String val) {val_TPADDING = val;}
    public void setVal_TFONT(String val) {val_TFONT = val;}
    public void setVal_TFONTSTYL(String val) {val_TFONTSTYL = val;}
    public void setVal_TFONTCOL(String val) {val_TFONTCOL = val;}
    public void setVal_TALIGNMNT(String val) {val_TALIGNMNT = val;}
    public void setVal_TFONTSZ(String val) {val_TFONTSZ = val;}
    public void setVal_HBCOLOR1(String val) {this.val_HBCOLOR1 = val;}
    public void setVal_HBCOLOR2(String val) {this.val_HBCOLOR2 = val;}
    public void setVal_HFONT(String val) {this.val_HFONT = val;}
    public void setVal_HFONTSTYL(String val) {this.val_HFONTSTYL = val;}
    public void setVal_HFONTCOLOR(String val) {this.val_HFONTCOLOR = val;}
    public void setVal_HBORDERC(String val) {this.val_HBORDERC = val;}
    public void setVal_HBORDTH(String val) {this.val_HBORDTH = val;}
    public void setVal_HFONTSZ(String val) {this.val_HFONTSZ = val;}
    public void setVal_ONEFONTC(String val) {val_ONEFONTC = val;}
    public void setVal_TWOFONTC(String val) {val_TWOFONTC = val;}
    public void setVal_ONEBCOLOR(String val) {val_ONEBCOLOR = val;}
    public void setVal_ONEBORDC(String val) {val_ONEBORDC = val;}
    public void setVal_ONEBORDTH(String val) {val_ONEBORDTH = val;}
    public void setVal_DATAFONT(String val) {this.val_DATAFONT = val;}
    public void setVal_DATAFNTSZ(String val) {this.val_DATAFNTSZ = val;}
    public void setVal_DATAFNTSTY(String val) {this.val_DATAFNTSTY = val;}
    public void setVal_DATAPAD(String val) {this.val_DATAPAD = val;}
    public void setVal_TWOBCOLOR(String val) {val_TWOBCOLOR = val;}
    public void setVal_TWOBORDC(String val) {val_TWOBORDC = val;}
    public void setVal_TWOBORDTH(String val) {val_TWOBORDTH = val;}
    public void setVal_TENBCOLOR(String val) {val_TENBCOLOR = val;}
    public void setVal_TENBORDC(String val) {val_TENBORDC = val;}
    public void setVal_TENBORDTH(String val) {val_TENBORDTH = val;}
    public void setVal_S1FONTC(String val) {val_S1FONTC = val;}
    public void setVal_S1BCOLOR(String val) {val_S1BCOLOR = val;}
    public void setVal_S2FONTC(String val) {val_S2FONTC = val;}
    public void setVal_S2BCOLOR(String val) {val_S2BCOLOR = val;}
    public void setVal_S3FONTC(String val) {val_S3FONTC = val;}
    public void setVal_S3BCOLOR(String val) {val_S3BCOLOR = val;}
    public void setVal_S4FONTC(String val) {val_S4FONTC = val;}
    public void setVal_S4BCOLOR(String val) {val_S4BCOLOR = val;}
    public void setVal_S5FONTC(String val) {val_S5FONTC = val;}
    public void setVal_S5BCOLOR(String val) {val_S5BCOLOR = val;}
    public void setVal_S6FONTC(String val) {val_S6FONTC = val;}
    public void setVal_S6BCOLOR(String val) {val_S6BCOLOR = val;}
    public void setVal_HVBCOLOR(String val) {this.val_HVBCOLOR = val;}
    public void setVal_HVFONT(String val) {this.val_HVFONT = val;}
    public void setVal_HVFONTCOL(String val) {this.val_HVFONTCOL = val;}
    public void setVal_HVFONTSTYL(String val) {this.val_HVFONTSTYL = val;}
    public void setVal_HVBORDSZ(String val) {this.val_HVBORDSZ = val;}
    public void setVal_HVBORDC(String val) {this.val_HVBORDC = val;}
    public void setVal_ACOLOR(String val) {this.val_ACOLOR = val;}
    public void setVal_AHCOLOR(String val) {this.val_AHCOLOR = val;}
    public void setVal_AVCOLOR(String val) {this.val_AVCOLOR = val;}
    public void setVal_AACTCOLOR(String val) {this.val_AACTCOLOR = val;}
    public void setVal_SHADOWC(String val) {val_SHADOWC = val;}
    public void setVal_SHADOW1(String val) {val_SHADOW1 = val;}
    public void setVal_SHADOW2(String val) {val_SHADOW2 = val;}
    public void setVal_SHADOW3(String val) {val_SHADOW3 = val;}
    public void setVal_TFOOTDISP(String val) {val_TFOOTDISP = val;}
    public void setVal_HEADC1(String val) {this.val_HEADC1 = val;}
    public void setVal_HEADC2(String val) {this.val_HEADC2 = val;}
    public void setVal_ERRCOLOR(String val) {this.val_ERRCOLOR = val;}
    public void setVal_ERRFONTSZ(String val) {this.val_ERRFONTSZ = val;}
    public void setVal_OTHER1(String val) {val_OTHER1 = val;}
    public void setVal_OTHER2(String val) {val_OTHER2 = val;}
    public void setVal_OTHER3(String val) {val_OTHER3 = val;}
    public void setVal_OTHER4(String val) {val_OTHER4 = val;}
    public void setVal_CSSNAME(String val) {this.val_CSSNAME = val;}
    public void setVal_FORMONEC(String val) {this.val_FORMONEC = val;}
    public void setVal_FORMONEFS(String val) {this.val_FORMONEFS = val;}
    public void setVal_FORMONEPAD(String val) {this.val_FORMONEPAD = val;}
    public void setVal_FORMTWOC(String val) {this.val_FORMTWOC = val;}
    public void setVal_FORMTWOFS(String val) {this.val_FORMTWOFS = val;}
    public void setVal_FORMTWOPAD(String val) {this.val_FORMTWOPAD = val;}
    public void setVal_GRBCOLOR(String val) {this.val_GRBCOLOR = val;}
    public void setVal_TPADV(String val) {val_TPADV = val;}
    public void setVal_TPADH(String val) {val_TPADH = val;}
    public void setVal_TMARGV(String val) {val_TMARGV = val;}
    public void setVal_TMARGH(String val) {val_TMARGH = val;}
    public void setVal_PAGPADV(String val) {val_PAGPADV = val;}
    public void setVal_PAGPADH(String val) {val_PAGPADH = val;}
    public void setVal_HFONTC(String val) {this.val_HFONTC = val;}
    public void setVal_REPFONTC(String val) {val_REPFONTC = val;}
    public void setVal_INPBORDTH(String val) {this.val_INPBORDTH = val;}
    public void setVal_INPBORDC(String val) {this.val_INPBORDC = val;}
    public void setVal_INPPAD(String val) {this.val_INPPAD = val;}
    public void setVal_INPFONTSZ(String val) {this.val_INPFONTSZ = val;}
    public void setVal_INPBCOL(String val) {this.val_INPBCOL = val;}
    public void setVal_PAGBCOL1(String val) {val_PAGBCOL1 = val;}
    public void setVal_PAGBCOL2(String val) {val_PAGBCOL2 = val;}
    /**
     * The MACOL pair is split. val_MACOLSTR is written to the outer field, while val_MACOLEND on
     * the next line goes to the field declared in Page. A reader looking for both ends of this
     * pair must look in two places.
     */
    public void setVal_MACOLSTR(String val) {val_MACOLSTR = val;}
    public void setVal_MACOLEND(String val) {this.val_MACOLEND = val;}
    public void setVal_MAFONTCOL(String val) {val_MAFONTCOL = val;}
    public void setVal_MAFONTSZ(String val) {val_MAFONTSZ = val;}
    public void setVal_MARADIUS(String val) {val_MARADIUS = val;}
    /**
     * val_MABORDCOL and val_MABORDTH are declared in Page, but val_MAFONTCOL, val_MAFONTSZ and
     * val_MARADIUS above are not. Within the MA group, storage is chosen field by field, not group
     * by group.
     */
    public void setVal_MABORDCOL(String val) {this.val_MABORDCOL = val;}
    public void setVal_MABORDTH(String val) {this.val_MABORDTH = val;}
    public void setVal_MONEBGC1(String val) {val_MONEBGC1 = val;}
    public void setVal_MONEBGC2(String val) {val_MONEBGC2 = val;}
    public void setVal_MHEADCOL1(String val) {val_MHEADCOL1 = val;}
    public void setVal_MHEADCOL2(String val) {val_MHEADCOL2 = val;}
    public void setVal_MBCOL1(String val) {val_MBCOL1 = val;}
    public void setVal_MBCOL2(String val) {val_MBCOL2 = val;}
    public void setVal_MBRADIUS(String val) {val_MBRADIUS = val;}
    public void setVal_MBPAD(String val) {val_MBPAD = val;}
    public void setVal_MBFONTSZ(String val) {val_MBFONTSZ = val;}
    public void setVal_STYLETYPE(String val) {val_STYLETYPE = val;}
    /**
     * These rls_ setters always assign the local rls_ fields, so a value set here never reaches a
     * same-named field in PageAttr.
     */
    public void setRls_THEMEID(String rls) {this.rls_THEMEID = rls;}
    public void setRls_TBCOLOR(String rls) {this.rls_TBCOLOR = rls;}
    public void setRls_TPADDING(String rls) {this.rls_TPADDING = rls;}
    public void setRls_TFONT(String rls) {this.rls_TFONT = rls;}
    public void setRls_TFONTSTYL(String rls) {this.rls_TFONTSTYL = rls;}
    public void setRls_TFONTCOL(String rls) {this.rls_TFONTCOL = rls;}
    public void setRls_TALIGNMNT(String rls) {this.rls_TALIGNMNT = rls;}
    public void setRls_TFONTSZ(String rls) {this.rls_TFONTSZ = rls;}
    public void setRls_ONEBCOLOR(String rls) {this.rls_ONEBCOLOR = rls;}
    public void setRls_ONEBORDC(String rls) {this.rls_ONEBORDC = rls;}
    public void setRls_ONEBORDTH(String rls) {this.rls_ONEBORDTH = rls;}
    public void setRls_TWOBCOLOR(String rls) {this.rls_TWOBCOLOR = rls;}
    public void setRls_TWOBORDC(String rls) {this.rls_TWOBORDC = rls;}
    public void setRls_TWOBORDTH(String rls) {this.rls_TWOBORDTH = rls;}
    public void setRls_TENBCOLOR(String rls) {this.rls_TENBCOLOR = rls;}
    public void setRls_TENBORDC(String rls) {this.rls_TENBORDC = rls;}
    public void setRls_TENBORDTH(String rls) {this.rls_TENBORDTH = rls;}
    public void setRls_S1FONTC(String rls) {this.rls_S1FONTC = rls;}
    public void setRls_S1BCOLOR(String rls) {this.rls_S1BCOLOR = rls;}
    public void setRls_S2FONTC(String rls) {this.rls_S2FONTC = rls;}
    public void setRls_S2BCOLOR(String rls) {this.rls_S2BCOLOR = rls;}
    public void setRls_S3FONTC(String rls) {this.rls_S3FONTC = rls;}
    public void setRls_S3BCOLOR(String rls) {this.rls_S3BCOLOR = rls;}
    public void setRls_S4FONTC(String rls) {this.rls_S4FONTC = rls;}
    public void setRls_S4BCOLOR(String rls) {this.rls_S4BCOLOR = rls;}
    public void setRls_S5FONTC(String rls) {this.rls_S5FONTC = rls;}
    public void setRls_S5BCOLOR(String rls) {this.rls_S5BCOLOR = rls;}
    public void setRls_S6FONTC(String rls) {this.rls_S6FONTC = rls;}
    public void setRls_S6BCOLOR(String rls) {this.rls_S6BCOLOR = rls;}
    public void setRls_SHADOWC(String rls) {this.rls_SHADOWC = rls;}
    public void setRls_SHADOW1(String rls) {this.rls_SHADOW1 = rls;}
    public void setRls_SHADOW2(String rls) {this.rls_SHADOW2 = rls;}
    public void setRls_SHADOW3(String rls) {this.rls_SHADOW3 = rls;}
    public void setRls_TFOOTDISP(String rls) {this.rls_TFOOTDISP = rls;}
    public void setRls_OTHER1(String rls) {this.rls_OTHER1 = rls;}
    public void setRls_OTHER2(String rls) {this.rls_OTHER2 = rls;}
    public void setRls_OTHER3(String rls) {this.rls_OTHER3 = rls;}
    public void setRls_OTHER4(String rls) {this.rls_OTHER4 = rls;}
    public void setRls_ONEFONTC(String rls) {this.rls_ONEFONTC = rls;}
    public void setRls_TWOFONTC(String rls) {this.rls_TWOFONTC = rls;}
    public void setRls_TPADV(String rls) {this.rls_TPADV = rls;}
    public void setRls_TPADH(String rls) {this.rls_TPADH = rls;}
    public void setRls_TMARGV(String rls) {this.rls_TMARGV = rls;}
    public void setRls_TMARGH(String rls) {this.rls_TMARGH = rls;}
    public void setRls_PAGPADV(String rls) {this.rls_PAGPADV = rls;}
    public void setRls_PAGPADH(String rls) {this.rls_PAGPADH = rls;}
    public void setRls_REPFONTC(String rls) {this.rls_REPFONTC = rls;}
    public void setRls_INPBORDTH(String rls) {this.rls_INPBORDTH = rls;}
    public void setRls_INPBORDC(String rls) {this.rls_INPBORDC = rls;}
    public void setRls_INPPAD(String rls) {this.rls_INPPAD = rls;}
    public void setRls_INPFONTSZ(String rls) {this.rls_INPFONTSZ = rls;}
    public void setRls_PAGBCOL1(String rls) {this.rls_PAGBCOL1 = rls;}
    public void setRls_PAGBCOL2(String rls) {this.rls_PAGBCOL2 = rls;}
    public void setRls_MACOLSTR(String rls) {this.rls_MACOLSTR = rls;}
    public void setRls_MACOLEND(String rls) {this.rls_MACOLEND = rls;}
    public void setRls_MAFONTCOL(String rls) {this.rls_MAFONTCOL = rls;}
    public void setRls_MAFONTSZ(String rls) {this.rls_MAFONTSZ = rls;}
    public void setRls_MARADIUS(String rls) {this.rls_MARADIUS = rls;}
    public void setRls_MABORDCOL(String rls) {this.rls_MABORDCOL = rls;}
    public void setRls_MABORDTH(String rls) {this.rls_MABORDTH = rls;}
    public void setRls_MONEBGC1(String rls) {this.rls_MONEBGC1 = rls;}
    public void setRls_MONEBGC2(String rls) {this.rls_MONEBGC2 = rls;}
    public void setRls_MHEADCOL1(String rls) {this.rls_MHEADCOL1 = rls;}
    public void setRls_MHEADCOL2(String rls) {this.rls_MHEADCOL2 = rls;}
    public void setRls_MBCOL1(String rls) {this.rls_MBCOL1 = rls;}
    public void setRls_MBCOL2(String rls) {this.rls_MBCOL2 = rls;}
    public void setRls_MBRADIUS(String rls) {this.rls_MBRADIUS = rls;}
    public void setRls_MBPAD(String rls) {this.rls_MBPAD = rls;}
    public void setRls_MBFONTSZ(String rls) {this.rls_MBFONTSZ = rls;}
    public void setRls_STYLETYPE(String rls) {this.rls_STYLETYPE = rls;}
  }
  /**
   * This is an instance field, so each servlet instance fetches its own reference. log4j returns
   * the same logger for the same class name, so every instance shares one logger named after
   * M00010s.
   */
  private Logger log = LogManager.getLogger(M00010s.class);
  /**
   * This is called after a maintenance action, with the grid that the action worked on. It adds
   * nothing to the response beyond what checkFormRedirect does.
   */
  protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
    // The response and grid are passed in, so any redirect is written by MUtil. This method only
    // inspects the returned URL.
    String url = MUtil.checkFormRedirect(response, attrmnt);
    // A non-null URL ends the method here. A null result falls through to the same end, so both
    // outcomes currently leave this method with no further work.
    if (url != null) return;
  }
}
