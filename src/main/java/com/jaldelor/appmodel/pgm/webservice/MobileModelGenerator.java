/*
 * Builds a MobileModel description from an AppModel's fields in a single pass. The pass collects
 * each field's name, description and a type label; keyed fields also add a key name and a sort
 * entry. The name and description lists are reused unchanged as the sort and display arrays, so
 * all of them follow the same field order.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.JKey;
import com.jaldelor.model.MobileModel;

import java.util.ArrayList;
import java.util.List;

public class MobileModelGenerator {
	public static MobileModel generateMobileModel(AppModel model,String library,String appName){
		MobileModel mm=new MobileModel();
		List<String> fieldNames=new ArrayList<>();
		List<String> fieldTypes=new ArrayList<>();
		List<String> fieldDescs=new ArrayList<>();
		List<String> keyNames=new ArrayList<>();
		List<String> sortOrder=new ArrayList<>();
		for(JField field:model.getAllFields()){
			fieldNames.add(field.getName());
			fieldDescs.add(field.getDescription());
			int type=field.getType();
			String fieldType="TEXT";
			// Type codes 2, 3 and 4 map to NUMERIC, DATE and TIME; any other code, including
			// negatives, stays TEXT.
			if(type==2)fieldType = "NUMERIC";
			else if (type==3)fieldType="DATE";
			else if(type==4)fieldType="TIME";
			fieldTypes.add(fieldType);
			// Only fields with a key are added to keys and sort. Each sort entry is the field
			// name, a space, then the key's getSort() value.
			if(field.getKey()!=null){
				keyNames.add(field.getName());
				JKey key=field.getKey();
				sortOrder.add(field.getName()+" "+key.getSort());
			}
		}
		String[] fields = fieldNames.toArray(new String[0]);
		String[] fieldTypesArray = fieldTypes.toArray(new String[0]);
		String[] fieldDescsArray = fieldDescs.toArray(new String[0]);
		String[] sortFields = fieldNames.toArray(new String[0]);
		String[] sortFieldDescs = fieldDescs.toArray(new String[0]);
		String[] displayFields = fieldNames.toArray(new String[0]);
		String[] displayFieldDescs = fieldDescs.toArray(new String[0]);
		String[] keys = keyNames.toArray(new String[0]);
		String[] sort = sortOrder.toArray(new String[0]);
		String autoseq = "false";
		// The model name is library, underscore, appName, then a literal "s". For example, "LIB"
		// and "ORDER" give "LIB_ORDERs".
		mm.setModel(library + "_" + appName + "s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypesArray);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		mm.setFieldDescs(fieldDescsArray);
		mm.setSortFields(sortFields);
		mm.setSortFieldDescs(sortFieldDescs);
		mm.setDisplayFields(displayFields);
		mm.setDisplayFieldDescs(displayFieldDescs);
		return mm;
	}
}
