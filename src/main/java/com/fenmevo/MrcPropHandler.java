/*
 * SAX handler that turns an application properties XML file into a list of tabs (MrcProperties),
 * each holding MrcProperty entries. An element with a tabDescription attribute opens a new tab,
 * which becomes the current one; later elements with a pdesc attribute become properties of that
 * tab, matched against the template set by the constructor or by an app_template element. The
 * flags isComment, isOption and isSqlStmt, set in startElement, tell characters and endElement
 * where to put text: the comment, options or value of the most recent property, prop2. This works
 * only because SAX delivers start, text and end events in document order.
 */
package com.fenmevo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class MrcPropHandler extends DefaultHandler {

	/**
	 * Tabs in document order; getAppprops returns this same list.
	 */
	private List<MrcProperties> appprops;
	private MrcProperties mrcprop;
	/**
	 * The property being filled in, or null once its element has closed; text and option events
	 * only reach it while it is set.
	 */
	private MrcProperty prop2;
	private MrcPropOption option;
	private String text;
	/**
	 * Holds the text chunks of a comment inside sql_statement, joined with no separator, until
	 * endElement hands them to prop2.
	 */
	private String textSql = "";
	private String curTag;
	private String propertyName;
	private String templateFile;
	private boolean isComment;
	private boolean isOption;
	private boolean isSqlStmt;
	private boolean hasPropertyGroupings = false;

	/**
	 * Set through setTemplateVersion before parsing; when it is 3, sql_type elements are skipped
	 * entirely, attributes included.
	 */
	int templateStyleVersion = 0;
	
	
	// non-edit/skipped properties
	private static final String[] skipTags = new String[] {"separator", "app_Info", "with_graph", "Field_Property",
		"onepage_report"};
	public MrcPropHandler()
	//===========
	{
		this("");
	}

	public MrcPropHandler(String tpl)
	//===========
	{
		super();
		this.appprops = new ArrayList<MrcProperties>();
		this.templateFile = tpl;
	}
	
	public void startElement(String namespaceURI,
			String localName,
			String qName,
			Attributes atts)
	//============================
	{
		// curTag is updated even for skipped tags, so it always names the last element started.
		boolean nonEdit = nonEditTags(qName);
		curTag = qName;
		if(templateStyleVersion ==3 &&
				curTag.equals("sql_type"))
			return;
		if(nonEdit) return;
		
		// A later app_template replaces the template for every property after it, so it must come
		// before the properties it should apply to.
		if (qName.equalsIgnoreCase("app_template"))
		{
			this.templateFile = atts.getValue("value");
			return;
		}
		
		if (qName.equalsIgnoreCase("has_property_groupings"))
		{
			// Only the text "true", in any letter case, turns groupings on; any other value turns
			// them off.
			this.hasPropertyGroupings = atts.getValue("value").equalsIgnoreCase("true"); 
			return;
		}
 
		// Attribute order matters: the first tabDescription, pdesc or value attribute met decides
		// what the element is, and the loop then stops.
		for (int i = 0; i < atts.getLength(); i++) {
		
			String attrName = atts.getQName(i);
			String attrVal = atts.getValue(i);
			if (attrName == null) continue;
		    if (attrName.equals("tabDescription"))
		    {
		    	// <ImageSave tabDescription="Settings for saving of Images" >
			   	mrcprop = new MrcProperties(qName);  
			   	mrcprop.setTabDesc(attrVal);
			  	this.appprops.add(mrcprop); 
			   	break;	// already added name & tabDescription
		    }
		    if (attrName.equals("pdesc")) 
		    {
		    	// A pdesc element that comes before any tab has nowhere to go, so it is dropped.
		    	if(mrcprop==null) break;
		    	String propVal = atts.getValue("value");
		    	if( propVal == null) propVal="";
		    	// Applies only when "_message" appears after the first character of the name; for
		    	// example a value a\,b becomes a,b.
		    	if (qName.indexOf("_message") > 0)
		    		if(propVal.indexOf("\\,") >= 0)
		    		   propVal = StringUtils.replace(propVal, "\\,", ","); // unescape commas in messages
		    	prop2 = new MrcProperty(qName, attrVal,  
		    		propVal,
		    		templateFile,
		    		mrcprop.getTabName()
		    		); 
		    	// prop2 stays set even when the template has no such property, so later comment
		    	// and value events update an object that is never added to the tab.
		    	if(prop2.isFoundProp()) //skip properties not in template
				   mrcprop.addProp(prop2);
			   	// Remembers the element name so endElement can clear prop2 when this same element
			   	// closes.
			   	propertyName = qName;
		    	break;
		    }
		    else if (attrName.equals("value")) 
		    {
		        	// The option gets its text later in characters and is attached to prop2 there.
		        	if(qName.equals("option"))
                   {
		        	 String optVal = atts.getValue("value");
		        	 option =   new MrcPropOption(optVal); 
		        	 //will associate using prior prop2 since called in order
                   }
			    	break;
			    } // end if pdesc or value
		  }// end for atts
		
		// The flags are set after the attribute loop, so an element that began a property can also
		// start comment, option or SQL handling.
		if ( qName.equals("comment")) isComment = true;
		else if ( qName.equals("option")) isOption = true;
		else if ( qName.equals("sql_statement")) isSqlStmt = true;
	}
	
	/**
	 * Exact, case-sensitive match against skipTags; "Separator", for example, is not skipped.
	 */
	boolean nonEditTags(String tag)
	{
		for(int i = 0; i < skipTags.length; i++)
		{
			if(tag.equals(skipTags[i])) return true;
		}		
		return false;
	}
	
	public void endElement (String uri,
			String localName,
			String qName)
//==========================
	{
		// Inside an SQL statement, the first end tag of any name after a comment starts hands the
		// gathered SQL comment to prop2 and clears both flags; setComment keeps this only if prop2
		// has no comment yet.
		if(isSqlStmt && isComment)
				{  prop2.setComment( textSql); textSql = "";
				   this.isSqlStmt = false; this.isComment = false;}
		else if ( qName.equals("comment"))  isComment = false; 
		else if ( qName.equals("option")) isOption = false;
		else if(this.isSqlStmt && qName.equals("value"))	
		{
			// Within sql_statement the value element's text always replaces the property's value.
			prop2.setValue(text);  
		}
		else if(qName.equals("value") && 
				prop2.getValue().trim().length() == 0)
			prop2.setValue(text);
		// Clearing prop2 when its own element closes stops stray text after it from changing it.
		if(qName.equals(propertyName)) prop2 = null;
		if(qName.equals("sql_statement")) isSqlStmt = false;
	}
	
	/**
	 * SAX may split text into several calls; each call keeps only its own trimmed chunk in text.
	 */
	public void characters(char[] ch, int start, int length)
	{
		this.text = new String(ch, start, length).trim();
	    if(isSqlStmt && isComment)  //accumulate sql comment text
	    	textSql += text; 

	    else
		 if(this.isComment && prop2!=null)
		 {
			prop2.setComment(this.text); 
			// The flag is cleared after the first chunk, so only that chunk becomes the comment;
			// any later chunks are ignored.
			isComment=false; 
		 }

		// Every text chunk inside an option adds the option again; MrcProperty.addProp drops it
		// once the property's options are marked as added.
		if(this.isOption && option != null && prop2 != null)
		{
			option.setText(this.text);
			prop2.addProp(option);
		}
	}

	/**
	 * Returns the live list, so changes made by the caller affect the handler's result.
	 */
	public List<MrcProperties> getAppprops() {
		return appprops;
	}

	public String getCurTag() {
		return curTag;
	}

	public void setCurTag(String curTag) {
		this.curTag = curTag;
	}

	public boolean isHasPropertyGroupings() {
		return hasPropertyGroupings;
	}

	public void setTemplateVersion(int i) {
		templateStyleVersion = i;
	}
}
