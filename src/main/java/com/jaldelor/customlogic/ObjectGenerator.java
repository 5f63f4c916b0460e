/*
 * Servlet that generates Java source for a custom logic object. doGet takes OBJID and calls
 * generateProcessObj, which calls other servlets over HTTP; each reply is a session key under
 * which a record list waits. The records become Action objects, which parseActions reorders and
 * marks with closing braces. Type "6" actions are expanded into external object info. The results
 * go into a FreeMarker map, custom-logic.ftl is rendered, and MRCOBJCreator writes the output as
 * MrcCustomObj<id>.java.
 */
package com.jaldelor.customlogic;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.MRCOBJCreator;

import com.jaldelor.generator2.model.Obj;
import com.jaldelor.generator2.model.Objparm;
import com.jaldelor.generator2.model.OneObject;
import com.jaldelor.http.Util;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.FieldRet;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.util.StringUtils;

public class ObjectGenerator extends GARTANIABaseServlet {

	/**
	 * Platform path separator, used to build the template paths under
	 * ServerProperties.mpowerProddata.
	 */
	String sep = File.separator;

	@Override
	public void doGet(
			HttpServletRequest request, 
			HttpServletResponse response)
					throws ServletException, IOException {

		int processid = Util.getRequestParam(request, "OBJID", 0);

		int success = generateProcessObj(request, processid);

		PrintWriter writer = response.getWriter();

		// Prints 1 only when the file was created. It prints 0 when creation fails or the template
		// produced blank output.
		writer.println(success);

	}

	public int generateProcessObj(
			HttpServletRequest request,
			int processId) {
		HttpSession session = request.getSession();
		String server = Utils.getLocalServerString(request, getServletContext());
		// Base URL for the internal servlet calls below, for example "<local
		// server>/webapp/mrc/servlet/GARTANIA.I91270s?reqtype=100".
		server = server + "/webapp/mrc/servlet/";

		String urlString = ""; // reused several times
		String sessionKey = "";

		// get data from M70150 for logic processes
		urlString = server
				+ "GARTANIA.M70150s?reqtype=100&slnk=1&OBJID=" + processId;
		// The HTTP reply body is used as a session attribute key. getRecordList reads the list
		// stored under that key and then nulls it. Each fetch must therefore finish before its
		// list is read from the session.
		sessionKey = URLContent.httpContent(urlString, request);
		List<FieldMnt> records = (List<FieldMnt>) getRecordList(session,
				sessionKey);
		
		// get DCT02 data
		urlString = server + "GARTANIA.I91270s?reqtype=100";
		sessionKey = URLContent.httpContent(urlString, request);
		List<FieldRet> dct02Records = (List<FieldRet>) getRecordList(session,
				sessionKey);

		// get CALC data
		urlString = server + "GARTANIA.I91271s?reqtype=100";
		sessionKey = URLContent.httpContent(urlString, request);
		List<FieldRet> calcRecords = (List<FieldRet>) getRecordList(session,
				sessionKey);

		List<Action> actions = new ArrayList<>();
		// Fills the empty actions list in place. On return it holds the reordered actions with
		// their brace markers.
		parseActions(actions, records, dct02Records, calcRecords);
		
		List<Obj> objs = getExternalObjectInfo(request, actions);
		
		Map map = new HashMap();
		map.put("extobjs", objs);
		map.put("actions", actions);

		String file = ServerProperties.mpowerProddata + sep + "templates"
				+ sep + "objectbuilder" + sep + "custom-logic.ftl";

		String tplStr = Utils.resourceFile("dummy", file);
		// The same lib value is put into the template map and passed to createFile, so the
		// generated code and its written location use the same library name.
		String lib = getFenneLin(request);
		map.put("lib", lib);

		// object name, description and id go into the template map
		getProcessInfo(request, session, map, processId, server);

		// The class name uses the numeric id, not the object name: processId 42 gives
		// MrcCustomObj42.java.
		String className = "MrcCustomObj" + processId;

		// produce the generated source from the template
		String content = getTemplateContent(map, tplStr);
		// getTemplateContent returns "" after any template error, so a blank result stops here
		// with 0 and no file is written.
		if (content.trim().equals(""))
			return 0;
		
		boolean fileCreate = createFile(className + ".java", lib, content,
				getServletContext());

		if (fileCreate)
			return 1;
		else
			return 0;

	}
	
	/**
	 * Only actions whose type is exactly "6" produce an entry. Each is looked up by its app
	 * number, given its action id as sequence, and has its parameters linked to earlier actions.
	 */
	public List<Obj> getExternalObjectInfo(
			HttpServletRequest request,
			List<Action> actions) {
		List<Obj> objs = new ArrayList<>();
		for(Action action : actions) {
			String type = action.getType();
			// type 6 means external objects
			if(type.equals("6")) {
				String objname = action.getAppNum();
				String seq = action.getId();
				OneObject obj = new OneObject();
				Obj object = obj.getObject(request, objname);
				// The action id must be numeric. Otherwise Integer.parseInt throws
				// NumberFormatException and generation aborts.
				object.setSeq(Integer.parseInt(seq));
				setPreviousActionInfo(object, action);
				List<Objparm> parms = object.getObjparms();
				mergeParmData(action, parms);
				objs.add(object);
			}
		}
		
		return objs;
	}
	
	/**
	 * Builds a comma-prefixed argument list with one "FieldRet rowN" entry per distinct earlier
	 * action of type "2". Mappings from action 3, action 3 again and action 5 give ",FieldRet
	 * row3,FieldRet row5".
	 */
	public void setPreviousActionInfo(Obj object, Action action) {
		List<Mapping> mappings = action.getParmMappings();
		
		String str = "";
		
		for (Mapping mpping : mappings) {
			String type = mpping.getPrevActionType();
			if(type.trim().equals("2")) {
				String id = mpping.getPrevActionId();
				String parm = mpping.getPrevActionParm();
				// Appending "," to both sides makes the check match whole entries, so row3 is not
				// taken as already present when row31 is.
				if (!(str + ",").contains(",FieldRet row" + id + ","))
					str += (",FieldRet row" + id);
			}

		}
		object.setMethodArgs(str);
	}
	
	/**
	 * For each object parameter, scans every mapping whose currentActionParm equals the
	 * parameter's sequence, and the last match wins. Type "2" gives a row lookup, and types "1"
	 * and "7" give parmN. Anything else keeps the Java literal "". Example: parameter 2 mapped
	 * from action 4, type "2", field CUSNO, becomes row4.getFieldValue("CUSNO").
	 */
	public void mergeParmData(Action action, List<Objparm> parms) {
		List<Mapping> mappings = action.getParmMappings();
		
		for (Objparm parm : parms) {
			String str = "\"\"";
			for (Mapping mpping : mappings) {
				if (mpping.getCurrentActionParm().trim()
						.equals(Integer.toString(parm.getSeq()))) {
					String type = mpping.getPrevActionType();
					String id = mpping.getPrevActionId();
					
					if(type.equals("2")) {
						String field = mpping.getPrevActionParm();
						str = "row" + id + ".getFieldValue(\"" + field + "\")";
					}
					else if(type.equals("1") || type.equals("7")){
						str = "parm" + id;
					}
					
				}

			}
			parm.setPreviousAction(str);
		}

	}
	

	/**
	 * Reads the process header record and puts objname, objdescription and objid into the template
	 * map. The returned name is not used by generateProcessObj.
	 */
	public String getProcessInfo(
			HttpServletRequest request,
			HttpSession session,
			Map map,
			int processid,
			String server) {
		
		String urlString = server
				+ "GARTANIA.M70140s?reqtype=100&slnk=1&OBJID=" + processid;
		String sessionKey = URLContent.httpContent(urlString, request);
		List<FieldMnt> records = (List<FieldMnt>) getRecordList(session,
				sessionKey);
		
		// Only the first record is used. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		FieldMnt row = records.get(0);
		
		String name = "";
		String desc = "";
		String id = "";
		
		if(row != null) {
			name = row.fldValue("MRCOBJNAM");
			desc = row.fldValue("OBJDESC");
			id = row.fldValue("OBJID");
			
			
			// Upper-cases the first letter and then removes spaces, so "my obj" becomes "Myobj".
			// An empty name makes charAt(0) throw.
			char first = Character.toUpperCase(name.charAt(0));
			name = first + name.substring(1);
			name = StringUtils.replace(name, " ", "");
		}
		
		map.put("objdescription", desc);
		map.put("objname", name);
		map.put("objid", id);

		return name;
		
	}
	
	public boolean createFile(
			String tofile,
			String lib,
			String content,
			ServletContext context) {
		MRCOBJCreator fileCreator = new MRCOBJCreator();
		return fileCreator.createFile(tofile, lib, content, context);
		
	}

	/**
	 * Works in three passes. First it builds one Action per record, and each Action sees the
	 * actions built before it. Then it orders them so that each action is followed by the actions
	 * whose condition id equals its id. Finally it marks which actions close an IF block or a
	 * loop. An action with a non-empty condition id that matches no action id is dropped from the
	 * result.
	 */
	public void parseActions(
			List<Action> actions,
			List<FieldMnt> records,
			List<FieldRet> dct02records,
			List<FieldRet> calcRecords) {

		List<Action> refinedActions = new ArrayList<>();
		List<Action> tempActions = new ArrayList<>();

		for (FieldMnt row : records) {
			Action action = new Action(dct02records, calcRecords);
			readRecord(row, action, actions);
			actions.add(action);
			tempActions.add(action);
		}
		
		// Sorts by condition id parsed as an integer, with empty ids counted as 0. A non-numeric
		// id throws NumberFormatException.
		tempActions.sort(
				(p1, p2) -> new Integer(checkZero(p1.getConditionId())).
				compareTo(new Integer (checkZero(p2.getConditionId()))));
		
		for (Action action : actions) {
			String id = action.getId();
			String condid = action.getConditionId();
			String tempCondition = action.getConditionString();
			
			if (condid.isEmpty()) {
				refinedActions.add(action);
			}
			
			// Children of the current action are added in three groups: those with no condition
			// string first, flagged with setActionInPreviousIfStep(1), then plain conditions, then
			// conditions containing "else{".
			for(Action tempAction : tempActions) {
				String tempCondId = tempAction.getConditionId();
				tempCondition = tempAction.getConditionString();
				if (id.equals(tempCondId) && tempCondition.isEmpty()) {
					tempAction.setActionInPreviousIfStep(1);
					refinedActions.add(tempAction);
				}
			}
			
			for(Action tempAction : tempActions) {
				String tempCondId = tempAction.getConditionId();
				tempCondition = tempAction.getConditionString();
				if (
						id.equals(tempCondId) && 
						!tempCondition.isEmpty() &&
						!tempCondition.contains("else{")
						) {
					refinedActions.add(tempAction);
				}
			}
			
			for(Action tempAction : tempActions) {
				String tempCondId = tempAction.getConditionId();
				tempCondition = tempAction.getConditionString();
				if (
						id.equals(tempCondId) && 
						!tempCondition.isEmpty() &&
						tempCondition.contains("else{")
						) {
					refinedActions.add(tempAction);
				}
			}
			
		}
			

			
		boolean inLoop = false;
		boolean inIf = false;
		String actionLoop;
		String closeif = "";
		String closeLoop = "";
		int ifBeginIdx = 0;
		int idx = 0;
		String tempCondition;

		for (Action action : refinedActions) {
			closeif = "";
			closeLoop = "";
			tempCondition = action.getConditionString();
			// an action with a condition or a condition id opens an IF block
			if(!inIf) {
				// This test reduces to: condition string empty and condition id empty. Any other
				// action opens an IF, and ifBeginIdx stores its 1-based position in
				// refinedActions.
				if (tempCondition.equals("")
						&& (!tempCondition.equals("")
								|| action.getConditionId().equals(""))){
					inIf = false;				
				}
				else {
					inIf = true;
					ifBeginIdx = idx + 1;
				}
			}
			
			
			actionLoop = action.getActionLoop();
			if (!actionLoop.equals(""))
				inLoop = true;			
			
			// A loop that opens outside an IF is closed on the same action.
			if (inLoop && !inIf) {
				action.setClosingLoopBrace("}");
				inLoop = false;
			}
			
			// Checking for IF braces closure code here 
			if(refinedActions.size()-1 > idx) {
				Action nextAction = refinedActions.get(idx+1);
				
				String nextConditionID = nextAction.getConditionId();
				
				tempCondition = nextAction.getConditionString();
				String currentID = action.getId();
				
				if (
						inIf &&
						!nextConditionID.equals(Integer.toString(ifBeginIdx))
						) {
					
					action.setClosingIfBrace("}");
					inIf = false;
					if(inLoop) {
						action.setClosingLoopBrace("}");
						inLoop = false;
					}
					
				}

			}
			else {
				// The last action closes whatever IF or loop is still open, so every brace that
				// was opened gets closed.
				if(inIf) {
					action.setClosingIfBrace("}");
					inIf = false;
				}
				if(inLoop) {
					action.setClosingLoopBrace("}");
					inLoop = false;
				}
			}

			idx+=1;
		}
		
		// Replaces the contents rather than the reference, so the caller's list now holds the
		// refined order.
		actions.clear();
		actions.addAll(refinedActions);
		
	}
	
	/**
	 * Maps an empty id to "0" so the sort comparator can parse it.
	 */
	public String checkZero(String num) {
		if (num.isEmpty())
			return "0";
		else
			return num;
	}

	public void readRecord(
			FieldMnt row,
			Action action,
			List<Action> actions
			) {
		action.setActionInfo(row, actions);
	}

	/**
	 * Reads the stored list and then nulls the attribute, so each fetched list can be consumed
	 * only once.
	 */
	public Object getRecordList(
			HttpSession session,
			String sessionKey) {
		Object records = session.getAttribute(sessionKey.trim());
		session.setAttribute(sessionKey, null);
		return records;
	}

	public String getTemplateContent(Map map, String tplStr) {
		Configuration cfg = new Configuration();

		String dir = ServerProperties.mpowerProddata + sep + "templates";
		File ftlDictory = new File(dir);

		try {
			// Points template loading at the templates directory, so the in-memory template can
			// load other templates from there. A failure is only printed and rendering still goes
			// ahead.
			cfg.setDirectoryForTemplateLoading(new File(dir));
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Writer out = new StringWriter();
		try {
			Template t = new Template("templateName", new StringReader(tplStr),
					cfg);

			t.process(map, out);

			String outPut = out.toString();

			return outPut;

		} catch (TemplateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after a TemplateException or IOException. The empty string signals failure
		// to generateProcessObj.
		return "";
	}

	@Override
	public String getFenneLin(HttpServletRequest request) {

		HttpSession ses = request.getSession();
		String dct = (String) ses.getAttribute("keymrcdct");

		// Substitutes a fixed marker when the session holds no keymrcdct value, so the library
		// name is never null.
		if (dct == null)
			dct = "DCT_IS_NULL";
		return dct;
	}


}
