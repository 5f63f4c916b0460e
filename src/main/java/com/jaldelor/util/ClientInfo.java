/*
 * Works out, for each HTTP request, which kind of device a client is treated as, and builds the
 * HTML fragments that let the user switch device or language. setInfo is the entry point. It reads
 * the locale and any stored device choices from the session and localizes the option labels. It
 * then settles the device type from, in turn, a URL parameter, the session, detection, a
 * PC-browser check and the reported screen size, writing choices back to the session. The select
 * and table builders read deviceTypeOrig and the MobileConfig device lists, and leave SELECTPC,
 * SELECTMOB and SELECTTAB placeholders that getSelectStr and getSelectTable replace with the
 * current marker.
 */
package com.jaldelor.util;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.model.MobileConfig;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.Serializable;
import java.util.List;

public class ClientInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  public static String SES_KEY_CLIENTINFO = "ses-key-clientinfo";
  /**
   * setInfo reads the locale from the session under this key; only a two-letter value triggers
   * localized device labels.
   */
  public static String SES_KEY_LOCALE = "ses_key_locale_code";

  private int deviceType; // 0 = pc, 1 = smartphone, 2 = tablet, 99 = unknown
  /**
   * Device type taken from the devicetype request parameter. While it is not 99 it overrides every
   * value passed to setDeviceType. It starts at 0, so if setInfo returns before the parameter
   * lookup, this stays 0.
   */
  private int deviceTypeUrl;
  /**
   * Device type that the select and table builders base their option lists on. It comes from the
   * session key ses-key-dev-type-o when present, otherwise from the type found in setInfo.
   */
  private int deviceTypeOrig;

  private String locale;
  private String reqUri;
  private MobileConfig mobileConf;
  /**
   * Last select markup built. It is overwritten by setSelectString, setSelectString2 and
   * saveDeviceType, and in setInfo by DeviceType.getSavedSelect.
   */
  protected String selectStr;
  private String requestDevice;
  private String _mpowerConf;
  private String _langRoot;
  private String realPath;

  /**
   * Default English labels; setInfo replaces all three with localized text for a two-letter
   * locale.
   */
  private String Smartphone = "Smartphone";
  private String Tablet = "Tablet";
  private String PC = "PC";

  public static final String RESPONSIVE_SUFFIX = "_detail";

  /**
   * Option templates keep a placeholder in place of the selected attribute; getSelectStr turns the
   * current one into " selected " and blanks the rest.
   */
  private String optionPC = " <option value=\"pc\" SELECTPC>" + PC + "</option>\n";
  private String optionTab = " <option value=\"tab\" SELECTTAB>" + Tablet + "</option>\n";
  private String optionMob = " <option value=\"mob\" SELECTMOB>" + Smartphone + "</option>\n";

  public int useDetailForMobile = 0;


  public void setInfo( HttpServletRequest request, MobileConfig conf) {

    HttpSession ses = request.getSession();

    /* get locale */
    locale = (String)ses.getAttribute( SES_KEY_LOCALE);
    setLocale( locale);
    // Any other locale, including null, keeps whatever labels and option templates this object
    // already holds.
    if ( locale != null && locale.length() == 2) {
      String langRoot = _langRoot;
      LocaleMsg localeMsg = new LocaleMsg( langRoot);
      Smartphone = localeMsg.appConst( "Smartphone", "Smartphone", locale);
      Tablet = localeMsg.appConst( "Tablet", "Tablet", locale);
      PC = localeMsg.appConst( "PC", "PC", locale);

      // Rebuilt because the field initializers captured the default labels before localization.
      optionPC = " <option value=\"pc\" SELECTPC>" + PC + "</option>\n";
      optionTab = " <option value=\"tab\" SELECTTAB>" + Tablet + "</option>\n";
      optionMob = " <option value=\"mob\" SELECTMOB>" + Smartphone + "</option>\n";
    }

    this.mobileConf = conf;
    int disableMobile = Util.getRequestParam( request, "disablemobile", 0);

    // With no config, PC skeleton 0 or disablemobile=1, the client is a PC. setInfo returns at
    // once, so reqUri, requestDevice and deviceTypeOrig keep their earlier values.
    if ( mobileConf == null || mobileConf.pcSkeleton == 0 || disableMobile == 1) {
      deviceType = 0;
      return;
    }


    String userAgent = request.getHeader( "User-Agent");
    String accept = request.getHeader( "Accept");

    DeviceType dv = new DeviceType( userAgent, accept);
    String typeUrl = Util.getRequestParam( request, "devicetype", null);
    deviceTypeUrl = DeviceType.getDeviceType( typeUrl);
    // Any explicit URL choice other than 99 and 3 is kept in the session, so later requests
    // without the parameter still use it. A 3 is turned into 0 for this request only and is not
    // stored.
    if ( deviceTypeUrl != 99 && deviceTypeUrl != 3) {
      ses.setAttribute( "ses-key-dev-type", new Integer( deviceTypeUrl));
    }
    if ( deviceTypeUrl == 3) {
      deviceTypeUrl = 0;
    }

    Integer itype = (Integer)ses.getAttribute( "ses-key-dev-type");
    // Detection still runs, but a type remembered in the session replaces its result;
    // setDeviceType may then replace it again with deviceTypeUrl.
    int type = dv.deviceType( this, request);;
    if ( itype != null) {
      type = itype;
    }
    setDeviceType( type, userAgent);
    selectStr = dv.getSavedSelect( userAgent);

    String reqUri = request.getRequestURI().toString();
    // Keeps only the last path segment: for /app/page.jsp, pos is 4 and reqUri becomes page.jsp. A
    // URI whose only slash is at index 0 keeps its slash.
    int pos = reqUri.lastIndexOf( "/");
    if ( pos > 0) {
      reqUri = reqUri.substring( pos + 1);
    }

    this.setReqUri( reqUri);


    if ( deviceType != 99) {
      Integer itypeo = (Integer)ses.getAttribute( "ses-key-dev-type-o");
      // Uses the type from before any URL override, not deviceType, unless the session already
      // holds an original type.
      int typeo = itypeo == null ? type : itypeo.intValue();
      deviceTypeOrig = typeo;
      return;
    }
    userAgent.toLowerCase();
    MrcDeviceDefinitions devdef = new MrcDeviceDefinitions();
    // Reached only while deviceType is 99, which means deviceTypeUrl is 99 too, so setDeviceType
    // takes its argument here. A PC browser settles on 0 and records it; anything else stays 99.
    if ( !devdef.isPCBrowser( userAgent)) {
      setDeviceType( 99, userAgent);
    } else {
      setDeviceType( 0, userAgent);
      this.saveDeviceType( userAgent, 0);
      this.deviceTypeOrig = 0;
      this.setRequestDevice( 0, request);
    }
    if ( deviceType != 99) {
      return;
    }

    // Unknown device type
    int width = Util.getRequestParam( request, "devicewidth", 0);
    int height = Util.getRequestParam( request, "deviceheight", 0);
    // Last resort: the larger screen side decides. With minLargeMbileSize 768, a 375x667 screen
    // gives 667 and smartphone (1), and 800x1280 gives 1280 and tablet (2). If both sides are 0 or
    // absent, the type stays 99.
    int max = Math.max( width, height);
    int configMax = mobileConf.minLargeMbileSize;

    if ( max != 0) {
      if ( max > 0 && max < configMax) {
        setDeviceType( 1, userAgent);
        this.saveDeviceType( userAgent, 1);
        this.deviceTypeOrig = 1;
        this.setRequestDevice( 1, request);
      } else if ( max >= configMax) {
        setDeviceType( 2, userAgent);
        this.saveDeviceType( userAgent, 2);
        this.deviceTypeOrig = 2;
        this.setRequestDevice( 2, request);
      }
    }
  }

  public int getDeviceType() {
    return deviceType;
  }

  /**
   * userAgent is not read. A URL-chosen type other than 99 wins over the argument.
   */
  public void setDeviceType( int deviceType, String userAgent) {
    if ( deviceTypeUrl != 99) {
      this.deviceType = deviceTypeUrl;
    } else {
      this.deviceType = deviceType;
    }
  }

  /**
   * Unknown codes, 99 among them, give "pc" for requestDevice, but the raw code is still stored as
   * ses-key-dev-type-o, which setInfo later reads into deviceTypeOrig.
   */
  public void setRequestDevice( int type, HttpServletRequest request) {
    switch ( type) {
    case 0:
      this.requestDevice = "pc";
      break;
    case 1:
      this.requestDevice = "mob";
      break;
    case 2:
      this.requestDevice = "tab";
      break;
    default:
      this.requestDevice = "pc";
    }

    HttpSession ses = request.getSession();
    ses.setAttribute( "ses-key-dev-type-o", new Integer( type));
  }

  /**
   * Uses fixed English labels, not the localized fields. Type 1 leaves out the tablet option. The
   * placeholders stay in the result.
   */
  public String setSelectString( int type) {
    String select = "<select class=\"mrcselect\" id=\"device_select\" name=\"device_select\">\n";
    if ( type != 1) {
      select += "  <option value=\"tab\" SELECTTAB>Tablet</option>\n";
    }
    select += "  <option value=\"mob\" SELECTMOB  >Smartphone</option>\n";
    select += "  <option value=\"pc\" SELECTPC>PC</option>\n";
    select += "</select>\n";
    selectStr = select;
    return select;
  }

  /**
   * Chooses the MobileConfig list code for the original type; any type other than 0, 1 or 2 keeps
   * code 0 and falls to the default case. mobileConf must be set when the type is 0 to 2;
   * getSelectStr checks this first. For example, code 3 yields PC then smartphone options.
   */
  public String setSelectString2() {
    int type = deviceTypeOrig;
    int appselect = 0;
    if ( type == 2) {
      appselect = this.mobileConf.devicesLisTab;
    } else if ( type == 1) {
      appselect = this.mobileConf.devicesListPhone;
    } else if ( type == 0) {
      appselect = this.mobileConf.devicesListPC;
    }

    String select = "<select id=\"device_select\" name=\"device_select\">\n";

    switch ( appselect) {
      case 1:
        select += (optionPC + optionTab + optionMob);
        break;
      case 2:
        select += (optionPC + optionTab);
        break;
      case 3:
        select += (optionPC + optionMob);
        break;
      case 4:
        select += (optionMob + optionTab);
        break;
      case 5:
        select += optionPC;
        break;
      case 6:
        select += optionMob;
        break;
      case 7:
        select += optionTab;
        break;
      // Taken for code 0 or any code outside 1 to 7; a smartphone then gets PC and smartphone
      // only.
      default :
        if ( type == 1) {
          select += (optionPC + optionMob);
        } else {
          select += (optionPC + optionTab + optionMob);
        }
    }
    select += "</select>\n";

    // When MobileConfig.supportOneDevice accepts the code, the empty string is both stored in
    // selectStr and returned.
    if ( MobileConfig.supportOneDevice( appselect)) {
      select = "";
    }
    selectStr = select;
    return select;
  }

  /**
   * Rebuilds the select on every call and then marks the option for type. For type 1, SELECTMOB
   * becomes " selected " and the other two placeholders vanish. replaceFirst is enough because
   * each placeholder appears at most once.
   */
  public String getSelectStr( int type) {
    if ( mobileConf == null || mobileConf.pcSkeleton == 0 ) {
      return "";
    }

    String selectStr = this.setSelectString2();

    String selected = type == 0 ? " selected " : "";
    String select = selectStr.replaceFirst( "SELECTPC", selected);
    selected = type == 1 ? " selected " : "";
    select = select.replaceFirst( "SELECTMOB", selected);
    selected = type == 2 ? " selected " : "";
    select = select.replaceFirst( "SELECTTAB", selected);
    return select;
  }

  /**
   * Same scheme as getSelectStr: the row for type gets the check icon and the other rows get a
   * non-breaking space.
   */
  public String getSelectTable( int type) {
    if ( mobileConf == null || mobileConf.pcSkeleton == 0 ) {
      return "";
    }

    String selectStr = this.setSelectTable2();
    String selecteImg = "<i class=\"fa fa-check fa-large\"></i>\n ";

    String selected = type == 0 ? selecteImg : "&nbsp;";
    String select = selectStr.replaceFirst( "SELECTPC", selected);
    selected = type == 1 ? selecteImg : "&nbsp;";
    select = select.replaceFirst( "SELECTMOB", selected);
    selected = type == 2 ? selecteImg : "&nbsp;";
    select = select.replaceFirst( "SELECTTAB", selected);
    return select;
  }

  /**
   * Picks the code as setSelectString2 does. Codes 2, 5 and 7, and the PC row of code 3, use fixed
   * English labels instead of the localized fields. Unlike setSelectString2, it leaves selectStr
   * untouched.
   */
  String setSelectTable2() {
    int type = deviceTypeOrig;
    int appselect = 0;
    if ( type == 2) {
      appselect = this.mobileConf.devicesLisTab;
    } else if ( type == 1) {
      appselect = this.mobileConf.devicesListPhone;
    } else if ( type == 0) {
      appselect = this.mobileConf.devicesListPC;
    }

    StringBuffer sb = new StringBuffer();
    sb.append( "<table  id=\"device_select_table\" border=\"0\" cellspacing=\"1\" " + 
         "cellpadding=\"1\"><tbody>\n");

    switch ( appselect) {
      case 1:
        sb.append( deviceRow( "pc", PC, "SELECTPC"));
        sb.append( deviceRow( "tab", Tablet, "SELECTTAB"));
        sb.append( deviceRow( "mob", Smartphone, "SELECTMOB"));
        break;
      case 2:
        sb.append( deviceRow( "pc", "PC", "SELECTPC"));
        sb.append( deviceRow( "tab", "Tablet", "SELECTTAB"));
        break;
      case 3:
        sb.append( deviceRow( "pc", "PC", "SELECTPC"));
        sb.append( deviceRow( "mob", Smartphone, "SELECTMOB"));
        break;
      case 4:
        sb.append( deviceRow( "tab", Tablet, "SELECTTAB"));
        sb.append( deviceRow( "mob", Smartphone, "SELECTMOB"));
        break;
      case 5:
        sb.append( deviceRow( "pc", "PC", "SELECTPC"));
        break;
      case 6:
        sb.append( deviceRow( "mob", Smartphone, "SELECTMOB"));
        break;
      case 7:
        sb.append( deviceRow( "tab", "Tablet", "SELECTTAB"));
        break;
      default :
        if ( type == 1) {
          sb.append( deviceRow( "pc", PC, "SELECTPC"));
          sb.append( deviceRow( "mob", Smartphone, "SELECTMOB"));
        } else {
          sb.append( deviceRow( "pc", PC, "SELECTPC"));
          sb.append( deviceRow( "tab", Tablet, "SELECTTAB"));
          sb.append( deviceRow( "mob", Smartphone, "SELECTMOB"));
        }
    }
    sb.append( "</tbody></table>\n");
    String select = sb.toString();

    if ( MobileConfig.supportOneDevice( appselect)) {
      select = "";
    }
    return select;
  }

  /**
   * Marker cell holding the placeholder, then a link whose onclick passes value to switchDevice.
   */
  String deviceRow( String value, String desc, String selected) {
    StringBuffer sb = new StringBuffer();
    sb.append( "<tr>\n");
    sb.append( "<td>&nbsp;" + selected + "</td>\n");
    sb.append( "<td><font size=\"2\">&nbsp;&nbsp;<a href=\"#\" class=\"standard\" onclick=\"switchDevice('" + value + 
    "')\">" + desc + "</a></font></td>\n");
    sb.append( "</tr>\n");
    return sb.toString();
  }

  /**
   * Builds the English select for deviceType, keeps it in selectStr and hands agent, type and
   * markup to DeviceType.saveDeviceType.
   */
  public void saveDeviceType( String userAgent, int deviceType) {
    String selectStr = setSelectString( deviceType);
    this.selectStr = selectStr;
    DeviceType.saveDeviceType( userAgent, deviceType, selectStr);
  }

  public String mainmenuUrl() {
    // Empty when mobile support is off or no main-menu URL is configured.
    if ( mobileConf == null || mobileConf.pcSkeleton == 0) {
      return "";
    }
    String url = mobileConf.mobileMainmenu;
    url = url == null ? "" : url;
    return url;
  }

  /**
   * A null library or "GARTANIA" gets no selector. English is always the first row, and a blank
   * locale is set to "en" on this object, not just for this call.
   */
  public String languageSelect( String lib) {
    if ( lib == null || lib.equals( "GARTANIA")) {
      return "";
    }

    String mpowerConf = _mpowerConf;
    MpowerConfig test  = new MpowerConfig();
    // Reads the language list for lib from the configuration path set by setContext; no list or an
    // empty one gives no selector.
    List<XmlElement> list = test.elementObject( mpowerConf, lib, MpowerConfig.XPATH_LANGS);
    if ( list == null || list.size() == 0) {
      return "";
    }

    if ( locale == null || locale.trim().length() == 0) {
      locale = "en";
    }

    String langRoot = _langRoot;
    LocaleMsg localeMsg = new LocaleMsg( langRoot);

    StringBuffer sb = new StringBuffer();
    sb.append( "<table id=\"language_select\" border=\"0\" cellspacing=\"1\" " + 
         "cellpadding=\"1\"><tbody>\n");

    String selecteImg = "&nbsp;";
    if ( locale.equals( "en")) {
      selecteImg = "<img src=\"/mrcjava/image/check.png\"/>\n ";
    }

    String tr = languageRow( "en", "English", selecteImg);
    sb.append( tr);


    for ( XmlElement ele : list) {
      selecteImg = "&nbsp;";
      // Each element's value is a language code, and its name is turned into a label in that
      // language by appLabel.
      String lang = ele.getValue();
      if ( lang.equals( locale)) {
         selecteImg = "<img src=\"/mrcjava/image/check.png\"/>\n ";
      }
      String country = ele.getName();
      country = localeMsg.appLabel( country, country, lang);
      tr = languageRow( lang, country, selecteImg);
      sb.append( tr);
    }
    sb.append( "</tbody></table>\n");
    String select = sb.toString();

    return select;
  }

  /**
   * Unlike languageSelect, there is no check for a null or special library. The onChange text
   * holds "selectedIndex" in lower case, which the case-sensitive SELECTED match skips.
   */
  public String languageSelectList( String lib) {
    String mpowerConf = _mpowerConf;
    MpowerConfig test  = new MpowerConfig();
    List<XmlElement> list = test.elementObject( mpowerConf, lib, MpowerConfig.XPATH_LANGS);
    if ( list == null || list.size() == 0) {
      return "";
    }

    if ( locale == null || locale.trim().length() == 0) {
      locale = "en";
    }

    String langRoot = _langRoot;
    LocaleMsg localeMsg = new LocaleMsg( langRoot);

    String select = "<select class=\"mrcselect\" id=\"language_select\" name=\"language_select\" " +
         "onChange=\"switchLanguage(this.options[this.selectedIndex].value);\">\n";

    select += "  <option value=\"en\" SELECTED>English</option>\n";

    String selected = "";
    if ( locale.equals( "en")) {
      selected = " selected";
    }
    select = select.replaceFirst( "SELECTED", selected);

    for ( XmlElement ele : list) {
      String lang = ele.getValue();
      String country = ele.getName();
      country = localeMsg.appLabel( country, country, lang);

      selected = "";
      // The new option's placeholder is replaced at once, so replaceFirst always finds only the
      // newest one. With locale fr and list [de, fr], only the fr option gets " selected".
      select += "  <option value=\"" + lang + "\" SELECTED>" + country + "</option>\n";
      if ( lang.equals( locale)) {
            selected = " selected";
      }
      select = select.replaceFirst( "SELECTED", selected);
    }
    select += "</select>\n";

    return select;
  }

  /**
   * Same layout as deviceRow, but the link passes value to switchLanguage.
   */
  String languageRow( String value, String desc, String selected) {
    StringBuffer sb = new StringBuffer();
    sb.append( "<tr>\n");
    sb.append( "<td>&nbsp;" + selected + "</td>\n");
    sb.append( "<td><font size=\"2\">&nbsp;&nbsp;<a href=\"#\" class=\"standard\" onclick=\"switchLanguage('" + value + 
    "')\">" + desc + "</a></font></td>\n");
    sb.append( "</tr>\n");
    return sb.toString();
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public String getReqUri() {
    return reqUri;
  }

  public void setReqUri( String reqUri) {
    this.reqUri = reqUri;
  }

  public MobileConfig getMobileConf() {
    return mobileConf;
  }

  public void setMobileConf( MobileConfig mobileConf) {
    this.mobileConf = mobileConf;
  }

  public int getDeviceTypeOrig() {
    return deviceTypeOrig;
  }

  public void setDeviceTypeOrig( int deviceTypeOrig) {
    this.deviceTypeOrig = deviceTypeOrig;
  }

  public String getRequestDevice() {
    if ( mobileConf == null || mobileConf.pcSkeleton == 0) {
      return "";
    }
    // Empty when mobile support is off or setInfo never chose a device.
    return this.requestDevice == null ? "" : this.requestDevice;
  }

  public void setRequestDevice(String requestDevice) {
    this.requestDevice = requestDevice;
  }

  /**
   * Must run before setInfo and the language methods, which read _langRoot and _mpowerConf; until
   * then both are null.
   */
  public void setContext( ServletContext context) {
    _langRoot = Utils.langRoot( context);
    _mpowerConf = Utils.mpowerConf( context);
    realPath = context.getRealPath( "");
  }

  public String getRealPath() {
    return realPath;
  }

}
