/*
 * Renders a per-program dialog template for FreeMarker pages and returns only the selection-dialog
 * fragment of the result. The constructors store the render inputs. Each exec call builds a fresh
 * PageMaker and StringWriter and renders the skeleton named pgmName plus "d.html" with the stored
 * data map, library and mrcjavaDir path. It then cuts the output down to the marked block.
 */
package com.jaldelor.micro2;

import com.jaldelor.util.PageMaker;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.io.File;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SelectionDialog implements TemplateMethodModel {
	

	private static final Logger log = LogManager.getLogger(SelectionDialog.class);
	private String mrcjavaDir;
	private String pgmName;
	private String lib;
	private Map dataMap;
	private Class cls;
	
	public SelectionDialog(String mrcjavaDir, String pgmName, String lib,Map dataMap){
		this.mrcjavaDir=mrcjavaDir;
		this.pgmName=pgmName;
		this.lib=lib;
		this.dataMap=dataMap;
	}
	public SelectionDialog(String mrcjavaDir, String pgmName, String lib,Map dataMap, Class cls){
		this.mrcjavaDir=mrcjavaDir;
		this.pgmName=pgmName;
		this.lib=lib;
		this.dataMap=dataMap;
		this.cls=cls;
	}


	/**
	 * The template arguments are ignored, so the output depends only on the constructor values.
	 */
	public Object exec(List args) throws TemplateModelException {

		String sep=File.separator;
		
		String skeleton=pgmName+"d.html";
		String realPath=mrcjavaDir;
	
		String seletionDialog="";
		
		PageMaker pageMaker=new PageMaker();
				
		StringWriter writer=new StringWriter();
		Class cls1=null;
		if(cls!=null) cls1=cls;
		String msg=	pageMaker.makePage(dataMap,lib,skeleton,cls1, writer, realPath,0);

		
		// The error message becomes the result only when nothing was written; if the page produced
		// any output, that output is used even when a message came back.
		if((msg!=null && writer.toString().length()==0)){
			log.error("Error in making dialog="+msg);
			seletionDialog=msg;
		}else{
			seletionDialog=writer.toString();
		}	


		String tag="<!--Begin_Selection_Dialog-->";
		
		int pos=seletionDialog.indexOf(tag);

		// A missing marker (index -1) leaves the text whole. Example:
		// "xx<!--Begin_Selection_Dialog-->d<!--End_Selection_Dialog-->yy" gives
		// "<!--Begin_Selection_Dialog-->d<!--End_Selection_Dialog-->", with both markers kept.
		if(pos>0 ){
			seletionDialog=seletionDialog.substring(pos);
		}
		
		tag="<!--End_Selection_Dialog-->";
		
		pos=seletionDialog.indexOf(tag);
		if(pos>0){
			seletionDialog=seletionDialog.substring(0, pos+tag.length());
		}
		
		return seletionDialog;
	}
}
