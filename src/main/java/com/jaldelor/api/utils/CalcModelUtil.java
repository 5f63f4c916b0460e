/*
 * Reads and edits a JSON array of JField calculation definitions. The array is kept in
 * table-calcs.json inside a library's specs folder, under the root given to the constructor.
 * getCalc finds one entry by name. saveCalc loads the whole list, applies an add, update or delete
 * by name, and then rewrites the complete file. Names are compared exactly, and the first match
 * wins.
 */
package com.jaldelor.api.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.appmodel.JField;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class CalcModelUtil {
	/**
	 * Pretty printing makes the rewritten file indented JSON.
	 */
	private static Gson gson = new GsonBuilder().setPrettyPrinting().create();
	public final static String CALC_FILE = "table-calcs.json";
	String mpowerRoot = "";
	
	public CalcModelUtil(String mpowerRoot){
		this.mpowerRoot = mpowerRoot;
	}
	
	public JField getCalc(String calc, String mrclib){
		String path = APIUtil.getSpecsFolder(this.mpowerRoot,mrclib);
		path = path + File.separator + CALC_FILE;
		List<JField> fields = null;
		try{
			File filep = new File(path);
			// A missing file means the library has no calcs, so null is returned. An unmatched
			// name or a read error gives the same result.
			if(!filep.exists()){
				return null;
			}
			String json = FileUtils.readFileToString(filep);
			Type listType = new TypeToken<List<JField>>(){}.getType();
			fields = gson.fromJson(json, listType);
			for(JField field : fields){
				if(field.getName().equals(calc)){
					return field;
				}
			}
		}catch(IOException e){
			e.printStackTrace();
		}
		return null;
	}

	public ResponseJson saveCalc(JField calc,String mrclib,String action){
		String path = APIUtil.getSpecsFolder(this.mpowerRoot,mrclib);
		path = path + File.separator + CALC_FILE;
		String message = "";
		List<JField> fields = null;
		List<Object> returnData = new ArrayList<Object>();
		Type listType = new TypeToken<List<JField>>(){}.getType();
		
		try{
			File file = new File(path);
			if(file.exists()){
				String json = FileUtils.readFileToString(file);
				fields = gson.fromJson(json, listType);
			}else{
				// The first save for a library creates the specs folder, so the write at the end
				// can succeed.
				file.getParentFile().mkdirs();
				fields = new ArrayList<JField>();
			}
			JField foundCalc = null;
			for(JField field : fields){
				if(field.getName().equals(calc.getName())){
					foundCalc = field;
					break;
				}
			}
			// Delete and update act on the first entry with the same name. With no match, the list
			// is written back unchanged.
			if(action.equals("delete")){
				fields.remove(foundCalc);
			}else if(action.equals("update")){
				int index = fields.indexOf(foundCalc);
				if(index >= 0){
					fields.set(index, calc);
				}
			}else if(action.equals("add") && foundCalc == null){
				fields.add(calc);
			}else if(action.equals("add") && foundCalc != null){
				message = "This calc name already exists";
			}
			String calcJson = gson.toJson(fields,listType);
			FileUtils.writeStringToFile(file, calcJson);
		}catch(IOException e){
			e.printStackTrace();
			message = "Unable to save calculation";
		}
		// Status depends only on the message: an empty message means success.
		String status = message.equals("")?"success":"error";
		return new ResponseJson(status,message,returnData);
	}
}
