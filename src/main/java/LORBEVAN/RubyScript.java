package LORBEVAN;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Provides capabilities to execute Ruby (.rb) scripts given options as a Map.
 */
public class RubyScript {
    private Logger log = LogManager.getLogger(RubyScript.class);
    // Engine and script reader are shared by all instances
    private static ScriptEngine jruby = null;
    /**
     * These are static, so the first constructor call fixes the engine and script for every later
     * instance. A different name or scriptLoc is ignored until closeScript clears them.
     */
    private static Reader script = null;

    /**
     * Create and initialize the script if it is not available
     *
     * @param name      script file name
     * @param scriptLoc path prefixed to the file name
     * @throws FileNotFoundException missing ruby file
     */
    public RubyScript(String name, String scriptLoc) throws FileNotFoundException {
        if (this.getJruby() == null) {
            // getEngineByName returns null when no jruby engine is available, and runScript then
            // fails.
            this.setJruby(new ScriptEngineManager().getEngineByName("jruby"));
        }
        if (this.getScript() == null) {
            this.setScript(new BufferedReader(new FileReader(scriptLoc + name)));
        }
    }

    public Logger getLog() {
        return log;
    }

    public void setLog(Logger log) {
        this.log = log;
    }

    public ScriptEngine getJruby() {
        return jruby;
    }

    public void setJruby(ScriptEngine jruby) {
        this.jruby = jruby;
    }

    public static Reader getScript() {
        return script;
    }

    public static void setScript(Reader script) {
        RubyScript.script = script;
    }

    /**
     * Run the jruby script as a one off event. It's up to the caller to use the script correctly.
     *
     * @param args       The arguments passed to the RUBY script to consume, all args will be passed as $varName
     * @return The script return, whatever it may be.
     */
    public String runScript(Map<String, Object> args) throws ScriptException {
        // Keys are joined in the map's iteration order, e.g. keys a and b give
        // "runFromJava($a,$b)", and an empty map gives "runFromJava()". The script must define
        // runFromJava, and a non-String result makes the cast throw.
        StringBuilder sb = new StringBuilder();
        // Build a list of arguments for the script
        for (String k : args.keySet()) {
            // Each argument becomes a global variable $varName in the script
            this.getJruby().put("$" + k, args.get(k));
            sb.append(sb.length() == 0 ? "$" + k : ",$" + k);
        }
        this.getJruby().eval(this.getScript());
        return (String) this.jruby.eval("runFromJava(" + sb.toString() + ")");
    }

    /**
     * Closes the script reader and releases the script engine.
     */
    public void closeScript() {
        try {
            if (script != null)
                script.close();
            // If close throws, these resets are skipped and the old reader and engine stay in
            // place.
            script = null;
            jruby = null;
        } catch (IOException ex) {
            log.error("Failed to close script reader", ex);
        }
    }
}
