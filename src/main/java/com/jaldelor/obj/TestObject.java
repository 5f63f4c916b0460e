package com.jaldelor.obj;

import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The <code>TestObject</code> class has sample methods that can be called by name,
 * each receiving an array of parameters.
 */
public class TestObject {

    /** We will provide a Log4J logger facility for this class. */
    private static final Logger log = LogManager.getLogger(TestObject.class);
    
    /**
     * Simple setup method to return the current date to the client
     * Keywords: example.
     * 
     * @param pvalue - Array of parms passed in - just 1
     */
    public void time(String[] pvalue) {
        // An empty array has no slot for the result, so the method returns without writing
        // anything or logging the call.
        if (pvalue.length < 1) { return; }
        
        // Set the return value
        String time = "" + new Date();
        // The result goes back through the caller's array and overwrites slot 0. Date's text form
        // gives the local time with its zone.
        pvalue[0] = time;
        
        // Note the call
        logcall("time()", pvalue);
    }
    
    /**
     * Simple setup method to return the OS of the host
     * Keywords: example.
     * 
     * @param pvalue - Array of parms passed in
     */
    public void os(String[] pvalue) {
        // Same guard as in time(): with no slot for the result, nothing is written or logged.
        if (pvalue.length < 1) { return; }
        
        // Set the return value
        String os = System.getProperty("os.name");
        pvalue[0] = os;
        
        // Note the call
        logcall("os()", pvalue);
    }
    
    /**
     * Simple sample method to verify an Application Fields value and issue a message if needed.
     * 
     * @param parms - Array of parms passed in; parms[1] is the inputted value, parms[0] receives the message
     */
    public void mustAAA(String[] parms) {
        log.info("Calling Field Validation method - mustAAA");
        // The array must hold at least two entries. An exact, case-sensitive "AAA" leaves parms[0]
        // untouched, so the caller gets no message.
        if (parms[1].equals("AAA")) return;
        parms[0] = "Input value must be 'AAA'.";
    }
    
    /**
     * Simple sample method to verify an Application Fields value and issue a message if needed.
     * 
     * @param parms - Array of parms passed in; parms[1] is the inputted value, parms[0] receives the message
     */
    public void mustNotAAA(String[] parms) {
        log.info("Calling Field Validation method - mustNotAAA");
        if (!parms[1].equals("AAA")) return;
        parms[0] = "Input value must not be 'AAA'.";
    }
    
    /**
     * Simple sample method to verify an Application Fields value and issue a message if needed.
     * 
     * @param parms - Array of parms passed in; parms[1] is the inputted value, parms[0] receives the message
     */
    public void mustGreater100(String[] parms) {
        log.info("Calling Field Validation method - mustGreater100");
        // Text that is not a whole number in int range throws NumberFormatException here, and no
        // message is set. For example, "100" gets the message and "101" does not.
        int num = Integer.parseInt(parms[1]);
        if (num > 100) return;
        parms[0] = "Input value must be greater than 100.";
    }
   
    /**
     * Logging method.
     * 
     * @param method - Name of executing method.
     * @param parms - Parameters passed to the method.
     */
    void logcall(String method, String[] parms) {
        // Entries are numbered from 1 in the log, so parms[0] appears as parm1.
        log.info("Evoked: " + method + ". parms passed are: ");
        for (int i=0; i<parms.length; i++) {
            log.info("         parm" + (i+1) + "=" + parms[i]);
        }
    }
    
    /**
     * Simple setup method to return a static string to the client
     * Keywords: unittesting.
     * 
     * @param parms - Array of parms passed in
     */
    public void fldvalid(String[] parms) {
        log.info("Calling Field Validation");
        
        // Set the return value
        parms[0] = "This is a message";
    }
    
    /**
     * Simple setup method to log the object instantiation.
     * Keywords: unittesting.
     * 
     * @param parms - Array of parms passed in
     */
    public void initobj(String[] parms) {
        log.info("Calling Init object for parm: " + parms[0]);
    }
}
