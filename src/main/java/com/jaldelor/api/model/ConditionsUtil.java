/*
 * Keeps JPainterConditionGroup lists as JSON in mrc-color-conditions.json inside the interface
 * classes folder of the MetaUtil root. getConditions seeds a missing file with "[]" and then
 * parses it. saveFileToServer overwrites the file only when it already exists, so a save on a
 * fresh root does nothing until a read has created the file.
 */
package com.jaldelor.api.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.api.utils.APIUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.JPainterConditionGroup;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ConditionsUtil {

	/**
	 * The TypeToken keeps the element type, so Gson builds JPainterConditionGroup objects rather
	 * than maps.
	 */
	Type listType = new TypeToken<List<JPainterConditionGroup>>(){}.getType();
	Gson gson = new Gson();
	private static final String CONDITION_FILE = "mrc-color-conditions.json";
	private ServletContext context;
	
	public ConditionsUtil(ServletContext context){
		this.context = context;
	}
	
	public List<JPainterConditionGroup> getConditions(){
		String fileContents = null;
    	List<JPainterConditionGroup> conditionGroups = new ArrayList<JPainterConditionGroup>();
		String root = MetaUtil.mpowerRoot(context);		
		String path = APIUtil.getInterfaceClassesFolder(root)+File.separator+CONDITION_FILE;
		// If seeding fails, the trace is printed and the read below then returns null.
		if(!new File(path).exists()){
			try {
				FileUtils.writeStringToFile(new File(path), "[]", "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			fileContents = FileUtils.readFileToString(new File(path),"UTF-8");
			conditionGroups = gson.fromJson(fileContents, listType);
			return conditionGroups;
		} catch (IOException e) {
			// A read failure gives null, unlike the empty list a seeded file gives.
			return null;
		}
	}
	
	public void saveFileToServer(List<JPainterConditionGroup> conditionGroups){

     	String root = MetaUtil.mpowerRoot(context);		
		String path = APIUtil.getInterfaceClassesFolder(root)+File.separator+CONDITION_FILE;
    	
		if(new File(path).exists()){
			try {
				String fileContents = gson.toJson(conditionGroups, listType);
				FileUtils.writeStringToFile(new File(path), fileContents, "UTF-8");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
}
