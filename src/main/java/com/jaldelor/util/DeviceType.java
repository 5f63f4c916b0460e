package com.jaldelor.util;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

/*
 *  A class to detect mobile device/creates a device ID tag
 */
public class DeviceType {
	
	/***********/
	public static final int PC_BROWSER				=	0;
	public static final int SMART_PHONE				=	1;
	public static final int TABLET					=	2;
	public static final int PC_BROWSER_TEMPORARY	=	3;		// temporarily disable mobile
	public static final int DEVICE_UNKNOWN			=	99;
	/***********/
	
	public static final String TEXT_SMARTPHONE = "Smartphone";
	public static final String TEXT_TABLET = "Tablet";
	public static final String TEXT_PC = "PC";
	
	
	public static final String SES_KEY_DEV_TYPE = "ses-key-dev-type";
	public static final String SES_KEY_DEV_TYPEO = "ses-key-dev-type-o";	// no device overrides
	
	//Initialize some initial smartphone state variables
	private String userAgent = "";
	/**
	 * Kept in original case because saved device types are looked up by it.
	 */
	private String userAgentO = "";		// original
	private String httpAccept = "";	
	public boolean isIphone = false;
	public boolean isTierIphone = false;
	public boolean isTierRichCss = false;
	public boolean isTierGenericMobile = false;

	// Operating System Template
	public static final String engineWebKit = "webkit";
	public static final String deviceIphone = "iphone";
	public static final String deviceIpod = "ipod";
	public static final String deviceIpad = "ipad";
	public static final String deviceMacPpc = "macintosh"; //Used for disambiguation

	public static final String deviceAndroid = "android";
	public static final String deviceGoogleTV = "googletv";
	
	public static final String deviceSymbian 			= "symbian";
	public static final String deviceS60 				= "series60";
	public static final String deviceS70 				= "series70";
	public static final String deviceS80 				= "series80";
	public static final String deviceS90 				= "series90";	
	
	public static final String deviceWinPhone7 	= "windows phone os 7";
	public static final String deviceWinMob 		= "windows ce";
	public static final String deviceWindows 		= "windows";
	public static final String deviceIeMob 			= "iemobile";
	public static final String devicePpc 			= "ppc";			 //Stands for Pocket PC
	public static final String enginePie			= "wm5 pie"; //An old Windows Mobile

	public static final String deviceBB							= "blackberry";
	public static final String vndRIM								= "vnd.rim"; //Detectable when BB devices emulate IE or Firefox
	public static final String deviceBBStorm				= "blackberry95";	//Storm 1 and 2
	public static final String deviceBBBold					= "blackberry97";	//Bold 97x0 (non-touch)
	public static final String deviceBBTour					= "blackberry96";	//Tour
	public static final String deviceBBCurve	 			= "blackberry89";	//Curve 2
	public static final String deviceBBTorch			 	= "blackberry 98";	//Torch
	
	public static final String devicePalm 			= "palm";
	public static final String deviceWebOS 			= "webos"; //For Palm's new WebOS devices
	
	public static final String engineBlazer			= "blazer"; //Old Palm
	public static final String engineXiino			= "xiino";	//Another old Palm
	
	//Initialize variables for other random devices and mobile browsers
	public static final String deviceKindle			= "kindle";
	public static final String deviceNuvifone		= "nuvifone"; //Garmin Nuvifone
	
	//Initialize variables for mobile-specific content
	public static final String vndwap = "vnd.wap";
	public static final String wml = "wml";
	
	//Initialize variables for other non-Tier-1 devices
	public static final String deviceBrew 		= "brew";
	public static final String deviceDanger 	= "danger";
	public static final String deviceHiptop 	= "hiptop";
	public static final String devicePlaystation 	= "playstation";
	public static final String deviceNintendoDs 	= "nitro";
	public static final String deviceNintendo 	= "nintendo";
	public static final String deviceWii 			= "wii";
	public static final String deviceXbox 			= "xbox";
	public static final String deviceArchos 	= "archos";
	
	public static final String engineOpera 	= "opera"; //Popular browsers
	public static final String engineNetfront 	= "netfront"; //Common embedded OS browser
	public static final String engineUpBrowser	= "up.browser"; //common on some phones
	public static final String engineOpenWeb 	= "openweb"; //Transcoding by OpenWave server
	public static final String deviceMidp	= "midp"; //a mobile Java technology
	public static final String uplink	= "up.link";
	public static final String engineTelecaQ	= "teleca q"; //a modern feature phone browser
	public static final String devicePda	= "pda"; //some devices report themselves as PDAs
	public static final String mini	= "mini";				//Some mobile browsers put "mini" in their names.
	public static final String mobile	= "mobile"; //Some mobile browsers put "mobile" in their user agent strings.
    public static final String mobi	= "mobi"; //Some mobile browsers put "mobi" in their user agent strings.

	//Use Maemo, Tablet, and Linux to test for Nokia's Internet Tablets.
	public static final String maemo	= "maemo";
	public static final String maemoTablet	= "tablet";
	public static final String linux	= "linux";
	public static final String qtembedded	= "qt embedded"; //for Sony Mylo
	public static final String mylocom2	= "com2"; //for Sony Mylo also

	//In some UserAgents, the only clue is the manufacturer.
	public static final String manuSonyEricsson	= "sonyericsson";
	public static final String manuericsson	= "ericsson";
	public static final String manuSamsung1	= "sec-sgh";
	public static final String manuSony	= "sony";
	public static final String manuHtc = "htc"; //Popular Android and WinMo manufacturer
	
	//In some UserAgents, the only clue is the operator.
	public static final String svcDocomo	= "docomo";
	public static final String svcKddi	= "kddi";
	public static final String svcVodafone	= "vodafone";
	
	//Disambiguation strings.
	public static final String disUpdate	= "update";	//pda vs. update
	
	
	/**
	 * Both maps are static, so entries outlive any one instance or request. typeByAgent is keyed
	 * by the agent in its original case, while deviceType saves selects in listByAgent under the
	 * lowercased agent.
	 */
	public static Map<String,Integer> typeByAgent;
	public static Map<String,String> listByAgent;
	
	
	/*
	 * Get the device type. 
	 * Normal lookup is:
	 * 		Saved device type for this UA.
	 * 		If not found, use original device definitions method.
	 * 		If not found, default to DEVICE_UNKNOWN.
	 * 
	 * Returns device type.
	 */
	// note: currently userAgent needs to have ua stored in field variables
	public int deviceType(ClientInfo client, HttpServletRequest request) {
		
		// The saved type is looked up by the original-case agent, but the select string below is
		// saved under the lowercased agent.
		int type = getSavedDeviceType();
		if (type != DEVICE_UNKNOWN) {
			String selectStr = client.setSelectString(type);
			// the saved type is not stored again in the ua type list; only the select string is saved
			
			saveSelect(userAgent,selectStr);
			client.setRequestDevice(type, request);
		}else{
			// Definitions are loaded from WEB-INF/classes under the application's real path.
			String path = client.getRealPath();
			String sep = File.separator;
			String fileloc = path+sep +"WEB-INF"+ sep + "classes"+ sep;
			
			MrcDeviceDefinitions devdef = MrcDeviceDefinitions.instance(fileloc);	
			type = devdef.deviceType(userAgent);
			if (type != DEVICE_UNKNOWN) {
				String selectStr = client.setSelectString(type);
				saveSelect(userAgent,selectStr);
				// Only a type found from the definitions is recorded as the original type. A saved
				// type goes straight to the request.
				client.setDeviceTypeOrig(type);
				client.setRequestDevice(type, request);
			}
		}
		
		// When neither source knows the agent, DEVICE_UNKNOWN is returned and nothing is saved or
		// set on the client.
		return type;
	}
	
	
	/*
	 * Get saved device type. Simply look for saved type corresponding to ua.
	 * Return device type found according to ua. Otherwise, return DEVICE_UNKNOWN.
	 */
	public int getSavedDeviceType() {
		int type = DEVICE_UNKNOWN;
		
		if (typeByAgent == null) { typeByAgent = new Hashtable<String,Integer>(); }
		Integer aType = typeByAgent.get(userAgentO);
		if (aType != null) { return aType.intValue(); }
		
		return type;
	}

	/*
	 * Get saved select preference.
	 * Return select preference found according to ua. Otherwise, return null.
	 */
	public String getSavedSelect(String ua) {	// note: ua should be same as userAgent
		
		String select = null;
		
		if (listByAgent == null) { listByAgent = new Hashtable<String,String>(); }
		
		select = listByAgent.get(ua);
		// The lowercase retry finds selects saved by deviceType, which keys on the lowercased
		// agent. A null ua throws NullPointerException on the first lookup.
		if (select == null) {
			select = listByAgent.get(ua.toLowerCase());
		}
		return select;
	}
	/*
	 * Return the DEVICE_TYPE (int) based on url select preference.
	 * E.g., for urltype "?select=mob", return SMART_PHONE (=1).
	 */
	public static int getDeviceType(String urltype) {
		// Matching is exact and case-sensitive, so "Mob" or " mob" gives DEVICE_UNKNOWN.
		int type = DEVICE_UNKNOWN;
		
		if (urltype == null) { return type; }
		
		if (urltype.equals("mob")) {
			type = SMART_PHONE;
		}else if (urltype.equals("tab")) {
			type = TABLET;
		}else if (urltype.equals("pc")) {
			type = PC_BROWSER;
		}else if (urltype.equals("pctemp")) {
			type = PC_BROWSER_TEMPORARY;
		}
		
		return type;
	}
	
	/*
	 * Save device type.
	 * Associate user agent with device type.
	 */
	public static void saveDeviceType(String ua, int type, String selectStr) {
		// For getSavedDeviceType to find this entry, ua must be the agent in its original case.
		if (typeByAgent == null) { typeByAgent = new Hashtable<String,Integer>(); }
		typeByAgent.put(ua,new Integer(type));
		
		saveSelect(ua,selectStr);
	}
	public static void saveSelect(String ua, String selectStr) {
		if (listByAgent == null) { listByAgent = new Hashtable<String,String>(); }
		
		// The first select saved for an agent wins and later calls for that key change nothing.
		// Hashtable rejects null, so a null ua, or a null selectStr for a new key, throws
		// NullPointerException.
		String select = listByAgent.get(ua);
		if (select == null) {
			listByAgent.put(ua,selectStr);
		}
	}
	
	//Return: boolean "jsuseragent_issmartphone"
	public boolean detectSmartphone() {
		// Any agent containing "ipad" is excluded here, even without WebKit, whereas detectIpad
		// also requires WebKit.
		if(userAgent.indexOf(deviceIpad) != -1){
			return false;
		}else{
			return detectIphoneOrIpod();
		}
	}

	//Return: boolean "jsuseragent_istablet"
	public boolean detectTablet() {
		return detectIpad();
	}

	/* Constructor: Each instance represents a single device
	 * and provides access to many public methods.
	 */
	public DeviceType(String userAgent, String httpAccept){
		// A null agent or Accept header leaves the empty string, so every indexOf test returns
		// false instead of throwing.
		if(userAgent != null){
			this.userAgentO = userAgent;
			this.userAgent = userAgent.toLowerCase();
		}
		if(httpAccept != null){
			this.httpAccept = httpAccept.toLowerCase();
		}
		//Initialize key stored values.
		initDeviceScan();
	}
	
	// methods to get userAgent and httpAccept values
	public String getUserAgent() {
		return userAgent;
	}
	public String getHttpAccept() {
		return httpAccept;
	}
	public boolean getIsIphone() {
		return isIphone;
	}
	public boolean getIsTierIphone() {
		return isTierIphone;
	}
	public boolean getIsTierRichCss() {
		return isTierRichCss;
	}
	public boolean getIsTierGenericMobile() {
		return isTierGenericMobile;
	}
	
	//Initialize key stored values.
	public void initDeviceScan(){
		// The flags are computed once, at construction, from the lowercased agent and Accept
		// header.
		this.isIphone = detectIphoneOrIpod();
		this.isTierIphone	= detectTierIphone();
		this.isTierRichCss = detectTierRichCss();
		this.isTierGenericMobile = detectTierOtherPhones();
	}


	//**************************
	// Device Detection Methods
	//**************************
	
	public boolean detectIphone(){
		// An agent naming iPhone is excluded when it also passes the iPad or iPod checks.
		if ((userAgent.indexOf(deviceIphone)!=-1) && (!detectIpad()) && (!detectIpod())) {
	    return true;
		}else
	    return false;
	}
	
	public boolean detectIpod(){
		if (userAgent.indexOf(deviceIpod)!=-1){
	  	return true;
		}else
		  return false;
	}
	
	public boolean detectIpad(){
		// An "ipad" agent without "webkit" is not treated as an iPad.
		if ((userAgent.indexOf(deviceIpad)!=-1) && detectWebkit()){
			return true;
		}
		else
				return false;
	}
	
	public boolean detectIphoneOrIpod(){
	    //We repeat the searches here because some iPods may report themselves as an iPhone, which is ok.
	    if ((userAgent.indexOf(deviceIphone)!=-1) ||
	    		(userAgent.indexOf(deviceIpod)!=-1))
	    	return true;
	    else
	      return false;		
	}
	
	public boolean detectAndroid(){
		if (userAgent.indexOf(deviceAndroid)!=-1)
			return true;
		else
			return false;
	}

	public boolean detectAndroidWebKit(){
		if (detectAndroid() && detectWebkit() )
			return true;
		else
			return false;
	}

	public boolean DetectGoogleTV(){
		if (userAgent.indexOf(deviceGoogleTV)!=-1)
				return true;
		  else
				return false;
	}
	
	public boolean detectWebkit(){
		if (userAgent.indexOf(engineWebKit)!=-1)
			return true;
		else
			return false;
	}

	public boolean detectS60OssBrowser(){
		if (detectWebkit() && ((userAgent.indexOf(deviceSymbian)!=-1) || (userAgent.indexOf(deviceS60 )!=-1)))
			return true;
		else
			return false;
	}

	//detectSymbianOS: combines a few Series60 checks.
	public boolean detectSymbianOS(){
		if ((userAgent.indexOf(deviceSymbian)!=-1) ||
		    (userAgent.indexOf(deviceS60)!=-1)     ||
		    (userAgent.indexOf(deviceS70)!=-1)     ||
		    (userAgent.indexOf(deviceS80)!=-1)     ||
		    (userAgent.indexOf(deviceS90)!=-1))
			return true;
		else
			return false;
	}

	//Windows Phone 7 devices do not report themselves as "Windows CE".
	public boolean DetectWindowsPhone7(){
		if (userAgent.indexOf(deviceWinPhone7) != -1)
				return true;
		  else
				return false;
	}

	public boolean detectWindowsMobile(){

		//Most devices use 'Windows CE', but some report 'iemobile' 
		//  and some older ones report as 'PIE' for Pocket IE. 
		//We also look for instances of HTC and Windows for many of their WinMo devices. 

		if  (DetectWindowsPhone7()) {
			// Windows Phone 7 is checked first, so an agent with "windows phone os 7" returns
			// false even if it also matches a later Windows Mobile test.
			return false;
		}else if ( (userAgent.indexOf(deviceWinMob) != -1) || 
											(userAgent.indexOf(deviceWinMob) != -1) || 
											(userAgent.indexOf(deviceIeMob) != -1) || 
										  (userAgent.indexOf(enginePie) != -1) ||
										  //Some HTC devices omit 'Windows CE', but they do include 'Windows'
										  (((userAgent.indexOf(manuHtc) != -1) && (userAgent.indexOf(deviceWindows) != -1)) ) || 
										  //Some Windows Mobile devices identify themselves only as Windows
										  (detectWapWml() && (userAgent.indexOf(deviceWindows) != -1) )				
										){
			return true;
		 //A non-windows device that has 'PPC' but is not MAC
		}else if ( (userAgent.indexOf(devicePpc) != -1) && 
				       !(userAgent.indexOf(deviceMacPpc) != -1)){
				  // A bare "ppc" counts only when "macintosh" is absent.
				  return true;
	  }else
	    return false;
	}

	public boolean detectBlackBerry(){
		if ((userAgent.indexOf(deviceBB) != -1)||(httpAccept.indexOf(vndRIM) != -1))
			return true;
		else
			return false;
	}

	public boolean DetectBlackBerryWebKit(){
		if ((userAgent.indexOf(deviceBB) != -1) && (userAgent.indexOf(engineWebKit) != -1 ))
			return true;
		else
			return false;
	}

	public boolean detectBlackBerryTouch(){
		if ( (userAgent.indexOf(deviceBBStorm) != -1) ||
		     (userAgent.indexOf(deviceBBTorch) != -1) 
		) {
			return true;
		}else
			return false;
	}
	
	/**
	 * A WebKit BlackBerry is never High. Low means BlackBerry and not High, so such a device is
	 * reported as Low.
	 */
	public boolean detectBlackBerryHigh(){
		//Disambiguate for BlackBerry OS 6 WebKit browser
		if (DetectBlackBerryWebKit())
				return false;
		else{	  
			if (detectBlackBerry()){
				if ( (detectBlackBerryTouch()) ||
				     (userAgent.indexOf(deviceBBBold) != -1) ||
	           (userAgent.indexOf(deviceBBTour) != -1) ||
	           (userAgent.indexOf(deviceBBCurve) != -1)
						){
					return true;
				} else {
					return false;
				}
			} else {
				 return false;
			}
		}
	}

	public boolean detectBlackBerryLow(){
		if (detectBlackBerry()){
			//Disambiguate for BlackBerry OS 6 WebKit browser
			if (
				(detectBlackBerryHigh()) 
			)
			{
				return false;
			}else{
					return true;
			}
		}else{
			 return false;
		}
	}

	public boolean detectPalmOS(){
		// Palm, Blazer or Xiino agents that also contain "webos" are left to detectPalmWebOS.
		if ((userAgent.indexOf(devicePalm) != -1) || 
			(userAgent.indexOf(engineBlazer) != -1) || 
			(userAgent.indexOf(engineXiino) != -1))
		{
			//Make sure it's not WebOS first
			if (detectPalmWebOS() )
				return false;
		  else
				return true;
		}else
	    return false;
	}

	public boolean detectPalmWebOS(){
		if (userAgent.indexOf(deviceWebOS) != -1)
			return true;
	  else
			return false;
	}

	public boolean detectGarminNuvifone(){
		if (userAgent.indexOf(deviceNuvifone) != -1)
			return true;
	  else
			return false;
	}

	public boolean detectBrewDevice(){
		if (userAgent.indexOf(deviceBrew) != -1)
			return true;
	  else
			return false;
	}

	public boolean detectDangerHiptop(){
		if ((userAgent.indexOf(deviceDanger) != -1) || 
				(userAgent.indexOf(deviceHiptop) != -1))
			return true;
	  else
			return false;
	}

	public boolean detectOperaMobile(){
		if ((userAgent.indexOf(engineOpera) != -1))
		{
			// Opera alone is not enough; the agent must also contain "mini" or "mobi".
			if ( (userAgent.indexOf(mini) != -1) || (userAgent.indexOf(mobi) != -1) )
				return true;
			else
				return false;
		}else
	    return false;
	}

	public boolean detectWapWml(){
		if ((httpAccept.indexOf(vndwap) != -1) || 
				(httpAccept.indexOf(wml) != -1)) 
			return true;
	  else
			return false;
	}

	public boolean detectKindle(){
		if (userAgent.indexOf(deviceKindle) != -1)
			return true;
	  else
			return false;
	}

	//The quick way to detect for a mobile device.
	//Will probably detect most recent/current mid-tier Feature Phones 
	//  as well as smartphone-class devices.
	public boolean detectMobileQuick(){
		//Most mobile browsing is done on smartphones
		if(detectIpad()){
			// The iPad test comes first so that a WebKit iPad is not counted as mobile by the
			// later "mobile" substring test.
			return false;
		}else if(detectSmartphone()){
			return true;
		}else if (detectWapWml()){
			return true;
		}else if (detectBrewDevice()){
			return true;
		}else if (detectOperaMobile()){
			return true;
		}else if (userAgent.indexOf(engineNetfront) != -1){
			return true;
		}else if (userAgent.indexOf(engineUpBrowser) != -1){
			return true;
		}else if (userAgent.indexOf(engineOpenWeb) != -1){
			return true;
		}else if (detectDangerHiptop()){
			return true;
		}else if (detectMidpCapable()){
			return true;
		}else if (detectMaemoTablet()){
			return true;
		}else if (detectArchos()){
			return true;
		}else if ((userAgent.indexOf(devicePda) != -1 ) && ((userAgent.indexOf(disUpdate)) < 0)) { //no index found
			return true;
		}else if (userAgent.indexOf(mobile) != -1){
			return true;
		}else{
		  return false;
		}

	}

	public boolean detectSonyPlaystation(){
		if (userAgent.indexOf(devicePlaystation) != -1) {
			return true;
		}else{
		  return false;
		}
	}

	public boolean detectNintendo(){
		if ( (userAgent.indexOf(deviceNintendo) != -1)||
				 (userAgent.indexOf(deviceWii) != -1)||
		     (userAgent.indexOf(deviceNintendoDs) != -1) ) {
			return true;
		}
	  else
			return false;
	}

	public boolean detectXbox(){
		if (userAgent.indexOf(deviceXbox) != -1) {
			return true;
		}else{
		  return false;
		}
	}

	public boolean detectGameConsole(){
		if (detectSonyPlaystation()||detectNintendo()||detectXbox()){
			return true;
		}else{
		  return false;
		}
	}

	 public boolean detectMidpCapable(){
		if ( (userAgent.indexOf(deviceMidp) != -1) || (httpAccept.indexOf(deviceMidp) != -1)) 
			return true;
	  else
			return false;
	}


	public boolean detectMaemoTablet(){
		if (userAgent.indexOf(maemo) != -1) { 
			return true;
		}else if((userAgent.indexOf(maemoTablet) != -1)&&(userAgent.indexOf(linux) != -1)){
		  return true;
		}  else {
			return false;
		}
	}

	public boolean detectArchos(){
		if (userAgent.indexOf(deviceArchos) != -1) { 
			return true;
		}
	  else
			return false;
	}

	/* Sony Mylo */
	public boolean detectSonyMylo(){
		if (userAgent.indexOf(manuSony ) != -1) { 
			if((userAgent.indexOf(qtembedded ) != -1)||(userAgent.indexOf(mylocom2 ) != -1)){
				return true;
			}else
	  	  return false;
		}
	  else
			return false;
	}


	//The longer and more thorough way to detect for a mobile device.
	//Will probably detect most feature phones, 
	//smartphone-class devices, Internet Tablets, 
	//Internet-enabled game consoles, etc.

	public boolean detectMobileLong(){
		// Whatever detectMobileQuick rejects, including a WebKit iPad, can still be caught by the
		// console, manufacturer or operator tests below.
		if(detectMobileQuick()){
			return true;
		}else if(detectGameConsole()){
			return true;
		}else if(detectSonyMylo()){
			return true;
		}else if(userAgent.indexOf(uplink) != -1){ 
			return true;
		}else if (userAgent.indexOf(manuSonyEricsson) != -1) {
			return true;
		}else if (userAgent.indexOf(manuericsson) != -1) {
			return true;
		}else if (userAgent.indexOf(manuSamsung1) != -1) {
			return true;
		}else if ((userAgent.indexOf(svcDocomo) != -1) && true){
			return true;
		}else if ((userAgent.indexOf(svcKddi) != -1) && true){
			return true;
		}else if ((userAgent.indexOf(svcVodafone) != -1) && true){
			return true;
		}else{
			return false;
		}
	}

	//*****************************
	// For Mobile Web Site Design
	//*****************************

	//The quick way to detect for a tier of devices.
	//This method detects for devices which can 
	//display iPhone-optimized web content.
	//Includes iPhone, iPod Touch, Android, Palm WebOS, etc.
	public boolean detectTierIphone(){
		// Device names are matched whether or not the agent looks mobile, so an Android or Maemo
		// agent qualifies even when detectMobileQuick rejects it.
		if ( 
		   (detectIphoneOrIpod()) ||
		   (detectAndroid()) ||
		   (detectAndroidWebKit()) ||
		   (DetectWindowsPhone7()) ||
		   (DetectBlackBerryWebKit()) ||
		   (detectPalmWebOS()) ||
			 (detectGarminNuvifone()) ||
       ( detectMaemoTablet())
		 ) {
			return true;
		}
	  else
			return false;
	}

	//The quick way to detect for a tier of devices.
	//This method detects for devices which are likely to be capable 
	//of viewing CSS content optimized for the iPhone, 
	//but may not necessarily support JavaScript.
	public boolean detectTierRichCss(){
		// Only agents already accepted by detectMobileQuick are considered, so a desktop WebKit
		// agent is excluded.
		if (detectMobileQuick()) {
			if ( 
				 (detectWebkit() ||
				   detectS60OssBrowser() ||
			     detectBlackBerryHigh() ||
                 detectWindowsMobile() ||
                 (userAgent.indexOf(engineTelecaQ) != -1)
			      )
			 	) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	//The quick way to detect for a tier of devices.
	//This method detects for all other types of phones,
	//but excludes the iPhone and RichCSS Tier devices.
	public boolean detectTierOtherPhones(){
		  //Exclude devices that are now covered above (eg iPhone Tier and RichCSS Tier)
		if ((detectMobileQuick()) && (!detectTierIphone()) && (!detectTierRichCss())) {
			return true;
		} else {
			return false;
		}
	}

	public boolean detectPC() {
		return false;
	}

	
	
}
