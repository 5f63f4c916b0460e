/*
 * Builds chart blocks for a report template and places them in it. createDataset turns request
 * parameters into an <@mrc_img_dataset> block of ${...?html} expressions. getDefaultImage builds
 * an <@mrc_img_src> placeholder image block. The two replace methods remove existing blocks and
 * insert the dataset taken from pageData at the marker text of the chosen level; they change the
 * template only when that marker is found.
 */
package com.jaldelor.report;

import com.jaldelor.http.Util;
import com.jaldelor.util.Utils;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GraphUrlString
{
    private static final Logger log = LogManager.getLogger(com.jaldelor.report.ReportServlet.class);
	public GraphUrlString(){}
	
	public String createDataset(HttpServletRequest req){
		String graphFields=Util.getRequestParam(req,"gfields", "");
		String graphLevel=Util.getRequestParam(req,"glevel", "");
		String graphDesc=Util.getRequestParam(req,"gdesc", "");
		String graphDescBefore=Util.getRequestParam(req,"gdescbefore", "");
		String graphDescAfter=Util.getRequestParam(req,"gdescafter", "");
		String rowLastRow=Util.getRequestParam(req,"rowLastRow", "");
		String graphGroup=Util.getRequestParam(req,"ggroup", "");
		String graphGroupBefore=Util.getRequestParam(req,"ggroupbefore", "");
		String graphGroupAfter=Util.getRequestParam(req,"ggroupafter", "");
		String descFlag=Util.getRequestParam(req,"descflag", "field");
		String groupFlag=Util.getRequestParam(req,"groupflag", "");
		String groupName=Util.getRequestParam(req,"gnames", "");
		String imgName=Util.getRequestParam(req,"img_name", "");
		// With no graph fields, no block is produced.
		if(graphFields.equals("")){
			return "";
		}
		
		String[] fields=graphFields.split(",");
		String y_graphValue="";
		String x_descValue="";
		String groupValue="";
		// Each comma-separated field becomes an expression under the level; for example gfields
		// "AMT,QTY" with glevel "grandTotal" gives "${grandTotal.AMT?html} ${grandTotal.QTY?html}
		// ".
		for (int i=0; i<fields.length; i++){
			y_graphValue+="${"+graphLevel+"."+fields[i]+"?html} ";
		}	
		
		// descflag defaults to "field", which reads gdesc from the rowLastRow object and wraps it
		// in the before and after text; any other flag uses gdesc as literal text.
		if(descFlag.equals("field")) {
			x_descValue=graphDescBefore+"${"+rowLastRow+"."+graphDesc+"?html}"+graphDescAfter;
		}
		else { // is text
			x_descValue=graphDesc;
		}
		
		// The group value stays empty unless groupflag is given.
		if(!groupFlag.equals("")) {
			if(groupFlag.equals("field")) {
				groupValue=graphGroupBefore+"${"+rowLastRow+"."+graphGroup+"?html}"+graphGroupAfter;
			}
			else { // is text
				groupValue=graphGroup;
			}
		}
		
		String dataset="\n<@mrc_img_dataset>\n";
		dataset+= "imgName= "+imgName+"\n";
		dataset+="y_graphValue= "+y_graphValue+"\n";
		dataset+="x_descValue= "+x_descValue+"\n";
		dataset+="groupValue= "+groupValue+"\n";
		dataset+="groupName= "+groupName+"\n";
		dataset+="extra_Url=\n";
		dataset+="</@mrc_img_dataset>";
		return dataset;
			
	}
	
		
	/**
	 * used in run time 
	 */
	public String replaceRuntimeImgDataset(Map pageData, String tplStr){
		// pageData must hold graphLevel, graphDataset and graphImgName, since their values are
		// used directly.
		String graphLevel=pageData.get("graphLevel").toString();
		String graphDataset=pageData.get("graphDataset").toString(); 
		String imgName=pageData.get("graphImgName").toString(); 
		
		if(graphDataset.equals("")){
			return tplStr;
		}
		String index="mrcindex";
		String section1=""; String section2="";
		boolean findDataset=false;
		int start=tplStr.indexOf("<@mrc_img_dataset>");
		// Adding 19, the length of the closing tag, puts end just past it; a missing tag gives -1
		// + 19 = 18, hence the end>=19 test.
		int end=tplStr.indexOf("</@mrc_img_dataset>")+19; 
		String currentDataset="";
		if(start>=0&&end>=19){
			currentDataset=tplStr.substring(start, end);
		}
		if(currentDataset.length()>0&&currentDataset.indexOf(imgName)>=0){ 
			findDataset=true;
		}			
		// Scans at most 50 further blocks after the first, looking for the one that names this
		// image.
		for(int i=0;!findDataset&&i<50;i++){
			start=tplStr.indexOf("<@mrc_img_dataset>",end);
			end=tplStr.indexOf("</@mrc_img_dataset>",end)+19; 
			if(start<0||end<19||end<start){
				break;
			}
			currentDataset=tplStr.substring(start, end);
			if(currentDataset.indexOf(imgName)>=0){ 
				findDataset=true;
			}			
		}
		if(findDataset){
			// Only the block for this image is removed; blocks for other images stay.
			tplStr=Util.replace(tplStr, currentDataset, "");
		}
			
		// "subTotal" is 8 characters, so a level of "subTotal2" becomes "2" and the marker
		// "subTotal2.dsp != 0 >  -->".
		if(graphLevel.indexOf("subTotal")>=0){
			graphLevel=graphLevel.substring(8);
			index="subTotal"+graphLevel+".dsp != 0 >  -->";
			// section1 is what Utils.getSection returns for the marker and section2 is the text
			// after the marker; the dataset is inserted between them.
			section1=Utils.getSection(tplStr, "mrcbegin", index, false);
			section2=tplStr.substring(tplStr.indexOf(index)+index.length());
		}
		else if(graphLevel.equals("detail")){
			index="<#list section.detailRows as row> -->";
			section1=Utils.getSection(tplStr, "mrcbegin", index, false);
			section2=tplStr.substring(tplStr.indexOf(index)+index.length());
		}
		else if(graphLevel.equals("grandTotal")){
			index="<#if grandTotal.dsp != 0 >  -->";
			section1=Utils.getSection(tplStr, "mrcbegin", index, false);
			section2=tplStr.substring(tplStr.indexOf(index)+index.length());
		}
	
		// When the level matches none of the branches, the marker is "mrcindex". The template is
		// rebuilt only when the marker occurs past position 0; otherwise it is returned with just
		// the old block removed.
		if(tplStr.indexOf(index)>0){
			tplStr=section1+graphDataset+section2;
		}
		
		return tplStr;
	}
	
	/**
	 * used in preview image
	 */
	public String replacePreviewImgDataset(Map pageData, String tplStr){
		String graphLevel=pageData.get("graphLevel").toString();
		String graphDataset=pageData.get("graphDataset").toString(); 
		pageData.get("graphImgName").toString(); 
		String defaultImage=pageData.get("graphDefaultImage").toString();
		
		if(graphDataset.equals("")){
			return tplStr;
		}
		String index="mrcindex";
		String section1="";String section2="";
		
		// remove all current graph datasets
		boolean findDataset=true;	
		int start=0; int end=0;
		// Removes every dataset block; the search restarts at 0 after each removal because the
		// template text has changed.
		while(findDataset){
			start=tplStr.indexOf("<@mrc_img_dataset>",end); 
			end=tplStr.indexOf("</@mrc_img_dataset>",end)+19; 
			if(start>=0){
				String currentDataset=tplStr.substring(start, end);
				tplStr=Util.replace(tplStr, currentDataset, "");
				start=0; end=0;
			}
			else{
				findDataset=false;
			}
			
		}
		
		// remove all current graph images
		findDataset=true;	
		start=0; end=0;
		// Removes every image block in the same way; 15 is the length of "</@mrc_img_src>".
		while(findDataset){
			start=tplStr.indexOf("<@mrc_img_src>",end); 
			end=tplStr.indexOf("</@mrc_img_src>",end)+15; 
			if(start>=0){
				String currentDataset=tplStr.substring(start, end);
				tplStr=Util.replace(tplStr, currentDataset, "");
				start=0;end=0;
			}
			else{
				findDataset=false;
			}
			
		}
		
			
		if(graphLevel.indexOf("subTotal")>=0){
			graphLevel=graphLevel.substring(8);
			index="subTotal"+graphLevel+".dsp != 0 >  -->";
			section1=Utils.getSection(tplStr, "mrcbegin", index, false);
			section2=tplStr.substring(tplStr.indexOf(index)+index.length());
		}
		else if(graphLevel.equals("row")){
			index="<#list section.detailRows as row> -->";
			section1=Utils.getSection(tplStr, "mrcbegin", index, false);
			section2=tplStr.substring(tplStr.indexOf(index)+index.length());
		}
		else if(graphLevel.equals("grandTotal")){
			index="<#if grandTotal.dsp != 0 >  -->";
			section1=Utils.getSection(tplStr, "mrcbegin", index, false);
			section2=tplStr.substring(tplStr.indexOf(index)+index.length());
		}
		
		String section3="";String section4="";
		// section2 is split again at the image marker, and the default image is inserted right
		// after it.
		index="<!-- Begin Graph Image -->";
		section3=Utils.getSection(section2, "mrcbegin", index, false);
		section4=section2.substring(section2.indexOf(index)+index.length());
	
		// This tests for the image marker, not the level marker; the dataset and the default image
		// are inserted together or not at all.
		if(tplStr.indexOf(index)>0){
			tplStr=section1+graphDataset+section3+defaultImage+section4;
		}
		
		return tplStr;
	}
	
	public String getLevel(HttpServletRequest req){
		return Util.getRequestParam(req,"glevel", "");
	}

	public String getImgName(HttpServletRequest req){
		return Util.getRequestParam(req,"img_name", "");
	}
	
	public String getRuntimeType(HttpServletRequest req){
		return Util.getRequestParam(req,"rtype", "");
	}
	
	/**
	 * Builds a placeholder image block of fixed size (600x300, imgType and imgFmt 0). F_imgName
	 * stays as literal text in src and usemap, and the real name goes in mrc_img_name.
	 */
	public String getDefaultImage(HttpServletRequest req){
		String imgName=Util.getRequestParam(req,"img_name", "");
		String dataset="\n<@mrc_img_src>\n";
		dataset+= "imgName="+imgName+"\n";
		dataset+="imgType= 0\n";
		dataset+="imgFmt= 0\n";
		dataset+="IMG_HEIGHT= 300\n";
		dataset+="IMG_WIDTH= 600\n";
		dataset+="//LOAD_IMAGE_BEGIN(DO NOT DELETE THIS LINE)\n";
		dataset+="<img src=\"F_imgName\" width=\"600\" height=\"300\" border=\"0\" usemap=\"#F_imgName\" mrc_img_name=\""+imgName+"\" />\n";
		dataset+="</@mrc_img_src>";
		return dataset;

	}
}
