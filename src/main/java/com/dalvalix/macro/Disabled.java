/*
 * A FreeMarker method that returns "disabled" or an empty string for form controls. With two
 * arguments it checks a paging button against flags on the result page. Otherwise it looks up the
 * field on the maintenance page and asks PageMaker which input type the current action mode gives
 * it.
 */
package com.dalvalix.macro;

import com.dalvalix.freemarker.PageMaker;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcMethod;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class Disabled implements TemplateMethodModel
{
  private MrcPage retPage;
  private MrcPage mntPage;

  public Disabled(MrcPage mntPage)
  {
    this.mntPage = mntPage;
  }

  public Disabled(MrcPage retPage, MrcPage mntPage)
  {
	this.retPage = retPage;
    this.mntPage = mntPage;
  }

  @SuppressWarnings("rawtypes")
public Object exec(List args) throws TemplateModelException {
    	if (args.size() == 0)
      		throw new TemplateModelException("Wrong arguments");
    	else if (args.size() == 2)
			return getImgButtonDisabled((String) args.get(0),(String) args.get(1));
		else
      		return getInputDisabled((String) args.get(0));
  }

  String getInputDisabled(String fldname)
  {
    boolean forhiddenField = false;
    // A "hidden_" prefix names the hidden twin of a field: the prefix is stripped before lookup
    // and the result is inverted. When the field's input type is hidden, "code" is disabled and
    // "hidden_code" is not; otherwise it is the reverse.
    if(fldname.startsWith("hidden_"))
    {
    	fldname = fldname.substring(7);
    	forhiddenField = true;
    }
    AppField fld = MrcMethod.getFieldByName(this.mntPage.myAppFields,fldname);
    if(fld==null)
      fld = MrcMethod.getFieldByName0(this.mntPage.myAppFields,fldname);

    String inputType = PageMaker.getInputType(fld,this.mntPage.actionmode,this.mntPage.one_step,this.mntPage.act_rule);
    if (inputType.equalsIgnoreCase("hidden"))
    	return forhiddenField?"":"disabled";
    else
    	return forhiddenField?"disabled":"";
  }

  public String getImgButtonDisabled(String fldname,String func)
  {
	// Without a result page no button is disabled, and names other than the four paging buttons
	// also return empty.
	if(retPage==null)
		return "";
	if(fldname.equals("btn_top"))
		return retPage.btn_top?"":"disabled";
	if(fldname.equals("btn_prev"))
		return retPage.btn_prev?"":"disabled";
	if(fldname.equals("btn_next"))
		return retPage.btn_next?"":"disabled";
	if(fldname.equals("btn_end"))
		return retPage.btn_end?"":"disabled";

	return "";
  }

}
