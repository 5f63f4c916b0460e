/*
 * Lets a FreeMarker template call InterfaceHelp("pageId") to obtain that page's help HTML for the
 * session passed to the constructor; ConditionalNav puts an instance in the page model.
 */
package GARTANIA.oth;

import com.jaldelor.xmlfile.help.InterfaceHelp;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.http.HttpSession;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HelpSlider  implements TemplateMethodModel {

	private Logger log = LogManager.getLogger(this.getClass());
	
	private Map dataMap;
	private HttpSession session;
	private Class cls;
	
	public HelpSlider(HttpSession session) {
		this.session = session;
	}
	
	@Override
	public Object exec(List args) throws TemplateModelException {
		
		// The first argument is the page id; a call with no arguments throws from args.get(0).
		String pageId = (String)args.get(0);
		return InterfaceHelp.getPageHelpHTML(pageId,session);
	}

}
