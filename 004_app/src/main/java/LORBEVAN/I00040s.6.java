package LORBEVAN;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.AppField;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import java.util.Iterator;
import java.util.List;

/**
 * This servlet handles the theme page. It maps each theme-related request parameter onto Page and
 * fills the generic AppField values through the RetrievalServlet helpers getRequestParam and
 * setFieldsAttr.
 */
public class I00040s extends RetrievalServlet {

	/**
	 * This copies request parameters into attr and into the AppField list that attr supplies. It
	 * works in three steps: setFieldsAttr first, then the fixed theme pairs, then the per-field
	 * values. The method reads only the request; res is passed in but never used here.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List appfields = attr.appFields();
		// This runs before every explicit theme setter below. If it touches any of those
		// properties, the values from the rls_ and val_ parameters overwrite it.
		setFieldsAttr(  req,  attr,  appfields) ;
		// Each theme property is read as a pair of parameters: rls_ plus the suffix, and val_ plus
		// the same suffix. Each goes to the setter carrying that suffix. A missing parameter is
		// stored as the empty string, so these properties are never left null by this method.
		// Adding a property needs both lines. The string literal must match the parameter name the
		// form sends, or the empty default is stored silently.
		attr.setRls_THEMEID(getRequestParam( req, "rls_THEMEID", ""));
        attr.setVal_THEMEID(getRequestParam( req, "val_THEMEID", ""));
        attr.setRls_BCOLOR1(getRequestParam( req, "rls_BCOLOR1", ""));
        attr.setVal_BCOLOR1(getRequestParam( req, "val_BCOLOR1", ""));
        attr.setRls_BCOLOR2(getRequestParam( req, "rls_BCOLOR2", ""));
        attr.setVal_BCOLOR2(getRequestParam( req, "val_BCOLOR2", ""));
        attr.setRls_BFONTSTYL(getRequestParam( req, "rls_BFONTSTYL", ""));
        attr.setVal_BFONTSTYL(getRequestParam( req, "val_BFONTSTYL", ""));
        attr.setRls_BFONTCOL(getRequestParam( req, "rls_BFONTCOL", ""));
        attr.setVal_BFONTCOL(getRequestParam( req, "val_BFONTCOL", ""));
        attr.setRls_BFONT(getRequestParam( req, "rls_BFONT", ""));
        attr.setVal_BFONT(getRequestParam( req, "val_BFONT", ""));
        attr.setRls_BFONTSZ(getRequestParam( req, "rls_BFONTSZ", ""));
        attr.setVal_BFONTSZ(getRequestParam( req, "val_BFONTSZ", ""));
        attr.setRls_BALIGN(getRequestParam( req, "rls_BALIGN", ""));
        attr.setVal_BALIGN(getRequestParam( req, "val_BALIGN", ""));
        attr.setRls_TBCOLOR(getRequestParam( req, "rls_TBCOLOR", ""));
        attr.setVal_TBCOLOR(getRequestParam( req, "val_TBCOLOR", ""));
        attr.setRls_TPADDING(getRequestParam( req, "rls_TPADDING", ""));
        attr.setVal_TPADDING(getRequestParam( req, "val_TPADDING", ""));
        attr.setRls_TFONT(getRequestParam( req, "rls_TFONT", ""));
        attr.setVal_TFONT(getRequestParam( req, "val_TFONT", ""));
        attr.setRls_TFONTSTYL(getRequestParam( req, "rls_TFONTSTYL", ""));
        attr.setVal_TFONTSTYL(getRequestParam( req, "val_TFONTSTYL", ""));
        attr.setRls_TFONTCOL(getRequestParam( req, "rls_TFONTCOL", ""));
        attr.setVal_TFONTCOL(getRequestParam( req, "val_TFONTCOL", ""));
        attr.setRls_TALIGNMNT(getRequestParam( req, "rls_TALIGNMNT", ""));
        attr.setVal_TALIGNMNT(getRequestParam( req, "val_TALIGNMNT", ""));
        attr.setRls_TFONTSZ(getRequestParam( req, "rls_TFONTSZ", ""));
        attr.setVal_TFONTSZ(getRequestParam( req, "val_TFONTSZ", ""));
        attr.setRls_HBCOLOR1(getRequestParam( req, "rls_HBCOLOR1", ""));
        attr.setVal_HBCOLOR1(getRequestParam( req, "val_HBCOLOR1", ""));
        attr.setRls_HBCOLOR2(getRequestParam( req, "rls_HBCOLOR2", ""));
        attr.setVal_HBCOLOR2(getRequestParam( req, "val_HBCOLOR2", ""));
        attr.setRls_HFONT(getRequestParam( req, "rls_HFONT", ""));
        attr.setVal_HFONT(getRequestParam( req, "val_HFONT", ""));
        attr.setRls_HFONTSTYL(getRequestParam( req, "rls_HFONTSTYL", ""));
        attr.setVal_HFONTSTYL(getRequestParam( req, "val_HFONTSTYL", ""));
        // HFONTCOLOR here and HFONTC further down are separate parameters with separate setters.
        // Likewise, TPADDING is separate from TPADV and TPADH. Setting one of a pair leaves the
        // other untouched.
        attr.setRls_HFONTCOLOR(getRequestParam( req, "rls_HFONTCOLOR", ""));
        attr.setVal_HFONTCOLOR(getRequestParam( req, "val_HFONTCOLOR", ""));
        attr.setRls_HBORDERC(getRequestParam( req, "rls_HBORDERC", ""));
        attr.setVal_HBORDERC(getRequestParam( req, "val_HBORDERC", ""));
        attr.setRls_HBORDTH(getRequestParam( req, "rls_HBORDTH", ""));
        attr.setVal_HBORDTH(getRequestParam( req, "val_HBORDTH", ""));
        attr.setRls_HFONTSZ(getRequestParam( req, "rls_HFONTSZ", ""));
        attr.setVal_HFONTSZ(getRequestParam( req, "val_HFONTSZ", ""));
        attr.setRls_ONEBCOLOR(getRequestParam( req, "rls_ONEBCOLOR", ""));
        attr.setVal_ONEBCOLOR(getRequestParam( req, "val_ONEBCOLOR", ""));
        attr.setRls_ONEBORDC(getRequestParam( req, "rls_ONEBORDC", ""));
        attr.setVal_ONEBORDC(getRequestParam( req, "val_ONEBORDC", ""));
        attr.setRls_ONEBORDTH(getRequestParam( req, "rls_ONEBORDTH", ""));
        attr.setVal_ONEBORDTH(getRequestParam( req, "val_ONEBORDTH", ""));
        attr.setRls_DATAFONT(getRequestParam( req, "rls_DATAFONT", ""));
        attr.setVal_DATAFONT(getRequestParam( req, "val_DATAFONT", ""));
        attr.setRls_DATAFNTSZ(getRequestParam( req, "rls_DATAFNTSZ", ""));
        attr.setVal_DATAFNTSZ(getRequestParam( req, "val_DATAFNTSZ", ""));
        attr.setRls_DATAFNTSTY(getRequestParam( req, "rls_DATAFNTSTY", ""));
        attr.setVal_DATAFNTSTY(getRequestParam( req, "val_DATAFNTSTY", ""));
        attr.setRls_DATAPAD(getRequestParam( req, "rls_DATAPAD", ""));
        attr.setVal_DATAPAD(getRequestParam( req, "val_DATAPAD", ""));
        attr.setRls_TWOBCOLOR(getRequestParam( req, "rls_TWOBCOLOR", ""));
        attr.setVal_TWOBCOLOR(getRequestParam( req, "val_TWOBCOLOR", ""));
        attr.setRls_TWOBORDC(getRequestParam( req, "rls_TWOBORDC", ""));
        attr.setVal_TWOBORDC(getRequestParam( req, "val_TWOBORDC", ""));
        attr.setRls_TWOBORDTH(getRequestParam( req, "rls_TWOBORDTH", ""));
        attr.setVal_TWOBORDTH(getRequestParam( req, "val_TWOBORDTH", ""));
        attr.setRls_TENBCOLOR(getRequestParam( req, "rls_TENBCOLOR", ""));
        attr.setVal_TENBCOLOR(getRequestParam( req, "val_TENBCOLOR", ""));
        attr.setRls_TENBORDC(getRequestParam( req, "rls_TENBORDC", ""));
        attr.setVal_TENBORDC(getRequestParam( req, "val_TENBORDC", ""));
        attr.setRls_TENBORDTH(getRequestParam( req, "rls_TENBORDTH", ""));
        attr.setVal_TENBORDTH(getRequestParam( req, "val_TENBORDTH", ""));
        attr.setRls_S1FONTC(getRequestParam( req, "rls_S1FONTC", ""));
        attr.setVal_S1FONTC(getRequestParam( req, "val_S1FONTC", ""));
        attr.setRls_S1BCOLOR(getRequestParam( req, "rls_S1BCOLOR", ""));
        attr.setVal_S1BCOLOR(getRequestParam( req, "val_S1BCOLOR", ""));
        attr.setRls_S2FONTC(getRequestParam( req, "rls_S2FONTC", ""));
        attr.setVal_S2FONTC(getRequestParam( req, "val_S2FONTC", ""));
        attr.setRls_S2BCOLOR(getRequestParam( req, "rls_S2BCOLOR", ""));
        attr.setVal_S2BCOLOR(getRequestParam( req, "val_S2BCOLOR", ""));
        attr.setRls_S3FONTC(getRequestParam( req, "rls_S3FONTC", ""));
        attr.setVal_S3FONTC(getRequestParam( req, "val_S3FONTC", ""));
        attr.setRls_S3BCOLOR(getRequestParam( req, "rls_S3BCOLOR", ""));
        attr.setVal_S3BCOLOR(getRequestParam( req, "val_S3BCOLOR", ""));
        attr.setRls_S4FONTC(getRequestParam( req, "rls_S4FONTC", ""));
        attr.setVal_S4FONTC(getRequestParam( req, "val_S4FONTC", ""));
        attr.setRls_S4BCOLOR(getRequestParam( req, "rls_S4BCOLOR", ""));
        attr.setVal_S4BCOLOR(getRequestParam( req, "val_S4BCOLOR", ""));
        attr.setRls_S5FONTC(getRequestParam( req, "rls_S5FONTC", ""));
        attr.setVal_S5FONTC(getRequestParam( req, "val_S5FONTC", ""));
        attr.setRls_S5BCOLOR(getRequestParam( req, "rls_S5BCOLOR", ""));
        attr.setVal_S5BCOLOR(getRequestParam( req, "val_S5BCOLOR", ""));
        attr.setRls_S6FONTC(getRequestParam( req, "rls_S6FONTC", ""));
        attr.setVal_S6FONTC(getRequestParam( req, "val_S6FONTC", ""));
        attr.setRls_S6BCOLOR(getRequestParam( req, "rls_S6BCOLOR", ""));
        attr.setVal_S6BCOLOR(getRequestParam( req, "val_S6BCOLOR", ""));
        attr.setRls_HVBCOLOR(getRequestParam( req, "rls_HVBCOLOR", ""));
        attr.setVal_HVBCOLOR(getRequestParam( req, "val_HVBCOLOR", ""));
        attr.setRls_HVFONT(getRequestParam( req, "rls_HVFONT", ""));
        attr.setVal_HVFONT(getRequestParam( req, "val_HVFONT", ""));
        attr.setRls_HVFONTCOL(getRequestParam( req, "rls_HVFONTCOL", ""));
        attr.setVal_HVFONTCOL(getRequestParam( req, "val_HVFONTCOL", ""));
        attr.setRls_HVFONTSTYL(getRequestParam( req, "rls_HVFONTSTYL", ""));
        attr.setVal_HVFONTSTYL(getRequestParam( req, "val_HVFONTSTYL", ""));
        attr.setRls_HVBORDSZ(getRequestParam( req, "rls_HVBORDSZ", ""));
        attr.setVal_HVBORDSZ(getRequestParam( req, "val_HVBORDSZ", ""));
        attr.setRls_HVBORDC(getRequestParam( req, "rls_HVBORDC", ""));
        attr.setVal_HVBORDC(getRequestParam( req, "val_HVBORDC", ""));
        attr.setRls_ACOLOR(getRequestParam( req, "rls_ACOLOR", ""));
        attr.setVal_ACOLOR(getRequestParam( req, "val_ACOLOR", ""));
        attr.setRls_AHCOLOR(getRequestParam( req, "rls_AHCOLOR", ""));
        attr.setVal_AHCOLOR(getRequestParam( req, "val_AHCOLOR", ""));
        attr.setRls_AVCOLOR(getRequestParam( req, "rls_AVCOLOR", ""));
        attr.setVal_AVCOLOR(getRequestParam( req, "val_AVCOLOR", ""));
        attr.setRls_AACTCOLOR(getRequestParam( req, "rls_AACTCOLOR", ""));
        attr.setVal_AACTCOLOR(getRequestParam( req, "val_AACTCOLOR", ""));
        attr.setRls_SHADOWC(getRequestParam( req, "rls_SHADOWC", ""));
        attr.setVal_SHADOWC(getRequestParam( req, "val_SHADOWC", ""));
        attr.setRls_SHADOW1(getRequestParam( req, "rls_SHADOW1", ""));
        attr.setVal_SHADOW1(getRequestParam( req, "val_SHADOW1", ""));
        attr.setRls_SHADOW2(getRequestParam( req, "rls_SHADOW2", ""));
        attr.setVal_SHADOW2(getRequestParam( req, "val_SHADOW2", ""));
        attr.setRls_SHADOW3(getRequestParam( req, "rls_SHADOW3", ""));
        attr.setVal_SHADOW3(getRequestParam( req, "val_SHADOW3", ""));
        attr.setRls_TFOOTDISP(getRequestParam( req, "rls_TFOOTDISP", ""));
        attr.setVal_TFOOTDISP(getRequestParam( req, "val_TFOOTDISP", ""));
        attr.setRls_HEADC1(getRequestParam( req, "rls_HEADC1", ""));
        attr.setVal_HEADC1(getRequestParam( req, "val_HEADC1", ""));
        attr.setRls_HEADC2(getRequestParam( req, "rls_HEADC2", ""));
        attr.setVal_HEADC2(getRequestParam( req, "val_HEADC2", ""));
        attr.setRls_ERRCOLOR(getRequestParam( req, "rls_ERRCOLOR", ""));
        attr.setVal_ERRCOLOR(getRequestParam( req, "val_ERRCOLOR", ""));
        attr.setRls_ERRFONTSZ(getRequestParam( req, "rls_ERRFONTSZ", ""));
        attr.setVal_ERRFONTSZ(getRequestParam( req, "val_ERRFONTSZ", ""));
        attr.setRls_OTHER1(getRequestParam( req, "rls_OTHER1", ""));
        attr.setVal_OTHER1(getRequestParam( req, "val_OTHER1", ""));
        attr.setRls_OTHER2(getRequestParam( req, "rls_OTHER2", ""));
        attr.setVal_OTHER2(getRequestParam( req, "val_OTHER2", ""));
        attr.setRls_OTHER3(getRequestParam( req, "rls_OTHER3", ""));
        attr.setVal_OTHER3(getRequestParam( req, "val_OTHER3", ""));
        attr.setRls_OTHER4(getRequestParam( req, "rls_OTHER4", ""));
        attr.setVal_OTHER4(getRequestParam( req, "val_OTHER4", ""));
        attr.setRls_CSSNAME(getRequestParam( req, "rls_CSSNAME", ""));
        attr.setVal_CSSNAME(getRequestParam( req, "val_CSSNAME", ""));
        attr.setRls_FORMONEC(getRequestParam( req, "rls_FORMONEC", ""));
        attr.setVal_FORMONEC(getRequestParam( req, "val_FORMONEC", ""));
        attr.setRls_FORMONEFS(getRequestParam( req, "rls_FORMONEFS", ""));
        attr.setVal_FORMONEFS(getRequestParam( req, "val_FORMONEFS", ""));
        attr.setRls_FORMONEPAD(getRequestParam( req, "rls_FORMONEPAD", ""));
        attr.setVal_FORMONEPAD(getRequestParam( req, "val_FORMONEPAD", ""));
        attr.setRls_FORMTWOC(getRequestParam( req, "rls_FORMTWOC", ""));
        attr.setVal_FORMTWOC(getRequestParam( req, "val_FORMTWOC", ""));
        attr.setRls_FORMTWOFS(getRequestParam( req, "rls_FORMTWOFS", ""));
        attr.setVal_FORMTWOFS(getRequestParam( req, "val_FORMTWOFS", ""));
        attr.setRls_FORMTWOPAD(getRequestParam( req, "rls_FORMTWOPAD", ""));
        attr.setVal_FORMTWOPAD(getRequestParam( req, "val_FORMTWOPAD", ""));
        attr.setRls_ONEFONTC(getRequestParam( req, "rls_ONEFONTC", ""));
        attr.setVal_ONEFONTC(getRequestParam( req, "val_ONEFONTC", ""));
        attr.setRls_TWOFONTC(getRequestParam( req, "rls_TWOFONTC", ""));
        attr.setVal_TWOFONTC(getRequestParam( req, "val_TWOFONTC", ""));
        attr.setRls_GRBCOLOR(getRequestParam( req, "rls_GRBCOLOR", ""));
        attr.setVal_GRBCOLOR(getRequestParam( req, "val_GRBCOLOR", ""));
        attr.setRls_TPADV(getRequestParam( req, "rls_TPADV", ""));
        attr.setVal_TPADV(getRequestParam( req, "val_TPADV", ""));
        attr.setRls_TPADH(getRequestParam( req, "rls_TPADH", ""));
        attr.setVal_TPADH(getRequestParam( req, "val_TPADH", ""));
        attr.setRls_TMARGV(getRequestParam( req, "rls_TMARGV", ""));
        attr.setVal_TMARGV(getRequestParam( req, "val_TMARGV", ""));
        attr.setRls_TMARGH(getRequestParam( req, "rls_TMARGH", ""));
        attr.setVal_TMARGH(getRequestParam( req, "val_TMARGH", ""));
        attr.setRls_PAGPADV(getRequestParam( req, "rls_PAGPADV", ""));
        attr.setVal_PAGPADV(getRequestParam( req, "val_PAGPADV", ""));
        attr.setRls_PAGPADH(getRequestParam( req, "rls_PAGPADH", ""));
        attr.setVal_PAGPADH(getRequestParam( req, "val_PAGPADH", ""));
        attr.setRls_HFONTC(getRequestParam( req, "rls_HFONTC", ""));
        attr.setVal_HFONTC(getRequestParam( req, "val_HFONTC", ""));
        attr.setRls_REPFONTC(getRequestParam( req, "rls_REPFONTC", ""));
        attr.setVal_REPFONTC(getRequestParam( req, "val_REPFONTC", ""));
        attr.setRls_INPBORDTH(getRequestParam( req, "rls_INPBORDTH", ""));
        attr.setVal_INPBORDTH(getRequestParam( req, "val_INPBORDTH", ""));
        attr.setRls_INPBORDC(getRequestParam( req, "rls_INPBORDC", ""));
        attr.setVal_INPBORDC(getRequestParam( req, "val_INPBORDC", ""));
        attr.setRls_INPPAD(getRequestParam( req, "rls_INPPAD", ""));
        attr.setVal_INPPAD(getRequestParam( req, "val_INPPAD", ""));
        attr.setRls_INPFONTSZ(getRequestParam( req, "rls_INPFONTSZ", ""));
        attr.setVal_INPFONTSZ(getRequestParam( req, "val_INPFONTSZ", ""));
        attr.setRls_INPBCOL(getRequestParam( req, "rls_INPBCOL", ""));
        attr.setVal_INPBCOL(getRequestParam( req, "val_INPBCOL", ""));
        attr.setRls_PAGBCOL1(getRequestParam( req, "rls_PAGBCOL1", ""));
        attr.setVal_PAGBCOL1(getRequestParam( req, "val_PAGBCOL1", ""));
        attr.setRls_PAGBCOL2(getRequestParam( req, "rls_PAGBCOL2", ""));
        attr.setVal_PAGBCOL2(getRequestParam( req, "val_PAGBCOL2", ""));
        // This runs before the loop below assigns fld.value. Anything it reads from the fields at
        // call time reflects their state after setFieldsAttr, not the request values the loop
        // applies. Moving this call after the loop changes what it sees.
        attr.setAdvSearchValues(appfields);
        // This loop overwrites value on every AppField in the list, with null as the default. A
        // field whose name is not among the request parameters therefore ends up null, not the
        // empty string the theme setters above use. Code that reads fld.value must handle null. An
        // empty list leaves nothing to do. A null list fails here, because iterator() is called on
        // it.
        for (Iterator iter=appfields.iterator();iter.hasNext();) {
			AppField fld = (AppField)iter.next();
			// The field's own name is used as the request parameter name. Two fields with the same
			// name both get that parameter's value. The cast above fails with ClassCastException
			// if the list holds anything other than AppField.
			fld.value = getRequestParam( req, fld.name, null);
		}
		// This is the list obtained from attr.appFields() at the start. The caller gets back the
		// same elements the loop assigned value on, not new AppField objects.
		return appfields;
	}
}
