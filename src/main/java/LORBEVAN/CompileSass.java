package LORBEVAN;

import jakarta.servlet.ServletContext;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.ScriptException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jruby.embed.EmbedEvalUnit;
import org.jruby.embed.LocalContextScope;
import org.jruby.embed.LocalVariableBehavior;
import org.jruby.embed.PathType;
import org.jruby.embed.ScriptingContainer;
import org.jruby.javasupport.JavaEmbedUtils;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Utility class to compile sass using the ruby script <code>compilesass.rb</code>.
 * The <code>rubyMode</code> defines which compile method is called.
 * 
 */
public class CompileSass
{
	/**
	 * Per-instance logger used by compile1 and compile2; setLog can replace it, for example to
	 * redirect output.
	 */
	private org.apache.logging.log4j.Logger log = LogManager.getLogger(getClass());
    /**
     * These fields are shared by every instance and thread. They are built lazily on first use and
     * set back to null after certain errors, so that a later call rebuilds them.
     */
    private static RubyScript ruby = null;
    private static EmbedEvalUnit script = null;	
    private static ScriptingContainer rubyContainer = null;
    //  Mode 1 = RubyScript (compile1)
    //  Any other mode = ScriptingContainer (compile2)
    private static int rubyMode = 1;
    /**
     * This is set from the servlet context of the first compile call, and every later call reuses
     * it, even one with a different context. File names are appended to it directly, so it must
     * end with a path separator.
     */
    private static String scriptPath = null;
    /**
     * The order is the script's own stylesheets folder first, then the assets scss folder.
     */
    private static List<String> stylesheetPaths = null;

    public CompileSass()
    {
    }
    
    /** Convenience method used to test the CompileSass class
     * 
     * @param args
     */
    public static void main(String args[])
    {
    	String sass = "$browser-minimum-versions: (\n \"ie\": \"8\"\n);\n" +
	  		"$graceful-usage-threshold: -0.1;\n" +
	  		"$critical-usage-threshold: -0.1;\n" +
	  		"$primaryColor: #eeccff;\n" +
	  		"$box_shadow1: rgba(0, 0, 0, 0.25);\n\n" +
	  		"body {\n" +
	  		"  $primaryColor: #ccc;\n" +
	  		"  background: $primaryColor;\n" +
	  		"  @include transition(border 0.2s linear 0s, box-shadow 0.2s linear 0s);\n" + 
	  		"}\n\n" +
	  		"p {\n" +
	  		"  color: $primaryColor;\n" +
	  		"}\n\n" + 
	  		"// When compiled, our paragraph selector's color is #eeccff";
    	System.out.println(sass);
        // The compiled css stays in parms[3] and is not printed.
        String[] parms = {null, "Test", sass, null};
        CompileSass cs = new CompileSass();
        cs.compile(null, parms);
    }

    /** Compile the sass string <code>parms[2]</code> to css string <code>parms[3]</code>.
     * Upon success, <code>parms[0]</code> is empty.  If an error happens, a message is 
     * set in <code>parms[0]</code>. <code>parms[1]</code> is the name of the theme to 
     * process, and it is only used to help log messages. The paths to the sass script
     * and the stylesheets are retrieved from <code>context</code>.
     * 
     * @param context - a jakarta.servlet.ServletContext object
     * @param parms - {error, name, sass, css}
     */
    public void compile(ServletContext context, String[] parms)
    {
    	// There are at most three attempts. A non-blank parms[0] after an attempt starts the next
    	// one. parms[0] is reset to blank before each attempt, so only the last attempt's error
    	// remains.
    	int totalTries = 3;
    	int tries = 0;

    	// The paths are resolved only while they are unset, so the context of the first call
    	// decides them for all calls.
    	if(CompileSass.scriptPath == null)
    		CompileSass.scriptPath = SassUtil.getPathToSass(context);
    	
    	if(CompileSass.stylesheetPaths == null)
    	{
    		CompileSass.stylesheetPaths = new ArrayList<>();
    		CompileSass.stylesheetPaths.add(CompileSass.scriptPath + "stylesheets");
    		CompileSass.stylesheetPaths.add(SassUtil.getPathToAssetsScss(context));
    	}
    	
    	while(tries < totalTries)
    	{
        	tries++;
        	parms[0] = "";
        	
        	// rubyMode is 1 and this class has no setter for it, so compile1 is the path taken.
        	// One compile at a time: the script engine and its variables are shared by all threads.
        	synchronized (CompileSass.class) {
        	if(CompileSass.rubyMode == 1)
        		compile1(parms, context);
        	else
        		compile2(parms, context);
        	}
        	
        	String err = parms[0];
        	if(err != null && err.trim().length() != 0)
        		continue; // failed, try again
    		// succeeded
        	break;
    	}
    }
    
    /** Method that uses a static RubyScript to run <code>compilesass.rb</code>.
     * The RubyScript is only loaded the first time this method is called.</br>
     * 
     *
     * @param parms - {error, name, sass, css}
     * @param context 
     */
    private void compile1(String[] parms, ServletContext context)
    {
    	Map<String, Object> args = new HashMap<>();
    	long startTime = System.nanoTime();
        String title = parms[1];
        String sass = parms[2];
        String css = parms[3];
        String err = null;
        String status ="compiled";
    	// A null or blank title switches both log lines to the service start/ready wording.
    	boolean logging = (title != null && title.trim().length() > 0);
    	log.info((logging ? "Starting SASS compile of " + title + ".css..." : "Starting SASS service..."));
        try
        {
        	// The RubyScript is created once and then reused. The error handlers below set it back
        	// to null so that a later call loads it again.
        	if(getRuby() == null) // only load ruby script the first time
        		CompileSass.setRuby(new RubyScript("compilesass.rb", CompileSass.scriptPath));
        	// The stylesheet paths go in as a String[] under "p" and the sass source under
        	// "sassStr". These keys are the variable names handed to the script.
        	args.put("p", CompileSass.stylesheetPaths.toArray(new String[CompileSass.stylesheetPaths.size()]));
        	args.put("sassStr", sass);
        	css = ruby.runScript(args);
        	parms[3] = css;
        }
        catch(ScriptException ex)
        {
        	status = "failed";
        	// The cause's message is preferred. When that message is null, the exception's own
        	// message is used instead.
        	err = ex.getCause().getMessage();
        	parms[0] = err;
        	if(parms[0] == null)
        		parms[0] = ex.getMessage();
        	log.error(parms[0]);
        	log.error("~~~~~~~~~~ BEGIN TROUBLESHOOTING ~~~~~~~~~~");
        	log.error("Name: " + parms[1]);  
        	log.error("Script Path: " + CompileSass.scriptPath);
        	log.error("Stylesheets Path: " + Arrays.toString(CompileSass.stylesheetPaths.toArray()));
        	log.error("~~~~~~~~~~ END TROUBLESHOOTING ~~~~~~~~~~");
        	// A NoMethodError discards the loaded script, so the next attempt in compile's loop
        	// starts with a freshly loaded one.
        	if(parms[0] != null && parms[0].contains("NoMethodError"))
        	{
        		ruby.closeScript();
        		CompileSass.setRuby(null);
        	}
        }
        catch(FileNotFoundException ex)
        {
        	status = "cannot be compiled due to missing compilesass.rb";
        	err = ex.getMessage();
        	parms[0] = err;
        	log.error(err);
        	log.error("~~~~~~~~~~ BEGIN TROUBLESHOOTING ~~~~~~~~~~");
        	log.error("Name: " + parms[1]);  
        	log.error("Script Path: " + CompileSass.scriptPath);
        	log.error("Stylesheets Path: " + Arrays.toString(CompileSass.stylesheetPaths.toArray()));
        	log.error("~~~~~~~~~~ END TROUBLESHOOTING ~~~~~~~~~~");
    		// Dropping the instance makes the next call try to load compilesass.rb again.
    		if (ruby != null) ruby.closeScript();
    		CompileSass.setRuby(null);
        }
        finally
        {
        	long endTime = System.nanoTime();
    		// Elapsed nanoseconds are divided by 1e9; for example, 2,500,000,000 ns is logged as
    		// 2.5 sec.
    		log.info((logging ? title + ".css " + status +" after " + ((endTime - startTime)/1000000000.0) + " sec!" : "SASS service ready!"));        

        }
    }
    
    /** Method that uses ScriptingContainer along with parse and run calls which compiles the sass 
     * using <code>compilesass.rb</code>.
     * The ScriptingContainer and Script are static and are only loaded the first time this 
     * method is called.</br></br>
     * 
     * 
     * @param parms - {error, name, sass, css}
     * @param context - a jakarta.servlet.ServletContext object 
     */
    private void compile2(String[] parms, ServletContext context)
    {
        String title = parms[1];
        String sass = parms[2];
        String css = parms[3];
        String err = null;
        String status ="compiled";
    	boolean logging = (title != null && title.trim().length() > 0);
    	long startTime = System.nanoTime();
    	log.info((logging ? "Starting SASS compile of " + title + ".css..." : "Starting SASS service..."));
        try
        {
        	// If either piece is missing, both are rebuilt, and the script is parsed by the new
        	// container.
        	if((getRubyContainer() == null) || (getScript() == null)) // only load ruby script the first time
        	{
                // CONCURRENT scope shares one runtime across threads. GLOBAL behavior makes the
                // values passed to put visible to the script as global variables.
                CompileSass.setRubyContainer(new ScriptingContainer(
                		LocalContextScope.CONCURRENT, 
                		LocalVariableBehavior.GLOBAL));
                // Placeholders are put before parse so the variables already exist when the script
                // is parsed. The real values are put on every call below.
                getRubyContainer().put("p", "");
                getRubyContainer().put("sassStr", "");
        		CompileSass.setScript(rubyContainer.parse(PathType.ABSOLUTE, CompileSass.scriptPath + "compilesass.rb", new int[0]));
        	}
        	getRubyContainer().put("p", CompileSass.stylesheetPaths.toArray(new String[CompileSass.stylesheetPaths.size()]));
            getRubyContainer().put("sassStr", sass);
        	IRubyObject ret = getScript().run();
        	// A result that is not a String fails this cast and is handled like any other error
        	// below.
        	css = (String)JavaEmbedUtils.rubyToJava(ret);
        	parms[3] = css;
        }
        catch(Exception ex)
        {
        	status = "failed";
        	err = ex.getMessage();
        	parms[0] = err;
        	log.error(err);
        	log.error("~~~~~~~~~~ BEGIN TROUBLESHOOTING ~~~~~~~~~~");
        	log.error("Name: " + parms[1]);  
        	log.error("Script Path: " + CompileSass.scriptPath);
        	log.error("Stylesheets Path: " + Arrays.toString(CompileSass.stylesheetPaths.toArray()));
        	log.error("~~~~~~~~~~ END TROUBLESHOOTING ~~~~~~~~~~");
        	// Clearing only the container is enough, because the check above rebuilds both
        	// container and script when either one is null.
        	CompileSass.setRubyContainer(null); // reload the ScriptingContainer the next time after an exception
        }
        finally
        {
        	long endTime = System.nanoTime();
    		log.info((logging ? title + ".css " + status +" after " + ((endTime - startTime)/1000000000.0) + " sec!" : "SASS service ready!"));
        }
    }

	public Logger getLog() 
	{
		return log;
	}

	public void setLog(Logger log) 
	{
		this.log = log;
	}

	public static RubyScript getRuby() 
	{
		return ruby;
	}

	public static void setRuby(RubyScript ruby) 
	{
		CompileSass.ruby = ruby;
	}

	public static EmbedEvalUnit getScript() 
	{
		return script;
	}

	public static void setScript(EmbedEvalUnit script) 
	{
		CompileSass.script = script;
	}

	public static ScriptingContainer getRubyContainer() 
	{
		return rubyContainer;
	}

	public static void setRubyContainer(ScriptingContainer rubyContainer) 
	{
		CompileSass.rubyContainer = rubyContainer;
	}
    
}
