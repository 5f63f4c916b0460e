/*
 * Runs a script file in the JavaScript engine with Java objects bound into it. run finds the names
 * the script uses through getApps. runScript then creates one object per name from a class name
 * derived from that name, binds each under its name with an MrcEmail as email, and evaluates the
 * whole file. MrcJob calls run on each scheduled firing; main runs a file once.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class MrcRunApp {

    public MrcRunApp() {
    }

    public static void main(String[] args) throws Exception {
		if(args.length == 0) {
			System.out.println("Ussage: java MrcRunApp xxxxxx.js");
			System.exit(0);
		}
		
		MrcRunApp runapp = new MrcRunApp();
		runapp.run(args[0]);
	}
	
	public void run(String file) {
		File jsFile = new File(file);
		// A missing file ends the whole process, including a scheduler that reached this through
		// MrcJob.
		if(!jsFile.exists()) {
			System.out.println("Cannot find file: " + jsFile);
			System.exit(0);
		}
		System.out.println("Read script file: " + jsFile);
		
		MrcRunApp runapp = new MrcRunApp();
		List<String> apps = runapp.getApps(jsFile);
		runScript(apps, jsFile);
		
	}
	
	/**
	 * Each line containing .runCmd that does not start with // yields the text before it as a
	 * script variable name. For example, brametia_runservlet.runCmd(...) yields brametia_runservlet.
	 * Duplicates are kept.
	 */
	List<String> getApps(File jsFile) {
		List<String> apps = new ArrayList<String>();
		
		try {
			BufferedReader in = new BufferedReader(new FileReader(jsFile));
			String str;
			while ((str = in.readLine()) != null) {
				str = str.trim();
				int pos = str.indexOf(".runCmd");
				if(pos < 0) continue;
				if(str.startsWith("//")) {  //commented out
					continue;
				}
			
				String appName = str.substring(0, pos);
				apps.add(appName);
			}
			
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
				
		return apps;
	}
	
	void runScript(List<String> apps, File jsFile) {
		// An empty list is only reported; the script is still evaluated, with just email bound.
		if(apps.size() == 0) {
			System.out.println("No application in " + jsFile + " set to run.");
		}
		
		try {
			ScriptEngineManager factory = new ScriptEngineManager();
			// create a JavaScript engine
			ScriptEngine engine = factory.getEngineByName("JavaScript");
			int n = apps.size();
			for(int i = 0; i < n; i++) {
				String app = apps.get(i);

				// Each class needs a public no-argument constructor; the first class that cannot
				// be found or created stops the loop, and the script is not evaluated.
				String appClass = className(app);
				Class cls = Class.forName(appClass);
				engine.put(app, cls.newInstance());
				System.out.println("Setup to run app: " + app);
			}
			MrcEmail email = new MrcEmail();
			engine.put("email", email);
			
			FileReader readf = new FileReader(jsFile);
			
			//run javascript
			engine.eval(readf); 
		} catch(ClassNotFoundException e) {
			e.printStackTrace();
		} catch(InstantiationException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(ScriptException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the last underscore into a dot, so brametia_runservlet names brametia.runservlet; a
	 * name with no underscore, or with only one at the start, is used as it is.
	 */
	String className(String app) {
		String name = app;
		int pos = app.lastIndexOf("_");
		if(pos > 0) {
			name = app.substring(0, pos) + "." + app.substring(pos+1);
		}
		return name;
	}
}
