/*
 * Loads mrc-spring-context.xml from a directory into a JAXB Beans tree when constructed, and can
 * write any Beans tree back as indented XML into the same directory. The JAXB context is built
 * from the package name, so the generated Beans and factory classes must live in that package.
 * Load errors are only logged, which means beans() may return null and callers must check it.
 * sortProperties reorders each bean's properties so that connection-related names come first.
 */
package com.jaldelor.xmlfile.spring_context;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpringContext {

	/**
	 * The constructor always reads this name, while write takes its own, so output can sit beside
	 * the source without replacing it.
	 */
	private String fileName = "mrc-spring-context.xml";
	private String packageName = "com.jaldelor.xmlfile.spring_context";;
	private Beans jaxbFile;
	private String fileLocation;
	private Logger log = LogManager.getLogger(getClass());

	public SpringContext(String fileLocation) {
		try {
			this.fileLocation = fileLocation;
			
		    JAXBContext jc = JAXBContext.newInstance( packageName );			
			
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			
			// fileLocation is a directory, so "/conf" becomes "/conf/mrc-spring-context.xml" on
			// Unix.
			String file = fileLocation + File.separator + fileName;
			
			File xml = new File(file);
			// A missing file leaves jaxbFile null instead of throwing.
			if(xml.exists()) {
				Object obj = unmarshaller.unmarshal(xml);
				jaxbFile = (Beans) obj;
			}else {
				log.error("file not found: " + file);
			}
		} catch (JAXBException e) {
			log.error(e.getMessage(), e);
		}
	}

	
	public void write(Beans beans, String filename) {		
		try {
		    JAXBContext jc = JAXBContext.newInstance( packageName );			
			
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			
			String file = fileLocation + File.separator + filename;
			
			File xml = new File(file);
			
			// Opening the stream creates or truncates the target, so any existing file with that
			// name is replaced.
			OutputStream os = new FileOutputStream( xml );
			
			marshaller.marshal( beans, os );
			
			os.close();
			
		} catch (JAXBException e) {
			log.error(e.getMessage(), e);
		} catch (FileNotFoundException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}
	
    
	/**
	 * Rebuilds each list in this order: the first property whose name starts with driver, then
	 * url, then user, then pass, then the rest in their original order. For example, [pass, a,
	 * url] becomes [url, pass, a]. Each picked property is removed from props before the next
	 * lookup, so none is taken twice, and the original list is emptied of those entries.
	 */
	public void sortProperties(Beans jaxbFile) {
		List<Beans.Bean> beans = jaxbFile.getBean();
		
		for(Beans.Bean bean : beans) {
			List<Beans.Bean.Property> props = bean.getProperty();
			List<Beans.Bean.Property> props1 = new ArrayList<Beans.Bean.Property>();
			
			String pname="driver";
			Beans.Bean.Property prop = getProp(pname, props);
			if(prop != null) props1.add(prop);
			props.remove(prop);
			
			pname="url";
			prop = getProp(pname, props);
			if(prop != null) props1.add(prop);
			props.remove(prop);
			
			pname="user";
			prop = getProp(pname, props);
			if(prop != null) props1.add(prop);
			props.remove(prop);
			
			pname="pass";
			prop = getProp(pname, props);
			if(prop != null) props1.add(prop);
			props.remove(prop);
			
			
			for(Beans.Bean.Property ps : props) {
				props1.add(ps);
			}
			
			bean.property = props1;
		}
		
	}
	
	/**
	 * This is a prefix match, so user finds username and pass finds password. It returns the first
	 * hit or null, and every property must have a non-null name.
	 */
	Beans.Bean.Property getProp(String pname, List<Beans.Bean.Property> props) {
		Beans.Bean.Property prop0 = null;
		for(Beans.Bean.Property prop : props) {
			String name = prop.getName();
			if(name.startsWith(pname)){
				prop0 = prop;
				break;
			}
		}
		
		return prop0;
	}
	
	
	/**
	 * Returns null after a warning when the constructor could not load the file.
	 */
	public Beans beans() {
		if(jaxbFile==null) {
			log.warn("JAXB file not loaded. Return null.");
		}
			
		return jaxbFile;
	}
	


	/**
	 * Prints every bean and property, appends "000" to values that contain "uuuuu" at an index
	 * above 0, and writes the tree to a separate file.
	 */
	public static void main(String[] args) {
		
		String loc="C:/m-power_distribution/m-power/mrcjava/WEB-INF/classes";
		SpringContext context = new SpringContext(loc);
		
		Beans jaxbFile = context.beans();
		
		List<Beans.Bean>  beans = jaxbFile.getBean();
		for(Beans.Bean bean : beans) {
			System.out.println("id=" + bean.id);
			
		    List<Beans.Bean.Property>  properties = bean.getProperty();
			for(Beans.Bean.Property prop : properties) {
				System.out.print("    name=" + prop.getName());
				
				String pval = prop.getValue();
				System.out.println(",   value=" + pval );
				if(pval.indexOf("uuuuu")>0)
					prop.setValue(pval+"000");
			}
		}
		
		context.write(jaxbFile, "wwww.xml");
	}
}
