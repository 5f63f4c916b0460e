/*
 * FreeMarker method that turns a barcode type, value, height and width into an HTML img tag. exec
 * reads the four string arguments, getBarcode has BarcodeUtil create the image file, and
 * createIMGHTML points the tag at that file under the context path's temp/barcodes folder. An
 * IOException or a null file name yields an empty string.
 */
package com.jaldelor.micro2;

import com.jaldelor.barcodes.BarcodeUtil;
import com.jaldelor.util.CheckEmbedded;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class BarCode  implements TemplateMethodModel {

    @SuppressWarnings("deprecation")
	public Object exec(List paramlist) throws TemplateModelException {

        try {

            String type             = (String) paramlist.get(0);
            String value             = (String) paramlist.get(1);
            String height           = (String) paramlist.get(2);
            String width            = (String) paramlist.get(3);

            return getBarcode(  type,  value,height,  width);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

	String getBarcode(String type, String value,String initheight,String initwidth) throws IOException {

		BarcodeUtil bcUtil = new BarcodeUtil();
		// Height and width must be integer strings; a non-numeric value throws
		// NumberFormatException, which exec does not catch.
		String fileName = bcUtil.createBarcode(type, value,
				Integer.parseInt(initheight), Integer.parseInt(initwidth),
				true
		);
		if (fileName == null) return "";
		String html = createIMGHTML(fileName,initheight,initwidth);

		return html;
	}

    public String createIMGHTML(String fileName,String height,String width) {
        // For file "a.png" with height "50" and width "200", the tag gets src
        // contextPath/temp/barcodes/a.png, height 50 and width 200; the strings are inserted as
        // given, without escaping.
        String path =CheckEmbedded.contextPath+"/temp/barcodes/"+fileName;
        String img ="<img src=\"{src}\" height=\"{height}\" width=\"{width}\"/>";
        img = StringUtils.replace(img,"{src}",path);
		img = StringUtils.replace(img,"{height}",height);
		img = StringUtils.replace(img,"{width}",width);

        return img;
    }



}
