/*
 * Loads a list of linked servers once from a JSON file under mpowerRoot and keeps it in a static
 * list for lookups by name. setup must run first: until then, or when the file is absent,
 * getLinkedServerNames returns an empty list and getServer returns null.
 */
package com.jaldelor.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.api.model.LinkedServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class LinkedServerProperties {

	private static List<LinkedServer> servers;	
	private static Gson gson = new Gson();

	public static void setup(String mpowerRoot){
		// Once any list is held, later calls do nothing. If the file was absent, servers stays
		// null and the next call tries again.
		if(servers!=null) return;
		String sep = File.separator;
		String sepp = "";
		// Adds a separator only when the root lacks one: "/opt/mp" and "/opt/mp/" both give
		// "/opt/mp/mrcwebgui/WEB-INF/classes/mrc-linked-servers.json".
		if(!mpowerRoot.endsWith(sep)) sepp = sep;
		String classes = mpowerRoot + sepp + "mrcwebgui" + sep + "WEB-INF" + sep + "classes";
		String folder = classes ;
		String file = folder + sep + "mrc-linked-servers.json";
		if(new File(file).exists()){
			// Set before reading, so an IO failure leaves an empty list, which also blocks any
			// later reload.
			servers = new ArrayList<LinkedServer>();
			try{
				String contents = FileUtils.readFileToString(new File(file),"UTF-8");
				Type listType = new TypeToken<List<LinkedServer>>(){}.getType();
				servers = gson.fromJson(contents, listType);
			}catch(FileNotFoundException ex){
				ex.printStackTrace();
			}catch(IOException ex){
				ex.printStackTrace();
			}
		}
		
	}

	public static List<String> getLinkedServerNames(){
		List<String> serverNames = new ArrayList<>();
		if(servers==null) return serverNames;
		for(LinkedServer server:servers){
			serverNames.add(server.getName());
		}
		return serverNames;
	}

	public static LinkedServer getServer(String name){
		if(servers==null) return null;
		for(LinkedServer server:servers){
			// Returns the first server whose name equals the argument exactly, including case.
			if(server.getName().equals(name)) return server;
		}
		return null;
	}
	
}
