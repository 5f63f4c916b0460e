/*
 * A FreeMarker method that returns "checked" or an empty string for a checkbox or radio input,
 * comparing a current value with an option value without regard to case. When isDefault is set, an
 * empty current value also yields "checked", so the default option is marked while nothing is
 * chosen.
 */
package com.dalvalix.macro;

import com.dalvalix.servlet.MrcPage;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcMethod;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class Checked implements TemplateMethodModel
{
	private MrcPage mntPage;
	private boolean isDefault;

  public Checked(MrcPage mntPage)
  {
    this.mntPage = mntPage;
  }

  public Checked(MrcPage retPage, MrcPage mntPage)
  {
	this.mntPage = mntPage;
  }

  public Checked(MrcPage retPage, MrcPage mntPage,boolean isDefault)
  {
	this.mntPage = mntPage;
	this.isDefault = isDefault;
  }
  public void setDefault(boolean b)
  {
  	this.isDefault = b;
  }

  @SuppressWarnings("rawtypes")
public Object exec(List args) throws TemplateModelException {
	  // Expects field name, current value and option value; any extra arguments are ignored.
	  if (args.size() < 3) {
		  throw new TemplateModelException("Wrong arguments");
	  }
	  return getResult((String) args.get(0),(String) args.get(1),(String) args.get(2));
  }

  String getResult(String fldname,String cvalue,String ovalue)
  {
	AppField fld = MrcMethod.getFieldByName(this.mntPage.myAppFields,fldname);
	if(fld==null)
		fld = MrcMethod.getFieldByName0(this.mntPage.myAppFields,fldname);
    // For example, ("", "Y") gives "checked" only when isDefault is true, and ("y", "Y") always
    // does.
    if (!cvalue.equalsIgnoreCase(ovalue))
    	if(!(cvalue.length()==0 && this.isDefault))
      		return "";
    return "checked";
  }

public static void main(String[] args)
{

}

}
