/*
 * SAX handler that reads a bean config into one tab of MrcProperties. The first element creates
 * the tab and adds it to appprops; each property element's name attribute becomes an MrcProperty
 * whose value comes from its value attribute, looked up in the SPRING-XML template under the tab
 * name bean. Bean id attributes become "Data Source" properties collected in beanProps, which a
 * property start replaces with a new list and a bean end sets to null; these are not added to the
 * tab. characters keeps the last trimmed text, which endElement prints for property tags.
 */
package com.fenmevo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class MrcSpringHandler extends DefaultHandler {
	
	/*
	 * reads a Spring bean config: bean and property tags
	 */
	
	
	private MrcProperties mrcprop;
	/**
	 * The last property created from a property element.
	 */
	private MrcProperty prop2;
	private MrcPropOption option;
	private String text;
	private String propName;
	private String curTag;
	/**
	 * Holds bean-level properties only until the next property or bean end tag replaces it.
	 */
	private List<MrcProperty> beanProps;
	
	private List<MrcProperties> appprops = new ArrayList<MrcProperties>();
	 
	public MrcSpringHandler(String x) 
	//==========================
	{

	} 
	
	public void startElement(String namespaceURI,
			String localName,
			String qName,
			Attributes atts)
	//============================
	{
		// The tab is created on the first element seen, normally the root, so there is only ever
		// one tab.
		if(this.mrcprop==null)
		{    // this is a single tab, spring tabname
			this.mrcprop = new MrcProperties("Spring Beanspp"  );  
		   	this.mrcprop.setTabDesc("Spring Beans");
		  	this.appprops.add( this.mrcprop);
		}
		curTag = qName;
		System.out.println("stag-"+qName+"--" + localName);
		if(qName == null) return;
		if(qName.equals("bean"))
		{   if(beanProps == null)
				beanProps = new ArrayList<MrcProperty>();
			for (int i = 0; i < atts.getLength(); i++) {
			
				String attrName = atts.getQName(i);
				String attrVal = atts.getValue(i);
			    if (attrName.equals("id"))
			    {
			    	// The bean's id becomes the value of a property named Data Source in tab
			    	// "beans".
			    	MrcProperty prop = new MrcProperty("Data Source", "", attrVal, "SPRING-XML", "beans");
			    	beanProps.add(prop);
			    }
			}
		}
		//re-init so linked to bean
		if(qName.equals("property"))
		{
			// Each property start discards the properties gathered from the bean's id.
			beanProps = new ArrayList<MrcProperty>();
			for (int i = 0; i < atts.getLength(); i++) {
				
				String attrName = atts.getQName(i);
				String attrVal = atts.getValue(i);
				// Attributes with no name are skipped.
				if (attrName == null) continue;
				else if (attrName.equals("name")) 
			    {
			    		 this.propName=attrVal;
						 if(mrcprop==null) break;
						 // This reads the value attribute, so the property's value is that
						 // attribute.
						 String propval = atts.getValue("value");
						 if( propval == null) propval="";
						 // The element name "property" becomes the name, and the bean property's
						 // name goes into pdesc, so every entry here shares one name.
						 prop2 = new MrcProperty(qName, attrVal,  propval, "SPRING-XML", "bean"); 
	                   
						 	this.mrcprop.addProp(prop2);
					    	break;
			    	
			    }
			    else if (attrName.equals("value"))
			    {
			        	if(qName.equals("option"))
                       {
			        	 String optVal = atts.getValue("value");
			        	 option =   new MrcPropOption(optVal); 
			        	 //will associate using prior prop2 since called in order
                       }
				    	break;
				    } // end lastelse if value
			  }// end for atts
	    }
			
	}
	
	
	
	public void endElement (String uri,
			String localName,
			String qName)
 //==========================
 {
		if (qName.equals("bean"))
		{
			// Setting this to null makes the next bean start a fresh list.
			beanProps = null;	
		}
		else if (qName.equals("property")) {
			
			System.out.println("endtag-" + qName + "--- " + propName + ":" + text);
		}
		else if (qName.equals("value"))
		{
		}
		
 }
	
	public void characters(char[] ch, int start, int length)
	 //=========================	
	{
		// Only the last text chunk before an end tag is kept, trimmed.
		text = new String(ch,
                start,
                length);
		
		text = text.trim();
	    
	}


	public List<MrcProperties> getAppprops() {
		return appprops;
	}


	public MrcProperties getMrcprop() {
		return mrcprop;
	}


	public void setMrcprop(MrcProperties mrcprop) {
		this.mrcprop = mrcprop;
	}


	public MrcProperty getProp2() {
		return prop2;
	}


	public void setProp2(MrcProperty prop2) {
		this.prop2 = prop2;
	}


	public MrcPropOption getOption() {
		return option;
	}


	public void setOption(MrcPropOption option) {
		this.option = option;
	}


	public String getText() {
		return text;
	}


	public void setText(String text) {
		this.text = text;
	}


	public String getPropName() {
		return propName;
	}


	public void setPropName(String propName) {
		this.propName = propName;
	}


	public String getCurTag() {
		return curTag;
	}


	public void setCurTag(String curTag) {
		this.curTag = curTag;
	}


	public List<MrcProperty> getBeanProps() {
		return beanProps;
	}


	public void setBeanProps(List<MrcProperty> beanProps) {
		this.beanProps = beanProps;
	}


	public void setAppprops(List<MrcProperties> appprops) {
		this.appprops = appprops;
	}
	
	
	
}
