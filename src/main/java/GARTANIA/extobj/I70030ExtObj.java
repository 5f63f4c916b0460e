/*
 * Manages the languages listed in a configuration file for one library and produces translated
 * label bundles. Language entries are XML elements under MpowerConfig.XPATH_LANGS, whose value is
 * the language code and whose name holds the language name; langExist, removeLang and records all
 * read them that way. translateLangs gathers descriptions from the dictionary tables and passes
 * them through a translation service into property bundles under bundleLoc.
 */
package GARTANIA.extobj;

import GARTANIA.I70030s;
import GARTANIA.M70035s;
import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.langu.LangUtil;
import com.jaldelor.langu.TranslateProvider;
import com.jaldelor.langu.TranslateService;
import com.jaldelor.langu.WorkPropertyFile;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN99;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I70030ExtObj extends GARTANIABaseServlet{

	private Logger log=LogManager.getLogger(I70030ExtObj.class);
	private static String SES_KEY_STATUS = "key-translate-status";
	
	/**
	 * Overwritten by removeLang and records, so it holds whatever elements the last of those calls
	 * read.
	 */
	private List<XmlElement> enabled=new ArrayList<XmlElement>	();
	
	
	public void addLangToConfig(String lib, String lang, String country, String confFileloc) {
		MpowerConfig test = new MpowerConfig();
		test.addLanguage(confFileloc, lib, lang, country);
	}
	
	/**
	 * Elements are checked in file order, and the first one matching the code by value or the
	 * country by name decides the message; null means no conflict.
	 */
	public String langExist(String lib, String lang, String country, String confFileloc) {
		String msg = null;
		com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
		List<XmlElement>enabled1 = mconf2.elementObject(confFileloc, lib, MpowerConfig.XPATH_LANGS);
		for (XmlElement ele:enabled1){
			  String lang0 = ele.getValue();
			  if (lang.equals(lang0)) {
				  msg="language code already defined";
				  break;
			  } else if (country.equals(ele.getName())) {
				  msg="language name already defined";
				  break;
			  }
		}
		return msg;
	}
	
	public void translateLangs(HttpServletRequest request, String lang, String bundleLoc) {
		TranslateService service=TranslateProvider.serviceProvider(bundleLoc);
		
		LangUtil langUtil=new LangUtil(service);
		langUtil.create3Bundles(lang,null, bundleLoc);
	
		Connection conn = getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		
		List<String>labels=new ArrayList<String>();
		List<String>headers = MRCDCTHEAD.allDescriptions(qli,conn);
		labels.addAll(headers);
		List<String>dct96s = FENNELIN96.allDescriptions(qli,conn);
		labels.addAll(dct96s);
		List<String>dct99s = FENNELIN99.allDescriptions(qli,conn);
		labels.addAll(dct99s);
		List<String>dct02s = FENNELIN02.fieldDescriptions(qli,conn);
		labels.addAll(dct02s);
		// The dictionary connection is released before translation starts, so it is not held while
		// the service runs.
		disconnect(conn, request);
		String msg = "";
		HttpSession session = request.getSession();
		// The session status is reset to empty at the start of each run.
		session.setAttribute(SES_KEY_STATUS, "");
		if (labels.size()>0) {
			// The M70035s status fields are static, so this progress text is shared across all
			// requests that read them.
			M70035s.statusMsg="Translating "+labels.size()+" application labels...";
			M70035s.statusName="application labels";
			WorkPropertyFile workBundle=new WorkPropertyFile(service);
			String[] langs=new String[1];
			langs[0] = lang;
			String[] countris = null;
			// Only the one language passed in is translated.
			msg=workBundle.addEntries(labels, LangUtil.APP_LABELS, langs,countris, bundleLoc);
			
		}
		
		
		langUtil.createBundles(LangUtil.APP_LABELS, lang,null, bundleLoc);
	}
	
	public void removeLang(String lib, String lang, String confFileloc) {
		MpowerConfig test = new MpowerConfig();
		com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
		enabled = mconf2.elementObject(confFileloc, lib, MpowerConfig.XPATH_LANGS);
		for (XmlElement ele:enabled){
			  String lang0 = ele.getValue();
			  // Every element carrying that code is removed, each by its element name.
			  if (lang.equals(lang0)) {
				  test.removeNode(confFileloc,lib,ele.getName());
				  
			  }
		}
	}
	
	public List<String> records(HttpServletRequest request,String lib,String confFileloc) {
		com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
		enabled = mconf2.elementObject(confFileloc, lib, MpowerConfig.XPATH_LANGS);
		// holds I70030s.Field rows; returned through the raw list
		List records= new ArrayList();
		for (XmlElement ele:enabled){
			  // Each language becomes one row, with the code in RECRD_o, the name in FILDS_o and
			  // both calculated columns blank.
			  I70030s.Field row = new I70030s.Field();
			 
			  String lang = ele.getValue();
			  row.setRECRD_o(lang);
			  row.setFILDS_o(ele.getName());
			  row.setCALCULA003("");
			  row.setCALCULA002_o("");
			  records.add(row);
		}
		return records;
	}
	
}
