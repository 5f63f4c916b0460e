/*
 * A FreeMarker transform that buffers its directive body and, on close, turns it into image markup
 * through one of two generators built in the constructor: an MrcImageUtil and an MrcImageUtil_new.
 * Both constructors take the debug level from the page attributes and pass a null page data map to
 * the newer generator; the second constructor also hands it chart properties. The generated string
 * is written to the template output in every case.
 */
package com.dalvalix.image.macro;

import com.jaldelor.appmodel.Chart;
import com.jaldelor.graph.MrcImageUtil_new;
import com.jaldelor.model.PageAttrRpt;
import com.dalvalix.image.MrcImageUtil;

import freemarker.template.TemplateTransformModel;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class MrcImages implements TemplateTransformModel
{
	MrcImageUtil myimage;
	public MrcImageUtil_new myimage2;

public MrcImages(HttpServlet servlet,HttpServletRequest request,Hashtable imgProperties,Properties commonPro,PageAttrRpt attr,String tempDir){
		int debug = attr.getDebug();
		if(myimage==null)
			myimage=new MrcImageUtil(servlet,request,imgProperties,commonPro,tempDir,debug);

		if(myimage2==null){
			Map<String,Object> pageDataMap = null;
			myimage2=new MrcImageUtil_new(servlet,request,imgProperties,commonPro,tempDir,attr,pageDataMap);
		}
	}

	public MrcImages(HttpServlet servlet,HttpServletRequest request,Hashtable imgProperties,Properties commonPro,PageAttrRpt attr,String tempDir,Chart jsonChartProperties){
		int debug = attr.getDebug();
		if(myimage==null)
			myimage=new MrcImageUtil(servlet,request,imgProperties,commonPro,tempDir,debug);

		if(myimage2==null){
			Map<String,Object> pageDataMap = null;
			myimage2=new MrcImageUtil_new(servlet,request,imgProperties,commonPro,tempDir,attr,pageDataMap,jsonChartProperties);
		}
	}

	public Writer getWriter(Writer out,Map args) {
    	return new GenerateImage(out);
  	}

	private class GenerateImage extends Writer
 	{
    	private Writer out;
    	private StringBuffer sb = new StringBuffer();

    	GenerateImage(Writer out) {
			this.out = out;
    	}

    	public void write(char[] cbuf,int off,int len) throws IOException {
        	sb.append(new String(cbuf,off,len));
    	}

    	public void flush() throws IOException {
      		out.flush();
    	}

    	/**
    	 * The newer generator is used when it reports fusion mode, or when "graphType" appears at
    	 * any position after the first character. A body that starts with "graphType" has index 0,
    	 * so it goes to the older MrcImageUtil.
    	 */
    	public void close() {
      		String mrc_img_src = sb.toString();
      		BufferedReader br = new BufferedReader(new StringReader(mrc_img_src));
    	    String temp = "";
      		if(myimage2!=null && myimage2.isFusion())
	    	    temp = myimage2.getCreateImageStr(br);
      		else if(mrc_img_src.indexOf("graphType")>0)
	    		temp = myimage2.getCreateImageStr(br);
    		else
    			temp = myimage.getCreateImageStr(br);

      		// An IOException on write is ignored, and close returns normally.
      		try{
      			out.write(temp);
      		}
      		catch(IOException e){}
   		}
  	}

}
