package com.dalvalix.common;

import com.jaldelor.http.Util;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * Collects runtime, caught and debug messages as HTML, with "<br>" after each entry.
 */
public class MrcMsg implements Serializable {
    private String schema;
    
    private String appname;
    
	private Hashtable messages;
    
    private int dbtype;
    
    private String runtimemsg = "";
    
    private String catchedmsg = "";
    
    private String debugmsg = "";
    
    /**
     * Set by every setRuntimemsg(String) call, even a blank one, and by non-blank caught messages.
     * Nothing in this class clears it.
     */
    public boolean hasRuntimeErr;
    
    public MrcMsg() {
    }
    
    public MrcMsg(String schema, String appname, Hashtable messages, int dbtype) {
    	this.schema = schema;
    	this.appname = appname;
    	this.messages = messages;
    	this.dbtype = dbtype;
    }
    
    public void setSchema(String value) {
    	schema = value;
    }
    
    public String getSchema() {
    	return schema;
    }
    
    public void setAppname(String value) {
    	appname = value;
    }
    
    public String getAppname() {
    	return appname;
    }
    
    public void setMessages(Hashtable messages) {
    	this.messages = messages;
    }
    
    public Hashtable getMessages() {
    	return messages;
    }
    
    public void setDbtype(int type) {
    	dbtype = type;
    }
    
    public int getDbtype() {
    	return dbtype;
    }
    
    /**
     * Retreive message with key
     * @param key the key to retreive message
     */
    public String getMsg(String key, String defaultmsg, String sub) {
    	// Lookup order is the message table, then defaultmsg, then "", so the result is never
    	// null. When a table is set, key must not be null.
    	String msg = defaultmsg;
    	if (messages != null) {
    	    msg = (String) messages.get(key);
    	}
    	if (msg == null) {
    		msg = (defaultmsg == null ? "" : defaultmsg);
    	}
    	if (sub != null && msg != null && msg.indexOf("") >= 0) {
    		// sub is inserted literally, so "$" or "\" in it are kept as they are.
    		msg = msg.replace("${field}", sub);
    	}
    	// Without a substitution the "${field}:" placeholder is dropped; for example, "${field}:
    	// required" becomes " required".
    	if (msg.indexOf("${field}:") >= 0) {
    		msg = Util.replace(msg, "${field}:", "");
    	}
    	return msg;
    }
    
    /**
     * Set runtime msg
     * @param message the msg to append
     */
    public void setRuntimemsg(String message) {
    	if (message != null && message.trim().length() > 0) {
    		runtimemsg += message + "<br>";
    	}
    	hasRuntimeErr = true;
    }
    
    /**
     * Set runtime msg
     * @param key the key for msg
     * @param message the default msg if not found in the msg table
     */
    public void setRuntimemsg(String key, String message) {
    	String msg = getMsg(key, message, null);
    	if (msg != null && msg.trim().length() > 0) {
    		message = msg;
    	}
    	// The delete confirmation is appended without setting hasRuntimeErr, so it is not counted
    	// as an error. key must not be null.
    	if (key.equals(MsgKey.confirm_delete_record_xx)) {
    		if (message != null && message.trim().length() > 0) {
    			this.runtimemsg += message + "<br>";
    		}
    	} else {
    		setRuntimemsg(message);
    	}
    }
    
    
    public String getRuntimemsg() {
    	return runtimemsg;
    }
    
    /**
     * Set debug message
     * @param message The debug msg
     */
    public void setDebugmsg(String message) {
    	if (message != null && message.trim().length() > 0) {
    		this.debugmsg += message + "<br>";
    	}
    }
   
    public String getDebugmsg() {
    	// Returns null rather than an empty string when nothing was added, unlike getRuntimemsg().
    	return (debugmsg.length() == 0 ? null : debugmsg);
    }
    
    /**
     * Set message catched from server
     * @param message The msg catched from server
     */
    public void setCatchedmsg(String  message) {
    	if (message != null && message.trim().length() > 0) {
    		catchedmsg += message + "<br>";
    		hasRuntimeErr = true;
    	}
    	
    }
  
    public String getCatchedmsg() {
    	return (catchedmsg.length() == 0 ? null : catchedmsg);
    }
    
    /**
     * set catched message and print it to the error stream
     * @param msg the MrcMsg to set catched message
     * @param funcname the function name
     * @param varname the variable name
     * @param varvalue the variable value
     * @param e the exception
     */
    public static void setCatchedMsg(int debug, MrcMsg msg, String funcname, String varname, String varvalue, Exception e)  {
    	String msgstr = "";
    	// Without funcname or varvalue only funcname is used. A null funcname adds no context
    	// entry because blank messages are ignored.
    	if (funcname != null && varvalue != null) {
    	    msgstr = funcname + "-" + varname + "=" + varvalue;
    	} else {
    		msgstr = funcname;
    	}
    	msg.setCatchedmsg(msgstr);
    	msg.setCatchedmsg("Catched Error: " + e);
    	msgstr = msgstr + "\nCatched Error: " + e;
	    // With debug on, each stack frame becomes its own caught entry and the trace goes to
	    // stderr. Otherwise only the summary is printed.
	    if (debug > 0) {
	    	StackTraceElement[] ste = e.getStackTrace();
	    	for (int i=0; i < ste.length; i++) {
	    		msg.setCatchedmsg(ste[i].toString());
	    	}
		    e.printStackTrace();
	    } else {
		    System.err.println("For " + msg.appname + " Catched Infomation:\n" + msgstr); 
	    }
    }
    
    /**
     * set catched message and print it to the error stream
     * @param msg the MrcMsg to set catched message
     * @param funcname the function name
     * @param varname the variable name
     * @param varvalue the variable value
     * @param errmsg the exception message
     */
    public static void setCatchedMsg(int debug, MrcMsg msg, String funcname, String varname, String varvalue, String errmsg)  {
    	String msgstr = "";
    	if (funcname != null && varvalue != null) {
    	    msgstr = funcname + "-" + varname + "=" + varvalue;
    	} else {
    		msgstr = funcname;
    	}
    	msg.setCatchedmsg(msgstr);
    	msg.setCatchedmsg("Catched Error: " + errmsg);
    	msgstr = msgstr + "\nCatched Error: " + errmsg;
		// This overload prints regardless of debug.
		System.err.println("For " + msg.appname + " Catched Infomation:\n" + msgstr);
    }
    
    /**
     * set catched message and print it to the error stream
     * @param msg the MrcMsg to set catched message
     * @param funcname the function name
     * @param e the exception
     */
    public static void setCatchedMsg(int debug, MrcMsg msg, String funcname, Exception e)  {
    	// varvalue is passed as null, so only funcname is recorded as context.
    	setCatchedMsg(debug, msg, funcname, null, null, e);
    }
    
    /**
     * set runtime message
     * @param msg the MrcMsg to set runtime message
     * @param msgstr the message 
     */
    public static void setRuntimeMsg(int debug, MrcMsg msg, String msgstr) {
    	msg.setRuntimemsg(msgstr);
    }
    
    /**
     * set debug message when debug is on
     * @param msg the MrcMsg to set debug message
     * @param msgstr the message 
     */
    public static void setDebugMsg(int debug, MrcMsg msg, String msgstr) {
    	if (debug > 0) {
    	    msg.setDebugmsg(msgstr);
    	}
    }
    
    /**
     * get message from the message list
     * @param msg the MrcMsg
     * @param key the message key
     * @param defaultmsg the default message if the message is not found in
     * the msg table
     * @param sub the substitution
     * @return the message
     */
    public static String getMsg(MrcMsg msg, String key, String defaultmsg, String sub) {
    	return msg.getMsg(key, defaultmsg, sub);
    }
    
}
