/*
 * A FreeMarker transform that buffers the body text of its directive and hands it, as a line
 * reader, to an MrcImageUtil when the body writer is closed. The constructor builds that util once
 * from the servlet, request and property sets. Each use of the directive gets its own buffering
 * writer from getWriter, and the util's result reaches the template output only when its debug
 * level is above zero.
 */
package com.dalvalix.image.macro;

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

public class MrcImageDataset implements TemplateTransformModel
{
	MrcImageUtil myimagePro;

	public MrcImageDataset(HttpServlet servlet,HttpServletRequest request,Hashtable imgProperties,Properties commonPro,int debug,String tempDir){

		if(myimagePro==null)
			myimagePro=new MrcImageUtil(servlet,request,imgProperties,commonPro,tempDir,debug);
	}

	public Writer getWriter(Writer out,Map args) {
    	return new MyDataset(out);
  	}

  	private class MyDataset extends Writer
  	{
    	private Writer out;
    	private StringBuffer sb = new StringBuffer();

    	MyDataset(Writer out) {
      		this.out = out;
    	}

    	public void write(char[] cbuf,int off,int len)
        	throws IOException {
        	sb.append(new String(cbuf,off,len));
    	}

    	public void flush() throws IOException {
      		out.flush();
    	}

    	public void close() {
    		BufferedReader br = new BufferedReader(new StringReader(sb.toString()));
			// The whole buffered body is processed in one call, so every write must come before
			// close.
			String temp=myimagePro.getCreateImageStr(br);
			if(myimagePro.debug>0)
				try{out.write(temp);}catch(IOException e){}

   		}
  	}
}
