/*
 * Emits an img tag for the first base URL under which a file can be reached. exec takes the file
 * name and then one or more base URLs. It checks each base plus "/" plus the file in order with
 * URLContent.contentExist and stops at the first HTTP 200 reply. With fewer than two arguments, or
 * with no 200 reply, an HTML comment is returned instead.
 */
package com.jaldelor.micro2;

import com.jaldelor.util.URLContent;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.http.HttpServletRequest;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImageLocator implements TemplateMethodModel {

    private HttpServletRequest request;


    public ImageLocator(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public Object exec(List args) throws TemplateModelException {

        if (args.size() < 2) {
            return "<!-- ImageLocator micro:  need to pass 2 or more parameters. -->";
        }

        String filename = (String) args.get(0);
        String imgstr = "<!-- Resource " + filename + " connot be located. -->";

        // The order of the bases sets priority, because the loop breaks at the first 200 and never
        // tries later bases.
        for (int i = 1; i < args.size(); i++) {
            // Concatenating with "" turns a null argument into the text "null" instead of
            // throwing.
            String url0 = "" + args.get(i);
            
            String url = url0 + "/" + filename;
            int responseCode = URLContent.contentExist(url);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                imgstr = "<img src=\"" + url + "\" />";
                break;
            }

        }

        return imgstr;

    }
    
    
    /**
     * Runs exec with a sample file name and two base URLs and prints the result. The request is
     * null, which exec never reads.
     */
    public static void main(String[] strs) throws TemplateModelException {
        ImageLocator bb = new ImageLocator(null);
        List<String> list = new ArrayList<String>();
        list.add("lens.png");
        list.add("http://localhost:8011/mrcjava/image");
        list.add("http://localhost:8011/mrcjava/images");
        
        System.out.println(bb.exec(list));
    }
}
