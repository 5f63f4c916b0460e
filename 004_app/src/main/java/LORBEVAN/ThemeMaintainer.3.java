package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.model.AppField;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.Iterator;
import java.util.List;

/**
 * Maintainer for querying/editing themes
 */
public class ThemeMaintainer extends MaintainerServlet {

    /**
     * Populate passed Page with passed request parameters
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	// This list is changed in place and then returned. It is also passed to setFieldsAttr and
	// setAdvSearchValues, so all three steps work on the same AppField instances.
	List<AppField> appfields = attr.appFields(); // AppField instances defined in attr for this app
	// This runs before any of the explicit setters below, so for any property it shares with them,
	// the rls_/val_ setters run last and their value is the one left on attr.
	setFieldsAttr(req, attr, appfields);
	// Every theme property is read as a pair: the rls_ parameter and the val_ parameter, each with
	// "" passed as the fallback. The setter name and the string literal must name the same
	// property, for example setRls_TFONTSZ with "rls_TFONTSZ". Nothing here checks that they
	// match, so a misspelt literal gives no error. Nothing loops over these pairs either, so a new
	// theme property needs both of its lines added by hand.
	attr.setRls_THEMEID(getRequestParam(req, "rls_THEMEID", ""));
	attr.setVal_THEMEID(getRequestParam(req, "val_THEMEID", ""));
	attr.setRls_BCOLOR1(getRequestParam(req, "rls_BCOLOR1", ""));
	attr.setVal_BCOLOR1(getRequestParam(req, "val_BCOLOR1", ""));
	attr.setRls_BCOLOR2(getRequestParam(req, "rls_BCOLOR2", ""));
	attr.setVal_BCOLOR2(getRequestParam(req, "val_BCOLOR2", ""));
	attr.setRls_BFONTSTYL(getRequestParam(req, "rls_BFONTSTYL", ""));
	attr.setVal_BFONTSTYL(getRequestParam(req, "val_BFONTSTYL", ""));
	attr.setRls_BFONTCOL(getRequestParam(req, "rls_BFONTCOL", ""));
	attr.setVal_BFONTCOL(getRequestParam(req, "val_BFONTCOL", ""));
	attr.setRls_BFONT(getRequestParam(req, "rls_BFONT", ""));
	attr.setVal_BFONT(getRequestParam(req, "val_BFONT", ""));
	attr.setRls_BFONTSZ(getRequestParam(req, "rls_BFONTSZ", ""));
	attr.setVal_BFONTSZ(getRequestParam(req, "val_BFONTSZ", ""));
	attr.setRls_BALIGN(getRequestParam(req, "rls_BALIGN", ""));
	attr.setVal_BALIGN(getRequestParam(req, "val_BALIGN", ""));
	attr.setRls_TBCOLOR(getRequestParam(req, "rls_TBCOLOR", ""));
	attr.setVal_TBCOLOR(getRequestParam(req, "val_TBCOLOR", ""));
	attr.setRls_TPADDING(getRequestParam(req, "rls_TPADDING", ""));
	attr.setVal_TPADDING(getRequestParam(req, "val_TPADDING", ""));
	attr.setRls_TFONT(getRequestParam(req, "rls_TFONT", ""));
	attr.setVal_TFONT(getRequestParam(req, "val_TFONT", ""));
	attr.setRls_TFONTSTYL(getRequestParam(req, "rls_TFONTSTYL", ""));
	attr.setVal_TFONTSTYL(getRequestParam(req, "val_TFONTSTYL", ""));
	attr.setRls_TFONTCOL(getRequestParam(req, "rls_TFONTCOL", ""));
	attr.setVal_TFONTCOL(getRequestParam(req, "val_TFONTCOL", ""));
	attr.setRls_TALIGNMNT(getRequestParam(req, "rls_TALIGNMNT", ""));
	attr.setVal_TALIGNMNT(getRequestParam(req, "val_TALIGNMNT", ""));
	attr.setRls_TFONTSZ(getRequestParam(req, "rls_TFONTSZ", ""));
	attr.setVal_TFONTSZ(getRequestParam(req, "val_TFONTSZ", ""));
	attr.setRls_HBCOLOR1(getRequestParam(req, "rls_HBCOLOR1", ""));
	attr.setVal_HBCOLOR1(getRequestParam(req, "val_HBCOLOR1", ""));
	attr.setRls_HBCOLOR2(getRequestParam(req, "rls_HBCOLOR2", ""));
	attr.setVal_HBCOLOR2(getRequestParam(req, "val_HBCOLOR2", ""));
	attr.setRls_HFONT(getRequestParam(req, "rls_HFONT", ""));
	attr.setVal_HFONT(getRequestParam(req, "val_HFONT", ""));
	attr.setRls_HFONTSTYL(getRequestParam(req, "rls_HFONTSTYL", ""));
	attr.setVal_HFONTSTYL(getRequestParam(req, "val_HFONTSTYL", ""));
	// HFONTCOLOR is read apart from HFONTC further down. They are two separate parameters with two
	// separate setters.
	attr.setRls_HFONTCOLOR(getRequestParam(req, "rls_HFONTCOLOR", ""));
	attr.setVal_HFONTCOLOR(getRequestParam(req, "val_HFONTCOLOR", ""));
	attr.setRls_HBORDERC(getRequestParam(req, "rls_HBORDERC", ""));
	attr.setVal_HBORDERC(getRequestParam(req, "val_HBORDERC", ""));
	attr.setRls_HBORDTH(getRequestParam(req, "rls_HBORDTH", ""));
	attr.setVal_HBORDTH(getRequestParam(req, "val_HBORDTH", ""));
	attr.setRls_HFONTSZ(getRequestParam(req, "rls_HFONTSZ", ""));
	attr.setVal_HFONTSZ(getRequestParam(req, "val_HFONTSZ", ""));
	attr.setRls_ONEBCOLOR(getRequestParam(req, "rls_ONEBCOLOR", ""));
	attr.setVal_ONEBCOLOR(getRequestParam(req, "val_ONEBCOLOR", ""));
	attr.setRls_ONEBORDC(getRequestParam(req, "rls_ONEBORDC", ""));
	attr.setVal_ONEBORDC(getRequestParam(req, "val_ONEBORDC", ""));
	attr.setRls_ONEBORDTH(getRequestParam(req, "rls_ONEBORDTH", ""));
	attr.setVal_ONEBORDTH(getRequestParam(req, "val_ONEBORDTH", ""));
	attr.setRls_DATAFONT(getRequestParam(req, "rls_DATAFONT", ""));
	attr.setVal_DATAFONT(getRequestParam(req, "val_DATAFONT", ""));
	attr.setRls_DATAFNTSZ(getRequestParam(req, "rls_DATAFNTSZ", ""));
	attr.setVal_DATAFNTSZ(getRequestParam(req, "val_DATAFNTSZ", ""));
	attr.setRls_DATAFNTSTY(getRequestParam(req, "rls_DATAFNTSTY", ""));
	attr.setVal_DATAFNTSTY(getRequestParam(req, "val_DATAFNTSTY", ""));
	attr.setRls_DATAPAD(getRequestParam(req, "rls_DATAPAD", ""));
	attr.setVal_DATAPAD(getRequestParam(req, "val_DATAPAD", ""));
	attr.setRls_TWOBCOLOR(getRequestParam(req, "rls_TWOBCOLOR", ""));
	attr.setVal_TWOBCOLOR(getRequestParam(req, "val_TWOBCOLOR", ""));
	attr.setRls_TWOBORDC(getRequestParam(req, "rls_TWOBORDC", ""));
	attr.setVal_TWOBORDC(getRequestParam(req, "val_TWOBORDC", ""));
	attr.setRls_TWOBORDTH(getRequestParam(req, "rls_TWOBORDTH", ""));
	attr.setVal_TWOBORDTH(getRequestParam(req, "val_TWOBORDTH", ""));
	attr.setRls_TENBCOLOR(getRequestParam(req, "rls_TENBCOLOR", ""));
	attr.setVal_TENBCOLOR(getRequestParam(req, "val_TENBCOLOR", ""));
	attr.setRls_TENBORDC(getRequestParam(req, "rls_TENBORDC", ""));
	attr.setVal_TENBORDC(getRequestParam(req, "val_TENBORDC", ""));
	attr.setRls_TENBORDTH(getRequestParam(req, "rls_TENBORDTH", ""));
	attr.setVal_TENBORDTH(getRequestParam(req, "val_TENBORDTH", ""));
	attr.setRls_S1FONTC(getRequestParam(req, "rls_S1FONTC", ""));
	attr.setVal_S1FONTC(getRequestParam(req, "val_S1FONTC", ""));
	attr.setRls_S1BCOLOR(getRequestParam(req, "rls_S1BCOLOR", ""));
	attr.setVal_S1BCOLOR(getRequestParam(req, "val_S1BCOLOR", ""));
	attr.setRls_S2FONTC(getRequestParam(req, "rls_S2FONTC", ""));
	attr.setVal_S2FONTC(getRequestParam(req, "val_S2FONTC", ""));
	attr.setRls_S2BCOLOR(getRequestParam(req, "rls_S2BCOLOR", ""));
	attr.setVal_S2BCOLOR(getRequestParam(req, "val_S2BCOLOR", ""));
	attr.setRls_S3FONTC(getRequestParam(req, "rls_S3FONTC", ""));
	attr.setVal_S3FONTC(getRequestParam(req, "val_S3FONTC", ""));
	attr.setRls_S3BCOLOR(getRequestParam(req, "rls_S3BCOLOR", ""));
	attr.setVal_S3BCOLOR(getRequestParam(req, "val_S3BCOLOR", ""));
	attr.setRls_S4FONTC(getRequestParam(req, "rls_S4FONTC", ""));
	attr.setVal_S4FONTC(getRequestParam(req, "val_S4FONTC", ""));
	attr.setRls_S4BCOLOR(getRequestParam(req, "rls_S4BCOLOR", ""));
	attr.setVal_S4BCOLOR(getRequestParam(req, "val_S4BCOLOR", ""));
	attr.setRls_S5FONTC(getRequestParam(req, "rls_S5FONTC", ""));
	attr.setVal_S5FONTC(getRequestParam(req, "val_S5FONTC", ""));
	attr.setRls_S5BCOLOR(getRequestParam(req, "rls_S5BCOLOR", ""));
	attr.setVal_S5BCOLOR(getRequestParam(req, "val_S5BCOLOR", ""));
	attr.setRls_S6FONTC(getRequestParam(req, "rls_S6FONTC", ""));
	attr.setVal_S6FONTC(getRequestParam(req, "val_S6FONTC", ""));
	attr.setRls_S6BCOLOR(getRequestParam(req, "rls_S6BCOLOR", ""));
	attr.setVal_S6BCOLOR(getRequestParam(req, "val_S6BCOLOR", ""));
	attr.setRls_HVBCOLOR(getRequestParam(req, "rls_HVBCOLOR", ""));
	attr.setVal_HVBCOLOR(getRequestParam(req, "val_HVBCOLOR", ""));
	attr.setRls_HVFONT(getRequestParam(req, "rls_HVFONT", ""));
	attr.setVal_HVFONT(getRequestParam(req, "val_HVFONT", ""));
	attr.setRls_HVFONTCOL(getRequestParam(req, "rls_HVFONTCOL", ""));
	attr.setVal_HVFONTCOL(getRequestParam(req, "val_HVFONTCOL", ""));
	attr.setRls_HVFONTSTYL(getRequestParam(req, "rls_HVFONTSTYL", ""));
	attr.setVal_HVFONTSTYL(getRequestParam(req, "val_HVFONTSTYL", ""));
	attr.setRls_HVBORDSZ(getRequestParam(req, "rls_HVBORDSZ", ""));
	attr.setVal_HVBORDSZ(getRequestParam(req, "val_HVBORDSZ", ""));
	attr.setRls_HVBORDC(getRequestParam(req, "rls_HVBORDC", ""));
	attr.setVal_HVBORDC(getRequestParam(req, "val_HVBORDC", ""));
	attr.setRls_ACOLOR(getRequestParam(req, "rls_ACOLOR", ""));
	attr.setVal_ACOLOR(getRequestParam(req, "val_ACOLOR", ""));
	attr.setRls_AHCOLOR(getRequestParam(req, "rls_AHCOLOR", ""));
	attr.setVal_AHCOLOR(getRequestParam(req, "val_AHCOLOR", ""));
	attr.setRls_AVCOLOR(getRequestParam(req, "rls_AVCOLOR", ""));
	attr.setVal_AVCOLOR(getRequestParam(req, "val_AVCOLOR", ""));
	attr.setRls_AACTCOLOR(getRequestParam(req, "rls_AACTCOLOR", ""));
	attr.setVal_AACTCOLOR(getRequestParam(req, "val_AACTCOLOR", ""));
	attr.setRls_SHADOWC(getRequestParam(req, "rls_SHADOWC", ""));
	attr.setVal_SHADOWC(getRequestParam(req, "val_SHADOWC", ""));
	attr.setRls_SHADOW1(getRequestParam(req, "rls_SHADOW1", ""));
	attr.setVal_SHADOW1(getRequestParam(req, "val_SHADOW1", ""));
	attr.setRls_SHADOW2(getRequestParam(req, "rls_SHADOW2", ""));
	attr.setVal_SHADOW2(getRequestParam(req, "val_SHADOW2", ""));
	attr.setRls_SHADOW3(getRequestParam(req, "rls_SHADOW3", ""));
	attr.setVal_SHADOW3(getRequestParam(req, "val_SHADOW3", ""));
	attr.setRls_TFOOTDISP(getRequestParam(req, "rls_TFOOTDISP", ""));
	attr.setVal_TFOOTDISP(getRequestParam(req, "val_TFOOTDISP", ""));
	attr.setRls_HEADC1(getRequestParam(req, "rls_HEADC1", ""));
	attr.setVal_HEADC1(getRequestParam(req, "val_HEADC1", ""));
	attr.setRls_HEADC2(getRequestParam(req, "rls_HEADC2", ""));
	attr.setVal_HEADC2(getRequestParam(req, "val_HEADC2", ""));
	attr.setRls_ERRCOLOR(getRequestParam(req, "rls_ERRCOLOR", ""));
	attr.setVal_ERRCOLOR(getRequestParam(req, "val_ERRCOLOR", ""));
	attr.setRls_ERRFONTSZ(getRequestParam(req, "rls_ERRFONTSZ", ""));
	attr.setVal_ERRFONTSZ(getRequestParam(req, "val_ERRFONTSZ", ""));
	attr.setRls_OTHER1(getRequestParam(req, "rls_OTHER1", ""));
	attr.setVal_OTHER1(getRequestParam(req, "val_OTHER1", ""));
	attr.setRls_OTHER2(getRequestParam(req, "rls_OTHER2", ""));
	attr.setVal_OTHER2(getRequestParam(req, "val_OTHER2", ""));
	attr.setRls_OTHER3(getRequestParam(req, "rls_OTHER3", ""));
	attr.setVal_OTHER3(getRequestParam(req, "val_OTHER3", ""));
	attr.setRls_OTHER4(getRequestParam(req, "rls_OTHER4", ""));
	attr.setVal_OTHER4(getRequestParam(req, "val_OTHER4", ""));
	attr.setRls_CSSNAME(getRequestParam(req, "rls_CSSNAME", ""));
	attr.setVal_CSSNAME(getRequestParam(req, "val_CSSNAME", ""));
	// form stuff
	attr.setRls_FORMONEC(getRequestParam(req, "rls_FORMONEC", ""));
	attr.setVal_FORMONEC(getRequestParam(req, "val_FORMONEC", ""));
	attr.setRls_FORMONEFS(getRequestParam(req, "rls_FORMONEFS", ""));
	attr.setVal_FORMONEFS(getRequestParam(req, "val_FORMONEFS", ""));
	attr.setRls_FORMONEPAD(getRequestParam(req, "rls_FORMONEPAD", ""));
	attr.setVal_FORMONEPAD(getRequestParam(req, "val_FORMONEPAD", ""));
	attr.setRls_FORMTWOC(getRequestParam(req, "rls_FORMTWOC", ""));
	attr.setVal_FORMTWOC(getRequestParam(req, "val_FORMTWOC", ""));
	attr.setRls_FORMTWOFS(getRequestParam(req, "rls_FORMTWOFS", ""));
	attr.setVal_FORMTWOFS(getRequestParam(req, "val_FORMTWOFS", ""));
	attr.setRls_FORMTWOPAD(getRequestParam(req, "rls_FORMTWOPAD", ""));
	attr.setVal_FORMTWOPAD(getRequestParam(req, "val_FORMTWOPAD", ""));
	attr.setRls_ONEFONTC(getRequestParam(req, "rls_ONEFONTC", ""));
	attr.setVal_ONEFONTC(getRequestParam(req, "val_ONEFONTC", ""));
	attr.setRls_TWOFONTC(getRequestParam(req, "rls_TWOFONTC", ""));
	attr.setVal_TWOFONTC(getRequestParam(req, "val_TWOFONTC", ""));
	attr.setRls_GRBCOLOR(getRequestParam(req, "rls_GRBCOLOR", ""));
	attr.setVal_GRBCOLOR(getRequestParam(req, "val_GRBCOLOR", ""));
	attr.setRls_TPADV(getRequestParam(req, "rls_TPADV", ""));
	attr.setVal_TPADV(getRequestParam(req, "val_TPADV", ""));
	attr.setRls_TPADH(getRequestParam(req, "rls_TPADH", ""));
	attr.setVal_TPADH(getRequestParam(req, "val_TPADH", ""));
	attr.setRls_TMARGV(getRequestParam(req, "rls_TMARGV", ""));
	attr.setVal_TMARGV(getRequestParam(req, "val_TMARGV", ""));
	attr.setRls_TMARGH(getRequestParam(req, "rls_TMARGH", ""));
	attr.setVal_TMARGH(getRequestParam(req, "val_TMARGH", ""));
	attr.setRls_PAGPADV(getRequestParam(req, "rls_PAGPADV", ""));
	attr.setVal_PAGPADV(getRequestParam(req, "val_PAGPADV", ""));
	attr.setRls_PAGPADH(getRequestParam(req, "rls_PAGPADH", ""));
	attr.setVal_PAGPADH(getRequestParam(req, "val_PAGPADH", ""));
	// HFONTC is its own pair of parameters, read apart from HFONTCOLOR earlier in this method.
	// Each has its own setters, so the two must not be merged or renamed into one.
	attr.setRls_HFONTC(getRequestParam(req, "rls_HFONTC", ""));
	attr.setVal_HFONTC(getRequestParam(req, "val_HFONTC", ""));
	attr.setRls_REPFONTC(getRequestParam(req, "rls_REPFONTC", ""));
	attr.setVal_REPFONTC(getRequestParam(req, "val_REPFONTC", ""));
	attr.setRls_INPBORDTH(getRequestParam(req, "rls_INPBORDTH", ""));
	attr.setVal_INPBORDTH(getRequestParam(req, "val_INPBORDTH", ""));
	attr.setRls_INPBORDC(getRequestParam(req, "rls_INPBORDC", ""));
	attr.setVal_INPBORDC(getRequestParam(req, "val_INPBORDC", ""));
	attr.setRls_INPPAD(getRequestParam(req, "rls_INPPAD", ""));
	attr.setVal_INPPAD(getRequestParam(req, "val_INPPAD", ""));
	attr.setRls_INPFONTSZ(getRequestParam(req, "rls_INPFONTSZ", ""));
	attr.setVal_INPFONTSZ(getRequestParam(req, "val_INPFONTSZ", ""));
	attr.setRls_INPBCOL(getRequestParam(req, "rls_INPBCOL", ""));
	attr.setVal_INPBCOL(getRequestParam(req, "val_INPBCOL", ""));
	attr.setRls_PAGBCOL1(getRequestParam(req, "rls_PAGBCOL1", ""));
	attr.setVal_PAGBCOL1(getRequestParam(req, "val_PAGBCOL1", ""));
	attr.setRls_PAGBCOL2(getRequestParam(req, "rls_PAGBCOL2", ""));
	attr.setVal_PAGBCOL2(getRequestParam(req, "val_PAGBCOL2", ""));
	attr.setRls_MACOLSTR(getRequestParam(req, "rls_MACOLSTR", ""));
	attr.setVal_MACOLSTR(getRequestParam(req, "val_MACOLSTR", ""));
	attr.setRls_MACOLEND(getRequestParam(req, "rls_MACOLEND", ""));
	attr.setVal_MACOLEND(getRequestParam(req, "val_MACOLEND", ""));
	attr.setRls_MAFONTCOL(getRequestParam(req, "rls_MAFONTCOL", ""));
	attr.setVal_MAFONTCOL(getRequestParam(req, "val_MAFONTCOL", ""));
	attr.setRls_MAFONTSZ(getRequestParam(req, "rls_MAFONTSZ", ""));
	attr.setVal_MAFONTSZ(getRequestParam(req, "val_MAFONTSZ", ""));
	attr.setRls_MARADIUS(getRequestParam(req, "rls_MARADIUS", ""));
	attr.setVal_MARADIUS(getRequestParam(req, "val_MARADIUS", ""));
	attr.setRls_MABORDCOL(getRequestParam(req, "rls_MABORDCOL", ""));
	attr.setVal_MABORDCOL(getRequestParam(req, "val_MABORDCOL", ""));
	attr.setRls_MABORDTH(getRequestParam(req, "rls_MABORDTH", ""));
	attr.setVal_MABORDTH(getRequestParam(req, "val_MABORDTH", ""));
	// menu one stuff
	attr.setRls_MONEBGC1(getRequestParam(req, "rls_MONEBGC1", ""));
	attr.setVal_MONEBGC1(getRequestParam(req, "val_MONEBGC1", ""));
	attr.setRls_MONEBGC2(getRequestParam(req, "rls_MONEBGC2", ""));
	attr.setVal_MONEBGC2(getRequestParam(req, "val_MONEBGC2", ""));
	attr.setRls_MHEADCOL1(getRequestParam(req, "rls_MHEADCOL1", ""));
	attr.setVal_MHEADCOL1(getRequestParam(req, "val_MHEADCOL1", ""));
	attr.setRls_MHEADCOL2(getRequestParam(req, "rls_MHEADCOL2", ""));
	attr.setVal_MHEADCOL2(getRequestParam(req, "val_MHEADCOL2", ""));
	attr.setRls_MBCOL1(getRequestParam(req, "rls_MBCOL1", ""));
	attr.setVal_MBCOL1(getRequestParam(req, "val_MBCOL1", ""));
	attr.setRls_MBCOL2(getRequestParam(req, "rls_MBCOL2", ""));
	attr.setVal_MBCOL2(getRequestParam(req, "val_MBCOL2", ""));
	attr.setRls_MBRADIUS(getRequestParam(req, "rls_MBRADIUS", ""));
	attr.setVal_MBRADIUS(getRequestParam(req, "val_MBRADIUS", ""));
	attr.setRls_MBPAD(getRequestParam(req, "rls_MBPAD", ""));
	attr.setVal_MBPAD(getRequestParam(req, "val_MBPAD", ""));
	attr.setRls_MBFONTSZ(getRequestParam(req, "rls_MBFONTSZ", ""));
	attr.setVal_MBFONTSZ(getRequestParam(req, "val_MBFONTSZ", ""));
	attr.setRls_STYLETYPE(getRequestParam(req, "rls_STYLETYPE", ""));
	attr.setVal_STYLETYPE(getRequestParam(req, "val_STYLETYPE", ""));
	// This runs before the loop below fills fld.value, so it sees appfields as they stood after
	// setFieldsAttr, not the values read from the request in that loop. Moving it after the loop
	// would change what it is given.
	attr.setAdvSearchValues(appfields);

	// fill the fields with the passed values
	for (Iterator iter = appfields.iterator(); iter.hasNext();) {
	    // The raw Iterator needs this cast. Each field is looked up in the request by its own
	    // name, not by an rls_ or val_ prefix.
	    AppField fld = (AppField) iter.next();
	    // The fallback here is null, unlike the "" passed for every rls_/val_ pair above. So a
	    // field with no parameter of its own name ends up with value null, and whatever it held
	    // before is replaced on every call.
	    fld.value = getRequestParam(req, fld.name, null);
	}
	// The list returned is the one attr.appFields() handed out at the start, with each field's
	// value now set from the request. The caller and attr therefore see the same AppField objects.
	return appfields;
    }

}
