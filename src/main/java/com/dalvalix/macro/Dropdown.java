/*
 * A FreeMarker method that builds a select or radio group by fetching markup from another URL
 * within the same request, then adjusts it for one field. It puts the field name in place of the
 * RXXX placeholder and marks the option whose value matches the current one. It also disables the
 * control when the maintenance page's action mode makes the field read-only.
 */
package com.dalvalix.macro;

import com.jaldelor.util.Utils;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcMethod;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.Iterator;
import java.util.List;

public class Dropdown implements TemplateMethodModel
{
  private MrcPage retPage;
  private MrcPage mntPage;

  public Dropdown(MrcPage retPage, MrcPage mntPage)
  {
	this.retPage = retPage;
    this.mntPage = mntPage;
  }

  @SuppressWarnings("rawtypes")
public Object exec(List args) throws TemplateModelException {
    	// Arguments are, in order: url, field name, msg, type, num and field value.
    	if (args.size() == 0)
      		throw new TemplateModelException("Wrong arguments");
    	else
			return getDropdownSelect((String) args.get(0),(String) args.get(1),(String) args.get(2),(String)args.get(3),(String)args.get(4),(String)args.get(5));	//url, fldname, msg, type, num, fldvalue
  }

  String getDropdownSelect(String url,String fldname,String msg,String type,String num,String fldvalue)
  {
	String url0 = url;
  	String parmString = "getSelect(\""+msg+"\",\""+type+"\","+num+")";
	String urlParm =  Utils.queryParm(parmString);
	// reqtype is joined with & when the URL already has a query string; otherwise it starts one
	// with ?.
	if(url0.indexOf("?")>0)
  		url0 += "&reqtype=5";
	else
  		url0 += "?reqtype=5";
  	url0 += urlParm;
  	url0 += ("&="+ MrcMethod.mrcEncode1(fldvalue));

	String dropStr0 = MrcMethod.importByURLRequest(this.mntPage.request,this.mntPage.response,url0);
	dropStr0 = dropStr0.replaceAll("RXXX",fldname);
    fldvalue = fldvalue.trim();
      	String search = "value=\""+ fldvalue +"\"";
	int pos = dropStr0.indexOf(search);
    // Only the first value="..." match is marked, and a match at position 0 is left unmarked.
    if(pos>0)
	{
		if(type.equalsIgnoreCase("select"))
			dropStr0 = dropStr0.substring(0,pos)+" selected "+dropStr0.substring(pos);
		else if(type.equalsIgnoreCase("radio"))
			dropStr0 = dropStr0.substring(0,pos)+" checked "+dropStr0.substring(pos);
	}

	String actMode = this.mntPage.action_mode;
	List list = this.mntPage.myAppFields;
	Iterator iter;
	AppField fld;
	String appFldName;
	boolean isKey = false;
	// The field counts as a key if any field with this name has a non-null key.
	iter = list.iterator();
	while (iter.hasNext())
	{
      	fld = (AppField) iter.next();
      	appFldName = fld.name;
    	if (fldname.equals(appFldName) && fld.key!=null)
      	{
        	isKey = true;
      	}

	}
	// key fields outside add/copy mode, and delete/view modes, are shown read-only
	if(actMode!=null && ((isKey && actMode.charAt(0)!='A' && actMode.charAt(0)!='C') ||actMode.charAt(0)=='D' || actMode.charAt(0)=='V'))
	{
		if(type.equalsIgnoreCase("select"))
		{
			// The disabled attribute goes before the first "name" in the markup, so <select
			// name="x"> becomes <select  disabled name="x">.
			search = "name";
			pos = dropStr0.indexOf(search);
			if(pos>0)
				dropStr0 = dropStr0.substring(0,pos) + " disabled "+dropStr0.substring(pos);
		}
		if(type.equalsIgnoreCase("radio"))
			dropStr0 = dropStr0.replaceAll("name=","disabled name=");
	}

	return dropStr0;
  }

}
