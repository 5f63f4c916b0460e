/*
 * Builds a configuration summary page for the application library named in the session and renders
 * it through a page template. The library name drives every probe: a mobile setting from the
 * product config, the presence of three files in the library's class folder, the datasource type
 * from the library's servlet config XML, that datasource's JDBC URL and user from the Spring
 * context, and the enabled language names. Each stage catches its own exceptions and leaves its
 * defaults, so the page is always rendered. The stages must run in this order, because libPath and
 * dbConn from earlier stages feed later ones.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.dbcp.BasicDataSource;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class MRCXmlConfigs extends HttpServlet {

	private Logger log = LogManager.getLogger(MRC999.class);

	private static final String KEY_SES_SPEC = "key-ses-specs901";

	public String sep = File.separator;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		HttpSession session = request.getSession();

		// Feature flags are 0 or 1 and stay 0 when a probe fails or its file is absent.
		int mobileActivated = 0;
		int menuExists = 0;
		int signonEnabled = 0;
		int appSecurityEnabled = 0;
		String dbConn = "";
		String jdbcUrl = "";
		String dbUser = "";
		List<String> langus = new ArrayList<>();

		ServletContext context = this.getServletContext();
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);

		MpowerConfig mconf = new MpowerConfig();
		// The path ends with a separator, so a root of "/opt/m" gives "/opt/m/proddata/conf/".
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;

		String libPath = "";
		// The session must hold an Application under "SES_KEY_APPLICATION", because this cast and
		// call sit outside every try block.
		String lib = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		try {
			mobileActivated = mconf.intProperty(mpowerConf, lib, "Mobile_Options.devices_to_support[@value]", 0);

			// libPath is assigned only after intProperty succeeds; if that call throws, libPath
			// stays "" and the config XML below is looked up as just a separator followed by
			// "mrc_servlet_config.xml".
			libPath = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;
			File f = new File(libPath + sep + "mrcMenu.class");
			if (f.exists()) {
				menuExists = 1;
			}
			f = new File(libPath + sep + "mrcSignon2.xml");
			if (f.exists()) {
				signonEnabled = 1;
			}
			f = new File(libPath + sep + "MrcAppSecurity.class");
			if (f.exists()) {
				appSecurityEnabled = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		CompositeConfiguration cc = new CompositeConfiguration();
		try {
			// When loading fails, dbConn stays "", so getBean("") in the next block throws; the
			// JDBC values and the language list then stay empty, because they share that try.
			cc.addConfiguration(new XMLConfiguration(libPath + sep + "mrc_servlet_config.xml"));
			AppConfigRet appconf = new AppConfigRet();
			appconf.loadConfig(cc, appconf);
			dbConn = appconf.datasourceType;
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}

		try {
			String springFile = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + "mrc-spring-context.xml";
			ApplicationContext ctxt = new FileSystemXmlApplicationContext("file:" + springFile);
			// The cast requires the named bean to be a BasicDataSource; a ClassCastException is
			// caught below.
			BasicDataSource ds = (BasicDataSource) ctxt.getBean(dbConn);
			jdbcUrl = ds.getUrl();
			dbUser = ds.getUsername();

			// The languages come from com.jaldelor.util.MpowerConfig, but the XPath constant comes
			// from the imported generator2 MpowerConfig.
			com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
			List<XmlElement> enabled = mconf2.elementObject(mpowerConf, lib, MpowerConfig.XPATH_LANGS);
			for (XmlElement ele: enabled) {
				langus.add(ele.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map pageData = new HashMap();
		pageData.put("mobile", mobileActivated);
		pageData.put("menu", menuExists);
		pageData.put("signon", signonEnabled);
		pageData.put("app_security", appSecurityEnabled);
		pageData.put("db_conn", dbConn);
		pageData.put("db_jdbc", jdbcUrl);
		pageData.put("db_user", dbUser);
		pageData.put("languages", langus);

		PageMaker pageMaker = new PageMaker();
		String userSkeleton = "MRCXmlConfigs.html";

		// A non-empty pageName parameter replaces the default template name.
		String pageName = request.getParameter("pageName");
		if ((pageName) != null && (!pageName.equals(""))) {
			userSkeleton = pageName;
		}

		StringWriter writer = new StringWriter();
		String path = this.getServletContext().getRealPath("");
		pageMaker.makePage(pageData, "GARTANIA", userSkeleton, getClass(), writer, path, 0);
		Utils.sendPage(writer.toString(), request, response,
				this.getServletContext(), 0);
	}

}
