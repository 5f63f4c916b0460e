/*
 * Maintains translated label bundles. updateLabels pulls translations for one language out of the
 * request query string, maps each sequence number to a key through the rows held in the session,
 * and writes them all to the bundle in one call. translateLabels reads descriptions from four
 * dictionary tables and adds them as entries for every enabled language. selectList renders the
 * enabled languages as HTML option tags.
 */
package GARTANIA.extobj;

import GARTANIA.I70040s;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.http.Util;
import com.jaldelor.langu.LangUtil;
import com.jaldelor.langu.Row;
import com.jaldelor.langu.TranslateProvider;
import com.jaldelor.langu.TranslateService;
import com.jaldelor.langu.WorkPropertyFile;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.http.HttpServletRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70040ExtObj  extends GARTANIABaseServlet{
	private Logger log = LogManager.getLogger(I70040ExtObj.class);

	public I70040ExtObj() {
		enabled = new ArrayList<String>();
	}

	private List<String> enabled;
	
	/**
	 * Only parameters whose names start with langcode and carry a sequence number after it are
	 * handled. The value is cut from the raw query string and then URL-decoded as UTF-8, rather
	 * than taken from the parameter map.
	 */
	public void updateLabels(HttpServletRequest request,String langcode,String baseName,List<XmlElement> enabled,String bundleLoc)
	{
		List<Row> rows = (List)request.getSession().getAttribute(I70040s.SES_LANG_ROWS);   
		Hashtable<String, String> entries = new Hashtable();
		String qs = request.getQueryString();
		Enumeration enumeration = request.getParameterNames();
		while(enumeration.hasMoreElements())
		{
			String name = (String)enumeration.nextElement();
			if(!name.startsWith(langcode))  continue;
			// A matching name of two characters or fewer ends the method, and entries gathered so
			// far are not written.
			if(name.length()<=2) return;
			String trans="";
			String fld = name+"=";
			// Example: for name "en12" and query "x=1&en12=Hola%21&status12=I", trans becomes
			// "Hola%21", then "Hola!", then "Hola! 8I8".
			int pos = qs.indexOf(fld);
			if(pos>=0)
			{
				int pos1 = qs.indexOf("&",pos);
				if(pos1>0)
				{
					trans=qs.substring(pos+fld.length(),pos1);
				}else
				{
					trans=qs.substring(pos+fld.length());
				}
			}
			try {
				trans = URLDecoder.decode(trans,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The sequence is taken from the third character on, so langcode is expected to be two
			// characters. Commas are dropped first, so "en1,024" gives 1024. A non-numeric rest
			// throws NumberFormatException.
			String seqp = name.substring(2);
			seqp = seqp.replaceAll(",","");
			int seq = Integer.parseInt(seqp);
			String statusParm = "status"+seqp;
			String statusVal = Util.getRequestParam(request, statusParm, "");
			if(statusVal.equals("I")) trans=trans+" 8I8";
			else if(statusVal.equals("C")) trans=trans+" 8C8";
			String key = Row.getKey(seq,rows);
			entries.put(key,trans);
		}
		// All collected entries are written at once, after the loop.
		WorkPropertyFile propFile = new WorkPropertyFile(null);
		propFile.updateEntries(entries,baseName,langcode,null,bundleLoc);
	}

	public void translateLabels(HttpServletRequest request,List<XmlElement> enabled,String bundleLoc)
	{
		  TranslateService service = TranslateProvider.serviceProvider(bundleLoc);
		  Connection conn = getConn(request," ");
		  String qli = Application.getUserLibFileQualifier(request);
		  List<String> labels = new ArrayList();
		  List<String> headers = MRCDCTHEAD.allDescriptions(qli, conn);
		  labels.addAll(headers);
		  List<String> dct96s = FENNELIN96.allDescriptions(qli,conn);
		  labels.addAll(dct96s);
		  List<String> dct99s = FENNELIN99.allDescriptions(qli,conn);
		  labels.addAll(dct99s);
		  List<String> dct02s = FENNELIN02.fieldDescriptions(qli,conn);
		  labels.addAll(dct02s);
		  disconnect(conn,request);
		  String msg="";
		  List<String> langus = new ArrayList();
		  for(XmlElement ele:enabled){
			  langus.add(ele.getValue());
		  }
		  String[] langs = langus.toArray(new String[0]);
		  // addEntries is called only when at least one description was found, with no countries
		  // given.
		  if(labels.size()>0)
		  {
			  WorkPropertyFile workBundle = new WorkPropertyFile(service);
			  String[] countris=null;
			  msg = workBundle.addEntries(labels,LangUtil.APP_LABELS,langs,countris,bundleLoc);		
		  }
	}
	
	public String selectList(List<XmlElement> enabled,String country)
	{
		String result = "";
		for(XmlElement ele:enabled){
			String lang = ele.getValue();
			String selected = "";
			if(country.equals(lang))
			{
				selected = "selected";
			}
			result += "<option value=\""+lang+"\" "+selected+" >"+ele.getName()+"</option>\n";
		}
		return result;
	}

}
