package mrc;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Changes servlet url patterns in web.xml from /servlet/X to /X and adds RedirectServletFilter,
 * so old urls with servlet still work.
 * For example /servlet/NE00010Test can be invoked with /NE00010Test
 *
 */
public class UpdWebXmlServletUrl {
	static String sep = File.separator;
	static String mpowerRoot;

	public static void main(String[] args) {

		UpdWebXmlServletUrl con = new UpdWebXmlServletUrl();
		mpowerRoot = new File("").getAbsolutePath();
		if (args.length > 0) mpowerRoot = args[0];

        String xmlfile = mpowerRoot+sep+"mrcjava"+sep+"WEB-INF"+sep+"web.xml" ;
		con.convert(xmlfile);

	}


	public void convert(String webxml) {
		String web_xml_string = "";
		try {
			web_xml_string = FileUtils.readFileToString( new File(webxml) );
			int pos1 = web_xml_string.indexOf("RedirectServletFilter");
			// Any earlier mention of RedirectServletFilter stops the run, so repeating it neither
			// rewrites twice nor adds a second filter.
			if(pos1 > 0) {
				System.out.println("RedirectServletFilter exists in web.xml. Skip convert.");
				return;
			}

			System.out.println("RedirectServletFilter not in web.xml. Convert. /servlet/DD.APP to /DD.APP...");

			String search = "<url-pattern>/servlet/";
			web_xml_string = StringUtils.replace(web_xml_string, search, "<url-pattern>/");

			String filter = "<filter>\n"
					+ "<filter-name>RedirectServletFilter</filter-name>\n"
					+ "<filter-class>mrc.RedirectServletFilter</filter-class>\n"
					+ "</filter>\n"
					+ "<filter-mapping>\n"
					+ "<filter-name>RedirectServletFilter</filter-name>\n"
					+ "<url-pattern>/servlet/*</url-pattern>\n"
					+ "</filter-mapping>\n"
					;
			// The block goes before the first filter, else the first listener, else the first
			// servlet, else the closing web-app tag.
			pos1 = web_xml_string.indexOf("<filter>");
			if(pos1 < 0) pos1 = web_xml_string.indexOf("<listener>");
			if(pos1 < 0) pos1 = web_xml_string.indexOf("<servlet>");
			if(pos1 < 0) pos1 = web_xml_string.indexOf("</web-app>");
			String xml = web_xml_string.substring(0,pos1)+filter +web_xml_string.substring(pos1);

			FileUtils.write(new File(webxml), xml);

		} catch(IOException e) {
			e.printStackTrace();
		}

	}

}
