/*
 * A FreeMarker method that picks the image shown beside a sortable column on a result page. From a
 * field name and a direction flag, it reads the field's sort flags and returns one of the
 * application config's sort image settings.
 */
package com.dalvalix.macro;

import com.dalvalix.servlet.MrcPage;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcMethod;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class SortImage implements TemplateMethodModel
{
  private MrcPage retPage;

  public SortImage(MrcPage mntPage)
  {

  }

  public SortImage(MrcPage retPage, MrcPage mntPage)
  {
	this.retPage = retPage;
  }

  @SuppressWarnings("rawtypes")
public Object exec(List args) throws TemplateModelException {
    	if (args.size() == 0)
      		throw new TemplateModelException("Wrong arguments");
		else if (args.size() == 2)
			return getImage((String) args.get(0),(String) args.get(1));
		else
      		return "";
  }

  public String getImage(String fldname,String func)
  {
	if(retPage==null)
		return "";

	AppField fld = MrcMethod.getFieldByName(this.retPage.myAppFields,fldname);
	if(fld==null)
		fld = MrcMethod.getFieldByName0(this.retPage.myAppFields,fldname);
	// "0" asks for the ascending image and any other value for descending; img_ascg or img_descg
	// is returned when the field's matching sort flag is set.
	if(func.equals("0"))
	{
		return fld.asc_sort?
			this.retPage.app._appConfig.img_ascg:this.retPage.app._appConfig.img_asc;
	}
	else
	{
		return fld.desc_sort?
			this.retPage.app._appConfig.img_descg:this.retPage.app._appConfig.img_desc;
	}
  }


}
