/*
 * Computes the state text for a five-step wizard navigation bar (application settings, data
 * source, sequence, additional options, build) and substitutes it into HTML templates.
 * setCurrentSettings, or setIsBuilt once isBuilt is true, fills the class and divider fields from
 * the current screen number and the hasData, hasSeq and hasAddlOptions flags. setNavobj reads the
 * application description, qtype, application number and library from the HTTP session, loads a
 * stored ConditionalNav for that key, and recomputes its state for the screen. setNavPills then
 * fills the nav-pills.html resource with program names and that state, and either stores the
 * results in a page model map or replaces tokens in a given row of HTML.
 */
package GARTANIA.oth;

import GARTANIA.MRCConnUser;

import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.jaldelor.xmlfile.help.InterfaceHelp;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.Map;

import org.springframework.util.StringUtils;

public class ConditionalNav {
	
	/**
	 * The nine string fields below hold the text that the ${nav.*} tokens (and F_ADDL_OPT_CLASS)
	 * are replaced with, for five steps and the four dividers between neighbouring steps.
	 */
	public String seqClass;
	public String addlOptionsClass;
	public String buildClass;
	public String dataClass;
	public String settingsClass;	
	public String dataSeqDivider;
	public String seqAddlDivider;
	public String addlBuildDivider;
	public String settingsDataDivider;
	public String gotoPage;
	/**
	 * These flags are set from outside and only read by setCurrentSettings; a new instance has all
	 * four false.
	 */
	public boolean isBuilt;
	public boolean hasData;
	public boolean hasSeq;
	public boolean hasAddlOptions;
	
	public UserSessionPrivileges userPrivileges;
	
	/**
	 * @return the seqClass
	 */
	public String getSeqClass() {
		// Class getters return "" instead of null, so a template token is replaced by nothing
		// rather than left in place.
		if (seqClass == null) return "";
		return seqClass;
	}
	/**
	 * @param seqClass the seqClass to set
	 */
	public void setSeqClass(String seqClass) {
		this.seqClass = seqClass;
	}
	/**
	 * @return the addlOptionsClass
	 */
	public String getAddlOptionsClass() {
		if (addlOptionsClass == null) return "";
		return addlOptionsClass;
	}
	/**
	 * @param addlOptionsClass the addlOptionsClass to set
	 */
	public void setAddlOptionsClass(String addlOptionsClass) {
		this.addlOptionsClass = addlOptionsClass;
	}
	/**
	 * @return the buildClass
	 */
	public String getBuildClass() {
		if (buildClass == null) return "";
		return buildClass;
	}
	/**
	 * @param buildClass the buildClass to set
	 */
	public void setBuildClass(String buildClass) {
		this.buildClass = buildClass;
	}
	/**
	 * @return the dataSeqDivider
	 */
	public String getDataSeqDivider() {
		// Divider getters fall back to "complete-complete" when the field was never set.
		if (dataSeqDivider == null) return "complete-complete";
		return dataSeqDivider;
	}
	/**
	 * @param dataSeqDivider the dataSeqDivider to set
	 */
	public void setDataSeqDivider(String dataSeqDivider) {
		this.dataSeqDivider = dataSeqDivider;
	}
	/**
	 * @return the seqAddlDivider
	 */
	public String getSeqAddlDivider() {
		if (seqAddlDivider == null) return "complete-complete";
		return seqAddlDivider;
	}
	/**
	 * @param seqAddlDivider the seqAddlDivider to set
	 */
	public void setSeqAddlDivider(String seqAddlDivider) {
		this.seqAddlDivider = seqAddlDivider;
	}
	/**
	 * @return the addlBuildDivider
	 */
	public String getAddlBuildDivider() {
		if (addlBuildDivider == null) return "complete-complete";
		return addlBuildDivider;
	}
	/**
	 * @param addlBuildDivider the addlBuildDivider to set
	 */
	public void setAddlBuildDivider(String addlBuildDivider) {
		this.addlBuildDivider = addlBuildDivider;
	}
	/**
	 * @return the settingsDataDivider
	 */
	public String getSettingsDataDivider() {
		if (settingsDataDivider == null) return "complete-complete";
		return settingsDataDivider;
	}
	/**
	 * @param settingsDataDivider the settingsDataDivider to set
	 */
	public void setSettingsDataDivider(String settingsDataDivider) {
		this.settingsDataDivider = settingsDataDivider;
	}
	/**
	 * @return the dataClass
	 */
	public String getDataClass() {
		if (dataClass == null) return "";
		return dataClass;
	}
	/**
	 * @param dataClass the dataClass to set
	 */
	public void setDataClass(String dataClass) {
		this.dataClass = dataClass;
	}	
	/**
	 * @return the gotoPage
	 */
	public String getGotoPage() {
		if (gotoPage == null) return "";
		return gotoPage;
	}
	/**
	 * @param gotoPage the gotoPage to set
	 */
	public void setGotoPage(String gotoPage) {
		this.gotoPage = gotoPage;
	}
	
	/**
	 * Presets the state for a new application: most steps disabled and the data step marked
	 * "available disabled". It leaves settingsClass and dataSeqDivider untouched, and
	 * setCurrentSettings overwrites every field it sets.
	 */
	public void setNewAppSettings() {

		this.setBuildClass("disabled");
		this.setAddlBuildDivider("disabled-disabled-arrow-div");
		this.setSettingsDataDivider("active-disabled-arrow-div");
		this.setSeqAddlDivider("disabled-disabled-arrow-div");		
		this.setAddlOptionsClass("disabled");
		this.setSeqClass("disabled");
		this.setDataClass("available disabled");
	}

	/**
	 * @return the isBuilt
	 */
	public boolean isBuilt() {
		return isBuilt;
	}
	
	public boolean isHasAddlOptions() {
		return hasAddlOptions;
	}

	public void setHasAddlOptions(boolean hasAddlOptions) {
		this.hasAddlOptions = hasAddlOptions;
	}

	/**
	 * @param isBuilt the isBuilt to set
	 */
	public void setBuilt(boolean isBuilt) {
		this.isBuilt = isBuilt;
	}
	
	/*
	 * Returns the built state as a string
	 */
	public String getBuiltString() {
		
		if (isBuilt) return "true";
		else return "false";
	}

	/**
	 * @return the hasData
	 */
	public boolean isHasData() {
		return hasData;
	}

	/**
	 * @param hasData the hasData to set
	 */
	public void setHasData(boolean hasData) {
		this.hasData = hasData;
	}

	/**
	 * @return the hasSeq
	 */
	public boolean isHasSeq() {
		return hasSeq;
	}

	/**
	 * @param hasSeq the hasSeq to set
	 */
	public void setHasSeq(boolean hasSeq) {
		this.hasSeq = hasSeq;
	}	

	//screen values are: 1 - Application Settings Screen, 2 - Select Data Source, 3 - Sequence, 4 - Additional Options, 5 - Build	
	public void setCurrentSettings(int currentOption) {

		//quick return if its already built
		if (isBuilt) {
			// Once built, the data flags are ignored and setIsBuilt marks every step reachable,
			// with only the current screen active.
			this.setIsBuilt(currentOption); //to set correct class as active screen
			return;
		}
		
		//initialize class values
		this.setBuildClass("disabled");
		// Defaults are written before the switch so that any screen number outside 1 to 5 still
		// leaves every field set, with settings as the only reachable step.
		this.setSettingsClass("");
		this.setAddlOptionsClass("disabled");
		this.setSeqClass("disabled");
		this.setDataClass("disabled");
		
		this.setAddlBuildDivider("disabled-disabled-arrow-div");
		this.setSettingsDataDivider("complete-complete-divider");
		this.setSeqAddlDivider("disabled-disabled-arrow-div");
		this.setDataSeqDivider("disabled-disabled-arrow-div");

		// Each case marks its own step "active" and opens later steps only as far as the flags
		// allow; for example, case 1 with all three flags true gives data "", sequence "", options
		// "", build "available disabled" and settings-data divider "active-complete-divider".
		switch (currentOption) {
			case 1: //Application Settings Screen
				this.setSettingsClass("active");
				// Here the divider's first part follows the settings step and its second part
				// follows the data step.
				if (isHasData()) {
					this.setSettingsDataDivider("active-complete-divider");
					this.setDataClass(""); //available
					if (isHasSeq()) {
						this.setDataSeqDivider("complete-complete-divider");
						// Build is offered only when data, sequence and additional options all
						// exist, a rule repeated in cases 2 to 5.
						if (isHasAddlOptions()) setBuildClass("available disabled");
					}
					else this.setDataSeqDivider("complete-disabled-arrow-div");
				}
				else {
					this.setSettingsDataDivider("active-disabled-arrow-div");
					this.setDataClass("available disabled");
					if (isHasSeq()) this.setDataSeqDivider("disabled-complete-divider");
				}				
				// Having a sequence opens both the sequence and additional options steps even when
				// data is missing.
				if (isHasSeq()) {
					this.setSeqClass(""); //available
					this.setAddlOptionsClass("");
					this.setSeqAddlDivider("complete-complete-arrow-div");
					this.setAddlBuildDivider("complete-disabled-arrow-div");
				}
				else if (isHasData()) this.setSeqClass("available disabled");
				else this.setSeqClass("disabled");
				break;
				
			case 2: //Select Data Source
				this.setDataClass("active");	
				this.setSettingsDataDivider("complete-active-divider");
				// On the data screen only hasSeq decides whether the later steps open.
				if (isHasSeq()) {
					this.setSeqClass(""); //available
					this.setAddlOptionsClass("");
					this.setSeqAddlDivider("complete-complete-arrow-div");
					this.setAddlBuildDivider("complete-disabled-arrow-div");
					this.setDataSeqDivider("active-complete-divider");					
					if (isHasData() && isHasAddlOptions()) setBuildClass("available disabled");
				}
				else {
					this.setDataSeqDivider("active-disabled-arrow-div");
					if (isHasData()) this.setSeqClass("available disabled");
					else this.setSeqClass("disabled");
				}
				break;
				
			case 3: //Sequence
				this.setSeqClass("active");
				if (isHasData()) {
					this.setDataClass(""); //available
					this.setDataSeqDivider("complete-active-divider");
				}
				else {
					// Without data the settings-to-data divider shows the data step as disabled,
					// even though the user is on the sequence screen.
					this.setSettingsDataDivider("complete-disabled-divider");
					if (isHasSeq()) this.setDataSeqDivider("disabled-active-divider");
				}
				if (isHasSeq()) {
					this.setSeqAddlDivider("active-complete-arrow-div");
					this.setAddlBuildDivider("complete-disabled-arrow-div");
					this.setAddlOptionsClass("");
					if (isHasData() && isHasAddlOptions()) setBuildClass("available disabled");
				}
				else this.setSeqAddlDivider("active-disabled-arrow-div");
				break;
				
			case 4: //Additional Options
				this.setAddlOptionsClass("active");	
				// The options step is active here whatever the flags are; the flags only decide
				// the other steps.
				this.setAddlBuildDivider("active-disabled-arrow-div");
				if (isHasData()) {
					this.setDataClass(""); //available
					if (isHasSeq()) this.setDataSeqDivider("complete-complete-divider");
					else {
						this.setDataSeqDivider("complete-disabled-divider");
						// When hasSeq is true this value is overwritten with "" by the block
						// below, so it only remains when there is no sequence.
						this.setSeqClass("availabled disabled");
					}
				}
				else {
					this.setSettingsDataDivider("complete-disabled-divider");
					if (isHasSeq()) this.setDataSeqDivider("disabled-complete-divider");
					else {
						this.setDataSeqDivider("disabled-disabled-arrow-div");
						this.setSeqClass("availabled disabled");
					}
				}
				// This runs after the data branch and so takes precedence over its seqClass value.
				if (isHasSeq()) {
					this.setSeqClass(""); //available
					this.setSeqAddlDivider("complete-active-arrow-div");
					if (isHasData() && isHasAddlOptions()) setBuildClass("available disabled");
				}
				else this.setSeqAddlDivider("disabled-active-arrow-div"); 
				break;
				
			case 5: //Build
				this.setAddlBuildDivider("complete-active-divider");
				if (isHasData()) {
					this.setDataClass(""); //available
					if (isHasSeq()) {
						this.setDataSeqDivider("complete-complete-divider");
						this.setAddlBuildDivider("complete-active-divider");
					}
					else {
						this.setDataSeqDivider("complete-disabled-divider");
						this.setSeqClass("availabled disabled");
					}
				}
				else {
					this.setSettingsDataDivider("complete-disabled-divider");
					if (isHasSeq()) this.setDataSeqDivider("disabled-complete-divider");
					else {
						this.setDataSeqDivider("disabled-disabled-arrow-div");
						this.setSeqClass("availabled disabled");
					}
				}
				if (isHasSeq()) {
					this.setSeqClass(""); //available
					this.setSeqAddlDivider("complete-complete-divider");
					// This "" is overwritten by "active" two lines below, so the build class
					// always ends up active on this screen.
					if (isHasData() && isHasAddlOptions()) setBuildClass(""); //available					
				}
				else this.setSeqAddlDivider("disabled-complete-arrow-div");
				setBuildClass("active");				
				this.setAddlOptionsClass("");
				break;				
			}
	}
	
	//screen values are: 1 - Application Settings Screen, 2 - Select Data Source, 3 - Sequence, 4 - Additional Options, 5 - Build
	public void setIsBuilt(int currentOption) {
		
		// Starts with every step "" and every divider "complete-complete-divider"; each case below
		// then changes only the current step and its adjacent dividers.
		this.setBuildClass("");
		this.setSettingsClass("");
		this.setAddlOptionsClass("");
		this.setSeqClass("");
		this.setDataClass("");

		this.setAddlBuildDivider("complete-complete-divider");
		this.setSettingsDataDivider("complete-complete-divider");
		this.setSeqAddlDivider("complete-complete-divider");
		this.setDataSeqDivider("complete-complete-divider");
		
		// For example, screen 3 gives seqClass "active", dataSeqDivider "complete-active-divider"
		// and seqAddlDivider "active-complete-divider", while all others stay complete. A number
		// outside 1 to 5 leaves nothing active.
		switch (currentOption) {
		case 1: //Application Settings Screen
			this.setSettingsDataDivider("active-complete-divider");
			this.setSettingsClass("active");
			break;
			
		case 2: //Select Data Source
			this.setDataClass("active");	
			this.setSettingsDataDivider("complete-active-divider");
			this.setDataSeqDivider("active-complete-divider");
			break;
			
		case 3: //Sequence
			this.setSeqClass("active");
			this.setSeqAddlDivider("active-complete-divider");
			this.setDataSeqDivider("complete-active-divider");
			break;
			
		case 4: //Additional Options
			this.setAddlOptionsClass("active");	
			this.setAddlBuildDivider("active-complete-divider");
			this.setSeqAddlDivider("complete-active-divider");
			break;
			
		case 5: //Build
			this.setBuildClass("active");
			this.setAddlBuildDivider("complete-active-divider");
			break;
		}
	}
	
	/**
	 * @return the settingsClass
	 */
	public String getSettingsClass() {
		// Unlike the other class getters there is no null default, so this returns null until
		// setCurrentSettings, setIsBuilt or the setter has run.
		return settingsClass;		
	}
	/**
	 * @param settingsClass the settingsClass to set
	 */
	public void setSettingsClass(String settingsClass) {
		this.settingsClass = settingsClass;
	}
	/**
	 * Renders the nav pills template with the navObj stored in the session
	 * @param pageData template data, used when row is null
	 * @param request
	 * @param screen the current screen
	 * @param row the row to render, or null
	 * @return the rendered row
	 */
	public String setNavobj(Map<String, Object> pageData, HttpServletRequest request, int screen, String row) {
		
		// Renders for the given screen in one of two modes: with row null it fills pageData and
		// returns null; otherwise it returns row with the tokens replaced.
		HttpSession session = request.getSession();
		
		//Get session atributes
		String desc = (String)session.getAttribute("keyappdesc001");
		String qtype = (String)session.getAttribute("keyqtype001");
		String num = (String)session.getAttribute("keyappnumber001");
		int retrn=0;
		// An absent or empty application number becomes 0, so retrnp is "0". A non-numeric value
		// makes parseInt throw NumberFormatException.
		if (num!=null && !num.equals("")) retrn = Integer.parseInt(num);
		String retrnp = Integer.toString(retrn);
		// The SES_KEY_APPLICATION attribute must be present; its user library becomes the schema
		// used in keys and templates.
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		
		//Get navobj from session
		String appKey = "keynav001_"+ schema +"_"+ qtype +"_"+ retrn;			
		// The key combines library, query type and number, e.g. schema "LIB1", qtype "R" and
		// number "12" give "keynav001_LIB1_R_12".
		ConditionalNav navObj = (ConditionalNav)session.getAttribute(appKey);
		// A new instance is not put into the session, so with no stored object every call starts
		// from all flags false.
		if (navObj == null) navObj = new ConditionalNav();
		// The stored object is changed in place, so its recomputed classes persist in the session
		// for later requests.
		navObj.setCurrentSettings(screen);

		// The model keys match the ${nav.*}, ${qtype}, ${retrn}, ${desc} and ${page.workLib} names
		// that the else branch substitutes by hand.
		if (row == null) {
			pageData.put("nav", navObj);
			pageData.put("qtype", qtype);
			pageData.put("retrn", retrnp);
			pageData.put("desc", desc);
			pageData.put("workLib", schema);
			// Called with a null row, so setNavPills only adds nav_pills, apptype and
			// InterfaceHelp to pageData.
			setNavPills(pageData, request, null, navObj);
		}
		else {
			//render template
			row= StringUtils.replace(row,"${nav.settingsClass}", navObj.getSettingsClass());
			row= StringUtils.replace(row,"${nav.seqClass}", navObj.getSeqClass());
			// The additional options class uses the token F_ADDL_OPT_CLASS instead of a ${nav.*}
			// placeholder, here and in the nav pills.
			row= StringUtils.replace(row,"F_ADDL_OPT_CLASS", navObj.getAddlOptionsClass());
			row= StringUtils.replace(row,"${nav.buildClass}", navObj.getBuildClass());
			row= StringUtils.replace(row,"${nav.dataClass}", navObj.getDataClass());
			row= StringUtils.replace(row,"${nav.dataSeqDivider}", navObj.getDataSeqDivider());
			row= StringUtils.replace(row,"${nav.seqAddlDivider}", navObj.getSeqAddlDivider());
			row= StringUtils.replace(row,"${nav.settingsDataDivider}", navObj.getSettingsDataDivider());
			row= StringUtils.replace(row,"${nav.addlBuildDivider}", navObj.getAddlBuildDivider());
			//other variables
			row= StringUtils.replace(row,"${qtype}", qtype);
			row= StringUtils.replace(row,"${retrn}", "" + retrnp);
			row= StringUtils.replace(row,"${desc}", desc);
			row= StringUtils.replace(row,"${page.workLib}", schema);
			// Page messages are always cleared in this mode.
			row= StringUtils.replace(row,"${page.message}", "");			
			// The mrc-user-pswd attribute must be present here, or getUser is called on null.
			MRCConnUser mrcUser = (MRCConnUser)session.getAttribute("mrc-user-pswd");
			String user = mrcUser.getUser();
			row= StringUtils.replace(row,"${visitor.user}", user);
			
			// Nav pills and help are filled in last, after all other tokens have been replaced.
			row = setNavPills(null, request, row, navObj);
		}
		
		return row;
	}
	
	public String setNavPills(Map<String, Object> pageData, HttpServletRequest request, String row, ConditionalNav navObj) {
		
		// checkRow returns 1 only for a non-null row that contains neither ${nav_pills} nor
		// ${InterfaceHelp(, in which case the row is returned unchanged.
		int escapeMethod = checkRow(row);
		if (escapeMethod == 1) return row; //no operation if no pills tool bar inside
		
		//Get session atributes		
		HttpSession session = request.getSession();
		String qtype = "I";
		qtype = (String)session.getAttribute("keyqtype001");
		// qtype falls back to "I" when the session has no value, which selects the retrieval
		// programs below.
		if (qtype==null) qtype="I";
		String num = (String)session.getAttribute("keyappnumber001");
		String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		String navPills = "";
		// The template text is read fresh on each call; if it cannot be loaded, navPills stays ""
		// and every replacement below yields "".
		try {
			// The nav-pills.html resource is looked up relative to GARTANIA.M01000s. If that class
			// cannot be loaded, the pills render as empty text.
			Class<?> pageClass = Class.forName("GARTANIA.M01000s");
			navPills = Utils.resourceFile("nav-pills.html", pageClass);
		} catch (ClassNotFoundException ex) { ex.printStackTrace(); }
		String apptype = "Retrievals";
		// Each query type points the four $*PGM placeholders at its own programs and relabels the
		// apptype span in the row. Any other qtype leaves those placeholders in place and apptype
		// as "Retrievals".
		if (qtype.equals("I")) {
			navPills = StringUtils.replace(navPills,"$APPPGM", "GARTANIA.M01008j");
			navPills = StringUtils.replace(navPills,"$SEQPGM", "GARTANIA.MRC922I");
			navPills = StringUtils.replace(navPills,"$ADDIPGM", "GARTANIA.MRC900");
			navPills = StringUtils.replace(navPills,"$FLDPGM", "GARTANIA.M00101s");
			// With a null row, Spring's StringUtils.replace returns its input unchanged, so row
			// stays null in model mode.
			row = StringUtils.replace(row,"<span id=apptype></span>", "<span id=apptype>Retrievals</span>");
		}
		else if (qtype.equals("R")) {
			navPills = StringUtils.replace(navPills,"$APPPGM", "GARTANIA.M02008s?RETRN=$RETRN&slnk=1&action_mode=UVK");
			navPills = StringUtils.replace(navPills,"$SEQPGM", "GARTANIA.MRC922R");
			navPills = StringUtils.replace(navPills,"$ADDIPGM", "GARTANIA.MRC900R");			
			navPills = StringUtils.replace(navPills,"$FLDPGM", "GARTANIA.M00102s");
			row = StringUtils.replace(row,"<span id=apptype></span>", "<span id=apptype>Report</span>");
			row = StringUtils.replace(row,"<span id=apptype>Retrievals</span>", "<span id=apptype>Report</span>");
			apptype = "Reports";
		}
		else if (qtype.equals("S")) {
			navPills = StringUtils.replace(navPills,"$APPPGM", "GARTANIA.M04008s?RETRN=$RETRN&slnk=1&action_mode=UVK");
			navPills = StringUtils.replace(navPills,"$SEQPGM", "GARTANIA.MRC922S");
			navPills = StringUtils.replace(navPills,"$ADDIPGM", "GARTANIA.MRC900S");	
			navPills = StringUtils.replace(navPills,"$FLDPGM", "GARTANIA.M00104s");
			navPills = StringUtils.replace(navPills,"$HIDE_SMARTLINK", "hide");
			row = StringUtils.replace(row,"<span id=apptype></span>", "<span id=apptype>Summary</span>");
			row = StringUtils.replace(row,"<span id=apptype>Retrievals</span>", "<span id=apptype>Summary</span>");
			apptype = "Summaries";
		}
		else if (qtype.equals("M")) {			
			navPills = StringUtils.replace(navPills,"$APPPGM", "GARTANIA.M05008s?RETRN=$RETRN&slnk=1&action_mode=UVK");
			navPills = StringUtils.replace(navPills,"$SEQPGM", "GARTANIA.MRC922I");
			navPills = StringUtils.replace(navPills,"$ADDIPGM", "GARTANIA.MRC900M");
			navPills = StringUtils.replace(navPills,"$FLDPGM", "GARTANIA.M00105s");
			row = StringUtils.replace(row,"<span id=apptype></span>", "<span id=apptype>Maintainer</span>");
			row = StringUtils.replace(row,"<span id=apptype>Retrievals</span>", "<span id=apptype>Maintainer</span>");
			apptype = "Maintainers";
		}
		navPills = StringUtils.replace(navPills,"$DATAPGM", "GARTANIA.MRC920B");
		navPills = StringUtils.replace(navPills,"$SELPGM", "GARTANIA.M09228s");
		navPills = StringUtils.replace(navPills,"$HIDE_SMARTLINK", "");		
		navPills = StringUtils.replace(navPills,"$QTYPE", qtype);		
		// $RETRN gets the raw session string, not the number parsed in setNavobj; a null value
		// leaves the placeholder in place.
		navPills = StringUtils.replace(navPills,"$RETRN", num);
		navPills = StringUtils.replace(navPills,"$LIB", schema);
		
		//add conditional nav here			
		navPills = StringUtils.replace(navPills,"${nav.settingsClass}", navObj.getSettingsClass());		
		navPills = StringUtils.replace(navPills,"${nav.seqClass}", navObj.getSeqClass());
		navPills = StringUtils.replace(navPills,"F_ADDL_OPT_CLASS", navObj.getAddlOptionsClass());
		navPills = StringUtils.replace(navPills,"${nav.buildClass}", navObj.getBuildClass());
		navPills = StringUtils.replace(navPills,"${nav.dataClass}", navObj.getDataClass());
		navPills = StringUtils.replace(navPills,"${nav.dataSeqDivider}", navObj.getDataSeqDivider());
		navPills = StringUtils.replace(navPills,"${nav.seqAddlDivider}", navObj.getSeqAddlDivider());
		navPills = StringUtils.replace(navPills,"${nav.settingsDataDivider}", navObj.getSettingsDataDivider());
		navPills = StringUtils.replace(navPills,"${nav.addlBuildDivider}", navObj.getAddlBuildDivider());
		
		// In model mode the template calls this object as InterfaceHelp("pageId"); in row mode the
		// help HTML is substituted directly below.
		HelpSlider helpSlider = new HelpSlider(session);		

		//set template variables
		if (row == null) {
			pageData.put("nav_pills", navPills);
			pageData.put("apptype", apptype);
			pageData.put("InterfaceHelp", helpSlider);
		}
		else {
			// The page id is read from the first ${InterfaceHelp("...")} token only, so other ids
			// in the same row are left untouched.
			int index = row.indexOf("${InterfaceHelp("); //no operational if no help button inside
			if (index >= 0) {
				index += "${InterfaceHelp(\"".length();
				// For ${InterfaceHelp("P1")} the index moves past the opening quote and pageId
				// becomes "P1". A missing closing quote makes substring throw.
				String pageId = row.substring(index, row.indexOf("\"", index));
				String helpSliderHTML =InterfaceHelp.getPageHelpHTML(pageId,session); 
				String sub = "${InterfaceHelp(\"" + pageId + "\")}";
				// Every occurrence of the exact token for this id is replaced.
				row = StringUtils.replace(row,sub,helpSliderHTML);			
			}
			row= StringUtils.replace(row,"${nav_pills}", navPills);	
		}
		
		return row;
	}

	/*Returns 0 if nav pills template or help template are available 
	 * inside the row for render, or if the row is null
	 */
	public int checkRow(String row) {
		
		if (row == null) return 0;
		//all return zero if nav pills or help button is found to render, else escape the method call since they are 
		//not either needed or required inside the row
		int idx1 = row.indexOf("${nav_pills}");
		int idx2 = row.indexOf("${InterfaceHelp(");
		// Either token is enough, since setNavPills handles both nav pills and help.
		if ((idx1 >= 0) || (idx2 >= 0))return 0;
		
		return 1;
	}
	/**
	 * @return the userPrivileges
	 */
	public UserSessionPrivileges getUserPrivileges() {
		return userPrivileges;
	}
	/**
	 * @param userPrivileges the userPrivileges to set
	 */
	public void setUserPrivileges(UserSessionPrivileges userPrivileges) {
		this.userPrivileges = userPrivileges;
	}

}
