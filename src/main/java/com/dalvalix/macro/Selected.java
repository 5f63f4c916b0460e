/*
 * A FreeMarker method that returns "selected" or an empty string for an option element. With two
 * arguments the values are compared without regard to case, and when isDefault is set an empty
 * current value also counts as a match. With three arguments the first is a field name and only
 * the case-insensitive match decides; any other argument count returns empty.
 */
package com.dalvalix.macro;

import com.dalvalix.servlet.MrcPage;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcMethod;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class Selected implements TemplateMethodModel
{
	private MrcPage mntPage;
	private boolean isDefault;

  public Selected(MrcPage mntPage)
  {
    this.mntPage = mntPage;
  }

  public Selected(MrcPage retPage, MrcPage mntPage)
  {
	this.mntPage = mntPage;
  }
  public Selected(MrcPage retPage, MrcPage mntPage,boolean isDefault)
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
	  if (args.size() == 2)
			return getResult((String) args.get(0),(String) args.get(1));
	  else if (args.size() == 3)
	    	return getResult((String) args.get(0),(String) args.get(1),(String) args.get(2));
	  else
		  return "";
  }

  String getResult(String cvalue,String ovalue)
  {
    // For example, ("", "A") gives "selected" only with isDefault, and ("a", "A") always does.
    if (!cvalue.equalsIgnoreCase(ovalue))
    	if(!(cvalue.length()==0 && this.isDefault))
      		return "";
    return "selected";
  }

  String getResult(String fldname,String cvalue,String ovalue)
  {
	AppField fld = MrcMethod.getFieldByName(this.mntPage.myAppFields,fldname);
	if(fld==null)
		fld = MrcMethod.getFieldByName(this.mntPage.myAppFields,fldname);
    if (cvalue.equalsIgnoreCase(ovalue))
      return "selected";
    return "";
  }

public static void main(String[] args)
{

}

}
