/*
 * Builds the HTML response for a page by trimming it to the sections that request parameters ask
 * for, then splitting it into plain and import segments and writing plain text as is while
 * replacing each import segment with content fetched over HTTP or through MrcAppContent. sendPage2
 * is the main path: it sets the content type, cuts sections at comment markers, narrows the page
 * with jsoup selectors, and then routes the result to a file, to an Excel workbook through
 * sendViaExcel, or to the response writer. importPage and importPageRuncmd repeat the import
 * replacement but return the text instead of writing it. The context field must be set before
 * sendPage2 runs for the filename branch to write anything.
 */
package com.jaldelor.util;

import com.jaldelor.http.ImportUtilities;
import com.jaldelor.http.MrcAppContent;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.MessageUtil;
import com.jaldelor.report.output.XlsFormat;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PageSender {

    /**
     * Request attribute key whose value becomes the base of the xlsx download name in
     * sendViaExcel, so the caller must set it before Excel output is produced.
     */
    public static final String REQ_KEY_APPNAME="req-key-appname";

    private static final Logger log = LogManager.getLogger(PageSender.class);

    /**
     * Read only by the filename branch of sendPage2; when it is null that branch writes nothing
     * but still returns before any other output.
     */
    public ServletContext context;

    /**
     * Send an html page to the response. Sections of the page are selected
     * according to the request parameters and any import segments in the page
     * are replaced by the content they refer to.
     *
     * @param pageString   html page to send
     * @param request      an HTTP servlet request
     * @param response     an HTTP servlet response
     * @param debug        debug level; 2 writes the import tags instead of their content
     *
     */
    public void sendPage2(String pageString, HttpServletRequest request, HttpServletResponse response, int debug)
            throws IOException {
        // Stays null when Excel output is chosen, which is why every later print and close checks
        // for null first.
        PrintWriter out = null;
        String pageName = Util.getRequestParam(request, "pageName", null);
        String reportPage = Util.getRequestParam(request, "rptPage", null);
        String maintPage = Util.getRequestParam(request, "pageName1", null);
        String cutSection = Util.getRequestParam(request, "import", null);


        // The first non-null of pageName, rptPage and pageName1 wins, or empty when none is given;
        // for example, rptPage=a.html with pageName1=b.html yields a.html.
        String htmlPage = pageName != null ? pageName
                : reportPage != null ? reportPage
                : maintPage != null ? maintPage : "";

        // A rejected name is replaced by an empty string before the MIME lookup, so it cannot pick
        // the content type.
        if(!allowPageName(htmlPage)){
            htmlPage="";
        }

        // The container maps the page name's extension to a MIME type, so x.html normally yields
        // text/html.
        String mimeType = request.getSession().getServletContext().getMimeType(htmlPage);

        // Normalises the Excel flag: 0 with a to_excel parameter present becomes 1, and 2 or 3
        // also become 1; only the value 1 selects workbook output further down.
        int excel = Util.getRequestParam(request, "excel", 0);
        if (excel == 0) {
            String to_excel = Util.getRequestParam(request, "to_excel", null);
            if (to_excel != null) {
                excel = 1;
            }
        } else if (excel == 2 || excel == 3) {
            excel = 1;
        }

        if (mimeType == null || mimeType.trim().length() == 0)
            // if context retrieval failed default to text/html
            mimeType = "text/html";
        // The content type and charset are set before getWriter is called, because the servlet API
        // fixes the writer's encoding at that point; sendViaExcel replaces the content type for
        // workbook output.
        response.setContentType(mimeType + "; charset=utf-8");

        if (excel == 0){
            out = response.getWriter();
        }

        // basic selects a cut: 1 keeps the Begin Title Bar to Begin Bottom Table span, 3 starts
        // after the title bar, 4 keeps the body, and 5 strips header, footer and title bar and
        // zeroes the body's top padding.
        int outputBasic = Util.getRequestParam(request, "basic", 0);
        int graphOnly = Util.getRequestParam(request, "graph", 0);
        if (outputBasic == 1) {
            pageString = Utils.getSection(pageString, "<!-- Begin Title Bar -->", "<!-- Begin Bottom Table -->",
                    false);
        }
        if (outputBasic == 3) {
            pageString = Utils.getSection(pageString, "<!-- End Title Bar -->", "<!-- Begin Bottom Table -->",
                    false);
        }
        if (outputBasic == 4) {
            pageString = Utils.getSection(pageString, "<body", "</body>",
                    false);
        }
        if (outputBasic == 5) {
            pageString = removeHeader(pageString);
            pageString = removeFooter(pageString);
            pageString = fixBodyPadding(pageString);
            pageString = Utils.cutSection(pageString, "<!-- Begin Title Bar -->",
                    "<!-- End Title Bar -->", false);
        }
        // offline=1 narrows the page to the begin body and end body markers; this runs after the
        // basic cuts, so both can apply in turn.
        int offline = Util.getRequestParam(request, "offline", 0);
        if (offline == 1) {
            pageString = Utils.getSection(pageString, "<!-- begin body -->", "<!-- end body -->",
                    false);
        }

        // body=1 removes header and footer together, and header=0 or footer=0 removes each one
        // alone; both default to 1, which keeps them.
        int body = Util.getRequestParam(request, "body", 0);
        String section="";
        if (body == 1) {
            pageString = removeHeader(pageString);
            pageString = removeFooter(pageString);
        }
        int header = Util.getRequestParam(request, "header",1);
        if (header == 0) {
            pageString = removeHeader(pageString);
        }
        int footer = Util.getRequestParam(request, "footer",1);
        if (footer == 0) {
            pageString = removeFooter(pageString);
        }
        // Graph-only output is skipped when basic is 5. The upper-cased search makes the marker
        // test case-insensitive, and when the begin marker is absent from the result the whole
        // page becomes a fixed notice.
        if (graphOnly == 1  && outputBasic != 5) {
            pageString = Utils.getSection(pageString, "<!-- Begin Graph Image -->", "<!-- End Graph Image -->",
                    false);

            String search = "<!-- Begin Graph Image -->";
            if (pageString.toUpperCase().indexOf(search.toUpperCase()) < 0) {
                pageString = "<div>This application does not contain a graph</div>";
            }

        }
        int irtPreview = Util.getRequestParam(request, "irtPreview", 0);
        int tableOnly = Util.getRequestParam(request, "data", 0);
        // With irtPreview set, the data-only cut is left to the irtPreview block further down;
        // Excel output always keeps only the data table.
        if ((tableOnly == 1 && irtPreview == 0) || excel == 1) {
            pageString = Utils.getSection(pageString, "<!-- Begin Data Table -->",
                    "<!-- End data table -->", false, true);
        }
        //use jsoup to select the elements matching the importSelector parameter
        String importSelector = Util.getRequestParam(request, "importSelector", "");
        // The selector is HTML-escaped before it is echoed, so it shows in the notice as text
        // rather than as markup.
        String EL_NOT_FOUND="<div class=\"error\">This application does not contain any elements matching selector "+StringEscapeUtils.escapeHtml(importSelector)+"</div>";
        // A blank selector skips jsoup, so the page is not parsed and re-serialised; otherwise the
        // outer HTML of every matching element is joined, or the notice replaces the page when
        // nothing matches.
        if(importSelector.trim().length() > 0){
            Document doc = Jsoup.parse(pageString);
            Elements els = doc.select(importSelector);
            pageString = !els.isEmpty()? els.toString() : EL_NOT_FOUND;
        }

        // impTags chooses a numbered import block: 1 uses the plain Begin Import marker when the
        // page has one and otherwise Begin Import 1, and a value n above 1 looks for Begin Import
        // n, so impTags=3 searches for "<!-- Begin Import 3 -->".
        int impTags = Util.getRequestParam(request, "impTags", 0);
        String importNumber = "";
        if (impTags >= 1) {
            if (impTags == 1){
                String search = "<!-- Begin Import -->";
                if (pageString.toUpperCase().indexOf(search.toUpperCase()) >= 0) {
                    importNumber = "";
                }else{
                    importNumber = Integer.toString(impTags) + " ";
                }
            }else if (impTags > 1){
                importNumber = Integer.toString(impTags) + " ";
            }

            // The trailing space in importNumber places the number before the closing -->, and
            // with no number the marker reads "<!-- Begin Import -->".
            String search = "<!-- Begin Import " + importNumber + "-->";
            if (pageString.toUpperCase().indexOf(search.toUpperCase()) < 0) {
                pageString = "<div>This application does not contain the appropriate custom import tags.</div>";
            }else {
                pageString = Utils.getSection(pageString, "<!-- Begin Import " + importNumber + "-->",
                        "<!-- End Import " + importNumber + "-->", false, true);
            }
        }
        //parent=1 returns only the parent record section
        int getparent = Util.getRequestParam(request, "parent", 0);
        // parent=1 keeps only the Parent Record block, or replaces the page with a notice when the
        // begin marker is missing, compared case-insensitively.
        if(getparent == 1){
            String search = "<!-- Begin Parent Record -->";
            if (pageString.toUpperCase().indexOf(search.toUpperCase()) < 0) {
                pageString = "<div>This application does not contain the appropriate import tags.</div>";
            }else {
                pageString = Utils.getSection(pageString, search, "<!-- End Parent Record -->", false, true);
            }
        }


        int dataPreview = Util.getRequestParam(request, "dataPreview", 0);
        section="";

        // Both preview modes prepend the mrc style sheet section, so the cut-out data table or
        // import block keeps its styling; they act on whatever earlier cuts left.
        if (dataPreview == 1) {
            section = Utils.getSection(pageString, "<!-- Begin mrc Style Sheet -->", "<!-- End mrc Style Sheet -->",
                    false);
            pageString = section + Utils.getSection(pageString, "<!-- Begin Data Table -->",
                    "<!-- End data table -->", false);
        }
        int customPreview = Util.getRequestParam(request, "customPreview", 0);
        section="";
        if (customPreview == 1){
            section = Utils.getSection(pageString, "<!-- Begin mrc Style Sheet -->", "<!-- End mrc Style Sheet -->",
                    false);
            pageString = section + Utils.getSection(pageString, "<!-- Begin Import -->", "<!-- End Import -->",
            false);
        }

        // For a preview, the text up to the image tag named by img_name is taken, and only its
        // tail from the last <map is kept, or from the last <img when no map exists, so the page
        // becomes that single image element.
        String rtype = Util.getRequestParam(request, "rtype", "");
        if (rtype.equals("preview")) {
            String imgName = Util.getRequestParam(request, "img_name", "");
            section = Utils.getSection(pageString, "mrcbegin", "mrc_img_name=\"" + imgName + "\" />", false);
            int map = section.lastIndexOf("<map");
            if (map == -1) {
                map = section.lastIndexOf("<img");
            }
            int len = section.length();
            section = section.substring(map, len);
            pageString = section;
        }

        // Fusion previews send only the graph section, with the chart scripts placed before it so
        // the chart can render on its own.
        if(rtype.equals("preview_fusion")){

            section = Utils.getSection(pageString,"<!-- Begin Graph Image -->","<!-- End Graph Image -->",false);

            String script = "<script src=\"/mrcjava/mrcclasses/mpowerapps.js\"></script><script src=\"/mrcjava/FusionCharts/FusionCharts.js\"></script>";

            pageString = script+section;

        }

        // With both irtPreview and data, the page is rebuilt from the head, title area, data pane
        // start, data table and form tail; the added </div> and </body> close the pane and body
        // that those cuts leave open.
        if (irtPreview == 1 && tableOnly == 1) {
            //cut back to data area of run time selection
            section = Utils.getSection(pageString, "<head>", "<body>", false);
            String section2 = Utils.getSection(pageString, "<!-- End Title Bar -->", "<!--begin_remove_for_pdf-->",
                    false);
            String section3 = Utils.getSection(pageString, "<div id=\"data_pane",
                    "<!-- Begin Run Time Selection Table -->", false);
            String section4 = Utils.getSection(pageString, "<!-- Begin data table -->",
                    "<!-- End data table -->", false);
            String section5 = Utils.getSection(pageString, "<!-- end of select/data table -->", "</form>",
                    false);
            pageString = section + section2 + section3 + section4 + "</div>" + section5 + "</body>";

        } else if (irtPreview == 1) {
            section = Utils.getSection(pageString, "<head>", "<body>", false);
            String section2 = Utils.getSection(pageString, "<!-- End Title Bar -->", "<!--begin_remove_for_pdf-->",
                    false);
            String section3 = Utils.getSection(pageString, "<!-- end of select/data table -->", "</form>",
                    false);
            pageString = section + section2 + Utils.getSection(pageString, " <div id=\"data_pane",
                    "<!-- end_irt_preview -->", false) + section3 + "</body>";
        }
        // mobile and mobileworkwith are compared as strings, so only the exact value "1" narrows
        // the page to the paging or maintainer form block.
        String mobile = Util.getRequestParam(request, "mobile", "");
        if (mobile.equals("1")) {
            pageString = Utils.getSection(pageString, "<!-- Begin Paging -->",
                    "<!-- End Paging -->", false);
        }

        String mobileWorkWith = Util.getRequestParam(request, "mobileworkwith", "");
        if (mobileWorkWith.equals("1")) {
            pageString = Utils.getSection(pageString, "<!-- Begin Maintainer Form -->",
                    "<!-- End Maintainer Form -->", false);
        }


        // This runs after every section cut, so it only sees the markup that survived them.
        pageString = RemoveElements.removeElements(pageString,"mrc-remove-element");

        // The import parameter is passed to ImportUtilities.parseElement, which returns the text
        // that replaces the page.
        if(cutSection!=null){
            pageString=ImportUtilities.parseElement(pageString,cutSection);
        }


        int isasync = Util.getRequestParam(request, "async", 0);
        int appcontent = Util.getRequestParam(request, "appcontent", 0);
        // async or appcontent keeps the #mrcMainContent element including its own tag, and PJAX
        // keeps only its inner HTML; when both apply, PJAX finds the element again in the async
        // result and strips its outer tag.
        if(isasync==1 || appcontent==1){
            pageString = parseAsyncSections(pageString, out,  request);
        }

        // PJAX is detected from _pjax, which parseBoolean reads case-insensitively, or from any
        // X-PJAX header whatever its value.
        boolean isPJAX = Boolean.parseBoolean(Util.getRequestParam(request, "_pjax", "false"));
        if(!isPJAX){
            String pjaxHeader = request.getHeader("X-PJAX");
             isPJAX = pjaxHeader!=null;
        }

        if(isPJAX){
            pageString = parsePJAXSections(pageString,out,request);
        }



        //add a version to the FusionCharts.js reference
        pageString = StringUtils.replace(pageString,"FusionCharts.js\"","FusionCharts.js?version=2015-11-17\"");

        //write the output to a file when a filename is given
        PageSegment pageseg = new PageSegment();
        // The segment list drives every output path: a single segment is treated as the whole page
        // with no imports, and any segment starting with import: names content to fetch.
        List<String> pageSegments = pageseg.pageSegments(pageString);
        String filename = Util.getRequestParam(request, "filename", "");
        // A filename sends the page to MessageUtil instead of the response and returns before
        // Excel or normal output, so nothing is printed to the client.
        if(!filename.equals("")){
            if(context!=null){
                MessageUtil.outputFile(request, pageString, pageSegments, filename, context);
            }

            if(out!=null){
                out.close();
            }

            return;
        }


        //check for excel output
        if (excel == 1) {
            // The workbook path resolves the imports itself and writes through the response, so
            // the writer, which is null here, gets nothing.
            sendViaExcel(pageSegments, pageString, response, request);
            if(out!=null){
                out.close();
            }

            return;
        }
        if (pageSegments.size() == 1) {
            if(out!=null){
                out.print(pageString);
                out.close();
            }

            return;
        }

        // check if commons-config is disabled
        String disableDebug = (String) request.getAttribute("common-config-disable=1");
        // debug=2 prints each import segment verbatim, including its import: prefix, unless the
        // request attribute equals "Y"; Objects.equals also covers a missing attribute.
        int n = pageSegments.size();
        for (int i = 0; i < n; i++) {
            String seg = pageSegments.get(i);
            // The prefix "import:" is 7 characters long, so substring(7) leaves the import path or
            // URL.
            if (seg.startsWith("import:")) {
                String urlpgm = seg.substring(7);
                // debug shows the import tags instead of their content
                if (debug == 2 && !Objects.equals(disableDebug, "Y")) {
                    if(out!=null){out.println(seg);}
                } else {
                    // usehttp=1 fetches the import over HTTP; any other import goes through
                    // MrcAppContent with the current request and response.
                    if (urlpgm.contains("usehttp=1")) {

                    // resolve the import relative to the requested url
                    String requestUrl = request.getRequestURL().toString();
                    // Starting the search at index 8 skips the scheme, so pos lands on the slash
                    // that begins the request path; a fallback server ending in "/" moves pos one
                    // further so the joined URL has no double slash.
                    int pos = requestUrl.indexOf("/", 8); // move past
                    // http:
                    String server = Utils.fallBackUrlString(request,null,false);
                    if (server.trim().endsWith("/")) {
                        pos = pos + 1;
                    }
                    String URI = requestUrl.substring(pos);
                    server = server + URI;
                    // Cutting at the last slash drops the requested page's own name, so for a
                    // request path /app/servlet/X the import resolves to the fallback server plus
                    // /app/servlet/ plus the import path.
                    pos = server.lastIndexOf("/");
                    String url = server.substring(0, pos + 1) + urlpgm;
                    int pos2 = urlpgm.indexOf("http:");
                    // An import containing http: is used as given, and the isimport flag is then
                    // not appended.
                    if (pos2 >= 0) {
                        url = urlpgm;
                    }
                    // added to handle ',' in url content
                    if (url.indexOf("reorder=Y") < 0) {
                        // Commas are removed from the URL unless it contains reorder=Y, in which
                        // case they are kept.
                        url = url.replaceAll(",", "");
                    }

                    if (pos2 < 0) {
                        // An existing query string, found by a ? past index 0, gets &isimport=y;
                        // otherwise the flag starts the query with ?.
                        if (url.indexOf("?") > 0) {
                            url = url + "&isimport=y";
                        } else {
                            url = url + "?isimport=y";
                        }
                    }
                    log.info("Include response from import url: " + Util.scrubForLogging(url));

                    String imported = URLContent.httpContent(url, request);

                    // chomp drops a single trailing line break from the fetched text so it does
                    // not add a break where it is inserted.
                    imported = StringUtils.chomp(imported);
                        if(out!=null) {
                            out.print(imported);
                        }

                    } else {

                        // append the import flag
                        if (urlpgm.indexOf("?") > 0) {
                            // After this step the path always contains ?, so the method is added
                            // with &; for example, x becomes x?isimport=y&method=GET.
                            urlpgm = urlpgm + "&isimport=y";
                        } else {
                            urlpgm = urlpgm + "?isimport=y";
                        }

                        //pass the request method along
                        String method = request.getMethod();
                        String qm = "?";
                        if (urlpgm.indexOf("?") > 0) {
                            qm = "&";
                        }
                        urlpgm += qm + "method=" + method;

                        String content  = MrcAppContent.get(request, response, urlpgm);
                        if(out!=null) {
                            out.print(content);
                        }
                    }
                }
            } else if(out!=null) {
                out.print(seg);
            }
        }

        // The writer is closed on every path that reaches the end, which commits the response.
        if(out!=null) {
            out.close();
        }
    }

    /**
     * Keeps the text from mrcbegin up to the header start, then the text from the header end up to
     * </html>, which joins the two parts without the header.
     */
    public String removeHeader(String pageString){
        String section = "";
        // remove the mrc header
        section = Utils.getSection(pageString, "mrcbegin", "<!-- Begin mrc header -->", false);
        pageString = section + Utils.getSection(pageString, "<!-- End mrc header -->", "</html>", false);
        return pageString;
    }

    /**
     * Works the same way as removeHeader, but with the footer markers.
     */
    public String removeFooter(String pageString){
        String section = "";
        // remove the mrc footer
        section = Utils.getSection(pageString, "mrcbegin", "<!-- Begin mrc footer -->", false);
        pageString = section + Utils.getSection(pageString, "<!-- End mrc footer -->", "</html>", false);
        return pageString;
    }

    public String fixBodyPadding(String pageString){
        // Every occurrence of "<body" gets the style attribute, since StringUtils.replace replaces
        // all matches.
        pageString = StringUtils.replace(pageString,"<body", "<body style=\"padding-top:0\"");
        return pageString;
    }


    /**
     * Sets the xlsx content type and an attachment name taken from the REQ_KEY_APPNAME attribute,
     * strips the advanced search and tfoot blocks from the page and from each segment, and sends
     * the joined text to XlsFormat as one workbook.
     */
    public static void sendViaExcel(List<String> pageSegments, String pageString, HttpServletResponse response,
                                    HttpServletRequest request) {
        XlsFormat xl = new XlsFormat("");
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        String appname = (String) request.getAttribute(REQ_KEY_APPNAME);
        String headStr = "attachment; filename=" + appname + ".xlsx";
        response.setHeader("Content-Disposition", headStr);
        pageString = removeTH(pageString);
        if (pageSegments.size() == 1) {
            xl.sendAsWorkbook(pageString, response);

            return;
        }
        StringBuffer sb = new StringBuffer();
        int n = pageSegments.size();
        for (int i = 0; i < n; i++) {
            String seg = pageSegments.get(i);
            seg = removeTH(seg);
            if (seg.startsWith("import:")) {
                String urlpgm = seg.substring(7);
                // Here the debug level comes from the request parameter rather than from an
                // argument, and debug=2 puts the raw import segment into the workbook text.
                int debug = Util.getRequestParam(request, "debug", 0);
                if (debug == 2) {
                    sb.append(seg);
                } else {
                    if (urlpgm.contains("usehttp=1")) {
                        // resolve the import relative to the requested url
                        String requestUrl = request.getRequestURL().toString();
                        int pos = requestUrl.indexOf("/", 8); // move past
                        // http:
                        String server = Utils.fallBackUrlString(request,null,false);
                        if (server.trim().endsWith("/")) {
                            pos = pos + 1;
                        }
                        String URI = requestUrl.substring(pos);
                        server = server + URI;
                        pos = server.lastIndexOf("/");
                        String url = server.substring(0, pos + 1) + urlpgm;
                        int pos2 = urlpgm.indexOf("http:");
                        if (pos2 >= 0) {
                            url = urlpgm;
                        }
                        // added to handle ',' in url content
                        if (url.indexOf("reorder=Y") < 0) {
                            url = url.replaceAll(",", "");
                        }

                        if (pos2 < 0) {
                            if (url.indexOf("?") > 0) {
                                url = url + "&isimport=y";
                            } else {
                                url = url + "?isimport=y";
                            }
                        }
                        log.info("Include response from import url: " + Util.scrubForLogging(url));
                        String imported = URLContent.httpContent(url,request);

                        imported = StringUtils.chomp(imported);
                        sb.append(imported);

                    } else {

                        // Unlike sendPage2, local imports here get neither the isimport flag nor
                        // the method parameter.
                        String content  = MrcAppContent.get(request, response, urlpgm);
                        sb.append(content);

                    }
                }
            } else {
                sb.append(seg);
            }

        }

        xl.sendAsWorkbook(sb.toString(), response);
    } // sendViaExcel

    /**
     * Cuts each block from its start marker up to the end marker, keeping the end marker itself;
     * for tfoot this removes the opening tag and the rows but leaves "</tfoot>". A marker at index
     * 0 fails the > 0 test, so that block is left in place.
     */
    static String removeTH(String pageString) {
        int po1 = pageString.indexOf("<!--BEGIN_ADVANCED_SEARCH-->");
        int po2 = pageString.indexOf("<!--END_ADVANCED_SEARCH-->");
        if (po1 > 0 && po2 > 0) {
            String p1 = pageString.substring(0, po1);
            String p2 = pageString.substring(po2);
            pageString = p1 + p2;
        }
        po1 = pageString.indexOf("<tfoot class=\"tfoot\">");
        po2 = pageString.indexOf("</tfoot>");
        if (po1 > 0 && po2 > 0) {
            String p1 = pageString.substring(0, po1);
            String p2 = pageString.substring(po2);
            pageString = p1 + p2;
        }
        return pageString;
    }

    /**
     * Replaces the import segments of the page with the content they refer to.
     *
     * @param pageString
     * @param request
     * @param response
     * @return String
     * @throws IOException
     */
    public  String importPage(String pageString, HttpServletRequest request, HttpServletResponse response)
            throws IOException {

        // basic=1 here keeps the title bar through </form>, which is a different end marker from
        // the one sendPage2 uses.
        int outputBasic = Util.getRequestParam(request, "basic", 0);
        if (outputBasic == 1) {
            pageString = Utils.getSection(pageString, "<!-- Begin Title Bar -->", "</form>", false);
        }


        PageSegment pageseg = new PageSegment();
        // A single segment means no imports, so the page is returned unchanged without a buffer.
        List<String> pageSegments = pageseg.pageSegments(pageString);

        if (pageSegments.size() == 1) {
            return pageString;
        }
        StringBuffer sb = new StringBuffer();
        int n = pageSegments.size();
        for (int i = 0; i < n; i++) {
            String seg = pageSegments.get(i);
            if (seg.startsWith("import:")) {
                String urlpgm = seg.substring(7);
                // debug is read from the request on every import segment, and 2 keeps the raw
                // segment text in the result.
                int debug = Util.getRequestParam(request, "debug", 0);
                if (debug == 2) {
                    sb.append(seg);
                } else {
                    if (urlpgm.contains("usehttp=1")) {
                        // resolve the import relative to the requested url
                        String requestUrl = request.getRequestURL().toString();
                        int pos = requestUrl.indexOf("/", 8); // move past
                        // http:
                        String server = Utils.fallBackUrlString(request,null,false);
                        if (server.trim().endsWith("/")) {
                            pos = pos + 1;
                        }
                        String URI = requestUrl.substring(pos);
                        server = server + URI;
                        pos = server.lastIndexOf("/");
                        String url = server.substring(0, pos + 1) + urlpgm;
                        int pos2 = urlpgm.indexOf("http:");
                        if (pos2 >= 0) {
                            url = urlpgm;
                        }
                        // added to handle ',' in url content
                        if (url.indexOf("reorder=Y") < 0) {
                            url = url.replaceAll(",", "");
                        }

                        if (pos2 < 0) {
                            if (url.indexOf("?") > 0) {
                                url = url + "&isimport=y";
                            } else {
                                url = url + "?isimport=y";
                            }
                        }
                        log.info("Include response from import url: " + Util.scrubForLogging(url));
                        String imported = URLContent.httpContent(url,request);

                        imported = StringUtils.chomp(imported);
                        sb.append(imported);

                    }else {

                        // Local imports are fetched with the path as given, with no isimport or
                        // method parameter added.
                        String content  = MrcAppContent.get(request, response, urlpgm);

                        sb.append(content);

                    }
                }
            } else {
                sb.append(seg);
            }

        }

        return sb.toString();
    } // imports
    /**
     * Replaces the import segments of the page with the content fetched from
     * the local servlet url, without a request.
     *
     * @param pageString
     * @return
     */
    public  String importPageRuncmd(String pageString) {

        // Runs without a request: relative imports are joined to a fixed local servlet base, every
        // comma is stripped regardless of reorder=Y, the fetch uses URLContent.getIt without
        // chomp, and plain segments are trimmed before joining.
        PageSegment pageseg = new PageSegment();
        List<String> pageSegments = pageseg.pageSegments(pageString);

        if (pageSegments.size() == 1) {
            return pageString;
        }
        StringBuffer sb = new StringBuffer();
        int n = pageSegments.size();
        for (int i = 0; i < n; i++) {
            String seg = pageSegments.get(i);
            if (seg.startsWith("import:")) {
                String urlpgm = seg.substring(7);

                String requestUrl = "http://localhost:8011/mrcjava/servlet/";
                String url = requestUrl + urlpgm;
                int pos2 = urlpgm.indexOf("http:");
                if (pos2 >= 0) {
                    url = urlpgm;
                }
                // added to handle ',' in url content
                url = url.replaceAll(",", "");


                log.info("Include response from import url: " + Util.scrubForLogging(url));
                String imported = URLContent.getIt(url);
                sb.append(imported);

            } else {
                seg = seg.trim();
                sb.append(seg);


            }

        }
        return sb.toString();
    } // imports






    private String parseAsyncSections(String html, PrintWriter out, HttpServletRequest req) {

        // Returns the outer HTML of the first #mrcMainContent element, so its own tag is kept;
        // without one the input string comes back untouched and is never re-serialised.
        Document doc = Jsoup.parse(html);
        //parse the document for #mrcMainContent
        Element aform = doc.select("#mrcMainContent").first();
        if (aform != null){
            return aform.outerHtml();
        }
        return html;
    }

    private String parsePJAXSections(String html,PrintWriter out,HttpServletRequest req){

        // Same lookup as parseAsyncSections, but it returns only the element's children, which a
        // PJAX container can insert directly.
        Document doc= Jsoup.parse(html);
        Element aform = doc.select("#mrcMainContent").first();
        if(aform!=null){
            return aform.html();
        }

        return html;
    }

    public ServletContext getContext() {
        return context;
    }

    public void setContext(ServletContext context) {
        this.context = context;
    }

    /**
     * Blank names are rejected; an empty pagename_extensions property allows every name, and
     * otherwise the name must end with one of the comma-separated entries, compared
     * case-insensitively, so ".html,.jsp" accepts "A.HTML".
     */
    public boolean allowPageName(String pageName){
        if(pageName==null || pageName.isBlank()){
            return false;
        }

        String extensions = AppRuntimeProperties.getProperty("pagename_extensions","") ;
        if(extensions.equals("")){
            return true;
        }

        // Entries are compared as written, so a space after a comma becomes part of that suffix.
        String[] extAy = extensions.split(",");
        for(String ext:extAy){
            if(pageName.toLowerCase().endsWith(ext.toLowerCase())){
                return true;
            }
        }

        return  false;
    }


}
