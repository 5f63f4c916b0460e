/*
 * Scans a web application's compiled class folders and registers the servlets it finds in its
 * web.xml deployment descriptor, together with a fixed set of extra servlets, two filters and one
 * security constraint. main collects class names into the shared static lists, then runs the
 * insert steps one after another against the same file. Each step parses the file afresh with
 * appConfigDoc, appends DOM elements under the web-app root, and writes the whole document back
 * through saveDoc only when it added something. Entries already present are detected by searching
 * the raw file text, so a rerun on an updated file skips them. The servlet lists and the root path
 * are static, so every instance shares them.
 */
package mrc;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateWebXml {

    /**
     * Platform path separator used to build every file path here.
     */
    static String sep = System.getProperty("file.separator");
    /**
     * Fully qualified servlet class names, filled by doAllServlets and convert1DD; being static,
     * the list-taking constructor replaces it for every instance.
     */
    static List<String> servlets = new ArrayList();
    /**
     * Pairs of {servlet class, URL suffix} read by createProperty2.
     */
    static List<String[]> servlets2 = new ArrayList();
    /**
     * Folder that holds mrcjava/WEB-INF; set by main and doAllServlets.
     */
    static String mpowerRoot;
    static String contextPath;
    /**
     * Triples in the shape createProperty3 reads: {servlet name, servlet class, URL suffix}.
     */
    static List<String[]> servlets3 = new ArrayList();
    /**
     * Identity stylesheet that copies every node and attribute. strip-space drops whitespace-only
     * text and indent re-indents the output, so repeated saves don't pile up blank lines.
     */
    static String xslt = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:output method=\"xml\" indent=\"yes\"/><xsl:strip-space elements=\"*\"/><xsl:template match=\"node()|@*\"><xsl:copy><xsl:apply-templates select=\"node()|@*\"/></xsl:copy></xsl:template></xsl:stylesheet>";
    /**
     * Filter names matched by index to the class names in filtersCls; the two arrays must keep the
     * same length and order.
     */
    private static String[] filtersS = new String[]{"MessageFilter", "LoginFilter"};
    private static String[] filtersCls = new String[]{"mrc.MessageFilter", "mrc.LoginFilter"};
    /**
     * List views of the two arrays above, read together by index in createFilters2.
     */
    static List<String> filters = Arrays.asList(filtersS);
    static List<String> filterClasses = Arrays.asList(filtersCls);
    /**
     * When true, createProperty only appends the servlet entries and saves. It skips invoker
     * removal, the 3.0 attributes and the filters.
     */
    boolean addOneServlet = false;

    /**
     * Assigns the shared static list, so every instance sees the replacement.
     */
    public UpdateWebXml(List<String> servlets) {
        this.servlets = servlets;
    }

    /**
     * The String argument is not used. It only gives this constructor a different signature, since
     * List<String> and List<String[]> erase to the same type and two one-argument List
     * constructors would clash.
     */
    public UpdateWebXml(List<String[]> servlets3, String dum) {
        this.servlets3 = servlets3;
    }

    public UpdateWebXml() {
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // The steps below run in order and each reparses web.xml, so every step sees what the
        // earlier ones wrote to disk.
        UpdateWebXml con = new UpdateWebXml();
        // An empty path resolves against the JVM's current working directory.
        mpowerRoot = new File("").getAbsolutePath();
        con.doAllServlets(args);

        // args[0], when given, replaces mpowerRoot; otherwise the working directory is kept.
        if (args.length > 0) {
            mpowerRoot = args[0];
        }
        // For example, with root /opt/app on a Unix system this is
        // /opt/app/mrcjava/WEB-INF/web.xml.
        String xmlfile = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "web.xml";
        // createProperty also ends by calling createFilters2 because addOneServlet is false here.
        // The later explicit call then skips any filter name it already finds in the file text.
        con.createProperty(xmlfile, servlets);
        con.createProperty2(xmlfile, servlets2);
        con.createFilters2(xmlfile);
        con.securityConstraint(xmlfile);

    }

    /**
     * Walks every subfolder of WEB-INF/classes and registers each .java file that has a matching
     * .class file as a servlet named folder.ClassName. It then appends a fixed list of class names
     * and the {class, URL} pairs.
     */
    void doAllServlets(String[] args) {
        // Here only exactly one argument overrides the root; main then applies its own override
        // for any argument count.
        if (args.length == 1) {
            mpowerRoot = args[0];
        }
        // Only the direct subfolders of classes are scanned, not deeper nested folders.
        String classDir = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes";

        List<String> dirs = getDictionaries(classDir);

        for (String dirname : dirs) {
            String mrcdd = classDir + sep + dirname;
            List<String> javafiles = getJavaList(mrcdd);
            convert1DD(javafiles, classDir, dirname);
        }

        // These names are added whether or not their classes exist; createProperty skips any that
        // web.xml already declares.
        servlets.add("mrc.Login");
        servlets.add("mrc.License");
        servlets.add("mrc.LocaleMessage");
        servlets.add("mrc.GeoCoderNominatim");
        servlets.add("mrc.mrcEditPreview");
        servlets.add("mrc.BusinessRulesServletWrapper");
        servlets.add("mrc.AnalyticsServlet");
        servlets.add("test");
        servlets.add("mrc.Dashboard");
        servlets.add("mrc.PasswordReset");
        servlets.add("mrc.PasswordResetRequest");
        servlets.add("mrc.RowLevelSecurity");
        servlets.add("mrc.ModelServlet");
        


        // Each pair is {servlet class, URL suffix}, and the suffix becomes the url-pattern. For
        // example, {"mrc.DataStoreList", "DataStore"} maps to /servlet/DataStore, or to /DataStore
        // when RedirectServletFilter is present.
        String[] app1 = {"com.jaldelor.analytic.App", "App"};
        servlets2.add(app1);

        String[] app2 = {"mrc.DataStoreList", "DataStore"};
        servlets2.add(app2);

        String[] app3 = {"com.jaldelor.json2web.AppByJson", "Quicklist"};
        servlets2.add(app3);

        String[] app4 = {"mrc.message", "mrc.Task"};
        servlets2.add(app4);
        
        String[] app5 = {"mrc.VueDashboardItem", "dashboardItem"};
        servlets2.add(app5);
        
        String[] app6 = {"com.jaldelor.http.security.OAuth2Callback", "oauthcallback"};
        servlets2.add(app6);

        String[] app7 = {"com.jaldelor.appmodel.pgm.ChartServlet", "chart"};
        servlets2.add(app7);
        
        // The count covers only the single-name list, not the pairs.
        System.out.println("Found " + servlets.size() + " servlets.");
    }

    /**
     * For each source file name, strips the extension and registers dirname.baseName only when the
     * compiled class sits beside it, so sources that were never compiled are left out. For
     * example, "Orders.java" in folder "mrcdd" is checked as classes/mrcdd/Orders.class and
     * registered as "mrcdd.Orders".
     */
    void convert1DD(List<String> javafiles, String classDir, String dirname) {
        for (String javaName : javafiles) {
            String baseName = javaName.replaceAll(".java", "");
            String classFile = classDir + sep + dirname + sep + baseName + ".class";
            File classFileHandle = new File(classFile);
            if (classFileHandle.exists()) {
                String servlet = dirname + "." + baseName;
                servlets.add(servlet);
                System.out.println("Found: " + servlet);
            }

        }

    }

    /**
     * Returns the names, not paths, of the immediate subfolders of classDir. It returns an empty
     * list when the folder is missing or cannot be listed, because File.list returns null then.
     */
    List<String> getDictionaries(String classDir) {
        List<String> list = new ArrayList<String>();
        File dir = new File(classDir);
        String[] dirs = dir.list();
        if (dirs == null) {
            return list;
        }

        for (int i = 0; i < dirs.length; i++) {
            String file = dirs[i];
            File filedir = new File(classDir + sep + file);
            // Plain files directly under classes are skipped.
            if (filedir.isDirectory()) {
                System.out.println("Find dir: " + file);
                list.add(file);
            }
        }
        return list;
    }

    /**
     * Returns the file names ending in .java, or an empty list if the folder can't be listed.
     * Matching is case-sensitive, so ".JAVA" is not picked up.
     */
    List<String> getJavaList(String mrcdd) {
        List<String> list = new ArrayList<String>();
        File dir = new File(mrcdd);
        String[] files = dir.list();
        if (files == null) {
            return list;
        }

        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            if (file.endsWith(".java")) {
                list.add(file);
            }
        }
        return list;
    }

    //Insert servlet definition into Web.xml
    public synchronized void createProperty(String appLoc, List<String> servlets) {
        // Adds a servlet and servlet-mapping pair under web-app for each class name not yet
        // declared, naming it by replacing dots with underscores. For example, "mrc.Login" becomes
        // servlet mrc_Login mapped to /servlet/mrc.Login. Presence is checked in the raw text read
        // here, not in the DOM, so the exact "<servlet-class>name</servlet-class>" form must
        // appear. If reading fails, the text stays empty and every entry is appended.
        String webXmlString = "";
        try {
            webXmlString = FileUtils.readFileToString(new File(appLoc));
        } catch (IOException ex) {
            System.out.println("Failed to read web.xml file at " + appLoc);
            ex.printStackTrace();
        }
        String urlPatternRoot = "/servlet/";
        // If the descriptor mentions RedirectServletFilter anywhere, servlets are mapped at the
        // root instead, e.g. /mrc.Login rather than /servlet/mrc.Login.
        int pos1 = webXmlString.indexOf("RedirectServletFilter");
        if (pos1 > 0) {
            urlPatternRoot = "/";
        }

        String appconfig = appLoc;
        Document doc = appConfigDoc(appconfig);
        NodeList progOpt = doc.getElementsByTagName("web-app");
        // New entries go at the end of the first web-app element, after everything already there.
        Node opt = progOpt.item(0);
        boolean changedFile = false;
        int counter = 0;
        for (String servlet : servlets) {
            String def = "<servlet-class>" + servlet + "</servlet-class>";
            int pos = webXmlString.indexOf(def);
            if (pos > 0) {
                continue;
            }

            String servletName = StringUtils.replace(servlet, ".", "_");

            Element serv = doc.createElement("servlet");

            Element name = doc.createElement("servlet-name");
            name.appendChild(doc.createTextNode(servletName));
            serv.appendChild(name);

            Element cls = doc.createElement("servlet-class");
            cls.appendChild(doc.createTextNode(servlet));
            serv.appendChild(cls);

            opt.appendChild(serv);

            Element map = doc.createElement("servlet-mapping");

            Element name0 = doc.createElement("servlet-name");
            name0.appendChild(doc.createTextNode(servletName));
            map.appendChild(name0);

            Element url = doc.createElement("url-pattern");
            url.appendChild(doc.createTextNode(urlPatternRoot + servlet));
            map.appendChild(url);

            opt.appendChild(map);

            changedFile = true;

            counter++;
        }
        // Cleanup and saving happen only when something was added, so an unchanged file is not
        // rewritten.
        if (changedFile) {
            // In single-servlet mode the document is saved with only the new entries, leaving
            // invoker entries and web-app attributes as they were.
            if (!addOneServlet) {
                removeInvoker(doc, "servlet");
                removeInvoker(doc, "servlet-mapping");
                add30attr(doc);
            }
            saveDoc(appconfig, doc);
        }
        System.out.println(counter + " servlet definitions inserted into web.xml");

        if (addOneServlet) {
            return;
        }
        // Filters are handled after the servlets are saved, so createFilters2 parses a file that
        // already includes the new entries.
        createFilters2(appLoc);
    }

    //Insert servlet definition into Web.xml
    public synchronized void createProperty2(String appLoc, List<String[]> servlets) {
        // Works like createProperty, but each entry is {class, URL suffix}, and the name still
        // comes from the class. For example, {"mrc.message", "mrc.Task"} gives servlet mrc_message
        // mapped to /servlet/mrc.Task. When it adds anything it always runs invoker cleanup and
        // the version attributes, and it never touches filters.
        String webXmlString = "";
        try {
            webXmlString = FileUtils.readFileToString(new File(appLoc));
        } catch (IOException ex) {
            System.out.println("Failed to read web.xml file at " + appLoc);
            ex.printStackTrace();
        }
        String urlPatternRoot = "/servlet/";
        int pos1 = webXmlString.indexOf("RedirectServletFilter");
        if (pos1 > 0) {
            urlPatternRoot = "/";
        }

        String appconfig = appLoc;
        Document doc = appConfigDoc(appconfig);
        NodeList progOpt = doc.getElementsByTagName("web-app");
        Node opt = progOpt.item(0);
        boolean changedFile = false;
        int counter = 0;
        for (String servlets0[] : servlets) {
            String servlet = servlets0[0];
            String def = "<servlet-class>" + servlet + "</servlet-class>";
            int pos = webXmlString.indexOf(def);
            if (pos > 0) {
                continue;
            }

            String servletName = StringUtils.replace(servlet, ".", "_");

            Element serv = doc.createElement("servlet");

            Element name = doc.createElement("servlet-name");
            name.appendChild(doc.createTextNode(servletName));
            serv.appendChild(name);

            Element cls = doc.createElement("servlet-class");
            cls.appendChild(doc.createTextNode(servlet));
            serv.appendChild(cls);

            opt.appendChild(serv);

            Element map = doc.createElement("servlet-mapping");

            Element name0 = doc.createElement("servlet-name");
            name0.appendChild(doc.createTextNode(servletName));
            map.appendChild(name0);

            Element url = doc.createElement("url-pattern");
            // Each array needs at least two elements; a shorter one throws
            // ArrayIndexOutOfBoundsException here.
            String servletUrl = servlets0[1];
            url.appendChild(doc.createTextNode(urlPatternRoot + servletUrl));
            map.appendChild(url);

            opt.appendChild(map);

            changedFile = true;

            counter++;
        }
        if (changedFile) {
            removeInvoker(doc, "servlet");
            removeInvoker(doc, "servlet-mapping");
            add30attr(doc);
            saveDoc(appconfig, doc);
        }
        System.out.println(counter + " servlet definitions inserted into web.xml");
    }

    //Insert servlet definition into Web.xml
    public synchronized void createProperty3(String appLoc, List<String[]> servlets) {
        // Entries are {servlet name, class, URL suffix}, and presence is judged by servlet-name
        // rather than class, so one class can be registered under several names. Changes are saved
        // without invoker cleanup or version attributes.
        String webXmlString = "";
        try {
            webXmlString = FileUtils.readFileToString(new File(appLoc));
        } catch (IOException ex) {
            System.out.println("Failed to read web.xml file at " + appLoc);
            ex.printStackTrace();
        }

        String urlPatternRoot = "/servlet/";
        int pos1 = webXmlString.indexOf("RedirectServletFilter");
        if (pos1 > 0) {
            urlPatternRoot = "/";
        }

        String appconfig = appLoc;
        Document doc = appConfigDoc(appconfig);
        NodeList progOpt = doc.getElementsByTagName("web-app");
        Node opt = progOpt.item(0);
        boolean changedFile = false;
        int counter = 0;
        for (String servlets0[] : servlets) {
            String servletName = servlets0[0];
            String def = "<servlet-name>" + servletName + "</servlet-name>";
            int pos = webXmlString.indexOf(def);
            if (pos > 0) {
                continue;
            }
            Element serv = doc.createElement("servlet");

            Element name = doc.createElement("servlet-name");
            name.appendChild(doc.createTextNode(servletName));
            serv.appendChild(name);

            Element cls = doc.createElement("servlet-class");
            cls.appendChild(doc.createTextNode(servlets0[1]));
            serv.appendChild(cls);

            opt.appendChild(serv);

            Element map = doc.createElement("servlet-mapping");

            Element name0 = doc.createElement("servlet-name");
            name0.appendChild(doc.createTextNode(servletName));
            map.appendChild(name0);

            Element url = doc.createElement("url-pattern");
            // For example, {"Report", "app.ReportServlet", "reports"} maps servlet Report to
            // /servlet/reports, or to /reports when RedirectServletFilter is present.
            String servletUrl = servlets0[2];
            url.appendChild(doc.createTextNode(urlPatternRoot + servletUrl));
            map.appendChild(url);

            opt.appendChild(map);

            changedFile = true;

            counter++;
        }
        if (changedFile) {
            saveDoc(appconfig, doc);
        }
        System.out.println(counter + " servlet definitions inserted into web.xml");
    }

    public void createFilters(String appLoc, List<String> filters) {
        Document doc = appConfigDoc(appLoc);
        NodeList progOpt = doc.getElementsByTagName("web-app");
        Node opt = progOpt.item(0);

        boolean changedFile = false;
        int counter = 0;
        String urlPattern = "/servlet/*";
        // The document is parsed before the raw text is read; both come from the same file, and
        // each load can fail on its own.
        String webXMLStr = "";
        try {
            webXMLStr = FileUtils.readFileToString(new File(appLoc));
        } catch (IOException ex) {
            System.out.println("Failed to read web.xml file at " + appLoc);
            ex.printStackTrace();
        }
        for (String filter : filters) {
            String def = "<filter-class>" + filter + "</filter-class>";
            if (webXMLStr.indexOf(def) > -1) {
                continue;
            }

            String filterName = StringUtils.replace(filter, ".", "_");
            Element filterEl = doc.createElement("filter");
            Element filterNameEl = doc.createElement("filter-name");
            filterNameEl.appendChild(doc.createTextNode(filterName));
            filterEl.appendChild(filterNameEl);

            Element filterClassEl = doc.createElement("filter-class");
            filterClassEl.appendChild(doc.createTextNode(filter));
            filterEl.appendChild(filterClassEl);
            opt.appendChild(filterEl);

            Element filterMappingEl = doc.createElement("filter-mapping");
            // The name is deep-cloned because a DOM node can have only one parent; appending
            // filterNameEl itself would move it out of the filter element.
            filterMappingEl.appendChild(filterNameEl.cloneNode(true));
            Element filterURLEl = doc.createElement("url-pattern");
            filterURLEl.appendChild(doc.createTextNode(urlPattern));
            filterMappingEl.appendChild(filterURLEl);

            opt.appendChild(filterMappingEl);

            changedFile = true;

            counter++;
        }
        // Saving here also strips the invoker entries and adds the 3.0 attributes, as the servlet
        // methods do.
        if (changedFile) {
            removeInvoker(doc, "servlet");
            removeInvoker(doc, "servlet-mapping");
            add30attr(doc);
            saveDoc(appLoc, doc);
        }

        System.out.println(counter + " filter definitions inserted into web.xml");
    }

    public void createFilters2(String appLoc) {
        Document doc = appConfigDoc(appLoc);
        NodeList progOpt = doc.getElementsByTagName("web-app");
        Node opt = progOpt.item(0);

        boolean changedFile = false;
        int counter = 0;
        String urlPattern = "/servlet/*";
        String webXMLStr = "";
        try {
            webXMLStr = FileUtils.readFileToString(new File(appLoc));
        } catch (IOException ex) {
            System.out.println("Failed to read web.xml file at " + appLoc);
            ex.printStackTrace();
            // Here a read failure stops without any change, rather than treating every filter as
            // missing.
            return;
        }
        for (int i = 0; i < filters.size(); i++) {
            String filter = filters.get(i);
            String filterCls = filterClasses.get(i);
            String def = "<filter-name>" + filter + "</filter-name>";
            if (webXMLStr.indexOf(def) > -1) {
                continue;
            }

            // With the current dot-free names this leaves the name unchanged.
            String filterName = StringUtils.replace(filter, ".", "_");
            Element filterEl = doc.createElement("filter");
            Element filterNameEl = doc.createElement("filter-name");
            filterNameEl.appendChild(doc.createTextNode(filterName));
            filterEl.appendChild(filterNameEl);

            Element filterClassEl = doc.createElement("filter-class");
            filterClassEl.appendChild(doc.createTextNode(filterCls));
            filterEl.appendChild(filterClassEl);
            opt.appendChild(filterEl);

            Element filterMappingEl = doc.createElement("filter-mapping");
            filterMappingEl.appendChild(filterNameEl.cloneNode(true));
            Element filterURLEl = doc.createElement("url-pattern");
            filterURLEl.appendChild(doc.createTextNode(urlPattern));
            filterMappingEl.appendChild(filterURLEl);

            opt.appendChild(filterMappingEl);

            changedFile = true;

            counter++;
        }
        // No invoker cleanup or version attributes here; only the new filter entries are written.
        if (changedFile) {
            saveDoc(appLoc, doc);
        }

        System.out.println(counter + " filter definitions inserted into web.xml");

    }

    /**
     * Appends one security-constraint covering the two job_streams properties files for GET and
     * POST, with an auth-constraint requiring role NONE and transport-guarantee NONE. It does
     * nothing if any security-constraint already exists, even one covering other URLs.
     */
    public void securityConstraint(String appLoc) {
        Document doc = appConfigDoc(appLoc);
        NodeList nodes = doc.getElementsByTagName("web-app");
        Node opt = nodes.item(0);

        String rootEl = "security-constraint";
        NodeList rootElNode = doc.getElementsByTagName(rootEl);
        if (rootElNode.getLength() > 0) {
            System.out.println(rootEl + " exists in web.xml");
            return;
        }

        Element securityConstraint = doc.createElement(rootEl);

        Element webResourceCollection = doc.createElement("web-resource-collection");

        addElement(webResourceCollection, doc, "web-resource-name", "Secure Content");

        addElement(webResourceCollection, doc, "url-pattern", "/job_streams/message-queue.properties");
        addElement(webResourceCollection, doc, "url-pattern", "/job_streams/messaging.properties");

        addElement(webResourceCollection, doc, "http-method", "GET");
        addElement(webResourceCollection, doc, "http-method", "POST");

        Element authConstraint = doc.createElement("auth-constraint");
        addElement(authConstraint, doc, "role-name", "NONE");
        Element userDataConstraint = doc.createElement("user-data-constraint");

        addElement(userDataConstraint, doc, "transport-guarantee", "NONE");

        // Children are appended as web-resource-collection, auth-constraint, user-data-constraint,
        // the order in which the web.xml schema lists them.
        securityConstraint.appendChild(webResourceCollection);
        securityConstraint.appendChild(authConstraint);
        securityConstraint.appendChild(userDataConstraint);

        opt.appendChild(securityConstraint);
        saveDoc(appLoc, doc);

        System.out.println(rootEl + " inserted into web.xml");
    }

    /**
     * Creates tagName with a single text child and appends it to elParent. For example,
     * addElement(c, doc, "http-method", "GET") yields <http-method>GET</http-method> inside c.
     */
    void addElement(Element elParent, Document doc, String tagName, String tagValue) {
        Element el = element(doc, tagName, tagValue);
        elParent.appendChild(el);
    }

    Element element(Document doc, String tagName, String tagValue) {
        Element el = doc.createElement(tagName);
        el.appendChild(doc.createTextNode(tagValue));
        return el;
    }

    /**
     * Removes the first element named tagToRemove whose servlet-name child text, trimmed, is
     * "invoker", then stops, so at most one element is removed per call. The servlet methods call
     * it once for servlet and once for servlet-mapping.
     */
    public void removeInvoker(Document doc, String tagToRemove) {
        NodeList servlets = doc.getElementsByTagName(tagToRemove);
        if (servlets.getLength() == 0) {
            return;
        }

        for (int i = 0; i < servlets.getLength(); i++) {
            Node servlet = servlets.item(i);
            NodeList children = servlet.getChildNodes();
            for (int k = 0; k < children.getLength(); k++) {

                Node node = children.item(k);
                String nodename = node.getNodeName();
                // Element children other than servlet-name are skipped, as are whitespace text
                // nodes, whose node name is "#text".
                if (nodename != null && !nodename.equals("servlet-name")) {
                    continue;
                }
                // Only the first child of servlet-name is read; it holds the text when the content
                // is plain text.
                Node node1 = node.getFirstChild();
                String val = node1.getNodeValue();
                if (val != null && val.trim().equals("invoker")) {
                    // Returning right after removal matters because getElementsByTagName gives a
                    // live list that shrinks when a node is removed.
                    servlet.getParentNode().removeChild(servlet);
                    System.out.println("removed " + tagToRemove + " tag for invoker.");
                    return;
                }

            }
        }
    }

    /**
     * Leaves web-app alone if it already has a version attribute; otherwise marks it as a Servlet
     * 3.0 descriptor with the Java EE namespace and schema location. metadata-complete="true"
     * tells the container to skip annotation scanning, so servlets must be declared in this file
     * to be deployed.
     */
    public void add30attr(Document doc) {
        NodeList progOpt = doc.getElementsByTagName("web-app");
        Node app = progOpt.item(0);
        Element appe = (Element) app;
        boolean hasattr = appe.hasAttribute("version");
        if (hasattr) {
            return;
        }
        appe.setAttribute("version", "3.0");
        appe.setAttribute("metadata-complete", "true");
        appe.setAttribute("xmlns", "http://java.sun.com/xml/ns/javaee");
        appe.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        appe.setAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_3_0.xsd");
        /*
         For example:
         <web-app version="3.0" xmlns="http://java.sun.com/xml/ns/javaee" xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance" xsi:schemaLocation="http://java.sun.com/xml/ns/javaee http://java.sun.com/xml/ns/javaee/web-app_3_0.xsd" metadata-complete="true">
         */
        System.out.println("Added servlet version attributes to web-app tag.");
    }

    /**
     * Parses the file into a DOM, returning null if configuration, parsing or reading fails. The
     * factory is not namespace-aware by default, so callers match tags by their literal names,
     * such as web-app.
     */
    public Document appConfigDoc(String appconfig) {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;
        Document doc = null;
        try {
            // do not resolve external entities or fetch external DTDs
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.parse(new File(appconfig));
        } catch (ParserConfigurationException | SAXException | IOException ex) {
            System.out.println("Failed to parse web.xml file at " + appconfig);
            ex.printStackTrace();
        }
        return doc;
    }

    /**
     * Overwrites the file with the document run through the identity stylesheet in xslt, giving
     * consistent indentation. Opening the PrintStream truncates the file before the transform
     * runs, and the stream is closed in finally whether or not the transform succeeds.
     */
    public void saveDoc(String appconfigFile, Document doc) {
        PrintStream ps = null;
        try {
            DOMSource source = new DOMSource(doc);
            ps = new PrintStream(appconfigFile);
            StreamResult result = new StreamResult(ps);
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            // A new Transformer is compiled from the stylesheet on each save.
            Source xsltSource = new StreamSource(new StringReader(xslt));
            Transformer transformer = transformerFactory.newTransformer(xsltSource);
            transformer.transform(source, result);
        } catch (IOException | TransformerException ex) {
            System.out.println("Failed to save web.xml file at " + appconfigFile);
            ex.printStackTrace();
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
    }

    /**
     * Returns text when some element named tagName has exactly that text content, including any
     * whitespace inside it, and null otherwise. For example, checkElement(file, "servlet-class",
     * "mrc.Login") returns "mrc.Login" if that class is declared.
     */
    public String checkElement(String xmlfile, String tagName, String text) {
        Document doc = appConfigDoc(xmlfile);
        NodeList nodes = doc.getElementsByTagName(tagName);
        for (int k = 0; k < nodes.getLength(); k++) {
            Node node = nodes.item(k);
            String text0 = node.getTextContent();
            if (text0.equals(text)) {
                return text0;
            }
        }
        return null;
    }

    public boolean isAddOneServlet() {
        return addOneServlet;
    }

    public void setAddOneServlet(boolean addOneServlet) {
        this.addOneServlet = addOneServlet;
    }

}
