/*
 * Renders FreeMarker templates against a shared root map whose "appdata" entry must be an AppData,
 * and sends the output to files, to an in-memory map, or to the console. The constructor checks
 * the directories and builds one loader that searches the template folder, then its sibling "all",
 * its parent, then its sibling "maintainer". Before rendering, parse, parseToString and
 * parseProperties store the template name and that template's entry from PropertyList.xml on the
 * app's ApplAttributes, so templates can read them. parse and parseProperties also store the
 * upload folder there. A primary template set beforehand replaces the rendered name in that
 * lookup. When outputAsString is set, parse stores the text in outputMap instead of writing a
 * file.
 */
package com.jaldelor.generator2;

import com.jaldelor.appProperties.AppProperties;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.ApplAttributes;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.xmlfile.XmlUtil;

import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.ObjectWrapper;
import freemarker.template.Template;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import mrc.common.MrcUtilComm;

/**
 * process templates, save output to files in the target directory
 * 
 *
 */
public class TplParser 
{
	/**
	 * Every rendering method except parse(String) casts this entry to AppData, so the root map
	 * must hold one under this key.
	 */
	public static final String DATA_MAP_KEY = "appdata";
	
	private Map rootmap;
	private Configuration cfg;
	private String targetDir;
	/**
	 * Keeps the constructor's target; setTargetDir changes only targetDir, which parse and
	 * parseProperties use.
	 */
	public String originalTargetDirectory;
	private String targetDir2;
	private String primaryTemplate=null;
	
	public boolean outputAsString = false;
	/**
	 * Keyed by the outfile name passed to parse; a later render with the same name replaces the
	 * earlier text.
	 */
	public Map<String, String> outputMap = new HashMap<String, String>();
	
	
	/**
	 * 
	 * @param tpldir base directory for templates
	 * @throws Exception 
	 */
	public TplParser(Map rootmap, String tpldir, String targetDir) throws Exception
	{
		String sep = File.separator;
		
		// The three extra folders are siblings or the parent of tpldir, e.g. "/t/retrieval" gives
		// "/t/retrieval/../all".
		String allPropsPath = tpldir  + sep + ".." + sep  + "all"; 
		String maintainerPath = tpldir  + sep + ".." + sep  + "maintainer";
		String templatesFolderPath = tpldir  + sep + ".." ;
		
		File tardir = new File(targetDir);
		File basedir = new File(tpldir);
		File allPropsDir = new File(allPropsPath);
		File maintainerFolder = new File(maintainerPath);
		File templatesFolder = new File(templatesFolderPath);
		
		FileTemplateLoader tplDir = null;
		FileTemplateLoader allDir = null;
		FileTemplateLoader maintainerDir = null;
		FileTemplateLoader templatesDir = null;
		
		MultiTemplateLoader tplLoaders = null;
		TemplateLoader[] loaders = null;

		this.rootmap = rootmap;
		this.targetDir = targetDir;
		this.originalTargetDirectory = targetDir;
		
		// Only a missing target whose path contains "specs" is created; any other target must
		// already exist.
		if (! tardir.exists() && targetDir.contains("specs") )
		{
			tardir.mkdirs();
		}
			
		if (! tardir.exists() )
		{
			throw new IOException("target directory " + tardir + " not found.");
		}
		
		if (! basedir.exists() )
		{
			throw new IOException("tpl directory " + tpldir + " not found.");
		}
		
		if (! allPropsDir.isDirectory())
		{
			throw new IOException("All properties directory " + allPropsPath + " not found");
		}
		
		cfg = new Configuration();
		tplDir = new FileTemplateLoader(basedir);
		allDir = new FileTemplateLoader(allPropsDir);
		maintainerDir = new FileTemplateLoader(maintainerFolder);
		templatesDir = new FileTemplateLoader(templatesFolder);
		
		// Loader order decides lookups: a template name found in tpldir shadows the same name in
		// "all", the parent or "maintainer".
		loaders = new TemplateLoader[] {tplDir, allDir, templatesDir, maintainerDir};
		tplLoaders = new MultiTemplateLoader(loaders);
		
		cfg.setTemplateLoader(tplLoaders);
		// The beans wrapper exposes the Java getters and methods of the root map's objects to
		// templates.
		cfg.setObjectWrapper(ObjectWrapper.BEANS_WRAPPER);
	}
	
	private TplParser()
	{
		
	}
	
	/**
	 * 
	 * @param tpl      template file
	 * @param outfile output file
	 * @throws Exception
	 */
	public void parse( String tpl, String outfile, String uploadDir ) throws Exception
	{
		// In string mode uploadDir is not used, because parseToString never sets the upload
		// folder.
		if (outputAsString)
		{
			parseToString(tpl, outfile);
			return;
		}
		
		Template template = cfg.getTemplate(tpl);
		
		AppData appdata = (AppData)rootmap.get(DATA_MAP_KEY);
		ApplAttributes appl = appdata.getAppl();
		AppProperties appProps = null;
		BufferedWriter out = null;
		
		String sep = File.separator;
		String parsedFile = targetDir + sep +  outfile ;
		
		String tplXmlLoc = MrcUtilComm.getMrc_tpl_location() + sep + "all" + sep + "properties" + sep + "PropertyList.xml";
		
		// The format is set on the shared Configuration, so it stays in force for every later
		// render by this instance.
		cfg.setNumberFormat("####");	// plain numbers, no grouping separators
		
		// Outputs named "*_.xml" or "*_tmp.xml" go to the specs folder that MrcUtil.specsDir
		// derives from targetDir, not to targetDir itself.
		if( outfile.endsWith("_.xml") || outfile.endsWith("_tmp.xml") ){
			String clsdir = MrcUtil.specsDir(targetDir);
			parsedFile = clsdir + sep +  outfile ;
			
		}
		
		File f = new File(parsedFile);
		// Creating parent folders lets outfile hold a relative subpath such as "sub/Name.java".
		f.getParentFile().mkdirs();
		
		
		Writer fstream = null; 
		
		// The output file is created or truncated here, before the template runs, and is written
		// as UTF-8.
		fstream = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8);

		Writer writer = new StringWriter();
		out = new BufferedWriter(fstream);
		// These attributes must be set before process is called, since the template reads them
		// during rendering.
		appl.setTpl_name(tpl);
		
		appProps = new AppProperties(tplXmlLoc);
		// With a primary template set, the attached properties are those of that template instead
		// of tpl, e.g. when rendering a part of a larger template.
		if (getPrimaryTemplate() != null){			
		appl.setTemplate( appProps.getTemplate( getPrimaryTemplate()));
		}else{
		appl.setTemplate( appProps.getTemplate( tpl));
		}
		
		appl.setUploadDir(uploadDir);
    
		template.process(rootmap, out);
		// Closing flushes the buffered text to the file; until then nothing is guaranteed on disk.
		out.close();
	}
	
	public void parseToString( String tpl, String filename) throws Exception
	{
		Template template = cfg.getTemplate(tpl);
		AppData appdata = (AppData)rootmap.get(DATA_MAP_KEY);
		ApplAttributes appl = appdata.getAppl();
		AppProperties appProps = null;
		BufferedWriter out = null;
		
		String sep = File.separator;
		String tplXmlLoc = MrcUtilComm.getMrc_tpl_location() + sep + "all" + sep + "properties" + sep + "PropertyList.xml";
		
		appProps = new AppProperties(tplXmlLoc);
		
		cfg.setNumberFormat("####"); // plain numbers, no grouping separators
		
		StringWriter sw = new StringWriter();
		
		out = new BufferedWriter(sw);
		appl.setTpl_name(tpl);
		if(getPrimaryTemplate()!= null){
			appl.setTemplate( appProps.getTemplate( getPrimaryTemplate()));
		}else{
		appl.setTemplate( appProps.getTemplate( tpl));
		}
		template.process(rootmap, out);
		
		// The text is kept under the plain filename; no specs-folder routing applies in this mode.
		outputMap.put(filename, sw.toString());
		
		out.close();
	}
	
	
	/**
	 * Use this method to parse a properties XML template; depending on the app's overwrite flag
	 * the output replaces the file (Y) or is merged into it (A)
	 * 
	 * @param tpl      template file
	 * @param outfile output file
	 * @throws Exception
	 */
	public void parseProperties( String tpl, String outfile, String uploadDir ) throws Exception
	{
		Template template = cfg.getTemplate(tpl);
		
		AppData appdata = (AppData)rootmap.get(DATA_MAP_KEY);
		ApplAttributes appl = appdata.getAppl();

		AppProperties appProps = null;
		BufferedWriter out = null;
		
		String sep = File.separator;
		String parsedFile = targetDir + sep +  outfile ;
		
		String tplXmlLoc = MrcUtilComm.getMrc_tpl_location() + sep + "all" + sep + "properties" + sep + "PropertyList.xml";
		
		cfg.setNumberFormat("####");	// plain numbers, no grouping separators
		
		if( outfile.endsWith("_.xml") || outfile.endsWith("_tmp.xml") ){
			String clsdir = MrcUtil.specsDir(targetDir);
			parsedFile = clsdir + sep +  outfile ;
			
		}
		
		StringWriter writer  = null;
	
		appl.setTpl_name(tpl);
		
		appProps = new AppProperties(tplXmlLoc);
		// As in parse: the primary template's properties when one is set, else the rendered template's.
		if (getPrimaryTemplate() != null){					
			appl.setTemplate( appProps.getTemplate( getPrimaryTemplate()));
		}else{
		appl.setTemplate( appProps.getTemplate( tpl));
		}
    	appl.setUploadDir(uploadDir);
    	// A null flag means nothing is rendered or written; "Y" replaces the file, "A" merges, and
    	// any other value renders without writing.
    	String ovxml = appdata.getApp().getOverwriteXML();
    	
    	if (ovxml != null){
			
    		writer = new StringWriter();
    		template.process(rootmap, writer);
    		
			if(ovxml.equals("Y")){
				
				MrcUtil.writeFile(parsedFile, writer.toString());
				
			}else if(ovxml.equals("A")){
				File newProps = new File(parsedFile);
				// Passes the freshly rendered document and the file already at parsedFile to
				// XmlUtil.diffXMLDocs, and writes only when it returns a non-null result.
				String newXml  = XmlUtil.diffXMLDocs(XmlUtil.getDocFromString(writer.toString()), XmlUtil.getDocFromFile(newProps), true);
				if(newXml != null){
					MrcUtil.writeFile(parsedFile, newXml);				
				}				
			}			
		}
	}
	

	/**
	 * echo out in memory to console
	 * @throws Exception
	 */
	public void parse( String tpl ) throws Exception
	{
		// This console variant sets no template attributes, so the template sees whatever the last
		// render left on ApplAttributes.
		Template template = cfg.getTemplate(tpl);
		
		StringWriter writer = new StringWriter();
		template.process(rootmap, writer);
		
		System.out.println("output for: " + tpl + " \n" + writer.toString());
	}
	
	
	public static void main(String[] args) 
	{
	}

	public String getTargetDir2() {
		return targetDir2;
	}

	public void setTargetDir2(String targetDir2) {
		this.targetDir2 = targetDir2;
	}

	public String getTargetDir() {
		return targetDir;
	}

	public void setTargetDir(String targetDir) {
		this.targetDir = targetDir;
	}

	public String getPrimaryTemplate() {
		return primaryTemplate;
	}

	public void setPrimaryTemplate(String primaryTemplate) {
		// The primary template stays in effect for all later renders until it is set back to null.
		this.primaryTemplate = primaryTemplate;
	}

	public boolean isOutputAsString() {
		return outputAsString;
	}

	public void setOutputAsString(boolean outputAsString) {
		this.outputAsString = outputAsString;
	}

	public Map<String, String> getOutputMap() {
		return outputMap;
	}

	public void setOutputMap(Map<String, String> output) {
		this.outputMap = output;
	}

}
