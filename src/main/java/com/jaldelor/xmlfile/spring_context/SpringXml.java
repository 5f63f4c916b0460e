/*
 * Rewrites a spring context XML file from edited bean data while keeping the file's own element
 * layout. updateXml gathers mrcprop_<beanId>_<property> pairs into the in-memory Beans tree and
 * serializes those beans. updateXml2 parses a JSON string of beans and merges them into the
 * existing file. xmlStr does the merge with XOM: it drops beans missing from the list and adds new
 * ones by copying an abstract template bean. It also removes properties the bean no longer has and
 * rewrites changed values, encrypting the password of EncryptionDataSource beans first.
 */
package com.jaldelor.xmlfile.spring_context;

import com.jaldelor.dbo.EncryptionDataSource;
import com.jaldelor.dbo.MrcSpringEncryptor;
import com.jaldelor.xmlfile.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SpringXml {

	/**
	 * Accumulates beans across updateXml calls on the same instance, because getBean appends to
	 * it.
	 */
	private Beans beans;
	
	ObjectFactory objFactory = new ObjectFactory();
	private Logger log = LogManager.getLogger(getClass());
	
	public SpringXml() {
		if(beans==null)
			beans = objFactory.createBeans();  //need to use objFactory

	}
	
	/**
	 * Collect "mrcprop_" request parameters into beans and write them out as xml.
	* */
	public String updateXml(String xmlfile, List<String[]> propList) {
		
	    for(String[] strs : propList) {
	    	String name = strs[0]; //beanid_propertyname  mrcprop_xxxx_yyyy
	    	String prop = strs[1];
	    	if(name.startsWith("mrcds")) {
	    		continue;
	    	}
	    	
	    	if(!name.startsWith("mrcprop")) 
	    		continue;

	    	// substring(8) skips "mrcprop_" and the last underscore splits the id from the
	    	// property. For example, mrcprop_db_1_url gives p0 "db_1_url", beanId "db_1" and pname
	    	// "url". A name with no further underscore makes pos -1, and substring then throws.
	    	String p0 = name.substring(8);
	    	int pos = p0.lastIndexOf("_");
	    	String beanId = p0.substring(0, pos);
	    	String pname = p0.substring(pos+1);
	    	this.setProperty(beanId, pname, prop);
	    	log.info(beanId + ", pname=" + pname + ", v="+ prop);
	    }		
		
		List<Beans.Bean> beanslist = this.beans.getBean(); 
		String xmlStr = this.xmlStr(beanslist, "");
		File file = new File(xmlfile);
		try {
			FileUtils.writeStringToFile(file, xmlStr);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
		
		// Always returns null; the work is the file write.
		return null;
	}
	

	/**
	* Read the beans from the "jsonstr" parameter and merge them into the existing xml file.
	* */
	public String updateXml2(String xmlfile, List<String[]> propList) {
		// Stays null when no jsonstr entry exists; only the first jsonstr entry is used.
		List<Beans.Bean> beanslist = null;
		
	    for(String[] strs : propList) {
	    	String name = strs[0];
	    	String prop = strs[1];
	    	if(name.equals("jsonstr")) {
	    		beanslist = this.getBeans(prop);
	    		break;
	    	}
	    }
		
		
		try {
			File file = new File(xmlfile);
			
			String fileStr = FileUtils.readFileToString(file);
			
			String xmlStr = this.xmlStr(beanslist, fileStr);
			// xmlStr returns null when nothing changed, and the file is then left untouched.
			if(xmlStr != null)
				FileUtils.writeStringToFile(file, xmlStr);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		
		return null;
	}
	
	
	/**
	 * Expects an object of objects in which each entry has id, clazz and props, and props is again
	 * an object of entries with name and val. An example is
	 * {"0":{"id":"db1","clazz":"C","props":{"0":{"name":"url","val":"u"}}}}. The outer keys are
	 * never read. Beans come back sorted by id, with properties in map iteration order.
	 */
	List<Beans.Bean>  getBeans(String value){
		List<Beans.Bean> beans = new ArrayList<Beans.Bean>();
		
		JSONObject jsonObj = (JSONObject) JSONValue.parse(value);  
		
	  	Map <Integer, JSONObject> appsmap = jsonObj;
	  	
	  	for (Map.Entry<Integer, JSONObject> entry : appsmap.entrySet()) {
	  		Beans.Bean bean = new Beans.Bean();
	  		
	        JSONObject japp0 = entry.getValue();
	    	String id = (String) japp0.get("id");
	    	String classname = (String)japp0.get("clazz");
	        JSONObject propobj = (JSONObject) japp0.get("props");
	        
	        Map <Integer, JSONObject> propsmap = propobj;
	        for(Map.Entry<Integer, JSONObject> entryp : propsmap.entrySet()) {
	        	Beans.Bean.Property prop = new Beans.Bean.Property();
		        	
	        	JSONObject prop0 = entryp.getValue();
	        	
	        	 String pname = (String)prop0.get("name");
	        	 String pval = (String)prop0.get("val");
	        	 prop.setName(pname);
	        	 prop.setValue(pval);
	        	 bean.getProperty().add(prop);
	        }
	        

	        bean.setId(id);
	        bean.setClazz(classname);
	        beans.add(bean);
	  	}
	  	
	  	Collections.sort(beans, new PropertiesSorter());
	  	
	  	return beans;
	}
	
	
	/**
	 * retrieve bean with beanId the bean is newly created if it does not exist.
	* */
	public Beans.Bean  getBean(String beanId) {
		
		Beans.Bean bean0 = null;
		
		if (beanId == null)
			return null;
		
	    for(Beans.Bean bean : this.beans.getBean()) {
	    	if(beanId.equals(bean.getId())) {
	    		bean0 = bean;
	    		break;
	    	}
	    }
	    
	    // A missing bean is created with only its id and appended, so a non-null id always yields
	    // a bean.
	    if(bean0 == null) {
	    	bean0 = objFactory.createBeansBean();  //need to use objFactory
	    	bean0.setId(beanId);
	    	this.beans.getBean().add(bean0);
	    }
	    	
		return bean0;
	}
	
	/**
	 * set property to the bean with beanId
	* */
	public void  setProperty(String beanId, String name, String value) {
		Beans.Bean bean = this.getBean(beanId);
		
		// This always appends and never replaces a property of the same name, so repeated names
		// pile up as separate entries.
		Beans.Bean.Property prop = objFactory.createBeansBeanProperty();
		prop.setName(name);
		prop.setValue(value);
		bean.getProperty().add(prop);
	}
	
	/**
	 * merge the given beans into the original xml; returns the formatted xml, or null if nothing changed
	* */
	public String xmlStr(List<Beans.Bean>  beanslist, String origXml) {
		Document newSpring = XmlUtil.getDocFromString(origXml);
		
		String mrcDSClass = EncryptionDataSource.class.getName();
		
		Element newRoot = newSpring.getRootElement();
		
		Elements newBeans = newRoot.getChildElements();
		Map<String, String> newProps = null;
		int lastPos = 0;
		boolean changed = false;
		
		//remove non-existing beans from xml first
		for(int i=0; i<newBeans.size(); i++) {
			boolean found = false;
	    	Element newBean = newBeans.get(i);
	    	
			for(Beans.Bean bean : beanslist) {
				// A bean element is kept only if some list entry has the same id, and every list
				// entry needs a non-null id.
				if(bean.getId().equals(newBean.getAttributeValue("id"))) {
					found = true;
				}
			}
			if(found==false) {
				
				newRoot.removeChild(newBean);
				changed = true;
			}
		}

		// For each incoming bean, this builds a name-to-value map, finds the bean's element by id
		// or creates one from a template, and then reconciles its property elements against the
		// map.
		for(Beans.Bean bean : beanslist)  {
			//first: get props of the bean
	    	newProps = this.convertPropsToMap(bean, bean.getClazz().equals(mrcDSClass));
	    	
	    	//second: update beans and their properties
			String beanId= bean.getId();
			 
			Element newBean = null;;
			
			// find newBean with given xml
			for(int i=0; i<newBeans.size(); i++) {
				Element aBean = newBeans.get(i);
				String xmlId =  aBean.getAttributeValue("id");
				if(beanId.equals(xmlId)) {
					newBean = aBean;
					break;
				}
			}
			
			// if newBean can't be found, then add a new bean
			if(newBean == null) {
				// With no abstract template bean in the file, the incoming bean is skipped and
				// never written.
				newBean = addNewBean(newBeans, bean);
				if(newBean == null)
					continue;
				
				// lastPos holds the index of the previously handled bean, so a new bean is
				// inserted right after it. If the previous bean sits at index 3, the new one goes
				// in at 4. These indices count all child nodes, whitespace text included.
				lastPos++;
				newRoot.insertChild(newBean, lastPos);
				changed = true;
			}

			lastPos = newRoot.indexOf(newBean);
			
			// update the properties of existing beans
			Elements props = newBean.getChildElements("property");
			// Only property elements already present are updated or removed. Map entries with no
			// matching element are never added.
			for(int i=0; i<props.size(); i++) {
				Element prop =props.get(i);
				Elements values = prop.getChildElements("value");
				
				String beanVal = newProps.get(prop.getAttributeValue("name")); 
				
				//if beanVal not exist, then remove it from xml
				if(beanVal == null) {
					newBean.removeChild(prop);  //remove it from xml
					changed = true;
				}
				else if(values.size()>0) { // beanVal found , then set its value
					Element value = values.get(0);
					String oldVal = value.getValue();
					if(!oldVal.equals(beanVal)) {  //if changed, reset value
						// Replaces everything inside <value> with a single text node holding the
						// new value.
						value.removeChildren();
						value.insertChild(beanVal, 0);
						changed = true;
					}
				}		
			}
		}
		
		if(changed) {		
			return XmlUtil.getFormattedXML(newSpring);
		}
			
		return null;		
	}
	
	/**
	 * encrypt mutates the bean's own property list, so the caller's beans afterwards hold the
	 * encrypted password. With duplicate names, the last value wins in the map.
	 */
	private Map<String, String> convertPropsToMap(Beans.Bean bean, boolean encrypt) {
		List<Beans.Bean.Property> props = bean.getProperty();
		Map<String, String> propMap = new HashMap<String, String>();
		
		// crypt the password here if it is mrcds
		if(encrypt) {
			this.encryptPswd(props);
		}
		
		for(Beans.Bean.Property prop : props) {
			propMap.put(prop.getName(), prop.getValue());
		}
		
		return propMap;
	}
	
	/**
	 * The template is the first bean with a non-blank abstract attribute. The copy keeps that
	 * attribute and all its property elements; id and class are replaced and every value is
	 * emptied. The template must have id and class attributes.
	 */
	private Element addNewBean(Elements beans, Beans.Bean bean) {
		
		// copy the first abstract bean as a template
		Element newBean = null;;
		for(int i=0; i<beans.size(); i++) {
			  Element aBean = beans.get(i);
			  String checkVal = aBean.getAttributeValue("abstract");
			  if(checkVal != null && checkVal.trim().length()>0) {
			    	newBean = aBean.copy();
				    break;
			  }
		}
		if(newBean == null) 
		   return null; 
		
	    newBean.getAttribute("id").setValue(bean.getId());
	    newBean.getAttribute("class").setValue(bean.getClazz());
	    
	    Elements props = newBean.getChildElements("property");
	    for(int i=0; i<props.size(); i++) {
	      Element prop =props.get(i);
	      Elements values= prop.getChildElements("value");
	      if(values.size()>0) {
	        Element value = values.get(0);
	        value.removeChildren(); 
	      }
	    }
		
	    return newBean;
	}
	
	// encrypt the password property; used for mrcds beans of class com.jaldelor.dbo.EncryptionDataSource
	void encryptPswd(List<Beans.Bean.Property> props) {
		
		// Only the first property named exactly password is encrypted, and this happens in place.
		for(Beans.Bean.Property prop : props) {
			String name = prop.getName();
			if(!name.equals("password")) {
				continue;
			}
			
			String val = prop.getValue();			
			String pswdEncrypt = MrcSpringEncryptor.encrypt(val);
			
			prop.setValue(pswdEncrypt);
			break;
		}
	}
	
	
}
