/*
 * Inserts SVG markup from a library's images folder into the page and can add a reference to one
 * symbol in it. A request attribute named after the file marks it as already inlined. Later calls
 * in the same request that give an image id then add only the use element.
 */
package com.jaldelor.micro2;

import com.jaldelor.util.CheckEmbedded;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class SVG implements TemplateMethodModelEx {
	
	private HttpServletRequest request;
	private static final String SEP = File.separator;
	
	public SVG(HttpServletRequest req){
		setRequest(req);
	}
	
	@SuppressWarnings("rawtypes")
	public Object exec(List args) throws TemplateModelException {
		
		// Arguments are the file name, the image (symbol) id, the library and an optional CSS
		// class, which defaults to svg-icon.
		if (args.size()<3){
			throw new TemplateModelException("SVG function requires at least 3 arguments");
		}
		String file = ((SimpleScalar)args.get(0)).getAsString();
		String img = ((SimpleScalar)args.get(1)).getAsString();
		String lib = ((SimpleScalar)args.get(2)).getAsString();
		List<SimpleScalar> parms = args.subList(3, args.size());
		return insertSVG(file, img, lib, parms);
	}
	
	@SuppressWarnings("resource")
	private String insertSVG(String file, String img, String lib, List<SimpleScalar> parms) throws TemplateModelException {
		
		String svgHtml = "";
		String className = parms.size()>0 ? parms.get(0).getAsString() : "svg-icon"; 
		boolean isLoaded = false;
		// When no image id is given, the file itself is wanted, so it is read and inlined on every
		// call even if it was already loaded.
		boolean hasImg = img.trim().length()>0 ?  true : false;
		// A missing attribute makes the unboxing cast throw; the exception is swallowed and the
		// file counts as not loaded.
		try {
			isLoaded = (boolean)getRequest().getAttribute(file); 
		} catch(Exception e) {}
		
		if(!isLoaded || !hasImg){
			
			// The path is the library's images folder under CheckEmbedded.mrcJavaFolder plus
			// mrcclasses; a missing file aborts the template call with an exception.
			String imgPath = CheckEmbedded.mrcJavaFolder + "mrcclasses" + SEP + lib + SEP + "images" + SEP + file;
			File imgFile = new File(imgPath);

			if(!imgFile.isFile()){
				throw new TemplateModelException("File "+imgPath+" does not exist!");
				}else{
					try {
						// The file is read with the platform default charset.
						String svg = FileUtils.readFileToString(imgFile);
						svgHtml += svg;
						getRequest().setAttribute(file, true);
					} catch (IOException e) {
						throw new TemplateModelException("Error reading file "+imgPath + ": " + e.getMessage());
					}
				}
		}

		// E.g. img "home" with no class gives <svg class="svg-icon"><use xlink:href="#home"
		// /></svg>, which points to the symbol with that id in the inlined file.
		if (hasImg){
			svgHtml += "<svg class=\""+className+"\">";
			svgHtml += "<use xlink:href=\"#"+ img +"\" />";
			svgHtml += "</svg>";
		}
		return svgHtml;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	
	}
