/*
 * Builds HTML summaries of the differences between an old and a new version of an application
 * spec. `htmlStr` compares the old and new spec XML files found under a computed folder, while
 * `changesForReportDesigner` compares two `Application` objects directly. Both keep the full
 * status list and four lists filtered by overwrite option in fields, render the lists through
 * `htmlStr2`, and store the HTML through setters, since each returns an empty string. `auditMsg`
 * re-renders the full list stored by whichever comparison ran last, so it must be called after one
 * of them.
 */
package com.jaldelor.xmlfile.appspecs;

import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.xmlfile.appspecs.AppSpecs.OverWriteOption;
import com.jaldelor.xmlfile.appspecs.AppSpecs.SPECS;

import java.io.File;
import java.util.List;

public class AppSpecMsg {

	private String mpowerRoot;
	private String lib;
	private String sep = File.separator;
	
	/**
	 * Full comparison result from the last `htmlStr` or `changesForReportDesigner` call; it is
	 * null until one of them runs, and `auditMsg` reads it.
	 */
	List<SpecStatus> specStatus;
	List<SpecStatus> owRequired;
	List<SpecStatus> owNotRequired;
	List<SpecStatus> painterAction;
	List<SpecStatus> xmlOwReqired;
	
	private String owRequiredStr;
	private String owNotRequiredStr;
	private String painterActionStr;
	private String xmlOwRequiredStr;
	private String fullChangeHTMLList;
	
	/**
	 * Grows by one for each item that `htmlStr2` renders, across every call on this instance; only
	 * the setter resets it.
	 */
	private int numChanges=0;
	
	
	public AppSpecMsg(String mpowerRoot, String lib) {
		this.mpowerRoot=mpowerRoot;
		this.lib=lib;
	}
	
	
	
	/**
	 * No separator is inserted after `mpowerRoot`, so it must end with one, e.g. root "/opt/m/",
	 * lib "L1", pgm "R1" gives folder /opt/m/mrcjava/WEB-INF/classes/specs/L1 with files R1_.xml
	 * and R1_tmp.xml.
	 */
	public String htmlStr (String pgm, String qtype){

		String apploc = mpowerRoot + "mrcjava" + sep + "WEB-INF" +
				          sep + "classes" + sep + "specs" + sep + lib;
		
		// On cloud the whole local path is replaced by the `CloudUtil` class location, with specs
		// and the library folder appended.
		if(CloudUtil.isCloud()) {
			apploc = CloudUtil.appClassLocation(mpowerRoot,lib);
			apploc=apploc+sep+"specs"+sep+lib;
		}

		// The old spec is the file with suffix "_.xml" and the new one the file with suffix
		// "_tmp.xml", passed to `AppSpecs` in that order.
		String oldspec = pgm+"_.xml";
		String newspec = pgm+"_tmp.xml";	
		
		AppSpecs as= new AppSpecs(apploc,oldspec,newspec,qtype);

		specStatus = as.specStatus();

	    // Each list is filtered from the same status list, one per overwrite option.
	    owRequired = as.changes(specStatus, OverWriteOption.OVERWRITE_REQUIRED);
	    owNotRequired=as.changes(specStatus,OverWriteOption.NO_OVERWRITE_OR_ACTION_REQUIRED);
	    painterAction=as.changes(specStatus,OverWriteOption.NEED_PAINTER_ACTION);
	    xmlOwReqired=as.changes(specStatus,OverWriteOption.XML_OVERWRITE_REQUIRED);
	    // Results are only reachable through the getters; the returned string is always empty.
	    String str="";
	    str=htmlStr2(owRequired,"Changes that require html overwrite.");
	    setOwRequiredStr(str);
	    
	    str=htmlStr2(painterAction,"Changes that need painter action.");
	    setPainterActionStr(str);
	    
	    str=htmlStr2(owNotRequired,"Changes that require no overwrite or painter action.");
	    setOwNotRequiredStr(str);
	    
	    str=htmlStr2(xmlOwReqired,"Changes that require xml overwrite.");
	    setXmlOwRequiredStr(str);
	    
	    
		return "";
	}
	
	/**
	 * Same flow as `htmlStr`, but on two in-memory specs, with the extra true flag passed to
	 * `AppSpecs`.
	 */
	public String changesForReportDesigner(Application specOld, Application specNew, String qtype) {
		AppSpecs as= new AppSpecs(specOld, specNew,qtype, true);
		specStatus = as.specStatus();

	    owRequired = as.changes(specStatus, OverWriteOption.OVERWRITE_REQUIRED);
	    owNotRequired=as.changes(specStatus,OverWriteOption.NO_OVERWRITE_OR_ACTION_REQUIRED);
	    painterAction=as.changes(specStatus,OverWriteOption.NEED_PAINTER_ACTION);
	    xmlOwReqired=as.changes(specStatus,OverWriteOption.XML_OVERWRITE_REQUIRED);
	    String str="";
	    // Each section is stored on its own and also appended to `str`, so `fullChangeHTMLList`
	    // holds the overwrite, painter-action and no-action sections in that order.
	    String part="";
	    
	    part=htmlStr2(owRequired,"Changes that require html overwrite.");
	    str=str+part;
	    setOwRequiredStr(part);
	    
	    part=htmlStr2(painterAction,"Changes that need painter action.");
	    str=str+part;
	    setPainterActionStr(part);
	    
	    part=htmlStr2(owNotRequired,"Changes that require no overwrite or painter action.");
	    str=str+part;
	    setOwNotRequiredStr(part);
	    
	    setXmlOwRequiredStr(part);
	    fullChangeHTMLList=str;
		return "";
	}
	
	
	/**
	 * Groups descriptions by spec kind, then emits one `<ul>` per non-empty group in a fixed order
	 * (calculation, field, selection, key, object, smartlink, general), whatever order the items
	 * arrive in; e.g. items FIELD, CALC, FIELD give a calculation list then a field list with two
	 * items, and add 3 to `numChanges`. Items of any other spec kind are neither shown nor
	 * counted.
	 */
	String htmlStr2 (List<SpecStatus> specStatus, String category) {
		// An empty list yields an empty string, so the caller can append sections unconditionally.
		if (specStatus.size()==0) return "";
		
		String str="";
		String cat;
		
		String calc="";
		String fld="";
		String select="";
		String key="";
		String obj="";
		String link="";
		String gen="";
		for(SpecStatus sts: specStatus){
			if(sts.getSpec()==SPECS.CALC) {
				calc=calc+"<li>"+sts.getDescription()+"</li>";
				numChanges++;
			}
			if(sts.getSpec()==SPECS.FIELD) {
				fld=fld+"<li>"+sts.getDescription()+"</li>";
				numChanges++;
			}
			if(sts.getSpec()==SPECS.SELECTION) {
				select=select+"<li>"+sts.getDescription()+"</li>";
				numChanges++;
			}
			if(sts.getSpec()==SPECS.KEY) {
				key=key+"<li>"+sts.getDescription()+"</li>";
				numChanges++;
			}
			if(sts.getSpec()==SPECS.OBJECT) {
				obj=obj+"<li>"+sts.getDescription()+"</li>";
				numChanges++;
			}
			if(sts.getSpec()==SPECS.SMARTLINK) {
				link=link+"<li>"+sts.getDescription()+"</li>";
				numChanges++;
			}
			if(sts.getSpec()==SPECS.GENERAL) {
				gen=gen+"<li>"+sts.getDescription()+"</li>";
				numChanges++;
			}
		}
		
		
		// The heading is an `<li>` with no bullet; the inline styles remove margins and indent
		// items by 15px.
		if (!calc.equals("")) {
			cat = "<li class=\"recommendation-head\" style=\"list-style:none\">--Calculation changes--</li>";
			str = str + "<ul style=\"margin:0;padding:0;padding-left:15px\">" + cat + calc + "</ul>";
		}
		if (!fld.equals("")) {
			cat = "<li class=\"recommendation-head\" style=\"list-style:none\">--Field changes--</li>";
			str = str + "<ul style=\"margin:0;padding:0;padding-left:15px\">" + cat + fld + "</ul>";
		}
		if (!select.equals("")) {
			cat = "<li class=\"recommendation-head\" style=\"list-style:none\">--Selection changes--</li>";
			str = str + "<ul style=\"margin:0;padding:0;padding-left:15px\">" + cat + select + "</ul>";
		}
		if (!key.equals("")) {
			// KEY items are headed "Dimension changes" here but "Key changes" in `auditMsg`.
			cat = "<li class=\"recommendation-head\" style=\"list-style:none\">--Dimension changes--</li>";
			str = str + "<ul style=\"margin:0;padding:0;padding-left:15px\">" + cat + key + "</ul>";
		}
		if (!obj.equals("")) {
			cat = "<li class=\"recommendation-head\" style=\"list-style:none\">--Object changes--</li>";
			str = str + "<ul style=\"margin:0;padding:0;padding-left:15px\">" + cat + obj + "</ul>";
		}
		if (!link.equals("")) {
			cat = "<li class=\"recommendation-head\" style=\"list-style:none\">--Smartlink changes--</li>";
			str = str + "<ul style=\"margin:0;padding:0;padding-left:15px\">" + cat + link + "</ul>";
		}
		// General items get no heading.
		if (!gen.equals("")) {
			str = str + "<ul style=\"margin:0;padding:0;padding-left:15px\">" + gen + "</ul>";
		}
		return str;
		
	}
	
	
	/**
	 * Renders the full status list, not a filtered one, with unstyled `<ul>` blocks and plain
	 * headings, and leaves `numChanges` untouched. It returns empty when there were no changes.
	 */
	public String auditMsg(){
		if (specStatus.size()==0) return "";
		
		String str="";
		String cat;
		
		String calc="";
		String fld="";
		String select="";
		String key="";
		String obj="";
		String link="";
		String gen="";
		for(SpecStatus sts: specStatus){
			if(sts.getSpec()==SPECS.CALC) {
				calc=calc+"<li>"+sts.getDescription()+"</li>";
			}
			if(sts.getSpec()==SPECS.FIELD) {
				fld=fld+"<li>"+sts.getDescription()+"</li>";
			}
			if(sts.getSpec()==SPECS.SELECTION) {
				select=select+"<li>"+sts.getDescription()+"</li>";
			}
			if(sts.getSpec()==SPECS.KEY) {
				key=key+"<li>"+sts.getDescription()+"</li>";
			}
			if(sts.getSpec()==SPECS.OBJECT) {
				obj=obj+"<li>"+sts.getDescription()+"</li>";
			}
			if(sts.getSpec()==SPECS.SMARTLINK) {
				link=link+"<li>"+sts.getDescription()+"</li>";
			}
			if(sts.getSpec()==SPECS.GENERAL) {
				gen=gen+"<li>"+sts.getDescription()+"</li>";
			}
		}
		
		
		if (!calc.equals("")) {
			cat = "<li class=\"recommendation-head\">Calculation changes</li>";
			str = str + "<ul>" + cat + calc + "</ul>";
		}
		if (!fld.equals("")) {
			cat = "<li class=\"recommendation-head\">Field changes</li>";
			str = str + "<ul>" + cat + fld + "</ul>";
		}
		if (!select.equals("")) {
			cat = "<li class=\"recommendation-head\">Selection changes</li>";
			str = str + "<ul>" + cat + select + "</ul>";
		}
		if (!key.equals("")) {
			cat = "<li class=\"recommendation-head\">Key changes</li>";
			str = str + "<ul>" + cat + key + "</ul>";
		}
		if (!obj.equals("")) {
			cat = "<li class=\"recommendation-head\">Object changes</li>";
			str = str + "<ul>" + cat + obj + "</ul>";
		}
		if (!link.equals("")) {
			cat = "<li class=\"recommendation-head\">Smartlink change</li>";
			str = str + "<ul>" + cat + link + "</ul>";
		}
		if (!gen.equals("")) {
			str= str+ "<ul>" + gen + "</ul>";
		}
		
		return str;
	
	}
	
	/**
	 * Does nothing.
	 */
	public static void main(String[] args) {
	}



	/**
	 * Getters return what the last comparison stored; before any comparison they return null.
	 */
	public List<SpecStatus> getSpecStatus() {
		return specStatus;
	}



	public void setSpecStatus(List<SpecStatus> specStatus) {
		this.specStatus = specStatus;
	}



	public List<SpecStatus> getOwRequired() {
		return owRequired;
	}



	public void setOwRequired(List<SpecStatus> owRequired) {
		this.owRequired = owRequired;
	}



	public List<SpecStatus> getOwNotRequired() {
		return owNotRequired;
	}



	public void setOwNotRequired(List<SpecStatus> owNotRequired) {
		this.owNotRequired = owNotRequired;
	}



	public List<SpecStatus> getPainterAction() {
		return painterAction;
	}



	public void setPainterAction(List<SpecStatus> painterAction) {
		this.painterAction = painterAction;
	}



	public String getOwRequiredStr() {
		return owRequiredStr;
	}



	public void setOwRequiredStr(String owRequiredStr) {
		this.owRequiredStr = owRequiredStr;
	}



	public String getOwNotRequiredStr() {
		return owNotRequiredStr;
	}



	public void setOwNotRequiredStr(String owNotRequiredStr) {
		this.owNotRequiredStr = owNotRequiredStr;
	}



	public String getPainterActionStr() {
		return painterActionStr;
	}



	public void setPainterActionStr(String painterActionStr) {
		this.painterActionStr = painterActionStr;
	}



	/**
	 * Both comparison methods fill this list, but only `htmlStr` renders it into its own section.
	 */
	public List<SpecStatus> getXmlOwReqired() {
		return xmlOwReqired;
	}



	public void setXmlOwReqired(List<SpecStatus> xmlOwReqired) {
		this.xmlOwReqired = xmlOwReqired;
	}



	public String getXmlOwRequiredStr() {
		return xmlOwRequiredStr;
	}



	public void setXmlOwRequiredStr(String xmlOwRequiredStr) {
		this.xmlOwRequiredStr = xmlOwRequiredStr;
	}



	/**
	 * Sums every call to `htmlStr2`, so after `htmlStr` it counts the items of all four filtered
	 * lists, and repeated comparisons on the same instance keep adding.
	 */
	public int getNumChanges() {
		return numChanges;
	}



	public void setNumChanges(int numChanges) {
		this.numChanges = numChanges;
	}



	/**
	 * Only `changesForReportDesigner` or the setter assigns this; `htmlStr` leaves it as it was.
	 */
	public String getFullChangeHTMLList() {
		return fullChangeHTMLList;
	}



	public void setFullChangeHTMLList(String fullChangeHTMLList) {
		this.fullChangeHTMLList = fullChangeHTMLList;
	}


	

}
