/*
 * Loads a help XML file once into static state through JAXB and builds the HTML for a help side
 * panel from it. loadInterfaceHelp unmarshals the file from the proddata/conf folder under a given
 * root and caches both the root element and its header. getPageHelp finds a page entry by id and
 * attaches that shared header. getPageHelpHTML fills placeholders in a help-slider.html resource
 * with the page's FAQ, manual, documentation and template links. getQuickNavigationMenu then
 * appends an admin quick-navigation menu whose entries depend on the rights object stored in the
 * HTTP session. Until a load succeeds, page lookups return null and the panel gets placeholder "#"
 * links.
 */
package com.jaldelor.xmlfile.help;

import GARTANIA.UserHistory;

import com.jaldelor.util.Embedded;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpSession;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * All state is static, so every caller and session in the class loader shares one parsed help
 * file.
 */
public class InterfaceHelp {
	
	/**
	 * Joined onto the conf folder built in loadInterfaceHelp.
	 */
	private static String fileName = "interface-help.xml";
	/**
	 * Parsed root element. Null means no load has succeeded yet, and loadInterfaceHelp only parses
	 * while it is null, so a successful parse happens once.
	 */
	private static JAXBElement<MrcHelpType> jaxbFile;
	/**
	 * Copied from the root by setHeaderInfo and attached to every PageType that getPageHelp
	 * returns.
	 */
	private static HeaderType headerInfo;
	private static Logger log = LogManager.getLogger(InterfaceHelp.class);
	
	/**
	 * Parses the help file on the first successful call only. Later calls are ignored, even when
	 * they pass a different location. A failed parse leaves jaxbFile null, so the next call tries
	 * again.
	 */
	public static void loadInterfaceHelp(String fileLocation){
		
		if (jaxbFile == null) {
			
			try {
				// A context built from a package name needs that package to hold the JAXB
				// ObjectFactory or a jaxb.index listing its generated types.
				JAXBContext jc = JAXBContext.newInstance( "com.jaldelor.xmlfile.help" );
				Unmarshaller unmarshaller = jc.createUnmarshaller();

				// The caller passes the root of the install, not the conf folder itself; with "/"
				// as separator, root "/opt/app" resolves to
				// "/opt/app/proddata/conf/interface-help.xml".
				fileLocation = (fileLocation + File.separator + "proddata" + File.separator + "conf");
				
				String file = (fileLocation + File.separator + fileName);
				
				File xml = new File(file);
				Object obj = unmarshaller.unmarshal(xml);
				// The cast relies on the unmarshaller returning the root wrapped in a JAXBElement
				// of MrcHelpType rather than as a bare object.
				jaxbFile = (JAXBElement<MrcHelpType>) obj;
				
				// Must follow the assignment above, because setHeaderInfo returns without doing
				// anything while jaxbFile is null.
				setHeaderInfo();
	
			} catch (JAXBException ex) {
				// Parse errors are only logged. jaxbFile stays null, and every later help request
				// takes the null-page path.
				log.error(ex.getMessage(), ex);
			}
			
		}

	}
	
	
	/**
	 * Returns null only when nothing has been loaded. Otherwise it returns the matching page, with
	 * the cached header set on it.
	 */
	public static PageType getPageHelp(String pageId){
		
		if (jaxbFile == null){
			return null;
		}
		
		// Fallback when no id matches: an empty PageType that carries only the header, so an
		// unknown id still gives a non-null result.
		PageType pageType = new PageType();
		MrcHelpType jaxb = jaxbFile.getValue();
		PageHelpType pageHelpType = jaxb.getPageHelp();
		
		List<PageType> pages = pageHelpType.getPage();
		
		for(PageType page : pages){
			
			// Exact, case-sensitive comparison; if ids repeat, the first entry in file order wins.
			if (page.getPageId().equals(pageId)){
				pageType = page;
				break;
			}
		}
		
		//set header info
		pageType.setHeaderInfo(headerInfo);
		
		return pageType;
			
	}
	
	/**
	 * Re-reads the header from the current root, so calling it again refreshes headerInfo without
	 * reparsing the file.
	 */
	public static void setHeaderInfo(){
		
		if (jaxbFile == null){
			return;
		}
		
		MrcHelpType jaxb = jaxbFile.getValue();
		headerInfo = jaxb.getHeader();

	}

	/**
	 * Instance getter over the static field; every instance sees the same cached root.
	 */
	public JAXBElement<MrcHelpType> getJaxbFile() {
		return jaxbFile;
	}
	
	
	
	
	
	/**
	 * Builds the help panel for one page. It loads the slider template, fills its ${...}
	 * placeholders from the page entry and the session, then appends the quick-navigation menu.
	 * There are two paths: a null page, which only happens before a successful load, gets "#"
	 * links and empty lists; a found page gets full URLs.
	 */
	public static String getPageHelpHTML(String pageId, HttpSession session){
		
		PageType page = getPageHelp(pageId);
		
		// The template description is later used as a lookup key for template documentation; qtype
		// picks the default template URL when that lookup finds nothing.
		String template = (String) session.getAttribute("KEY_SES_TPLDESC");
		String qtype = (String) session.getAttribute("keyqtype001");
		
		boolean embedded = (Boolean) session.getAttribute("isEmbedded");
		
		String embeddedNotify = "";
		// The notice is built whenever Embedded.isEmbedded() is false, but only the found-page
		// path below inserts it; the null-page path blanks ${EMBEDDEDNOTIFY}.
		if (!Embedded.isEmbedded()){
			embeddedNotify = "<li class=\"help-alert alert-info\" ><h4>m-Power Licensed Mode Notification (Blue Header)</h4>\r\n" + 
					"<div>m-Power is currently running in Licensed Database mode. Effective July 2019, Examplesoft is requiring that all m-Power instances be converted to Embedded Database mode. This is accomplished by running an automated conversion process and affects only the m-Power metadata. You can find more information about this requirement <a style=\"color:#102E53;text-decoration:underline\"  target=\"_blank\" href=\"http://help.example/convert2embed\">here</a></div>\r\n" + 
					"</li>";
		}
		
		String helpSlider = "";
		
		try {
			// The resource is loaded relative to a class found by name. If that class is missing,
			// helpSlider stays "", every replace below works on the empty string, and the result
			// is just the appended menu.
			Class<?> helpClass = Class.forName("GARTANIA.M01000s");
			helpSlider = Utils.resourceFile("help-slider.html", helpClass);
		}catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		
		
		// Every link placeholder becomes "#" so the panel still renders, with nothing to follow.
		if (page == null){
			helpSlider = StringUtils.replace(helpSlider, "${HTMLFAQList}", "");
			helpSlider = StringUtils.replace(helpSlider, "${EMBEDDEDNOTIFY}", "");
			helpSlider = StringUtils.replace(helpSlider, "${FAQURL}", "#");
			helpSlider = StringUtils.replace(helpSlider, "${mpowerManual}", "#");
			helpSlider = StringUtils.replace(helpSlider, "${pageDocumentation}", "#");
			helpSlider = getQuickNavigationMenu( helpSlider,  session );
			
			return helpSlider;
		}
		
			HeaderType header = page.getHeaderInfo();
			
			String siteUrl = header.getSiteUrl();
			
			// URLs are plain concatenation, with no separator added: siteUrl "S", faqUrl "/faq"
			// and tags "a,b" give "S/faq?rls_TAGS=CO&val_TAGS=a,b".
			String FAQUrl = siteUrl + header.getFaqUrl();
			String tags = FAQUrl + "?rls_TAGS=CO&val_TAGS=" + page.getFaqTags();
			String docUrl = page.getDocUrl();
			
			String manual = header.getManualUrl();
			
			helpSlider = StringUtils.replace(helpSlider, "${HTMLFAQList}", page.getHTMLFaqList());
			helpSlider = StringUtils.replace(helpSlider, "${EMBEDDEDNOTIFY}", embeddedNotify);
			helpSlider = StringUtils.replace(helpSlider, "${FAQURL}", tags);
			// The manual link is site URL plus the header's manual path, built the same way as the
			// FAQ URL.
			helpSlider = StringUtils.replace(helpSlider, "${mpowerManual}", siteUrl + manual);
			
			// Default documentation link. For template-documented pages whose docUrl is an anchor,
			// it is replaced further down.
			String pageDocumentationUrl = siteUrl + docUrl;
			
			// Only a templateDoc of "Y" after trimming, in exactly that case, shows the template
			// button; any other value, including null, hides it.
			if (page != null){
				String templateDoc = page.getTemplateDoc();
				
				if (templateDoc != null && templateDoc.trim().equals("Y")){
					helpSlider = StringUtils.replace(helpSlider, "${TEMPLATEBUTTONHIDE}", "");
					
					// Spaces, hyphens and dots are stripped so the description can serve as a
					// lookup key: "Single Record-Inquiry v1.2" becomes "SingleRecordInquiryv12".
					template = StringUtils.replace(template, " ", "");
					template = StringUtils.replace(template, "-", "");
					template = StringUtils.replace(template, ".", "");
					
					// Computed before the page-specific lookup so it is ready as the fallback when
					// that lookup returns null or "".
					String defaultTemplateUrl = header.getDefaults().getDefaultTemplateUrl( qtype );
					
					String templateUrl = header.getTemplates().getTemplateUrl(page, template);
					
					if (templateUrl == null || templateUrl.equals("")){
						templateUrl = defaultTemplateUrl;
					}
					
					helpSlider = StringUtils.replace(helpSlider, "${TEMPLATEURL}", templateUrl);
					
					// An anchor docUrl points into the template's documentation instead of the
					// site: templateUrl "T" and docUrl "#fields" give "T#fields" in place of
					// siteUrl plus docUrl.
					if (docUrl.trim().startsWith("#")){
						pageDocumentationUrl = templateUrl;
						pageDocumentationUrl += docUrl;
					}
				} else {
					// The button is hidden through an inline style attribute written into its tag
					// via the placeholder.
					helpSlider = StringUtils.replace(helpSlider, "${TEMPLATEBUTTONHIDE}", "style=\"display:none\"");
				}
			}
			
			
			// On the main menu page the tour button is shown and the manual button is hidden;
			// every other page gets the reverse.
			if (pageId.equals("mrcMainmenu")){
				helpSlider = StringUtils.replace(helpSlider, "${MPOWERTOURHIDE}", "");
				helpSlider = StringUtils.replace(helpSlider, "${MANUALHIDE}", "style=\"display:none\"");
			} else {
				helpSlider = StringUtils.replace(helpSlider, "${MANUALHIDE}", "");
				helpSlider = StringUtils.replace(helpSlider, "${MPOWERTOURHIDE}", "style=\"display:none\"");
			}
			
			// Filled only after the template branch, so the anchor override above is what gets
			// inserted.
			helpSlider = StringUtils.replace(helpSlider, "${pageDocumentation}", pageDocumentationUrl);
			// The menu is appended on both paths, so every help panel carries it.
			helpSlider = getQuickNavigationMenu( helpSlider,  session );
		
		return helpSlider;
		
		
	}
	

        
        /**
         * Appends the admin menu markup and a jQuery script to helpSlider, then fills
         * ${securitySelector}. Because the appended text never contains that placeholder, it has
         * to come from the slider template. Each restricted entry asks the session's rights object
         * for a CSS class by key. It also passes propertyHref a key with two alternatives, a link
         * or title and an unauthorized fallback, so the string written depends on that object.
         */
        public static String getQuickNavigationMenu (String helpSlider, HttpSession session){
            StringBuffer sb=new StringBuffer(); 
            
            // Rights, dictionary library, license flag, menu version and recent-app links all come
            // from session attributes set elsewhere.
            UserSessionPrivileges rights = (UserSessionPrivileges) session.getAttribute("user_rights");
            String lib = (String) session.getAttribute("keymrcdct");
						String dxLicensed = (String) session.getAttribute("uses-dx-license");
						String securitySelector = "";
						// Index 0 is the most recent app edit link and index 1 the one before it;
						// a null result simply skips the matching script line below.
						String lastAppURL = UserHistory.getRecentAppEditLinkFromIndex(session, 0);
						String secondToLastAppURL = UserHistory.getRecentAppEditLinkFromIndex(session, 1);
						Integer menuVersion = (Integer) session.getAttribute("menu-version");
						sb.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"/webapp/mrc/ckeditor/_mpainter/app_property_dialog.css?t=" + "20170120\" />");
						
						// The whole menu sits inside this container because the ready handler
						// written further down copies its inner HTML into each ".open-quick-menu"
						// element and then removes the container.
						sb.append("<div class=\"mega-menu-container\">");
						
            sb.append("<a href=\"#\" id=\"jumpmenu\"   class=\"test\" style=\"position:relative\"><i  class=\"icon-bolt\"></i></a><div style=\"position: relative; width: 0; height: 0\"><ul class=\"dropdown-mega-menu openme\"><li style=\"padding-left:20px;\"><h4><p>Admin Quick Navigation</p></h4></li>");

          // Opens the first column: data management, then a nested security list.
          sb.append("<li><ul class=\"list-col\">");
    
         // check the rights for the administration part
		sb.append("<li class=\"list-heading " + rights.propertyClass("ALLTBL" ) + "\"><a href=\"" + rights.propertyHref("ALLTBL" , "GARTANIA.ManageData" , "javascript:showUnauthorized();")+ "\" title=\"" + rights.propertyHref("ALLTBL" , "Manage Tables","You are not authorized to this feature") + "\"><i class=\"icon-table\"></i> Manage Data</a></li>");
		
       sb.append("<li class=\"" + rights.propertyClass("ALLTBL") + "\"><a title=\""+rights.propertyHref("ALLTBL" , "Manage Tables","You are not authorized to this feature")+"\" href=\"" + rights.propertyHref("ALLTBL" , "GARTANIA.M70010s?resort=1&sort_col=FILRSQ" , "javascript:showUnauthorized();")+"\">Manage Tables</a></li>");

        sb.append("<li class=\"" + rights.propertyClass("TBLREG") + "\"><a title=\""+rights.propertyHref("TBLREG" , "Register Tables","You are not authorized to this feature")+"\" href=\"" + rights.propertyHref("TBLREG" , "GARTANIA.MRCWRKF?FUNC=R" , "javascript:showUnauthorized();")+"\">Register Tables</a></li>");

        sb.append("<li class=\"" + rights.propertyClass("TBLCRT") + "\"><a title=\""+rights.propertyHref("TBLCRT" , "Create New Tables","You are not authorized to this feature") + "\" href=\"" + rights.propertyHref("TBLCRT" , "GARTANIA.CreateTable2" , "javascript:showUnauthorized();")+"\">Create New Table</a></li>");
          
        sb.append("<li class=\"" + rights.propertyClass("TBLCRT") + "\"><a title=\"" +rights.propertyHref("TBLCRT" , "Upload Data","You are not authorized to this feature") + "\" href=\"" + rights.propertyHref("TBLCRT" , "GARTANIA.CreateTableExcel","javascript:showUnauthorized();") +"\">Upload Data</a></li>");
        // Nested list for security links, closed again after the version branch.
        sb.append("<li style=\"padding-left:0px;padding-top:0px;\">");
        sb.append("<ul class=\"list-col\" style=\"padding:0px;margin:0px;\">");

        sb.append("<li class=\"list-heading " + rights.propertyClass("ALLSEC") + "\"><a title=\"" + rights.propertyHref("ALLSEC" , "Application Menu and Security","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLSEC" , "GARTANIA.MRC002?option=85" , "javascript:showUnauthorized();")+"\"><i class=\"icon-lock\"></i> App Menu & Security</a></li>");
      
        // Menu version 4 gets the runtime users, roles, options, groups and app security pages;
        // every other value gets the older application-user pages.
        if (menuVersion == 4) {
					sb.append("<li class=\"" + rights.propertyClass("SECUSERS") + "\"><a title=\"" + rights.propertyHref("SECUSERS" , "Manage Runtime Users","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECUSERS" , "GARTANIA.M00400s" , "javascript:showUnauthorized();")+"\">Manage Runtime Users</a></li>");
					sb.append("<li class=\"" + rights.propertyClass("SECUSERS") + "\"><a title=\"" + rights.propertyHref("SECUSERS" , "Manage Runtime Roles","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECUSERS" , "GARTANIA.M00410s" , "javascript:showUnauthorized();")+"\">Manage Runtime Roles</a></li>");
					sb.append("<li class=\"" + rights.propertyClass("SECOPTIONS") + "\"><a title=\"" + rights.propertyHref("SECOPTIONS" , "Manage Menu Options","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECOPTIONS" , "GARTANIA.M00420s" , "javascript:showUnauthorized();")+"\">Manage Menu Options</a></li>");
					sb.append("<li class=\"" + rights.propertyClass("SECOPTIONS") + "\"><a title=\"" + rights.propertyHref("SECOPTIONS" , "Manage Menu Groups","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECOPTIONS" , "GARTANIA.M00430s" , "javascript:showUnauthorized();")+"\">Manage Menu Groups</a></li>");
					sb.append("<li class=\"" + rights.propertyClass("SECAPPSEC") + "\"><a title=\"" + rights.propertyHref("SECAPPSEC" , "Manage Application Security","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECAPPSEC" , "GARTANIA.M00440s" , "javascript:showUnauthorized();")+"\">Manage App Security</a></li>");
        } else {
					// Roles here use their own SECROLES key, while version 4 groups users and
					// roles under SECUSERS.
					sb.append("<li class=\"" + rights.propertyClass("SECUSERS") + "\"><a title=\"" + rights.propertyHref("SECUSERS" , "Manage Application Users","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECUSERS" , "GARTANIA.M00300s" , "javascript:showUnauthorized();")+"\">Manage Application Users</a></li>");
					sb.append("<li class=\"" + rights.propertyClass("SECROLES") + "\"><a title=\"" + rights.propertyHref("SECROLES" , "Assign Roles to Users","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECROLES" , "GARTANIA.M00350s" , "javascript:showUnauthorized();")+"\">Assign Roles to Users</a></li>");
					sb.append("<li class=\"" + rights.propertyClass("SECOPTIONS") + "\"><a title=\"" + rights.propertyHref("SECOPTIONS" , "Manage Menu Options","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECOPTIONS" , "GARTANIA.M00310s" , "javascript:showUnauthorized();")+"\">Manage Menu Options</a></li>");
          sb.append("<li class=\"" + rights.propertyClass("SECOPTIONS") + "\"><a title=\"" + rights.propertyHref("SECOPTIONS" , "Assign Menu Options to Roles","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECOPTIONS" , "GARTANIA.M00320s" , "javascript:showUnauthorized();")+"\">Assign Menu Options to Roles</a></li>");
          sb.append("<li class=\"" + rights.propertyClass("SECAPPSEC") + "\"><a title=\"" + rights.propertyHref("SECAPPSEC" , "Manage Application Security","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("SECAPPSEC" , "GARTANIA.M00330s" , "javascript:showUnauthorized();")+"\">Manage App Security</a></li>");
				}
                
          // Closes the nested security list and its outer item.
          sb.append("</ul></li>");
          // Links built with lib point into the current dictionary, not GARTANIA, and open in a new
          // tab.
          sb.append("<li class=\"list-heading\"><a title=\"Run Dictionary Application Menu\" href=\"/mrcjava/servlet/" + lib + ".mrcMenu\" target=\"_blank\"><i class=\"icon-arrow-right\"></i> Run Dictionary App Menu</a></li>");
          // Second column: dictionary files, system management and settings.
          sb.append("</ul>");
         sb.append("<ul class=\"list-col\">");
         sb.append("<li class=\"list-heading " + rights.propertyClass("ALLEDF") + "\"><a title=\"" + rights.propertyHref("ALLEDF" , "Edit Data DIctionary Files","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLEDF" , "GARTANIA.MRC002?option=84" , "javascript:showUnauthorized();") +   "\"><i class=\"icon-file-text\"></i> Edit Dictionary Files</a></li>");
         // System Management, Format Codes, User Defined Application Views and JSON Store
         // Management have no rights check and always link directly.
         sb.append("<li class=\"list-heading\"><a href=\"GARTANIA.MRC002?option=102\"><i class=\"icon-cog\"></i> System Management</a></li>");
        sb.append("<li class=\"" + rights.propertyClass("ALLPRF") + "\"><a title=\"" + rights.propertyHref("ALLPRF" , "Manage m-Power Users","You are not authorized to this feature")+ "\" href=\"" + rights.propertyHref("ALLPRF" , "GARTANIA.CtrlWorkFile?pgm=I40001s", "javascript:showUnauthorized();") +"\">Manage m-Power Developers</a></li>");
        sb.append("<li class=\"" + rights.propertyClass("ALLSYS") + "\"><a title=\"" + rights.propertyHref("ALLSYS" , "System Settings","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLSYS" , "GARTANIA.MRC002?option=82" , "javascript:showUnauthorized();") +"\">System Settings</a></li>");
        
        sb.append("<li class=\"" + rights.propertyClass("ALLTMP") + "\"><a title=\"" + rights.propertyHref("ALLTMP" , "Template Management","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLTMP" , "GARTANIA.M43004s" , "javascript:showUnauthorized();")+"\">Template Management</a></li>");

        sb.append("<li><a href=\"GARTANIA.CtrlWorkFile?pgm=I41000s\">Format Codes</a></li>");
         sb.append("<li class=\"" + rights.propertyClass("ALLLANG") + "\"><a title=\"" + rights.propertyHref("ALLLANG" , "Languages","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLLANG" , "GARTANIA.I70030s" , "javascript:showUnauthorized();")+"\">Languages</a></li>");
           sb.append("<li class=\"" + rights.propertyClass("ALLUPD") + "\"><a title=\"" + rights.propertyHref("ALLUPD" , "Software Update","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLUPD" , "GARTANIA.MRC002?option=83" , "javascript:showUnauthorized();")+"\">Software Update</a></li>");
            // The link target is built from a fixed base plus a pgm parameter naming the target
            // program.
            sb.append("<li class=\"" + rights.propertyClass("ALLCRTDD") + "\"><a title=\"" + rights.propertyHref("ALLCRTDD" , "Create New Data Dictionary","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLCRTDD" , "GARTANIA.CtrlWorkFile" + "?pgm=" + "GARTANIA.M00190s" , "javascript:showUnauthorized();")+"\">Create New Dictionary</a></li>");
            sb.append("<li><a title=\"User Defined Application Views\" href=\"GARTANIA.MRC002?option=103\">User Defined Application Views</a></li>");
						sb.append("<li><a title=\"JSON Store Management\" href=\"/mrcjava/servlet/" + lib + ".DataStore\" target=\"_blank\">JSON Store Management</a></li>");
            sb.append("</ul>");
            // Third column: utilities, then a nested custom-code list.
            sb.append("<ul class=\"list-col\">");
						sb.append("<li class=\"list-heading " + rights.propertyClass("ALLUTL") + "\"><a title=\"" + rights.propertyHref("ALLUTL" , "Utilities","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLUTL" , "GARTANIA.MRC002?option=87" , "javascript:showUnauthorized();")+"\"><i class=\"icon-wrench\"></i> Utilities</a></li>");
						// Utility entries link through InstallApplication with a lib parameter and
						// a redirect target; the gating key comes first.
						sb.append("<li class=\"" + rights.propertyClass("UTLMSG") + "\"><a title=\"" + rights.propertyHref("UTLMSG" , "Messaging and Scheduled Tasks","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("UTLMSG" , "GARTANIA.InstallApplication?lib=RALVOLIO" + "&redirect=" + "M00001s", "javascript:showUnauthorized();") + "\">Messaging and Scheduled Tasks</a></li>");
            sb.append("<li class=\"" + rights.propertyClass("UTLPROM") + "\"><a title=\"" + rights.propertyHref("UTLPROM" , "Promote to Production","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("UTLPROM" , "GARTANIA.InstallApplication?lib=VELNEVIK" + "&redirect=" + "I00001s", "javascript:showUnauthorized();") + "\">Promote to Production</a></li>");
						sb.append("<li class=\"" + rights.propertyClass("UTLDOC") + "\"><a title=\"" + rights.propertyHref("UTLDOC" , "Documentation","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("UTLDOC" , "GARTANIA.InstallApplication?lib=WELTEVAN" + "&redirect=" + "R00010s", "javascript:showUnauthorized();") + "\">Documentation</a></li>");
						sb.append("<li class=\"" + rights.propertyClass("UTLDASH") + "\"><a title=\"" + rights.propertyHref("UTLDASH" , "Dashboards","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("UTLDASH" , "GARTANIA.InstallApplication?lib=DORRELIO" + "&redirect=" + "M00010s", "javascript:showUnauthorized();") + "\">Dashboards</a></li>");
						// Training is gated by the same ALLCRTDD key as Create New Dictionary.
						sb.append("<li class=\"" + rights.propertyClass("ALLCRTDD") + "\"><a title=\"" + rights.propertyHref("ALLCRTDD" , "m-Power Training","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLCRTDD" , "GARTANIA.Training", "javascript:showUnauthorized();") + "\">m-Power Training</a></li>");
						sb.append("<li style=\"padding-left:0px;padding-top:0px;\">");
						sb.append("<ul class=\"list-col\" style=\"padding:0px;margin:0px;\">");
						sb.append("<li class=\"list-heading " + rights.propertyClass("CSTMCD") + "\"><a title=\"" + rights.propertyHref("CSTMCD" , "Custom Code","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("CSTMCD" , "GARTANIA.MRC002?option=101" , "javascript:showUnauthorized();")+"\"><i class=\"icon-code\"></i> Custom Code</a></li>");
						sb.append("<li class=\"" + rights.propertyClass("ALLOOP") + "\"><a title=\"" + rights.propertyHref("ALLOOP" , "Manage External Objects","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLOOP" , "GARTANIA.CtrlWorkFile?pgm=M70041s", "javascript:showUnauthorized();") + "\">Manage External Objects</a></li>");
						sb.append("<li class=\"" + rights.propertyClass("ALLUDF") + "\"><a title=\"" + rights.propertyHref("ALLUDF" , "User Defined Functions","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLUDF" , "GARTANIA.M44001s" , "javascript:showUnauthorized();")+"\">User Defined Functions</a></li>");
						sb.append("<li class=\"" + rights.propertyClass("ALLOOP") + "\"><a title=\"" + rights.propertyHref("ALLOOP" , "Business Rules Designer","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("ALLOOP" , "GARTANIA.M70140s" , "javascript:showUnauthorized();")+"\">Business Rules Designer</a></li>");
						
						// Opens in a new tab, and unlike the other entries it uses a LORBEVAN path
						// rather than GARTANIA.
						sb.append("<li class=\"" + rights.propertyClass("CSTMCD") + "\"><a title=\"" + rights.propertyHref("CSTMCD" , "Dictionary JavaScript","You are not authorized to this feature") + "\" href=\"" +  rights.propertyHref("CSTMCD" , "LORBEVAN.mrcEdit?mode=js", "javascript:showUnauthorized();") + "\" target=\"_blank\">Dictionary JavaScript</a></li>");
						// Closes the nested custom-code list, its item and the third column.
						sb.append("</ul></li></ul>");

						// Closes the dropdown, its positioned wrapper and the outer list opened at
						// the top.
						sb.append("</div></li></ul>");
						sb.append("</div>");
						sb.append("<script type=\"text/javascript\">");
						// Runs when the document is ready, so the target ".open-quick-menu"
						// elements must exist in the page by then.
						sb.append("jQuery(document).ready(function() { var html = jQuery(\".mega-menu-container\").html();jQuery(\".open-quick-menu\").append(html);jQuery(\".mega-menu-container\").remove()});");
						
						if (lastAppURL != null) {
							// The URL is written raw inside single-quoted JavaScript, so its text
							// becomes part of the script.
							sb.append("jQuery('#jump-to-last-app-link').attr('href', '" + lastAppURL + "');");
						}
						
						if (secondToLastAppURL != null) {
							// The second link is stored with jQuery data under "secondary" rather
							// than as an attribute.
							sb.append("jQuery('#jump-to-last-app-link').data('secondary', '" + secondToLastAppURL + "');");
						}
						
						sb.append("</script>");
						
        
            // The menu is appended after the slider template, so it follows the slider markup in
            // the output.
            helpSlider+=sb.toString();
            
            // add global jump menu selectors for hiding/revealing menu items		
						securitySelector += rights.propertyHref("UTLDASH", "", ".nav-dashboards");
						// Here the allowed value is "" and the CSS selector is the fallback, so
						// the selector is produced only where the rights object takes the fallback
						// branch.
						String explorer = rights.propertyHref("EXPLORE", "", ".nav-data-explorer");
						
						// The selectors are comma-joined. If dashboards yields ".nav-dashboards",
						// explorer yields "" and dxLicensed is "false", the result is
						// ".nav-dashboards, .nav-data-explorer"; a null dxLicensed adds nothing in
						// that case.
						if (!explorer.isEmpty()) {
							securitySelector += (securitySelector.isEmpty() ? explorer : ("," + explorer));
						} else if (dxLicensed != null && !dxLicensed.trim().equals("true")) {
							securitySelector += (securitySelector.isEmpty() ? ".nav-data-explorer" : ", .nav-data-explorer");
						}
						
						// Replaces ${securitySelector} in the combined string; when nothing
						// qualifies, it becomes "".
						helpSlider = StringUtils.replace(helpSlider, "${securitySelector}", securitySelector);
						
        return helpSlider;
        }
        	
	

}
