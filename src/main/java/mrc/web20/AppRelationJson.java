package mrc.web20;

import VELNEVIK.promote.AppUsed;

import com.jaldelor.workflow.Action;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.Condition;
import com.jaldelor.workflow.Rule;
import com.jaldelor.workflow.WorkflowUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/** 
 * Relate apps
 * 1. find all important app calls
 * 2. from the source app, call many apps  
 */ 
public class AppRelationJson {
	/**
	 * Walks rules, actions and conditions of app JSON metadata and collects the apps they
	 * reference.
	 */
	private Logger log =LogManager.getLogger(getClass());
	AppRelationJsonAction appsInAction = new AppRelationJsonAction();
	private String fileLoc;
	private String fileName;
	/**
	 * Filled as a side effect of doAction and doCondition and never cleared, so repeated calls on
	 * one instance add the same entries again.
	 */
	List<AppUsed> allApps;

	public AppRelationJson(String fileLoc, String fileName) {
		this.fileLoc = fileLoc;
		this.fileName = fileName;
		allApps = new ArrayList<AppUsed>();
	}

	/******************************************************************************************
	 * read all JSON files in the
	 *      directory of all
	 */
	public List<AppUsed> appsIn1DD() {
		List<AppUsed> listAll = new ArrayList<AppUsed>();
		List<ApplicationMetadata> metas = appMetas();
		for (ApplicationMetadata meta : metas) {
			List<AppUsed> list = appsIn1Meta(meta);
			listAll.addAll(list);
		}
		// The result comes from allApps, which doRules fills through appsIn1Meta.
		return allApps;
	}
	/******************************************************************************************
	 * read an JSON file
	 * @return app list, using an application relates to other apps
	 */
	public List<AppUsed> appsIn1App() {
		List<AppUsed> listMeta = new ArrayList<AppUsed>();
		List<Rule> rules = null;

		ApplicationMetadata meta = appMeta();
		if(meta != null) {

			rules = meta.getRules();
			if (rules == null) {
				log.debug("### No rules in app:  " + meta.getLibApp());
				return listMeta;
			}
			log.info("=== top level rules " + rules.size() + " ===:" + meta.getLibApp());
			doRules(rules, null, "rules in top", meta);
		}else {
			log.debug("### No related apps exist.");
		}
		return allApps;
	}
	/**
	 * read all JSON files in DD
	 * @return app list, as the No. of apps used by the application under the current directory
	 */
	public List<AppUsed> appsWhereUsed(){
		List<AppUsed> list = new ArrayList<>();

		List<AppUsed> listInDD = appsIn1DD();
		for(AppUsed au : listInDD) {
			// Needs a non-null fileName. Example: fileName "M00010s.json" with lib "MRCJAVA4"
			// gives ap0 "MRCJAVA4.M00010s"; references made from that same app are skipped.
			String ap = StringUtils.replace(fileName, ".json", "");	// no .json == application
			String ap0 = au.getLib() + "." + ap;
			if(au.getAppEnclose().equals(ap0) )
				continue;
			// Substring match, so a shorter app name contained in ap0 also counts.
			if(! ap0.contains(au.getAppName()) ) {
				continue;
			}
			// add this app
			AppUsed au2 = AppRelationJsonAction.app(au.getAppEnclose(), au.getRefType(), null);
			list.add(au2);
		}
		return list;
	}
	//------------------------------------------------------------------
	ApplicationMetadata appMeta() {
		// fileLoc must end with a separator, since it is joined to fileName directly.
		String file = fileLoc + fileName;
		ApplicationMetadata appMeta = WorkflowUtil.appMeta(file);
		if(appMeta != null) {
			// libApp holds the full path here but only the file name in appMetas; app() uses it to
			// build appEnclose.
			appMeta.setLibApp(file);	// set it, for next use.
		}else{
			return null;
		}
		return appMeta;
	}
	/******************************************************************************************
	 * <pre>
	 * read all JSON files of the fileLoc directory
	 *      all apps in the fileLoc directory
	 *      - each file only includes letters and digits
	 *      - each file ends with 's'
	 *      - file exts are *.json
	 */
	List<ApplicationMetadata> appMetas() {
		File dir = new File( fileLoc );
		File[] jsons = dir.listFiles(new FilenameFilter(){
			  @Override
			  public boolean accept(File dir, String name){
			  	// One word character, five digits, then "s.json", e.g. "M00010s.json".
			  	if( ! name.matches("\\w{1}\\d{5}s\\.json") ) return false;
			  	return true;
			  }
		});
		List<ApplicationMetadata> list = new ArrayList<>();
		for ( File fi : jsons ) {
			System.out.println( fi.getName() );
			ApplicationMetadata appMeta = WorkflowUtil.appMeta(fi.toString());
			if (appMeta == null) continue;
			appMeta.setLibApp(fi.getName());
			list.add( appMeta);
		}
		return list;
	}


	List<AppUsed> appsIn1DD(List<ApplicationMetadata> metas){
		List<AppUsed> listAll = new ArrayList<AppUsed>();
		for (ApplicationMetadata meta : metas) {
			List<AppUsed> list = appsIn1Meta(meta);
			listAll.addAll(list);
		}
		return listAll;
	}


	private List<AppUsed> appsIn1Meta(ApplicationMetadata meta) {
		List<AppUsed> listMeta = new ArrayList<AppUsed>();
		List<Rule> rules = meta.getRules();
		if (rules == null) {
			log.debug("### No rules in app:  " + meta.getLibApp());
			return listMeta;
		}
		log.debug("=== top level rules " + rules.size() + " ===:" + meta.getLibApp());
		// loop all rules at top
		doRules(rules, null, "rules in top", meta);
		return listMeta;
	}

	/**
	 * @param rules rules
	 * @param action action
	 * @param rulesType rule types: rules in top / rules in rule / rules in action.
	 * @param meta app meta
	 * @return null
	 */
	String doRules(List<Rule> rules, Action action, String rulesType, ApplicationMetadata meta) {
		for (Rule rule : rules) {
			log.debug("=== "+rulesType+" ===" );
			doRule(rule, meta);
		}
		return null;
	}

	/**
	 * @param rule rule
	 * @param meta app meta
	 * @return null
	 */
	String doRule(Rule rule, ApplicationMetadata meta) {
		// Actions come first, then conditions, then nested rules; this sets the order of entries
		// in allApps.
		if (rule == null)
			return null;
		// loop all actions
		List<Action> actions = rule.getActions();
		if (actions != null) {
			for (Action action : actions) {
				doAction(action, meta);
			}
		}

		// loop all conditions
		List<Condition> conds = rule.getConditions();
		if (conds != null) {
			for (Condition cond : conds) {
				doCondition(cond, meta);
			}
		}

		// loop all rules
		List<Rule> rulesInRules = rule.getRules();
		if (rulesInRules != null && rulesInRules.size() > 0) {
			log.debug("    *** rules in rule: "+rulesInRules.size()+" ***" );
			doRules(rulesInRules, null, "rules in rule", meta );
		}
		return null;
	}

	boolean doAction(Action action, ApplicationMetadata meta) {
		if (action == null) return false;
		log.debug("do action: " + action.getActionType());
		List<AppUsed> list = appsInAction.appInAction(action, meta);
		allApps.addAll(list);
		// do rules in the action
		List<Rule> rules = action.getRules();
		if ( rules != null  && rules.size() > 0 ) {
			log.debug("    @@@ rules in action: " + rules.size()+" @@@");
			doRules(rules, action, "rules in action", meta);
		}
		return false;
	}

	boolean doCondition(Condition cond, ApplicationMetadata meta) {
		// Logged before the null check, so null conditions still show in the debug log.
		log.debug("do condition: "+cond);
		if( cond== null ) return false;
		List<AppUsed> list = appsInAction.appInCondition(cond, meta);
		allApps.addAll(list);
		return false;
	}

	// ----------------------------------------------------
	public static void main(String[] args) throws IOException {

		String fileloc = "C:\\m-power2016\\m-power\\mrcjava\\WEB-INF\\classes\\MRCJAVA4\\";

		// search meta bank, on fileloc
		AppRelationJson tt = new AppRelationJson(fileloc, "M00010s.json");
		List<AppUsed> apps = tt.appsIn1App();
		System.out.println(apps.size()+"---");

		// search where used, in fileloc
		AppRelationJson tt2 = new AppRelationJson(fileloc, null);
		List<AppUsed> list = tt2.appsIn1DD();
		System.out.println(list.size()+"===");
	}
}
